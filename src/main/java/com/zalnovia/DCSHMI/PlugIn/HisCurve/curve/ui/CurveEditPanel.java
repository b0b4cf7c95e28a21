/*
 * Edits the curves of one trend group inside a dialog. buildLayout and reload fill curveItems with
 * Clone(true) copies of the group's items. CurveItemListModel shows that vector live, wrapping
 * each item in CurveItemProperty for the property table. Deletions and property edits stay in the
 * vector until applyChanges hands it to the group, which happens on OK or in selectionChanged
 * before another group is loaded. New points come from the name field by button, Enter or a pasted
 * clipboard label; they are checked against the real-time database or network node tags and turned
 * into data names in onPointAction.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.trend.NetNodeTags;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class CurveEditPanel extends JPanel implements ActionListener,
		ActionFinishListener, PointListener, MouseListener, KeyListener {
	private JButton deleteButton = null;
	private JButton deleteAllButton = null;
	private JButton okButton = null;
	private JTextField pointNameField = null;
	/**
	 * Holds the last string read from the system clipboard on a right click in the name field. If
	 * a later read fails, the earlier value stays and the paste item remains enabled.
	 */
	private String clipboardText = null;

	private JButton addButton = null;
	private JPopupMenu popupMenu = null;// 添加右键菜单
	public PropertyListPanel pointPanel;
	private CurveGroup trendGroup;
	/**
	 * Working list of CurveItem objects. The list model reads it directly, so any change made
	 * outside the model needs a refresh() call before the JList shows it.
	 */
	public Vector curveItems = new Vector();
	// 父窗口
	private JDialog parent;

	/**
	 * Set to true by every load, so selectionChanged always writes the current copy back before it
	 * switches groups.
	 */
	boolean modified = false;

	Toolkit toolkit = Toolkit.getDefaultToolkit();

	public CurveEditPanel(CurveGroup group, JDialog p) {
		super();
		trendGroup = group;
		parent = p;
		buildLayout();
	}

	private void buildLayout() {
		try {
			setLayout(new BorderLayout());
			pointPanel = new PropertyListPanel(RM.gs("点管理"));
			// The model is installed before the vector is filled; it only reads curveItems, so the
			// refresh() call after filling makes the list show the items.
			pointPanel.list.setModel(new CurveItemListModel());
			pointPanel.list.addMouseListener(this);
			add(pointPanel, BorderLayout.CENTER);
			// 趋势点
			curveItems.clear();
			// Only the clones go into the working vector. applyChanges later passes this vector to
			// the group as a whole.
			for (int i = 0; i < trendGroup.getCurveCount(); i++)
				curveItems.add((CurveItem) ((CurveItem) trendGroup.getCurveItem(i))
						.Clone(true));
			((CurveItemListModel) pointPanel.list.getModel()).refresh();
			modified = true;
			if (curveItems.size() > 0) {
				pointPanel.list.setSelectedIndex(0);
				pointPanel.propertyTable
						.SetPropertyOwner(new CurveItemProperty(
								(CurveItem) curveItems.get(0)));
			}
			// 底部
			JPanel southPanel = new JPanel();
			southPanel.setLayout(new GridLayout(1, 2));
			// 底部左侧按钮panel
			JButton[] buttons = createButtons();
			JPanel buttonPanel = new JPanel();
			if (buttons != null) {
				for (JButton button : buttons) {
					buttonPanel.add(button);
					button.addActionListener(this);
				}
			}
			southPanel.add(buttonPanel);
			// 底部右侧按钮确定
			JPanel pnButton = new JPanel();
			pnButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
			okButton = new JButton(RM.gs("确定"));
			okButton.addActionListener(this);
			pnButton.add(okButton);
			southPanel.add(pnButton);
			add(southPanel, BorderLayout.SOUTH);
			// 顶部
			pointNameField = new JTextField(10);
			pointNameField.addKeyListener(this);
			pointNameField.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent e) {
				}

				public void mouseEntered(MouseEvent e) {
				}

				public void mouseExited(MouseEvent e) {
				}

				// A right button press builds a fresh paste menu each time. It enables the paste
				// item only when clipboard text could be read as a string.
				public void mousePressed(MouseEvent e) {// 右键弹出粘贴菜单
					if (e.getButton() == MouseEvent.BUTTON3) {
						JPopupMenu popupMenu = new JPopupMenu();
						JMenuItem pasteItem = new JMenuItem(RM.gs("粘贴"));
						popupMenu.add(pasteItem);
						try {// 获取剪贴板内容
							// 将返回的剪贴板内容保存到一个字符串中
							clipboardText = (String) (Toolkit
									.getDefaultToolkit().getSystemClipboard()
									.getContents(this)
									.getTransferData(DataFlavor.stringFlavor));
						} catch (HeadlessException e1) {
							e1.printStackTrace();
						} catch (UnsupportedFlavorException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						if (clipboardText == null) {
							pasteItem.setEnabled(false);
						} else {
							pasteItem.setEnabled(true);
						}
						// 定义粘贴菜单监听
						pasteItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Only the first space-separated token is pasted, e.g. clipboard
								// "TIC101 outlet temp" puts "TIC101" into the field.
								String[] labelvalue = clipboardText.split(" ");
								String label = labelvalue[0];
								pointNameField.setText(label);
							}
						});

						popupMenu.show(pointNameField, e.getPoint().x, e
								.getPoint().y);
					}
				}

				public void mouseReleased(MouseEvent e) {
				}
			});
			addButton = new JButton(RM.gs("添加点"));
			addButton.addActionListener(this);
			JPanel upPanel = new JPanel();
			upPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			upPanel.add(pointNameField);
			upPanel.add(addButton);
			add(upPanel, BorderLayout.NORTH);
			// 定义复制点名的菜单item
			popupMenu = new JPopupMenu();
			JMenuItem copyPointLabelItem = new JMenuItem(RM.gs("复制点名"));
			copyPointLabelItem.addActionListener(this);
			// 添加item到菜单
			popupMenu.add(copyPointLabelItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTrendGroup(CurveGroup g) {
		trendGroup = g;
	}

	/**
	 * Unlike buildLayout, each clone here gets a new data model from the group's drawing, filled
	 * point by point with the original's (time, value) pairs. The property copy therefore holds
	 * its own data model rather than the original's.
	 */
	public void reload() {// 加载属性
		curveItems.clear();
		if (trendGroup != null) {
			for (int i = 0; i < trendGroup.getCurveCount(); i++) {
				CurveItem trendItem = (CurveItem) trendGroup.getCurveItem(i);
				// 先复制输入点值，再新建属性显示用曲线

				CurveDataModel oldModel = trendItem.getCurveDataModel();
				CurveItem newTrendItem = (CurveItem) trendItem.Clone(true);
				CurveDataModel newModel = trendGroup.getDraw()
						.curveDataModelIns();
				for (int j = 0; j < oldModel.size(); j++) {
					DataPoint dp = (DataPoint) oldModel.getAt(j);
					newModel.putData(dp.time, dp.value);
				}
				newTrendItem.setCurveDataModel(newModel);

				curveItems.add(newTrendItem);
			}
		}
		((CurveItemListModel) pointPanel.list.getModel()).refresh();
		if (curveItems.size() > 0) {
			pointPanel.list.setSelectedIndex(0);
			pointPanel
					.propertyTable
					.SetPropertyOwner(new CurveItemProperty(
							(CurveItem) curveItems.get(0)));
		} else {
			pointPanel.propertyTable.SetPropertyOwner(null);
		}
		modified = true;
	}

	/**
	 * Needs a non-null trendGroup. The group receives the whole working vector, including
	 * deletions and property edits.
	 */
	public void applyChanges() {// 赋值
		trendGroup.setCurveItemsFromVector(curveItems);
	}

	/**
	 * Switching groups first commits the current copy and refreshes the chart through the parent.
	 * That parent must be a TrendGroupDialog, or the cast throws. The new group is then cloned in
	 * by reload.
	 */
	public void selectionChanged(XProperty object) {
		if (object instanceof CurveGroup) {
			if (modified) {
				applyChanges();
				((TrendGroupDialog) parent).context.chart.refresh();
				modified = false;
			}
			CurveGroup g = (CurveGroup) object;
			this.setTrendGroup(g);
			reload();
		}
	}

	/**
	 * Hook for the bottom-left buttons. buildLayout registers this panel as their listener, but
	 * actionPerformed only acts on deleteButton and deleteAllButton.
	 */
	protected JButton[] createButtons() {
		deleteButton = new JButton(RM.gs("删除点"));
		deleteAllButton = new JButton(RM.gs("删除全部点"));
		return new JButton[] { deleteButton, deleteAllButton };
	}

	/**
	 * Dispatches by event source identity. The final branch catches the list's copy menu item by
	 * comparing the action command with the localized label.
	 */
	public void actionPerformed(ActionEvent e) {
		int result;
		if (e.getSource() == null)
			return;
		if (e.getSource() == deleteButton) {
			int[] selectedIndex = pointPanel.list.getSelectedIndices();
			if (selectedIndex.length == 0)
				return;
			result = JOptionPane.showConfirmDialog(this, RM.gs("确定删除吗？"),
					RM.gs("确认"), JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.OK_OPTION)
				return;
			// 统一不需要删除的对象，统一删，否则会出现删除一个，跟着一起删除了
			ArrayList deleted = new ArrayList();
			// Removal by index inside this loop would shift later indices; with selection [1, 3]
			// in five items, removing index 1 first would move the old item 3 to index 2.
			// Collecting the CurveItem objects first and then removing them by identity avoids
			// that.
			for (int i = 0; i < selectedIndex.length; i++) {
				Object item = ((CurveItemListModel) pointPanel.list.getModel())
						.getElementAt(selectedIndex[i]);
				if (item instanceof CurveItemProperty)
					deleted.add(((CurveItemProperty) item).curveItem);
			}
			// 删除预定不需要的对象
			for (Object item : deleted)
				((CurveItemListModel) pointPanel.list.getModel())
						.removeItem(item);
			// After deletion, selection moves to the row before the first deleted one. When that
			// first index was 0 the computed index is -1, and the property table is pointed at
			// whatever now sits at index 0 instead.
			if (pointPanel.list.getModel().getSize() > 0) {
				pointPanel.list.setSelectedIndex(selectedIndex[0] - 1);
				if (selectedIndex[0] == 0) {
					pointPanel.propertyTable
							.SetPropertyOwner((XProperty) ((CurveItemListModel) pointPanel.list
									.getModel()).getElementAt(selectedIndex[0]));
				}
			} else {
				pointPanel.propertyTable.SetPropertyOwner(null);
			}
		} else if (e.getSource() == deleteAllButton) {
			if (((CurveItemListModel) pointPanel.list.getModel()).getSize() == 0) {
				return;
			}
			result = JOptionPane.showConfirmDialog(this, RM.gs("确定全部删除吗？"),
					RM.gs("确认"), JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.OK_OPTION) {
				((CurveItemListModel) pointPanel.list.getModel()).clearAll();
				pointPanel.propertyTable.SetPropertyOwner(null);
			} else {
				return;
			}
		} else if (e.getSource() == addButton) {
			addPointFromField();
		} else if (e.getSource() == okButton) {
			// Applies the changes, refreshes the chart and its legend, and then closes the dialog.
			TrendGroupDialog td = (TrendGroupDialog) this.parent;
			applyChanges();
			td.context.chart.refresh();
			td.context.legend.refresh();
			this.parent.dispose();
		} else if (e.getActionCommand().equals(RM.gs("复制点名"))) {
			// The copied text is the wrapper's toString, which is the curve item's toString2.
			Object object = pointPanel.list.getSelectedValue();
			String pointLabel = object.toString();
			StringSelection ss = new StringSelection(pointLabel);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
		}

	}

	/**
	 * Checks the two real-time database tables in turn. It returns 0 for an AI match, 1 for a DI
	 * match and -1 when neither table knows the name.
	 */
	private int findPointType(String label) {
		if (JRDBSet.getInstance().getTable(21, 2105).findByName(label) != null) {// AI
			return 0;
		}
		if (JRDBSet.getInstance().getTable(21, 2106).findByName(label) != null) {// DI
			return 1;
		}
		return -1;
	}

	private void addPointFromField() {
		String label = pointNameField.getText().trim();
		if (label == null || label.equals("")) {
			JOptionPane.showMessageDialog(this, RM.gs("请输入点名，点名不能为空！"));
			return;
		}
		if (trendGroup == null) {
			JOptionPane.showMessageDialog(this, RM.gs("请选择趋势组！"));
			return;
		}
		// A name found in neither table is still accepted when it is a network node tag; it then
		// reaches onPointAction with type -1.
		int pointType = findPointType(label);
		if (pointType == -1
				&& !NetNodeTags.getInstance().containsName(label)) {
			JOptionPane.showMessageDialog(this, RM.gs("该点不存在！"));
			return;
		}
		onPointAction(label, label, pointType);
	}

	/**
	 * Enter in the name field does the same as the add button.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			addPointFromField();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * The row under the pointer is selected before the menu shows, so the copy item acts on the
	 * row that was right-clicked.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			int index = pointPanel.list.locationToIndex(e.getPoint());
			pointPanel.list.setSelectedIndex(index);
			popupMenu.show(pointPanel.list, e.getPoint().x, e.getPoint().y);
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	// 0 为AI点，1 为DI点；网络节点点名直接使用
	public void onPointAction(String label, String name, int pointType) {
		// Builds the data name in priority order: a network tag is used as is, even if pointType
		// is 0 or 1. Otherwise AI "P1" becomes "AI$P1$fVal" and DI "P1" becomes "DI$P1$iVal". An
		// empty result (type -1 without a tag) or a name already present adds nothing. A new name
		// goes both into the working list and, via addCurve, directly into the group.
		CurveItemListModel model = (CurveItemListModel) pointPanel.list.getModel();
		String dataName = "";
		if (NetNodeTags.getInstance().containsName(label)) {
			dataName = label;
		} else if (pointType == 0) {
			dataName = "AI$" + label + "$fVal";
		} else if (pointType == 1) {
			dataName = "DI$" + label + "$iVal";
		}
		if (!dataName.equals("") && !model.containsPoint(dataName)) {
			model.addCurve(dataName, dataName);
			pointPanel.list.setSelectedIndex(model.getSize() - 1);
			CurveItemProperty selected = (CurveItemProperty) pointPanel.list
					.getSelectedValue();
			pointPanel.propertyTable.SetPropertyOwner(selected);
			trendGroup.addCurve(dataName);
		}
	}

	/**
	 * Adapter that lets the property table edit a CurveItem. The property group and the visibility
	 * flag are its own; every other property is passed through to the curve item.
	 */
	private class CurveItemProperty implements XProperty {
		public CurveItem curveItem;

		public CurveItemProperty(CurveItem ci) {
			curveItem = ci;
		}

		@Override
		public String toString() {
			return curveItem.toString2();
		}

		/**
		 * Starts from the curve's full property table, renames the group, strips the listed
		 * properties and adds a Boolean visibility entry.
		 */
		public boolean getPropTbl(PropertiesTblObj tbl) {
			curveItem.getPropTbl(tbl);
			// 隐藏不需要的曲线属性，只增加是否可视
			tbl.resignGroup(RM.gs("趋势点属性"));
			tbl.RemoveProp(RM.gs("数据点2"));
			tbl.RemoveProp(RM.gs("数据点"));
			tbl.RemoveProp(RM.gs("曲线名称"));
			tbl.RemoveProp(MyResourceManager.LineStyle);
			tbl.RemoveProp(GUIGlossary.CurveStyle);
			tbl.RemoveProp(RM.gs("曲线数据类型"));
			tbl.RemoveProp(RM.gs("最大值变量"));
			tbl.RemoveProp(RM.gs("最小值变量"));
			tbl.RemoveProp(RM.gs("单位变量"));
			tbl.RemoveProp(RM.gs("曲线描点"));
			tbl.RemoveProp(RM.gs("曲线描点大小"));
			tbl.addProp(RM.gs("趋势点属性"), RM.gs("可视"), "Boolean");
			return true;
		}

		/**
		 * The group argument is ignored. Everything except visibility is read from the curve's own
		 * settings group.
		 */
		public Object getProp(String group, String prop) {
			if (prop.equals(RM.gs("可视")))
				return curveItem.bShow;
			else
				return curveItem.getProp(RM.gs("曲线属性设置"), prop);
		}

		/**
		 * Visibility expects a Boolean value. Other values go to the curve first, and false is
		 * returned if the curve rejects them.
		 */
		public boolean dispatchProps(String group, String prop, Object v) {

			if (prop.equals(RM.gs("可视"))) {
				curveItem.bShow = ((Boolean) v).booleanValue();
				return true;
			} else {
				if (!curveItem.dispatchProps(RM.gs("曲线属性设置"), prop, v))
					return false;
				// Max and min are also copied into the custom range fields. Text that
				// Double.parseDouble cannot read throws NumberFormatException here.
				if (prop.equals(RM.gs("最大值"))) {
					// 曲线组最大值
					curveItem.dCustomMax = Double.parseDouble(v.toString());
				} else if (prop.equals(RM.gs("最小值"))) {
					// 曲线组最小值
					curveItem.dCustomMin = Double.parseDouble(v.toString());
				}
				return true;
			}
		}

		public Object getPropConstraintPara(String prop) {
			return null;
		}
	}

	/**
	 * List view over curveItems with no storage of its own. Each mutating method fires
	 * contentsChanged over the whole range, which for an empty list is 0 to -1.
	 */
	public class CurveItemListModel extends AbstractListModel {
		/**
		 * Returns a new wrapper on every call. removeItem is therefore handed the wrapped
		 * curveItem, not the wrapper.
		 */
		public Object getElementAt(int index) {
			return new CurveItemProperty((CurveItem) curveItems.get(index));
		}

		public int getSize() {
			return curveItems.size();
		}

		/**
		 * Network tags are stored in strData as "$" plus the tag's label, so a tag is translated
		 * before comparing. Other names are compared with strData exactly as given.
		 */
		public boolean containsPoint(String pt) {
			String label = pt;
			if (NetNodeTags.getInstance().containsName(pt)) {
				String desc = NetNodeTags.getInstance().getLabel(pt);
				label = "$" + desc;
			}
			for (CurveItem ci : (Vector<CurveItem>)curveItems) {
				if (ci.strData.equals(label))
					return true;
			}
			return false;
		}

		/**
		 * A network tag curve is built here with range 0–100, an empty unit and the name as both
		 * curve name and description. Other names come from CurveItemFactory, and a null result
		 * adds nothing. The colour is chosen before the item is added, so it skips the colours
		 * already in the list.
		 */
		public void addCurve(String label, String name) {
			CurveItem ci = null;
			if (NetNodeTags.getInstance().containsName(name)) {
				String desc = NetNodeTags.getInstance().getLabel(name);
				ci = new CurveItem();
				ci.strData = "$" + desc;
				ci.crLine = CurveColors.nextUnusedColor(curveItems);
				ci.strCurveName = name;
				ci.strUnit = "";
				ci.strDesc = name;
				ci.dCustomMin = 0;
				ci.dCustomMax = 100;
			} else {
				ci = CurveItemFactory.createNamed(label, name, CurveColors
						.nextUnusedColor(curveItems));
			}
			if (ci == null)
				return;
			curveItems.add(ci);
			fireContentsChanged(this, 0, curveItems.size() - 1);
		}

		/**
		 * An out-of-range index is ignored without an event.
		 */
		public void removeAt(int index) {
			if (index < 0 || index >= curveItems.size()) {
				return;
			}
			curveItems.remove(index);
			fireContentsChanged(this, 0, curveItems.size() - 1);
		}

		public void removeItem(Object item) {
			curveItems.remove(item);
			fireContentsChanged(this, 0, curveItems.size() - 1);
		}

		public void clearAll() {
			curveItems.clear();
			fireContentsChanged(this, 0, curveItems.size() - 1);
		}

		public void refresh() {
			fireContentsChanged(this, 0, curveItems.size() - 1);
		}
	}

	/**
	 * Standalone launch. It starts the platform, the real-time database, the history database
	 * settings from the project's SysConfig.ini, X2 and the history data source, and then opens
	 * the panel on an empty CurveGroup. Point lookups in the panel use the real-time database
	 * started here.
	 */
	public static void main(String[] args) {
		new BaseX2Platform().createBBasePlatform("DCS", FileResourceAccess
				.getInstance(), new Global());
		JRDBSet.getInstance();
		DBFactory.getInstance().init(
				JRDBSet.ProjectPath + "/config/SysConfig.ini", "历史库参数",
				JRDBSet.ProjectPath);
		X2.Initialize(null, new Global());
		HisCurveDataSource.start3();
		JDialog f = new JDialog();
		f.getContentPane().add(new CurveEditPanel(new CurveGroup(), f));
		f.setVisible(true);
		f.setSize(500, 400);
	}
}
