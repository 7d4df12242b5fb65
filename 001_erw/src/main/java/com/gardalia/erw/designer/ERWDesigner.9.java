package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.swing.JPanel;

public class ERWDesigner extends    JPanel 
						 implements ActionListener, 
						 	        ItemListener,
						 	        PropertyChangeListener {
    ERWGui erwG 	  	= null;

    boolean bSaveDS = true; /* save datasource ? */
    boolean bLandscape = false; 
    int pageBorderStyle = 0;
    int templateMode = 1;
    Color pageBorderColor = Color.black;

    Bounds pageMargins = new Bounds(0.5,
                                    0.5,
                                    0.5,
                                    0.5);
    /**
     * US Letter size in inches. loadDesignerDefaults resets these to the same values when the
     * settings lack them.
     */
    double pageWidth = 8.5;
    double pageHeight = 11;
    String bgImageURL = "";
    Bounds bgImageLocation = new Bounds(0.00,0.00,0.00,0.00);
    String bgImageStyle = "";	
   
    public Properties defaultProperties = null;

    /**
     * Shared by all instances and set by loadDesignerDefaults.
     */
    static int granularity;
    static int unitsPerInch;


    /**
     * Reads the designer settings into defaultProperties and applies each value to erwG, erwG.prv
     * and this panel's page fields. erwG must be set before this is called. erwG.prv may be null;
     * its settings are then skipped or only recorded. Every key missing from the file gets a
     * built-in default, so after a failed load all settings take their fallback values.
     */
    public void loadDesignerDefaults(){
        // Each call starts a fresh table, so keys from an earlier load do not carry over.
        this.defaultProperties = new Properties();
        String sFileORUrl = Globals.getPathForDesignerSettings();
        Properties designerDefaults = new Properties();
        String key, whereValue = null, orderByValue = null ;
        InputStream is = null;
	    Globals.debugMessage("Loading Designer settings ... ");	
        try{
            if(sFileORUrl == null)
                sFileORUrl = "/ERWDesigner.properties";	
            // Lookup order is: a resource relative to Globals (a leading slash makes it a
            // classpath-root name), then the system class loader, then a URL, then a plain file.
            // The slash is stripped before the second try because ClassLoader resource names take
            // no leading slash. The URL and file steps also see the stripped name, so the default
            // becomes a file name relative to the working directory.
            Class cls = Globals.class;
            is = cls.getResourceAsStream(sFileORUrl);
            if(sFileORUrl.startsWith("/"))
                sFileORUrl = sFileORUrl.substring(1);
            if(is == null)
                is = ClassLoader.getSystemResourceAsStream(sFileORUrl);
            if(is == null) {
                if(ESLStaticFuncs.isURL(sFileORUrl)) {
                    URL url = new URL(sFileORUrl);
                    URLConnection uc = url.openConnection();
                    is = uc.getInputStream();
                }
                else
                    is = new FileInputStream(sFileORUrl);
            }                
            // Any failure above is only logged. designerDefaults then holds whatever was read,
            // possibly nothing, and the defaults below fill the gaps.
            designerDefaults.load(is);
        }catch(Exception exc){
            Globals.debugMessageLN("\nWARNING : Unable to load " + sFileORUrl);
        }
        // ORDERBY is read only when WHERE is present. With WHERE alone, setAutoQuery is not called
        // and no ORDERBY value is recorded.
        if ( (whereValue = designerDefaults.getProperty("Designer.Query.Autogenerate.WHERE")) != null ) {
            if ( (orderByValue = designerDefaults.getProperty("Designer.Query.Autogenerate.ORDERBY")) != null )
            {
                // new Boolean(s) is true only for "true" in any letter case; other text such as
                // "yes" or "1" gives false. The same holds for every boolean key below.
                erwG.setAutoQuery(new Boolean(whereValue), new Boolean(orderByValue));
                setDefaultProperty("Designer.Query.Autogenerate.ORDERBY", orderByValue);
            }
            setDefaultProperty("Designer.Query.Autogenerate.WHERE", whereValue);
        }
        else 
        {
            erwG.setAutoQuery(false, false);
            setDefaultProperty("Designer.Query.Autogenerate.ORDERBY", new Boolean(false).toString() );
            setDefaultProperty("Designer.Query.Autogenerate.WHERE", new Boolean(false).toString() );
        }
        if ( (key = designerDefaults.getProperty("Designer.Query.PrependSchema.FROM")) != null )
        {
            erwG.setDefaultPrependSchema(new Boolean(key));
            setDefaultProperty("Designer.Query.PrependSchema.FROM", key );
        }
        else 
        {
            erwG.setDefaultPrependSchema(false);
            setDefaultProperty("Designer.Query.PrependSchema.FROM", new Boolean(false).toString());
        }
        if ( (key = designerDefaults.getProperty("Designer.Query.LowercaseQuotes.Surround")) != null )
        {
            erwG.setDefaultLowercaseQuotes(new Boolean(key));
            setDefaultProperty("Designer.Query.LowercaseQuotes.Surround", key );
        }
        else 
        {
            erwG.setDefaultLowercaseQuotes(false);
            setDefaultProperty("Designer.Query.LowercaseQuotes.Surround", new Boolean(false).toString());
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.SaveDataSource")) != null )
        {
            bSaveDS = new Boolean(key).booleanValue();
            setDefaultProperty("Designer.Template.SaveDataSource", key );
        }
        else 
        {
            bSaveDS = false;
            setDefaultProperty("Designer.Template.SaveDataSource", new Boolean(false).toString());
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.AddLabelsToFields")) != null )
        {
            erwG.setDefaultAttachLabel(new Boolean(key));
            setDefaultProperty("Designer.Template.AddLabelsToFields", key );
        }
        else 
        {
            erwG.setDefaultAttachLabel(false);
            setDefaultProperty("Designer.Template.AddLabelsToFields", new Boolean(false).toString());
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.SnapToGrid")) != null )
        {
            erwG.setDefaultGridSnap(new Boolean(key));
            setDefaultProperty("Designer.Template.SnapToGrid", key );
        }
        else 
        {
            erwG.setDefaultGridSnap(false);
            setDefaultProperty("Designer.Template.SnapToGrid", new Boolean(false).toString());
        }
            
        if ( (key = designerDefaults.getProperty("Designer.Template.ShowGrid")) != null )
        {
            erwG.setDefaultShowGrid(new Boolean(key));
            setDefaultProperty("Designer.Template.ShowGrid", key );
        }
        else 
        {
            erwG.setDefaultShowGrid(false);
            setDefaultProperty("Designer.Template.ShowGrid", new Boolean(false).toString());
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.NewEmpty")) != null )
        {
            erwG.setDefaultNewTemplate(new Boolean(key));
            setDefaultProperty("Designer.Template.NewEmpty", key );
        }
        else 
        {
            erwG.setDefaultNewTemplate(false);
            setDefaultProperty("Designer.Template.NewEmpty", new Boolean(false).toString());
        }
        if ( (key = designerDefaults.getProperty("Designer.LookAndFeel")) != null )
        {
            this.setLookAndFeel(key);
            setDefaultProperty("Designer.LookAndFeel", key );
        }
        else 
        {
            this.setLookAndFeel("WINDOWS");
            setDefaultProperty("Designer.LookAndFeel", "WINDOWS" );
        }
        // If the value is not an integer, no gap is set and nothing is recorded.
        if ( (key = designerDefaults.getProperty("Designer.Template.MultipleSelection.ArrangeHorzSpacing")) != null )
        {
            try
            {
                erwG.setDefaultHorzGap(Integer.parseInt(key));
                setDefaultProperty("Designer.Template.MultipleSelection.ArrangeHorzSpacing", key );
            }
            catch (Exception exc){}
        }
        else 
        {
            try
            {
                erwG.setDefaultHorzGap(Integer.parseInt("10"));
                setDefaultProperty("Designer.Template.MultipleSelection.ArrangeHorzSpacing", "10" );
            }
            catch (Exception exc){}
        }
        
        // unitsPerInch and granularity are static, so all designers share the last loaded values.
        // If the number does not parse, both keep their previous values and nothing is recorded.
        if ( (key = designerDefaults.getProperty("Designer.Template.DivisionsPerInch")) != null )
        {
            try
            {
                unitsPerInch=Integer.parseInt(key);
                setDefaultProperty("Designer.Template.DivisionsPerInch", key );
                granularity = getGranularity(unitsPerInch);		
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            try
            {
                // With no setting, 19 divisions per inch are used.
                unitsPerInch=Integer.parseInt("19");
                setDefaultProperty("Designer.Template.DivisionsPerInch", "19");
                granularity = getGranularity(unitsPerInch);
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.UNITS")) != null)
        {
            setDefaultProperty("Designer.Template.UNITS",key);
        }
        else
        {
            setDefaultProperty("Designer.Template.UNITS","INCHES");
        }
        // The value names a public static int field of ESLConstants, and that field's value
        // becomes the template mode. The key must appear in the file spelled exactly as here.
        if ( (key = designerDefaults.getProperty("Designer.Template.Designer.Template.Encoding")) != null )
        {
            try
            {
                // getField is case-sensitive and this value is not trimmed. A trailing space makes
                // the lookup fail; the error is only printed and templateMode stays as before.
                // getInt ignores its argument for a static field.
                int mode = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField(key).getInt(this);
                this.templateMode = mode;
                erwG.setDefaultTemplateEncoding(mode);
                setDefaultProperty("Designer.Template.Designer.Template.Encoding", key );
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            try
            {
                // Mode 1 is recorded under the name ASCII; keep the number and the name in step.
                int mode = 1;
                this.templateMode = mode;
                erwG.setDefaultTemplateEncoding(mode);
                setDefaultProperty("Designer.Template.Designer.Template.Encoding", "ASCII");
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.ImageRelativePath")) != null )
        {
            erwG.setDefaultImageRelativePath(new Boolean(key));
            setDefaultProperty("Designer.Template.ImageRelativePath", key );
        }
        else 
        {
            erwG.setDefaultImageRelativePath(false);
            setDefaultProperty("Designer.Template.ImageRelativePath", new Boolean(false).toString());
        }
        // ViewTOC is read only when a preview (erwG.prv) exists. Without one, false is recorded
        // whatever the file says.
        if ((erwG.prv != null) && ((key = designerDefaults.getProperty("Designer.Template.ViewTOC")) != null) )
        {
            setDefaultProperty("Designer.Template.ViewTOC", key );
            if(new Boolean(key).booleanValue())
                erwG.prv.showTOC();
            else
                erwG.prv.hideTOC();
        }
        else 
        {
            setDefaultProperty("Designer.Template.ViewTOC", new Boolean(false).toString());
            if ( erwG.prv != null )
                erwG.prv.hideTOC();
        }
        // The value is either a java.awt.Color field name such as "red", or three comma-separated
        // integers "r,g,b", each 0 to 255. Integer.decode also takes 0x and # prefixes, and a
        // leading zero means octal, so "010" gives 8. "NULL" leaves the color unset and records
        // nothing.
        if ((erwG.prv != null) && ((key = designerDefaults.getProperty("Designer.Template.BackgroundTOC")) != null) )
        {
            Color clr = null;
            if(!key.equalsIgnoreCase("NULL"))
            {
                setDefaultProperty("Designer.Template.BackgroundTOC", key);
                try
                {
                    clr = (Color) Class.forName("java.awt.Color").getField(key.trim()).get(this);
                }
                catch (Exception exc)
                {
                    StringTokenizer stz = new StringTokenizer(key,",");
                    clr = new Color(Integer.decode(stz.nextToken().trim()).intValue(),
                                    Integer.decode(stz.nextToken().trim()).intValue(),
                                    Integer.decode(stz.nextToken().trim()).intValue());
                }
                erwG.prv.setBackgroundTOC(clr);
            }
        }
        else 
        {
            // With no preview or no setting, white is recorded.
            key = "255,255,255";
            setDefaultProperty("Designer.Template.BackgroundTOC", key);
            StringTokenizer stz = new StringTokenizer(key,",");
            Color clr = new Color(Integer.decode(stz.nextToken().trim()).intValue(),
                                  Integer.decode(stz.nextToken().trim()).intValue(),
                                  Integer.decode(stz.nextToken().trim()).intValue());
            if ( erwG.prv != null )
                erwG.prv.setBackgroundTOC(clr);
        }
        
        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.LABEL")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Label",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.LABEL", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Label");
            gl.setType(1);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.LABEL", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.FIELD")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Field",key);
            FreeForm.fField = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.FIELD", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Field");
            gl.setType(2);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.FIELD", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.FORMULA")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Formula",key);
            FreeForm.fField = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.FORMULA", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Formula");
            gl.setType(4);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.FORMULA", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.STOREDPROC")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Stored Object",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.STOREDPROC", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Stored Object");
            gl.setType(14);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.STOREDPROC", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.IMAGE")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Image",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.IMAGE", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Image");
            gl.setType(5);

            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.IMAGE", gl);
            FreeForm.fField = gl.getFont();
        }
    
        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Runtime Parameter Field",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Runtime Parameter Field");
            gl.setType(11);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.PAGE_COUNT")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Page Count",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.PAGE_COUNT", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Page Count");
            gl.setType(10);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.PAGE_COUNT", gl);
            FreeForm.fField = gl.getFont();
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.FORMATTED_TEXT")) != null )
        {
            GuiLabel gl = getDefaultCntrlValue("Rich Text",key);
            FreeForm.fLabel = gl.getFont();
            setDefaultProperty("Designer.Template.Attrs.FORMATTED_TEXT", gl);
        }
        else 
        {
            GuiLabel gl = new GuiLabel("Rich Text");
            gl.setType(9);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(0);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.FORMATTED_TEXT", gl);
            FreeForm.fField = gl.getFont();
        }
        
        // Format is a color followed by a border-style name, comma-separated. The color is "NULL"
        // or a Color field name (one token each) or r,g,b (three tokens), so where the style token
        // sits depends on the color form. A parse error leaves the label partly set, but it is
        // still recorded.
        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.LINE")) != null )
        {
            GuiLabel guiLabel = new GuiLabel("Line");
            StringTokenizer stz = new StringTokenizer(key,",");						
            try
            {
                String str = stz.nextToken().trim();
                Color clr = null;
                if(!str.equalsIgnoreCase("NULL"))
                {
                    try
                    {
                        clr = (Color) Class.forName("java.awt.Color").getField(str).get(this);
                    }
                    catch (Exception exc)
                    {
                        clr = new Color(Integer.decode(str).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue());
                    }
                }
                guiLabel.setBorderColor(clr);
    
                int bStyle = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField(stz.nextToken().trim()).getInt(this);
                guiLabel.setBorderStyle(bStyle);
            }
            catch (Exception exc){}
            setDefaultProperty("Designer.Template.Attrs.LINE", guiLabel);
        }
        else
        {
            GuiLabel gl = new GuiLabel("Line");
            gl.setType(3);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(3);

            setDefaultProperty("Designer.Template.Attrs.LINE", gl);
            FreeForm.fField = gl.getFont();
        }

        // Format is border color, border-style name, background color, width, height. Each color
        // takes one or three tokens, as for LINE. Width and height are inches scaled by getPPI()
        // and truncated: if getPPI() returned 96, "1.5" would give 144. If either size is missing
        // or bad, the default size is used.
        if ( (key = designerDefaults.getProperty("Designer.Template.Attrs.RECTANGLE")) != null )
        {
            GuiLabel guiLabel = new GuiLabel("Rectangle");
            StringTokenizer stz = new StringTokenizer(key,",");						
            try
            {
                String str = stz.nextToken().trim();
                Color clr = null;
                if(!str.equalsIgnoreCase("NULL"))
                {
                    try
                    {
                        clr = (Color) Class.forName("java.awt.Color").getField(str).get(this);
                    }
                    catch (Exception exc)
                    {
                        clr = new Color(Integer.decode(str).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue());
                    }
                }
                guiLabel.setBorderColor(clr);
    
                int bStyle = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField(stz.nextToken().trim()).getInt(this);
                guiLabel.setBorderStyle(bStyle);
                
                str = stz.nextToken().trim();
                clr = null;
                if(!str.equalsIgnoreCase("NULL"))
                {
                    try
                    {
                        clr = (Color) Class.forName("java.awt.Color").getField(str).get(this);
                    }
                    catch (Exception exc)
                    {
                        clr = new Color(Integer.decode(str).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue(),
                                        Integer.decode(stz.nextToken().trim()).intValue());
                    }
                }
                guiLabel.setBackground(clr);	
                try
                {
                    double d = Double.valueOf(stz.nextToken().trim()).doubleValue();
                    guiLabel.setWidth((int)(d*getPPI()));
                    d = Double.valueOf(stz.nextToken().trim()).doubleValue();
                    guiLabel.setHeight((int)(d*getPPI()));
                }
                catch(Exception ex)
                {
                    guiLabel.setDefaultSize();
                }
            }
            catch (Exception exc){exc.printStackTrace();}
            setDefaultProperty("Designer.Template.Attrs.RECTANGLE", guiLabel);
        }
        else
        {
            GuiLabel gl = new GuiLabel("Rectangle");
            gl.setType(8);
            gl.setFont(Globals.getDefaultFont());
            gl.setBackground(null);
            gl.setForeground(Color.black);
            gl.setBorderColor(Color.black);
            gl.setBorderStyle(3);
            gl.setDefaultSize();

            setDefaultProperty("Designer.Template.Attrs.RECTANGLE", gl);
            FreeForm.fField = gl.getFont();
        }
            
        if ( (key = designerDefaults.getProperty("Designer.Template.Author")) != null )
        {
            setDefaultProperty("Designer.Template.Author", key);
        }
        else 
        {
            setDefaultProperty("Designer.Template.Author", "Enterprise Reports" + Globals.getVersion());
        }
        if ( (key = designerDefaults.getProperty("Designer.Template.Title")) != null )
        {
            setDefaultProperty("Designer.Template.Title", key);
        }
        else 
        {
            setDefaultProperty("Designer.Template.Title", "");
        }
                
        if ( (key = designerDefaults.getProperty("Designer.Template.Comments")) != null )
        {
            setDefaultProperty("Designer.Template.Comments", key);
        }
        else 
        {
            setDefaultProperty("Designer.Template.Comments", "");
        }
                
        // The value names an int field of ESLConstants. The number is recorded, not the name,
        // unlike most keys, which keep the raw text. A bad name leaves pageBorderStyle as before
        // and records nothing.
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.BorderStyle")) != null )
        {
            try
            {
                int bStyle = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField(key.trim()).getInt(this);
                pageBorderStyle = bStyle;
                setDefaultProperty("Designer.Template.Page.BorderStyle", new Integer(bStyle));
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            try
            {
                int bStyle = Class.forName("com.gardalia.erw.engine.lib.ESLConstants").getField("L_NONE").getInt(this);
                pageBorderStyle = bStyle;
                setDefaultProperty("Designer.Template.Page.BorderStyle", new Integer(bStyle));
            }
            catch (Exception exc){exc.printStackTrace();}
        }

        // "NULL" gives a null border color. A Color object is recorded, not the text.
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.BorderColor")) != null )
        {
            Color clr = null;
            if(!key.equalsIgnoreCase("NULL"))
            {

                try
                {
                    clr = (Color) Class.forName("java.awt.Color").getField(key.trim()).get(this);
                }
                catch (Exception exc)
                {
                    StringTokenizer stz = new StringTokenizer(key,",");
                    clr = new Color(Integer.decode(stz.nextToken().trim()).intValue(),
                                    Integer.decode(stz.nextToken().trim()).intValue(),
                                    Integer.decode(stz.nextToken().trim()).intValue());
                }
            }
            pageBorderColor = clr;
            setDefaultProperty("Designer.Template.Page.BorderColor", clr);
        }
        else 
        {
            pageBorderColor = Color.black;
            setDefaultProperty("Designer.Template.Page.BorderColor", Color.black );
        }

        // Width and height are recorded as Double. A bad number keeps the previous size and
        // records nothing.
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.Width")) != null )
        {
            try
            {
                pageWidth = Double.valueOf(key.trim()).doubleValue();
                setDefaultProperty("Designer.Template.Page.Width", Double.valueOf(key.trim()));
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            pageWidth = 8.5;
            setDefaultProperty("Designer.Template.Page.Width", new Double(8.5));
        }
                
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.Height")) != null )
        {
            try
            {
                pageHeight = Double.valueOf(key.trim()).doubleValue();
                setDefaultProperty("Designer.Template.Page.Height", Double.valueOf(key.trim()));
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else 
        {
            pageHeight = 11;
            setDefaultProperty("Designer.Template.Page.Height", new Double(11));
        }

        // Four comma-separated numbers, passed to Bounds in the order given. Fewer than four, or a
        // bad number, keeps the previous margins and records nothing.
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.Margins")) != null ) 
        {
            StringTokenizer stz = new StringTokenizer(key,",");											
            try
            {
                Bounds b = new Bounds(Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue());
                pageMargins = b;
                setDefaultProperty("Designer.Template.Page.Margins", b);
            }
            catch (Exception exc){exc.printStackTrace();}
        }
        else
        {
            Bounds b = new Bounds(0.50,	0.50, 0.50,	0.50);
            pageMargins = b;
            setDefaultProperty("Designer.Template.Page.Margins", b);
        }

        if( (key = designerDefaults.getProperty("Working_Directory")) != null )
        {
            setDefaultProperty("Working_Directory", key );
        }
        else {
            setDefaultProperty("Working_Directory", "./" );
        }
            
        // The directory is passed on only when a preview exists. An absent setting becomes the
        // empty string.
        if ( (key = designerDefaults.getProperty("Output_Directory")) != null )
        {
            setDefaultProperty("Output_Directory", key );
            if ( erwG.prv != null )
                erwG.prv.setOutputDirectory(key);
        }
        else 
        {
            setDefaultProperty( "Output_Directory", "" );
            if ( erwG.prv != null )
                erwG.prv.setOutputDirectory("");
        }
            
        if ( (key = designerDefaults.getProperty("Designer.Template.Page.LandscapeMode")) != null )
        {
            bLandscape = new Boolean(key).booleanValue();
            setDefaultProperty("Designer.Template.Page.LandscapeMode", new Boolean(key));
        }
        else 
        {
            bLandscape = false;
            setDefaultProperty("Designer.Template.Page.LandscapeMode", new Boolean(false));
        }

        if ( (key = designerDefaults.getProperty("Designer.Template.BGImageStyle")) != null )
        {
            bgImageStyle = key;
            setDefaultProperty("Designer.Template.BGImageStyle", key);
        }
        else 
        {
            bgImageStyle = "";
            setDefaultProperty( "Designer.Template.BGImageStyle", "" );			
        }
                
        if ( (key = designerDefaults.getProperty("Designer.Template.BGImageURL")) != null )
        {
            bgImageURL = key;
            setDefaultProperty("Designer.Template.BGImageURL", key);
        }
        else 
        {
            bgImageURL = "";
            setDefaultProperty("Designer.Template.BGImageURL", "");			
        }
                
        // Same four-number form as the margins, but a failure is dropped without any message.
        if ( (key = designerDefaults.getProperty("Designer.Template.BGImageLocation")) != null )
        {
            StringTokenizer stz = new StringTokenizer(key,",");											
            try
            {
                Bounds b = new Bounds(Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue(),
                                      Double.valueOf(stz.nextToken().trim()).doubleValue());
                bgImageLocation = b;
                setDefaultProperty( "Designer.Template.BGImageLocation", b );
            }
            catch (Exception exc){}
        }
        else 
        {
            Bounds b = new Bounds(0.0, 0.0, 0.0, 0.0);
            bgImageLocation = b;
            setDefaultProperty( "Designer.Template.BGImageLocation", b );
        }

        try
        {
            is.close();
        }
        catch (Exception ex){ex.printStackTrace();}
        Globals.debugMessageLN("DONE");
	}
}
