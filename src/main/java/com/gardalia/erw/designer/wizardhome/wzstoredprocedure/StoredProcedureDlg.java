package com.gardalia.erw.designer.wizardhome.wzstoredprocedure;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.designer.wizardhome.wznewreport.InfoCanvas;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.ISOStructure;

import java.awt.Component;
import java.awt.Frame;
import java.util.Hashtable;

/**
Dependencies:
    1. WizardBase
    2. InfoCanvas
    3. WZ_ConnectionInfo
    4. WZ_Specifications

Only accepts Data Sources of type JDBCHandler
 */
public class StoredProcedureDlg implements WizardListener
{

    private WizardBase       wb   = null;
    private InfoCanvas       ic   = null;
    private WZ_ConnectionInfo_Sheet2 sheet2=null;
    private WZ_Specifications_Sheet3 wzSpecs=null;
    ISOStructure             iso  = null;
    ERWDesigner              erwD = null;

    /** Content of this is determined at the end of the wizard */
    int                      iFinalAction=1;

    /**
     * Bit flags for the stored object types, combined with OR. SPD_ALLTYPES is 1|2|4 = 7, the
     * value main passes.
     */
    public static final int  SPD_NORETURN=0x00000000;
    public static final int  SPD_PARAMETERS=0x00000001;//bit 0
    public static final int  SPD_RESULTSET=0x00000002;//bit 1
    public static final int  SPD_SINGLEVALUE=0x00000004;//bit 2
    public static final int  SPD_ALLTYPES=0x00000007;//bits 0 1 & 2

    /**
     * These are values of iFinalAction, not flags.
     */
    public static final int  SPD_NOTSUPPORTED=1;
    public static final int  SPD_CANCELLED=2;
    public static final int  SPD_FINISHED=3;

    /** Tests it !
     */
    public static void main(String [] args) throws Exception {
	Frame f=new Frame();
	f.setVisible(true);
	JDBCHandler jh=new JDBCHandler();
	jh.connect("com.sybase.jdbc.SybDriver","jdbc:sybase:Tds:203.0.113.10:2638","dba","<password>",false);
	new StoredProcedureDlg(f,((IMetaData)jh).getStoredObjects().getSOStructure(),null,7,null,null,true);
    }

    /** Shows a message box instead of the wizard when the datasource
     * of the ERWDesigner is not an instance of JDBCHandler.
     *
     * @param iso com.gardalia.erw.engine.ISOStructure
     */
    public StoredProcedureDlg(Frame f,ISOStructure iso,ERWDesigner erwD,int iSOTypes,String soName,Hashtable htParamInfo,boolean bNew) throws Exception {
	
	// erwD must not be null, since it is dereferenced before any other check.
	Object oDS=erwD.getDataSource();
	if(oDS==null||(!(oDS instanceof JDBCHandler))) {
	    new ESLMsgBox(f,"Not Supported","The datasource is either NULL or is not of type JDBCHandler. Stored Objects can only be invoked via the JDBC Data Source.",ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
	    // The wizard and sheets are never built on this path. The info getters must not be called
	    // when getFinalAction returns SPD_NOTSUPPORTED.
	    iFinalAction=SPD_NOTSUPPORTED;
	    return;
	}
	JDBCHandler jh=(JDBCHandler)oDS;

	this.iso=iso;
	this.erwD=erwD;
	String sPackage="com.gardalia.erw.designer.imgfiles";

	//determine the number of tabs
	int iNTabs=bNew?3:1;
	wb=new WizardBase(f,"Stored Object Descriptor");
	wb.setFont(Globals.getDefaultFont());
	wb.setHelpEnabled(false);

	// A new object gets the information and connection sheets before the specifications sheet. An
	// existing one gets only the specifications sheet, so help starts enabled.
	if(bNew) {
	    //1. Define an InfoCanvas
	    String wzText="<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Adding a STORED OBJECT to your report<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>";
	    wzText+="This wizard will take you through the process of adding a single stored object into your template. Several different types of stored objects are supported by a variety of databases. However, it must be noted that several restrictions apply based on the capabilities of the JDBC driver and the accuracy of the metadata information returned.";
		ic=new InfoCanvas(wzText,440,250,null);
		wb.addTab(ic,"Information",ImageBank.getImage(sPackage,"help.gif"));

	    //2. Define the sheet which describes the connection to use.
		sheet2=new WZ_ConnectionInfo_Sheet2(jh);
		wb.addTab(sheet2,"Connection Info",ImageBank.getImage(sPackage,"connect.gif"));
	} else
	    wb.setHelpEnabled(true);

	wzSpecs=new WZ_Specifications_Sheet3(iso,erwD,iSOTypes,soName,htParamInfo);
	wb.addTab(wzSpecs,"Specifications",ImageBank.getImage(sPackage,"field.gif"));

	wb.addWizardListener(this);
	wb.showDialog();

    }

    /** Invoked when the user actually selects a page from the tabbed pane
     */
    public void wzTabChangedNotification(WizardBase wb,Component cOldTab,Component cNewTab) {
	// Help is available only on the specifications sheet.
	wb.setHelpEnabled(cNewTab==wzSpecs);
    }

    /** Handle the response for Cancel
     */
    public void wzCancelled(WizardBase wb,Component cLast) {
	iFinalAction=SPD_CANCELLED;
    }

    /** Handle the response for Finish.
     */
    public void wzFinished(WizardBase wb,Component cLast) {
	// The sheets' values are applied before the result is marked finished.
	wzSpecs.applyAllSheets();
	iFinalAction=SPD_FINISHED;
    }

    /**
     * Returns the htParamProps instance variable of the specifications sheet.
     */
    public Hashtable getParamInfo() {
	// Returns the sheet's own table, not a copy.
	return wzSpecs.soph.htParamProps;
    }

    /**
     * Returns the result set column descriptor's htRSProps instance variable.
     * Each entry maps a column name to a Properties object.
     * @return java.util.Hashtable
     */
    public Hashtable getRSColInfo() {
	return wzSpecs.sorsd.htRSProps;
    }

    /** Returns a Hashtable containing 2 entries describing the
     * control linked to the return value.
     * @return java.util.Hashtable
     */
    public Hashtable getRetValInfo() {
	// RET_CTRL_ID is trimmed and upper-cased, so " cid_sorv_1 " becomes "CID_SORV_1".
	Hashtable ht=new Hashtable();
	/*0*/ht.put("RET_LINKED",new Boolean(wzSpecs.sorv.cbCtrl.isSelected()));
	/*1*/ht.put("RET_CTRL_ID",wzSpecs.sorv.tfCtrlID.getText().trim().toUpperCase());
	return ht;
    }

    /**
     * Returns the stored object name from the specifications sheet.
     * @return java.lang.String
     */
    public String getSOName() {
	return wzSpecs.getSOName();
    }
    
    /**
     * Returns the iFinalAction.
     * @return int iFinalAction: SPD_CANCELLED=2 when the user presses cancel
     * SPD_FINISHED=3 when the user presses finish
     */
    public int getFinalAction() {
	// Before cancel or finish this is still the initial 1, which equals SPD_NOTSUPPORTED.
	return iFinalAction;
    }
}
