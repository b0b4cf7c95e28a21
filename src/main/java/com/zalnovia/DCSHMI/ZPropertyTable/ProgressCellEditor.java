/*
 * Uses an indeterminate progress bar with a status string as the editor component, started by a
 * double-click. The first edit creates and starts a ProgressThread bound to that bar. Stopping or
 * cancelling editing, directly or through the registered listener, sets the thread's stopRequested
 * flag, and the editor supplies null as its value.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.grid.AbstractJideCellEditor;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor that shows an indeterminate progress bar while a background thread runs.
 */
public class ProgressCellEditor extends AbstractJideCellEditor implements TableCellEditor {
	/**
	 * Replaced in the constructor, so only the bar built there is used.
	 */
	JProgressBar progressBar = new JProgressBar();

	ProgressThread progressThread = null;

	public ProgressCellEditor() {
		progressBar = new JProgressBar();

		progressBar.setString("  ...  "); //$NON-NLS-1$
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(true);
		// This string replaces the placeholder set two lines above.
		progressBar.setString(RM.gs("处理中，请稍后 ... ... ")); //$NON-NLS-1$
		this.addCellEditorListener(new CellEditorListener() {
			public void editingCanceled(ChangeEvent e) {
				progressThread.stopRequested = true;
			}

			public void editingStopped(ChangeEvent e) {
				progressThread.stopRequested = true;
			}
		});
		// Editing starts only on a double-click.
		setClickCountToStart(2);
	}

	public Component getTableCellEditorComponent(final JTable table, 
				Object value, boolean isSelected, int row, int column) {
		if (table != null) {
			JideSwingUtilities.installColorsAndFont(progressBar, table.getBackground(), table.getForeground(), table
					.getFont());
		}

		// The thread is created and started once per editor; later edits reuse the same object.
		if(progressThread==null){
			System.out.println("--new thread--"+progressThread);
			progressThread = new ProgressThread(progressBar);
			progressThread.start();
		}
		
		progressBar.getFocusCycleRootAncestor();
		
		
		return progressBar;
	}

	public Object getCellEditorValue() {
		return null;
	}

	public boolean stopCellEditing() {
		// Requires an earlier getTableCellEditorComponent call, since progressThread is null until
		// then; super then fires editingStopped, which raises the flag a second time.
		progressThread.stopRequested = true;
		return super.stopCellEditing();
	}

	public void cancelCellEditing() {
		progressThread.stopRequested = true;
		super.cancelCellEditing();
	}

}
