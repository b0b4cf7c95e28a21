/*
 * Shows every registered block library as a tab of an OutlookTabbedPane, each holding a scrolled
 * tree of groups and blocks. The panel registers with LibraryRegistry at construction and keeps
 * its tabs in step: onEntryChanged appends a tab for a library, and onNameChanged drops the tab
 * whose title equals the given path. A double click on a block leaf reaches onLDBClick, which
 * hands the BlockInfo to ActionDispatcher. The command bar buttons import a library through a
 * configuration page, remove the library named by the selected tab after confirmation, or open the
 * quick-insert dialog. Tab titles are library paths and double as the key for removal.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.UserVariantTable;
import RalraVio.Base.X2;
import RalraVio.Logical.BlockInfo;
import RalraVio.Logical.BlockLibrary;
import RalraVio.Logical.LibraryRegistry;

import com.jidesoft.action.CommandBar;
import com.jidesoft.pane.OutlookTabbedPane;
import com.jidesoft.swing.JideButton;
import com.zalnovia.DCSHMI.Editor.DocView.EditorGraphContainer;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.ThirdParty.ButtonPanel2.ButtonEventListener;
import com.zalnovia.DCSHMI.Editor.canvas.InsertLogicDialog;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.UIAppTool;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Acts as the registry listener, the button handler and the tree panels' ButtonEventListener all
 * at once.
 */
public final class AlgorithmLibraryPanel extends JPanel implements ActionListener,
		RalraVio.Logical.LogicalListener, ButtonEventListener {

	/**
	 * This initial instance is replaced by the constructor before anything is added to it.
	 */
	private OutlookTabbedPane libraryTabs = new OutlookTabbedPane();
	/**
	 * Only the last created scroll pane is kept here; tabs hold their own references.
	 */
	private JScrollPane currentScroll = null;
        private JideButton importButton;
        private JideButton deleteButton, quickInsertButton;

	public AlgorithmLibraryPanel() {
		libraryTabs = new OutlookTabbedPane();
		// Registering before the tabs are built lets library changes from now on be seen through
		// onEntryChanged and onNameChanged.
		LibraryRegistry.getInstance().addListener(this);
                int libCount = LibraryRegistry.getInstance().getLibraryCount();
		for (int i = 0; i < libCount; i++) {
			BlockLibrary lib = LibraryRegistry.getInstance().getLibrary(i);
			LibraryTreePanel panel = new LibraryTreePanel(lib);
			panel.setListener(this);
			currentScroll = new JScrollPane(panel);
			// A 20-pixel unit increment matches the tree's 20-pixel row height, so one scroll step
			// moves about one row.
			currentScroll.getVerticalScrollBar().setUnitIncrement(20); 
			currentScroll.setHorizontalScrollBarPolicy(
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// The library path is the tab title, which onNameChanged and the delete button both
			// use to find the library again.
			libraryTabs.addTab(lib.getPath(),
					IconLoader.loadIcon("Image/toolwindows/cl_lib.png"),
					currentScroll);
		}
		this.setLayout(new BorderLayout());
		final CommandBar commandBar = new CommandBar();
		commandBar.setBorderPainted(false);
		commandBar.setFloatable(false);
		importButton = new JideButton(
				"",
				IconLoader.loadIcon("Image/standard/importcasper.png"));
		importButton.addActionListener(this);
		importButton.setToolTipText(RM.gs("引入算法库"));
		commandBar.add(importButton);
                
		deleteButton = new JideButton(
				"",
				IconLoader.loadIcon("Image/standard/deltype.png"));
		deleteButton.addActionListener(this);
		deleteButton.setToolTipText(RM.gs("移除算法库"));
                
                quickInsertButton = new JideButton(
				"",
				IconLoader.loadIcon("Image/standard/quickinsert.png"));
		quickInsertButton.addActionListener(this);
                quickInsertButton.setToolTipText(RM.gs("快速插入逻辑元件"));
                
		commandBar.add(deleteButton);
                commandBar.add(quickInsertButton);

		this.add(commandBar, BorderLayout.NORTH);
		this.add(libraryTabs, BorderLayout.CENTER);
	}

	public void onRButtonDown(Object itemData, int iID, int iType, Component comp, int iCurMode) {
	}

	/**
	 * Called by LibraryTreeDoubleClickListener with the BlockInfo of a double-clicked leaf; the
	 * dispatch passes it with action code 3 and no extra argument.
	 */
	public void onLDBClick(Object itemData, int iType) {
		com.x3.RalraVio.docview.ActionDispatcher.dispatch(
				3, itemData,
				null);
	}

	public void onClick(Object itemData, int iType) {
            
	}
        
	/**
	 * Adds a tab for a library the registry reports, built the same way as in the constructor, so
	 * it lands after the existing tabs.
	 */
	public void onEntryChanged(BlockLibrary lib) {
		LibraryTreePanel panel = new LibraryTreePanel(lib);
		panel.setListener(this);
		currentScroll = new JScrollPane(panel);
		currentScroll.getVerticalScrollBar().setUnitIncrement(20);
		currentScroll
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		libraryTabs.addTab(lib.getPath(),
				IconLoader.loadIcon("Image/toolwindows/cl_lib.png"),
				currentScroll);
	}

	/**
	 * Removes only the first tab whose title equals path; when none match, the tabs stay
	 * unchanged.
	 */
	public void onNameChanged(String path) {
		int c = libraryTabs.getTabCount();
		for (int i = 0; i < c; i++) {
			if (libraryTabs.getTitleAt(i).equals(path)) {
				libraryTabs.removeTabAt(i);
				break;
			}
		}
	}

	/**
	 * Wraps one library's tree and passes block double clicks to the listener set through
	 * setListener, which has to be set before the first double click.
	 */
	private static class LibraryTreePanel extends JPanel {
		BlockLibrary library;
		JTree tree;
		ButtonEventListener listener;

		static ImageIcon classSetType = IconLoader
				.loadIcon("Image/toolwindows/cl_collection.png");
		static ImageIcon classType = IconLoader
				.loadIcon("Image/toolwindows/cl_group.png");
		static ImageIcon instType = IconLoader
				.loadIcon("Image/toolwindows/cl_block.png");

		public LibraryTreePanel(BlockLibrary lib) {
			this.library = lib;
			tree = new JTree(buildTreeModel());
			// The tree must be registered with the tooltip manager for the renderer's per-node
			// tooltip text to appear.
			ToolTipManager.sharedInstance().registerComponent(tree);
			tree.setRowHeight(20);
			tree.setCellRenderer(new LibraryTreeCellRenderer());
			tree.addMouseListener(new LibraryTreeDoubleClickListener());
			this.setLayout(new BorderLayout());
			this.add(tree, BorderLayout.CENTER);
		}

		public void setListener(ButtonEventListener listener) {
			this.listener = listener;
		}

		/**
		 * Builds a three-level model: a root labelled by a resource string, one node per group
		 * name, and one leaf per BlockInfo in that group, in the order the library returns them.
		 */
		private DefaultTreeModel buildTreeModel() {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(RM.gs("功能块集"));
			DefaultTreeModel model = new DefaultTreeModel(root);
			for (Iterator<String> iter = ((Vector<String>) library.getGroups()).iterator(); iter
					.hasNext();) {
				String o = iter.next();
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(o);
				root.add(node);
				ArrayList<BlockInfo> insts = (ArrayList<BlockInfo>) library.getBlocksInGroup(o);
				for (Iterator<?> iter2 = insts.iterator(); iter2.hasNext();) {
					Object o2 = iter2.next();
					DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(
							o2);
					node.add(node2);
				}
			}
			return model;
		}

		public static class LibraryTreeCellRenderer extends
				DefaultTreeCellRenderer {
			/**
			 * Assigns an icon by node kind: BlockInfo leaves get the block icon and the alias as
			 * tooltip, a node whose text equals the root label gets the collection icon, and other
			 * nodes get the group icon.
			 */
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf,
					int row, boolean hasFocus) {
				String stringValue = tree.convertValueToText(value, sel,
						expanded, leaf, row, hasFocus);
				this.hasFocus = hasFocus;
				setText(stringValue);
				if (sel)
					setForeground(getTextSelectionColor());
				else
					setForeground(getTextNonSelectionColor());

				if (!tree.isEnabled()) {
					setEnabled(false);
				} else {
					setEnabled(true);
				}
				Object obj = ((DefaultMutableTreeNode) value).getUserObject();
				if (obj instanceof BlockInfo) {
					setIcon(instType);
					setLeafIcon(instType);
					setClosedIcon(instType);
					setOpenIcon(instType);
					setToolTipText(((BlockInfo) obj).getAlias());

				} else {
					// The root is recognised by text, so a group with the same name as the root
					// label would also receive the collection icon.
					if (obj.toString().equals(RM.gs("功能块集"))) {
						// root
						setIcon(classSetType);
						setLeafIcon(classSetType);
						setClosedIcon(classSetType);
						setOpenIcon(classSetType);
					} else {
						setIcon(classType);
						setLeafIcon(classType);
						setClosedIcon(classType);
						setOpenIcon(classType);
					}
				}
				setText(stringValue);
				setComponentOrientation(tree.getComponentOrientation());
				// Setting selected lets the DefaultTreeCellRenderer paint the selection background
				// for this row.
				selected = sel;
				return this;
			}

		}

		/**
		 * Acts on a double press over a row whose node holds a BlockInfo.
		 */
		public class LibraryTreeDoubleClickListener extends MouseAdapter {
			// This method is called whenever a mouse button is pressed.
			public void mousePressed(MouseEvent e) {
				// The event is consumed on every press, single ones included.
				e.consume();
				if (e.getClickCount() != 2) {
					return;
				}
				JTree tree = (JTree) e.getSource();

				// A press outside any row returns early, so a stale selection elsewhere in the
				// tree is not acted on.
				if (tree.getRowForLocation(e.getX(), e.getY()) == -1) {
					return;
				}
				DefaultMutableTreeNode curSelectedNode = (DefaultMutableTreeNode) tree
						.getLastSelectedPathComponent();
				if (curSelectedNode == null) {
					return;
				}
				Object data = curSelectedNode.getUserObject();
				if (data == null) {
					return;
				}
				if (data instanceof BlockInfo) {
					listener.onLDBClick((BlockInfo) data, 0);
				}
			}
		}

	}
        
        /**
         * Dispatches on the source button; the three branches are exclusive.
         */
        public void actionPerformed(ActionEvent e) {
	        if (e.getSource().equals(importButton)) {            
                    // The table seeds the configuration page with empty name and file and format
                    // 0, and the page writes the user's entries back into it.
                    UserVariantTable table = new UserVariantTable();
                    table.put("libName", "String", "");
                    table.put("libDescFile", "String", "");
                    table.put("libFormat", "Integer", 0);
                    String basePath = X2.getConfServer().GetConfig(RM.gs("界面目录"));
                    UIAppTool uiTool = new UIAppTool(EditorApp.getInstance().frame, 
                                             new EditorGraphContainer.GraphAppFactory(EditorApp.getInstance().frame, ""),
                                             null);
                    if (uiTool.ShowConfigPage(basePath + "/CyberLogic/AddLib.drw", table)) {
                        String name = table.getStringValue("libName");
                        String file = table.getStringValue("libDescFile");
                        // The stored format is one higher than the registry type, so a page value
                        // of 1 becomes type 0.
                        int type = table.getIntValue("libFormat") - 1;

                        try {
                            // On success the registry is expected to report the new library
                            // through onEntryChanged, which adds the tab.
                            LibraryRegistry.getInstance().addLibrary(name, file, type);
                        } catch (Exception ex) {
                          
                        }
                    }
	        }
                else if (e.getSource().equals(deleteButton)) {
                    // An index below 0 means no tab is selected, so there is nothing to remove.
                    int currentTabIndex = libraryTabs.getSelectedIndex();
                    if (currentTabIndex < 0) return;
                    if (JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
                                RM.gs("您确认要删除此算法库吗？"), RM.gs("删除确认"), JOptionPane.YES_NO_OPTION)
                                == JOptionPane.YES_OPTION) {
                        try {
                            // The library is identified by the selected tab's title, which holds
                            // its path.
                            LibraryRegistry.getInstance().removeLibrary(libraryTabs.getTitleAt(currentTabIndex));
                        } catch (Exception ex) {
                          
                        }
                    }
                } else if (e.getSource().equals(quickInsertButton)) {
                    // The dialog is built with the main frame as owner.
                    InsertLogicDialog quickDlg = new InsertLogicDialog(EditorApp.getInstance().frame);
                }
        }
        
}
