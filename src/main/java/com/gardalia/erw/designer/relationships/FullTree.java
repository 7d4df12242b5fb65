/*
 * Keeps a tree of SubTree nodes under one root node, stRoot, which holds no item of its own, and
 * lets callers find, add, expand, remove, count and flatten nodes by the object each holds.
 * Lookups by object use a preorder depth-first search that matches with equals, and the add,
 * expand and remove-by-object calls each start with that search. The walks leave out stRoot
 * itself, and the expanded-only walks list a collapsed node but not what lies below it. nodeWidth
 * reads the node font metrics, so setNodeFont or the UI constructor must run before it. Text and
 * image values can be read from node objects through a public field or a no-argument method, which
 * setExtractors resolves once.
 */
package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.designer.ERWGui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

public class FullTree
{
    SubTree stRoot = null;

    Class cExtract = null;
    String text_fieldORmethod = null;
    String image_fieldORmethod = null;
    /**
     * These hold the resolved Field or Method for the text and image names, filled by
     * setExtractors, and stay null when neither a public field nor a public no-argument method
     * matches.
     */
    transient Object tfm=null, ifm=null;

    int branchStyle=0,
        branchWidth=20,
        branchWidthOffset=8;

    Color branchColor = Color.black;
    Color fgColor = Color.darkGray;
    Color bgColor = Color.white;

    Dimension imageSize = new Dimension(14,14);
    Font nodeFont = null;
    FontMetrics nodeFontMetrics = null;



    /**
     * Without the UI flag, nodeFont and nodeFontMetrics stay null until setNodeFont is called, and
     * nodeWidth needs them.
     */
    public FullTree(boolean isUI)
    {
        if (isUI)
            setNodeFont(Globals.createFont(this,"Dialog",Font.PLAIN,12));
        initRoot();
    }



    //******************** Start of External Interface to the Developer ***************************************
    public void initRoot()
    {
        // Replacing the root drops every node added so far; setTree links the new root back to
        // this tree.
        stRoot = new SubTree();
        stRoot.setTree(this);
    }


    public SubTree getMainRoot() {
        return stRoot;
    }

    //------------------------- Private Utilities ----------------------------
    private Vector getSiblingsBelow(SubTree st)
    {
        // Follows the getNext chain from st, so st itself is left out and the sibling order is
        // kept.
        Vector v = new Vector();
        SubTree stTemp = (SubTree) st.getNext();
        while (stTemp != null)
        {
            v.addElement(stTemp);
            stTemp = (SubTree) stTemp.getNext();
        }
        return v;
    }

    public void setNodeFont(Font f)
    {
        nodeFont = f;
        nodeFontMetrics = FontGenerator.getFontMetrics(nodeFont);
    }



    private void deltaChangeLevel(SubTree stFrom, int delta)
    {
        int l = stFrom.getLevel();
        // Level-0 nodes keep their level, but every descendant is still visited; for example,
        // levels 1 and 2 with delta 1 become 2 and 3.
        if (l>0) stFrom.setLevel(l+delta);

        SubTree sChild = null;
        Vector v = stFrom.getChildren();

        for (int i=0; i<v.size(); i++)
        {
            sChild = (SubTree)v.elementAt(i);
            deltaChangeLevel(sChild,delta);
        }
    }

    public SubTree getNode(int index) {
        return stRoot.findByID(index);
    }
    public int assignIds()
    {
        return stRoot.assignIDs(0);
    }
    public int assignIds(int idRoot)
    {
        return stRoot.assignOffsetIDs(idRoot);
    }

    public SubTree findNode(Object o)
    {
        SubTree s = depthFirstSearch(stRoot,o);
        return s;
    }



    public void addRoot(Object anotherRoot)
    {
        // The object is cast to String, so any other type throws ClassCastException.
        stRoot.addChild((String)anotherRoot);
    }

    //returns false to indicate failure
    public boolean addChild(Object oParent, Object oChild)
    {
        // Returns false when no node holds oParent; otherwise the child goes under the first match
        // that findNode returns.
        SubTree sP = findNode(oParent);
        if (sP==null) return false;

        sP.addChild((String) oChild);
        return true;
    }

    public boolean setExpanded(Object o, boolean b)
    {
        SubTree s = findNode(o);
        if (s==null) return false;

        s.setExpanded(b);
        return true;
    }

    public boolean removeObject(Object o)
    {
        SubTree s = findNode(o);
        if (s==null) return false;

        SubTree sP = s.getParent();
        sP.removeChild(s);
        return true;
    }

    public boolean removeNode(SubTree s)
    {
        SubTree sP = s.getParent();
        sP.removeChild(s);
        return true;
    }

    //these are some quick and dirty outputs
    public void printTree()
    {
        printSubTree(stRoot);
    }



    private void drawSpaces(int n)
    {
        for (int i=0;i<n; i++)  ERWGui.debugMessage(" ");
    }


    public void printSubTree(SubTree stFrom)
    {
        if (stFrom!=stRoot)
        {
            int level = stFrom.getLevel();
            drawSpaces(level*4);
        }
        if (!stFrom.isExpanded()) return;

        SubTree sChild = null;
        Vector v = stFrom.getChildren();

        for (int i=0; i<v.size(); i++)
        {
            sChild = (SubTree)v.elementAt(i);
            printSubTree(sChild);
        }
    }

    /**
     * Counts the visible nodes from stFrom, leaving out stFrom when it is the root; a collapsed
     * node is counted but its children are not. For example, an expanded root with one collapsed
     * child holding three nodes and one leaf child gives c + 2.
     */
    public int countNodes(SubTree stFrom, int c)
    {
        int updated_c = c;
        if (stFrom!=stRoot)
        {
            updated_c++;
        }
        if (!stFrom.isExpanded()) return updated_c;

        SubTree sChild = null;
        Vector v = stFrom.getChildren();

        for (int i=0; i<v.size(); i++)
        {
            sChild = (SubTree)v.elementAt(i);
            updated_c = countNodes(sChild, updated_c);
        }
        return updated_c;
    }

    //doesn't return all nodes, just the expanded ones
    public void collectExpanded(SubTree stFrom, Vector vLinear)
    {
        // Adds nodes in preorder, the same order countNodes counts in, so the added size equals
        // countNodes(stFrom, 0).
        if (stFrom!=stRoot)
        {
            vLinear.addElement(stFrom);
        }
        if (!stFrom.isExpanded()) return;

        SubTree sChild = null;
        Vector v = stFrom.getChildren();

        for (int i=0; i<v.size(); i++)
        {
            sChild = (SubTree)v.elementAt(i);
            collectExpanded(sChild, vLinear);
        }
    }
    //collects all nodes, regardless of expansion worthiness
    public void collectAll(SubTree stFrom, Vector vLinear)
    {
        if (stFrom!=stRoot)
        {
            vLinear.addElement(stFrom);
        }

        SubTree sChild = null;
        Vector v = stFrom.getChildren();

        for (int i=0; i<v.size(); i++)
        {
            sChild = (SubTree)v.elementAt(i);
            collectAll(sChild, vLinear);
        }
    }

    private SubTree depthFirstSearch(SubTree stFrom, Object oSearch)
    {
        // Tests stFrom before its children and returns the first match in preorder, so among
        // duplicates the earliest one wins; oSearch must not be null, since equals is called on
        // it.
        if (oSearch.equals(stFrom.getObject()))
        {
            return stFrom;
        }

        SubTree s = null;

        SubTree sChild = null;
        Vector v = stFrom.getChildren();

        for (int i=0; i<v.size(); i++)
        {
            sChild = (SubTree)v.elementAt(i);
            s = depthFirstSearch(sChild,oSearch);
            if (s!=null) return s;
        }
        return null;
    }


    //--------------------------- Extractor Utilities ------------------------------------------------------------
    //here the extractors, just specify the class that the classes of the objects that make tree nodes will belong to
    public void setExtractors(Class cExtract, String text_fieldORmethod, String image_fieldORmethod)
    {
        this.cExtract = cExtract;
        this.text_fieldORmethod = text_fieldORmethod;
        this.image_fieldORmethod = image_fieldORmethod;
        tfm = setFieldORMethod(text_fieldORmethod);
        ifm = setFieldORMethod(image_fieldORmethod);
    }

    private Object setFieldORMethod(String s_fieldORmethod)
    {
        Object o_fieldORmethod = null;
        try
        {
            // A public field of cExtract is tried first, then a public no-argument method; each
            // failed lookup prints its stack trace, and null is returned when both fail.
            o_fieldORmethod = cExtract.getField(s_fieldORmethod);
            return o_fieldORmethod;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            o_fieldORmethod = cExtract.getMethod(s_fieldORmethod);
            return o_fieldORmethod;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return o_fieldORmethod;
        }
    }


    Object extractValue(Object oInstance, Object o_fieldORmethod)
    {
        // Invokes a Method on oInstance or reads a Field from it; a null resolver or any
        // reflection error prints a trace and yields null.
        if (o_fieldORmethod instanceof Method)
        {
            Method m=(Method)o_fieldORmethod;

            try
            {
                return m.invoke(oInstance);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return null;
            }
        }
        else
        {
            Field f = (Field) o_fieldORmethod;
            try
            {
            return f.get(oInstance);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return null;
            }
        }
    }

    public int nodeWidth(SubTree st) { //width of the node's text plus its image and padding
        // Example: text 40 pixels wide with the 14-pixel image gives 40 + 14 + 12 = 66.
        return nodeFontMetrics.stringWidth(st.getString())+imageSize.width + 12;
    }

    public int getImageWidth() {
        return imageSize.width;
    }


}
