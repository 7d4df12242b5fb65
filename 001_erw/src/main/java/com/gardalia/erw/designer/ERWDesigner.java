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

public class ERWDesigner extends JPanel implements ActionListener, ItemListener, PropertyChangeListener
{
	FreeForm				ff = null;
	GuiRuler				gr = null;
	HierarchyPanel			hp = null;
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
	
	JPanel					tbPanel = new JPanel();

	ERWToolBar				tSBar = null, tFBar = null, tCBar = null;
	boolean					bStandard = false, bFormat = false, bControls = false;
	boolean					bFormReport = false;

	JScrollBar				sbh = new JScrollBar(JScrollBar.HORIZONTAL);
	JScrollBar				sbv = new JScrollBar(JScrollBar.VERTICAL);

	String					IdQuoteStr = "`";
	String					sDate = "";
	String					sMetadata = null;

	ERW						erw = null;
	ERWGui					erwG = null;
	Vector					vSections = null;
    Vector					vParms = new Vector();
    Vector					vScripts = new Vector();
    Hashtable				htScripts = new Hashtable();
    String					sTemplateFile = null;

    boolean					isNewEmpty = true;
    boolean					is3D = true;
    boolean					bSaveDS = true;					// Default TRUE.
    boolean					bLandscape = false;
	boolean					preColors = true, preFonts = true;
	boolean					makeImagePathRelative = true;

	public boolean			isLoading = false;
	public boolean			isDirty = false;

	char					commaSeparator = ',';
	int						pageBorderStyle = 0, arrangeHorGap = 15, templateMode = 1;
	Color					pageBorderColor = Color.black;
	Bounds					pageMargins 	= new Bounds (0.5, 0.5, 0.5, 0.5);
	double					pageWidth		= 8.5,
							pageHeight  	= 11.0;
	String					bgImageURL		= "";
	Bounds					bgImageLocation = new Bounds (0.0, 0.0, 0.0, 0.0);
	String					bgImageStyle	= "";

	RButton					bSwap = null;
	JSplitPane				jsp = null;
	public 	Properties		defaultProperties = null,
							outputProperties = null;
	String					sEval = "";

    public VRuler			vRuler = null;
	IDataSource				backupIDS = null;
    JComboBox				jFntFamily = null, jFntSize = null;

	static double			ppi = 72, ppti = 7.2;
    static float			fontScale = 1;				// Global font scaling factor

    static int				granularity = 0;
    static int				unitsPerInch = 19;
    
	boolean					bPageZonesOnFirst = true;
	boolean					bFirstPropChange = true;
	boolean					bDontFireItem = false;

	Cursor					cWait = new Cursor (Cursor.WAIT_CURSOR),
							cDefault = new Cursor (Cursor.DEFAULT_CURSOR);

	Object					oAppendSection = null;
	String					sLast = null;
	double					maxX = 0;
	int						mruStartPos, mruEndPos = 12;

	/**
	 * Runs once per class load, so every designer shares one resolution and grid step. fontScale
	 * is relative to 96 dpi: 120 dpi gives 1.25 and 72 dpi gives 0.75. ppti is a tenth of ppi, 9.6
	 * at 96 dpi.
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

	public static int findGranularity()
	{
		int nDiv = 0;
		int g = 0;

		double dpi = Globals.getDefaultToolkit().getScreenResolution();

		// Both branches reduce to the divisor itself, because dpi / (dpi / i) is i when i divides
		// dpi. A multiple of 6 gives 6 (96 dpi: 96 / 16 = 6); otherwise the smallest divisor from
		// 7 up wins (100 dpi gives 10).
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

		// The request is capped at half the resolution, so an exact divisor never gives a step
		// below 2 px. noOfDots must be positive; zero makes the modulus below throw
		// ArithmeticException.
		if (noOfDots > (dpi / 2))
			noOfDots = (int) (dpi / 2);

		if ((dpi % noOfDots) == 0)
		{
			g = (int) (dpi / noOfDots);
			return g;
		}

		// '-' range
		for (cnt = noOfDots - 2; cnt > 0; cnt--)
		{
			if ((dpi % cnt) == 0)
			{
				min = cnt;
				break;
			}
		}
		
		// '+' range
		for (cnt = noOfDots + 1; cnt < dpi; cnt++)
		{
			if ((dpi % cnt) == 0)
			{
				max = cnt;
				break;
			}
		}
		
		mid = noOfDots;

		// The divisor closer to the request wins, and a tie goes to the smaller one. At 96 dpi a
		// request of 19 finds 16 below and 24 above; 24 - 19 = 5 is not less than 19 - 16 = 3, so
		// the step is 96 / 16 = 6 px. At 72 dpi it finds 12 and 24, and 5 < 7 gives 72 / 24 = 3
		// px.
		if (max - mid < mid - min)
			g = (int) (dpi / max);
		else
			g = (int) (dpi / min);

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

	public void ES658 (ERW erw)
	{
	 	this.erw = erw;
	 	ff.ES658 (erw);
	}

	public void ES699 (ERWGui erwG)
	{
		this.erwG = erwG;
	}

	public ERWDesigner()
	{
	 	this (null);	// Engine not registered through this constructor
	}

	public ERWDesigner (ERW erw)
	{
		gr = new GuiRuler();
		ff = new FreeForm();
		// FreeForm gets its back reference before the panels and rulers built from it are created.
		ff.erwD = this;
		hp = new HierarchyPanel(ff);
		
		vRuler = new VRuler (ff);

		setupToolbarPanel();

        tSBar = createStandardToolBar();
        tSBar.addActionListener(this);
        tSBar.addActionListener(ff);
        addToolbar (tSBar);

        tCBar = createControlsToolBar();
        tCBar.addActionListener(ff);
        addToolbar (tCBar);

		// ES658 also passes the engine to ff, so it may only run after ff exists. The no-argument
		// constructor leaves the engine null.
		if (erw != null)
			ES658 (erw);		// Engine registered through this constructor

		JPanel p = new JPanel();
		p.setLayout (new BorderLayout());
		p.add (gr, BorderLayout.NORTH);
		p.add (ff, BorderLayout.CENTER);

		sbv.setBlockIncrement (1);
		sbh.setBlockIncrement (1);

		p.add (sbv, BorderLayout.EAST);
		p.add (sbh, BorderLayout.SOUTH);

		setLayout (new BorderLayout());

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
		jsp.addPropertyChangeListener(this);

		add (tbPanel, BorderLayout.NORTH);
		add (sb, BorderLayout.SOUTH);

		gr.ES716 (sbh, 50);
		hp.ES716 (sbv);

		gr.ES663 (ff);
		ff.setRuler (gr);
		ff.setVRuler (vRuler);

		// Four status fields; the last one shows the licence text, which stays empty for licence
		// codes other than 0, 1 and 3.
		int[] r = { 2, 1, 1, 2 };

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

	public Section ES293()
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
	    // Collects the distinct {?name?} macros from every section's where and order clauses,
	    // compares names case-insensitively, and appends a new ParmInfo only for names vParms
	    // lacks. Existing entries are never removed.
	    Vector vP = new Vector();
	    Vector vS = (Vector) Section.ES202();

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

	        // Walks backwards because matching elements are removed from vP during the loop.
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

	        ParmInfo pi = new ParmInfo (null, 0, null);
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


        if (s == null)
        {
            // returns empty vector list
            return vP;
        }

        // A string with neither marker, or a null one, gives an empty list. For "a = {?X?} and b <
        // {?Y?}" the result is X then Y, untrimmed.
        if (s.indexOf("{?") == -1 && s.indexOf("?}") == -1)
        {
            // returns empty vector list
            return vP;
        }

        hasStarted = false;
        iPrev = 0;
        sParm = null;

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

                // A "{?" with no later "?}" ends the loop without adding anything.
                if (i > -1 && iPrev > -1)
                {
                    sParm = s.substring(iPrev + 2, i);
                    vP.addElement(sParm);

                    // The next "{?" search starts at the closing marker just found.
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
    	// viewable width makes an 8.5 in page. ES382 is the inverse.
    	pageWidth = Globals.pixelsToInches (inPixels, ppi) + pageMargins.x + pageMargins.y;
    }

    public int ES382()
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


    public String getReportTitle()
    {
    	// outputProperties starts as null, so this throws NullPointerException until it has been
    	// assigned.
    	return (String) outputProperties.get ("ALL_REPORTTITLE");
    }

    public void setUnitsPerInch (int noOfDots)
    {
        if (unitsPerInch == noOfDots)
            return;

        // unitsPerInch and granularity are static, so the new grid applies to every designer
        // instance.
        unitsPerInch = noOfDots;
        granularity = (int) (getGranularity (unitsPerInch));

        // The step is rounded to a divisor, so the divisions actually drawn can differ from the
        // request; at 96 dpi a request of 19 yields 16. The warning is suppressed at 96 and 72
        // dpi.
        if (unitsPerInch != (int) (ppi / granularity) && ppi != 96 && ppi != 72)
        {
            Globals.debugMessageLN ("\nWARNING : Number of GRID divisions per inch rounded off to " + String.valueOf(unitsPerInch));
        }

        // The cached dot image is released and cleared so it is not reused at the old spacing.
        if (ff.iDots != null)
        {
            ff.iDots.flush();
            ff.iDots = null;
        }

        ff.repaint();
    }

	public void propertyChange (PropertyChangeEvent ev)
	{
		// The very first event from the split pane is ignored, whatever its property name.
		if (bFirstPropChange)
		{
		 	bFirstPropChange = false;
		 	return;
		}

		// Moving the divider changes the panel sizes, so every cached buffer is released and
		// cleared together.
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

	 		hp.iBuffer = gr.iBuffer = vRuler.iBuffer = ff.iBuffer = ff.iDots = null;
		}
	}

    private void editSettings()
    {
        SettingsDlg sd = new SettingsDlg (ESLStaticFuncs.getFrameHandle(this), this);

        // Copies the GUI's schema-prefix and quote-case flags into a JDBC handler after the
        // settings dialog has returned.
        if (erwG.activeIDS instanceof JDBCHandler)
        {
            ((JDBCHandler)erwG.activeIDS).setPrependSchema(erwG.bPrependSchema);
            ((JDBCHandler)erwG.activeIDS).setLowercaseQuotes(erwG.bLowercaseQuotes);
        }

        if (sd.changedLNF())
        {
			String cLNF = sd.getLookAndFeel();

    		try
    		{
    			// If setting the look and feel fails, the error is traced and the hierarchy panel
    			// is still repainted.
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

        for (int i = 0; i < lnf.length; i++)
        {
            // Matches the display name exactly, not the class name; an unknown name changes
            // nothing and repaints nothing.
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

		if (isConfirm)
		{
			int result = JOptionPane.showConfirmDialog(
								ESLStaticFuncs.getFrameHandle(this),
								"If you select this option, your current changes would be \n" + 
								"lost. Would you like to save the current template before \n" +
								"starting with a new one?",
								DesignerResources.ERW_NEW_CONFIRM,
								JOptionPane.YES_NO_CANCEL_OPTION);

			// Cancel abandons the new template; Yes saves before continuing; No continues without
			// saving.
			if (result == JOptionPane.CANCEL_OPTION)
			{
				return;
			}
			else if (result == JOptionPane.YES_OPTION)
			{
			 	saveTemplate(templateMode);
			}
		}

	    nwd = new NRPTWizardDlg (ESLStaticFuncs.getFrameHandle(this), this);

	    if (nwd.isCancelled() == false)
	    {
	        try
            {
                // Designer and export defaults are loaded only once, the first time no defaults
                // exist.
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
            // A clone, so entries put for this report do not alter the global default table.
            outputProperties = (Properties)Globals.getDefaultExportProperties().clone();
        }

        boolean alreadyHandled = nwd.isCancelled() == false && nwd.alreadyHandled();
        
        // When the wizard is cancelled nothing is reset. When it handled the template itself, only
        // the title, author and comments are reset.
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

		vScripts = new Vector();
		htScripts = new Hashtable();

		ff.invisCount = 0;
		hp.ES575();
	    ff.ES634(null, true);

		// The old vector is emptied as well as replaced, so any other holder of it also sees no
		// objects.
		ff.vExtendedObjs.removeAllElements();
		ff.vExtendedObjs = new Vector();
		hp.createBlankTemplate();

		hp.ES729(0);
		hp.setNewTemplate(true);
		gr.initHorizontalOffset();

		sTemplateFile = null;
		vParms = new Vector();

    	if (erwG != null)
    	{
    		erwG.hasBeenGenerated = false;
    	}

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

        // Values missing from the defaults fall back to the same values the fields start with.
        // When margins come from the defaults, ff.pageMargins and pageMargins are the same Bounds
        // instance, so a change to one shows in the other.
        ff.pageMargins = (defaultProperties != null &&
                            defaultProperties.get("Designer.Template.Page.Margins") != null
                                   ? (Bounds) defaultProperties.get("Designer.Template.Page.Margins")
                                   : new Bounds (0.5, 0.5, 0.5, 0.5));

        pageMargins = (defaultProperties != null &&
                            defaultProperties.get("Designer.Template.Page.Margins") != null
                                   ? (Bounds) defaultProperties.get("Designer.Template.Page.Margins")
                                   : new Bounds (0.5, 0.5, 0.5, 0.5));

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

		erwG.oe.promptParams (true);

		// Only a template that is not meant to start empty gets the startup content.
		if (isNewEmpty == false)
		{
			createStartup();
		}

		hp.refreshPanel();

		updateTitle();
		// A freshly built template starts clean, after the title has been updated.
		isDirty = false;

		Vector vAS = Section.ES202();

		if (vAS.size() != 1)
		{
			return;
		}

		hp.refreshPanel();
		updateTitle();
    }



}
