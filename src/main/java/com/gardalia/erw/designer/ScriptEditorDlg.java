/*
 * Runs a modal dialog for listing, creating, renaming, deleting and editing scripts kept in a
 * Hashtable that maps a script ID to a stored string of the form "SCRIPT=<ID> FIELDS={<ids>}
 * ARGUMENT={<text>}". Selecting a script decodes its ARGUMENT text into the editor. Saving
 * re-encodes the text and checks its brackets and every control.property reference against the IDs
 * from the FreeForm. It then rewrites FIELDS with the control IDs found outside the action braces.
 * The bDirty and bBlock flags track unsaved edits, so New, Close and switching scripts can offer
 * to save first.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.designer.wizardhome.wznewreport.ImageList;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.scripting.ExpressionParser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Acts as the ActionListener for every button and for the script list, and as the TextListener of
 * the editor; actionPerformed tells the sources apart by comparing the event source with each
 * field.
 */
class ScriptEditorDlg extends JDialog implements ActionListener, TextListener
	{
	/**
	 * Holds the script IDs on the left; its selected entry names the script whose text is in
	 * taScript, and every save and load looks that entry up in htScripts.
	 */
	private ImageList ilScripts = null;
	private ESLTextArea taScript = null;
	/**
	 * Maps each script ID to its full stored string; it is the same object the caller passed in,
	 * so every put and remove here, renames included, changes the caller's table directly.
	 */
	private Hashtable htScripts = null;

	private JButton bNew = null;
	private JButton bDelete = null;
	private JButton bSave = null;
	private JButton bClose = null;
	private JButton bHelp = null;
	private JButton bRename = null;
	private int iDataType = -1;
	
	private String sPrefix = null;
	/**
	 * Set while taScript is filled in code, so that textValueChanged does not count that fill as a
	 * user edit.
	 */
	private boolean bBlock = false;
	/**
	 * True after a user edit since the last load or successful save; New, Close and list selection
	 * check it before the text would be replaced or dropped.
	 */
	private boolean bDirty = false;
	/**
	 * Supplies getAllIDs, the control IDs that conditions and actions are checked against and that
	 * FIELDS is built from.
	 */
	private FreeForm ff = null;

	/**
	 * Opens the editor standalone over a visible empty frame, with data type 1 and no script table
	 * or form.
	 */
	public static void main(String[] args)
		{
		Frame f = new Frame();
		f.setVisible(true);

		new ScriptEditorDlg(f, 1, null, null);
		}

	/**
	 * The dialog is modal and initComponents ends with setVisible(true), so this constructor
	 * returns only after the dialog has been disposed.
	 */
	ScriptEditorDlg(Frame f, int iDataType, Hashtable htScripts, FreeForm ff)
		{
		super(f, "Script Editor - [Global Report Scripts]", true);
		
		this.htScripts = htScripts;
		this.iDataType = iDataType;
		this.ff = ff;

		switch(iDataType)
			{
			case 0 :	sPrefix = "NUMBER_";
										break;

			case 1 :	sPrefix = "STRING_";
										break;
		
			case 2	:	sPrefix = "DATE_";
										break;
	
			default					:	sPrefix = "OTHER_";
										break;
			}

		initComponents();
		}

	private boolean bFirstPaint = true;
	/**
	 * Runs its extra work only on the first paint, which happens once the modal dialog is already
	 * on screen, so the prompt for a first script appears over the visible editor.
	 */
	public void paint(Graphics g)
		{
		super.paint(g);
		if (bFirstPaint)
			{
			bFirstPaint = false;

			// The && short-circuits, so addNewScript is only asked for when no scripts exist;
			// cancelling that prompt closes the editor, because there is nothing to edit.
			if ((ilScripts.isEmpty()) && (!addNewScript()))
				{
				dispose();
				return;
				}

			taScript.requestFocus();
			}
		}

	/**
	 * Builds the list, the editor and the button rows, loads the first script if any exist, then
	 * packs, centres and shows the dialog, which blocks here because the dialog is modal.
	 */
	private void initComponents()
		{
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout(5, 5));

		taScript = new ESLTextArea();
		taScript.setFont(Globals.createFont(this, "Monospaced", Font.BOLD, 16));
		taScript.addTextListener(this);

		ilScripts = new ImageList();
		ilScripts.addActionListener(this);
		ilScripts.setPreferredWidth(150);

		if (htScripts != null)
			{
			for(Enumeration e = htScripts.keys(); e.hasMoreElements();)
				{
				String sScriptID = (String) e.nextElement();
				// List entries are the keys in upper case, and later lookups into htScripts use
				// the list text as the key.
				sScriptID = sScriptID.toUpperCase();
				ilScripts.addEntry(sScriptID, "status.gif");
				}

			if (!ilScripts.isEmpty())
				{
				ilScripts.selectFirst();
				// Loads the first entry's text into the editor through updateScriptDetails, which
				// also clears bDirty.
				updateScriptDetails(0);
				}
			}
		
		JPanel pWest = new JPanel();
		pWest.setLayout(new BorderLayout(0, 5));
		pWest.add(ilScripts.getListHolder(), BorderLayout.CENTER);
		pWest.add(new JLabel("Available Scripts"), BorderLayout.NORTH);

		JPanel pCenter = new JPanel();
		JPanel pTop = new JPanel();
		pTop.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pCenter.setLayout(new BorderLayout(0, 5));
		pCenter.add(taScript, BorderLayout.CENTER);
		pTop.add(new JLabel("Script Details                   "));
		pCenter.add(pTop, BorderLayout.NORTH);
		
		cp.add(pWest, BorderLayout.WEST);
		cp.add(pCenter, BorderLayout.CENTER);	

		JPanel pLHS = new JPanel();
		JPanel pRHS = new JPanel();
		
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(1, 2, 0, 0));

		bNew = new JButton(" New Entry ");
		bNew.addActionListener(this);

		bDelete = new JButton(" Delete Entry ");
		bDelete.addActionListener(this);

		bRename = new JButton(" Rename ");
		bRename.addActionListener(this);

		bHelp = new JButton(" Help ");
		bHelp.addActionListener(this);

		bSave = new JButton(" Save Changes ");
		bSave.addActionListener(this);

		bClose = new JButton(" Close ");
		bClose.addActionListener(this);

		pLHS.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		pRHS.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		pLHS.add(bNew);
		pLHS.add(bDelete);
		pLHS.add(bRename);

		pRHS.add(bHelp);
		pRHS.add(bSave);
		pRHS.add(bClose);

		p.add(pLHS);
		p.add(pRHS);

		cp.add(p, BorderLayout.SOUTH);

		// pack sizes the window from getPreferredSize, so it opens at 580 by 380.
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
		}

	public Dimension getPreferredSize()
		{
		return(new Dimension(580, 380));
		}

	/**
	 * Each source has its own if block rather than an else-if chain; only the block whose field
	 * matches the source does anything.
	 */
	public void actionPerformed(ActionEvent ev)
		{
		Object o = ev.getSource();

		if (o == bNew)
			{
			// Unsaved text would be overwritten once the new script is loaded, so the user is
			// asked first; CANCEL aborts the New action altogether.
			if (bDirty)
				{
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
															  "Update script?",
															String.valueOf("It appears as though the text has been modified for the current script. " +
																	 "Would you like to SAVE CHANGES for this script before creating a new one?"),
															ESLMsgBox.QUESTION,
															14);
				if (mb.ReturnValue == ESLMsgBox.CANCEL) return;
				else if (mb.ReturnValue == ESLMsgBox.YES)
					{
					String sScriptID = ilScripts.getSelectedItem();
					// Saves under the currently selected ID, because the editor still holds that
					// script's text; a validation error aborts New so that the text can be
					// corrected.
					String sError = validateAndSaveChanges(sScriptID);
					if (sError != null)
						{
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
												"Parsing Error",
												sError,
												ESLMsgBox.EXCLAMATION,
												ESLMsgBox.OK);
						return;
						}
					}
				}

			// On success the new empty script replaces the editor text and clears bDirty; if the
			// ID prompt is cancelled, the current text and its dirty state stay as they were.
			addNewScript();
			}

		if (o == bHelp)
			{
			// The help text is passed to ConnectHelp as an array of fragments that follow one
			// another.
			String[] sHelp = {"\nCONDITIONAL FORMATTING or SCRIPTING:\n" +
							"\n\tUsers often face a need to add 'intelligence'\n" +
							"to the reporting tool to handle report data based on\n" +
							"certain  rules. A simple example would be that a user\n" +
							"would like to display a number in red if its value is\n" +
							"less than 0. Such rules not only make the report more ",
							"readable, but all adds value to the business data being \n" +
							"reported on.\n" +
							"\n\tThe script editor allows you to create new\n" +
							"scripts or modify existing scripts associated with one \n" +
							"or more controls in a report template. A script allows \n" +
							"the user to modify one or more attributes of a report \n" +
							"objects based on a condition or a set of combined \n" +
							"conditions.",
							"\n\n" +
							"\tA script has the following format ...\n\n" +
							"IF (CONDITION1(s)) { ACTION1(s) } \n" +
							"ELSE IF (CONDITION2(s)) { ACTION2(s) } \n" +
							"ELSE IF (CONDITION3(s)) { ACTION3(s) } \n" +
							"ELSE IF (CONDITIONn(s)) { ACTIONn(s) } \n" +
							"ELSE (CONDITION(s)) { ACTION(s) }\n" +
							"\n\n" +
							"eg. \n" +
							"IF (FIE000.VALUE == 5) \n" +
							"{\n" +
							"\tFIE000.FILLCOLOR={255,0,0} \n" +
							"\tFIE001.FILLCOLOR={255,0,0} \n" +
							"}\n" +
							"ELSE IF (FIE000.VALUE ",
							"== 3 || FIE001.VALUE == 3)\n" +
							"{\n" +
							"\tFIE000.FILLCOLOR={0,255,0} \n" +
							"\tFIE001.VISIBLE={false}\n" +
							"}\n" +
							"ELSE\n" +
							"{\n" +
							"\tFIE000.VISIBLE={false}\n" +
							"}\n\n",
							"\n\n" +
							"\tNote that the condition and the action controls\n" +
							"can be any combination of controls that exist in the \n" +
							"template. This can increase the complexity of the \n" +
							"script considerably and users are advised to create \n" +
							"multiple scripts with meaningful IDs rather than a single \n" +
							"script capable of multiple functions.",
							"\n\n" +
							"\tA script is a global feature and is not \n" +
							"specifically associated with any control or a zone. This \n" +
							"is due to the fact that the condition based on which a \n" +
							"script is applied can be dependent on more than one object \n" +
							"embedded inside the report template.\n" +
							"\n" +
							"\tScripts can ONLY be applied to the following\n" +
							"types of objects :",
							"\n\n" +
							"\t1. Data Fields\n" +
							"2. Formulae\n" +
							"3. Labels\n" +
							"4. Zones (Only GROUP HEADERs for CONDITIONS)\n" +
							"\n" +
							"\tAn additional restriction is that a script's \n" +
							"CONDITION cannot contain ALL types of zones in it's LHS.\n" +
							"Only GROUP HEADERs are supported for evaluating in a \n" +
							"CONDITION based on their grouping criteria.\n" +
							"\n" +
							"The complete list of supported properties that are ",
							"associated with each control are ...\n\n" +
							"VALUE(R), FILLCOLOR(W), TEXTCOLOR(W), VISIBLE(W), \n" +
							"STRIKE(W), PREFIX(W), POSTFIX(W), FONT(W)\n\n" +
							"The various operators conditional operators are ...\n\n" +
							"==   !=   >   >=   <   <=\n\n" +
							"The mathematical operators supported are ...\n\n" +
							"+   -   *   /   %\n\n" +
							"The logical operators that are supported are ...\n\n" +
							"||   &&   !",
							"\n\n" +
							"More details on the scripting syntax and how each property\n" +
							"can be used are listed in the User's Guide provided with \n" +
							"the distribution.\n\n" +
							"\tThe Script Editor contains various buttons which \n" +
							"allows the user to create, modify, rename and delete scripts.\n" +
							"By default, if no scripts exist in the active template,\n" +
							"and the editor is invoked, the user is forced to create ",
							"a new script. Once that is done, additional scripts can\n" +
							"be created by clicking on the New Script button.\n\n" +
							"\tAny existing script can be EDITED by simply \n" +
							"selecting that script on the LHS list of available scripts \n" +
							"and modifying the text in the Script Details. After doing \n" +
							"so, the new changes can be saved by clicking on the SAVE \n" +
							"CHANGES button.",
							"\n\n" +
							"\tA script can be removed by clicking on the DELETE\n" +
							"script button. The user is prompted to confirm if he \n" +
							"wishes to delete a script and lose changes or any other \n" +
							"modifications that he has made to a script.\n\n" +
							"\tA script can have it's ID renamed to something \n" +
							"meaningful. This is generally a good practise and it is \n" +
							"recommended that the user enters ",
							"a meaningful name which represents the function of the script.\n\n" +
							"\tWhen finished with editing scripts for a template, the \n" +
							"user can close the dialog by clicking on the CLOSE \n" +
							"button. Any unsaved changes will be notified to the user \n" +
							"to save before closing the editor window."
							};

			 new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "Script Editor Window", "Creating and modifying SCRIPTs", sHelp);
			}

		if (o == bRename)
			{
			EnterValue eva;
			String sScriptID;
			
			boolean bValidID = false;

			// Repeats the ID prompt until a valid, unused ID is given or the prompt is cancelled;
			// the prompt starts with the current ID filled in.
			while(!bValidID)
				{
				eva = new EnterValue(ESLStaticFuncs.getFrameHandle(this),
											"Rename Script ID",
											"Please specify the condition's new SCRIPT ID ",
											ilScripts.getSelectedItem(),
											false);

				if (!eva.isOk) break;

				// IDs are upper-cased before checking, so "fie_a" and "FIE_A" are the same ID.
				sScriptID = eva.getValue().toUpperCase();

				if (!ESLStaticFuncs.isValidID(sScriptID))
					{
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
											"Error in Script ID",
											String.valueOf("The Script ID entered as " + sScriptID +
														 " was invalid. A valid ID can only contain alphanumeric characters" +
														 " and '_' characters but MUST begin with an alphabet"),
											ESLMsgBox.EXCLAMATION,
											ESLMsgBox.OK);
					continue;
					}

				// The current ID is still a key at this point, so entering the unchanged name is
				// reported as already existing and the prompt appears again.
				if (htScripts.containsKey(sScriptID))
					{
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
											"Error in Script ID",
											String.valueOf("The Script ID entered as " + sScriptID +
														 " was invalid. It appears as though this script ID already exists. Please use another name."),
											ESLMsgBox.EXCLAMATION,
											ESLMsgBox.OK);
					continue;
					}

				// Moves the stored string to the new key; the string itself still begins
				// "SCRIPT=<old ID>", because only the key changes here.
				Object oS = htScripts.get(ilScripts.getSelectedItem());
				htScripts.remove(ilScripts.getSelectedItem());
				htScripts.put(sScriptID, oS);

				// Renames the list entry in place so that it keeps its position and selection.
				ilScripts.replaceItem(ilScripts.getSelectedIndex(), sScriptID);
				
				bValidID = true;
				}
			}

		if (o == bDelete)
			{
			String sScriptID = ilScripts.getSelectedItem();
			ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
														  "Delete confirmation?",
														String.valueOf("Are you sure you wish to delete the selected script '" +
																 sScriptID + "'?\nThis action is not UNDOable and the deleted " +
																 "script would not be recoverable."),
														ESLMsgBox.QUESTION,
														6);
			// Only a YES answer deletes; the map entry and the list entry are removed together so
			// that they stay in step.
			if (mb.ReturnValue == ESLMsgBox.YES)
				{
				htScripts.remove(sScriptID);
				ilScripts.removeSelectedElements();

				taScript.setText("");

				
				// With no scripts left, the user must either create one or leave; cancelling the
				// new-ID prompt also closes the dialog.
				if (ilScripts.isEmpty())
					{
					mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
															  "No scripts available",
															"All scripts have been deleted. " +
																	 "If you wish to create a new script, click on YES. This would require you to specify a SCRIPT ID for the new script " +
																	 "to be created. Otherwise, simply click on NO to exit from the Script Editor.",
																	 ESLMsgBox.QUESTION,
																	 6);
					if (mb.ReturnValue == ESLMsgBox.YES)
						{
						if (!addNewScript())
							{
							dispose();
							return;
							}
						}
					else
						{
						dispose();
						return;
						}
					}
				else
					{
					// Otherwise the first remaining script is loaded, which replaces the cleared
					// text and resets bDirty.
					ilScripts.selectFirst();
					updateScriptDetails(0);
					}
				}
			}

		if (o == bSave)
			{
			String sScriptID = ilScripts.getSelectedItem();
			// A failed check leaves both the stored string and bDirty unchanged and reports the
			// first problem found.
			String sError = validateAndSaveChanges(sScriptID);
			if (sError != null)
				{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
										"Parsing Error",
										sError,
										ESLMsgBox.EXCLAMATION,
										ESLMsgBox.OK);
				return;
				}
			}

		if (o == bClose)
			{
			if (bDirty)
				{
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
														  "Update script?",
														  "It appears as though the script has been modified for this script. " +
														  "Would you like to SAVE CHANGES for this script before closing the script editor?",
														  ESLMsgBox.QUESTION,
														  6);
				// Only YES saves; any other answer falls through to dispose and drops the edits,
				// while a save error returns early and keeps the dialog open.
				if (mb.ReturnValue == ESLMsgBox.YES)
					{
					String sScriptID = ilScripts.getSelectedItem();
					String sError = validateAndSaveChanges(sScriptID);
					if (sError != null)
						{
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
												"Parsing Error",
												sError,
												ESLMsgBox.EXCLAMATION,
												ESLMsgBox.OK);
						return;
						}
					}
				}
			dispose();
			}

		if (o == ilScripts)
			{
			// By the time this event arrives the list already shows the new selection, while the
			// editor still holds the text of the previous one.
			if (bDirty)
				{
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
														  "Update script?",
														"It appears as though the script has been modified. " +
														 "Would you like to SAVE CHANGES for this script before editing another one?",
														ESLMsgBox.QUESTION,
														6);
				

				if (mb.ReturnValue == ESLMsgBox.YES)
					{
					// Saves under the previously selected entry, because the text belongs to that
					// script and not to the newly clicked one.
					String sScriptID = ilScripts.getItemAt(ilScripts.getPrevSelectedIndex());
					String sError = validateAndSaveChanges(sScriptID);
					if (sError != null)
						{
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
												"Parsing Error",
												sError,
												ESLMsgBox.EXCLAMATION,
												ESLMsgBox.OK);
						// On a validation error the old entry is selected again and the method
						// returns, so the unsaved text stays matched with its own script.
						ilScripts.select(sScriptID);
						return;
						}
					}
				}

			// Reached after a successful save or when the user declines to save; loading the newly
			// selected script discards any unsaved text.
			updateScriptDetails(ilScripts.getSelectedIndex());
			}
		}

	/**
	 * Shows the script at list position iIndex by taking the text between "ARGUMENT={" and the
	 * last "}" of its stored string and decoding its escapes.
	 */
	private void updateScriptDetails(int iIndex)
		{
		String sScriptID = ilScripts.getItemAt(iIndex);
		String sFullScript = (String) htScripts.get(sScriptID);
		if (sFullScript == null) System.out.println("ScriptEditorDlg : ERROR - cannot find " + sScriptID);

		int iArg = sFullScript.indexOf("ARGUMENT={");
		int iEndArg = sFullScript.lastIndexOf("}");

		// The 10 skips the length of "ARGUMENT={"; for "SCRIPT=A FIELDS={} ARGUMENT={}" the start
		// and end meet and the editor gets "".
		String sScriptDetails = sFullScript.substring(iArg + 10, iEndArg);
		sScriptDetails = fixStringForCRLF(sScriptDetails, false);

		// bBlock stops this setText from marking the script dirty, and bDirty is cleared
		// afterwards because the editor now matches the stored text.
		bBlock = true;
		taScript.setText(sScriptDetails);
		bDirty = false;
		bBlock = false;
		}

	/**
	 * Stores newlines, carriage returns and tabs as a backslash followed by n, r or t, so the
	 * stored string stays on one line; with bEncode true, "A", newline, "B" becomes the four
	 * characters A \ n B, and decoding turns them back.
	 */
	private String fixStringForCRLF(String sText, boolean bEncode)
		{
		if (bEncode)
			{
			sText = ESLStaticFuncs.searchAndReplace(sText, "\n", "\\n");
			sText = ESLStaticFuncs.searchAndReplace(sText, "\r", "\\r");
			sText = ESLStaticFuncs.searchAndReplace(sText, "\t", "\\t");
			}
		else
			{
			sText = ESLStaticFuncs.searchAndReplace(sText, "\\n", "\n");
			sText = ESLStaticFuncs.searchAndReplace(sText, "\\r", "\r");
			sText = ESLStaticFuncs.searchAndReplace(sText, "\\t", "\t");
			}

		return(sText);
		}

	/**
	 * Every user change marks the current script dirty, except changes made while bBlock is set.
	 */
	public void textValueChanged(TextEvent ev)
		{
		if (bBlock) return;
		bDirty = true;
		}

	/**
	 * Prompts until a valid, unused, upper-cased ID is entered, then stores an empty skeleton,
	 * selects it and loads it; returns true on success and false if the prompt is cancelled.
	 */
	private boolean addNewScript()
		{
		EnterValue ev;
		String sScriptID;
		boolean bValidID = false;

		while(!bValidID)
			{
			ev = new EnterValue(ESLStaticFuncs.getFrameHandle(this),
										"New script entry",
										"Please specify the condition's SCRIPT ID ",
										false);

			if (!ev.isOk) break;

			sScriptID = ev.getValue().toUpperCase();

			if (!ESLStaticFuncs.isValidID(sScriptID))
				{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
										"Error in Script ID",
										String.valueOf("The Script ID entered as " + sScriptID +
													 " was invalid. A valid ID can only contain alphanumeric characters" +
													 " and '_' characters but MUST begin with an alphabet"),
										ESLMsgBox.EXCLAMATION,
										ESLMsgBox.OK);
				continue;
				}

			if (htScripts.containsKey(sScriptID))
				{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
										"Error in Script ID",
										String.valueOf("The Script ID entered as " + sScriptID +
													 " was invalid. It appears as though this script ID already exists. Please use another name."),
										ESLMsgBox.EXCLAMATION,
										ESLMsgBox.OK);
				continue;
				}

			// The skeleton has empty FIELDS and ARGUMENT blocks, which updateScriptDetails loads
			// as empty text.
			htScripts.put(sScriptID, String.valueOf("SCRIPT=" + sScriptID + " FIELDS={} ARGUMENT={}"));
			ilScripts.addEntry(sScriptID, "status.gif");

			ilScripts.select(sScriptID);
			updateScriptDetails(ilScripts.getSelectedIndex());
			bValidID = true;

			return(true);
			}

		return(false);
		}

	/**
	 * Runs the checks in a fixed order and returns the first failure message; only when all pass
	 * does it rewrite the stored string, clear bDirty and return null.
	 */
	private String validateAndSaveChanges(String sScriptID)
		{
		String sScriptDetails = taScript.getText();

		// Every check below works on the escaped form, in which each newline, carriage return or
		// tab is a backslash followed by n, r or t.
		sScriptDetails = fixStringForCRLF(sScriptDetails, true);

		String sFullScript = (String) htScripts.get(sScriptID);

		// The position of "FIELDS={" is kept so that the rebuild can keep everything up to and
		// including that brace.
		int iFields = sFullScript.indexOf("FIELDS={");
		int iArg = sFullScript.indexOf("ARGUMENT={");
		int iFieldsEnd = iArg - 2;
		int iArgEnd = sFullScript.lastIndexOf("}");

		String sArg = sScriptDetails;


		// validate the script
		int iFirstBracket = sArg.indexOf("{");
		int iLastBracket = sArg.lastIndexOf("}");

		if (iFirstBracket == -1) return("An invalid expression has been detected. Unable to find open parenthesis '{' for the ACTION(s) block.");
		if (iLastBracket == -1) return("An invalid expression has been detected. Unable to find closed parenthesis '}' for the ACTION(s) block.");

		// The condition is taken from the text before the first "{" and must hold a "(" followed
		// later by a ")"; for "IF (A.VALUE == 5) {...}" that prefix is "IF (A.VALUE == 5) ".
		String sIF = sArg.substring(0, iFirstBracket);
		iFirstBracket = sIF.indexOf("(");
		iLastBracket = sIF.indexOf(")", iFirstBracket);

		if (iFirstBracket == -1) return("An invalid expression has been detected. Unable to find open parenthesis '(' for the CONDITION(s) block.");
		if (iLastBracket == -1) return("An invalid expression has been detected. Unable to find closed parenthesis ')' for the CONDITION(s) block.");

		sIF = sIF.substring(iFirstBracket, iLastBracket);


		// A script is rejected unless its conditions name at least one known control; these IDs
		// become the new FIELDS list.
		Vector vIDs = getControlsInConditions(sArg);
		if (vIDs.isEmpty()) return("No valid Control ID was detected in the IF condition(s). Please reenter a valid CONDITION(s) and then proceed.");

		// Joins the IDs with commas, for example FIE000 and FIE001 become "FIE000,FIE001".
		String sFIDs = (String) vIDs.firstElement();
		for(int i = 1; i < vIDs.size(); i++)
			{
			sFIDs += "," + vIDs.elementAt(i);
			}

		
		
		// Counts brackets outside double quotes, so an unbalanced bracket inside a quoted string
		// does not cause a rejection.
		int iOpenCount = getCharCount(sArg, '(');
		int iClosedCount = getCharCount(sArg, ')');

		if (iOpenCount < iClosedCount) return("An invalid expression has been detected. There seems to be " + (iClosedCount - iOpenCount) + " extra closed Round Bracket(s) ')' someplace in the script's CONDITION(s).");
		if (iOpenCount > iClosedCount) return("An invalid expression has been detected. There seems to be " + (iOpenCount - iClosedCount) + " missing closed Round Bracket(s) ')' someplace in the script's CONDITION(s)");


		iOpenCount = getCharCount(sArg, '{');
		iClosedCount = getCharCount(sArg, '}');

		if (iOpenCount < iClosedCount) return("An invalid expression has been detected. There seems to be " + (iClosedCount - iOpenCount) + " extra closed Curly Bracket(s) '}' someplace in the script's ACTION(s).");
		if (iOpenCount > iClosedCount) return("An invalid expression has been detected. There seems to be " + (iOpenCount - iClosedCount) + " missing closed Curly Bracket(s) '}' someplace in the script's ACTION(s)");



		// validate IDs ...
		String sRetval = validateConditions(sArg);
		if (sRetval != null) return(sRetval);

		sRetval = validateActions(sArg);
		if (sRetval != null) return(sRetval);


		// For "SCRIPT=A FIELDS={} ARGUMENT={}" the "FIELDS={" is at 9, so the first 17 characters
		// "SCRIPT=A FIELDS={" are kept, followed by the IDs, "} ARGUMENT={", the escaped text and
		// a closing "}".
		sFullScript = sFullScript.substring(0, iFields + 8) + sFIDs + "} ARGUMENT={" + sScriptDetails + "}";
		htScripts.put(sScriptID, sFullScript);

		bDirty = false;
		return(null);
		}

	/**
	 * Collects, in order of first appearance and without duplicates, every form control ID found
	 * in a token that lies outside all curly braces, that is, in the IF and ELSE IF conditions.
	 */
	private Vector getControlsInConditions(String sArgument)
		{
		Vector vCondIDs = new Vector();
		Vector vTokens = ExpressionParser.parseExpression(sArgument);
		
		int iBracketLevel = 0;
		Vector vIDSequence = ff.getAllIDs();
		Vector vTags = null;
		
		for(int i = 0; i < vTokens.size(); i++)
			{
			String sToken = (String) vTokens.elementAt(i);
			
			// The brace depth separates condition tokens, at depth 0, from action tokens inside
			// the blocks.
			if (sToken.equals("{")) iBracketLevel++;
			else if (sToken.equals("}")) iBracketLevel--;
			else
				{
				if (iBracketLevel == 0)
					{
					// Matching is by substring, so one token can yield several IDs, and every ID
					// whose text appears anywhere in the token is counted.
					vTags = getTagsContainedIn(sToken, vIDSequence);

					for(int j = 0; j < vTags.size(); j++)
						{
						String sTag = (String) vTags.elementAt(j);

						if (!vCondIDs.contains(sTag))
							{
							vCondIDs.addElement(sTag);
							}
						}
					}
				}
			}
		
		return(vCondIDs);
		}
	
	/**
	 * Joins the tokens at brace depth 0 with spaces, then checks every member dot in that text:
	 * the name before the dot must be a known control ID and the name after it a known property.
	 */
	private String validateConditions(String sArgument)
		{
		String sConds = "";
		Vector vTokens = ExpressionParser.parseExpression(sArgument);
		
		int iBracketLevel = 0;
		Vector vIDSequence = ff.getAllIDs();
		
		for(int i = 0; i < vTokens.size(); i++)
			{
			String sToken = (String) vTokens.elementAt(i);
			
			if (sToken.equals("{")) iBracketLevel++;
			else if (sToken.equals("}")) iBracketLevel--;
			else
				{
				if (iBracketLevel == 0) sConds += (sToken + " ");
				}
			}

		String[] saParts;

		int iFrom = 0;
		// Each pass starts just after the last dot that was checked and stops when getNextDot
		// finds no further member dot.
		while(true)
			{
			int iDot = getNextDot(sConds, iFrom);
			if (iDot == -1) break;

			saParts = getTwoParts(sConds, iDot);

			if (vIDSequence.indexOf(saParts[0]) == -1)
				{
				return("An invalid CONTROLID has been detected. Unable to recognize control (" + saParts[0] + ") in the CONDITION. Perhaps this control does not exist in the template?");
				}

			if (!doesPropertyExist(saParts[1]))
				{
				return("An invalid PROPERTY has been detected. Unable to recognize property (" + saParts[1] + ") for control (" + saParts[0] + ") in the CONDITION. Perhaps this control does not exist in the template?");
				}

			iFrom = iDot + 1;
			}

		return(null);
		}

	/**
	 * Does the same checks as validateConditions, but on tokens at brace depth 1 only: in
	 * "FIE000.FILLCOLOR={255,0,0}" the inner "{" raises the depth to 2, so "255,0,0" is left out
	 * while "FIE000.FILLCOLOR" is checked.
	 */
	private String validateActions(String sArgument)
		{
		String sActions = "";
		Vector vTokens = ExpressionParser.parseExpression(sArgument);
		
		int iBracketLevel = 0;
		Vector vIDSequence = ff.getAllIDs();
		
		for(int i = 0; i < vTokens.size(); i++)
			{
			String sToken = (String) vTokens.elementAt(i);

			if (sToken.equals("{")) iBracketLevel++;
			else if (sToken.equals("}")) iBracketLevel--;
			else
				{
				if (iBracketLevel == 1) sActions += (sToken + " ");
				}
			}

		String[] saParts;

		int iFrom = 0;
		while(true)
			{
			int iDot = getNextDot(sActions, iFrom);
			if (iDot == -1) break;

			saParts = getTwoParts(sActions, iDot);

			if (vIDSequence.indexOf(saParts[0]) == -1)
				{
				return("An invalid CONTROLID has been detected. Unable to recognize control (" + saParts[0] + ") in the ACTION. Perhaps this control does not exist in the template?");
				}

			if (!doesPropertyExist(saParts[1]))
				{
				return("An invalid PROPERTY has been detected. Unable to recognize property (" + saParts[1] + ") for control (" + saParts[0] + ") in the ACTION. Perhaps this control does not exist in the template?");
				}

			iFrom = iDot + 1;
			}

		return(null);
		}

	/**
	 * Returns, in vIDSequence order, each ID that occurs as a substring of sToken.
	 */
	private static Vector getTagsContainedIn(String sToken, Vector vIDSequence)
		{
		Vector vIDContained = new Vector();

		for(int i = 0; i < vIDSequence.size(); i++)
			{
			String sID = (String) vIDSequence.elementAt(i);
			if (sToken.indexOf(sID) >= 0)
				{
				vIDContained.addElement(sID);
				}
			}

		return(vIDContained);
		}

	/**
	 * Counts chTarget outside double quotes; a quote preceded by a backslash does not toggle the
	 * quoted state, and a null text counts as 0.
	 */
	private static int getCharCount(String sText, char chTarget)
		{
		int iCount = 0;
		if (sText == null) return(0);

		int n = sText.length();

		boolean bQuoted = false;

		char chPrev = '\0';
		for(int i = 0; i < n; i++)
			{
			char ch = sText.charAt(i);

			if (chPrev != '\\')
				{
				// ignore control chars within quotes
				if (ch == '"') bQuoted = !bQuoted;
				}
	
			if (ch == chTarget)
				{
				if (!bQuoted) iCount++;
				}

			chPrev = ch;
			}

		return(iCount);
		}

	/**
	 * Reads the run of letters, digits and underscores just before and just after the dot and
	 * returns both upper-cased; in "a + fie000.value ==" with the dot at 10 it returns {"FIE000",
	 * "VALUE"}.
	 */
	private static String[] getTwoParts(String sText, int iDot)
		{
		String sTag = "";
		String[] saParts = {"", ""};

		for(int i = iDot - 1; i >= 0; i--)
			{
			char c = sText.charAt(i);
			if (!Character.isLetterOrDigit(c) && (c != '_')) break; 
			sTag = c + sTag;
			}
		saParts[0] = sTag.toUpperCase();

		sTag = "";
		for(int i = iDot + 1; i < sText.length(); i++)
			{
			char c = sText.charAt(i);
			if (!Character.isLetterOrDigit(c) && (c != '_')) break; 
			sTag = sTag + c;
			}

		saParts[1] = sTag.toUpperCase();
		return(saParts);
		}


	/**
	 * Property names must match one of these 16 exactly, so callers pass them upper-cased.
	 */
	private static boolean doesPropertyExist(String sPropertyName)
		{
		String[] saPropNames = {
						"TEXTCOLOR",
						"FILLCOLOR",
						"VISIBLE",
						"BOUNDS",
						"STYLE",
						"FONT",
						"WRAP",
						"STRIKE",
						"ALIGNMENT",
						"UNDERLINE",
						"BORDERSTYLE",
						"BORDERCOLOR",
						"PREFIX",
						"POSTFIX",
						"ABS",
						"VALUE"
						};

		for(int i = 0; i < saPropNames.length; i++)
			{
			if (saPropNames[i].equals(sPropertyName)) return(true);
			}

		return(false);
		}

	/**
	 * Finds the first dot at or after iFrom that is outside double quotes and follows a name
	 * rather than a number.
	 */
	private int getNextDot(String sText, int iFrom)
		{
		boolean bQuoted = false;

		// The quote state is tracked from the start of the text even when iFrom is later, so that
		// a dot inside a string opened earlier is still seen as quoted.
		char cPrev = '\0';
		for(int i = 0; i < sText.length(); i++)
			{
			char c = sText.charAt(i);

			if (cPrev != '\\')
				{
				if (c == '"') bQuoted = !bQuoted;
				}

			cPrev = c;

			if (i < iFrom) continue;

			if (c == '.')
				{
				if (bQuoted) continue;

				// we found a potential dot ... for a valid dot, there must be one
				// or more chars before it that are either alphanumeric or underscore
				// AND its not a number before that ...

				boolean bNumber = true;

				// Skips back over digits to the first other character; "FIE000.VALUE" reaches 'E',
				// a letter, so the dot is returned, while in "x + 3.5" the search reaches ' ', so
				// "3.5" is treated as a number and passed over.
				for(int j = i - 1; j >= 0; j--)
					{
					c = sText.charAt(j);
					if (!Character.isDigit(c))
						{
						bNumber = (!Character.isLetter(c) && (c != '_'));
						break;
						}
					}

				if (!bNumber) return i;
				}
			}

		return(-1);
		}
	}
