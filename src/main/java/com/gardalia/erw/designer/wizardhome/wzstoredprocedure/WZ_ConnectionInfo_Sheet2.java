/*
 * Builds a wizard page that shows the connection properties of a JDBC handler in an SOConnInfo
 * panel, framed by two rich-text notes, and opens the JDBC data source wizard from a button
 * action. The constructor does all the layout, and the page sets no conditions on advancing and
 * offers no help.
 */
package com.gardalia.erw.designer.wizardhome.wzstoredprocedure;

import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard.JDSWizardDlg;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class WZ_ConnectionInfo_Sheet2 extends Panel 
    implements TabValidator,ActionListener
{
    SOConnInfo sci=null;
    WZ_ConnectionInfo_Sheet2(JDBCHandler jdh)
    {
        setLayout(new BorderLayout());
        sci=new SOConnInfo(jdh);
        RichCanvas rc=null;
       rc=new RichCanvas(
                    "<p><FONT size=\"12\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">REMEMBER : </B> Stored Objects are ONLY supported for an active JDBC datasource connection. In the following sheets, you must explicitly resolve ALL parameters (in, out, inout) which are to be used in processing the stored object. You also require to specify optional resultset columns which you would like to appear in your output (provided your stored object returns a resultset structure). Occaisionally, the data type for a parameter is INCORRECTLY returned as 'OTHER'. You must explicitly change this erroneous value to the appropriate data type as defined by the stored object prototype.</COLOR></FONT>"
                    ,270,125,0);
// The connection panel sits North of an inner BorderLayout panel, with an empty filler in Center,
// so it keeps its preferred height while the filler takes the spare space.
JPanel p=new JPanel();
p.setLayout(new BorderLayout());
p.add(sci,"North");
p.add(new JPanel(),"Center");
        add(p,"Center");
        // The reminder note goes along the bottom of the page and the connection note down its
        // left side.
        add(rc,"South");
       rc=new RichCanvas(
                    "<p><FONT size=\"12\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">NOTE : </B> Listed here is a set of properties extracted from the active JDBC Datasource connection. If you currently do not have any active datasource connection, you may click on the 'CONNECT TO DATASOURCE' button to setup an active connection by invoking the JDBC Datasource Connection wizard. Once you are done setting up your datasource connection, you may continue to define your stored object.<p><p></COLOR></FONT>"
                    ,270,125,0);
        add(rc,"West");
    }
/**
 * Always returns null, whatever the wizard state.
 */
public String validateAdvance(WizardBase wb){return null;}
    public void invokeHelp(Frame f){}
    public void actionPerformed(ActionEvent e)
    {
        // The cast assumes the event came from an AWT Button, so any other source throws
        // ClassCastException. On a matching label, a JDSWizardDlg is created on the frame found
        // for this panel, with null as its second argument.
        if(((Button)e.getSource()).getLabel()=="Connect to JDBC Data Source ...") new JDSWizardDlg(
                ESLStaticFuncs.getFrameHandle(this),null);
    }
}
