package com.zalnovia.DCSHMI.PlugIn.tools;

import com.zalnovia.DCSHMI.Runtime.pointinfo.PointInfoRunner;
import com.zalnovia.toolkits.utils.RM;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The runtime's point query (Ctrl+Shift+F7): asks for a point name, starting from the given text,
 * and shows that point in the point-info dialog.
 */
public final class QueryDialog {

	private QueryDialog() {
	}

	public static void open(JFrame owner, String text) {
		Object name = JOptionPane.showInputDialog(owner, RM.gs("查询点信息"), RM.gs("查询点信息"),
				JOptionPane.QUESTION_MESSAGE, null, null, text);
		// Cancel or a blank name does nothing.
		if (name == null || name.toString().trim().length() == 0)
			return;
		// Only one point-info dialog is kept; the previous one is disposed before the new one
		// opens.
		if (PointInfoRunner.dialog != null)
			PointInfoRunner.dialog.dispose();
		PointInfoRunner.dialog = new PointInfoRunner.PointInfoDialog(owner, name.toString().trim());
	}
}
