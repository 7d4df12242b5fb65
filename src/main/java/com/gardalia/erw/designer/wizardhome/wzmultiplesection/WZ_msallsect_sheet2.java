/*
 * Lets the user pick a master and a detail section from two trees. The master tree is built from
 * the first entry of Section.getAllSections() and its nested sections, and the detail tree is a
 * name-for-name copy of it. Picking a master finds the same-named node in the detail tree, gathers
 * the detail nodes that count as valid partners into vChildren, and recolours the detail tree so
 * those nodes stand out. validateAdvance then requires both selections, distinct names and a
 * detail node found in vChildren before the wizard may move on.
 */
package com.gardalia.erw.designer.wizardhome.wzmultiplesection;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

public class WZ_msallsect_sheet2 extends JPanel implements TabValidator, java.awt.event.ItemListener{
	
	TreePanel tpSections=null;
	FullTree tree=null;
	FullTree childTree=null;
	/**
	 * Holds the result of Section.getAllSections() taken when the master tree is built.
	 */
	Vector vAllSections=null;
	TreePanel tpChildren=null;	
	private Image imgForSection = null;
	private Image imgForZone = null;
	private Image imgForRoot = null;
	String selectedParent=null;
	String selectedChild=null;
	/**
	 * Adds inner padding of 2 pixels top and bottom and 4 pixels left and right inside each tree's
	 * titled border.
	 */
	public static final Border emptyBorder=new javax.swing.border.EmptyBorder(2,4,2,4);
	boolean firstPaint=true;
	/**
	 * Holds the TOCElement objects of detail-tree nodes that may be paired with the current
	 * master. It is replaced by a new Vector on each master selection that matches a detail node,
	 * and it is tested with contains in validateAdvance and resetImages.
	 */
	Vector vChildren=new Vector();
	/**
	 * Caches the Class for TOCElement; loadClass fills it the first time either tree needs it, and
	 * the second tree reuses it.
	 */
	static Class tocElementClass;

	public WZ_msallsect_sheet2() {
		setLayout(new BorderLayout());
		// Must run before buildChildrenTree, which copies the finished master tree and uses the
		// zone image loaded here.
		buildSectionsTree();
		buildChildrenTree();

		((javax.swing.JComponent)tpChildren).setPreferredSize(new Dimension(50,150));
		((javax.swing.JComponent)tpSections).setPreferredSize(new Dimension(50,150));

		RichCanvas rc=new RichCanvas
		("<FONT size=\"16\" face=\"Dialog\"><B>"+
		"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">"+
		"Select a Master and Detail Section <P>"+
		"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>"+
		"<FONT size=\"12\" face=\"Dialog\"></B></COLOR>"+
		"All the available sections in the report are shown in the Matser Section list and Detail sections. "+
		"Please select a valid pair of sections from the lists and click on the Next to proceed to the next sheet.</COLOR></FONT>",
		430,120,1);

		JPanel p=new JPanel(new GridLayout(1,2));
		Border border=BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),"Master Section / id");
		((javax.swing.JComponent)tpSections).setBorder(BorderFactory.createCompoundBorder(border,emptyBorder));

		border=BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),"Detail Section / id");
		((javax.swing.JComponent)tpChildren).setBorder(BorderFactory.createCompoundBorder(border,emptyBorder));

		p.add(tpSections);
		p.add(tpChildren);

		add(rc,"North");
		add(p,"Center");
		tpChildren.getTreeComponent().updateUI();
		tpSections.getTreeComponent().updateUI();
	}
	
	/**
	 * The checks run in order, so the first one that fails decides the message. For example,
	 * master X with detail X fails the same-name check before membership is tested. Membership
	 * compares the selected detail node's TOCElement object with those in vChildren, so a detail
	 * node passes only after a master selection has put it there.
	 */
	public String validateAdvance(WizardBase wb){
		if(tpSections.getSelectedNode()==null || tpSections.getSelectedNode().getString()==null)
			return "Please select a Master section/id.";
		else if(tpChildren.getSelectedNode()==null || tpChildren.getSelectedNode().getString()==null)
			return "Please select a Detail section ";
		else if(tpSections.getSelectedNode().getString().equals(tpChildren.getSelectedNode().getString()))
			return "Master and Detail Sections are same. Please select a unique Master and Detail section.";
		else if(!vChildren.contains(((Node)tpChildren.getSelectedNode()).getObject())){
			return String.valueOf((new StringBuffer("Selected  Section ")).append(tpChildren.getSelectedNode().getString()).
							append(" is not a Detail section of the ").
							append(tpSections.getSelectedNode().getString()).
							append(". Please select a valid pair of sections."));
		}
		else
			return null;
	}
	
	public void paint(Graphics g) {
		if(g==null)
			return;
		
		super.paint(g);
		// The flag limits this setup to the first paint, so later repaints do not re-expand rows
		// the user has collapsed.
		if(firstPaint) {
			tpChildren.getFullTree().setNodeFont(getFont());
			tpSections.getFullTree().setNodeFont(getFont());
			// The hidden roots are expanded first, or the trees have no rows at all.
			tpChildren.getTreeComponent().expandPath(new TreePath(childTree.getRoot()));
			tpSections.getTreeComponent().expandPath(new TreePath(tree.getRoot()));
			// Row 0 is the first node under the hidden root in each tree, which is the first
			// section, so its children become visible as well.
			TreePath t = tpChildren.getTreeComponent().getPathForRow(0);
			tpChildren.getTreeComponent().expandPath(t);
			t = tpSections.getTreeComponent().getPathForRow(0);
			tpSections.getTreeComponent().expandPath(t);
			firstPaint = false;
		}
	}
	
	/**
	 * Both getters return the label of the selected node, or null when that tree has no selection.
	 */
	public String getSelectedParent(){
		if(tpSections.getSelectedNode()!=null)
			return tpSections.getSelectedNode().getString();
		else
			return null;
	}
	
	public FullTree getChildTree() {
		return childTree;
	}

	public String getSelectedChild(){
		if(tpChildren.getSelectedNode()==null)
			return null;
		else
			return tpChildren.getSelectedNode().getString();
	}
	

	public void invokeHelp(java.awt.Frame fParent){
		String[] sHelp={
				"\nMaster-Detail Section Query Wizard",
				"\n\nA multiple section report enables you to create a report where one section is embedded inside another section. "+
				"This enables you to create a report where data in the detail section is dependent on values it gets from some control in the parent section. "+
				"For example, if you have two tables, one containing employee details, while the second containing each employee's payroll history, "+
				"you could create a report to display payroll details of each employee in the detail section while displaying details of the employee in the master section.",
				"\n\nRecall from your reading of the ERW User's Guide that each section has its own query. The key to being able to create a Master-Detail report is to link these two queries.",
				"\n\nThis wizard has been designed to help you create dependencies between the master section and detail section "+
				"of a Master-Detail report. This wizard assumes that you have already created the master and the detail section. "+ 
				"In ERW, the detail section is created as a Nested Section of the master section. "+ 
				"Once the sections are created, you need to LINK the query of the detail section to some control of the parent section. "+ 
				"Once this is done, then for each value of the control in the parent section, "+ 
				"the child section will use that value and execute its query.",
				"\n\nInformation Tab - Displays help information about this wizard.",
				"\n\nSections Tab - Displays all available sections on the left and all available sections on the right. Select the Master section on the left and the Details section on the right. Once the selection is made, click on the Next button at the bottom.",
				"\n\nColumns Tab - Displays all available controls in the Master section on the left side and all valid column names on the right side. Then click on Link. In the table below, define the type of the data being linked (date/text/number, etc.). Once you are done, click on Next button at the bottom.",
				"\n\nDelimiter Tab - Specify the delimiter characters used by your database. For example, if using access, string values are usually delimited by a single quote '. Check with your DB administrator if you are not sure what the delimiters should be. If using Application Data Reporting, use the default values provided. Click on Next button at the bottom of the wizard when you are done.",
				"\n\nConfirm - You will see a string displayed. This string is what will be appended to your existing WHERE clause in the Detail section. "+
			"The keyword AND or OR will be added if you already have an existing WHERE clause, else the query will be added as is. "+
			"If you are not sure whether the query you are viewing is correct, check with the ERW User's Guide. "+
			"Once you are sure the query is what you need, clicks on Finish button at the bottom of the wizard. Your Detail section's query will be updated as shown." };
		new ConnectHelp(fParent, "Master-Detail Report Query Wizard", "Details on available options", sHelp);
	}


	/**
	 * Element 0 of Section.getAllSections() goes under the root. The dialog only builds this sheet when
	 * getAllSections() has more than one entry, so elementAt(0) exists. Sections inside that section's zones
	 * hang under it; sections directly below it hang under the root.
	 */
	private	void buildSectionsTree() {
		
		imgForSection = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","reddot.gif");
		imgForZone = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","bluedot.gif");
		imgForRoot = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","greendot.gif");

		tpSections= new TreePanel();
		tpSections.addItemListener(this);
		tpSections.ShowPopupMenu(false);

		tree = tpSections.getFullTree();
		// The extractor makes the tree read each node's label and icon through TOCElement's
		// getValue and getPicture, and the conditional loads the class once and keeps it in
		// tocElementClass.
		tree.setExtractor(tocElementClass == null ? tocElementClass = loadClass("com.gardalia.erw.common.TOCElement") : tocElementClass, "getValue", "getPicture");
		// The dummy root carries a TOCElement named root, and every section node is added
		// somewhere beneath it.
		tree.createDummyRootObject();
		SubTree stNode = tree.getMainRoot();
		TOCElement TOCRoot = new TOCElement("root");
		((Node)stNode).setObject(TOCRoot);
			
		vAllSections=Section.getAllSections();
		Section firstSection=(Section)vAllSections.elementAt(0);
		TOCElement tocFirstNode=new TOCElement(firstSection.getName(), imgForSection);
		tree.addChild(TOCRoot, tocFirstNode);
		
		Object o=null;
		Zone zone=null;
		Object oChild;
		
		int nSec=firstSection.getChildCount();
		for(int i=0;i<nSec;i++){
			o=firstSection.getChildAt(i);
			if(o instanceof Zone){
				zone=(Zone)o;
				if(zone.hasChildren()){				
					oChild=null;
					for(int j=0;j<zone.getChildCount();j++){
						oChild=zone.getChildAt(j);
						addSectionNode(tocFirstNode,oChild);
					}
				}
			}else if(o instanceof Section){
				addSectionNode(TOCRoot,o);
			}
		}

		tpSections.getTreeComponent().setShowsRootHandles(true);
		tpSections.setSelectionMode(1);
	}
	
	private void buildChildrenTree(){
		tpChildren= new TreePanel();
		tpChildren.ShowPopupMenu(false);
		childTree = tpChildren.getFullTree();
		childTree.setExtractor(tocElementClass == null ? tocElementClass = loadClass("com.gardalia.erw.common.TOCElement") : tocElementClass, "getValue", "getPicture");
		childTree.createDummyRootObject();
		SubTree stNode = childTree.getMainRoot();
		TOCElement TOCRoot = new TOCElement("root");
		((Node)stNode).setObject(TOCRoot);
		// Copies the master tree's structure below its root, so both trees show the same names in
		// the same positions.
		addChildTreeNodes(TOCRoot,tree.getMainRoot());		
		childTree.getMainRoot().setExpanded(true);

	 	tpChildren.setSelectionMode(1);	
		tpChildren.getTreeComponent().setShowsRootHandles(true);
	}
	
	/**
	 * Copies sbt's children depth-first into childTree under TOCRoot, keeping their names and
	 * giving every copy the zone image until resetImages recolours them.
	 */
	private void addChildTreeNodes(TOCElement TOCRoot, SubTree sbt){
		Vector v=sbt.getChildren();
		TOCElement TOCChild = null;
		SubTree sbTree=null;
		int i=0;
		for(i=0;i<v.size();i++){
			sbTree=(SubTree)v.elementAt(i);
			TOCChild = new TOCElement(sbTree.getString(),imgForZone);
			childTree.addChild(TOCRoot,TOCChild);
			this.addChildTreeNodes(TOCChild,sbTree);
		}
	}


		//*******************************************************************************
		//This following function can only be called from buildSectionsTree
		//*******************************************************************************
	private void addSectionNode(TOCElement tocParent, Object nodeValue) {
		Section scTemp = null;
		Zone zone=null;
		TOCElement tocChild = null;

		if (nodeValue instanceof Section) {	
		
			scTemp = (Section)nodeValue;
			tocChild = new TOCElement(scTemp.getName(),imgForSection);
			tree.addChild(tocParent, tocChild);

			if(scTemp.hasChildren()){
					
				Object oChild=null;
				for(int i=0;i<scTemp.getChildCount();i++){
					oChild=scTemp.getChildAt(i);
					addSectionNode(tocChild,oChild);
				}
			}
		}else if(nodeValue instanceof Zone){
			
			zone=(Zone)nodeValue;
			
				// tocChild is still null on this branch, so the zone's contents always go under
				// tocParent.
				if(tocChild==null)
					tocChild=tocParent;
				
				if(zone.hasChildren()){				
					Object oChild=null;
					for(int i=0;i<zone.getChildCount();i++){
						oChild=zone.getChildAt(i);
						addSectionNode(tocChild,oChild);
					}
				}
		}
	}


	/**
	 * Adds the node's object before those of its children, so vChildren receives the whole subtree
	 * in pre-order.
	 */
	private void addSubtreeValues(SubTree sbTree){
		vChildren.addElement(((com.gardalia.erw.common.Node)sbTree).getObject());
		Vector v=sbTree.getChildren();
		SubTree sbt=null;
		for(int i=0;i<v.size();i++){
			sbt=(SubTree)v.elementAt(i);
			addSubtreeValues(sbt);
		}
	}
	
	/**
	 * Starts a fresh vChildren, so the previous master's partners are dropped. It then adds every
	 * descendant of sbTree, but not sbTree itself, plus the subtrees of the nodes that
	 * tree.getSiblingsBelow returns for sbTree.
	 */
	private void collectDescendants(SubTree sbTree){
		int i=0;
		vChildren=new Vector();
		Vector v=sbTree.getChildren();
		for(i=0;i<v.size();i++){
			addSubtreeValues((SubTree)v.elementAt(i));
		}
			
		v=tree.getSiblingsBelow(sbTree);
		for(i=0;i<v.size();i++){
			addSubtreeValues((SubTree)v.elementAt(i));
		}
	}
	
	/**
	 * This listener is added only to tpSections, so only master selections reach this branch. The
	 * master's name is looked up in the detail tree; if no node matches, vChildren and the images
	 * keep their previous state. The detail selection is always cleared, so an earlier pick must
	 * be made again against the new master.
	 */
	public void itemStateChanged(ItemEvent ie){
		if(ie.getSource()==tpSections){
			SubTree stTemp=findChildTreeNode(tpSections.getSelectedNode().getString()); 
			if(stTemp!=null){
				collectDescendants(stTemp);
				resetImages();
			}
			tpChildren.clearSelection();	
			tpChildren.getTreeComponent().updateUI();
		}
	}
	
	private SubTree findChildTreeNode(String name){	
		
		// Walks the detail tree with getNextLinear starting after the root and returns the first
		// node whose label equals name, so with duplicate names the earliest one in that order
		// wins.
		SubTree sbc = childTree.getMainRoot();
		if (!sbc.hasChildren()) {
			return null;
		}
		
		sbc = sbc.getNextLinear();
		while (sbc != null) {
			if(sbc.getString().equals(name))
				return sbc;
			sbc = sbc.getNextLinear();
		}
		return null;
	}
	
	/**
	 * Green marks nodes found in vChildren as valid detail choices and blue marks the rest. Every
	 * node below the root is reset, so colours from an earlier master do not linger.
	 */
	private void resetImages(){
		TOCElement toc=null;
		
		SubTree sbc = childTree.getMainRoot();
		if (!sbc.hasChildren()) {
			return;
		}
		
		sbc = sbc.getNextLinear();
		while (sbc != null) {
			toc=(TOCElement)(((com.gardalia.erw.common.Node)sbc).getObject());
			if(vChildren.contains(toc))
				toc.setPicture(imgForRoot);
			else
				toc.setPicture(imgForZone);
			sbc = sbc.getNextLinear();
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers need no try
	 * block.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
