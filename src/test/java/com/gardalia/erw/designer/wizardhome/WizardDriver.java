package com.gardalia.erw.designer.wizardhome;

import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageView;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.ERWGui;
import com.gardalia.erw.engine.ERW;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.StringWriter;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.tools.JavaCompiler;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * Test helper. A wizard is a modal WizardBase that its constructor shows, so the constructor
 * blocks: drive() runs it on the test thread while the steps work the dialog from another thread,
 * each change made on the event thread. When a step fails or hangs (a message box it did not
 * expect), every window is disposed so the test ends.
 */
public final class WizardDriver {

	public interface Step {
		void run() throws Exception;
	}

	private WizardDriver() {
	}

	public static void drive(Step open, Step steps) throws Exception {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread t = new Thread(() -> {
			try {
				steps.run();
			} catch (Throwable e) {
				failure.set(e);
				disposeAll();
			}
		});
		t.start();
		open.run();
		t.join(60000);
		if (failure.get() instanceof Exception)
			throw (Exception) failure.get();
		if (failure.get() != null)
			throw new AssertionError(failure.get());
	}

	/** The showing wizard with this title. */
	public static WizardBase await(String title) throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof WizardBase && w.isShowing() && title.equals(((WizardBase) w).getTitle()))
					return (WizardBase) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no wizard \"" + title + "\" came up");
	}

	/** The showing window of this class (a dialog the wizard opens on finishing...). */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T awaitWindow(Class<T> cls) throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing())
					return (T) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " came up");
	}

	/**
	 * Runs s on the event thread and waits for it, then for one more turn of the event queue: when s
	 * closed a modal dialog, the code after that dialog's setVisible runs only after s has returned.
	 */
	public static void edt(Step s) throws Exception {
		FutureTask<Void> task = new FutureTask<>(() -> {
			s.run();
			return null;
		});
		SwingUtilities.invokeLater(task);
		try {
			task.get(20, TimeUnit.SECONDS);
			FutureTask<Void> after = new FutureTask<>(() -> null);
			SwingUtilities.invokeLater(after);
			after.get(20, TimeUnit.SECONDS);
		} catch (java.util.concurrent.TimeoutException e) {
			StringBuilder open = new StringBuilder();
			for (Window w : Window.getWindows())
				if (w.isShowing())
					open.append(" [").append(w.getClass().getSimpleName()).append(' ').append(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "").append(']');
			throw new AssertionError("the wizard stopped; showing:" + open);
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() instanceof Exception)
				throw (Exception) e.getCause();
			throw new AssertionError(e.getCause());
		}
	}

	/** Next, as the button does: the tab left is validated first. */
	public static void next(WizardBase wb) throws Exception {
		edt(() -> wb.btnNext.doClick());
	}

	public static Component tab(WizardBase wb) {
		return wb.tp.getSelectedComponent();
	}

	public static Component tab(WizardBase wb, int i) {
		return wb.tp.getComponentAt(i);
	}

	/** Finish, posted: the wizard's finishing work may open the next wizard and wait for it. */
	public static void finishLater(WizardBase wb) {
		SwingUtilities.invokeLater(() -> wb.btnDone.doClick());
	}

	public static void finish(WizardBase wb) throws Exception {
		edt(() -> wb.btnDone.doClick());
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static void set(Object o, String name, Object value) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(o, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * A designer (in its ERWGui) whose active data source is a new in-memory H2 database made by the
	 * given statements, connected through JDBCHandler.
	 */
	public static ERWDesigner designerOver(String... statements) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement st = c.createStatement()) {
			for (String s : statements)
				st.execute(s);
		}
		JDBCHandler h = new JDBCHandler();
		h.connect(c, true);
		ERWGui gui = new ERWGui(new JFrame(), new ERW(), true, true);
		gui.addDataSource(h);
		gui.setActiveDataSource(h);
		return field(gui, "erwD");
	}

	/** Selects the row showing this text in the tree panel, among the rows the panel shows. */
	public static void selectNode(TreePanel tp, String text) {
		JTree jt = tp.getTreeComponent();
		StringBuilder seen = new StringBuilder();
		for (int r = 0; r < jt.getRowCount(); r++) {
			Object o = jt.getPathForRow(r).getLastPathComponent();
			Object v = (o instanceof TOCElement) ? ((TOCElement) o).getValue() : o;
			seen.append(" [").append(v).append(']');
			if (text.equals(String.valueOf(v).trim())) {
				jt.setSelectionRow(r);
				return;
			}
		}
		throw new AssertionError("no node " + text + "; the tree shows" + seen);
	}

	/** The button (or check box) with this text inside c. */
	public static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** On the New Report wizard showing: Next, the style at this place of the list (1 Blank .. 6 Label), Finish; the style's wizard. */
	public static WizardBase pickStyle(int style, String wizard) throws Exception {
		WizardBase nr = await("New Report");
		next(nr);
		edt(() -> ((ImageView) field(tab(nr), "iview")).setSelectedIndex(style - 1));
		finishLater(nr);
		return await(wizard);
	}

	/** On the simple report wizard: Next to its Fields sheet (filled from the data source), and EMP's NAME and SAL chosen there. */
	public static void chooseNameAndSal(WizardBase sr) throws Exception {
		next(sr);
		edt(() -> {
			ESLList lTables = field(tab(sr), "lTables");
			ESLList lFields = field(tab(sr), "lFields");
			lTables.setSelected((Object) "EMP");
			lFields.setSelected(new int[] { lFields.getIndexOf("NAME"), lFields.getIndexOf("SAL") });
		});
	}

	/** A report over table(col1, col2): one detail line a row. */
	public static String template(String table, String col1, String col2) {
		return String.join("\n",
		"PAGE BORDERSTYLE=L_NONE MARGINS={0.5,0.5,0.5,0.5} HEIGHT=11.0 WIDTH=8.5 RESOLUTION=72.0 ORIENTATION=1 PAGEZONESONFIRST=true UNITS=INCHES",
		"SECTION=EMP  DISTINCT=false  COLUMNAR=false",
		"DETAIL=ROWS  PARENT=EMP",
		"ZONE=ROWS  HEIGHT=0.2  VISIBLE=true",
		"CONTROL=NAMEFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={0.1,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.NAME}",
		"CONTROL=SALFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={1.2,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.SAL}",
		"MAP=EMP  HDRS={ } DETAILS={ ROWS } FTRS={ }",
		"MAP=N_U_L_L ORDER={EMP }").replace("EMP", table).replace("NAME}", col1 + "}").replace("SAL}", col2 + "}");
	}

	/** Compiles a generated program against the build's classpath; the compiler's messages, "" when it compiles. */
	public static String compile(String className, String src, Path dir) throws Exception {
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		StringWriter out = new StringWriter();
		SimpleJavaFileObject file = new SimpleJavaFileObject(URI.create("string:///" + className + ".java"),
				SimpleJavaFileObject.Kind.SOURCE) {
			public CharSequence getCharContent(boolean ignoreEncodingErrors) {
				return src;
			}
		};
		boolean ok = javac.getTask(out, null, null,
				Arrays.asList("-nowarn", "-proc:none", "-cp", System.getProperty("java.class.path"), "-d",
						Files.createDirectories(dir.resolve("classes")).toString()),
				null, Arrays.asList(file)).call();
		return ok ? "" : out.toString();
	}

	static void disposeAll() {
		SwingUtilities.invokeLater(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
