package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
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

import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.Container;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JRadioButton;
import javax.swing.JTextArea;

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
			edt(() -> code.set(((JTextArea) field(tab(wb), "taCode")).getText()));
			finish(wb);
		});
		String src = code.get();
		assertTrue(src.contains("vAccessors_POINTS.addElement(\"X = getX\");"));
		assertTrue(src.contains("vAccessors_POINTS.addElement(\"Y = y\");"));
		assertEquals("", compile("MyApplication", src, dir));
	}
}
