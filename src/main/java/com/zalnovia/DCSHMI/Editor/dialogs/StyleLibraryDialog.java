/*
 * Modal dialog for managing the project's style sheets: it lists sheet names and lets the user
 * add, delete, rename, copy, edit and activate them. The list model reads the sheetNames Vector
 * fetched once in the constructor, and each action calls the style table first, then changes that
 * Vector and fires a list change, then notifies the style table's listeners. Editing opens a
 * nested modal editor that shows one sheet as a tree of StyleDef nodes with StyleItem children and
 * calls saveSheet only when OK is pressed. The constructor shows the dialog itself, so creating it
 * blocks until the dialog closes.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.PatternSheetStore;
import RalraVio.GUI.StyleDef;
import RalraVio.GUI.StyleDef.StyleItem;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialGradientLineBorder;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyValueListener;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class StyleLibraryDialog extends JDialog implements ActionListener{
	/**
	 * Vector from listSheetNames that StyleListModel reads directly; add, rename and copy change
	 * it in place, so its order is the on-screen order of the list.
	 */
	private Vector sheetNames = null;
	/**
	 * Created before the constructor runs, but it reads sheetNames on every call, so it only works
	 * once sheetNames has been assigned.
	 */
	private StyleListModel listModel = new StyleListModel();
	private JList styleList=null;
	
	private JButton addButton = new JButton(RM.gs("增加样式库"));
	private JButton deleteButton = new JButton(RM.gs("删除样式库"));
	
	private JButton renameButton = new JButton(RM.gs("重命名样式库"));
	private JButton copyButton = new JButton(RM.gs("复制样式库"));
	private JButton editButton = new JButton(RM.gs("编辑样式库"));
	private JButton activateButton = new JButton(RM.gs("切换为活动"));
	private JButton closeButton = new JButton(MyResourceManager.Quit);
	
	private JLabel statusLabel = new JLabel();
	
	/**
	 * Modal (second super argument true) and shown at the end with setVisible(true), so control
	 * returns to the caller only after the dialog is disposed.
	 */
	public StyleLibraryDialog(JFrame owner)
    {
        super(owner, true);
        this.setTitle(RM.gs("样式管理器"));
        // Must be assigned before the JList is built, because the JList asks the model for its
        // size and elements.
        this.sheetNames = EditorApp.project.getStyleTable().listSheetNames();
        styleList = new JList(this.listModel);
        this.getContentPane().setLayout(new BorderLayout());
        JScrollPane scroll0 = new JScrollPane(styleList);
        scroll0.setPreferredSize(new Dimension(150,210));
        this.getContentPane().add(scroll0, BorderLayout.CENTER);
        JPanel pane0 = new JPanel();
        // Seven rows, one per entry in operButtons.
        pane0.setLayout(new GridLayout(7,1));
        JButton[] operButtons = {addButton, deleteButton, 
        		renameButton, copyButton, editButton, activateButton, closeButton};
        
        for(JButton lb : operButtons )
        {
        	// Each button sits in its own FlowLayout panel so it keeps its 140x24 preferred size
        	// instead of being stretched to fill the grid cell.
        	JPanel p = new JPanel();
        	p.add(lb);
        	lb.setPreferredSize(new Dimension(140,24));
	        pane0.add(p);
	        lb.addActionListener(this);
        }
        this.getContentPane().add(pane0, BorderLayout.EAST);
        
        //status bar
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBorder(BorderFactory.createBevelBorder(3));
        statusPanel.add(this.statusLabel, BorderLayout.CENTER);
        String actSheet = EditorApp.project.getStyleTable().getCurrentSheet() ;
        // A null or empty current sheet name means no sheet is active.
        if( actSheet == null || actSheet.length() == 0)
        {
        	this.statusLabel.setText(RM.gs("当前系统未使用样式库."));
        }
        else
        {
        	this.statusLabel.setText(RM.gs("当前系统使用样式库为：")+actSheet);
        }
        this.getContentPane().add(statusPanel, BorderLayout.SOUTH);
        this.pack();
        this.getContentPane().setPreferredSize(new Dimension(500,300));
        JideSwingUtilities.centerWindow(this);
        setVisible(true);
    } 
	
	/**
	 * Dispatches on the event source; the checks are separate ifs, but a source equals only one
	 * button, so only one branch runs per event.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		if( source.equals(this.closeButton) )
		{
			this.dispose();
			return;
		}
		
		if( source.equals(this.addButton))
		{
			String newName = JOptionPane.showInputDialog(this, RM.gs("请输入样式库名"));
			// A cancelled prompt returns null and also ends up in the empty-name message below.
			if( newName != null && newName.length()> 0)
			{
				try {
					// If the store rejects the name with a SheetException the method returns
					// before the list changes, so the list never shows a sheet the store lacks.
					EditorApp.project.getStyleTable().createSheet(newName,false);
				} catch (PatternSheetStore.SheetException se)
				{
					JOptionPane.showMessageDialog(this,se.getMessage());
					return;
				}
				listModel.addItem( newName );
				// Passes null as the excluded listener when notifying the style table's listeners
				// of the change.
				EditorApp.project.getStyleTable().notifyListenersExcept(null);
			}
			else
			{
				JOptionPane.showMessageDialog(this,RM.gs("样式库名称不能为空"));
			}
		}
		if( source.equals(this.deleteButton))
		{
			Object obj = this.styleList.getSelectedValue();
			if( obj != null )
			{
				// The active sheet cannot be deleted or renamed; the selected value is compared
				// with the current sheet name by equals.
				if( obj.equals(EditorApp.project.getStyleTable().getCurrentSheet()) )
				{
					JOptionPane.showMessageDialog(this,RM.gs("该样式库正在被使用，无法删除!"));
					return;
				}
				if( JOptionPane.showConfirmDialog(this,
						RM.gs("您确认要真的删除")+obj.toString()+RM.gs("吗")+"?",RM.gs("确认"),
						JOptionPane.YES_NO_OPTION )
						==JOptionPane.YES_OPTION )
				{
					try {
						EditorApp.project.getStyleTable().deleteSheet(obj.toString() );
					} catch (PatternSheetStore.SheetException se)
					{
						JOptionPane.showMessageDialog(this,se.getMessage());
						return;
					}
					// The selected index still refers to the deleted sheet's row, because the list
					// has not changed since the selected value was read.
					this.listModel.removeItem( styleList.getSelectedIndex() );
					EditorApp.project.getStyleTable().notifyListenersExcept(null);
				}
			}
		}
		if( source.equals(this.renameButton))
		{
			Object obj = this.styleList.getSelectedValue();
			if( obj != null )
			{
				if( obj.equals(EditorApp.project.getStyleTable().getCurrentSheet()) )
				{
					JOptionPane.showMessageDialog(this,RM.gs("该样式库正在被使用，无法更名!"));
					return;
				}
				String newName = JOptionPane.showInputDialog(this, RM.gs("请输入改名后的样式库名") );
				// Only a cancelled prompt (null) is filtered here; an empty name goes to
				// renameSheet, and any Exception it throws is shown and stops the action.
				if( newName != null )
				{
					try {
						EditorApp.project.getStyleTable().renameSheet( obj.toString(),newName );
					} catch (Exception ex)
					{
						JOptionPane.showMessageDialog(this,ex.getMessage());
						return;
					}
					int id = this.styleList.getSelectedIndex();
					// Replaces the name at the selected row in place, so the sheet keeps its
					// position; refresh then repaints the whole range.
					this.sheetNames.setElementAt(newName,id);
					this.listModel.refresh();
					EditorApp.project.getStyleTable().notifyListenersExcept(null);
				}
			}
		}
		if( source.equals(this.copyButton))
		{
			Object obj = this.styleList.getSelectedValue();
			
			if( obj != null )
			{
				String newName = JOptionPane.showInputDialog(this, RM.gs("请输入克隆样式库名") );
				// As with rename, a null name cancels; any validation of the copy name is left to
				// copySheet.
				if( newName != null )
				{
					try {
						EditorApp.project.getStyleTable().copySheet( obj.toString(),newName );
					} catch (Exception ex)
					{
						JOptionPane.showMessageDialog(this,ex.getMessage());
						return;
					}
					// The copy is appended, so it appears as the last row whatever row was
					// selected.
					sheetNames.add( newName );
					this.listModel.refresh();
					EditorApp.project.getStyleTable().notifyListenersExcept(null);
				}
			}
		}
		if( source.equals(this.editButton))
		{
			Object obj = this.styleList.getSelectedValue();
			if( obj != null)
			{
				// The editor is modal, so this call returns only after it closes; sheet names do
				// not change, so the list needs no refresh.
				new StyleEditorDialog(this, obj.toString());
			}
		}
		if( source.equals(this.activateButton))
		{
			Object obj = this.styleList.getSelectedValue();
			if( obj != null)
			{
				// Sets the active sheet, notifies listeners, stores the name with the config
				// server under keys from RM.gs, then updates the status bar text to match.
				EditorApp.project.getStyleTable().setCurrentSheet(obj.toString());
				EditorApp.project.getStyleTable().notifyListenersExcept(null);
				X2.getConfServer().SetConfig(RM.gs("系统设置"), RM.gs("活动样式库"), obj.toString());
				this.statusLabel.setText(RM.gs("当前系统使用样式库为：")+obj.toString());
			}
		}
	}
	
	/**
	 * Modal editor for one sheet. The tree nodes hold the same StyleDef and StyleItem objects as
	 * styles, so the tree buttons and the property table change styles directly. Only the OK
	 * button calls saveSheet.
	 */
	private static class StyleEditorDialog extends JDialog 
	implements ActionListener,PropertyValueListener {
		JButton addStyleButton = new JButton(RM.gs("添加样式"));
		JButton removeStyleButton = new JButton(RM.gs("删除样式"));
		JButton addPropertyButton = new JButton(RM.gs("添加样式属性"));
		JButton removePropertyButton = new JButton(RM.gs("删除样式属性"));
		JButton okButton = new JButton(MyResourceManager.OK);
		
		String styleName;
		JTree styleTree=null;
		PropertyEditor propertyTable = null;
		/**
		 * Hidden root (setRootVisible(false)); its children are styles and their children are
		 * items, and the action handlers tell the two levels apart by checking whether a node's
		 * parent is this root.
		 */
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode( "" );
		DefaultTreeModel treeModel = null;
		ImageIcon styleIcon;
		ImageIcon propertyIcon;
		
		/**
		 * StyleDef objects from readSheet; the add and remove actions keep its order equal to the
		 * order of the root's children.
		 */
		Vector styles=null;

        /**
         * Icons are loaded before buildUi because the tree renderer reads them.
         */
        public StyleEditorDialog(JDialog owner, String name)
        { 	
        	super(owner, true);
        	this.setTitle(RM.gs("样式编辑器"));
        	styleName = name;
        	styles = EditorApp.project.getStyleTable().readSheet(name);
        	styleIcon = IconLoader.loadIcon("Image/toolwindows/drawpattern.png");
        	propertyIcon = IconLoader.loadIcon("Image/toolwindows/prop.png");
        	buildUi();
        	this.pack();
        	this.getContentPane().setPreferredSize(new Dimension(800,600));
        	JideSwingUtilities.centerWindow(this);
        	setVisible(true);
        }
        
        /**
         * initTree runs first so styleTree exists for the scroll pane, and propertyTable is
         * created before the final updateButtons(null), which calls it.
         */
        public void buildUi()
        {
        	this.initTree();
        	propertyTable = new PropertyEditor(
        			EditorApp.getInstance().frame);
        	propertyTable.addPropListener(this);
        	propertyTable.setOptionEnabled(false);
        	
        	this.getContentPane().setLayout(new BorderLayout());
        	JPanel pane0 = new JPanel(new BorderLayout());
        	JPanel pane1 = new JPanel();
        	
        	JPanel topPane = new JPanel();
        	topPane.add( addStyleButton );
        	topPane.add( removeStyleButton );
        	topPane.add( addPropertyButton );
        	topPane.add( removePropertyButton );
        	
        	this.addStyleButton.addActionListener(this);
        	this.removeStyleButton.addActionListener(this);
        	this.addPropertyButton.addActionListener(this);
        	this.removePropertyButton.addActionListener(this);
        	this.okButton.addActionListener(this);
        	this.addStyleButton.setToolTipText(RM.gs("添加样式"));
        	this.removeStyleButton.setToolTipText(RM.gs("删除样式"));
        	
        	pane0.add(topPane, BorderLayout.CENTER);
        	pane1.add(okButton);
        	JideSplitPane splitPane=new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT );
        	splitPane.setShowGripper(true);
        	
        	JScrollPane scroll0 = new JScrollPane(styleTree);
        	scroll0.setPreferredSize(new Dimension(200, 280));
        	JPanel panel0 = new JPanel(new BorderLayout());
			panel0.add(scroll0, BorderLayout.CENTER);
			
			Color[] gradientColor = new Color[]{new Color(0, 0, 128),
					UIDefaultsLookup.getColor("control")};
			
			panel0.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(new PartialGradientLineBorder(
							gradientColor, 2, SwingConstants.TOP), RM.gs("样式列表"), TitledBorder.CENTER, TitledBorder.ABOVE_TOP),
					BorderFactory.createEmptyBorder(6, 4, 4, 4)));
			splitPane.add(panel0, "flexible");    	
			
			JPanel propertyPanel = new JPanel(new BorderLayout());
			propertyPanel.add( propertyTable, BorderLayout.CENTER );
			propertyPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(new PartialGradientLineBorder(
							gradientColor, 2, SwingConstants.TOP), RM.gs("样式/样式属性设置"), TitledBorder.CENTER, TitledBorder.ABOVE_TOP),
					BorderFactory.createEmptyBorder(6, 4, 4, 4)));
			splitPane.add(propertyPanel, "vary");
        	
        	this.getContentPane().add("North", pane0);
        	this.getContentPane().add("Center", splitPane);
        	this.getContentPane().add("South", pane1);
        	
        	// Starts with nothing selected: remove-style and both property buttons disabled,
        	// property table cleared.
        	updateButtons(null);
        }
        
        /**
         * Builds the tree in two passes: one node per StyleDef appended under the root, then one
         * child per StyleItem. Example: styles [A with 2 items, B with none] gives root with
         * children A and B, and two leaves under A.
         */
        private void buildTreeModel()
        {
            this.treeModel = new DefaultTreeModel( rootNode );
            int styleCount = styles.size() ;
            DefaultMutableTreeNode[] styleNodes = new DefaultMutableTreeNode[styleCount];
            int id = 0;
            StyleDef selectStyle = null;
            //定义样式
            for( Iterator<StyleDef> it = styles.iterator(); it.hasNext(); )
            {
            	// Incremented before use, so styleNodes[id-1] fills slots from index 0 in
            	// iteration order.
            	id++;
                StyleDef sd = it.next();
                styleNodes[id-1] = new DefaultMutableTreeNode( sd );
                treeModel.insertNodeInto(styleNodes[id-1], rootNode, rootNode.getChildCount());
            }
            for(int i=0; i< styleNodes.length; i++ )
            {
            	// styles.get(i) matches styleNodes[i] because both passes walk the same Vector in
            	// the same order.
            	StyleDef sd = (StyleDef)styles.get(i);
            	for(int j=0; j< sd.getItemCount(); j++ )
            	{
            		StyleItem si = sd.getItem(j);
            		DefaultMutableTreeNode sn = new DefaultMutableTreeNode( si);
            		treeModel.insertNodeInto(sn, styleNodes[i], styleNodes[i].getChildCount());
            	}
            }
        }

        private void initTree()
        {
        	buildTreeModel();
            this.styleTree = new JTree( treeModel );
            styleTree.setRootVisible(false);
            // Single selection, so getLastSelectedPathComponent gives the one selected node used
            // by the action handlers.
            styleTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
            // Button state and the property table are refreshed on mouse presses through
            // TreePressListener.
            styleTree.addMouseListener(new TreePressListener());
            
            DefaultTreeCellRenderer htcr = (DefaultTreeCellRenderer)styleTree.getCellRenderer();
            styleTree.setShowsRootHandles(true);
            
            // Replaces the default renderer so styles and items get different icons.
            styleTree.setCellRenderer(new StyleTreeCellRenderer()  );
            styleTree.setRowHeight(24);
            styleTree.revalidate();
        }
        
        /**
         * OK saves styles under styleName and closes; the other buttons act on the selected node
         * and use its parent to tell a style from an item.
         */
        public void actionPerformed(ActionEvent ev)
		{
			Object source = ev.getSource();
			
			if( source.equals(okButton))
			{
				EditorApp.project.getStyleTable().saveSheet(styleName, styles);
				this.dispose();
				this.setVisible(false);
				return;
			}
			
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)styleTree.getLastSelectedPathComponent();
			if( source.equals(addPropertyButton))
			{
				DefaultMutableTreeNode newCreated = null;
				if( currentNode == null )
				{
					return;
				}
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)currentNode.getParent();
				StyleDef sd=null;
				// With a style selected the new item goes under it; with an item selected it goes
				// under that item's style. In both cases it is appended to the StyleDef and to the
				// tree, so their orders stay aligned.
				if( parent.equals(rootNode))
				{
					sd = (StyleDef)currentNode.getUserObject();
					StyleItem si = new StyleItem(MyResourceManager.PropertyX_New,"String", "");
					sd.addItem(si);
					newCreated = new DefaultMutableTreeNode(si);
					this.treeModel.insertNodeInto(newCreated, currentNode, currentNode.getChildCount());
				}
				else
				{
					sd = (StyleDef)parent.getUserObject();
					StyleItem si = new StyleItem(MyResourceManager.PropertyX_New,"String", "");
					sd.addItem(si);
					newCreated = new DefaultMutableTreeNode(si);
					this.treeModel.insertNodeInto(newCreated, parent, parent.getChildCount());
				}
				// Selecting the new node in code does not fire TreePressListener, so updateButtons
				// is called directly to show the new item in the property table.
				TreePath path = new TreePath(newCreated.getPath());
				this.styleTree.scrollPathToVisible(path);
				this.styleTree.setSelectionPath(path);
				updateButtons(newCreated);
			}
			else if( source.equals(removePropertyButton))
			{
				if( currentNode == null)
				{
					return;
				}
				DefaultMutableTreeNode parent0 = (DefaultMutableTreeNode)currentNode.getParent();
				// A style node is not a property, so pressing remove-property on it does nothing.
				if( parent0.equals(rootNode))
				{
					return;
				}
				StyleItem si = (StyleItem)currentNode.getUserObject();
				StyleDef sd = (StyleDef)parent0.getUserObject();
				// Removed from the StyleDef and from the tree; the selection is gone, so the
				// buttons and property table are reset.
				sd.removeItem(si);
				treeModel.removeNodeFromParent(currentNode);
				updateButtons(null);
			}
			else if( source.equals(addStyleButton))
			{
				DefaultMutableTreeNode newStyle = null;
				// Whatever is selected, or nothing, the new style is appended as the last child of
				// the root and to the end of styles, which keeps both in the same order.
				if (currentNode == null)
				{
					currentNode = this.rootNode;
				}
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)currentNode.getParent();
				if(parent == null)
				{
					parent = rootNode;
				}
				
				StyleDef sd = null;
				sd = new StyleDef(RM.gs("新建样式"));
				styles.add(sd);
				newStyle = new DefaultMutableTreeNode(sd);
				treeModel.insertNodeInto(newStyle, rootNode, rootNode.getChildCount());
				TreePath path = new TreePath(newStyle.getPath());
				styleTree.scrollPathToVisible(path);
				styleTree.setSelectionPath(path);
				
				updateButtons(newStyle);
			}
			 
			else if( source.equals(removeStyleButton))
			{
				if( currentNode == null )
					return;
				DefaultMutableTreeNode parent0 = (DefaultMutableTreeNode)currentNode.getParent();
				// Only a style node is removed; with an item selected this button does nothing.
				// styles.remove(sd) drops the first element equal to sd.
				if( parent0.equals(rootNode))
				{
					StyleDef sd = (StyleDef)currentNode.getUserObject();
					styles.remove(sd);
					treeModel.removeNodeFromParent(currentNode);
					updateButtons(null);
				}
			}
		}
        
        /**
         * A non-null node enables all four buttons and loads its user object into the property
         * table, casting it to XProperty, so every style and item object must be one. A null node
         * disables remove-style and both property buttons but leaves add-style on, and clears the
         * table.
         */
        public void updateButtons(DefaultMutableTreeNode node)
        {
        	if( node != null )
			{
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
				this.removeStyleButton.setEnabled(true);
				this.addStyleButton.setEnabled(true);
				this.addPropertyButton.setEnabled(true);
				removePropertyButton.setEnabled(true);
				
				Object obj = node.getUserObject();
				if( obj != null )
				{
					propertyTable.SetPropertyOwner((XProperty)obj);
				}
				else
				{
					propertyTable.SetPropertyOwner(null);
				}
				return;
			}
			else
			{
				this.removeStyleButton.setEnabled(false);
				this.addPropertyButton.setEnabled(false);
				this.removePropertyButton.setEnabled(false);
				propertyTable.SetPropertyOwner(null);
			}
        	
        }
        
        /**
         * Reads the tree's current selection on each press; when nothing is selected the null
         * leads updateButtons to disable the buttons and clear the table.
         */
        class TreePressListener extends MouseAdapter
		{
			public void mousePressed(MouseEvent e)
			{
				JTree source = (JTree)e.getSource();
				Object selectedPath = source.getLastSelectedPathComponent();
				updateButtons((DefaultMutableTreeNode)selectedPath);
				
			}
		}
        
		/**
		 * Renders text from convertValueToText, with selection colors and enabled state, then
		 * picks the icon by user object type: StyleItem gets the property icon and StyleDef the
		 * style icon. Setting the leaf, open and closed icons too keeps the icon the same whether
		 * a style node is expanded or not.
		 */
		public class StyleTreeCellRenderer extends DefaultTreeCellRenderer
		{
			public Component getTreeCellRendererComponent(
	                    JTree tree,
	                    Object value,
	                    boolean sel,
	                    boolean leaf,
	                    boolean expanded,
	                    int row,
	                    boolean hasFocus)
			{
				String stringValue = tree.convertValueToText(value, sel,
	                    leaf, expanded, row, hasFocus);
	        this.hasFocus = hasFocus;
	        setText(stringValue);
	        if (sel)
	            setForeground(getTextSelectionColor());
	        else
	            setForeground(getTextNonSelectionColor());
	        if (!tree.isEnabled()) {
	            setEnabled(false);
	        }
	        else {
	            setEnabled(true);
	        }
	        
	        // Change drawn effect of elements in the tree
			
			Object obj = ((DefaultMutableTreeNode)value).getUserObject();
	
			if( obj instanceof StyleItem )
			{
				setIcon(propertyIcon);
				setLeafIcon(propertyIcon);
				setClosedIcon(propertyIcon);
				setOpenIcon(propertyIcon);
				
			}
			else if( obj instanceof StyleDef )
			{
				setIcon(styleIcon);
				setLeafIcon(styleIcon);
				setClosedIcon(styleIcon);
				setOpenIcon(styleIcon);
			}
	        this.setText(stringValue);
	        setComponentOrientation(tree.getComponentOrientation());
	        // The inherited paint code reads this flag to draw the selection background.
	        selected = sel;
	        return this;   
			}
		}
       
        
		/**
		 * Property table edits change the node's object in place, so the tree is only revalidated
		 * and repainted to show new labels.
		 */
		public void notifyPropertyChanged(String categroy,String key,Object o)
		{
			this.styleTree.revalidate();
			styleTree.repaint();
		}
       
    }
	
	/**
	 * List view over sheetNames. Every change fires contentsChanged over the whole range, for
	 * example 0 to 2 for three names, rather than exact added or removed intervals.
	 */
	private class StyleListModel extends AbstractListModel 
	{
		public Object getElementAt(int idx)
		{
			return sheetNames.get(idx);
		}
		
	    public int getSize() 
	    {
	    	return sheetNames.size();
	    }
	    
	    public void addItem( String item)
	    {
	    	sheetNames.add( item );
	    	fireContentsChanged(this, 0,sheetNames.size()-1);
	    }
	    
	    public void refresh()
	    {
	    	this.fireContentsChanged(this, 0,sheetNames.size()-1);
	    }
	    
	    /**
	     * Removes by position and always returns true.
	     */
	    public boolean removeItem(int idx)
	    {
	    	sheetNames.remove(idx);
	    	this.fireContentsChanged(this, 0,sheetNames.size()-1);
	    	return true;
	    }
	}
}
