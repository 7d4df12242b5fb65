/*
 * Builds and shows a modal dialog that displays a message in a read-only Courier text area with a
 * Close button. The constructor does all the work, and because the dialog is modal, its setVisible
 * call blocks until actionPerformed disposes the dialog.
 */
package com.gardalia.erw.common;

import com.gardalia.erw.common.uiswing.ESLTextArea;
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

/**
 * This class is used to create the RunTime Error Dialog.
 */

public class MsgDiags extends JDialog implements ActionListener
{

    ESLTextArea tf = null;

    JButton b = new JButton( "  " + GlobalResources.ERW_CLOSE + "  " );

    public MsgDiags( Frame f, String s )
    {
        super( f, GlobalResources.ERW_ERROR_OCCURRED, true );
        setFont( Globals.getDefaultFont() );
        tf = new ESLTextArea( s, 0, 0 );
        tf.setEditable( false );
        tf.setBackground( new Color( 255, 225, 225 ) );
        tf.setFont( Globals.createFont( this, "Courier", Font.PLAIN, 14 ) );
        JPanel pb = new JPanel();
        // The row count is fixed, so the four added components get four equal columns; the three
        // empty labels push the button into the rightmost cell.
        pb.setLayout( new GridLayout( 1, 5, 5, 5 ) );
        Label lblDummy1 = new Label();
        Label lblDummy2 = new Label();
        Label lblDummy3 = new Label();
        pb.add( lblDummy1 );
        pb.add( lblDummy2 );
        pb.add( lblDummy3 );
        pb.add( b );
        b.addActionListener( this );
        JPanel p = new JPanel();
        p.setLayout( new BorderLayout( 0, 5 ) );
        p.add( tf, "Center" );
        p.add( pb, "South" );
        getContentPane().setLayout( new BorderLayout() );
        p.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEmptyBorder(), GlobalResources.ERW_ERROR_MESSAGE_OR_STACK_TRACE, 1, 2 ) );
        getContentPane().add( p, "Center" );
        pack();
        ESLStaticFuncs.centerWindow( this );
        setVisible( true );
    }

    /**
     * pack() uses this fixed size, so the dialog opens at 600 by 400 whatever the message length.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension( 600, 400 );
    }

    public void actionPerformed( ActionEvent ev )
    {
        dispose();
    }

}
