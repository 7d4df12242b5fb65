package com.gardalia.erw.designer;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class FreeForm extends JPanel implements MouseListener,MouseMotionListener,ActionListener,ItemListener,KeyListener,ComponentListener
{
	Vector			vLabels			= new Vector();
	Vector			vObjects		= new Vector();
	Point			lastPoint		= new Point(0,0);
	transient GuiLabel			glClipboard		= null;
	ERWDesigner				erwD			= null;
	JMenuBar	guiMenu			= null;
	private String		defaultBrowser	= null;
	private String		pdfViewer		= null;
	String					mailApplication	= "";
	Zone					clickedZone		= null;
	
	
	// dynamic format options will be menu options specific to a selected object
	// so each time we select a menu option we will add these options and
	// each time we deselect a menu option we will remove them
	int						prevType		= -1;

	/**
	 * Each remove(5) shifts the later items up one place. So repeated calls take off a run of
	 * items starting at position 5 of the Format menu: two for types 1, 3 and 5, three for 2, 4
	 * and 9, one for 6, 8, 11, 12 and 13, none for any other type. These counts must match what
	 * was added for prevType, or unrelated Format items are removed.
	 */
	private void			removeDynamicFormatOptions()
	{
		JMenu m				= (JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format");
		switch (prevType)
		{
		case 1	:
			m.remove(5);
			m.remove(5);
			break;
		case 2	:
			m.remove(5);
			m.remove(5);
			m.remove(5);
			break;
		case 3	:
			m.remove(5);
			m.remove(5);
			break;
		case 4	:
			m.remove(5);
			m.remove(5);
			m.remove(5);
			break;
		case 5	:
			m.remove(5);
			m.remove(5);
			break;
		case 6	:
			m.remove(5);				
			break;
		case 8	:
			m.remove(5);				
			break;
		case 9	:
			m.remove(5);
			m.remove(5);
			m.remove(5);
			break;
		case 11	:
		case 12	:
			m.remove(5);
			break;
		case 13		:
			m.remove(5);
			break;
		default					:
			break;
		}
	}
	
	
	
	int						addDynamicInsertOptionsFrom		= 13;

	int						MENU_PASTE;
	int						MENU_INSERT;
	
	
	public void	handleInsertMenu()
	{
		// Every section-level Insert item is first disabled and then re-enabled only as the
		// clicked zone allows. This keeps the enabled state from an earlier click from carrying
		// over.
		if (guiMenu != null)
		{
			JMenu m						= (JMenu) SwingStaticFuncs.findMenu(guiMenu,"Insert");
JMenuItem mi				= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_GROUPING_ABOVE);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_SECTION_BELOW+" "+DesignerResources.ERW_SIBLING);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_SECTION_BELOW+" "+DesignerResources.ERW_NESTED);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_CROSSTAB_BELOW+" "+DesignerResources.ERW_SIBLING);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_CROSSTAB_BELOW+" "+DesignerResources.ERW_NESTED);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_STOREDPROC_SECTION+" "+DesignerResources.ERW_SIBLING);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_STOREDPROC_SECTION+" "+DesignerResources.ERW_NESTED);
			mi.setEnabled(false);
                        mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_IMPORT_QUERY+" "+DesignerResources.ERW_NESTED);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_IMPORT_QUERY+" "+DesignerResources.ERW_SIBLING);
			mi.setEnabled(false);
			if (erwD.hp.clickedZone!=null)						// could be NULL when right clicked in an empty region
			{
				// Insert options are enabled only for zones that are in a section. A zone outside
				// a section leaves them all disabled.
				if (erwD.hp.clickedZone.inSection())
				{
                                        mi				= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_GROUPING_ABOVE);
					mi.setEnabled(true);
					if (erwD.hp.clickedZone.isLastSibling())
					{
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_SECTION_BELOW+" "+DesignerResources.ERW_SIBLING);
						mi.setEnabled(true);
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_IMPORT_QUERY+" "+DesignerResources.ERW_SIBLING);
						mi.setEnabled(true);
					}
					// Nested inserts are offered only on a type 6 zone that has no children yet.
					if (erwD.hp.clickedZone.type == 6 && !erwD.hp.clickedZone.hasChildren())
                                        {
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_SECTION_BELOW+" "+DesignerResources.ERW_NESTED);
						mi.setEnabled(true);
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_IMPORT_QUERY+" "+DesignerResources.ERW_NESTED);
						mi.setEnabled(true);
					}
					if (erwD.hp.clickedZone.isLastSibling())
                                        {
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_CROSSTAB_BELOW+" "+DesignerResources.ERW_SIBLING);
						mi.setEnabled(true);
					}
					if (erwD.hp.clickedZone.type == 6 && !erwD.hp.clickedZone.hasChildren())
                                        {
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_CROSSTAB_BELOW+" "+DesignerResources.ERW_NESTED);
						mi.setEnabled(true);
					}

					if (erwD.hp.clickedZone.isLastSibling())
                                        {
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_STOREDPROC_SECTION+" "+DesignerResources.ERW_SIBLING);
						mi.setEnabled(true);
					}
				}
			}
                        mi				= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_DATA_FIELD);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_PAGE_NUMBER);
		}
	}

	/**
	 * Charts (type 6) are refused with a message box and the clipboard is left unchanged.
	 * Otherwise the clone replaces any earlier clipboard content, and the Edit menu is refreshed
	 * to reflect it.
	 */
	public void		copyToClipboard(GuiLabel l)
	{
		if (l.type == 6)
		{	// a chart descriptor is bound to the section it was dropped in, so it cannot be copied
			new	ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Unable to COPY Chart","The Clipboard is incapable of storing chart information since the chart descriptor is restricted to the scope of the section in which the chart has been dropped. Copy and Paste works will all other objects.",1,1);
			return;
		}
		glClipboard			= l.cloneThis();
		handleEditMenu();
	}

	public void		selectAll()
	{
		// The size is taken before the loop. The re-selection below relies on the previously
		// selected objects still filling the first previousSize places of vObjects.
		int					previousSize			= vObjects.size();
		GuiLabel			l						= null;
		// Walks the labels from last to first. Labels already selected are skipped so none is
		// selected twice.
		for (int			n						= vLabels.size() -1;n>=0;n--)
		{
			 l				= (GuiLabel) vLabels.elementAt(n);
			if (!vObjects.contains(l))
				selectObject(l,false,false);
		}
		if (previousSize>0)
		{
			// deselect and select again the last previously selected object so it stays draggable
			l					= (GuiLabel) vObjects.elementAt(previousSize-1);
			vObjects.removeElementAt(previousSize-1);
			selectObject(l,false,false);
		}
		repaint();
		handleEditMenu();
	}
	
	public void		setDefaultBrowser(String browserPath)
	{
		defaultBrowser		= browserPath;
	}
	
	/**
	 * Never returns null. An unset browser path comes back as an empty string.
	 */
	public String	getDefaultBrowser()
	{
		if (defaultBrowser != null)
			return defaultBrowser;
		return "";
	}
	
	public	void	setPDFViewerPath (String viewerPath)
	{
		pdfViewer			= viewerPath;
	}
	
	/**
	 * Never returns null. An unset viewer path comes back as an empty string.
	 */
	public	String	getPDFViewerPath()
	{
		if (pdfViewer == null)
			return "";
		return pdfViewer;
	}
	
	public void		setMailApplicationPath(String mailApp)
	{
		mailApplication		= mailApp;
	}
	
	/**
	 * A null set through setMailApplicationPath is returned as an empty string.
	 */
	public String	getMailApplicationPath()
	{
		if (mailApplication == null)
			return "";
		return mailApplication;
	}
	
	int				operation			= 0;
	DragWindow		dragwin				= new DragWindow (ESLStaticFuncs.getFrameHandle(this));

	int				TODAYS_DATE;
	int				PAGE_NUMBER;
	int				PAGE_X_OF_Y;
	int				ASYNCGRID;
	int				RECORD_COUNT;
	int				objectToInsert		= 0;
	ActionEvent		lastMenuAction		= null;
	
	/**
	 * Re-fires the last menu action with the command of the pending object type. lastMenuAction
	 * must be non-null whenever objectToInsert matches a branch. When it matches none, nothing is
	 * inserted, but the action is still cleared and the design is still marked dirty and
	 * ungenerated.
	 */
	public	void	dropNewControl(int cx, int cy)
	{
			// re-fire the last menu action for the type of object being dropped
			
			if (objectToInsert == 2)
			{
                                actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_DATA_FIELD, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 4)
			{
                              actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_FORMULA, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 5)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_IMAGE, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 1)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_LABEL, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 3)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_LINE, lastMenuAction.getModifiers()));
			}
				else if (objectToInsert == 8)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_RECTANGLE, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 100)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_TODAYS_DATE, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 104)
				{
					actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Record Count", lastMenuAction.getModifiers()));
				}
			else if (objectToInsert == 101)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "-PAGE-", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 102)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Page X of Y", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 6)
			{
                                actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_CHART_GRAPH, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 9)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Rich Text", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 103)
			{
                                actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_ASYNCGRID, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 13)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Insert HyperLink", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 14)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Insert Stored Object", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 11		|| objectToInsert == 12	)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Insert Runtime Parameter Field", lastMenuAction.getModifiers()));
			}
		lastMenuAction				= null;
		erwD.isDirty					= true;
		erwD.erwG.hasBeenGenerated		= false;
	}
	
	/**
	 * A drop needs a zone, and never lands in a type 5 zone. Type 2 needs a zone of type 6, 7 or
	 * 8. Any type not named here can go in any other zone.
	 */
	public boolean canDropControl(int type, Zone z)
	{
		if (z == null)
			return false;
		if (z.type == 5)
			return false;
		// these types may only be dropped in zone types 3 and 4
		if ((type == 101 || type == 102 || type == 10)	&& z.type != 3 && z.type != 4)
			return false;
		if (type == 2 && (z.type !=  6 && z.type != 7 && z.type != 8))
			return false;
		return true;
	}

   /**
    * Rebuilds the Section SQL Query submenu from the current sections. removeAll runs first so
    * repeated calls do not duplicate entries.
    */
   public	void		createSectionMenu()
	{

		if (guiMenu != null)
		{
			Vector vAS					= Section.ES202();
			JMenu	m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Tools"),"Section SQL Query");
			m.removeAll();
			for (int i=0;i<vAS.size();i++)
			{
				String sn				= ((Section)vAS.elementAt(i)).getName();
				String s				= new String(sn);
				m.add(SwingStaticFuncs.getMenuItem("(Section) "+s,erwD));
			}
		}
	}

   /**
    * The "(Zone) " and "(Control) " prefixes must match those used when removing entries and when
    * rebuilding the list. Otherwise lookups by item text will not find the entry.
    */
   public void		addHiddenObjectToMenu(Object obj)
   {
	if (guiMenu != null)
	{
		JMenu		m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format"),"Make Visible");
		if (obj instanceof Zone)
		{
			Zone z					= (Zone) obj;
			JMenu			m1		= (JMenu) SwingStaticFuncs.findMenuItem(m,"Zones");
			m1.add(SwingStaticFuncs.getMenuItem("(Zone) "+z.getName(),erwD));
		}
		else if (obj instanceof GuiLabel)
		{
			GuiLabel gl				= (GuiLabel) obj;
			JMenu	m1				= (JMenu) SwingStaticFuncs.findMenuItem(m,"Controls");
			m1.add(SwingStaticFuncs.getMenuItem("(Control) "+gl.getName(),erwD));
		}
	}
   }
   
   public void		removeHiddenObjectFromMenu(Object obj)
   {
	if (guiMenu != null)
	{
		JMenu	m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format"),"Make Visible");
		if (obj instanceof Zone)
		{
			Zone z					= (Zone) obj;
			JMenu			m1		= (JMenu) SwingStaticFuncs.findMenuItem(m,"Zones");
			m1.remove((JMenuItem) SwingStaticFuncs.findMenuItem(m,"(Zone) "+z.getName()));
		}
		else if (obj instanceof GuiLabel)
		{
			GuiLabel gl				= (GuiLabel) obj;
			JMenu	m1				= (JMenu) SwingStaticFuncs.findMenuItem(m,"Controls");
			m1.remove((JMenuItem) SwingStaticFuncs.findMenuItem(m,"(Control) "+gl.getName()));
		}
	}
   }
   
   /**
    * Both submenus are cleared before refilling, so the menu mirrors the current hidden zones and
    * controls exactly.
    */
   public	void	addAllHiddenObjectsToMenu()
   {
		if (guiMenu != null)
		{
			JMenu		m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format"),"Make Visible");
			JMenu		m1					= (JMenu) SwingStaticFuncs.findMenuItem(m,"Zones");
			m1.removeAll();
			JMenu	m2					= (JMenu) SwingStaticFuncs.findMenuItem(m,"Controls");
			m2.removeAll();
			Vector vZ				= erwD.hp.getHiddenZones();
			for	(int i=0;i<vZ.size();i++)
				m1.add(SwingStaticFuncs.getMenuItem("(Zone) "+(String) vZ.elementAt(i),erwD));

			Vector	vC					= ES274();
			for (int i=0;i<vC.size();i++)
				m2.add(SwingStaticFuncs.getMenuItem("(Control) "+((GuiLabel)vC.elementAt(i)).getName(),erwD));

		}
   }

   
   public	void	removeAllHiddenObjectsFromMenu()
   {
		if (guiMenu != null)
		{
			JMenu		m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format"),"Make Visible");
			JMenu		m1					= (JMenu) SwingStaticFuncs.findMenuItem(m,"Zones");
			m1.removeAll();
			JMenu	m2					= (JMenu) SwingStaticFuncs.findMenuItem(m,"Controls");
			m2.removeAll();
		}
   }
   
   /**
    * Makes the detail zone of the first section the clicked zone and moves lastPoint to its
    * position. With no sections nothing changes. With no detail zone, clickedZone becomes null and
    * the Insert menu is not refreshed.
    */
   public void		selectFirstZone()
   {
	   Vector vSections						= Section.ES202();
	   if ( vSections!=null && vSections.size()>0)
	   {
		   Section				sn			= (Section) vSections.elementAt(0);
		   Zone			zn			= Section.findDetailZone(sn);
		   clickedZone						= zn;
		   if (clickedZone != null)
		   {
			   lastPoint.x					= clickedZone.getX();
			   lastPoint.y					= clickedZone.getY();
			   erwD.hp.clickedZone	= clickedZone;
			   handleInsertMenu();	
		   }
		}  
   }
   
	/**
	 * Stores the image path as relative or absolute, following erwD.makeImagePathRelative, and
	 * switches the format's last part to URL. For example, "IMAGE:CLIPPED:FILE" becomes
	 * "IMAGE:CLIPPED:URL". A format with no colon gives lastIndexOf -1, so it becomes just "URL".
	 */
	public			void		updateImageFormat(GuiLabel glImage)
	{
		String s								= glImage.getImageUrl();
		// make the path relative or absolute depending on the designer setting
		s										= ESLStaticFuncs.absToRel(s,erwD.makeImagePathRelative);
		if (!erwD.makeImagePathRelative)
			s									= (ESLStaticFuncs.relToAbs(s));
		glImage.setImageUrl(s);
		if (glImage.getFormat() == null)	// default
		{
			glImage.setFormat("IMAGE:CLIPPED:URL");
		}
		else
		{
			String		t						= glImage.getFormat();
			int n								= t.lastIndexOf(":");
			String		st						= t.substring(0, n+1)+"URL";
			glImage.setFormat(st);
		}
	}
}
