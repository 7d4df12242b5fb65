package com.gardalia.erw.client.tree;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.TOCElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("unchecked")
public class FullTree implements TreeModel, TreeCellRenderer {
  
  
  //~ Instance fields..........................................................................................................................

  SubTree stRoot = null;
  Class   cExtract         = null;
  String  text_fieldORmethod    = null;
  String  image_fieldORmethod   = null;
  /**
   * These hold the Field or Method resolved in setExtractor, or null. Being transient, they are
   * null after deserialization until setExtractor runs again.
   */
  transient Object  tfm           = null;
  transient Object  ifm           = null;

  int      branchStyle = 0;   /** Configuration variables */
  int      branchWidth = 20;
  int      branchWidthOffset = 8;
  public Color    branchColor = Color.black;
  public Color    fgColor     = Color.darkGray;
  public Color    bgColor     = Color.white;
  Dimension     imageSize  = new Dimension(14, 14);

  /**
   * Rendering and getNodeWidth dereference nodeFontMetrics, so a font must be set first, either by
   * an isUI constructor or by setNodeFont.
   */
  Font            nodeFont = null;  /** VARIABLES Used in rendering */
  java.awt.FontMetrics     nodeFontMetrics = null;
  
  
  //~ Constructors ............................................................................................................................

  public FullTree( boolean isUI ) {
    if( isUI )
      setNodeFont( Globals.createFont( this, "Dialog", Font.PLAIN, 12 ) );
    initRoot();
  }

  //~ Methods ................................................................................................................................

  public void initRoot() {
    // Traversals skip this node by comparing against stRoot, so it never appears as a row.
    stRoot = new SubTree ();    //Dummy root
    stRoot.setTree( this );
    stRoot.setObject( new TOCElement( "root" ) );
    }

  
  
  public SubTree getMainRoot() {
    return stRoot;
  }
  
  
  
  /**
   * Returns the nodes after st in order, excluding st itself, and an empty vector for a last
   * child.
   */
  public Vector getSiblingsBelow(SubTree st) {
    Vector v = new Vector ();
    SubTree stTemp = (SubTree) st.getNext();
    while (stTemp != null) {
      v.addElement (stTemp);
      stTemp = (SubTree) stTemp.getNext();
    }
    return v;
  }
  
  
  
  /**
   * The metrics are computed here only. Assigning nodeFont directly would leave stale metrics.
   */
  public void setNodeFont(Font f) {
    nodeFont = f;
    nodeFontMetrics = FontGenerator.getFontMetrics( nodeFont );
  }
  
  

  /**
   * st and its parent must exist and st must have a previous sibling, since neither is checked. st
   * becomes that sibling's last child, and its whole subtree moves down one level.
   */
  public boolean indentNode(SubTree st) {
    SubTree stPrev = st.getPrevChild();
    SubTree stPar = st.getParent();
    stPar.removeChild(st);
    stPrev.addChild(st);
    deltaChangeLevel(st, 1);
    return true;
  }
  
  /**
   * The former children are appended to stPrev after st, so they become st's siblings, not its
   * children. Only st's own level is incremented here.
   */
  public boolean indentNodeWithChildren(SubTree st) {
    SubTree stPrev = st.getPrevChild();
    SubTree stPar = st.getParent();
    Vector v = st.getChildren();
    stPar.removeChild(st);
    st.removeAllChildren();   // Children are removed and still in array
    stPrev.addChild (st);
    st.setLevel (st.getLevel()+1);
    for (int i = 0; i < v.size(); i++)
      stPrev.addChild ((SubTree)v.elementAt(i));
    return true;
  }
  
  
  
  /**
   * Moves st to just after its parent and lowers its whole subtree by one. Siblings that followed
   * st become its children in the same order.
   */
  public boolean outdentNode(SubTree st) {
    if (st.isLastChild()) {
      SubTree stPar = st.getParent();
      stPar.removeChild(st);
      stPar.insertAfter(st);
      deltaChangeLevel(st, -1);
    } else {
      SubTree stPar = st.getParent();
      Vector v = getSiblingsBelow(st);
      st.removeSiblingsBelow();
      stPar.removeChild(st);
      stPar.insertAfter(st);
      deltaChangeLevel(st, -1);
      for (int i = 0; i < v.size(); i++) {
        SubTree stC = (SubTree) v.elementAt(i);
        stC.setLevel(stC.getLevel());
        st.addChild(stC);
      }
    }
    return true;
  }
  
  
  
  /**
   * Only st's own level is decremented. Its descendants' levels are not touched, unlike in
   * outdentNode.
   */
  public boolean outdentNodeWithSiblings(SubTree st) {
    SubTree stPar = st.getParent();
    Vector v = getSiblingsBelow(st);
    st.removeSiblingsBelow();
    stPar.removeChild(st);
    stPar.insertAfter(st);
    st.setLevel(st.getLevel() - 1);
    for (int i = 0; i < v.size(); i++) 
      st.addChild ((SubTree)v.elementAt(i));
    return true;
  }
  
  
  
  /**
   * Nodes at level 0 or below keep their level, but their children are still adjusted. For
   * example, levels 2 and 3 with delta 1 become 3 and 4.
   */
  private void deltaChangeLevel(SubTree stFrom, int delta) {
    int l = stFrom.getLevel();
    if (l > 0)
      stFrom.setLevel(l + delta);
    Vector v = stFrom.getChildren();
    for (int i = 0; i < v.size(); i++) {
      SubTree sChild = (SubTree)v.elementAt(i);
      deltaChangeLevel(sChild, delta);
    }

  }
  
  
  
  public SubTree findSubTree( int index ) {
    return stRoot.findNodeByID( index );
  }
  
  
  
  public int assignNodeIDs() {
    return stRoot.assignIDs( 0 );
  }
  
  
  
  public int assignOffsetNodeIDs( int idRoot ) {
    return stRoot.assignOffsetIDs( idRoot );
  }
  
  
  
  public SubTree findSubTree(Object o) {
    SubTree s = depthFirstSearch(stRoot, o);
    return s;
  }
  
  
  
  public void addRoot(Object anotherRoot) {
    stRoot.addChild(anotherRoot);
  }
  
  
  
  public boolean addChild( Object oParent, Object oChild ) {
    SubTree sP = findSubTree( oParent );
    if (sP == null) {
      return false;
    }
    sP.addChild(oChild);
    return true;
  }
  
  
  
  public boolean setExpandedState( Object o, boolean b ) {
    SubTree s = findSubTree( o );
    if (s == null) 
      return false;
    s.setExpanded(b);
    return true;
  }
  
  
  
  /**
   * Returns false if o is absent or its node has no parent.
   */
  public boolean removeObject(Object o) {
    SubTree s = findSubTree(o);
    if (s == null) 
      return false;
    SubTree sP = s.getParent();
    if (sP == null) 
      return false;
    sP.removeChild(s);    //Cannot remove root
    return true;
  }
  
  
  
  /**
   * s must have a parent, since it is dereferenced without a check.
   */
  public boolean removeSubTree(SubTree s) {
    SubTree sP = s.getParent();
    sP.removeChild(s);
    return true;
  }
  
  
  
  public void printTree () {
    printSubTree( stRoot );
  }
  
  
  
  private void drawSpaces( int n ) {
    for( int i=0; i<n; i++ )
      Globals.debugMessage(" ");
    }
  
  
  
  /**
   * Indents 4 spaces per level. A collapsed node is printed, but its children are not.
   */
  public void printSubTree(SubTree stFrom) {
    if (stFrom != stRoot) {
      int level = stFrom.getLevel();
      drawSpaces (level * 4);
      Globals.debugMessageLN( stFrom.getString() + " ID=" + stFrom.id );
    }
    
    if (!stFrom.isExpanded()) 
      return;
    
    Vector v = stFrom.getChildren();
    for (int i = 0; i < v.size(); i++) {
      SubTree sChild = (SubTree) v.elementAt (i);
      printSubTree (sChild);
    }
  }
  
  
  
  /**
   * Counts the nodes that collectVisible would list, excluding the dummy root. For example, two
   * top-level nodes with the first one collapsed over three children count as 2.
   */
  public int countVisible(SubTree stFrom, int c) {
    int updated_c = c;
    if (stFrom != stRoot)
      updated_c++;

    if (!stFrom.isExpanded()) 
      return updated_c;

    Vector v = stFrom.getChildren();
    for (int i = 0; i < v.size(); i++) 
    {
      SubTree sChild = (SubTree) v.elementAt( i );
      updated_c = countVisible( sChild, updated_c );    
    }
    
    return updated_c;
  }
  
  
  
  /**
   * Create a Vector containing the visible nodes
   * @param stFrom
   * @param vLinear
   */
  public void collectVisible(SubTree stFrom, Vector vLinear) {
    if (stFrom != stRoot) 
      vLinear.addElement (stFrom);

    if (!stFrom.isExpanded()) 
      return;

    Vector v = stFrom.getChildren();
    for (int i = 0; i < v.size(); i++) { //For each child
      SubTree sChild = (SubTree) v.elementAt (i);
      collectVisible (sChild, vLinear);    //Depth first
    }
  }
  
  
  
  /**
   * Create a Vector containing all of the nodes
   * @param stFrom
   * @param vLinear
   */
  public void collectAll(SubTree stFrom, Vector vLinear) {
    if (stFrom != stRoot) 
      vLinear.addElement (stFrom);

    Vector v = stFrom.getChildren();
    for (int i = 0; i < v.size(); i++) { //For each child
      SubTree sChild = (SubTree) v.elementAt (i);
      collectAll (sChild, vLinear);    //Depth first
    }
  }
  
  
  
  /**
   * Matches by identity (==), not equals(), and returns the first hit in preorder. The root's own
   * object is checked too, so the object from getRoot() maps to stRoot.
   */
  private SubTree depthFirstSearch(SubTree stFrom, Object oSearch) {
    if (stFrom.getObject() == oSearch) return stFrom;
    
    Vector v = stFrom.getChildren();
    for (int i = 0; i < v.size(); i++) { //For each child
      SubTree sChild = (SubTree) v.elementAt (i);
      SubTree s = depthFirstSearch (sChild, oSearch);    //Depth first
      if (s != null) return s;
    }
    return null;
  }
  
  
  
  public void setExtractor (Class cExtract, String text_fieldORmethod, 
      String image_fieldORmethod) {
    this.cExtract = cExtract;
    this.text_fieldORmethod = text_fieldORmethod;
    this.image_fieldORmethod = image_fieldORmethod;
    tfm = setFieldORMethod (text_fieldORmethod);
    ifm = setFieldORMethod (image_fieldORmethod);
  }
  
  
  Object oRoot = null;
  
  /**
   * newInstance needs an accessible no-argument constructor. On failure the trace is printed and
   * the root gets the current oRoot, which is null on a first call.
   */
  public void createDummyRootObject() {
    try {
      oRoot = cExtract.newInstance();
    } catch (Exception ex) { ex.printStackTrace(); }
    stRoot.setObject (oRoot);
    
  }
  
  
  
  /**
   * getField and getMethod see only public members, and getMethod only finds no-argument methods.
   * A public field takes precedence over a method of the same name. Returns null when neither is
   * found.
   */
  private Object setFieldORMethod (String s_fieldORmethod) {
    Object o_fieldORmethod = null;
    try {
      o_fieldORmethod = cExtract.getField (s_fieldORmethod);
      return o_fieldORmethod;
    } catch (Exception e) {

    try {
      o_fieldORmethod = cExtract.getMethod (s_fieldORmethod);
      return o_fieldORmethod;
    } catch (Exception e1) {
      return o_fieldORmethod;
    }}
  }
  
  
  
  /**
   * Any reflection failure yields null. A null extractor also yields null, because f.get throws
   * inside the try.
   */
  Object extractValue (Object oInstance, Object o_fieldORmethod) {
    if (o_fieldORmethod instanceof Method) {
      Method m =  (Method) o_fieldORmethod;
      try {
        return m.invoke (oInstance);
      } catch (Exception e) { 
        return null;
      }  
    }
    
    // Else must be a field...
    Field f =  (Field) o_fieldORmethod;
    try {
      return f.get (oInstance);
    } catch (Exception e) { 
      return null;
    }  
  }
  
  
  
  
  
  /**
   * Paints a node with its connecting branch lines and returns the x
   * position right after the node's text.
   */
  public int renderWithBranches (ImageObserver io, Graphics g, 
      Rectangle r, SubTree s) {
    if (g == null) return (-1);
    
    int l = s.getLevel()-1;
    
    g.setColor(bgColor);
    g.fillRect(r.x, r.y, r.width, r.height);
    
    g.setColor(branchColor);
    // Each level indents by branchWidth+branchWidthOffset = 28 pixels. With r.x = 0, level 1 gives
    // x = 28-30 = -2 and level 2 gives x = 56-30 = 26.
    int x = (r.x+(l+1)*(branchWidth+branchWidthOffset)) - (branchWidth*2-10);
    
    //Do the lines
    if (l > 0) {
      // A last child's vertical line stops at mid-row to form an elbow. Otherwise it continues to
      // the next row.
      if (s.isLastChild())
        drawDottedLine(g, x, r.y, x, r.y+r.height/2);
      else 
        drawDottedLine(g, x, r.y, x, r.y+r.height);
      
      drawDottedLine(g, x, r.y+r.height/2+1, 
         x+(branchWidth+branchWidthOffset), r.y+r.height/2);
      
      if (s.hasChildren() && s.isExpanded()) 
        drawDottedLine(g, x+(branchWidth+branchWidthOffset), r.y+r.height/2+1,
            x+(branchWidth+branchWidthOffset), r.y+r.height);
        
      // Draw the box
      if (s.hasChildren()) {
        g.setColor(Color.white);
        g.fillRect(x-4, r.y+r.height/2-4, 8, 8);
        g.setColor(branchColor);
        g.drawRect(x-4, r.y+r.height/2-4, 8, 8);
        g.drawLine(x-2, r.y+r.height/2, x+2, r.y+r.height/2);
        
        if (!s.isExpanded())
          g.drawLine(x, r.y+r.height/2-2, x, r.y+r.height/2+2);
      }
      
      int prevx = x;
      SubTree sP = s.getParent();
      
      //Go up the ladder to draw all necessary lines
      while (l > 1) {
        prevx -= (branchWidth+branchWidthOffset);
        if (!sP.isLastChild()) { 
          drawDottedLine(g, prevx, r.y, prevx, r.y+r.height);
        }
        sP = sP.getParent();
        l--;
      }
    }else{
      // Draw the children connecting node if this node has any
      if (s.hasChildren() && s.isExpanded()) {
        drawDottedLine(g, x+(branchWidth+branchWidthOffset), 
            r.y+r.height/2+imageSize.height/2,
            x+(branchWidth+branchWidthOffset), r.y+r.height);
      }
    }
    
    // Start drawing the actual object
    Image i = s.getImage();
    if (i == null) {
      g.setColor(Color.gray);
      g.fill3DRect(x+branchWidth, r.y+r.height/2-imageSize.height/2, 
          imageSize.width, imageSize.height, true);
    } else {
      g.drawImage(i, x+branchWidth, 
          r.y+r.height/2-imageSize.height/2, io);
    }
    
    g.setColor(fgColor);
    g.setFont(nodeFont);
    // getHeight minus getDescent is ascent plus leading. Adding h/2 to mid-row centres the text:
    // with height 25 and h 14, the baseline is r.y+17.
    int h = nodeFontMetrics.getHeight()-nodeFontMetrics.getDescent();
    String sn = s.getString();
    if (sn == null) sn = "null";
    g.drawString( sn, x+branchWidth+imageSize.width+3, 
        r.y+r.height/2+h/2-2);
    
    // Returns the right edge of the text, which is -1 when g is null. The string "null" stands in
    // for a missing node string.
    return(x+branchWidth+imageSize.width+nodeFontMetrics.stringWidth(sn)+5);
  }
  
  
  
  /**
   * Paints a node's image and text without branch lines, highlighting
   * the text when selected.
   */
  public void renderWithoutBranches (ImageObserver io, Graphics g, 
        Rectangle r, SubTree s, boolean isSelected) {
    if (g == null) return;
    Image i = s.getImage();
    int x = 3;          // No indents in cell
    
    if (i == null) {
      g.setColor(Color.gray);
      g.fill3DRect (x, r.y+r.height/2-imageSize.height/2, 
          imageSize.width, imageSize.height, true);
    } else {
      g.drawImage(i, x, r.y+r.height/2-imageSize.height/2, io);
    }
    
    String sn = s.getString();
    int h = nodeFontMetrics.getHeight()-nodeFontMetrics.getDescent();
    g.setColor(fgColor);
    // When selected, the band is filled in fgColor and the text is drawn in bgColor. The band is
    // stringWidth+20 pixels wide.
    if (isSelected) {
      int w = nodeFontMetrics.stringWidth(sn) + 10;
      g.fillRect(x+imageSize.width, r.y+(r.height-h)/2-2, w+10, h+5);
      g.setColor(bgColor);
    }
    g.setFont(nodeFont);
    g.drawString(sn, x+imageSize.width+3, r.y+r.height/2+h/2-2);
  }
  
  
  
  /**
   * Only axis-aligned runs are drawn. When x2 > x1, a horizontal run is drawn at the smaller y.
   * Otherwise a vertical run is drawn at the smaller x, and nothing is drawn if y2 <= y1. With a
   * gap of 0, every other pixel is set: from x 10 to 16, pixels 10, 12 and 14 are drawn.
   */
  public void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2){
    Point s = new Point(x1, y1);
    Point e = new Point(x2, y2);
    int i;
    int xs = (s.x<e.x) ? s.x : e.x;
    int xe = (s.x<e.x) ? e.x : s.x;
    int ys = (s.y<e.y) ? s.y : e.y;
    int ye = (s.y<e.y) ? e.y : s.y;
    
    int width = e.x-s.x; // x
    int height = e.y-s.y;// y

    int actualGapSize=0;
    i=0;
    boolean b = true;
    
    if (width > 0) {
      for (i = xs; i < xs+width; ) {
        int gapSize = actualGapSize;
        if (i + gapSize > xs+width) {
          gapSize = xs+width - i;
        }
        if (b)
          g.drawLine(i, ys, i + gapSize, ys);
        //increment our counter
        i += gapSize+1;
        //flip the switch
        b = (b) ? false : true;
      }

    }else {
      for (i = ys; i < ys+height; ) {
        int gapSize = actualGapSize;      
        if ((i + gapSize) > (ys+height)) {
          gapSize = ys+height - i;
        }
        if (b)
          g.drawLine(xs, i, xs, i + gapSize);
        //increment our counter
        i += gapSize+1;
        //flip the switch
        b = (b) ? false : true;      
      }
    }
    return;
  }
  
  
  
  /**
   * The width is the text plus the 14-pixel image plus 12 pixels of padding.
   */
  public int getNodeWidth (SubTree st) {
    return nodeFontMetrics.stringWidth(st.getString()) + imageSize.width + 12;
  }
  
  
  
  public int getImageWidth () {
    return imageSize.width;
  }
  

  
  
  
  /**
   * Returns the number of children of <I>parent</I>, or -1 if
   * <I>parent</I> is not in this tree.
   *  @return (int)
   *  @param parent a node in the tree, obtained from this data source
   */
  public int getChildCount(Object parent) {
    SubTree st = findSubTree(parent);
    if (st == null) return (-1);
    return st.getChildCount();
  }
  
  

  /**
   * Returns the child of <I>parent</I> at index <I>index</I> in the parent's
   * child array.  <I>parent</I> is a node in the tree obtained from this
   * data source.
   * @return the child of <I>parent</I> at index <I>index</I>
   * @param parent a node in the tree, obtained from this data source
   * @param index is the index of the child I'm wanting
   */
  public Object getChild(Object parent, int index) {
    SubTree st = findSubTree(parent);
    if (st == null) return null;
    return st.getChildAt(index);
  }
  
  

  /**
   * Returns the index of child in parent.
   */
  public int getIndexOfChild(Object parent, Object child) {
    // The index is taken from the child's own parent, and the parent argument is not consulted. An
    // unknown child gives -1.
    SubTree stC = findSubTree (child);
    if (stC == null) return -1;
    SubTree stP = stC.getParent();
    return stP.getChildIndex (stC);
  }

  
  
  /**
   * Returns the top-level nodes, i.e. the children of the dummy root.
   * @return the children of the dummy root
   */
  public Vector getRoots() {
    // In this instance, the root is a level higher (dummy root always)
    return stRoot.getChildren();
  }
  
  
  
  /*
   * Returns the object held by the dummy root.
   */
  public Object getRoot() {
    // In this instance, the root is a level higher (dummy root always)
    return stRoot.getObject();
  }
  
  

  /**
   * Returns true if <I>node</I> is a leaf.  It is possible for this method
   * to return false even if <I>node</I> has no children.  A directory in a
   * filesystem, for example, may contain no files; the node representing
   * the directory is not a leaf, but it also has no children.
   * @param node  a node in this tree
   * @return true if <I>node</I> is a leaf
   */
  public boolean isLeaf(Object node) {
    // An object not found in the tree is reported as a non-leaf.
    SubTree st = findSubTree(node);
    if (st == null) return false;
    return !st.hasChildren();
  }

  
  
  /**
   * Messaged when the user has altered the value for the item identified
   * by <i>path</i> to <i>newValue</i>.  If <i>newValue</i> signifies
   * a truly new value the model should post a treeNodesChanged
   * <i>event</i>.
   * @param path path to the node that the user has altered.
   * @param newValue the new value from the TreeCellEditor.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {}

  

  /**
   * Adds a listener for the TreeModelEvent posted after the tree changes.
   * @param l a listener
   */
  public void addTreeModelListener(TreeModelListener l) { }

  
  
  /**
   * Removes a listener previously added with <I>addTreeModelListener()</I>.
   * @see #addTreeModelListener
   */
  public void removeTreeModelListener(TreeModelListener l) { }
  
  
  
  /**
   * A new component with fixed 150x25 bounds is built on every call. If it has no graphics yet,
   * renderWithoutBranches returns without painting.
   */
  public Component getTreeCellRendererComponent (JTree tree, Object value, 
        boolean isSelected, boolean expanded, boolean leaf, int row, 
        boolean hasFocus) {
    Rectangle r = new Rectangle (0, 0, 150, 25);
    SubTree st = findSubTree(value);
    TreeComponent jp = new TreeComponent(r, this, st, isSelected, tree.getBackground());
    jp.setBounds(r);
    Graphics g = jp.getGraphics();
    renderWithoutBranches (tree, g, r, st, isSelected) ;
    
    return jp;
  }
   
  
  
}
