/*
 * Prints a VirtualOutput by acting as its own Pageable and Printable for a PrinterJob. generate
 * copies printer settings from the properties, then initPrinting sets orientation and registers
 * either this object or a Book covering a requested page list. Unless silent printing is on, the
 * print dialog follows, and then printReport loads every page to learn how many sub-pages across
 * it needs. printReport then starts the job, which calls back print for each flat page index.
 * getPageBreakup turns that index into a page and sub-page using horzPages and totalCount, so
 * printReport must fill both before the job runs.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Properties;
import java.util.Vector;

/*
   Prints the pages of a virtual output through a PrinterJob.
*/
public class OD_Printer implements IOutputFormat,Pageable,Printable
{
 PageFormat pf         = null;
 PrinterJob pj         = null;
 Graphics pg           = null;

 boolean preservePrintjob  = false;
 int     totalCount        = 0;
 int     totalPages        = 0;
 float   otherScale        = 1.0f;
 double  clipScale         = 1d;
 boolean resolutionDlgVisible = false;
 boolean bLandscape            = false;
 double printerResolution    = 300;

 private VirtualOutput vo=null;
    private ProgressInterface pi=null;
    private double pageResolution=72d;

 private PageInfo piorg;

  /**
   * Holds the number of sub-pages across for each page, as returned by vo.loadPage; their sum is
   * totalCount.
   */
  int[] horzPages =   null;

  Object component      =   null;
  Book bk = null;
  /**
   * Holds the page numbers requested through PRINTER_PAGES_TO_PRINT, counted from 1; when null,
   * every page is printed.
   */
  Vector vPrintPages  =   null;

  Properties properties = null;
  int h= 0,w = 0; //Values are assigned in printReport Method
  int wOffset  = 0; //Its value is modified in print method only

 public OD_Printer(){}

 public void setLandscape(boolean bLandscape){
    this.bLandscape = bLandscape;
 }

 public Object generate(VirtualOutput vo,ProgressInterface pi,Properties properties)
  throws Exception
 {
  // Every key read here must be present, because unboxing a missing Boolean or Double throws a
  // NullPointerException before any printing starts.
  component = (Component)properties.get("PRINTER_VISIBLE_COMPONENT");
  pj        =       (PrinterJob)properties.get("PRINTER_PRINTERJOB");
  boolean bIsApplet = ((Boolean)properties.get("PRINTER_FORCEGUI")).booleanValue();

  this.vo = vo;
  this.pi = pi;
  this.properties = properties;

  bLandscape = (vo.getPageOrientation()==2);
  preservePrintjob = ((Boolean)properties.get("PRINTER_PRESERVE_PRINTERJOB")).booleanValue();
  resolutionDlgVisible = ((Boolean)properties.get("PRINTER_SHOW_RESOLUTION_DIALOG")).booleanValue();
  printerResolution = ((Double)properties.get("PRINTER_RESOLUTION")).doubleValue();
  pageResolution = vo.getPageResolution();

  return generate();
 }

 public Object generate() throws Exception
 {
// Any failure in initPrinting is rethrown as a RuntimeException carrying the property access
// message.
try
{
  boolean b = initPrinting(null);
  if(!b)
  {
               return null;
  }
}
catch(Exception ex)
{
 throw new RuntimeException(GlobalResources.ERW_PROPERTY_ACCESS_ERROR +
                            ex.toString());
}

          //Show the print dialog unless silent printing is requested

          if(!vo.silentPrint)
            {
              // If the user cancels the dialog, nothing is printed and null is returned.
              if (!pj.printDialog())
                return null;
            }


  if(!printReport())
   return null;
  return pj;
 }

 boolean printReport()
 {
  boolean bSuccess = true;

  /// Get Number of vertical and horizontal pages and initilize the local var
  totalPages = vo.getPageCount();
  // With three pages whose loadPage results are 1, 2 and 1, horzPages becomes {1,2,1} and
  // totalCount grows by 4.
  horzPages =new int[totalPages];
  for(int i=0;i<totalPages;i++)
  {
   horzPages[i] = vo.loadPage(i);
   totalCount += horzPages[i];
  }

  // At a page resolution of 72 this scale is 1.0; at 96 it is 0.75.
  otherScale = (float)(72d/(pageResolution));

    w  = Globals.inchesToPixels((vo.getPageWidth())*otherScale,pageResolution);
   h = Globals.inchesToPixels((vo.getPageHeight())*otherScale,pageResolution);

  Globals.bPrinting = true;

  ProgressInterface oldpi = vo.getProgressInterface();
  vo.setProgressInterface(oldpi);

  // This PageInfo holds the margins, size and border only; print clones it for each page before
  // adding that page's controls.
  piorg = new PageInfo(component);
  Bounds bm = vo.getPageMargins();
  piorg.setProperties(bm.width,bm.height,bm.x,bm.y,vo.getPageWidth(),vo.getPageHeight());

   //Set border to page information object
               piorg.setBorderParameters(vo.getPageBorderStyle(),vo.getPageBorderColor());

  //Start the print job
  try
  {
   // The job calls print(Graphics,PageFormat,int) once per page index; any exception here is only
   // logged and reported as a false result.
   pj.print(); //This method calls print
  }
  catch(Exception ex)
  {
   ex.printStackTrace();
   bSuccess = false;
  }

  Globals.bPrinting = false;
  progressValue(100);
  return bSuccess;
 }

    /**
     * Maps a flat page index to a Point of (page, sub-page across) by walking horzPages. With
     * {1,2,1}, index 2 skips page 0 (range 0 to 0), falls in page 1's range 1 to 2, and gives
     * (1,1). With a page list, the index is first replaced by the listed number minus one.
     */
    private Point getPageBreakup(int iPage)
    {
         int iCurrent   = 0;
         int tempCount = 0;

     //If some range given for printing pages then use such ranges
     if(vPrintPages!=null)
         {
           //Reset iPage for getting proper break-up info
           //Requested page numbers are 1 based
           iPage   = ((Integer)vPrintPages.elementAt(iPage)).intValue()-1;
           //Swap page counts
           tempCount   = this.totalCount;
           this.totalCount = vPrintPages.size();
         }

         for(int i=0;i<totalPages;i++)
         {

       int iDelta = horzPages[i];

       if(iPage>=iCurrent && iPage<iCurrent+iDelta)
             {
          return new Point(i,iPage-iCurrent);
       }
             iCurrent += iDelta;

     }//End of for
     if(vPrintPages!=null)
         { //Reset prespective data values
       this.totalCount = tempCount;
         }


         return null;
    } //End of getPageBreakup method

 //-------------------Printable Interface Methods---------------------
 //Renders one page on the graphics context passed to it.
 //Page is 0 based
 public int print(Graphics g,PageFormat pf,int pageIndex)
 throws PrinterException
 {
  // Indices at or past totalCount end the job with NO_SUCH_PAGE.
  if(pageIndex >=totalCount) return NO_SUCH_PAGE;

  Point pPage = getPageBreakup(pageIndex);
  if(pPage==null)
   throw new PrinterException("Page "+(pageIndex+1)+" cannot be printed");

  int currPage    = pPage.x;
  int currPageAcross = pPage.y;

  //Single display for Main report
  if(currPageAcross==0)
   progressMessage("Printing page "+(currPage+1)+" "+GlobalResources.ERW_OF+
                   " "+totalPages);
  else
   progressMessage("Printing page "+(currPage+1)+" "+GlobalResources.ERW_OF+
                   " "+totalPages+" (Subpage : "+(currPageAcross+1)+")");

  progressValue((pageIndex*100.0)/totalCount);

  // Each sub-page across shifts the origin by ten times vo.getPageContentWidth().
  wOffset = (int)(currPageAcross*(vo.getPageContentWidth()*10.0));

  PageInfo piTemp = (PageInfo)piorg.clone();
  piTemp.bLandscape = (vo.getPageOrientation()==2);
  piTemp.setControls(vo.getPage(currPage,currPageAcross));
  // Controls are drawn with a 5-pixel origin offset, shifted left by wOffset, at a scale of 72
  // divided by pageResolution and a second factor of 0.75.
  piTemp.renderAllObjects(g,new Rectangle(0,0,w,h),new Point(5+wOffset,5),
                          (float)(72d/pageResolution),0.75f,null);

  return PAGE_EXISTS;
 }

 public boolean initPrinting(Frame f) throws Exception
 {
  // A job supplied in the properties is reused; otherwise the platform default job is taken.
  if(pj==null)
   pj = PrinterJob.getPrinterJob();

  pf = new PageFormat();
  int iO = bLandscape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT;
  pf.setOrientation(iO);

  //Print only the requested pages if a page range is given
  if(properties.get("PRINTER_PAGES_TO_PRINT")!=null)
  {
   // The Book has one entry per requested number, all sharing pf and this printable, so print
   // receives positions in vPrintPages rather than report pages.
   vPrintPages = getPrintPageNumbers((String)properties.get("PRINTER_PAGES_TO_PRINT"));
   bk = new Book();
   bk.append(this,pf,vPrintPages.size());
   pj.setPageable(bk);
  }
  else
   pj.setPageable(this);

  pj.setPrintable(this,pf);
  pj.setJobName("ERW Print");

  if(pj==null) return false;
  return true;
 }

 void progressMessage(String s)
 {
  if(pi != null)
   pi.setMessage(s);
 }

 void progressValue(double d)
 {
  if(pi != null)
   pi.setValue((int)d);
 }

 //-------------------Pageable Interface Methods---------------------
 public int getNumberOfPages()
 {
  return totalCount;
 }

 public PageFormat getPageFormat(int iPage)
 {
  if(pf==null)
   pf = pj.defaultPage();
  return pf;
 }

 public Printable getPrintable(int iPage)
 {
  return this;
 }

 //Parses a page list such as "1,3-5" into page numbers
 Vector getPrintPageNumbers(String pageNumStr)
 {
  // Each comma-separated piece is split again on '-'. A piece with two parts expands to an
  // inclusive range, so 3 and 5 give 3, 4 and 5; any other piece adds its first part alone.
  // Non-numeric text throws NumberFormatException.
  Vector vPgNum = ESLStaticFuncs.parseString(pageNumStr,',');
  Vector vPgNumb = new Vector();
  int cntr;
  for(cntr=0;cntr<vPgNum.size();cntr++)
  {
   vPgNumb.addElement(ESLStaticFuncs.parseString((String)vPgNum.elementAt(cntr),'-'));
  }

  cntr = 0;
  Vector vPgNumbers = new Vector();
  for(;cntr<vPgNumb.size();cntr++)
  {
   Vector vTemp = (Vector)vPgNumb.elementAt(cntr);
   if(vTemp.size()==2)
   {
    int fromPage = Integer.parseInt(((String)vTemp.elementAt(0)).trim());
    int toPage   = Integer.parseInt(((String)vTemp.elementAt(1)).trim());
    for(int count=fromPage;count<=toPage;count++)
     vPgNumbers.addElement(Integer.valueOf(count));
   }
   else
    vPgNumbers.addElement(Integer.valueOf(((String)vTemp.elementAt(0)).trim()));
  }
  return vPgNumbers;
 }
}
