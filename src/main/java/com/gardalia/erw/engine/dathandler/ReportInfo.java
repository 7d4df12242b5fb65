/*
 * Holds the page layout, margins, border, orientation and background image settings of one report
 * data file, together with the deserialized lookup structures (control table, page pointers,
 * table-of-contents pointers, resolved map, control field actions) and the output property map.
 * URLDATReader.readReportInfo fills it by assigning the public fields directly and by calling the
 * background image and output property setters, in the order those values appear in the file. The
 * getters and setters only read and replace fields, and finalizeInfo empties the collections once
 * the report is finished with.
 */
package com.gardalia.erw.engine.dathandler;

import com.gardalia.erw.engine.dathandler.dattables.ControlTable;
import com.gardalia.erw.engine.lib.Bounds;

/**
* class which contains the information of the ERW Report .dat file.
*/
public class ReportInfo {
   /**
    * double pageResolution
    */
   public double pageResolution;

   /**
    * double pageWidth
    */
   public double pageWidth;

   /**
    * double pageHeight
    */
   public double pageHeight;

   /**
    * double leftMargin
    */
   public double leftMargin;

   /**
    * double rightMargin
    */
   public double rightMargin;

   /**
    * double topMargin
    */
   public double topMargin;

   /**
    * double bottomMargin
    */
   public double bottomMargin;

   /**
    * double wideX
    */
   public double wideX;

   /**
    * int pageCount
    */
   public int pageCount;

   /**
    * int pborderStyle
    */
   public int pborderStyle;

   /**
    * int iPageOrientation
    */
   public int iPageOrientation;

   /**
    * Properties for the Output Generation
    */
   private java.util.Properties outputProperties = null;

   /**
    * long type
    */
   public long type;

   /**
    * long startofrep
    */
   public long startofrep;

   /**
    * Color pborderColor
    */
   public java.awt.Color pborderColor;

   /**
    * ControlTable for the Report
    */
   public ControlTable controlTable = null;

   /**
    * pagePointers
    */
   public java.util.Vector pagePointers = null;

   /**
    * TOCString Pointers
    */
   public com.gardalia.erw.common.LinkList tocPointers = null;

   /**
    * Hashtable resolvedFR
    */
   public java.util.Hashtable resolvedFR = null;

   /**
    * Hashtable for All Control field Actions
    */
   public java.util.Hashtable htAllCFActions = null;

   /**
    * Background image style and URL start as empty strings, so their getters return an empty
    * string rather than null until a reader sets them from the two strings stored in the header.
    */
   private String bgImageStyle = "";
   private String bgImageURL = "";
   /**
    * Stays null until setBGImageLocation is called; the reader builds it from the four doubles
    * stored right after the image URL.
    */
   private Bounds bgImageLocation;

   /**
    * Empties each collection in place rather than dropping the reference, so any other holder of
    * the same object sees it empty too; fields that are still null are skipped, and controlTable
    * is left untouched.
    */
   void finalizeInfo() {
      if (pagePointers != null) pagePointers.removeAllElements();
      if (tocPointers != null) tocPointers.removeAll();
      if (resolvedFR != null) resolvedFR.clear();
      // The reader hands its own Properties map to setOutputProperties, so clearing here also
      // empties the map that reader keeps.
      if (outputProperties != null) outputProperties.clear();
      if (htAllCFActions != null) htAllCFActions.clear();
   }

   public void setBGImageStyle(String bgimageStyle) {
      this.bgImageStyle = bgimageStyle;
   }

   public String getBGImageStyle() {
      return bgImageStyle;
   }

   public void setBGImageURL(String bgImageURL) {
      this.bgImageURL = bgImageURL;
   }

   public String getBGImageURL() {
      return bgImageURL;
   }

   public void setBGImageLocation(Bounds bgImageLocation) {
      this.bgImageLocation = bgImageLocation;
   }

   public Bounds getBGImageLocation() {
      return bgImageLocation;
   }

   public double getPageResolution() {
      return pageResolution;
   }

   public double getPageWidth() {
      return pageWidth;
   }

   public double getPageHeight() {
      return pageHeight;
   }

   public double getLeftMargin() {
      return leftMargin;
   }

   public double getRightMargin() {
      return rightMargin;
   }

   public double getTopMargin() {
      return topMargin;
   }

   public double getBottomMargin() {
      return bottomMargin;
   }

   public double getWideX() {
      return wideX;
   }

   public int getPageCount() {
      return pageCount;
   }

   public int getPBorderStyle() {
      return pborderStyle;
   }

   public int getIPageOrientation() {
      return iPageOrientation;
   }

   /**
    * Returns the stored map itself, so changes made by the caller show through this object; null
    * until a map has been set.
    */
   public java.util.Properties getOutputProperties() {
      return outputProperties;
   }

   public long getType() {
      return type;
   }

   public long getStartOfRep() {
      return startofrep;
   }

   public java.awt.Color getPBorderColor() {
      return pborderColor;
   }

   /**
    * Returned as stored; readReportInfo fills it with the Vector deserialized from the page
    * pointer table.
    */
   public java.util.Vector getPagePointers() {
      return pagePointers;
   }

   public com.gardalia.erw.common.LinkList getTocPointers() {
      return tocPointers;
   }

   public java.util.Hashtable getResolvedFR() {
      return resolvedFR;
   }

   public void setPageResolution(double pageResolution) {
      this.pageResolution = pageResolution;
   }

   public void setPageWidth(double pageWidth) {
      this.pageWidth = pageWidth;
   }

   public void setPageHeight(double pageHeight) {
      this.pageHeight = pageHeight;
   }

   public void setLeftMargin(double leftMargin) {
      this.leftMargin = leftMargin;
   }

   public void setRightMargin(double rightMargin) {
      this.rightMargin = rightMargin;
   }

   public void setTopMargin(double topMargin) {
      this.topMargin = topMargin;
   }

   public void setBottomMargin(double bottomMargin) {
      this.bottomMargin = bottomMargin;
   }

   public void setWideX(double wideX) {
      this.wideX = wideX;
   }

   public void setPageCount(int pageCount) {
      this.pageCount = pageCount;
   }

   public void setPBorderStyle(int pborderStyle) {
      this.pborderStyle = pborderStyle;
   }

   public void setIPageOrientation(int iPageOrientation) {
      this.iPageOrientation = iPageOrientation;
   }

   /**
    * Keeps the given map by reference, so later puts by the caller are visible through
    * getOutputProperties.
    */
   public void setOutputProperties(java.util.Properties outputProperties) {
      this.outputProperties = outputProperties;
   }

   public void setType(long type) {
      this.type = type;
   }

   public void setStartOfRep(long startofrep) {
      this.startofrep = startofrep;
   }

   public void setPBorderColor(java.awt.Color pborderColor) {
      this.pborderColor = pborderColor;
   }

   public void setPagePointers(java.util.Vector pagePointers) {
      this.pagePointers = pagePointers;
   }

   public void setTocPointers(com.gardalia.erw.common.LinkList tocPointers) {
      this.tocPointers = tocPointers;
   }

   public void setResolvedFR(java.util.Hashtable resolvedFR) {
      this.resolvedFR = resolvedFR;
   }
}
