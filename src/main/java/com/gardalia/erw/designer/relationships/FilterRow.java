/*
 * Models one editable filter condition row of eight cells (table, column, is/is not, relation,
 * value, AND, second value, and/or) whose widths come from ratios. The constructor fills the cell
 * choice lists from wc.imd. adjustCellWidths turns the ratios into pixel offsets that drawRow and
 * clickedWhich read, and updateCellRatios reshapes the layout when the relation switches between a
 * range and a single value. applyValues loads saved choices, checking list cells against their
 * domains, and generateSingleFilter turns the current values into one condition string.
 */
package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.designer.DesignerResources;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

//cid0=table1, cid1=column1, cid2=is, cid3=relation, cid4=value1, cid5=and, cid6=value2, cid7=and/or
class FilterRow
{
    /**
     * Relative cell widths; cells 5 and 6 start at zero so the second range value stays hidden
     * until a between relation is chosen.
     */
    int ratios[] = {3,3,2,5,3,0,0,2};
    int sizes[] = new int[ratios.length];
    int xcords[] = new int[ratios.length];
    /**
     * 1 marks a cell whose value must come from its domain list, 2 a free text cell.
     */
    int fieldTypes[] = {1,1,1,1,2,1,2,1};
    /**
     * Choice lists per cell; the table and column lists are replaced from the database, and the
     * empty first entry of cell 7 lets a row end without a conjunction.
     */
    String sDomain[][] = { {""}, {""}, {DesignerResources.ERW_IS,DesignerResources.ERW_IS_NOT}, { DesignerResources.ERW_EQUAL_TO,DesignerResources.ERW_GREATER_THAN,DesignerResources.ERW_GREATER_THAN_EQUAL_TO,DesignerResources.ERW_LESS_THAN,DesignerResources.ERW_LESS_THAN_EQUAL_TO,"Like",DesignerResources.ERW_BETWEEN}, {""}, {DesignerResources.ERW_AND}, {""}, {"",DesignerResources.ERW_AND,DesignerResources.ERW_OR} };
    String sValues[] = new String[ratios.length];
    /**
     * Stays -1 until adjustCellWidths runs; drawRow and updateCellRatios reuse the stored width.
     */
    int fullWidth = -1;
    int y = -1;
    FilterClause wc = null;
    boolean boldFields[] = {true,true,false,false,true,false,true,false};

    FilterRow(FilterClause wc)
    {
        this.wc = wc;
        //get the ones below from the database
        try
        {
            // If there are no tables, elementAt(0) throws and the catch prints it, leaving the
            // table list empty and the column list as its default.
            Vector vT = wc.imd.getTableNames();
            sDomain[0] = new String[vT.size()];
            vT.copyInto(sDomain[0]);

            Vector vC = wc.imd.getColumnNames((String)vT.elementAt(0));
            sDomain[1] = new String[vC.size()];
            vC.copyInto(sDomain[1]);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Each cell starts on the first entry of its domain, or an empty string when the domain is
        // empty.
        for (int i=0; i<ratios.length; i++)
        {
            sValues[i] = sDomain[i].length > 0 ? sDomain[i][0] : "";
        }
    }

    int calcTotal()
    {
        int total = 0;
        for (int i=0; i<ratios.length; i++)
        {
            total += ratios[i];
        }
        return total;
    }

    void drawRow(Graphics g, int y, int h)
    {
        this.y = y;

        //first fill in on the background with the right color
        g.setColor(wc.getBackground());
        // The background spans fullWidth, so adjustCellWidths must have run before drawing.
        g.fillRect(0,y,fullWidth,h);

        //now draw the cells and the text
        Rectangle r = new Rectangle();
        for (int i=0; i<ratios.length; i++)
        {
            // Each cell is a sunken frame inset one pixel, with its text placed in a rectangle
            // inset a further two pixels.
            g.draw3DRect(xcords[i]+1,y+1,sizes[i]-2,h-3,false);
            r.setBounds(xcords[i]+3,y+2,sizes[i]-4,h-5);

            wc.showMessage(g, r,Color.black,null,sValues[i],boldFields[i]);
        }
    }

    void adjustCellWidths(int fullWidth)
    {
        this.fullWidth = fullWidth;
        int total = calcTotal();
        xcords[0] = 0;

        for (int i=0; i<ratios.length; i++)
        {
            // Integer division: with fullWidth 400 and the default total of 18, a ratio-3 cell
            // gets 66 pixels and the cells sum to 397, leaving 3 pixels unused at the right.
            sizes[i] = fullWidth*ratios[i]/total;
            // Each cell starts where the previous one ends, so zero-width cells share the next
            // cell's start.
            if (i<ratios.length-1) xcords[i+1] = xcords[i]+sizes[i];
        }
    }

    FClickedInfo clickedWhich(int x)
    {
        for (int i=0; i<ratios.length; i++)
        {
            // Strict bounds mean a click on a cell border, or in a zero-width cell, matches
            // nothing and yields null.
            if (x>xcords[i] && x<(xcords[i]+sizes[i]))
            {
                // The Point carries the cell's start x and its width, not a coordinate pair.
                FClickedInfo ci = new FClickedInfo(this, new java.awt.Point(xcords[i], sizes[i]), i);
                return ci;
            }
        }
        return null;
    }

    String[] getDomain(int offsetCell)
    {
        return sDomain[offsetCell];
    }

    void setDomain(int offsetCell, String s[])
    {
        sDomain[offsetCell] = s;
    }

    boolean updateCellRatios(String sCriteria)
    {
        sValues[3] = sCriteria;
        boolean bChange = false;

        // Choosing between narrows the relation cell from 5 to 3 and opens cells 5 and 6, so the
        // total goes from 18 to 21; any other relation undoes this, and the ratio checks skip
        // relayout when nothing would change.
        if (sCriteria.equals(DesignerResources.ERW_BETWEEN) && (ratios[5]!=2 || ratios[6]!=3))
        {
            ratios[3] = 3;
            ratios[5] = 2;
            ratios[6] = 3;
            bChange = true;
        }
        else if (!sCriteria.equals(DesignerResources.ERW_BETWEEN) && (ratios[5]!=0 || ratios[6]!=0))
        {
            ratios[3] = 5;
            ratios[5] = 0;
            ratios[6] = 0;
            bChange = true;
        }

        if (bChange)
        {
            // Widths are recomputed with the stored fullWidth; the returned flag tells the caller
            // the layout changed.
            adjustCellWidths(fullWidth);
        }

        return bChange;
    }

    String generateSingleFilter() throws Exception
    {
        // An empty operand or an incomplete range raises an exception before any text is built.
        if (sValues[4].trim().equals("")) throw new RuntimeException(DesignerResources.ERW_FILTER_VALUE_NOT_SPECIFIED_EX);
        if (sValues[3].equals(DesignerResources.ERW_BETWEEN) && sValues[6].trim().equals("")) throw new RuntimeException("Filter Range Incomplete");

        String sFilter = WhereClause.qualifiedName(sValues[0], sValues[1], wc.imd.getIdentifierQuote());
        String sSymbolic = WhereClause.symbolFor(sValues[2], sValues[3]);
        if (sValues[3].equals(DesignerResources.ERW_BETWEEN))
        {
            // Values are appended as entered, with no quoting added here.
            sFilter += (" "+sSymbolic+" "+sValues[4]+" AND "+sValues[6]);
        }
        else
        {
            sFilter += (" "+sSymbolic+" "+sValues[4]);
        }
        if (!sValues[7].equals(""))
        {
            // The trailing space lets the next row's condition be concatenated directly.
            sFilter += (" "+sValues[7]+" ");
        }
        return sFilter;
    }

    void applyValues(String sT1, String sC1, String sIs, String sRelation, String sVal1, String sVal2, String sContinue) throws Exception
    {
        // Cell 5 always receives AND and is matched case-insensitively against its domain like the
        // other list cells.
        String values[] = {sT1, sC1, sIs, sRelation, sVal1, "AND", sVal2, sContinue};
        for (int i=0; i<values.length; i++)
        {
            if (fieldTypes[i]==1) //field type is 1, i.e. combo option (text or combo)
            {
                String domain[] = getDomain(i);
                int j;
                for (j=0; j<domain.length; j++)
                {
                    // Matching ignores case, but the stored value takes the domain's spelling.
                    if (domain[j].equalsIgnoreCase(values[i]))
                    {
                        sValues[i] = new String(domain[j]);
                        // The column list is replaced here, so cell 1 is checked against the
                        // chosen table's columns only because cells are handled in index order.
                        if (i==0)   //for the 0th element, we load the next element's (column names) domain
                        {
                            try
                            {
                                Vector vC = wc.imd.getColumnNames(sValues[i]);
                                String sCols[] = new String[vC.size()];
                                vC.copyInto(sCols);
                                setDomain(i+1, sCols);
                            }
                            catch (Exception ex)
                            {
                                throw ex;
                            }
                        }
                        break;
                    }
                }
                // No match was found, so an unknown entry aborts the load while earlier cells keep
                // their new values.
                if (j==domain.length) throw new RuntimeException(DesignerResources.ERW_COULD_NOT_FIND+values[i]+DesignerResources.ERW_TABLE_COLUMN_DOES_NOT_EXIST_ERROR);
            }
            else    //field type is 2, i.e. text input field only
            {
                sValues[i] = values[i];
            }
        }
        // Only a between relation reshapes the cells here; any other relation keeps whatever
        // ratios the row already has.
        if (sRelation.equalsIgnoreCase(DesignerResources.ERW_BETWEEN)) updateCellRatios(DesignerResources.ERW_BETWEEN);
    }
}
