/*
 * Turns a flat token Vector into an evaluable tree and evaluates it. The constructor runs
 * createTree, which replaces each parenthesised group with a nested Expression, each registered
 * function call with the element RWEval.getFunction returns, and each other non-operator string
 * with a Reference. GetValue collects every element's value and hands the list, operators
 * included, to ArithEval.evaluate, then shifts the result by any calendar offsets written after a
 * leading Now. getTagsContainedInFormula builds the tag list and a tag-to-child routing table
 * once, and logValue relies on that table being built first.
 */
package com.gardalia.erw.engine.expreval;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.expreval.functions.Now;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class Expression implements IExpression{
    /**
     * Holds the raw tokens until createTree runs, then the parsed elements: operator strings,
     * References, nested Expressions, function elements and any constants passed in.
     */
    public Vector v;
    /**
     * Consulted while parsing to recognise function names and to build function elements.
     */
    RWEval expr;
    private String DefaultSectionId;
    private TmplMgr tm;

    public String toString() {
        return "EXP " + v.toString();
    }

    public void resetValue(Object value) {
        for (int i = 0; i < v.size(); i++) {
            Object element = v.elementAt(i);
            if (element instanceof IExpressionElement) {
                ((IExpressionElement)element).resetValue(value);
            }
        }
    }

    public String collapse() {
        String retval = "";
        for (int i = 0; i < v.size(); i++) {
            Object element = v.elementAt(i);
            if (element instanceof String) {
                retval += element.toString();
            }
            else if (element instanceof Expression) {
                // Nested expressions are written back inside parentheses so the collapsed text
                // keeps their grouping, as in a - (b + c).
                retval += "("+ ((IExpressionElement)element).collapse() + ")";
            }
            else if (element instanceof IExpressionElement) {
                retval += ((IExpressionElement)element).collapse();
            }
        }
        return retval;
    }


    public String getDefaultSection() {
        if (DefaultSectionId == null) {
            return null;
        }
        // Returns a copy of the stored id, or null when none was ever set.
        return new String(DefaultSectionId);
    }

    public void setDefaultSection(TmplMgr tm, String SectionId) {
        if (SectionId != null) {
            // The id is stored trimmed and upper-cased, and a null SectionId keeps any earlier id;
            // children still receive the value exactly as passed.
            DefaultSectionId = new String(SectionId.trim().toUpperCase());
        }
        this.tm = tm;
        for (int i = 0; i < v.size(); i++) {
            Object element = v.elementAt(i);
            if (element instanceof IExpression) {
                ((IExpression)element).setDefaultSection(tm, SectionId);
            }
        }
    }

    public void reset() {
        Enumeration elements = v.elements();
        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            if (element instanceof IExpression) {
                ((IExpression)element).reset();
            }
        }
    }

    public void changeID(String OldId, String NewId) {
        Enumeration elements = v.elements();
        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            if (element instanceof IExpression) {
                ((IExpression)element).changeID(OldId, NewId);
            }
        }
        // The tag list and routing table exist only after getTagsContainedInFormula has run. When
        // they exist, the renamed tag moves to the end of the list and its route list moves to the
        // new key.
        if (TagsContained != null && TagsContained.indexOf(OldId) >=0) {
            TagsContained.removeElement(OldId);
            TagsContained.addElement(NewId);
            TagsContained.trimToSize();
        }
        if (RoutingTable != null && RoutingTable.containsKey(OldId) ) {
            Object o = RoutingTable.get(OldId);
            RoutingTable.remove(OldId);
            RoutingTable.put(NewId, o);
        }
    }

    /**
     * Works on a clone of the element vector, so the Now handling below can delete tokens without
     * changing this expression.
     */
    public Object GetValue() {
        Vector Values = new Vector(0);
        Vector v = (Vector) this.v.clone();
        int vsize = v.size();
        Vector vHandleNow = null;

        int ctr = 0;
        if (vsize != 0) {
            // When the first element is Now, each + or - directly after it is removed along with
            // the next token, a Reference whose text minus its first four characters is stored
            // after the operator in vHandleNow. Stepping ctr back after a removal re-checks the
            // slot that now follows Now, so chains such as Now + x - y are all collected and only
            // Now is left to evaluate.
            if (v.elementAt(ctr) instanceof Now) {
                vHandleNow = new Vector();
                for (ctr = 1; ctr < vsize; ctr++) {
                    String temp = (String) v.elementAt(ctr);
                    if ((temp instanceof String) &&
                        (v.elementAt(ctr - 1) instanceof Now) &&
                        ((temp.equals("+")) ||
                         (temp.equals("-")))) {
                        vHandleNow.addElement(temp);
                        // A local copy of the token vector is shortened, and vsize is kept in step with it.
                        v.removeElementAt(ctr);
                        vsize--;
                        String fromReference = ( (Reference) v.elementAt(ctr)).
                            toString();
                        temp = fromReference.substring(4, fromReference.length());
                        vHandleNow.addElement(temp);
                        v.removeElementAt(ctr);
                        ctr--;
                        vsize--;
                    }
                }
                if (vHandleNow.size() == 0) {
                    vHandleNow = null;
                }
            }
        }

        for (int i = 0; i < vsize; i++) {
            Object element = v.elementAt(i);
            if (element instanceof IExpressionElement) {
                Object oElem = ((IExpressionElement)element).GetValue();
                // a value that is not available yet makes the whole expression 0
                if (oElem == null) {
                  return new Double(0);
                }
                else {
                  Values.addElement(oElem);
                }
            }
            else {
                Values.addElement(element);
            }
        }
        Object retvalo = ArithEval.evaluate(Values);
        // Other Number types are widened, so numeric results always come back as Double.
        if((retvalo instanceof Number) && !(retvalo instanceof Double))
          retvalo = new Double(((Number)retvalo).doubleValue());

        if (vHandleNow != null)
            retvalo = getFinalResult(retvalo, vHandleNow);
        return retvalo;
    }

    /**
     * Applies the offsets gathered by GetValue to a Date result, reading vHandleNow as
     * operator/operand pairs.
     */
    private Object getFinalResult(Object obj, Vector vHandleNow) {
        try {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime( (Date) obj);
            int len = vHandleNow.size();
            for (int ctr = 0; ctr < len; ctr++) {
                String operator = (String) vHandleNow.elementAt(ctr);
                // Operators sit at even positions. The operand after each one ends in a two-letter
                // unit (YY, MM, DD, HH, MN or SS) and its leading text is the count, so "+" with
                // "3MM" adds three months and "-" with "10DD" subtracts ten days.
                if ( (ctr % 2 == 0) &&
                    ( (operator.equals("+")) ||
                     (operator.equals("-")))) {
                    ctr++;
                    String operand = (String) vHandleNow.elementAt(ctr);
                    int coefficient = 0;
                    // An operand of only two characters has no count and adds zero, and an unknown
                    // unit is skipped.
                    if (operand.length() > 2) {
                        coefficient = new Integer(operand.substring(0, operand.length() - 2)).intValue();
                    }
                    coefficient = (operator.equals("+")) ?
                        coefficient : 0 - coefficient;
                    String toTest = operand.substring(operand.length() - 2, operand.length());
                    if (toTest.equals("YY")) {
                        cal.add(Calendar.YEAR, coefficient);
                    }
                    else if (toTest.equals("MM")) {
                        cal.add(Calendar.MONTH, coefficient);
                    }
                    else if (toTest.equals("DD")) {
                        cal.add(Calendar.DATE, coefficient);
                    }
                    else if (toTest.equals("HH")) {
                        cal.add(Calendar.HOUR, coefficient);
                    }
                    else if (toTest.equals("MN")) {
                        cal.add(Calendar.MINUTE, coefficient);
                    }
                    else if (toTest.equals("SS")) {
                        cal.add(Calendar.SECOND, coefficient);
                    }
                }
            }

            obj = new java.sql.Timestamp(cal.getTime().getTime());
        }
        catch (Exception ex) {
        }
        // A shifted value comes back as a java.sql.Timestamp. If obj is not a Date or a count does
        // not parse, the exception is swallowed and the value from ArithEval is returned
        // unshifted.
        return obj;
    }


    /**
     * Maps each tag to the Vector of child expressions that contain it, and is null until
     * getTagsContainedInFormula has run.
     */
    private Hashtable RoutingTable = null;
    /**
     * Holds the distinct tags of all children; it is null until built, and a non-null value is
     * what marks the cache as filled.
     */
    Vector TagsContained;
    /**
     * Forwards the value to every child routed for Id and returns true if at least one of them
     * accepted it. Every child is called even after one returns true, and an Id with no route
     * gives false.
     */
    public boolean logValue(String Id, Object Value) {
        if (!RoutingTable.containsKey(Id))
            return false;
        Vector routes = (Vector)RoutingTable.get(Id);
        int vsize = routes.size();
        boolean retval = false;
        boolean temp = false;
        for (int i = 0; i < vsize; i++) {
            temp = ((IExpression)routes.elementAt(i)).logValue(Id, Value);
            if (!retval) {
                retval = temp;
            }
        }
        return retval;
    }

    /**
     * Later calls return the same cached Vector, so a caller's change to it shows up here too.
     * Only children that are IExpression contribute tags.
     */
    public Vector getTagsContainedInFormula() {
        if (TagsContained != null) {
            return TagsContained;
        }
        RoutingTable = new Hashtable();
        TagsContained = new Vector(0);

        Enumeration elements = v.elements();
        Object tag = null;
        Vector routes;
        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            if (element instanceof IExpression) {
                Vector vtemp = ((IExpression)element).getTagsContainedInFormula();
                int vtempsize = vtemp.size();
                for (int i = 0; i < vtempsize; i++) {
                    tag = vtemp.elementAt(i);
                    if (!RoutingTable.containsKey(tag)) {
                        RoutingTable.put(new String((String)tag), (routes =new Vector()));
                    }
                    else
                        routes = (Vector)RoutingTable.get(tag);

                    routes.addElement(element);
                    if (TagsContained.indexOf(tag) < 0)
                        TagsContained.addElement(tag);
                }
            }
        }
        return TagsContained;
    }

    /**
     * The given Vector is stored without copying; createTree may write References into it before
     * replacing v with rebuilt Vectors.
     */
    public Expression(RWEval expr, Vector v) {
        this.expr = expr;
        this.v = v;
        createTree();
    }

    /**
     * Scans left to right, and each rewrite shrinks the consumed tokens to one element at index i
     * before the loop moves on. For example, [f, "(", a, ")", "*", "(", b, "-", c, ")"] with f
     * registered becomes [function element, "*", Expression(b - c)]; a reaches f as a raw token,
     * while b and c become References inside the nested Expression.
     */
    private void createTree() {
        for (int i = 0; i < v.size(); i++) {
            Object element = v.elementAt(i);
            if (element instanceof String) {
                String str = element.toString().trim();
                if (str.equals("(")) {
                    int rp = findMatchingParenthesis(i);
                    Vector vtemp = new Vector(0);
                    for (int j = 0; j < i; j++) {
                        vtemp.addElement(v.elementAt(j));
                    }
                    Vector params = new Vector(0);
                    for (int k = i + 1; k < rp; k++) {
                        params.addElement(v.elementAt(k));
                    }
                    Expression etemp = new Expression(expr, params);
                    // A group that parses to a single element is inlined, except a negative
                    // NumberConstant, which stays wrapped so collapse prints it inside
                    // parentheses.
                    if (etemp.v.size() == 1) {
                        Object single = etemp.v.elementAt(0);
                        if (single instanceof NumberConstant) {
                            if ( ( (Double) ( (NumberConstant) single).GetValue()).
                                doubleValue() < 0) {
                                vtemp.addElement(etemp);
                            }
                            else {
                                vtemp.addElement(single);
                            }
                        }
                        else {
                            vtemp.addElement(single);
                        }
                    }
                    else {
                        vtemp.addElement(etemp);
                    }
                    for (int l = rp + 1; l < v.size(); l++) {
                        vtemp.addElement(v.elementAt(l));
                    }
                    v = vtemp;
                }
                else if (expr.isFunction(str)) {
                    // A function name must be followed directly by "(", or findMatchingParenthesis
                    // reports a missing left parenthesis. The tokens between the parentheses go to
                    // getFunction unparsed.
                    int rp = findMatchingParenthesis(i + 1);
                    Vector vtemp = new Vector(0);
                    for (int j = 0; j < i; j++) {
                        vtemp.addElement(v.elementAt(j));
                    }
                    Vector params = new Vector(0);
                    for (int k = i + 2; k < rp; k++) {
                        params.addElement(v.elementAt(k));
                    }
                    vtemp.addElement(expr.getFunction( (String) v.elementAt(i),
                        params));
                    for (int l = rp + 1; l < v.size(); l++) {
                        vtemp.addElement(v.elementAt(l));
                    }
                    v = vtemp;
                }
                else {
                    // A non-operator name followed by "(" that RWEval does not know as a function
                    // is rejected here rather than read as a Reference.
                    if (!expr.isFunction(str) && "*/+-".indexOf(str) < 0 && i < v.size() - 1) {
                        Object next = v.elementAt(i + 1);
                        if (next instanceof String) {
                            String nextString = next.toString().trim();
                            if (nextString.equals("(")) {
                                throw new RuntimeException("UDF \"" + str + "\" not registered");

                            }
                        }
                    }
                    // anything that is not an operator is a data reference
                    if ("*/+-".indexOf(str) < 0) {
                        v.setElementAt(new Reference( (String) v.elementAt(i)), i);
                    }
                }
            }
        }
        // If the whole input was one group, such as ( a + b ), the single nested Expression is
        // dissolved and its elements are adopted as this expression's own.
        if (v.size() == 1) {
            Object element = v.elementAt(0);
            if (element instanceof Expression) {
                v = ( (Expression) element).v;
            }
        }
    }

    /**
     * Counts nesting depth from the "(" at lp to find its partner. For ["(", a, "(", b, ")", ")"]
     * from 0, the depth runs 1, 2, 1, 0 and index 5 is returned. A start that is not "(" raises
     * the missing-left error, and running out of tokens raises the missing-right error.
     */
    private int findMatchingParenthesis(int lp) {
        if (lp >= v.size()) {
           throw new RuntimeException(GlobalResources.ERW_MISSING_LEFT_PARENTHESIS);
        }
        Object otemp = v.elementAt(lp);
        if (!(otemp instanceof String)) {
           throw new RuntimeException(GlobalResources.ERW_MISSING_LEFT_PARENTHESIS);
        }
        String s = otemp.toString().trim();
        if (!s.equals("(")) {
           throw new RuntimeException(GlobalResources.ERW_MISSING_LEFT_PARENTHESIS);
        }

        int i = 0;
        int count = 1;
        for (i = lp + 1; i < v.size(); i++) {
            Object element = v.elementAt(i);
            if (element instanceof String) {
                String stemp = element.toString().trim();
                if (stemp.equals("(")) {
                   count++;
                }
                else if (stemp.equals(")")) {
                   count--;
                }
                if (count == 0) {
                   return i;
                }
            }
        }
        throw new RuntimeException(GlobalResources.ERW_MISSING_RIGHT_PARENTHESIS);
    }
}
