/*
 * Returns the year and quarter of a date parameter as text "year-quarter". A String is parsed with
 * the default locale's date format. Unparseable text and non-date values fall back to the current
 * date; parse failures also log a debug message.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Vector;

public class Quarter extends UserDefinedFunction {

	public Object GetValue() {
		int month = 0, year = 0;
		// Defaults to now, so any input that yields no date reports the current quarter.
		java.util.Date trial = new java.util.Date();
		GregorianCalendar cal = new GregorianCalendar();
		Vector v = GetParams();
		Object o = ((IExpressionElement) v.elementAt(0)).GetValue();

		if (o instanceof String) {
			DateFormat df = DateFormat.getDateInstance();
			try {
				trial = df.parse((String) o);
			} catch (Exception ex) {
				Globals.debugMessageLN("Invalid date");
			}
		} else if (o instanceof java.util.Date || o instanceof Timestamp) {
			trial = (java.util.Date) o;
		}

		cal.setTime(trial);
		month = cal.get(java.util.Calendar.MONTH);
		year = cal.get(java.util.Calendar.YEAR);
		// Integer division maps zero-based months 0–2 to quarter 1, 3–5 to 2, 6–8 to 3 and 9–11 to
		// 4. For example, May is index 4, and 4/3+1 = 2.
		if (month >= 0 && month <= 11) {
			// Suppose April month nummber is 3 then format will be
			// yyyy-1,yyyy-2,yyyy-3,yyyy-4
			return String.valueOf(new StringBuffer(String.valueOf(year)).append(
					"-").append(String.valueOf(month / 3 + 1)));
		} else {
			throw new RuntimeException("Invalid month..");
		}
	}
}
