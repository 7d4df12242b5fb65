/*
 * Presents a modal dialog that shows the property sheet of the engine's current data source and
 * lets the user apply it, close it, or, for JDBC sources, open connection help. The constructor
 * runs init to pick up the data source and its sheet, builds the layout, then packs, centers and
 * shows the dialog, so it returns only after the dialog is disposed. Apply saves the sheet's
 * changes and, if they raise no messages, hands the data source back to the engine; bOK and
 * getDataSource let the caller read the outcome afterwards.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.MsgDiags;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCPropertySheet;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IPropertySheet;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ERWConnect extends JDialog implements ActionListener, ItemListener {
    
    // data members
    JPanel mainPanel = new JPanel();
    JLabel label0 = new JLabel();
    JPanel panel1 = new JPanel();
    JPanel pPropertySheet = new JPanel();
    JPanel panel2 = new JPanel();
    JButton bHelp = new JButton(DesignerResources.ERW_HELP);
    JButton bApply = new JButton();
    JButton bClose = new JButton();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    GridBagLayout gbp2 = new GridBagLayout();
    GridBagConstraints gbc_for_panel2 = new GridBagConstraints();
    
    ERW erw = null;
    Frame mf = null;
    ERWGui erwG = null;
    
    /**
     * Set true after a successful Apply and reset to false only when setting the data source
     * throws.
     */
    public boolean bOK = false;
    
    public static final Border emptyBorder = new EmptyBorder(1,1,1,1);
    public static final Border raisedBorder = new CompoundBorder(BorderFactory.createRaisedBevelBorder(),emptyBorder);
    
    // constructor
    public ERWConnect(Frame f, ERW erw, ERWGui erwG) {
        super(f,"Datasource Property Sheet",true);
        
        setFont(Globals.getDefaultFont());
        this.erwG = erwG;
        mf = f;
        this.erw = erw;
        init();
        buildLayout();
        
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, "Center" );
        
        pack();
        ESLStaticFuncs.centerWindow(this);
        // Because the dialog is modal, this call blocks until the dialog is disposed by the Close
        // button.
        setVisible(true);
    }
    
    /**
     * Takes the current data source of the engine and shows its property sheet.
     */
    
    public void init() {
        
        // With no data source, the sheet area stays empty, the buttons keep their defaults and the
        // active fields stay null.
        IDataSource ids = erw.getDataSource();
        if(ids == null) {
            return;
        } 
        activeIDS = ids;
        // connectedIDS is set when the source reports a connection, and also when asking it
        // throws.
        try {
            if(activeIDS.isConnected())
                connectedIDS = activeIDS;
        } catch(Exception ex) {
            connectedIDS = activeIDS;
        }
        activeIPS = activeIDS.getPropertySheet();
        if(activeIPS != null)
            setPropertySheet(activeIPS.getPanel());
        else
            setPropertySheet(null);
        
        if(! (activeIDS instanceof JDBCHandler) ) 
            bHelp.setEnabled(false);
        else
            bHelp.setEnabled(true);

        // Apply is only ever disabled here, never re-enabled, so it stays enabled when the source
        // needs a connection.
        if(! activeIDS.requiresConnection()) {
            bApply.setEnabled(false);
        }
    }
    
    // builds the layout of the dialog
    private void buildLayout() {
 
        // One shared constraint places the property sheet in cell 0,0, filling both ways with
        // 3-pixel insets; setPropertySheet reuses it for every sheet it adds.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        pPropertySheet.setBorder(raisedBorder);
       
        pPropertySheet.setLayout(gb);
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(3,3,3,3);
        
        mainPanel.setLayout(new BorderLayout(5,5));
        // panel1 holds the property sheet
        panel1.setLayout(new BorderLayout(5, 5));
       
        // panel2 holds the Help, Apply and Close buttons

        gbc_for_panel2.weightx = 1.0;
        gbc_for_panel2.weighty = 1.0;
        gbc_for_panel2.gridwidth = 1;
        gbc_for_panel2.gridheight = 1;
        gbc_for_panel2.gridy = 0;
        gbc_for_panel2.fill = GridBagConstraints.HORIZONTAL;
        panel2.setLayout(gbp2);
        
        
        // add various fields
        label0.setText(DesignerResources.ERW_DATASOURCES + ":");
        
        // set button captions
        bHelp.addActionListener(this);
        bApply.setText(" " + DesignerResources.ERW_APPLY);
        bApply.addActionListener(this);
        bClose.setText(DesignerResources.ERW_CLOSE);
        bClose.addActionListener(this);
        
        // add panels
        mainPanel.add(panel1, "Center");
        mainPanel.add(panel2, "South");
        panel1.add(pPropertySheet, "Center");
        
        // dummy labels take up the space left of the buttons
        Label lblDummy = new Label();
        // The two dummy labels take the first cells of row 0; since every cell has weightx 1.0 and
        // fills horizontally, the width is shared out over all five, leaving the buttons in
        // columns 3 to 5 on the right.
        gbp2.setConstraints(lblDummy,gbc_for_panel2);
        panel2.add(lblDummy);
        lblDummy = new Label();
        gbp2.setConstraints(lblDummy,gbc_for_panel2);
        panel2.add(lblDummy);
        
        gbc_for_panel2.gridx = 3;
        gbp2.setConstraints(bHelp,gbc_for_panel2);
        panel2.add(bHelp);
        
        gbc_for_panel2.gridy = 0;
        gbc_for_panel2.gridx = 4;
        gbp2.setConstraints(bApply,gbc_for_panel2);
        panel2.add(bApply);
        
        gbc_for_panel2.gridy = 0;
        gbc_for_panel2.gridx = 5;
        gbp2.setConstraints(bClose,gbc_for_panel2);
        panel2.add(bClose);

        // init runs a second time here; setPropertySheet clears the panel first, so the sheet is
        // replaced rather than added twice.
        init();
        
    }  // end of buildLayout
    
    
    /**
     * Removes any previous sheet, adds the new one with the shared constraint, and re-lays out and
     * packs so the dialog resizes to fit it; null leaves the area empty.
     */
    private void setPropertySheet(Component p){
        
        pPropertySheet.removeAll();
        if(p != null) {
            gb.addLayoutComponent(p,gbc);
            pPropertySheet.add(p);
        }
        doLayout();
        invalidate();
        validate();
        pack();
    }
    
    private IPropertySheet activeIPS = null;
    private IDataSource activeIDS = null;
    private IDataSource connectedIDS = null;
    public void actionPerformed(ActionEvent ev) {
        // get the object causing the event
        
        Object source = ev.getSource();

        if(source == bApply) {
            // For JDBC sources the first component of the sheet area is cast to JDBCPropertySheet;
            // while it is in selected mode Apply does nothing.
            if(activeIDS instanceof JDBCHandler) {
                Component[] cPanel = pPropertySheet.getComponents();
                if(((JDBCPropertySheet)cPanel[0]).isSelectedMode()) {
                    return;
                }
            }
            // saveChanges returns the messages of any problems, and an empty vector means success;
            // with no property sheet the empty default lets Apply go straight to setting the data
            // source.
            Vector v = new Vector();
            if(activeIPS != null)
                v = activeIPS.saveChanges();
            // On problems only the first message is shown and connectedIDS is cleared; the
            // engine's data source is not changed.
            if(! v.isEmpty()) { // property sheet exception
                connectedIDS = null;
                new MsgDiags(ESLStaticFuncs.getFrameHandle(this),(String)v.firstElement());
            }
            else {
                try {
                    connectedIDS = activeIDS;
                    erw.setDataSource(activeIDS);
                    bOK = true;
                } catch(Exception ex) {
                    bOK = false;
                    new MsgDiags(ESLStaticFuncs.getFrameHandle(this),ex.fillInStackTrace().toString());
                }
            }
            // Apply never closes the dialog; only Close disposes it.
            return;
        }
        if (source == bClose){
            dispose();
        }
        if (source == bHelp){
	    // The fourteen resource messages are passed in order as the lines of the help dialog.
	    String[] sHelpText = { DesignerResources.ERW_JDBC_CONN_MSG1, 
				   DesignerResources.ERW_JDBC_CONN_MSG2, 
				   DesignerResources.ERW_JDBC_CONN_MSG3, 
				   DesignerResources.ERW_JDBC_CONN_MSG4,
				   DesignerResources.ERW_JDBC_CONN_MSG5, 
				   DesignerResources.ERW_JDBC_CONN_MSG6, 
				   DesignerResources.ERW_JDBC_CONN_MSG7, 
				   DesignerResources.ERW_JDBC_CONN_MSG8, 
				   DesignerResources.ERW_JDBC_CONN_MSG9, 
				   DesignerResources.ERW_JDBC_CONN_MSG10,
				   DesignerResources.ERW_JDBC_CONN_MSG11,
				   DesignerResources.ERW_JDBC_CONN_MSG12,
				   DesignerResources.ERW_JDBC_CONN_MSG13,
				   DesignerResources.ERW_JDBC_CONN_MSG14
				 };
            new com.gardalia.erw.common.uiswing.ConnectHelp(mf,DesignerResources.ERW_JDBC_DATASRC_CONN,"JDBC Connection Help",sHelpText);
        }
    }
    
    /**
     * Returns the data source picked up by init, or null if the engine had none.
     */
    public IDataSource getDataSource() {
        return activeIDS;
    }

    public void itemStateChanged(ItemEvent ev) {
        if(ev.getStateChange() == ItemEvent.DESELECTED)
            return;
        ev.getSource();
    }
    
} // end of ERWConnect
