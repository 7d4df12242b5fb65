/*
 * A Swing panel for choosing a font's face, style and size, its underline kind and strikethrough,
 * and its foreground and background colors, with a live preview. Each constructor first sets
 * selectedFont, then calls fillListBoxes to fill the lists and select the entries that match that
 * font, then calls initFontPanel to lay out the panel and register listeners. Because listeners
 * are registered last, the initial selections fire no handlers here. After that, itemStateChanged
 * and actionPerformed copy each user change into selectedFont and refresh the preview, which holds
 * a reference to the same font, and GetFont hands out the result.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class ESLFontPanel extends JPanel implements ItemListener, ActionListener
{

  Font NewFont = null;
  JPanel StyleIndent = new JPanel();
  ESLList fontList;
  ESLList styleList;
  ESLList sizeList;
  String[] ListOfFonts;
  String ListOfStyles[] =	{ "Regular","Bold","Italic","Bold Italic" };
  Vector ListOfSizes = new Vector(0);
	/**
	 * Working font for the whole panel. The Dialog plain 24 default is kept only by the
	 * no-argument constructor.
	 */
	ESLFont selectedFont = new ESLFont("Dialog",Font.PLAIN,24);

  ESLTextField tfName = new ESLTextField();
  ESLTextField tfStyle = new ESLTextField();
  ESLTextField tfSize = new ESLTextField();
  JLabel lBackground = new JLabel(DesignerResources.ERW_BACKGROUND);
  JPanel pNames = new JPanel();
  JPanel pStyles = new JPanel();
  JPanel pSizes = new JPanel();
  JPanel pEffects = new JPanel();
  JPanel pTopRight = new JPanel();
  JPanel pFore = new JPanel();
  JPanel pBack = new JPanel();
  PreviewPanel pPreview = null;


  JComboBox chUnderline = new JComboBox();
  JCheckBox cbStrikeT = new JCheckBox(DesignerResources.ERW_STRIKETHROUGH_S);
  JCheckBox cbTrans = new JCheckBox(DesignerResources.ERW_TRANSPARENT);
  ESLColorButton cdForeground = new ESLColorButton();
  ESLColorButton cdBackground = new ESLColorButton();
  Color foreground;
  Color background;

	/**
	 * This flag is read only while initFontPanel runs inside a constructor, so calling
	 * setSpecialFX afterwards does not change the layout.
	 */
	boolean specialFX = true;
	boolean isTransparent = false;

	public ESLFontPanel() {
	  fillListBoxes();
    initFontPanel();
	}
	public ESLFontPanel(ESLFont font) {
		// The panel edits the object returned by cloneFont, not the argument itself.
		selectedFont = font.cloneFont();
	  fillListBoxes();
    initFontPanel();
	}
  public ESLFontPanel(Font font, int underline, boolean strikeout, Color foregroundColor, Color backgroundColor,boolean disableBackground) {
    selectedFont = new ESLFont(font,underline,strikeout,false,foregroundColor,backgroundColor);
    fillListBoxes();
    initFontPanel();
    // fillListBoxes may already have disabled the background button when the background color is
    // null. This only adds the case where the caller wants the background controls locked.
    if (disableBackground)
    {
      cdBackground.setEnabled(false);
      cbTrans.setEnabled(false);
    }
  }

  /**
   * Shared by every panel instance. Names added here are appended after the toolkit fonts, and
   * only in panels constructed afterwards.
   */
  static Vector externalFonts = new Vector();
  public static void addExternalFont(String fontName) {
    externalFonts.addElement(fontName);
  }

  void fillListBoxes() {
    ListOfFonts = Globals.getDefaultToolkit().getFontList();
    // Builds 16 sizes: 8 to 12 in steps of 1, 14 to 28 in steps of 2, then 36, 48 and 72.
    for (int i = 0; i<5; i++) {
      ListOfSizes.addElement(new Integer(i+8));
    }
    for (int i = 0; i<8; i++) {
      ListOfSizes.addElement(new Integer(i*2+14));
    }

    for (int i = 0; i <2;i++) {
      ListOfSizes.addElement(new Integer(36+i*12));
    }
    ListOfSizes.addElement(new Integer(72));

    fontList = new ESLList(8,false);
    styleList = new ESLList(8,false);
    sizeList = new ESLList(8,false);

    for (int i = 0;i < ListOfFonts.length;i++)
      fontList.add(ListOfFonts[i]);
    for (int i = 0;i<externalFonts.size();i++)
      fontList.add((String)externalFonts.elementAt(i));
    for (int i = 0;i < ListOfStyles.length;i++)
      styleList.add(ListOfStyles[i]);
    for (int i = 0; i<ListOfSizes.size();i++)
      sizeList.add(String.valueOf(ListOfSizes.elementAt(i)));

    // set defaults
    // add underlines

    String[] underlines = {DesignerResources.ERW_NOUNDERLINE,DesignerResources.ERW_SINGLEUNDERLINE,DesignerResources.ERW_DOUBLEUNDERLINE,
                           DesignerResources.ERW_SINGLEACCOUNTING,DesignerResources.ERW_DOUBLEACCOUNTING};
    for (int i = 0; i < underlines.length;i++)
    {
      chUnderline.addItem(underlines[i]);
    }

    int styleIndex = 0;
    int fontIndex = 0;
    int sizeIndex = 0;


    // Bold adds 1 and italic adds 2, which lines up with ListOfStyles: 0 is Regular, 1 Bold, 2
    // Italic, 3 Bold Italic.
    if (selectedFont.isBold()) styleIndex++;
    if (selectedFont.isItalic()) styleIndex +=2;

    // Only toolkit fonts are searched, so an external or unknown name leaves index 0 selected.
    for (int i = 0; i < ListOfFonts.length;i++)
    {
      if (selectedFont.getName().equals(ListOfFonts[i]))
        fontIndex = i;
    }

    // Picks the largest listed size not above the font's size. For example, 15 selects 14 (index
    // 5), 100 selects 72, and anything below 8 stays at index 0.
    for (int i = 0; i < ListOfSizes.size();i++)
    {
      if (selectedFont.getSize() >= ((Integer)ListOfSizes.elementAt(i)).intValue())
        sizeIndex = i;
    }


    fontList.select(fontIndex);
    styleList.select(styleIndex);
    sizeList.select(sizeIndex);
    cdForeground.setColor(selectedFont.GetForeground());

    // A null background is treated as transparent, so the background controls start disabled and
    // the transparency box starts checked.
    if (selectedFont.GetBackground() != null)
      cdBackground.setColor(selectedFont.GetBackground());
    else
    { // disable!
      cbTrans.setSelected(true);
      isTransparent = true;
      cdBackground.setColor(null);
      cdBackground.setEnabled(false);
      lBackground.setEnabled(false);
    }


    tfName.setColumns(19);
    tfName.setText(fontList.getSelectedItem());
    tfStyle.setColumns(12);
    tfStyle.setText(styleList.getSelectedItem());
    tfSize.setColumns(7);
    tfSize.setText(sizeList.getSelectedItem());

    // The text fields only mirror the list selections; itemStateChanged keeps them in step.
    tfName.setEditable(false);
    tfStyle.setEditable(false);
    tfSize.setEditable(false);

    // The underline value is used directly as a combo index, so its codes must match the order of
    // the underlines array (0 means none, up to 4).
    chUnderline.setSelectedIndex(selectedFont.GetUnderline());
    cbStrikeT.setSelected(selectedFont.GetStrikeout());
  }

  void initFontPanel() {
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;

    // names panel (top left)
    pNames.setLayout(new BorderLayout());
    pNames.add(new JLabel(DesignerResources.ERW_FONT_S),BorderLayout.NORTH);
    pNames.add(tfName,BorderLayout.SOUTH);
    pNames.add(fontList,BorderLayout.CENTER);

    gbc.gridx = 0;    gbc.gridy = 0;
    gbc.gridwidth = 1; gbc.gridheight = 1;
    gbc.insets = new Insets(0,10,0,0);


    // style panel (top right)
    pStyles.setLayout(new BorderLayout());
    pStyles.add(new JLabel(DesignerResources.ERW_FONT_STYLE),BorderLayout.NORTH);
    pStyles.add(tfStyle,BorderLayout.SOUTH);
    pStyles.add(styleList, BorderLayout.CENTER);

    // size panel (top right)
    pSizes.setLayout(new BorderLayout());
    pSizes.add(new JLabel(DesignerResources.ERW_SIZE),BorderLayout.NORTH);
    pSizes.add(tfSize,BorderLayout.SOUTH);
    pSizes.add(sizeList, BorderLayout.CENTER);

    // top right: styles and sizes side by side
    pTopRight.setLayout(new GridLayout(1,2,5,0));
    pTopRight.add(pStyles);
    pTopRight.add(pSizes);

    // Foreground, Background
    pFore.setLayout(new GridLayout(1,2,5,0));
    pFore.add(new JLabel(DesignerResources.ERW_FOREGROUND));
    pFore.add(cdForeground);

    pBack.setLayout(new GridLayout(1,2,5,0));
    pBack.add(lBackground);
    pBack.add(cdBackground);

    // Effects Panel

    pEffects.setLayout(new GridLayout(5,1,0,5));
    pEffects.add(chUnderline);
    pEffects.add(cbStrikeT);
    pEffects.add(cbTrans);
    pEffects.add(pFore);
    pEffects.add(pBack);




    // In the 2x2 grid, if specialFX is false only three children are added, and the preview moves
    // into the third cell.
    setLayout(new GridLayout(2,2,10,5));

    // first cell

    add(SwingStaticFuncs.AlignPanel(pNames,new Insets(7,7,0,0)));

    // second cell

    add(SwingStaticFuncs.AlignPanel(pTopRight,new Insets(7,0,0,7)));

    // row 2
    // first cell

    if (specialFX)
    {
			Border lineBorder = new CompoundBorder(
	       BorderFactory.createBevelBorder(BevelBorder.LOWERED,
	       Color.gray,Color.gray),
	       BorderFactory.createEmptyBorder(1,1,1,1));
			pEffects.setBorder(
	       BorderFactory.createTitledBorder(lineBorder,
	       DesignerResources.ERW_EFFECTS,TitledBorder.LEFT,TitledBorder.TOP));
			add(pEffects);
    }

    // second cell

    JPanel pDummy = new JPanel(); // need another panel for alignment
    pDummy.setLayout(new BorderLayout());
    // The preview receives the same ESLFont reference. In-place edits show up in it, but a
    // replaced font must be handed over again.
    pPreview = new PreviewPanel(selectedFont,this);
    pDummy.add(pPreview);

    Border lineBorder = new CompoundBorder(
	       BorderFactory.createBevelBorder(BevelBorder.LOWERED,
	       Color.gray,Color.gray),
	       BorderFactory.createEmptyBorder(1,1,1,1));
    pDummy.setBorder(
	       BorderFactory.createTitledBorder(lineBorder,
	       DesignerResources.ERW_PREVIEW,TitledBorder.LEFT,TitledBorder.TOP));

    add(SwingStaticFuncs.AlignPanel(pDummy,new Insets(0,0,0,8)));

    // Registered after all initial values are set, so construction does not trigger the handlers
    // below.
    fontList.addItemListener(this);
    styleList.addItemListener(this);
    sizeList.addItemListener(this);
  	cdForeground.addActionListener(this);
  	cdBackground.addActionListener(this);
    chUnderline.addItemListener(this);
    cbStrikeT.addItemListener(this);
    cbTrans.addItemListener(this);
	}

  /**
   * Re-entry guard: events raised while itemStateChanged is running are ignored. It must be
   * cleared on every exit path, as the early return does.
   */
  boolean bSync = false;


  public void itemStateChanged(ItemEvent e)
  {
    if (bSync) return;
    bSync = true;
    Object source = e.getSource();
    if (source == fontList || source == styleList || source == sizeList)
    {
      ESLList list = (ESLList)source;
      // A null selection means the list was cleared rather than changed, so nothing is rebuilt.
      if (list.getSelectedItem() == null) // just a list reset
      {
        bSync = false;
        return;
      }
      tfName.setText(fontList.getSelectedItem());
      tfStyle.setText(styleList.getSelectedItem());
      tfSize.setText(sizeList.getSelectedItem());
    }
    // Every source except the underline combo rebuilds the font from the three lists. The
    // underline combo only updates the underline in place.
    if (source != chUnderline)
    {
      if (source == cbTrans)
      {
        if (cbTrans.isSelected())
        {
          cdBackground.setColor(null);
          selectedFont.SetBackground(null);
          cdBackground.setEnabled(false);
          lBackground.setEnabled(false);
          isTransparent = true;
        }
        else
        {
          // Unchecking transparency restores a white background on both the button and the font.
          cdBackground.setEnabled(true);
          cdBackground.setColor(Color.white);
          selectedFont.SetBackground(Color.white);
          lBackground.setEnabled(true);
          isTransparent = false;
        }

      }

      String font= new String(fontList.getSelectedItem());
      // The size list holds only integer strings built in fillListBoxes, so parseInt gets a valid
      // number as long as an entry is selected.
      int size = Integer.parseInt(sizeList.getSelectedItem());
      int styleint = Font.PLAIN;
      String style = styleList.getSelectedItem();
      // Style text is compared against the ListOfStyles entries ignoring case. A text that matches
      // none of them stays PLAIN.
      if( style.equalsIgnoreCase("REGULAR") )
           styleint = Font.PLAIN;
      if( style.equalsIgnoreCase("BOLD") )
           styleint = Font.BOLD;
      if( style.equalsIgnoreCase("ITALIC") )
           styleint = Font.ITALIC;
      if( style.equalsIgnoreCase("BOLD ITALIC") )
           styleint = Font.ITALIC + Font.BOLD;
			// Strikeout is stored on the old font first so that the following constructor call can
			// read it back through GetStrikeout.
			selectedFont.SetStrikeout(cbStrikeT.isSelected());
      // A new object replaces selectedFont, carrying over its underline, strikeout and colors. The
      // preview must be pointed at it on the next line, or it keeps drawing the old font.
      selectedFont = new ESLFont(font,styleint,size,selectedFont.GetUnderline(),selectedFont.GetStrikeout(),true,selectedFont.GetForeground(),selectedFont.GetBackground());
    	pPreview.selectedFont = selectedFont;
    } else
    {
    	// The preview shares this object, so updating it in place is enough.
    	selectedFont.SetUnderline(chUnderline.getSelectedIndex());
    }
    pPreview.updatePreview();
    bSync = false;
  }

  public void actionPerformed(ActionEvent e)
  {
  	// Only two buttons report actions, so any source other than the foreground button is treated
  	// as the background button.
  	if (e.getSource() == cdForeground)
    selectedFont.SetForeground(cdForeground.getColor());
   else
    selectedFont.SetBackground(cdBackground.getColor());
  
  	pPreview.updatePreview();
  }
  /**
   * Returns the working object itself. Later underline and color edits change it in place, while
   * list, strikethrough and transparency changes swap in a new object.
   */
  public ESLFont GetFont()
  {
		return selectedFont;
  }
  public int GetUnderline()
  {
		return selectedFont.GetUnderline();
  }
  public boolean GetStrikethrough()
  {
		return selectedFont.GetStrikeout();
  }
  public Color GetForeground()
  {
		return selectedFont.GetForeground();
  }
  public Color GetBackground()
  {
		return selectedFont.GetBackground();
  }

  /**
   * Fixed preferred size, independent of the fonts or sizes shown.
   */
  public Dimension getPreferredSize()
  {
    return new Dimension(352,310);
  }

	public void setSpecialFX(boolean special)
  {
		specialFX = special;
  }
}
