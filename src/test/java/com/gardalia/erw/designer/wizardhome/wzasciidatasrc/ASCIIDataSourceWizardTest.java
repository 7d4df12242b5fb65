/*
 * Runs the ASCII data source wizard over a two-line comma-separated file, using a designer built
 * over an empty in-memory database. The first test names the table and delimiter, checks the
 * Properties text, and checks that Finish installs an ASCII handler with one table of two columns.
 * The second test types keys into the date format field on the Columns tab and checks that a
 * letter making no pattern is dropped.
 */
package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.designerOver;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.set;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.uiswing.DateFormatTextField;
import com.gardalia.erw.datasrcmgrs.asciidatasrc.ASCIIDataHandler;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IDataSource;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ASCII data source wizard reads a comma separated file as one table, named and delimited on
 * its Tables tab, and on Finish makes it the designer's active data source.
 */
class ASCIIDataSourceWizardTest {

	@Test
	void aDelimitedFileBecomesTheActiveDataSource(@TempDir Path dir) throws Exception {
		Path data = dir.resolve("people.txt");
		Files.write(data, Arrays.asList("Ann,10", "Bob,20"));
		// No statements are given, so the H2 database behind the designer is empty and only the
		// data source the wizard adds matters.
		ERWDesigner erwD = designerOver();

		drive(() -> new ASCIIDataSourceDlg(erwD, erwD.getEngine()), () -> {
			WizardBase wb = await("Import data from an ASCII data file ... ");
			next(wb);
			// The source file path is set straight into the sheet's private field rather than
			// typed or chosen.
			edt(() -> set(tab(wb), "sourceFile", data.toString()));
			next(wb);	// Tables: one table found in the file
			edt(() -> {
				WZ_Tables_Sheet2 tables = (WZ_Tables_Sheet2) tab(wb);
				tables.tfTableName.setText("PEOPLE");
				tables.tfDelimiterFixed.setText(",");
			});
			next(wb);
			next(wb);	// Properties
			edt(() -> {
				String props = ((JTextArea) field(tab(wb), "ta")).getText();
				// The Properties tab shows the table settings as text, and the message argument
				// prints that text when an assertion fails.
				assertTrue(props.contains("Table.Name={PEOPLE}"), props);
				assertTrue(props.contains("Table.Delimiter={,}"), props);
			});
			finish(wb);
		});

		IDataSource ids = erwD.getDataSource();
		assertTrue(ids instanceof ASCIIDataHandler);
		assertEquals(Arrays.asList("PEOPLE"), ids.getTableNames());
		// Each line holds two comma-separated values, which the handler names FIELD0 and FIELD1.
		assertEquals(Arrays.asList("FIELD0", "FIELD1"), ids.getColumnNames("PEOPLE"));
	}

	/** On the Columns tab, a key whose letter makes no date pattern ("b" after "yy") leaves Other Format as it was. */
	@Test
	void aLetterThatMakesNoDatePatternIsNotTypedIntoOtherFormat(@TempDir Path dir) throws Exception {
		Path data = dir.resolve("people.txt");
		Files.write(data, Arrays.asList("Ann,10", "Bob,20"));
		ERWDesigner erwD = designerOver();

		drive(() -> new ASCIIDataSourceDlg(erwD, erwD.getEngine()), () -> {
			WizardBase wb = await("Import data from an ASCII data file ... ");
			next(wb);
			edt(() -> set(tab(wb), "sourceFile", data.toString()));
			next(wb);
			edt(() -> ((WZ_Tables_Sheet2) tab(wb)).tfDelimiterFixed.setText(","));
			next(wb);	// Columns
			DateFormatTextField tf = ((WZ_colDet_sheet3) tab(wb)).tfDate;
			// Each key goes through its own edt call, so the field handles one press and its typed
			// event fully before the next letter.
			for (char ch : "yyb".toCharArray())
				edt(() -> {
					// A pressed event with the character's key code, then a typed event with no
					// key code, as the keyboard sends them.
					tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(ch), ch));
					tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
				});
			// Both y characters were taken and the b was rejected.
			edt(() -> assertEquals("yy", tf.getText()));
			next(wb);
			finish(wb);
		});
	}
}
