/*
 * Turns formula text into Expression objects, maps function names to class names, and arranges a
 * set of IFormula objects into a dependency tree for evaluation. getExpression passes text through
 * parseStringConstants, breakUp, findMismatchedParenthesis and convertToNumbers, then builds an
 * Expression. reconstruct must run after formulae are added: it builds RoutingTable, which maps
 * each contained ID to the formulas that use it, and places each formula below the formulas that
 * use it. registerTags then routes incoming values through RoutingTable, evaluates the tree, and
 * routes whatever tags and data the evaluation puts in fresh vectors the same way.
 */
package com.gardalia.erw.engine.expreval;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.IStoredObjects;
import com.gardalia.erw.engine.lib.ESLTreeController;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * @exclude
 */

public class RWEval
{
	IStoredObjects storedObjects = null;
	public void setStoredObjectsImpl(IStoredObjects spl)
	{
		storedObjects = spl ;
	}
	public IStoredObjects getStoredObjectsImpl()
	{
		return storedObjects ;
	}
	public void setBackrefEngine(ERW erw)
	{
		this.erw = erw;
	}

	public ERW getBackrefEngine()
	{
		return erw;
	}
	
	/**
	 * Re-keys the RoutingTable entry for OldId under NewId.toString() and keeps the same formula
	 * list; it does nothing before reconstruct has built a table, or when OldId is not a key.
	 */
	public void changeID(Object OldId, Object NewId)
	{
		if(RoutingTable != null)
		{
			if(RoutingTable.containsKey(OldId))
			{
				Object o = RoutingTable.get(OldId);
				RoutingTable.remove(OldId);
				RoutingTable.put(NewId.toString(),o);
			}
		}	
	}
	public void printingDone()
	{
	}
	/**
	 * When false, reconstruct returns at once and leaves root and RoutingTable as they are;
	 * removeAll sets it back to true.
	 */
	boolean allowReconstruct = true;
	/**
	 * IFormula objects in the order they were added; reconstruct and getFormulae walk them in this
	 * order.
	 */
	Vector formulae = new Vector(0);
	/**
	 * Tree root whose direct children are the formula wrappers; reconstruct rebuilds it, and its
	 * object stays null.
	 */
	pFormulaObject root;
	public Object SourceApp;

	/**
	 * Collects each formula's ID in list order, and returns null rather than an empty vector when
	 * no formulas are held.
	 */
	public Vector getFormulae() 
	{
		Vector retval = new Vector(0);
		int vsize = formulae.size();
		for(int i =0;i < vsize;i++)
		{
			retval.addElement(((IFormula)formulae.elementAt(i)).getID());
		}
		if(retval.size() == 0)
			return null;
		return retval;
	}

	/**
	 * The pass order matters: quoted literals are cut out first so that operators inside them are
	 * not split. For A+"x,y"*2 the passes give A+, SC x,y, *2, then A, +, SC, *, 2, and finally 2
	 * becomes NumberConstant 2.0. A stray quote or an unbalanced parenthesis throws a
	 * RuntimeException before any Expression is built.
	 */
	public IExpression getExpression(String Formula) 
	{
		Vector items = parseStringConstants(Formula);

		items = breakUp(items);

		findMismatchedParenthesis(items);

		items = convertToNumbers(items);

		Expression e = new Expression(this,items);
		return e;
	}

	public void resetAll()
	{
		if(root != null)
		{
			root.resetAll();
		}
	}

	ERW erw = null;
	public RWEval(Object SourceApp)
	{
		this();
		this.SourceApp = SourceApp;
	}

	/**
	 * Registers each built-in under its lower-cased name, mapped to the class of the same spelling
	 * in the functions package, for example atan2 to ...functions.ATan2. Field initializers run
	 * before this body, so Functions already exists here, and removeAll gives an empty formula
	 * list and a fresh root.
	 */
	public RWEval()
	{
		removeAll();
		String temp = "com.gardalia.erw.engine.expreval.functions.";
		String [] functions = {"ABS","ACos","ACosH","ASin","ASinH","ATan","ATanH","ATan2","AveDev","Average","Ceiling","Cos","CosH","Cot","Count","DistinctCount","DayOfWeek","Degrees","E","EXP","Fact","Floor","Format","FixStringLength","LN","Max","Min","Now","OutParam","PI","Pow","Quarter","Radians","Random","Round","Sin","SinH","SQRT","StdDev","Sum","SumSQ","StoredProc","StrCat","StrLen","SubString","ToLowerCase","ToUpperCase","Tan","TanH","Var","Chart","Axis","Year","Month","MonthString","BMP","ImageSource","WeekOfYear","Date","DateTime","Time"};
		for(int i = 0; i < functions.length;i++)
			RegisterUserDefinedFunction(functions[i].toLowerCase(),temp.concat(functions[i]));
		RegisterUserDefinedFunction("passif","com.gardalia.erw.engine.PassIf");
		RegisterUserDefinedFunction("donotoptimize","com.gardalia.erw.engine.DoNotOptimize");
	}

	/**
	 * Empties the formula list and root and re-enables reconstruct; RoutingTable keeps its last
	 * contents until the next reconstruct or changeID.
	 */
	public void removeAll()
	{
		allowReconstruct = true;
		formulae.removeAllElements();
		formulae.trimToSize();
		root = new pFormulaObject();
	}

	public void addFormulaObject(IFormula o)
	{
		try
		{
			formulae.addElement(o);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void removeFormulaObject(Object o)
	{
		formulae.removeElement(o);
		formulae.trimToSize();
	}

	/**
	 * Linear search that returns the first formula whose ID equals tag, or null.
	 */
	private IFormula getFO(Object tag)
	{
		for(int i = 0; i < formulae.size(); i++)
		if(((IFormula)formulae.elementAt(i)).getID().equals(tag))
		return (IFormula)formulae.elementAt(i);
		return null;
	}

	/**
	 * Walks up PossibleChild's Parent chain and reports whether PossibleParent is a strict
	 * ancestor, so passing the same node twice gives false.
	 */
	private boolean isParent(ESLTreeController PossibleParent,
	ESLTreeController PossibleChild)
	{
		while(PossibleChild.Parent != null)
		{
			if(PossibleChild.Parent == PossibleParent)
			return true;
			PossibleChild = PossibleChild.Parent;
		}
		return false;
	}

	/**
	 * Rebuilds RoutingTable, wraps each formula in a new pFormulaObject under a fresh root, then
	 * moves each formula below every formula that uses its ID. With B = A+1 and C = B*2, A moves
	 * under B, then B (carrying A) moves under C, giving root, C, B, A. If A also used C, the pass
	 * for C finds C already above A and throws the cycle exception.
	 */
	public void reconstruct()
	{
		if(allowReconstruct == false)
		return;
		buildRoutingTable();
		root = new pFormulaObject();//Main Root
		root.object = null;
		if(formulae.size() == 0)
		return;
		int i = 0;
		Vector Tags = new Vector(0);
		Vector Forms = new Vector(0);
		for(i = 0; i < formulae.size(); i++)
		{
			IFormula fo = (IFormula)formulae.elementAt(i);

			//Add all formulae to the tree
			Tags.addElement(fo.getID());
			Forms.addElement(fo);
			pFormulaObject temp = new pFormulaObject();
			temp.object = fo;
			fo.setWrapper(temp);
			root.Add(temp);
		}

		int j = 0;
		for(i = 0; i < Tags.size(); i++)
		{
			IFormula A = (IFormula)Forms.elementAt(i);//Ex: ITEM(A)
			Vector Dependents = (Vector)RoutingTable.get(A.getID());//FormulaObjects dependent on ITEM(A)
			if(Dependents == null || Dependents.size() == 0)
			continue;
			for(j = 0; j < Dependents.size(); j++)
			{
				// A formula listing its own ID is skipped, unless it is the only formula.
				if(Dependents.elementAt(j) == A && Tags.size() != 1)
				continue;
				IFormula o = (IFormula)Dependents.elementAt(j);//Ex:ITEM(D) = A +1
				//Ensure no loops occur
				IFormula fo = A;
				boolean bid = true;
				if(bid == true)
				{
					// If A is already above its dependent o, putting A below o would close a loop,
					// so this is reported as a cycle.
					bid = isParent((pFormulaObject)fo.getWrapper(),
					(pFormulaObject)o.getWrapper());
					if(bid == true)
					throw new RuntimeException(GlobalResources.ERW_CYCLE_DETECTED_EX);
					// When o is already above A, A sits in o's subtree and nothing needs to move.
					bid = isParent((pFormulaObject)o.getWrapper(),
					(pFormulaObject)fo.getWrapper());
					if(bid == false)
					{
						//ITEM(A) must become a child of its dependent ITEM(D).
						//Move A's whole first-level subtree (A's own children included)
						//so the output does not depend on the order of evaluation.
						ESLTreeController ot = getFirstLevelParent((pFormulaObject)fo.getWrapper());
						ot.DisAssociateWithSubTree();
						((pFormulaObject)o.getWrapper()).Add(ot);

					}
				}
			}
		}
	}

	/**
	 * Maps every ID returned by getIDsContainedInFormula to the formulas containing it, in list
	 * order; a formula that names an ID twice appears twice in that list. With no formulas the
	 * table becomes null, which turns off routing in registerTags and changeID.
	 */
	private void buildRoutingTable()
	{
		if(formulae.size() > 0)
		{
			RoutingTable = new Hashtable();
			for(int i = 0; i < formulae.size(); i++)
			{
				IFormula f = (IFormula)formulae.elementAt(i);
				Vector tagscontained = f.getIDsContainedInFormula();
				int tsize = tagscontained.size();
				Vector Route;
				for(int j = 0; j < tsize; j++)
				{
					if(RoutingTable.containsKey(tagscontained.elementAt(j)) == false)
					{
						Route = new Vector(0);
						RoutingTable.put(tagscontained.elementAt(j),Route);
					}
					else
					{
						Route = (Vector)RoutingTable.get(tagscontained.elementAt(j));
					}
					Route.addElement(f);
				}
			}
		}
		else
		RoutingTable = null;
	}

	/**
	 * Keys are contained IDs; values are Vectors of the IFormula objects that contain them.
	 */
	private Hashtable RoutingTable = null;

	/**
	 * Climbs until the node's parent is the root, and returns the root's child that holds o; o
	 * must already sit below root.
	 */
	private ESLTreeController getFirstLevelParent(ESLTreeController o)
	{
		while(o.Parent.Parent != null)
		o = o.Parent;
		return o;
	}

	public boolean skipRegistration = false;
	/**
	 * Sends each incoming tag's value to the formulas containing that tag, evaluates the formulas
	 * in FormulaObjectsInCurrentZone through root, then routes what the evaluation reports in the
	 * same way. data is read at the same index as tags, so it must be at least as long.
	 * skipRegistration suppresses both routing passes but not the evaluation.
	 */
	public void registerTags(Vector tags,Vector data,Vector FormulaObjectsInCurrentZone) throws Exception
	{
		int i = 0;
		Vector ttemp = new Vector(0);
		Vector tdata = new Vector(0);
		if(tags.size() > 0)
		{
			if(RoutingTable != null && skipRegistration == false)
			{
				int tsize = tags.size();
				for(int j = 0; j < tsize; j++)
				{
					Vector vfs = (Vector)RoutingTable.get(tags.elementAt(j));
					if(vfs == null) continue;
					int vfsize = vfs.size();
					if(vfsize == 0) continue;
					// Each formula receives a one-element tag vector and a matching data vector,
					// so it sees values one tag at a time.
					ttemp = new Vector(0);
					ttemp.addElement(tags.elementAt(j));
					tdata = new Vector(0);
					tdata.addElement(data.elementAt(j));
					for(int k = 0; k < vfsize; k++)
					{
						((IFormula)vfs.elementAt(k)).registerData(ttemp,tdata);
					}
				}
			}
		}
		// Fresh vectors receive what root.evaluate reports, so the caller's tags and data are not
		// passed to the evaluation.
		tags = new Vector(0);
		data = new Vector(0);
		if(FormulaObjectsInCurrentZone.size() > 0)
		{
			root.evaluate(FormulaObjectsInCurrentZone,tags,data);
			if(skipRegistration == true)
			return;
			if(RoutingTable != null)
			{
				int tsize = tags.size();
				for(int j = 0; j < tsize; j++)
				{
					Vector vfs = (Vector)RoutingTable.get(tags.elementAt(j));
					if(vfs == null) continue;
					int vfsize = vfs.size();
					if(vfsize == 0) continue;
					ttemp = new Vector(0);
					ttemp.addElement(tags.elementAt(j));
					tdata = new Vector(0);
					tdata.addElement(data.elementAt(j));
					for(int k = 0; k < vfsize; k++)
					{
						((IFormula)vfs.elementAt(k)).registerData(ttemp,tdata);
					}
				}
			}
		}
	}

	public boolean isFunction(String s)
	{
		return Functions.containsKey(s.trim().toLowerCase());
	}

	/**
	 * Maps trimmed lower-case function names to fully qualified class names.
	 */
	private Hashtable Functions = new Hashtable();
    
    public void RegisterUserDefinedFunction(String FunctionName,String classname)
    {
        registerUserDefinedFunction( FunctionName,classname);
    }
    
	/**
	 * Names match case-insensitively after trimming, so registering sum, SUM or any built-in name
	 * again throws a RuntimeException; the class name is not checked until getFunction loads it.
	 */
	public void registerUserDefinedFunction(String FunctionName,String classname)
	{
		FunctionName = FunctionName.trim().toLowerCase();
		if(Functions.containsKey(FunctionName))
		throw new RuntimeException("Function \"" + FunctionName + "\"" + GlobalResources.ERW_ALREADY_REGISTERED_EX);
		Functions.put(FunctionName,classname);
	}

	/**
	 * Creates a new instance on every call: loads the class registered for the normalized name,
	 * calls its no-argument constructor, and initializes it with this evaluator and Params. An
	 * unknown name reaches Class.forName as null; that failure, like a failed constructor, a
	 * failed initValue or a class that is not a UserDefinedFunction, surfaces as a
	 * RuntimeException.
	 */
	public Object getFunction(String name,Vector Params)
	{
		Class FunctionClass = null;
		try{
			FunctionClass = Class.forName((String)Functions.get(name.trim().toLowerCase()));
		}
		catch(Exception ce)
		{
			throw new RuntimeException(ce.toString());
		}
		Object o = null;
		Class c  = FunctionClass;
		try
		{
			o = c.newInstance();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e.toString());
		}
		if (o instanceof UserDefinedFunction)
		{
			UserDefinedFunction udf = (UserDefinedFunction)o;
			try
			{
				udf.initValue(this,Params);
				return udf;
			}
			catch(Exception e)
			{
				throw new RuntimeException(e.toString());
			}
		}
		else
		throw new RuntimeException("\n\t"+ c.getName() + " : This class is NOT an instance of UserDefinedFunction");
	}

	/**
	 * Turns numeric String tokens into NumberConstant values and passes everything else through,
	 * removing inner spaces only for the numeric test. Tokens starting with a letter, underscore
	 * or dollar sign are kept as the original string, and operators such as + fail to parse and
	 * are kept as well.
	 */
	private Vector convertToNumbers(Vector items)
	{
		Vector retval = new Vector(0);

		for(int i = 0; i < items.size(); i++)
		{
			Object o = items.elementAt(i);
			if(o instanceof String)
			{
				String temp= o.toString().trim();
				StringTokenizer stk = new StringTokenizer(temp," ",false);
				temp = new String();
				while(stk.hasMoreTokens())
				{
					temp=temp.concat(stk.nextToken());
				}
				if(temp.length() == 0)
				continue;
				temp = temp.toLowerCase();
				if(Character.isJavaIdentifierStart(temp.charAt(0)))
				{
					retval.addElement(o);
				}
				else
				{
					// Scans up to the first non-digit, and only a token of digits with e as its
					// last character qualifies, because breakUp has split 1e-5 into 1e, - and 5.
					// Such a token is joined with the next two tokens to give 1e-5, and i skips
					// past them. A token like 1e5 is not split and parses directly to 100000.
					boolean containsexp = false;
					for(int j = 0; containsexp == false && j < temp.length(); j++)
					if(Character.isDigit(temp.charAt(j)) == false)
					{
						char c = temp.charAt(j);
						if(c == 'e' && j == temp.length() - 1)
						containsexp = true;
						else
						j = temp.length();
					}
					if(containsexp == true)
					{
						//A trailing 'e' means the exponent's sign and digits are the next two tokens
						temp=temp.concat(items.elementAt(i+1).toString().concat(String.valueOf(items.elementAt(i+2))));
						try
						{
							retval.addElement(new NumberConstant(new Double(temp)));
							i=i+2;
							continue;
						}
						catch(Exception e){}
					}
					// If the joined exponent failed to parse, this retry uses the same joined text
					// and fails again, so the original token is kept and the two following tokens
					// are processed normally.
					try
					{
						retval.addElement(new NumberConstant(new Double(temp)));
					}
					catch(Exception e)
					{
						retval.addElement(o);
					}
				}
			}
			else
			retval.addElement(o);
		}
		return retval;
	}

	/**
	 * Splits the trimmed text into a StringConstant for each double-quoted section and trimmed
	 * String items for the text between sections, with escapes kept verbatim. For A + "x,y" + B
	 * the result is A +, SC x,y, + B; text without quotes comes back as one String, and empty text
	 * gives an empty vector.
	 */
	private Vector parseStringConstants(String OrgStr)
	{
		OrgStr = new String(OrgStr.trim());
		String Str = new String(OrgStr);
		Vector Tokens = new Vector(0);

		int CurrIdx = 0;
		int Length = Str.length();
		int previdx = 0;

		String Tail = new String(Str);

		for (int i = 0; i < Length; i++)
		{
			char c = Str.charAt(i);
			// A backslash skips the next character, so an escaped quote neither opens nor closes a
			// literal.
			if (c == '\\')
			{
				//Skip the escaped character
				i++;
				continue;
			}
			else // Process String Constant
			if (c == '\"')
			{
				//Text between the previous constant and this one is kept as a plain token
				String stemp = Str.substring(previdx,i);
				stemp = stemp.trim();
				if(stemp.length() > 0)
				Tokens.addElement(stemp);

				int l = -1;
				for (int j = i + 1; j < Length; j++)
				{
					char ch = Str.charAt(j);
					if (ch == '\\')
					{
						j++;
						continue;
					}
					else if (ch == '\"')
					{
						l = j;
						break;
					}
				}

				if (l!=-1)
				{
					// Tail holds the text after the latest closing quote, since l is always below
					// Length, and it is added once the scan ends.
					if(l<Length)
					Tail = new String(Str.substring(l+1));
					else
					Tail = null;

					Tokens.addElement(new StringConstant(
					Str.substring(i + 1, l)));

					i = l;
					previdx = l + 1;
				}
				else
				{
					// An opening quote without a closing one throws, with the offending quote
					// marked as >>"<< inside the text.
					throw new RuntimeException(GlobalResources.ERW_MISMATCHED_DOUBLE_QUOTES_EX + Str.substring(0, i)
					+ ">>\"<<"
					+ Str.substring(i + 1));
				}
			}
		}

		if(Tail != null)
		{
			Tail = Tail.trim();
			if(Tail.length() > 0)
			Tokens.addElement(Tail);
		}

		Tokens.trimToSize();

		return Tokens;
	}

	/**
	 * Counts ( and ) String tokens, which leaves out any inside string literals. A close before
	 * its open, as in (A)), and opens still unclosed at the end both throw the same
	 * RuntimeException.
	 */
	private void findMismatchedParenthesis(Vector items)
	{
		int i = 0;
		for(int j = 0; j < items.size(); j++)
		{
			Object o = items.elementAt(j);
			if(o instanceof String)
			{
				String s = (String)o;
				if(s.equals("("))
				++i;
				else
					if(s.equals(")"))
					--i;
			}
			if(i < 0)
			throw new RuntimeException(GlobalResources.ERW_MISMATCHED_PARENTHESIS_EX);
		}
		if(i != 0)
		throw new RuntimeException(GlobalResources.ERW_MISMATCHED_PARENTHESIS_EX);
	}

	/**
	 * Splits each String on , + - / * ( and ), keeping each delimiter as its own token and
	 * dropping blank pieces; StringConstant items pass through and any other item type is dropped.
	 * Spaces do not separate tokens, so A B stays one token.
	 */
	private Vector breakUp(Vector items)
	{
		Vector retval = new Vector(0);

		for(int i = 0; i < items.size(); i++)
		{
			Object o = items.elementAt(i);
			if(o instanceof StringConstant)
			retval.addElement(o);
			else if(o instanceof String)
			{
				String s = (String)o;
				StringTokenizer stk = new StringTokenizer(s, ",+-/*()", true);
				while(stk.hasMoreTokens())
				{
					String sr = stk.nextToken().trim();
					if(sr.length() > 0)
					retval.addElement(sr);
				}
			}
		}

		return retval;
	}

	/**
	* @param allowReconstruct The allowReconstruct to set.
	*/
	public void setAllowReconstruct (boolean allowReconstruct){
		this.allowReconstruct = allowReconstruct;
	}
}
