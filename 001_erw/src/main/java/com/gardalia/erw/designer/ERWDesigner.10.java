package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.lib.Bounds;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JPanel;

public class ERWDesigner extends JPanel implements ActionListener,
		ItemListener, PropertyChangeListener {

	FreeForm ff = null;
	ERW erw = null;
	ERWGui erwG = null;

	// Properties
	boolean isNewEmpty = true;
	boolean bSaveDS = true;
	boolean makeImagePathRelative = true;
	int arrangeHorGap = 15;
	int templateMode = 1;
	public Properties defaultProperties = null;

	// Class Variables
	static int unitsPerInch;

	public void saveOutputProperties() {
		Properties outputDefaults = new Properties();
		outputDefaults.put("BROWSER_PATH", ff.getDefaultBrowser());
		outputDefaults.put("PDF_VIEWER_PATH", ff.getPDFViewerPath());
		outputDefaults.put("MAIL_APPLICATION_PATH", ff.getMailApplicationPath());
		outputDefaults.put("MAIL_SMTPSERVER", ff.mailServer);

		// for debugging
		outputDefaults.put("Debugging.General", String.valueOf(getGeneralDebug()));
		outputDefaults.put("Debugging.AppDataSource", String.valueOf(getADSDebug()));
		outputDefaults.put("Debugging.JDBCDataSource", String
				.valueOf(getJDBCDSDebug()));
		outputDefaults.put("Debugging.Engine", String.valueOf(getEngineDebug()));
		outputDefaults.put("Debugging.GUI", String.valueOf(getGUIDebug()));
		FileOutputStream fos = null;
		Globals.debugMessage("ERWDesigner : Saving Output settings ... ");
		try {
			fos = new FileOutputStream(Globals.getPathForOutputSettings());
			outputDefaults.store(fos, "Output SETTINGS");
			fos.close();
		} catch (Exception exc) {
			Globals.debugMessageLN("\nERROR : Unable to write to "
					+ Globals.getPathForOutputSettings());
			return;
		}
		Globals.debugMessageLN("DONE");
	}

	public void saveDesignerDefaults() {
		Properties defPropToBeSaved = new Properties();
		defPropToBeSaved.put("Designer.Query.Autogenerate.WHERE", String
				.valueOf(erwG.bAutoWhere));
		defPropToBeSaved.put("Designer.Query.Autogenerate.ORDERBY", String
				.valueOf(erwG.bAutoOrder));
		defPropToBeSaved.put("Designer.Query.PrependSchema.FROM", String
				.valueOf(erwG.bPrependSchema));
		defPropToBeSaved.put("Designer.Query.LowercaseQuotes.Surround", String
				.valueOf(erwG.bLowercaseQuotes));
		defPropToBeSaved.put("Designer.Template.SaveDataSource", String
				.valueOf(this.bSaveDS));
		defPropToBeSaved.put("Designer.Template.AddLabelsToFields", String
				.valueOf(ff.isLabelAdded));
		defPropToBeSaved.put("Designer.Template.SnapToGrid", String
				.valueOf(ff.isSnapped));
		defPropToBeSaved.put("Designer.Template.ShowGrid", String
				.valueOf(ff.bGridDots));
		defPropToBeSaved.put("Designer.Template.NewEmpty", String
				.valueOf(this.isNewEmpty));
		defPropToBeSaved.put("Designer.LookAndFeel",
				(String) defaultProperties.get("Designer.LookAndFeel"));
		defPropToBeSaved.put(
				"Designer.Template.MultipleSelection.ArrangeHorzSpacing",
				String.valueOf(this.arrangeHorGap));
		defPropToBeSaved.put("Designer.Template.DivisionsPerInch", String
				.valueOf(unitsPerInch));
		defPropToBeSaved.put("Designer.Template.ImageRelativePath", String
				.valueOf(this.makeImagePathRelative));
		defPropToBeSaved.put("Designer.Template.ViewTOC", String.valueOf(erwG.prv
				.hasTOC()));
		defPropToBeSaved.put("Designer.Template.UNITS",
				(String) defaultProperties.get("Designer.Template.UNITS"));
		Color bg = erwG.prv.getBackgroundTOC();
		defPropToBeSaved.put("Designer.Template.BackgroundTOC", String
				.valueOf(new StringBuffer(String.valueOf(bg.getRed())).append(
						",").append(bg.getGreen()).append(",").append(
						bg.getBlue())));

		if (templateMode == 1)
			defPropToBeSaved
					.put("Designer.Template.Designer.Template.Encoding", "ASCII");
		else
			defPropToBeSaved
					.put("Designer.Template.Designer.Template.Encoding", "UTF8");

		// defaults for control attributes
		defPropToBeSaved.put("Designer.Template.Attrs.LABEL", cntrlToString(
				(GuiLabel) defaultProperties.get("Designer.Template.Attrs.LABEL")));
		defPropToBeSaved.put("Designer.Template.Attrs.FIELD", cntrlToString(
				(GuiLabel) defaultProperties.get("Designer.Template.Attrs.FIELD")));
		defPropToBeSaved.put("Designer.Template.Attrs.FORMULA", cntrlToString(
				(GuiLabel) defaultProperties
						.get("Designer.Template.Attrs.FORMULA")));
		defPropToBeSaved
				.put("Designer.Template.Attrs.STOREDPROC", cntrlToString(
						(GuiLabel) defaultProperties
								.get("Designer.Template.Attrs.STOREDPROC")));
		defPropToBeSaved.put("Designer.Template.Attrs.IMAGE", cntrlToString(
				(GuiLabel) defaultProperties.get("Designer.Template.Attrs.IMAGE")));
		defPropToBeSaved.put("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD",
				cntrlToString((GuiLabel) defaultProperties
						.get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")));
		defPropToBeSaved.put("Designer.Template.Attrs.PAGE_COUNT", cntrlToString(
				(GuiLabel) defaultProperties
						.get("Designer.Template.Attrs.PAGE_COUNT")));
		defPropToBeSaved.put("Designer.Template.Attrs.FORMATTED_TEXT",
				cntrlToString((GuiLabel) defaultProperties
						.get("Designer.Template.Attrs.FORMATTED_TEXT")));
		defPropToBeSaved.put("Working_Directory", defaultProperties
				.get("Working_Directory"));
		defPropToBeSaved.put("Output_Directory", defaultProperties
				.get("Output_Directory"));
		// defaults for border and the page attributes
		GuiLabel gl = (GuiLabel) defaultProperties
				.get("Designer.Template.Attrs.LINE");

		Color clr = gl.getBorderColor();
		String s = null;
		if (clr == null)
			s = "NULL";
		else
			s = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		s = s.concat(",".concat(String.valueOf(erw.getTmplMgr()
				.getBorderStyleString(gl.getBorderStyle()))));
		defPropToBeSaved.put("Designer.Template.Attrs.LINE", s);
		// for RECTANGLE
		gl = (GuiLabel) defaultProperties.get("Designer.Template.Attrs.RECTANGLE");
		clr = gl.getBorderColor();

		if (clr == null)
			s = "NULL";
		else
			s = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		s = s.concat(String.valueOf(new StringBuffer(",").append(
				erw.getTmplMgr().getBorderStyleString(gl.getBorderStyle()))
				.append(",")));
		clr = gl.getBackground();
		String st = null;
		if (clr == null)
			st = "NULL";
		else
			st = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		s = s.concat(st);
		Bounds bt = gl.getBounds();
		s = s.concat(String.valueOf(new StringBuffer(", ").append(
				String.valueOf(bt.width)).append(", ").append(
				String.valueOf(bt.height))));
		defPropToBeSaved.put("Designer.Template.Attrs.RECTANGLE", s);

		defPropToBeSaved.put("Designer.Template.Author", defaultProperties
				.get("Designer.Template.Author"));
		defPropToBeSaved.put("Designer.Template.Title", defaultProperties
				.get("Designer.Template.Title"));
		defPropToBeSaved.put("Designer.Template.Comments", defaultProperties
				.get("Designer.Template.Comments"));

		s = erw.getTmplMgr().getBorderStyleString(
				((Integer) defaultProperties
						.get("Designer.Template.Page.BorderStyle")).intValue());
		defPropToBeSaved.put("Designer.Template.Page.BorderStyle", s);
		clr = (Color) defaultProperties
				.get("Designer.Template.Page.BorderColor");

		if (clr == null)
			s = "NULL";
		else
			s = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		defPropToBeSaved.put("Designer.Template.Page.BorderColor", s);
		s = String.valueOf(
				(Double) defaultProperties.get("Designer.Template.Page.Width"))
				.concat("");
		defPropToBeSaved.put("Designer.Template.Page.Width", s);
		s = String
				.valueOf(
						(Double) defaultProperties
								.get("Designer.Template.Page.Height"))
				.concat("");
		defPropToBeSaved.put("Designer.Template.Page.Height", s);
		Bounds b = (Bounds) defaultProperties
				.get("Designer.Template.Page.Margins");
		s = String.valueOf(new StringBuffer(String.valueOf(b.x)).append(",")
				.append(b.y).append(",").append(b.width).append(",").append(
						b.height));
		defPropToBeSaved.put("Designer.Template.Page.Margins", s);
		s = ((Boolean) defaultProperties
				.get("Designer.Template.Page.LandscapeMode")).toString();
		defPropToBeSaved.put("Designer.Template.Page.LandscapeMode", s);
		defPropToBeSaved.put("Designer.Template.BGImageStyle", defaultProperties
				.get("Designer.Template.BGImageStyle"));
		defPropToBeSaved.put("Designer.Template.BGImageURL", defaultProperties
				.get("Designer.Template.BGImageURL"));
		b = (Bounds) defaultProperties.get("Designer.Template.BGImageLocation");
		s = String.valueOf(new StringBuffer(String.valueOf(b.x)).append(",")
				.append(b.y).append(",").append(b.width).append(",").append(
						b.height));
		defPropToBeSaved.put("Designer.Template.BGImageLocation", s);

		FileOutputStream fos = null;
		Globals.debugMessage("ERWDesigner : Saving Designer settings ... ");
		try {
			String t = "Control : Font f, Color fg, Color bg,int alignment, int underline,\n boolean strikethru,boolean wrap, int borderStyle, Color borderColor";
			fos = new FileOutputStream(Globals.getPathForDesignerSettings());
			defPropToBeSaved.store(fos, "DESIGNER SETTINGS");
			fos.close();
		} catch (Exception exc) {
			Globals.debugMessageLN("\nERROR : Unable to write to "
					+ Globals.getPathForDesignerSettings());
			return;
		}
		Globals.debugMessageLN("DONE");
	}

	private GuiLabel getDefaultCntrlValue(String cntrlName, String token) {
		GuiLabel guiLabel = new GuiLabel(cntrlName);
		StringTokenizer stz = new StringTokenizer(token, ",");
		if (cntrlName.equals("Image")) {
			String str = null;
			Color clr = null;
			try {
				int bStyle = Class.forName(
						"com.gardalia.erw.engine.lib.ESLConstants")
						.getField(stz.nextToken().trim()).getInt(this);
				guiLabel.setBorderStyle(bStyle);
				str = stz.nextToken().trim();
				clr = null;
				if (!str.equalsIgnoreCase("NULL")) {
					try {
						clr = (Color) Class.forName("java.awt.Color").getField(
								str).get(this);
					} catch (Exception exc) {
						clr = new Color(Integer.decode(str).intValue(),
								Integer.decode(stz.nextToken().trim())
										.intValue(), Integer.decode(
										stz.nextToken().trim()).intValue());
					}
				}
				guiLabel.setBorderColor(clr);
				// for getting the size of the control from the property file.
				double d = Double.valueOf(stz.nextToken().trim());
				guiLabel.setWidth((int) (d * getPPI()));
				d = Double.valueOf(stz.nextToken().trim());
				guiLabel.setHeight((int) (d * getPPI()));
			} catch (Exception ex) {
				guiLabel.setDefaultSize();
			}
		} else {
			try {
				String s1 = stz.nextToken().trim();
				String s2 = stz.nextToken().trim();
				int fStyle = 0;
				if (s2.indexOf('|') == -1)
					fStyle = Class.forName("java.awt.Font").getField(s2).getInt(
							this);
				else {
					String t1 = new String(s2.getBytes(), 0, s2.indexOf('|'));
					t1 = t1.trim();
					String t2 = s2.substring(s2.indexOf('|') + 1);
					t2 = t2.trim();
					fStyle = Class.forName("java.awt.Font").getField(t1).getInt(
							this);
					fStyle += Class.forName("java.awt.Font").getField(t2).getInt(
							this);
				}

				Font f = Globals.createFont(this, s1, fStyle, Integer
						.parseInt(stz.nextToken().trim()));
				guiLabel.setFont(f);
				String str = stz.nextToken().trim();
				Color clr = null;
				if (!str.equalsIgnoreCase("NULL")) {
					try {
						clr = (Color) Class.forName("java.awt.Color").getField(
								str).get(this);
					} catch (Exception exc) {
						clr = new Color(Integer.decode(str).intValue(),
								Integer.decode(stz.nextToken().trim())
										.intValue(), Integer.decode(
										stz.nextToken().trim()).intValue());
					}
				}
				guiLabel.setForeground(clr);
				str = stz.nextToken().trim();
				clr = null;
				if (!str.equalsIgnoreCase("NULL")) {
					try {
						clr = (Color) Class.forName("java.awt.Color").getField(
								str).get(this);
					} catch (Exception exc) {
						clr = new Color(Integer.decode(str).intValue(),
								Integer.decode(stz.nextToken().trim())
										.intValue(), Integer.decode(
										stz.nextToken().trim()).intValue());
					}
				}
				guiLabel.setBackground(clr);
				String sAlign = stz.nextToken().trim();
				int align = 0;
				if (sAlign.indexOf('|') == -1)
					align = Class.forName(
							"com.gardalia.erw.designer.FreeForm")
							.getField(sAlign).getInt(this);
				else {
					String t1 = new String(sAlign.getBytes(), 0, sAlign
							.indexOf('|'));
					t1 = t1.trim();
					align = Class.forName(
							"com.gardalia.erw.designer.FreeForm")
							.getField(t1).getInt(this);
					String t2 = sAlign.substring(sAlign.indexOf('|') + 1);
					t2 = t2.trim();
					align += Class.forName(
							"com.gardalia.erw.designer.FreeForm")
							.getField(t2).getInt(this);
				}
				guiLabel.setAlignment(align);
				int temp = Class.forName(
						"com.gardalia.erw.designer.FreeForm").getField(
						stz.nextToken().trim()).getInt(this);
				guiLabel.setUnderline(temp);
				guiLabel.setStrikethru((new Boolean(stz.nextToken().trim()))
						.booleanValue());
				guiLabel.setWrap((new Boolean(stz.nextToken().trim()))
						.booleanValue());

				// for border
				int bStyle = Class.forName(
						"com.gardalia.erw.engine.lib.ESLConstants")
						.getField(stz.nextToken().trim()).getInt(this);
				guiLabel.setBorderStyle(bStyle);
				str = stz.nextToken().trim();
				clr = null;
				if (!str.equalsIgnoreCase("NULL")) {
					try {
						clr = (Color) Class.forName("java.awt.Color").getField(
								str).get(this);
					} catch (Exception exc) {
						clr = new Color(Integer.decode(str).intValue(),
								Integer.decode(stz.nextToken().trim())
										.intValue(), Integer.decode(
										stz.nextToken().trim()).intValue());
					}
				}
				guiLabel.setBorderColor(clr);
				// for getting the size of the control from the property file.
				try {
					double d = Double.valueOf(stz.nextToken().trim());
					guiLabel.setWidth((int) (d * getPPI()));
					d = Double.valueOf(stz.nextToken().trim());
					guiLabel.setHeight((int) (d * getPPI()));
				} catch (Exception ex) {
					guiLabel.setDefaultSize();
				}
			} catch (Exception exc) {
				exc.printStackTrace();
				return guiLabel;
			}
		}
		return guiLabel;
	}

	private String cntrlToString(GuiLabel gl) {
		String s = new String("");
		String temp = new String("");
		Color clr = null;
		if (!gl.getName().equals("Image")) {
			// for seting font
			Font f = gl.getFont();
			s = s.concat(String.valueOf(f.getName()).concat(","));
			int i = f.getStyle();
			if (i == Font.ITALIC + Font.BOLD)
				temp = "ITALIC|BOLD";
			else if (i == Font.PLAIN)
				temp = "PLAIN";
			else if (i == Font.BOLD)
				temp = "BOLD";
			else if (i == Font.ITALIC)
				temp = "ITALIC";
			s = s.concat(String.valueOf(temp).concat(","));
			s = s.concat(String.valueOf(new StringBuffer("").append(f.getSize())
					.append(",")));
			clr = gl.getForeground();
			if (clr == null)
				temp = "NULL";
			else
				temp = String.valueOf(new StringBuffer(String.valueOf(clr
						.getRed())).append(",").append(clr.getGreen()).append(
						",").append(clr.getBlue()));
			s = s.concat(String.valueOf(temp).concat(","));
			// for background
			clr = gl.getBackground();
			if (clr == null)
				temp = "NULL";
			else
				temp = String.valueOf(new StringBuffer(String.valueOf(clr
						.getRed())).append(",").append(clr.getGreen()).append(
						",").append(clr.getBlue()));
			s = s.concat(String.valueOf(temp).concat(","));
			s = s.concat(String.valueOf(erw.getTmplMgr().getAlignmentString(
					gl.getAlignment())).concat(","));
			s = s.concat(String.valueOf(erw.getTmplMgr().getUnderlineString(
					gl.getUnderline())).concat(","));
			s = s
					.concat(String.valueOf(new StringBuffer("").append(
							gl.getStrikethru()).append(",")));
			s = s.concat(String.valueOf(new StringBuffer("").append(
					gl.getWrap()).append(",")));
		}
		s = s.concat(String.valueOf(erw.getTmplMgr().getBorderStyleString(
				gl.getBorderStyle())).concat(","));
		clr = gl.getBorderColor();
		if (clr == null)
			temp = "NULL";
		else
			temp = String.valueOf(new StringBuffer(String.valueOf(clr.getRed()))
					.append(",").append(clr.getGreen()).append(",").append(
							clr.getBlue()));
		s = s.concat(temp);
		Bounds b = gl.getBounds();
		s = s.concat(String.valueOf(new StringBuffer(", ").append(
				String.valueOf(b.width)).append(", ").append(
				String.valueOf(b.height))));
		return s;
	}

	public void saveDefaultExportProperties() {
		FileOutputStream fos = null;
		Globals.debugMessage("Saving Default Export settings ... ");
		try {
			fos = new FileOutputStream(Globals.getPathForExportSettings());
			Properties pExportStrings = objectsToStrings(Globals
					.getDefaultExportProperties());
			pExportStrings = convertUnderscoresToDots(pExportStrings);			
			pExportStrings.store(fos, "EXPORT SETTINGS");
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			Globals.debugMessageLN("\nWARNING : Unable to write to "
					+ Globals.getPathForExportSettings());
			return;
		}
		Globals.debugMessageLN("DONE");
	}
	
	private Properties convertUnderscoresToDots(Properties pOriginal) {
		// it is also convting UPPERCASE HTML or XML to Html or Xml
		Properties pConverted = new Properties();
		
		Enumeration e = pOriginal.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) e.nextElement();
			Object oValue = pOriginal.get(sKey);
			sKey = sKey.replace('_', '.');
			StringTokenizer stk = new StringTokenizer(sKey, ".");
			sKey = "";
			while (stk.hasMoreElements()) {
				String sToken = (String) stk.nextElement();
				sKey = String.valueOf(sKey).concat(String.valueOf(sToken.charAt(0)));
				sKey = String.valueOf(sKey).concat(String.valueOf(sToken.substring(1).toLowerCase()));
				if (stk.hasMoreElements()){					
					sKey = String.valueOf(sKey).concat(".");
				}
			}			
			pConverted.put(sKey, oValue);
		}		
		return pConverted;
	}
	
	private Properties objectsToStrings(Properties propObjects){
		if (propObjects == null)
			return null;
		Properties propTemp = new Properties();
		Enumeration e = propObjects.keys();
		while (e.hasMoreElements()){			
			String sKey = (String)e.nextElement();
			Object oValue = propObjects.get(sKey);
			if (oValue instanceof String)
				propTemp.put(sKey, oValue);
			else if (oValue instanceof Integer){
				propTemp.put(sKey, String.valueOf(((Integer)oValue).intValue()));
			}else if (oValue instanceof Double)
				propTemp.put(sKey, String.valueOf(((Double)oValue).doubleValue()));
			else if (oValue instanceof Boolean)
				propTemp.put(sKey, String.valueOf(((Boolean)oValue).booleanValue()));			
			else if (oValue instanceof Vector) {
				String str = "";
				for (int iEC=0; iEC<((Vector)oValue).size(); iEC++) {
					str = String.valueOf(str).concat(String.valueOf(((Vector)oValue).elementAt(iEC).toString()));				
				}
				propTemp.put(sKey, str);
			}
		}
		return propTemp;
	}
	
}
