package com.gardalia.erw.readers.imagereaders;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Reads a Windows bitmap (BMP) into an Image, from a URL, a byte array or a stream, with the
 * JDK's image reader. Data that cannot be read as an image throws an IOException.
 */
public class BmpLoader
{
	public Image LoadFromURL(URL url) throws IOException
	{
		InputStream in = url.openStream();
		try
		{
			return LoadFromInputStream(in);
		}
		finally
		{
			in.close();
		}
	}

	public Image LoadFromByteStream(byte[] data) throws IOException
	{
		return LoadFromInputStream(new ByteArrayInputStream(data));
	}

	public Image LoadFromInputStream(InputStream in) throws IOException
	{
		Image img = ImageIO.read(in);
		if (img == null)
			throw new IOException("not a readable bitmap");
		return img;
	}
}
