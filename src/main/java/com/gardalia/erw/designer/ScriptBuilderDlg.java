/*
 * Runs a modal dialog that builds one conditional formatting script: a name, a condition comparing
 * THIS with a value, and property settings applied when the condition holds. The int type picks
 * the operator list, the value editor and the quoting: 0 for numbers, 1 for strings in quotes, 2
 * for dates in brackets. Property rows live in vRows. They are added or replaced through the card
 * editors and Add/Modify, and the table shows them by calling back into this class for each cell's
 * text and colors. Given Properties, resolveProperties first parses an earlier script into these
 * fields. Once the modal dialog closes, isOk, getScriptName and getScriptArg give the result.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.DateEntry;
import com.gardalia.erw.common.uiswing.ESLStringTokenizer;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.table.BasicTable;
import com.gardalia.erw.common.uiswing.table.CellRenderer;
import com.gardalia.erw.common.uiswing.table.CellSelectionListener;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * Acts as its own window, button and combo listener, and as the table's cell renderer and
 * selection listener, so the table reads every cell straight from vRows by row index.
 */
class ScriptBuilderDlg extends JDialog
								implements WindowListener,
									   ActionListener,
									   ItemListener,
									   CellSelectionListener, 
									   CellRenderer 
{
	JLabel 		lScriptName = null;
	ESLTextField 	tfScriptName = null;
	JLabel 		lDesc = null;
 	JLabel 		lCond = null;
 	JComboBox chOperators = null;

	JButton 	bOk = new JButton("Ok");
	JButton 	bCancel = new JButton("Cancel");
	JButton 	bHelp = new JButton("Help");

	//Format combos info
	Object arrtf[] = {"true","false"};
	/**
	 * Border style and underline are stored as the selected index in these arrays, so the order of
	 * the labels is the stored value; getCellText maps an index back to its label with getItemAt.
	 */
	Object arrUnderLine[] = {"No UnderLine","Single UnderLine","Double UnderLine","Single Accounting","Double Accounting"};
	Object arrBorderStyle[] = {"None","Dotted","Double","SingleThick","Dashed","Double Dashed","Double Dotted"};


	//Buttons for Add/Modify and Delete	
	JButton bAdd = new JButton("Add/Modify");
	JButton bDelete = new JButton("Delete");


	//These combos are added to the property value cards
	JComboBox cUnderLine = new JComboBox(arrUnderLine);
	/**
	 * These combos, the color buttons and the two text fields below are the cards of pcard;
	 * Add/Modify reads from whichever one matches the property chosen in chProperties.
	 */
	JComboBox ctf	= new JComboBox(arrtf);	
	JComboBox ctfwrptxt = new JComboBox(arrtf);
	JComboBox cBorderStyle = new JComboBox(arrBorderStyle);
	JComboBox ctfvisibility = new JComboBox(arrtf);
	
	ESLColorButton tc = new ESLColorButton();
	ESLColorButton fc = new ESLColorButton();
	ESLColorButton bc = new ESLColorButton();

	ESLTextField pretext = new ESLTextField();
	ESLTextField postext = new ESLTextField();
	
	//This vector contains RowVal property and value pairs
	Vector vRows = null;
	/**
	 * Index of the selected table row, or -1 for none. It is set by cellSelected and also by
	 * getBackgroundColor while a selected row is painted. Delete uses it and then resets it.
	 */
	int currentRow = -1;
	/**
	 * Shows one row per entry of vRows. Each entry is a RowVal with a name in sProperty and a
	 * value in oVal: a Color, possibly null, for names ending in Color; an Integer for BorderStyle
	 * and Underline text; a Font for Font; and a String for the rest. updateTable resets the row
	 * count from vRows, since the renderer methods index vRows by row.
	 */
	BasicTable bt = new BasicTable();

	GuiLabel gl = null;
	
	//Condition value related
	//Different editors for each
	int type = 0; // STRING , NUMERIC or DATE 
	DateEntry dEntry = null;
	//Will either be ESLTextField or DateEntry
	Component cValEditor = null;
	String scriptVal = null;

	/**
	 * Looked up by script name only when modify is false, to refuse a name already taken.
	 */
	Hashtable htScripts = null;
	Properties prop = null;

	FreeForm ff = null;

	/**
	 * True when an existing script is being edited; the duplicate name check is then skipped, so
	 * the name may stay unchanged.
	 */
	boolean modify = false;

	public static final Border emptyBorder = new EmptyBorder(2, 4, 2, 4);

	JComboBox chProperties = null;
	/**
	 * Labels of chProperties and also the names stored in rows. actionPerformed and
	 * itemStateChanged compare against these exact strings, and getActions and getCellText test
	 * their starts and ends, so a renamed label must be changed in all of them.
	 */
	String sProperties[] = {
							  "TextColor",
							  "FillColor",
							  "BorderColor",	  
							  "BorderStyle",
							  "Prefix",
							  "Postfix",
							  "Wrap text",
							  "Strike through text",
							  "Underline text",
							  "Visibility"};


	/**
	 * Operator labels for type 0; getOperator() turns each into its script symbol, for example Not
	 * Equal to into !=, and getOperator(String) maps the symbol back.
	 */
	String numOp[] 	= { DesignerResources.ERW_EQUAL_TO, 
						DesignerResources.ERW_GREATER_THAN, 
						DesignerResources.ERW_GREATER_THAN_EQUAL_TO,
						DesignerResources.ERW_LESS_THAN,
						DesignerResources.ERW_LESS_THAN_EQUAL_TO,
						"Not Equal to"};

	/**
	 * Operator labels for type 1. EQUALS and NOTEQUALS become = and !=, and the rest become
	 * upper-case script names, such as STRLEN_GT for Length Greater Than.
	 */
	String stringOp[] = { 
							"EQUALS",
							"NOTEQUALS",
							"CONTAINS",
							"StartsWith",
							"EndsWith",
							"StringLength",
							"Length Greater Than",
							"Length Less Than"	
						};

	/**
	 * Operator labels for type 2, written as =, < and >; when a script is read back, any other
	 * symbol selects EQUALS.
	 */
	String dateOp[] = {
							"EQUALS",
							"BEFORE",
							"AFTER"
					  };


	/**
	 * Holds one card per property editor under the names given in setUpCard; only one editor shows
	 * at a time, chosen in itemStateChanged.
	 */
	CardLayout cd = new CardLayout();
	JPanel pcard = new JPanel();


	/**
	 * Builds the widgets before resolveProperties, which fills tfScriptName, cValEditor and
	 * chOperators and needs them to exist. setVisible(true) on this modal dialog blocks until the
	 * dialog is disposed, so the constructor returns only after the user has closed it.
	 */
	public ScriptBuilderDlg(Frame f, 
							GuiLabel gl, 
							int type,
							Hashtable htScripts, 
							Properties prop,
							FreeForm ff,
							boolean modify)
	{
		super(f,"Script Builder",true);
		setFont(Globals.getDefaultFont());
		this.gl = gl;
		// type is 0 for numbers, 1 for strings and 2 for dates; any other value gets the date
		// operators but a text editor.
		this.type = type;
		this.ff = ff;
		
		this.modify = modify;

		this.htScripts = htScripts;	
		this.ff = ff;
		vRows = new Vector();
 		buildLayout();

		if(prop!=null)
			resolveProperties(prop);
		
		updateTable();
		bt.setRowSelection(true);
		pack();
		addWindowListener(this);
		ESLStaticFuncs.centerWindow(this);
		
		setSize(443, 350);
		setVisible(true);
	}

	/**
	 * Reads the SCRIPT name and the ARGUMENT text written by getScriptArg, for example IF (THIS
	 * CONTAINS 'abc') {TEXTCOLOR={255,0,0} WRAP={true}  }. Split at spaces, token 2 is the
	 * operator, token 3 is the value with its closing parenthesis, and each later token is one
	 * KEY={value} action. Both entries must be present, since their strings are trimmed directly.
	 */
	private void resolveProperties(Properties prop)
	{
		tfScriptName.setText(((String)prop.get("SCRIPT")).trim());			

		String sOp  = null;
		String sVal = null;
		Hashtable ht = new Hashtable();
		ESLStringTokenizer stz = new ESLStringTokenizer( ((String)prop.get("ARGUMENT")).trim(), ' ' );
		String s = null;
		String sPend = "";
		int c = 0;
		int j = 0;
		while( stz.hasMoreTokens() )
		{
			s = stz.nextToken();
			if(c == 2)
				sOp = s.trim();
			else if(c == 3)
				sVal = s.trim();
			else if(c > 3)
			{
				// A value in braces that holds spaces comes in several tokens, which are joined
				// back until its closing brace.
				s = sPend + s;
				sPend = "";
				// Trace: PREFIX={Net has '=' then '{' and no '}', so it is held as "PREFIX={Net ".
				// The next token total} then makes PREFIX={Net total}, which has its '}' and goes
				// on to be split.
				if(s.indexOf('=') >= 0 && s.indexOf('{', s.indexOf('=')) >= 0 && s.indexOf('}', s.indexOf('=')) < 0)
				{
					sPend = s + " ";
					continue;
				}
				StringTokenizer st = new StringTokenizer(s.trim(),"=");
				String sAr[] = new String[2];
				int cc = 0;
				while(st.hasMoreTokens())
				{
					// The key ends at the first '='. The rest, any '=' in it included, is the value.
					sAr[cc] = (cc == 0 ? st.nextToken() : st.nextToken("").substring(1)).trim();
					j=0;

					// Strips one brace pair. With a '{' at j, the text between it and the last
					// character is kept, so {255,0,0} gives 255,0,0 and {} gives an empty string.
					// Otherwise everything from the last '}' onward is cut.
					int len = sAr[cc].length()-1;
					if( (j = sAr[cc].indexOf("{")) >=0)
					{
						sAr[cc] = sAr[cc].substring(j+1,len);					
					}
					else if( (j = sAr[cc].lastIndexOf("}")) >=0)
					{
						sAr[cc] = sAr[cc].substring(0,j);
					}

					cc++;
				} 
				// A pair with nothing after '=' leaves sAr[1] null and is dropped. So is the lone
				// } that ends the action list, which becomes an empty key with no value.
				if(sAr[1] != null)
					ht.put(sAr[0],sAr[1]);
			}			
	
			c++;
		}
		sVal = filterVal(sVal);

		// For dates the text must match dd-MMM-yyyy; parse with a ParsePosition returns null
		// instead of throwing when it does not.
		if(type == 2)
		{
			SimpleDateFormat sd = new SimpleDateFormat("dd-MMM-yyyy");
			ParsePosition ps = new ParsePosition(0);
			Date date = sd.parse(sVal,ps);
			
			((DateEntry)cValEditor).setDate(date);
		}
		else
			((ESLTextField)cValEditor).setText(sVal);

		// Maps the script symbol back to its label in chOperators: > becomes the greater-than
		// label for type 0 and AFTER for type 2.
		sOp = getOperator(sOp);
		chOperators.setSelectedItem(sOp);

		// Rows and card editors are rebuilt from the parsed pairs last, replacing anything already
		// in vRows.
		initRowValues(ht);
	}

	/**
	 * Cuts the value token at its first ')' and then keeps what lies inside the quotes for
	 * strings, or inside the brackets for dates. For type 1, 'abc') becomes 'abc' and then abc;
	 * for type 0, 42) becomes 42.
	 */
	private String filterVal(String sVal)
	{
		int i=0;
		String s = null;
		if( (i=sVal.indexOf(")")) >=0)
			sVal = sVal.substring(0,i);

		if(type == 2)
		{
			sVal = sVal.trim();

			if( (i=sVal.indexOf("[")) >=0)
				sVal = sVal.substring(i+1,sVal.length()-1);
			if( (i=sVal.indexOf("]")) >=0)
				sVal = sVal.substring(0,i);
		}
		else if(type == 1)
		{
			if( (i=sVal.indexOf("'")) >=0)
				sVal = sVal.substring(i+1,sVal.length()-1);
			if( (i=sVal.indexOf("'")) >=0)
				sVal = sVal.substring(0,i);
		}

		return sVal;
	}


	/**
	 * Stacks, top to bottom: the name row, the Condition panel, the property editor beside
	 * Add/Modify and Delete, the table, and the Ok, Cancel and Help buttons. Each constraint is
	 * registered with addLayoutComponent before add. GridBagLayout stores its own copy, so the
	 * single gbc can be changed for the next component, and add without constraints leaves the
	 * registered copy in place.
	 */
	private void buildLayout()
	{
		lScriptName = new JLabel("ScriptName:");
		tfScriptName = new ESLTextField(20);

		lDesc = new JLabel("Description");
		lCond = new JLabel("Value");
		
		chOperators = new JComboBox();		

		// The editor class follows type: DateEntry for dates, a text field otherwise. The rest of
		// the class casts cValEditor by this same rule.
		if(type == 2)
			cValEditor = new DateEntry();
		else
			cValEditor = new ESLTextField(20);


		GridBagLayout gb = new GridBagLayout();
		GridBagLayout gb1 = new GridBagLayout();
		GridBagLayout gb2 = new GridBagLayout();
		GridBagLayout gb3 = new GridBagLayout();


		GridBagConstraints gbc = new GridBagConstraints();
		getContentPane().setLayout(gb);

		JPanel pscrname = new JPanel();
		pscrname.setLayout(gb2);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5,5,5,5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gb2.addLayoutComponent(lScriptName,gbc);
		pscrname.add(lScriptName);

		gbc.gridx = 1;
		gbc.gridheight = 1;
		gbc.weightx = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb2.addLayoutComponent(tfScriptName,gbc);
		pscrname.add(tfScriptName);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.weightx = 1;
		gbc.fill   = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gb.addLayoutComponent(pscrname,gbc);
		getContentPane().add(pscrname);


		JPanel pc = new JPanel();
		pc.setLayout(gb1);
		gbc.gridwidth = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gb1.addLayoutComponent(lCond,gbc);
		pc.add(lCond);

		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = -1;
		gb1.addLayoutComponent(chOperators,gbc);
		pc.add(chOperators);


		gbc.gridx = 2;
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gb1.addLayoutComponent(cValEditor,gbc);
		pc.add(cValEditor);

	
		gbc.gridy = 1;
		gbc.gridx = 0;

		
		Border border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),"Condition");
		pc.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
		gb.addLayoutComponent(pc,gbc);
		getContentPane().add(pc);

	
		JPanel ppropval = new JPanel();
		ppropval.setLayout(gb3);
		JLabel ltemp = new JLabel("Property",JLabel.CENTER);
		
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.insets = new Insets(5,2,2,2);
		gb3.addLayoutComponent(ltemp,gbc);
		ppropval.add(ltemp);

		chProperties = new JComboBox();
		for(int i=0;i<sProperties.length;i++)
			chProperties.addItem(sProperties[i]);
		chProperties.addItemListener(this);
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.NONE;
		gb3.addLayoutComponent(chProperties,gbc);
		ppropval.add(chProperties);



		ltemp = new JLabel("Value",JLabel.CENTER);
	   	gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gb3.addLayoutComponent(ltemp,gbc);
		ppropval.add(ltemp);
		
		//pcard to be added
		pcard.setLayout(cd);
		// Cards must be registered before show can pick TextColor, which matches the first item of
		// chProperties.
		setUpCard();
		cd.show(pcard,"TextColor");
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(3,2,2,2);
		gb3.addLayoutComponent(pcard,gbc);
		ppropval.add(pcard);

		JPanel paddel = new JPanel();
		paddel.setLayout(gb3);

		
		gbc.insets = new Insets(0,5,0,5);
		gbc.anchor = GridBagConstraints.WEST;

		gbc.weightx = 0;
		gbc.weighty = 0;


		gbc.gridx = 0;
		gbc.gridy = 0;
		gb3.addLayoutComponent(bAdd,gbc);
		paddel.add(bAdd);

		gbc.gridx = 0;
		gbc.gridy = 1;	
		gb3.addLayoutComponent(bDelete,gbc);
		paddel.add(bDelete);


		gbc.weighty = 0;
		gbc.weightx = 1;
		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.gridheight = 2;
		gb.addLayoutComponent(ppropval,gbc);
		getContentPane().add(ppropval);


		gbc.weighty = 0;
		gbc.weightx = 1;
		gbc.gridy = 2;
		gbc.gridx = 1;
		gbc.gridheight = 2;
		gb.addLayoutComponent(paddel,gbc);
		getContentPane().add(paddel);
		gbc.gridheight = 1;


		//Table to be added
		JPanel ptable = new JPanel();
		ptable.setLayout(gb3);
		setUpTable();

		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weighty = 1;	
		gbc.weightx = 1;
		ptable.add(bt,gbc);

		gbc.gridy = 4;
		gbc.weighty = 1;	
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets   = new Insets(5,7,5,7);
		gb.addLayoutComponent(bt,gbc);
		getContentPane().add(bt);

		JPanel btnPanel = new JPanel(new GridLayout(1,5,5,5));
		btnPanel.add(new JLabel(""));
		btnPanel.add(bOk);
		btnPanel.add(bCancel);
		btnPanel.add(bHelp);

		gbc.gridy = 5;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0;
		gb.addLayoutComponent(btnPanel,gbc);
		getContentPane().add(btnPanel);


		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);
		bAdd.addActionListener(this);
		bDelete.addActionListener(this);

		// resolveProperties later selects an operator by label, so a loaded symbol must map to a
		// label in the list chosen here for this type.
		if(type == 0)
		{
			for(int i=0;i<numOp.length;i++)
				chOperators.addItem(numOp[i]);
		}
		else if(type == 1)
		{
			for(int i=0;i<stringOp.length;i++)
				chOperators.addItem(stringOp[i]);
		}
		else
		{
			for(int i=0;i<dateOp.length;i++)
				chOperators.addItem(dateOp[i]);
		}
	}

	/**
	 * Registers each editor under a card name. For wrap, strike-through and underline the card
	 * name differs from the combo label (WrapText, StrikeThru, UnderLine), and itemStateChanged
	 * translates between them. show with an unknown name leaves the current card in place.
	 */
	private void setUpCard()	
	{
		cd.addLayoutComponent(tc,"TextColor");
		pcard.add(tc,"Center");
		cd.addLayoutComponent(fc,"FillColor");
		pcard.add(fc,"Center");
		cd.addLayoutComponent(bc,"BorderColor");
		pcard.add(bc,"Center");
		cd.addLayoutComponent(cBorderStyle,"BorderStyle");
		pcard.add(cBorderStyle,"Center");

		cd.addLayoutComponent(pretext,"Prefix");
		pcard.add(pretext,"Center");

		cd.addLayoutComponent(postext,"Postfix");
		pcard.add(postext,"Center");
		cd.addLayoutComponent(ctfwrptxt,"WrapText");
		pcard.add(ctfwrptxt,"Center");
		cd.addLayoutComponent(ctf,"StrikeThru");
		pcard.add(ctf,"Center");
		cd.addLayoutComponent(cUnderLine,"UnderLine");
		pcard.add(cUnderLine,"Center");
		cd.addLayoutComponent(ctfvisibility,"Visibility");
		pcard.add(ctfvisibility,"Center");
	}

	/**
	 * Set only by Ok, after validation passes; Cancel and closing the window leave it false.
	 */
	public boolean isOk = false;
	/**
	 * Gives three decimals, for example 2.5 becomes 2.500 and 0.25 becomes 0.250; used for the
	 * Width and Height rows.
	 */
	DecimalFormat dfInches = new DecimalFormat("#0.000");

	private String getInchString(double inches)
	{
		return dfInches.format(inches);
	}


	/**
	 * Cancel disposes without any checks. Every other button, Help, Add/Modify and Delete
	 * included, must first pass the checks: a non-empty name, a name not yet in htScripts unless
	 * modify is set, and, with the text editor, a non-empty value (except for strings) that is
	 * also a whole number for type 0.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		JButton b = (JButton)ae.getSource();
		if(b == bCancel)
		{
			dispose();
			return;
		}
		if(tfScriptName.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(ESLStaticFuncs.getFrameHandle(this),
								"Please specify the name of the script",
								"Invalid script name",
								JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if(!modify)
		{
			if(htScripts.get(tfScriptName.getText()) != null)
			{
				JOptionPane.showMessageDialog(ESLStaticFuncs.getFrameHandle(this),
					"Script with this name already exists.\n Please specify a unique name for the script",
					"Script exists",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		if(cValEditor instanceof ESLTextField)
		{
			// An empty string value is allowed for type 1, and getScriptArg then writes it as ''.
			if(((ESLTextField)cValEditor).getText().length() == 0 && 
				type != 1)
			{

				JOptionPane.showMessageDialog(ESLStaticFuncs.getFrameHandle(this),
							"The value in the condition cannot be empty",
							"Invalid value",
							JOptionPane.ERROR_MESSAGE);
				return;
			}
			else if(type == 0)
			{
				try
				{
					// Only success matters: 12 passes, while 12.5 or 1e3 fail because parseInt
					// accepts only an integer.
					int i = Integer.parseInt(((ESLTextField)cValEditor).getText());
				}
				catch(Exception exc)
				{
				   JOptionPane.showMessageDialog(ESLStaticFuncs.getFrameHandle(this),
							"An invalid numerical value was specified.\nPlease enter a number and try again.",
							DesignerResources.ERW_NUMERIC_PARSE_ERROR,
							JOptionPane.ERROR_MESSAGE);
					return;

				}
			}
		}

		if(b == bHelp)
		{
			 String[] sHelp = {"\nConditional Formatting Definition",
							   "\n\nFormatting Rules, sometimes also called Conditional Formatting or Scripts refers " +
							   "to the module whereby users can set certain formatting information about a field based on its value. " +
							   "Set Color to Red If Value is Negative is an example of conditional formatting.",
							   "\n\nConditional Formatting can be used to control most visible attributes of a control : Width, height, fg color, bg color, font, font style, text alignment, visibility, border style, border color, etc.. " +
							   "Internally in ERW, conditional formatting is implemented as scripts with the syntax : IF (Value Expr) THEN setFormat(Color, Font, Visibility, etc.).",
							   "\n\nA key thing to remember when working with conditional formatting rules is that rules are based on the type of data. " +
							   "In ERW, rules can be defined for three types of data types: Text, Number and Dates. When you create a rule, it is created for particular type of data, and can be reused for more than one control of that type. " +
							   "The following describes the syntax for each type of data:",
							   "\n\nStrings : IF (Value Expr) CONTAINS/EQUALS/NOTEQUALS certain string, THEN setFormat(...). " +
							   "A NULL is an acceptable value for a string field.\n\n" +
							   "Numbers : IF (Value Expr) <, >, =, != cetain value, THEN setFormat(...).\n\n" +
							   "Dates : : IF (Value Expr) EQUALS/BEFORE/AFTER certain date, THEN setFormat(...).",
							   "\n\nTo create a rule/script, start by clicking on the New... button. In the Script Builder dialog box, enter a " +
							   "name for the script. Depending on the data type you are currently working with, supported Conditions for that data type " +
							   "are displayed in the drop down list. Select the appropriate condition and enter associated value, if necessary. Then from the table below, click below the Property column name to select the property you want to modify at runtime. " +
							   "You can build a script with multiple AND " +
							   "conditions. Once you are done creating the script, click on Ok.",
							   "\n\nThe newly defined script is displayed in the main dialog box. It is also added to the list on the left side with a checkbox next to it. " +
							   "The checkbox indicates that the script will be applied to the current control. You can create a script and NOT apply it to the current control by un-checking the script in the list. " +
							   "You can modify the selected script by clicking on the Modify... button or delete the " +
							   "script by clicking on the Delete button."
							};

			 new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),
								"Conditional Formatting Definition", 
								"Defining Conditional Formatting Rules", sHelp);
			return;
		}
		if(b == bOk)
		{
			// Ok does not return, but the Add and Delete tests below are false for it, so nothing
			// else runs.
			isOk = true;
			dispose();
		}
		if(b==bAdd)
		{	
			//This adds to the table
			String prop = (String)chProperties.getSelectedItem();
			if(prop.equals("TextColor"))
			{
				Color clr = tc.getColor();
				addRow("TextColor",clr);
			}
			else if(prop.equals("FillColor"))
			{
				Color clr = fc.getColor();
				addRow("FillColor",clr);
			}
			else if(prop.equals("BorderColor"))
			{
				Color clr = bc.getColor();
				addRow("BorderColor",clr);
			}
			else if(prop.equals("BorderStyle"))
			{
				addRow("BorderStyle",new Integer(cBorderStyle.getSelectedIndex()));
			}
			else if(prop.equals("Prefix"))
				addRow("Prefix",((JTextComponent)pretext).getText());
			else if(prop.equals("Postfix"))
				addRow("Postfix",((JTextComponent)postext).getText());
			else if(prop.equals("Wrap text"))
				addRow("Wrap text",(String)ctfwrptxt.getSelectedItem());
			else if(prop.equals("Strike through text"))
				addRow("Strike through text",(String)ctf.getSelectedItem());
			else if(prop.equals("Underline text"))
				addRow("Underline text",new Integer(cUnderLine.getSelectedIndex()));
			else if(prop.equals("Visibility"))
			{
				addRow("Visibility",(String)ctfvisibility.getSelectedItem());
			}
					
			// Resets the row count from vRows and redraws, so the renderer reads every cell again.
			updateTable();
			bt.redrawTable();
		}
		if(b==bDelete)
		{
			// currentRow is reset in both paths, so a second Delete removes nothing until a
			// selection or a repaint of a selected row sets it again.
			if(currentRow != -1)
			{
				vRows.remove(currentRow);
				currentRow = -1;
				updateTable();
				bt.redrawTable();
			}
			currentRow = -1;
		}
	}

	/**
	 * Turns the selected label into the symbol written into the script. EQUALS and the equal-to
	 * label give =, BEFORE and less-than give <, and AFTER and greater-than give >, so dates and
	 * numbers share symbols, while string tests use names such as STARTSWITH. A label not listed
	 * gives null.
	 */
	private String getOperator()
	{
		String s = (String)chOperators.getSelectedItem();
		if(s.equals("EQUALS") || s.equals(DesignerResources.ERW_EQUAL_TO))
			return "=";
		else if(s.equals("BEFORE") || s.equals(DesignerResources.ERW_LESS_THAN))
			return "<";
		else if(s.equals("AFTER") || s.equals(DesignerResources.ERW_GREATER_THAN))
			return ">";
		else if(s.equals("NOTEQUALS") || s.equals("Not Equal to"))
			return "!=";
		else if(s.equals(DesignerResources.ERW_GREATER_THAN_EQUAL_TO))
			return ">=";
		else if(s.equals(DesignerResources.ERW_LESS_THAN_EQUAL_TO))
			return "<=";
		else if(s.equals("CONTAINS"))
			return "CONTAINS";
		else if(s.equals("StringLength"))
			return "STRINGLENGTH";
		else if(s.equals("Length Greater Than"))
			return "STRLEN_GT";
		else if(s.equals("Length Less Than"))
			return "STRLEN_LT";
		else if(s.equals("StartsWith"))
			return "STARTSWITH";
		else if(s.equals("EndsWith"))
			return "ENDSWITH";
		return null;
	}


	/**
	 * Reverses getOperator() for the current type when a script is loaded. For type 1 or type 0,
	 * an unknown symbol gives null; for type 2, anything other than < and > gives EQUALS.
	 */
	private String getOperator(String s)
	{
		if(type == 1)
		{
			if(s.equals("="))
				return "EQUALS";
			else if(s.equals("!="))
				return "NOTEQUALS";
			if(s.equals("CONTAINS"))
				return "CONTAINS";
			else if(s.equals("STRINGLENGTH"))
				return "StringLength";
			else if(s.equals("STRLEN_GT"))
				return "Length Greater Than";
			else if(s.equals("STRLEN_LT"))
				return "Length Less Than";
			else if(s.equals("STARTSWITH"))
				return "StartsWith";
			else if(s.equals("ENDSWITH"))
				return "EndsWith";
		}
		else if(type == 2)
		{
			if(s.equals("<"))
				return "BEFORE";
			else if(s.equals(">"))
				return "AFTER";
			else
				return "EQUALS";
		}
		else if(type == 0)
		{
			if(s.equals("=")) //Equal to
				return DesignerResources.ERW_EQUAL_TO;
			else if(s.equals("<")) //Less than
				return DesignerResources.ERW_LESS_THAN;
			else if(s.equals(">")) //Greater than
				return DesignerResources.ERW_GREATER_THAN;
			else if(s.equals("!=")) //Not Equal to
				return "Not Equal to";
			else if(s.equals(">=")) //Greater than or equal to
				return DesignerResources.ERW_GREATER_THAN_EQUAL_TO;
			else if(s.equals("<=")) //Less than or equal to
				return DesignerResources.ERW_LESS_THAN_EQUAL_TO;
		}
		return null;
	}

	public String getScriptName(){
		return tfScriptName.getText();
	}

	/**
	 * Builds the condition text from the editor, quotes or brackets it by type, and wraps
	 * getActions in braces. For type 1, CONTAINS, abc and one red TextColor row, it gives IF (THIS
	 * CONTAINS 'abc') {TEXTCOLOR={255,0,0}  }, with two spaces because getActions ends each pair
	 * with one. Dates are written in dd-MMM-yyyy, the pattern resolveProperties parses.
	 */
	public String getScriptArg()
	{
		String st = null;
		if(cValEditor instanceof ESLTextField)
		{
			st=((ESLTextField)cValEditor).getText();	
		}
		else
		{
			Date d = ((DateEntry)cValEditor).getDate();
			SimpleDateFormat sd = new SimpleDateFormat("dd-MMM-yyyy");
			st = sd.format(d);
		}
		if(type == 1)
			st = new StringBuffer("'").append(st).append("'").toString();
		else if(type == 2)
			st = new StringBuffer("[").append(st).append("]").toString();

		String s ="IF (THIS "+getOperator()+" "+st+") {"+getActions()+" }";

		return s;

	}

	/**
	 * Through this method a property never gets a second row. An existing row with the exact,
	 * case-sensitive name has its value replaced in place and keeps its position; otherwise a new
	 * row is appended.
	 */
	private void addRow(String property,Object o){
		boolean flag = false;
		for(int i=0;i<vRows.size();i++)
		{
			RowVal rv = (RowVal)vRows.elementAt(i);
			if(rv.sProperty.equals(property))
			{
				rv.oVal = o;
				vRows.set(i,rv);
				flag = true;
				break;
			}	
		}
		if(!flag)
			vRows.addElement(new RowVal(property,o));

	}

  	public void windowClosed(WindowEvent ev){}
  	/**
  	 * Closing the window disposes the dialog without setting isOk, the same as Cancel.
  	 */
  	public void windowClosing(WindowEvent ev){
		dispose();
	}
  
  	public void windowActivated(WindowEvent ev){}
  	public void windowDeactivated(WindowEvent ev){}
  	public void windowOpened(WindowEvent ev){}
  	public void windowIconified(WindowEvent ev){}
  	public void windowDeiconified(WindowEvent ev){}

	/**
	 * Only opens an empty Frame; it does not create the dialog.
	 */
	public static void main(String s[])
	{
		Frame f = new Frame();
		f.setVisible(true);
	}

	/**
	 * JComboBox fires a deselect and a select event for each change, and both read the new
	 * selection, so the same card is shown twice. Combo labels are translated to card names here,
	 * for example Wrap text to WrapText.
	 */
	public void itemStateChanged(ItemEvent ie){
		JComboBox o = (JComboBox)ie.getSource();
		if(o == chProperties)
		{
			String selItem = ((String)o.getSelectedItem()).trim();

			if(selItem.equals("TextColor"))
			{
				cd.show(pcard,"TextColor");
			}
			else if(selItem.equals("FillColor"))
			{
				cd.show(pcard,"FillColor");
			}
			else if(selItem.equals("BorderColor"))
			{
				cd.show(pcard,"BorderColor");
			}
			else if(selItem.equals("BorderStyle"))
			{
				cd.show(pcard,"BorderStyle");
			}
			else if(selItem.equals("Prefix"))
			{
				cd.show(pcard,"Prefix");
			}
			else if(selItem.equals("Postfix"))
			{
				cd.show(pcard,"Postfix");
			}
			else if(selItem.equals("Wrap text"))
			{
				cd.show(pcard,"WrapText");
			}
			else if(selItem.equals("Strike through text"))
			{
				cd.show(pcard,"StrikeThru");
			}
			else if(selItem.equals("Underline text"))
			{
				cd.show(pcard,"UnderLine");
			}
			else if(selItem.equals("Visibility"))
			{
				cd.show(pcard,"Visibility");
			}			
		}
	}

	/**
	 * Replaces all rows with those described by ht. Keys are matched by prefix or substring, not
	 * by whole name, and values arrive without their braces. Rows follow the Hashtable's
	 * enumeration order, not the order in the script. Colors, prefix and postfix are also copied
	 * into their card editors, so Add/Modify starts from the loaded values.
	 */
	public void initRowValues(Hashtable ht)
	{	
		if(vRows == null)
			vRows = new Vector();
		else
		{
			if(!vRows.isEmpty())
				vRows.removeAllElements();
		}

		Enumeration e = ht.keys();
		String key = null;
		String val = null;
		while(e.hasMoreElements())
		{
			key = (String)e.nextElement();
			val = (String)ht.get(key);
			//Colors
			if(key.indexOf("COLO") >=0)
			{
				Color clr = null;
				if(!key.equalsIgnoreCase("NULL"))
				{
					try
					{
						StringTokenizer stz = new StringTokenizer(val, ",");

						clr = new Color(
									Integer.decode( stz.nextToken().trim()).intValue(),
									Integer.decode( stz.nextToken().trim()).intValue(),
									Integer.decode( stz.nextToken().trim()).intValue());
					}
					catch(Exception exc)
					{
						Globals.debugMessageLN("Exception in initRowValues. "+exc.toString());
					}
				}

				// A color key without one of these three prefixes adds no row.
				if(key.startsWith("TEXT"))
				{
					vRows.addElement(new RowVal("TextColor",clr));
					tc.setColor(clr);
				}
				else if(key.startsWith("FILL"))
				{
					vRows.addElement(new RowVal("FillColor",clr));
					fc.setColor(clr);
				}
				else if(key.startsWith("BORDER"))
				{
					vRows.addElement(new RowVal("BorderColor",clr));
					bc.setColor(clr);
				}
				continue;
			}
			else if(key.startsWith("VIS"))
			{
				vRows.addElement(new RowVal("Visibility",val));
			}

			//These will be bounds	
			else if(key.startsWith("BOUND"))
			{
				// The value x,y,w,h yields a Width and a Height row from its third and fourth
				// parts; x and y are not kept, because getActions takes them from gl.getBounds().
				// For example, 1,2,3.5,0.25 gives Width 3.500 and Height 0.250. A part that fails
				// to parse ends the loop, and rows already added remain.
				try
				{
					StringTokenizer stz = new StringTokenizer(val, ",");
					int c = 0;
					double d = 0;
					while( stz.hasMoreTokens() )
					{
						String stemp = stz.nextToken().trim();
						// 3rd token is for Width, 4th for
						//height
						if(c == 2)
						{
							d = Double.valueOf( stemp).doubleValue();
							vRows.addElement(new RowVal("Width",getInchString(d)));
						}
						else if(c == 3)
						{
							d = Double.valueOf( stemp).doubleValue();
							vRows.addElement(new RowVal("Height",getInchString(d)));
						}
						c++;
					}
				}
				catch(Exception exc)
				{
					Globals.debugMessageLN("Exception in initRowValues. "+exc.toString());
				}

				continue;
			}


			//This will be font
			else if(key.startsWith("FON"))
			{
				// The value is name,STYLE,size. STYLE names a java.awt.Font constant read by
				// reflection, or two names joined by | whose values are added:
				// Serif,ITALIC|BOLD,12 gives style 2 plus 1, which is 3. getInt ignores its
				// argument for these static fields. Any failure, such as an unknown name or a
				// missing size, drops the Font row.
				StringTokenizer stz = new StringTokenizer(val, ",");
				try
				{
					String s1 = stz.nextToken().trim();
					String s2 = stz.nextToken().trim();

					int fStyle = 0;

					if(  s2.indexOf('|') == -1) 
					{
						fStyle = Class.forName("java.awt.Font").getField(s2).getInt(this);
					}
					else
					{
						String t1 = new String( s2.getBytes(), 0, s2.indexOf('|'));
						t1 = t1.trim();
						String t2 = s2.substring( s2.indexOf('|') + 1);
						t2 = t2.trim();

						fStyle = Class.forName("java.awt.Font").getField(t1).getInt(this);
						fStyle+= Class.forName("java.awt.Font").getField(t2).getInt(this);
					}
						
					Font f = Globals.createFont(this,
											s1,
											fStyle,
											Integer.parseInt(stz.nextToken().trim()));
					vRows.addElement(new RowVal("Font",f));
				}
				catch(Exception exc)
				{
					Globals.debugMessageLN("Exception in initRowValues. "+exc.toString());
				}
				continue;
			}



			//Border style
			else if(key.startsWith("BORDERSTY"))
			{
				try
				{
					// The value names an int field of ESLConstants, read by reflection. The number
					// is stored and later used by getCellText as an index into arrBorderStyle, so
					// only 0 to 6 show a label.
					int bStyle = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").
								getField(val.trim()).
									getInt(this);

					vRows.addElement(new RowVal("BorderStyle",new Integer(bStyle)));
				}
				catch(Exception exc)
				{
					exc.printStackTrace();
				}	
				continue;
			}

			//Prefix
			else if(key.startsWith("PREFI"))
			{
				vRows.addElement(new RowVal("Prefix",val));
				((JTextComponent)pretext).setText(val);
			}

			//Postfix
			else if(key.startsWith("POSTFI"))
			{
				vRows.addElement(new RowVal("Postfix",val));
				((JTextComponent)postext).setText(val);
			}

			//WRAP
			else if(key.startsWith("WRA"))
				vRows.addElement(new RowVal("Wrap text",val));

			//Strike through
			else if(key.startsWith("STRIK"))
				vRows.addElement(new RowVal("Strike through text",val));

			//UNDERLINE
			else if(key.startsWith("UNDERLI"))
			{
				try
				{
					// The value names an int field of FreeForm. The number is stored as the
					// Underline text value and indexes arrUnderLine for display, so only 0 to 4
					// show a label.
					int nUnder = Class.forName("com.gardalia.erw.designer.FreeForm").
										getField(val.trim()).getInt(this);
					vRows.addElement(new RowVal("Underline text",new Integer(nUnder)));
				}
				catch(Exception exc)
				{
					exc.printStackTrace();
				}
			}
		}
	}

	/**
	 * Turns the rows into KEY={value} pairs, each followed by one space, for example
	 * "TEXTCOLOR={255,0,0} WRAP={true} ". Properties enumerates in hash order, so the pairs do not
	 * follow row order.
	 */
	public String getActions()
	{
		// Rows are folded into p by script key, so a later row with the same key overwrites an
		// earlier one, and Width and Height rows merge into one BOUNDS entry.
		Properties p = new Properties();
		RowVal rv = null;
		for(int i=0;i<vRows.size();i++)
		{
			rv = (RowVal)vRows.elementAt(i);
			Component cmp = rv.c;

			// Width and Height rows come only from initRowValues. x, y and the other dimension
			// come from gl.getBounds() unless an earlier row already built BOUNDS, in which case
			// getStringAt keeps that row's value. A Width of 3.5 writes 3.5 third and the bounds
			// height fourth; a later Height of 0.25 reads that third token back and writes 0.25
			// fourth.
			if(	rv.sProperty.startsWith("Height") ||
				rv.sProperty.startsWith("Width") )
			{
				//If it starts with height then toggle the height and dont change width
				int wd = -1;
				int ht = -1;
				Bounds b = new Bounds(gl.getBounds());
				String s = (String)rv.oVal;
				double d = -1.0;
				boolean isHt = rv.sProperty.startsWith("Height");
				// A value that is not a number, or is negative, skips the row through continue,
				// and any BOUNDS already built stays unchanged.
				try{
					d = Double.valueOf(s).doubleValue();
				}
				catch(Exception exc){
					//Cannot convert the value
					continue;
				}
				if(d<0)	continue;//Negative value: should be discarded
				
				String sb = (String)p.get("BOUNDS");				

				if(sb ==null)	
				{
					sb = new StringBuffer("{")
								.append(b.x)
								.append(",")
								.append(b.y)
								.append(",")
								.append(	((isHt)? b.width: d) )
								.append(",")	
								.append(	((isHt)? d: b.height) )
								.append("}")
								.toString();
				}
				else
				{
					if(isHt)
					{
						sb = new StringBuffer("{")
									.append(b.x)
									.append(",")
									.append(b.y)
									.append(",")
									.append(getStringAt( sb, 3))
									.append(",")	
									.append(d)
									.append("}")
									.toString();
					}
					else
					{
						sb = new StringBuffer("{")
									.append(b.x)
									.append(",")
									.append(b.y)
									.append(",")
									.append(d)
									.append(",")
									.append(getStringAt( sb, 4))
									.append("}")
									.toString();
					}
				}

				p.put("BOUNDS",sb);
				
			}


			// The stored combo index becomes the script's style name through getBorderStyleString.
			if(rv.sProperty.startsWith("BorderSty")){
				//retrieve from template manager
				String s = ff.erw.getTmplMgr().getBorderStyleString( ((Integer)rv.oVal).intValue() );
				p.put("BORDERSTYLE",new StringBuffer("{").append(s).append("}").toString());
			}
			//Color
			else if(rv.sProperty.endsWith("Color"))
			{
				Color clr = (Color)rv.oVal;
				String s = null;
				if(clr==null)
					p.put(rv.sProperty.toUpperCase(),"{NULL}");
				else
					p.put(rv.sProperty.toUpperCase(),new StringBuffer("{")
										  .append(clr.getRed())
										  .append(",")
										  .append(clr.getGreen())
										  .append(",")
										  .append(clr.getBlue())
										  .append("}").toString());
			}
			else if(rv.sProperty.startsWith("Visibil"))
			{
				// Written under VISIBLE, which initRowValues reads back because it matches keys
				// starting with VIS.
				p.put("VISIBLE",new StringBuffer("{").
										append(((String)rv.oVal).toLowerCase()).
								append("}").toString());	
			}
			
			//This is font
			else if(rv.sProperty.startsWith("Fon"))
			{
				// Style 3 is written as ITALIC|BOLD, which initRowValues parses back as 2 plus 1,
				// giving for example Serif,ITALIC|BOLD,12 inside braces. A style outside 0 to 3
				// leaves the style part empty.
				Font f = (Font)( ((RowVal)vRows.elementAt(i)).oVal);

				String s = new String("");
				String temp = new String("");
				s = s.concat(""+f.getName()+",");

				int j = f.getStyle();
				if(j == 3)
					temp="ITALIC|BOLD";
				else if(j==0)
					temp = "PLAIN";
				else if(j==1)
					temp = "BOLD";
				else if(j == 2)
					temp = "ITALIC";
				
				s = s.concat(""+temp+",");

				s = s.concat(""+f.getSize());

				p.put("FONT",new StringBuffer("{").append(s).append("}").toString());	
			}
			else if(rv.sProperty.startsWith("Prefi") || rv.sProperty.startsWith("Postfi"))
			{
				// The text goes between braces unchanged. A value with spaces is split at those
				// spaces in the script and rebuilt by resolveProperties.
				String s = (String)rv.oVal;

				if(rv.sProperty.equals("Prefix"))
					p.put("PREFIX",new StringBuffer("{").append(s).append("}").toString());
				else if(rv.sProperty.equals("Postfix"))
					p.put("POSTFIX",new StringBuffer("{").append(s).append("}").toString());
			}
			//Wrap
			else if(rv.sProperty.startsWith("Wrap"))
				p.put("WRAP",new StringBuffer("{").append(((String)rv.oVal).toLowerCase()).append("}").toString());
			//Strike through
			else if(rv.sProperty.startsWith("Strike"))
				p.put("STRIKE",new StringBuffer("{").append(((String)rv.oVal).toLowerCase()).append("}").toString());
			//Underline
			else if(rv.sProperty.startsWith("Under")){
				// The stored combo index becomes the script's underline name through
				// getUnderlineString.
				String s =  ff.erw.getTmplMgr().getUnderlineString(((Integer)rv.oVal).intValue());
				p.put("UNDERLINE",new StringBuffer("{").append(s).append("}").toString());
			}
		}
		Enumeration e = p.keys();
		String st = null;		
		String sc = new String("");
		while(e.hasMoreElements())
		{
			st = (String)e.nextElement();
			st = st.concat("="+p.getProperty (st));

			sc = sc.concat (st);
			sc = sc.concat(" ");	   
		}
		return sc;
	}

	/**
	 * Returns the i-th comma-separated part, counting from 1, with any '}' and what follows it
	 * removed, or null if there are fewer than i parts. For {1,2,3.5,4}, i=3 gives 3.5 and i=4
	 * gives 4; i=1 would keep the leading '{'.
	 */
	private String getStringAt(String token, int i)
	{
		StringTokenizer stz = new StringTokenizer(token,",");
		int c = 0;
		String s = null;
		int j;

		while(stz.hasMoreTokens())	
		{
			s = stz.nextToken();				
			c ++;
		
			if(c == i)
			{
				j = s.indexOf("}");
				if(j != -1)
					s = s.substring(0,j);

				return s;
			}
		}
		return null;
	}

	//------------- Table part
	private void setUpTable()
	{
		// Runs from buildLayout before resolveProperties, so vRows is still empty and no rows are
		// added here; the rows come from updateTable. Registering this class as renderer and
		// listener sends every cell's text, colors and clicks to the methods below.
		bt.addColumn("Property",200);
		bt.addColumn("Value",200);
		bt.addCellSelectionListener(this);
		bt.setCellRenderer(this);

		bt.setDefaultRowHeight(20);
		bt.setSize(400,100);

		bt.deleteAllRows();
		for(int i=0;i<vRows.size();i++)
			bt.addRow();
	}
		
	/**
	 * After removeComponentFromTable, adds one blank row per vRows entry. Cell contents are not
	 * stored in the table; they are read back through getCellText and the color methods by row
	 * index.
	 */
	private void updateTable()
	{
		//Remove this table
		bt.deleteAllRows();
		bt.removeComponentFromTable();

		for(int i=0;i<vRows.size();i++)
			bt.addRow();
	}
  	
	public Color getForegroundColor(int row, int col, boolean isSelected)
	{
		if(isSelected)
			return Color.white;
		return Color.black;
	}
	
	/**
	 * In the Value column, a color row is painted in its own color before the selection check, so
	 * a selected color cell keeps that color and does not set currentRow.
	 */
	public Color getBackgroundColor(int row, int col, boolean isSelected)
	{
		if(col == 1)
		{
			RowVal temprv = (RowVal)vRows.elementAt(row);
			if( temprv.sProperty.endsWith("Color"))
				return (Color)temprv.oVal; 
		}


		if(isSelected)
		{
			this.currentRow = row;
			return Color.black;
		}

		return Color.white;
	}
	
	public Color getBorderColor(int row, int col, boolean isSelected)
	{
		return Color.blue;
	}

	public Font getCellFont(int row, int col, boolean isSelected)
	{
		return null;
	}

	public int getCellTextAlignment(int row, int col, boolean isSelected)
	{
		return 96;
	}


	/**
	 * Column 0 gives the property name. Column 1 gives null for colors, whose value shows as the
	 * cell background; the combo label for BorderStyle and Underline text (for example, index 1 of
	 * Underline text gives Single UnderLine); a font's name; or the stored String. A negative row
	 * gives null.
	 */
	public String getCellText(int row, int col, boolean selected)
	{
		if(row>=0)
		{
			RowVal rv = (RowVal)vRows.elementAt(row);
			if(col == 0)
				return rv.sProperty;
			else if(col == 1)
			{
				if(!rv.sProperty.endsWith("Color"))
				{
					if(rv.sProperty.startsWith("BorderSty") || rv.sProperty.startsWith("Under"))
					{
						if(rv.sProperty.startsWith("Under"))
							return (String)cUnderLine.getItemAt(((Integer)rv.oVal).intValue());
						else
							return (String)cBorderStyle.getItemAt(((Integer)rv.oVal).intValue());
					}
		
					if(rv.oVal instanceof Font)
						return ((Font)rv.oVal).getName();
					return (String)rv.oVal;
				}
			}
		}
		return null;
	}
	
	public Component getCellComponent(int row, int col, boolean isSelected)
	{
		return null;
	}

	public Image getCellImage(int row, int col, boolean selected)
	{
		return null;
	}

	/**
	 * Clicking a Property cell selects that name in chProperties, which fires itemStateChanged and
	 * shows its editor. A value such as true, or a name like Width, is not in the list, so the
	 * non-editable combo keeps its selection. currentRow is set only when the cell has text.
	 */
	public void cellSelected(int row, int col)
	{
		String s = getCellText(row, col, true);
		if(s != null)
		{
			chProperties.setSelectedItem(s);
			currentRow = row;
		}
	}

}
