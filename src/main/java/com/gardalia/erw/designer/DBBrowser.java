/*
 * Builds a non-modal dialog with two tabs: a data browser made of a toolbar over a DBInfo panel
 * for the data source, and the Relations panel passed in. Opening it disables the designer's data
 * menu, and the Exit command re-enables that menu before disposing. Toolbar buttons and the items
 * made by createDBMenu fire action commands that actionPerformed dispatches by string, to open the
 * property dialog, print metadata, or show help and about boxes. The static propArr is handed to
 * DBInfo at construction and again after the property dialog is accepted. createTableTree
 * separately builds a tree of tables and columns from the data source.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ERWToolBar;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.relationships.Relations;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class DBBrowser extends JDialog implements ActionListener
{
	TreePanel trp = null;
	JTabbedPane tp = null;
	DBInfo dbi = null;
	ERWToolBar tBar = null;

	/**
	 * Shared by all instances because it is static; DBInfo receives it at construction and again
	 * in actionPerformed after the property dialog returns with isOk set.
	 */
	public static int[] propArr =
		{
			0,
			1,
			2,
			8
		};
	JPanel panel = null;
	IDataSource ids = null;
	ERWDesigner erwD = null;

	/**
	 * tabIndex selects the first tab shown, 0 for the data browser and 1 for relationships; any
	 * other value makes setSelectedIndex throw. ids must also implement IMetaData, because it is
	 * cast to that type when DBInfo is built.
	 */
	public DBBrowser(Frame f, IDataSource ids, Relations rels, ERWDesigner erwD,int	tabIndex)
	{
		super(f,"Enterprise Reports(TM) Data Manager",false);
		this.setFont(Globals.getDefaultFont());
		this.addWindowListener(new WindowHandler(this,erwD));
		this.getContentPane().setLayout(new BorderLayout());
		this.erwD = erwD;
		// Paired with enableDataMenu in the Exit branch of actionPerformed.
		erwD.disableDataMenu();

		this.ids = ids;
		StatusBar sb = new StatusBar();
		int[] r =
		{
			2,
			2,
			4
		};
		String[] s =
		{
			"","","","",""
		};
		sb.setProperties(r, s);
		sb.setFieldValue(2,  DesignerResources.ERW_ESOFT_DATA_BROWSER);
		tp = new JTabbedPane();
		dbi = new DBInfo(erwD,(IMetaData)ids,propArr);
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		tBar = createToolbar();
		// The strings North and Center are the values of BorderLayout.NORTH and
		// BorderLayout.CENTER.
		panel.add(tBar, "North");
		panel.add(dbi, "Center");
		tp.addTab(DesignerResources.ERW_DATA_BROWSER,
					new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles","greenfolders.gif")) ,
					panel);
		tp.addTab(DesignerResources.ERW_RELATIONSHIPS ,
					new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles","relations.gif")),
					rels);

		// Selecting by index and then by the component at that index both pick the same tab.
		tp.setSelectedIndex(tabIndex);
		Component c = tp.getComponentAt(tabIndex);
		tp.setSelectedComponent(c);
		this.getContentPane().add(tp, "Center");
		// pack uses getPreferredSize, so the dialog opens at 680 by 440.
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	/**
	 * A fixed size that does not depend on the tab contents.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(680,440);
	}
	/**
	 * Builds a fresh TreePanel with one root, a child for each table and a grandchild for each
	 * column, and expands each table node. Labels get a leading space, so a table ORDERS with
	 * columns ID and DATE yields the root, " ORDERS", " ID" and " DATE". Exceptions from the data
	 * source propagate to the caller.
	 */
	void createTableTree(IDataSource ids) throws Exception
	{
		TOCElement tniR, tniT, tniC;
		trp = new TreePanel();
		FullTree ft = trp.getFullTree();
		// classForName turns a missing class into NoClassDefFoundError rather than a checked
		// exception.
		Class tocElementClass = classForName("com.gardalia.erw.common.TOCElement");
		ft.setExtractor(tocElementClass,"getValue","getPicture");
		Image iR = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","package.gif");
		Image iT = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","table.gif");
		Image iC = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","package2.gif");

		tniR = new TOCElement(DesignerResources.ERW_LIST_AVAIL_TABLES,iR);
		ft.addRoot(tniR);
		Vector vT = ids.getTableNames();
		for(int i = 0; i < vT.size(); i++)
		{
			String sT = (String)vT.elementAt(i);
			tniT = new TOCElement(" " + sT, iT);
			ft.addChild(tniR, tniT);
			Vector vC = ids.getColumnNames(sT);
			for(int j = 0; j < vC.size(); j++)
			{
				String sC = (String)vC.elementAt(j);
				tniC = new TOCElement(" " + sC, iC);
				ft.addChild(tniT, tniC);
			}
			ft.setExpandedState(tniT,true);
		}
	}

	/**
	 * Adds Exit, Print, properties, Help and About buttons with separators between them. Their
	 * action commands match the branches of actionPerformed, and this dialog is registered as
	 * listener after all controls are in place.
	 */
	private ERWToolBar createToolbar()
	{
		ERWToolBar tbTemp = new ERWToolBar();
		tbTemp.setImagePath("com.gardalia.erw.designer.imgfiles");
		ImageIcon ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles","exit.gif"));
		JButton btn = new JButton(ico);
		btn.setActionCommand("Exit");
		btn.setToolTipText("Close Data Manager");
		tbTemp.addControl(btn);
		tbTemp.addSeparator();
		ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles","print.gif"));
		btn = new JButton(ico);
		btn.setActionCommand("Print");
		btn.setToolTipText("Print MetaData");
		tbTemp.addControl(btn);
		tbTemp.addSeparator();

		ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles","tablefilter.gif"));
		btn = new JButton(ico);
		btn.setActionCommand(DesignerResources.ERW_PROPERTIES_EL );
		btn.setToolTipText("Select Properties to display");
		tbTemp.addControl(btn);
		tbTemp.addSeparator();

		ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles","help.gif"));
		btn = new JButton(ico);
		btn.setActionCommand("Help");
		btn.setToolTipText("Help on Data Broswer");
		tbTemp.addControl(btn);
		tbTemp.addSeparator();

		ico = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles","about.gif"));
		btn = new JButton(ico);
		btn.setActionCommand("About");
		btn.setToolTipText("About Enterprise Reports (TM)");
		tbTemp.addControl(btn);
		tbTemp.addActionListener(this);
		return tbTemp;
	}

	/**
	 * Each item sits directly on the menu bar and also gets an Alt shortcut that fires the same
	 * command while the window has focus; for example, Alt+P sends Print. Help and About share the
	 * about.gif icon.
	 */
	public JMenuBar createDBMenu()
	{
		JMenuBar menubar = new JMenuBar();
		JMenuItem m1 = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_PROPERTIES_EL,this,KeyEvent.VK_R);
		m1.setHorizontalTextPosition(AbstractButton.RIGHT);
		m1.registerKeyboardAction(this,DesignerResources.ERW_PROPERTIES_EL,KeyStroke.getKeyStroke(KeyEvent.VK_R,InputEvent.ALT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		Image img = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","browsedata.gif");

		ImageIcon imc = new ImageIcon(img);
		m1.setIcon(imc);
		menubar.add(m1);

		JMenuItem m2 = SwingStaticFuncs.getMenuItem("Print",this,KeyEvent.VK_P);
		m2.setHorizontalTextPosition(AbstractButton.RIGHT);
		img = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","printer.gif");
		imc = new ImageIcon(img);
		m2.setIcon(imc);
		m2.registerKeyboardAction(this,"Print",KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.ALT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);

		menubar.add(m2);

		JMenuItem m3 = SwingStaticFuncs.getMenuItem("Help",this,KeyEvent.VK_H);
		m3.setHorizontalTextPosition(AbstractButton.RIGHT);
		m3.registerKeyboardAction(this,"Help",KeyStroke.getKeyStroke(KeyEvent.VK_H,InputEvent.ALT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		img = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","about.gif");
		imc = new ImageIcon(img);
		m3.setIcon(imc);
		menubar.add(m3);

		JMenuItem m4 = SwingStaticFuncs.getMenuItem("About",this,KeyEvent.VK_A);
		m4.setHorizontalTextPosition(AbstractButton.RIGHT);
		m4.registerKeyboardAction(this,"About",KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.ALT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
		img = ImageBank.getImage("com.gardalia.erw.designer.imgfiles","about.gif");
		imc = new ImageIcon(img);
		m4.setIcon(imc);
		menubar.add(m4);

		return menubar;
	}

	/**
	 * Matches the action command by string equality; commands not listed here are ignored.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String s = ae.getActionCommand();
		if(s.equals(DesignerResources.ERW_PROPERTIES_EL))
		{
			// Columns are refreshed from propArr only when the dialog reports isOk after its
			// constructor returns.
			MetaPropertyDlg dlg = new MetaPropertyDlg(ESLStaticFuncs.getFrameHandle(this));
			if(dlg.isOk == true)
				dbi.updateColumnIndices(propArr);
		}
		else if(s.equals("Print"))
		{
			dbi.printMetaData(ESLStaticFuncs.getFrameHandle(this));
		}
		else if(s.equals("Help"))
		{
			String sHelp[] =
				{
				DesignerResources.ERW_DATA_BROWSER_HELP01,
				DesignerResources.ERW_DATA_BROWSER_HELP02,
				DesignerResources.ERW_DATA_BROWSER_HELP03,
				DesignerResources.ERW_DATA_BROWSER_HELP04
				};
				new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),"Data Browser","Schema of the datasource",sHelp);
		}
		else if(s.equals("About"))
		{
			// The message combines the version from Globals with the license text.
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
				"samplevendor",
				DesignerResources.ERW_ERW+Globals.getVersion()+
				"\n"+DesignerResources.ERW_ERW_LICENSE+
				" ("+Globals.getL()+
				" Copy)"
				,ESLMsgBox.INFORMATION
				,ESLMsgBox.OK);
		}
		else if(s.equals("Exit"))
		{
			// Re-enables the data menu that the constructor disabled, before the dialog is
			// released.
			erwD.enableDataMenu();
			dispose();
		}
	}

	 /**
	  * Wraps ClassNotFoundException in a NoClassDefFoundError carrying the same message, so
	  * callers need no checked handler.
	  */
	 static Class classForName(String className)
	 {
        try
		{
            return Class.forName(className);
        }
		catch (ClassNotFoundException e)
		{
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
