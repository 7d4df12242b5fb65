/*
 * Evaluates a flat list of Number and operator-string tokens to a Double. A copy of the list drops
 * every '+', turns empty strings into zero and folds each '-' into the number after it, then
 * collapses each '/', then '%', then '*' with its neighbours, scanning from the left, and finally
 * sums what remains. When an operand turns out not to be a number, a leading token is returned
 * instead of a result.
 */
package com.gardalia.erw.engine.expreval;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.lib.NULL;

import java.util.Vector;

public class ArithEval
{
    /**
     * An empty list sums to 0.0; a single token comes back as is, numeric or not.
     */
    static Object evaluate (Vector tokens)
    {
        tokens.trimToSize();
        if (tokens.size() == 1)
        {
            Object o = tokens.elementAt(0);    //return single token if it is the only one
            return o;
        }

        // Later steps edit this shallow copy, leaving the caller's token order intact.
        Vector working = (Vector) tokens.clone();

        //Remove any occurrences of '+'; the remaining terms are summed at the end
        while (working.removeElement("+"));
        working.trimToSize();

        // replace empty strings with '0', cause here they're meant to be numeric...
        for (int k = 0; k < working.size(); k++)
        {
            Object o = working.elementAt(k);
            if (o instanceof String)
            {
                String temp = (String) o;
                if (temp.equals("")) working.setElementAt(new Double(0), k);
            }
        }


        //handle negatives
        while(true)
        {
            // Example: 5, -, 3 becomes 5, -3.0, which the final sum turns into 2.0; 2, -, -, 4
            // becomes 2, 4.
            int opIndex = working.indexOf("-");
            if (opIndex < 0 ) break; //no more negatives
            if (opIndex == working.size()-1) throw new RuntimeException(GlobalResources.ERW_ERROR_EXPR_MISSING_PARAM_EX);
            Object o = working.elementAt(opIndex+1);
            if (o instanceof String )
            {
                String temp = (String) o;
                if (temp.equals("-"))
                {
                    working.removeElementAt(opIndex+1);
                    working.removeElementAt(opIndex);
                    working.trimToSize();
                }
                else return tokens.elementAt(0);
            }
            else if (o instanceof Number)
            {
                double value = ((Number)o).doubleValue();
                value = 0 - value;
                working.setElementAt(new Double(value), opIndex +1);
                working.removeElementAt(opIndex);
                working.trimToSize();
            }
            else
            {
                // Any other token after '-' ends evaluation with the original first token.
                return tokens.elementAt(0);
            }
        }

        //handle operators reverse precedence
        String lookfor = "/";
        // Example: 8, /, 2, *, 3 first becomes 4.0, *, 3, then 12.0; only when no '*' is left does
        // the loop return.
        while(true)
        {
            int found = -1;
            found = working.indexOf(lookfor);
            if ( found == -1)
            {
                //case "/":
                char c = lookfor.charAt(0);
                if ( c == '/' ){ lookfor = "%"; continue;}
                //case "%":
                if ( c == '%'){lookfor = "*"; continue;}
                //case "*":
                if ( c == '*'){
                    double retval = 0;
                        for (int i = 0; i< working.size(); i++)
                        {
                            Object o = working.elementAt(i);
                            // NULL tokens and empty strings add nothing; a non-empty string throws
                            // unless ignorestring is nonzero, in which case it is skipped.
                            if (o instanceof NULL)
                            {
                                //skip it
                            }
                            else if (o instanceof String)
                            {
                                //error
                                if (!o.toString().equals("") && ignorestring == 0)
                                {
                                    throw new RuntimeException(GlobalResources.ERW_ARITHMETIC_EXPR_CONTAINS_STRING_EX);
                                }
                            }
                            else
                            {
                                retval +=((Number)o).doubleValue();
                            }
                        }
                        return new Double(retval);
                }
                continue;
            }

            //we have a lookfor: Find the values to the left and right and do the calculation
            Object temp1 = working.elementAt(found-1);
            // An operator first or last in the list has no neighbour here, so elementAt throws
            // ArrayIndexOutOfBoundsException.
            Object temp2 = working.elementAt(found+1);

            //handle empty strings
            if ( temp1.toString().equals("")) temp1 = new Double(0);
            if ( temp2.toString().equals("")) temp2 = new Double(0);

            // This returns from the working copy, so the token may already be a partial result.
            if ( ! (temp1 instanceof Number))
                return working.elementAt(0);

            if ( ! (temp2 instanceof Number))
            {
                return working.elementAt(0);
            }

            double lhs = ((Number)temp1).doubleValue();
            double rhs = ((Number)temp2).doubleValue();
            double result = 0;
            char c = lookfor.charAt(0);
            switch(c)
            {
                case '+': result = lhs + rhs; break;
                case '-': result = lhs - rhs; break;
                case '*': result = lhs * rhs; break;
                case '/': result = lhs / rhs; break;
                case '%': result = lhs % rhs; break;
            }
            // The right operand is removed before the left so that found+1 still names it; the
            // other order would delete the wrong token.
            working.setElementAt(new Double(result),found);
            working.removeElementAt(found+1);
            working.removeElementAt(found-1);
            working.trimToSize();
        }
    }

    /**
     * Static, so the setting is shared by every evaluation in the process.
     */
    public static int ignorestring = 0;
}
