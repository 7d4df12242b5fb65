/*
 * Builds the Y-axis tab, where each chart item has its own name, colour, Y controls and datasource
 * type in ChartInfo. A top row holds a spin control for the item count, capped at 99, a combo to
 * pick the item, a rename button and a colour button. Below it, one ChartDefine panel shows the
 * picked item. lastSelection records which item that panel shows, and on each combo change the
 * panel's content is written back to that item before the next one is loaded. Chart type 4 hides
 * the colour button and makes the pie source follow the selected item.
 */
package com.gardalia.erw.designer.wizardhome.wzchartdescriptor;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SpinControl;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.ESLColorButton;
import com.gardalia.erw.designer.EnterValue;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Y-Axis definition tab

public class WZ_chartyaxis_sheet4 extends JPanel implements TabValidator,ItemListener, ActionListener{
	ChartDefine cdY=null;
	ChartInfo ci=null;
	FreeForm ff=null;

	SpinControl spItems=null;
	JButton bRename=null;
	JComboBox chItems=null;
	JPanel pTop=null;
	ESLColorButton cdItem=null;
	/**
	 * While true, actionPerformed and itemStateChanged return at once; only the rename sets it,
	 * around removeItemAt.
	 */
	boolean bNoFire=false;

	public WZ_chartyaxis_sheet4(FreeForm ff, ChartInfo ci) {
		this.ff=ff;
		this.ci=ci;
		buildLayout();
	}

	void buildLayout(){
		cdY=new ChartDefine(1,DesignerResources.ERW_Y_AXIS, ci, 0);
		spItems=new SpinControl(ci.getItemCount());
		spItems.setNonEditable();
		spItems.setMaximum(99);
		spItems.setFormat("00");
		spItems.addActionListener(this);

		chItems=new JComboBox();
		cdItem=new ESLColorButton();
		cdItem.addActionListener(this);

		// Names are filled before the item listener is attached, so this first fill raises no
		// itemStateChanged.
		fillItemNames();
		chItems.addItemListener(this);

		pTop=new JPanel();
		pTop.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));

		pTop.add(new JLabel(DesignerResources.ERW_NO_OF_ITEMS));
		pTop.add(spItems);
		pTop.add(new JLabel("    "+DesignerResources.ERW_SELECT_ITEM));
		pTop.add(chItems);
		bRename=new JButton(DesignerResources.ERW_RENAME_ITEM);
		pTop.add(bRename);
		pTop.add(new JLabel(" "));
		pTop.add(cdItem);
		bRename.addActionListener(this);

		setLayout(new BorderLayout(5,5));
		pTop.setBorder(BorderFactory.createEmptyBorder(7,5,0,5));
		add(pTop,"North");
		add(cdY,"Center");
		updateChartType(ci.getChartType());
		updateSheet4();
	}

	/**
	 * Shows the pie source item for chart type 4 and item 0 otherwise, then records it in
	 * lastSelection so the next combo change saves the panel back to that item.
	 */
	private void updateSheet4(){
		int itemNo=0;
		
		if (ci.getChartType()==4) // pie chart
			itemNo=ci.getPieSource();
		
		chItems.setSelectedIndex(itemNo);
		updateItem(itemNo);
		lastSelection=itemNo;
	}
	
	public void updateChartType(int ct){
		boolean v=(ct!=4);
		cdItem.setVisible(v);
	}

	boolean isFirstPaint=true;
	public void paint(Graphics g)
	{
		if (g==null)
			return;
		super.paint(g);
		if (isFirstPaint){
			isFirstPaint=false;
			
			// Repeats updateSheet4 once at first display, reloading the panel from ChartInfo and
			// the FreeForm's labels as they are then.
			int itemNo=0;
			if (ci.getChartType()==4)
				itemNo=ci.getPieSource();
			chItems.setSelectedIndex(itemNo);
			updateItem(itemNo);
			lastSelection=itemNo;
		}
	}

	/**
	 * Rebuilds the combo from ChartInfo's item names in order, so combo index i names item i.
	 */
	void fillItemNames(){
		if (chItems.getItemCount()>0){
			chItems.removeAllItems();
		}
		for (int i=0;i<ci.getItemCount();i++)
			chItems.addItem(ci.getItemName(i));
	}

	void setItemColorVisible(boolean b){
		cdItem.setVisible(b);
	}

	boolean isItemcolorVisible(){
		return cdItem.isVisible();
	}

	void selectItem(int lastSelection){
		this.lastSelection=lastSelection;
		chItems.setSelectedIndex(lastSelection);
		updateItem(lastSelection);
	}

	/**
	 * Loads item activeItem into the panel in the same way as the X-axis tab: the colour, item
	 * index and datasource type come first, then the selection and the FreeForm's labels.
	 */
	void updateItem(int activeItem) {
		cdItem.setColor(ci.getItemColor(activeItem));

		cdY.setItem(activeItem);
		cdY.setDatasourceType(ci.getYDatasourceType(activeItem));

		cdY.clearAvailable();
		cdY.clearSelection();

		// Type 2 takes the whole vector; any other type takes its first entry, or the empty string
		// when there is none.
		if (ci.getYDatasourceType(activeItem)==2)
			cdY.setSelection(ci.getYControls(activeItem));
		else{
			Vector v=ci.getYControls(activeItem);
			if (!v.isEmpty())
				cdY.setSelection((String)v.elementAt(0));
			else
				cdY.setSelection("");
		}
		Vector v=ff.getLabels();
		for (int i=0;i<v.size();i++){
			GuiLabel l=(GuiLabel)v.elementAt(i);
			if ((l.getType()==GuiLabel.FIELD)
					||(l.getType()==GuiLabel.FORMULA)
					){
				cdY.addAvailable(l.getName());
				cdY.addVariable(l.getName());
			}
			else if (l.getType()==GuiLabel.LABEL)
				cdY.addAvailable(l.getName());
		}
	}

	public void actionPerformed(ActionEvent ev) {
		if (bNoFire)
			return;
		Object o=ev.getSource();
		if (o instanceof ESLColorButton){ // update color
			// The colour goes to the item that is selected in the combo.
			ci.setItemColor(chItems.getSelectedIndex(),cdItem.getColor());
			return;
		}
		if (o instanceof SpinControl) {
			int n=((SpinControl)o).getValue();
			// Zero is refused: the spin goes back to 1 and nothing else changes.
			if (n==0){
				((SpinControl)o).setValue(1);
				return;
			}
			// Each event appends one item, named from ERW_ITEM and the new count. For example,
			// raising the count from 2 to 3 adds ERW_ITEM+"3" to ChartInfo and to the combo alike.
			if (n>ci.getItemCount()){
				ci.addItem(DesignerResources.ERW_ITEM+String.valueOf(n));
				chItems.addItem(DesignerResources.ERW_ITEM+String.valueOf(n));
				return;
			}
			if (n<ci.getItemCount()){
				ESLMsgBox mb=new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						DesignerResources.ERW_WARNING,
						DesignerResources.ERW_ITEM_REMOVE_CONFIRM,
						ESLMsgBox.QUESTION,
						6);
				// Declining moves the spin back up one step, to n+1, and keeps all items.
				if (mb.ReturnValue==ESLMsgBox.NO) // removal declined
					((SpinControl)o).setValue(n+1);
				else{
					// After removal the combo is rebuilt. Its selection, not the old
					// lastSelection, then decides the shown item, which also becomes the pie
					// source for type 4.
					ci.removeItem();
					fillItemNames();
					lastSelection=chItems.getSelectedIndex();
					if (ci.getChartType()==4)
						ci.setPieSource(lastSelection);
					updateItem(lastSelection);
				}
				return;
			}
		}
		if (o==bRename){
			int i=chItems.getSelectedIndex();
			String s=(String)chItems.getSelectedItem();

			EnterValue env= new EnterValue(ESLStaticFuncs.getFrameHandle(this),
					DesignerResources.ERW_CHANGE_NAME,
					DesignerResources.ERW_ENTER_ITEMNAME,
					s,
					false);
			if (env.isOk){
				// Line breaks are removed and the name is trimmed before it replaces the old
				// entry, in the chart info as well as in the combo.
				s=ESLStaticFuncs.removeCRLFs(env.getValue()).trim();
				ci.getItemNames().setElementAt(s,i);
				// With events muted, the combo can move off the removed entry without
				// itemStateChanged saving or loading anything. The later setSelectedIndex runs
				// with the listener live, so the panel's content is saved to item i and then
				// reloaded.
				bNoFire=true;
				chItems.removeItemAt(i);
				bNoFire=false;
				chItems.insertItemAt(s,i);
				chItems.setSelectedIndex(i);
			}
			return;
		}
	}

	/**
	 * Index of the item whose data cdY shows; it is -1 before any item is shown or while the combo
	 * is empty.
	 */
	int lastSelection=-1;
	public void itemStateChanged(ItemEvent ev) {
		if (bNoFire)
			return;
		// lastSelection is -1 until the first selection. After that, the Y selection and
		// datasource type still shown are saved to the previously chosen item, unless that item
		// has just been removed. This must happen before updateItem, which overwrites cdY with
		// the new item.
		if (lastSelection>=0 && lastSelection<ci.getItemCount()){
			ci.setYControls(lastSelection,cdY.getSelection(lastSelection));
			ci.setYDatasourceType(lastSelection,cdY.getDatasourceType());
		}
		lastSelection=chItems.getSelectedIndex();
		// Emptying the combo for a refill leaves nothing selected; the refill selects again.
		if (lastSelection<0)
			return;
		// For a pie chart, the pie source follows the selected item.
		if (ci.getChartType()==4)
			ci.setPieSource(lastSelection);
		updateItem(lastSelection);
	}

	public String validateAdvance(WizardBase wb){
		// Always returns null; this tab adds no check of its own.
		return null;
	}

	public void invokeHelp(Frame fParent){
		// Each element begins with newlines, which set the paragraph breaks in the help text.
		String sHelp[]={
            "\nChart/Graph Definition Wizard"
           ,"\n\nThis wizard will take you through the process of creating a chart/graph in ERW. "
           +"Values needed for chart/graph generation come from other parts of the template. "
           +"You should already have the necessary data available in other controls of the template. "
           +"For example, if you want to create a sales chart by region, you must have a control in the template that contains the regions and another control that contains the sales data for each region. "
           +"Put another way, you can only plot available controls in the template in the graph/chart. "
           +"\n\nThis wizard has the following tabs:"
           ,"\n\nInformation Tab - Information about the wizard."
           ,"\n\nType Tab - Select the type of graph/chart you want to create."
           ,"\n\nX-Axis Tab - Define what you would like displayed in the X-axis."
           ,"\n\nY-Axis Tab - Define what you would like displayed in the Y-axis. Values that can be plotted on the Y-axis must be numerical."
           ,"\n\nAttributes Tab - You can set various options in this window to customize how your chart/graph will look like."
			};
		new ConnectHelp(fParent,"Chart/Graph Definition Wizard","Details on available tabs",sHelp);
	}

}
