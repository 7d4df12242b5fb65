package com.gardalia.erw.designer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

/**
 * AWT tab panel: a row of tab buttons over a CardPanel that shows one page at a time. When a page
 * comes up, the component listeners of this panel get componentShown with the page as source.
 */
class TabPanel extends Panel implements ActionListener {

	Vector vPanels = new Vector();
	Vector vButtons = new Vector();
	int activeTab = 0;
	Panel pTabs = new Panel();
	CardLayout cardLayout = new CardLayout();
	CardPanel cardPanel = new CardPanel(this);

	TabPanel() {
		setLayout(new BorderLayout());
		pTabs.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		cardPanel.setLayout(cardLayout);
		add(pTabs, BorderLayout.NORTH);
		add(cardPanel, BorderLayout.CENTER);
	}

	public void addTab(String name, Panel p) {
		Button b = new Button(name);
		b.addActionListener(this);
		vButtons.addElement(b);
		pTabs.add(b);
		// The card name is the page's index, so showTab can address it by number.
		cardPanel.add(p, String.valueOf(vPanels.size()));
		vPanels.addElement(p);
	}

	public void showTab(int i) {
		activeTab = i;
		cardLayout.show(cardPanel, String.valueOf(i));
		cardPanel.repaint();
	}

	void firePanelShown(Panel p) {
		ComponentListener[] l = getComponentListeners();
		for (int i = 0; i < l.length; i++)
			l[i].componentShown(new ComponentEvent(p, ComponentEvent.COMPONENT_SHOWN));
	}

	public void actionPerformed(ActionEvent ev) {
		int i = vButtons.indexOf(ev.getSource());
		if (i >= 0)
			showTab(i);
	}
}
