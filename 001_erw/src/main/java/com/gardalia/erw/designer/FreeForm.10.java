package com.gardalia.erw.designer;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Panel that takes its own mouse, key, item, action and resize events. The methods here keep the
 * Edit and Format menus and the paste button in step with the current selection and clicked zone.
 */
public class FreeForm extends JPanel implements MouseListener, MouseMotionListener, ActionListener, ItemListener,
        KeyListener, ComponentListener {

    ImageIcon iBlank = null;
    /**
     * Kept out of serialization along with the panel. A non-null value is what enables Paste, both
     * in the menu and on the toolbar.
     */
    transient GuiLabel glClipboard = null;
    ERWDesigner erwD = null;
    JMenuBar guiMenu = null;

    /**
     * Toolbar paste is updated even when there is no menu bar. Copy, Cut and Delete follow whether
     * a label is active, and Paste follows the clipboard.
     */
    public void handleEditMenu() {
        if (glClipboard != null) {
            erwD.setToolbarPaste(true);
        } else {
            erwD.setToolbarPaste(false);
        }
        if (guiMenu != null) {
            JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Edit");
            if (getActiveLabel() != null) {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Copy")).setEnabled(true);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Cut")).setEnabled(true);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Delete")).setEnabled(true);
            } else {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Copy")).setEnabled(false);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Cut")).setEnabled(false);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Delete")).setEnabled(false);
            }
            if (glClipboard != null) {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Paste")).setEnabled(true);
            } else {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Paste")).setEnabled(false);
            }
            // With a clicked zone that is not in a section, the two section and group items keep
            // whatever enabled state they had before.
            if (erwD.hp.clickedZone != null) {
                if (erwD.hp.clickedZone.inSection()) {
                    // Types up to 4, and the section that hp.ES293() returns, can never be deleted
                    // through this item.
                    if (erwD.hp.clickedZone.type <= 4 || erwD.hp.clickedZone.getSection() == erwD.hp.ES293()) {
                        ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_THIS_SECTION)).setEnabled(false);
                    } else {
                        ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_THIS_SECTION)).setEnabled(true);
                    }
                    if (erwD.hp.clickedZone.type > 6) {
                        ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_GROUP)).setEnabled(true);
                    } else {
                        ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_GROUP)).setEnabled(false);
                    }
                }
            } else {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_THIS_SECTION)).setEnabled(false);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_GROUP)).setEnabled(false);
            }
        }
    }

    /**
     * -1 means no type-specific items are in the Format menu. Any other value is the type whose
     * items were inserted at index 5 and after.
     */
    int prevType = -1;
    int addDynamicMenusFrom;

    /**
     * Everything that depends on a single label is disabled first. The single-label branch near
     * the end re-enables it, so with no active label, or with several selected, these items stay
     * disabled.
     */
    public void handleFormatMenu() {
        JMenuItem mi;
        JCheckBoxMenuItem cmi;
        if (guiMenu != null) {
            GuiLabel activeLabel = getActiveLabel();
            JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Format");
            // The menu text is the resource string with "..." appended, so the lookup must use the
            // same form.
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_FONT_COLORS).concat("..."));
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_STYLE_ALIGNMENT).concat("..."));
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BOUNDS_EL);
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BORDER_EL);
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_CONTROLID_EL);
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_MAKE_INVISIBLE);
            mi.setEnabled(false);

            if (erwD.hp.clickedZone != null) {
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Zone ".concat(String.valueOf(DesignerResources.ERW_BORDER_EL)));
                mi.setEnabled(true);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Zone ".concat(String.valueOf(DesignerResources.ERW_FILL_COLOR_EL)));
                mi.setEnabled(true);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_RENAME_ZONE_EL);
                mi.setEnabled(true);
                // Show Zone and Hide Zone replace each other, so at most one of them is in the
                // menu. Each is added only when missing, which keeps repeated calls from adding
                // duplicates. Added items go to the end of the menu.
                if (erwD.hp.clickedZone.isVisible()) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SHOW_ZONE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_HIDE_ZONE);
                    if (mi == null) {
                        mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_HIDE_ZONE, iBlank, DesignerResources.ERW_HIDE_ZONE, erwD.hp);
                        m.add(mi);
                    }
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_HIDE_ZONE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SHOW_ZONE);
                    if (mi == null) {
                        mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SHOW_ZONE, iBlank, DesignerResources.ERW_SHOW_ZONE, erwD.hp);
                        m.add(mi);
                    }
                }
                // Only zone types 1 and 8 get Page Break After. The check box is built once with
                // the zone's current value and is not re-synced while it stays in the menu.
                if (erwD.hp.clickedZone.type == 1 || erwD.hp.clickedZone.type == 8) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Page Break After");
                    if (mi == null) {
                        cmi = new JCheckBoxMenuItem("Page Break After");
                        cmi.setIcon(iBlank);
                        cmi.setSelected(erwD.hp.getSkipAfterForZone(erwD.hp.clickedZone));
                        cmi.addItemListener(erwD.hp);
                        m.add(cmi);
                    }
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Page Break After");
                    if (mi != null) {
                        m.remove(mi);
                    }
                }
                // Type 7 zones get Page Break Before, Repeat On Every Page and the grouping
                // submenu. All other types have the first two removed and the submenu disabled.
                if (erwD.hp.clickedZone.type == 7) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Page Break Before");
                    if (mi == null) {
                        cmi = new JCheckBoxMenuItem("Page Break Before");
                        cmi.setIcon(iBlank);
                        cmi.setSelected(erwD.hp.getSkipBeforeForZone(erwD.hp.clickedZone));
                        cmi.addItemListener(erwD.hp);
                        m.add(cmi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_REPEAT_ON_EVERY_PAGE);
                    if (mi == null) {
                        cmi = new JCheckBoxMenuItem(DesignerResources.ERW_REPEAT_ON_EVERY_PAGE);
                        cmi.setIcon(iBlank);
                        cmi.setSelected(erwD.hp.clickedZone.getPrintOnEveryPage());
                        cmi.addItemListener(erwD.hp);
                        m.add(cmi);
                    }
                    // "Grouping Criteria" is looked up as a menu item but cast to JMenu, so it
                    // must be a submenu that holds both the By Formula and By Column check boxes.
                    JMenu mG = (JMenu) SwingStaticFuncs.findMenuItem(m, "Grouping Criteria");
                    JCheckBoxMenuItem cbmG = null;
                    // keep item events quiet while the grouping check boxes are synchronized
                    erwD.hp.bNoFire = true;
                    // Exactly one of the two grouping check boxes ends up selected.
                    if (erwD.hp.clickedZone.groupedOnFormula()) {
                        cbmG = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(mG, DesignerResources.ERW_BY_FORMULA);
                        cbmG.setSelected(true);
                        cbmG = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(mG, DesignerResources.ERW_BY_COLUMN);
                        cbmG.setSelected(false);
                    } else {
                        cbmG = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(mG, DesignerResources.ERW_BY_COLUMN);
                        cbmG.setSelected(true);
                        cbmG = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(mG, DesignerResources.ERW_BY_FORMULA);
                        cbmG.setSelected(false);
                    }
                    erwD.hp.bNoFire = false;
                    mG.setEnabled(true);
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Page Break Before");
                    if (mi != null) {
                        m.remove(mi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_REPEAT_ON_EVERY_PAGE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Grouping Criteria");
                    mi.setEnabled(false);
                }
                if (erwD.hp.clickedZone.type == 2) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_PRINT_ON_NEW_PAGE);
                    if (mi == null) {
                        cmi = new JCheckBoxMenuItem(DesignerResources.ERW_PRINT_ON_NEW_PAGE);
                        cmi.setIcon(iBlank);
                        cmi.setSelected(erwD.hp.getPrintReportFooterOnNewPage());
                        cmi.addItemListener(erwD.hp);
                        m.add(cmi);
                    }
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_PRINT_ON_NEW_PAGE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                }
                if (erwD.hp.clickedZone.type == 6) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Columnar");
                    if (mi == null) {
                        JCheckBoxMenuItem cmiColumnar = new JCheckBoxMenuItem("Columnar");
                        cmiColumnar.setIcon(iBlank);
                        // Unlike the other check boxes, the Columnar value is read from the zone's
                        // section.
                        cmiColumnar.setSelected(erwD.hp.clickedZone.getSection().getColumnar());
                        m.add(cmiColumnar);
                        cmiColumnar.addItemListener(erwD.hp);
                    }
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Columnar");
                    if (mi != null) {
                        m.remove(mi);
                    }
                }
            } else {
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Zone ".concat(String.valueOf(DesignerResources.ERW_BORDER_EL)));
                mi.setEnabled(false);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Zone ".concat(String.valueOf(DesignerResources.ERW_FILL_COLOR_EL)));
                mi.setEnabled(false);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_RENAME_ZONE_EL);
                mi.setEnabled(false);
                // Only one of Hide and Show can be present, so the other is looked up only when
                // Hide is missing.
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_HIDE_ZONE);
                if (mi != null) {
                    m.remove(mi);
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SHOW_ZONE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                }
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_PRINT_ON_NEW_PAGE);
                if (mi != null) {
                    m.remove(mi);
                }
            }
            // When any selected element is a line, the size-equalising and styling items are
            // disabled for the whole selection.
            if (twoOrMoreSelected()) {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Multiple Selection")).setEnabled(true);
                boolean b = canAlignVertically();
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BOTTOM_EDGES)).setEnabled(b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_TOP_EDGES)).setEnabled(b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_ARRANGE_HORIZONTALLY)).setEnabled(b);
                b = hasAnyLines();
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Make Sizes Equal")).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Make Heights Equal")).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Make Widths Equal")).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_FONT_COLORS).concat("..."))).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_STYLE_ALIGNMENT).concat("..."))).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Border/Edge Styles...")).setEnabled(!b);
            } else {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Multiple Selection")).setEnabled(false);
            }
            if (activeLabel != null) {
                // A multi-selection removes the type-specific items and resets prevType. It
                // returns before ControlID and Make Invisible are re-enabled, so they stay
                // disabled.
                if (twoOrMoreSelected()) {
                    if (prevType != -1) {
                        removeDynamicFormatOptions();
                    }
                    prevType = -1;
                    return;
                }
                // A different type needs its own items, so the old ones are removed before new
                // ones are inserted below. For the same type the existing items are kept as they
                // are.
                if (prevType != -1 && prevType != activeLabel.type) {
                    removeDynamicFormatOptions();
                }
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_CONTROLID_EL);
                mi.setEnabled(true);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_MAKE_INVISIBLE);
                mi.setEnabled(true);
                // Font/colours is withheld for types 3, 5, 8 and 9. Style/alignment is withheld
                // only for 3, 5 and 8, so type 9 gets alignment but not font colours.
                if (activeLabel.type != 3 && activeLabel.type != 5
                        && activeLabel.type != 8 && activeLabel.type != 9) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_FONT_COLORS).concat("..."));
                    mi.setEnabled(true);
                }
                if (activeLabel.type != 5 && activeLabel.type != 8 &&
                        activeLabel.type != 3) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_STYLE_ALIGNMENT).concat("..."));
                    mi.setEnabled(true);
                }
                if (activeLabel.type != 3) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BOUNDS_EL);
                    mi.setEnabled(true);
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BORDER_EL);
                    mi.setEnabled(true);
                }
                // items specific to the element type are inserted after the fixed Format entries
                if (prevType != activeLabel.type) {
                    prevType = activeLabel.type;
                    switch (prevType) {
                        case 1:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LABELS_CAPTION, iBlank, "Menu_Label's Caption", this);
                            // The check box is created with the label's current dynamic flag. Its
                            // action command lets the item listener tell it apart from the other
                            // check boxes.
                            m.insert(mi, 5);
                            JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT, activeLabel.isDynamic());
                            cbmi.setActionCommand("Menu_Resize_to_fit");
                            cbmi.setIcon(iBlank);
                            cbmi.addItemListener(this);
                            m.insert(cbmi, 6);
                            break;
                        case 2:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DATASRC_EL, iBlank, "Menu_Data Source", this);
                            m.insert(mi, 5);
                            JCheckBoxMenuItem cbmi2 = new JCheckBoxMenuItem("Suppress Duplicates", activeLabel.getSuppressDup());
                            cbmi2.setActionCommand("Menu_Suppress Duplicates");
                            cbmi2.setIcon(iBlank);
                            cbmi2.addItemListener(this);
                            m.insert(cbmi2, 6);
                            cbmi2 = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT, activeLabel.isDynamic());
                            cbmi2.setActionCommand("Menu_Resize_to_fit");
                            cbmi2.setIcon(iBlank);
                            cbmi2.addItemListener(this);
                            m.insert(cbmi2, 7);
                            break;
                        case 3:
                            mi = SwingStaticFuncs.getMenuItem("Line Style/Attrs...", iBlank, "Menu_Line Style/Attrs", this);
                            m.insert(mi, 5);
                            // A line of zero width runs vertically, so the opposite orientation is
                            // offered. For example, width 0 with a nonzero height gives "Make
                            // Horizontal".
                            if (activeLabel.getWidth() == 0) {
                                mi = SwingStaticFuncs.getMenuItem("Make Horizontal", iBlank, "Menu_Make Horizontal", this);
                                m.insert(mi, 6);
                            } else {
                                mi = SwingStaticFuncs.getMenuItem("Make Vertical", iBlank, "Menu_Make Vertical", this);
                                m.insert(mi, 6);
                            }
                            break;
                        case 4:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_EXPRESSION_EL, iBlank, "Menu_Expression", this);
                            m.insert(mi, 5);
                            cmi = new JCheckBoxMenuItem("Suppress Duplicates", activeLabel.getSuppressDup());
                            cmi.setActionCommand("Menu_Suppress Duplicates");
                            m.insert(cmi, 6);
                            cmi.setIcon(iBlank);
                            cmi.addItemListener(this);
                            cmi = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT, activeLabel.isDynamic());
                            cmi.setActionCommand("Menu_Resize_to_fit");
                            cmi.setIcon(iBlank);
                            cmi.addItemListener(this);
                            m.insert(cmi, 7);
                            break;
                        case 5:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_IMAGE_URL_EL, iBlank, "Menu_Image URL", this);
                            m.insert(mi, 5);
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_PROPERTIES_EL, iBlank, "Menu_Properties", this);
                            m.insert(mi, 6);
                            break;

                        case 6:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CHART_PROPERTIES_EL, iBlank, "Menu_Properties", this);
                            // This item uses the same "Menu_Properties" command as the Properties
                            // item for type 5, so the action handler receives the same string for
                            // both.
                            m.insert(mi, 5);
                            break;
                        case 8:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FILL_COLOR_EL, iBlank, "Menu_Fill Color", this);
                            m.insert(mi, 5);
                            break;
                        case 9:
                            mi = SwingStaticFuncs.getMenuItem("Invoke Editor...", iBlank, "Menu_Invoke Editor", this);
                            m.insert(mi, 5);
                            mi = SwingStaticFuncs.getMenuItem("Background Color...", iBlank, "Menu_Background Color", this);
                            // The resize check box is inserted at 6 after Background Color, so it
                            // ends up above Background Color, which moves to 7.
                            m.insert(mi, 6);
                            cmi = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT, activeLabel.isDynamic());
                            cmi.setActionCommand("Menu_Resize_to_fit");
                            cmi.setIcon(iBlank);
                            cmi.addItemListener(this);
                            m.insert(cmi, 6);
                            break;
                        case 11:
                        // Types 11 and 12 share one item. This getMenuItem overload is called
                        // without an icon.
                        case 12:
                            mi = SwingStaticFuncs.getMenuItem(String.valueOf(new StringBuffer("Edit ").
                                    append(GuiLabel.ES375(13)).append(" Settings...")), "Menu_Edit Runtime Parameter Field Settings", this);
                            m.insert(mi, 5);
                            break;
                        case 13:
                            mi = SwingStaticFuncs.getMenuItem(String.valueOf(new StringBuffer("Edit ").append(GuiLabel.ES375(13)).
                                    append(" Settings...")), "Menu_Edit HyperLink Settings", this);
                            m.insert(mi, 5);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // With no active label, the type-specific items are removed and the -1 state is
                // restored, so the next selection inserts fresh items.
                removeDynamicFormatOptions();
                prevType = -1;
            }
        }
    }

}
