/*
 * Contract for a formula identified by getID that takes data through registerData, reports the ids
 * it uses and evaluates to a value; evaluate may throw StopPrinting, and any wrapper object can be
 * stored and read back.
 */
package com.gardalia.erw.engine.expreval;

import com.gardalia.erw.engine.exceptions.StopPrinting;

import java.util.Vector;

/**
 * Defines base interface for formula and data-list keeper
 */

public interface IFormula {
    public String getID();

    public void reset();

    public boolean registerData(Vector ids, Vector data);

    public Object evaluate() throws StopPrinting;

    public void setWrapper(Object wrapper);

    public Object getWrapper();

    public boolean isIDContainedInFormula(String id);

    public Vector getIDsContainedInFormula();
}
