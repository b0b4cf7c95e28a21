/*
 * Keeps numeric input in a Swing text field: its model, RangeDocument, drops any insert holding a
 * character other than a digit or '.', or a sign anywhere but offset 0. While a range is active it
 * also drops any insert whose resulting text fails to parse (beyond a lone sign or point), exceeds
 * the maximum while positive, falls below the minimum while negative, or has more than
 * Limits.precision digits after the point. The field stores its own bounds and active flag and
 * forwards every change to the document, so both stay in step. setText goes through the same
 * checks and puts the old text back if anything was dropped.
 */
package RalraVio.Utility;

import RalraVio.Base.Limits;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class RangeTextField extends JTextField {

    private double minimum = -Double.MAX_VALUE;
    private double maximum = Double.MAX_VALUE;
    private boolean active = false;

    public RangeTextField() {
        super();
    }

    public RangeTextField(int columns) {
        super(columns);
    }

    public RangeTextField(String text) {
        super(text);
    }

    public RangeTextField(String text, int columns) {
        super(text, columns);
    }

    /**
     * Bounds are given max first, then min; a pair with max below min, or containing NaN, fails
     * the test and leaves the field unranged. This constructor, the other ranged ones, setRange
     * and setActive all cast getDocument() to RangeDocument, so after setDocument installs another
     * document type they throw ClassCastException.
     */
    public RangeTextField(double max, double min) {
        if (max >= min) {
            maximum = max;
            minimum = min;
            active = true;
            ((RangeDocument) getDocument()).setRange(max, min);
        }
    }

    public RangeTextField(String text, double max, double min) {
        super(text);
        if (max >= min) {
            maximum = max;
            minimum = min;
            active = true;
            ((RangeDocument) getDocument()).setRange(max, min);
        }
    }

    public RangeTextField(int columns, double max, double min) {
        super(columns);
        if (max >= min) {
            maximum = max;
            minimum = min;
            active = true;
            ((RangeDocument) getDocument()).setRange(max, min);
        }
    }

    public RangeTextField(String text, int columns, double max, double min) {
        super(text, columns);
        if (max >= min) {
            maximum = max;
            minimum = min;
            active = true;
            ((RangeDocument) getDocument()).setRange(max, min);
        }
    }

    /**
     * Bounds are inclusive: the document refuses only values strictly above max or strictly below
     * min, and a rejected pair keeps the previous bounds and state.
     */
    public void setRange(double max, double min) {
        if (max >= min) {
            maximum = max;
            minimum = min;
            active = true;
            ((RangeDocument) getDocument()).setRange(max, min);
        }
    }

    /**
     * Turning checks on forwards the bounds stored in this field, not whatever the document holds;
     * turning them off keeps those bounds for a later setActive(true).
     */
    public void setActive(boolean val) {
        if (val && maximum >= minimum) {
            active = val;
            ((RangeDocument) getDocument()).setRange(maximum, minimum);
        } else if (!val) {
            active = val;
            ((RangeDocument) getDocument()).setActive(val);
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * When inactive this returns Double.MIN_VALUE, the smallest positive double, and getMinimum
     * returns Double.MAX_VALUE, instead of the stored bounds.
     */
    public double getMaximum() {
        if (!active) {
            return Double.MIN_VALUE;
        }
        return maximum;
    }

    public double getMinimum() {
        if (!active) {
            return Double.MAX_VALUE;
        }
        return minimum;
    }

    /**
     * Called from within the JTextField constructor, before this class's field initializers and
     * constructor body run. The document therefore starts with 0.0 bounds and inactive, and a
     * range is forwarded to it afterwards.
     */
    @Override
    protected Document createDefaultModel() {
        return new RangeDocument(maximum, minimum, active);
    }

    @Override
    public void setText(String text) {
        // setText replaces the whole content and inserts the new text at offset 0, where the
        // document's checks apply; if any of it was dropped the content no longer equals the
        // request, so the old text is inserted again. A null argument never equals the result
        // either, so it also leaves the old text.
        String oldString = getText();
        super.setText(text);
        String newString = getText();
        if (!newString.equals(text)) {
            super.setText(oldString);
        }
    }

    public class RangeDocument extends PlainDocument {

        /**
         * hasDecimal is set when a '.' passes the check away from offset 0 and nothing in this
         * class clears it, so from then on the stricter branch below decides.
         */
        private boolean hasDecimal = false;
        private int acceptedCount = 0;
        /**
         * These defaults only last in documents built without bounds; createDefaultModel passes
         * 0.0 for both, which replaces them.
         */
        private double minimum = Double.MIN_VALUE;
        private double maximum = Double.MAX_VALUE;
        private boolean ranged = false;

        public RangeDocument() {
            super();
        }

        /**
         * ranged becomes true even when max is below min, so the default bounds are then the ones
         * checked.
         */
        public RangeDocument(double max, double min) {
            super();
            if (max >= min) {
                maximum = max;
                minimum = min;
            }
            ranged = true;
        }

        public RangeDocument(double max, double min, boolean rng) {
            super();
            if (max >= min) {
                maximum = max;
                minimum = min;
            }
            ranged = rng;
        }

        public void setActive(boolean rng) {
            if (rng && maximum >= minimum) {
                ranged = rng;
            } else if (!rng) {
                ranged = rng;
            }
        }

        public void setRange(double max, double min) {
            if (max >= min) {
                maximum = max;
                minimum = min;
                ranged = true;
            }
        }

        public boolean isActive() {
            return ranged;
        }

        public double getMaximum() {
            if (!ranged) {
                return Double.MIN_VALUE;
            }
            return maximum;
        }

        public double getMinimum() {
            if (!ranged) {
                return Double.MAX_VALUE;
            }
            return minimum;
        }

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }

            char[] input = str.toCharArray();

            for (int i = 0; i < input.length; i++) {
                // offs stays fixed through the loop, so every character of str is judged by one
                // rule; at offset 0 a sign is also allowed, so inserting "-5" at the start passes
                // here while "-" typed after "5", at offset 1, is refused.
                if (offs == 0) {
                    if ((input[i] >= '0' && input[i] <= '9') || input[i] == '.'
                            || input[i] == '-' || input[i] == '+') {
                        acceptedCount++;
                    } else if (offs == acceptedCount - 1) {
                        // One failing character drops the whole insert, so pasting "12a" adds
                        // nothing, not even "12".
                        return;
                    } else {
                        return;
                    }
                } else {
                    // Once hasDecimal is true, a '.' passes only if it is the first '.' in str and
                    // the current text has none, so after the point is deleted one can be typed
                    // again; digits always pass.
                    if (!hasDecimal) {
                        if ((input[i] >= '0' && input[i] <= '9') || input[i] == '.') {
                            if (input[i] == '.') {
                                hasDecimal = true;
                            }
                            acceptedCount++;
                        } else if (offs == acceptedCount - 1) {
                            return;
                        } else {
                            return;
                        }
                    } else if ((input[i] >= '0' && input[i] <= '9')
                            || (input[i] == '.' && str.indexOf('.') == i
                            && getText(0, getLength()).indexOf('.') < 0)) {
                        acceptedCount++;
                    } else if (offs == acceptedCount - 1) {
                        return;
                    } else {
                        return;
                    }
                }
            }
            // The check uses the text as it would be after the insert; text that
            // Double.parseDouble cannot read is refused unless it is only a sign and/or a point.
            if (ranged) {
                // With text "15" and offs 1, inserting "0" gives news = "1" + "0" + "5" = "105".
                int fLen = getLength();
                String old = getText(0, fLen);
                String beg = getText(0, offs);
                String end = "";
                if (fLen != offs) {
                    end = getText(offs, fLen - offs);
                }
                String news = beg + str + end;
                double num;
                try {
                    num = Double.parseDouble(news);
                } catch (NumberFormatException e) {
                    // So "-", "+." or "." stay as partial input, skipping the bound and precision
                    // checks, while "+-" is refused.
                    if (news.matches("[-+]?\\.?")) {
                        super.insertString(offs, new String(input), a);
                    }
                    return;
                }
                // Only values that further typing cannot bring back into range are refused.
                if ((num > maximum && num > 0) || (num < minimum && num < 0)) {
                    return;
                }
                // Digits after the point are length - indexOf(".") - 1, e.g. "12.345" gives 6 - 2
                // - 1 = 3. With no '.', there are none and the check is skipped.
                if (news.indexOf(".") >= 0 && (news.length() - news.indexOf(".") - 1) > Limits.precision) {
                    return;
                }
            }
            super.insertString(offs, new String(input), a);
        }
    }
}
