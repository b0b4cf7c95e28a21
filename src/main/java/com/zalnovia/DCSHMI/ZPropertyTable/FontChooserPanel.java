package com.zalnovia.DCSHMI.ZPropertyTable;

import com.zalnovia.ZPropertyTable.ZFontPanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.ImageIcon;

/**
 * Font property page: the font panel of com.zalnovia.ZPropertyTable inside a property editor
 * panel. The value is a Font.
 */
public class FontChooserPanel extends PropertyEditorPanel {
	private ZFontPanel fontPanel;

	public FontChooserPanel(Font font) {
		setLayout(new BorderLayout());
		fontPanel = new ZFontPanel(font);
		add(fontPanel, BorderLayout.CENTER);
	}

	public Object getValue() {
		return fontPanel.getValue();
	}

	/**
	 * Returns the same value as getValue, read from the font panel each time.
	 */
	public Object getValue2() {
		return fontPanel.getValue();
	}

	public void setValue5(Object value) {
		fontPanel.setValue(value);
	}

	public ImageIcon getIcon(Object value) {
		// A font has no icon, so the cell shows only the text from getText2.
		return null;
	}

	public String getText2(Object value) {
		return fontPanel.getRenderString(value);
	}

	public String getTitle() {
		return fontPanel.getTitle();
	}
}
