/*
 * Builds and manages the System Report branch of a shared tree: one root node, five catalog nodes
 * (day, month, year, real-time, gap) and one leaf per NamedItem held in ReportManager's
 * reportArray. A right-click stores the clicked node and, for catalogs, its index, then shows one
 * of three popup menus; the chosen item comes back through actionPerformed, which works on that
 * stored node. Each report command keeps the .rpt file, the in-memory reportArray list and the
 * tree model in step, and remove and rename also update the print schedules. Open editors are
 * keyed by catalog node name plus report name, so a report with an open editor can't be removed or
 * renamed.
 */
package com.zalnovia.report;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.report.print.PrintSchedule;
import com.zalnovia.report.struct.NamedItem;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Registered as the ActionListener of every popup menu item it builds, so all menu commands land
 * in actionPerformed.
 */
public class ReportTreeNodeManager extends TreeNodeManager implements ActionListener {
	// Indexes
	// 0 - System
	// 1 - Report Day catalog
	// 2 - Report Month catalog
	// 3 - Report Year catalog
	// 4 - Report Real catalog
	// 5 - Report Gap catalog
	// 6 - Report
	String[] nodeNames = new String[7];
	/**
	 * Node from the latest right-click or double-click; the menu commands in actionPerformed read
	 * it, so they act on whatever node was clicked last.
	 */
	DefaultMutableTreeNode currentNode = null;
	/**
	 * Created once by buildTree and kept across reloads; only its children are rebuilt.
	 */
	DefaultMutableTreeNode reportRoot = null;
	/**
	 * Shown for catalog nodes; holds the create command.
	 */
	JPopupMenu popupCatalog = new JPopupMenu();
	/**
	 * Shown for report leaves: remove, rename and save-as.
	 */
	JPopupMenu popupReport = new JPopupMenu();
	/**
	 * Shown for the SystemReport root: refresh the list and open the scheduling dialog.
	 */
	JPopupMenu popupRoot = new JPopupMenu();
	/**
	 * Catalog index 0..4 (Day, Month, Year, Real, Gap), the same scale as NamedItem.number. It is
	 * set only when a catalog node is right-clicked, so CreateReport uses the last catalog chosen.
	 */
	int currentType = 0;

	/**
	 * Loaded once, in the first buildTree call made by the constructor, and reused by getImageIcon
	 * and for every opened editor.
	 */
	ImageIcon iconSystemReport = null;
	ImageIcon iconCatalog = null;
	ImageIcon iconReport = null;

	public ReportTreeNodeManager(JFrame fw, DefaultTreeModel tm, DefaultMutableTreeNode r, DocViewManager dvm) {
		super(fw, tm, r, dvm);
		// The order matters: a catalog with index i (NamedItem.number) uses nodeNames[i + 1] as
		// its node type and as the prefix of its editor key, e.g. number 1 gives "MonthReport".
		nodeNames[0] = "SystemReport";
		nodeNames[1] = "DayReport";
		nodeNames[2] = "MonthReport";
		nodeNames[3] = "YearReport";
		nodeNames[4] = "RealReport";
		nodeNames[5] = "GapReport";
		nodeNames[6] = "ReportItem";
		// Each item's action command is the string actionPerformed dispatches on; only the visible
		// labels go through RM.gs.
		JMenuItem menuItem = new JMenuItem(RM.gs("新建"));
		menuItem.setActionCommand("CreateReport");
		menuItem.addActionListener(this);
		popupCatalog.add(menuItem);
		menuItem = new JMenuItem(RM.gs("删除"));
		menuItem.setActionCommand("RemoveReport");
		menuItem.addActionListener(this);
		popupReport.add(menuItem);
		menuItem = new JMenuItem(RM.gs("重命名"));
		menuItem.setActionCommand("RenameReport");
		menuItem.addActionListener(this);
		popupReport.add(menuItem);
		menuItem = new JMenuItem(RM.gs("另存为..."));
		menuItem.setActionCommand("SaveAsReport");
		menuItem.addActionListener(this);
		popupReport.add(menuItem);

		menuItem = new JMenuItem(RM.gs("刷新报表列表"));
		menuItem.setActionCommand("RefreshReportList");
		menuItem.addActionListener(this);
		popupRoot.add(menuItem);
		menuItem = new JMenuItem(RM.gs("设置定时打印与保存"));
		menuItem.setActionCommand("ReportScheduler");
		menuItem.addActionListener(this);
		popupRoot.add(menuItem);

		// Runs last because it reads nodeNames, which must already be filled.
		buildTree();
	}

	/**
	 * Adds the root under the shared root only while reportRoot is null, so a reload puts fresh
	 * catalogs under the same root instead of adding a second one. Catalogs are inserted in index
	 * order 0..4, matching the reportArray slots they read, and each leaf wraps its NamedItem so
	 * commands can get it back from the node. It expects reportArray to hold at least five lists.
	 */
	private void buildTree() {
		TreeNodeObject node = null;
		DefaultMutableTreeNode treeNodeCatalog = null;
		DefaultMutableTreeNode treeNode = null;
		int i, j;
		if (reportRoot == null) {
			node = new TreeNodeObject(RM.gs("系统报表"), nodeNames[0], null);
			reportRoot = new DefaultMutableTreeNode(node);
			treeModel.insertNodeInto(reportRoot, root, root.getChildCount());
			iconSystemReport = ReportManager.reportIconFactory.getIcon("save_as.gif");
			iconCatalog = ReportManager.reportIconFactory.getIcon("edit.gif");
			iconReport = ReportManager.reportIconFactory.getIcon("sprint.gif");
		}
		for (i = 0; i < 5; i++) {
			String desc = "ReportGroup";
			// The switch uses i + 1 to match nodeNames; "ReportGroup" is only a fallback label and
			// is never reached for i in 0..4.
			switch (i + 1) {
			case 1:
				desc = RM.gs("日报表");
				break;
			case 2:
				desc = RM.gs("月报表");
				break;
			case 3:
				desc = RM.gs("年报表");
				break;
			case 4:
				desc = RM.gs("实时报表");
				break;
			case 5:
				desc = RM.gs("差值报表");
				break;
			}
			node = new TreeNodeObject(desc, nodeNames[i + 1], null);
			treeNodeCatalog = new DefaultMutableTreeNode(node);
			treeModel.insertNodeInto(treeNodeCatalog, reportRoot, reportRoot.getChildCount());
			for (j = 0; j < ReportManager.getInstance().reportArray[i].size(); j++) {
				NamedItem ari = (NamedItem) ReportManager.getInstance().reportArray[i].get(j);
				node = new TreeNodeObject(ari.name, "ReportItem", ari);
				treeNode = new DefaultMutableTreeNode(node);
				treeModel.insertNodeInto(treeNode, treeNodeCatalog, treeNodeCatalog.getChildCount());
			}
		}

	}

	/**
	 * Reloads the lists from ReportManager, then removes the catalogs one at a time through the
	 * model so the tree is told of each removal; always taking child 0 works because each removal
	 * shifts the rest down. buildTree then rebuilds under the kept root.
	 */
	private void reloadTree() {
		ReportManager.getInstance().loadReport();
		DefaultMutableTreeNode treeNode = null;
		while (reportRoot.getChildCount() != 0) {
			treeNode = (DefaultMutableTreeNode) reportRoot.getChildAt(0);
			treeModel.removeNodeFromParent(treeNode);
		}
		buildTree();
	}

	private void openScheduler() {
		new ScheduleDialog(frameWindow);
	}

	@Override
	public String[] getManageableString() {
		// Returns the same array the node types and editor keys are built from, not a copy.
		return nodeNames;
	}

	/**
	 * Dispatches on the popup's action command. Every branch except RefreshReportList and
	 * ReportScheduler reads currentNode, so it relies on onContentMenu having stored the clicked
	 * node first.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		NamedItem ari = null;
		String reportDir = null;
		TreeNodeObject node = null;
		DefaultMutableTreeNode treeNode = null;
		if (cmd.equals("CreateReport")) {
			// Maps the catalog index to its report directory; a value outside 0..4 leaves
			// reportDir null.
			if (currentType == 0) {
				reportDir = ReportManager.DayDir;
			} else if (currentType == 1) {
				reportDir = ReportManager.MonthDir;
			} else if (currentType == 2) {
				reportDir = ReportManager.YearDir;
			} else if (currentType == 3) {
				reportDir = ReportManager.RealDir;
			} else if (currentType == 4) {
				reportDir = ReportManager.GapDir;
			}
			String fname = JOptionPane.showInputDialog(frameWindow, RM.gs("输入报表名称:"), JRDBSet.getSystemName(),
					JOptionPane.QUESTION_MESSAGE);
			// Cancel gives null and an empty entry gives length 0; both do nothing.
			if (fname != null && fname.length() > 0) {
				if (!Utils.isValidFileName(fname)) {
					JOptionPane.showMessageDialog(frameWindow, RM.gs("文件名称中有非法字符。"), JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				int iex = 0;
				// Names must be unique within one catalog, ignoring case: with "Sales" present,
				// "sales" is rejected, while the same name may exist in another catalog.
				for (iex = 0; iex < ReportManager.getInstance().reportArray[currentType].size(); iex++) {
					NamedItem item = (NamedItem) ReportManager.getInstance().reportArray[currentType].get(iex);
					if (item.name.compareToIgnoreCase(fname) == 0) {
						JOptionPane.showMessageDialog(frameWindow, RM.gs("报表名称与已有名称重复"), JRDBSet.getSystemName(),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				String fpath = "";
				// Each report is stored as <name>(MODEL).rpt, e.g. "Sales" becomes
				// "Sales(MODEL).rpt"; remove, rename and save-as rebuild the file name the same
				// way.
				String targetName = fname + "(MODEL).rpt";
				ReportManager.fileUtils.createFile(reportDir, targetName);
				ReportManager.fileTransporter.putFile(reportDir + "/" + targetName, reportDir, targetName, true);
				ari = new NamedItem(fname, currentType);
				ReportManager.getInstance().reportArray[currentType].add(ari);
				node = new TreeNodeObject(ari.name, "ReportItem", ari);
				treeNode = new DefaultMutableTreeNode(node);
				// currentNode is the catalog node that was right-clicked, so the new leaf goes at
				// the end of that catalog.
				treeModel.insertNodeInto(treeNode, currentNode, currentNode.getChildCount());
				// Editor key, e.g. a Day report "Sales" (number 0) gives "DayReport.Sales"; the
				// new report opens straight away in an editor under that key.
				fpath = nodeNames[ari.number + 1] + "." + ari.name;
				ReportView reportView = new ReportView(ari);
				reportView.initializeEdit(frameWindow);
				docviewManager.createDoc(fpath, reportView, iconReport);

			}
		} else if (cmd.equals("RemoveReport")) {
			// Here currentNode is a report leaf, whose TreeNodeObject carries the NamedItem.
			node = (TreeNodeObject) currentNode.getUserObject();
			ari = (NamedItem) node.getUserObject();
			if (ari.number == 0) {
				reportDir = ReportManager.DayDir;
			} else if (ari.number == 1) {
				reportDir = ReportManager.MonthDir;
			} else if (ari.number == 2) {
				reportDir = ReportManager.YearDir;
			} else if (ari.number == 3) {
				reportDir = ReportManager.RealDir;
			} else if (ari.number == 4) {
				reportDir = ReportManager.GapDir;
			}
			String fnode = nodeNames[ari.number + 1] + "." + ari.name;
			// Refuses while the report's editor is open, so the file isn't deleted under an open
			// view.
			if (docviewManager.isDocOpened(fnode)) {
				JOptionPane.showMessageDialog(frameWindow, RM.gs("报表已经打开，请先关闭窗口后再删除。"),
						JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (JOptionPane.showConfirmDialog(frameWindow, RM.gs("是否要删除报表:") + ari.name + " ?",
					JRDBSet.getSystemName(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// The file, the list entry and the tree node are removed, in that order, only
				// after the user confirms.
				ReportManager.fileTransporter.removeFile(reportDir, ari.name + "(MODEL).rpt", false);
				ReportManager.getInstance().reportArray[ari.number].remove(ari);
				treeModel.removeNodeFromParent(currentNode);
				// remove from schedulList
				PrintSchedule schedule = null;
				// Drops only the first schedule whose frequency equals the catalog index and whose
				// title equals the name exactly; breaking right after remove keeps the loop from
				// stepping over shifted entries, and the schedule file is saved only when a match
				// is found.
				for (int i = 0; i < ReportManager.scheduleList.size(); i++) {
					schedule = (PrintSchedule) ReportManager.scheduleList.get(i);
					if (schedule.frequency == ari.number && schedule.title.equals(ari.name)) {
						ReportManager.scheduleList.remove(schedule);
						ReportManager.saveSchedule();
						break;
					}
				}
			}
		} else if (cmd.equals("RenameReport")) {
			// Parent and index are read before the node is removed, so the renamed node goes back
			// at the same position.
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode.getParent();
			int index = parentNode.getIndex(currentNode);
			node = (TreeNodeObject) currentNode.getUserObject();
			ari = (NamedItem) node.getUserObject();
			String fnode = nodeNames[ari.number + 1] + "." + ari.name;
			if (ari.number == 0) {
				reportDir = ReportManager.DayDir;
			} else if (ari.number == 1) {
				reportDir = ReportManager.MonthDir;
			} else if (ari.number == 2) {
				reportDir = ReportManager.YearDir;
			} else if (ari.number == 3) {
				reportDir = ReportManager.RealDir;
			} else if (ari.number == 4) {
				reportDir = ReportManager.GapDir;
			}
			if (docviewManager.isDocOpened(fnode)) {
				JOptionPane.showMessageDialog(frameWindow, RM.gs("报表已经打开，请先关闭窗口后再重命名。"),
						JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			String prename = ari.name;
			String fname = JOptionPane.showInputDialog(frameWindow, RM.gs("输入新报表名称:"), prename);
			// Only an exact match with the old name is skipped, so a case-only change such as
			// "sales" to "Sales" goes ahead.
			if (fname != null && fname.length() > 0 && !fname.equals(prename)) {
				if (!Utils.isValidFileName(fname)) {
					JOptionPane.showMessageDialog(frameWindow, RM.gs("文件名称中有非法字符。"),
							JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
					return;
				}
				int iex = 0;
				for (iex = 0; iex < ReportManager.getInstance().reportArray[ari.number].size(); iex++) {
					NamedItem item = (NamedItem) ReportManager.getInstance().reportArray[ari.number].get(iex);
					// The report being renamed is skipped by identity, so its own old name doesn't
					// count as a clash.
					if (item == ari)
						continue;
					if (item.name.compareToIgnoreCase(fname) == 0) {
						JOptionPane.showMessageDialog(frameWindow, RM.gs("报表名称与已有名称重复"),
								JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				String oldName = prename + "(MODEL).rpt";
				String targetName = fname + "(MODEL).rpt";
				ReportManager.fileTransporter.renameFiles(oldName, targetName, reportDir, false);
				// The NamedItem is changed in place, so the list entry keeps its slot; the tree
				// node is swapped for a new one carrying the new name.
				ari.name = fname;
				// then remove and insert tree and save schedule
				treeModel.removeNodeFromParent(currentNode);
				node = new TreeNodeObject(ari.name, "ReportItem", ari);
				treeNode = new DefaultMutableTreeNode(node);
				treeModel.insertNodeInto(treeNode, parentNode, index);

				PrintSchedule schedule = null;
				for (int i = 0; i < ReportManager.scheduleList.size(); i++) {
					schedule = (PrintSchedule) ReportManager.scheduleList.get(i);
					// The schedule is matched on the old name, saved in prename before ari.name
					// changed.
					if (schedule.frequency == ari.number && schedule.title.equals(prename)) {
						schedule.title = fname;
						ReportManager.saveSchedule();
						break;
					}
				}
			}
		}else if (cmd.equals("RefreshReportList")) {
			reloadTree();
		}
		else if (cmd.equals("ReportScheduler")) {
			openScheduler();
		}else if (cmd.equals("SaveAsReport")) {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode.getParent();
			node = (TreeNodeObject) currentNode.getUserObject();
			ari = (NamedItem) node.getUserObject();
			if (ari.number == 0) {
				reportDir = ReportManager.DayDir;
			} else if (ari.number == 1) {
				reportDir = ReportManager.MonthDir;
			} else if (ari.number == 2) {
				reportDir = ReportManager.YearDir;
			} else if (ari.number == 3) {
				reportDir = ReportManager.RealDir;
			} else if (ari.number == 4) {
				reportDir = ReportManager.GapDir;
			}
			String prename = ari.name;
			String fname = JOptionPane.showInputDialog(frameWindow, RM.gs("输入新报表名称:"), prename);
			// Unlike rename, this compare ignores case, so saving "Sales" as "SALES" does nothing.
			if (fname != null && fname.length() > 0 && !fname.equalsIgnoreCase(prename)) {
				if (!Utils.isValidFileName(fname)) {
					JOptionPane.showMessageDialog(frameWindow, RM.gs("文件名称中有非法字符。"),
							JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
					return;
				}
				int iex = 0;
				for (iex = 0; iex < ReportManager.getInstance().reportArray[ari.number].size(); iex++) {
					NamedItem item = (NamedItem) ReportManager.getInstance().reportArray[ari.number].get(iex);
					if (item == ari)
						continue;
					if (item.name.compareToIgnoreCase(fname) == 0) {
						JOptionPane.showMessageDialog(frameWindow, RM.gs("报表名称与已有名称重复"),
								JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				String targetName = fname + "(MODEL).rpt";
				String orgName = prename + "(MODEL).rpt";
				// Copies only when getFile returns true; the copy is made under homePath/reportDir
				// and then sent with putFile.
				if (ReportManager.getInstance().fileTransporter.getFile(reportDir + "/" + orgName,reportDir, orgName, false)) {
					Utils.copyFile(ReportManager.homePath + "/" + reportDir + "/" + orgName,
							ReportManager.homePath + "/" + reportDir + "/" + targetName);
					int newindex=ReportManager.getInstance().fileTransporter.putFile(reportDir + "/" + targetName, reportDir,
							targetName, false);
					// The new item and node are added only when putFile returns a value above
					// zero; the leaf goes at the end of the same catalog and no editor is opened.
					if(newindex>0){
						ari = new NamedItem(fname, ari.number);
						ReportManager.getInstance().reportArray[ari.number].add(ari);
						node = new TreeNodeObject(ari.name, "ReportItem", ari);
						treeNode = new DefaultMutableTreeNode(node);
						treeModel.insertNodeInto(treeNode, parentNode, parentNode.getChildCount());
					}
				}
			}
		}
	}// END OF ACTION PERFORMED

	/**
	 * Stores the clicked node for actionPerformed on every right-click, even for types that show
	 * no menu. Catalog nodes also set currentType from their node type (DayReport 0 through
	 * GapReport 4) before the create menu is shown.
	 */
	@Override
	public void onContentMenu(Component c, Point p, DefaultMutableTreeNode node) {
		TreeNodeObject tno = (TreeNodeObject) node.getUserObject();
		int x = p.x;
		int y = p.y;
		currentNode = node;
		if (tno.getType().equals("DayReport") || tno.getType().equals("MonthReport")
				|| tno.getType().equals("YearReport") || tno.getType().equals("RealReport")
				|| tno.getType().equals("GapReport")) {
			if (tno.getType().equals("DayReport")) {
				currentType = 0;
			} else if (tno.getType().equals("MonthReport")) {
				currentType = 1;
			} else if (tno.getType().equals("YearReport")) {
				currentType = 2;
			} else if (tno.getType().equals("RealReport")) {
				currentType = 3;
			} else if (tno.getType().equals("GapReport")) {
				currentType = 4;
			}
			popupCatalog.show(c, x, y);
		} else if (tno.getType().equals("ReportItem")) {
			popupReport.show(c, x, y);
		} else if (tno.getType().equals("SystemReport")) {
			popupRoot.show(c, x, y);
		}

	}

	/**
	 * Opens a report leaf: if an editor with its key is open it is brought forward, otherwise a
	 * new ReportView is built and registered; other node types only update currentNode.
	 */
	@Override
	public void onDoubleClick(DefaultMutableTreeNode node) {
		TreeNodeObject tno = (TreeNodeObject) node.getUserObject();
		currentNode = node;
		NamedItem ari = null;
		if (tno.getType().equals("ReportItem")) {
			ari = (NamedItem)tno.getUserObject();
			String fpath = nodeNames[ari.number + 1] + "." + ari.name;
			if (docviewManager.isDocOpened(fpath)) {
				docviewManager.activeDoc(fpath);
			} else {
				ReportView reportView = new ReportView(ari);
				reportView.initializeEdit(frameWindow);
				docviewManager.createDoc(fpath, reportView, iconReport);
			}
		}
	}

	/**
	 * Handles only "EditControl" with a ReportView and returns true for it; any other command or
	 * object returns false.
	 */
	@Override
	public boolean procCommand(String cmd, Object obj) {
		boolean processed = false;
		if (cmd.equals("EditControl") && obj instanceof ReportView) {
			ReportView reportView = (ReportView) obj;
			// The editor gets a new NamedItem built from the view's name and number. The view's
			// own item is not passed on.
			NamedItem ari = new NamedItem(reportView.reportItem.name, reportView.reportItem.number);

			// Same key as the tree uses, so an editor already opened from the tree is activated
			// instead of opened twice.
			String fnode = nodeNames[ari.number + 1] + "." + ari.name;
			if (docviewManager.isDocOpened(fnode)) {
				docviewManager.activeDoc(fnode);
			} else {
				ReportView reportView2 = new ReportView(ari);
				reportView2.initializeEdit(frameWindow);
				docviewManager.createDoc(fnode, reportView2, iconReport);
			}

			processed = true;
		}
		return processed;
	}

	/**
	 * Picks the icon by node type: one for the root, one shared by all five catalogs, one for
	 * reports, and null for any other type.
	 */
	@Override
	public ImageIcon getImageIcon(TreeNodeObject tno) {
		String type = tno.getType();
		if (type.equals("SystemReport")) {
			return iconSystemReport;
		} else if (type.equals("DayReport") || type.equals("MonthReport") || type.equals("YearReport")
				|| type.equals("RealReport") || type.equals("GapReport")) {
			return iconCatalog;
		} else if (type.equals("ReportItem")) {
			return iconReport;
		} else
			return null;
	}
}
