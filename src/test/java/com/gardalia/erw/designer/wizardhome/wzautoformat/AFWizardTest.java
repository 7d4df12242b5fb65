/*
 * Checks that the Auto Format wizard restyles every data field of a report already laid out. A
 * designer is built over an EMP table, a template for its NAME and SAL columns is read into the
 * engine, and that template is imported into the designer. The wizard is then driven with the
 * style at list index 2 chosen. Afterwards the designer's `vLabels` are read by reflection, and
 * each type-2 label is compared with a fresh style table.
 */
package com.gardalia.erw.designer.wizardhome.wzautoformat;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.designerOver;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.template;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.ERW;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Auto format over a designed report: with the whole report chosen, every data field takes the
 * font and colours of the field row of the style picked.
 */
class AFWizardTest {

	@Test
	void theWholeReportTakesTheFieldStyleChosen() throws Exception {
		ERWDesigner erwD = designerOver("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
		ERW erw = erwD.getEngine();
		// The template must be read into the engine before it is imported, because
		// `importTemplate` takes the engine's template manager, which holds what was just read.
		erw.readTemplate(new ByteArrayInputStream(template("EMP", "NAME", "SAL").getBytes()));
		erwD.importTemplate(erw.getTmplMgr());

		drive(() -> new AFWizardDlg(null, erwD), () -> {
			WizardBase wb = await("Auto Format");
			next(wb);
			edt(() -> ((WZ_afstyle_sheet2) tab(wb)).lFormats.setSelectedIndex(2));	// Compact
			next(wb);
			finish(wb);
		});

		// A fresh style table supplies the expected values: the two 2s passed to it are the style
		// picked in the wizard and the field row.
		AFStyleTable styles = new AFStyleTable();
		int fields = 0;
		for (Object o : (Vector<?>) field(erwD.getFreeForm(), "vLabels")) {
			GuiLabel gl = (GuiLabel) o;
			if (gl.getType() == 2) {
				fields++;
				assertEquals(styles.getFontObject(2, 2), gl.getFont());
				assertEquals(styles.getFGColor(2, 2), gl.getForeground());
			}
		}
		// The template has two columns, so exactly two data fields must be found; without this
		// count, a template with no fields would pass the loop unchecked.
		assertEquals(2, fields);
	}
}
