/*
 * Keeps a cross-tab layout as a CrossTabMatrix of XTabField cells and turns it into printable
 * zones at run time. Design calls add cells by row and column design id. Property getters and
 * setters then find a cell by its design id through matrix.findField; getters fall back to
 * defaults and setters do nothing when the id is unknown. printObject maps the matrix into
 * template zones, hides the detail zone, optionally registers an AsyncGrid of border lines built
 * from the matrix bounds, prints through Section, and then restores the template. printingDone
 * removes the generated zones and fields again, so a later print starts from the same template
 * state.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AsyncLine;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.exceptions.StopPrinting;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public class CrossTab extends Section
{
    TmplMgr tm;
    ERW erw;
    /**
     * Created in the constructor so the accessors work before buildMatrix. buildMatrix replaces
     * it, which drops every field placed before that call.
     */
    CrossTabMatrix matrix = null;
    public CrossTab(TmplMgr tmpl)
    {
    	super(tmpl);
        tm = tmpl;
        this.erw = tm.erw;
        matrix = new CrossTabMatrix();
    }

    /**
     * Rebuilds the matrix with one column level per (cols/2 - 1) and one row level per (rows/2 -
     * 1), each without header or footer flags. For example, rows=6 and cols=4 give row levels 1
     * and 2 and column level 1. Integer division makes rows=5 act like rows=4, and any value below
     * 4 inserts no levels.
     */
    public void buildMatrix(int rows, int cols)
    {
        matrix = new CrossTabMatrix();

        int rowgrps = (rows/2) -1;
        int colgrps = (cols/2) -1;

        // Column levels are inserted before row levels.
        for (int i = 1; i <= colgrps; i++)
        {
            matrix.insertColumnLevel(i, false, false);
        }

        for (int i = 1; i <= rowgrps; i++)
        {
            matrix.insertRowLevel(i, false, false);
        }
    }

    /**
     * Order matters here: the matrix must be mapped before the grid reads its bounds, and the
     * detail zone is hidden for the whole Section print and shown again afterwards.
     */
    public void printObject(ERW erw) throws StopPrinting
    {

        try
        {
            // Any failure while mapping becomes StopPrinting before anything is hidden or
            // registered, so the template is left unchanged.
            matrix.map(erw, this);
        }
        catch(Exception e)
        {
            throw new StopPrinting(e);
        }

        //hide the detail zone while the section is printed
        tm.setVisible(tm.getDetailZone(this.getID()), false);
        // The grid lines come from the bounds the matrix holds after map, so they must be created
        // after the mapping step.
        if(hasGrid)
          createAsyncGrid();
        tm.collapseTemplate(false, false, true, false, true, true, false, false, false);
        super.printObject(erw);
        tm.setVisible(tm.getDetailZone(this.getID()), true);
        // Drops the grids registered in the template manager so that this print's borders are not
        // reused by the next one.
        tm.clearAsyncGrids();
    }

    // Returns the outermost Bounds of the grid
    public Bounds getOutermostBounds()
    {
        return matrix.outermost;
    }

    // Returns bounds for the column group separator line
    public Bounds getCgSeparatorBounds()
    {
        return matrix.cgSeparator;
    }

    // Returns bounds for the row group separator line
    public Bounds getRgSeparatorBounds()
    {
        return matrix.rgSeparator;
    }

    // Returns bounds for the line of the last column summary
    public Bounds getCgLastSumBounds()
    {
        return matrix.cgLastSum;
    }

    // Returns bounds for the line of the last row summary
    public Bounds getRgLastSumBounds()
    {
        return matrix.rgLastSum;
    }


    // Returns a vector of Bounds for other affected lines.
    public Vector getOtherLines()
    {
        return matrix.otherLines;
    }

    /**
     * This inserts a column level into the matrix rather than just reading text. It returns the
     * value from insertColumnLevel as a string.
     */
    public String columnText(int col, boolean hdr, boolean ftr)
    {
    	return "".concat(String.valueOf(matrix.insertColumnLevel(col, hdr, ftr)));
    }

    /**
     * Inserts a row level, like columnText does for columns, and returns the result as a string.
     */
    public String rowText(int row, boolean hdr, boolean ftr)
    {
    	return "".concat(String.valueOf(matrix.insertRowLevel(row, hdr, ftr)));
    }

    public String addControl(XTabField f, int row, int col)
    {
        matrix.putField(f, row, col);
        return (String) f.designId;
    }

    /**
     * The row and column design ids are turned into matrix indexes first. The new LABEL cell keeps
     * the label text as its argument, and the cell's designId is returned as a string.
     */
    public String addLabel(String rowid, String colid, String label)
    {
        XTabField newField = new XTabField(XTabField.LABEL);
        newField.argument   = label;

        int row = matrix.indexOfRow(rowid);
        int col = matrix.indexOfColumn(colid);

        matrix.putField(newField, row, col);
        return "".concat(String.valueOf(newField.designId));
    }

    /**
     * Creates a SUMMARY cell that holds both the summarised argument and its formula.
     */
    public String addFormulaField(String rowid, String colid,
                                    String argument, String formula)
    {
        XTabField newField = new XTabField(XTabField.SUMMARY);
        newField.argument   = argument;
        newField.formula   = formula;

        int row = matrix.indexOfRow(rowid);
        int col = matrix.indexOfColumn(colid);

        matrix.putField(newField, row, col);
        return "".concat(String.valueOf(newField.designId));
    }

    /**
     * Creates a FIELD cell whose argument is the query column name.
     */
    public String addField(String rowid, String colid, String columnname)
    {
        XTabField newField = new XTabField(XTabField.FIELD);
        newField.argument   = columnname;

        int row = matrix.indexOfRow(rowid);
        int col = matrix.indexOfColumn(colid);

        matrix.putField(newField, row, col);

        return "".concat(String.valueOf(newField.designId));
    }

    /**
     * Creates a FORMULA cell. resetId is stored with it alongside the formula.
     */
    public String addFormula(String rowid, String colid, String formula,
                                String resetId)
    {
        XTabField newField = new XTabField(XTabField.FORMULA);
        newField.formula   = formula;
        newField.resetId    = resetId;

        int row = matrix.indexOfRow(rowid);
        int col = matrix.indexOfColumn(colid);

        matrix.putField(newField, row, col);
        return "".concat(String.valueOf(newField.designId));
    }

    /**
     * Renames a cell in place. A null old id or an id not in the matrix is ignored.
     */
    public void changeId(String oldid, String newid)
    {
        if(oldid==null) return;
        XTabField f = matrix.findField(oldid);
        if(f==null) return;
        f.designId = newid;
    }

    public Vector getColumnZones()
    {
        return matrix.getColumnDesignIds();
    }

    public Vector getRowZones()
    {
        return matrix.getRowDesignIds();
    }

    public String getColumnZoneId(String rowid)
    {
        return (String) matrix.getColumnOppositeId(rowid);
    }

    public String getColumnHeaderId(String rowid)
    {
        return (String) matrix.getColumnLabelId(rowid);
    }

    public String getRowZoneId(String colid)
    {
        return (String) matrix.getRowOppositeId(colid);
    }

    public String getRowHeaderId(String colid)
    {
        return (String) matrix.getRowLabelId(colid);
    }

    public Vector getLabels()
    {
        return matrix.getFieldIdsByType(XTabField.LABEL);
    }

	public Vector getFields()
	{
		return matrix.getFieldIdsByType(XTabField.FIELD);
	}

    public Vector getCalcFields()
    {
        return matrix.getFieldIdsByType(XTabField.SUMMARY);
    }

    public String getFieldOfRowZone(String rowid)
    {
        return (String) matrix.getRowLabel(rowid);
    }

    public String getFieldOfColumnZone(String colid)
	{
		return (String) matrix.getColumnLabel(colid);
	}

    public void setParentRow(String childRowId, String parentRowId)
    {
    }

    public void setParentColumn(String childColId, String parentColId)
	{
	}

    /**
     * Sets the cell type from the kind of argument given. If it could be a formula, the formula
     * must reference exactly one tag; otherwise a RuntimeException is thrown. In that case the tag
     * text after its first colon, trimmed, becomes the argument, the whole argument becomes the
     * formula, and the type is FORMULA. For example, tag "tbl: col" gives argument "col", and a
     * tag with no colon is kept whole because indexOf returns -1. A field reference keeps the
     * given formula and becomes FIELD. Anything else becomes a LABEL with no formula.
     */
    public void setGroupingCriteria(String desId, String argument, String formula)
    {
    	XTabField f = matrix.findField(desId);
        if(ESLStaticFuncs.IsPossibleFormula(argument))
        {
            IExpression ie = this.erw.getEvaluater().getExpression(argument);
            Vector v = ie.getTagsContainedInFormula();
           if(v.size()==1)
           {
                f.argument = (String)v.firstElement();
                f.argument = f.argument.substring(f.argument.indexOf(":")+1).trim();
               f.formula = argument;
                f.type = XTabField.FORMULA;
            }
            else
           {
               throw new RuntimeException(GlobalResources.ERW_FORMULA_GROUPING_WITH_MORE_THAN_ONE_COLUMN_OR_COLUMN_REF_NOT_ALLOWED);
           }
      }
      else if(ESLStaticFuncs.IsPossibleFieldReference(argument))
      {
           f.argument = argument;
           f.formula = formula;
            f.type = XTabField.FIELD;
        }
      else
      {
            f.argument = argument;
            f.formula = null;
            f.type = XTabField.LABEL;
      }
    }

    /**
     * Returns the arguments of the matrix header cells.
     */
    public Vector getQueryColumns()
    {
        return matrix.getHeaderArguments();
    }

    /**
     * Returns the data arguments of the whole matrix; the ids passed in play no part in the
     * result.
     */
    public Vector getRemainingColumns(Vector ids)
    {
        return matrix.getDataArguments();
    }

    /**
     * Each getter from here on looks up the cell by design id and returns a fixed default if it is
     * missing. Examples are 2 for width and height, bounds (0,0,2,2), visible true, font "UNKNOWN"
     * with size 20, black foreground, and null for text and colour properties.
     */
    public double getWidth(String id)
    {
    	XTabField f = matrix.findField(id);
    	if(f==null) return 2d;
    	return f.width;
	}

	public double getHeight(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return 2d;
		return f.height;
	}

	public Bounds getBounds(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return new Bounds(0d,0d,2d,2d);
		return new Bounds(f.x, f.y, f.width, f.height);
	}

	public boolean getVisible(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return true;
		return f.visible;
	}

	public String getFieldArgument(String id)
	{
		return getArgument(id);
	}

	/**
	 * getFieldArgument forwards here, so both names read the same argument value.
	 */
	public String getArgument(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return null;
		return f.argument;
	}

    public String getFormula(String id)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return null;
        return f.formula;
    }

	public String getFormat(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return null;
		return f.format;
	}

	public String getFontName(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return "UNKNOWN";
		return f.fontName;
	}

	public int getFontStyle(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return 0;
		return f.fontStyle;
	}

	public int getFontSize(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return 20;
		return f.fontSize;
	}

	public Color getForeColor(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return Color.black;
		return f.fgColor;
	}

	public int getAlignment(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return 0;
		return f.alignment;
	}

	public int getUnderline(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return 0;
		return f.underline;
	}

	public boolean getStrikeout(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return false;
		return f.strikeout;
	}

	public boolean getWordwrap(String id)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return false;
		return f.wordwrap;
	}

    public String getResetId(String id)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return null;
        return f.resetId;
    }

    public int getBorderStyle(String id)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return 0;
        return f.borderStyle;
    }

    public Color getBorderColor(String id)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return null;
        return f.borderColor;
    }

    public Color getFillColor(String id)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return null;
        return f.fillColor;
    }

	/**
	 * Each setter from here on changes nothing when the design id is not found in the matrix.
	 */
	public void setWidth(String id, double width)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.width = width;
	}

	public void setHeight(String id, double height)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.height = height;
	}

	public void setVisible(String id, boolean visible)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.visible =   visible;
	}

	public void setFormat(String id, String format)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.format   =   format;
	}

    /**
     * The four values are copied out of b, so changing b later does not move the cell.
     */
    public void setBounds(String id, Bounds b)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.x     =   b.x;
		f.y     =   b.y;
		f.width  =   b.width;
		f.height =   b.height;
	}

	public void setBounds(String id, double x, double y, double width, double height)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.x     =   x;
		f.y     =   y;
		f.width  =   width;
		f.height =   height;
	}

	public void setForeColor(String id, Color c)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.fgColor   =   c;
	}

	public void setFont(String id, String fontname, int fontstyle, int fontsize)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.fontName   =   fontname;
		f.fontStyle  =   fontstyle;
		f.fontSize	 =   fontsize;
	}

	public void setUnderline(String id, int i)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.underline   =   i;
	}

	public void setWordWrap(String id, boolean b)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.wordwrap   =   b;
	}

    public void setStrikeout(String id, boolean b)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.strikeout   =   b;
	}

	public void setAlignment(String id, int a)
	{
		XTabField f = matrix.findField(id);
		if(f==null) return;
		f.alignment   =   a;
	}

    public void setFormula(String id, String formula)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return;
        f.formula   =   formula;
    }

    public void setResetId(String id, String resetId)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return;
        f.resetId   =   resetId;
    }

    public void setBorderStyle(String id, int borderStyle)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return;
        f.borderStyle   =   borderStyle;
    }

    public void setBorderColor(String id, Color borderColor)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return;
        f.borderColor  =   borderColor;
    }

    public void setFillColor(String id, Color fillColor)
    {
        XTabField f = matrix.findField(id);
        if(f==null) return;
        f.fillColor	=   fillColor;
    }

    /**
     * setTitle and setArgument both write the argument field, so the title of a label cell is its
     * argument.
     */
    public void setTitle(String des, String value)
	{
		XTabField f = matrix.findField(des);
		if(f==null) return;
		f.argument   =   value;
	}

    public void setArgument(String des, String argument)
    {
		XTabField f = matrix.findField(des);
		if(f==null) return;
		f.argument   =   argument;
    }

	/**
	 * ag is the grid last built by createAsyncGrid. hasGrid starts as true, so border grids are
	 * drawn unless setHasGrid(false) is called.
	 */
	AsyncGrid ag = null;
    boolean hasGrid = true;
	public boolean isHasGrid()
	{
		return hasGrid;
	}
	public void setHasGrid(boolean hasGrid)
	{
		this.hasGrid = hasGrid;
	}
    /**
     * Builds one AsyncGrid from the matrix bounds, converted from inches to pixels at the template
     * resolution. The grid has four outer edges and internal segments for the separators, the
     * last-summary lines and any other lines. It is then registered with the template manager
     * together with the zones it spans.
     */
    private void createAsyncGrid()
    {
        try
        {
        	double dRowsHeight = 0d;
        	double dColsHeight = 0d;

			Bounds b;
			Rectangle r;
			AsyncLine al;
	
			b = getOutermostBounds();
			r = Globals.inchesToPixels(b, tm.getTemplateResolution());
			// Keeps the outer top edge in inches so that the column header height can be derived
			// from the row separator later.
			double dTemp = b.y;
			dRowsHeight = b.height;

			// The grid is shifted one pixel right and down and shrunk by one pixel. For example,
			// r=(10,20,100,50) becomes (11,21,99,49).
			ag = new AsyncGrid(null, r.x + 1, r.y + 1, r.width - 1, r.height - 1);
            ag.isCT = true;
			//Set the default properties for the grid
			ag.getTopLine().setEdge(4, Color.black);
			ag.getBottomLine().setEdge(4, Color.black);
			ag.getRightLine().setEdge(4, Color.black);
			ag.getLeftLine().setEdge(4, Color.black);

			//Column group separator is a vertical line
			b = getCgSeparatorBounds();
			r = Globals.inchesToPixels(b, tm.getTemplateResolution());
			al = new AsyncLine(r.x, r.y, r.height, AsyncGrid.VERTICAL);
			ag.addSegment(al);
			al.setEdge(3,Color.black);

			//Row group separator is a horizontal line
			b = getRgSeparatorBounds();
			r = Globals.inchesToPixels(b, tm.getTemplateResolution());
			// Column header height is the row separator top minus the outer top, and the rest is
			// row area. For example, outer y=1.0 and height=3.0 with the separator at y=1.5 give
			// column height 0.5 and row height 2.5.
			dColsHeight = (b.y - dTemp);
			dRowsHeight = dRowsHeight - dColsHeight;

			// The row separator is drawn two pixels above its bounds, and the last row summary
			// line two pixels below its own.
			al = new AsyncLine(r.x, r.y - 2, r.width, AsyncGrid.HORIZONTAL);
			ag.addSegment(al);
			al.setEdge(3, Color.black);

			//Last column summary vertical line
			b = getCgLastSumBounds();
			r = Globals.inchesToPixels(b, tm.getTemplateResolution());
			al = new AsyncLine(r.x, r.y, r.height, AsyncGrid.VERTICAL);
			ag.addSegment(al);
			al.setEdge(3, Color.black);

			//Last row summary horizontal line
			b = getRgLastSumBounds();
			r = Globals.inchesToPixels(b, tm.getTemplateResolution());

			al = new AsyncLine(r.x, r.y + 2, r.width, AsyncGrid.HORIZONTAL);
			ag.addSegment(al);
			al.setEdge(3, Color.black);

			//Display other lines as well -- these will be both horizontal and vertical
			Vector vB = getOtherLines();
			for (int i=0;i<vB.size();i++) {
				b = (Bounds)vB.elementAt(i);
				r = Globals.inchesToPixels(b, tm.getTemplateResolution());

				// Orientation is read from the rectangle's shape. If it is wider than tall, the
				// line uses style 2 and the width as its length; otherwise it uses style 1 and the
				// height, which includes square or empty rectangles. Each line also starts one
				// pixel up and left.
				int lStyle = (r.width > r.height) ? 2 : 1;
				al = new AsyncLine(r.x - 1, r.y - 1, (r.width > r.height ? r.width : r.height), lStyle);

				ag.addSegment(al);
				al.setEdge(3, Color.black);
			}
			
			// The innermost row zone always takes part in the grid's spanning.
			ag.addZone((String) matrix.getInnermostRowZoneId());

			// The grid must be registered before setupSpanningInfo runs, because that method adds
			// zones to the grids found in tm.vAGrids.
			tm.AddAsyncGrid(ag);
			setupSpanningInfo(dRowsHeight, dColsHeight);
        }
        catch (Exception ex)
        {
            // Errors are printed and swallowed, so printing goes on without a grid. If the failure
            // comes after AddAsyncGrid, the grid stays registered without its full spanning zones.
            ex.printStackTrace();
        }
    }

	/**
	 * For every group level from 1 to matrix rows / 2, this takes the header and footer zone ids
	 * from getGroupHdrFtr, whose first two elements are read as header then footer. Each visible
	 * one is added to every cross-tab grid in tm.vAGrids, not only the one just built. For
	 * example, a matrix of 6 rows visits levels 1, 2 and 3. The local ag hides the field of the
	 * same name.
	 */
	void setupSpanningInfo(double heightOfAllRowGrps, double heightOfAllColGrps)
	{
		int nRows = getMatrixRows() / 2;
        int y=0;
		for (int i=1;i<=nRows; i++)
		{
			Vector rids = tm.getGroupHdrFtr(getID(), i);
			Object hdrId = rids.elementAt(0);
			Object ftrId = rids.elementAt(1);
			Object [] zID = {hdrId, ftrId};
			AsyncGrid ag;

			for (int j=0;j<tm.vAGrids.size();j++) {
			   ag = (AsyncGrid)tm.vAGrids.elementAt(j);
                if(ag.isCT)
                {
                  for (int k=0;k<2;k++)
                  {
              		 //Must be visible to participate in spanning
              		if (tm.isVisible(zID[k]))
                    {
                      ag.addZone(zID[k].toString());
                     }
                  }
                }
			}
		}
	}

	public int getMatrixRows()
	{
		return  matrix.getRowCount();
	}

	public int getMatrixCols()
	{
		return  matrix.getColumnCount();
	}

	/**
	 * This hands out the matrix's own array, so changes made by the caller change the layout.
	 */
	public Object[][] getMatrix()
	{
		return  matrix.matrix;
	}

	public String getCellText(int row, int col)
	{
		return (String) matrix.getDesignId(row, col);
	}

	public Object getCell(int row, int col)
	{
		// Reads the array directly, so indexes out of range throw instead of returning null.
		return matrix.matrix[row][col];
	}

    /**
     * Generated zones are cleared before Section's own end-of-print handling runs.
     */
    public void printingDone()
    {
        this.clearZones();
        super.printingDone();
    }

    /**
     * Resets the matrix ROOT. Header and footer zones are removed from the template manager's id
     * table and their lists are replaced. Detail zones stay in Details with their own ids kept,
     * and only lose their fields. Every field removed in this way is also removed from the
     * evaluator's formula objects and from the id table.
     */
    public void clearZones()
    {
        this.matrix.ROOT = null;
        int i = 0;
        Zone z = null;
        //clear up header
        for(i = 0; i < this.Hdrs.size(); i++)
        {
            z = (Zone)this.Hdrs.elementAt(i);
            this.tm.Ids.remove(z.getID());
            //remove field from evaluator and template manager's ids-hashtable
            for(int j = 0; j < z.Fields.size(); j++)
            {
                Fld f = (Fld)z.Fields.elementAt(j);
                this.erw.getEvaluater().removeFormulaObject(f);
                this.tm.Ids.remove(f.getID());
            }
        }
        this.Hdrs = new Vector();
        //clear details
        for(i = 0; i < this.Details.size(); i++)
        {
            z = (Zone)this.Details.elementAt(i);
            for(int j = 0; j < z.Fields.size(); j++)
            {
                Fld f = (Fld)z.Fields.elementAt(j);
                this.erw.getEvaluater().removeFormulaObject(f);
                this.tm.Ids.remove(f.getID());
            }
            z.Fields = new Vector();
        }
        //clear footers
        for(i = 0; i < this.Ftrs.size(); i++)
        {
            z = (Zone)this.Ftrs.elementAt(i);
            this.tm.Ids.remove(z.getID());
            //remove field from evaluator and template manager's ids-hashtable
            for(int j = 0; j < z.Fields.size(); j++)
            {
                Fld f = (Fld)z.Fields.elementAt(j);
                this.erw.getEvaluater().removeFormulaObject(f);
                this.tm.Ids.remove(f.getID());
            }
        }
        this.Ftrs = new Vector();
    }

    /**
     * Both repeat settings are stored only in the matrix, which reports them back through the
     * getRepeatInnermost methods.
     */
    public void setRepeatRow(boolean repeat)
    {
        matrix.setRepeatRow(repeat);
    }

    public void setRepeatCol(boolean repeat)
    {
        matrix.setRepeatCol(repeat);
    }

    public boolean getRepeatInnermostRow()
    {
        return matrix.getRepeatInnermostRow();
    }

    public boolean getRepeatInnermostColumn()
    {
        return matrix.getRepeatInnermostColumn();
    }
}
