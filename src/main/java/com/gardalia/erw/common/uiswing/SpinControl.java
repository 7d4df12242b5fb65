/*
 * A numeric spinner: a text field on the left, with up and down arrows painted in the panel's
 * rightmost 15 pixels. Pressing an arrow parses the text, steps it, clamps it to minimum and
 * maximum, formats it through df and stores it in lastValue; releasing fires an action event with
 * lastValue. Typed text is checked in keyReleased. The isLooped flag marks text that code has set,
 * so the next key release only forwards lastValue and skips validation.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

import javax.swing.JPanel;

public class SpinControl extends JPanel implements ComponentListener, MouseListener, KeyListener {
	ESLTextField tf = new ESLTextField();
	int minimum = 0;
	/**
	 * A maximum of -1 turns off the upper clamp in both the arrow path and the typing path; the
	 * minimum always applies.
	 */
	int maximum = 50;
	/**
	 * The last accepted text; it is sent as the action command and is restored when typed text
	 * does not parse.
	 */
	String lastValue = "";
	public void setColumns(int c) {
		tf.setColumns(c);
	}

	/**
	 * The "00" pattern pads to two digits, so 5 shows as "05".
	 */
	DecimalFormat df = new DecimalFormat("00");
	
	public void setNonEditable() {
		tf.setEditable(false);
		tf.removeKeyListener(this);
	}
	
	/**
	 * Reformats the current text with the new pattern; unparsable text yields -1 from getValue,
	 * and that is what gets formatted.
	 */
	public void setFormat(String s) {
		df = new DecimalFormat(s);
		setText(df.format(getValue()));
	}
	
	public Dimension getPreferredSize() {
		Dimension d = tf.getPreferredSize();
		return new Dimension(d.width + 15, d.height);
	}
	
	public SpinControl() {
		this("0");
	}

	public SpinControl(int i) {
		this(String.valueOf(i));
	}

	public SpinControl(String s) {
		super();
		lastValue = s;
		// With a null layout, paint and componentResized size the field by hand.
		setLayout(null);
		tf.setText(s);
		tf.setLocation(0, 0);
		tf.setColumns(3);
		add(tf);	
		addComponentListener(this);
		addMouseListener(this);
		tf.addKeyListener(this);
	}
	
	int max = 0;
	boolean isFirstPaint = true;
	public void paint(Graphics g) {	
		if (g == null) return;
		super.paint(g);
		Dimension d = getSize();
		if (isFirstPaint) {
			isFirstPaint = false;
			tf.setSize(d.width - 16, d.height);
		}
		// Each arrow button is half the height; the render methods read max from here.
		max = d.height / 2;
		renderUpButton(g, true, d.width - 15, 0);
		renderDownButton(g, true, d.width - 15, d.height);		
	}
	
	/**
	 * With height 21, d.height / 2 is 10, so rows 0 to 9 hit the up arrow and rows 10 to 20 the
	 * down arrow.
	 */
	public boolean isUpper(int x, int y, Dimension d) {
		if (x >= (d.width - 15) && x <= (d.width) && y >= 0 && y < (d.height / 2)) {
			return true;
		}
		return false;
	}
	
	public boolean isLower(int x, int y, Dimension d) {
		if (x >= (d.width - 15) && x <= (d.width) && y >= (d.height / 2) && y < (d.height)) {
			return true;
		}
		return false;
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}
	
	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	public void setText(String s) {
		isLooped = true;
		tf.setText(s);
		lastValue = s;
	}

	public String getText() {
		return tf.getText();
	}
	
	boolean specialCase = false;
	public void setValue(int v) {
		specialCase = false;
		isLooped = true;
		tf.setText(df.format(v));
		if (tf.isShowing()) {
			tf.setCaretPosition(tf.getText().length());	//incase it's deleted
		}
		lastValue = df.format(v);
	}
	
	public int getValue() {
		try {
			int i = Integer.parseInt(tf.getText());
			return i;
		} catch(Exception ex) {
			ex.printStackTrace();
			// Empty or non-numeric text gives -1.
			return -1;
		}
	}
		
	boolean isMouseDown = false;
	boolean isUpPressed = false;
	boolean isDownPressed = false;
	/**
	 * Draws the pressed arrow at once through getGraphics and steps the value; the action event
	 * waits for mouseReleased.
	 */
	public void mousePressed(MouseEvent ev) {
		if (isMouseDown) return;
		Dimension d = getSize();
		if (isUpper(ev.getX(), ev.getY(), d)) {
			isUpPressed = true;
			Graphics g = getGraphics();
			renderUpButton(g, false, d.width - 15, 0);
			g.dispose();
			try {
				int i = Integer.parseInt(tf.getText());
				i++;
				// With maximum 50 and text "50", i becomes 51 and is clamped back to 50.
				if (i > maximum && maximum != -1) i = maximum;
				isLooped = true;
				tf.setText(df.format(i));
				lastValue = tf.getText();
				tf.selectAll();	
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		if (isLower(ev.getX(), ev.getY(), d)) {
			isDownPressed = true;
			Graphics g = getGraphics();
			renderDownButton(g, false, d.width - 15, d.height);
			g.dispose();
			try {
				int i = Integer.parseInt(tf.getText());
				i--;
				if (i < minimum) i = minimum;
				isLooped = true;
				tf.setText(df.format(i));
				lastValue = tf.getText();
				tf.selectAll();	
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public void mouseReleased(MouseEvent ev) {
		isMouseDown = false;
		Dimension d = getSize();
		if (isDownPressed) {
			isDownPressed = false;
			Graphics g = getGraphics();
			renderDownButton(g, true, d.width - 15, d.height);
			g.dispose();
			fireActionPerformed(lastValue);
		}
		if (isUpPressed) {
			isUpPressed = false;
			Graphics g = getGraphics();
			renderUpButton(g, true, d.width - 15, 0);
			g.dispose();
			fireActionPerformed(lastValue);
		}
	}

	public void mouseEntered(MouseEvent ev) {
	}
	
	public void mouseExited(MouseEvent ev) {
	}
	
	public void mouseClicked(MouseEvent ev) {
	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		tf.setEnabled(b);
		repaint();
	}
	
	public void renderUpButton(Graphics g, boolean isRaised, int x, int y) {
		// With max 10, third is 3 and the raised triangle runs through (x+3, 7), (x+8, 2) and
		// (x+13, 7); the pressed form shifts each point one pixel right and down.
		int third = max / 3;
		int o = isRaised?0:1;
		int[] x1 = new int[] {x + 3 + o, x + 8 + o, x + 13 + o};
		int[] y1 = new int[] {y + third * 2 + o + 1, y + third + o - 1, y + third * 2 + o + 1};
		g.setColor(getBackground());
		if (isRaised) {
			g.fill3DRect(x, y, 15, max, true);
		} else {
			g.draw3DRect(x, y, 15, max, false);			
			g.fillRect(x + 1, y + 1, 13, max - 2);
		}
		if (isEnabled()) {
			g.setColor(Color.darkGray);
		} else {
			g.setColor(Color.gray);
		}
		g.fillPolygon(x1, y1, 3);
	}
	
	/**
	 * Here y is the bottom edge, so the button spans y - max to y and its triangle points down.
	 */
	public void renderDownButton(Graphics g, boolean isRaised, int x, int y) {
		int third = max / 3;
		int o = isRaised?0:1;
		int[] x2 = new int[] {x + 4 + o, x + 8 + o, x + 12 + o};
		int[] y2 = new int[] {y - third * 2 + o - 1, y - third + o, y - third * 2 + o - 1};
		g.setColor(getBackground());
		if (isRaised) {
			g.fill3DRect(x, y - max, 15, max, true);	
		} else {
			g.draw3DRect(x, y - max, 15, max, false);	
			g.fillRect(x + 1, y - max + 1, 13, max - 2);
		}
		if (isEnabled()) {
			g.setColor(Color.darkGray);
		} else {
			g.setColor(Color.gray);
		}
		g.fillPolygon(x2, y2, 3);
	}
	
	public void componentHidden(ComponentEvent ev) {
	}
	
	public void componentShown(ComponentEvent ev) {
	}
	
	public void componentMoved(ComponentEvent ev) {
	}
	
	public void componentResized(ComponentEvent ev) {
		Dimension d = getSize();
		
		tf.setSize(d.width - 16, d.height);
	}
	
	boolean isLooped = false;
	public void keyTyped(KeyEvent ke) {		
	}
	
	public void keyPressed(KeyEvent ke) {
	}
		
	/**
	 * If code just set the text, this forwards lastValue unless specialCase is set; otherwise it
	 * parses and checks what was typed.
	 */
	public void keyReleased(KeyEvent ke) {
		if (specialCase) {
			ke.consume();
		}
		if (isLooped) {
			isLooped = false;
			if (!specialCase) {
				fireActionPerformed(lastValue);
			}
			specialCase = false;
			return;
		} else {
			try {
				int i = Integer.parseInt(tf.getText());
				// A typed 60 with maximum 50 clears the field, and the empty text then becomes
				// lastValue and is fired.
				if ((i > maximum && maximum != -1) || (i < minimum)) {
					isLooped = true;
					specialCase = true;
					tf.setText("");
					specialCase = false;
					tf.setCaretPosition(tf.getText().length());
				}
				lastValue = tf.getText();	
				fireActionPerformed(lastValue);
				tf.requestFocus();
			} catch(Exception ex) {
				// An empty field stays empty, with lastValue counted as "0"; any other unparsable
				// text is replaced by the last accepted value.
				if (tf.getText().equals("")) {
					isLooped = true;
					tf.setText("");
					tf.selectAll();
					lastValue = "0";
				} else {
					isLooped = true;
					tf.setText(lastValue);
					tf.setCaretPosition(lastValue.length());
				}
			}
		}
	}
	
	ActionListener actionListener = null;
	public void fireActionPerformed(String value) {
       if (actionListener != null) {
           ActionEvent ev = new ActionEvent(this, -1, value, -1);
           actionListener.actionPerformed(ev);
       }
	} 

	/**
	 * AWTEventMulticaster chains listeners, so the single actionListener reference reaches all of
	 * them.
	 */
	public synchronized void addActionListener(ActionListener l) {
	    actionListener = AWTEventMulticaster.add(actionListener, l);
	} 
	
	public synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}
}
