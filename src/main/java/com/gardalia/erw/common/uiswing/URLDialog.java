/*
 * Modal Swing dialog that asks for a file path or URL, with OK, Cancel and Browse buttons. Each
 * constructor stores its options, picks the title from dialogType (0 load, 1 save, any other value
 * an empty title), fills the text field, lays out the panel, centers the window and shows it.
 * Because the dialog is modal, setVisible blocks until OK or Cancel disposes it, and the caller
 * then reads isOk and getUrl(). Browse opens a JFileChooser that writes its choice back into the
 * text field. OK adds a default extension, checks that the folder exists and, for saves, confirms
 * overwriting before setting isOk.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class URLDialog extends JDialog implements ActionListener{
  JPanel mainPanel = new JPanel();
  JLabel label = new JLabel();
  ESLTextField tfUrl = new ESLTextField();
  JPanel buttonPanel = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  JButton bBrowse = new JButton();
  /**
   * 0 means load and 1 means save, which also brings the overwrite prompt in onOk; the chooser
   * uses its open mode only for 0 and its save mode for every other value.
   */
  int dialogType = -1;
  /**
   * Set to true only by onOk after every check passes; Cancel and closing leave it false.
   */
  public boolean isOk = false;
  String sMessage = "";

  String fileWildcards = null;
  String curDir = null;
  String sFileDesc = null;
  /**
   * Extensions for the chooser filter; onOk appends the last element to a name that has no dot.
   */
  Vector vExts = null;

  /**
   * Fields are assigned before buildLayout because it reads sMessage for the label; with no start
   * folder here, browsing from a field without a separator opens in ".".
   */
  public URLDialog(Frame frame, String sMessage, String defaultUrl, int dialogType, String fileWildcards) {
    super(frame, "", true);
    this.setFont(Globals.getDefaultFont());
    this.fileWildcards = fileWildcards;
    this.dialogType = dialogType;
    this.sMessage = sMessage;
    
	String s = "";
	if (dialogType == 0) s = GlobalResources.ERW_LOAD_FILE_URL_EL;
	if (dialogType == 1) s = GlobalResources.ERW_SAVE_FILE_URL_EL;
	setTitle(s);

	tfUrl.setText(defaultUrl);
	buildLayout();
 	getContentPane().setLayout(new BorderLayout());
 	getContentPane().add(mainPanel, BorderLayout.CENTER);

    this.pack();
  	try {
	  centerWindow();
  	} catch (Exception ex) {
  	  ex.printStackTrace();  
  	}
	// Because the dialog is modal, this call returns only after dispose, so the constructor ends
	// with the user's answer already in isOk and the text field.
	this.setVisible(true);
  }

  /**
   * Same sequence, but with an extension list and description that give the chooser a file filter
   * and onOk a default extension.
   */
  public URLDialog(Frame frame, String sMessage, String defaultUrl, int dialogType, Vector vExts, String sDesc) {
    super(frame, "", true);
    this.setFont(Globals.getDefaultFont());
    this.vExts = vExts;
    this.sFileDesc = sDesc;
	this.sMessage = sMessage;
	this.dialogType = dialogType;
	
	String s = "";
	if (dialogType == 0) s = GlobalResources.ERW_LOAD_FILE_URL_EL;
	if (dialogType == 1) s = GlobalResources.ERW_SAVE_FILE_URL_EL;
	setTitle(s);

	tfUrl.setText(defaultUrl);
	buildLayout();
 	getContentPane().setLayout(new BorderLayout());
 	getContentPane().add(mainPanel, BorderLayout.CENTER);

    this.pack();
  	try {
	  centerWindow();
  	} catch (Exception ex) {
  	  ex.printStackTrace();  
  	}
	this.setVisible(true);
  }

  /**
   * Also takes a start folder for the chooser, used when the text field holds no path separator.
   */
  public URLDialog(Frame frame, String sMessage, String defaultUrl, int dialogType, Vector vExts, String sDesc, String dir) {
    super(frame, "", true);
    this.setFont(Globals.getDefaultFont());
    this.vExts = vExts;
    this.sFileDesc = sDesc;
    this.curDir = dir;
	this.sMessage = sMessage;
	this.dialogType = dialogType;
	
	String s = "";
	if (dialogType == 0) s = GlobalResources.ERW_LOAD_FILE_URL_EL;
	if (dialogType == 1) s = GlobalResources.ERW_SAVE_FILE_URL_EL;
	setTitle(s);

	tfUrl.setText(defaultUrl);
	buildLayout();
 	getContentPane().setLayout(new BorderLayout());
 	getContentPane().add(mainPanel, BorderLayout.CENTER);

    this.pack();
  	try {
	  centerWindow();
  	} catch (Exception ex) {
  	  ex.printStackTrace();  
  	}
	this.setVisible(true);
  }

  /**
   * Wildcard variant with a start folder; no chooser filter is set because vExts stays null.
   */
  public URLDialog(Frame frame, String sMessage, String defaultUrl, int dialogType, String fileWildcards, String dir) {
    super(frame, "", true);
    this.setFont(Globals.getDefaultFont());
    this.fileWildcards = fileWildcards;
    this.dialogType = dialogType;
    this.curDir = dir;
    this.sMessage = sMessage;
    
	String s = "";
	if (dialogType == 0) s = GlobalResources.ERW_LOAD_FILE_URL_EL;
	if (dialogType == 1) s = GlobalResources.ERW_SAVE_FILE_URL_EL;
	setTitle(s);

	tfUrl.setText(defaultUrl);
	buildLayout();
 	getContentPane().setLayout(new BorderLayout());
 	getContentPane().add(mainPanel, BorderLayout.CENTER);

    this.pack();
  	try {
	  centerWindow();
  	} catch (Exception ex) {
  	  ex.printStackTrace();  
  	}
	this.setVisible(true);
  }

  /**
   * Example: a 1920x1080 screen and a 400x120 preferred size give the location (760, 480).
   */
  public void centerWindow() {
    Dimension d = this.getPreferredSize();
    Dimension dS = Globals.getDefaultToolkit().getScreenSize();
    this.setLocation((dS.width - d.width)/2, (dS.height - d.height)/2 );    
  }

  private void buildLayout() {
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    mainPanel.setLayout(gb);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

	// A null message falls back to the standard prompt; either way a colon is appended.
	if(sMessage==null){
	label.setText(GlobalResources.ERW_SPECIFY_URL_BROWSE+":");	
	}


	else{
    label.setText( sMessage+":");
	}
	tfUrl.setColumns(35);
    
    bOk.setText("  "+GlobalResources.ERW_OK + "   ");
    bOk.addActionListener(this);

    bCancel.setText(GlobalResources.ERW_CANCEL);
    bCancel.addActionListener(this);

    bBrowse.setText(GlobalResources.ERW_BROWSE);
    bBrowse.addActionListener(this);

	gbc.insets = new Insets(5, 5, 0, 0);
    // The -1 values are GridBagConstraints.RELATIVE; the label spans two rows, and the text field
    // and button panel take rows 2 and 3 with relative columns.
    setGBConstraints(gbc, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, -1, -1, 1.0, 1.0, 0, 0, 1, 2);
    gb.addLayoutComponent(label, gbc);
    mainPanel.add(label);

	gbc.insets = new Insets(5, 5, 0, 5);
    setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, -1, 2, 1.0, 1.0, 0, 0, 1, 1);
    gb.addLayoutComponent(tfUrl, gbc);
    mainPanel.add(tfUrl);

	gbc.insets = new Insets(5, 0, 5, 0);
    setGBConstraints(gbc, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, -1, 3, 1.0, 1.0, 0, 0, 1, 1);
    gb.addLayoutComponent(buttonPanel, gbc);
    mainPanel.add(buttonPanel);

    buttonPanel.add(bOk);
    buttonPanel.add(bCancel);
    buttonPanel.add(bBrowse);
  }

  public void setGBConstraints(GridBagConstraints constraints, int anchor, int fill, int gridX, int gridY, double weightX, double weightY, int padX, int padY, int gridWidth, int gridHeight) {
	constraints.anchor = anchor;	
	constraints.fill = fill;
	constraints.gridx = gridX;
	constraints.gridy = gridY;
	constraints.weightx = weightX;
	constraints.weighty = weightY;
	constraints.ipadx = padX;
	constraints.ipady = padY;
	constraints.gridwidth = gridWidth;
	constraints.gridheight = gridHeight;
  }

  /**
   * Each source is tested in turn, and only one can match a given event.
   */
  public void actionPerformed(ActionEvent ev) {
	Object o = ev.getSource();	

	if (o == bOk) this.onOk();
	if (o == bCancel) this.dispose();
	if (o == bBrowse) {
	  // The field is replaced only when the chooser returns a path; focus then goes back to this
	  // dialog.
	  String s = getFilename();
	  if (s != null) {
		tfUrl.setText(s); 
	  }
	  this.requestFocus();
	}
  }

  public void onOk() {
    String sTemp = tfUrl.getText();
    String extension = null;
    if (vExts != null && vExts.size() > 0) extension = (String) vExts.lastElement();

    // The extension is added only when the lower-cased text does not end with it and the text has
    // no dot: with xml, model becomes model.xml, while model.txt stays as typed.
    if (extension != null && !sTemp.toLowerCase().endsWith(extension) && sTemp.indexOf(".") == -1) sTemp += "." + extension;
	// The field is updated before the checks, so getUrl returns the adjusted name even when a
	// check keeps the dialog open.
	tfUrl.setText(sTemp);

	// The folder of a local path is checked only when a separator appears after the first
	// character, so a bare name, a root path or a URL skips it. A missing folder keeps the dialog open.
	if (sTemp.indexOf("://") == -1 && sTemp.lastIndexOf(File.separatorChar) > 0 &&
		!(new File(sTemp.substring(0,sTemp.lastIndexOf(File.separatorChar)+1))).isDirectory()) {
		new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), 
            "Error !!!","Path " + sTemp.substring(0,sTemp.lastIndexOf(File.separatorChar)) + " does not exist \n",
                             ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
		return;
	}

	// Only save dialogs ask before overwriting; answering No returns without closing, so the user
	// can edit the name.
	if (dialogType == 1) {
	  if (ESLStaticFuncs.checkIfExists(sTemp)) {
        ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), 
            "Warning...","File " + sTemp + " already Exists \n Overwrite it? ",
                                   ESLMsgBox.QUESTION, 6);
        if (mb.ReturnValue == ESLMsgBox.NO) return;

	  }
	}
	// Reached only when every check passed; dispose ends the modal wait in the constructor.
	isOk = true;
    this.dispose();
  }

  /**
   * Returns the absolute path picked in a JFileChooser, or null when the user cancels or closes
   * it.
   */
  private String getFilename() {


    String sDir = tfUrl.getText();

    try{
		// The field text is the start folder only if it contains a path separator; otherwise
		// curDir is used, and "." when that is null or empty.
		if(sDir.length()==0 || 
                 sDir.indexOf(System.getProperty("file.separator"))==-1)
	     sDir = curDir;
    }
	catch(Exception ex){ex.printStackTrace();}
	
    if(sDir==null || sDir.length()==0)
	    sDir = ".";
		
    JFileChooser fd = new JFileChooser(sDir);
	fd.setDialogType(dialogType==0?JFileChooser.OPEN_DIALOG:JFileChooser.SAVE_DIALOG);
	
	// A filter needs both the extension list and its description; the wildcard constructors set
	// neither.
	if(vExts!=null && sFileDesc!=null){
		ExtensionFileFilter eff = new ExtensionFileFilter(vExts,sFileDesc);
		fd.setFileFilter(eff);
	}
	
	int result =(dialogType==0?fd.showOpenDialog(ESLStaticFuncs.getFrameHandle(this)):fd.showSaveDialog(ESLStaticFuncs.getFrameHandle(this)));

	if(result == JFileChooser.APPROVE_OPTION){
		File selectedFile = fd.getSelectedFile();
		String sTemp = selectedFile.getAbsolutePath();
		return sTemp;
	}
	else
		return null;	

  }

  /**
   * Returns the field as it stands, including any extension onOk added; meaningful once the dialog
   * has closed with isOk true.
   */
  public String getUrl() {
    return tfUrl.getText();
  }
}
