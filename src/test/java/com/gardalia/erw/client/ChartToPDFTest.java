package com.gardalia.erw.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.common.ChartInfo;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A chart in a PDF export: the calls OD_PDF.generate makes for a chart control, on an open page.
 */
class ChartToPDFTest {

	/** The ChartToPDF method that OD_PDF.generate calls for each chart type. */
	private static final String[] DRAW = { null, "drawChart1", "D2drawVertComparisonHistogram", "D2drawVertStackedHistogram",
			"drawChart4", "D2drawHorzComparisonHistogram", "D2drawHorzStackedHistogram", "D3drawVertComparisonHistogram",
			"D3drawVertStackedHistogram", "D3drawHorzComparisonHistogram", "D3drawHorzStackedHistogram" };

	private static String[] drawIntoPdf(int chartType, Rectangle r) throws Exception {
		ChartInfo ci = new ChartInfo();
		ci.setChartType(chartType);
		ci.setTitle("Sales");
		ci.setXCaption("Month");
		ci.setYCaption("Units");
		ci.setItemColor(0, new Color(0, 0, 200));
		Hashtable tb = new Hashtable();
		tb.put("XAXIS", new Vector(Arrays.asList("Jan", "Feb", "Mar")));
		tb.put(ci.getItemName(0), new Vector(Arrays.asList("10", "25", "17")));

		OD_PDF pdf = new OD_PDF();
		// generate sets these up before it opens the output
		pdf.ft = new FullTree(false);
		pdf.ft.addRoot(pdf.jpr);
		Field info = OD_PDF.class.getDeclaredField("info");
		info.setAccessible(true);
		info.set(pdf, new JpdfInfo());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pdf.openOutput(out, false);
		pdf.beginPage();

		ChartToPDF chart = new ChartToPDF(pdf);
		chart.importChartInfo(ci);
		chart.draw(tb);
		ChartToPDF.class.getMethod(DRAW[chartType], Rectangle.class).invoke(chart, r);	// as OD_PDF.generate's switch

		pdf.endPage();
		pdf.finishDocument(false);
		return out.toString("ISO-8859-1").split("\n");
	}

	@Test
	void aLineChartIsWrittenIntoThePage() throws Exception {
		String s = String.join("\n", drawIntoPdf(ChartInfo.LINE_GRAPH, new Rectangle(100, 100, 320, 240)));
		assertTrue(s.contains("(Sales) Tj"), "title");
		assertTrue(s.contains("[ 1 3 ] 0 d"), "dotted grid lines");
		assertTrue(s.contains("0.0 0.0 0.784 RG"), "series line in the item colour");
	}

	/** Each line and bar chart at the designer's default size, 2" by 0.5": too short for two ruler labels. */
	@Test
	void chartsTooShortForTheirRulerAreStillWritten() {
		for (int type = 1; type < DRAW.length; type++) {
			int t = type;
			if (t == ChartInfo.PIE_CHART)
				continue;
			String s = String.join("\n", assertTimeoutPreemptively(Duration.ofSeconds(20),
					() -> drawIntoPdf(t, new Rectangle(100, 100, 144, 36)), DRAW[t]));
			// the line is stroked, the bars are filled, in the item colour
			assertTrue(s.contains(t == ChartInfo.LINE_GRAPH ? "0.0 0.0 0.784 RG" : "0.0 0.0 0.784 rg"), DRAW[t]);
		}
	}

	@Test
	void pieSlicesAreClippedAndDrawnInPageCoordinates() throws Exception {
		String[] lines = drawIntoPdf(ChartInfo.PIE_CHART, new Rectangle(100, 100, 320, 240));
		int clips = 0, ellipses = 0;
		for (int i = 1; i < lines.length; i++) {
			// a clip must end its path, or the next fill paints the clip triangle too
			if (lines[i - 1].equals("W")) {
				assertEquals("n", lines[i]);
				clips++;
			}
			// each half ellipse starts at the height where the curve ends
			if (lines[i].endsWith(" c") && lines[i - 1].endsWith(" m")) {
				String[] m = lines[i - 1].split(" "), c = lines[i].split(" ");
				assertEquals(m[1], c[c.length - 2], lines[i - 1] + " / " + lines[i]);
				ellipses++;
			}
		}
		assertTrue(clips > 3 && ellipses > 3);
		// slices are coloured from the palette, the first one 255,128,128
		assertTrue(String.join("\n", lines).contains("1.0 0.501 0.501 rg"));
	}
}
