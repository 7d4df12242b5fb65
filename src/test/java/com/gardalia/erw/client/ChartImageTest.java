package com.gardalia.erw.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.uiswing.ColorPalette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The chart image of an HTML export: Control.createChartImage draws it with ChartRender into an
 * offscreen image and writes it as a GIF.
 */
class ChartImageTest {

	@ParameterizedTest
	@ValueSource(ints = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10})
	void everyChartTypeIsDrawnIntoTheGif(int chartType, @TempDir Path dir) throws Exception {
		ChartInfo ci = new ChartInfo();
		ci.setChartType(chartType);
		ci.setTitle("Sales");
		ci.setXCaption("Month");
		ci.setYCaption("Units");
		ci.setPaperColor(new Color(255, 255, 224));
		ci.setItemColor(0, new Color(0, 0, 200));
		Hashtable tb = new Hashtable();
		tb.put("XAXIS", new Vector(Arrays.asList("Jan", "Feb", "Mar")));
		tb.put(ci.getItemName(0), new Vector(Arrays.asList("10", "25", "17")));
		String gif = dir.resolve("chart.gif").toString();

		// a failed chart opens a modal message box, which would block the run
		OffscreenWnd w = assertTimeoutPreemptively(Duration.ofSeconds(30),
				() -> Control.createChartImage(new Dimension(320, 240), ci, tb, gif, null));
		assertNotNull(w, "chart type " + chartType + " failed");
		w.dispose();

		BufferedImage img = ImageIO.read(new File(gif));
		// the pie colours its slices from the palette, the other types use the item colour
		Color drawn = chartType == ChartInfo.PIE_CHART ? ColorPalette.getColors()[0] : new Color(0, 0, 200);
		assertTrue(count(img, drawn) > 20, "chart type " + chartType + " drew no " + drawn);
		assertTrue(count(img, new Color(255, 255, 224)) > 1000, "chart type " + chartType + " has no paper");

		// at a chart's default size, 2" by 0.5": too short for two ruler labels
		w = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> Control.createChartImage(new Dimension(144, 36), ci, tb, gif, null));
		assertNotNull(w, "chart type " + chartType + " failed at 144x36");
		w.dispose();
	}

	/** A line graph over a single month: its one point still gets drawn. */
	@Test
	void aLineGraphOfOneItemIsDrawn(@TempDir Path dir) throws Exception {
		ChartInfo ci = new ChartInfo();
		ci.setChartType(ChartInfo.LINE_GRAPH);
		ci.setTitle("Sales");
		ci.setXCaption("Month");
		ci.setYCaption("Units");
		ci.setItemColor(0, new Color(0, 0, 200));
		Hashtable tb = new Hashtable();
		tb.put("XAXIS", new Vector(Arrays.asList("Jan")));
		tb.put(ci.getItemName(0), new Vector(Arrays.asList("10")));
		String gif = dir.resolve("chart.gif").toString();
		OffscreenWnd w = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> Control.createChartImage(new Dimension(320, 240), ci, tb, gif, null));
		assertNotNull(w, "a line graph of one item failed");
		w.dispose();
		assertTrue(new File(gif).length() > 0);
	}

	private static int count(BufferedImage img, Color c) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xFFFFFF) == (c.getRGB() & 0xFFFFFF))
					n++;
		return n;
	}
}
