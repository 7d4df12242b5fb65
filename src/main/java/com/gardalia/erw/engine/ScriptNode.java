/*
 * A node of a binary decision tree that decides how report controls are formatted. setCondition
 * makes it a condition node holding a parsed expression, and setFormat makes it a format node
 * holding typed property values. apply walks the tree: a condition node loads live control values
 * into its expression's identifier nodes, evaluates it, restores the identifier nodes, then goes
 * to the right child when true and the left child when false. A format node copies its properties
 * into the target controls' extraProperties and into the template manager's pCFActions. The
 * caller's id_value table collects control values and is shared by every node visited in one walk.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.scripting.Expression;
import com.gardalia.erw.engine.scripting.ExpressionNode;
import com.gardalia.erw.engine.templateio.TmplReader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class ScriptNode
{
	boolean isCondition = false;              // true for a condition node, false for a format node
	Properties properties = null;             // only used when isCondition is false
	ScriptNode left = null, right = null;     // left and right links if node is a condition
	String confor = null;                     // condition or a format string
	Vector usedFields = null;                 // nodes of the fields used by the condition
	Expression ex = null;                     // only used when isCondition is true
	Hashtable expressionForUDF =null;         // used to create & store the expressions for UDF
	
	public static final String TEXTCOLOR="TEXTCOLOR",
	                    FILLCOLOR="FILLCOLOR",
	                          VISIBLE="VISIBLE",
				                BOUNDS="BOUNDS",
				           LINESTYLE="STYLE",
				                FONT="FONT",
				                WRAP="WRAP",
						     STRIKEOUT="STRIKE",
					           ALIGNMENT="ALIGNMENT",
					           UNDERLINE="UNDERLINE",
					           BORDERSTYLE="BORDERSTYLE",
					           BORDERCOLOR="BORDERCOLOR",
					           PREFIX="PREFIX",
					           POSTFIX="POSTFIX",
					           ABS="ABS",
					           VALUE="VALUE";

	public static final int    ITEXTCOLOR = 0,
	                           IFILLCOLOR = 1,
		                       IVISIBLE = 2,
			                   IBOUNDS = 3,
				                 ILINESTYLE = 4,
				                 IFONT = 5,
				                 IWRAP = 6,
						             ISTRIKEOUT = 7,
					               IALIGNMENT = 8,
					               IUNDERLINE = 9,
					               IBORDERSTYLE = 10,
					               IBORDERCOLOR = 11,
					               IPREFIX= 12,
					               IPOSTFIX= 13,
					               IABS= 14,
					               IVALUE= 15;

	/**
	 * Maps each upper-case property name to the int code switched on in setFormat and apply, e.g.
	 * "FONT" to IFONT (5).
	 */
	public static final Hashtable params = new Hashtable();
	static
	{
		params.put(TEXTCOLOR,new Integer(ITEXTCOLOR));
		params.put(FILLCOLOR,new Integer(IFILLCOLOR));
		params.put(VISIBLE,new Integer(IVISIBLE));
		params.put(BOUNDS, new Integer(IBOUNDS));
		params.put(LINESTYLE, new Integer(ILINESTYLE));
		params.put(FONT, new Integer(IFONT));
		params.put(WRAP, new Integer(IWRAP));
		params.put(STRIKEOUT, new Integer(ISTRIKEOUT));
		params.put(ALIGNMENT, new Integer(IALIGNMENT));
		params.put(UNDERLINE,new Integer(IUNDERLINE));
		params.put(BORDERSTYLE,new Integer(IBORDERSTYLE));
		params.put(BORDERCOLOR,new Integer(IBORDERCOLOR));
		params.put(PREFIX,new Integer(IPREFIX));
		params.put(POSTFIX,new Integer(IPOSTFIX));
		params.put(ABS,new Integer(IABS));
		params.put(VALUE,new Integer(IVALUE));
	}

	/**
	 * Must run before apply on a condition node. It parses the condition and collects its
	 * identifier nodes. For each UDF node it compiles the node's formula once and caches it under
	 * the formula text, which apply later looks up by the node's value.
	 */
	public void setCondition(String condition, TmplMgr tm)
	{
		isCondition = true;
		ex = Expression.getExpression(condition,new Vector(),tm);
		usedFields = ex.collectIdentifiers(ex.getRoot());
		expressionForUDF = new Hashtable();
		for(int i=0;i< usedFields.size();i++)
		{
			ExpressionNode en = (ExpressionNode) usedFields.elementAt(i);
			if(en.getType()==Expression.UDF)
			{
				String formula = (String) en.getValue();
				RWEval evaluater = tm.getERW().getEvaluater();
				IExpression expr = evaluater.getExpression(formula);
				expressionForUDF.put(formula,expr);
			}
		}
		confor = condition;
	}

	/**
	 * Keeps only entries whose name, or the part after its first dot, is a key of params, and
	 * converts each value to a typed object stored under the full name. For example
	 * "SALES.TEXTCOLOR" yields "TEXTCOLOR", hence ITEXTCOLOR, and the color from
	 * TmplReader.getColor is stored under "SALES.TEXTCOLOR".
	 */
	public void setFormat(String format)
	{
		isCondition = false;
		Properties p = TmplReader.parseProperties(format);
		Enumeration e=p.keys();
		properties = new Properties();
		while(e.hasMoreElements())
		{
			String name = (String) e.nextElement();
			Object constI = null;
			String property= null;
			// The lookup here is not upper-cased, so "SALES.font" is skipped. "A.B.FONT" yields
			// "B.FONT", which is not a key, so it is skipped too.
			if(name.indexOf(Strings.DOT)==-1)
				constI = params.get(name);
			else
			{
				property = name.substring(name.indexOf(Strings.DOT)+1);
				constI = params.get(property);
			}
			if(constI==null) continue;
			String value = (String) p.get(name);
			if(value==null) continue;
			switch(((Integer)constI).intValue())
			{
		    	case ITEXTCOLOR:
					properties.put(name,TmplReader.getColor(value));
				   break;
				case IFILLCOLOR:
				   properties.put(name,TmplReader.getColor(value));
		        break;
				case IVISIBLE:
					Boolean tempBool = new Boolean(value);
					properties.put(name,tempBool);
				break;
				case IBOUNDS:
					properties.put(name,TmplReader.getBounds(value));
				break;
				// A LINESTYLE entry is recognised but nothing is stored for it.
				case ILINESTYLE:
				break;
				case IFONT:
					properties.put(name,TmplReader.getFont(value));
				break;
				case IWRAP:
					properties.put(name,new Boolean(value));
				break;
				case ISTRIKEOUT:
				    properties.put(name,new Boolean(value));
				break;
				case IALIGNMENT:
					properties.put(name,new Integer(TmplReader.getAlignment(value)));
				break;
				case IUNDERLINE:
					properties.put(name,new Integer(TmplReader.getUnderline(value)));
				break;
				case IBORDERSTYLE:
					properties.put(name,new Integer(TmplReader.getBorderStyle(value)));
				break;
				case IBORDERCOLOR:
					properties.put(name,TmplReader.getColor(value));
				break;
				case IPREFIX:
					properties.put(name,value.toString());
				break;
				case IPOSTFIX:
					properties.put(name,value.toString());
				break;
				case IABS:
					properties.put(name,new Boolean(value));
				break;
				case IVALUE:
					properties.put(name,value);
				break;

			}
		}
		confor = format;
	}

	/**
	 * Appends the value of each identifier node to list unless an equal value is already there, so
	 * a name used twice appears once. It does nothing for a node without identifiers.
	 */
	private void collectUsedFields(Vector list)
	{
		if(usedFields== null) return;
		for(int i=0;i<usedFields.size();i++)
		{
			ExpressionNode en = (ExpressionNode) usedFields.elementAt(i);
			if(list.indexOf(en.getValue()) != -1) continue;
			list.addElement(en.getValue());
		}
	}

	/**
	 * oObj must be a Zone or a Fld, because any other type fails the cast on the next line.
	 */
	public void apply(ERW erw, Object oObj, Hashtable id_value,Script sc)
	{
		TmplMgr tm = erw.getTmplMgr();

		String sID = (oObj instanceof Zone) ? ((Zone)oObj).getID() : ((Fld)oObj).getID();
		boolean bApplicable = false;
		// The check runs only when usedFields is set. An identifier counts only if it has a dot
		// and the part before the dot equals the object's id, e.g. "SALES.VISIBLE" matches the
		// object with id SALES, while plain "SALES" never matches.
		if(usedFields != null)
		{
			for(int i = 0;i< usedFields.size();i++)
			{
				ExpressionNode en = (ExpressionNode) usedFields.elementAt(i);
				String sCtrlID = (String)en.getValue();
				
				//sCtrlID may be like SALES or SALES.VISIBLE or SALES.HDR
				int iDot = sCtrlID.indexOf(".");
				if(iDot != -1)
				{
					sCtrlID = sCtrlID.substring(0,iDot);
					if(sID.equals(sCtrlID))
					{ 
						bApplicable = true;
						break;
					}
				}
			}
			
			//a node that does not apply to this object goes on only when it is a condition
			if(!bApplicable && !isCondition) 
				return; 
		}
		if(isCondition)
		{
			// A condition without identifiers follows the left branch, the same as a false result.
			if(usedFields==null)
			{
				if(left != null)
					left.apply(erw,oObj,id_value,sc);
			}
			else
			{
				Object o=null;
				// The loop below overwrites each identifier node's value, which is its name, with
				// live data. This table keeps the names so they can be put back after evaluation,
				// and the tree can then be applied again to the next object.
				Hashtable resetTable = new Hashtable();
				for(int i=0;i<usedFields.size();i++)
				{
					ExpressionNode en = (ExpressionNode)usedFields.elementAt(i);
					resetTable.put(en,en.getValue());
					String control = (String) en.getValue();
					o=null;
					Zone z = null;
					Fld f = null;
					String controlID = null;
					String property = null;
					if(en.getType()==Expression.UDF)
					{
						IExpression expr = (IExpression) this.expressionForUDF.get(control);
						 		
						Vector vControlIDs = tm.collapseTemplate(false,false,false,false,false,true,false,false,false);
						for(int j =0;j<vControlIDs.size();j++)
						{
							f = (Fld) tm.Ids.get(vControlIDs.elementAt(j));
							expr.getTagsContainedInFormula();
							expr.logValue((String)vControlIDs.elementAt(j),f.getData());
						}
						Object valueOfUDF = expr.GetValue();
						id_value.put(control,valueOfUDF);
							
					}
					else if(control.indexOf(Strings.DOT)==-1)
					{
						// A plain Fld id contributes its data under that id. A Zone adds nothing,
						// so the node gets whatever id_value already holds for that id, or null.
						o = tm.Ids.get(control);
						if(o!=null)
						{
							if(o instanceof Zone) z= (Zone)o;
							else if(o instanceof  Fld)
							{
								f = (Fld) o;
								id_value.put(f.getID(),f.getData());
							}
						}
					}
					else
					{
						//f.DATA , f.FONTCOLOR ..etc.
						controlID= control.substring(0,control.indexOf(Strings.DOT));
						property = control.substring(control.indexOf(Strings.DOT)+1);
						// An unknown property skips the rest of this iteration, so that node keeps
						// its name as its value during evaluation.
						Integer constI = (Integer) params.get(property.toUpperCase());
						if(constI==null) continue;
						int propertyID=constI.intValue();
						o = tm.Ids.get(controlID);
						if(o instanceof Fld)
						{
							f=(Fld)o;
							switch(propertyID)
							{
								case ITEXTCOLOR:
									id_value.put(control,f.getFontColor());
								break;
								case IFILLCOLOR:
									id_value.put(control,f.getFillColor());
								break;
								case IVISIBLE:
									id_value.put(control,new Boolean(f.isVisible()));
								break;
								case IBOUNDS:
									id_value.put(control,f.getBounds());
								break;
								case ILINESTYLE:
									id_value.put(control,new Integer(f.getLineStyle()));
								break;
								case IFONT:
									id_value.put(control,f.getFont());
								break;
								case IWRAP:
									id_value.put(control,new Boolean(f.getWordWrap()));
								break;
								case ISTRIKEOUT:
									id_value.put(control,new Boolean(f.getStrikeout()));
								break;
								case IALIGNMENT:
									id_value.put(control,new Integer(f.getAlignment()));
								break;
								case IUNDERLINE:
									id_value.put(control,new Integer(f.getUnderline()));
								break;
								case IBORDERSTYLE:
									id_value.put(control,new Integer(f.getBorderStyle()));
								break;
								case IBORDERCOLOR:
									id_value.put(control,f.getBorderColor());
								break;
								// PREFIX, POSTFIX and ABS remove the key, so the node's value
								// becomes null.
								case IPREFIX:
									id_value.remove(control);
								break;
								case IPOSTFIX:
									id_value.remove(control);
								break;
								case IABS:
									id_value.remove(control);
								break;
								case IVALUE:
									id_value.put(control,f.getData());
								break;
							}
						}
						else if(o instanceof Zone)
						{
							z=(Zone)o;
							switch(propertyID)
							{
								// A Zone supplies only FILLCOLOR, VISIBLE, and VALUE for a
								// GroupHdrFtr. For the other properties id_value keeps any earlier
								// entry for the key.
								case ITEXTCOLOR:
								break;
								case IFILLCOLOR:
									id_value.put(control,z.getFillColor());
								break;
								case IVISIBLE:
									id_value.put(control,new Boolean(z.Visible));
								break;
								case IBOUNDS:
								break;
								case ILINESTYLE:
								break;
								case IFONT:
								break;
								case IWRAP:
								break;
								case ISTRIKEOUT:
								break;
								case IALIGNMENT:
								break;
								case IUNDERLINE:
								break;
								case IBORDERSTYLE:
								break;
								case IBORDERCOLOR:
								break;
								case IVALUE:
								    if(o instanceof GroupHdrFtr)
									{										
										id_value.put(control,((GroupHdrFtr)o).ValueOfAssocCol);
									}
								break;
								case IPREFIX:
								break;
								case IPOSTFIX:
								break;
								case IABS:
								break;
							}
						}
					}
					// The node's name is swapped for its live value, e.g. "SALES.VISIBLE" on a
					// visible Fld becomes Boolean.TRUE.
					en.setValue(id_value.get(en.getValue()));
				}
				boolean b = Expression.evaluate(ex.getRoot());
				Enumeration e=resetTable.keys();
				while(e.hasMoreElements())
				{
					ExpressionNode en = (ExpressionNode) e.nextElement();
					en.setValue(resetTable.get(en));
					// The counter rises once for each restored identifier node, whatever the
					// result was.
					sc.iSatisfiedConditionIndex++;
				}
				if(b)
				{
					if(right!=null)
						right.apply(erw,oObj,id_value,sc);
				}
				else
					if(left!=null)
						left.apply(erw,oObj,id_value,sc);
			}
		}
		else if(properties != null)
		{
			// For each dotted key, the target control's extraProperties gets the Integer code as
			// key and the typed value, e.g. "SALES.FONT" puts IFONT mapped to the font on control
			// SALES.
			Enumeration e=properties.keys();
			while(e.hasMoreElements())
			{
				String propName = (String) e.nextElement();
				Object constI = null;
				String controlID = null;
				String property = null;
				Object key = null,value=null,control=null;

				if(propName.indexOf(Strings.DOT)==-1)
				{
					constI = params.get(propName);
					key = constI;
					value=properties.get(propName);
				}
				else
				{
					controlID = propName.substring(0,propName.indexOf(Strings.DOT));
					property = propName.substring(propName.indexOf(Strings.DOT)+1);
					constI = params.get(property.toUpperCase());
					control=tm.Ids.get(controlID);
					key= constI;
					value=properties.get(propName);
					if(control!=null && control instanceof Zone)
					  ((Zone)control).extraProperties.put(key,value);
					if(control!=null && control instanceof Fld)
					  ((Fld)control).extraProperties.put(key,value);
				}
			}
				// populate PropertyChange actions
        }
		// Every property, keyed by its full name, is copied into pCFActions. A later node with the
		// same key overwrites an earlier one.
		if(properties != null && !properties.isEmpty())
		{
			Enumeration eP = properties.keys();
			while(eP.hasMoreElements())
			{
				Object oKey = eP.nextElement();
				erw.tm.pCFActions.put(oKey,properties.get(oKey));
			}
		}
	}


	/**
	 * Visits the right subtree before the left one.
	 */
	public void show()
	{
		if (right!=null) right.show();
		if (left!=null) left.show();
	}
	
	/**
	 * Concatenating with the empty string gives "null" when neither setCondition nor setFormat has
	 * run.
	 */
	public String toString()
	{
		return ""+confor;
	}
}
