/*
 * A text field for numbers whose document is a RangedNumberDocument built from a length, a decimal
 * count and, in one constructor, a min and max. The shorter constructors chain down with length
 * 16, decimal 0 and Enter enabled by default. Only the five-argument form passes bounds, and it
 * centers the text instead of right-aligning it. Focus selects all text, Enter can move focus on,
 * and increment and decrement step the integer value with wrap-around between the document's
 * bounds.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class IntSpinnerField extends JTextField implements ActionListener, FocusListener {
	public IntSpinnerField() {
		this(true);
	}

	public IntSpinnerField(boolean isEnable) {
		this(16, 0, isEnable);
	}

	public IntSpinnerField(int length) {
		this(length, true);
	}

	public IntSpinnerField(int length, boolean isEnable) {
		this(length, 0, isEnable);
	}

	public IntSpinnerField(int length, int decimal) {
		this(length, decimal, true);
	}

	/**
	 * isEnable decides whether Enter moves focus to the next component.
	 */
	public IntSpinnerField(int length, int decimal, boolean isEnable) {
		setDocument(new RangedNumberDocument(length, decimal));
		super.setHorizontalAlignment(RIGHT);
		if (isEnable) {
			addActionListener(this);
		}
		addFocusListener(this);
	}
	
	public IntSpinnerField(int length, int decimal, double min, double max, boolean isEnable) {
		setDocument(new RangedNumberDocument(length, decimal, min, max));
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
		selectAll();
	}

	public void focusLost(FocusEvent event) {
	}

	public void increment() {
		// The text is parsed with Integer.parseInt, so it must be a whole number. Above maxValue
		// the value wraps to minValue, and empty text becomes minValue.
		RangedNumberDocument document = (RangedNumberDocument) getDocument();
		String timeStr = getText();
		if (timeStr.length() != 0) {
			int val = Integer.parseInt(timeStr);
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
		// Empty text starts from maxValue cast to int, so the first step gives one less. Falling
		// below minValue wraps to maxValue.
		RangedNumberDocument document = (RangedNumberDocument) getDocument();
		String timeStr = getText();
		int val = (int)document.maxValue;
		if (timeStr.length() != 0) {
			val = Integer.parseInt(timeStr);
		}
		if ((val - 1) < document.minValue) {
			setText(document.maxValue + "");
		} else {
			setText((val - 1) + "");
		}
	}
}
