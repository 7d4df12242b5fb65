/*
 * Builds a read-only panel that reports one JDBC connection: driver, URL, username, default
 * catalog, and whether stored objects are supported and all callable. The constructor stores the
 * handler and calls updateComponentValues to copy values from it into the shared label and field
 * members. Only after that does initLayout set captions, styles and grid positions, and the order
 * matters because initLayout pads the two YES/NO labels using the text they already hold.
 * setGBConstraints fills a single reused GridBagConstraints for every cell. Values are read once,
 * so later changes to the handler are not shown.
 */
package com.gardalia.erw.designer.wizardhome.wzstoredprocedure;

import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel showing the JDBC connection info and stored object support of a JDBCHandler.
 */
public class SOConnInfo extends JPanel {

    /* Instance vars */
    JPanel mainPanel = new JPanel();
    /**
     * Each caption label is paired with a 30-column field that initLayout makes non-editable and
     * grey, so the panel only displays values.
     */
    JLabel laDriver = new JLabel();
    ESLTextField tfDriver = new ESLTextField();
    JLabel laUrl = new JLabel();
    ESLTextField tfUrl = new ESLTextField();
    JLabel laUser = new JLabel();
    ESLTextField tfUser = new ESLTextField();
    JLabel laCatalog = new JLabel();
    ESLTextField tfCatalog = new ESLTextField();

    /**
     * The two yes/no answers sit in their own left-aligned flow panels, each holding a caption
     * label followed by the answer label.
     */
    JPanel panelSupports = new JPanel();
    JLabel laSupportsCaption = new JLabel();
    JLabel laSupports = new JLabel();
    JPanel panelCallable = new JPanel();
    JLabel laCallableCaption = new JLabel();
    JLabel laCallable = new JLabel();
    /**
     * Read only by updateComponentValues; null is allowed and yields blank fields and "?" answers.
     */
    JDBCHandler jh = null;

    /* ***************** ENTRY *******************/
    // TEST-ONLY
    public static void main(String commandLineParms[]) {
        // Passing null exercises the no-handler path, so the frame shows empty fields and "?" for
        // both questions.
        SOConnInfo x = new SOConnInfo(null);
        Frame f = new Frame();
        f.setLayout(new BorderLayout());
        f.add(x, "Center");
        f.pack();
        f.setVisible(true);
    }



    /**
     * Helper: Constructor
     */
    public SOConnInfo(JDBCHandler jh) {
        super();
        // The handler must be stored before updateComponentValues runs, since that method reads
        // it.
        this.jh = jh;
        updateComponentValues();
        // initLayout appends two spaces to the answer labels, so it must run after the values are
        // set: "YES" becomes "YES  ". In the reverse order, setText would overwrite the padding.
        initLayout();
        setLayout(new BorderLayout());
        add(mainPanel, "Center");
    }

    /**
     * Helper: Sets initial values based on JDBCHandler that has been set on each component
     */
    private void updateComponentValues() {
        // "?" is the fallback shown when there is no handler or a query fails.
        String sSupports = "?";
        String sCallable = "?";
        // update values that show connection and support info
        if (jh != null) {
            tfDriver.setText(jh.getDriverName());
            tfUrl.setText(jh.getUrl());
            tfUser.setText(jh.getUsername());
            // Each metadata query has its own try, so a failure in one, e.g. reading the catalog,
            // shows "?" only for that value while the others are still filled.
            try {
                tfCatalog.setText(jh.getCatalogName());
            }
            catch (Exception ex) {
                tfCatalog.setText("?");
            }
            try {
                sSupports = (jh.supportsStoredObjects() ? "YES" : "NO");
            }
            catch (Exception ex) {
                sSupports = "?";
            }
            try {
                sCallable = (jh.allStoredObjectsCallable() ? "YES" : "NO");
            }
            catch (Exception ex) {
                sCallable = "?";
            }
        }
        else {
            tfDriver.setText("");
            tfUrl.setText("");
            tfUser.setText("");
            tfCatalog.setText("");
        }
        laSupports.setText(sSupports);
        laCallable.setText(sCallable);

        // Both answers are dark red whatever their value.
        laSupports.setForeground(Color.red.darker());
        laCallable.setForeground(Color.red.darker());
    }
    // end updateComponentValues

    /**
     * Helper: this method sets up the Wizard's panel that holds all the selected components.
     */
    private void initLayout() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        mainPanel.setLayout(layout);
        panelSupports.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panelCallable.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        laDriver.setText("JDBC Driver:");
        tfDriver.setColumns(30);
        tfDriver.setEditable(false);
        tfDriver.setBackground(Color.lightGray);

        laUrl.setText("Database URL:");
        tfUrl.setColumns(30);
        tfUrl.setEditable(false);
        tfUrl.setBackground(Color.lightGray);

        laUser.setText("Username:");
        tfUser.setColumns(30);
        tfUser.setEditable(false);
        tfUser.setBackground(Color.lightGray);

        laCatalog.setText("Default Catalog:");
        tfCatalog.setColumns(30);
        tfCatalog.setEditable(false);
        tfCatalog.setBackground(Color.lightGray);

        laSupportsCaption.setText("Supports stored objects?");
        // Worked on the text set earlier: "NO" becomes "NO  ", leaving a gap after the answer.
        laSupports.setText(laSupports.getText() + "  ");

        laCallableCaption.setText("Are all stored objects callable?");
        laCallable.setText(laCallable.getText() + "  ");

        // setGBConstraints does not touch insets, so they are reset before every call; labels get
        // a 7-pixel left margin, and the first row gets 20 pixels on top instead of 10.
        gbc.insets = new Insets(20, 7, 0, 0);
        // gridx RELATIVE places each field right after its label in the same row; gridy RELATIVE
        // on the first row starts at row 0, and later rows use explicit indices 1 to 5.
        setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0.0, 0.0, 0, 0, 1, 1);
        // GridBagLayout keeps its own copy of the constraints, so the same gbc can be changed for
        // the next cell. The following add without constraints leaves that stored copy in place.
        layout.addLayoutComponent(laDriver, gbc);
        mainPanel.add(laDriver);
        gbc.insets = new Insets(20, 0, 0, 0);
        // Fields span three columns and fill their cell. With every weight at 0, extra space is
        // not spread, so the grid keeps its preferred size and stays centered in mainPanel.
        setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0.0, 0.0, 0, 0, 3, 1);
        layout.addLayoutComponent(tfDriver, gbc);
        mainPanel.add(tfDriver);

        gbc.insets = new Insets(10, 7, 0, 0);
        setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 1, 0.0, 0.0, 0, 0, 1, 1);
        layout.addLayoutComponent(laUrl, gbc);
        mainPanel.add(laUrl);
        gbc.insets = new Insets(10, 0, 0, 0);
        setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 1, 0.0, 0.0, 0, 0, 3, 1);
        layout.addLayoutComponent(tfUrl, gbc);
        mainPanel.add(tfUrl);

        gbc.insets = new Insets(10, 7, 0, 0);
        setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 2, 0.0, 0.0, 0, 0, 1, 1);
        layout.addLayoutComponent(laUser, gbc);
        mainPanel.add(laUser);
        gbc.insets = new Insets(10, 0, 0, 0);
        setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 2, 0.0, 0.0, 0, 0, 3, 1);
        layout.addLayoutComponent(tfUser, gbc);
        mainPanel.add(tfUser);

        gbc.insets = new Insets(10, 7, 0, 0);
        setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 3, 0.0, 0.0, 0, 0, 1, 1);
        layout.addLayoutComponent(laCatalog, gbc);
        mainPanel.add(laCatalog);
        gbc.insets = new Insets(10, 0, 0, 0);
        setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 3, 0.0, 0.0, 0, 0, 3, 1);
        layout.addLayoutComponent(tfCatalog, gbc);
        mainPanel.add(tfCatalog);


        gbc.insets = new Insets(10, 0, 0, 0);
        // Spanning four columns lets each flow panel cover the label column plus the three field
        // columns.
        setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 4, 0.0, 0.0, 0, 0, 4, 1);
        layout.addLayoutComponent(panelSupports, gbc);
        mainPanel.add(panelSupports);
        gbc.insets = new Insets(10, 0, 0, 0);
        setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 5, 0.0, 0.0, 0, 0, 4, 1);
        layout.addLayoutComponent(panelCallable, gbc);
        mainPanel.add(panelCallable);

        // The caption and answer labels go into the flow panels after those panels are placed;
        // layout is computed later, so this order does not change the result.
        panelSupports.add(laSupportsCaption);
        panelSupports.add(laSupports);
        panelCallable.add(laCallableCaption);
        panelCallable.add(laCallable);

    }

    /**
     * Sets ten of the fields on the given constraints and leaves the rest, such as insets, as they
     * were.
     */
    public void setGBConstraints(GridBagConstraints f, int anchor, int fill, int gridx, int gridy, double weightx, double weighty, int ipadx, int ipady, int gridwidth, int gridheight) {
        f.anchor = anchor;
        f.fill = fill;
        f.gridx = gridx;
        f.gridy = gridy;
        f.weightx = weightx;
        f.weighty = weighty;
        f.ipadx = ipadx;
        f.ipady = ipady;
        f.gridwidth = gridwidth;
        f.gridheight = gridheight;
    }
}
// end SOConnInfo
