/*
 * Base for the expression evaluator's functions: initValue turns a call's raw token list into a
 * parameter list and then calls reset. In that list, parenthesized groups become Expression
 * objects, nested function names become function objects from the RWEval, and other operands
 * become References. Subclasses compute their result in GetValue from GetParams.
 * getTagsContainedInFormula builds, once, the list of tag ids the parameters depend on and a
 * routing table from each id to the parameters that contain it. logValue then forwards a logged
 * value only to those parameters and needs that table to exist. setDefaultSection, changeID and
 * reset walk both the parameters and the inner functions.
 */
package com.gardalia.erw.engine.expreval;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.TmplMgr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;


public abstract class UserDefinedFunction implements IExpression {
    /**
     * Parsed arguments set by initValue, in call order with the commas removed; null until
     * initValue runs, so reset, changeID and GetValue need initValue first.
     */
    private Vector Params;
    /**
     * Evaluator passed to initValue, used there to recognise and build nested function calls.
     */
    public RWEval expr;
    /**
     * Functions a subclass builds from its own arguments (Average's Sum and Count). The default
     * section, changed ids and resets reach them as they reach the parameters.
     */
    protected UserDefinedFunction[] inner = {};

    /**
     * The base version only logs a debug message and changes no state; functions that keep running
     * values replace it.
     */
    public void resetValue(Object value) {
        Globals.debugMessageLN("USER DEFINED FUNCTION " + this + " REQUIRED TO OVERRIDE RestValue()");
    }

    public String toString() {
        return getClass().getName() + "(" + Params + ")";
    }

    /**
     * Parameters that are not IExpression are skipped; inner functions are always told.
     */
    public void setDefaultSection(TmplMgr tm, String SectionId) {
        Vector v = GetParams();
        for (int i = 0; i < v.size(); i++) {
            IExpressionElement o = (IExpressionElement) v.elementAt(i);
            if (o instanceof IExpression) {
                ((IExpression) o).setDefaultSection(tm, SectionId);
            }
        }
        for (int i = 0; i < inner.length; i++)
            inner[i].setDefaultSection(tm, SectionId);
    }

    /**
     * Uses the simple class name, so a one-argument ABS collapses to "ABS(" plus that argument's
     * collapse() plus ")", with commas and no spaces between arguments.
     */
    public String collapse() {
        String name = getClass().getName();
        int i = name.lastIndexOf(".");
        if (i > 0) name = name.substring(i + 1);
        String retval = name + "(";

        Vector v = GetParams();

        for (i = 0; i < v.size(); i++) {
            IExpressionElement o = (IExpressionElement) v.elementAt(i);
            if (o instanceof Expression) {
                retval += o.collapse();
            } else {
                retval += o.collapse();
            }
            if ((i + 1) < v.size()) {
                retval += ",";
            }
        }
        retval += ")";

        return retval;
    }

    protected void ThrowDivideByZero() {
        throw new RuntimeException(GlobalResources.ERW_DIVIDE_BY_ZERO);
    }

    /**
     * Tag id to a Vector of the parameters whose formulas contain that id; built by
     * getTagsContainedInFormula and null until then.
     */
    private Hashtable RoutingTable = null;

    /**
     * Cached list of tag ids used by the parameters, without duplicates; null means not yet
     * computed.
     */
    Vector TagsContained;
    
    /**
     * Ids with no route return false at once; RoutingTable is only built by
     * getTagsContainedInFormula, so that must have been called first.
     */
    public boolean logValue(String Id, Object Value) {
        if (!RoutingTable.containsKey(Id)) return false;
        Vector v = (Vector) RoutingTable.get(Id);
        int vsize = v.size();

        boolean retval = false, temp = false;

        // Every routed parameter receives the value even after one has accepted it; the result is
        // true if any accepted.
        for (int i = 0; i < vsize; i++) {
            temp = ((IExpression) (v.elementAt(i))).logValue(Id, Value);
            if (!retval) retval = temp;
        }
        return retval;
    }



   public void reset() {
        Enumeration e = Params.elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof IExpression) {
                ((IExpression)o).reset();
            }
        }
        for (int i = 0; i < inner.length; i++)
            inner[i].reset();
   }


    protected Vector GetParams() {
        return Params;
    }


  public void changeID(String OldId, String NewId) {
        Enumeration e = Params.elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof IExpression) {
                ((IExpression)o).changeID(OldId, NewId);
            }
        }
        for (int i = 0; i < inner.length; i++)
            inner[i].changeID(OldId, NewId);

       // The routing entry keeps its parameter list but moves to the new key.
       if (RoutingTable != null && RoutingTable.containsKey(OldId)) {
           RoutingTable.put(NewId, RoutingTable.remove(OldId));
       }
       // The renamed id is appended at the end, so the order of TagsContained can change.
       if (TagsContained != null) {
           if (TagsContained.indexOf(OldId) >= 0) {
               TagsContained.removeElement(OldId);
               TagsContained.addElement(NewId);
               TagsContained.trimToSize();
           }
       }
    }


   public Vector getTagsContainedInFormula() {
       // Computed once; later calls return the same Vector, which changeID keeps up to date.
       if (TagsContained != null) return TagsContained;

        // maps each tag id to the parameters that contain it
        RoutingTable = new Hashtable();
        TagsContained = new Vector(0);
        Vector v = GetParams();
        Enumeration e = v.elements();
        Object o = null, vo = null;
        while (e.hasMoreElements()) {
            o = e.nextElement();
            // Only IExpression parameters contribute tags, and the parameter itself is recorded as
            // a route for each tag its formula reports.
            if (o instanceof IExpression) {
                Vector vtemp = ((IExpression)o).getTagsContainedInFormula();
                Vector Routes = null;
                int vtempsize = vtemp.size();

                for (int i = 0; i < vtempsize; i++) {
                    vo = vtemp.elementAt(i);
                    // The first sighting of a tag creates its route list and later parameters
                    // append to it; for example params f(a) and g(a,b) give a -> [f, g], b -> [g]
                    // and TagsContained [a, b].
                    if (!RoutingTable.containsKey(vo)) {
                        RoutingTable.put(new String((String)vo), (Routes = new Vector()));
                    } else {
                        Routes = (Vector)RoutingTable.get(vo);
                    }
                    Routes.addElement(o);
                    if (TagsContained.indexOf(vo) < 0) TagsContained.addElement(vo);
                }
            }
        }
        return TagsContained;
    }


    public void initValue(RWEval expr, Vector vParams) {
        this.expr = expr;
        // Works on a copy so the caller's token Vector is left unchanged.
        Vector v = (Vector)vParams.clone();

        // replace parenthesized groups and nested function calls by expression objects
        for (int i = 0; i < v.size(); i++) {
            Object o = v.elementAt(i);
            if (o instanceof String) {
                String str = o.toString().trim();
                if (str.equals("(")) {
                    int rp, j, k;
                    // rp is the index of the matching ")"; the tokens strictly between become the
                    // group's Expression, and the rebuilt v holds one non-String object at i, so
                    // the scan moves past the whole group.
                    rp = findMatchingParenthesis(v, i);

                    Vector vtemp = new Vector(0), params = null;

                    for (j = 0; j < i; j++) {
                        vtemp.addElement(v.elementAt(j));
                    }

                    params = new Vector(0);
                    for (k = i + 1; k < rp; k++) {
                        params.addElement(v.elementAt(k));
                    }

                    Expression etemp = new Expression(expr, params);

                    // A group that reduces to a single element is replaced by that element, except
                    // a negative NumberConstant, which stays inside its Expression.
                    if (etemp.v.size() == 1) {
                        Object oa = etemp.v.elementAt(0);
                        if (oa instanceof NumberConstant) {
                            if (((Double)((NumberConstant)oa).GetValue()).doubleValue() < 0) {
                                vtemp.addElement(etemp);
                            } else {
                                vtemp.addElement(oa);                        }
                        } else {
                            vtemp.addElement(oa);
                        }
                    } else {
                        vtemp.addElement(etemp);
                    }

                    for (j = (rp + 1); j < v.size(); j++) {
                        vtemp.addElement(v.elementAt(j));
                    }

                    v = vtemp;

                } else if (expr.isFunction(str)) {
                    int rp, j, k;
                    // The token after a function name must be "(", otherwise
                    // findMatchingParenthesis throws the missing-left-parenthesis error.
                    rp = findMatchingParenthesis(v, i + 1);

                    Vector vtemp = new Vector(0), params = null;

                    for (j = 0; j < i; j++) {
                        vtemp.addElement(v.elementAt(j));
                    }

                    params = new Vector(0);
                    for (k = i + 2; k < rp; k++) {
                        params.addElement(v.elementAt(k));
                    }

                    // The function object replaces the name and its whole argument list, so the
                    // tokens SIN ( x ) shrink to one element.
                    vtemp.addElement(expr.getFunction((String)v.elementAt(i), params));

                    for (j = (rp + 1); j < v.size(); j++) {
                        vtemp.addElement(v.elementAt(j));
                    }

                    v = vtemp;
                } else {
                    // A non-operator name followed by "(" here is not a registered function, so it
                    // is rejected rather than read as a reference.
                    if (!expr.isFunction(str) && ",*/+-".indexOf(str) < 0 && (i < v.size() - 1)) {
                        Object next = v.elementAt(i + 1);
                        if (next instanceof String) {
                            String nextStr = next.toString().trim();
                            if (nextStr.equals("(")) {
                                throw new RuntimeException("UDF \"" + str + "\"" + GlobalResources.ERW_NOT_REGISTERED);
                            }
                        }
                    }
                    // Remaining operands become References; operator and comma tokens stay Strings
                    // for the passes below.
                    if (",*/+-".indexOf(str) < 0) v.setElementAt(new Reference((String)v.elementAt(i)), i);
                }
            }
        }

        // wrap each comma-separated argument made of several elements into one expression
        int ztemp = -1;
        // ztemp is the index of the last comma seen, starting at -1 before the first argument.
        int z = 0;

        for (z = 0; z < v.size(); z++) {
            Object o = v.elementAt(z);
            if (o instanceof String) {
                String s = (String)o;

                if (s.equals(",")) {
                    // More than one element between commas means an argument written as an
                    // expression, and those elements are wrapped into one Expression; for a + b ,
                    // c, z is 3 and ztemp is -1, so a, +, b become E and v becomes E , c.
                    if ((z - ztemp) > 2) {
                        Vector vt = new Vector(0);
                        for (int i = (ztemp + 1); i < z; i++) vt.addElement(v.elementAt(i));
                        Expression e = new Expression(expr, vt);
                        Vector temp = new Vector(0);
                        int j = 0;
                        for (j = 0; j <= ztemp; j++) temp.addElement(v.elementAt(j));
                        temp.addElement(e);
                        for (j = z; j < v.size(); j++) temp.addElement(v.elementAt(j));
                        v = temp;
                        // The new Expression sits at ztemp+1; setting z there and then ztemp to z
                        // makes the next step land on the same comma, which now passes the test.
                        z = ztemp + 1;
                    }
                    ztemp = z;
                }
            }
        }
        // After the loop z equals v.size(), so this wraps the last argument when it has more than
        // one element.
        if ((z - ztemp) > 2) {
            Vector vt = new Vector(0);
            for (int i = (ztemp + 1); i < z; i++) vt.addElement(v.elementAt(i));
            Expression e = new Expression(expr, vt);
            Vector temp = new Vector(0);
            int j = 0;
            for (j = 0; j <= ztemp; j++) temp.addElement(v.elementAt(j));
            temp.addElement(e);
            for (j = z; j < v.size(); j++) temp.addElement(v.elementAt(j));
            v = temp;
            ztemp = z;
        }

        // drop the separating commas
        for (int i = 0; i < v.size(); i++) {
            Object o = v.elementAt(i);
            if (o instanceof String) {
                String str = (String)o;
                if (str.equals(",")) {
                    v.removeElementAt(i);
                    // Stepping i back makes the element shifted into this slot get examined.
                    i--;
                    v.trimToSize();
                }
            }
        }


        Params = v;
        // reset is dispatched to the subclass, so any state that override uses must exist before
        // this call.
        reset();
    }


    /**
     * Returns the index of the ")" that closes the "(" at lp by counting depth: for ( ( a ) ) from
     * 0 the depth goes 1, 2, 2, 1, 0 and 4 is returned. A missing or misplaced "(" at lp, or
     * reaching the end first, throws.
     */
    private int findMatchingParenthesis(Vector v, int lp) {
        if (lp >= v.size()) throw new RuntimeException(GlobalResources.ERW_MISSING_LEFT_PARENTHESIS);
        Object otemp = v.elementAt(lp);
        if (!(otemp instanceof String)) throw new RuntimeException(GlobalResources.ERW_MISSING_LEFT_PARENTHESIS);
        String str = otemp.toString().trim();
        if (!str.equals("(")) throw new RuntimeException(GlobalResources.ERW_MISSING_LEFT_PARENTHESIS);
        int i = 0, count = 1;

        for (i = (lp + 1); i < v.size(); i++) {
            Object o = v.elementAt(i);
            if (o instanceof String) {
                String stemp = o.toString().trim();
                if (stemp.equals("(")) {
                    count++;
                } else if (stemp.equals(")")) {
                    count--;
                }

                if (count == 0) return i;
            }
        }
        throw new RuntimeException(GlobalResources.ERW_MISSING_RIGHT_PARENTHESIS);
    }

    /**
     * Result of the function over its current parameters; each subclass computes it.
     */
    public abstract Object GetValue();
}
