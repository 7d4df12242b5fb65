/*
 * Shows the result-set columns of one stored object in an image list. For the selected column it
 * shows the read-only data type and nullability, plus editable include, header and title settings.
 * setSOName loads the columns from the ISOStructure and fills the list. Each change of selection
 * first saves the controls into htRSProps for the column being left, then reloads the controls for
 * the new column. htRSProps maps a column name to a Properties with RSC_USED, RSC_HASHEADER and
 * RSC_HEADERTEXT, which StoredProcedureDlg.getRSColInfo hands out. bFire mutes the checkbox
 * listener while code sets the controls.
 */
package com.gardalia.erw.designer.wizardhome.wzstoredprocedure;

import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.designer.wizardhome.wznewreport.ImageList;
import com.gardalia.erw.engine.ISOStructure;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/** Allows one to specify some specifics about the columns of the
 * result set returned by a stored object: whether each column is
 * included in the output and whether it gets a title in the header.
 *
 * @dependency com.gardalia.erw.designer.wizardhome.wznewreport.ImageList
 * @dependency com.gardalia.erw.common.uiswing.ESLTextField
 */
public class SOResultSetDesc extends javax.swing.JPanel implements ItemListener,ActionListener {

    JPanel mainPanel=new JPanel();

    //This is the ResultSet Info
    JPanel pRS=new JPanel();
    JCheckBox cbInclude=new JCheckBox();
    JLabel label0=new JLabel();
    ESLTextField tfDataType=new ESLTextField();
    JCheckBox cbAddHdr=new JCheckBox();
    JLabel label1=new JLabel();
    ESLTextField tfColHdr=new ESLTextField();
    JLabel laNullType=new JLabel();
    JLabel laRSCols=new JLabel();
    JPanel pFiller=new JPanel();
    ImageList ilRSCols=new ImageList();

    ISOStructure iso=null;
    String soName=null;
	
    /**
     * Column types in the same order as the list entries; updateComponentsValue indexes it with
     * the list's selected index, so both must come from the same setSOName call.
     */
    int[] iaRSColTypes=null;

    /**
     * False while code sets the checkboxes, so itemStateChanged ignores those events and the list
     * icons stay as they are.
     */
    private boolean bFire=true;

    /**
     * Filled only by bufferRSColEntry and not cleared by setSOName, so a column name buffered
     * earlier shows its saved settings again.
     */
    Hashtable htRSProps=new Hashtable();
    
    /**
     * Shows the panel in a bare Frame with a null ISOStructure; setSOName is not called, so the
     * list stays empty.
     */
    public static void main(String [] s) {
	SOResultSetDesc x=new SOResultSetDesc(null);
	Frame f=new Frame();
	f.setLayout(new BorderLayout());
	f.add(x,BorderLayout.CENTER);
	f.pack();
	f.setVisible(true);
    }

    public SOResultSetDesc(ISOStructure iso) {
	this.iso=iso;
	initComponents();
        setLayout(new BorderLayout(5,0));
	JPanel pLHS=new JPanel();
	pLHS.setLayout(new BorderLayout());
	// Replaces the label built with the field, and setRSColsEnabled reads the field, so enabling
	// acts on this shown instance.
	laRSCols=new JLabel(" ResultSet Columns:");
	pLHS.add(laRSCols,BorderLayout.NORTH);
	pLHS.add(ilRSCols.getListHolder(),BorderLayout.CENTER);
	ilRSCols.addActionListener(this);
	// Its preferred width of 150 pads the right of the list area; in the EAST slot BorderLayout
	// stretches its height, so the -1 has no effect.
	pLHS.add(new JPanel() {
	    public Dimension getPreferredSize() {
		return new Dimension(150,-1);
	    }
	},BorderLayout.EAST);
	add(mainPanel,BorderLayout.CENTER);
	add(pLHS,BorderLayout.NORTH);
    }

    public void setSOName(String soName) {
	// Stays muted for the whole reload, including the catch path, because selectFirst and
	// updateComponentsValue set the checkboxes.
	bFire=false;
	this.soName=soName;
	ilRSCols.removeAllElements();
	try {
	    String [] s=iso.getSORSColumnNames(soName);
	    iaRSColTypes=iso.getSORSColumnTypes(soName);
	    // A null name array disables every detail control and adds no entries, leaving the list
	    // empty.
	    setRSColsEnabled((s!=null));
	    if(s!=null) {
		for (int i=0;i<s.length;i++)
		    ilRSCols.addEntry(s[i],"greendot.gif");
		ilRSCols.selectFirst();
		String sRSC=ilRSCols.getItemAt(0);
		newItemSelected(sRSC);
	    }
	    ilRSCols.refreshList();
	    updateComponentsValue();
        } catch(Exception ex) {
	    ex.printStackTrace();
	    ilRSCols.removeAllElements();
	    ilRSCols.refreshList();
	    iaRSColTypes=null;
	    setRSColsEnabled(false);
	    tfDataType.setText("");
	    laNullType.setText("This column may contain a NULL value.          ");
	    clearComponentValues();
	}
	bFire=true;
    }

    private void initComponents() {

	bFire=false;
        mainPanel.setLayout(new BorderLayout(5,5));

	GridBagLayout gb=new GridBagLayout();
	GridBagConstraints gbc=new GridBagConstraints();

	pRS.setLayout(gb);
	pFiller.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
	cbInclude.setText(" Include this column in the output ?");
	cbInclude.addItemListener(this);
	label0.setText("Data type :");
	tfDataType.setEditable(false);
	tfDataType.setBackground(Color.lightGray);
	tfDataType.setColumns(25);
	cbAddHdr.setText(" Add a column title in the header ?");
	cbAddHdr.addItemListener(this);
	label1.setText("Title Text :");
	tfColHdr.setColumns(25);
	laNullType.setText("This column may contain a NULL value.          ");

        mainPanel.add(pRS,BorderLayout.NORTH);
        mainPanel.add(pFiller,BorderLayout.CENTER);

	// gridy sets the rows: include checkbox first, data type in row 1, nullability label in row 2
	// though added last, header checkbox in row 3 and title in row 4. gridx -1 places each item
	// after the previous one in its row, and fill 1 stretches the text fields both ways.
	gbc.insets=new Insets(10,7,0,0);
	setGBConstraints(gbc,GridBagConstraints.WEST,0,-1,-1,1,1,0,0,3,1);
	gb.addLayoutComponent(cbInclude,gbc);
        pRS.add(cbInclude);

	gbc.insets=new Insets(0,7,0,0);
	setGBConstraints(gbc,GridBagConstraints.WEST,0,-1,1,1,0,0,0,1,1);
	gb.addLayoutComponent(label0,gbc);
        pRS.add(label0);
	gbc.insets=new Insets(0,0,0,0);
	setGBConstraints(gbc,GridBagConstraints.CENTER,1,-1,1,1,1,0,0,2,1);
	gb.addLayoutComponent(tfDataType,gbc);
        pRS.add(tfDataType);

	gbc.insets=new Insets(10,7,0,0);
	setGBConstraints(gbc,GridBagConstraints.WEST,0,-1,3,1,1,0,0,3,1);
	gb.addLayoutComponent(cbAddHdr,gbc);
        pRS.add(cbAddHdr);
	gbc.insets=new Insets(0,7,0,0);
	setGBConstraints(gbc,GridBagConstraints.WEST,0,-1,4,1,1,0,0,1,1);
	gb.addLayoutComponent(label1,gbc);
        pRS.add(label1);
	gbc.insets=new Insets(0,0,0,0);
	setGBConstraints(gbc,GridBagConstraints.CENTER,1,-1,4,1,1,0,0,1,1);
	gb.addLayoutComponent(tfColHdr,gbc);
        pRS.add(tfColHdr);
	gbc.insets=new Insets(10,7,0,0);
	setGBConstraints(gbc,GridBagConstraints.WEST,0,-1,2,1,1,0,0,3,1);
	gb.addLayoutComponent(laNullType,gbc);
        pRS.add(laNullType);

	bFire=true;
    }

     /**
      * The caller reuses one gbc and sets insets before each call.
      */
     public void setGBConstraints(GridBagConstraints gbc,int anchor, int fill,
            int gridx, int gridy, double weightx, double weighty, int ipadx,
            int ipady, int gridwidth, int gridheight) {
        gbc.anchor=anchor;
        gbc.fill=fill;
        gbc.gridx=gridx;
        gbc.gridy=gridy;
        gbc.weightx=weightx;
        gbc.weighty=weighty;
        gbc.ipadx=ipadx;
        gbc.ipady=ipady;
        gbc.gridwidth=gridwidth;
        gbc.gridheight=gridheight;
    }

    public void actionPerformed(ActionEvent ev) {
	Object o=ev.getSource();
	if(o==ilRSCols) {
	    String sRSC=ev.getActionCommand();
	    // Saving must come before newItemSelected, which overwrites the checkboxes and title with
	    // the new column's values; a previous index of -1 makes bufferRSColEntry use the current
	    // selection.
	    bufferRSColEntry(ilRSCols.getPrevSelectedIndex());
	    newItemSelected(sRSC);
	}
    }

    public void itemStateChanged(ItemEvent ev) {
	if(!bFire)
	    return;
	Object o=ev.getSource();
	if(o==cbInclude) {
	    int i=ilRSCols.getSelectedIndex();
	    // This also runs when updateComponentsValue loads a stored RSC_USED while bFire is true,
	    // so the icon follows the saved value.
	    String sImg=cbInclude.isSelected()?"status.gif":"greendot.gif";
	    ilRSCols.changeImage(i,sImg);
	} else if(o==ilRSCols) {
	    String sRSC=ev.paramString();
	    bufferRSColEntry(ilRSCols.getPrevSelectedIndex());
	    newItemSelected(sRSC);
	}
    }

    private void setRSColsEnabled(boolean bRSCols) {
	Component [] c={laRSCols,label0,cbInclude,tfDataType,cbAddHdr,label1,
	    tfColHdr,laNullType};
	for(int i=0;i<c.length;i++)
	    c[i].setEnabled(bRSCols);
    }

    /**
     * With no selection (-1) only the checkboxes and title are cleared; the type and nullability
     * texts keep their last values.
     */
    private void updateComponentsValue() throws Exception {
	int i=ilRSCols.getSelectedIndex();
	if(i==-1)
	    clearComponentValues();
	else {
	    String sRSC=ilRSCols.getItemAt(i);
	    int iType=iaRSColTypes[i];
	    tfDataType.setText(ESLStaticFuncs.getTypeName(iType));
	    boolean bNullable=iso.isNullable(soName,sRSC,
		4);
	    if(bNullable)
		laNullType.setText("This column may contain a NULL value.          ");
	    else
		laNullType.setText("This column may NOT contain any NULL values.");
	    // No entry means the column was never left after being shown, so the controls fall back to
	    // unchecked and empty; bufferRSColEntry always writes both Boolean keys.
	    Properties p=(Properties)htRSProps.get(sRSC);
	    if(p==null)
		clearComponentValues();
	    else {
		boolean bUsed=((Boolean)p.get("RSC_USED")).booleanValue();
		boolean bAddHdr=((Boolean)p.get("RSC_HASHEADER")).booleanValue();
		String sHdrTxt=(String)p.get("RSC_HEADERTEXT");
		if(sHdrTxt==null)
		    sHdrTxt="";
		cbAddHdr.setSelected(bAddHdr);
		cbInclude.setSelected(bUsed);
		tfColHdr.setText(sHdrTxt);
	    }
	}
    }

    /**
     * sRSC is not read; the column comes from the list's selected index, and exceptions are
     * printed rather than passed on.
     */
    public void newItemSelected(String sRSC) {
	try {
	    updateComponentsValue();
	} catch(Exception ex) {ex.printStackTrace();}
    }

    /**
     * Example: leaving column ID with include checked and no header stores ID mapped to
     * RSC_USED=true, RSC_HASHEADER=false, RSC_HEADERTEXT empty; an existing Properties is updated
     * and put back under the same key.
     */
    void bufferRSColEntry(int i) {
	if(i==-1)
	    i=ilRSCols.getSelectedIndex();
	if(i==-1)
	    return;
	String sRS=ilRSCols.getItemAt(i);
	Properties p=(Properties)htRSProps.get(sRS);
	if(p==null)
	    p=new Properties();
	else
	    htRSProps.remove(sRS);
        p.put("RSC_HASHEADER",new Boolean(cbAddHdr.isSelected()));
        p.put("RSC_HEADERTEXT",tfColHdr.getText());
        p.put("RSC_USED",new Boolean(cbInclude.isSelected()));
	htRSProps.put(sRS,p);
    }

    /**
     * Resets only the editable controls; the data type and nullability texts stay.
     */
    void clearComponentValues() {
	cbAddHdr.setSelected(false);
	cbInclude.setSelected(false);
	tfColHdr.setText("");
    }

}
