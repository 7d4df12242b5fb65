package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.crosstabdescriptor.CTControl;
import com.gardalia.erw.designer.crosstabdescriptor.CTGroup;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.crosstabdescriptor.CTZone;
import com.gardalia.erw.designer.crosstabdescriptor.ZCords;
import com.gardalia.erw.engine.CrossTab;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JPanel;

public class ERWDesigner extends JPanel implements ActionListener, ItemListener, PropertyChangeListener
{
	FreeForm ff = null;
	HierarchyPanel hp = null;
	StatusBar sb = new StatusBar();
	boolean bFormReport = false;
	String sDate = "";
	
	ERW erw = null;
	ERWGui erwG = null;
	
	Vector vParms = new Vector();
	
	boolean bSaveDS = true;		// Whether the datasource info is embedded in the template

	/**
	 * Template properties
	 */

	boolean bLandscape = false;
	int pageBorderStyle = 0;
	Color pageBorderColor = Color.black;
	Bounds pageMargins = new Bounds(0.5, 0.5, 0.5, 0.5);
	double pageWidth = 8.5;
	double pageHeight = 11.0;
	String bgImageURL = "";
	Bounds bgImageLocation = new Bounds(0.0, 0.0, 0.0, 0.0);
	String bgImageStyle = "";
	public Properties defaultProperties = null;
	public Properties outputProperties = null;

	String sEval = "";

	static double ppi;

	boolean bPageZonesOnFirst = true;

	double maxX = 0.0D;

	private Zone exportCrosstab(TmplMgr tm, String sectionId, Section sn)
	{
		CrossTab ct = tm.getCrossTabReaderWriter(sectionId);
		CTInfo ci = (CTInfo) sn.extendedObject;

		ct.ES776(ci.ES777());
		int row = 0, col = 0;

		CTGroup g = ci.ES357();
		do		// Columns first
		{
			boolean bInnermost = g.getChild() == null;

			//Add the group fields
			String idG = null;
			CTZone zH = g.ES272();
			CTZone zF = g.getFooter();

			if (col > 0)
				idG = ct.ES3(col, bInnermost ? false : zH.isVisible(), zF.isVisible());
			else
				idG = ct.ES242(0, col);
			String idH = ct.ES220(idG);
			String idF = ct.ES219(idG);

			ct.setBounds(idG, g.ES244(ci, ppi));
			if (col > 0)
			{
				ct.setGroupingCriteria(idG, g.getGroupingCriteria(), g.getAggregate() != null ? (g.getAggregate() + "(@)") : null);
				writeCTControlAttrs(ci, idG, ct, g.ES370(), true);
				ct.setFormat(idG, g.ES370().getFormat());
			}

			ci.setZoneId(zH, idH);
			ct.setBounds(idH, zH.ES244(ci, ppi));
			ct.setTitle(idH, zH.ES370().getValue());
			ct.setVisible(idH, zH.isVisible());
			writeCTControlAttrs(ci, idH, ct, zH.ES370(), true);

			ci.setZoneId(zF, idF);
			ct.setBounds(idF, zF.ES244(ci, ppi));
			ct.setTitle(idF, zF.ES370().getValue());
			ct.setVisible(idF, zF.isVisible());
			writeCTControlAttrs(ci, idF, ct, zF.ES370(), true);

			if (g.getChild() == null)
			{
				CTControl c = g.ES370();
				ct.setFont(idF, c.getFont().getName(), c.getFont().getStyle(), c.getFont().getSize());
				ct.setFillColor(idF, c.getBackground());
			}
			g = g.getChild();
			col++;
		}
		while (g != null);

		g = ci.ES358();
		do		// Rows
		{
			boolean bInnermost = g.getChild() == null;

			//Add the group fields
			String idG = null;
			CTZone zH = g.ES272();
			CTZone zF = g.getFooter();

			if (row > 0)
				idG = ct.ES18(row, bInnermost ? false : zH.isVisible(), zF.isVisible());
			else
				idG = ct.ES242(row, 0);
			String idH = ct.ES337(idG);
			String idF = ct.ES336(idG);

			ct.setBounds(idG, g.ES244(ci, ppi));
			if (row > 0)
			{
				ct.setGroupingCriteria(idG, g.getGroupingCriteria(), g.getAggregate() != null ? (g.getAggregate() + "(@)") : null);
				writeCTControlAttrs(ci, idG, ct, g.ES370(), true);
				ct.setFormat(idG, g.ES370().getFormat());
			}

			ci.setZoneId(zH, idH);
			ct.setBounds(idH, zH.ES244(ci, ppi));
			ct.setVisible(idH, zH.isVisible());
			ct.setTitle(idH, zH.ES370().getValue());
			writeCTControlAttrs(ci, idH, ct, zH.ES370(), true);

			ci.setZoneId(zF, idF);
			ct.setBounds(idF, zF.ES244(ci, ppi));
			ct.setVisible(idF, zF.isVisible());
			ct.setTitle(idF, zF.ES370().getValue());
			writeCTControlAttrs(ci, idF, ct, zF.ES370(), true);

			g = g.getChild();
			row++;
		}
		while (g != null);

		//Add the controls (by control type)
		Enumeration e = ci.ES232(1);
		while (e.hasMoreElements())
		{
			CTControl c = (CTControl) e.nextElement();
			ZCords zc = c.getCords();
			String idRow = ci.getZoneId(zc.getRowZone());
			String idCol = ci.getZoneId(zc.getColZone());
			String idC = ct.addLabel(idRow, idCol, c.getValue() == null ? "" : c.getValue());
			writeCTControlAttrs(ci, idC, ct, c, false);
		}

		e = ci.ES232(2);
		while (e.hasMoreElements())
		{
			CTControl c = (CTControl) e.nextElement();
			ZCords zc = c.getCords();
			String idRow = ci.getZoneId(zc.getRowZone());
			String idCol = ci.getZoneId(zc.getColZone());
			String idC = c.getAggregate() != null ? ct.ES25(idRow, idCol, c.getColName(), c.getAggregate() + "(@)") : ct.ES7(idRow, idCol, c.getColName());
			writeCTControlAttrs(ci, idC, ct, c, false);
		}

		e = ci.ES232(4);
		while (e.hasMoreElements())
		{
			CTControl c = (CTControl) e.nextElement();
			ZCords zc = c.getCords();
			String idRow = ci.getZoneId(zc.getRowZone());
			String idCol = ci.getZoneId(zc.getColZone());
			String idC = ct.addFormula(idRow, idCol, c.getFormula(), c.getAggregate() + "(@)");
			writeCTControlAttrs(ci, idC, ct, c, false);
		}

		e = ci.ES232(7);
		while (e.hasMoreElements())
		{
			CTControl c = (CTControl) e.nextElement();
			ZCords zc = c.getCords();
			String idRow = ci.getZoneId(zc.getRowZone());
			String idCol = ci.getZoneId(zc.getColZone());
			String idC = ct.ES25(idRow, idCol, ci.ES231(c.getLinkedControl()), c.getAggregate() != null ? (c.getAggregate() + "(@)") : "");
			writeCTControlAttrs(ci, idC, ct, c, false);
		}
		ct.setRepeatRow(ci.isRepeatRows());
		ct.setRepeatCol(ci.isRepeatCols());
		return (Zone) sn.ES254();
	}

	private void writeCTControlAttrs(CTInfo ci, String idC, CrossTab ct, CTControl c, boolean isTitle)
	{
		if (!isTitle)
		{
			ct.setBounds(idC, Globals.pixelsToInches(c.getX(), ppi), Globals.pixelsToInches(c.getY(), ppi), Globals.pixelsToInches(c.getWidth(), ppi), Globals.pixelsToInches(c.getHeight(), ppi));
			ci.setControlId(c, idC);
		}
		ct.setFont(idC, c.getFont().getName(), c.getFont().getStyle(), c.getFont().getSize());
		ct.setForeColor(idC, c.getForeground());
		ct.setFillColor(idC, c.getBackground());
		ct.setUnderline(idC, c.getUnderline());
		ct.setStrikeout(idC, c.getStrikethru());
		ct.setWordWrap(idC, c.getWrap());
		ct.setAlignment(idC, c.getAlignment());
		ct.setBorderStyle(idC, c.getBorderStyle());
		if (c.getType() != 1)
					ct.setFormat(idC, c.getFormat());
		ct.setBorderStyle(idC, c.getBorderStyle());
	}

	private Zone recursivelyExportSection(Section sn, Object oParent, TmplMgr tm)
	{
		Object sectionId = null;

		if (sn.type == 3)
		{
			sectionId = tm.createCrossTab(oParent, false);
		}else if (sn.type == 4)
		{
			sectionId = tm.createSOSection(oParent, false, (String)sn.getSOProperty ("SO_NAME"), (Hashtable)sn.getSOProperty ("SO_PARAMINFO"));
		}else
		{
			sectionId = tm.createSection(oParent, false);
		}
		
		if (!sectionId.toString().equalsIgnoreCase(sn.getName()))
			tm.changeID(sectionId, sn.getName());
		sectionId = sn.getName();

		tm.setFilterExpr(sectionId, sn.getWhere());
		tm.setSortOrder(sectionId, sn.getOrder());

		tm.setReaders(sectionId, sn.getReaders());

		tm.setDistinct(sectionId, sn.isDistinct());

		tm.setResultsetRange(sectionId, sn.getStartRange(), sn.getEndRange());

		tm.setPrintSectionIfResultsetEmpty(sectionId, sn.getPrintSectionIfResultsetEmpty());
		tm.setEmptyResultsetMessage(sectionId, sn.getEmptyResultsetMessage());

		tm.setColumnar(sectionId, sn.getColumnar());
		tm.setColumnSpacing(sectionId, sn.getColumnSpacing());
		if (sn.hasSectionQuery())
					tm.setPredefinedQuery(sectionId, sn.getSectionQuery());

		//Continue with export of detail (type 3 is a crosstab section)
		Zone zDetail = (sn.type != 3) ? Section.findDetailZone(sn) : (Zone) sn.ES254();

		//The detail might not
		//be available in a crosstab
		if (sn.type == 3 && zDetail.type != 5)
		{
			int nC = sn.getChildCount();
			for (int i = 0; i < nC; i++)
			{
				Object oC = sn.getChildAt(i);
				if (oC instanceof Zone)
				{
					Zone z = (Zone) oC;
					if (z.type == 5)
					{
						zDetail = z;
						break;
					}
				}
			}
		}

		Object detailId = tm.createDetail(sectionId);
		exportZoneSettings(zDetail, detailId, tm);

		if (sn.getColumnar())
					tm.setMaxX(sectionId, maxX);

		//Exit if crosstab
		if (sn.type == 3)
			return exportCrosstab(tm, (String)sectionId, sn);

		//==========================================
		//Export all groups (headers and footers)
		//==========================================

		//Gather headers of parents
		Zone z = zDetail.parentGroupHeader;
		Vector v = new Vector();
		while (z != null)
		{
			v.addElement(z);
			z = z.parentGroupHeader;
		}
		//Serialize headers in the order they were gathered
		for (int i = 0; i < v.size(); i++)
		{
			z = (Zone)v.elementAt(i);
			Vector idHdrFtr = tm.setGroupHdrFtr(sectionId, 1, z.getGroupingCriteria(), z.isGroupedOnFormula);
			Object id = idHdrFtr.elementAt(0);
			tm.setSkipPageBeforePrint(id, z.skipBefore);
			exportZoneSettings(z, id, tm);

			id = idHdrFtr.elementAt(1);
			tm.setSkipPageAfterPrint(id, z.associatedZone.skipAfter);
			exportZoneSettings(z.associatedZone, id, tm);
		}

		if (zDetail.hasChildren())
		{
			int n = zDetail.getChildCount();
			for (int i = n - 1; i >= 0; i--)
			{
				Section snC = zDetail.getChildAt(i);
				recursivelyExportSection(snC, zDetail.getName(), tm);
			}
		}
		return zDetail;
	}

	private void exportZoneSettings(Zone z, Object id, TmplMgr tm)
	{
		double d = z.getHeight() / ppi;
		tm.setMultiFillColors(id, z.getMultiFillColors());
		tm.setZoneHeight(id, d);
		tm.setZoneHiddenHeight(id, Globals.pixelsToInches(z.preferredHeight, ppi));
		tm.setVisible(id, z.isVisible());
		tm.setBorderStyle(id, z.getBorderStyle());
		tm.setBorderColor(id, z.getBorderColor());
		ES177(z, id, z.getSection().getName(), tm);
		tm.setPrintOnEveryPage(id, z.getPrintOnEveryPage());

		if (!id.toString().equalsIgnoreCase(z.getName()))
			tm.changeID(id, z.getName());

		double maxAgridWidth = getMaxAgridWidth(z.getName());
		if (maxX < maxAgridWidth)
				maxX = maxAgridWidth;
	}

	public void ES444()
	{
		//Update the section queries
		sb.setFieldValue(3, "Updating Sections' Queries ...");
		for (int i = 0; i < Section.vAllSections.size(); i++)
		{
			Section sn = (Section) Section.vAllSections.elementAt(i);
			updateWhere(sn);
			updateOrder(sn);
		}

		sb.setFieldValue(3, DesignerResources.ERW_UPDATING_TEMPLATE);

		Section sMain = hp.ES293();
		erw.newTemplate();
		erw.getEvaluater().ES165(false);
		TmplMgr tm = erw.getTmplMgr();
		tm.setPromptParms(erwG.oe.promptParams());
		updateParameters();

		//Template properties
		tm.setReportTitle((String) outputProperties.get("ALL_REPORTTITLE"));
		tm.setReportAuthor((String) outputProperties.get("ALL_AUTHOR"));
		tm.setFormReport(bFormReport);
		tm.setReportComments((String) outputProperties.get("ALL_REPORTCOMMENTS"));
		tm.setPageZonesOnFirst(bPageZonesOnFirst);
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy  -  hh:mm:ss");
		tm.setReportDate((sdf.format(new Date(System.currentTimeMillis()))));
		sDate = tm.getReportDate();
		tm.setTemplateResolution(ppi);
		tm.setBorderStyle(null, pageBorderStyle);
		tm.setBorderColor(null, pageBorderColor);
		tm.setPageMargins(pageMargins);
		tm.setPageHeight(pageHeight);
		tm.setPageWidth(pageWidth);
		tm.setBGImageStyle(bgImageStyle);
		tm.setBGImageURL(bgImageURL);
		tm.setBGImageLocation(bgImageLocation);
		tm.setPageOrientation(bLandscape ? 2 : 1);
		tm.setUnits((String) defaultProperties.get("Designer.Template.UNITS"));

		Vector vZones = hp.ES395();

		Zone z = null;

		//Export the main section, and all sections under it. Get the detail back
		z = recursivelyExportSection(sMain, null, tm);

		//Export the sections after the main
		Object o = z.findOutermostFooter();
		int i = (o != null ? sMain.getChildIndex(o) + 1 : -1);
		o = (i == -1 ? null : sMain.getChildAt(i++));

		while (o instanceof Section && o != null)
		{
			recursivelyExportSection((Section)o, null, tm);
			o = sMain.getChildAt(i++);
		}

		//Export the zones
		z = (Zone) vZones.firstElement();
		Object id = tm.createReportHeader();
		tm.setSkipPageAfterPrint(id, z.skipAfter);
		exportZoneSettings(z, id, tm);

		z = Zone.getZoneAfter(z);
		id = tm.createPageHeader();
		tm.setSkipPageAfterPrint(id, z.skipAfter);
		exportZoneSettings(z, id, tm);

		z = hp.findFirstZone(4);
		id = tm.createPageFooter();
		exportZoneSettings(z, id, tm);

		z = Zone.getZoneAfter(z);
		id = tm.createReportFooter();
		exportZoneSettings(z, id, tm);

		//For Async grids
		for (i = 0; i < ff.vExtendedObjs.size(); i++)
		{
			o = ff.vExtendedObjs.elementAt(i);
			if (o instanceof AsyncGrid)
						tm.addAsyncGrid((AsyncGrid) o);
		}

		tm.setParmDescriptors(vParms);

		//Datasource embedding
		try
		{
			if (ff.activeIDS != null && ff.activeIDS.isConnected() && bSaveDS)
			{
				if (ff.activeIDS instanceof JDBCHandler)
				{
					JDBCHandler jh = (JDBCHandler) ff.activeIDS;
					Vector vDSInfo = new Vector();

					//Type
					vDSInfo.addElement("TYPE = '" + jh.getName () + "'");
					//Driver
					vDSInfo.addElement("DRIVER = " + jh.getDriverName());
					//URL
					vDSInfo.addElement("URL = " + jh.getUrl());

					//E_LOGON
					Vector vEntries = new Vector();
					vEntries.addElement(jh.getUsername());
					vEntries.addElement(jh.getPassword());
					vDSInfo.addElement("E_LOGON = <" + ESLStaticFuncs.encryptEntries(vEntries, (int) (Math.random() * 100)) + ">");

					//Selected tables
					Vector vTables = jh.getSelectedTables();
					vDSInfo.addElement("@TABLES_START = " + vTables.size() + ", " + jh.getSelectiveTableFilter());
					String sLine = null;
					for (int j = 0; j < vTables.size(); j++)
					{
						if ((j % 8) == 0)
						{
							if (j > 0)
												vDSInfo.addElement(sLine);
							sLine = new String("\t");
						}
						sLine += (vTables.elementAt(j) + ", ");
					}
					if (sLine != null && !sLine.trim().equals(""))
								vDSInfo.addElement(sLine);

					vDSInfo.addElement("@TABLES_END");

					tm.embedDatasource(vDSInfo);
				}
				else if (ff.activeIDS.getName().equals("EJB DataSource"))
				{
					//We have established an EJB DS. Save its properties
					Vector vDSInfo = new Vector();

					Method m = ff.activeIDS.getClass().getMethod("getRemoteAppName", (Class[])null);
					String sAppJNDI = (String) m.invoke(ff.activeIDS, (Object[])null);

					//Type
					vDSInfo.addElement("TYPE = '" + ff.activeIDS.getName() + "'");
					vDSInfo.addElement("EJBAppJNDIName = '" + sAppJNDI + "'");
					tm.embedDatasource(vDSInfo);
				}
				
				if (ff.activeIDS != null && ff.activeIDS.getName ().equals("XML DataSource") && ff.activeIDS.isConnected () && bSaveDS)
				{
					//We have to save the embedding info as received from XML DS
					Method m = ff.activeIDS.getClass().getMethod("getEmbeddedInfo", (Class[])null);
					Vector vDSInfo = (Vector)(m.invoke(ff.activeIDS, (Object[])null));
					tm.embedDatasource(vDSInfo);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		//Update the output properties before serializing
		exportOutputProperties(tm);

		tm.setPrintReportFooterOnNewPage(hp.getPrintReportFooterOnNewPage());

		sb.setFieldValue(3, sEval);
		erw.getTmplMgr().reconstruct();

	}

	private void exportOutputProperties(TmplMgr tm)
	{
		if (erwG.opd != null)
			tm.setExportProperties(outputProperties);
	}
}
