/*
 * Modal dialog that asks for a data file and a template file for report input. The constructor
 * lays out the controls, centres the window and shows it. Because the dialog is modal, setVisible
 * blocks until Apply or Cancel disposes it, and the caller then reads isOk and the two fields
 * through getDATFile and getTemplateFile. The two browse buttons open URLDialog and copy the
 * chosen location into the matching field.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RptInputDlg extends Dialog implements ActionListener
{
	Panel mainPanel	=new Panel();
	Panel panel0		=new Panel();
	Button 		bDAT				=new Button();
	TextField	tfDAT				=new TextField();
	Button 		bTemplate		=new Button();
	TextField	tfTemplate	=new TextField();

	Panel panel1		=new Panel();
	Button bOk			=new Button();
	Button bCancel		=new Button();
	/**
	 * Only the Apply button sets this; it stays false when the dialog is cancelled or closed any
	 * other way.
	 */
	boolean isOk		=false;
	OD_Preview prv=null;



	public static void main( String [] commandLineParms )
	{
		Frame f=new Frame();
		f.setVisible(true);

		new RptInputDlg(f,null);
	}

	public RptInputDlg(Frame f,OD_Preview prv)
	{
		super(f, GlobalResources.ERW_INPUT_PROPERTIES,true);
		this.prv=prv;

		// The components must be in place before pack computes the dialog size.
		layoutComponents();
		this.setLayout(new BorderLayout());
		this.add(mainPanel, "Center");
		
		pack();
		ESLStaticFuncs.centerWindow(this);
		this.setVisible(true);
	}


	private void layoutComponents()
	{
		mainPanel.setLayout(new BorderLayout(5,5));

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		panel0.setLayout(gb);
		panel1.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));

		bDAT.setLabel(GlobalResources.ERW_DAT_SOURCE);
		
		tfDAT.setColumns(25);
		tfTemplate.setColumns(25);

		// Reads prv.sDATFile when a preview is given; otherwise the field starts empty.
		tfDAT.setText(prv!=null ? prv.sDATFile : "");
		tfTemplate.setText(GlobalResources.ERW_TEMPLATE_FILE_NOT_REQUIRED);

		bTemplate.setLabel(GlobalResources.ERW_TEMPLATE);

		bOk.setLabel(GlobalResources.ERW_APPLY);
		bOk.addActionListener(this);
		bCancel.setLabel(GlobalResources.ERW_CANCEL);
		bCancel.addActionListener(this);
		bDAT.addActionListener(this);

		bTemplate.addActionListener(this);

		mainPanel.add(ESLStaticFuncs.AlignPanel(panel0, GlobalResources.ERW_ENTER_APPROPRIATE_FILENAMES),"Center");
		mainPanel.add(panel1,"South");

		///////Panel0 Gridbag Layout

		gbc.insets=new Insets(0, 0, 5, 5);
		// Anchor 17 is GridBagConstraints.WEST and -1 is RELATIVE, so each component follows the
		// previous one in its row. GridBagLayout copies the constraints it is given, which lets
		// the same gbc be reused for the next component.
		this.setGBConstraints(gbc, 17, 0, -1, -1, 0, 0, 0, 0, 1, 1);
		gb.addLayoutComponent(bDAT, gbc);
		panel0.add(bDAT);

		gbc.insets=new Insets(0, 0, 5, 0);
		this.setGBConstraints(gbc, 10, 0, -1, -1, 0, 0, 0, 0, 1, 1);
		gb.addLayoutComponent(tfDAT, gbc);
		panel0.add(tfDAT);

		gbc.insets=new Insets(0, 0, 0, 5);
		// gridy 1 puts the template controls on the second row; fill 2 is HORIZONTAL.
		this.setGBConstraints(gbc, 17, 2, -1, 1, 0, 0, 0, 0, 1, 1);
		gb.addLayoutComponent(bTemplate, gbc);
		panel0.add(bTemplate);

		gbc.insets=new Insets(0, 0, 0, 0);
		// Anchor 10 is CENTER; weights of 1 make this field take any extra space in the grid.
		this.setGBConstraints(gbc, 10, 2, -1, 1, 1, 1, 0, 0, 1, 1);

		gb.addLayoutComponent(tfTemplate, gbc);
		panel0.add(tfTemplate);
		
		panel1.add(bOk);
		panel1.add(bCancel);
	}
	public void setGBConstraints(GridBagConstraints constraints,
			int	anchor, int fill, 
			int	gridX,int gridY,
			double	weightX, double	weightY,
			int	ipadX, int ipadY,
			int gridWidth,int gridHeight	)
	{
		constraints.anchor = anchor;
		constraints.fill = fill;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.weightx = weightX;
		constraints.weighty = weightY;
		constraints.ipadx = ipadX;
		constraints.ipady = ipadY;
		constraints.gridwidth = gridWidth;
		constraints.gridheight = gridHeight;

	}

	public void actionPerformed(ActionEvent ev)
	{
		Object o=ev.getSource();

		// These are separate if blocks rather than else-if, and any event source matches at most
		// one of them.
		if(o==bOk)
		{
			isOk=true;
			dispose();
		}

		if(o==bCancel)
		{
			dispose();
		}

		if(o==bDAT)
		{
			
			// Browsing starts from the preview's file name, not from the text now in the field,
			// and the field changes only when the URLDialog reports isOk.
			URLDialog urld=new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_DAT_FILE,prv!=null ? prv.sDATFile : "",0,"*.dat");
			if(urld.isOk)
			{
				tfDAT.setText(urld.getUrl());
			}
		}

		if(o==bTemplate)
		{
			// The template browser always starts from the not-required placeholder text.
			URLDialog urld=new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_TEMPLATE_FILE,GlobalResources.ERW_TEMPLATE_FILE_NOT_REQUIRED,0,"*.erw");
			if(urld.isOk)
			{
				tfTemplate.setText(urld.getUrl());
			}
		}
	}

	public String getDATFile			()
	{
		return tfDAT.getText();
	}
	public String getTemplateFile			()
	{
		return tfTemplate.getText();
	}

}
