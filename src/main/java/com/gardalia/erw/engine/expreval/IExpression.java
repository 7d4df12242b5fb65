/*
 * Extends the element contract with what tree nodes need: forwarding a logged value by tag id,
 * renaming ids, resetting, listing contained tags and setting a default section.
 */
package com.gardalia.erw.engine.expreval;

import com.gardalia.erw.engine.TmplMgr;

import java.util.Vector;

/**
 * Defines base interface for calculation elements
 */

public interface IExpression extends IExpressionElement {
    public boolean logValue(String Id, Object Value);

    public void changeID(String OldId, String NewID);

    public void reset();

    public Vector getTagsContainedInFormula();

    public void setDefaultSection(TmplMgr tm, String SectionId);
}
