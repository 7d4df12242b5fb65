/*
 * Builds a panel for editing text attributes: horizontal and vertical alignment as two exclusive
 * groups of check boxes, wrap, strikethrough and an underline style, with a preview below.
 * Constructor values are stored, the controls are built, and updateComponents then sets them from
 * those values, optionally disabling some. Every control change repaints the preview, and the
 * getters read the current state straight from the controls, with getAlignment packing the two
 * groups back into one bit mask.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.uiswing.SwingStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class ESLAttrPanel extends JPanel implements ItemListener{
    int alignment = 0;
    int underline = 0; // 0-none, 1-single, 2-double, 3-single accounting, 4-double accounting
    boolean wrap = false;
    boolean strikethru = false;
    
    JComboBox chUnderline = new JComboBox();
    JCheckBox cbL = new JCheckBox(DesignerResources.ERW_LEFT);
    JCheckBox cbHC = new JCheckBox(DesignerResources.ERW_HCENTER);
    JCheckBox cbR = new JCheckBox(DesignerResources.ERW_RIGHT);
    JCheckBox cbT = new JCheckBox(DesignerResources.ERW_TOP);
    JCheckBox cbVC = new JCheckBox(DesignerResources.ERW_VCENTER);
    JCheckBox cbB = new JCheckBox(DesignerResources.ERW_BOTTOM);
    JCheckBox cbWrap = new JCheckBox(DesignerResources.ERW_WRAPTEXT);
    JCheckBox cbStrikethru = new JCheckBox(DesignerResources.ERW_STRIKETHROUGH);
    ButtonGroup cbgH = new ButtonGroup();
    ButtonGroup cbgV = new ButtonGroup();
    SamplePanel pSample = null;
    
    Font fo = null;
    Color fg = null;
    Color bg = null;
    Border lineBorder = new CompoundBorder(
                                          BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray),
                                          BorderFactory.createEmptyBorder(1,1,1,1));
    /**
     * Only the nine-argument constructor sets this; the other leaves it true, so wrap is disabled
     * whenever attributes are disabled.
     */
    boolean disableWrap = true;
    
    public ESLAttrPanel(Font fo, Color fg, Color bg, int alignment, boolean wrap, int underline, boolean strikethru, boolean bDisableAttrs,boolean disableWrap) {
        this.fo = fo;
        this.fg = fg;
        this.bg = bg;
        this.alignment = alignment;
        this.wrap = wrap;
        this.disableWrap = disableWrap;
        this.underline = underline;
        this.strikethru = strikethru;
        buildLayout();
        updateComponents(bDisableAttrs);
    }

    public ESLAttrPanel(Font fo, Color fg, Color bg, int alignment, boolean wrap, int underline, boolean strikethru, boolean bDisableAttrs) {
        this.fo = fo;
        this.fg = fg;
        this.bg = bg;
        this.alignment = alignment;
        this.wrap = wrap;
        this.underline = underline;
        this.strikethru = strikethru;
        buildLayout();
        updateComponents(bDisableAttrs);
    }

    /**
     * Runs after buildLayout has attached the listeners, so setting the initial selections fires
     * item events that repaint the preview, which already exists by then.
     */
    private void updateComponents(boolean bDisableAttrs) {
        if(bDisableAttrs) {
            chUnderline.setEnabled(false);
            cbWrap.setEnabled(!disableWrap);
            cbStrikethru.setEnabled(false);
        }
        // The underline code is used directly as the list index, so it must be 0 to 4 to match the
        // five entries; a larger value makes JComboBox throw IllegalArgumentException.
        chUnderline.setSelectedIndex(underline);

        // alignment bits: 1 left, 0x40 horizontal center, 2 right,
        // 0x10 top, 0x20 vertical center, 8 bottom
        if( (alignment & 1) == 1)
            cbL.setSelected(true);
        else if( (alignment & 0x40) == 0x40)
            cbHC.setSelected(true);
        else if( (alignment & 2) == 2)
            cbR.setSelected(true);
        
        // Vertical bits are tested in the order top, center, bottom, the first match winning just
        // as in the horizontal test, where 0x41 selects left rather than horizontal center; with
        // no matching bit the group is left unselected.
        if( (alignment & 0x10) == 0x10)
            cbT.setSelected(true);
        else if( (alignment & 0x20) == 0x20)
            cbVC.setSelected(true);
        else if( (alignment & 8) == 8)
            cbB.setSelected(true);
        
        cbWrap.setSelected(wrap);
        cbStrikethru.setSelected(strikethru);
    }

    private void buildLayout() {
        
        // The order of these entries matches the underline codes 0 to 4, so the selected index is
        // the code itself.
        String[] underlines = { DesignerResources.ERW_NOUNDERLINE, 
				DesignerResources.ERW_SINGLEUNDERLINE, 
				DesignerResources.ERW_DOUBLEUNDERLINE, 
				DesignerResources.ERW_SINGLEACCOUNTING, 
				DesignerResources.ERW_DOUBLEACCOUNTING };
        for(int i=0;i<underlines.length;++i)
            chUnderline.addItem(underlines[i]);
        // Each button group lets at most one alignment per direction be selected.
        cbgH.add(cbL); cbgH.add(cbHC);cbgH.add(cbR);
        cbgV.add(cbT); cbgV.add(cbVC);cbgV.add(cbB);
        JPanel p0 = new JPanel();
        p0.setLayout(new GridLayout(2,3));
        p0.add(cbL);
        p0.add(cbHC);
        p0.add(cbR);
        p0.add(cbT);
        p0.add(cbVC);
        p0.add(cbB);
        JPanel p1 = new JPanel();
        p1.setLayout(new GridLayout(0,1,0,0));
        p1.add(cbWrap);
        p1.add(cbStrikethru);
        p1.add(chUnderline);
        JPanel pBottom = new JPanel();
        pBottom.setLayout(new BorderLayout());
        pSample = new SamplePanel(-1,100,this);
        pBottom.setBorder(BorderFactory.createTitledBorder(lineBorder,DesignerResources.ERW_PREVIEW,TitledBorder.LEFT,TitledBorder.TOP));
        pBottom.add(pSample,"Center");
        
        setLayout(new BorderLayout());
        p0.setBorder(BorderFactory.createTitledBorder(lineBorder,DesignerResources.ERW_ALIGNMENT,TitledBorder.LEFT,TitledBorder.TOP));
        p1.setBorder(BorderFactory.createTitledBorder(lineBorder,DesignerResources.ERW_OTHERS,TitledBorder.LEFT,TitledBorder.TOP));
        add(p0,"North");
        add(p1,"Center");
        add(pBottom,"South");
        // Listeners are added only after pSample exists, since itemStateChanged repaints it.
        cbL.addItemListener(this);
        cbR.addItemListener(this);
        cbT.addItemListener(this);
        cbB.addItemListener(this);
        cbHC.addItemListener(this);
        cbVC.addItemListener(this);
        chUnderline.addItemListener(this);
        cbWrap.addItemListener(this);
        cbStrikethru.addItemListener(this);
    }
    
    /**
     * Adds the bit of the selected horizontal and vertical choice; for example right plus vertical
     * center gives 2 + 32 = 34, and left plus top gives 17. A group with nothing selected adds 0,
     * and any other bits of the alignment passed in are not returned.
     */
    public int getAlignment() {
        int result = 0;
        if(SwingStaticFuncs.getSelectedCheckbox(cbgH) == cbL)
            result += 1;
        else if(SwingStaticFuncs.getSelectedCheckbox(cbgH) == cbR)
            result += 2;
        else if(SwingStaticFuncs.getSelectedCheckbox(cbgH) == cbHC)
            result += 64;
        
        if(SwingStaticFuncs.getSelectedCheckbox(cbgV) == cbT)
            result += 16;
        else if(SwingStaticFuncs.getSelectedCheckbox(cbgV) == cbB)
            result += 8;
        else if(SwingStaticFuncs.getSelectedCheckbox(cbgV) == cbVC)
            result += 32;
        return result;
    }

    public void itemStateChanged(ItemEvent ev) {
        // a simple minded approach
        pSample.repaint();
    }

    /**
     * The selected index is the underline code, 0 for none up to 4 for double accounting.
     */
    public int getUnderline() {
        return chUnderline.getSelectedIndex();
    }
    public boolean getWrap() {
        return cbWrap.isSelected();
    }
    public boolean getStrikethru() {
        return cbStrikethru.isSelected();
    }    
}
