/*
 * Runs a modal dialog that edits one runtime parameter control on a form. The control either takes
 * a value typed at runtime, with a description, a default value and optional order-by sections, or
 * links to an existing query parameter id picked through a ParmIdListDlg. The constructor builds
 * the components, fills the section list and the label's current values, then shows the dialog, so
 * the caller reads isOk() once construction returns. The radio buttons switch a CardLayout between
 * the "Type In" and "Link" cards. OK writes the id, value, type and description back to the
 * GuiLabel, then sets the order on each selected section.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

//===============================================================================================
//   Description        :  Lets the user create Runtime Parameters and link them to a control's
//   						 value in the designer
//===============================================================================================

public class RuntimeParameterProps
	extends javax.swing.JDialog
	implements ActionListener, ItemListener
{
	FreeForm ff									= null;
	GuiLabel gl									= null;
	/**
	 * cbLink and cbTypeIn share a ButtonGroup, so only one of them can be selected at a time.
	 */
	JRadioButton cbLink							= null;
	JRadioButton cbTypeIn						= null;
	/**
	 * cOrder belongs to no ButtonGroup, so it toggles on and off by itself and only controls
	 * whether list_secid is enabled.
	 */
	JRadioButton cOrder							= null;
	List list_secid								= null;
	ESLTextField tDesc							= null;
	ESLTextField tDefVal 						= null;

	ParmInfo pi									= null;
	ESLTextField tfDefaultValue					= null;
	ESLTextField tfParamId						= null;
	JButton btnSelectParameter					= null;
	JButton btnOk								= null;
	JButton btnCancel							= null;
	JButton btnHelp								= null;
	/**
	 * Only the OK button sets this to true, so Cancel or closing the window leaves it false.
	 */
	private boolean bIsOk						= false;
	JPanel pCard								= null;
	JPanel pLink								= null;
	JPanel pTypeIn								= null;
	/**
	 * The card names "Type In" and "Link" registered in setUpCardPanel must match the strings
	 * passed to cd.show everywhere else.
	 */
	CardLayout cd								= null;
	ParmIdListDlg pdlg							= null;

	JLabel lbControlID							= null;
	ESLTextField tfControlID					= null;

	/**
	 * A null gl means a new control, whose id comes from ff; vparams feeds the parameter id
	 * picker.
	 */
	public RuntimeParameterProps(Frame f, GuiLabel gl, Vector vparams, FreeForm ff)
	{
		super(f,"Runtime Parameter Options",true);
		pdlg = new ParmIdListDlg(f ,vparams );
		this.gl = gl;
		this.ff = ff;
		// only runtime parameter (11) and parameter (12) fields are accepted
		if ((this.gl != null) &&
			(this.gl.getType() != GuiLabel.RUNTIME_PARAMETER_FIELD) &&
			(this.gl.getType() != GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK))
		{
			System.out.println( "This is a Runtime Parameter Field " +
								"settings dialog \n \n" +
								" You cannot pass " +
								this.gl.getTypeName() + " to it" );

			// Returning here leaves the components unbuilt and the dialog hidden, so the component
			// fields stay null.
			return;
		}
		createComponents();
		if (vparams.isEmpty())
		{
			// With no parameters to link, only the Type In option can be chosen.
			this.cbLink.setEnabled(false);
		}
		setUpSectionList();
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);

	}

	/**
	 * Must run after createComponents, because it fills list_secid and the text fields that
	 * createComponents creates.
	 */
	public void setUpSectionList()
	{
		Section s = null;
		String st = "";
		Vector vSec = Section.getAllSections();
		for (int cp = 0;cp < vSec.size() ;cp++)
		{
			// Each entry is a Section's toString(), which setOrderbyinSection later passes back to
			// Section.findSectionByName.
			list_secid.add((vSec.elementAt(cp)).toString());
		}
		if (this.gl != null)
		{
			this.tfControlID.setText(gl.getName().trim());
			this.tDesc.setText(gl.getParamDescription().trim());
			// The label's value fills the default-value field whether the label is a plain or a
			// linked field.
			this.tDefVal.setText(gl.getValue().trim());
		}
	}

	private void createComponents()
	{
		//	Create Radio Button Componenets

		cbLink = new JRadioButton("Use existing Query Parameter value");
		cbTypeIn = new JRadioButton("Enter the value at runtime");
		cbTypeIn.setEnabled(true);


		cbLink.addItemListener(this);
		cbTypeIn.addItemListener(this);

		ButtonGroup cbg = new ButtonGroup();
		cbg.add(cbLink);
		cbg.add(cbTypeIn);


		//	Creating Panel Componenets

		tfDefaultValue = new ESLTextField(20);
		tfParamId = new ESLTextField(20);
		btnSelectParameter = new JButton("Select Id...");

		// A new control gets the next free id that ff gives for the runtime parameter type, while
		// an existing control keeps its name.
		tfControlID  =new ESLTextField((gl == null) ? ff.getNextId(GuiLabel.RUNTIME_PARAMETER_FIELD) : gl.getName(), 40);
		lbControlID = new JLabel("       Control ID   ");


		btnOk = new JButton("OK");
		btnCancel = new JButton("Cancel");
		btnHelp = new JButton("Help");


		btnSelectParameter.addActionListener(this);
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);



		GridBagLayout gb = new GridBagLayout();
		// One constraints object is reused for every component, so any field not reset carries
		// over; for example, cbLink inherits gridx 0 and gridwidth 4 from cbTypeIn.
		GridBagConstraints gbc = new GridBagConstraints();

		//create cardlayout and JPanel
		cd = new CardLayout();
		pCard = new JPanel(cd);

		pLink = new JPanel();
		pTypeIn = new JPanel();

		getContentPane().setLayout(new BorderLayout());

		JPanel pContainer = new JPanel(gb);

		// set values for gbc
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gbc.gridheight =1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5,7,5,7);
		gbc.fill =GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gb.addLayoutComponent(cbTypeIn,gbc);
		pContainer.add(cbTypeIn);

		// set values for gbc
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gb.addLayoutComponent(cbLink,gbc);
		pContainer.add(cbLink);

		//	SetUp the Card Panel

		setUpCardPanel();

		// set values for gbc
		gbc.gridx = 0;
		gbc.gridheight =4;
		gbc.gridwidth = 5;
		gbc.gridy = 6;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

       //create titled border
		Border border = new TitledBorder("Settings");
		pCard.setBorder(border);

		gb.addLayoutComponent(pCard,gbc);
		pContainer.add(pCard);

		getContentPane().add(pContainer,BorderLayout.CENTER);
		// The two empty labels fill the first two of the five equal cells, which pushes the three
		// buttons to the right.
		JPanel ptemp = new JPanel(new GridLayout(1, 5, 5, 5));
		ptemp.add(new JLabel());
		ptemp.add(new JLabel());
		ptemp.add(btnOk);
		ptemp.add(btnCancel);
		ptemp.add(btnHelp);

		getContentPane().add(ptemp,BorderLayout.SOUTH);

		// set the radio button selection based on the label's type
		cd.layoutContainer(pCard);
		// setSelected fires itemStateChanged, which also shows the matching card and syncs
		// list_secid with cOrder.
		if (gl != null)
		{

			if (gl.getType() == GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK)
			{

				// its a link field so highlight respectively
				cbLink.setSelected(true);
				this.tfParamId.setText(gl.getValue());
				cd.show(pCard,"Link");
			}
			else
			{

				// its a type In field so highlight respectively
				cbTypeIn.setSelected(true);
				this.tfDefaultValue.setText(gl.getValue());
				cd.show(pCard,"Type In");
			}
		}
		else
		{
			cd.show(pCard,"Type In");
			cbTypeIn.setSelected(true);
		}
			// set gbc values
			gbc.gridx = 0;
			// The control id row sits at gridy 5, between the radio buttons at rows 1 and 2 and
			// the card panel at row 6.
			gbc.gridy = 5;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(4, 4, 4, 4);
			gbc.fill = GridBagConstraints.NONE;
			gb.addLayoutComponent(lbControlID,gbc);
			pContainer.add(lbControlID);

			gbc.gridx = 1;
			gbc.gridwidth =1;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gb.addLayoutComponent(tfControlID,gbc);
			pContainer.add(tfControlID);
	}
	/**
	 * This method is defined for Properties Form Card Panel
	 */
	private void setUpCardPanel()
	{
		setUpLinkPanel();
		setUpTypeInPanel();
		//Insert the panels into the JPanel that uses the cardlayout  using the constants
		cd.addLayoutComponent(pTypeIn,"Type In");
		pCard.add(pTypeIn,BorderLayout.CENTER);
		cd.addLayoutComponent(pLink,"Link");
		pCard.add(pLink,BorderLayout.CENTER);
	}

	/**
	 * This method is defined for the Link Parameter Panel
	 */
	private void setUpLinkPanel()
	{
		GridBagLayout gb = new GridBagLayout();
	 	pLink.setLayout(gb);

		GridBagConstraints gbc = new GridBagConstraints();
		//set values to gbc
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight =1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(4,4,4,4);
		gbc.fill =GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		JLabel ltemp = new JLabel("Enter the Parameter Id to Link:");
		gb.addLayoutComponent(ltemp,gbc);
		pLink.add(ltemp);

		//set values to gbc
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gb.addLayoutComponent(tfParamId,gbc);
		pLink.add(tfParamId);

		//set values to gbc
		gbc.gridwidth = 1;
		gbc.gridx = 3;
		gbc.gridy = 0;
		gb.addLayoutComponent(btnSelectParameter,gbc);
		pLink.add(btnSelectParameter);

	}
	/**
	 * This method is defined for the Type In Panel
	 */
	private void setUpTypeInPanel()
	{
	 	GridBagLayout gb = new GridBagLayout();
	 	pTypeIn.setLayout(gb);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4,4,4,4);
		JLabel ldescription = new JLabel("Description");

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(ldescription,c);
		pTypeIn.add(ldescription);

		tDesc = new ESLTextField(40);

		c.gridx = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth =1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(tDesc,c);
		pTypeIn.add(tDesc);



		JLabel ldefval 	= new JLabel("Default Value");
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(ldefval,c);
		pTypeIn.add(ldefval);

		tDefVal = new ESLTextField(40);

		c.gridx = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth =1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(tDefVal,c);
		pTypeIn.add(tDefVal);


		cOrder = new JRadioButton("Insert Into OrderBy Clause");
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight =1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		gb.addLayoutComponent(cOrder,c);
		pTypeIn.add(cOrder);
		cOrder.addItemListener(this);

		JLabel lbSecId = new JLabel("Section ID");
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight =1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(lbSecId,c);
		pTypeIn.add(lbSecId);

		// Shows five rows and allows several sections to be selected at once; it stays disabled
		// until cOrder is selected.
		list_secid = new List(5,true);
		list_secid.setEnabled(false);
		c.gridx = 1;
		c.gridwidth = 4;
		c.gridheight =4;
		c.weightx = 4.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		gb.addLayoutComponent(list_secid,c);
		pTypeIn.add(list_secid);

	 }

	public boolean isOk()
	{
		return bIsOk;
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();
		if (o == btnOk)
		{
			// The name is set before the settings update, and setOrderbyinSection reads the same
			// control id field, so the label's name and the sections' order agree.
			this.bIsOk = true;
			if (gl != null)
			{
				gl.setName(this.getRuntimeParameterID());
			}
			// With a null gl this does nothing, but any section order is still set from the
			// control id field.
			this.updateRuntimeParameterSettings(gl);
			this.setOrderbyinSection();
			dispose();
		}
		else
		if (o == btnCancel)
		{
			dispose();
		}
		else
		if (o == btnHelp)
		{
			String[] sHelp = { "Add ","Help ","Here!"};
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),"Runtime Parameter Properties","Runtime Parameter Properties Dialog",sHelp);
			return;
		}
		else if(o == btnSelectParameter)
		{

			pdlg.showDialog();
			// A null result means nothing was picked, so the field keeps its current text.
			if (pdlg.getSelectedParmId() != null)
			{
				tfParamId.setText(pdlg.getSelectedParmId());
			}

		}

	}

	/**
	 * Does anything only when cOrder is selected; each selected list entry is a Section's
	 * toString() text, looked up by name and given the control id as its order. For example,
	 * selecting two sections with control id "Param1" sets both orders to "Param1".
	 */
	public void setOrderbyinSection()
	{
		Section s = null;
		if (this.cOrder.isSelected())
		{
			String[] sArr = this.list_secid.getSelectedItems();
			for (int cp=0;cp < sArr.length;cp++)
			{
				s = Section.findSectionByName(sArr[cp]);
				s.setOrder(this.getRuntimeParameterID());
				s = null;
			}
		}
	}

	/**
	 * Fires for all three radio buttons, so it recomputes the visible card and the list's enabled
	 * state from the current selections rather than from the event.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		if(cbLink.isSelected())
		{
			cd.show(pCard,"Link");
		}
		else
		if(cbTypeIn.isSelected())
		{
			cd.show(pCard,"Type In");
		}
		list_secid.setEnabled(cOrder.isSelected());
	}

	public void updateRuntimeParameterSettings(GuiLabel glToUpdate)
	{
		if (glToUpdate != null)
		{
			if ( (glToUpdate.getType() != GuiLabel.RUNTIME_PARAMETER_FIELD) && (glToUpdate.getType() != GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK) )
			{
				System.out.println( "This is a Runtime Parameter Field " +
									"settings dialog \n \n" +
									" You cannot pass " +
									glToUpdate.getTypeName() + " to it" );

				return;
			}
			// The link path stores the parameter id as the value and leaves the description
			// unchanged. A blank id turns the label back into a plain RUNTIME_PARAMETER_FIELD with
			// an empty value.
			if (cbLink.isSelected())
			{
				String value = this.tfParamId.getText().trim();
				glToUpdate.setValue(value);
				if (value.length() == 0)
				{
					glToUpdate.setType(GuiLabel.RUNTIME_PARAMETER_FIELD);

				}
				else
				{
					glToUpdate.setType(GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK);
				}
			}
			else
			{
				// The Type In path always makes the label a plain runtime parameter field and
				// replaces its description.
				glToUpdate.setValue(this.tDefVal.getText().trim());
				glToUpdate.setType(GuiLabel.RUNTIME_PARAMETER_FIELD);
				glToUpdate.setParamDescription(this.getRuntimeParameterDesc());
			}
		}
	}

	/**
	 * Trimmed, so a control id typed as " Param1 " is returned as "Param1".
	 */
	public String getRuntimeParameterID()
	{
		return (this.tfControlID.getText().trim());
	}

	public String getRuntimeParameterDesc()
	{
		return (this.tDesc.getText().trim());
	}
}
