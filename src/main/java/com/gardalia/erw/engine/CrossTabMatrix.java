/*
 * Holds a cross-tab layout as a mirrored grid of header, footer and data cells, edits that grid
 * for a designer, and turns it into report zones and controls at run time. Column 0 carries the
 * vertical grouping levels and row 0 the horizontal ones. Each level's header sits at index k and
 * its footer at the mirror index length-1-k, while inner cells hold vectors of data fields. map
 * must run first: it creates group zones for the column-0 levels, chains one ColumnGroupNode per
 * row-0 level, calls populateGrid to query distinct values and lay out one label column per value,
 * binds the inner fields as aliases, and then computes the grid lines. Afterwards
 * RegisterDataInZone receives each zone's data and feeds it to the node chain.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Set as XternDataReg on the detail zone and on every group header and footer zone that map
 * creates, so those zones pass their data to RegisterDataInZone.
 */
class CrossTabMatrix implements RegisterDataInZone {

	/**
	 * Row and column counts are always even, because the grid starts at 2x2 and levels are added
	 * and removed two at a time. Cells [i][0] and [0][j] hold XTabField objects: the first half
	 * are headers, which get a headerLabel caption when created, and the second half are the
	 * matching footers. Inner cells hold a Vector of XTabField, or null.
	 */
	Object[][] matrix = null;
	/**
	 * Head of the chain built by map, with one ColumnGroupNode per row-0 header level and level 0
	 * as the root. getColumnGroup walks the next links from here.
	 */
	transient ColumnGroupNode ROOT = null;
	/**
	 * Last non-detail zone that reported data. It is passed to ROOT.resetAll when the next
	 * non-detail zone reports.
	 */
	transient Object prevzone = null;
	/**
	 * True while detail rows arrive. The first non-detail zone after a detail run sends one empty
	 * setLastDetail call and clears the flag, so that call happens once per run of detail rows.
	 */
	transient boolean isDetailPrinting = true;

	private transient ERW erw = null;
	private transient CrossTab section = null;
	/**
	 * Running index given to created controls. populateGrid restarts it at the number of column-0
	 * header levels minus one, and it advances as label columns are placed.
	 */
	private transient int controlIndex = 1;
	/**
	 * Grid rectangles computed by finalizeGridBounds. A zero width marks a vertical stroke and a
	 * zero height a horizontal one.
	 */
	Bounds outermost = null, cgSeparator = null, rgSeparator = null, cgLastSum = null, rgLastSum = null;
	boolean hasGrid = false;
	/**
	 * Right and bottom extents of the laid-out grid. lastX grows as populateGrid places labels.
	 * lastY is set to the bottom of the outermost column-0 footer after the group loop in map.
	 */
	transient double lastY = 0, lastX = 0;

	/**
	 * widthUpdate holds horizontal lines whose width is known only after every column is placed.
	 * finalizeGridBounds stretches them to lastX, moves them into otherLines and then drops the
	 * vector.
	 */
	transient Vector widthUpdate = new Vector(), otherLines = new Vector();
	/**
	 * Set through setRepeatRow and setRepeatCol. They must be set before map, which reads them
	 * while building zones and label columns.
	 */
	boolean bRepeatInnermostRow = false, bRepeatInnermostCol = false;
	Vector vTempFields = new Vector();
	XTabField innermostColumnGroup = null;
	/**
	 * Break labels that populateGrid creates between column groups when the innermost column level
	 * repeats.
	 */
	public Vector repeatingCols = new Vector();
	/**
	 * Zone that map creates for repeated copies of value labels. It stays null unless repeat-row
	 * is on and column 0 has more than two header levels.
	 */
	public Object innermostRowZoneId = null;
	Object columnHdrZoneId = null;

	/**
	 * Derives the outer box and the separator lines from the top-left caption, the bottom-left
	 * footer and lastX/lastY. Example: a caption at x=10, y=5 with width 40 and height 20, and
	 * lastX=300, give rgSeparator starting at (10,25) with width 290 and cgSeparator at x=50. It
	 * must run after populateGrid has fixed lastX, and once per map, because it sets widthUpdate
	 * to null.
	 */
	private void finalizeGridBounds() {
		XTabField   first = ((XTabField) matrix[0][0]).headerLabel;
		XTabField   last = (XTabField) matrix[matrix.length - 1][0];
		rgSeparator = new Bounds(first.x, first.y + first.height, lastX - first.x, 0);
		cgSeparator = new Bounds(first.x + first.width, first.y, 0, lastY - first.y);
		// cglast is the outermost row-0 footer, which is the rightmost column, so cgLastSum is the
		// vertical line at its left edge.
		XTabField cglast = (XTabField)matrix[0][matrix[0].length -1];
		cgLastSum = new Bounds( lastX - cglast.width, first.y, 0, lastY - first.y );
		rgLastSum = new Bounds(last.x, last.y, lastX - first.x, 0);
		outermost = new Bounds(first.x, first.y, lastX - first.x, lastY - first.y);
		for (int i = 0; i < widthUpdate.size(); i++) {
			Bounds b = (Bounds) widthUpdate.elementAt(i);
			b.width = lastX - b.x;
			otherLines.addElement(b);
		}
		widthUpdate = null;
	}

	/**
	 * Starts with one level on each axis. [0][0] is the shared level-0 header, with an empty
	 * argument and an empty caption. [0][1] and [1][0] are its footers, and [1][1] stays null
	 * until putField adds data fields.
	 */
	public CrossTabMatrix() {
		matrix = new Object[2][2];

		XTabField field = null;
		matrix[0][0] = field = new XTabField(XTabField.LABEL, true);
		field.argument = "";
		field.headerLabel = new XTabField(XTabField.LABEL, true);
		field.headerLabel.argument = "";
		matrix[0][1] = new XTabField(XTabField.LABEL, true);
		matrix[1][0] = new XTabField(XTabField.LABEL, true);
	}

	public int getRowCount() {
		return matrix.length;
	}

	public int getColumnCount() {
		return matrix[0].length;
	}

	/**
	 * Returns the design ids of the header half of row 0, level 0 included. Footers are skipped
	 * because only the first length/2 columns are read.
	 */
	public Vector getColumnDesignIds() {
		Vector retval = new Vector();
		for (int i = 0; i < matrix[0].length / 2; i++) {
			retval.addElement(((XTabField) matrix[0][i]).designId);
		}
		return retval;
	}

	/**
	 * Same as getColumnDesignIds for the header half of column 0.
	 */
	public Vector getRowDesignIds() {
		Vector retval = new Vector();
		for (int i = 0; i < matrix.length / 2; i++) {
			retval.addElement(((XTabField) matrix[i][0]).designId);
		}
		return retval;
	}

	/**
	 * Scans every cell row by row and returns the first field whose own id or caption id matches,
	 * searching data-cell vectors too. A null id matches nothing.
	 */
	public XTabField findField(String Id) {
		if (Id == null) {
			return null;
		}
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix[i].length; j++) {
				Object o = matrix[i][j];
				if (o != null) {
					if (o instanceof XTabField) {
						XTabField f = (XTabField) o;
						if (Id.equals(f.designId)) {
							return f;
						}
						if (f.headerLabel != null && Id.equals(f.headerLabel.designId)) {
							return f.headerLabel;
						}
					}
					if (o instanceof Vector) {
						Vector v = (Vector) o;
						for (int m = 0; m < v.size(); m++) {
							if (Id.equals(((XTabField) v.elementAt(m)).designId)) {
								return (XTabField) v.elementAt(m);
							}
						}
					}
				}
			}
		}
		return null;
	}

	public Object getDesignId(int row, int col) {
		return ((XTabField) matrix[row][col]).designId;
	}

	/**
	 * Reads only inner cells, with row and column from 1, so header and footer fields are never
	 * returned.
	 */
	public Vector getFieldIdsByType(int type) {
		Vector retval = new Vector();

		for (int i = 1; i < matrix.length; i++) {
			for (int j = 1; j < matrix[i].length; j++) {
				Object o = matrix[i][j];
				if (o != null) {
					if (o instanceof XTabField) {
						XTabField f = (XTabField) o;
						if (f.type == type) {
							retval.addElement(f.designId);
						}
					}
					if (o instanceof Vector) {
						Vector v = (Vector) o;
						for (int m = 0; m < v.size(); m++) {
							if (((XTabField) v.elementAt(m)).type == type) {
								retval.addElement(((XTabField) v.elementAt(m)).designId);
							}
						}
					}
				}
			}
		}
		return retval;
	}

	/**
	 * Finds a row-0 header by design id and returns its caption's id. An id that matches only a
	 * footer yields null.
	 */
	public Object getColumnLabelId(String hdrId) {
		for (int col = 0; col < matrix[0].length / 2; col++) {
			XTabField f = (XTabField) matrix[0][col];
			if (f.designId.equals(hdrId)) {
				return f.headerLabel.designId;
			}
		}
		return null;
	}

        /**
         * Returns the design id of the footer that mirrors the matching row-0 header. With 6
         * columns, a match at column 1 gives column 6-1-1 = 4.
         */
        public Object getColumnOppositeId(String hdrId) {
		for (int col = 0; col < matrix[0].length / 2; col++) {
			XTabField f = (XTabField) matrix[0][col];
			if (f.designId.equals(hdrId)) {
				return ((XTabField) matrix[0][matrix[0].length - 1 - col]).designId;
			}
		}
		return null;
	}

	/**
	 * Column-0 counterpart of getColumnLabelId.
	 */
	public Object getRowLabelId(String hdrId) {
		for (int row = 0; row < matrix.length / 2; row++) {
			XTabField f = (XTabField) matrix[row][0];
			if (f.designId.equals(hdrId)) {
				return f.headerLabel.designId;
			}
		}
		return null;
	}

        /**
         * Column-0 counterpart of getColumnOppositeId.
         */
        public Object getRowOppositeId(String hdrId) {
		for (int row = 0; row < matrix.length / 2; row++) {
			XTabField f = (XTabField) matrix[row][0];
			if (f.designId.equals(hdrId)) {
				return  ((XTabField) matrix[matrix.length - 1 - row][0]).designId;
			}
		}
		return null;
	}

	/**
	 * Collects distinct non-null grouping arguments of header levels 1 and up, column-0 levels
	 * first and then row-0 levels. Level 0 at index 0 is skipped on both axes.
	 */
	public Vector getHeaderArguments() {
		Vector retval = new Vector();

		for (int row = 1; row < matrix.length / 2; row++) {
			XTabField f = (XTabField) matrix[row][0];
			if (f.argument != null && retval.indexOf(f.argument) == -1) {
				retval.addElement(f.argument);
			}
		}
		for (int col = 1; col < matrix[0].length / 2; col++) {
			XTabField f = (XTabField) matrix[0][col];
			if (f.argument != null && retval.indexOf(f.argument) == -1) {
				retval.addElement(f.argument);
			}
		}
		return retval;
	}

	/**
	 * Returns distinct data-field arguments that look like field references and are not already
	 * grouping arguments, scanning inner cells in row order. Inner cells are cast to Vector, so
	 * XTabField cells must stay in row 0 and column 0.
	 */
	public Vector getDataArguments() {
		Vector headerColumns = getHeaderArguments();
		Vector retval = new Vector();
		for (int row = 1; row < matrix.length; row++) {
			Object[] temp = matrix[row];

			for (int col = 1; col < temp.length; col++) {
				Vector v = (Vector) temp[col];
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
						XTabField f = (XTabField) v.elementAt(i);
						if (f.argument != null &&
								ESLStaticFuncs.IsPossibleFieldReference(f.argument)) {
							if (headerColumns.indexOf(f.argument) < 0) {
								if (retval.indexOf(f.argument) < 0) {
									retval.addElement(f.argument);
								}
							}
						}
					}
				}
			}
		}
		return retval;
	}

	/**
	 * Detail-zone data goes straight into the node chain. Any other zone first closes the detail
	 * run, then registers its tags with the evaluater, then resets node state tied to the previous
	 * non-detail zone before remembering this one. section and ROOT are set by map, so this must
	 * not run before map.
	 */
	public void RegisterDataInZone(Object zid, Vector ids, Vector data, Vector fos) {
		if (zid.equals(section.getDetailZone().getID())) {
			isDetailPrinting = true;
			ROOT.setDynamicData(erw.getTmplMgr(), ids, data, fos);
		}
		else {
			if(isDetailPrinting) {
				ROOT.setLastDetail(erw.getTmplMgr(), new Vector(), new Vector (), new Vector());
				isDetailPrinting = false;
			}
			// A failure while registering tags is printed and ignored, so the reset steps below
			// still run.
			try {
				erw.getEvaluater().registerTags(ids, data, fos);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (prevzone != null) {
				ROOT.resetAll(prevzone);
			}
			prevzone = zid;
		}
	}

	/**
	 * Maps a design id to the runtime id that map stored. It searches cell fields and data-cell
	 * fields but not captions.
	 */
	public Object getRuntimeId(Object designId) {
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix[0].length; j++) {
				Object o = matrix[i][j];
				if (o instanceof XTabField) {
					XTabField f = (XTabField) o;
					if (f.designId.equals(designId)) {
						return f.runtimeId;
					}
				}
				if (o instanceof Vector) {
					Vector v = (Vector) o;
					for (int m = 0; m < v.size(); m++) {
						XTabField f = (XTabField) v.elementAt(m);
						if (f.designId.equals(designId)) {
							return f.runtimeId;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Builds the run-time report for section s. The order matters. First, group zones and their
	 * controls are created for each column-0 level and formulas are rebuilt. Next, the row-0 node
	 * chain is created and populateGrid lays out the value columns. Finally, the inner data fields
	 * are bound as aliases and the grid bounds are finalized. Resetting the line lists here lets a
	 * repeated call start fresh.
	 */
	public void map(ERW erw, CrossTab s) throws Exception {

		this.erw = erw;
		controlIndex = 1;
		widthUpdate = new Vector();
		otherLines = new Vector();

		TmplMgr tm = erw.getTmplMgr();
		XTabField hdrfield = null;
		XTabField ftrfield = null;
		s.getDetailZone().XternDataReg = this;
		section = s;
		// Marks the middle column-0 levels with status 3 and the innermost with 1. When there are
		// at least three levels, level 1 is then set to 2; level 0 is not touched. With 4 levels
		// (length 8), levels 1 and 2 get 3, level 3 gets 1, and level 1 is overwritten to 2.
		for (int i = 1; i < matrix.length/2 - 1; i++) {
			XTabField field = (XTabField)matrix[i][0];
			field.columnStatus = 3;
		}

		innermostColumnGroup = (XTabField)matrix[matrix.length/2 -1][0];
		innermostColumnGroup.columnStatus = 1;

		//Mark the outermost group; when the innermost row repeats, create a zone for it.
		if (matrix.length/2>2){
			  XTabField outermostColGroup = (XTabField) matrix[1][0];
			  outermostColGroup.columnStatus		= 2;

			  // The new zone copies its height and y from the innermost row-0 header and is only
			  // registered in tm.Ids here. populateGrid fills it with repeated labels.
			  if (bRepeatInnermostRow){
				  //Creating the Zone for the repeated innermost row group
					XTabField innermostRowGroup = (XTabField) matrix[0][matrix[0].length /2 - 1];

					Zone z = new Zone();
					tm.Ids.put(z.getID(), z);
					innermostRowZoneId = z.getID();
					z.setZoneHeight(innermostRowGroup.height);
					z.setYCor(innermostRowGroup.y);
			  }
		}

		// Right edge of the visible column-0 captions and footers. populateGrid places the first
		// value column there.
		double xtrans = 0;

		boolean bReconstructFormulas = false;
		// One pass per column-0 level, where hdrfield is the header at row i and ftrfield its
		// mirror footer. The header index becomes i-1, and its caption and footer use i.
		for (int i = 0; i < matrix.length / 2; i++) {
			hdrfield = (XTabField) matrix[i][0];
			ftrfield = (XTabField) matrix[matrix.length - 1 - i][0];
			hdrfield.index = i - 1;
			hdrfield.headerLabel.index = i;
			ftrfield.index = i;
			String criteria = hdrfield.argument;
			boolean formula = hdrfield.formula != null && criteria != null;

			IExpression expr = null;
			// A formula has every "@" replaced by the level's argument and is collapsed to the
			// expression text used as the grouping criteria.
			if (formula) {
				expr = erw.getEvaluater().getExpression(hdrfield.formula);
				expr.setDefaultSection(tm, s.getID());
				expr.changeID("@", criteria.toString());
				criteria = expr.collapse();
			}
			// A level with no argument groups on the literal empty string and is flagged as a
			// formula for setGroupHdrFtr and for the control setup below.
			if (criteria == null) {
				criteria = "\"\"";
				formula = true;
			}

			if (hdrfield.headerLabel != null && hdrfield.headerLabel.visible) {
				xtrans = Math.max(xtrans, hdrfield.x + hdrfield.width);
			}
			if (ftrfield.visible) {
				xtrans = Math.max(xtrans, ftrfield.x + ftrfield.width);
			}

			// Creates the group header and footer zones for this level as group number i+1. Their
			// ids come back as elements 0 and 1, and both zones route their data back here.
			Vector rids = tm.setGroupHdrFtr(s.getID(), i + 1, criteria, formula);
			Object hid = rids.elementAt(0);
			Object fid = rids.elementAt(1);

			((Zone) tm.Ids.get(hid)).XternDataReg = this;
			((Zone) tm.Ids.get(fid)).XternDataReg = this;

			// The innermost level gets a single control, placed in the footer zone at the footer's
			// position and size. Outer levels get caption, footer and group controls in the branch
			// below.
			if (i == matrix.length / 2 - 1) {
				Object grpctrlid = hdrfield.createControl(tm, s.getID(), this, fid, true, true);

				Fld tfhdr = (Fld) tm.Ids.get(grpctrlid);

				Bounds b = new Bounds(ftrfield.x, 0, ftrfield.width, ftrfield.height);

				otherLines.addElement(new Bounds(ftrfield.x, ftrfield.y, 0,
												 ftrfield.height));
				widthUpdate.addElement(new Bounds(ftrfield.x,
												  ftrfield.y + ftrfield.
												  height, 0, 0));
				lastY = Math.max(lastY, ftrfield.y + ftrfield.height);
				tfhdr.setBounds(b);
				// The group control is either bound to the parsed expression and registered with
				// the evaluater, which triggers a rebuild after the loop, or bound directly to the
				// section field named by criteria.
				if (formula) {
					tfhdr.setFormula(expr);
					erw.getEvaluater().addFormulaObject(tfhdr);
					bReconstructFormulas = true;
				}
				else {
					tfhdr.setField(s.getID(), criteria);
				}
				tfhdr.index = hdrfield.index;
				controlIndex++;
			}
			else {
				Object hdrctrlid = hdrfield.headerLabel.createControl(tm,
						s.getID(), this, hid, hdrfield.headerLabel.visible, true);
				Fld f = (Fld) tm.Ids.get(hdrctrlid);
				f.setBounds( (new Bounds(hdrfield.headerLabel.x, 0,
										 hdrfield.headerLabel.width,
										 hdrfield.headerLabel.height)));
				// Adds a vertical line at the header's right edge, only from level 2 inward and
				// only when the caption or footer shows.
				if ( (hdrfield.headerLabel.visible || ftrfield.visible) && i > 1) {
					otherLines.addElement(new Bounds(hdrfield.x + hdrfield.width,
						hdrfield.y, 0, hdrfield.height));
				}
				if (hdrfield.headerLabel.visible) {
					widthUpdate.addElement(new Bounds(hdrfield.headerLabel.x,
							hdrfield.headerLabel.y + hdrfield.headerLabel.height,
							0, 0));
					lastY = Math.max(lastY,
									 hdrfield.headerLabel.y +
									 hdrfield.headerLabel.height);
					f.index = hdrfield.headerLabel.index;
					controlIndex++;
				}

				Object ftrctrlid = ftrfield.createControl(tm, s.getID(), this,
														  fid, ftrfield.visible,
														  true);
				f = (Fld) tm.Ids.get(ftrctrlid);
				f.setBounds(new Bounds(ftrfield.x, 0, ftrfield.width,
									   ftrfield.height));
				f.index = ftrfield.index;
				// Adds a bottom line for visible footers other than level 0. Its width is filled
				// in later by finalizeGridBounds.
				if (ftrfield.visible && i != 0) {
					widthUpdate.addElement(new Bounds(hdrfield.x,
							ftrfield.y + ftrfield.height, 0, 0));
					otherLines.addElement(new Bounds(hdrfield.x,
													 ftrfield.y +
													 ftrfield.height, 0,
													 ftrfield.height));
					lastY = Math.max(lastY, ftrfield.y + ftrfield.height);
				}

				Object grpctrlid = hdrfield.createControl(tm, s.getID(), this,
						hid, hdrfield.visible, true);
				Fld tfhdr = (Fld) tm.Ids.get(grpctrlid);
				tfhdr.index = hdrfield.index;

				Bounds b = new Bounds(hdrfield.x, 0, hdrfield.width, hdrfield.headerLabel.height);
				tfhdr.setBounds(b);
				if (formula) {
					tfhdr.setFormula(expr);
					erw.getEvaluater().addFormulaObject(tfhdr);
					bReconstructFormulas = true;
				}
				else {
					tfhdr.setField(s.getID(), criteria);
				}

				otherLines.addElement(new Bounds(hdrfield.x, hdrfield.y, 0,
						hdrfield.height));
			}

			hdrfield.runtimeId = hid;
			ftrfield.runtimeId = fid;
			// Zone visibility follows caption and footer visibility, except at level 0, whose
			// zones are forced visible.
			tm.setVisible(hid, hdrfield.headerLabel.visible);
			tm.setVisible(fid, ftrfield.visible);
			tm.setZoneHeight(hid, hdrfield.headerLabel.height);
			tm.setZoneHeight(fid, ftrfield.height);
			tm.setYCordinate(hid, hdrfield.y);
			tm.setYCordinate(fid, ftrfield.y);
			if (i == 0) {
				tm.setVisible(hid, true);
				tm.setVisible(fid, true);
			}
		}
		// Reconstruct is enabled only around this call, so the formula objects added above are
		// rebuilt once.
		if (bReconstructFormulas) {
			erw.getEvaluater().setAllowReconstruct(true);
			erw.getEvaluater().reconstruct();
			erw.getEvaluater().setAllowReconstruct(false);
		}
		XTabField lastField = (XTabField) matrix[matrix.length - 1][0];
		// Replaces the running maximum: lastY becomes the bottom of the outermost column-0 footer.
		lastY = lastField.y + lastField.height;
		// This is the zone of the level-0 header. populateGrid creates all value-column labels in
		// it.
		Object colhdrzoneid = ((XTabField) matrix[0][0]).runtimeId;
		columnHdrZoneId = colhdrzoneid;
		Object detailid = tm.getDetailZone(s.getID());

		ColumnGroupNode cgn = null;

		// Builds the chain over the row-0 levels. Level 0 becomes ROOT with one DataNode holding
		// "FIRST", and deeper levels are appended with getNextInstance. Each node gets a control
		// in the detail zone, whose id becomes columnIdentifier, the key populateGrid uses to look
		// up the level's value in a result row.
		for (int i = 0; i < matrix[0].length / 2; i++) {
			hdrfield = (XTabField) matrix[0][i];
			ftrfield = (XTabField) matrix[0][matrix[0].length - 1 - i];
			if (i == 0) {
				ROOT = cgn = ColumnGroupNode.getFirstInstance(hdrfield.headerLabel.
						visible, ftrfield.visible);
				cgn.first = DataNode.getFirstInstance();
				cgn.curr = cgn.first;
				cgn.first.data = "FIRST";
			}
			else {
				cgn = cgn.getNextInstance(hdrfield.headerLabel.visible,
										  ftrfield.visible);
			}
			cgn.hdrField = hdrfield;
			cgn.ftrField = ftrfield;
			Object hdrcontrolid = hdrfield.createControl(tm,
					s.getID(), this, detailid, hdrfield.visible, false);
			cgn.columnIdentifier = hdrcontrolid;
		}

		// This must come after the chain exists and before alias binding, because it creates the
		// DataNode lists that each alias is attached to.
		populateGrid(erw, tm, s, colhdrzoneid, xtrans);

		Object ctrlid = null;
		Fld aliasField = null;
		// For each matrix row, pairs every row-0 level, innermost to outermost, with its left data
		// cell [i][j] and its mirrored right cell. Each field gets one template control: static
		// fields in the row's zone, others in the detail zone. The control is then hidden and
		// attached as an alias to every DataNode of that level.
		for (int i = 0; i < matrix.length; i++) {
			Object zoneid = ((XTabField) matrix[i][0]).runtimeId;
			for (int j = matrix[0].length / 2 - 1; j >= 0; j--) {
				cgn = getColumnGroup(j);
				//if this column has any fields in it,
				//then set them as aliases for the fields of individual nodes.
				//static fields are created in the row's heading zone, the others in the detail zone.

				Vector v = null;
				//left side
				if (i != 0 && j != 0) {
					// Left cells skip row 0 and column 0, because those hold XTabField objects
					// rather than vectors.
					v = (Vector) matrix[i][j];
				}
				if (v != null) {
					for (int m = 0; m < v.size(); m++) {
						XTabField field = (XTabField) v.elementAt(m);

						if (field.isStatic()) {
							ctrlid = field.createControl(tm, s.getID(), this,
													 zoneid, field.visible, true);
						}
						else {
							ctrlid = field.createControl(tm, s.getID(), this,
							detailid, field.visible, false);
						}
						aliasField = (Fld) tm.Ids.get(ctrlid);

						DataNode dn = cgn.first;
						while (dn != null) {
							dn.addAliasField(zoneid, aliasField, tm, true,field.isStatic());
							dn = dn.next;
						}
						tm.setVisible(ctrlid, false);
					}
				}

				//right side; inner ---> outer
				v = null;
				// For j=0 the right cell is the last column, the outermost row-0 footer.
				if (i != 0) {
					v = (Vector) matrix[i][matrix[0].length - 1 - j];
				}

				if (v != null) {
					for (int m = 0; m < v.size(); m++) {
						XTabField field = (XTabField) v.elementAt(m);
						if (field.isStatic()) {
							ctrlid = field.createControl(tm, s.getID(), this,
													 zoneid, field.visible, true);
						}
						else {
							ctrlid = field.createControl(tm, s.getID(), this,
							detailid, field.visible, false);
						}
						aliasField = (Fld) tm.Ids.get(ctrlid);
						DataNode dn = cgn.first;
						while (dn != null) {
							dn.addAliasField(zoneid, aliasField, tm, false,field.isStatic());
							dn = dn.next;
						}
						tm.setVisible(ctrlid, false);
					}
				}
			}
		}
		// Needs lastX from populateGrid and the lines gathered above.
		finalizeGridBounds();

		// Clears the traversal state of every node and points ROOT back at its first DataNode, so
		// run-time data starts from the beginning.
		ColumnGroupNode ctemp = ROOT;
		while (ctemp != null) {
			ctemp.curr = null;
			ctemp.loopthrough = false;
			ctemp.prev = null;
			ctemp = ctemp.next;
		}
		ROOT.curr = ROOT.first;
	}
	/**
	 * level must be below the number of row-0 header levels, since each step follows one next
	 * link.
	 */
	public ColumnGroupNode getColumnGroup( int level ) {
		if ( level == 0 ) return ROOT;
		ColumnGroupNode retval = ROOT;
		for ( int i = 0; i < level ; i++ )
			retval = retval.next ;
		return retval;
	}
	public Object getInnermostRowZoneId() {
		return innermostRowZoneId ;
	}
	public Object getColumnHdrZoneId() {
		return columnHdrZoneId ;
	}
	/**
	 * Queries the distinct combinations of row-0 grouping values, sorted by those values. It lays
	 * out one label column per innermost value, plus footer columns wherever an outer value
	 * changes. b is the cursor: b.x moves right as columns are placed, while b.y drops one header
	 * height per nested level and rises again as groups close. Footers of closed groups are
	 * repositioned after each row's walk, ahead of the new group's captions. One extra pass after
	 * the last row closes every open group and places the outermost footer.
	 */
	public void populateGrid(ERW erw, TmplMgr tm, Section s,
							 Object colhdrzoneid, double xtrans) throws Exception {

		// Value columns get control indexes after the column-0 levels, so with 3 levels counting
		// starts at 2.
		controlIndex = matrix.length / 2 - 1;

		// only the unique field references are selected from the database

		Vector select = new Vector();
		Vector secPreSelect = new Vector();
		Hashtable ht = tm.getQueryContents(s.getID());
		String newSortOrder = "";
		// Selects only arguments that look like field references and are not yet listed. Each one
		// also goes into the sort order and, prefixed with the section id, into secPreSelect.
		// Arguments x and y give the sort order "x, y".
		for (int i = 0; i < matrix[0].length / 2; i++) {
			XTabField field = (XTabField) matrix[0][i];
			if (ESLStaticFuncs.IsPossibleFieldReference(field.argument)) {
				if (select.indexOf(field.argument) == -1) {
					select.addElement(field.argument);
					secPreSelect.addElement(s.getID() + ":" + field.argument);
					newSortOrder += field.argument + ", " ;
				}
			}
		}
		// Strips the trailing separator left by the loop.
		while (newSortOrder.endsWith(", "))
			newSortOrder = newSortOrder.substring(0,newSortOrder.length() - 2) ;

		// The query asks for sorted distinct values, which the change detection below relies on.
		ht.put("SELECT", select);
		ht.put("SORTORDER", newSortOrder);
//distinct
		ht.put("DISTINCT", new Boolean(true));

    	Vector vTableRef = select;

		ITable rset = null;

			// An EJB data source is reached by reflection through processRemoteMsg, with a numeric
			// message code and the query table. Any failure there is rethrown as a
			// RuntimeException that carries only the message text.
			if (erw.getDataSource().getName().equals("EJB DataSource")) {
				try {
					Object edh = erw.getDataSource();
					Class[] caParms = new Class[] {int.class,Object.class};
					Object[] oaParms = new Object[] {new Integer(27379),ht};

					Method m = edh.getClass().getMethod("processRemoteMsg",caParms);
					rset = (ITable) m.invoke(edh,oaParms);
				}
				catch(Exception ex) {
					throw new RuntimeException(ex.toString());
				}
			}
			else {
				rset = erw.getDataSource().getTable(ht,null);
			}

		Vector data = new Vector();
		Hashtable id_label = new Hashtable();

		Bounds b = new Bounds(xtrans, 0, 0, 0);
		int noOfGroupings = matrix[0].length / 2;
		// loopthrough stays true while rows remain. extraloop allows one more pass after the last
		// row to close all open groups, and that pass runs even when the query returns no rows.
		boolean loopthrough = rset.nextRow();
		boolean extraloop = true;
		while (loopthrough || extraloop) {
			if (loopthrough) {
				id_label.clear();
				data.removeAllElements();
				// Values are read in SELECT order, which matches the lists passed to resolveValue.
				for (int i = 0; i < select.size(); i++) {
					Object d = rset.getValue((String)select.elementAt(i));
					data.addElement(d);
				}
				// Resolves each row-0 level's label from the current row. A null label is stored
				// as "FIRST", the same marker that ROOT's first node holds.
				for (int i = 0; i < matrix[0].length / 2; i++) {
					XTabField field = (XTabField) matrix[0][i];
					Object label = field.resolveValue(tm, select, data, secPreSelect);
					if (label == null) {
						id_label.put(field.runtimeId, "FIRST");
					}
					else {
						id_label.put(field.runtimeId, label);
					}
				}

				// Per-row scratch state. vTempFtrs lists the outer nodes whose group closed in
				// this row, and the parallel arrays keep each node's span, old header bounds and
				// old header label at the same index. The arrays are sized levels+2, which the
				// non-root outer levels never exceed.
				ColumnGroupNode cgn = ROOT;
				Vector vTempFtrs = new Vector(); //stores the ftrfields with their calculated footer position.
				double dTempX = 0;
				boolean mustReset = false;
				Bounds[] bHdrLabel = new Bounds[noOfGroupings + 2];
				Fld[] thdrs = new Fld[noOfGroupings + 2];
				int[] colSpans = new int[noOfGroupings + 2];
				int tcolindex = -1;
				boolean outerChanged = false;
				// Walks the chain from outermost to innermost, skipping ROOT.
				while (cgn != null) {
					if (cgn == ROOT) {
						cgn = cgn.next;
						continue;
					}
					Object d = id_label.get(cgn.columnIdentifier);
					//first value for this group
					if (cgn.first == null) {
						cgn.first = DataNode.getFirstInstance();
						cgn.curr = cgn.first;
						if (cgn.parent != null) {
							cgn.parent.curr.first = cgn.first;
							cgn.parent.curr.last = cgn.first;
						}

						cgn.first.data = d;
						cgn.columnData = d;
						cgn.curr = cgn.first;
						// The innermost level gets a value label at the cursor, a vertical line
						// down to lastY and an optional copy in the repeat zone, and the cursor
						// then moves right. With b.x 100 and footer width 60, the label lands at x
						// 100 and b.x becomes 160.
						if (cgn.next == null) {
							//footer label
							cgn.curr.footerxcor = b.x;
							cgn.ftrlabel = (Fld) tm.Ids.get(tm.createControl(colhdrzoneid));
							cgn.ftrField.applyTo(tm, s.getID(), cgn.ftrlabel);
							cgn.ftrlabel.setLabel(d.toString());
							cgn.ftrlabel.setBounds(new Bounds(b.x, b.y,
									cgn.ftrField.width, cgn.ftrField.height));
							otherLines.addElement(new Bounds(b.x, b.y, 0, lastY - b.y));

							if (innermostRowZoneId != null && bRepeatInnermostRow) {
								Fld tf = (Fld) tm.Ids.get(tm.createControl(innermostRowZoneId));
								cgn.ftrField.applyTo(tm, s.getID(), tf);
								tf.setLabel(d.toString());
								tf.setBounds(new Bounds(b.x, 0, cgn.ftrField.width, cgn.ftrField.height) );
								tf.index = controlIndex;
							}

							b.x += cgn.ftrField.width;
							lastX = Math.max(lastX, b.x);
							cgn.ftrlabel.index = controlIndex;
							cgn.ftrlabel.level = cgn.depth;
							cgn.ftrlabel.invLevel = (matrix[ 0 ].length / 2 - cgn.depth - 1);
							cgn.curr.ftrcolindex = controlIndex;
							controlIndex++;
						}
						else {
							//header label
							cgn.curr.headerxcor = b.x;
							// An outer level gets a header label at the cursor and moves b.y down
							// by the header height, so the next level nests below it. A visible
							// caption also takes a column and moves b.x right.
							cgn.hdrlabel = (Fld) tm.Ids.get(tm.createControl(colhdrzoneid));
							cgn.hdrField.applyTo(tm, s.getID(), cgn.hdrlabel);
							cgn.hdrlabel.setLabel(d.toString());
							cgn.hdrlabel.setBounds(new Bounds(b.x, b.y,
									cgn.hdrField.width, cgn.hdrField.height));
							// Excludes level 1 from vertical lines, since ROOT never reaches this
							// code.
							if (cgn != ROOT && cgn != ROOT.next) {
								otherLines.addElement(new Bounds(b.x, b.y, 0, lastY - b.y));
							}
							b.y += cgn.hdrField.height;
							cgn.hdrlabel.index = controlIndex;
							cgn.hdrlabel.level = (cgn == ROOT) ? 0 : cgn.depth;
							cgn.curr.hdrcolindex = controlIndex;
							if (cgn.hdrField.headerLabel != null &&
								cgn.hdrField.headerLabel.visible) {
								Fld fl = (Fld) tm.Ids.get(tm.createControl(
										colhdrzoneid));
								cgn.hdrField.headerLabel.applyTo(tm, s.getID(), fl);
								fl.setBounds(new Bounds(b.x, b.y,
											cgn.hdrField.headerLabel.width,
											cgn.hdrField.headerLabel.height));

								if ( innermostRowZoneId != null && bRepeatInnermostRow) {
									Fld tf = (Fld) tm.Ids.get(tm.createControl(
									innermostRowZoneId));
									cgn.hdrField.headerLabel.applyTo(tm, s.getID(), tf);
									tf.setBounds(new Bounds(b.x, 0, cgn.hdrField.headerLabel.width,
										((XTabField)matrix[0][matrix[0].length /2 - 1]).height) );
									tf.index = controlIndex;
								}
								b.x += cgn.hdrField.headerLabel.width;
								lastX = Math.max(lastX, b.x);
								fl.index = controlIndex;
								fl.level = cgn.depth + 1;
								fl.invLevel = (matrix[ 0 ].length / 2 - cgn.depth - 1);
								controlIndex++;
								cgn.span++;
							}
						}
					}
					else //matrix[][].first != null
					{
						// A value different from the last one seen at this level, or a new group
						// at an outer level, starts a new group. That holds only because the
						// query sorts by the group arguments.
						if (outerChanged || !d.equals(cgn.columnData)) {
							outerChanged = true;
							//this is the last node at all
							if (cgn.next == null) {
								// Closes the parent's previous node at this level's last DataNode.
								// The new DataNode then becomes the parent's first child if it has
								// none yet.
								if (cgn.parent != null && cgn.parent.curr.prev != null) {
									cgn.parent.curr.prev.last = cgn.curr;
								}
								cgn.curr = cgn.curr.getNextInstance();
								if (cgn.parent != null && cgn.parent.curr.first == null) {
									cgn.parent.curr.first = cgn.curr;
								}
								cgn.curr.data = d;
								cgn.columnData = d;
								cgn.curr.footerxcor = b.x;
								cgn.ftrlabel = (Fld) tm.Ids.get(tm.createControl(
										colhdrzoneid));
								cgn.ftrField.applyTo(tm, s.getID(), cgn.ftrlabel);
								cgn.ftrlabel.setLabel(d.toString());
								cgn.ftrlabel.setBounds(new Bounds(b.x, b.y,
										cgn.ftrField.width, cgn.ftrField.height));
								otherLines.addElement(new Bounds(b.x, b.y, 0, lastY - b.y));

								if ( innermostRowZoneId != null && bRepeatInnermostRow) {
									Fld tf = (Fld) tm.Ids.get(tm.createControl(
									innermostRowZoneId));
									cgn.ftrField.applyTo(tm, s.getID(), tf);
									tf.setLabel(d.toString());
									tf.setBounds(new Bounds(b.x, 0, cgn.ftrField.width, cgn.ftrField.height) );
									tf.index = controlIndex;
								}

								b.x += cgn.ftrField.width;
								lastX = Math.max(lastX, b.x);
								cgn.ftrlabel.index = controlIndex;
								cgn.ftrlabel.level = cgn.depth;
								cgn.curr.ftrcolindex = controlIndex ;
								controlIndex++;
								cgn.span++;
							}
							else {
								//keep a copy of these in parallel arrays
								//and wait until the next DataNode is created, then
								//set the footer positions where they should go.
								if (!mustReset) {
									dTempX = b.x;
									mustReset = true;

									tcolindex = controlIndex;
								}
								// Saves the span built so far for this level. The footer is then
								// placed provisionally at the cursor.
								colSpans[vTempFtrs.size()] = cgn.span;
								//set the footer xcoordinate for the current node
								//set the x coordinate for the header label for next data node
								cgn.curr.footerxcor = b.x;
								cgn.ftrlabel = (Fld) tm.Ids.get(tm.createControl(
										colhdrzoneid));
								cgn.ftrField.applyTo(tm, s.getID(), cgn.ftrlabel);
								b.y = cgn.ftrField.y;

								cgn.ftrlabel.setBounds(new Bounds(b.x, b.y,
										cgn.ftrField.width, cgn.ftrField.height));
								b.x += cgn.ftrField.width;
								lastX = Math.max(lastX, b.x);
								cgn.ftrlabel.index = controlIndex;
								cgn.ftrlabel.level = cgn.depth + 1;
								cgn.ftrlabel.invLevel = (matrix[ 0 ].length / 2 - cgn.depth - 1);
								cgn.curr.ftrcolindex = controlIndex ;
								controlIndex++;
								cgn.span++;
								//resize the header label to span up to the footer
								Bounds bt = cgn.hdrlabel.getBounds();
								bHdrLabel[vTempFtrs.size()] = bt;
								cgn.hdrlabel.setBounds(new Bounds(bt.x, bt.y, (b.x - bt.x), bt.height));
								double dtemp = b.x - bt.x;
								if (cgn.ftrField.visible) {
									dtemp -= cgn.ftrField.width;
								}

								Bounds bol = new Bounds(bt.x, bt.y + cgn.hdrField.height, dtemp, 0); //bol ==> bottom outer line
								if (cgn.hdrField.headerLabel != null &&
									cgn.hdrField.headerLabel.visible) {
									bol.x += cgn.hdrField.headerLabel.width;
									bol.width -= cgn.hdrField.headerLabel.width;
								}

								// Moves the cursor back up one level and records how many control
								// columns the closed header spans.
								b.y -= bt.height;
								cgn.hdrlabel.span = controlIndex - cgn.hdrlabel.index ;
								cgn.span = 1;

								// With repeat-column on, closing a level-1 group reserves room and
								// one index for the break label placed later.
								if ( bRepeatInnermostCol && cgn.hdrlabel.level == 1 ) {
									b.x += innermostColumnGroup.width;
									controlIndex++ ;
								}

								if (cgn.parent != null && cgn.parent.curr.prev != null) {
									cgn.parent.curr.prev.last = cgn.curr;
								}
								// Starts the next DataNode for this level and a fresh header label
								// holding the new value.
								cgn.curr = cgn.curr.getNextInstance();
								if (cgn.parent != null && cgn.parent.curr.first == null) {
									cgn.parent.curr.first = cgn.curr;
								}

								cgn.curr.data = d;
								cgn.columnData = d;
								b.y = cgn.hdrField.y;

								//set values of the previous header to the start of this one
								thdrs[vTempFtrs.size()] = cgn.hdrlabel;
								cgn.hdrlabel = (Fld) tm.Ids.get(tm.createControl(
										colhdrzoneid));
								cgn.hdrField.applyTo(tm, s.getID(), cgn.hdrlabel);
								cgn.hdrlabel.setLabel(d.toString());
								cgn.hdrlabel.setBounds(new Bounds(b.x, b.y,
										cgn.hdrField.width, cgn.hdrField.height));
								cgn.hdrlabel.index = controlIndex;
								cgn.hdrlabel.level = cgn.depth;
								b.y += cgn.hdrField.height;

								if (cgn.hdrField.headerLabel != null &&
									cgn.hdrField.headerLabel.visible) {
									b.x += cgn.hdrField.headerLabel.width;
									lastX = Math.max(lastX, b.x);
									cgn.curr.hdrcolindex = controlIndex ;
									controlIndex++;
									cgn.span++;
								}

								// Queued for the deferred footer and caption placement below.
								vTempFtrs.addElement(cgn);
							}
						}
					}
					cgn = cgn.next;
				}
				//place the deferred footers, innermost first
				int ti = vTempFtrs.size() - 1;
				boolean	printColBreak = false ;
				double dTempy = b.y ;
				for (; ti >= 0; ti--) {
					int tcolspan = colSpans[ti];
					ColumnGroupNode cgnt = (ColumnGroupNode) vTempFtrs.elementAt(ti);
					cgnt.span = tcolspan + 1;
					cgnt.curr.prev.footerxcor = dTempX;
					dTempy = cgnt.ftrField.y;
					cgnt.ftrlabel.setBounds(new Bounds(dTempX,
							dTempy, cgnt.ftrField.width, cgnt.ftrField.height));
					cgnt.ftrlabel.index = tcolindex;
					otherLines.addElement( new Bounds(dTempX, dTempy, 0, lastY - dTempy) );
					cgnt.curr.prev.ftrcolindex = tcolindex ;
					Bounds bt = bHdrLabel[ ti ];

					// The header span counts control indexes from the header's first index to its
					// footer's index, inclusive.
					thdrs[ti].span = tcolindex - thdrs[ ti ].index + 1;
					cgnt.span = 1;
					if ( bRepeatInnermostCol && cgnt.depth == 1 ) printColBreak = true ;

					if ( innermostRowZoneId != null && bRepeatInnermostRow) {
						Fld tf = (Fld) tm.Ids.get(tm.createControl( innermostRowZoneId ));
						cgnt.ftrField.applyTo(tm, s.getID(), tf);
						tf.setBounds(new Bounds(dTempX, 0, cgnt.ftrField.width, ((XTabField)matrix[0][matrix[0].length/2 - 1]).height) );
						tf.index = tcolindex;
					}

					tcolindex++;
					dTempX += cgnt.ftrField.width;

					thdrs[ti].setBounds( new Bounds( bt.x, bt.y, dTempX - bt.x, bt.height) );

					double dtemp = dTempX - bt.x;
					if (cgnt.ftrField.visible) {
						dtemp -= cgnt.ftrField.width;
					}
					Bounds bol = new Bounds(bt.x, bt.y + cgnt.hdrField.height, dtemp, 0); //bol ==> bottom outer line
					if (cgnt.hdrField.headerLabel != null &&
						cgnt.hdrField.headerLabel.visible) {
						bol.x += cgnt.hdrField.headerLabel.width;
						bol.width -= cgnt.hdrField.headerLabel.width;
					}
					otherLines.addElement( bol );
					dTempy -= bt.height ;
				}

				// ti is -1 after the loop, so this brings it back to 0 for the forward pass.
				ti ++ ;
				// The break label for the repeated innermost level goes between the closed groups'
				// footers and the new groups' captions, with its own index and vertical line.
				if ( printColBreak ) {
					Fld tf = (Fld) tm.Ids.get(tm.createControl(colhdrzoneid));
					innermostColumnGroup.applyTo(tm, s.getID(), tf);
					tf.setSuppressIfDuplicate( true );
					tf.NewVal = "**/=-)(*&^%$_+*/";
					tf.OldVal = "**/=-)(*&^%$_+*/";
					tf.FldType = Fld.LABEL;
					Bounds tb = tf.getBounds() ;
					tf.setBounds(new Bounds(dTempX, tb.y, tb.width, tb.height) );
					tf.index = tcolindex;
					repeatingCols.addElement( tf );
					otherLines.addElement( new Bounds(dTempX, dTempy, 0, lastY - dTempy) );
					dTempX += innermostColumnGroup.width ;
					tcolindex ++ ;
				}
				// Captions of the new groups go after the footers, outer levels first, each taking
				// the next index.
				for (; ti < vTempFtrs.size(); ti++) {
					ColumnGroupNode cgnt = (ColumnGroupNode) vTempFtrs.elementAt(ti);
					dTempy = cgnt.hdrField.y;
					cgnt.hdrlabel.setBounds(new Bounds(dTempX, dTempy,
							cgnt.hdrField.width, cgnt.hdrField.height));
					cgnt.hdrlabel.index = tcolindex;
					otherLines.addElement( new Bounds(dTempX, dTempy, 0, lastY - dTempy) );
					dTempy += cgnt.hdrField.height;

					if (cgnt.hdrField.headerLabel != null &&
						cgnt.hdrField.headerLabel.visible) {
						Fld fl = (Fld) tm.Ids.get(tm.createControl(colhdrzoneid));
						cgnt.hdrField.headerLabel.applyTo(tm, s.getID(), fl);
						fl.setBounds(new Bounds(dTempX, dTempy,
								cgnt.hdrField.headerLabel.width,
								cgnt.hdrField.headerLabel.height));
						cgnt.curr.headerxcor = dTempX;
						int tidx = vTempFtrs.size() - ti - 1;
						if ( tidx < 0 ) tidx = 0;
						fl.index = tcolindex;
						fl.level = cgnt.depth + 1;
						fl.invLevel = (matrix[ 0 ].length / 2 - cgnt.depth - 1);
						cgnt.curr.hdrcolindex = tcolindex ;
						cgnt.span ++ ;

						if ( innermostRowZoneId != null && bRepeatInnermostRow) {
							Fld tf = (Fld) tm.Ids.get(tm.createControl(
							innermostRowZoneId));
							cgnt.hdrField.headerLabel.applyTo(tm, s.getID(), tf);
							tf.setBounds(new Bounds(dTempX, 0, cgnt.hdrField.headerLabel.width,
								((XTabField)matrix[0][matrix[0].length /2 - 1]).height) );
							tf.index = tcolindex;
						}

						tcolindex++ ;

						dTempX += cgnt.hdrField.headerLabel.width;
					}
				}
				loopthrough = rset.nextRow();
			}
			else {
				//extra loop here
				extraloop = false;
				//find all nodes with curr != null and create their footers
				ColumnGroupNode cgn = ROOT;
				// Gathers every node that has a successor, meaning ROOT and all outer levels but
				// not the innermost, whose columns were already placed row by row.
				Vector vtemp = new Vector();
				while (cgn.next != null) {
					vtemp.addElement(cgn);
					cgn = cgn.next;
				}
				// Closes groups innermost first. Each level's open node is linked into its parent,
				// its last DataNode gets the footer x, and its footer is placed at the cursor, so
				// ROOT's footer ends up rightmost. The header label is then widened to the cursor
				// and b.y steps back up.
				for ( int i = vtemp.size() - 1; i >= 0; i-- ) {
					cgn = (ColumnGroupNode) vtemp.elementAt(i);
					if ( cgn.parent != null && cgn.parent.curr != null ) cgn.parent.curr.last = cgn.curr;
					DataNode t = cgn.first;
					if (t != null) {
						while (t.next != null)
							t = t.next;
						t.footerxcor = b.x;
					}
					if (cgn.ftrField != null) {
						cgn.ftrlabel = (Fld) tm.Ids.get(tm.createControl(colhdrzoneid));
						cgn.ftrField.applyTo(tm, s.getID(), cgn.ftrlabel);
						cgn.ftrlabel.setBounds(new Bounds(b.x, b.y,
								cgn.ftrField.width, cgn.ftrField.height));
						cgn.ftrlabel.index = controlIndex;
						if ( cgn.curr != null )
							cgn.curr.ftrcolindex = controlIndex ;
						// ROOT gets level 1 and an invLevel equal to the number of gathered nodes,
						// and deeper levels count from there.
						cgn.ftrlabel.level = i + 1;
						cgn.ftrlabel.invLevel = vtemp.size() - i;
						otherLines.addElement(new Bounds(b.x, b.y, 0,lastY - b.y));
						if ( innermostRowZoneId != null && bRepeatInnermostRow) {
							Fld tf = (Fld) tm.Ids.get(tm.createControl( innermostRowZoneId ));
							cgn.ftrField.applyTo(tm, s.getID(), tf);
							tf.setBounds(new Bounds(b.x, 0, cgn.ftrField.width, ((XTabField)matrix[0][matrix[0].length/2 - 1]).height) );
							tf.index = controlIndex;
						}
						b.x += cgn.ftrField.width;
						lastX = Math.max(lastX, b.x);
						controlIndex++;
						cgn.span++;
					}
					if ( cgn.hdrlabel != null && cgn != ROOT ) {
						Bounds bt = cgn.hdrlabel.getBounds();
						cgn.hdrlabel.setBounds(new Bounds(bt.x, bt.y, (b.x - bt.x), bt.height));
						double dtemp = b.x - bt.x;
						if (cgn.ftrField.visible) dtemp -= cgn.ftrField.width;
						Bounds bol = new Bounds(bt.x, bt.y + bt.height, dtemp, 0); //bol ==> bottom outer line
						if (cgn.hdrField.headerLabel != null && cgn.hdrField.headerLabel.visible) {
							bol.x += cgn.hdrField.headerLabel.width;
							bol.width -= cgn.hdrField.headerLabel.width;
						}
						otherLines.addElement(bol);
						b.y -= bt.height;
						if (cgn != ROOT) {
							cgn.hdrlabel.span = controlIndex - cgn.hdrlabel.index;
							cgn.span = 1;
						}
					}
				}
			}
		}
	}

	/**
	 * Header and footer cells copy the dropped field's settings instead of storing it. In the
	 * header halves (column 0 above the middle, row 0 left of the middle) the copy goes into the
	 * caption, which is created if missing. Footer cells copy into the cell field itself. Inner
	 * cells append fld to the cell vector, created on first use, with no duplicate check.
	 */
	public void putField(XTabField fld, int row, int col) {
		if (row == 0 || col == 0) {
			XTabField f = (XTabField) matrix[row][col];
			if (row < matrix.length / 2 && col == 0 ||
					row == 0 && col < matrix[0].length / 2) {
				if (f.headerLabel == null) {
					f.headerLabel = new XTabField(XTabField.LABEL);
				}
				f.headerLabel.copyFrom(fld);
			}
			else {
				(f).copyFrom(fld);
			}
			return;
		}
		Vector v = (Vector) matrix[row][col];
		if (v == null) {
			matrix[row][col] = v = new Vector();
		}

		v.addElement(fld);

	}

	/**
	 * Widens the grid by two columns: a new header at index level and its footer at the mirror
	 * index in the new width. With 4 columns and level 1, the new width is 6, the new cells are 1
	 * and 4, and old columns 0, 1, 2 and 3 land at 0, 2, 3 and 5. Only row 0 gets fields; the
	 * caption is tagged "CGH" and shown per hdr, and the footer is shown per ftr. Returns the new
	 * header's design id.
	 */
	public Object insertColumnLevel(int level, boolean hdr, boolean ftr) {
		Object[][] oldmatrix = matrix;
		matrix = new Object[matrix.length][matrix[0].length + 2];
		/* Yes, you always have to add two columns here. */
		int hdrindex = level;
		int ftrindex = matrix[0].length - level - 1;

		// set the column group header.
		XTabField field = null;
		matrix[0][hdrindex] = field = new XTabField(XTabField.LABEL, true);
		field.headerLabel = new XTabField(XTabField.LABEL, hdr);
		field.headerLabel.setTag("CGH");
		matrix[0][ftrindex] = new XTabField(XTabField.LABEL, ftr);
		for (int i = 0; i < matrix.length; i++) {
			Object[] temp = oldmatrix[i];
			// z falls back by one for each new column skipped, so it always points at the next old
			// column.
			for (int j = 0, z = 0; j < matrix[0].length; j++, z++) {
				if (j == hdrindex || j == ftrindex) {
					z--;
					continue;
				}
				matrix[i][j] = temp[z];
			}
		}

		return ((XTabField) matrix[0][hdrindex]).designId;

	}

	/**
	 * Row counterpart of insertColumnLevel, tagging the caption "RGH". New rows hold only their
	 * column-0 field, with nulls elsewhere.
	 */
	public Object insertRowLevel(int level, boolean hdr, boolean ftr) {
		Object[][] oldmatrix = matrix;
		matrix = new Object[matrix.length + 2][matrix[0].length];
		int hdrindex = level;
		int ftrindex = matrix.length - level - 1;
		//set the row group header.
		XTabField field = null;
		matrix[hdrindex][0] = field = new XTabField(XTabField.LABEL, true);
		field.headerLabel = new XTabField(XTabField.LABEL, hdr);
		field.headerLabel.setTag("RGH");
		matrix[ftrindex][0] = new XTabField(XTabField.LABEL, ftr);
		for (int i = 0, z = 0; i < matrix.length; i++, z++) {
			if (hdrindex == i || ftrindex == i) {
				z--;
				continue;
			}
			Object[] temp = oldmatrix[z];
			for (int j = 0; j < temp.length; j++) {
				matrix[i][j] = temp[j];
			}
		}

		return ((XTabField) matrix[hdrindex][0]).designId;

	}

	/**
	 * Resolves an id found anywhere in a row to that row's column-0 caption id, or to the field's
	 * own id if it has no caption. An unknown id returns a text message instead of an id.
	 */
	public Object getRowLabel(Object id) {
		int i = indexOfRow(id);
		if (i == -1) {
			return "UNKNOWN ROW - " + id;
		}

		XTabField fld = (XTabField) matrix[i][0];
		if (fld.headerLabel != null) {
			return fld.headerLabel.designId;
		}
		return fld.designId;
	}

	/**
	 * Column counterpart of getRowLabel, with its own message text for unknown ids.
	 */
	public Object getColumnLabel(Object id) {
		int i = indexOfColumn(id);
		if (i == -1) {
			return "UNKNOW COLUMN - " + id;
		}

		XTabField fld = (XTabField) matrix[0][i];
		if (fld.headerLabel != null) {
			return fld.headerLabel.designId;
		}
		return fld.designId;
	}

	/**
	 * Full scan that returns the first row whose cell field, caption or data field has this design
	 * id, or -1 if none does. Cell and caption design ids are dereferenced, so they must be
	 * non-null.
	 */
	public int indexOfRow(Object id) {
		for (int row = 0; row < matrix.length; row++) {
			Object[] temp = matrix[row];
			for (int col = 0; col < temp.length; col++) {
				Object o = temp[col];
				if (o == null) {
					continue;
				}
				if (o instanceof XTabField) {
					XTabField f = (XTabField) o;
					if (f.designId.equals(id)) {
						return row;
					}
					if (f.headerLabel != null &&
							f.headerLabel.designId.equals(id)) {
						return row;
					}
				}
				if (o instanceof Vector) {
					Vector v = (Vector) o;
					for (int i = 0; i < v.size(); i++) {
						XTabField f = (XTabField) v.elementAt(i);
						if (f.designId.equals(id)) {
							return row;
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Column counterpart of indexOfRow, under the same non-null requirement.
	 */
	public int indexOfColumn(Object id) {
		for (int row = 0; row < matrix.length; row++) {
			Object[] temp = matrix[row];
			for (int col = 0; col < temp.length; col++) {
				Object o = temp[col];
				if (o == null) {
					continue;
				}
				if (o instanceof XTabField) {
					XTabField f = (XTabField) o;
					if (f.designId.equals(id)) {
						return col;
					}
					if (f.headerLabel != null &&
							f.headerLabel.designId.equals(id)) {
						return col;
					}
				}
				if (o instanceof Vector) {
					Vector v = (Vector) o;
					for (int i = 0; i < v.size(); i++) {
						XTabField f = (XTabField) v.elementAt(i);
						if (f.designId.equals(id)) {
							return col;
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Drops a level's header column and its mirrored footer, both located against the old width,
	 * and the data cells in them go too. With 6 columns and level 1, columns 1 and 4 are removed
	 * and the rest close up.
	 */
	public void removeColumnLevel(int level) {
		Object[][] oldmatrix = matrix;
		matrix = new Object[matrix.length][matrix[0].length - 2];
		int hdrindex = level;
		int ftrindex = oldmatrix[0].length - level - 1;
		for (int i = 0; i < matrix.length; i++) {
			Object[] temp = oldmatrix[i];
			for (int j = 0, z = 0; z < temp.length; j++, z++) {
				if (z == hdrindex || z == ftrindex) {
					j--;
					continue;
				}
				matrix[i][j] = temp[z];
			}
		}

	}

	/**
	 * Row counterpart of removeColumnLevel, locating the header and footer rows against the old
	 * height.
	 */
	public void removeRowLevel(int level) {
		Object[][] oldmatrix = matrix;
		matrix = new Object[matrix.length - 2][matrix[0].length];
		int hdrindex = level;
		int ftrindex = oldmatrix.length - level - 1;
		for (int i = 0, z = 0; z < oldmatrix.length; i++, z++) {
			if (hdrindex == z || ftrindex == z) {
				i--;
				continue;
			}
			Object[] temp = oldmatrix[z];
			for (int j = 0; j < temp.length; j++) {
				matrix[i][j] = temp[j];
			}
		}

	}

	/**
	 * Debug dump with one message per cell.
	 */
	public void show1() {
		Globals.debugMessageLN("Matrix dimensions " + matrix.length + ", " + matrix[0].length);
		for (int row = 0; row < matrix.length; row++) {
			for (int col = 0; col < matrix[0].length; col++) {
				Object o = matrix[row][col];
				Globals.debugMessageLN("matrix contains " + o + " at " + row + ", " + col);
			}
		}
	}

	/**
	 * Debug dump with one message per row.
	 */
	public void show() {
		Globals.debugMessageLN("Matrix dimensions " + matrix.length + ", " + matrix[0].length);
		for (int row = 0; row < matrix.length; row++) {
			String s = "";
			for (int col = 0; col < matrix[0].length; col++) {
				Object o = matrix[row][col];
				s += " " + o;
			}
			Globals.debugMessageLN(s);
		}
	}

	public Section getSection() {
		return section;
	}

	/**
	 * Affects the layout only if called before map.
	 */
	public void setRepeatRow( boolean repeat ) {
		bRepeatInnermostRow = repeat ;
	}

	public void setRepeatCol( boolean repeat ) {
		bRepeatInnermostCol = repeat ;
	}

	public boolean getRepeatInnermostRow() {
		return bRepeatInnermostRow ;
	}

	public boolean getRepeatInnermostColumn() {
		return bRepeatInnermostCol ;
	}

	/**
	 * Fld objects kept for callers; this class only stores, returns and clears them.
	 */
	public void addTempField( Fld f ) {
		vTempFields.addElement( f ) ;
	}

	public Vector getTempFields() {
		return vTempFields ;
	}

	public void clearTempFields() {
		vTempFields.removeAllElements();
	}

}
