package com.gardalia.erw.designer;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLColorList;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Title:        MultiColorSelectDlg
 * Description:  This dialog lets a user select multiple colors. The user can
 *               add a color by pressing on the "Add" button. This will bring
 *               up a Color Chooser Dialog, that lets the user choose a color.
 *               This color is then added to the color list (component)
 *               To remove any color from the color component, just select the
 *               color and press on "Remove"
 */
public class MultiColorSelectDlg extends JDialog
        implements ActionListener, ItemListener {
    /**
     * The code uses this field as an ESLColorList, a JComponent and a JScrollPane, so
     * SampleMultiESLColorList must be usable as all three.
     */
    SampleMultiESLColorList eslColorList = null;
    JButton btnAdd = null;
    JButton btnDel = null;
    JButton btnOk = null;
    JButton btnCancel = null;
    private JButton btnHelp = null;
    private boolean bIsOk = false;

    /**
     * Shows the dialog filled with a set of sample colors
     */
    public static void main(String[] args) {

        // The list is filled after construction. showDialog then blocks until the modal dialog
        // closes.
        MultiColorSelectDlg mdlg = new MultiColorSelectDlg(new Frame());
        LinkList llColors = new LinkList();

        llColors.addObject(Color.red);
        llColors.addObject(Color.blue);
        llColors.addObject(Color.green);
        llColors.addObject(Color.yellow);
        llColors.addObject(Color.gray);
        llColors.addObject(Color.cyan);
        // The repeated colours are passed straight through, because setListItems does not filter
        // out repeats.
        llColors.addObject(Color.red);
        llColors.addObject(Color.blue);
        llColors.addObject(Color.green);
        llColors.addObject(Color.yellow);
        llColors.addObject(Color.gray);
        llColors.addObject(Color.cyan);

        mdlg.setListItems(llColors);
        mdlg.showDialog();
    }

    /**
     * Constructor
     * @param frm Handle to the parent Frame
     */
    public MultiColorSelectDlg(Frame frm) {

        super(frm, "Color Selection", true);

        init();
    }

    /**
     * Constructor
     * @param frm Handle to the parent Frame
     * @param sTitle Title of the dialog
     */
    public MultiColorSelectDlg(Frame frm, String sTitle) {

        super(frm, sTitle, true);

        init();
    }

    /**
     * Shared by both constructors. It builds and sizes the dialog but does not show it; showDialog
     * does that.
     */
    private void init() {

        eslColorList = new SampleMultiESLColorList();

        btnOk = new JButton("OK");
        btnCancel = new JButton("Cancel");
        btnHelp = new JButton("Help");
        btnAdd = new JButton("Add");
        btnDel = new JButton("Remove");
        // Nothing is selected at first, so Remove starts disabled. itemStateChanged enables it on
        // selection.
        btnDel.setEnabled(false);

        ((ESLColorList) eslColorList).addItemListener(this);
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        btnHelp.addActionListener(this);
        btnAdd.addActionListener(this);
        btnDel.addActionListener(this);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        getContentPane().setLayout(layout);

        // The colour list covers columns 0-2 and rows 1-7 and takes all extra space. Add and
        // Remove sit in column 3, rows 3 and 4, anchored SOUTH and NORTH so they meet in the
        // middle of that column.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.gridheight = 7;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5, 7, 5, 7);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;

        Border border = new TitledBorder("Color Palette");
        ((JComponent) eslColorList).setBorder(border);

        // GridBagLayout keeps its own copy of the constraints, so gbc can be changed and reused
        // for the next component.
        layout.addLayoutComponent(eslColorList, gbc);
        getContentPane().add(eslColorList);

        gbc.gridx = 3;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // fill and weightx set here also carry over to Remove and to the button row.
        gbc.anchor = GridBagConstraints.SOUTH;

        layout.addLayoutComponent(btnAdd, gbc);
        getContentPane().add(btnAdd);

        gbc.gridy = 4;
        gbc.anchor = GridBagConstraints.NORTH;
        layout.addLayoutComponent(btnDel, gbc);
        getContentPane().add(btnDel);

        JPanel pButtons = new JPanel(new GridLayout(1, 4, 5, 5));

        pButtons.add(new JLabel());
        pButtons.add(btnOk);
        pButtons.add(btnCancel);
        pButtons.add(btnHelp);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 8;
        // The button row spans all four columns. weighty 0 keeps it at its preferred height when
        // the dialog is resized.
        gbc.weighty = 0.0;
        gbc.gridwidth = 4;

        layout.addLayoutComponent(pButtons, gbc);
        getContentPane().add(pButtons);

        pack();

        ESLStaticFuncs.centerWindow(this);
    }

    private void showColorDialog() {

        // showDialog returns null when the chooser is cancelled, and then nothing is added. Blue
        // is only the chooser's starting colour.
        Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(this),
                "Select a color ",
                Color.blue);

        if (clr != null) {            
            ((ESLColorList) eslColorList).addItem(clr);
            ((JScrollPane)eslColorList).updateUI();
        }
    }

    private void removeSelectedColor() {

        ((ESLColorList) eslColorList).removeSelectedItem();

        // After a removal, Remove stays enabled only while the list still reports a selection.
        if (((ESLColorList) eslColorList).getSelectedIndex() >= 0) {
            btnDel.setEnabled(true);
        } else {
            btnDel.setEnabled(false);
        }
    }

    private void onOk() {

        // isOk() reads this flag after the modal showDialog returns.
        bIsOk = true;
        dispose();
    }

    private void onCancel() {

        bIsOk = false;
        dispose();
    }

    private void onHelp() {

        String sHelpArr[] = new String[5];

        sHelpArr[0] = " This Color Selection Dialog lets you select multiple colors. This is how you use it\n";
        sHelpArr[1] = "\n";
        sHelpArr[2] = ( " 1) In order to add a Color, you have to press the add button. This will bring up "
                      + "a Color Selection Dialog. Select the desired color from this dialog and click Ok. "
                      + "This will add the color to the color palette\n") ;
        sHelpArr[3] = "\n";
        sHelpArr[4] = ( " 2) To remove a color; Select the color that you wish to remove from the palette "
                      + "and click on \"Remove\". This will remove the color from the palette");

        new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), 
                        "Color Selection", 
                        "How to use the Color Selection Dialog", 
                        sHelpArr);
    }

    /**
     * Returns TRUE if the selected items are OK
     * @return Returns TRUE if the selected items are OK
     */
    public boolean isOk() {
        return bIsOk;
    }

    /**
     * Takes a LinkList of objects. Each object in the LinkList should be of type:
     * {@link java.awt.Color Color}
     * @param llColors LinkList of color objects
     */
    public void setListItems(LinkList llColors) {

        ((ESLColorList)eslColorList).removeAllItems();

        // The palette is cleared before this check, so passing null leaves it empty. Every entry
        // must be a Color or the cast throws. Null entries are skipped.
        if (llColors != null) {

            for (Node nRoot = llColors.getRoot(); nRoot != null; nRoot = nRoot.getNext()) {
                
                Color clr = (Color) nRoot.getObject();

                if (clr != null) {
                    ((ESLColorList)eslColorList).addItem(clr);
                }
            }

            ((JScrollPane)eslColorList).updateUI();
        }
    }

    /**
     * Returns a new LinkList of the Color objects in the list
     * @return Returns a new LinkList of the Color objects, or null if the list is empty
     */
    public LinkList getListItems() {

        // Returns null, not an empty list, when the palette has no items. If every item is null,
        // the result is an empty LinkList instead.
        Vector vListItems = ((ESLColorList) eslColorList).getItems();
        int iNoOfItems = vListItems.size();

        if (iNoOfItems > 0) {

            LinkList llItems = new LinkList();

	        for (int n = 0; n < iNoOfItems; n++) {

	            Color clr = (Color)vListItems.elementAt(n);

	            if (clr != null) {
		            llItems.addObject(clr);
	            }
	        }

            return llItems;
        }

        return null;
    }

    /**
     * Shows the Color Selection Dialog
     */
    public void showDialog() {
        // Resets the flag so an earlier OK does not carry over. The call blocks because the dialog
        // is modal.
        bIsOk = false;
        setVisible(true);
    }


    /**
     * Implementation of the ActionListener method
     * Used for Handling User Actions on controls on the dialog
     */
    public void actionPerformed(ActionEvent ev) {

        Object source = ev.getSource();

        if (source == btnAdd) {
            showColorDialog();
        } else if (source == btnDel) {
            removeSelectedColor();
        } else if (source == btnOk) {
            onOk();
        } else if (source == btnCancel) {
            onCancel();
        } else if (source == btnHelp) {
            onHelp();
        }
    }

    /**
     * Implementation of the ItemListener method
     * Used to enable/disable the Remove Button
     * @param ie ItemEvent
     */
    public void itemStateChanged(ItemEvent ie) {

        // Called on every selection change, so Remove is enabled exactly while an item is
        // selected.
        if (((ESLColorList) eslColorList).getSelectedIndex() >= 0) {
            btnDel.setEnabled(true);
        } else {
            btnDel.setEnabled(false);
        }
    }

} //End MultiColorSelectDlg Class
