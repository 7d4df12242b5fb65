/*
 * Shows a modal dialog for editing a section's SQL query, the resultset row range, and what to
 * print when the resultset is empty. The constructor fills the widgets from its arguments and the
 * Section, then shows the dialog. Because the dialog is modal, that call returns only after OK or
 * Cancel disposes it, and callers then read isOk, query and the getters. Load and Save move the
 * query text between the text area and a file chosen in a FileDialog. The bDontFireTextEvent flag
 * is raised around each programmatic setText so that textValueChanged ignores those changes.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.EdgePanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class CustomQueryDialog extends JDialog implements ActionListener,TextListener
{
	/**
	 * Owner frame, and also the parent of the file dialogs and error boxes opened from
	 * actionPerformed.
	 */
	Frame					mf;
	private IDataSource				dataSource=null;
	private Section					section = null;
	/**
	 * Starts true so text events raised while fields are filled in are ignored; layoutComponents clears it
	 * after setting the range fields.
	 */
	private boolean    bDontFireTextEvent = true;

	
	ESLTextArea				taQuery = new ESLTextArea(5,25);
	JButton					bLoad = new JButton("Load...");
	JButton					bSave = new JButton("Save...");
	JButton					bOk = new JButton("  OK  ");
	JButton					bCancel = new JButton("Cancel");
	JButton					bHelp = new JButton(DesignerResources.ERW_HELP);

	JLabel							labelFrom =  new JLabel("Resultset range from : ");
	ESLTextField						textfieldFrom = new ESLTextField(3);
	JLabel							labelTo = new JLabel(" to : ");
	ESLTextField						textfieldTo = new ESLTextField(3);
	JPanel							panelResultsetRange = new JPanel();

	/**
	 * Holds the caller's query until OK is pressed, then the text area's contents; Cancel leaves
	 * it as it was passed in.
	 */
	String query;
	/**
	 * Set only by the OK branch, so it stays false when the dialog is cancelled or closed.
	 */
	boolean isOk = false;
	/**
	 * Used only to seed the range fields; getStartRange and getEndRange read the fields, so edits
	 * made in the dialog never reach these values.
	 */
	private int				start_range = 0;
	private int				end_range = 0;
	private int				noOfTables = -1;

	JCheckBox cbPrintSectionIfResultsetEmpty = new JCheckBox("Print section if Resultset is empty", false);
	ESLTextField  tfEmptyResultsetMessage = new ESLTextField(20);

	public CustomQueryDialog( Frame mf
													,String query
													,int start_range
													,int end_range
													,IDataSource dataSource
													,Section section
													)
	{
		// The true argument makes the dialog modal.
		super(mf,"Custom Section Query",true);
		this.setFont(Globals.getDefaultFont());
	 	this.mf = mf;
		this.query = query;
		this.dataSource = dataSource;
		this.section = section;
		this.start_range = start_range;
		this.end_range = end_range;
		// The range fields are filled from start_range and end_range inside layoutComponents, so those must
		// be assigned before this call.
		layoutComponents();

		// section is dereferenced here without a null check, so callers must pass a Section.
		cbPrintSectionIfResultsetEmpty.setSelected(section.getPrintSectionIfResultsetEmpty());

		// A null message leaves the field empty, which getEmptyResultsetMessage turns back into
		// null.
		if(section.getEmptyResultsetMessage()!=null)
			tfEmptyResultsetMessage.setText(section.getEmptyResultsetMessage());

		// A null query leaves the text area empty; the flag keeps this setText from reaching
		// textValueChanged.
		if(query!=null)
		{
			bDontFireTextEvent = true;
			taQuery.setText(query);
			bDontFireTextEvent = false;
		}
		// pack sizes the window before centerWindow positions it, and setVisible blocks here until
		// dispose is called from actionPerformed.
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	/**
	 * Dispatches on the identity of the button that fired the event; each branch handles one of
	 * the five buttons registered in layoutComponents.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object source = ev.getSource();
		if(source == bCancel)
		{
			// Cancel closes without touching query or isOk.
			dispose();
		}
		else if(source == bOk)
		{
			// The text is captured before dispose so the caller sees the edited query, untrimmed.
			query = taQuery.getText();
			isOk = true;
			dispose();
		}
		else if(source==bHelp)
		{
			/*
				Display help online
			*/
			String[] sHelp =
				{
					"This dialog box can be used to modify the SQL query that you have imported into ERW. The entire query is displayed in a text area. " +
					"You can modify any part of the SQL query as needed. Once you have modified the query, you can save it to a file by clicking on the " +
					"\"Save...\" button. If you would like to load a different SQL query that was saved in a text file, click on the \"Load...\" button " +
					"to load that file.",
					"\n\n\tOnce you click on the Ok button, you will be asked if you would like to add the new columns to the existing template. If you click on " +
					"Yes, then the list of all columns available in the query's resultset are displayed. You can selectively choose columns to be inserted " +
					"into the template, or select all columns. The selected columns then get added to the template. The existing controls in the template are " +
					"NOT removed."
				};

			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),"CustomQueryDialog","Custom Query Dialog",sHelp);
		}
		else if(source==bLoad)
		{
			// A blocking load dialog; the chosen path is built from the directory plus the file
			// name.
			FileDialog fd = new FileDialog(mf,"Select query from file",FileDialog.LOAD);
			fd.setVisible(true);
			// No file is returned when the dialog is cancelled
			String file = fd.getFile()==null ? null : ""+fd.getDirectory()+fd.getFile();
			if(file!=null)
			{
				try
				{
					// The whole file is read into one array sized from the file length, and the
					// finally block closes the file even when readFully fails.
					RandomAccessFile raf = new RandomAccessFile(file,"r");
					byte[] content;
					try
					{
						content = new byte[(int)raf.length()];
						raf.readFully(content);
					}
					finally
					{
						raf.close();
					}
					// The bytes are decoded with the platform default charset, the same one Save
					// uses for encoding.
					String query = new String(content);
					query = ESLStaticFuncs.removeEmbeddedCRLFSymbols(query);
					// The loaded text replaces the area's content while text events are
					// suppressed; any exception, including a missing file, only shows a message
					// box and leaves the area unchanged.
					bDontFireTextEvent = true;
					taQuery.setText(query);
					bDontFireTextEvent = false;
				}
				catch(Exception ex)
				{
					//Error loading the query from the file
					new ESLMsgBox(mf,"ERROR LOADING QUERY","An Exception was observed while loading query from the file  "+file+" : "+ex.toString(),ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				}
			}
		}
		else if(source==bSave)
		{
			FileDialog saveDlg = new FileDialog(mf,"Save query to file",FileDialog.SAVE);
			saveDlg.setVisible(true);
			String file = saveDlg.getFile()==null ? null : ""+saveDlg.getDirectory()+saveDlg.getFile();
			if(file!=null)
			{
				try
				{
					// Mode rw opens an existing file without truncating it.
					RandomAccessFile raf = new RandomAccessFile(file,"rw");
					try
					{
						// The text is trimmed before encoding, so " SELECT 1\n" is written as the
						// 8 bytes "SELECT 1", and setLength(8) then cuts away whatever an older,
						// longer file held past that point.
						byte[] content = (taQuery.getText()).trim().getBytes();
						raf.write(content);
						// Drop any leftover content of a previously longer file
						raf.setLength(content.length);
					}
					finally
					{
						raf.close();
					}
				}
				catch(Exception ex)
				{
					// Errors are reported with the exception text, and the text area is left as it
					// is.
					new ESLMsgBox(mf,"ERROR SAVING QUERY","An exception was observed while saving the query to the file "+file+" : "+ex.toString(),ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				}
			}
		}
	}

	/**
	 * Registers this dialog as listener on the text components and buttons, then builds a grid
	 * panel for the query and its options plus a button panel, and adds them to the center and
	 * south of the content pane. A single GridBagConstraints object is reused, so each add
	 * inherits every value not reset before it.
	 */
	private void layoutComponents()
	{
		taQuery.addTextListener(this);
		bLoad.addActionListener(this);
		bSave.addActionListener(this);
		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);
		GridBagConstraints	gbc = new GridBagConstraints();
	/*
		1) Add component for specifying the query text
	*/
		EdgePanel	pQuery = new EdgePanel(true, null);
		pQuery.setLayout(new GridBagLayout());
		// Grid plan: the label in row 0, the text area across columns 0-2 of rows 1-3, and Load
		// and Save in column 3 of rows 1 and 2.
		gbc.fill = gbc.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 10, 10, 10);
		pQuery.add(new Label("Specify the query to be used for creating the section:"), gbc);
		gbc.fill = gbc.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.gridheight = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 10, 10, 10);
		pQuery.add(taQuery, gbc);
		gbc.fill = gbc.BOTH;
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 5, 10, 10);
		pQuery.add(bLoad, gbc);
		gbc.fill = gbc.BOTH;
		gbc.gridx = 3;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 5, 10, 10);
		pQuery.add(bSave, gbc);

//Resultset range
		textfieldFrom.addTextListener(this);
		textfieldTo.addTextListener(this);
		// The listeners are already attached, so the flag is needed to keep these initial values
		// from producing text events.
		bDontFireTextEvent = true;
		textfieldFrom.setText(Integer.toString(start_range));
		textfieldTo.setText(Integer.toString(end_range));
		// Clearing the flag here means the constructor must raise it again around its own setText
		// on the query, which it does.
		bDontFireTextEvent = false;
		panelResultsetRange.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panelResultsetRange.add(labelFrom);
		panelResultsetRange.add(textfieldFrom);
		panelResultsetRange.add(labelTo);
		panelResultsetRange.add(textfieldTo);
		// Only position and width change, so the range row keeps fill BOTH, weightx 1.0 and the
		// insets 0,5,10,10 left over from the Save button.
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 3;
		pQuery.add(panelResultsetRange,gbc);

//Print Section if resultset is Empty
		gbc.gridy = 5;
		pQuery.add(cbPrintSectionIfResultsetEmpty,gbc);

		JLabel lblTemp = new JLabel("Empty Resultset Message:");
		gbc.gridy=6;
		gbc.gridwidth=1;
		gbc.fill=gbc.NONE;
		gbc.weightx=0.0;
		pQuery.add(lblTemp,gbc);

		// The message field spans columns 1 to 3 beside its label in column 0 and takes the extra
		// width through weightx 1.0.
		gbc.gridx=1;gbc.gridwidth=3;
		gbc.fill=gbc.HORIZONTAL;
		gbc.weightx=1.0;
		pQuery.add(tfEmptyResultsetMessage,gbc);

		EdgePanel	pButton = new EdgePanel(true,null);

	/*
		4) Buttons
	*/
		pButton.setLayout(new GridBagLayout());
		// Nested panel that holds the dialog buttons in one row.
		Panel		poc = new Panel();

		poc.setLayout(new GridBagLayout());
		gbc.fill = gbc.HORIZONTAL;
		gbc.anchor = gbc.SOUTHEAST;
		// With both coordinates RELATIVE, each component added to poc goes to the right of the
		// previous one, giving the order: two blank labels, OK, Cancel, Help.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);

		// The two empty labels fill the leading cells; because every cell has weightx 1.0, the
		// extra width is shared among all five.
		Label	lDummy1 = new Label(),
				lDummy2 = new Label();

		poc.add(lDummy1, gbc);
		poc.add(lDummy2, gbc);
		poc.add(bOk, gbc);
		poc.add(bCancel, gbc);
		poc.add(bHelp, gbc);

		gbc.fill = gbc.HORIZONTAL;
		gbc.anchor = gbc.EAST;
		// poc sits in column 1, row 0 of pButton, anchored to the east.
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		pButton.add(poc, gbc);

	/*
		6) Add sub-panels to main panel
	*/
		getContentPane().add(pQuery, BorderLayout.CENTER);
		getContentPane().add(pButton, BorderLayout.SOUTH);
	}
	

	/**
	 * Parses the From field on each call. Empty or non-numeric text such as "abc" throws
	 * NumberFormatException to the caller, and " 5" also throws because spaces are not stripped.
	 */
	public int getStartRange()
	{
		Integer	integer;

		integer = Integer.valueOf(textfieldFrom.getText());
		return integer.intValue();
	}

	/**
	 * Works like getStartRange, but on the To field, and throws the same exceptions.
	 */
	public int getEndRange()
	{
		Integer	integer;

		integer = Integer.valueOf(textfieldTo.getText());
		return integer.intValue();
	}

	boolean getPrintSectionIfResultsetEmpty()
	{
		return cbPrintSectionIfResultsetEmpty.isSelected();
	}

	/**
	 * Blank or whitespace-only text gives null; other text is returned untrimmed, so "  Nothing "
	 * keeps its spaces.
	 */
	String getEmptyResultsetMessage()
	{
		if(tfEmptyResultsetMessage.getText().trim().length()==0)
			return null;

		return tfEmptyResultsetMessage.getText();
	}

	/**
	 * Returns at once while bDontFireTextEvent is set. For the two range fields it returns on
	 * empty text or on text that Integer.valueOf rejects; no branch changes any field of the
	 * dialog.
	 */
	public void textValueChanged(TextEvent textEvent)
	{
		String	stringValue = "";
		ESLTextField	temp ;

		if(bDontFireTextEvent)
		{
			return;
		}

		Object source = textEvent.getSource();
		if(source instanceof ESLTextField)
		{
			temp = (ESLTextField)source;

			if(	temp == textfieldFrom
				|| temp == textfieldTo
			  )
			{
				stringValue = temp.getText();
				if(stringValue.length()==0)
					return;
				try
				{
					Integer integer = Integer.valueOf(stringValue);
				}
				catch(Exception ex)
				{
					return;
				}
			}
		}
	}
}
