/*
 * Builds a modal dialog for moving analog variables between two lists, split by bit 0x100 of each
 * database record's flag. CurveEnablePanel loads the records into two vectors. It shows records
 * without the bit as a checkbox tree grouped by DPU and IO name, and records with the bit in a
 * table backed by enabledVars. The >> button moves checked tree leaves into the table and sets the
 * bit; the << button moves selected table rows back into the tree and clears it. Both paths then
 * re-sort enabledVars by channel id and install a fresh table model. A count label shows maxCount
 * minus the enabled count, and the add path refuses any move that would pass maxCount.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Dialog shell that hosts one CurveEnablePanel; the panel does all loading and editing, and the
 * dialog adds layout and, in the owner constructor, an OK button that disposes it.
 */
public class HitInfo extends JDialog implements ActionListener
{

	JButton okButton;
	CurveEnablePanel curvePanel = null;

	/**
	 * Because the dialog is modal, setVisible(true) at the end blocks until the dialog is hidden,
	 * so this constructor returns only after the user closes it; an exception during setup is
	 * printed rather than thrown, and the dialog may then never be shown.
	 */
	public HitInfo(final JFrame owner)
	{
		super(owner, true); //modal

		try
		{
			// The panel reads the database in its own constructor, so both lists are filled before
			// the dialog is packed.
			curvePanel = new CurveEnablePanel();
			curvePanel.setOwner(this);
			this.setTitle(RM.gs("\u5b9e\u65f6\u66f2\u7ebf\u4f7f\u80fd\u914d\u7f6e"));

			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(curvePanel, BorderLayout.CENTER);
			okButton = new JButton();
			okButton.setText(MyResourceManager.OK);
			okButton.addActionListener(this);
			JPanel jp = new JPanel();
			jp.add(okButton);
			jp.add(okButton);
			this.getContentPane().add(jp, BorderLayout.SOUTH);

			// pack sizes the dialog from the panel's preferred size of 850 by 450 plus the button
			// row, and only then is the window centred.
			this.pack();
			JideSwingUtilities.centerWindow(this);
			this.setResizable(true);
			this.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Non-modal variant with a fixed 800 by 500 size and no OK button, so it closes only through
	 * the window's own close control.
	 */
	public HitInfo()
	{
		this.setLayout(new BorderLayout());
		curvePanel = new CurveEnablePanel();
		curvePanel.setOwner(this);

		this.add(curvePanel, BorderLayout.CENTER);
		this.setSize(800, 500);
		this.setVisible(true);
	}


	/**
	 * Only the OK button is registered with this listener; dispose hides the dialog, which also
	 * ends the blocking setVisible call in the modal constructor.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(okButton))
		{
			this.dispose();
		}
	}


	/**
	 * 实时曲线变量选择面板
	 * 主要包括：
	 * - 未设置实时曲线的变量
	 * - 已设置实时曲线的变量
	 * - <<和>>实现移入移出功能
	 * <p/>
	 * 说明：
	 * - 最多300个变量设置实时曲线使能(flag&0x100)
	 */
	class CurveEnablePanel
			extends JPanel
			implements ActionListener
	{
		/**
		 * The tree shows the variables without the bit; the table shows enabledVars.
		 */
		JTree tree = null;
		JTable table = null;
		public int maxCount = 300; //最多允许的变量实时曲线个数
		private Vector enabledVars = new Vector(); //已使能实时曲线并到table面板中
		private Vector disabledVars = new Vector(); //未使能实时曲线，tree面板中

		public JButton removeButton;
		public JButton addButton;
		public JDialog owner;
		public JScrollPane treeScroll;
		public JScrollPane tableScroll;
		public JLabel countLabel; //tableScroll上方标题

		private int changedCount = 0; //参与本次从disable区移到enable区的数据变化量

		/**
		 * Reads every record of the analog table, resolves its DPU and IO names through two
		 * further tables, and appends one VariableEntry to one of the two vectors in record order.
		 */
		private void loadVariables()
		{
			// Each record of this table is cast to Record_SCADA_Analog, so the table must hold
			// only that record type.
			DBTable variables = JRDBSet.getInstance().getTable(21, 2105);
			int cnt = variables.getRecordCount();
			if (cnt > 0)
			{
				Record_SCADA_Analog variable = null;
				for (int i = 0; i < cnt; i++)
				{
					variable = (Record_SCADA_Analog)variables.getRecord(i);
					int flag = variable.get_lFlag();
					VariableEntry variableEntry = new VariableEntry();
					variableEntry.setChannelId(variable.get_ID32());
					variableEntry.setPointId(variable.get_strID());

					// The DPU record is looked up by lDPUID and its name is read directly, so
					// every variable must reference an existing DPU record.
					Record_SCADA_DPU dpu = (Record_SCADA_DPU)JRDBSet.getInstance().getTable(21, 2101).
							findByKey(variable.get_lDPUID());
					variableEntry.setDpuName(dpu.get_dpuName());

					Record_SCADA_IO ioInfo = (Record_SCADA_IO)JRDBSet.getInstance().getTable(21, 2102)
							.findByKey(variable.get_iNoInDPU()); //从iNoInDPU中取得所属IO，进而取得变量所属站名
					// When no IO record matches, the IO name falls back to this resource string,
					// so all such variables under one DPU share one IO group in the tree.
					String ioName = RM.gs("\u865a\u70b9");
					if (ioInfo != null)
					{
						ioName = ioInfo.get_ioName();
					}
					variableEntry.setIoName(ioName);
					variableEntry.setPointName(variable.get_strName());
                    
					// Bit 0x100 picks the list: a flag of 0x105 goes to enabledVars and 0x005 goes
					// to disabledVars; sorting by channel id happens only later, after a move.
					if ((flag & 0x100) != 0x00)
					{
						enabledVars.add(variableEntry);
					}
					else
					{
						disabledVars.add(variableEntry);
					}
				} //~ for loop
			}
		}

		/**
		 * group node(node of non leaves)=list of subnodes(including lower
		 * hierachy and leaves), each member of which is the group itself
		 * while leaf node is a leaf
		 * <p/>			

		 * @param sourceVector Vector
		 * @return JTree
		 */
		private JTree buildTree(Vector sourceVector)
		{
			TreeGroupNode root = new TreeGroupNode("root", new Vector());
			Object ch = null;
			Object g = null;
			JTree t = null;

			if (sourceVector != null && sourceVector.size() != 0)
			{
				for (int i = 0; i < sourceVector.size(); i++)
				{
					VariableEntry t1 = (VariableEntry)sourceVector.get(i);
					String tag = t1.getDpuName();
					// The DPU group already exists: reuse its IO group if present, otherwise add
					// one.
					if (root.hasChild(tag))
					{
						String tag1 = t1.getIoName();
						TreeGroupNode node = (TreeGroupNode) root.findChild(tag);
						if (node != null)
						{
							if (node.hasChild(tag1))
							{
								// The IO group is a TreeGroupNode, itself a Vector, so adding the
								// leaf here extends the group already placed under the DPU.
								Vector items = (Vector) node.findChild(tag1);

								int id = t1.getChannelId();
								String pName = t1.getPointName();
								String label = id + "," + t1.getPointId() + "," + pName;
								items.add(new ChannelLeaf(id, label, false));
								new TreeGroupNode(tag1, items);
							}
							else
							{
								int id = t1.getChannelId();
								String pName = t1.getPointName();
								String label = id + "," + t1.getPointId() + "," + pName;
								ChannelLeaf n = new ChannelLeaf(id, label, false);
								// A new IO group under an existing DPU gets one extra level, a
								// group named by the label that holds the leaf; applyToNode reads
								// only path[1] and path[2], so this depth does not change the
								// names it extracts.
								TreeGroupNode leaf = new TreeGroupNode(label, n);
								node.add(new TreeGroupNode(tag1, leaf));
							}
						} //~ if (node != null)
					} //if(root.hasChild(tag))
					else
					{
						// First entry for this DPU: create the DPU group with one IO group holding
						// this leaf.
						int id = t1.getChannelId();
						String pName = t1.getPointName();
						String tag1 = t1.getIoName();
						String label = id + "," + t1.getPointId() + "," + pName;
						ChannelLeaf n = new ChannelLeaf(id, label, false);
						Vector items = new Vector();
						items.add(n);
						TreeGroupNode child = new TreeGroupNode(tag1, items);
						TreeGroupNode dpu = new TreeGroupNode(tag, new Vector());
						dpu.add(child);
						root.add(dpu);
					}
				} //~ for(int i = 0; i < sourceVector.size(); i++)
			} //~ if(sourceVector != null && sourceVector.size() != 0)

			// An empty or null source still yields a tree, with nothing under its root.
			if (root.size() >= 0)
			{
				t = new JTree(root);
			}

			return t;
		}

		/**
		 * listIndicator 0 builds from disabledVars, and any other value builds from enabledVars.
		 * The custom renderer draws leaves as checkboxes, and the editor, active because of
		 * setEditable, is what lets a click change a leaf's checked state.
		 */
		private JTree createTree(int listIndicator)
		{
			JTree dataTree = null;
			if (listIndicator == 0) //未启用trees
			{
				dataTree = buildTree(disabledVars);
			}
			else //启用trees
			{
				dataTree = buildTree(enabledVars);
			}

			if (dataTree != null)
			{
				dataTree.setCellRenderer(new NodeCellRenderer());
				dataTree.setCellEditor(new NodeCellEditor(dataTree));
				dataTree.setEditable(true);
			}

			return dataTree;
		}

		public void setOwner(JDialog panel)
		{
			this.owner = panel;
		}

		/**
		 * 构造函数:
		 * 读取数据库，分类，并保存到两个vector中
		 */
		public CurveEnablePanel()
		{

			//初始化数据
			loadVariables();

			// Must follow loadVariables, because the tree and the table model both read the
			// vectors it fills.
			tree = createTree(0);
			table = new JTable(new VariableTableModel());

			treeScroll = new JScrollPane(tree);
			tableScroll = new JScrollPane(table);
			treeScroll.getVerticalScrollBar().setUnitIncrement(10);
			tableScroll.getVerticalScrollBar().setUnitIncrement(10);

			JPanel jpl = new JPanel(new BorderLayout());
			JLabel jlbl = new JLabel(RM.gs("\u672a\u914d\u7f6e\u5b9e\u65f6\u66f2\u7ebf\u4f7f\u80fd\u7684\u53d8\u91cf"));
			jlbl.setHorizontalAlignment(SwingConstants.CENTER);
			jpl.add(jlbl, BorderLayout.NORTH);
			jpl.add(treeScroll, BorderLayout.CENTER);
			jpl.setPreferredSize(new Dimension(400, 300));
			JPanel jpm = new JPanel(new BorderLayout());
			JLabel jlbm = new JLabel(RM.gs("\u9009\u62e9"));
			jlbm.setHorizontalAlignment(SwingConstants.CENTER);
			jpm.add(jlbm, BorderLayout.NORTH);
			// << moves selected table rows back to the tree and >> moves checked tree leaves to
			// the table; both are dispatched by actionPerformed.
			removeButton = new JButton(" " + " << " + " ");
			addButton = new JButton(" " + " >> " + " ");
			removeButton.addActionListener(this);
			addButton.addActionListener(this);
			Box operationBox = Box.createVerticalBox();
			operationBox.add(Box.createVerticalStrut(100));
			operationBox.add(addButton);
			operationBox.add(Box.createVerticalStrut(10));
			operationBox.add(removeButton);
			jpm.add(operationBox, BorderLayout.CENTER);
			jpm.setPreferredSize(new Dimension(30, 300));
			JPanel jpr = new JPanel(new BorderLayout());
			// The count shown is remainingCount after loading; the text is rewritten after each
			// move.
			countLabel = new JLabel(RM.gs("\u5df2\u914d\u7f6e\u5b9e\u65f6\u66f2\u7ebf\u4f7f\u80fd\u7684\u53d8\u91cf(\u4f59\u91cf\uff1a") + (this.remainingCount()) +
									")");
			countLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jpr.add(countLabel, BorderLayout.NORTH);
			jpr.add(tableScroll, BorderLayout.CENTER);
			jpr.setPreferredSize(new Dimension(400, 300));

			// Three panes: the tree on the left, the button column in the middle and the table on
			// the right.
			JideSplitPane jp2 = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
			jp2.add(jpl, "flexible");
			jp2.add(jpm, "vary");
			jp2.add(jpr, "flexible");
			jp2.setDividerLocation(1, 150);
			this.setLayout(new BorderLayout());

			this.add(jp2, BorderLayout.CENTER);
			this.setPreferredSize(new Dimension(850, 450));
		}

		/**
		 * 供button事件调用
		 * action true 将fromTree中所有被选中的开关从不使能到使能，反之亦然.
		 */
		public void applyChange(JTree fromTree, JTable fromTable, boolean action)
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)fromTree.getModel().getRoot();
			// Reset so the empty-selection test below counts only leaves moved by this call.
			changedCount = 0;

			if (action)
			{
				this.applyToNode(fromTree, root, fromTable, action);
				// No leaf was checked, so nothing moved.
				if (changedCount == 0)
				{
					JOptionPane.showMessageDialog(this, RM.gs("\u8bf7\u9009\u62e9\u8981\u914d\u7f6e\u5b9e\u65f6\u66f2\u7ebf\u4f7f\u80fd\u7684\u53d8\u91cf!"));
				}
			}
			else
			{
				this.updateSelected(fromTree, fromTable, action);
			}

			fromTree.updateUI();
			// Uses VariableEntry.compareTo, giving ascending channel id.
			Collections.sort(enabledVars);
			fromTable.setModel(new VariableTableModel());
		}

		/**
		 * Moves each selected table row back into the tree under its DPU and IO names, creating
		 * either group when missing. It then sets or clears bit 0x100 of the matching database
		 * record according to action. With no selected row it only shows a message.
		 */
		public void updateSelected(JTree fromTree, JTable fromTable, boolean action)
		{
			int[] rows = fromTable.getSelectedRows();
			VariableEntry currentChannel = new VariableEntry();
			// Entries are collected before any removal, because removing from enabledVars shifts
			// later rows and the remaining selected indices would then point at other entries.
			ArrayList selectedEntry = new ArrayList();
			if (rows.length > 0)
			{
				for (int i = 0; i < rows.length; i++)
				{
					selectedEntry.add( ( (VariableTableModel) fromTable.getModel()).
									  getEntry(rows[ i]));
				}

				for (int i = 0; i < selectedEntry.size(); i++)
				{
					  currentChannel = (VariableEntry) selectedEntry.get(i);
					  ( (VariableTableModel) fromTable.getModel()).removeEntry(
							  currentChannel);
					  
					  DefaultMutableTreeNode root = (DefaultMutableTreeNode) fromTree.getModel
					  ().getRoot();

					  DefaultTreeModel model = (DefaultTreeModel) fromTree.getModel();
					  int count = root.getChildCount();
					  boolean search = false;
					  boolean search1 = false;
						  for (int j = 0; j < count; j++)
						  {
							  TreeNode currentRoot = root.getChildAt(j);
							  // Groups are matched by their displayed text, which for the
							  // Vector-built nodes is the TreeGroupNode name.
							  if (currentRoot.toString().equals(currentChannel.getDpuName()))
							  {
								  search = true;
								  int count1 = currentRoot.getChildCount();
								  for (int k = 0; k < count1; k++)
								  {
									  TreeNode currentSubRoot = currentRoot.getChildAt(k);
									  if (currentSubRoot.toString().equals(currentChannel.getIoName()))
									  {
										  search1 = true;
										  ChannelLeaf leaf = new ChannelLeaf(currentChannel.getChannelId(),
																		 currentChannel.getChannelId() + "," +
																		 currentChannel.getPointId() + "," +
																		 currentChannel.getPointName(), false);
										  // insertNodeInto adds the node and notifies the tree in
										  // one step; the new ChannelLeaf starts unchecked.
										  model.insertNodeInto(new DefaultMutableTreeNode(leaf),
															   (DefaultMutableTreeNode) currentSubRoot,
															   currentSubRoot.getChildCount());
									  } //~ if(currentSubRoot.toString().equals(currentChannel.getIoName()))
								  } //~ for(int k = 0; k < count1; k++)

								  //在该DPU下没有找到相应的IO
								  if (!search1)
								  {
									  ChannelLeaf leaf = new ChannelLeaf(currentChannel.getChannelId(),
																	 currentChannel.getChannelId() + "," +
																	 currentChannel.getPointId() + "," +
																	 currentChannel.getPointName(), false);
									  DefaultMutableTreeNode subRoot = new DefaultMutableTreeNode(currentChannel.
										  getIoName());
									  subRoot.add(new DefaultMutableTreeNode(leaf));
									  model.insertNodeInto(subRoot, (DefaultMutableTreeNode) currentRoot,
														   currentRoot.getChildCount());
								  }
							  }

						  }

					  // No DPU group matched: a new DPU node with one IO node and the leaf is
					  // appended at the end of the root.
					  if (!search)
					  {
						  ChannelLeaf leaf = new ChannelLeaf(currentChannel.getChannelId(),
															 currentChannel.getChannelId() + "," +
															 currentChannel.getPointId() + "," +
															 currentChannel.getPointName(), false);
						  DefaultMutableTreeNode currentRoot = new DefaultMutableTreeNode(currentChannel.
							  getDpuName());
						  DefaultMutableTreeNode subRoot = new DefaultMutableTreeNode(currentChannel.
								  getIoName());
						  subRoot.add(new DefaultMutableTreeNode(leaf));
						  currentRoot.add(subRoot);
						  model.insertNodeInto(currentRoot, root,
											   root.getChildCount());
					  }

					  // The record is fetched by channel id; with action false the bit is cleared,
					  // so 0x105 becomes 0x005.
					  Record_SCADA_Analog variable = (Record_SCADA_Analog) JRDBSet.getInstance().getTable
							  (21, 2105).findByKey(currentChannel.getChannelId());
					  int flag = variable.get_lFlag();
					  int nflag = 0;
					  if (action)
					  {
						  nflag = flag | 0x100;
					  }
					  else
					  {
						  nflag = (flag) & (~0x100);
					  }
					  variable.set_lFlag(nflag);

				} //~ for(int i = 0; i < selectedEntry.size(); i++)

				// Refreshed once after the loop, when enabledVars already lacks all moved rows.
				this.countLabel.setText(RM.gs("\u5df2\u914d\u7f6e\u5b9e\u65f6\u66f2\u7ebf\u4f7f\u80fd\u7684\u53d8\u91cf(\u4f59\u91cf\uff1a") + (this.remainingCount()) +
										")");

			} //~ if(rows.length > 0)
			else if (rows.length == 0)
			{
				JOptionPane.showMessageDialog(this, RM.gs("\u8bf7\u9009\u62e9\u8981\u53d6\u6d88\u5b9e\u65f6\u66f2\u7ebf\u4f7f\u80fd\u914d\u7f6e\u7684\u53d8\u91cf!"));
			}

		}

		/**
		 * 将top下所有被选中的叶子节点移到table中，并修改其实时曲线使能标志
		 * @param fromTree JTree
		 * @param top DefaultMutableTreeNode
		 */
		public void applyToNode(JTree fromTree, DefaultMutableTreeNode top, JTable fromTable,
								boolean action)
		{

			if (top.getChildCount() > 0)
			{
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) fromTree.getModel().getRoot();
				DefaultTreeModel model = (DefaultTreeModel) fromTree.getModel();

				for (int i = 0; i < top.
					 getChildCount(); i++)
				{
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) top.getChildAt(i);
					if (child.isLeaf())
					{ //如果是叶子节点，则取出数据；
						//如果不是则递归
						Object userObj = child.getUserObject();
						if (userObj instanceof ChannelLeaf)
						{
							ChannelLeaf aLeaf = (ChannelLeaf) userObj;
							if (aLeaf.isSelected())
							{
								changedCount++;
								TreeNode[] path = model.getPathToRoot(child);
								VariableEntry currentChannel = new VariableEntry();
								// path[0] is the tree's root, so path[1] and path[2] are the DPU
								// and IO group names.
								currentChannel.setDpuName(path[1].toString());
								currentChannel.setIoName(path[2].toString());

								String line = aLeaf.getLabel();
								// Relies on the id,pointId,pointName label from buildTree; a point
								// id or name containing a comma would shift the fields.
								String[] str = line.split(",");

								currentChannel.setChannelId(Integer.parseInt(str[0]));
								currentChannel.setPointId(str[1]);
								currentChannel.setPointName(str[2]);

								( (VariableTableModel) this.table.getModel()).addEntry(
									currentChannel);

								// The parent is kept first because removeNodeFromParent detaches
								// the child.
								TreeNode parent = child.getParent();
								model.removeNodeFromParent(child);
								// 移除因此变空的上级节点
								while (parent.getChildCount() == 0)
								{
									DefaultMutableTreeNode pp = (DefaultMutableTreeNode)
																parent.getParent();
									// The root is never removed; the climb stops there even when
									// the tree has become empty.
									if (parent == root)
									{
										fromTree = null;
										break;
									}
									model.removeNodeFromParent( (DefaultMutableTreeNode) parent);
									parent = pp;
								} //~ while(parent.getChildCount() == 0)

								// The removal shifted the next sibling into index i, so the index
								// steps back to visit it.
								i--;

								int id = aLeaf.getChannelId();
								Record_SCADA_Analog variable = (Record_SCADA_Analog) JRDBSet.
										getInstance().getTable(21, 2105).findByKey(id);
								int flag = variable.get_lFlag();
								int nflag = 0;
								if (action)
								{
									nflag = flag | 0x100;
								}
								else
								{
									nflag = (flag) & (~0x100);
								}
								variable.set_lFlag(nflag);
								// Refreshed per moved leaf; remainingCount already sees the entry
								// just added to enabledVars.
								this.countLabel.setText(RM.gs("\u5df2\u914d\u7f6e\u5b9e\u65f6\u66f2\u7ebf\u4f7f\u80fd\u7684\u53d8\u91cf(\u4f59\u91cf\uff1a") + (this.remainingCount()) +
										")");
							}
						}
					}
					else
					{
						this.applyToNode(fromTree, child, fromTable, action);
						// An emptied group is removed from top, which shifts the next sibling
						// into index i.
						if (child.getParent() != top)
						{
							i--;
						}
					}
				}
			}
		}

		/**
		 * @param tree JTree
		 * @return int
		 */
		public int countEnabled(JTree tree)
		{
			int count = 0;
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			count = countEnabledIn(root);

			return count;
		}

		/**
		 * @param root TreeNode
		 * @return int
		 */
		private int countEnabledIn(TreeNode root)
		{
			int count = 0;
			if (root.getChildCount() > 0)
			{
				for (int i = 0; i < root.getChildCount(); i++)
				{
					DefaultMutableTreeNode tn = (DefaultMutableTreeNode) root.getChildAt(i);
					if (tn.isLeaf())
					{
						Object userO = tn.getUserObject();
						if (userO instanceof ChannelLeaf)
						{
							if ( ( (ChannelLeaf) userO).isSelected())
							{
								count++;
							}
						}
					}

					count = count + countEnabledIn(tn);
				}
			}

			return count;
		}

		/**
		 * Counts every leaf below the root, checked or not; the root itself is not counted.
		 */
		public int countLeaves(JTree tree)
		{
			int rst = 0;
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			if (root != null)
			{
				rst = countLeafNodes(root);
			}
			return rst;
		}

		/**
		 * Each leaf child adds one and every child is recursed into, so a DPU whose two IO groups
		 * hold 3 and 4 leaves gives 7.
		 */
		public int countLeafNodes(TreeNode node)
		{
			int result = 0;
			if (node.getChildCount() >= 0)
			{
				for (Enumeration enm = node.children(); enm.hasMoreElements(); )
				{
					TreeNode n = (TreeNode) enm.nextElement();
					if (n.isLeaf())
					{
						result++;
					}
					result = result + countLeafNodes(n);
				}
			}

			return result;
		}

		/**
		 * @return int
		 */
		public int remainingCount()
		{
			int availableCount = 0;
			availableCount = maxCount - enabledVars.size();
			return availableCount;
		}

		/**
		 * The add path checks table rows plus checked leaves against maxCount. With 295 rows and 8
		 * checked leaves, 303 exceeds 300, so the message reports 5 and nothing moves. The remove
		 * path has no limit check.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();


			if (source == addButton)
			{
				int enabledCnt = table.getRowCount();
				int currentSelected = this.countEnabled(tree);
				// At exactly maxCount rows no leaf may be added, whatever is checked.
				if (enabledCnt == maxCount)
				{
					JOptionPane.showMessageDialog(this,
												  RM.gs("\u5df2\u7ecf\u5bf9") + maxCount + RM.gs(
							"\u4e2a\u53d8\u91cf\u8fdb\u884c\u4e86\u5b9e\u65f6\u66f2\u7ebf\u4f7f\u80fd\u914d\u7f6e"));
				}
				else if (enabledCnt < maxCount && enabledCnt + currentSelected > maxCount)
				{
					JOptionPane.showMessageDialog(this,
												  RM.gs("\u60a8\u53ea\u80fd\u518d\u5bf9") + (maxCount - enabledCnt) + RM.gs(
							"\u4e2a\u53d8\u91cf\u8fdb\u884c\u5b9e\u65f6\u66f2\u7ebf\u4f7f\u80fd\u914d\u7f6e!"));
				}
				else
				{
					this.applyChange(tree, table, true);
					this.repaint();
				}
			}

			else if (source == removeButton)
			{
				this.applyChange(tree, table, false);
				this.repaint();
			}
		}

		/**
		 * Read-only view over enabledVars; every instance reads the shared vector, so a newly
		 * installed model shows the current data.
		 */
		private class VariableTableModel
				extends AbstractTableModel
		{
			public VariableTableModel()
			{
				super();
			}

			/**
			 * getRowCount
			 *
			 * @return int
			 */
			public int getRowCount()
			{
				return enabledVars.size();
			}

			/**
			 * getColumnCount
			 *
			 * @return int
			 */
			public int getColumnCount()
			{
				return 5;
			}

			/**
			 * getValueAt
			 *
			 * @param rowIndex int
			 * @param columnIndex int
			 * @return Object
			 */
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				// Row index maps directly to enabledVars; the column order is channel id, point
				// id, point name, IO name, DPU name.
				VariableEntry entry = (VariableEntry) enabledVars.get(rowIndex);

				switch (columnIndex)
				{
				case 0:
					// The int channel id is autoboxed to an Integer for the table.
					return entry.getChannelId();

				case 1:
					return entry.getPointId();

				case 2:
					return entry.getPointName();

				case 3:
					return entry.getIoName();

				case 4:
					return entry.getDpuName();
				default:
					return null;
				}
			}

			@Override
			public String getColumnName(int i)
			{

				// Headers follow the getValueAt column order; the first and fourth are fixed text
				// and the rest come from resource strings.
				if (i == 0)
				{
					return "ID32";
				}
				else if (i == 1)
				{
					return RM.gs("\u70b9\u540d");
				}
				else if (i == 2)
				{
					return RM.gs("\u63cf\u8ff0");
				}
				else if (i == 3)
				{
					return "IO";
				}
				else if (i == 4)
				{
					return RM.gs("\u6240\u5c5eDPU");
				}
				else
				{
					return "";
				}
			}

			/**
			 * isCellEditable
			 *
			 * @param rowIndex int
			 * @param columnIndex int
			 * @return boolean
			 */
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}

			public VariableEntry getEntry(int index)
			{
				return (VariableEntry) enabledVars.get(index);
			}

			/**
			 * Appends without firing a table event; applyChange installs a new model afterwards so
			 * the view refreshes.
			 */
			public void addEntry(VariableEntry data)
			{
				enabledVars.add(data);
			}

			/**
			 * Matches by channel id rather than by object identity, so the caller can pass any
			 * entry with the same id.
			 */
			public void removeEntry(VariableEntry d)
			{
				for (int i = 0; i < enabledVars.size(); i++)
				{
					if ( ( (VariableEntry) enabledVars.get(i)).getChannelId() ==
						d.getChannelId())
					{
						enabledVars.remove(i);
					}
				}
			}
		}

		/**
		 * 数据表的一行数据
		 */
		private class VariableEntry
				implements Comparable
		{
			/**
			 * The channel id is the key for database lookups, for table removal and for sort
			 * order.
			 */
			int channelId;
			String pointId;
			String dpuName;
			String ioName;
			String pointName;

			public VariableEntry()
			{
				super();
			}

			public int getChannelId()
			{
				return channelId;
			}

			public void setChannelId(int id)
			{
				this.channelId = id;
			}

			public String getPointId()
			{
				return pointId;
			}

			public void setPointId(String id)
			{
				this.pointId = id;
			}

			public String getDpuName()
			{
				return dpuName;
			}

			public void setDpuName(String name)
			{
				this.dpuName = name;
			}

			public String getIoName()
			{
				return ioName;
			}

			public void setIoName(String ioName)
			{
				this.ioName = ioName;
			}

			public String getPointName()
			{
				return pointName;
			}

			public void setPointName(String n)
			{
				this.pointName = n;
			}

			/*
			 comparable interface
			 */
			public int compareTo(Object o)
			{
				VariableEntry another = (VariableEntry) o;
				// Orders by channel id; comparing 7 with 12 gives -5, so Collections.sort places 7
				// first.
				return this.channelId - another.getChannelId();
			}
		}

		///////////////////////////////////////////
		// VTree and its rendering
	      //////////////////////////////////////////////
	      /**
	       * Equivalent to group node of VTree
	       * The name of a TreeGroupNode makes up the label of a node on tree.
	       * Child of a TreeGroupNode can be of either other TreeGroupNode or
	       *     ChannelLeaf
	       */
	      class TreeGroupNode
	    		  extends Vector
	      {
	    	  /**
	    	   * Shown as the group's text through toString, and matched by findChild and hasChild.
	    	   */
	    	  String name;

	          public TreeGroupNode(String label)
	          {
	             this.name = label;
	          }

	          /**
	           * Copies each element of children into this group; a null or empty vector adds
	           * nothing.
	           */
	          public TreeGroupNode(String label, Vector children)
	          {
	             this.name = label;

	             if (children != null && children.size() > 0)
	             {
	                int cnt = children.size();
	                for (int i = 0; i < cnt; i++)
	                   this.add(children.get(i));
	             } //if(children != null && children.size() > 0)
	          }

	          /**
	           * Wraps exactly one element, a ChannelLeaf or another group.
	           */
	          public TreeGroupNode(String label, Object child)
	          {
	             this.name = label;
	             this.add(child);

	          }

	          public Object getSelf()
	          {
	             return this;
	          }

	          /**
	           * @return String
	           */
	          public String getName3()
	          {
	             return name;
	          }

	          @Override
	          public String toString()
	          {
	             return name;
	          }

	          /**
	           * Returns the first direct TreeGroupNode child whose name equals tag, or null;
	           * elements of other types, such as ChannelLeaf, are skipped.
	           */
	          public Object findChild(String tag)
	          {
	             Object result = null;
	             int cnt = this.size();
	             Object obj = null;
	             for (int i = 0; i < cnt; i++)
	             {
	                obj = get(i);
	                if (obj instanceof TreeGroupNode)
	                {
	                   TreeGroupNode t = (TreeGroupNode) obj;
	                   if (tag.equals(t.getName3()))
	                   {
	                      result = t.getSelf();
	                      break;
	                   }
	                } //if(obj instanceof TreeGroupNode)
	             } //for(int i = 0; i < cnt; i++)
	             return result;
	          }

	          /**
	           * Same test as findChild reduced to a boolean; buildTree calls it before findChild.
	           */
	          public boolean hasChild(String tag)
	          {
	             boolean result = false;
	             if (this.size() > 0)
	             {
	                Object obj = null;
	                for (int i = 0; i < size(); i++)
	                {
	                   obj = get(i);
	                   if (obj instanceof TreeGroupNode)
	                   {
	                      TreeGroupNode b = (TreeGroupNode) obj;
	                      if (tag.equals(b.getName3()))
	                      {
	                    	  return true;
	                      }
	                   } //if(obj instanceof TreeGroupNode)
	                } //over for(int i = 0; i < size(); i++)
	             } //if(size() > 0)

	             return result;
	          }
	       } //end of class TreeGroupNode


	      /**
	       * Used as the user object of tree nodes rather than as a node; it carries the channel
	       * id, the display label and the checked state read by countEnabledIn and applyToNode.
	       */
	      class ChannelLeaf extends DefaultMutableTreeNode  {
	          int channelId;
	          String label;
	          boolean selected;

	          public ChannelLeaf(int id, String label, boolean selected)
	          {
	             this.channelId = id;
	             this.label = label;
	             this.selected = selected;
	          }

	          /**
	           * @return boolean
	           */
	          public boolean isSelected()
	          {
	             return selected;
	          }

	          /**
	           * @param selected boolean
	           */
	          public void setSelected(boolean selected)
	          {
	             this.selected = selected;
	          }

	          /**
	           * @return int
	           */
	          public int getChannelId()
	          {
	             return channelId;
	          }

	          /**
	           * @param tag int
	           */
	          public void setChannelId(int tag)
	          {
	             this.channelId = tag;
	          }

	          public String getLabel()
	          {
	             return label;
	          }

	          public void setLabel(String label)
	          {
	             this.label = label;
	          }

	          @Override
	          public String toString()
	          {
	             // Returns a class-name form, so the renderer sets the label text itself instead
	             // of using this.
	             return this.getClass().getName() + "[" + label + "/" + selected + "]";
	          }
	       } //end of class ChannelLeaf



	        /**
	         * Edits leaf checkboxes. A click toggles the box, the item listener ends editing, and
	         * the tree hands getCellEditorValue to its DefaultTreeModel. The model's
	         * valueForPathChanged stores that value as the node's new user object, which is how a
	         * leaf's checked state changes.
	         */
	        class NodeCellEditor
	            extends AbstractCellEditor
	           implements TreeCellEditor
	           {
	              NodeCellRenderer checkRenderer = new NodeCellRenderer();
	              ChangeEvent changeEvent = null;
	              JTree tree;

	              public NodeCellEditor(JTree tree)
	              {
	                 this.tree = tree;
	              }

	              /**
	               * Builds a new ChannelLeaf from the shared checkbox, whose text is the label set
	               * by the renderer; "12,AI01,Temp" yields id 12, and the box's selected state
	               * becomes the new checked state.
	               */
	              public Object getCellEditorValue()
	              {
	                 ToggleCheckBox c = checkRenderer.getCheckBox();
	                 String str = c.getText();
	                 String[] m = str.split(",");
	                 int id = Integer.parseInt(m[0]);

	                 return new ChannelLeaf(id, str, c.isSelected());
	              }

	              @Override
	              public boolean isCellEditable(EventObject event)
	              {
	                 // Only mouse events on a leaf whose user object is a ChannelLeaf start
	                 // editing; other event types and group nodes never do.
	                 boolean result = false;
	                 if (event instanceof MouseEvent)
	                 {
	                    MouseEvent me = (MouseEvent) event;
	                    TreePath path = tree.getPathForLocation(me.getX(), me.getY());
	                    if (path != null)
	                    {
	                       Object node = path.getLastPathComponent();
	                       if (node != null && node instanceof DefaultMutableTreeNode)
	                       {
	                          DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode)
	                             node;
	                          Object userObject = dmtNode.getUserObject();
	                          result = (dmtNode.isLeaf() && (userObject instanceof ChannelLeaf));
	                       } //if(node != null && node instanceof DefaultMutableTreeNode)
	                    }
	                 }
	                 return result;
	              }

	              public Component getTreeCellEditorComponent(JTree tree,
	                 Object value, boolean isSelected,
	                 boolean expanded, boolean leaf, int row)
	              {
	                 // The renderer is asked for a selected, focused cell so the editing checkbox
	                 // uses the selection colours; for leaves it returns the renderer's own
	                 // checkbox.
	                 Component editor = checkRenderer.getTreeCellRendererComponent(tree,
	                    value, true, expanded, leaf, row, true);

	                 // editor always selected / focused
	                 ItemListener itemListener = new ItemListener()
	                 {
	                    // Toggling ends editing at once, so the new state is committed without a
	                    // further click elsewhere.
	                    public void itemStateChanged(ItemEvent itemEvent)
	                    {
	                       if (stopCellEditing())
	                       {
	                          fireEditingStopped();
	                       }
	                    }
	                 };

	                 // Group rows get the default renderer's component, which is not a JCheckBox,
	                 // so no listener is attached.
	                 if (editor instanceof JCheckBox)
	                 {
	                    JCheckBox cb = (JCheckBox) editor;
	                    cb.addItemListener(itemListener);
	                 }

	                 return editor;
	              }
	           } //end of class NodeCellEditor

	           /**
	            * One checkbox instance is reused for every leaf row, so its text, state and
	            * colours are set again on each call; non-leaf rows use a DefaultTreeCellRenderer.
	            */
	           class NodeCellRenderer
	            implements TreeCellRenderer
	           {
	              private ToggleCheckBox checkBox;
	              private DefaultTreeCellRenderer defaultRenderer =
	                 new DefaultTreeCellRenderer();
	              Color borderColor;
	              Color selFg;
	              Color selBg;
	              Color unselFg;
	              Color unselBg;

	              protected ToggleCheckBox getCheckBox()
	              {
	                 return checkBox;
	              }

	              public NodeCellRenderer()
	              {
	                 checkBox = new ToggleCheckBox();

	                 // Font and colours come from the current look and feel's tree settings so
	                 // checkbox rows match the other rows; a missing key leaves the value null.
	                 Font fontValue = UIManager.getFont("Tree.font");
	                 if (fontValue != null)
	                 {
	                    checkBox.setFont(fontValue);
	                 }
	                 Boolean booleanValue = (Boolean) UIManager.get("Tree.drawsFocusBorderAroundIcon");
	                 checkBox.setFocusPainted( (booleanValue != null) &&
	                                          (booleanValue.booleanValue()));

	                 borderColor = UIManager.getColor("Tree.selectionBorderColor");
	                 selFg = UIManager.getColor("Tree.selectionForeground");
	                 selBg = UIManager.getColor("Tree.selectionBackground");
	                 unselFg = UIManager.getColor("Tree.textForeground");
	                 unselBg = UIManager.getColor("Tree.textBackground");
	              }

	              public Component getTreeCellRendererComponent(JTree tree,
	                 Object value, boolean selected, boolean expanded, boolean leaf,
	                 int row, boolean hasFocus)
	              {
	                 Component returnValue = null;
	                 if (leaf)
	                 {
	                    String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, false);
	                    checkBox.setText(stringValue);
	                    // Reset first so a leaf without a ChannelLeaf user object shows unchecked
	                    // instead of the previous row's state.
	                    checkBox.setSelected(false);

	                    checkBox.setEnabled(tree.isEnabled());
	                    if (selected)
	                    {
	                       checkBox.setForeground(selFg);
	                       checkBox.setBackground(selBg);
	                    }
	                    else
	                    {
	                       checkBox.setForeground(unselFg);
	                       checkBox.setBackground(unselBg);
	                    }

	                    if (value != null)
	                    {
	                       if (value instanceof DefaultMutableTreeNode)
	                       {
	                          DefaultMutableTreeNode node = (DefaultMutableTreeNode)
	                             value;
	                          Object userObject = node.getUserObject();
	                          if (userObject instanceof ChannelLeaf)
	                          {
	                             ChannelLeaf cl = (ChannelLeaf) userObject;
	                             // The ChannelLeaf label replaces the converted text, because its
	                             // toString is not the display form.
	                             checkBox.setText(cl.getLabel());
	                             checkBox.setSelected(cl.isSelected());
	                          }
	                       }
	                    } //if(value != null)
	                    returnValue = checkBox;
	                 } //if(leaf)
	                 else
	                 {
	                    returnValue = defaultRenderer.getTreeCellRendererComponent(
	                       tree, value, selected, expanded, leaf, row, hasFocus);
	                 }
	                 return returnValue;
	              }
	           } //end of inner class NodeCellRenderer

	           /**
	            * A JCheckBox with an extra labelText string kept apart from the visible text; the
	            * renderer sets only the visible text.
	            */
	           private class ToggleCheckBox extends JCheckBox
	           {
	              String labelText;

	              public ToggleCheckBox()
	              {
	              }

	              /**
	               * @param arraNumberDesc String
	               */
	              public void setLabelText(String arraNumberDesc)
	              {
	                 this.labelText = arraNumberDesc;
	              }

	              /**
	               * @return String
	               */
	              public String getLabelText()
	              {
	                 return labelText;
	              }

	           }
	    

		/**
		 * Key/value pair whose toString returns only the key, so any component that renders it by
		 * toString shows the key.
		 */
		private class LabelPair
		{
			String key;
			String value;

			public LabelPair()
			{
			}

			public LabelPair(String key, String value)
			{
				this.key = key;
				this.value = value;
			}

			@Override
			public String toString()
			{
				return key;
			}
		}

	}

}
