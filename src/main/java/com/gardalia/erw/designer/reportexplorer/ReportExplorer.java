/*
 * Shows the report's sections, zones and controls as a tree on the left and a property panel for
 * the selected item on the right. The constructor builds the toolbar, split pane and tree, and
 * fills mapTable with each tree node's name mapped to its Section, Zone or GuiLabel. Selecting a
 * tree node makes itemStateChanged look that name up into currentNode, discard the old panel and
 * build the panel that fits its type. Controls on these panels report back to actionPerformed,
 * itemStateChanged or mouseClicked. Those methods edit currentNode directly, refresh the
 * designer's hierarchy panel and set designer.isDirty, so currentNode must hold the shown item
 * whenever a panel control fires.
 */
package com.gardalia.erw.designer.reportexplorer;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ERWToolBar;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.AttrDlg;
import com.gardalia.erw.designer.BorderSelect;
import com.gardalia.erw.designer.BorderSelectDlg;
import com.gardalia.erw.designer.BoundsDlg;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.ESLColorButton;
import com.gardalia.erw.designer.ESLFontDlg;
import com.gardalia.erw.designer.EditFormula;
import com.gardalia.erw.designer.EnterValue;
import com.gardalia.erw.designer.FormatDlg;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.HierarchyPanel;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.SelectField;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.rteditor.RTEditor;
import com.gardalia.erw.designer.wizardhome.wzchartdescriptor.ChartWizardDlg;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * The dialog is its own listener for the toolbar, tree panel, split pane, tree expansion and every
 * control placed on the property panels, so all edits come back through the handler methods below.
 */
public class ReportExplorer extends JDialog implements PropertyChangeListener, ItemListener, ActionListener, TreeExpansionListener, MouseListener {

	private Frame owner = null;
    private ERWDesigner designer = null;
    private FreeForm freeform = null;
    private JTree jt = null;
	private JPanel leftPanel = null, rightPanel = null;
    private ReportExplorerSplitPane verticalSplitPane = null;
	private FullTree tree = null;
	private TreePanel treePanel = null;
	private JPanel temp = null;
	private JScrollPane rightScrollPane = new JScrollPane();
	
	private PanelWithGridBagLayout sectionPanel = null, zonePanel = null, labelPanel = null;

	private Image imgForSection = null, imgForZone = null, imgExpanded = null, imgCollapsed = null;
	private Image imgForGuiLabel = null, imgForLabel = null, imgForField = null, imgForFormula = null,imgForChart=null,imgForRichText=null,imgForRectangle = null, imgForLine = null, imgForHyperlink = null;

	/**
	 * The Section, Zone or GuiLabel whose panel is on the right. The handlers cast it to the type
	 * their command belongs to, which holds only because each panel's controls exist only while
	 * that panel is shown.
	 */
	private Object currentNode = null;

    private ERWToolBar explorerToolBar = null;
	private StatusBar sBar = null;
	private String title = "";
	/**
	 * Set while the grouping handlers change checkbox states themselves, so the nested item events
	 * those changes raise return at once instead of running the grouping logic again.
	 */
	private boolean bNoFire = false;
	
    /**
     * Replaced with a new group each time a group header zone panel is built, which makes the
     * Column and Formula checkboxes mutually exclusive like radio buttons.
     */
    private ButtonGroup cbg = new ButtonGroup();
	private JCheckBox cbField = null, cbFormula = null;
	/**
	 * Cleared by the first paint so that the first tree row is selected only once.
	 */
	private boolean bIsFirstPaint = true;
	/**
	 * The crosstab descriptor whose zone matched the last built zone panel; used by the
	 * "zone_crosstabproperties" command.
	 */
	private CTInfo ctInfo = null;
	/**
	 * A color button that is never added to any panel; the visible fill buttons pass their mouse
	 * clicks to it in mouseClicked, and its action events return through actionPerformed.
	 */
	private ESLColorButton clrButton = null;

	/**
	 * Read-only query view of the section panel, kept so that "sec_properties" can rewrite its
	 * text after the section is edited.
	 */
	private JTextArea jTextArea = null;
	/**
	 * Maps node names to model objects. Because the key is the name, a later object with the same
	 * name replaces an earlier entry.
	 */
	private Hashtable mapTable = null;

    /**
     * The build steps run in dependency order: the panels exist before the split pane takes them,
     * the tree exists before setTreePanel and setLeftPanel use treePanel, and initTree sets title
     * before the status bar shows it.
     */
    public ReportExplorer(ERWDesigner designer , Frame temp, String szTitle) {
        super(temp, "GardaLia(TM) Report Explorer");

        setSize(650, 400);
        setLocation(75, 100);
		setFont( Globals.getDefaultFont() );

		owner = temp;
        this.designer = designer;
        freeform = designer.getFreeForm();        
        mapTable = new Hashtable();
        
        
        // Add the toolbar
		getContentPane().setLayout(new BorderLayout());
		// The toolbar's buttons fire action commands that actionPerformed handles ("Exit", help
		// and about).
		explorerToolBar = createToolbar();
		getContentPane().add( explorerToolBar , BorderLayout.NORTH);
       

        // Creates the two panels first, because setSplitPane places them as the left and right
        // components.
        createPanels();
		
		setSplitPane();
		
        // Also sets the title field as a side effect of addSectionTree, so it must run before
        // createStatusbar.
        initTree();
		
		setTreePanel();

        setRightPanel();

        setLeftPanel();

		// setJTree stores the tree component in the jt field, which the next line needs non-null.
		setJTree();

		jt.addTreeExpansionListener(this);
		
		sBar = createStatusbar();
		getContentPane().add( sBar , BorderLayout.SOUTH);
		
        // The two-argument JDialog constructor makes a modeless dialog, so this returns at once
        // and all later work happens in the listener methods.
        setVisible(true);
    }

	/**
	 * Each button's first text is the action command that actionPerformed compares against; "Exit"
	 * disposes the dialog.
	 */
	private ERWToolBar createToolbar() {
		ERWToolBar tbTemp = new ERWToolBar();
		tbTemp.setImagePath( "com.gardalia.erw.designer.imgfiles" );
		tbTemp.addControl( ERWToolBar.BUTTON , "Exit"					, "exit.gif"	, true , "Close Report Explorer"			);
		tbTemp.addControl( ERWToolBar.BUTTON , DesignerResources.ERW_HELP		, "help.gif"	, true , "Help on Report Explorer"			);
		tbTemp.addControl( ERWToolBar.BUTTON , DesignerResources.ERW_ABOUT		, "about.gif"	, true , "About Enterprise Reports(TM)"		);

		tbTemp.addActionListener( this );
		return tbTemp;
	}

	private StatusBar createStatusbar() {
		StatusBar sbTemp = new StatusBar();
		// Four status fields with relative sizes 4, 1, 1 and 4, all starting empty; only field 0
		// is filled here.
		int[] partSizes = {4,1, 1,4};
		String[] partTexts = {"", "", "", ""};
		sbTemp.setProperties( partSizes , partTexts );
		sbTemp = setStatusFields( sbTemp );
		return sbTemp;
	}

	/**
	 * Puts the report title, computed in addSectionTree, into status field 0.
	 */
	private StatusBar setStatusFields(StatusBar stB) {
		stB.setFieldValue( 0 , title );
		return stB;
	}

	/**
	 * Lets other code write any status field by index after construction; sBar must already be
	 * built, which happens at the end of the constructor.
	 */
	public void updateStatusbar(int index , String newString) {
		sBar.setFieldValue( index , newString );
	}

	private void createPanels() {
		leftPanel = new JPanel();
		rightPanel = new JPanel();
	}

	/**
	 * The divider starts at 290 pixels of the 650-pixel-wide dialog, leaving the tree a little
	 * less than half.
	 */
	private void setSplitPane() {
		verticalSplitPane = new ReportExplorerSplitPane();
		verticalSplitPane.setLeftComponent(leftPanel);
		verticalSplitPane.setRightComponent(rightPanel);
		verticalSplitPane.addPropertyChangeListener(this);
		getContentPane().add(verticalSplitPane, BorderLayout.CENTER);
		// Set after the split pane is added to the content pane so the start position applies to
		// the laid-out pane.
		verticalSplitPane.setDividerLocation(290);
		rightPanel.setBackground(Color.white);
	}

    /**
     * Loads every icon from the same image package; getGuiLabelImage and the expand and collapse
     * handlers pick from these fields.
     */
    private void loadImages() {
        imgForSection = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "reddot.gif");
        imgForZone = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "bluedot.gif");
        imgForGuiLabel = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "greendot.gif");
        imgExpanded = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "folderopened.gif");
	    imgCollapsed = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "folderclosed.gif");
        imgForLabel = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "label.gif");
        imgForFormula = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "formula.gif");
        imgForField = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "field.gif");
		imgForChart = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "chart.gif");
		imgForRectangle = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "rectangle.gif");
        imgForLine = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "line.gif");
        imgForRichText = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "richtext.gif");
        imgForHyperlink = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "hyperlink.gif");
    }

    /**
     * Builds the tree from the first element of Section.getAllSections(), which this code treats
     * as the report's top section; an empty vector would make elementAt(0) throw.
     */
    private void initTree() {
        treePanel = new TreePanel();
        treePanel.addItemListener(this);
		tree = treePanel.getFullTree();
		SubTree stNode = tree.getMainRoot();	// get root
        
        // The hidden root element; addSectionTree hangs the visible title node under it.
        TOCElement TOCRoot = new TOCElement( "0" , null );
        ((Node) stNode).setObject(TOCRoot);
		
        loadImages();
        
        Vector vAllSections 	= Section.getAllSections();
        Section FirstNodeValue = (Section) vAllSections.elementAt(0);
        addSectionTree(TOCRoot , FirstNodeValue );
    }

    /**
     * Lays out the top section's children in three runs. The first two children (x 0 and 1) are
     * zones placed under the title node with their controls. At x 2 a node for the top section
     * itself is added, and the middle children are placed through addChildNodes. The last children
     * are zones under the title node again. Example with 7 children: x 0 and 1 are leading zones,
     * x 2 to 4 are middle children (x 4 meets x >= 7-3 and sets the flag), and x 5 and 6 are
     * trailing zones.
     */
    private void addSectionTree(TOCElement TOCRoot , Object NodeValue) {
        TOCElement TOCChild = null, TOCParent = null;
        Section firstSection = (Section) NodeValue;
		boolean bRootLevel = true;
        int iTwice = 0, iLimit = firstSection.getChildCount();

		// A missing or empty report title falls back to a product name with the version from
		// Globals.
		title = designer.getReportTitle();
		if (title == null || title.length() == 0)
			title = "Enterprise Reports(TM)" + Globals.getVersion();

        TOCElement TOCMain = new TOCElement("  " + title);
		TOCMain.setPicture(imgExpanded);


		tree.addChild(TOCRoot , TOCMain);
		
		for (int x=0; x < iLimit; x++) {
			if ( bRootLevel ) { // 2 times
				Zone zone = (Zone)firstSection.getChildAt( x );
    			mapTable.put( zone.getName() , zone );
    			TOCChild = new TOCElement( zone.getName() , imgCollapsed );
	    		tree.addChild(TOCMain , TOCChild);

			   	//subnodes
		    	Vector vAllLabels = sortByX(freeform.getZoneLabels( zone ) );
			    for (int y=0; y < vAllLabels.size(); y++) {
    				GuiLabel uiLabel 	= (GuiLabel)vAllLabels.elementAt( y );
		    		mapTable.put( uiLabel.getName() , uiLabel );
				    TOCElement TOCGrandChild = new TOCElement( uiLabel.getName() , getGuiLabelImage( uiLabel ) );
			        tree.addChild(TOCChild , TOCGrandChild);
			    }
				// Leaving root level after the second child sends x 2 and later into the branch
				// that adds the section node.
				if ( x == 1 )
					bRootLevel = false;
			} // zones at start
			else { // add nodes
				// Added only once, before the first middle child, and remembered in TOCParent so
				// that middle zones nest under it.
				if ( x == 2 ) {
	    			mapTable.put( firstSection.getName() , firstSection );
	    			TOCChild = new TOCElement( firstSection.getName() , imgCollapsed );
					tree.addChild(TOCMain , TOCChild);
					TOCParent = TOCChild;
				}

				Object object = firstSection.getChildAt( x );
				// Nested sections are passed TOCRoot as their parent, while zones are passed the
				// section node held in TOCParent.
				if ( object instanceof Section )	// nodes
					addChildNodes( TOCRoot , object );
				else	// zones
					addChildNodes( TOCParent , object );

				// Checked after the child is processed, so the child at iLimit-3 is still handled
				// here and only the ones after it return to the zone branch.
				if ( x >= (iLimit-3) )		// the trailing children are zones again
					bRootLevel = true;
			}
		}
    }

    /**
     * Recursively adds a section or zone with everything below it. Zones list their controls
     * first, sorted by x, and then their nested children. Objects of any other type, and a null
     * parent, are skipped.
     */
    private void addChildNodes(TOCElement TOCParent , Object NodeValue) {
        if (TOCParent == null)
            return;

        if ( NodeValue instanceof Section ) {
            Section temp = (Section) NodeValue;
            mapTable.put( temp.getName() , temp );
            TOCElement TOCChild = new TOCElement( temp.getName() , imgCollapsed );
            tree.addChild(TOCParent , TOCChild);

            if ( temp.hasChildren() ) {
                Object oChild = null;
				for (int x=0; x < temp.getChildCount(); x++) {
					oChild = temp.getChildAt( x );
                    addChildNodes( TOCChild , oChild );
                }
            }
        
        } else if ( NodeValue instanceof Zone ) {
            Zone temp = (Zone) NodeValue;
            mapTable.put( temp.getName() , temp );
            TOCElement TOCChild = new TOCElement( temp.getName() , imgCollapsed );
            tree.addChild(TOCParent , TOCChild);

    		//subnodes
	    	Vector vAllLabels = sortByX(freeform.getZoneLabels( temp ) );
		    for (int x=0; x < vAllLabels.size(); x++) {
    			GuiLabel uiLabel 	= (GuiLabel)vAllLabels.elementAt( x );
	    		mapTable.put( uiLabel.getName() , uiLabel );
		        tree.addChild(TOCChild , new TOCElement( uiLabel.getName() , getGuiLabelImage( uiLabel ) ));
            }

            // Nested children are added after the controls, so a zone's controls come before its
            // sub-zones in the tree.
            if ( temp.hasChildren() ) {
                Object oChild = null;
				for (int x=0; x < temp.getChildCount(); x++) {
					oChild = temp.getChildAt( x );
                    addChildNodes( TOCChild , oChild );
                }
            }
        }
    }

	/**
	 * Insertion sort on GuiLabel x. Each element goes in front of the first sorted element with a
	 * strictly larger x, or at the end, so labels with equal x keep their input order. Example: x
	 * 30, 10, 20 gives [30], then [10, 30], then [10, 20, 30]. Cost is quadratic in the number of
	 * labels.
	 */
	private Vector sortByX( Vector vUnSorted ) {
		Vector vSorted = new Vector();
		int iCurrentSortedIndex = 0;

		// A null input gives null, not an empty vector, so callers that go on to call size() need
		// a non-null vector.
		if ( vUnSorted == null )
			return null;

		boolean bInserted = false;

		// read unsorted
		for (int vC=0; vC < vUnSorted.size(); vC++) {
			for (int vSC=0; vSC < vSorted.size(); vSC++) {
				bInserted = false;
				if ( ((GuiLabel)vUnSorted.elementAt( vC )).getX() < ((GuiLabel)vSorted.elementAt( vSC )).getX() ) {
					vSorted.insertElementAt(vUnSorted.elementAt( vC ) , vSC );
					bInserted = true;
					break;
				}
			}
			if ( !bInserted )
				vSorted.addElement( vUnSorted.elementAt( vC ) );
		}
		return vSorted;
	}

    /**
     * Maps each control type to its tree icon; types without their own icon, IMAGE among them, get
     * the generic green dot.
     */
    private Image getGuiLabelImage(GuiLabel uiLabel) {
        if (uiLabel.type == GuiLabel.LABEL)          // label
            return imgForLabel;
        else if (uiLabel.type == GuiLabel.FIELD)     // field
            return imgForField;
        else if (uiLabel.type == GuiLabel.FORMULA)     // formula
            return imgForFormula;
        else if (uiLabel.type == GuiLabel.FORMATTED_TEXT)     // formatted text
			return imgForRichText;
        else if (uiLabel.type == GuiLabel.CHART)     // chart
			return imgForChart;
		else if (uiLabel.type == GuiLabel.RECTANGLE)     // rectangle
		 	return imgForRectangle;
        else if (uiLabel.type == GuiLabel.LINE)     // line
            return imgForLine;
		else if (uiLabel.type == GuiLabel.HYPERLINK )   // hyperlink
			return imgForHyperlink;
        else
            return imgForGuiLabel;
    }

    /**
     * Installs the built tree and hides the scroll pane headers and the popup menu, so only the
     * bare tree shows; expanding row 0 opens the top level.
     */
    private void setTreePanel() {
        treePanel.setFullTree(tree);
        ((JScrollPane)treePanel).setRowHeader(null);
        ((JScrollPane)treePanel).setColumnHeader(null);
        treePanel.ShowPopupMenu(false);
		JTree jt = treePanel.getTreeComponent();
		jt.expandPath(jt.getPathForRow(0));
    }

    private void setLeftPanel() {
        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(treePanel,BorderLayout.CENTER);
    }

    private void setRightPanel() {
		rightPanel.setLayout(new BorderLayout());
    }

    /**
     * Components are added as caption/control pairs: ID field, a properties button, and the query
     * text under its caption.
     */
    private void buildSectionPanel() {
		sectionPanel = new PanelWithGridBagLayout("SECTION");
        Section section = (Section) currentNode;
        sectionPanel.addComponent(new JLabel("SectionID:"));
        IdField pID = new IdField( section.getName() , "RE_SECTION");
        pID.addActionListener(this);
        sectionPanel.addComponent( pID );
        sectionPanel.addComponent(new JLabel("Custom:"));
        JButton jButton = new JButton("Properties...");
        jButton.setActionCommand("sec_properties");
        jButton.addActionListener(this);
        sectionPanel.addComponent( jButton );
	
		// display query
		sectionPanel.addComponent(new JLabel("SQL Query:"));
		// The empty label fills the control slot beside "SQL Query:" so the pairs stay aligned,
		// leaving the scrolled text area on its own.
		sectionPanel.addComponent(new JLabel(""));

		// Building this panel runs getSectionQuery, which makes the designer update its template
		// first.
		jTextArea = new JTextArea( getSectionQuery( section ) );
		jTextArea.setLineWrap(true);
		jTextArea.setRows(6);
		jTextArea.setColumns(24);
		jTextArea.setEditable( false );
		jTextArea.setMargin( new Insets( 2,2,2,2 ) );

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(jTextArea);

		sectionPanel.addComponent( scrollPane );
        rightPanel.add(sectionPanel);
	}

	/**
	 * Builds a readable SELECT statement from the template manager's parsed query parts and the
	 * section's WHERE and ORDER BY text. A failing getQueryContents is printed and leaves the
	 * select and from parts null.
	 */
	private String getSectionQuery( Section section ) {
		// Pushes the designer's current state into the template before reading it, so the query
		// shows edits made since the last update.
		designer.updateTemplate();
		TmplMgr templateManager = designer.getFreeForm().getEngine().getTmplMgr();

		String sSelect	= null;
		String sFrom	= null;
		Vector vFrom	= null;
		try {
			Hashtable ht = templateManager.getQueryContents( section );
			sSelect	= designer.makeString( (Vector)ht.get( "SELECT" ) );	// pure columns
			vFrom	= (Vector)ht.get( "FROM" );
			sFrom	= designer.makeString( vFrom );							// pure tables
		} catch (Exception ex ) {
			ex.printStackTrace();
		}

		String sqlQuery = new String("SELECT ");
		if ( section.isDistinct())
			sqlQuery += "DISTINCT ";

		String sWhere = section.getWhere();
		String sOrderBy = section.getOrder();

		// If select, from, where and order by are all blank, a placeholder message replaces the
		// whole text, the DISTINCT prefix included.
		if ((sSelect == null || sSelect.trim().length() == 0) && (sFrom == null || sFrom.trim().length() == 0) && (sWhere == null || sWhere.trim().length() == 0) && (sOrderBy == null || sOrderBy.trim().length() == 0)) {
			sqlQuery = "<no query specfied>";
		} else {
			// Example: select "A.X, A.Y", from "A", where "X>1" and an empty order gives "SELECT
			// A.X, A.Y", then "FROM A", then "WHERE X>1" on three lines; blank WHERE or ORDER BY
			// parts drop their line.
			sqlQuery += (sSelect + "\nFROM " + sFrom +
							 ((sWhere == null || (sWhere.trim().length() == 0)) ? "" : ("\nWHERE " + sWhere)) +
							 ((sOrderBy == null || (sOrderBy.trim().length()) == 0) ? "" : ("\nORDER BY " + sOrderBy)));
		}
		return sqlQuery;
	}

    /**
     * Selects the zone in the designer's hierarchy panel first, then builds rows for ID,
     * visibility, fill, border and the type-specific options.
     */
    private void buildZonePanel() {
        Zone zone = (Zone) currentNode;
        designer.getHierarchyPanel().setClickedZone(zone);
        designer.getHierarchyPanel().showClickedZone();

        zonePanel = new PanelWithGridBagLayout("ZONE");
        zonePanel.addComponent( new JLabel("ZoneID:") );

        IdField pID = new IdField( zone.getName() , "RE_ZONE" );
        pID.addActionListener(this);
        zonePanel.addComponent( pID );

        zonePanel.addComponent( new JLabel("Visible:") );
        String[] szArr = {"True", "False"};
        JComboBox jCombo = new JComboBox(szArr);

        if (zone.isVisible())
            jCombo.setSelectedItem("True");
        else
            jCombo.setSelectedItem("False");
        jCombo.setName("zone_truefalse");
        jCombo.addActionListener(this);
        zonePanel.addComponent( jCombo );

        zonePanel.addComponent(new JLabel("Fill Color:"));
        Color zoneColor = zone.getFillColor();
	
        // clrButton is re-created for each panel and holds the zone's current color; it is only a
        // helper driven from mouseClicked, not a visible control.
        clrButton = null;
        clrButton = new ESLColorButton();
        clrButton.setColor(zoneColor);
        clrButton.setName("zone_color");
        clrButton.addActionListener(this);

        // The visible fill button shows a null color as "Transparent" with the dialog's own
        // background. mouseClicked uses that background, compared by reference, to tell a
        // transparent fill from a real color.
        JButton jButton = new JButton( " " );
        if ( zoneColor == null ) {
            jButton.setBackground( this.getBackground() );
            jButton.setText( "Transparent" );
        } else {
            jButton.setBackground( zoneColor );
        }
        jButton.setName("zone_forbgcolor");
        jButton.addMouseListener(this);
        zonePanel.addComponent( jButton );

        zonePanel.addComponent(new JLabel("Border:"));
        JButton jBorderButton = new JButton("Select...");
        jBorderButton.setActionCommand("zone_border");
        jBorderButton.addActionListener(this);
        zonePanel.addComponent( jBorderButton );
        // Group header zones get the grouping choice, a page break before, and repeat on every
        // page. The page break and repeat checkboxes report to the hierarchy panel, not to this
        // dialog.
        if ( zone.type == Zone.GROUPHDR ) {	// grouping zone
            zonePanel.addComponent( new JLabel("Group by:") );
            Panel pCriteria = new Panel();
            pCriteria.setLayout(new GridLayout(1,2));
            // The checked box matches the zone's current grouping: Column when it is not grouped
            // on a formula.
            cbField = new JCheckBox("Column", !(zone.groupedOnFormula()) );
            cbField.setBackground(Color.white);
            cbFormula = new JCheckBox("Formula" , zone.groupedOnFormula() );
            cbFormula.setBackground(Color.white);
            cbg = new ButtonGroup();
            cbg.add(cbFormula);
            cbg.add(cbField);
            pCriteria.add(cbField);
            cbField.addItemListener(this);
            pCriteria.add(cbFormula);
            cbFormula.addItemListener(this);
            zonePanel.addComponent( pCriteria );

			zonePanel.addComponent( new JLabel("Page breakUp:") );
			JCheckBox jCheck = new JCheckBox("Before");
			jCheck.setBackground(Color.white);
			jCheck.setSelected( designer.getHierarchyPanel().getSkipBeforeForZone( zone ) );
			jCheck.addItemListener( designer.getHierarchyPanel() );
			zonePanel.addComponent( jCheck );

			zonePanel.addComponent( new JLabel("Repeat:") );
			JCheckBox jRepeatCheck = new JCheckBox("On every page.");
			jRepeatCheck.setBackground(Color.white);
			jRepeatCheck.setSelected( zone.getPrintOnEveryPage() );
			jRepeatCheck.addItemListener( designer!=null ? designer.getHierarchyPanel() : null );
			zonePanel.addComponent( jRepeatCheck );
        }
        // Report headers and group footers can force a page break after them; the hierarchy panel
        // listens to this checkbox.
        if ( zone.type == Zone.REPORT_HEADER || zone.type == Zone.GROUPFTR) {	// zones that can break the page after them
			zonePanel.addComponent( new JLabel("Page breakUp:") );
			JCheckBox jCheck = new JCheckBox("After");
			jCheck.setBackground(Color.white);
			jCheck.setSelected( designer.getHierarchyPanel().getSkipAfterForZone( zone ) );
			jCheck.addItemListener( designer!=null ? designer.getHierarchyPanel() : null );
			zonePanel.addComponent( jCheck );
        }

		// The border title changes to the crosstab one when the extended objects contain any
		// CTInfo. The Properties row is added only for the CTInfo whose zone is this one, and that
		// CTInfo is kept in ctInfo.
		Vector vExtendedObjects = designer.getFreeForm().getExtendedObjects();
		for (int x=0; x < vExtendedObjects.size(); x++) {
			if ( vExtendedObjects.elementAt(x) instanceof CTInfo ) {
				zonePanel.setBorderTitle("CROSSSTAB DESCRIPTOR");
				if ( zone == ((CTInfo)vExtendedObjects.elementAt(x)).getZone() ) {
					ctInfo = (CTInfo)vExtendedObjects.elementAt(x);
					zonePanel.addComponent(new JLabel("Descriptor:"));
					JButton jCTButton = new JButton("Properties...");
					jCTButton.setActionCommand("zone_crosstabproperties");
					jCTButton.addActionListener(this);
					zonePanel.addComponent( jCTButton );
				}
			}
		}
        rightPanel.add(zonePanel);
    }

	/**
	 * Selects the control's zone in the free form and hierarchy panel, then adds rows by control
	 * type. Every type gets ID and Visible rows, and every type but CHART gets Border and Bounds.
	 * The rest depends on the type: lines get alignment and style, labels caption, formulas
	 * expression, fields source, images and charts custom properties, and hyperlinks caption and
	 * link.
	 */
	private void buildLabelPanel() {
        GuiLabel uiLabel = (GuiLabel) currentNode;
		designer.getFreeForm().setClickedZone(uiLabel.getZone());
		designer.getHierarchyPanel().setClickedZone(uiLabel.getZone());
        designer.getHierarchyPanel().showClickedZone();

// property panel
		if (uiLabel.type == GuiLabel.LABEL)	labelPanel = new PanelWithGridBagLayout("LABEL");
		else if (uiLabel.type == GuiLabel.FIELD) labelPanel = new PanelWithGridBagLayout("FIELD");
		else if (uiLabel.type == GuiLabel.LINE) labelPanel = new PanelWithGridBagLayout("LINE");
		else if (uiLabel.type == GuiLabel.FORMULA) labelPanel = new PanelWithGridBagLayout("FORMULA");
		else if (uiLabel.type == GuiLabel.IMAGE) labelPanel = new PanelWithGridBagLayout("IMAGE");
		else if (uiLabel.type == GuiLabel.RECTANGLE) labelPanel = new PanelWithGridBagLayout("RECTANGLE");
		else if (uiLabel.type == GuiLabel.FORMATTED_TEXT) labelPanel = new PanelWithGridBagLayout("FORMATTED_TEXT");
		else labelPanel = new PanelWithGridBagLayout("CONTORL");

		labelPanel.addComponent( new JLabel("ControlID:") ); // ID NAME
		IdField pID = new IdField( uiLabel.getName() , "RE_GUILABEL");
		pID.addActionListener(this);
		labelPanel.addComponent( pID );

	// Alignment for horizontal lines and vertical lines
		if ( uiLabel.type == GuiLabel.LINE )  {
			labelPanel.addComponent( new JLabel("Aligned:") );
			String[] szArr = { "Horizontally" , "Vertically" };
			JComboBox jCombo = new JComboBox( szArr );
			// A line with zero height counts as horizontal; any other height shows as vertical.
			if ( uiLabel.getHeight() == 0)	jCombo.setSelectedItem("Horizontally");
			else jCombo.setSelectedItem("Vertically");
			jCombo.setName("guilabel_alignment");
			jCombo.addActionListener(this);
        	labelPanel.addComponent( jCombo );

			labelPanel.addComponent( new JLabel("Style/Attrs:") );
			JButton jButton = new JButton("Change...");
			jButton.setActionCommand("guilabel_style");
			jButton.addActionListener(this);
			labelPanel.addComponent( jButton );
		}

		JButton jButton=null;
		if ( uiLabel.type != GuiLabel.CHART ) {
			labelPanel.addComponent( new JLabel("Border:") );		// border
			jButton = new JButton("Select...");
			jButton.setActionCommand("guilabel_border");
			jButton.addActionListener(this);
	        labelPanel.addComponent( jButton );

			labelPanel.addComponent( new JLabel("Bounds:") );		// bounds
			jButton = new JButton("Change...");
			jButton.setActionCommand("guilabel_bounds");
			jButton.addActionListener(this);
	        labelPanel.addComponent( jButton );
		}

		if ( uiLabel.type == GuiLabel.LABEL )  {
        	labelPanel.addComponent( new JLabel("Caption:") );
	        jButton = new JButton("Change...");
		    jButton.setActionCommand("guilabel_caption");
			jButton.addActionListener(this);
			labelPanel.addComponent( jButton );
		}

		// Font and color apply only to text-like controls. Formulas get their Expression row just
		// before it.
		if (uiLabel.type != GuiLabel.FORMATTED_TEXT && uiLabel.type != GuiLabel.RECTANGLE && uiLabel.type != GuiLabel.LINE
			&& uiLabel.type != GuiLabel.IMAGE && uiLabel.type != GuiLabel.CHART) {

			if ( uiLabel.type == GuiLabel.FORMULA) {
				labelPanel.addComponent( new JLabel("Expression:") );
				jButton = new JButton("Edit...");	// expression
				jButton.setActionCommand("guilabel_expression");
				jButton.addActionListener(this);
				labelPanel.addComponent( jButton );
			}

			labelPanel.addComponent( new JLabel("Font/Color:") );	// font/color
			jButton = new JButton("Change...");
			jButton.setActionCommand("guilabel_fontcolor");
			jButton.addActionListener(this);
			labelPanel.addComponent( jButton );
		}

			
		// Formatted text and rectangles share the background row, labelled "Back Color" or "Fill",
		// driven by clrButton the same way as the zone fill.
		if (uiLabel.type == GuiLabel.FORMATTED_TEXT  || uiLabel.type == GuiLabel.RECTANGLE) {

			if ( uiLabel.type!= GuiLabel.RECTANGLE) {
				if ( uiLabel.type == GuiLabel.FORMATTED_TEXT  ) {
					labelPanel.addComponent( new JLabel("Editor:") );
					jButton = new JButton("Invoke...");
					jButton.setActionCommand("guilabel_editor");
					jButton.addActionListener(this);
					labelPanel.addComponent( jButton );
				}
			}

			if (uiLabel.type == GuiLabel.FORMATTED_TEXT)
				labelPanel.addComponent(new JLabel("Back Color:"));
			else
				labelPanel.addComponent(new JLabel("Fill:"));

        	Color uiLabelBackColor = uiLabel.getBackground();

        	// clrButton now holds the control's background, and its name routes its action events
        	// to the GuiLabel branch of actionPerformed.
        	clrButton = null;
        	clrButton = new ESLColorButton();
        	clrButton.setColor( uiLabelBackColor );
	        clrButton.setName("guilabel_rtbgcolor");
    	    clrButton.addActionListener(this);

			jButton = new JButton( " " );
        	if ( uiLabelBackColor == null ) {
            	jButton.setBackground( this.getBackground() );
            	jButton.setText( "Transparent" );
        	} else {
            	jButton.setBackground( uiLabelBackColor );
        	}
	        jButton.setName("guilabel_rtbackcolor");
    	    jButton.addMouseListener(this);
	        labelPanel.addComponent( jButton );
		}

		// Style and alignment are offered to every type except rectangle, line, image and chart.
		if ( uiLabel.type != GuiLabel.RECTANGLE && uiLabel.type != GuiLabel.LINE && uiLabel.type != GuiLabel.IMAGE && uiLabel.type != GuiLabel.CHART ) {
			labelPanel.addComponent( new JLabel("Style/Align:") );	// style alignment
			jButton = new JButton("Change...");
			jButton.setActionCommand("guilabel_stylealign");
			jButton.addActionListener(this);
			labelPanel.addComponent( jButton );
		}

		// Resize-to-fit goes to fields, formulas, formatted text and other types not excluded
		// here. Suppress-duplicates is further limited to exclude formatted text. actionPerformed
		// tells the two checkboxes apart by their text.
		if ( uiLabel.type != GuiLabel.RECTANGLE && uiLabel.type!=GuiLabel.LINE && uiLabel.type != GuiLabel.CHART && uiLabel.type != GuiLabel.LABEL && uiLabel.type!=GuiLabel.IMAGE && uiLabel.type != GuiLabel.CHART && uiLabel.type != GuiLabel.HYPERLINK ) {
			labelPanel.addComponent( new JLabel("Fit:") );			// contentfit
			JCheckBox jCheck = new JCheckBox("Resize to fit content");
			jCheck.setBackground(Color.white);
			jCheck.setSelected(uiLabel.isDynamic());
			jCheck.addActionListener(this);
			labelPanel.addComponent( jCheck );

			if ( uiLabel.type != GuiLabel.FORMATTED_TEXT ) {
				labelPanel.addComponent( new JLabel("Suppress:") );			// suppress duplicates
				jCheck = new JCheckBox("Duplicates");
				jCheck.setBackground(Color.white);
				jCheck.setSelected(uiLabel.getSuppressDup() );
				jCheck.addActionListener(this);
				labelPanel.addComponent( jCheck );
			}
		}

		if (uiLabel.type == GuiLabel.IMAGE) {
			labelPanel.addComponent(new JLabel("Custom:"));					// custom properties
			jButton = new JButton("Properties...");
			jButton.setActionCommand("guilabel_imagecustomproperties");
			jButton.addActionListener(this);
			labelPanel.addComponent( jButton );

			labelPanel.addComponent(new JLabel("URL:"));						// url
			jButton = new JButton("Set...");
			jButton.setActionCommand("guilabel_imageurl");
			jButton.addActionListener(this);
			labelPanel.addComponent( jButton );
		}
    
		if (uiLabel.type==GuiLabel.CHART) {
			labelPanel.addComponent(new JLabel("Custom:"));					// custom properties
			jButton = new JButton("Properties...");
			jButton.setActionCommand("guilabel_chartcustomproperties");
			jButton.addActionListener(this);
			labelPanel.addComponent( jButton );
		}

		if ( uiLabel.type == GuiLabel.HYPERLINK ) {
			labelPanel.addComponent( new JLabel("Caption:") );
			JButton button = new JButton("Change...");
			button.setActionCommand("guilabel_hyperlinkcaption");
			button.addActionListener(this);
			labelPanel.addComponent( button );
			
			labelPanel.addComponent( new JLabel("Link:") );
        	button = new JButton("Set...");
	        button.setActionCommand("guilabel_setlink");
			button.addActionListener(this);
			labelPanel.addComponent( button );
		}

		if (uiLabel.type == GuiLabel.FIELD) {
			labelPanel.addComponent(new JLabel("Source:"));
			jButton = new JButton("Properties...");
			jButton.setActionCommand("guilabel_source");
			jButton.addActionListener(this);
			labelPanel.addComponent( jButton );
		}

		// Visibility reads the control's isVisible field; the combo's name routes its events to
		// the "guilabel_truefalse" branch.
		labelPanel.addComponent( new JLabel("Visible:") );				// visible
		String[] szArr = {"True", "False"};
		JComboBox jCombo = new JComboBox(szArr);
		if (uiLabel.isVisible)
			jCombo.setSelectedItem("True"); 
		else
			jCombo.setSelectedItem("False"); 
		jCombo.setName("guilabel_truefalse");
		jCombo.addActionListener(this);
		labelPanel.addComponent( jCombo );

		rightPanel.add(labelPanel);
	}

    /**
     * Fills the jt field with the tree component, using an 11-point plain dialog font and ten
     * visible rows.
     */
    private void setJTree() {
        jt = treePanel.getTreeComponent();
		jt.setFont( Globals.createFont( this , Font.DIALOG , Font.PLAIN , 11 ) );
        jt.setVisibleRowCount(10);
    }

	/**
	 * Hides and unregisters the panel, removes it from the right side and nulls the field, so a
	 * second call does nothing. The zone and label versions below work the same way.
	 */
	private void clearSectionPanel() {
		if (sectionPanel != null) {
			sectionPanel.makeVisible(false);
			sectionPanel.removeNotify();
			rightPanel.remove(sectionPanel);
			sectionPanel = null;
		}
	}

	private void clearZonePanel() {
		if (zonePanel != null) {
			zonePanel.makeVisible(false);
			zonePanel.removeNotify();
			rightPanel.remove(zonePanel);
			zonePanel = null;
		}
	}

	private void clearLabelPanel() {
		if (labelPanel != null) {
			labelPanel.makeVisible(false);
			labelPanel.removeNotify();
			rightPanel.remove(labelPanel);
			labelPanel = null;
		}
	}

	/**
	 * Forces a fresh layout and repaint of the right side after a panel is removed or added.
	 */
	private void rightPanelRefresh() {
		rightPanel.invalidate();
		rightPanel.validate();
		rightPanel.doLayout();
		rightPanel.updateUI();
	}

	/**
	 * Receives the split pane's property changes; no event changes any state.
	 */
	public void propertyChange(PropertyChangeEvent e) {
	}
    
	/**
	 * Handles tree selection and the Column/Formula grouping checkboxes. Returns at once while
	 * bNoFire is set, so checkbox changes made inside this method don't re-enter it.
	 */
	public void itemStateChanged(ItemEvent e) {
		if ( bNoFire )
			return;

		if ( e.getSource() == treePanel ) {
			SubTree stTemp = treePanel.getSelectedNode();
			// A selected node without an attached object gets the tree root's object.
			if ( stTemp != null && ((Node) stTemp).getObject() == null )
				((Node) stTemp).setObject(tree.getRoot());

			if ( stTemp != null ) {
				// Every old panel is cleared before the new one is built, so at most one of the
				// three is on the right side.
				clearSectionPanel();
				clearZonePanel();
				clearLabelPanel();
				rightPanelRefresh();

                TOCElement TOCTemp = (TOCElement) ((Node) stTemp).getObject();
                // The element's object is cast to String and used as the mapTable key; a name with
                // no entry leaves currentNode null and no panel is built.
                currentNode = mapTable.get( (String)TOCTemp.getObject() );

                if (currentNode instanceof Section) {
					buildSectionPanel();
					sectionPanel.addNotify();
 					sectionPanel.makeVisible(true);
					rightPanelRefresh();
					sectionPanel.updateUI();
				} else if (currentNode instanceof Zone ) {
					buildZonePanel();
					zonePanel.makeVisible(true);
					zonePanel.addNotify();
					rightPanelRefresh();
					zonePanel.updateUI();
				} else if (currentNode instanceof GuiLabel) {
					buildLabelPanel();
					labelPanel.makeVisible(true);
					labelPanel.addNotify();
					rightPanelRefresh();
					labelPanel.updateUI();
				}
            }
        } else if ( e.getSource() instanceof JCheckBox) {
			String text = ((JCheckBox) e.getSource()).getText();   
        	// Column grouping. Leaving formula grouping asks for confirmation first, and answering
        	// no re-checks Formula and stops. Otherwise a column picker opens, and on OK the zone
        	// switches to column grouping with the chosen column. Cancelling after a switch from
        	// formula restores the Formula checkbox.
        	if ( cbField.isSelected() && text.equals("Column")) { // column zone
				bNoFire = true;	// ensure that the itemstatechanged for jcheckbox will not be fired!

				String sName = ((Zone) currentNode).getGroupingCriteria();
				boolean bFromFormula = false;
				if (((Zone) currentNode).groupedOnFormula()) { // toggle from formula to column
					ESLMsgBox mb  = new ESLMsgBox( ESLStaticFuncs.getFrameHandle(this) , DesignerResources.ERW_CHANGE_GROUPING , DesignerResources.ERW_CHANGE_GROUP_FORMULA_COLUMN_CONFIRM , ESLMsgBox.QUESTION , 6);
					if ( mb.ReturnValue == ESLMsgBox.NO ) {
						cbFormula.setSelected( true );
						bNoFire = false;
						return;
					}
	
					bFromFormula = true;
				}

				// With a section query the picker is given the section name, and the bare field
				// name is stored. Otherwise the table is taken from the current criteria, and a
				// quoted table.column name is built from the choice.
				boolean bQueryUsed = ((Zone) currentNode).getSection().hasSectionQuery();
				SelectField sf= new SelectField(ESLStaticFuncs.getFrameHandle(this), designer.getDataSource(), DesignerResources.ERW_GROUP_BY_COLUMN,
				((bQueryUsed)?((Zone) currentNode).getSection().getName() : FreeForm.getTable( sName )), (FreeForm.getField( sName )), null, true, bQueryUsed);

				if (sf.isOk) {
					designer.isDirty = true;
					Zone currentNode = (Zone) this.currentNode;
					currentNode.groupOnFormula(false);

					String field;
					if (bQueryUsed)
						field = sf.getField();
					else
						field = FreeForm.buildColumnName(sf.getTable(),sf.getField(),(designer.getQuote()));

					currentNode.setGroupingCriteria(field);
				} else if ( bFromFormula ) {
					cbFormula.setSelected( true );
				}
				bNoFire = false;
			} else if ( cbFormula.isSelected() && text.equals("Formula")) {	// set formula zone
				bNoFire = true;	// ensure that the itemstatechanged for jcheckbox will not be fired!

				String sName = ((Zone) currentNode).getGroupingCriteria();
				if (!((Zone) currentNode).groupedOnFormula()) { // toggle from field to formula
					ESLMsgBox mb  = new ESLMsgBox( ESLStaticFuncs.getFrameHandle(this) , DesignerResources.ERW_CHANGE_GROUPING , DesignerResources.ERW_CHANGE_GROUP_COLUMN_FORMULA_CONFIRM , ESLMsgBox.QUESTION , 6);
					if ( mb.ReturnValue == ESLMsgBox.NO ) {
						bNoFire = true;	// ensure that the itemstatechanged for jcheckbox will not be fired!
						cbField.setSelected( true );
						bNoFire =false;
						return;
					}

					((Zone) currentNode).groupOnFormula(true);
					designer.isDirty = true;
				}

				// The dialog starts with the zone's current criteria; a null result is stored as
				// an empty string.
				EnterValue eVal = new EnterValue( ESLStaticFuncs.getFrameHandle(this) , DesignerResources.ERW_GROUPING_CRITERIA , DesignerResources.ERW_ENTER_ZONE_GROUPING_FORMULA , sName , true );	// set formula
				if ( eVal.isOk ) {
					designer.isDirty = true;
					((Zone) currentNode).setGroupingCriteria( eVal.getValue()==null ? "" : eVal.getValue() );
				}
				
				bNoFire = false;
			}
		}
    }
    
	/**
	 * Routes every control event by source type and then by action command or component name. Most
	 * branches edit currentNode, refresh the hierarchy panel, set designer.isDirty and return.
	 */
	public void actionPerformed(ActionEvent ev) {
		String command = ev.getActionCommand();

        // There is no return here, so an Exit event also runs the checks below, but "Exit" matches
        // none of them.
        if ( command.equals("Exit") ) {
            dispose();
		}

		if (ev.getSource() instanceof JComboBox) {
			String name = ((JComboBox) ev.getSource()).getName();
			if (name.equals("zone_truefalse")) {   // zone visibility
				Zone temp = (Zone) currentNode;
				HierarchyPanel hierarchyPanel = designer .getHierarchyPanel();

				// Compares by reference. This holds because the combo returns the same string
				// literal instances it was built with.
				if (((JComboBox) ev.getSource()).getSelectedItem() == "True" ) {
					temp.setVisible(true);
					hierarchyPanel.showZone(temp);
				} else {
					temp.setVisible(false);
					hierarchyPanel.hideZone(temp);
				}

				hierarchyPanel.refreshPanel();
				hierarchyPanel.setClickedZone(temp);
				hierarchyPanel.showClickedZone();
				designer.isDirty = true;
				return;
			} else if (name.equals("guilabel_truefalse")) { 
				GuiLabel temp = (GuiLabel) currentNode;
				if (((JComboBox) ev.getSource()).getSelectedItem() == "True" ) {
					temp.isVisible = true;
                    freeform.removeHiddenObjectFromMenu(temp);
				} else {
					temp.isVisible = false;
                    freeform.addHiddenObjectToMenu(temp);
					// Hiding the active control deselects it; any other hidden control repaints
					// the free form instead.
					if ( temp == freeform.getActiveLabel() )
						freeform.deselectObject( temp );
                    else
	                    freeform.paint(getGraphics());
				}
                designer.getHierarchyPanel().refreshPanel();
				designer.isDirty = true;
				return;
			} else if (name.equals("guilabel_alignment")) { 
				GuiLabel temp = (GuiLabel) currentNode;
				if ( ((String)((JComboBox) ev.getSource()).getSelectedItem()).compareTo("Horizontally")==0  && temp.getHeight()!=0) {
					temp.setWidth( temp.getHeight() );
					temp.setHeight( 0 );
				} else if ( ((String)((JComboBox) ev.getSource()).getSelectedItem()).compareTo("Vertically")==0 && temp.getWidth()!=0 ) {
					temp.setHeight( temp.getWidth() );
					temp.setWidth( 0 );
					designer.getFreeForm().fitLabel( temp.getZone() , temp );
				}
                designer.getHierarchyPanel().refreshPanel();
				designer.isDirty = true;
				return;
			}
		} // jcombo

		// jcheck boxes
		if ( ev.getSource() instanceof JCheckBox) {
			// Checkbox events are told apart by the checkbox text set in buildLabelPanel.
			String labelname = ((JCheckBox) ev.getSource()).getText();
			if (labelname.equals("Resize to fit content") ) {
				GuiLabel temp = (GuiLabel) currentNode;
				temp.setDynamic( ((JCheckBox) ev.getSource()).isSelected() );
                designer.getHierarchyPanel().refreshPanel();
				designer.isDirty = true;
				return;
			} else if (labelname.equals("Duplicates") ) {
				GuiLabel temp 	= (GuiLabel) currentNode;
				temp.setSuppressDup( ((JCheckBox) ev.getSource()).isSelected() );
				designer.getHierarchyPanel().refreshPanel();
				designer.isDirty = true;
				return;
			}
		} // jcheck box


		// listen to generic event from the ESLColorButton
		if (ev.getSource() instanceof ESLColorButton) {

			// Reached from mouseClicked's fireActionPerformed call. It writes the chosen color
			// into the zone or control and keeps clrButton in step; only the control branch marks
			// the designer dirty.
			ESLColorButton eslButton = (ESLColorButton) ev.getSource();
			if ( eslButton.getName().equals( "zone_color" ) ) { // fore background color
   				Zone temp = (Zone) currentNode;
				Color tempColor = ((ESLColorButton)ev.getSource()).getColor();
				temp.setFillColor(tempColor);
				clrButton.setColor(tempColor);
        		designer.getHierarchyPanel().refreshPanel();
				return;

        	} else if ( eslButton.getName().equals( "guilabel_rtbgcolor" ) ) { // rtbackground color
   				GuiLabel temp 	= (GuiLabel) currentNode;
				Color tempColor = ((ESLColorButton)ev.getSource()).getColor();
				temp.setBackground(tempColor);
				clrButton.setColor(tempColor);
        		designer.getHierarchyPanel().refreshPanel();
				designer.isDirty = true;
				return;
			}
        }


		// The border dialog's result is applied without an OK check, so closing the dialog still
		// writes back whatever border it returns.
		if (command.equals(  "zone_border" ) ) {
			Zone temp = (Zone) currentNode;
			String zoneName = temp.getName();
			BorderSelectDlg dlg = new BorderSelectDlg(owner, DesignerResources.ERW_ZONE_CAPS + zoneName +DesignerResources.ERW_HAS_BORDER,
			zoneName + DesignerResources.ERW_BORDER_STYLE,zoneName + DesignerResources.ERW_BORDER_COLOR,
			temp.getBorderStyle(),temp.getBorderColor());

			BorderSelect bs = dlg.getBorder();
			temp.setBorderStyle(bs.getBorderStyle());
			temp.setBorderColor(bs.getBorderColor());
            designer.getHierarchyPanel().refreshPanel();
			designer.isDirty = true;
			return;
		} else if ( command.equals("zone_crosstabproperties") ) { // zone cross tab properties
			// Uses the descriptor saved by the last zone panel build; the Properties button exists
			// only when that zone had a matching CTInfo.
			ctInfo.showDescriptor( false );
        	designer.getHierarchyPanel().refreshPanel();
			designer.isDirty = true;
			return;
   		} else if (command.equals(  "guilabel_style" ) ) {
			GuiLabel temp = (GuiLabel) currentNode;
			String sn = temp.getName();
            BorderSelectDlg bsd = new BorderSelectDlg(owner , "Line Edge Attributes" , "Line " + sn + "'s Style",
			"Control " + sn + " has a VISIBLE edge?", "edge style" , sn + " edge color", temp.getBorderStyle(), temp.getBorderColor());
			// Line style changes apply only when the dialog was confirmed; the hierarchy refresh
			// happens either way.
			if (bsd.isOk) {
				temp.setBorderStyle(bsd.getBorder().getBorderStyle());
				temp.setBorderColor(bsd.getBorder().getBorderColor());
				designer.isDirty = true;
			}
			designer.getHierarchyPanel().refreshPanel();
			return;
		} else if (command.equals(  "guilabel_border" ) ) {
        	GuiLabel temp = (GuiLabel) currentNode;
	        String labelName = temp.getName();
			BorderSelectDlg dlg = new BorderSelectDlg(owner, DesignerResources.ERW_ZONE_CAPS + labelName +DesignerResources.ERW_HAS_BORDER,
			labelName + DesignerResources.ERW_BORDER_STYLE, labelName + DesignerResources.ERW_BORDER_COLOR,
			temp.getBorderStyle(), temp.getBorderColor());

			BorderSelect bs = dlg.getBorder();
			temp.setBorderStyle(bs.getBorderStyle());
			temp.setBorderColor(bs.getBorderColor());
            designer.getHierarchyPanel().refreshPanel();
			designer.isDirty = true;
			return;
		} else if (command.equals(  "guilabel_bounds" ) ) {
			GuiLabel temp = (GuiLabel) currentNode;
        	// The bounds dialog works in zone-relative coordinates. Example: a control at y 130 in
        	// a zone at y 100 is shown at 30 (converted to units by rectToBounds), and the result
        	// is shifted back by +100 before it is stored.
        	Rectangle r1 = new Rectangle( temp.getX() , temp.getY() , temp.getWidth() , temp.getHeight() );
			Zone z = temp.getZone();

			r1.y -= z.getY();

			FreeForm ff = designer.getFreeForm();
			Bounds b = ff.rectToBounds(r1);
			BoundsDlg bd = new BoundsDlg( owner , b , designer.getUnitMultiplier());
			if( bd.wasOKSelected() ) {
				b = bd.getBoundary();
				//create a rectangle, then reset the uiLabel
				Rectangle r = ff.boundsToRect(b);
				r.y 		+= z.getY();
				temp.setX( r.x );
				temp.setY( r.y );
				temp.setWidth( r.width );
				temp.setHeight( r.height );
				// fitLabel runs after the new bounds are set so the control is fitted to its zone.
				ff.fitLabel(z, temp);
				designer.isDirty = true;
			}
			designer.getHierarchyPanel().refreshPanel();
			return;
		} else if (command.equals(  "guilabel_caption" ) ) { // caption
			GuiLabel temp = (GuiLabel) currentNode;

			EnterValue evdlg = new EnterValue(owner ,DesignerResources.ERW_CHANGE_LABEL_CAPTION,
			DesignerResources.ERW_SPECIFY_LABEL_CAPTION , temp.getValue(),  true);
			if ( evdlg.isOk ) {
				temp.setValue( evdlg.getValue() );
				designer.isDirty = true;
			}
            designer.getHierarchyPanel().refreshPanel();
			return;
		} else if (command.equals("guilabel_expression" ) ) {	// expression
			GuiLabel temp = (GuiLabel) currentNode;
			Zone z 				= temp.getZone();

			Vector vZ = Zone.getZonesFrom( z );
			boolean bRedNegative 	= false;
			boolean bEncloseNegative= false;

			// The script vector carries "NEGRED" and "NEGENCLOSE" as flags for how negatives are
			// shown; when reading, NEGRED wins and the other flag is not checked.
			Vector arcv 			= temp.getScripts();
			if ( arcv != null ) {
				if ( arcv.indexOf("NEGRED")!=-1 )
					bRedNegative = true;
				else if ( arcv.indexOf("NEGENCLOSE")!=-1 )
					bEncloseNegative = true;
			}

			EditFormula ef = new EditFormula(owner , temp.getFormula() ,
			vZ , temp.getResetCriteria() , temp.getFormat() , designer.getFreeForm().getEngine().getEvaluater() , bRedNegative, bEncloseNegative);
			if ( ef.isOk ) {
				temp.setFormula( ef.getFormula() );

				temp.setFormat( ef.getFormat() );
				temp.setResetCriteria( ef.getResetCriteria() );

				// On OK each flag is added or removed on its own, following the dialog's two
				// settings.
				if ( ef.markNegRed )
					temp.addScript( "NEGRED" );
				else
					temp.removeScript( "NEGRED" );

				if ( ef.encloseNeg )
					temp.addScript( "NEGENCLOSE" );
				else
					temp.removeScript( "NEGENCLOSE" );

				designer.isDirty = true;
			}

			designer.getHierarchyPanel().refreshPanel();
			return;
		} else if (command.equals( "guilabel_fontcolor" ) ) {	// font/color
			GuiLabel temp = (GuiLabel) currentNode;

			ESLFontDlg fd = new ESLFontDlg(owner , DesignerResources.ERW_SELECT_OBJECT_ATTR , temp.getFont(),
			temp.getForeground(), temp.getBackground(), temp.getUnderline(), temp.getStrikethru() );

			// Only font, colors, underline and strikeout come from the dialog; alignment, wrap and
			// border are passed back from the control unchanged.
			if ( fd.OkPressed ) {
				ESLFont f = fd.SelectedFont;
				temp.setAttributes( f.getFont() , f.GetForeground() , f.GetBackground() ,
        		temp.getAlignment() , f.getUnderline() , f.getStrikeout() , temp.getWrap() , temp.getBorderStyle() , temp.getBorderColor() );
				designer.isDirty = true;
			}

            designer.getHierarchyPanel().refreshPanel();
			return;
        } else if (command.equals(  "guilabel_editor" ) ) {
            GuiLabel temp = (GuiLabel) currentNode;
            String sText = temp.getValue();
			// On OK both the text form and the formatted object from the editor are stored on the
			// control.
			RTEditor fce = new RTEditor(owner , sText , designer , temp.getZone(), 0);

            if ( fce.isOk ) {
                temp.setValue( (fce.getStringRepresentation()) );
                temp.setExtendedObject( fce.getFormattedControl() );
				designer.isDirty = true;
            }

            designer.getHierarchyPanel().refreshPanel();
			return;
        } else if (command.equals("guilabel_stylealign") ) {	// style alignment
			GuiLabel temp = (GuiLabel) currentNode;

			// The last argument tells the dialog whether the control is formatted text; only
			// alignment, wrap, underline and strikeout are taken back.
			AttrDlg ad = new AttrDlg(owner ,  temp.getFont() , temp.getForeground() , temp.getBackground() ,
			temp.getAlignment() , temp.getWrap() , temp.getUnderline() , temp.getStrikethru() , temp.getType()==GuiLabel.FORMATTED_TEXT);
			if ( ad.wasOKSelected() ) {
				temp.setAlignment( ad.getAlignment() );
				temp.setWrap( ad.getWrap() );
				temp.setUnderline( ad.getUnderline() );
				temp.setStrikethru( ad.getStrikethru() );
	
				designer.isDirty = true;
			}

        	designer.getHierarchyPanel().refreshPanel();
			return;
		} else if (command.equals( "guilabel_imagecustomproperties"       ) ) {		//custom properties
			GuiLabel temp = (GuiLabel) currentNode;

			// Whatever format the dialog returns is stored, with no OK check.
			FormatDlg fD = new FormatDlg( owner , temp.getFormat() );
			temp.setFormat( fD.getFormat() );
            designer.getHierarchyPanel().refreshPanel();
			designer.isDirty = true;
			return;
		} else if ( command.equals("guilabel_imageurl") ) {		// url
			GuiLabel temp = (GuiLabel) currentNode;
			URLDialog ud = new URLDialog(owner , DesignerResources.ERW_SPECIFY_IMAGE_URL , temp.getImageUrl() , 0, "*.*");
			if( ud.isOk ) {
				// The chosen path is first made relative to the image path, then turned back into
				// an absolute path when the designer is not set to relative image paths.
				String s1 = ESLStaticFuncs.absToRel( ud.getUrl() , designer.getImagePathRelative() );
				if( !designer.getImagePathRelative() ) {
					s1 = ESLStaticFuncs.relToAbs( s1 );
				} 
					temp.setImageUrl( s1 );

					//now the other part of the url//
								
					int iDot = s1.lastIndexOf(".");
					// Without an extension the tail is the text "null", as CommonPropertyDlg writes it.
					String stmp		= "null";
					// The text after the last dot, uppercased, is the image kind, and JPG is
					// stored as JPEG. Example: "logo.jpg" gives "JPEG".
					if ( iDot!=-1 ) {
						stmp = s1.substring(iDot + 1).toUpperCase();
						if ( stmp.equals("JPG") )
							stmp = "JPEG";
					}

					// A control with no format gets the clipped image prefix plus the kind; for
					// "logo.gif" that is "IMAGE:CLIPPED:GIF".
					if ( temp.getFormat() == null ) {
						temp.setFormat( "IMAGE:CLIPPED:" + stmp );
					} else {
						String t = temp.getFormat();
						// Only the part after the last colon is replaced. Example:
						// "IMAGE:CLIPPED:GIF" with a new JPEG file becomes "IMAGE:CLIPPED:JPEG". A
						// format with no colon gives n of -1 and becomes the kind alone.
						int n = t.lastIndexOf(":");
						String st = t.substring(0,n+1);
						st = st.concat(stmp);
						temp.setFormat(st);
					}
					designer.isDirty = true;
			}

			designer.getHierarchyPanel().refreshPanel();
			return;
		} else if (command.equals("guilabel_chartcustomproperties"       ) ) {		// custom properties
			GuiLabel temp = (GuiLabel) currentNode;
			new ChartWizardDlg(owner, (ChartInfo)temp.getExtendedObject(), designer.getFreeForm() , true);
			designer.getHierarchyPanel().refreshPanel();
			designer.isDirty = true;
			return;
		} else if (command.equals( "guilabel_hyperlinkcaption" ) ) { // caption
			GuiLabel temp = (GuiLabel) currentNode;

			EnterValue evdlg = new EnterValue(owner ,"Change Web Link Caption",
			"Specify Web Link Caption" , temp.getValue(),  true);
			if ( evdlg.isOk ) {
				temp.setValue( evdlg.getValue() );
				designer.isDirty = true;
			}
			designer.getHierarchyPanel().refreshPanel();
			return;
		} else if (command.equals( "guilabel_setlink" ) ) {		// url 
			GuiLabel temp = (GuiLabel) currentNode;

			URLDialog ud = new URLDialog(owner ,"Specify Web Link Target" , temp.getImageUrl() , 0, "*.*");
			if( ud.isOk ) {
				// An empty link target falls back to the control's caption text.
				String s1 = ud.getUrl();
				if( s1.length() == 0 )
					s1 = temp.getValue();

				temp.setImageUrl( s1 );
				designer.isDirty = true;
			}

			designer.getHierarchyPanel().refreshPanel();
			return;
		} else if (command.equals( "guilabel_source" ) ) {		// data source
			GuiLabel temp = (GuiLabel) currentNode;

			FreeForm ff = designer.getFreeForm();
			// Selects the control on the free form and replays the free form's own "Menu_Data
			// Source" command, so the data source dialog acts on this control.
			ff.selectObject( temp );
			ff.actionPerformed( new ActionEvent( ev.getSource() , ActionEvent.ACTION_PERFORMED , "Menu_Data Source" ) );
			return;

		// help
        } else if (command.equals(DesignerResources.ERW_HELP)) {
			// Three help texts from DesignerResources are passed to the help window under the
			// Report Explorer topic.
			String[] sHelp = new String[] {
							DesignerResources.ERW_REPT_EXPLORER_HELP_1,
							DesignerResources.ERW_REPT_EXPLORER_HELP_2,
							DesignerResources.ERW_REPT_EXPLORER_HELP_3 };
			new ConnectHelp( ESLStaticFuncs.getFrameHandle(this) , "Report Explorer", "Overview of Controls" , sHelp );

        } else if (command.equals(DesignerResources.ERW_ABOUT)) {
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "GardaLia", "Enterprise Reports(TM) " + Globals.getVersion() + "\n" +
			"\nYour use of this software is governed by the\nGardaLia Standard License Agreement." +
			"\nCopyright(C) 1997, 1998, 1999 GardaLia." +
			"\nAll Rights Reserved." +
			" (" + Globals.getL() + " Copy)", ESLMsgBox.INFORMATION, ESLMsgBox.OK);

      	} else if (command.equals("RE_SECTION") || command.equals("RE_ZONE") || command.equals("RE_GUILABEL")) {
			// ID fields fire with their section, zone or control command. The entered name is
			// checked and then stored on currentNode and shown in the field.
			String sName = ((IdField) ev.getSource()).getText();
			EnterValue e = new EnterValue(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_CHANGE_ID, DesignerResources.ERW_SPECIFY_CONTROL_ID, sName, false);

			//	need to make sure this ID is valid
			if (!e.isOk)
				return;

			// New IDs are normalized: line breaks removed, trimmed and uppercased, so " total\n"
			// becomes "TOTAL".
			String newID = ESLStaticFuncs.removeCRLFs(e.getValue()).trim().toUpperCase();

			// A change of case only, such as "total" to "TOTAL", skips the validity and duplicate
			// checks.
			if (!sName.equalsIgnoreCase(newID)) {
				if (!ESLStaticFuncs.isValidID(newID)) {
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_INVALID_CONTROLID, DesignerResources.ERW_INVALID_IDNAME_ERROR, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
					return;
				}

				if (designer.getFreeForm().isIdInUse(newID)) {
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_DUPLICATE_CONTROLID, 
					DesignerResources.ERW_INVALID_RENAME_CONTROL + ((IdField) ev.getSource()).getText() 
					+ "' to '" + newID + DesignerResources.ERW_RESULT_IN_DUP_ID, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
					return;
				}
			}

			((IdField) ev.getSource()).setText(newID);

        	if (command.equals("RE_SECTION"))
	            ((Section) currentNode).setName(newID);

			if (command.equals("RE_ZONE"))
				((Zone) currentNode).setName(newID);

	        if (command.equals("RE_GUILABEL"))
            	((GuiLabel) currentNode).setName(newID);

            designer.getHierarchyPanel().refreshPanel();
			designer.isDirty = true;
		} 

        // Sections with a custom query open the custom query editor, the others open the section
        // properties. Afterwards the section menu is rebuilt and the query text on the side is
        // refreshed.
        if (command.equals("sec_properties")) {
            Section temp = (Section) currentNode;

			if(!temp.hasSectionQuery())
            	designer.editSectionProperties(temp.getName());
				else
				designer.editCustomSectionQuery( temp.getName() );

            designer.getFreeForm().createSectionMenu();
			jTextArea.setText( getSectionQuery( temp ) );	// show query on side
			designer.isDirty = true;
			return;
		} 

	}
    
	/**
	 * Drives the hidden clrButton from the visible fill buttons. It seeds clrButton with the
	 * current color (null when the button shows the dialog background), passes the click on and
	 * fires its action. actionPerformed then writes the new color to the model, and it is read
	 * back here to restyle the button.
	 */
	public void mouseClicked(MouseEvent e) {	// opens the ESLColorButton for the clicked color button
		Object source = e.getSource();

		if ( source instanceof JButton ) {
			JButton temp = (JButton) source;
			String name = temp.getName();
			if ( name.equals( "zone_forbgcolor" ) ) {	// zone fill color

        		Color oldColor = ((JButton) e.getSource()).getBackground();
	
				// Null colors are allowed so that a fill can be set back to transparent.
				clrButton.allowNullColor( true );
				if ( oldColor == this.getBackground() ) {
					clrButton.setColor( null );
				} else {
					clrButton.setColor( oldColor );
				}

        		clrButton.mouseClicked( e );
				clrButton.fireActionPerformed();

				// The color is read from the zone after the event so the button shows what was
				// actually stored. A null result from a button that was already transparent counts
				// as no change.
				Color newColor = ((Zone) currentNode).getFillColor();
				if ( newColor == null && oldColor == this.getBackground() )
					oldColor = null;
				if ( oldColor != newColor ) { 
					designer.isDirty = true;
					JButton bTemp = (JButton) e.getSource();
					if ( newColor != null ) {
						bTemp.setBackground( newColor );
                        bTemp.setText( " " );
    		        } else {
        		        bTemp.setBackground( this.getBackground() );
            		    bTemp.setText( "Transparent" );
                	}
					// Focus moves to the panel so the pressed button does not keep it.
					bTemp.getParent().requestFocus();
				}
			} else if ( name.equals("guilabel_rtbackcolor") ) {
        		Color oldColor = ((JButton) e.getSource()).getBackground();
				clrButton.allowNullColor( true );
				if ( oldColor == this.getBackground() ) {
					clrButton.setColor( null );
				} else {
					clrButton.setColor( oldColor );
				}

        		clrButton.mouseClicked( e );
				clrButton.fireActionPerformed();

				// Colors are compared by reference, so an equal but separate Color object still
				// counts as a change and marks the designer dirty.
				Color newColor = ((GuiLabel) currentNode).getBackground();
				if ( oldColor != newColor ) {
					designer.isDirty = true;

					JButton bTemp = (JButton) e.getSource();
					if ( newColor != null ) {
						bTemp.setBackground( newColor );
						bTemp.setText( " " );
	        		} else {
                		bTemp.setBackground( this.getBackground() );
                    	bTemp.setText( "Transparent" );
                	}
					bTemp.getParent().requestFocus();
				}
				return;
			}
		}
	}
	 
    public void mousePressed(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
	/**
	 * After the first paint, selects the first tree row once; bIsFirstPaint keeps later repaints
	 * from resetting the user's selection.
	 */
	public void paint(Graphics g) {
		super.paint(g);

		if ( bIsFirstPaint ) {
			bIsFirstPaint = false;
			treePanel.getTreeComponent().setSelectionRow(0);
		}
	}
	

	/**
	 * Expanded nodes get the open-folder icon and collapsed ones the closed-folder icon; each
	 * path's last component is taken to be a TOCElement.
	 */
	public void treeExpanded( TreeExpansionEvent ev ) {
		TOCElement tE = (TOCElement) ev.getPath().getLastPathComponent();
		tE.setPicture( imgExpanded );
	} 

	public void treeCollapsed( TreeExpansionEvent ev ) {
		TOCElement tE = (TOCElement) ev.getPath().getLastPathComponent();
		tE.setPicture( imgCollapsed );
	} 
}
