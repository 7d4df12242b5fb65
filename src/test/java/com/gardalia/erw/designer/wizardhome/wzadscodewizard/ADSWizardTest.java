/*
 * Drives the application-data code wizard, a modal dialog, with its steps running off the test
 * thread. The first test registers java.awt.Point as table points, picks getX() and the field y,
 * then reads the program from the Code tab and compiles it into a temporary directory. The second
 * test saves a choice as a schema file and loads it into a fresh wizard, which jumps to Misc, then
 * checks the program written from it.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.awaitWindow;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.button;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.compile;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.Container;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The application-data code wizard: a class registered as a table, one method and one field of it
 * picked as columns, gives a program that reads those members and compiles against the build.
 */
class ADSWizardTest {

	@Test
	void writesAProgramForTheRegisteredClassThatCompiles(@TempDir Path dir) throws Exception {
		AtomicReference<String> code = new AtomicReference<>();
		drive(() -> new ADSWizardDlg(null), () -> {
			WizardBase wb = await("Connecting application data");
			next(wb);
			edt(() -> {
				// After bAddTable registers points for java.awt.Point, getX() and y are ticked in
				// the class's method and field lists.
				WZ_adstables_sheet2 tables = (WZ_adstables_sheet2) tab(wb);
				tables.tfTable.setText("points");
				tables.tfClass.setText("java.awt.Point");
				tables.bAddTable.doClick();
				button((Container) field(tables, "cblMethods"), "getX()").doClick();
				button((Container) field(tables, "cblFields"), "y").doClick();
			});
			next(wb);	// Columns: a column for each picked member
			next(wb);
			next(wb);	// Misc: no template to load
			edt(() -> ((JRadioButton) field(tab(wb), "cbNo")).doClick());
			next(wb);	// Code
			// The generated text is read on the event thread, before Finish closes the wizard.
			edt(() -> code.set(((JTextArea) field(tab(wb), "taCode")).getText()));
			finish(wb);
		});
		String src = code.get();
		// Each picked member gives an accessor line that maps its upper-case column name to the
		// member, with a method named without its parentheses.
		assertTrue(src.contains("vAccessors_POINTS.addElement(\"X = getX\");"));
		assertTrue(src.contains("vAccessors_POINTS.addElement(\"Y = y\");"));
		// compile returns an empty string when javac accepts the source against the build's
		// classpath.
		assertEquals("", compile("MyApplication", src, dir));
	}

	/** The schema saved on the Dataset tab loads back into a new wizard, which writes the same program. */
	@Test
	void aSavedSchemaLoadsBackIntoANewWizard(@TempDir Path dir) throws Exception {
		// The schema file lives in the temporary directory, so both wizard runs share it.
		String sch = dir.resolve("points.sch").toString();
		drive(() -> new ADSWizardDlg(null), () -> {
			WizardBase wb = await("Connecting application data");
			next(wb);
			edt(() -> {
				WZ_adstables_sheet2 tables = (WZ_adstables_sheet2) tab(wb);
				tables.tfTable.setText("points");
				tables.tfClass.setText("java.awt.Point");
				tables.bAddTable.doClick();
				button((Container) field(tables, "cblMethods"), "getX()").doClick();
			});
			next(wb);
			next(wb);	// Dataset
			Container dataset = (Container) tab(wb);
			// This is posted rather than run through edt, because the button opens a modal file
			// dialog that edt would wait on until it timed out; answer then fills in that dialog.
			SwingUtilities.invokeLater(() -> button(dataset, "Save schema structure to file...").doClick());
			answer(sch);
			finish(wb);
		});
		AtomicReference<String> code = new AtomicReference<>();
		drive(() -> new ADSWizardDlg(null), () -> {
			WizardBase wb = await("Connecting application data");
			Container info = (Container) tab(wb);
			// Posted for the same reason as the save: the load button blocks in its dialog, so it
			// is answered from this thread.
			SwingUtilities.invokeLater(() -> button(info, "Load structure from a previously saved schema...").doClick());
			answer(sch);	// shows Misc
			edt(() -> ((JRadioButton) field(tab(wb), "cbNo")).doClick());
			next(wb);	// Code
			edt(() -> code.set(((JTextArea) field(tab(wb), "taCode")).getText()));
			finish(wb);
		});
		// The loaded schema still names the class, so the program imports it.
		assertTrue(code.get().contains("import java.awt.Point;"));
		assertTrue(code.get().contains("vAccessors_POINTS.addElement(\"X = getX\");"));
	}

	/** Types the path into the file dialog that came up and presses OK. */
	private static void answer(String path) throws Exception {
		// Waits for the dialog to show, then types the path and presses OK in one event-thread
		// task.
		URLDialog ud = awaitWindow(URLDialog.class);
		edt(() -> {
			((JTextField) field(ud, "tfUrl")).setText(path);
			((JButton) field(ud, "bOk")).doClick();
		});
	}
}
