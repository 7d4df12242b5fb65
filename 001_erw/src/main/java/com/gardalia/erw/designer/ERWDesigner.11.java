package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.uiswing.ERWToolBar;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.datasrcmgrs.asciidatasrc.ASCIIDataHandler;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.datasrcmgrs.metadatasrc.MetaDataHandler;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ERWDesigner extends JPanel implements ActionListener, ItemListener, PropertyChangeListener
{
	FreeForm ff = null;
	ERWToolBar tSBar = null;
	ERWGui erwG = null;
	Vector vParms = new Vector();
	public Properties defaultProperties = null;
	static double ppi;
	boolean bDontFireItem = false;
	
	// MRU entries start at position 12 of the File menu
	int mruEndPos = 12;

	public void handleDataMenu()
	{
		JMenu m;

		if (ff.guiMenu != null)
		{
			// Item events raised by the setSelected calls below are meant to be ignored while this
			// flag is set. It is cleared only at the end of this block.
			bDontFireItem = true;
			IDataSource activeIds = erwG.getActiveDataSource();

			m = (JMenu)SwingStaticFuncs.findMenu(ff.guiMenu, "Data");
			JMenuItem mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_CONNECT + "...");
			boolean isActive = (activeIds != null);
			try
			{
				// Connect is enabled only for an active source that needs a connection. If
				// requiresConnection throws, isActive stays true.
				if (isActive && (!activeIds.requiresConnection()))
				{
					isActive = false;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			mi.setEnabled(isActive);
			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DISCONNECT);
			isActive = (activeIds != null);

			try
			{
				// Disconnect is enabled only when the source needs a connection and is connected.
				if (isActive)
				{
					if (activeIds.requiresConnection())
					{
						isActive = activeIds.isConnected();
					}
					else
					{
						isActive = false;
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			mi.setEnabled(isActive);

			isActive = (activeIds != null);

			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m, "Database Connection Wizard...");
			mi.setEnabled(activeIds instanceof JDBCHandler);

			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SOURCE_JDBC);

			// The first matching type wins, so the order of these checks decides which source is
			// ticked. The application-handler branch also rules out the EJB and XML names.
			if (isActive && (activeIds instanceof JDBCHandler))
			{
				if (!cbmi.isSelected())
				{
					cbmi.setSelected(true);
				}
			}
			else
			{
				if (isActive && (activeIds instanceof ASCIIDataHandler))
				{
					cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SOURCE_ASCII);

					if (!cbmi.isSelected())
					{
						cbmi.setSelected(true);
					}
				}
				else
				{
					if (isActive && (activeIds.getName().equals("EJB DataSource")))
					{
						cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, "EJB Data Source");

						if (!cbmi.isSelected())
						{
							cbmi.setSelected(true);
						}
					}
					else
					{
						if (isActive && !((activeIds instanceof ASCIIDataHandler) || (activeIds.getName().equals("EJB DataSource")) || (activeIds.getName().equals("XML DataSource"))) && (activeIds instanceof AppDataHandler))
						{
							cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SOURCE_APP);
							cbmi.setSelected(true);
						}
						else
						{
							if (isActive && (activeIds instanceof MetaDataHandler))
							{
								cbmi = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SOURCE_METADATA);
								cbmi.setSelected(true);
							}
						}
					}
				}
			}
			JMenu m1 = (JMenu)SwingStaticFuncs.findMenuItem(m, "MetaData Options");
			isActive = (activeIds != null);
			m1.setEnabled(isActive);

			boolean b = (activeIds == null);

			try
			{
				if (!b)
				{
					b = !activeIds.isConnected();
				}
			}
			catch (Exception e)
			{}
			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m1, DesignerResources.ERW_EXPORT_METADATA);
			mi.setEnabled(activeIds != null);

			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m1, DesignerResources.ERW_EXPORT_METADATA_AS);
			mi.setEnabled(activeIds != null);
			mi = (JMenuItem)SwingStaticFuncs.findMenuItem(m1, DesignerResources.ERW_OPEN);
			mi.setEnabled((activeIds != null) && (activeIds instanceof MetaDataHandler));
			bDontFireItem = false;
		}

		if ((tSBar != null) && (erwG.getActiveDataSource() != null))
		{
			// Keeps the toolbar from reacting to its own enable/disable while the button is
			// updated.
			tSBar.noFire = true;

			boolean bConn;

			try
			{
				bConn = erwG.getActiveDataSource().isConnected();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();

				return;
			}

			// toolbar button at index 24 follows the connection state
			if (bConn)
			{
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(24)).setEnabled(true);
			}
			else
			{
				((AbstractButton)((JToolBar)tSBar).getComponentAtIndex(24)).setEnabled(false);
			}

			tSBar.noFire = false;
		}
	}

	public void handleMruMenu()
	{
		if (ff.guiMenu != null)
		{
			JMenu m = (JMenu)SwingStaticFuncs.findMenu(ff.guiMenu, "File");
			String[] mruList = erwG.getMruList();
			int n;

			// Each remove(12) shifts the next MRU entry up into position 12, so removing position
			// 12 once per old entry clears them all. The count is mruEndPos - 12 from the previous
			// rebuild; three entries leave mruEndPos at 15 and take three removals.
			for (n = 12; n < mruEndPos; n++)
			{
				m.remove(12);
			}

			mruEndPos = 12;

			for (n = 0; n < mruList.length; n++)
			{
				if ((mruList[n] != null) && (mruList[n].trim().length() > 0))
				{
					// The label number comes from the insert position, so position 12 gets "1. "
					// and 13 gets "2. ". Null or blank entries are skipped, which keeps the
					// numbers consecutive.
					m.insert(SwingStaticFuncs.getMenuItem(((mruEndPos - 12) + 1) + ". " + mruList[n].trim(), this), mruEndPos);
					mruEndPos++;
				}
			}
		}
	}

	public void addNewMruFile(String mruFileName)
	{
		if (mruFileName == null)
		{
			return;
		}

		String[] list = erwG.getMruList();
		mruFileName = mruFileName.trim();

		for (int n = 0; n < list.length; n++)
		{
			if (mruFileName.equals(list[n].trim()))
			{
				if (n == 0)
				{
					return;
				}

				// Shifts the later entries left over the match, so the name is not listed twice,
				// and blanks the freed last slot. A match at index 0 has already returned with no
				// change.
				for (int m = n + 1; m < (list.length); m++)
				{
					list[m - 1] = list[m];
					list[m] = "";
				}

				break;
			}
		}

		// Shifts every entry right by one, dropping the last, to free slot 0. Adding "c" to
		// [a,b,c,d] gives [a,b,d,""], then [a,a,b,d], then [c,a,b,d].
		for (int n = list.length - 1; n > 0; n--)
		{
			list[n] = list[n - 1];
		}

		list[0] = mruFileName.trim();
		erwG.setMruList(list);
		handleMruMenu();
	}

	public void loadInitialSettings()
	{
		Properties initProp = new Properties();
		String key = null;

		try
		{
			FileInputStream fis = new FileInputStream("ERWInit.properties");
			initProp.load(fis);
			fis.close();
		}
		catch (Exception ex)
		{
			return;
		}

		// Only File1 to File4 are read, with 1-based positions. If the file cannot be read, the
		// MRU list is left as it was.
		if ((key = initProp.getProperty("File1")) != null)
		{
			erwG.addMruFile(1, key);
		}

		if ((key = initProp.getProperty("File2")) != null)
		{
			erwG.addMruFile(2, key);
		}

		if ((key = initProp.getProperty("File3")) != null)
		{
			erwG.addMruFile(3, key);
		}

		if ((key = initProp.getProperty("File4")) != null)
		{
			erwG.addMruFile(4, key);
		}
	}

	public void saveInitialSettings()
	{
		Properties initProp = new Properties();
		String[] mru = erwG.getMruList();
		// Needs an MRU list of at least four entries. Null entries are stored as "".
		initProp.put("File1", (mru[0] != null) ? mru[0] : "");
		initProp.put("File2", (mru[1] != null) ? mru[1] : "");
		initProp.put("File3", (mru[2] != null) ? mru[2] : "");
		initProp.put("File4", (mru[3] != null) ? mru[3] : "");

		try
		{
			FileOutputStream fos = new FileOutputStream("erwinit.properties");
			initProp.store(fos, "Initial Settings for Enterprise Reports");
			fos.close();
		}
		catch (Exception ex)
		{
			return;
		}
	}

	public void setParameters(Vector vp)
	{
		// Keeps the caller's Vector itself, so later changes to it are seen here.
		vParms = vp;
	}

	public boolean promptForParams()
	{
		return erwG.oe.promptParams();
	}

	public void promptForParams(boolean shouldPrompt)
	{
		erwG.oe.promptParams(shouldPrompt);
	}

	public double getMaxAgridWidth(String zoneId)
	{
		int maxAgridWidth = 0;

		for (int i = 0; i < ff.vExtendedObjs.size(); i++)
		{
			Object o = ff.vExtendedObjs.elementAt(i);

			if (o instanceof AsyncGrid)
			{
				AsyncGrid ag = (AsyncGrid)o;
				Vector v = ag.getZones();

				if (v.contains(zoneId) && (ag.getMaxX() > maxAgridWidth))
				{
					maxAgridWidth = ag.getMaxX();
				}
			}
		}

		// Grid width is divided by ppi. For example, 960 / 96 gives 10.0. With no matching grid
		// the result is 0.
		return (maxAgridWidth / ppi);
	}

	public boolean validateSOInsertion()
	{
		try
		{
			if (!getDataSource().isConnected())
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Not Connected", "You cannot insert stored objects unless you are connected to a JDBC Data Source. Please check your connection properties by clicking on the (Data / Connection) option in the Menu.", 1, 1);

				return false;
			}

			((IMetaData)getDataSource()).getStoredObjects().getSOStructure();
		}
		catch (Exception ex)
		{
			// Also reached when the active source is not an IMetaData, because the cast then
			// throws.
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "GardaLia", "The active datasource does not support stored procedures. Please connect to a JDBC type of datasource to edit stored objects in your template. This can be done by selecting the (Data / JDBC Data Source) option and then clicking on the Connect option.", 1, 1);

			return false;
		}

		return true;
	}

	void setDefaultProperty(String key, Object value)
	{
		// Skips null values because Properties, as a Hashtable, rejects a null value.
		if (value != null)
		{
			defaultProperties.put(key, value);
		}
	}

}
