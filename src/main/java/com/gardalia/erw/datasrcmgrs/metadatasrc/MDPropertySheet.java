/*
 * A Swing panel shows read-only facts about the metadata held by a shared MetaDataHandler: a load
 * status, the catalog name, the table count with a list of table names, and an info area.
 * updateControls fills every field from the handler; htCols being non-null is what counts as
 * loaded. It runs when the layout is built and again each time getPanel is called. The load button
 * asks for a location and opens an InputStream for it, then hands the stream to mdh.readObject
 * before refreshing. No field is editable, so saveChanges returns an empty vector and isModified
 * returns false.
 */
package com.gardalia.erw.datasrcmgrs.metadatasrc;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.MsgDiags;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.engine.IPropertySheet;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** This property sheet contains the read-only attributes of this data source */
public class MDPropertySheet extends JPanel implements IPropertySheet, ActionListener, ItemListener
{
	/**
	 * The three panels split the sheet into rows: panel0 (north) holds the load button and status,
	 * panel1 (center) the catalog, table count and table list, and panel2 (south) the info area.
	 */
	JPanel 		panel0 = new JPanel();
    JButton      bLoadMD = new JButton();
    ESLTextField  tfStatus = new ESLTextField();
    JPanel       panel1 = new JPanel();
    JLabel       label0 = new JLabel();
    ESLTextField  tfCatalog = new ESLTextField(80);
    ESLTextField  tfTables = new ESLTextField();
    ESLList       lTables = new ESLList(5,false);
    JPanel       panel2 = new JPanel();
    JLabel       label1 = new JLabel();
    ESLTextArea   taOtherInfo = new ESLTextArea();
    
    /**
     * Shared with the caller; this sheet reads its catalog, column table and table names and asks
     * it to read new metadata.
     */
    MetaDataHandler mdh = null;
    
    /** Constructs the control panel for the metadata source */
    public MDPropertySheet(MetaDataHandler mdh)
    {
        // This must be assigned before buildLayout, because buildLayout calls updateControls,
        // which dereferences mdh; a null handler ends up in buildLayout's catch and is shown
        // through MsgDiags.
        this.mdh = mdh;
        buildLayout();
    }
    
    /**
     * Both branches set all four text controls and clear the list, so the display never mixes old
     * and new metadata. Any exception goes back to the caller.
     */
    private void updateControls() throws Exception
    {
        if( mdh.htCols != null )
        {
            // The list is cleared before names are added again, so loading twice does not list
            // each table twice.
            lTables.removeAll();
            tfStatus.setText(GlobalResources.ERW_STATUS_METADATA_LOADED);
            tfCatalog.setText( mdh.sCatalog != null ? mdh.sCatalog : GlobalResources.ERW_NO_CATALOG_DEFINED);
            // The count is appended straight after the label text, e.g. the label followed by 12
            // for twelve tables. The not-loaded branch shows the bare label.
            tfTables.setText(GlobalResources.ERW_TOTAL_TABLES_LOADED + mdh.getTableCount());
            Vector vT = mdh.getTableNames();
            for(int i=0;i<vT.size();i++)
                lTables.add((String)vT.elementAt(i));
            
            taOtherInfo.setText(GlobalResources.ERW_NONE);
        }
        else
        {
            tfStatus.setText(GlobalResources.ERW_STATUS_METADATA_NOTLOADED);
            tfCatalog.setText(GlobalResources.ERW_NO_CATALOG_DEFINED);
            tfTables.setText(GlobalResources.ERW_TOTAL_TABLES_LOADED);
            taOtherInfo.setText(GlobalResources.ERW_NONE);
            lTables.removeAll();
        }
    }
    
    private void buildLayout()
	{
        setLayout( new BorderLayout(5,5));
        
        // One GridBagLayout serves all three panels. Each component's constraints are registered
        // through addLayoutComponent before it is added to its panel. GridBagLayout stores a copy
        // of the constraints, so reusing and mutating gbc afterwards is harmless.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel0.setLayout(gb);
        panel1.setLayout(gb);
        panel2.setLayout(gb);
        
        tfStatus.setEditable(false);
        tfCatalog.setEditable(false);
        tfTables.setEditable(false);
        taOtherInfo.setEditable(false);
        
        try
        {
            // The fields are filled before the rest of the setup, and a failure here only shows a
            // diagnostic; the layout is still built.
            updateControls();
        }
        catch(Exception ex)
        {
            new MsgDiags(ESLStaticFuncs.getFrameHandle(this), ex.toString());
        }

        bLoadMD.setText(GlobalResources.ERW_LOAD_METADATA_EL);
        bLoadMD.addActionListener(this);
        
        tfStatus.setColumns(25);
        label0.setText(GlobalResources.ERW_NAME_OF_CATALOG);
        tfCatalog.setColumns(25);
        // Zero columns gives the field no preferred width of its own, so its width comes from the
        // BOTH fill across three grid cells.
        tfTables.setColumns(0);
        lTables.addItemListener(this);
            
        label1.setText(GlobalResources.ERW_DATASRC_SPECIFIC_INFO);
        taOtherInfo.setRows(3);
        taOtherInfo.setColumns(20);
        
        add( panel0, BorderLayout.NORTH );
        add( panel1, BorderLayout.CENTER );
        add( panel2, BorderLayout.SOUTH );
        
        gbc.insets = new Insets(7,7,0,0);
        // RELATIVE for gridx and gridy puts each component just after the previous one in the same
        // panel.
        setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1,1,0,0,1,1);
        gb.addLayoutComponent(bLoadMD,gbc);
        panel0.add(bLoadMD);
        
        gbc.insets = new Insets(7,7,0,7);
        setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1,1,0,0,1,1);
        gb.addLayoutComponent(tfStatus,gbc);
        panel0.add(tfStatus);
        
        gbc.insets = new Insets(7,7,0,0);
        setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1,1,0,0,1,1);
        gb.addLayoutComponent(label0,gbc);
        panel1.add(label0);
        
        gbc.insets = new Insets(7,7,0,7);
        // The catalog field is pinned to column 1 and spans two cells, so it sits to the right of
        // label0 and stretches horizontally.
        setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.BOTH,1,GridBagConstraints.RELATIVE,1,1,0,0,2,1);
        gb.addLayoutComponent(tfCatalog,gbc);
        panel1.add(tfCatalog);
        
        gbc.insets = new Insets(5,7,0,7);
        // The table-count field takes row 1 of panel1 across three cells. A weight of 1 on both
        // axes lets it grow with the panel.
        setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,GridBagConstraints.RELATIVE,1,1,1,0,0,3,1);
        gb.addLayoutComponent(tfTables,gbc);
        panel1.add(tfTables);
        
        gbc.insets = new Insets(0,7,0,7);
        // The list sits in row 2 under the count field, with the same span and weights; its zero
        // top inset joins it to the field above.
        setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,GridBagConstraints.RELATIVE,2,1,1,0,0,3,1);
        gb.addLayoutComponent(lTables,gbc);
        panel1.add(lTables);
        
        gbc.insets = new Insets(0,7,0,0);
        setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1,1,0,0,1,1);
        gb.addLayoutComponent(label1,gbc);
        panel2.add(label1);
        
        gbc.insets = new Insets(0,7,7,7);
        setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,GridBagConstraints.RELATIVE,1,1,1,0,0,1,1);
        gb.addLayoutComponent(taOtherInfo,gbc);
        panel2.add(taOtherInfo);
	}
    
    /**
     * The arguments are copied into g in the order anchor, fill, grid position, weights, internal
     * padding and grid size. Insets are not touched, so callers set gbc.insets first.
     */
    public void setGBConstraints(GridBagConstraints g,
								 int anchor, int fill, 
								 int gx, int gy, 
								 double wx, double wy, 
								 int px, int py, 
								 int gw, int gh)
	{
		g.anchor = anchor;
        g.fill = fill;
        g.gridx = gx;
        g.gridy = gy;
        g.weightx = wx;
        g.weighty = wy;
        g.ipadx = px;
        g.ipady = py;
        g.gridwidth = gw;
        g.gridheight = gh;
	}
    
    public void actionPerformed(ActionEvent ev)
    {
        Object o = ev.getSource();
        if( o == bLoadMD )
        {
            String sTemp = null;
            
            // The dialog is offered only the "emd" extension and the default name Sample.emd. The
            // 0 argument is passed through to URLDialog unchanged.
            Vector vExts = new Vector(1);
            vExts.addElement("emd");
            URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this), 
                                         GlobalResources.ERW_METADATA_SAVE_URL,
                                         "Sample.emd",
                                         0,
                                         vExts,
                                         "Metadata Mirror Files");
            // Cancelling leaves both the handler and the display as they were.
            if( !ud.isOk )
                return;
            
            sTemp = ud.getUrl();
            //in order to be able to read both files on the network and locally, handle both
            InputStream is = null;
            // The prefix test is case-sensitive and covers only these three schemes; any other
            // text is opened as a local file path.
            if( sTemp.startsWith("http:") || sTemp.startsWith("ftp:") || sTemp.startsWith("file:") )
            {
                try
                {
                    URL url = new URL(sTemp);
                    URLConnection uc = url.openConnection();
                    is = uc.getInputStream();
                }
                catch(Exception ex)
                { 
                    ex.printStackTrace();
                    new MsgDiags(ESLStaticFuncs.getFrameHandle(this),ex.toString());
                    return;
                }
            }
            else
            {
                File f = new File(sTemp);
                try
                {
                    is = new FileInputStream(f);
                }
                catch(Exception ex) 
                {
                    ex.printStackTrace();
                    new MsgDiags(ESLStaticFuncs.getFrameHandle(this),ex.fillInStackTrace().toString());
                    return;
                }
            }
            
            try
            {
                // A false result only brings up a warning box. The stream is still closed and the
                // controls redrawn from whatever state the handler now holds.
                if( !mdh.readObject(is) )
                    new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), 
                                    GlobalResources.ERW_LOAD_METADATA_EL, 
                                    GlobalResources.ERW_READING_METADATA_ERROR, 
                                    ESLMsgBox.EXCLAMATION,
                                    ESLMsgBox.OK);

                is.close();
                //re-display metadata info
                updateControls();
            }
            catch(Exception ex)
            {
                // If readObject or close throws, the stream is closed again with any close error
                // ignored, and updateControls is skipped, so the display keeps its previous
                // values.
                try { is.close(); } catch(Exception exClose) {}
                ex.printStackTrace();
                new MsgDiags(ESLStaticFuncs.getFrameHandle(this),ex.fillInStackTrace().toString());
                return;
            }
        }
    }
    
    public void itemStateChanged(ItemEvent ev)
    {
        Object o = ev.getSource();
        if( o == lTables )
        {
        }
    }
    
    /**
     * The sheet re-reads the handler every time it is fetched, so a load done elsewhere shows up.
     * A refresh failure is dropped and the panel is still returned.
     */
    public Component getPanel()
    {
        try
        {
            updateControls();
        }
        catch(Exception ex)
        {
        }
        return this;
    }
    
    public Vector saveChanges() 
    {
        // Nothing on this sheet can be edited, so there is never anything to save.
        return new Vector();
    }
    
    public boolean isModified()
    {
        return false;
    }
}
