/*
 * Lets the user attach report parameters to each report section as query conditions and as ORDER
 * BY columns, then turns those choices back into per-section WHERE and ORDER BY text.
 * loadParameters must run first: it builds htSectionParams (section name to QueryCondition list)
 * and htSectionOrderParams (section name to macro ids), either by parsing {?ID?} placeholders out
 * of each section's query or by remapping the existing lists through a rename table. A card panel
 * shows either the Where/OrderBy tabs or a free-text editor for sections with a section query.
 * selectedParams holds the working list of the shown section and is written back to the map on
 * every edit, tab change, section change and validateAdvance. getWhereClauses and
 * getSectionOrderByClauses read the maps back out, and bFire mutes the listeners while combos are
 * filled from code.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.table.BasicTable;
import com.gardalia.erw.common.uiswing.table.CellRenderer;
import com.gardalia.erw.common.uiswing.table.CellSelectionListener;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.wznewreport.ImageList;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.EdgePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel is its own listener for the combos, buttons and tab pane, and also the renderer and
 * selection listener of the conditions table, so all user events end up in the handlers below.
 */
public class WZ_modquery_sheet4 extends JPanel implements TabValidator,ItemListener,ActionListener,CellRenderer,CellSelectionListener,ChangeListener

{

    /**
     * Order-by candidates: parameter macros not yet picked for the shown section.
     */
    private ImageList iListParamIDs =null;
    /**
     * Macros picked for ordering the shown section, in list order; copied into
     * htSectionOrderParams whenever it changes.
     */
    private ImageList iListParamSelectedIDs = null;
    JComboBox chSections = null;
    /**
     * Section name to Vector of QueryCondition; it holds both the Where tab conditions and the
     * parameters inserted in the section query editor.
     */
    Hashtable htSectionParams = null;
    /**
     * Section name to Vector of macro id strings, in the order they are to appear in ORDER BY.
     */
    Hashtable htSectionOrderParams = null;
    JButton btnAdd = null;
    JButton btnRem = null;
    JButton btnOrderAdd = null;
    JButton btnOrderRem = null;
    JButton btninsert = null;
    JButton btnremove = null;
    JComboBox chID = null;
    JComboBox chCondition = null;
    JComboBox cPrefix = null;
    JComboBox cSuffix = null;
    JComboBox chIDforSubQry = null;
    JComboBox chConditionforSubQry =null;
    /**
     * Replaced in initLayout by the CardLayout panel that holds the tab pane and the section query
     * editor.
     */
    JPanel pDefaultPanel = new JPanel();
    /**
     * Switches pDefaultPanel between the cards named "TabPanel" and "SubQuery".
     */
    CardLayout cd = null;
    JPanel pSubQuery = null;
    /**
     * Static, so one label is shared by every instance of this panel; it shows the table and
     * column of the id chosen in chIDforSubQry, and btninsert copies its text into the query.
     */
    static Label lTableColumn = new Label();
    JLabel lPrefix = null;
    JLabel lSuffix = null;
    JPanel pWhere = null;
    JPanel pOrder = null;
    JLabel lTableAndColumn = null;
    JTabbedPane tp= null;
    /**
     * Every defined parameter as ParmInfo; findParameter and the combo fills all search it, so it
     * must be set by loadParameters before any lookup.
     */
    Vector parameters = null;
    /**
     * Static list that gets each text inserted by the Insert Parameter button.
     */
    private static Vector vexistingParams = new Vector();
    JTextArea ta = null;
    JScrollPane jsp = null;
    BasicTable bt = null;
    /**
     * Name of the section whose conditions and order list are currently on screen; a section
     * switch stores the working lists under this name before moving on.
     */
    String previousSection = null;
    /**
     * Working list for the shown section; the table's row n shows element n, so rows and elements
     * must be added and removed together.
     */
    private Vector selectedParams = null;
    WZ_delimAndformats_sheet3 sheet3 = null;
    ImageListCellRenderer lstRend = new ImageListCellRenderer("table.gif");
    /**
     * While false, itemStateChanged and stateChanged do nothing, so combo edits made by code do
     * not save or reload state.
     */
    private boolean bFire = false;
    
    /**
     * The maps start empty, which makes the first loadParameters call parse the section queries
     * instead of remapping; sheet3 is kept for its text and date delimiters.
     */
    public WZ_modquery_sheet4(WZ_delimAndformats_sheet3 sheet3)

    {

    	this.sheet3 = sheet3;
    	htSectionParams = new Hashtable();
    	htSectionOrderParams = new Hashtable();
    	parameters = new Vector();
    	selectedParams = new Vector();
    	initLayout();

    }
    
    /**
     * Builds the per-section condition and order maps for the given parameters.
     * htChangedParameters maps an old parameter name to its new name. On the first call each
     * section's text is parsed for placeholders; on later calls the existing lists are carried
     * over with renamed ids replaced and deleted parameters dropped. It then refills the section
     * combo and the view with listeners muted.
     */
    public void loadParameters(Vector vparams,Hashtable htChangedParameters)

    {

    	parameters = vparams;
    	Vector vsecs = Section.getAllSections();
    	
    	// An empty map means nothing has been loaded yet, so conditions must be recovered from the
    	// section text.
    	if(htSectionParams.isEmpty())

    	{

    		// Same section query. Will be split and used
    		boolean bTemp = true;
	    	// bTemp holds the AND/OR word found after the previous condition and is declared
	    	// outside this loop, so its value carries from one section's last condition into the
	    	// next section's first.
	    	for(int n = 0; n < vsecs.size(); n++)
	    	{
	    		Section s = (Section) vsecs.elementAt(n);
	    		String sWhere = "";
	    		// A section query takes priority over the plain where clause as the text to scan.
	    		if(s.hasSectionQuery()){
	    			sWhere = s.getSectionQuery().trim();
	    		}else{
	    			sWhere = s.getWhere();
	    		}
	    		Vector v = new Vector();
	    		if(sWhere==null){
	    			sWhere = "";
	    		}
		    	for(int i = 0; i < parameters.size();i++)
	    		{
		    		
	    			// Parameters are scanned in the order of the parameters vector, not in the
	    			// order they appear in the text, so conditions are listed in that order.
	    			String ID = ((ParmInfo) parameters.elementAt(i)).getMacro().trim();
	    			if(sWhere==null){
	    				break;
	    			}else{
	    				// Placeholders are matched case-insensitively, e.g. {?x?} in the text
	    				// matches macro X.
	    				int indexID = sWhere.toUpperCase().indexOf("{?" + ID.toUpperCase() + "?}");
	    				String sOldName = null;
	    				// Not found under the current name, but the name is a rename target, so
	    				// the keys of the rename table are searched for the old name and the text
	    				// is scanned for that instead. If no key maps to ID, sOldName ends as the
	    				// last key seen.
	    				if(indexID<0&&htChangedParameters.containsValue(ID)){
	    					//didn't find parameter with new name in the query
	    					//search the old name from where it got renamed
	    					//find the id from the hashtable reverse way ...
	    					Enumeration keys = htChangedParameters.keys();
	    					while(keys.hasMoreElements()){
	    						sOldName = (String)keys.nextElement();
	    						if(ID.equalsIgnoreCase((String)htChangedParameters.get(sOldName))){
	    							//we found it ... this is the old name of the renamed parameter
	    							break;
	    						}
	    					}
	    					if(sOldName!=null){
	    						indexID = sWhere.toUpperCase().indexOf("{?" + sOldName.toUpperCase() + "?}");
	    					}
	    				}
	    				// indexID must be above zero because sStart below cuts off the one
	    				// character just before the placeholder, normally the opening value
	    				// delimiter.
	    				if(indexID > 0)
		    			{
	    			   					
	    					ParmInfo pi = findParameter(ID);
	    					if(pi != null)
			    			{
	    						// Example: in "WHERE T.A = '{?X?}'" with ' as the text delimiter
	    						// the placeholder starts at 13, so sStart is "WHERE T.A = ", which
	    						// drops the delimiter at 12.
	    						String sStart = sWhere.substring(0,indexID-1);
	    						String sEnd = "";
	    						if (sOldName==null){
	    							sEnd = sWhere.substring((indexID + String.valueOf("{?"+ID.toUpperCase()+"?}").length()),sWhere.length());
	    						}else{
	    							sEnd = sWhere.substring((indexID + String.valueOf("{?"+sOldName.toUpperCase()+"?}").length()),sWhere.length());
	    						}
	    						// Tokens are split on space and on both value delimiters, so the
	    						// operator is found even when written next to a delimiter.
	    						String sDelim = (new StringBuffer(" ").append(sheet3.getTextDelimiter()).append(sheet3.getDateDelimiter())).toString();
	    						StringTokenizer st = new StringTokenizer(sStart,sDelim);
	    						int tokens = st.countTokens();
	    						String sCond = (String)chCondition.getSelectedItem();
	    						// Skips all tokens but the last, so the last token of sStart
	    						// becomes the condition; with "WHERE T.A = " that is "=". If
	    						// sStart has no tokens, the condition shown in chCondition is
	    						// kept.
	    						for(int j1 = 1; j1 < tokens;j1++){
	    							if(st.hasMoreTokens()){
	    								st.nextToken();
	    							}else{
	    								break;
	    							}
	    						}
	    						if(st.hasMoreTokens()){
	    							sCond = st.nextToken();
	    						}
	    						// Rebuilds the condition as text, e.g. table T, column A,
	    						// condition "=" and a text parameter X give "T.A = 'X'" with the
	    						// placeholder and delimiters around X; the result is stored on the
	    						// parameter as its query text.
	    						String addText = pi.getTable() +
								"." +
								pi.getColumn() +
								" " +
								sCond + " ";
	    						
	    						//add delimiters before param name
	    						addText = addText + ((pi.getType() == ParmInfo.P_TEXT)?sheet3.getTextDelimiter():
									((pi.getType()==ParmInfo.P_DATE)||(pi.getType()==ParmInfo.P_TIME)||(pi.getType()==ParmInfo.P_DATETIME))?sheet3.getDateDelimiter():"");
	    						addText = addText + "{?";
						    			addText = addText + pi.getMacro();
								//add delimiters after param name
						    	addText = addText + "?}" + ((pi.getType() == ParmInfo.P_TEXT)?sheet3.getTextDelimiter():
									((pi.getType()==ParmInfo.P_DATE)||(pi.getType()==ParmInfo.P_TIME)||(pi.getType()==ParmInfo.P_DATETIME))?sheet3.getDateDelimiter():"");
		    						// Stores the rebuilt text on the parameter as its query text;
		    						// the Remove Parameter handler later searches the query for
		    						// this query text.
		    						pi.setQryText(addText);
		    				QueryCondition qc = new QueryCondition(
									pi.getMacro(),
									pi.getDescription(),
									sCond,
									pi.getTable(),
									pi.getColumn());
									// isAnd on a condition describes the connector placed before
									// it: it comes from the word after the previous condition and
									// is true for the first one found.
									qc.setAnd(bTemp);
									v.addElement(qc);
									
			    				// The first token after the placeholder, with delimiters ignored,
			    				// decides the connector of the next condition; any token other
			    				// than OR, or no token at all, counts as AND.
			    				st = new StringTokenizer(sEnd,sDelim);
			    				String sAnd = "AND";
			    				//when user rejects one of the macros, the <and/>,<or/>
			    				//value will not be there ....
			    				if(st.hasMoreTokens()){
			    					sAnd = st.nextToken();
			    				} 
			    				if (sAnd.trim().equalsIgnoreCase("OR"))
			    				{
									bTemp = false;
								} else 
								{
									bTemp = true;
								}
			    				
			    		}
			    				
		    			}
		    		}
				
    			
	    		}
	    	// Every section gets an entry, even with no conditions, and starts with an empty order
	    	// list.
	    	htSectionParams.put(((Section) vsecs.elementAt(n)).getName(),
						v);
	    		htSectionOrderParams.put(
							((Section) vsecs
									.elementAt(n))
									.getName(),
							new Vector());
	    	}

    	}

    	else

    	{

    			// Keeps the old maps and builds new ones, so a parameter that no longer exists
    			// simply does not get copied.
    			Hashtable hTempWhere = htSectionParams;

    			htSectionParams = new Hashtable();

    			Hashtable hTempOrder = htSectionOrderParams;

    			htSectionOrderParams = new Hashtable();

    			for(int n = 0; n < vsecs.size(); n++)

    			{

    				Vector vTempWhere = (Vector) hTempWhere.get(((Section) vsecs.elementAt(n)).getName());

    				Vector vTempNewWhere = new Vector();

    				for(int n1 = 0; n1 < vTempWhere.size();n1++)

    				{

    					// The rename table maps old name to new, so a stored id that was renamed
    					// is replaced by its new name before the lookup.
    					String ID = ((QueryCondition) vTempWhere.elementAt(n1)).getId();
    					String sOldName = null;
	    				if(htChangedParameters.containsKey(ID)){
	    					ID = (String)htChangedParameters.get(ID);
	    				}

    					// The condition is rebuilt from the current parameter so its description,
    					// table and column follow any edit, while the chosen condition and AND/OR
    					// setting are carried over.
    					ParmInfo pi = findParameter(ID);
    					if(pi!=null){
    						QueryCondition q = new QueryCondition(pi.getMacro(),pi.getDescription(),((QueryCondition) vTempWhere.elementAt(n1)).getCond(),pi.getTable(),pi.getColumn());
	    					q.setAnd(((QueryCondition) vTempWhere.elementAt(n1)).isAnd());
	    					vTempNewWhere.addElement(q);
    					}
    				}

    				htSectionParams.put(((Section) vsecs.elementAt(n)).getName(),
							vTempNewWhere);

    				// Order ids are looked up as stored, without the rename table, and kept under
    				// the parameter's current macro spelling.
    				Vector vTempOrder = (Vector) hTempOrder.get(((Section) vsecs.elementAt(n)).getName());

    				Vector vTempNewOrder = new Vector();

    				for(int n2 = 0; n2 < vTempOrder.size();n2++)

    				{

    					String ID = (String) vTempOrder.elementAt(n2);

    					ParmInfo pi = findParameter(ID);
    					if(pi!=null){
    						vTempNewOrder.addElement(pi.getMacro());
    					}

    				}
    				htSectionOrderParams.put(((Section) vsecs.elementAt(n)).getName(),vTempNewOrder);

    			}

    	}


    	// refreshSectionList ends with bFire set to true, so it is cleared again before each later
    	// step; the listeners are enabled only after the view is rebuilt.
    	bFire = false;

    	refreshSectionList();

    	bFire = false;

    	// Recorded so the first section switch stores selectedParams under the section that was
    	// actually shown.
    	previousSection = (String) chSections.getSelectedItem();

    	bFire = false;

    	refreshSectionView();

    	bFire = true;

    }
    
    /**
     * Lays out the section combo on top and below it a card panel that shows either the
     * Where/OrderBy tab pane or the section query editor; refreshSectionList and the section combo
     * handler choose the card.
     */
    private void initLayout()

    {

       GridBagLayout	gridbag;

       GridBagConstraints c;

       // This will be used to lay out the whole panel

       gridbag = new GridBagLayout();

       c = new GridBagConstraints();

       this.setLayout(gridbag);

       JLabel lTemp = new JLabel(
						"Select the Section you wish to add parameters to:");

       c.insets = new Insets(5,5,5,5);

		c.fill = GridBagConstraints.NONE;

		c.gridwidth = GridBagConstraints.RELATIVE;

		gridbag.setConstraints(lTemp, c);

		this.add(lTemp);

		chSections = new JComboBox();

		chSections.addItemListener(this);

		c.fill = GridBagConstraints.HORIZONTAL;

		c.weightx = 1.0;

		c.gridwidth = GridBagConstraints.REMAINDER;

		gridbag.setConstraints(chSections, c);

		this.add(chSections);

		tp = new JTabbedPane();

		tp.addChangeListener(this);

		fillWhereTab();

		tp.addTab("Where", null, pWhere);

		fillOrderByTab();

		tp.addTab("OrderBy", null, pOrder);

		c.fill = GridBagConstraints.BOTH;

		c.weightx = 1.0;

		c.weighty = 1.0;

		c.gridwidth = GridBagConstraints.REMAINDER;

		c.insets = new Insets(10,10,10,10);

		addInSubQry();

		// pSubQuery is added to pDefaultPanel below as well; Swing removes a component from its
		// old parent when it is added to a new one, so it ends up only in the card panel.
		this.add(pSubQuery);

		cd = new CardLayout();

		pDefaultPanel = new JPanel(cd);

		// The card names used by cd.show are registered here; the BorderLayout.NORTH constraint
		// passed to add is just the string "North", which CardLayout takes as one more card name.
		cd.addLayoutComponent(tp, "TabPanel");

		pDefaultPanel.add(tp,BorderLayout.NORTH);

		cd.addLayoutComponent(pSubQuery, "SubQuery");

		pDefaultPanel.add(pSubQuery,BorderLayout.NORTH);

		gridbag.setConstraints(pDefaultPanel, c);

		this.add(pDefaultPanel);

    }

    /**
     * Builds the Where tab: row 1 holds the table.column label, the condition choice and the
     * parameter choice, row 2 the Add and Remove buttons, row 3 the table that lists the section's
     * conditions.
     */
    private void fillWhereTab()

    {

       GridBagLayout	gridbag;

       GridBagConstraints c;

       // This will be used to lay out the whole panel

       c = new GridBagConstraints();

       c.insets = new Insets(5,5,5,5);

       // This will be used to lay out the description panel

       pWhere = new JPanel();

       gridbag = new GridBagLayout();

       pWhere.setLayout(gridbag);

       lTableAndColumn = new JLabel("TableName.ColumnName"); //$NON-NLS-1$

       c.fill = GridBagConstraints.HORIZONTAL;

       c.gridx = 0;

       c.gridy = 1;

       c.gridwidth = 1;

       c.weightx = 1.0;

       gridbag.setConstraints(lTableAndColumn, c);

       pWhere.add(lTableAndColumn);

       // Its texts are stored as the condition of new QueryCondition entries made by the Add
       // button.
       chCondition = new JComboBox();

       chCondition.addItem("Is Equal To"); //$NON-NLS-1$

       chCondition.addItem("Is Not Equal To"); //$NON-NLS-1$

       chCondition.addItem("Is Less Than"); //$NON-NLS-1$

       chCondition.addItem("Is Greater Than"); //$NON-NLS-1$

       chCondition.addItem("Is Less Than Equal To"); //$NON-NLS-1$

       chCondition.addItem("Is Greater Than Equal To"); //$NON-NLS-1$

       c.fill = GridBagConstraints.HORIZONTAL;

       c.gridx = 1;

       c.gridwidth = 2;

       c.weightx = 1.0;

       gridbag.setConstraints(chCondition, c);

       pWhere.add(chCondition);

       // Holds only the ids not yet used by the shown section; Add takes the chosen id out and
       // Remove puts it back.
       chID = new JComboBox();

       chID.addItemListener(this);

       c.fill = GridBagConstraints.NONE;

       c.gridx = 3;

       c.gridwidth = 2;

       gridbag.setConstraints(chID, c);

       pWhere.add(chID);

       // The same GridBagLayout object lays out the button panel too; it keeps constraints per
       // component, so sharing it is allowed.
       JPanel p = new JPanel(gridbag);

		btnAdd = new JButton(" Add ");

       btnAdd.addActionListener(this);

		btnRem = new JButton("Remove");

       btnRem.addActionListener(this);

       c.fill = GridBagConstraints.HORIZONTAL;

       c.gridx = 0;

       c.gridy = 0;

       c.weightx = 0.5;

       c.gridwidth = GridBagConstraints.RELATIVE;

       gridbag.setConstraints(btnAdd, c);

       p.add(btnAdd);

       c.gridx = 1;

       c.gridwidth = GridBagConstraints.REMAINDER;

       gridbag.setConstraints(btnRem, c);

       p.add(btnRem);

       c.gridx = 0;

       c.gridy = 2;

       c.weightx = 1.0;

       c.gridwidth = 2;

       gridbag.setConstraints(p, c);

       pWhere.add(p);

       // Columns are And/Or, Description and Condition; getCellText supplies their text from
       // selectedParams.
       bt = new BasicTable();

   	   bt.addColumn("And/Or",50);

   	   bt.addColumn("Description",300);

	   bt.addColumn("Condition",300);

	   bt.addCellSelectionListener(this);

	   bt.setCellRenderer(this);

	   c.fill = GridBagConstraints.BOTH;

	   c.weightx = 1.0;

	   c.weighty = 1.0;

       c.gridx = 0;

       c.gridy = 3;

       c.gridwidth = 5;

       gridbag.setConstraints(bt, c);

       pWhere.add(bt);

    }

   /**
    * Builds the section query editor: a row to pick condition and parameter, prefix and suffix
    * connector choices, Insert and Remove buttons, and the text area with the query. One
    * GridBagLayout serves all its inner panels.
    */
   public void addInSubQry()
   {
	   GridBagLayout	gridbag = new GridBagLayout();

	   GridBagConstraints c = new GridBagConstraints();

	   c.insets = new Insets(4,4,4,4);

       pSubQuery = new JPanel();

       pSubQuery.setLayout(gridbag);

       JPanel pCond = new JPanel();

	   pCond.setLayout(gridbag);

	   lTableColumn.setText("TableName.ColumnName"); //$NON-NLS-1$

	   c.fill = GridBagConstraints.HORIZONTAL;

	   c.gridx = 0;

	   c.gridy = 0;

	   c.gridwidth = 1;

	   c.weightx = 1.0;

	   gridbag.setConstraints(lTableColumn, c);

	   pCond.add(lTableColumn);

	   // These texts must match the ones the Insert Parameter handler turns into operators, or no
	   // operator is written.
	   chConditionforSubQry = new JComboBox();

       chConditionforSubQry.addItem("Is Equal To"); //$NON-NLS-1$

       chConditionforSubQry.addItem("Is Not Equal To"); //$NON-NLS-1$

       chConditionforSubQry.addItem("Is Less Than"); //$NON-NLS-1$

       chConditionforSubQry.addItem("Is Greater Than"); //$NON-NLS-1$

       chConditionforSubQry.addItem("Is Less Than Equal To"); //$NON-NLS-1$

       chConditionforSubQry.addItem("Is Greater Than Equal To"); //$NON-NLS-1$

       c.fill = GridBagConstraints.HORIZONTAL;

       c.gridx = 1;

       c.gridwidth = 1;

       c.weightx = 1.0;

       gridbag.setConstraints(chConditionforSubQry, c);

       pCond.add(chConditionforSubQry);

	   chIDforSubQry = new JComboBox();

       chIDforSubQry.addItemListener(this);

       c.fill = GridBagConstraints.HORIZONTAL;

       c.gridx = 2;

       c.gridwidth = 1;

       gridbag.setConstraints(chIDforSubQry, c);

       pCond.add(chIDforSubQry);

       JPanel pPrefix = new JPanel();

       pPrefix.setLayout(gridbag);

       lPrefix = new JLabel("PREFIX");

       c.fill = GridBagConstraints.HORIZONTAL;

	   c.gridx = 0;

	   c.gridy = 0;

	   c.gridwidth = 1;

	   gridbag.setConstraints(lPrefix, c);

	   pPrefix.add(lPrefix);

	   // Word written before the inserted condition; the empty entry inserts nothing but spaces.
	   cPrefix = new JComboBox();

	   cPrefix.addItem("");

	   cPrefix.addItem("AND");

	   cPrefix.addItem("OR");

	   cPrefix.addItem("WHERE");

	   cPrefix.addItemListener(this);

	   c.fill = GridBagConstraints.HORIZONTAL;

	   c.gridx = 1;

	   c.gridwidth = 1;

	   gridbag.setConstraints(cPrefix, c);

	   pPrefix.add(cPrefix);

	   c.gridx = 0;

	   c.gridy = 1;

	   c.gridwidth = 1;

	   gridbag.setConstraints(pPrefix, c);

	   pCond.add(pPrefix);

	   JPanel pSuffix = new JPanel();

	   pSuffix.setLayout(gridbag);

	   lSuffix = new JLabel("SUFFIX");

	   c.fill = GridBagConstraints.HORIZONTAL;

	   c.gridx = 0;

	   c.gridy = 0;

	   c.weightx = 1.0;

	   c.gridwidth = 1;

	   gridbag.setConstraints(lSuffix, c);

	   pSuffix.add(lSuffix);

	   // Word written after the inserted condition; AND is first, so it is the default.
	   cSuffix = new JComboBox();

	   cSuffix.addItem("AND");

	   cSuffix.addItem("OR");

	   cSuffix.addItem("");

	   cSuffix.addItemListener(this);

	   c.fill = GridBagConstraints.HORIZONTAL;

	   c.gridx = 1;

	   c.weightx = 1.0;

	   c.gridwidth = 1;

	   gridbag.setConstraints(cSuffix, c);

	   pSuffix.add(cSuffix);

	   c.gridx = 1;

	   c.gridy = 1;

	   c.gridwidth = 1;

	   gridbag.setConstraints(pSuffix, c);

	   pCond.add(pSuffix);

	   c.fill = GridBagConstraints.HORIZONTAL;

	   c.gridx = 0;

	   c.gridy = 1;

	   c.gridwidth = 3;

	   c.gridheight = 2;

	   // The condition row panel is wrapped in an EdgePanel with an empty title before it is
	   // placed.
	   EdgePanel panel = ESLStaticFuncs.AlignPanel(pCond,""); //$NON-NLS-1$

	   gridbag.setConstraints(panel, c);

	   pSubQuery.add(panel);

	   JPanel pParams = new JPanel();

       pParams.setLayout(gridbag);

       btninsert = new JButton("  Insert Parameter  ");

       btninsert.addActionListener(this);

       c.fill = GridBagConstraints.NONE;

       c.anchor = GridBagConstraints.WEST;

	   c.gridx = 0;

	   c.gridy = 0;

	   c.weightx = 1.0;

	   c.gridwidth = 1;

	   gridbag.setConstraints(btninsert, c);

	   pParams.add(btninsert);

	   btnremove = new JButton("  Remove Parameter  ");

       btnremove.addActionListener(this);

       c.anchor = GridBagConstraints.EAST;

	   c.gridx = 3;

	   c.weightx = 1.0;

	   c.gridwidth = 1;

	   gridbag.setConstraints(btnremove, c);

	   pParams.add(btnremove);

	   c.fill = GridBagConstraints.HORIZONTAL;

	   c.gridx = 0;

	   c.gridy = 3;

	   c.gridwidth = 3;

	   c.gridheight = 1;

	   EdgePanel panel1 = ESLStaticFuncs.AlignPanel(pParams,""); //$NON-NLS-1$

	   gridbag.setConstraints(panel1, c);

	   pSubQuery.add(panel1);

	   // Shows the section query; inserts go in at the caret and removals work on the text around
	   // the caret.
	   ta = new JTextArea("",11,11);

	   jsp = new JScrollPane(ta, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

       c.fill = GridBagConstraints.BOTH;

       c.gridx = 0;

       c.gridy = 4;

       c.weightx = 1.0;

       c.weighty = 1.0;

       c.gridwidth = 4;

       c.gridheight = 4;

       gridbag.setConstraints(jsp, c);

       pSubQuery.add(jsp);

}

	/**
	 * Builds the OrderBy tab: the available macros on the left, the chosen ones on the right, and
	 * the two move buttons between them; both lists allow picking more than one entry.
	 */
	private void fillOrderByTab()
	{

		GridBagLayout gridbag;

		GridBagConstraints c;

		c = new GridBagConstraints();

		c.insets = new Insets(5,5,5,5);

		pOrder = new JPanel();

		gridbag = new GridBagLayout();

		pOrder.setLayout(gridbag);

		// The panel registers as action listener of both lists, but actionPerformed only reacts to
		// the buttons.
		iListParamIDs = new ImageList();

		iListParamIDs.addActionListener(this);

		iListParamIDs.setMultipleSelection(true);

		iListParamIDs.setAutoRefresh(true);

		c.fill = GridBagConstraints.BOTH;

		c.gridx = 0;

		c.gridy = 1;

		c.weightx = 2.0;

		c.weighty = 1.0;

		c.gridwidth = 2;

		c.gridheight = 4;

		gridbag.setConstraints(iListParamIDs, c);

		pOrder.add(iListParamIDs);

		JPanel pButtons = new JPanel(gridbag);

		btnOrderAdd = new JButton("Add >");

		btnOrderAdd.addActionListener(this);

		c.gridx = 0;

		c.gridy = 1;

		c.weightx = 1.0;

		c.weighty = 0.0;

		c.gridwidth = 1;

		c.gridheight = 1;

		c.fill = GridBagConstraints.HORIZONTAL;

		gridbag.setConstraints(btnOrderAdd, c);

		pButtons.add(btnOrderAdd);

		btnOrderRem = new JButton("< Remove");

		btnOrderRem.addActionListener(this);

		c.weighty = 0.0;

		c.gridy = 3;

		gridbag.setConstraints(btnOrderRem, c);

		pButtons.add(btnOrderRem);

		c.gridx = 3;

		c.gridy = 2;

		c.weightx = 1.0;

		c.weighty = 1.0;

		c.gridwidth = 1;

		c.gridheight = 2;

		c.fill = GridBagConstraints.HORIZONTAL;

		gridbag.setConstraints(pButtons, c);

		pOrder.add(pButtons);

		iListParamSelectedIDs = new ImageList();

		iListParamSelectedIDs.addActionListener(this);

		iListParamSelectedIDs.setMultipleSelection(true);

		iListParamSelectedIDs.setAutoRefresh(true);

		c.fill = GridBagConstraints.BOTH;

		c.gridx = 4;

		c.gridy = 1;

		c.gridwidth = 2;

		c.gridheight = 4;

		c.weightx = 2.0;

		c.weighty = 1.0;

		gridbag.setConstraints(iListParamSelectedIDs, c);

		pOrder.add(iListParamSelectedIDs);

	}

	/**
	 * Refills the section combo from the keys of htSectionParams, selects the first entry, and
	 * shows the editor card if that section has a section query, else the tab card. It ends with
	 * bFire true.
	 */
	private void refreshSectionList()

	{

		Enumeration e = htSectionParams.keys();

		// Items are removed with bFire false so the selection changes do not run the section
		// switch code.
		if(chSections.getItemCount() != 0)
		{
			bFire = false;
			chSections.removeAllItems();
			bFire = true;	
		}

		// Each name is added with bFire false for the same reason; the first added item becomes
		// selected and would fire an item event.
		while(e.hasMoreElements())
		{
			String sName = (String) e.nextElement();

				bFire = false;
				chSections.addItem(sName);
				bFire = true;
		}

		bFire = false;
		// setSelectedIndex(0) needs at least one section in htSectionParams, since JComboBox
		// rejects an out-of-range index. Sections appear in Hashtable enumeration order, not in
		// the order of Section.getAllSections().
		chSections.setSelectedIndex(0);

		//FOR CHECKING THE SECTION QUERY
		String st = (String) chSections.getSelectedItem();
		Section s =  Section.findSectionByName(st);
    	if(s.hasSectionQuery()){
    		st = s.getSectionQuery().trim();
    		
    		String sText = "";
    		String temp = "";
    		// Splits on spaces only and joins the tokens with one space, so runs of spaces
    		// collapse and a trailing space is added; tabs or newlines inside a token stay.
    		// Example: "SELECT  A\nFROM T" becomes "SELECT A\nFROM T ".
    		StringTokenizer stn = new StringTokenizer(st," ",false);
    		while (stn.hasMoreTokens()) {
    			temp = stn.nextToken();
    			if(!temp.equals("") && !temp.equals("\t") && !temp.equals("\n") ){
    				sText = sText.concat(temp+" ");
    				
    			}
    			
    			temp = "";
    		}
    		
    		// This is the only place that collapses spaces; a later section switch puts the
    		// trimmed query into the text area unchanged.
    		ta.setText(sText);
    		cd.show(pDefaultPanel, "SubQuery");
    	}else {
    		cd.show(pDefaultPanel, "TabPanel");
    	}
    	bFire = true;
    	

	}

	/**
	 * Rebuilds the visible tab for the selected section. On the OrderBy tab it fills the chosen
	 * list from the stored order and the other list with all remaining macros. On the Where tab it
	 * makes a new selectedParams from the stored conditions, refills the table, and fills both
	 * parameter combos with ids the section does not use yet.
	 */
	public void refreshSectionView()

	{
		Vector vParams = (Vector) htSectionParams.get((String) chSections.getSelectedItem());

		// Index 1 is the OrderBy tab, as added in initLayout.
		if(tp.getSelectedIndex() == 1)

		{

			Vector vOrderParams = (Vector) htSectionOrderParams.get((String) chSections.getSelectedItem());

			// cleanup on iListParamSelectedIDs and iListParamIDs
			iListParamSelectedIDs.removeAllElements();
			iListParamIDs.removeAllElements();

				// The chosen list is filled first so alreadyExists can keep the same macro out of
				// the available list.
				for(int i = 0; i < vOrderParams.size(); i++)

				{

					iListParamSelectedIDs.addEntry((String) vOrderParams.elementAt(i),"reddot.gif");

				}

				iListParamSelectedIDs.refreshList();

			/* Now add all the parameters which are not yet selected for ordering */
			for(int n = 0; n < parameters.size(); n++)

			{

				String id = ((ParmInfo) parameters.elementAt(n)).getMacro();

				if(!iListParamSelectedIDs.alreadyExists(id))

				{

					iListParamIDs.addEntry(id,"reddot.gif");

				}

			}

			iListParamIDs.refreshList();

		} else

		{

			// In other case clean up the table and the combo box

			bt.deleteAllRows();

			bt.removeComponentFromTable();

			// A new Vector with the same QueryCondition objects: toggling And/Or changes the
			// stored entries at once, while adding or removing reaches htSectionParams only when
			// selectedParams is put back into it.
			selectedParams = new Vector();

			// Both combos are emptied together with bFire false, since removing items changes
			// their selection.
			if(chSections.getItemCount() != 0 && (chID.getItemCount() != 0 || chIDforSubQry.getItemCount() != 0))
			{
				bFire = false;
				chID.removeAllItems();
				chIDforSubQry.removeAllItems();
				bFire = true;
			}
			for(int n = 0; n < parameters.size();n++)
			{

				String id = ((ParmInfo) parameters.elementAt(n)).getMacro();

				// Ids are compared case-insensitively, so a condition stored as "x" hides macro
				// "X" from both combos.
				if(!containsParamId(vParams, id))
				{
					bFire = false;
					chID.addItem(id);
					chIDforSubQry.addItem(id);
					bFire = true;

				}
			}

			// One table row per condition, in list order, because getCellText reads selectedParams
			// by row index.
			for(int n = 0; n < vParams.size();n++)

			{

				selectedParams.addElement((QueryCondition)vParams.elementAt(n));

				bt.addRow();

			}

			// Both combos got the same ids in the same order, so the first id of chID also heads
			// chIDforSubQry and one lookup sets both labels.
			if(chID.getSelectedIndex() >= 0 || chIDforSubQry.getSelectedIndex()>=0)

			{

				ParmInfo pi = findParameter((String) chID.getSelectedItem());

				String sTableAndColumn = pi.getTable();

				sTableAndColumn = sTableAndColumn.concat("." + pi.getColumn());

				lTableAndColumn.setText(sTableAndColumn);

				lTableColumn.setText(sTableAndColumn);

			}
		}
	}

	/**
	 * Filled by the last getWhereClauses call; null until that method has run once.
	 */
	public Vector getUsedParameters()
	{
		return usedMacros;
	}
	
	/**
	 * Rebuilt by each getWhereClauses call with every macro its output uses, without duplicates.
	 */
	private Vector usedMacros = null;
	
	/**
	 * Produces section name to WHERE text for every section in htSectionParams whose name matches
	 * a defined section, ignoring case. Sections with a section query give the query text itself;
	 * others give their where clause with the chosen conditions merged in and the rest appended.
	 * It also refills usedMacros, so getUsedParameters is only current after this call.
	 */
	public Hashtable getWhereClauses()

	{

		Hashtable htWhere = new Hashtable();

		Vector vSecs = Section.getAllSections();
		
		usedMacros = new Vector();
		
		Enumeration e = htSectionParams.keys();

		while(e.hasMoreElements())

		{
			String sectionName = (String) e.nextElement();

			// The key is matched case-insensitively against each defined section, but the result
			// is stored under the section's own name.
			for(int n = 0; n < vSecs.size(); n++)

			{
				Section s = (Section) vSecs.elementAt(n);
				if(sectionName.equalsIgnoreCase(s.getName()))

				{

					Vector v = (Vector) htSectionParams.get(sectionName);

					 boolean addConditions = false;

					String sWhere = new String("");

					// For a section query the conditions are not written into the text; they were
					// inserted into it by hand, so only their macros are recorded.
					if(s.hasSectionQuery())

					{

						String sOldWhere = new String("");

						// Entries whose parameter no longer exists are skipped.
						for(int m = 0; m < v.size(); m++)

						{

							QueryCondition qc = (QueryCondition) v.elementAt(m);

							ParmInfo pi = findParameter(qc.getId());

							if(pi == null)

							continue;

							if(!usedMacros.contains(pi.getMacro()))

							usedMacros.addElement(pi.getMacro());

						}

						// One text area serves every section, so only the section shown in it takes
						// its current text; other sections keep their stored section query. Used
						// macros are still collected from that section's entries.
						if(sectionName.equals(chSections.getSelectedItem()))
							sWhere = ta.getText();
						else
							sWhere = s.getSectionQuery().trim();

					}

					else

					{

						// Look for old where clause

						sWhere = s.getWhere();

						// A non-empty where clause is kept and reparsed, so later conditions must
						// be joined with AND/OR; with no clause the first appended condition is
						// written without a connector. Example: clause "T.A = 1" and one AND
						// condition on macro X for T.B give "T.A = 1", a newline, then " and T.B"
						// with the condition text, the delimited {?X?} and a newline.
						if(sWhere != null && sWhere.trim().length() > 0)

						{

							// Loop thru all parameters and find their positions. This is done because
							// users might not change the where clause
							// If the where clause is changed, then we do not have much option than
							// to dump all the parameters at the end

							sWhere = parseWhereClause(v,sWhere);// Attempt parsing the where clause

							addConditions = true;

							// The newline keeps the appended conditions on their own lines.
							sWhere = sWhere.concat("\n");

						}

						else

						{

							sWhere = "";

							addConditions = false;

						}

						// Append any other remaining conditions not parsed in the above if statement

						sWhere = sWhere.concat(formParameterizedString(v,addConditions,sWhere));

					}

					htWhere.put(s.getName(), sWhere);

					break;

				}

			}

		}

		return htWhere;

	}

	// Searches and replaces old parameters in the where clause

	private String parseWhereClause(Vector v,String s)

	{

		// Each condition whose placeholder is in the text has its column and operator rewritten
		// from the parameter and the condition. Each pass works on the text left by the previous
		// one, and a condition whose placeholder is missing leaves the text unchanged.
		String sWhere = s;

		for(int m = 0; m < v.size(); m++)

		{

			QueryCondition qc = (QueryCondition) v.elementAt(m);

			ParmInfo pi = findParameter(qc.getId());

			if(pi != null)

			{

				String ID = pi.getMacro().trim();

				// Case-insensitive search; as in loadParameters a placeholder at position 0 is not
				// matched because the character before it is cut off.
				int indexId = sWhere.toUpperCase().indexOf(("{?" + ID.toUpperCase() + "?}"));

				if(indexId > 0)

				{

					// The character just before the placeholder, normally the opening delimiter,
					// is dropped here.
					String sStart = sWhere.substring(0,indexId - 1);

					String sEnd = sWhere.substring(indexId + String.valueOf("{?" + ID.toUpperCase() + "?}").length(),sWhere.length());

					String sTextDeliminator = " ";

					StringTokenizer st = new StringTokenizer(sStart,sTextDeliminator);

					String sNewWhere = "";

					// The last two space-separated tokens are taken to be the old column and
					// operator and are left out. Example: "T.A = 1 AND T.B = " has 6 tokens, so
					// the first 4 give "T.A = 1 AND ". With fewer than two tokens the loop does
					// not run.
					int nTokens = st.countTokens() - 2;

						for(int i = 0; i < nTokens;i++)

						sNewWhere = sNewWhere.concat(st.nextToken() + " ");

					// The condition text follows the column after one space and runs straight into
					// the opening delimiter, e.g. "T.B" + " " + condition + "'{?X?}'".
					sNewWhere = sNewWhere.concat(pi.getTable() + "." +

											  pi.getColumn() + " " +

											  qc.getCond());

					sNewWhere = sNewWhere.concat(

												 ((pi.getType() == ParmInfo.P_TEXT)?sheet3.getTextDelimiter():

												 ((pi.getType()==ParmInfo.P_DATE)||(pi.getType()==ParmInfo.P_TIME)||(pi.getType()==ParmInfo.P_DATETIME))?sheet3.getDateDelimiter():"") +

												 "{?" +

												 pi.getMacro() +

												 "?}");

					// Adds the closing delimiter and a newline; the newline is removed again by
					// the trim when the text is joined below.
					sNewWhere = sNewWhere.concat(

												 ((pi.getType() == ParmInfo.P_TEXT)?sheet3.getTextDelimiter():

												 ((pi.getType()==ParmInfo.P_DATE)||(pi.getType()==ParmInfo.P_TIME)||(pi.getType()==ParmInfo.P_DATETIME))?sheet3.getDateDelimiter():"") +

												 "\n");

					// The closing delimiter after the old placeholder is still at the front of
					// sEnd and is removed here, since a new one was written above.
					sEnd = sEnd.trim();

					String sAndOr = "";

					if(sEnd.length() > 0)

					{

						// The else belongs to the inner if: when sEnd starts with either
						// delimiter, one character is cut off, and a sEnd of only that character
						// becomes empty.
						if(sEnd.startsWith(sheet3.getTextDelimiter()) || sEnd.startsWith(sheet3.getDateDelimiter()))

						if(sEnd.length() > 1)

						sEnd = sEnd.substring(1,sEnd.length());

						else

						sEnd = "";

					}

					// Example: "T.A = 1 AND T.B = '{?X?}' OR T.C = 2" becomes the rebuilt front,
					// one space, then "OR T.C = 2".
					sWhere = sNewWhere.trim() + " " + sEnd.trim();

				}

			}

		}

		return sWhere;

	}

	/**
	 * Produces section name to ORDER BY text for each stored section that matches a defined
	 * section, ignoring case. The section's own ORDER BY comes first, followed by the chosen
	 * columns not already in it, comma-separated and in the chosen order.
	 */
	public Hashtable getSectionOrderByClauses()
	{

		Enumeration e = htSectionOrderParams.keys();

		Hashtable htOrder = new Hashtable();

		Vector vSecs =Section.getAllSections();

		while(e.hasMoreElements())

		{
			String sectionName = (String) e.nextElement();

			Vector vOrderParams = (Vector) htSectionOrderParams.get(sectionName);

			for(int n = 0; n < vSecs.size(); n++)

			{
				Section s = (Section) vSecs.elementAt(n);

				String sOrder = "";
				if(sectionName.equalsIgnoreCase(s.getName()))

				{

					// existing order by clause of the section; the columns chosen by the user are appended to it
					String sTemp =s.getOrder();

					// Each id is looked up in the current parameters to get its table and column.
					for(int n1 = 0; n1 < vOrderParams.size(); n1++)

					{

						String id = (String) vOrderParams.elementAt(n1);

						ParmInfo pi = findParameter(id);

						String sTableAndColumn = pi.getTable() + "." + pi.getColumn();
						// check whether the column the user has selected is already in the section's order by clause
						if(sTemp!= null)
						{
							// Each entry of the existing clause is compared by its first word, so
							// only a column already listed is not added. Example: existing "T.A"
							// with T.A and T.B chosen gives "T.A,T.B".
							if(!orderContains(sTemp, sTableAndColumn))
							{
								// only columns not yet in the order by clause get added
								sOrder = sOrder.concat(sTableAndColumn + ",");
							}
						}
						else
						{ // no order by clause in the section, so add all of them
							sOrder = sOrder.concat(sTableAndColumn + ",");
						}
					}

					// Removes the trailing comma, e.g. "T.A,T.B," becomes "T.A,T.B".
					if(sOrder.length() > 0)

					sOrder = sOrder.substring(0,sOrder.length() - 1);

					// A null or empty existing clause leaves just the chosen columns; with
					// neither, the section maps to an empty string.
					if(sTemp!= null && sTemp.length() >0 )
					{
						if(sOrder.length() > 0)
						{
							sOrder = sTemp + "," + sOrder;
						}
						else
						{
							sOrder = sTemp;
						}
					}
					htOrder.put(s.getName(), sOrder);

					break;

				}

			}

		}

		return htOrder;

	}

	/**
	 * True when the first word of any comma-separated entry equals the column exactly, so "T.A
	 * DESC" matches "T.A" but "t.a" does not.
	 */
	private boolean orderContains(String sOrder, String sTableAndColumn)
	{
		StringTokenizer st = new StringTokenizer(sOrder, ",");
		while(st.hasMoreTokens())
		{
			// A tokenizer with default delimiters splits on spaces, tabs and line breaks, so the
			// sort direction after the column is ignored.
			StringTokenizer item = new StringTokenizer(st.nextToken());
			if(item.hasMoreTokens() && item.nextToken().equals(sTableAndColumn))
				return true;
		}
		return false;
	}

	/**
	 * Removes the first condition with the given id, ignoring case, and stores the list under the
	 * shown section.
	 */
	private void removeSelectedParam(String id)
	{
		for(int n = 0; n < selectedParams.size(); n++)
		{
			if(((QueryCondition) selectedParams.elementAt(n)).getId().equalsIgnoreCase(id))
			{
				selectedParams.removeElementAt(n);
				break;
			}
		}
		// Storing here also puts selectedParams back into the map when it was not already the
		// stored list.
		htSectionParams.put((String) chSections.getSelectedItem(),selectedParams);
	}

	/**
	 * True only for space, tab, carriage return and line feed.
	 */
	private boolean isWhiteSpace(char ch)

	{

		if(ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n')

		return true;

		return false;

	}

	/**
	 * Builds the text for conditions whose placeholder is not yet in sWhere, one per line, and
	 * adds each parameter's macro to usedMacros. addConditions decides whether the first appended
	 * condition gets a leading and/or; it is true for every one after that.
	 */
	private String formParameterizedString(Vector v,boolean addConditions,String sWhere)

	{

		String newWhere = new String("");

		for(int m = 0; m < v.size(); m++)

		{

			QueryCondition qc = (QueryCondition) v.elementAt(m);

			ParmInfo pi = findParameter(qc.getId());

			if(pi != null)

			{

				if(!usedMacros.contains(pi.getMacro()))

				usedMacros.addElement(pi.getMacro());

				String ID = pi.getMacro().trim();

				// Matched case-insensitively against the text that parseWhereClause produced, so
				// conditions already present are not added twice.
				int indexId = sWhere.toUpperCase().indexOf(("{?" + ID.toUpperCase() + "?}"));

				if(indexId < 0) // Add this only if there does not exist one in the original where clause

				{

					// The connector written is the condition's own isAnd value, in lower case.
					if(addConditions)

					newWhere = newWhere.concat(" " + (qc.isAnd()?"and ":"or "));

					boolean useInClause = false;

					String sOperator = qc.getCond();

					// With useInClause false, the condition text follows the column directly with
					// no space and no parentheses are written.
					newWhere = newWhere.concat(pi.getTable() + "." +

											   pi.getColumn() + (useInClause?" in(":sOperator));

					newWhere = newWhere.concat(

												((pi.getType() == ParmInfo.P_TEXT)?sheet3.getTextDelimiter():

												((pi.getType()==ParmInfo.P_DATE)||(pi.getType()==ParmInfo.P_TIME)||(pi.getType()==ParmInfo.P_DATETIME))?sheet3.getDateDelimiter():"") +

												"{?" + pi.getMacro() + "?}" + (useInClause?")":"") +

												((pi.getType() == ParmInfo.P_TEXT)?sheet3.getTextDelimiter():

												((pi.getType()==ParmInfo.P_DATE)||(pi.getType()==ParmInfo.P_TIME)||(pi.getType()==ParmInfo.P_DATETIME))?sheet3.getDateDelimiter():"") + "\n");

					// From here on every added condition needs a connector in front.
					addConditions = true;

				}

			}

		}

		return newWhere;

	}

	/**
	 * True when any condition in the list has the id, ignoring case.
	 */
	private boolean containsParamId(Vector params,String id)

	{

		for(int n = 0; n < params.size();n++)

		{

			if(((QueryCondition) params.elementAt(n)).getId().equalsIgnoreCase(id))

			return true;

		}

		return false;

	}

	/**
	 * Returns the first parameter whose macro equals id ignoring case, or null when none does.
	 */
	private ParmInfo findParameter(String id)

	{

		for(int n = 0; n < parameters.size();n++)

		{

			ParmInfo pi = (ParmInfo) parameters.elementAt(n);

			if(pi.getMacro().equalsIgnoreCase(id))

			return pi;

		}

		return null;

	}

	/**
	 * Dispatches on the button that fired: Add and Remove for the Where tab, the two move buttons
	 * for the OrderBy tab, and Insert and Remove Parameter for the section query editor.
	 */
	public void actionPerformed(ActionEvent ae)

	{

		Object o = ae.getSource();

		// Adds a condition for the id in chID with the condition chosen in chCondition, stores the
		// list, adds a table row, and takes the id out of chID.
		if(o == btnAdd)

		{

			String sDescription = (String) chID.getSelectedItem();

			ParmInfo pi = findParameter(sDescription);

			if(pi != null)

			{

				selectedParams.addElement(

										  new QueryCondition(

													pi.getMacro(),

													pi.getDescription(),

													(String) chCondition.getSelectedItem(),

													pi.getTable(),

													pi.getColumn()));

				htSectionParams.put((String) chSections.getSelectedItem(),selectedParams);

				bt.addRow();

			}

			// Removing the selected item changes the selection, so bFire is dropped to keep
			// itemStateChanged from running.
			bFire = false;
			chID.removeItem(chID.getSelectedItem());
			bFire = true;

		}
		else if(o == btnRem)

		{
			// currentRow comes from cellSelected and is reset to -1 after each removal, so a second press
			// needs a new selection. The ID goes back into chID only.
			if(currentRow<0){
				return;
			}

			// The removed entry's row index equals its position in selectedParams, which is what
			// keeps the table and the list in step.
			QueryCondition qc = (QueryCondition) selectedParams.elementAt(currentRow);

			chID.addItem(qc.getId());

			// Add the parameter back to the list of parameters, since it is available again

			// Remove it from the current selected parameter list

			selectedParams.removeElementAt(currentRow);

			htSectionParams.put((String) chSections.getSelectedItem(),selectedParams);

			bt.deleteRow();

			bt.removeComponentFromTable();
			currentRow = -1;
			btnRem.setEnabled(false);	

		}

		// Moves the picked macros to the chosen list; the stored order is the chosen list's full
		// contents after the move.
		if(o == btnOrderAdd)

		{

			Vector vSelected = iListParamIDs.getSelectedItems();

			iListParamIDs.removeSelectedElements();

			for(int i = 0; i < vSelected.size(); i++)

			iListParamSelectedIDs.addEntry((String) vSelected.elementAt(i),"reddot.gif");

			iListParamIDs.refreshList();

			iListParamSelectedIDs.refreshList();

			// The order list is stored right away, so it survives a section switch on this tab.
			htSectionOrderParams.put((String) chSections.getSelectedItem(),iListParamSelectedIDs.getAllItems());

		}

		if(o == btnOrderRem)

		{

			Vector vSelected = iListParamSelectedIDs.getSelectedItems();

			iListParamSelectedIDs.removeSelectedElements();

			for(int i = 0; i < vSelected.size(); i++)

			iListParamIDs.addEntry((String) vSelected.elementAt(i),"reddot.gif");

			iListParamIDs.refreshList();

			iListParamSelectedIDs.refreshList();

			htSectionOrderParams.put((String) chSections.getSelectedItem(),iListParamSelectedIDs.getAllItems());

		}

	   // Builds " PREFIX table.column op 'placeholder' SUFFIX " for the id in chIDforSubQry,
	   // inserts it at the caret, records the condition, and takes the id out of the combo.
	   if(o == btninsert)

       {

    		// With the caret at 0, nothing is inserted.
    		if(ta.getCaretPosition() == 0)

    			return;

    		String sDescription = (String) chIDforSubQry.getSelectedItem();

    		if(findParameter(sDescription) == null)

    			return;

			ParmInfo pi = findParameter(sDescription);

			if(pi != null)

			{

				// The condition is stored with the chosen text, while the inserted text uses the
				// operator mapped below.
				selectedParams.addElement(

										  new QueryCondition(

													pi.getMacro(),

													pi.getDescription(),

													(String) chConditionforSubQry.getSelectedItem(),

													pi.getTable(),

													pi.getColumn()));

				htSectionParams.put((String) chSections.getSelectedItem(),selectedParams);

			}

			String addText = "";

			String sCondition = "";

			// Maps each choice text to its SQL operator; a text not listed here leaves sCondition
			// empty.
			if (chConditionforSubQry.getSelectedItem().equals("Is Equal To"))

			sCondition = "=";

			else if (chConditionforSubQry.getSelectedItem().equals("Is Not Equal To"))

			sCondition = "<>";

			else if (chConditionforSubQry.getSelectedItem().equals("Is Less Than"))

			sCondition = "<";

			else if (chConditionforSubQry.getSelectedItem().equals("Is Greater Than"))

			sCondition = ">";

			else if (chConditionforSubQry.getSelectedItem().equals("Is Less Than Equal To"))

			sCondition = "<=";

			else if (chConditionforSubQry.getSelectedItem().equals("Is Greater Than Equal To"))

			sCondition = ">=";

			// Example: prefix AND, label "T.A", "Is Equal To", a text parameter X with ' as text
			// delimiter and an empty suffix give " AND T.A = '{?X?}'  ". pi is not null here
			// because of the early return above.
			addText = " " + cPrefix.getSelectedItem() + " " +

  						lTableColumn.getText() + " "  + sCondition + " ";

  			addText = addText + ((pi.getType() == ParmInfo.P_TEXT)?sheet3.getTextDelimiter():
  				((pi.getType()==ParmInfo.P_DATE)||(pi.getType()==ParmInfo.P_TIME)||(pi.getType()==ParmInfo.P_DATETIME))?sheet3.getDateDelimiter():"")+ "{?" +

    			pi.getMacro() + "?}"  + ((pi.getType() == ParmInfo.P_TEXT)?sheet3.getTextDelimiter():
    				((pi.getType()==ParmInfo.P_DATE)||(pi.getType()==ParmInfo.P_TIME)||(pi.getType()==ParmInfo.P_DATETIME))?sheet3.getDateDelimiter():"") +

						" " + cSuffix.getSelectedItem() + " ";

    		// Inserted at the caret, so the user places the condition by clicking in the query
    		// first.
    		ta.insert(addText,ta.getCaretPosition());

    		// The inserted text is also kept in the static vexistingParams list.
    		vexistingParams.addElement(addText);

    		sDescription = (String) chIDforSubQry.getSelectedItem();

			pi = findParameter(sDescription);

			// The exact inserted text becomes the parameter's query text; Remove Parameter later
			// searches the query for this exact text.
			if(pi != null)

				pi.setQryText(addText);

			// The id is no longer offered; the label then follows the new first id so the next
			// insert uses the right column.
			chIDforSubQry.removeItem(chIDforSubQry.getSelectedItem());

			if(chIDforSubQry.getItemCount() >0)

			{

				sDescription = (String) chIDforSubQry.getSelectedItem();

				pi = findParameter(sDescription);

				if(pi != null)

					lTableColumn.setText(pi.getTable() + "." + pi.getColumn());				

			}

       }

        // Finds the placeholder around the caret, takes its parameter id, and deletes that
        // parameter's stored query text from the query together with a neighbouring AND or OR. The
        // text is searched for the connector patterns in order; the first one found is cut, the id
        // goes back into chIDforSubQry and the caret moves to 0.
        if(o == btnremove)

        {

        	if(ta.getCaretPosition() == 0)

			return;

			String sparam = "";

			String newQry = "";

			String temp = "";

			int st = 0;

			int en =0;

			int leftin = 0;

			int rightin = 0;

			int l1 = 0;

			int l2 = 0;

			// The scan starts at the caret but not past the last character, since a caret at the
			// end of the text equals its length.
			newQry = ta.getText();

			// scan left from the caret for the start of a parameter
			for(leftin = Math.min(ta.getCaretPosition(), newQry.length() - 1);leftin >= 0;leftin--)

			if(newQry.charAt(leftin)=='{')

				{

					break;

				}

			// From the '{' found, scan right for the first '}'; if none, rightin ends at the text
			// length.
			if(leftin >= 0)

  			{

	  			for(rightin = leftin;rightin < newQry.length();rightin++)

				if(newQry.charAt(rightin) == '}')

					{

						break;

					}

  			}

			if(leftin >= 0)

			{

				// No closing brace after the '{', so there is nothing to remove.
				if(rightin >= newQry.length())
					return;
				temp = newQry.substring(leftin,rightin + 1);

				// Example: temp "{?X?}" gives l1 0 and l2 3, so the id is "X"; the check below
				// needs at least an empty id between the markers.
				l1 = temp.indexOf("{?");

				l2 = temp.indexOf("?}");

				// "1" for { and "1" for ? i.e { ? }

				if(l1 < 0 || l2 < l1 + 2)
					return;
				temp = temp.substring(l1 + 2,l2);

				// The id between the markers is looked up ignoring case.
				ParmInfo pi = findParameter(temp);

				if(pi != null)

			    {

	  			   String tem = "";

	  			   // The parameter's query text, set by loadParameters or the insert handler; when
	  			   // null, nothing is removed.
	  			   String s = (pi.getQryText());

				   if(s != null)

				   {

					// The condition is dropped from selectedParams only when the exact query text
					// is still in the query.
					if(newQry.indexOf(s) != -1)
						removeSelectedParam(temp);
					// Each pattern joins the query text with one neighbouring connector so the
					// connector is removed with it; only the first occurrence in the text is cut.
					tem = s + " " + "AND";

					if((st = newQry.indexOf(tem)) !=  -1)

					{

						en =  st + tem.length();

						ta.replaceRange("",st,en);

						chIDforSubQry.addItem(temp);

						lTableColumn.setText(pi.getTable() + "." +

											 pi.getColumn());

						ta.setCaretPosition(0);

						return;

					}

					tem =  s + " " + "OR";

					if((st = newQry.indexOf(tem)) !=  -1)

					{

						en =  st + tem.length();

						ta.replaceRange("",st,en);

						chIDforSubQry.addItem(temp);

						lTableColumn.setText(pi.getTable() + "." +

											 pi.getColumn());

						ta.setCaretPosition(0);

						return;

					}

				    tem =  "OR " + s;

					if((st = newQry.indexOf(tem)) !=  -1)

					{

						en =  st + tem.length();

						ta.replaceRange("",st,en);

						chIDforSubQry.addItem(temp);

						lTableColumn.setText(pi.getTable() + "." +

											 pi.getColumn());

						ta.setCaretPosition(0);

						return;

					}

					tem =  "AND " + s;

					if((st = newQry.indexOf(tem)) !=  -1)

					{

						en =  st + tem.length();

						ta.replaceRange("",st,en);

						chIDforSubQry.addItem(temp);

						lTableColumn.setText(pi.getTable() + "." +

											 pi.getColumn());

						ta.setCaretPosition(0);

						return;

					}

					tem =  "OR " + s + " "  + "OR";

					if((st = newQry.indexOf(tem)) !=  -1)

					{

						en =  st + tem.length();

						ta.replaceRange("",st,en);

						chIDforSubQry.addItem(temp);

						lTableColumn.setText(pi.getTable() + "." +

											 pi.getColumn());

						ta.setCaretPosition(0);

						return;

					}

					tem =  "AND " + s + " " + "AND";

					if((st = newQry.indexOf(tem)) !=  -1)

					{

						en =  st + tem.length();

						ta.replaceRange("",st,en);

						chIDforSubQry.addItem(temp);

						lTableColumn.setText(pi.getTable() + "." +

											 pi.getColumn());

						ta.setCaretPosition(0);

						return;

					}

					tem =  "AND " + s + " " + "OR";

					if((st = newQry.indexOf(tem)) !=  -1)

					{

						en =  st + tem.length();

						ta.replaceRange("",st,en);

						chIDforSubQry.addItem(temp);

						lTableColumn.setText(pi.getTable() + "." +

											 pi.getColumn());

						ta.setCaretPosition(0);

						return;

					}

				   	tem =  "OR " + s + " " + "AND";

					if((st = newQry.indexOf(tem)) !=  -1)

					{

						en =  st + tem.length();

						ta.replaceRange("",st,en);

						chIDforSubQry.addItem(temp);

						lTableColumn.setText(pi.getTable() + "." +

											 pi.getColumn());

						ta.setCaretPosition(0);

						return;

					}

					// Last resort: remove just the query text when no connector pattern matched.
					if((st = newQry.indexOf(s)) !=  -1)

					{

						en =  st + s.length();

						ta.replaceRange("",st,en);

						chIDforSubQry.addItem(temp);

						lTableColumn.setText(pi.getTable() + "." +

											 pi.getColumn());

						ta.setCaretPosition(0);

						return;

					}

				}

			}

		}

     }

	}

	/**
	 * Runs after the tab changes, so getSelectedIndex is the new tab: the state of the tab just
	 * left is stored, then the view is rebuilt for the new one. Skipped while bFire is false or
	 * there are no sections.
	 */
	public void stateChanged(ChangeEvent e)

  	{

		if(bFire && chSections.getItemCount() > 0)
		{  	

			// Now on Where, so the order lists just left are stored for the shown section.
			if(tp.getSelectedIndex() == 0)

			{

				iListParamIDs.refreshList();

				iListParamSelectedIDs.refreshList();

				htSectionOrderParams.put((String) chSections.getSelectedItem(),iListParamSelectedIDs.getAllItems());

			}

			else if (tp.getSelectedIndex()==1 )

			{

				htSectionParams.put((String) chSections.getSelectedItem(),selectedParams);

			}

			refreshSectionView();
		}
  	}

	/**
	 * Reacts to the parameter combos by updating the table.column labels, and to the section combo
	 * by choosing the card and storing the old section's lists before showing the new section.
	 */
	public void itemStateChanged(ItemEvent ie)
	{

		if(!bFire)
			return;

		Object o = ie.getSource();

		// lTableAndColumn follows the id chosen for a Where condition.
		if(o == chID)

		{
			if(bFire && chID.getItemCount()>0)
			{

				ParmInfo pi = findParameter((String) chID.getSelectedItem());

				String sTableAndColumn = pi.getTable();

				sTableAndColumn = sTableAndColumn.concat("." + pi.getColumn());

				lTableAndColumn.setText(sTableAndColumn);

			}

		}

		else if (o == chIDforSubQry)
		{
			// lTableColumn follows the id chosen in the section query editor; its text is what
			// Insert Parameter writes.
			if(chIDforSubQry.getItemCount()>0)
			{
				ParmInfo pi = findParameter((String) chIDforSubQry.getSelectedItem());
				if(pi != null)
					lTableColumn.setText(pi.getTable() + "." + pi.getColumn());
			}
		}

		// If the selected section changes, then try to see if section query option applies or not

		else if (o == chSections)

		{

			//FOR CHECKING THE SECTION QUERY

			String st = (String) chSections.getSelectedItem();

	    	// The card is chosen first, from whether the newly selected section has a section
	    	// query.
	    	Section s =  Section.findSectionByName(st);

	    	if(s.hasSectionQuery())
			{

	    		st = s.getSectionQuery().trim();

	    		// Puts the trimmed section query in the editor as it is, without the space
	    		// collapsing done in refreshSectionList.
	    		ta.setText(st);

	    		cd.show(pDefaultPanel, "SubQuery");

	    	}

	    	else

	    	{

				cd.show(pDefaultPanel, "TabPanel");

			}

	    	if(bFire && chSections.getItemCount()>0)
			{
	    	
		    	// On the OrderBy tab the lists belong to previousSection until it is moved to the
		    	// new section.
		    	if(tp.getSelectedIndex() == 1)

				{

					iListParamIDs.refreshList();

					iListParamSelectedIDs.refreshList();

					htSectionOrderParams.put(previousSection,iListParamSelectedIDs.getAllItems());

					previousSection = (String) chSections.getSelectedItem();
					refreshSectionView();

				}

		    	else

		    	{

					// JComboBox sends a DESELECTED and a SELECTED event for one change, both after
					// the new item is selected; the first stores and moves previousSection, and
					// the second stops here.
					if(previousSection == null || previousSection.equalsIgnoreCase((String) chSections.getSelectedItem()))
					return;
					if(chSections.getSelectedItem() == null)
						return;
					// The working conditions belong to the section being left, so they are stored
					// under its name before the view reloads them for the new one.
					htSectionParams.put(previousSection,selectedParams);

					previousSection = (String) chSections.getSelectedItem();

					refreshSectionView();

				}

	    	}
		}
	}

	/**
	 * Row picked in the conditions table, or -1 when none; the Remove button uses it.
	 */
	int currentRow = -1;
	
	/**
	 * Clicking a cell picks its row for Remove; clicking in the And/Or column also flips that
	 * condition's connector, so a second click there flips it back. A negative row or column
	 * disables Remove.
	 */
	public void cellSelected(int row, int col) {
		currentRow = row;
		
		if(row>=0 && col >= 0){
			if(col==0){// clicking the And/Or column toggles the condition
				QueryCondition qc = (QueryCondition) selectedParams.elementAt(row);
				qc.setAnd(!qc.isAnd());
			}
			btnRem.setEnabled(true);
		}
		else{
			btnRem.setEnabled(false);	
		}
	}

	/**
	 * Selected cells are drawn white on black, others black on white.
	 */
	public Color getForegroundColor(int row, int col, boolean isSelected) {
		if(isSelected){
			return Color.white;
		}else{
			return Color.black;
		}
	}

	public Color getBackgroundColor(int row, int col, boolean isSelected) {
		if(isSelected){
			return Color.black;
		}else{
			return Color.white;
		}
	}

	public Color getBorderColor(int row, int col, boolean isSelected) {
		return Color.blue;
	}

	public Font getCellFont(int row, int col, boolean isSelected) {
		return null;
	}

	/**
	 * Column 0 gets one alignment code and every other column another.
	 */
	public int getCellTextAlignment(int row, int col, boolean isSelected) {
		if(col==0){
			return 96;
		}else{
			return 33;
		}
	}

	/**
	 * Row n shows element n of selectedParams: column 0 shows its connector, column 1 its
	 * description, column 2 its string form, and any other column no text.
	 */
	public String getCellText(int row, int col, boolean isSelected) {
		QueryCondition qc = (QueryCondition) selectedParams.elementAt(row);
		if(col==0){
			if(qc.isAnd()){
				return "And";
			}else{
				return "Or";
			}
		}else if(col==1){
			return qc.getDescription();
		}else if(col==2){
			return qc.toString();
		}
		return null;
	}

	public Component getCellComponent(int row, int col, boolean isSelected) {
		return null;
	}

	public Image getCellImage(int row, int col, boolean isSelected) {
		return null;
	}
	
	/**
	 * Stores the shown section's working list, then returns null in every case.
	 */
	public String validateAdvance(WizardBase wb) {
		//store the current list of selected parameters for the section shown last,
		//since it is otherwise only stored when another section is selected
		if(previousSection!=null && selectedParams!=null){
			htSectionParams.put(previousSection,selectedParams);
		}
		return null;
	}

	/**
	 * Opens a help window with the wizard title and the tab descriptions below.
	 */
	public void invokeHelp(Frame f) {
		String sHelp[] = {
	    "\n\nReport Parameter Field Wizard",
	    "\n\nA parameter field is used in ERW to provide a mechanism by which the end user who runs your reports can enter certain values. A simple example would be if you were to create a Sales report, and you would like your end-user to be able to enter the start and end-dates for which the report needs to be run. Internally, ERW will take these parameters and creates a valid WHERE clause out of it. It then appens this WHERE clause to the existing WHERE clause.",
	    "\n\nUsers often have difficulty defining the parameter fields and modifying the section query to use the parameters. This wizard is designed to make this process easier. The wizard has the following tabs:",
	    "\n\nInformation Tab - Display information about the function of this wizard.",
	    "\n\nDefine Parameter Tab - Create your parameter fields here. To add a new parameter, click on the Add Parameter button located towards the bottom of the wizard. Clicking on this button creates a new row where data can be entered. Enter the parameter Identifier in the first box. The Identifier must not use special character or have white spaces in it. Enter the parameter Description in the second box. The description may have white spaces in it. In the third box, enter the Data Type of the parameter field. It is important you enter the correct data type, else ERW will not be able to generate the correct query. In the fourth box, enter the Default value for the parameter field. If your end-user does not enter any value himself/herself, then this value will be used to run the report. The last two boxes are used to LINK the parameter field to a specific Table.Column. It is required that you associate the parameter to a specific Table.Column.",
	    "\n\nYou can delete an existing parameter field by clicking on it and then clicking on Delete Parameter button.\n\nOnce you have entered the necessary values to define the parameter, you can specify how the parameters are to handled by ERW at runtime. You are do one of the following:\n\n1. Have the end user type in the value he/she needs to use to run the report. This works some cases. But of other cases, the end-user may not know what value he/she needs to type in. Or it could be that you want to restrict the user from typing in any arbitrary value. For cases, use one of the two options listed below.\n\n2. You can create a custom list of values from which the user can choose. To create a custom list, select the third option and click on the Custom Values List... button. In the dialog box, enter the values you wish to have the user select from.",
	    "\n\nValue Delimiters Tab - Data types Text and Date most often require a DELIMITER character around them so that the database can recognize such values and treat it appropriately. In this tab, you can enter the delimiter characters used by your database for these data types. If you are not sure what delimiter characters you need to use, either choose the default, or consult your database administrator for help. If using Application Data Source, then choose the default values.",
	    "\n\nModify Query Tab - In this tab, the list of defined parameter fields are displayed in a list on the left. Select the section for which you want to use that parameter field and click on Add. If you wish to remove a parameter from list on the right, click on the parameter and click on Remove. Once you are done assigning the parameters, click on Next at the bottom of the wizard.",
	    "\n\nVerify Tab - Verify - This tab will display the modified query for each of the sections you specified. Note the use of the {?ParamID?}. The {? ... ?} characters are used to delimit the parameter field in the section query. Review the query and if it is correct, click on Finish."
	};

	new ConnectHelp(f, "Report Parameter Field Wizard", "Details on available tabs", sHelp);
	}
}
