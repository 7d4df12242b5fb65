/*
 * Wizard page for picking one of the stored objects an ISOStructure reports and editing its
 * parameters, result-set columns and return value on tabs chosen by a bit mask. The constructor
 * builds the three editor panels, fills the object list through updateControls, then adds the tabs
 * and wires the listeners. Picking another object reloads its metadata into the editors and clears
 * their buffered properties. The Apply button, a tab switch and applyAllSheets push the editors'
 * pending values into their buffers. The bFire flag stays false while the list is refilled, so
 * item events raised then do not trigger reloads.
 */
package com.gardalia.erw.designer.wizardhome.wzstoredprocedure;

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.ISOStructure;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WZ_Specifications_Sheet3 extends Panel implements TabValidator,
        ItemListener,ChangeListener,ActionListener {
	// The tab pane and its stored object components
	JTabbedPane tpSO=null;
	/**
	 * All three editors are built even when their tab is hidden, because updateControls,
	 * applyAllSheets and clearAllProps use them regardless of iSOTypes.
	 */
	SOParamHooks soph=null;
	SOResultSetDesc sorsd=null;
	SOReturnValue sorv=null;
	/**
	 * Stays false until updateControls has filled ilSO and loaded metadata. While it is false,
	 * itemStateChanged returns at once.
	 */
	boolean bFire=false;

	ESLList ilSO=new ESLList();
	ISOStructure iso=null;

JLabel laTotalObjects=new JLabel();
JButton bApply=new JButton ("Apply settings for this sheet");

/**
 * iSOTypes selects the tabs: bit 1 adds Parameters, bit 2 ResultSet and bit 4 ReturnValue, so a
 * value of 5 shows Parameters and ReturnValue. A non-null soName is preselected in the list, and
 * htParamInfo goes to the parameter editor.
 */
public WZ_Specifications_Sheet3(ISOStructure iso,ERWDesigner erwD,int iSOTypes,String soName,Hashtable htParamInfo) throws Exception
	{
		this.iso=iso;
                int iNoTabs=0;
                // Counts the set bits among the three flags; for example, 6 gives 2.
                if((iSOTypes&1)==1) iNoTabs++;
                if((iSOTypes&2)==2) iNoTabs++;
                if((iSOTypes&4)==4) iNoTabs++;
                tpSO=new JTabbedPane();
                soph=new SOParamHooks(iso,erwD);
                sorsd=new SOResultSetDesc(iso);
                sorv=new SOReturnValue(iso,erwD.getFreeForm());
// This call must come after the three editors are created, since it hands them the selected
// object's metadata. Exceptions that updateControls does not catch itself propagate out of the
// constructor.
updateControls(soName,htParamInfo);
                setLayout(new BorderLayout(0,0));
                if((iSOTypes&1)==1) tpSO.addTab("Parameters",soph);
                if((iSOTypes&2)==2) tpSO.addTab("ResultSet",sorsd);
                if((iSOTypes&4)==4) tpSO.addTab("ReturnValue",sorv);
JPanel pBottom=new JPanel();
pBottom.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
pBottom.add(bApply);
bApply.addActionListener(this);
// Under BorderLayout West only the preferred width (250) is honoured; the height follows the
// container, so -1 has no effect.
JPanel pLHS=new JPanel()
{
    public Dimension getPreferredSize()
	{return new Dimension(250,-1);}
}
;
pLHS.setLayout(new BorderLayout());
		pLHS.add(new JLabel(" Select a Stored Object to be used:"), "North");
		pLHS.add(ilSO, "Center");
		ilSO.addItemListener(this);
JPanel pCenter=new JPanel();
pCenter.setLayout(new BorderLayout());
pCenter.add(laTotalObjects,"North");
        pCenter.add(tpSO,"Center");
pCenter.add(pBottom,"South");
		add(pLHS, "West");
		add(pCenter, "Center");
                // The listener is registered last, so the selection change caused by adding the
                // first tab above does not reach stateChanged.
                tpSO.addChangeListener(this);
	}

public String validateAdvance(WizardBase wb){
    return null;
}
	public void invokeHelp(Frame fParent)
	{String sHelp[]={
	      "\nParameters Sheet:\n\nFor the selected Stored Object, a list of available parameters are listed in the parameter list. These parameters could be either IN, OUT or INOUT parameters. Each parameter needs to be individually resolved. This can be done by simply selecting the parameter in the list and specifying it's properties. The properties for each parameter depends on the parameter in consideration. The properties for a parameter can be described as follows:"
			  ,"\n\nInput Properties :- An input parameter can have it's value resolved either as a constant value or as a link to an existing control embedded inside the template.\nIf a constant value is entered, it must be of the correct data type as indicated by the parameter's metadata information. An erroneous value entered here would generate an error while executing the stored object at runtime."
			  ,"\nIf a link to a control (field or formula) is specified as the means of resolving an input parameter's value, then at runtime, the value assumed by that control would be substituted in the input parameter to the stored object. Again, it must obtain a value of the correct datatype."
			  ,"\n\nOutput Properties :- If the checkbox for 'adding an output parameter' is ticked, an output parameter with the specified control ID is added into the template at an appropriate location. This location would depend on the type of the stored object being inserted. If the stored object generates a resultset, the output parameter would be inserted into the outermost group footer of the corresponding"
			  ,"section. However, if the stored object was inserted as a control which simply updates the database or has a single return value, then the output parameter would be inserted as a control within the same zone containing the Stored Object Control. Note that if there already is a output parameter control anywhere in the template which refers to the SAME stored object, then it is NOT recreated. If you require"
			  ,"to recreate copies of the same output parameter, simply make copies of the same formula by copying and pasting the existing formula."
			  ,"\n\nOne important feature to keep in mind is that certain jdbc drivers DO NOT return the correct metadata information about stored objects. As a result, the user is required to sometimes OVERRIDE the output parameter data type for it to be successfully registered internally before it can be executed. Please refer to the user's guide to the section on handling stored objects and working with it's limitations."
			  ,"\n\n\nResultSet Column Descriptor:\n\nThere are several types of stored objects that can exist in a variety of databases. In some cases, these stored objects are capable of returning an entire resultset of information. When such a stored object is to be inserted into a template, it is usually inserted as an entire section."
			  ,"\n\nWhen a stored object returns a tabular resultset, the user has the option of selectively choosing the columns that he would like to insert into the template. In the ResultSet Column Descriptor, the desired columns can be individually selected and added to the template. These columns get added into the detail zone of the newly created section. In addition to simply adding the resultset columns, a column header can also be added. This would typically be the title for that column and would be inserted into the corresponding group header created above the detail zone."
			  ,"\n\n\nReturn Value:\n\nCertain databases support the capability of executing a stored object and returning a single value as the result. This is similar to a high level program definition of a function. A stored function can accept one or more IN, OUT or INOUT parameters, process them as required by the function, and return a single value result."
			  ,"\n\nIn ERW, when such a stored function is to be inserted into the template, it is inserted as a single control. In addition, a set of formulae could be linked to the output parameter of this control using the OutParam UDF."};
	    new com.gardalia.erw.common.uiswing.ConnectHelp(fParent,"Stored Object Specifications","How to define a Stored Object",sHelp);
	}

	/**
	 * Refills the list, selects soName or the first entry, and loads that object's metadata into
	 * the editors. If getSONames returns null, it returns early with the count at 0 and bFire left
	 * false, so later list selections are ignored.
	 */
	private void updateControls(String soName,Hashtable htParamInfo)  throws Exception
	{
bFire=false;
ilSO.removeAll();
String soNames[]=iso.getSONames();
laTotalObjects.setText("   Total number of Stored Objects = 0");
if(soNames==null)return;
    for(int i=0;i<soNames.length;i++)
    ilSO.addItem(soNames[i]);
// A null soName falls back to the first entry, and the next statement reads that same entry's name
// for the metadata calls.
if(soName==null)
    ilSO.setSelectedIndex(0);
else
    ilSO.setSelected(soName);

if(soName==null)soName=(String)ilSO.getItem(0);
// A metadata failure is only printed here; the list stays filled, the total is still updated and
// bFire still becomes true.
try{
    String[] saParamNames = iso.getSOParamNames(soName);
    int[] iaParamTypes = iso.getSOParamTypes(soName);
    int[] iaParamDataTypes = iso.getSOParamDataTypes(soName);
    soph.setParameterInfo(saParamNames,iaParamTypes,iaParamDataTypes,
            htParamInfo);
    sorsd.setSOName(soName);
    sorv.setSOName(soName);
}
catch(Exception ex){ex.printStackTrace();}
laTotalObjects.setText("   Total number of Stored Objects = "+String.valueOf(soNames.length));
bFire=true;
	}

public Dimension getPreferredSize()
{
return new Dimension(635,440);
}

    public void itemStateChanged(ItemEvent ev)
    {
// Ignores events raised while updateControls is rebuilding the list.
if(!bFire)return;
	Object o=ev.getSource();
if(o==ilSO)
{
String sP=(String)ev.getItem();
// Old parameter entries are cleared first, and no htParamInfo is passed, so a newly picked object
// starts with no preset parameter values.
soph.clearAllInfo();
        try{
            String[] saParamNames = iso.getSOParamNames(sP);
            int[] iaParamTypes = iso.getSOParamTypes(sP);
            int[] iaParamDataTypes = iso.getSOParamDataTypes(sP);
            soph.setParameterInfo(saParamNames, iaParamTypes,iaParamDataTypes,
                    null);
            sorsd.setSOName(sP);
            sorv.setSOName(sP);
        }
        catch(Exception ex){ex.printStackTrace();
            JOptionPane.showMessageDialog(this,"Could not read the metadata of stored object "+sP+":\n"+ex.getMessage(),
                    "Stored Object",JOptionPane.ERROR_MESSAGE);}
// Runs whether or not the metadata load succeeded. It drops every buffered parameter and
// result-set property and blanks all three editors.
clearAllProps();
}
    }
    public void actionPerformed(ActionEvent ev)
    {
	Object o=ev.getSource();
    if(o==bApply)
	{
    // Only the visible tab's editor is buffered, each with -1. The ReturnValue tab has no
    // buffering step, so Apply does nothing there.
    Component c=tpSO.getSelectedComponent();
    if(c==soph){
        soph.bufferParamProps(-1);
    }
    else if(c==sorsd){
        sorsd.bufferRSColEntry(-1);
    }
    }
    }
public void stateChanged(ChangeEvent e)
{
// The component at the currently selected index is buffered, with -1, when the selection changes.
// The cast assumes every tab component is a JPanel.
int index=tpSO.getSelectedIndex();
JComponent oldPanel=(JPanel)tpSO.getComponentAt(index);
    if(oldPanel==soph){
                soph.bufferParamProps(-1);
    }
    if(oldPanel==sorsd){
        sorsd.bufferRSColEntry(-1);
    }
}
/**
 * Buffers both the parameter and result-set editors whether or not their tabs are shown. The
 * return-value editor is not included.
 */
public void applyAllSheets()
{
    soph.bufferParamProps(-1);
    sorsd.bufferRSColEntry(-1);
}
private void clearAllProps()
{
    // Reaches directly into the editors' property tables; clearing them ties this page to those
    // fields keeping their current names and types.
    soph.htParamProps.clear();
    sorsd.htRSProps.clear();
    soph.clearComponentValues();
    sorsd.clearComponentValues();
    sorv.clearComponentValues();
}
/**
 * Returns the list's current selection, which updateControls sets to soName or the first entry.
 */
String getSOName()
{return ilSO.getSelectedItem();}
}
