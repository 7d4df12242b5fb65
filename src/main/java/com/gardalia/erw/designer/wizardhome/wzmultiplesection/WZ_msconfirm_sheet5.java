/*
 * Shows the WHERE clause the detail section will get and lets the user edit it before Finish. The
 * dialog calls initialize on each entry to this tab; it takes the detail section and the generated
 * condition from the Delimiter sheet and joins them with the section's current WHERE text. On
 * Finish, setWhereClauseForChild stores the text area's contents into that section. Because
 * initialize rewrites the text area, edits made here are replaced when the user leaves the tab and
 * comes back.
 */
package com.gardalia.erw.designer.wizardhome.wzmultiplesection;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WZ_msconfirm_sheet5 extends JPanel implements TabValidator {

		ESLTextArea taWhereClause=null;
		WZ_msdependency_sheet4 sheet4=null;

		public WZ_msconfirm_sheet5(WZ_msdependency_sheet4 sheet4){
			super();
			this.sheet4=sheet4;
			buildLayout();
		}

		/**
		 * Never blocks advancing or finishing from this tab.
		 */
		public String validateAdvance(WizardBase wb){
			return null;
		}
	
		public void invokeHelp(java.awt.Frame fParent){
			String[] sHelp={
				"\nMaster-Detail Section Query Wizard",
				"\n\nA multiple section report enables you to create a report where one section is embedded inside another section. "+
				"This enables you to create a report where data in the detail section is dependent on values it gets from some control in the parent section. "+
				"For example, if you have two tables, one containing employee details, while the second containing each employee's payroll history, "+
				"you could create a report to display payroll details of each employee in the detail section while displaying details of the employee in the master section.",
				"\n\nRecall from your reading of the ERW User's Guide that each section has its own query. The key to being able to create a Master-Detail report is to link these two queries.",
				"\n\nThis wizard has been designed to help you create dependencies between the master section and detail section "+
				"of a Master-Detail report. This wizard assumes that you have already created the master and the detail section. "+ 
				"In ERW, the detail section is created as a Nested Section of the master section. "+ 
				"Once the sections are created, you need to LINK the query of the detail section to some control of the parent section. "+ 
				"Once this is done, then for each value of the control in the parent section, "+ 
				"the child section will use that value and execute its query.",
				"\n\nInformation Tab - Displays help information about this wizard.",
				"\n\nSections Tab - Displays all available sections on the left and all available sections on the right. Select the Master section on the left and the Details section on the right. Once the selection is made, click on the Next button at the bottom.",
				"\n\nColumns Tab - Displays all available controls in the Master section on the left side and all valid column names on the right side. Then click on Link. In the table below, define the type of the data being linked (date/text/number, etc.). Once you are done, click on Next button at the bottom.",
				"\n\nDelimiter Tab - Specify the delimiter characters used by your database. For example, if using access, string values are usually delimited by a single quote '. Check with your DB administrator if you are not sure what the delimiters should be. If using Application Data Reporting, use the default values provided. Click on Next button at the bottom of the wizard when you are done.",
				"\n\nConfirm - You will see a string displayed. This string is what will be appended to your existing WHERE clause in the Detail section. "+
			"The keyword AND or OR will be added if you already have an existing WHERE clause, else the query will be added as is. "+
			"If you are not sure whether the query you are viewing is correct, check with the ERW User's Guide. "+
			"Once you are sure the query is what you need, clicks on Finish button at the bottom of the wizard. Your Detail section's query will be updated as shown." };
			new ConnectHelp(fParent, "Master-Detail Report Query Wizard", "Details on available options", sHelp);
		}

		JLabel lt=null;
		private void buildLayout(){
			RichCanvas rc=new RichCanvas
				("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">"+
				"Confirm the Where Clause <P>"+
				"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>"+
				"<FONT size=\"12\" face=\"Dialog\"></B></COLOR>"+
				"Listed below shows the Where clause generated for the Deatil Section.You can modify this and click on Finish after confirmation.</COLOR></FONT>",
				430,120,1);	
			setLayout(new BorderLayout());
			GridBagLayout gb=new GridBagLayout();
			GridBagConstraints gbc=new GridBagConstraints();
			JPanel p=new JPanel(gb);

			lt=new JLabel("Where Clause for the Detail Section : ");
			gbc.gridx=0;
			gbc.gridy=0;
			gbc.gridwidth=2;
			gbc.insets=new Insets(5,5,5,5);
			gbc.fill=GridBagConstraints.HORIZONTAL;
			// Constraints are handed to the layout before add. GridBagLayout keeps its own copy,
			// so gbc can be changed for the next row, and add with no constraints leaves the ones
			// set here in place.
			gb.addLayoutComponent(lt,gbc);
			p.add(lt);
			
			// The area is 7 rows by 40 columns, and with BOTH fill and the shared gridwidth of 2
			// it spans the same width as the label.
			taWhereClause=new ESLTextArea(7,40);
			gbc.gridy=1;
			gbc.fill=GridBagConstraints.BOTH;
			gb.addLayoutComponent(taWhereClause,gbc);
			p.add(taWhereClause);
		
			add(rc,"North");
			add(p,"Center");
		}
		
		/**
		 * Only initialize sets this, and only when the Delimiter sheet reports a detail section.
		 * Otherwise it stays null, and setWhereClauseForChild does nothing.
		 */
		Section sectionChild=null;

			
		public void initialize(){
		
			// With no detail section, the text area and label keep what they had, and sectionChild
			// keeps its earlier value.
			if(sheet4.getSelectedChildSection()==null) 
				return;
		
			sectionChild=sheet4.getSelectedChildSection();
			lt.setText(("Where Clause for the Section : ").concat(String.valueOf(sectionChild.getName())));
			String wc=sectionChild.getWhere();
			// An existing WHERE text has the generated part appended as is, with no separator
			// added here.
			if(wc!=null && wc.length()>0){		
				taWhereClause.setText(String.valueOf(wc).concat(String.valueOf(sheet4.getWhereClause())));
			}else {
				// With no existing WHERE text, a leading AND or OR would be left dangling, so it
				// is cut off after trimming. For example, " AND a = 1" becomes " a = 1". The
				// prefix test is case-sensitive.
				wc=sheet4.getWhereClause();
				wc=wc.trim();
				if(wc.startsWith("AND"))
					wc=wc.substring(3);
				else if(wc.startsWith("OR"))
					wc=wc.substring(2);
				
				taWhereClause.setText(wc);
			}
		}
	
		/**
		 * Writes the text area as shown, including user edits, and replaces the section's whole
		 * WHERE text rather than appending to it.
		 */
		public void setWhereClauseForChild(){		
			if(sectionChild != null)
				sectionChild.setWhere(taWhereClause.getText());
		}
}
