/*
 * Edits one date-and-time value through a date entry and a time entry placed side by side.
 * setDateTime formats the Date as "MM-dd-yyyy HH:mm:ss" and passes that text to parseTimeStamp,
 * which splits it at the first space and pushes the two halves into the entries. getDateTime reads
 * the entries back into a Date.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

public class ESLDateTimeEntry extends JPanel
{

	DateEntry		de =	new DateEntry();
	ESLTimeEntry		te =	new ESLTimeEntry();
	GridBagLayout		gb =	new GridBagLayout();
	GridBagConstraints	gbc =	new GridBagConstraints();

	RDate					date =	null;
	SimpleDateFormat		sdfDate =	new SimpleDateFormat("MM-dd-yyyy");
	SimpleDateFormat		sdfTime =	new SimpleDateFormat("HH:mm:ss");

    private  String sDate = "";
    private  String sTime = "";

	public ESLDateTimeEntry() { initLayout(); }

    private void splitStamp(String sStamp) {
        int iSpace = -1;
        iSpace = sStamp.indexOf(" ");
        if(iSpace == -1)
            sDate = sStamp;
        else {
            sDate = sStamp.substring(0, iSpace);
            sTime = sStamp.substring(iSpace + 1);
        }
    }

	/**
	 * The date entry spans grid columns 0 to 2 and the time entry starts at column 3; the one
	 * constraints object is reused, so the time entry also keeps width 3 and horizontal fill.
	 */
	private void initLayout()
    {
		de = new DateEntry();
		te = new ESLTimeEntry();

		setLayout(gb);
		gbc.gridx = 0;
		gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(de, gbc);
		add(de);

		gbc.gridx = 3;
		gb.addLayoutComponent(te, gbc);
        add(te);
	}

	private void setupConstraints()
    {
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
	}

	public void parseTimeStamp(String stamp)
    {

         splitStamp(stamp);

		 // A date parse error, or a time without a colon, stops the update with a printed stack
		 // trace and no exception to the caller.
		 try {
             if (sDate.length() != 0)
			    de.setDate(sdfDate.parse(sDate));

             // The time is cut at its first and last colon, so "14:05:09" gives hours 14, minutes
             // 5, seconds 9; the date is set before this, so a failure here leaves the new date in
             // place.
             if  (sTime.length() != 0) {
                int separator1 = sTime.indexOf(":");
                int separator2 = sTime.lastIndexOf(":");
                String sH = sTime.substring(0, separator1).trim();
                String sM = sTime.substring(separator1+1, separator2).trim();
                String sS = sTime.substring(separator2+1).trim();
                int h = Integer.parseInt(sH);
                int m = Integer.parseInt(sM);
                int s = Integer.parseInt(sS);
                te.SetTime(h, m, s);
            }

		 }
         catch(Exception ex) { ex.printStackTrace(); }

	}

	public Date getDateTime()
    {

		GregorianCalendar gc =
			new GregorianCalendar(de.getYear(), de.getMonth(), de.getDay(),
								te.GetHours(), te.GetMinutes(), te.GetSeconds());

		return gc.getTime();

	}

	public void setDateTime(Date dt)
    {

    	SimpleDateFormat sdfTsFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		parseTimeStamp(sdfTsFormat.format(dt));
	}

}
