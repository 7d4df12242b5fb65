/*
 * Shows a modal dialog that asks the user to pick one export format with radio buttons and hands
 * the choice back through the public fields sFormat and bOK. The constructor lays out the panels,
 * selects DHTML as the default, then packs, centres and shows the dialog. On OK the handler copies
 * the selected button's label into sFormat, sets bOK and disposes. Help opens a help window and
 * leaves the dialog open, and any other action closes it with bOK still false.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ExportDlg extends JDialog implements ActionListener {
    // Attributes
    public String sFormat = "";
    /**
     * Only the OK branch sets this, so a caller that sees false should treat the dialog as
     * cancelled.
     */
    public boolean bOK = false;

    // Components
    // Radio buttons
    ButtonGroup bgSelection = new ButtonGroup();
    JRadioButton rHTML = new JRadioButton("HTML");
    JRadioButton rDHTML = new JRadioButton("DHTML");
    JRadioButton rPDF = new JRadioButton("PDF");
    JRadioButton rCSV = new JRadioButton("CSV");
    JRadioButton rDAT = new JRadioButton("DAT");
    JRadioButton rEMAIL =  new JRadioButton("EMAIL");
    JRadioButton rdoXML = new JRadioButton("XML",false);
    // Buttons
    JButton btnOK = new JButton("OK");
    JButton btnCancel = new JButton("Cancel");
    JButton btnHelp = new JButton("Help");

    // Panels
    JPanel pSelection = new JPanel();
    JPanel pButtons = new JPanel();

    // Constructor
    public ExportDlg(Frame f) {
        super(f, "Export Formats...", true);

        // Layout components in dialog
        layoutComponents();

        // Set defaults
        rDHTML.setSelected(true);

        // Position in center and make visible
        pack();
        ESLStaticFuncs.centerWindow(this);
        // Because the dialog is modal, this call blocks until dispose, so the caller reads sFormat
        // and bOK after the constructor returns.
        setVisible(true);
    }

    // Layout components
    private void layoutComponents() {
        // Setup layout manager
        getContentPane().setLayout(new BorderLayout(5,5));
        // Zero rows with two columns lets GridLayout add rows as needed: the six buttons fill
        // three rows of two.
        pSelection.setLayout(new GridLayout(0,2,5,5));
        // Five equal columns with two blank labels first push OK, Cancel and Help into the
        // right-hand three cells.
        pButtons.setLayout(new GridLayout(1,5,5,5));

        // Groups components together
        bgSelection.add(rPDF);
        bgSelection.add(rDHTML);
        bgSelection.add(rHTML);
        bgSelection.add(rCSV);
        bgSelection.add(rDAT);
        bgSelection.add(rEMAIL);


        // Insert components into panels
        pSelection.add(rDHTML);
        pSelection.add(rPDF);
        pSelection.add(rHTML);
        pSelection.add(rCSV);
        pSelection.add(rEMAIL);
        pSelection.add(rDAT);

        JLabel lblDummy1= new JLabel();
        JLabel lblDummy2= new JLabel();
        pButtons.add(lblDummy1);
        pButtons.add(lblDummy2);

        pButtons.add(btnOK);
        btnOK.addActionListener(this);
        pButtons.add(btnCancel);
        btnCancel.addActionListener(this);
        pButtons.add(btnHelp);
        btnHelp.addActionListener(this);

        // Set style to bevel border
        Border lineBorder = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), "Export As");
        pSelection.setBorder(lineBorder);

        // Insert into dialog
        getContentPane().add(pSelection, BorderLayout.CENTER);
        getContentPane().add(pButtons, BorderLayout.SOUTH);
    }

    // Event handler
    public void actionPerformed(ActionEvent ev) {
        // The action command of these buttons defaults to their text, so OK is matched by its
        // label.
        if(ev.getActionCommand().equals("OK")) {
            // HTML and DHTML share the button group and cannot both be selected, so this separate
            // check and the chain below never both assign.
            if(rHTML.isSelected()) sFormat = "HTML";
            if (rDHTML.isSelected()) sFormat = "DHTML";
            else if (rPDF.isSelected()) sFormat = "PDF";
            else if (rCSV.isSelected()) sFormat = "CSV";
            else if (rDAT.isSelected()) sFormat = "DAT";
            else if (rEMAIL.isSelected()) sFormat = "EMAIL";
            else if (rdoXML.isSelected()) sFormat = "XML";
            bOK = true;
            dispose();
        }
        else if(ev.getActionCommand()=="Help") {
            String[] sHelp= {"The Export Report dialog box enables the user to select which file format the report should be exported to by ERW. Currently , the following file formats are supported:",
                        "\n	DHTML - Dynamic HTML 4.0 using Cascaded Style-sheets. Supported in MS IE 4.0 and higher as well as Netscape 4.0 and higher. Output files are larger than standard HTML but almost all graphics and layout information is maintained for WYSIWYG output.",
                        "\n	PDF - Very high quality reports using Adobe Systems Inc.'s Portable Document Format (PDF). All graphics as well as layout information is maintained for WYSIWYG output.",
                        "\n	HTML - Simple HTML 3.0 format. Supported in most browsers. The output file is very small but the WYSWYG support is limited. ",
                        "\n	ASCII-CSV - Export to a ASCII text file as a Character Separated Value file. Useful for data exchange between ERW and other applications such as MS Excel. All graphics information is lost. ",
                        "\n	DAT - Propriety ERW file format. Very fast, lean and completely WYSIWYG.",
                        "\n	EMAIL - Send the report as an email attachment to specified recipients. You must have your SMTP mail server information already setup through the report designer window. "
                        };
            // Help returns without disposing, so the user can still choose a format afterwards.
            new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "Export Help", "Export Dialog", sHelp);
        }
        else dispose();
    }
}
