package com.gardalia.erw.designer.reportexplorer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A Panel that contains a GridBagLayout
 */
class PanelWithGridBagLayout extends JPanel
{
	private GridBagLayout	gridBag	= null ;
	private boolean			bisVisible = false ;
	private GridBagConstraints  constraints = null ;
	private Vector			vForCombo = null ;
	private int				iTop = -1 ;
	private int				iLeft = -1 ;
	private int				iGridy = -1 ;
	private int				iLeftOnceSet = -1 ;
	private boolean			bIsInFirstColumn = true ;
	private TitledBorder	border = null ;

	/**
	 * Constructor
	 * @param name - name for the PanelWithGridBagLayout
	 */
	public PanelWithGridBagLayout(String name)
	{
		// set the gridbaglayout
		gridBag = new GridBagLayout() ;
		setLayout(gridBag) ;

		// set some default colors for the panel
		setBackground(Color.white) ;

		// initialise some other objects now
		constraints = new GridBagConstraints() ;
		vForCombo = new Vector() ;
		bisVisible = false ;

		// set the initial constraints
		constraints.gridx = 0 ;
		// gridx and gridy never change, so every component shares cell (0,0). Position comes only
		// from the insets set in addComponent.
		constraints.gridy = 0 ;
		constraints.weightx = 1.0 ;
		constraints.weighty = 1.0 ;
		constraints.fill = GridBagConstraints.NONE ;
		constraints.anchor = GridBagConstraints.NORTHWEST ;

		// Starts at -12 so the first left-column component gets a top inset of 18 after the +30
		// step.
		iTop = -12 ;
		iLeft = 10 ;
		iGridy = 0 ;

		// set the title of the border
		border = new TitledBorder(name) ;
		border.setTitleColor(Color.black) ;
		setBorder(border) ;
		// set initial state of the panel to invisible
		setVisible(bisVisible);
	}

	/**
	 * add a component to the panel in the correct position.
	 */
	public void addComponent(Component component)
	{
		if (component instanceof JTextField)
		{
			((JTextField)component).setHorizontalAlignment(JTextField.CENTER) ; 
		}
		// Components must be added in left/right pairs. Left items move down 30 and sit at x=10.
		// Right items sit 4 higher at x=120 and stretch horizontally. For example, the tops run
		// 18, 14, 44, 40 and so on.
		if (bIsInFirstColumn)
		{
			iTop += 30 ;
			iLeft = 10 ;
			constraints.fill = GridBagConstraints.NONE ;
		}
		else
		{
			iTop -= 4 ;
			iLeft = 120 ;
			constraints.fill = GridBagConstraints.HORIZONTAL ;
		}
		constraints.insets = new Insets(iTop, iLeft, 0, 4) ;
		// GridBagLayout stores a copy of the constraints, so reusing one object across calls is
		// fine.
		gridBag.setConstraints(component, constraints) ;
		add(component) ;
		bIsInFirstColumn = !bIsInFirstColumn ;
	}

	/**
	 * is the panel visible ?
	 * @return boolean
	 */
	public boolean isVisible()
	{
		// Reports the bisVisible flag, not Swing's visibility, so only makeVisible keeps the two
		// in step.
		if (bisVisible)
		{
			return true ;
		}
		return false ;
	}

	/**
	 * make the panel visible.
	 * @param bToVisible : true, to visible, else false
	 */
	public void makeVisible(boolean bToVisible)
	{
		bisVisible = bToVisible ;
		setVisible(bisVisible) ;
	}

	/**
	 * set the border title
	 * @param szTitle
	 */
	public void setBorderTitle(String szTitle)
	{
		border.setTitle(szTitle) ;
	}

	/**
	 * paint the panel
	 * @param g - graphics context
	 */
	public void paint(Graphics g)
	{
		super.paint(g) ;
	}
}
