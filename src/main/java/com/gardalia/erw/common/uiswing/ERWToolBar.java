/*
 * A toolbar built from parallel arrays of commands, image names or combo boxes, tooltips and
 * enabled states. Each added button or combo box is kept in order in controls, with separator
 * marker strings between them. The toolbar listens to every control and passes their events on to
 * its own listeners unless noFire is set. updateLayout rebuilds the bar showing only the entries
 * flagged in its array, and records what it kept in vUpdated.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

public class ERWToolBar extends JToolBar implements ActionListener, ItemListener {
	//Layout sizes
	int BUTTONHEIGHT;
	int BUTTONWIDTH;
	int LEFTINDENT;
	int TOPINDENT;
	int TOOLBARHEIGHT;
	//Control types and states
	public static final int NONE = -1;
	public static final int BUTTON = 0;
	public static final int TOGGLEBUTTON = 1;
	public static final int DISABLED = 0;
	public static final int ENABLED = 1;

	public ERWToolBar() {
		controls = new Vector();
		// Only this constructor sets fTip; the array constructors leave it null.
		fTip = Globals.createFont(this, "Dialog", Font.PLAIN, 12);
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		// b is a field initialiser, which runs before this body, so it is already built here.
		this.setBorder(b);
		this.setBorderPainted(true);
	}

	public ERWToolBar(Object[] sComms, Object parms[]) {
		controls = new Vector();
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		addControls(sComms, parms);
		this.setBorder(b);
		this.setBorderPainted(true);
	}

	public ERWToolBar(Object[] sComms, Object parms[], String sTips[]) {
		controls = new Vector();
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		addControls(sComms, parms, sTips);
		this.setBorder(b);
		this.setBorderPainted(true);
	}

	public ERWToolBar(Object[] sComms, Object parms[], String sTips[], boolean bStats[]) {
		controls = new Vector();
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		addControls(sComms, parms, sTips, bStats);
		this.setBorder(b);
		this.setBorderPainted(true);
	}

	//******************bItems and controls must be in sync
	// and indeed in sync with how you used addControls(..),
	// in the first place
	//****************************
	public void updateLayout(boolean bItems[]) {
		// Rebuilds from a copy of controls: each entry with bItems true is recreated in order and
		// the rest are dropped from controls, so a later call cannot show them again; entries past
		// bItems.length are dropped too.
		Vector v = (Vector) controls.clone();
		vUpdated = new Vector();
		controls.removeAllElements();
		removeAll();
		currX = 5;
		// bShown is enlarged when controls holds more entries than it has room for.
		if (bShown.length < v.size()) {
			// Example: with 35 entries in controls, a new 35-slot array keeps the first 30 flags.
			boolean nShown[] = new boolean[v.size()];
			System.arraycopy(bShown, 0, nShown, 0, bShown.length);
			bShown = nShown;
		}
		for (int i = 0; i < v.size() && i < bItems.length; i++) {
			Object o = v.elementAt(i);
			if (bItems[i]) {
				if (o instanceof JButton) {
					JButton tbb = (JButton) o;
					bShown[i] = bItems[i];
					vUpdated.addElement(tbb.getActionCommand());
					// getIcon is passed back as parm, which addControl casts to ImageIcon.
					addControl(BUTTON, tbb.getActionCommand(), tbb.getIcon(), tbb.isEnabled(), tbb.getToolTipText(),
							bShown[i]);
				} else if (o instanceof JComboBox) {
					JComboBox dl = (JComboBox) o;
					bShown[i] = bItems[i];
					vUpdated.addElement(dl.getActionCommand());
					// The combo box itself is reused; its listener is removed first because
					// addControl registers it again.
					dl.removeItemListener(this);
					addControl(TOGGLEBUTTON, dl.getActionCommand(), dl, dl.isEnabled(), dl.getToolTipText(), bShown[i]);
				} else if (o instanceof String)
					if ((((String) o).equals(("GardaLia Separator.")))) {
						// The separator goes on the bar and into vUpdated but not into controls,
						// so afterwards controls holds only the shown buttons and combo boxes and
						// its indices no longer line up with the earlier bItems.
						addSeparator();
						vUpdated.addElement("GardaLia Separator.");
					}
			}
		}
		for (int iCo = 0; iCo < controls.size(); iCo++) {
			Component com = (Component)controls.elementAt(iCo);
		}
	}

	//iType is BUTTON for an image button or TOGGLEBUTTON for a combo box
	//sName is really your actioncommand, what gets fired on button press
	//parm is an image name, an icon or the combo box
	//bState is enabled or not
	//sTip, is tooltip text
	public void addControl(int iType, Object sName, Object parm, boolean bState, String sTip) {
		addControl(iType, sName, parm, bState, sTip, true);
	}

	//Same as above; bVisible is not used
	public void addControl(int iType, Object sName, Object parm, boolean bState, String sTip, boolean bVisible) {
		// An empty String parm, a name with no image, or a parm that is neither String nor Icon
		// adds nothing, so the following entries in controls shift down by one.
		switch (iType) {
			case BUTTON:
				JButton jB;
				ImageIcon img = null;
				Image image;
				if (parm instanceof String) {
					if ((((String) parm).length()) == 0) break;
					image = ImageBank.getImage(sImagePackagePath, (String) parm);
					if (image!=null) img = new ImageIcon(image);
					else break; //If the requested image is not there, only this control is skipped
				} else if (parm instanceof Icon) img = (ImageIcon) parm;
				else break;
				jB = new javax.swing.JButton(img);
				jB.setActionCommand((String) sName);
				// Buttons are fixed at 24 by 24; the toolbar listens to each one so its clicks
				// reach actionPerformed.
				jB.setPreferredSize(new Dimension(24, 24));
				jB.setEnabled(bState);
				jB.setToolTipText(sTip);
				this.add(jB);
				jB.addActionListener(this);
				controls.addElement(jB);
				break;
			case TOGGLEBUTTON:
				// parm must be a JComboBox; it keeps its own preferred width, gets height 24, and
				// takes the name as its action command, which updateLayout reads back.
				JComboBox jC = (JComboBox) parm;
				jC.setFont(Globals.getDefaultFont());
				Dimension dim = new Dimension(jC.getPreferredSize().width, 24);
				jC.setPreferredSize(dim);
				jC.setEnabled(bState);
				jC.setActionCommand((String) sName);
				jC.setToolTipText(sTip);
				this.add(jC);
				jC.addItemListener(this);
				controls.addElement(jC);
				break;
		}
	}
	//Adds one control per command.
	//If objParms[iC] is a String it is an image name and a button is added,
	//otherwise it must be a combo box.
	//A command "SEPARATOR" also puts a separator before its control.
	public void addControls(Object sNames[], Object objParms[]) {
		// Mismatched array lengths add nothing. Example: names A, SEPARATOR, B give controls
		// [button A, marker, control for SEPARATOR, button B], four entries, so updateLayout needs
		// four flags.
		if (sNames.length != objParms.length) return;
		for (int iC = 0; iC < sNames.length; iC++) {
			if (sNames[iC].equals("SEPARATOR")) {
				addSeparator();
				controls.addElement("GardaLia Separator.");
			}
			// sNames entries must be Strings, since addControl casts them.
			if (objParms[iC] instanceof String) addControl(BUTTON, sNames[iC], objParms[iC], true, "");
			else addControl(TOGGLEBUTTON, sNames[iC], objParms[iC], true, "");
		}
	}
	//As above, with tooltips
	public void addControls(Object sNames[], Object objParms[], String sTips[]) {
		if (!(sNames.length == objParms.length && sNames.length == sTips.length)) return;
		for (int iC = 0; iC < sNames.length; iC++) {
			if (sNames[iC].equals("SEPARATOR")) {
				addSeparator();
				controls.addElement("GardaLia Separator.");
			}
			if (objParms[iC] instanceof String) addControl(BUTTON, sNames[iC], objParms[iC], true, sTips[iC]);
			else addControl(TOGGLEBUTTON, sNames[iC], objParms[iC], true, sTips[iC]);
		}
	}
	//As above, with tooltips and enabled states
	public void addControls(Object sNames[], Object objParms[], String sTips[], boolean bStates[]) {
		if (!(sNames.length == objParms.length && sNames.length == bStates.length && sNames.length == sTips.length)) return;
		for (int iC = 0; iC < sNames.length; iC++) {
			if (sNames[iC].equals("SEPARATOR")) {
				addSeparator();
				controls.addElement("GardaLia Separator.");
			}
			if (objParms[iC] instanceof String) addControl(BUTTON, sNames[iC], objParms[iC], bStates[iC], sTips[iC]);
			else addControl(TOGGLEBUTTON, sNames[iC], objParms[iC], bStates[iC], sTips[iC]);
		}
	}

	public void addControl(Object obj) {
		// obj must be an AbstractButton; it is added and listened to but not stored in controls,
		// so updateLayout does not keep it.
		add((AbstractButton) obj);
		((AbstractButton) obj).addActionListener(this);
	}

	public Vector getUpdatedControlStrings() {
		// Null until updateLayout has run once; then the kept action commands and separator
		// markers, in order.
		return vUpdated;
	}
	/**
	 * Builds a control without adding it to the bar; addControl(Object) can add it. sCaption is
	 * the image name, and also the text when no image is found. NONE and unknown types return
	 * null.
	 */
	public Object createButton(int iType, String sCommand, String sCaption, String sTip, boolean bState) {
		switch (iType) {
			case NONE:
				return null;
			case BUTTON:
				Image image = ImageBank.getImage(sImagePackagePath, sCaption);
				ImageIcon img = null;
				JButton btn = null;
				if (image != null) {
					img = new ImageIcon(image);
					btn = new JButton(img);
				} else btn = new JButton(sCaption); //If image is not found, use text as caption
				btn.setActionCommand(sCommand);
				btn.setPreferredSize(new Dimension(24, 24));
				btn.setToolTipText(sTip);
				btn.setEnabled(bState);
				return btn;
			case TOGGLEBUTTON:
				Image image1 = ImageBank.getImage(sImagePackagePath, sCaption);
				ImageIcon Img = null;
				JToggleButton Btn = null;
				if (image1 != null) {
					Img = new ImageIcon(image1);
					Btn = new JToggleButton(Img, false);
				} else Btn = new JToggleButton(sCaption, false); //If image is not found, use text as caption
				Btn.setActionCommand(sCommand);
				Btn.setPreferredSize(new Dimension(24, 24));
				Btn.setToolTipText(sTip);
				Btn.setEnabled(bState);
				return Btn;
		}
		return null;
	}
	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}
	public synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}
	public synchronized void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}
	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}
	/**
	 * Events are passed on unchanged through the AWTEventMulticaster chain, so their source is the
	 * inner control, not the toolbar.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (!noFire) fireActionEvent(ev);
	}
	public void itemStateChanged(ItemEvent ev) {
		if (!noFire) fireItemEvent(ev);
	}
	void fireActionEvent(ActionEvent ev) {
		if (actionListener != null) actionListener.actionPerformed(ev);
	}
	void fireItemEvent(ItemEvent iev) {
		if (itemListener != null) itemListener.itemStateChanged(iev);
	}

	/**
	 * Needs a parent: width follows the parent's current width and height is fixed at 36.
	 */
	public Dimension getPreferredSize() {

		return new Dimension(getParent().getSize().width, 36);
	}

	public void addChoiceElements(int index, String sElements[]) {
		// index is a component position in the bar, separators included; a control that is not a
		// combo box is left as is.
		Component com = getControlAt(index);
		if (!(com instanceof JComboBox)) return;
		JComboBox coBox = new JComboBox();
		coBox = (JComboBox) com;
		for (int iC = 0; iC < sElements.length; iC++)
			coBox.addItem(sElements[iC]);
	}

	public void setImagePath(String sImagePath) {
		// Only images looked up after this call use the new path.
		sImagePackagePath = sImagePath;
	}

	public Component getControlAt(int index) {
		return this.getComponentAtIndex(index);
	}

	public void setControlEnabled(int index, boolean bEnabled) {
		Component com = getControlAt(index);
		// An index past the end gives null from getComponentAtIndex, and this call then throws
		// NullPointerException.
		com.setEnabled(bEnabled);
	}

	Vector controls;
	Vector vUpdated;
	int currX = 5;
	boolean bShown[] = new boolean[30];		//Initial size; updateLayout enlarges it when needed.
	String sImagePackagePath = "com.gardalia.erw.designer.imgfiles";
	int statusBarIndex = -1;
	Font fTip = null;
	public boolean noFire = false; //When set, events from the controls are not passed on

	transient ActionListener actionListener = null;
	transient ItemListener itemListener = null;
	Border b = BorderFactory.createTitledBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
}
