package com.gardalia.erw.designer;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.common.uiswing.ERWToolBar;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.wizardhome.wznewreport.NRPTWizardDlg;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ListSelectDialog;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.engine.TmplMgr;
import java.awt.Frame;
import com.gardalia.erw.common.MsgDiags;
import com.gardalia.erw.datasrcmgrs.metadatasrc.MetaDataHandler;
import com.gardalia.erw.designer.reportexplorer.ReportExplorer;
import com.gardalia.erw.designer.wizardhome.wzadscodewizard.ADSWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzasciidatasrc.ASCIIDataSourceDlg;
import com.gardalia.erw.designer.wizardhome.wzjdbccodewizard.JDBCCodeWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard.JDSWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzparameterfield.ParamWizardDlg;
import com.gardalia.erw.engine.IMetaData;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import com.gardalia.erw.designer.crosstabdescriptor.CTControl;
import com.gardalia.erw.designer.crosstabdescriptor.CTGroup;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.storedproc.SPInfo;
import com.gardalia.erw.designer.wizardhome.wztocoption.TOCOptionDlg;
import com.gardalia.erw.engine.CrossTab;
import com.gardalia.erw.engine.Script;
import java.util.Enumeration;
import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.designer.crosstabdescriptor.CTZone;
import com.gardalia.erw.designer.crosstabdescriptor.ZCords;
import java.lang.reflect.Method;
import java.util.Date;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.crosstabdescriptor.CTValidation;
import com.gardalia.erw.engine.templateio.TmplReader;
import javax.swing.JMenu;
import com.gardalia.erw.datasrcmgrs.asciidatasrc.ASCIIDataHandler;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import java.awt.Component;
import java.util.StringTokenizer;

/**
ERWDesigner provides the entire client-side interface for the Enterprise Reports product.
*/
/**
 * <p>This is the root of the ER/Writer designer.</p>
 */
public class ERWDesigner extends JPanel implements ActionListener, ItemListener, PropertyChangeListener
{
	// The design form
	FreeForm				ff = null;
	/**
	 * The GuiRuler that the constructor places above the FreeForm and connects to the horizontal
	 * scroll bar sbh.
	 */
	GuiRuler				gr = null;
	// Panel holding the report's zones and sections
	HierarchyPanel			hp = null;
	/**
	 * StatusBar with four fields configured in the constructor; field 3 normally shows sEval and
	 * is swapped for loading or updating messages while those run.
	 */
	StatusBar				sb = new StatusBar();

	String[] img =
	{
		"datasource.gif",
		"template.gif",
		"section.gif",
		"showobjects.gif",
		"browsedata.gif",
		"about.gif"
	};
	
	/**
	 * Holds the visible toolbars in a single column (see setupToolbarPanel); addToolbar and
	 * removeToolbar change its contents and keep bStandard and bControls in step.
	 */
	JPanel					tbPanel = new JPanel();

	// Toggle Buttons etc.
	//The standard toolbar.
	//The controls toolbar.
	ERWToolBar				tSBar = null, tFBar = null, tCBar = null;
	//Toolbar is currently visible.
	boolean					bStandard = false, bFormat = false, bControls = false;
	// To indicate the report should be flagged for FormReport.
	boolean					bFormReport = false;

	/**
	 * The two scroll bars sit east and south of the FreeForm; the horizontal one is handed to the
	 * GuiRuler and the vertical one to the HierarchyPanel through attachScrollBar.
	 */
	JScrollBar				sbh = new JScrollBar(JScrollBar.HORIZONTAL);
	JScrollBar				sbv = new JScrollBar(JScrollBar.VERTICAL);

	String					IdQuoteStr = "`";
	// Generation Date for the Report
	String					sDate = "";
	// Mirror File name for writing the meta data information to
	String					sMetadata = null;

	// Report engine and its GUI
	ERW						erw = null;
	/**
	 * Main GUI supplied by setGui; nearly every handler reaches through it for the active data
	 * source, the output dialog, the menus and erwG.prv, so it must be set before events arrive.
	 */
	ERWGui					erwG = null;
	// vector of Section Objs
	Vector					vSections = null;
    // vector of Parameter Objs
    // If there are any parameters declared in the Template, then they
    // will be stored in the following vector
    Vector					vParms = new Vector();
    /**
     * Script objects read from the template; importTemplate copies each one into htScripts as id
     * to script text.
     */
    Vector					vScripts = new Vector();
    /**
     * Script id to script text. addZoneControls re-creates every entry in the TmplMgr during
     * export, and newTemplate, loadTemplate and the no-argument clearTemplate replace it with an
     * empty table.
     */
    Hashtable				htScripts = new Hashtable();
    // Current open template file
    String					sTemplateFile = null;

    // Properties
    boolean					isNewEmpty = true;
    boolean					is3D = true;
    // Whether the datasource info is embedded in the template
    /* save datasource ? */
    boolean					bSaveDS = true;					// Default TRUE.
    // true if printing in landscape mode
	/**
	 * Template properties
	 */
    boolean					bLandscape = false;
	boolean					preColors = true, preFonts = true;
	/**
	 * Reported by getImagePathRelative and written back as Designer.Template.ImageRelativePath by
	 * saveDesignerDefaults.
	 */
	boolean					makeImagePathRelative = true;

	/**
	 * Set to true at the start of loadTemplate and back to false on every return path of that
	 * method.
	 */
	public boolean			isLoading = false;
  /*
  If the template has been modified in any way, meaning any layout has been
  modified, the following boolean will be set to true.
  */
	public boolean			isDirty = false;

	char					commaSeparator = ',';
	// horizontal distance b/n GuiLabels placed side by side
  /*
  The following variable will store information on whether the template that
  is currently loaded is in local mode or in server mode
  */
	int						pageBorderStyle = 0, arrangeHorGap = 15, templateMode = 1;
	/**
	 * Page border colour and style; updateTemplate writes them with a null id and importTemplate
	 * reads them back the same way, and loadDesignerDefaults, newTemplate and createStartup reset
	 * them from the defaults.
	 */
	Color					pageBorderColor = Color.black;
	// in inches
	Bounds					pageMargins 	= new Bounds (0.5, 0.5, 0.5, 0.5);
	// paper width (inches)
	// paper height (inches)
	double					pageWidth		= 8.5,
							pageHeight  	= 11.0;
	/**
	 * Background image settings; pageSetup edits them, updateTemplate writes them to the TmplMgr,
	 * importTemplate reads them back and newTemplate resets them from the defaults.
	 */
	String					bgImageURL		= "";
	Bounds					bgImageLocation = new Bounds (0.0, 0.0, 0.0, 0.0);
	String					bgImageStyle	= "";

	/**
	 * Button above the HierarchyPanel, sized to the panel's preferred width and the ruler's
	 * preferred height; the HierarchyPanel receives its mouse events.
	 */
	RButton					bSwap = null;
	/**
	 * Split pane between the hierarchy column and the design area; this designer listens to its
	 * property changes and drops cached images whenever the divider moves.
	 */
	JSplitPane				jsp = null;
  /*
  The following will be used/set to hold the comprehensive information regarding
  the output properties to use to physically save the template.
  */
	//output properties taken from the template manager
	//When the user chooses something if a corresponding property is in here he would not have been prompted.
	public 	Properties		defaultProperties = null,
							outputProperties = null;
	/**
	 * License text chosen in the constructor from Globals.lic; it stays empty for any other value,
	 * and is written back into status field 3 after loading and after updateTemplate.
	 */
	String					sEval = "";

    /**
     * Vertical ruler built on the FreeForm and placed along the right edge of the hierarchy
     * column.
     */
    public VRuler			vRuler = null;
	// Data source to fall back to when connecting fails
	IDataSource				backupIDS = null;
    /**
     * Font family and size combos of the standard toolbar; itemStateChanged applies their choice
     * to the selected controls and updateToolBar sets them from the active label.
     */
    JComboBox				jFntFamily = null, jFntSize = null;

	/**
	 * Pixels per inch and a tenth of it; the static block replaces both with the real screen
	 * resolution, and every inch-to-pixel conversion in this class uses ppi.
	 */
	static double			ppi = 72, ppti = 7.2;
    /**
     * Set by the static block to ppi / 96, so it is 1 on a 96 dpi screen and 0.75 on a 72 dpi one.
     */
    static float			fontScale = 1;				// Global font scaling factor

    /**
     * Grid step in pixels, derived from unitsPerInch by getGranularity; the static block,
     * setUnitsPerInch and loadDesignerDefaults recompute it whenever unitsPerInch changes.
     */
    static int				granularity = 0;
    // Class Variables
    static int				unitsPerInch = 19;
    
	/**
	 * Written to the template by updateTemplate as the page-zones-on-first setting and read back
	 * in importTemplate.
	 */
	boolean					bPageZonesOnFirst = true;
	/**
	 * Lets propertyChange discard the first event it receives from the split pane.
	 */
	boolean					bFirstPropChange = true;
	// these are menu item handlers
	// set while the toolbar is updated programmatically, so item events are ignored
	boolean					bDontFireItem = false;

	Cursor					cWait = new Cursor (Cursor.WAIT_CURSOR),
							cDefault = new Cursor (Cursor.DEFAULT_CURSOR);

	/**
	 * Used while importTemplate walks the template: the node after which the next top-level
	 * section is attached, first the page header zone and then each sibling section appended after
	 * it.
	 */
	Object					oAppendSection = null;
	/**
	 * Used while importTemplate walks the template: the parent id of the last nested section
	 * placed directly in its parent's detail zone, so a following section with the same parent is
	 * placed differently.
	 */
	String					sLast = null;
	/**
	 * Right-most extent gathered while exporting controls and async grids;
	 * recursivelyExportSection writes it with setMaxX for columnar sections, and
	 * exportZoneSettings and addZoneControls only ever raise it.
	 */
	double					maxX = 0;
	// MRU entries start at position 12 of the File menu
	int						mruStartPos, mruEndPos = 12;

	/**
	 * Runs once per class load with the real screen resolution: at 120 dpi ppi becomes 120, ppti
	 * 12 and fontScale 1.25, and getGranularity(19) finds the divisors 15 below and 20 above,
	 * takes 20 as the closer one and sets the grid step to 120 / 20 = 6 px.
	 */
	static
	{
		Toolkit tk = Globals.getDefaultToolkit();
		tk.getScreenSize();

		double dpi = Globals.getDefaultToolkit().getScreenResolution();
		ppi = dpi;

		ppti = ppi / 10;
		
		granularity = getGranularity (unitsPerInch);
		fontScale = (float) (ppi / 96.0);
	}

	/**
	 * With no file name the next saveTemplate goes through saveTemplateAs and asks the user for a
	 * location.
	 */
	public void setTemplateFileToNull()
	{
	    sTemplateFile = null;
	}

	public static double getPPI()
	{
	 	return ppi;
	}

	public static int getGranularity()
	{
	 	return granularity;
	}

	public Properties getControlDefaults()
	{
		return defaultProperties;
	}

	/**
	 * When the resolution divides by 6 the result is dpi / (dpi / 6), which is always 6 (96 dpi
	 * gives 16 and then 6). Otherwise it returns the first divisor i from 7 upward, since dpi /
	 * (dpi / i) equals i: at 100 dpi that is 10. The loop stops at i = dpi at the latest.
	 */
	public static int findGranularity()
	{
		int nDiv = 0;
		int g = 0;

		double dpi = Globals.getDefaultToolkit().getScreenResolution();

		if ((dpi % 6) == 0)
		{
			nDiv = (int) dpi / 6;
			g = (int) dpi / nDiv;

			return g;
		}

		// Otherwise use the first divisor of the resolution from 7 upwards
		for (int i=7; ; i++)
		{
			if ((dpi % i) == 0)
			{
				nDiv = (int) dpi / i;
				g = (int) dpi / nDiv;

				return g;
			}
		}
	}

	// Picks the divisor of the screen resolution nearest to noOfDots
	// and returns the resulting grid step in pixels
	public static int getGranularity (int noOfDots)
	{
		int g = 0,
			max = 0, min = 0, mid = 0, cnt = 0;

		int dpi = Globals.getDefaultToolkit().getScreenResolution();

		// Requests above half the resolution are capped first, so at 96 dpi any request over 48 is
		// treated as 48 and gives a 2 px step.
		if (noOfDots > (dpi / 2))
			noOfDots = dpi / 2;

		// An exact divisor needs no search: 96 dpi with 16 divisions per inch gives a 6 px step
		// straight away.
		if ((dpi % noOfDots) == 0)
		{
			g = dpi / noOfDots;
			return g;
		}

		// '-' range
		for (cnt = noOfDots - 1; cnt > 0; cnt--)
		{
			// Nearest divisor below the request, counting down; since 1 divides every resolution,
			// min is found for any request above 1.
			if ((dpi % cnt) == 0)
			{
				min = cnt;
				break;
			}
		}
		
		// '+' range
		for (cnt = noOfDots + 1; cnt < dpi; cnt++)
		{
			// Nearest divisor above the request, counting up but stopping below dpi itself.
			if ((dpi % cnt) == 0)
			{
				max = cnt;
				break;
			}
		}
		
		mid = noOfDots;

		// The divisor closer to the request wins, and a tie goes to the smaller one. At 96 dpi a
		// request of 19 finds 16 below and 24 above; 24 - 19 = 5 is not less than 19 - 16 = 3, so
		// the step is 96 / 16 = 6 px. At 72 dpi it finds 18 and 24; 5 is not less than 1, so the
		// step is 72 / 18 = 4 px.
		if (max - mid < mid - min)
			g = dpi / max;
		else
			g = dpi / min;

        return g;
	}

	public FreeForm getFreeForm()
	{
	 	return ff;
	}

	public HierarchyPanel getHierarchyPanel()
	{
	 	return hp;
	}

	public ERWGui getERWGui()
	{
		return erwG;
	}

	public boolean getImagePathRelative()
	{
		if (makeImagePathRelative)
		 	return true;

	 	return false;
	}

	public void setEngine (ERW erw)
	{
	 	this.erw = erw;
	 	ff.setEngine (erw);
	}

	public void setGui (ERWGui erwG)
	{
		this.erwG = erwG;
	}

	public ERWDesigner()
	{
	 	this (null);	// Engine not registered through this constructor
	}

	public ERWDesigner (ERW erw)
	{
		// Builds the rulers, the FreeForm and the HierarchyPanel first, then the toolbars, then
		// the layout: the toolbars need this designer and the FreeForm as listeners, and the
		// layout needs the preferred sizes of the HierarchyPanel and the GuiRuler to size the swap
		// button.
		gr = new GuiRuler();
		ff = new FreeForm();
		ff.erwD = this;
		hp = new HierarchyPanel(ff);
		
		vRuler = new VRuler (ff);

		setupToolbarPanel();

        // The standard toolbar reports to both this designer and the FreeForm, so each can handle
        // the commands it knows; the controls toolbar reports to the FreeForm only.
        tSBar = createStandardToolBar();
        tSBar.addActionListener(this);
        tSBar.addActionListener(ff);
        addToolbar (tSBar);

        tCBar = createControlsToolBar();
        tCBar.addActionListener(ff);
        addToolbar (tCBar);

		// setEngine also passes the engine to ff, so it may only run after ff exists. The no-argument
		// constructor leaves the engine null.
		if (erw != null)
			setEngine (erw);		// Engine registered through this constructor

		// Right side of the split: ruler above the FreeForm, vertical scroll bar east and
		// horizontal scroll bar south.
		JPanel p = new JPanel();
		p.setLayout (new BorderLayout());
		p.add (gr, BorderLayout.NORTH);
		p.add (ff, BorderLayout.CENTER);

		sbv.setBlockIncrement (1);
		sbh.setBlockIncrement (1);

		p.add (sbv, BorderLayout.EAST);
		p.add (sbh, BorderLayout.SOUTH);

		setLayout (new BorderLayout());

		// Left side of the split: swap button on top, HierarchyPanel in the centre and the
		// vertical ruler along its right edge.
		JPanel c = new JPanel();
		c.setLayout (new BorderLayout());
		bSwap = new RButton (DesignerResources.ERW_DATA_FIELDS, hp.getPreferredSize().width, gr.getPreferredSize().height);
		c.add(bSwap, BorderLayout.NORTH);
		c.add(hp, BorderLayout.CENTER);
		c.add (vRuler, BorderLayout.EAST);

		jsp = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
		jsp.setLeftComponent(c);
		jsp.setRightComponent(p);
		jsp.resetToPreferredSizes();
		jsp.setOneTouchExpandable(true);
		add (jsp, BorderLayout.CENTER);
		// Divider moves reach propertyChange, which throws away the off-screen images of the
		// panels.
		jsp.addPropertyChangeListener(this);

		add (tbPanel, BorderLayout.NORTH);
		add (sb, BorderLayout.SOUTH);

		// Links rulers, scroll bars and FreeForm in both directions, so each side holds a
		// reference to the other.
		gr.setScrollBar (sbh, 50);
		hp.attachScrollBar (sbv);

		gr.setFreeForm (ff);
		ff.setRuler (gr);
		ff.setVRuler (vRuler);

		int[] r = { 2, 1, 1, 2 };

		// Chooses the status text from the license level in Globals.lic; a value other than the
		// three tested leaves sEval empty, and the fourth status field then shows nothing.
		if (Globals.lic == 0)
			sEval = "30 Day Evaluation Copy";
		else if (Globals.lic == 1)
			sEval = "Licensed Copy";
		else if (Globals.lic == 3)
			sEval = "Partner Copy";

		String[] s = {DesignerResources.ERW_ACTIVELABEL,
						DesignerResources.ERW_COORDS,
						DesignerResources.ERW_SIZE,
						sEval};

		sb.setProperties(r, s);
		sb.setFieldValue(3, sEval);

		requestFocus();
		// Mouse presses on the swap button are delivered to the HierarchyPanel.
		bSwap.addMouseListener(hp);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension (770, 440);
	}

	public Zone getSelectedZone()
	{
		return hp.clickedZone;
	}

	public IDataSource getDataSource()
	{
		return ff.activeIDS;
	}

	public ERW getEngine()
	{
	 	return erw;
	}

	public Section getMainSection()
	{
		return hp.sMain;
	}

	public void addControlToUI (GuiLabel gl)
	{
		ff.vLabels.addElement(gl);
	}

	public void removeControlFromUI (GuiLabel gl)
	{
		ff.vLabels.removeElement(gl);
	}

	void updateParameters()
	{
	    // Collects every {?name?} macro from the WHERE and ORDER BY text of all sections, without
	    // duplicates when compared ignoring case, then adds an undefined ParmInfo for each macro
	    // that no entry of vParms already carries. Existing entries are never removed, even when
	    // their macro no longer appears. For WHERE 'a = {?Dept?} and b = {?dept?}' only Dept is
	    // kept, and if vParms already has a ParmInfo with macro DEPT nothing new is added.
	    Vector vP = new Vector();
	    Vector vS = Section.getAllSections();

	    for (int i = 0; i < vS.size(); i++)
	    {
	        Section sN = (Section) vS.elementAt(i);

	        String[] sQ = { sN.getWhere(), sN.getOrder() };

	        for (int j = 0; j < sQ.length; j++)
	        {
		        Vector vPE = extractParms (sQ[j]);

		        for (int k = 0; k < vPE.size(); k++)
		        {
		            String sPExtr = (String) vPE.elementAt(k);

		            boolean isRepeated = false;

		            for (int l = 0; l < vP.size(); l++)
		            {
		                String sP = (String) vP.elementAt(l);

		                // Comparison ignores case, so the spelling seen first is the one kept.
		                if (sP.equalsIgnoreCase(sPExtr))
		                {
		                    isRepeated = true;
		                }
		            }

		            if (!isRepeated)
		            {
		                vP.addElement(sPExtr);
		   }     }     }      }

	    for (int i = 0; i < vParms.size(); i++)
	    {
	        ParmInfo pi = (ParmInfo) vParms.elementAt(i);

	        // Walks backwards so removing an element does not skip the one after it.
	        for (int j = vP.size()-1; j >= 0; j--)
	        {
	            String sP = (String) vP.elementAt(j);

	            if (pi.getMacro().equalsIgnoreCase(sP))
	            {
	                vP.removeElement(sP);
	    }           }           }

	    for (int i = 0; i < vP.size(); i++)
	    {
	        String sP = (String) vP.elementAt(i);

	        // The new entry carries only its macro name and the P_UNDEFINED type.
	        ParmInfo pi = new ParmInfo (null, ParmInfo.P_UNDEFINED, null);
	        pi.setMacro(sP);
	        vParms.addElement(pi);
	    }
	}

    private static Vector extractParms (String s)
    {
        int         i,
                    iPrev;
        Vector      vP = new Vector();
        String      sParm;
        boolean     hasStarted;


        // Returns the text between each '{?' and the next '?}' after it, in order: 'x={?A?} or
        // y={?B?}' gives A and then B. Null text, or text containing neither marker, gives an
        // empty vector.
        if (s == null)
        {
            // returns empty vector list
            return vP;
        }

        if (s.indexOf("{?") == -1 && s.indexOf("?}") == -1)
        {
            // returns empty vector list
            return vP;
        }

        hasStarted = false;
        iPrev = 0;
        sParm = null;

        // Alternates between searching for an opening and a closing marker from iPrev; the loop
        // ends as soon as a search fails, so an opening marker with no closing marker after it
        // adds nothing, and a closing marker before any opening one is never looked at.
        do
        {
            if (!hasStarted)
            {
                i = s.indexOf("{?", iPrev);

                if (i > -1)
                {
                    iPrev = i;
                    hasStarted = true;
                }
            }
            else
            {
                i = s.indexOf("?}", iPrev);

                if (i > -1 && iPrev > -1)
                {
                    // Skips the two marker characters: for '{?A?}' starting at index 10 the
                    // closing marker is found at 13, and the name is substring(12, 13), which is
                    // 'A'.
                    sParm = s.substring(iPrev + 2, i);
                    vP.addElement(sParm);

                    iPrev = i;
                    hasStarted = false;
                }
            }
        }
        while (i != -1);

        return vP;
    }

    void validateParmValue (ParmInfo pi, Object oValue) throws Exception
    {
    }

    void specifyParmValue (String sParm, Object oValue) throws Exception
    {
    }

    boolean describeParm (String sParm, String sName, int pType, Object oDefValue, String sColLink) throws Exception
    {
        return true;
    }

	public int getHorizontalGap()
	{
		return arrangeHorGap;
	}

    public void setPageBorder (int iStyle,
    						   Color c)
    {
        pageBorderStyle = iStyle;
        pageBorderColor = c;
    }

    public void setViewableWidth (int inPixels)
    {
    	// The margins x and y are added to the viewable width; with 0.5 in margins a 7.5 in
    	// viewable width makes an 8.5 in page. getPageContentWidth is the inverse.
    	pageWidth = Globals.pixelsToInches (inPixels, ppi) + pageMargins.x + pageMargins.y;
    }

    public int getPageContentWidth()
    {
    	return (Globals.inchesToPixels (pageWidth - pageMargins.x - pageMargins.y, ppi));
    }

    public double getPageWidth()
    {
    	return pageWidth;
    }

    public String getBGImageStyle()
    {
    	return bgImageStyle;
    }

    public String getBGImageURL()
    {
    	return bgImageURL;
    }

    public Bounds getBGImageLocation()
    {
    	return bgImageLocation;
    }

    public void setPageWidth (double pgWidth)
    {
    	this.pageWidth = pgWidth;
    }


    public void setPageHeight (double pgHeight)
    {
    	this.pageHeight = pgHeight;
    }


    /**
     * Reads outputProperties, so newTemplate, setDefaultExportProperties or importOutputProperties
     * must have filled that table first.
     */
    public String getReportTitle()
    {
    	return (String) outputProperties.get ("ALL_REPORTTITLE");
    }

    public void setUnitsPerInch (int noOfDots)
    {
        // The same value keeps the current grid and its cached image.
        if (unitsPerInch == noOfDots)
            return;

        unitsPerInch = noOfDots;
        granularity = getGranularity (unitsPerInch);

        // Warns only on screens other than 96 and 72 dpi when the step cannot give the requested
        // divisions exactly: at 100 dpi a request of 19 finds 10 and 20 as divisors, takes 20, and
        // the 5 px step yields 20 divisions.
        if (unitsPerInch != (int) (ppi / granularity) && ppi != 96 && ppi != 72)
        {
            Globals.debugMessageLN ("\nWARNING : Number of GRID divisions per inch rounded off to " + String.valueOf(unitsPerInch));
        }

        // Drops the cached grid-dot image so the dots drawn for the old step are not reused by the
        // repaint.
        if (ff.iDots != null)
        {
            ff.iDots.flush();
            ff.iDots = null;
        }

        ff.repaint();
    }

	public void propertyChange (PropertyChangeEvent ev)
	{
		// The first event from the split pane is swallowed; every later change of
		// lastDividerLocation flushes the off-screen buffers of the HierarchyPanel, both rulers
		// and the FreeForm, plus the grid-dot image.
		if (bFirstPropChange)
		{
		 	bFirstPropChange = false;
		 	return;
		}

		if (ev.getPropertyName().equals ("lastDividerLocation"))
		{
	 		if (hp.iBuffer != null)
	 			hp.iBuffer.flush();

	 		if (gr.iBuffer != null)
	 			gr.iBuffer.flush();

	 		if (vRuler.iBuffer != null)
	 			vRuler.iBuffer.flush();

	 		if (ff.iBuffer != null)
	 			ff.iBuffer.flush();

	 		if (ff.iDots != null)
	 			ff.iDots.flush();

	 		// Nulling the buffers after flushing means no image sized for the old divider position
	 		// is reused.
	 		hp.iBuffer = gr.iBuffer = vRuler.iBuffer = ff.iBuffer = ff.iDots = null;
		}
	}

    private void editSettings()
    {
        // The code reads the dialog's results straight after constructing it; the GUI's
        // prepend-schema and lowercase-quote flags are then copied to the active source when it is
        // a JDBCHandler.
        SettingsDlg sd = new SettingsDlg (ESLStaticFuncs.getFrameHandle(this), this);

        if (erwG.activeIDS instanceof JDBCHandler)
        {
            ((JDBCHandler)erwG.activeIDS).setPrependSchema(erwG.bPrependSchema);
            ((JDBCHandler)erwG.activeIDS).setLowercaseQuotes(erwG.bLowercaseQuotes);
        }

        // A look-and-feel change is applied to the main GUI and the output dialog; a failure is
        // only traced, and the HierarchyPanel is repainted either way. Without a change only this
        // panel is repainted.
        if (sd.changedLNF())
        {
			String cLNF = sd.getLookAndFeel();

    		try
    		{
    			UIManager.setLookAndFeel (cLNF);

    			SwingUtilities.updateComponentTreeUI (erwG);
   			    SwingUtilities.updateComponentTreeUI (erwG.opd);
	    	}
    		catch (Exception ex)
    		{
    			Globals.traceError (ex);
    		}

			hp.repaint();
        }
        else
        {
            repaint();
        }
    }


    public void setLookAndFeel (String sLookNFeel)
    {
        UIManager.LookAndFeelInfo[] lnf = UIManager.getInstalledLookAndFeels();

        String className = null;

        // Matches the installed look-and-feel by its display name with case-sensitive equals; an
        // unknown name returns without changing anything.
        for (int i = 0; i < lnf.length; i++)
        {
            if (lnf[i].getName().equals(sLookNFeel))
            {
                className = lnf[i].getClassName();

                break;
            }
        }

        if (className == null)
        {
            return;
        }

        try
        {
            // Each component tree passed here is refreshed to the new look; other windows keep the
            // old one until refreshed elsewhere.
            UIManager.setLookAndFeel(className);

            SwingUtilities.updateComponentTreeUI(erwG);
            SwingUtilities.updateComponentTreeUI(erwG.opd);
        }
        catch (Exception ex)
        {
            Globals.traceError(ex);
        }

        hp.repaint();
    }

	/**
	 * Each debug getter reports the static debug flag of one subsystem; saveOutputProperties
	 * writes these values and loadOutputProperties restores them through the matching setters
	 * below.
	 */
	public boolean getGeneralDebug()
	{
		return (Globals.getDebugMode() == true ? true: false);
	}

	public boolean getADSDebug()
	{
		return (AppDataHandler.getDebugMode() == true ? true: false);
	}

	public boolean getJDBCDSDebug()
	{
		return (JDBCHandler.getDebugMode() == true ? true: false);
	}

	public boolean getEngineDebug()
	{
		return (ERW.getDebugMode() == true ? true: false);
	}

	public boolean getGUIDebug()
	{
		return (ERWGui.getDebugMode() == true ? true: false);
	}

	public void setDebugGeneral (boolean bDebugGeneral)
	{
		Globals.setDebugMode(bDebugGeneral);
	}

	public void setDebugADS (boolean bDebugADS)
	{
		AppDataHandler.setDebugMode(bDebugADS);
	}

	public void setDebugJDBCDS (boolean bDebugJDBCDS)
	{
		JDBCHandler.setDebugMode(bDebugJDBCDS);
	}

	public void setDebugEngine (boolean bDebugEngine)
	{
		ERW.setDebugMode(bDebugEngine);
	}

	public void setDebugGUI (boolean bDebugGUI)
	{
		ERWGui.setDebugMode(bDebugGUI);
	}

	private void newTemplate (boolean isConfirm)
	{
		NRPTWizardDlg	nwd;

		// With isConfirm, which the menu passes as the dirty flag, the user may cancel, save
		// first, or discard; Yes saves in the current templateMode before the wizard opens, and
		// Cancel returns with nothing changed.
		if (isConfirm)
		{
			int result = JOptionPane.showConfirmDialog(
								ESLStaticFuncs.getFrameHandle(this),
								"If you select this option, your current changes would be \n" + 
								"lost. Would you like to save the current template before \n" +
								"starting with a new one?",
								DesignerResources.ERW_NEW_CONFIRM,
								JOptionPane.YES_NO_CANCEL_OPTION);

			if (result == JOptionPane.CANCEL_OPTION)
			{
				return;
			}
			else if (result == JOptionPane.YES_OPTION)
			{
			 	saveTemplate(templateMode);
			}
		}

	    // The new-report wizard runs here; its isCancelled and alreadyHandled results decide how
	    // much of the template is reset below.
	    nwd = new NRPTWizardDlg (ESLStaticFuncs.getFrameHandle(this), this);

	    if (nwd.isCancelled() == false)
	    {
	        try
            {
                // Designer defaults are loaded on the first confirmed new template only, together
                // with the stored export defaults, which are also handed to the engine's TmplMgr;
                // failures are traced and the method carries on.
                if (defaultProperties == null)
                {
                    loadDesignerDefaults();
                    setDefaultExportProperties(ESLStaticFuncs.convertExportPropertiesToObjects( Globals.loadDefaultExportProperties()) );
                    erw.getTmplMgr().setExportProperties( getCurrentExportProperties() );
                }
            }
            catch(Exception ex)
            {
                Globals.traceError(ex);
            }
        }

        if (nwd.isCancelled() == false)
        {
            // Each confirmed new template starts from a fresh copy of the global export defaults,
            // so putting entries into outputProperties does not change the global table.
            outputProperties = (Properties)Globals.getDefaultExportProperties().clone();
        }

        // alreadyHandled is only consulted when the wizard was not cancelled. A cancelled wizard
        // leaves template and properties untouched; a handled one only resets title, author and
        // comments and retitles the frame.
        boolean alreadyHandled = nwd.isCancelled() == false && nwd.alreadyHandled();
        
        if (nwd.isCancelled() || (alreadyHandled))
        {
            if (nwd.isCancelled() == false)
            {
                outputProperties.put ("ALL_REPORTTITLE",
                                      (defaultProperties != null &&
                                        defaultProperties.get("Designer.Template.Title") != null
                                                ? (String) defaultProperties.get("Designer.Template.Title") : ""));

                outputProperties.put ("ALL_AUTHOR",
                                      (defaultProperties != null &&
                                        defaultProperties.get("Designer.Template.Author") != null
                                                ? (String) defaultProperties.get("Designer.Template.Author") : ""));

                outputProperties.put ("ALL_REPORTCOMMENTS",
                                      (defaultProperties != null &&
                                        defaultProperties.get("Designer.Template.Comments") != null
                                                ? (String) defaultProperties.get("Designer.Template.Comments") : ""));

                sDate = "";

                updateTitle();
            }

            return;
        }

		// From here the layout is wiped: scripts, hidden-object count, active label, extended
		// objects such as crosstabs and async grids, and the section tree, which is replaced by a
		// blank template with offsets reset.
		vScripts = new Vector();
		htScripts = new Hashtable();

		ff.invisCount = 0;
		hp.resetTemplate();
	    ff.setActiveLabel(null, true);

		ff.vExtendedObjs.removeAllElements();
		ff.vExtendedObjs = new Vector();
		hp.createBlankTemplate();

		hp.setOffset(0);
		hp.setNewTemplate(true);
		gr.initHorizontalOffset();

		sTemplateFile = null;
		vParms = new Vector();

    	if (erwG != null)
    	{
    		erwG.hasBeenGenerated = false;
    	}

        // Title, author and comments come from the Designer.Template.* defaults, or empty strings
        // when those entries are missing.
        outputProperties.put ("ALL_REPORTTITLE",
                              (defaultProperties != null &&
                                defaultProperties.get("Designer.Template.Title") != null
                                        ? (String) defaultProperties.get("Designer.Template.Title") : ""));

        outputProperties.put ("ALL_AUTHOR",
                              (defaultProperties != null &&
                                defaultProperties.get("Designer.Template.Author") != null
                                        ? (String) defaultProperties.get("Designer.Template.Author") : ""));

        outputProperties.put ("ALL_REPORTCOMMENTS",
                              (defaultProperties != null &&
                                defaultProperties.get("Designer.Template.Comments") != null
                                        ? (String) defaultProperties.get("Designer.Template.Comments") : ""));

		sDate = "";


		bFormReport = false;

        // Both margin fields receive the same Bounds object when the default exists; without it
        // each gets its own 0.5 inch Bounds.
        ff.pageMargins = (defaultProperties != null &&
                            defaultProperties.get("Designer.Template.Page.Margins") != null
                                   ? (Bounds) defaultProperties.get("Designer.Template.Page.Margins")
                                   : new Bounds (0.5, 0.5, 0.5, 0.5));

        pageMargins = (defaultProperties != null &&
                            defaultProperties.get("Designer.Template.Page.Margins") != null
                                   ? (Bounds) defaultProperties.get("Designer.Template.Page.Margins")
                                   : new Bounds (0.5, 0.5, 0.5, 0.5));

        // Page size, orientation, border and background fall back to 8.5 by 11 inches, portrait, a
        // black border colour with style 0, and no background image when the defaults lack them.
        pageWidth = (defaultProperties != null &&
                        defaultProperties.get("Designer.Template.Page.Width") != null
                            ? ((Double) defaultProperties.get("Designer.Template.Page.Width")).doubleValue() : 8.5);

        pageHeight = (defaultProperties != null &&
                        defaultProperties.get("Designer.Template.Page.Height") != null
                            ? ((Double) defaultProperties.get("Designer.Template.Page.Height")).doubleValue() : 11.0);

        bLandscape = (defaultProperties != null &&
                        defaultProperties.get("Designer.Template.Page.LandscapeMode") != null
                            ? ((Boolean) defaultProperties.get("Designer.Template.Page.LandscapeMode")).booleanValue() : false);

        pageBorderColor = (defaultProperties != null &&
                        defaultProperties.get("Designer.Template.Page.BorderColor") != null
                            ? (Color)defaultProperties.get("Designer.Template.Page.BorderColor") : Color.black);

        pageBorderStyle = (defaultProperties != null &&
                        defaultProperties.get("Designer.Template.Page.BorderStyle") != null
                            ? ((Integer)defaultProperties.get("Designer.Template.Page.BorderStyle")).intValue() : 0);

        bgImageStyle = (defaultProperties != null &&
                        defaultProperties.get("Designer.Template.BGImageStyle") != null
                            ? (String)defaultProperties.get("Designer.Template.BGImageStyle") : "");
        bgImageURL = (defaultProperties != null &&
                        defaultProperties.get("Designer.Template.BGImageURL") != null
                            ? (String)defaultProperties.get("Designer.Template.BGImageURL") : "");
        bgImageLocation = (defaultProperties != null &&
                        defaultProperties.get("Designer.Template.BGImageLocation") != null
                            ? (Bounds)defaultProperties.get("Designer.Template.BGImageLocation") : new Bounds(0.0, 0.0, 0.0, 0.0));

		// Parameter prompting on erwG.oe is switched on for every new template that reaches this
		// point.
		erwG.oe.promptParams (true);

		// isNewEmpty false means createStartup adds the sample layout to the blank template.
		if (isNewEmpty == false)
		{
			createStartup();
		}

		hp.refreshPanel();

		updateTitle();
		isDirty = false;

		// With exactly one section the panel and title are refreshed a second time; otherwise the
		// method ends here.
		Vector vAS = Section.getAllSections();

		if (vAS.size() != 1)
		{
			return;
		}

		hp.refreshPanel();
		updateTitle();
    }

    /**
     * Sets the frame title to the fixed product caption with the version, followed by ' - [title]'
     * when the report title is not blank; with no frame nothing happens, and an exception from
     * setTitle is ignored. Needs outputProperties to be set.
     */
    void updateTitle() {
        Frame f = ESLStaticFuncs.getFrameHandle(this);
        if (f != null) {
            String sT = new StringBuffer("Enterprise Reports(TM) ").append(Globals
                    .getVersion()).append(" for Java(TM)").toString();
            String sTitle = (String) outputProperties.get("ALL_REPORTTITLE");
            if (sTitle != null && !sTitle.trim().equals(""))
                sT += new StringBuffer(" - [").append(sTitle).append("]").toString();
            try {
                f.setTitle(sT);
            } catch (Exception ex) {
            }
        }
    }

    public Hashtable getAllScripts()    {   return htScripts;   }

    
    public double getUnitMultiplier() {
        // Sets the engine's TmplMgr to the Designer.Template.UNITS default before asking for the
        // multiplier, so each call also changes the TmplMgr's units; pageSetup passes the result
        // to its dialog.
        TmplMgr tm = erw.getTmplMgr();
        tm.setUnits((String) defaultProperties.get("Designer.Template.UNITS"));
        return tm.getUnitMultiplier();
    }

    //Cleans up the template.
    public void clearTemplate(boolean refreshUI) {
        ff.invisCount = 0;	// no hidden objects at the start
        // Unlike the no-argument form, this one resets the hidden-object count, clears the
        // background image with a null location, keeps the scripts, and lets the caller skip
        // refreshing the UI for the active label. Title, author and comments revert to the
        // designer defaults.
        hp.resetTemplate();
        ff.vExtendedObjs.removeAllElements();
        ff.vExtendedObjs = new Vector();
        ff.removeAllHiddenObjectsFromMenu();
        vSections = new Vector();
        vParms = new Vector();
        ff.setActiveLabel(null, refreshUI);
        if (erwG != null)
            erwG.hasBeenGenerated = false;
        
        outputProperties.put("ALL_REPORTTITLE", (defaultProperties != null && defaultProperties.get("Designer.Template.Title") != null ? (String)defaultProperties.get("Designer.Template.Title") : ""));
        outputProperties.put("ALL_AUTHOR", (defaultProperties != null && defaultProperties.get("Designer.Template.Author") != null ? (String)defaultProperties.get("Designer.Template.Author") : ""));
        outputProperties.put("ALL_REPORTCOMMENTS", (defaultProperties != null && defaultProperties.get("Designer.Template.Comments") != null ? (String)defaultProperties.get("Designer.Template.Comments") : ""));
        sDate = "";
        bFormReport = false;
        bgImageStyle = "";
        bgImageURL = "";
        bgImageLocation = null;
    }

    /**
     * Resets the section tree, extended objects, hidden-object menu, parameters and scripts and
     * clears the active label with a UI refresh; page, border and background settings are left as
     * they are.
     */
    public void clearTemplate() {
        hp.resetTemplate();
        ff.vExtendedObjs.removeAllElements();
        ff.vExtendedObjs = new Vector();
        ff.removeAllHiddenObjectsFromMenu();
        vParms = new Vector();
        vScripts = new Vector();
        htScripts = new Hashtable();
        vSections = new Vector();
        
        ff.setActiveLabel(null, true);
        if (erwG != null)
            erwG.hasBeenGenerated = false;
        outputProperties.put("ALL_REPORTTITLE", (defaultProperties != null && defaultProperties.get("Designer.Template.Title") != null ? (String)defaultProperties.get("Designer.Template.Title") : ""));
        outputProperties.put("ALL_AUTHOR", (defaultProperties != null && defaultProperties.get("Designer.Template.Author") != null ? (String)defaultProperties.get("Designer.Template.Author") : ""));
        outputProperties.put("ALL_REPORTCOMMENTS", (defaultProperties != null && defaultProperties.get("Designer.Template.Comments") != null ? (String)defaultProperties.get("Designer.Template.Comments") : ""));
        sDate = "";
        bFormReport = false;
    }

    
    /**
     * Without a file name the save-as path asks for one. Otherwise updateTemplate rebuilds the
     * engine's template from the UI and the engine writes it in the given mode; isDirty is cleared
     * only after a successful write, and a failure is shown in a message box, or traced when there
     * is no frame.
     */
    public void saveTemplate(int mode) {
        if (sTemplateFile == null) {
            saveTemplateAs(mode);
            return;
        }

        updateTemplate();
        try {
            erw.writeTemplate(sTemplateFile, mode);
            isDirty = false;
        } catch (Exception ex) {
            Frame f = ESLStaticFuncs.getFrameHandle(this);
            if (f != null)
                new ESLMsgBox(f, DesignerResources.ERW_TEMPLATE_SAVE_ERROR, new StringBuffer(DesignerResources.ERW_TEMPLATE_WRITE_ERROR).append("\n").append(ex.toString()).toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
            else
                Globals.traceError(ex);
        }
    }

    private void saveTemplateAs(int mode) {
        //Get the current working directory used in the app properties file.
        String sDir = (defaultProperties != null ? (String)defaultProperties.get("Working_Directory") : null);
        
        Vector vExts = new Vector(1);
        vExts.addElement("erw");
        URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SPECIFY_SAVE_URL, sTemplateFile, 1, vExts, "ERW Templates", sDir);

        String sTemp = "";
        // Only an accepted dialog saves. The '.erw' extension is added unless already present in
        // any case: 'sales' becomes 'sales.erw', while 'SALES.ERW' stays as typed.
        if (ud.isOk) {
            sTemp = ud.getUrl();
            if (!sTemp.toLowerCase().endsWith(".erw"))
                sTemp += ".erw";
            // The name enters the recent-file list before the write, so it is listed even when
            // writing fails; sTemplateFile changes only after a successful write.
            addNewMruFile(sTemp);
            updateTemplate();
            try {
                erw.writeTemplate(sTemp, mode);
                sTemplateFile = sTemp;
                isDirty = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                Frame f = ESLStaticFuncs.getFrameHandle(this);
                if (f != null) {
                    sb.setFieldValue(3, sEval);
                    new ESLMsgBox(f, DesignerResources.ERW_TEMPLATE_SAVE_ERROR, new StringBuffer(DesignerResources.ERW_TEMPLATE_WRITE_ERROR).append("\n").append(ex.toString()).toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                } else
                    Globals.traceError(ex);
            }
        }
    }

    public void loadTemplate(String s, boolean refreshUI, int mode) {
        // vSections and vParms are replaced before the dialog, so even a cancelled open has
        // emptied them.
        isLoading = true;
        vSections = new Vector();
        vParms = new Vector();
        String sTemp = "";
        // A null name asks for a file; cancelling returns before the layout is cleared.
        if (s == null) {
            //Get the current working directory used in the app properties file.
            String sDir = (defaultProperties != null  ? (String)defaultProperties.get("Working_Directory") : null);
            Vector vExts = new Vector(1);
            vExts.addElement("erw");
            URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SPECIFY_LOAD_URL, sTemplateFile, 0, vExts, "ERW Templates", sDir);
            if (!ud.isOk) {
                isLoading = false;
                return;
            }
            sTemp = ud.getUrl();
        } else
            sTemp = s;

        sb.setFieldValue(3, DesignerResources.ERW_LOADING_TEMPLATE);
        // The current layout and scripts are cleared before reading, so a failed read leaves an
        // emptied designer, which the error path then replaces with a new template.
        hp.resetTemplate();
        ff.vExtendedObjs.removeAllElements();
        ff.vExtendedObjs = new Vector();
        vScripts = new Vector();
        htScripts = new Hashtable();
        try {
            // The engine parses the file into its TmplMgr; importTemplate then rebuilds sections,
            // zones and controls from that TmplMgr.
            erw.readTemplate(sTemp, mode);
            sTemplateFile = sTemp;
            if (erwG != null) {
                //If the output has been generated on a previous template and the template has been reloaded then reset the
                //Drill Down Links screen
                erwG.prv.setDrillDownNotUsed(true);
                erwG.prv.setDataForVO(true, 0, 0);
                erwG.hasBeenGenerated = false;
            }
            
            TmplMgr tm = erw.getTmplMgr();
            importTemplate(tm);
        } catch (Exception ex) {
            ex.printStackTrace();
            Frame f = ESLStaticFuncs.getFrameHandle(this);
            if (f != null) {
                sb.setFieldValue(3, sEval);
                new ESLMsgBox(f, DesignerResources.ERW_TEMPLATE_LOAD_ERROR, new StringBuffer(DesignerResources.ERW_TEMPLATE_READ_ERROR).append("\n").append(ex.toString()).toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
            } else
                Globals.traceError(ex);
            // newTemplate(false) skips the save prompt but still opens the new-report wizard.
            newTemplate(false);
            isLoading = false;
            return;
        }

        // After the import: no active label, zone positions recomputed, and the panel refreshed
        // only when refreshUI is set.
        ff.setActiveLabel(null, false);
        hp.setNewTemplate(true);
        hp.fixZonesY();
        if (refreshUI)
            hp.refreshPanel();
        sb.setFieldValue(3, sEval);
        isLoading = false;
        isDirty = false;
        // Hidden objects are listed in the menu again and the file moves to the top of the
        // recent-file list.
        ff.addAllHiddenObjectsToMenu();
        addNewMruFile(sTemp);
    }

    /**
     * Stores props as the global export defaults and gives this template its own copy of that
     * table.
     */
    void setDefaultExportProperties(Properties props) {
        Globals.setDefaultExportProperties(props);
        outputProperties = (Properties)Globals.getDefaultExportProperties().clone();
    }

    Properties getCurrentExportProperties() {
        return outputProperties; 
    }

    public String makeString(Vector v) {
        // Joins the entries with ', ' and quotes each part that contains a space, splitting a
        // dotted name at its first dot. When getQuote returns a double quote, ['ORDERS.Order
        // Date', 'CUST'] gives ORDERS."Order Date", CUST; parts that already start with the quote
        // are left alone.
        String retval = "";
        for (int i = 0; i < v.size(); i++) {
            String temp = v.elementAt(i).toString();
                temp = new String(temp.trim()).trim();
            // indexOf > 0 means a dot at position 0 is not treated as a separator.
            if (temp.indexOf(".") > 0) {
                String temp1 = temp.substring(0, temp.indexOf("."));
                String temp2 = temp.substring(temp.indexOf(".") + 1);
                temp1 = temp1.trim();
                temp2 = temp2.trim();

                if (temp1.indexOf(" ") > 0 && !temp1.startsWith(getQuote()))
                    temp1 = getQuote() + temp1 + getQuote();
                if (temp2.indexOf(" ") > 0 && !temp2.startsWith(getQuote()))
                    temp2 = getQuote() + temp2 + getQuote();
                temp = new StringBuffer(temp1).append(".").append(temp2).toString();
            } else {
                if (temp.indexOf(" ") > 0 && !temp.startsWith(getQuote()))
                    temp = getQuote() + temp + getQuote();
            }
            retval += temp;
            if (i + 1 < v.size()) {
                retval += ", ";
            }
        }
        return retval;
    }

    
   public void editCustomSectionQuery(String sectionID) {
        // Edits a section that has its own SQL. The dialog's query is registered with the data
        // source and stored on the section whatever button closed the dialog; a registration
        // failure shows a message and stops. Only OK applies the range and empty-result settings
        // and offers to insert the query's columns as fields.
        Section sn = hp.findSection(sectionID);
        Frame f = ESLStaticFuncs.getFrameHandle(this);

        CustomQueryDialog dlg = new CustomQueryDialog(f, sn.getSectionQuery(), sn.getStartRange(), sn.getEndRange(), 
                erwG.getActiveDataSource(), sn);
        
        IDataSource activeIds = erwG.getActiveDataSource();
        try {
            activeIds.registerQuery(sectionID, dlg.query);
        } catch (Exception ex) {
            new ESLMsgBox(f, "ERROR EXECUTING QUERY", new StringBuffer("An Exception was observed while executing section query ").append(ex.toString()).toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
            return;
        }
        sn.setSectionQuery(dlg.query);
        
        
        if (dlg.isOk) {
            erwG.hasBeenGenerated = false;
            isDirty = true;
            sn.setResultsetRange(dlg.getStartRange(), dlg.getEndRange());
            sn.setPrintSectionIfResultsetEmpty(dlg.getPrintSectionIfResultsetEmpty());
            sn.setEmptyResultsetMessage(dlg.getEmptyResultsetMessage());

            ESLMsgBox mb = new ESLMsgBox(f, "Question ?", "Do you want to add fields from query into the detail zone of this section", ESLMsgBox.QUESTION, 6);
            if (mb.ReturnValue == ESLMsgBox.NO)
                return;


            //The field selection dialog takes an array of strings. So collect the columns
            //of every table in the section query into a vector.
            String[] queryColumns = null;
            // Columns of every table the data source reports for the section query are pooled into
            // one array; a failure is traced and leaves queryColumns null for the selection
            // dialog.
            try {
                Vector tables = activeIds.getQueryTables(sectionID);
                Vector columns = new Vector();
                for (int i = 0; i < tables.size(); i++) {
                    Vector temp = activeIds.getQueryColumns(sectionID, (String)tables.elementAt(i));
                    for (int j = 0; j < temp.size(); j++) {
                        columns.addElement(temp.elementAt(j));
                    }
                }
            
                queryColumns = new String[columns.size()];
                columns.copyInto(queryColumns);
            } catch (Exception ex) {
                Globals.traceError(ex);
            }

            ListSelectDialog lsd = new ListSelectDialog(f, "Select Fields", true, "Select SQL Query fields to be inserted in the template", queryColumns, null);
            String selected[] = lsd.getSelectedItems();
            if (selected == null)
                return; //User hit Cancel.
            //Find the 1st detail zone for this section
            Zone detailZone = Section.findDetailZone(sn);
            // Right edge of the labels already in the detail zone: with labels ending at 120 and
            // 200 px, maxX is 200.
            Vector vTemp = ff.getLabelsInZone(detailZone);
            int maxX = 0;
            GuiLabel g;
            int len = vTemp.size();
            for (int ctr = 0; ctr < len; ctr ++) {
                g = (GuiLabel)vTemp.elementAt(ctr);
                // getLabelsInZone can return labels outside the detail zone, so only labels in detailZone
                // set the right edge.
                if (g.getZone() == detailZone)
                    maxX = Math.max(maxX, g.getX() + g.getWidth());
            }
            // Fields are placed left to right from that edge, 6 px below the zone top: with maxX
            // 200 and a gap of 15 the first goes at x 215, and after an 80 px field the next one
            // at 310.
            int x = maxX, y = detailZone.getY(), width = detailZone.getHeight();
            for (int i = 0; i < selected.length; i++) {
                GuiLabel tempGL = ff.createLabel(x + arrangeHorGap, y + 6, GuiLabel.FIELD);
                tempGL.setColName(selected[i]);

            	//If user has selected to have labels on top of each field (instead of 
            	//printing the field name on the field), then add a label to the 
            	//group header zone.
            	if (ff.isLabelAdded) {
                    // With labels enabled, each field also gets a caption in its parent group
                    // header, 3 px above the header's bottom edge and as wide as the field; a
                    // hidden or missing header gets no caption.
                    Zone zTop = tempGL.getZone().parentGroupHeader;
                    if (zTop != null && zTop.isVisible()) {
                        int y1 = zTop.getY() + zTop.getHeight() - 3;
            		GuiLabel fieldLabel = ff.createLabel(x + arrangeHorGap, y1, GuiLabel.LABEL);
                        fieldLabel.setValue(FreeForm.getField(tempGL.getColName().toUpperCase()));
            		fieldLabel.setWidth(tempGL.getWidth());
                        ff.showLabel(fieldLabel);
                    }
            	}
            	// Zone and section id are set after the caption step, which therefore uses the
            	// zone the label received from createLabel.
            	tempGL.setZone(detailZone);
            	tempGL.setSectionId(sectionID);
            	x += tempGL.getWidth() + arrangeHorGap;
            }
            ff.repaint();
        }
    }

    public void editSectionProperties(String sectionID) {
        Section sn = hp.findSection(sectionID);
        String query = "";
        sb.setFieldValue(3, DesignerResources.ERW_UPDATING_TEMPLATE);
        // updateTemplate runs before each template write as well. The status field shows the updating
        // message only while it runs.
        updateTemplate();
        sb.restoreValue(3);

        TmplMgr tm = erw.getTmplMgr();

        // The current SELECT and FROM lists are read back from the TmplMgr that updateTemplate
        // just rebuilt and joined with makeString; a failure leaves them null in the dialog.
        String sSelect = null;
        String sFrom = null;
        Vector vFrom = null;
        try {
            Hashtable ht = tm.getQueryContents(sectionID);
            sSelect = makeString((Vector) ht.get("SELECT"));
            vFrom = (Vector) ht.get("FROM");
            sFrom = makeString(vFrom);
        } catch (Exception ex) {
            Globals.traceError(ex);
        }
        QueryDialog qd = new QueryDialog(ESLStaticFuncs.getFrameHandle(this),erwG, sectionID, sn.getReaders(), sSelect,
				 sFrom, vFrom, sn.getWhere(), sn.getOrder(), tm.getDistinct(sectionID), sn.getStartRange(), sn.getEndRange(),
				 sn.getPrintSectionIfResultsetEmpty(), sn.getEmptyResultsetMessage());

        if (qd.isOk) {
            erwG.hasBeenGenerated = false;
            isDirty = true;
            // Line breaks are removed and a leading keyword typed by the user is cut off: 'WHERE a
            // = 1' becomes 'a = 1' (six characters removed) and 'ORDER BY x' becomes 'x' (nine).
            // The test runs on the upper-cased text, so 'where' is cut as well.
            String w = ESLStaticFuncs.removeCRLFs(qd.getFilter()).trim();
            String wC = w.toUpperCase();
            if (wC.startsWith("WHERE")) {
                w = w.substring(6);
            }
            String o = ESLStaticFuncs.removeCRLFs(qd.getOrder()).trim();
            String oC = o.toUpperCase();
            if (oC.startsWith("ORDER BY")) {
                o = o.substring(9);
            }

            // Section ids are kept upper case; an invalid id or one already used elsewhere is
            // rejected with a message, but the other query settings below are applied regardless.
            String sID = qd.getSectionID().toUpperCase();

            if (!ESLStaticFuncs.isValidID(sID)) {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Invalid SectionID", "The specified SectionID is illegal. \nIt will not be updated. \nEnsure that it always starts with an alphabet \nand contains ONLY alphanumeric and underscore chars", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
            } else if (ff.isIdInUse(sID) && !sID.equals(sectionID)) {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Duplicate SectionID", "The SectionID that was specified already exists \nin the template. It will not be updated. \nTry using another name.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
            } else {
                // Labels are re-pointed before the rename, because updateSectionID matches them by
                // the old name.
                updateSectionID(sn.getName(), sID);
                sn.setName(sID);
            }
            sn.setWhere(w);
            sn.setOrder(o);
            sn.setDistinct(qd.isDistinct());
            sn.setReaders(qd.getReaders());
            sn.setResultsetRange(qd.getStartRange(), qd.getEndRange());
            sn.setPrintSectionIfResultsetEmpty(qd.getPrintSectionIfResultsetEmpty());
            sn.setEmptyResultsetMessage(qd.getEmptyResultsetMessage());
        }
    }

    /**
     * Exact, case-sensitive match on the old id; labels of other sections keep their ids.
     */
    private void updateSectionID(String snOldId, String snNewId) {

        for (int i = 0; i < ff.vLabels.size(); i++) {
            GuiLabel gl = (GuiLabel)ff.vLabels.elementAt(i);
            if (gl.getSectionId().equals(snOldId))
                gl.setSectionId(snNewId);
        }
    }

    private void editPageMargins() {
	}

    private void editDataSource() {
        // On OK the dialog's data source becomes active in the engine, where a refusal is ignored,
        // and in the GUI regardless.
        ERWConnect ec = new ERWConnect(ESLStaticFuncs.getFrameHandle(this), erw, erwG);
        if (ec.bOK) {
            repaint();
            IDataSource activeIDS = ec.getDataSource();
            try {
                erw.setDataSource(activeIDS);
            } catch (Exception ex) {
            }
            erwG.setActiveDataSource(activeIDS);
        }
    }

    void pageSetup() {
        // Seeds the dialog with the current page values and the unit multiplier, which also sets
        // the TmplMgr units. OK copies everything back, marks the template dirty, invalidates
        // generated output and refreshes the panel; Cancel changes nothing.
        PageSetup ps = new PageSetup(ESLStaticFuncs.getFrameHandle(this), getUnitMultiplier());
        //set page parameters
        ps.setPageMargins(pageMargins);
        ps.setPageDimensions(pageWidth, pageHeight);
        ps.setBorderInfo(pageBorderStyle, pageBorderColor);
        ps.setLandscapeMode(bLandscape);
        ps.setBGImage(bgImageStyle, bgImageURL, bgImageLocation);

        ps.showDialog();

        if (ps.OkPressed) {
            isDirty = true;
            pageMargins = ps.getPageMargins();
            bLandscape = ps.getLandscapeMode();
            pageHeight = ps.getPageHeight();
            pageWidth = ps.getPageWidth();
            pageBorderStyle = ps.getBorderStyle();
            pageBorderColor = ps.getBorderColor();
            bgImageStyle = ps.getBGImageStyle();
            bgImageURL = ps.getBGImageURL();
            bgImageLocation = ps.getBGImageLocation();
            if (erwG != null)
                erwG.hasBeenGenerated = false;
            hp.refreshPanel();
        }
    }

  // actionPerformed method.
  @Override
public void actionPerformed(ActionEvent ev) {
    // Dispatches on the action command. Help is forwarded to the main GUI and processing
    // continues; events from an RButton stop at once. Toggle buttons restyle the selected
    // controls, while menu items and buttons go through a long chain of command names, after which
    // the command is also compared with label and zone names to reveal hidden objects. The page
    // margins, about, recent-file and export-property checks at the end run for every source.
    String s = ev.getActionCommand();
    if (s.equals("Enterprise Reports Help...")) {
      erwG.actionPerformed(ev);
    }
    if (ev.getSource() instanceof RButton) return;

    // Execute the commands of the ToggleButton
    if ( ev.getSource() instanceof JToggleButton ) {
      // isDirty and hasBeenGenerated change before the empty-selection test, so a style button
      // pressed with nothing selected still marks the template modified.
      isDirty = true; // Set the Dirty flag so user can not miss the save window
      erwG.hasBeenGenerated = false;
      String sFlag = ev.getActionCommand();

      // Don't bother if no objects are being viewed.
      if ( (ff.vObjects==null) || (ff.vObjects.size() == 0) ) {
        return;
      }

      // Move thru' the Group of selected objects.
      for (int iC=0;iC < ff.vObjects.size(); iC++) {
        Object obj = ff.vObjects.elementAt(iC);
        if ( obj instanceof GuiLabel) {
          GuiLabel gl = (GuiLabel) obj;

          if ( (gl.getType()==GuiLabel.LABEL) || 
               (gl.getType()==GuiLabel.FORMULA) || 
               (gl.getType()==GuiLabel.FIELD) || 
               (gl.getType()==GuiLabel.FORMATTED_TEXT) ||
               (gl.getType()==GuiLabel.STOREDPROC) )
            {
            // Type 9 labels take no font style changes
            if ( gl.getType()!= GuiLabel.FORMATTED_TEXT ) {
              Font fnt = gl.getFont();
              int iFlag = 0;

              // The new style takes bold from the Bold toggle (component 12) and keeps italic from
              // the current font: an italic label with Bold pressed becomes BOLD|ITALIC, and with
              // Bold released just ITALIC.
              if ( sFlag.equalsIgnoreCase("BOLD") ) {
                if (  ((AbstractButton)((JToolBar) tSBar).getComponentAtIndex(12)).isSelected() )
                  iFlag ^= Font.BOLD;
                if ( fnt.isItalic() == true )
                  iFlag |= Font.ITALIC;
                gl.setFont(Globals.createFont(this, fnt.getName(), iFlag, fnt.getSize() ));
              }

              // Mirror of the bold case using the Italic toggle (component 13) and keeping the
              // current bold.
              if ( sFlag.equalsIgnoreCase("ITALIC") ) {
                if (  ((AbstractButton)((JToolBar) tSBar).getComponentAtIndex(13)).isSelected() )
                  iFlag ^= Font.ITALIC;

                if ( fnt.isBold() == true )
                  iFlag |= Font.BOLD;
                gl.setFont(Globals.createFont(this, fnt.getName(), iFlag, fnt.getSize() ));
              }

              // Underline follows the Underline toggle (component 14): 1 when pressed, 0 when
              // released.
              if ( sFlag.equalsIgnoreCase("UNDERLINE") ) {
                if (   ((AbstractButton)((JToolBar) tSBar).getComponentAtIndex(14)).isSelected() )
                  gl.setUnderline(1);
                else
                  gl.setUnderline(0);
              }
            }

            // Keep the vertical part of the alignment, replace the horizontal one
            if ( sFlag.equalsIgnoreCase("LEFT_ALIGN") ) {
              int iAlign = gl.getAlignment();
              // The branch is picked from bits 0x10 and 8 of the current alignment, tested in that
              // order; the center and right cases below use the same test.
              if ( ((iAlign & 0x10) == 16) )
                gl.setAlignment(17);
              else if ( ((iAlign & 8) == 8) )
                gl.setAlignment(9);
              else
                gl.setAlignment(33);
            } else if ( sFlag.equalsIgnoreCase("CENTER_ALIGN") ) {
              int iAlign = gl.getAlignment();

              if ( ((iAlign & 0x10) == 16) )
                gl.setAlignment(80);
              else if ( ((iAlign & 8) == 8) )
                gl.setAlignment(72);
              else
                gl.setAlignment(96);
            } else if ( sFlag.equalsIgnoreCase("RIGHT_ALIGN") ) {
              int iAlign = gl.getAlignment();

              if ( ((iAlign & 0x10) == 16) )
                gl.setAlignment(18);
              else if ( ((iAlign & 8) == 8) )
                gl.setAlignment(10);
              else
                gl.setAlignment(34);
            }

            // A control with no background is redrawn by repainting the whole FreeForm; others are
            // redrawn through showLabel.
            if ( gl.getBackground() == null )
              ff.repaint();
            else
              ff.showLabel(gl);
          }
        }
      }

    } else if ( (ev.getSource() instanceof JMenuItem) || (ev.getSource() instanceof JButton) ) {

      // Wizard commands form their own chain; the template chain that follows is tested
      // independently for the same command.
      if ( s.equals("JDBCDataSrc Connection Wizard...") ){
        IDataSource activeIDS = erwG.getActiveDataSource();
        // The connection wizard receives the active data source cast to JDBCHandler, and the
        // handler it returns becomes the GUI's active source.
        JDSWizardDlg jwd = new JDSWizardDlg(ESLStaticFuncs.getFrameHandle(this),(JDBCHandler)activeIDS);
        activeIDS = jwd.getJDBCHandler();
        erwG.setActiveDataSource(activeIDS);
      } else if( s.equals("AppDataSrc Code Wizard...")) {
        new ADSWizardDlg(ESLStaticFuncs.getFrameHandle(this));
      }
      else if( s.equals("JDBCDataSrc Code Wizard")) {
        new JDBCCodeWizardDlg(ESLStaticFuncs.getFrameHandle(this));
      }
      if (s.equals(DesignerResources.ERW_TEMPLATE_NEW)) {
        // The new-template command asks for confirmation only when the template is dirty.
        newTemplate(isDirty);
      }else if (s.equals(DesignerResources.ERW_TEMPLATE_SAVE_AS)) {
        saveTemplateAs(templateMode);
      } else if (s.equals(DesignerResources.ERW_TEMPLATE_SAVE)) {
        saveTemplate(templateMode);
      } else if (s.equals(DesignerResources.ERW_TEMPLATE_OPEN)) {
        // Yes saves first, No discards and Cancel keeps the current template; in the first two
        // cases the open dialog follows and the GUI is flagged for a preview reset.
        if (isDirty) {
          int result = JOptionPane.showConfirmDialog(
          ESLStaticFuncs.getFrameHandle(this),
          "You have chosen to load a new template.\nWould you like to save the existing one before loading it.",
          "Save Confirmation?",
          JOptionPane.YES_NO_CANCEL_OPTION
          );
          // User click on yes option
          if (result == JOptionPane.YES_OPTION) {
            this.saveTemplate(templateMode);
        // User has clicked on Cancel option
          } else if (result == JOptionPane.CANCEL_OPTION) {
            return;
          }
        }
        this.loadTemplate(null, true, templateMode);
        erwG.doPreviewReset=true;
      } else if( s.equals(DesignerResources.ERW_PAGE_SETUP))
          pageSetup();
      // Drill Down options
      else if( s.equals("Drill Down Options") )
          handleDrillDownMenu();

      // Execute the commands of the ToolBar/Menu
      else if (s.equals(DesignerResources.ERW_TEMPLATE_PROPERTIES)) {
        this.editSettings();
      }
      else if (s.equals(DesignerResources.ERW_TOP_EDGES)) {
        ff.alignVertically(true, true);
      } else if (s.equals(DesignerResources.ERW_BOTTOM_EDGES)) {
        ff.alignVertically(false, true);
      } else if (s.equals(DesignerResources.ERW_LEFT_EDGES)) {
        ff.alignHorizontally(true, true);
      } else if (s.equals(DesignerResources.ERW_RIGHT_EDGES)) {
        ff.alignHorizontally(false, true);
      } else if (s.equals(DesignerResources.ERW_ARRANGE_HORIZONTALLY)) {
        ff.arrangeHorizontally(true);
      } else if (s.equals("Make Sizes Equal")) {
        ff.makeSizeEqual(true);
      } else if (s.equals("Make Heights Equal")) {
        ff.makeHeightsEqual(true);
      } else if (s.equals("Make Widths Equal")) {
        ff.makeWidthsEqual(true);
      } else if (s.equals(String.valueOf(DesignerResources.ERW_FONT_COLORS).concat("..."))) {
        ff.adjustGroupFonts();
      } else if (s.equals(String.valueOf(DesignerResources.ERW_STYLE_ALIGNMENT).concat("..."))) {
        ff.adjustGroupStyles();
      } else if (s.equals("Border/Edge Styles")) {
        ff.adjustGroupBorders();
      } else if ( (s.equals("ForeColor")) ||
                  (s.equals("BackColor")) ) {
        // Colour commands: the chooser starts from the first selected object's colour and the
        // result is applied to every selected label, field, formula or stored-procedure control,
        // but not to rich text.
        isDirty = true; // Set the Dirty flag so user can not miss the save window
        erwG.hasBeenGenerated = false;

        // Don't bother if no objects are being viewed.
        if ( (ff.vObjects==null) || (ff.vObjects.size() == 0) ) {
          return;
        }

        Frame frm = null;
        if (frm == null)
          frm = ESLStaticFuncs.getFrameHandle(this);
        if ( s.equals("BackColor") ) {
          // The first selected object is cast to GuiLabel to seed the chooser.
          GuiLabel gl = (GuiLabel) ff.vObjects.elementAt(0);
          Color clr = JColorChooser.showDialog(
          frm,
          "Select a color",
          gl.getBackground()
          );
          // On cancel hasBeenGenerated is set back to true and no label is changed.
          if (clr == null) {
            clr = gl.getBackground();
            erwG.hasBeenGenerated = true;
            return;
          }

          // Move thru' the Group of selected objects.
          for (int iC=0;iC < ff.vObjects.size(); iC++) {
            Object obj = ff.vObjects.elementAt(iC);
            if ( obj instanceof GuiLabel) {
              gl = (GuiLabel) obj;
              if ( (gl.getType()==GuiLabel.LABEL) || 
                   (gl.getType()==GuiLabel.FORMULA) || 
                   (gl.getType()==GuiLabel.FIELD) || 
                   (gl.getType()==GuiLabel.STOREDPROC) )
              {
                gl.setBackground(clr);

                if ( gl.getBackground() == null )
                  ff.repaint();
                else
                  ff.showLabel(gl);
              }
            }
          }
        } else {
          GuiLabel gl = (GuiLabel) ff.vObjects.elementAt(0);

          Color clr = JColorChooser.showDialog(
          frm,
          "Select a color",
          gl.getForeground());
          // Cancel sets hasBeenGenerated back to true and changes no control, as in the background
          // case.
          if (clr == null) {
            clr = gl.getForeground();
            erwG.hasBeenGenerated = true;
            return;
          }

          // Move thru' the Group of selected objects.
          for (int iC=0;iC < ff.vObjects.size(); iC++) {
            Object obj = ff.vObjects.elementAt(iC);
            if ( obj instanceof GuiLabel) {
              gl = (GuiLabel) obj;
              if ( (gl.getType()==GuiLabel.LABEL) || 
                   (gl.getType()==GuiLabel.FORMULA) || 
                   (gl.getType()==GuiLabel.FIELD) || 
                   (gl.getType()==GuiLabel.STOREDPROC) ){
                gl.setForeground(clr);

                if ( gl.getBackground() == null )
                  ff.repaint();
                else
                  ff.showLabel(gl);
              }
            }
          }
        }
      } else if ( s.equals("Report Information...") ) {
        // Report information shows the stored generation date when there is one, otherwise the
        // current time in 'dd MMM, yyyy - HH:mm:ss' form.
        SimpleDateFormat sdf = new SimpleDateFormat ("dd MMM, yyyy - HH:mm:ss");
        String sToday = sdf.format( Calendar.getInstance().getTime() );

        // Display the Report Properties Dialog
        sToday = (sDate.length() == 0) ? sToday : sDate;

        RptProperties rp = new RptProperties(
                     ESLStaticFuncs.getFrameHandle(this),
                     (String) outputProperties.get("ALL_REPORTTITLE"),
                     (String) outputProperties.get("ALL_AUTHOR"),
                     (String) outputProperties.get("ALL_REPORTCOMMENTS"),
                     sToday,
                     sTemplateFile);

        // OK stores title, author, comments and the form-report flag, retitles the frame and, when
        // the output dialog exists, hands the properties to the TmplMgr and refreshes the GUI's
        // output settings.
        if (rp.isOk) {
          isDirty = true; // Set the Dirty flag so user can not miss the save window
          outputProperties.put("ALL_REPORTTITLE", rp.getReportTitle());
          outputProperties.put("ALL_AUTHOR", rp.getReportAuthor());
          outputProperties.put("ALL_REPORTCOMMENTS", rp.getReportComments());

          bFormReport = rp.isFormReport();

          this.updateTitle();

          // Update the export properties only if the output dialog exists
          if ( erwG.opd != null ) {
                  erw.getTmplMgr().setExportProperties(outputProperties);
                      erwG.updateOutputProperties();
          }
        }
        repaint();
      } else if ( (s.equals(DesignerResources.ERW_OBJECT_MODIFY)) || 
                  (s.equals(DesignerResources.ERW_OBJECT_INSERT)) ) {

        if (s.equals(DesignerResources.ERW_OBJECT_MODIFY)) {
          JOptionPane.showMessageDialog(
                  ESLStaticFuncs.getFrameHandle(this),
                  "OBJECTS can be modified by simply clicking with the \n" +
                  "Right Mouse Button on the appropriate \n" +
                  "CONTROL which is to be modified.",
                  "How to modify OBJECTS?",
                  JOptionPane.QUESTION_MESSAGE );
        } else {
          JOptionPane.showMessageDialog(
                  ESLStaticFuncs.getFrameHandle(this),
                  "OBJECTS can be inserted by simply clicking with the \n" +
                  "Right Mouse Button in the DESIGNER's form in an \n" +
                  "appropriate ZONE and by choosing the OBJECT which \n" +
                  "is required to be inserted.",
                  "How to insert OBJECTS?",
                  JOptionPane.QUESTION_MESSAGE );
        }
      } else if ( s.equals(DesignerResources.ERW_REPORT_PARAMETER) ) {
        // Macros in the section queries become parameters before the wizard receives vParms; the
        // active source is cast to IMetaData for it.
        this.updateParameters();
        new ParamWizardDlg(
            ESLStaticFuncs.getFrameHandle(this),(IMetaData)erwG.activeIDS, this, vParms);
      } else if ( s.equals(DesignerResources.ERW_PROPERTIES_JDBC) ){
        // JDBC properties: the first registered JDBCHandler becomes active in engine and GUI;
        // without one, a new JDBCHandler is set on the engine and added to the GUI's list. Engine
        // errors are ignored.
        Vector dataSources = erwG.getDataSources();
          if(dataSources != null){
            for(int i = 0; i < dataSources.size();i++){
              IDataSource itemp = (IDataSource)dataSources.elementAt(i);
              if(itemp instanceof JDBCHandler ){
                try{
                   erw.setDataSource(itemp);
                }catch(Exception e){}
                erwG.setActiveDataSource(itemp);
                return;
              }
            }
          }
          IDataSource ids = new JDBCHandler();
          try{
            erw.setDataSource(ids);
          }catch(Exception e){}
          erwG.addDataSource( ids );
      } else if ( s.equals(DesignerResources.ERW_PROPERTIES_APP) ){
        // Application data: only a registered AppDataHandler can be activated; without one a
        // message is shown and nothing changes.
        Vector dataSources = erwG.getDataSources();
        if(dataSources != null){
          for(int i = 0; i < dataSources.size();i++){
            IDataSource itemp = (IDataSource)dataSources.elementAt(i);
            if(itemp instanceof AppDataHandler ){
              try{
              erw.setDataSource(itemp);
              }catch(Exception e){}
              erwG.setActiveDataSource(itemp);
              return;
            }
          }
        }
        new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Error loading Application data source","No application data source is registered",ESLMsgBox.EXCLAMATION,ESLMsgBox.OK  );
      } else if ( s.equals(DesignerResources.ERW_PROPERTIES_METADATA) ){
        // Metadata: the first registered MetaDataHandler becomes active, otherwise a new one is
        // created, set on the engine and added to the GUI.
        Vector dataSources = erwG.getDataSources();
         if(dataSources != null){
          for(int i = 0; i < dataSources.size();i++){
            IDataSource itemp = (IDataSource)dataSources.elementAt(i);
            if(itemp instanceof MetaDataHandler ){
                erwG.setActiveDataSource(itemp);
                try{
                   erw.setDataSource(itemp);
                }catch(Exception e){}
              return;
            }
          }
        }

          IDataSource ids = new MetaDataHandler();
          try{
            erw.setDataSource(ids);
          }catch(Exception e){}
          erwG.addDataSource( ids );
        } else if ( s.equals(DesignerResources.ERW_OBJECT_DELETE) ) {
        ff.deleteSelectedControls();
      } else if ( s.equals(DesignerResources.ERW_BROWSE_DATA_CAPS) || s.equals(DesignerResources.ERW_RELATIONS_CAPS) ) {
        // Browsing data and relations both need an active source with a live connection; an
        // exception from isConnected is swallowed and the browser opens anyway.
        if (erwG.activeIDS == null) {
          new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_NO_DATA_ERROR,DesignerResources.ERW_NO_ACTIVE_DATASRC_CONN_ERROR, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
          return;
        }

        try {
          if (erwG.activeIDS.isConnected() == false) {
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_NO_DATA_ERROR, DesignerResources.ERW_NO_LIVE_DATABASE_CONN_ERROR, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
            return;
          }
        }catch(Exception e){}

        // The browser opens on tab 0 for Browse Data and tab 1 for Relations.
        int tabIndex = s.equals(DesignerResources.ERW_BROWSE_DATA_CAPS) ? 0 : 1;

        DBBrowser edb = new DBBrowser(
                        ESLStaticFuncs.getFrameHandle(this),
                        erwG.activeIDS,
                        erwG.rels,
                        this,
                        tabIndex);

        SwingUtilities.updateComponentTreeUI(edb);
        repaint();
      } else if ( s.equals(DesignerResources.ERW_METADATA_OPEN) ) {
        String sTemp = null;

        // Opening metadata first makes a MetaDataHandler active; the loop does not stop at a
        // match, so with several registered the last one stays active, and with none a new one is
        // created, added and activated.
        Vector dataSources = erwG.getDataSources();
          boolean found = false;
          if(dataSources != null){
            for(int i = 0; i < dataSources.size();i++){
              IDataSource itemp = (IDataSource)dataSources.elementAt(i);
              if(itemp instanceof MetaDataHandler ){
                found=true;
                try{
                   erw.setDataSource(itemp);
                }catch(Exception e){}
                erwG.setActiveDataSource(itemp);
              }
            }
          }
          if(!found){
            IDataSource ids = new MetaDataHandler();
            try{
              erw.setDataSource(ids);
            }catch(Exception e){}
            erwG.addDataSource( ids );
            erwG.setActiveDataSource(ids);
          }

        Vector vExts = new Vector(1);
        vExts.addElement("emd");

        //Query which file defines the structure of *this* report
        URLDialog ud = new URLDialog(
            ESLStaticFuncs.getFrameHandle(this),
            "Specify a URL for reading the metadata contents",
            sMetadata == null ? "Sample.emd" : sMetadata,
            0,
            vExts,
            "Metadata Mirror Files");

        // User cancelled...
        if (ud.isOk == false) return;

        // The chosen location is kept in sMetadata for later exports, even if opening it fails
        // below.
        sTemp = ud.getUrl();

        InputStream is = null;

        sMetadata = sTemp;
        // http:, ftp: and file: locations are read through a URLConnection; anything else is
        // treated as a file path. A failure to open shows the exception and stops.
        if ( (sTemp.startsWith("http:")) ||
             (sTemp.startsWith("ftp:")) ||
             (sTemp.startsWith("file:")) ){
          try {
            URL url = new URL(sTemp);
            URLConnection uc = url.openConnection();

            is = uc.getInputStream();
          } catch (Exception ex) {
            new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
            return;
          }
        } else {
          File f = new File(sTemp);
          try {
            is = new FileInputStream(f);
          } catch (Exception ex) {
            new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
            return;
          }
        }

        try {
          // The active source is cast to MetaDataHandler for reading; readObject returning false
          // produces the structure-tag message. The stream is closed on both paths, and the
          // relations are refreshed afterwards.
          MetaDataHandler mdh = (MetaDataHandler)erwG.getActiveDataSource();
          if (mdh.readObject(is) == false) {
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error loading metadata.",
            "An error occurred while reading the metadata. The @Structure TAG was NOT found or improperly formatted. Please check the file's contents.",
            ESLMsgBox.EXCLAMATION,
            ESLMsgBox.OK);
          }

          is.close();
        } catch(Exception ex) {
          try { is.close(); } catch (Exception e) {}
          new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
        }

        erwG.updateRelations();
      } else if ( s.equals(DesignerResources.ERW_EXPORT_METADATA_AS) || s.equals(DesignerResources.ERW_EXPORT_METADATA) ) {
        // Export asks for a target for Export As, or for Export when no metadata location is known
        // yet; cancelling stops, and the new location replaces sMetadata.
        String sTemp = null;

        // The target may be a URL (http:, ftp:, file:) or a plain file path

        if ( ( (sMetadata == null) && s.equals(DesignerResources.ERW_EXPORT_METADATA) ) ||
             (s.equals(DesignerResources.ERW_EXPORT_METADATA_AS)) ) {

          Vector vExts = new Vector(1);
          vExts.addElement("emd");

          URLDialog ud = new URLDialog(
              ESLStaticFuncs.getFrameHandle(this),
              DesignerResources.ERW_METADATA_SAVE_URL,
              "Sample.emd",
              1,
              vExts,
              "Metadata Mirror Files");

          // User cancelled...
          if (ud.isOk == false) return;
          sTemp = ud.getUrl();
          sMetadata = sTemp;
        }

        Color clr = null;
        OutputStream os;

        // A URL target is written through the connection's output stream and any other target
        // through a file stream; failing to open either shows the exception and stops.
        if (ESLStaticFuncs.isURL(sMetadata)) {
          try {
            URL url = new URL(sMetadata);
            URLConnection uc = url.openConnection();

            os = uc.getOutputStream();
          } catch (Exception ex) {
             new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
             return;
          }
        } else {
          File f = new File(sMetadata);
          try {
            os = new FileOutputStream(f);
          } catch (Exception ex) {
            new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
            return;
          }
        }

        // Write the metadata to the stream
        try {
          // Writes the active source's structure together with the GUI's relations to the stream;
          // errors are shown in a diagnostics dialog.
          MetaDataHandler.exportAsMetadata(
              this,
              erwG.getActiveDataSource(),
              os,
              erwG.getRelations() );
        } catch (Exception ex) {
          new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
        }
        return;
      } else  if ( s.equals(DesignerResources.ERW_DATASOURCE_CONNECT) ) {

        // Connect needs an active source. The connect dialog runs first, then the source that was
        // active before the dialog is connected if it is not already.
        IDataSource activeIds = erwG.getActiveDataSource();
        if(activeIds==null){
          new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Error Connecting", "No Data source found.",
          ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
          return;
        }
        editDataSource();
        try {
          if(!activeIds.isConnected())
          {
            activeIds.connect();
          }
        }catch(Exception e) {
          // On a failed connect, the source saved in backupIDS by the last data-source switch in
          // itemStateChanged is restored in engine, GUI and FreeForm; with no backup the method
          // returns at once, and if restoring throws a message says no source is connected.
          if(backupIDS==null) return;
          try{
            erw.setDataSource(backupIDS);
            erwG.setActiveDataSource(backupIDS);
            ff.activeIDS = backupIDS;
          }catch(Exception ex){
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"No DataSource Specified",
            "You are not connected to a data source. To generate reports, you must be connected to a data source",
            ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
            return;
          }
        }
        // The Data menu and toolbar are updated to the new connection state.
        handleDataMenu();
        return;

      } else if ( s.equals(DesignerResources.ERW_DATASOURCE_DISCONNECT) ) {
        // Disconnect prints a failure and still refreshes the Data menu; with no active source a
        // message is shown instead.
        IDataSource activeIds = erwG.getActiveDataSource();
        if(activeIds!=null) {
          try {
            activeIds.disconnect();
          } catch(Exception e) { 
            e.printStackTrace();
          }
        }
        else new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Error Disconnecting", "Not connected to any data source", ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
        handleDataMenu();
      }

      // Section entries: edit the section's query
      if (s.startsWith("(Section) ")) {
        // Section menu entries carry the ten-character '(Section) ' prefix. A section without its
        // own SQL opens the query dialog, one with its own SQL the custom query editor, and the
        // section menu is rebuilt afterwards.
        String sectionId = s.substring(10);
        Section sn = hp.findSection(sectionId);
        if (!sn.hasSectionQuery()) {
          editSectionProperties(sectionId);
        } else {
          editCustomSectionQuery(sectionId);
        }
        ff.createSectionMenu();
      }
      if (s.startsWith("(Control) ")) {
        // Control entries lose their '(Control) ' prefix and mark the template modified, then
        // reach the label search below.
        erwG.hasBeenGenerated = false;
        isDirty = true;
        s = s.substring(10);
      }

      // Show a hidden control picked from the menu
      Vector v = ff.getLabels();
      // Every command from a menu item or button, prefixed or not, is compared with each label
      // name; a matching label becomes visible and, when its zone is visible, is selected and
      // removed from the hidden-objects menu. A hidden zone ends the method once the label is
      // marked visible.
      for (int i = 0; i < v.size(); i++) {
        GuiLabel l = (GuiLabel) v.elementAt(i);
        if (s.equals(l.getName())) {
          isDirty = true;
          l.isVisible = true;
          if (!l.getZone().isVisible()) {
            return;
          }
          ff.setActiveLabel(l, true);
          ff.removeHiddenObjectFromMenu(l);
        }
      }
      if (s.startsWith("(Zone) ")) {
        // '(Zone) ' is seven characters long.
        s = s.substring(7);
      }

      // Show a hidden zone picked from the menu
      v = hp.getLinearZones();
      // A zone whose name matches is shown with editing enabled only around showZone, the panel is
      // refreshed, the entry leaves the hidden-objects menu, and the method returns.
      for (int i = 0; i < v.size(); i++) {
        Zone z = (Zone) v.elementAt(i);
        if (s.equals(z.getName())) {
          ff.setEditing(true);
          hp.showZone(z);
          ff.setEditing(false);
          hp.refreshPanel();
          ff.removeHiddenObjectFromMenu(z);
          return;
        }
        if (z.type > Zone.DETAIL && s.equals(z.getName())) {
          ff.setEditing(true);
          hp.showZone(z);
          ff.setEditing(false);
          hp.refreshPanel();
          return;
        }
      }
    }

    if (s.equals(DesignerResources.ERW_PAGE_MARGINS)) {
      editPageMargins();
    }
    // The about box appears for any command that starts with the about text.
    if (s.startsWith(DesignerResources.ERW_ABOUT)) {
      new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Contoso Labs",
          "Enterprise Reports(TM) " + Globals.getVersion() + "\n"
          + "\nYour use of this software is governed by the\nContoso Labs Standard License Agreement.\nCopyright(C) 1997, 1998, 1999 Contoso Labs.\nAll Rights Reserved."
          + " (" + Globals.getL() + " Copy)", ESLMsgBox.INFORMATION, ESLMsgBox.OK);
    }

    // Numbered menu entries load the template named after the prefix
    if ( s.startsWith("1.") || s.startsWith("2.") || s.startsWith("3.") || s.startsWith("4.")) {
      // Recent-file entries read like '2. /reports/a.erw' (see handleMruMenu); substring(3) drops
      // the number, dot and space. The same save prompt as the open command comes first.
      if (isDirty) {
        int result = JOptionPane.showConfirmDialog(
        ESLStaticFuncs.getFrameHandle(this),
        "You have chosen to load a new template.\nWould you like to save the existing one before loading it.",
        "Save Confirmation?",
        JOptionPane.YES_NO_CANCEL_OPTION
        );
        // User click on yes option
        if (result == JOptionPane.YES_OPTION) {
          this.saveTemplate(templateMode);
          // User has clicked on Cancel option
        } else if (result == JOptionPane.CANCEL_OPTION) {
          return;
        }
      }
      loadTemplate(s.substring(3), true, templateMode);
    } else if (s.equals("Menu_Export Properties")) {
      // Set the output properties for the dialog
      erwG.opd.setExportProperties(outputProperties);

      // Dialog will display the Current Properties
      erwG.opd.setDialogMode(OutputPropDlg.CURRENT);

      // The output dialog edits this template's outputProperties; OK hands them to the TmplMgr and
      // refreshes the GUI, and a save request also makes a copy of them the global defaults and
      // writes the export settings file.
      erwG.opd.showDialog();

      if (erwG.opd.isOk()) {
        erw.getTmplMgr()
                .setExportProperties(outputProperties);

            // UPDATE the main GUI changes to reflect possible new output dest.
            erwG.updateOutputProperties();
      }

      if (erwG.opd.save()) {
        // Store the current properties as the new defaults
        Globals.setDefaultExportProperties((Properties)outputProperties.clone());
        saveDefaultExportProperties();
      }
    } else if (s.equals("Default Export Properties")) {
      // Set the output properties for the dialog
      erwG.opd.setExportProperties(Globals.getDefaultExportProperties());

      // Dialog will display the Default Properties
      erwG.opd.setDialogMode(OutputPropDlg.DEFAULT);

      // Default export properties are edited in the global table itself, and written to the export
      // settings file when the dialog asks to save.
      erwG.opd.showDialog();

      if (erwG.opd.save()) {
        saveDefaultExportProperties();
      }
    }

    if ( s.equals("Report Explorer...") ) {
      new ReportExplorer(this,ESLStaticFuncs.getFrameHandle(this),new String("Report Explorer"));
    }

    if (s.equals(DesignerResources.ERW_IMPORT_ASCIIDATA)) {
      new ASCIIDataSourceDlg(this, erw);
    }
  }

	

	private void handleDrillDownMenu()
		{
		// While drill-down is unused the dialog starts at 'Summaries and Details' and 'Selected
		// item only', otherwise at erwG.prv's current choice. OK marks drill-down used,
		// invalidates generated output only when the type or option changed, and always passes the
		// data extraction and element choices to erwG.prv.
		String sType		= "Summaries and Details";
		String sOption		= "Selected item only";
		if (!erwG.prv.drillDownNotUsed())
			{
			sType		= erwG.prv.getTypeForTOC();
			sOption		= erwG.prv.getOptionForTOC();
			}
		TOCOptionDlg dlg	= new TOCOptionDlg(ESLStaticFuncs.getFrameHandle(this), sType, sOption);
		if (dlg.isOk())
			{
			if (erwG.prv.drillDownNotUsed())
				erwG.prv.setDrillDownNotUsed(false);
			sType			= 	dlg.getSelectedType();
			sOption			=	dlg.getSelectedOption();
			if (!sType.equals(erwG.prv.getTypeForTOC()) || !sOption.equals(erwG.prv.getOptionForTOC()))
				{
				erwG.hasBeenGenerated = false;

				erwG.prv.setTypeForTOC(sType);
				erwG.prv.setOptionForTOC(sOption);
				}
			
			erwG.prv.setDataForVO(
				true, 
				dlg.getDataExtraction(), 
				dlg.getDataElement()
				);
			}
		}


	/**
	 * Imports a crosstab object into this template.
	 * 
	 * @param tm		TmplMgr	The handle to the orig top element from which the object contents are imported.
	 * @param sectionId	String	Parent section ID in tm
	 * @param sn		Section	The section into which this crosstab is being imported
	 * @param zD		Zone	The detail zone where this report is being imported.
	 * 
	 */
	private void importCrosstab(TmplMgr tm, String sectionId, Section sn, Zone zD)
		{
		// The detail zone and the section become crosstab typed, and the new CTInfo is stored on
		// the section and in ff.vExtendedObjs, where canViewOutput looks for crosstabs.
		zD.type			= Zone.CROSSTAB;
		
		CTInfo ci		= new CTInfo(sn, zD);
		sn.extendedObject = ci;
		ci.setComponent(ff);
		ff.vExtendedObjs.addElement(ci);
		sn.type			= Section.CROSSTAB;
		
		CrossTab ct		= tm.getCrossTabReaderWriter(sectionId);

		ci.setGrid(ct.isHasGrid());
		
		Vector v		= ct.getColumnZones();
		CTGroup g		= null;
		String idG		= null, idH = null, idF = null;
		boolean noHeader= false;

		int wHdr = 0, wFtr = 0, hGrp = 0;
		int wGrp = 0, hFtr = 0, hHdr = 0;

		//Build the column groups, and then the rows.
		for (int col = 0; col < v.size(); col++)
			{
			// The first and last column groups never get a header, and any other group loses it
			// when the header is marked invisible. Group 0 reuses the static column group; later
			// ones are added below with pixel sizes converted from the template's inches at ppi.
			noHeader	= (col == v.size() - 1 || col == 0);
			idG			= (String)v.elementAt(col);
			hGrp		= Globals.inchesToPixels(ct.getHeight(idG), ppi);
			idF			= ct.getColumnZoneId(idG);
			wFtr		= Globals.inchesToPixels(ct.getWidth(idF), ppi);
			idH			= noHeader ? null : ct.getColumnHeaderId(idG);
			
			if (!ct.getVisible(idH))
				noHeader = true;
			
			// A missing column header gets width 0.
			wHdr	= noHeader ? 0 : Globals.inchesToPixels(ct.getWidth(idH), ppi);
			g		= col > 0 ? 
				ci.addGroupBelow(ci, CTInfo.COL_GROUP, true, true, 
					wHdr, wFtr, hGrp, true, noHeader ? false : ct.getVisible(idH), ct.getVisible(idF)) : ci.getStaticColGroup();
			g.resizeHeader(ci, wHdr);
			g.resizeFooter(ci, wFtr);
			ci.setGroupId(g, idG);
			ci.setZoneId(g.getHeader(), idH);
			ci.setZoneId(g.getFooter(), idF);
			
								
			// Header titles exist only when the header does; the footer always gets a title label.
			if (!noHeader)
				{
				CTControl cTitle = createCTControl(ct, ci, idH, GuiLabel.LABEL, false);
				cTitle.setValue(ct.getArgument(idH));
				g.getHeader().setTitleControl(cTitle);
				}
			CTControl cTitle = createCTControl(ct, ci, idF, GuiLabel.LABEL, false);
			cTitle.setValue(ct.getArgument(idF));
			g.getFooter().setTitleControl(cTitle);
			
			// The group's own control is a formula built from the stored formula, or from the
			// argument when there is none; the aggregate is taken from the stored formula in both
			// branches, so it receives null when no formula exists.
			cTitle = createCTControl(ct, ci, idG, GuiLabel.FORMULA, false);
			if (ct.getFormula(idG) != null)
				{
				cTitle.setFormula(ct.getFormula(idG));
				cTitle.setAggregate(ct.getFormula(idG));
				}
			else
				{
				cTitle.setFormula(ct.getArgument(idG));
				cTitle.setAggregate(ct.getFormula(idG));
				}
			g.setControl(cTitle);
			
			}


		v			= ct.getRowZones();
		for (int row = 0; row < v.size(); row++)
			{
			// Rows repeat the column pattern, except that a missing row header gets a height of 20
			// px instead of 0.
			noHeader	= (row == v.size() - 1 || row == 0);

			idG			= (String)v.elementAt(row);
			wGrp		= Globals.inchesToPixels(ct.getWidth(idG), ppi);
			idF			= ct.getRowZoneId(idG);
			hFtr		= Globals.inchesToPixels(ct.getHeight(idF), ppi);
			idH			= noHeader ? null : ct.getRowHeaderId(idG);
			
			if (!ct.getVisible(idH))
				noHeader = true;
			
			
			hHdr	= noHeader ? 20 : Globals.inchesToPixels(ct.getHeight(idH), ppi);			
			g		= row > 0 ? ci.addGroupBelow(ci, CTInfo.ROW_GROUP, true, true, 
							hHdr, hFtr, wGrp, true, noHeader ? false : ct.getVisible(idH), ct.getVisible(idF)) : ci.getStaticRowGroup();
			g.resizeHeader(ci, hHdr);
			g.resizeFooter(ci, hFtr);
			ci.setGroupId(g, idG);
			ci.setZoneId(g.getHeader(), idH);
			ci.setZoneId(g.getFooter(), idF);
								
			
			if (!noHeader)
				{
				CTControl cTitle = createCTControl(ct, ci, idH, GuiLabel.LABEL, false);
				cTitle.setValue(ct.getArgument(idH));
				g.getHeader().setTitleControl(cTitle);
				}
			CTControl cTitle = createCTControl(ct, ci, idF, GuiLabel.LABEL, false);
			cTitle.setValue(ct.getArgument(idF));
			g.getFooter().setTitleControl(cTitle);
			
			cTitle = createCTControl(ct, ci, idG, GuiLabel.FORMULA, false);
			if (ct.getFormula(idG) != null)
				{
				cTitle.setFormula(ct.getFormula(idG));
				cTitle.setAggregate(ct.getFormula(idG));
				}
			else
				{
				cTitle.setFormula(ct.getArgument(idG));
				cTitle.setAggregate(ct.getFormula(idG));
				}
			g.setControl(cTitle);
						
			}
			
		// Free labels, fields and calculated fields are added to the grid at their stored bounds
		// (bAdd true); fields also get their column name and format.
		v = ct.getLabels();
		for (int i = 0; i < v.size(); i++)
			{
			String idL = (String)v.elementAt(i);
			CTControl c = createCTControl(ct, ci, idL, GuiLabel.LABEL, true);
			ct.getBounds(idL);
			c.setValue(ct.getArgument(idL));
			}
			
		v = ct.getFields();
		for (int i = 0; i < v.size(); i++)
			{
			idF = (String)v.elementAt(i);
			CTControl c = createCTControl(ct, ci, idF, GuiLabel.FIELD, true);
			c.setColName(ct.getArgument(idF));
			c.setFormat(ct.getFormat(idF));
			}
		
		v = ct.getCalcFields();
        
		// A calculated field whose argument contains a dot becomes a FIELD when it looks like a
		// column reference and a FORMULA otherwise. Its aggregate is the stored formula up to '(',
		// so 'SUM(@)' gives 'SUM', and a formula without '(' is taken whole.
		for (int i  = 0; i < v.size(); i++)
			{
			String idS		= (String)v.elementAt(i);
			CTControl c		= createCTControl(ct, ci, idS, GuiLabel.SUMMARY, true);
			String s		= ct.getArgument(idS);
            ci.setControlId(c, idS);
			if (s.indexOf(".") != -1)
				{
				if (ESLStaticFuncs.IsPossibleFieldReference(s))
					{
					c.setType(GuiLabel.FIELD);
					
					c.setColName(new String(s));
					}
				else
					{
					c.setType(GuiLabel.FORMULA);
					c.setFormula(new String(s));
					}
				}
			s = ct.getFormula(idS);
			if (s != null)
				{
				int j = s.indexOf("(");
				if (j >= 0)
					c.setAggregate(s.substring(0, j));
				else
					c.setAggregate(s);
				}
			c.setFormat(ct.getFormat(idS));
			}
			
		// Each summary control is linked to the control whose id equals its argument.
		Enumeration e = ci.getControlsOfType(GuiLabel.SUMMARY);
		while (e.hasMoreElements())
			{
			CTControl c = (CTControl)e.nextElement();
            String idS = ci.getControlId(c);
			String idLink = ct.getArgument(idS);
			CTControl cLink = ci.findControl(idLink);
			c.setLinkedControl(cLink);
			}
		
		ci.setRepeatRow(ct.getRepeatInnermostRow());
		ci.setRepeatCol(ct.getRepeatInnermostColumn());
		
		}

	private CTControl createCTControl(CrossTab ct, CTInfo ci, String idC, int type, boolean bAdd)
		{
		// With bAdd the control is placed in the grid at the stored bounds converted to pixels and
		// tied to its row and column zone fields; without it a standalone CTControl is made for
		// titles and group controls. Either way font, colours, alignment, underline, strike-out,
		// wrap, border and fill are copied, and a null from addControl throws a RuntimeException
		// naming the id.
		Bounds b = ct.getBounds(idC);
		CTControl c = bAdd ? 
			ci.addControl(type, 
			Globals.inchesToPixels(b.x, ppi), 
			Globals.inchesToPixels(b.y, ppi), 
			Globals.inchesToPixels(b.width, ppi), 
			Globals.inchesToPixels(b.height, ppi), ct.getFieldOfRowZone(idC), ct.getFieldOfColumnZone(idC), idC) : new CTControl();
		
		if (c == null)
				throw new RuntimeException(DesignerResources.ERW_CONTROL_ERROR + idC + DesignerResources.ERW_CROSSTAB_ERROR);
		
		
		ci.setControlFormat(c, Globals.createFont(this, ct.getFontName(idC), ct.getFontStyle(idC), 
							ct.getFontSize(idC)), ct.getForeColor(idC), ct.getAlignment(idC),
							ct.getUnderline(idC), ct.getStrikeout(idC), ct.getWordwrap(idC));
		c.setBorderStyle(ct.getBorderStyle(idC));
		c.setBackground(ct.getFillColor(idC));
		return c;
		}

	/**
	 * Import instructions for a section by class.
	 * 
	 * @param sn Section	The section to process.
	 * @param tm TmplMgr	The source object from which the section will be imported. 
	 * 
	 */
	private void importSection(Section sn, Zone zDetail, TmplMgr tm)
		throws Exception
		{
		// Copies the section's filter, sort, readers, distinct flag, stored-object definition,
		// columnar layout, predefined query and result range from the TmplMgr, styles its detail
		// zone, then builds either its crosstab or its group header and footer zones.
		String idS			= sn.getName();
		sn.setWhere(tm.getFilterExpr(idS));
		sn.setOrder(tm.getSortOrder(idS));
		sn.setReaders(tm.getReaders(idS));
		sn.setDistinct(tm.getDistinct(idS));
		// A stored-object section keeps its name and parameter info as section properties and gets
		// an SPInfo tied to the detail zone.
		if (tm.isSOSection(idS))
			{
			sn.type = Section.STOREDPROC;
			sn.setSOProperty("SO_NAME", tm.getSectionSOName(idS));
			sn.setSOProperty("SO_PARAMINFO", tm.getSectionSOParams(idS));
			SPInfo spi = new SPInfo(null, zDetail);
			spi.setComponent(ff);
			sn.extendedObject = spi;
            }
        
		sn.setColumnar(tm.getColumnar(idS));
		sn.setColumnSpacing(tm.getColumnSpacing(idS));
		if (tm.hasPredefinedQuery(idS))
			{
			sn.setSectionQuery(tm.getPredefinedQuery(idS));
			}
		sn.setResultsetRange(tm.getStartRange(idS), tm.getEndRange(idS));
		sn.setPrintSectionIfResultsetEmpty(tm.getPrintSectionIfResultsetEmpty(idS));
		sn.setEmptyResultsetMessage(tm.getEmptyResultsetMessage(idS));
		
		String detailId = zDetail.getName();
		zDetail.setMultiFillColors(tm.getMultiFillColors(detailId));
		zDetail.bVisible = tm.isVisible(detailId);
		zDetail.setBorderStyle(tm.getBorderStyle(detailId));
		zDetail.setBorderColor(tm.getBorderColor(detailId));
		
		if (tm.isCrosstab(idS))
			importCrosstab(tm, idS, sn, zDetail);
		else
			{
			zDetail.type = Zone.DETAIL;
			
			Zone z = zDetail;
			// Groupings are read from level 1 to n and every one is added above zDetail; heights
			// are inches times ppi, so 0.25 in at 96 dpi gives 24 px.
			int n = tm.getNumberOfNestedGroupings(idS);
			Zone [] zG = null;
			for (int i = 1; i <= n; i++)
				{
				Vector idHdrFtr = tm.getGroupHdrFtr(idS, i);
				
				//Addgroupings requires pixels, not twips.
				Object idH =idHdrFtr.elementAt(0);
				Object idF = idHdrFtr.elementAt(1);
				zG = hp.addGroupingAbove(z, 
							(int) (tm.getZoneHeight(idH, false) * ppi), 
							(int) (tm.getZoneHeight(idF, false) * ppi) 
						);
				zG[0].setName(idH.toString());
				zG[0].type = Zone.GROUPHDR;
				zG[0].isGroupedOnFormula = tm.isGroupedOnFormula(idS, i);
				zG[0].setGroupingCriteria(tm.getGroupingCriteria(idS, i));
				zG[0].bVisible = tm.isVisible(idH);
				zG[0].setMultiFillColors(tm.getMultiFillColors(idH));
				zG[0].skipBefore = tm.getSkipPageBeforePrint(idH);
				zG[0].setBorderStyle(tm.getBorderStyle(idH));
				zG[0].setBorderColor(tm.getBorderColor(idH));
				// A hidden header is drawn 5 px tall while its real height goes to
				// preferredHeight, which exportZoneSettings writes back as the hidden height.
				if (!zG[0].isVisible())
					{
					zG[0].preferredHeight = (int) (tm.getZoneHiddenHeight(idH) * ppi); 
					zG[0].setHeight(5);
					}
				
				zG[0].setPrintOnEveryPage(tm.getPrintOnEveryPage(idH));
				
				zG[1].setName(idF.toString());
				zG[1].type = Zone.GROUPFTR;
				zG[1].bVisible = tm.isVisible(idF);
				zG[1].setMultiFillColors(tm.getMultiFillColors(idF));
				zG[1].skipAfter = tm.getSkipPageAfterPrint(idF);
				zG[1].setBorderStyle(tm.getBorderStyle(idF));
				zG[1].setBorderColor(tm.getBorderColor(idF));
				if (!zG[1].isVisible())
					{
					zG[1].preferredHeight = (int) (tm.getZoneHiddenHeight(idF) * ppi); 
					zG[1].setHeight(5);
					}
				
				}
			}
		
		}	

	
	/**
	 * Handles the importation of a fully-populated template into this designer.
	 * 
	 */
	public void importTemplate(TmplMgr tm)
		throws Exception
		{

		// Rebuilds the designer from a TmplMgr that has just read a template: report properties,
		// page settings, the section and zone tree, controls, async grids, parameters, scripts and
		// output properties. Needs outputProperties and defaultProperties to exist.
		sLast				= null;
		boolean isOuterDetail = true;
		oAppendSection		= null;

		outputProperties.put("ALL_REPORTTITLE", tm.getReportTitle());
		updateTitle();
		outputProperties.put("ALL_AUTHOR", tm.getReportAuthor());
		outputProperties.put("ALL_REPORTCOMMENTS", tm.getReportComments());
		bFormReport = tm.isFormReport();
		sDate = tm.getReportDate();


		// The collapsed list holds section and zone ids in one sequence, which the loop below
		// walks in order.
		Vector v 			= tm.collapseTemplate(true, true, true, false, false, false, false, true, true);
		
		ff.invisCount = 0;
		bPageZonesOnFirst = tm.getPageZonesOnFirst();
		pageBorderStyle = tm.getBorderStyle(null);
		pageBorderColor = tm.getBorderColor(null);
		pageMargins = tm.getPageMargins();
		bgImageStyle = tm.getBGImageStyle();
		
		bgImageURL = tm.getBGImageURL();
		bgImageLocation = tm.getBGImageLocation();
		Section sMain = hp.getMainSection();
		// The TmplMgr is given the screen resolution before any heights or bounds are read from it
		// below.
		tm.setScreenResolution(ppi);
		
		/*pagedimensions */
		bLandscape = tm.getPageOrientation() == 2 ? true : false;
		// Orientation 2 maps to landscape, matching updateTemplate, which writes 2 for landscape
		// and 1 otherwise.
		pageHeight = tm.getPageHeight();
		pageWidth = tm.getPageWidth();
		// The template's units replace the designer default, so getUnitMultiplier and
		// updateTemplate use them from now on.
		defaultProperties.put("Designer.Template.UNITS", tm.getUnits());
		
		for (int i = 0; i < v.size(); i++)
			{
			Object id	= v.elementAt(i);
			Zone zn;
			
			// Section ids are placed by their parent: nested sections go under a detail zone, the
			// first top-level section fills the main section, and later top-level sections are
			// appended as siblings.
			if (tm.isSection(id))
				{
				String sP = null;
				try
					{
					// getParentSection throws for a top-level section; the exception only leaves
					// sP null.
					sP = tm.getParentSection(id);
					}
				catch (Exception e) {
					//no parent section.
					}
				//id refers to a section
				
				if (sP != null)
					{
					Section sParent = hp.findSection(sP);				
					Section sNested = new Section(id.toString(), Section.SUBSECTION);

					// The first nested section of a parent goes straight into the parent's detail
					// zone; a following section with the same parent is attached to the detail
					// zone of the parent's last child section instead.
					if (!sP.equalsIgnoreCase(sLast))
						{
						Zone zDetail = Section.findDetailZone(sParent);
						zDetail.addChildSection(sNested);
						
						String detailID = tm.getDetailZone(id).toString();
						// Hidden detail zones are created 5 px tall and keep their real height in
						// preferredHeight.
						int h = tm.isVisible(detailID) ? 
									(int) (tm.getZoneHeight(detailID, false) * ppi) : 5;
						
				 		zDetail = new Zone(detailID, h, 6);
						zDetail.bVisible = tm.isVisible(detailID);
						if (!zDetail.isVisible())
							zDetail.preferredHeight = (int)(tm.getZoneHiddenHeight(detailID) * ppi);
						
						sNested.appendChild(zDetail);
						importSection(sNested, zDetail, tm);
						sLast = sP;
						}							
					else
						{
						Zone zDetail = Section.findDetailZone(sParent);
						
						/*Prior to attaching this section, we need to 
							see where the grandparent section is so we can
							attach this one to the details of the last
							child of that section
						*/
						Section sLastChild = zDetail.getLastChild();
						zDetail = Section.findDetailZone(sLastChild);
						sNested.attachTo(zDetail, false);
						
						String detailID = tm.getDetailZone(id).toString();
						int h = tm.isVisible(detailID) ? 
									(int) (tm.getZoneHeight(detailID, false) * ppi) : 5;
						
				 		zDetail = new Zone(detailID, h, 6);
						zDetail.bVisible = tm.isVisible(detailID);
						if (!zDetail.isVisible())
							zDetail.preferredHeight = (int)(tm.getZoneHiddenHeight(detailID) * ppi);
						
						sNested.appendChild(zDetail);
						importSection(sNested, zDetail, tm);
						}
						
					}
				else if (!isOuterDetail)
					{
					//Detail attached by suboutput - BOTH main details and suboutput 
					//details are type ZONE.DETAIL, using boolean to decide whether 
					//to use child ZONE.DETAIL.
					
					//If the previous section was a section object, append there
					//otherwise attach to the zone itself.
					Section sSibling = new Section(id.toString(), Section.SUBSECTION);
					// The first sibling is attached to the page header zone recorded in
					// oAppendSection, and each later one is appended to the sibling before it.
					if (oAppendSection instanceof Section)
						{
						((Section)oAppendSection).appendChild(sSibling);
						}
					else
						{
						sSibling.attachTo((Zone)oAppendSection, false);
						}
					oAppendSection = sSibling;

					String detailID = tm.getDetailZone(id).toString();
					int h = tm.isVisible(detailID) ? 
								(int) (tm.getZoneHeight(detailID, false) * ppi) : 5;
					
			 		Zone zDetail = new Zone(detailID, h, 6);
					zDetail.bVisible = tm.isVisible(detailID);
					if (!zDetail.isVisible())
						zDetail.preferredHeight = (int)(tm.getZoneHiddenHeight(detailID) * ppi);
				
					sSibling.appendChild(zDetail);
					importSection(sSibling, zDetail, tm);
					}
				else
					{
					//It's just the main section.
					sMain.setName(id.toString());
					String detailID = tm.getDetailZone(id).toString();
					int h = tm.isVisible(detailID) ? 
								(int) (tm.getZoneHeight(detailID, false) * ppi) : 5;
					
			 		Zone zDetail = new Zone(detailID, h, 6);
					zDetail.bVisible = tm.isVisible(detailID);
					if (!zDetail.isVisible())
						zDetail.preferredHeight = (int)(tm.getZoneHiddenHeight(detailID) * ppi);

					sMain.appendChild(zDetail);
					importSection(sMain, zDetail, tm);
					isOuterDetail = false;
					}
				
				}
			else
				{
				// Non-section ids are report and page headers and footers of the main section; a
				// page header becomes the attachment point for later top-level sections.
				int h = tm.isVisible(id) ? (int)(tm.getZoneHeight(id, false) * ppi) : 5;
				zn = new Zone(id.toString(), h);		
				sMain.appendChild(zn);
				zn.setMultiFillColors(tm.getMultiFillColors(id));
				if (tm.isReportHeader(id))
					{
					zn.type = Zone.REPORT_HEADER;
					zn.setSection(sMain);
					zn.skipAfter = tm.getSkipPageAfterPrint(id);
					}
				if (tm.isReportFooter(id))
					{
					zn.type = Zone.REPORT_FOOTER;
					zn.setSection(sMain);
					zn.skipBefore = tm.getSkipPageBeforePrint(id);
					}
				if (tm.isPageHeader(id))
					{
					zn.type = Zone.PAGE_HEADER;
					zn.setSection(sMain);
					oAppendSection = zn;
					}
				if (tm.isPageFooter(id))
					{
					zn.type = Zone.PAGE_FOOTER;
					zn.setSection(sMain);
					}

				zn.bVisible = tm.isVisible(id);
				if (!zn.isVisible())
					zn.preferredHeight = (int) (tm.getZoneHiddenHeight(id) * ppi);
				
				zn.setBorderStyle(tm.getBorderStyle(id));
				zn.setBorderColor(tm.getBorderColor(id));
				}

			}
		
		// Scroll offsets are reset before any controls are added.
		gr.initHorizontalOffset();
		hp.setOffset(0);
		
		
		//Next, add controls to the zones.
		v = hp.getLinearZones();
		// Controls are added zone by zone once every zone exists, with each zone's name used as
		// its template id.
		for (int i = 0; i < v.size(); i++)
			{
			Zone zn = (Zone)v.elementAt(i);
			addControlsToZone(zn, zn.getName(), tm);
			
			}
		
		ff.addAsyncGrids(tm.getAsyncGrids());
		erwG.oe.promptParams(tm.getPromptParms());
		vParms = tm.getParmDescriptors();
		vScripts = tm.getAvailableScripts();
		
		
		for (int i = 0; i < vScripts.size(); i++)
			{
			Script sc = (Script)vScripts.elementAt(i);
			htScripts.put(sc.getId(), sc.getString());
			}

 		// The NEGRED and NEGENCLOSE scripts are removed from htScripts, so addZoneControls does
 		// not re-create them when the template is exported again.
 		if (htScripts.containsKey("NEGRED"))
 			htScripts.remove("NEGRED");
 		if (htScripts.containsKey("NEGENCLOSE"))
 			htScripts.remove("NEGENCLOSE");
		
		// Output properties are replaced by the template's, with defaults filled in, and the GUI's
		// output settings are refreshed from them.
		importOutputProperties(tm);
		erwG.updateOutputProperties();

		hp.setPrintReportFooterOnNewPage(tm.getPrintReportFooterOnNewPage());
		// When the template carries a data source, the engine's data source is added to the GUI's
		// list.
		if (tm.hasDatasource())
			erwG.addDataSource(erw.getDataSource());
		ff.setZoneList(v);
		}

	private void addControlsToZone(Zone z, Object zoneId, TmplMgr tm)
		{
		// Each field id the TmplMgr lists for the zone becomes a control through the FreeForm; a
		// zone with no list adds nothing.
		Vector vFieldIds = tm.getFieldsInZone(zoneId);
		if (vFieldIds != null)
			{
			for (int i = 0; i < vFieldIds.size(); i++)
				{
				Object id = vFieldIds.elementAt(i);
				ff.addFieldControl(z, id, tm);
				}
			}
		
		}

	private Zone exportCrosstab(TmplMgr tm, String sectionId, Section sn)
	{
		// Writes a crosstab section's CTInfo into the TmplMgr's crosstab writer: column groups,
		// then row groups, then every control by type, and returns the section's first child as
		// its detail zone.
		CrossTab ct = tm.getCrossTabReaderWriter(sectionId);
		CTInfo ci = (CTInfo) sn.extendedObject;

		ct.setHasGrid(ci.isGrid());
		int row = 0, col = 0;

		CTGroup g = ci.getStaticColGroup();
		// Column group 0 uses the fixed cell id at (0, 0); deeper groups get a new id from
		// columnText, which is told the header is invisible for the innermost group.
		do		// Columns first
		{
			boolean bInnermost = g.getChild() == null;

			//Add the group fields
			String idG = null;
			CTZone zH = g.getHeader();
			CTZone zF = g.getFooter();

			if (col > 0)
				idG = ct.columnText(col, bInnermost ? false : zH.isVisible(), zF.isVisible());
			else
				idG = ct.getCellText(0, col);
			String idH = ct.getColumnHeaderId(idG);
			String idF = ct.getColumnZoneId(idG);

			ct.setBounds(idG, g.getInchBounds(ci, ppi));
			if (col > 0)
			{
				// Groups after the first store their grouping criteria and the aggregate followed
				// by '(@)', so SUM is written as 'SUM(@)'; no aggregate writes null.
				ct.setGroupingCriteria(idG, g.getGroupingCriteria(), g.getAggregate() != null ? (g.getAggregate() + "(@)") : null);
				writeCTControlAttrs(ci, idG, ct, g.getControl(), true);
				ct.setFormat(idG, g.getControl().getFormat());
			}

			// Header and footer ids are registered in the CTInfo, so the control loops below can
			// look up their row and column zone ids.
			ci.setZoneId(zH, idH);
			ct.setBounds(idH, zH.getInchBounds(ci, ppi));
			ct.setTitle(idH, zH.getTitleControl().getValue());
			ct.setVisible(idH, zH.isVisible());
			writeCTControlAttrs(ci, idH, ct, zH.getTitleControl(), true);

			ci.setZoneId(zF, idF);
			ct.setBounds(idF, zF.getInchBounds(ci, ppi));
			ct.setTitle(idF, zF.getTitleControl().getValue());
			ct.setVisible(idF, zF.isVisible());
			writeCTControlAttrs(ci, idF, ct, zF.getTitleControl(), true);

			// Only the innermost column footer takes its font and fill from the group control.
			if (g.getChild() == null)
			{
				CTControl c = g.getControl();
				ct.setFont(idF, c.getFont().getName(), c.getFont().getStyle(), c.getFont().getSize());
				ct.setFillColor(idF, c.getBackground());
			}
			g = g.getChild();
			col++;
		}
		while (g != null);

		g = ci.getStaticRowGroup();
		do		// Rows
		{
			boolean bInnermost = g.getChild() == null;

			//Add the group fields
			String idG = null;
			CTZone zH = g.getHeader();
			CTZone zF = g.getFooter();

			// Rows mirror the columns, starting at cell (0, 0) for the static row group.
			if (row > 0)
				idG = ct.rowText(row, bInnermost ? false : zH.isVisible(), zF.isVisible());
			else
				idG = ct.getCellText(row, 0);
			String idH = ct.getRowHeaderId(idG);
			String idF = ct.getRowZoneId(idG);

			ct.setBounds(idG, g.getInchBounds(ci, ppi));
			if (row > 0)
			{
				ct.setGroupingCriteria(idG, g.getGroupingCriteria(), g.getAggregate() != null ? (g.getAggregate() + "(@)") : null);
				writeCTControlAttrs(ci, idG, ct, g.getControl(), true);
				ct.setFormat(idG, g.getControl().getFormat());
			}

			ci.setZoneId(zH, idH);
			ct.setBounds(idH, zH.getInchBounds(ci, ppi));
			ct.setVisible(idH, zH.isVisible());
			ct.setTitle(idH, zH.getTitleControl().getValue());
			writeCTControlAttrs(ci, idH, ct, zH.getTitleControl(), true);

			ci.setZoneId(zF, idF);
			ct.setBounds(idF, zF.getInchBounds(ci, ppi));
			ct.setVisible(idF, zF.isVisible());
			ct.setTitle(idF, zF.getTitleControl().getValue());
			writeCTControlAttrs(ci, idF, ct, zF.getTitleControl(), true);

			g = g.getChild();
			row++;
		}
		while (g != null);

		//Add the controls (by control type)
		Enumeration e = ci.getControlsOfType(GuiLabel.LABEL);
		// Controls are written per type at their row and column zones; writeCTControlAttrs stores
		// each new id back on its control.
		while (e.hasMoreElements())
		{
			CTControl c = (CTControl) e.nextElement();
			ZCords zc = c.getCords();
			String idRow = ci.getZoneId(zc.getRowZone());
			String idCol = ci.getZoneId(zc.getColZone());
			// A label with no value is written as an empty string.
			String idC = ct.addLabel(idRow, idCol, c.getValue() == null ? "" : c.getValue());
			writeCTControlAttrs(ci, idC, ct, c, false);
		}

		e = ci.getControlsOfType(GuiLabel.FIELD);
		while (e.hasMoreElements())
		{
			CTControl c = (CTControl) e.nextElement();
			ZCords zc = c.getCords();
			String idRow = ci.getZoneId(zc.getRowZone());
			String idCol = ci.getZoneId(zc.getColZone());
			// A field with an aggregate is written as a formula field over its column, otherwise
			// as a plain field.
			String idC = c.getAggregate() != null ? ct.addFormulaField(idRow, idCol, c.getColName(), c.getAggregate() + "(@)") : ct.addField(idRow, idCol, c.getColName());
			writeCTControlAttrs(ci, idC, ct, c, false);
		}

		e = ci.getControlsOfType(GuiLabel.FORMULA);
		while (e.hasMoreElements())
		{
			CTControl c = (CTControl) e.nextElement();
			ZCords zc = c.getCords();
			String idRow = ci.getZoneId(zc.getRowZone());
			String idCol = ci.getZoneId(zc.getColZone());
			String idC = ct.addFormula(idRow, idCol, c.getFormula(), c.getAggregate() != null ? (c.getAggregate() + "(@)") : "");
			writeCTControlAttrs(ci, idC, ct, c, false);
		}

		e = ci.getControlsOfType(GuiLabel.SUMMARY);
		while (e.hasMoreElements())
		{
			CTControl c = (CTControl) e.nextElement();
			ZCords zc = c.getCords();
			String idRow = ci.getZoneId(zc.getRowZone());
			String idCol = ci.getZoneId(zc.getColZone());
			// A summary is written as a formula field over the id of its linked control.
			String idC = ct.addFormulaField(idRow, idCol, ci.getControlId(c.getLinkedControl()), c.getAggregate() != null ? (c.getAggregate() + "(@)") : "");
			writeCTControlAttrs(ci, idC, ct, c, false);
		}
		ct.setRepeatRow(ci.isRepeatRows());
		ct.setRepeatCol(ci.isRepeatCols());
		return (Zone) sn.getFirstChild();
	}

	private void writeCTControlAttrs(CTInfo ci, String idC, CrossTab ct, CTControl c, boolean isTitle)
	{
		// Non-title controls also get their bounds in inches (pixels / ppi, so 96 px at 96 dpi is
		// 1 in) and have idC recorded as their id; plain labels skip the format.
		if (!isTitle)
		{
			ct.setBounds(idC, Globals.pixelsToInches(c.getX(), ppi), Globals.pixelsToInches(c.getY(), ppi), Globals.pixelsToInches(c.getWidth(), ppi), Globals.pixelsToInches(c.getHeight(), ppi));
			ci.setControlId(c, idC);
		}
		ct.setFont(idC, c.getFont().getName(), c.getFont().getStyle(), c.getFont().getSize());
		ct.setForeColor(idC, c.getForeground());
		ct.setFillColor(idC, c.getBackground());
		ct.setUnderline(idC, c.getUnderline());
		ct.setStrikeout(idC, c.getStrikethru());
		ct.setWordWrap(idC, c.getWrap());
		ct.setAlignment(idC, c.getAlignment());
		ct.setBorderStyle(idC, c.getBorderStyle());
		if (c.getType() != GuiLabel.LABEL)
					ct.setFormat(idC, c.getFormat());
		ct.setBorderStyle(idC, c.getBorderStyle());
	}

	private Zone recursivelyExportSection(Section sn, Object oParent, TmplMgr tm)
	{
		// Creates the TmplMgr section of the right kind under oParent (null at top level), renames
		// it to the section's name, writes the query settings, exports the detail zone, then
		// either the crosstab or the group headers, footers and nested sections; returns the
		// detail zone.
		Object sectionId = null;

		if (sn.type == Section.CROSSTAB)
		{
			sectionId = tm.createCrossTab(oParent, false);
		}else if (sn.type == Section.STOREDPROC)
		{
			sectionId = tm.createSOSection(oParent, false, (String)sn.getSOProperty ("SO_NAME"), (Hashtable)sn.getSOProperty ("SO_PARAMINFO"));
		}else
		{
			sectionId = tm.createSection(oParent, false);
		}
		
		// The generated id is replaced by the designer's name unless they already match ignoring
		// case; all later calls use the name.
		if (!sectionId.toString().equalsIgnoreCase(sn.getName()))
			tm.changeID(sectionId, sn.getName());
		sectionId = sn.getName();

		tm.setFilterExpr(sectionId, sn.getWhere());
		tm.setSortOrder(sectionId, sn.getOrder());

		tm.setReaders(sectionId, sn.getReaders());

		tm.setDistinct(sectionId, sn.isDistinct());

		tm.setResultsetRange(sectionId, sn.getStartRange(), sn.getEndRange());

		tm.setPrintSectionIfResultsetEmpty(sectionId, sn.getPrintSectionIfResultsetEmpty());
		tm.setEmptyResultsetMessage(sectionId, sn.getEmptyResultsetMessage());

		tm.setColumnar(sectionId, sn.getColumnar());
		tm.setColumnSpacing(sectionId, sn.getColumnSpacing());
		if (sn.hasSectionQuery())
					tm.setPredefinedQuery(sectionId, sn.getSectionQuery());

		//Continue with export of detail (type 3 is a crosstab section)
		Zone zDetail = (sn.type != Section.CROSSTAB) ? Section.findDetailZone(sn) : (Zone) sn.getFirstChild();

		//The detail might not
		//be available in a crosstab
		if (sn.type == Section.CROSSTAB && zDetail.type != Zone.CROSSTAB)
		{
			// When the first child of a crosstab section is not the crosstab zone, the children
			// are searched for the first zone of type CROSSTAB.
			int nC = sn.getChildCount();
			for (int i = 0; i < nC; i++)
			{
				Object oC = sn.getChildAt(i);
				if (oC instanceof Zone)
				{
					Zone z = (Zone) oC;
					if (z.type == Zone.CROSSTAB)
					{
						zDetail = z;
						break;
					}
				}
			}
		}

		Object detailId = tm.createDetail(sectionId);
		exportZoneSettings(zDetail, detailId, tm);

		// Columnar sections record the widest extent reached so far in maxX.
		if (sn.getColumnar())
					tm.setMaxX(sectionId, maxX);

		//Exit if crosstab
		if (sn.type == Section.CROSSTAB)
			return exportCrosstab(tm, (String)sectionId, sn);

		//==========================================
		//Export all groups (headers and footers)
		//==========================================

		//Gather headers of parents
		Zone z = zDetail.parentGroupHeader;
		// Headers are gathered from the detail's own group header outwards; each is written
		// together with its footer, reached through associatedZone.
		Vector v = new Vector();
		while (z != null)
		{
			v.addElement(z);
			z = z.parentGroupHeader;
		}
		//Serialize headers in the order they were gathered
		for (int i = 0; i < v.size(); i++)
		{
			z = (Zone)v.elementAt(i);
			Vector idHdrFtr = tm.setGroupHdrFtr(sectionId, 1, z.getGroupingCriteria(), z.isGroupedOnFormula);
			Object id = idHdrFtr.elementAt(0);
			tm.setSkipPageBeforePrint(id, z.skipBefore);
			exportZoneSettings(z, id, tm);

			id = idHdrFtr.elementAt(1);
			tm.setSkipPageAfterPrint(id, z.associatedZone.skipAfter);
			exportZoneSettings(z.associatedZone, id, tm);
		}

		// Nested sections in the detail zone are exported last to first, with the detail zone's
		// name as their parent.
		if (zDetail.hasChildren())
		{
			int n = zDetail.getChildCount();
			for (int i = n - 1; i >= 0; i--)
			{
				Section snC = zDetail.getChildAt(i);
				recursivelyExportSection(snC, zDetail.getName(), tm);
			}
		}
		return zDetail;
	}

	private void exportZoneSettings(Zone z, Object id, TmplMgr tm)
	{
		// Height goes out in inches (144 px at 96 dpi is 1.5), the hidden height from
		// preferredHeight, then visibility, border, fill colours, the zone's controls and
		// print-on-every-page; the id is renamed to the zone's name and maxX is raised to the
		// widest async grid in the zone.
		double d = z.getHeight() / ppi;
		tm.setMultiFillColors(id, z.getMultiFillColors());
		tm.setZoneHeight(id, d);
		tm.setZoneHiddenHeight(id, Globals.pixelsToInches(z.preferredHeight, ppi));
		tm.setVisible(id, z.isVisible());
		tm.setBorderStyle(id, z.getBorderStyle());
		tm.setBorderColor(id, z.getBorderColor());
		addZoneControls(z, id, z.getSection().getName(), tm);
		tm.setPrintOnEveryPage(id, z.getPrintOnEveryPage());

		if (!id.toString().equalsIgnoreCase(z.getName()))
			tm.changeID(id, z.getName());

		double maxAgridWidth = getMaxAgridWidth(z.getName());
		if (maxX < maxAgridWidth)
				maxX = maxAgridWidth;
	}

	public void updateTemplate()
	{
		//Update the section queries
		sb.setFieldValue(3, "Updating Sections' Queries ...");
		for (int i = 0; i < Section.vAllSections.size(); i++)
		{
			Section sn = (Section) Section.vAllSections.elementAt(i);
			updateWhere(sn);
			updateOrder(sn);
		}

		sb.setFieldValue(3, DesignerResources.ERW_UPDATING_TEMPLATE);

		Section sMain = hp.getMainSection();
		// The engine starts a fresh template on each update, so the TmplMgr is rebuilt from the UI
		// rather than patched; reconstruction is switched off here and reconstruct is called once
		// at the end.
		erw.newTemplate();
		erw.getEvaluater().setAllowReconstruct(false);
		TmplMgr tm = erw.getTmplMgr();
		tm.setPromptParms(erwG.oe.promptParams());
		// Parameters are refreshed from the queries before setParmDescriptors writes them further
		// down.
		updateParameters();

		//Template properties
		tm.setReportTitle((String) outputProperties.get("ALL_REPORTTITLE"));
		tm.setReportAuthor((String) outputProperties.get("ALL_AUTHOR"));
		tm.setFormReport(bFormReport);
		tm.setReportComments((String) outputProperties.get("ALL_REPORTCOMMENTS"));
		tm.setPageZonesOnFirst(bPageZonesOnFirst);
		// Each update stamps the template with the current time and copies it into sDate, which
		// Report Information then shows.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy  -  hh:mm:ss");
		tm.setReportDate((sdf.format(new Date(System.currentTimeMillis()))));
		sDate = tm.getReportDate();
		tm.setTemplateResolution(ppi);
		tm.setBorderStyle(null, pageBorderStyle);
		tm.setBorderColor(null, pageBorderColor);
		tm.setPageMargins(pageMargins);
		tm.setPageHeight(pageHeight);
		tm.setPageWidth(pageWidth);
		tm.setBGImageStyle(bgImageStyle);
		tm.setBGImageURL(bgImageURL);
		tm.setBGImageLocation(bgImageLocation);
		tm.setPageOrientation(bLandscape ? 2 : 1);
		tm.setUnits((String) defaultProperties.get("Designer.Template.UNITS"));

		Vector vZones = hp.getLinearZones();

		Zone z = null;

		//Export the main section, and all sections under it. Get the detail back
		z = recursivelyExportSection(sMain, null, tm);

		//Export the sections after the main
		Object o = z.findOutermostFooter();
		// Top-level sections follow the outermost footer of the main detail among sMain's
		// children; each following Section child is exported until a non-section child ends the
		// walk, and without such a footer none are exported.
		int i = (o != null ? sMain.getChildIndex(o) + 1 : -1);
		o = (i == -1 ? null : sMain.getChildAt(i++));

		while (o instanceof Section && o != null)
		{
			recursivelyExportSection((Section)o, null, tm);
			o = sMain.getChildAt(i++);
		}

		//Export the zones
		z = (Zone) vZones.firstElement();
		// The fixed zones are found by position: the first linear zone is written as the report
		// header and the zone after it as the page header; the first page footer and the zone
		// after it become the page and report footers.
		Object id = tm.createReportHeader();
		tm.setSkipPageAfterPrint(id, z.skipAfter);
		exportZoneSettings(z, id, tm);

		z = Zone.getZoneAfter(z);
		id = tm.createPageHeader();
		tm.setSkipPageAfterPrint(id, z.skipAfter);
		exportZoneSettings(z, id, tm);

		z = hp.findFirstZone(Zone.PAGE_FOOTER);
		id = tm.createPageFooter();
		exportZoneSettings(z, id, tm);

		z = Zone.getZoneAfter(z);
		id = tm.createReportFooter();
		exportZoneSettings(z, id, tm);

		//For Async grids
		for (i = 0; i < ff.vExtendedObjs.size(); i++)
		{
			// Only async grids among the extended objects are written here; crosstabs were written
			// with their sections.
			o = ff.vExtendedObjs.elementAt(i);
			if (o instanceof AsyncGrid)
						tm.addAsyncGrid((AsyncGrid) o);
		}

		tm.setParmDescriptors(vParms);

		//Datasource embedding
		try
		{
			// A connected data source is embedded only when bSaveDS is set: JDBC sources by their
			// settings, EJB and XML sources through reflective calls. Any exception is printed and
			// the rest of the update still runs.
			if (ff.activeIDS != null && ff.activeIDS.isConnected() && bSaveDS)
			{
				if (ff.activeIDS instanceof JDBCHandler)
				{
					JDBCHandler jh = (JDBCHandler) ff.activeIDS;
					Vector vDSInfo = new Vector();

					//Type
					vDSInfo.addElement("TYPE = '" + jh.getName () + "'");
					//Driver
					vDSInfo.addElement("DRIVER = " + jh.getDriverName());
					//URL
					vDSInfo.addElement("URL = " + jh.getUrl());

					//E_LOGON
					Vector vEntries = new Vector();
					// User name and password are written only as the output of encryptEntries,
					// called with a random int from 0 to 99.
					vEntries.addElement(jh.getUsername());
					vEntries.addElement(jh.getPassword());
					vDSInfo.addElement("E_LOGON = <" + ESLStaticFuncs.encryptEntries(vEntries, (int) (Math.random() * 100)) + ">");

					//Selected tables
					Vector vTables = jh.getSelectedTables();
					// Tables follow in lines of up to eight names, each line starting with a tab
					// and each name followed by ', ': ten tables give one line of eight and one of
					// two.
					vDSInfo.addElement("@TABLES_START = " + vTables.size() + ", " + jh.getSelectiveTableFilter());
					String sLine = null;
					for (int j = 0; j < vTables.size(); j++)
					{
						if ((j % 8) == 0)
						{
							if (j > 0)
												vDSInfo.addElement(sLine);
							sLine = new String("\t");
						}
						sLine += (vTables.elementAt(j) + ", ");
					}
					if (sLine != null && !sLine.trim().equals(""))
								vDSInfo.addElement(sLine);

					vDSInfo.addElement("@TABLES_END");

					tm.embedDatasource(vDSInfo);
				}
				else if (ff.activeIDS.getName().equals("EJB DataSource"))
				{
					//We have established an EJB DS. Save its properties
					Vector vDSInfo = new Vector();

					Method m = ff.activeIDS.getClass().getMethod("getRemoteAppName", (Class[])null);
					String sAppJNDI = (String) m.invoke(ff.activeIDS, (Object[])null);

					//Type
					vDSInfo.addElement("TYPE = '" + ff.activeIDS.getName() + "'");
					vDSInfo.addElement("EJBAppJNDIName = '" + sAppJNDI + "'");
					tm.embedDatasource(vDSInfo);
				}
				
				// The XML check is separate from the chain above and repeats the connection and
				// bSaveDS tests.
				if (ff.activeIDS != null && ff.activeIDS.getName ().equals("XML DataSource") && ff.activeIDS.isConnected () && bSaveDS)
				{
					//We have to save the embedding info as received from XML DS
					Method m = ff.activeIDS.getClass().getMethod("getEmbeddedInfo", (Class[])null);
					Vector vDSInfo = (Vector)(m.invoke(ff.activeIDS, (Object[])null));
					tm.embedDatasource(vDSInfo);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		//Update the output properties before serializing
		exportOutputProperties(tm);

		tm.setPrintReportFooterOnNewPage(hp.getPrintReportFooterOnNewPage());

		// The license text returns to the status bar before the TmplMgr is reconstructed.
		sb.setFieldValue(3, sEval);
		erw.getTmplMgr().reconstruct();

	}

	private void exportOutputProperties(TmplMgr tm)
	{
		if (erwG.opd != null)
			tm.setExportProperties(outputProperties);
	}

  private void importOutputProperties(TmplMgr tm){
    // Takes the template's export properties as this template's table and adds a fixed value for
    // each missing key, leaving stored values alone; when the output dialog exists, both it and
    // the TmplMgr are given the completed table.
    outputProperties = tm.getExportProperties();
      // every output property that is not set yet gets its default value

      if (!outputProperties.containsKey("ALL_REPORTTITLE"))
        outputProperties.put("ALL_REPORTTITLE", new StringBuffer("Enterprise Reports(TM) ").append(Globals.getVersion()).append(" for Java(TM)").toString());

      if (!outputProperties.containsKey("ALL_AUTHOR"))
        outputProperties.put("ALL_AUTHOR", "Enterprise Reports"+Globals.getVersion());
      if (!outputProperties.containsKey("HTML_ZIPPED_OUTPUT"))
        outputProperties.put("HTML_ZIPPED_OUTPUT", new Boolean(false));
      if (!outputProperties.containsKey("HTML_SHOW_TOC"))
        outputProperties.put("HTML_SHOW_TOC", new Boolean(false));
      if (!outputProperties.containsKey("HTML_PRESERVE_COLOR"))
        outputProperties.put("HTML_PRESERVE_COLOR", new Boolean(true));
      if (!outputProperties.containsKey("HTML_PRESERVE_FONT"))
        outputProperties.put("HTML_PRESERVE_FONT", new Boolean(true));
      if (!outputProperties.containsKey("HTML_PRESERVE_PAGE_BREAK"))
        outputProperties.put("HTML_PRESERVE_PAGE_BREAK", new Boolean(true));
      if (!outputProperties.containsKey("HTML_CACHE"))
        outputProperties.put("HTML_CACHE", new Boolean(true));
      if (!outputProperties.containsKey("HTML_CHARSET"))
        outputProperties.put("HTML_CHARSET", "iso-8859-1");
      if (!outputProperties.containsKey("PDF_SUBJECT"))
        outputProperties.put("PDF_SUBJECT", "");
      if (!outputProperties.containsKey("PDF_MAGNIFICATION"))
        outputProperties.put("PDF_MAGNIFICATION", new Integer(0));
      if (!outputProperties.containsKey("PDF_MAGNIFICATION_PERCENT"))
        outputProperties.put("PDF_MAGNIFICATION_PERCENT", new Integer(0));
      if (!outputProperties.containsKey("PDF_ZIPPED_OUTPUT"))
        outputProperties.put("PDF_ZIPPED_OUTPUT", new Boolean(false));
      if (!outputProperties.containsKey("PDF_SHOW_TOC"))
        outputProperties.put("PDF_SHOW_TOC", new Boolean(false));
      if (!outputProperties.containsKey("PDF_SHOW_URL"))
        outputProperties.put("PDF_SHOW_URL", new Boolean(false));
      if (!outputProperties.containsKey("DHTML_ZIPPED_OUTPUT"))
        outputProperties.put("DHTML_ZIPPED_OUTPUT", new Boolean(false));
      if (!outputProperties.containsKey("DHTML_SHOW_TOC"))
        outputProperties.put("DHTML_SHOW_TOC", new Boolean(false));
      if (!outputProperties.containsKey("DHTML_PRESERVE_COLOR"))
        outputProperties.put("DHTML_PRESERVE_COLOR", new Boolean(true));
      if (!outputProperties.containsKey("DHTML_PRESERVE_FONT"))
        outputProperties.put("DHTML_PRESERVE_FONT", new Boolean(true));
      if (!outputProperties.containsKey("DHTML_PRESERVE_PAGE_BREAK"))
        outputProperties.put("DHTML_PRESERVE_PAGE_BREAK", new Boolean(true));
      if (!outputProperties.containsKey("DHTML_CACHE"))
        outputProperties.put("DHTML_CACHE", new Boolean(true));
      if (!outputProperties.containsKey("DHTML_CHARSET"))
        outputProperties.put("DHTML_CHARSET", "iso-8859-1");
      if (!outputProperties.containsKey("DHTML_TARGET_BROWSER"))
        outputProperties.put("DHTML_TARGET_BROWSER", "Netscape");
      if (!outputProperties.containsKey("CSV_SEPARATOR"))
        outputProperties.put("CSV_SEPARATOR", ",");
      if (!outputProperties.containsKey("CSV_TEXTQUALIFIER"))
        outputProperties.put("CSV_TEXTQUALIFIER", "\"");
      if (!outputProperties.containsKey("EMAIL_SMTPSERVER"))
        outputProperties.put("EMAIL_SMTPSERVER", "Test_Server");
      if (!outputProperties.containsKey("EMAIL_SENDER"))
        outputProperties.put("EMAIL_SENDER", "Test_Sender");
      if (!outputProperties.containsKey("EMAIL_RECIPIENTS"))
      {
        String sRecipientsTemp="Test_Recipient OneTest_Recipient Two";
        outputProperties.put("EMAIL_RECIPIENTS", sRecipientsTemp);
      }
      if (!outputProperties.containsKey("EMAIL_REPORTTYPES"))
        outputProperties.put("EMAIL_REPORTTYPES", new Integer(0));
      if (!outputProperties.containsKey("EMAIL_SUBJECT"))
        outputProperties.put("EMAIL_SUBJECT", "Test_Subject");
      if (!outputProperties.containsKey("EMAIL_NOTES"))
        outputProperties.put("EMAIL_NOTES", "Test_Notes");
      if (!outputProperties.containsKey("EMAIL_ATTACHMENTS"))
      {
        String sAttachmentTemp="Test_Attachment OneTest_Attachment Two";
        outputProperties.put("EMAIL_ATTACHMENTS", sAttachmentTemp);
      }
    if (erwG.opd!=null)
    {
      erwG.opd.setExportProperties(outputProperties);
      tm.setExportProperties(outputProperties);
    }
  }

  private void importXMLOutputProperties(TmplMgr tm){
    // Adds fixed values for the four XML output keys that outputProperties lacks, leaving present
    // ones unchanged.
    if (!outputProperties.containsKey("XML_OUTPUT_STYLE"))
      outputProperties.put("XML_OUTPUT_STYLE", "PageBased");
    if (!outputProperties.containsKey("XML_CHARACTER_SET"))
      outputProperties.put("XML_CHARACTER_SET", "iso-8859-2");
    if (!outputProperties.containsKey("XML_ZIPPED"))
      outputProperties.put("XML_ZIPPED", new Boolean(false));
    if (!outputProperties.containsKey("XML_TABLE_OF_CONTENTS"))
      outputProperties.put("XML_TABLE_OF_CONTENTS", new Boolean(false));
  }

  /**
  *create all the inner controls in a Zone
  *@param z the parent zone
  *@param zoneId the parent zoneId
  *@param sectionId the parent sectionId
  *@param tm the template manager, where to create again the controls
  **/
  public void addZoneControls(Zone z, Object zoneId, Object sectionId, TmplMgr tm) {
    // All scripts in htScripts are re-created in the TmplMgr on every call, which means once per
    // exported zone, before the zone's controls are written.
    if(htScripts != null) {
		Enumeration e = htScripts.keys();
		String st = null;
		while(e.hasMoreElements())
		{
			st = (String)e.nextElement();
			st = (String)htScripts.get(st);
			//fix for special chars
			int iArg = st.indexOf("ARGUMENT={");
			int iArgEnd = st.lastIndexOf("}");
			String sArg = st.substring(iArg + 10,iArgEnd);
			st = st.substring(0,iArg + 10) + Script.fixForSpecialChars(sArg,false) + "}";
			Script.createScript(TmplReader.parseProperties(st),tm,false);
		}
    }
    //get all the child labels of a zone
    Vector v=ff.getLabelsInZone(z);
    // Each label in the zone becomes a new control with its type-specific settings, followed by
    // the settings shared by all types.
    for (int i=0; i<v.size(); i++) {
      GuiLabel l=(GuiLabel)v.elementAt(i);
      //gen a new component
      Object id=tm.createControl(zoneId);
      // track the right-most label edge for columnar sections
      if (tm.getColumnar(sectionId))
      {
        if (maxX<(l.getBounds().x+l.getBounds().width))
          maxX=l.getBounds().x+l.getBounds().width;
      }
      switch (l.type) {
        case GuiLabel.LABEL:
          //text
          tm.setLabel(id, l.getValue());
          break;
        case GuiLabel.FIELD:
          //field
          tm.setField(id, l.getSectionId(), l.getColName());
          tm.setFormat(id, l.getFormat());
          tm.setSuppressIfDuplicate(id, l.getSuppressDup());
          break;
        // Lines take their border, fill and font colour all from the label's border colour.
        case GuiLabel.LINE:
          //line
          tm.setLineStyle(id, l.getBorderStyle());
          tm.setBorderColor(id, l.getBorderColor());
          tm.setFillColor(id, l.getBorderColor());
          tm.setFontColor(id, l.getBorderColor());
          break;
        case GuiLabel.FORMULA:
          //math field
          tm.setFormula(id, l.getFormula(),l.getResetCriteria());
          tm.setFormat(id, l.getFormat());
          tm.setSuppressIfDuplicate(id, l.getSuppressDup());
          break;
        case GuiLabel.IMAGE:
          //image
          tm.setImageURL(id, l.getImageUrl());
          tm.setFormat(id, l.getFormat());    //shared field
          break;
        case GuiLabel.CHART:
          //chart
          tm.setChartInfo(id, (ChartInfo)l.getExtendedObject(), l.getZone().getName());
          break;
        case GuiLabel.RECTANGLE:
          //box
          tm.setLineStyle(id, l.getBorderStyle());
          tm.setBorderColor(id, l.getBorderColor());
          tm.setFillColor(id, l.getBackground());
          break;
        case GuiLabel.FORMATTED_TEXT:
          //rich text
          tm.setFormattedText(id, l.getSectionId(), l.getValue(), l.getUnderline());
          break;
        case GuiLabel.PAGE_COUNT:
          //page counter
          tm.setPageCount(id);
          tm.setFormat(id, l.getFormat());
          break;
        case GuiLabel.RUNTIME_PARAMETER_FIELD:
			//runtime parameter: set its description, then fall through to the field setup
			tm.setruntimeParamdescription(id,l.getParamDescription());
        // Both runtime-parameter kinds end here; the linked variant passes 'Link' and the plain
        // one an empty string.
        case GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK:
			//runtime parameter or a runtime field
			tm.setRuntimeParameterField(id,l.getValue(), l.type==GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK?"Link":"");
        	break;

        case GuiLabel.HYPERLINK:
          	HyperLink hl=new HyperLink(l.getValue(),l.getImageUrl(),l.getColName());
          	tm.setHyperLink(id,hl);
          	break;
        case GuiLabel.STOREDPROC:
          //stored procedure field
          tm.setStoredProc(id, l.getFormula(),l.getResetCriteria());
          tm.setFormat(id, l.getFormat());
          tm.setSuppressIfDuplicate(id, l.getSuppressDup());
          break;
      }

      //fill in some fields for all labels (base props)
      Bounds b=l.getBounds();
      Font f=l.getFont();
      tm.setVisible(id, l.isVisible);

      tm.setBounds(id, b);
      // Print mode is skipped for charts, fields and formulas; text styling is skipped for charts
      // and lines; wrap is also skipped for rectangles and images.
      if (l.type!=GuiLabel.CHART && l.type!=GuiLabel.FIELD &&
        l.type!=GuiLabel.FORMULA)
        tm.setPrintMode(id, l.isSuppressedWhilePrinting());

      if (l.type!=GuiLabel.CHART && l.type!=GuiLabel.LINE) {
        tm.setFont(id, f.getName(), f.getStyle(), f.getSize());
        tm.setStrikeout(id, l.getStrikethru());
        tm.setFontColor(id, l.getForeground());
        tm.setFillColor(id, l.getBackground());
        tm.setAlignment(id, l.getAlignment());
        tm.setUnderline(id, l.getUnderline());
        tm.setBorderStyle(id, l.getBorderStyle());
        tm.setBorderColor(id, l.getBorderColor());
        if(l.type!=GuiLabel.RECTANGLE && l.type!=GuiLabel.LINE && l.type!=GuiLabel.IMAGE)
          tm.setWrap(id, l.getWrap());
      }
    tm.setDynamicField( id , l.isDynamic());
    // rename the control when its generated ID differs from the label name
    if (!id.toString().equalsIgnoreCase(l.getName()))
     tm.changeID(id,l.getName());
    //add the label's scripts to the control
    Vector vscripts = l.getScripts();
    // Scripts are attached by the label's name, so the rename above has to come first.
    if(vscripts != null) {
      for (int j=0; j<vscripts.size(); j++) {
        tm.addScript(l.getName(), vscripts.elementAt(j));
      }
    }
    }
  }

  /**
  *Returs the hierarchy level of the zone passed
  *@param z the Zone
  *@return the hierarchy level
  **/
  public int getZoneLevel(Zone z) {
    return (z.getSection().getLevel());
  }

  public void enableDataMenu() {
    // Enables the Data menu together with standard toolbar component 24, the Browse Data button
    // when every control and separator counts as one component.
    JMenu m=(JMenu)SwingStaticFuncs.findMenu(erwG.menuBar , "Data");
    m.setEnabled(true);
    ((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(24)).setEnabled(true);
  }

  public void disableDataMenu() {
    // Disables the same menu and button that enableDataMenu enables.
    JMenu m=(JMenu)SwingStaticFuncs.findMenu(erwG.menuBar , "Data");
    m.setEnabled(false);
    ((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(24)).setEnabled(false);
  }

    /**
    *Used to check if one can view output
    *@return true if the output can be viewed, false else
    **/
  public boolean canViewOutput() {
      //if there is no dataspource at all
      boolean anyFields=false;
      // Checks run in order: fields or crosstabs need a data source, a source that requires a
      // connection must be connected, and every crosstab must pass validateSummaries. Each failure
      // shows a message and returns false.
      for (int i=0; i<ff.vLabels.size(); i++) {
        GuiLabel l=(GuiLabel)ff.vLabels.elementAt(i);
        if (l.type==GuiLabel.FIELD) {
          anyFields=true;
          break;
        }
      }
      boolean anyXTab=false;
      for (int i=0; i<ff.vExtendedObjs.size(); i++) {
        Object o=ff.vExtendedObjs.elementAt(i);
        if (o instanceof CTInfo) {
          anyXTab=true;
          break;
        }
      }
      // With no source and nothing data-bound, the else branch calls isConnected on null; the
      // resulting exception reaches the empty handler and checking continues with the crosstabs.
      if (ff.activeIDS==null && (anyFields || anyXTab)) {
        new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
            DesignerResources.ERW_NO_DATASRC,
            DesignerResources.ERW_TEMPLATE_HAS_NO_DATASRC_ERROR,
            ESLMsgBox.INFORMATION, ESLMsgBox.OK);
        return (false);
      }
      else {
        try {
          if (!ff.activeIDS.isConnected() && ff.activeIDS.requiresConnection()
              && (anyFields || anyXTab)) {
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                DesignerResources.ERW_NO_DATASRC,
                "You cannot view the output when this data source has \n" +
                "NO ACTIVE CONNECTION. Please CONNECT to the \n" +
                "data source and try again.",
                ESLMsgBox.INFORMATION, ESLMsgBox.OK);
            return (false);
          }
        }
        catch(Exception ee) {} //do nothing then
      }

    //validate any XTabs before previewing
    Vector vAS=Section.getAllSections();
    for (int i=0; i<vAS.size(); i++) {
      Section sn=(Section)vAS.elementAt(i);
      if (sn.type==Section.CROSSTAB) {
        CTInfo ci=(CTInfo)sn.extendedObject;
        try {
          ci.validateSummaries();
        } catch(CTValidation ctv) {
          new ESLMsgBox(
          ESLStaticFuncs.getFrameHandle(this),
              "Validation Error",
              "Crosstab "+sn.getName()+" Validation Error.\n" +
              "ERROR = "+ctv.toString(),
              ESLMsgBox.INFORMATION,
              ESLMsgBox.OK
          );
          return (false);
        }
      }
    }
    return (true);
  }

  private void createStartup() {
    Zone z=hp.findFirstZone(Zone.REPORT_HEADER);
    z.setHeight(Globals.inchesToPixels(1.073, ppi));
    z.setFillColor(new Color(64,64,128));
    z.skipAfter=true;
    GuiLabel l=new GuiLabel(DesignerResources.ERW_COMPANYLOGO);
    l.setZone(z);
    l.setFont(Globals.createFont(this, "Dialog", Font.ITALIC, 10));
    l.setBounds(0.5, 0.375, 1.0, 0.5);
    l.type=GuiLabel.IMAGE;
    ff.vLabels.addElement(l);
    l=new GuiLabel(DesignerResources.ERW_RHLABEL);
    l.setZone(z);
    l.setValue("Report Title");
    l.setBounds(1.625, 0.375, 4.75, 0.5);
    l.type=GuiLabel.LABEL;
    l.setFont(Globals.createFont(this, "Serif", Font.BOLD+Font.ITALIC, 28));
    l.setForeground(Color.white);
    l.setBackground(new Color(64,0,0));
    ff.vLabels.addElement(l);
    l=new GuiLabel(DesignerResources.ERW_DATEFORMULA);
    l.setZone(z);
    l.setBounds(6.3854, 0.375, 1.1042, 0.167);
    l.type=GuiLabel.FORMULA;
    l.setFont(Globals.createFont(this, "TimesRoman", Font.ITALIC, 12));
    l.setForeground(Color.black);
    l.setBackground(Color.white);
    l.setFormat("dd MMM, yy");
    l.setFormula("now()");
    ff.vLabels.addElement(l);
    z=hp.findFirstZone(Zone.PAGE_HEADER);
    z.setHeight(Globals.inchesToPixels(0.52083, ppi));
    z.setFillColor(Color.white);
    z=hp.findFirstZone(Zone.DETAIL);
    z.setHeight(Globals.inchesToPixels(0.75, ppi));
    z.setFillColor(null);
    z=hp.findFirstZone(Zone.PAGE_FOOTER);
    z.setHeight(Globals.inchesToPixels(0.6979167, ppi));
    z.setFillColor(new Color(128,64,128));
    l=new GuiLabel(DesignerResources.ERW_PAGENUMBER);
    l.setZone(z);
    l.setBounds(0.5, 0.25, 1.0, 0.375);
    l.type=GuiLabel.FORMULA;
    l.setFont(Globals.createFont(this, "Dialog", Font.BOLD, 14));
    l.setForeground(Color.black);
    l.setBackground(null);
    l.setFormat("###0");
    l.setFormula("this + 1");
    ff.vLabels.addElement(l);
    l=new GuiLabel(DesignerResources.ERW_COPYRIGHTLABEL);
    l.setValue("Copyright 1997, 1998 Sample Vendor. All Rights Reserved.");
    l.setZone(z);
    l.setBounds(1.63542, 0.25, 4.7396, 0.375);
    l.type=GuiLabel.LABEL;
    l.setFont(Globals.createFont(this, "Dialog", Font.BOLD, 14));
    l.setForeground(Color.black);
    l.setBackground(new Color(192,192,220));
    ff.vLabels.addElement(l);
    l=new GuiLabel(DesignerResources.ERW_PAGELINE);
    l.setZone(z);
    l.setBounds(1.625, 0.0833, 4.75, 0.052083);
    l.type=GuiLabel.LINE;
    l.setBorderStyle(3);
    l.setBorderColor(Color.black);
    l.setFont(Globals.createFont(this, "Dialog", Font.BOLD, 14));
    l.setBackground(new Color(255,175,175));
    l.setForeground(Color.black);
    ff.vLabels.addElement(l);
    z=hp.findFirstZone(Zone.REPORT_FOOTER);
    z.setHeight(Globals.inchesToPixels(0.729167, ppi));
    z.setFillColor(new Color(0,0,64));
    l=new GuiLabel(DesignerResources.ERW_RFLABEL);
    l.setZone(z);
    l.setValue("Report Summary");
    l.setBounds(0.5, 0.125, 5.875, 0.5);
    l.type=GuiLabel.LABEL;
    l.setFont(Globals.createFont(this, "TimesRoman", Font.BOLD+Font.ITALIC, 28));
    l.setForeground(Color.white);
    l.setBackground(new Color(0,128,128));
    ff.vLabels.addElement(l);

    pageBorderStyle=defaultProperties!=null &&
      defaultProperties.get("Designer.Template.Page.BorderStyle")!=null ?
      ((Integer)defaultProperties.get("Designer.Template.Page.BorderStyle")).intValue() :
      0;
    pageBorderColor=defaultProperties!=null &&
      defaultProperties.get("Designer.Template.Page.BorderColor")!=null ?
      (Color)defaultProperties.get("Designer.Template.Page.BorderColor") :
      Color.black;
    ff.setEditing(false);
  }

	public void itemStateChanged(ItemEvent ev)
	{
		// Ignored while updateToolBar or handleDataMenu set selections from code.
		if (bDontFireItem)return; 
		//use the source object to determine what was selected
		Object o = ev.getSource();
		// Combo changes apply only when at least one object is selected.
		if (o instanceof JComboBox && ff.vObjects.size() >= 1)
		{
			// A new family keeps each control's bold, italic and size; rich text and non-text
			// controls are skipped.
			if ((JComboBox)o == jFntFamily)
			{
				for (int iFam = 0; iFam<ff.vObjects.size(); iFam++)
				{
					Object obj = ff.vObjects.elementAt (iFam);
				if (obj instanceof GuiLabel)
				{
					GuiLabel gl = (GuiLabel)obj;
					if ((gl.getType() == GuiLabel.LABEL) ||
						(gl.getType() == GuiLabel.FORMULA) ||
						(gl.getType() == GuiLabel.FIELD) ||
						(gl.getType() == GuiLabel.STOREDPROC))	
					{
						Font fnt = gl.getFont();
						int iFlag = 0;
						if (fnt.isBold())
							iFlag = iFlag | Font.BOLD;
						if (fnt.isItalic())
							iFlag = iFlag | Font.ITALIC;
						gl.setFont (Globals.createFont (this, 
											   (String)((JComboBox)o).getSelectedItem (), 
											   iFlag, fnt.getSize()));
						if (gl.getBackground() == null)
							ff.repaint();
						else 
							ff.showLabel(gl);
					}
				}
				} // done with all labels
				isDirty = true;
			}
			else
			if ((JComboBox)o == jFntSize)
			{
				// A new size keeps each control's family and styles.
				for (int iFam = 0; iFam<ff.vObjects.size(); iFam++)
				{
					Object obj = ff.vObjects.elementAt (iFam);
				if (obj instanceof GuiLabel)
				{
					GuiLabel gl = (GuiLabel)obj;
					if (((gl.getType() == GuiLabel.LABEL) ||
						(gl.getType() == GuiLabel.FORMULA) ||
						(gl.getType() == GuiLabel.FIELD) ||
						(gl.getType() == GuiLabel.STOREDPROC)))
					{
						Font fnt = gl.getFont();
						int iFlag = 0;
						if (fnt.isBold())
							iFlag = iFlag | Font.BOLD;
						if (fnt.isItalic())
							iFlag = iFlag | Font.ITALIC;
						gl.setFont (Globals.createFont (this, 
											  fnt.getName(), 
											  iFlag, 
											  ((Integer)((JComboBox)o).getSelectedItem()).intValue()));
						if (gl.getBackground() == null)
							ff.repaint();
						else 
							ff.showLabel(gl);
					}
				}
				} // for all labels
				isDirty = true;
			}
		} // end if JComboBox
		// Toolbar check items add or remove their bar and re-lay out the panel; they run before
		// the deselection check below because unchecking arrives as DESELECTED.
		if (o instanceof JCheckBoxMenuItem)
		{
			String s = ((JCheckBoxMenuItem)o).getText();
			if (s.equals ("Standard"))
			{
				JMenu mTemp = (JMenu)SwingStaticFuncs.findMenu (erwG.menuBar, "View");
				boolean bChecked = ((JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem (mTemp, "Controls")).getState();
				if (((JCheckBoxMenuItem)o).getState())
					addToolbar(tSBar);
				else removeToolbar(tSBar);
				this.validate();
			}
			if (s.equals ("Format") && tFBar != null)
			{
				if (((JCheckBoxMenuItem)o).getState())
					addToolbar(tFBar);
				else removeToolbar(tFBar);
				this.validate();
			}
			if (s.equals ("Controls"))
			{
				if (((JCheckBoxMenuItem)o).getState())
					addToolbar(tCBar);
				else removeToolbar(tCBar);
				this.validate();
			}
			// The data source items share a ButtonGroup: only the item being selected switches
			// the source, not the one the group deselects.
			if (ev.getStateChange() == ItemEvent.DESELECTED)
				return;

			// Each data-source item except EJB first saves the active source in backupIDS, which a
			// failed Connect restores; then a registered source of that kind becomes active, or a
			// new one is created for JDBC, EJB, metadata and XML.
			if (s.equals (DesignerResources.ERW_SOURCE_JDBC)) 
			{
				Vector dataSources = erwG.getDataSources ();
				backupIDS = erwG.getActiveDataSource ();
				if (dataSources != null)
					for (int i=0; i<dataSources.size(); i++)
					{
						IDataSource itemp = (IDataSource)dataSources.elementAt (i);
						// A registered JDBC source is given the GUI's current prepend-schema and
						// lowercase-quote flags before it becomes active.
						if (itemp instanceof JDBCHandler)
						{
							((JDBCHandler)itemp).setPrependSchema(erwG.bPrependSchema);
							((JDBCHandler)itemp).setLowercaseQuotes(erwG.bLowercaseQuotes);
							try {
								erw.setDataSource (itemp);
							   } catch (Exception e) {}
								erwG.setActiveDataSource (itemp);
								return; 
						}
					}
				IDataSource ids = new JDBCHandler();
				((JDBCHandler)ids).setPrependSchema(erwG.bPrependSchema);
				((JDBCHandler)ids).setLowercaseQuotes(erwG.bLowercaseQuotes);
				try {
					erw.setDataSource (ids);
				   } catch (Exception e) {}
				erwG.addDataSource (ids);
			} // end if jdbc handler
			if (s.equals ("EJB Data Source")) 
			{
				// The EJB handler is loaded by class name at run time; a missing class definition
				// or a failed cast is reported in a diagnostics dialog and other exceptions are
				// printed.
				IDataSource idsEJB = erwG.getRegdEJBHandler ();
				if (idsEJB == null)
				{
					try
					{
						Class cEJBDS = Class.forName ("com.gardalia.erw.datasrcmgrs.ejbdatasrc.EJBDataHandler");
					    Object oEJBDS = cEJBDS.newInstance();
						idsEJB = (IDataSource)oEJBDS;
						erw.setDataSource (idsEJB);
						erwG.addDataSource (idsEJB);
					}
				catch (ClassCastException cce)
				{
					new MsgDiags (ESLStaticFuncs.getFrameHandle(this),
						cce.toString() +
						"\nEnsure that the CLIENT STUBs are present in your classpath."); 
				}
				catch (NoClassDefFoundError err)
				{
					new MsgDiags (ESLStaticFuncs.getFrameHandle(this),
							  	  err.toString() +
									"\nEnsure that you have the J2EE jar in your classpath \nor contact Contoso to check for EJB Support"); 
					}
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
				}
				else erwG.setActiveDataSource (idsEJB); // an EJB DS already exists
			} // end if EJB handler
			if(s.equals (DesignerResources.ERW_SOURCE_ASCII))
			{
				Vector dataSources = erwG.getDataSources ();
				backupIDS = erwG.getActiveDataSource();
				if(dataSources != null)
					for (int i=0; i<dataSources.size(); i++)
					{
						IDataSource idsTemp = (IDataSource)dataSources.elementAt (i);
						if (idsTemp instanceof ASCIIDataHandler)
						{
							try {
								erw.setDataSource (idsTemp);
							} catch (Exception ex) {
								Globals.debugMessageLN("ERWDesigner : Exception while setting DataSource."	);
							}
							erwG.setActiveDataSource(idsTemp);
							return;		
						}
					}
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
					"Error loading Application data source",
					"No ASCII data source is registered",
					ESLMsgBox.EXCLAMATION,
					ESLMsgBox.OK); 
			} // end if ASCII handler
			if (s.equals (DesignerResources.ERW_SOURCE_APP))
			{
				Vector dataSources = erwG.getDataSources();
				backupIDS = erwG.getActiveDataSource();
				if (dataSources != null)
				{
					for (int i = 0; i < dataSources.size(); i++)
					{
						IDataSource itemp = (IDataSource)dataSources.elementAt(i);
						if (itemp instanceof AppDataHandler)
						{
							try  {
								erw.setDataSource(itemp);
							} catch (Exception e) {}
							erwG.setActiveDataSource(itemp);
							return;
						}
					}
				}
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
					"Error loading Application data source",
					"No application data source is registered",
					ESLMsgBox.EXCLAMATION,
					ESLMsgBox.OK);
			} // done with App. data source
			if (s.equals (DesignerResources.ERW_SOURCE_METADATA))
			{
				Vector dataSources = erwG.getDataSources();
				backupIDS = erwG.getActiveDataSource();
				if (dataSources != null)
				{
                    for (int i=0; i<dataSources.size(); i++)
                    {
                        IDataSource itemp = (IDataSource)dataSources.elementAt (i);
                        if (itemp instanceof MetaDataHandler)   
                        {
	                            try  {erw.setDataSource (itemp);
                               } catch (Exception e) {}
                            erwG.setActiveDataSource (itemp);
                            return;
                        }
                    }
				}
				IDataSource ids = new MetaDataHandler();
	            try  {erw.setDataSource (ids);
               	} catch (Exception e) {}
				erwG.addDataSource (ids);
			} // done with Meta Data source
			// handle xml data source
			if (s.equals("XML Data Source"))
			{
				// An XML source is found by its name; a new one is created reflectively only when
				// the GUI already has a data-source list.
				Vector dataSources = erwG.getDataSources();
				backupIDS = erwG.getActiveDataSource();
				if (dataSources != null)
				{
					for (int i=0; i<dataSources.size(); i++)
					{
						IDataSource idsTemp = (IDataSource)dataSources.elementAt(i);
						if (idsTemp.getName().equals ("XML DataSource"))
						{
							try
							{
								erw.setDataSource (idsTemp);
							}
							catch (Exception ex)
							{
								Globals.debugMessageLN ("ERWDesigner : An exception occurred while setting up the XMLDataSource");
							}
							erwG.setActiveDataSource (idsTemp);
							return;			
						}
					}
					// no XML data source registered yet, create one
					IDataSource dh = null;
					try
					{
						Class cDH = Class.forName ("com.gardalia.erw.datasrcmgrs.xmldatasrc.XMLDataHandler");
						dh = (IDataSource)cDH.newInstance();
						erw.setDataSource (dh);
						erwG.addDataSource (dh);
					}
					catch (Exception ex)
					{
						Globals.debugMessageLN("ERWDesigner : Exception while setting DataSource.");
					}	
				}
			}  
		} // end if JCheckBoxMenuItem
		// The Data menu and toolbar are brought in line after every item event that reaches this
		// point.
		handleDataMenu();
	} // end ItemStateChanged


	private ERWToolBar createStandardToolBar()
	{
		// Component order matters, since other methods address buttons by index. Counting one
		// component per control, per addControls entry and per separator: New, Open and Save are 0
		// to 2, Cut, Copy, Paste and Delete 4 to 7, the font combos 9 and 10, Bold, Italic and
		// Underline 12 to 14, the colour buttons 16 and 17, the alignment toggles 19 to 21 and
		// Browse Data 24.
		ERWToolBar tbTemp = new ERWToolBar();
		tbTemp.setFloatable (false);
		
		Toolkit dTk = Toolkit.getDefaultToolkit();
		String[] sFontFamilies = dTk.getFontList();
		jFntFamily = new JComboBox (sFontFamilies);
		jFntFamily.addItemListener (this);
		// Sizes are Integer objects, which itemStateChanged unwraps and updateToolBar selects with
		// new Integer(size).
		Object[] sFontSizes = {new Integer (8),
							   new Integer (9),
							   new Integer (10),
							   new Integer (11),
							   new Integer (12),
							   new Integer (14),
							   new Integer (16),
							   new Integer (18),
							   new Integer (20),
							   new Integer (22),
							   new Integer (24),
							   new Integer (26),
							   new Integer (28),
							   new Integer (36),
							   new Integer (48),
							   new Integer (72)};
		jFntSize = new JComboBox (sFontSizes);
		jFntSize.addItemListener (this);

		String[] sControls = {"FONT_FAMILY", "FONT_SIZE"}; // media independent labels for the controls
		Object[] oControls = {jFntFamily, jFntSize}; // controls
		String[] sTips = {"FONT_FAMILY", "FONT_SIZE"};
		boolean[] bStates = {false, false}; // non-toggle controls
		
		tbTemp.addControl (ERWToolBar.BUTTON, DesignerResources.ERW_TEMPLATE_NEW, "filenew.gif", true, "New Template");
		tbTemp.addControl (ERWToolBar.BUTTON, DesignerResources.ERW_TEMPLATE_OPEN, "fileopen.gif", true, "Open Template");
		tbTemp.addControl (ERWToolBar.BUTTON, DesignerResources.ERW_TEMPLATE_SAVE, "filesave.gif", true, "Save Template");
		tbTemp.addSeparator();
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Cut", "cut.gif", false, "Cut");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Copy to clipboard", "copy.gif", false, "Copy");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Paste", "paste.gif", false, "Paste");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Delete", "delete.gif", false, "Delete");
		tbTemp.addSeparator();
		tbTemp.addControls (sControls, oControls, sTips, bStates);
		tbTemp.addSeparator();
		JToggleButton jtbBold = (JToggleButton)tbTemp.createButton (ERWToolBar.TOGGLEBUTTON, "BOLD", "bold.gif", "Make Selection Bold", false);
		JToggleButton jtbItalic = (JToggleButton)tbTemp.createButton (ERWToolBar.TOGGLEBUTTON, "ITALIC", "italic.gif", "Make Selection Italic", false);
		JToggleButton jtbUnderline = (JToggleButton)tbTemp.createButton (ERWToolBar.TOGGLEBUTTON, "UNDERLINE", "underline.gif", "Underline Selection", false);
		tbTemp.addControl (jtbBold);
		tbTemp.addControl (jtbItalic);
		tbTemp.addControl (jtbUnderline);
		tbTemp.addSeparator();
		tbTemp.addControl (ERWToolBar.BUTTON, "ForeColor", "foreground.gif", false, "Set Foreground Color");
		tbTemp.addControl (ERWToolBar.BUTTON, "BackColor", "background.gif", false, "Set Background Color");
		tbTemp.addSeparator();
		// Left / Center / Right Align
		JToggleButton jtbLeft = (JToggleButton)tbTemp.createButton (ERWToolBar.TOGGLEBUTTON, 
																    "LEFT_ALIGN", 
																    "leftalign.gif",
																    "Left Align Selection",
																    false);
		JToggleButton jtbCenter = (JToggleButton)tbTemp.createButton (ERWToolBar.TOGGLEBUTTON, 
																	  "CENTER_ALIGN", 
																	  "centeralign.gif",
																	  "Center Align Selection",
																	  false);
		JToggleButton jtbRight = (JToggleButton)tbTemp.createButton (ERWToolBar.TOGGLEBUTTON, 
																	  "RIGHT_ALIGN", 
																	  "rightalign.gif",
																	  "Right Align Selection",
																	  false);
		// The ButtonGroup keeps at most one alignment toggle selected at a time.
		ButtonGroup bgAlign = new ButtonGroup();
		bgAlign.add (jtbLeft);
		bgAlign.add (jtbCenter);
		bgAlign.add (jtbRight);
		tbTemp.addControl (jtbLeft);
		tbTemp.addControl (jtbCenter);
		tbTemp.addControl (jtbRight);
		tbTemp.addSeparator();
		tbTemp.addControl (ERWToolBar.BUTTON, "Report Explorer...", "toc.gif", true, "Open Report Explorer");
		tbTemp.addControl (ERWToolBar.BUTTON, DesignerResources.ERW_BROWSE_DATA_CAPS, "customize.gif", true, "Display datasource schema");
		tbTemp.addControl (ERWToolBar.BUTTON, DesignerResources.ERW_TEMPLATE_PROPERTIES, "props.gif", true, "Set Designer Properties");
		tbTemp.addControl (ERWToolBar.BUTTON, "Auto_Format", "autostyle.gif", true, "Auto Format");
		tbTemp.addSeparator();
		tbTemp.addControl (ERWToolBar.BUTTON, "Enterprise Reports Help...", "help.gif", true, "Help for Enterprise Reports");
		tbTemp.addControl (ERWToolBar.BUTTON, DesignerResources.ERW_ABOUT, "about.gif", true, "About this product");
		tbTemp.setImagePath ("com.gardalia.erw.designer.imgfiles");
		return (tbTemp);
	} // End createStandardToolBar

	private ERWToolBar createControlsToolBar()
	{
		// Each insert command goes to the FreeForm, the only listener this bar gets in the
		// constructor.
		ERWToolBar tbTemp = new ERWToolBar();
		tbTemp.setFloatable (false);
		tbTemp.setImagePath ("com.gardalia.erw.designer.imgfiles");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Label", "label.gif", true, "Label");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Rich Text", "richtext.gif", true, "Rich Text Control");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Data Field", "field.gif", true, "Data Field");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Formula", "formula.gif", true, "Formula");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert HyperLink", "hyperlink.gif", true, "Web Link");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Stored Object", "catalog.gif", true, "Stored Procedure");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Image", "image.gif", true, "Image");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Chart/Graph", "chart.gif", true, "Chart/Graph");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Line", "line.gif", true, "Line");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Rectangle", "rectangle.gif", true, "Rectangle");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert AsyncGrid", "asyncgrid.gif", true, "AsyncGrid");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Today's Date", "date.gif", true, "Today's Date");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Record Count", "recordcount.gif", true, "Record Count");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert -Page-", "pagenumber.gif", true, "-Page-");
		tbTemp.addControl (ERWToolBar.BUTTON, "Menu_Insert Page X of Y", "pagexofy.gif", true, "Page X of Y");

		return (tbTemp);
	} // End createControlsToolBar

	public void updateToolBar (GuiLabel gl)
	{
		Font fnt = null;
		int iAlign = 0;
		// noFire and bDontFireItem suppress action and item events while buttons and combos are
		// set from code, so showing a label's font does not apply it again.
		tSBar.noFire = true;
		bDontFireItem = true;

		// A selected label enables Cut, Copy and Delete (components 4, 5 and 7); text controls
		// other than rich text also show their font, style and underline, and all text controls
		// show their alignment.
		if (gl != null)
		{
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (4)).setEnabled (true);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (5)).setEnabled (true);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (7)).setEnabled (true);
			if ((gl.getType() == GuiLabel.LABEL) ||
				(gl.getType() == GuiLabel.FORMULA) ||
				(gl.getType() == GuiLabel.FIELD) ||
				(gl.getType() == GuiLabel.FORMATTED_TEXT) ||
				(gl.getType() == GuiLabel.STOREDPROC) ||
				(gl.getType() == GuiLabel.RUNTIME_PARAMETER_FIELD) ||
				(gl.getType() == GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK))
			{
				if (gl.getType() != GuiLabel.FORMATTED_TEXT)
				{
					jFntFamily.setEnabled (true);
					jFntSize.setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (12)).setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (13)).setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (16)).setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (17)).setEnabled (true);
					fnt = gl.getFont();
					if (gl.getUnderline () != 0)
						((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setSelected (true) ;
					else ((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setSelected (false);
					jFntFamily.setSelectedItem (fnt.getName());
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (12)).setSelected (fnt.isBold());
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (13)).setSelected (fnt.isItalic());
					jFntSize.setSelectedItem (new Integer (fnt.getSize()));
				}
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (19)).setEnabled (true);
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (20)).setEnabled (true);
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (21)).setEnabled (true);
				iAlign = gl.getAlignment ();
				// Bit 1 selects Left and bit 2 Right, anything else Center; the values
				// actionPerformed sets fit this, since 17 has bit 1, 18 has bit 2 and 80 has
				// neither.
				if ((iAlign & 1) == 1 )
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (19)).setSelected (true);
				else if ((iAlign & 2) == 2 )
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (21)).setSelected (true);
				else ((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (20)).setSelected (true);	    }
		  tSBar.noFire = false;
		} 
		else 
		{
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (4)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (5)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (7)).setEnabled (false);
			// With no label the controls display Dialog 11 unstyled and are disabled.
			fnt = Globals.createFont (this, "Dialog", Font.PLAIN, 11);
			iAlign = 1;
			jFntFamily.setSelectedItem ("Dialog");
			jFntSize.setSelectedItem (new Integer (11));
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (12)).setSelected (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (13)).setSelected (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setSelected (false);
			jFntFamily.setEnabled (false);
			jFntSize.setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (12)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (13)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (16)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (17)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (19)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (20)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (21)).setEnabled (false);
			tSBar.noFire = false;
		}
		bDontFireItem = false;
	} // end updateToolBar

	void setToolbarPaste (boolean bState)
	{
		// Enables or disables Paste, component 6, without firing its action.
		tSBar.noFire = true;
		((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(6)).setEnabled (bState); 
		tSBar.noFire = false;
	} // end SetToolbarPaste

	
	private void setupToolbarPanel ()
	{
		// GridLayout with one column stacks the toolbars vertically.
		tbPanel.setLayout (new GridLayout(0, 1));
	} // end setupToolbarPanel

    private void addToolbar(Component toolbar) {
        // The standard bar is always placed above the controls bar by taking the controls bar out
        // and adding it back after it.
        if (toolbar == tSBar) {
            if (bControls) {
                tbPanel.remove(tCBar); //Pull it off and re add it later (there order is important).
            }

            tbPanel.add(toolbar);

            if (bControls) {
                tbPanel.add(tCBar);
            }

            bStandard = true;
        } else {
            // Any other bar, the format bar included, is appended and sets bControls.
            tbPanel.add(toolbar);
            bControls = true;
        }
    }

    private void removeToolbar(Component toolbar) {
        tbPanel.remove(toolbar);

        if (toolbar == tSBar) {
            bStandard = false;
        } else if (toolbar == tCBar) {
            bControls = false;
        }
    }

    void promptForSaving() {
        // Yes saves in the current templateMode; No or closing the dialog quits without saving.
        int msgChoice = JOptionPane.showConfirmDialog(ESLStaticFuncs.getFrameHandle(this), "You have chosen to quit from the application.\n Would you like to save the template before quitting?",
                "Quit Confirmation?", JOptionPane.YES_NO_OPTION);

        if (msgChoice == JOptionPane.YES_OPTION) {
            saveTemplate(templateMode);
        }
    }

    public String getQuote() {
        // A double quote when no source is active; otherwise the source's identifier quote, which
        // requires it to implement IMetaData.
        if (ff.activeIDS == null) {
            return "\"";
        }

        return ((IMetaData) ff.activeIDS).getIdentifierQuote();
    }

    boolean updateWhere(Section sn) {
        // Adds joins between the tables a section uses to its WHERE text and returns true only
        // when the text was set. It does nothing when auto-WHERE is off, for stored-object
        // sections, without a data source, without referenced tables or without detected joins.
        if (!erwG.bAutoWhere || sn.type == Section.STOREDPROC) {
            return false;
        }

        String sWhere = (sn.getWhere() == null ? "" : sn.getWhere().trim());
        String sJ = "";
        if (ff.activeIDS == null) {
            return false;
        }

        Vector vTables = new Vector();

        // Crosstab tables come from the grouping text of its axes; other sections use the fields,
        // formulas and group criteria in their zones. A lookup failure is printed and leaves the
        // list empty.
        if (sn.type == Section.CROSSTAB) {
            //Get the table references from the CT axis/measure elements.
            CTInfo ci = (CTInfo) sn.extendedObject;
            try {
                vTables = getTableReferences(ff.activeIDS, sn, parseStringForCols(ci.getGroupingText(true)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            //Get the table references from the drag and dropped elements in this section.
            try {
                vTables = getTableReferences(ff.activeIDS, sn, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (vTables.isEmpty()) {
            return false;
        }

        // The relations object is pointed at the active source when not yet connected, and
        // smartLink fills it when it has no joins at all.
        if (!erwG.rels.isConnected()) {
            erwG.rels.setDataSource(ff.activeIDS);
        }

        // Use Smartlink to determine relationships between tables.
        if (!erwG.rels.hasAnyJoins()) {
            erwG.rels.smartLink();
        }

        // Detect the joins for the tables referenced in this section.
        Vector vJ = erwG.rels.autoDetectJoins(vTables);
        if (vJ.isEmpty()) {
            return false;
        }

        // Joins already present are kept out: a join is added when either of its two columns is
        // missing from the WHERE. With WHERE 'A.X = 1' and the detected join 'A.ID = B.AID',
        // neither A.ID nor B.AID is found, so the result is the join, ERW_AND, then 'A.X = 1'.
        if (!sWhere.equals("")) {
            //Add only the missing join additions to the current text
            Vector vMissing = new Vector();
            Vector vDJ = parseStringForCols(sWhere);
            for (int i = 0; i < vJ.size(); i++) {					//spin the detected joins.
                Vector vC = parseStringForCols((String) vJ.elementAt(i));	//Should only 2.
                if ((!vDJ.contains(vC.elementAt(0))) || (!vDJ.contains(vC.elementAt(1)))) {
                    vMissing.addElement(vJ.elementAt(i));	//No match or only one of the parts is matching
                }
            }

            for (int i = 0; i < vMissing.size(); i++) {
                sJ += (vMissing.elementAt(i)) + " " + DesignerResources.ERW_AND + " ";
            }

            sJ += (sWhere); //Add the current user's where.
        } else {
            //User has not entered a WHERE, write it.
            sJ = (String) vJ.firstElement();
            // With no WHERE typed, the detected joins are chained with ERW_AND in the order
            // detected.
            for (int i = 1; i < vJ.size(); i++) {
                sJ += (" " + DesignerResources.ERW_AND + " " + vJ.elementAt(i));
            }
        }

        sn.setWhere(sJ);
        return true;
    }

    boolean updateOrder(Section sn) {
        // Update the Order by when a section refresh is done.
        if (!erwG.bAutoOrder || sn.type == Section.STOREDPROC) {
            return false;
        }

        // Columns come from crosstab grouping text or, for other sections, from group header
        // criteria. Existing ORDER BY text keeps its order and missing columns are appended, so
        // 'A.X' with columns A.X and B.Y becomes 'A.X, B.Y'; matching uses the upper-cased names
        // parseStringForCols returns.
        String sOrder = sn.getOrder();
        String sO = "";

        if (sOrder == null) {
            sOrder = "";
        }

        Vector vColumns = new Vector();

        if (sn.type == Section.CROSSTAB) {
            //Get the columns from the CT axis/measure elements.
            CTInfo ci = (CTInfo) sn.extendedObject;
            vColumns = parseStringForCols(ci.getGroupingText(false));
        } else {
            try {
                vColumns = getColumnsForORDERBY(sn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (vColumns.isEmpty()) {
            return false;
        }

        if (!sOrder.trim().equals("")) {
            //A prior ORDER BY statement exists, so go through and add the necessary columns.
            Vector vMissing = new Vector();
            Vector vC = parseStringForCols(sOrder);
            String sSuffix = "";
            for (int i = 0; i < vColumns.size(); i++) {
                if (!vC.contains(vColumns.elementAt(i))) {
                    vMissing.addElement(vColumns.elementAt(i));
                }
            }

            for (int i = 0; i < vMissing.size(); i++) {
                sSuffix += (", " + vMissing.elementAt(i));
            }

            sO = (sOrder + sSuffix);
        } else {
            //User has not entered an ORDER BY rewrite it.
            //Write out the statement.
            sO = (String) vColumns.firstElement();
            for (int i = 1; i < vColumns.size(); i++) {
                sO += (", " + (String) vColumns.elementAt(i));
            }
        }

        sn.setOrder(sO);
        return true;
    }

    public Properties getDesignerDefaultProperties() {
        return defaultProperties;
    }

    public Vector getTableReferences(IDataSource ids, Section sn, Vector vColReferences) throws Exception {
        // Turns column references into distinct table names, spelled as the data source lists them
        // when a match is found. For '"ORDER ITEMS".QTY' and a listed table 'Order Items', the
        // listed name is quoted for comparison, matches ignoring case, and comes back unquoted as
        // 'Order Items'.
        Vector vT = new Vector();

        Vector vC = (vColReferences != null ? vColReferences : getColumnReferences(sn));

        //JIT resolve the table names
        Vector vAllTables = new Vector(1);
        // If the table list cannot be read, each name keeps the upper case of the reference.
        try {
            vAllTables = ids.getTableNames();
        } catch (Exception e) {
        }

        for (int i = 0; i < vC.size(); i++) //spin the colrefs and build up the vector of references.
        {
            String sC = (String) vC.elementAt(i);
            int iDot = sC.indexOf(".");
            // A reference without a dot throws a RuntimeException naming it.
            if (iDot == -1) {
                throw new RuntimeException("\nERWDesigner : A parsing exception occurred.\nUnable to get table references since colref '" + sC + "' did not have a DOT in it");
            }

            String sT = sC.substring(0, iDot).toUpperCase();

            for (int j = 0; j < vAllTables.size(); j++) {
                String sDT = (String) vAllTables.elementAt(j);
                if (sDT.indexOf(" ") >= 0) {
                    sDT = (getQuote() + sDT + getQuote());
                }

                if (sDT.equalsIgnoreCase(sT)) {
                    sT = sDT;
                    break;
                }
            }

            String sTStrip; //Strip it.

            // A name containing a space loses its first and last characters, its quotes.
            if (sT.indexOf(" ") != -1) {
                sTStrip = sT.substring(1, sT.length() - 1);
            } else {
                sTStrip = sT;
            }

            if (!vT.contains(sTStrip)) {
                //Add it to the table references.
                vT.addElement(sTStrip);
            }
        }

        return vT;
    }

    Vector getColumnReferences(Section sn) {
        // Collects the field columns and formulas of every zone in the section, plus group header
        // criteria, into one space-separated string and extracts the dotted references from it.
        Vector vC = new Vector();
        Vector vZ = hp.getLinearZones();
        String s = "";

        for (int iz = 0; iz < vZ.size(); iz++) {
            Zone z = (Zone) vZ.elementAt(iz);
            if (z.getSection() == sn) {
                //We have an interesting zone.
                vC = ff.getLabelsInZone(z);
                for (int c = 0; c < vC.size(); c++) {
                    GuiLabel gl = (GuiLabel) vC.elementAt(c);
                    switch (gl.type) {
                        case GuiLabel.FIELD:
                            if (gl.getColName() != null) {
                                s += (" " + ESLStaticFuncs.fixWithQuotes(gl.getColName()));
                            }
                            break;

                        case GuiLabel.FORMULA:
                            if (gl.getFormula() != null) {
                                s += (" " + gl.getFormula());
                            }
                            break;

                        default:
                            break;
                    }
                }

                //CROSSTAB SUPPORT
                if (z.type == Zone.GROUPHDR) {
                    s += (z.getGroupingCriteria() != null ? (" " + z.getGroupingCriteria()) : "");
                }
            }
        }

        return parseStringForCols(s); //Get the colrefs in the string and return them.
    }

    Vector getColumnsForORDERBY(Section sn) {
        // Only group header criteria count for the sort order; fields and formulas are not
        // included.
        Vector vC = new Vector();
        Vector vZ = hp.getLinearZones();
        String s = "";

        for (int iz = 0; iz < vZ.size(); iz++) {
            Zone z = (Zone) vZ.elementAt(iz);
            if (z.getSection() == sn) {
                //We have an interesting zone.
                //CROSSTAB SUPPORT
                if (z.type == Zone.GROUPHDR) {
                    s += (z.getGroupingCriteria() != null ? (" " + z.getGroupingCriteria()) : "");
                }
            }
        }

        return parseStringForCols(s); //Get the colrefs in the string and return them.
    }

    Vector parseStringForCols(String s) {
        // Returns each distinct table.column reference in the text, upper-cased, found at dots
        // outside single-quoted literals. In "sum(orders.amount) + 3.5 + 'a.b'" only ORDERS.AMOUNT
        // is returned: 3.5 starts with a digit and 'a.b' lies inside quotes.
        Vector vColumns = new Vector();
        String sFixed = s;

        boolean bQuote = false;
        //Go through and search for dots outside of quoted strings.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                bQuote = !bQuote;
            }

            if (c == '.' && !bQuote) {
                /*
                 * Invalid references such as aa.bb.cc or 44.ee are dropped.
                 * A valid reference must not begin with a numeral character and
                 * must only have alphanumeric characters and the underscore (_).
                 */
                //Go backwards and get the quote and double quote escaped
                String sStart = "";
                boolean bAnotherQuote = false;
                // Walks left over letters, digits and underscores, or over a whole quoted run when
                // it meets a closing quote: in '"Order Date".x' the left part is the quoted name,
                // space included.
                for (int j = i - 1; j >= 0; j--) {
                    char cStart = s.charAt(j);
                    if (cStart == '\'' || cStart == '`' || cStart == '"') {
                        bAnotherQuote = !bAnotherQuote;
                        sStart = cStart + sStart;
                        if (!bAnotherQuote) {
                            break;    //Fall out if dual quoted.
                        }
                    } else if (bAnotherQuote || (Character.isLetterOrDigit(cStart) || cStart == '_')) {
                        sStart = cStart + sStart;
                    } else {
                        break;    //Fall out, we have reached a delimiter.
                    }
                }

                //Go forwards and get the quote and double quote escaped
                String sEnd = "";
                // The right part is read the same way; the quote state carries over from the left
                // walk.
                for (int k = i + 1; k < s.length(); k++) {
                    char cEnd = s.charAt(k);
                    if (cEnd == '\'' || cEnd == '`' || cEnd == '"') {
                        bAnotherQuote = !bAnotherQuote;
                        sEnd = sEnd + cEnd;
                        if (!bAnotherQuote) {
                            break;    //Fall out if dual quoted.
                        }
                    } else if (bAnotherQuote || Character.isLetterOrDigit(cEnd) || cEnd == '_') {
                        sEnd = sEnd + cEnd;
                    } else {
                        break;    //Fall out, we have reached a delimiter.
                    }
                }

                if (sStart.length() > 0 && sEnd.length() > 0) {
                    // Both parts must be non-empty and not start with a digit; quoted parts start
                    // with their quote character and therefore pass.
                    if (!Character.isDigit(sStart.charAt(0)) && !Character.isDigit(sEnd.charAt(0))) {
                        String sCol = (sStart + "." + sEnd).toUpperCase();

                        if (!vColumns.contains(sCol)) {
                            vColumns.addElement(sCol);
                        }
                    }
                }
            }
        }

        return vColumns;
    }

    public void loadOutputProperties() throws Exception {
        // Copies the browser, PDF viewer and mail settings held in Globals into the FreeForm and
        // restores each subsystem's debug flag.
        ff.setDefaultBrowser(Globals.getDefaultBrowser());
        ff.setPDFViewerPath(Globals.getPDFViewerPath());
        ff.setMailApplicationPath(Globals.getMailApplicationPath());
        ff.mailServer = Globals.getMailServer();

        setDebugGeneral(Globals.getDebugGeneral());
        setDebugADS(Globals.getDebugADS());
        setDebugJDBCDS(Globals.getDebugJDBCDS());
        setDebugEngine(Globals.getDebugEngine());
        setDebugGUI(Globals.getDebugGUI());
    }


    public void loadDesignerDefaults(){
        // Builds defaultProperties from the designer settings and applies each setting to this
        // designer, the GUI and erwG.prv; a missing key gets its fallback, which is stored too.
        // Needs erwG to be set.
        this.defaultProperties = new Properties();
        String sFileORUrl = Globals.getPathForDesignerSettings();
        Properties designerDefaults = new Properties();
        String key, whereValue = null, orderByValue = null ;
        InputStream is = null;
	    Globals.debugMessage("Loading Designer settings ... ");	
        try{
            // The settings are looked for as a class resource, then as a system resource without
            // the leading slash, then as a URL or file path; if all fail a warning is logged and
            // every key takes its fallback.
            if(sFileORUrl == null)
                sFileORUrl = "/ERWDesigner.properties";	
            Class cls = Globals.class;
            is = cls.getResourceAsStream(sFileORUrl);
            if(sFileORUrl.startsWith("/"))
                sFileORUrl = sFileORUrl.substring(1);
            if(is == null)
                is = ClassLoader.getSystemResourceAsStream(sFileORUrl);
            if(is == null) {
                if(ESLStaticFuncs.isURL(sFileORUrl)) {
                    URL url = new URL(sFileORUrl);
                    URLConnection uc = url.openConnection();
                    is = uc.getInputStream();
                }
                else
                    is = new FileInputStream(sFileORUrl);
            }                
            designerDefaults.load(is);
        }catch(Exception exc){
            Globals.debugMessageLN("\nWARNING : Unable to load " + sFileORUrl);
        }
        // Auto-WHERE and auto-ORDER BY are applied together only when both keys exist; with only
        // the WHERE key present, setAutoQuery is not called and only WHERE is stored.
        if ( (whereValue = designerDefaults.getProperty("Designer.Query.Autogenerate.WHERE")) != null ) {
            if ( (orderByValue = designerDefaults.getProperty("Designer.Query.Autogenerate.ORDERBY")) != null )
            {
                erwG.setAutoQuery(new Boolean(whereValue), new Boolean(orderByValue));
                setDefaultProperty("Designer.Query.Autogenerate.ORDERBY", orderByValue);
            }
            setDefaultProperty("Designer.Query.Autogenerate.WHERE", whereValue);
        }
        else 
        {
            erwG.setAutoQuery(false, false);
            setDefaultProperty("Designer.Query.Autogenerate.ORDERBY", new Boolean(false).toString() );
            setDefaultProperty("Designer.Query.Autogenerate.WHERE", new Boolean(false).toString() );
        }
        if ( (key = designerDefaults.getProperty("Designer.Query.PrependSchema.FROM")) != null )
        {
            erwG.setDefaultPrependSchema(new Boolean(key));
            setDefaultProperty("Designer.Query.PrependSchema.FROM", key );
        }
        else 
        {
            erwG.setDefaultPrependSchema(false);
            setDefaultProperty("Designer.Query.PrependSchema.FROM", new Boolean(false).toString());
        }
        if ( (key = designerDefaults.getProperty("Designer.Query.LowercaseQuotes.Surround")) != null )
        {
            erwG.setDefaultLowercaseQuotes(new Boolean(key));
            setDefaultProperty("Designer.Query.LowercaseQuotes.Surround", key );
        }
        else 
        {
            erwG.setDefaultLowercaseQuotes(false);
            setDefaultProperty("Designer.Query.LowercaseQuotes.Surround", new Boolean(false).toString());
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.SaveDataSource")) != null )
        {
            bSaveDS = new Boolean(key).booleanValue();
            setDefaultProperty("Designer.Template.SaveDataSource", key );
        }
        else 
        {
            bSaveDS = false;
            setDefaultProperty("Designer.Template.SaveDataSource", new Boolean(false).toString());
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.AddLabelsToFields")) != null )
        {
            erwG.setDefaultAttachLabel(new Boolean(key));
            setDefaultProperty("Designer.Template.AddLabelsToFields", key );
        }
        else 
        {
            erwG.setDefaultAttachLabel(false);
            setDefaultProperty("Designer.Template.AddLabelsToFields", new Boolean(false).toString());
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.SnapToGrid")) != null )
        {
            erwG.setDefaultGridSnap(new Boolean(key));
            setDefaultProperty("Designer.Template.SnapToGrid", key );
        }
        else 
        {
            erwG.setDefaultGridSnap(false);
            setDefaultProperty("Designer.Template.SnapToGrid", new Boolean(false).toString());
        }
            
        if ( (key = designerDefaults.getProperty("Designer.Template.ShowGrid")) != null )
        {
            erwG.setDefaultShowGrid(new Boolean(key));
            setDefaultProperty("Designer.Template.ShowGrid", key );
        }
        else 
        {
            erwG.setDefaultShowGrid(false);
            setDefaultProperty("Designer.Template.ShowGrid", new Boolean(false).toString());
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.NewEmpty")) != null )
        {
            erwG.setDefaultNewTemplate(new Boolean(key));
            setDefaultProperty("Designer.Template.NewEmpty", key );
        }
        else 
        {
            erwG.setDefaultNewTemplate(false);
            setDefaultProperty("Designer.Template.NewEmpty", new Boolean(false).toString());
        }
        // The look-and-feel is applied at once through setLookAndFeel, which matches display names
        // exactly.
        if ( (key = designerDefaults.getProperty("Designer.LookAndFeel")) != null )
        {
            this.setLookAndFeel(key);
            setDefaultProperty("Designer.LookAndFeel", key );
        }
        else 
        {
            this.setLookAndFeel("WINDOWS");
            setDefaultProperty("Designer.LookAndFeel", "WINDOWS" );
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.MultipleSelection.ArrangeHorzSpacing")) != null )
        {
            try
            {
                erwG.setDefaultHorzGap(Integer.parseInt(key));
                setDefaultProperty("Designer.Template.MultipleSelection.ArrangeHorzSpacing", key );
            }
            catch (Exception exc){}
        }
        else 
        {
            try
            {
                erwG.setDefaultHorzGap(Integer.parseInt("10"));
                setDefaultProperty("Designer.Template.MultipleSelection.ArrangeHorzSpacing", "10" );
            }
            catch (Exception exc){}
        }
        
        // The division count sets the grid step right away; a value that does not parse is printed
        // and leaves unitsPerInch and the grid unchanged.
        if ( (key = designerDefaults.getProperty("Designer.Template.DivisionsPerInch")) != null )
        {
            try
            {
                unitsPerInch=Integer.parseInt(key);
                setDefaultProperty("Designer.Template.DivisionsPerInch", key );
                granularity = getGranularity(unitsPerInch);		
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            try
            {
                unitsPerInch=Integer.parseInt("19");
                setDefaultProperty("Designer.Template.DivisionsPerInch", "19");
                granularity = getGranularity(unitsPerInch);
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.UNITS")) != null)
        {
            setDefaultProperty("Designer.Template.UNITS",key);
        }
        else
        {
            setDefaultProperty("Designer.Template.UNITS","INCHES");
        }
        // The encoding name is looked up as a static int field of ESLConstants and becomes
        // templateMode; without the key mode 1 is used and stored as ASCII, the name
        // saveDesignerDefaults writes for mode 1.
        if ( (key = designerDefaults.getProperty("Designer.Template.Designer.Template.Encoding")) != null )
        {
            try
            {
                int mode = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField(key).getInt(this);
                this.templateMode = mode;
                erwG.setDefaultTemplateEncoding(mode);
                setDefaultProperty("Designer.Template.Designer.Template.Encoding", key );
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            try
            {
                int mode = 1;
                this.templateMode = mode;
                erwG.setDefaultTemplateEncoding(mode);
                setDefaultProperty("Designer.Template.Designer.Template.Encoding", "ASCII");
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.ImageRelativePath")) != null )
        {
            erwG.setDefaultImageRelativePath(new Boolean(key));
            setDefaultProperty("Designer.Template.ImageRelativePath", key );
        }
        else 
        {
            erwG.setDefaultImageRelativePath(false);
            setDefaultProperty("Designer.Template.ImageRelativePath", new Boolean(false).toString());
        }
        // The TOC settings are applied only when erwG.prv exists; without it the stored fallbacks
        // are false for ViewTOC and white for BackgroundTOC.
        if ((erwG.prv != null) && ((key = designerDefaults.getProperty("Designer.Template.ViewTOC")) != null) )
        {
            setDefaultProperty("Designer.Template.ViewTOC", key );
            if(new Boolean(key).booleanValue())
                erwG.prv.showTOC();
            else
                erwG.prv.hideTOC();
        }
        else 
        {
            setDefaultProperty("Designer.Template.ViewTOC", new Boolean(false).toString());
            if ( erwG.prv != null )
                erwG.prv.hideTOC();
        }
        if ((erwG.prv != null) && ((key = designerDefaults.getProperty("Designer.Template.BackgroundTOC")) != null) )
        {
            Color clr = null;
            // Colours are a java.awt.Color field name such as 'white', or three numbers read with
            // Integer.decode, so '255,255,255' and '0xFF,0xFF,0xFF' are the same; 'NULL' leaves
            // the background as it is and stores nothing.
            if(!key.equalsIgnoreCase("NULL"))
            {
                setDefaultProperty("Designer.Template.BackgroundTOC", key);
                try
                {
                    clr = (Color) Class.forName("java.awt.Color").getField(key.trim()).get(this);
                }
                catch (Exception exc)
                {
                    StringTokenizer stz = new StringTokenizer(key,",");
                    clr = new Color(Integer.decode(stz.nextToken().trim()).intValue(),
                                    Integer.decode(stz.nextToken().trim()).intValue(),
                                    Integer.decode(stz.nextToken().trim()).intValue());
                }
                erwG.prv.setBackgroundTOC(clr);
            }
        }
        else 
        {
            key = "255,255,255";
            setDefaultProperty("Designer.Template.BackgroundTOC", key);
            StringTokenizer stz = new StringTokenizer(key,",");
            Color clr = new Color(Integer.decode(stz.nextToken().trim()).intValue(),
                                  Integer.decode(stz.nextToken().trim()).intValue(),
                                  Integer.decode(stz.nextToken().trim()).intValue());
            if ( erwG.prv != null )
                erwG.prv.setBackgroundTOC(clr);
        }
        
        // Control defaults are stored as GuiLabel objects built by getDefaultCntrlValue, or by the
        // fallback blocks with the default font, no background, black text and border, border
        // style 0 and the default size.
        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.LABEL")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Label",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.LABEL", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Label");
            gl.setType(GuiLabel.LABEL);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.LABEL", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.FIELD")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Field",key);
            FreeForm.fField = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.FIELD", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Field");
            gl.setType(GuiLabel.FIELD);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.FIELD", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.FORMULA")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Formula",key);
            FreeForm.fField = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.FORMULA", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Formula");
            gl.setType(GuiLabel.FORMULA);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.FORMULA", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.STOREDPROC")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Stored Object",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.STOREDPROC", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Stored Object");
            gl.setType(GuiLabel.STOREDPROC);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.STOREDPROC", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.IMAGE")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Image",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.IMAGE", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Image");
            gl.setType(GuiLabel.IMAGE);

            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.IMAGE", gl);
            FreeForm.fField = gl.getFont();
        }
    
        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Runtime Parameter Field",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Runtime Parameter Field");
            gl.setType(GuiLabel.RUNTIME_PARAMETER_FIELD);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.PAGE_COUNT")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Page Count",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.PAGE_COUNT", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Page Count");
            gl.setType(GuiLabel.PAGE_COUNT);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.PAGE_COUNT", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.FORMATTED_TEXT")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Rich Text",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.FORMATTED_TEXT", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Rich Text");
            gl.setType(GuiLabel.FORMATTED_TEXT);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.FORMATTED_TEXT", gl);
            FreeForm.fField = gl.getFont();
        }
        
        // Lines are read as 'colour,border style', the style being an ESLConstants field name:
        // 'black,L_NONE' gives a black border with style L_NONE. A parse failure keeps whatever
        // was set before it.
        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.LINE")) != null )
        {
            GuiLabel guiLabel = new GuiLabel("Line");
            StringTokenizer stz = new StringTokenizer(key,",");						
            try
            {
                String str = stz.nextToken().trim();
                Color clr = null;
                if(!str.equalsIgnoreCase("NULL"))
                {
                    try
                    {
                        clr = (Color) Class.forName("java.awt.Color").getField(str).get(this);
                    }
                    catch (Exception exc)
                    {
                        clr = new Color(Integer.decode(str).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue());
                    }
                }
                guiLabel.setBorderColor(clr);
    
                int bStyle = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField(stz.nextToken().trim()).getInt(this);
                guiLabel.setBorderStyle(bStyle);
            }
            catch (Exception exc){}
            setDefaultProperty("Designer.Template.Attrs.LINE", guiLabel);
        }
        else
        {
            GuiLabel gl = new GuiLabel("Line");
            gl.setType(GuiLabel.LINE);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(3);

            setDefaultProperty("Designer.Template.Attrs.LINE", gl);
            FreeForm.fField = gl.getFont();
        }

        // Rectangles take 'border colour, border style, fill colour, width, height' with sizes in
        // inches multiplied by ppi: 'NULL,L_NONE,white,2.0,1.0' gives no border colour, a white
        // fill and 192 by 96 px at 96 dpi; a bad size falls back to the default size.
        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.RECTANGLE")) != null )
        {
            GuiLabel guiLabel = new GuiLabel("Rectangle");
            StringTokenizer stz = new StringTokenizer(key,",");						
            try
            {
                String str = stz.nextToken().trim();
                Color clr = null;
                if(!str.equalsIgnoreCase("NULL"))
                {
                    try
                    {
                        clr = (Color) Class.forName("java.awt.Color").getField(str).get(this);
                    }
                    catch (Exception exc)
                    {
                        clr = new Color(Integer.decode(str).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue());
                    }
                }
                guiLabel.setBorderColor(clr);
    
                int bStyle = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField(stz.nextToken().trim()).getInt(this);
                guiLabel.setBorderStyle(bStyle);
                
                str = stz.nextToken().trim();
                clr = null;
                if(!str.equalsIgnoreCase("NULL"))
                {
                    try
                    {
                        clr = (Color) Class.forName("java.awt.Color").getField(str).get(this);
                    }
                    catch (Exception exc)
                    {
                        clr = new Color(Integer.decode(str).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue());
                    }
                }
                guiLabel.setBackground(clr);	
                try
                {
                    double d = Double.valueOf(stz.nextToken().trim()).doubleValue();
                    guiLabel.setWidth((int)(d*getPPI()));
                    d = Double.valueOf(stz.nextToken().trim()).doubleValue();
                    guiLabel.setHeight((int)(d*getPPI()));
                }
                catch(Exception ex)
                {
                    guiLabel.setDefaultSize();
                }
            }
            catch (Exception exc){exc.printStackTrace();}
            setDefaultProperty("Designer.Template.Attrs.RECTANGLE", guiLabel);
        }
        else
        {
            GuiLabel gl = new GuiLabel("Rectangle");
            gl.setType(GuiLabel.RECTANGLE);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(3);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.RECTANGLE", gl);
            FreeForm.fField = gl.getFont();
        }
            
        if ( (key = designerDefaults.getProperty("Designer.Template.Author")) != null )
        {
            setDefaultProperty("Designer.Template.Author", key);
        }
        else 
        {
            setDefaultProperty("Designer.Template.Author", "Enterprise Reports" + Globals.getVersion());
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.Title")) != null )
        {
            setDefaultProperty("Designer.Template.Title", key);
        }
        else 
        {
            setDefaultProperty("Designer.Template.Title", "");
        }
                
        if ( (key = designerDefaults.getProperty("Designer.Template.Comments")) != null )
        {
            setDefaultProperty("Designer.Template.Comments", key);
        }
        else 
        {
            setDefaultProperty("Designer.Template.Comments", "");
        }
                
        // The page border style is an ESLConstants field name, L_NONE by default, and is stored as
        // an Integer.
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.BorderStyle")) != null )
        {
            try
            {
                int bStyle = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField(key.trim()).getInt(this);
                pageBorderStyle = bStyle;
                setDefaultProperty("Designer.Template.Page.BorderStyle", new Integer(bStyle));
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            try
            {
                int bStyle = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField("L_NONE").getInt(this);
                pageBorderStyle = bStyle;
                setDefaultProperty("Designer.Template.Page.BorderStyle", new Integer(bStyle));
            }
            catch (Exception exc){exc.printStackTrace();}
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Page.BorderColor")) != null )
        {
            Color clr = null;
            // 'NULL' leaves pageBorderColor null and, since setDefaultProperty ignores null
            // values, no entry is stored.
            if(!key.equalsIgnoreCase("NULL"))
            {

                try
                {
                    clr = (Color) Class.forName("java.awt.Color").getField(key.trim()).get(this);
                }
                catch (Exception exc)
                {
                    StringTokenizer stz = new StringTokenizer(key,",");
                    clr = new Color(Integer.decode(stz.nextToken().trim()).intValue(),
                                    Integer.decode(stz.nextToken().trim()).intValue(),
                                    Integer.decode(stz.nextToken().trim()).intValue());
                }
            }
            pageBorderColor = clr;
            setDefaultProperty("Designer.Template.Page.BorderColor", clr);
        }
        else 
        {
            pageBorderColor = Color.black;
            setDefaultProperty("Designer.Template.Page.BorderColor", Color.black );
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Page.Width")) != null )
        {
            try
            {
                pageWidth = Double.valueOf(key.trim()).doubleValue();
                setDefaultProperty("Designer.Template.Page.Width", Double.valueOf(key.trim()));
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            pageWidth = 8.5;
            setDefaultProperty("Designer.Template.Page.Width", new Double(8.5));
        }
                
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.Height")) != null )
        {
            try
            {
                pageHeight = Double.valueOf(key.trim()).doubleValue();
                setDefaultProperty("Designer.Template.Page.Height", Double.valueOf(key.trim()));
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            pageHeight = 11;
            setDefaultProperty("Designer.Template.Page.Height", new Double(11));
        }

        // Margins are four comma-separated numbers in inches, in the order of the Bounds
        // constructor; a parse failure is printed, keeps the previous margins and stores nothing.
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.Margins")) != null ) 
        {
            StringTokenizer stz = new StringTokenizer(key,",");											
            try
            {
                Bounds b = new Bounds(Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue());
                pageMargins = b;
                setDefaultProperty("Designer.Template.Page.Margins", b);
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else
        {
            Bounds b = new Bounds(0.50,	0.50, 0.50,	0.50);
            pageMargins = b;
            setDefaultProperty("Designer.Template.Page.Margins", b);
        }

        if( (key = designerDefaults.getProperty("Working_Directory")) != null )
        {
            setDefaultProperty("Working_Directory", key );
        }
        else {
            setDefaultProperty("Working_Directory", "./" );
        }
            
        if ( (key = designerDefaults.getProperty("Output_Directory")) != null )
        {
            setDefaultProperty("Output_Directory", key );
            if ( erwG.prv != null )
                erwG.prv.setOutputDirectory(key);
        }
        else 
        {
            setDefaultProperty( "Output_Directory", "" );
            if ( erwG.prv != null )
                erwG.prv.setOutputDirectory("");
        }
            
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.LandscapeMode")) != null )
        {
            bLandscape = new Boolean(key).booleanValue();
            setDefaultProperty("Designer.Template.Page.LandscapeMode", new Boolean(key));
        }
        else 
        {
            bLandscape = false;
            setDefaultProperty("Designer.Template.Page.LandscapeMode", new Boolean(false));
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.BGImageStyle")) != null )
        {
            bgImageStyle = key;
            setDefaultProperty("Designer.Template.BGImageStyle", key);
        }
        else 
        {
            bgImageStyle = "";
            setDefaultProperty( "Designer.Template.BGImageStyle", "" );			
        }
                
        if ( (key = designerDefaults.getProperty("Designer.Template.BGImageURL")) != null )
        {
            bgImageURL = key;
            setDefaultProperty("Designer.Template.BGImageURL", key);
        }
        else 
        {
            bgImageURL = "";
            setDefaultProperty("Designer.Template.BGImageURL", "");			
        }
                
        if ( (key = designerDefaults.getProperty("Designer.Template.BGImageLocation")) != null )
        {
            StringTokenizer stz = new StringTokenizer(key,",");											
            try
            {
                Bounds b = new Bounds(Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue());
                bgImageLocation = b;
                setDefaultProperty( "Designer.Template.BGImageLocation", b );
            }
            catch (Exception exc){}
        }
        else 
        {
            Bounds b = new Bounds(0.0, 0.0, 0.0, 0.0);
            bgImageLocation = b;
            setDefaultProperty( "Designer.Template.BGImageLocation", b );
        }

        try
        {
            is.close();
        }
        catch (Exception ex){ex.printStackTrace();}
        Globals.debugMessageLN("DONE");
	}

	public void saveOutputProperties() {
		// Writes the browser, viewer and mail settings and the five debug flags to the output
		// settings file; a write failure closes the stream, logs an error and returns.
		Properties outputDefaults = new Properties();
		outputDefaults.put("BROWSER_PATH", ff.getDefaultBrowser());
		outputDefaults.put("PDF_VIEWER_PATH", ff.getPDFViewerPath());
		outputDefaults.put("MAIL_APPLICATION_PATH", ff.getMailApplicationPath());
		outputDefaults.put("MAIL_SMTPSERVER", ff.mailServer);

		// for debugging
		outputDefaults.put("Debugging.General", String.valueOf(getGeneralDebug()));
		outputDefaults.put("Debugging.AppDataSource", String.valueOf(getADSDebug()));
		outputDefaults.put("Debugging.JDBCDataSource", String
				.valueOf(getJDBCDSDebug()));
		outputDefaults.put("Debugging.Engine", String.valueOf(getEngineDebug()));
		outputDefaults.put("Debugging.GUI", String.valueOf(getGUIDebug()));
		FileOutputStream fos = null;
		Globals.debugMessage("ERWDesigner : Saving Output settings ... ");
		try {
			fos = new FileOutputStream(Globals.getPathForOutputSettings());
			outputDefaults.store(fos, "Output SETTINGS");
			fos.close();
		} catch (Exception exc) {
			try { if (fos != null) fos.close(); } catch (Exception e) {}
			Globals.debugMessageLN("\nERROR : Unable to write to "
					+ Globals.getPathForOutputSettings());
			return;
		}
		Globals.debugMessageLN("DONE");
	}

	public void saveDesignerDefaults() {
		// Writes current designer state and the stored defaults in the text forms
		// loadDesignerDefaults reads: booleans and numbers as strings, colours as 'r,g,b' or NULL,
		// border styles and alignments as names from the TmplMgr, and controls through
		// cntrlToString.
		Properties defPropToBeSaved = new Properties();
		defPropToBeSaved.put("Designer.Query.Autogenerate.WHERE", String
				.valueOf(erwG.bAutoWhere));
		defPropToBeSaved.put("Designer.Query.Autogenerate.ORDERBY", String
				.valueOf(erwG.bAutoOrder));
		defPropToBeSaved.put("Designer.Query.PrependSchema.FROM", String
				.valueOf(erwG.bPrependSchema));
		defPropToBeSaved.put("Designer.Query.LowercaseQuotes.Surround", String
				.valueOf(erwG.bLowercaseQuotes));
		defPropToBeSaved.put("Designer.Template.SaveDataSource", String
				.valueOf(this.bSaveDS));
		defPropToBeSaved.put("Designer.Template.AddLabelsToFields", String
				.valueOf(ff.isLabelAdded));
		defPropToBeSaved.put("Designer.Template.SnapToGrid", String
				.valueOf(ff.isSnapped));
		defPropToBeSaved.put("Designer.Template.ShowGrid", String
				.valueOf(ff.bGridDots));
		defPropToBeSaved.put("Designer.Template.NewEmpty", String
				.valueOf(this.isNewEmpty));
		defPropToBeSaved.put("Designer.LookAndFeel",
				(String) defaultProperties.get("Designer.LookAndFeel"));
		defPropToBeSaved.put(
				"Designer.Template.MultipleSelection.ArrangeHorzSpacing",
				String.valueOf(this.arrangeHorGap));
		defPropToBeSaved.put("Designer.Template.DivisionsPerInch", String
				.valueOf(unitsPerInch));
		defPropToBeSaved.put("Designer.Template.ImageRelativePath", String
				.valueOf(this.makeImagePathRelative));
		defPropToBeSaved.put("Designer.Template.ViewTOC", String.valueOf(erwG.prv
				.hasTOC()));
		defPropToBeSaved.put("Designer.Template.UNITS",
				(String) defaultProperties.get("Designer.Template.UNITS"));
		Color bg = erwG.prv.getBackgroundTOC();
		defPropToBeSaved.put("Designer.Template.BackgroundTOC", String
				.valueOf(new StringBuffer(String.valueOf(bg.getRed())).append(
						",").append(bg.getGreen()).append(",").append(
						bg.getBlue())));

		// templateMode 1 is saved as ASCII and any other mode as UTF8.
		if (templateMode == 1)
			defPropToBeSaved
					.put("Designer.Template.Designer.Template.Encoding", "ASCII");
		else
			defPropToBeSaved
					.put("Designer.Template.Designer.Template.Encoding", "UTF8");

		// defaults for control attributes
		defPropToBeSaved.put("Designer.Template.Attrs.LABEL", cntrlToString(
				(GuiLabel) defaultProperties.get("Designer.Template.Attrs.LABEL")));
		defPropToBeSaved.put("Designer.Template.Attrs.FIELD", cntrlToString(
				(GuiLabel) defaultProperties.get("Designer.Template.Attrs.FIELD")));
		defPropToBeSaved.put("Designer.Template.Attrs.FORMULA", cntrlToString(
				(GuiLabel) defaultProperties
						.get("Designer.Template.Attrs.FORMULA")));
		defPropToBeSaved
				.put("Designer.Template.Attrs.STOREDPROC", cntrlToString(
						(GuiLabel) defaultProperties
								.get("Designer.Template.Attrs.STOREDPROC")));
		defPropToBeSaved.put("Designer.Template.Attrs.IMAGE", cntrlToString(
				(GuiLabel) defaultProperties.get("Designer.Template.Attrs.IMAGE")));
		defPropToBeSaved.put("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD",
				cntrlToString((GuiLabel) defaultProperties
						.get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")));
		defPropToBeSaved.put("Designer.Template.Attrs.PAGE_COUNT", cntrlToString(
				(GuiLabel) defaultProperties
						.get("Designer.Template.Attrs.PAGE_COUNT")));
		defPropToBeSaved.put("Designer.Template.Attrs.FORMATTED_TEXT",
				cntrlToString((GuiLabel) defaultProperties
						.get("Designer.Template.Attrs.FORMATTED_TEXT")));
		defPropToBeSaved.put("Working_Directory", defaultProperties
				.get("Working_Directory"));
		defPropToBeSaved.put("Output_Directory", defaultProperties
				.get("Output_Directory"));
		// defaults for border and the page attributes
		GuiLabel gl = (GuiLabel) defaultProperties
				.get("Designer.Template.Attrs.LINE");

		Color clr = gl.getBorderColor();
		String s = null;
		if (clr == null)
			s = "NULL";
		else
			s = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		// A line default becomes 'r,g,b,STYLE' or 'NULL,STYLE', the shape the line parser in
		// loadDesignerDefaults expects.
		s = s.concat(",".concat(String.valueOf(erw.getTmplMgr()
				.getBorderStyleString(gl.getBorderStyle()))));
		defPropToBeSaved.put("Designer.Template.Attrs.LINE", s);
		// for RECTANGLE
		gl = (GuiLabel) defaultProperties.get("Designer.Template.Attrs.RECTANGLE");
		clr = gl.getBorderColor();

		if (clr == null)
			s = "NULL";
		else
			s = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		// A rectangle becomes border colour, style and fill colour, followed by width and height
		// after ', ' separators.
		s = s.concat(String.valueOf(new StringBuffer(",").append(
				erw.getTmplMgr().getBorderStyleString(gl.getBorderStyle()))
				.append(",")));
		clr = gl.getBackground();
		String st = null;
		if (clr == null)
			st = "NULL";
		else
			st = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		s = s.concat(st);
		Bounds bt = gl.getBounds();
		s = s.concat(String.valueOf(new StringBuffer(", ").append(
				String.valueOf(bt.width)).append(", ").append(
				String.valueOf(bt.height))));
		defPropToBeSaved.put("Designer.Template.Attrs.RECTANGLE", s);

		defPropToBeSaved.put("Designer.Template.Author", defaultProperties
				.get("Designer.Template.Author"));
		defPropToBeSaved.put("Designer.Template.Title", defaultProperties
				.get("Designer.Template.Title"));
		defPropToBeSaved.put("Designer.Template.Comments", defaultProperties
				.get("Designer.Template.Comments"));

		s = erw.getTmplMgr().getBorderStyleString(
				((Integer) defaultProperties
						.get("Designer.Template.Page.BorderStyle")).intValue());
		defPropToBeSaved.put("Designer.Template.Page.BorderStyle", s);
		clr = (Color) defaultProperties
				.get("Designer.Template.Page.BorderColor");

		if (clr == null)
			s = "NULL";
		else
			s = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		defPropToBeSaved.put("Designer.Template.Page.BorderColor", s);
		s = String.valueOf(
				(Double) defaultProperties.get("Designer.Template.Page.Width"))
				.concat("");
		defPropToBeSaved.put("Designer.Template.Page.Width", s);
		s = String
				.valueOf(
						(Double) defaultProperties
								.get("Designer.Template.Page.Height"))
				.concat("");
		defPropToBeSaved.put("Designer.Template.Page.Height", s);
		Bounds b = (Bounds) defaultProperties
				.get("Designer.Template.Page.Margins");
		// Margins and background location are written as 'x,y,width,height'.
		s = String.valueOf(new StringBuffer(String.valueOf(b.x)).append(",")
				.append(b.y).append(",").append(b.width).append(",").append(
						b.height));
		defPropToBeSaved.put("Designer.Template.Page.Margins", s);
		s = ((Boolean) defaultProperties
				.get("Designer.Template.Page.LandscapeMode")).toString();
		defPropToBeSaved.put("Designer.Template.Page.LandscapeMode", s);
		defPropToBeSaved.put("Designer.Template.BGImageStyle", defaultProperties
				.get("Designer.Template.BGImageStyle"));
		defPropToBeSaved.put("Designer.Template.BGImageURL", defaultProperties
				.get("Designer.Template.BGImageURL"));
		b = (Bounds) defaultProperties.get("Designer.Template.BGImageLocation");
		s = String.valueOf(new StringBuffer(String.valueOf(b.x)).append(",")
				.append(b.y).append(",").append(b.width).append(",").append(
						b.height));
		defPropToBeSaved.put("Designer.Template.BGImageLocation", s);

		FileOutputStream fos = null;
		Globals.debugMessage("ERWDesigner : Saving Designer settings ... ");
		try {
			String t = "Control : Font f, Color fg, Color bg,int alignment, int underline,\n boolean strikethru,boolean wrap, int borderStyle, Color borderColor";
			fos = new FileOutputStream(Globals.getPathForDesignerSettings());
			defPropToBeSaved.store(fos, "DESIGNER SETTINGS");
			fos.close();
		} catch (Exception exc) {
			Globals.debugMessageLN("\nERROR : Unable to write to "
					+ Globals.getPathForDesignerSettings());
			return;
		}
		Globals.debugMessageLN("DONE");
	}

	private GuiLabel getDefaultCntrlValue(String cntrlName, String token) {
		// Parses one control default. Images read 'border style, border colour, width, height';
		// other controls read 'font name, style, size, foreground, background, alignment,
		// underline, strike-through, wrap, border style, border colour, width, height'. A named
		// colour uses one token and a numeric colour three, so later positions shift with it.
		GuiLabel guiLabel = new GuiLabel(cntrlName);
		StringTokenizer stz = new StringTokenizer(token, ",");
		if (cntrlName.equals("Image")) {
			String str = null;
			Color clr = null;
			try {
				int bStyle = Class.forName(
						"com.gardalia.erw.engine.lib.ESLConstants")
						.getField(stz.nextToken().trim()).getInt(this);
				guiLabel.setBorderStyle(bStyle);
				str = stz.nextToken().trim();
				clr = null;
				if (!str.equalsIgnoreCase("NULL")) {
					try {
						clr = (Color) Class.forName("java.awt.Color").getField(
								str).get(this);
					} catch (Exception exc) {
						clr = new Color(Integer.decode(str).intValue(),
								Integer.decode(stz.nextToken().trim())
										.intValue(), Integer.decode(
										stz.nextToken().trim()).intValue());
					}
				}
				guiLabel.setBorderColor(clr);
				// for getting the size of the control from the property file.
				double d = Double.valueOf(stz.nextToken().trim());
				guiLabel.setWidth((int) (d * getPPI()));
				d = Double.valueOf(stz.nextToken().trim());
				guiLabel.setHeight((int) (d * getPPI()));
			} catch (Exception ex) {
				guiLabel.setDefaultSize();
			}
		} else {
			try {
				String s1 = stz.nextToken().trim();
				String s2 = stz.nextToken().trim();
				int fStyle = 0;
				// Font style is a java.awt.Font field name, or two joined by '|' and added
				// together: 'BOLD|ITALIC' gives 1 + 2 = 3.
				if (s2.indexOf('|') == -1)
					fStyle = Class.forName("java.awt.Font").getField(s2).getInt(
							this);
				else {
					String t1 = new String(s2.getBytes(), 0, s2.indexOf('|'));
					t1 = t1.trim();
					String t2 = s2.substring(s2.indexOf('|') + 1);
					t2 = t2.trim();
					fStyle = Class.forName("java.awt.Font").getField(t1).getInt(
							this);
					fStyle += Class.forName("java.awt.Font").getField(t2).getInt(
							this);
				}

				Font f = Globals.createFont(this, s1, fStyle, Integer
						.parseInt(stz.nextToken().trim()));
				guiLabel.setFont(f);
				String str = stz.nextToken().trim();
				Color clr = null;
				if (!str.equalsIgnoreCase("NULL")) {
					try {
						clr = (Color) Class.forName("java.awt.Color").getField(
								str).get(this);
					} catch (Exception exc) {
						clr = new Color(Integer.decode(str).intValue(),
								Integer.decode(stz.nextToken().trim())
										.intValue(), Integer.decode(
										stz.nextToken().trim()).intValue());
					}
				}
				guiLabel.setForeground(clr);
				str = stz.nextToken().trim();
				clr = null;
				if (!str.equalsIgnoreCase("NULL")) {
					try {
						clr = (Color) Class.forName("java.awt.Color").getField(
								str).get(this);
					} catch (Exception exc) {
						clr = new Color(Integer.decode(str).intValue(),
								Integer.decode(stz.nextToken().trim())
										.intValue(), Integer.decode(
										stz.nextToken().trim()).intValue());
					}
				}
				guiLabel.setBackground(clr);
				String sAlign = stz.nextToken().trim();
				int align = 0;
				// Alignment names are static int fields of FreeForm, summed when two are joined by
				// '|'; underline is a single FreeForm field name.
				if (sAlign.indexOf('|') == -1)
					align = Class.forName(
							"com.gardalia.erw.designer.FreeForm")
							.getField(sAlign).getInt(this);
				else {
					String t1 = new String(sAlign.getBytes(), 0, sAlign
							.indexOf('|'));
					t1 = t1.trim();
					align = Class.forName(
							"com.gardalia.erw.designer.FreeForm")
							.getField(t1).getInt(this);
					String t2 = sAlign.substring(sAlign.indexOf('|') + 1);
					t2 = t2.trim();
					align += Class.forName(
							"com.gardalia.erw.designer.FreeForm")
							.getField(t2).getInt(this);
				}
				guiLabel.setAlignment(align);
				int temp = Class.forName(
						"com.gardalia.erw.designer.FreeForm").getField(
						stz.nextToken().trim()).getInt(this);
				guiLabel.setUnderline(temp);
				guiLabel.setStrikethru((new Boolean(stz.nextToken().trim()))
						.booleanValue());
				guiLabel.setWrap((new Boolean(stz.nextToken().trim()))
						.booleanValue());

				// for border
				int bStyle = Class.forName(
						"com.gardalia.erw.engine.lib.ESLConstants")
						.getField(stz.nextToken().trim()).getInt(this);
				guiLabel.setBorderStyle(bStyle);
				str = stz.nextToken().trim();
				clr = null;
				if (!str.equalsIgnoreCase("NULL")) {
					try {
						clr = (Color) Class.forName("java.awt.Color").getField(
								str).get(this);
					} catch (Exception exc) {
						clr = new Color(Integer.decode(str).intValue(),
								Integer.decode(stz.nextToken().trim())
										.intValue(), Integer.decode(
										stz.nextToken().trim()).intValue());
					}
				}
				guiLabel.setBorderColor(clr);
				// for getting the size of the control from the property file.
				try {
					// A missing or bad width or height only resets the size to the default.
					double d = Double.valueOf(stz.nextToken().trim());
					guiLabel.setWidth((int) (d * getPPI()));
					d = Double.valueOf(stz.nextToken().trim());
					guiLabel.setHeight((int) (d * getPPI()));
				} catch (Exception ex) {
					guiLabel.setDefaultSize();
				}
			} catch (Exception exc) {
				// Any other parse failure prints the error and returns the label with whatever was
				// set before it.
				exc.printStackTrace();
				return guiLabel;
			}
		}
		return guiLabel;
	}

	private String cntrlToString(GuiLabel gl) {
		// Inverse of getDefaultCntrlValue: font name, style name, size, colours, alignment and
		// underline names, strike-through and wrap for every control not named Image, then border
		// style, border colour, width and height.
		String s = new String("");
		String temp = new String("");
		Color clr = null;
		if (!gl.getName().equals("Image")) {
			// for seting font
			Font f = gl.getFont();
			s = s.concat(String.valueOf(f.getName()).concat(","));
			int i = f.getStyle();
			// Bold plus italic is written as 'ITALIC|BOLD', which the parser sums back to 3.
			if (i == Font.ITALIC + Font.BOLD)
				temp = "ITALIC|BOLD";
			else if (i == Font.PLAIN)
				temp = "PLAIN";
			else if (i == Font.BOLD)
				temp = "BOLD";
			else if (i == Font.ITALIC)
				temp = "ITALIC";
			s = s.concat(String.valueOf(temp).concat(","));
			s = s.concat(String.valueOf(new StringBuffer("").append(f.getSize())
					.append(",")));
			clr = gl.getForeground();
			if (clr == null)
				temp = "NULL";
			else
				temp = String.valueOf(new StringBuffer(String.valueOf(clr
						.getRed())).append(",").append(clr.getGreen()).append(
						",").append(clr.getBlue()));
			s = s.concat(String.valueOf(temp).concat(","));
			// for background
			clr = gl.getBackground();
			if (clr == null)
				temp = "NULL";
			else
				temp = String.valueOf(new StringBuffer(String.valueOf(clr
						.getRed())).append(",").append(clr.getGreen()).append(
						",").append(clr.getBlue()));
			s = s.concat(String.valueOf(temp).concat(","));
			s = s.concat(String.valueOf(erw.getTmplMgr().getAlignmentString(
					gl.getAlignment())).concat(","));
			s = s.concat(String.valueOf(erw.getTmplMgr().getUnderlineString(
					gl.getUnderline())).concat(","));
			s = s
					.concat(String.valueOf(new StringBuffer("").append(
							gl.getStrikethru()).append(",")));
			s = s.concat(String.valueOf(new StringBuffer("").append(
					gl.getWrap()).append(",")));
		}
		s = s.concat(String.valueOf(erw.getTmplMgr().getBorderStyleString(
				gl.getBorderStyle())).concat(","));
		clr = gl.getBorderColor();
		if (clr == null)
			temp = "NULL";
		else
			temp = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		s = s.concat(temp);
		Bounds b = gl.getBounds();
		// Width and height follow with ', ' separators, which the parser trims away.
		s = s.concat(String.valueOf(new StringBuffer(", ").append(
				String.valueOf(b.width)).append(", ").append(
				String.valueOf(b.height))));
		return s;
	}

	public void saveDefaultExportProperties() {
		// Writes the global export defaults: values become strings and keys are renamed by
		// convertUnderscoresToDots before storing; a failure prints a warning and returns.
		FileOutputStream fos = null;
		Globals.debugMessage("Saving Default Export settings ... ");
		try {
			fos = new FileOutputStream(Globals.getPathForExportSettings());
			Properties pExportStrings = objectsToStrings(Globals
					.getDefaultExportProperties());
			pExportStrings = convertUnderscoresToDots(pExportStrings);			
			pExportStrings.store(fos, "EXPORT SETTINGS");
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			Globals.debugMessageLN("\nWARNING : Unable to write to "
					+ Globals.getPathForExportSettings());
			return;
		}
		Globals.debugMessageLN("DONE");
	}

	
	private Properties convertUnderscoresToDots(Properties pOriginal) {
		// it is also convting UPPERCASE HTML or XML to Html or Xml
		Properties pConverted = new Properties();
		
		// Each key is split at '_' and '.', every part keeps its first character and lower-cases
		// the rest, and the parts are joined with dots: HTML_ZIPPED_OUTPUT becomes
		// Html.Zipped.Output. Empty parts vanish because StringTokenizer skips them.
		Enumeration e = pOriginal.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) e.nextElement();
			Object oValue = pOriginal.get(sKey);
			sKey = sKey.replace('_', '.');
			StringTokenizer stk = new StringTokenizer(sKey, ".");
			sKey = "";
			while (stk.hasMoreElements()) {
				String sToken = (String) stk.nextElement();
				sKey = String.valueOf(sKey).concat(String.valueOf(sToken.charAt(0)));
				sKey = String.valueOf(sKey).concat(String.valueOf(sToken.substring(1).toLowerCase()));
				if (stk.hasMoreElements()){					
					sKey = String.valueOf(sKey).concat(".");
				}
			}			
			pConverted.put(sKey, oValue);
		}		
		return pConverted;
	}

	
	private Properties objectsToStrings(Properties propObjects){
		// Keeps strings, writes Integer, Double and Boolean values as text and concatenates Vector
		// elements with no separator (['a', 'b'] gives 'ab'); values of any other type are left
		// out. A null table gives null.
		if (propObjects == null)
			return null;
		Properties propTemp = new Properties();
		Enumeration e = propObjects.keys();
		while (e.hasMoreElements()){			
			String sKey = (String)e.nextElement();
			Object oValue = propObjects.get(sKey);
			if (oValue instanceof String)
				propTemp.put(sKey, oValue);
			else if (oValue instanceof Integer){
				propTemp.put(sKey, String.valueOf(((Integer)oValue).intValue()));
			}else if (oValue instanceof Double)
				propTemp.put(sKey, String.valueOf(((Double)oValue).doubleValue()));
			else if (oValue instanceof Boolean)
				propTemp.put(sKey, String.valueOf(((Boolean)oValue).booleanValue()));			
			else if (oValue instanceof Vector) {
				String str = "";
				for (int iEC=0; iEC<((Vector)oValue).size(); iEC++) {
					str = String.valueOf(str).concat(String.valueOf(((Vector)oValue).elementAt(iEC).toString()));				
				}
				propTemp.put(sKey, str);
			}
		}
		return propTemp;
	}

	public void handleDataMenu()
	{
		// Brings the Data menu and the Browse Data button in line with the active data source;
		// bDontFireItem is set so selecting check items here does not run itemStateChanged again.
		JMenu m;

		if (ff.guiMenu != null)
		{
			bDontFireItem = true;
			IDataSource activeIds = erwG.getActiveDataSource();

			m = (JMenu)SwingStaticFuncs.findMenu(ff.guiMenu, "Data");
			// Connect is enabled only for an active source that requires a connection.
			JMenuItem mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_CONNECT + "...");
			boolean isActive = (activeIds != null);
			try
			{
				if (isActive && (!activeIds.requiresConnection()))
				{
					isActive = false;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			mi.setEnabled(isActive);
			// Disconnect needs such a source that is also connected.
			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DISCONNECT);
			isActive = (activeIds != null);

			try
			{
				if (isActive)
				{
					if (activeIds.requiresConnection())
					{
						isActive = activeIds.isConnected();
					}
					else
					{
						isActive = false;
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			mi.setEnabled(isActive);

			isActive = (activeIds != null);

			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Database Connection Wizard...");
			mi.setEnabled(activeIds instanceof JDBCHandler);

			// The check item for the active source's kind is selected, tested in the order JDBC,
			// ASCII, EJB, application (excluding ASCII, EJB and XML by name) and metadata; an XML
			// source selects none of them here.
			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SOURCE_JDBC);

			if (isActive && (activeIds instanceof JDBCHandler))
			{
				if (!cbmi.isSelected())
				{
					cbmi.setSelected(true);
				}
			}
			else
			{
				if (isActive && (activeIds instanceof ASCIIDataHandler))
				{
					cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SOURCE_ASCII);

					if (!cbmi.isSelected())
					{
						cbmi.setSelected(true);
					}
				}
				else
				{
					if (isActive && (activeIds.getName().equals("EJB DataSource")))
					{
						cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, "EJB Data Source");

						if (!cbmi.isSelected())
						{
							cbmi.setSelected(true);
						}
					}
					else
					{
						if (isActive && !((activeIds instanceof ASCIIDataHandler) || (activeIds.getName().equals("EJB DataSource")) || (activeIds.getName().equals("XML DataSource"))) && (activeIds instanceof AppDataHandler))
						{
							cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SOURCE_APP);
							cbmi.setSelected(true);
						}
						else
						{
							if (isActive && (activeIds instanceof MetaDataHandler))
							{
								cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SOURCE_METADATA);
								cbmi.setSelected(true);
							}
						}
					}
				}
			}
			// The metadata submenu and its two export items need any active source; Open needs a
			// MetaDataHandler.
			JMenu m1 = (JMenu)SwingStaticFuncs.findMenuItem(m, "MetaData Options");
			isActive = (activeIds != null);
			m1.setEnabled(isActive);

			boolean b = (activeIds == null);

			try
			{
				if (!b)
				{
					b = !activeIds.isConnected();
				}
			}
			catch (Exception e)
			{}
			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m1, DesignerResources.ERW_EXPORT_METADATA);
			mi.setEnabled(activeIds != null);

			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m1, DesignerResources.ERW_EXPORT_METADATA_AS);
			mi.setEnabled(activeIds != null);
			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m1, DesignerResources.ERW_OPEN);
			mi.setEnabled((activeIds != null) && (activeIds instanceof MetaDataHandler));
			bDontFireItem = false;
		}

		// The Browse Data button follows the connection state; if asking for the state throws, the
		// button is left unchanged.
		if ((tSBar != null) && (erwG.getActiveDataSource() != null))
		{
			tSBar.noFire = true;

			boolean bConn;

			try
			{
				bConn = erwG.getActiveDataSource().isConnected();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();

				tSBar.noFire = false;
				return;
			}

			// toolbar button at index 24 follows the connection state
			if (bConn)
			{
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(24)).setEnabled(true);
			}
			else
			{
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(24)).setEnabled(false);
			}

			tSBar.noFire = false;
		}
	}

	public void handleMruMenu()
	{
		// Rebuilds the recent-file entries of the File menu from position 12: the old ones are
		// removed one at a time at index 12, then each non-blank entry is inserted and numbered by
		// insertion count. ['a.erw', '', 'b.erw', ''] gives '1. a.erw' and '2. b.erw', and
		// mruEndPos becomes 14.
		if (ff.guiMenu != null)
		{
			JMenu m = (JMenu)SwingStaticFuncs.findMenu(ff.guiMenu, "File");
			String[] mruList = erwG.getMruList();
			int n;

			for (n = 12; n < mruEndPos; n++)
			{
				m.remove(12);
			}

			mruEndPos = 12;

			for (n = 0; n < mruList.length; n++)
			{
				if ((mruList[n] != null) && (mruList[n].trim().length() > 0))
				{
					m.insert(SwingStaticFuncs.getMenuItem(((mruEndPos - 12) + 1) + ". " + mruList[n].trim(), this), mruEndPos);
					mruEndPos++;
				}
			}
		}
	}

	public void addNewMruFile(String mruFileName)
	{
		if (mruFileName == null)
		{
			return;
		}

		// Moves the file to the front of the list: an existing entry is removed by shifting later
		// entries up and blanking the last, then all entries move down one and the file takes slot
		// 0. [a, b, c, d] with c gives [c, a, b, d]; a new file e gives [e, a, b, c]; a file
		// already first changes nothing.
		String[] list = erwG.getMruList();
		mruFileName = mruFileName.trim();

		for (int n = 0; n < list.length; n++)
		{
			// Names are compared exactly after trimming both.
			if (mruFileName.equals(list[n].trim()))
			{
				if (n == 0)
				{
					return;
				}

				for (int m = n + 1; m < (list.length); m++)
				{
					list[m - 1] = list[m];
					list[m] = "";
				}

				break;
			}
		}

		for (int n = list.length - 1; n > 0; n--)
		{
			list[n] = list[n - 1];
		}

		list[0] = mruFileName.trim();
		erwG.setMruList(list);
		handleMruMenu();
	}

	public void loadInitialSettings()
	{
		// Reads up to four recent files from ERWInit.properties in the working directory into MRU
		// slots 1 to 4; a missing or unreadable file leaves the list as it is.
		Properties initProp = new Properties();
		String key = null;

		try
		{
			FileInputStream fis = new FileInputStream("ERWInit.properties");
			initProp.load(fis);
			fis.close();
		}
		catch (Exception ex)
		{
			return;
		}

		if ((key = initProp.getProperty("File1")) != null)
		{
			erwG.addMruFile(1, key);
		}

		if ((key = initProp.getProperty("File2")) != null)
		{
			erwG.addMruFile(2, key);
		}

		if ((key = initProp.getProperty("File3")) != null)
		{
			erwG.addMruFile(3, key);
		}

		if ((key = initProp.getProperty("File4")) != null)
		{
			erwG.addMruFile(4, key);
		}
	}

	public void saveInitialSettings()
	{
		// Writes the first four MRU entries, null ones as empty strings, to ERWInit.properties;
		// write errors are ignored.
		Properties initProp = new Properties();
		String[] mru = erwG.getMruList();
		initProp.put("File1", (mru[0] != null) ? mru[0] : "");
		initProp.put("File2", (mru[1] != null) ? mru[1] : "");
		initProp.put("File3", (mru[2] != null) ? mru[2] : "");
		initProp.put("File4", (mru[3] != null) ? mru[3] : "");

		try
		{
			FileOutputStream fos = new FileOutputStream("ERWInit.properties");
			initProp.store(fos, "Initial Settings for Enterprise Reports");
			fos.close();
		}
		catch (Exception ex)
		{
			return;
		}
	}

	public void setParameters(Vector vp)
	{
		vParms = vp;
	}

	public boolean promptForParams()
	{
		return erwG.oe.promptParams();
	}

	public void promptForParams(boolean shouldPrompt)
	{
		erwG.oe.promptParams(shouldPrompt);
	}

	public double getMaxAgridWidth(String zoneId)
	{
		// Widest getMaxX among the async grids whose zones include zoneId, divided by ppi: 192 at
		// 96 dpi gives 2.0, and no such grid gives 0.
		int maxAgridWidth = 0;

		for (int i = 0; i < ff.vExtendedObjs.size(); i++)
		{
			Object o = ff.vExtendedObjs.elementAt(i);

			if (o instanceof AsyncGrid)
			{
				AsyncGrid ag = (AsyncGrid)o;
				Vector v = ag.getZones();

				if (v.contains(zoneId) && (ag.getMaxX() > maxAgridWidth))
				{
					maxAgridWidth = ag.getMaxX();
				}
			}
		}

		return (maxAgridWidth / ppi);
	}

	public boolean validateSOInsertion()
	{
		// Stored objects can be inserted only when the active source is connected and, as an
		// IMetaData, answers getStoredObjects().getSOStructure(); any exception, including one
		// from a missing or non-metadata source, shows the stored-procedure message and returns
		// false.
		try
		{
			if (!getDataSource().isConnected())
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Not Connected", "You cannot insert stored objects unless you are connected to a JDBC Data Source. Please check your connection properties by clicking on the (Data / Connection) option in the Menu.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);

				return false;
			}

			((IMetaData)getDataSource()).getStoredObjects().getSOStructure();
		}
		catch (Exception ex)
		{
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "GardaLia", "The active datasource does not support stored procedures. Please connect to a JDBC type of datasource to edit stored objects in your template. This can be done by selecting the (Data / JDBC Data Source) option and then clicking on the Connect option.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);

			return false;
		}

		return true;
	}

	void setDefaultProperty(String key, Object value)
	{
		// Null values are skipped because a Properties table throws NullPointerException on a null
		// value.
		if (value != null)
		{
			defaultProperties.put(key, value);
		}
	}



} // end class declaration ERWDesigner
