/*
 * A modal picker that lets the user choose one SCADA point from the real-time tables held by
 * DPUManager. A tree built once at construction lists each DPU, its IO boards and Sample leaves
 * whose PointType records a DPU, a board number and a point category. Double-clicking a Sample
 * fills the right-hand list with the matching records as PointItem objects. selectPoint can
 * preselect a point by finding its Sample leaf and its row in the list. The dialog hides itself on
 * OK, on Cancel or on a list double-click, and the caller then reads confirmed and getChosenPoint.
 */
package com.zalnovia.rtdbeditor;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.IOBoard;
import com.zalnovia.dpu.PointType;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PointSelectDialog extends JDialog implements ActionListener {

	/**
	 * These values are passed as the constructor's third argument. buildTree uses them to decide
	 * which Sample leaves to add: categories 1 to 3 under each node in full mode, and only
	 * categories 2 and 4 in partial mode.
	 */
	public static int MODE_FULL		= 0;
	public static int MODE_PARTIAL	= 1;
	
	/**
	 * The point to preselect, set by selectPoint. loadItems compares each listed item's type and
	 * key against it to find selectedIndex.
	 */
	PointItem selectedPoint = null;
	/**
	 * The dialog's result, set only by captureChoice from the list's selected value. It keeps its
	 * earlier value, initially null, when nothing is selected.
	 */
	PointItem chosenPoint = null;
	/**
	 * The row to select in the list after loadItems. It is reset to 0 on each load, so the first
	 * row is selected when the preselected point is not among the items.
	 */
	int selectedIndex = 0;
	/**
	 * The path of the Sample leaf matched by selectPoint, or null. It is used afterwards to scroll
	 * to, select and expand that leaf.
	 */
	TreePath selectedPath = null;
	DefaultTreeModel	treeModel = null;
	DefaultMutableTreeNode rootNode = null;
	JTree tree = null;
	JList list = null;
	/**
	 * Set true only when a point was captured through OK or a list double-click. Cancel leaves it
	 * unchanged, so a caller should check it before using getChosenPoint.
	 */
	public boolean confirmed = false;
	JButton		okButton = new JButton(RM.gs("确定"));
	JButton		cancelButton = new JButton(RM.gs("取消"));
	
	ImageIcon dpuIcon = null;
	ImageIcon ioBoardIcon = null;
	ImageIcon sampleIcon = null;
	

	/**
	 * The backing store for the list. loadItems rebuilds it and copies it into the JList with
	 * setListData, so changing it alone does not update the display.
	 */
	ArrayList items = new ArrayList();

	int mode;
	
	/**
	 * The true argument makes the dialog modal, so a caller's setVisible(true) blocks until one of
	 * the handlers hides it. The tree is built here from the current DPUManager contents and is
	 * not rebuilt later.
	 */
	public PointSelectDialog(JDialog parent,String title,int _mode) {
		super(parent,title,true);
		mode = _mode;
		initUI();		
		
	}
	
	/**
	 * reload collapses every node, so the old selection is dropped before the search. For example,
	 * a point of type 2106 on DPU 5 with noInDpu 2 maps to category 2, matches the Sample leaf
	 * with address 5, count 2 and type 2, and loadItems(5, 2, 2) then lists the digit records of
	 * DPU 5 numbered 2.
	 */
	public void selectPoint(PointItem item)
	{
		selectedPoint = item;
		treeModel.reload();
		selectedPath = null;
		if(selectedPoint!=null)
		{
			// Find item node, select in tree
			// map the record table type to the sample type (1 analog, 2 digit, 3 pulse, 4 relay)
			int type = 0;
			if(selectedPoint.type==2105)
				type = 1;
			else if(selectedPoint.type==2106)
				type = 2;
			else if(selectedPoint.type==2107)
				type = 3;
			else if(selectedPoint.type==2108)
				type = 4;
			
			// Collapsed nodes are included because the reload above leaves the tree collapsed, and
			// a visible-only walk would miss the leaves.
			TreePath[] paths = getAllPaths(tree, false);
			for(TreePath path:paths)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)(path.getLastPathComponent());
				Object obj = node.getUserObject();
				if(obj instanceof TreeNodeObject)
				{
					TreeNodeObject tobj = (TreeNodeObject)obj;
					
					if (tobj.getType().equals("Sample"))
					{
						// Each Sample leaf holds a PointType whose address is the DPU id, count
						// the board number and type the category, which is how loadItems reads
						// them.
						PointType poit = (PointType)tobj.getUserObject();
						// The first matching leaf wins. If none matches, selectedPath stays null
						// and the list is not reloaded, so it keeps the items it held before.
						if(selectedPoint.dpuId==poit.address&&selectedPoint.noInDpu==poit.count&&type==poit.type)
						{
							selectedPath = path;
							// Find the item, list it
							loadItems(selectedPoint.dpuId, selectedPoint.noInDpu, type);
							break;
						}
					}
				}
				
			}
			
			
		}//~
		else
		{//无选定点 
			
			// With no point given, the list is emptied so that no earlier choice shows.
			items.clear();
			list.setListData(items.toArray());
			list.revalidate();			

		}
		if(selectedPath!=null)
		{
			tree.scrollPathToVisible(selectedPath);
			tree.setSelectionPath(selectedPath);
			tree.expandPath(selectedPath);
			
		}
		
		// selectedIndex comes from the last loadItems call, so the preselected point's row is
		// highlighted when it was found there.
		if(items.size()>0)
		{
			list.setSelectedIndex(selectedIndex);
		}
		
	}
	
	/**
	 * Returns every path in depth-first pre-order from the root, each parent before its children.
	 * With visibleOnly set, a node that is not visible is skipped along with its whole subtree.
	 */
	public TreePath[] getAllPaths(JTree tree,boolean visibleOnly){     
	    TreeNode root = (TreeNode) tree.getModel().getRoot();     
	    ArrayList paths = new ArrayList();     
	    collectPaths(tree,new TreePath(root),visibleOnly,paths);     
	    return (TreePath[]) paths.toArray(new TreePath[paths.size()]);     
	   }  
	
	
	public void collectPaths(JTree tree,TreePath path,boolean visibleOnly,ArrayList paths)     
	{     
	    if(visibleOnly&&!tree.isVisible(path)) return;     
	    paths.add(path);     
	    TreeNode node = (TreeNode)path.getLastPathComponent();     
	    if(node.getChildCount()>=0)     
	    {     
	        for(Enumeration enumeration = node.children();enumeration.hasMoreElements();)     
	        {     
	            TreeNode n = (TreeNode)enumeration.nextElement();     
	            TreePath p = path.pathByAddingChild(n);     
	            collectPaths(tree,p,visibleOnly,paths);     
	        }     
	    }     
	}

	

	public PointItem getChosenPoint() {
		return chosenPoint;
	}
	
	/**
	 * The name is resolved through getClass().getResource, so images/ is looked up relative to
	 * this class's package on the classpath.
	 */
	private ImageIcon loadIcon(String s)
	{
		String ss = "images/"+s;
		return  new ImageIcon(getClass().getResource(ss));
	}

	/**
	 * The tree is built before the list exists, so loadItems must not run until the list is
	 * created below. The dialog is then set to 640 by 400 and centred on the screen, which
	 * overrides the size from pack. On a 1920 by 1080 screen its top-left corner lands at 640,
	 * 340.
	 */
	private void initUI() {
		dpuIcon = loadIcon("ldpu.png");
		ioBoardIcon = loadIcon("catalog.png");
		sampleIcon = loadIcon("sample.png");
		
		rootNode = new DefaultMutableTreeNode();
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);

		this.tree.setRootVisible(false);
		this.tree.setShowsRootHandles(true);

		tree.setCellRenderer(new NodeRenderer());
		// A double-click on a Sample leaf loads the list; see TreeMouseAdapter.
		tree.addMouseListener(new TreeMouseAdapter());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION );
		
		buildTree();
		
		JScrollPane left = new JScrollPane(tree);
		

		left.setBorder(BorderFactory.createEtchedBorder());

		list = new JList();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new ListMouseAdapter());		
		
		JScrollPane right = new JScrollPane(list);
		right.setBorder(BorderFactory.createEtchedBorder());	
		
		JideSplitPane mainPanel = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		mainPanel.setShowGripper(true);
		mainPanel.add(left, JideBoxLayout.FIX);
		mainPanel.add(right, JideBoxLayout.VARY);
		

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension uiSize = toolkit.getScreenSize();
		
		int w = 640;
		int h = 400;
		setBounds((uiSize.width-w)/2, (uiSize.height-h)/2, w, h);
		
	}

	
	/**
	 * Each DPU becomes a child of the hidden root, each IO board a child of its DPU, and Sample
	 * leaves go under both. DPUs of type 255 or 21 get no board nodes, only DPU-level samples. For
	 * other DPUs, project_type 0 adds samples with board number 0 directly under the DPU as well
	 * as the per-board samples.
	 */
	private void buildTree() {

		
		DefaultMutableTreeNode dpuNode = null;
		DefaultMutableTreeNode boardNode = null;
		DefaultMutableTreeNode sampleNode = null;
		TreeNodeObject sobj = null;
		
		if (mode == MODE_FULL)
		{
			for (DPU dpu : (ArrayList<DPU>) DPUManager.getInstance().dpuList)
			{
				TreeNodeObject to = new TreeNodeObject("", "DPU", dpu);							
				dpuNode = new DefaultMutableTreeNode(to);
				treeModel.insertNodeInto(dpuNode, rootNode, rootNode.getChildCount());
				
				// add iono-board				
				if(dpu.getDpuType() != 255 && dpu.getDpuType() != 21)
				{
					DPUManager.getInstance();
					if (DPUManager.project_type==0)
					{
						for(int i =1;i<=3;i++)
						{

							PointType sample = new PointType(i,dpu.dpu_id,0);
							sobj = new TreeNodeObject("", "Sample", sample);							
							sampleNode = new DefaultMutableTreeNode(sobj);
							treeModel.insertNodeInto(sampleNode, dpuNode, dpuNode.getChildCount());
																		
						}										
					}

					for (IOBoard iob : (ArrayList<IOBoard>) dpu.ioManager.ioList)
					{
						TreeNodeObject to1 = new TreeNodeObject("", "IOBoard", iob);
						
						
						boardNode = new DefaultMutableTreeNode(to1);
						
						treeModel.insertNodeInto(boardNode, dpuNode, dpuNode.getChildCount());						

					
						for(int i=1;i<=3;i++)
						{
							PointType sample = new PointType(i,dpu.dpu_id,iob.getIoNo());
							sobj = new TreeNodeObject("", "Sample", sample);							
							sampleNode = new DefaultMutableTreeNode(sobj);
							treeModel.insertNodeInto(sampleNode, boardNode, boardNode.getChildCount());
												
							
						}//~for sample

					}//~for ioboard
				}
				else
				{
					// add samples
					for (int i = 1; i <= 3; i++)
					{
						// A board number of -1 marks a DPU-wide sample, for which loadItems lists
						// every record of that DPU whatever its noInDpu.
						PointType sample = new PointType(i, dpu.dpu_id, -1);
						sobj = new TreeNodeObject("", "Sample", sample);
						sampleNode = new DefaultMutableTreeNode(sobj);
						treeModel.insertNodeInto(sampleNode, dpuNode, dpuNode.getChildCount());
					}
				}
			}//~for dpu		
		}
		else if (mode == MODE_PARTIAL)
		{
			for (DPU dpu : (ArrayList<DPU>) DPUManager.getInstance().dpuList)
			{
				TreeNodeObject to = new TreeNodeObject("", "DPU", dpu);							
				dpuNode = new DefaultMutableTreeNode(to);
				treeModel.insertNodeInto(dpuNode, rootNode, rootNode.getChildCount());
				
				// add iono-board
				if(dpu.getDpuType() != 255 && dpu.getDpuType() != 21)
				{
					DPUManager.getInstance();
					if (DPUManager.project_type==0)
					{
						// add samples
						{
							// Partial mode offers only categories 2 and 4, both here and under
							// each board.
							PointType sample = new PointType(2,dpu.dpu_id,0);
							sobj = new TreeNodeObject("", "Sample", sample);						
							sampleNode = new DefaultMutableTreeNode(sobj);
							treeModel.insertNodeInto(sampleNode, dpuNode, dpuNode.getChildCount());
							
							sample = new PointType(4,dpu.dpu_id,0);
							sobj = new TreeNodeObject("", "Sample", sample);						
							sampleNode = new DefaultMutableTreeNode(sobj);
							treeModel.insertNodeInto(sampleNode, dpuNode, dpuNode.getChildCount());							
							
						}						
					}

					for (IOBoard iob : (ArrayList<IOBoard>) dpu.ioManager.ioList)
					{
						TreeNodeObject to1 = new TreeNodeObject("", "IOBoard", iob);
						boardNode = new DefaultMutableTreeNode(to1);
						treeModel.insertNodeInto(boardNode, dpuNode, dpuNode.getChildCount());						
						
						// add samples
						{
							PointType sample = new PointType(2,dpu.dpu_id,iob.getIoNo());
							sobj = new TreeNodeObject("", "Sample", sample);							
							sampleNode = new DefaultMutableTreeNode(sobj);
							treeModel.insertNodeInto(sampleNode, boardNode, boardNode.getChildCount());
							
							sample = new PointType(4,dpu.dpu_id,iob.getIoNo());
							sobj = new TreeNodeObject("", "Sample", sample);							
							sampleNode = new DefaultMutableTreeNode(sobj);
							treeModel.insertNodeInto(sampleNode, boardNode, boardNode.getChildCount());							
						}
						
					}
				}
				else
				{
					// add samples
					{
						// Unlike in full mode, DPU-level samples here carry board number 1, so
						// loadItems lists only records whose noInDpu is 1.
						PointType sample = new PointType(2,dpu.dpu_id,1);
						sobj = new TreeNodeObject("", "Sample", sample);							
						sampleNode = new DefaultMutableTreeNode(sobj);
						treeModel.insertNodeInto(sampleNode, dpuNode, dpuNode.getChildCount());
						
						sample = new PointType(4,dpu.dpu_id,1);
						sobj = new TreeNodeObject("", "Sample", sample);							
						sampleNode = new DefaultMutableTreeNode(sobj);
						treeModel.insertNodeInto(sampleNode, dpuNode, dpuNode.getChildCount());						
					}					
					
					
				}
				
			}			
		}
	}

	/*
	 * 加载数据 
	 */
	private void loadItems(int dpuId,int noOfIOB,int type)
	{
		// Scans the whole table for the category in record order and keeps records whose DPU id
		// equals dpuId and whose noInDpu equals noOfIOB, or any noInDpu when noOfIOB is -1. An
		// unknown category leaves the list empty. Each kept record is wrapped in a new PointItem,
		// which looks the record up again by key.
		items.clear();
		// Reset here so that an index from an earlier load cannot point past the new items.
		selectedIndex = 0;
		PointItem pointItem = null;
		Record_SCADA_Analog analog = null;
		Record_SCADA_Digit digit = null;
		Record_SCADA_Pulse pulse = null;
		Record_SCADA_Relay relay = null;
		if(type==1)
		{
			DPUManager.getInstance();
			
			TableRecord[] list = DPUManager.tableAnalog.getRecord();
			for(int i=0;i<list.length;i++)
			{
				analog = (Record_SCADA_Analog)list[i];
				if(analog.get_lDPUID()==dpuId)
				{
					if(noOfIOB==-1||analog.get_iNoInDPU()==noOfIOB)
					{
						pointItem = new PointItem(2105, analog.key());
						items.add(pointItem);
						// Records the row of the preselected point; if several records matched,
						// the last match would win.
						if(selectedPoint!=null&&selectedPoint.type==pointItem.type&&selectedPoint.key==pointItem.key)
						{
							selectedIndex = items.size() - 1;
						}
					}
				}
				
			}
			
		}
		else if(type == 2)
		{
			DPUManager.getInstance();
			TableRecord[] list = DPUManager.tableDigit.getRecord();
			for(int i=0;i<list.length;i++)
			{
				digit = (Record_SCADA_Digit)list[i];
				if(digit.get_lDPUID()==dpuId)
				{
					if(noOfIOB==-1||digit.get_iNoInDPU()==noOfIOB)
					{
						pointItem = new PointItem(2106, digit.key());
						items.add(pointItem);
						
						if(selectedPoint!=null&&selectedPoint.type==pointItem.type&&selectedPoint.key==pointItem.key)
						{
							selectedIndex = items.size() - 1;
						}						
					}
				}
			}
			
		}
		else if(type==3)
		{
			DPUManager.getInstance();
			TableRecord[] list = DPUManager.tablePulse.getRecord();
			for(int i=0;i<list.length;i++)
			{
				pulse = (Record_SCADA_Pulse)list[i];
				if(pulse.get_lDPUID()==dpuId)
				{
					
					if(noOfIOB==-1||pulse.get_iNoInDPU()==noOfIOB)
					{
						pointItem = new PointItem(2107, pulse.key());
						items.add(pointItem);
						
						if(selectedPoint!=null&&selectedPoint.type==pointItem.type&&selectedPoint.key==pointItem.key)
						{
							selectedIndex = items.size() - 1;
						}						
					}
				}	
				
			}
			
			
		}
		else if(type==4)
		{
			DPUManager.getInstance();
			TableRecord[] list = DPUManager.tableRelay.getRecord();
			for(int i=0;i<list.length;i++)
			{
				relay = (Record_SCADA_Relay)list[i];
				if(relay.get_lDPUID()==dpuId)
				{
					if(noOfIOB==-1||relay.get_iNoInDPU()==noOfIOB)
					{
						pointItem = new PointItem(2108, relay.key());
						items.add(pointItem);
						
						if(selectedPoint!=null&&selectedPoint.type==pointItem.type&&selectedPoint.key==pointItem.key)
						{
							selectedIndex = items.size() - 1;
						}
					}
				}	
			}			
			
		}
		// The JList receives an array copy of items, so later changes to items need another
		// setListData call.
		list.setListData(items.toArray());
		list.revalidate();		
	}
	
	/**
	 * Picks the icon from the node's kind string. A null node object or an unknown kind gives
	 * null, and the renderer then shows no icon.
	 */
	public ImageIcon getIcon(TreeNodeObject to)
	{
		if (to == null)
			return null;
		ImageIcon icon = null;
		String type = to.getType();
		if (type.equals("DPU"))
			icon = dpuIcon;
		else if (type.equals("IOBoard"))
			icon = ioBoardIcon;
		else if (type.equals("Sample"))
		{
			icon = sampleIcon;
		}
		return icon;
	}	
	
	/**
	 * Shows each node's text from convertValueToText, which uses the user object's toString. The
	 * same kind icon is shown whether the node is a leaf, open or closed.
	 */
	@SuppressWarnings("serial")
	public class NodeRenderer extends DefaultTreeCellRenderer 
	{

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			String stringValue = tree.convertValueToText(value, sel, expanded,
					leaf, row, hasFocus);

			this.hasFocus = hasFocus;

			setText(stringValue);

			if (sel) {
				setForeground(getTextSelectionColor());
			} else {
				setForeground(getTextNonSelectionColor());
			}

			if (!tree.isEnabled())
				this.setEnabled(false);
			else
				this.setEnabled(true);
			
			((DefaultMutableTreeNode) value).getUserObject();

			// A null user object casts to null, and getIcon then returns null.
			TreeNodeObject to = (TreeNodeObject)((DefaultMutableTreeNode) value).getUserObject();

			ImageIcon icon =  PointSelectDialog.this.getIcon(to);
			setIcon(icon);
			setLeafIcon(icon);
			setClosedIcon(icon);
			setOpenIcon(icon);

			this.selected = sel;

			return this;
		}
	}
	/**
	 * Acts on the current selection rather than the click point, relying on the first click having
	 * selected the node. DPU and IOBoard nodes are ignored.
	 */
	private void onTreeDoubleClick()
	{
		Object node = tree.getLastSelectedPathComponent();
		if (node != null)
		{
			DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) node;
			if (mtn.getUserObject() instanceof TreeNodeObject)
			{
				TreeNodeObject to = (TreeNodeObject) mtn.getUserObject();
				if (to.getType().equals("Sample"))
				{
					PointType pt = (PointType)to.getUserObject();
					
					loadItems(pt.address,pt.count,pt.type);
					
				}

			}
		}
	}
	
	/**
	 * Returns false and leaves chosenPoint unchanged when no list row is selected.
	 */
	private boolean captureChoice()
	{
		boolean ret = false;
		Object obj = list.getSelectedValue();
		if(obj!=null)
		{
			chosenPoint = (PointItem)obj;
			ret = true;
		}
		return ret;
	}
	
	class TreeMouseAdapter extends MouseAdapter
	{
		public void mouseClicked(java.awt.event.MouseEvent e) {
			
			// Equality with BUTTON1_MASK means only the left button with no modifier key such as
			// Shift or Ctrl. The second click of a double-click arrives with a click count of 2.
			if(e.getModifiers()==InputEvent.BUTTON1_MASK && e.getClickCount() >= 2)
			{
				onTreeDoubleClick();
			}

			
			
		}		
	}
	
	class ListMouseAdapter extends MouseAdapter
	{
		public void mouseClicked(java.awt.event.MouseEvent e) {
			
			if(e.getModifiers()==InputEvent.BUTTON1_MASK && e.getClickCount() >= 2)
			{
				// A double-click on a row accepts it at once, like OK. With no row selected,
				// nothing happens.
				if(captureChoice())
				{
					confirmed = true;
					setVisible(false);
				}
			}
			
		}		
	}


	
	
	/**
	 * Clears the items and releases the window's resources; confirmed and chosenPoint stay
	 * readable afterwards.
	 */
	public void close()
	{
		items.clear();
		dispose();
		setVisible(false);
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// OK with no row selected keeps the dialog open and shows an error message instead.
		if (e.getSource() == okButton)
		{
			if(captureChoice())
			{
				confirmed = true;
				setVisible(false);
			}
			else
			{
				JOptionPane.showMessageDialog(this, RM.gs("未选定任何测点"), RM.gs("提示"), JOptionPane.ERROR_MESSAGE);
			}
		} else if (e.getSource() == cancelButton)
		{
			
			// Cancel hides the dialog without touching confirmed or chosenPoint.
			setVisible(false);
			
		}

	}	

}
