/*
 * Holds one element placed on a designer layout, such as a label, field, formula or line, whose
 * kind is the int type code. Position and size live in a pixel Rectangle. setBounds(double...) and
 * getBounds convert through ERWDesigner.getPPI, and getBounds makes y relative to the element's
 * zone when one is set. setFont also derives the font metrics that setDefaultWidth,
 * setDefaultHeight and setDefaultSize need, so those methods do nothing until a font is set.
 * cloneThis and copyTo build copies with fresh strings, colours and fonts.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
* Purpose : A label, field, rectangle, line etc can be created
*/
public class GuiLabel
{
	/**
	 * Bounds in pixels; setBounds(Rectangle) replaces it with the caller's object rather than
	 * copying it.
	 */
	Rectangle	r			= new Rectangle(0,0,0,0);
	Font		f			= null;
	/**
	 * Derived from f by setFont; it is null until then, which disables the default sizing methods.
	 */
	FontMetrics	fm			= null;

	String	sValue			= null;
	String	sName			= "";
	Color		fgColor			= Color.black;
	Color		bgColor			= null;
	int		underline		= 0;
	protected int		alignment		= 96;
	int		borderStyle		= 0;
	Color		borderColor		= Color.black;
	boolean	strikethru		= false;
	boolean	wrap			= false;
	boolean	suppressDup		= false;

	/**
	 * One of the constants below; a new instance is a LABEL.
	 */
	public int			type			= LABEL;
	Object	extObj			= null;

	public static final int		LABEL			= 1;
	public static final int		FIELD			= 2;
	public static final int		LINE			= 3;
	public static final int		FORMULA			= 4;
	public static final int 		IMAGE 			= 5;
	public static final int		CHART			= 6;
	public static final int		SUMMARY			= 7;
	public static final int		RECTANGLE		= 8;
	public static final int		FORMATTED_TEXT	= 9;
	public static final int		PAGE_COUNT	= 10;
	public static final int		RUNTIME_PARAMETER_FIELD	= 11;
	public static final int		RUNTIME_PARAMETER_FIELD_WITH_LINK	= 12;
    public static final int		HYPERLINK			= 13;
	public static final int		STOREDPROC			= 14;

	/**
	 * Zone whose y is subtracted in getBounds; copyTo passes it on, while cloneThis leaves it
	 * null.
	 */
	Zone		z			= null;
	public boolean		isVisible=true;
	String	format 			= null;
	String	formula 		= null;
	String 	sectionId		=	"";
	String 	colName			= null;
	String	imageUrl		=	"";	//Declaring this variable for storing image url
	String	resetCriteria	=	"";
	private Vector		scripts			= null;
	String 	sParamDescription =	"";
	private boolean	dynamic = false;

	/* The following flag has been added to check whether the gui object
	* has been already marked for suppress.
	*/
	private boolean 	bSuppressedWhilePrinting = false;

	public GuiLabel()
	{
	}
	public GuiLabel(String sNewName)
	{
		sName = sNewName;
	}
	/**
	 * Concatenates the name, the font's toString and the zone's toString around two resource
	 * texts.
	 */
	public String toString()
	{
		return	new StringBuffer(String.valueOf(DesignerResources.ERW_LABELNAME)).append(sName).append(this.f).append(DesignerResources.ERW_AT_ZONE).append(this.z).toString();
	}
	/**
	 * Maps a type code to a display name; both runtime parameter codes share one name, and any
	 * unknown code gives ERW_OBJECT.
	 */
	public static String getTypeName(int type)
	{
		switch (type)
		{
			case LABEL:			return DesignerResources.ERW_LABEL;
			case FIELD:			return DesignerResources.ERW_FIELD;
			case LINE:			return DesignerResources.ERW_LINE;
			case FORMULA:			return DesignerResources.ERW_FORMULA;
			case IMAGE:			return DesignerResources.ERW_IMAGE;
			case CHART:			return DesignerResources.ERW_CHART;
			case SUMMARY:			return DesignerResources.ERW_SUMMARY;
			case RECTANGLE:			return DesignerResources.ERW_RECTANGLE;
			case FORMATTED_TEXT:	return "Rich Text";
			case PAGE_COUNT:		return "Page Count";
			case RUNTIME_PARAMETER_FIELD:	return "Runtime Parameter Field";
			case RUNTIME_PARAMETER_FIELD_WITH_LINK :	return "Runtime Parameter Field";
			case HYPERLINK :	return "Web Link";
			case STOREDPROC :	return "Stored Object";
		}

		return DesignerResources.ERW_OBJECT;
	}

	/**
	 * Same mapping as the static getTypeName, applied to this element's own type.
	 */
	public  String getTypeName()
	{
		switch (type)
		{
			case LABEL:			return DesignerResources.ERW_LABEL;
			case FIELD:			return DesignerResources.ERW_FIELD;
			case LINE:			return DesignerResources.ERW_LINE;
			case FORMULA:			return DesignerResources.ERW_FORMULA;
			case IMAGE:			return DesignerResources.ERW_IMAGE;
			case CHART:			return DesignerResources.ERW_CHART;
			case SUMMARY:			return DesignerResources.ERW_SUMMARY;
			case RECTANGLE:			return DesignerResources.ERW_RECTANGLE;
			case FORMATTED_TEXT:	return "Rich Text";
			case PAGE_COUNT:		return "Page Count";
			case RUNTIME_PARAMETER_FIELD:	return "Runtime Parameter Field";
			case RUNTIME_PARAMETER_FIELD_WITH_LINK :	return "Runtime Parameter Field";
			case HYPERLINK :	return "Web Link";
			case STOREDPROC :	return "Stored Object";
		}

		return DesignerResources.ERW_OBJECT;
	}

	/**
	 * Only LABEL, FIELD, LINE, FORMULA and RECTANGLE have property keys; every other code falls
	 * back to ERW_OBJECT.
	 */
	public static String getPropertyTypeString(int type)
	{
		switch (type)
		{
			case LABEL:			return "Designer.Template.Attrs.LABEL";
			case FIELD:			return "Designer.Template.Attrs.FIELD";
			case LINE:			return "Designer.Template.Attrs.LINE";
			case FORMULA:			return "Designer.Template.Attrs.FORMULA";
			case RECTANGLE:			return "Designer.Template.Attrs.RECTANGLE";
		}

		return DesignerResources.ERW_OBJECT;
	}

	/**
	 * Keeps the metrics in step with the font, so the font should change only through here or
	 * setAttributes.
	 */
	public void	setFont(Font font)
	{
		f			= font;
		fm			= FontGenerator.getFontMetrics(f);
	}
	public void setParamDescription(String sDescription)
	{
		sParamDescription = sDescription;
	}
	public String getParamDescription()
	{
		return	sParamDescription;
	}
	/**
	 * Uses the raw metric height, without the fontScale factor that setDefaultWidth and
	 * setDefaultSize apply.
	 */
	public void setDefaultHeight()
	{
		if (fm != null)
			this.setHeight(fm.getHeight());
	}
	/**
	 * Measures the text the element shows: the value for a LABEL, the column name for a FIELD and
	 * the formula for a FORMULA. It falls back to the name when that text is null or the type is
	 * anything else.
	 */
	public void setDefaultWidth()
	{
		if (fm != null)
		{
			String	s = sName;
			if (type == LABEL)
			{
				if (sValue != null)
					s	= sValue;
			}
			else if (type == FIELD)
			{
				if (colName != null)
					s 	= colName;
			}
			else if (type == FORMULA)
			{
				if (formula != null)
					s	= formula;
			}
			// Adds 15 pixels of padding before scaling: a 60 pixel string with fontScale 1.5 gives
			// (60 + 15) * 1.5 = 112.5, truncated to 112.
			r.width		= (int) ((fm.stringWidth(s) + 15) * ERWDesigner.fontScale);
		}
	}
	/**
	 * Unlike setDefaultWidth, this picks the first non-null of value, column name, formula and
	 * name whatever the type, and it scales both width and height by fontScale.
	 */
	public void setDefaultSize()
	{
		if (fm != null)
		{
			String s =  null;
			if (sValue != null)
			{
				s = sValue;
			}
			else if (colName != null)
			{
				s 	= colName;
			}
			else if (formula != null)
			{
				s	= formula;
			}
			else
				s = sName;

			this.setSize((int) ((fm.stringWidth(s)+15) * ERWDesigner.fontScale), (int) (fm.getHeight() * ERWDesigner.fontScale));
		}
	}
	public void			setFormat(String s){this.format = s;}
	public String 		getFormat(){return this.format;}
	public void			setFormula(String s){this.formula = s;}
	public String 		getFormula(){return this.formula;}
	public void			setZone(Zone z)	{this.z = z;}
	public Zone			getZone()			{return this.z;}
	public void		 	setType(int type)	{this.type = type;}
	public int			getType()			{return this.type;}
	public Font			getFont()			{return this.f;}
	public void 		setX(int x)			{this.r.x = x;}
	public int			getX() 				{return this.r.x;}
	/**
	 * Gives x plus width, the pixel column just past the element's right side.
	 */
	int					getRightEdge()		{return (r.x + r.width);}
	public void		 	setY(int y)			{this.r.y = y;}
	public int 			getY() 				{return this.r.y;}
	public void			increaseY(int y)	{this.r.y += y;}
	public void			increaseHeight(int height){this.r.height += height;}
	public void 		setHeight(int height)	{this.r.height = height;}
	public int 			getHeight()			{return this.r.height;}
	public void 		setWidth(int width)	{this.r.width = width;}
	public int 			getWidth()			{return this.r.width;}
	public void			increaseWidth(int width)	{this.r.width += width;}
	public void 		setLocation(int x, int y)	{this.r.x = x; this.r.y=y;}
	public Point 		getLocation()			{return this.r.getLocation();}
	public void 		setSize(int w, int h)		{this.r.width = w; this.r.height = h;}
	public void 		setBackground(Color	c)	{this.bgColor = c;}
	public Color		getBackground()		{return this.bgColor;}
	public void 		setForeground(Color c)	{this.fgColor = c;}
	public Color		getForeground()		{return this.fgColor;}
	public void			setStrikethru(boolean s){this.strikethru 	= s;}
	public boolean		getStrikethru()		{return this.strikethru;}
	public void			setUnderline(int u){this.underline 		= u;}
	public int			getUnderline()			{return this.underline;}
	public void		 	setAlignment(int a)	{this.alignment 	= a;}
	public int			getAlignment()		{return this.alignment;}
	public void			setValue(String s)	{this.sValue 		= s;}
	public String		getValue()			{return this.sValue;}
	public void 		setName(String s)		{this.sName 		= s;}
	public String		getName()			{return this.sName;}
	public void			setSectionId(String id) {this.sectionId	= id;	}
	public String		getSectionId()			{return this.sectionId;	}
	public void 		setColName(String c)	{this.colName 		= c;}
	public String 		getColName()		{return this.colName;}
	public void 		setImageUrl(String c)	{this.imageUrl 	= c;}
	public String 		getImageUrl()		{return this.imageUrl;}
	public void 		setWrap(boolean w)	{this.wrap 			= w;}
	public boolean		getWrap()			{return this.wrap;}
	public void			setResetCriteria(String r) {this.resetCriteria = r;}
	public String		getResetCriteria() {return this.resetCriteria;}
	public void      setBorderStyle(int borderStyle){this.borderStyle = borderStyle;}
	public int       getBorderStyle(){return this.borderStyle;}
	public void      setBorderColor(Color borderColor){this.borderColor = borderColor;}
	public Color     getBorderColor(){return this.borderColor;}
	public void			setSuppressDup(boolean b){this.suppressDup = b;}
	public boolean		getSuppressDup()	{return this.suppressDup;}
	/**
	 * Stores the given Rectangle itself, so later changes to it move or resize this element.
	 */
	public void      	setBounds(Rectangle r){this.r = r;}
	public void			setExtendedObject(Object extObj){this.extObj = extObj;}
	public Object		getExtendedObject(){return this.extObj;}

	/**
	 * True after setPrintingOff and false again after setPrintingOn; it starts false.
	 */
	public boolean isSuppressedWhilePrinting()
	{
		// return the flag call indicating whether the gui object is suppresed
		if( bSuppressedWhilePrinting )
			return true;
		else
			return false;
	}
	public void setPrintingOn()
	{
		this.bSuppressedWhilePrinting = false;
	}
	public void setPrintingOff()
	{
		this.bSuppressedWhilePrinting = true;
	}

	/**
	 * Creates the list on first use and skips an id already present by equals, so each script id
	 * is held once.
	 */
	public void 		addScript(Object	scid)
	{
		if (scripts == null)
			scripts	= new Vector();
		int i = scripts.indexOf(scid);
		if (i == -1)
			scripts.addElement(scid);
	}

	/**
	 * Sets the list back to null once it is empty, so getScripts returns null both before any
	 * script is added and after the last one is removed.
	 */
	public void 		removeScript(Object scid)
	{
		if (scripts == null)
			return;

		int i = scripts.indexOf(scid);
		if (i != -1)
			scripts.removeElement(scid);

		if (scripts.isEmpty())
			scripts	= null;
	}

	public Vector getScripts()
	{
		return scripts;
	}
	public void		setScripts(Vector v)
	{
		scripts	= v;
	}

 	/**
 	 * Converts from layout units to pixels by multiplying by getPPI and truncating; with a PPI of
 	 * 72, x = 1.5 gives r.x = 108.
 	 */
 	public void setBounds(double x, double y, double width, double height)
	{
		r.x			= (int) (x * ERWDesigner.getPPI());
		r.y			= (int) (y * ERWDesigner.getPPI());
		r.width		= (int) (width * ERWDesigner.getPPI());
		r.height	= (int) (height * ERWDesigner.getPPI());
	}
	/**
	 * Reverses setBounds by dividing by getPPI, except that y is first made relative to the zone
	 * top: r.y 200 in a zone at y 56 with a PPI of 72 gives 144 / 72 = 2.
	 */
	public Bounds getBounds()
	{
		Bounds b = new Bounds();

		Zone z = this.getZone();

		if(z != null)
		{
			b.y 		= (r.y - z.getY()) / ERWDesigner.getPPI();
		}
		else
			b.y 		= r.y / ERWDesigner.getPPI();

		b.x			= r.x / ERWDesigner.getPPI();
		b.width		= r.width / ERWDesigner.getPPI();
		b.height	= r.height / ERWDesigner.getPPI();

		return b;
	}

	public void setDefaultAttributes()
	{
		// Sets only the font, to FreeForm.fImage; colours and other attributes keep their current
		// values.
		setFont(FreeForm.fImage);
	}

	/**
	 * A null font or foreground keeps the current one, while background and border colour are
	 * assigned as given, so a null clears them.
	 */
	public void setAttributes(Font font, Color fgColor, Color bgColor,
						int alignment, int underline, boolean strikethru, boolean wrap, int borderStyle, Color borderColor)
	{
		if (font != null)
			setFont(font);

		if (fgColor != null)
			this.fgColor 	= fgColor;

		this.bgColor 		= bgColor;

		this.alignment 		= alignment;
		this.underline 		= underline;
		this.strikethru 	= strikethru;
		this.wrap 			= wrap;
		this.borderStyle	= borderStyle;
		this.borderColor	= borderColor;
	}

	/**
	 * Copies size but not position, zone, scripts, section id, parameter description, or the
	 * suppress and dynamic flags. Strings become new instances and colours are rebuilt from their
	 * RGB values, while the extended object is shared.
	 */
	public GuiLabel	cloneThis()
	{
		GuiLabel gl = new GuiLabel((sName != null) ? new String(sName) : null);

		// Asks Globals for a font with the same name, style and size instead of reusing f.
		Font fn = (f != null) ? Globals.createFont(this, f.getName(), f.getStyle(), f.getSize()) : null;
		gl.setAttributes(fn, (fgColor == null) ? null : new Color(fgColor.getRGB()), (bgColor == null) ? null : new Color(bgColor.getRGB()), 
														alignment, underline, strikethru, wrap, borderStyle, ((borderColor == null) ? null : new Color(borderColor.getRGB())));

		gl.r.width		= r.width;
		gl.r.height		= r.height;
		gl.sValue		= (sValue == null) 		? null : new String(sValue);
		gl.type			= this.type;
		gl.extObj		= extObj;
		gl.format		= (format == null) 		? null : new String(format);
		gl.formula		= (formula == null) 	? null : new String(formula);
		gl.colName		= (colName == null) 	? null : new String(colName);
		gl.imageUrl		= (imageUrl == null) 	? null : new String(imageUrl);
		gl.resetCriteria= (resetCriteria == null) 	? null : new String(resetCriteria);

		return gl;
	}

	/**
	 * Overwrites the given label with this one's state, including position and zone, and returns
	 * that same object.
	 */
	GuiLabel copyTo(GuiLabel gLabel)
	{
		gLabel.sName = (sName != null) ? new String(sName) : null;

		Font fn = (f != null) ? Globals.createFont(this, f.getName(), f.getStyle(), f.getSize()) : null;
		gLabel.setAttributes(fn, (fgColor == null) ? null : new Color(fgColor.getRGB()), (bgColor == null) ? null : new Color(bgColor.getRGB()), 
														alignment, underline, strikethru, wrap, borderStyle, ((borderColor == null) ? null : new Color(borderColor.getRGB())));

		gLabel.r.width		= r.width;
		gLabel.r.height		= r.height;
		gLabel.r.x			= r.x;
		gLabel.r.y			= r.y;
		gLabel.sValue		= (sValue == null) 		? null : new String(sValue);
		gLabel.type			= this.type;
		gLabel.extObj		= extObj;
		gLabel.format		= (format == null) 		? null : new String(format);
		gLabel.formula		= (formula == null) 	? null : new String(formula);
		gLabel.colName		= (colName == null) 	? null : new String(colName);
		gLabel.imageUrl		= (imageUrl == null) 	? null : new String(imageUrl);
		gLabel.resetCriteria= (resetCriteria == null) 	? null : new String(resetCriteria);
		gLabel.z			= this.getZone();
		// The script list is cloned, so adding or removing ids on either label leaves the other's
		// list alone, though the elements themselves are shared.
		Vector v				=	(scripts != null) ? (Vector)scripts.clone() : null;
		gLabel.scripts		= v;

		return gLabel;
	}

	public void setDynamic(boolean b)
	{
		dynamic = b;
	}

	public boolean isDynamic()
	{
		return dynamic;
	}

	/**
	 * Only FIELD, FORMULA, LABEL and SUMMARY elements return true.
	 */
	public boolean isLinkable()
	{				// this function has been added to check which objects can be linked to any other object
		if(type == FIELD || type == FORMULA || type == LABEL || type == SUMMARY)
			return true;
		else
			return false;
	}
}
