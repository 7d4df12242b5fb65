/*
 * Runs a modal Swing dialog that edits a SQL WHERE clause as join rows and filter rows, converting
 * text to rows and rows back to text. The constructor builds a join panel and a filter panel over
 * the given metadata. If text is supplied, parseWhere cuts it at each " AND " or " OR ",
 * fetchTokens splits each piece into tokens, and parseSingle turns each piece into a JoinRow or
 * FilterRow that buildUsingText adds to the panels. The constructor blocks until the dialog
 * closes, after which getWhereClause returns the text Apply produced. symbolFor and getWordRep
 * translate between SQL operators and the localized relation words.
 */
package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.datasrcmgrs.metadatasrc.MetaDataHandler;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class WhereClause extends JDialog implements ActionListener, ItemListener
{
	/**
	 * Both are created in initComponents, and parseSingle hands them to each new row, so
	 * initComponents must run before any text is parsed.
	 */
	JoinClause jc = null;
	FilterClause fc = null;

	JButton bTest = new JButton(DesignerResources.ERW_PRESS_TO_SEE_WHERE);
	JButton bApply = new JButton(" " + DesignerResources.ERW_APPLY_CHANGES + " ");
	JButton bCancel = new JButton(" " + DesignerResources.ERW_CANCEL + " ");
	JButton bHelp = new JButton(DesignerResources.ERW_HELP);

	/**
	 * Stays null unless Apply succeeds; Cancel sets it back to null.
	 */
	String sWhere = null;

	public boolean isOk = false;
	JCheckBox cbNoJoins = new JCheckBox(DesignerResources.ERW_NO_JOINS_DEFINED, true);
	JCheckBox cbNoFilters = new JCheckBox(DesignerResources.ERW_NO_FILTERS_DEFINED, true);

	/**
	 * Token types used by fetchTokens. OTHER shares the value 4 with SYMBOL, so a test for OTHER
	 * also matches SYMBOL. BREAK marks whitespace, which never becomes a token of its own.
	 */
	static final int ALPHA	= 1;
	static final int NUMBER	= 2;
	static final int DOT	= 3;
	static final int SYMBOL	= 4;
	static final int OTHER	= 4;
	static final int BREAK 	= 5;

	/**
	 * Loads metadata from Sample.emd in the working directory, printing any read failure and
	 * carrying on. It then opens the dialog on a sample WHERE string and shows a message box if
	 * parsing throws.
	 */
	public static void main(String[] args)
	{
		MetaDataHandler mdh = new MetaDataHandler();
		File fi = new File("Sample.emd");
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(fi);
			mdh.readObject(fis);
			fis.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try { if(fis != null) fis.close(); } catch(Exception e) {}
		}
		Frame f = new Frame();
		f.setVisible(true);
		String sW = "`Order Details`.ProductID= products.PRODUCTID AND Categories.CategoryID >= Products.CategoryID AND Products.SupplierID = Suppliers.SupplierID AND Suppliers.SUPPLIERID BETWEEN 0 AND 5 AND SUPPLIERS.SupplierID <> 3";
		try
		{
			new WhereClause(f, mdh, sW);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			new ESLMsgBox(f, DesignerResources.ERW_FAIL_PARSE_WHERE_ERROR, DesignerResources.ERW_PARSING_WHERE_ERROR, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
		}
	}

	/**
	 * Blank input returns at once, leaving both panels as built with both "no" checkboxes still
	 * checked. A parse failure throws before any row is added.
	 */
	void buildUsingText(String sW) throws Exception
	{
		if(sW.trim().equals(""))
			return;
		Vector v = parseWhere(sW);
		boolean anyJoins = false, anyFilters = false;
		for(int i=0; i<v.size(); i++)
		{
			Object o = v.elementAt(i);
			if(o instanceof JoinRow)
			{
				// resetJoins runs once, before the first parsed join. It is the same call made when the
				// user confirms removing existing joins.
				if(!anyJoins)
				{
					jc.resetJoins();
					anyJoins = true;
				}
				jc.addLine((JoinRow)o);
			}
			else if(o instanceof FilterRow)
			{
				if(!anyFilters)
				{
					fc.resetFilters();
					anyFilters = true;
				}
				fc.addLine((FilterRow)o);
			}
		}
		jc.clearContinuation();
		fc.clearLastFilterValue();
		// bSync suppresses itemStateChanged, so these setSelected calls neither ask for
		// confirmation nor reset rows. A box ends checked only when no row of its kind was parsed.
		bSync = true;
        cbNoJoins.setSelected(!anyJoins);
        cbNoFilters.setSelected(!anyFilters);
		bSync = false;
	}

	/**
	 * Any exception from parsing leaves the constructor before setVisible, so the dialog never
	 * appears and the caller must report the error.
	 */
	public WhereClause(Frame f, IMetaData imd, String sW) throws Exception
	{
		super(f, DesignerResources.ERW_DESIGN_FILTERS_AND_JOINS, true);
		setFont(Globals.getDefaultFont());
		initComponents(imd);
		bTest.addActionListener(this);

		if(sW != null)
			buildUsingText(sW);

		// Parsing runs before pack so the packed size accounts for the parsed rows.
		pack();
		ESLStaticFuncs.centerWindow(this);
		// The dialog is modal, so this call blocks until dispose or hide; after the constructor
		// returns, isOk and getWhereClause hold the outcome.
		setVisible(true);
	}

	/**
	 * Apply and Cancel both end in dispose, which releases the blocked constructor. Help shows its
	 * window and returns, keeping this dialog open.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object o = ev.getSource();
		if(o == bApply)
		{
			try{
				sWhere = generateWhereClause();
				isOk = true;
			}catch(Exception ex){
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_FAILED_GENERATE_WHERE, DesignerResources.ERW_GENERATE_WHERE_ERROR + ex.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
				// The early return keeps the dialog open with isOk still false, so the user can
				// correct the rows.
				return;
			}
		}
		else if(o == bCancel)
		{
			sWhere = null;
		}
		else if(o == bHelp)
		{
			String[] sHelp = {"Add ", "Help ", "Here!"};
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "WhereClause Help", 
							"WhereClause Dialog", sHelp);
			return;
		}
		dispose();
	}

	/**
	 * Re-entry guard: setSelected inside the handler fires itemStateChanged again, and
	 * buildUsingText also sets this flag while syncing the checkboxes.
	 */
	private boolean bSync = false;
	public void itemStateChanged(ItemEvent ev)
	{
		if(bSync)
			return;
		// Set before any setSelected below, so reverting a checkbox does not recurse into this
		// handler.
		bSync = true;
		Object o = ev.getSource();
		if(o == cbNoJoins)
		{
			// Checking asks for confirmation before the reset, while unchecking adds an empty row without
			// asking. Both paths end in a repaint from row -1.
			if(cbNoJoins.isSelected())
			{
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), 
										DesignerResources.ERW_REMOVE_EXISTING_JOINS, 
										DesignerResources.ERW_DELETE_JOINS_FROM_WHERE_CONFIRM, 
										ESLMsgBox.QUESTION, 6);
				// On NO the box is unchecked again and no rows are reset.
				if(mb.ReturnValue == ESLMsgBox.NO)
				{
					cbNoJoins.setSelected(false);
					bSync = false;
					return;
				}
				jc.resetJoins();
			}
			else
				jc.addNewRow();
			jc.repaintFromRow(-1);
		}
		else if(o == cbNoFilters)
		{
			if(cbNoFilters.isSelected())
			{
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), 
									DesignerResources.ERW_REMOVE_EXISTING_FILTERS, 
									DesignerResources.ERW_DELETE_FILTERS_FROM_WHERE_CONFIRM, 
									ESLMsgBox.QUESTION, 6);
				if(mb.ReturnValue == ESLMsgBox.NO)
				{
					cbNoFilters.setSelected(false);
					bSync = false;
					return;
				}
				fc.resetFilters();
			}
			else
				fc.addEmptyRow();
			fc.clearBelowRow(-1);
		}
		bSync = false;
	}

	/**
	 * Lays out the join and filter panels stacked above a button row. Each panel has its "no"
	 * checkbox on top, its clause component in the centre and its scrollbar on the right.
	 */
	private void initComponents(IMetaData imd)
	{
		// Define the sub-structures...
		JPanel pWhere = new JPanel();
		// Zero rows and one column give each added panel an equal share of the height.
		pWhere.setLayout(new GridLayout(0, 1, 0, 0));

		// The buttons...
		JPanel pButtons = new JPanel();
		pButtons.setLayout(new GridLayout(1, 5, 5, 5));
		// Two empty labels fill the first two of five equal cells, so the three buttons sit on the
		// right.
		pButtons.add(new JLabel());
		pButtons.add(new JLabel());
		pButtons.add(bApply);
		pButtons.add(bCancel);
		pButtons.add(bHelp);
		bApply.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);

		// Each scrollbar is passed to its clause constructor and also placed in that clause's
		// panel.
		JScrollBar sbJC = new JScrollBar(JScrollBar.VERTICAL);
		JScrollBar sbFC = new JScrollBar(JScrollBar.VERTICAL);

		// The Join Clause...
		jc = new JoinClause(imd, sbJC);
		JPanel pJC = new JPanel();
		pJC.setLayout(new BorderLayout());
		pJC.add(cbNoJoins, BorderLayout.NORTH);
		pJC.add(jc, BorderLayout.CENTER);
		pJC.add(sbJC, BorderLayout.EAST);

		// The Filter Clause...
		fc = new FilterClause(imd, sbFC);
		JPanel pFC = new JPanel();
		pFC.setLayout(new BorderLayout());
		pFC.add(cbNoFilters, BorderLayout.NORTH);
		pFC.add(fc, BorderLayout.CENTER);
		pFC.add(sbFC, BorderLayout.EAST);

		Border lineBorder = new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray), BorderFactory.createEmptyBorder(1, 1, 1, 1));
		pJC.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_DEFINE_JOINS, TitledBorder.LEFT, TitledBorder.TOP));
		pFC.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_DEFINE_FILTERS, TitledBorder.LEFT, TitledBorder.TOP));

		pWhere.add(pJC);
		pWhere.add(pFC);

		cbNoJoins.addItemListener(this);
		cbNoFilters.addItemListener(this);

		// Finally, Define the main layout...
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pWhere, BorderLayout.CENTER);
		getContentPane().add(pButtons, BorderLayout.SOUTH);
	}

	/**
	 * Either side may be empty. For example, join "A.x = B.x" with no filters returns just "A.x =
	 * B.x"; with both present, the result is "A.x = B.x AND <filters>".
	 */
	String generateWhereClause() throws Exception
	{
		String sJC = jc.generateJoinClause().trim();
		String sFC = fc.generateFilterClause().trim();
		if(sJC.equals(""))
			return sFC;
		else if(sFC.equals(""))
			return sJC;
		return sJC + " AND " + sFC;
	}

	/**
	 * Wraps only a name that contains a space in sQ. For example, ("Order Details", "ProductID",
	 * "`") gives "`Order Details`.ProductID". A null table or column throws.
	 */
	public static String qualifiedName(String sTable, String sColumn, String sQ) throws Exception
	{
		if(sTable == null || sColumn == null)
			throw new RuntimeException("Null parm passed to 'getQualifiedName()'");

		// Quote table and column names that contain spaces
		if(sTable.indexOf(' ') != -1)
			sTable = sQ + sTable  + sQ;
		if(sColumn.indexOf(' ') != -1)
			sColumn = sQ + sColumn + sQ;
		sTable += ("." + sColumn);
		return sTable;
	}

	/**
	 * Inverse of getWordRep. LIKE is matched case-insensitively against "Like". For BETWEEN, any
	 * first word other than exactly ERW_IS yields NOT BETWEEN. For the other relations, any first
	 * word other than ERW_IS takes the negated branch below.
	 */
	public static String symbolFor(String sPart1, String sPart2)
	{
		if(sPart2.equalsIgnoreCase("Like"))
		{
			if(sPart1.equals(DesignerResources.ERW_IS_NOT)) 
			{
				return "NOT LIKE";
			}
			return "LIKE";
		}
		else if(sPart2.equals(DesignerResources.ERW_BETWEEN))
		{
			if(sPart1.equals(DesignerResources.ERW_IS))
			{
				return "BETWEEN";
			}
			return "NOT BETWEEN";
		}
		else if(sPart1.equals(DesignerResources.ERW_IS))
		{
			if(sPart2.equals(DesignerResources.ERW_EQUAL_TO))
			{
				return "=";
			}
			if(sPart2.equals(DesignerResources.ERW_LESS_THAN))
			{
				return "<";
			}
			if(sPart2.equals(DesignerResources.ERW_GREATER_THAN))
			{
				return ">";
			}
			if(sPart2.equals(DesignerResources.ERW_LESS_THAN_EQUAL_TO))
			{
				return "<=";
			}
			if(sPart2.equals(DesignerResources.ERW_GREATER_THAN_EQUAL_TO))
			{
				return ">=";
			}
		}
		// Part1 is Not...
		else
		{
			// Negation is folded into the opposite comparison: Not Less Than gives ">=" and Not
			// Equal To gives "<>".
			if(sPart2.equals(DesignerResources.ERW_EQUAL_TO))
			{
				return "<>";
			}
			if(sPart2.equals(DesignerResources.ERW_LESS_THAN))
			{
				return ">=";
			}
			if(sPart2.equals(DesignerResources.ERW_GREATER_THAN))
			{
				return "<=";
			}
			if(sPart2.equals(DesignerResources.ERW_LESS_THAN_EQUAL_TO))
			{
				return ">";
			}
			if(sPart2.equals(DesignerResources.ERW_GREATER_THAN_EQUAL_TO))
			{
				return "<";
			}
		}
		// Reached when the relation word matches none of the cases.
		return null;
	}

	// Returns the localized words for the operator
	static String[] getWordRep(String sSymbol)
	{
		// Element 0 starts as the Is word and gains the Not word for "<>", "NOT BETWEEN" and "NOT
		// LIKE". Element 1 stays null for an unrecognised symbol. For example, "NOT LIKE" gives
		// {Is + " " + Not, "Like"}.
		String[] sRet = new String[2];
		sRet[0] = DesignerResources.ERW_IS;		// Is / Is Not
		if(sSymbol.equals("<"))
		{
			sRet[1] = DesignerResources.ERW_LESS_THAN;
		}
		if(sSymbol.equals("<="))
		{
			sRet[1] = DesignerResources.ERW_LESS_THAN_EQUAL_TO;
		}
		if(sSymbol.equals(">"))
		{
			sRet[1] = DesignerResources.ERW_GREATER_THAN;
		}
		if(sSymbol.equals(">="))
		{
			sRet[1] = DesignerResources.ERW_GREATER_THAN_EQUAL_TO;
		}
		if(sSymbol.equals("="))
		{
			sRet[1] = DesignerResources.ERW_EQUAL_TO;
		}
		if(sSymbol.equals("<>"))
		{
			sRet[0] += (" " + DesignerResources.ERW_NOT_S);
			sRet[1] = DesignerResources.ERW_EQUAL_TO;
		}
		if(sSymbol.trim().toUpperCase().endsWith("BETWEEN"))
		{
			if(sSymbol.trim().toUpperCase().startsWith("NOT"))
				sRet[0] += (" " + DesignerResources.ERW_NOT_S);
			sRet[1] = DesignerResources.ERW_BETWEEN;
		}
		if(sSymbol.trim().toUpperCase().endsWith("LIKE"))
		{
			if(sSymbol.trim().toUpperCase().startsWith("NOT"))
				sRet[0] += (" " + DesignerResources.ERW_NOT_S);
			sRet[1] = "Like";
		}
		return sRet;
	}

	/**
	 * Splits on the nearest " AND " or " OR " and keeps each connector at the end of its piece.
	 * Each piece is then parsed into a row, in order.
	 */
	Vector parseWhere(String sWhere) throws Exception
	{
		String sUpper = sWhere.toUpperCase();

		Vector v = new Vector();
		Vector vWhere = new Vector();
		int currPos = 0, i = -1;
		do
		{
			// Every search starts at currPos, so each pass looks only at text not yet consumed.
			int iB = sUpper.indexOf(" BETWEEN ", currPos);
			int iA = sUpper.indexOf(" AND ", currPos);
			int iO = sUpper.indexOf(" OR ", currPos);
			i = -1;
			// Ignore the next occurence of AND if BETWEEN is found before that!
			if(iB != -1 && iB < iA)
			{
				// The first AND after BETWEEN belongs to that range. For "X.a BETWEEN 0 AND 5 AND
				// Y.b <> 3", the split skips "0 AND 5" and cuts at the second AND.
				iA = sUpper.indexOf(" AND ", iA+1);
			}

			// Picks the smaller non-negative position; if both are -1, i stays -1 and the rest of
			// the string becomes the last piece.
			if(iA > iO)
			{
				if(iO != -1)
					i = iO;
				else
					i = iA;
			}
			if(iO > iA)
			{
				if(iA != -1)
					i = iA;
				else
					i = iO;
			}
			// i points at the space before the keyword, so i+4 keeps "AND" or "OR". For example,
			// "A.x = B.x AND C.y = 1" first yields "A.x = B.x AND", and that final token later
			// becomes the continuation.
			String sClause = (i >= 0) ? sWhere.substring(currPos, i+4).trim(): sWhere.substring(currPos).trim();
			v.addElement(sClause);
			// For AND this resumes at the space after the keyword, and for OR just past it; trim
			// in the next piece absorbs either.
			currPos = i+4;
		}while(i != -1);

		// Have the strings, process them....
		for(i = 0; i<v.size(); i++)
		{
			Object o = null;
			try
			{
				o = parseSingle((String)v.elementAt(i));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				throw ex;
			}
			// A clause that fails to parse throws, so the dialog does not open on a WHERE missing
			// that condition; the caller reports the failure.
			vWhere.addElement(o);
		}
		return vWhere;
	}

	/**
	 * Token 0 is the column, token 1 (or tokens 1–2 after NOT) the operator, and the remaining
	 * tokens the right side. A trailing AND or OR is split off as the continuation word.
	 */
	private Object parseSingle(String sClause) throws Exception
	{
		boolean isJoin = true;
		Vector vTokens = fetchTokens(sClause);

		// 1. LHS...
		String sLHS = (String)vTokens.elementAt(0);
		// The left side must be a qualified column. Anything else throws, and parseWhere passes the
		// exception on.
		if(sLHS.indexOf(".") == -1)
			throw new RuntimeException(DesignerResources.ERW_UNRECOGNISED_FORMAT_AT + " " + sLHS);

		// 2. OPERATOR...
		int tokenOffset = 2;
		String sSYMBOL = (String)vTokens.elementAt(1);
		// NOT is followed only by LIKE or BETWEEN here; any other next word is treated as BETWEEN.
		if(sSYMBOL.toUpperCase().equals("NOT"))
		{
			String temp = (String)vTokens.elementAt(2);
			if(temp.toUpperCase().equals("LIKE"))
				sSYMBOL += " " + "LIKE";
			else
				sSYMBOL += " " + "BETWEEN";
			tokenOffset++;
		}

		// 3. RHS... Get all tokens till the closing quote/last AND/OR...
		String sRHS1 = "";
		String sRHS2 = " ";
		String sCONTINUE = "";
		// BETWEEN always makes a filter. Tokens before the inner AND form the low value and tokens
		// after it the high value. For "S.id BETWEEN 0 AND 5 AND", sRHS1 is "0", sRHS2 is "5" and
		// sCONTINUE is "AND".
		if(sSYMBOL.toUpperCase().indexOf("BETWEEN") != -1)
		{
			boolean bAnd = false;
			isJoin = false;
			while(tokenOffset < vTokens.size())
			{
				String sToken = (String)vTokens.elementAt(tokenOffset);
				char c = sToken.charAt(0);
				if(tokenOffset == (vTokens.size()-1))	// The last one!
				{
					if(sToken.equalsIgnoreCase("OR") || sToken.equalsIgnoreCase("AND"))
					{
						sCONTINUE = sToken;
						break;
					}
				}
				tokenOffset++;
				if(sToken.equalsIgnoreCase("AND"))
				{
					bAnd = true;
					continue;
				}
				if(!bAnd)
					sRHS1 += (" " + sToken);
				else
					sRHS2 += ( " " + sToken);
			}
		}
		else
		{
			// A right-side token starting with a digit, with a quote or brace mark and no dot,
			// with punctuation other than a quote mark, or reading True/False turns the row into a
			// filter. "`Order Details`.ProductID" keeps it a join, while "3" or "'abc'" do not.
			while(tokenOffset < vTokens.size())
			{
				String sToken = (String)vTokens.elementAt(tokenOffset);
				char c = sToken.charAt(0);
				if((c == '`' || c == '\''|| c == '{' || c == '#' || c == '@' || c == '"') && sToken.indexOf(".") == -1)
					isJoin = false;
				if(((Character.isDigit(c) || !Character.isLetterOrDigit(c)) 
						&& c != '`' && c != '\'' && c != '"') 
						|| sToken.equalsIgnoreCase("True") || sToken.equalsIgnoreCase("False"))
					isJoin = false;
				if(tokenOffset == vTokens.size()-1)	// The last one!
				{
					// This branch compares against the resource AND/OR words, while the BETWEEN
					// branch compares against literal "AND"/"OR".
					if(sToken.equalsIgnoreCase(DesignerResources.ERW_OR.toUpperCase()) || sToken.equalsIgnoreCase(DesignerResources.ERW_AND.toUpperCase()))
					{
						sCONTINUE = sToken;
						break;
					}
				}
				sRHS1 += (" " + sToken);
				tokenOffset++;
			}
		}

		// OK! Get the personalized relation...
		String[] sRelation = getWordRep(sSYMBOL);

		// Construct Join / Filter...
		sRHS1 = sRHS1.trim();
		sRHS2 = sRHS2.trim();
		Object o = null;
		// Joins split both sides with FreeForm.getTable and getField; filters split only the left
		// side and keep the raw values.
		if(isJoin)
		{
			o = new JoinRow(jc);
			((JoinRow)o).applyValues(	FreeForm.getTable(sLHS), FreeForm.getField(sLHS),
							sRelation[0], sRelation[1],
							FreeForm.getTable(sRHS1), FreeForm.getField(sRHS1),
							sCONTINUE);
		}
		else
		{
			o = new FilterRow(fc);
			((FilterRow)o).applyValues(	FreeForm.getTable(sLHS), FreeForm.getField(sLHS),
							sRelation[0], sRelation[1],
							sRHS1, sRHS2, sCONTINUE);
		}
		return o;
	}

	/**
	 * Groups characters into runs of one type and emits a token whenever the type changes, except
	 * after whitespace. For example, "Categories.CategoryID >= Products.CategoryID AND" gives the
	 * tokens "Categories.CategoryID", ">=", "Products.CategoryID" and "AND".
	 */
	private static Vector fetchTokens(String sClause) throws Exception
	{
		Vector vTokens = new Vector();
		String sPart = "";
		boolean bOpenQuote = false;
		int i = 0;
		int type = -1, oldType = -1;
		for(int j = 0; j<sClause.length(); j++)
		{
			char c = sClause.charAt(j);
			type = SYMBOL;
			if(c == '\'' || c == '@' || c == '#' || c == '`' || c == '"' || c == '{' || c == '}')
			{
				// The same set of characters both opens and closes a quote, so everything between
				// two of them, spaces included, stays in one token with its marks.
				bOpenQuote = !bOpenQuote;
				if(bOpenQuote == false) // Closing Quote...
				{
					sPart = sPart.concat(String.valueOf(String.valueOf(c)));
					// Typing the closing mark as ALPHA lets a following ".Column" join the same
					// token, as in "`Order Details`.ProductID".
					oldType = ALPHA;
					type = ALPHA;
					continue;
				}
				// Break and then allow IF to process...
				else if(oldType == OTHER && sPart != null && !sPart.equals(""))
				{
					vTokens.addElement(sPart.trim());
					sPart = "";
				}
			}
			if(bOpenQuote)
			{
				sPart = sPart.concat(String.valueOf(String.valueOf(c)));
				continue;
			}
			else if(c == '(')
			{
				// This only applies outside quotes. parseWhere passes the exception on, so a clause
				// containing brackets fails the whole WHERE.
				throw new RuntimeException("fetchTokens( ): Incapable of parsing brackets ( and ) in WHERE CLAUSE");
			}
			// Any character not matched below stays SYMBOL, so adjacent punctuation merges into
			// one token, as in ">=" or "<>".
			if (Character.isDigit(c))
				type = NUMBER;
			if (Character.isLetter(c) || c == '_')
				type = ALPHA;
			if (c == '.')
				type = DOT;
			if (c == '<' || c == '=' || c == '>')
				type = SYMBOL;
			if (c == '\r' || c == '\n' || c == '\t' || c == ' ')
				type = BREAK;
			// A dot takes the previous run's type, keeping "Products.CategoryID" and "1.5" whole.
			if (type == DOT)
				type = oldType;
			if (oldType != type)
			{
	            // Digits after letters stay in the word, so "Col2" is one token.
	            if (oldType == ALPHA && type == NUMBER)
	            {
	                sPart = sPart.concat(String.valueOf(String.valueOf(c)));
	                type = ALPHA;
	            }
	            else
	            {
	            	// Whitespace runs and the initial state are dropped rather than emitted.
	            	if(oldType != BREAK && oldType != -1)
	            	{
	            		vTokens.addElement(sPart.trim());
	            	}	
	                sPart = String.valueOf(c);
	            }
	            oldType = type;
			}
			else
			{
	            sPart = sPart.concat(String.valueOf(String.valueOf(c)));
			}
		}
		// Emits the final run, since no type change follows it.
		if(sPart != null && !sPart.equals(""))
		{
			vTokens.addElement(sPart.trim());
		}
		return vTokens;
	}

	// The all important returned Where Clause
	public String getWhereClause()
	{
		// Null unless Apply produced a clause; read it after the constructor returns.
		return sWhere;
	}
}

// End WhereClause...
