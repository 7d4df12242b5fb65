package com.gardalia.erw.common.uiswing;

import java.util.GregorianCalendar;

/**
 * Calendar in the default time zone and locale, set to the given epoch milliseconds.
 */
class ExtendedGregCal extends GregorianCalendar{
	// must set time twice!
	ExtendedGregCal(long l){setTimeInMillis(l);setTime(getTime());	}
}
