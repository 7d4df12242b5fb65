/*
 * Receives the engine's output as calls from ERW: at the start and end of a run, at the start and
 * end of each section's zone group, at the start and end of each zone, and once for each control
 * drawn in a zone. Paging is asked for through hasRoomForZone and nextPage, and getCurrentY
 * reports the current vertical position. Drawing calls can stop the run by throwing StopPrinting.
 * printingEnds, rePrintZone and getCurrentY declare no checked exception.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.engine.exceptions.StopPrinting;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.util.Properties;

/**
 * The output device ERW prints through. ERW calls it at the start and end of a run, of each
 * section (zone group), of each zone and for each control printed in a zone.
 */
public interface IPrinter
{
 public void printingStarts        (ERW r) throws StopPrinting;
 public void printingEnds          (ERW r);
 /**
  * Section calls startZoneGroup and endZoneGroup with its own Id around all the zones it prints.
  * This includes a section that prints once with no rows.
  */
 public void startZoneGroup        (ERW r, Object Id) throws StopPrinting;
 public void endZoneGroup          (ERW r, Object Id) throws StopPrinting;
 public void zonePrintingStarts    (ERW r, Object id, boolean isVisible, Color clrFillColor, Properties zp) throws StopPrinting;
 public void zonePrintingEnds      (ERW r, Object Id, double ZoneHeight, boolean Visible) throws StopPrinting;
 public void rePrintZone           (ERW r, Object zid);
 public void nextPage              (ERW r) throws StopPrinting;
 public boolean hasRoomForZone     (ERW r, Object Id, double HeightOfZoneToBePrinted, double HeightOfPageFooter) throws StopPrinting;
 /**
  * Most draw calls take the control's Id and its Bounds; drawGrid takes a y position and a height
  * instead. Every draw call except drawField carries bSuppressPrinting.
  */
 public void drawString            (ERW r, Object Id, String s, Bounds bounds, ESLFont f, Color FillColor, Color Text,
                                    boolean wrap, boolean strike, int underline, int align,
                                    Properties p, boolean unresolved, boolean bSuppressPrinting, int iType) throws StopPrinting;
 public void drawField             (ERW r, Object Id, Object value, Bounds bounds, boolean unresolved) throws StopPrinting;
 public void drawBox               (ERW r, Object Id, Bounds bounds, int lineStyle, Color bordercolor, Color fillcolor, boolean bSuppressPrinting) throws StopPrinting;
 public void drawImage             (ERW r, Object Id, Object img, Bounds bounds, boolean bSuppressPrinting) throws StopPrinting;
 public void drawGrid              (ERW r, Object asyncGrid, double yCord, double height, boolean bSuppressPrinting) throws StopPrinting;
 public void drawFormattedText     (ERW r, Object Id, Object ftObject, Bounds bounds, boolean bSuppressPrinting) throws StopPrinting;
 public void drawPageCount         (ERW r, Object Id, String sPageCount, Bounds bounds, ESLFont f, Color FillColor, Color Text,
                                    boolean wrap, boolean strike, int underline, int align, boolean bSuppressPrinting) throws StopPrinting;
 public void drawHyperLink         (ERW r, Object Id, Object hlObject, Bounds bounds, boolean bSuppressPrinting) throws StopPrinting;
 public void drawEmptyControl      (ERW r, Object Id, Bounds bounds, ESLFont f, int Align, boolean bSuppressPrinting) throws StopPrinting;
 public double getCurrentY         ();
}
