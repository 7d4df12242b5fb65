/*
 * Builds a menu bar of top-level menus and finds menus and items by their text, ignoring case, to
 * enable, disable or select them. findComponent and getJMenu look only at the top-level menus,
 * while getElement walks into one menu and its submenus, passing the search text and the match
 * through the fields sText and cmp. The array constructor keeps its menus in menu, which the
 * String form of addMenu searches.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.ImageBank;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuListener;

    public class ESLMenuBar extends JMenuBar {

        MenuListener listener = null;
        JMenu[] menu = null;
    String sText = null;
    Component cmp = null;
    public ESLMenuBar( MenuListener listener) {
        this();
        this.listener = listener;

    }

    public  ESLMenuBar() {
        setAlignmentX(0.0f);
        setAlignmentY(0.0f);

    }
    /**
     * Each text makes one menu with the listener attached; imageFile and tip are read by the same
     * index into menu, so neither may be longer than text.
     */
    public  ESLMenuBar( MenuListener listener, String[] text, String[] imageFile, String[] tip, String sPackage)
    {
        this.listener = listener;
        ImageIcon imc = null;
        Image img = null;
        menu = new JMenu[text.length];
        for (int i = 0; i < text.length; i++)
        {
            menu[i] = new JMenu( text[i]);
            menu[i].addMenuListener(listener);
            add(menu[i]);
        }
        if (imageFile != null) {
            for (int i = 0; i < imageFile.length; i++) {

                img = ImageBank.getImage(sPackage, imageFile[i]);
                imc = new ImageIcon( img);
            menu[i].setIcon(imc);
            }

        }
        if (tip != null) {
            for (int i = 0; i < tip.length; i++)
                menu[i].setToolTipText( tip[i]);
        }
        setAlignmentX(0.0f);
        setAlignmentY(0.0f);
    }

    /**
     * The bar's listener is attached to the added menu; after the no-argument constructor that
     * listener is still null.
     */
    public JMenu addMenu( JMenu m) {
        add( m);
        m.addMenuListener( listener);
        return m;
    }
    public void disableText( String s){
        Component m = this.findComponent( s);
        if( m != null) {
            m.setEnabled( false);
        }

    }
    public void enableText( String s){
        Component m = this.findComponent( s);
        if( m != null) {
            m.setEnabled( true);
        }
    }

    /**
     * Only the bar's own components are compared, so an item inside a menu is not found here; an
     * entry with null text never matches.
     */
    public Component findComponent( String s) {
        Component c = null; JMenuItem m1 = null; JMenu m2 = null;
        for( int i = 0; i < this.getMenuCount(); i++) {
            c = this.getComponentAtIndex( i);
            if( c instanceof JMenuItem ) {
                m1 = ( JMenuItem)(c);
                if( s.equalsIgnoreCase( m1.getText()))
                    return c;
            }
            else if( c instanceof JMenu) {
                m2 = ( JMenu)(c);
                if( s.equalsIgnoreCase( m2.getText()))
                    return c;
            }
        }
        // nothing with that text was found
        return null;
    }

     public void enable( JMenu jmenu, String s, boolean state) {
        sText = s;
        cmp = null;
        Component c = this.getElement( jmenu);
        if( c != null)
            c.setEnabled( state);
    }
     /**
      * Only a found JMenuItem, which includes a JMenu since it extends JMenuItem, has its selected
      * state set; nothing happens when no text matches.
      */
     public void select( JMenu jmenu, String s, boolean state) {
        sText = s;
        cmp = null;
        Component c = this.getElement( jmenu);
        if( c == null)
            return;

        if( c instanceof JMenuItem ) {

            JMenuItem item = ( JMenuItem)(c);
            item.setSelected( state);

        }

    }

    /**
     * If no menu text matches, the loop ends on the last menu and that menu is returned; with no
     * menus the result is null.
     */
    public JMenu getJMenu( String s) {
        JMenu m = null;
        for( int i = 0; i < this.getMenuCount(); i++) {
            m = this.getMenu(i);
            if( s.equalsIgnoreCase( m.getText()))
               break;
        }
        return m;
    }

    public Component getMenuComponent( JMenu mn, String s) {
        sText = s;
        cmp = null;
        return this.getElement( mn);
    }
    /**
     * Depth-first search of mn for sText. Callers must set sText and reset cmp to null first. cmp
     * holds the match, which makes nested calls return at once. Separators and other components
     * are skipped.
     */
    private Component getElement( JMenu mn) {
        Component [] c = mn.getMenuComponents();
        if( cmp != null)
            return cmp;

        for( int i = 0; i < c.length; i++) {

            if( c[i] instanceof JMenu) {
                JMenu m = ( JMenu)( c[i]);
                if( sText.equalsIgnoreCase( m.getText())) {
                    cmp = c[i];
                    break;
                }
                // The nested call reports a match only through cmp, which the next nested call
                // then returns at once.
                this.getElement( m);
            }
            else if(c[i] instanceof JMenuItem ) {

                JMenuItem item = ( JMenuItem)(c[i]);
                if( sText.equalsIgnoreCase( item.getText())) {
                    cmp = c[i];
                    break;
                }
            }
        }
        return cmp;
    }
    /**
     * Only menus made by the array constructor are searched; the submenu goes into the first whose
     * text matches, ignoring case, and nothing happens when none does.
     */
    public void addMenu( String sJMenu, JMenu m) {
        if( menu == null)
            return;
        for( int i = 0; i < menu.length; i++) {

            if( sJMenu.equalsIgnoreCase( menu[i].getText())) {
                menu[i].add( m);
                break;
            }
        }
    }
    /**
     * A text that is not found gives false, the same answer as a disabled menu.
     */
    public boolean isEnabled( String s){
        Component m = this.findComponent( s);
        if( m != null) {
            return m.isEnabled();
        }
        return false;
    }
}
