/*
 * Resolves a font name and style to an AFM metrics file, keeps one parsed AFMFont per file in a
 * static cache, and uses those metrics to break text into lines and measure their height.
 * loadAFMFont turns the font into a lookup key with getFontToLoad and maps the key to a file path
 * through htFontMappings. It reads the file with ReadAFM only on the first request for that path.
 * wrapText splits a plain string by measuring prefix widths against the control width less its
 * insets. buildLines walks a LinkList of AttrInfo runs, each with its own font, and produces
 * LineInfo ranges that getFullHeight and calcMaxHeight then measure.
 */
package com.gardalia.erw.common;

import com.gardalia.erw.client.OD_PDF;
import com.gardalia.erw.common.afmreader.AFMFont;
import com.gardalia.erw.common.afmreader.ReadAFM;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible to load the all the required AFMFonts and stores them in a cache.
 * Once the fonts are loaded, we don't reload the font if needed again. It stores the font
 * in the cache i.e in the hashtable (AFM file name, AFMFont).
 * It also has some static util methods.
 */

public class LoadAFMFont
{
    /**
     * Maps a lookup key to an AFM file path. Keys are a lowercase family name with optional
     * ".Bold" then ".Italic" suffixes, the form getFontToLoad builds, and several families share
     * the same four files.
     */
    private static Hashtable htFontMappings = new Hashtable();
    /**
     * Maps an AFM file path to its parsed AFMFont. Only loadAFMFont adds entries and nothing
     * removes them.
     */
    private static Hashtable htLoadedFonts = new Hashtable();

    // !! Static block

    static
    {
        // The style suffixes keep the exact capitals that getFontToLoad appends, so a key such as
        // "courier.bold" would not match.
        htFontMappings.put( "monospaced", "afmfiles/com_____.afm" );
        htFontMappings.put( "monospaced.Bold", "afmfiles/cob_____.afm" );
        htFontMappings.put( "monospaced.Italic", "afmfiles/coo_____.afm" );
        htFontMappings.put( "monospaced.Bold.Italic", "afmfiles/cobo____.afm" );

        htFontMappings.put( "dialoginput", "afmfiles/com_____.afm" );
        htFontMappings.put( "dialoginput.Bold", "afmfiles/cob_____.afm" );
        htFontMappings.put( "dialoginput.Italic", "afmfiles/coo_____.afm" );
        htFontMappings.put( "dialoginput.Bold.Italic", "afmfiles/cobo____.afm" );

        htFontMappings.put( "courier", "afmfiles/com_____.afm" );
        htFontMappings.put( "courier.Bold", "afmfiles/cob_____.afm" );
        htFontMappings.put( "courier.Italic", "afmfiles/coo_____.afm" );
        htFontMappings.put( "courier.Bold.Italic", "afmfiles/cobo____.afm" );

        htFontMappings.put( "dialog", "afmfiles/hv______.afm" );
        htFontMappings.put( "dialog.Bold", "afmfiles/hvb_____.afm" );
        htFontMappings.put( "dialog.Italic", "afmfiles/hvo_____.afm" );
        htFontMappings.put( "dialog.Bold.Italic", "afmfiles/hvbo____.afm" );

        htFontMappings.put( "sansserif", "afmfiles/hv______.afm" );
        htFontMappings.put( "sansserif.Bold", "afmfiles/hvb_____.afm" );
        htFontMappings.put( "sansserif.Italic", "afmfiles/hvo_____.afm" );
        htFontMappings.put( "sansserif.Bold.Italic", "afmfiles/hvbo____.afm" );

        htFontMappings.put( "helvetica", "afmfiles/hv______.afm" );
        htFontMappings.put( "helvetica.Bold", "afmfiles/hvb_____.afm" );
        htFontMappings.put( "helvetica.Italic", "afmfiles/hvo_____.afm" );
        htFontMappings.put( "helvetica.Bold.Italic", "afmfiles/hvbo____.afm" );

        htFontMappings.put( "serif", "afmfiles/tir_____.afm" );
        htFontMappings.put( "serif.Bold", "afmfiles/tib_____.afm" );
        htFontMappings.put( "serif.Italic", "afmfiles/tii_____.afm" );
        htFontMappings.put( "serif.Bold.Italic", "afmfiles/tibi____.afm" );

        htFontMappings.put( "timesroman", "afmfiles/tir_____.afm" );
        htFontMappings.put( "timesroman.Bold", "afmfiles/tib_____.afm" );
        htFontMappings.put( "timesroman.Italic", "afmfiles/tii_____.afm" );
        htFontMappings.put( "timesroman.Bold.Italic", "afmfiles/tibi____.afm" );

    } // end of static block

    // !! Public methods

    public static AFMFont loadAFMFont( String sFontName, int iFontStyle, int iFontSize ) throws Exception
    {
        // Wrapping the arguments in an ESLFont sends lookup, caching and sizing through the single
        // overload below.
        ESLFont ef = new ESLFont( sFontName, iFontStyle, iFontSize );
        return loadAFMFont( ef );
    }

    public static AFMFont loadAFMFont( ESLFont ef ) throws Exception
    {

        // For example, a bold italic "Courier" becomes "courier.Bold.Italic", which maps to the
        // cobo____ file.
        String sFontToLoad = getFontToLoad( ef );

        String sFontFileToRead = ( String ) htFontMappings.get( sFontToLoad );

        // If not found default to standard font
        if ( sFontFileToRead == null )
            sFontFileToRead = "afmfiles/tir_____.afm";

        // The cache is keyed by file path rather than by lookup key, so "serif", "timesroman" and
        // any family missing from the map all share one parsed AFMFont for the tir_____ file.
        AFMFont afmFont = ( AFMFont ) htLoadedFonts.get( sFontFileToRead );

        if ( afmFont == null )
        {
            Globals.debugMessageLN( "LoadAFMFont : <<<--- File to read is " + sFontFileToRead + "  for font " + sFontToLoad );

            // Parsing happens only on a cache miss. If ReadAFM or getAFMFont throws, nothing is
            // stored and the exception reaches the caller, so the next call tries again.
            ReadAFM rAFM = new ReadAFM( sFontFileToRead );

            afmFont = rAFM.getAFMFont();
            htLoadedFonts.put( sFontFileToRead, afmFont );
        }

        // The size is set on the shared cached instance, so each call for the same file changes
        // the size that references returned by earlier calls report.
        afmFont.setSize( ef.getSize() );
        return afmFont;
    }

    /**
     * Logs the cached file paths and then every mapping key through Globals.debugMessageLN,
     * without changing either table.
     */
    public static void debugFontcache()
    {
        // Just for debugging
        Globals.debugMessageLN( "LoadAFMFont : Start of Debugging " );

        Enumeration e = htLoadedFonts.keys();
        while ( e.hasMoreElements() )
        {
            Globals.debugMessageLN( "\tCONTAINS FONT - " + e.nextElement() );
        }

        e = htFontMappings.keys();
        while ( e.hasMoreElements() )
        {
            Globals.debugMessageLN( "\tCONTAINS MAPKEY - " + e.nextElement() );
        }

        Globals.debugMessageLN( "LoadAFMFont : End of Debugging\n" );
    }

    // !! Private methods

    private static String getFontToLoad( ESLFont ef )
    {
        // Only the family name is lowercased; the suffixes keep their capitals to match the table
        // keys. Bold is appended before Italic, the only order the table holds.
        String strToReturn = ef.getName().toLowerCase();

        if ( ef.isBold() )
        {
            strToReturn += ( ".Bold" );
        }

        if ( ef.isItalic() )
        {
            strToReturn += ( ".Italic" );
        }

        return strToReturn;
    }

    // !! End of Private methods


    // !! Static utility methods
    // Take the input string and based on the isWrapped, width of the line, get the vector of lines to draw

    /*************************
    ** Util methods **
    *************************/

    /*************************************
    * Method wrapText
    * This method returns a Vector of Lines
    * where each line represents a visible
    * line in the text when displayed.
    **************************************
    */
    public static Vector wrapText( String s, int width, boolean isWrapped, boolean bPreserveCRLF, double iFontSize, AFMFont afmFont ) throws Exception
    {

        // Turn escaped \n into the newline character and drop \r.

        s = ESLStaticFuncs.searchAndReplace( s, "\\n", "\n" );
        s = ESLStaticFuncs.searchAndReplace( s, "\r", "" );

        /**
         *	Determine break points based on font metrics and control width
        */
        Insets i = Globals.getControlInsets();
        Vector v = new Vector();

        // A null font yields an empty Vector, after the string substitutions and the insets lookup
        // above have already run.
        if ( afmFont == null )
            return v;

        double FontWidth;
        FontWidth = 0.0;

        // Add Insets So we don't split between them
        int PanelWidth = width - i.left - i.right;
        String m = new String( s );
        String Result = null;

        // Each pass emits one line from the front of m and shortens m, so the loop ends once m is
        // used up; an empty input returns an empty Vector.
        while ( !"".equals( m ) )
        {
            int LastSpace = -1;
            // Holds the length of a newline run minus one: -1 means no newline was seen, 0 means
            // one newline, 1 means two in a row. It equals the number of empty lines added after
            // the line.
            int iBlankLines = -1;
            int x = 0;
            for ( x = 0; x < m.length(); x++ )
            {
                // The whole prefix up to and including x is measured on each step rather than
                // adding per-character widths, so the test below compares the full candidate line
                // with PanelWidth.
                FontWidth = afmFont.stringWidth( m.substring( 0, ( x + 1 ) ), iFontSize );

                if ( m.charAt( x ) == ' ' )
                {
                    LastSpace = x;
                }

                // A newline run is consumed here, leaving x on the first character after it; the
                // break below then ends the line there.
                while ( x < m.length() && m.charAt( x ) == '\n' )
                {
                    iBlankLines++;
                    x++;
                }

                if ( iBlankLines != -1 )
                {	// empty lines found so don't use last space
                    LastSpace = -1;
                    break;
                }

                // With isWrapped false, only newlines end a line, however wide it gets. On
                // overflow, x stays on the character that overflowed.
                if ( FontWidth > PanelWidth && isWrapped )
                {
                    break;
                }
            }
            // x reaches the end when the rest fits or when a newline run ends the text; in both
            // cases the remainder is emitted whole rather than split at a space.
            if ( x == m.length() )
            	LastSpace = -1;	// don't split last line to the next
            if ( LastSpace != -1 )
            {
                /* Found a white space so wrap at that point. */
                if ( bPreserveCRLF )
                    Result = m.substring( 0, LastSpace + 1 );
                else
             	    Result = m.substring( 0, LastSpace );
                // Starting the remainder at the space and trimming it drops that space and any
                // further leading whitespace, newlines included, from the next line.
                m = m.substring( LastSpace, m.length() ).trim(); // Remove first blank
            }
            else if ( x == 0 )
            {
                // single character is wider. do super wrap
                if ( bPreserveCRLF )
                    Result = String.valueOf( m.charAt( 0 ) );
                else
                    Result = "";
                // Removing one character keeps the loop advancing even when nothing fits. x is 0
                // only when the first character alone overflows, because a leading newline moves x
                // past 0.
                m = m.substring( 1 );
            }
            else
            {
            	// The character before x is a newline only when a newline run ended the scan.
            	// Example without bPreserveCRLF: m = "ab\n\ncd" stops with x = 4 and iBlankLines =
            	// 1, so Result = m.substring(0, 2) = "ab", m becomes "cd", and one empty string
            	// follows "ab".
            	if ( m.charAt( x - 1 ) == '\n' )
            	{
                    if ( bPreserveCRLF )
                	    Result = m.substring( 0, x );
                    else
                        // This allows us to get rid of the blank line if there is a new paragraph
                        Result = m.substring( 0, ( x - 1 - iBlankLines ) );
                    m = m.substring( x, m.length() );
            	}
            	else
            	{
            	    // This covers an overflow with no space, where the line ends before x and the
            	    // overflowing character starts the next line, and the case where the whole
            	    // remainder fits.
            	    Result = m.substring( 0, x );
                    if ( x < m.length() ) m = m.substring( x, m.length() );
                    else m = "";
            	}
            }
            v.addElement( Result );
            // A run of k newlines adds k - 1 empty lines, since the first newline only ends the
            // current line.
            if ( iBlankLines != -1 )
            {
                for ( int ctr = 0; ctr < iBlankLines; ctr++ )
                {
                    v.addElement( "" );
                }
            }
        }
        return v;
    }

    public static int getFullHeight( Vector vLines ) throws Exception
    {

        double fH = 0f;
        // add the height of the font
        for ( int i = 0; i < vLines.size(); i++ )
        {
            // Elements must be LineInfo objects such as those from buildLines; anything else fails
            // the cast.
            LineInfo li = ( LineInfo ) vLines.elementAt( i );
            fH += calcMaxHeight( li );
        }
        // Heights are summed as doubles and truncated once at the end, so the fraction of each
        // line is not lost separately.
        return ( int ) fH;

    }

    /**
     * Walks the runs from firstAttr through lastAttr and returns the largest height plus descent
     * among their fonts, at the size from OD_PDF.pdfGetScaledFontSize. A line with a null
     * firstAttr gives 0, and the walk also stops at the end of the list.
     */
    public static double calcMaxHeight( LineInfo li ) throws Exception
    {
        AttrInfo al = li.firstAttr;
        double maxY = 0f;
        while ( al != null )
        {
            ESLFont f = al.getESLFont();
            AFMFont af = loadAFMFont( f );
            double iScaledFontSize = OD_PDF.pdfGetScaledFontSize( f.getSize() );

            double y = af.getHeight( iScaledFontSize ) + af.getDescent( iScaledFontSize );

            if ( maxY < y )
                maxY = y;

            // lastAttr is checked after it has been measured, so it is included and later runs
            // stay out of this line.
            if ( al == li.lastAttr )
                break;
            al = ( AttrInfo ) al.getNext();
        }
        return maxY;

    }

    // Splits the attributed text of the link list into LineInfo lines that fit into the given width
    public static Vector buildLines( int width, LinkList ll, boolean bWrap ) throws Exception
    {

        Insets tins = Globals.getControlInsets();
        // Each inset is cut to three quarters with integer division, for example 5 becomes 15 / 4
        // = 3, so lines here may be a little wider than in wrapText.
        Insets ins = new Insets( tins.top * 3 / 4, tins.left * 3 / 4, tins.bottom * 3 / 4, tins.right * 3 / 4 );

        int x = 0, y = 0;
        // lastOffset is where scanning resumes in the current run. iLastBreak and alLastBreak mark
        // the latest break point, just after a space, and currWidth is the width of the open line
        // so far.
        int lastOffset = 0;
        int iLastBreak = -1;
        double currWidth = 0;
        Vector vLines = new Vector();
        LineInfo li = new LineInfo();
        // An empty list gives a null root, so the loop is skipped and an empty Vector is returned.
        AttrInfo al = ( AttrInfo ) ll.getRoot();
        AttrInfo alLastBreak = null;
        int n = 0;

        while ( al != null )
        {
            String s = al.getText();
            if ( li.firstAttr == null )
            {
                li.firstAttr = al;
                li.startOffset = 0;
            }
            boolean bAddedLine = false;
            ESLFont f = al.getESLFont();
            AFMFont af = loadAFMFont( f );
            double iScaledFontSize = OD_PDF.pdfGetScaledFontSize( f.getSize() );

            for ( int i = lastOffset; i < s.length(); i++ )
            {
                char c = s.charAt( i );
                if ( c == ' ' )
                {
                    alLastBreak = al;
                    // The break point is placed after the space, so the space stays on the closing
                    // line.
                    iLastBreak = i + 1;
                }
                if ( c == '\n' )
                {
                    li.lastAttr = al;
                    li.iEnd = i;
                    li.trim();
                    vLines.addElement( li );
                    currWidth = 0;
                    li = new LineInfo();
                    // A newline closes the line at its own offset. If it is the run's last
                    // character, the next line starts at offset 0 of the following run, which may
                    // be null. Otherwise the line starts at the newline itself and scanning
                    // resumes one past it.
                    li.firstAttr = i >= s.length() - 1 ? ( AttrInfo ) al.getNext() : al;
                    li.startOffset = i >= s.length() - 1 ? 0 : i;
                    lastOffset = li.startOffset + 1;
                    alLastBreak = null;
                    bAddedLine = false;
                }
                else
                {
                    double w = af.charWidth( c, iScaledFontSize );
                    currWidth += w;

                    // The limit is the width less the reduced left and right insets.
                    if ( currWidth > width - ins.left - ins.right )
                    {
                        boolean bOneLargeWord = alLastBreak == null;

                        if ( bOneLargeWord )
                        {
                            alLastBreak = al;
                            // A character that alone overflows a line after the first run stays
                            // on it, so the rescan moves on.
                            iLastBreak = ( currWidth == w && al.getPrev() != null ) ? i + 1 : i;
                        }
                        currWidth = 0;
                        // Example: in "ab cd" the space sets iLastBreak to 3, so overflowing at
                        // 'd' closes the line at offset 3 and the new line starts at "cd"; with no
                        // space recorded, the line closes at the overflowing character.
                        li.lastAttr = alLastBreak;
                        li.iEnd = iLastBreak;
                        li.trim();

                        vLines.addElement( li );
                        li = new LineInfo();
                        li.firstAttr = alLastBreak;
                        li.startOffset = iLastBreak;

                        int len = li.firstAttr.getTextLength();
                        // A break at the very end of a run moves the new line to offset 0 of the
                        // next run, so no line starts on an empty tail.
                        if ( li.startOffset == len )
                        {
                            li.startOffset = 0;
                            li.firstAttr = ( AttrInfo ) alLastBreak.getNext();
                            lastOffset = 0;
                        }
                        else
                        {
                            lastOffset = li.startOffset;
                        }

                        // When the break run has a predecessor, al is set to the run just before
                        // the new first run. The advance at the end of the outer loop then lands
                        // on that first run and scanning resumes at lastOffset. bAddedLine stops
                        // that step from closing the line or resetting lastOffset.
                        if ( alLastBreak.getPrev() != null )
                        {
                            alLastBreak = null;
                            iLastBreak = -1;
                            bAddedLine = true;
                            if ( li.firstAttr != null )
                                al = ( AttrInfo ) li.firstAttr.getPrev();
                            else
                                al = null;
                            break;
                        }
                        // The break attribute is the list head, so rescan in place. The loop
                        // increment moves i one past the break offset, and currWidth restarts from
                        // the width of the character at the break offset.
                        al = li.firstAttr;
                        i = li.startOffset;
                        s = al.getText();
                        f = al.getESLFont();
                        af = loadAFMFont( f );
                        iScaledFontSize = OD_PDF.pdfGetScaledFontSize( f.getSize() );
                        alLastBreak = null;
                        lastOffset = i;
                        currWidth = i < s.length() ? af.charWidth( s.charAt( i ), iScaledFontSize ) : 0;
                    }
                }
            }

            if ( al != null )
            {
                // The last run closes the open line at its text end, unless a wrap has just opened
                // a line that is being rescanned. A null firstAttr, left by a newline at the end
                // of the last run, adds no line.
                if ( al.getNext() == null && !bAddedLine )
                {
                    if ( li.firstAttr != null )
                    {
                        li.lastAttr = al;
                        li.iEnd = s.length();
                        li.trim();
                        vLines.addElement( li );
                    }
                    currWidth = 0;
                    li = null;
                    lastOffset = 0;
                }
                // Other runs restart at offset 0; after a wrap, lastOffset must keep the new
                // line's start offset.
                if ( !bAddedLine )
                {
                    lastOffset = 0;
                }
                al = ( AttrInfo ) al.getNext();
            }
        }

        // If the text ends with a newline, an empty line starting just past it is appended so that
        // line is counted. For a single run "ab\n", the result is a line covering "ab" and an
        // empty line at offset 3.
        if ( !vLines.isEmpty() )
        {
            li = ( LineInfo ) vLines.lastElement();
            String s = li.lastAttr.getText();
            int l = s.length() - 1;
            if ( l >= 0 )
            {
                AttrInfo aiTemp = li.lastAttr;
                int iTemp = li.iEnd;
                if ( s.charAt( l ) == '\n' )
                {
                    li = new LineInfo();
                    li.firstAttr = aiTemp;
                    li.lastAttr = aiTemp;
                    li.startOffset = iTemp + 1;
                    li.iEnd = iTemp + 1;
                    vLines.addElement( li );
                }
            }
        }
        return vLines;

    }

    /*******************************
     * END OF Util methods
     ********************************
     */

} // end of LoadAFMFont class
