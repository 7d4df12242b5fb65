/*
 * Function that gates a wrapped expression on field values. initValue reads field and
 * expected-value pairs plus the expression, and logValue forwards values to that expression only
 * once every field's logged value equals its expected one. Both initValue and setDefaultSection
 * must run before logValue, which needs the route table and the template manager.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class PassIf extends UserDefinedFunction
{
 boolean Pass = false;
 private transient Hashtable FastRoute;
 private transient Hashtable FastRouteLog;  
 private IExpression Expr;
 private transient String expr;
 private transient TmplMgr tm;

 public PassIf()
 {
 }

 public void initValue(RWEval eval, Vector v)
 {
  super.initValue(eval, v);

  // parameters are field/value pairs followed by the guarded expression
  v = GetParams();
  FastRoute = new Hashtable();
  FastRouteLog = new Hashtable();
  // The loop stops two short of the end, so five parameters give the pairs 0-1 and 2-3, with the
  // expression at 4.
  for (int i=0; i<v.size()-2; i+=2)
  {
   FastRoute.put(((IExpression)v.elementAt(i)).collapse(), ((IExpressionElement)v.elementAt(i+1)).GetValue());
  }
  Expr = (IExpression)v.elementAt(v.size()-1);
  expr = collapse();
 }

 public void reset()
 {
  if (Expr != null)
   Expr.reset();
 }

 public void setDefaultSection(TmplMgr tm, String Id)
 {
  this.tm = tm;
  super.setDefaultSection(tm, Id);
 }

 public boolean logValue      (String Id, Object val)
 {
  // Fields not yet logged are evaluated and fetched first; a fetch error is only printed, and
  // whatever data the field then holds is logged.
  Enumeration e = FastRoute.keys();
  while (e.hasMoreElements())
  {
   Object k = e.nextElement();
   if (!FastRouteLog.containsKey(k))
   {
    Fld f = (Fld)tm.Ids.get(k);
	try
	{
	 f.evaluate();
	 f.fetchData((ERW)super.expr.SourceApp);
	}
	catch(Exception ex)
	{
	 ex.printStackTrace();
	}
    FastRouteLog.put(k, f.getData());
   }
  }
  if (FastRoute.containsKey(Id))
  {
   FastRouteLog.put(Id, val);
   Enumeration keys = FastRoute.keys();

   while( keys.hasMoreElements() )
   {
    Object key = keys.nextElement();
    if (!FastRouteLog.containsKey(key))
    {
     Pass=false;
     return false;
    }
    Object val1 = FastRouteLog.get(key);
    Object val2 = FastRoute.get(key);
    if (!val2.equals(val1))
    {
     Pass=false;
     return false;
    }
   } 
   Pass = true;
  }

  // Pass persists between calls, so once matched, values for ids outside the route keep reaching
  // the expression until a routed id mismatches.
  if (Pass)
  {
   Expr.logValue(Id,  val);
   return true;
  }
 
  return false;
 }

 public Object GetValue       ()
 {
  return Expr.GetValue();
 }
}
