/*
 * A Swing document that beeps and drops an insert when the text it would produce has too many
 * integer or decimal digits, a zero before a digit at the start, a value Double.parseDouble
 * rejects, or a value out of range beyond recovery. Digit counts ignore the first '-'; empty text
 * and a lone "-" skip the parse.
 */
package RalraVio.Utility.c;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

// defines a document that validates numbers during insertion
public class NumericDocument extends PlainDocument {
    // instance vars

    int maxLength = 16;
    int maxDecimals = 0;
    public double minValue = -Double.MAX_VALUE; // any value is valid
    public double maxValue = Double.MAX_VALUE;

    // constructors
    public NumericDocument(int max, int dec) {
        maxLength = max;
        maxDecimals = dec;
    }

    public NumericDocument(int max, int dec, double minv, double maxv) {
        this(max, dec);
        minValue = minv;
        maxValue = maxv;
    }

    public NumericDocument(int dec) {
        maxDecimals = dec;
    }
    public NumericDocument() {
    }

    // validate new addition
    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        String fullText = getText(0, getLength());
        // A single F, f, D or d is refused because Double.parseDouble accepts such a suffix, as in
        // "1f"; after a lone "0" an insert not starting with '.' is refused unless at offset 0, so
        // "0" can become "0.5" or "50" but not "05".
        if (str.equals("F") || str.equals("f") || str.equals("D") || str.equals("d")
                || (fullText.trim().equals("0") && !(str.substring(0, 1).equals(".") || (offset == 0)))
                || (str.equals(".") && maxDecimals == 0)) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            String intString = "";
            String decimalString = "";
            String signedVal = fullText.substring(0, offset)
                    + str
                    + fullText.substring(offset, getLength());
            String newVal = signedVal.replaceFirst("-", "");
            int decimalPos = newVal.indexOf(".");
            if (decimalPos > -1) {
                intString = newVal.substring(0, decimalPos);
                decimalString = newVal.substring(decimalPos + 1);
            } else {
                intString = newVal;
            }
            // With maxLength 16 and maxDecimals 2, "-123.45" splits into "123" (3 of 14 allowed)
            // and "45" (2 of 2) and passes, while "007" fails the leading-zero test.
            if (intString.length() <= maxLength - maxDecimals
                    && decimalString.length() <= maxDecimals
                    && !(newVal.length() > 1
                    && newVal.substring(0, 1).equals("0")
                    && !newVal.substring(1, 2).equals("."))) {

                try {
                    // Text that parseDouble rejects, such as "." or "1.-", throws
                    // NumberFormatException and gets the same beep as an out-of-range value.
                    if (!signedVal.equals("") && !signedVal.equals("-")) {
                        double newNum = Double.parseDouble(signedVal);
                        // Only reject values that further typing cannot bring back into range.
                        if ((newNum < minValue && newNum < 0) || (newNum > maxValue && newNum > 0)) {
                            // With minValue 10 and maxValue 50, "5" is kept since "15" may follow,
                            // while "70" and "-3" land here.
                            throw new Exception();
                        }
                    }
                } catch (Exception ex) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                super.insertString(offset, str, a);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
