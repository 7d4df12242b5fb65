/*
 * Modal dialog that lets the user pick which of nine metadata properties the data browser shows,
 * with the shared DBBrowser.propArr as both its input and its output. The constructor ticks each
 * box whose index appears in propArr and then shows the dialog, so it blocks until the dialog is
 * disposed. Ok rewrites propArr with the ticked indices and sets isOk. Help opens a help window
 * and leaves the dialog open, while Cancel closes it without touching propArr.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class MetaPropertyDlg extends JDialog implements ActionListener {

    JButton bOk = null;
    JButton bCancel = null;
    JButton bHelp = null;

    /**
     * Stays false unless Ok was pressed, so a caller can read it after the constructor returns to
     * tell Ok from Cancel or a closed window.
     */
    public boolean isOk;

    /**
     * A box's position in this array is the property index stored in DBBrowser.propArr, so
     * reordering the boxes changes what stored indices mean.
     */
    JCheckBox chkArr[] = new JCheckBox[]{
        new JCheckBox("Name",true),
        new JCheckBox("Type",false),
        new JCheckBox("Default Value",false),
        new JCheckBox("Is Nullable",false),
        new JCheckBox("Grantor",false),
        new JCheckBox("Grantee",false),
        new JCheckBox("Privileges",false),
        new JCheckBox("Is Grantable",false),
        new JCheckBox("Remarks",false)
    };

    public final static Border emptyBorder10 = new EmptyBorder(10, 10, 10, 10);
    Border border = BorderFactory.createLineBorder(Color.black);
    /**
     * Lowered gray bevel around 10 pixels of padding, used as the frame under the titled border of
     * the checkbox panel.
     */
    public final static Border lineBorder10 = new CompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray),
            emptyBorder10);

    MetaPropertyDlg(Frame frame) {

        super(frame, " Browser Data Properties ", true);
        setFont(Globals.getDefaultFont());

        isOk = false;

        JPanel cPanel = new JPanel();
        // Zero rows means rows are added as needed, so the nine boxes fill two columns across five
        // rows, with the last row half empty.
        cPanel.setLayout(new GridLayout(0, 2, 0, 0));

        for (int i = 0; i < chkArr.length; i++) {
            cPanel.add(chkArr[i]);
        }

        // Every index in propArr must lie between 0 and 8, otherwise this lookup throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < DBBrowser.propArr.length; i++) {
            chkArr[DBBrowser.propArr[i]].setSelected(true);
        }

        cPanel.setBorder(BorderFactory.createTitledBorder(lineBorder10, "Select properties to display", TitledBorder.LEFT, TitledBorder.TOP));

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(cPanel, BorderLayout.CENTER);

        // Name starts ticked and cannot be unticked, so the array built on Ok always begins with
        // 0.
        chkArr[0].setEnabled(false);

        JPanel panel = new JPanel();

        // The two empty labels take the first two of the five equal cells, pushing the three
        // buttons to the right.
        panel.setLayout(new GridLayout(1, 5, 5, 5));

        JLabel lDummy1 = new JLabel();
        JLabel lDummy2 = new JLabel();

        panel.add(lDummy1);
        panel.add(lDummy2);

        bOk = new JButton("Ok");
        bCancel = new JButton("Cancel");
        bHelp = new JButton("Help");

        panel.add(bOk);
        panel.add(bCancel);
        panel.add(bHelp);

        bOk.addActionListener(this);
        bCancel.addActionListener(this);
        bHelp.addActionListener(this);

        getContentPane().add(panel, BorderLayout.SOUTH);
        pack();
        ESLStaticFuncs.centerWindow(this);
        // The dialog is modal, so this call returns only after actionPerformed disposes the
        // dialog.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent ae) {

        if (ae.getSource() instanceof JButton) {

            JButton btn = (JButton) ae.getSource();

            if (btn == bOk) {

                // The first pass counts ticked boxes so the array can be sized exactly, and the
                // second pass fills it in ascending order. For example, ticking Name, Type and
                // Remarks gives {0, 1, 8}.
                int count = 0;

                for (int i = 0; i < chkArr.length; i++) {
                    if (chkArr[i].isSelected()) {
                        count++;
                    }
                }

                int arr[] = new int[count];
                int j = 0;

                for (int i = 0; i < chkArr.length; i++) {
                    if (chkArr[i].isSelected()) {
                        arr[j++] = i;
                    }
                }

                DBBrowser.propArr = arr;
                isOk = true;
            } else if (ae.getActionCommand().equalsIgnoreCase("Help")) {
                String sHelp[] = new String[1];

                sHelp[0] = ("Use this dialog box to specify the columns to be displayed in " +
                        "the data browser window. Most commonly used column Table.Column Names, DataType, Default " +
                        "Value and Remarks are displayed by default. To show/hide individual columns, select/de-select " +
                        "the options in the dialog box. ");

                new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "MetaPropertyDlg", "MetaProperty Dialog", sHelp);
                return;
            }

            // Reached by Ok and Cancel; for Cancel, isOk is still false and propArr is unchanged.
            dispose();
        }
    }
}// End MetaPropertyDlg Class
