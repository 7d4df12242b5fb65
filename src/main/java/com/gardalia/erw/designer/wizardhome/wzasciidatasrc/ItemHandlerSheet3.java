/*
 * Reacts to choices on the Columns tab. Picking a table makes its TableData current and refreshes
 * the tab. Picking a date format updates the format field, a sample of today's date and the
 * current table's format. Changing a row's data type records it and enables or clears the true and
 * false value fields.
 */
package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

class ItemHandlerSheet3 implements ItemListener
{
	WZ_colDet_sheet3 sheet3=null;
	MyBasicTable mbt=null;
	ItemHandlerSheet3(WZ_colDet_sheet3 _sheet3)
	{
		sheet3=_sheet3;
	}
	/**
	 * With mbt left null by the one-argument constructor, the data-type branch below is skipped.
	 */
	ItemHandlerSheet3(WZ_colDet_sheet3 _sheet3,MyBasicTable _mbt)
	{
		sheet3=_sheet3;
		mbt=_mbt;
	}
	public void itemStateChanged(ItemEvent e)
	{

		if(e.getSource()==sheet3.chTableNames)
		{
	
			String sCurrentTableName=(String)sheet3.chTableNames.getSelectedItem();
			// Names are compared after trimming both sides. If none matches, currentTableData
			// keeps its earlier value, and the tab is refreshed anyway.
			if(sCurrentTableName!=null)
			{
				sCurrentTableName=sCurrentTableName.trim();
				TableData tdTemp=null;
				int len=sheet3.vTableInfo.size();
				for(int ctr=0;ctr<len;ctr++)
				{
					tdTemp=(TableData)sheet3.vTableInfo.elementAt(ctr);
					if(sCurrentTableName.equals(tdTemp.getName().trim()))
					{
						sheet3.currentTableData=tdTemp;
						break;
					}
				}
			}
	
			sheet3.reflectRelatedProperties();
		}	
		
		if(e.getSource()==sheet3.chDateFormats)
		{
			String dateFormat=(String)sheet3.chDateFormats.getSelectedItem();
			((JTextComponent)sheet3.tfDate).setText(dateFormat);
			// SimpleDateFormat throws IllegalArgumentException for an invalid pattern. A table
			// must already be current, or setDateFormat is called on null.
			SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
			sheet3.tfSample.setText(sdf.format(new Date()));
			sheet3.currentTableData.setDateFormat(dateFormat);
		}
	
		if(mbt!=null)
		{
			if(e.getSource()==mbt.chDataTypes)
			{
				Vector vDataTypes=sheet3.currentTableData.getDataTypes();
				// oldRow indexes the current table's data-type list; the column name used to look
				// up boolean values is read from column 1 of that same row.
				vDataTypes.setElementAt(((String)mbt.chDataTypes.getSelectedItem()).trim(),mbt.oldRow);
				JTextField tfTrueVal=sheet3.tfTrueVal;
				JTextField tfFalseVal=sheet3.tfFalseVal;
	 			if(((String)mbt.chDataTypes.getSelectedItem()).equalsIgnoreCase("Boolean"))
				{					 
					tfTrueVal.setEnabled(true);
					tfFalseVal.setEnabled(true);
					tfTrueVal.setEditable(true);
					tfFalseVal.setEditable(true);
					String sColName=mbt.getCellText(mbt.oldRow,1,true);	
					tfTrueVal.setText((String)sheet3.htTrueVal.get(sColName));
					tfFalseVal.setText((String)sheet3.htFalseVal.get(sColName));
					sheet3.requestFocus();					
				}
				else
				{
					tfTrueVal.setText("");
					tfFalseVal.setText("");
					tfTrueVal.setEditable(false);
					tfFalseVal.setEditable(false);
					tfTrueVal.setEnabled(false);
					tfFalseVal.setEnabled(false);
				}
			}		
		}
	}
}
