/*
 * Prints one report section from the rows of a query result: group headers in Hdrs, detail zones
 * or nested sections in Details, and group footers in Ftrs. printObject gets the result from
 * predefined SQL (printPredefined), from a stored object, or from the query contents TmplMgr holds
 * for the Id. It publishes the result in erw.DynamicTables under the Id. For each row it prints
 * the headers whose group starts, then the details, fetches the footer fields and advances. On a
 * group change it prints footers innermost first and resets the inner headers. addGroupHdrFtr
 * builds Hdrs and Ftrs in pairs in mirrored order, and the print loops rely on that.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.exceptions.StopPrinting;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.NULL;

import java.awt.Image;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/* This class is a Section Object consisting of Zones and a Query
 */
public class Section {

	// Query (if predefined)
	private String query = null;

	// for setResultsetRange method
	private int start_range = 0;
	/**
	 * Both range ends go to the data source's setResultSetRange at the start of every printObject
	 * run. They stay 0 unless setResultsetRange is called.
	 */
	private int end_range = 0;

	// Members for columnar reports
	private boolean columnar = false;
	/**
	 * Added to maxX by getMaxX. setColumnSpacing ignores negative values.
	 */
	private double columnSpacing = 0.2d;
	/**
	 * Holds the detail zone's calculateMaxWidthForColumnar result. It is set only when the section
	 * is columnar.
	 */
	private double maxX = 0;

	// name of the StoredObject, if this is a StoredObject section
	private String soName = null;

	/**
	 * True exactly when setSOProperties received a non-null name. It switches printObject to the
	 * stored-object path.
	 */
	private boolean bSOSection = false;

	// hashtable containing various information for parameters
	// associated with a StoredObject
	private Hashtable htSOParamInfo = null;

	// flag to indicate when to execute a query
	private boolean bExecuteQuery = true;

	// flag to print a section even if the resultset is empty
	private boolean bPrintSectionIfResultsetEmpty = false;

	private String sEmptyResultsetMessage = null;

	// flag to indicate a section has an empty resultset
	private boolean bSectionHasEmptyResultset = false;

	// id of the parent object
	private Object ParentId = null;

	// id of this section
	private Object Id;

	// headers within this section
	Vector Hdrs;

	// Details for this section
	Vector Details;

	// footers within this section
	Vector Ftrs;

	// Type of polymorphism for this Object
	int GroupType = 0;

	// Filter Expression
	private String FilterExpr = null;

	// Sort Order
	private String SortOrder = null;

	// Distinct flag
	private boolean isDistinct = false;

	// Result table of this section
	private ITable table = null;

	private TmplMgr tm;

	/**
	 * Passed to the data source's getTable together with the query contents.
	 */
	String Readers = null;

	/**
	 * Rebuilt on each run as the Id followed by every substituted parameter value. The N_U_L_L
	 * marker is left out.
	 */
	private String tocTitle = "";

	/**
	 * Set through setIsLastSection. Only forcePrintFtrs reads it.
	 */
	private boolean isLastSection = false;

	void setPrintSectionIfResultsetEmpty(boolean bPrintSectionIfResultsetEmpty)
	{
		this.bPrintSectionIfResultsetEmpty = bPrintSectionIfResultsetEmpty;
	}

	boolean getPrintSectionIfResultsetEmpty()
	{
		return this.bPrintSectionIfResultsetEmpty;
	}

	void setEmptyResultsetMessage(String sEmptyResultsetMessage)
	{
		this.sEmptyResultsetMessage = sEmptyResultsetMessage;
	}

	String getEmptyResultsetMessage()
	{
		return this.sEmptyResultsetMessage;
	}

	boolean getSectionHasEmptyResultset()
	{
		return this.bSectionHasEmptyResultset;
	}

	// is section a StoredObject section etc
	void setSOProperties(String soName, Hashtable htSOParamInfo)
	{
		this.soName = soName;
		this.htSOParamInfo = htSOParamInfo;
		// A null name turns stored-object mode off even when parameter info is passed.
		this.bSOSection = (soName != null);
	}

	// save the properties for the StoredObject parameter sParamName
	void addSOProperties(String sParamName, Properties p)
	{
		if(this.htSOParamInfo == null) { this.htSOParamInfo = new Hashtable(); }
		this.htSOParamInfo.put(sParamName, p);
	}

	// returns value of bSOSection
	boolean isSOSection()
	{
		return this.bSOSection;
	}

	// name of stored object
	String getSOName()
	{
		return this.soName;
	}

	// properties of parameters associated with this StoredObject
	Hashtable getSOParamInfo()
	{
		return this.htSOParamInfo;
	}

	// Set the section query.
	// Query must be substituted with vars before registration.
	void setSectionQuery(String query)
	{
		this.query = query;
	}

	// return section query
	String getSectionQuery()
    {
		return query;
	}

	boolean hasPredefinedQuery()
	{
		if (query == null)
                return false;
		return true;
	}

	/**
	 * Runs the section from its own SQL text. Quotes around the first quoted parameter are
	 * stripped and the parameters are substituted. The query is registered under the trimmed Id,
	 * and it is executed only if every known parameter had data. The same row loop as printObject
	 * follows, with the formula lists built by filterFormulas, formatTableRef and
	 * getGroupFormulae.
	 */
	void printPredefined(ERW erw) throws Exception {
		int st = 0, end = 0;
		// Example: WHERE A = '@P1@' becomes WHERE A = @P1@, so that substituteParameters inserts
		// the formatted value unquoted. Only the first quoted parameter is handled. Without a
		// closing @' the end index is -1 and substring throws, which printObject turns into
		// StopPrinting.
		if (query.indexOf("'@") != -1) {
			// strip the quotes around the first quoted parameter
			st = query.indexOf("'@");
			end = query.indexOf("@'", query.indexOf("'@"));
			String temp = query.substring(st + 2, end);
			String qry = query.substring(0,st);
			qry = qry.concat("@" + temp + "@").concat(query.substring(end + 2));
			query = qry;
		}

		// The title restarts from the Id here, and substituteParameters appends each value to it.
		tocTitle = Id + " ";
		if (query.indexOf("@") != -1) query = substituteParameters(query);
		erw.getDataSource().registerQuery(getID().trim(), query);
		for (int i = 0; i < Hdrs.size(); i++) {
			GroupHdrFtr ghf = (GroupHdrFtr) Hdrs.elementAt(i);
                            // Clearing the stored values makes the first row's headers compare
                            // against null, not against values left from an earlier run.
                            ghf.ValueOfAssocCol = null;
		}
		Vector secTables = erw.getDataSource().getQueryTables(Id);
		Vector secColumns = new Vector();
		Hashtable ht = erw.getTmplMgr().getQueryContents(getID());

		// filterFor[0] holds the formula objects TmplMgr places in this section and filterFor[1]
		// holds the rest. The second list is registered separately inside the row loop.
		Vector[] filterFor = filterFormulas((Vector)ht.get("FORMULAS"));
		Vector ForObjsForRegTblData = filterFor[0];
		Vector FormulaObjsinPageFooters = filterFor[1];
		Vector tableRef = (Vector)ht.get("TABLEREFSTOCACHE");
		Vector TblRefWithSecPreForRegTblData = formatTableRef(tableRef);
		// Holds one entry per distinct footer formula. It is used to register that formula's table
		// data just before its group-break test.
		Hashtable[] htemp = getGroupFormulae();
		Hashtable GrpFor = htemp[0];
		Hashtable GrpTblRef = htemp[1];
		Hashtable GrpTblRefWithPrefix = htemp[2];

		for (int i = 0; i < secTables.size(); i++) {
			Vector vtemp = erw.getDataSource().getQueryColumns(Id, (String) secTables.elementAt(i));
			for (int j = 0; j < vtemp.size(); j++)
				secColumns.addElement(vtemp.elementAt(j));
		}
		// A table left from an earlier run is reused. Otherwise the query runs only while
		// bExecuteQuery is still true after substitution.
		if (table == null) {
			String executable = substituteParameters(query);
			            if (bExecuteQuery) {
			                table = erw.getDataSource().getQueryResult(Id, executable);
			            }
			            if (table != null) erw.DynamicTables.put(Id, table);
		}

		try {
			// nextRow positions the table on its first row, and an empty result is dropped from
			// DynamicTables. With bPrintSectionIfResultsetEmpty false the section prints nothing.
			// Otherwise the zones print once without rows and getSectionHasEmptyResultset reports
			// true.
			if (table != null && table.nextRow() == false) {
				table = null;
				erw.DynamicTables.remove(Id);
			} else if (table != null) {
				erw.tm.registerTableData(getID().toString(),ForObjsForRegTblData,(Vector)ht.get("TABLEREFSTOCACHE"),TblRefWithSecPreForRegTblData);
			}
			if (table == null) {
				if (!bPrintSectionIfResultsetEmpty)
				{
					bSectionHasEmptyResultset = false;
					return;
				}
				else
					bSectionHasEmptyResultset = true;
			}
		} catch (Exception e) {
			if (e instanceof StopPrinting)
				throw (StopPrinting) e;
			else
				throw new StopPrinting(e);
		}
		boolean tempb = true;
		try {

			startZoneGroup(erw);

			// A columnar layout needs the detail width before any zone prints. getMaxX later adds
			// the column spacing to it.
			if (this.getColumnar())
			{
				Zone z = getDetailZone();
				this.setMaxX(z.calculateMaxWidthForColumnar(erw));
			}
			Vector GrpFooterFields = getGroupFooterFields();
			if (table == null) {
				printHdrs(erw);
				printDetails(erw);
				forcePrintFtrs(erw);
			}
			// Makes one pass per row: headers that start a group, the details, the table data for
			// the other formulas, and then the footer field values, all while the row is still
			// current.
			while (table != null) {
				printHdrs(erw);
				printDetails(erw);
				erw.tm.registerTableData(getID().toString(),FormulaObjsinPageFooters,(Vector)ht.get("TABLEREFSTOCACHE"),TblRefWithSecPreForRegTblData);
				tempb = true;
				for (int i = 0; i < GrpFooterFields.size(); i++) {
					Fld f = (Fld) GrpFooterFields.elementAt(i);
					// fetchdata is true only around this call. The footer fields therefore hold
					// the values of the row just printed, which is the group's last row when the
					// next row breaks the group.
					f.fetchdata = true;
					f.fetchData(erw);
					f.fetchdata = false;
				}
				tempb = table.nextRow();
				// After the last row every footer prints once and the table is released.
				if (tempb == false) {
					forcePrintFtrs(erw);
					table = null;
					erw.DynamicTables.remove(Id);
					break;
				}
				int j = 0;
				// Footers are ordered innermost (index 0) to outermost, so scanning from the end
				// finds the outermost group whose value changed. Example with three groups: if
				// only the middle group changes, the scan stops at j = 1.
				for (j = Ftrs.size() - 1; j >= 0; j--) {
					GroupHdrFtr ghf = (GroupHdrFtr) Ftrs.elementAt(j);

					// A formula group's table data is registered first so that isPrintable
					// evaluates the formula against the new row. Column groups read the running
					// table directly.
					Vector ttemp = (ghf.Formula != null) ? (Vector)GrpTblRef.get(ghf.Formula) : new Vector();
					if (ttemp.size() > 0)
						erw.tm.registerTableData(getID(),(Vector)GrpFor.get(ghf.Formula),ttemp,(Vector)GrpTblRefWithPrefix.get(ghf.Formula));

					if (ghf.isPrintable(erw) != null)
						break;
				}
				// Footers 0..j close their groups, innermost first. With three groups and j = 1,
				// footers 0 and 1 print. Footer i pairs with header Hdrs.size()-1-i. Headers
				// paired with footers below j get a new NULL, so those inner groups print again at
				// the next printHdrs even if their own value is unchanged. In the example only
				// header 2 is reset, and header 1 prints because its own value changed.
				if (j >= 0) {
					for (int i = 0; i <= j; i++) {
						GroupHdrFtr ghf = (GroupHdrFtr) Ftrs.elementAt(i);
						ghf.forcePrint(erw);
					}
					// reset group header values
					for (int k = Hdrs.size() - 1; k >= Hdrs.size() - j; k--) {
						GroupHdrFtr ghf = (GroupHdrFtr) Hdrs.elementAt(k);
                        ghf.ValueOfAssocCol = new NULL(); // reset value.
					}
				}
				// Restores the registration of this section's own formulas for the next row.
				erw.tm.registerTableData(getID().toString(),ForObjsForRegTblData,(Vector)ht.get("TABLEREFSTOCACHE"),TblRefWithSecPreForRegTblData);
			}
			// Runs only after the row loop ends normally, either after the last row or when the
			// result was empty.
			erw.tm.resetFormulae(Id);
			endZoneGroup(erw);
		} catch (Exception e) {
			if (e instanceof StopPrinting)
				throw (StopPrinting) e;
			else
				throw new StopPrinting(e);
		}
	}

	/**
	 * Builds three maps keyed by each distinct footer Formula object: a one-element list holding
	 * the formula, its table references, and the same references prefixed with the section id. Two
	 * footers sharing one Fld object are entered only once.
	 */
	private Hashtable[] getGroupFormulae() {
		Hashtable grpFor = new Hashtable();
		Hashtable grpTblRef = new Hashtable();
		Hashtable grpTblRefWithPrefix = new Hashtable();
		for (int i = Ftrs.size() - 1; i >= 0 ; i--) {
			GroupHdrFtr ghf = (GroupHdrFtr) Ftrs.elementAt(i);
			if (ghf.Formula != null && !grpFor.containsKey(ghf.Formula)) {
				Vector vtemp = new Vector(1);
				vtemp.addElement(ghf.Formula);
				grpFor.put(ghf.Formula, vtemp);
				Vector ttemp = ghf.Formula.getTableRefsForDefaultSection();
				grpTblRef.put(ghf.Formula, ttemp);
				Vector vpref = formatTableRef(ttemp);
				grpTblRefWithPrefix.put(ghf.Formula, vpref);
			}
		}
		return new Hashtable[]{grpFor, grpTblRef, grpTblRefWithPrefix};
	}

	/**
	 * Collects the plain data fields (Fld.FIELD) of every footer zone, in footer order, for the
	 * per-row fetch.
	 */
	private Vector getGroupFooterFields() {
		Vector retval = new Vector();
		for (int i = 0; i < Ftrs.size(); i++) {
			Zone z = (Zone) Ftrs.elementAt(i);
			Vector fields = z.getFields();
			for (int j = 0; j < fields.size(); j++) {
				Fld f = (Fld) fields.elementAt(j);
				if (f.FldType == Fld.FIELD)
					retval.addElement(f);
			}
		}
		return retval;
	}

	/**
	 * Example: section id S1 with references [ORDERS, ITEMS] gives [S1:ORDERS, S1:ITEMS].
	 */
	private Vector formatTableRef(Vector tref) {
		Vector retval = new Vector();
		String sid = getID();
		for (int i = 0; i < tref.size(); i++)
			retval.addElement(sid + ":" + tref.elementAt(i));
		return retval;
	}

	/**
	 * Splits formula ids by whether TmplMgr assigns them to this section (case-insensitive id
	 * match) and maps each id to its object through tm.Ids. A null list gives two empty vectors.
	 */
	private Vector[] filterFormulas(Vector fall) {
		Vector secFor = new Vector();
		Vector otherFor = new Vector();
		if (fall == null)
			return new Vector[]{secFor, otherFor};
		int size = fall.size();
		for (int i = 0; i < fall.size(); i++) {
			Object tempid = fall.elementAt(i);
			if (getID().equalsIgnoreCase(tm.getSectionId(tempid)))
				secFor.addElement(tm.Ids.get(tempid));
			else
				otherFor.addElement(tm.Ids.get(tempid));
		}
		return new Vector[]{secFor, otherFor};
	}

	private String substituteParameters(String text) throws Exception {
		int istart = 0, iend = 0;
		while(istart != -1 && (istart = text.indexOf("@",istart)) != -1) {
			iend = text.indexOf("@",istart + 1);
			if (iend == -1) break;
			int idiff = iend - istart;
			String param = text.substring(istart + 1,iend).trim().toUpperCase();
			Object o = tm.Ids.get(param);
			Object da = null;
			if (o !=null ) {
				if (o instanceof Fld) {
					da = ((Fld)o).getData();
					if(da == null)
					{
						bExecuteQuery = false;
						da = "N_U_L_L";
					}
					else
					{
						String Format = ((Fld) o).getFormat();
						// NULL values, images and values without a Format use toString. A
						// non-blank Format goes through ESLStaticFuncs.Format, and a blank one
						// falls back to toString.
						if(da instanceof NULL || Format == null || (da instanceof Image))
						da = da.toString() ;
						else if (Format.trim().length() > 0)
							da = ESLStaticFuncs.Format(da, Format);
						else
							da = da.toString();
					}

					// The marker is kept out of the table-of-contents title.
					if(!("N_U_L_L".equalsIgnoreCase(String.valueOf(da+""))))
						tocTitle += String.valueOf(da+"  ") ;
					text = ESLStaticFuncs.ReplaceString(istart, iend, text, (String)da);

				} else throw new RuntimeException(" Invalid Id "+param);
			}
			// Moves the search just past the inserted value. Example: in A=@X@ B with X giving 42,
			// istart is 2, iend 4, idiff 2 and l 0, so the search resumes at 4, right after 42.
			// For an unknown name da stays null and the search resumes at that name's closing @.
			int l = da == null ? 0 : da.toString().length() - idiff;
			istart +=  idiff + l;
			if(istart >= text.length())
				istart=-1;
		}
		return text;
	}

	/**
	 * After a run, trims the three lists, recurses into the nested sections and zones they hold,
	 * and drops the result table.
	 */
	void printingDone() {
		Details.trimToSize();
		Ftrs.trimToSize();
		Hdrs.trimToSize();

		Enumeration e = Details.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
                if (o instanceof Section)
                {
					((Section) o).printingDone();
                }
                else if (o instanceof Zone)
                {
                    ((Zone) o).printingDone();
                }
		}

		e = Hdrs.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
						if (o instanceof Section)
						{
				((Section) o).printingDone();
						}
						else if (o instanceof Zone)
						{
							((Zone) o).printingDone();
			}
		}

		e = Ftrs.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
            if (o instanceof Section)
            {

				((Section) o).printingDone();
            }
            else if (o instanceof Zone)
            {
                ((Zone) o).printingDone();
            }
		}
		// Without a table, the next printObject queries again instead of reusing the old result.
		table = null;
	}

	String getTOCTitle() {
		return tocTitle;
	}

	// 	return the parent of this Object
	String getParent() {
		if (ParentId == null) {
            return null;
        }
        return new String((String) ParentId);
	}

	// set the parent of this Object
	void setParent(Object o) {
		 if (o == null) {
            ParentId = null;
        } else {
            ParentId = new String(o.toString());
        }
	}

	/**
	 * Every printing method walks Hdrs, Details or Ftrs, so none of them can run once those lists
	 * are set to null here.
	 */
	void destroyObject() {
		if (FilterExpr != null) {
            FilterExpr = null;
        }
        if (Details != null) {
            Details.removeAllElements();
            Details.trimToSize();
            Details = null;
        }
        if (Ftrs != null) {
            Ftrs.removeAllElements();
            Ftrs.trimToSize();
            Ftrs = null;
        }
        if (Hdrs != null) {
            Hdrs.removeAllElements();
            Hdrs.trimToSize();
            Hdrs = null;
        }
        Id = null;
        Readers = null;
        SortOrder = null;
        table = null;
	}

	// Sets the Id of this section regardless of
	// the number of objects with this id.
    public void setID(Object o) {
        if (o == null) {
            Id = null;
        } else {
            Id = new String(o.toString());
        }
        // Setting the Id also restarts the table-of-contents title from it.
        tocTitle = "" + Id;
    }

	// returns ID of this Section
    public String getID() {
        if (Id == null) {
            return null;
        }
        return new String(Id.toString());
    }

	void setDistinct(boolean d)
	{
		isDistinct = d;
	}

	boolean getDistinct()
	{
		return isDistinct;
	}

	public void setResultsetRange(int start_range, int end_range)
	{
		this.start_range = start_range;
		this.end_range = end_range;
	}

	public int getStartRange()
	{
		return this.start_range;
	}

	public int getEndRange()
	{
		return this.end_range;
	}

	// sets the sort order for this Section
	void setSortOrder(String s) {
		if (s == null) {
            SortOrder = null;
        } else {
            SortOrder = new String(s);
        }
	}

	// returns the sort order of this Section
	String getSortOrder() {
		if (SortOrder == null) {
            return null;
        }
        return new String(SortOrder);
	}

	// returns the filter expression
	String getFilterExpr() {
		if (FilterExpr == null) {
            return null;
        }
        return new String(FilterExpr);
	}

	// set the Filter Expression
	void setFilterExpr(String s) {
		if (s == null) {
            FilterExpr = null;
        } else {
            FilterExpr = new String(s);
        }
	}

	// return the detail Zone
	// at the moment returns first zone
	Zone getDetailZone() {
		// Skips nested Sections in Details and returns the first Zone, or null when there is none.
		for (int i = 0; i < Details.size(); i++) {
			if (Details.elementAt(i) instanceof Zone) {
                return (Zone) Details.elementAt(i);
            }
        }
        return null;
	}

	// Creates a group footer and header ...
	// 	and associates it with the Group Column if formula is false
	// 	and an expression if formula is true.
	Vector addGroupHdrFtr(int level, String ColName, boolean formula) {
		// Adds a header/footer pair at the 1-based level and returns the two as [header, footer].
		// Without a formula both are bound to column ColName of this section's result. With a
		// formula each gets its own Fld built from the expression ColName, with this section as
		// the default section, registered in tm.Ids and with the evaluator.
		Vector retval = new Vector(0);

		int sz = Hdrs.size();
		level--;

		GroupHdrFtr grp = new GroupHdrFtr();

		grp.setParent(this.getID());

        if (!formula) {
            grp.setSectionId(Id);
            grp.AssocColName = new String(ColName);
            grp.Formula = null;
        } else {
            grp.AssocColName = null;
            IExpression ie = tm.erw.getEvaluater().getExpression(ColName);

            ie.setDefaultSection(tm, this.getID().toString());
            grp.Formula = new Fld(ie);
            grp.Formula.setParent(grp.getID());

            grp.Formula.resetAfterPrinting(grp.getParent());

            tm.Ids.put(grp.Formula.getID(), grp.Formula);

            tm.erw.getEvaluater().addFormulaObject(grp.Formula);
        }
        grp.setType(1);

		// The decrement above makes level 0-based, and this empty loop clamps it to Hdrs.size(),
		// so a level that is too large appends. Example: with two groups and level 5, level goes
		// to 4 and then to 2, so the header lands at index 2 and the footer at sz - level = 0. A
		// level below 1 gives a negative index, which insertElementAt rejects.
		for (; level > Hdrs.size(); level--) {
		}

		Hdrs.insertElementAt(grp, level);
		retval.addElement(grp);

		grp = new GroupHdrFtr();
		grp.setParent(this.getID());

        if (!formula) {
            grp.setSectionId(Id);
            grp.AssocColName = new String(ColName);
			grp.Formula = null;
		} else {
			String parent = getParent();
			IExpression ie = tm.erw.getEvaluater().getExpression(ColName);
			ie.setDefaultSection(tm, this.getID().toString());

			grp.Formula = new Fld(ie);
			grp.Formula.setParent(grp.getID());

			grp.Formula.resetAfterPrinting(grp.getParent());

			tm.Ids.put(grp.Formula.getID(), grp.Formula);

			tm.erw.getEvaluater().addFormulaObject(grp.Formula);
		}

        grp.setType(2);

        // The mirrored index keeps footer Hdrs.size()-1-i paired with header i, as getAssociation
        // expects.
        Ftrs.insertElementAt(grp, sz - level);
		retval.addElement(grp);
		return retval;
	}

	/**
	 * startZoneGroup method.
	 * This is called just before starting printing of the section.
	 */
	private void startZoneGroup(ERW erw) throws StopPrinting {
		erw.Printer.startZoneGroup(erw, getID());
    }

    /**
	 * endZoneGroup method.
	 * This is called at the end of the section.
	 */
    private void endZoneGroup(ERW erw) throws StopPrinting {
		erw.Printer.endZoneGroup(erw, getID());
    }

	// Print Details of this section
	void printDetails(ERW erw) throws StopPrinting {
		printObject(Details, erw);
	}

	// pickup values of the Assoc Col.
	// in the footer
	private void setGrpFtrGroupEndCriteria(GroupHdrFtr ghf) throws StopPrinting {
		// Copies the header's group value to the first footer grouped on the same column of the
		// same section, or on a formula with the same text. That footer's isPrintable then detects
		// when the group ends. A column group never matches a formula group.
		int i = 0;
		boolean eq = false;
		for (i = 0; i < Ftrs.size(); i++) {
			GroupHdrFtr other = (GroupHdrFtr) Ftrs.elementAt(i);
			if(ghf.Formula == null && other.Formula == null )
			{
				if (other.AssocColName.equals(ghf.AssocColName)
				 && other.getSectionId().equals(ghf.getSectionId())) {
					eq = true;
				}
			}
			else
			{
			  if(ghf.Formula != null && other.Formula != null)
			  {
				 if(ghf.Formula.GetFormula().equals(other.Formula.GetFormula()))
				 {
					eq = true;
				 }
			  }
			}
			if (eq) {
                other.ValueOfAssocCol = ghf.ValueOfAssocCol;
				return;
			}
		}
	}

	public void setIsLastSection(boolean isLast)
	{
			isLastSection = isLast;
	}

	// Prints footer
	void forcePrintFtrs(ERW erw) throws StopPrinting {
		// Prints every footer, innermost first. It runs after the last row or when a section
		// prints without rows.
		int vsize = 0;
		vsize = Ftrs.size();
		for (int i = 0; i < vsize; i++) {
			Object o = Ftrs.elementAt(i);
			if (o instanceof GroupHdrFtr) {
				boolean pagebreakafter = false;
				// For the last section the outermost footer prints without its forced page break.
				// The flag is restored right after, so later runs keep the setting.
				if(isLastSection && (i==vsize-1) && ((GroupHdrFtr)o).getForceNewPageAfterPrinting())
				{
						pagebreakafter = true;
						((GroupHdrFtr)o).setForceNewPageAfterPrinting(false);
			    }
				((GroupHdrFtr) o).forcePrint(erw);
				if (pagebreakafter)
						((GroupHdrFtr) o).setForceNewPageAfterPrinting(true);
			}
		}
		// reset all group values..in footers
		vsize = Hdrs.size();
		// Footer values are reset to NULL for the next run. addGroupHdrFtr adds one header per
		// footer, so Hdrs.size() is also the footer count.
		for (int i = 0; i < vsize; i++) {
			Object o = Ftrs.elementAt(i);
			if (o instanceof GroupHdrFtr) {
                ((GroupHdrFtr) o).ValueOfAssocCol = new NULL();
			}
		}

	}

    // Prints the group header
	void printHdrs(ERW erw) throws StopPrinting {
		// Works outermost header first. Each header prints only when its group value changed, then
		// hands its value to its footer.
		int i = 0;
		int hdrsz = Hdrs.size();
		for (i = 0; i < hdrsz; i++) {
			Object o = Hdrs.elementAt(i);
			if (o instanceof GroupHdrFtr) {
				GroupHdrFtr ghf = (GroupHdrFtr) o;
				// print the header, then pass its value on to the matching footer
				ghf.printObject(erw);
				setGrpFtrGroupEndCriteria(ghf);
			}
		}
	}

    public void dispHdrs()
	{
		int i = 0;
		int hdrsz = Hdrs.size();
		for (i = 0; i < hdrsz; i++) {
			Object o = Hdrs.elementAt(i);
			if (o instanceof GroupHdrFtr) {
				GroupHdrFtr ftr = (GroupHdrFtr) o;
			}
		}
	}

	// Print Section supplied as a vector
	private void printObject(Vector vzones, ERW erw) throws StopPrinting {
		// Prints the elements in order. A nested Section runs its whole printObject, query
		// included, each time it is reached.
		int vsize = vzones.size();
		for (int vi = 0; vi < vsize; vi++) {
			Object o = vzones.elementAt(vi);
			if (o instanceof Section) {
                ((Section) o).printObject(erw);
            } else if (o instanceof Zone) {
                ((Zone) o).printObject(erw);
            }
		}
	}

	// set Readers of the Section
	void setReaders(String s) {
		if (s!= null) {
            Readers = new String(s);
        } else {
            Readers = s;
        }

	}

	// return readers of this section
	String getReaders() {
		if (Readers == null)
            return null;

            return new String(Readers);

	}

	/**
	 * Starts with a unique Id and one empty detail Zone. The zone is registered in tm.Ids and
	 * parented to this section, and getDetailZone and addDetailField rely on it.
	 */
	Section(TmplMgr tm)
	{
		this.tm = tm;
		Id = ESLStaticFuncs.GetUniqueId();
		Hdrs = new Vector();
		Details = new Vector();
		Ftrs = new Vector();

		Zone z = null;
		Details.addElement(z = new Zone());

		tm.Ids.put(z.getID(), z);

		(z).setParent(Id);

	}

	// Sets the GroupType
	void setGroupType(int gt)
	{
		GroupType = gt;
	}

	// Adds a Detail object
	void addDetail(Object o)
	{
		Details.addElement(o);
	}

	// Add a field to the detail zone of this section
	void addDetailField(Fld o)
	{
		Zone z = null;
		z = getDetailZone();
		if (z != null)
		{
			z.addField(o);
		}
		else
        {
            throw new RuntimeException(GlobalResources.ERW_DETAIL_ZONE_DOES_NOT_EXIST);
        }
	}

    /**
     * Returns the partner of a header or footer by mirrored index, or null for a zone not in this
     * section. Example: with three groups, header 0 pairs with footer 2.
     */
    GroupHdrFtr getAssociation(GroupHdrFtr hdrOrFtr) {
        int grpIndex = -1;
        if ((grpIndex = Hdrs.indexOf(hdrOrFtr)) != -1)
            return (GroupHdrFtr) Ftrs.elementAt(Hdrs.size() - (grpIndex + 1));
        else if ((grpIndex = Ftrs.indexOf(hdrOrFtr)) != -1)
            return (GroupHdrFtr) Hdrs.elementAt(Hdrs.size() - (grpIndex + 1));
        else
            return null;
    }

	/*********
	 * Print Section Object
	 *********/

	// Function to print the object
	// which reads the query attached to this Section
	void printObject(ERW erw) throws StopPrinting {

		// Reset on every run. Parameter substitution clears it when a control has no data, which
		// skips the query.
		bExecuteQuery = true;
		if(erw.getDataSource() != null)
			erw.getDataSource().setResultSetRange(start_range, end_range);

		// The filter is appended as a WHERE clause for this run only, and finally restores the
		// query so repeated runs don't stack clauses. Example: SELECT * FROM T with filter X > 1
		// runs as SELECT * FROM T WHERE X > 1.
		if(hasPredefinedQuery())
		{
			String ownQuery = query;
			try{
				if(FilterExpr != null)
				{
					query = query.concat(" WHERE ".concat(String.valueOf(FilterExpr)));
				}

				printPredefined(erw);
			}
			catch(Exception ex)
			{
				throw new StopPrinting(ex);
			}
			finally
			{
				query = ownQuery;
			}
			return;
		}
		else
		{
			Hashtable ht = null;
			Vector ColumnsInResultSet = null;
			tocTitle = ""+Id;
			tocTitle+=" ";

      for (int i = 0; i < Hdrs.size(); i++) {
          GroupHdrFtr ghf = (GroupHdrFtr) Hdrs.elementAt(i);
          ghf.ValueOfAssocCol = null; // reset group header values.
      }
			try {
				// The stored-object path needs a data source that is an IMetaData with stored
				// objects available. The object is registered under the section Id, and the query
				// contents only name it, with no formulas or table references.
				if (bSOSection)
				{
					IStoredObjects iso = ((IMetaData) erw.getDataSource()).
						getStoredObjects();
					if (iso == null)
					{
						throw new StopPrinting(new RuntimeException(
							"\n\tSection : This template contains a 'StoredObject'; however, you do not have " +
							"an active datasource connection."));
					}
					erw.getEvaluater().setStoredObjectsImpl(iso);
					iso.registerStoredObject((String)this.Id, soName);
					ht = new Hashtable();

					ht.put("SO_QUERY", Id);

					Vector vDummies = new Vector(1);
					// FORMULAS and TABLEREFSTOCACHE share one empty vector, which the code below
					// only reads.
					ht.put("FORMULAS", vDummies);
					ht.put("TABLEREFSTOCACHE", vDummies);
				}
				else
				{
					ht = erw.tm.getQueryContents(Id);
					// an empty SELECT or FROM list means there is no query
					if(ht != null)
					{
						if(ht.containsKey("SELECT"))
						{
							Vector v = ((Vector) ht.get("SELECT"));
							if (v.size() == 0) ht = null;

						}
						if(ht != null && ht.containsKey("FROM"))
						{
							Vector v = ((Vector) ht.get("FROM"));
							if (v.size() == 0) ht = null;
						}
					}
					// Without a query the zones print once, with no rows, inside the printer's
					// zone group. The columnar width is computed both before and after
					// startZoneGroup.
					if (ht == null)
					{

						if (this.getColumnar())
						{
							Zone z = getDetailZone();
							this.setMaxX(z.calculateMaxWidthForColumnar(erw));
						}

						startZoneGroup(erw);

						if (this.getColumnar())
						{
							Zone z = getDetailZone();
							this.setMaxX(z.calculateMaxWidthForColumnar(erw));
						}

						printHdrs(erw);
						printDetails(erw);
						forcePrintFtrs(erw);
						erw.tm.resetFormulae(Id);
						endZoneGroup(erw);
						return;
					}
					ColumnsInResultSet = (Vector) ((Vector) ht.get("SELECT")).clone();
				}
			} catch (Exception e) {
				if (e instanceof StopPrinting)
				{
					throw (StopPrinting) e;
				}
				else
				{
					throw new StopPrinting(e);
				}
			}
			if (ht == null)
			{
				try {
					throw new Exception("Internal error");
				} catch (Exception e) {
					if (e instanceof StopPrinting)
					{
						throw (StopPrinting) e;
					}
					else
					{
						throw new StopPrinting(e);
					}
				}
			}

			// The query runs only when no table is left from an earlier run.
			if (table == null && ht != null) {

				int b = 0, istart = 0;

				// @NAME@ substitution in FILTER follows substituteParameters: the same formatting,
				// the N_U_L_L marker, the cleared bExecuteQuery, the title additions and the same
				// index arithmetic.
				if(ht.containsKey("FILTER")) {
					int idiff, itemp1;
					// substitute @ID@ parameters in the filter
					String q = new String((String) ht.get("FILTER"));
					istart = 0;

					while(istart != -1 && (istart = q.indexOf("@", istart)) != -1)
					{
						b = q.indexOf("@", istart + 1);
						if(b == -1)
							break;
						idiff = b - istart;
						Object o = tm.Ids.get((q.substring(istart + 1,b)).trim().toUpperCase());
						Object da = null;
						if(o !=null ) {
							if (o instanceof Fld)
							{
								da = ((Fld) o).getData();
								if(da == null)
								{
									bExecuteQuery = false;
									da = "N_U_L_L";
								}
								else
								{
									String Format = ((Fld) o).getFormat();
									if(da instanceof NULL || Format == null || (da instanceof Image))
									da = da.toString() ;
									else if (Format.trim().length() > 0)
										da = ESLStaticFuncs.Format(da, Format);
									else
										da = da.toString();
								}

								if(!("N_U_L_L".equalsIgnoreCase(String.valueOf(da+""))))
									tocTitle += String.valueOf(da+"  ") ;
								q = ESLStaticFuncs.ReplaceString(istart, b, q, (String)da);

							}
							else
							{
								throw new RuntimeException(" Invalid Id "+(q.substring(istart + 1,b)).trim().toUpperCase());
							}
						}
						itemp1 = da != null ? da.toString().length() - idiff : 0;
						istart += idiff + itemp1;
						if (istart >= q.length())
							istart = -1;
					}
					ht.put("FILTER", q);
				}

				try {
					// Stored-object parameters are bound before the query runs.
					if (bSOSection)
					{
						IStoredObjects iso = ((IMetaData) erw.getDataSource()).getStoredObjects();
						resolveSOParameters(iso);
					}

					if (!hasPredefinedQuery() && bExecuteQuery)
					{
						// the EJB data source is queried through processRemoteMsg by reflection
						if(erw.getDataSource().getName().equals("EJB DataSource"))
						{
							try
						    {
					  		    // The data source is called by reflection through its
					  		    // processRemoteMsg method, with a fixed message code and the query
					  		    // contents. Any failure becomes StopPrinting.
					  		    Object edh = erw.getDataSource();
                                java.lang.Class caParms[] = { Integer.TYPE, Object.class};
	  						    java.lang.Object oaParms[] = { new Integer(27379), ht };
	  						    Method m = edh.getClass().getMethod("processRemoteMsg", caParms);
	  						    table = (ITable) m.invoke(edh, oaParms);
						    }
						    catch( Exception ex)
						    {
							    throw new StopPrinting(ex);
						    }
						}
						else table = erw.getDataSource().getTable(ht,Readers);

					}
				} catch (Exception e) {
					if (e instanceof StopPrinting)
					{
						throw (StopPrinting) e;
					}
					else
					{
						throw new StopPrinting(e);
					}
				}
			}
			// Published under the section Id so that GroupHdrFtr and the fields read the current
			// row.
			if(table != null )
				erw.DynamicTables.put(Id, table);

			// dynamic tables
			Hashtable GrpFor = new Hashtable();
			Hashtable GrpTblRef = new Hashtable();
			Hashtable GrpTblRefWithPrefix = new Hashtable();

			Vector Vtemp = null;
			Vector ForObjsForRegTblData = new Vector();

			// Formula ids from the query contents are turned into formula objects through tm.Ids.
			Vtemp = (Vector)ht.get("FORMULAS");
			int vtsize = Vtemp.size();
			for(int vz = 0; vz < vtsize; vz++)
			{
				ForObjsForRegTblData.addElement(erw.tm.Ids.get(Vtemp.elementAt(vz)));
			}

			Vector TblRefWithSecPreForRegTblData = new Vector();

			Vtemp = (Vector)ht.get("TABLEREFSTOCACHE");
			// formulas in page footers are registered separately
			Vector FormulaObjsinPageFooters = new Vector();
			// Formulas whose parent is a page footer move to their own list. fn-- re-checks the
			// element that shifts into the removed slot.
			for(int fn = 0; fn < ForObjsForRegTblData.size(); fn++)
			{
				Fld f = (Fld)ForObjsForRegTblData.elementAt(fn);
				if(tm.isPageFooter(f.getParent()) == true)
				{
					FormulaObjsinPageFooters.addElement(f);
					ForObjsForRegTblData.removeElement(f);
					ForObjsForRegTblData.trimToSize();
					fn--;
				}
			}
			vtsize = Vtemp.size();
			String sid = getID();
			// Prefixed the same way as formatTableRef, for example S1:ORDERS.
			for(int vz = 0; vz < vtsize; vz++)
			{
				TblRefWithSecPreForRegTblData.addElement(sid + ":" + Vtemp.elementAt(vz));
			}

			try {
				// Handles an empty result the same way as printPredefined.
				if (table != null && table.nextRow() == false) {
					table = null;
					erw.DynamicTables.remove(Id);
				} else if (table != null) {
					erw.tm.registerTableData(getID().toString(),ForObjsForRegTblData,(Vector)ht.get("TABLEREFSTOCACHE"),TblRefWithSecPreForRegTblData);
				}
				if (table == null) {
					if (!bPrintSectionIfResultsetEmpty)
					{
						bSectionHasEmptyResultset = false;
						return;
					}
					else
						bSectionHasEmptyResultset = true;
				}
			} catch (Exception e) {
				if (e instanceof StopPrinting)
				{
					throw (StopPrinting) e;
				}
				else
				{
					throw new StopPrinting(e);
				}
			}
			boolean tempb = true;
			try {
				startZoneGroup(erw);

				if (this.getColumnar())
				{
					Zone z = getDetailZone();
					this.setMaxX(z.calculateMaxWidthForColumnar(erw));
				}
				// Collects the footer fields the same way as getGroupFooterFields.
				Vector GrpFooterFields = new Vector();
				for (int i = 0; i < Ftrs.size(); i++) {
					Zone z = (Zone) Ftrs.elementAt(i);
					Vector fields = z.getFields();
					for (int j = 0; j < fields.size(); j++) {
						Fld f = (Fld) fields.elementAt(j);
						if (f.FldType == Fld.FIELD)
							GrpFooterFields.addElement(f);
					}
				}

				// A CrossTab section with an empty result skips this zone pass and only opens and
				// closes its zone group.
				if (table == null && ((this instanceof CrossTab) == false) ){
					printHdrs(erw);
					printDetails(erw);
					forcePrintFtrs(erw);
				}
				// The same row loop as printPredefined, except that the group-formula maps are
				// filled the first time each footer formula is tested.
				while (table != null) {
					printHdrs(erw);
					printDetails(erw);
					// dynamic tables
					erw.tm.registerTableData(getID().toString(),FormulaObjsinPageFooters,(Vector)ht.get("TABLEREFSTOCACHE"),TblRefWithSecPreForRegTblData);
					tempb = true;
					for (int i = 0; i < GrpFooterFields.size(); i++) {
						Fld f = (Fld) GrpFooterFields.elementAt(i);
						f.fetchdata = true;
						f.fetchData(erw);
						f.fetchdata = false;
					}
					tempb = table.nextRow();
					if (tempb == false) {
						forcePrintFtrs(erw);
						table = null;
						erw.DynamicTables.remove(Id);
						break;
					}
					int j = 0;
					for (j = Ftrs.size() - 1; j >= 0; j--) {
						GroupHdrFtr ghf = (GroupHdrFtr) Ftrs.elementAt(j);

						if(ghf.Formula != null) {
							if (!GrpFor.containsKey(ghf.Formula)) {
								Vector vtemp = new Vector(1);
								vtemp.addElement(ghf.Formula);
								GrpFor.put(ghf.Formula, vtemp);
								Vector ttemp = ghf.Formula.getTableRefsForDefaultSection();
								GrpTblRef.put(ghf.Formula, ttemp);
								Vector vpref = new Vector();
								int ttsize = ttemp.size();
								for(int i = 0; i < ttsize; i++)
									vpref.addElement(sid + ":" + (String)ttemp.elementAt(i));
								GrpTblRefWithPrefix.put(ghf.Formula, vpref);
							}
							Vector ttemp = (Vector)GrpTblRef.get(ghf.Formula);
							if (ttemp.size() > 0)
								erw.tm.registerTableData(getID(),(Vector)GrpFor.get(ghf.Formula),ttemp,(Vector)GrpTblRefWithPrefix.get(ghf.Formula));
						}

						if (ghf.isPrintable(erw) != null)
							break;
					}
					if (j >= 0) {
						for (int i = 0; i <= j; i++) {
							GroupHdrFtr ghf = (GroupHdrFtr) Ftrs.elementAt(i);
							ghf.forcePrint(erw);
						}
						// reset group header values
						for (int k = Hdrs.size() - 1; k >= Hdrs.size() - j; k--) {
							GroupHdrFtr ghf = (GroupHdrFtr) Hdrs.elementAt(k);
                            ghf.ValueOfAssocCol = new NULL(); // reset value.
						}
					}

					// dynamic tables
					erw.tm.registerTableData(getID().toString(),ForObjsForRegTblData,(Vector)ht.get("TABLEREFSTOCACHE"),TblRefWithSecPreForRegTblData);


				} // while
				erw.tm.resetFormulae(Id);
				endZoneGroup(erw);

			} catch (Exception e) {
				if (e instanceof StopPrinting)
				{
					throw (StopPrinting) e;
				}
				else
				{
					throw new StopPrinting(e);
				}
			}
		}
	}

	void setColumnar(boolean columnar)
	{
		this.columnar = columnar;
	}

	boolean getColumnar()
	{
		return this.columnar;
	}

	void setMaxX(double mx)
	{
		maxX = mx;
    }

    double getMaxX() {
        // Example: a maxX of 3.0 with the default spacing of 0.2 gives 3.2 per column.
        return maxX + columnSpacing;
    }

    void setColumnSpacing(double spacing) {
        // A negative spacing is ignored and the previous value is kept.
        if (spacing < 0)
            return;

        columnSpacing = spacing;
    }

    double getColumnSpacing() {
        return columnSpacing;
    }

    /**
     * Binds each parameter saved by addSOProperties to its 1-based position in the stored object's
     * parameter list, and a name missing from that list gets position 0. Input values come from a
     * control's data or from a constant, and a null or NULL value is sent as an empty string.
     * Output-only parameters are bound to null.
     */
    private void resolveSOParameters(IStoredObjects iso) throws Exception
    {
        // the procedure's own parameter order; the hashtable's order is arbitrary
        java.util.List vParamNames = java.util.Arrays.asList(iso.getSOStructure().getSOParamNames(soName));

        Enumeration e = htSOParamInfo.keys();

        while (e.hasMoreElements())
        {
            String sP = (String) e.nextElement();
            Properties p = (Properties) htSOParamInfo.get(sP);
            // Example: with parameter names [A, B, C], B is bound at position 2.
            int iParamNo = vParamNames.indexOf(sP) + 1;

            // Each parameter's Properties must hold Boolean values under IP_SUPPORTED and
            // OP_SUPPORTED, otherwise the cast or unboxing throws.
            boolean bIP = ( (Boolean) (p.get("IP_SUPPORTED"))).booleanValue();
            boolean bOP = ( (Boolean) (p.get("OP_SUPPORTED"))).booleanValue();

            if (bIP)
            {
                String sType = (String) p.get("IP_TYPE");
                Object oValue = null;

                // Any IP_TYPE other than CONTROL or CONSTANT leaves the value null, which is then
                // sent as an empty string.
                if (sType.equals("CONTROL"))
                {
                    String sFieldID = (String) p.get("IP_CTRL_ID");
                    Fld f = (Fld) tm.Ids.get(sFieldID);

                    if (f == null)
                    {
                        throw new RuntimeException(
                            new StringBuffer("\n\tresolveSOParameters() : Unable " +
                                             "to find ctrl (")
                            .append(sFieldID)
                            .append(") to link input parameter (")
                            .append(sP)
                            .append(")")
                            .toString()
                            );
                    }

                    oValue = f.getData();
                }
                else if (sType.equals("CONSTANT"))
                {
                    oValue = p.get("IP_CONST_VALUE");
                }

                // this might happen when an input ctrl contains a NULL
                if (oValue == null || oValue instanceof NULL)
                {
                    oValue = "";
                }

                iso.resolveSOParam((String) Id, iParamNo, oValue);
            }

            // if we have no data to pass...at least reserve the param pos.
            if (bOP && !bIP)
            {
                iso.resolveSOParam((String) Id, iParamNo, null);
            }
        }

    }
}
