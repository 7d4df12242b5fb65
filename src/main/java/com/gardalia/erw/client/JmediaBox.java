package com.gardalia.erw.client;

import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * This class handles the information to write the media box for a page.
 */
class JmediaBox {

    /**
     * The shown setters keep the lower-left corner at 0,0, so urx and ury equal the width and the
     * height.
     */
    public long llx = 0, lly = 0, urx, ury;
    static final String	CRLF = "\r\n", LFCR = "\n\r", LF = "\n" ,
            CR = "\r" ;

    /**
     * Sets the default media box to 0x0.
     */
    public JmediaBox() {
        urx = 0;
        ury = 0;
    }


    /**
     * Sets the media box to the specified parameters.
     *
     * @param width	the width of the page.
     * @param height	the height of the page.
     */
    public JmediaBox(long width, long height) {
        urx = width;
        ury = height;
    }

    /**
     * Sets the upper-right coordinates of the media box.
     *
     * @param pd	the source used to specifiy the upper-right coordinates.
     */
    public JmediaBox(PageSize pd) {
        urx = pd.width;
        ury = pd.height;
    }

    /**
     * Sets the size of the media box.
     *
     * @param width	the width of the page.
     * @param height 	the height of the page.
     */
    public void setSize(long width, long height) {
        llx = 0;
        lly = 0;
        urx = width;
        ury = height;
    }

    /**
     * Sets the size of the media box to the specified source.
     */
    public void setSize(PageSize pd) {
        llx = 0;
        lly = 0;
        urx = pd.width;
        ury = pd.height;
    }

    /**
     * Writes the contents of the media box to the output stream.
     *
     * @param	ostream		the stream to write to. The stream can be a RandomAccessFile or an OutputStream.
     * @param sbuf			the buffer to write to.
     */
    public StringBuffer writeToFile(Object ostream, StringBuffer sbuf) {
        String tempstr = new String();
        // Width 612 and height 792 give "/MediaBox [ 0 0 612 792 ]\n".
        tempstr = "/MediaBox [ " + Long.toString(llx) + " " + Long.toString(lly) + " ";
        tempstr += Long.toString(urx) + " " + Long.toString(ury) + " ]" + "\n";
        try {
            // If appending would go past the capacity, the buffered text is written out first and
            // a fresh buffer of the same capacity is started. Callers must go on with the returned
            // buffer, since it may be a new object.
            if (sbuf.length() + tempstr.length() > sbuf.capacity()) {
                int bufsize = sbuf.capacity();
                // For a stream of any other type the buffered text is dropped without being
                // written.
                if (ostream instanceof RandomAccessFile) {
                    ((RandomAccessFile)ostream).writeBytes(sbuf.toString());
                } else if (ostream instanceof OutputStream) {
                    ((OutputStream)ostream).write(sbuf.toString().getBytes());
                }
                sbuf = null;
                sbuf = new StringBuffer(bufsize);
            }
            sbuf.append(tempstr);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return sbuf;
    }

    public long getHeight() {
        return ury;
    }

    public long getWidth() {
        return urx;
    }
}
