package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class FreeForm extends JPanel implements
MouseListener, MouseMotionListener, ActionListener, ItemListener, KeyListener, ComponentListener
{
Vector vLabels = new Vector();

/*
	Objects such as cross tabs and asynchronous grids placed on the form.
*/
Vector vExtendedObjs = new Vector();
/*
	Will contain any GuiObject which is not an element of FreeForm, but which are dependant in terms of location etc.
*/
Vector	vObjects = new Vector(); 

public Point	
	formOffset = new Point(0, 0);	//	Offset by which the whole form is scrolled.
Point
	tlcPoint = new Point(0, 0),			//	The top-left corner of the rectangle which is being shown
								//	while the Object is being moved or resized.
	lastPoint = new Point(0, 0);		//	This is where the Pop Up occurs in the page.

Dimension lastSize = new Dimension(0, 0);
/*
	Gives the size of the rectangle which is being shown
	while the Object is being moved or resized.
*/
int 	mouseAction = 0, //0 - do nothening
		//1 - mouse pressed in form (either Repaint etc)
		//2 - mouse pressed within rectangle
		//10 - start resizing
		//11 - resizing
		//12 - start moving
		//13 - moving
		//20 - just after mouse clicked 
		//30 - move with mouse button down
		//31 - move with mouse button up
		//32 - resize with mouse button up
		//33 - Show drop menu
		//34 - column resize

		operation = 0,	// 1 - paste, 2 - insert

	objectToInsert = 0;

boolean bNoFire = false;

transient boolean isSnapped = false;
transient AsyncGrid agAction = null;
transient GuiLabel glClipboard = null;
public static	 Cursor cDefault = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	
ERWDesigner		 erwD = null;
JMenuBar		 guiMenu = null;

Point			 freeformScreenLocation = null;

transient Image iBuffer = null;
transient Image iDots = null; //Image which is shown when form is repainted

GuiLabel	focussedLabel = null;		//	This holds the label which currently has the focus.

Zone	clickedZone = null;

int minimumHeight=3;
int minimumWidth = 3;

DragWindow dragwin = new DragWindow(ESLStaticFuncs.getFrameHandle(this));

public void ES745(AsyncGrid agContainingCell, GuiLabel glControl, Point pPointInCell)
{
	Rectangle 	r = agContainingCell.getNearestBounds(pPointInCell);
	Zone z = glControl.getZone();

	if(r.y < z.getY())
		r.y = z.getY();

	// The bottom edge is clamped to the zone's last pixel row. A zone at y 100 with height 50
	// allows a bottom of 149.
	if(r.height  > z.getY() + z.getHeight()-1)
		r.height = z.getY() + z.getHeight()-1;


	// Until here the rectangle's width and height hold its right and bottom edges, so both become
	// sizes only after subtracting x and y. Example: x 20, right 180 gives width 160.
	r.width -= r.x;
	r.height -= r.y;
	glControl.setLocation(r.x, r.y);
	glControl.setSize(r.width, r.height);
}

public void mouseClicked(MouseEvent ev)
{
	agAction = null;

	Zone z = ES389(ev.getPoint().y);

// Checking if the area on which mouse is clicked changes - updating labels...
	if(erwD.hp.clickedZone != z) {
		erwD.hp.clickedZone = z;
		erwD.hp.showClickedZone();
	}

	clickedZone = z;

	if(operation == 1 || operation == 2)
	{ //paste/insert
		{
			// The drag window is closed and the Edit and Insert menus are re-enabled before the
			// zone is checked.
			dragwin.requestFocus();
			dragwin.close();

			setCursor(cDefault);
			JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Edit");
			m.setEnabled(true);
			m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Insert");
			m.setEnabled(true);

			if(z==null || !z.isVisible()){
				return;
			}

			if(operation==1) //paste
			{
				if(canDropControl(glClipboard.type, z)){
						GuiLabel glPaste = glClipboard.cloneThis();
						glPaste.setSectionId(z.getSection().getName());
						glPaste.setZone(z);
						// Labels are stored in form coordinates, so the scroll offset is added to
						// the click. A click at (40, 10) with offset (0, 300) lands at (40, 310).
						glPaste.setLocation(ev.getX()+formOffset.x, ev.getY()+ formOffset.y);  
						glPaste.setName(ES299(glPaste.type));
						vLabels.addElement(glPaste);
						ES160(z, glPaste);
				
					erwD.erwG.hasBeenGenerated = false;
					erwD.isDirty = true;
					
					showLabel(glPaste);
					lastPoint.x = ev.getX();
					lastPoint.y = ev.getY();
				}else{
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Acme Designer", "A Control of that type cannot be inserted or pasted into this zone.", 1, 1);
				}

			}
			else
			{ // insert
				if(canDropControl(objectToInsert, z))
				{
					lastPoint.x = ev.getX();
					lastPoint.y = ev.getY();
	
					dropNewControl(ev.getX(), ev.getY());
				}
				else{
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Acme Designer", "A Control of that type cannot be inserted or pasted into this zone.", 1, 1);
				}
			}
			
			operation = 0; //Done with pasting/insertion
		}
	}

	if (z == null || !z.isVisible())
		return;

	if (ESLStaticFuncs.isRightButton(ev))
	{
		for (int i = 0; i < vExtendedObjs.size(); i++)
		{
			Object o = vExtendedObjs.elementAt(i);
			if (o instanceof CTInfo)
			{
				CTInfo ci = (CTInfo) o;
				Dimension d = ci.getPreferredSize();
				// A cross tab's hit area starts at the form's left edge, with a 5-pixel margin on
				// width and height. The event is shifted into the cross tab's own coordinates
				// before it is handed over.
				Rectangle rTemp = new Rectangle(-formOffset.x, ci.getYCord() - formOffset.y, d.width + 5, d.height + 5);
				if (rTemp.contains(ev.getPoint()))
				{
					ev.translatePoint(-rTemp.x, -rTemp.y);
					ci.getMouseHandler().rightMouseClicked(ev);
					ev.consume();
					return;
				}
			}
			else if (o instanceof AsyncGrid)
			{
				AsyncGrid ag = (AsyncGrid) o;
				Point p = ev.getPoint();
				// The grid test uses form coordinates. getPoint returns a new Point, so the event
				// itself is not shifted here.
				p.translate(formOffset.x, formOffset.y);
				if (ag.isOnSegment(p))
				{
					int yFix = ag.calcYFix(ev.getY() + formOffset.y);
					((AGMouseHandler) ag.getMouseHandler()).mouseClicked(ev, yFix);
					return;
				}
			}
		}
	} // A right click on a cross tab or grid is handed to that object's own mouse handler.

	// Right clicks not taken by a cross tab or grid open the context menu, except in zones of type
	// 5.
	if (ESLStaticFuncs.isRightButton(ev)){
	if (clickedZone != null){
		if (clickedZone.type == 5)
			return;
	}
	{
		int x = ev.getX() + formOffset.x;
		int y = ev.getY() + formOffset.y;
		GuiLabel l = ES128(x, y); // label under the click, may be null
		lastPoint.x = ev.getX();
		lastPoint.y = ev.getY();

		createAndShowMenu(ev.getX(), ev.getY(), l);
		mouseAction = 32;
		setCursor(cDefault);
		return;
	}
	} else if (ESLStaticFuncs.isLeftButton(ev)) {
		if (ev.getClickCount() == 2)
		{
			for (int i = 0; i < vExtendedObjs.size(); i++)
			{
				Object o = vExtendedObjs.elementAt(i);
				if (o instanceof CTInfo)
				{
					CTInfo ci = (CTInfo) o;
					Dimension d = ci.getPreferredSize();
					Rectangle rTemp = new Rectangle(-formOffset.x, ci.getYCord() - formOffset.y, d.width + 5, d.height + 5);
					if (rTemp.contains(ev.getPoint()))
					{
						ev.translatePoint(-rTemp.x, -rTemp.y);
						ci.getMouseHandler().doubleMouseClicked(ev);
						ev.consume();
						return;
					}
				}
				else if (o instanceof AsyncGrid)
				{
				}
			}
		}
		else {
			// A single left click ends here. Only double clicks go on to open the label's property
			// editor.
			if (ev.getClickCount() != 2){
				return;
			}
		}
	}	else{
		return;
	}

	GuiLabel activeLabel = getActiveLabel();
	if (activeLabel == null){
		return;
	}
	
	focussedLabel = activeLabel;

	String s = null;

	CommonPropertyDlg cpDlg = null;

	ActionEvent aev = null;
	
	// Types 6 and 9 are routed through actionPerformed with a menu command. Types 11 and 12 edit
	// runtime parameters, and 13 edits hyperlinks.
	switch(activeLabel.type)
	{
	case 1:
		s = DesignerResources.ERW_LABELS_CAPTION;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
		
	case 2: 	
		s = DesignerResources.ERW_DATASRC_EL;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case 3:
		s = "Line Style/Attrs...";
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case 4:
		s = DesignerResources.ERW_EXPRESSION_EL;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case 5:           
		s = DesignerResources.ERW_IMAGE_URL_EL;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case 6:
		s = DesignerResources.ERW_PROPERTIES_EL;
		aev = new ActionEvent(this, 0, s);
		this.actionPerformed(aev);
		break;
	case 8:           
		s = DesignerResources.ERW_BORDER_EL;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case 9:
		s = "Invoke Editor...";
		aev = new ActionEvent(this, 0, s);
		this.actionPerformed(aev);
		break;
	case 11:
	case 12:
	{
		RuntimeParameterProps rpprops = new RuntimeParameterProps(ESLStaticFuncs.getFrameHandle(this), activeLabel, erwD.vParms, this);
		if(rpprops.isOk())
		{
			erwD.isDirty = true;
			repaint();
		}
		break;
	}
	case 13:
	{
		HyperLinkProps hprops = new HyperLinkProps(ESLStaticFuncs.getFrameHandle(this), activeLabel);
		if(hprops.isOk())
		{
			erwD.isDirty = true;
		}
		break;
	}
	}
}

public void mouseEntered(MouseEvent ev)
{
	// The panel's screen location is cached each time the mouse enters it.
	freeformScreenLocation = getLocationOnScreen();    
}

public void mouseExited(MouseEvent ev)
{   
}

public void itemStateChanged(ItemEvent ev)
{
	if(bNoFire) return;
	
	if(ev.getSource() instanceof JCheckBoxMenuItem)
	{
		JCheckBoxMenuItem c = (JCheckBoxMenuItem) ev.getSource();
		JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Format");

		// A menu item matched by action command acts on the active label. One matched only by its
		// text acts on focussedLabel.
		if(c.getActionCommand().equals("Menu_Suppress Duplicates")) {
			getActiveLabel().setSuppressDup(!getActiveLabel().getSuppressDup());
		}else if(c.getText().equals("Suppress Duplicates")) {
			focussedLabel.setSuppressDup(!focussedLabel.getSuppressDup());
		}


		if(c.getText().equals(DesignerResources.ERW_SNAP_TO_GRID))
		{
			isSnapped = c.getState();
			if(!isSnapped)
			{
				minimumHeight = 5;
				minimumWidth = 5;
			}
			else
			{
				// When snapping, the smallest size is a tenth of an inch in pixels, truncated. A
				// ppi of 96 gives 9.
				minimumHeight = (int)(ERWDesigner.ppi / 10);
				minimumWidth = (int)(ERWDesigner.ppi / 10);
			}
		}

		if(c.getActionCommand().equals("Menu_Resize_to_fit"))
		{
			GuiLabel gl = getActiveLabel();
			if(gl == null) return;

			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_RESIZE_TO_FIT_CONTENT);
			gl.setDynamic(!gl.isDynamic());
			// Turning resize-to-fit on also turns wrapping on. Turning it off leaves wrapping
			// unchanged.
			if(gl.isDynamic())gl.setWrap(true);

			// bNoFire stops the setSelected call below from re-entering this handler and toggling
			// the label a second time.
			bNoFire = true;
			cbmi.setSelected(gl.isDynamic());
			bNoFire = false;
			
			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
			// Returning here keeps the text check below from toggling the same label back if this
			// item's text also matches.
			return;

		}

		if(c.getText().equals(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT) && focussedLabel != null)
		{
				focussedLabel.setDynamic(!focussedLabel.isDynamic());
				if(focussedLabel.isDynamic())focussedLabel.setWrap(true);

				JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_RESIZE_TO_FIT_CONTENT);
				
				//the menu item may be missing
				if(cbmi == null) return;
				
				bNoFire = true;
				cbmi.setSelected(getActiveLabel().isDynamic());
				bNoFire = false;
			
			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
		}

		if(c.getActionCommand().equals(DesignerResources.ERW_SUPPRESS_WHILE_PRINTING))
		{
			if(((JCheckBoxMenuItem) ev.getSource()).getState())
				focussedLabel.setPrintingOff();
			else 
				focussedLabel.setPrintingOn();

			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
		}
	}
}

public Bounds rectToBounds(Rectangle r){
	Bounds b = new Bounds();
	// Converts pixels to inches by dividing by ppi. At ppi 96, 192 pixels gives 2.
	b.x = r.x/ERWDesigner.ppi;	
	b.y = r.y/ERWDesigner.ppi;	
	b.width = r.width/ERWDesigner.ppi;	
	b.height = r.height/ERWDesigner.ppi;	
	
	return b;
}

public Rectangle boundsToRect(Bounds b){
	Rectangle r = new Rectangle();
	// The int cast truncates toward zero, so 1.999 inches at ppi 96 becomes 191 pixels.
	r.x = (int) (b.x* ERWDesigner.ppi);	
	r.y = (int) (b.y* ERWDesigner.ppi);	
	r.width = (int)(b.width* ERWDesigner.ppi);	
	r.height = (int)(b.height* ERWDesigner.ppi);	
	return r;
}

DecimalFormat dfInches = new DecimalFormat("0.00#");
/**
 * The format gives two or three decimals followed by an inch mark: 2.0 gives 2.00" and 0.125 gives
 * 0.125".
 */
private String getInchString(double inches){
	return String.valueOf(dfInches.format(inches)).concat("\"");
}

/*************************************************************************************

    Function		:	void showBoundsStatus(GuiLabel l)

    Usage			:	To show the bounds of the rectangle of the component in the Status Bar

/*************************************************************************************/

void showBoundsStatus(GuiLabel l)
{
	// With no label, the three status fields are cleared.
	if (l == null)
	{
		for (int i = 0; i < 3; i++)
			erwD.sb.setFieldValue(i, "");
		return;
	}

	int y = l.getZone().getY();

	String 	s;

	Bounds b = rectToBounds(l.r);

	if(erwD.getUnitMultiplier()==1){
		// The vertical position is shown relative to the top of the label's zone, not the form.
		s = new StringBuffer(getInchString(b.x)).append(", ").append(getInchString(b.y-y/ERWDesigner.ppi)).toString();
	}else{
		// Any multiplier other than 1 is shown with a cms suffix.
		s = new StringBuffer(String.valueOf(b.x*erwD.getUnitMultiplier())).append("cms , ").append((b.y-y/ERWDesigner.ppi)*erwD.getUnitMultiplier()).append("cms").toString();
	}

	erwD.sb.setFieldValue(1, s);

	if(erwD.getUnitMultiplier() == 1)
			s = new StringBuffer(getInchString(b.width)).append(", ").append(getInchString(b.height)).toString();
	else
			s = new StringBuffer(String.valueOf((b.width*erwD.getUnitMultiplier()))).append("cms , ").append(b.height*erwD.getUnitMultiplier()).append("cms").toString();

	erwD.sb.setFieldValue(2, s);

	s = new String(l.getName());

	int n = vObjects.size();

	// When more than one object is held in vObjects, their count is appended to the name.
	if(vObjects.size() > 1)
		s += new StringBuffer(" (").append(n).append(" ").append(DesignerResources.ERW_OBJECTS).append(")");    
    
	erwD.sb.setFieldValue(0, s);
}

void showChangingBounds(){

//	To draw the rectangle which is following the mouse pointer we really need to know the
//	dimensions of the rectangle as it was drawn and find out it's actual dimensions when
//	the user scrolled the form.

	GuiLabel activeLabel = getActiveLabel();

	if(activeLabel == null) return;

	// tlcPoint is in visible coordinates, so the scroll offset is added to get the dragged
	// rectangle's form position.
	Rectangle r = new Rectangle(tlcPoint.x + formOffset.x, tlcPoint.y + formOffset.y,lastSize.width, lastSize.height);
	String s;
	int y = activeLabel.getZone().getY();

	Bounds b = rectToBounds(r);

	if(erwD.getUnitMultiplier()==1){
		s = new StringBuffer(getInchString(b.x)).append(", ").append(getInchString(b.y-y/ERWDesigner.ppi)).toString();
	}else{
		s = new StringBuffer(String.valueOf(b.x*erwD.getUnitMultiplier())).append("cms , ").append((b.y-y/ERWDesigner.ppi)*erwD.getUnitMultiplier()).append("cms").toString();
	}

	erwD.sb.setFieldValue(1, s);

	if(erwD.getUnitMultiplier() == 1)
			s = new StringBuffer(getInchString(b.width)).append(", ").append(getInchString(b.height)).toString();
	else
			s = new StringBuffer(String.valueOf((b.width*erwD.getUnitMultiplier()))).append("cms , ").append(b.height*erwD.getUnitMultiplier()).append("cms").toString();

	erwD.sb.setFieldValue(2, s);
}

public void releaseBuffer(){
	if(iBuffer!=null)iBuffer.flush();
	if(iDots!=null)iDots.flush();

	iBuffer = null;
	iDots = null;
}

boolean bFirstResize = true;
public void componentResized(ComponentEvent ev){
	// The first resize event is ignored. Later ones drop the cached images so they are not reused
	// at the old size.
	if(bFirstResize){
		bFirstResize = false;
		return;
	}
	releaseBuffer();
}

public void componentHidden(ComponentEvent ev){ };
public void componentMoved(ComponentEvent ev) { };
public void componentShown(ComponentEvent ev){ };

/**
 * A table or column containing a space is wrapped in sQuote. The joined result is upper-cased,
 * quoted parts included. Returns null if either name is null.
 */
public static String ES322(String sTable, String sColumn, String sQuote)
{
	if(sTable==null || sColumn==null){
		return null;
	}

	if(sTable.indexOf(' ') != -1)
	{
		sTable = new StringBuffer(String.valueOf(sQuote)).append(sTable).append(sQuote).toString(); 
	}
	
	if(sColumn.indexOf(' ') != -1)
	{
		sColumn = new StringBuffer(String.valueOf(sQuote)).append(sColumn).append(sQuote).toString(); 
	}

	sTable += "." + sColumn;

	return sTable.toUpperCase();
}

public static String getTable(String sQ)
{
	if(sQ==null){
		return null;
	}

	// Anything up to the first colon is dropped before the table is read. Example: "src:EMP.NAME"
	// gives "EMP", and a string without a dot gives null.
	int i = sQ.indexOf(':');
	String sQualified = sQ;
	if(i >=0){
		sQualified = sQ.substring(i+1);
	}

	i = sQualified.indexOf('.');
	if (i == -1)
		return null;

	String s = sQualified.substring(0, i);
	return s;
}

public static String getField(String sQualified)
{
	if(sQualified==null)
	{
		return null;
	}

	int i = sQualified.indexOf('.');
	// With no dot, indexOf is -1 and the whole string comes back. A colon prefix is not stripped
	// here, unlike in getTable.
	return sQualified.substring(i + 1);
}

public String ES243(GuiLabel l)
{
	String s = l.getName();

	// Each type shows its own text, falling back to the label's name when that text is null. Lines
	// and borders show nothing.
	if ((l.type == 1) || (l.type == 13))
		{
                if (l.getValue() != null)
			s = l.getValue();
		}
	else
		if (l.type == 2)
            {
                if(l.getColName() != null) s = l.getColName();
            }
        else
            if ((l.type == 4) || (l.type == 14))
            {
                if(l.getFormula() != null) s = l.getFormula();
            }
        else 
        	if ((l.type == 3) || (l.type == 8))
        		s = "";
        else
			if (l.type == 10)
                s = "<PAGE>";

	return s;
}

public void setBoundary(Bounds b){
	Rectangle r = boundsToRect(b);
	Zone z = focussedLabel.getZone();
	// Bounds are zone-relative, so the zone's top is added to get form pixels. focussedLabel must
	// be non-null.
	r.y += z.getY();

	focussedLabel.r = r;
	
	ES160(z, focussedLabel);
	repaint();

}

public void setMenuBar(JMenuBar mb){ guiMenu = mb; }


}
