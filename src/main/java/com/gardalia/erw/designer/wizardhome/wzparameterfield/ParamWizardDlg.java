/*
 * Drives the parameter field wizard. The constructor builds a WizardBase with five tabs
 * (information, parameter definition, delimiters, query modification and verification), registers
 * itself as the listener and shows the dialog. Tab change callbacks keep the parameter sheet and
 * the query sheet in step through sheet2's hasChanged flag, and build the preview text for the
 * verify tab. On finish, the where, order by or query text from the query sheet is written into
 * the matching sections, and parameters no section uses are dropped. Conditions naming a dropped
 * parameter are then pruned from each plain section's where clause before the designer receives
 * the new list.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.datasrcmgrs.appdatasrc.ConditionNode;
import com.gardalia.erw.datasrcmgrs.appdatasrc.SubTree;
import com.gardalia.erw.datasrcmgrs.appdatasrc.TreeStaticFuncs;
import com.gardalia.erw.datasrcmgrs.appdatasrc.WhereTree;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ParamWizardDlg extends Object implements WizardListener
{
	WizardBase			wb				=	null;
	WZ_parameter_sheet2	sheet2			=	null;
	WZ_modquery_sheet4	sheet4			=	null;
	WZ_delimAndformats_sheet3 sheet3	=	null;
	WZ_verify_sheet5	sheet5			=	null;
	InfoCanvas			ic				=	null;
	ERWDesigner			erwD			=	null;
	/**
	 * showDialog is called last, so every sheet and the listener must already be in place; the
	 * designer's current prompt setting is copied into sheet2 before the tab is added.
	 */
	public ParamWizardDlg(Frame f, IMetaData md, ERWDesigner mainFrm, Vector vExistingParams)
	{
		erwD			=	mainFrm;
		wb				=	new WizardBase(f, "Parameter Field Definition Wizard");
		ic				=	new InfoCanvas("<FONT name=\"Dialog\" size=\"14\"><COLOR fgcolor=\"#000000\" bgcolor=\"#NULL\"><B>Parameterized Field Wizard</B><P><P><FONT name=\"Dialog\" size=\"12\">This wizard will take you through the process of creating parameters and modifying your section query to use the defined parameters", 600, 400, null);
		wb.addTab(ic, "Information");
		sheet2			=	new WZ_parameter_sheet2(md, vExistingParams, mainFrm.getDataSource(), f);
		sheet2.promptParams(mainFrm.promptForParams());
		wb.addTab(sheet2, "Define Parameter");
		sheet3			=	new WZ_delimAndformats_sheet3();
		wb.addTab(sheet3, "Value Delimiters");
		sheet4			=	new WZ_modquery_sheet4(sheet3);
				// pass the existing parameters to sheet4, with no changed ones yet
		sheet4.loadParameters(vExistingParams, new Hashtable());
		wb.addTab(sheet4, "Modify Query");
		sheet5			=	new WZ_verify_sheet5();
		wb.addTab(sheet5, "Verify");
		wb.addWizardListener(this);
		wb.showDialog();
	}
	/**
	 * Only moves onto the query or verify tab run the sync logic below; moving to the parameter
	 * tab with nothing pending resets sheet2's record of changed parameters.
	 */
	public void wzTabChangedNotification(WizardBase wbOwner, Component prevTab, Component newTab)
	{
		if(newTab==sheet4 || newTab==sheet5)
		{
			// The parameter sheet is validated here only when the user jumps straight from the
			// information tab; on error the user is sent back to sheet2 and nothing else in this
			// method runs.
			if(prevTab==ic)
		{

			String sError				=	sheet2.validateAdvance(wbOwner);
			if(sError!=null)
			{
				ESLMsgBox emb=new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wbOwner),
											   "Error!!!",
											   sError +".. resetting values", ESLMsgBox.FATALCROSS,ESLMsgBox.OK);
				wbOwner.showTab(sheet2);	//show the parameter tab again...
				return;
			}
		}

			if(newTab==sheet5)
			{
				// Pending parameter edits must reach sheet4 before a preview can be built, so the
				// user is sent to the query tab instead; the reload further down still runs in
				// this case.
				if(sheet2.hasChanged==true)
				{
					wbOwner.showTab(sheet4);
				}
				else
				{
					// Keys are section names. For each section the preview shows the where text
					// after dropping conditions on undefined parameters, plus the order by text
					// for a plain section, or the whole query for a section that has its own.
					Hashtable htWhere		=	sheet4.getWhereClauses();
					Hashtable htOrder		=	sheet4.getSectionOrderByClauses();
					Enumeration		e				=	htWhere.keys();
					String sVerify			=	"";
					while(e.hasMoreElements())
					{
						String	sectionName	=	(String)e.nextElement();
						String	sWhere		=	(String)htWhere.get(sectionName);
						sWhere				=	createNewWhereString(sectionName, sWhere, sheet2.getAllParameters());
						String sOrder		=	(String)htOrder.get(sectionName);
						Section sn			=	Section.findSectionByName(sectionName);
						if(!sn.hasSectionQuery())
						{
							sVerify			+=	"Where and Order By clause for section: " + sectionName+"\n";
							sVerify			+=	"--------------------------------------------------------\n";
							if(!sWhere.trim().equals(""))
								sVerify		+=	("Where\n" + sWhere + "\n");
							if(sOrder!=null && !sOrder.equals(""))
								sVerify		+=	("Order By\n" + sOrder + "\n");
						}
						else
						{
							sVerify			+=	"Query for " + sectionName+"\n";
							sVerify			+=	"--------------------------------------------------------\n";
							if(!sWhere.trim().equals(""))
								sVerify		+=	("\n" + sWhere + "\n");
						}
						sVerify				+=	"********************************************************\n\n";
					}
					sheet5.setContent(sVerify);
				}
			}
			// Passes the full list and the changed set so sheet4 can update its assignments; the
			// flag is then cleared so the next tab change does not reload again.
			if(sheet2.hasChanged==true)
			{
				sheet4.loadParameters(sheet2.getAllParameters(), sheet2.getChangedParameters());
			}
			sheet2.hasChanged		=	false;
		}
		if(newTab==sheet2 && sheet2.hasChanged==false)
			sheet2.initializeChangedParameters();
	}
	/**
	 * Cancelling hands the designer the parameter list that sheet2 reports as existing.
	 */
	public void wzCancelled(WizardBase wbOwner, Component currentTab)
	{
		Vector vTemp			=	sheet2.getExistingParams();
		erwD.setParameters(vTemp);
	}
	public void wzFinished(WizardBase wbOwner,  Component currentTab)
	{
		// The returned error strings are not checked, so finishing is never blocked by them.
		if(sheet2.hasChanged==true)		sheet2.validateAdvance(wbOwner);
		if(currentTab==sheet4)			sheet4.validateAdvance(wbOwner);

		if(sheet2.hasParameters()==true)
		{
			Hashtable htWhere		=	sheet4.getWhereClauses();
			Hashtable htOrder		=	sheet4.getSectionOrderByClauses();
			Enumeration e			=	htWhere.keys();
			Vector		vSecs		=	Section.getAllSections();
			while(e.hasMoreElements())
			{
				String	sectionName		=	(String)e.nextElement();
				String	sWhere			=	(String)htWhere.get(sectionName);
				String	sOrder			=	(String)htOrder.get(sectionName);
				for(int n=0; n<vSecs.size(); n++)
				{
					Section	s				=	(Section)vSecs.elementAt(n);
					// Section names match case-insensitively; the first match receives the text
					// and the inner loop stops.
					if(s.getName().equalsIgnoreCase(sectionName))
					{
						// For a section with its own query, the whole query is replaced by the
						// text sheet4 returned for it. Otherwise the where clause is set, and the
						// order by is set only when non-empty, so an existing one is kept.
						if(s.hasSectionQuery())
						{
							s.setSectionQuery(sWhere);
						}
						else
						{
							s.setWhere(sWhere);
							if(sOrder!=null && !sOrder.equals(""))
								s.setOrder(sOrder);
						}
						break;
					}
				}
			}
		}
		Vector associatedParams			=	sheet4.getUsedParameters();
		Vector	vparams					=	sheet2.getAllParameters();
		// Drops each parameter whose macro sheet4 does not report as used. n-- revisits the slot
		// that removeElementAt shifted the next element into; for example, removing index 2 of 5
		// moves old index 3 to index 2.
		for(int n=0; n<vparams.size(); n++)
		{
			ParmInfo pi					=	(ParmInfo)vparams.elementAt(n);
			if(!associatedParams.contains(pi.getMacro()))
			{
				vparams.removeElementAt(n);
				n--;
			}
		}
		// Runs after the removal so that conditions naming the dropped parameters are stripped
		// from the sections' where clauses.
		createNewQueryStrings(vparams);
		erwD.setParameters(vparams);
		erwD.promptForParams(sheet2.promptParams());
	}
	/**
	 * Returns the preview where text for one section. For a plain section it parses sWhere, prunes
	 * conditions on parameters not in v and rebuilds the text. A section query is returned
	 * unchanged, and an unknown section or a parse failure yields an empty string.
	 */
	private String	createNewWhereString(String sectionName, String sWhere, Vector v)
	{
		Section		sn			=	Section.findSectionByName(sectionName);
		String		sNewWhere	=	"";
		if(sn==null)	return sNewWhere;
		try
		{
			if(!sn.hasSectionQuery())
			{
				SubTree		stRoot		=	WhereTree.parseWhere(sWhere);
				Vector		vWhereConditions	=	new Vector();
				TreeStaticFuncs.flattenTree(stRoot, vWhereConditions);

				removeUnlinkedParams(vWhereConditions, v, stRoot);
				sNewWhere					=	createQuery(stRoot, null);
				// The text ( null) arises when the root gate has no children left and its own
				// expression is null, since string concatenation prints null; it is treated as an
				// empty clause.
				if(sNewWhere.trim().equals("( null)"))
					sNewWhere				=	"";
			}
			else
			{
				sNewWhere					=	sWhere;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return sNewWhere;
	}
	/**
	 * Applies the same pruning as createNewWhereString to the stored where clause of each section
	 * without its own query and writes the result back; a section whose clause fails to parse
	 * keeps its old text.
	 */
	private void createNewQueryStrings(Vector vCurrentParams)
	{
		Vector	vSecs				=	Section.getAllSections();
		int cnt						=	vSecs.size();
		for(int n=0; n<cnt; n++)
		{
			Section	sn				=	(Section)vSecs.elementAt(n);
			try
			{
				if(!sn.hasSectionQuery())
				{
					String sWhere	=	sn.getWhere();
					SubTree stRoot	=	WhereTree.parseWhere(sWhere);
					Vector	vWhereConditions	=	new Vector();
					TreeStaticFuncs.flattenTree(stRoot, vWhereConditions);
					removeUnlinkedParams(vWhereConditions, vCurrentParams,stRoot);
					String sNewWhere			=	createQuery(stRoot, null);
					if(sNewWhere.trim().equals("( null)"))
						sNewWhere	=	"";
					sn.setWhere(sNewWhere);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}		
	}
	/**
	 * Removes from the tree each flattened leaf whose parameter ID is not among vCurrentParams,
	 * then removes every ancestor left with no children, up to the root. AND and OR gate nodes are
	 * skipped, and leaves without a {?...?} marker stay. Removals change the tree, not the
	 * flattened vector, so cnt stays valid.
	 */
	private void removeUnlinkedParams(Vector vWhereConditions, Vector vCurrentParams, SubTree stRoot)
	{
		int cnt					=	vWhereConditions.size();
		for(int n=0; n<cnt; n++)
		{
			SubTree st			=	(SubTree)vWhereConditions.elementAt(n);
			ConditionNode cn	=	(ConditionNode)((Node)st).getObject();
			if(cn.getNodeAsString()==null || (!cn.getNodeAsString().trim().equalsIgnoreCase("AND") && 
					   !cn.getNodeAsString().trim().equalsIgnoreCase("OR")))
			{
				String sCondition		=	cn.getExpression();
				// Only the first {?...?} in a condition is checked against the parameter list.
				String sParamID			=	extractParamID(sCondition);
				if(sParamID!=null)
				{
					boolean found			=	false;
					int tot					=	vCurrentParams.size();
					for (int m=0; m<tot; m++)
					{
						String sParam		=	((ParmInfo)vCurrentParams.elementAt(m)).getMacro();
						if(sParam.equalsIgnoreCase(sParamID))
						{
							found			=	true;
							break;
						}
					}
					if(!found)
					{
							// A leaf with no parent is left in place.
							SubTree stParent	=	st.getParent();
							if(stParent!=null)
								stParent.removeChild(st);
							while(stParent!=null && stParent.getChildCount()==0)
							{
								SubTree stTemp	=	stParent;
								stParent		=	stTemp.getParent();
								if(stParent!=null)
									stParent.removeChild(stTemp);
							}
					}
				}
			}
		}
	}
	/**
	 * Returns the text between the first {? and the first ?}; for example, x = {?Start?} gives
	 * i=4, moved to 6, and j=11, so the result is Start. Returns null when either marker is
	 * absent.
	 */
	private String extractParamID(String sCondition)
	{
		int i		=	sCondition.indexOf("{?");
		if(i>-1)
		{
			i				=	i+2;
			int j			=	sCondition.indexOf("?}");
			if(j>-1)
			{
				return sCondition.substring(i, j);
			}
		}
		return null;
	}
	/**
	 * Rebuilds SQL text from a condition subtree recursively, appending to sQuery. A gate node
	 * opens a parenthesis and joins its children with that gate's keyword; for example, an AND
	 * root with leaves a=1 and b=2 gives " ( a=1 AND b=2)". A node with no children contributes
	 * its own expression.
	 */
	private String createQuery(SubTree stFrom, String sQuery)
	{
		LinkList	llChildren			=	stFrom.getChildList();
		Node		nTemp				=	llChildren.getRoot();
		boolean		bOpenedBraces		=	false;
		boolean		bFirstTime			=	true;
		ConditionNode cnLastGate		=	null;
		ConditionNode cn				=	(ConditionNode)((Node)stFrom).getObject();
		if(cn.getNodeAsString()!=null &&
			(cn.getNodeAsString().trim().equalsIgnoreCase("AND") || 
			 cn.getNodeAsString().trim().equalsIgnoreCase("OR")))
		{
			if(sQuery==null)	sQuery		=	"";
			sQuery							=	sQuery + " (";	//so it wouldnt open another set of braces in the loop
			bOpenedBraces					=	true;
			cnLastGate						=	cn;
		}
		while(nTemp!=null)
		{
			cn			=	(ConditionNode)nTemp.getObject();
			if(cn.getNodeAsString()!=null &&
			(cn.getNodeAsString().trim().equalsIgnoreCase("AND") || 
			 cn.getNodeAsString().trim().equalsIgnoreCase("OR")))
			{
				// A nested gate that follows an earlier gate closes the current group and starts a
				// new one joined by the earlier gate's keyword; the recursive call then appends
				// the nested group's text.
				if(cnLastGate!=null)
				{
					if(sQuery!=null)
						sQuery	=	sQuery+ ") "+cnLastGate.getNodeAsString()+" (";
					else
					{
						sQuery		=	" (";
						bOpenedBraces		=	true;
					}
				}
				else
				{
					if(sQuery==null)	sQuery		=	"";
					sQuery							=	sQuery + " (";	
					bOpenedBraces					=	true;
				}
					sQuery			=	createQuery((SubTree)nTemp, sQuery);

			}
			else
			{
				if(bFirstTime)
					sQuery		=	sQuery + " " + cn.getExpression();
				else
					sQuery		=	sQuery + " " + cnLastGate.getNodeAsString() + " " + cn.getExpression();
			}
			nTemp					=	nTemp.getNext();
			bFirstTime				=	false;
		}
		// No children were visited, so cn is still stFrom's own node and its expression stands
		// alone.
		if(bFirstTime)
		{
			if(sQuery==null)	sQuery		=	"";	//must not be null
			sQuery				=	sQuery + " " + cn.getExpression();
		}
		if(bOpenedBraces)	sQuery	=	sQuery + ")";
		return sQuery;
	}
}
