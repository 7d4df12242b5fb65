/*
 * Shows a modal help dialog. The text pieces are joined into one read-only, word-wrapped area,
 * with a Close button below it, inside a titled bevel border. The constructor builds, packs,
 * centres and shows the dialog. Because the dialog is modal, setVisible blocks the constructor
 * until the button's actionPerformed disposes it.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class ConnectHelp extends JDialog implements ActionListener{
  ESLTextArea tf = null;
  JButton b = new JButton("  " + GlobalResources.ERW_CLOSE + "  ");

  public ConnectHelp(Frame f,String sTitle,String sTitle2,String[] sText){
    super(f,"HELP - [" + sTitle + "]",true);
    setFont(Globals.getDefaultFont());

    // sText needs at least one element. The pieces are joined with no separator, so any line
    // breaks must already be in the strings.
    String sHelpText = sText[0];
    for(int i = 1;i < sText.length;i++)
      sHelpText = sHelpText + sText[i];

    tf = new ESLTextArea(sHelpText,0,0,31,22);
    tf.enableWrap();
    tf.enableWrapWord();
    tf.setEditable(false);
    tf.setBackground(new Color(255,255,225));
    tf.setFont(Globals.createFont(this,"Courier",Font.PLAIN,14));

    JPanel pb = new JPanel();
    // With one fixed row, GridLayout derives the column count from the four components added, so
    // the three empty labels push the button into the rightmost of four equal cells.
    pb.setLayout(new GridLayout(1,5,5,5));

    Label lblDummy1 = new Label();
    Label lblDummy2 = new Label();
    Label lblDummy3 = new Label();

    pb.add(lblDummy1);
    pb.add(lblDummy2);
    pb.add(lblDummy3);
    pb.add(b);
    b.addActionListener(this);

    JPanel p = new JPanel();
    p.setLayout(new BorderLayout(0,5));
    p.add(tf,"Center");
    p.add(pb,"South");

    getContentPane().setLayout(new BorderLayout());
    Border lineBorder = new CompoundBorder(
        BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.gray,Color.gray),
        BorderFactory.createEmptyBorder(1,1,1,1));
    p.setBorder(BorderFactory.createTitledBorder(lineBorder,sTitle2,TitledBorder.LEFT,TitledBorder.TOP));
    getContentPane().add(p,"Center");
    // pack takes the overridden getPreferredSize, so the dialog opens at 600 by 400 whatever the
    // text length.
    pack();
    ESLStaticFuncs.centerWindow(this);
    setVisible(true);
  }

  public Dimension getPreferredSize(){
    return new Dimension(600,400);
  }

  public void actionPerformed(ActionEvent ev){
    dispose();
  }

}
