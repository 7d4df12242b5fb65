package com.gardalia.erw.client;

import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.Properties;
import java.util.Vector;

/**
 * Writes the pages of a VirtualOutput as CSV. Ordinary controls are grouped into rows by zone and
 * Y; controls between XTAB_SECTION_START and XTAB_SECTION_END markers are laid out by yIndex and
 * xIndex instead.
 */
public class OD_CSV implements IOutputFormat{
  private RandomAccessFile raf       =     null;
  private String    CSVFilename      =     null;
  private DataOutputStream os             =     null;
// for CSV output to a Writer
  private Writer   writer    =     null;

  VirtualOutput vo                         = null;
  ProgressInterface pi               = null;

    //Separator and text qualifier values
  String cSeparator              =        null;
  String cTextQual               =        null;

  public Object generate(VirtualOutput vo,ProgressInterface pi,
                         Properties properties) throws Exception
  {
    boolean xtab = false;
    Vector xtabcontrols = null;
    this.vo = vo;
    this.pi = pi;
    String sResult = null;

     /*
     The output descriptor is either a file name, a Writer or an
     OutputStream which is wrapped in a DataOutputStream
     */
    Object outputDesc = properties.get("CSV_OUTPUTDESCRIPTOR");
    // A String is a file name, which replaces any existing file. A Writer is used as given.
    // Anything else must be an OutputStream, or the cast throws ClassCastException.
    if(outputDesc instanceof String)
    {
      this.CSVFilename = (String)outputDesc;
      sResult = openFile();
    }
    else if(outputDesc instanceof Writer)
    {
        this.writer = (Writer)outputDesc;
     }
    else
      this.os = new DataOutputStream((OutputStream)outputDesc);

    // Both values are written into every cell, so both properties are expected to be set.
    cSeparator = (String) properties.get("CSV_SEPARATOR");
    cTextQual  = (String) properties.get("CSV_TEXTQUALIFIER");

    // A file-open failure is raised only here, with the file name in the message.
    if(sResult != null)
      throw new RuntimeException(GlobalResources.ERW_CSV_OUTPUT + " : " +
                                 GlobalResources.ERW_CREATE_FILE_ERROR+
                                 CSVFilename);


    double hZ = 0;       //Zone height
    Vector vControls = null; //Vector for storing controls along horizontal axis
    Vector vPage = null;     //Page vector with all controls

    progressMessage(GlobalResources.ERW_GENERATE_CSV_EL);
    int totalPages = vo.getPageCount();
    // With no pages, progress jumps to 100 and nothing is written.
    if(totalPages==0)
    {
      progressValue(100);
      closeFile();
      return null;
    }

      double oneShot = 100.0/totalPages;
      ProgressInterface oldpi = vo.getProgressInterface();
      vo.setProgressInterface(pi);

      try {
      for(int p=0;p<totalPages;p++)
      {
        // This is integer division, so with 3 pages page 1 starts at 33, not 33.3.
        double baseSlot = (p*100)/totalPages;
        vControls = new Vector();  //Zone vector
        vPage     = vo.getPage(p);
        vo.setProgressInterface(oldpi);
        int recCount = vPage.size();
        Control c = null;
        progressMessage(GlobalResources.ERW_WRITING_PAGE+(p+1)+" of "
                            +totalPages+" "+GlobalResources.ERW_TO_FILE);

        for(int i=0;i<vPage.size();i++)
        {
          c = (Control) vPage.elementAt(i);
          // With 4 pages and 10 controls, control 5 of page 1 reports 25+5*25/10 = 37.5, shown as
          // 37.
          progressValue(baseSlot+(i*oneShot/recCount));

          if(!c.isZone())
          {
           if("XTAB_SECTION_START".equals(c.getObject()))
           {
             xtab = true;
             xtabcontrols = new Vector();
             // Pending row controls are written first so they precede the cross-tab output.
             if(!vControls.isEmpty())
             {
                writeZoneRows(vControls,hZ);
                vControls = new Vector();
             }
           }
           else if("XTAB_SECTION_END".equals(c.getObject()))
           {
              xtab = false;
              // An end marker without a start passes null, which generateCSV_Xtab ignores.
              generateCSV_Xtab(xtabcontrols);
              xtabcontrols = null;


           }
           else if(xtab)
           {
              xtabcontrols.addElement(c);
           }
           else
             vControls.addElement(c);

          }
         else
          {
            // A zone closes the current group; its height is kept for the controls after it.
            if(!vControls.isEmpty())
            {
                writeZoneRows(vControls,hZ);
                vControls = new Vector();
            }
            hZ = c.getBounds().height;//zone height
          }

        } //End of loop i - Controls on a page
        if(!vControls.isEmpty())
        {
          writeZoneRows(vControls,hZ);
          vControls = new Vector();
        }

       // An unclosed cross-tab is flushed at page end; xtab stays true, so later pages keep
       // collecting into the new vector.
       if(xtabcontrols != null && !xtabcontrols.isEmpty()){

             generateCSV_Xtab(xtabcontrols);
             xtabcontrols = new Vector();
          }

      }//End of loop p - Pages
      } catch(Exception e) {
        closeFile();
        throw e;
      }

    progressValue(100);
    closeFile();

    return null;
  }//End of generate

  String openFile()
  {
    try
    {
      // RandomAccessFile does not truncate, so the old file is removed first to keep no stale
      // trailing bytes.
      ESLStaticFuncs.deleteIfExists(CSVFilename);
      raf = new RandomAccessFile(CSVFilename,"rw");
      return null;
    }
       catch(Exception ex)
       {
          ex.printStackTrace();
          // Returns the error text instead of throwing; null means the file was opened.
          return ex.toString();
       }
  }

  void closeFile()
  {
    try
    {
          // Only the file this class opened is closed; a caller's Writer or stream is just
          // released, not closed.
          if(raf != null) {
              raf.close();
          }
          else if(os != null) {
              os = null;
          }
          else if(writer != null) {
              writer =null;
          }

    }
   catch(Exception ex)
   {
    ex.printStackTrace();
    throw new RuntimeException(GlobalResources.ERW_CSV_OUTPUT + " " +
                               GlobalResources.ERW_CLOSE_FILE_ERROR +
                               CSVFilename + " : " + ex.toString());
   }
  }



  //--------------------------------------------------------------------
     //Groups the controls of a zone into rows by Y and writes each row
   //--------------------------------------------------------------------
     public void writeZoneRows(Vector vControls, double zoneHeight)
     {
     Vector vSorted = new Vector();  //Sorted as per Y
     OD_HTML.sortControlsOnY(vControls);

     // Controls must be sorted on Y. A row ends at the first control whose top is below the bottom
     // of the row's first control; with y=0,h=10 a control at y=10 joins, one at y=12 starts the
     // next row.
     double lowestY = -1;
     int i=0;

             //Loop1- Controls on each zone sorted as per Y
             while(true)
             {
               Control c = null;
               vSorted = new Vector(); //Sorted as per Y
               for(;i<vControls.size();i++)
               {
                 c = (Control) vControls.elementAt(i);

                  if(lowestY<0)
                  {
                    lowestY = c.bounds.y+c.bounds.height;
                    vSorted.addElement(c);
                  }
                  else
                  {
                    //If yPos is greater than lowest Y then move to next and
                    //present line is over
                     if(c.bounds.y > lowestY)
                     {
                       lowestY = c.bounds.y + c.bounds.height;
                       // Breaking before i++ leaves this control as the first of the next row.
                       break;
                     }

                    vSorted.addElement(c);
                  }
                } //End of loop i

              OD_HTML.sortControlsOnX(vSorted);
              writeRow(vSorted);
              //Stop once all controls are written
              if(i==vControls.size())
                break;
             } //End of loop Infinite loop
         }
    //End of writeZoneRows

     /*
      This method writes one row to CSV file
     */
     void writeRow(Vector vControls)
     {
         Control c = null;
         int n = vControls.size();
         boolean written = false;

         //Process by taking first object
       int i=0;
       for(;i<n;i++)
       {
              c = (Control) vControls.elementAt(i);
            //Classified objects are not to be processed
            if(c.obj instanceof ClassifiedObject)
                continue;

            //The first other control is written only if it has a size
            if(c.bounds.width>0 && c.bounds.height>0)
            {
              written = true;
              String  sToWrite = "";
              if(c.obj!=null)
                  sToWrite = (String) c.obj;

              // In this first cell both a literal backslash-n and real newlines become spaces.
              String sOutput = ESLStaticFuncs.searchAndReplace(sToWrite,"\\n"," ");
              sOutput = ESLStaticFuncs.searchAndReplace(sOutput,"\n"," ");
              writeString(cTextQual+escapeQual(sOutput.toString())+cTextQual);
            }
            break;
       }

       // If every control was classified, the row is done; otherwise i moves past the first cell.
       if(i++==n)
            return;

      for(;i<n;i++)
      {
              c = (Control) vControls.elementAt(i);
            if(c.obj instanceof ClassifiedObject)
                continue;

            if(c.bounds.width<=0 || c.bounds.height<=0)
                continue;

            written = true;
       // In later cells a literal backslash-n becomes a real newline.
       String sOutput = ESLStaticFuncs.searchAndReplace((String)c.obj,"\\n","\n");
              writeString(cSeparator+cTextQual+escapeQual(sOutput)+cTextQual);
      }

      // A line break is written only when some cell was written, so rows of empty controls leave
      // no line.
      if(written)
          writeString("\n");
     }
   //End of writeRow

   private String escapeQual(String s)
   {
     if(s == null || cTextQual == null || cTextQual.length() == 0)
       return s;
     return s.replace(cTextQual, cTextQual + cTextQual);
   }

   void writeString(String s)
   {
     try
     {
      // Exactly one target is set. A file or stream gets the text as UTF-8, so ASCII text is
      // written byte for byte as before.
      if(raf != null) {
          raf.write(s.getBytes("UTF-8"));
      }
      else if(os != null) {
          os.write(s.getBytes("UTF-8"));
      }
      else if(writer != null) {
          writer.write(s);
      }

     }
      catch(Exception ex)
      {
        ex.printStackTrace();

        throw new RuntimeException(GlobalResources.ERW_CSV_OUTPUT + " " +
                                   GlobalResources.ERW_FILE_WRITE_ERROR +
                                   CSVFilename + " : " + ex.toString());
       }
   }//End of writeString

   private void progressMessage(String s)
   {
      if(pi != null)
        pi.setMessage(s);
   }

   private void progressValue(double d)
   {
      if(pi != null)
        pi.setValue((int)d);
   }

 //--------------------------------------------------------------------
     //Generation of CSV output with Xtab functionality
   //--------------------------------------------------------------------
   public void generateCSV_Xtab(Vector vctrls) throws Exception
     {        // start of method
         // Zones, controls with no object and classified objects take no cell.
         Vector vcontrols = new Vector();

         if(vctrls == null) return;
     // Remove the control that are not to be rendered at all.
         for(int i = 0; i < vctrls.size(); i++)
         {    //  start of for
             Control cz = (Control)vctrls.elementAt(i);

         if(cz.isZone())continue;

             if(cz.obj != null && !(cz.getObject() instanceof ClassifiedObject))
             {    // start of if
                 vcontrols.addElement(cz);
             }     // end if
         }       // end of for

         sortControls(vcontrols);
         setRowIndices(vcontrols);

     //Render the controls now.
         int currow = 0;
         int curcol = 0;
         int prevcol = 0;

         for(int j = 0;j <vcontrols.size();j++)
         {

         Control ct = (Control)vcontrols.elementAt(j);
         // Moving to a higher yIndex starts a new line and resets the column to 0.
         if(ct.yIndex > currow)
         {
             currow = ct.yIndex;
             curcol = 0;
             prevcol = 0;

                 writeString("\n");

         }
             // Separators pad up to column xIndex; after the control, the column continues at xIndex
             // plus xScale.
             for(;curcol < ct.xIndex;curcol++)
              {
                  writeString(cSeparator);
              }

             writeControlForXTAB(ct, ct.xScale);
             prevcol = curcol;
             curcol = ct.xIndex + ct.xScale;

         }

     // A final line break is always written, even when no control remains.
     writeString("\n");


   } // end of method


   /**
    * Exchange sort by compareCors, quadratic in the number of controls.
    */
   private void sortControls(Vector v)
   {        // start of method
       for(int i = 0; i < v.size();i++)
       {    // start of for
         Control c1 = (Control)v.elementAt(i);
         for(int j = i; j < v.size();j++)
         {    // start of for
         Control c2 = (Control)v.elementAt(j);
         int c = compareCors(c1,c2);
         if(c > 0)
         {    // start of if
         v.setElementAt(c1,j);
         v.setElementAt(c2,i);
         c1 = c2;
         } // end if

          }    // end of for
       }    // end of for
   }    // end of sortControls method



   /**
    * Returns 1 when c1 must follow c2, else 0; never negative.
    */
   private int compareCors(Control c1,Control c2)
   {    // start of method

       int ret = 0;



         if(c1.yIndex == -1 && c2.yIndex != -1)
     {
          ret = 1;
     }

         else if(c2.yIndex == -1 && c1.yIndex != -1)
     {
         ret = 0;
     }

         else if(c1.yIndex == -1 && c2.yIndex == -1)
     {    // if row_no not specified then compare Y-axis

         // Both with yIndex of -1: c1 follows when its top is below c2's midpoint. With c2 at
         // y=100, h=20, that is y>110; within that band xIndex decides.
         if(c1.getBounds().y > c2.getBounds().y + c2.getBounds().height/2)
         ret = 1;

         if(ret == 1) return ret;

         if(c2.getBounds().y < c1.getBounds().y + c1.getBounds().height/2)
         {
         if(c1.xIndex  > c2.xIndex)  // start if
         {
         ret = 1;
         }

         } // end if 2
     }       // end compare on Y-axis

     else
     {    // start of else
        if(c1.xIndex  > c2.xIndex &&   c1.yIndex == c2.yIndex
           || c1.yIndex > c2.yIndex)   ret = 1;
      }       // end of else
     return ret;

   }     // end of compareCORS method




   /**
    * Controls with a positive yIndex keep it; others get a row computed from the previous control.
    */
   private void setRowIndices(Vector v)
   {    // start of method
     if(v == null) return;
     if(v.isEmpty()) return ;

     Control curr = (Control) v.elementAt(0);
     Control prev  = curr;
     int crow = curr.yIndex;
     int ccol = curr.xIndex;
     // A first control with yIndex below 0 is put on row 0.
     if(crow < 0) crow = 0;

     for(int i = 1; i < v.size();i++)
     {
         prev = curr;
         curr = (Control) v.elementAt(i);
         if(curr.yIndex > 0)
         {     // start of if
         crow = curr.yIndex;
         ccol = curr.xIndex;
         }// end of if

         else
         {    // else start
         // A control not to the right of the previous one, or whose top is below the previous
         // midpoint, starts the next row.
         if(ccol >= curr.xIndex) crow++;

         else
         {    // start of else
             if(curr.getBounds().y > prev.getBounds().y + prev.getBounds().height/2)
             {    // start of if1
             crow++;
             } // end if
         }    // end of else

         curr.yIndex = crow;
         ccol = curr.xIndex;
         } // end of else 1

       }    // end of for

   }    // end of setRowIndices method




     void writeControlForXTAB(Control c, int colSpan) throws Exception
     {
         boolean bIsClassified = (c.obj instanceof ClassifiedObject);

         if(bIsClassified) return;

       // Classified controls write nothing; zero-size controls write only their trailing separators.
       if(c.bounds.width<= 0 || c.bounds.height <= 0)
       {
           for(int cnt=0;cnt<colSpan;cnt++)
               writeString(cSeparator);
           return;
       }


       // Cross-tab cells are always quoted with double quotes, not with the configured text
       // qualifier; a double quote inside is doubled.
       writeString("\""+String.valueOf((String)c.obj).replace("\"","\"\"")+"\"");

       for(int cnt=0;cnt<colSpan;cnt++)
             writeString(cSeparator);

     }



}
