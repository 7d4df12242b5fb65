/*
 * Wizard sheet where the user marks which of the query's columns get a summary and, for each one,
 * the report zone to place it in and the zone after which it resets. A drop-down of columns, a
 * checkbox and two six-entry zone lists all report to one ItemListener, itemStateChanged, which
 * dispatches on the event source and keeps three Hashtables keyed by column name. Columns must be
 * supplied through specifyAvailableFields before results are read with getSummaryFields,
 * getPlacedInZone and getResetCriteria. Switching columns restores that column's checkbox and zone
 * choices from the tables, and bNoFire swallows the single event that a programmatic change would
 * otherwise misroute.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.importquery;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class WZ_Summary_Sheet4 extends JPanel implements TabValidator, ItemListener
{
	//components
	private JComboBox availableFields = new JComboBox();
	/**
	 * Filled by populateLists with six zone names, where index 3 is Group Footer;
	 * setSummaryDefaults and the restore loops in itemStateChanged rely on that order.
	 */
	private ESLList inZone = new ESLList(5,false);	//Report Header, Page Header, Group Header, Group Footer, Page Footer and Report Footer
	private ESLList resetAfter = new ESLList(5,false); // Same as above
	private JCheckBox allowSummary = new JCheckBox("Allow Summary Information",false);
	private JPanel summaryDetails = new JPanel();

	//data stores
	private Hashtable placedInZone = new Hashtable();
	/**
	 * The zone chosen in each list, keyed by column. Entries stay after the checkbox is cleared,
	 * which is why the getters consult summaryAllowed before returning them.
	 */
	private Hashtable resetCriteria = new Hashtable();
	/**
	 * Boolean per column, set false for each column added by specifyAvailableFields and updated by
	 * the checkbox. getSummaryFields and both getters unbox it, so every column in the drop-down
	 * needs an entry here.
	 */
	private Hashtable summaryAllowed = new Hashtable();
	/**
	 * Mirrors the list entries in the same order, and is used only to turn a stored zone name back
	 * into a list index.
	 */
	private Vector forZone = new Vector();	// 6 items
	private Vector forReset = new Vector();	// same as above 6 items
	/**
	 * While true, itemStateChanged ignores the next event of any source and resets the flag to
	 * false, so each setting suppresses exactly one event.
	 */
	private boolean bNoFire = true;	// to prevent firing of Item state changed event

	//constructor
	WZ_Summary_Sheet4()
	{
		initLayout();
		populateLists();
	}

	private void initLayout()
	{
		GridBagLayout mainPanelLayout = new GridBagLayout();
		// One constraints object is reused for every component, so values not reassigned carry
		// over: gridwidth stays 1 from the label until the details panel sets it back to 2, and
		// anchor stays NORTHWEST throughout, inner panel included.
		GridBagConstraints constraints = new GridBagConstraints();
		JLabel label = new JLabel("Available Fields");	// will be relabelled later

		setLayout(mainPanelLayout);

		RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Select columns<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>         This sheet allows you to " +
		"select those fields on which you want summaries to be generated. The AVAILABLE FIELDS drop down list specifies only all the selected columns." +
		" Please specify only those columns which are of INTEGER or NUMERIC data type. On selecting the ALLOW SUMMARY checkbox you can specify the " +
		"respective zones, in which you want to place the Field and after which summary should be reset.</COLOR></FONT>",430,170,1);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(2,0,2,0);	// top,left, bottom, right
		mainPanelLayout.setConstraints(rc, constraints);
		add(rc);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0,8,0,0);
		mainPanelLayout.setConstraints(label, constraints);
		add(label);

		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2,8,5,0);
		mainPanelLayout.setConstraints(availableFields, constraints);
		add(availableFields);
		// A new selection here switches the checkbox and both lists to that column's stored state.
		availableFields.addItemListener(this);

		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2,45,5,0);
		mainPanelLayout.setConstraints(allowSummary,constraints);
		add(allowSummary);
		allowSummary.addItemListener(this);

		//inner panel
		//inner panel layout
		GridBagLayout innerPanelLayout = new GridBagLayout();
		// Inner panel: the two headings sit in row 0 and the two zone lists side by side in row 1,
		// where weighty 1.0 lets the lists take the spare height.
		summaryDetails.setLayout(innerPanelLayout);

		label = new JLabel("Place in");	//relabelled next
		constraints.gridx = 0;
		constraints.gridy = 0;
   		constraints.weightx = 0.0;
   		constraints.weighty = 0.0;
   		constraints.anchor = GridBagConstraints.NORTHWEST;
   		constraints.fill = GridBagConstraints.NONE;
   		constraints.insets = new Insets(0,5,0,0);
		innerPanelLayout.setConstraints(label, constraints);
	    summaryDetails.add(label);

		label = new JLabel("RESET After");
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(0,25,0,0);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		innerPanelLayout.setConstraints(label, constraints);
		summaryDetails.add(label);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2,5,5,15);
		constraints.fill = GridBagConstraints.BOTH;
		innerPanelLayout.setConstraints(inZone, constraints);
		summaryDetails.add(inZone);
		inZone.addItemListener(this);

		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2,25,5,5);
		constraints.fill = GridBagConstraints.BOTH;
		innerPanelLayout.setConstraints(resetAfter, constraints);
		summaryDetails.add(resetAfter);
		resetAfter.addItemListener(this);

		TitledBorder border = new TitledBorder("Summary Specifications");
		summaryDetails.setBorder(border);

		// The details panel spans both columns of row 3 and takes all spare vertical space of the
		// sheet.
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
   		constraints.insets = new Insets(2,0,5,0);
		mainPanelLayout.setConstraints(summaryDetails, constraints);
		add(summaryDetails);
	}

	//public method to add available columns
	public void specifyAvailableFields(Vector columns)
	{
		// A null vector leaves the sheet unchanged. Existing drop-down items are kept while
		// summaryAllowed is emptied, so the drop-down should be empty before this call; an item
		// left over would have no entry for the getters to unbox.
		if(columns != null)
		{
			summaryAllowed.clear();

			String columnName = null;
			for (int x = 0;x < columns.size();x++)
			{
				columnName = (String)columns.elementAt(x);
				// Only the first column going into an empty drop-down raises a selection event;
				// the flag makes that one event ignored.
				bNoFire = (availableFields.getItemCount() == 0);
				availableFields.addItem(columnName);
				// Each new column starts with its summary switched off.
				summaryAllowed.put(columnName,new Boolean(false));
			}

			//initially all items are selected to all unchecked,
			//hence all other gui components must be disabled
			allowSummary.setSelected(false);
			clearSelection(inZone);
			clearSelection(resetAfter);
			summaryDetails.setEnabled(false);
		}
	}

	// fills the zone lists for "place in" and "reset after"
	private void populateLists()
	{
		//ZONES...place in
		forZone.addElement("Report Header");
		forZone.addElement("Page Header");
		forZone.addElement("Group Header");
		forZone.addElement("Group Footer");
		forZone.addElement("Page Footer");
		forZone.addElement("Report Footer");
		// The list items are added in the same order as forZone, so an index found in the vector
		// selects the same name in the list.
		inZone.addItem("Report Header");
		inZone.addItem("Page Header");
		inZone.addItem("Group Header");
		inZone.addItem("Group Footer");
		inZone.addItem("Page Footer");
		inZone.addItem("Report Footer");

		//FOR RESET AFTER
		forReset.addElement("Report Header");
		forReset.addElement("Page Header");
		forReset.addElement("Group Header");
		forReset.addElement("Group Footer");
		forReset.addElement("Page Footer");
		forReset.addElement("Report Footer");
		resetAfter.addItem("Report Header");
		resetAfter.addItem("Page Header");
		resetAfter.addItem("Group Header");
		resetAfter.addItem("Group Footer");
		resetAfter.addItem("Page Footer");
		resetAfter.addItem("Report Footer");
	}

	//public method - checks if there are any available fields
	public boolean hasNoAvailableFields()
	{
		if(availableFields.getItemCount() == 0)
			return true;
		return false;
	}

	public void clearAvailableFields()
	{
		// Removing the items leaves no selection, so any selection event this raises ends early in
		// itemStateChanged without touching the tables.
		if(availableFields.getItemCount() != 0)
			availableFields.removeAllItems();
	}

	// public method - returns the items marked "Allow Summary"
	public Vector getSummaryFields()
	{
		// Walks the drop-down in display order, so the result keeps that order. For example, with
		// columns a, b and c and only c checked, the result is [c].
		Vector temp = new Vector();
		String columnName = null;

		for (int x = 0;x < availableFields.getItemCount();x++)
		{
			columnName = (String)availableFields.getItemAt(x);
			if(((Boolean)summaryAllowed.get(columnName)).booleanValue())
				temp.addElement(columnName);
		}
		return temp;
	}

	//public method - returns the zone in which the selected field specified by columnName
	//is to be placed
	public String getPlacedInZone(String columnName)
	{
		// Returns null when the column's summary is off, even if a zone was stored earlier.
		// columnName must be one of the drop-down's columns, or unboxing its missing Boolean
		// throws.
		if(((Boolean)summaryAllowed.get(columnName)).booleanValue())
			return (String)placedInZone.get(columnName);
		return null;
	}

	//public method - returns the zone after which summary has to be reset
	public String getResetCriteria(String columnName)
	{
		// Same rule as getPlacedInZone: null unless the column's summary is on.
		if(((Boolean)summaryAllowed.get(columnName)).booleanValue())
			return (String)resetCriteria.get(columnName);
		return null;
	}

	//private method - to set defaults for place in and reset when, shall be called when
	//the JCheckbox is first selected for a field in the Available Fields dropdown
	private void setSummaryDefaults(String columnName)
	{
		// Both selections are read back from the lists and stored, so the tables hold exactly the
		// names the lists show.
		inZone.select(3);	// group footer
		resetAfter.select(3);
		placedInZone.put(columnName,inZone.getSelectedItem());
		resetCriteria.put(columnName,resetAfter.getSelectedItem());
	}

	private void clearSelection(ESLList list)
	{
		list.clearSelection();
	}

	// no validation is needed on this sheet
	public String validateAdvance(WizardBase wb)
	{
		// Null signals no error, so the wizard can always advance past this sheet.
		return null;
	}

	// Invoke the Wizard Help Dialog
	public void invokeHelp(Frame f)
	{
		String [] sHelp = {
					"\nImport SQL Query Wizard",
					"\n\nThis wizard will help you import an existing SQL query that you " +
					"may have created externally in a third-party software.\n\n" +
					"This wizard has the following tabs:",

					"\n\nInformation Tab - Information about the wizard.",
					"\n\nJDBC Connection Tab - Displays the database connection information. " +
					"If not already connected to your database, click on the Connect to JDBC Data Source... " +
					"button. Once connected, displays the list of available tables.",
					"\n\nQuery Tab -  Either type in your SQL query manually or click on Select File... to " +
					"read the query from a file. Once query is entered click on the Next button at the bottom " +
					"of the wizard. Clicking on the Next button will execute the query. If query execution is not " +
					"successful, you will get an exception on the console window from where you started ERW.",
					"\n\nSummary Tab - You can enter summarization criteria in this tab. Select the field for " +
					"which you want summary information displayed. You can specify where (i.e. which report zone) " +
						"you want the summary information to be displayed as well as specify where (i.e. in which zone) " +
						"the value should be rest. For example, you may want a sub-total for a particular field to " +
						"appear in the group footer. So you would place the summary in the Group Footer zone. " +
						"However, you want to summarize the field for each group, so you would set the Reset " +
						"Criteria to also be the Group Footer. On the other hand, if you wanted to summarize the " +
						"field for the entire report to create a grand total, you would set the Reset criteria to " +
						"be the Report Footer.",

					"\n\nFormat Tab - Enter misc. data for the rest of the report in this tab. Data such as " +
						"a report title, report style, etc. can be entered here."
				};
		// Opens the help dialog on frame f with the paragraphs of sHelp, which describe every tab
		// of the import wizard, not this sheet alone.
		new ConnectHelp(f,"Import SQL Query Wizard","Details on available tabs",sHelp);
	}

	// This implements the ItemListener interface
	// Handles all item change events
	public void itemStateChanged(ItemEvent itemEvent)
	{
		if(bNoFire)
		{
			bNoFire = false;
			return;
		}

		Object source = itemEvent.getSource();
		String columnName = (String)availableFields.getSelectedItem();

		// A null selection means the drop-down is empty, so there is no column to update.
		if(columnName == null)
			return;

		boolean bIsChecked = allowSummary.isSelected();

		// Checking the box replaces any earlier zone choices for the column with the Group Footer
		// defaults. Unchecking clears only the list selections and leaves the stored zones in the
		// tables.
		if(source == allowSummary)
		{
			summaryAllowed.put(columnName,new Boolean(bIsChecked));
			if(bIsChecked)
			{
				summaryDetails.setEnabled(true);
				setSummaryDefaults(columnName);
			}
			else
			{
				clearSelection(inZone);
				clearSelection(resetAfter);
				summaryDetails.setEnabled(false);
			}
			return;
		}

		// From here on the source is one of the lists or the drop-down.
		boolean bSummaryAllowed =
			((Boolean)summaryAllowed.get(columnName)).booleanValue();

		// A list click for a column without a summary is undone at once, so the lists never show a
		// choice that is not stored.
		if(source == inZone)
		{
			if(bSummaryAllowed)
			{
				placedInZone.put(columnName,inZone.getSelectedItem());
			}
			else
				clearSelection(inZone);
		}
		else if(source == resetAfter)
		{
			if(bSummaryAllowed)
				resetCriteria.put(columnName,resetAfter.getSelectedItem());
			else
				clearSelection(resetAfter);
		}
		else if(source == availableFields)
		{
			// Without the flag, the checkbox event from setSelected would run the allowSummary
			// branch and reset this column's zones to the defaults. setSelected raises an event
			// only when the state changes, so the flag is set only then.
			bNoFire = (allowSummary.isSelected() != bSummaryAllowed);
			allowSummary.setSelected(bSummaryAllowed);
			// A drop-down change delivers a deselect event and a select event. Both read the new
			// selection, so this restore runs for the new column each time.
			if(bSummaryAllowed)
			{
				summaryDetails.setEnabled(true);
				String temp =
					(String)placedInZone.get(availableFields.getSelectedItem());
				// Linear search for the stored name in forZone. For example, a stored "Page
				// Footer" stops the loop at x = 4, which selects the same entry in inZone.
				int x = 0;
				while(x < (forZone.size()) &&
					(!((String)forZone.elementAt(x)).equals(temp)))
				{
					++x;
				}
				inZone.select(x);
				temp = (String)resetCriteria.get(availableFields.getSelectedItem());
				x = 0;
				while(x < (forReset.size()) &&
						(!((String)forReset.elementAt(x)).equals(temp)))
				{
					++x;
				}
				resetAfter.select(x);
			}
			else
			{
				// For a column without a summary, the lists show no zones and the panel is
				// disabled, matching the cleared checkbox.
				clearSelection(inZone);
				clearSelection(resetAfter);
				summaryDetails.setEnabled(false);
			}
		}
	}
}
