/*
 * Modal dialog that collects HTML report options: title, author, colour, font, table of contents,
 * cache, zipped output and character set. The constructor builds every widget through init2, wires
 * the three buttons and centres the window. A caller may then preload values with setDefaults and
 * call showDialog, which blocks until a button closes the dialog and returns 1 for Ok, 2 for
 * Cancel or 3 for Generate. Ok and Generate copy the widget states into the fields that the
 * getters return, while Cancel leaves those fields as they were.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog prompts user for options for producing HTML document.
 */
public class HtmlOptDlg extends JDialog implements ActionListener {


    ESLTextField tfTitle = null;
    JLabel lTitle = null;
    ESLTextField tfAuthor = null;
    JLabel lAuthor = null;
    JCheckBox chPreserveColor = null;
    JCheckBox chPreserveFont = null;
    JCheckBox chCreateToc = null;
    JCheckBox chCache = null;
    JCheckBox chZip = null;
    ButtonGroup optCharset = null;
    JRadioButton chkWestern = null;
    JRadioButton chkMultiLingual = null;
    /**
     * Holds whatever setDefaults passes; after Ok or Generate it holds only iso-8859-1 or UTF-8.
     */
    String charSet = "iso-8859-1";
    JButton cmdOk = null;
    JButton cmdCancel = null;
    JButton cmdGenerate = null;

    /**
     * These defaults seed the widgets in init2, so changing them changes what the dialog first
     * shows.
     */
    String rtitle = "HtmlReport";
    String author = "GardaLia";
    boolean bColor = true;
    boolean bFont = true;
    boolean bToc = true;
    boolean bCache = false;

    // 1 = Ok, 2 = Cancel, 3 = Generate
    int currentSelection = 2;

    JPanel pMain = new JPanel();
    JPanel pButtons = new JPanel();

    HtmlOptDlg(Frame f) {
        super(f, "Html Options...", true);
        // Must run before the listeners are added, since the buttons are null until init2 creates
        // them.
        init2();

        cmdOk.addActionListener(this);
        cmdCancel.addActionListener(this);
        cmdGenerate.addActionListener(this);

        pack();
        ESLStaticFuncs.centerWindow(this);
    }

    public int showDialog() {
        // This blocks until actionPerformed calls dispose. Closing the dialog from its window
        // frame skips actionPerformed and returns currentSelection unchanged, which starts at 2
        // for Cancel.
        setVisible(true);
        return currentSelection;
    }

    private void init2() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        pMain.setLayout(gbl);
        // gbc is reused for both rows of pMain and later for the button row; only gridy, anchor
        // and fill change between uses.
        makeGB(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE);

        /* Add the title textbox */
        lTitle = new JLabel("Report Title: ");
        tfTitle = new ESLTextField(rtitle, 30);

        /* add the Author textbox */
        lAuthor = new JLabel("Author: ");
        tfAuthor = new ESLTextField(author, 30);

        /* Add the Options */
        chPreserveColor = new JCheckBox("Preserve Color", bColor);

        chPreserveFont = new JCheckBox("Preserve Font", bFont);

        chCreateToc = new JCheckBox("Create Table of Contents", bToc);

        chCache = new JCheckBox("Cache", bCache);
        chZip = new JCheckBox("Zipped Output");

        /* Create the Character set group */
        optCharset = new ButtonGroup();
        chkWestern = new JRadioButton("US/Western European", true);
        chkMultiLingual = new JRadioButton("Multilingual (UTF-8)", false);
        optCharset.add(chkWestern);
        optCharset.add(chkMultiLingual);

        /* add the buttons */
        cmdOk = new JButton("Ok");
        cmdCancel = new JButton("Cancel");
        cmdGenerate = new JButton("Generate");

        getContentPane().setLayout(new BorderLayout());
        /*----------------- Top Pane of Options ----------------------------------*/
        GridBagLayout gbltemp = new GridBagLayout();
        GridBagConstraints gbctemp = new GridBagConstraints();
        makeGB(gbctemp, GridBagConstraints.WEST, GridBagConstraints.NONE);
        JPanel p1 = new JPanel(gbltemp);
        // With gridx RELATIVE, each label and its field land side by side, the title on row 0 and
        // the author on row 1.
        gbctemp.gridy = 0;
        p1.add(lTitle, gbctemp);
        p1.add(tfTitle, gbctemp);
        gbctemp.gridy = 1;
        p1.add(lAuthor, gbctemp);
        p1.add(tfAuthor, gbctemp);
        pMain.add(p1, gbc);

		/*----------------- Bottom Pane of Options ----------------------------------*/
        JPanel p2 = new JPanel(gbltemp);
        // Row 1 of pMain places the option panels under the title and author fields.
        gbc.gridy = 1;
        JPanel p21 = new JPanel(gbltemp);
        gbctemp.gridy = 0;
        p21.add(chPreserveColor, gbctemp);
        gbctemp.gridy = 1;
        p21.add(chPreserveFont, gbctemp);
        gbctemp.gridy = 2;
        p21.add(chCreateToc, gbctemp);
        gbctemp.gridy = 3;
        p21.add(chCache, gbctemp);
        gbctemp.gridy = 4;
        p21.add(chZip, gbctemp);

        JPanel p22 = new JPanel(gbltemp);
        gbctemp.gridy = 0;
        p22.add(chkWestern, gbctemp);
        gbctemp.gridy = 1;
        p22.add(chkMultiLingual, gbctemp);
        // p21 and p22 share row 0 of p2 and are anchored towards each other, so the check boxes
        // and the charset group sit side by side.
        gbctemp.gridy = 0;
        gbctemp.anchor = GridBagConstraints.NORTHEAST;
        p2.add(p21, gbctemp);
        p22.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Select Character Set"));
        gbctemp.anchor = GridBagConstraints.NORTHWEST;
        p2.add(p22, gbctemp);
        pMain.add(p2, gbc);

        // pButtons takes pMain's layout instance. gbc.gridy 0 puts all five cells in one row, and
        // the two blank labels fill the space to the left of the buttons.
        pButtons = new JPanel(gbl);
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        pButtons.add(new Label(""), gbc);
        pButtons.add(new Label(""), gbc);
        pButtons.add(cmdOk, gbc);
        pButtons.add(cmdCancel, gbc);
        pButtons.add(cmdGenerate, gbc);

        pMain.setBorder(BorderFactory.createEtchedBorder());
        JLabel ltemp = new JLabel("HTML Options:", JLabel.CENTER);
        ltemp.setFont(Globals.createFont(this, "Helvetica", Font.ITALIC, 30));
        ltemp.setForeground(Color.blue);
        getContentPane().add(ltemp, BorderLayout.NORTH);
        getContentPane().add(pMain, BorderLayout.CENTER);
        getContentPane().add(pButtons, BorderLayout.SOUTH);
    }

    /**
     * A gridwidth of 2 and weights of 1.0 on every cell share extra space evenly. RELATIVE x and y
     * place each component after the previous one unless the caller sets gridy.
     */
    public void makeGB(GridBagConstraints gbc, int anchor, int fill) {
        gbc.anchor = anchor;
        gbc.insets = new Insets(5, 7, 5, 7);
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = fill;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
    }

    /**
     * Sets the default options to use in the document.
     *
     * @param rtitle		the report title.
     * @param author		the author of the document.
     * @param pColor 		specifies if the colour scheme is to be mapped to the document.
     * @param pFont		specifies if the font scheme is to be mapped to the document.
     * @param cToc			specifies if a Table of Contents is to be created.
     * @param bCache		specifies if the document is to be cached.
     * @param charSet		the character set to use in the document.
     * @param zip			specifies if the output is to be zipped.
     */
    public void setDefaults(String rtitle, String author, boolean pColor, boolean pFont, boolean cToc, boolean bCache, String charSet, boolean zip) {
        // Both the fields and the widgets are updated, so the getters return these values even if
        // the user cancels; zip goes only to its check box.
        this.rtitle = rtitle;
        this.author = author;
        bColor = pColor;
        bFont = pFont;
        bToc = cToc;
        this.bCache = bCache;
        this.charSet = charSet;

        // set the values for the GUI
        tfTitle.setText(rtitle);
        tfAuthor.setText(author);
        chPreserveFont.setSelected(bFont);
        chPreserveColor.setSelected(bColor);
        chCreateToc.setSelected(bToc);
        chCache.setSelected(bCache);
        chZip.setSelected(zip);
        // Matching ignores case. Any other charset leaves the radio buttons as they were while
        // getCharset still returns the passed value, and a null charSet throws
        // NullPointerException here.
        if (charSet.equalsIgnoreCase("iso-8859-1")) {
            chkWestern.setSelected(true);
            chkMultiLingual.setSelected(false);
        }
        else if (charSet.equalsIgnoreCase("utf-8")) {
            chkWestern.setSelected(false);
            chkMultiLingual.setSelected(true);
        }
    }

    // getter methods
    public String getHTMLTitle() {
        return rtitle;
    }
    public String getAuthor() {
        return author;
    }
    public boolean preserveColor() {
        return bColor;
    }
    public boolean preserveFont() {
        return bFont;
    }
    public boolean createToc() {
        return bToc;
    }
    public boolean cached() {
        return bCache;
    }
    public String getCharset() {
        return charSet;
    }
    public boolean zippedOutput() {
        // Reads the check box directly rather than a saved field, so it reflects the box even
        // after Cancel.
        return chZip.isSelected();
    }


    /**
     * Implementation of ActionListener, for this dialog.
     */
    public void actionPerformed(ActionEvent ae) {
        // A JButton's action command defaults to its label, so these strings must match the Ok and
        // Generate button texts.
        if (ae.getActionCommand().equals("Ok") ||
                ae.getActionCommand().equals("Generate")) {
            // Gather the user's selections
            this.rtitle = tfTitle.getText();
            this.author = tfAuthor.getText();
            bColor = chPreserveColor.isSelected();
            bFont = chPreserveFont.isSelected();
            bToc = chCreateToc.isSelected();
            bCache = chCache.isSelected();
            // Whatever case setDefaults used is lost here: the result is always iso-8859-1 or
            // UTF-8.
            if (chkWestern.isSelected())
                charSet = "iso-8859-1";
            else
                charSet = "UTF-8";
            currentSelection = 1;
            // Generate overrides the 1 set just above.
            if (ae.getActionCommand().equals("Generate"))
                currentSelection = 3;
        }
        else {
            // we've cancelled.
            currentSelection = 2;
        }
        // Every button ends here, which releases the blocked setVisible in showDialog.
        dispose();
    }
}
