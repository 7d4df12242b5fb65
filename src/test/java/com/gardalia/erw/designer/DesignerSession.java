package com.gardalia.erw.designer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The designer as ERWGui's main starts it, for the job tests: menu clicks that do not wait for the
 * dialogs they open, and look-ups of the windows and components that appear.
 */
final class DesignerSession implements AutoCloseable {

	final Frame frame;
	final ERWGui gui;

	private DesignerSession(Frame frame, ERWGui gui) {
		this.frame = frame;
		this.gui = gui;
	}

	static DesignerSession start() throws Exception {
		List<Frame> before = List.of(Frame.getFrames());
		SwingUtilities.invokeAndWait(() -> ERWGui.main(new String[0]));
		for (Frame f : Frame.getFrames())
			if (!before.contains(f) && f.isVisible()) {
				ERWGui g = find(f, ERWGui.class);
				if (g != null)
					return new DesignerSession(f, g);
			}
		throw new IllegalStateException("the designer window did not open");
	}

	/** Clicks File > Export > As PDF and the like; returns at once, also when a modal dialog opens. */
	void click(String... path) throws Exception {
		AtomicReference<JMenuItem> item = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> item.set(menuItem(path)));
		if (item.get() == null)
			throw new IllegalArgumentException("no menu item " + String.join(" > ", path));
		SwingUtilities.invokeLater(() -> item.get().doClick(0));
		idle();
	}

	private JMenuItem menuItem(String... path) {
		JMenuBar bar = find(gui, JMenuBar.class);
		Component c = null;
		for (int i = 0; i < bar.getMenuCount() && c == null; i++)
			if (path[0].equals(bar.getMenu(i).getText()))
				c = bar.getMenu(i);
		for (int p = 1; p < path.length && c != null; p++) {
			Component next = null;
			for (Component k : ((JMenu) c).getMenuComponents())
				if (k instanceof JMenuItem && path[p].equals(((JMenuItem) k).getText()))
					next = k;
			c = next;
		}
		return (JMenuItem) c;
	}

	/** Presses the button with this text in the window, without waiting for what it opens. */
	static void press(Container window, String text) throws Exception {
		AtomicReference<AbstractButton> b = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton k : findAll(window, AbstractButton.class))
				if (text.equals(k.getText()) && k.isShowing())
					b.set(k);
		});
		if (b.get() == null)
			throw new IllegalArgumentException("no button " + text);
		SwingUtilities.invokeLater(() -> b.get().doClick(0));
		idle();
	}

	/** The first showing window of this type that appears within the time. */
	static <T extends Window> T waitFor(Class<T> type, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("no " + type.getSimpleName() + " appeared");
	}

	/** Waits until the event queue has run what is on it now. */
	static void idle() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	static <T> T find(Component c, Class<T> type) {
		List<T> all = findAll(c, type);
		return all.isEmpty() ? null : all.get(0);
	}

	static <T> List<T> findAll(Component c, Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(c, type, out);
		return out;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> out) {
		if (type.isInstance(c))
			out.add(type.cast(c));
		if (c instanceof JMenu)
			for (Component k : ((JMenu) c).getMenuComponents())
				collect(k, type, out);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				collect(k, type, out);
	}

	/** Disposes every window the session opened (disposing does not run the exit on closing). */
	@Override
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
