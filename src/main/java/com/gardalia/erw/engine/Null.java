/*
 * IPrinter that renders nothing: its drawing calls are empty, while printing and zone start and
 * end events are echoed to standard output, and a page break prints a marker line. printingStarts
 * records a start time in a field that printingEnds reads to report how long the run took, so the
 * two must be called in that order. Room checks always succeed and the current vertical position
 * is always zero.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.exceptions.StopPrinting;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.util.Properties;

public class Null implements IPrinter
{
 public Null()
 {

 }

 public void rePrintZone           (ERW r, Object zid)
 {
  System.out.println(getClass().getName() + ".rePrintZone(): Impl Pending " + zid);
 }

 /**
  * Start time in milliseconds; it stays at zero if printingStarts never ran, in which case
  * printingEnds reports the time since the epoch.
  */
 long start=0;
 public void zonePrintingStarts   (ERW r, Object id, boolean isVisible,java.awt.Color clrFillColor,java.util.Properties zp) throws StopPrinting
 {
  // Prints the zone id and visibility flag; the fill colour and zone properties are ignored.
  System.out.println(GlobalResources.ERW_ZONE_ID_PRINTING_STARTS + id + " " + isVisible);
 }
 public void nextPage              (ERW r) throws StopPrinting
 {
  System.out.println("* PAGE BREAK *");
 }
 /**
  * Ignores both heights and answers true for every zone.
  */
 public boolean hasRoomForZone     (ERW r, Object Id, double HeightOfZoneToBePrinted, double HeightOfPageFooter) throws StopPrinting
 { return true;
 }

 public void drawString            (ERW r, Object Id, String s, Bounds bounds, ESLFont f, Color FillColor, Color Text,
                                    boolean wrap, boolean strike, int underline, int align,
                                    Properties p, boolean unresolved, boolean bSuppressPrinting, int iType) throws StopPrinting
 {
 }



 public void zonePrintingEnds      (ERW r, Object Id, double ZoneHeight, boolean Visible) throws StopPrinting
 {
  System.out.println(GlobalResources.ERW_ZONE_ID_PRINTING_ENDS + Id + " " + Visible);

  if (!Visible) return;


 }

 public void printingEnds          (ERW r)
 {
  // Elapsed milliseconds divided by 1000.0 give fractional seconds, e.g. a start of 1000 and an
  // end of 3500 print 2.5 secs.
  System.out.println(GlobalResources.ERW_PRINTING_TOOK + ((System.currentTimeMillis()-start)/1000.0) + " secs");
 }

 public void drawBox               (ERW r, Object Id, Bounds bounds, int lineStyle, Color bordercolor, Color fillcolor, boolean bSuppressPrinting) throws StopPrinting
 {
 }

 public void printingStarts        (ERW r) throws StopPrinting
 {
  start = System.currentTimeMillis();
 }

 public void drawImage             (ERW r, Object Id, Object img, Bounds bounds, boolean bSuppressPrinting) throws StopPrinting
 {
 }

 public void drawField             (ERW r, Object Id, Object value, Bounds bounds, boolean unresolved) throws StopPrinting {}
 public void startZoneGroup        (ERW r, Object Id) throws StopPrinting{};
 public void endZoneGroup          (ERW r, Object Id) throws StopPrinting{};
 public void drawGrid(ERW r, Object asyncGrid, double yCord, double height, boolean bSuppressPrinting) throws StopPrinting{};
 public void drawFormattedText(ERW r, Object Id, Object ftObject, Bounds bounds, boolean bSuppressPrinting) throws StopPrinting{};
 public void drawPageCount(ERW r, Object Id, String sPageCount, Bounds bounds, ESLFont f, Color FillColor, Color Text,
                                  boolean wrap, boolean strike, int underline, int align, boolean bSuppressPrinting) throws StopPrinting{};
 public void drawHyperLink(ERW r, Object Id, Object hlObject, Bounds bounds, boolean bSuppressPrinting) throws StopPrinting{};
 public void drawEmptyControl(ERW r, Object Id, Bounds bounds, ESLFont f, 
                                      int Align, boolean bSuppressPrinting) throws StopPrinting{};
 
 /**
  * No position is tracked, so every call reports 0 regardless of what has been drawn.
  */
 public double getCurrentY                () {return 0;};
}
