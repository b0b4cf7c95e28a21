/*
 * Shows an integer in an inner text field that accepts only hex or only decimal digits, echoing
 * the same value in the other base in a side label. The outer field is only a container: a "0x"
 * prefix in hex mode, the inner field in the center, the echo label on the east. The inner field's
 * NumberDocument checks each insertion against a regex and the min/max bounds, beeping and
 * dropping edits that fail.
 */
package com.zalnovia.numeric;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberField extends JTextField {
    /**
     * Holds the digits; setEnabled forwards to it and setValue and getValue write and read its
     * text.
     */
    JTextField textField = new JTextField();
    boolean hex = true;

    /**
     * Constructor
     * @param hex
     */
    public NumberField(boolean hex) {
        this(hex, true);
    }

    /**
     * Constructor
     *
     * @param hex
     * @param label
     */
    public NumberField(boolean hex, boolean label) {
    	this.hex = hex;
    
		setFocusable(false);
		setLayout(new BorderLayout());
		JLabel h1 = null;
		// In hex mode h1 first carries the "0x" prefix and is then replaced by the echo label;
		// when label is false the echo label is still given to the document and updated, but never
		// shown.
		if (hex) {
			h1 = new JLabel("0x");
			h1.setBorder(null);
			add(h1, BorderLayout.WEST);
			h1 = new JLabel();
			if (label) add(h1, BorderLayout.EAST);
			textField.setDocument(new NumberDocument("([a-fA-F0-9]+)",h1));
		} else {
			h1 = new JLabel();
			if (label) add(h1, BorderLayout.EAST);
			textField.setDocument(new NumberDocument("(-?[0-9]+)",h1));
		}
		
        textField.setHorizontalAlignment(JTextField.LEFT);
        textField.setBorder(null);
        add(textField, BorderLayout.CENTER);
    }

    /**
     * Kept as double so the defaults let every int through; NumberDocument reads these fields on
     * each edit, so bounds set after construction apply from the next edit.
     */
    double maxValue = Double.MAX_VALUE;
    double minValue = -Double.MAX_VALUE;
    
    /**
     * Constructor
     *
     * @param hex
     */
    
    public NumberField(boolean hex, int minValue, int maxValue) {
    	this(hex, true);
    	this.maxValue = maxValue;
    	this.minValue = minValue;
    }
    
    public void setMaxValue(int maxValue) {
    	this.maxValue = maxValue;
    }
    
    public void setMinValue(int minValue) {
    	this.minValue = minValue;
    }

    /**
     * Constructor
     *
     * @param hex
     * @param label
     */
    public NumberField(boolean hex, boolean label, int minValue, int maxValue) {
    	this(hex, label);
    	this.maxValue = maxValue;
    	this.minValue = minValue;
    }

    /**
     * Sets the enabled state for all the internal components.
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        textField.setEnabled(enabled);
    }

    /**
     * Sets the value to display in this number field.
     *
     * @param value the value to display.
     */
    public void setValue(int value) {        
        if (hex) {
            // Negative values print as two's complement, e.g. -1 gives FFFFFFFF; the text still
            // passes through NumberDocument's checks.
            textField.setText(Integer.toHexString(value).toUpperCase());
        }
        else {
            textField.setText(value + "");
        }
    }

    /**
     * Gets the value displayed in the number field.
     *
     * @return the value displayed.
     */
    public int getValue() {
        String s = textField.getText();
        // Empty text, or a lone minus sign, reads as 0.
        if (s == null || s.length() == 0 || s.equals("-")) {
            return 0;
        }
        if (hex) {
            // Eight-digit text reads as two's complement, so FFFFFFFF is -1; longer text throws
            // NumberFormatException.
            return Integer.parseUnsignedInt(s, 16);
        }
        else {
            return Integer.parseInt(s);
        }
    }

    class NumberDocument extends PlainDocument {
        String pattern = null;
        JLabel label = null;

        public NumberDocument(String p, JLabel h1) {
            pattern = p;
            label = h1;
        }

        /**
         * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
         */
        public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException {
            String old = getText(0, getLength());

            String s = "";
            str = str.toUpperCase();
            // Builds the text as it would read after the insertion, e.g. "1F" with "a" at offset 1
            // gives "1AF"; str is uppercased first, so the uppercase form is what gets inserted.
            if (offs == 0) {
                s = str + old;
            }
            else if (offs == getLength()) {
                s = old + str;
            }
            else {
                s = old.substring(0, offs) + str + old.substring(offs, getLength());
            }
            

            // matches needs the whole text to fit, so in decimal mode a lone "-" is refused and a
            // minus can only go in front of digits.
            if (pattern != null && !s.matches(pattern)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            int value = 0;
            
            if (hex) {
                // The pattern sets no length, so text beyond eight digits makes this throw
                // NumberFormatException; eight digits read as two's complement.
                value = Integer.parseUnsignedInt(s, 16);
                // With bounds 0..255, typing "0" after "10" gives 0x100 = 256, which beeps and is
                // dropped.
                if (value > maxValue || value < minValue) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                label.setText("(" + value + ")");
            }
            else {
                // More digits than an int holds make parseInt throw NumberFormatException.
                value = Integer.parseInt(s);
                
                if (value > maxValue || value < minValue) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                
                // Decimal 255 echoes as "(0xFF)", while hex mode echoes the decimal, e.g. "(255)".
                label.setText("(0x" + Integer.toHexString(value).toUpperCase() + ")");
            }

            super.insertString(offs, str, a);
        }

        /**
         * @see javax.swing.text.Document#remove(int, int)
         */
        public void remove(int offs, int len) throws BadLocationException {
            // The removal happens first, so a result outside the bounds only beeps and leaves the
            // label unchanged while the text stays removed.
            super.remove(offs, len);

            String s = getText(0, getLength());
            if (s.length() > 0 && !s.equals("-")) {
                if (hex) {
                    // Read as signed hex here, so remaining eight-digit text above 7FFFFFFF throws
                    // NumberFormatException.
                    int value = Integer.parseInt(s, 16);
                    if (value > maxValue || value < minValue) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                    label.setText("(" + value + ")");
                }
                else {
                    int value = Integer.parseInt(s);
                    if (value > maxValue || value < minValue) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                    label.setText("(0x" + Integer.toHexString(value).toUpperCase() + ")");
                }
            }
            else if (hex) {
                label.setText("(0)");
            }
            else {
                label.setText("(0x0)");
            }
        }
    }
}
