/*
 * A date-time editor made of six borderless numeric sub-fields (year, month, day, hour, minute,
 * second) laid out with separator labels inside a non-focusable text field, followed by a spinner.
 * Each sub-field's RangeDocument rejects typing that would leave the field outside its range, with
 * a beep. ArrowKeyListener steps the value on up and down, wrapping around. On left or right at
 * the text edge, ArrowKeyListener fires a property change, and FocusTransferListener turns that
 * into moving focus to the neighboring field. updateFields splits the held Date into the fields,
 * and getDate rebuilds a Date from them.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class DateTimeField extends JTextField {
	/**
	 * Each range is checked per field only, so day accepts up to 31 whatever the month.
	 */
	RangeTextField yearField = new RangeTextField(0, 2999, true);

	RangeTextField monthField = new RangeTextField(1, 12, true);

	RangeTextField dayField = new RangeTextField(1, 31, true);

	RangeTextField hourField = new RangeTextField(0, 23, true);

	RangeTextField minuteField = new RangeTextField(0, 59, true);

	RangeTextField secondField = new RangeTextField(0, 59, true);

	Dimension spacerSize = new Dimension(5, 5);

	JSpinner timeSpinner = new JSpinner();

	/**
	 * Only the constructor sets this. updateFields reads it, and getDate never writes it back.
	 */
	Date date = null;

	public DateTimeField(Date val) {
		// Null means the current time.
		if (val == null) {
			date = new Date(System.currentTimeMillis());
		} else {
			date = val;
		}
		// The outer field does not take focus, so clicks and tabbing land on the sub-fields.
		setFocusable(false);
		updateFields();
		setLayout(new FlowLayout());
		yearField.setBorder(null);
		monthField.setBorder(null);
		dayField.setBorder(null);
		hourField.setBorder(null);
		minuteField.setBorder(null);
		secondField.setBorder(null);
		add(yearField);
		add(createSeparator("-"));
		add(monthField);
		add(createSeparator("-"));
		add(dayField);
		add(createSeparator(" "));
		add(hourField);
		add(createSeparator(":"));
		add(minuteField);
		add(createSeparator(":"));
		add(secondField);

		Dimension dim = new Dimension(0, 22);
		JComponent editor = timeSpinner.getEditor();
		editor.setPreferredSize(dim);
		editor.setMaximumSize(dim);
		timeSpinner.setEditor(editor);
		timeSpinner.setCursor(Cursor.getDefaultCursor());
		timeSpinner.setFocusable(false);
		add(timeSpinner);
		// KeyListener
		ArrowKeyListener akListener = new ArrowKeyListener();
		yearField.addKeyListener(akListener);
		monthField.addKeyListener(akListener);
		dayField.addKeyListener(akListener);
		hourField.addKeyListener(akListener);
		minuteField.addKeyListener(akListener);
		secondField.addKeyListener(akListener);
		// PropertyListener
		yearField.addPropertyChangeListener(new FocusTransferListener(null,
				monthField));
		monthField.addPropertyChangeListener(new FocusTransferListener(
				yearField, dayField));
		dayField.addPropertyChangeListener(new FocusTransferListener(
				monthField, hourField));
		hourField.addPropertyChangeListener(new FocusTransferListener(dayField,
				minuteField));
		minuteField.addPropertyChangeListener(new FocusTransferListener(
				hourField, secondField));
		secondField.addPropertyChangeListener(new FocusTransferListener(
				minuteField, null));

	}

	private JLabel createSeparator(String sp) {
		JLabel ret = new JLabel(sp);
		ret.setOpaque(false);
		return ret;
	}

	public void updateFields() {
		// Calendar.MONTH counts from 0, which is why 1 is added for display. For example, MONTH 0
		// shows as 1.
		Calendar gc = Calendar.getInstance();
		gc.setTime(date);
		int year = gc.get(Calendar.YEAR);
		yearField.setText(year + "");
		int month = gc.get(Calendar.MONTH);
		monthField.setText(month + 1 + "");
		int day = gc.get(Calendar.DAY_OF_MONTH);
		dayField.setText(day + "");
		int hour = gc.get(Calendar.HOUR_OF_DAY);
		hourField.setText(hour + "");
		int minute = gc.get(Calendar.MINUTE);
		minuteField.setText(minute + "");
		int second = gc.get(Calendar.SECOND);
		secondField.setText(second + "");
	}

	public Date getDate() {
		String yearStr = yearField.getText().trim();
		String monthStr = monthField.getText().trim();
		String dayStr = dayField.getText().trim();
		String hourStr = hourField.getText().trim();
		String minuteStr = minuteField.getText().trim();
		String secondStr = secondField.getText().trim();
		try {
			int y = Integer.parseInt(yearStr);
			int mon = Integer.parseInt(monthStr);
			int d = Integer.parseInt(dayStr);
			int h = Integer.parseInt(hourStr);
			int min = Integer.parseInt(minuteStr);
			int s = Integer.parseInt(secondStr);
			// Calendar is lenient by default, so out-of-range combinations roll over. For example,
			// day 31 in a 30-day month becomes day 1 of the next month.
			Calendar cal = Calendar.getInstance();
			// the month field shows 1-12, Calendar expects 0-11
			cal.set(y, mon - 1, d, h, min, s);
			// getInstance carries the current milliseconds, so they are cleared to keep the result
			// on a whole second.
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		} catch (Exception ex) {
			return null;
		}
	}

	public static void main(String[] args) {
		// Prints the current GregorianCalendar and does not touch any DateTimeField.
		GregorianCalendar gc = new GregorianCalendar();
		System.out.println(gc);
	}

	class RangeDocument extends PlainDocument {
		/**
		 * The constructor always overwrites both defaults.
		 */
		int minValue = Integer.MIN_VALUE + 1;

		int maxValue = Integer.MAX_VALUE;

		public RangeDocument(int min, int max) {
			minValue = min;
			maxValue = max;
		}

		public void insertString(int offset, String str, AttributeSet attr)
				throws BadLocationException {
			// Builds the text as it would read after the insertion, so the whole new value can be
			// range-checked before it is accepted.
			String valString = getText(0, getLength());
			String newValString = "";
			if (offset == 0) {
				newValString = str + valString;
			} else if (offset == getLength()) {
				newValString = valString + str;
			} else {
				newValString = valString.substring(0, offset) + str
						+ valString.substring(offset, getLength());
			}

			try {
				// Empty text is allowed so a field can be cleared. In the month field (1 to 12),
				// typing 3 after 1 gives 13, which beeps and is dropped. A leading 0 in an empty
				// month field is also rejected, because 0 is below 1.
				if (!newValString.equals("")) {
					int val = Integer.parseInt(newValString);
					if (val < minValue || val > maxValue) {
						throw (new Exception());
					}
				}
			} catch (Exception e) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			super.insertString(offset, str, attr);
		}
	}

	class RangeTextField extends JTextField implements ActionListener,
			FocusListener {

		/**
		 * isEnable decides whether Enter moves focus to the next component. Every field here
		 * passes true.
		 */
		public RangeTextField(int minValue, int maxValue, boolean isEnable) {
			setDocument(new RangeDocument(minValue, maxValue));
			super.setHorizontalAlignment(CENTER);
			if (isEnable) {
				addActionListener(this);
			}
			addFocusListener(this);
		}

		public void actionPerformed(ActionEvent event) {
			transferFocus();
		}

		public void focusGained(FocusEvent event) {
			// Selecting all on focus means typing replaces the value rather than adding to it.
			selectAll();
		}

		public void focusLost(FocusEvent event) {
		}

		public void increment() {
			// Steps up and wraps past the maximum: month 12 becomes 1. An empty field becomes the
			// minimum.
			RangeDocument document = (RangeDocument) getDocument();
			String valStr = getText();
			if (valStr.length() != 0) {
				int val = Integer.parseInt(valStr);
				if ((val + 1) > document.maxValue) {
					setText(document.minValue + "");
				} else {
					setText((val + 1) + "");
				}
			} else {
				setText(document.minValue + "");
			}
		}
		
		public void decrement() {
			// An empty field is treated as the maximum, so the first step gives one less than the
			// maximum. For example, an empty month becomes 11. Going below the minimum wraps:
			// minute 0 becomes 59.
			RangeDocument document = (RangeDocument) getDocument();
			String valStr = getText();
			int val = document.maxValue;
			if (valStr.length() != 0) {
				val = Integer.parseInt(valStr);
			}
			if ((val - 1) < document.minValue) {
				setText(document.maxValue + "");
			} else {
				setText((val - 1) + "");
			}
		}
	}

	class ArrowKeyListener extends KeyAdapter {
		/**
		 * The old and new values 0 and 1 differ, so each firePropertyChange call with these names
		 * is delivered. FocusTransferListener compares names by identity, which holds because
		 * these same constant objects are passed.
		 */
		public static final String LEFT_TRAN_KEY = "LEFT_TRAN";

		public static final String RIGHT_TRAN_KEY = "RIGHT_TRAN";

		public void keyPressed(KeyEvent keyevent) {
			JTextComponent fromTextField = (JTextComponent) keyevent
					.getComponent();
			if (keyevent.getKeyCode() == KeyEvent.VK_LEFT) {
				// Only at caret position 0 does left move to the previous field. Otherwise the key
				// moves the caret as usual.
				if (fromTextField.getCaretPosition() == 0) {
					fromTextField.firePropertyChange(LEFT_TRAN_KEY, 0, 1);
				}
			} else if (keyevent.getKeyCode() == KeyEvent.VK_RIGHT) {
				if (fromTextField.getCaretPosition() == fromTextField.getText()
						.length()) {
					fromTextField.firePropertyChange(RIGHT_TRAN_KEY, 0, 1);
				}
			}else if(keyevent.getKeyCode() == KeyEvent.VK_UP){
				(((RangeTextField)keyevent.getComponent())).increment();
			}else if(keyevent.getKeyCode() == KeyEvent.VK_DOWN ){
				(((RangeTextField)keyevent.getComponent())).decrement();
			}
		}
	}

	class FocusTransferListener implements PropertyChangeListener {
		private Component back = null;

		private Component forward = null;

		public FocusTransferListener(Component b, Component f) {
			back = b;
			forward = f;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// The == comparison relies on receiving the same String constants that
			// ArrowKeyListener fires.
			if (evt.getPropertyName() == ArrowKeyListener.LEFT_TRAN_KEY) {
				if (back != null) {
					back.requestFocus();
				}
			} else if (evt.getPropertyName() == ArrowKeyListener.RIGHT_TRAN_KEY) {
				if (forward != null) {
					forward.requestFocus();
				}
			}
		}

	}

}
