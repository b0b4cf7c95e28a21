/*
 * Adds cell-level clipboard keys to a JTable. Ctrl+C, Ctrl+X, Ctrl+V and Ctrl+Delete all go to one
 * shared listener, which tells them apart by the action command registered with each key. Each
 * action works on the first selected cell, mapped to model indices, and reads or writes it through
 * the table model and the system clipboard.
 */
package RalraVio.Utility;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class TableClipboardShortcuts {
//数据粘贴功能
	public static void installClipboardKeys(JTable jTable) {
		ClipboardKeyAction clipboardAction =new ClipboardKeyAction(jTable);
		// The command string given here is what getActionCommand returns below; WHEN_FOCUSED fires
		// only while the table has focus, and false fires on key press, not release.
		jTable.registerKeyboardAction(clipboardAction,		"Copy",		KeyStroke.getKeyStroke(KeyEvent.VK_C,		InputEvent.CTRL_MASK, false),		JComponent.WHEN_FOCUSED);
		jTable.registerKeyboardAction(clipboardAction,		"Cut",		KeyStroke.getKeyStroke(KeyEvent.VK_X,		InputEvent.CTRL_MASK, false),		JComponent.WHEN_FOCUSED);
		jTable.registerKeyboardAction(clipboardAction,		"Paste",		KeyStroke.getKeyStroke(KeyEvent.VK_V,		InputEvent.CTRL_MASK, false),		JComponent.WHEN_FOCUSED);
		jTable.registerKeyboardAction(clipboardAction,		"Delete",		KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,		InputEvent.CTRL_MASK, false),		JComponent.WHEN_FOCUSED);
	}

	private static class ClipboardKeyAction implements ActionListener {
		private JTable table;
		public ClipboardKeyAction(JTable table) {
			this.table =table;
		}
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			Object eventSrc=actionEvent.getSource();
			String string=actionEvent.getActionCommand();
			if (string == null) {	return;	}
			if (string.equals("Copy"))
		// Get the string from the model and copy it to the clipboard
			{
				StringSelection stringSelection;
				// View indices are converted so sorted rows or moved columns still reach the right
				// model cell; getSelectedRow and getSelectedColumn give the first selected ones,
				// so a cell must be selected.
				int column = table.convertColumnIndexToModel(table.getSelectedColumn()),
						row = table.convertRowIndexToModel(table.getSelectedRow());
				Object data = table.getModel().getValueAt(row, column);
				if (data != null) {
					stringSelection = new StringSelection(data.toString());
					// The same selection serves as both the contents and the clipboard owner.
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
							stringSelection, stringSelection);
				}
				return;
			}
			if (string.equals("Cut")) {
				StringSelection stringSelection;
				int column = table.convertColumnIndexToModel(table.getSelectedColumn()),
						row = table.convertRowIndexToModel(table.getSelectedRow());
				Object data = table.getModel().getValueAt(row, column);
				if (data != null) {
					stringSelection = new StringSelection(data.toString());
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
							stringSelection, stringSelection);
					// Runs only for a non-null cell, after the copy; a null cell is left as it is.
					table.getModel().setValueAt("", row, column);
				}
				return;
			}
			if (string.equals("Paste")) {
				Transferable transferable;
				DataFlavor dataFlavor;
				String data;

				try {
					transferable = Toolkit.getDefaultToolkit().getSystemClipboard()
							.getContents(this);
					dataFlavor = DataFlavor.stringFlavor;
					// stringFlavor yields a String; non-text contents throw
					// UnsupportedFlavorException, which is caught, and nothing changes.
					data = (String) transferable.getTransferData(dataFlavor);
					if (data != null) {
						int column = table.convertColumnIndexToModel(table.getSelectedColumn()),
								row = table.convertRowIndexToModel(table.getSelectedRow());
						// The whole text, tabs and line breaks included, goes into the one cell
						// straight through the model, so JTable.isCellEditable is not consulted.
						table.getModel().setValueAt(data, row, column);
					}
				} catch (HeadlessException | IOException
						| UnsupportedFlavorException e) {	// 剪贴板不可用或内容不是文本时忽略
				}
				return;
			}
			if (string.equals("Delete")) {
				int column = table.convertColumnIndexToModel(table.getSelectedColumn()),
						row = table.convertRowIndexToModel(table.getSelectedRow());
				// Clears the cell whatever its value, without touching the clipboard.
				table.getModel().setValueAt("", row, column);
				return;
			}	}}}
