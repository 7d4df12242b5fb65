/*
 * Shows a modal dialog for a web link's caption and URL, filled either from strings or from a
 * hyperlink GuiLabel. Because the dialog is modal, setVisible(true) in each constructor blocks
 * until OK or Cancel disposes it; the caller then reads isOk, getLink and getCaption. OK also
 * writes the fields back into the label through updateHyperLinkSettings, where a blank caption
 * falls back to the URL text.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class HyperLinkProps extends JDialog implements ActionListener
{
	private ESLTextField tfLabel = null;
	private ESLTextField tfHyperLink = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;
	private JButton btnHelp = null;
	private JButton btnBrowseHyperLink = null;
	GuiLabel gl=null;
	private boolean bIsOk = false;
	URLDialog ud = null;

	/**
	 * initComponents runs with gl null, so the caption starts as "Link to..."; non-null arguments
	 * then replace the field contents before the dialog is shown.
	 */
	public HyperLinkProps(Frame f,String scaption,String slink, String sviewer)
	{
		super(f,"Web Link Settings",true);
		initComponents();
		if (scaption != null)
		{
			((JTextComponent) tfLabel).setText(scaption);
		}
		if (slink != null)
		{
			((JTextComponent) tfHyperLink).setText(slink);
		}
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}
	public HyperLinkProps(Frame f, GuiLabel gl)
	{
		super(f,"Web Link Settings",true);
        this.gl=gl;

        // only labels of type 13 (web links) can be edited here
        if (this.gl!=null && this.gl.getType()!=GuiLabel.HYPERLINK)
        {
            // A label of another type gets a console message, and the constructor returns without
            // building or showing the dialog; a null label is accepted.
            System.out.println("This is a hyperlink property settings dialog \n \n You cannot pass "+this.gl.getTypeName()+" to it");
            return;
        }

		initComponents();

		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}
	private void initComponents()
	{

		tfLabel = new ESLTextField(35);
		tfHyperLink = new ESLTextField(35);
		btnOk = new JButton("Ok");
		btnCancel = new JButton("Cancel");
		btnHelp = new JButton("Help");
		btnBrowseHyperLink = new JButton("...");


		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);
		btnBrowseHyperLink.addActionListener(this);

        // A label supplies the caption and, from its image URL, the link; without a label, only
        // the default caption is set.
        if ( gl != null )
		{
		    ((JTextComponent) tfLabel).setText(gl.getValue());
			((JTextComponent) tfHyperLink).setText(gl.getImageUrl());
		}
		else
		{
			((JTextComponent) tfLabel).setText("Link to...");
		}

		// GridBag rows: an empty spacer label in row 1, the caption in row 2, the URL field plus
		// the browse button in column 3 in row 3, and the buttons in row 5; the text fields get
		// weight 1.0, so they take up extra space.
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
        getContentPane().setLayout(gb);

		// tf label
		gbc.gridy=1;
		gbc.gridx=0;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.insets=new Insets(5,5,5,5);
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.weightx=0.0;
        gbc.weighty=0.0;
		JLabel ltemp = new JLabel("");
        gb.addLayoutComponent(ltemp,gbc);
        getContentPane().add(ltemp);

		gbc.gridy=2;
		ltemp = new JLabel("Web Link Caption:");
        gb.addLayoutComponent(ltemp,gbc);
        getContentPane().add(ltemp);

		gbc.gridwidth=3;
		gbc.gridx=1;
       	gbc.weightx=1.0;
        gbc.weighty=1.0;
		gb.addLayoutComponent(tfLabel,gbc);
        getContentPane().add(tfLabel);

		// url label
		gbc.gridwidth=1;
		gbc.gridx=0;
		gbc.gridy=3;
        gbc.weightx=0.0;
        gbc.weighty=0.0;

		ltemp = new JLabel("Web Link URL:");
        gb.addLayoutComponent(ltemp,gbc);
        getContentPane().add(ltemp);

		gbc.gridwidth=2;
		gbc.gridx=1;
        gbc.weightx=1.0;
        gbc.weighty=1.0;
		gb.addLayoutComponent(tfHyperLink,gbc);
        getContentPane().add(tfHyperLink);
		gbc.gridx=3;
		gbc.gridwidth=1;
		gb.addLayoutComponent(btnBrowseHyperLink,gbc);
		getContentPane().add(btnBrowseHyperLink);

		// button panel
		JPanel pButtons = new JPanel();
		// Two empty labels fill the first two of five equal cells, pushing the three buttons to
		// the right.
		pButtons.setLayout(new GridLayout(1,5,5,5));
		JLabel lblDummy1 = new JLabel();
		JLabel lblDummy2 = new JLabel();
		pButtons.add(lblDummy1);
		pButtons.add(lblDummy2);
		pButtons.add(btnOk);
		pButtons.add(btnCancel);
		pButtons.add(btnHelp);

		// show the buttons
		gbc.gridy=5;
		gbc.gridx=0;
		gbc.gridwidth=4;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gb.addLayoutComponent(pButtons,gbc);
		getContentPane().add(pButtons);

	}
	public boolean isOk()
	{
		return bIsOk;
	}
	public void actionPerformed(ActionEvent ae)
	{
		// the action source is..
		Object o = ae.getSource();
		if ( o == btnOk )
		{
			bIsOk = true;
            // Runs before dispose; with gl null nothing is written, and the caller reads the
            // fields instead.
            updateHyperLinkSettings(gl);
		    dispose();
		}
		else if ( o == btnCancel )
		{
			dispose();
		}
		else if ( o == btnBrowseHyperLink )
		{
			ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this),"Select the file/link you wish to view","",0,"*.*",".");
			// The link field changes only when the file dialog reports OK.
			if (ud.isOk)
                ((JTextComponent) tfHyperLink).setText(ud.getUrl());
		}
		else if ( o == btnHelp )
		{
			String[] sHelp = new String[]{"The Web Links Setting dialog box enables users to enter a URL and an associated text caption to create a web link. "+
							   "An example would be if you have a report where you want the reader to be able to connect to your web site. You should insert your company's "+
							   "web site URL in the Web Link URL... text box and your company name in the Web Link Caption text box. In the Web Link URL... text box, you can also enter "+
			 					"a local file by clicking on the \"...\" button. Local files get a \"file://\" prepended to their file pathname."};

			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),"HyperLinkProps","Hyperlink Properties Dialog",sHelp);
		}
	}

    public void updateHyperLinkSettings(GuiLabel glToUpdate)
    {
        if (glToUpdate!=null)
        {
            if (glToUpdate.getType()!=GuiLabel.HYPERLINK)
            {
                System.out.println("This is a hyperlink property settings dialog \n \n You cannot pass "+glToUpdate.getTypeName()+" to it");
                return;
            }

            String label=((JTextComponent) tfLabel).getText();

            // A blank or whitespace-only caption is replaced by the URL text, so the label never
            // ends up with an empty visible value unless the URL is empty too.
            if (label.trim().length()==0)
                glToUpdate.setValue(((JTextComponent) tfHyperLink).getText());
            else
                glToUpdate.setValue(label);

            glToUpdate.setImageUrl(((JTextComponent) tfHyperLink).getText());
        }

    }

    public static void main(String[] args)
    {
        // Opens the dialog with no label, so nothing is written back.
        new HyperLinkProps(new Frame(),null);
    }

    public String getLink(){
        return ((JTextComponent) tfHyperLink).getText();
    }

    public String getCaption(){
        String label=((JTextComponent) tfLabel).getText();
        // Same fallback as updateHyperLinkSettings: a blank caption returns the link text.
        if (label.trim().length()==0) return ((JTextComponent) tfHyperLink).getText();
        else return label;

    }
}
