package com.zalnovia.DCSHMI.Editor.ThirdParty;

import static org.junit.Assert.assertEquals;

import javax.swing.text.Document;

import org.junit.Test;

/**
 * Typing into a number field with a range (its first bound is the upper one).
 */
public class RangeTextFieldTest {

    @Test
    public void theConstructorsRangeHoldsAndALoneMinusCanBeTyped() throws Exception {
        // The upper bound 100 comes first, then the lower bound -100.
        RangeTextField field = new RangeTextField(100.0, -100.0);
        Document doc = field.getDocument();
        doc.insertString(0, "5", null);
        doc.insertString(1, "0", null);
        // "500" would exceed 100, so this third insert is refused and "50" stays.
        doc.insertString(2, "0", null);
        assertEquals("50", field.getText());

        field.setText("");
        // A lone "-" is not yet a number but must be accepted, or a negative value could not be
        // typed.
        doc.insertString(0, "-", null);
        doc.insertString(1, "7", null);
        assertEquals("-7", field.getText());
    }
}
