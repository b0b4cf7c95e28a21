/*
 * Builds and maintains a security-center subtree inside a shared Swing tree model, with
 * user-management, rights-management, AOR and user-group branches filled from realtime database
 * tables. Right-click and double-click record the clicked node in currentNode and then show a
 * popup for its type or open an editor; popup commands come back through actionPerformed, which
 * checks one right before dispatching. Group and AOR keys double as bit positions in int masks
 * stored on users, rights, groups, net nodes and DPU records. Adding, deleting or refreshing them
 * therefore rewrites those masks and broadcasts each record it touches.
 */
package com.zalnovia.righteditor;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SYSTEM_AOR;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.Record_SYSTEM_UserGroup;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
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

public class RightTreeManager extends TreeNodeManager implements ActionListener {
	/**
	 * Holds the node type strings this manager creates; the constructor fills all seven slots and
	 * getManageableString hands the array out.
	 */
	String[] nodeNames = new String[7];

	JPopupMenu popupRoot = new JPopupMenu();
	JPopupMenu popupGroup = new JPopupMenu();
	JPopupMenu popupUser=new JPopupMenu();
	JPopupMenu popupRight=new JPopupMenu();
	JPopupMenu popupAOR=new JPopupMenu();
	JPopupMenu popupAORConfig=new JPopupMenu();
	DBTable tableGroup=null;
	DBTable tableAor=null;
	DBTable tableUser=null;
	DBTable tableRight=null;
	/**
	 * Scratch field shared by buildTree, refreshUserGroups and addGroup; each of them overwrites
	 * it, so it holds whichever group record was handled last.
	 */
	Record_SYSTEM_UserGroup group = null;
	/**
	 * Scratch field overwritten by buildTree, refreshAorNodes and addAor in the same way as group.
	 */
	Record_SYSTEM_AOR aor = null;
	/**
	 * Set by onContentMenu and onDoubleClick before any editor or delete runs; editGroup, editAor,
	 * delGroup and delAor read the target record from it.
	 */
	DefaultMutableTreeNode currentNode = null;
	DefaultMutableTreeNode rightRoot=null;
	/**
	 * Parent of every UserGroup node; refreshUserGroups and addGroup add and remove children under
	 * it.
	 */
	DefaultMutableTreeNode groupRoot=null;
	/**
	 * Parent of every AORConfig node; refreshAorNodes and addAor add and remove children under it.
	 */
	DefaultMutableTreeNode aorRoot=null;
	ImageIcon iconRightRoot = null;
	ImageIcon iconGroup = null;
	ImageIcon iconUsers = null;
	ImageIcon iconUser = null;
	ImageIcon iconRight = null;
	ImageIcon iconAOR = null;
	ImageIcon iconAORConfig = null;

	public RightTreeManager(JFrame frame,
			DefaultTreeModel treeModel, DefaultMutableTreeNode root,
			DocViewManager viewManager) {
		super(frame, treeModel, root, viewManager);
		nodeNames[0] = "SecurityCenter";
		nodeNames[1] = "UserGroup";
		nodeNames[2] = "UserManage";
		nodeNames[3] = "RightManage";
		nodeNames[4] = "AORManage";
		nodeNames[5] = "GroupRoot";
		nodeNames[6] = "AORConfig";

		// Each menu item sends its action command to this object, so the command strings set here
		// must match the branches in actionPerformed.
		JMenuItem item = new JMenuItem(RM.gs("新建用户组"));
		item.setActionCommand("CreateUserGroup");
		item.addActionListener(this);
		popupRoot.add(item);
		popupRoot.addSeparator();		
		JMenuItem item2 = new JMenuItem(RM.gs("刷新用户组"));
		item2.setActionCommand("RefreshUserGroup");
		item2.addActionListener(this);
		popupRoot.add(item2);
		
		JMenuItem item4 = new JMenuItem(RM.gs("编辑用户组"));
		item4.setActionCommand("EditUserGroup");
		item4.addActionListener(this);
		popupGroup.add(item4);
		JMenuItem item6 = new JMenuItem(RM.gs("删除用户组"));
		item6.setActionCommand("RemoveUserGroup");
		item6.addActionListener(this);
		popupGroup.add(item6);
		
		JMenuItem item8 = new JMenuItem(RM.gs("编辑用户"));
		item8.setActionCommand("EditUser");
		item8.addActionListener(this);
		popupUser.add(item8);
		
		JMenuItem item10 = new JMenuItem(RM.gs("编辑权限"));
		item10.setActionCommand("EditRight");
		item10.addActionListener(this);
		popupRight.add(item10);

		JMenuItem item12 = new JMenuItem(RM.gs("新建责任区"));
		item12.setActionCommand("NewAOR");
		item12.addActionListener(this);
		popupAOR.add(item12);	
		JMenuItem item14 = new JMenuItem(RM.gs("刷新责任区"));
		item14.setActionCommand("RefreshAOR");
		item14.addActionListener(this);
		popupAOR.add(item14);
		
		JMenuItem item16 = new JMenuItem(RM.gs("删除责任区"));
		item16.setActionCommand("DeleteAOR");
		item16.addActionListener(this);
		popupAORConfig.add(item16);
		JMenuItem item18 = new JMenuItem(RM.gs("编辑责任区"));
		item18.setActionCommand("EditAOR");
		item18.addActionListener(this);
		popupAORConfig.add(item18);
		
		
		// Images are resolved relative to this class's package under an images folder; see
		// loadIcon.
		iconRightRoot = loadIcon("root.png");
		iconGroup = loadIcon("group.png");
		iconUser = loadIcon("user.png");
		iconRight = loadIcon("right.png");
		iconAOR = loadIcon("aor.png");
		iconUsers = loadIcon("users.png");
		iconAORConfig = loadIcon("aorM.png");

		// Builds the tree only after the menus and icons exist; it also loads the four table
		// fields that every later handler uses.
		buildTree();
		Global.getInstance().checkNetProcess();
	}

	/**
	 * Inserts nodes through treeModel rather than on the nodes directly, so tree listeners are
	 * notified. The security root gets four children in this order: user management, rights
	 * management, AOR root and group root.
	 */
	private void buildTree() {
		TreeNodeObject node = null;
		DefaultMutableTreeNode newNode = null;

		node = new TreeNodeObject(RM.gs("安全中心"),"SecurityCenter", null);
		rightRoot = new DefaultMutableTreeNode(node);
		treeModel.insertNodeInto(rightRoot, root, root.getChildCount());
		
		node=null;
		// These tables are cached in fields. delGroup, delAor and isLastManagerGroup fetch the
		// same table IDs again into locals.
		tableGroup=JRDBSet.getInstance().getTable(1, 104);
		tableAor=JRDBSet.getInstance().getTable(1, 107);
		tableUser=JRDBSet.getInstance().getTable(1, 103);
		tableRight=JRDBSet.getInstance().getTable(1, 109);
		
		node = new TreeNodeObject(RM.gs("用户管理"),"UserManage", null);
		newNode = new DefaultMutableTreeNode(node);
		treeModel.insertNodeInto(newNode, rightRoot, rightRoot.getChildCount());
		
		node = new TreeNodeObject(RM.gs("系统权限管理"),"RightManage", null);
		newNode = new DefaultMutableTreeNode(node);
		treeModel.insertNodeInto(newNode, rightRoot, rightRoot.getChildCount());
				
		node = new TreeNodeObject(RM.gs("责任区域管理"),"AORManage", null);
		aorRoot = new DefaultMutableTreeNode(node);
		treeModel.insertNodeInto(aorRoot, rightRoot, rightRoot.getChildCount());
		// Each AOR record becomes an AORConfig leaf labelled with its ID string, and the record
		// itself is stored as the node's user object.
		for (int i = 0; i < tableAor.getRecordCount(); i++) {
			aor = (Record_SYSTEM_AOR)tableAor.getRecord(i);
			String str = aor.get_strID();
			TreeNodeObject pTreeNode = new TreeNodeObject(str, "AORConfig", aor);
			newNode = new DefaultMutableTreeNode(pTreeNode);
			treeModel.insertNodeInto(newNode, aorRoot, aorRoot.getChildCount());
		}
		
		node = new TreeNodeObject(RM.gs("用户组"),"GroupRoot", null);
		groupRoot= new DefaultMutableTreeNode(node);
		treeModel.insertNodeInto(groupRoot, rightRoot, rightRoot.getChildCount());
		
		int userCount=0;
		// Group labels carry a member count; for example, a group named Ops with three users whose
		// mask has its bit is shown as Ops(3).
		for (int i = 0; i < tableGroup.getRecordCount(); i++) {
			group = (Record_SYSTEM_UserGroup)tableGroup.getRecord(i);
			String name = group.get_strName();
			userCount=countUsersInGroup(group.key());
			name+="("+userCount+")";

			TreeNodeObject pTreeNode = new TreeNodeObject(name, "UserGroup", group);
			newNode = new DefaultMutableTreeNode(pTreeNode);
			treeModel.insertNodeInto(newNode, groupRoot, groupRoot.getChildCount());
		}		
	}
	/**
	 * Counts users whose group mask has the bit at position groupID. For groupID 2 the mask is 4,
	 * so a user flag of 6 counts and a flag of 9 does not. Null records are skipped.
	 */
	private int countUsersInGroup(int groupID){
		Record_SYSTEM_User userRecord=null;
		int userCount=0;
		for(int i=0;i<tableUser.getRecordCount();i++){
			userRecord=(Record_SYSTEM_User)tableUser.getRecord(i);
			if(userRecord==null)continue;
			if((userRecord.get_iGroupFlag()&(1<<groupID))!=0){
				userCount++;
			}
		}
		return userCount;
	}
	/**
	 * Rebuilds the group nodes from the table, then uses the set of existing keys to strip stale
	 * group bits from every user and right record.
	 */
	private void refreshUserGroups(){
		int userCount=0;
		TreeNodeObject pTreeNode;
		DefaultMutableTreeNode newNode;
		// Removes child 0 repeatedly until none are left, so indexes never shift under the loop.
		while(groupRoot.getChildCount()!=0){
			newNode=(DefaultMutableTreeNode)groupRoot.getChildAt(0);
			treeModel.removeNodeFromParent(newNode);
			newNode=null;
		}
		
		//rebuild the group nodes and collect the bits of the groups that still exist
		int deleteNotAllowedGroupFlag=0;
		for (int i = 0; i < tableGroup.getRecordCount(); i++) {
			group = (Record_SYSTEM_UserGroup)tableGroup.getRecord(i);
			String name = group.get_strName();
			userCount=countUsersInGroup(group.key());
			name+="("+userCount+")";
			
			pTreeNode = new TreeNodeObject(name, "UserGroup", group);
			newNode = new DefaultMutableTreeNode(pTreeNode);
			treeModel.insertNodeInto(newNode, groupRoot, groupRoot.getChildCount());
			// For example, if only keys 0 and 2 exist, the mask ends up as 5.
			deleteNotAllowedGroupFlag|=1<<group.key();
		}
		//clear the bits of removed groups
		for (int i = 0; i < tableUser.getRecordCount(); i++) {
			Record_SYSTEM_User su=(Record_SYSTEM_User)tableUser.getRecord(i);
			// With mask 5, a user flag of 7 becomes 5, dropping the bit of missing group 1. Every
			// user is broadcast, even when its flag does not change.
			su.set_iGroupFlag(su.get_iGroupFlag()& deleteNotAllowedGroupFlag);
			//net changed
			tableUser.broadcastAtID32(su.key());
		}
		
		// Applies the same mask to every right record, so no right stays granted to a group that
		// no longer exists.
		for (int i = 0; i < tableRight.getRecordCount(); i++) {
			Record_SYSTEM_Right rights=(Record_SYSTEM_Right)tableRight.getRecord(i);
			rights.set_iGroupFlag(rights.get_iGroupFlag()& deleteNotAllowedGroupFlag);
			//net changed
			tableRight.broadcastAtID32(rights.key());
		}
		
		pTreeNode=null;
		newNode=null;		
	}
	/**
	 * Clears and rebuilds the AORConfig children from the table. Unlike refreshUserGroups, it does
	 * not touch any bit masks.
	 */
	private void refreshAorNodes(){
		TreeNodeObject pTreeNode;
		DefaultMutableTreeNode newNode;		
		while(aorRoot.getChildCount()!=0){
			newNode=(DefaultMutableTreeNode)aorRoot.getChildAt(0);
			treeModel.removeNodeFromParent(newNode);
			newNode=null;
		}
		
		for (int i = 0; i < tableAor.getRecordCount(); i++) {
			aor = (Record_SYSTEM_AOR)tableAor.getRecord(i);
			String name = aor.get_strID();
			pTreeNode = new TreeNodeObject(name, "AORConfig", aor);
			newNode = new DefaultMutableTreeNode(pTreeNode);
			treeModel.insertNodeInto(newNode, aorRoot, aorRoot.getChildCount());
		}
		pTreeNode=null;
		newNode=null;
	}
	/**
	 * Every popup command is gated by one right check before dispatch. If the check fails, the
	 * user gets a warning and nothing runs.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd=e.getActionCommand();
		if(!RDBTools.getInstance().CheckRights(130)){
			JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进入安全中心"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if(cmd.equals("EditUserGroup")){
			editGroup();			
		}
		else if(cmd.equals("CreateUserGroup")){
			addGroup();
		}
		else if(cmd.equals("RemoveUserGroup"))delGroup();
		else if(cmd.equals("EditUser"))new UserManageDialog(frameWindow);
		else if(cmd.equals("EditRight"))new RightManageDialog(frameWindow);
		else if(cmd.equals("EditAOR")){
			editAor();			
		}
		else if(cmd.equals("NewAOR")){
			addAor();
		}
		else if(cmd.equals("RefreshAOR")){
			refreshAorNodes();
		}
		else if(cmd.equals("RefreshUserGroup")){
			refreshUserGroups();
		}
		else if(cmd.equals("DeleteAOR")){
			delAor();
		}
	}

	@Override
	public String[] getManageableString() {
		return nodeNames;
	}

	/**
	 * Stores the node before showing the menu, so the command chosen later acts on this node. The
	 * SecurityCenter node and unknown types get no menu.
	 */
	@Override
	public void onContentMenu(Component parent, Point position,
			DefaultMutableTreeNode node) {
		TreeNodeObject pTreeNode = (TreeNodeObject) node.getUserObject();
		currentNode = node;
		String nodeType = pTreeNode.getType();
		if(nodeType.equals("GroupRoot"))popupRoot.show(parent, position.x, position.y);
		else if(nodeType.equals("UserGroup"))popupGroup.show(parent, position.x, position.y);
		else if(nodeType.equals("UserManage"))popupUser.show(parent, position.x, position.y);
		else if(nodeType.equals("RightManage"))popupRight.show(parent, position.x, position.y);
		else if(nodeType.equals("AORManage"))popupAOR.show(parent, position.x, position.y);
		else if(nodeType.equals("AORConfig"))popupAORConfig.show(parent, position.x, position.y);
	}

	/**
	 * Double-click opens the matching editor. Each branch repeats the same right check, because
	 * this path does not go through actionPerformed. On the AORManage node, editAor returns at
	 * once, since that node carries no record.
	 */
	@Override
	public void onDoubleClick(DefaultMutableTreeNode node) {
		TreeNodeObject pTreeNode = (TreeNodeObject) node.getUserObject();
		currentNode = node;
		if (pTreeNode.getType().equals("RightManage")){
			if(!RDBTools.getInstance().CheckRights(130)){
				JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进入安全中心"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			new RightManageDialog(frameWindow);
		}
		else if (pTreeNode.getType().equals("AORManage")){
			if(!RDBTools.getInstance().CheckRights(130)){
				JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进入安全中心"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			editAor();
		}
		else if (pTreeNode.getType().equals("UserManage")){
			if(!RDBTools.getInstance().CheckRights(130)){
				JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进入安全中心"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			new UserManageDialog(frameWindow);
		}
		else if (pTreeNode.getType().equals("UserGroup")){
			if(!RDBTools.getInstance().CheckRights(130)){
				JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进入安全中心"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			editGroup();
		}
		else if (pTreeNode.getType().equals("AORConfig")){
			if(!RDBTools.getInstance().CheckRights(130)){
				JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进入安全中心"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			editAor();
		}
	}
	/**
	 * Opens UserGroupDialog on the selected group. On confirm, it renames the record, broadcasts
	 * it, relabels the node with the count the dialog reports and saves five tables. A node
	 * without a record, such as GroupRoot, returns immediately.
	 */
	public void editGroup(){
		TreeNodeObject pTreeNode=(TreeNodeObject)currentNode.getUserObject();
		Record_SYSTEM_UserGroup ug=(Record_SYSTEM_UserGroup)pTreeNode.getUserObject();
		if(ug==null)return;
		UserGroupDialog dlg=new UserGroupDialog(frameWindow, ug);
		if(dlg.confirmed){
			ug.set_strName(dlg.groupName);
			tableGroup.broadcastAtID32(ug.key());
			pTreeNode.setName(dlg.groupName+"("+dlg.selectedCount+")");
			treeModel.nodeChanged(currentNode);
			//save config.
			RDBTools.getInstance().SaveData(1, 104);
			RDBTools.getInstance().SaveData(1, 103);
			RDBTools.getInstance().SaveData(1, 109);
			RDBTools.getInstance().SaveData(1, 107);
			RDBTools.getInstance().SaveData(1, 110);
		}
		dlg=null;
		ug=null;
		pTreeNode=null;
	}
	/**
	 * Opens ZoneConfigDialog on the selected AOR. On confirm, it renames the record, broadcasts
	 * it, updates the label and saves four tables, one of them from a different table set (21,
	 * 2101).
	 */
	public void editAor(){
		TreeNodeObject pTreeNode=(TreeNodeObject)currentNode.getUserObject();
		Record_SYSTEM_AOR ug=(Record_SYSTEM_AOR)pTreeNode.getUserObject();
		if(ug==null)return;
		ZoneConfigDialog dlg=new ZoneConfigDialog(frameWindow, ug);
		if(dlg.confirmed){
			ug.set_strID(dlg.zoneName);
			tableAor.broadcastAtID32(ug.key());
			pTreeNode.setName(dlg.zoneName);
			treeModel.nodeChanged(currentNode);
			
			//save config.
			RDBTools.getInstance().SaveData(1, 104);
			RDBTools.getInstance().SaveData(1, 101);
			RDBTools.getInstance().SaveData(1, 107);
			RDBTools.getInstance().SaveData(21, 2101);
		}
		dlg=null;
		ug=null;
		pTreeNode=null;
	}
	/**
	 * Prompts for a name with the system name as the dialog title; a cancelled or empty input does
	 * nothing. The node is added only when addRecord returns a record.
	 */
	public void addGroup(){
		String name=JOptionPane.showInputDialog(frameWindow, RM.gs("输入用户组名称:"), JRDBSet.getSystemName(), JOptionPane.QUESTION_MESSAGE);
		if(name!=null&&name.length()>0){
			group=(Record_SYSTEM_UserGroup)tableGroup.create_record();
			group.set_strName(name);
			group=(Record_SYSTEM_UserGroup)tableGroup.addRecord(group);
			if(group!=null){
				//group IDs start from 0 and are used as bits of a 32-bit flag, so keys above 31 are not allowed.
				if(group.key()>31){
					tableGroup.removeRecord(group.key());//roll back.
					JOptionPane.showMessageDialog(frameWindow, RM.gs("用户组ID超出32的限值，不能添加了。"), RM.gs("提示信息"), JOptionPane.OK_OPTION);
					return;
				}
				// Unlike buildTree, this label has no member count appended; a later refresh adds
				// it.
				TreeNodeObject pTreeNode=new TreeNodeObject(group.get_strName(), "UserGroup", group);				
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(pTreeNode);
				treeModel.insertNodeInto(newNode, groupRoot, groupRoot.getChildCount());
			}
		}
	}
	/**
	 * Mirrors addGroup for the AOR table, including the 31-key limit and the removal of the new
	 * record if that limit is exceeded.
	 */
	public void addAor(){
		String name=JOptionPane.showInputDialog(frameWindow, RM.gs("输入责任区名称:"), JRDBSet.getSystemName(), JOptionPane.QUESTION_MESSAGE);
		if(name!=null&&name.length()>0){
			aor=(Record_SYSTEM_AOR)tableAor.create_record();
			aor.set_strID(name);
			aor=(Record_SYSTEM_AOR)tableAor.addRecord(aor);
			if(aor!=null){
				//AOR IDs start from 0 and are used as bits of a 32-bit flag, so keys above 31 are not allowed.
				if(aor.key()>31){
					tableAor.removeRecord(aor.key());//roll back.
					JOptionPane.showMessageDialog(frameWindow, RM.gs("责任区超出限制，请重新规划。"), RM.gs("提示信息"), JOptionPane.OK_OPTION);
					return;
				}				
				TreeNodeObject pTreeNode=new TreeNodeObject(aor.get_strID(), "AORConfig", aor);				
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(pTreeNode);
				treeModel.insertNodeInto(newNode, aorRoot, aorRoot.getChildCount());
			}
		}
	}
	
	/**
	 * Refuses the delete when isLastManagerGroup says this group is the only holder of the rights
	 * record keyed 130, the same key actionPerformed checks. Otherwise it removes the record and
	 * clears the group's bit everywhere.
	 */
	public void delGroup(){
		TreeNodeObject pTreeNode = (TreeNodeObject) currentNode.getUserObject();
		Record_SYSTEM_UserGroup ug=(Record_SYSTEM_UserGroup)pTreeNode.getUserObject();
		if(ug==null)return;
		int groupID=ug.key();
		Record_SYSTEM_Right rights=(Record_SYSTEM_Right)tableRight.findByKey(130);
		// Reads field index 2 of that rights record as an Integer group mask; isLastManagerGroup
		// receives it.
		int groupFlag=(Integer)rights.getValue(2);
		if(isLastManagerGroup(groupFlag,groupID)){
			JOptionPane.showMessageDialog(frameWindow, RM.gs("无法删除唯一的安全中心管理用户组,请重新规划。"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Bits are cleared and the tree node removed only if the table reports that the record was
		// removed.
		if(tableGroup.removeRecord(groupID)){
			//update user configuration
			DBTable tableUser=JRDBSet.getInstance().getTable(1, 103);
			Record_SYSTEM_User user=null;
			int deleteNotAllowedGroupFlag=0;
			for (int i = 0; i < tableUser.getRecordCount(); i++) {
				user = (Record_SYSTEM_User)tableUser.getRecord(i);
				// For groupID 4, the AND with ~16 clears bit 4 and leaves all other group bits as
				// they were.
				user.set_iGroupFlag(user.get_iGroupFlag()& (~(1<<groupID)));
				//net changed
				tableUser.broadcastAtID32(user.key());
			}
			user=null;
			// Clears the same bit on every right record, so the deleted group loses every grant
			// before its key can be reused.
			for (int i = 0; i < tableRight.getRecordCount(); i++) {
				rights = (Record_SYSTEM_Right)tableRight.getRecord(i);
				rights.set_iGroupFlag(rights.get_iGroupFlag()& (~(1<<groupID)));
				//net changed
				tableRight.broadcastAtID32(rights.key());
			}
			rights=null;
			tableUser=null;
			treeModel.removeNodeFromParent(currentNode);
		}
	}
	/**
	 * After the AOR record is removed, clears its bit from the AOR masks of user groups, net nodes
	 * and DPU records, broadcasting each record. The tree node is removed last.
	 */
	public void delAor(){
		TreeNodeObject pTreeNode = (TreeNodeObject) currentNode.getUserObject();
		Record_SYSTEM_AOR ug=(Record_SYSTEM_AOR)pTreeNode.getUserObject();
		if(ug==null)return;
		int groupID=ug.key();
		if(tableAor.removeRecord(groupID)){
			//update user configuration
			DBTable tableGroup=JRDBSet.getInstance().getTable(1, 104);
			Record_SYSTEM_UserGroup userGroup=null;
			int deleteNotAllowedGroupFlag=0;
			for (int i = 0; i < tableGroup.getRecordCount(); i++) {
				userGroup= (Record_SYSTEM_UserGroup)tableGroup.getRecord(i);
				userGroup.set_AOR(userGroup.get_AOR()& (~(1<<groupID)));
				//net changed
				tableGroup.broadcastAtID32(userGroup.key());
			}
			
			DBTable tableNetNode=JRDBSet.getInstance().getTable(1, 101);
			Record_SYSTEM_NetNode node=null;
			// For an AOR keyed 5, each mask is ANDed with ~32.
			for (int i = 0; i < tableNetNode.getRecordCount(); i++) {
				node = (Record_SYSTEM_NetNode)tableNetNode.getRecord(i);
				node.set_AOR(node.get_AOR()& (~(1<<groupID)));
				//net changed
				tableNetNode.broadcastAtID32(node.key());
			}
			
			
			DBTable tableDPU=JRDBSet.getInstance().getTable(21, 2101);
			Record_SCADA_DPU dpu=null;
			for (int i = 0; i < tableDPU.getRecordCount(); i++) {
				dpu = (Record_SCADA_DPU)tableDPU.getRecord(i);
				dpu.set_AOR(dpu.get_AOR()& (~(1<<groupID)));
				//net changed
				tableDPU.broadcastAtID32(dpu.key());
			}
			dpu=null;
			tableDPU=null;
			treeModel.removeNodeFromParent(currentNode);
		}
	}
	/**
	 * Resolves the file through the class's resource lookup, so the path is relative to this
	 * class's package.
	 */
	private ImageIcon loadIcon(String name) {
		String imgLocation = "images/" + name;
		return new ImageIcon(getClass().getResource(imgLocation));
	}

	/**
	 * Chooses the icon by node type string; any type not listed gets null.
	 */
	@Override
	public ImageIcon getImageIcon(TreeNodeObject pTreeNode) {
		String nodeType = pTreeNode.getType();
		if (nodeType.equals("SecurityCenter")) {
			return iconRightRoot;
		} else if (nodeType.equals("GroupRoot")) {
			return iconGroup;
		}
		else if (nodeType.equals("UserGroup")) {
			return iconUsers;
		}
		else if (nodeType.equals("UserManage")) {
			return iconUser;
		}
		else if (nodeType.equals("RightManage")) {
			return iconRight;
		}
		else if (nodeType.equals("AORManage")) {
			return iconAOR;
		}
		else if (nodeType.equals("AORConfig")) {
			return iconAORConfig;
		}
		return null;			
	}
	
	/**
	 * Returns true when the group with key groupID is the only group in groupFlag that has
	 * members. If groupFlag holds only that group's bit, the answer is true at once. Otherwise,
	 * users whose flag is exactly that bit are skipped, and any other user sharing a bit with
	 * groupFlag makes it false. For example, with groupID 3 and groupFlag 72 (bits 3 and 6), a
	 * user with flag 64 gives false; if every user has flag 8 or 0, it returns true.
	 */
	public boolean isLastManagerGroup(int groupFlag,int groupID){
		DBTable tableUser=JRDBSet.getInstance().getTable(1, 103);
		Record_SYSTEM_User user=null;
		if(groupFlag==(1<<groupID))return true;
		for(int i=0;i<tableUser.getRecordCount();i++){
			user=(Record_SYSTEM_User) tableUser.getRecord(i);
			if(user.get_iGroupFlag()==(1<<groupID)){
				continue;
			}
			if((user.get_iGroupFlag()&groupFlag)!=0) return false;
		}
		return true;
	}
	


}
