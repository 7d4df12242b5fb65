package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.ParmInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal sheet that asks for the value of each report parameter (ParmInfo) before the report is
 * generated: a list for parameters with predefined values, TRUE/FALSE for booleans, a text field
 * for the others, each starting at the parameter's resolved value. The constructor returns when
 * the sheet is closed; isOK tells whether OK was pressed, and then getParameters holds the
 * parameters with the entered values as their resolved values.
 */
public class ParmsEntrySheet extends JDialog implements ActionListener {

	public boolean isOK = false;

	private Vector vParms = null;
	private Component[] entries = null;
	private JButton bOK = new JButton(GlobalResources.ERW_OK);
	private JButton bCancel = new JButton(GlobalResources.ERW_CANCEL);

	public ParmsEntrySheet(Frame f, Vector vParms) {
		super(f, GlobalResources.ERW_ENTER_PARAMETER_VALUES_EL, true);
		this.vParms = vParms;
		entries = new Component[vParms.size()];

		JPanel pEntries = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < vParms.size(); i++) {
			ParmInfo pi = (ParmInfo) vParms.elementAt(i);
			String sDesc = pi.getDescription() != null ? pi.getDescription() : pi.getMacro();
			Object oValue = pi.getResolvedValue() != null ? pi.getResolvedValue() : pi.getDefaultValue();
			String sValue = oValue == null ? "" : oValue.toString();

			Vector vList = pi.getPredefinedParameters();
			if (pi.getRuntimeBehaviour() == ParmInfo.P_SELECT_FROM_LIST && vList != null && !vList.isEmpty()) {
				JComboBox cb = new JComboBox(vList);
				cb.setEditable(true);
				cb.setSelectedItem(sValue);
				entries[i] = cb;
			} else if (pi.getType() == ParmInfo.P_BOOLEAN) {
				BoolEntry be = new BoolEntry(sValue);
				entries[i] = be;
			} else {
				entries[i] = new JTextField(sValue, 20);
			}

			gbc.gridx = 0;
			gbc.gridy = i;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			pEntries.add(new JLabel(sDesc), gbc);
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			pEntries.add(entries[i], gbc);
		}

		JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		pButtons.add(bOK);
		pButtons.add(bCancel);
		bOK.addActionListener(this);
		bCancel.addActionListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pEntries, BorderLayout.CENTER);
		getContentPane().add(pButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(bOK);
		pack();
		setLocationRelativeTo(f);
		// Modal: blocks until OK or Cancel disposes the sheet.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == bOK) {
			for (int i = 0; i < entries.length; i++) {
				ParmInfo pi = (ParmInfo) vParms.elementAt(i);
				if (entries[i] instanceof JComboBox) {
					Object o = ((JComboBox) entries[i]).getSelectedItem();
					pi.setResolvedValue(o == null ? "" : o.toString());
				} else if (entries[i] instanceof BoolEntry) {
					pi.setResolvedValue(((BoolEntry) entries[i]).getValueAsString());
				} else {
					pi.setResolvedValue(((JTextField) entries[i]).getText());
				}
			}
			isOK = true;
		}
		dispose();
	}

	/**
	 * The parameters given to the constructor, with the entered values once OK was pressed.
	 */
	public Vector getParameters() {
		return vParms;
	}
}
