/*
 * Modal color picker for the designer: the constructor fills the combo box with twelve named
 * colors plus Transparent and Other entries, shows the starting color, and blocks in setVisible
 * until Apply or Cancel disposes the dialog. Three parallel static arrays link display names,
 * Color constants and Java source text by a shared index. Choosing a combo entry updates the
 * sample panel and the red, green and blue fields, which are editable only for Other, and text
 * events recolor the sample. After the dialog closes, callers read isOK and getColor, where a
 * hatched sample means transparent and yields null.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorDialog extends JDialog implements ActionListener, ItemListener, TextListener{
    // Main Panel
    JPanel mainPanel = new JPanel();
    JPanel panel1 = new JPanel();
    JLabel lSample = new JLabel();
    /**
     * Sample swatch whose background holds the chosen color and whose hatched state marks
     * transparency, which getColor reads back.
     */
    UPanel2 pSample = new UPanel2(130, 20);
    JPanel panel2 = new JPanel();
    ESLTextField tfRed = new ESLTextField();
    ESLTextField tfGreen = new ESLTextField();
    ESLTextField tfBlue = new ESLTextField();
    JPanel panel3 = new JPanel();
    JLabel lPreDefined = new JLabel();
    JComboBox chColors = new JComboBox();
    JPanel panel5 = new JPanel();
    JButton bApply = new JButton();
    JButton bCancel = new JButton();

    /**
     * Read by the caller after the modal constructor returns, and stays false unless Apply was
     * pressed.
     */
    public boolean isOK = false; // true if apply button pressed, false if canceled

    /**
     * The three arrays must keep the same length and order, because getColor, selectChoice and
     * getJavaColor find an index in one and read another; for example, index 8 links the orange
     * label, Color.orange and "Color.orange".
     */
    static String[] sColors = {
        DesignerResources.ERW_RED,
        DesignerResources.ERW_BLUE,
        DesignerResources.ERW_GREEN,
        DesignerResources.ERW_LIGHTGRAY,
        DesignerResources.ERW_GRAY,
        DesignerResources.ERW_DARKGRAY,
        DesignerResources.ERW_CYAN,
        DesignerResources.ERW_MAGENTA,
        DesignerResources.ERW_ORANGE,
        DesignerResources.ERW_PINK,
        DesignerResources.ERW_BLACK,
        DesignerResources.ERW_WHITE
    };
    static Color[] cColors = {
        Color.red,
        Color.blue,
        Color.green,
        Color.lightGray,
        Color.gray,
        Color.darkGray,
        Color.cyan,
        Color.magenta,
        Color.orange,
        Color.pink,
        Color.black,
        Color.white
    };
    static String[] sJavaColors = {
        "Color.red",
        "Color.blue",
        "Color.green",
        "Color.lightGray",
        "Color.gray",
        "Color.darkGray",
        "Color.cyan",
        "Color.magenta",
        "Color.orange",
        "Color.pink",
        "Color.black",
        "Color.white"
    };
    /**
     * constructor
     */
    public ColorDialog(Frame f, Color defaultColor, Point p){
        // The true argument makes the dialog modal, so the setVisible call at the end blocks until
        // dispose runs.
        super(f, DesignerResources.ERW_SELECT_COLOR, true);
        setFont(Globals.getDefaultFont());
        setDefaults(defaultColor);
        buildUi();
        // Runs after buildUi has registered the item listener, so the selection made here also
        // reaches itemStateChanged, which finds the fields already filled and so keeps them
        // instead of loading the 192 default.
        selectChoice(defaultColor);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, "Center");
        pack();
        // Without a point the dialog keeps its default placement.
        if (p != null)
            setLocation(p.x, p.y);
        setVisible(true);
    }

    /**
     * set the defaults
     */
    public void setDefaults(Color c){
        int i;
        // Named colors go in array order, so combo index i matches sColors index i.
        for (i=0;i<sColors.length;i++)
            chColors.addItem(sColors[i]);
        chColors.addItem(DesignerResources.ERW_TRANSPARENT_CAPS);
        // Transparent sits second to last and Other last, and selectChoice finds them by item
        // count minus 2 and minus 1.
        chColors.addItem(DesignerResources.ERW_OTHER_CAPS); // must be choice at bottom
    }

    /**
     * set the choice to pre-defined color
     */
    public void selectChoice(Color c){
        int i;
        // Fields start read-only, and only a color missing from cColors makes them editable.
        tfRed.setEditable(false);
        tfGreen.setEditable(false);
        tfBlue.setEditable(false);
        if (c != null){ // not transparent
            pSample.setBackground(c);
            tfRed.setText(String.valueOf(c.getRed()));
            tfGreen.setText(String.valueOf(c.getGreen()));
            tfBlue.setText(String.valueOf(c.getBlue()));
            for (i=0;i<cColors.length;i++){
                // Color.equals compares the full RGBA value, so a preset's RGB with a different
                // alpha falls through to Other.
                if (cColors[i].equals(c)){
                    chColors.setSelectedItem(sColors[i]);
                    return;
                }
            }
            // this must be other
            chColors.setSelectedIndex(chColors.getItemCount()-1);
            tfRed.setEditable(true);
            tfGreen.setEditable(true);
            tfBlue.setEditable(true);
            chColors.requestFocus();
        }
        else{
            // A null color means transparent, shown as a hatched light gray swatch with the
            // Transparent entry selected.
            pSample.setBackground(Color.lightGray);
            pSample.enableHatch();
            chColors.setSelectedIndex(chColors.getItemCount()-2);
            chColors.requestFocus();
        }
    }

    /**
      * get color selected
      */
    private Color getColor(String s){
        // Returns null for the Transparent and Other labels, which is how itemStateChanged
        // recognizes Other.
        for (int i=0;i<sColors.length;i++){
            if (sColors[i].equals(s))
                return(cColors[i]);
        }
        return null;
    }

    /////////////////////////////////////////////////////////////////////////////

    /**
      * Get the code
      *
      * @param c Color
      * @return String - "null" if no color,
      * else the Java expression that creates the color
      */
    public static String getJavaColor(Color c){
        // verify ok
        if (c == null)
            return "null";
        // Same index lookup as the dialog uses; for example, Color.cyan yields "Color.cyan", while
        // (10, 20, 30) falls through to "new Color(10, 20, 30)", which holds only the RGB
        // components.
        for (int i=0;i<cColors.length;i++){
            if (cColors[i].equals(c))
                return(sJavaColors[i]);
        }
        // not found, temp new color
        String s = "new Color(";
        s+=new StringBuffer().append(c.getRed()).append(", ").
            append(c.getGreen()).append(", ").append(c.getBlue());
        s+=")";
        return s;
    }

    /**
      * @return the color, null if transparent
      */
    public Color getColor(){
        // The hatch flag, not the background, marks transparency, because a hatched sample still
        // has a light gray background.
        if (pSample.isHatched())
            return null;
        else
            return(pSample.getBackground());
    }

    /**
     * Build User Interface
     */
    private void buildUi(){
        // Sample row goes north, RGB fields in the center, and the combo box with the buttons
        // south.
        mainPanel.setLayout(new BorderLayout(5, 5));
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pSample.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel3.setLayout(new BorderLayout(5, 5));
        panel5.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        lSample.setText(DesignerResources.ERW_SAMPLE+":");
        tfRed.setColumns(5);
        tfGreen.setColumns(5);
        tfBlue.setColumns(5);
        // Each text change in any field runs textValueChanged to recolor the sample.
        tfRed.addTextListener(this);
        tfGreen.addTextListener(this);
        tfBlue.addTextListener(this);
        lPreDefined.setText(
            new StringBuffer("  ").append(DesignerResources.ERW_PREDEFINED).append(":").toString());
        chColors.addItemListener(this);
        bApply.setText("Apply");
        bApply.addActionListener(this);
        bCancel.setText("Cancel");
        bCancel.addActionListener(this);

        mainPanel.add(panel1, "North");
        mainPanel.add(panel2, "Center");
        mainPanel.add(panel3, "South");

        panel1.add(lSample);
        panel1.add(pSample);

        panel2.add(tfRed);
        panel2.add(tfGreen);
        panel2.add(tfBlue);

        panel3.add(lPreDefined, "West");
        panel3.add(chColors, "Center");
        panel3.add(panel5, "South");
        panel5.add(bApply);
        panel5.add(bCancel);

        bApply.requestFocus();
    }

    ////////////////////////////////////////////////////////////////////
    // Interface for ActionListener
    ////////////////////////////////////////////////////////////////////

    /**
      * handle events
      */
    public void actionPerformed(ActionEvent ev){
        Object o = ev.getSource();
        // Any other source, which is only Cancel here, leaves isOK false, and both buttons dispose
        // the dialog, releasing the blocked constructor.
        if (o == bApply)
            isOK = true;
        dispose();
    }

    ////////////////////////////////////////////////////////////////////
    // Interface for ItemListener
    ////////////////////////////////////////////////////////////////////

    /**
      * handle events
      */
    public void itemStateChanged(ItemEvent ev){
        Object o = ev.getSource();
        // JComboBox reports the deselected item and then the selected one. This handler acts only
        // on the SELECTED event, which decides the final display.
        if (o == chColors && ev.getStateChange() == ItemEvent.SELECTED){
            String s = (String)ev.getItem();
            Color c;
            // Transparent clears and locks the fields and hatches the sample, returning before the
            // unhatch step below.
            if (s.equals(DesignerResources.ERW_TRANSPARENT_CAPS)){
                tfRed.setText("");
                tfGreen.setText("");
                tfBlue.setText("");
                tfRed.setEditable(false);
                tfGreen.setEditable(false);
                tfBlue.setEditable(false);
                pSample.setBackground(Color.lightGray);
                pSample.enableHatch();
                return;
            }
            // Every other choice removes the hatch so that getColor returns the background again.
            pSample.disableHatch();
            c = getColor(s);
            if (c == null){ // other (We must allow user to enter color)
                // enable color text boxes
                tfRed.setEditable(true);
                tfGreen.setEditable(true);
                tfBlue.setEditable(true);
                // Empty fields occur after Transparent was chosen, so switching to Other then
                // starts from 192, 192, 192.
                if (tfRed.getText().equals("")){
                    tfRed.setText("192");
                    tfGreen.setText("192");
                    tfBlue.setText("192");
                }
                // A non-numeric entry, or a value outside 0 to 255 that the Color constructor
                // rejects, is ignored and the sample keeps its previous color.
                try{
                    int r = Integer.parseInt(tfRed.getText());
                    int g = Integer.parseInt(tfGreen.getText());
                    int b = Integer.parseInt(tfBlue.getText());
                    c = new Color(r, g, b);
                    pSample.setBackground(c);
                }
                catch (Exception e){
                    // do nothing
                }
            }
            else{
                // disable color text boxes and set color
                tfRed.setEditable(false);
                tfGreen.setEditable(false);
                tfBlue.setEditable(false);
                // A preset shows its components in the read-only fields so that switching to Other
                // starts editing from them.
                tfRed.setText(String.valueOf(c.getRed()));
                tfGreen.setText(String.valueOf(c.getGreen()));
                tfBlue.setText(String.valueOf(c.getBlue()));
                pSample.setBackground(c);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Interface for TextListener
    ////////////////////////////////////////////////////////////////////

    /**
      * handle events
      */
    public void textValueChanged(TextEvent ev){
        // A partial entry such as an empty field or "300" fails here, and the sample keeps the
        // last valid color until all three fields parse into 0 to 255.
        Color c;
        try{
            int r = Integer.parseInt(tfRed.getText());
            int g = Integer.parseInt(tfGreen.getText());
            int b = Integer.parseInt(tfBlue.getText());
            c = new Color(r, g, b);
            pSample.setBackground(c);
        }
        catch (Exception e){
            // do nothing
        }
    }
}
