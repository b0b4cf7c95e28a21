/*
 * A modal dialog that builds a "one-click report" block on the current sheet of a ReportView from
 * one template ReportPoint and a list of points the user picks. The constructor loads the icons
 * and calls buildUi, which builds the unit/IO tree, lays out the panels and calls
 * loadTemplatePoints. loadTemplatePoints fills the selected list from matching neighbours of the
 * template and records the block's start cell and size. Double-clicking an IO node fills the
 * available list, and the search box filters it. The add, remove and move buttons edit the
 * selected list. OK runs applyToSheet, which clears the old block, inserts rows or columns where
 * needed, then writes point and statistic definitions, description cells, a date header and
 * borders.
 */
package com.zalnovia.report;

import com.f1j.ss.AlignFormat;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.util.F1Exception;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.IDUtils;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.report.qt.QueryTask;
import com.zalnovia.report.render.DateFormatter;
import com.zalnovia.report.struct.DateValue;
import com.zalnovia.report.struct.IndexPair;
import com.zalnovia.report.struct.ReportConfig;
import com.zalnovia.report.struct.ReportItem;
import com.zalnovia.report.struct.ReportPoint;
import com.zalnovia.toolkits.utils.FlowLayout2;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ReportLayoutDialog extends JDialog implements ActionListener {
	/**
	 * availableModel is never shown: availableList is re-fed with setListData from allItems or
	 * filteredItems. selectedModel holds SelectedPoint objects, and their order is the order
	 * points are written to the sheet.
	 */
	DefaultListModel availableModel = new DefaultListModel();
	DefaultListModel selectedModel = new DefaultListModel();
	JideSplitPane splitPane = null;
	JTree pointTree = null;
	JList availableList = new JList(availableModel);
	JScrollPane availableScroll = new JScrollPane(availableList);
	/**
	 * allItems holds every NamedValue for the last loaded DPU/IO. filteredItems holds the subset
	 * that matches the search text. Both are reused and cleared in place rather than replaced.
	 */
	Vector allItems = new Vector();
	Vector filteredItems = new Vector();

	JList selectedList = new JList(selectedModel);
	JScrollPane selectedScroll = new JScrollPane(selectedList);
	JCheckBox timeDescCheck = new JCheckBox("时间描述");
	JCheckBox pointDescCheck = new JCheckBox("采集点描述");
	JCheckBox borderCheck = new JCheckBox("框线");

	JPanel buttonPanel = new JPanel();
	JButton removeAllButton = new JButton();
	JButton removeButton = new JButton();
	JButton addAllButton = new JButton();
	JButton addButton = new JButton();
	JButton moveUpButton = new JButton();
	JButton moveDownButton = new JButton();
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(RM.gs("全部单元"));
	DefaultTreeModel treeModel = null;
	ImageIcon dpuIcon = null;
	ImageIcon ioIcon = null;
	JTextField searchField = null;
	/**
	 * True while availableList shows filteredItems. addSelected and "add all" read this flag to
	 * know which vector the list indices refer to.
	 */
	boolean filtering = false;
	/**
	 * The five tables are fetched once when the dialog is created. The three point tables are
	 * picked by reportType in loadAvailablePoints and SelectedPoint.loadDisplay.
	 */
	DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
	DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);
	DBTable pointTableType1 = JRDBSet.getInstance().getTable(21, 2105);
	DBTable pointTableType2 = JRDBSet.getInstance().getTable(21, 2106);
	DBTable pointTableType3 = JRDBSet.getInstance().getTable(21, 2107);
	/**
	 * Copied from template.kind in loadTemplatePoints. It must be set before any SelectedPoint is
	 * built, because loadDisplay chooses its table from it.
	 */
	int reportType;
	ReportView view = null;
	ReportPoint template = null;
	QueryTaskSelectPanel statPanel = null;
	JFrame owner;// 上一级窗口

	/**
	 * The first cell of the point block, taken from the template and moved back over matching
	 * neighbours. applyToSheet also moves it forward when it inserts rows or columns ahead of the
	 * block.
	 */
	int startRow, startCol;
	/**
	 * Number of points found in the sheet when the dialog opened. applyToSheet clears
	 * max(itemCount, new count) cells, so a shrunken selection still wipes the old wider block.
	 */
	int itemCount;

	/**
	 * buildUi ends with setVisible(true) on this modal dialog, so the constructor does not return
	 * until the dialog is closed.
	 */
	public ReportLayoutDialog(JFrame owner, ReportView view, ReportPoint template) {
		super(owner, RM.gs("一键报表"), true);
		this.owner = owner;
		this.view = view;
		this.template = template;
		dpuIcon = loadIcon("rename.gif");
		ioIcon = loadIcon("edit.gif");
		buildUi();
	}

	/**
	 * Along the template's direction, each point sits in the next column (flag true) or the next
	 * row (flag false). The method walks outward from the template cell while neighbours are
	 * ReportPoints with the same kind, flag, type, step, start and end time. It stops at the first
	 * gap or mismatch.
	 */
	void loadTemplatePoints() {
		reportType = template.kind;
		// 查找，确定模板中测点的起始位置
		Object data = null;
		ReportPoint rp = null;
		int index = 0;
		int maxRow = 0;
		int maxCol = 0;
		// When flag is true the points run across columns, so the scan index is a column and its
		// bound comes from getMaxCol. Otherwise the index is a row bounded by getMaxRow. The name
		// maxRow is used in both cases.
		if (this.template.flag) {
			index = this.template.offset;
			maxRow = view.book.getMaxCol();
		} else {
			index = this.template.shift;
			maxRow = view.book.getMaxRow();
		}
		maxRow++;
		this.startRow = this.template.shift;
		this.startCol = this.template.offset;
		// The array is indexed by sheet position, and a zero entry means "no point here". Example:
		// with the template at column 5 and matches at columns 3 and 4 only, entries 3 to 5 are
		// filled and startCol ends at 3.
		int[] setting = new int[maxRow];
		setting[index] = this.template.pointKey;
		for (int i = index - 1; i >= 0; i--) {
			if (this.template.flag) {
				data = view.getDataDefine(this.template.shift, i);
			} else {
				data = view.getDataDefine(i, this.template.offset);
			}
			if (data == null) {
				break;
			}
			if (!(data instanceof ReportPoint)) {
				break;
			}
			rp = (ReportPoint) data;
			if ((rp.kind != this.template.kind) || (rp.flag != this.template.flag)
					|| (rp.type != this.template.type) || (rp.step != this.template.step)
					|| (!rp.startTime.equals(this.template.startTime))
					|| (!rp.endTime.equals(this.template.endTime))) {
				break;
			}
			setting[i] = rp.pointKey;
			// Each accepted neighbour on the backward scan becomes the new start, so after the
			// loop startRow and startCol point at the first point of the run.
			startRow = rp.shift;
			startCol = rp.offset;
		}
		for (int i = index + 1; i < maxRow; i++) {
			if (this.template.flag) {
				data = view.getDataDefine(this.template.shift, i);
			} else {
				data = view.getDataDefine(i, this.template.offset);
			}
			if (data == null) {
				break;
			}
			if (!(data instanceof ReportPoint)) {
				break;
			}
			rp = (ReportPoint) data;
			if ((rp.kind != this.template.kind) || (rp.flag != this.template.flag)
					|| (rp.type != this.template.type) || (rp.step != this.template.step)
					|| (!rp.startTime.equals(this.template.startTime))
					|| (!rp.endTime.equals(this.template.endTime))) {
				break;
			}
			setting[i] = rp.pointKey;
		}
		// Non-zero keys are added in sheet order and numbered from 1. itemCount ends as the number
		// added, which is 3 in the example above.
		if (setting != null) {
			maxCol = 1;
			for (int pk : setting) {
				if (pk == 0) {
					continue;
				}
				this.selectedModel.addElement(new SelectedPoint(pk, maxCol));
				maxCol++;
			}
			this.itemCount = maxCol - 1;
		}
		// Runs last so the tree starts collapsed and the available lists start empty each time the
		// dialog opens.
		this.collapseTree();
	}

	/**
	 * An ioNo of 0 is the "all" node and loads every point of the DPU. Each report type reads its
	 * DPU and IO numbers from different field positions, while the name is field 3 in all three.
	 */
	public void loadAvailablePoints(int dpuID, int ioNo) {
		int fDPUID = -1;
		int fIOID = -1;
		int fName = -1;
		DBTable table = null;
		if (this.reportType == 1) {
			table = pointTableType1;
			fDPUID = 44;
			fIOID = 45;
			fName = 3;
		} else if (this.reportType == 2) {
			table = pointTableType2;
			fDPUID = 27;
			fIOID = 28;
			fName = 3;
		} else if (this.reportType == 3) {
			table = pointTableType3;
			fDPUID = 29;
			fIOID = 30;
			fName = 3;
		}
		this.allItems.clear();
		this.filteredItems.clear();
		// The scan assumes records of one DPU, and of one IO within it, sit next to each other.
		// Collecting starts at the first match, and the loop breaks at the first non-match after
		// that.
		boolean began = false;
		TableRecord[] records = table.getRecord();
		for (int i = 0; i < records.length; i++) {
			if (((Integer) records[i].getValue(fDPUID)).intValue() == dpuID) {
				if (ioNo != 0) {
					if (((Integer) records[i].getValue(fIOID)).intValue() == ioNo) {
						began = true;
						this.allItems.add(new NamedValue(records[i].key(), (String) records[i].getValue(fName)));
					} else {
						if (began) {
							break;
						}
					}
				} else {
					// 只按DPU过滤
					began = true;
					this.allItems.add(new NamedValue(records[i].key(), (String) records[i].getValue(fName)));
				}
			} else {
				if (began) {
					break;
				}
			}
		}
		this.availableList.setListData(this.allItems);
	}

	/**
	 * The path has no leading slash, so getResource resolves it against this class's package.
	 */
	private ImageIcon loadIcon(String name) {
		String loc = "images/" + name;
		URL url = getClass().getResource(loc);
		return new ImageIcon(url);
	}

	/**
	 * Builds the tree first because the left scroll pane wraps pointTree. It loads the template
	 * points only after statPanel and the lists exist, then packs, centres and shows the dialog.
	 */
	public void buildUi() {
		this.buildTree();
		this.availableList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.selectedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.availableList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The equality test accepts only a plain left button, so a double click held with
				// Shift or Ctrl does nothing here.
				if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
					if (e.getClickCount() >= 2) {
						addSelected();
					}
				}
			}
		});
		this.selectedList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
					if (e.getClickCount() >= 2) {
						removeSelected();
					}
				}
			}
		});

		Insets insets = new Insets(1, 2, 1, 2);

		this.getContentPane().setLayout(new BorderLayout());

		JScrollPane left = new JScrollPane(pointTree);
		left.setPreferredSize(new Dimension(200, 280));
		// This local splitPane shadows the field of the same name, which stays null.
		JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		splitPane.add(left, "flexible");
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new FlowLayout2());
		rightPanel.setBorder(BorderFactory.createEtchedBorder());
		JPanel searchPanel = new JPanel();
		searchField = new JTextField();
		searchField.setPreferredSize(new Dimension(150, 25));
		// Enter in the search box runs the same search as the button.
		searchField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getSource() == ReportLayoutDialog.this.searchField) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						ReportLayoutDialog.this.onSearch();
					}
				}
			}
		});
		JButton searchButton = new JButton(RM.gs("查找"));
		searchButton.setActionCommand("SearchPoints");
		searchButton.addActionListener(new ActionListener() {
			// 搜索按钮事件监听器
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals("SearchPoints")) {
					ReportLayoutDialog.this.onSearch();
				}
			}
		});
		searchButton.setMargin(insets);
		searchPanel.add(searchField);
		searchPanel.add(searchButton);
		JPanel pointListPanel = new JPanel(new BorderLayout());
		pointListPanel.add(searchPanel, BorderLayout.NORTH);
		availableScroll.setBorder(BorderFactory.createTitledBorder("装置测点列表："));
		pointListPanel.add(availableScroll, BorderLayout.CENTER);
		this.removeAllButton.setText(" <<");// <<
		this.removeButton.setText(" < "); // <
		this.addAllButton.setText(" >>");// >>
		this.addButton.setText(" > ");// >
		this.moveUpButton.setText(" ↑");
		this.moveDownButton.setText(" ↓");

		this.buttonPanel.setLayout(new VerticalLayout());
		this.buttonPanel.setSize(60, 1);

		this.buttonPanel.add(addButton);
		this.buttonPanel.add(addAllButton);
		this.buttonPanel.add(removeButton);
		this.buttonPanel.add(removeAllButton);

		addButton.addActionListener(this);
		addAllButton.addActionListener(this);
		removeButton.addActionListener(this);
		removeAllButton.addActionListener(this);
		this.moveUpButton.addActionListener(this);
		this.moveDownButton.addActionListener(this);
		addButton.setFocusable(false);
		addAllButton.setFocusable(false);
		removeButton.setFocusable(false);
		removeAllButton.setFocusable(false);
		moveUpButton.setFocusable(false);
		moveDownButton.setFocusable(false);
		rightPanel.add(pointListPanel, "LEFT");
		rightPanel.add(buttonPanel, "CENTER");

		// 所选测点的面板
		JPanel selectedPanel = new JPanel(new BorderLayout(3, 3));
		selectedPanel.setBorder(BorderFactory.createTitledBorder("报表数据区"));
		selectedPanel.setBackground(new Color(255, 202, 149));
		// statPanel is built from the same view and template. applyToSheet later reads its
		// selected tasks, count and start index.
		statPanel = new QueryTaskSelectPanel(this.view, this.template);
		statPanel.setBorder(BorderFactory.createTitledBorder("附加统计信息"));
		selectedScroll.setBorder(BorderFactory.createTitledBorder("已选采集点列表："));
		JPanel panelChecks = new JPanel();
		// All three options start checked. Each one adds rows or columns around the block in
		// applyToSheet.
		this.timeDescCheck.setSelected(true);
		this.pointDescCheck.setSelected(true);
		this.borderCheck.setSelected(true);

		panelChecks.add(timeDescCheck);
		panelChecks.add(pointDescCheck);
		panelChecks.add(borderCheck);
		selectedPanel.add(panelChecks, BorderLayout.NORTH);

		JPanel panelArrows = new JPanel(new VerticalLayout());
		panelArrows.add(moveUpButton);
		panelArrows.add(moveDownButton);

		JPanel selectedListPanel = new JPanel(new BorderLayout());
		selectedListPanel.add(selectedScroll, BorderLayout.CENTER);
		selectedListPanel.add(panelArrows, BorderLayout.EAST);

		selectedPanel.add(selectedListPanel, BorderLayout.CENTER);
		selectedPanel.add(statPanel, BorderLayout.SOUTH);
		rightPanel.add(selectedPanel, "RIGHT");

		splitPane.add(rightPanel, "vary");

		// 底部的按钮面板
		JPanel bottomPanel = new JPanel();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		bottomPanel.add(okButton);
		bottomPanel.add(cancelButton);
		this.getContentPane().add(splitPane, BorderLayout.CENTER);
		this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		this.loadTemplatePoints();
		this.pack();
		JideSwingUtilities.centerWindow(this);
		this.setVisible(true);
	}

	/**
	 * Collapses every DPU branch and empties both item vectors. The available list is not reset
	 * here.
	 */
	void collapseTree() {
		for (int i = 0; i < this.rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode dpuNode = (DefaultMutableTreeNode) this.rootNode.getChildAt(i);
			DpuNode dpu = (DpuNode) dpuNode.getUserObject();
			this.pointTree.collapsePath(new TreePath(dpuNode.getPath()));
		}
		this.allItems.clear();
		this.filteredItems.clear();
	}

	/**
	 * 设置树结构模型
	 */
	private void buildTree() {
		// Each DPU gets an "all" child with ioNo 0 first, then one child per IO record whose lDPU
		// matches. This loops over all IO records once per DPU.
		this.treeModel = new DefaultTreeModel(rootNode);

		TableRecord[] dpuRecords;
		TableRecord[] ioRecords;
		int dpuID;
		dpuRecords = this.dpuTable.getRecord();
		ioRecords = this.ioTable.getRecord();
		for (TableRecord drec : dpuRecords) {
			Record_SCADA_DPU dpu = (Record_SCADA_DPU) drec;
			// 跳过类型为19、22的单元
			if ((dpu.get_dpuType() == 19) || (dpu.get_dpuType() == 22)) {
				continue;
			}
			dpuID = dpu.key();
			DpuNode dpuNode = new DpuNode(dpuID, dpu.get_dpuName());
			DefaultMutableTreeNode dpuNodeTree = new DefaultMutableTreeNode(dpuNode);
			this.treeModel.insertNodeInto(dpuNodeTree, this.rootNode, this.rootNode.getChildCount());

			// 插入一个"全部"ioNode节点。
			IoNode ionode = new IoNode(dpuID, 0, RM.gs("全部"));
			DefaultMutableTreeNode ionodeTree = new DefaultMutableTreeNode(ionode);
			this.treeModel.insertNodeInto(ionodeTree, dpuNodeTree, dpuNodeTree.getChildCount());

			// 加入该dpu的ioNodes
			for (TableRecord irec : ioRecords) {
				Record_SCADA_IO io = (Record_SCADA_IO) irec;
				if (io.get_lDPU() != dpuID) {
					continue;
				}
				IoNode io_node = new IoNode(dpuID, io.get_iNo(), io.get_ioName());
				DefaultMutableTreeNode ioNodeTree = new DefaultMutableTreeNode(io_node);
				this.treeModel.insertNodeInto(ioNodeTree, dpuNodeTree, dpuNodeTree.getChildCount());
			}
		}
		// The JTree is created only after the model is filled. Expanding row 0 opens the root so
		// the DPU nodes show.
		this.pointTree = new JTree(treeModel);

		this.pointTree.setFont(new Font(RM.getFontType("宋体"), Font.PLAIN, 15));
		this.pointTree.setRowHeight(20);
		this.pointTree.setRootVisible(true);
		this.pointTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.pointTree.addMouseListener(new TreeDoubleClickListener());
		// 树节点图标
		TreeCellRenderer renderer = new TreeNodeRenderer();
		this.pointTree.setCellRenderer(renderer);

		this.pointTree.setShowsRootHandles(true);// 设置是否显示节点句柄

		this.pointTree.expandRow(0);
		this.pointTree.revalidate();
	}

	/**
	 * Orders are 1-based and follow list position. SelectedPoint.toString shows the order, but
	 * changing it does not notify the model, so the list is repainted by hand.
	 */
	void renumberSelected() {
		SelectedPoint sp;
		for (int i = 0; i < this.selectedModel.size(); i++) {
			sp = (SelectedPoint) selectedModel.get(i);
			sp.order = i + 1;
		}
		this.selectedList.revalidate();
		this.selectedList.repaint();
	}

	/**
	 * Clears the filter flag because the new allItems is shown unfiltered. Without this, later
	 * adds would index into the old filteredItems.
	 */
	void resetAndLoad(int dpuId, int ioNo) {
		this.filtering = false;
		loadAvailablePoints(dpuId, ioNo);
	}

	/**
	 * 获取树节点对应的图标
	 *
	 * @param treeNode an object of DefaultMutableTreeNode
	 */
	public ImageIcon iconFor(DefaultMutableTreeNode treeNode) {
		// The root node holds a plain String, so it gets no icon.
		if (treeNode == null) {
			return null;
		}
		Object userObj = treeNode.getUserObject();
		if (userObj instanceof DpuNode) {
			return dpuIcon;
		} else if (userObj instanceof IoNode) {
			return ioIcon;
		}
		return null;
	}

	/**
	 * An empty or null text falls through to filterPoints(""), which shows allItems again.
	 */
	private void onSearch() {
		String k = this.searchField.getText();
		if ((k == null) || (k.length() <= 0)) {
			k = "";
		}
		filterPoints(k);
	}

	/**
	 * Matching is a case-sensitive substring test. It always rebuilds filteredItems from allItems,
	 * so successive searches do not narrow each other.
	 */
	public void filterPoints(String k) {
		if (k.isEmpty()) {
			this.filtering = false;
			this.availableList.setListData(this.allItems);
		} else {
			this.filtering = true;
			this.filteredItems.clear();
			Iterator it = this.allItems.iterator();
			NamedValue item;
			while (it.hasNext()) {
				item = (NamedValue) it.next();
				if (item.getName().contains(k)) {
					this.filteredItems.add(item);
				}
			}
			this.availableList.setListData(this.filteredItems);
		}
	}

	/**
	 * Selected indices refer to whichever vector is on screen, chosen by the filtering flag. New
	 * points are numbered size+1 to continue after the last one. The same point can be added more
	 * than once, because no duplicate check is made.
	 */
	void addSelected() {
		int[] index;
		index = availableList.getSelectedIndices();
		if ((index != null) && (index.length > 0)) {
			Vector items = null;
			if (this.filtering) {
				items = this.filteredItems;
			} else {
				items = this.allItems;
			}
			for (int i = 0; i < index.length; i++) {
				this.selectedModel.addElement(new SelectedPoint(((NamedValue) items.get(index[i])).getValue(),
						this.selectedModel.size() + 1));
			}
			// Scrolls to the last row so the newly appended points are visible.
			this.selectedList.scrollRectToVisible(this.selectedList.getCellBounds(this.selectedModel.getSize() - 1,
					this.selectedModel.getSize() - 1));
		}
	}

	/**
	 * Removes from the highest index down, so earlier removals do not shift later indices. For
	 * example, with [1, 3], index 3 goes first and then index 1.
	 */
	void removeSelected() {
		int[] index;
		index = this.selectedList.getSelectedIndices();

		if ((index != null) && (index.length > 0)) {
			for (int i = index.length - 1; i >= 0; i--) {

				this.selectedModel.remove(index[i]);
			}
			this.renumberSelected();
		}
	}

	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == addButton) {
			addSelected();
		} else if (obj == addAllButton) {
			// Adds every item currently shown, which is the filtered subset while a search is
			// active.
			Vector items = null;
			if (this.filtering) {
				items = this.filteredItems;
			} else {
				items = this.allItems;
			}
			for (int i = 0; i < items.size(); i++) {
				this.selectedModel.addElement(
						new SelectedPoint(((NamedValue) items.get(i)).getValue(), this.selectedModel.size() + 1));
			}
			this.selectedList.scrollRectToVisible(this.selectedList.getCellBounds(this.selectedModel.getSize() - 1,
					this.selectedModel.getSize() - 1));
		} else if (obj == removeButton) {
			removeSelected();
		} else if (obj == removeAllButton) {
			this.selectedModel.removeAllElements();
		} else if (obj == moveDownButton) {
			// Only the first selected index moves. After the swap the selection follows the moved
			// item, so repeated clicks keep moving the same point.
			int[] index = this.selectedList.getSelectedIndices();
			if ((index != null) && (index.length > 0)) {
				int t = index[0];
				// 最后一个不移动
				if (t != (this.selectedModel.size() - 1)) {
					SelectedPoint o = (SelectedPoint) this.selectedModel.remove(t);
					this.selectedModel.add(t + 1, o);
					this.selectedList.setSelectedIndex(t + 1);
					this.selectedList.scrollRectToVisible(this.selectedList.getCellBounds(t + 1, t + 1));
					this.renumberSelected();
				}
			}
		} else if (obj == moveUpButton) {
			int[] index = this.selectedList.getSelectedIndices();
			if ((index != null) && (index.length > 0)) {
				int t = index[0];
				// 第一个不移动
				if (t != 0) {
					SelectedPoint o = (SelectedPoint) this.selectedModel.remove(t);
					this.selectedModel.add(t - 1, o);
					this.selectedList.setSelectedIndex(t - 1);
					this.selectedList.scrollRectToVisible(this.selectedList.getCellBounds(t - 1, t - 1));
					this.renumberSelected();
				}
			}
		} else if (obj == okButton) {
			// The sheet is changed before the dialog is disposed. Cancel disposes without touching
			// the sheet.
			applyToSheet();
			this.dispose();
			this.setVisible(false);
		} else if (obj == cancelButton) {
			this.dispose();
			this.setVisible(false);
		}
	}

	/**
	 * row and col start at the block origin and move back as description cells are claimed. erow
	 * and ecol are the inclusive end of the area. When a row or column has to be inserted ahead of
	 * the block, startRow or startCol and the ends move forward instead, and rowAdd and colAdd
	 * count the inserts.
	 */
	private void applyToSheet() {
		/**
		 * 前提：itemCount,startRow,startCol 已设置为当前选择的一键报表对象参数
		 */
		// 计算扩展后的原来那个点单元choice占用的区块
		// 起始索引row col，结束索引erow,ecol

		int rowAdd = 0;// 在前方新增的行数
		int colAdd = 0;// 在前方新增的列数
		int row = this.startRow;
		int col = this.startCol;
		int erow, ecol;// 下面是新的报表结束位置
		// Example, vertical: startRow 5, startCol 2, 24 samples and 3 points give erow 28 and ecol
		// 4. Statistic items then add rows below, or columns to the right in the horizontal
		// layout.
		if (this.template.flag) {
			// 纵向
			erow = this.startRow - 1 + this.template.countSamples();
			ecol = this.startCol - 1 + Math.max(this.itemCount, this.selectedModel.size());
		} else {
			// 横向
			erow = this.startRow - 1 + Math.max(this.itemCount, this.selectedModel.size());
			ecol = this.startCol - 1 + this.template.countSamples();
		}
		// 扩展统计任务项,如果有的话
		int addValueCount = Math.max(this.statPanel.selectedCount, this.statPanel.selectedIds.size());
		if (this.template.flag) {
			// 统计项占用下方的行
			erow = erow + addValueCount;
		} else {
			// 统计项占用右侧的列
			ecol = ecol + addValueCount;
		}
		// 增加时间描述
		if (this.timeDescCheck.isSelected()) {
			if (this.template.flag) {
				// 时间描述在数值点的左侧，需要占用一列
				if (col != 0) {
					col--;
				} else {
					// 自动扩展
					try {
						int maxCol = this.view.book.getMaxCol();
						this.view.book.insertRange(0, col, this.view.book.getMaxRow(), col, (short) 4);
						this.view.book.setMaxCol(maxCol + 1);
						this.view.shift(col, 3);
					} catch (F1Exception ex) {
					}
					ecol++;
					this.startCol++;
					colAdd++;
				}
			} else {
				// 时间描述在数值点的上方，需要占用一行
				if (row != 0) {
					row--;
				} else {
					// 自动扩展
					try {
						int maxRow = this.view.book.getMaxRow();
						this.view.book.insertRange(row, 0, row, this.view.book.getMaxCol(), (short) 3);
						this.view.book.setMaxRow(maxRow + 1);
						this.view.shift(row, 1);
					} catch (F1Exception ex) {
					}
					erow++;
					this.startRow++;
					rowAdd++;
				}
			}
		}
		// 增加采集点描述
		if (this.pointDescCheck.isSelected()) {
			int d;
			if (this.template.flag) {
				// 采集点描述在数值点的上方，需要占用三行
				if (row >= 3) {
					row -= 3;
				} else {
					d = 3 - row;
					try {
						int maxRow = this.view.book.getMaxRow();
						for (int i = 0; i < d; i++) {
							this.view.book.insertRange(row, 0, row, this.view.book.getMaxCol(), (short) 3);
						}
						this.view.book.setMaxRow(maxRow + d);
						for (int i = 0; i < d; i++) {
							this.view.shift(row, 1);
						}
						row = 0;

					} catch (F1Exception ex) {
					}
					erow += d;
					this.startRow += d;
					rowAdd += d;
				}
			} else {
				// 采集点描述在数值点的左侧，需要占用三列
				if (col >= 3) {
					col -= 3;
				} else {
					d = 3 - col;
					try {
						int maxCol = this.view.book.getMaxCol();
						for (int i = 0; i < d; i++) {
							this.view.book.insertRange(0, col, this.view.book.getMaxRow(), col, (short) 4);
						}
						this.view.book.setMaxCol(maxCol + d);
						for (int i = 0; i < d; i++) {
							this.view.shift(col, 3);
						}
						col = 0;
					} catch (F1Exception ex) {
					}
					ecol += d;
					this.startCol += d;
					colAdd += d;
				}
			}
		}
		// 清除目标区域
		view.clearRange(row, erow, col, ecol);
		// 自动适应扩展
		while (erow > this.view.book.getMaxRow()) {
			try {
				this.view.book.setMaxRow(this.view.book.getMaxRow() + 1);
			} catch (F1Exception ex) {
			}
		}
		while (ecol > this.view.book.getMaxCol()) {
			try {
				this.view.book.setMaxCol(this.view.book.getMaxCol() + 1);
			} catch (F1Exception ex) {
			}
		}
		// With no points selected, the old block is only cleared, and the method returns before
		// setModified.
		if (this.selectedModel.size() == 0) {
			return;
		}
		SelectedPoint sp;
		ReportPoint conf;
		ReportItem value;
		// 设定各个测点的描述
		for (int i = 0; i < this.selectedModel.size(); i++) {
			sp = (SelectedPoint) this.selectedModel.get(i);
			// 把每一个采集点都设置既有的模板
			conf = this.createPointDefine(i, this.template.flag ? this.startRow : this.startRow + i,
					this.template.flag ? this.startCol + i : this.startCol);
			/** 1，添加点定义 */
			((ReportConfig) this.view.property.sheets.get(this.view.current_sheet)).conditions.add(conf);
			// 纵向：逐行填写占位符
			if (conf.flag) {
				try {
					// Fills one placeholder cell per sample along the point's direction, then
					// centres that whole run with one selection and format.
					for (int j = conf.shift; j < (conf.shift + conf.countSamples()); j++) {
						this.view.book.setEntry(j, conf.offset, "****");
					}
					// 选中采样区域并设置格式
					this.view.book.setSelection(conf.shift, conf.offset, conf.shift + conf.countSamples() - 1,
							conf.offset);
					CellFormat cf = this.view.book.getCellFormat();
					AlignFormat af = cf.align();
					// 居中显示
                    af.setVerticalAlignment(AlignFormat.eVerticalCenter);
                    af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);

                    view.book.setCellFormat(cf);
				} catch (F1Exception ex) {
				}
			} else {
				// 横向指标行
				try {
					for (int j = conf.offset; j < (conf.offset + conf.countSamples()); j++) {
						this.view.book.setEntry(conf.shift, j, "****");
					}
					this.view.book.setSelection(conf.shift, conf.offset, conf.shift, conf.offset + conf.countSamples() - 1);
					CellFormat cf = this.view.book.getCellFormat();
					AlignFormat af = cf.align();
					af.setVerticalAlignment(AlignFormat.eVerticalCenter);
                    af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
                    view.book.setCellFormat(cf);
				} catch (F1Exception ex) {
				}
			}

			// 统计项，直接在采集点之后预留留白，用于插入统计信息
			/** 2，添加数值点定义 */
			for (int i1 = 0; i1 < this.statPanel.selectedIds.size(); i1++) {
				// Statistic cells sit at statPanel.startIndex plus the item number, shifted by
				// rowAdd or colAdd so they follow any rows or columns inserted above or to the
				// left.
				int k = conf.flag ? this.statPanel.startIndex + i1 + rowAdd : conf.shift;
				int l = conf.flag ? conf.offset : this.statPanel.startIndex + i1 + colAdd;
				value = this.createValueDefine(conf, i1, k, l);
				((ReportConfig) this.view.property.sheets.get(this.view.current_sheet)).items.add(value);
				try {
					this.view.book.setEntry(k, l, "*");
					this.view.book.setSelection(k, l, k, l);
					CellFormat cf = this.view.book.getCellFormat();
					AlignFormat af = cf.align();
					af.setVerticalAlignment(AlignFormat.eVerticalCenter);
                    af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
                    view.book.setCellFormat(cf);
				} catch (F1Exception ex) {
				}
			}
			// 设置第一个时间描述
			if (this.timeDescCheck.isSelected() && i == 0) {
				int createLen = conf.countSamples();
				String sampleUnit = "";
				// sampleUnit stays empty when reportItem.number is not 0, 1 or 2.
				if (view.reportItem.number == 0) {
					sampleUnit = RM.gs("时");
				} else if (view.reportItem.number == 1) {
					sampleUnit = RM.gs("日");
				} else if (view.reportItem.number == 2) {
					sampleUnit = RM.gs("月");
				}
				String s;
				int[] cidx = conf.getSampleIndexes();
				if (conf.flag) {
					// 纵向描述，左侧描述
					for (int i1 = 0; i1 < createLen; i1++) {
						try {
							// For unit 0 the sample indexes are minutes. Example: index 90 with
							// step 30 gives "1" plus the hour unit plus "30" plus the minute unit.
							// With a step of 60 or more, only the hour part is written.
							if (view.reportItem.number == 0) {
								// 间隔小于60分钟时附加分钟数
								s = conf.step < 60 ? cidx[i1] % 60 + RM.gs("分钟") : "";
								this.view.book.setEntry(conf.shift + i1, this.startCol - 1,
										"'" + cidx[i1] / 60 + sampleUnit + s);
							} else {
								// 日月单位时简化
								this.view.book.setEntry(conf.shift + i1, this.startCol - 1, "'" + cidx[i1] + sampleUnit);
							}
						} catch (F1Exception ex) {
						}
					}
					// 突出描述部分
					try {
						this.view.book.setSelection(conf.shift, this.startCol - 1, conf.shift + createLen - 1,
								this.startCol - 1);
						CellFormat cf = this.view.book.getCellFormat();
						AlignFormat af = cf.align();
						af.setVerticalAlignment(AlignFormat.eVerticalCenter);
						af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
						view.book.setCellFormat(cf);
					} catch (F1Exception ex) {
					}
				} else {
					// 横向描述，添加表头描述
					for (int i1 = 0; i1 < createLen; i1++) {
						try {
							if (view.reportItem.number == 0) {
								// 间隔小于60分钟时附加分钟数
								s = conf.step < 60 ? cidx[i1] % 60 + RM.gs("分钟") : "";
								this.view.book.setEntry(startRow - 1, conf.offset + i1,
										"'" + cidx[i1] / 60 + sampleUnit + s);
							} else {
								// 日月单位时简化
								this.view.book.setEntry(startRow - 1, conf.offset + i1, "'" + cidx[i1] + sampleUnit);
							}
						} catch (F1Exception ex) {
						}
					}
					// 突出描述部分
					try {
						this.view.book.setSelection(startRow - 1, conf.offset, startRow - 1, conf.offset + createLen - 1);
						CellFormat cf = this.view.book.getCellFormat();
						AlignFormat af = cf.align();
						af.setVerticalAlignment(AlignFormat.eVerticalCenter);
						af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
						view.book.setCellFormat(cf);
					} catch (F1Exception ex) {
					}
				}
				// 添加统计项描述
				for (int i1 = 0; i1 < this.statPanel.selectedIds.size(); i1++) {
					// 纵向时每个统计项占一行,放在采样点下方
					if (conf.flag) {
						try {
                            // Statistic labels go just past the last sample, matching the cells
                            // reserved by erow or ecol above.
                            view.book.setEntry(conf.shift + conf.countSamples() + i1, this.startCol - 1,
                                    this.statPanel.taskLabelAt(i1));
                            this.view.book.setSelection(conf.shift + conf.countSamples() + i1, this.startCol - 1,
                                    conf.shift + conf.countSamples() + i1, this.startCol - 1);
                            CellFormat cf = this.view.book.getCellFormat();
                            AlignFormat af = cf.align();
                            af.setVerticalAlignment(AlignFormat.eVerticalCenter);
                            af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
                            view.book.setCellFormat(cf);
                        } catch (F1Exception ex) {
                        }
                    } else {
						// 横向时每个统计项占一列,放在采样点右侧
						try {
                            this.view.book.setEntry(startRow - 1, conf.offset + conf.countSamples() + i1,
                                    this.statPanel.taskLabelAt(i1));
                            this.view.book.setSelection(startRow - 1, conf.offset + conf.countSamples() + i1, startRow
                                    - 1, conf.offset + conf.countSamples() + i1);
                            CellFormat cf = this.view.book.getCellFormat();
                            AlignFormat af = cf.align();
                            af.setVerticalAlignment(AlignFormat.eVerticalCenter);
                            af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
                            view.book.setCellFormat(cf);
                        } catch (F1Exception ex) {
                        }
                    }
                }
			}
			// The point name goes one cell before the point, at startRow-1 or startCol-1, in the
			// space reserved by the point-description step.
			if (this.pointDescCheck.isSelected()) {
				if (conf.flag) {
					try {
						this.view.book.setEntry(conf.shift - 1, conf.offset, sp.valueName);
						this.view.book.setSelection(conf.shift - 1, conf.offset, conf.shift - 1, conf.offset);
						CellFormat cf = this.view.book.getCellFormat();
						AlignFormat af = cf.align();
						af.setMergeCells(true);
						af.setVerticalAlignment(AlignFormat.eVerticalCenter);
						af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
						view.book.setCellFormat(cf);
					} catch (F1Exception ex) {
					}
				} else {
					try {
						this.view.book.setEntry(conf.shift, conf.offset - 1, sp.valueName);
						this.view.book.setSelection(conf.shift, conf.offset - 1, conf.shift, conf.offset - 1);
						CellFormat cf = this.view.book.getCellFormat();
						AlignFormat af = cf.align();
						af.setMergeCells(true);
						af.setVerticalAlignment(AlignFormat.eVerticalCenter);
						af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
						view.book.setCellFormat(cf);
					} catch (F1Exception ex) {
					}
				}
			}
		}
		// Writes each point's IO label one cell further out (startRow-2 or startCol-2) and groups
		// runs of equal labels into IndexPairs. In each pair, row holds the first point index and
		// col the last. Example: labels A, A, B give (0,1) and (2,2).
		if (this.pointDescCheck.isSelected()) {
			// 全部添加完后，处理其中的相同描述
			// 添加每个采集点的IO描述
			// 连续出现的相同描述使用合并单元格
			String lasttext = "";
			ArrayList<IndexPair> regions = new ArrayList<IndexPair>();
			IndexPair latest = null;
			int rowIndex, colIndex;
			for (int i = 0; i < this.selectedModel.size(); i++) {
				sp = (SelectedPoint) this.selectedModel.get(i);
				if (i == 0) {
					latest = new IndexPair(0, 0);
					regions.add(latest);
				} else {
					if (!lasttext.equals(sp.label)) {
						// 描述不相同时，新生成一个区域范围
						latest.col = i - 1;
						latest = new IndexPair(i, 0);
						regions.add(latest);
					}
				}
				lasttext = sp.label;
				rowIndex = this.template.flag ? this.startRow - 2 : this.startRow + i;
				colIndex = this.template.flag ? this.startCol + i : this.startCol - 2;
				try {
					this.view.book.setSelection(rowIndex, colIndex, rowIndex, colIndex);
					CellFormat cf = this.view.book.getCellFormat();
					AlignFormat af = cf.align();
					// Merged flags left from an earlier layout are removed first, so the new
					// merges do not overlap old ones.
					if (af.isMergeCells()) {
						// 已经有合并单元格的，去掉
						af.setOrientation(AlignFormat.eOrientationNone);
						af.setMergeCells(false);
						view.book.setCellFormat(cf);
					}
					this.view.book.setEntry(rowIndex, colIndex, sp.label);
				} catch (F1Exception ex) {
				}
			}
			// Closes the last open run at the final point.
			latest.col = this.selectedModel.size() - 1;
			// 执行合并
			Iterator<IndexPair> it = regions.iterator();
			IndexPair pair;
			int rs, re;
			int cs, ce;
			// 合并相同描述的点
			while (it.hasNext()) {
				pair = it.next();
				// 处理纵向，则表头描述的横向， 反之，表头描述的纵向
				if (this.template.flag) {
					rs = this.startRow - 2;
					re = this.startRow - 2;
					cs = this.startCol + pair.row;
					ce = this.startCol + pair.col;
				} else {
					rs = this.startRow + pair.row;
					re = this.startRow + pair.col;
					cs = this.startCol - 2;
					ce = this.startCol - 2;
				}
				try {
					this.view.book.setSelection(rs, cs, re, ce);
					CellFormat cf = this.view.book.getCellFormat();
					AlignFormat af = cf.align();
					af.setMergeCells(true);
					af.setVerticalAlignment(AlignFormat.eVerticalCenter);
					af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
					view.book.setCellFormat(cf);
				} catch (F1Exception ex) {
				}
			}
		}
		// The title cell, three cells out, is merged from the time-description column (when
		// present) to the last point. It is filled with a default text and larger font only if it
		// is empty.
		if (this.pointDescCheck.isSelected()) {
			// 给报表描述行填写默认的描述,并且合并区域
			int rs, re, cs, ce;
			if (this.template.flag) {
				// 报表描述在第r-3行,使用选中点的全部
				rs = this.startRow - 3;
				re = this.startRow - 3;
				cs = this.timeDescCheck.isSelected() ? this.startCol - 1 : this.startCol;
				ce = this.startCol + this.selectedModel.size() - 1;
			} else {
				// 报表描述在第c-3列
				cs = this.startCol - 3;
				ce = this.startCol - 3;
				rs = this.timeDescCheck.isSelected() ? this.startRow - 1 : this.startRow;
				re = this.startRow + this.selectedModel.size() - 1;
			}
			try {
				this.view.book.setSelection(rs, cs, re, ce);
				CellFormat cf = this.view.book.getCellFormat();
				AlignFormat af = cf.align();
				af.setMergeCells(true);
				af.setVerticalAlignment(AlignFormat.eVerticalCenter);
				af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
				view.book.setCellFormat(cf);
				String label = this.view.book.getEntry(rs, cs);
				// 原来为空的时候填入默认的描述
				if ((label == null) || (label.isEmpty())) {
					view.book.setEntry(rs, cs, "典型报表");
					cf.setFontSize(400);
					view.book.setCellFormat(cf);
				}
			} catch (F1Exception ex) {
			}
		}
		// Merges the corner cell beside the IO-label and point-name cells, at the time column in
		// the vertical layout or the time row in the horizontal one. It then writes the report
		// date there.
		if (this.pointDescCheck.isSelected() && this.timeDescCheck.isSelected()) {
			int r, e;
			int c, f;
			// 此处还需要给报表描述的上方描述，加入日期定义
			// 设置页眉部分
			if (this.template.flag) {
				c = f = this.startCol - 1;
				r = this.startRow - 2;
				e = this.startRow - 1;
			} else {
				r = e = this.startRow - 1;
				c = this.startCol - 2;
				f = this.startCol - 1;
			}
			try {
				this.view.book.setSelection(r, c, e, f);
				CellFormat cf = this.view.book.getCellFormat();
				AlignFormat af = cf.align();
				af.setMergeCells(true);
				af.setVerticalAlignment(AlignFormat.eVerticalCenter);
				af.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
				view.book.setCellFormat(cf);
			} catch (F1Exception ex) {
			}
			// 日期定义
			DateValue dv = new DateValue();
			// year and month carry the corner cell's column and row. day carries the format code
			// picked from the report unit, which DateFormatter.formatDate also uses to render
			// viewDate.
			dv.year = c;
			dv.month = r;
			if (this.view.reportItem.number == 0) {
				dv.day = 2;
			} else if (this.view.reportItem.number == 1) {
				dv.day = 3;
			} else if (this.view.reportItem.number == 2) {
				dv.day = 4;
			}
			((ReportConfig) this.view.property.sheets.get(this.view.current_sheet)).links.add(dv);
			// 填入报表日期
			try {
				this.view.book.setEntry(r, c, DateFormatter.formatDate(this.view.viewDate, dv.day));
			} catch (F1Exception fne) {
			}
		}
		if (this.borderCheck.isSelected()) {
			try {
				// 给区域内每个单元格加细边框
				for (int i = row; i <= erow; i++) {
					for (int j = col; j <= ecol; j++) {
						CellFormat cf = this.view.book.getCellFormat(i, j, i, j);
						BorderFormat bf = cf.border();
						bf.setStyle(BorderFormat.eBorderTop, BorderFormat.eBorderThin);
						bf.setStyle(BorderFormat.eBorderBottom, BorderFormat.eBorderThin);
						bf.setStyle(BorderFormat.eBorderLeft, BorderFormat.eBorderThin);
						bf.setStyle(BorderFormat.eBorderRight, BorderFormat.eBorderThin);
						view.book.setCellFormat(cf, i, j, i, j);
					}
				}
			} catch (F1Exception ex) {
			}
		}
		// 标识文件已被修改
		this.view.designBar.setModified(true);
	}

	/**
	 * 根据所选测点构造点 属性描述，用于报表数据指向
	 *
	 * @param index 已选列表中的序号
	 * @param row   点所在行
	 * @param col   点所在列
	 */
	public ReportPoint createPointDefine(int index, int row, int col) {
		// The clone keeps kind, flag, type, step and times. These are exactly the fields
		// loadTemplatePoints compares, so reopening the dialog on any of these points finds the
		// whole run again.
		ReportPoint conf = (ReportPoint) this.template.clone();
		conf.shift = row;
		conf.offset = col;
		conf.dpuId = ((SelectedPoint) this.selectedModel.get(index)).dpuId;
		conf.pointKey = ((SelectedPoint) this.selectedModel.get(index)).pointKey;
		return conf;
	}

	/**
	 * 根据所选测点构造指标 属性描述
	 *
	 * @param conf  点配置
	 * @param vrow  所选统计任务的序号
	 * @param dprow 指标所在行
	 * @param dpcol 指标所在列
	 */
	public ReportItem createValueDefine(ReportPoint conf, int vrow, int dprow, int dpcol) {
		// vrow indexes statPanel.selectedTasks. Field types 0 and 4 get subgroup 2, and all others
		// get 0. seq holds the cell's column and level its row.
		QueryTask ssn = (QueryTask) this.statPanel.selectedTasks.get(vrow);
		ReportItem value = new ReportItem();
		value.dpuId = conf.dpuId;
		value.pointId = conf.pointKey;
		value.category = this.view.reportItem.number;
		value.type = conf.kind;
		value.group = ssn.getTaskid();
		switch (ssn.getFieldtype()) {
		case 0:
		case 4:
			value.subgroup = 2;
			break;
		default:
			value.subgroup = 0;
			break;
		}
		value.period.date = new Date(System.currentTimeMillis());
		value.period.offset = 0;
		value.period.mode = 0;
		value.seq = dpcol;
		value.level = dprow;
		return value;
	}

	/**
	 * 树节点渲染
	 */
	public class TreeNodeRenderer extends DefaultTreeCellRenderer {
		/**
		 * Sets the same icon for the leaf, open and closed states, so a node's icon depends only
		 * on whether it holds a DpuNode or an IoNode and not on whether it is expanded.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
			this.hasFocus = hasFocus;
			setText(stringValue);
			if (selected) {
				setForeground(getTextSelectionColor());
			} else {
				setForeground(getTextNonSelectionColor());
			}
			if (!tree.isEnabled()) {
				setEnabled(false);
			} else {
				setEnabled(true);
			}

			DefaultMutableTreeNode tn = (DefaultMutableTreeNode) value;
			Object userObject = tn.getUserObject();
			ImageIcon icon = iconFor((DefaultMutableTreeNode) value);
			setIcon(icon);
			setLeafIcon(icon);
			setClosedIcon(icon);
			setOpenIcon(icon);
			this.selected = selected;
			return this;
		}
	}

	/**
	 * Only IO nodes load points, and that includes each DPU's "all" node with ioNo 0.
	 * Double-clicking a DPU node or the root only toggles it.
	 */
	class TreeDoubleClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() >= 2) {
				JTree tree = (JTree) e.getSource();
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				Object obj = selectedNode.getUserObject();
				// 仅选中IO节点时才加载
				if (obj instanceof IoNode) {
					IoNode io = (IoNode) obj;
					resetAndLoad(io.dpuId, io.ioNo);
				}
			}
		}
	}

	/**
	 * 树节点数据模型
	 */
	class DpuNode {
		/**
		 * The user object of each DPU tree node. toString supplies the text the tree shows.
		 */
		int dpuId;
		String name;

		public DpuNode(int dpuId, String name) {
			this.dpuId = dpuId;
			this.name = name;
		}

		@Override
		public String toString() {
			return this.name;
		}
	}

	class IoNode {
		/**
		 * ioNo 0 marks the "all IOs of this DPU" node, which loadAvailablePoints treats as a
		 * DPU-only filter.
		 */
		int dpuId;
		int ioNo;
		String name;

		public IoNode(int dpuId, int ioNo, String name) {
			this.dpuId = dpuId;
			this.ioNo = ioNo;
			this.name = name;
		}

		@Override
		public String toString() {
			return this.name;
		}
	}

	/**
	 * One entry of the selected list. label is the IO name used for the merged group cells, and
	 * valueName is the point name written above or beside each point.
	 */
	class SelectedPoint {
		int dpuId;
		int ioId;
		String valueName;
		String label = "";
		int pointKey;
		int order;

		/**
		 * @param pointKey 该点的key，即id
		 * @param order    在已选择列表中的序号
		 */
		public SelectedPoint(int pointKey, int order) {
			// DPU and IO numbers are derived from the point key itself. loadDisplay runs before
			// order is set and depends on the dialog's reportType.
			this.pointKey = pointKey;
			this.dpuId = IDUtils.getDPU(this.pointKey);
			this.ioId = IDUtils.getIO(this.pointKey);
			this.loadDisplay();
			this.order = order;
		}

		/**
		 * 根据pointKey查找到该点的 备注名称，和点名称
		 */
		void loadDisplay() {
			int dpu = IDUtils.getDPU(pointKey);
			int io = IDUtils.getIO(pointKey);
			Record_SCADA_IO rio = DPUManager.getInstance().getIOByiNo(dpu, io);
			int pos = -1;
			DBTable table = null;
			TableRecord rcd = null;
			if (ReportLayoutDialog.this.reportType == 1) {
				table = ReportLayoutDialog.this.pointTableType1;
				pos = 3;
			} else if (ReportLayoutDialog.this.reportType == 2) {
				table = ReportLayoutDialog.this.pointTableType2;
				pos = 3;
			} else if (ReportLayoutDialog.this.reportType == 3) {
				table = ReportLayoutDialog.this.pointTableType3;
				pos = 3;
			}
			// When no record matches the key, valueName is set to the fixed "undefined" text.
			// label stays empty if the IO is not found.
			rcd = table.findByKey(pointKey);
			if (rio != null) {
				this.label = rio.get_ioName();
			}
			if (rcd != null) {
				this.valueName = (String) rcd.getValue(pos);
			} else {
				this.valueName = "未定义";
			}
		}

		@Override
		public String toString() {
			// The list row shows the order, then the IO label and the point name.
			return this.order + "     " + this.label + " - " + this.valueName;
		}
	}
}
