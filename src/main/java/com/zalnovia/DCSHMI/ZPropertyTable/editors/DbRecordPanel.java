/*
 * Lets the user pick a database record by moving from a table tree to a filterable record list,
 * and returns the chosen record's description string as the edited value. The inner selector
 * builds its tree from the ElementContainer singleton. Pressing on a leaf runs selectNode, which
 * either fills the list directly or shows a category combo whose action handler reloads the
 * records for the chosen category. The list model keeps every loaded record plus the subset whose
 * label contains the filter field text, and each edit of that field reapplies the filter.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.UIPlatform.ElementContainer;
import RalraVio.UIPlatform.ListEntry;
import RalraVio.UIPlatform.NodeContainer;
import RalraVio.UIPlatform.TreeNode2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Property editor whose whole UI is one DbRecordSelector placed in the center of a BorderLayout.
 */
public class DbRecordPanel extends PropertyEditorPanel {

	public DbRecordPanel() {
		this.setLayout(new BorderLayout());
		this.add(selector, BorderLayout.CENTER);
	}
	
	/**
	 * Field initialisers run before the constructor body, so the selector already exists when the
	 * constructor adds it.
	 */
	DbRecordSelector selector = new DbRecordSelector();
	
	
	
	@Override
	public Object getValue2() {
		// Returns the description of the selected list entry, not its displayed label, or null
		// when nothing is selected.
		return this.getRecordName();
	}

	@Override
	public void setValue5(Object v) {

	}

	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	@Override
	public String getTitle() {
		return MyResourceManager.DbRecord;
	}

	@Override
	public String getText2(Object o) {
		// A non-null value is cast to String, so a value of any other type throws
		// ClassCastException; null shows as an empty string.
		if (o==null)
			return "";
		else
			return (String)o;
	}
	
	public String getRecordName() {
		return selector.getSelectedRecordName();
	}


	class DbRecordSelector extends JPanel implements ActionListener {
		JTree tree = null;
		JComboBox categoryBox = new JComboBox();
		JTextField filterField = new JTextField();
		/**
		 * Every other method casts this list's model back to FilteredListModel, so the model must
		 * stay of that type.
		 */
		JList recordList = new JList(new FilteredListModel());
		/**
		 * Index of the tree node last passed to selectNode; reloadRecords uses it to look that
		 * node up again through ElementContainer.findItem.
		 */
		int selectedCategory = 0;
		/**
		 * Holds the record list, plus the category combo in its NORTH slot only while a node that
		 * has a parent is shown.
		 */
		JPanel categoryPanel = new JPanel(new BorderLayout());
		
		public DbRecordSelector() {
			// Must run first: it assigns tree, which is still null until then and is wrapped in a
			// scroll pane next.
			buildTree();

			JScrollPane treePane = new JScrollPane(tree);
			JScrollPane theList = new JScrollPane(recordList);
			theList.getVerticalScrollBar().setUnitIncrement(10);
			recordList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

			// left panel: table tree
			JPanel p1 = new JPanel(new BorderLayout());
			JLabel treeLbl = new JLabel(RM.gs("数据表"));
			treeLbl.setHorizontalAlignment(JLabel.CENTER);
			p1.add(treeLbl,"North");
			p1.add(treePane,"Center");
			p1.setPreferredSize(new Dimension(150, 300));
			
			// right panel: record list with category box and filter field
			JPanel itemSelectPanel = new JPanel(new BorderLayout());
			JLabel recordLbl = new JLabel(RM.gs("记录"));
			recordLbl.setHorizontalAlignment(JLabel.CENTER);
			itemSelectPanel.add(recordLbl,"North");
			
			categoryPanel.add(theList, BorderLayout.CENTER);

			
			categoryBox.addActionListener(this);
			itemSelectPanel.add(categoryPanel, "Center");
			itemSelectPanel.add(filterField, "South");
			
			// Every insert, remove or change in the filter text reruns applyFilter over all loaded
			// records.
			filterField.getDocument().addDocumentListener(new FilterDocumentListener());		
			
			itemSelectPanel.setPreferredSize(new Dimension(150, 300));

			JideSplitPane rightPanel = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			rightPanel.add(p1,"flexible");
			rightPanel.add(itemSelectPanel,"vary");
			rightPanel.setDividerLocation(1, 150);

			this.setLayout(new BorderLayout());
			this.add(rightPanel, BorderLayout.CENTER);
			
			this.setPreferredSize(new Dimension(700, 450));
		}
		
		/**
		 * Refills the list with the children of the remembered node for the category id held by
		 * the combo's selected NamedValue; the first combo entry carries id -1. An empty combo
		 * makes the selected item null and getValue throws.
		 */
		public void reloadRecords() {
			((FilteredListModel)recordList.getModel()).clear();			
			int recordCat = ((NamedValue)categoryBox.getSelectedItem()).getValue();
			Vector<ListEntry> records = ElementContainer.getInstance().findItem(selectedCategory).getChildren(recordCat);
			for (ListEntry rec : records) {
				((FilteredListModel)recordList.getModel()).addItem(rec.label, rec.description);			
			}
			((FilteredListModel)recordList.getModel()).fireUpdate();			
		}

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == categoryBox) {
				reloadRecords();
			}
		}

		/**
		 * Builds a hidden-root tree with one branch per NodeContainer and one leaf per TreeNode2
		 * child. Containers whose isExpanded returns true and children whose isSelected returns
		 * true are left out. Branches hold only the container name string, so only leaves carry a
		 * TreeNode2 that the click listener acts on.
		 */
		private void buildTree() {
			DefaultMutableTreeNode top = new DefaultMutableTreeNode("");
			DefaultMutableTreeNode parent = null;
			DefaultMutableTreeNode leaf = null;

			ElementContainer c = ElementContainer.getInstance();

			for (int i = 0; i < c.getCount(); i++) {
				NodeContainer ci = c.getElement(i);
				if (ci.isExpanded()) {
					continue;
				}
				parent = new DefaultMutableTreeNode(ci.getName());
				for (int j = 0; j < ci.getChildCount(); j++) {
					TreeNode2 o2 = ci.getChild(j);
					if (o2.isSelected()) 	continue;
					leaf = new DefaultMutableTreeNode(o2);
					parent.add(leaf);					
				}
				top.add(parent);
			}

			tree = new JTree(top);			
			tree.setRootVisible(false);
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.addMouseListener(new TreeClickListener());
			DefaultTreeCellRenderer renderer = ( DefaultTreeCellRenderer ) tree.getCellRenderer();
		}

		public void selectNode(TreeNode2 p) {			
			((FilteredListModel)recordList.getModel()).clear();
			p.getChildren();
			selectedCategory = p.getIndex();
			
			TreeNode2 pp = p.getParent();
			if (pp != null) {
				// Adding the combo when it is already in the panel just moves it back to NORTH, so
				// repeated selections keep a single combo.
				categoryPanel.add(categoryBox, BorderLayout.NORTH);
				Vector cats = pp.getChildren(0);
				// The listener is detached while the items are rebuilt so removeAllItems and
				// addItem do not reload records from a half-built combo. It is re-attached before
				// setSelectedIndex so that call's action event runs reloadRecords for the first
				// entry.
				categoryBox.removeActionListener(this);
				categoryBox.removeAllItems();
				categoryBox.addItem(new NamedValue(-1, RM.gs("全部")));
				for (int i=0; i<cats.size(); i++) {
					ListEntry le = (ListEntry)cats.get(i);
					categoryBox.addItem(new NamedValue(le.id, le.label));
				}
				categoryBox.addActionListener(this);
				categoryBox.setSelectedIndex(0);
			} else {
				// A node without a parent has no categories: the combo is removed and its listener
				// dropped, and the list is filled from the node's children for argument 0.
				categoryBox.removeActionListener(this);
				categoryPanel.remove(categoryBox);
				categoryPanel.doLayout();
				Vector<ListEntry> records = p.getChildren(0);
				for (int i=0; i<records.size(); i++) {
					ListEntry le = records.get(i);
					((FilteredListModel)recordList.getModel()).addItem(le.label, le.description);
				}
				((FilteredListModel)recordList.getModel()).fireUpdate();
			}

		}
		
		/**
		 * Returns the selected RecordItem's value, which holds the description rather than the
		 * label, or null with no selection.
		 */
		public String getSelectedRecordName() {
			String name = null;
			if (recordList.getSelectedValue()!=null)
				name = ((RecordItem)recordList.getSelectedValue()).value;
			return name;
		}

		/**
		 * Acts on mouse press using the tree's last selected node; presses that resolve to a
		 * branch or to no node leave the list unchanged.
		 */
		class TreeClickListener extends MouseAdapter {
		    @Override
		    public void mousePressed(MouseEvent e) {
		      JTree tree = (JTree) e.getSource();
		      DefaultMutableTreeNode last =
		        (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		      if(last != null) {
		        Object o = last.getUserObject();
		        if(o instanceof TreeNode2) {		        	
		        	selectNode((TreeNode2)o);
		        }
		      }
		    }
		}		
		
		public class FilteredListModel extends AbstractListModel {
			private Vector allItems = new Vector();
			private Vector visibleItems = new Vector();
		
			public FilteredListModel() {
			}
		
			public int getSize() {
				return visibleItems.size();
			}
		
			public Object getElementAt(int index) {
				return visibleItems.get(index);
			}

			/**
			 * Filters as it adds, so items loaded while the field holds text already respect it.
			 * The match is a case-sensitive substring test on the label. No event is fired here;
			 * callers call fireUpdate after a batch.
			 */
			public void addItem(String title, String desc) {
				RecordItem newOne = new RecordItem(title, desc);
				allItems.addElement(newOne);
				String filterStr = filterField.getText();
				if (filterStr.length()==0) {
					visibleItems.addElement(newOne);
				}
				else {
					if (newOne.displayName.indexOf(filterStr)>=0) {
						visibleItems.addElement(newOne);
					}
				}
				
				
			}

			/**
			 * Clears the list selection first so no selected index points past the emptied data.
			 */
			public void clear() {
				recordList.clearSelection();
				allItems.clear();
				visibleItems.clear();
			}

			public void fireUpdate() {
				if (visibleItems.size()==0)
					fireContentsChanged(this, -1,-1);
				else
					fireContentsChanged(this, 0,visibleItems.size()-1);
			}
			
			/**
			 * Rebuilds the visible subset from all items; for example, filter "ab" over labels
			 * "abc", "xab" and "b" keeps the first two, and an empty filter keeps all.
			 */
			public void applyFilter() {
				String filterStr = filterField.getText();
				recordList.clearSelection();
				visibleItems.clear();
				
				for (Iterator iter = allItems.iterator(); iter.hasNext();) {
					RecordItem element = (RecordItem) iter.next();
					
					if (filterStr.length()==0) {
						visibleItems.addElement(element);
					}
					else {
						if (element.displayName.indexOf(filterStr)>=0) {
							visibleItems.addElement(element);
						}
					}
				}
				
				fireContentsChanged(this, 0,visibleItems.size()-1);
			}
		}
		
		/**
		 * Label shown in the list through toString, paired with the description that
		 * getSelectedRecordName returns.
		 */
		private class RecordItem {
			String displayName, value;
			
			public RecordItem() {			
			}
			
			public RecordItem(String title, String desc) {
				displayName = title;
				value = desc;
			}
			
			@Override
			public String toString() {
				return displayName;
			}
		}
		
		private class FilterDocumentListener implements DocumentListener {
			public void insertUpdate(DocumentEvent e) {
				((FilteredListModel)recordList.getModel()).applyFilter();
			}
			public void removeUpdate(DocumentEvent e) {
				((FilteredListModel)recordList.getModel()).applyFilter();
			}
			public void changedUpdate(DocumentEvent e) {
				((FilteredListModel)recordList.getModel()).applyFilter();
			}
		}
	}	
}
