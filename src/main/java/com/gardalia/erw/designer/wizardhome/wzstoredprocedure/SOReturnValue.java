/*
 * Lets the user link a report control to a stored object's return value through a checkbox, an
 * editable control ID, a read-only return type and a fixed warning text. setSOName enables these
 * only when the ISOStructure reports a return type other than -1. Toggling the checkbox fills a
 * blank ID from FreeForm.getNextId. StoredProcedureDlg.getRetValInfo reads cbCtrl and tfCtrlID
 * directly, trimming and upper-casing the ID.
 */
package com.gardalia.erw.designer.wizardhome.wzstoredprocedure;

import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.engine.ISOStructure;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Specify Return Value
 * Dependencies: 1. FreeForm, 2.RichCanvas
 */
public class SOReturnValue extends javax.swing.JPanel implements ItemListener {

    JPanel mainPanel=new JPanel();

    //This is the Return value
    JPanel panel0=new JPanel();
    JCheckBox cbCtrl=new JCheckBox();
    JLabel label0=new JLabel();
    JTextField tfCtrlID=new JTextField();
    JLabel label1=new JLabel();
    JTextField tfReturnType=new JTextField();
    JPanel pFiller=new JPanel();
    ISOStructure iso=null;
    /**
     * Source of control IDs with the prefix CID_SORV_, used when the checkbox is toggled.
     */
    private FreeForm ff=null;
    
    public static void main(String [] s) {
	SOReturnValue x=new SOReturnValue(null,null);
	Frame f=new Frame();
	f.setLayout(new BorderLayout());
	f.add(x,BorderLayout.CENTER);
	f.pack();
	f.setVisible(true);
    }

    public SOReturnValue(ISOStructure iso,FreeForm ff) {
	this.iso=iso;
	this.ff=ff;
	initComponents();
        setLayout(new BorderLayout());
        add(mainPanel,BorderLayout.CENTER);
    }

    /**
     * A return type of -1 disables all five controls, unchecks the box and makes the ID read-only;
     * any other type enables them and shows its name. The ID text is kept in both cases.
     */
    void setSOName(String soName) throws Exception {
	int iType=iso.getSOReturnType(soName);
	Component [] ca={label0,label1,tfCtrlID,tfReturnType,cbCtrl};
	for(int i=0;i<ca.length;i++)
	    ca[i].setEnabled(iType!=-1);
	if(iType==-1) {
	    tfReturnType.setText("");
	    cbCtrl.setSelected(false);
	    tfCtrlID.setEditable(false);
	}
	else {
	    tfCtrlID.setEditable(true);
	    tfReturnType.setText(ESLStaticFuncs.getTypeName(iType));
	}
    }
    
    private void initComponents() {

        mainPanel.setLayout(new BorderLayout(5,10));

	GridBagLayout gb=new GridBagLayout();
	GridBagConstraints gbc=new GridBagConstraints();

	panel0.setLayout(gb);
	pFiller.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
	mainPanel.setForeground(Color.black);
	mainPanel.setBackground(Color.lightGray);
	cbCtrl.setText(" Add a CTRL to the section linked to this RETURN VALUE");
	cbCtrl.addItemListener(this);
	label0.setText("Specify the control ID :");
	label1.setText("Data Type :");
	tfCtrlID.setColumns(25);

        mainPanel.add(panel0,BorderLayout.NORTH);
	// The three pieces join into one markup string for RichCanvas, which fills the CENTER area
	// below the checkbox rows.
	String sTxt0="<FONT size=\"11\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">WARNING : ";
	String sTxt1="</FONT></B> The return value of a stored procedure is unpredictable as it is incorrectly supported by several jdbc drivers. Hence, the return value in the newly inserted control may not be correctly set as expected. Although ERW is generic and capable of transparently extracting metadata information, it relies on the information returned by the JDBC driver which in a lot of cases, is either insufficient or incorrect.";
	String sTxt2="</COLOR></FONT>";
	RichCanvas rc=new RichCanvas(sTxt0+sTxt1+sTxt2,
	    220,125,0);
	mainPanel.add(rc,BorderLayout.CENTER);

	gbc.insets=new Insets(10,0,0,0);
	// The checkbox spans two columns on its own row; the ID pair is placed in row 2 and the type
	// pair in row 3, with the fields stretched both ways by fill 1.
	setGBConstraints(gbc,GridBagConstraints.CENTER,0,-1,-1,0,0,0,0,2,1);
	gb.addLayoutComponent(cbCtrl,gbc);
        panel0.add(cbCtrl);

	gbc.insets=new Insets(5,7,0,0);
	setGBConstraints(gbc,GridBagConstraints.WEST,0,-1,2,1,1,0,0,1,1);
	gb.addLayoutComponent(label0,gbc);
        panel0.add(label0);
	gbc.insets=new Insets(5,0,0,0);
	setGBConstraints(gbc,GridBagConstraints.CENTER,1,-1,2,1,1,0,0,1,1);
	gb.addLayoutComponent(tfCtrlID,gbc);
        panel0.add(tfCtrlID);

	gbc.insets=new Insets(5,7,0,0);
	setGBConstraints(gbc,GridBagConstraints.WEST,0,-1,3,1,1,0,0,1,1);
	gb.addLayoutComponent(label1,gbc);
        panel0.add(label1);
	gbc.insets=new Insets(5,0,0,0);
	setGBConstraints(gbc,GridBagConstraints.CENTER,1,-1,3,1,1,0,0,1,1);
	gb.addLayoutComponent(tfReturnType,gbc);
        panel0.add(tfReturnType);
	// The type field is display only; setSOName is its only writer besides clearComponentValues.
	tfReturnType.setBackground(Color.lightGray);
	tfReturnType.setEditable(false);
    }

     public void setGBConstraints(GridBagConstraints gbc,int anchor, int fill,
            int gridx, int gridy, double weightx, double weighty, int ipadx,
            int ipady, int gridwidth, int gridheight) {
        gbc.anchor=anchor;
        gbc.fill=fill;
        gbc.gridx=gridx;
        gbc.gridy=gridy;
        gbc.weightx=weightx;
        gbc.weighty=weighty;
        gbc.ipadx=ipadx;
        gbc.ipady=ipady;
        gbc.gridwidth=gridwidth;
        gbc.gridheight=gridheight;
    }

    /**
     * Runs on both check and uncheck, and writes only when the ID is blank, so an ID the user
     * typed is kept.
     */
    public void itemStateChanged(ItemEvent ev) {
	Object o=ev.getSource();
	if(o==cbCtrl) {
	    if(tfCtrlID.getText().trim().equals(""))
		tfCtrlID.setText(ff.getNextId("CID_SORV_"));
	}
    }
    
    /**
     * The ID is emptied before the box is unchecked, so if the box was checked, the uncheck event
     * finds a blank ID and writes a new one from getNextId.
     */
    void clearComponentValues() {
	tfCtrlID.setText("");
	tfReturnType.setText("");
	cbCtrl.setSelected(false);
    }


}
