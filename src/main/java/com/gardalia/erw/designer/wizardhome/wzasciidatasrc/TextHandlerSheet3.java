package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.text.JTextComponent;

class TextHandlerSheet3 implements TextListener {
    WZ_colDet_sheet3 sheet3 = null;
    MyBasicTable mbt = null;


    TextHandlerSheet3(WZ_colDet_sheet3 sheet3) {
        this.sheet3 = sheet3;
    }

    TextHandlerSheet3(WZ_colDet_sheet3 sheet3, MyBasicTable mbt) {
        this.sheet3 = sheet3;
        this.mbt = mbt;
    }

    /**
     * A blank pattern is ignored and the previous format stays. Each non-blank edit shows today's
     * date in that pattern as a preview and stores the pattern on the current table. An invalid
     * pattern is ignored before anything is stored.
     */
    public void textValueChanged(TextEvent e) {
        if( e.getSource() == sheet3.tfDate ) {
            if( !((JTextComponent) sheet3.tfDate).getText().trim().equals("") ) {   
                String dateFormat =  ((JTextComponent) sheet3.tfDate).getText().trim();
                SimpleDateFormat sdf;
                try {
                    sdf = new SimpleDateFormat( dateFormat );
                } catch (IllegalArgumentException ex) {
                    return;
                }
                
                sheet3.tfSample.setText (sdf.format(new Date ()));
                sheet3.currentTableData.setDateFormat(dateFormat);
            }
        }
    }
}
