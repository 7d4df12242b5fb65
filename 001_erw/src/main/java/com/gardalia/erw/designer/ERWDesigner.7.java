package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.MsgDiags;
import com.gardalia.erw.common.uiswing.ERWToolBar;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.datasrcmgrs.asciidatasrc.ASCIIDataHandler;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.datasrcmgrs.metadatasrc.MetaDataHandler;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Designer panel that owns the standard, format and controls toolbars. It reacts to font box
 * changes, toolbar menu check items and data source menu check items.
 */
public class ERWDesigner 
	extends javax.swing.JPanel 
	implements java.awt.event.ActionListener,
			   java.awt.event.ItemListener,
			   java.beans.PropertyChangeListener
{
	FreeForm ff = null;
	JPanel tbPanel = new JPanel();
	ERWToolBar tSBar = null;
	ERWToolBar tFBar = null;
	ERWToolBar tCBar = null;
	ERW erw = null;
	ERWGui erwG = null;
	public boolean isDirty = false;
	IDataSource backupIDS = null;
	JComboBox jFntFamily = null;
	JComboBox jFntSize = null;

	// these are menu item handlers
	// set while the toolbar is updated programmatically, so item events are ignored
	boolean bDontFireItem = false;
	public void itemStateChanged(ItemEvent ev)
	{
		// Set while updateToolBar changes the controls. The early return also skips
		// handleDataMenu.
		if (bDontFireItem)return; 
		//use the source object to determine what was selected
		Object o = ev.getSource();
		// Font changes need at least one object in ff.vObjects. Check items are still handled when
		// it is empty.
		if (o instanceof JComboBox && ff.vObjects.size() >= 1)
		{
			if ((JComboBox)o == jFntFamily)
			{
				for (int iFam = 0; iFam<ff.vObjects.size(); iFam++)
				{
					Object obj = ff.vObjects.elementAt (iFam);
				if (obj instanceof GuiLabel)
				{
					GuiLabel gl = (GuiLabel)obj;
					// Only label types 1, 2, 4 and 14 take a font change, although updateToolBar
					// also enables the font boxes for types 11 and 12.
					if ((gl.getType() == 1) ||
						(gl.getType() == 4) ||
						(gl.getType() == 2) ||
						(gl.getType() == 14))	
					{
						Font fnt = gl.getFont();
						// The label's bold and italic style and its size are kept; only the family
						// changes.
						int iFlag = 0;
						if (fnt.isBold())
							iFlag = iFlag | Font.BOLD;
						if (fnt.isItalic())
							iFlag = iFlag | Font.ITALIC;
						gl.setFont (Globals.createFont (this, 
											   (String)((JComboBox)o).getSelectedItem (), 
											   iFlag, fnt.getSize()));
						// A label without a background is redrawn by repainting the whole form.
						if (gl.getBackground() == null)
							ff.repaint();
						else 
							ff.showLabel(gl);
					}
				}
				} // done with all labels
				isDirty = true;
			}
			else
			if ((JComboBox)o == jFntSize)
			{
				for (int iFam = 0; iFam<ff.vObjects.size(); iFam++)
				{
					Object obj = ff.vObjects.elementAt (iFam);
				if (obj instanceof GuiLabel)
				{
					GuiLabel gl = (GuiLabel)obj;
					if (((gl.getType() == 1) ||
						(gl.getType() == 4) ||
						(gl.getType() == 2) ||
						(gl.getType() == 14)))
					{
						Font fnt = gl.getFont();
						int iFlag = 0;
						if (fnt.isBold())
							iFlag = iFlag | Font.BOLD;
						if (fnt.isItalic())
							iFlag = iFlag | Font.ITALIC;
						// The cast relies on the size box holding only the Integer values set up
						// in createStandardToolBar.
						gl.setFont (Globals.createFont (this, 
											  fnt.getName(), 
											  iFlag, 
											  ((Integer)((JComboBox)o).getSelectedItem()).intValue()));
						if (gl.getBackground() == null)
							ff.repaint();
						else 
							ff.showLabel(gl);
					}
				}
				} // for all labels
				isDirty = true;
			}
		} // end if JComboBox
		// Menu items are matched by their text, so renaming a menu entry stops its handling here.
		if (o instanceof JCheckBoxMenuItem)
		{
			String s = ((JCheckBoxMenuItem)o).getText();
			if (s.equals ("Standard"))
			{
				JMenu mTemp = (JMenu)SwingStaticFuncs.findMenu (erwG.menuBar, "View");
				boolean bChecked = ((JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem (mTemp, "Controls")).getState();
				if (((JCheckBoxMenuItem)o).getState())
					addToolbar(tSBar);
				else removeToolbar(tSBar);
				// Adding or removing a toolbar changes the panel layout, so it is validated again.
				this.validate();
			}
			if (s.equals ("Format"))
			{
				if (((JCheckBoxMenuItem)o).getState())
					addToolbar(tFBar);
				else removeToolbar(tFBar);
				this.validate();
			}
			if (s.equals ("Controls"))
			{
				if (((JCheckBoxMenuItem)o).getState())
					addToolbar(tCBar);
				else removeToolbar(tCBar);
				this.validate();
			}

			if (s.equals (DesignerResources.ERW_SOURCE_JDBC)) 
			{
				Vector dataSources = erwG.getDataSources ();
				// The previous data source is kept in backupIDS before switching.
				backupIDS = erwG.getActiveDataSource ();
				if (dataSources != null)
					for (int i=0; i<dataSources.size(); i++)
					{
						IDataSource itemp = (IDataSource)dataSources.elementAt (i);
						// The first registered JDBC handler is reused. Its schema and quote
						// settings are copied from erwG on every selection.
						if (itemp instanceof JDBCHandler)
						{
							((JDBCHandler)itemp).setPrependSchema(erwG.bPrependSchema);
							((JDBCHandler)itemp).setLowercaseQuotes(erwG.bLowercaseQuotes);
							try {
								erw.setDataSource (itemp);
							   } catch (Exception e) {}
								// The handler becomes active even when erw.setDataSource throws.
								// The return skips handleDataMenu.
								erwG.setActiveDataSource (itemp);
								return; 
						}
					}
				// A new JDBC handler is created only when none is registered.
				IDataSource ids = new JDBCHandler();
				((JDBCHandler)ids).setPrependSchema(erwG.bPrependSchema);
				((JDBCHandler)ids).setLowercaseQuotes(erwG.bLowercaseQuotes);
				try {
					erw.setDataSource (ids);
				   } catch (Exception e) {}
				erwG.addDataSource (ids);
			} // end if jdbc handler
			if (s.equals ("EJB Data Source")) 
			{
				IDataSource idsEJB = erwG.getRegdEJBHandler ();
				if (idsEJB == null)
				{
					try
					{
						// The EJB handler is loaded by name, so the designer has no compile-time
						// dependency on it. A missing class ends in the generic Exception branch.
						Class cEJBDS = Class.forName ("com.gardalia.erw.datasrcmgrs.ejbdatasrc.EJBDataHandler");
					    Object oEJBDS = cEJBDS.newInstance();
						idsEJB = (IDataSource)oEJBDS;
						erw.setDataSource (idsEJB);
						erwG.addDataSource (idsEJB);
					}
				catch (ClassCastException cce)
				{
					// Thrown when the loaded class does not implement IDataSource.
					new MsgDiags (ESLStaticFuncs.getFrameHandle(this),
						cce.toString() +
						"\nEnsure that the CLIENT STUBs are present in your classpath."); 
				}
				catch (NoClassDefFoundError err)
				{
					// Thrown when the loaded class cannot be linked against the J2EE classes.
					new MsgDiags (ESLStaticFuncs.getFrameHandle(this),
							  	  err.toString() +
									"\nEnsure that you have the J2EE jar in your classpath \nor contact Contoso to check for EJB Support"); 
					}
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
				}
				else erwG.setActiveDataSource (idsEJB); // an EJB DS already exists
			} // end if EJB handler
			if(s.equals (DesignerResources.ERW_SOURCE_ASCII))
			{
				Vector dataSources = erwG.getDataSources ();
				backupIDS = erwG.getActiveDataSource();
				if(dataSources != null)
					for (int i=0; i<dataSources.size(); i++)
					{
						IDataSource idsTemp = (IDataSource)dataSources.elementAt (i);
						if (idsTemp instanceof ASCIIDataHandler)
						{
							try {
								erw.setDataSource (idsTemp);
							} catch (Exception ex) {
								Globals.debugMessageLN("ERWDesigner : Exception while setting DataSource."	);
							}
							erwG.setActiveDataSource(idsTemp);
							return;		
						}
					}
				// Unlike JDBC and metadata, no ASCII handler is ever created here. The user is
				// told none is registered.
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
					"Error loading Application data source",
					"No ASCII data source is registered",
					1,
					1); 
			} // end if ASCII handler
			if (s.equals (DesignerResources.ERW_SOURCE_APP))
			{
				Vector dataSources = erwG.getDataSources();
				backupIDS = erwG.getActiveDataSource();
				if (dataSources != null)
				{
					for (int i = 0; i < dataSources.size(); i++)
					{
						IDataSource itemp = (IDataSource)dataSources.elementAt(i);
						if (itemp instanceof AppDataHandler)
						{
							try  {
								erw.setDataSource(itemp);
							} catch (Exception e) {}
							erwG.setActiveDataSource(itemp);
							return;
						}
					}
				}
				// No application handler is created here either.
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
					"Error loading Application data source",
					"No application data source is registered",
					1,
					1);
			} // done with App. data source
			if (s.equals (DesignerResources.ERW_SOURCE_METADATA))
			{
				Vector dataSources = erwG.getDataSources();
				backupIDS = erwG.getActiveDataSource();
				if (dataSources != null)
				{
                    for (int i=0; i<dataSources.size(); i++)
                    {
                        IDataSource itemp = (IDataSource)dataSources.elementAt (i);
                        if (itemp instanceof MetaDataHandler)   
                        {
	                            try  {erw.setDataSource (itemp);
                               } catch (Exception e) {}
                            erwG.setActiveDataSource (itemp);
                            return;
                        }
                    }
				}
				// As with JDBC, a new metadata handler is created when none is registered.
				IDataSource ids = new MetaDataHandler();
	            try  {erw.setDataSource (ids);
               	} catch (Exception e) {}
				erwG.addDataSource (ids);
			} // done with Meta Data source
			// handle xml data source
			if (s.equals("XML Data Source"))
			{
				Vector dataSources = erwG.getDataSources();
				backupIDS = erwG.getActiveDataSource();
				if (dataSources != null)
				{
					for (int i=0; i<dataSources.size(); i++)
					{
						IDataSource idsTemp = (IDataSource)dataSources.elementAt(i);
						// The XML source is matched by its name rather than its class.
						if (idsTemp.getName().equals ("XML DataSource"))
						{
							try
							{
								erw.setDataSource (idsTemp);
							}
							catch (Exception ex)
							{
								Globals.debugMessageLN ("ERWDesigner : An exception occurred while setting up the XMLDataSource");
							}
							erwG.setActiveDataSource (idsTemp);
							return;			
						}
					}
					// no XML data source registered yet, create one
					IDataSource dh = null;
					// Only reached when getDataSources returned a list without an XML source. When
					// it returns null, nothing is created.
					try
					{
						Class cDH = Class.forName ("com.gardalia.erw.datasrcmgrs.xmldatasrc.XMLDataHandler");
						dh = (IDataSource)cDH.newInstance();
						erw.setDataSource (dh);
						erwG.addDataSource (dh);
					}
					catch (Exception ex)
					{
						Globals.debugMessageLN("ERWDesigner : Exception while setting DataSource.");
					}	
				}
			}  
		} // end if JCheckBoxMenuItem
		handleDataMenu();
	} // end ItemStateChanged


	/**
	 * Builds the standard toolbar. The order of the adds fixes the component indices used by
	 * updateToolBar and setToolbarPaste.
	 */
	private ERWToolBar createStandardToolBar()
	{
		ERWToolBar tbTemp = new ERWToolBar();
		tbTemp.setFloatable (false);
		
		Toolkit dTk = Toolkit.getDefaultToolkit();
		String[] sFontFamilies = dTk.getFontList();
		jFntFamily = new JComboBox (sFontFamilies);
		jFntFamily.addItemListener (this);
		// Preset sizes offered by the size box. updateToolBar can only show a label size that
		// appears in this list.
		Object[] sFontSizes = {new Integer (8),
							   new Integer (9),
							   new Integer (10),
							   new Integer (11),
							   new Integer (12),
							   new Integer (14),
							   new Integer (16),
							   new Integer (18),
							   new Integer (20),
							   new Integer (22),
							   new Integer (24),
							   new Integer (26),
							   new Integer (28),
							   new Integer (36),
							   new Integer (48),
							   new Integer (72)};
		jFntSize = new JComboBox (sFontSizes);
		jFntSize.addItemListener (this);

		String[] sControls = {"FONT_FAMILY", "FONT_SIZE"}; // media independent labels for the controls
		Object[] oControls = {jFntFamily, jFntSize}; // controls
		String[] sTips = {"FONT_FAMILY", "FONT_SIZE"};
		// Neither combo box is a toggle control.
		boolean[] bStates = {false, false}; // non-toggle controls
		
		tbTemp.addControl (0, DesignerResources.ERW_TEMPLATE_NEW, "filenew.gif", true, "New Template");
		tbTemp.addControl (0, DesignerResources.ERW_TEMPLATE_OPEN, "fileopen.gif", true, "Open Template");
		tbTemp.addControl (0, DesignerResources.ERW_TEMPLATE_SAVE, "filesave.gif", true, "Save Template");
		tbTemp.addSeparator();
		tbTemp.addControl (0, "Menu_Cut", "cut.gif", false, "Cut");
		tbTemp.addControl (0, "Menu_Copy to clipboard", "copy.gif", false, "Copy");
		tbTemp.addControl (0, "Menu_Paste", "paste.gif", false, "Paste");
		tbTemp.addControl (0, "Menu_Delete", "delete.gif", false, "Delete");
		tbTemp.addSeparator();
		tbTemp.addControls (sControls, oControls, sTips, bStates);
		tbTemp.addSeparator();
		JToggleButton jtbBold = (JToggleButton)tbTemp.createButton (1, "BOLD", "bold.gif", "Make Selection Bold", false);
		JToggleButton jtbItalic = (JToggleButton)tbTemp.createButton (1, "ITALIC", "italic.gif", "Make Selection Italic", false);
		JToggleButton jtbUnderline = (JToggleButton)tbTemp.createButton (1, "UNDERLINE", "underline.gif", "Underline Selection", false);
		tbTemp.addControl (jtbBold);
		tbTemp.addControl (jtbItalic);
		tbTemp.addControl (jtbUnderline);
		tbTemp.addSeparator();
		tbTemp.addControl (0, "ForeColor", "foreground.gif", false, "Set Foreground Color");
		tbTemp.addControl (0, "BackColor", "background.gif", false, "Set Background Color");
		tbTemp.addSeparator();
		// Left / Center / Right Align
		JToggleButton jtbLeft = (JToggleButton)tbTemp.createButton (1, 
																    "LEFT_ALIGN", 
																    "leftalign.gif",
																    "Left Align Selection",
																    false);
		JToggleButton jtbCenter = (JToggleButton)tbTemp.createButton (1, 
																	  "CENTER_ALIGN", 
																	  "centeralign.gif",
																	  "Center Align Selection",
																	  false);
		JToggleButton jtbRight = (JToggleButton)tbTemp.createButton (1, 
																	  "RIGHT_ALIGN", 
																	  "rightalign.gif",
																	  "Right Align Selection",
																	  false);
		// The group keeps at most one alignment button pressed.
		ButtonGroup bgAlign = new ButtonGroup();
		bgAlign.add (jtbLeft);
		bgAlign.add (jtbCenter);
		bgAlign.add (jtbRight);
		tbTemp.addControl (jtbLeft);
		tbTemp.addControl (jtbCenter);
		tbTemp.addControl (jtbRight);
		tbTemp.addSeparator();
		tbTemp.addControl (0, "Report Explorer...", "toc.gif", true, "Open Report Explorer");
		tbTemp.addControl (0, DesignerResources.ERW_BROWSE_DATA_CAPS, "customize.gif", true, "Display datasource schema");
		tbTemp.addControl (0, DesignerResources.ERW_TEMPLATE_PROPERTIES, "props.gif", true, "Set Designer Properties");
		tbTemp.addControl (0, "Auto_Format", "autostyle.gif", true, "Auto Format");
		tbTemp.addSeparator();
		tbTemp.addControl (0, "Enterprise Reports Help...", "help.gif", true, "Help for Enterprise Reports");
		tbTemp.addControl (0, DesignerResources.ERW_ABOUT, "about.gif", true, "About this product");
		tbTemp.setImagePath ("com.gardalia.erw.designer.imgfiles");
		return (tbTemp);
	} // End createStandardToolBar

	private ERWToolBar createControlsToolBar()
	{
		ERWToolBar tbTemp = new ERWToolBar();
		tbTemp.setFloatable (false);
		tbTemp.setImagePath ("com.gardalia.erw.designer.imgfiles");
		tbTemp.addControl (0, "Menu_Insert Label", "label.gif", true, "Label");
		tbTemp.addControl (0, "Menu_Insert Rich Text", "richtext.gif", true, "Rich Text Control");
		tbTemp.addControl (0, "Menu_Insert Data Field", "field.gif", true, "Data Field");
		tbTemp.addControl (0, "Menu_Insert Formula", "formula.gif", true, "Formula");
		tbTemp.addControl (0, "Menu_Insert HyperLink", "hyperlink.gif", true, "Web Link");
		tbTemp.addControl (0, "Menu_Insert Stored Object", "catalog.gif", true, "Stored Procedure");
		tbTemp.addControl (0, "Menu_Insert Image", "image.gif", true, "Image");
		tbTemp.addControl (0, "Menu_Insert Chart/Graph", "chart.gif", true, "Chart/Graph");
		tbTemp.addControl (0, "Menu_Insert Line", "line.gif", true, "Line");
		tbTemp.addControl (0, "Menu_Insert Rectangle", "rectangle.gif", true, "Rectangle");
		tbTemp.addControl (0, "Menu_Insert AsyncGrid", "asyncgrid.gif", true, "AsyncGrid");
		tbTemp.addControl (0, "Menu_Insert Today's Date", "date.gif", true, "Today's Date");
		tbTemp.addControl (0, "Menu_Insert Record Count", "recordcount.gif", true, "Record Count");
		tbTemp.addControl (0, "Menu_Insert -Page-", "pagenumber.gif", true, "-Page-");
		tbTemp.addControl (0, "Menu_Insert Page X of Y", "pagexofy.gif", true, "Page X of Y");

		return (tbTemp);
	} // End createControlsToolBar

	/**
	 * Syncs the standard toolbar with the given label, or disables its editing controls when gl is
	 * null. The indices assume the add order in createStandardToolBar: 4, 5, 6, 7 are Cut, Copy,
	 * Paste, Delete; 12 to 14 Bold, Italic, Underline; 16 and 17 the colour buttons; 19 to 21
	 * Left, Center, Right. Adding or removing any control or separator before one of these shifts
	 * every index here and in setToolbarPaste.
	 */
	public void updateToolBar (GuiLabel gl)
	{
		Font fnt = null;
		int iAlign = 0;
		// Both flags stay set while the controls are changed, so selecting a combo item here does
		// not restyle the labels or mark the template dirty. noFire is cleared in each branch and
		// bDontFireItem at the end.
		tSBar.noFire = true;
		bDontFireItem = true;

		if (gl != null)
		{
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (4)).setEnabled (true);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (5)).setEnabled (true);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (7)).setEnabled (true);
			if ((gl.getType() == 1) ||
				(gl.getType() == 4) ||
				(gl.getType() == 2) ||
				(gl.getType() == 9) ||
				(gl.getType() == 14) ||
				(gl.getType() == 11) ||
				(gl.getType() == 12))
			{
				// Type 9 gets only the alignment buttons; its font controls keep their previous
				// state.
				if (gl.getType() != 9)
				{
					jFntFamily.setEnabled (true);
					jFntSize.setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (12)).setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (13)).setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (16)).setEnabled (true);
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (17)).setEnabled (true);
					fnt = gl.getFont();
					if (gl.getUnderline () != 0)
						((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setSelected (true) ;
					else ((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setSelected (false);
					jFntFamily.setSelectedItem (fnt.getName());
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (12)).setSelected (fnt.isBold());
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (13)).setSelected (fnt.isItalic());
					// A non-editable JComboBox ignores a value that is not in its list, so a size
					// such as 13 leaves the previous size showing.
					jFntSize.setSelectedItem (new Integer (fnt.getSize()));
				}
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (19)).setEnabled (true);
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (20)).setEnabled (true);
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (21)).setEnabled (true);
				iAlign = gl.getAlignment ();
				// Bit 1 means left and is checked first, bit 2 means right, and anything else is
				// center. An alignment of 3 therefore shows as left. The ButtonGroup clears the
				// other two buttons.
				if ((iAlign & 1) == 1 )
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (19)).setSelected (true);
				else if ((iAlign & 2) == 2 )
					((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (21)).setSelected (true);
				else ((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (20)).setSelected (true);	    }
		  tSBar.noFire = false;
		} 
		else 
		{
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (4)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (5)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (7)).setEnabled (false);
			fnt = Globals.createFont (this, "Dialog", Font.PLAIN, 11);
			iAlign = 1;
			jFntFamily.setSelectedItem ("Dialog");
			jFntSize.setSelectedItem (new Integer (11));
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (12)).setSelected (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (13)).setSelected (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setSelected (false);
			jFntFamily.setEnabled (false);
			jFntSize.setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (12)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (13)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (14)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (16)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (17)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (19)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (20)).setEnabled (false);
			((AbstractButton)((JToolBar)tSBar).getComponentAtIndex (21)).setEnabled (false);
			tSBar.noFire = false;
		}
		bDontFireItem = false;
	} // end updateToolBar

	/**
	 * Index 6 is the Paste button in the standard toolbar. noFire is set so the change does not
	 * fire an action.
	 */
	void setToolbarPaste (boolean bState)
	{
		tSBar.noFire = true;
		((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(6)).setEnabled (bState); 
		tSBar.noFire = false;
	} // end SetToolbarPaste
	
	private void setupToolbarPanel ()
	{
		// Zero rows and one column: each toolbar takes a full-width row, stacked in the order they
		// are added.
		tbPanel.setLayout (new GridLayout(0, 1));
	} // end setupToolbarPanel
	
} // end class declaration ERWDesigner
