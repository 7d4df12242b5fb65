/*
 * Runs the Auto Format wizard and applies the chosen format from an AFStyleTable to the designer's
 * template. The constructor builds a WizardBase with an information tab, a style sheet and a misc
 * sheet, registers itself as listener and shows the dialog. On finish, wzFinished reads the format
 * index from the style sheet and the scope from the misc sheet. It then either restyles every
 * zone, refits heights and rebuilds table grids, or restyles one selected zone. Both paths gate
 * fonts and colors on the misc sheet's options, mark the designer dirty and refresh the hierarchy
 * panel.
 */
package com.gardalia.erw.designer.wizardhome.wzautoformat;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AsyncLine;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.HierarchyPanel;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.designer.wizardhome.wznewreport.InfoCanvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.util.Vector;

public class AFWizardDlg implements WizardListener
{
	private WizardBase wb = null;
	/**
	 * Kept as fields because wzFinished reads the selected format and the options from these
	 * sheets.
	 */
	WZ_afstyle_sheet2 wz2 = null;
	WZ_afmisc_sheet3 wz3 = null;
	/**
	 * One shared table: the style sheet gets it for its preview, and this class uses it to apply
	 * the format, so both read the same format indexes.
	 */
	AFStyleTable styles = null;
	ERWDesigner erwD = null;

	private static final int BLANK 				= 1;
	private static final int SINGLETABLE 		= 2;
	private static final int MULTIPLETABLE 		= 3;
	private static final int IMPORTQUERY 		= 4;
	private static final int CROSSTAB 			= 5;
	private static final int JDBCCONNECTION 	= 6;
	private static final int APPDATASRC 		= 7;
	private static final int JDBCDATASRC 		= 8;

	public AFWizardDlg(Frame f, ERWDesigner erwD)
	{
		this.erwD = erwD;
		styles = new AFStyleTable();

		String sPackage = "com.gardalia.erw.designer.imgfiles";
		wb = new WizardBase(f, "Auto Format");
		wb.setFont(Globals.getDefaultFont());
		// Help starts disabled, matching what wzTabChangedNotification sets for the InfoCanvas
		// tab.
		wb.setHelpEnabled(false);

		InfoCanvas ic = new InfoCanvas(
			"<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Auto Format" +
			"<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>" +
			"This wizard will guide you through the process of completely face-lifting the appearance of " +
			"your entire template based on a specified set of styles and rules. " +
			"In the following sheets, you will be asked to specify different styles, options and " +
			"rules which would restructure your entire template. " +
			"If you have any problems while working with any sheet, simply click on the " +
			"context-sensitive HELP button at the bottom of the respective sheet." +
			"</COLOR></FONT>", 430, 340, null);

		wb.addTab(ic, "Information", ImageBank.getImage(sPackage,"help.gif"));
		wb.addTab(wz2 = new WZ_afstyle_sheet2(erwD, styles),  "Style", ImageBank.getImage(sPackage,"status.gif"));
		wb.addTab(wz3 = new WZ_afmisc_sheet3(erwD),  "Misc", ImageBank.getImage(sPackage,"pages.gif"));

		wb.addWizardListener(this);
    	wb.showDialog();
	}
	public void wzTabChangedNotification(WizardBase wb, Component cOldTab, Component cNewTab)
	{
		// Help is off only on the InfoCanvas tab and on for every other tab.
		wb.setHelpEnabled(cNewTab instanceof InfoCanvas?false:true);
	}
	public void wzCancelled(WizardBase wb, Component cLast)
	{
	}
 	public void wzFinished(WizardBase wb, Component cLast)
	{
		int iFormatIndex = wz2.getSelectedFormat();
		// No selection gives -1, which maps to the first format, as Sheet2Panel also does when
		// painting the preview.
		if(iFormatIndex == -1)
            iFormatIndex = 0;

		if(wz3.isFullReport()) // redo the entire report
			applyFormatToReport(iFormatIndex);
        else // use the zone
            applyFormatToZone(iFormatIndex, erwD.getSelectedZone());
	}
	public boolean isCancelled() { return wb.isCancelled(); }

	/**
	 * Styles and arranges every zone, then fits heights in two passes, then rebuilds grids per
	 * section when asked; the page border is set last.
	 */
	void applyFormatToReport(int iFormatIndex)
	{
		// the fonts
		Font fTitle = styles.getFontObject(0, iFormatIndex);
		Color cTitleBG = styles.getBGColor(0, iFormatIndex);
		Color cTitleFG = styles.getFGColor(0, iFormatIndex);
		// Title, label and field all get the same border style and color, since the table stores
		// one border per format.
		int iTitleBorderStyle = styles.getBorderStyle(iFormatIndex);
		Color cTitleBorderClr = styles.getBorderColor(iFormatIndex);

		Font fLabel = styles.getFontObject(1, iFormatIndex);
		Color cLabelBG = styles.getBGColor(1, iFormatIndex);
		Color cLabelFG = styles.getFGColor(1, iFormatIndex);
		int iLabelBorderStyle = styles.getBorderStyle(iFormatIndex);
		Color cLabelBorderClr = styles.getBorderColor(iFormatIndex);

		Font fField = styles.getFontObject(2, iFormatIndex);
		Color cFieldBG = styles.getBGColor(2, iFormatIndex);
		Color cFieldFG = styles.getFGColor(2, iFormatIndex);
		int iFieldBorderStyle = styles.getBorderStyle(iFormatIndex);
		Color cFieldBorderClr = styles.getBorderColor(iFormatIndex);

		Color cLineClr = styles.getLineColor(iFormatIndex);
		int iLineStyle = styles.getLineStyle(iFormatIndex);

		// These two flags gate only fonts and colors; alignment, border style and default size are
		// applied to labels whatever the options say.
		boolean bFont = wz3.usesFonts();
		boolean bColor = wz3.usesColors();
		wz3.usesBorders();

		Color cRptFill = styles.getRptZoneFillColor(iFormatIndex);

		HierarchyPanel hp = erwD.getHierarchyPanel();
		Vector vZones = hp.getLinearZones();

		FreeForm ff = erwD.getFreeForm();
		// All grids are dropped first, so repeated runs do not stack them. They are rebuilt only
		// when wz3.usesTables() is true.
		ff.removeAllAsyncGrids();
		LinkList llHeights = new LinkList();
		boolean bArrange = wz3.isArranged();
		for(int i=0; i<vZones.size(); i++)
		{
			Zone z = (Zone)vZones.elementAt(i);
			// Other zones have their fill cleared to null, so a rerun with another format leaves
			// no old fill; this runs before the crosstab check, so crosstab zones are cleared too.
			if(z.type == Zone.REPORT_HEADER ||
				z.type == Zone.REPORT_FOOTER) // report header/footer
				z.setFillColor(cRptFill);
            else
                z.setFillColor(null);

			if(z.type == Zone.CROSSTAB) // skip crosstab zones
				continue;

				// the child labels - set format and fonts
				String sZone = z.getName();
				Vector vControls = ff.getAutoformatLabels(sZone);

				for(int j=0; j<vControls.size(); j++)
				{
					GuiLabel gl = (GuiLabel)vControls.elementAt(j);
					switch(gl.getType())
					{
						case GuiLabel.LABEL:
							// A label in a report header or footer is styled as a title, and any
							// other label as a column label.
							if(z.type == Zone.REPORT_HEADER ||
								z.type == Zone.REPORT_FOOTER)
							{
								if(bFont) gl.setFont(fTitle);
								if(bColor)
								{
									gl.setForeground(cTitleFG);
									gl.setBackground(cTitleBG);
									gl.setBorderColor(cTitleBorderClr);
								}
								gl.setAlignment(33);
								gl.setBorderStyle(iTitleBorderStyle);
							}
							else
							{
								if(bFont) gl.setFont(fLabel);
								if(bColor)
								{
									gl.setForeground(cLabelFG);
									gl.setBackground(cLabelBG);
									gl.setBorderColor(cLabelBorderClr);
								}
								gl.setAlignment(96);
								gl.setBorderStyle(iLabelBorderStyle);
							}
							// Runs after setFont, so any size it derives reflects the new font.
							gl.setDefaultSize();
							break;
						case GuiLabel.FIELD:
						case GuiLabel.FORMULA:
						case GuiLabel.SUMMARY:
						case GuiLabel.PAGE_COUNT:
							if(bFont) gl.setFont(fField);
							if(bColor)
							{
								gl.setForeground(cFieldFG);
								gl.setBackground(cFieldBG);
								gl.setBorderColor(cFieldBorderClr);
							}
							gl.setDefaultSize();
							gl.setBorderStyle(iFieldBorderStyle);
							break;
						// Line controls take the format's line style through their border style,
						// and take its color only when colors are enabled.
						case GuiLabel.LINE:
							gl.setBorderStyle(iLineStyle);
							if(bColor) gl.setBorderColor(cLineClr);
							break;
					}
				}

				// reposition
				if(z.isVisible() && bArrange)
				{
					// Only visible zones are rearranged, and only when the misc sheet asks for it.
					ff.arrangeHorizontally(false, ff.getZoneLabels(z));
				}

		}

		// now the heights
		for(int i=0; i<vZones.size(); i++)
		{
			// First pass reads every target height before any zone is resized, e.g. getMinimumHeight gives
			// 40, so the target is 45.
			Zone z = (Zone)vZones.elementAt(i);
			// Both height loops must skip exactly the same zones, because the second walks
			// llHeights in step with the zone list; a mismatch would pair heights with the wrong
			// zones.
			if(z.type == Zone.CROSSTAB) // skip crosstab zones
				continue;
			if(!z.isVisible()) continue;
			Integer iHeight = new Integer(hp.getMinimumHeight(z) + 5);
			llHeights.addObject(iHeight);
		}

		// The resizing is bracketed by setEditing(true) and setEditing(false); keep the calls paired.
		ff.setEditing(true);
		Node node = llHeights.getRoot();
		for(int i=0; i<vZones.size(); i++)
		{
				Zone z = (Zone)vZones.elementAt(i);
				if(z.type == Zone.CROSSTAB) // skip crosstab zones
					continue;
				if(!z.isVisible()) continue;
				int iPixels = z.getHeight();
				int h = ((Integer)node.getObject()).intValue();
				// adjustHeight takes the change, not the height: a target of 45 with a current height of
				// 60 gives -15.
				z.adjustHeight(h - iPixels);
				node = node.getNext();
		}
		ff.setEditing(false);

		// grids
		if(wz3.usesTables())
		{
			// Grids are rebuilt only for non-crosstab sections whose detail zone and parent group
			// header are both visible.
			Vector vSections = Section.getAllSections();
			for(int i=0; i<vSections.size(); i++)
			{
				Section sn = (Section)vSections.elementAt(i);
				if(sn.type == Section.CROSSTAB) // skip crosstab sections
					continue;

				Zone zD = Section.findDetailZone(sn);
				if(!zD.isVisible()) continue;
				Zone zH = zD.getParentGroupHeader();
				if(zH == null || !zH.isVisible()) continue;
				Zone zF = zD.getParentGroupFooter();

				// sort the detail controls
				Vector vControls = ff.getLabelsInZone(zD);
				// Insertion sort by x; a control goes before the first one with a larger x, so
				// ties keep their order, e.g. x values 50, 20, 50 give 20, 50, 50.
				Vector vSorted = new Vector();
				for(int j=0; j<vControls.size(); j++)
				{
					GuiLabel gl = (GuiLabel)vControls.elementAt(j);
					int x1 = gl.getX();
					int k=0;
					for(k=0; k<vSorted.size(); k++)
					{
						GuiLabel glSortX = (GuiLabel)vSorted.elementAt(k);
						int x2 = glSortX.getX();
						if(x1 < x2)
							break;
					} // for k
					if(k >= vSorted.size()) // insert at end
						vSorted.addElement(gl);
					else
						vSorted.insertElementAt(gl, k);
				}

				// sorted, so do the LHS and RHS
				if(vSorted.isEmpty()) continue; // rare
				GuiLabel glFirst = (GuiLabel)vSorted.firstElement();
				GuiLabel glLast = (GuiLabel)vSorted.lastElement();

				int hGap = erwD.getHorizontalGap();
				// The left edge sits half a gap before the first control but never below 0: x 4
				// with gap 10 gives -1, clamped to 0. The right edge is 3 pixels past the last
				// control.
				int xLHS = (glFirst.getX() - (hGap/2) > 0) ? (glFirst.getX() - (hGap/2)) : 0;
				int xRHS = glLast.getX() + glLast.getWidth() + 3;
				// The grid spans from 3 pixels below the group header top to 3 pixels above the
				// footer bottom; header y 100, footer y 300 and footer height 20 give a height of
				// 214.
				AsyncGrid ag = new AsyncGrid(ff, xLHS, zH.getY() + 3,
										xRHS - xLHS,
										(zF.getY() + zF.getHeight()) - zH.getY() - 6);
				AsyncLine al1 = null;
				AsyncLine al2 = null;
				try
				{
					// create the horizontal lines first - start and finish
					al1 = ag.addSegment
						(null, ag.getLeftLine(), ag.getRightLine(),
								zD.getY() - 3);
					al2 = ag.addSegment
						(null, ag.getLeftLine(), ag.getRightLine(),
								zD.getY() + zD.getHeight() + 3);
					// create the verticals now
					for(int j=0; j<vSorted.size()-1; j++)
					{
						// One vertical follows each control except the last, half a gap past its
						// right edge: x 20, width 60 and gap 10 give 85.
						GuiLabel gl = (GuiLabel)vSorted.elementAt(j);
						ag.addSegment
							(null, al1, al2,
							 gl.getX() + gl.getWidth() + (hGap/2));
					}
				}
				catch(Exception ex){ ex.printStackTrace(); }
				// The grid is registered even if adding a segment threw; the exception is only
				// printed.
				ff.manuallyAddAsyncGrid(ag);

				// fix coordinates for grid (move to border)
				int y = ag.getTopLine().getY();
				// The same delta from calcYFix is added to all four lines, so their spacing is kept.
				int fixDelta = ag.calcYFix(y);
				AsyncLine al[] = new AsyncLine[4];
				al[0] = ag.getTopLine();
				al[1] = al1;
				al[2] = al2;
				al[3] = ag.getBottomLine();
				for(int j=0; j<al.length; j++)
					ag.setYCord(al[j], al[j].getY() + fixDelta);
			} // all sections
		} // show grids

		// The page border is always black; only its style comes from the format.
		erwD.setPageBorder(styles.getPageBorderStyle(iFormatIndex), Color.black);
		erwD.isDirty = true;
		hp.refreshPanel();
	}

	/**
	 * Applies the same label styling as applyFormatToReport to one zone and fits its height, but
	 * builds no grids, although it still removes every existing grid from the form.
	 */
	void applyFormatToZone(int iFormatIndex, Zone z)
	{
		// the fonts
		Font fTitle = styles.getFontObject(0, iFormatIndex);
		Color cTitleBG = styles.getBGColor(0, iFormatIndex);
		Color cTitleFG = styles.getFGColor(0, iFormatIndex);
		int iTitleBorderStyle = styles.getBorderStyle(iFormatIndex);
		Color cTitleBorderClr = styles.getBorderColor(iFormatIndex);

		Font fLabel = styles.getFontObject(1, iFormatIndex);
		Color cLabelBG = styles.getBGColor(1, iFormatIndex);
		Color cLabelFG = styles.getFGColor(1, iFormatIndex);
		int iLabelBorderStyle = styles.getBorderStyle(iFormatIndex);
		Color cLabelBorderClr = styles.getBorderColor(iFormatIndex);

		Font fField = styles.getFontObject(2, iFormatIndex);
		Color cFieldBG = styles.getBGColor(2, iFormatIndex);
		Color cFieldFG = styles.getFGColor(2, iFormatIndex);
		int iFieldBorderStyle = styles.getBorderStyle(iFormatIndex);
		Color cFieldBorderClr = styles.getBorderColor(iFormatIndex);

		Color cLineClr = styles.getLineColor(iFormatIndex);
		int iLineStyle = styles.getLineStyle(iFormatIndex);

		boolean bFont = wz3.usesFonts();
		boolean bColor = wz3.usesColors();
		wz3.usesBorders();

		boolean bArrange = wz3.isArranged();

		HierarchyPanel hp = erwD.getHierarchyPanel();
		hp.getLinearZones();

		FreeForm ff = erwD.getFreeForm();
		ff.removeAllAsyncGrids();

			if(z.type == Zone.REPORT_HEADER ||
				z.type == Zone.REPORT_FOOTER) // report header/footer
				z.setFillColor(styles.getRptZoneFillColor(iFormatIndex));
            else
                z.setFillColor(null);
			if(z.type == Zone.CROSSTAB) // skip crosstab zones
				return;

				// the child labels - set format and fonts
				String sZone = z.getName();
				Vector vControls = ff.getAutoformatLabels(sZone);

				for(int j=0; j<vControls.size(); j++)
				{
					GuiLabel gl = (GuiLabel)vControls.elementAt(j);
					switch(gl.getType())
					{
						case GuiLabel.LABEL:
							if(z.type == Zone.REPORT_HEADER ||
								z.type == Zone.REPORT_FOOTER)
							{
								if(bFont) gl.setFont(fTitle);
								if(bColor)
								{
									gl.setForeground(cTitleFG);
									gl.setBackground(cTitleBG);
									gl.setBorderColor(cTitleBorderClr);
								}
								gl.setAlignment(33);
								gl.setBorderStyle(iTitleBorderStyle);
							}
							else
							{
								if(bFont) gl.setFont(fLabel);
								if(bColor)
								{
									gl.setForeground(cLabelFG);
									gl.setBackground(cLabelBG);
									gl.setBorderColor(cLabelBorderClr);
								}
								gl.setAlignment(96);
								gl.setBorderStyle(iLabelBorderStyle);
							}
							gl.setDefaultSize();
							break;
						case GuiLabel.FIELD:
						case GuiLabel.FORMULA:
						case GuiLabel.SUMMARY:
						case GuiLabel.PAGE_COUNT:
							if(bFont) gl.setFont(fField);
							if(bColor)
							{
								gl.setForeground(cFieldFG);
								gl.setBackground(cFieldBG);
								gl.setBorderColor(cFieldBorderClr);
							}
							gl.setDefaultSize();
							gl.setBorderStyle(iFieldBorderStyle);
							break;
						case GuiLabel.LINE:
							gl.setBorderStyle(iLineStyle);
							if(bColor) gl.setBorderColor(cLineClr);
							break;
					}
				}

				// reposition
				if(!z.isVisible()) return;
				if(bArrange)
				{
					ff.arrangeHorizontally(false,ff.getZoneLabels(z));
				}

				// now the heights
				ff.setEditing(true);
				// Only one zone is resized, so its target is read and applied directly, without
				// the two-pass list the report path needs.
				int iPixels = z.getHeight();
				// Same target as the report path: the minimum height plus 5.
				int h = hp.getMinimumHeight(z) + 5;
				z.adjustHeight(h - iPixels);
				ff.setEditing(false);

		erwD.isDirty = true;
		hp.refreshPanel();
	}
}
