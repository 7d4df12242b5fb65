/*
 * A modal dialog for editing a timestamp string: a delimiter, a date in MM-dd-yyyy form, a space,
 * a time in HH:mm:ss form, and a delimiter. The stamp from the constructor or setTimeStamp is
 * split into date and time text, which build fresh DateEntry and ESLTimeEntry fields;
 * displayDialog rebuilds the layout around them and blocks while the dialog is shown. OK rewrites
 * the stamp from the fields and sets bOK, so callers read bOK and getTimeStamp once displayDialog
 * returns; getDateTime gives the fields' value as a Date.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TimeStampEntry extends JDialog implements ActionListener
{

    /**
     * Replaced by new instances whenever a stamp is parsed, which is why the layout must be
     * rebuilt afterwards.
     */
    DateEntry de = new DateEntry();
    ESLTimeEntry te = new ESLTimeEntry();

    JLabel lDate = new JLabel("Date:");
    JLabel lTime = new JLabel("Time:");

    JButton btnOK = new JButton("OK");
    JButton btnCancel = new JButton("Cancel");
    JButton btnHelp = new JButton("Help");

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    JPanel pButtons = new JPanel();

    RDate date = null;
    SimpleDateFormat sdfDate = new SimpleDateFormat("MM-dd-yyyy");
    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

    private String sDate = "";
    private String sTime = "";
    private String sTimeStamp = "";


    //flag to show if user OK'd changes in dialog
    public boolean bOK = false;

    /**
     * Uses the frame-only constructor, which lays out nothing and leaves the dialog hidden.
     */
    public static void main(String[] s)
    {
        Frame f = new Frame();
        new TimeStampEntry(f);
    }

    public TimeStampEntry(Frame f)
    {
        super(f,"TimeStamp Entry Sheet",true);
        setVisible(false);
    }


    public TimeStampEntry(Frame f, String sTStamp)
    {
        super(f,"TimeStamp Entry Sheet",true);

        sTimeStamp = sTStamp;

        splitStamp(sTStamp);

        setupConstraints();

        // A parse failure is printed and the rest of the block is skipped, so de or te keeps its
        // blank field-initialised instance.
        try
        {
            if(sDate.length() != 0)
            {
                Date date = sdfDate.parse(sDate);
                de = new DateEntry(date);
            }
            else
                de = new DateEntry();

            if(sTime.length() != 0)
            {
                Date time = sdfTime.parse(sTime);
                te = new ESLTimeEntry(time);
            }
            else
                te = new ESLTimeEntry();
        }
        catch(Exception ex) {ex.printStackTrace();}

        layoutComponents();

        setSize(286,146);
        setVisible(false);

    }

    //splits a stamp into sDate and sTime
    private void splitStamp(String sStamp)
    {
        int iSpace = -1;

        // One delimiter character is assumed at each end, whatever sDelim holds: "#D T#" gives
        // sDate "D" and sTime "T"; a stamp with no space is kept whole, delimiters included, as
        // sDate, and sTime keeps its earlier value.
        iSpace = sStamp.indexOf(" ");
        if(iSpace == -1)
            //no time available
            sDate = sStamp;

        else
        {
            // strip the delimiters and split at the space:
            sDate = sStamp.substring(1, iSpace);
            sTime = sStamp.substring(iSpace+1, sStamp.length()-1);
        }

    }

    private void layoutComponents()
    {

        // The blank label takes the first cell so the three buttons fill the cells to its right.
        pButtons.setLayout(new GridLayout(1,5,5,5));

        Label lblDummy1 = new Label();

        pButtons.add(lblDummy1);
        pButtons.add(btnOK);
        btnOK.addActionListener(this);
        pButtons.add(btnCancel);
        btnCancel.addActionListener(this);
        pButtons.add(btnHelp);
        btnHelp.addActionListener(this);

        // Relies on setupConstraints having set gridx, gridy and the insets; later rows change gbc
        // field by field, so each setting carries over to the next component unless reassigned.
        getContentPane().setLayout(gb);

        //add lDate
        gbc.weighty = 0.0;
        gbc.weightx = 1.0;

        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = java.awt.GridBagConstraints.WEST;

        gb.addLayoutComponent(lDate,gbc);
        getContentPane().add(lDate);

        //add de field
        gbc.gridx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;

        gb.addLayoutComponent(de, gbc);
        getContentPane().add(de);

        gbc.gridx = 0;
        gbc.gridy = 1;
        // Only the time row gets vertical weight, so extra height goes to it while the date row
        // and buttons keep their preferred height.
        gbc.weighty = 1.0;

        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;

        //add lTime
        gb.addLayoutComponent(lTime, gbc);
        getContentPane().add(lTime);

        //add te
        gbc.gridx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = java.awt.GridBagConstraints.WEST;

        gb.addLayoutComponent(te, gbc);
        getContentPane().add(te);

        //add pButtons to bottom of screen
        gbc.gridx = 0;
        gbc.gridy = 2;
        // Spans three columns so the button panel reaches under both the labels and the entry
        // fields.
        gbc.gridwidth = 3;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gb.addLayoutComponent(pButtons, gbc);
        getContentPane().add(pButtons);
    }

    private void setupConstraints()
    {
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5,5,5,5);
    }

    private void updateChanges()
    {

        //updates sTimeStamp and its components if OK was pressed
        date = new RDate(de.getDate());

        int iMonth = date.getMonth() + 1;

        sDate = iMonth + "-" + date.getDayOfMonth() + "-" + date.getYear();

        // The parts carry no zero padding, e.g. hours 9, minutes 5 and seconds 0 give "9:5:0";
        // parseTimeStamp splits time text at its colons rather than using sdfTime, so it reads
        // such text back.
        sTime = te.GetHours() + ":"  + te.GetMinutes() + ":" + te.GetSeconds();

        // The stamp is wrapped in the current sDelim at both ends.
        sTimeStamp = sDelim + sDate + " " + sTime + sDelim;
    }

    public void setTimeStamp(String stamp)
    {
        sTimeStamp = stamp;
    }

    public void parseTimeStamp(String stamp)
        //parses stamp and sets date and time fields appropriately
    {
        splitStamp(stamp);

        try
        {
            if(sDate.length() != 0)
            {
                Date date = sdfDate.parse(sDate);
                de = new DateEntry(date);
            }
            else
                de = new DateEntry();

            if(sTime.length() != 0)
            {
                // Splits at the first and last colon, so " 9 : 5 : 0" still reads as 9, 5 and 0
                // after trimming; fewer than two colons or non-numeric parts throw, and the catch
                // below prints the exception.
                int separator1 = sTime.indexOf(":");
                int separator2 = sTime.lastIndexOf(":");

                String sH = sTime.substring(0,separator1).trim();
                String sM = sTime.substring(separator1+1,separator2).trim();
                String sS = sTime.substring(separator2+1).trim();

                int h = Integer.parseInt(sH);
                int m = Integer.parseInt(sM);
                int s = Integer.parseInt(sS);

                te = new ESLTimeEntry(h, m, s);
            }

            else
                te = new ESLTimeEntry();
        }
        catch(Exception ex) {ex.printStackTrace();}

    }

    public String getTimeStamp()
    {
        return sTimeStamp;
    }

    /**
     * Used only when updateChanges rebuilds the stamp; splitStamp strips one character from each
     * end regardless of its length.
     */
    String sDelim = "#";

    //set the char(s) to delimit the date & time from other surrounding entries
    public void setDelimiterString(String delimiter)
    {
        sDelim = delimiter;
    }

    //display the dialog
    public void displayDialog()
    {
        // Reparsing replaces de and te, so the old content and the button panel are cleared and
        // the button listeners removed before layoutComponents adds them again; without the
        // removal each click would reach actionPerformed once per earlier display, and
        // setupConstraints resets the gbc fields layoutComponents changed.
        parseTimeStamp(sTimeStamp);
        getContentPane().removeAll();
        pButtons.removeAll();
        btnOK.removeActionListener(this);
        btnCancel.removeActionListener(this);
        btnHelp.removeActionListener(this);
        setupConstraints();
        layoutComponents();
        setSize(380,146);
        // The dialog is modal, so this call returns only once the dialog is hidden or disposed.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent ev)
    {

    // Only OK copies the fields into the stamp and sets bOK; Cancel disposes without touching
    // either, and bOK is never cleared, so an earlier true survives a later Cancel.
    if (ev.getSource() == btnOK)
    {
            updateChanges();
            bOK = true;
            dispose();
    }
    else if(ev.getSource() == btnHelp)
    {
            String[] sHelp = {"Set ", "Help ", "Here!"};

            ConnectHelp cHelp =
                new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),
                                "TimeStamp Help",
                                "TimeStamp Entry Dialog",
                                sHelp);
      }
     else
        dispose();
    }

    public Date getDateTime() {
        // Reads the entry fields rather than the stored stamp, so the result reflects edits even
        // when OK was not pressed; de's month goes straight into GregorianCalendar, whose months
        // count from zero.
        GregorianCalendar gc = new GregorianCalendar(de.getYear(), de.getMonth(), de.getDay(), te.GetHours(), te.GetMinutes(), te.GetSeconds());
        return gc.getTime();
    }
}
