/*
 * A modal dialog for editing a WHERE clause. The constructor builds the dialog and shows it, so
 * the call blocks until the dialog is disposed; afterwards the caller reads isOk and
 * getWhereClause. Paste Joins asks the RelationGui for the tables and the detected joins, and
 * replaces the text with those joins linked by the AND resource string. Accept sets isOk and then
 * closes the dialog. Cancel closes it and leaves isOk false.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.multiple;

import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.relationships.RelationGui;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This is used to accept a WHERE clause from the user or Autogenerate join statements
 */
class WZ_mrwhere_entry extends JDialog implements ActionListener {
	JPanel mainPanel = new JPanel();

	JTextArea taWhere = new JTextArea("",5,45);
	JButton bAccept = new JButton();//Accept the where clause
	JButton bCancel = new JButton();//Discard changes
	JButton bPaste = new JButton();//Paste joins
	JLabel lWhere = new JLabel();

	/**
	 * Becomes true only through the Accept button; it stays false on Cancel or when the window is
	 * closed.
	 */
	boolean isOk = false;
	/**
	 * Used only by Paste Joins, which calls it without a null check.
	 */
	RelationGui rg = null;
	
	WZ_mrwhere_entry(Frame parent,RelationGui relGui,String vWhere){
		super(parent,"Edit the WHERE clause",true);
		rg = relGui;
		
		initComponents();
		// With a null initial clause, the text area keeps its empty starting text.
		if (vWhere!=null){
			taWhere.setText(vWhere);
		}
		getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel,BorderLayout.CENTER);
        
        // pack must come before centering, so centerWindow works with the final size.
        pack();
        ESLStaticFuncs.centerWindow(this);
        // The dialog is modal, so this call returns only after dispose runs in actionPerformed.
        setVisible(true);
        
	}
	private void initComponents(){
 		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		mainPanel.setLayout(gb);
		
		//items
		//-----------------
		bAccept.setText("Accept Changes");
		bAccept.addActionListener(this);
		bCancel.setText("Cancel Changes");
		bCancel.addActionListener(this);
		bPaste.setText("Paste Joins");
		bPaste.addActionListener(this);
		
		//-----------------
		lWhere.setText("WHERE...");
		
		gbc.insets= new Insets(5,5,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,
								GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1f,0f,0,0,1,1);
		gb.addLayoutComponent(lWhere,gbc);
		mainPanel.add(lWhere);
		
		//-----------------
		//create a new JScrollPane with the taWhere stuck to it
		JScrollPane jsp = new JScrollPane(taWhere);
		gbc.insets= new Insets(0,5,7,6);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
								GridBagConstraints.RELATIVE,1,1f,1f,0,0,5,1);
		gb.addLayoutComponent(jsp,gbc);
		mainPanel.add(jsp);
		
		//-----------------
		gbc.insets= new Insets(0,10,7,0);
		// The three buttons share row 2 and are anchored right within their cells.
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.EAST,GridBagConstraints.NONE,
								GridBagConstraints.RELATIVE,2,1f,0f,0,0,1,1);
		gb.addLayoutComponent(bAccept,gbc);
		mainPanel.add(bAccept);
		
		//-----------------
		gbc.insets= new Insets(0,5,7,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.EAST,GridBagConstraints.NONE,
								GridBagConstraints.RELATIVE,2,1f,0f,0,0,1,1);
		gb.addLayoutComponent(bCancel,gbc);
		mainPanel.add(bCancel);
		
		//-----------------
		gbc.insets= new Insets(0,5,7,5);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.EAST,GridBagConstraints.NONE,
								GridBagConstraints.RELATIVE,2,1f,0f,0,0,1,1);
		gb.addLayoutComponent(bPaste,gbc);
		mainPanel.add(bPaste);
		
	}
	public void actionPerformed(ActionEvent ev){
		Object o = ev.getSource();
		// Every Paste path returns before dispose, so the dialog stays open for further editing.
		if (o == bPaste){
			//paste the auto-generated joins between tables into the WHERE clause
				//get all the tables selected in the datamodel
			Vector vFrom = rg.getTableNames();
			// With zero or one table, no join is needed: YES clears the text, and NO leaves it
			// unchanged.
			if (vFrom.size()<=1){
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
											"No joins required",
											"No joins are required in this template to execute the report. Would you like to update the WHERE clause?",
											ESLMsgBox.QUESTION,
											6);
				if (mb.ReturnValue == ESLMsgBox.NO){
					return;
				}else{
					taWhere.setText("");
				}
				return;
			}
			//check if any relationships exist
			if (!rg.hasAnyJoins()){
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
											DesignerResources.ERW_NO_RELATIONS_FOUND_ERROR,
											DesignerResources.ERW_CREATE_SMARTLINKS_CONFIRM,
											ESLMsgBox.QUESTION,
											6);
				if (mb.ReturnValue == ESLMsgBox.NO){
					return;
				}else{
					rg.smartLink();
					rg.repaint();
				}
			}
			//auto-generate them
			Vector vJ = rg.autoDetectJoins(vFrom);
			// If detection finds no joins, the same prompt as the single-table case is shown.
			if (vJ.isEmpty()){
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
											"No joins required",
											"No joins are required in this template to execute the report. Would you like to update the WHERE clause?",
											ESLMsgBox.QUESTION,
											6);
				if (mb.ReturnValue == ESLMsgBox.NO){
					return;
				}else{
					taWhere.setText("");
				}
				return;
			}
			ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
										"Detected Joins",
										DesignerResources.ERW_JOINS_AUTO_GENERATE_CONFIRM + vJ.size() +" " + DesignerResources.ERW_JOINS_REPLACE_WHERE_CONFIRM,
										ESLMsgBox.QUESTION,
										6);
			// Any answer other than YES leaves the text unchanged.
			if (mb.ReturnValue != ESLMsgBox.YES){
				return;
			}
			
			//paste them into the taWhere
			if (!vJ.isEmpty()){
				// Joins are chained with the AND resource string, surrounded by spaces. For
				// example, two joins a.id=b.id and b.x=c.x become "a.id=b.id", then the AND
				// string, then "b.x=c.x".
				String sJ = (String)vJ.elementAt(0);
				for (int i=1;i<vJ.size();i++){
					sJ = sJ + " " + DesignerResources.ERW_AND +" " + (String)vJ.elementAt(i);
				}
				taWhere.setText(sJ);
			}else
				taWhere.setText("");
			return;
		}
		if (o == bAccept){
			// Falls through to dispose below, which unblocks the constructor.
			isOk = true;
		}
		// Cancel does nothing extra; dispose below closes the dialog with isOk still false.
		if (o == bCancel){
		
		}
		//close the dialog
		dispose();
	}
	
	//get the entered WHERE clause
	String getWhereClause(){
		// Returns the current text whatever isOk is, so callers must check isOk to tell Accept
		// from Cancel.
		return taWhere.getText();
	}
}
