/*
 * Builds, stores and runs one conditional script, read from a template entry whose ARGUMENT text
 * becomes a tree of ScriptNode objects (IF, ELSE and format blocks). createScript unescapes the
 * properties, registers the script and its fields with TmplMgr, and then calls parseScript to
 * build ROOT. evaluate resets iSatisfiedConditionIndex, runs ROOT.apply with this script, and
 * reads that index to pick which forward and backward reference lists go into the template
 * manager's CFActions. internallyDetectFR and internallyDetectBR fill those lists. Each list is
 * keyed by format block, using the control order that collapseTemplate returns.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.scripting.ExpressionParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class Script
{
	
	Object id = null;
	/**
	 * IDs of the fields linked to this script, kept free of duplicates by addUserId and written
	 * out in the FIELDS list.
	 */
	Vector userIds = new Vector();
	/**
	 * Maps an Integer format-block index to a Vector of action control IDs that occur before a
	 * condition control in template order. internallyDetectFR fills it and evaluate reads it.
	 * htBWRefIDs is the mirror map, filled by internallyDetectBR.
	 */
	Hashtable htFWRefIDs = new Hashtable();
	Hashtable htBWRefIDs = new Hashtable();
	
	/**
	 * Root of the parsed tree, set by parseScript when the first token is IF.
	 */
	ScriptNode ROOT = null;	
	public String text = "";
	
	public void setId (Object id)
	{
		this.id = id;
	}
	
	public Object getId()
	{
		return this.id;
	}
	
	public String getText()
	{
		return this.text;
	}
	
	public Vector getUserIds()
	{
		return this.userIds;
	}
	
	public void addUserId (Object id)
	{
		// indexOf compares with equals, so an ID already in the list is ignored rather than added
		// twice.
		if (userIds.indexOf (id) == -1)
		{
			this.userIds.addElement (id);
		}
	}
	
	public void removeField (Object id)
	{
		if (userIds.indexOf (id) != -1)
		{
			this.userIds.removeElement (id);
		}
	}
	
	/**
	 * id must be a non-null String, or the cast and toUpperCase throw. With id "s", fields A and B
	 * and text "x=1", the result is "SCRIPT=S APPENDID={false} FIELDS={A,B} ARGUMENT={x\##1} ".
	 * APPENDID is always written as false, so createScript reading this back takes the
	 * single-script branch.
	 */
	public String getTemplateString()
	{	
		String retval = "";
		retval = retval + "SCRIPT=" + ((String) id).toUpperCase() + " " + "APPENDID=" + "{" + false + "}" + " ";	
		retval = retval + "FIELDS=" + "{";
		for (int i=0; i < userIds.size(); i++)
		{
			retval = retval + userIds.elementAt(i);
			if (i != userIds.size() - 1)
			{	
				retval = retval + ",";
			}
		}
		retval = retval + "}" + " ";
		String s = fixForSpecialChars(text, false);
		retval = retval + ("ARGUMENT=" + "{" + s + "}" + " ");
		return retval;
	}
	
	/**
	 * Same layout as getTemplateString, but the text is written raw, without escaping braces or
	 * equals signs.
	 */
	public String getString()
	{	
		String retval = "";
		retval = retval + "SCRIPT=" + ((String) id).toUpperCase() + " " + "APPENDID=" + "{" + false + "}" + " ";	
		retval = retval + "FIELDS=" + "{";
		for (int i=0; i < userIds.size(); i++)
		{
			retval = retval + userIds.elementAt(i);
			if (i != userIds.size() - 1)
			{	
				retval = retval + ",";
			}
		}
		retval = retval + "}" + " ";
		retval = retval + ("ARGUMENT=" + "{" + text + "}" + " ");
		return retval;
	}
	
	public static void main (String args[])
	{
		Script sc = createScript (null, null, false);
		sc.ROOT.show();
		new Properties();
	}
	
	/**
	 * Walks the tokens as a state machine. prevToken holds the last IF or ELSE, count is the brace
	 * depth, currArgu collects text since the last keyword or brace, and the stack holds the node
	 * being filled. Text gathered after IF becomes that node's condition when "{" opens at depth
	 * 1. Text inside a block becomes a format when "}" returns to depth 0: on a new right child
	 * after IF, or on the ELSE node itself.
	 */
	public static void parseScript (Script retval, String sArgument, TmplMgr tm)
	{
		Vector vTokens = ExpressionParser.parseExpression (sArgument);
		Stack stack = new Stack();
		
		String prevToken = "";
		String currToken = "";
		String currArgu = "";
		ScriptNode sn = null;
		int count = 0;
		for (int i=0; i < vTokens.size(); i++)
		{
			currToken = (String) vTokens.elementAt (i);
			
			if (currToken.equalsIgnoreCase ("IF"))
			{				
				sn = new ScriptNode();
				sn.isCondition = true;
				// An IF with no keyword before it starts the tree and becomes ROOT.
				if (prevToken.equals(""))
				{
					retval.ROOT = sn;
					stack.push (sn);
				}
				
				// IF directly after IF nests a condition: the pending text becomes the outer
				// condition if none is set yet, and the new node hangs on the right branch.
				if (prevToken.equals ("IF"))
				{
					ScriptNode parent = (ScriptNode) stack.peek();
					if (parent.confor == null)
					{						
						parent.setCondition (currArgu, tm);												
					}
					
					parent.right = sn;
					stack.push (sn);
				}
				
				// ELSE IF reuses the node that ELSE already pushed and marks it as a condition, so
				// the new node made above is not linked.
				if (prevToken.equals("ELSE"))
				{
					sn = (ScriptNode) stack.peek();
					sn.isCondition = true;
				}
				
				prevToken = "IF";
				currArgu = "";
			}
			else if (currToken.equalsIgnoreCase ("ELSE"))
			{
				ScriptNode parent = (ScriptNode) stack.peek();
				if (count == stack.size())
				{
					if (parent.right == null)
					{
						parent.right = new ScriptNode();						
					}
					
					parent.right.setFormat (currArgu);
				}
				
				// Each ELSE adds a fresh node as the left branch of the node on top of the stack
				// and makes it current.
				sn = new ScriptNode();
				parent.left = sn;		
				stack.push (sn);
				prevToken = "ELSE";
				currArgu = ""; 
			}
			else if (currToken.equals ("{"))			
			{
				// curr state is formatting clause
				if (++count > 1)
				{
					currArgu += currToken;
				}
				else
				{	
					if (prevToken.equals("IF"))
					{
						ScriptNode parent = (ScriptNode) stack.peek();
						parent.setCondition (currArgu, tm);
					}
					
					currArgu = "";					
				}
			}
			else if (currToken.equals ("}"))
			{
				// curr state is token
				if (--count >= 1)
				{
					currArgu += currToken + " ";
				}
				else
				{
					ScriptNode parent = (ScriptNode) stack.peek();
					if (prevToken.equals("ELSE"))
					{
						parent.setFormat (currArgu);
					}
					
					// After IF, the format goes to a new right child only if no right child exists
					// yet.
					if (prevToken.equals("IF") && parent.right == null)
					{
						parent.right = new ScriptNode();
						parent.right.setFormat (currArgu);
					}
					
					currArgu = "";
				}
			}
			else
			{
				currArgu += currToken;
			}
		}
				
		retval.ROOT.show();
	}
	
	/**
	 * APPENDID, when present, overrides bAppendID. Boolean parsing gives true only for "true" in
	 * any case. With appending, each trimmed field ID gets its own script. For SCRIPT=s and
	 * FIELDS="a, b", the ids are "S_A" and "S_B", and only the last script is returned. An empty
	 * FIELDS list then returns null.
	 */
	public static Script createScript (Properties p, TmplMgr tm, boolean bAppendID)
	{
		String argument = null;
		StringTokenizer tokenizer = null;
		
		argument = p.getProperty ("ARGUMENT");
		// Turns the escape sequences written by getTemplateString back into braces and equals
		// signs before any parsing.
		argument = fixForSpecialChars (argument, true);
		
		String users = p.getProperty ("FIELDS");
		tokenizer = new StringTokenizer (users, ",", false);
		
		Script retval = null;
		
		String sAppendID = p.getProperty ("APPENDID");		
		if (sAppendID != null) 
			bAppendID = new Boolean (sAppendID).booleanValue();
		//parse Script
		if (bAppendID)
		{
			while (tokenizer.hasMoreElements())
			{
				String fid = (tokenizer.nextToken()).trim();			
				retval = new Script();
				retval.id = (p.getProperty ("SCRIPT")) + (bAppendID ? ("_" + fid) : "");
				if (retval.id != null)
				{
					retval.id = ((String) retval.id).toUpperCase();
				}
				
				// The script is registered with the manager before its text and tree are set.
				tm.addScript (retval);				
				
				if (bAppendID)
				{
					retval.text = upgradeArgument (argument, fid);
				}
				else
				{
					retval.text = argument;
				}
				
				retval.addUserId (fid);
				tm.addScript (fid, (String) retval.id);		
				parseScript (retval, retval.text, tm);
			}
		}
		else
		{	
			retval = new Script();
			// This id is not uppercased here, unlike the per-field ids. getTemplateString
			// uppercases it on output.
			retval.id = p.getProperty ("SCRIPT");
			tm.addScript (retval);				
			retval.text = argument;
			
			// Add relationship indicating which fields are linked to this script
			while (tokenizer.hasMoreElements())
			{
				String fid = (tokenizer.nextToken()).trim();
				retval.addUserId (fid);
				tm.addScript (fid, (String) retval.id);
			}
			
			parseScript (retval, argument, tm);
		}
		
		return retval;

	}
	
	/**
	 * The "(THIS =" rewrite runs first, so equality turns into "==" before the broader "(THIS "
	 * rewrite can match it. For control F1, "(THIS = 5)" becomes "(F1.VALUE == 5)" and "(THIS >
	 * 5)" becomes "(F1.VALUE > 5)".
	 */
	private static String upgradeArgument (String sOldArg, String sControlID)
	{
		//replace THIS with ControlID
		sOldArg = ESLStaticFuncs.searchAndReplace (sOldArg, "(THIS =", "("+sControlID+".VALUE ==");
		sOldArg = ESLStaticFuncs.searchAndReplace (sOldArg, "(THIS ", "("+sControlID+".VALUE ");
		
		Enumeration keys = ScriptNode.params.keys();
		while (keys.hasMoreElements())
		{
			String sProperty = (String) keys.nextElement();
			// Each known property key after "{" or a space gets the control prefix: "{COLOR=red}"
			// becomes "{F1.COLOR=red}".
			sOldArg = ESLStaticFuncs.searchAndReplace (sOldArg, "{"+sProperty+"=", "{"+sControlID+"."+sProperty+"=");
			sOldArg = ESLStaticFuncs.searchAndReplace (sOldArg, " "+sProperty+"=", " "+sControlID+"."+sProperty+"=");
		}
		
		return sOldArg;
	}
	
	/**
	 * Index of the condition met during the last evaluate, reset to -1 before every run. The maps
	 * hold only indexes from 0 up, so -1 finds no reference list.
	 */
	int iSatisfiedConditionIndex = -1;
	
	public Properties evaluate (ERW erw, Object o)
	{
		// Pseudoname THIS is used to implicitly reference current control
		Hashtable id_value = new Hashtable();		
		if (o != null && (o instanceof Fld))
		{
			id_value.put ("THIS", ((Fld) o).getData());
		}
		
		// Reset value everytime
		iSatisfiedConditionIndex = -1;
		ROOT.apply (erw, o, id_value, this);
				
		// Now based on conditionindex and forward/backward reference index, we put something in to CFActions
		
		if (erw.tm.pCFActions == null || erw.tm.pCFActions.isEmpty()) return erw.tm.pCFActions;
		Vector vFR = (Vector) htFWRefIDs.get (new Integer (iSatisfiedConditionIndex));
		Vector vBR = (Vector) htBWRefIDs.get (new Integer (iSatisfiedConditionIndex));				
		// Only non-empty lists are added. Hashtable.put would reject a null value.
		if (vFR != null && !vFR.isEmpty())
		{
			erw.tm.pCFActions.put ("@FWREFIDS", vFR);
		}
	
		if (vBR != null && !vBR.isEmpty())
		{
			erw.tm.pCFActions.put ("@BWREFIDS", vBR);
		}
		
		return erw.tm.pCFActions;
	}

	/**
	 * The two directions invert each other. For example, "a{b}" escapes to "a\!!b\??" and
	 * unescapes back to "a{b}".
	 */
	public static String fixForSpecialChars (String str, boolean b)
	{
		// if true, replace special sequences with right symbol
		// else replace right symbol with special sequence
		if (b)
		{
			str = ESLStaticFuncs.searchAndReplace (str, "\\??", "}");
			str = ESLStaticFuncs.searchAndReplace (str, "\\!!", "{");
			str = ESLStaticFuncs.searchAndReplace (str, "\\##", "=");
		}
		else
		{
			str = ESLStaticFuncs.searchAndReplace (str, "}", "\\??");
			str = ESLStaticFuncs.searchAndReplace (str, "{", "\\!!");
			str = ESLStaticFuncs.searchAndReplace (str, "=", "\\##");			
		}
		return str;
	}
	
	/**
	 * A token counts as action while the brace depth is above 0, so "{" itself is action and the
	 * closing "}" is condition. At each action-to-condition change, every action control that
	 * precedes a condition control in template order is recorded under the current block index.
	 * Controls in the same zone, or one zone inside the other, are skipped. With order [A,B,C] and
	 * "IF (C.VALUE == 1) {A.COLOR=red}", C at 2 follows A at 0, so A is stored under index 0.
	 */
	public static void internallyDetectFR (String sArgument, TmplMgr tm, Script sc)
	{
		Vector vCondIDs = new Vector();
		Vector vActionIDs = new Vector();
		int NONE = 0;
		int CONDITION = 1;
		int ACTION = 2;
		Vector vTokens = ExpressionParser.parseExpression (sArgument);
		int iBracketLevel = 0;
		int iOldType = NONE;
		Vector vIDSequence = tm.collapseTemplate (true, true, true, true, true, true, true, true, true);
		Vector vFR_IDs = new Vector();
		int iConditionIndex = 0;
		
		for (int i=0; i < vTokens.size(); i++)
		{
			String sToken = (String) vTokens.elementAt (i);
			if (sToken.equals ("{"))
			{
				iBracketLevel++;
			}
			else if (sToken.equals ("}"))
			{
				iBracketLevel--;
			}
			
			int iType = iBracketLevel > 0 ? ACTION : CONDITION;
			
			if (iOldType == ACTION && iType == CONDITION)
			{
				for (int k = 0; k < vActionIDs.size(); k++)
				{
					String sActionID = (String) vActionIDs.elementAt (k);
					// This control ID has possible FR				
					int iAction = vIDSequence.indexOf (sActionID);
					
					for (int j=0; j < vCondIDs.size(); j++)
					{
						String sConditionID = (String) vCondIDs.elementAt (j);
						int iCondition = vIDSequence.indexOf (sConditionID);
						
						if (iCondition > iAction && vFR_IDs.indexOf (sActionID) == -1)
						{
							if (!tm.areBothControlsInSameZone (sConditionID, sActionID) && !tm.isControlInZone (sConditionID, sActionID))
							{	
								vFR_IDs.addElement (sActionID);
							}
						}
					}				
				}
				
				if (!vFR_IDs.isEmpty())
				{					
					sc.htFWRefIDs.put (new Integer (iConditionIndex), vFR_IDs);
				}
				
				// The index advances for every closed block, even one with no references.
				// Condition IDs are cleared here, so a plain ELSE block has no conditions and
				// records nothing.
				iConditionIndex++;
				vActionIDs.removeAllElements();
				vCondIDs.removeAllElements();			
				vFR_IDs = new Vector();
			}
			
			iOldType = iType;
			// get control IDs in this token
			Vector vTags = getTagsContainedIn (sToken, vIDSequence);
			for (int j = 0; j < vTags.size(); j++)
			{
				String sTag = (String) vTags.elementAt (j);
				if (iType == ACTION)
				{
					vActionIDs.addElement (sTag);
				}
				else if (iType == CONDITION)
				{
					vCondIDs.addElement (sTag);
				}				
			}	
		}
		
		if (!sc.htFWRefIDs.isEmpty())
		{
		}
	}
	
	/**
	 * Mirrors internallyDetectFR, but records an action control only when it follows a condition
	 * control in template order.
	 */
	public static void internallyDetectBR (String sArgument, TmplMgr tm, Script sc)
	{
		Vector vCondIDs = new Vector();
		Vector vActionIDs = new Vector();
		int NONE = 0;
		int CONDITION = 1;
		int ACTION = 2;
		Vector vTokens = ExpressionParser.parseExpression (sArgument);
		int iBracketLevel = 0;
		int iOldType = NONE;
		Vector vIDSequence = tm.collapseTemplate (true, true, true, true, true, true, true, true, true);
		Vector vBR_IDs = new Vector();
		int iConditionIndex = 0;
		
		for (int i=0; i < vTokens.size(); i++)
		{
			String sToken = (String) vTokens.elementAt (i);
			if (sToken.equals ("{"))
			{
				iBracketLevel++;
			}
			else if (sToken.equals ("}"))
			{
				iBracketLevel--;
			}
			
			int iType = iBracketLevel > 0 ? ACTION : CONDITION;
			
			if (iOldType == ACTION && iType == CONDITION)
			{
				for (int k = 0; k < vActionIDs.size(); k++)
				{
					String sActionID = (String) vActionIDs.elementAt (k);
					// This control ID has possible BR				
					int iAction = vIDSequence.indexOf (sActionID);
					
					for (int j=0; j < vCondIDs.size(); j++)
					{
						String sConditionID = (String) vCondIDs.elementAt (j);
						int iCondition = vIDSequence.indexOf (sConditionID);
						
						if (iCondition < iAction && vBR_IDs.indexOf (sActionID) == -1)
						{
							if (!tm.areBothControlsInSameZone (sConditionID, sActionID) && !tm.isControlInZone (sConditionID, sActionID))
							{	
								vBR_IDs.addElement (sActionID);			
							}
						}
					}				
				}
				
				if (!vBR_IDs.isEmpty())
				{
					sc.htBWRefIDs.put (new Integer (iConditionIndex), vBR_IDs);
				}
				
				iConditionIndex++;
				vActionIDs.removeAllElements();
				vCondIDs.removeAllElements();		
				vBR_IDs = new Vector();
			}
			
			iOldType = iType;
			// get control IDs in this token
			Vector vTags = getTagsContainedIn (sToken, vIDSequence);
			for (int j = 0; j < vTags.size(); j++)
			{
				String sTag = (String) vTags.elementAt (j);
				if (iType == ACTION)
				{
					vActionIDs.addElement (sTag);
				}
				else if (iType == CONDITION)
				{
					vCondIDs.addElement (sTag);
				}				
			}	
		}
		
		if (!sc.htBWRefIDs.isEmpty())
		{
		}
	}
	
	/**
	 * True if any format block lists the control as a backward reference.
	 */
	boolean hasBWRefForControlID (String sControlID)
	{
		if (htBWRefIDs == null || htBWRefIDs.isEmpty()) return false;
		
		Enumeration e = htBWRefIDs.elements();
		while (e.hasMoreElements())
		{
			Vector vBWControlIDs = (Vector) e.nextElement();
			if (vBWControlIDs.contains (sControlID)) return true;
		}
		
		return false;
	}
	
	/**
	 * Matches by substring, so an ID such as "F1" is also found inside "F10". Results follow
	 * template order, with each ID listed at most once per token.
	 */
	private static Vector getTagsContainedIn (String sToken, Vector vIDSequence)
	{
		Vector vIDContained = new Vector();
		for (int i=0; i < vIDSequence.size(); i++)
		{
			String sID = (String) vIDSequence.elementAt (i);
			if (sToken.indexOf (sID) >= 0)
			{
				vIDContained.addElement (sID);
			}
		}
		
		return vIDContained;
	}
}
