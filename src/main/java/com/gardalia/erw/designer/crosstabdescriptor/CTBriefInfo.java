/*
 * Summarises a crosstab layout held in a CTInfo into a few fields: the aggregate and column of the
 * inner cell, and whether row, column and overall summaries exist, with their aggregates.
 * updateWithCI descends to the innermost column and row groups and reads the first control in
 * chosen cells. Each field keeps its default ("Sum", null or false) when its cell is empty.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import java.util.Vector;

class CTBriefInfo {
	String sInnerSummary="Sum";
	String sInnerField=null;
	boolean bRowSummaries=false;
	String sRowSummary="Sum";
	boolean bColSummaries=false;
	String sColSummary="Sum";
	boolean bOtherSummaries=false;
	String sOtherSummary="Sum";
	boolean bOtherByCol=false;

	void updateWithCI(CTInfo ci) {
		CTGroup gR, gC;
		CTControl cInner, cRowSummary, cColSummary, cSummary, cR, cC, cLink;
		Vector v;
		// These loops have empty bodies and follow getChild to the innermost group, so gC equals
		// gStaticCol only when no column group is nested.
		for (gC=ci.gStaticCol;gC.getChild()!=null;gC=gC.getChild());
		for (gR=ci.gStaticRow;gR.getChild()!=null;gR=gR.getChild());
		v=ci.getControlsInCell(gC, gR, 2);
		cInner=v.isEmpty()?null:(CTControl)v.firstElement();
		if ( cInner!=null) {
			if (cInner.getAggregate() != null)
				sInnerSummary=cInner.getAggregate();
			sInnerField=cInner.getColName();
		}
		// The row-summary cell is read only when nested column groups exist; the same guard on
		// rows applies to column summaries below.
		if (gC!=ci.gStaticCol) {
			v=ci.getControlsInCell(gC, ci.gStaticRow, 7);
			cRowSummary=v.isEmpty()?null:(CTControl)v.firstElement();
			if (cRowSummary != null)
			{
				bRowSummaries=true;
				sRowSummary=cRowSummary.getAggregate();
			}
		}
		if (gR!=ci.gStaticRow) {
			v=ci.getControlsInCell(ci.gStaticCol, gR, 7);
			cColSummary=v.isEmpty()?null:(CTControl)v.firstElement();
			if (cColSummary != null)
			{
				bColSummaries=true;
				sColSummary=cColSummary.getAggregate();
			}
		}
		if (gR!=ci.gStaticRow && gC!=ci.gStaticCol) {
			v=ci.getControlsInCell(ci.gStaticCol, ci.gStaticRow, 7);
			cSummary=v.isEmpty()?null:(CTControl)v.firstElement();
			if (cSummary != null)
			{
				bOtherSummaries=true;
				sOtherSummary=cSummary.getAggregate();
				cLink=cSummary.cLink;
				gR=ci.gStaticRow.getChild();
				gC=ci.gStaticRow.getChild();
				v=ci.getControlsInCell(ci.gStaticCol, gR, 7);
				cR=v.isEmpty()?null:(CTControl)v.firstElement();
				v=ci.getControlsInCell(gC, ci.gStaticRow, 7);
				cC=v.isEmpty()?null:(CTControl)v.firstElement();
				// True when the overall summary's linked control is not the first control in the
				// cell at the static column and the first nested row group.
				bOtherByCol=cLink!=cR;
			}
		}
	}
}
