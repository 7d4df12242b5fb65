/*
 * Wraps the palette panel in a modal AWT dialog that is shown from the constructor, so the
 * constructor returns only after the dialog is disposed. The panel's Apply and Cancel buttons
 * report to this dialog. It records the result in OK and selectedColor before disposing, and
 * callers read them after construction.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.uiswing.ColorPalette;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ESLColorDialog extends Dialog implements ActionListener
{
	public boolean OK=false;
	Color selectedColor=null;
	ESLColorPanel c=null;

	public void init(){}

    public static void main(String [] a)
    {
		Frame f = new Frame();
		f.setLayout(new BorderLayout());
        f.setVisible(true);
        new ESLColorDialog(f,null,Color.red);
    }

    /**  Constructs a modal color selection dialog with the specified parent frame,
     * position (centered when null) and initial color */
    public ESLColorDialog(Frame f, Point p , Color defaultColor)
    {
	super(f,DesignerResources.ERW_SELECT_COLOR,true);
	c =  new ESLColorPanel(this,defaultColor);
	setLayout(new BorderLayout());
	add("Center",c);
     	pack();
	setResizable(false);
	if(p!=null)
	    setLocation(p.x,p.y);
	else
	    ESLStaticFuncs.centerWindow(this);
	setVisible(true);

    }

    /**
     * A null position here leaves the dialog where the toolkit places it, and with no default the
     * panel starts from the last palette entry.
     */
    public ESLColorDialog(Frame f, Point p)
    {
	super(f,DesignerResources.ERW_SELECT_COLOR,true);
	c =  new ESLColorPanel(this);
	setLayout(new BorderLayout());
	add("Center",c);
     	pack();
	setResizable(false);
	if(p!=null)
	    setLocation(p.x,p.y);
	setVisible(true);

    }

    public Color getSelectedColor()
    {
	return selectedColor;
    }

    public void actionPerformed(ActionEvent e)
    {
	Button b = (Button)e.getSource();
	// Only the Apply button stores a result. Any other button closes with OK false and the
	// selected color null.
	if( b.getLabel().equals(DesignerResources.ERW_APPLY))
	{
	    OK = true;
	    selectedColor = c.getSelectedColor();
	}
	dispose();
    }

    public static Color [] getColors()
    {
    	return ColorPalette.getColors();
    }

}
