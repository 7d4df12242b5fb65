/*
 * Draws a 20 by 10 image, red on the left half and blue on the right, saves it with GifWriter and
 * reads it back with ImageIO. It then checks the size and one pixel from each half.
 */
package com.gardalia.erw.common.uiswing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GifWriterTest {

	@Test
	void savedGifReadsBackWithItsSizeAndColours(@TempDir Path dir) throws Exception {
		BufferedImage bi = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 10, 10);
		g.setColor(Color.blue);
		g.fillRect(10, 0, 10, 10);

		File f = dir.resolve("chart.gif").toFile();
		// GifWriter takes the width and height separately from the image, and here they match the
		// image's own size.
		new GifWriter(bi, 20, 10).saveToFile(f.getPath());

		BufferedImage back = ImageIO.read(f);
		assertEquals(20, back.getWidth());
		assertEquals(10, back.getHeight());
		assertEquals(Color.red.getRGB(), back.getRGB(2, 2));
		assertEquals(Color.blue.getRGB(), back.getRGB(15, 5));
	}
}
