/*
 * Writes a solid red 40 by 40 GIF into the test classes directory and builds a client from a
 * report whose image control names it as reportimages/red.gif. The preview is shown in a frame,
 * refreshed, then painted into an offscreen image whose pure red pixels are counted.
 */
package com.gardalia.erw.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The preview of a report whose image control names its image by a path on the class path (an
 * image shipped with the application), not by a file or URL: the preview shows that image.
 */
class ClassPathImageTest {

	@Test
	void thePreviewShowsAnImageNamedOnTheClassPath() throws Exception {
		// The directory the test class was loaded from is on the class path, so a file written
		// under it resolves by the relative name in the LOGO control's URL.
		Path classes = Paths.get(ClassPathImageTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		BufferedImage red = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics rg = red.getGraphics();
		rg.setColor(Color.red);
		rg.fillRect(0, 0, 40, 40);
		ImageIO.write(red, "gif", Files.createDirectories(classes.resolve("reportimages")).resolve("red.gif").toFile());

		ERWClient ec = ReportOutputTest.client(String.join("\n",
			"PAGE BORDERSTYLE=L_NONE MARGINS={0.5,0.5,0.5,0.5} HEIGHT=11.0 WIDTH=8.5 RESOLUTION=72.0 ORIENTATION=1 PAGEZONESONFIRST=true UNITS=INCHES",
			"SECTION=EMP  DISTINCT=false  COLUMNAR=false",
			"DETAIL=ROWS  PARENT=EMP",
			"ZONE=ROWS  HEIGHT=1.0  VISIBLE=true",
			"CONTROL=NAMEFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={0.1,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.NAME}",
			"CONTROL=LOGO  PARENT=ROWS  VISIBLE=true  BOUNDS={1.5,0.0,1.0,1.0}  TYPE=IMAGEURL  URL={reportimages/red.gif}  FORMAT={IMAGE:SCALED:CLIPPED:URL}",
			"MAP=EMP  HDRS={ } DETAILS={ ROWS } FTRS={ }",
			"MAP=N_U_L_L ORDER={EMP }"));

		JFrame f = new JFrame();
		BufferedImage shown = new BufferedImage(900, 700, BufferedImage.TYPE_INT_RGB);
		try {
			// The preview is put in a visible 900 by 700 frame on the event thread before the
			// refresh, so it is laid out when the report is drawn.
			SwingUtilities.invokeAndWait(() -> {
				f.add(ec.getPreviewDevice());
				f.setSize(900, 700);
				f.setVisible(true);
			});
			ec.refreshReport(false);
			SwingUtilities.invokeAndWait(() -> {
				Component p = ec.getPreviewDevice();
				p.paint(shown.getGraphics());
			});
		} finally {
			SwingUtilities.invokeAndWait(f::dispose);
		}
		int n = 0;
		// Masking drops the alpha byte, so only the RGB value is compared.
		for (int y = 0; y < shown.getHeight(); y++)
			for (int x = 0; x < shown.getWidth(); x++)
				if ((shown.getRGB(x, y) & 0xFFFFFF) == 0xFF0000)
					n++;
		// The source image has 1600 red pixels; requiring more than 400 allows the preview to
		// scale or clip it yet still proves it was drawn.
		assertTrue(n > 400, "the preview shows " + n + " red pixels");
	}
}
