/*
 * Handles popup-menu commands for a crosstab layout held in a shared CTInfo. actionPerformed
 * passes each command string to processMenuOption, which opens editing dialogs, inserts or deletes
 * controls, changes colours, and adds or removes row and column groups. The group methods follow a
 * fixed order: refill vRows and vCols from the gChild chains, detach the corner control, strip all
 * summary controls, change the group chain, reattach the corner control to the innermost footers,
 * then rebuild column, row and other summaries. The summary builders read vRows and vCols and need
 * the corner control, so they only work after that refill. itemStateChanged copies a check-box
 * menu item's state into the grid flag.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.AttrDlg;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.ESLFontDlg;
import com.gardalia.erw.designer.EditFormula;
import com.gardalia.erw.designer.EnterValue;
import com.gardalia.erw.designer.FormatDlg;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.SelectField;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Serves as both the action listener and the item listener for the crosstab menus. Apart from the
 * two group lists declared further down, every piece of state it changes lives in ci.
 */
public class CTActionHandler implements ActionListener, ItemListener
{
    /**
     * The crosstab model every command reads and mutates. The constructor sets it once and nothing
     * here replaces it.
     */
    CTInfo ci = null;
    
    CTActionHandler( CTInfo ci )
        { this.ci = ci; }
    
    /**
     * Only events whose source is a popup menu or a menu item reach processMenuOption; any other
     * source is ignored. The action command text is then compared against DesignerResources
     * constants.
     */
    public void actionPerformed(ActionEvent ev)
    {
        if ( !(ev.getSource() instanceof JPopupMenu) && !(ev.getSource() instanceof JMenuItem) )
            return;
        
        processMenuOption(ev.getActionCommand());
    }

    /**
     * The cast assumes the item source is a JCheckBoxMenuItem; any other source throws
     * ClassCastException. Only the flag is updated here, and no refresh is requested.
     */
    public void itemStateChanged(ItemEvent ev)
    {
        JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) ev.getSource();
        ci.hasGrid = cbmi.isSelected();
    }

    /**
     * Opens the descriptor dialog on the frame that owns the designer canvas, passing newCT
     * through unchanged. The menu path calls it with false.
     */
    public void showDescriptor( boolean newCT )
    {
        new CTDescr( ESLStaticFuncs.getFrameHandle(ci.ctmh.c), ci, newCT );
    }
    
    /**
     * Preselects the table and field split from the current grouping criteria. On OK it stores
     * TABLE.FIELD in upper case: table orders with field region becomes ORDERS.REGION. Through
     * String.valueOf, a null table becomes the text null before the dot.
     */
    void setGroupingColumn( CTGroup g )
    {
        // reuse SelectField dialog
        String sColName;
        
        sColName = g.getGroupingCriteria();
        SelectField sf = new SelectField( ESLStaticFuncs.getFrameHandle(ci.ctmh.c),
                           ((FreeForm)ci.ctmh.c).getDataSrc(),
                           DesignerResources.ERW_GROUP_BY_COLUMN_EL, FreeForm.getTable(sColName), FreeForm.getField(sColName),
                           null, false);
        if (sf.isOk)
        {
            sColName = new StringBuffer(String.valueOf(sf.getTable())).append(".").append(sf.getField()).toString();
            g.setGroupingCriteria(sColName.toUpperCase());
        }
    }
    
    /**
     * Runs in stages that are separate if chains, so a command string is tested against every
     * stage: canvas-wide commands, then group commands when a group was clicked, then insert
     * commands, then colour commands, then control commands that need a control. Each insert
     * command creates a control and rewrites s to the matching edit command, so the same call
     * opens the editor for the new control. Only the two add-grouping commands return early.
     */
    public void processMenuOption( String s )
    {
        CTGroup g;
        ZCords zc;
        Rectangle rc;
        Point pc;
        CTControl c;
        boolean justCreated;

        if ( s.equals(DesignerResources.ERW_CROSSTAB_DESCRIPTOR) )
            showDescriptor(false);
        else if ( s.equals(DesignerResources.ERW_SHOW_ALL_LINKS) )
        {
            ci.bLinksVisible = true;
            ((FreeForm)ci.ctmh.c).refresh( ci );
        }
        else if ( s.equals(DesignerResources.ERW_HIDE_ALL_LINKS) )
        {
            ci.bLinksVisible = false;
            ((FreeForm)ci.ctmh.c).refresh( ci );
        }
        else if ( s.equals(DesignerResources.ERW_QUERY_EL) )
            ((FreeForm)ci.ctmh.c).getDesigner().editSectionProperties( ci.sn.getName() );

        // Null when the click did not hit a group; the whole group stage is then skipped.
        g = ci.getMouseHandler().getClickedGroup();
        if ( g != null )
        {
            GrpByFieldOrFormula gbroc;
            
            if ( s.equals(DesignerResources.ERW_GROUPING_CRITERIA) )
            {
                // Asks whether the group is defined by a column or by a formula. The flag passed
                // is true for row groups and false otherwise.
                gbroc = new GrpByFieldOrFormula( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), (g.groupType == CTInfo.ROW_GROUP) );
                if ( gbroc.isField )
                    setGroupingColumn(g);   // select grouping column
                else
                {
                    // edit an expression
                    EditFormula e = new EditFormula( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), g.getGroupingCriteria(), 
                                                null, null, g.getControl().getFormat(), 
                                                ((FreeForm)ci.ctmh.c).getEngine().getEvaluater() );
                    // Criteria and format are replaced together, and only when the formula editor
                    // was confirmed.
                    if ( e.isOk )
                    {
                        g.setGroupingCriteria(e.getFormula());
                        g.getControl().setFormat(e.getFormat());
                    }
                }
            }
            else if ( s.equals(DesignerResources.ERW_SHOW_HEADER) )
            {
                // Makes the group's header zone visible, then calls refreshView so the layout is
                // redrawn with the new zone.
                g.zHdr.setVisible(ci,true);
                ((FreeForm)ci.getMouseHandler().c).refreshView();
            }
            else if ( s.equals(DesignerResources.ERW_SHOW_FOOTER) )
            {
                g.zFtr.setVisible(ci,true);
                ((FreeForm)ci.getMouseHandler().c).refreshView();
            }
            else if ( s.equals(DesignerResources.ERW_SHOW_BREADTH) )
                ((FreeForm)ci.getMouseHandler().c).refreshView(); 
            else if ( s.equals(DesignerResources.ERW_HIDE_HEADER) )
            {
                // Drops the selection when the selected control lies in the header being hidden,
                // matched by either its column or its row zone, so the selection never points into
                // a hidden zone.
                if ( (ci.ctmh.cSelected != null) && ((ci.ctmh.cSelected.zc.zCol == g.zHdr) || (ci.ctmh.cSelected.zc.zRow == g.zHdr)) )
                    ci.ctmh.cSelected = null;
                g.zHdr.setVisible(ci,false);
                ((FreeForm)ci.getMouseHandler().c).refreshView();                
            }
            else if ( s.equals(DesignerResources.ERW_HIDE_FOOTER) )
            {
                // Same selection rule as for the header, applied to the footer zone.
                if ( (ci.ctmh.cSelected != null) && ((ci.ctmh.cSelected.zc.zCol == g.zFtr) || (ci.ctmh.cSelected.zc.zRow == g.zFtr)) )
                    ci.ctmh.cSelected = null;
                g.zFtr.setVisible(ci,false);
                ((FreeForm)ci.getMouseHandler().c).refreshView();                
            }
            else if ( s.equals(DesignerResources.ERW_HIDE_BREADTH) )
                 ((FreeForm)ci.getMouseHandler().c).refreshView();
            else if ( s.equals(DesignerResources.ERW_ADD_GROUPING_ABOVE) )
            {
                int     size1, size2;
                
                // The sizes swap with orientation: a row group gets size1=60 and size2=20, any
                // other group 20 and 60. addRowGroup and addColGroup pass them on to addNewGroup
                // as size2, size2, size1.
                size1 = (g.groupType == CTInfo.ROW_GROUP)?60:20;
                size2 = (g.groupType == CTInfo.ROW_GROUP)?20:60;
                if ( g.groupType == CTInfo.ROW_GROUP )
                    addRowGroup(g,size1,size2,false);
                else if ( g.groupType == CTInfo.COL_GROUP )
                    addColGroup(g,size1,size2,false);
                
                // Returns so the later stages do not run; they read the click coordinates captured
                // before the layout changed.
                return;
            }
            else if ( s.equals(DesignerResources.ERW_ADD_GROUPING_BELOW) )
            {
                int     size1, size2;
                
                size1 = (g.groupType == CTInfo.ROW_GROUP)?60:20;
                size2 = (g.groupType == CTInfo.ROW_GROUP)?20:60;
                if ( g.groupType == CTInfo.ROW_GROUP )
                    addRowGroup(g,size1,size2,true);
                else if ( g.groupType == CTInfo.COL_GROUP )
                    addColGroup(g,size1,size2,true);
                
                return;
            }
            else if ( s.equals(DesignerResources.ERW_DELETE_THIS_GROUP) )
            {
                // Unlike adding, deleting does not return, so the insert, colour and control
                // stages still test s afterwards.
                if ( g.groupType == CTInfo.ROW_GROUP )
                    removeRowGroup(g);
                else if ( g.groupType == CTInfo.COL_GROUP )
                    removeColGroup(g);
            }
        }
        
        // zc is the clicked cell. It serves both for placing inserted controls and for the cell
        // background command. rc is its pixel rectangle, used to turn the clicked point into
        // cell-local coordinates.
        zc = ci.getMouseHandler().getClickedCords();
        rc = zc.getBounds();
        pc = ci.getMouseHandler().getClickedPoint();
        c = ci.getMouseHandler().getClickedControl();
        justCreated = false;
        if ( s.equals(DesignerResources.ERW_INSERT_LABEL) )
        {
            // A new label is pinned at 0,0 of the clicked cell and sized to the whole cell through
            // zc.getSize. Its value starts as the lower-cased type name as a placeholder. s
            // becomes ERW_SET_CAPTION so the caption dialog below opens for this control.
            c = new CTControl();
            c.setType(1);
            c.setFont(FreeForm.fLabel);
            c.setValue(c.getTypeName().toLowerCase());
            c.setLocation(0,0);
            c.zc.zRow = zc.zRow; // which rowzone
            c.zc.zCol = zc.zCol; // which colzone
            Dimension d = c.zc.getSize();
            c.setSize(d.width,d.height);
            s = DesignerResources.ERW_SET_CAPTION;
            justCreated = true;
        }
        else if ( s.equals(DesignerResources.ERW_INSERT_FIELD) )
        {
            c = new CTControl();
            c.setType(2);
            c.setValue(c.getTypeName().toLowerCase());
            c.setFont(FreeForm.fField);
            // get clicked point and set control's z xy
            c.setLocation(pc.x - rc.x - 1, pc.y - rc.y - 1);
            c.setDefaultSize();
            c.zc.zRow = zc.zRow; // which rowzone
            c.zc.zCol = zc.zCol; // which colzone
            // Clamping runs size first, then position: width and height are capped at one less
            // than the cell, then the control is shifted left or up until its far edge is at most
            // rc.width-1 or rc.height-1. Example: rc.width 80, x 49, width 50 gives 99 > 79, so x
            // becomes 80-50-1=29.
            if ( c.getHeight() > rc.height - 1 )
                c.setHeight(rc.height - 1);
            if ( c.getWidth() > rc.width - 1 )
                c.setWidth(rc.width - 1);
            if ( (c.getX() + c.getWidth()) > (rc.width - 1) )
                c.setX(rc.width - c.getWidth() - 1);
            if ( (c.getY() + c.getHeight()) > (rc.height - 1) )
                c.setY(rc.height - c.getHeight() - 1);
            
            // Rewritten so the field chooser in the second control chain opens for the new
            // control.
            s = DesignerResources.ERW_SET_FIELD_EL;
            justCreated = true;
        }
        else if ( s.equals(DesignerResources.ERW_INSERT_FORMULA) )
        {
            c = new CTControl();
            // Uses the same placement and clamping as an inserted field, with type code 4. s
            // becomes ERW_SET_EXPR so the formula editor opens next.
            c.setType(4);
            c.setValue(c.getTypeName().toLowerCase());
            c.setFont(FreeForm.fField);
            c.setLocation(pc.x - rc.x - 1, pc.y - rc.y - 1);
            c.setDefaultSize();
            c.zc.zRow = zc.zRow; // which rowzone
            c.zc.zCol = zc.zCol; // which colzone
            if ( c.getHeight() > rc.height - 1 )
                c.setHeight(rc.height - 1);
            if ( c.getWidth() > rc.width - 1 )
                c.setWidth(rc.width - 1);
            if ( (c.getX() + c.getWidth()) > (rc.width - 1) )
                c.setX(rc.width - c.getWidth() - 1);
            if ( (c.getY() + c.getHeight()) > (rc.height - 1) )
                c.setY(rc.height - c.getHeight() - 1);
            s = DesignerResources.ERW_SET_EXPR;
            
            justCreated = true;
        }
        else if ( s.equals(DesignerResources.ERW_INSERT_SUMMARY) )
        {
            c = new CTControl();
            // Type code 7 is the same code createSummary uses and the summary removers search for.
            // s becomes ERW_SET_AGGREGATE so the aggregate chooser opens next.
            c.setType(7);
            c.setValue(c.getTypeName().toLowerCase());
            c.setFont(FreeForm.fField);
            c.setLocation(pc.x - rc.x - 1, pc.y - rc.y - 1);
            c.setDefaultSize();
            c.zc.zRow = zc.zRow; // which rowzone
            c.zc.zCol = zc.zCol; // which colzone
            if ( c.getHeight() > rc.height - 1 )
                c.setHeight(rc.height - 1);
            if ( c.getWidth() > rc.width - 1 )
                c.setWidth(rc.width - 1);
            if ( (c.getX() + c.getWidth()) > (rc.width - 1) )
                c.setX(rc.width - c.getWidth() - 1);
            if ( (c.getY() + c.getHeight()) > (rc.height - 1) )
                c.setY(rc.height - c.getHeight() - 1);
            s = DesignerResources.ERW_SET_AGGREGATE;
            
            justCreated = true;
        }
        
        // The new control is added to ci.vControls before any editor runs. If the follow-up dialog
        // is cancelled, the control stays with its placeholder value.
        if ( justCreated )
        {
            c.setBackground(null);
            ci.vControls.addElement(c);
            ((FreeForm)ci.getMouseHandler().c).refresh( ci );
        }
            
        if ( s.equals(DesignerResources.ERW_BACKGROUND_EL) )
        {
            // A null colour means the chooser was cancelled; the model and view are then left
            // untouched.
            Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c),"Select a color", ci.cBackground);
            if ( clr != null )
            {
                ci.cBackground = clr; 
                ((FreeForm)ci.getMouseHandler().c).refresh( ci );
            }            
        }
        else if ( s.equals(DesignerResources.ERW_LINKS_COLOR_EL) )
        {
            Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c),"Select a color", ci.cLinks);
            if ( clr != null )
            {
                ci.cLinks = clr; 
                ((FreeForm)ci.getMouseHandler().c).refresh( ci );
            }            
        }
        else if ( s.equals(DesignerResources.ERW_CELL_BACKGROUND_EL) )
        {
            // The chooser starts from the cell's own SparseCell colour when one exists, otherwise
            // from the crosstab background. The chosen colour is stored per cell through
            // ci.setBackground.
            SparseCell sc = ci.getSparseCell( zc );
            Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c),"Select a color", sc !=null?sc.cBackground:ci.cBackground);
            if ( clr != null )
            {
                ci.setBackground(zc, clr);
                ((FreeForm)ci.getMouseHandler().c).refresh( ci );
            }            
        }
        
        // From here on, c is either the control under the click or the one just inserted.
        if ( c == null )  // can only be below if c !null
            return;
        
        if ( s.equals(DesignerResources.ERW_CREATE_LINK) )
        {
            // Link creation is handed to the mouse handler; c is not passed to it.
            ci.getMouseHandler().createLink();
        }
        else if ( s.equals(DesignerResources.ERW_DELETE_LINK) )
        {
            // Clears only this control's own link; links from other controls to it are left as
            // they are.
            c.cLink = null;
            ((FreeForm)ci.getMouseHandler().c).refresh( ci );
        }
        else if ( s.startsWith(DesignerResources.ERW_DELETE) )
        {
            deleteControl(c);
        } 
        else if ( s.equals(DesignerResources.ERW_SET_CAPTION) )
        {
            // The caption dialog is prefilled with the current value. The value changes and the
            // view refreshes only on OK.
            EnterValue e = new EnterValue(ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), DesignerResources.ERW_SET_LABEL_CAPTION, DesignerResources.ERW_SPECIFY_LABEL_CAPTION, c.getValue(),true);
            if ( e.isOk )
            {
                c.setValue( e.getValue() );
                ((FreeForm)ci.getMouseHandler().c).refresh( ci );
            }
        }
        else if ( s.equals(DesignerResources.ERW_SET_FONT_EL) )
        {
            // On OK, font, both colours, underline and strikeout are taken from the chosen
            // ESLFont. Alignment, wrap and border settings are copied back from the control
            // itself, so they stay unchanged.
            ESLFontDlg fd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c),
                                     DesignerResources.ERW_CONTROL_FONT_EL, c.getFont(), c.getForeground(),
                                     c.getBackground(), c.getUnderline(), c.getStrikethru(),false);
            if ( fd.OkPressed )
            {
                ESLFont f = fd.SelectedFont;
                c.setAttributes(   f.getFont(),
                        f.GetForeground(),
                        f.GetBackground(),
                        c.getAlignment(),
                        f.GetUnderline(),
                        f.GetStrikeout(),
                        c.getWrap(),
                        c.getBorderStyle(), 
                        c.getBorderColor()
                );
                ((FreeForm)ci.getMouseHandler().c).refresh( ci );
            }
        }
        else if ( s.equals(DesignerResources.ERW_STYLE_ALIGNMENT) )
        {
            // The dialog shows font and colours, but only alignment, wrap, underline and
            // strikethrough are written back.
            AttrDlg ad = new AttrDlg(ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), c.getFont(), 
                               c.getForeground(), c.getBackground(), c.getAlignment(), c.getWrap(),
                               c.getUnderline(), c.getStrikethru(), false);
            if ( ad.isOk )
            {
                c.setAlignment( ad.getAlignment() );
                c.setWrap( ad.getWrap() );
                c.setUnderline( ad.getUnderline() );
                c.setStrikethru( ad.getStrikethru() );
                ((FreeForm)ci.getMouseHandler().c).refresh( ci );
            }
        }

        // A second chain that runs after the first, so the commands rewritten by the insert stage
        // are handled here in the same call.
        if ( s.equals(DesignerResources.ERW_SET_FIELD_EL) )
        {
            // get active tables
            IDataSource activeIDS = ((FreeForm)ci.ctmh.c).getDataSrc();
            Vector v = null;
            try
            {
                // A failure is printed and leaves v null, which the next check treats as having no
                // tables.
                v = activeIDS.getTableNames();
            }
            catch ( Exception ex ) { ex.printStackTrace(); }
            // With no tables available, a message is shown and the method returns. A control
            // inserted in this call stays in place with its placeholder value.
            if ( (v == null) || v.isEmpty() )
            {
                new ESLMsgBox( ESLStaticFuncs.getFrameHandle(ci.ctmh.c), DesignerResources.ERW_NO_SPECIFY_COLUMNNAME, 
                                    DesignerResources.ERW_NO_TABLES_ADDED_ERROR, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK );
                return;
            }
            if ( activeIDS != null )
            {
                SelectField sf = new SelectField( ESLStaticFuncs.getFrameHandle(ci.ctmh.c), 
                                   activeIDS,
                                   DesignerResources.ERW_SELECT_FIELD, FreeForm.getTable(c.getColName()), FreeForm.getField(c.getColName()),
                                   c.getFormat(), true);
                if (sf.isOk)
                {
                    // The column name is built by FreeForm.buildColumnName with the designer's
                    // quote, unlike grouping criteria, which are stored as upper-case TABLE.FIELD.
                    // The format chosen in the dialog is stored too.
                    c.setColName(FreeForm.buildColumnName(sf.getTable(),sf.getField(),((FreeForm)ci.ctmh.c).getDesigner().getQuote()));
                    c.setFormat(sf.getFormat());
                    ((FreeForm)ci.ctmh.c).refresh( ci );
                }
            }
        }
        else if ( s.equals("Set Format...") )
        {
            // Matched by literal text rather than a resource constant. The new format is stored
            // without a refresh.
            FormatDlg fd = new FormatDlg(ESLStaticFuncs.getFrameHandle(ci.ctmh.c), c.getFormat());    
            if ( fd.isOk )
                c.setFormat( fd.getFormat() );
        }
        else if ( s.equals(DesignerResources.ERW_SET_EXPR) )
        {
            // edit an expression
            EditFormula e = new EditFormula( ESLStaticFuncs.getFrameHandle(ci.ctmh.c), c.getFormula(), null, null, c.getFormat(), ((FreeForm)ci.ctmh.c).getEngine().getEvaluater() );    
            if ( e.isOk )
            {
                c.setFormula( e.getFormula() );
                c.setFormat( e.getFormat() );
                ((FreeForm)ci.ctmh.c).refresh( ci );
            }
        }
        else if ( s.equals(DesignerResources.ERW_SET_AGGREGATE) )
        {
            // On OK, the displayed value becomes the aggregate name followed by ( ), so an
            // aggregate A shows as A( ). A null aggregate restores the lower-cased type name.
            SelectAggr sa = new SelectAggr( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), c.sAggregate );
            if ( sa.isOK )
            {
                c.sAggregate = sa.getAggregate();
                c.setValue( c.sAggregate!=null?(new StringBuffer(c.sAggregate).append("( )").toString()):c.getTypeName().toLowerCase() );
                ((FreeForm)ci.getMouseHandler().c).refresh( ci );
            }
        }
    }

    /**
     * Returns false only when controls link to c and the user answers No; nothing changes in that
     * case. Otherwise every control linking to c has its link cleared, the selection is released
     * if it was c, and c is removed and the view refreshed.
     */
    boolean deleteControl( CTControl c )
    {
        Vector vWho;
        
        // find 'who links' to this control
        vWho = ci.whoLinks(c);

        if ( !vWho.isEmpty() )
        {
            // The dialog is only shown when at least one other control links to c.
            ESLMsgBox mb = new ESLMsgBox( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), DesignerResources.ERW_DELETING_REFERENCED_OBJECT, DesignerResources.ERW_DELETE_REF_OBJECT_CONFIRM, ESLMsgBox.QUESTION, 6 );

            if ( mb.ReturnValue == ESLMsgBox.NO )
                return false;

            for (int i=0; i<vWho.size(); i++)
            {
                CTControl cWho = (CTControl)vWho.elementAt(i);
                cWho.cLink = null;
            }
        }
        // Releases the selection so it never refers to a control that is no longer in vControls.
        if (ci.ctmh.cSelected == c)
        {
            ci.ctmh.cSelected = null;
        }
        ci.vControls.removeElement(c);
        ((FreeForm)ci.getMouseHandler().c).refresh( ci );
        
        return true;
    }
    
    /**
     * Walks the gChild chain from the static row group, which itself is left out, so the result
     * lists row groups outermost first. It is empty when no row grouping exists.
     */
    public Vector getRowGroups()
    {
        CTGroup g = ci.gStaticRow.gChild;
        Vector retval = new Vector();
        while (g != null)
        {
          retval.addElement(g);
          g = g.gChild;
        }
        return retval;
    }

    /**
     * Column counterpart of getRowGroups; the static column group is likewise left out.
     */
    public Vector getColGroups()
    {
        CTGroup g = ci.gStaticCol.gChild;
        Vector retval = new Vector();
        while (g != null)
        {
          retval.addElement(g);
          g = g.gChild;
        }
        return retval;
    }

    public void removeRowGroup( CTGroup g )
    {
        // Synchronises ci.ctbi with ci before the group lists are rebuilt; its summary settings
        // are read later by the add-summary methods.
        ci.ctbi.updateWithCI( ci );
        vRows = getRowGroups();
        vCols = getColGroups();
        // Works on vRows as refilled from the current groups. A group not listed there
        // makes the call a no-op.
        int i = vRows.indexOf(g);
        if ( i == -1 )
            return;

        // The corner control is located while the lists still describe the old layout, then
        // detached from its zones while summaries and groups are rebuilt.
        CTControl cInner = getCornerControl();
        // set inner control's zRow & zCol to null
        if ( cInner != null )
        {
            cInner.zc.zCol = null; // which colzone
            cInner.zc.zRow = null; // which rowzone
        }
        // Summaries are stripped while the chain still contains g, so every cell they occupy can
        // still be found. Only then is the group removed and the summaries rebuilt from the
        // shortened list.
        removeOtherSummaries();
        removeColSummaries();
        removeRowSummaries();
        g.removeGroup(ci);
        vRows.removeElementAt(i);
        if (cInner != null)
        {
            // Reattaches the corner control to the innermost remaining footers. Rows [A,B] with B
            // removed give zRow = A.zFtr; rows [A] with A removed fall back to the static row
            // footer.
            cInner.zc.zCol = (vCols.isEmpty()?ci.gStaticCol:(CTGroup)vCols.lastElement()).zFtr; // which colzone
            cInner.zc.zRow = (vRows.isEmpty()?ci.gStaticRow:(CTGroup)vRows.lastElement()).zFtr; // which row zone
        }

        addColSummaries(); // if allowed
        addRowSummaries(); // if allowed
        addOtherSummaries(ci.ctbi.bOtherByCol); // if allowed

        // After the decrement, i indexes the group that preceded the removed one. With vRows
        // [A,B,C], removing C at 2 leaves B at 1 as the last group, so B's header is hidden and
        // its footer stretched. Removing B at 1 leaves A at 0 with C after it, so both of A's
        // zones are stretched.
        i--;
        // stretch controls of the preceding group
        if (i > -1)
        {
            CTGroup cg = (CTGroup)vRows.elementAt(i);
            ci.stretchControlsInRow( cg.zFtr );
            if ( (i + 1) == vRows.size() )
                cg.zHdr.setVisible(ci,false); // hide static header for last grouping
            else
                ci.stretchControlsInRow( cg.zHdr );
        }

        ((FreeForm)ci.getMouseHandler().c).refreshView();
    }

    public void removeColGroup( CTGroup g )
    {
        ci.ctbi.updateWithCI( ci );
        vRows = getRowGroups();
        vCols = getColGroups();
        // Works on vCols as refilled from the current groups. A group not listed there
        // makes the call a no-op.
        int i = vCols.indexOf(g);
        if ( i == -1 )
            return;

        // Same corner-control handling as removeRowGroup, with the column list driving the index.
        CTControl cInner = getCornerControl();
        // set inner control's zRow & zCol to null
        if ( cInner != null )
        {
            cInner.zc.zCol = null; // which colzone
            cInner.zc.zRow = null; // which rowzone
        }
        removeOtherSummaries();
        removeColSummaries();
        removeRowSummaries();
        g.removeGroup(ci);
        vCols.removeElementAt(i);
        
        if (cInner != null)
        {
            // With vCols [X,Y] and Y removed, the corner control moves to X's footer column; with
            // only X removed, it moves to the static column footer.
            cInner.zc.zCol = (vCols.isEmpty()?ci.gStaticCol:(CTGroup)vCols.lastElement()).zFtr; // which colzone
            cInner.zc.zRow = (vRows.isEmpty()?ci.gStaticRow:(CTGroup)vRows.lastElement()).zFtr; // which row zone
        }
        
        addColSummaries(); // if allowed
        addRowSummaries(); // if allowed
        addOtherSummaries(ci.ctbi.bOtherByCol); // if allowed

        // Mirrors the row case: the preceding column group gets its footer stretched, and its
        // header hidden when it is now the innermost group.
        i--;
        // stretch controls of the preceding group
        if (i > -1)
        {
            CTGroup cg = (CTGroup)vCols.elementAt(i);
            ci.stretchControlsInColumn( cg.zFtr );
            if ( (i + 1) == vCols.size() )
                cg.zHdr.setVisible(ci,false); // hide static header for last grouping
            else
                ci.stretchControlsInColumn( cg.zHdr );
        }

        ((FreeForm)ci.getMouseHandler().c).refreshView();
    }

    /**
     * gParent is the clicked group; below chooses whether the new group goes inside or outside it.
     * The corner control only moves when adding below the innermost group, since only then does
     * the innermost footer change.
     */
    public void addRowGroup( CTGroup gParent, int size1, int size2, boolean below )
    {
        CTControl cInner;
        CTGroup g; // newly added group

        ci.ctbi.updateWithCI( ci );
        vRows = getRowGroups();
        vCols = getColGroups();
        
        cInner = null;
        if ( below && (gParent.getChild() == null) )
        {
            cInner = getCornerControl();
            if ( cInner != null )
            {
                cInner.zc.zCol = null;
                cInner.zc.zRow = null;
            }
        }
        
        //Remove summaries that were added ealier
        removeOtherSummaries();
        removeColSummaries();
        removeRowSummaries();

        // The new group is linked into the chain by gParent.addNewGroup before vRows is updated to
        // match.
        g = gParent.addNewGroup(ci, false, below, size2, size2, size1, true, false, true);
        
        // vRows is updated to mirror the chain: below inserts after the parent, above inserts at
        // the parent's index and pushes the parent down. With [A,B] and parent A, below gives
        // [A,G,B] and above gives [G,A,B]. The static row group is never in vRows, so for it n is
        // -1, and with no groups yet, below appends.
        int n = vRows.indexOf(gParent);

        if ( n+1 == vRows.size() )
            if ( below )
                vRows.addElement(g);
            else
                vRows.insertElementAt(g, n);
        else
            if ( below )
              vRows.insertElementAt(g, n+1);
            else
              vRows.insertElementAt(g, n);

        // Runs after the list update, so the corner control lands on the new innermost footer.
        if (cInner != null)
        {
            cInner.zc.zCol = (vCols.isEmpty()?ci.gStaticCol:(CTGroup)vCols.lastElement()).zFtr; // which colzone
            cInner.zc.zRow = (vRows.isEmpty()?ci.gStaticRow:(CTGroup)vRows.lastElement()).zFtr; // which row zone
        }
        
        //Put summaries back again
        addColSummaries(); // if allowed
        addRowSummaries(); // if allowed
        addOtherSummaries(ci.ctbi.bOtherByCol); // if allowed
        
        ((FreeForm)ci.getMouseHandler().c).refreshView();
        
        // The view is refreshed first so the new group is visible while the user chooses between a
        // column and a formula for it. The flag passed is true.
        GrpByFieldOrFormula gbroc = new GrpByFieldOrFormula( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), true );
        if ( gbroc.isField )
            editDataField(g);
        else
            editFormula(g);

        // The new footer row is stretched only when the corner control was moved into it.
        if (cInner != null)
        {
            ci.stretchControlsInRow( g.zFtr );
        }
        ((FreeForm)ci.getMouseHandler().c).refresh( ci );
    }

    /**
     * Column counterpart of addRowGroup, using the same sizes, corner handling and summary rebuild
     * order.
     */
    public void addColGroup( CTGroup gParent, int size1, int size2, boolean below )
    {
        CTControl cInner;
        CTGroup g; // newly added group

        ci.ctbi.updateWithCI( ci );
        vRows = getRowGroups();
        vCols = getColGroups();

        cInner = null;
        if ( below && (gParent.getChild() == null) )
        {
            cInner = getCornerControl();
            if ( cInner != null )
            {
                cInner.zc.zCol = null;
                cInner.zc.zRow = null;
            }
        }
        removeOtherSummaries();
        removeColSummaries();
        removeRowSummaries();
        g = gParent.addNewGroup(ci, false, below, size2, size2, size1, true, false, true);
        
        // Same insertion rule as for rows: below goes after the parent, above goes at the parent's
        // index.
        int n = vCols.indexOf(gParent);

        if ( (n + 1) == vCols.size() )
            if ( below )
                vCols.addElement(g);
            else
                vCols.insertElementAt(g, n);
        else
            if ( below )
                vCols.insertElementAt(g, n+1);
            else
                vCols.insertElementAt(g, n);

        if (cInner != null)
        {
            cInner.zc.zCol = (vCols.isEmpty()?ci.gStaticCol:(CTGroup)vCols.lastElement()).zFtr; // which colzone
            cInner.zc.zRow = (vRows.isEmpty()?ci.gStaticRow:(CTGroup)vRows.lastElement()).zFtr; // which row zone
        }
        addColSummaries(); // if allowed
        addRowSummaries(); // if allowed
        addOtherSummaries(ci.ctbi.bOtherByCol); // if allowed

        ((FreeForm)ci.getMouseHandler().c).refreshView();

        // The same prompt as for rows, including the flag true, decides between choosing a column
        // and editing a formula.
        GrpByFieldOrFormula gbroc = new GrpByFieldOrFormula( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), true );
        if ( gbroc.isField )
            editDataField(g);
        else
            editFormula(g);

        if (cInner != null)
        {
            ci.stretchControlsInColumn( g.zFtr );
        }
        ((FreeForm)ci.getMouseHandler().c).refresh( ci );
    }

    /**
     * Reads vRows and vCols, so callers must have refilled them first. Takes the innermost column
     * and row groups, or the static ones when a list is empty, and returns the first type-2
     * control in that cell, or null. Every summary builder stops when this is null.
     */
    CTControl getCornerControl()
    {
        CTGroup gC, gR;

        gC = vCols.isEmpty()?ci.gStaticCol:(CTGroup)vCols.lastElement();
        gR = vRows.isEmpty()?ci.gStaticRow:(CTGroup)vRows.lastElement();

        Vector v = ci.getControlsInCell(gC, gR, 2);
        CTControl ret = v.isEmpty()?null:(CTControl)v.firstElement();
        return ret;
    }

    /**
     * Creates a type-7 control through ci.addControl, which also registers it, at 0,0 in the cell
     * of the two zones. It is one pixel smaller than the cell in each direction: an 80x20 cell
     * gives 79x19. It gets a bold Dialog 12 font, a light grey fill, alignment code 34 and the
     * default format ###0.00.
     */
    CTControl createSummary( CTZone zC, CTZone zR )
    {
        CTControl c;
        Rectangle rc;
        Font      fSummary = Globals.createFont(this,"Dialog", Font.BOLD, 12);
        Color     cSummaryFill = new Color(234,234,234);

        ZCords zc = new ZCords(zC,zR);
        rc = zc.getBounds();
        c = ci.addControl(7, 0, 0,rc.width-1, rc.height-1, zR, zC, null);
        c.setFont(fSummary);
        c.setAlignment(34);
        c.setBackground(cSummaryFill);
        c.setFormat("###0.00"); // default format
        return c;
    }
    
    /**
     * Same formula path as the grouping-criteria command; criteria and group format change only on
     * OK.
     */
    private void editFormula( CTGroup g )
    {
        // edit an expression
        EditFormula e = new EditFormula( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), g.getGroupingCriteria(), null, null, g.getControl().getFormat(), ((FreeForm)ci.ctmh.c).getEngine().getEvaluater() );    
        if ( e.isOk )
        {
            g.setGroupingCriteria(e.getFormula());
            g.getControl().setFormat(e.getFormat()); // set format to group
        }
    }

    /**
     * Accepts a group or a control and does nothing for null. For a control, the dialog is titled
     * for a field and its format choice is read back; for a group, only the column is used. Both
     * store upper-case TABLE.FIELD, and any exception while storing is printed.
     */
    private void editDataField( Object o )
    {
        if ( o == null )
            return;
        
        String sColName;
        sColName = null;
        if ( o instanceof CTGroup )
        {
            sColName = ((CTGroup)o).getGroupingCriteria();
        }
        else if ( o instanceof CTControl )
        {
            sColName = ((CTControl)o).getColName();
        }

        SelectField sf = new SelectField( ESLStaticFuncs.getFrameHandle(ci.ctmh.c), 
                           ((FreeForm)ci.ctmh.c).getDataSrc(),
                           o instanceof CTGroup?DesignerResources.ERW_GROUP_BY_COLUMN_EL:DesignerResources.ERW_SPECIFY_FIELD_EL, FreeForm.getTable(sColName), FreeForm.getField(sColName),
                           null, o instanceof CTControl);
        if (sf.isOk)
        {
            try
            {
                if ( o instanceof CTGroup )
                {
                    sColName = new StringBuffer(String.valueOf(sf.getTable())).append(".").append(sf.getField()).toString();
                    ((CTGroup)o).setGroupingCriteria(sColName.toUpperCase());
                }
                else if ( o instanceof CTControl )
                {
                    sColName = new StringBuffer(String.valueOf(sf.getTable())).append(".").append(sf.getField()).toString();
                    ((CTControl)o).setColName(sColName.toUpperCase());
                    ((CTControl)o).setFormat(sf.getFormat());
                }
            }
            catch (Exception ex) { ex.printStackTrace(); }
        }        
    }

    /**
     * Non-static groups, outermost first. They are refilled by getRowGroups and getColGroups in
     * the add and remove group methods, and other-summary code briefly puts the static group at
     * index 0.
     */
    Vector vRows = new Vector();
    /**
     * Column counterpart of vRows, read by getCornerControl and the summary builders along with
     * it.
     */
    Vector vCols = new Vector();
    
    /**
     * Does nothing without row groups. Finds the innermost column group, then clears and removes
     * the first type-7 control in each row group's cell along that column, from the static group
     * inward. The innermost row is excluded, since its cell there is the corner. Chain
     * static->A->B clears cells (inner column, static) and (inner column, A).
     */
    void removeRowSummaries()
    {
        CTControl c;
        
        if ( ci.gStaticRow.getChild() == null )
            return;
        
        // find the innermost column group
        CTGroup gC;
        for (gC = ci.gStaticCol; gC.getChild() != null; gC = gC.getChild());
        for (CTGroup g = ci.gStaticRow; g.getChild() != null; g = g.getChild())
        {
            Vector v = ci.getControlsInCell(gC, g, 7);
            c = null;
            if (!v.isEmpty())
            {
                c = (CTControl)v.firstElement();
                c.cLink = null;
                ci.vControls.removeElement(c);
            }
        }
    }
    
    /**
     * Mirror of removeRowSummaries: walks the column chain along the innermost row, leaving out
     * the innermost column, and removes the first type-7 control in each cell.
     */
    void removeColSummaries()
    {
        CTControl c;
        
        if ( ci.gStaticCol.getChild() == null )
            return;
        
        // find the innermost row group
        CTGroup gR;
        for (gR = ci.gStaticRow; gR.getChild() != null; gR = gR.getChild());
        for (CTGroup g = ci.gStaticCol; g.getChild() != null; g = g.getChild())
        {
            Vector v = ci.getControlsInCell(g, gR, 7);
            c = null;
            if (!v.isEmpty())
            {
                c = (CTControl)v.firstElement();
                c.cLink = null;
                ci.vControls.removeElement(c);
            }
        }
    }

    /**
     * Needs grouping on both axes. The static groups are put at index 0 so the loops cover them,
     * and the last index on each axis is excluded, which clears every cell that is neither in the
     * innermost row nor the innermost column. Rows [S,A] with columns [S,X] clear only (S,S). Both
     * static entries are removed again before returning.
     */
    void removeOtherSummaries()
    {
        CTControl c;
        
        if ( (ci.gStaticCol.getChild() == null) || (ci.gStaticRow.getChild() == null) )
            return;
        
        vCols.insertElementAt(ci.gStaticCol, 0);
        vRows.insertElementAt(ci.gStaticRow, 0);
        int iC = vCols.size();
        int iR = vRows.size();
        for (int i=0; i<iR-1; ++i)
        {
            CTGroup gR = (CTGroup)vRows.elementAt(i);
            for (int j=0; j<iC-1; ++j)
            {
                CTGroup gC = (CTGroup)vCols.elementAt(j);
                
                Vector v = ci.getControlsInCell(gC, gR, 7);
                if (!v.isEmpty())
                {
                    c = (CTControl)v.firstElement();
                    c.cLink = null;
                    ci.vControls.removeElement(c);
                }
            }
        }
        vCols.removeElementAt(0);
        vRows.removeElementAt(0);
    }
    
    /**
     * Needs row groups and a corner control. Along the innermost row footer, creates summaries
     * from the innermost-but-one column outward, each linked to the previous one, with the first
     * linked to the corner. It finishes with the static column footer. With columns [X,Y], X's
     * footer links to the corner and the static footer links to X's summary; Y is skipped because
     * the corner sits there.
     */
    void addColSummaries()
    {
        if ( ci.gStaticRow.getChild() == null )
            return;
        
        CTControl c, cPrev;
        
        cPrev = getCornerControl();
        if ( cPrev == null )
            return;
          
        CTGroup gR = vRows.isEmpty()?ci.gStaticRow:(CTGroup)vRows.lastElement();
        int iC = vCols.size();
        String sAggr = ci.ctbi.sColSummary;
        
        // Counts down so each new summary can link to the one created just before it, which is one
        // level further in.
        for( int i=iC-1; i>0; --i )
        {
            CTGroup gC = (CTGroup)vCols.elementAt(i-1);
            c = createSummary(gC.zFtr, gR.zFtr);
            c.setAggregate(sAggr);
            
            c.cLink = cPrev;
            cPrev = c;
        }
        if( iC > 0 )
        {
            CTGroup gC = ci.gStaticCol;
            c = createSummary(gC.zFtr, gR.zFtr);
            c.setAggregate(sAggr);
            
            c.cLink = cPrev;
        }
    }
    
    /**
     * Mirror of addColSummaries: needs column groups and a corner control, and builds a chain of
     * row summaries along the innermost column footer using the row summary aggregate.
     */
    void addRowSummaries()
    {
        if ( ci.gStaticCol.getChild() == null )
            return;
        
        CTControl c, cPrev;
        
        cPrev = getCornerControl();
        
        if ( cPrev == null )
            return;
        
        CTGroup gC = vCols.isEmpty()?ci.gStaticCol:(CTGroup)vCols.lastElement();
        int iR = vRows.size();
        String sAggr = ci.ctbi.sRowSummary;
        
        for( int i=iR-1; i>0; --i )
        {
            CTGroup gR = (CTGroup)vRows.elementAt(i-1);
            c = createSummary(gC.zFtr, gR.zFtr);
            c.setAggregate(sAggr);
            
            c.cLink = cPrev;
            cPrev = c;
        }
        if( iR > 0 )
        {
            CTGroup gR = ci.gStaticRow;
            c = createSummary(gC.zFtr, gR.zFtr);
            c.setAggregate(sAggr);
            
            c.cLink = cPrev;
        }
    }
    
    /**
     * Needs grouping on both axes and a corner control; the corner is only an existence check,
     * since cPrev is replaced at the first cell. With byCols, each non-innermost row is walked
     * from the innermost column outward. The innermost column's existing summary, made earlier by
     * addRowSummaries, starts the chain, and each further cell gets a new summary linked to it.
     * Without byCols, the roles of rows and columns swap and the chain starts from
     * addColSummaries' output.
     */
    boolean addOtherSummaries( boolean byCols )
    {
        if ( (ci.gStaticCol.getChild() == null) || (ci.gStaticRow.getChild() == null) )
            return false;
        
        CTControl c, cPrev;
        
        cPrev = getCornerControl();
        if ( cPrev == null )
            return false;
        
        String sAggr = ci.ctbi.sOtherSummary;
        
        // Static groups are prepended so the loops reach the static row and column; every return
        // path below removes them again.
        vCols.insertElementAt(ci.gStaticCol, 0);
        vRows.insertElementAt(ci.gStaticRow, 0);
        
        if( byCols )
        {
            int iC = vCols.size();
            int iR = vRows.size();
            for( int i=iR-2; i>=0; --i )
            {
                CTGroup gR = (CTGroup)vRows.elementAt(i);
                for( int j=iC-1; j>=0; --j )
                {
                    // special code to handle last added column.
                    // there are no previously added controls to this column
                    // but there is existing controls in corresponding row
                    CTGroup gC = (CTGroup)vCols.elementAt(j);
                    
                    if( j == iC-1 )
                    {
                        Vector v = ci.getControlsInCell(gC, gR, 7);
                        
                        // Without a starting summary, a message is shown, the lists are restored
                        // and false is returned. Summaries already created for earlier rows in
                        // this call stay in place.
                        if( v.isEmpty() )
                        {
                            new ESLMsgBox( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), DesignerResources.ERW_OTHER_SUMMARIES, DesignerResources.ERW_NO_COLUMN_SUMMARY_WITHOUT_ROW_SUMMARY, ESLMsgBox.INFORMATION, ESLMsgBox.OK );
                            
                            // cleanup
                            vCols.removeElementAt(0);
                            vRows.removeElementAt(0);
                            return false;
                        }
                        cPrev = (CTControl)v.firstElement();
                    }
                    else // use previous added summary
                    {
                        // Rows [S,A] with columns [S,X]: for row S, the existing summary at (X,S)
                        // is taken first, then a new summary at (S,S) is linked to it.
                        c = createSummary(gC.zFtr, gR.zFtr);
                        c.setAggregate(sAggr);
                        
                        c.cLink = cPrev;
                        cPrev = c;
                    }
                }
            }
        }
        else
        {
            int iC = vCols.size();
            int iR = vRows.size();
            for( int i=iC-2; i>=0; --i )
            {
                CTGroup gC = (CTGroup)vCols.elementAt(i);
                for( int j=iR-1; j>=0; --j )
                {
                    // special code to handle last added row.
                    // there are no previously added controls to this row
                    // but there is existing controls in corresponding column
                    CTGroup gR = (CTGroup)vRows.elementAt(j);
                    
                    if( j == iR-1 )
                    {
                        Vector v = ci.getControlsInCell(gC, gR, 7);
                        
                        // Same stop as in the byCols branch: summaries already created for earlier
                        // columns stay, and the lists are restored before returning false.
                        if( v.isEmpty() )
                        {
                            new ESLMsgBox( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), DesignerResources.ERW_OTHER_SUMMARIES, DesignerResources.ERW_NO_ROW_SUMMARY_WITHOUT_COLUMN_SUMMARY, ESLMsgBox.INFORMATION, ESLMsgBox.OK );
                            
                            // cleanup
                            vCols.removeElementAt(0);
                            vRows.removeElementAt(0);
                            return false;
                        }
                        cPrev = (CTControl)v.firstElement();
                    }
                    else // use previous added summary
                    {
                        c = createSummary(gC.zFtr, gR.zFtr);
                        c.setAggregate(sAggr);
                        
                        c.cLink = cPrev;
                        cPrev = c;
                    }
                }
            }
        }
        
        // Restores the lists to non-static groups only, which is the form the group methods and
        // getCornerControl expect.
        vCols.removeElementAt(0);
        vRows.removeElementAt(0);
            
        return true;
    }

}
