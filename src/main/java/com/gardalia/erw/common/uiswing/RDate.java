/*
 * A GregorianCalendar subclass that adds plain field getters and setters with 0-based months and
 * Sunday as the first day of the week, plus day comparisons, day stepping and text output.
 * Constructors call super() and then load a moment, from the clock, a Date, milliseconds or
 * explicit fields. toString picks empty, date, time or the calendar's own text from the public
 * format field. getNextDay and getPreviousDay shift a clone through offsetTime, so the original
 * keeps its value.
 */
package com.gardalia.erw.common.uiswing;

import java.util.Date;
import java.util.GregorianCalendar;

public class RDate extends GregorianCalendar {

	/**
	 * A class that extends the GregorianCalendar class so as to add some utility methods.
	 */

		String[] daysOfWeek = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
		/**
		 * Indexed directly by the 0-based MONTH field, so getMonthString needs no offset.
		 */
		String[] monthsOfYear = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

		/**
		 * Any value other than NONE, DATEFORMAT or TIMEFORMAT falls through to the calendar's own
		 * toString.
		 */
		public int format = 3; // DEFAULT uses the calendar's own string
	// Constructors

		public RDate() {
			super();
			setFirstDayOfWeek(GregorianCalendar.SUNDAY);
			setTimeInMillis(System.currentTimeMillis());
		}

		public RDate(Date d) {
			super();
			setFirstDayOfWeek(GregorianCalendar.SUNDAY);
			setTimeInMillis(d.getTime());
		}

		public RDate(long d) {
			super();
			setFirstDayOfWeek(GregorianCalendar.SUNDAY);
			setTimeInMillis(d);
		}

		/**
		 * set the date, month is 0 based
		 */
		public RDate(int month, int dayOfMonth, int year) {
			super();
			setFirstDayOfWeek(GregorianCalendar.SUNDAY);
			set(year, month, dayOfMonth, 0, 0, 0);
			set(GregorianCalendar.MILLISECOND, 0);
			setTime(getTime());	// to recalculate the date and time
		}

		public RDate(int month, int dayOfMonth, int year, int hour, int minute) {
			super();
			setFirstDayOfWeek(GregorianCalendar.SUNDAY); 
			set(year, month, dayOfMonth, hour, minute, 0);
			set(GregorianCalendar.MILLISECOND, 0);
		}

		/**
		 * Keeps today's date from super() and replaces only the time of day, with seconds and
		 * milliseconds zeroed.
		 */
		public RDate(int hour, int minute) {
			super();
			set(GregorianCalendar.HOUR_OF_DAY, hour);
			set(GregorianCalendar.MINUTE, minute);
			set(GregorianCalendar.SECOND, 0);
			set(GregorianCalendar.MILLISECOND, 0);
		}

		public void setFormat(int format) {
			this.format = format;
		}

		public static final int NONE = 0;
		public static final int DATEFORMAT = 1;
		public static final int TIMEFORMAT = 2;
		public static final int DEFAULT = 3;
	    public String toString() {
		    if (format == NONE) {
				return "";
			} else if (format == DATEFORMAT) {
				return getDateString();
			} else if (format == TIMEFORMAT) {
		    	return getTimeString();
			} else {
				return super.toString();
			}
		}

		/**
		 * Only month, day and year are compared, so two moments at different hours on the same day
		 * match.
		 */
		public boolean isSameDate(RDate d) {
			if ((getMonth() == d.getMonth()) && (getDayOfMonth() == d.getDayOfMonth()) && (getYear() == d.getYear())) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isSameMonthYear(RDate d) {
			if ((getMonth() == d.getMonth()) && (getYear() == d.getYear())) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Inclusive range from 00:00 on d1's day to 23:59:00 on d2's day, built from copies so the
		 * times in d1 and d2 are ignored; if d1 is after d2, no moment passes both checks and the
		 * result is false.
		 */
		public boolean isDateBetween(RDate d1, RDate d2) {
			RDate dc1 = new RDate(d1.getMonth(), d1.getDayOfMonth(), d1.getYear()); // ignore time
			RDate dc2 = new RDate(d2.getMonth(), d2.getDayOfMonth(), d2.getYear(), 23, 59);

			long l1 = (dc1.getTime()).getTime();
			long l2 = (dc2.getTime()).getTime();
			long l = (getTime()).getTime();
			if ((l < l1) || (l > l2)) {
				return false;
			} else {
				return true;
			}
		}

		public void setDate(int m, int d, int y, int hh, int mm) {
			set(y, m, d, hh, mm, 0);
		}

		/**
		 * Minutes are added first and years last, each add carrying into larger fields: mm = 90
		 * moves ahead by one hour thirty, and d = 1 on a month's last day lands on the next
		 * month's first.
		 */
		public void offsetTime(int m, int d, int y, int hh, int mm) {
			add(GregorianCalendar.MINUTE, mm);
			add(GregorianCalendar.HOUR_OF_DAY, hh);
			add(GregorianCalendar.DATE, d);
			add(GregorianCalendar.MONTH, m);
			add(GregorianCalendar.YEAR, y);
		}

		public void setNextWeek() {
		}

		public void setPreviousWeek() {
		}

		public RDate getNextDay() {
			RDate r = (RDate)clone();
			r.offsetTime(0, 1, 0, 0, 0);
			return r;
		}

		public RDate getPreviousDay() {
			RDate r = (RDate)clone();
			r.offsetTime(0, -1, 0, 0, 0);
			return r;
		}

		public void setSecond(int s) {
			set(GregorianCalendar.SECOND, s);
		}

		public int getSecond() {
			return get(GregorianCalendar.SECOND);
		}

		public void setMinute(int m) {
			set(GregorianCalendar.MINUTE, m);
		}

		public int getMinute() {
			return get(GregorianCalendar.MINUTE);
		}

		public void setHour(int h) {
			set(GregorianCalendar.HOUR_OF_DAY, h);
		}

		public int getHour() {
			return get(GregorianCalendar.HOUR_OF_DAY);
		}

		public void setYear(int y) {
			set(GregorianCalendar.YEAR, y);
		}

		public int getYear() {
			return get(GregorianCalendar.YEAR);
		}

		public void setMonth(int m) {
			set(GregorianCalendar.MONTH, m);
		}

		public int getMonth() {
			return get(GregorianCalendar.MONTH);
		}

		public String getMonthString() {
			return monthsOfYear[get(GregorianCalendar.MONTH)];
		}

		public static String[] getMonthStrings() {
			RDate d = new RDate();
			return d.monthsOfYear;
		}

		public void setDayOfMonth(int d) {
			set(GregorianCalendar.DAY_OF_MONTH, d);
		}

		public int getDayOfMonth() {
			return get(GregorianCalendar.DAY_OF_MONTH);
		}

		public void setDayOfWeek(int d) {	// sunday is 1
			set(GregorianCalendar.DAY_OF_WEEK, d);
		}

		public int getDayOfWeek() {	// sunday is 1
			return get(GregorianCalendar.DAY_OF_WEEK);
		}

		/**
		 * Moves this calendar to the given day of the month, reads its weekday and restores the
		 * old day; subtracting 1 makes Sunday 0, the daysOfWeek index.
		 */
		public int getDayOfWeek(int dayOfMonth) {	// 0 based
			int dTemp = getDayOfMonth();
			setDayOfMonth(dayOfMonth);
			int d = getDayOfWeek();
			setDayOfMonth(dTemp);
			return d-1;
		}

	public String getDayOfWeekString(int d) {
		return daysOfWeek[d];
    }

		public String getDayOfWeekString() {
			return getDayOfWeekString(getDayOfWeek(getDayOfMonth()));
	    }

	public String getDateString2() {
		int month = getMonth();
		int day = getDayOfMonth();
		int year = getYear();

		// The month is shown 1-based: month 2, day 7 gives "3 - 7 - " followed by the year.
		String s = new StringBuffer().append(month + 1).append(" - ").append(day).append(" - ").append(year).toString();
		return s;
	}
	public String getDateString() {
		int month = getMonth();
		int day = getDayOfMonth();
		int year = getYear();

		// Same layout with slashes; this is the text toString returns for DATEFORMAT.
		String s = new StringBuffer().append(month + 1).append(" / ").append(day).append(" / ").append(year).toString();
		return s;
	}

		/**
		 * The hour is not padded, but minutes and seconds are padded to two digits: 9 h 5 min 30 s
		 * gives "9:05:30".
		 */
		public String getTimeString() {
			String s = String.valueOf(getHour()).concat(":");
			if(getMinute() < 10)
			{
				s = String.valueOf(s).concat(String.valueOf("0".concat(String.valueOf(getMinute()))));
			} else
			{
				s = String.valueOf(s).concat(String.valueOf(getMinute()));
			}
			s = String.valueOf(s).concat(":");
			if(getSecond() < 10)
			{
				s = String.valueOf(s).concat(String.valueOf("0".concat(String.valueOf(getSecond()))));
			} else
			{
				s = String.valueOf(s).concat(String.valueOf(getSecond()));
			}
			return s;
		}

	public void setJavaDate(Date d) {
		setTime(d);
	}

	public Date getJavaDate() {
		return getTime();
	}

		public void setJavaDateInMillis(long ms) {
			setTimeInMillis(ms);
		}

		public long getJavaDateInMillis() {
			return getTimeInMillis();
		}

		public static int getMaxDaysInMonth(int m, int y) {	// m is 0 based
			RDate d = new RDate(m, 1, y);
			return d.getMaxDaysInMonth();
		}

		/**
		 * February gets 29 when the year is divisible by 4 but not 100, or by 400, so a year
		 * divisible by 100 but not 400 stays at 28.
		 */
		public int getMaxDaysInMonth() {	// m is 0 based
			int max = 0;
			int m = getMonth();
			switch (m) {
			case GregorianCalendar.JANUARY:
			case GregorianCalendar.MARCH:
			case GregorianCalendar.MAY:
			case GregorianCalendar.JULY:
			case GregorianCalendar.AUGUST:
			case GregorianCalendar.OCTOBER:
			case GregorianCalendar.DECEMBER:
				max = 31;
				break;
			case GregorianCalendar.FEBRUARY:
				max = 28;
				break;
			case GregorianCalendar.APRIL:
			case GregorianCalendar.JUNE:
			case GregorianCalendar.SEPTEMBER:
			case GregorianCalendar.NOVEMBER:
				max = 30;
				break;
			default:
				break;
			}

			if (m == GregorianCalendar.FEBRUARY) { // leap year?
				int y = getYear();
				if ( ((y % 4) == 0 && (y % 100) != 0) || (y % 400) == 0) {
					max += 1;
				}
			}

			return max;
		}

		/**
		 * Minutes since midnight: 14:30 gives 14 * 60 + 30 = 870.
		 */
		public static int getMinuteOfDay(Date d) {
			RDate rd = new RDate(d);
			return rd.getHour() * 60 + rd.getMinute();
		}

		/**
		 * Inverse of getMinuteOfDay on today's date: 135 gives hour 2 and minute 15, and
		 * milliseconds stay those of the current clock.
		 */
		public static RDate getTimeFromMinutes(int m) {
			RDate rd = new RDate();
			rd.set(GregorianCalendar.HOUR_OF_DAY, m / 60);
			rd.set(GregorianCalendar.MINUTE, m % 60);
			rd.set(GregorianCalendar.SECOND, 0);
			return rd;
		}

	}
