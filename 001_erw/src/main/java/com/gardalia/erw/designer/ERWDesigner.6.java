package com.gardalia.erw.designer;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.uiswing.ERWToolBar;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.crosstabdescriptor.CTValidation;
import com.gardalia.erw.engine.Script;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.templateio.TmplReader;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Designer panel that turns the labels and scripts it holds into controls of a template manager
 * and fills default output properties. It listens for action, item and property-change events.
 */
public class ERWDesigner extends JPanel implements ActionListener,ItemListener,
    PropertyChangeListener {
  FreeForm ff=null;
  HierarchyPanel hp=null;
  ERWToolBar tSBar=null;
  ERWGui erwG=null;
  Hashtable htScripts=new Hashtable();
  int pageBorderStyle=0;
  Color pageBorderColor=Color.black;
  public Properties defaultProperties=null;
  public Properties outputProperties=null; //output properties taken from the template manager
  static double ppi;
  double maxX=0;

  /**
   * Replaces outputProperties with tm's export properties, then adds a default for each missing
   * key. Keys that are already present are never overwritten. Requires erwG to be non-null.
   */
  private void importOutputProperties(TmplMgr tm){
    outputProperties = tm.getExportProperties();
      // every output property that is not set yet gets its default value

      if (!outputProperties.containsKey("ALL_REPORTTITLE"))
        outputProperties.put("ALL_REPORTTITLE", new StringBuffer("Enterprise Reports(TM) ").append(Globals.getVersion()).append(" for Java(TM)").toString());

      if (!outputProperties.containsKey("ALL_AUTHOR"))
        outputProperties.put("ALL_AUTHOR", "Enterprise Reports"+Globals.getVersion());
      if (!outputProperties.containsKey("HTML_ZIPPED_OUTPUT"))
        outputProperties.put("HTML_ZIPPED_OUTPUT", new Boolean(false));
      if (!outputProperties.containsKey("HTML_SHOW_TOC"))
        outputProperties.put("HTML_SHOW_TOC", new Boolean(false));
      if (!outputProperties.containsKey("HTML_PRESERVE_COLOR"))
        outputProperties.put("HTML_PRESERVE_COLOR", new Boolean(true));
      if (!outputProperties.containsKey("HTML_PRESERVE_FONT"))
        outputProperties.put("HTML_PRESERVE_FONT", new Boolean(true));
      if (!outputProperties.containsKey("HTML_PRESERVE_PAGE_BREAK"))
        outputProperties.put("HTML_PRESERVE_PAGE_BREAK", new Boolean(true));
      if (!outputProperties.containsKey("HTML_CACHE"))
        outputProperties.put("HTML_CACHE", new Boolean(true));
      if (!outputProperties.containsKey("HTML_CHARSET"))
        outputProperties.put("HTML_CHARSET", "iso-8859-1");
      if (!outputProperties.containsKey("PDF_SUBJECT"))
        outputProperties.put("PDF_SUBJECT", "");
      if (!outputProperties.containsKey("PDF_MAGNIFICATION"))
        outputProperties.put("PDF_MAGNIFICATION", new Integer(0));
      if (!outputProperties.containsKey("PDF_MAGNIFICATION_PERCENT"))
        outputProperties.put("PDF_MAGNIFICATION_PERCENT", new Integer(0));
      if (!outputProperties.containsKey("PDF_ZIPPED_OUTPUT"))
        outputProperties.put("PDF_ZIPPED_OUTPUT", new Boolean(false));
      if (!outputProperties.containsKey("PDF_SHOW_TOC"))
        outputProperties.put("PDF_SHOW_TOC", new Boolean(false));
      if (!outputProperties.containsKey("PDF_SHOW_URL"))
        outputProperties.put("PDF_SHOW_URL", new Boolean(false));
      if (!outputProperties.containsKey("DHTML_ZIPPED_OUTPUT"))
        outputProperties.put("DHTML_ZIPPED_OUTPUT", new Boolean(false));
      if (!outputProperties.containsKey("DHTML_SHOW_TOC"))
        outputProperties.put("DHTML_SHOW_TOC", new Boolean(false));
      if (!outputProperties.containsKey("DHTML_PRESERVE_COLOR"))
        outputProperties.put("DHTML_PRESERVE_COLOR", new Boolean(true));
      if (!outputProperties.containsKey("DHTML_PRESERVE_FONT"))
        outputProperties.put("DHTML_PRESERVE_FONT", new Boolean(true));
      if (!outputProperties.containsKey("DHTML_PRESERVE_PAGE_BREAK"))
        outputProperties.put("DHTML_PRESERVE_PAGE_BREAK", new Boolean(true));
      if (!outputProperties.containsKey("DHTML_CACHE"))
        outputProperties.put("DHTML_CACHE", new Boolean(true));
      if (!outputProperties.containsKey("DHTML_CHARSET"))
        outputProperties.put("DHTML_CHARSET", "iso-8859-1");
      if (!outputProperties.containsKey("DHTML_TARGET_BROWSER"))
        outputProperties.put("DHTML_TARGET_BROWSER", "Netscape");
      if (!outputProperties.containsKey("CSV_SEPARATOR"))
        outputProperties.put("CSV_SEPARATOR", ",");
      if (!outputProperties.containsKey("CSV_TEXTQUALIFIER"))
        outputProperties.put("CSV_TEXTQUALIFIER", "\"");
      if (!outputProperties.containsKey("EMAIL_SMTPSERVER"))
        outputProperties.put("EMAIL_SMTPSERVER", "Test_Server");
      if (!outputProperties.containsKey("EMAIL_SENDER"))
        outputProperties.put("EMAIL_SENDER", "Test_Sender");
      if (!outputProperties.containsKey("EMAIL_RECIPIENTS"))
      {
        String sRecipientsTemp="Test_Recipient OneTest_Recipient Two";
        outputProperties.put("EMAIL_RECIPIENTS", sRecipientsTemp);
      }
      if (!outputProperties.containsKey("EMAIL_REPORTTYPES"))
        outputProperties.put("EMAIL_REPORTTYPES", new Integer(0));
      if (!outputProperties.containsKey("EMAIL_SUBJECT"))
        outputProperties.put("EMAIL_SUBJECT", "Test_Subject");
      if (!outputProperties.containsKey("EMAIL_NOTES"))
        outputProperties.put("EMAIL_NOTES", "Test_Notes");
      if (!outputProperties.containsKey("EMAIL_ATTACHMENTS"))
      {
        String sAttachmentTemp="Test_Attachment OneTest_Attachment Two";
        outputProperties.put("EMAIL_ATTACHMENTS", sAttachmentTemp);
      }
    // The filled properties are written back to opd and tm only when opd exists.
    if (erwG.opd!=null)
    {
      erwG.opd.setExportProperties(outputProperties);
      tm.setExportProperties(outputProperties);
    }
  }

  /**
   * Adds XML defaults to the current outputProperties, so importOutputProperties must have run
   * first. Nothing is written back to tm here.
   */
  private void importXMLOutputProperties(TmplMgr tm){
    if (!outputProperties.containsKey("XML_OUTPUT_STYLE"))
      outputProperties.put("XML_OUTPUT_STYLE", "PageBased");
    if (!outputProperties.containsKey("XML_CHARACTER_SET"))
      outputProperties.put("XML_CHARACTER_SET", "iso-8859-2");
    if (!outputProperties.containsKey("XML_ZIPPED"))
      outputProperties.put("XML_ZIPPED", new Boolean(false));
    if (!outputProperties.containsKey("XML_TABLE_OF_CONTENTS"))
      outputProperties.put("XML_TABLE_OF_CONTENTS", new Boolean(false));
  }

  /**
  *create all the inner controls in a Zone
  *@param z the parent zone
  *@param zoneId the parent zoneId
  *@param sectionId the parent sectionId
  *@param tm the template manager, where to create again the controls
  **/
  public void addZoneControls(Zone z, Object zoneId, Object sectionId, TmplMgr tm) {
    if(htScripts != null) {
		// The whole script table is replayed into tm on every call, before any control of the zone
		// is created.
		Enumeration e = htScripts.keys();
		String st = null;
		while(e.hasMoreElements())
		{
			st = (String)e.nextElement();
			st = (String)htScripts.get(st);
			//fix for special chars
			int iArg = st.indexOf("ARGUMENT={");
			int iArgEnd = st.lastIndexOf("}");
			// iArg + 10 is the first character after "ARGUMENT={", which is 10 characters long.
			// For "X ARGUMENT={a,b}", iArg is 2, so sArg is "a,b". Each script value must contain
			// "ARGUMENT={" followed by a "}", or these substring calls go out of range. Text after
			// the last "}" is dropped when the value is rebuilt.
			String sArg = st.substring(iArg + 10,iArgEnd);
			st = st.substring(0,iArg + 10) + Script.fixForSpecialChars(sArg,false) + "}";
			Script.createScript(TmplReader.ES320(st),tm,false);
		}
    }
    //get all the child labels of a zone
    Vector v=ff.ES271(z);
    for (int i=0; i<v.size(); i++) {
      GuiLabel l=(GuiLabel)v.elementAt(i);
      //gen a new component
      Object id=tm.createControl(zoneId);
      // track the right-most label edge for columnar sections
      if (tm.getColumnar(sectionId))
      {
        // maxX only ever grows and is not reset here. For x=100 and width=50 the right edge is
        // 150.
        if (maxX<(l.getBounds().x+l.getBounds().width))
          maxX=l.getBounds().x+l.getBounds().width;
      }
      // The label type decides which template properties are copied. Types not listed still get
      // the base properties below.
      switch (l.type) {
        case 1:
          //text
          tm.setLabel(id, l.getValue());
          break;
        case 2:
          //field
          tm.setField(id, l.getSectionId(), l.getColName());
          tm.setFormat(id, l.getFormat());
          tm.setSuppressIfDuplicate(id, l.getSuppressDup());
          break;
        case 3:
          //line
          tm.setLineStyle(id, l.getBorderStyle());
          tm.setBorderColor(id, l.getBorderColor());
          // A line uses its border colour as its fill and font colour as well.
          tm.setFillColor(id, l.getBorderColor());
          tm.setFontColor(id, l.getBorderColor());
          break;
        case 4:
          //math field
          tm.setFormula(id, l.getFormula(),l.getResetCriteria());
          tm.setFormat(id, l.getFormat());
          tm.setSuppressIfDuplicate(id, l.getSuppressDup());
          break;
        case 5:
          //image
          tm.setImageURL(id, l.getImageUrl());
          tm.setFormat(id, l.getFormat());    //shared field
          break;
        case 6:
          //chart
          tm.setChartInfo(id, (ChartInfo)l.getExtendedObject(), l.getZone().getName());
          break;
        case 8:
          //box
          tm.setLineStyle(id, l.getBorderStyle());
          tm.setBorderColor(id, l.getBorderColor());
          tm.setFillColor(id, l.getBackground());
          break;
        case 9:
          //rich text
          tm.setFormattedText(id, l.getSectionId(), l.getValue(), l.getUnderline());
          break;
        case 10:
          //page counter
          tm.setPageCount(id);
          tm.setFormat(id, l.getFormat());
          break;
        case 11:
			//runtime parameter: set its description, then fall through to the field setup
			tm.setruntimeParamdescription(id,l.getParamDescription());
        case 12:
			//runtime parameter or a runtime field
			tm.setRuntimeParameterField(id,l.getValue(), l.type==12?"Link":"");
        	break;

        case 13:
          	// A hyperlink is built from the label's value, image URL and column name.
          	HyperLink hl=new HyperLink(l.getValue(),l.getImageUrl(),l.getColName());
          	tm.setHyperLink(id,hl);
          	break;
        case 14:
          //stored procedure field
          tm.setStoredProc(id, l.getFormula(),l.getResetCriteria());
          tm.setFormat(id, l.getFormat());
          tm.setSuppressIfDuplicate(id, l.getSuppressDup());
          break;
      }

      //fill in some fields for all labels (base props)
      Bounds b=l.getBounds();
      Font f=l.getFont();
      tm.setVisible(id, l.isVisible);

      tm.setBounds(id, b);
      // Charts, fields and math fields keep the print mode that tm gives them.
      if (l.type!=6 && l.type!=2 &&
        l.type!=4)
        tm.setPrintMode(id, l.isSuppressedWhilePrinting());

      // Charts and lines skip the font and colour block, so a line keeps the colours set in its
      // case above.
      if (l.type!=6 && l.type!=3) {
        tm.setFont(id, f.getName(), f.getStyle(), f.getSize());
        tm.setStrikeout(id, l.getStrikethru());
        tm.setFontColor(id, l.getForeground());
        // For a box this sets the fill colour to the background again, the same value set in its
        // case.
        tm.setFillColor(id, l.getBackground());
        tm.setAlignment(id, l.getAlignment());
        tm.setUnderline(id, l.getUnderline());
        tm.setBorderStyle(id, l.getBorderStyle());
        tm.setBorderColor(id, l.getBorderColor());
        if(l.type!=8 && l.type!=3 && l.type!=5)
          tm.setWrap(id, l.getWrap());
      }
    tm.setDynamicField( id , l.isDynamic());
    // rename the control when its generated ID differs from the label name
    if (!id.toString().equalsIgnoreCase(l.getName()))
     tm.changeID(id,l.getName());
    //add the label's scripts to the control
    Vector vscripts = l.getScripts();
    if(vscripts != null) {
      for (int j=0; j<vscripts.size(); j++) {
        // Scripts are registered under the label name, which the control carries after the rename
        // above.
        tm.addScript(l.getName(), vscripts.elementAt(j));
      }
    }
    }
  }
  /**
  *Returs the hierarchy level of the zone passed
  *@param z the Zone
  *@return the hierarchy level
  **/
  public int getZoneLevel(Zone z) {
    return (z.getSection().getLevel());
  }

  public void enableDataMenu() {
    // Assumes the menu bar has a "Data" menu; a null result fails at setEnabled.
    JMenu m=(JMenu)SwingStaticFuncs.findMenu(erwG.menuBar , "Data");
    m.setEnabled(true);
    ((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(24)).setEnabled(true);
  }
  public void disableDataMenu() {
    JMenu m=(JMenu)SwingStaticFuncs.findMenu(erwG.menuBar , "Data");
    m.setEnabled(false);
    ((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(24)).setEnabled(false);
  }

    /**
    *Used to check if one can view output
    *@return true if the output can be viewed, false else
    **/
  public boolean canViewOutput() {
      //if there is no dataspource at all
      boolean anyFields=false;
      for (int i=0; i<ff.vLabels.size(); i++) {
        GuiLabel l=(GuiLabel)ff.vLabels.elementAt(i);
        if (l.type==2) {
          anyFields=true;
          break;
        }
      }
      boolean anyXTab=false;
      for (int i=0; i<ff.vExtendedObjs.size(); i++) {
        Object o=ff.vExtendedObjs.elementAt(i);
        if (o instanceof CTInfo) {
          anyXTab=true;
          break;
        }
      }
      // With no data source and no fields or crosstabs, the else branch below calls isConnected()
      // on null. The empty catch absorbs that NullPointerException, so the check passes.
      if (ff.activeIDS==null && (anyFields || anyXTab)) {
        new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
            DesignerResources.ERW_NO_DATASRC,
            DesignerResources.ERW_TEMPLATE_HAS_NO_DATASRC_ERROR,
            0, 1);
        return (false);
      }
      else {
        try {
          if (!ff.activeIDS.isConnected() && ff.activeIDS.requiresConnection()
              && (anyFields || anyXTab)) {
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                DesignerResources.ERW_NO_DATASRC,
                "You cannot view the output when this data source has \n" +
                "NO ACTIVE CONNECTION. Please CONNECT to the \n" +
                "data source and try again.",
                0, 1);
            return (false);
          }
        }
        catch(Exception ee) {} //do nothing then
      }

    //validate any XTabs before previewing
    Vector vAS=Section.ES202();
    for (int i=0; i<vAS.size(); i++) {
      Section sn=(Section)vAS.elementAt(i);
      if (sn.type==3) {
        CTInfo ci=(CTInfo)sn.extendedObject;
        try {
          ci.ES779();
        } catch(CTValidation ctv) {
          new ESLMsgBox(
          ESLStaticFuncs.getFrameHandle(this),
              "Validation Error",
              "Crosstab "+sn.getName()+" Validation Error.\n" +
              "ERROR = "+ctv.toString(),
              0,
              1
          );
          return (false);
        }
      }
    }
    return (true);
  }
  /**
   * Builds the default template layout across zones at levels 1, 3, 6, 4 and 2. ppi must be set
   * before this runs, and each findFirstZone call must find a zone.
   */
  private void createStartup() {
    Zone z=hp.findFirstZone(1);
    // Zone heights are given in inches and converted with ppi.
    z.setHeight(Globals.inchesToPixels(1.073, ppi));
    z.setFillColor(new Color(64,64,128));
    z.skipAfter=true;
    GuiLabel l=new GuiLabel(DesignerResources.ERW_COMPANYLOGO);
    l.setZone(z);
    l.setFont(Globals.createFont(this, "Dialog", Font.ITALIC, 10));
    l.setBounds(0.5, 0.375, 1.0, 0.5);
    l.type=5;
    ff.vLabels.addElement(l);
    l=new GuiLabel(DesignerResources.ERW_RHLABEL);
    l.setZone(z);
    l.setValue("Report Title");
    l.setBounds(1.625, 0.375, 4.75, 0.5);
    l.type=1;
    l.setFont(Globals.createFont(this, "Serif", Font.BOLD+Font.ITALIC, 28));
    l.setForeground(Color.white);
    l.setBackground(new Color(64,0,0));
    ff.vLabels.addElement(l);
    l=new GuiLabel(DesignerResources.ERW_DATEFORMULA);
    l.setZone(z);
    l.setBounds(6.3854, 0.375, 1.1042, 0.167);
    l.type=4;
    l.setFont(Globals.createFont(this, "TimesRoman", Font.ITALIC, 12));
    l.setForeground(Color.black);
    l.setBackground(Color.white);
    l.setFormat("dd MMM, yy");
    l.setFormula("now()");
    ff.vLabels.addElement(l);
    z=hp.findFirstZone(3);
    z.setHeight(Globals.inchesToPixels(0.52083, ppi));
    z.setFillColor(Color.white);
    z=hp.findFirstZone(6);
    z.setHeight(Globals.inchesToPixels(0.75, ppi));
    z.setFillColor(null);
    z=hp.findFirstZone(4);
    z.setHeight(Globals.inchesToPixels(0.6979167, ppi));
    z.setFillColor(new Color(128,64,128));
    l=new GuiLabel(DesignerResources.ERW_PAGENUMBER);
    l.setZone(z);
    l.setBounds(0.5, 0.25, 1.0, 0.375);
    l.type=4;
    l.setFont(Globals.createFont(this, "Dialog", Font.BOLD, 14));
    l.setForeground(Color.black);
    l.setBackground(null);
    l.setFormat("###0");
    // Page number shown with the format "###0".
    l.setFormula("this + 1");
    ff.vLabels.addElement(l);
    l=new GuiLabel(DesignerResources.ERW_COPYRIGHTLABEL);
    l.setValue("Copyright 1997, 1998 Sample Vendor. All Rights Reserved.");
    l.setZone(z);
    l.setBounds(1.63542, 0.25, 4.7396, 0.375);
    l.type=1;
    l.setFont(Globals.createFont(this, "Dialog", Font.BOLD, 14));
    l.setForeground(Color.black);
    l.setBackground(new Color(192,192,220));
    ff.vLabels.addElement(l);
    l=new GuiLabel(DesignerResources.ERW_PAGELINE);
    l.setZone(z);
    l.setBounds(1.625, 0.0833, 4.75, 0.052083);
    l.type=3;
    l.setBorderStyle(3);
    l.setBorderColor(Color.black);
    l.setFont(Globals.createFont(this, "Dialog", Font.BOLD, 14));
    l.setBackground(new Color(255,175,175));
    l.setForeground(Color.black);
    ff.vLabels.addElement(l);
    z=hp.findFirstZone(2);
    z.setHeight(Globals.inchesToPixels(0.729167, ppi));
    z.setFillColor(new Color(0,0,64));
    l=new GuiLabel(DesignerResources.ERW_RFLABEL);
    l.setZone(z);
    l.setValue("Report Summary");
    l.setBounds(0.5, 0.125, 5.875, 0.5);
    l.type=1;
    l.setFont(Globals.createFont(this, "TimesRoman", Font.BOLD+Font.ITALIC, 28));
    l.setForeground(Color.white);
    l.setBackground(new Color(0,128,128));
    ff.vLabels.addElement(l);

    // Falls back to style 0 when defaultProperties or the key is missing. A stored value that is
    // not an Integer throws ClassCastException.
    pageBorderStyle=defaultProperties!=null &&
      defaultProperties.get("Designer.Template.Page.BorderStyle")!=null ?
      ((Integer)defaultProperties.get("Designer.Template.Page.BorderStyle")).intValue() :
      0;
    // Falls back to black in the same way; a stored value must be a Color.
    pageBorderColor=defaultProperties!=null &&
      defaultProperties.get("Designer.Template.Page.BorderColor")!=null ?
      (Color)defaultProperties.get("Designer.Template.Page.BorderColor") :
      Color.black;
    ff.ES683(false);
  }

}
