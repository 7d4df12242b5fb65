/*
 * Models one node of a report layout tree: a section holds Zone and nested Section children in
 * vertical order, plus its own query, filter, sort, range and column settings. appendChild places
 * each new child at the bottom edge of the previous child, or at the section's own y when it has
 * none, then pushes the zones after it down through Zone.pushZonesDown. Nested sections also go
 * into the shared static registry vAllSections, which findSectionByName searches. The static
 * helpers walk the tree through getChildren, Zone.getChildren and Zone.getZoneAfter to flatten it
 * or list the zones that follow a given zone.
 */
package com.gardalia.erw.designer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * clone() is a shallow Object.clone copy, so the copy shares vContents, htSO and the parent object
 * with the original; it returns null if super.clone throws.
 */
public class Section implements Cloneable {
	/**
	 * Null means no query of its own; hasSectionQuery tests exactly this null check.
	 */
	private String sQuery = null;
	public void setSectionQuery(String sQuery) {
		this.sQuery = sQuery;
	}
	public String getSectionQuery() {
		return sQuery;
	}
	public boolean hasSectionQuery() {
		return sQuery != null;
	}
	/**
	 * Filter, sort order, ID and readers start as empty strings rather than null, so their getters
	 * return "" until a setter supplies another value.
	 */
	private String sFilter = "", sSortOrder = "", sSectionID = "", sReaders = "";
	public static final int SUBREPORT = 1;
	public static final int SUBSECTION = 2;
	public static final int CROSSTAB = 3;
	public static final int STOREDPROC = 4;
	/**
	 * Stored exactly as passed to setResultsetRange, with no check that start is at most end.
	 */
	private int start_range = 0, end_range = 0;
	private boolean columnar = false;
	private double columnSpacing = 0.2;
	// registry of all sections
	static Vector vAllSections = new Vector();

	/**
	 * Returns the live registry vector, so changes a caller makes to it change the registry too.
	 */
	public static Vector getAllSections() {
		return vAllSections;
	}

	public static void resetAllSections() {
		// Swaps in a new vector rather than clearing the old one, so a vector fetched earlier from
		// getAllSections keeps its old entries.
		vAllSections = new Vector();
	}

	/**
	 * Each entry is a Zone or a Section; getTotalHeight, appendChild and collectDescendants cast
	 * any non-Zone entry to Section.
	 */
	Vector vContents = new Vector();
	Object extendedObject = null;
	private boolean distinct = false;

	Object oParent = null;
	/**
	 * appendChild indents a new zone by level * 15, so level 2 puts the zone at x = 30.
	 */
	public int type = SUBREPORT, level = 0, y = 0;
	/**
	 * Created on the first setSOProperty call; until then getSOProperty returns null for every
	 * key.
	 */
	private Hashtable htSO = null;
	private boolean bPrintSectionIfResultsetEmpty = false;
	private String sEmptyResultsetMessage = null;

	public Section(String ID) {
		sSectionID = ID;
	}

	public Section(String ID, int type) {
		sSectionID = ID;
		this.type = type;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (Exception ex) {
		}
		return null;
	}

	void setPrintSectionIfResultsetEmpty(boolean bPrintSectionIfResultsetEmpty) {
		this.bPrintSectionIfResultsetEmpty = bPrintSectionIfResultsetEmpty;
	}

	boolean getPrintSectionIfResultsetEmpty() {
		return this.bPrintSectionIfResultsetEmpty;
	}

	void setEmptyResultsetMessage(String sEmptyResultsetMessage) {
		this.sEmptyResultsetMessage = sEmptyResultsetMessage;
	}

	String getEmptyResultsetMessage() {
		return this.sEmptyResultsetMessage;
	}

	public void setType(int i) {
		type = i;
	}

	public void setName(String s) {
		sSectionID = s;
	}

	public String getName() {
		return sSectionID;
	}

	public String toString() {
		return sSectionID;
	}

	public void setWhere(String s) {
		sFilter = s;
	}

	public String getWhere() {
		return sFilter;
	}

	public void setOrder(String s) {
		sSortOrder = s;
	}

	public String getOrder() {
		return sSortOrder;
	}

	public void setDistinct(boolean d) {
		distinct = d;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setResultsetRange(int start_range, int end_range) {
		this.start_range = start_range;
		this.end_range = end_range;
	}

	public int getStartRange() {
		return start_range;
	}

	public int getEndRange() {
		return end_range;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getY() {
		return y;
	}

	/**
	 * Sums the heights of the direct children, and nested sections add their own children
	 * recursively. Two zones of height 20 and 30 give 50; an empty section gives 0.
	 */
	public int getTotalHeight() {
		int h = 0;
		for (int i = 0; i < getChildCount(); i++) {
			Object o = getChildAt(i);
			if (o instanceof Zone) {
				h += ((Zone) o).getTotalHeight();
			} else {
				h += ((Section) o).getTotalHeight();
			}
		}
		return h;
	}

	public void setParent(Object oParent) {
		this.oParent = oParent;
	}

	public Object getParent() {
		return oParent;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	// tree data structure functions
	public int getChildCount() {
		return vContents.size();
	}

	/**
	 * An index at or past the end gives null, but a negative index makes Vector.elementAt throw.
	 */
	public Object getChildAt(int i) {
		return (i >= vContents.size()) ? null : vContents.elementAt(i);
	}

	public Object getFirstChild() {
		return (!hasChildren()) ? null : vContents.firstElement();
	}

	public Object getLastChild() {
		return (!hasChildren()) ? null : vContents.lastElement();
	}

	public boolean hasChildren() {
		return !vContents.isEmpty();
	}

	public boolean removeChild(Object o) {
		return vContents.removeElement(o);
	}

	public int getChildIndex(Object o) {
		return vContents.indexOf(o);
	}

	Enumeration getChildren() {
		return vContents.elements();
	}

	/**
	 * Follows first children down through nested sections until it reaches a non-Section. It
	 * returns null if it meets an empty section on the way.
	 */
	public Zone getFirstZone() {
		Object o = this;
		while (o instanceof Section) {
			o = ((Section) o).getFirstChild();
		}
		return (Zone) o;
	}

	/**
	 * Flattens every child after z in z's own section, with its nested zones and sections, through
	 * collectDescendants.
	 */
	public static Enumeration getSectionZonesBelow(Zone z) {
		Section sn = z.getSection();
		Vector v = new Vector();
		for (int i = sn.getChildIndex(z) + 1; i < sn.getChildCount(); i++)
			collectDescendants(sn.getChildAt(i), v);
		return v.elements();
	}

	/**
	 * Walks Zone.getZoneAfter from z and leaves z itself out; the loop stops at the first null.
	 */
	public static Enumeration getFollowingZones(Zone z) {
		z.getSection();
		Vector v = new Vector();
		while (z != null) {
			z = Zone.getZoneAfter(z);
			if (z == null)
				break;
			v.addElement(z);
		}
		return v.elements();
	}

	/**
	 * Like getFollowingZones but puts z first; a null z gives an empty enumeration.
	 */
	public static Enumeration getZonesFromInclusive(Zone z) {
		if (z == null)
			return new Vector().elements();
		z.getSection();
		Vector v = new Vector();
		while (z != null) {
			v.addElement(z);
			z = Zone.getZoneAfter(z);
		}
		return v.elements();
	}

	/**
	 * The new child's y is the bottom edge of the current last child. For example, a last zone at
	 * y 40 with total height 25 puts the new child at y 65.
	 */
	public void appendChild(Object o) {
		Object oL = getLastChild();
		int y = 0;
		if (oL != null) {
			if (oL instanceof Zone) {
				Zone z = (Zone) oL;

				y = z.getY() + z.getTotalHeight();
			} else {
				Section sn = (Section) oL;
				y = sn.getY() + sn.getTotalHeight();
			}
		} else {
			y = getY();
		}

		if (o instanceof Zone) {
			Zone z = (Zone) o;
			z.setY(y);
			// The new zone takes this section's indent and becomes owned by this section before it
			// joins vContents.
			z.setX(getLevel() * 15);
			z.setSection(this);
			vContents.addElement(o);
		} else {
			Section sn = (Section) o;
			// A root section places the new section directly after the outermost footer of its
			// detail zone, not at the end of its children.
			if (getParent() == null) {
				Zone detailZone = findDetailZone(this);
				Zone outermostFooter = detailZone.findOutermostFooter();
				// insert the section right after the outermost footer
				int i = getChildIndex(outermostFooter);
				// If the footer is the last child, addElement appends; otherwise the section goes
				// in at the next index.
				if (i >= vContents.size() - 1) {
					vContents.addElement(o);
				} else {
					vContents.insertElementAt(o, i + 1);
				}
				sn.setY(outermostFooter.getY() + outermostFooter.getTotalHeight());
				sn.setParent(this);
				// movedown the rest
				Zone z = Zone.getZoneAfter(o);
				// o is a Section in this branch, so the height pushed down is the new section's
				// total height.
				int height = (o instanceof Zone) ? ((Zone) o).getTotalHeight() : sn.getTotalHeight();
				Zone.pushZonesDown(z, height);
				registerSection(sn);
			} else if (getLevel() == 0) // just after this section within the
										// same immediate parent
			{
				// A level-0 section with a parent adds the new section as its sibling, right after
				// itself in the parent's vContents.
				Section snP = (Section) getParent();
				int i = snP.getChildIndex(this);
				if (i >= snP.vContents.size() - 1) {
					snP.vContents.addElement(o);
				} else {
					snP.vContents.insertElementAt(o, i + 1);
				}

				sn.setY(y);
				sn.setParent(snP);
				registerSection(sn);
				// movedown the rest
				Zone z = Zone.getZoneAfter(o);
				int height = (o instanceof Zone) ? ((Zone) o).getTotalHeight() : sn.getTotalHeight();
				Zone.pushZonesDown(z, height);
			} else {
				// At deeper levels the new section joins no vContents: it shares this section's
				// parent and level, and it is listed in that parent's vSections only when the
				// parent is a Zone.
				sn.setY(y);
				sn.setParent(getParent());
				if (getParent() instanceof Zone) {
					((Zone) getParent()).vSections.addElement(sn);
				}
				sn.setLevel(getLevel());
				registerSection(sn);
				// movedown the rest
				Zone z = Zone.getZoneAfter(o);
				int height = (o instanceof Zone) ? ((Zone) o).getTotalHeight() : sn.getTotalHeight();
				Zone.pushZonesDown(z, height);
			}
		}

		// Pushes every zone after a new zone child down by its height so nothing overlaps;
		// the section branches above already do this for sections.
		if (o instanceof Zone) {
			Zone z = Zone.getZoneAfter(o);
			int height = (o instanceof Zone) ? ((Zone) o).getTotalHeight() : ((Section) o).getTotalHeight();
			Zone.pushZonesDown(z, height);
		}
	}

	/**
	 * Gives the same result as calling appendChild with this section on zone.getSection().
	 */
	public void attachTo(Zone zone, boolean isAbove) {
		// appends this section to the section holding the given zone
		zone.getSection().appendChild(this);
	}

	public void setReaders(String s) {
		sReaders = s;
	}

	public String getReaders() {
		return sReaders;
	}

	// Sub Objects;
	public void setSOProperty(String soProp, Object o) {
		// Hashtable accepts no null key or value, so a null soProp or o throws
		// NullPointerException.
		if (htSO == null)
			htSO = new Hashtable();
		htSO.put(soProp, o);
	}

	public Object getSOProperty(String soProp) {
		if (htSO == null)
			return null;
		return htSO.get(soProp);
	}

	// static helper methods
	public static Zone findDetailZone(Section sn) {
		// Looks only at the direct children and returns the first DETAIL zone in child order, or
		// null if there is none.
		for (int i = 0; i < sn.getChildCount(); i++) {
			Object o = sn.getChildAt(i);
			// type 6 is the detail zone
			if (o instanceof Zone && ((Zone) o).type == Zone.DETAIL) {
				return (Zone) o;
			}
		}
		return null;
	}

	/**
	 * Matches names without regard to case and returns the earliest registered match, so with
	 * duplicate names the first one registered wins. A null name throws.
	 */
	public static Section findSectionByName(String name) {
		Section s;
		for (int i = 0; i < vAllSections.size(); i++) {
			s = (Section) vAllSections.elementAt(i);
			if (name.equalsIgnoreCase(s.getName()))
				return s;
		}
		return null;
	}

	/**
	 * Adds zones to vFill depth-first, in the order they appear. A Section passed in is not added
	 * itself; only its zones and the zones of the sections nested in them are added.
	 */
	public static void collectDescendants(Object o, Vector vFill) {
		if (o == null)
			return;
		Enumeration childElements = null;
		if (o instanceof Section) {
			childElements = ((Section) o).getChildren();
		} else {
			vFill.addElement(o);
			childElements = ((Zone) o).getChildren();
		}
		while (childElements.hasMoreElements()) {
			Object child = childElements.nextElement();
			if (child instanceof Zone) {
				vFill.addElement(child);
				Zone z = (Zone) child;
				if (z.hasChildren()) {
					Enumeration z_be = z.getChildren();
					while (z_be.hasMoreElements()) {
						// Each child of a zone is cast to Section, so a zone may hold only
						// sections.
						Section sectionInZone = (Section) z_be.nextElement();
						collectDescendants(sectionInZone, vFill); // recursive
					}
				}
			} else {
				collectDescendants((Section) child, vFill); // recursive
			}
		}
	}

	public static void registerSection(Section s) {
		// Vector allows duplicates, so registering the same section twice lists it twice.
		vAllSections.addElement(s);
	}

	public static boolean unregisterSection(Section s) {
		// Removes only the first occurrence and returns false when the section was not registered.
		return vAllSections.removeElement(s);
	}

	public void setColumnar(boolean columnar) {
		this.columnar = columnar;
	}

	boolean getColumnar() {
		return columnar;
	}

	void setColumnSpacing(double spacing) {
		columnSpacing = spacing;
	}

	double getColumnSpacing() {
		return columnSpacing;
	}
}
