/*
 * Reads an AFM text file into a single AFMFont. The constructor finds the file by trying a
 * file-system path, then a class-path resource, then the system class loader, and throws
 * FileNotFoundException when all three fail. Reading skips ahead to StartFontMetrics;
 * handleFontMetrics then takes header keys until EndFontMetrics, passing the FontBBox line to
 * handleBBox and the StartCharMetrics block to handleCharMetrics. handleCharMetrics feeds each
 * line to handleCharAttributes until EndCharMetrics. Every handler reads from the same
 * BufferedReader and writes into the one afmFont field, which is created before any line is read.
 */
package com.gardalia.erw.common.afmreader;

import com.gardalia.erw.common.FontGenerator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Reads the indicated Adobe FONT Metric file. </BR>
 * This class gets the necessary info from the AFM file needed by
 * the equivalent java.awt equivalent methods in FontMetrics class.
 **/
public class ReadAFM{

  /**
   * Null until readAFMFile creates it after a stream is found, so it stays null if the constructor
   * throws.
   */
  AFMFont afmFont = null;
  /**
   * The whole file is parsed here, so getAFMFont returns a filled font as soon as construction
   * returns; any number or substring error during parsing leaves the constructor as an exception.
   */
  public ReadAFM(String sAFMFile)throws Exception{
    readAFMFile(sAFMFile);
  }
  public AFMFont getAFMFont(){
    return afmFont;
  }

  private void readAFMFile(String sAFMFile) throws Exception {
    InputStreamReader isr = null;
    // Each lookup swallows its own exception and leaves isr null, and a null isr is what moves the
    // search on to the next lookup.
    try{
      FileInputStream fis = new FileInputStream(sAFMFile);
      isr = new InputStreamReader(fis);
    }
    catch(Exception e){
    }

    if(isr == null){
      try{
        // The leading slash makes the name absolute on the class path. When no resource exists the
        // stream is null, the InputStreamReader constructor throws NullPointerException, and the
        // catch leaves isr null.
        InputStream is = this.getClass().getResourceAsStream("/" + sAFMFile);
        isr = new InputStreamReader(is);
      }
      catch(Exception e){
      }
    }

    if(isr == null){
      try{
        ClassLoader cl = this.getClass().getClassLoader();
        InputStream is = cl.getSystemResourceAsStream(sAFMFile);
        isr = new InputStreamReader(is);
      }
      catch(Exception e){
      }
    }

    // Reached only when all three lookups failed.
    if(isr == null){
      throw new FileNotFoundException(sAFMFile);
    }
    afmFont = new AFMFont();
    BufferedReader br = new BufferedReader(isr);

    String strLine = null;
    try{
      // Only lines after StartFontMetrics are parsed. handleFontMetrics consumes the shared reader
      // up to EndFontMetrics, so this loop resumes after that line.
      while((strLine = br.readLine()) != null ){
        if(strLine.trim().startsWith("StartFontMetrics"))
          handleFontMetrics(br);
      }
    }
    finally{
      // Runs even when parsing throws, so the stream is closed on failure too.
      br.close();
    }
  }

    private void handleFontMetrics(BufferedReader br)throws Exception{
        String strLine = null;
        while((strLine = br.readLine()) != null){
            strLine = strLine.trim();
            if(strLine.startsWith("FontName")){
                afmFont.setName(strLine.substring(8));
            }
            else
            if(strLine.startsWith("ItalicAngle")){
                // Each offset equals the key's length: "ItalicAngle -12" from offset 11 is " -12",
                // which is trimmed to -12.0. A key with no value throws NumberFormatException and
                // aborts the whole read.
                afmFont.setItalicAngle(getDoubleValue(strLine,11));
            }
            else
            if(strLine.startsWith("FontBBox")){
                handleBBox(strLine);
            }
            else
            if(strLine.startsWith("UnderlinePosition")){
                afmFont.setUnderlinePosition(getDoubleValue(strLine,17));
            }
            else
            if(strLine.startsWith("UnderlineThickness")){
                afmFont.setUnderlineThickness(getDoubleValue(strLine,18));
            }
            else
            if(strLine.startsWith("CapHeight")){
                afmFont.setCapHeight(getDoubleValue(strLine,9));
            }
            else
            if(strLine.startsWith("Ascender")){
                afmFont.setAscender(getDoubleValue(strLine,8));
            }
            else
            if(strLine.startsWith("Descender")){
                // The sign is flipped, so "Descender -207" is stored as 207. AFMFont.getHeight
                // then adds it to CapHeight: 718 + 207 = 925 units, which is 9.25 at 10 points.
                afmFont.setDescender(getDoubleValue(strLine,9) * -1);
            }
            else
            if(strLine.startsWith("StartCharMetrics")){
                int iNoOfCharMetrics = 200;
                // handleCharMetrics stops on the EndCharMetrics line, not on this count.
                handleCharMetrics(br,iNoOfCharMetrics);
            }
            else
            if(strLine.startsWith("EndFontMetrics")){
                // Returning leaves the reader just past EndFontMetrics for the outer loop in
                // readAFMFile.
                return;
            }
        }
    }

    private void handleCharMetrics(BufferedReader br,int iNoOfCharMetrics)throws Exception{
        String strLine = null;
        while((strLine = br.readLine()) != null){
            strLine = strLine.trim();

            // Every other line in the block goes to handleCharAttributes. A blank line gives no
            // tokens and stores width 0 for code 0.
            if(strLine.startsWith("EndCharMetrics"))
                return;

            handleCharAttributes(strLine);
        }
    }

    private void handleBBox(String sBBox){
        // Dropping nine characters removes "FontBBox " with its separator. "FontBBox -166 -225
        // 1000 931" gives LLX -166, LLY -225, URX 1000 and URY 931; tokens past the fourth are
        // counted but not stored, and a missing token leaves that corner at zero.
        sBBox = sBBox.substring(9).trim();
        StringTokenizer stz = new StringTokenizer(sBBox," ");
        int cnt = 1;
        FontBBox fBBox = new FontBBox();
        while(stz.hasMoreTokens()){
            String str = stz.nextToken();
            if(cnt == 1)
                fBBox.setLLX(getIntegerValue(str));
            else
            if(cnt == 2)
                fBBox.setLLY(getIntegerValue(str));
            else
            if(cnt == 3)
                fBBox.setURX(getIntegerValue(str));
            else
            if(cnt == 4)
                fBBox.setURY(getIntegerValue(str));
            cnt++;
        }
        afmFont.setFontBBox(fBBox);
    }

    private void handleCharAttributes(String sCharAttributes)throws Exception{
        // A line such as "C 65 ; WX 667 ; N A ; B ..." is split on semicolons. The code is read
        // from index 2 of "C 65 ", the width from index 3 of " WX 667 " (past the leading space),
        // and the name from index 2 of " N A ". Later fields such as the glyph box are counted and
        // skipped. These offsets assume one space after each semicolon.
        StringTokenizer stz = new StringTokenizer(sCharAttributes,";");
        int cnt = 1;
        int charWidth = 0;
        int charValue = 0;
        String sCharName  = null;
        while(stz.hasMoreTokens()){
          String str = stz.nextToken();
          str.trim();
          if(cnt == 1)
            charValue = getIntegerValue(str,2);
          else
          if(cnt == 2)
            charWidth = getIntegerValue(str,3);
          else
          if(cnt == 3) {
            sCharName = str.substring(2).trim();
          }
          cnt++;
        }
        // Unencoded characters (code -1) are looked up by name
        if(charValue == -1) {
          charValue = FontGenerator.getANSICode(sCharName);
        }
        // Hashtable.put replaces any earlier entry, so a repeated code keeps the width of its last
        // line.
        afmFont.addCharMetric(charValue,charWidth);
    }

    private int getIntegerValue(String sValueToConvert){
        return Integer.parseInt(sValueToConvert.trim());
    }

    private int getIntegerValue(String sValueToConvert,int iIndexToConvertFrom)throws Exception{
        return Integer.parseInt(sValueToConvert.substring(iIndexToConvertFrom).trim());
    }

    private int getIntegerValue(String sValueToConvert,int iIndexToConvertFrom,int iNoOfCharsToConvert)throws Exception{
        return Integer.parseInt(sValueToConvert.substring(iIndexToConvertFrom,iIndexToConvertFrom + iNoOfCharsToConvert).trim());
    }

    private double getDoubleValue(String sValueToConvert,int iIndexToConvertFrom)throws Exception{
        return Double.valueOf(sValueToConvert.substring(iIndexToConvertFrom).trim()).doubleValue();
    }
}
