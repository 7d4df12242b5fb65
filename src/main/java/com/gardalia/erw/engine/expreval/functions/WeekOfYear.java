package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Calendar;
import java.util.Vector;

public class WeekOfYear extends UserDefinedFunction{
    public WeekOfYear() {
    }

    public Object GetValue() {
    	boolean bAsString = false;
        Vector v = GetParams();
        Object o;

    	o = v.elementAt(0);

    	o = ((IExpressionElement)o).GetValue();

    	if (o instanceof java.util.Date) 
    	{
            Calendar gc = Calendar.getInstance();
            gc.setTime((java.util.Date)o);
            
            // Week numbering follows the default Calendar locale rules.
            int dw = gc.get(Calendar.WEEK_OF_YEAR );
            
            // The week is zero-padded to two digits and joined to the week-based year, so week 7
            // gives "07_" followed by the year. Non-Date input returns an error text instead of
            // throwing.
            String sW = ( dw < 10 ) ? "0" : "";
            sW += String.valueOf( dw );
            sW = sW + "_" + String.valueOf( gc.isWeekDateSupported() ? gc.getWeekYear() : gc.get(Calendar.YEAR ) );
            
            return sW;
    	}
    	return "Invalid argument for WeekOfYear()";
    }
}
