/*
 * Modal picker that lists the macro of each ParmInfo and returns the one chosen. The caller calls
 * showDialog, which blocks until OK or Cancel disposes the dialog, then reads the result from
 * getSelectedParmId.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class ParmIdListDlg extends JDialog implements ActionListener {

    ESLList lstParms = null;
    JButton btnOk = null;
    JButton btnCancel = null;
    private boolean bIsOk = false;

    /**
     * Builds the dialog listing the macros of the given parameters
     */
    ParmIdListDlg(Frame f, Vector vparms) {
        
        super(f, "Select the Parameter ID", true);

        lstParms = new ESLList(10, false);
        btnOk = new JButton("OK");
        btnCancel = new JButton("Cancel");

        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);

        getContentPane().setLayout(new BorderLayout());

        // Each element of vparms must be a ParmInfo, or the cast throws ClassCastException.
        for (int n=0; n < vparms.size(); n++) {
            lstParms.addItem(((ParmInfo)vparms.elementAt(n)).getMacro());
        }

        getContentPane().add(lstParms, BorderLayout.CENTER);

        JPanel ptemp = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        ptemp.add(btnOk);
        ptemp.add(btnCancel);

        getContentPane().add(ptemp, BorderLayout.SOUTH);

        pack();

        ESLStaticFuncs.centerWindow(this);
    }

    /**
     * Shows the dialog
     */
    public void showDialog() {
        // Cleared on every show so an OK from an earlier showing does not carry over.
        bIsOk = false;
        setVisible(true);
    }

    /**
     * Closes the dialog, remembering whether OK was pressed
     */
    public void actionPerformed(ActionEvent ae) {
        // Any source other than OK closes the dialog with bIsOk left false.
        if (ae.getSource() == btnOk) bIsOk = true;
        dispose();
    }

    public String getSelectedParmId() {
        // After Cancel this returns null whatever is highlighted in the list.
        if (bIsOk) {
            return lstParms.getSelectedItem();
        } else {
            return null;
        }
    }
}
