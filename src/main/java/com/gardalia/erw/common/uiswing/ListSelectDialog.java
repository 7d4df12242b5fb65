package com.gardalia.erw.common.uiswing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that shows a prompt over a multi-selection list of items. When the dialog is modal the
 * constructor returns after OK or Cancel; read getSelectedItems() then: the chosen items on OK,
 * null on Cancel or when the window is closed.
 */
public class ListSelectDialog extends JDialog implements ActionListener {
	JLabel lPrompt = new JLabel();
	ESLList lItems = new ESLList(12, true);
	JButton bOk = new JButton("OK");
	JButton bCancel = new JButton("Cancel");

	String selectedItems[] = null;

	/**
	 * @param items
	 *            the strings to choose from, in the order shown
	 * @param selected
	 *            items to show selected at first, or null
	 */
	public ListSelectDialog(Frame frame, String title, boolean modal, String prompt, String[] items, String[] selected) {
		super(frame, title, modal);

		lPrompt.setText(prompt);
		if (items != null) {
			lItems.add(items);
		}
		if (selected != null) {
			int indices[] = new int[selected.length];
			int n = 0;
			for (int i = 0; i < selected.length; i++) {
				int index = lItems.getIndexOf(selected[i]);
				if (index != -1) {
					indices[n++] = index;
				}
			}
			int found[] = new int[n];
			System.arraycopy(indices, 0, found, 0, n);
			lItems.setSelected(found);
		}

		bOk.addActionListener(this);
		bCancel.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonPanel.add(bOk);
		buttonPanel.add(bCancel);

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		mainPanel.add(lPrompt, BorderLayout.NORTH);
		mainPanel.add(lItems, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();

		if (o == bOk) {
			selectedItems = lItems.getSelectedItems();
			dispose();
		}
		if (o == bCancel) {
			selectedItems = null;
			dispose();
		}
	}

	/**
	 * The items chosen when OK was pressed (an empty array when none was), or null after Cancel.
	 */
	public String[] getSelectedItems() {
		return selectedItems;
	}
}
