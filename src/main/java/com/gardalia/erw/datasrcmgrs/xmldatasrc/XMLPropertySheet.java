package com.gardalia.erw.datasrcmgrs.xmldatasrc;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.engine.IPropertySheet;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Property sheet for the XML data source. It edits the source path and passes it to the
 * XMLDataHandler when changes are saved.
 */
public class XMLPropertySheet extends javax.swing.JPanel 
						implements IPropertySheet, ActionListener {
          
    String sPath = null;
    RichCanvas rc = null;

    XMLDataHandler xdh = null;
	
    JButton bBrowse = new JButton("...");
    ESLTextField tfPath = new ESLTextField();

    public XMLPropertySheet(XMLDataHandler xdh){

        this.xdh = xdh;
        setLayout(new BorderLayout());

        String str = "<FONT size=\"16\" face=\"Dialog\"><B>"
                +"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Specify XML Properties<P>"
                +"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">"
                +"<P><FONT size=\"12\" face=\"Dialog\"></B>Please specify the input XML source file or URL "
                +"containing XML data as per the required format. This XML source will be parsed and "
                +"the structure/data will be extracted in a single parse by the JAXP 1.0 SAX Parser."
                +"</COLOR></FONT>";

        RichCanvas rc = new RichCanvas(str,300,140,17);
        super.add(rc,BorderLayout.CENTER);

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(new Label(" XML File or URL Source : "),BorderLayout.WEST);
        p.add(tfPath,BorderLayout.CENTER);
        p.add(bBrowse,BorderLayout.EAST);

        bBrowse.addActionListener(this);
        add(p,BorderLayout.SOUTH);
    }

    /**
    * Method used to set the XML Source Path in the property sheet.
    *@param sPath A String containing the XML source path.
    */
    public void setXMLSource(String sPath){
        // A null path is stored, but the text field keeps showing its previous text.
        this.sPath = sPath;
        if (sPath != null) tfPath.setText(sPath);
    }

    /**
    * Method used to fetch the XML Source Path from the property sheet.
    *@return A String containing the XML source path.
    */
    public String getXMLSource(){
        // Returns the last path set or saved. Edits in the text field appear here only after
        // saveChanges runs.
        return sPath;
    }

    /**
    * Method used to fetch a handle to the panel associated with this property sheet.
    *@return A handle to the panel associated with this property sheet.
    */
    public Component getPanel(){
         return this;
    }

    /**
    * Method used to save the changes in the panel associated with the property sheet.
    *@return A String vector containing list of errors/warnings if any. 
    *        An empty vector is returned if no errors or warnings exist.
    */
    public Vector saveChanges(){
        Vector v = new Vector();
        // The field text becomes the path before the handler is called, so it stays even if the
        // handler rejects it.
        sPath = tfPath.getText();
        try{
            xdh.setXMLSourcePath(sPath);
        }catch(Exception ex){
            // Any failure in the handler becomes one message in the returned vector instead of
            // reaching the caller.
            ex.printStackTrace();
            v.addElement(ex.toString());
            System.out.println("Error occurred in vector : "+v);
        }
        return v;
    }

    public void actionPerformed(ActionEvent ev){
        String s = getFilename();
        // A cancelled dialog yields null and leaves the field text unchanged.
        if (s != null) tfPath.setText(s);
    }

    private String getFilename(){
        Frame f = ESLStaticFuncs.getFrameHandle(this);
        FileDialog fd = new FileDialog(f,GlobalResources.ERW_SPECIFY_LOCAL_FILE,FileDialog.LOAD);
        fd.setFile("*.xml");
        fd.setFilenameFilter(new FNF());
        // The dialog is modal, so the directory and file are read only after it closes.
        fd.show();
        String sTemp = fd.getDirectory();
        // Both a directory and a file are needed. A missing file name means nothing was chosen,
        // and null is returned.
        if (sTemp != null){
            if (fd.getFile() != null) sTemp = sTemp.concat(fd.getFile());
            else sTemp = null;
        }
        return sTemp;
    }

    /**
     *      Always reports the property sheet as modified.
     */
    public boolean isModified(){
        return true;
    }

}
