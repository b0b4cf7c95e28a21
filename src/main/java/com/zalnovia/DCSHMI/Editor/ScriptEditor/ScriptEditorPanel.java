/*
 * Builds a Swing panel for trying out JavaScript in two tabs. The first tab runs code typed into
 * an editor; the second lists scheduled tasks held by a ScriptScheduler and lets the user add,
 * delete, save, start and stop them. The table model reads the scheduler's tasks vector directly
 * and fires no change events, so every change here is followed by revalidate and repaint. Text
 * reaches the output area below the tabs through write and writeLine, which the panel implements
 * as an OutRedirector.
 */
package com.zalnovia.DCSHMI.Editor.ScriptEditor;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.DefaultSettings;
import com.jidesoft.editor.settings.FontPanel;
import com.jidesoft.editor.settings.StyleListPanel;
import com.jidesoft.editor.tokenmarker.JavaScriptTokenMarker;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.DCSHMI.Editor.ScriptEditor.ScriptScheduler.ScheduleEntry;
import com.zalnovia.DCSHMI.Editor.ScriptEditor.ScriptScheduler.ScheduleTableModel;
import com.zalnovia.DCSHMI.Script.syntax.lexer.SyntaxEditorKit2;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.OutRedirector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * One listener serves all five buttons of the schedule tab, and the panel itself is handed to the
 * script runner as its output sink by the console tab.
 */
public class ScriptEditorPanel extends JPanel implements ActionListener, OutRedirector {

	private JTable scheduleTable = null;
	private JButton startButton = new JButton(RM
			.gs("启动脚本引擎"));
	/**
	 * The start and stop buttons are toggled together so that only one of them is enabled at a
	 * time. The close handler in showDialog reads the stop button's enabled state to tell whether
	 * the timer is running.
	 */
	private JButton stopButton = new JButton(RM.gs("停止脚本引擎"));
	private JButton addTaskButton = new JButton(RM.gs("增加调度任务"));
	private JButton deleteTaskButton = new JButton(RM.gs("删除调度任务"));
	private JButton saveTaskButton = new JButton(RM.gs("保存任务"));
	/**
	 * Every string passed to write or writeLine is appended here, and this class never clears it.
	 */
	private JTextArea outputArea = new JTextArea();

	/**
	 * Holds the task list and the timer, and both the table model and the double-click handler
	 * index its tasks vector by table row.
	 */
	public ScriptScheduler scheduler = null;

	private ScheduleTableModel tableModel = null;

	public ScriptEditorPanel() {
		this.setLayout(new BorderLayout());

		// The scheduler's constructor also calls loadTasks, so the table can show saved tasks as
		// soon as it is created.
		scheduler = new ScriptScheduler(null);
		tableModel = new ScheduleTableModel(scheduler);

		JPanel panel0 = new JPanel();
		JPanel panel1 = new JPanel();
		Box box2 = Box.createHorizontalBox();
		panel0.add(box2);

		panel1.setLayout(new BorderLayout());
		scheduleTable = new JTable(tableModel);
		scheduleTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The exact comparison with BUTTON1_MASK means the handler only reacts to a plain
				// left click with no modifier keys held.
				if (e.getModifiers() == e.BUTTON1_MASK) {
					// Double-click on the script column opens the script editor
					if (e.getClickCount() == 2) {
						Point curP = new Point(e.getX(), e.getY());
						int rowIndex = scheduleTable.rowAtPoint(curP);
						int columnIndex = scheduleTable.columnAtPoint(curP);

						JComponent jc = (JComponent) e.getSource();
						// Column 2 is the script column of ScheduleTableModel. The model reports
						// that column as not editable, so this dialog is the only way to change a
						// task's script from the table.
						if (columnIndex == 2) {
							JEditorPane tablePane = new JEditorPane();
							tablePane.setPreferredSize(new Dimension(600, 500));
							tablePane.setEditorKit(new SyntaxEditorKit2());
							tablePane.setText(((ScheduleEntry) scheduler.tasks.get(rowIndex)).scriptText);

							final String[] options = { MyResourceManager.OK, MyResourceManager.Cancel };
							// The return value is the index of the chosen option: 0 for OK, 1 for
							// Cancel, and JOptionPane.CLOSED_OPTION (-1) if the window is closed.
							int returnValue = JOptionPane.showOptionDialog(null, new JScrollPane(tablePane), RM.gs("编辑脚本"),
									JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, null);

							// The edited text is written back only on OK. The table is then
							// repainted because assigning the field directly fires no model event.
							if (returnValue == 0) {
								((ScheduleEntry) scheduler.tasks.get(rowIndex)).scriptText = tablePane.getText();
								jc.revalidate();
								jc.repaint();	
							}
						}
					}
				}
			}
		});

		panel1.add(new JScrollPane(scheduleTable), BorderLayout.CENTER);
		scheduleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Set row heights
		scheduleTable.setRowHeight(30);
		box2.add(startButton);
		box2.add(stopButton);
		box2.add(addTaskButton);
		box2.add(deleteTaskButton);
		box2.add(saveTaskButton);

		// The stop button starts disabled because the timer is not running until Start is pressed.
		stopButton.setEnabled(false);

		panel1.add(panel0, BorderLayout.NORTH);
		JideSplitPane panel2 = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
		JideTabbedPane tabbedPane2 = new JideTabbedPane();
		// ScriptConsolePanel is an inner class, so it can pass this enclosing panel to the script
		// runner as the output target.
		tabbedPane2.addTab(RM.gs("运行脚本"), new ScriptConsolePanel());
		tabbedPane2.addTab(RM.gs("定时模拟"), panel1);
		panel2.add(tabbedPane2, "flexible");
		JScrollPane scrollPane = new JScrollPane(outputArea);
		scrollPane.setPreferredSize(new Dimension(200, 200));
		panel2.add(scrollPane, "vary");

		this.add(panel2, BorderLayout.CENTER);

		// All five buttons share actionPerformed, which tells them apart by the event source.
		startButton.addActionListener(this);
		stopButton.addActionListener(this);
		addTaskButton.addActionListener(this);
		deleteTaskButton.addActionListener(this);
		saveTaskButton.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(addTaskButton)) {
			// A new task gets the entry's default interval of 10 ticks. Its starting script is
			// entirely commented out, so it does nothing on each run until the user edits it.
			ScheduleEntry scheduleEntry = scheduler.addTask();
			StringBuffer sbScript = new StringBuffer();

			sbScript.append("/*var value = System.get(\"\");*/\n");
			sbScript.append("/*var step = 10;*/\n");
			sbScript.append("/*System.set(\"\", value+step);*/\n");

			scheduleEntry.scriptText = sbScript.toString();
			// The model fires no rows-inserted event, so revalidate and repaint are what make the
			// table query getRowCount again.
			scheduleTable.revalidate();
			scheduleTable.repaint();
		} else if (e.getSource().equals(deleteTaskButton)) {
			int currentSelectedRow = scheduleTable.getSelectedRow();
			// getSelectedRow returns -1 when nothing is selected, and in that case Delete does
			// nothing.
			if (currentSelectedRow >= 0) {
				scheduler.removeTask(currentSelectedRow);
				scheduleTable.revalidate();
				scheduleTable.repaint();
			}
		} else if (e.getSource().equals(startButton)) {
			startButton.setEnabled(false);
			stopButton.setEnabled(true);
			// The timer fires every 100 ms, and shouldRun is true once tickCount has reached the
			// interval. With an interval of 10, tickCount counts up from 0 to 10 over ten ticks,
			// so the script runs on every 11th tick, about every 1.1 s.
			scheduler.startTimer();
		} else if (e.getSource().equals(stopButton)) {
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			scheduler.stopTimer();
		} else if (e.getSource().equals(saveTaskButton)) {
			// Only each task's interval and script text are written. Tick counters are not saved
			// and restart at 0 after loading.
			scheduler.saveTasks();
		}
	}

	/**
	 * Each call creates a new panel, and so a new scheduler that reloads the saved tasks. The
	 * dialog is non-modal and owned by the given frame.
	 */
	public static void showDialog(JFrame parentFrame) {
		final ScriptEditorPanel mainPanel = new ScriptEditorPanel();
		JDialog dialog = new JDialog(parentFrame, RM.gs("脚本测试模拟"));
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The enabled stop button serves as the running flag. Stopping the timer here
				// keeps it from running scheduled scripts after the dialog is disposed.
				if (mainPanel.stopButton.isEnabled()) {
					mainPanel.stopButton.setEnabled(false);
					mainPanel.startButton.setEnabled(true);
					mainPanel.scheduler.stopTimer();
				}
			}
		});
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(mainPanel, BorderLayout.CENTER);
		dialog.pack();
		dialog.setVisible(true);
		JideSwingUtilities.centerWindow(dialog);
	}

	/**
	 * Standalone entry point that first calls the two database singletons and then shows the panel
	 * in a dialog with no owner.
	 */
	public static void main(String[] args) {
		JRDBSet.getInstance().attachAllDB();
		RDBTools.getInstance();

		ScriptEditorPanel mainPanel = new ScriptEditorPanel();
		JDialog dialog = new JDialog();
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(mainPanel, BorderLayout.CENTER);
		dialog.setVisible(true);
		dialog.pack();
	}

	@Override
	public void writeLine(String s) {
		// The newline goes before the text, not after it. For example, write("a") followed by
		// writeLine("b") leaves "a\nb", and a first writeLine leaves a leading empty line. Each
		// call rebuilds the whole text of the area.
		outputArea.setText(outputArea.getText() + "\n" + s);
	}

	@Override
	public void write(String s) {
		outputArea.setText(outputArea.getText() + s);
	}

	/**
	 * Holds a JavaScript code editor and a row of buttons. Run sends the editor's text to the
	 * shared ScriptRunner2, with output directed to the enclosing panel.
	 */
	private class ScriptConsolePanel extends JPanel implements ActionListener {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		private CodeEditor editor = null;
		private JButton runButton;
		private JButton settingsButton;
		private JButton dictionaryButton;
		private JButton clearButton;
		private JButton popupButton = null;

		public ScriptConsolePanel() {
			this.setLayout(new BorderLayout());
			initEditor();

			this.add(editor, BorderLayout.CENTER);
			// This call must come before the button row is built, because it is what creates
			// popupButton. Without it, panel.add would receive null.
			showSnippetPopup();

			dictionaryButton = new JButton();
			dictionaryButton.setText(RM.gs("数据库字典"));
			dictionaryButton.addActionListener(this);

			runButton = new JButton();
			runButton.setText(RM.gs("运行"));
			runButton.addActionListener(this);
			clearButton = new JButton();
			clearButton.setText(MyResourceManager.Clear);
			clearButton.addActionListener(this);
			settingsButton = new JButton();
			settingsButton.setText(RM.gs("代码窗口设置"));
			settingsButton.addActionListener(this);
			JPanel panel = new JPanel();

			panel.add(popupButton);
			panel.add(dictionaryButton);
			panel.add(runButton);
			panel.add(clearButton);
			panel.add(settingsButton);
			this.add(panel, BorderLayout.SOUTH);
		}

		/**
		 * Builds a movable, resizable popup holding two sample scripts in a text area.
		 * popupButton's action shows the popup, or hides it if it is already visible.
		 */
		private void showSnippetPopup() {
			popupButton = new JButton();

			final JidePopup popup = new JidePopup();
			popup.setMovable(true);
			popup.getContentPane().setLayout(new BorderLayout());
			JTextArea textArea = new JTextArea();
			textArea.setRows(10);
			textArea.setColumns(40);
			// The sample scripts are only displayed as text for copying and are never run from
			// here.
			StringBuilder sbInitCodeSnippet = new StringBuilder();
			sbInitCodeSnippet.append("//" + RM.gs("轮询数据库表") + "\n");
			sbInitCodeSnippet.append("var analogTable = System.getDBCore().getTable(21, 2101);\n");
			sbInitCodeSnippet.append("for (i = 0; i < analogTable.getRecordCount(); i++) {\n");
			sbInitCodeSnippet.append("    var tr = analogTable.getRecord(i);\n");
			sbInitCodeSnippet.append("    System.writeLine(i+tr.get_strName());\n");
			sbInitCodeSnippet.append("}\n");
			
			sbInitCodeSnippet.append("//" + RM.gs("查找符合要求的记录") + "\n");
			sbInitCodeSnippet.append("var analogTable = System.getDBCore().getTable(21, 2101);\n");
			sbInitCodeSnippet.append("for (i = 0; i < analogTable.getRecordCount(); i++) {\n");
			sbInitCodeSnippet.append("    var tr = analogTable.getRecord(i);\n");
			sbInitCodeSnippet.append("    var name = tr.get_strName();\n");
			sbInitCodeSnippet.append("    var index = name.indexOf(\"A变压器保护\");\n");
			sbInitCodeSnippet.append("    if (index != -1) {\n");
			sbInitCodeSnippet.append("       System.writeLine(i + name)\n");
			sbInitCodeSnippet.append("    }\n");
			sbInitCodeSnippet.append("}\n");
			textArea.setText(sbInitCodeSnippet.toString());
			popup.getContentPane().add(new JScrollPane(textArea));
			popup.setDefaultFocusComponent(textArea);

			AbstractAction action1 = new AbstractAction(RM.gs("代码段参考")) {
				public void actionPerformed(ActionEvent e) {
					popup.updateUI();
					// The owner is set on every click, so the popup is positioned relative to
					// popupButton.
					popup.setOwner(popupButton);
					popup.setResizable(true);
					popup.setMovable(true);
					if (popup.isPopupVisible()) {
						popup.hidePopup();
					} else {
						popup.showPopup();
					}
				}
			};

			popupButton.setAction(action1);
		}

		/**
		 * The JavaScript token marker provides syntax highlighting, and the editor starts empty.
		 */
		private void initEditor() {
			editor = new CodeEditor();

			editor.setTokenMarker(new JavaScriptTokenMarker());

			editor.setText("");

			editor.setPreferredSize(new Dimension(600, 300));
		}

		/**
		 * Lets the user change the editor's token styles and font. Values are written back into
		 * DefaultSettings.getDefaults() only when OK is pressed; Cancel just disposes the dialog.
		 */
		public void showStyleDialog() {
			StandardDialog dialog = new StandardDialog((Frame) null, RM.gs("风格设置")) {
				private StyleListPanel styleListPanel;
				private FontPanel fontPanel;

				@Override
				public JComponent createContentPanel() {
					styleListPanel = new StyleListPanel();
					styleListPanel.setNames(new String[] { "Normal", "Comment1", "Comment2", "Keywords1", "Keywords2", "Keywords3", "Literal1", "Literal2",
							"Label", "Operator", "Invalid", "Error", "Warning", "Folded Text" });
					styleListPanel.setStyles(DefaultSettings.getDefaults().getStyles());
					styleListPanel.loadData();

					fontPanel = new FontPanel();
					Font font = DefaultSettings.getDefaults().getFont();
					fontPanel.setFontName(font.getName());
					fontPanel.setFontSize(font.getSize());
					fontPanel.loadData();

					JPanel panel = new JPanel(new BorderLayout(6, 6));
					panel.add(fontPanel, BorderLayout.BEFORE_FIRST_LINE);
					panel.add(styleListPanel, BorderLayout.CENTER);
					return panel;
				}

				@Override
				public ButtonPanel createButtonPanel() {
					ButtonPanel buttonPanel = new ButtonPanel();
					JButton button1 = new JButton();
					JButton button2 = new JButton();

					button1.setName("OK");
					button2.setName("CANCEL");
					buttonPanel.addButton(button1, ButtonPanel.AFFIRMATIVE_BUTTON);
					buttonPanel.addButton(button2, ButtonPanel.CANCEL_BUTTON);

					button1.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText")) {
						public void actionPerformed(ActionEvent e) {
							setDialogResult(RESULT_AFFIRMED);

							// For each panel, saveData is called before its values are read back
							// and stored in the shared defaults.
							styleListPanel.saveData();
							DefaultSettings.getDefaults().setStyles(styleListPanel.getStyles());

							fontPanel.saveData();
							// The font is always rebuilt as PLAIN, so only the name and size
							// chosen in the panel are kept.
							DefaultSettings.getDefaults().setFont(
									new Font(fontPanel.getFontName(), Font.PLAIN, fontPanel.getFontSize()));
							setVisible(false);
							dispose();
						}
					});
					button2.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
						public void actionPerformed(ActionEvent e) {
							setDialogResult(RESULT_CANCELLED);
							setVisible(false);
							dispose();
						}
					});

					// These calls make Escape trigger Cancel and Enter trigger OK.
					setDefaultCancelAction(button2.getAction());
					setDefaultAction(button1.getAction());
					getRootPane().setDefaultButton(button1);

					buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					return buttonPanel;
				}

				@Override
				public JComponent createBannerPanel() {
					// Returning null leaves the dialog without a banner area.
					return null;
				}
			};

			dialog.setLocationRelativeTo(editor);
			dialog.pack();
			dialog.setVisible(true);
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			Object source = actionEvent.getSource();

			if (source.equals(runButton)) {
				// The output is attached just before this one run and reset right after it. Output
				// from the run therefore lands in this panel's output area.
				com.zalnovia.DCSHMI.Editor.ScriptRunner2.getInstance().attachOutput(ScriptEditorPanel.this);
				com.zalnovia.DCSHMI.Editor.ScriptRunner2.getInstance().runScript(editor.getText());
				com.zalnovia.DCSHMI.Editor.ScriptRunner2.getInstance().resetOutput();
			} else if (source.equals(clearButton)) {
				// Clears only the editor text, not the output area.
				editor.setText("");
			} else if (source.equals(dictionaryButton)) {
				// the dictionary button has no action
			} else if (source.equals(settingsButton)) {
				showStyleDialog();
			}

		}
	}
}
