/*
 * A date picker panel made of a day spinner, a month combo box and a year spinner, filled from an
 * RDate built from the given Date. Picking a month runs itemStateChanged, which sets the day
 * spinner's maximum to that month's day count for the shown year and pulls the day down to it. The
 * constructor and getDate also run it, so the day is clamped before a date is built. getDate reads
 * the three controls back into a fresh RDate, setting the day last.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DateEntry extends JPanel implements ItemListener {

	SpinControl spDay=new SpinControl("00"),
		spYear=new SpinControl("0000");
	JComboBox chMonth=new JComboBox();
	RDate rd=null;

	public DateEntry() {
		this(new Date());
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		spDay.setEnabled(b);
		spYear.setEnabled(b);
		chMonth.setEnabled(b);
	}
	public DateEntry(Date d) {
		rd=new RDate(d);
		spDay.setFormat("00");
		spYear.setFormat("0000");
		spDay.setMinimum(1);
		spYear.setMaximum(9999);

		this.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		String months[]=RDate.getMonthStrings();
		// Only the first three characters of each month name are shown; the item index is what
		// getMonth and getDate use, and rd.getMonth() is used directly as that index.
		for (int i=0;i<months.length;i++)
			chMonth.addItem(months[i].substring(0,3));
		chMonth.setSelectedIndex(rd.getMonth());
		chMonth.addItemListener(this);
		spDay.setValue(rd.getDayOfMonth());
		spYear.setValue(rd.getYear());

		this.add(spDay);
		this.add(chMonth);
		this.add(spYear);

		itemStateChanged(null);
	}

	public Dimension getpreferredSize() {
		return new Dimension(200,35);
	}

	public Dimension getPreferredSize() {
		return getpreferredSize();
	}

	public void itemStateChanged(java.awt.event.ItemEvent ev) {
		int m=chMonth.getSelectedIndex();
		int max=RDate.getMaxDaysInMonth(m,spYear.getValue());
		int d=spDay.getValue();
		// Example: a day of 31 with a month that gives 30 days here sets the day to 30 before the
		// maximum drops to 30.
		if (d>max) spDay.setValue(max);
		spDay.setMaximum(max);
	}

	public void paint(Graphics g) {
		if (g==null) return;
		super.paint(g);
		Dimension d=this.getSize();
		g.setColor(this.getBackground());
		g.drawRect(0,0,d.width-1,d.height-1);
	}

	public Date getDate() {
		itemStateChanged(null);
		rd=new RDate();
		rd.setYear(spYear.getValue());
		rd.setMonth(chMonth.getSelectedIndex());
		rd.setDayOfMonth(spDay.getValue());
		return rd.getJavaDate();
	}

	public void setDate(Date d) {
		rd=new RDate(d);
		chMonth.setSelectedIndex(rd.getMonth());
		spDay.setValue(rd.getDayOfMonth());
		spYear.setValue(rd.getYear());
	}

	public int getDay() {
		return spDay.getValue();
	}

	public int getMonth() {
		return chMonth.getSelectedIndex();
	}

	public int getYear() {
		return spYear.getValue();
	}
}
