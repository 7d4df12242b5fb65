/*
 * Shows a modal dialog with a prompt, an image list of items, and a format field whose button
 * opens a format editor. Callers construct it, fill the list with addItems, and may preselect an
 * item or call disableFormat. They then call showDialog, which blocks until Ok or Cancel disposes
 * the dialog. Afterwards isOk tells whether Ok was pressed, getSelectedItem gives the chosen item
 * in upper case, and getFormat gives the format text.
 */
package com.gardalia.erw.designer.storedproc;

import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.designer.FormatDlg;
import com.gardalia.erw.designer.wizardhome.wznewreport.ImageList;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Dialog used parameters for stored procedure.
 *
 */
public class ListSelectorDlg extends JDialog implements ActionListener
{
	int	 	pw			= -1;
	int 	ph			= -1;
	ImageList il		= null;
	JLabel	l			= null;
	JButton bOk 		= null;
	JButton bCancel		= null;
	JButton bFormat		= null;
	/**
	 * Set only by Ok; Cancel disposes the dialog with this still false.
	 */
	boolean bDone		= false;
	ESLTextField tfFormat  = new ESLTextField();
	JLabel 	lFormat	= new JLabel("Select Format:");
	
	public static void main(String [] s)
	{
		Frame f = new Frame();
		f.setVisible(true);
		ListSelectorDlg lsd = new ListSelectorDlg(f,"hello" , "enter sumthin");
		// Fills the demo list with three items sharing one image and an empty format before
		// showing it.
		lsd.addItems(new String [] { "abc" , "Def" , "ghi" } , "greendot.gif" , "");
	    lsd.showDialog();
	}

	public ListSelectorDlg(Frame f,String sTitle,String sPrompt)
	{
		super(f,sTitle,true);

		// A null prompt falls back to a default text.
		l = new JLabel(sPrompt == null ? "Select an item:" : sPrompt);
		
		il = new ImageList();

		getContentPane().setLayout(new BorderLayout(0 , 5));
		getContentPane().add(l,BorderLayout.NORTH);
		getContentPane().add(il,BorderLayout.CENTER);

		JPanel p = new JPanel();
		// Two stacked rows: the format row above the button row.
		p.setLayout(new GridLayout(2,1,5,5));

		GridBagLayout gb 				= new GridBagLayout();
		GridBagConstraints gbc 	= new GridBagConstraints();	

		JPanel pF = new JPanel();
		
		pF.setLayout(gb);

		((JTextField)tfFormat).setColumns(20);
		bFormat = new JButton("...");
		bFormat.addActionListener(this);

        gbc.gridx = 0;  gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
        gbc.gridheight = 1;  gbc.gridwidth = 1;
		gbc.insets = new Insets(5,5,5,5);
        gb.addLayoutComponent(lFormat,gbc);

		gbc.gridx = 1;  gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridheight = 1;  gbc.gridwidth = 1;
		gbc.weightx = 1.0;
        gb.addLayoutComponent(tfFormat,gbc);
      
		// gbc is not reset, so the button keeps the text field's horizontal fill, weight 1.0 and
		// insets.
		gbc.gridx = 2; gbc.gridy = 0;
		gb.addLayoutComponent(bFormat,gbc);

		pF.add(lFormat);
		pF.add(tfFormat);
		pF.add(bFormat);

		JPanel pB = new JPanel();
		// The two blank labels take the first two of four cells, pushing Ok and Cancel to the
		// right.
		pB.setLayout(new GridLayout(1,4,5,5));

		Label lDummy1 = new Label();
		Label lDummy2 = new Label();

		bOk 	= new JButton("  Ok  ");
		bCancel = new JButton(" Cancel ");

		pB.add(lDummy1);
		pB.add(lDummy2);
		pB.add(bOk);
		pB.add(bCancel);

		bOk.addActionListener(this);
		bCancel.addActionListener(this);
			
		p.add(pF);
		p.add(pB);
		getContentPane().add(p,BorderLayout.SOUTH);

		pack();
	}	

	/**
	 * Replaces the whole list, giving every entry the same image, and repaints it only when it is
	 * already on screen. The format field is overwritten with sFormat either way.
	 */
	public void  addItems(String [] sa ,String sImage,String sFormat)
	{
		il.removeAllElements();
		for(int i=0;i<sa.length;i++)
			il.addEntry(sa[i] , sImage);
		
		if(il.isShowing())
			il.refreshList();        

		((JTextComponent)tfFormat).setText(sFormat);
	}

	/**
	 * Clears, locks and greys out the format field and disables its button, so getFormat returns
	 * an empty string unless addItems sets the text again.
	 */
	public void disableFormat()
	{
	   	lFormat.setEnabled(false);
		((JTextComponent)tfFormat).setText("");
		((JTextComponent)tfFormat).setEditable(false);
		((JComponent)tfFormat).setBackground(Color.lightGray);
		((JTextComponent)tfFormat).setEnabled(false);
		bFormat.setEnabled(false);
	}

	public void select(String sItem)
	{
		il.select(sItem);
	}

	public void selectFirst()
	{
		il.selectFirst();

		if(il.isShowing())
			il.refreshList();
	}
	
	/**
	 * Looks up the name at that position, selects by name, then repaints even when the list is not
	 * showing.
	 */
	public void select(int iItem)
	{
		String sItem=il.getItemAt(iItem);
		il.select(sItem);
		il.refreshList();
	}

	public void showDialog()
	{
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource() == bFormat)
		{
			// Opens the format editor seeded with the current text and updates the field only when
			// its isOk is set, storing a null format as empty text. The return keeps this dialog
			// open.
			FormatDlg fd = new FormatDlg(ESLStaticFuncs.getFrameHandle(this) , ((JTextComponent)tfFormat).getText() , false , false);
			
			if(fd.isOk)
			{
				String s = fd.getFormat();

				if(s== null)
					((JTextComponent)tfFormat).setText("");
				else
					((JTextComponent)tfFormat).setText(s);
			}
			return;
		}
		else if(ev.getSource() == bOk)
			bDone = true;

		// Reached by both Ok and Cancel.
		this.dispose();
	}

	public String getSelectedItem()
	{
		// Upper-cases the list selection, so an item added as Def comes back as DEF. A null
		// selection is returned unchanged.
		String s = il.getSelectedItem();

		if(s!= null)
			s=s.toUpperCase();

		return s;
	}

	public String getFormat()
	{
		return ((JTextComponent)tfFormat).getText();
	}

	public boolean isOk()
	{
		return bDone;
	}
}
