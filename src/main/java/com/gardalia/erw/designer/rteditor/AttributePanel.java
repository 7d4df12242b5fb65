/*
 * Builds the rich-text editor's formatting toolbar and turns its button and combo-box events into
 * action commands prefixed "AP$" for registered listeners. createToolbar fills an ERWToolBar whose
 * component order fixes the indices that the getters and setters use to reach the style toggles. A
 * listener receiving a command can map it through getId to one of the int constants and call
 * setAttribute, which copies the panel's current selection onto an AttrInfo. setFont and the
 * colour setters push an existing text style back into the controls.
 */
package com.gardalia.erw.designer.rteditor;

import com.gardalia.erw.common.AttrInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ERWToolBar;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class AttributePanel extends JPanel implements ItemListener, ActionListener
{
	ERWToolBar	tBar = null;
	/**
	 * These colours are only stored here and are not shown by any control; getSelectedBackground
	 * returns null until setColors or setBGColor supplies one.
	 */
	Color	bkColor=null, fgColor=Color.black;
	JComboBox	chFont=new JComboBox(), chSize=new JComboBox();
	Font defaultFont = null;
	/**
	 * Starts at 11 to agree with the "11" that the constructor selects in chSize.
	 */
	int	defaultFontSize = 11;
	transient ActionListener actionListener = null;

	/**
	 * These values match the numeric prefixes in commandIds, so a getId result can be passed
	 * straight to setAttribute.
	 */
	public static final int BOLD=0, ITALIC=1, UNDERLINE=2, STRIKEOUT=3, BULLET=4,
						I_LEFT=5, I_RIGHT=6, A_LEFT=7, A_RIGHT=8, A_CENTER=9,
						FGCOLOR=10, BGCOLOR=11, FONTNAME=12, FONTSIZE=13;

	public AttributePanel()
	{
		super.setBackground(Color.lightGray);
		super.setForeground(Color.black);

		String[] s=Globals.getDefaultToolkit().getFontList();
		int i=0;
		for(i=0; i<s.length; i++)	chFont.addItem(s[i]);
		// The size list ends up with 16 entries: 8–12, 14–28 in steps of 2, then 36, 48 and 72,
		// all as strings so that setFont and setDefaultFontSize can compare text.
		for(i=0; i<5; i++)			chSize.addItem(String.valueOf(i+8)); // 8,9,10,11,12 pt sizes
		for(i=0; i<8; i++)			chSize.addItem(String.valueOf((i*2)+14)); // 14,16,...,28 pt sizes
		for(i=0; i<2; i++)			chSize.addItem(String.valueOf(36+(i*12))); // 36,48 pt sizes
		chSize.addItem(String.valueOf(72));
		chSize.setSelectedItem("11");

		chFont.setLightWeightPopupEnabled(false);
		chSize.setLightWeightPopupEnabled(false);

		setLayout(new BorderLayout());
		tBar=createToolbar();
		add(tBar, BorderLayout.CENTER);
	}
	/**
	 * The order of the additions below sets each control's toolbar index, so inserting or removing
	 * a control shifts the indices hard-coded in the getters and setters of this class.
	 */
	private ERWToolBar createToolbar()
	{
		ERWToolBar tbTemp=new ERWToolBar();

		tbTemp.setImagePath("com.gardalia.erw.designer.imgfiles");

		tbTemp.addControl(ERWToolBar.BUTTON, "Exit", "exit.gif", true, "Close the Editor");
		tbTemp.addControl(ERWToolBar.BUTTON, "Save", "filesave.gif", true, "Save Text");
		tbTemp.addSeparator();
		tbTemp.addControl(ERWToolBar.TOGGLEBUTTON, "Font Family", chFont, true, "Set Font Family");
		tbTemp.addControl(ERWToolBar.TOGGLEBUTTON, "Font Size", chSize, true, "Set Font Size");
		tbTemp.addSeparator();
		// The style toggles are created first and added afterwards, so they occupy the four
		// positions after the second separator, which the code reads as indices 6 to 9.
		JToggleButton jtbBold 		= (JToggleButton)tbTemp.createButton(ERWToolBar.TOGGLEBUTTON, "B", "bold.gif", "Bold", true);
		JToggleButton jtbItalic 	= (JToggleButton)tbTemp.createButton(ERWToolBar.TOGGLEBUTTON, "I", "italic.gif", "Italic", true);
		JToggleButton jtbUnderline 	= (JToggleButton)tbTemp.createButton(ERWToolBar.TOGGLEBUTTON, "U", "underline.gif", "Underline", true);
		JToggleButton jtbStrikeout 	= (JToggleButton)tbTemp.createButton(ERWToolBar.TOGGLEBUTTON, "S", "strikeout.gif", "Strikeout", true);
		tbTemp.addControl(jtbBold);
		tbTemp.addControl(jtbItalic);
		tbTemp.addControl(jtbUnderline);
		tbTemp.addControl(jtbStrikeout);
		tbTemp.addSeparator();
		tbTemp.addControl(ERWToolBar.BUTTON, "fgcolor", "foreground.gif", true, "Set Text Color");
		tbTemp.addControl(ERWToolBar.BUTTON, "bgcolor", "background.gif", true, "Set Background Color");
		tbTemp.addSeparator();
		tbTemp.addControl(ERWToolBar.BUTTON, "formula", "formula.gif", true, "Insert formula");
		tbTemp.addControl(ERWToolBar.BUTTON, "field", "field.gif", true, "Insert field");
		tbTemp.addControl(ERWToolBar.BUTTON, "reference", "link.gif", true, "Insert control reference");
		tbTemp.addControl(ERWToolBar.BUTTON, "hyperlink", "hyperlink.gif", true, "Insert HyperLink");
		tbTemp.addSeparator();
		tbTemp.addControl(ERWToolBar.BUTTON, "delete", "delete.gif", true, "Delete Control");
		tbTemp.addControl(ERWToolBar.BUTTON, "vertpad", "vertpad.gif", true, "Dynamic vertical padding");

		// The panel listens to its own toolbar and translates each raw command before passing it
		// on.
		tbTemp.addActionListener(this);
		tbTemp.addItemListener(this);
		return tbTemp;
	}
	public void paint(Graphics g)
	{
		super.paint(g);
		Dimension d=getSize();
		super.setBackground(Color.lightGray);
		super.setForeground(Color.black);
		// Width-1 and height-1 keep the one-pixel frame inside the panel's bounds.
		g.drawRect(0, 0, d.width-1, d.height-1);
	}
	/**
	 * Indices 14 and 15 depend on the order in createToolbar and are cast to JButton, so the
	 * controls at those positions must be plain buttons.
	 */
	void setDatasourceEnabled(boolean b)
	{
		((JButton)((JToolBar)tBar).getComponentAtIndex(14)).setEnabled(b);
		((JButton)((JToolBar)tBar).getComponentAtIndex(15)).setEnabled(b);
	}
	boolean isBold() { return ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(6)).isSelected(); }
	boolean isItalic() { return ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(7)).isSelected(); }
	boolean isUnderline() { return ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(8)).isSelected(); }
	boolean isStrikeout() { return ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(9)).isSelected(); }
	void setBold(boolean b)
	{
		if(b)	((JToggleButton)((JToolBar)tBar).getComponentAtIndex(6)).setSelected(true);
		else	((JToggleButton)((JToolBar)tBar).getComponentAtIndex(6)).setSelected(false);
	}
	void setItalic(boolean i)
	{
		if(i)	((JToggleButton)((JToolBar)tBar).getComponentAtIndex(7)).setSelected(true);
		else	((JToggleButton)((JToolBar)tBar).getComponentAtIndex(7)).setSelected(false);
	}
	public void setUnderline(boolean s)
	{
		if(s)	((JToggleButton)((JToolBar)tBar).getComponentAtIndex(8)).setSelected(true);
		else	((JToggleButton)((JToolBar)tBar).getComponentAtIndex(8)).setSelected(false);
	}
	public void setStrikeout(boolean s)
	{
		if(s)	((JToggleButton)((JToolBar)tBar).getComponentAtIndex(9)).setSelected(true);
		else	((JToggleButton)((JToolBar)tBar).getComponentAtIndex(9)).setSelected(false);
	}
	/**
	 * Reports underline as 1 or 0, the same int form that setFont reads, where any value above
	 * zero counts as underlined.
	 */
	public int getUnderline()
	{
		if( ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(8)).isSelected())
			return 1;
		return 0;
	}
	public boolean getStrikeout()
	{
		return ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(9)).isSelected();
	}
	/**
	 * Font name and size are found by exact string comparison; if nothing in a combo matches, for
	 * example a 13-point font, that combo keeps its previous selection while the toggles are still
	 * updated.
	 */
	public void setFont(Font f, boolean isStrikeout, int underline) {
		
		boolean isUnderline = underline > 0;
		String s=f.getName();
		int i=0;
		for(i=0; i<chFont.getItemCount(); i++)
		{
			if(s.equals( (String)chFont.getItemAt(i)) )
			{
				chFont.setSelectedIndex(i);
				break;
			}
		}
		
		s=String.valueOf(f.getSize());
		for(i=0; i<chSize.getItemCount(); i++)
		{
			if(s.equals( (String)chSize.getItemAt(i)) )
			{
				chSize.setSelectedIndex(i);
				break;
			}
		}
		setBold(f.isBold());
		setItalic(f.isItalic());
		setUnderline(isUnderline);
		setStrikeout(isStrikeout);
		tBar.repaint();
	}
	/**
	 * Only bold and italic become part of the Font; underline and strikeout are read separately
	 * through getUnderline and getStrikeout. The size parse works because chSize holds only
	 * numeric strings.
	 */
	public Font getSelectedFont()
	{
		int style=0;
		if( ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(6)).isSelected())
			style=style | Font.BOLD;
		if( ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(7)).isSelected())
			style=style | Font.ITALIC;
		return Globals.createFont( this, (String)chFont.getSelectedItem(), style, Integer.parseInt( (String )chSize.getSelectedItem()));
	}
	public void setColors(Color fg, Color bg)
	{
		fgColor=fg;
		bkColor=bg;
	}
	/**
	 * Copies one attribute, chosen by an int constant, from the toolbar's state onto ai; the font
	 * is rewritten only when the new style, name or size differs from the current one.
	 */
	void setAttribute(AttrInfo ai, int iAttr)
	{              
		ESLFont f;
		switch(iAttr)
		{
			case BOLD:
				boolean bBold = ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(6)).isSelected();
				f = ai.getESLFont();
				int iStyle = f.getStyle();
				// With bold off, masking with Font.ITALIC keeps only the italic bit: a BOLD|ITALIC
				// style of 3 becomes 3 & 2 = 2.
				if(bBold)
					iStyle |= Font.BOLD;
				else
					iStyle &= Font.ITALIC;
				if(iStyle != f.getStyle())
					ai.setFont(f.getName(), iStyle, f.getSize()); // update style to bold

				break;
			case ITALIC:
				boolean bItalic = ((JToggleButton)((JToolBar)tBar).getComponentAtIndex(7)).isSelected();
				f = ai.getESLFont();
				iStyle = f.getStyle();
				// Clearing works the same way: a style of 3 with italic turned off becomes 3 &
				// Font.BOLD = 1.
				if(bItalic)
					iStyle |= Font.ITALIC;
				else
					iStyle &= Font.BOLD;
				if(iStyle != f.getStyle())
					ai.setFont(f.getName(), iStyle, f.getSize()); // update style to italic
				break;
			case UNDERLINE:
				ai.setUnderline(getUnderline());
				break;
			case STRIKEOUT:
				ai.setStrikethru(getStrikeout());
				break;
			case BULLET:
				break;
			case I_LEFT:
				break;
			case I_RIGHT:
				break;
			case A_LEFT:
				break;
			case A_RIGHT:
				break;
			case A_CENTER:
				break;
			case FGCOLOR:
					Color fgC = getSelectedForeground();				
				    ai.setForeground(fgC);
				break;
			case BGCOLOR:
				ai.setBackground(getSelectedBackground());
				break;
			// The name is taken from getSelectedFont, which also parses the size combo, so the
			// name is copied without changing the AttrInfo's style or size.
			case FONTNAME:
				f = ai.getESLFont();
				String sNameOld = f.getName();
				String sNameNew = getSelectedFont().getName();
				if(!sNameOld.equals(sNameNew)) // change font name, if selected font is different
					ai.setFont(sNameNew, f.getStyle(), f.getSize());
				break;
			case FONTSIZE:
				f = ai.getESLFont();
				int iSizeOld = f.getSize();
				int iSizeNew = getSelectedFont().getSize();
				if(iSizeOld != iSizeNew) // change font size, if selected font size is different
					ai.setFont(f.getName(), f.getStyle(), iSizeNew);
				break;
		}
	}
	public void setBGColor(Color c) { bkColor=c; }
	public void setFGColor(Color c) { fgColor=c; }
	public Color getSelectedForeground() {
		return fgColor;
	}
	public Color getSelectedBackground()
	{
		return bkColor;
	}
	/**
	 * Single-letter toggle commands and the named buttons are each mapped to their "AP$" command;
	 * a command that matches nothing is dropped.
	 */
	public void actionPerformed(ActionEvent ev)
	{                   
		String s=ev.getActionCommand();
		Object o=ev.getSource();
		if(s.endsWith("A"))
		{

		}
		if(s.equals("B"))	fireActionPerformed("AP$BOLD");
		if(s.equals("I"))	fireActionPerformed("AP$ITALIC");
		if(s.equals("U"))	fireActionPerformed("AP$UNDERLINE");
		if(s.equals("S"))	fireActionPerformed("AP$STRIKEOUT");
		if(s.equals("BU"))	fireActionPerformed("AP$BULLET");
		if(s.equals("LI"))	fireActionPerformed("AP$LEFTINDENT");
		if(s.equals("RI"))	fireActionPerformed("AP$RIGHTINDENT");
		if(s.equals("LA"))	fireActionPerformed("AP$LEFTALIGN");
		if(s.equals("RA"))	fireActionPerformed("AP$RIGHTALIGN");
		if(s.equals("CA"))	fireActionPerformed("AP$CENTERALIGN");
		if(s.equals("fgcolor"))		fireActionPerformed("AP$FOREGROUND");
		if(s.equals("bgcolor"))		fireActionPerformed("AP$BACKGROUND");
		if(s.equals("formula"))		fireActionPerformed("AP$FORMULA");
		if(s.equals("field"))		fireActionPerformed("AP$FIELD");
		if(s.equals("reference"))	fireActionPerformed("AP$REFERENCE");
		if(s.equals("hyperlink"))	fireActionPerformed("AP$HYPERLINK");
		if(s.equals("delete"))		fireActionPerformed("AP$DELETE");		
		if(s.equals("vertpad"))		fireActionPerformed("AP$VERTPAD");
		// Save and Exit go out unprefixed, so listeners must check for them by their plain names.
		if(s.equals("Save") || s.equals("Exit"))
		{
			fireActionPerformed(s);
		}
	}
	/**
	 * Matching is by suffix: "AP$SIZE" finds "13:AP$SIZE", and the text before the colon is parsed
	 * to 13. Any string that matches no entry returns -1.
	 */
	public static int getId(String str)
	{
		String temp=null;
		for(int i=0; i<commandIds.length; i++)
		{
			temp=commandIds[i];
			if(temp.endsWith(str))
			{
				return Integer.parseInt(temp.substring(0, temp.indexOf(":")) );
			}
		}
		return -1;
	}
	public static final String[] commandIds={
				"0:AP$BOLD",
				"1:AP$ITALIC",
				"2:AP$UNDERLINE",
				"3:AP$STRIKEOUT",
				"4:AP$BULLET",
				"5:AP$LEFTINDENT",
				"6:AP$RIGHTINDENT",
				"7:AP$LEFTALIGN",
				"8:AP$RIGHTALIGN",
				"9:AP$CENTERALIGN",
				"10:AP$FOREGROUND",
				"11:AP$BACKGROUND",
				"12:AP$FONT",
				"13:AP$SIZE"};
	/**
	 * Both combos report through the same "AP$" channel as the buttons, giving AP$FONT and
	 * AP$SIZE, which getId maps to 12 and 13.
	 */
	public void itemStateChanged(ItemEvent ev)
	{
		Object o=ev.getSource();
		if(o==chFont)	fireActionPerformed("AP$FONT");
		if(o==chSize)	fireActionPerformed("AP$SIZE");
	}
	/**
	 * Builds one event with id -1 and the given command; nothing is sent while no listener has
	 * been added.
	 */
	public void fireActionPerformed(String s)
	{
		if(actionListener != null)
		{
			ActionEvent ev=new ActionEvent(this, -1, s, -1);
			actionListener.actionPerformed(ev);
		}
	}
	/**
	Adds a listener to the panel.
	@param l the new listener to add
	*/
	public synchronized void addActionListener(ActionListener l){
		// AWTEventMulticaster chains the listeners, so one actionPerformed call reaches all of
		// them.
		actionListener = AWTEventMulticaster.add(actionListener, l);
    }

	/**
	Removes a listener from the panel.
	@param l the listener being removed
	*/
	public synchronized void removeActionListener(ActionListener l){
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public void setDefaultFont(Font f)		{defaultFont=f;}
	public Font getDefaultFont()			{return defaultFont;}

	/**
	 * Stores the size as given but selects the nearest listed size: values at or below 8 select
	 * "8", and values at or above 72 select "72".
	 */
	public void setDefaultFontSize(int s)
	{
		defaultFontSize=s;
		if(s<=8)
		{
			chSize.setSelectedItem("8");
			return;
		}
		if(s >= 72)
		{
			chSize.setSelectedItem("72");
			return;
		}
		// select the first listed size not smaller than the requested one
		int total = chSize.getItemCount();
		int current = 0;
		// For s = 13, the loop passes 8 to 12 and stops at "14", index 5. Because s is below 72
		// here and 72 is the last item, the index stays within the list.
		while((current < total) && (s > (new Integer((String)chSize.getItemAt(current)).intValue()))  )
			current++;
		chSize.setSelectedIndex(current);
	}
	public int getDefaultFontSize()			{return defaultFontSize;}
}
