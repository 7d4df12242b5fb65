/*
 * Shows a list of named report formats on the left and a preview panel on the right; picking a
 * format asks the shared AFStyleTable to paint that style onto the preview's graphics. The list
 * index ties the parts together: sFormats fills the list in order, itemStateChanged passes the
 * selected index to renderStyle, and getSelectedFormat returns that same index. The tab always
 * passes validation and opens the same help text as the Misc tab.
 */
package com.gardalia.erw.designer.wizardhome.wzautoformat;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Style tab of the AutoFormat wizard - lets the user select a format
 *  and shows a sample preview of it.
 */

public class WZ_afstyle_sheet2 extends JPanel implements ActionListener , TabValidator , ItemListener
{
	/**
	 * pWest holds a caption above the format list; pCenter holds a caption above the preview
	 * panel.
	 */
	JPanel pWest = new JPanel ();
					ESLList lFormats = new ESLList ();
	JPanel pCenter = new JPanel ();
					JLabel label0 = new JLabel ();
					JPanel panel4 = new JPanel ();
								JCheckBox cbFonts = new JCheckBox ();
								JCheckBox cbColors = new JCheckBox ();
								JCheckBox cbBorders = new JCheckBox ();
					JPanel panel5 = new JPanel ();
								JCheckBox cbArrange = new JCheckBox ();
								JCheckBox cbYes = new JCheckBox ("Yes please");
								JCheckBox cbNo  = new JCheckBox ("No, thank you");
					JLabel label2 = new JLabel ();
					JPanel panel6 = new JPanel ();
								JCheckBox cbReport = new JCheckBox ();
								JCheckBox cbZone = new JCheckBox ();
					JLabel label1 = new JLabel ();
	
	ButtonGroup cbg = new ButtonGroup ();
	ButtonGroup cbgArr = new ButtonGroup ();
	
	/**
	 * Supplied by the constructor and used to paint the preview, so it must be non-null before the
	 * list reports a selection.
	 */
	AFStyleTable fs = null;	
	ERWDesigner erwD = null;
	
	/**
	 * An entry's position here is the index passed to renderStyle and returned by
	 * getSelectedFormat; for example, Compact is index 2.
	 */
	String sFormats [] = {
		"Bold",
		"Casual",
		"Compact",
		"Corporate",
		"Formal",
		"SoftGray"
	};

	Point pTLC = new Point ();
	
	final static int TITLE = 0;
	final static int LABEL = 1;
	final static int FIELD = 2;
	
	/**
	 * Receives this tab in its constructor; renderStyle draws on its Graphics.
	 */
	Sheet2Panel cSample = new Sheet2Panel (this);
	
	public WZ_afstyle_sheet2 (ERWDesigner erwD, AFStyleTable fs)
	{ 
		this.erwD = erwD;
		this.fs = fs; 		
		lFormats.setCellRenderer (new ImageListCellRenderer ("customize.gif"));
		buildLayout ();
	}

	/**
	 * The width is fixed at 450 whatever the contents; the height is returned as -1.
	 */
	public Dimension getPreferredSize () { return new Dimension (450, -1); }
	  
	/**
	 *  buildLayout - creates the panel layout
	 */

	private void buildLayout () 
	{
		// Leaves a 10-pixel horizontal and 5-pixel vertical gap between the West list column and
		// the Center preview.
		setLayout (new BorderLayout (10, 5));

		pWest.setLayout (new BorderLayout (5, 0));
		pCenter.setLayout (new BorderLayout (5, 0));
		panel4.setLayout (new FlowLayout (FlowLayout.LEFT, 5, 0));
		panel5.setLayout (new FlowLayout (FlowLayout.LEFT, 5, 5));
		panel6.setLayout (new FlowLayout (FlowLayout.LEFT, 5, 5));
		lFormats.addItemListener (this);
		
		cSample.setBackground (Color.white);
		
		// The keys "North", "Center" and "West" are the values of the BorderLayout constants, so
		// they are interchangeable with BorderLayout.NORTH used below.
		pWest.add (new JLabel ("Report Autoformats:"), "North");
		pWest.add (lFormats, "Center");

		pCenter.add (new JLabel ("Sample Preview"), BorderLayout.NORTH);
		pCenter.add (cSample, BorderLayout.CENTER);
		
		// A 7-pixel left margin keeps the list off the panel edge.
		pWest.setBorder (BorderFactory.createEmptyBorder (0, 7, 0, 0));
		add (pWest, "West");
		add (pCenter, "Center");

		// Names are added in sFormats order, which fixes the index of each name.
		for (int i = 0; i < sFormats.length; i++)
			lFormats.add (sFormats [i]);
	} // buildLayout
	
	public void actionPerformed (ActionEvent ev)
	{ 

	} // actionPerformed
	
	public void itemStateChanged (ItemEvent ie)
	{
		Object o = ie.getSource ();
		
		// An index of -1 means nothing is selected; the code then selects the first entry, so the
		// preview falls back to Bold. Choosing Formal gives index 4, and renderStyle receives 4.
		if (o == lFormats)
		{
			int j = lFormats.getSelectedIndex ();
			if (j == -1) {lFormats.select (0); j = 0;}
			// getGraphics is called again on every selection, so the style is drawn on the
			// preview's current Graphics.
			fs.renderStyle (cSample.getGraphics (), j);
		}
	} // itemStateChanged
	
	
  /**
   * @param wb the WizardBase originating the handler
   * @return null, this tab is always valid
   **/

  public String validateAdvance (WizardBase wb)
  {
  	return null;
  }
	
  public void invokeHelp (Frame f)
  {
  	final String sHelp [] = {
  		"\nAutoFormat Wizard",
  		"\n\nThis wizard has been designed to save you some time by providing a few reports that are commonly used. These pre-defined " + 
  				"list of formats should be considered as a starting point when you start formatting your report template." + 
  				"\n\nNOTE : Applying a specific style of report to your template, it cannot be undone !",
  				"\n\nOnce you apply a format to your template, ERW will examine the report template and format each zone and control in your " +
  				"report based on the format. Results for your report may vary, depending on its structure. It is highly recommended you " +
  				"save all changes prior to running this wizard. In case you do not like the results, this will enable you to re-load your" +
  				" old template.\n\nThis wizard has the following tabs:",
  				"\n\nInformation Tab - Information about the wizard.",
  				"\n\nStyle Tab - Displays a list of available tabs on the left side. The right side of the window shows how the report could " +
  				"potentially look based on the style, color and alignments of controls and zones in your report.",
  				"\n\nMisc Tab - This tab allows you to granularize the formatting style you select. You can choose to apply the all formatting " +
  				"for the entire report, or choose to selectively apply formatting for sections of the report."
  	};
  	new ConnectHelp (f, "AutoFormat Wizard", "Details on available tabs", sHelp);
  }

  /**
   * Returns the raw list index in sFormats order; it can be -1 when nothing is selected, the case
   * itemStateChanged guards against.
   */
  int getSelectedFormat ()
  {
  	return lFormats.getSelectedIndex ();
  }
  
}
