/*
 * A numeric text field whose NumericDocument limits digit counts, decimal places and, in one
 * constructor, the value range while typing. Every constructor funnels into one of the last two,
 * which install the document and a focus listener that selects the whole text on entry, and, when
 * shouldCommit is true, make Enter move focus to the next component.
 */
package RalraVio.Utility.c;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class FocusSelectField extends JTextField implements ActionListener, FocusListener {

    // constructors
    public FocusSelectField() {
        // default is 16 characters, 0 decimals
        this(true);
    }

    public FocusSelectField(boolean shouldCommit) {
        // default is 16 characters, 0 decimals
        this(16, 0, shouldCommit);
    }

    public FocusSelectField(int maxLength) {
        // default is 0 decimals
        this(maxLength, true);
    }

    public FocusSelectField(int maxLength, boolean shouldCommit) {
        // default is 0 decimals
        this(maxLength, 0, shouldCommit);
    }

    public FocusSelectField(int maxLength, int decimals) {
        this(maxLength, decimals, true);
    }

    /**
     * maxLength counts integer and decimal digits together, so (16, 2) allows up to 14 digits
     * before the point and 2 after.
     */
    public FocusSelectField(int maxLength, int decimals, boolean shouldCommit) {
        super();
        setDocument(new NumericDocument(maxLength, decimals));
        super.setHorizontalAlignment(RIGHT);
        if (shouldCommit) {
            addActionListener(this);
        }
        addFocusListener(this);
    }

    /**
     * Unlike the others, this constructor passes minValue and maxValue to the document and centres
     * the text instead of right-aligning it.
     */
    public FocusSelectField(int maxLength, int decimals, double minValue, double maxValue, boolean shouldCommit) {
        super();
        setDocument(new NumericDocument(maxLength, decimals, minValue, maxValue));
        super.setHorizontalAlignment(CENTER);
        if (shouldCommit) {
            addActionListener(this);
        }
        addFocusListener(this);
    }

    // handle ENTER key
    public void actionPerformed(ActionEvent e) {
        transferFocus();
    }

    // select text when received focus
    public void focusGained(FocusEvent e) {
        selectAll();
    }

    public void focusLost(FocusEvent e) {
    }
}
