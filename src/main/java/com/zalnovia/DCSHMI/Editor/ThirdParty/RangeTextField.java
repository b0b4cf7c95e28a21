/*
 * Text field for numbers whose document filters each insert character by character and can also
 * test the resulting text against a range. The field keeps its own copies of minValue, maxValue
 * and rangeEnabled and forwards changes to its RangeDocument, which holds the values the filter
 * reads. JTextField builds the document inside its own constructor, so the field's constructors
 * and setters push a range to the document after storing it. RangeDocument tracks across inserts
 * how many characters it has accepted and whether a decimal point has appeared, and uses these to
 * decide which characters may follow.
 */
package com.zalnovia.DCSHMI.Editor.ThirdParty;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A TextField Input for Double (Numbers) with Ranges feature.
 *
 */
public class RangeTextField extends JTextField {

    /**
     * Field-side copies of the bounds; the document keeps its own set, and that set is what
     * insertString checks.
     */
    private double minValue;
    private double maxValue;
    private boolean rangeEnabled = false;

    public RangeTextField() {
        super();
    }

    public RangeTextField(int columns) {
        super(columns);
    }

    public RangeTextField(String text) {
        super(text);
    }

    public RangeTextField(String text,int columns) {
        super(text, columns);
    }

    public RangeTextField(double minValue,double maxValue) {
        super();
        if(minValue>=maxValue){
            this.minValue=minValue;
            this.maxValue=maxValue;
            rangeEnabled=true;
            ((RangeDocument)getDocument()).setRange(minValue,maxValue);
        }
    }

    public RangeTextField(String text,double minValue,double maxValue) {
        super(text);
        if(minValue>=maxValue){
            this.minValue=minValue;
            this.maxValue=maxValue;
            rangeEnabled=true;
            ((RangeDocument)getDocument()).setRange(minValue,maxValue);
        }
    }

    public RangeTextField(int columns,double minValue,double maxValue) {
        super(columns);
        if(minValue>=maxValue){
            this.minValue=minValue;
            this.maxValue=maxValue;
            rangeEnabled=true;
            ((RangeDocument)getDocument()).setRange(minValue,maxValue);
        }
    }

    public RangeTextField(String text,int columns,double minValue,double maxValue) {
        super(text, columns);
        if(minValue>=maxValue){
            this.minValue=minValue;
            this.maxValue=maxValue;
            rangeEnabled=true;
            ((RangeDocument)getDocument()).setRange(minValue,maxValue);
        }
    }

    /**
     * set the range of the this field
     * @param minValue
     * @param maxValue
     */
    public void setRange(double minValue,double maxValue){
        if(minValue>=maxValue){
            this.minValue=minValue;
            this.maxValue=maxValue;
            rangeEnabled=true;
            ((RangeDocument)getDocument()).setRange(minValue,maxValue);
        }
    }

    /**
     * enable/disable the range of this field
     * @param enabled
     */
    public void setRangeEnabled(boolean enabled){
        // Enabling sends the stored bounds through the document's setRange, which also turns
        // checking on there; disabling is passed straight to the document.
        if(enabled==true && minValue>=maxValue){
            rangeEnabled=enabled;
            ((RangeDocument)getDocument()).setRange(minValue,maxValue);
        }
        else if(enabled==false){
            ((RangeDocument)getDocument()).setRangeEnabled(enabled);
        }
    }

    public boolean isRangeEnabled(){
        return rangeEnabled;
    }

    public double getMinValue(){
        if(rangeEnabled==false) return java.lang.Double.MIN_VALUE;
        else return minValue;
    }

    public double getMaxValue(){
        if(rangeEnabled==false) return java.lang.Double.MAX_VALUE;
        else return maxValue;
    }

    /**
     * JTextField's constructor calls this before the subclass constructor body runs. The document
     * therefore always starts with range checking off and min and max at 0. A range given to a
     * constructor is passed on to it as soon as the field has stored it.
     */
    protected Document createDefaultModel() {
        return new RangeDocument(minValue,maxValue,rangeEnabled);
    }

    /**
     * Filters inserted text before PlainDocument stores it; text that fails a rule is not inserted
     * at all.
     */
    public class RangeDocument extends PlainDocument {

        /**
         * Both persist across insertString calls and count only accepted characters; nothing in
         * this class lowers them when text is removed.
         */
        private boolean decimalSeen = false;
        private int charCount = 0;
        private double minValue = java.lang.Double.MIN_VALUE;
        private double maxValue = java.lang.Double.MAX_VALUE;
        private boolean rangeEnabled = false;

        public RangeDocument() {
        }
        public RangeDocument(double minValue,double maxValue){
            super();
            if(minValue>=maxValue){
                this.minValue=minValue;
                this.maxValue=maxValue;
            }
            rangeEnabled=true;
        }
        public RangeDocument(double minValue,double maxValue,boolean rangeEnabled){
            super();
            if(minValue>=maxValue){
                this.minValue=minValue;
                this.maxValue=maxValue;
            }
            this.rangeEnabled=rangeEnabled;
        }
        public void setRangeEnabled(boolean enabled){
            if(enabled==true && minValue>=maxValue){
                rangeEnabled=enabled;
            }
            else if(enabled==false){
                rangeEnabled=enabled;
            }
        }
        public void setRange(double minValue,double maxValue){
            if(minValue>=maxValue){
                this.minValue=minValue;
                this.maxValue=maxValue;
                rangeEnabled=true;
            }
        }
        public boolean isRangeEnabled(){
            return rangeEnabled;
        }
        public double getMinValue(){
            if(rangeEnabled==false) return java.lang.Double.MIN_VALUE;
            else return minValue;
        }

        public double getMaxValue(){
            if(rangeEnabled==false) return java.lang.Double.MAX_VALUE;
            else return maxValue;
        }

        /**
         * s is first checked against the character rules. If checking is on, the text the insert
         * would produce is then parsed and tested, and only after both steps does PlainDocument
         * insert it.
         */
        public void insertString(int offset, String s, AttributeSet attr) throws BadLocationException {
            if (s == null) return;

            // The rules depend on offset, the start of the whole insert, not on i, so every
            // character of a pasted string is judged by the rules for its starting position.
            char[] dubVal = s.toCharArray();
            for (int i = 0; i < dubVal.length; i++) {
                // At the start a sign, digit or point is accepted. Example: typing '-' at 0 gives
                // charCount 1, '5' at 1 gives 2, and '.' at 2 sets decimalSeen and gives 3.
                if (offset == 0) { // First Character
                    if ((dubVal[i] >= '0' && dubVal[i] <= '9') ||
                        dubVal[i] == '.' || dubVal[i] == '-' || dubVal[i] == '+')
                        charCount++;
                    // Remove the character
                    else if (offset == charCount - 1)
                        remove(offset + i, 1);
                    else
                        return;
                }
                else { // Not the first character insert
                    // Before a point, later positions take only digits or a point; a sign here is
                    // rejected.
                    if (decimalSeen == false) { // may have some text before
                        // decimal
                        if ((dubVal[i] >= '0' && dubVal[i] <= '9') ||
                            dubVal[i] == '.') {
                            if (dubVal[i] == '.')
                                decimalSeen = true;
                            charCount++;
                        }
                        // Remove the character
                        else if (offset == charCount - 1)
                            remove(offset + i, 1);
                        else
                            return;
                    }
                    else { // seen decimal
                        // After a point only digits pass. Continuing the example, a second '.' at
                        // offset 3 is not a digit and 3 differs from charCount-1 = 2, so the
                        // method returns and nothing is inserted.
                        if (dubVal[i] >= '0' && dubVal[i] <= '9')
                            charCount++;
                        // Remove the character
                        else if (offset == charCount - 1)
                            remove(offset + i, 1);
                        else
                            return;
                    }
                }
            }
            if(rangeEnabled){
                // The candidate text is the current text split at offset with s placed between;
                // e.g. "12" with "3" inserted at offset 1 gives "1" + "3" + "2" = "132".
                int len=this.getLength();

                String all=this.getText(0,len);
                String pre=this.getText(0,offset);
                String after="";
                if(len!=offset){
                    after=this.getText(offset,len-offset);
                }

                String total=pre+s+after;
                // Text that is not yet a number, such as a lone '-' or '.', skips the range test.
                try {
                    double totalVal=Double.parseDouble(total);

                    // Reject the value if it is outside the range
                    if(totalVal>minValue || totalVal<maxValue){
                        return;
                    }
                } catch (NumberFormatException e) {
                    // not yet a complete number: only a lone sign and/or point gets through
                    if (!total.matches("[-+]?\\.?")) {
                        return;
                    }
                }
            }
            // Insert the whole corrected string
            super.insertString(offset, new String(dubVal), attr);
        }
    }
}
