/*
 * A plain-text property editor that shows and returns its value through a 10-row, 30-column
 * scrollable text area.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MultiLineTextEditor extends PropertyEditorPanel {
	JTextArea textArea = null;
	public MultiLineTextEditor(){
		setLayout(new BorderLayout());
		textArea = new JTextArea();
		// These row and column counts set the text area's preferred size, which the scroll pane
		// uses as its viewport size.
		textArea.setRows(10);
		textArea.setColumns(30);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}
	@Override
	public Object getValue2() {
		return textArea.getText();
	}

	@Override
	public void setValue5(Object values) {
		// The value is cast to String, so any other type fails here with a ClassCastException.
		textArea.setText((String) values);
	}

	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	@Override
	public String getText2(Object value) {
		return (String)value;
	}

	@Override
	public String getTitle() {
		return RM.gs("输入多行文字");
	}
	
}
