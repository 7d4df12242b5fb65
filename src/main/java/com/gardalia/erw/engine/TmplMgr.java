/*
 * Holds every object read from a report template (the report and page header and footer zones,
 * nested sections, group header and footer zones, detail zones and field controls) in the Ids
 * hashtable keyed by ID. Its accessors look an ID up there and delegate to the matching Section,
 * Zone or Fld. collapseTemplate and collapseGroup flatten the tree into template order, and the
 * whole-template passes (parameter scanning, formula reset tables, spanning, script checks) walk
 * that list. Query parameters are substituted into section filters, sort orders and predefined
 * queries by updateParmDescriptors, after pushQueries saves the originals for popQueries to
 * restore. printObject drives a print run: it creates hidden formulas for formatted text, builds
 * the formula reset table, assigns zones to async grids, then prints the report header, sections,
 * page footer and report footer through the printer, and marks the page header pending.
 * printingDone resets the per-run state afterwards.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AttrInfo;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.common.RichText;
import com.gardalia.erw.engine.exceptions.StopPrinting;
import com.gardalia.erw.engine.expreval.Expression;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.Reference;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.NULL;
import com.gardalia.erw.engine.templateio.TmplReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

//*****************************************************************************
/**
 * This is the repository class for objects that are read from the template
 * file.
 * <p>
 * 
 */
public class TmplMgr {
	/**
	 * Set by skipPage once a page break has been requested, and cleared when a zone is marked as
	 * printing or a run starts, so only one page break happens at a time.
	 */
	private boolean PageSkipped = false;

	/**
	 * ParmInfo entries built by createRuntimeParams from runtime parameter fields; rebuilt on each
	 * call and appended after the query parameters by getUsedParmDescriptors.
	 */
	Vector vRuntimeParams = new Vector();

	/**
	 * Checked by printObject right after the printer starts; when true the run returns before any
	 * zone prints and the flag is cleared.
	 */
	private boolean forceStop = false;

	/**
	 * While false, buildFormulaResetTable works out a forward-reference reset point for each
	 * formula that needs one.
	 */
	private boolean forwardReferencesResolved = false;

	/**
	 * Hidden formula controls made for formula references inside formatted-text fields, keyed by
	 * "<formatted text ID>:<trimmed expression>", so each expression gets one formula per field;
	 * clearRTCFormulaeHash removes them again.
	 */
	private Hashtable htRTCFormulae = new Hashtable();

	/**
	 * Height in inches.
	 */
	double pageHeight = 11;

	/**
	 * Width in inches.
	 */
	double pageWidth = 8.5;

	/**
	 * Page margins.
	 */
	Bounds pageMargins = new Bounds(0.5, 0.5, 0.5, 0.5);

	String bgImageStyle = "";

	String bgImageURL = "";

	/**
	 * Stored in inches; setConvertedBGImageLocation divides by the unit multiplier before storing.
	 */
	Bounds bgImageLocation = new Bounds(0, 0, 0, 0);

	/**
	 * Border colour of the report area itself, read and written when getBorderColor or
	 * setBorderColor is given a null ID.
	 */
	Color PageBorderColor;

	/**
	 * Border style of the report area, used by getBorderStyle and setBorderStyle when the ID is
	 * null.
	 */
	int PageBorderStyle = 0;

	/**
	 * Rightmost field edge (x + width) over all fields, recomputed on each getTemplateWidth call;
	 * stays 0 when there are no fields.
	 */
	private double TemplateWidth = 0;

	/**
	 * The four report and page zones are held in these fields and also registered in Ids; they
	 * have no parent and are not part of Groups.
	 */
	Zone ReportHdr;

	Zone ReportFtr;

	Zone PageHdr;

	Zone PageFtr;

	/**
	 * Top-level sections in print order; nested sections sit in their parent's Hdrs, Details or
	 * Ftrs vectors instead.
	 */
	Vector Groups = new Vector();

	/**
	 * AsyncGrid objects; rescaled when the screen resolution changes and, during a print run,
	 * given the zones that overlap their vertical range.
	 */
	Vector vAGrids = new Vector();

	/**
	 * Declared query parameters (ParmInfo), matched by macro name; getResolvedParamValue compares
	 * case-sensitively while the other lookups here ignore case.
	 */
	Vector vParms = new Vector();

	/**
	 * Set by printPageFtr and cleared by printPageHdr; printObject prints a closing page footer
	 * only while it is still false.
	 */
	boolean PageFtrPrinted = false;

	boolean bLastGrpFtrPrinted = false;

	/**
	 * Registry of every template object by ID: sections, zones (group headers and footers and the
	 * four report and page zones included) and fields. Methods here resolve their ID arguments
	 * through it, so an object missing from it cannot be reached by ID.
	 */
	public Hashtable Ids = new Hashtable();

	ERW erw;

	/**
	 * Guards setupSpanningInfo and clearSpanningInfo so zones are assigned to async grids once per
	 * run and cleared once.
	 */
	boolean bSpanning = false;

	/**
	 * True between pushQueries and popQueries; stops a second push from overwriting the saved
	 * originals with already-substituted queries.
	 */
	boolean bQueriesPushed = false;

	boolean bFormReport = false;
	
	boolean bPageZonesOnFirst = true;

	/**
	 * Set true at the start of printObject and false by the first skipPage, so it tells whether
	 * printing is still on the first page.
	 */
	boolean bWorkingOnFirstPage = true;

	/**
	 * Saved filter and sort strings, two per section in collapseTemplate section order: filter at
	 * index 2i, sort at 2i + 1. popQueries relies on the section list being unchanged in between.
	 */
	private Vector vParmQueries = new Vector();

	/**
	 * Embedded data source description; null means none has been embedded, which is what
	 * hasDatasource tests.
	 */
	private Vector vDSInfo = null;
	
	/**
	 * Per-run image cache, created by printObject and flushed and dropped by printingDone.
	 */
	Hashtable Images;
	
	/**
	 * Zone ID stored by setMRPrintedZone; cleared at the start and end of each run.
	 */
	private Object MRPrintedZoneId;
	
	/**
	 * Resolution used to turn zone positions in inches into pixels for async grid spanning, 72 by
	 * default; setScreenResolution rescales grids by the ratio to the previous value.
	 */
	private double templateResolution = 72d;
	
	private String sTitle = "";

	private String sComments = "";

	private String sAuthor = "";
	
	private String sDate = "";
	
	/**
	 * Unit of the converted getters and setters; only "CENTIMETERS" in any case changes the
	 * multiplier, to 2.54, and every other value gives 1.
	 */
	private String sUnits = "INCHES";

	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;
	private int iPageOrientation = PORTRAIT;
	/**
	 * Last description stored through setruntimeParamdescription on an existing field.
	 */
	String sRuntimeParamDesc = "";

	public ERW getERW() {
		return erw;
	}

	public void setPageZonesOnFirst(boolean bPageZonesOnFirst) {
		this.bPageZonesOnFirst = bPageZonesOnFirst;
	}

	public boolean getPageZonesOnFirst() {
		return bPageZonesOnFirst;
	}
	
	/**
	 * Replaced by a clone in setExportProperties, so later changes to the caller's Properties do
	 * not reach it; the getter hands out the stored object itself.
	 */
	Properties exportProperties = new Properties();
    /**
     * Scripts keyed by their id; adding a script under an existing id replaces the earlier one.
     */
    private Hashtable scripts = new Hashtable();
    /**
     * Recreated empty at the start of each print run; clearActionsForID removes the keys of one
     * control, which take the form "<controlID>.<name>".
     */
    public Properties pCFActions;
    /**
     * When true, printObject closes the current page with the page footer before the report footer
     * prints.
     */
    private boolean bPrintReportFooterOnANewPage = true;
    /**
     * Set once a control becomes a runtime parameter field (for setRuntimeParameterField, only
     * when the type is not "link"); makes hasParameters true even without query parameters.
     */
    private boolean bIsRuntimeParameterFieldPresent = false;
	/**
	 * Rebuilds vRuntimeParams from the fields in template order. Each RUNTIME_PARAMETER_FIELD
	 * yields a text ParmInfo whose name and macro are the field ID plus "__", with the field's
	 * runtime description and its data as the default value; a field AMT gets the macro AMT__.
	 * Returns whether at least one was found.
	 */
	public boolean createRuntimeParams() {
		vRuntimeParams = new Vector();
		// Fields only: every flag except IncFields is false, which still includes fields of the
		// report and page zones.
		Vector vControlIDs = collapseTemplate(false, false, false, false, false, true, false, false, false);
		for (int j = 0; j < vControlIDs.size(); j++) {

			Fld f = (Fld) Ids.get(vControlIDs.elementAt(j));
			if (f.FldType == Fld.RUNTIME_PARAMETER_FIELD) {
				ParmInfo pi = new ParmInfo(f.getID() + "__");
				pi.setMacro(f.getID() + "__");
				pi.setType(ParmInfo.P_TEXT);
				pi.setDescription(f.getRuntimParamDesc());
				pi.setDefaultValue((String) f.getData());
				vRuntimeParams.addElement(pi);
			}

		}
		return vRuntimeParams.size() > 0;
	}

	/**
	 * Undoes createDynamicRTCFormulae: each hidden formula is unregistered from the evaluator,
	 * removed from Ids and detached from its parent zone, then the map is emptied.
	 */
	private void clearRTCFormulaeHash() {
		Enumeration e = htRTCFormulae.elements();
		while (e.hasMoreElements()) {
			Fld f = (Fld) e.nextElement();
			erw.getEvaluater().removeFormulaObject(f);
			Ids.remove(f.getID());
			Zone z = (Zone) Ids.get(f.getParent());
			z.Fields.removeElement(f);
		}
		htRTCFormulae.clear();
	}

	/**
	 * Finds the hidden formula made for expression sExpr inside formatted-text control rtcID; the
	 * key must match exactly, including the trimmed expression text.
	 */
	Fld getRTCFormulaExpression(String rtcID, String sExpr) {
		return (Fld) htRTCFormulae.get(rtcID + ":" + sExpr);
	}

	/**
	 * Writes each field in template order to the debug output between start and end markers.
	 */
	void showFieldsInTemplate() { // DEBUG
		Globals.debugMessageLN("<<<--- START : DEBUGGING FIELDS IN TEMPLATE"); // DEBUG
		Vector vControlIDs = collapseTemplate(false, false, false, false, false, true, false, false, false);
		for (int i = 0; i < vControlIDs.size(); i++) {
			Fld f = (Fld) Ids.get(vControlIDs.elementAt(i));
			Globals.debugMessageLN(f); // DEBUG
		}
		Globals.debugMessageLN("<<<--- END : DEBUGGING FIELDS IN TEMPLATE"); // DEBUG
	}

	/**
	 * For every formatted-text field, parses its rich text, keeps the parse in llFtxt, and creates
	 * one hidden formula control in the same zone for each distinct formula reference in it.
	 * Formulas from an earlier run are cleared first, so repeated runs do not accumulate them.
	 */
	private void createDynamicRTCFormulae() {

		clearRTCFormulaeHash();
		Vector vControlIDs = collapseTemplate(false, false, false, false, false, true, false, false, false);
		erw.getEvaluater();
		for (int j = 0; j < vControlIDs.size(); j++) {

			Fld f = (Fld) Ids.get(vControlIDs.elementAt(j));

			if (f.FldType == Fld.FORMATTED_TEXT) {

				Object oData = f.getData();
				try {
					// Null data is treated as empty rich text, which has no formula references.
					LinkList ll = oData == null ? new LinkList() : RichText.parseString(oData.toString());
					Vector vFor = RichText.getFormulaReferences(ll);
					f.llFtxt = ll;

					for (int i = 0; i < vFor.size(); i++) {

						AttrInfo ai = (AttrInfo) vFor.elementAt(i);

						String sExpr = ai.getActualText().trim();
						String sKey = f.getID() + ":" + sExpr;
						// Two references to the same expression in one field share a single hidden
						// formula.
						if (!htRTCFormulae.containsKey(sKey)) {

							// createControl adds the new field to the formatted text's own zone
							// and returns its generated ID.
							Object forID = createControl(f.getParent());
							Fld fFormula = (Fld) Ids.get(forID);
							fFormula.setSectionId(f.getSectionId());
							// setFormula installs the expression with the reference's reset
							// criteria and adds the field to the evaluator's formulas.
							setFormula(forID, sExpr, ai.getResetCriteria());

							// A plain reference takes the referenced control's format; sExpr is
							// then used as a control ID, so it has to name an existing field.
							if (ai.getNodeType() == AttrInfo.REFERENCE) {
								Fld fRef = (Fld) Ids.get(sExpr);
								setFormat(forID, fRef.Format);
							} else {
								setFormat(forID, ai.getFormat());
							}

							// Marked invisible; its value is shown through the formatted text that
							// refers to it.
							setVisible(forID, false);

							htRTCFormulae.put(sKey, fFormula);
						}
					}
				} catch (Exception ex) {
					// A failure in one field is printed and the loop goes on with the next field;
					// formulas made before the failure stay in the map.
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Get Descriptor for Runtime Parameter
	 * 
	 * @param ctrlID
	 * @return the description string
	 */
	public String getRuntimeParamDescr(Object ctrlID) {
		Object o = Ids.get(ctrlID);
		// Returns null for unknown IDs, for non-fields and for fields that are not plain runtime
		// parameter fields, the link variant included.
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			if (f.FldType == Fld.RUNTIME_PARAMETER_FIELD) {
				return (((Fld) o).getRuntimParamDesc());
			}
		}
		return null;
	}

	/**
	 * Set descriptor for Runtime Parameters
	 * 
	 * @param Id
	 * @param s
	 *            description string
	 */
	public void setruntimeParamdescription(Object Id, String s) {
		if (Id == null) {
			return;
		}
		Object o = Ids.get(Id);
		// Non-field IDs are ignored, so sRuntimeParamDesc only tracks descriptions that were
		// actually stored.
		if (o instanceof Fld) {
			Fld fld = (Fld) o;
			fld.setRuntimParamDesc(s);
			this.sRuntimeParamDesc = s;
		}
	}

	/**
	 * Applies a Predefined query on the given SectionID
	 * 
	 * @param sectionId
	 * @param query
	 *            Query for the Section
	 */
	public void setPredefinedQuery(Object sectionId, String query) {
		Object control = Ids.get(sectionId);

		if (!(control instanceof Section)) {
			// If the oControl is not a Section, throw an exception
			throw new RuntimeException("Queries can not be set for any control other than sections : " + sectionId);
		}

		((Section) control).setSectionQuery(query);
	}

	/**
	 * Obtains the Predefined query on the given SectionID
	 * 
	 * @param sectionId
	 * @return String query or null if not set.
	 */
	public String getPredefinedQuery(Object sectionId) {
		Object control = Ids.get(sectionId);

		// If the control is not a Section, return null
		if (control instanceof Section) {
			return ((Section) control).getSectionQuery();
		} else {
			return null;
		}
	}

	/**
	 * Checks whether the section has a Predefined query or not
	 * 
	 * @param sectionId
	 * @return boolean if the SectionId has a SectionQuery defined returns
	 *         true else returns false
	 */
	public boolean hasPredefinedQuery(Object sectionId) {
		Object control = Ids.get(sectionId);

		// If the control is not a Section, return false
		if (control instanceof Section) {
			return ((Section) control).hasPredefinedQuery();
		} else {
			return false;
		}
	}

	/**
	 * Set whether the control can accommodate all text.
	 * 
	 * @param Id
	 * @param isDynamic
	 */
	public void setDynamicField(Object Id, boolean isDynamic) {
		// Null and unknown IDs are ignored.
		if (Id == null) {
			return;
		}
		if (!Ids.containsKey(Id)) {
			return;
		}
		Object o = Ids.get(Id);
		if (o instanceof Fld) {
			Fld fld = (Fld) o;
			// The field's parent ID is taken to name a zone registered in Ids.
			Zone z = (Zone) Ids.get(fld.getParent());
			fld.setDynamic(isDynamic);
			// A zone is dynamic whenever any of its fields is, so its flag is recomputed from all
			// fields; turning one field off keeps the zone dynamic if another field still is.
			boolean bResizable = false;
			Vector vFields = z.getFields();
			for (int i = 0; i < vFields.size(); i++) {
				Fld f = (Fld) vFields.elementAt(i);
				if (f.isDynamic()) {
					bResizable = true;
					break;
				}
			}
			z.setDynamic(bResizable);
		} else if (o instanceof Zone) {
			((Zone) o).setDynamic(isDynamic);
		}
	}

	/**
	 * This will return whether the control is resizable or not.
	 * 
	 * @param Id The Id of the Control
	 */
	public boolean isDynamic(Object Id) {
		if (Id == null) {
			return false;
		}
		if (!Ids.containsKey(Id))
			return false;

		Object o = Ids.get(Id);
		// Only fields are asked; a zone ID returns false here even after setDynamicField marked
		// the zone dynamic.
		if (o instanceof Fld) {
			return ((Fld) o).isDynamic();
		}
			return false;
	}

	/**
	 * Returns whether datasource information has been embedded.
	 */
	public boolean hasDatasource() {
		return vDSInfo != null;
	}

	public Vector getDSInfo() {
		return vDSInfo;
	}

	/**
	 * Stores the vector itself; passing null marks the template as having no datasource.
	 */
	public void embedDatasource(Vector vDSInfo) {
		this.vDSInfo = vDSInfo;
	}
	
	public boolean getPrintReportFooterOnNewPage() {
		return bPrintReportFooterOnANewPage;
	}
	
	public void setPrintReportFooterOnNewPage(boolean bPrintOnNewPage) {
		this.bPrintReportFooterOnANewPage = bPrintOnNewPage;
	}
	
	public void setExportProperties(Properties propOut) {
		this.exportProperties = (Properties) propOut.clone();
    }
    
    public Properties getExportProperties() {
		return this.exportProperties;
    }

    // Sets which page orientation we are working on
	public void setPageOrientation(int iPageOrientation) {
		this.iPageOrientation = iPageOrientation;
	}

	public int getPageOrientation() {
		return this.iPageOrientation;
	}
		
	// Following set of methods facilitate scripting.
	public void addAllScripts(Vector vScripts) {
		for (int i = 0; i < vScripts.size(); i++) {
			Script sc = (Script) vScripts.elementAt(i);
			scripts.put(sc.id, sc); // Note, a script with the same id
			// replaces the earlier one
		}
	}
	
	public void addScript(Script sco) {
        scripts.put(sco.id, sco); // Note, a script with the same id
        // replaces the earlier one
    }

    public Script getScript(Object scoid) {
        return (Script) scripts.get(scoid);
    }

    /**
     * Copies the scripts into a new vector in Hashtable enumeration order, not the order they were
     * added.
     */
    public Vector getAvailableScripts() {
        Enumeration e = scripts.elements();
        Vector retval = new Vector();
        while (e.hasMoreElements()) {
            retval.addElement(e.nextElement());
        }
        return retval;
    }
    
    /**
     * Links a registered script to a zone or field in both directions: the control records the
     * script ID and the script records the control ID. The script ID must already have been added
     * through addScript. Unknown control IDs are ignored.
     */
    public void addScript(Object fid, Object scoid) {
        Object o = Ids.get(fid);
        if (o == null) {
            return;
        }
        if (o instanceof Zone) {
            ((Zone) o).addScript(scoid);
            Script sc = (Script) scripts.get(scoid);
            sc.addUserId(fid); // Associate script with field
        }
        if (o instanceof Fld) {
            ((Fld) o).addScript(scoid);
            Script sc = (Script) scripts.get(scoid);
            sc.addUserId(fid); // Associate script with field
        }
    }
    
    /**
     * Only fields report their scripts; zones return null even when scripts were attached to them.
     */
    public Vector getScripts(Object fid) {
        Object o = Ids.get(fid);
        if (o == null) {
            return null;
        }
        if (o instanceof Fld) {
            return ((Fld) o).getScripts();
        } else {
            return null;
        }
    }
    
	public double getTemplateResolution() {
		return templateResolution;
	}

	public void setTemplateResolution(double d) {
		templateResolution = d;
	}

	/**
	 * Sets a new screen resolution and rescales all AsyncGrid objects by the
	 * ratio between the new and the previous resolution.
	 * 
	 * @param d The new resolution.
	 */
	public void setScreenResolution(double d) {
		// An equal resolution changes nothing; otherwise every grid is scaled by new/old, e.g. 72
		// to 96 gives 96/72 ≈ 1.333, and the new value becomes the template resolution.
		if (d == templateResolution)
			return;

		double ratio = d / templateResolution;
		templateResolution = d;
		Vector v = getAsyncGrids();
		for (int i = 0; i < v.size(); i++) {
			((AsyncGrid) v.elementAt(i)).rescale(ratio);
		}
	}

	/**
	 * Gets all AsyncGrid objects defined.
	 * 
	 * @return Vector
	 */
	public Vector getAsyncGrids() {
		return vAGrids;
	}

	/**
	 * Adds an AsyncGrid to the AsyncGrid collection of the dataset.
	 * 
	 * @param ag The AsyncGrid instance on which you want to operate. This object
	 *           is added to the AsyncGrid collection defined on this dataset.
	 */
	public void AddAsyncGrid(AsyncGrid ag) {
		addAsyncGrid(ag);
	}

	/**
	 * Adds an AsyncGrid to the AsyncGrid collection of the dataset.
	 * 
	 * @param ag
	 *            The AsyncGrid instance on which you want to operate. This
	 *            object is added to the AsyncGrid collection defined on this
	 *            dataset.
	 */
	public void addAsyncGrid(AsyncGrid ag) {
		vAGrids.addElement(ag);
	}

	/**
	 * The old vector is emptied before being replaced, so a vector earlier returned by
	 * getAsyncGrids ends up empty too.
	 */
	public void clearAsyncGrids() {
		vAGrids.removeAllElements();
		vAGrids = new Vector();
	}
	
	/**
	 * Returns the resolved value, cast to String, of the query parameter whose macro matches
	 * exactly (case-sensitive), or null when none does.
	 */
	public String getResolvedParamValue(String id){
		for (int n = 0; n < vParms.size(); n++) {
			ParmInfo pi = (ParmInfo) vParms.elementAt(n);
			if (pi.getMacro().equals(id))
				return (String) pi.getResolvedValue();
		}		
		return null;
	}
	
	/**
	 * Same exact-match lookup over the runtime parameters, whose macros are field IDs ending in
	 * "__".
	 */
	public String getResolvedRuntimeParamValue(String id){
		for(int n=0; n < vRuntimeParams.size(); n++){
			ParmInfo pi = (ParmInfo) vRuntimeParams.elementAt(n);
			if(pi.getMacro().equals(id))
				return (String) pi.getResolvedValue();
		}
		return null;
	}

	/**
	 * Returns the collection of all available Parameters, used or not.
	 * 
	 * @return Vector containing the ParmInfo objects.
	 */
	public Vector getParmDescriptors() {
		return vParms;
	}

	/**
	 * Macro names of all declared parameters, used or not, in declaration order.
	 */
	public Vector getParamNames() {
		Vector vTemp = new Vector();
		for (int i = 0; i < vParms.size(); i++) {
			ParmInfo piTemp = (ParmInfo) vParms.elementAt(i);
			vTemp.addElement(piTemp.getMacro());
		}
		return vTemp;
	}

	public String getParamDescription(String sParamID) {
		for (int i = 0; i < vParms.size(); i++) {
			ParmInfo piTemp = (ParmInfo) vParms.elementAt(i);
			if (piTemp.getMacro().equalsIgnoreCase(sParamID)) {
				String sTemp = piTemp.getDescription();
				return sTemp;
			}
		}
		return null;
	}

	public Object getParamDefaultValue(String sParamID) {
		for (int i = 0; i < vParms.size(); i++) {
			ParmInfo piTemp = (ParmInfo) vParms.elementAt(i);
			if (piTemp.getMacro().equalsIgnoreCase(sParamID)) {
				Object objTemp = piTemp.getDefaultValue();
				return objTemp;
			}
		}
		return null;
	}

	/**
	 * Collects the text between each "{?" and the next "?}", alternating between searching for an
	 * opener and a closer from the last match. For "A={?x?} AND B={?y?}" it yields x and y. An
	 * opener without a closer is dropped, the loop ends at the first failed search, and a string
	 * with neither marker returns an empty vector at once.
	 */
	private static Vector extractParms(String s) {
		Vector vP = new Vector();
		if (s == null)
			return vP;

		if (!((s.indexOf("{?") > -1) || (s.indexOf("?}") > -1))) {
			return vP;
		}

		boolean hasStarted = false;
		int iPrev = 0;
		String sParm = null;
		int i = -1;
		do {
			if (!hasStarted) {
				i = s.indexOf("{?", iPrev);
				if (i > -1) {
					iPrev = i;
					hasStarted = true;
				}
			} else {
				i = s.indexOf("?}", iPrev);
				if ((i > -1) && (iPrev > -1)) {
					sParm = s.substring(iPrev + 2, i);
					// add this to the vector
					vP.addElement(sParm);
					iPrev = i;
					hasStarted = false;
				}
			}
		} while (i != -1);

		return vP;
	}

	/**
	 * Returns the collection of used Parameters ONLY (those that are actually
	 * present in the queries), followed by the runtime parameters.
	 * 
	 * @return Vector containing the ParmInfo objects.
	 */
	public Vector getUsedParmDescriptors() {
		Vector vRet = new Vector();
		Vector vP = new Vector(); // P for String Paramters.
		// Section IDs only, in template order.
		Vector vS = collapseTemplate(false, false, true, false, false, false, false, false, false);
		for (int i = 0; i < vS.size(); i++) {
			String sN = (String) vS.elementAt(i);
			// Sections without a predefined query are scanned in their filter and sort strings;
			// sections with one are scanned in the query text instead.
			if(!hasPredefinedQuery(sN)){
				String[] sQ = {getFilterExpr(sN), getSortOrder(sN)};
				for (int j = 0; j < sQ.length; j++) {
					Vector vPE = extractParms(sQ[j]);
					for (int k = 0; k < vPE.size(); k++) {
						String sPExtr = (String) vPE.elementAt(k);
						// There is a possibility that the same
						// parameter may be used multiple times...
						// Take care of that situation...
						boolean isRepeated = false;
						// Names are compared ignoring case, so {?Year?} and {?YEAR?} count once.
						for (int l = 0; l < vP.size(); l++) {
							String sP = (String) vP.elementAt(l);
							if (sP.equalsIgnoreCase(sPExtr) == true)
								isRepeated = true;
						}
		
						// Add only if its not repeated.
						if (!isRepeated) {
							vP.addElement(sPExtr);
						}
					}
				}
			}else{
				String query = getPredefinedQuery(sN);
				// e.g. the query could be the following.
				// SELECT COL1, COL2 FROM TABLE1 WHERE COL3 = {?param1?} AND COL4 =
				// {?param2?}
				// In this case the params would be param1 & param2
						
				Vector vPE = getParametersForPredefinedQuery(new String(query));
					
				// Same case-insensitive de-duplication as the filter and sort branch.
				int len = vPE.size();
				for (int k=0; k<len; k++){
					boolean isRepeated = false;
					String sParameterExtracted = (String)vPE.elementAt(k);
					int len1 = vP.size();
					for (int ctr=0; ctr<len1; ctr++){
						String sParameter = (String)vP.elementAt(ctr);
						if (sParameter.equalsIgnoreCase(sParameterExtracted)){
							isRepeated = true;
						}
					}
					if (!isRepeated){
						vP.addElement(sParameterExtracted);
					}
				}
			}
		}

		// Now refine this...
		// Only those descriptors whose macro was found in the
		// queries will be returned.
		for (int i = 0; i <= vParms.size() - 1; i++) {
			// Keeps declared parameters in declaration order, not in order of first use; a macro
			// used in a query but never declared is left out.
			ParmInfo pi = (ParmInfo) vParms.elementAt(i);
			boolean bFound = false;
			for (int j = 0; j <= vP.size() - 1; j++) {
				String sP = (String) vP.elementAt(j);
				if (pi.getMacro().equalsIgnoreCase(sP) == true) {
					bFound = true;
					break;
				}
			}
			if (bFound == true) {
				vRet.addElement(pi);
			}
		}

		// Runtime parameters are appended unconditionally, whether or not any query uses them.
		int iNoOfRuntimeParams = vRuntimeParams.size();
		for (int n = 0; n < iNoOfRuntimeParams; n++) {
			vRet.addElement(vRuntimeParams.elementAt(n));
		}
		return vRet;
	}

	/**
	 * Cuts the query after each "{?", takes the text up to the next "?}" and continues after that
	 * closer. For "WHERE A = {?p1?} AND B = {?p2?}" it returns p1 and p2; repeated names are kept
	 * and removed by the caller. A "{?" with no later "?}" gives endpos -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	private Vector getParametersForPredefinedQuery(String query) {
		// query could be in the following form
		//eg SELECT COL1, COL2 FROM TABLE1 WHERE COL3 = {?param1?} AND COL4 =
		// {?param2?} 
		Vector parameters = new Vector();
		int startpos = query.indexOf("{?");
		String param;
		while (startpos != -1) {
			query = query.substring((startpos + 2), (query
					.length()));
			int endpos = query.indexOf("?}");
			param = query.substring(0, endpos);
			parameters.addElement(param);
			query = query
					.substring((endpos + 2), (query.length()));
			startpos = query.indexOf("{?");
		}
		return parameters;
 	}
	
	/**
	 * Quick case-insensitive search and replace routine.
	 */
	public static String searchAndReplace (String s, String sWordToReplace, String sReplaceWith) {
		// Replace all occurences of the word in the string
		String sUpper = s.toUpperCase();
		// Matching runs on an upper-cased copy so case is ignored, while replacements go into the
		// original text. The search resumes just past the inserted text, so a replacement
		// containing the search word is not replaced again. Example: s "a{?X?}b", word "{?x?}",
		// replacement "5" gives "a5b".
		String sWR = sWordToReplace.toUpperCase();
		int i = 0;
		int iReplLength = sReplaceWith.length();
		do {
			i = sUpper.indexOf(sWR, i);
			if (i != -1) {
				s = s.substring(0, i) + sReplaceWith
						+ s.substring(i + sWordToReplace.length());
				i += iReplLength;
				sUpper = s.toUpperCase();
			}
		} while(i != -1);
		return s;
	}

	/**
	 * Doubles the single quotes of a parameter value placed into a query.
	 */
	private static String escapeParmValue(Object oVal) {
		// The value is turned into text with toString and each quote doubled, so O'Brien becomes
		// O''Brien.
		return searchAndReplace(oVal.toString(), "'", "''");
	}

	/**
	 * Sets the collection of Parameters.
	 * 
	 * @param vParms
	 *            Vector containing the ParmInfo objects.
	 */
	public void setParmDescriptors(Vector vParms) {
		// Stores the caller's vector itself, so later changes to it are seen here.
		this.vParms = vParms;
	}

	public boolean hasParameters() {
		// Scans the whole template through getUsedParmDescriptors; runtime parameter entries count
		// only after createRuntimeParams has built them, and the flag covers controls marked as
		// runtime parameter fields.
		return (!getUsedParmDescriptors().isEmpty()) || bIsRuntimeParameterFieldPresent ;
	}

	/**
	 * Case-insensitive lookup of a declared parameter by macro; a null name or no match gives
	 * null.
	 */
	ParmInfo findParamInfo(String sName) {
		if (sName == null)
			return null;
		ParmInfo pi = null;

		for (int i = 0; i < vParms.size(); i++) {
			ParmInfo piTemp = (ParmInfo) vParms.elementAt(i);
			if (piTemp.getMacro().equalsIgnoreCase(sName)) {
				pi = piTemp;
				break;
			}
		}
		return pi;
	}

	/**
	 * Stores oValue as the resolved value of the first macro match, ignoring case, and returns
	 * false without changing anything when none matches. The value reaches queries only when the
	 * parameters are resolved.
	 */
	public boolean setParamValue(String sName, Object oValue) {
		ParmInfo pi = null;

		for (int i = 0; i < vParms.size(); i++) {
			ParmInfo piTemp = (ParmInfo) vParms.elementAt(i);
			if (piTemp.getMacro().equalsIgnoreCase(sName)) {
				pi = piTemp;
				break;
			}
		}

		if (pi == null) {
			return false;
		}

		pi.setResolvedValue(oValue);
		return true;
	}

	/**
	 * Adds a new parameter or updates an existing one with the same macro, ignoring case. Returns
	 * true only when an existing entry was updated, false when a new one was appended.
	 */
	public boolean addParmDescriptor(String sName, String sDescr, int iType, Object oDefaultValue) {
		ParmInfo pi = null;

		for (int i = 0; i < vParms.size(); i++) {
			ParmInfo piTemp = (ParmInfo) vParms.elementAt(i);
			if (piTemp.getMacro().equalsIgnoreCase(sName)) {
				pi = piTemp;
				break;
			}
		}

		if (pi == null) {
			pi = new ParmInfo(sName, sDescr, iType, oDefaultValue);
			vParms.addElement(pi);
			return false;
		} else {
			pi.setValues(sDescr, iType, oDefaultValue);
			return true;
		}
	}

	private boolean bPromptParms = false;

	/**
	 * Running y position used by updateYCor as it lays zones out top to bottom; reset to 0 by
	 * updateYCordinates.
	 */
	double temp;

	/**
	 * Keys are trimmed, upper-cased reset IDs; built by buildFormulaResetTable and dropped by
	 * printingDone.
	 */
	private transient Hashtable FormulaResetTable; // Used for looking up which
													// formula fields to reset
													// given the id of a zone,
													// group or detail

	/**
	 * Sets whether to prompt for parameters before displaying and printing
	 * starts.
	 */
	public void setPromptParms(boolean bPromptParms) {
		this.bPromptParms = bPromptParms;
	}

	/**
	 * Returns whether the parameters are to be prompted for.
	 */
	public boolean getPromptParms() {
		return this.bPromptParms;
	}

	/**
	 * Saves the current filter and sort strings before substituting, so popQueries can restore the
	 * unsubstituted queries; a repeated call keeps the first save until a pop. Each section is
	 * then resolved against the new parameter list, and on failure the queries are restored at
	 * once and the exception rethrown.
	 */
	public void updateParmDescriptors(Vector vParms) throws Exception {
		pushQueries();
		this.vParms = vParms;
		
		Globals.debugMessage(GlobalResources.ERW_RESOLVING_PARAMETERS); // DEBUG
		Vector vSections = collapseTemplate(false, false, true, false, false, false, false, false, false);
		try {
			for (int i = 0; i < vSections.size(); i++) {
				resolveParms(vSections.elementAt(i), vParms);
			}
		} catch (Exception e) {
			// No print follows a failed update to pop the queries, so they are put back here.
			popQueries();
			throw e;
		}
		Globals.debugMessageLN(GlobalResources.ERW_DONE); // DEBUG
	}

	/**
	 * Stores filter then sort for each section in template order; a second call before popQueries
	 * does nothing, so the saved strings stay the originals.
	 */
	private void pushQueries() {
		if (bQueriesPushed == true)
			// already pushed...
			return;

		bQueriesPushed = true;
		Vector vSections = collapseTemplate(false, false, true, false, false, false, false, false, false);
		for (int i = 0; i < vSections.size(); i++) {
			Object sID = vSections.elementAt(i);
			String sW = getFilterExpr(sID);
			String sO = getSortOrder(sID);
			vParmQueries.addElement(sW);
			vParmQueries.addElement(sO);
		}
	}

	/**
	 * Writes the saved strings back by position, so the set and order of sections must match the
	 * push. Blank strings come back as null through the setter trimming, and afterwards a new push
	 * is possible.
	 */
	void popQueries() {
		if (vParmQueries.isEmpty() == true)
			// nothing in the stack.
			return;
		Vector vSections = collapseTemplate(false, false, true, false, false, false, false, false, false);
		for (int i = 0; i < vSections.size(); i++) {
			Object sID = vSections.elementAt(i);
			String sW = (String) vParmQueries.elementAt(i * 2);
			String sO = (String) vParmQueries.elementAt(i * 2 + 1);
			setFilterExpr(sID, sW);
			setSortOrder(sID, sO);
		}
		vParmQueries.removeAllElements();
		vParmQueries.trimToSize();
		bQueriesPushed = false;
	}

	/**
	 * Resolve the parms.
	 * 
	 * @param sectionId
	 * @param vParms
	 */
	public void resolveParms(Object sectionId, Vector vParms) throws Exception {

		// In the filter, each {?macro?} is replaced, ignoring case, by the resolved value with
		// single quotes doubled. Every parameter in vParms needs a resolved value there, or a
		// RuntimeException names the macro. Unknown IDs throw before anything is changed.
		Object o = Ids.get(sectionId);
		if (o == null) {
			throw new RuntimeException("ID " + sectionId + " "
					+ GlobalResources.ERW_DOES_NOT_EXIST);
		}

		if (o instanceof Section) {
			if (((Section) o).hasPredefinedQuery() == false) {
				String sW = ((Section) o).getFilterExpr();
				if (sW != null) {
					for (int i = 0; i < vParms.size(); i++) {
						ParmInfo pi = (ParmInfo) vParms.elementAt(i);
						Object oVal = pi.getResolvedValue();
						if (oVal == null) {
							throw new RuntimeException(
									"A Null value has been set for macro '"
											+ pi.getMacro() + "'");
						}
						sW = searchAndReplace(sW, "{?" + pi.getMacro() + "?}",
								escapeParmValue(oVal));
					}
					((Section) o).setFilterExpr(sW);
				}
				// The sort order is handled differently: only parameters whose macro contains "__"
				// take part, and the part before the first "__" is replaced as plain text, without
				// braces or escaping. A macro AMT__ with value DESC turns each AMT, in any case,
				// into DESC.
				String sO = ((Section) o).getSortOrder();
				if (sO != null) {
					for (int i = 0; i < vParms.size(); i++) {
						ParmInfo pi = (ParmInfo) vParms.elementAt(i);
						Object oVal = pi.getResolvedValue();
						String st = pi.getMacro();
						if (st.indexOf("__") != -1) {
							st = st.substring(0, st.indexOf("__"));
							sO = searchAndReplace(sO, st, oVal.toString());
						}
					}
					((Section) o).setSortOrder(sO);
				}
			}else{
				// Predefined queries get the same null check and escaped substitution as filters;
				// the new text is then registered with the data source under the trimmed section
				// ID, and a registration failure becomes a RuntimeException without the original
				// cause.
				String query = ((Section) o).getSectionQuery();
				
				if(query != null){
					//Replace the Queries
					for (int i = 0; i < vParms.size() ; i++) {
						ParmInfo pi = (ParmInfo) vParms.elementAt(i);
						Object oVal = pi.getResolvedValue();
						if (oVal == null) {
							throw new RuntimeException(
									"A Null value has been set for macro '"
											+ pi.getMacro() + "'");
						}
						query = searchAndReplace(query, "{?" + pi.getMacro() + "?}", escapeParmValue(oVal));
					}
					((Section)o).setSectionQuery(query);

					//After changing the query, one has to register it also.
					try {
						erw.getDataSource().registerQuery(((Section)o).getID().trim(), query);
					} catch (Exception e) {
						throw new RuntimeException("Error registering the query after substituting the parameter values.");
					}
				}
			}
		} else {
			// IDs that exist but are not sections are rejected.
			throw new RuntimeException(
					GlobalResources.ERW_ID_SPECIFIED_WAS_NOT_SECTIONID);
		}
	}

	/**
	 * Sets a User defined name for the report. The title and other associated
	 * information is used by one of the Export filters.
	 * @param sTitle
	 *            The Report Title
	 */
	public void setReportTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	/**
	 * Sets a User defined comment for the report. The comments and other
	 * associated information is used by one of the Export filters.
	 * @param sComments
	 *            The Report Comments
	 */
	public void setReportComments(String sComments) {
		this.sComments = sComments;
	}

	/**
	 * Sets the report date.
	 */
	public void setReportDate(String sDate) {
		this.sDate = sDate;
	}
	
	/**
	 * Sets the ERW as a form ERW 
	 */
	public void setFormReport(boolean bFormReport) {
		this.bFormReport = bFormReport;
	}
	
	/**
	 * Sets a User defined Author for the report. The Author information is
	 * used by one of the Export filters.
	 * @param sAuthor
	 *            The Report Author
	 */
	public void setReportAuthor(String sAuthor) {
		this.sAuthor = sAuthor;
	}

	/**
	 * Retrieves the Report Title
	 * @return sTitle
	 *            The Report Title
	 */
	public String getReportTitle() {
		return sTitle;
	}

	/**
	 * Retrieves the Report Comments
	 * @return sComments
	 *            The Report Comments
	 */
	public String getReportComments() {
		return sComments;
	}

	/**
	 * Retrieves the report date.
	 */
	public String getReportDate() {
		return sDate;
	}

	/**
	 * Returns whether this ERW is a form report or a normal report 
	 */
	public boolean isFormReport() {
		return bFormReport;
	}
	
	/**
	 * Retrieves the Report Author
	 * @return sAuthor
	 *            The Report Author
	 */
	public String getReportAuthor() {
		return sAuthor;
	}

	/**
	 * Sets the PrintingOption to the Zone
	 * @param ZoneId
	 *            The Id of the Zone
	 * @param printOnEveryPage
	 *            Whether to print on every page
	 */
	public void setPrintOnEveryPage(Object ZoneId, boolean printOnEveryPage) {
		((Zone) Ids.get(ZoneId)).setPrintOnEveryPage(printOnEveryPage);
	}

	/**
	 * Retrieves the printing options for a zone
	 * @param ZoneId
	 *            The Id of the Zone
	 */
	public boolean getPrintOnEveryPage(Object ZoneId) {
		return ((Zone) Ids.get(ZoneId)).getPrintOnEveryPage();
	}

	/**
	 * The ID is trimmed and upper-cased before lookup, so only controls registered under
	 * upper-case keys are found.
	 */
	public boolean getSuppressIfDuplicate(Object FldId) {
		String id = FldId.toString().trim().toUpperCase();
		Fld f = (Fld) Ids.get(id);
		return f.getSuppressIfDuplicate();
	}

	/**
	 * @param FldId
	 * @param val
	 * 
	 * Set the suppression flag specified for the specified field. To be
	 * supplied only for the detail fields values of which can be duplicated.
	 * If this flag is set, for a given row, only the first value is printed.
	 * 
	 * To be used for detail records. If this value is not set, then the field
	 * will be considered to be suppressed or not based on the grouping
	 * criteria.
	 */
	public void setSuppressIfDuplicate(Object FldId, boolean val) {
		// After the same normalising, unknown IDs are ignored.
		String id = FldId.toString().toUpperCase().trim();
		if (Ids.containsKey(id) == false)
			return;
		Fld f = (Fld) Ids.get(id);
		f.setSuppressIfDuplicate(val);
	}
		
	public boolean isCrosstab(String id){
		Object o = Ids.get(id);
		if (o instanceof CrossTab){
			return true;
		}
	    return false;
	}
	
	/**
	 * Works like createSection but makes a CrossTab. With a null ID it becomes the first or last
	 * top-level section; with a section or zone ID it goes next to that object in the same parent
	 * list (Hdrs, Details or Ftrs), before it when Above is true and after it otherwise. Returns
	 * the new ID.
	 */
	public String createCrossTab(Object Id, boolean Above) {
		
		Section retval = null;
		if (Id == null) // New top-level crosstab
		{
			retval = new CrossTab(this);
			retval.setParent(null);
			// Draws new IDs until one is free in Ids.
			while (Ids.containsKey(retval.getID()))
				retval.setID(ESLStaticFuncs.GetUniqueId());
			Ids.put(retval.getID(), retval);
			if (Above == true) {
				Groups.insertElementAt(retval, 0);
			} else {
				Groups.addElement(retval);
			}
		} else {
				Object o = Ids.get(Id);
				if (o == null)
					throw new RuntimeException(" No such Id " + Id);
				
				if (o instanceof Section) // if the Id is of a Section
				{
					Section s = (Section) o;

					Object parentid = s.getParent();
					Section parent = (Section) Ids.get(parentid);
					// For a top-level neighbour no sibling crosstab is made: createSection adds a
					// plain top-level section at the start or end of Groups and that ID is
					// returned.
					if (parentid == null) {
						Object id = createSection(null, Above);
						retval = (Section) Ids.get(id);
					} else {
						Vector loc = null;
						int idx = -1;
						// The parent's three lists are searched in turn to find which one holds
						// the object and at what index.
						if (idx == -1) {
							loc = parent.Hdrs;
							loc.trimToSize();
							idx = loc.indexOf(o);
						}
						if (idx == -1) {
							loc = parent.Details;
							loc.trimToSize();
							idx = loc.indexOf(o);
						}
						if (idx == -1) {
							loc = parent.Ftrs;
							loc.trimToSize();
							idx = loc.indexOf(o);
						}

						retval = new CrossTab(this);
						retval.setParent(parent.getID());
						while (Ids.containsKey(retval.getID()))
							retval.setID(ESLStaticFuncs.GetUniqueId());
						Ids.put(retval.getID(), retval);
						if (Above == true) {
							loc.insertElementAt(retval, idx);
						} else {
							// Inserting after the object uses idx + 1, capped at the list size,
							// e.g. an object at index 2 of 3 gives 3, the end.
							int i = idx + 1;
							if (loc.size() < i) {
								i = loc.size();
							}
							loc.insertElementAt(retval, i);
						}
						loc.trimToSize();
					}
				} else if (o instanceof Zone) // if the Id is of a Zone
				{
					Zone z = (Zone) o;

					Object parentid = z.getParent();
					Section parent = (Section) Ids.get(parentid);
					if (parentid == null) {
						Object id = createSection(null, Above);
						retval = (Section) Ids.get(id);
					} else {
						Vector loc = null;
						int idx = -1;
						if (idx == -1) {
							loc = parent.Hdrs;
							loc.trimToSize();
							idx = loc.indexOf(o);
						}
						if (idx == -1) {
							loc = parent.Details;
							loc.trimToSize();
							idx = loc.indexOf(o);
						}
						if (idx == -1) {
							loc = parent.Ftrs;
							loc.trimToSize();
							idx = loc.indexOf(o);
						}

						retval = new CrossTab(this);
						retval.setParent(parent.getID());
						while (Ids.containsKey(retval.getID()))
							retval.setID(ESLStaticFuncs.GetUniqueId());
						Ids.put(retval.getID(), retval);
						if (Above == true) {
							loc.insertElementAt(retval, idx);
						} else {
							int i = idx + 1;
							if (loc.size() < i) {
								i = loc.size();
							}
							loc.insertElementAt(retval, i);
						}
						loc.trimToSize();
					}
				} else {
					throw new RuntimeException(" Invalid Id ");
				}
			}
		return retval.getID();
	}
	
	/**
	 * Returns the manager to its state before a run: clears the page and footer flags, drops the
	 * reset table so the next run rebuilds it, tells the four report and page zones and each
	 * top-level section that printing is done, flushes cached images, removes the hidden
	 * formatted-text formulas and calls resetAll on the evaluator.
	 */
	void printingDone() {
		MRPrintedZoneId = null;
		PageFtrPrinted = false;
		PageSkipped = false;

		bLastGrpFtrPrinted = false;
		if (FormulaResetTable != null) {
			FormulaResetTable.clear();
			FormulaResetTable = null;
		}
		if (PageHdr != null)
			PageHdr.printingDone();
		if (PageFtr != null)
			PageFtr.printingDone();
		if (ReportHdr != null)
			ReportHdr.printingDone();
		if (ReportFtr != null)
			ReportFtr.printingDone();
		if (Images != null) {
			Enumeration e = Images.elements();
			while (e.hasMoreElements()) {
				Image i = (Image) e.nextElement();
				if (i != null) {
					i.flush();
				}
			}
			Images.clear();
			Images = null;
		}
		clearRTCFormulaeHash();
		erw.getEvaluater().resetAll();
		for (int i = 0; i < Groups.size(); i++) {
			((Section) Groups.elementAt(i)).printingDone();
		}
	}

	/**
	 * Builds the parts of a section's query from the controls bound to it: data fields, field
	 * references in formatted text, the table references of formulas, group columns, and a
	 * crosstab's query and remaining columns when its ID is this section. Each reference goes
	 * through getTableNColumn; a bare column enters SELECT as is, while Table.Column adds the
	 * table to FROM and the qualified name to SELECT, each only once.
	 */
	public Hashtable getQueryContents(Object sectionId) throws Exception {
		String SectionId = sectionId.toString();
		Vector tables = null;
		// Without a connected data source the table list is empty, so each Table.Column reference
		// keeps the spelling it was written with.
		if (erw.getDataSource() == null) {
			tables = new Vector();
		} else if (!erw.getDataSource().isConnected()) {
			tables = new Vector();
		} else {
			tables = erw.getDataSource().getTableNames();
		}
		Vector From = new Vector(10, 10);
		Vector Select = new Vector(10, 10);
		Vector Formulas = new Vector(10, 10);
		Vector TableRefsToCache = new Vector(10, 10);
		// Ids is walked in hashtable order, so the order of SELECT entries follows that
		// enumeration rather than the template layout.
		Enumeration e = Ids.elements();
		String temp1 = null;
		String temp2 = null;
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof Fld) {
				Fld f = (Fld) o;
				String Fid = f.getID();
				if (f.FldType == Fld.FIELD) {
					if (SectionId
							.equalsIgnoreCase(getSectionId(Fid))) {
						String[] tc = getTableNColumn(getColumnName(Fid), tables);
						if (tc != null) {
							if (tc.length == 1) {
								String colName = tc[0];
								if (Select.indexOf(colName) < 0) {
									Select.addElement(colName);
								}
							} else if (tc.length == 2) {
								addWithoutDuplicate(From, tc[0]);
								String qualifiedName = tc[0] + "." + tc[1];
								if (Select.indexOf(qualifiedName) < 0) {
									Select.addElement(qualifiedName);
								}
							}
						}
					}
				} else if (f.FldType == Fld.FORMATTED_TEXT) {
					if (SectionId
							.equalsIgnoreCase(getSectionId(Fid))) {
						// Empty or NULL-typed data is skipped; otherwise the data is parsed as
						// rich text and its field references read.
						if (!f.getData().equals("")
								&& !(f.getData() instanceof NULL)) {
							String sFT = (String) f.getData();
							LinkList ll = sFT == null ? new LinkList()
									: RichText.parseString(sFT);
							Vector vFields = RichText.getFieldReferences(ll);
							for (int i = 0; i < vFields.size(); i++) {
								// Expr without the < > markers.
								String sQ = ((AttrInfo) vFields.elementAt(i))
										.getText();
								
								String[] tc = getTableNColumn(sQ, tables);
								if (tc != null) {
									if (tc.length == 1) {
										if (Select.indexOf(tc[0]) < 0) {
											Select.addElement(tc[0]);
										}
									} else {
										addWithoutDuplicate(From, tc[0]);
										String qualifiedName = tc[0] + "." + tc[1];
										if (Select.indexOf(qualifiedName) < 0) {
											Select.addElement(qualifiedName);
										}
									}
								}
							}
						}
					}
				} else if (f.FldType == Fld.FORMULA) {
					// Formulas are not filtered by section here; getTableReferences returns only
					// references prefixed with this section, or null when there are none, so
					// formulas that use no column of this section are left out.
					Vector TableRefs = getTableReferences(SectionId, Fid);
					if (TableRefs != null) {
						Formulas.addElement(Fid);
						int sz = TableRefs.size();
						for (int trc = 0; trc < sz; trc++) {
							if (TableRefsToCache.indexOf(TableRefs
									.elementAt(trc)) < 0) {
								TableRefsToCache.addElement(TableRefs
										.elementAt(trc));
							}
						}
						for (int z = 0; z < sz; z++) {
							String[] tc = getTableNColumn((String) TableRefs
									.elementAt(z), tables);
							if (tc != null) {
								if (tc.length == 1) {
									String colName = tc[0];
									if (Select.indexOf(colName) < 0) {
										Select.addElement(colName);
									}
								} else if (tc.length == 2) {
									addWithoutDuplicate(From, tc[0]);
									String qualifiedName = tc[0] + "." + tc[1];
									if (Select.indexOf(qualifiedName) < 0) {
										Select.addElement(qualifiedName);
									}
								}
							}
						}
					}
				}
			} else if (o instanceof GroupHdrFtr) {
				GroupHdrFtr g = (GroupHdrFtr) o;
				if (SectionId.equalsIgnoreCase(g.getSectionId())) {
					String s = g.AssocColName;
					if (s != null) {
						String[] tc = getTableNColumn(s, tables);
						if (tc != null) {
							if (tc.length == 1) {
								String colName = tc[0];
								if (Select.indexOf(colName) < 0) {
									Select.addElement(colName);
								}
							} else if (tc.length == 2) {
								addWithoutDuplicate(From, tc[0]);
								String qualifiedName = tc[0] + "." + tc[1];
								if (Select.indexOf(qualifiedName) < 0) {
									Select.addElement(qualifiedName);
								}
							}
						}
					}
				}
			} else if(o instanceof CrossTab){
				// Query columns for the CrossTab
				CrossTab ct = (CrossTab) o;
				
				if(SectionId.equalsIgnoreCase(ct.getID())){
					Vector vQ = ct.getQueryColumns();
					
					for(int i = 0; i < vQ.size();i++){
						String sQ = (String)vQ.elementAt(i);
						
						String[] tc = getTableNColumn(sQ, tables);
						
						if(tc != null){
							if(tc.length == 1){
								String colName = tc[0];
								if(Select.indexOf(colName) <0)
									Select.addElement(colName);
							}else if (tc.length == 2){
								addWithoutDuplicate(From, tc[0]);
								String qualifiedName = tc[0] + "." + tc[1];
								if(Select.indexOf(qualifiedName) <0)
									Select.addElement(qualifiedName);
							} 
						}
					}
					
					// The remaining columns, worked out from the table names, go through the same
					// split.
					vQ = ct.getRemainingColumns(tables);
					
					for(int i = 0; i < vQ.size();i++){
						String sQ = (String)vQ.elementAt(i);
						
						String[] tc = getTableNColumn(sQ, tables);
						
						if(tc != null){
							if(tc.length == 1){
								String colName = tc[0];
								if(Select.indexOf(colName) <0)
									Select.addElement(colName);
							}else if (tc.length == 2){
								addWithoutDuplicate(From, tc[0]);
								String qualifiedName = tc[0] + "." + tc[1];
								if(Select.indexOf(qualifiedName) <0)
									Select.addElement(qualifiedName);
							} 
						}
					}					
				}
			}
		}
		// Keys: SELECT and FROM (de-duplicated vectors), FORMULAS (formula IDs), TABLEREFSTOCACHE
		// (unique referenced columns), DISTINCT, and FILTER and SORTORDER only when set.
		Hashtable retval = new Hashtable();
		Select.trimToSize();
		From.trimToSize();
		retval.put("SELECT", Select);
		retval.put("FROM", From);
		retval.put("FORMULAS", Formulas);
		retval.put("TABLEREFSTOCACHE", TableRefsToCache);
		// getDistinct throws when SectionId is not a section, so the ID has to name one.
		retval.put("DISTINCT", new Boolean(getDistinct(SectionId)));
		String temp = getFilterExpr(SectionId);
		if (temp != null) {
			retval.put("FILTER", temp);
			// An upper-cased copy is searched for table names, while FILTER keeps the original
			// text.
			temp = new String(temp.trim()).trim().toUpperCase();
			detectTables(temp, From);
		}
		temp = getSortOrder(SectionId);
		if (temp != null) {
			retval.put("SORTORDER", temp);
			temp = new String(temp.trim()).trim().toUpperCase();
			detectTables(temp, From);
		}

		return retval;
	}

	/**
	 * Utility method to break Table.Column => TABLE, COLUMN.
	 *  
	 */
	private String[] getTableNColumn(String s, Vector tables) throws Exception {
		// Null or blank input gives null. Without a dot, or with one at index 0, the whole string
		// comes back as a one-element array. Otherwise the table part is matched against the known
		// table names ignoring case and takes their spelling; if it matched, the column is matched
		// the same way against that table's columns. With table ORDERS and column ID, "orders.id"
		// gives {"ORDERS","ID"}, while an unknown table gives {"orders","id"}.
		if (s == null)
			return null;
		if (s.trim().equals(""))
			return null;
		String[] retval = new String[2];
		int ti = s.indexOf(".");
		if (ti > 0) {
			String tbl = s.substring(0, ti).trim();
			String col = s.substring(ti + 1).trim();
			for (int i = 0; i < tables.size(); i++) {
				if (tbl.equalsIgnoreCase((String) tables.elementAt(i))) {
					retval[0] = new String((String) tables.elementAt(i));
				}
			}

			if (retval[0] == null) {
				retval[0] = tbl;
				retval[1] = col;
				return retval;
			}

			Vector columns = erw.getDataSource().getColumnNames(retval[0]);

			for (int i = 0; i < columns.size(); i++) {
				if (col.equalsIgnoreCase((String) columns.elementAt(i))) {
					retval[1] = new String((String) columns.elementAt(i));
				}
			}

			if (retval[1] == null) {
				retval[1] = col;
			}

		} else {
			retval = new String[1];
			retval[0] = s;
		}
		return retval;
	}

	/**
	 * Detect table names within a given string and add it to the vector.
	 *  
	 */
	private void detectTables(String temp, Vector From) throws Exception {
		// For each known table name, finds it in the upper-cased text and accepts a hit only as a
		// separate word: the character before must not be an identifier start, and after the name,
		// other characters are skipped until a period (accept), an identifier start (reject and
		// search again one past the hit) or the end (accept). With table ORDERS, "ORDERS.AMT > 5"
		// adds it, while "XORDERS.ID" and "ORDERS ID" do not. Accepted names are added
		// upper-cased.
		Vector v = erw.getDataSource().getTableNames();
		int sz = v.size();
		// Detect through all table names
		for (int i = 0; i < sz; i++) {
			// Get a table name
			// search for its presence in the string passed ...
			int idx = 0;
			boolean add = false;
			do {
				int pos = temp.indexOf(((String) v.elementAt(i)).toUpperCase(),
						idx);
				if (pos < 0) {
					break;
				}
				// an identifier character just before the match means the
				// match is part of another word; look further on
				if (pos > 0) {
					char c = temp.charAt(pos - 1);
					if (Character.isJavaIdentifierStart(c)) {
						idx = pos + 1;
						continue;
					}
				}
				add = true;
				int end = pos + ((String) v.elementAt(i)).length();
				if (end < temp.length()) {
					// skip following non-identifier characters; a period
					// accepts the match, an identifier character rejects it
					do {
						char c = temp.charAt(end);
						if (c == '.')
							break;
						if (Character.isJavaIdentifierStart(c)) {
							idx = pos + 1;
							add = false;
							break;
						}
						end++;
						if (end >= temp.length()) {
							break;
						}
					} while (true);
				}

				if (add) {
					break;
				}
			} while (true);

			if (add) {
				String s = ((String) v.elementAt(i)).toUpperCase();
				addWithoutDuplicate(From, s);
			}

		}
	}

	/**
	 * For every formula object, logs the current row value of each cached column:
	 * TableRefsToCache[k] names the column read from the section's dynamic table and
	 * TableRefsToCacheWithSecPrefix[k] the key it is logged under, so both vectors have to line up
	 * index for index.
	 */
	void registerTableData(String SectionId, Vector FormulaObjects,
			Vector TableRefsToCache, Vector TableRefsToCacheWithSecPrefix)
			throws Exception {
		Vector temp = TableRefsToCacheWithSecPrefix;
		ITable table = (ITable) erw.DynamicTables.get(SectionId);
		int forsize = FormulaObjects.size();
		for (int j = 0; j < forsize; j++) {
			Fld f = (Fld) FormulaObjects.elementAt(j);
			for (int k = 0; k < temp.size(); k++) {
				String tid = (String) temp.elementAt(k);
				Object Val = table.getValue((String) TableRefsToCache
						.elementAt(k));
				f.logValueInExpr(tid, Val);
			}
		}
	}

	public double getPageHeight() {
		return pageHeight;
	}

	public double getPageWidth() {
		return pageWidth;
	}

	public Bounds getPageMargins() {
		return pageMargins;
	}

	public void setPageHeight(double h) {
		pageHeight = h;
	}

	public void setPageWidth(double w) {
		pageWidth = w;
	}

	public void setPageMargins(Bounds m) {
		pageMargins = m;
	}
	
	/**
	 * Stored sizes are in inches and converted values in the report unit; in centimeter mode an 11
	 * inch height reads 27.94.
	 */
	public double getConvertedPageHeight() {
		return pageHeight * getUnitMultiplier();
	}

	public double getConvertedPageWidth() {
		return pageWidth * getUnitMultiplier();
	}

	public Bounds getConvertedPageMargins() {
		Bounds bTemp = new Bounds(
				pageMargins.x * getUnitMultiplier(),
				pageMargins.y * getUnitMultiplier(),
				pageMargins.width * getUnitMultiplier(),
				pageMargins.height * getUnitMultiplier()
				);
		
		return bTemp;
	}

	/**
	 * Inverse of the converted getter: 21 in centimeter mode stores about 8.27 inches.
	 */
	public void setConvertedPageHeight(double h) {
		pageHeight = h/getUnitMultiplier();
	}

	public void setConvertedPageWidth(double w) {
		pageWidth = w/getUnitMultiplier();
	}

	/**
	 * A new Bounds is stored, so later changes to m do not affect the margins.
	 */
	public void setConvertedPageMargins(Bounds m) {
		Bounds bTemp = new Bounds(
				m.x / getUnitMultiplier(),
				m.y / getUnitMultiplier(),
				m.width / getUnitMultiplier(),
				m.height / getUnitMultiplier()
				);

		pageMargins = bTemp;
	}

	public void setBGImageURL(String url) {
		bgImageURL = url;
	}

	public void setBGImageLocation(Bounds loc) {
		bgImageLocation = loc;
	}
	
	public void setConvertedBGImageLocation(Bounds loc) {
		Bounds bTemp = new Bounds(
				loc.x/getUnitMultiplier(),
				loc.y/getUnitMultiplier(),
				loc.width/getUnitMultiplier(),
				loc.height/getUnitMultiplier()
				);
		bgImageLocation = bTemp;
	}

	public void setBGImageStyle(String style) {
		bgImageStyle = style;
	}

	public String getBGImageStyle() {
		return bgImageStyle;
	}

	public String getBGImageURL() {
		return bgImageURL;
	}

	public Bounds getBGImageLocation() {
		return bgImageLocation;
	}

	// new api for quick hierarchical tree building
	public String getParentSection(Object Id) throws Exception {
		// A field gives its zone's parent, a zone its parent and a section its parent section, so
		// fields and zones of the report and page zones and top-level sections give null. Null and
		// unknown IDs throw.
		if (Id == null)
			throw new RuntimeException(" Null Id not allowed ");

		if (!Ids.containsKey(Id))
			throw new RuntimeException(" No such Id ");

		Object o = Ids.get(Id);
		if (o instanceof Fld) {
			return ((Zone) Ids.get(((Fld) o).getParent())).getParent();
		}

		if (o instanceof Zone) {
			return ((Zone) o).getParent();
		}

		Object id = null;
		if (o instanceof Section) {
			id = ((Section) o).getParent();
		} else {
			id = Id;
		}

		if (Id == null)
			throw new RuntimeException(" Null Id not allowed ");
		while ((isSection(id) == false) && (id != null)) {
			id = getParent(id);
			if (id == null)
				break;
		}
		return (String) id;
	}

	public String getBorderStyleString(Object Id) {
		int style = getBorderStyle(Id);
		return getBorderStyleString(style);
	}

	/**
	 * Maps style codes 0 to 7 to their names; any other code falls back to L_NONE.
	 */
	public String getBorderStyleString(int style) {
		switch (style) {
		case 0: {
			return "L_NONE";
		}

		case 1: {
			return "L_DOTTED";
		}

		case 2: {
			return "L_DOUBLE";
		}

		case 3: {
			return "L_SINGLE";
		}

		case 4: {
			return "L_SINGLETHICK";
		}
		case 5: {
			return "L_DASHED";
		}
		case 6: {
			return "L_DASHED2";
		}
		case 7: {
			return "L_DOUBLE_DOTTED";
		}
		default: {
			return "L_NONE";
		}
		}

	}
	
	public boolean getDistinct(Object SectionId) {
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			Section s = (Section) o;
			if (s != null)
				return s.getDistinct();
		}
		throw new RuntimeException(" No such Id :" + SectionId);
	}

	public void setDistinct(Object SectionId, boolean d) {
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			Section s = (Section) o;
			if (s != null)
				s.setDistinct(d);
			return;
		}
		throw new RuntimeException(" No such Id :" + SectionId);
	}
	
	/**
	 * Sets the range of resultset which is to be processed.
	 * @param sectionID The id of the section.
	 * @param start_range The start position of the range.
	 * @param end_range The end position of the range.
	 */	
	public void setResultsetRange(Object sectionID, int start_range, int end_range){
		
		// if start_range or end_range < 0, reset it to 0.
		start_range = start_range < 0 ? 0 : start_range;
		// Negative bounds are raised to 0 before being stored, e.g. (-5, 100) is stored as (0,
		// 100); the ends are not compared with each other, and unknown or non-section IDs throw.
		end_range = end_range < 0 ? 0 : end_range;
		Object object = Ids.get(sectionID);
		if(object instanceof Section){
			Section section = (Section)object;
				if(section != null)
					section.setResultsetRange(start_range, end_range);
			return;
		}
		throw new RuntimeException(" No such Id :" + sectionID);
	}

	/**
	 * Returns the starting position of the resultset.
	 * @param sectionID The id of the section.
	 * @return int The starting position of the resultset range. 
	 */
	public int getStartRange(Object sectionID) {
		
		int start_range = 0;
		Object object = Ids.get(sectionID);
		if(object instanceof Section){
			Section section = (Section)object;
			if(section != null)
				start_range = section.getStartRange();
			
			return start_range;
		}
		throw new RuntimeException(" No such Id :" + sectionID);
	}

	/**
	 * Returns the end position of the resultset.
	 * @param sectionID The id of the section.
	 * @return int The end position of the resultset range.
	 */
	public int getEndRange(Object sectionID) {
		
		int end_range = 0;
		Object object = Ids.get(sectionID);
		if(object instanceof Section){
			Section section = (Section)object;
			if(section != null)
				end_range = section.getEndRange();
			
			return end_range;
		}
		throw new RuntimeException(" No such Id :" + sectionID);
	}
		
	/**
	 * A null ID addresses the report area and returns a copy of its colour, or null when none is
	 * set; unknown IDs and objects other than zones and fields give null.
	 */
	public Color getBorderColor(Object Id) {
		if (Id == null) {
			return PageBorderColor == null ? null : new Color(PageBorderColor
					.getRGB());
		}
		if (Ids.containsKey(Id) == false)
			return null;
		Object o = Ids.get(Id);
		if (o instanceof Zone) {
			return ((Zone) o).getBorderColor();
		} else if (o instanceof Fld) {
			return ((Fld) o).getBorderColor();
		}
		return null;
	}

	/**
	 * A null colour is ignored, so a border colour cannot be cleared through this method.
	 */
	public void setBorderColor(Object Id, Color c) {
		if (c == null)
			return;
		if (Id == null) {
			PageBorderColor = c;
			return;
		}
		if (Ids.containsKey(Id) == false)
			return;
		Object o = Ids.get(Id);
		if (o instanceof Zone) {
			((Zone) o).setBorderColor(c);
		} else if (o instanceof Fld) {
			((Fld) o).setBorderColor(c);
		}
	}

	/**
	 * @return int
	 * 
	 * Returns the border style for the reportarea, zone or field.
	 */
	public int getBorderStyle(Object Id) {
		// A null ID gives the report area style; unknown IDs and objects other than zones and
		// fields give 0, which getBorderStyleString names L_NONE.
		if (Id == null) {
			return PageBorderStyle;
		}
		if (Ids.containsKey(Id) == false)
			return 0;
		Object o = Ids.get(Id);
		if (o instanceof Zone) {
			return ((Zone) o).getBorderStyle();
		} else if (o instanceof Fld) {
			return ((Fld) o).getBorderStyle();
		}
		return 0;
	}

	/**
	 * @param Id
	 * @param style
	 * 
	 * Set the border style of the reportarea, zone or field.
	 */
	public void setBorderStyle(Object Id, int style) {
		if (Id == null) {
			PageBorderStyle = style;
			return;
		}
		if (Ids.containsKey(Id) == false)
			return;
		Object o = Ids.get(Id);
		if (o instanceof Zone) {
			((Zone) o).setBorderStyle(style);
		} else if (o instanceof Fld) {
			((Fld) o).setBorderStyle(style);
		}
	}

	public boolean isInstanceOfZone(Object Id) {
		if (Id == null)
			throw new RuntimeException(" Null Id not allowed ");

		if (Ids.containsKey(Id) == false)
			throw new RuntimeException(" No such Id :" + Id);

		Object o = Ids.get(Id);
		return (o instanceof Zone);
	}

	/**
	 * Tears down the whole template: each registered object is told to destroy itself, then Ids,
	 * Groups and the four zone fields are set to null, while grids, parameters, scripts and report
	 * text are reset to empty. Call it last, since most methods here read Ids or Groups.
	 */
	public void destroyObject() {
		this.erw = null;
		if (Ids != null) {
			Enumeration e = Ids.elements();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				if (o instanceof Section) {
					((Section) o).destroyObject();
				} else if (o instanceof GroupHdrFtr) {
					((GroupHdrFtr) o).destroyObject();
				} else if (o instanceof Zone) {
					((Zone) o).destroyObject();
				} else if (o instanceof Fld) {
					((Fld) o).destroyObject();
				}
			}
			Ids.clear();
			Ids = null;
		}
		ReportFtr = null;
		ReportHdr = null;

		PageFtr = null;
		PageHdr = null;

		if (Groups != null) {
			Groups.removeAllElements();
			Groups.trimToSize();
			Groups = null;
		}

		if (vAGrids != null) {
			vAGrids.removeAllElements();
			vAGrids.trimToSize();
			vAGrids = new Vector();
		}
		if (Images != null) {
			Enumeration e = this.Images.elements();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				if (o != null && o instanceof java.awt.Image) {
					Image img = (Image) o;
					try {
						// Flush failures are ignored so every image gets its turn.
						img.flush();
					} catch (Exception e1) {
					}
				}
			}
			Images.clear();
			Images = null;
		}
		if (vParms != null) {
			// vParms is replaced only when non-empty; the vector the caller set earlier is not
			// cleared.
			if (!vParms.isEmpty())
				vParms = new Vector();
		}
		sTitle = "";
		sAuthor = "";
		sDate = "";
		sComments = "";
		scripts.clear();
	}
	
	/**
	 * Also clears PageSkipped, so the next skipPage call can break the page again.
	 */
	void setMRPrintedZone(Object Id){
		MRPrintedZoneId = Id;
		PageSkipped = false; // called when a zone is to be printed
	}
	
	Object getMRPrintedZone(){
		return MRPrintedZoneId;
	}
	
	/**
	 * Takes the IDs a formula contains and keeps, upper-cased, the part after the colon of those
	 * whose prefix equals the section ID; for section S1, "s1:orders.id" yields "ORDERS.ID" and
	 * "S2:X" is skipped. Returns null for unknown IDs, non-formulas and when nothing matches.
	 */
	Vector getTableReferences(String ForSectionId, String InFormulaId) {
		Vector retval = new Vector(10, 10);
		Fld f = (Fld) Ids.get(InFormulaId);

		if (f == null)
			return null;
		
		if (f.FldType != Fld.FORMULA)
			return null;
		
		ForSectionId = ForSectionId.toUpperCase();
		Vector tags = f.getIDsContainedInFormula();

		for (int i = 0; i < tags.size(); i++) {
			String temp = tags.elementAt(i).toString().toUpperCase();
			int ColonIdx = temp.indexOf(":");
			if (ColonIdx > 0) {
				String sid = temp.substring(0, ColonIdx);
				if (ForSectionId.equals(sid)) {
					retval.addElement(temp.substring(ColonIdx + 1));
				}
			}
		}
		
		if (retval.size() == 0)
			return null;
		return retval;
	}

	/**
	 * Returns the group header and footer IDs (in that order) for a given
	 * SectionId at a given level.
	 */
	public Vector getGroupHdrFtr(Object SectionId, int level) {
		// Level 1 is the outermost group: header Hdrs[level - 1] pairs with footer Ftrs[size -
		// level], since footers are listed in reverse order of their headers; with 3 levels, level
		// 1 gives Hdrs[0] and Ftrs[2]. Unknown IDs and levels above the header count give null.
		if (Ids.containsKey(SectionId) == false) {
			return null;
		}

		Section g = (Section) Ids.get(SectionId);
		if (g.Hdrs.size() < level)
			return null;

		Vector retval = new Vector(0);
		retval.addElement(((Zone) g.Hdrs.elementAt(level - 1)).getID());
		retval.addElement(((Zone) g.Ftrs.elementAt(g.Ftrs.size() - level)).getID());
		return retval;
	}

	/**
	 * Get the detail zone from a given sectionid.
	 */
	public Object getDetailZone(Object SectionId) {
		// Returns the first Details entry that isDetailZone accepts, skipping nested sections;
		// null for an unknown ID or when there is none.
		if (Ids.containsKey(SectionId) == false) {
			return null;
		}
		Section g = (Section) Ids.get(SectionId);
		for (int i = 0; i < g.Details.size(); i++) {
			Zone z = (Zone) g.Details.elementAt(i);
			if (isDetailZone(z.getID()))
				return z.getID();
		}
		return null;
	}

	/**
	 * Return the number of nested groupings done.
	 * 
	 */
	public int getNumberOfNestedGroupings(Object SectionId) {
		// Counts group header zones; -1 for an unknown ID.
		if (Ids.containsKey(SectionId) == false) {
			return -1;
		}
		Section g = (Section) Ids.get(SectionId);
		return g.Hdrs.size();
	}

	/**
	 * Returns the array with the first value being grp hdr, and second being
	 * grp ftr, and repeaated for each grp level.
	 * 
	 * (Outermost first).
	 */
	public Object[][] getGroups(Object SectionId) {
		Section g = (Section) Ids.get(SectionId);
		int ngroups = g.Hdrs.size();
		Object[][] retval = new Object[ngroups][2];
		// With two levels, row 0 is {Hdrs[0], Ftrs[1]} and row 1 is {Hdrs[1], Ftrs[0]}.
		for (int i = 0; i < ngroups; i++) {
			retval[i][0] = ((GroupHdrFtr) g.Hdrs.elementAt(i)).getID();
			retval[i][1] = ((GroupHdrFtr) g.Ftrs.elementAt(ngroups - (i + 1)))
					.getID();
		}
		return retval;
	}

	/**
	 * Level is 1-based; a group counts as formula-based when its header holds a Formula field.
	 */
	public boolean isGroupedOnFormula(Object SectionId, int level) {
		Section g = (Section) Ids.get(SectionId);
		GroupHdrFtr gh = (GroupHdrFtr) g.Hdrs.elementAt(level - 1);
		if (gh.Formula == null)
			return false;
		return true;
	}

	/**
	 * Returns the column/formula ID on which the grouping at this level is
	 * done.
	 */
	public String getGroupingCriteria(Object SectionId, int level) {
		// Returns the column name for column groups and the formula text otherwise.
		Section g = (Section) Ids.get(SectionId);
		GroupHdrFtr gh = (GroupHdrFtr) g.Hdrs.elementAt(level - 1);
		if (gh.Formula == null)
			return gh.AssocColName;
		return gh.Formula.GetFormula();
	}

	/**
	 * Unknown IDs and sections report false.
	 */
	public boolean isVisible(Object id) {
		if (Ids.containsKey(id) == false)
			return false;
		Object o = Ids.get(id);
		if (o instanceof Fld)
			return ((Fld) o).isVisible();
		if (o instanceof Zone)
			return ((Zone) o).Visible;
		return false;
	}

	/**
	 * Throws for null or unknown IDs; sections, zones and fields return their parent ID, where
	 * null means top level.
	 */
	public Object getParent(Object id) {
		if (id == null)
			throw new RuntimeException(" Null Id not allowed ");
		if (Ids.containsKey(id) == false)
			throw new RuntimeException(" No such Id " + id);
		Object o = Ids.get(id);
		if (o instanceof Fld)
			return ((Fld) o).getParent();
		if (o instanceof Zone)
			return ((Zone) o).getParent();
		if (o instanceof Section) {
			return ((Section) o).getParent();
		}
		throw new RuntimeException(" No such Id ");
	}

	public boolean isControl(Object id) {
		if (Ids.containsKey(id) == false)
			return false;
		Object o = Ids.get(id);
		if (o instanceof Fld)
			return true;
		return false;
	}

	/**
	 * Returns whether the control refers to a page footer.
	 */
	public boolean isPageFooter(Object id) {
		if (Ids.containsKey(id) == false)
			return false;
		Object o = Ids.get(id);
		if (o == PageFtr) {
			return true;
		}
		return false;
	}

	/**
	 * Returns whether the control refers to a page header.
	 */
	public boolean isPageHeader(Object id) {
		if (id == null)
			return false;
		if (Ids.get(id) == PageHdr)
			return true;
		return false;
	}

	/**
	 * Returns whether the control refers to a report header.
	 */
	public boolean isReportHeader(Object id) {
		if (Ids.containsKey(id) == false)
			return false;
		Object o = Ids.get(id);
		if (o == ReportHdr) {
			return true;
		}
		return false;
	}

	/**
	 * Returns whether the control refers to a report footer.
	 */
	public boolean isReportFooter(Object id) {
		if (Ids.containsKey(id) == false)
			return false;
		Object o = Ids.get(id);
		if (o == ReportFtr) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the IDs of a section and its contents (headers, details, nested
	 * sections, fields and footers, as selected by the flags) to the given
	 * vector, in template order.
	 */
	public void collapseGroup(Section g, Vector retval, boolean IncSections,
			boolean IncGrpHdrs, boolean IncDetail, boolean IncFields,
			boolean IncGrpFtrs) {
		// The section's own ID, when included, comes before everything it contains.
		if (IncSections)
			retval.addElement(g.getID());
		Zone z;
		int i = 0;
		// Headers come first in list order, each followed by its fields when IncFields is set;
		// nested sections in Details recurse in place, so their contents appear between the
		// surrounding detail zones, and footers come last.
		for (i = 0; i < g.Hdrs.size(); i++) {
			z = (Zone) g.Hdrs.elementAt(i);
			if (IncGrpHdrs)
				retval.addElement(z.getID());
			if (IncFields) {
				for (int j = 0; j < z.Fields.size(); j++) {
					retval.addElement(((Fld) z.Fields.elementAt(j)).getID());
				}
			}
		}
		for (i = 0; i < g.Details.size(); i++) {
			Object o = g.Details.elementAt(i);
			if (o instanceof Zone) {
				z = (Zone) o;
				if (IncDetail)
					retval.addElement(z.getID());
				if (IncFields) {
					for (int j = 0; j < z.Fields.size(); j++) {
						retval.addElement(((Fld) z.Fields.elementAt(j)).getID());
					}
				}
			} else {
				collapseGroup((Section) o, retval, IncSections, IncGrpHdrs,
						IncDetail, IncFields, IncGrpFtrs);
			}
		}
		for (i = 0; i < g.Ftrs.size(); i++) {
			z = (Zone) g.Ftrs.elementAt(i);
			if (IncGrpFtrs)
				retval.addElement(z.getID());
			if (IncFields) {
				for (int j = 0; j < z.Fields.size(); j++) {
					retval.addElement(((Fld) z.Fields.elementAt(j)).getID());
				}
			}
		}
	}

	/**
	 * Creates a fully collapsed representation of the entire template: the
	 * IDs of the report/page headers and footers, sections, zones and fields,
	 * as selected by the flags, in template order.
	 */
	public Vector collapseTemplate(boolean IncRpHdr, boolean IncPgHdr,
			boolean IncSections, boolean IncGrpHdrs, boolean IncDetail,
			boolean IncFields, boolean IncGrpFtrs, boolean IncPgFtr,
			boolean IncRpFtr) {
		
		Vector retval = new Vector(0);
		Zone z;
		// Each report or page zone adds its own ID only with its flag, but its fields with
		// IncFields alone, so a fields-only call still lists their fields. Order: report header,
		// page header, sections, page footer, report footer.
		if (ReportHdr != null && IncRpHdr) {
			retval.addElement(ReportHdr.getID());
		}

		if (ReportHdr != null && IncFields) {
			z = ReportHdr;
			for (int j = 0; j < z.Fields.size(); j++) {
				retval.addElement(((Fld) z.Fields.elementAt(j)).getID());
			}
		}
		
		if (PageHdr != null && IncPgHdr) {
			retval.addElement(PageHdr.getID());
		}

		if (PageHdr != null && IncFields) {
			z = PageHdr;
			for (int j = 0; j < z.Fields.size(); j++) {
				retval.addElement(((Fld) z.Fields.elementAt(j)).getID());
			}
		}

		for (int i = 0; i < Groups.size(); i++) {
			Section g = (Section) Groups.elementAt(i);
			collapseGroup(g, retval, IncSections, IncGrpHdrs, IncDetail,
					IncFields, IncGrpFtrs);
		}

		if (PageFtr != null && IncPgFtr) {
			retval.addElement(PageFtr.getID());
		}

		if (PageFtr != null && IncFields) {
			z = PageFtr;
			for (int j = 0; j < z.Fields.size(); j++) {
				retval.addElement(((Fld) z.Fields.elementAt(j)).getID());
			}
		}

		if (ReportFtr != null && IncRpFtr) {
			retval.addElement(ReportFtr.getID());
		}

		if (ReportFtr != null && IncFields) {
			z = ReportFtr;
			for (int j = 0; j < z.Fields.size(); j++) {
				retval.addElement(((Fld) z.Fields.elementAt(j)).getID());
			}
		}

		return retval;
	}

	private Vector render(Graphics g, int resolution, Vector ids, int tmWidth) {
		// The rendering width is always the screen width, irrespective of
		// the width passed in.
		tmWidth = Globals.getDefaultToolkit().getScreenSize().width;
		
		// Sections are expanded recursively into their headers, details and footers; each zone
		// draws itself and its ID is returned, giving the zones in drawing order.
		Vector retval = new Vector(0);
		for (int i = 0; i < ids.size(); i++) {
			Object o = ids.elementAt(i);
			if (isSection(o)) {
				Vector v = render(g, resolution, getSectionContents(o),
						tmWidth);
				for (int j = 0; j < v.size(); j++)
					retval.addElement(v.elementAt(j));
			} else {
				((Zone) Ids.get(o)).render(g, resolution, tmWidth);
				retval.addElement(o);
			}
		}
		return retval;
	}

	/**
	 * Positions are refreshed with hidden zones included, each taking its hidden height, before
	 * anything is drawn.
	 */
	Vector renderTemplate(Graphics g, int resolution) {
		updateYCordinates(false);
		Vector v = getOutermostIDs();

		v = render(g, resolution, v, (int) (getTemplateWidth() * resolution));
		return v;
	}

	void setYCordinate(Object Id, double y) {
		Object o = Ids.get(Id);
		if (o instanceof Zone) {
			((Zone) o).setYCor(y);
		}
	}

	/**
	 * -1 for null IDs and for non-zones.
	 */
	double getYCordinate(Object Id) {
		if (Id == null)
			return -1;
		Object o = Ids.get(Id);
		if (o instanceof Zone) {
			return ((Zone) o).getYCor();
		}
		return -1;
	}

	/**
	 * Stacks zones from the running temp: each zone gets y = temp, and temp grows by its height,
	 * or by its hidden height when invisible. With ex set, invisible zones are skipped and keep
	 * their old y. Sections recurse into their ordered contents. Heights 1.0 and 0.5 starting at 0
	 * give y values 0 and 1.0 and leave temp at 1.5.
	 */
	void updateYCor(Vector ids, boolean ex) {
		// the vector carries zone and section IDs
		for (int i = 0; i < ids.size(); i++) {
			Object o = Ids.get(ids.elementAt(i));
			if (o instanceof Zone) {
				if (!(ex == true && ((Zone) o).Visible == false)) {
					((Zone) o).setYCor(temp);
					temp += ((Zone) o).Visible ? ((Zone) o).ZoneHeight
							: ((Zone) o).zHiddenHeight;
				}
			} else if (o instanceof Section) {
				updateYCor(getSectionContents(((Section) o).getID()), ex);
			}
		}
	}

	/**
	 * The running position lives in the shared field temp, so this is synchronized and resets it
	 * to 0 before walking the outermost IDs.
	 */
	private synchronized void updateYCordinates(boolean ExcludeInVisible) {
		temp = 0;
		updateYCor(getOutermostIDs(), ExcludeInVisible);
	}

	/**
	 * Fetch a section's contents clearly ordered: headers, details (zones or
	 * nested sections) and footers.
	 */
	Vector getSectionContents(Object Id) {
		if (Id == null)
			return null;
		Object o = Ids.get(Id);
		if (o instanceof Section == false)
			return null;

		Section g = (Section) o;
		Vector retval = new Vector(0);
		int i = 0;
		for (i = 0; i < g.Hdrs.size(); i++)
			retval.addElement(((Zone) g.Hdrs.elementAt(i)).getID());

		// Details may mix zones and nested sections; any other detail object is skipped.
		for (i = 0; i < g.Details.size(); i++) {
			Object detail = g.Details.elementAt(i);
			if (detail instanceof Zone) {
				retval.addElement(((Zone) detail).getID());
			} else if (detail instanceof Section) {
				retval.addElement(((Section) detail).getID());
			}
		}

		for (i = 0; i < g.Ftrs.size(); i++)
			retval.addElement(((Zone) g.Ftrs.elementAt(i)).getID());

		return retval;
	}

	/**
	 * Returns the IDs of the report/page headers, top-level sections and
	 * page/report footers, in that order.
	 */
	private Vector getOutermostIDs() {
		Vector retval = new Vector(0);

		if (ReportHdr != null)
			retval.addElement(ReportHdr.getID());

		if (PageHdr != null)
			retval.addElement(PageHdr.getID());

		for (int i = 0; i < Groups.size(); i++) {
			retval.addElement(((Section) Groups.elementAt(i)).getID());
		}

		if (PageFtr != null)
			retval.addElement(PageFtr.getID());

		if (ReportFtr != null)
			retval.addElement(ReportFtr.getID());

		return retval;
	}

	/**
	 * Service operation... Return whether this section is a Grp Ftr for a given
	 * group.
	 */
	public boolean isGroupFooter(Object Id) {
		// Type code 2 marks a footer here, while isGroupHeader tests for 1.
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o == null)
			return false;
		if (o instanceof GroupHdrFtr == false)
			return false;
		GroupHdrFtr ghf = (GroupHdrFtr) o;
		if (ghf.getType() == 2)
			return true;
		return false;
	}

	/**
	 * Service operation... Return whether this section is a Grp Hdr for a given
	 * group.
	 */
	public boolean isGroupHeader(Object Id) {
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o == null)
			return false;
		if (o instanceof GroupHdrFtr == false)
			return false;
		GroupHdrFtr ghf = (GroupHdrFtr) o;
		if (ghf.getType() == 1)
			return true;
		return false;
	}
	
	/**
	 * Casts whatever is registered: an unknown ID gives null and a non-crosstab throws
	 * ClassCastException.
	 */
	public CrossTab getCrossTabReaderWriter(Object Id){
		return (CrossTab) Ids.get(Id);
	}
	
	public boolean isCrosstab(Object Id){
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o == null)
			return false;
		if (o instanceof CrossTab){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if the Id corresponds to a Section.
	 */
	public boolean isSection(Object Id) {
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o == null)
			return false;
		if (o instanceof Section) {
			return true;
		}
		return false;
	}

	/**
	 * Service method. Returns the ID found at the point, or the updated
	 * ybase as a Double if nothing was found in this section.
	 */
	private Object findInGroups(Object gid, double x, double y, double ybase,
			boolean ex) {
		// Walks headers, details and footers, adding each counted zone's height to ybase; the
		// first zone whose bottom passes y is the hit, and the field search gets ybase - y, the
		// point's distance above that zone's bottom. Nested sections recurse, and when nothing is
		// hit the updated ybase comes back as a Double, which is how callers tell a running total
		// from a found ID.
		Section g = (Section) Ids.get(gid);
		Object retval = null;
		GroupHdrFtr ghf;
		Zone z;
		// look in hdrs
		for (int i = 0; i < g.Hdrs.size(); i++) {
			ghf = (GroupHdrFtr) g.Hdrs.elementAt(i);
			// Invisible zones are skipped only when ex is set; otherwise they count with their
			// full ZoneHeight.
			if (!(ghf.Visible == false && ex == true)) {
				ybase += ghf.ZoneHeight;
				if (ybase > y) {
					Object o = findFieldAtPoint(ghf.getID(), x, ybase - y, ex);
					if (o == null)
						return ghf.getID();
					return o;
				}
			}
		}

		// look in details; a detail could also be a section
		for (int j = 0; j < g.Details.size(); j++) {
			Object item = g.Details.elementAt(j);
			if (item instanceof Section) {
				retval = findInGroups(((Section) item).getID(), x, y, ybase,
						ex);
				// A Number means nothing was found inside; any other result is an ID and ends the
				// search.
				if (retval instanceof Number == false)
					return retval;
				else
					// update the ybase param
					ybase = ((Number) retval).doubleValue();
			} else {
				z = (Zone) item;
				if (!(z.Visible == false && ex == true)) {
					ybase += z.ZoneHeight;
					if (ybase > y) {
						Object o = findFieldAtPoint(z.getID(), x, ybase - y, ex);
						if (o == null)
							return z.getID();
						return o;
					}
				}
			}
		}

		// look in ftrs
		for (int k = 0; k < g.Ftrs.size(); k++) {
			ghf = (GroupHdrFtr) g.Ftrs.elementAt(k);
			if (!(ghf.Visible == false && ex == true)) {
				ybase += ghf.ZoneHeight;
				if (ybase > y) {
					Object o = findFieldAtPoint(ghf.getID(), x, ybase - y, ex);
					if (o == null)
						return ghf.getID();
					return o;
				}
			}
		}

		return new Double(ybase);
	}

	/**
	 * Service method.
	 */
	private Object findFieldAtPoint(Object Id, double x, double y,
			boolean ExcludeInVisibleInSearch) {
		// Returns the first field, in the zone's order, whose bounds contain (x, y) with edges
		// included; invisible fields are skipped only when ExcludeInVisibleInSearch is set.
		double xbase = 0;
		Zone z = (Zone) Ids.get(Id);
		for (int i = 0; i < z.Fields.size(); i++) {
			Fld f = (Fld) z.Fields.elementAt(i);
			if (f.isVisible() == true || ExcludeInVisibleInSearch == false) {
				Bounds b = f.getBounds();
				if (b.x <= x && (b.x + b.width) >= x && b.y <= y
						&& (b.y + b.height) >= y)
					return f.getID();
			}
		}
		return null;
	}

	/**
	 * This method is a service operation that takes in a pt and returns the ID
	 * of the FIELD in which this point is found, if there is such a point. If
	 * there is only a zone at the y location then its id is returned; if
	 * none of the above then null is returned.
	 */
	private Object getIdAtPoint(double x, double y,
			boolean ExcludeInVisibleInSearch) {
		// Adds zone heights top to bottom (report header, page header, sections, page footer,
		// report footer) and answers at the first zone whose bottom lies below y. With a 1 inch
		// report header and a 0.5 inch page header, y = 1.2 falls in the page header. Returns null
		// when y is past every zone.
		double ybase = 0;

		Object o = null;

		if (ReportHdr != null) {
			ybase = ReportHdr.Visible == false && ExcludeInVisibleInSearch ? ybase
					: ybase + ReportHdr.ZoneHeight;
		}

		if (ybase > y) {
			o = findFieldAtPoint(ReportHdr.getID(), x, ybase - y,
					ExcludeInVisibleInSearch);
			if (o == null)
				return ReportHdr.getID();
			return o;
		}

		if (PageHdr != null) {
			ybase = PageHdr.Visible == false && ExcludeInVisibleInSearch ? ybase
					: ybase + PageHdr.ZoneHeight;
		}

		if (ybase > y) {
			o = findFieldAtPoint(PageHdr.getID(), x, ybase - y, ExcludeInVisibleInSearch);
			if (o == null)
				return PageHdr.getID();
			return o;
		}

		for (int i = 0; i < Groups.size(); i++) {
			o = null;
			o = findInGroups(((Section) Groups.elementAt(i)).getID(), x, y,
					ybase, ExcludeInVisibleInSearch);
			if (o instanceof Number == false)
				return o;
			else
				// update the ybase param
				ybase = ((Number) o).doubleValue();
		}

		if (PageFtr != null) {
			ybase = PageFtr.Visible == false && ExcludeInVisibleInSearch ? ybase
					: ybase + PageFtr.ZoneHeight;
		}

		if (ybase > y) {
			o = findFieldAtPoint(PageFtr.getID(), x, ybase - y, ExcludeInVisibleInSearch);
			if (o == null)
				return PageFtr.getID();
			return o;
		}

		if (ReportFtr != null) {
			ybase = ReportFtr.Visible == false && ExcludeInVisibleInSearch ? ybase
					: ybase + ReportFtr.ZoneHeight;
		}

		if (ybase > y) {
			o = findFieldAtPoint(ReportFtr.getID(), x, ybase - y,
					ExcludeInVisibleInSearch);
			if (o == null)
				return ReportFtr.getID();
			return o;
		}

		return null;
	}

	/**
	 * Create a new detail in a given section, or return the existing one.
	 * 
	 * @param Parent
	 * @return the ID of the detail zone
	 */
	public Object createDetail(Object Parent) {
		// An existing detail zone is returned instead of making another; otherwise a new zone is
		// added to the section's details, parented to it, given an ID not yet in Ids and
		// registered.
		validateSectionID(Parent);

		Object o = Ids.get(Parent);
		Section g = (Section) o;

		Zone z = null;

		z = g.getDetailZone();
		if (z != null) {
			return z.getID();
		}
		z = new Zone();
		g.addDetail(z);
		z.setParent(g.getID());

		while (Ids.containsKey(z.getID()))
			z.setID(ESLStaticFuncs.GetUniqueId());
		Ids.put(z.getID(), z);
		return z.getID();
	}

	/**
	 * Recomputed from every field's bounds on each call; fields ending at 3.5 and 7.25 inches give
	 * 7.25.
	 */
	public double getTemplateWidth() {
		updateTemplateWidth();
		return TemplateWidth;
	}

	private void updateTemplateWidth() {
		Enumeration e = Ids.elements();
		TemplateWidth = 0;
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof Fld) {
				Bounds b = ((Fld) o).getBounds();
				if (b.x + b.width > TemplateWidth)
					TemplateWidth = b.x + b.width;
			}
		}
	}

	public boolean getStrikeout(Object Id) {
		Object o = Ids.get(Id);
		if (o == null)
			return false;
		if (o instanceof Fld)
			return ((Fld) o).getStrikeout();
		return false;
	}

	public boolean getWordWrap(Object Id) {
		Object o = Ids.get(Id);
		if (o == null)
			return false;
		if (o instanceof Fld)
			return ((Fld) o).getWordWrap();
		return false;
	}

	/**
	 * Unknown IDs and non-fields give a new NULL object rather than null, so callers can test with
	 * instanceof NULL.
	 */
	public Object getData(Object Id) {
		Object o = Ids.get(Id);
		if (o == null)
			return new NULL();
		if (o instanceof Fld)
			return ((Fld) o).getData();
		return new NULL();
	}

	/**
	 * Anything registered that is not a report or page zone, a field, a group header or footer, or
	 * a section counts as a detail zone.
	 */
	public boolean isDetailZone(Object Id) {
		Object o = Ids.get(Id);
		if (o == null)
			return false;
		if (ReportHdr == o || ReportFtr == o || PageHdr == o || PageFtr == o)
			return false;
		if (o instanceof Fld || o instanceof GroupHdrFtr || o instanceof Section)
			return false;
		return true;
	}

	public boolean isFormula(Object Id) {
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o instanceof Fld && ((Fld) o).FldType == Fld.FORMULA)
			return true;
		return false;
	}

	public boolean isLine(Object Id) {
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o instanceof Fld && ((Fld) o).FldType == Fld.LINE)
			return true;
		return false;
	}

	public boolean isFormattedText(Object Id) {
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o instanceof Fld && ((Fld) o).FldType == Fld.FORMATTED_TEXT)
			return true;
		return false;
	}

	public boolean isImageUrl(Object Id) {
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o instanceof Fld && ((Fld) o).FldType == Fld.IMAGEURL)
			return true;
		return false;
	}

	public boolean isLabel(Object Id) {
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o instanceof Fld && ((Fld) o).FldType == Fld.LABEL)
			return true;
		return false;
	}

	public boolean isField(Object Id) {
		if (Id == null)
			return false;
		Object o = Ids.get(Id);
		if (o instanceof Fld && ((Fld) o).FldType == Fld.FIELD)
			return true;
		return false;
	}

	public int getLineStyle(Object Id) {
		Object o = Ids.get(Id);
		if (o == null)
			return 0;
		if (o instanceof Fld)
			return ((Fld) o).getLineStyle();
		return 0;
	}

	public void setLineStyle(Object Id, int style) {
		Object o = Ids.get(Id);
		if (o == null)
			return;
		if (o instanceof Fld) {
			((Fld) o).setLineStyle(style);
		}
	}

	/**
	 * Unknown IDs, non-fields and codes outside 0 to 7 all give L_SINGLE, while
	 * getBorderStyleString falls back to L_NONE.
	 */
	public String getLineStyleString(Object Id) {
		Object o = Ids.get(Id);
		if (o == null)
			return "L_SINGLE";
		if (o instanceof Fld) {
			int style = ((Fld) o).getLineStyle();
			switch (style) {
			case 0: {
				return "L_NONE";
			}

			case 1: {
				return "L_DOTTED";
			}

			case 2: {
				return "L_DOUBLE";
			}

			case 3: {
				return "L_SINGLE";
			}

			case 4: {
				return "L_SINGLETHICK";
			}

			case 5: {
				return "L_DASHED";
			}

			case 6: {
				return "L_DASHED2";
			}
			case 7: {
				return "L_DOUBLE_DOTTED";
			}
			default: {
			}

			}
		}

		return "L_SINGLE";
	}

	/**
	 * Any failure, such as an unknown ID or a non-zone object, is swallowed and reported as false.
	 */
	public boolean getSkipPageBeforePrint(Object Id) {
		try {
			Zone o = (Zone) Ids.get(Id);
			return o.getForceNewPageBeforePrinting();
		} catch (Exception e) {
		}
		return false;
	}

	public boolean getSkipPageAfterPrint(Object Id) {
		try {
			Zone o = (Zone) Ids.get(Id);
			return o.getForceNewPageAfterPrinting();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Failures are swallowed, so unknown IDs and non-zones are ignored without notice.
	 */
	public void setSkipPageBeforePrint(Object Id, boolean val) {
		try {
			Zone o = (Zone) Ids.get(Id);
			o.setForceNewPageBeforePrinting(val);
		} catch (Exception e) {
		}
	}

	public void setSkipPageAfterPrint(Object Id, boolean val) {
		try {
			Zone o = (Zone) Ids.get(Id);
			o.setForceNewPageAfterPrinting(val);
		} catch (Exception e) {
		}
	}

	/**
	 * Formulas marked as stored procedures are reported as STOREDPROC; non-fields, unknown IDs and
	 * unlisted field types give null.
	 */
	public String getControlTypeString(Object id) {
		if (Ids.containsKey(id) == false)
			return null;
		Object o = Ids.get(id);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			switch (f.FldType) {
			case Fld.LABEL: {
				return "LABEL";
			}
			case Fld.FORMULA: {
				if (f.isStoredProc()) {
					return "STOREDPROC";
				} else {
					return "FORMULA";
				}
			}
			case Fld.FIELD: {
				return "FIELD";
			}
			case Fld.LINE: {
				return "LINE";
			}
			case Fld.IMAGEURL: {
				return "IMAGEURL";
			}
			case Fld.FORMATTED_TEXT: {
				return "FORMATTED_TEXT";
			}
			case Fld.PAGE_COUNT: {
				return "PAGE_COUNT";
			}
			case Fld.RUNTIME_PARAMETER_FIELD: {
				return "RUNTIME_PARAMETER_FIELD";
			}
			case Fld.RUNTIME_PARAMETER_FIELD_WITH_LINK: {
				return "RUNTIME_PARAMETER_FIELD_WITH_LINK";
			}
			case Fld.HYPERLINK: {
				return "HYPERLINK";
			}
			}
		}
		return null;
	}

	// new api for quick hierarchical tree building
	public Object createControl(Object id) {
		if (Ids.containsKey(id) == false)
			return null;
		Object o = Ids.get(id);
		Fld f = new Fld();
		f.erw = erw;
		f.setParent(id);
		if (o instanceof Zone) {
			((Zone) o).addField(f);

			// Draws new IDs until one is free in Ids.
			while (Ids.containsKey(f.getID()))
				f.setID(ESLStaticFuncs.GetUniqueId());
			Ids.put(f.getID(), f);
			return f.getID();
		} else {
			return null;
		}
	}

	// new api for quick hierarchical tree building
	public Vector getFieldsInZone(Object ZoneId) {
		// Any failure, such as an unknown or non-zone ID, is swallowed and yields an empty vector.
		Vector retval = new Vector(0);
		try {
			if (ZoneId == null)
				return retval;
			Zone z = (Zone) Ids.get(ZoneId);
			for (int i = 0; i < z.Fields.size(); i++) {
				retval.addElement(((Fld) z.Fields.elementAt(i)).getID());
			}
		} catch (Exception e) {
		}
		return retval;
	}

	/**
	 * Returns the height of the page footer, or 0 if there is none.
	 */
	public double getPageFooterHeight() {
		if (PageFtr == null)
			return 0;
		return PageFtr.getZoneHeight();
	}

	/**
	 * Resets the formulae of a given zone at a given time.
	 */
	void resetFormulae(Object currentResetId) {
		// Looks up the formulas registered for this reset point under the trimmed, upper-cased ID.
		// A forward-referencing formula is first printed through its zone and passed to the
		// evaluator's registerTags, then each listed formula is reset. buildFormulaResetTable must
		// have run first, since the table is null before that and after printingDone.
		String resetid = currentResetId.toString().trim().toUpperCase();
		Vector v = (Vector) FormulaResetTable.get(resetid);
		if (v == null)
			return;
		Enumeration e = v.elements();
		if (e == null) {
			return;
		}
		while (e.hasMoreElements()) {
			Fld fo = (Fld) e.nextElement();
			if (fo.isForwardReferenced()) {
				Zone ztemp = (Zone) Ids.get(fo.getParent());
				ztemp.printForwardReference(erw, fo);
				Vector fos = new Vector();
				fos.addElement(fo);
				try {
					erw.getEvaluater().registerTags(new Vector(),
							new Vector(), fos);
				} catch (Exception ex) {
					ex.printStackTrace();
					Globals.debugMessageLN("Error while evaluating forward references");
				}
			}
			fo.reset();
		}
	}

	/**
	 * Groups formula fields by the ID after which they reset. A formula normally uses its own
	 * reset criteria; one that refers to a field later in template order is flagged as
	 * forward-referencing and given a computed reset point instead. Formulas with no reset ID are
	 * left out.
	 */
	void buildFormulaResetTable() {
		FormulaResetTable = new Hashtable();
		Enumeration e = Ids.elements();

		Vector idSequence;
		idSequence = collapseTemplate(true, true, true, true, true, true, true,
				true, true);
		if (e == null)
			return;
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o == null)
				continue;

			if (o instanceof Fld == false)
				continue;

			Fld fo = (Fld) o;

			String resetid = null;

			if (fo.FldType != Fld.FORMULA)
				continue;

			if (forwardReferencesResolved == false) {
				Vector fReferences = fo.getIDsContainedInFormula();
				// frIndex ends as the furthest template position among the referenced fields, so
				// anything beyond the formula's own position is a forward reference; a page header
				// total at index 4 using a detail field at index 12 is one.
				int fieldIndex = idSequence.indexOf(fo.getID());
				int frIndex = fieldIndex;
				for (int i = 0; i < fReferences.size(); i++) {
					Fld fRef = (Fld) Ids
							.get(fReferences.elementAt(i));

					if (fRef != null) {
						frIndex = Math.max(frIndex, idSequence.indexOf(fRef
								.getID()));
					}
				}
				if (frIndex > fieldIndex) {
					fo.setHasForwardReference(true);
					Object parentId = fo.getParent();
					// The default is the formula's own zone; the branches below move it to the end
					// of that zone's scope: report footer for the report header, page footer for
					// the page header, the associated zone of a group header, or the section of a
					// detail zone.
					int resetIndex = idSequence.indexOf(fo.getParent());
					if (isReportHeader(parentId)) {
						resetIndex = idSequence.indexOf(ReportFtr.getID());
					} else if (isPageHeader(parentId)) {
						resetIndex = idSequence.indexOf(PageFtr.getID());
					} else if (isGroupHeader(parentId)) {
						GroupHdrFtr grp = (GroupHdrFtr) Ids.get(parentId);
						Section parentSection = (Section) Ids.get(grp
								.getParent());
						// The header is exchanged for the zone its section associates with it, and
						// that zone's position becomes the reset point.
						grp = parentSection.getAssociation(grp);
						resetIndex = idSequence.indexOf(grp.getID());
					} else if (isDetailZone(parentId)) {
						resetIndex = idSequence.indexOf(getSectionId(fo.getID()));
					}
					Fld fRef = (Fld) Ids.get(idSequence
							.elementAt(frIndex));
					Zone ztemp = (Zone) Ids.get(fRef.getParent());
					int tempResetIndex = idSequence.indexOf(ztemp.getID());
					// If the scope end comes after the referenced field's zone, the formula resets
					// there; otherwise it resets at the referenced field's zone, or at that zone's
					// section when it is a detail zone.
					if (resetIndex > tempResetIndex) {
						fo
								.setForwardReferenceResetId(idSequence
										.elementAt(resetIndex));
					} else {
						if (isDetailZone(ztemp.getID()) == true) {
							Section stemp = (Section) Ids.get(ztemp.getParent());
							resetIndex = idSequence.indexOf(stemp.getID());
							fo.setForwardReferenceResetId(stemp.getID());
						} else {
							resetIndex = idSequence.indexOf(ztemp.getID());
							fo.setForwardReferenceResetId(ztemp.getID());
						}
					}

				}
			}
			// Forward-referencing formulas use the computed reset ID instead of their own reset
			// criteria.
			resetid = fo.isForwardReferenced() ? (String) fo
					.getForwardReferenceResetId() : (String) fo
					.getFormulaResetID();

			if (resetid == null)
				continue;

			// Keys are trimmed and upper-cased to match the lookup in resetFormulae.
			resetid = resetid.toString().trim().toUpperCase();

			Vector v = null;
			if (FormulaResetTable.containsKey(resetid) == false) {
				v = new Vector(0);
				FormulaResetTable.put(resetid, v);
			} else {
				v = (Vector) FormulaResetTable.get(resetid);
			}
			v.addElement(fo);
		}
	}

	/**
	 * Runs the no-argument constructor first, so the two built-in script definitions are processed
	 * while erw is still null.
	 */
	TmplMgr(ERW erw) {
		this();
		this.erw = erw;
	}

	TmplMgr() {
		// NEGRED's argument sets TEXTCOLOR to {255,0,0} when THIS < 0; NEGENCLOSE's argument sets
		// a "(" prefix, a ")" postfix and ABS when THIS < 0.
		String str = "SCRIPT=NEGRED FIELDS={} ARGUMENT={IF (THIS < 0) {TEXTCOLOR={255,0,0}}}";
		Script.createScript(TmplReader.parseProperties(str), this, false);
		String str1 = "SCRIPT=NEGENCLOSE FIELDS={} ARGUMENT={IF (THIS < 0) {PREFIX={(} POSTFIX={)} ABS={TRUE}}}";
		Script.createScript(TmplReader.parseProperties(str1), this, false);
	}

	public String getImageURL(Object Id) {
		Object o = Ids.get(Id);
		if (o == null)
			return null;
		if (o instanceof Fld)
			return ((Fld) o).getImageUrl();
		return null;
	}

	public void setImageURL(Object FieldId, String url) {
		Object o = Ids.get(FieldId);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			f.setImageUrl(url);
		}
	}

	public void setXTabColumnStatus(Object fieldId, int columnStatus) {
		Object o = Ids.get(fieldId);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			f.setXTabColumnStatus(columnStatus);
		}
	}
	
	public void setLabel(Object FieldId, String label) {
		Object o = Ids.get(FieldId);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			f.setLabel(label);
		}
	}

	/**
	 * Turns an existing field into a page count field by changing its type only.
	 */
	public void setPageCount(Object FieldId) {
		Object o = Ids.get(FieldId);
		if (o instanceof Fld) {
			((Fld) o).FldType = Fld.PAGE_COUNT;
		}
	}
	
	public boolean isPageCount(Object FieldId) {
		Object o = Ids.get(FieldId);
		if (o instanceof Fld) {
			return ((Fld)o).FldType == Fld.PAGE_COUNT;
		}
		return false;
	}

	/**
	 * The ID has to name a field; anything else throws.
	 */
	public String getLabel(Object id) {
		Fld f = (Fld) (Ids.get(id));
		return f.getLabel();
	}

	public void setFormattedText(Object ctrlID, String sectionID,
			String richTextWithTags, int iUnderline) {
		Object o = Ids.get(ctrlID);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			f.setFormattedText(sectionID, richTextWithTags);
			f.SetUnderline(iUnderline);
		}
	}

	public String getFormattedText(Object ctrlID) {
		Fld f = (Fld) (Ids.get(ctrlID));
		return f.getFormattedText();
	}
	
	public void setHyperLink(Object ctrlID, HyperLink hlink) {
		Object o = Ids.get(ctrlID);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			f.setHyperLink(hlink);
		}
	}
	
	public void setHyperLink(Object ctrlID, String caption, String linkTo) {
		HyperLink hlink = new HyperLink(caption, linkTo, "");
		setHyperLink(ctrlID, hlink);
	}
	/**
	 * Gets the hyperLink associated with the given control.
	 * @param ctrlID The Control ID
	 * @return HyperLink associated with the control, or null
	 */
	public HyperLink getHyperLink(Object ctrlID) {
		HyperLink returnLink = null;
		Object o = Ids.get(ctrlID);
		if (o instanceof Fld) {
			returnLink = ((Fld)o).getHyperLink();
		}
		return returnLink;
	}

	/**
	 * Any type other than "link", ignoring case, marks the template as having runtime parameter
	 * fields for hasParameters.
	 */
	public void setRuntimeParameterField(Object ctrlID, String value, String type) {
		Object o = Ids.get(ctrlID);
		if (o instanceof Fld) {
			if (!type.equalsIgnoreCase("link")) {
				bIsRuntimeParameterFieldPresent = true;
			}
			Fld f = (Fld) o;
			f.setRuntimeParameterField(value, type);
		}
	}

	/**
	 * Sets that flag for every type and also records the description through setRuntimParamDesc,
	 * which getRuntimeParamDescr reads.
	 */
	public void setRuntimParamFldDesc(Object ctrlID, String value, String descr, String type ) {
		Object o = Ids.get(ctrlID);
		if (o instanceof Fld) {
			bIsRuntimeParameterFieldPresent = true;
			Fld f = (Fld) o;
			f.setRuntimeParameterFldDesc(value, type,descr);
			f.setRuntimParamDesc(descr);
		}
	}
	
	/**
	 * Gets the Runtime parameter field associated with the given control.
	 * @param ctrlID The Control ID
	 * @return Runtime parameter field associated with the control, or null
	 */
	public String getRuntimeParameterField(Object ctrlID) {
		String returnLink = null;
		Object o = Ids.get(ctrlID);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			if (f.FldType == Fld.RUNTIME_PARAMETER_FIELD
					|| f.FldType == Fld.RUNTIME_PARAMETER_FIELD_WITH_LINK) {
				returnLink = ((Fld) o).getRuntimeParameterField();
			}
		}
		return returnLink;
	}	
	
	/**
	 * Gets whether the field has a link associated with Runtime Parameter
	 * @param ctrlID
	 * @return whether the control is a runtime parameter field with a link
	 */
	public boolean isRuntimeParameterWithLink(Object ctrlID) {				
		Object o = Ids.get(ctrlID);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			if (f.FldType == Fld.RUNTIME_PARAMETER_FIELD_WITH_LINK) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isRuntimeParameterField(Object ctrlID) {
		Object o = Ids.get(ctrlID);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			if (f.FldType == Fld.RUNTIME_PARAMETER_FIELD
					|| f.FldType == Fld.RUNTIME_PARAMETER_FIELD_WITH_LINK) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isHyperLink(Object ctrlID) {
		Object o = Ids.get(ctrlID);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			if (f.FldType == Fld.HYPERLINK){
				return true;
			}
		}		
		return false;
	}

	private static Hashtable Fonts = new Hashtable();
	
	public void setFont(Object Id, String FontName, int Style, int size) {
		Object o = Ids.get(Id);
		if (!(o instanceof Fld)) {
			return;
		} else {
			((Fld) o).setFont(FontName, Style, size);
		}
	}
	
	/**
	 * Unknown IDs give ""; a registered non-field throws ClassCastException.
	 */
	public String getExpression(Object id) {
		if (Ids.containsKey(id) == false)
			return "";
		Fld f = (Fld)Ids.get(id);
		return f.GetFormula();
	}
	
	public String getResetCriteria(Object id) {
		Fld f = (Fld)Ids.get(id);		
		return (String)f.getFormulaResetID();
	}
	
	/**
	 * Stored-object support is fetched from the data source, and a failure there is only printed
	 * and leaves it null. The formula is installed as in setFormula, the engine and stored-object
	 * support are handed to the evaluator, and the field is marked as a stored procedure.
	 */
	public void setStoredProc(Object FieldId, String Formula, Object ResetZone) {
		IStoredObjects iso = null;
		try {
			iso = ((IMetaData)erw.getDataSource()).getStoredObjects();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		setFormula(FieldId, Formula, ResetZone);
		erw.getEvaluater().setBackrefEngine(erw);
		erw.getEvaluater().setStoredObjectsImpl(iso);

		Fld f = (Fld)Ids.get(FieldId);
		f.setStoredProc(true);		
	}

	/**
	 * An existing formula is first unregistered and the field turned into a label. The expression
	 * is parsed by the evaluator with the zone's section as default section, the reset zone is
	 * resolved, and the field is added to the evaluator's formulas. Errors go to
	 * ESLStaticFuncs.exp and are never thrown.
	 */
	public void setFormula(Object FieldId, String Formula, Object ResetZone) {
		try {
			Object o = Ids.get(FieldId);
			if (o instanceof Fld) {
				Fld f = (Fld) o;
				try {
					
					if (f.FldType == Fld.FORMULA) {
						erw.getEvaluater().removeFormulaObject(f);
						f.FldType = Fld.LABEL; // prevents Formulae signaling on
										// re-creation or editing
					}

					String pid = f.getParent();					
					pid = ((Zone) Ids.get(pid)).getParent();
					
					IExpression ie = erw.getEvaluater().getExpression(Formula);
					// Zones without a parent section, such as the report and page zones, use the
					// first top-level section as default when there is one.
					if (pid == null) {
						if (Groups.size() > 0) {
							pid = ((Section) Groups.elementAt(0)).getID();
						}
					}
					ie.setDefaultSection(this, pid);
					f.setFormula(ie);
					if (ResetZone != null) {
						// A section given as reset point is replaced by its detail zone, which has
						// to exist.
						Object z = Ids.get(ResetZone);
						if (z != null && z instanceof Section) {
							ResetZone = ((Section) z).getDetailZone().getID();
						}
						f.resetAfterPrinting(ResetZone);
					}
					erw.getEvaluater().addFormulaObject(f);
				} catch (Exception pe) {
					ESLStaticFuncs.exp(pe);
				}
			}
		} catch (Exception e) {
			ESLStaticFuncs.exp(e);
			// Do not throw this exception.
		}
	}

	public void setVisible(Object Id, boolean val) {
		Object o = Ids.get(Id);
		if (o instanceof Fld) {
			((Fld) o).setVisible(val);
		} else if (o instanceof Zone) {
			((Zone) o).Visible = val;
		}
	}

	public String getSectionId(Object FieldId) {
		Fld f = (Fld) Ids.get(FieldId);
		return f.getSectionId();
	}

	public String getColumnName(Object id) {
		Fld f = (Fld) Ids.get(id);
		return f.getColumnName();
	}

	public void setField(Object FieldId, Object SectionId, String Colname) {
		Object o = Ids.get(FieldId);
		if (o instanceof Fld) {
			Fld f = (Fld) o;
			f.setField(SectionId, Colname);
		}
	}

	public void setStrikeout(Object Id, boolean val) {
		Object o = Ids.get(Id);
		if (!(o instanceof Fld)) {
			return;
		} else {
			((Fld) o).setStrikeout(val);
		}
	}

	public void setWrap(Object Id, boolean val) {
		Object o = Ids.get(Id);
		if (!(o instanceof Fld)) {
			return;
		} else {
			((Fld) o).setWordWrap(val);
		}
	}

	public void setAlignment(Object Id, int val) {
		Object o = Ids.get(Id);
		if (!(o instanceof Fld)) {
			return;
		} else {
			((Fld) o).setAlignment(val);
		}
	}

	public void setUnderline(Object Id, int val) {
		Object o = Ids.get(Id);
		if (!(o instanceof Fld)) {
			return;
		} else {
			((Fld) o).SetUnderline(val);
		}
	}

	public String getFormat(Object Id) {
		Fld f = (Fld) Ids.get(Id);
		return f.getFormat();
	}

	public void setFormat(Object Id, String format) {
		Object o = Ids.get(Id);
		if (!(o instanceof Fld)) {
			return;
		} else {
			((Fld) o).setFormat(format);
		}
	}

	public String getUnderlineString(Object id) {
		return getUnderlineString(getUnderline(id));
	}

	public String getUnderlineString(int u) {
		switch (u) {
		case 0: {
			return "U_NONE";
		}

		case 1: {
			return "U_SINGLE";
		}

		case 2: {
			return "U_DOUBLE";
		}

		case 3: {
			return "U_SINGLE_ACCOUNTING";
		}

		case 4: {
			return "U_DOUBLE_ACCOUNTING";
		}

		default: {
			return "U_NONE";
		}// normalizes it

		}
	}

	public int getUnderline(Object Id) {
		if (Id == null)
			return 0;
		Object o = Ids.get(Id);
		if (o instanceof Fld) {
			return ((Fld) o).getUnderline();
		}
		return 0;
	}

	public ESLFont getFont(Object Id) {
		if (Id == null)
			return null;
		Object o = Ids.get(Id);
		if (o instanceof Fld)
			return ((Fld) o).getFont();
		return null;
	}

	public Color getFontColor(Object Id) {
		if (Id == null)
			return null;
		Object o = Ids.get(Id);
		if (o instanceof Fld)
			return ((Fld) o).getFontColor();
		return null;
	}

	public Color getFillColor(Object Id) {
		if (Id == null)
			return null;
		Object o = Ids.get(Id);
		if (o instanceof Fld) {
			return ((Fld) o).getFillColor();
		}
		if (o instanceof Zone) {
			return ((Zone) o).getFillColor();
		}
		return null;
	}

	/**
	 * -1 for unknown IDs and non-zones; with ExcludeIfInVisible an invisible zone reports 0.
	 */
	public double getZoneHeight(Object Id, boolean ExcludeIfInVisible) {
		Object o = Ids.get(Id);
		if (o == null)
			return -1;

		if (o instanceof Zone) {
			if (ExcludeIfInVisible)
				return ((Zone) o).Visible ? ((Zone) o).getZoneHeight() : 0;
			else
				return ((Zone) o).getZoneHeight();
		}
		return -1;
	}
	
	/**
	 * Height a zone takes up while invisible, used by updateYCor in place of ZoneHeight; -1 for
	 * unknown or non-zone IDs.
	 */
	public double getZoneHiddenHeight(Object zId) {
		Object o = Ids.get(zId);
		if (o == null) {
			return -1;
		}
		if (o instanceof Zone) {
			return ((Zone) o).zHiddenHeight;
		} else {
			return -1;
		}
	}
	/**
	 * Unlike most setters here, unknown IDs and non-zones throw instead of being ignored.
	 */
	public void setZoneHiddenHeight(Object zId, double dHeight) {
		Object o = Ids.get(zId);
		if (o == null) {
			throw new RuntimeException(GlobalResources.ERW_UNABLE_TO_FIND_CONTROL_WITH_ID + zId);
		}
		
		if (o instanceof Zone) {
			((Zone) o).zHiddenHeight = dHeight;
		} else {
			throw new RuntimeException(GlobalResources.ERW_SPECIFIED_CONTROL_WITH_ID + zId + " " + GlobalResources.ERW_IS_NOT_A_ZONE);
		}
		
	}

	public String getAlignmentString(Object Id) {
		return getAlignmentString(getAlignment(Id));
	}

	/**
	 * Reads alignment bit flags as "vertical|horizontal": 8 bottom, else 32 vertical centre, else
	 * top; 2 right, else 64 horizontal centre, else left. 72 (8 + 64) gives
	 * "BOTTOM|HORIZONTALCENTER" and 0 gives "TOP|LEFT". The -1 that getAlignment returns for
	 * non-fields has every bit set and reads "BOTTOM|RIGHT".
	 */
	public String getAlignmentString(int Alignment) {
		int i = Alignment;
		String s = new String("");
		if ((i & 8) == 8) {
			s += "BOTTOM";
		} else if ((i & 32) == 32) {
			s += "VERTICALCENTER";
		} else {
			s += "TOP";
		}
		s += "|";
		if ((i & 2) == 2) {
			s += "RIGHT";
		} else if ((i & 64) == 64) {
			s += "HORIZONTALCENTER";
		} else {
			s += "LEFT";
		}
		return s;
	}

	public int getAlignment(Object Id) {
		if (Id == null)
			return -1;
		Object o = Ids.get(Id);
		if (o instanceof Fld) {
			return ((Fld) o).getAlignment();
		}
		return -1;
	}

	public Bounds getBounds(Object Id) {
		if (Id == null)
			return null;
		Object o = Ids.get(Id);
		if (o instanceof Fld) {
			return ((Fld) o).getBounds();
		}
		return null;
	}

	public void setBounds(Object Id, Bounds rect) {
		if (rect == null)
			return;
		Object o = Ids.get(Id);
		if (!(o instanceof Fld)) {
			return;
		} else {
			((Fld) o).setBounds(rect);
		}
	}
	
	/**
	 * Returns a new Bounds scaled into the report unit; x = 1 inch reads 2.54 in centimeter mode.
	 */
	public Bounds getConvertedBounds(Object Id) {
		if (Id == null)
			return null;
		Object o = Ids.get(Id);
		Bounds bTemp = null;
		if (o instanceof Fld) {
			bTemp = ((Fld) o).getBounds();
			return new Bounds(
					bTemp.x*getUnitMultiplier(),
					bTemp.y*getUnitMultiplier(),
					bTemp.width*getUnitMultiplier(),
					bTemp.height*getUnitMultiplier());
		}
		return null;
	}

	/**
	 * Divides by the multiplier before storing, the inverse of getConvertedBounds.
	 */
	public void setConvertedBounds(Object Id, Bounds rect) {
		if (rect == null)
			return;
		Object o = Ids.get(Id);
		if (!(o instanceof Fld)) {
			return;
		} else {
			Bounds bTemp = new Bounds(
					rect.x/getUnitMultiplier(),
					rect.y/getUnitMultiplier(),
					rect.width/getUnitMultiplier(),
					rect.height/getUnitMultiplier()
				);
			((Fld) o).setBounds(bTemp);
		}
	}
	
	public boolean isSuppressedWhilePrinting(Object oId) {
		Object object = Ids.get(oId);
		if (object instanceof Fld) {
			return ((Fld) object).isSuppressedWhilePrinting();
		}
		return false;
	}

	/**
	 * True suppresses the field while printing, false turns printing back on; non-fields are
	 * ignored.
	 */
	public void setPrintMode(Object oId, boolean bSuppressedWhilePrinting){
		Object object = Ids.get(oId);
		if (object instanceof Fld) {
			if (bSuppressedWhilePrinting) {
				((Fld) object).setPrintingOff();
			} else {
				((Fld) object).setPrintingOn();
			}
		}
	}
	
	public void setFontColor(Object Id, Color c) {
		Object o = Ids.get(Id);
		if (c == null)
			return;
		if (o instanceof Fld) {
			((Fld) o).setFontColor(c);
		}
	}
	
	public void setZoneHeight(Object Id, double h) {
		Object o = Ids.get(Id);
		if (o == null)
			return;
		if (o instanceof Zone) {
			((Zone) o).setZoneHeight(h);
		}
	}
	
	/**
	 * h is in the report unit and is stored in inches.
	 */
	public void setConvertedZoneHeight(Object Id, double h) {
		Object o = Ids.get(Id);
		if (o == null)
			return;
		if (o instanceof Zone) {
			((Zone) o).setZoneHeight(h/getUnitMultiplier());
		}
	}

	public String getReaders(Object SectionId) {
		Object o = Ids.get(SectionId);
		if (o == null)
			return null;
		if (o instanceof Section) {
			return ((Section) o).getReaders();
		}
		return null;
	}

	public void setReaders(Object Id, String s) {
		Object o = Ids.get(Id);
		if (o == null)
			return;
		if (o instanceof Section) {
			((Section) o).setReaders(s);
		}
	}
	
	public void setFillColor(Object Id, Color c) {
		Object o = Ids.get(Id);
		if (c == null) {
			return;
		}
		
		if (o instanceof Fld) {
			((Fld) o).setFillColor(c);
		} else if (o instanceof Zone) {
			((Zone) o).setFillColor(c);
		}
	}

	public void setMultiFillColors(Object id, LinkList llColors) {
		Object o = Ids.get(id);
		if (o instanceof Zone) {
			((Zone) o).setMultiFillColors(llColors);
		}
	}

	public LinkList getMultiFillColors(Object Id) {
		if (Id == null) {
			return null;
		}
		Object o = Ids.get(Id);
		if (o instanceof Zone) {
			return ((Zone) o).getMultiFillColors();
		}
		return null;
	}

	/**
	 * The section adds a header and footer pair for the level and column or formula; both zones
	 * are registered in Ids and their IDs returned, header first. Returns null when the ID is not
	 * a section.
	 */
	public Vector setGroupHdrFtr(Object Id, int level, String colname,
			boolean formula) {
		Object o = Ids.get(Id);
		if (o instanceof Section) {
			Vector ret2 = new Vector(0);
			Vector retval = ((Section) o).addGroupHdrFtr(level, colname,
					formula);
			Ids.put(((GroupHdrFtr) retval.elementAt(0)).getID(), retval
					.elementAt(0));
			Ids.put(((GroupHdrFtr) retval.elementAt(1)).getID(), retval
					.elementAt(1));
			ret2.addElement(((GroupHdrFtr) retval.elementAt(0)).getID());
			ret2.addElement(((GroupHdrFtr) retval.elementAt(1)).getID());
			return ret2;
		}
		return null;
	}

	public String getFilterExpr(Object SectionId) {
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			return ((Section) o).getFilterExpr();
		}
		return null;
	}

	/**
	 * Sets the criteria for filtering the data set to be retrieved.
	 */
	public void setFilterExpr(Object Id, String filterexpr) {
		// Blank strings are stored as null, so an empty filter reads back as null. An unknown ID
		// is ignored, but a registered non-section throws.
		Object o = Ids.get(Id);
		if (o == null)
			return;
		if (o instanceof Section) {
			if (filterexpr != null) {
				filterexpr = filterexpr.trim();
				if (filterexpr.length() == 0)
					filterexpr = null;
			}
			((Section) o).setFilterExpr(filterexpr);
			return;
		} else {
			throw new RuntimeException(" No such Id :" + Id);
		}
	}

	public String getSortOrder(Object SectionId) {
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			return ((Section) o).getSortOrder();
		}
		return null;
	}

	/**
	 * Sets the sort order of the data set based on the value specified.
	 * Example: Sort by order date (desc), shipcountry (asc) ORDER BY ORDER
	 * DATE, SHIPCOUNTRY desc
	 */
	public void setSortOrder(Object SectionId, String colssort) {
		// Blank becomes null here too, but an unknown ID throws, unlike setFilterExpr.
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			if (colssort != null) {
				colssort = colssort.trim();
				if (colssort.length() == 0)
					colssort = null;
			}
			((Section) o).setSortOrder(colssort);
			return;
		} else {
			throw new RuntimeException(" No such Id :" + SectionId);
		}
	}

	/**
	 * Creates a new section at a given position (see createSection) and sets
	 * its stored object name and parameter information.
	 */
	public Object createSOSection(Object Id, boolean Above, String soName, 
			Hashtable htParamInfo) {
		Object oID = createSection(Id, Above);
		Section sn = (Section) Ids.get(oID);
		sn.setSOProperties(soName, htParamInfo);
		return oID;
	}
	
	public void addSOSectionProperties(Object sectionID, String sParamName, 
			Properties p) {
		Object osn = Ids.get(sectionID);
		if (!(osn instanceof Section)) {
			throw new RuntimeException("\n\tSection : " 
					+ sectionID + " is not a SECTION");
		}
		Section sn = (Section) osn;
		sn.addSOProperties(sParamName, p);
	}
	
	public String getSectionSOName(Object sectionID) throws Exception {
		Object osn = Ids.get(sectionID);
		if (!(osn instanceof Section)) {
			throw new RuntimeException("\n\tSection : " 
					+ sectionID + " is not a SECTION");
		}
		Section sn = (Section) osn;
		return sn.getSOName();
	}
	
	public Hashtable getSectionSOParams(Object sectionID) throws Exception {
		Object osn = Ids.get(sectionID);
		if (!(osn instanceof Section)) {
			throw new RuntimeException("\n\tSection : " 
					+ sectionID + " is not a SECTION");
		}
		Section sn = (Section) osn;
		return sn.getSOParamInfo();
	}
	
	public boolean isSOSection(Object sectionID) throws Exception {
		Object osn = Ids.get(sectionID);
		if (!(osn instanceof Section)) {
			throw new RuntimeException("\n\tSection : " 
					+ sectionID + " is not a SECTION");
		}
		Section sn = (Section) osn;
		return sn.isSOSection();
	}
	
	public boolean isSOControl(Object fieldID) throws Exception {
		Object ofld = Ids.get(fieldID);
		if (!(ofld instanceof Fld)) {
			throw new RuntimeException("\n\tSection : " 
					+ fieldID + " is not a FIELD; must be to check for SO type");
		}
		Fld f = (Fld) ofld;
		return f.isStoredProc();
	}
	
	/**
	 * Create a new section at a given position. A new ID is returned. If the
	 * Id passed in is null then the new section is added to the beginning or
	 * end of the top-level sections.
	 */
	public Object createSection(Object Id, boolean Above) {
		Section retval = null;
		if (Id == null) // New top-level section
		{
			// Top-level sections go to the front of Groups when Above is true, otherwise to the
			// end.
			retval = new Section(this);
			retval.setParent(null);
			Ids.put(retval.getID(), retval);
			if (Above == true) {
				Groups.insertElementAt(retval, 0);
			} else {
				Groups.addElement(retval);
			}
		} else {
			Object o = Ids.get(Id);
			if (o == null)
				throw new RuntimeException(" No such Id " + Id);
			
			if (o instanceof Section) // if the Id is of a Section
			{
				Section s = (Section) o;

				Object parentid = s.getParent();
				Section parent = (Section) Ids.get(parentid);
				// For a top-level neighbour the null-ID branch runs, so the new section lands at
				// the start or end of Groups rather than beside the neighbour.
				if (parentid == null) {
					Object id = createSection(null, Above);
					retval = (Section) Ids.get(id);
				} else {
					Vector loc = null;
					int idx = -1;
					// The neighbour's list is found by searching its parent's Hdrs, then Details,
					// then Ftrs.
					if (idx == -1) {
						loc = parent.Hdrs;
						loc.trimToSize();
						idx = loc.indexOf(o);
					}
					if (idx == -1) {
						loc = parent.Details;
						loc.trimToSize();
						idx = loc.indexOf(o);
					}
					if (idx == -1) {
						loc = parent.Ftrs;
						loc.trimToSize();
						idx = loc.indexOf(o);
					}

					retval = new Section(this);
					retval.setParent(parent.getID());
					Ids.put(retval.getID(), retval);
					if (Above == true) {
						loc.insertElementAt(retval, idx);
					} else {
						// Inserting after uses idx + 1, capped at the list size; a neighbour at
						// index 2 in a list of 3 gives 3, the end.
						int i = idx + 1;
						if (loc.size() < i) {
							i = loc.size();
						}
						loc.insertElementAt(retval, i);
					}
					loc.trimToSize();
				}
			} else if (o instanceof Zone) // if the Id is of a Zone
			{
				// Same placement when the neighbour is a zone, so a section can be placed among a
				// section's header, detail or footer zones.
				Zone z = (Zone) o;

				Object parentid = z.getParent();
				Section parent = (Section) Ids.get(parentid);
				if (parentid == null) {
					Object id = createSection(null, Above);
					retval = (Section) Ids.get(id);
				} else {
					Vector loc = null;
					int idx = -1;
					if (idx == -1) {
						loc = parent.Hdrs;
						loc.trimToSize();
						idx = loc.indexOf(o);
					}
					if (idx == -1) {
						loc = parent.Details;
						loc.trimToSize();
						idx = loc.indexOf(o);
					}
					if (idx == -1) {
						loc = parent.Ftrs;
						loc.trimToSize();
						idx = loc.indexOf(o);
					}

					retval = new Section(this);
					retval.setParent(parent.getID());
					Ids.put(retval.getID(), retval);
					if (Above == true) {
						loc.insertElementAt(retval, idx);
					} else {
						int i = idx + 1;
						if (loc.size() < i) {
							i = loc.size();
						}
						loc.insertElementAt(retval, i);
					}
					loc.trimToSize();
				}
			} else {
				throw new RuntimeException(" Invalid Id ");
			}
		}
		return retval.getID();
	}

	/**
	 * A null parent makes a top-level section at the end; otherwise the parent's detail zone is
	 * found or created and the new section is inserted right after it in the parent's Details.
	 */
	public Object createGroup(Object ParentId) {
		if (ParentId == null) {
			return createSection(null, false);
		} else {
			Object o = Ids.get(ParentId);
			if (o instanceof Section) {
				return createSection(createDetail(ParentId), false);
			} else {
				throw new RuntimeException(" Invalid Id " + ParentId);
			}
		}
	}
	
	public String changeID(Object OldId, Object NewId) {
		if (NewId == null || OldId == null)
			return null;

		NewId = new String(NewId.toString().toUpperCase().trim());

		if (((String) NewId).equals(""))
			return null;

		if (ESLStaticFuncs.IsEqual(OldId, NewId)) {
			return null;
		}

		String nid = new String(NewId.toString().trim());
		if (Character.isJavaIdentifierStart(nid.charAt(0)) == false) {
			return null;
		}

		if (Ids.containsKey(OldId) == false) {
			return null;
		}

		if (Ids.containsKey(NewId)) {
			return null;
		}

		Object o = Ids.get(OldId);

		if (o instanceof Fld) {
			((Fld) o).setID((String) NewId);
		} else if (o instanceof Section) {
			((Section) o).setID((String) NewId);
		} else if (o instanceof Zone) {
			((Zone) o).setID((String) NewId);
		}

		Ids.remove(OldId);
		Ids.put(NewId, o);

		Enumeration e = Ids.elements();
		Vector v = new Vector(0);
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}

		if (PageHdr != null) {
			v.addElement(PageHdr);
		}

		if (PageFtr != null) {
			v.addElement(PageFtr);
		}

		if (ReportHdr != null) {
			v.addElement(ReportHdr);
		}

		if (ReportFtr != null) {
			v.addElement(ReportFtr);
		}

		for (int i = 0; i < v.size(); i++) {
			o = v.elementAt(i);
			if (o instanceof Section) {
				Section g = (Section) o;
				if (ESLStaticFuncs.IsEqual(g.getParent(), OldId))
					g.setParent((String) NewId);
				String q = g.getFilterExpr();
				if (q != null) {
					q = ESLStaticFuncs.SearchAndReplace(q, "@"
							+ OldId.toString() + "@", "@" + NewId.toString()
							+ "@", true);
					g.setFilterExpr(q);
				}
			}

			if (o instanceof GroupHdrFtr) {
				GroupHdrFtr ghf = (GroupHdrFtr) o;
				if (ESLStaticFuncs.IsEqual(ghf.getSectionId(), OldId)) {
					ghf.setSectionId((String) NewId);
				}
				if (ESLStaticFuncs.IsEqual(ghf.getParent(), OldId)) {
					ghf.setParent((String) NewId);
				}
				// A group zone with a formula continues as that formula field, so the Fld checks
				// below patch its formula; its own parent was already handled above.
				if (ghf.Formula != null)
					o = ghf.Formula;
			}

			if (o instanceof Zone) {
				Zone z = (Zone) o;
				if (ESLStaticFuncs.IsEqual(z.getParent(), OldId)) {
					z.setParent((String) NewId);
				}
			}

			if (o instanceof Fld) {
				Fld f = (Fld) o;
				if (ESLStaticFuncs.IsEqual(f.getParent(), OldId)) {
					f.setParent((String) NewId);
				}
				if (f.FldType == Fld.FIELD
						&& ESLStaticFuncs.IsEqual(f.getSectionId(), OldId)) {
					f.setSectionId((String) NewId);
				} else if (f.FldType == Fld.FORMULA) {
					f.Expression.changeID(OldId.toString(), NewId.toString());
				}

			}
		}

		erw.getEvaluater().changeID(OldId, NewId);

		return (String) NewId;
	}

	public Object createReportHeader() {
		ReportHdr = new Zone();
		Ids.put(ReportHdr.getID(), ReportHdr);
		ReportHdr.setParent(null);
		return ReportHdr.getID();
	}

	public Object createReportFooter() {
		ReportFtr = new Zone();
		Ids.put(ReportFtr.getID(), ReportFtr);
		ReportFtr.setParent(null);
		return ReportFtr.getID();
	}

	public Object createPageHeader() {
		PageHdr = new Zone();
		PageHdr.setParent(null);
		Ids.put(PageHdr.getID(), PageHdr);
		return PageHdr.getID();
	}

	public Object createPageFooter() {
		PageFtr = new Zone();
		PageFtr.setParent(null);
		Ids.put(PageFtr.getID(), PageFtr);
		return PageFtr.getID();
	}

	/**
	 * Service operation for scrollviewer .. make the viewer move to the next
	 * page.
	 * 
	 * @param erw
	 *            The ERW engine object
	 * @throws StopPrinting
	 *             To inform the end of printing
	 */
	void skipPage(ERW erw) throws StopPrinting {
		// Any page break means printing has left the first page.
		bWorkingOnFirstPage = false;
		if (PageSkipped) { // At any 1 time only a single page break can
							// be done... no nested pagebreaks.
			return;
		}

		// make printing move to the next page... [this is used in all
		// places where either a forced page break is done or it is
		// caused by a page overflow]
		PageSkipped = true;
		erw.Printer.nextPage(erw);
	}
	
	/**
	 * Full template order captured by printObject or debugControlIndices; getControlIndex and
	 * getObjectsAboveZoneForBWRefsInScripting read it, so one of those has to run first.
	 */
	private Vector vIDs = null;
	
	public int getControlIndex(String sCtrlID) {
		return vIDs.indexOf(sCtrlID);
	}
	
	public void debugControlIndices() {
		vIDs = collapseTemplate(true, true, true, true, true, true, true, true, true);
		for (int i=0; i<vIDs.size(); i++) {
			String sID = (String)vIDs.elementAt(i);
			System.out.println(sID + " = " + getControlIndex(sID));
		}
	}
	
	/**
	 * True only when both IDs are fields whose parents resolve to the very same zone object.
	 */
	public boolean areBothControlsInSameZone(String sControlID1, String sControlID2) {
		if (sControlID1 == null || sControlID2 == null) {
			return false;
		}
		
		Object oF1 = Ids.get(sControlID1);
		Object oF2 = Ids.get(sControlID2);
		
		if (! (oF1 instanceof Fld && oF2 instanceof Fld)) {
			return false;
		}
		
		Fld f1 = (Fld)oF1;
		Fld f2 = (Fld)oF2;
		String sZoneID1 = f1.getParent();
		String sZoneID2 = f2.getParent();
		
		Object oZ1 = Ids.get(sZoneID1);
		Object oZ2 = Ids.get(sZoneID2);
		if (! (oZ1 instanceof Zone && oZ2 instanceof Zone)) {
			return false;
		}
		
		return (oZ1 == oZ2);
	}
	
	/**
	 * Takes a zone and a field in either order and reports whether the field's parent is that
	 * zone; any other pair gives false.
	 */
	public boolean isControlInZone(String sControlID1, String sControlID2) {
		if (sControlID1 == null || sControlID2 == null) {
			return false;
		}
		Object o1 = Ids.get(sControlID1);
		Object o2 = Ids.get(sControlID2);
		Fld f = null;
		Zone z = null;
		
		if (o1 instanceof Zone && o2 instanceof Fld) {
			f = (Fld)o2;
			z = (Zone)o1;
		} else if (o1 instanceof Fld && o2 instanceof Zone) {
			f = (Fld)o1;
			z = (Zone)o2;
		} else {
			return false;
		}
		Object oZone = Ids.get(f.getParent());
		return oZone == z;
	}
	
	/**
	 * Lists the zones and fields up to and including the given zone, in the order captured in
	 * vIDs. isZone throws for unknown IDs; a non-zone or an ID absent from vIDs gives an empty
	 * vector.
	 */
	public Vector getObjectsAboveZoneForBWRefsInScripting (String sZoneID) {
		Vector vZ = new Vector();
		if ( ! isZone(sZoneID)) {
			return vZ;
		}
		
		int iZ = vIDs.indexOf(sZoneID);
		if (iZ == -1) {
			return vZ;
		}
		for (int i=0; i < iZ + 1; i++) {
			String sID = (String)vIDs.elementAt(i);
			Object o = Ids.get(sID);
			if(o instanceof Zone || o instanceof Fld) {
				vZ.addElement(sID);
			}
		}
		return vZ;
	}

	void printObject(ERW erw) throws Exception {
		java.lang.System.currentTimeMillis(); // DEBUG

		// Per-run state is reset first: no page skipped, no zone printed yet, and a fresh image
		// cache.
		PageSkipped = false;
		MRPrintedZoneId = null;
		Images = new Hashtable();
		// Created before the evaluator is reconstructed, so the new hidden formulas are included
		// in it.
		createDynamicRTCFormulae();

		bWorkingOnFirstPage = true;
		bLastGrpFtrPrinted = false;
		// Reconstruction is allowed only for this call and switched off again right after.
		erw.getEvaluater().setAllowReconstruct(true);
		erw.getEvaluater().reconstruct();
		erw.getEvaluater().setAllowReconstruct(false);

		// The reset table carries over between runs until printingDone drops it.
		if (FormulaResetTable == null) {
			buildFormulaResetTable();
		}

		// Captures the full template order used by the script reference checks and
		// getControlIndex.
		vIDs = collapseTemplate(true, true, true, true, true, true, true, true, true);
		
		Vector vS = getAvailableScripts();
		for (int i=0; i<vS.size(); i++) {
			Script sc = (Script)vS.elementAt(i);
			Script.internallyDetectFR(sc.getText(), this, sc);
			Script.internallyDetectBR(sc.getText(), this, sc);
		}
		this.pCFActions = new Properties();
		// Async grids get the zones that overlap them before the printer starts.
		setupSpanningInfo();

		erw.Printer.printingStarts(erw);

		if (forceStop) {
			forceStop = false;
			return;
		}

		// The report header prints with its page-break flags off, so printing it cannot break the
		// page; the after-print flag is then restored and acted on here only when the header is
		// visible.
		if (ReportHdr != null) {
			ReportHdr.setForceNewPageBeforePrinting(false);
			boolean val = ReportHdr.getForceNewPageAfterPrinting();
			ReportHdr.setForceNewPageAfterPrinting(false);
			ReportHdr.printObject(erw);
			ReportHdr.setForceNewPageAfterPrinting(val);
			if (ReportHdr.getForceNewPageAfterPrinting() && ReportHdr.Visible) {
				skipPage(erw);
			}
		}

		// Only marks the page header pending; see printPageHdr.
		if (PageHdr != null) {
			printPageHdr(erw);
		}


		if (Groups != null) {
			Enumeration e = Groups.elements();
			while (e.hasMoreElements()) {
				Section sec = (Section) e.nextElement();
				
				// The last top-level section is flagged before it prints.
				if (!e.hasMoreElements()) {
					sec.setIsLastSection(true);
				}
				sec.printObject(erw);
			}
		}

		// Close the current page before the report footer when it is to be
		// printed on a new page.
		if(bPrintReportFooterOnANewPage && !pageHdrPending && !PageFtrPrinted && PageFtr != null)
			printPageFtr(erw);
		

		/*
		 * If the report footer is not printable (invisible or without fields),
		 * its visible and page break attributes are temporarily set to false
		 * so that no empty page is produced, and restored afterwards.
		 */
		if (ReportFtr != null) {
			boolean notprintable = ReportFtr.Visible == false
					|| ReportFtr.Fields.isEmpty();
			boolean ovisible = ReportFtr.Visible;
			boolean opageskipbefore = ReportFtr
					.getForceNewPageBeforePrinting();
			boolean opageskipafter = ReportFtr.getForceNewPageAfterPrinting();
			if (notprintable) {
				ReportFtr.Visible = false;
				ReportFtr.setForceNewPageBeforePrinting(false);
				ReportFtr.setForceNewPageAfterPrinting(false);
			}
			ReportFtr.printObject(erw);
			if (notprintable) {
				ReportFtr.Visible = ovisible;
				ReportFtr.setForceNewPageBeforePrinting(opageskipbefore);
				ReportFtr.setForceNewPageAfterPrinting(opageskipafter);
			}
		}

		// A closing page footer prints only when the page header is not pending and no footer has
		// closed the current page yet.
		if (!pageHdrPending && !PageFtrPrinted && PageFtr != null)
			printPageFtr(erw);

		erw.Printer.printingEnds(erw);
		clearSpanningInfo();
	}

	/**
	 * Lays out all zones, hidden ones included, turns each zone's y and height from inches into
	 * pixels at templateResolution, and gives each async grid every zone whose pixel span touches
	 * the grid's [minY, maxY], edges included. A zone at 100 to 150 pixels joins a grid spanning
	 * 150 to 300.
	 */
	void setupSpanningInfo() {
		if (bSpanning)
			return;
		bSpanning = true;

		updateYCordinates(false);
		Vector vZones = collapseTemplate(true /* IncRpHdr */, true /* IncPgHdr */,
				false /* IncSections */, true /* IncGrpHdrs */, true /* IncDetail */,
				false /* IncFields */, true /* IncGrpFtrs */, true /* IncPgFtr */,
				true /* IncRpFtr */);

		for (int i = 0; i < vAGrids.size(); i++) {
			AsyncGrid ag = (AsyncGrid) vAGrids.elementAt(i);
			int yMin = ag.getMinY();
			int yMax = ag.getMaxY();

			for (int j = 0; j < vZones.size(); j++) {
				String zID = (String) vZones.elementAt(j);
				int y = Globals.inchesToPixels(getYCordinate(zID),
						templateResolution);
				int h = Globals.inchesToPixels(getZoneHeight(zID, false),
						templateResolution);

				if (y + h >= yMin && y <= yMax) {
					ag.addZone(zID);
				}
			}
		}
	}

	/**
	 * Empties every grid's zone list, once per run.
	 */
	private void clearSpanningInfo() {
		if (bSpanning == false)
			return;
		bSpanning = false;
		
		collapseTemplate(true /* IncRpHdr */, true /* IncPgHdr */,
				false /* IncSections */, true /* IncGrpHdrs */, true /* IncDetail */,
				false /* IncFields */, true /* IncGrpFtrs */, true /* IncPgFtr */,
				true /* IncRpFtr */);

		for (int i = 0; i < vAGrids.size(); i++) {
			AsyncGrid ag = (AsyncGrid) vAGrids.elementAt(i);
			ag.clearZones();
		}
	}

	/**
	 * True from printPageHdr until forcePrintPageHdr prints the header; while true, printObject
	 * prints no closing page footer.
	 */
	boolean pageHdrPending = false;

	void printPageHdr(ERW erw) throws StopPrinting {
		/*
		 * The page header is not printed here; it is only marked as pending
		 * and printed later through forcePrintPageHdr.
		 */
		PageFtrPrinted = false;
		// The header's own page-break flags are cleared so printing it never forces a break.
		pageHdrPending = true;
		if (PageHdr != null) {
			PageHdr.setForceNewPageAfterPrinting(false);
			PageHdr.setForceNewPageBeforePrinting(false);
		}
	}

	void forcePrintPageHdr(ERW erw) throws StopPrinting {
		pageHdrPending = false;
		if (PageHdr != null) {
			PageHdr.printObject(erw);
		}
	}

	/**
	 * The page footer is set to force a new page after printing, which is how a page ends; without
	 * a page footer the page is skipped directly.
	 */
	void printPageFtr(ERW erw) throws StopPrinting {
		PageFtrPrinted = true;
		if (PageFtr != null) {
			PageFtr.setForceNewPageAfterPrinting(true);
			PageFtr.setForceNewPageBeforePrinting(false);
			PageFtr.printObject(erw);
		} else {
			skipPage(erw);
		}
	}

	public Object getAsocciatedColValue(Object id) {
		Object o = Ids.get(id);
		if (o instanceof GroupHdrFtr) {
			return ((GroupHdrFtr) o).ValueOfAssocCol;
		}
		return null;
	}

	/**
	 * Null when the engine has no template reader.
	 */
	public byte[] getTemplateBytes() {
		ITmplReader tmplReader = erw.getTemplateReader();
		if (tmplReader == null) {
			return null;
		}
		return tmplReader.getTemplateData();
	}

	/**
	 * Get the "level" of a group or a section.
	 * 
	 * @param Id
	 *            The ID of the OBJECT.... (a GroupHdrFtr OR a child section)
	 * @return int For a Section, the number of enclosing sections; for a
	 *         GroupHdrFtr, its grouping level (1 for the outermost); -1
	 *         otherwise
	 */
	public int getLevel(Object Id) {
		Object o = Ids.get(Id);
		if (o instanceof Section) {
			// Counts enclosing sections by climbing getParentSection until null, so a top-level
			// section is level 0; any failure gives -1.
			int t = 0;
			try {
				Object parent = getParentSection(Id);
				while (parent != null) {
					t++;
					parent = getParentSection(parent);
				}
			} catch (Exception e) {
				return -1;
			}
			return t;
		} else if (o instanceof GroupHdrFtr) {
			GroupHdrFtr g = (GroupHdrFtr) o;
			Section s = (Section) Ids.get(g.getParent());
			if (s.Hdrs.indexOf(g) >= 0) {
				return (s.Hdrs.indexOf(g)) + 1;
			} else {
				// Footers count from the end: with 3 footers, Ftrs[0] is level 3 and Ftrs[2] is
				// level 1.
				return (s.Ftrs.size() - s.Ftrs.indexOf(g));
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Null ID or chart info is ignored; otherwise the chart's formula is installed through
	 * setFormula first and then the chart info is attached, after which isChart reports true.
	 */
	public void setChartInfo(Object Id, ChartInfo ci, Object resetZoneId) {
		if ((Id == null) || ci == null) { return; }
		
		setFormula(Id, ci.getFormula(), resetZoneId);

		Fld fld = (Fld)Ids.get(Id);
		fld.setChartInfo(ci);
	}

	/**
	 * Returns whether the control is a chart.
	 */
	public boolean isChart(Object Id) {
		if (Id == null) { return false; }
		
		Object o = Ids.get(Id);
		if(o instanceof Fld && ((Fld)o).getChartInfo() != null) { 	return true; }
		return false;
	}

	public ChartInfo getChartInfo(Object Id) {
		if (Id == null) { return null; }
		
		Object o = Ids.get(Id);
		if(o instanceof Fld) { return ((Fld)o).getChartInfo(); }
		return null;
	}

	/**
	 * Top-level sections have depth 1 and each enclosing section adds 1, whereas getLevel gives 0
	 * at top level.
	 */
	int getSectionDepth(Object SectionId) {
		int retval = -1;
		validateSectionID(SectionId);
		Object o = Ids.get(SectionId);
		Section s = (Section) o;
		retval = 1;
		Object parentid = null;
		while ((parentid = s.getParent()) != null) {
			s = (Section) Ids.get(s.getParent());
			retval++;
		}
		return retval;
	}

	/**
	 * Returns the IDs of everything in Hdrs, Details and Ftrs in that order, sections and zones
	 * alike; invalid IDs throw.
	 */
	Vector getSectionsInSection(Object SectionId) {
		validateSectionID(SectionId);
		Object o = Ids.get(SectionId);
		Vector retval = new Vector(0);
		Section s = (Section) o;
		int sz = s.Hdrs.size();
		for (int i = 0; i < sz; i++) {
			Object id = getID(s.Hdrs.elementAt(i));
			if (isSection(id)) {
			}
			retval.addElement(id);
		}

		sz = s.Details.size();
		for (int i = 0; i < sz; i++) {
			Object id = getID(s.Details.elementAt(i));

			if (isSection(id)) {
			}
			retval.addElement(id);
		}

		sz = s.Ftrs.size();
		for (int i = 0; i < sz; i++) {
			Object id = getID(s.Ftrs.elementAt(i));

			if (isSection(id)) {
			}
			retval.addElement(id);
		}
		return retval;
	}

	/**
	 * Lists the header IDs, the single detail zone from getDetailZone (nested sections in Details
	 * are not included) and the footer IDs. isZone throws for unknown IDs, so each listed object
	 * has to be registered.
	 */
	public Vector getZonesInSection(Object SectionId) {
		validateSectionID(SectionId);
		Object o = Ids.get(SectionId);
		Vector retval = new Vector(0);
		Section s = (Section) o;

		int sz = s.Hdrs.size();
		for (int i = 0; i < sz; i++) {
			Object id = getID(s.Hdrs.elementAt(i));
			if (isZone(id)) {
			}
			retval.addElement(id);
		}

		Zone z = s.getDetailZone();
		if (z != null) {
			retval.addElement(z.getID());
		}

		sz = s.Ftrs.size();
		for (int i = 0; i < sz; i++) {
			Object id = getID(s.Ftrs.elementAt(i));
			if (isZone(id)) {
			}
			retval.addElement(id);
		}

		return retval;
	}

	public boolean isZone(Object Id) {
		if (Id == null)
			throw new RuntimeException(" Null Id not allowed ");
		if (Ids.containsKey(Id) == false)
			throw new RuntimeException(" No such Id " + Id);
		Object o = Ids.get(Id);
		if (o instanceof Zone) {
			return true;
		}
		return false;
	}

	/**
	 * Throws for null, unknown or non-section IDs, each with its own message.
	 */
	protected void validateSectionID(Object SectionId) {
		if (SectionId == null)
			throw new RuntimeException(" Null Id not allowed ");
		if (Ids.containsKey(SectionId) == false)
			throw new RuntimeException(" No such Id " + SectionId);
		if ((Ids.get(SectionId) instanceof Section) == false)
			throw new RuntimeException(" Invalid Id " + SectionId);
	}

	private Object getID(Object o) {
		if (o == null)
			return null;
		if (o instanceof Zone)
			return ((Zone) o).getID();
		if (o instanceof Section)
			return ((Section) o).getID();
		if (o instanceof Fld)
			return ((Fld) o).getID();
		return null;
	}

	/**
	 * Sizes of Hdrs, Details and Ftrs, in that order.
	 */
	public int[] getSectionListSizes(Object SectionId) {
		validateSectionID(SectionId);
		Section s = (Section) Ids.get(SectionId);
		int i[] = new int[3];
		i[0] = s.Hdrs.size();
		i[1] = s.Details.size();
		i[2] = s.Ftrs.size();
		return i;
	}

	/**
	 * With a null ID, returns one string "{ID1 ID2 }" listing the top-level sections; otherwise
	 * three strings of the form HDRS={ ... }, DETAILS={ ... } and FTRS={ ... }.
	 * setSectionListOrder accepts the same forms.
	 */
	public synchronized String[] getSectionListOrder(Object SectionId) {
		if (SectionId == null) {
			String[] s = new String[1];
			s[0] = new String("{");
			for (int i = 0; i < Groups.size(); i++) {
				Section sec = ((Section) Groups.elementAt(i));
				s[0] += (sec.getID() + " ");
			}
			s[0] += "}";
			return s;
		}
		validateSectionID(SectionId);
		Section s = (Section) Ids.get(SectionId);
		String[] str = new String[3];
		str[0] = new String("HDRS={ ");
		for (int i = 0; i < s.Hdrs.size(); i++) {
			str[0] += (" " + getID(s.Hdrs.elementAt(i)));
		}
		str[0] += " }";

		str[1] = new String("DETAILS={ ");
		for (int i = 0; i < s.Details.size(); i++) {
			str[1] += (" " + getID(s.Details.elementAt(i)));
		}
		str[1] += " }";

		str[2] = new String("FTRS={ ");
		for (int i = 0; i < s.Ftrs.size(); i++) {
			str[2] += (" " + getID(s.Ftrs.elementAt(i)));
		}
		str[2] += " }";
		return str;
	}

	/**
	 * With a null ID, Groups is replaced by the listed sections in the given order; otherwise the
	 * section's lists are rebuilt from HDRS, DETAILS and FTRS strings.
	 */
	public synchronized void setSectionListOrder(Object SectionId, String[] str) {

		if (SectionId == null) {
			/** Only the top-level sections (report area) are reordered */
			String stemp = str[0];
			java.util.StringTokenizer st = new java.util.StringTokenizer(stemp,
					"{} ", false);
			Vector v = new Vector(0);
			while (st.hasMoreElements()) {
				v.addElement((Section) Ids.get(st.nextToken().trim()));
			}
			Groups.removeAllElements();
			Groups.trimToSize();
			for (int i = 0; i < v.size(); i++) {
				Groups.addElement(v.elementAt(i));
			}
			return;
		}

		validateSectionID(SectionId);
		Section section = (Section) Ids.get(SectionId);

		// Convert this into a string object for easy ordering.
		Hashtable ht = new Hashtable();
		java.util.StringTokenizer stk;
		// Each string is split at "=" into a key and its brace list; strings missing either part
		// are ignored.
		for (int i = 0; i < str.length; i++) {
			String s = new String(str[i]);
			stk = new java.util.StringTokenizer(s, "=", false);
			String key = null;
			if (stk.hasMoreTokens() == true) {
				key = stk.nextToken().trim();
			}
			String val = null;
			if (stk.hasMoreTokens() == true) {
				val = stk.nextToken().trim();
			}
			if (key != null && val != null)
				ht.put(key, val);
		}

		String temp = new String("");

		if (ht.containsKey("HDRS")) {
			temp += ((String) ht.get("HDRS") + " ");
		}
		if (ht.containsKey("DETAILS")) {
			temp += (((String) ht.get("DETAILS")) + " ");
		}
		if (ht.containsKey("FTRS")) {
			temp += ((String) ht.get("FTRS") + " ");
		}

		// Each listed ID that names a section is first detached from its current parent or from
		// Groups, so sections can move in from elsewhere; at the end each is parented to this
		// section.
		stk = new java.util.StringTokenizer(temp, "{} ", false);
		Vector secs = new Vector(0);
		while (stk.hasMoreTokens()) {
			Object id = stk.nextToken().toString().trim();
			if (isSection(id) == false)
				continue;
			secs.addElement(id);
			disassociateSection(id);
		}

		// Each list whose key is given is replaced wholesale by xfer; a list whose key is absent
		// stays as it was.
		if (ht.containsKey("HDRS")) {
			temp = (String) ht.get("HDRS");
			xfer(section.Hdrs, temp);
		}

		if (ht.containsKey("DETAILS")) {
			temp = (String) ht.get("DETAILS");
			xfer(section.Details, temp);
		}

		if (ht.containsKey("FTRS")) {
			temp = (String) ht.get("FTRS");
			xfer(section.Ftrs, temp);
		}

		for (int i = 0; i < secs.size(); i++) {
			((Section) Ids.get(secs.elementAt(i))).setParent(SectionId);
		}
	}

	/**
	 * Replaces dest's contents with the objects looked up for each space-separated token, in
	 * order.
	 */
	private void xfer(Vector dest, String ids) {
		Vector vtemp = new Vector(0);
		java.util.StringTokenizer stk = new java.util.StringTokenizer(ids, " ",
				false);
		while ((stk.hasMoreTokens() == true)) {
			vtemp.addElement(Ids.get(stk.nextToken().toString().trim()));
		}
		dest.removeAllElements();
		dest.trimToSize();
		for (int i = 0; i < vtemp.size(); i++) {
			dest.addElement(vtemp.elementAt(i));
		}
	}

	/**
	 * Removes the section from whichever parent list holds it, or from Groups when top-level, and
	 * clears its parent; it stays registered in Ids.
	 */
	private void disassociateSection(Object SectionId) {
		validateSectionID(SectionId);
		Section s = (Section) Ids.get(SectionId);

		Object srcparentid = s.getParent();

		if (srcparentid != null) {
			Section srcparent = (Section) Ids.get(srcparentid);
			if (srcparent.Hdrs.indexOf(s) >= 0) {
				srcparent.Hdrs.removeElement(s);
				srcparent.Hdrs.trimToSize();
			} else if (srcparent.Details.indexOf(s) >= 0) {
				srcparent.Details.removeElement(s);
				srcparent.Details.trimToSize();
			} else if (srcparent.Ftrs.indexOf(s) >= 0) {
				srcparent.Ftrs.removeElement(s);
				srcparent.Ftrs.trimToSize();
			}
		} else {
			Groups.removeElement(s);
			Groups.trimToSize();
		}
		s.setParent(null);
	}

	/**
	 * Called when a template's object hierarchy has been fully built to
	 * create a quick reference structure for handling printing per
	 * section/field.
	 */
	public void reconstruct() {
		// Order matters: simple table-reference formulas become data fields before the reset table
		// is built, so they are no longer grouped as formulas.
		convertFormulasToDataRefs();
		buildFormulaResetTable();
	}

	/**
	 * Convert formulas that SIMPLY represent table field references into
	 * FIELDS referring to the same objects...
	 *  
	 */
	private void convertFormulasToDataRefs() {
		// A formula qualifies when its expression holds exactly one element and that element is a
		// Reference to a table. Qualifying fields are unregistered, then rewritten: the reference
		// text gets the default section prefixed when it has no colon, so "AMT" with default
		// section S1 becomes "S1:AMT", and it is split at the colon into section and column.
		Vector v = erw.getEvaluater().getFormulae();
		if (v == null)
			return;
		int vsize = v.size();
		Vector FormulasRemoved = new Vector(0);
		// Reconstruction is held off while formulas are removed and switched back on only for the
		// single rebuild at the end.
		erw.getEvaluater().setAllowReconstruct(false);
		for (int i = 0; i < vsize; i++) {
			Fld f = (Fld) Ids.get(v.elementAt(i));
			// we find those that have only 1 reference...
			// and not an aggregate...
			Expression expr = (Expression) f.Expression;
			if (expr.v.size() > 1 || expr.v.size() == 0)
				continue;
			Object o = expr.v.elementAt(0);
			if (o instanceof Reference == false)
				continue;
			if (((Reference) o).referenceToTable() == false)
				continue;

			// found formula...
			// change it into a data field...
			FormulasRemoved.addElement(f);
			erw.getEvaluater().removeFormulaObject(f);
		}

		vsize = FormulasRemoved.size();
		for (int i = 0; i < vsize; i++) {
			Fld f = (Fld) FormulasRemoved.elementAt(i);
			Zone z = (Zone) Ids.get(f.getParent());
			// In a group header or footer, a field that is the group's own formula is removed from
			// Ids and the group switches to grouping on the column directly; any other field there
			// becomes a bound data field as elsewhere.
			if (z instanceof GroupHdrFtr) {
                f.FldType = Fld.LABEL;
				Expression expr = (Expression) f.Expression;
                Reference o = (Reference) expr.v.elementAt(0);
                String ref = o.collapse();
                int idx = 0;
                if ((idx = ref.indexOf(":")) < 0) {
                    ref = o.getDefaultSection() + ":" + ref;
                    idx = ref.indexOf(":");
                }

                GroupHdrFtr grp = (GroupHdrFtr) z;

                try {
                    if (f == grp.Formula) {
                        // Delete the created formula tag also.
                        Object idtemp = grp.Formula.getID();
                        Ids.remove(idtemp);
                        grp.Formula.Expression = null;
                        grp.Formula = null;
                        grp.setSectionId(ref.substring(0, idx).trim());
                        grp.AssocColName = ref.substring(idx + 1);
                    } else {
                        f.setField(ref.substring(0, idx).trim(), ref
                                .substring(idx + 1));
                        f.Expression = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                f.FldType = Fld.LABEL;
                Expression expr = (Expression) f.Expression;
				Reference o = (Reference) expr.v.elementAt(0);
				String ref = o.collapse();
				int idx = 0;
				if ((idx = ref.indexOf(":")) < 0) {
					ref = o.getDefaultSection() + ":" + ref;
					idx = ref.indexOf(":");
				}
				f.setField(ref.substring(0, idx).trim(), ref.substring(idx + 1));
				f.Expression = null;
			}
		}

		// Evaluate all formulae after the transformation...
		erw.getEvaluater().setAllowReconstruct(true);
		erw.getEvaluater().reconstruct();
		erw.getEvaluater().setAllowReconstruct(false);
	}

	public Object getObjectForId(Object id) {
		return Ids.get(id);
	}

	/**
	 * @return object to be used in TOC generator
	 * @param id
	 *            Section ID
	 */
	public String getTOCTitle(Object id) {
		// Null gives the text "NULL"; non-sections use their ID as the title.
		if (id == null) {
			return "NULL";
		}
		Object o = Ids.get(id);
		if (o instanceof Section) {
			return ((Section) o).getTOCTitle();
		} else {
			// For non Section returning ID as title
			return id + "";
		}
	}
		
	/**
	 * An unknown ID throws with the crosstab-not-found message, and a registered non-crosstab
	 * throws ClassCastException.
	 */
	public int getXTabRowCount(Object id) {
		CrossTab ct = (CrossTab) Ids.get(id);
		if(ct == null)
			throw new RuntimeException(GlobalResources.ERW_CROSSTAB_SECTION_NOT_FOOUND_FOR_ID + id);
		
		return ct.getMatrixRows();
	}
	
	public int getXTabColumnCount(Object id) {
		CrossTab ct = (CrossTab) Ids.get(id);
		if(ct == null)
			throw new RuntimeException(GlobalResources.ERW_CROSSTAB_SECTION_NOT_FOOUND_FOR_ID + id);

		return ct.getMatrixCols();
	}
	
	/**
	 * Adds a table name unless an equal one, ignoring case, is present. A name starting with a
	 * letter and containing a space is wrapped in the data source's identifier quote, or a
	 * backtick when no connected source exists, so order details becomes `order details`. The
	 * first-character test runs on the untrimmed name.
	 */
	private void addWithoutDuplicate(Vector v, String sName) throws Exception {
		if (sName == null) {
			return;
		}
		String sQ = "`";
		
		char cStart = sName.charAt(0);
		boolean bHasQuote = ! Character.isLetter(cStart);

        IDataSource ids = erw.getDataSource();
        if (ids != null && ids.isConnected()) {
          sQ = ((IMetaData)ids).getIdentifierQuote(); // Get Quote
        }
		sName = sName.trim();
		if ( ! bHasQuote  && sName.indexOf(" ") >= 0) {
			sName = sQ + sName + sQ;
		}
		for (int i = 0; i < v.size(); i++) {
			if (sName.equalsIgnoreCase((String)v.elementAt(i))) {
				// Dup found
				return;
			}
		}
		
		// Not found, add it
		v.addElement(sName);
		return;
	}
	
	public boolean getRepeatInnermostRow(Object id){
		
		Object o = Ids.get(id);
		if (o instanceof CrossTab){
		CrossTab ct = (CrossTab) o;
		if(ct != null)
			return ct.getRepeatInnermostRow();
		}
		throw new RuntimeException(" No such Id :" + id);
	}
	
	public boolean getRepeatInnermostColumn(Object id){
		Object o = Ids.get(id);
		if (o instanceof CrossTab){
		CrossTab ct = (CrossTab) o;
		if(ct != null)
			return ct.getRepeatInnermostColumn();
		}
		throw new RuntimeException(" No such Id :" + id);
	}
	
	/**
	 * Creates the field under parentID, then renames it through changeID. The result is null when
	 * the rename is refused, and the field then stays under its generated ID; an invalid parent
	 * makes createControl return null and toString on it throws.
	 */
	public Object createControl(Object newID, Object parentID){
		
		// createControl returns the ID of the new control
		Object newControl = createControl(parentID);
		
		return changeID((newControl.toString().trim()).toUpperCase(), newID);
	}
	
	public boolean getColumnar(Object SectionId) {
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			Section s = (Section) o;
			if (s != null)
				return s.getColumnar();
		}
		throw new RuntimeException(" No such Id :" + SectionId);
	}

	public void setColumnar(Object SectionId, boolean d) {
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			Section s = (Section) o;
			if (s != null)
				s.setColumnar(d);
			return;
		}
		throw new RuntimeException(" No such Id :" + SectionId);
	}
	
	public void setMaxX(Object SectionId, double maxX) {
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			Section s = (Section) o;
			if (s != null)
				s.setMaxX(maxX);
			return;
		}
		throw new RuntimeException(" No such Id :" + SectionId);
	}

	public double getColumnSpacing(Object SectionId) {
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			Section s = (Section) o;
			if (s != null)
				return s.getColumnSpacing();
		}
		throw new RuntimeException(" No such Id :" + SectionId);
	}

	public void setColumnSpacing(Object SectionId, double spacing) {
		Object o = Ids.get(SectionId);
		if (o instanceof Section) {
			Section s = (Section) o;
			if (s != null)
				s.setColumnSpacing(spacing);
			return;
		}
		throw new RuntimeException(" No such Id :" + SectionId);
	}
	
	public void setPrintSectionIfResultsetEmpty(Object sectionID, boolean bPrintSectionIfResultsetEmpty){
		
		Object object = Ids.get(sectionID);
		if(object instanceof Section){
			Section section = (Section)object;
			if(section != null)
				section.setPrintSectionIfResultsetEmpty(bPrintSectionIfResultsetEmpty);
			return;
		}
		throw new RuntimeException(" No such Id :" + sectionID);
	}
	
	public boolean getPrintSectionIfResultsetEmpty(Object sectionID){
		
		Object object = Ids.get(sectionID);
		if(object instanceof Section){
			Section section = (Section)object;
				if(section != null)
					return section.getPrintSectionIfResultsetEmpty();
			return false;
		}
		
		throw new RuntimeException(" No such Id :" + sectionID);
	}
	
	public void setEmptyResultsetMessage(Object sectionID, String sEmptyResultsetMessage){
		
		Object object = Ids.get(sectionID);
		if(object instanceof Section){
			Section section = (Section)object;
			if(section != null)
				section.setEmptyResultsetMessage(sEmptyResultsetMessage);
			return;
		}
		throw new RuntimeException(" No such Id :" + sectionID);
	}
	
	public String getEmptyResultsetMessage(Object sectionID){
		
		Object object = Ids.get(sectionID);
		if(object instanceof Section){
			Section section = (Section)object;
				if(section != null)
					return section.getEmptyResultsetMessage();
			return null;
		}
		throw new RuntimeException(" No such Id :" + sectionID);
	}
	
	/**
	 * Setting the units
	 * @param sUnits The unit type for the whole report
	 */
	public void setUnits(String sUnits) {
		this.sUnits = sUnits;
	}
	
	/**
	 * Getting the units
	 * @return String The unit type of the report
	 */
	public String getUnits() {
		return sUnits;
	}
	
	/**
	 * Converted values are stored values times this, so 8.5 inches reads 21.59 in centimeter mode.
	 */
	public double getUnitMultiplier() {
		if (sUnits.equalsIgnoreCase("CENTIMETERS"))
			return 2.54d;
		return 1.0d; 
	}
	
    /**
     * Runs each script attached to a field or zone in attachment order; any object that is not a
     * field is treated as a zone. Each attached script ID has to be registered.
     */
    void executeAllScripts(Object oWho) {
        Vector vS = null;
        if (oWho instanceof Fld) {
            vS = ((Fld)oWho).scripts;
        } else {
            vS = ((Zone)oWho).scripts;
        }
        if (vS != null) {
            for (int i = 0; i < vS.size(); i++) {
                Object scriptId = vS.elementAt(i);
                Script script = getScript(scriptId);
                script.evaluate(erw, oWho);
            }
        }
    }

    /**
     * Runs only those attached scripts whose hasBWRefForControlID check accepts the action
     * control, in attachment order.
     */
    void executeScriptsForBRAction(Object oWho, String sActionControlID) {
        Vector vS = null;
        if (oWho instanceof Fld) {
            vS = ((Fld)oWho).scripts;
        } else {
            vS = ((Zone)oWho).scripts;
        }
        String sID = null;
        if (oWho instanceof Fld) {
            sID = ((Fld)oWho).getID();
        } else {
            sID = ((Zone)oWho).getID();
        }
        if (vS != null && !vS.isEmpty()) {
            for (int i = 0; i < vS.size(); i++) {
                Object oScriptID = vS.elementAt(i);
                Script s = getScript(oScriptID);
                if (s.hasBWRefForControlID(sActionControlID)) {
                    s.evaluate(erw, oWho);
                }
            }
        }
    }
    
    /**
     * Keys are copied to a vector first so entries can be removed while walking the copy; each key
     * whose part before the first dot equals the control ID exactly is removed. pCFActions exists
     * only after printObject has created it.
     */
    void clearActionsForID(String sControlID) {
        Enumeration e = pCFActions.keys();
        Vector v = new Vector();
        while (e.hasMoreElements()) {
            v.addElement(e.nextElement());
        }
        for (int i=v.size() - 1; i >= 0; i--) {
            String sKey = (String)v.elementAt(i);
            int iDot = sKey.indexOf(".");
            if (iDot != -1) {
                String sCtrlID = sKey.substring(0, iDot);
                if (sCtrlID.equals(sControlID)) {
                    pCFActions.remove(sKey);
                }
            }
        }
    }

}
