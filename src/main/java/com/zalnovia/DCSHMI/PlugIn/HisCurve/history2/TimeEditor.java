/*
 * Lets the user enter a time of day in hour, minute and second text fields, with up and down
 * buttons that step whichever field has focus. Each field's RegexDocument refuses edits that would
 * leave its text out of range. Losing focus refills a blank field with 00, and the buttons wrap
 * past the ends of the range. The date part comes from the shared calendar, set to now at
 * construction or by setTime, and getTime writes the three fields back into it.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TimeEditor
        extends JPanel implements ActionListener {
    /**
     * Holds the date, and the milliseconds, of the last setTime or of construction. getTime
     * overwrites only hour, minute and second.
     */
    Calendar calendar = Calendar.getInstance();
    JTextField hourField = null;
    JTextField minuteField = null;
    JTextField secondField = null;
    JTextField spareField = null;
    JButton upButton = null;
    JButton downButton = null;

    public TimeEditor() {
        calendar.setTime(new Date());
        hourField = new JTextField(2);
        minuteField = new JTextField(2);
        secondField = new JTextField(2);

        // Allows empty text or one digit while typing, or two digits from 00 to 23. For example, 2
        // and 23 are accepted but 24 is refused.
        hourField.setDocument(new RegexDocument("[0-9]{0,1}|([0-1][0-9])|2[0-3]"));
        // Minutes and seconds allow empty text, one digit, or 00 to 59.
        minuteField.setDocument(new RegexDocument("[0-9]{0,1}|([0-5][0-9])"));
        secondField.setDocument(new RegexDocument("[0-9]{0,1}|([0-5][0-9])"));
        // Set after the document, so this text also goes through the pattern. Values appear
        // without padding, e.g. 7 rather than 07.
        hourField.setText(calendar.get(Calendar.HOUR_OF_DAY) + "");
        minuteField.setText(calendar.get(Calendar.MINUTE) + "");
        secondField.setText(calendar.get(Calendar.SECOND) + "");
        hourField.setPreferredSize(new Dimension(35, 30));
        minuteField.setPreferredSize(new Dimension(35, 30));
        secondField.setPreferredSize(new Dimension(35, 30));

        hourField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            // A blank field would make parseInt throw in getTime or when stepping, so blank text
            // is replaced with 00 when focus leaves.
            public void focusLost(FocusEvent e) {
                if (hourField.getText().trim().equals("")) {
                    hourField.setText("00");
                }
            }
        });

        minuteField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                if (minuteField.getText().trim().equals("")) {
                    minuteField.setText("00");
                }
            }
        });

        secondField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                if (secondField.getText().trim().equals("")) {
                    secondField.setText("00");
                }
            }
        });
        JLabel mask = new JLabel(":");
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(hourField);
        this.add(mask);
        this.add(minuteField);
        this.add(new JLabel(":"));
        this.add(secondField);

        this.upButton = new JButton("▲");
        this.downButton = new JButton("▼");
        // A size 4 font and zero margins keep the arrow glyphs inside the 20 by 20 buttons.
        this.upButton.setFont(new Font(null, Font.PLAIN, 4));
        this.downButton.setFont(new Font(null, Font.PLAIN, 4));
        this.upButton.setPreferredSize(new Dimension(20, 20));
        this.downButton.setPreferredSize(new Dimension(20, 20));
        this.upButton.setMargin(new Insets(0, 0, 0, 0));
        this.downButton.setMargin(new Insets(0, 0, 0, 0));
        this.upButton.addActionListener(this);
        this.downButton.addActionListener(this);
        // Non-focusable buttons leave focus in the text field, which actionPerformed uses to
        // decide which field to step.
        this.upButton.setFocusable(false);
        this.downButton.setFocusable(false);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(2, 1, 0, 0));
        buttonPanel.add(this.upButton);
        buttonPanel.add(this.downButton);
        this.add(buttonPanel);
    }

    /**
     * Replaces the calendar's whole time, date included, then shows its hour, minute and second
     * without padding.
     */
    public void setTime(Date time) {
        calendar.setTime(time);
        hourField.setText(calendar.get(Calendar.HOUR_OF_DAY) + "");
        minuteField.setText(calendar.get(Calendar.MINUTE) + "");
        secondField.setText(calendar.get(Calendar.SECOND) + "");
    }

    /**
     * parseInt throws NumberFormatException on blank text, so every field must hold digits when
     * this is called.
     */
    public Date getTime() {
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourField.getText()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minuteField.getText()));
        calendar.set(Calendar.SECOND, Integer.parseInt(secondField.getText()));
        // A new Date is built, so later changes to calendar do not alter the returned value.
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * Steps the focused field by one with wrap-around: 23 hours up gives 00, and 0 minutes down
     * gives 59. Nothing changes when no field has focus.
     */
    public void actionPerformed(ActionEvent e) {
        // A blank focused field is refilled with "00" here as well, since focus has not left it.
        for (JTextField field : new JTextField[] {hourField, minuteField, secondField}) {
            if (field.isFocusOwner() && field.getText().trim().equals("")) {
                field.setText("00");
            }
        }
        if (e.getSource().equals(this.upButton)) {
            if (this.hourField.isFocusOwner()) {
                if (Integer.parseInt(this.hourField.getText()) < 23) {
                    // Written back unpadded, so 08 stepped up shows as 9.
                    this.hourField.setText((Integer.parseInt(this.hourField.getText()) + 1) + "");
                } else {
                    this.hourField.setText("00");
                }
            } else if (this.minuteField.isFocusOwner()) {
                if (Integer.parseInt(this.minuteField.getText()) < 59) {
                    this.minuteField.setText((Integer.parseInt(this.minuteField.getText()) + 1) + "");
                } else {
                    this.minuteField.setText("00");
                }
            } else if (this.secondField.isFocusOwner()) {
                if (Integer.parseInt(this.secondField.getText()) < 59) {
                    this.secondField.setText((Integer.parseInt(this.secondField.getText()) + 1) + "");
                } else {
                    this.secondField.setText("00");
                }
            }
        } else if (e.getSource().equals(this.downButton)) {
            if (this.hourField.isFocusOwner()) {
                if (Integer.parseInt(this.hourField.getText()) > 0) {
                    this.hourField.setText((Integer.parseInt(this.hourField.getText()) - 1) + "");
                } else {
                    this.hourField.setText("23");
                }
            } else if (this.minuteField.isFocusOwner()) {
                if (Integer.parseInt(this.minuteField.getText()) > 0) {
                    this.minuteField.setText((Integer.parseInt(this.minuteField.getText()) - 1) + "");
                } else {
                    this.minuteField.setText("59");
                }
            } else if (this.secondField.isFocusOwner()) {
                if (Integer.parseInt(this.secondField.getText()) > 0) {
                    this.secondField.setText((Integer.parseInt(this.secondField.getText()) - 1) + "");
                } else {
                    this.secondField.setText("59");
                }
            }
        }
    }

    /**
     * A document that accepts an insert or removal only when the whole resulting text matches
     * pattern. Otherwise it beeps and drops the change, and a null pattern accepts everything.
     */
    private static class RegexDocument
            extends PlainDocument {
        String pattern = null;

        public RegexDocument(String pat) {
            pattern = pat;
        }

        public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException {
            // The full would-be text is built first, so the pattern judges the result rather than
            // the inserted piece. Inserting 4 before 2 in an hour field gives 42, which is
            // refused.
            String oldValue = this.getText(0, this.getLength());
            String objStr = "";
            if (offset == 0) {
                objStr = str + oldValue;
            } else if (offset == this.getLength()) {
                objStr = oldValue + str;
            } else {
                objStr = oldValue.substring(0, offset) + str
                        + oldValue.substring(offset, this.getLength());
            }
            if (pattern != null) {
                if (!objStr.matches(pattern)) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
            super.insertString(offset, str, a);
        }

        /**
         * Checked the same way on the remaining text. With two-character fields a removal leaves
         * at most one digit, which every pattern used here accepts.
         */
        public void remove(int offset, int length) throws BadLocationException {
            String oldValue = this.getText(0, this.getLength());
            String objStr = oldValue.substring(0, offset)
                    + oldValue.substring(offset + length, this.getLength());
            if (pattern != null) {
                if (!objStr.matches(pattern)) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
            super.remove(offset, length);
        }
    }
}
