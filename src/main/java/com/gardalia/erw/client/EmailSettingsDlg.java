package com.gardalia.erw.client;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**  This dialog handles the sending of reports by email. It allows the user to
  *  specify mail source and destination addresses and the types of report files
  *  to be generated as well as the subject and message (notes) for the email.
*/
public class EmailSettingsDlg extends JDialog implements ActionListener, ItemListener {

    /**  The default constructor. Sets up the from, to, subject and notes fields
      *  and the selected report formats from the given values.
    */
    public EmailSettingsDlg(Frame frame, String sFrom, String sTo, Vector vRecipients, String sSubject, int iTypeMask, String sNotes) {
        super(frame, "Distribute email reports", true);
        // Kept only to hand to the address selection dialog behind the Add button. The short
        // constructor passes its vTo here.
        this.vRecipients = vRecipients;

        //Layout the entire dialog
        layoutComponents(sFrom, sTo, sSubject, iTypeMask, sNotes);

        //Layout main Buttons and set them up
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        JPanel pB = new JPanel();
        pB.setLayout(new GridLayout(1,5,5,5)); //makes a spread out layout with 5 cols
        Label lblDummy1= new Label(); //two labels, just for padding
        Label lblDummy2= new Label();
        // The leading empty label pushes the three buttons toward the right edge.
        pB.add(lblDummy1); //add the buttons
        pB.add(btnSend);
        pB.add(bCancel);
        pB.add(btnHelp);
        getContentPane().add(pB, BorderLayout.SOUTH);

        //add the event listeners to the buttons
        btnSend.addActionListener(this);
        bCancel.addActionListener(this);
        btnHelp.addActionListener(this);

        //Add item listeners to all the checkboxes so that you can disable the
        //filename when the appropriate box is checked/ unchecked.
        cbPdf.addItemListener(this);
        cbHtml.addItemListener(this);
        cbCsv.addItemListener(this);
        cbDhtml.addItemListener(this);
        cbDat.addItemListener(this);

        pack();
        // pack() runs before centering so that the final size is the one used for centering.
        ESLStaticFuncs.centerWindow(this);
        // The dialog is modal, so this call blocks until dispose(). The constructor returns only
        // after Send or Cancel, and callers then read isSend() and the getters.
        setVisible(true);

    }

    public EmailSettingsDlg(Frame frame, String sFrom, Vector vTo) {
        // The To, Subject and Notes fields start empty and the mask is 0, so no format is checked.
        // Send refuses until the user checks one.
        this(frame,sFrom,"", vTo,"",0,"");
    }

    //Use the GridBagLayout to layout the dialog box
    //The layout is a bit strange, since the choice of output types as well as file names
    //is put in a separate panel and layed out nicely.
    private void layoutComponents(String sFrom, String sTo, String sSubject, int iTypeMask, String sNotes) {
        //setup the default layout
        GridBagLayout gb= new GridBagLayout();
        GridBagConstraints gbc= new GridBagConstraints();
        // One GridBagLayout serves both panels. It keys constraints by component, so each
        // component is registered once and laid out in whichever panel holds it.
        mainPanel.setLayout(gb);//layout this way
        pFormat.setLayout(gb);//layout the format panel this way as well

        //startup the layout!
        label0.setText("From:");
        label1.setText("To:");
        bAddTo.setText("Add >");
        bAddTo.addActionListener(this);
        label2.setText("Subject:");
        tfSubject.setColumns(0); //display the full text as set by the user
        tfPdf.setColumns(20);
        // The filename fields start disabled on purpose. setTextFeildEnabling only generates a
        // name when a field goes from disabled to enabled, so this is what gives the formats
        // preselected by iTypeMask their names.
        tfPdf.setEnabled(false);
        tfHtml.setColumns(20);
        tfHtml.setEnabled(false);
        tfCsv.setColumns(20);
        tfCsv.setEnabled(false);
        tfDhtml.setColumns(20);
        tfDhtml.setEnabled(false);
        tfDat.setColumns(20);
        tfDat.setEnabled(false);
        tfXML.setColumns(20);
        tfXML.setEnabled(false);

        label3.setText("Format :");
        label4.setText("Attachment Filename :");
        lNotes.setText("Notes:");
        taNotes.setRows(5);
        taNotes.setColumns(20);


        //Layout the components contained in the Format View

        //Add the emphasis labels
        gbc.insets= new Insets(5,5,5,5);
        // Argument order is anchor, fill, gridx, gridy, weightx, weighty, ipadx, ipady, gridwidth,
        // gridheight. The helper does not touch insets, so they carry over from the last
        // assignment to gbc.insets.
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, 1,
                                1, 1.0, 1.0,
                                0,0,1,1);
        // addLayoutComponent copies gbc, so the same object can be reused for the next component.
        // The following add() passes no constraints, and GridBagLayout then keeps the ones
        // registered here, so registration must come first.
        gb.addLayoutComponent(label3, gbc);
        pFormat.add(label3); //add a label

        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL, 2,
                                1, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(label4, gbc);
        pFormat.add(label4); //add a label

        //Now add EACH report type to the panel as it own ROW. This makes 5 rows
        //each contains:
        //      (a). The actual report type,
        //      (b). The filename for that report type.
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, 1,
                                2, 1.0, 1.0,
                                0,0,1,1);
        // Checkboxes go in column 1 and filenames in column 2. The header labels take row 1, and
        // the formats take rows 2 to 6 in the order PDF, HTML, CSV, DHTML, DAT.
        gb.addLayoutComponent(cbPdf, gbc);
        pFormat.add(cbPdf); //avoid the checkbox to fly all over the place...
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL, 2,
                                2, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(tfPdf, gbc);
        pFormat.add(tfPdf); //add next to its counterpart

        //second row
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, 1,
                                3, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(cbHtml, gbc);
        pFormat.add(cbHtml); //avoid the checkbox to fly all over the place...
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL, 2,
                                3, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(tfHtml, gbc);
        pFormat.add(tfHtml); //add next to its counterpart

        //3rd row
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, 1,
                                4, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(cbCsv, gbc);
        pFormat.add(cbCsv); //avoid the checkbox to fly all over the place...
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL, 2,
                                4, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(tfCsv, gbc);
        pFormat.add(tfCsv); //add next to its counterpart

        //4th row
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, 1,
                                5, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(cbDhtml, gbc);
        pFormat.add(cbDhtml); //avoid the checkbox to fly all over the place...
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL, 2,
                                5, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(tfDhtml, gbc);
        pFormat.add(tfDhtml); //add next to its counterpart

        //5th row
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, 1,
                                6, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(cbDat, gbc);
        pFormat.add(cbDat); //avoid the checkbox to fly all over the place...
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL, 2,
                                6, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(tfDat, gbc);
        pFormat.add(tfDat); //add next to its counterpart

        //Now layout the main mainPanel

        //FROM field
        gbc.insets= new Insets(10, 7, 0, 10);
        // With RELATIVE for both x and y the first component lands at column 0, row 0. tfFrom,
        // also RELATIVE, is placed right after it in column 1.
        setGBConstraints(gbc, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, GridBagConstraints.RELATIVE,
                                GridBagConstraints.RELATIVE, 1.0, 1.0,
                                0, 0,1,1);
        gb.addLayoutComponent(label0, gbc);
        mainPanel.add(label0);

        tfFrom.setText(sFrom);
        gbc.insets= new Insets(10, 0, 0, 7);
        setGBConstraints(gbc, GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE,
                                GridBagConstraints.RELATIVE, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(tfFrom, gbc);
        mainPanel.add(tfFrom);

        //TO field
        gbc.insets= new Insets(5,7,0,10);
        // gridx RELATIVE with a fixed gridy of 1 puts the label in column 0, because row 1 is
        // still empty.
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, GridBagConstraints.RELATIVE,
                                1, 1.0, 1.0,
                                0, 0,1,1);
        gb.addLayoutComponent(label1, gbc);
        mainPanel.add(label1);

        taRecipients.setText(sTo);
        gbc.insets= new Insets(5,0,0,7);
        // The recipients area spans rows 1 and 2 (gridheight 2), so the Add button at column 0,
        // row 2 sits under the "To:" label.
        setGBConstraints(gbc, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, GridBagConstraints.RELATIVE,
                                1, 1.0, 1.0,
                                0, 0,1,2);
        gb.addLayoutComponent(taRecipients, gbc);
        mainPanel.add(taRecipients);

        gbc.insets= new Insets(0, 7, 0, 10);
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL, 0,
                                2, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(bAddTo, gbc);
        mainPanel.add(bAddTo);

        // SUBJECT field
        gbc.insets = new Insets(5,7, 0, 10);
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, GridBagConstraints.RELATIVE,
                                3, 1.0, 1.0,
                                0,0,1,1);gb.addLayoutComponent(label2, gbc);
        mainPanel.add(label2);

        tfSubject.setText(sSubject);
        gbc.insets = new Insets(5, 0, 0, 7);
        setGBConstraints(gbc, GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE,
                                3, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(tfSubject, gbc);
        mainPanel.add(tfSubject);

        //Finally add the format panel to the mainPanel
        Component c= ESLStaticFuncs.AlignPanel(pFormat, "Select Report Formats");
        gbc.insets= new Insets(5, 7, 0, 7);
        // The format panel and the notes area span both columns (gridwidth 2). Subject takes row
        // 3, formats row 4, the notes label row 5 and the notes row 6.
        setGBConstraints(gbc, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, GridBagConstraints.RELATIVE,
                                4, 1.0, 1.0,
                                0,0,2,1);
        gb.addLayoutComponent(c, gbc);
        mainPanel.add(c);

        //Add a label to the message/notes field
        gbc.insets= new Insets(5, 7, 0, 0);
        setGBConstraints(gbc, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, GridBagConstraints.RELATIVE,
                                5, 1.0, 1.0,
                                0,0,1,1);
        gb.addLayoutComponent(lNotes, gbc);
        mainPanel.add(lNotes);

        //Finally add the notes-message field.
        taNotes.setText(sNotes);
        gbc.insets= new Insets(0,7, 10, 7);
        setGBConstraints(gbc, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, GridBagConstraints.RELATIVE,
                                6, 1.0, 1.0,
                                0,0,2,1);
        gb.addLayoutComponent(taNotes, gbc);
        mainPanel.add(taNotes);

        // Item listeners are added in the constructor only after this method returns, so checking
        // boxes here fires no itemStateChanged. The filenames must therefore be set up by the
        // explicit call below.
        ESLStaticFuncs.updateUIMask(iTypeMask, cbHtml, cbPdf, cbDat,cbDhtml, cbCsv);
        //do a sanity check and make sure that filenames are turned off for unselected
        //file types etc. This may be useful for the advanced users.
        setTextFeildEnabling();
    }

    //GRIDBAG helper that streamlines the process of setting the gbc constraints
    public void setGBConstraints(GridBagConstraints g,
                                int anchor,
                                int fill,
                                int gridx,
                                int gridy,
                                double weightx,
                                double weighty,
                                int ipadx,
                                int ipady,
                                int gridwidth,
                                int gridheight) {
        g.anchor= anchor;
        g.fill= fill;
        g.gridx= gridx;
        g.gridy= gridy;
        g.weightx= weightx;
        g.weighty= weighty;
        g.ipadx= ipadx;
        g.ipady= ipady;
        g.gridwidth= gridwidth;
        g.gridheight= gridheight;
    }


    /**
     * Every checkbox change re-runs the whole pass. Fields that are already enabled keep their
     * text, so an edited filename survives toggling other formats.
     */
    public void itemStateChanged(ItemEvent e) {
        setTextFeildEnabling();
    }

    public void actionPerformed(ActionEvent ev) {
        Object o= ev.getSource();

        if(o == btnSend) {
            int iType= getTypeMask();
            // A mask of 0 means no format is checked. The dialog stays open and bSend stays false.
            if (iType == 0) {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                           "No report type specified",
                           "You must specify atleast ONE type of output report format which would be attached with the email to be sent.",
                           ESLMsgBox.INFORMATION, ESLMsgBox.OK);
                return;
            }
            // bSend is set only here. Cancel or closing the window leave it false.
            bSend= true;
            dispose();
        }

        if (o == bCancel)
            dispose();

        if(o == btnHelp) {
            String sHelp[] = {"	The Email Settings Dialog is intended to specify the types of reports to be generated and their intended destination.\n",
                               "The dialog has the following fields:\n",
                               " 1. From: This is where the sender's e-mail address (return address) is to be entered.\n",
                               " 2. To: This is where the recipient's e-mail addresses are entered as a comma \n",
                               "separated list. If any addresses have already been stored in the 'Address Book', you \n",
                               "can click on the 'Add' button to insert an address into the list of recipients.\n",
                               " 3. Report Formats: This is where the types of reports to be attached in the email are to be selected.\n",
                               " 4. Notes: This is the message field. What you type here becomes the body of the e-mail.\n",
                               "\n	After setting the appropriate values, click on the 'Send' button to generate the report in the appropriate format,",
                               "create an e-mail message with these attached and send it through your mail server. Off course, you will need to be connected",
                               "to your mail server/ the internet for this to work."
                              };
            new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "Email Settings", "Email Settings Dialog", sHelp);
            return;
        }

        if(o == bAddTo) {
            SelectEmailDlg sed = new SelectEmailDlg(ESLStaticFuncs.getFrameHandle(this), vRecipients);
            if (sed.isAdded()) {
                String sRecipients= taRecipients.getText().trim();
                // Decides whether the first added address needs a leading separator. An empty
                // field or one ending in a comma does not.
                boolean bEndsWithComma = (sRecipients.endsWith(",")||sRecipients.equals(""))? true: false;
                String[] sAdds= sed.getSelectedIds();
                for (int i= 0; i<sAdds.length; i++) {
                    // Example: "a@x" plus b@y and c@z gives "a@x, b@y, c@z". "a@x," gives
                    // "a@x,b@y, c@z". An empty field gives "b@y, c@z". The field is rewritten
                    // trimmed.
                    if (i > 0 || (i == 0 && !bEndsWithComma))
                        sRecipients += (", ");
                    sRecipients += sAdds[i];
                }
                taRecipients.setText(sRecipients);
            }
        }
    }

    //---------------------------------Helpers-------------------------------
    boolean isSend() {
        // True only if Send was pressed with at least one format checked.
        return bSend;
    }
    String getSender() {
        return tfFrom.getText();
    }
    String getRecipients() {
        return taRecipients.getText();
    }
    String getSubject() {
        return tfSubject.getText();
    }
    String getNotes() {
        return taNotes.getText();
    }
    /**
     * The filename getters return "" for an unchecked format, because setTextFeildEnabling clears
     * and disables those fields.
     */
    String getPdfName() {
        return tfPdf.getText();
    }
    String getHtmlName(){
        return tfHtml.getText();
    }
    String getCsvName() {
        return tfCsv.getText();
    }
    String getDhtmlName() {
        return tfDhtml.getText();
    }
    String getDatName() {
        return tfDat.getText();
    }
    String getXMLName() {
        return tfXML.getText();
    }
    int getTypeMask() {
        int iType= 0;
        // cbs and iTypes are parallel arrays, and position i of one pairs with position i of the
        // other. Example: PDF and DHTML checked gives 2 | 16 = 18.
        JCheckBox[] cbs = {cbHtml, cbPdf, cbCsv, cbDat, cbDhtml,cbXML};
        //report type bits: HTML, PDF, CSV, DAT, DHTML, XML
        int[] iTypes = {1, 2, 4,
                        8, 16, 128};

        for (int i = 0; i<cbs.length; i++) {
            if (cbs[i].isSelected())
                iType |= iTypes[i];
        }
        return iType;
    }

    //-----------------------------------Internal Functions----------------------------
    void setTextFeildEnabling() {
        // A field's enabled state doubles as "already has a name". Enabled fields are left alone,
        // and a new name is only made on the disabled to enabled transition.
        int iTypeMask= getTypeMask();
        String sPrefix= "EM_";
        String sHtml= null,sPdf= null,sDhtml= null,sCsv= null,sDat= null;

        if ((iTypeMask & 2) > 0) {
            if (!tfPdf.isEnabled()) {
                tfPdf.setEnabled(true);
                tfPdf.setText(ESLStaticFuncs.getUniqueFile(sPrefix, "pdf"));
            }
        }
        else {
            // Unchecking discards the name, so checking the format again generates a fresh one.
            tfPdf.setText("");
            tfPdf.setEnabled(false);
        }

        //For Dhtml and Html, remeber that some tricky situation could occur where the user might desire
        //that both the html and dhtml formats are mailed. In this case, we need to ensure that these two
        //files (if generated) should have different filenames. Ergo, in the case, they are actually the
        //same names due to the internal logic, a _HTML is appended to the html filename.
        if ((iTypeMask & 1) > 0) {
            if (!tfHtml.isEnabled()) {
                String sHtmlName= ESLStaticFuncs.getUniqueFile(sPrefix,"html");
                tfHtml.setEnabled(true);
                // HTML and DHTML both ask for an "html" file and may get the same name. In that
                // case the part from the last dot on is replaced. Example: "EM_1.html" becomes
                // "EM_1_HTML.html". The name must contain a '.'.
                if (((iTypeMask&0x10) > 0) && sHtmlName.equals(tfDhtml.getText())) {
                    int ch= sHtmlName.lastIndexOf(".");
                    sHtmlName= sHtmlName.substring(0, ch);
                    sHtmlName= sHtmlName.concat("_HTML.html");
                }
                tfHtml.setText(sHtmlName);
            }
        }
        else {
            tfHtml.setText("");
            tfHtml.setEnabled(false);
        }

        if ((iTypeMask & 4) > 0) {
            if (!tfCsv.isEnabled()) {
                tfCsv.setEnabled(true);
                tfCsv.setText(ESLStaticFuncs.getUniqueFile(sPrefix, "csv"));
            }
        }
        else {
            tfCsv.setText("");
            tfCsv.setEnabled(false);
        }

        //For Dhtml and Html, remeber that some tricky situation could occur where the user might desire
        //that both the html and dhtml formats are mailed. In this case, we need to ensure that these two
        //files (if generated) should have different filenames. Ergo, in the case, they are actually the
        //same names due to the internal logic, a _DHTML is appended to the dhtml filename.
        if ((iTypeMask & 0x10) > 0) {
            if (!tfDhtml.isEnabled()) {
                String sDhtmlName= ESLStaticFuncs.getUniqueFile(sPrefix,"html");
                tfDhtml.setEnabled(true);
                // HTML is handled before DHTML in the same pass. When both come on at once
                // (initial mask 1 | 16 = 17), the DHTML name is the one that gets the suffix. When
                // they are checked one at a time, the later one does.
                if (((iTypeMask&1) > 0) && sDhtmlName.equals(tfHtml.getText())) {
                    int ch= sDhtmlName.lastIndexOf(".");
                    sDhtmlName= sDhtmlName.substring(0, ch);
                    sDhtmlName= sDhtmlName.concat("_DHTML.html");
                }
                tfDhtml.setText(sDhtmlName);
            }
        }
        else {
            tfDhtml.setText("");
            tfDhtml.setEnabled(false);
        }
        if ((iTypeMask & 8) > 0) {
            if (!tfDat.isEnabled()) {
                tfDat.setEnabled(true);
                tfDat.setText(ESLStaticFuncs.getUniqueFile(sPrefix, "dat"));
            }
        }
        else {
            tfDat.setText("");
            tfDat.setEnabled(false);
        }

        // XML uses bit 0x80 (128), matching the last entry of iTypes in getTypeMask.
        if ((iTypeMask & 0x80) > 0) {
            if (!tfXML.isEnabled()) {
                tfXML.setEnabled(true);
                tfXML.setText(ESLStaticFuncs.getUniqueFile(sPrefix, "xml"));
            }
        }
        else {
            tfXML.setText("");
            tfXML.setEnabled(false);
        }
    }

    //------------------------------------Data-----------------------------
    boolean bSend= false;
    Vector vRecipients= null;
    JPanel mainPanel= new JPanel();

    JLabel label0=new JLabel();
    ESLTextField tfFrom=new ESLTextField();
    JLabel label1=new JLabel();
    ESLTextArea taRecipients= new ESLTextArea("", 2, 35, 31, 22);
    JButton bAddTo= new JButton();
    JLabel label2=new JLabel();
    ESLTextField tfSubject=new ESLTextField();


    //Checkboxes that keep the track of the type of report formats that need
    //to be created and then attached to the email. The available report formats
    //are PDF, DHTML, HTML, CSV, DAT and XML.
    JPanel pFormat= new JPanel();
    JCheckBox cbPdf= new JCheckBox("PDF");
    JCheckBox cbHtml= new JCheckBox("HTML");
    JCheckBox cbCsv= new JCheckBox("CSV");
    JCheckBox cbDhtml= new JCheckBox("DHTML");
    JCheckBox cbDat= new JCheckBox("DAT");
    JCheckBox cbXML= new JCheckBox("XML");

    //Filenames that are associated with each type of report to be generated.
    ESLTextField tfPdf= new ESLTextField();
    ESLTextField tfHtml= new ESLTextField();
    ESLTextField tfCsv= new ESLTextField();
    ESLTextField tfDhtml= new ESLTextField();
    ESLTextField tfDat= new ESLTextField();
    ESLTextField tfXML= new ESLTextField();

    //Labels that help identifying the filename/ report format fields
    JLabel label3= new JLabel();
    JLabel label4= new JLabel();

    // The final message/ notes to be displayed along in the email to be mailed.
    JLabel lNotes= new JLabel();
    ESLTextArea taNotes= new ESLTextArea();

    //The main buttons on the dialog
    JButton btnSend= new JButton(" Send ");
    JButton bCancel = new JButton(" Cancel ");
    JButton   btnHelp = new JButton(" Help ");
    //------------------------------------------------------------------------------
}
