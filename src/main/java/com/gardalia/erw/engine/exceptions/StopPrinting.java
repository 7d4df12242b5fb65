/*
 * Wraps a Throwable in a checked exception whose message is the cause's toString and whose
 * toString gives the cause's full stack trace with carriage returns turned into spaces.
 */
package com.gardalia.erw.engine.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StopPrinting extends Exception
{
    private Throwable e;

    public StopPrinting(Throwable e)
    {
        super(e.toString());
        this.e = e;
    }

    @Override
    public String toString()
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        try
        {
            sw.close();
            pw.close();
        }
        catch(Exception e) {}
        String s = sw.toString();
        s = s.replace('\r',' ');
        return s;
    }
}
