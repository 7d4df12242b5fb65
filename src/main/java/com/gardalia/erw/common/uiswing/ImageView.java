/*
 * A scrollable grid of image tiles that allows at most one selected tile at a time. Tiles are
 * created by add, and the grid is laid out by refreshList, which also runs on every resize of the
 * view.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageView extends JScrollPane implements ChangeListener,ComponentListener{
	private Vector imageControls = new Vector();
	private JPanel pcont = new JPanel();  
    
    private int maxWidth = -1;
    private ImageControl lastSelected = null;
	public ImageView(){
		getViewport().add(pcont);
		addComponentListener(this);
	}
	public void add(String txt,String image){
		ImageControl ic = new ImageControl(txt,image);
		imageControls.addElement(ic);
		// Resetting pcols forces the next refreshList to rebuild the grid; add itself does not lay
		// anything out.
		pcols = -1;
		ic.addChangeListener(this);
		// Sizing the tile now gives calculateMaxWidth a real width before the tile has been laid
		// out.
		ic.setSize(ic.getPreferredSize());
	}
	public void remove(String txt){
		for(int n=0;n<imageControls.size();n++){
			ImageControl ic = (ImageControl)imageControls.elementAt(n);
			// Only the first tile with matching text is removed.
			if(ic.getText().equals(txt)){
				imageControls.removeElementAt(n);
				pcols = -1;
				calculateMaxWidth();
				refreshList();
				return;
			}
		}
		return;
	}
	public String getSelectedText(){
		if(lastSelected == null)
			return null;
		return lastSelected.getText();
	}
	public int getSelectedIndex(){
		if(lastSelected == null)
			return -1;
		return imageControls.indexOf(lastSelected);
	}
	public void setSelectedIndex(int index){
		if(index < imageControls.size()){
			if(lastSelected !=null){
				lastSelected.setSelected(false);
			}
			this.lastSelected =(ImageControl)imageControls.elementAt(index);
			lastSelected.setSelected(true);
		}	
	}
	public ImageControl getSelectedItem(){
		return lastSelected;
	}
	public void stateChanged(ChangeEvent ce){
		ImageControl ic = (ImageControl)ce.getSource();
		// setSelected does not notify listeners, so deselecting the previous tile cannot call back
		// into this method.
		if(lastSelected != null)
			lastSelected.setSelected(false);
		
		lastSelected = ic;
	}
	private void calculateMaxWidth(){
		// maxWidth only ever grows here, so removing the widest tile keeps the old width.
		for(int n=0;n<imageControls.size();n++){
			if(maxWidth < ((ImageControl)imageControls.elementAt(n)).getSize().width)
				maxWidth = ((ImageControl)imageControls.elementAt(n)).getSize().width;
		}
		
	}
	int pcols = -1;
	public void refreshList(){
		if(maxWidth ==-1)
			calculateMaxWidth();
			
		// One column is held back as slack, with at least one: a 500-pixel view with 100-pixel
		// tiles gives 500/100-1 = 4 columns, and 10 tiles then need ceil(10/4) = 3 rows.
		int noOfCols = Math.max(1, this.getSize().width/maxWidth -1);
		int noOfRows = (int)Math.ceil((double)imageControls.size() / noOfCols );
		// The grid is rebuilt only when the column count changes or a tile was added or removed.
		if(noOfCols == pcols)
			return;
		pcont.removeAll();
		pcols = noOfCols;
		pcont.setLayout(new GridLayout(noOfRows,noOfCols,7,7));
		for(int n=0;n<imageControls.size();n++){
			ImageControl ic = (ImageControl)imageControls.elementAt(n);
			pcont.add(ic);
		}
		// Empty labels pad the last row so GridLayout keeps every cell the same size; in the
		// example above, 2 are added to fill 12 cells.
		for(int n=imageControls.size();n<noOfRows * noOfCols;n++)
			pcont.add(new JLabel(""));
		validate();
			
	}
	public void componentHidden(ComponentEvent ce){}
	public void componentMoved(ComponentEvent ce){}
	public void componentResized(ComponentEvent ce){
		refreshList();
	}
	public void componentShown(ComponentEvent ce){}
	
}
