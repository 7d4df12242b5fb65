/*
 * Wizard tab that shows text through a RichCanvas filling the centre. When a button is passed, it
 * is centred in a strip along the bottom.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

public class InfoCanvas extends JPanel implements TabValidator {

    RichCanvas rc = null;

    public InfoCanvas(String s, int x, int y, JButton b) {
        setLayout(new BorderLayout());
        rc = new RichCanvas(s, x, y, 96);
        add(rc, "Center");
        if (b != null) {
            addSomeStuff(b);
        }
    }

    @Override
    public String validateAdvance(WizardBase wb) {
        // Returns null for every wizard state, and invokeHelp does nothing.
        return null;
    }

    @Override
    public void invokeHelp(Frame f) {
    }

    private void addSomeStuff(JButton b) {
        JPanel pButtons = new JPanel();
        pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));
        pButtons.add(b);
        add(pButtons, "South");
    }
}
