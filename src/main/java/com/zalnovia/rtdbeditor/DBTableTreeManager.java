/*
 * Builds a subtree under the shared tree root that lists real-time databases and their tables, and
 * opens tables as document panels. The constructor adds a show/hide item to the database popup and
 * then calls rebuildTree(true), which creates the root node and fills it. Visibility comes from
 * hiding flags in RenderConfig and a "显示控制" setting in Global.runtimeConfig. Double-click, quick
 * view and the VarView command all end in openTablePanel, which reuses an open document or creates
 * a TablePanel. onContentMenu stores currentNode, and actionPerformed reads it, so the popup must
 * be shown before its action runs.
 */
package com.zalnovia.rtdbeditor;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.realdbprovider.VarPara;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.zalnovia.univers.interfaces.TreeNodeQuickView;
import com.zalnovia.rtdbeditor.ui.tablerender.ListPickerDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DBTableTreeManager extends TreeNodeManager implements TreeNodeQuickView, ActionListener{
	/**
	 * Field initializers such as nodeNames and popupDB run after super returns, so both exist
	 * here; rebuildTree must come last because it reads nodeNames.
	 */
	public DBTableTreeManager(JFrame frame, DefaultTreeModel model, DefaultMutableTreeNode node, DocViewManager manager) {
		super(frame, model, node, manager);
		// These type strings are stored in each TreeNodeObject: index 0 is the root, 1 a database
		// and 2 a table; getImageIcon, onContentMenu and onDoubleClick compare node types against
		// them.
		nodeNames[0] = "DBRoot";
		nodeNames[1] = "DB";
		nodeNames[2] = "Table";
		
		JMenuItem menuItemShowTable = new JMenuItem("Show/Hide Tables...");
		menuItemShowTable.setActionCommand("ShowHideTable");
		menuItemShowTable.addActionListener(this);
		popupDB.add(menuItemShowTable);
		
		rebuildTree(true);
	}

	//一个内部类保存各表显示/隐藏设置的条目
	
	class TableEntry{
		public String dbCname;
		public String tableCname;
		public String displayName;
		public boolean visible = true;
		public String toString(){
			return this.displayName;
		}
	}
	/**
	 * getManageableString returns this same array, not a copy.
	 */
	String[] nodeNames = new String[3];
	/**
	 * Set on every context-menu request, whatever the node type, and read by actionPerformed to
	 * find the database to edit.
	 */
	DefaultMutableTreeNode currentNode = null;		//当前处理的节点

	/**
	 * Created only by rebuildTree(true); rebuildTree(false), listQuickViewNames and quickView all
	 * dereference it and assume the constructor has run.
	 */
	DefaultMutableTreeNode mdbRoot = null;
	
	
	/**
	 * With creating false, child 0 is removed through treeModel until none remain, so model
	 * listeners see each removal; with true, a fresh root node is appended as the last child of
	 * root. Both paths then refill the databases and tables.
	 */
	private void rebuildTree(boolean creating){
			DefaultMutableTreeNode newnode = null;
			if (creating == false){
				//重构树结构
				//删除下属所有树节点,
				TreeNodeObject obj = null;
				while(mdbRoot.getChildCount()!=0){
					newnode = (DefaultMutableTreeNode) mdbRoot.getChildAt(0);
					this.treeModel.removeNodeFromParent(newnode);
				}
			}
			else{
				TreeNodeObject treeNodeObject = new TreeNodeObject(RM.gs("实时数据库"), nodeNames[0], null);
				mdbRoot = new DefaultMutableTreeNode(treeNodeObject);		
				this.treeModel.insertNodeInto(mdbRoot, root, root.getChildCount());
			}
			
			newnode = null;
			DefaultMutableTreeNode newchild = null;
			String objName = "";
			// A database is skipped when its own config section has 隐藏 equal to "1"; otherwise its
			// node is added even if every one of its tables is later filtered out.
			for (int i = 0; i	< JRDBSet.getInstance().getDBCount(); i++){
				Database db = JRDBSet.getInstance().getDBByIndex(i);
				//读取是否隐藏数据库的配置信息
				String strIsHiding = RenderConfig.getInstance().config.getValueString(db.getCname(), "隐藏", null );
				if ((strIsHiding!=null)&&strIsHiding.equals("1")){
					continue;		//隐藏了这个库，那么跳过
				}
				objName = db.getCname();
				// Naming order: a 系统翻译 entry keyed by the Chinese name wins; without one, the
				// Chinese name stays in a Chinese locale and getName is used otherwise.
				String temp = RenderConfig.getInstance().config.getValueString( "系统翻译", objName, null);
				if (temp != null)
					objName = temp;
				else if (RM.isChinese() == false){
					objName = db.getName();
				}
				TreeNodeObject treeNodeObject = new TreeNodeObject(objName, nodeNames[1], db);
				newnode = new DefaultMutableTreeNode(treeNodeObject);
				this.treeModel.insertNodeInto(newnode, mdbRoot, mdbRoot.getChildCount());
				for (int j = 0; j < db.getTableCount(); j++){
					DBTable t = db.getTable(j);	
					// Table hiding uses the opposite value: "0" under the database section, keyed
					// by table Chinese name, hides the table. The 显示控制 check below also hides it
					// when the runtime value is 0, with 1 as the default.
					strIsHiding = RenderConfig.getInstance().config.getValueString(t.getDbCname(), t.getCname(), null );
					if ((strIsHiding!=null)&&(strIsHiding.equals("0"))){
						continue;		//隐藏了这个表，那么跳过
					}
					if((Global.runtimeConfig.getValueInt("显示控制", t.getDbCname()+"."+t.getCname(), 1) == 0)){
						continue;			//被过滤了的表,不显示
					}
					objName = t.getCname();
					temp = RenderConfig.getInstance().config.getValueString( "系统翻译", objName, null);
					if (temp != null)
						objName = temp;
					else if (RM.isChinese() == false){
						objName = t.getName();
					}
					treeNodeObject = new TreeNodeObject(objName,  nodeNames[2], t);
					newchild = new DefaultMutableTreeNode(treeNodeObject);
					this.treeModel.insertNodeInto(newchild, newnode, newnode.getChildCount());						
				}
			}						
	}
	
	public String[] getManageableString() {
		return nodeNames;
	}

	/**
	 * Only VarView with a String argument is handled. The table opens with loadAtOnce true, so no
	 * filter picker appears, and the panel then jumps to the variable's key; true is returned once
	 * VarPara is found.
	 */
	public boolean procCommand(String action, Object attachedObject) {
		if(action.equals("VarView") && attachedObject instanceof String){
			VarPara paras = RealDBVarProvider.getInstance().getVarPara((String)attachedObject);
			if (paras == null) return false;
			//打开表实体页面
			DBTable dbtable = JRDBSet.getInstance().getTable(paras.db_id, paras.table_id);
			TablePanel p = openTablePanel(dbtable, true);
			if (p!=null)
				p.locateKey(paras.key);
			return true;
		}	
		return false;
	}
	
	/**
	 * Holds the Show/Hide Tables item and is shown only for database nodes.
	 */
	JPopupMenu popupDB = new JPopupMenu();
	
	/**
	 * currentNode is updated before the type check, so a right-click on a root or table node still
	 * replaces it but shows no menu.
	 */
	public void onContentMenu(Component parent, Point point, DefaultMutableTreeNode node) {
		TreeNodeObject treeNodeObject = (TreeNodeObject) node.getUserObject();
		currentNode = node;
		if (treeNodeObject.getType().equals(nodeNames[1])){
			popupDB.show(parent, point.x, point.y);
		}
	}
	
	
	// loadAtOnce为true时不进行缺省过滤字段的选择
	private TablePanel openTablePanel(DBTable dbtable, boolean loadAtOnce){
		TablePanel p = null;
		String dbname = null;
		String tablename = null;
		if (RM.isChinese()){
			dbname = dbtable.getDbCname();
			tablename = dbtable.getCname();
		}
		else{
			dbname = dbtable.getDbName();
			tablename = dbtable.getName();
		}
		
		//检查是否有新的国际化定义
		String objName = RenderConfig.getInstance().config.getValueString( "系统翻译", dbname, null);
		if (objName != null)
			dbname = objName;
		objName = RenderConfig.getInstance().config.getValueString( "系统翻译", tablename, null);
		if (objName != null)
			tablename = objName;
		String name = dbname + "." + tablename; 
		
		//检查此表是否已经有打开的doc，有则active之，无则建立新的doc,并显示之
		String docName = name;
		// An already-open document is activated and its panel returned, so the filter prompt is
		// not repeated.
		if (this.docviewManager.isDocOpened(docName)){
			this.docviewManager.activeDoc(docName);
			p = (TablePanel)this.docviewManager.getDocPanel(docName);
		}
		else {
			String dbcname = dbtable.getDbCname();
			String tablecname = dbtable.getCname();

			//关于是否实时根据缺省条件过滤视图，需要判断是否配置了过滤字段
			//如果字段存在有效，则进一步可是配置情况来设置filter: hasFilter, filterColumn(in original table columns index), code, displayValue 
			boolean hasFilter = false;
			int nFilterColumn = 0;
			int code = 0;	//过滤值code
			int displayValue = 0;	//过滤值显示的code值
			ArrayList filterItem = null;
			
			//读取是否滤波字段
			String strFilterField = RenderConfig.getInstance().config.getValueString(dbcname+"."+tablecname, "过滤字段", null );
			// The filter field is read from the section "dbCname.tableCname" under key 过滤字段 and is
			// ignored whenever loadAtOnce is true.
			if((strFilterField != null)&& !loadAtOnce){
				//检查此字段是否存在
				int nColumnIndex = Editer.GetColumnIndexByName(dbcname, tablecname, strFilterField);
				if (nColumnIndex != -1){
					//过滤字段有效
					nFilterColumn = nColumnIndex;
					//根据过滤字段获取render类型,如果是复合集合类型,那么需要再进行一次对话框选择
					String renderString = RenderConfig.getInstance().GetRender(dbcname, tablecname, strFilterField);
					int nRenderType = RenderConfig.getInstance().GetRenderType(renderString);
					// Only the reference combo types and the plain combo type get a picker; any
					// other render type leaves hasFilter false and the panel unfiltered.
					if ((nRenderType == RenderConfig.REFERRENCE_COMBO_TYPE)||
							(nRenderType == RenderConfig.REFERRENCE_COMBO_TYPE_SORT)||
							(nRenderType == RenderConfig.COMBO_TYPE)
							){
						//从render中析取或者从引用关系中获取可用的过滤值选择列表
						if ((nRenderType == RenderConfig.REFERRENCE_COMBO_TYPE)||
								(nRenderType == RenderConfig.REFERRENCE_COMBO_TYPE_SORT)
								){
							// The first character of the render string is the type marker, so
							// dropping it leaves the reference definition passed to Editer.
							String strReference = renderString.substring(1);	//去掉render类型的标志,得到有效的引用标定定义.
							if (strReference != null){
								filterItem = Editer.GetReferrenceRender(nRenderType, strReference, RM.gs("全部数据"));
							}
						}
						else
							filterItem = RenderConfig.getInstance().ParseRender(renderString);
						if (filterItem != null){
							ListPickerDialog picker = new ListPickerDialog(filterItem, this.frameWindow, RM.gs("过滤选择"));
							// Cancelling the picker abandons the open entirely: no panel or
							// document is created.
							if (!picker.confirmed) return null;
							hasFilter = true;
							// The chosen list index is used both as the filter code and as the
							// display value; picking the third entry gives 2 for both.
							int nSelectIndex = picker.getSelectedValue();
							//析取选择值
							code = nSelectIndex;
							displayValue = nSelectIndex;
						}
					}
				}
			}

			p = new TablePanel(this.frameWindow, true);
			//按过滤选项过滤原始的表
			if (hasFilter){
				p.setFilt(filterItem, nFilterColumn, new Integer(code), displayValue);
			}	
			p.setNode(dbtable);		
		
			// The document is registered under docName, which is what isDocOpened checks on the
			// next open.
			ImageIcon fileIcon = Editer.iconFactory.getIcon("table.gif");
			this.docviewManager.createDoc(docName, 	//docName, 
											p, 				//DocPanel, 
											fileIcon 		//ImageIcon
										);		
			
		}

		return p;
	}

	/**
	 * Only table nodes react, and they open with loadAtOnce false, so a configured filter field
	 * can trigger the picker.
	 */
	public void onDoubleClick(DefaultMutableTreeNode node) {
		TreeNodeObject treeNodeObject = (TreeNodeObject) node.getUserObject();
		if (treeNodeObject.getType().equals(nodeNames[2])){
			DBTable dbtable = (DBTable)treeNodeObject.getUserObject();
			openTablePanel(dbtable, false);
		}		
	}

	/**
	 * Any type outside nodeNames yields a null icon.
	 */
	public ImageIcon getImageIcon(TreeNodeObject treeNodeObject) {
		ImageIcon icon = null;
		String strType = treeNodeObject.getType();
		if (strType.equals(nodeNames[0])){
			icon = Editer.iconFactory.getIcon("station.gif");
		}
		else if (strType.equals(nodeNames[1])){
			icon = Editer.iconFactory.getIcon("database.gif");
		}
		else if (strType.equals(nodeNames[2])){
			icon = Editer.iconFactory.getIcon("table.gif");
		}
		return icon;
	}
	
	// 支持TreeNodeQuickView接口的方法---------------------------------------------------begin-
	public String[] listQuickViewNames(){
		ArrayList<String> names = new ArrayList<String>();
		
		DefaultMutableTreeNode newchild = null;
		DefaultMutableTreeNode newnode = null;

		TreeNodeObject treeNodeObject = null;
		for (int i = 0; i	< mdbRoot.getChildCount(); i++){
			newnode = (DefaultMutableTreeNode) mdbRoot.getChildAt(i);			
			for(int j = 0; j<newnode.getChildCount(); j++){
				newchild = (DefaultMutableTreeNode)newnode.getChildAt(j);
				treeNodeObject = (TreeNodeObject)newchild.getUserObject();
				DBTable t = (DBTable)treeNodeObject.getUserObject();
				String name = t.getDbCname() + "." + t.getCname();
				names.add(name);
			}
		}

		String[] result = new String[names.size()];
		for(int i = 0; i<result.length; i++){
			result[i] = names.get(i);
		}
		
		return result;
	}

	/**
	 * Walks the same two levels as listQuickViewNames; the flag carries the inner break out of the
	 * outer loop. A name with no match does nothing, and a match opens with loadAtOnce false.
	 */
	public void quickView(String name){
		DefaultMutableTreeNode newchild = null;
		DefaultMutableTreeNode newnode = null;

		TreeNodeObject treeNodeObject = null;
		DBTable t = null;
		boolean isFound = false;
		for (int i = 0; i	< mdbRoot.getChildCount(); i++){
			newnode = (DefaultMutableTreeNode) mdbRoot.getChildAt(i);			
			for(int j = 0; j<newnode.getChildCount(); j++){
				newchild = (DefaultMutableTreeNode)newnode.getChildAt(j);
				treeNodeObject = (TreeNodeObject)newchild.getUserObject();
				t = (DBTable)treeNodeObject.getUserObject();
				String fullcname = t.getDbCname() + "." + t.getCname();
				if(fullcname.equals(name)){
					isFound = true;
					break;
				}
			}
			if (isFound){
				break;
			}
		}		
		if (isFound){
			openTablePanel(t, false);
		}
	}

	
	// 支持TreeNodeQuickView接口的方法---------------------------------------------------end-
	
	//现场显示表状态
	//创建一个对话框,进行各数据库表显示/隐藏选择的内容显示
	class TableSelectDialog extends JDialog implements ActionListener{
		CheckBoxList tableList = new CheckBoxList();
		
		JRadioButton selectAllButton = new JRadioButton(RM.gs("全选"));
		JRadioButton selectNoneButton = new JRadioButton(RM.gs("全不选"));		

		JButton okButton = new JButton(RM.gs("确定"));
		JButton closeButton = new JButton(RM.gs("关闭"));		

		/**
		 * Set only by the OK button; closing leaves it false, and the tree is then not rebuilt.
		 */
		boolean confirmed = false;

		Vector items = new Vector();
		Vector selectedItem = new Vector();
	    int[] selectedIndices = null;
	    
	    public int[] getSelectedIndices(){
	    		return this.selectedIndices;
	    }
		
		public TableSelectDialog(Database db, String listTitle){
			super(frameWindow, RM.gs("选择数据表"), true);

			//生成该数据库的表列表数据
			for (int i = 0; i	< db.getTableCount(); i++){
				DBTable t = db.getTable(i);
				//读取是否隐藏的配置信息
				String strIsHiding = RenderConfig.getInstance().config
						.getValueString(t.getDbCname(), t.getCname(), null );
				if ((strIsHiding!=null)&&(strIsHiding.equals("0"))){
					continue;		//隐藏了这个表，那么跳过
				}
				
				//得到显示用国际化表名
				String strTableName = t.getCname();
				String temp = RenderConfig.getInstance().config.getValueString( "系统翻译", strTableName, null);
				if (temp != null)
					strTableName = temp;
				TableEntry ent = new TableEntry();
				ent.dbCname = t.getDbCname();
				ent.tableCname = t.getCname();
				ent.displayName = strTableName;
				//看是否是隐藏表
				if((Global.runtimeConfig.getValueInt("显示控制", t.getDbCname()+"."+t.getCname(), 1) == 0)){
					ent.visible = false;
				}
				items.add(ent);
				// Entries start checked only if 显示控制 currently marks them visible.
				if (ent.visible == true)
					selectedItem.add(ent);
			}
			
			this.tableList.setListData(items);
			this.tableList.setSelectedObjects(selectedItem);

			JScrollPane centerlistpanel = new JScrollPane(tableList);
			centerlistpanel.setBorder(BorderFactory.createTitledBorder(listTitle));

			ButtonGroup bg = new ButtonGroup();
			bg.add(this.selectAllButton);
			bg.add(this.selectNoneButton);
			this.selectAllButton.addActionListener(this);
			this.selectNoneButton.addActionListener(this);
			
			JPanel jps = new JPanel();
			jps.add(this.selectAllButton);
			jps.add(this.selectNoneButton);
			// The 全选 radio button starts selected, even though the checkboxes reflect the saved
			// visibility rather than select-all.
			selectAllButton.setSelected(true);
			
			JPanel jpe = new JPanel();
			okButton.addActionListener(this);
			jpe.add(okButton);
			closeButton.addActionListener(this);
			jpe.add(closeButton);

			JPanel jp = new JPanel(new BorderLayout());
			jp.add(jps, BorderLayout.CENTER);
			jp.add(jpe, BorderLayout.SOUTH);

			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(centerlistpanel, BorderLayout.CENTER);
			this.getContentPane().add(jp, BorderLayout.SOUTH);
	
			this.pack();
			JideSwingUtilities.centerWindow(this);
			setVisible(true);
		}
		
		public void actionPerformed(ActionEvent event){
			Object obj = event.getSource();
			// Both radio branches test selectAllButton; in the ButtonGroup, clicking 全不选 deselects
			// 全选, so selectNone runs.
			if (obj == this.selectAllButton){
				if (this.selectAllButton.isSelected()){
					this.tableList.selectAll();
				}
				else{
					this.tableList.selectNone();
				}
			}
			else if (obj == this.selectNoneButton){
				if (this.selectAllButton.isSelected()){
					this.tableList.selectAll();
				}
				else{
					this.tableList.selectNone();
				}
			}
			else if (obj == closeButton){
				this.dispose();
				this.setVisible(false);
			}
			else if (obj == okButton){
				// Each listed table is written as 1 if its index is among the checked indices,
				// otherwise 0; with three entries and checked indices {0, 2}, the middle table
				// gets 0.
				confirmed = true;
				//将内容自动保存到配置库中setValue("显示控制", 表id(dbCname.CName), 0的内容;
				int [] selectedIndex = this.tableList.getCheckBoxListSelectedIndices();
				for(int i = 0; i<items.size(); i++){
					//查择是否在selectedIndex中
					boolean visible = false;
					for(int k : selectedIndex){
						if (k == i){
							visible = true;
							break;
						}
					}
					TableEntry ent = (TableEntry)items.get(i);
					Global.runtimeConfig.setValue("显示控制", ent.dbCname+"."+ent.tableCname, visible?1:0);
				}				
				this.dispose();
				this.setVisible(false);
			}
		}				
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("ShowHideTable")){
			//实现根据点击节点，创建一个唯一的可显示/隐藏控制的表选择对话框
			TreeNodeObject treeNodeObject = (TreeNodeObject) this.currentNode.getUserObject();
			Database database = (Database)treeNodeObject.getUserObject();
			String name = treeNodeObject.toString();
			TableSelectDialog dlg = new TableSelectDialog(database, name);
			// Only a confirmed dialog triggers a full rebuild, because newly visible tables need
			// new nodes, not just removal of hidden ones.
			if (dlg.confirmed){
				//现场刷新tree显示-> 隐藏的表不会显示(节点删除),恢复的表则需要重新创建节点->需要完整的视图重构
				rebuildTree(false);
			}
		}		
	}
	
} // class DBTableTreeManager
