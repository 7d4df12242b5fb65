package com.gardalia.erw.designer.storedproc;

import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.wizardhome.wzstoredprocedure.StoredProcedureDlg;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.ISOStructure;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SPInfo implements ActionListener
{

   public static void main(String sArgs[]) 
   {
      // The constructor only stores its arguments, so passing nulls is accepted here; with a null
      // label bSection becomes true, and no edit is started.
      new SPInfo(null, null);
      Frame f = new Frame();
      f.setSize(400,300);
      f.setVisible(true);
   }

   private Component  c     = null;
   private Zone       zD    = null;
   GuiLabel gl              = null;
   private boolean    bSection = false;

   public SPInfo(GuiLabel _gl, Zone _z)
   {
      zD = _z;
      gl = _gl;
      // A null label means the edit targets the section header rather than one control. This picks
      // the branch in editStoredProc and the id that hasOutputParamLink matches.
      bSection = (gl == null);
   }

   public void setComponent(Component _c)
   {
      c  = _c;
   }

   // Called with bNew == false to edit an existing storedproc control or section,
   // and with bNew == true when a new storedproc template object is dropped on the screen
   public boolean editStoredProc(boolean bNew, int iSOTypes)
   {
      // setComponent must have been called with a FreeForm first. These lines sit outside the try,
      // so a failed cast or null reaches the caller.
      FreeForm   ff       = (FreeForm)c;
      ERWDesigner erwD     = ff.getDesigner();

      Section sn            = zD.getSection();
      ISOStructure iso     = null;

      try 
      {
         // user should be connected to a jdbc datasource to be able to use this feature
         if (!erwD.getDataSource().isConnected())
         {
            new ESLMsgBox( ESLStaticFuncs.getFrameHandle(c), 
                           "Not Connected", 
                           "You cannot insert stored objects unless you are connected to a JDBC Data Source. ",
                           ESLMsgBox.EXCLAMATION,
                           ESLMsgBox.OK);
            return false;
         }

         iso = (((IMetaData)erwD.getDataSource()).getStoredObjects()).getSOStructure();
         // The name comes from the section property for a section, is parsed from the control
         // formula for an existing control, and is null for a new drop.
         String soName = bSection ? (String)sn.getSOProperty("SO_NAME") : (bNew ? null : getSOName(gl.getFormula()));
   
         // Hashtable containing Properties (keyed on parameter names) containing IP/OP information about the parameter
         Hashtable htParamInfo = bSection ? (Hashtable)sn.getSOProperty("SO_PARAMINFO") : (bNew ? null : getSOParamInfo(iso, gl.getFormula()));
         StoredProcedureDlg spd = new StoredProcedureDlg(ESLStaticFuncs.getFrameHandle(erwD), iso, erwD, iSOTypes, soName, htParamInfo, bNew);

         // Final actions 1 and 2 both leave without changing anything. Any other value applies the
         // dialog's result.
         int iFinalAction = spd.getFinalAction();
         if (iFinalAction == 1)
            return false;

         if (iFinalAction == 2)
            return false;

         // hashtables contain Properties objects keyed by parameter names
         // where the properties object stores IP_SUPPORTED (Boolean), OP_SUPPORTED (Boolean),
         // OP_CTRL_ID (null or String), OP_DATA_TYPE (Integer)
         htParamInfo             = spd.getParamInfo();
         Hashtable  htRSColInfo  = spd.getRSColInfo();
         Hashtable  htRetValInfo = spd.getRetValInfo();

         // Type of control items to be employed
         Properties htControlDefs = erwD.getControlDefaults();
         // Every new field below is a clone of this default. The default itself is never added to
         // the screen.
         GuiLabel   glField    = (GuiLabel) htControlDefs.get("Designer.Template.Attrs.FIELD");

         // We are editing existing call
         if (!bNew && !bSection)
         {
            // Parsers depend on this exact shape: getSOName looks for StoredProc(" and
            // getSOParamInfo looks for "PARAMS= up to the first ')'. For example:
            // StoredProc("updatesp","ctrl", "PARAMS=|_$iVAL$_2_$oID$_1|").
            gl.setFormula("StoredProc(\""                        +
                                    spd.getSOName()              +
                                    "\",\""                      +
                                    gl.getName()                 +
                                    "\", \"PARAMS="              +
                                    getParamString(iso, spd.getSOName(), htParamInfo)+"\")");

            // iterate over parameters making edits to the output parameter fields on the screen
            Enumeration   e = htParamInfo.keys();
            while (e.hasMoreElements())
            {
               String sParam = (String) e.nextElement();
               Properties p  = (Properties) htParamInfo.get(sParam);
               boolean bOP   = ((Boolean)p.get("OP_SUPPORTED")).booleanValue();

               // if output parameter is supported
               if (bOP)
               {
                  // get the output control id and the corresponding output parameter field on the screen, if any
                  String sCtrlID    = p.getProperty("OP_CTRL_ID");
                  // A link is found only when an OUTParam formula's first argument equals this
                  // control's name.
                  GuiLabel glOPL    = hasOutputParamLink(sParam);

                  // No output control is wanted: remove any linked output field from the screen.
                  if (sCtrlID == null)
                  {
                     if (glOPL != null) erwD.removeControlFromUI(glOPL);
                     continue;
                  }

                  if (glOPL == null)
                  {
                     Zone z      = gl.getZone();

                     glOPL = glField.cloneThis();

                     glOPL.setName(sCtrlID);
                     // Type 4 is the only type hasOutputParamLink scans, so a field created here
                     // is found again on the next edit.
                     glOPL.setType(GuiLabel.FORMULA);
                     glOPL.setFormula("OUTParam(\""+gl.getName()+"\", \""+sParam+"\")");
                     glOPL.setResetCriteria(z.getName());
                     // The new field sits 5 below the zone top, to the right of the rightmost
                     // label findLastRhsXCord reports.
                     glOPL.setLocation(findLastRhsXCord(z, z.getY()+5, z.getY()+5+glOPL.getHeight()), z.getY()+5);
                     glOPL.setDefaultWidth();
                     glOPL.setZone(z);
                     glOPL.setSectionId(sn.getName());
                     erwD.addControlToUI(glOPL);
                  }
               }
            } // end of while loop iterating over parameters
         }
         else
         if (!bNew && bSection)
         {
            // put the new parameter info in the Section header
            sn.setSOProperty("SO_PARAMINFO", htParamInfo);
            
            // iterate over parameters making edits to the output parameter fields on the screen
            Enumeration   e = htParamInfo.keys();
            while (e.hasMoreElements())
            {
               String sParam = (String) e.nextElement();
               Properties p  = (Properties) htParamInfo.get(sParam);
               boolean bOP   = ((Boolean)p.get("OP_SUPPORTED")).booleanValue();

               // if output parameter is supported
               if (bOP)
               {
                  // get the output control id and the corresponding output parameter field on the screen, if any
                  String sCtrlID    = p.getProperty("OP_CTRL_ID");
                  GuiLabel glOPL    = hasOutputParamLink(sParam);

                  // No output control is wanted: remove any linked output field from the screen.
                  if (sCtrlID == null)
                  {
                     if (glOPL != null) erwD.removeControlFromUI(glOPL);
                     continue;
                  }

                  if (glOPL == null)
                  {
                     // For a section, new output fields go to the outermost footer rather than a
                     // grouping zone.
                     Zone zGF   = zD.findOutermostFooter();
                     glOPL = glField.cloneThis();

                     glOPL.setName(sCtrlID);
                     glOPL.setType(GuiLabel.FORMULA);
                     // The first argument is the section name, which is the id hasOutputParamLink
                     // compares when no label is set.
                     glOPL.setFormula("OUTParam(\""+sn.getName()+"\", \""+sParam+"\")");
                     glOPL.setResetCriteria(zGF.getName());
                     glOPL.setLocation(findLastRhsXCord(zGF, zGF.getY()+5, zGF.getY()+5+glOPL.getHeight()), zGF.getY()+5);
                     glOPL.setDefaultWidth();
                     glOPL.setZone(zGF);
                     glOPL.setSectionId(sn.getName());
                     erwD.addControlToUI(glOPL);
                  }
               }
            } // end of while loop iterating over parameters
         }
         else
         // storedproc template is dropped directly on the Section
         if (bNew && bSection)
         {
            // create grouping zones above the section zone, override their heights, add labels and controls, and let the user edit it further
            ff.setEditing(true);
            Zone [] zG = erwD.getHierarchyPanel().addGroupingAbove(zD, 20, 20);
            ff.setEditing(false);

            GuiLabel glLabel  = (GuiLabel) htControlDefs.get("Designer.Template.Attrs.LABEL");

            glLabel.setDefaultHeight();
            glField.setDefaultHeight();

            // Each zone is its control height plus 10, so a control placed at y+5 leaves 5 above
            // and below.
            ff.setZoneHeight(zG[0], glLabel.getHeight()+10);
            ff.setZoneHeight(zG[1], glField.getHeight()+10);
            ff.setZoneHeight(zD,    glField.getHeight()+10);

            // iterate over result set columns
            Enumeration   e     = htRSColInfo.keys();

            // all rs columns are added to zones underneath section
            int           x     = ERWDesigner.getGranularity()*2, yHdr = zD.getY()-glLabel.getHeight()-5, yDtl = zD.getY()+5;
 
            while (e.hasMoreElements())
            {
               String sRS = (String) e.nextElement();
               Properties p  = (Properties) htRSColInfo.get(sRS);
               boolean    bUsed = ((Boolean)p.get("RSC_USED")).booleanValue();

               // if column is used
               if (bUsed)
               {
                  int w1     = 0,
                      w2     = 0;

                  boolean bHasHdr   = ((Boolean)p.get("RSC_HASHEADER")).booleanValue();
                  // This local hides the field gl, which is null in this branch anyway.
                  GuiLabel gl       = null;

                  gl          = glField.cloneThis();
                  gl.setName(ff.getNextId("CID_RSCOL_"));
                  gl.setColName(sRS);
                  gl.setDefaultWidth();
                  gl.setLocation(x, yDtl);
                  gl.setType(GuiLabel.FIELD);
                  gl.setZone(zD);
                  w2          = gl.getWidth();
                  gl.setSectionId(sn.getName());
                  erwD.addControlToUI(gl);

                  if (bHasHdr)
                  {
                     String sHdrTxt = (String) p.get("RSC_HEADERTEXT");

                     gl  = glLabel.cloneThis();

                     String sID  = ff.getNextId("CID_RSHDR_");
                     gl.setName(sID);
                     gl.setValue(sHdrTxt);
                     gl.setLocation(x, yHdr);
                     gl.setDefaultWidth();
                     gl.setZone(zG[0]);
                     w1          = gl.getWidth();
                     gl.setSectionId(sn.getName());

                     // header width must be made equal to detail width
                     if (w1  <  w2)
                        gl.setWidth(w2);

                     erwD.addControlToUI(gl);
                  }
                  
                  // The next column starts past the wider of header and detail, plus 10. Without a
                  // header, w1 stays 0, so the detail width decides.
                  x += (w1 > w2 ? w1 : w2) + 10;
               }
            }

            // iterate over parameters (ePI - enumerator for Parameter Info)
            x = ERWDesigner.getGranularity()*2;

            Enumeration ePI      = htParamInfo.keys();
            GuiLabel    glOPL    = null;

            while (ePI.hasMoreElements())
            {
               String sP = (String) ePI.nextElement();
               Properties p   = (Properties) htParamInfo.get(sP);
               boolean bOP    = ((Boolean)p.get("OP_SUPPORTED")).booleanValue();

               // if output parameter is flagged
               if (bOP)
               {
                  String sID     = (String) p.get("OP_CTRL_ID");

                  // we have an output control associated here
                  if (sID != null)
                  {
                     glOPL = glField.cloneThis();

                     glOPL.setName(sID);
                     glOPL.setType(GuiLabel.FORMULA);
                     glOPL.setFormula("OUTParam(\""+sn.getName()+"\", \""+sP+"\")");
                     glOPL.setResetCriteria(zG[1].getName());
                     glOPL.setLocation(x, zG[1].getY()+5);
                     glOPL.setDefaultWidth();
                     glOPL.setZone(zG[1]);
                     glOPL.setSectionId(zD.getSection().getName());
                     erwD.addControlToUI(glOPL);

                     x += glOPL.getWidth()+10;
                  }
               }
            }

            erwD.getHierarchyPanel().refreshPanel();
            // Later section edits read these two properties back when they build the dialog.
            sn.setSOProperty("SO_NAME",        spd.getSOName());
            sn.setSOProperty("SO_PARAMINFO",   htParamInfo);
         }

         // the case of dropping a storedproc template on a zone
         else
         if (bNew && !bSection)
         {
            // When linked, the dropped control is renamed first, so the formula and the OUTParam
            // links below use the final name.
            boolean bLinked   = ((Boolean)htRetValInfo.get("RET_LINKED")).booleanValue();
            String sCtrlID    = gl.getName();

            if (bLinked)
            {
               sCtrlID = (String)htRetValInfo.get("RET_CTRL_ID");
               gl.setName(sCtrlID);
            }

            gl.setFormula("StoredProc(\""+spd.getSOName()+"\",\""+sCtrlID+"\", \"PARAMS="+getParamString(iso, spd.getSOName(), htParamInfo)+"\")");
            gl.setResetCriteria(zD.getName());

            // Output fields are laid out in a row to the right of the dropped control, each one
            // advancing by its width plus 10.
            int x    = gl.getX()+gl.getWidth()+10;
            int y    = gl.getY();

            // build overridden datatypes array,
            String[] saP   = iso.getSOParamNames(spd.getSOName());
            int[] iaT      = iso.getSOParamTypes(spd.getSOName());

            if (saP != null)
            {
               // This array runs parallel to the catalog parameter arrays. -1 means no override,
               // and non-output types always get -1.
               int[] iaODT = new int[iaT.length];

               // override datatype field is pertinent only to output-capable parameter types (2 and 4)
               for (int i = 0; i < iaT.length; i++)
               {
                  if ((iaT[i] != 2) && (iaT[i] != 4))
                     iaODT[i] = -1;
                  else
                  {
                     Properties p            = (Properties) htParamInfo.get(saP[i]);
                     boolean bOPSupported    = (((Boolean)p.get("OP_SUPPORTED"))).booleanValue();
                     String sOPCtrlID        = (String) p.get("OP_CTRL_ID");
                     Integer iOverriddenOutputParamDataType = (Integer) p.get("OP_DATA_TYPE");
   
                     iaODT[i] = iOverriddenOutputParamDataType == null ? -1 : iOverriddenOutputParamDataType.intValue();
   
                     if (sOPCtrlID != null)
                     {
                        GuiLabel glTemp   = glField.cloneThis();
   
                        glTemp.setName(sOPCtrlID);
                        glTemp.setType(GuiLabel.FORMULA);
                        glTemp.setFormula("OUTParam(\""+gl.getName()+"\", \""+saP[i]+"\")");
                        glTemp.setResetCriteria(gl.getZone().getName());
                        glTemp.setLocation(x, y+5);
                        glTemp.setDefaultWidth();
                        glTemp.setZone(gl.getZone());
                        glTemp.setSectionId(gl.getZone().getSection().getName());
                        erwD.addControlToUI(glTemp);
                        x    += glTemp.getWidth()+10;
                     }
                  }
               }

               // getSOParamInfo reads this back. A -1 entry there falls back to the catalog data
               // type.
               iso.setOverriddenParamDataTypes(spd.getSOName(), iaODT);
            }
         }
      }
      catch (Exception ex) 
      {
         // Failures after the dialog are only printed, and the method still returns true.
         ex.printStackTrace();
      }

      return true;
   }

   // Build an encoded parameter string for stored object 'soName' from the parameter properties hashtable (htParamInfo)
   private String getParamString(ISOStructure iso, String soName, Hashtable htParamInfo) throws Exception
   {
      // The result starts with '|' and adds value+'|' for each parameter in catalog order, because
      // the parser matches tokens to parameters by position.
      String sParams = "|";

      // get paramater names for stored object 'soName'
      String[] saP = iso.getSOParamNames(soName);

      for (int i = 0; i < saP.length; i++)
      {
         // get the parameter name
         String sP         = saP[i];
         
         // get the property object associated with this name
         Properties p      = (Properties) htParamInfo.get(sP);

         // check just for sanity
         if (p == null)
         {
            // Every catalog parameter must have an entry in htParamInfo.
            throw new RuntimeException("\n\tSPInfo : Parameter "+sP+" has not been defined");
         }

         boolean bIP = ((Boolean)p.get("IP_SUPPORTED")).booleanValue();
         boolean bOP = ((Boolean)p.get("OP_SUPPORTED")).booleanValue();
         String sValue = "";

         // if this parameter supports input, it is either a control reference or a constant value
         if (bIP)
         {
            String sType = (String) p.get("IP_TYPE");
            // Any IP_TYPE other than "CONTROL" is written as a constant. The markers _$iID$_,
            // _$iVAL$_ and _$oID$_ are 7, 8 and 7 characters long, which are the offsets
            // getSOParamInfo skips.
            sValue = (sType.equals("CONTROL") ? "_$iID$_"+p.get("IP_CTRL_ID") : "_$iVAL$_"+p.get("IP_CONST_VALUE"));
         }

         // if this parameter supports output, it may have an output control ID associated
         if (bOP)
         {
            String   sCtrlID  = (String) p.get("OP_CTRL_ID");
            sValue += (sCtrlID == null ? "" : "_$oID$_"+sCtrlID);
         }

         sParams += sValue+"|";
      }

      // append an extra '|' when the string ends with "=|"
      if (sParams.endsWith("=|")) sParams += "|";

      return sParams;
   }

   public void actionPerformed(ActionEvent ev)
   {
      notifyMenuSelection(ev.getActionCommand());
   }

   private void notifyMenuSelection(String sMenuSelection)
   {
      // Only this command acts, passing 5 as iSOTypes. The other listed commands are ignored.
      if (sMenuSelection.equals("Edit StoredProc..."))
         editStoredProc(false, 5);

      else if (sMenuSelection.equals("Cell Attributes...") ||
               sMenuSelection.equals("Text Alignment...") ||
               sMenuSelection.equals("Modify Text...") ||
               sMenuSelection.equals("Select Field..."))
      {
      }

   }

   // SECTION/GUILABEL API

   GuiLabel hasOutputParamLink(String sParamName)
   {
      Section sn        = zD.getSection();
      // The first OUTParam argument must match the section name when no label is set, and the
      // label name otherwise.
      String soID       = this.gl == null ? sn.getName() : this.gl.getName();

      FreeForm ff  = (FreeForm) c;
      Vector vGL = ff.getLabels();

      for (int i = 0; i < vGL.size(); i++)
      {
         GuiLabel gl = (GuiLabel) vGL.elementAt(i);

         if (gl.getType() == GuiLabel.FORMULA)
         {
            String sFormula   = gl.getFormula();
            int iOpenBracket  = sFormula.indexOf("(");

            // The function name is compared without regard to case.
            if (sFormula.substring(0, iOpenBracket).equalsIgnoreCase("outparam"))
            {
               // OUTParam("Invoice", "DISCOUNT") -- skip the prefix including the opening quote
               String sArgs   = sFormula.substring( 10, sFormula.length()-1 );
               int pComma     = sArgs.indexOf(",");

               // For OUTParam("Invoice", "DISCOUNT"), sArgs is Invoice", "DISCOUNT" and pComma-1
               // drops the closing quote, giving Invoice. The right side trims to "DISCOUNT", and
               // the quote strip makes it DISCOUNT.
               String sLHS    = sArgs.substring(0,pComma-1).trim();

               // remove enclosing quotes
               if (sLHS.startsWith("\""))
                  sLHS = sLHS.substring(1,sLHS.length()-1);

               String sRHS    = sArgs.substring(pComma+1).trim();

               if (sRHS.startsWith("\""))
                  sRHS = sRHS.substring(1,sRHS.length()-1);

               // both left and right sides must match if a relationship is to exist
               if (soID.equalsIgnoreCase(sLHS) && sParamName.equalsIgnoreCase(sRHS))
               {
                  return gl;
               }
            }
         }
      }

      return null;
   }

   // returns the rightmost x-coord of the labels in zone z checked against the y-range (yMin, yMax), plus a margin.
   // The returned x-coord is suitable for dropping a new gui label for an output parameter

   private int findLastRhsXCord(Zone z, int yMin, int yMax)
   {
      FreeForm ff = (FreeForm)c;
      Vector vGL   = ff.getLabelsInZone(z);
      // With no labels in the zone, the result is 10: a start of 5 plus the margin.
      int x = 5;

      for (int i = 0; i < vGL.size(); i++)
      {
         GuiLabel gl = (GuiLabel) vGL.elementAt(i);

         // the label object may reach into the range between yMin and yMax
         if (gl.getY() < yMax && gl.getY() + gl.getHeight() > yMin)
         {
            if (x  <  gl.getX()+gl.getWidth())
               x  =  gl.getX()+gl.getWidth();
         }
      }

      // keep a margin
      return x + 5;
   }

   // PARSING METHODS

   private static String   getSOName(String soFormula) throws Exception
   {
      int soNameStart    = soFormula.indexOf("StoredProc(\""),
          soNameEnd      = 0;

      if (soNameStart == -1)
         throw new RuntimeException("\n\tgetSOName() : Parsing error; cannot find 'soName' embedded in "+soFormula);

      // 12 is the length of StoredProc(". The name runs up to the next quote, so
      // StoredProc("updatesp",... yields updatesp.
      soNameEnd    = soFormula.indexOf("\"", soNameStart+12);
      if (soNameEnd == -1)
         throw new RuntimeException("\n\tgetSOName() : Parsing error; no enclosing quote while searching for 'soName' in "+soFormula);

      return soFormula.substring(soNameStart+12, soNameEnd);
   }


   private static Hashtable getSOParamInfo(ISOStructure iso, String soFormula) throws Exception
   {
      // get the stored procedure Name
      String soName = getSOName(soFormula);

      // now get the list of the corresponding parameters -- soFormula looks like this
      // StoredProc("updatesp","ctrl", "PARAMS=|_$iVAL$_2_$oID$_1|_$iVAL$_1_$oID$_2|")
      int paramStart    = soFormula.indexOf("\"PARAMS=");
      int paramEnd      = 0;

      if (paramStart == -1)
         throw new RuntimeException("\n\tgetSOParams() : Parsing error; cannot find 'PARAM=' tag embedded in "+soFormula);

      paramEnd    = soFormula.indexOf(")", paramStart);
      if (paramEnd == -1)
         throw new RuntimeException("\n\tgetSOParams() : Parsing error; no closing paranthesis ')' while searching for 'PARAM=' tag in "+soFormula);

      String [] saParamNames     = iso.getSOParamNames(soName);
      // paramStart+1 skips the opening quote and paramEnd-1 drops the closing one, leaving
      // PARAMS=|_$iVAL$_2_$oID$_1|_$iVAL$_1_$oID$_2|.
      String [] saPL             = parseParamList(soFormula.substring(paramStart+1, paramEnd-1));
      int    [] iaT              = iso.getSOParamTypes(soName);
      int    [] iaDT             = iso.getSOParamDataTypes(soName);
      int    [] iaODT            = iso.getSOOverriddenParamDataTypes(soName);
      Hashtable  htParamInfo		 = new Hashtable();

      // now handing individual parameters belonging to the parameters string
      for (int i = 0; i < saPL.length; i++)
      {
         Properties p   = new Properties();
         String   sIP   = null,
                  sOP   = null;

         // Types 1 and 2 carry input and types 2 and 4 carry output, so type 2 takes both paths.
         // Token i is matched with catalog parameter i.
         if (iaT[i] == 1 || iaT[i] == 2)
         {
            int iID    = saPL[i].indexOf("_$iID$_"),
                iVAL   = saPL[i].indexOf("_$iVAL$_");

            if (iID == -1 && iVAL == -1)
               throw new RuntimeException("\n\tStoredProc : Input parameter missing at param index = "+(i+1));

            // Exactly one input marker is allowed per parameter.
            if (iID != -1 && iVAL != -1)
               throw new RuntimeException("\n\tStoredProc : Too many input parameters specs at param index = "+(i+1));

            int oID = saPL[i].indexOf("_$oID$_");
            if (oID == -1)
            {
               // Without an output marker, the input value runs to the end of the token. With one,
               // it stops at that marker.
               sIP   = (iID != -1) ? saPL[i].substring(iID+7)
                                   : saPL[i].substring(iVAL+8);
            }
            else
            {
               sIP   = (iID != -1) ? saPL[i].substring(iID+7, oID)
                                   : saPL[i].substring(iVAL+8, oID);

               sOP   = saPL[i].substring(oID+7);
            }

            p.put("IP_SUPPORTED", new Boolean(true));
            // This default is overwritten below for type 2.
            p.put("OP_SUPPORTED", new Boolean(false));

            p.put("IP_TYPE", (iID == -1 ? "CONSTANT" : "CONTROL"));
            if (iID != -1)
               p.put("IP_CTRL_ID", sIP);
            else
               p.put("IP_CONST_VALUE", sIP);
         }

         // type 4 parameters disregard any input part
         if (iaT[i] == 4)
         {
            p.put("IP_SUPPORTED", new Boolean(false));

            int oID = saPL[i].indexOf("_$oID$_");
            if (oID != -1)
            {
               // we are disregarding the _$iXXX$_ part of the string and just focussing on the _$oID$_ part
               sOP   = saPL[i].substring(oID+7);
            }
         }

         if (iaT[i] == 4 || iaT[i] == 2)
         {
            p.put("OP_SUPPORTED", new Boolean(true));
            p.put("OP_CTRL_ID", sOP);

            // An override other than -1 replaces the catalog data type.
            int iDType = (iaODT != null && iaODT[i] != -1) ? iaODT[i] : iaDT[i]; p.put("OP_DATA_TYPE", new Integer(iDType));
         }

         // only parameters with an input or output spec are stored
         if (sIP != null || sOP != null)
            htParamInfo.put(saParamNames[i], p);
      }

      return htParamInfo;
   }

   private static String [] parseParamList(String sParamList)
   {
      // Empty segments between consecutive '|' characters are kept, so tokens stay in parameter order.
      String [] saTok      = sParamList.split("\\|", -1);
      Vector vP            = null;

      // The first token is the PARAMS= tag and is discarded.
      vP    = new Vector();

      for (int i = 1; i < saTok.length; i++)
         vP.addElement(saTok[i]);

      // Trailing empty segments carry no parameter spec and are dropped.
      while (!vP.isEmpty() && ((String)vP.lastElement()).length() == 0)
         vP.removeElementAt(vP.size()-1);

      // The result is an empty array when no parameter spec is present.
      if (vP.isEmpty())
         return new String [0];

      String [] saP = new String [vP.size()];

      for (int i = 0; i <  vP.size(); i++)
         saP[i]  =  (String)vP.elementAt(i);

      return saP;
   }
}
