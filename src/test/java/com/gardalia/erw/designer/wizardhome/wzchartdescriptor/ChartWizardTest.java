package com.gardalia.erw.designer.wizardhome.wzchartdescriptor;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.awaitWindow;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.button;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.designerOver;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.designer.EnterValue;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The chart wizard writes the chosen type and the title of its Attributes tab into the chart;
 * for a pie chart the axis captions are switched off there.
 */
class ChartWizardTest {

	@Test
	void aPieChartGetsItsTypeAndTitle() throws Exception {
		FreeForm ff = designerOver().getFreeForm();
		ChartInfo ci = new ChartInfo();
		AtomicReference<ChartWizardDlg> dlg = new AtomicReference<>();
		drive(() -> dlg.set(new ChartWizardDlg(null, ci, ff, false)), () -> {
			WizardBase wb = await("Chart/Graph Properties");
			next(wb);
			edt(() -> ((WZ_charttype_sheet2) tab(wb)).imageView.setSelectedIndex(3));	// pie
			next(wb);
			next(wb);
			next(wb);	// Attributes, brought in line with the type chosen
			edt(() -> {
				ChartAttributes attrs = ((WZ_chartattrs_sheet5) tab(wb)).chartAttributes;
				assertFalse(attrs.tfXCaption.isEnabled());
				attrs.tfTitle.setText("Sales by region");
			});
			finish(wb);
		});
		assertTrue(dlg.get().isOk);
		assertEquals(4, ci.getChartType());
		assertEquals("Sales by region", ci.getTitle());
	}

	/** A pie chart drawn from its second item: picking the first item on the Y-axis tab keeps each item's value. */
	@Test
	void pickingAnotherPieItemKeepsEachItemsValue() throws Exception {
		FreeForm ff = designerOver().getFreeForm();
		ChartInfo ci = new ChartInfo();
		ci.addItem("Item - 2");
		ci.setChartType(4);
		ci.setPieSource(1);
		ci.setYControls(0, new java.util.Vector<>(java.util.List.of("SALES")));
		ci.setYControls(1, new java.util.Vector<>(java.util.List.of("COSTS")));
		drive(() -> new ChartWizardDlg(null, ci, ff, false), () -> {
			WizardBase wb = await("Chart/Graph Properties");
			next(wb);
			edt(() -> ((WZ_charttype_sheet2) tab(wb)).imageView.setSelectedIndex(3));	// pie
			next(wb);
			next(wb);	// Y-axis, showing the pie's item
			edt(() -> ((WZ_chartyaxis_sheet4) tab(wb)).chItems.setSelectedIndex(0));
			finish(wb);
		});
		assertEquals(java.util.List.of("SALES"), ci.getYControls(0));
		assertEquals(java.util.List.of("COSTS"), ci.getYControls(1));
	}

	/** Lowering the item count on the Y-axis tab, while the last item is shown, drops only that item. */
	@Test
	void removingTheShownLastItemKeepsTheOthers() throws Exception {
		FreeForm ff = designerOver().getFreeForm();
		ChartInfo ci = new ChartInfo();
		ci.addItem("Item - 2");
		ci.setYControls(0, new java.util.Vector<>(java.util.List.of("SALES")));
		drive(() -> new ChartWizardDlg(null, ci, ff, false), () -> {
			WizardBase wb = await("Chart/Graph Properties");
			next(wb);
			next(wb);
			next(wb);	// Y-axis
			WZ_chartyaxis_sheet4 y = (WZ_chartyaxis_sheet4) tab(wb);
			edt(() -> y.chItems.setSelectedIndex(1));
			oneItemFewer(y);
			finish(wb);
		});
		assertEquals(java.util.List.of("Item - 1"), ci.getItemNames());
		assertEquals(java.util.List.of("SALES"), ci.getYControls(0));
	}

	/** An item renamed on the Y-axis tab keeps its new name when another item is then removed. */
	@Test
	void aRenamedItemKeepsItsNameWhenAnotherIsRemoved() throws Exception {
		FreeForm ff = designerOver().getFreeForm();
		ChartInfo ci = new ChartInfo();
		ci.addItem("Item - 2");
		drive(() -> new ChartWizardDlg(null, ci, ff, false), () -> {
			WizardBase wb = await("Chart/Graph Properties");
			next(wb);
			next(wb);
			next(wb);	// Y-axis, on the first item
			WZ_chartyaxis_sheet4 y = (WZ_chartyaxis_sheet4) tab(wb);
			SwingUtilities.invokeLater(() -> y.bRename.doClick());
			EnterValue ev = awaitWindow(EnterValue.class);
			edt(() -> {
				((JTextComponent) field(ev, "tfValue")).setText("Sales");
				((AbstractButton) field(ev, "bOk")).doClick();
			});
			oneItemFewer(y);
			finish(wb);
		});
		assertEquals(java.util.List.of("Sales"), ci.getItemNames());
	}

	/** A click on the item count's down arrow, and Yes to the question whether to remove an item. */
	private static void oneItemFewer(WZ_chartyaxis_sheet4 y) throws Exception {
		Dimension d = y.spItems.getSize();
		SwingUtilities.invokeLater(() -> {
			y.spItems.dispatchEvent(new MouseEvent(y.spItems, MouseEvent.MOUSE_PRESSED, 0, 0, d.width - 5, d.height - 2, 1, false));
			y.spItems.dispatchEvent(new MouseEvent(y.spItems, MouseEvent.MOUSE_RELEASED, 0, 0, d.width - 5, d.height - 2, 1, false));
		});
		AbstractButton yes = null;
		for (int k = 0; yes == null && k < 100; k++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && button((JDialog) w, "Yes") != null)
					yes = button((JDialog) w, "Yes");
		AbstractButton confirm = yes;
		edt(() -> confirm.doClick());
	}
}
