/*
 * Models one band of a report layout: a zone with a type code, a vertical position and height,
 * colours, grouping settings and an ordered list of nested sections. Zones and Section objects
 * form a tree in which a section holds zones and sections and a zone holds sections. Layout order
 * is the depth-first walk that getZoneAfter performs across that tree. Insertions and height
 * changes shift every later zone by the same amount through pushZonesDown, so the stacked Y
 * positions stay consistent. Group headers and footers are paired through associatedZone and
 * chained upward through parentGroupHeader.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

public class Zone {
	/**
	 * Child sections nested under this zone, in display order; getChildAt casts each element to
	 * Section.
	 */
	Vector vSections=new Vector();
	Point pos=new Point(0,0);
	String zoneName="";
	int height=0;
	int preferredHeight=0;
	/**
	 * One of the type constants below; NONE until a constructor or setType sets it.
	 */
	public int type=NONE;
	boolean bVisible=true;

	/**
	 * A null value means no fill; setFillColor and setMultiFillColors set inkColor to a colour
	 * contrasting with the fill.
	 */
	Color fillColor=null;
	Color inkColor=Color.black;

    int borderStyle = 0;
    Color borderColor = Color.black;

	Section section=null;
	boolean isGroupedOnFormula=false;
	boolean skipBefore=false;
	boolean skipAfter=false;
	String groupingCriteria="";
	/**
	 * Fill colours in order; setFillColor replaces it with a one-element list, and
	 * setMultiFillColors takes its first entry as fillColor.
	 */
	LinkList llFillColors= new LinkList();
	boolean printOnEveryPage=false;

	/**
	 * Pairs a group header with its footer; findOutermostFooter follows it from a footer to its
	 * header and from the outermost header to its footer.
	 */
	Zone associatedZone=null;
	/**
	 * Enclosing group header, null at the outermost level, which ends the climb in
	 * findOutermostFooter.
	 */
	Zone parentGroupHeader=null;

	public static final int NONE=0;
	public static final int REPORT_HEADER=1;
	public static final int REPORT_FOOTER=2;
	public static final int PAGE_HEADER=3;
	public static final int PAGE_FOOTER=4;
	public static final int CROSSTAB=5;
	public static final int DETAIL=6;
	public static final int GROUPHDR=7;
	public static final int GROUPFTR=8;

	public static final int MinVerSpacing=15;
	public static final int HorSpacing=15;
	public static final int PreferredVerSpacing=20;

	public Zone (String n) {
		super();
		zoneName=n;
	}
	public Zone (String n, int h) {
		super();
		zoneName=n;
		height=h;
	}
	public Zone (String n, int h, int t) {
		super();
		zoneName=n;
		height=h;
		type=t;
	}
	public void setType(int t) {
		type=t;
	}
	public void setSection(Section s) {
		section=s;
	}
	public Section getSection() {
		return section;
	}
	public void setName(String n) {
		zoneName=n;
	}
	public String getName() {
		return zoneName;
	}
	public boolean isVisible() {
		return bVisible;
	}
	public void setVisible(boolean b) {
		bVisible=b;
	}

	/**
	 * Types above PAGE_FOOTER (CROSSTAB, DETAIL, GROUPHDR, GROUPFTR) count as lying in a section;
	 * NONE and the report and page bands do not.
	 */
	public boolean inSection () {
		if (type>PAGE_FOOTER)
			return true;
		return false;
	}
	public String toString () {
		return zoneName;
	}

	public void enableSkipBefore () {
		skipBefore=true;
	}
	public boolean groupedOnFormula () {
		return isGroupedOnFormula;
	}
	public void groupOnFormula (boolean b){
		isGroupedOnFormula=b;
	}
	public boolean removeNestedSection (Section sn) {
		return vSections.removeElement(sn);
	}
	/**
	 * Shifts zPushFrom and every zone after it in layout order. Each zone that Section.collectDescendants
	 * collects into v moves by deltaY.
	 */
	public static void pushZonesDown(Zone zPushFrom, int deltaY) {
		for (Zone z=zPushFrom; z!=null; z=getZoneAfter(z)) {
			Vector v=new Vector();
			Section.collectDescendants(z, v);
			for (int i=0; i<v.size(); i++) {
				Zone zn=(Zone)v.elementAt(i);
				zn.setY(zn.getY()+deltaY);
			}
		}
	}
	/**
	 * Collects names, not Zone objects, of z and every zone after it in layout order; the result
	 * is empty when z is null.
	 */
	public static Vector getZonesFrom (Zone z) {
		Vector v=new Vector();
		for (Zone zN=z; zN!=null; zN=getZoneAfter(zN)) {
			v.addElement(zN.getName());
		}
		return v;
	}
	// Returns the zone that follows the given zone or section, walking up through enclosing sections.
	public static Zone getZoneAfter(Object o) {
		if (o==null)
			return null;
		Object oP=null;
		int i;
		if (o instanceof Section) {
			Section sn=(Section)o;
			oP=sn.getParent();
			// For a section nested in a zone, the next sibling section under that zone starts with
			// its first zone. For the zone's last child, oP stays the zone, which is not a
			// Section, so the final recursion resumes from the zone and finds what follows it.
			if (oP!=null && oP instanceof Zone) {
				i = ((Zone)oP).getChildIndex(o);
				if (i<((Zone)oP).getChildCount()-1)
					return ((Zone)oP).getChildAt(i+1).getFirstZone();
			}
		}
		else
			oP=((Zone)o).getSection();
		// Within the enclosing section the next entry is either a zone or a section whose first
		// zone is returned; past the last entry the search climbs to that section, and a null
		// parent ends the walk with null.
		if (oP instanceof Section) {
			i=((Section)oP).getChildIndex(o);
			if (i<((Section)oP).getChildCount()-1) {
				Object oN= ((Section)oP).getChildAt(i+1);
				if (oN instanceof Section)
					return ((Section)oN).getFirstZone();
				else
					return (Zone)oN;
			}
			else
				return getZoneAfter(oP);
		}
		else
			return getZoneAfter(oP);
	}
	/**
	 * Puts zIns into this zone's section, indented by the section level times HorSpacing, either
	 * at this zone's position or directly below this zone and its nested sections, then pushes
	 * later zones down by zIns's total height. Example: at level 2 zIns gets x 30; below a zone at
	 * y 100 with total height 40, zIns gets y 140.
	 */
	public void insertZone(Zone zIns, boolean isAbove) {
		zIns.setSection(getSection());
		zIns.setX(getSection().getLevel()*HorSpacing);
		int deltaH=zIns.getTotalHeight();
		if (isAbove) {
			Section sn = getSection();
			int j=sn.getChildIndex(this);
			zIns.setY(getY());
			if (j>=sn.getChildCount())
				sn.vContents.addElement(zIns);
			else
				sn.vContents.insertElementAt(zIns, j);
			// Pushing starts at this zone, because zIns now occupies its old position.
			pushZonesDown(this, deltaH);
		}
		else {
			Section sn = getSection();
			int j=sn.getChildIndex(this)+1;
			zIns.setY(getY()+getTotalHeight());
			// The follower is looked up before zIns is inserted; afterwards getZoneAfter would
			// return zIns itself, and zIns would be moved as well.
			Zone z = Zone.getZoneAfter(this);
			if (j>=sn.getChildCount())
				sn.vContents.addElement(zIns);
			else
				sn.vContents.insertElementAt(zIns, j);
			if (z!=null)
				pushZonesDown(z,deltaH);
		}
	}
	public boolean hasChildren() {
		return !vSections.isEmpty();
	}
	public int getChildCount() {
		return vSections.size();
	}
	public Section getChildAt(int i) {
		return (Section)vSections.elementAt(i);
	}
	public Section getFirstChild() {
		return (Section) vSections.firstElement();
	}
	public Section getLastChild() {
		return (Section) vSections.lastElement();
	}

	public int getChildIndex (Object s) {
		return vSections.indexOf(s);
	}
	public Enumeration getChildren() {
		return vSections.elements();
	}
	public Zone getParentGroupHeader() {
		return parentGroupHeader;
	}
	public Zone getParentGroupFooter() {
		return parentGroupHeader.associatedZone;
	}
	/**
	 * A footer first switches to its header, then the loop climbs parentGroupHeader to the
	 * outermost header, whose associated footer is returned; a DETAIL zone reached at the top is
	 * returned itself.
	 */
	public Zone findOutermostFooter() {
		Zone zTemp=this;

		if (type==GROUPFTR) {
			zTemp=associatedZone;
		}
		while (zTemp.parentGroupHeader!=null) {
			zTemp=zTemp.parentGroupHeader;
		}
		if (zTemp.type!=DETAIL) {
			zTemp=zTemp.associatedZone;
		}
		return zTemp;
	}
	/**
	 * True when nothing after this position is a section. At levels above 0 it checks whether the
	 * section is its parent zone's last child. In a root section it looks at the entry after this
	 * zone; otherwise it looks at the entry after the section in its parent section. A following
	 * zone and no following entry both give true.
	 */
	public boolean isLastSibling() {
		Zone zP;
		Section sn = getSection();
		if (sn.getLevel() > 0) {
			zP = (Zone) sn.getParent();
			return (sn == zP.getLastChild());
		}
		else if (sn.getParent() == null) {
			int i = sn.getChildIndex(this);
			if (i < sn.getChildCount() - 1) {
				Object o = sn.getChildAt(i + 1);
				if (o instanceof Section)
					return false;
				else
					return true;
			}
			else
				return true;
		}
		else {
			Section snP = (Section) sn.getParent();
			int i = snP.getChildIndex(sn);
			if (i < snP.getChildCount() - 1) {
				Object o = snP.getChildAt(i + 1);
				if (o instanceof Section)
					return false;
				else
					return true;
			}
			else
				return true;
		}
	}
	/**
	 * Nests sn one level deeper than this zone's section. Its top goes right under the last child
	 * section, or under this zone's own band when there is none: a zone at y 50 with height 30 and
	 * no children places sn at y 80. sn is then registered and passed to adjustHeight with its
	 * total height.
	 */
	public void addChildSection(Section sn) {
		sn.setLevel(getSection().getLevel()+1);
		sn.setY(hasChildren()?getLastChild().getY()+getLastChild().getTotalHeight():pos.y+height);
		sn.setParent(this);
		vSections.addElement(sn);
		Section.registerSection(sn);
		adjustHeight(sn.getTotalHeight());
	}
	public String getGroupingCriteria() {
		return groupingCriteria;
	}
	public void setGroupingCriteria (String s) {
		groupingCriteria=s;
	}
	public void setGroupingCriteria(String s, boolean b) {
		isGroupedOnFormula=b;
		groupingCriteria=s;
	}
	public void setY(int y) {
		pos.y=y;
	}
	public int getY() {
		return pos.y;
	}
	public void setX(int x) {
		pos.x=x;
	}
	public int getX() {
		return pos.x;
	}
	public int getHeight() {
		return height;
	}
	/**
	 * Turns an absolute height into a delta so that adjustHeight moves the content below by the
	 * same amount; setting the current height gives delta 0.
	 */
	public void setHeight(int h) {
		int delta=h-height;
		adjustHeight(delta);
	}
	/**
	 * Own height plus getTotalHeight of each nested section, the same measure addChildSection grows the
	 * zone by.
	 */
	public int getTotalHeight () {
		int h=height;
		for (int i=0; i<vSections.size(); i++) {
			Section s=(Section)vSections.elementAt(i);
			h+= s.getTotalHeight();
		}
		return h;
	}

	public void moveY(int delta) {
		pos.y+=delta;
	}
	public void moveX(int delta) {
		pos.x+=delta;
	}
	/**
	 * Changes the zone's own height by delta and shifts what lies below it: from the first zone of
	 * its first child section when it has children, otherwise from the next zone in layout order.
	 * A negative delta pulls them up.
	 */
	public void adjustHeight(int delta) {
		height+=delta;
		if (hasChildren()) {
			pushZonesDown(getFirstChild().getFirstZone(), delta);
		}
		else
			pushZonesDown(getZoneAfter(this), delta);
	}
	/**
	 * Replaces any multiple fill colours with c alone and picks the ink colour that contrasts with
	 * it.
	 */
	public void setFillColor(Color c) {
		fillColor=c;
		inkColor=ESLStaticFuncs.getContrastingColor(c);
		llFillColors=new LinkList();
		llFillColors.addObject(fillColor);
	}
	public Color getFillColor() {
		return fillColor;
	}
	public Color getInkColor() {
		return inkColor;
	}
    public void setBorderStyle (int borderStyle) {
        this.borderStyle = borderStyle;
    }
    public void setBorderColor (Color borderColor) {
        this.borderColor = borderColor;
    }
    public int getBorderStyle() {
        return borderStyle;
    }
    public Color getBorderColor() {
        return borderColor;
    }
	public void setPrintOnEveryPage(boolean repeat) {
		printOnEveryPage=repeat;
	}
	public boolean getPrintOnEveryPage() {
		return printOnEveryPage;
	}
	void addFillColor(Color clr) {
		llFillColors.addObject(clr);
	}
	/**
	 * fillColor and inkColor follow the first list entry; with a null list, a null root or a null
	 * first entry, fillColor becomes null and inkColor keeps its previous value.
	 */
	void setMultiFillColors(LinkList llColors) {
		llFillColors=llColors;
		fillColor=null;
		if (llFillColors != null) {
			Node nFillColor = llFillColors.getRoot();
			if (nFillColor != null)
				if (nFillColor.getObject() != null) {
					fillColor = (Color) nFillColor.getObject();
					inkColor=ESLStaticFuncs.getContrastingColor(fillColor);
				}
		}
	}
	LinkList getMultiFillColors() {
		return llFillColors;
	}

}
