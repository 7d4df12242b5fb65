/*
 * Runs the master-detail section wizard. It stacks an Information page and four sheets in a
 * WizardBase, and builds each later sheet from the one before it, so choices flow from the
 * Sections sheet through Columns and Delimiter into Confirm. This object listens to the wizard.
 * Entering Columns runs its check and can send the user back, and entering Confirm rebuilds the
 * proposed WHERE clause. Finish writes that clause into the detail section and marks the designer
 * as changed, while Cancel changes nothing because only wzFinished writes to a section.
 */
package com.gardalia.erw.designer.wizardhome.wzmultiplesection;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.designer.wizardhome.wznewreport.InfoCanvas;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Frame;

public class MultipleSectionWizardDlg implements WizardListener{

	/**
	 * These are set only when there are at least two sections. The sheets below refer to one
	 * another in a chain: sheet3 to sheet2, sheet4 to sheet3 and sheet5 to sheet4.
	 */
	private WizardBase wb=null;
	ERWDesigner erwD=null;
	WZ_msallsect_sheet2 sheet2=null;
	WZ_mscolumns_sheet3 sheet3=null;
	WZ_msconfirm_sheet5 sheet5=null;
	WZ_msdependency_sheet4 sheet4=null;
	

	public MultipleSectionWizardDlg(java.awt.Frame f,ERWDesigner erwD) {

		// With one section or none in Section.getAllSections(), the constructor shows an error and returns
		// early. wb, erwD and the sheets stay null, and no wizard is built.
		if(Section.getAllSections().size()<=1){
			new ESLMsgBox(f,"ERROR !!!",
			"You cannot run this wizard by having only one section. You need to have atleast one or more sibling/nested sections.",ESLMsgBox.FATALCROSS,ESLMsgBox.OK);
			return;
		}	
		
		this.erwD=erwD;
		String sPackage="com.gardalia.erw.designer.imgfiles";
		wb=new WizardBase(f,"Multiple Section Report");
		wb.setFont(Globals.getDefaultFont());
		wb.setHelpEnabled(false);

		// The sheets are built in this order because each constructor after the first takes the
		// previous sheet.
		sheet2=new WZ_msallsect_sheet2();
		sheet3 = new WZ_mscolumns_sheet3(erwD,sheet2);
		sheet4 = new WZ_msdependency_sheet4(sheet3);
		sheet5 = new WZ_msconfirm_sheet5(sheet4);

		InfoCanvas ic=new InfoCanvas
		("<FONT size=\"16\" face=\"Dialog\"><B>"+
		"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">"+
		"Create a Multiple Section Report<P>"+
		"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>"+
		"<FONT size=\"12\" face=\"Dialog\"></B></COLOR>This wizard will take you throught the process of defining the dependency between a Master section and a Details section. "+
		"A multiple section report enables you to create a report where one section is embedded inside another section. "+
		"This enables you to create a report where data in the child section is dependent on values it gets from the parent section. "+
		"For example, if you have two tables, one containing employee details, while the second containing each employee's payroll history, "+
		"you could create a report to display payroll details of each employee in the child section while displaying details of the employee in the parent section.</COLOR></FONT>",430,340,null);
		wb.addTab(ic,"Information");
		wb.addTab(sheet2,"Sections");
		wb.addTab(sheet3,"Columns");
		wb.addTab(sheet4,"Delimiter");
		wb.addTab(sheet5,"Confirm");
		// The listener is registered before showDialog so that tab changes and Finish are routed
		// here from the first page on.
		wb.addWizardListener(this);
		wb.showDialog();
	}

	/**
	 * Entering the Columns sheet runs its initialize(), which returns an error text or null. On a
	 * non-null text the error is shown and cOldTab is passed to showTab.
	 */
	public void wzTabChangedNotification(WizardBase wb,Component cOldTab,Component cNewTab){
		// Help stays off only on the Information page, which matches the setHelpEnabled(false)
		// made at build time because that page is the first tab added.
		wb.setHelpEnabled(!(cNewTab instanceof InfoCanvas));
		if(cNewTab instanceof WZ_mscolumns_sheet3){
			String s=((WZ_mscolumns_sheet3)cNewTab).initialize();
			if(s!=null){
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Error",s,ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				wb.showTab(cOldTab);
				return;
			}
		}else if(cNewTab instanceof WZ_msconfirm_sheet5){
			((WZ_msconfirm_sheet5)cNewTab).initialize();
		}
	}


	public void wzCancelled(WizardBase wb,Component cLast){
	}


	/**
	 * Copies whatever the Confirm text area holds, including user edits, into the detail section,
	 * then flags the designer as dirty and as not yet generated. If Confirm never got a child
	 * section, the write is skipped but both flags are still set.
	 */
	public void wzFinished(WizardBase wb,Component cLast){
		sheet5.setWhereClauseForChild();
		erwD.isDirty=true;
		erwD.getERWGui().hasBeenGenerated=false;
	}


	public static void main(String args[]) {
		java.awt.Frame f=new java.awt.Frame();
		f.setVisible(true);
	}
	
}
