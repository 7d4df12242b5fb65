/*
 * Holds one join row of seven cells, with each cell's current value, its list of choices and its
 * pixel layout. The constructor loads table names from the owner's imd into cells 0 and 4 and the
 * first table's columns into cells 1 and 5, then picks the first entry of every list.
 * adjustCellWidths must run before paintRow or clickedWhich, since both read xcords and sizes.
 * paintRow records y so the owner can place its editor. generateSingleJoin builds the text through
 * WhereClause, and applyValues loads values by case-insensitive match.
 */
package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.designer.DesignerResources;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

// used as a datastore to maintain the values of one row of a join clause

class JoinRow {
	/**
	 * Relative cell widths that add up to 21.
	 */
	int [] ratios = {3, 3, 2, 5, 3, 3, 2};
	int [] sizes = new int[ratios.length];
	int [] xcords = new int[ratios.length];
	/**
	 * Every cell is type 1, CHOICE in JoinClause, so each edit uses a combo box.
	 */
	int [] fieldTypes = {1, 1, 1, 1, 1, 1, 1};
	String [] sValues = new String [ratios.length];
	int fullWidth = -1, y = -1;
	JoinClause owner = null;
	/**
	 * Default domains per cell; the constructor replaces those at 0, 1, 4 and 5.
	 */
	String sDomain [][] = {{""}, {""}, {DesignerResources.ERW_IS, DesignerResources.ERW_IS_NOT}, {DesignerResources.ERW_EQUAL_TO, DesignerResources.ERW_GREATER_THAN, DesignerResources.ERW_GREATER_THAN_EQUAL_TO, DesignerResources.ERW_LESS_THAN, DesignerResources.ERW_LESS_THAN_EQUAL_TO}, {""}, {""}, {"", DesignerResources.ERW_AND, DesignerResources.ERW_OR}};
	boolean [] boldFields = {true, true, false, false, true, true, false};

	JoinRow (JoinClause owner)
	{
		this.owner = owner;
		try {
			Vector vT = owner.imd.getTableNames ();
			sDomain [0] = new String [vT.size()];
			sDomain [4] = new String [vT.size()];
			vT.copyInto (sDomain[0]);
			vT.copyInto (sDomain[4]);
			// With no tables, elementAt(0) throws and the catch prints it; the table domains are
			// left empty, so their values become "".
			Vector vC = owner.imd.getColumnNames ((String) vT.elementAt (0));
			sDomain [1] = new String[vC.size()];
			sDomain [5] = new String[vC.size()];
			vC.copyInto (sDomain[1]);
			vC.copyInto (sDomain[5]);
		} catch (Exception ex) {
			ex.printStackTrace ();
		}
		// populate the sValues with the first value in each of the domains
		for (int i=0; i<ratios.length; i++)
			sValues [i] = sDomain [i].length > 0 ? sDomain [i][0] : "";
	}
	
	int calcTotal ()
	{
		int total = 0;
		for (int i=0; i<ratios.length; i++)
			total+= ratios[i];
		return total;
	}
	
	// paints the row at the given y with the given height
	void paintRow (Graphics g, int y, int h)
	{
		this.y = y;
		g.setColor (owner.getBackground());
		owner.getBackground().brighter ();

		g.fillRect (0, y, fullWidth, h);
		Rectangle r = new Rectangle ();
		for (int i=0; i<ratios.length; i++) {
			g.draw3DRect (xcords[i]+1, y+1, sizes[i]-2, h-3, false);
			r.setBounds (xcords[i]+3, y+2, sizes[i]-4, h-5);
			owner.showMessage (g, r, Color.black, null, sValues[i], boldFields[i]);
		}
	}
	
	void adjustCellWidths (int fullWidth)
	{
		this.fullWidth = fullWidth;

		// through sizes, determine the sum total of all ratios
		int total = calcTotal ();
		xcords[0] = 0;
		for (int i=0; i<ratios.length; i++) {
			// Integer division of the width by ratio; at 680 pixels, cell 0 gets 680*3/21 = 97 and
			// cell 3 gets 161, and the leftover pixels stay at the right edge.
			sizes [i] = ((fullWidth*ratios[i])/total);
			if (i<ratios.length-1)
				xcords [i+1] = xcords [i]+sizes[i];
		}
	}


	// returns the info of the cell that was clicked, or null if none was hit
	JClickedInfo clickedWhich (int x)
	{
		for (int i=0; i<ratios.length; i++) {
			// Strict bounds mean a click on a cell border hits nothing; the Point carries x and
			// width.
			if (x > xcords[i] ) {
				if (x < xcords [i]+sizes[i]) {
					JClickedInfo ci = new JClickedInfo (this, new Point(xcords[i], sizes[i]), i);
					return ci;
				}
			}
		}
		return null;
	}
	
	String [] getDomain (int offsetCell)
	{
		return sDomain [offsetCell];
	}
	
	void setDomain (int offsetCell, String s[])
	{
		sDomain [offsetCell] = s;
	}
	
	String generateSingleJoin () throws Exception
	{
		String sJoin = WhereClause.qualifiedName(sValues[0], sValues[1], owner.imd.getIdentifierQuote())+" "+WhereClause.symbolFor(sValues [2], sValues [3])+" "+WhereClause.qualifiedName(sValues[4], sValues[5], owner.imd.getIdentifierQuote());
		// A non-blank continuation is appended with a space on each side.
		if (!sValues[6].equals (""))
			sJoin = sJoin + " "+sValues[6]+" ";
		return sJoin;
	}
	
	void applyValues (String sT1, String sC1, String sIs, String sRelation, String sT2, String sC2, String sContinue) throws Exception
	{
		String s [] = { sT1, sC1, sIs, sRelation, sT2, sC2, sContinue };
		for (int i=0; i<s.length; i++) {
			String sD [] = getDomain (i);
			int j=0;
			// The domain's own spelling is stored, and matching runs from cell 0 upward so a table
			// sets the next cell's column list before that column is matched.
			while (j<sD.length) {
				if (sD [j].equalsIgnoreCase (s [i])) {
					sValues [i] = new String (sD [j]);
					if (i==0 || i==4) {
						try {
							Vector vC = owner.imd.getColumnNames (sValues [i]);
							String sCols [] = new String[vC.size()];

							vC.copyInto (sCols);
							setDomain (i+1, sCols);
						} catch (Exception ex) {
							ex.printStackTrace ();
							throw ex;
						}
					}
				
					break;
				}
				j++;
			}
			
			// A value found in no entry of its domain throws with the unmatched text.
			if (j == sD.length)
				throw new RuntimeException (DesignerResources.ERW_COULD_NOT_FIND+s [i]+DesignerResources.ERW_TABLE_COLUMN_DOES_NOT_EXIST_ERROR);
			
		}
	}
}
