package com.gardalia.erw.designer;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.Globals;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;
import javax.swing.JPanel;

public class FreeForm extends JPanel implements MouseListener, MouseMotionListener, ActionListener, ItemListener, KeyListener, ComponentListener
{
	Vector vLabels = new Vector();
	
	public Point formOffset = new Point(0,0);

	ERWDesigner erwD = null;
	Color darkRed = Color.red.darker();
	
	/**
	 * These fonts are static, so they are shared by every FreeForm and stay null until assigned.
	 */
	public static Font fImage  = null;
	public static Font fField  = null;
	public static Font fLabel  = null;

	Zone clickedZone = null;
	
	/**
	 * Adds a new label of the given type at the snapped point, applying the
	 * designer template defaults for that type, and selects it.
	 * 
	 * @param bSize	Use default size or not
	 */
	public GuiLabel ES11( int x, int y, int type, boolean bSize )
	{
	    // Any added label invalidates earlier generated output and marks the design as unsaved,
	    // even if a later step throws.
	    erwD.erwG.hasBeenGenerated = false;
	    erwD.isDirty = true;
		Point p = snapPoint(x, y);
		GuiLabel l = new GuiLabel(ES299(type));
		Color c = Color.white;
		Color bkClr = null;
		Color fgClr = Color.black;
		int borderStyle = 0;
		Color borderClr = Color.black;
		
		Font f = null;
		int alignment = 17;
		int underline = 0;
		boolean strikethru = false;
		boolean wrap = false;

		 // set block attributes and defaults based on label type
        switch (type)
        {
        case 2:		// field
			f = fField;
			
			// When a template entry is present it must be a GuiLabel, or the cast throws a
			// ClassCastException. When it is absent, the hard-coded defaults above stay in effect.
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getAlignment();
			}
            break;
        case 9:		// formatted text
			f = fLabel;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getAlignment();
			}
            break;
      case 10:		// page count
			f = fLabel;
			alignment = 80;
			
			// Page count templates supply colours, borders and alignment but not a font, so fLabel
			// is always used.
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT") != null)
			{
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getAlignment();
			}
            break;
        case 4:		// formula
			f = fField;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getAlignment();
			}
            break;
        case 5:		// image
			f = fImage;
			
			// Image templates supply only the border. The background is cleared afterwards
			// whatever the template holds.
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.IMAGE") != null)
			{
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.IMAGE")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.IMAGE")).getBorderStyle();
			}
			// force transparent background for image
			bkClr = null;
            break;
        case 6:		// chart
			f = fImage;
			// force transparent background for chart
			bkClr = null;
            // Charts take no template and start with an empty ChartInfo attached.
            l.extObj = new ChartInfo();
            break;
        case 8:		// rectangle
        	// force transparent background for rect
        	bkClr = null;

			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RECTANGLE") != null)
			{
				// A rectangle template's background, when present, replaces the transparent
				// default.
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RECTANGLE")).getBackground();
			}
            // set default font to use non null
			f = fImage;
            break;
        case 3:		// line
        	c = darkRed;
        	f = fImage;
        	break;
        case 1:		// label
        	f = fLabel;
			alignment = 80;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getAlignment();
			}
            break;
        case 11:		// runtime parameter fields
        case 12:
        	f = fLabel;
        	// set default alignment
        	alignment = 96;
        	wrap = true;
        	// The blank value is set before the template lookup, and the template does not change
        	// it.
        	l.setValue("");		// prompting text should be blank by default
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getAlignment();
			}
            break;
        case 13:		// link
        	// Links ignore templates and always start as blue, underlined, wrapped 12-point Dialog
        	// text.
        	f = Globals.createFont(null,"Dialog",Font.PLAIN,12);
        	fgClr = Color.blue;
			alignment = 96;
			underline = 3;
			wrap = true;
        	l.setValue("Link to");		// default link text
            break;
        case 14:		// stored procedure
			f = fLabel;
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getAlignment();
			}
            break;
        // Any other type keeps the initial defaults with a null font.
        default:;
        }
		l.setAttributes(f,fgClr,bkClr,alignment,underline, strikethru, wrap,borderStyle,borderClr);
		l.setLocation( p.x,p.y);

		// The type must be set before the sizing branches, which read it back through getType().
		l.type = type;
        if ( type != 3 && type != 8 )
        {
        	if (type == 9 || type == 6 )
        	{
        		// Formatted text and charts start at two inches by one inch. For example, ppi 72
        		// gives 144 x 72.
        		l.setSize((int)(ERWDesigner.ppi*2), (int)(ERWDesigner.ppi));
        	}
        	else if (l.getType() == 11 || l.getType() == 12 )
        	{
        		// The cast applies before the division, so this is integer division. For example,
        		// ppi 100 gives a 100 x 33 field.
        		l.setSize((int)(ERWDesigner.ppi), (int)ERWDesigner.ppi / 3);
        	}
        	else if ( bSize )
        	{
        		// With bSize false, types other than the ones sized above keep whatever size the
        		// GuiLabel was created with.
        		l.setDefaultSize();
        	}
        }
        else
        {
        	if (  type == 3 )
        	{
        		// A new line is horizontal, one inch long and zero pixels high. The hit test below
        		// relies on this zero height to tell horizontal lines from vertical ones.
        		l.setSize((int)(ERWDesigner.ppi), 0);
        	}
        	else
        	{
				if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type)) != null)
				{
					GuiLabel glTemp = (GuiLabel)erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type));
					// The template size is used only when both width and height are non-zero. A
					// template with either dimension at zero counts as having no size.
					if(glTemp.getHeight() != 0 && glTemp.getWidth() != 0){
						l.setSize(glTemp.getWidth(), glTemp.getHeight());
					} else {
						// glTemp - Template has no width and height
						l.setDefaultSize();
						// Writing the default size back into the shared template means every later
						// rectangle made from this template reuses that size instead of falling
						// back to the default again.
						glTemp.setSize(l.getWidth(), l.getHeight());
					}
				}
				else
				{
					l.setDefaultSize();
				}
        	}
				
			// Lines and rectangles default to border style 3 in black unless their template says
			// otherwise. This replaces the border passed to setAttributes above.
			int bStyle = 3;
			Color bClr = Color.black;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type)) != null)
			{
				bStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type))).getBorderStyle();
				bClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type))).getBorderColor();
			}
			l.setBorderStyle(bStyle);			
			l.setBorderColor(bClr);
        }
		// New labels are appended, so ES128, which scans from the end, finds the newest label
		// first where labels overlap.
		vLabels.addElement(l);

		{
			// The zone is looked up from the raw y, not the snapped one, shifted into form
			// coordinates by subtracting formOffset.y.
			Zone z = ES389( y - formOffset.y );
			l.setZone(z);
			ES160( z, l );	
		}
		
		selectObject( l, true, false);
		repaint();	
		return l;	
	}
	
	
	public GuiLabel ES128( int x, int y )
	{
		// Scanning backwards means the most recently added visible label wins when several contain
		// the point. Hidden labels are never returned.
		for ( int i = (vLabels.size() - 1); i >= 0; i-- )
		{
			GuiLabel l = (GuiLabel)vLabels.elementAt(i);
			if ( isLabelVisible(l) )
			{
				if ( l.type == 3 )
				{
					// lines are hit within 3 pixels of their axis
					if ( l.getWidth() > 0 )
					{
                        if ( x >= (l.getX()) && x <= (l.getX() + l.getWidth())
                                && y >= (l.getY() - 3) && y <= (l.getY() + 3)) {
                            return l;
                        }
					}
					else
					{
                        if ( y >= (l.getY()) && y <= (l.getY() + l.getHeight())
                                && x >= (l.getX() - 3) && x <= (l.getX() + 3)) {
                            return l;
                        }
					}
				}
                else
                {
                    // Both edges are inclusive, so a label w pixels wide accepts w + 1 x
                    // positions.
                    if ( x >= (l.getX()) && x <= (l.getX() + l.getWidth())
                            && y >= (l.getY()) && y <= (l.getY() + l.getHeight()))
                    {
                        return l;
                    }
                }
			}
		}
		// Returns null when no visible label contains the point.
		return null;
	}

	/**
	 * @param clickedZone The clickedZone to set.
	 */
	public void setClickedZone(Zone clickedZone) {
		this.clickedZone = clickedZone;
	}
	/**
	 * @return Returns the clickedZone.
	 */
	public Zone getClickedZone() {
		return clickedZone;
	}

}
