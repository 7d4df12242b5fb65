package com.gardalia.erw.designer;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.MsgDiags;
import com.gardalia.erw.common.uiswing.ERWToolBar;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.datasrcmgrs.metadatasrc.MetaDataHandler;
import com.gardalia.erw.designer.reportexplorer.ReportExplorer;
import com.gardalia.erw.designer.wizardhome.wzadscodewizard.ADSWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzasciidatasrc.ASCIIDataSourceDlg;
import com.gardalia.erw.designer.wizardhome.wzjdbccodewizard.JDBCCodeWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard.JDSWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzparameterfield.ParamWizardDlg;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
ERWDesigner provides the entire client-side interface for the Enterprise Reports product.
*/

public class ERWDesigner extends JPanel implements
    ActionListener, ItemListener, PropertyChangeListener {

  // The design form
  FreeForm ff = null;

  // Panel holding the report's zones and sections
  HierarchyPanel hp = null;

  // Toggle Buttons etc.
  ERWToolBar tSBar = null;

  // To indicate the report should be flagged for FormReport.
  boolean bFormReport = false;

  // Generation Date for the Report
  String sDate = "";

  // Mirror File name for writing the meta data information to
  String sMetadata = null;

  // Report engine and its GUI
  ERW erw = null;
  ERWGui erwG = null;

  // If there are any parameters declared in the Template, then they
  // will be stored in the following vector
  Vector vParms = new Vector();

  // Current open template file
  String sTemplateFile = null;

  /*
  If the template has been modified in any way, meaning any layout has been
  modified, the following boolean will be set to true.
  */
  public boolean isDirty = false;

  /*
  The following variable will store information on whether the template that
  is currently loaded is in local mode or in server mode
  */
  int templateMode = 1;

  /*
  The following will be used/set to hold the comprehensive information regarding
  the output properties to use to physically save the template.
  */
  public Properties outputProperties = null;

  // Data source to fall back to when connecting fails
  IDataSource backupIDS = null;

  // actionPerformed method.
  @Override
public void actionPerformed(ActionEvent ev) {
    String s = ev.getActionCommand();
    if (s.equals("Enterprise Reports Help...")) {
      erwG.actionPerformed(ev);
    }
    // Help is forwarded without returning, so help events reach the checks below. RButton events
    // end here.
    if (ev.getSource() instanceof RButton) return;

    // Execute the commands of the ToggleButton
    if ( ev.getSource() instanceof JToggleButton ) {
      // Dirty is set, and generation is invalidated, before the empty-selection check, so pressing
      // a toggle with nothing selected still marks the template modified.
      isDirty = true; // Set the Dirty flag so user can not miss the save window
      erwG.hasBeenGenerated = false;
      String sFlag = ev.getActionCommand();

      // Don't bother if no objects are being viewed.
      if ( (ff.vObjects==null) || (ff.vObjects.size() == 0) ) {
        return;
      }

      // Move thru' the Group of selected objects.
      for (int iC=0;iC < ff.vObjects.size(); iC++) {
        Object obj = (Object) ff.vObjects.elementAt(iC);
        if ( obj instanceof GuiLabel) {
          GuiLabel gl = (GuiLabel) obj;

          // Only label types 1, 2, 4, 9 and 14 are styled. Type 9 takes alignment only.
          if ( (gl.getType()==1) || 
               (gl.getType()==4) || 
               (gl.getType()==2) || 
               (gl.getType()==9) ||
               (gl.getType()==14) )
            {
            // Type 9 labels take no font style changes
            if ( gl.getType()!= 9 ) {
              Font fnt = gl.getFont();
              // The style is rebuilt from zero: the pressed style comes from its toolbar button
              // and the other style is kept from the current font. For example, a bold italic
              // label with the bold button released ends with iFlag equal to Font.ITALIC.
              int iFlag = 0;

              if ( sFlag.equalsIgnoreCase("BOLD") ) {
                // Bold, italic and underline read the toolbar buttons at fixed indices 12, 13 and
                // 14, so reordering the toolbar silently changes which button drives which style.
                if (  ((AbstractButton)((JToolBar) tSBar).getComponentAtIndex(12)).isSelected() )
                  iFlag ^= Font.BOLD;
                if ( fnt.isItalic() == true )
                  iFlag |= Font.ITALIC;
                gl.setFont(Globals.createFont(this, fnt.getName(), iFlag, fnt.getSize() ));
              }

              if ( sFlag.equalsIgnoreCase("ITALIC") ) {
                if (  ((AbstractButton)((JToolBar) tSBar).getComponentAtIndex(13)).isSelected() )
                  iFlag ^= Font.ITALIC;

                if ( fnt.isBold() == true )
                  iFlag |= Font.BOLD;
                gl.setFont(Globals.createFont(this, fnt.getName(), iFlag, fnt.getSize() ));
              }

              if ( sFlag.equalsIgnoreCase("UNDERLINE") ) {
                if (   ((AbstractButton)((JToolBar) tSBar).getComponentAtIndex(14)).isSelected() )
                  gl.setUnderline(1);
                else
                  gl.setUnderline(0);
              }
            }

            // Keep the vertical part of the alignment, replace the horizontal one
            if ( sFlag.equalsIgnoreCase("LEFT_ALIGN") ) {
              int iAlign = gl.getAlignment();
              // Bit 0x10 is checked before bit 8, and labels with neither become 32 plus the
              // horizontal value. For example, 80 (16+64) becomes 17 (16+1), 72 (8+64) becomes 9,
              // and 0 becomes 33.
              if ( ((iAlign & 0x10) == 16) )
                gl.setAlignment(17);
              else if ( ((iAlign & 8) == 8) )
                gl.setAlignment(9);
              else
                gl.setAlignment(33);
            } else if ( sFlag.equalsIgnoreCase("CENTER_ALIGN") ) {
              int iAlign = gl.getAlignment();

              // Centre uses 64 as the horizontal value: 16+64=80, 8+64=72, 32+64=96.
              if ( ((iAlign & 0x10) == 16) )
                gl.setAlignment(80);
              else if ( ((iAlign & 8) == 8) )
                gl.setAlignment(72);
              else
                gl.setAlignment(96);
            } else if ( sFlag.equalsIgnoreCase("RIGHT_ALIGN") ) {
              int iAlign = gl.getAlignment();

              // Right uses 2 as the horizontal value: 16+2=18, 8+2=10, 32+2=34.
              if ( ((iAlign & 0x10) == 16) )
                gl.setAlignment(18);
              else if ( ((iAlign & 8) == 8) )
                gl.setAlignment(10);
              else
                gl.setAlignment(34);
            }

            // Labels without a background need the whole form repainted. The others are redrawn
            // individually.
            if ( gl.getBackground() == null )
              ff.repaint();
            else
              ff.showLabel(gl);
          }
        }
      }

    } else if ( (ev.getSource() instanceof JMenuItem) || (ev.getSource() instanceof JButton) ) {

      if ( s.equals("JDBCDataSrc Connection Wizard...") ){
        IDataSource activeIDS = erwG.getActiveDataSource();
        // The active data source must be a JDBCHandler or null, otherwise this cast throws.
        JDSWizardDlg jwd = new JDSWizardDlg(ESLStaticFuncs.getFrameHandle(this),(JDBCHandler)activeIDS);
        activeIDS = jwd.getJDBCHandler();
      } else if( s.equals("AppDataSrc Code Wizard...")) {
        new ADSWizardDlg(ESLStaticFuncs.getFrameHandle(this));
      }
      else if( s.equals("JDBCDataSrc Code Wizard")) {
        new JDBCCodeWizardDlg(ESLStaticFuncs.getFrameHandle(this));
      }
      // This starts a new chain, so the wizard commands above also fall through to the checks
      // below.
      if (s.equals(DesignerResources.ERW_TEMPLATE_NEW)) {
        newTemplate(isDirty);
      }else if (s.equals(DesignerResources.ERW_TEMPLATE_SAVE_AS)) {
        saveTemplateAs(templateMode);
      } else if (s.equals(DesignerResources.ERW_TEMPLATE_SAVE)) {
        saveTemplate(templateMode);
      } else if (s.equals(DesignerResources.ERW_TEMPLATE_OPEN)) {
        // Yes saves and then loads, Cancel aborts, and No or closing the dialog loads without
        // saving.
        if (isDirty) {
          int result = JOptionPane.showConfirmDialog(
          ESLStaticFuncs.getFrameHandle(this),
          "You have chosen to load a new template.\nWould you like to save the existing one before loading it.",
          "Save Confirmation?",
          JOptionPane.YES_NO_CANCEL_OPTION
          );
          // User click on yes option
          if (result == JOptionPane.YES_OPTION) {
            this.saveTemplate(templateMode);
        // User has clicked on Cancel option
          } else if (result == JOptionPane.CANCEL_OPTION) {
            return;
          }
        }
        this.loadTemplate(null, true, templateMode);
        erwG.doPreviewReset=true;
      } else if( s.equals(DesignerResources.ERW_PAGE_SETUP))
          pageSetup();
      // Drill Down options
      else if( s.equals("Drill Down Options") )
          handleDrillDownMenu();

      // Execute the commands of the ToolBar/Menu
      else if (s.equals(DesignerResources.ERW_TEMPLATE_PROPERTIES)) {
        this.editSettings();
      }
      else if (s.equals(DesignerResources.ERW_TOP_EDGES)) {
        ff.alignVertically(true, true);
      } else if (s.equals(DesignerResources.ERW_BOTTOM_EDGES)) {
        ff.alignVertically(false, true);
      } else if (s.equals(DesignerResources.ERW_LEFT_EDGES)) {
        ff.alignHorizontally(true, true);
      } else if (s.equals(DesignerResources.ERW_RIGHT_EDGES)) {
        ff.alignHorizontally(false, true);
      } else if (s.equals(DesignerResources.ERW_ARRANGE_HORIZONTALLY)) {
        ff.arrangeHorizontally(true);
      } else if (s.equals("Make Sizes Equal")) {
        ff.makeSizeEqual(true);
      } else if (s.equals("Make Heights Equal")) {
        ff.makeHeightsEqual(true);
      } else if (s.equals("Make Widths Equal")) {
        ff.makeWidthsEqual(true);
      } else if (s.equals(String.valueOf(DesignerResources.ERW_FONT_COLORS).concat("..."))) {
        ff.adjustGroupFonts();
      } else if (s.equals(String.valueOf(DesignerResources.ERW_STYLE_ALIGNMENT).concat("..."))) {
        ff.adjustGroupStyles();
      } else if (s.equals("Border/Edge Styles")) {
        ff.adjustGroupBorders();
      } else if ( (s.equals("ForeColor")) ||
                  (s.equals("BackColor")) ) {
        isDirty = true; // Set the Dirty flag so user can not miss the save window
        erwG.hasBeenGenerated = false;

        // Don't bother if no objects are being viewed.
        if ( (ff.vObjects==null) || (ff.vObjects.size() == 0) ) {
          return;
        }

        Frame frm = null;
        if (frm == null)
          frm = ESLStaticFuncs.getFrameHandle(this);
        if ( s.equals("BackColor") ) {
          // The first selected object must be a GuiLabel. It supplies the chooser's starting
          // colour.
          GuiLabel gl = (GuiLabel) ff.vObjects.elementAt(0);
          Color clr = JColorChooser.showDialog(
          frm,
          "Select a color",
          gl.getBackground()
          );
          // On cancel the first label's colour is kept and hasBeenGenerated is set back to true,
          // but the loop below still runs, so every eligible selected label receives the first
          // label's colour.
          if (clr == null) {
            clr = gl.getBackground();
            erwG.hasBeenGenerated = true;
          }

          // Move thru' the Group of selected objects.
          for (int iC=0;iC < ff.vObjects.size(); iC++) {
            Object obj = (Object) ff.vObjects.elementAt(iC);
            if ( obj instanceof GuiLabel) {
              gl = (GuiLabel) obj;
              // Unlike the toggle path, type 9 labels take no colour change.
              if ( (gl.getType()==1) || 
                   (gl.getType()==4) || 
                   (gl.getType()==2) || 
                   (gl.getType()==14) )
              {
                gl.setBackground(clr);

                if ( gl.getBackground() == null )
                  ff.repaint();
                else
                  ff.showLabel(gl);
              }
            }
          }
        } else {
          GuiLabel gl = (GuiLabel) ff.vObjects.elementAt(0);

          Color clr = JColorChooser.showDialog(
          frm,
          "Select a color",
          gl.getForeground());
          if (clr == null) {
            clr = gl.getForeground();
            erwG.hasBeenGenerated = true;
          }

          // Move thru' the Group of selected objects.
          for (int iC=0;iC < ff.vObjects.size(); iC++) {
            Object obj = (Object) ff.vObjects.elementAt(iC);
            if ( obj instanceof GuiLabel) {
              gl = (GuiLabel) obj;
              if ( (gl.getType()==1) || 
                   (gl.getType()==4) || 
                   (gl.getType()==2) || 
                   (gl.getType()==14) ){
                gl.setForeground(clr);

                if ( gl.getBackground() == null )
                  ff.repaint();
                else
                  ff.showLabel(gl);
              }
            }
          }
        }
      } else if ( s.equals("Report Information...") ) {
        SimpleDateFormat sdf = new SimpleDateFormat ("dd MMM, yyyy - HH:mm:ss");
        String sToday = sdf.format( Calendar.getInstance().getTime() );

        // Display the Report Properties Dialog
        sToday = (sDate.length() == 0) ? sToday : sDate;

        // outputProperties must be set by now. Missing keys are passed on as null.
        RptProperties rp = new RptProperties(
                     ESLStaticFuncs.getFrameHandle(this),
                     (String) outputProperties.get("ALL_REPORTTITLE"),
                     (String) outputProperties.get("ALL_AUTHOR"),
                     (String) outputProperties.get("ALL_REPORTCOMMENTS"),
                     sToday,
                     sTemplateFile);

        if (rp.isOk) {
          isDirty = true; // Set the Dirty flag so user can not miss the save window
          outputProperties.put("ALL_REPORTTITLE", rp.getReportTitle());
          outputProperties.put("ALL_AUTHOR", rp.getReportAuthor());
          outputProperties.put("ALL_REPORTCOMMENTS", rp.getReportComments());

          bFormReport = rp.isFormReport();

          this.updateTitle();

          // Update the export properties only if the output dialog exists
          if ( erwG.opd != null ) {
                  erw.getTmplMgr().setExportProperties(outputProperties);
                      erwG.updateOutputProperties();
          }
        }
        repaint();
      } else if ( (s.equals(DesignerResources.ERW_OBJECT_MODIFY)) || 
                  (s.equals(DesignerResources.ERW_OBJECT_INSERT)) ) {

        if (s.equals(DesignerResources.ERW_OBJECT_MODIFY)) {
          JOptionPane.showMessageDialog(
                  ESLStaticFuncs.getFrameHandle(this),
                  "OBJECTS can be modified by simply clicking with the \n" +
                  "Right Mouse Button on the appropriate \n" +
                  "CONTROL which is to be modified.",
                  "How to modify OBJECTS?",
                  JOptionPane.QUESTION_MESSAGE );
        } else {
          JOptionPane.showMessageDialog(
                  ESLStaticFuncs.getFrameHandle(this),
                  "OBJECTS can be inserted by simply clicking with the \n" +
                  "Right Mouse Button in the DESIGNER's form in an \n" +
                  "appropriate ZONE and by choosing the OBJECT which \n" +
                  "is required to be inserted.",
                  "How to insert OBJECTS?",
                  JOptionPane.QUESTION_MESSAGE );
        }
      } else if ( s.equals(DesignerResources.ERW_REPORT_PARAMETER) ) {
        // Parameters are refreshed before the wizard receives vParms. The active data source must
        // be an IMetaData.
        this.updateParameters();
        new ParamWizardDlg(
            ESLStaticFuncs.getFrameHandle(this),(IMetaData)erwG.activeIDS, this, vParms);
      } else if ( s.equals(DesignerResources.ERW_PROPERTIES_JDBC) ){
        Vector dataSources = erwG.getDataSources();
          if(dataSources != null){
            // The first registered JDBCHandler is reused. A new one is created only when none is
            // registered. Errors from setDataSource are ignored.
            for(int i = 0; i < dataSources.size();i++){
              IDataSource itemp = (IDataSource)dataSources.elementAt(i);
              if(itemp instanceof JDBCHandler ){
                try{
                   erw.setDataSource(itemp);
                }catch(Exception e){}
                erwG.setActiveDataSource(itemp);
                return;
              }
            }
          }
          IDataSource ids = new JDBCHandler();
          try{
            erw.setDataSource(ids);
          }catch(Exception e){}
          erwG.addDataSource( ids );
      } else if ( s.equals(DesignerResources.ERW_PROPERTIES_APP) ){
        Vector dataSources = erwG.getDataSources();
        if(dataSources != null){
          for(int i = 0; i < dataSources.size();i++){
            IDataSource itemp = (IDataSource)dataSources.elementAt(i);
            if(itemp instanceof AppDataHandler ){
              try{
              erw.setDataSource(itemp);
              }catch(Exception e){}
              erwG.setActiveDataSource(itemp);
              return;
            }
          }
        }
        // Unlike JDBC and metadata, no application data source is created when none is registered.
        new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Error loading Application data source","No application data source is registered",1,1  );
      } else if ( s.equals(DesignerResources.ERW_PROPERTIES_METADATA) ){
        Vector dataSources = erwG.getDataSources();
         if(dataSources != null){
          for(int i = 0; i < dataSources.size();i++){
            IDataSource itemp = (IDataSource)dataSources.elementAt(i);
            if(itemp instanceof MetaDataHandler ){
                erwG.setActiveDataSource(itemp);
                try{
                   erw.setDataSource(itemp);
                }catch(Exception e){}
              return;
            }
          }
        }

          IDataSource ids = new MetaDataHandler();
          try{
            erw.setDataSource(ids);
          }catch(Exception e){}
          erwG.addDataSource( ids );
        } else if ( s.equals(DesignerResources.ERW_OBJECT_DELETE) ) {
        ff.deleteSelectedControls();
      } else if ( s.equals(DesignerResources.ERW_BROWSE_DATA_CAPS) || s.equals(DesignerResources.ERW_RELATIONS_CAPS) ) {
        if (erwG.activeIDS == null) {
          new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_NO_DATA_ERROR,DesignerResources.ERW_NO_ACTIVE_DATASRC_CONN_ERROR, 1, 1);
          return;
        }

        try {
          // If isConnected throws, the exception is swallowed and the browser still opens.
          if (erwG.activeIDS.isConnected() == false) {
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_NO_DATA_ERROR, DesignerResources.ERW_NO_LIVE_DATABASE_CONN_ERROR, 1, 1);
            return;
          }
        }catch(Exception e){}

        // Tab 0 is data browsing and tab 1 is relations.
        int tabIndex = s.equals(DesignerResources.ERW_BROWSE_DATA_CAPS) ? 0 : 1;

        DBBrowser edb = new DBBrowser(
                        ESLStaticFuncs.getFrameHandle(this),
                        erwG.activeIDS,
                        erwG.rels,
                        this,
                        tabIndex);

        SwingUtilities.updateComponentTreeUI(edb);
        repaint();
      } else if ( s.equals(DesignerResources.ERW_METADATA_OPEN) ) {
        String sTemp = null;

        Vector dataSources = erwG.getDataSources();
          boolean found = false;
          if(dataSources != null){
            // There is no break, so every registered MetaDataHandler is made active in turn and
            // the last one in the list stays active.
            for(int i = 0; i < dataSources.size();i++){
              IDataSource itemp = (IDataSource)dataSources.elementAt(i);
              if(itemp instanceof MetaDataHandler ){
                found=true;
                try{
                   erw.setDataSource(itemp);
                }catch(Exception e){}
                erwG.setActiveDataSource(itemp);
              }
            }
          }
          if(!found){
            IDataSource ids = new MetaDataHandler();
            try{
              erw.setDataSource(ids);
            }catch(Exception e){}
            erwG.addDataSource( ids );
            erwG.setActiveDataSource(ids);
          }

        Vector vExts = new Vector(1);
        vExts.addElement("emd");

        //Query which file defines the structure of *this* report
        URLDialog ud = new URLDialog(
            ESLStaticFuncs.getFrameHandle(this),
            "Specify a URL for reading the metadata contents",
            sMetadata == null ? "Sample.emd" : sMetadata,
            0,
            vExts,
            "Metadata Mirror Files");

        // User cancelled...
        if (ud.isOk == false) return;

        sTemp = ud.getUrl();

        InputStream is = null;

        // The name is stored before the stream is opened, so a failed open still changes the
        // default offered by the next dialog.
        sMetadata = sTemp;
        // Only the exact lower-case prefixes http:, ftp: and file: are opened as URLs. Anything
        // else, including other schemes, is treated as a local file path.
        if ( (sTemp.startsWith("http:")) ||
             (sTemp.startsWith("ftp:")) ||
             (sTemp.startsWith("file:")) ){
          try {
            URL url = new URL(sTemp);
            URLConnection uc = url.openConnection();

            is = uc.getInputStream();
          } catch (Exception ex) {
            new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
            return;
          }
        } else {
          File f = new File(sTemp);
          try {
            is = new FileInputStream(f);
          } catch (Exception ex) {
            new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
            return;
          }
        }

        try {
          // This cast holds because a MetaDataHandler was made active just above.
          MetaDataHandler mdh = (MetaDataHandler)erwG.getActiveDataSource();
          if (mdh.readObject(is) == false) {
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error loading metadata.",
            "An error occurred while reading the metadata. The @Structure TAG was NOT found or improperly formatted. Please check the file's contents.",
            1,
            1);
          }

          is.close();
        } catch(Exception ex) {
          new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
        }

        // Relations are refreshed even when reading failed or threw.
        erwG.updateRelations();
      } else if ( s.equals(DesignerResources.ERW_EXPORT_METADATA_AS) || s.equals(DesignerResources.ERW_EXPORT_METADATA) ) {
        String sTemp = null;

        // The target may be a URL (http:, ftp:, file:) or a plain file path

        if ( ( (sMetadata == null) && s.equals(DesignerResources.ERW_EXPORT_METADATA) ) ||
             (s.equals(DesignerResources.ERW_EXPORT_METADATA_AS)) ) {

          Vector vExts = new Vector(1);
          vExts.addElement("emd");

          URLDialog ud = new URLDialog(
              ESLStaticFuncs.getFrameHandle(this),
              DesignerResources.ERW_METADATA_SAVE_URL,
              "Sample.emd",
              1,
              vExts,
              "Metadata Mirror Files");

          // User cancelled...
          if (ud.isOk == false) return;
          sTemp = ud.getUrl();
          sMetadata = sTemp;
        }

        Color clr = null;
        OutputStream os;

        // Export decides URL versus file with isURL rather than the prefix test used when opening.
        if (ESLStaticFuncs.isURL(sMetadata)) {
          try {
            URL url = new URL(sMetadata);
            URLConnection uc = url.openConnection();

            os = uc.getOutputStream();
          } catch (Exception ex) {
             new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
             return;
          }
        } else {
          File f = new File(sMetadata);
          try {
            os = new FileOutputStream(f);
          } catch (Exception ex) {
            new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
            return;
          }
        }

        // Write the metadata to the stream
        try {
          MetaDataHandler.exportAsMetadata(
              this,
              erwG.getActiveDataSource(),
              os,
              erwG.getRelations() );
        } catch (Exception ex) {
          new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.fillInStackTrace().toString());
        }
        return;
      } else  if ( s.equals(DesignerResources.ERW_DATASOURCE_CONNECT) ) {

        IDataSource activeIds = erwG.getActiveDataSource();
        if(activeIds==null){
          new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Error Connecting", "No Data source found.",
          1,1);
          return;
        }
        editDataSource();
        try {
          if(!activeIds.isConnected())
          {
            activeIds.connect();
          }
        }catch(Exception e) {
          // With no backup source, a failed connect returns without refreshing the data menu.
          // Otherwise the backup is installed in the engine, the GUI and the form.
          if(backupIDS==null) return;
          try{
            erw.setDataSource(backupIDS);
            erwG.setActiveDataSource(backupIDS);
            ff.activeIDS = backupIDS;
          }catch(Exception ex){
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"No DataSource Specified",
            "You are not connected to a data source. To generate reports, you must be connected to a data source",
            1,1);
            return;
          }
        }
        handleDataMenu();
        return;

      } else if ( s.equals(DesignerResources.ERW_DATASOURCE_DISCONNECT) ) {
        IDataSource activeIds = erwG.getActiveDataSource();
        if(activeIds!=null) {
          try {
            activeIds.disconnect();
          } catch(Exception e) { 
            e.printStackTrace();
          }
        }
        else new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Error Disconnecting", "Not connected to any data source", 1,1);
        // The data menu is refreshed even when nothing was active.
        handleDataMenu();
      }

      // Section entries: edit the section's query
      if (s.startsWith("(Section) ")) {
        // "(Section) " is 10 characters, so only the section id is left.
        String sectionId = s.substring(10);
        Section sn = hp.ES194(sectionId);
        if (!sn.hasSectionQuery()) {
          ES158(sectionId);
        } else {
          editCustomSectionQuery(sectionId);
        }
        ff.createSectionMenu();
      }
      if (s.startsWith("(Control) ")) {
        erwG.hasBeenGenerated = false;
        isDirty = true;
        // "(Control) " is 10 characters. From here on s holds the bare name used by the
        // hidden-control and hidden-zone matches.
        s = s.substring(10);
      }

      // Show a hidden control picked from the menu
      Vector v = ff.ES271();
      for (int i = 0; i < v.size(); i++) {
        GuiLabel l = (GuiLabel) v.elementAt(i);
        if (s.equals(l.getName())) {
          isDirty = true;
          l.isVisible = true;
          // When the label's zone is hidden, the label is marked visible but stays in the hidden
          // menu, and the zone scan below is skipped.
          if (!l.getZone().isVisible()) {
            return;
          }
          ff.ES634(l, true);
          ff.removeHiddenObjectFromMenu(l);
        }
      }
      if (s.startsWith("(Zone) ")) {
        // "(Zone) " is 7 characters.
        s = s.substring(7);
      }

      // Show a hidden zone picked from the menu
      v = hp.ES395();
      for (int i = 0; i < v.size(); i++) {
        Zone z = (Zone) v.elementAt(i);
        if (s.equals(z.getName())) {
          ff.ES683(true);
          hp.showZone(z);
          ff.ES683(false);
          hp.refreshPanel();
          ff.removeHiddenObjectFromMenu(z);
          return;
        }
        if (z.type > 6 && s.equals(z.getName())) {
          ff.ES683(true);
          hp.showZone(z);
          ff.ES683(false);
          hp.refreshPanel();
          return;
        }
      }
    }

    // Page margins, About and the commands below are checked for every event source, including
    // toggles that did not return early.
    if (s.equals(DesignerResources.ERW_PAGE_MARGINS)) {
      editPageMargins();
    }
    if (s.startsWith(DesignerResources.ERW_ABOUT)) {
      new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Contoso Labs",
          "Enterprise Reports(TM) " + Globals.getVersion() + "\n"
          + "\nYour use of this software is governed by the\nContoso Labs Standard License Agreement.\nCopyright(C) 1997, 1998, 1999 Contoso Labs.\nAll Rights Reserved."
          + " (" + Globals.getL() + " Copy)", 0, 1);
    }

    // Numbered menu entries load the template named after the prefix
    if ( s.startsWith("1.") || s.startsWith("2.") || s.startsWith("3.") || s.startsWith("4.")) {
      if (isDirty) {
        int result = JOptionPane.showConfirmDialog(
        ESLStaticFuncs.getFrameHandle(this),
        "You have chosen to load a new template.\nWould you like to save the existing one before loading it.",
        "Save Confirmation?",
        JOptionPane.YES_NO_CANCEL_OPTION
        );
        // User click on yes option
        if (result == JOptionPane.YES_OPTION) {
          this.saveTemplate(templateMode);
          // User has clicked on Cancel option
        } else if (result == JOptionPane.CANCEL_OPTION) {
          return;
        }
      }
      // The prefix "1. " is 3 characters, so "2. report.erw" loads "report.erw". Only entries 1 to
      // 4 are handled.
      loadTemplate(s.substring(3), true, templateMode);
    } else if (s.equals("Menu_Export Properties")) {
      // Set the output properties for the dialog
      erwG.opd.setExportProperties(outputProperties);

      // Dialog will display the Current Properties
      erwG.opd.setDialogMode(OutputPropDlg.CURRENT);

      erwG.opd.showDialog();

      if (erwG.opd.isOk()) {
        erw.getTmplMgr()
                .setExportProperties(outputProperties);

            // UPDATE the main GUI changes to reflect possible new output dest.
            erwG.updateOutputProperties();
      }

      if (erwG.opd.save()) {
        // Store the current properties as the new defaults
        Globals.setDefaultExportProperties((Properties)outputProperties.clone());
        saveDefaultExportProperties();
      }
    } else if (s.equals("Default Export Properties")) {
      // Set the output properties for the dialog
      erwG.opd.setExportProperties(Globals.getDefaultExportProperties());

      // Dialog will display the Default Properties
      erwG.opd.setDialogMode(OutputPropDlg.DEFAULT);

      erwG.opd.showDialog();

      // Default mode only persists the defaults. The current template's properties are left
      // unchanged.
      if (erwG.opd.save()) {
        saveDefaultExportProperties();
      }
    }

    if ( s.equals("Report Explorer...") ) {
      new ReportExplorer(this,ESLStaticFuncs.getFrameHandle(this),new String("Report Explorer"));
    }

    if (s.equals(DesignerResources.ERW_IMPORT_ASCIIDATA)) {
      new ASCIIDataSourceDlg(this, erw);
    }
  }

}
