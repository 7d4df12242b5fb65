/*
 * Shows a TRUE/FALSE combo box and keeps a Boolean value in step with it. The constructors and
 * selectItem set both the value and the selection, and itemStateChanged copies the selection back
 * into value. Boolean.valueOf(String) ignores case and returns false for any other string, null
 * included.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class BoolEntry extends JPanel implements ItemListener{
  Boolean value = new Boolean(true);
  JComboBox boolChoice = new JComboBox();

  public void paint(Graphics g) {
    if (g == null)
      return;
    super.paint(g);
    Dimension d = getSize();
    g.setColor(getBackground());
  }

  public BoolEntry(){
    setLayout(new BorderLayout());
    addChoices();
    boolChoice.setSelectedItem("TRUE");
  }

  public BoolEntry(String str) {
    setLayout(new BorderLayout());
    addChoices();
    value = Boolean.valueOf(str);
    // The text is parsed first and then upper-cased, so "yes" becomes false and selects FALSE.
    boolChoice.setSelectedItem(value.toString().toUpperCase());
  }

  public BoolEntry(boolean val) {
    setLayout(new BorderLayout());
    addChoices();
    boolChoice.setSelectedItem(String.valueOf(val).toUpperCase());
    value = new Boolean(val);
  }

  public void addChoices(){
    boolChoice.addItem("TRUE");
    boolChoice.addItem("FALSE");
    add(boolChoice);
    // The listener is added before the constructors change the selection, so a change to FALSE
    // there also passes through itemStateChanged.
    boolChoice.addItemListener((ItemListener) this);
  }

  public Dimension getPreferredSize(){
    return new Dimension(200,35);
  }

  public boolean getBoolValue(){
    return value.booleanValue();
  }

  public String getValueAsString(){
    return value.toString();
  }

  public void selectItem(String str){
    value = Boolean.valueOf(str);
    boolChoice.setSelectedItem(value.toString().toUpperCase());
  }

  public void itemStateChanged(ItemEvent ie){
    value = Boolean.valueOf((String) boolChoice.getSelectedItem());
  }
}
