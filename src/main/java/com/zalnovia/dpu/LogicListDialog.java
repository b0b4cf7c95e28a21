/*
 * Shows a modal list of the logic programs kept as ".mwt" files in the project's "logic" folder,
 * with buttons to create, delete or open one. The constructor loads the names, builds the dialog
 * and calls setVisible(true), which does not return until the modal dialog closes. logicNames and
 * the JList data are rebuilt together after every change, because a selected list index is used
 * directly as an index into logicNames. Creating a logic copies a template tree into the project
 * and renames it; opening one starts mwt.exe on the chosen file and then closes the dialog.
 */
package com.zalnovia.dpu;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.CCUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class LogicListDialog extends JDialog implements ActionListener {
	JList logicList = new JList();
	JButton newButton = new JButton(RM.gs("新建逻辑"));
	JButton deleteButton = new JButton(RM.gs("删除逻辑"));
	JButton openButton = new JButton(RM.gs("打开逻辑"));

	ArrayList logicNames = new ArrayList();
	String pacHome = SysProperty.getEnv("PAC_HOME");

	public LogicListDialog(JFrame owner) {
		super(owner, RM.gs("逻辑列表"), true);

		loadLogics();
		logicList.setListData(logicNames.toArray());
		logicList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (logicNames.size() > 0) {
			logicList.setSelectedIndex(0);
		}

		JScrollPane scroll = new JScrollPane(logicList);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scroll, BorderLayout.CENTER);

		JPanel bPanel = new JPanel();
		bPanel.add(newButton);
		bPanel.add(deleteButton);
		bPanel.add(openButton);
		newButton.addActionListener(this);
		deleteButton.addActionListener(this);
		openButton.addActionListener(this);

		getContentPane().add(bPanel, BorderLayout.SOUTH);
		this.pack();
		CCUtils.centerWindow(this);
		this.setVisible(true);
	}

	void loadLogics() {
		// When the folder is missing it is created and the list stays empty; otherwise each ".mwt"
		// file loses its four-character extension, so "pump.mwt" is listed as "pump".
		File logicRoot = new File(JRDBSet.getInstance().ProjectPath + "/logic");
		if (!logicRoot.exists()) {
			logicRoot.mkdir();
		} else {
			File[] list = logicRoot.listFiles();
			for (File f : list) {
				if (f.isFile() && f.getName().endsWith(".mwt")) {
					String name = f.getName();
					String logicName = name.substring(0, name.length() - 4);
					logicNames.add(logicName);
				}
			}
		}

		// If mwt.exe is absent under AppHome/bin, an empty file is created at that path.
		File exe = new File(JRDBSet.getInstance().AppHome + "/bin/mwt.exe");
		if (!exe.exists()) {
			try {
				exe.createNewFile();
			} catch (IOException ex) {

			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == newButton) {
			String name = JOptionPane.showInputDialog(this, RM.gs("逻辑名称:"), JRDBSet.getSystemName(),
					JOptionPane.QUESTION_MESSAGE);
			// A null name means the input box was cancelled; an empty name also does nothing.
			if (name != null && name.length() > 0) {
				if (Utils.isValidFileName(name) != true) {
					JOptionPane.showMessageDialog(this, RM.gs("逻辑名称中有非法字符。"), JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The limit counts bytes in the platform default charset, not characters: under
				// UTF-8 eight CJK characters take 24 bytes and pass, while nine take 27 and are
				// rejected.
				if (name.getBytes().length > 24) {
					JOptionPane.showMessageDialog(this, RM.gs("逻辑名称不能超过24个字符。"), JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				Iterator it = logicNames.iterator();
				while (it.hasNext()) {
					String s = (String) it.next();
					// Duplicates are found without regard to case, so "Pump" is rejected when
					// "pump" already exists.
					if (s.compareToIgnoreCase(name) == 0) {
						JOptionPane
								.showMessageDialog(this, RM.gs("逻辑名称与已有逻辑重复"), JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}

				File src = new File(pacHome + "/model/logic");
				File dst = new File(JRDBSet.getInstance().ProjectPath + "/logic");
				try {
					// Copies the template tree into the project; a copy failure is reported.
					Utils.copyDirectory(src, dst);
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(this, RM.gs("创建逻辑失败:") + name, JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				File mainMwt = new File(JRDBSet.getInstance().ProjectPath + "/logic/" + "template" + ".mwt");
				File newMwt = new File(JRDBSet.getInstance().ProjectPath + "/logic/" + name + ".mwt");
				File d = new File(JRDBSet.getInstance().ProjectPath + "/logic/template");
				File nd = new File(JRDBSet.getInstance().ProjectPath + "/logic/" + name);
				// The freshly copied "template.mwt" and "template" folder become the new logic;
				// a failed rename is reported and the logic is not added.
				if (!mainMwt.renameTo(newMwt) || !d.renameTo(nd)) {
					JOptionPane.showMessageDialog(this, RM.gs("创建逻辑失败:") + name, JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The new name is appended, so it lands at the last index and is selected there.
				logicNames.add(name);
				logicList.setListData(logicNames.toArray());
				logicList.setSelectedIndex(logicNames.size() - 1);
				logicList.invalidate();
				logicList.repaint();

				JOptionPane.showMessageDialog(this, RM.gs("创建逻辑:") + name + RM.gs("完成"));
			}
		} else if (o == deleteButton) {
			int sel = logicList.getSelectedIndex();
			if (sel == -1)
				return;

			String mwtHome = JRDBSet.getInstance().AppHome;
			// ps.exe is run with "mwt.exe" as its argument, and waitFor makes the pscount check
			// below happen only after it has finished.
			String cmd = mwtHome + "/bin/ps.exe mwt.exe";
			try {
				Process p = Runtime.getRuntime().exec(cmd);
				p.waitFor();
			} catch (Exception ex) {
			}

			// 存在文件pscount表示逻辑编程工具正在运行
			File f = new File(JRDBSet.getInstance().AppHome + "/bin/pscount");
			if (f.exists()) {
				// The marker is removed before returning, so the next delete attempt depends only
				// on a fresh ps.exe run.
				f.delete();
				JOptionPane.showMessageDialog(this, RM.gs("CyberLogic逻辑编程工具正在运行，不能删除逻辑"));
				return;
			}

			String name = (String) logicNames.get(sel);
			int ret = JOptionPane.showConfirmDialog(this, RM.gs("确定要删除逻辑:") + name + "?", RM.gs("提示"),
					JOptionPane.YES_NO_OPTION);
			if (ret == JOptionPane.YES_OPTION) {
				// Both the logic's folder and its ".mwt" file are deleted, matching the pair that
				// creation makes by renaming.
				File d = new File(JRDBSet.getInstance().ProjectPath + "/logic/" + name);
				Utils.deleteDir(d);

				File mwt = new File(JRDBSet.getInstance().ProjectPath + "/logic/" + name + ".mwt");
				mwt.delete();

				// After removal the selection goes back to the first entry, or to none when the
				// list is now empty.
				logicNames.remove(sel);
				logicList.setListData(logicNames.toArray());
				if (logicNames.size() > 0)
					logicList.setSelectedIndex(0);
				logicList.invalidate();
				logicList.repaint();
			}
		} else if (o == openButton) {
			int idx = logicList.getSelectedIndex();
			if (idx == -1)
				return;

			String logicName = (String) logicNames.get(idx);
			// The editor is looked up first under PAC_HOME/bin and then directly under PAC_HOME.
			File exe = new File(pacHome + "/bin/mwt.exe");
			if (!exe.exists()) {
				exe = new File(pacHome + "/mwt.exe");
			}
			String cmd = exe.getAbsolutePath() + " ";
			// The file path is wrapped in double quotes so a project path containing spaces
			// reaches mwt.exe as a single argument.
			String arg = "\"" + Utils.convertWindowsPath(JRDBSet.getInstance().ProjectPath + "/logic/" + logicName + ".mwt\"");
			cmd = cmd + arg;
			try {
				// The process starts with the editor's own folder as its working directory and is
				// not waited on.
				Process p = Runtime.getRuntime().exec(cmd, null, exe.getParentFile());
			} catch (IOException ex) {
			}
			dispose();
			setVisible(false);
		}
	}
}
