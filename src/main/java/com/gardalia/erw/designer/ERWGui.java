/*
 * Builds the report designer's main panel: a tab pane with a design page and a preview page, a
 * menu bar, and a registry of data sources. Menu items send their commands to the designer, its
 * form or zone part, the preview device, or this panel. The constructor creates the designer and
 * client, registers a metadata source and then a JDBC source, builds the menus and sets which
 * items start enabled. Switching tabs, directly or through the View menu's Design and Preview
 * items, runs stateChanged, which regenerates the report through showReport when needed and swaps
 * the enabled menu items. Menus are found again by their title text, so labels in the builders and
 * in the enable and disable helpers must match exactly.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.client.ERWClient;
import com.gardalia.erw.client.OD_Preview;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.IViewerInterface;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SplashScreenThread;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.datasrcmgrs.asciidatasrc.ASCIIDataHandler;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.datasrcmgrs.metadatasrc.MetaDataHandler;
import com.gardalia.erw.designer.relationships.Relations;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.FrameKiller;
import com.gardalia.erw.engine.stub.DefaultReadOnlyStub;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is the main GUI for the Enterprise Reports designer.
 */
public class ERWGui extends JPanel 
    implements ChangeListener, WindowListener, ItemListener, ActionListener 
{
/**
 * Source currently in use; addDataSource and setActiveDataSource set it, and updateRelations and
 * the JDBC default setters read it.
 */
IDataSource activeIDS = null;      //currently active IDataSource
/**
 * Tab pane holding the design page first and the preview page second; it exists only when at least
 * one of them was requested.
 */
JTabbedPane tp = null;
/**
 * Designer page; null when the panel was built without design mode, which is why most menu
 * builders pass a null target in that case.
 */
ERWDesigner erwD = null;
ERW erw = null;

/**
 * Registered data sources; addDataSource keeps at most one of each kind it recognizes, while
 * registerDataSources can replace the whole list.
 */
Vector vDSM = new Vector();
public boolean showMem = false;

/**
 * Table relationships for the active source; created only in design mode, so setActiveDataSource
 * skips all relation work when it is null.
 */
Relations rels = null;

/**
 * Preview device taken from the client; null unless the preview tab was requested.
 */
OD_Preview prv = null;

boolean bAutoWhere = false, bAutoOrder = true;
/**
 * Copied onto each JDBC source when setActiveDataSource makes it active.
 */
boolean bPrependSchema = false;
boolean bLowercaseQuotes = false;

/**
 * Scratch icon reassigned before each menu item that has its own picture; its value only matters
 * at the moment an item is built.
 */
ImageIcon ico = null;
/**
 * Placeholder icon for items without a picture; it must be loaded before showMenu runs.
 */
ImageIcon iBlank = null;

public boolean doPreviewReset = false;

//Exit Option: bit 1 disposes the frame, bit 2 exits the VM, 0 does nothing
private int exitMode = 3;



/**
 * Exit item built once in the constructor and reused, so setDefaultExitMode can put the same item
 * back after removing it.
 */
JMenuItem miExit = null;
/**
 * Client that supplies the preview device, its virtual output and the documentation path.
 */
ERWClient oe = null;
JMenuBar menuBar = null;
/**
 * Four most recently used template paths, indexed from zero here but numbered from one by
 * addMruFile.
 */
String [] mru = new String[4];
/**
 * Initial help location; setCurrentWorkingDirectory replaces it before the help action uses it.
 */
String sDocFile = "docs\\UserGuide\\UserGuide.html";

/**
 * Filled by setCurrentWorkingDirectory; empty until the help action first runs.
 */
String sCurrentWorkingDirectory = "";
String sFileSeparator = "";
/**
 * Output properties dialog created at the end of the constructor, owned by fr.
 */
OutputPropDlg opd = null;

/**
 * Set while the constructor adjusts the View radio items, so the item and action events those
 * changes cause are ignored.
 */
boolean bNoFire = false;


//executable for a stand-alone designer window
public static void main(String [] args){
	JFrame f = new JFrame();
	f.getContentPane().setLayout(new BorderLayout());
	ERWGui eg = new ERWGui(f, new ERW(), true, true);
	f.getContentPane().add(eg, BorderLayout.CENTER);
	f.pack();
	f.setTitle(DesignerResources.ERW_ERW);
	f.setVisible(true);
	// The constructor has already registered this panel as a listener on the frame, so removing it
	// before adding it again leaves exactly one registration; FrameKiller is then added as a
	// further listener.
	f.removeWindowListener(eg);
	f.addWindowListener(eg);
	f.addWindowListener(new FrameKiller());

}
/**
 * fileNo counts from one: fileNo 1 writes mru[0] and fileNo 4 writes mru[3]; 0 or anything past
 * the array length throws ArrayIndexOutOfBoundsException.
 */
public void addMruFile(int fileNo, String mruFileName){
	mru[fileNo-1] = mruFileName;
}
public String[] getMruList(){
	return mru;
}
/**
 * Keeps the caller's array itself, so its length replaces the four slots and later writes through
 * either reference are shared.
 */
public void setMruList(String[] ml){
	mru = ml;
}

/**
 * Called only from the help action. Null results from the static helpers become empty strings so
 * the concatenation below never contains the text null.
 */
private void setCurrentWorkingDirectory(){
	String sTemp = ESLStaticFuncs.getCurrentWorkingDirectory();
	String sDelim = ESLStaticFuncs.getFileSeparator();
	sCurrentWorkingDirectory = (sTemp!=null) ? sTemp : "";
	sFileSeparator = (sDelim!=null) ? sDelim : "";

	//first use the client's documentation path
	//otherwise use the default docs path
	sDocFile = oe.getDocumentationPath();
	if (sDocFile==null || sDocFile.length()==0)
		sDocFile = "file://" + sCurrentWorkingDirectory + sFileSeparator +
					"docs" + sFileSeparator + "UserGuide" + sFileSeparator + 
					"UserGuide.html";
}
private String getCurrentWorkingDirectory(){
	return sCurrentWorkingDirectory;
}
/**
 * Also hands the path to the client, because the help action rereads the path from the client
 * rather than using this field directly.
 */
public void setDocsPath(String sDoc){
	sDocFile = sDoc;
	oe.setDocumentationPath(sDoc);
}

/**
 * Builds a new menu bar on each call. The top-level titles File, Edit, View, Insert, Format, Data,
 * Tools and Help are the keys the enable and disable helpers, stateChanged and setDefaultExitMode
 * search for.
 */
public void showMenu(){
	menuBar = new JMenuBar();
	menuBar.add(showFileMenu("File", "template.gif"));
	menuBar.add(showEditMenu("Edit", "template.gif"));
	menuBar.add(showViewMenu("View", "template.gif"));
	menuBar.add(showInsertMenu("Insert", "template.gif"));
	menuBar.add(showFormatMenu("Format", "template.gif"));
	menuBar.add(showDataMenu("Data", "template.gif"));
	menuBar.add(showToolsMenu("Tools", "tools.gif"));
	menuBar.add(showHelpMenu("Help", "template.gif"));
	add(menuBar, BorderLayout.NORTH);
	
	// The designer's form and the preview keep their own reference to the bar so they can find
	// their items; the section menu and recently used list are filled only after the bar exists.
	if( erwD != null ){
		erwD.ff.setMenuBar(menuBar);
		erwD.ff.createSectionMenu();
		erwD.handleMruMenu();
	}
	if( prv != null ){
		prv.setMenuBar(menuBar);
	}

}
/**
 * Only a panel without a design page regenerates output while painting; with a designer, output is
 * produced when the user switches to the preview tab.
 */
public void paintComponent(Graphics g){
	super.paintComponent(g);
	if( !isDesign){
		updatePreview();
	}
}
/**
 * Re-entry guard for updatePreview, cleared on the early return for an unfinished run and at the
 * normal end.
 */
private boolean bProcessingOutput = false;
/**
 * Paint-time counterpart of showReport: it refreshes export properties, swaps in a live
 * communication stub if the preview holds a read-only one, regenerates the report once and
 * afterwards only refreshes the table of contents. Unlike showReport it reports progress through
 * debug output and never changes the selected tab.
 */
private void updatePreview(){
	if( bProcessingOutput )
		return;	
	else
		bProcessingOutput = true;


	//update the Output Properties for this Output
	updateOutputProperties();

	try{
		IViewerInterface ivi = prv.getVirtualOutput().getIOInterface();
		if( ivi instanceof DefaultReadOnlyStub ){
			//replace the read-only stub with a fresh communication stub
			erw.setCommunicationStub(null);
			ivi = erw.getCommunicationStub();
			prv.getVirtualOutput().setIOInterface(ivi);
			// Clearing hasBeenGenerated forces the branch below to rebuild the report through the
			// new stub.
			hasBeenGenerated = false;
		}
	}
	catch(Exception ex){ex.printStackTrace();}
	if( !hasBeenGenerated ){
		try{
			debugMessageLN("Working ... Please Wait");
			//reinitialize the VirtualOutput's interface before regenerating
			oe.getVirtualOutput().setIOInterface(erw.getCommunicationStub());
			prv.adjustScrollbars(true);
			// regenerateReport returns false when the run did not finish; hasBeenGenerated then
			// stays false so the next paint tries again.
			boolean isDone = prv.regenerateReport();
			bProcessingOutput = false;
			if( !isDone )
				return;
			hasBeenGenerated = true;
		}
		catch( Exception ex ){
			Globals.handleException(ESLStaticFuncs.getFrameHandle(this), ex);
		}
	}
	else{
		// Once a report exists, later paints only refresh the table of contents instead of
		// rerunning it.
		prv.updateTOC();
	}
	prv.updateUnits();
	bProcessingOutput = false;
}

/**
 * Most items send commands to the designer; print and the Export submenu go to the preview device.
 * Each label here must match what disableDesignerOptions and disablePreviewOptions look up.
 */
private JMenu showFileMenu( String sName, String imageFile ){
	JMenuItem temp = null;
	JMenu pm = new JMenu(sName);
	pm.setMnemonic(KeyEvent.VK_F);
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "filenew.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_NEW, ico, DesignerResources.ERW_TEMPLATE_NEW, erwD));
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "fileopen.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_OPEN, ico, DesignerResources.ERW_TEMPLATE_OPEN, erwD));
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "filesave.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SAVE, ico, DesignerResources.ERW_TEMPLATE_SAVE, erwD));
	
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SAVE_AS, iBlank, DesignerResources.ERW_TEMPLATE_SAVE_AS, erwD));
	pm.addSeparator();
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_PAGE_SETUP+"...", iBlank, DesignerResources.ERW_PAGE_SETUP, erwD));
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "print.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_PRINT_EL, ico, GlobalResources.ERW_PRINT_EL, prv));
	
	pm.add(SwingStaticFuncs.getMenuItem("Properties...", iBlank, "Report Information...", erwD));

	pm.addSeparator();
	pm.add(SwingStaticFuncs.getMenuItem("Export Properties...", iBlank, "Menu_Export Properties", erwD));
	JMenu m = new JMenu("Export");
	m.setIcon(iBlank);
	
	m.add(SwingStaticFuncs.getMenuItem("As PDF",  iBlank, GlobalResources.ERW_GENERATE_PDF_EL, prv));
	m.add(SwingStaticFuncs.getMenuItem("As DHTML",  iBlank, GlobalResources.ERW_GENERATE_DHTML_EL, prv));
	m.add(SwingStaticFuncs.getMenuItem("As HTML",  iBlank, GlobalResources.ERW_GENERATE_HTML_EL, prv));
	m.add(SwingStaticFuncs.getMenuItem("As DAT",  iBlank, GlobalResources.ERW_GENERATE_DAT_EL, prv));
	m.add(SwingStaticFuncs.getMenuItem("As CSV",  iBlank, GlobalResources.ERW_GENERATE_CSV_EL, prv));
	m.add(SwingStaticFuncs.getMenuItem("As EMAIL",  iBlank, "As EMAIL", prv));

	pm.add(m);
	pm.addSeparator();

		// With exitMode 0 the Exit item is left out; setDefaultExitMode later adds or removes it
		// together with the separator in front of it.
		if( exitMode != 0 ){
			pm.addSeparator();
			pm.add(miExit);
		}
	
	return pm;
}

/**
 * Clipboard and delete commands go to the designer's form, group and section commands to its zone
 * part; without a designer the target is null. All items except Select All start disabled, and
 * enableDesignerOptions turns on the five clipboard-style items when the design tab is shown.
 */
private JMenu showEditMenu( String sName, String imageFile ){
	//build the menu for edit
	JMenu pm = new JMenu(sName);
	pm.setMnemonic(KeyEvent.VK_E);
	JMenuItem mi = null;
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "cut.gif"));
	mi = SwingStaticFuncs.getMenuItem("Cut", ico, "Menu_Cut", 
									((erwD!=null) ? erwD.ff:null));
	mi.setEnabled(false);
	pm.add(mi);
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "copy.gif"));
	mi = SwingStaticFuncs.getMenuItem("Copy", ico, "Menu_Copy to clipboard", 
									((erwD!=null) ? erwD.ff:null));
	mi.setEnabled(false);
	pm.add(mi );
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "paste.gif"));
	mi = SwingStaticFuncs.getMenuItem("Paste", ico, "Menu_Paste", 
									((erwD!=null) ? erwD.ff:null));
	mi.setEnabled(false);
	pm.add(mi);
	
	pm.addSeparator();
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "delete.gif"));
	mi = SwingStaticFuncs.getMenuItem("Delete", ico, "Menu_Delete", 
									((erwD!=null) ? erwD.ff:null));
	mi.setEnabled(false);
	pm.add(mi);
	
	mi = SwingStaticFuncs.getMenuItem("Select All", iBlank, "Menu_Select All", 
									((erwD!=null) ? erwD.ff:null));
	pm.add(mi);
	
	
	pm.addSeparator();
	mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_GROUP, 
		iBlank, DesignerResources.ERW_DELETE_GROUP,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_THIS_SECTION, 
		iBlank, DesignerResources.ERW_DELETE_THIS_SECTION,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );

	return pm;
}

/**
 * Design and Preview form a radio group handled by itemStateChanged, which maps them to tab 0 and
 * tab 1.
 */
private JMenu showViewMenu( String sName, String imageFile ){
	JMenu pm = new JMenu(sName);
	pm.setMnemonic(KeyEvent.VK_V);

	// code for setting up the Designer/Preview selection 
	ButtonGroup bgView = new ButtonGroup();
	JCheckBoxMenuItem cbm = new JCheckBoxMenuItem("Design", true);
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "draft.gif"));
	cbm.setIcon(ico);
	bgView.add(cbm);
	pm.add(cbm);
	cbm.addItemListener(this);
	
	cbm = new JCheckBoxMenuItem("Preview");
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "preview.gif"));
	cbm.setIcon(ico);
	bgView.add(cbm);
	pm.add(cbm);
	cbm.addItemListener(this);
	pm.addSeparator();
	
	JMenu tm = new JMenu("Toolbar");
	JCheckBoxMenuItem cbmiT = new JCheckBoxMenuItem("Standard", true);
	cbmiT.setIcon(iBlank);
	// The Standard and Controls toolbar switches go to the designer, Navigation to the preview
	// device.
	if( erwD != null )
		cbmiT.addItemListener(erwD);
	tm.add(cbmiT);
	
	cbmiT = new JCheckBoxMenuItem("Controls", true);
	cbmiT.setIcon(iBlank);
	if( erwD != null )
		cbmiT.addItemListener(erwD);
	tm.add(cbmiT);
	
	cbmiT = new JCheckBoxMenuItem("Navigation", true);
	cbmiT.setIcon(iBlank);
	cbmiT.addItemListener(prv);
	tm.add(cbmiT);
	
	if( erwD != null )
		tm.addActionListener(erwD);
	tm.addActionListener(prv);
	tm.setIcon(iBlank);
	pm.add(tm);

	pm.addSeparator();
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.client.imgfiles", "refresh.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_REFRESH, ico, GlobalResources.ERW_REFRESH, prv));
	
	pm.addSeparator();
	JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem(GlobalResources.ERW_TABLE_OF_CONTENTS);
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "dbbrowser.gif"));
	cbmi.setIcon(ico);
	cbmi.addItemListener(prv);
	pm.add(cbmi);
	
	//Add zoom menu
	JMenu m = new JMenu(GlobalResources.ERW_ZOOM);
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.client.imgfiles", "zoom.gif"));
	m.setIcon(ico);
	pm.add(m);
	ButtonGroup bg = new ButtonGroup();
	// Zoom levels in percent; index 2 selects 100% at start, and each label is the number followed
	// by a percent sign, such as 150%.
	int [] z = new int[] {50, 75, 100, 150, 200};
	for (int i=0; i<z.length; i++){
		String sZ = z[i]+"%";
		JCheckBoxMenuItem mi = new JCheckBoxMenuItem(sZ);
		if( i == 2 )
			mi.setSelected(true);
		mi.addItemListener(prv);
		bg.add(mi);
		m.add(mi);
	}

	pm.addSeparator();
	// Navigation items are labelled with the resource text plus " Page", and disablePreviewOptions
	// searches for that exact combined text.
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "gotopage.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GOTO_PAGE_EL+"...", ico, GlobalResources.ERW_GOTO_PAGE_EL, prv));
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "first.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_FIRST+" Page", ico, GlobalResources.ERW_FIRST, prv));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "prev.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_PREV+" Page", ico, GlobalResources.ERW_PREV, prv));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.client.imgfiles", "next.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_NEXT+" Page", ico, GlobalResources.ERW_NEXT, prv));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.client.imgfiles", "last.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_LAST+" Page", ico, GlobalResources.ERW_LAST, prv));

	return pm;
}

/**
 * Control insertion items go to the designer's form; section, query, crosstab and stored procedure
 * items go to its zone part and start disabled. Sibling and nested variants join two resource
 * strings with a space, and the same joined text is the command.
 */
private JMenu showInsertMenu( String sName, String imageFile){
	//build the menu for insert
	JMenu pm = new JMenu(sName);
	pm.setMnemonic(KeyEvent.VK_I);
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "field.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DATA_FIELD, ico, "Menu_Insert Data Field",
									((erwD!=null) ? erwD.ff:null)));
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "formula.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FORMULA, ico, "Menu_Insert Formula",
									((erwD!=null) ? erwD.ff:null)));
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "image.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_IMAGE, ico, "Menu_Insert Image",
									((erwD!=null) ? erwD.ff:null)));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "label.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LABEL, ico, "Menu_Insert Label",
									((erwD!=null) ? erwD.ff:null)));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "hyperlink.gif"));
	pm.add(SwingStaticFuncs.getMenuItem("Web Link", ico, "Menu_Insert HyperLink",
									((erwD!=null) ? erwD.ff:null)));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "catalog.gif"));
	pm.add(SwingStaticFuncs.getMenuItem("Stored Procedure", ico, "Menu_Insert Stored Object",
									((erwD!=null) ? erwD.ff:null)));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "line.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LINE, ico, "Menu_Insert Line",
									((erwD!=null) ? erwD.ff:null)));
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "rectangle.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_RECTANGLE, ico, "Menu_Insert Rectangle",
									((erwD!=null) ? erwD.ff:null)));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "date.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_TODAYS_DATE, ico, "Menu_Insert Today's Date",
									((erwD!=null) ? erwD.ff:null)));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "recordcount.gif"));
	pm.add(SwingStaticFuncs.getMenuItem("Record Count", ico, "Menu_Insert Record Count",
									((erwD!=null) ? erwD.ff:null)));

	//pagenumber submenu
	JMenu m = new JMenu(DesignerResources.ERW_PAGE_NUMBER);
	m.setIcon(iBlank);
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "pagenumber.gif"));
	m.add(SwingStaticFuncs.getMenuItem("-PAGE-", ico, "Menu_Insert -Page-",
		((erwD!=null) ? erwD.ff:null)));
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "pagexofy.gif"));
	m.add(SwingStaticFuncs.getMenuItem("Page X of Y", ico, "Menu_Insert Page X of Y",
		((erwD!=null) ? erwD.ff:null)));
	
	pm.add(m);

	pm.addSeparator();
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "chart.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CHART_GRAPH, ico, "Menu_Insert Chart/Graph",
										((erwD!=null) ? erwD.ff:null)));

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "richtext.gif"));
	pm.add(SwingStaticFuncs.getMenuItem("Rich Text", ico, "Menu_Insert Rich Text",
										((erwD!=null) ? erwD.ff:null)));
	
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "asyncgrid.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_ASYNCGRID, ico, "Menu_Insert AsyncGrid",
		((erwD!=null) ? erwD.ff:null)));

	pm.addSeparator();
	JMenuItem mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_INSERT_GROUPING_ABOVE, 
		iBlank, DesignerResources.ERW_INSERT_GROUPING_ABOVE,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	mi = SwingStaticFuncs.getMenuItem( DesignerResources.ERW_INSERT_SECTION_BELOW + " " 
		+ DesignerResources.ERW_SIBLING, iBlank, DesignerResources.ERW_INSERT_SECTION_BELOW + " " 
		+ DesignerResources.ERW_SIBLING,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	mi = SwingStaticFuncs.getMenuItem( DesignerResources.ERW_INSERT_SECTION_BELOW + " " 
		+ DesignerResources.ERW_NESTED, iBlank, DesignerResources.ERW_INSERT_SECTION_BELOW + " " 
		+ DesignerResources.ERW_NESTED,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	mi = SwingStaticFuncs.getMenuItem( DesignerResources.ERW_INSERT_IMPORT_QUERY + " " 
	+ DesignerResources.ERW_SIBLING, iBlank, DesignerResources.ERW_INSERT_IMPORT_QUERY + " " 
	+ DesignerResources.ERW_SIBLING,
	(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	mi = SwingStaticFuncs.getMenuItem( DesignerResources.ERW_INSERT_IMPORT_QUERY + " " 
		+ DesignerResources.ERW_NESTED, iBlank, DesignerResources.ERW_INSERT_IMPORT_QUERY + " " 
		+ DesignerResources.ERW_NESTED,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	mi = SwingStaticFuncs.getMenuItem( DesignerResources.ERW_INSERT_CROSSTAB_BELOW 
		+ " " + DesignerResources.ERW_SIBLING, iBlank, 
		DesignerResources.ERW_INSERT_CROSSTAB_BELOW + " " 
		+ DesignerResources.ERW_SIBLING,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	mi = SwingStaticFuncs.getMenuItem( DesignerResources.ERW_INSERT_CROSSTAB_BELOW 
		+ " " + DesignerResources.ERW_NESTED, iBlank, 
		DesignerResources.ERW_INSERT_CROSSTAB_BELOW + " " 
		+ DesignerResources.ERW_NESTED,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	mi = SwingStaticFuncs.getMenuItem( DesignerResources.ERW_INSERT_STOREDPROC_SECTION 
		+ " " + DesignerResources.ERW_SIBLING, iBlank, 
		DesignerResources.ERW_INSERT_STOREDPROC_SECTION + " " 
		+ DesignerResources.ERW_SIBLING,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	mi = SwingStaticFuncs.getMenuItem( DesignerResources.ERW_INSERT_STOREDPROC_SECTION 
		+ " " + DesignerResources.ERW_NESTED, iBlank, 
		DesignerResources.ERW_INSERT_STOREDPROC_SECTION + " " 
		+ DesignerResources.ERW_NESTED,
		(erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );
	
	pm.addSeparator();
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_REPORT_PARAMETER+ "...", 
		iBlank, DesignerResources.ERW_REPORT_PARAMETER, erwD));
	return pm;

}
/**
 * AutoFormat, the Make Visible submenu and Conditional Formatting start enabled; the other single
 * items and the Multiple Selection and Grouping Criteria submenus start disabled.
 */
private JMenu showFormatMenu( String sName, String imageFile){
	//build the menu for format
	JMenu pm = new JMenu(sName);
	pm.setMnemonic(KeyEvent.VK_M);
	
	JMenuItem mi = null;
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "autostyle.gif"));
	mi = SwingStaticFuncs.getMenuItem("AutoFormat Wizard...", ico, "Auto_Format", 
												((erwD!=null) ? erwD.ff:null));
	mi.setEnabled(true);
	pm.add(mi);


	pm.addSeparator();
	mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FONT_COLORS+"...", iBlank, "Menu_Font/Colors...", 
												((erwD!=null) ? erwD.ff:null));
	mi.setEnabled(false);
	pm.add(mi);

	mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_STYLE_ALIGNMENT+"...", iBlank, "Menu_Style/Alignment...", 
												((erwD!=null) ? erwD.ff:null));
	mi.setEnabled(false);
	pm.add(mi);

	mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BORDER_EL, 
		iBlank, "Menu_Border",
		(erwD!=null) ? erwD.ff:null);
	mi.setEnabled( false );
	pm.add( mi );

	mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CONTROLID_EL, 
		iBlank, "Menu_ControlID",
		(erwD!=null) ? erwD.ff:null);
	mi.setEnabled( false );
	pm.add( mi );

	mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BOUNDS_EL, 
		iBlank, "Menu_Bounds",
		(erwD!=null) ? erwD.ff:null);
	mi.setEnabled( false );
	pm.add( mi );

	//add menu for make Visible/Invisible
	
	mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_MAKE_INVISIBLE, 
		iBlank, "Menu_Make_Invisible",
		(erwD!=null) ? erwD.ff:null);
	mi.setEnabled( false );
	pm.add( mi );

	
	JMenu mV = new JMenu("Make Visible");
	mV.setIcon(iBlank);

	mV.add( new JMenu("Zones"));
	mV.add( new JMenu("Controls"));
 	pm.add(mV);
	pm.add(SwingStaticFuncs.getMenuItem("Conditional Formatting...", iBlank, 
		"Menu_Formatting", (erwD!=null) ? erwD.ff:null));

	//add menu for MultiSelect menu items
	pm.addSeparator();
	
	JMenu m = new JMenu( "Multiple Selection" );
	m.setIcon(iBlank);
	m.setEnabled( false );

	// Alignment and sizing commands for several selected controls go to the designer itself rather
	// than to its form.
	JMenu m1 = new JMenu(DesignerResources.ERW_ALIGNMENT);

	m1.add( SwingStaticFuncs.getMenuItem(
		DesignerResources.ERW_LEFT_EDGES, iBlank, 
		DesignerResources.ERW_LEFT_EDGES, erwD));

	m1.add( SwingStaticFuncs.getMenuItem(
		DesignerResources.ERW_RIGHT_EDGES, iBlank, 
		DesignerResources.ERW_RIGHT_EDGES, erwD));

	m1.add( SwingStaticFuncs.getMenuItem(
		DesignerResources.ERW_BOTTOM_EDGES, iBlank, 
		DesignerResources.ERW_BOTTOM_EDGES, erwD));

	m1.add( SwingStaticFuncs.getMenuItem(
		DesignerResources.ERW_TOP_EDGES, iBlank, 
		DesignerResources.ERW_TOP_EDGES, erwD));

	m1.addSeparator();
	m1.add( SwingStaticFuncs.getMenuItem(
		DesignerResources.ERW_ARRANGE_HORIZONTALLY, iBlank, 
		DesignerResources.ERW_ARRANGE_HORIZONTALLY, erwD));

	m1.add( SwingStaticFuncs.getMenuItem(
		"Make Sizes Equal", iBlank, "Make Sizes Equal", erwD));

	m1.add( SwingStaticFuncs.getMenuItem(
		"Make Heights Equal", iBlank, "Make Heights Equal", erwD));

	m1.add( SwingStaticFuncs.getMenuItem(
		"Make Widths Equal", iBlank, "Make Widths Equal", erwD));


	m.add( m1 );

	m1 = new JMenu(DesignerResources.ERW_ATTRIBUTES);

	m1.add( SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FONT_COLORS+"...", iBlank, 
		DesignerResources.ERW_FONT_COLORS+"...", (erwD!=null) ? erwD:null));

	m1.add( SwingStaticFuncs.getMenuItem(DesignerResources.ERW_STYLE_ALIGNMENT+"...", iBlank, 
		DesignerResources.ERW_STYLE_ALIGNMENT+"...", (erwD!=null) ? erwD:null));

	

	m1.add( SwingStaticFuncs.getMenuItem("Border/Edge Styles...", iBlank, 
		"Border/Edge Styles", erwD));
	

	m.add( m1 );
	
	pm.add( m );




	//add menu for Grouping Criteria
	pm.addSeparator();
	JMenu mG = new JMenu( "Grouping Criteria" );
	mG.setEnabled( false );
	mG.setIcon(iBlank);
	
	// Grouping criteria are check items whose state changes go to the designer's zone part.
	JCheckBoxMenuItem cmG = new JCheckBoxMenuItem( DesignerResources.ERW_BY_FORMULA );
	if( erwD != null )
		cmG.addItemListener( erwD.hp );
	mG.add( cmG );

	cmG = new JCheckBoxMenuItem( DesignerResources.ERW_BY_COLUMN );
	if( erwD != null )
		cmG.addItemListener( erwD.hp );
	mG.add( cmG );


	pm.add( mG );
	pm.addSeparator();

	mi = SwingStaticFuncs.getMenuItem("Zone " + DesignerResources.ERW_BORDER_EL, iBlank, 
		DesignerResources.ERW_BORDER_EL, (erwD!=null)?erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "background.gif"));
	mi = SwingStaticFuncs.getMenuItem("Zone " + DesignerResources.ERW_FILL_COLOR_EL, ico, 
		DesignerResources.ERW_FILL_COLOR_EL, (erwD!=null)?erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );

	
	mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_RENAME_ZONE_EL, iBlank, 
		DesignerResources.ERW_RENAME_ZONE_EL, (erwD!=null) ? erwD.hp:null);
	mi.setEnabled( false );
	pm.add( mi );

	return pm;
}
/**
 * The data-source kind items exist only when there is a designer, since each listens through it,
 * and they share one button group so at most one kind is checked.
 */
private JMenu showDataMenu( String sName, String imageFile){
	JMenu pm = new JMenu(sName);
	pm.setMnemonic(KeyEvent.VK_D);

	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CONNECT+"...", iBlank, 
		DesignerResources.ERW_DATASOURCE_CONNECT, erwD));

	pm.add(SwingStaticFuncs.getMenuItem(
		"Database Connection Wizard...", iBlank, 
		"JDBCDataSrc Connection Wizard...", erwD ));

	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DISCONNECT, iBlank, 
		DesignerResources.ERW_DATASOURCE_DISCONNECT, erwD));

	pm.addSeparator();
	
	ButtonGroup bg = new ButtonGroup();

 	if( erwD != null)
 	{
		JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem
					(DesignerResources.ERW_SOURCE_JDBC);
		cbmi.addItemListener(erwD);
		cbmi.setIcon(iBlank);
		bg.add(cbmi);
		pm.add(cbmi);
		
		cbmi = new JCheckBoxMenuItem
					(DesignerResources.ERW_SOURCE_ASCII);
		cbmi.setIcon(iBlank);
		cbmi.addItemListener(erwD);
		bg.add(cbmi);
		pm.add(cbmi);
		
		cbmi = new JCheckBoxMenuItem
					(DesignerResources.ERW_SOURCE_APP );
		cbmi.setIcon(iBlank);
		cbmi.addItemListener(erwD);
		bg.add(cbmi);
		pm.add(cbmi);
		cbmi = new JCheckBoxMenuItem
					(DesignerResources.ERW_SOURCE_METADATA );
		cbmi.setIcon(iBlank);
		cbmi.addItemListener(erwD);
		bg.add(cbmi);
		pm.add(cbmi);

		cbmi = new JCheckBoxMenuItem("EJB Data Source");
		cbmi.setIcon(iBlank);
		cbmi.addItemListener(erwD);
		bg.add(cbmi);
		pm.add(cbmi);

		cbmi = new JCheckBoxMenuItem("XML Data Source");
		cbmi.setIcon(iBlank);
		cbmi.addItemListener(erwD);
		bg.add(cbmi);
		pm.add(cbmi);
 	}

	pm.addSeparator();
	JMenu m = new JMenu("MetaData Options");
	m.setIcon(iBlank);
	m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_OPEN, 
		iBlank, DesignerResources.ERW_METADATA_OPEN, erwD));
	m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_EXPORT_METADATA, 
		iBlank, DesignerResources.ERW_EXPORT_METADATA, erwD));
	m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_EXPORT_METADATA_AS, 
		iBlank, DesignerResources.ERW_EXPORT_METADATA_AS, erwD));
	pm.add(m);

	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "greenfolders.gif"));
	pm.add(SwingStaticFuncs.getMenuItem("Data Source Browser...", ico, 
		DesignerResources.ERW_BROWSE_DATA_CAPS, erwD));
	
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "relations.gif"));
	pm.add(SwingStaticFuncs.getMenuItem("Table Relationships...", ico, 
		DesignerResources.ERW_RELATIONS_CAPS, erwD));

	pm.addSeparator();
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_IMPORT_ASCIIDATA
, iBlank, DesignerResources.ERW_IMPORT_ASCIIDATA, erwD));
	return pm;

}
/**
 * Without a designer the Tools menu is returned empty.
 */
private JMenu showToolsMenu( String sName, String imageFile)
{
	
	JMenu pm = new JMenu(sName);
	pm.setMnemonic(KeyEvent.VK_T);

	if( erwD != null )
	{
		JMenu m = new JMenu("Section SQL Query");
		m.addActionListener(erwD);
		m.setIcon(iBlank);
		pm.add(m);
		pm.addSeparator();
		ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.client.imgfiles", "toc.gif"));
		pm.add(SwingStaticFuncs.getMenuItem("Report Explorer...", ico, "Report Explorer...", erwD));
		pm.addSeparator();
		
		

		m = new JMenu("Code Generator Wizards");
		m.addActionListener(this);
		m.setIcon(iBlank);
	        
 	        m.add(SwingStaticFuncs.getMenuItem("Application Data...", 
 	        	iBlank, "AppDataSrc Code Wizard...", erwD ));
	        m.add(SwingStaticFuncs.getMenuItem("JDBC Data...", 
	        	iBlank, "JDBCDataSrc Code Wizard", erwD ));
		pm.add(m);
		
		pm.add(SwingStaticFuncs.getMenuItem("Master-Detail Query Wizard...", iBlank, "Master-Detail Query Wizard...", erwD.ff));

		pm.addSeparator();
		pm.add(SwingStaticFuncs.getMenuItem("Drill Down Options...", 
		iBlank, "Drill Down Options", erwD));
		ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "props.gif"));
		pm.add(SwingStaticFuncs.getMenuItem("Options...", ico, DesignerResources.ERW_TEMPLATE_PROPERTIES, erwD));

		pm.addSeparator();
		m = new JMenu("ERW Defaults");
		m.add(SwingStaticFuncs.getMenuItem(
			"Export Properties...", iBlank, "Default Export Properties", erwD));

		pm.add(m);
	}
	return pm;
}

/**
 * Both Help items are handled by this panel's actionPerformed, which matches their commands text
 * for text.
 */
private JMenu showHelpMenu( String sName, String imageFile){
	JMenu pm = new JMenu(sName);
	pm.setMnemonic(KeyEvent.VK_H);
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "help.gif"));
	pm.add(SwingStaticFuncs.getMenuItem("Enterprise Reports Help...", ico, "Enterprise Reports Help...", this));
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "about.gif"));
	pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_ABOUT + " Enterprise Reports...", ico, DesignerResources.ERW_ABOUT+"...", this));
	return pm;
}

/**
 * Each lookup result is used directly, so every label here must exist in the menus showMenu built.
 */
private void disableDesignerOptions(){
	JMenu m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "File");
	JMenuItem mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_NEW);
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_OPEN);
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SAVE);
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SAVE_AS);
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_PAGE_SETUP+"...");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Properties...");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Export Properties...");
	mi.setEnabled(false);
	
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Edit");
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Cut");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Copy");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Paste");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Select All");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Delete");
	mi.setEnabled(false);

	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "View");
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Standard");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Controls");
	mi.setEnabled(false);

	// Insert, Format, Data and Tools are disabled as whole menus, after hiding any popup of theirs
	// that is currently open.
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Insert");
	if( m.isSelected()) 
		m.setPopupMenuVisible(false);
	m.setEnabled(false);
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Format");
	if( m.isSelected()) 
		m.setPopupMenuVisible(false);
	m.setEnabled(false);
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Data");
	if( m.isSelected()) 
		m.setPopupMenuVisible(false);
	m.setEnabled(false);
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Tools");
	if( m.isSelected()) 
		m.setPopupMenuVisible(false);
	m.setEnabled(false);
	
		

}
/**
 * Counterpart of disableDesignerOptions for the same items, run by stateChanged when tab 0 becomes
 * current.
 */
private void enableDesignerOptions(){
	JMenu m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "File");
	JMenuItem mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_NEW);
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_OPEN);
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SAVE);
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SAVE_AS);
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_PAGE_SETUP+"...");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Properties...");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Export Properties...");
	mi.setEnabled(true);
	
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Edit");
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Cut");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Copy");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Paste");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Select All");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Delete");
	mi.setEnabled(true);

	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "View");
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Standard");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Controls");
	mi.setEnabled(true);

	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Insert");
	m.setEnabled(true);
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Format");
	m.setEnabled(true);
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Data");
	m.setEnabled(true);
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Tools");
	m.setEnabled(true);
	
		

}

/**
 * Run at construction in design mode and by stateChanged when the design tab is selected. Export
 * and Zoom are submenus, looked up and disabled like plain items because a menu is itself a menu
 * item.
 */
private void disablePreviewOptions(){
	JMenu m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "File");
	JMenuItem mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_PRINT_EL);
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Export");
	mi.setEnabled(false);
	
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Edit");

	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "View");
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_REFRESH);
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_TABLE_OF_CONTENTS);
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Navigation");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_ZOOM);
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_GOTO_PAGE_EL+"...");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_FIRST+" Page");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_PREV+" Page");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_NEXT+" Page");
	mi.setEnabled(false);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_LAST+" Page");
	mi.setEnabled(false);
}

/**
 * Run by stateChanged when the preview tab is selected, before the preview device updates its own
 * menu state.
 */
private void enablePreviewOptions(){
	JMenu m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "File");
	JMenuItem mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_PRINT_EL);
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Export");
	mi.setEnabled(true);
	
	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "Edit");

	m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "View");
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_REFRESH);
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_TABLE_OF_CONTENTS);
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Navigation");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_ZOOM);
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_GOTO_PAGE_EL+"...");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_FIRST+" Page");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_PREV+" Page");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_NEXT+" Page");
	mi.setEnabled(true);
	mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, GlobalResources.ERW_LAST+" Page");
	mi.setEnabled(true);
}

/**
 * Cleared by stateChanged while it sets the View radio items itself, so those selections do not
 * switch tabs a second time.
 */
boolean doItemStateChanged = true;
public void itemStateChanged(ItemEvent ie){
	if( !doItemStateChanged || bNoFire ){
		return;
	}

	if( ie.getSource() instanceof JCheckBoxMenuItem ){ 
		// A checkbox item built without an explicit command reports its label, so the labels
		// Design and Preview act as the commands here.
		String s = ((JCheckBoxMenuItem)ie.getSource()).getActionCommand();
		if(s.equals("Design")){
			// The button group also fires a deselect event for the other item; only the newly
			// selected one switches the tab, which in turn runs stateChanged.
			if( !((JCheckBoxMenuItem)ie.getSource()).isSelected() ){
				return;
			}
			tp.setSelectedIndex(0);
		}
		else if( s.equals("Preview")){
			if( !((JCheckBoxMenuItem)ie.getSource()).isSelected() ){
				return;
			}
			tp.setSelectedIndex(1);
		}
	}
}

/**
 * Handles the Help, About and Exit commands sent to this panel; bNoFire suppresses them while the
 * constructor adjusts the menus.
 */
public void actionPerformed(ActionEvent ae){
	if( bNoFire )
		return;

	String s = ae.getActionCommand();
	if( s.equals( "Enterprise Reports Help..." ) ) 
	{
		Runtime rt = Runtime.getRuntime();
		// The browser path comes from the designer's form settings; without a designer or with a
		// blank path the user is told to set it instead.
		String sBrowserPath = (erwD != null) ? erwD.getFreeForm().getDefaultBrowser() : null;
		if (sBrowserPath!=null && sBrowserPath.trim().length()!=0){
			try{
				// Refreshes sDocFile from the client before launching.
				setCurrentWorkingDirectory();
				// The browser path and the documentation path are passed as separate arguments,
				// so either may contain spaces.
				String[] str = new String[] { sBrowserPath.trim(), sDocFile };
				// The browser is started with the help location as its only argument and is not
				// waited for.
				rt.exec(str);
			}
			catch( Exception ex){
				new ESLMsgBox( ESLStaticFuncs.getFrameHandle(this), "ExampleCorp", "An error occured while running your browser.\n" +
					"Please check your browser path specified in the Tools -> Options Dialog.", 
					ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
				return;
			}
		}
		else{
			new ESLMsgBox( ESLStaticFuncs.getFrameHandle(this), "ExampleCorp", "The default browser path has not yet been set.\n" +
				"Please click on Tools -> Options... menu and in the Workspace tab, specify where your web browser is located.", 
				ESLMsgBox.INFORMATION, ESLMsgBox.OK);
		}
	}
	// This is a separate if, not an else-if, so the help branch above continues to it; the About
	// check matches by prefix, so the command only has to start with the resource text.
	if(s.startsWith(DesignerResources.ERW_ABOUT )){
		new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "ExampleCorp", 
		 "Enterprise Reports(TM) " + Globals.getVersion() + "\n" +
		 "\nYour use of this software is governed by the\n" +
		 "ExampleCorp Standard License Agreement.\n" +
		 "Copyright(C) 1997, 1998, 1999 ExampleCorp.\n" +
		 "All Rights Reserved." + " (" + Globals.getL() + " Copy)", 
		 ESLMsgBox.INFORMATION, ESLMsgBox.OK);
	}
	else if( s.equals( "Exit" ) ){
		// Unsaved template changes are offered for saving and designer settings stored before the
		// exit bits are acted on.
		if( erwD != null ){
			if( erwD.isDirty )
				erwD.promptForSaving();
			erwD.saveInitialSettings();
		}
		//bit 1: dispose the frame
		if( ( exitMode & 1 ) == 1 ){
			// With the default exitMode 3 both bits are set: the frame is disposed and then the VM
			// exits with status 0; exitMode 1 only disposes, 2 only exits.
			Frame f = ESLStaticFuncs.getFrameHandle( this );
			f.dispose();
		}
		//bit 2: exit the VM
		if( ( exitMode & 2 ) == 2 ){
        		System.exit(0);
		}
	}
}
/**
 * Builds a full design-and-preview panel with a new engine and no frame, so no window listener is
 * attached and the output properties dialog gets a null owner.
 */
public ERWGui(){
	this(null, new ERW(), true, true);
}
/**
 * Whether a design page was requested; paintComponent regenerates output only when it is false,
 * and stateChanged pushes template edits only when it is true.
 */
boolean isDesign = true;


/**
 * Copies the export properties held by the engine's template manager into the preview so the next
 * output uses them.
 */
public void updateOutputProperties(){
        prv.setOutputProperties(erw.getTmplMgr().getExportProperties());
}

SplashScreenThread st = null;
/**
 * Owner frame given to the constructor, or null.
 */
Frame fr = null;

/**
 * Order matters here: the Exit item and blank icon must exist before showMenu, the tabs must be
 * added before the change listener is attached, and showMenu must run before the calls that search
 * menuBar. fResizable may be null.
 */
public ERWGui(JFrame fResizable, ERW erw, boolean isDesign, boolean isPreview)
{
	ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "exit.gif"));
	miExit = SwingStaticFuncs.getMenuItem("Exit", ico, "Exit", this);                                    
	for(int n=0;n<mru.length;n++)
	{
		mru[n] = new String("");
	}
	if(fResizable!=null){
		fr = fResizable;
		fResizable.addWindowListener( this );
	}
	
		iBlank = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "blank.gif"));

	
	this.erw = erw;
	this.isDesign = isDesign;
	
	oe = new ERWClient();
	
	// Counts requested views; with none, no tab pane is created and nothing but the menu bar is
	// added to the panel.
	int nTabs = 0;
	if( isDesign )
		nTabs++;
	if( isPreview )
		nTabs++;
	
	if( nTabs > 0 )
		tp = new JTabbedPane();
		
	if( isDesign)
	{
		// The design tab goes in first, so it is index 0 whenever it exists.
		erwD = new ERWDesigner(erw);
		rels = new Relations(null, erwD);

		erwD.setGui(this);
		
		ImageIcon img = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "draft.gif"));
		tp.addTab("  " + DesignerResources.ERW_DESIGN + "    ", img, erwD);



		// The metadata source is registered first and the JDBC source second; each addDataSource
		// makes its argument active, so the JDBC source ends up active. A failure to attach either
		// to the engine is only logged, and the source is still registered.
		MetaDataHandler mdh = new MetaDataHandler();
		try{
			erw.setDataSource(mdh);
		}catch(Exception ex){ ex.printStackTrace(); }
		addDataSource(mdh);

		JDBCHandler jdbcHandler = new JDBCHandler();
		try{
			erw.setDataSource(jdbcHandler);
		}catch(Exception ex){
			Globals.debugMessageLN( "Exception while setting data source in Gui. " + ex.toString());
		}
		addDataSource(jdbcHandler);



	}
	
	if( nTabs > 0)
	{
		// The preview page comes from the client and reads from the client's virtual output; it is
		// index 1 when a design tab precedes it.
		if(isPreview)
		{
			ImageIcon img = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "previewfortab.gif"));
			tp.addTab("  " + DesignerResources.ERW_PREVIEW + "    ", img, prv = (OD_Preview)oe.getPreviewDevice());
			prv.setInputSource(oe.getVirtualOutput());
		}
		
		setLayout(new BorderLayout( 0, 2 ));
		
		add(tp, BorderLayout.CENTER);
		
		// Listening starts only after the tabs are in place, so adding them does not run
		// stateChanged.
		tp.addChangeListener((ChangeListener)this);
	}
	// Designer defaults are loaded, the template manager's export properties are recorded as the
	// designer's defaults and then replaced by the designer's current ones. Any exception here,
	// including the one raised when no designer was created, only produces a debug message and
	// construction goes on.
	try{
		erwD.loadDesignerDefaults();
		//sets the initial default export properties from the template manager
		erwD.setDefaultExportProperties(
					erwD.erw.getTmplMgr().getExportProperties());
		//then applies the designer's current export properties
		erwD.erw.getTmplMgr().setExportProperties(
					erwD.getCurrentExportProperties());
	
		erwD.loadInitialSettings();
		erwD.loadOutputProperties();
	}catch(Exception exc){
			debugMessageLN("Error occured while loading "
			+"ERWDesigner.properties ");
	}
	
	showMenu();
	
	// In design mode the preview items start disabled because tab 0 is shown first.
	if( isDesign )
	{
		disablePreviewOptions();
	}
	else if( isPreview && !isDesign )
	{
		JMenu m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "View");
		// In a preview-only panel Design is disabled and cleared, Preview checked and the designer
		// menus disabled; bNoFire keeps these programmatic selections from reaching
		// itemStateChanged.
		bNoFire = true;
		JCheckBoxMenuItem cbmi = 
			(JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, "Design");
		cbmi.setEnabled(false);
		cbmi.setSelected(false);
		
		cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, "Preview");
		cbmi.setSelected(true);
		bNoFire=false;
		disableDesignerOptions();
	}
	// With a designer, the dialog starts in default mode with the global default export properties
	// and the mail defaults stored under the EMAIL_ keys; EMAIL_REPORTTYPES must hold an Integer
	// or the cast throws.
	opd = new OutputPropDlg(fr);

	if(erwD != null){
		opd.setExportProperties(Globals.getDefaultExportProperties());
		opd.setDialogMode(OutputPropDlg.DEFAULT);
		
		opd.setMailDefaults(
			(String)Globals.getDefaultExportProperties().get(
				"EMAIL_SMTPSERVER"), 
			(String)Globals.getDefaultExportProperties().get(
				"EMAIL_SENDER"), 
			(String)Globals.getDefaultExportProperties().get(
				"EMAIL_RECIPIENTS"), 
			(Integer)Globals.getDefaultExportProperties().get(
				"EMAIL_REPORTTYPES"));
	
	}
}


/**
 * Forwards to ESLFontPanel's static addExternalFont; no state of this panel changes.
 */
public void addExternalFont(String s){
	ESLFontPanel.addExternalFont(s);
}

public ERWClient getClient(){
	return oe;
}

/**
 * Needs design mode, since rels exists only then.
 */
public Vector getRelations(){
	return rels.getRelations();
}

/**
 * Records the path as the designer's current template, refreshes the hidden-object menu, adds the
 * path to the recently used list and selects the first zone; does nothing without a designer.
 */
public void setTemplateFile(String urlORfile)
{
	if( erwD!=null)
	{
		erwD.sTemplateFile=urlORfile;
		erwD.ff.addAllHiddenObjectsToMenu();
		erwD.addNewMruFile(urlORfile);
		erwD.ff.selectFirstZone();
	}
}
public void setDefaultLookAndFeel(String sLookNFeel){
	if( erwD != null )
		erwD.setLookAndFeel( sLookNFeel );
}
public void setDefaultTemplateEncoding( int templateEncoding ){
	if( erwD != null )
		erwD.templateMode = templateEncoding;
}
/**
 * Uses the designer's current encoding mode, which setDefaultTemplateEncoding changes.
 */
public void loadTemplate( String urlORfile){
	if( erwD != null )
		loadTemplate( urlORfile, erwD.templateMode );
}

public void loadTemplate( String urlORfile, int templateEncoding ){
	if( erwD != null )
		erwD.loadTemplate(urlORfile, false, templateEncoding );
}

public void saveTemplate( String urlORfile){
	if( erwD != null )
		saveTemplate( urlORfile, erwD.templateMode);
}

/**
 * The path is stored on the designer before saving, so it also becomes the designer's current
 * template.
 */
public void saveTemplate( String urlORfile, int templateEncoding )
{
	if( erwD != null )
	{
		erwD.sTemplateFile=urlORfile;
		erwD.saveTemplate( templateEncoding );
	}
}
/**
 * Rebuilds the design view from the engine's template manager. If collapsing the template yields
 * no entries the engine starts a new template, otherwise the designer's current template is
 * cleared; either way the designer then imports from the template manager, and import errors are
 * only printed.
 */
public void updateDesigner(){
	if( erwD == null )
		return;

	Vector vTemp = erw.getTmplMgr().collapseTemplate(
		false, false, false, false, true, false, false, false, false );
	if( vTemp.size() == 0 )
		erw.newTemplate();
	else
		erwD.clearTemplate();
	
	try{
		erwD.importTemplate(erw.getTmplMgr());
	} catch( Exception ex ){
		ex.printStackTrace();}
}



//methods to manage the list of DataSources
public void registerDataSources(Vector vDSM1)
{
	this.vDSM=vDSM1;
}
int c = 0;
/**
 * Keeps one source per kind: the existing source of the same kind is removed before appending.
 * Kinds are told apart by class for metadata, ASCII, application and JDBC handlers, and otherwise
 * by the names XML DataSource and EJB DataSource. For example, adding a second JDBCHandler drops
 * the first, appends the new one and makes it active.
 */
public void addDataSource(IDataSource ids)
{
	if( ids instanceof MetaDataHandler )
	{
		MetaDataHandler metadatahandler = getRegdMetaDataHandler();
		if(metadatahandler != null)
			removeMetaDataSource();
	}
	else if( ids instanceof ASCIIDataHandler )
	{
		ASCIIDataHandler ads = getRegdASCIIDataHandler();
		if(ads != null)
		{
			removeASCIIDataSource();
		}
	}
	else if( ids instanceof AppDataHandler )
	{
		AppDataHandler appdatahandler = getRegdAppDataHandler();
		if(appdatahandler != null)
			removeAppDataSource();
	}
	else if( ids instanceof JDBCHandler )
	{
		JDBCHandler jdbchandler = getRegdJDBCHandler();
		if(jdbchandler != null)
			removeJDBCDataSource();
	}
	else if( ids.getName().equals("XML DataSource"))
	{
		IDataSource xmldatahandler = getRegdXMLDataHandler();
		if(xmldatahandler != null)
			removeXMLDataSource();
	}
	else if( ids.getName().equals("EJB DataSource"))
	{
		IDataSource ejbdatahandler = getRegdEJBHandler();
		if(ejbdatahandler != null)
			removeEJBDataSource();
	}
	vDSM.addElement(ids);
	setActiveDataSource(ids);
	if(erwD != null)
		erwD.handleDataMenu();
}

/**
 * Returns the earliest matching entry, or null when none is registered; the other getRegd lookups
 * below work the same way.
 */
public MetaDataHandler getRegdMetaDataHandler(){
	for(int i=0;i<vDSM.size();i++)
	{
		Object oIDS = vDSM.elementAt(i);
		if(oIDS instanceof MetaDataHandler)
		{
			return (MetaDataHandler)oIDS;
		}
	}
	return null;
}
public ASCIIDataHandler getRegdASCIIDataHandler(){
	for(int i=0;i<vDSM.size();i++)
	{
		Object oIDS = vDSM.elementAt(i);
		if(oIDS instanceof ASCIIDataHandler)
		{
			return (ASCIIDataHandler)oIDS;
		}
	}
	return null;
}
public AppDataHandler getRegdAppDataHandler(){
	for(int i=0;i<vDSM.size();i++)
	{
		Object oIDS = vDSM.elementAt(i);
		if(oIDS instanceof AppDataHandler)
		{
			return (AppDataHandler)oIDS;
		}
	}
	return null;
}
public JDBCHandler getRegdJDBCHandler(){
	for(int i=0;i<vDSM.size();i++)
	{
		Object oIDS = vDSM.elementAt(i);
		if(oIDS instanceof JDBCHandler)
		{
			return (JDBCHandler)oIDS;
		}
	}
	return null;
}
/**
 * Every entry is cast to IDataSource, so the list must hold only data sources.
 */
public IDataSource getRegdXMLDataHandler(){
	for(int i=0;i<vDSM.size();i++){
		IDataSource ids = (IDataSource)vDSM.elementAt(i);
		if(ids.getName().equals("XML DataSource")){
			return ids;
		}
	}
	return null;
}
public IDataSource getRegdEJBHandler(){
	for(int i=0;i<vDSM.size();i++){
		IDataSource ids = (IDataSource)vDSM.elementAt(i);
		if(ids.getName().equals("EJB DataSource")){
			return ids;
		}
	}
	return null;
}
/**
 * Scans from the end and removes only the last matching entry, returning it or null. Under
 * addDataSource's one-per-kind rule the first and last match are the same entry; after
 * registerDataSources they can differ. The other remove methods follow the same pattern.
 */
IDataSource removeJDBCDataSource()
{
	for(int i=vDSM.size()-1;i>=0;i--)
	{
		IDataSource ids = (IDataSource)vDSM.elementAt(i);
		if(ids instanceof JDBCHandler)
		{
			vDSM.removeElementAt(i);
			return ids;
		}
	}
	return null;
}
IDataSource removeASCIIDataSource()
{
	for(int i=vDSM.size()-1;i>=0;i--)
	{
		IDataSource ids = (IDataSource)vDSM.elementAt(i);
		if(ids instanceof ASCIIDataHandler)
		{
			vDSM.removeElementAt(i);
			return ids;
		}
	}
	return null;
}
IDataSource removeAppDataSource()
{
	for(int i=vDSM.size()-1;i>=0;i--)
	{
		IDataSource ids = (IDataSource)vDSM.elementAt(i);
		if(ids instanceof AppDataHandler)
		{
			vDSM.removeElementAt(i);
			return ids;
		}
	}
	return null;
}
IDataSource removeEJBDataSource(){
	for(int i=vDSM.size()-1;i>=0;i--)
	{
		IDataSource ids = (IDataSource)vDSM.elementAt(i);
		if(ids.getName().equals("EJB DataSource"))
		{
			vDSM.removeElementAt(i);
			return ids;
		}
	}
	return null;
}
IDataSource removeXMLDataSource(){
	for(int i=vDSM.size()-1;i>=0;i--)
	{
		IDataSource ids = (IDataSource)vDSM.elementAt(i);
		if(ids.getName().equals("XML DataSource")){
			vDSM.removeElementAt(i);
			return ids;
		}
	}
	return null;
}
IDataSource removeMetaDataSource()
{
	for(int i=vDSM.size()-1;i>=0;i--)
	{
		IDataSource ids = (IDataSource)vDSM.elementAt(i);
		if(ids instanceof MetaDataHandler)
		{
			vDSM.removeElementAt(i);
			return ids;
		}
	}
	return null;
}
/** Designates the DataSource that is active.
  */

public void setActiveDataSource(IDataSource ds)
{
	// The active source is also written into the designer's form, and the data menu is rebuilt to
	// match.
	activeIDS=ds;
	if( erwD != null ){
		erwD.ff.activeIDS = ds;
		//update menu for Data
		erwD.handleDataMenu();
	}
	// Relation work runs only in design mode. A JDBC source receives this panel's prepend-schema
	// and lowercase-quotes fields before its relations are read.
	if( rels != null ){
		if (ds instanceof JDBCHandler){
			((JDBCHandler)ds).setPrependSchema(bPrependSchema);
			((JDBCHandler)ds).setLowercaseQuotes(bLowercaseQuotes);
		}
		debugMessage("ERWGui : Updating relations ... ");
		// The relations object is pointed at the new source and rebuilt through updateRelations.
		rels.setDataSource(ds);
		updateRelations();
		debugMessageLN("DONE");
	}
}
/** Refreshes the relations for the active DataSource.
  */
public void updateRelations()
{
	try{
		// Relations are cleared first, so a null source, or one that needs a connection but is not
		// connected, leaves an empty list.
		rels.clearRelations();

		if( activeIDS == null )
			return;
		// Sources that need a connection supply relations through IMetaData, except JDBC sources,
		// which get an empty list here; a failure while reading is logged and treated as no
		// relations.
		if( activeIDS.requiresConnection() ){
			if( activeIDS.isConnected() ){
				Vector vR = new Vector();
				if (!(activeIDS instanceof JDBCHandler)){
					try{
						vR = ((IMetaData)activeIDS).getRelations();
					}catch(Exception ex){
						debugMessageLN(ex.toString());
						vR = new Vector();
					}
				}
				rels.setRelations( vR );
			}
		}
		else{
			// Sources that work without a connection provide relations directly; when they have
			// none, smartLink is asked to derive links instead.
			Vector vR = ((IMetaData)activeIDS).getRelations();
			if( vR.isEmpty() ){
				rels.smartLink();
			}else{	
				rels.setRelations( vR );
			}
		}
	} catch (Exception e){ Globals.handleException(ESLStaticFuncs.getFrameHandle(this), e); }
}

/**
 * Returns the live list, so changes made by the caller affect the registry.
 */
public Vector getDataSources(){
	return vDSM;
}

public IDataSource getActiveDataSource(){
	return activeIDS;
}

//returns a handle to the ERW engine to generate reports
public ERW getERW(){
	return erw;
}

/**
 * True once the preview holds a finished report; while set, showReport and updatePreview only
 * refresh the table of contents. It is cleared when a read-only stub is replaced and when the
 * preview tab is refused.
 */
public boolean hasBeenGenerated = false;

Cursor cWait = new Cursor(Cursor.WAIT_CURSOR);
Cursor cDefault = new Cursor(Cursor.DEFAULT_CURSOR);

/**
 * Runs on every tab change. Entering the preview tab first asks the designer whether output can be
 * shown; if so, the designer's edits are pushed into the template, showReport generates the output
 * and the tab it returns is selected. The menus are then switched to match the current tab.
 */
public void stateChanged( ChangeEvent e ){
	int index = tp.getSelectedIndex();
	// The selected page is cast to JPanel, so every tab component must be a panel.
	JComponent currentPage = (JPanel)tp.getComponentAt(index);
	if( currentPage == (oe.getPreviewDevice()) ){
		// Selecting tab 0 here fires this method again with index 0, which swaps the menus to
		// design mode; the outer call then checks the Design item and returns with
		// doItemStateChanged restored.
		if( !erwD.canViewOutput() ){
			doItemStateChanged = false;
			tp.setSelectedIndex(0);
			tp.invalidate();
			tp.validate();
			hasBeenGenerated = false;
			JMenu m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "View");
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, "Design");
			mi.setSelected(true);
			doItemStateChanged = true;
			return;
		}
		if(isDesign){
			// Field 3 of the designer's status bar shows progress while the template is updated.
			erwD.sb.setFieldValue(3, "Updating Template ...");
			erwD.updateTemplate();
			erwD.sb.setFieldValue(3, "");
		}
		OD_Preview prv = (OD_Preview)oe.getPreviewDevice();
		// showReport returns 0 when generation failed or did not finish; selecting that index
		// fires this method again for the design tab.
		index = showReport(index);
		tp.setSelectedIndex(index);
	}
	// Radio items are set with doItemStateChanged cleared, so checking the matching item does not
	// select a tab again. The preview device adjusts its own items after the preview options are
	// enabled.
	if(menuBar !=null){
		doItemStateChanged = false;
		if(index == 1){
		     disableDesignerOptions();
		     enablePreviewOptions();
		     prv.handleMenu();
		     JMenu m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "View");
		     JCheckBoxMenuItem mi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, "Preview");
		     mi.setSelected(true);
		}
		else if( index == 0 ){
	     		disablePreviewOptions();
	     		enableDesignerOptions();
	     		JMenu m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "View");
	     		JCheckBoxMenuItem mi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, "Design");
	     		mi.setSelected(true);
		}
		doItemStateChanged = true;
	}
}

public void windowClosed(WindowEvent ev){
}

/**
 * Only saves work and settings; unlike the Exit command it neither disposes the frame nor ends the
 * VM.
 */
public void windowClosing(WindowEvent ev){
	if( erwD != null ){
		if( erwD.isDirty )
			erwD.promptForSaving();
		erwD.saveInitialSettings();
	}
}

public void windowActivated(WindowEvent ev){
}
public void windowDeactivated(WindowEvent ev){
}
public void windowOpened(WindowEvent ev){
}
public void windowIconified(WindowEvent ev){
}
public void windowDeiconified(WindowEvent ev){
}


/**
 * Only stores the flags; nothing in this class reads them afterwards.
 */
public void setAutoQuery(boolean bAutoWhere, boolean bAutoOrder)
{
	this.bAutoWhere = bAutoWhere;
	this.bAutoOrder = bAutoOrder;
}
/**
 * Applies only when the active source is a JDBC handler; the panel field that setActiveDataSource
 * copies to sources activated later keeps its value.
 */
public void setDefaultPrependSchema(boolean bPrependSchema){
	if (activeIDS instanceof JDBCHandler)
		((JDBCHandler)activeIDS).setPrependSchema(bPrependSchema);
}
public void setDefaultLowercaseQuotes(boolean bLowercaseQuotes){
	if (activeIDS instanceof JDBCHandler)
		((JDBCHandler)activeIDS).setLowercaseQuotes(bLowercaseQuotes);
}
/**
 * These default setters write straight into the designer or its form and do nothing without a
 * designer; they do not repaint or refresh the view.
 */
public void setDefaultGridSnap( boolean isSnapped ){
	if( erwD != null )
		erwD.ff.isSnapped = isSnapped;
}
public void setDefaultShowGrid(boolean showGrid)
{
	if(erwD != null)
		erwD.ff.bGridDots=showGrid;
}
public void setDefaultHorzGap(int iSpaceInPixels)
{
	if(erwD != null)
		erwD.arrangeHorGap=iSpaceInPixels;
}
public void setDefaultAttachLabel( boolean isLabelAttached )
{
	if(erwD != null)
		erwD.ff.isLabelAdded=isLabelAttached;
}
public void setDefaultNewTemplate(boolean isBlankTemplate)
{
	if(erwD != null)
		erwD.isNewEmpty=isBlankTemplate;
}
public void setDefaultImageRelativePath(boolean bImageUsesRelativePath)
{
	if(erwD != null)
		erwD.makeImagePathRelative=bImageUsesRelativePath;
}
public void setDefaultPrintMode(boolean bLandscape)
{
	if(erwD != null)
		erwD.bLandscape=bLandscape;
}

/**
 * Changes which exit actions run and keeps the File menu in step. Example: switching to 0 while
 * Exit sits at index k removes index k and then index k-1, the separator before it; switching from
 * 0 to a nonzero mode appends a separator and the saved Exit item; switching between nonzero modes
 * leaves the menu alone.
 */
public void setDefaultExitMode( int exitMode )
{
	this.exitMode = exitMode;
	// Before showMenu has run there is no bar; the stored mode then decides at build time whether
	// Exit is added.
	if( menuBar == null )
		return;
	JMenu m = (JMenu)SwingStaticFuncs.findMenu(menuBar, "File");
	if( m == null )
		return;
	
	int iExit = SwingStaticFuncs.findMenuItemIndex(m, "Exit" );
	if( iExit != -1 && exitMode == 0){
		m.remove(iExit);
		m.remove(iExit-1);
	}
	if( iExit == -1 && exitMode != 0 ){
		m.addSeparator();
		m.add(miExit);
	}
}

/**
 * Forwards to the preview device; showReport calls it with true after a run in which drill-down is
 * not used. Needs a preview device.
 */
void doPreviewPointerReset( boolean reset ){
	prv.doResetPointers( reset );
}

public static void debugMessage( String sMsg ){
	if( !getDebugMode() )
		return;
}
public static void debugMessageLN( String sMsg ){
	if( !getDebugMode() )
		return;
	
	// Printed only when the GUI debug flag in Globals is on.
	System.out.println(sMsg);
}
public static void debugMessageLN(){
	if( !getDebugMode() )
		return;
	System.out.println();
}
/**
 * The flag lives in Globals, so it is shared by every panel and every caller of these static
 * helpers.
 */
public static void setDebugMode( boolean b ){
	Globals.setDebugGUI( b );
}
public static boolean getDebugMode(){
	return Globals.getDebugGUI();
}
	public void syncTmplMgr()
	{
		// Pushes the designer's edits into the template manager; needs a designer.
		erwD.updateTemplate();
	}
	/**
	 * Generation step shared by the tab switch. It returns the tab index the caller should select:
	 * the index it was given on success, 0 after an exception or when generation did not finish.
	 * It regenerates only while hasBeenGenerated is false and otherwise only refreshes the table of
	 * contents. Field 3 of the designer's status bar shows progress and is cleared on both the
	 * success path and the failure path.
	 */
	private int showReport(int index){
		try{
			// Same stub check as updatePreview: a read-only stub is replaced by a fresh
			// communication stub and hasBeenGenerated is cleared so the report is rebuilt.
			IViewerInterface ivi = prv.getVirtualOutput().getIOInterface();
			if( ivi instanceof DefaultReadOnlyStub ){
				//replace the read-only stub with a fresh communication stub
				erw.setCommunicationStub(null);
				ivi = erw.getCommunicationStub();
				prv.getVirtualOutput().setIOInterface(ivi);
				hasBeenGenerated = false;
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		if( !hasBeenGenerated ){
			try{
			if(erwD != null)
				erwD.sb.setFieldValue(3, "Working ... Please Wait");
			//reinitialize the VirtualOutput's interface before regenerating
			oe.getVirtualOutput().setIOInterface(erw.getCommunicationStub());
			prv.adjustScrollbars(true);
			boolean isDone = prv.regenerateReport();
			// When the run does not finish and a designer exists, the design tab is selected and 0
			// returned; hasBeenGenerated stays false so the next switch retries.
			if( erwD != null ){
				if( !isDone ){
					//switch to the design tab
					tp.setSelectedIndex(0);
					erwD.sb.setFieldValue(3, "");
					return 0;
				}
			}
			// Preview pointers are reset after a run in which drill-down is not used.
			if(prv.drillDownNotUsed()){
				doPreviewPointerReset(true);
			}
			hasBeenGenerated = true;
			if( erwD != null)
				erwD.sb.setFieldValue(3, "");
			}
			catch( Exception ex ){
				if( erwD != null)
					erwD.sb.setFieldValue(3, "");
				Globals.handleException(ESLStaticFuncs.getFrameHandle(this), ex);
				// Returning 0 makes stateChanged select the design tab.
				index = 0;
			}
		}
		else{
			prv.updateTOC();
		}
		prv.updateUnits();
		return index;
	}
}
