/*
 * Edits one custom menu in a modal dialog. The menu's flat submenu list, where each item carries a
 * depth number, is rebuilt into a JTree, changed with the toolbar buttons and the property panel,
 * and written back as a flat list on OK. The tree model, rootNode and the working object `menu`
 * are shared by the dialog, the inner MenuPropertyPanel and the MenuPopup used for testing. On OK,
 * a pre-order walk of the tree gives each item its depth and a running index, and the menu is then
 * either registered through MenuManager.addMenu or stored with save. The inner editor panels
 * supply the script, disable-condition, shortcut and icon values that the property panel shows and
 * writes back into the selected item.
 */
package com.zalnovia.menu;

import com.jidesoft.combobox.FontComboBox;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.ZPropertyTable.AbstractPanel;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.functions.SuffixFileFilter;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.script.VariablePickerPanel;
import com.zalnovia.toolkits.jseditor.SyntaxEditorKit;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ExternalCommander;
import com.zalnovia.univers.interfaces.ExternalConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MenuEditor extends JDialog implements ActionListener
{
	JTextField nameField = new JTextField();
	JButton addButton = new JButton("╋");
	JButton deleteButton = new JButton("━");
	JButton upButton = new JButton("▲");
	JButton downButton = new JButton("▼");
	JButton promoteButton = new JButton("◤");
	JButton demoteButton = new JButton("◢");
	FontComboBox fontComboBox = new FontComboBox();
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	JButton testButton = new JButton("★");
	JTree menuTree = null;
	MenuPropertyPanel propertyPanel = null;
	/**
	 * Hidden root of the tree. Its direct children are the top-level items, which getLevel()
	 * reports as depth 1.
	 */
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
	DefaultTreeModel treeModel = null;
	/**
	 * The object being edited. It is a new CustomMenuItem when the constructor gets null;
	 * otherwise it is whatever menuItem.clone() returns, so the argument object itself is not the
	 * one changed here.
	 */
	CustomMenuItem menu = null;
	/**
	 * Set only when the constructor receives null. It enables the name field, makes OK copy the
	 * typed name, and sends OK to addMenu instead of save.
	 */
	public boolean isNew = false;
	/**
	 * Becomes true only after OK succeeds. Because the dialog is modal, a caller can read it, and
	 * getMenu(), once the constructor has returned.
	 */
	public boolean confirmed = false;
	JFrame parent = null;

	/**
	 * 菜单编辑器构造器 menuItem如果为null表示是新建菜单
	 */
	public MenuEditor(JFrame frame, CustomMenuItem menuItem)
	{
		// The true flag makes the dialog modal, so the setVisible(true) at the end of the
		// constructor blocks until dispose() is called.
		super(frame, true);
		setTitle(RM.gs("菜单编辑器"));
		this.parent = frame;

		if (menuItem == null)
		{
			menu = new CustomMenuItem(RM.gs("新建菜单"));
			isNew = true;
		} else
		{
			menu = (CustomMenuItem) menuItem.clone();
		}

		buildUI();
		pack();
		// Centres the packed dialog over the owner frame. For example, a frame at x=100 with width
		// 1024 and a dialog 400 wide gives x = (1024 - 400) / 2 + 100 = 412.
		Dimension size = getSize();
		Rectangle bounds = frame.getBounds();
		setBounds((bounds.width - size.width) / 2 + bounds.x, (bounds.height - size.height) / 2 + bounds.y, size.width, size.height);

		// For a modal dialog this call returns only after OK or Cancel disposes the dialog.
		setVisible(true);
	}

	public CustomMenuItem getMenu()
	{
		return menu;
	}

	/**
	 * 构建界面
	 */
	public void buildUI()
	{
		// buildTree must run first because the scroll pane below wraps menuTree. The property
		// panel must exist before updateButtons and setSelectedNode are called at the end.
		buildTree();
		propertyPanel = new MenuPropertyPanel(this);

		getContentPane().setLayout(new BorderLayout());
		JLabel nameLabel = new JLabel(RM.gs("菜单名称:"));
		nameLabel.setHorizontalAlignment(JLabel.RIGHT);
		
		// The name is shown as stored, except when RM.isChinese() is false and the name equals the
		// built-in "主菜单" name; then "MainMenu" is displayed. The field is read back only for new
		// menus, so this substitution never changes an existing menu's name.
		if(RM.isChinese()==true)
			nameField.setText(menu.name);
		else if(menu.name.equals("主菜单")==true)
			nameField.setText("MainMenu");
		else
			nameField.setText(menu.name);

		// An existing menu keeps its name: the field is disabled and OK ignores it.
		if (!isNew)
		{
			nameField.setEnabled(false);
		}

		JPanel topPanel = new JPanel(new BorderLayout());
		JPanel bottomPanel = new JPanel();
		JPanel namePanel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		namePanel.add(nameLabel, BorderLayout.WEST);
		namePanel.add(nameField, BorderLayout.CENTER);
		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(upButton);
		buttonPanel.add(downButton);
		buttonPanel.add(promoteButton);
		buttonPanel.add(demoteButton);
		buttonPanel.add(testButton);

		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
		upButton.addActionListener(this);
		downButton.addActionListener(this);
		promoteButton.addActionListener(this);
		demoteButton.addActionListener(this);
		testButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		addButton.setToolTipText(RM.gs("添加菜单"));
		deleteButton.setToolTipText(RM.gs("删除菜单"));
		upButton.setToolTipText(RM.gs("上移"));
		downButton.setToolTipText(RM.gs("下移"));
		promoteButton.setToolTipText(RM.gs("移至上一级"));
		demoteButton.setToolTipText(RM.gs("移至下一级"));
		testButton.setToolTipText(RM.gs("测试"));

		topPanel.add(namePanel, BorderLayout.NORTH);
		topPanel.add(buttonPanel, BorderLayout.CENTER);

		bottomPanel.add(okButton);
		bottomPanel.add(cancelButton);

		JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);

		JPanel panel = new JPanel(new BorderLayout());

		JScrollPane scrollPane = new JScrollPane(menuTree);
		scrollPane.setPreferredSize(new Dimension(200, 280));
		panel.add(scrollPane, BorderLayout.CENTER);

		JPanel fontPanel = new JPanel(new BorderLayout());
		
		fontPanel.add(new JLabel(RM.gs("字体：")), BorderLayout.WEST);
		
		fontPanel.add(fontComboBox, BorderLayout.CENTER);

		panel.add(fontPanel, BorderLayout.SOUTH);

		fontComboBox.setToolTipText(RM.gs("选择菜单字体"));
		// The combo starts at the menu's current font. Later selections arrive in actionPerformed
		// and are written to menu.font straight away.
		fontComboBox.setSelectedFont(menu.font);
		fontComboBox.addActionListener(this);
		splitPane.add(panel, "flexible");
		splitPane.add(propertyPanel, "vary");

		splitPane.setPreferredSize(new Dimension(400, 280));

		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		// Nothing is selected at start, so the buttons that need a selection are disabled.
		// updateButtons(null) does not touch addButton, so Add stays usable and appends at the top
		// level.
		updateButtons(null);
		propertyPanel.setSelectedNode(null);
	}

	/**
	 * 构建树
	 */
	public void buildTree()
	{
		treeModel = new DefaultTreeModel(rootNode);
		// One tree node per submenu, at the same index, so the second pass can link items by
		// index.
		DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[menu.submenus.size()];

		DefaultMutableTreeNode parentNode = null;
		CustomMenuItem2 item = null;
		for (int i = 0; i < menu.submenus.size(); ++i)
		{
			item = (CustomMenuItem2) menu.submenus.get(i);
			nodes[i] = new DefaultMutableTreeNode(item);
		}

		parentNode = null;
		CustomMenuItem2 parentItem = null;
		for (int i = 0; i < nodes.length; ++i)
		{
			item = (CustomMenuItem2) menu.submenus.get(i);
			// A sortOrder of 1 marks a top-level item. Any other item is attached to the nearest
			// earlier item whose sortOrder is exactly one less. For example, orders [1,2,3,2] put
			// index 2 under index 1, and index 3 scans back past 3 and 2 to hang under index 0. An
			// item with no such earlier item is not inserted anywhere, so it does not appear in
			// the tree.
			if (item.sortOrder != 1)
			{
				for (int j = i - 1; j >= 0; --j)
				{
					parentItem = (CustomMenuItem2) menu.submenus.get(j);
					if (parentItem.sortOrder == item.sortOrder - 1)
					{
						treeModel.insertNodeInto(nodes[i], nodes[j], nodes[j].getChildCount());
						break;
					}
				}
			} else
			{
				treeModel.insertNodeInto(nodes[i], rootNode, rootNode.getChildCount());
			}
		}

		menuTree = new JTree(treeModel);
		// The root is hidden. Root handles are shown so that top-level branches still get expand
		// and collapse toggles.
		menuTree.setRootVisible(false);
		menuTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		menuTree.addMouseListener(new TreeMouseListener());
		menuTree.setCellRenderer(new MenuTreeCellRenderer());
		menuTree.setShowsRootHandles(true);
		menuTree.revalidate();
	}

	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();

		// Cancel only disposes the dialog. `confirmed` stays false, and nothing is passed to
		// MenuManager.
		if (o.equals(cancelButton))
		{
			this.dispose();
			this.setVisible(false);
		} else if (o.equals(okButton))
		{
			if (isNew)
			{
				menu.name = nameField.getText();
			}
			// The flat list is rebuilt entirely from the tree. Because it is cleared here on every
			// press, a second OK after a rejected name rebuilds it again rather than appending
			// duplicates.
			menu.submenus.clear();

			// getNextNode walks the tree in pre-order, so every parent comes before its children.
			// That is the order buildTree's backward parent search relies on.
			DefaultMutableTreeNode tempNode = rootNode.getNextNode();
			DefaultMutableTreeNode parentNode = null;
			CustomMenuItem2 item = null;
			int index = 0;

			while (tempNode != null)
			{
				item = (CustomMenuItem2) tempNode.getUserObject();
				// The root is at level 0, so top-level items get 1, their children 2, and so on.
				// These are the values buildTree expects in sortOrder.
				item.sortOrder = tempNode.getLevel();
				// itemType receives the item's position in the walk: 0 for the first item, then 1,
				// 2, …
				item.itemType = index++;
				menu.submenus.add(item);
				tempNode = tempNode.getNextNode();
			}

			if (isNew)
			{
				// A new menu may not take the built-in name. Returning here keeps the dialog open
				// so the user can rename it and press OK again.
				if (menu.name.equals(RM.gs("模拟点操作菜单")) == true)
				{
					JOptionPane.showMessageDialog(this, RM.gs("模拟点操作菜单是内置菜单，请更换一个名字"), RM.gs("提示"), JOptionPane.PLAIN_MESSAGE);
					return;
				}
				// A false return is reported as an existing name, and the dialog stays open.
				if (!MenuManager.getInstance().addMenu(menu))
				{
					JOptionPane.showMessageDialog(this, RM.gs("菜单名已经存在"), RM.gs("提示"), JOptionPane.PLAIN_MESSAGE);
					return;
				}
			} else
			{
				MenuManager.getInstance().save(menu);
			}

			this.confirmed = true;
			this.dispose();
			this.setVisible(false);
		} else
		{
			// Null when nothing is selected. Each branch below checks for that where it needs a
			// node.
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) menuTree.getLastSelectedPathComponent();

			if (o.equals(addButton))
			{
				DefaultMutableTreeNode parentNode = null;
				// With no selection the new item is appended at the top level; otherwise it
				// becomes the last child of the selected node.
				if (selectedNode == null)
				{
					parentNode = rootNode;
				} else
				{
					parentNode = selectedNode;
				}

				CustomMenuItem2 item = null;
				item = new CustomMenuItem2();

				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(item);
				treeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());

				TreePath newNodePath = new TreePath(newNode.getPath());
				menuTree.scrollPathToVisible(newNodePath);
				menuTree.setSelectionPath(newNodePath);

				// Selecting the node in code does not reach TreeMouseListener, so the button
				// states and the property panel are refreshed directly here.
				updateButtons(newNode);
			} else if (o.equals(deleteButton))
			{
				if (selectedNode != null)
				{
					// A leaf is removed at once. A branch needs confirmation because removing it
					// also drops all its descendants.
					if (selectedNode.isLeaf())
					{
						treeModel.removeNodeFromParent(selectedNode);
						updateButtons(null);
					} else
					{
						int ret = JOptionPane.showConfirmDialog(parent, RM.gs("确定要删除该菜单下所有子菜单吗？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION);

						if (ret == JOptionPane.YES_OPTION)
						{
							treeModel.removeNodeFromParent(selectedNode);
							updateButtons(null);
						}
					}
				}
			} else if (o.equals(upButton))
			{
				if (selectedNode != null)
				{
					// Moves the selection up by removing it and reinserting it at the previous
					// sibling's index. For example, with children [A,B,C] and C selected, B's
					// index is 1; removing C leaves [A,B], and inserting C at 1 gives [A,C,B].
					DefaultMutableTreeNode siblingNode = selectedNode.getPreviousSibling();

					if (siblingNode != null)
					{
						DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
						int index = parentNode.getIndex(siblingNode);
						treeModel.removeNodeFromParent(selectedNode);
						treeModel.insertNodeInto(selectedNode, parentNode, index);

						TreePath newNodePath = new TreePath(selectedNode.getPath());
						menuTree.scrollPathToVisible(newNodePath);
						menuTree.setSelectionPath(newNodePath);

						updateButtons(selectedNode);
					}
				}
			} else if (o.equals(downButton))
			{
				if (selectedNode != null)
				{
					DefaultMutableTreeNode siblingNode = selectedNode.getNextSibling();

					if (siblingNode != null)
					{
						DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
						// Moves the next sibling instead of the selection: the sibling is
						// reinserted at the selection's index. For example, with [A,B,C] and A
						// selected at index 0, removing B leaves [A,C], and inserting B at 0 gives
						// [B,A,C]. The selected node itself never leaves the tree.
						int index = parentNode.getIndex(selectedNode);
						treeModel.removeNodeFromParent(siblingNode);
						treeModel.insertNodeInto(siblingNode, parentNode, index);

						TreePath newNodePath = new TreePath(selectedNode.getPath());
						menuTree.scrollPathToVisible(newNodePath);
						menuTree.setSelectionPath(newNodePath);

						updateButtons(selectedNode);
					}
				}
			} else if (o.equals(promoteButton))
			{
				if (selectedNode != null)
				{
					// The node is placed in its grandparent right after its old parent. For
					// example, child X of B under root [A,B,C] becomes [A,B,X,C]. A grandparent is
					// needed, and updateButtons disables this button for top-level items.
					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
					DefaultMutableTreeNode grandNode = (DefaultMutableTreeNode) parentNode.getParent();
					treeModel.removeNodeFromParent(selectedNode);
					treeModel.insertNodeInto(selectedNode, grandNode, grandNode.getIndex(parentNode) + 1);

					TreePath newNodePath = new TreePath(selectedNode.getPath());
					menuTree.scrollPathToVisible(newNodePath);
					menuTree.setSelectionPath(newNodePath);

					updateButtons(selectedNode);
				}
			} else if (o.equals(demoteButton))
			{
				if (selectedNode != null)
				{
					// The node becomes the last child of its previous sibling. updateButtons
					// disables this button for a first child, which has no previous sibling.
					DefaultMutableTreeNode siblingNode = selectedNode.getPreviousSibling();
					treeModel.removeNodeFromParent(selectedNode);
					treeModel.insertNodeInto(selectedNode, siblingNode, siblingNode.getChildCount());

					TreePath newNodePath = new TreePath(selectedNode.getPath());
					menuTree.scrollPathToVisible(newNodePath);
					menuTree.setSelectionPath(newNodePath);

					updateButtons(selectedNode);
				}
			} else if (o.equals(testButton))
			{
				JButton b = (JButton) o;
				// The popup is built from the current tree, not from the saved menu, and appears
				// just below the test button.
				MenuPopup popup = new MenuPopup();
				popup.show(b, 0, b.getSize().height);
			} else if (o.equals(fontComboBox))
			{
				// The font is written to the working menu as soon as it is picked. Cancel disposes
				// the dialog without passing the menu to MenuManager.
				menu.font = fontComboBox.getSelectedFont();
			}
		}
	}

	/**
	 * Recomputes which buttons are enabled for the given node and refreshes the property panel.
	 * Null disables every button that needs a selection but leaves Add as it was.
	 */
	public void updateButtons(DefaultMutableTreeNode selectedNode)
	{
		if (selectedNode != null)
		{
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
			CustomMenuItem2 item = (CustomMenuItem2) selectedNode.getUserObject();

			deleteButton.setEnabled(true);

			// Promotion needs a grandparent, so it is off for children of the hidden root.
			if (parentNode == rootNode)
			{
				promoteButton.setEnabled(false);
			} else
			{
				promoteButton.setEnabled(true);
			}

			// Separators cannot receive children, so Add is disabled while one is selected.
			if (item.separator)
			{
				addButton.setEnabled(false);
			} else
			{
				addButton.setEnabled(true);
			}

			// Demotion moves a node under its previous sibling, so the first child cannot be
			// demoted.
			if (parentNode.getFirstChild() == selectedNode)
			{
				demoteButton.setEnabled(false);
			} else
			{
				demoteButton.setEnabled(true);
			}

			// An only child has nothing to swap with, so both move buttons are off.
			if (parentNode.getChildCount() == 1)
			{
				upButton.setEnabled(false);
				downButton.setEnabled(false);
			} else
			{
				if (parentNode.getFirstChild() == selectedNode)
				{
					upButton.setEnabled(false);
				} else
				{
					upButton.setEnabled(true);
				}

				if (parentNode.getLastChild() == selectedNode)
				{
					downButton.setEnabled(false);
				} else
				{
					downButton.setEnabled(true);
				}
			}

			Object o = selectedNode.getUserObject();

			if (o instanceof CustomMenuItem2)
			{
				propertyPanel.setSelectedNode(selectedNode);
			}
		} else
		{
			deleteButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			promoteButton.setEnabled(false);
			demoteButton.setEnabled(false);
			propertyPanel.setSelectedNode(null);
		}
	}

	class TreeMouseListener extends MouseAdapter
	{
		/**
		 * Reads the selection the tree reports when the mouse is pressed. Selection changes made
		 * with the keyboard do not pass through here.
		 */
		public void mousePressed(MouseEvent e)
		{
			JTree tree = (JTree) e.getSource();
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			updateButtons(selectedNode);
		}
	}

	/**
	 * Stand-alone launcher. It sets the system look and feel, opens a 1024x768 frame, loads the
	 * menus and edits the first one if any exist.
	 */
	public static void main(String args[])
	{
		Lm.verifyLicense("Alex Sample", "SampleProduct", "LICENSE_KEY_PLACEHOLDER");

		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex)
		{
			// Exits quietly if the system look and feel cannot be installed.
			System.exit(0);
		}

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setBounds(0, 0, 1024, 768);
		frame.setVisible(true);

		MenuManager.getInstance().load();

		if (MenuManager.getInstance().menus.size() > 0)
		{
			new MenuEditor(frame, (CustomMenuItem) MenuManager.getInstance().menus.get(0));
		}
	}

	/**
	 * Property sheet for the selected item. getValue and setValue map each property label to a
	 * field of the item. Which rows appear depends on whether the item is a separator, whether its
	 * node has children, and whether it runs a built-in command or a script.
	 */
	class MenuPropertyPanel extends ZPropertyPanel
	{
		/**
		 * Parallel arrays: commandDescs[i] describes commandNames[i]. Both are passed to the
		 * built-in command row as its choices.
		 */
		String[] commandNames;
		String[] commandDescs;
		/**
		 * These strings are the category, property names and descriptions passed to addProperty.
		 * getValue and setValue find a property by equals() on its name, so the names must stay
		 * distinct.
		 */
		String propertyCategory = RM.gs("菜单属性");
		String separatorLabel = RM.gs("分割线");
		String separatorProp = RM.gs("是否是分割线");
		String titleProp = RM.gs("标题");
		String titleDesc = RM.gs("指定菜单的标题");
		String disableCondLabel = RM.gs("禁止条件");
		String disableCondDesc = RM.gs("指定禁用菜单的条件");
		String iconProp = RM.gs("菜单图标");
		String iconDesc = RM.gs("指定菜单的图标");
		String commandProp = RM.gs("内置命令/脚本");
		String commandDesc = RM.gs("菜单动作为内置命令或脚本");
		String builtinCommandProp = RM.gs("内置命令");
		String builtinCommandLabel = RM.gs("选择内置命令");
		String commandConfigProp = RM.gs("命令配置");
		String commandConfigDesc = RM.gs("配置内置命令参数");
		String scriptProp = RM.gs("脚本");
		String scriptDesc = RM.gs("指定菜单动作的脚本");
		String shortcutProp = RM.gs("快捷键");
		String shortcutDesc = RM.gs("指定菜单的快捷键");
		ScriptEditorPanel scriptEditor = new ScriptEditorPanel(parent);
		ScriptEditorPanel conditionEditor = new ScriptEditorPanel(parent);
		KeyStrokeEditorPanel keyStrokeEditor = new KeyStrokeEditorPanel(parent);
		IconEditorPanel iconEditor = new IconEditorPanel(parent);
		AbstractPanel commandConfigPanel = null;

		public MenuPropertyPanel(JDialog parent)
		{
			super(parent);
			super.setShowToolbar(false);

			//初始化可供选择的内部命令
			ArrayList commandNameList = new ArrayList();
			// Collects every command of each commander in DCSSystem.commanders, in iteration
			// order, keeping each description at the same index as its name.
			ArrayList commandDescList = new ArrayList();
			Iterator itor = DCSSystem.commanders.iterator();
			ExternalCommander commander = null;

			while (itor.hasNext())
			{
				commander = (ExternalCommander) itor.next();
				Iterator itor2 = java.util.Arrays.asList(commander.getCommandList()).iterator();

				while (itor2.hasNext())
				{
					String commandName = (String) itor2.next();
					commandNameList.add(commandName);
					commandDescList.add(commander.getCommandDesc(commandName));
				}
			}

			commandNames = new String[commandNameList.size()];

			for (int i = 0; i < commandNameList.size(); ++i)
			{
				commandNames[i] = (String) commandNameList.get(i);
			}

			commandDescs = new String[commandDescList.size()];

			for (int i = 0; i < commandDescList.size(); ++i)
			{
				commandDescs[i] = (String) commandDescList.get(i);
			}
		}

		private CustomMenuItem2 menuItem;
		private DefaultMutableTreeNode selectedNode = null;

		/**
		 * Rebuilds the whole property list for a node. Null clears the sheet and the current item.
		 */
		public void setSelectedNode(Object node)
		{
			CleanProperty();
			refresh();

			if (node == null)
			{
				menuItem = null;
				refresh();
				return;
			}

			selectedNode = (DefaultMutableTreeNode) node;
			menuItem = (CustomMenuItem2) selectedNode.getUserObject();

			// Only a childless node may be turned into a separator.
			if (selectedNode.getChildCount() == 0)
			{
				addProperty(propertyCategory, separatorLabel, separatorProp, 6, 0, null, null);
			}

			// A separator shows no other rows.
			if (!menuItem.separator)
			{
				addProperty(propertyCategory, titleProp, titleDesc, 0, 0, null, null);
				addProperty(propertyCategory, disableCondLabel, disableCondDesc, 31, 0, conditionEditor, null);
				addProperty(propertyCategory, iconProp, iconDesc, 31, 0, iconEditor, null);

				//如果是叶子菜单则添加命令项
				if (selectedNode.getChildCount() == 0)
				{
					// Leaf items carry an action. The boolean row chooses between a built-in
					// command and a script, and that choice decides which of the next rows is
					// added.
					addProperty(propertyCategory, commandProp, commandDesc, 6, 0, null, null);

					//添加命令或者脚本
					if (menuItem.hasCommand)
					{
						addProperty(propertyCategory, builtinCommandProp, builtinCommandLabel, 16, 0, commandNames, commandDescs);
						// An item that already has a config keeps it. Otherwise the command's
						// default config from DCSSystem is stored on the item, and the row edits
						// the panel that config supplies.
						ExternalConfig commandConfig = DCSSystem.getCommandConfig(menuItem.commandName);

						if (commandConfig != null)
						{
							if (menuItem.config == null)
							{
								menuItem.config = commandConfig;
							}

							commandConfigPanel = (AbstractPanel) menuItem.config.getConfigPanel();
							addProperty(propertyCategory, commandConfigProp, commandConfigDesc, 31, 0, commandConfigPanel, null);
						}
					} else
					{
						addProperty(propertyCategory, scriptProp, scriptDesc, 31, 0, scriptEditor, null);
					}

					//添加快捷键设置
					addProperty(propertyCategory, shortcutProp, shortcutDesc, 31, 0, keyStrokeEditor, null);
				}
			}

			refresh();
		}

		/**
		 * Field mapping: title to name, script and built-in command to commandName, disable
		 * condition to description, icon to aviPath, shortcut to iconPath. An unknown property
		 * yields null.
		 */
		public Object getValue(String category, String property)
		{
			if (property.equals(separatorLabel))
			{
				return Boolean.valueOf(menuItem.separator);
			} else if (property.equals(titleProp))
			{
				return menuItem.name;
			} else if (property.equals(builtinCommandProp))
			{
				return menuItem.commandName;
			} else if (property.equals(scriptProp))
			{
				// Loads the current text into the script editor so the editor opens on it.
				scriptEditor.setValue(menuItem.commandName);
				return menuItem.commandName;
			} else if (property.equals(disableCondLabel))
			{
				conditionEditor.setValue(menuItem.description);
				return menuItem.description;
			} else if (property.equals(iconProp))
			{
				//处理路径
				menuItem.aviPath = IconCache.resolveProjectPath(menuItem.aviPath);
				// aviPath has just been replaced on the item by the result of resolveProjectPath.
				// setValue stores stripProjectPrefix of the edited value, so the two calls bracket
				// what the icon editor sees.
				return menuItem.aviPath;
			} else if (property.equals(shortcutProp))
			{
				return menuItem.iconPath;
			} else if (property.equals(commandProp))
			{
				return Boolean.valueOf(menuItem.hasCommand);
			} else if (property.equals(commandConfigProp))
			{
				return menuItem.config;
			}

			return null;
		}

		public ArrayList getZProperties(String category)
		{
			return null;
		}

		/**属性更改处理*/
		public void setValue(String category, String property, Object value)
		{
			if (property.equals(separatorLabel))
			{
				//更新分隔线属性
				menuItem.separator = ((Boolean) value).booleanValue();
				// Changing the separator flag changes which rows apply, so the list is cleared and
				// rebuilt for the new state.
				CleanProperty();

				if (menuItem.separator)
				{
					addProperty(propertyCategory, separatorLabel, separatorProp, 6, 0, null, null);
				} else
				{
					addProperty(propertyCategory, titleProp, titleDesc, 0, 0, null, null);
					addProperty(propertyCategory, disableCondLabel, disableCondDesc, 31, 0, conditionEditor, null);
					addProperty(propertyCategory, iconProp, iconDesc, 31, 0, iconEditor, null);

					if (selectedNode.getChildCount() == 0)
					{
						addProperty(propertyCategory, commandProp, commandDesc, 6, 0, null, null);

						//添加命令或者脚本
						if (menuItem.hasCommand)
						{
							addProperty(propertyCategory, builtinCommandProp, builtinCommandLabel, 16, 0, commandNames, commandDescs);
							ExternalConfig commandConfig = DCSSystem.getCommandConfig(menuItem.commandName);

							if (commandConfig != null)
							{
								if (menuItem.config == null)
								{
									menuItem.config = commandConfig;
								}

								commandConfigPanel = (AbstractPanel) menuItem.config.getConfigPanel();
								addProperty(propertyCategory, commandConfigProp, commandConfigDesc, 31, 0, commandConfigPanel, null);
							}
						} else
						{
							addProperty(propertyCategory, scriptProp, scriptDesc, 31, 0, scriptEditor, null);
						}

						//添加快捷键设置
						addProperty(propertyCategory, shortcutProp, shortcutDesc, 31, 0, keyStrokeEditor, null);
					}
				}

				refresh();
			} else if (property.equals(titleProp))
			{
				//更新菜单名称
				if (value == null)
				{
					// A null value is stored as an empty name rather than null. The same pattern
					// is used for the other text fields below.
					menuItem.name = "";
				} else
				{
					menuItem.name = value.toString();
				}
			} else if (property.equals(scriptProp))
			{
				//更新脚本
				if (value == null)
				{
					menuItem.commandName = "";
				} else
				{
					menuItem.commandName = value.toString();
				}
			} else if (property.equals(commandConfigProp))
			{
				//更新命令配置
				menuItem.config = (ExternalConfig) value;
			} else if (property.equals(builtinCommandProp))
			{
				//更新内置命令
				String oldCommand = menuItem.commandName;

				if (value == null)
				{
					menuItem.commandName = "";
				} else
				{
					menuItem.commandName = value.toString();
				}

				// The sheet is rebuilt so the config row matches the newly chosen command.
				CleanProperty();
				addProperty(propertyCategory, separatorLabel, separatorProp, 6, 0, null, null);
				addProperty(propertyCategory, titleProp, titleDesc, 0, 0, null, null);
				addProperty(propertyCategory, disableCondLabel, disableCondDesc, 31, 0, conditionEditor, null);
				addProperty(propertyCategory, iconProp, iconDesc, 31, 0, iconEditor, null);

				if (selectedNode.getChildCount() == 0)
				{
					addProperty(propertyCategory, commandProp, commandDesc, 6, 0, null, null);

					//添加命令或者脚本
					if (menuItem.hasCommand)
					{
						addProperty(propertyCategory, builtinCommandProp, builtinCommandLabel, 16, 0, commandNames, commandDescs);

						//如果内置命令发生变化，则替换掉原命令配置
						if (!oldCommand.equals(menuItem.commandName))
						{
							// A different command gets that command's own default config, or none.
							// For example, switching from command A to command B discards A's
							// settings.
							menuItem.config = DCSSystem.getCommandConfig(menuItem.commandName);

							if (menuItem.config != null)
							{
								commandConfigPanel = (AbstractPanel) menuItem.config.getConfigPanel();
								addProperty(propertyCategory, commandConfigProp, commandConfigDesc, 31, 0, commandConfigPanel, null);
							}
						}
						//命令未变化时沿用原命令配置
						else
						{
							// With the same command the item's existing, possibly edited, config
							// is kept. Its panel is shown only if the command still has a config
							// in DCSSystem.
							if (DCSSystem.getCommandConfig(menuItem.commandName) != null)
							{
								commandConfigPanel = (AbstractPanel) menuItem.config.getConfigPanel();
								addProperty(propertyCategory, commandConfigProp, commandConfigDesc, 31, 0, commandConfigPanel, null);
							}
						}
					} else
					{
						addProperty(propertyCategory, scriptProp, scriptDesc, 31, 0, scriptEditor, null);
					}

					//添加快捷键设置
					addProperty(propertyCategory, shortcutProp, shortcutDesc, 31, 0, keyStrokeEditor, null);
				}

				refresh();
			} else if (property.equals(disableCondLabel))
			{
				//更新禁止条件
				if (value == null)
				{
					menuItem.description = "";
				} else
				{
					menuItem.description = value.toString();
				}
			} else if (property.equals(iconProp))
			{
				//更新菜单图标
				if (value == null)
				{
					menuItem.aviPath = "";
				} else
				{
					menuItem.aviPath = IconCache.stripProjectPrefix(value.toString());
				}
			} else if (property.equals(shortcutProp))
			{
				//更新菜单快捷键
				if (value == null)
				{
					menuItem.iconPath = "";
				} else
				{
					menuItem.iconPath = value.toString();
				}
			} else if (property.equals(commandProp))
			{
				//更新内置命令标志
				menuItem.hasCommand = ((Boolean) value).booleanValue();
				// commandName holds either a command name or script text, so switching modes
				// clears it so the old value is not read under the new meaning.
				menuItem.commandName = "";
				//添加新的命令或者脚本
				CleanProperty();
				addProperty(propertyCategory, separatorLabel, separatorProp, 6, 0, null, null);
				addProperty(propertyCategory, titleProp, titleDesc, 0, 0, null, null);
				addProperty(propertyCategory, disableCondLabel, disableCondDesc, 31, 0, conditionEditor, null);
				addProperty(propertyCategory, iconProp, iconDesc, 31, 0, iconEditor, null);

				if (selectedNode.getChildCount() == 0)
				{
					addProperty(propertyCategory, commandProp, commandDesc, 6, 0, null, null);

					if (menuItem.hasCommand)
					{
						addProperty(propertyCategory, builtinCommandProp, builtinCommandLabel, 16, 0, commandNames, commandDescs);
					} else
					{
						addProperty(propertyCategory, scriptProp, scriptDesc, 31, 0, scriptEditor, null);
					}

					//添加快捷键设置
					addProperty(propertyCategory, shortcutProp, shortcutDesc, 31, 0, keyStrokeEditor, null);
				}

				refresh();
			}

			// Tells the tree the node's user object changed, so its label is redrawn, for example
			// after a title edit.
			MenuEditor.this.treeModel.nodeChanged(selectedNode);
		}
	}

	/**
	 * Property editor for the shortcut. Its value is the text built by KeyStrokeField, such as
	 * "shift ctrl F5".
	 */
	class KeyStrokeEditorPanel extends AbstractPanel implements ActionListener
	{
		private JFrame frame;
		KeyStrokeField keyField = null;

		public KeyStrokeEditorPanel(JFrame parent)
		{
			buildUI();
		}

		public Object getValue()
		{
			return keyField.getKeyText();
		}

		public void setValue(Object value)
		{
			// KeyStroke.getKeyStroke(String) returns null for empty or malformed text. The field
			// then shows its prompt and holds an empty keyText.
			KeyStroke key = KeyStroke.getKeyStroke(value.toString());
			keyField.setKeyStroke(key);
		}

		public ImageIcon getImageIcon(Object value)
		{
			return null;
		}

		public String getRenderString(Object value)
		{
			return value.toString();
		}

		public String getTitle()
		{
			return "";
		}

		private void buildUI()
		{
			setSize(200, 200);
			ImageIcon icon = MenuManager.getInstance().treeIconFactory.getIcon("keyboard.png");
			ImageIcon icon2 = MenuManager.getInstance().treeIconFactory.getIcon("nokeyboard.png");
			keyField = new KeyStrokeField(icon, icon2, null);
			keyField.setPreferredSize(new Dimension(160, 30));
			add(keyField);
		}

		public void actionPerformed(ActionEvent e)
		{
			Object o = e.getSource();
		}
	}

	/**
	 * Read-only display that captures a key combination as it is pressed and keeps it as text in
	 * keyText. The clear button resets it to no shortcut.
	 */
	class KeyStrokeField extends JTextField implements ActionListener, KeyListener
	{
		JTextField display = new JTextField();
		String keyText = "";
		JideButton clearButton = new JideButton();

		public KeyStrokeField(ImageIcon icon, ImageIcon noKeyboard, String path)
		{
			setFocusable(false);
			setLayout(new BorderLayout());
			JLabel keyboardLable = new JLabel(icon);
			keyboardLable.setBorder(null);
			add(keyboardLable, BorderLayout.WEST);
			clearButton.setIcon(noKeyboard);
			clearButton.addActionListener(this);
			clearButton.setToolTipText(RM.gs("无快捷键"));
			add(clearButton, BorderLayout.EAST);

			display.addKeyListener(this);
			display.setPreferredSize(new Dimension(160, 30));
			display.setBorder(null);
			display.setEditable(false);
			display.setCaretColor(Color.RED);
			display.setHorizontalAlignment(JTextField.CENTER);
			display.setBackground(Color.WHITE);
			add(display, BorderLayout.CENTER);

			display.requestFocus();
		}

		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == clearButton)
			{
				// Clearing stores an empty string, which MenuPopup treats as having no
				// accelerator.
				keyText = "";
				this.setKeyStroke(null);
			}
		}

		public void setKeyStroke(KeyStroke key)
		{
			if (key != null)
			{
				// KeyStroke.toString ends with the key name after its last space, for example
				// "ctrl shift pressed F5" gives "F5". The modifier words are rebuilt separately in
				// a fixed order.
				String keyStr = key.toString();
				int index = keyStr.lastIndexOf(" ");
				String realKey = keyStr.substring(index + 1);
				String text = buildModifierText(key.getModifiers());

				// 单独按下修饰键时只显示修饰键
				if (key.getKeyCode() == KeyEvent.VK_ALT || key.getKeyCode() == KeyEvent.VK_SHIFT || key.getKeyCode() == KeyEvent.VK_CONTROL)
				{

				} else
				{
					// A modifier pressed on its own keeps only the modifier words, so its own key
					// name is not appended as well.
					text += realKey;
				}

				keyText = text;
				display.setText(keyText);
			} else
			{
				keyText = "";
				display.setText(RM.gs("键入快捷键"));
			}
		}

		/**
		 * Produces modifier words in the fixed order alt, shift, ctrl, each followed by a space.
		 * For example, Ctrl+Shift gives "shift ctrl ". KeyStroke.getKeyStroke(String) can parse
		 * that order back.
		 */
		String buildModifierText(int modifiers)
		{
			StringBuffer sb = new StringBuffer();

			if ((modifiers & InputEvent.ALT_MASK) != 0)
			{
				sb.append("alt ");
			}

			if ((modifiers & InputEvent.SHIFT_MASK) != 0)
			{
				sb.append("shift ");
			}

			if ((modifiers & InputEvent.CTRL_MASK) != 0)
			{
				sb.append("ctrl ");
			}

			return sb.toString();
		}

		public String getKeyText()
		{
			return keyText;
		}

		public void keyTyped(KeyEvent e)
		{
		}

		public void keyPressed(KeyEvent e)
		{
			// Each press replaces the previous text, so the last combination pressed is the one
			// kept.
			setKeyStroke(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
		}

		public void keyReleased(KeyEvent e)
		{
		}
	}

	/**
	 * Property editor for the menu icon. Its value is the path held by IconChooserField.
	 */
	class IconEditorPanel extends AbstractPanel implements ActionListener
	{
		private JFrame frame;
		IconChooserField iconField = null;

		public IconEditorPanel(JFrame parent)
		{
			buildUI();
		}

		public Object getValue()
		{
			return iconField.getPath();
		}

		public void setValue(Object value)
		{
			String v = value.toString();
			iconField.setPath(v);
		}

		public ImageIcon getImageIcon(Object value)
		{
			return null;
		}

		public String getRenderString(Object value)
		{
			return value.toString();
		}

		public String getTitle()
		{
			return "";
		}

		private void buildUI()
		{
			this.setSize(200, 200);
			iconField = new IconChooserField(null);
			iconField.setPreferredSize(new Dimension(160, 30));
			add(iconField);
		}

		public void actionPerformed(ActionEvent e)
		{
			Object o = e.getSource();
		}
	}

	/**
	 * Shows a preview of the icon at `path`, taken from IconCache, between a choose button and a
	 * clear button. Both buttons go through setPath, which refreshes the preview.
	 */
	class IconChooserField extends JTextField implements ActionListener
	{
		JLabel imageLabel = new JLabel();
		String path = "";
		JideButton chooseButton = new JideButton(RM.gs("选择图标"));
		JideButton clearButton = new JideButton(RM.gs("清除图标"));

		public IconChooserField(String path)
		{
			setFocusable(false);
			setLayout(new BorderLayout());
			add(chooseButton, BorderLayout.WEST);
			chooseButton.addActionListener(this);
			clearButton.addActionListener(this);
			add(clearButton, BorderLayout.EAST);

			chooseButton.setFocusable(false);
			clearButton.setFocusable(false);
			imageLabel.setPreferredSize(new Dimension(32, 32));
			imageLabel.setBorder(null);
			imageLabel.setHorizontalAlignment(JTextField.CENTER);
			imageLabel.setBackground(Color.WHITE);
			add(imageLabel, BorderLayout.CENTER);
			imageLabel.requestFocus();
			// Starts from the constructor argument, which is null in IconEditorPanel, replacing
			// the "" initial value.
			setPath(path);
		}

		public void setPath(String path)
		{
			// Every path change, including null from the clear button, goes through here so the
			// preview always matches `path`.
			this.path = path;

			// 刷新图形界面图形显示
			imageLabel.setIcon(IconCache.getInstance().getIcon(this.path));
		}

		public void actionPerformed(ActionEvent e)
		{
			Object o = e.getSource();

			if (o == clearButton)
			{
				setPath(null);
			} else if (o == chooseButton)
			{
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogType(JFileChooser.OPEN_DIALOG);
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setMultiSelectionEnabled(false);

				SuffixFileFilter filter = new SuffixFileFilter("GIF|gif|jpg|JPG|png|PNG");
				chooser.addChoosableFileFilter(filter);
				chooser.setFileFilter(filter);
				chooser.setAccessory(new ImagePreview(chooser));

				File f = null;
				// With a path set, the chooser opens on that file. Otherwise it starts in an image
				// folder under the project path, and the subfolder name depends on whether
				// RtdbEncoding is "UTF-8".
				if (this.path != null)
				{
					f = new File(path);
				} else
				{
					StringBuilder sb = new StringBuilder();
					f = new File(sb.append(JRDBSet.getInstance().ProjectPath).append(JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/drws/avi" : "/graph/图形资源/avi").toString());
				}

				chooser.setSelectedFile(f);

				if (chooser.showDialog(this, RM.gs("选择图标文件")) == JFileChooser.APPROVE_OPTION)
				{
					f = chooser.getSelectedFile();

					if (f != null)
					{
						// The absolute path is stored. MenuPropertyPanel.setValue applies
						// stripProjectPrefix before saving it on the item.
						setPath(f.getAbsolutePath());
					}
				}
			}
		}

		public String getPath()
		{
			return path;
		}
	}

	/**
	 * File-chooser accessory that previews the selected image. It registers itself on the chooser
	 * and reloads whenever the selected file changes.
	 */
	class ImagePreview extends JComponent implements PropertyChangeListener
	{
		ImageIcon preview = null;

		public ImagePreview(JFileChooser chooser)
		{
			setPreferredSize(new Dimension(100, 50));
			chooser.addPropertyChangeListener(this);
			setBorder(new BevelBorder(BevelBorder.LOWERED));
		}

		public void loadImage(File file)
		{
			if (file == null)
			{
				preview = null;
			} else
			{
				ImageIcon icon = new ImageIcon(file.getPath());

				// Wide images are scaled to 90 pixels across, and a height of -1 keeps the aspect
				// ratio. For example, 180x120 becomes 90x60; images 90 or narrower are used
				// unscaled.
				if (icon.getIconWidth() > 90)
				{
					preview = new ImageIcon(icon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
				} else
				{
					preview = icon;
				}
			}
		}

		public void propertyChange(PropertyChangeEvent e)
		{
			if (e.getPropertyName() == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)
			{
				// Images are loaded only while the accessory is on screen.
				if (isShowing())
				{
					loadImage((File) e.getNewValue());
					repaint();
				}
			}
		}

		public void paint(Graphics g)
		{
			super.paint(g);

			if (preview != null)
			{
				// Centres the preview. x is clamped to at least 5 to keep clear of the bevel
				// border, and y to at least 0 for tall images. For example, width 100 with a
				// 90-pixel icon gives x = 50 - 45 = 5.
				int x = getWidth() / 2 - preview.getIconWidth() / 2;
				int y = getHeight() / 2 - preview.getIconHeight() / 2;

				if (y < 0)
				{
					y = 0;
				}

				if (x < 5)
				{
					x = 5;
				}

				preview.paintIcon(this, g, x, y);
			}
		}
	}

	/**
	 * Script text editor with syntax highlighting and a button that inserts a variable name at the
	 * caret. Its value is the whole text.
	 */
	class ScriptEditorPanel extends AbstractPanel implements ActionListener
	{
		private JFrame frame;
		JEditorPane editor = new JEditorPane();
		JButton insertButton = new JButton(RM.gs("插入变量"));

		public ScriptEditorPanel(JFrame parent)
		{
			buildUI();
		}

		public Object getValue()
		{
			return editor.getText();
		}

		public void setValue(Object value)
		{
			editor.setText(value.toString());
		}

		public ImageIcon getImageIcon(Object value)
		{
			return null;
		}

		public String getRenderString(Object value)
		{
			return value.toString();
		}

		public String getTitle()
		{
			return "";
		}

		private void buildUI()
		{
			setSize(200, 200);
			setLayout(new BorderLayout());
			editor.setEditorKit(new SyntaxEditorKit());
			editor.setPreferredSize(new Dimension(200, 200));
			insertButton.addActionListener(this);
			add(insertButton, BorderLayout.SOUTH);
			add(new JScrollPane(editor), BorderLayout.CENTER);
		}

		public void actionPerformed(ActionEvent e)
		{
			Object o = e.getSource();

			if (o == insertButton)
			{
				VariablePickerPanel varPanel = new VariablePickerPanel();
				String btnName[];
				btnName = new String[]
				{ RM.gs("确定"), RM.gs("取消") };

				// The option buttons are the two labels given, so a return of 0 means the first,
				// confirming button.
				int ret = JOptionPane.showOptionDialog(this, varPanel, RM.gs("选择插入的变量"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
						null, btnName, null);

				if (ret == 0)
				{
					String varName = varPanel.getSelectedVariable();

					if (varName != null)
					{
						try
						{
							Caret caret = editor.getCaret();
							// The variable name is inserted at the caret position without
							// replacing any selected text.
							editor.getDocument().insertString(caret.getDot(), varName, null);
						} catch (BadLocationException be)
						{
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a working popup from the current tree so the menu can be tried before saving.
	 * Branches become JMenu, leaves become JMenuItem or separators, all in the menu's chosen font.
	 */
	class MenuPopup extends JPopupMenu
	{
		public MenuPopup()
		{
			buildMenu(rootNode, this);
		}

		private void buildMenu(DefaultMutableTreeNode node, Object parent)
		{
			// The hidden root adds nothing of its own; its children go straight into the popup.
			if (node == rootNode)
			{
				if (node.getChildCount() > 0)
				{
					DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) node.getFirstChild();

					while (tmpNode != null)
					{
						buildMenu(tmpNode, this);
						// getChildAfter returns null after the last child, which ends the loop.
						tmpNode = (DefaultMutableTreeNode) node.getChildAfter(tmpNode);
					}
				}
			} else
			{
				CustomMenuItem2 item = null;
				JMenu menu = null;
				JMenuItem menuItem = null;
				item = (CustomMenuItem2) node.getUserObject();

				//如果是叶子结点，则生成MenuItem
				if (node.isLeaf())
				{
					// A childless node is a leaf here, so an empty non-separator item shows as a
					// plain item, not an empty submenu.
					menuItem = new JMenuItem(item.name);
					menuItem.setFont(MenuEditor.this.menu.font);

					//如果是分隔符，则加为分隔符
					if (item.separator)
					{
						// `parent` is either this popup or a JMenu from a higher level, so each
						// add checks which container it has.
						if (parent instanceof JPopupMenu)
						{
							((JPopupMenu) parent).addSeparator();
						} else if (parent instanceof JMenu)
						{
							((JMenu) parent).addSeparator();
						}
					} else
					{
						menuItem.setIcon(IconCache.getInstance().getIcon(item.aviPath));

						// The shortcut text is turned into an accelerator only when it is not
						// empty.
						if (item.iconPath != null && item.iconPath.length() > 0)
						{
							menuItem.setAccelerator(MenuManager.getKeyStroke(item.iconPath));
						}

						if (parent instanceof JPopupMenu)
						{
							((JPopupMenu) parent).add(menuItem);
						} else if (parent instanceof JMenu)
						{
							((JMenu) parent).add(menuItem);
						}
					}
				}
				//非叶子结点，则生成菜单
				else
				{
					// A node with children becomes a submenu, added to its container before its
					// own children are built into it.
					menu = new JMenu(item.name);
					menu.setFont(MenuEditor.this.menu.font);
					menu.setIcon(IconCache.getInstance().getIcon(item.aviPath));

					if (parent instanceof JPopupMenu)
					{
						((JPopupMenu) parent).add(menu);
					} else if (parent instanceof JMenu)
					{
						((JMenu) parent).add(menu);
					}

					DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) node.getFirstChild();

					while (tmpNode != null)
					{
						buildMenu(tmpNode, menu);
						tmpNode = (DefaultMutableTreeNode) node.getChildAfter(tmpNode);
					}
				}
			}
		}
	}
}
