package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Designer panel on which report objects are laid out, selected and edited.
 * Handles mouse presses, object selection and the popup menus for labels and multiple selections.
 */
public class FreeForm extends JPanel implements MouseListener, MouseMotionListener, ActionListener, ItemListener, KeyListener, ComponentListener {

	IDataSource activeIDS = null;

	GuiRuler gr = null;

	Vector vExtendedObjs = new Vector(); // Extended objects such as cross tabs and async grids, which get the mouse first.
	Vector vObjects = new Vector(); // The currently selected objects. The last one is the active label.

	public Point formOffset = new Point(0,0);		 // The position where the FreeForm is scrolled.
	Point tlcPoint = new Point(0,0);				 // Top Left Corner of the active GuiLabel when the mouse was pressed, relative to the scrolled form.
	Point fixedPoint = new Point(0,0);				 // Used only to maintain the origin from where the bounds of an object recalculate.
	Point lastPoint = new Point(0,0);				 // Used as a mouse-point holding object throughout mouse-actions.
	Point pStretch = null;							 // Used to store the Location of the Point where we wish to stretch the size of selected ACO.
	Dimension lastSize = new Dimension(0,0);		 // Size of the active label when the mouse was pressed.

	int mouseAction = 0;							 // The current type of MouseAction. 16 while moving, 32 after a right click.
	transient boolean isMousePressed = false;				// Set to true when the mouse is pressed over the FF.
	transient boolean ctMouseDown = false;
	transient CTInfo ctExtDrag = null;
	transient AsyncGrid agAction = null;					// The AsyncGrid containing the point of the popup click, if any.
	transient GuiLabel glClipboard = null;			// This is the Clipboard Object. Null while nothing has been copied.


	public static Cursor cMove = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	public static Cursor cDefault = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	ERWDesigner erwD = null;

	public VRuler vRuler = null;

	// ======================================
	//	MOUSE EVENTS
	//

	/*
	*  Handles a mouse press: gives extended objects the first chance to take it, then selects the object
	*  under the mouse and prepares a move.
	*/
	public void mousePressed(MouseEvent ev)	{
		int x,y;
		ev.getModifiers();
		// ES389 takes a view y, with no formOffset added. Line 135 passes y - formOffset.y, which
		// equals ev.getY(), for the same reason.
		Zone z = ES389(ev.getPoint().y); // first find the clicked zone
		if(erwD.hp.clickedZone != z)
		{
			erwD.hp.clickedZone = z;
			erwD.hp.showClickedZone();
		}
		if(z == null || !z.isVisible())
			return;
    	if(ESLStaticFuncs.isLeftButton(ev)) // if left mouse click,
    	{
    		/*
    		 * the objects like CT, AG consume ALL mouse activties like
    		 * resize / move / select etc. within its BODY. hence, give
    		 * these objects chance to process mouse first.
    		 */
    		Object o;

    		for(int i = 0; i < vExtendedObjs.size(); i++)
    		{
    			o = vExtendedObjs.elementAt(i);
    			if(o instanceof CTInfo)
    			{
    				CTInfo ci = (CTInfo)o;
    			    Dimension d = ci.getPreferredSize();
    			    // The hit area is in view coordinates and is widened by 5 pixels each way.
    			    // With formOffset (0,40), getYCord() 100 and a preferred size of 200x50, the
    			    // area is (0,60,205,55), and a press at (10,70) reaches the CTInfo as (10,10).
    			    Rectangle rTemp = new Rectangle(-formOffset.x   , (ci.getYCord() - formOffset.y), d.width + 5, d.height + 5); // +5 to allow the user to have a breath to right / resize

    				if(rTemp.contains(ev.getPoint())) // if mouse press is on CT area
    				{
    					// translatePoint changes this event itself, so the handler sees
    					// coordinates relative to the CTInfo panel.
    					ev.translatePoint(-rTemp.x,-rTemp.y); // adapt the co-ordinates of the point to the CTInfo panel
    					ci.getMouseHandler().mousePressed(ev); // give it to CTInfo
    					ev.consume(); // stop fwd the event to FF
    					// CTInfo has had the mouse-event.
    					// Now, flag that CTInfo has eaten the event.
    					ctMouseDown = true;
    					// This records which cross tab took the press, so the FreeForm knows the
    					// press is not its own.
    					ctExtDrag = ci;
    					return;
    				}

    			}
    			else if(o instanceof AsyncGrid)
    			{
    				AsyncGrid ag = (AsyncGrid)o;
    				// ES47 is given a form coordinate, so formOffset.y is added to the view y
    				// first.
    				int yFix = ag.calcYFix(ev.getY() + formOffset.y);

    				ev.translatePoint(0,yFix); // adapt the co-ordinates of the point to the AsyncGrid
    				// The grid's handler must be an AGMouseHandler, or this cast throws.
    				if(((AGMouseHandler)ag.getMouseHandler()).mousePressed(ev, yFix)) // give it to the AsyncGrid
    				{
    					// the AsyncGrid has eaten the event.
    					return;
    				}
    				// This undoes the shift, so later extended objects and the FreeForm's own
    				// selection see the original coordinates.
    				ev.translatePoint(0,-yFix); // the grid did not take the event, so restore its co-ordinates
    			}
    		}
    	}
        x = ev.getX() + formOffset.x;
        y = ev.getY() + formOffset.y;

        GuiLabel l = ES128(x, y);

        clickedZone = ES389(y - formOffset.y);
        requestFocus(); // Request focus on FreeForm first
        // A right click returns before lastPoint and the selection change, so the current
        // selection stays unchanged for the popup menu.
        if(ESLStaticFuncs.isRightButton(ev)) // if right button click, only reset the cursor.
        {
            mouseAction = 32;
            setCursor(cDefault);
            return; // for consuming the mouse event
        }

        GuiLabel activeLabel = getActiveLabel(); // returns the last object added to vector. Accordingly, only the last object is given focus.
        lastPoint.x = ev.getX(); lastPoint.y = ev.getY();
        // A new object is selected only when no move or right-click action is pending.
        if(mouseAction == 0) // if no existing mouse action is in progress,
        {
            getGraphics();

            // if have GUI Object under the mouse then select otherwise deselect all objects

            selectObject(l, !ev.isShiftDown(), true);

            // This compares against the active label from before the selection changed. The rulers
            // then hold the label's edges in view coordinates, not a point. For l.r =
            // (50,80,100,20) and formOffset (10,30), gr.pos is (40,140) and vRuler.pos is (50,70).
            if(l != activeLabel && l != null)
            {
            	if(gr.pos == null)
            		gr.pos = new Point();
                gr.pos.x = l.r.x - formOffset.x;
                gr.pos.y = l.r.x + l.r.width - formOffset.x; // repaint will paint the bounds for us
                gr.repaint();

                if(vRuler.pos == null)
                	vRuler.pos = new Point();
                vRuler.pos.x = l.r.y - formOffset.y;
                vRuler.pos.y = l.r.height + l.r.y - formOffset.y; // repaint will paint the bounds for us
                vRuler.repaint();
            }
            activeLabel = l;
            if(l == null)
            {
            	// i.e. nothing is selected, update the Edit and Format menus
                handleEditMenu();
                handleFormatMenu();
                return;
            }
            mouseAction = 16;
            setCursor(cMove); // the selected object is about to be moved
        }
        // isMousePressed ensures the drag origin below is taken only once. It stays true until
        // something clears it.
        if(mouseAction != 0 && !isMousePressed) // if a mouse action is in progress,
        {
            // check if mouse drag is required on object
            if(activeLabel != null)
            {
                isMousePressed = true;
                Point p = new Point(ev.getX(), ev.getY());
                // From here x and y are view coordinates, the same space as tlcPoint and
                // lastPoint.
                x = p.x; y= p.y;
                tlcPoint.x = activeLabel.r.x - formOffset.x;
                tlcPoint.y = activeLabel.r.y - formOffset.y;

                // fixedPoint starts as the label's top left corner, the origin that later bounds
                // changes are measured from.
                fixedPoint.x = tlcPoint.x;
                fixedPoint.y = tlcPoint.y;

                lastPoint.x = x;
                lastPoint.y = y;
                lastSize.width = activeLabel.r.width; lastSize.height = activeLabel.r.height;

                handleEditMenu();
                handleFormatMenu();
            }
        }
	}
	// Selects the given label only, clearing any previous selection and updating the UI.
	public void selectObject(GuiLabel label)
	{
		selectObject(label,true,true);
	}
	/**
	 * The last element of vObjects is always the active label. A label appears at most once,
	 * because it is removed before it is re-added.
	 */
	void selectObject(GuiLabel l, boolean clearPrevious, boolean updateUI)
	{

		Graphics g = getGraphics();
		gr.getGraphics();

		// Deselecting everything always clears the whole selection, whatever the caller passed.
		if(l == null)
			clearPrevious = true;

	    GuiLabel al = null;

    	if(clearPrevious == true) // clear all the selections, and add this only.
    	{
    		if(updateUI == true)
            {
                for(int i = 0; i < vObjects.size(); i++)
                {
                	GuiLabel gl = (GuiLabel)vObjects.elementAt(i) ;
                	ES749(gl, g); // e.g. bounds of selected obj will get erased
                }
                for(int i = 0; i < vObjects.size(); i++)
                {
                	GuiLabel label = (GuiLabel)vObjects.elementAt(i) ;
                }
            }
            // remove all the previous objects from selection vector by replacing it with a new one
            vObjects = new Vector();
    	}
    	else
    		al = getActiveLabel();

     	// if this mouse action is to unselect all objects, i.e. for (l == null)
    	if( l == null )
        {
            // When l is null, the rulers lose their bounds and the toolbar is reset.
            showBoundsStatus(l);

            gr.pos = null;
            vRuler.pos = null;
            gr.repaint();
            vRuler.repaint();

            if(vObjects.size() == 0)
                erwD.updateToolBar(null);
            return;
        }


    	if(updateUI == true)
    	{

    		if( !vObjects.contains(l) ) // handles the case to... 1. select an obj not in selected list. OR 0. to select the obj first time which was selected in last op.
    		{
    			erwD.updateToolBar(null);
    			// The ES749 calls on al come in pairs around the change of active label, so its
    			// bounds are redrawn after l becomes the last element.
    			if(al != null)
    				ES749(al, g);
                vObjects.addElement(l); // adds the newly selected label to vector.
                // this flow keeps the selected object at the last index in vector
                ES749(l, g);
                if(al != null)
                	ES749(al, g);
                erwD.updateToolBar(l);
    		}
    		else // this handles the case to... 2. select an obj already in selected list
    		{
    			ES749(l, g);
    			if(al != null)
    				ES749(al, g);
    			vObjects.removeElement(l); // remove the obj from the vector.
    			vObjects.addElement(l); // add it at the end of vector, so that it is recognized as active label
    			if(al != null)
    				ES749(al, g); // draw the bounds of prev act obj
    			ES749(l, g);
    		}
    	}
    	else
    	{
			// Without a UI update, the same ordering rule applies but nothing is repainted. The
			// toolbar is still updated even when l was already selected.
			if( !vObjects.contains(l) ) // handles the case to... 1. select an obj not in selected list. OR 0. to select the obj first time which was selected in last op.
				vObjects.addElement(l); // adds the newly selected label to vector.
			else // this handles the case to... 2. select an obj already in selected list
			{
    			vObjects.removeElement(l); // remove the obj from the vector.
    			vObjects.addElement(l); // add it at the end of vector, so that it is recognized as active label
			}
       		erwD.updateToolBar(l);
    	}

        if(updateUI == true)
        {

	        // only for the active Label, show the Ruler stuff
	        if(gr.pos == null)
	        {
	        	gr.pos = new Point();
                gr.pos.x = l.r.x - formOffset.x;
                gr.pos.y = l.r.x + l.r.width - formOffset.x; // repaint will paint the bounds for us
                gr.repaint();

	        	vRuler.pos = new Point();
	        	vRuler.pos.x = l.r.y - formOffset.y;
	        	vRuler.pos.y = l.r.y + l.r.height - formOffset.y;
	            vRuler.repaint();
	        }
	        // A ruler is repainted only when the label's edges moved relative to what it shows.
	        if(gr.pos.x != l.r.x - formOffset.x ||
	                gr.pos.y != l.r.x + l.r.width - formOffset.x) // repaint will paint the bounds for us
	        {
	            gr.pos.x = l.r.x - formOffset.x;
	            gr.pos.y = l.r.x + l.r.width - formOffset.x; // repaint will paint the bounds for us
	            gr.repaint();
	        }

	        if(vRuler.pos.x != l.r.y - formOffset.y ||
	           vRuler.pos.y != l.r.y + l.r.height - formOffset.y)
	        {
	            vRuler.pos.x = l.r.y - formOffset.y;
	            vRuler.pos.y = l.r.y + l.r.height - formOffset.y;
	            vRuler.repaint();
	        }
       }
       showBoundsStatus(l);
   }
	/*
	*	Deselects the specified obj, and returns whether it was in the selection.
	*/
	public boolean deselectObject(GuiLabel l)
	{
		Graphics g = getGraphics();
    	ES749(l, g); // erase the selection bounds of the obj
		boolean removed = vObjects.removeElement(l); // remove the obj from the vector.
        // An empty selection resets the toolbar, as a deselect-all does in selectObject.
        if(vObjects.size() == 0)
            erwD.updateToolBar(null);
		return removed;
	}
    /**
     * This returns null when nothing is selected.
     */
    public GuiLabel getActiveLabel()
    {
        if(vObjects.isEmpty())
            return null;
        return (GuiLabel)vObjects.lastElement();
    }
    GuiLabel focussedLabel = null;
    Zone clickedZone = null;
    // Builds and shows the popup menu for the given object, or the insert/paste menu when no object was hit.
	private void createAndShowMenu(int x, int y, GuiLabel l)
	{
		focussedLabel = l;
		// With two or more objects selected, the multi-selection menu replaces the single-object
		// menu, and l serves only as its reference.
		if(twoOrMoreSelected())
		{
			showMultiMenu(new Point(x, y), focussedLabel);
			return;
		}

		JPopupMenu pm = new JPopupMenu(); // create an instance of JPopupMenu
        pm.setBackground(Color.lightGray);
        getFont();
        JMenu m = null;
        JMenuItem mi = null;
        // lastPoint is in view coordinates, which ES389 expects. If no zone is found, no menu is
        // shown.
        clickedZone = ES389(lastPoint.y); // get the currently clicked Zone
        if(l == null)
        {
        	if(clickedZone == null)
        		return;
            if(clickedZone.isVisible()) // show menu only if the Zone is visible
            {
	            { // case of new Control insertion
	            		m = new JMenu(DesignerResources.ERW_OBJECT_INSERT);
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LABEL,this));
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_IMAGE,this));
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FORMULA,this));
						// The data field item is created here but added last, at line 386, after
						// its enabled state has been decided.
						mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DATA_FIELD,this); // create from SwingStaticFuncs, don't disabled yet.
						// Charts cannot be inserted in zones of type 0 or 5.
						if( !(clickedZone.type == 0 || clickedZone.type == 5)) // not allowed in zone types 0 and 5
							m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CHART_GRAPH,this));
						if(activeIDS == null || !clickedZone.inSection()) // allowed only in section, and where dataset is active.
							mi.setEnabled(false); // disable
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LINE,this));
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_RECTANGLE,this));
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_ASYNCGRID,this));
						m.add(SwingStaticFuncs.getMenuItem(("Rich Text"),this));
						m.add(SwingStaticFuncs.getMenuItem(GuiLabel.ES375(11),"Insert Runtime Parameter Field",this));
						m.add(SwingStaticFuncs.getMenuItem(GuiLabel.ES375(13),"Insert HyperLink",this));
						m.add(SwingStaticFuncs.getMenuItem("Stored Procedure",("Insert Stored Object"),this));
						m.add(mi);
	 					m.addSeparator();
	 					// Page number items are offered only in zone types 3 and 4, and Record
	 					// Count only in type 6.
	 					if(clickedZone.type == 3 || clickedZone.type == 4)
	 					{
	 						JMenu mtemp = new JMenu(DesignerResources.ERW_PAGE_NUMBER);
	 						mtemp.add(SwingStaticFuncs.getMenuItem("-PAGE-",this));
	 						mtemp.add(SwingStaticFuncs.getMenuItem("Page X of Y",this));
	 						m.add(mtemp);
	 					}
	 					if(clickedZone.type == 6)
	 					{
	 						m.add(SwingStaticFuncs.getMenuItem("Record Count",this));
	 					}
	 					m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_TODAYS_DATE,this));
	 					pm.add(m);
	            }
            }
        }
        else
        {
        	// if hit on an object
			pm.add(l.getName());
            pm.addSeparator();
        }

        String s = DesignerResources.ERW_OBJECT;
        if(l != null)
    	{
        	// Type 6 gets its own short menu and returns here, so none of the items below are
        	// added for it.
        	if(l.type == 6)
        	{
	            pm.addSeparator();
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CONTROLID_EL,this));
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_PROPERTIES_EL,this));
				pm.addSeparator();
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_CHART,this));
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_MAKE_INVISIBLE ,this));
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SEND_BEHIND_OTHERS,this));
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BRING_INFRONTOF_OTHERS,this));
	            pm.addSeparator();
				add(pm);

	            pm.show(this, x , y);
	            return;
        	}
        // "MODIFY" Menu Begins Here //
           	s = l.ES375();
            m = new JMenu(DesignerResources.ERW_MODIFY_S + " " + s );
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CONTROLID_EL,this));
			// Type 3 labels get no Bounds or Border items.
			if(l.type != 3)
			{
                m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BOUNDS_EL,this));
                m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BORDER_EL,this));
            }


            // focussedLabel is l here, set at the start of the method.
            switch(focussedLabel.type)
	        {
	            default: break;
	            case 1:
                    m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LABELS_CAPTION,this));
	            break;
	            case 3 : // line
	            	m.add(SwingStaticFuncs.getMenuItem("Line Style/Attrs..." ,this));
					// A width of 0 offers Make Horizontal, and any other width offers Make
					// Vertical.
					if(l.getWidth() == 0)
		            {
						m.add(SwingStaticFuncs.getMenuItem("Make Horizontal" ,this));
		            }
		            else
		            {
						m.add(SwingStaticFuncs.getMenuItem("Make Vertical",this));
		            }
	            break;


	            case 5 :
					m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_IMAGE_URL_EL,this));
	                m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_PROPERTIES_EL,this));
	            break;

	            case 11 :
	            case 12 :
	               	m.add(SwingStaticFuncs.getMenuItem(("Edit " + GuiLabel.ES375(11) + " Settings..."),this));
	            break;

                case 14:
                	m.add(SwingStaticFuncs.getMenuItem("Edit Parameters...", this));
                break;
	            case 13 :
	               	m.add(SwingStaticFuncs.getMenuItem(("Edit " + GuiLabel.ES375(13) + " Settings..."),this));
	            break;

	            case 9 :
					m.add(SwingStaticFuncs.getMenuItem("Invoke Editor...",this));
				    m.add(SwingStaticFuncs.getMenuItem("Background Color...",DesignerResources.ERW_FILL_COLOR_EL,this));
	            	break;

	            case 2:
	            {
                	ActionListener al = this;
                	// The data source item gets a null listener when no data set is active. Paste
                	// and the multi-selection items follow the same convention.
                	if(activeIDS == null)
                		al = null;
                    m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DATASRC_EL,al));

                	JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem("Suppress Duplicates", focussedLabel.getSuppressDup());
                	cbmi.addItemListener(this);
                	m.add(cbmi);
	            	break;
	            }
	            case 4:
	            {
	            	m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_EXPRESSION_EL,this));

                	JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem("Suppress Duplicates", focussedLabel.getSuppressDup());
                	cbmi.addItemListener(this);
                	m.add(cbmi);
	            	break;
	            }
	            case 8 :
					m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FILL_COLOR_EL,this));
	            	break;
                case 6 :
					m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CHART_PROPERTIES_EL,this));
	            	break;
	        }
            pm.add(m);
	    }

		ActionListener al = this;
		if(l == null)
			al = null;
		if(l != null) // if any obj is hit, at least give Font and Colors menu
		{
				// mi is still null here, because the insert branch runs only when l is null. So
				// types 3, 5, 8 and 9 get no Font and Colors item.
				if(l.type != 3 && l.type != 5 && l.type != 8 && l.type != 9)  // supported for text loaded
					mi = new JMenuItem(DesignerResources.ERW_FONT_COLORS + "...");
				if(mi != null)
				{
					mi.addActionListener(this);
					pm.add(mi);
				}
				if(l.type != 3)
				{
					if(l.type != 5 && l.type != 8)  // supported for text loaded
					{
						mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_STYLE_ALIGNMENT + "...",this);
						pm.add(mi);
					}

						// pStretch is in form coordinates. The first grid containing it is kept in
						// agAction for the Stretch to Cell action.
						pStretch = new Point(lastPoint.x + formOffset.x, lastPoint.y + formOffset.y);
						for(int i = 0; i < vExtendedObjs.size(); i++)
						{
							Object o = vExtendedObjs.elementAt(i);
							if(o instanceof AsyncGrid)
							{
								if(((AsyncGrid)o).isInsideGrid(pStretch))
								{
									agAction = (AsyncGrid)o;
									pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_STRETCH_TO_CELL ,this));
									break;
								}
							}
						}


				}
		}

		// With no object hit, the items that take al are left out entirely.
		al = this;
		if(l == null) // if NO obj at point of mouse click, then leave this
			al = null;
		if(al != null)
		{
            pm.addSeparator();
            pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_S + " " + s, al));
        }
        // Resize to Fit Content is offered only for types 1, 2, 4 and 9.
        if(l != null && (l.type == 1 || l.type == 2 || l.type == 4 || l.type == 9 ))
        {
        	JCheckBoxMenuItem cmDynamic = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT,l.isDynamic());
        	cmDynamic.addItemListener(this);
        	pm.add(cmDynamic);
        }
        if(l != null && l.type!=2 && l.type!=4 && l.type!=6)
        {
        	JCheckBoxMenuItem doNotPrintCheckBox = new JCheckBoxMenuItem(DesignerResources.ERW_SUPPRESS_WHILE_PRINTING,l.isSuppressedWhilePrinting());
        	// Setting the action command lets this checkbox be told apart in the item listener.
        	doNotPrintCheckBox.setActionCommand(DesignerResources.ERW_SUPPRESS_WHILE_PRINTING);
        	doNotPrintCheckBox.addItemListener(this);
        	pm.add(doNotPrintCheckBox);
        }
        if(al != null)
        {
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_MAKE_INVISIBLE, al));
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SEND_BEHIND_OTHERS,al));
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BRING_INFRONTOF_OTHERS,al));
            pm.addSeparator();
			pm.add(SwingStaticFuncs.getMenuItem("Copy to clipboard" ,this));
        }
        if(l == null)
        {
        	String sC = "";
        	// The Paste item names the copied object, or "Control" when the clipboard is empty.
        	// With an empty clipboard it gets no listener.
        	if(glClipboard == null)
        		sC = "Control";
        	else
        		sC = glClipboard.ES375();
			pm.add(SwingStaticFuncs.getMenuItem("Paste " + sC, glClipboard != null ? this : null));
        }

		add(pm); // add the popup menu to this panel
        pm.show(this, x , y);
	}
    /*
    	Shows the popup menu for a multiple selection.
    */
	private void showMultiMenu(Point p, GuiLabel glReference)
	{
		// Without a reference label, the active label is used as the focussed one.
		if(glReference == null)
			focussedLabel = getActiveLabel();

		JPopupMenu pm = new JPopupMenu();
        pm.add(DesignerResources.ERW_MULTIPLE_SELECTION);
        pm.addSeparator();
        {
	        JMenu m = new JMenu(DesignerResources.ERW_ALIGNMENT );
			// The actions of this menu go to erwD, not to the FreeForm.
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LEFT_EDGES,erwD));
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_RIGHT_EDGES,erwD));
			// Vertical alignment and Arrange Horizontally share one listener, so both are off
			// unless canAlignVertically() is true.
			ActionListener al = canAlignVertically() ? erwD : null;
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BOTTOM_EDGES,al));
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_TOP_EDGES,al));
            m.addSeparator();
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_ARRANGE_HORIZONTALLY,al));
        	// Size equalising, fonts and styles get no listener when any line is selected.
        	// Border/Edge Styles stays available.
        	al = hasAnyLines() ? null : erwD;
			m.add(SwingStaticFuncs.getMenuItem("Make Sizes Equal",al));
			m.add(SwingStaticFuncs.getMenuItem("Make Heights Equal",al));
			m.add(SwingStaticFuncs.getMenuItem("Make Widths Equal",al));
			pm.add(m);

        	al = hasAnyLines() ? null : erwD;
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FONT_COLORS + "...",al));
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_STYLE_ALIGNMENT + "...",al));
			pm.add(SwingStaticFuncs.getMenuItem("Border/Edge Styles"  ,erwD));
            pm.addSeparator();
            pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_SELECTION, DesignerResources.ERW_OBJECT_DELETE , erwD));
        }
		this.add(pm);
        pm.show(this, p.x, p.y);
	}
}
