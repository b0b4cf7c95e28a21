/*
 * Shows the real-time database as a split pane: a tree on the left of DPUs, their IO boards and
 * numbered sample kinds, rebuilt from DPUManager, and closable tabs on the right. Double clicking
 * a DPU or sample node opens a TablePanel for a JRDBSet table chosen by the node, or reselects the
 * tab if its title is already open. A one-second Swing timer refreshes only the selected table
 * tab. The renderer picks each node's icon by asking DPUManager whether that node is configured.
 * initUI, run by createApp or initialize, must run before the tree, tab and timer fields are used;
 * destroy and destory tear them down.
 */
package com.zalnovia.dpu;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.rtdbeditor.Editer;
import com.zalnovia.rtdbeditor.TablePanel;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.zalnovia.wm.FramePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import java.util.ArrayList;

public class DBView extends FramePanel implements ActionListener,AppRunner{

	/**
	 * The root stays hidden and holds no user object; every child holds a TreeNodeObject tagged
	 * "DPU", "IOBoard" or "Sample".
	 */
	DefaultTreeModel treeModel=null;
	DefaultMutableTreeNode root=null;
	JTree tree=null;
	/**
	 * Each plain icon has a V twin that getImageIcon returns when DPUManager reports the node as
	 * configured.
	 */
	ImageIcon iconDPU=null;
	ImageIcon iconIOBoard=null;
	ImageIcon iconSample=null;
	ImageIcon iconDPUV=null;
	ImageIcon iconIOBoardV=null;
	ImageIcon iconSampleV=null;
	
	JFrame frameWindow=null;
	
	JideSplitPane splitPane=null;
	JideTabbedPane tabpanel=null;
	
	/**
	 * Created and started at the end of initUI, with this panel as its listener, so each tick
	 * lands in actionPerformed.
	 */
	public javax.swing.Timer refresh_timer=null;
	
	public DBView()
	{
		this.setDescription(RM.gs("实时库浏览"));
		this.setType("DBVIEW");
	}
	/**
	 * Only timer ticks are handled, and only the visible tab is refreshed when it is a TablePanel,
	 * so hidden tabs do not refresh until they are selected.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==refresh_timer )
		{
			Component component = tabpanel.getSelectedComponent();
			if(component!=null)
			{
				if(component instanceof TablePanel)
				{
					Editer edit=null;		
					TablePanel panel=null;
					panel = (TablePanel) component;
					if(panel!=null)
					{
						panel.Refresh();
					}
				}
			}
		}
	}
	/**
	 * The relative path is resolved by Class.getResource against the package of the runtime class,
	 * so the images folder must sit beside it on the classpath.
	 */
	private ImageIcon loadIcon(String name)
	{
		String path="images"+"/"+name;
		ImageIcon icon=new ImageIcon(getClass().getResource(path));
		return icon;
	}
	private void rebuildTree()
	{ 
		DefaultMutableTreeNode dpuNode=null;
		DefaultMutableTreeNode ioboardNode=null;
		DefaultMutableTreeNode sampleNode=null;
		TreeNodeObject dpu_obj=null;
		TreeNodeObject ioboard_obj=null;
		TreeNodeObject sample_obj=null;
		
		// Removing through the model rather than the node notifies the tree, and it always takes
		// index 0 until the root has no children left.
		for(;;)
		{
			if(root.getChildCount()==0)break; 
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)root.getChildAt(0);
			treeModel.removeNodeFromParent(node);
		}
		int type,count,x;
		// DPUManager is refreshed before its lists are read so that the rebuilt tree reflects
		// current data.
		DPUManager.getInstance().refresh();
		type=4;
		count=4;
		for(DPU dpu:(ArrayList<DPU>)DPUManager.getInstance().dpuList)
		{
			dpu_obj= new TreeNodeObject("", "DPU",dpu);
			dpuNode = new DefaultMutableTreeNode(dpu_obj);
			treeModel.insertNodeInto(dpuNode,root,root.getChildCount());
			boolean need_sub=false;
			
			// DPU types 0 and 255 only get two sample kinds
			if(dpu.getDpuType()==0)
			{
				need_sub=true;
			}
			else if(dpu.getDpuType()==255)
			{
				need_sub=true;
			}
			if(need_sub==true)
			{
				count=2;
			}
			else
			{
				count=4;
			}
			// Sample nodes directly under the DPU get IO number 0 in PointType's third field,
			// which onDoubleClick later reads as count. For example, a DPU of type 0 gets samples
			// 1 and 2, and any other type gets 1 through 4.
			for(x=1;x<=count;x++)
			{
				PointType point=new PointType(x,
						dpu.dpu_id,0);
				sample_obj=new TreeNodeObject("", "Sample",point);
				sampleNode = new DefaultMutableTreeNode(sample_obj);
				treeModel.insertNodeInto(sampleNode,dpuNode,dpuNode.getChildCount());
			}
			
			// Each board gets the same number of sample kinds as its DPU, each tagged with the
			// board's IO number.
			for(IOBoard board:(ArrayList<IOBoard>)dpu.ioManager.ioList)
			{
				ioboard_obj = new TreeNodeObject("", "IOBoard",board);
				ioboardNode = new DefaultMutableTreeNode(ioboard_obj);
				treeModel.insertNodeInto(ioboardNode,dpuNode,dpuNode.getChildCount());
				for(x=1;x<=count;x++)
				{
	
					PointType point=new PointType(x,
							dpu.dpu_id,board.getIoNo());
					sample_obj=new TreeNodeObject("", "Sample",point);
					sampleNode = new DefaultMutableTreeNode(sample_obj);
					treeModel.insertNodeInto(sampleNode,ioboardNode,ioboardNode.getChildCount());
				}
			}
		}
		treeModel.reload();
	}
	/**
	 * Titles act as tab keys: the first exact match is selected, and a false result tells the
	 * caller to create a new tab.
	 */
	private boolean selectTab(String title)
	{
		for(int x=0;x<tabpanel.getTabCount();x++)
		{
			if(tabpanel.getTitleAt(x).equals(title))
			{
				tabpanel.setSelectedIndex(x);
				return true;
			}
		}
		return false;
	}
	private void addTabPanel(String title,JComponent pane,ImageIcon icon)
	{
		tabpanel.addTab(title, icon, pane);
		tabpanel.setSelectedIndex(tabpanel.getTabCount()-1);
	}
	
	/**
	 * IOBoard nodes match neither branch, so double clicking them does nothing.
	 */
	public void onDoubleClick(DefaultMutableTreeNode node)
	{
		DBTable table=null;
		int catalog;
		String name="";
		TreeNodeObject obj=(TreeNodeObject)node.getUserObject();
		if(obj.getType().equals("DPU"))
		{
			DPU dpu=(DPU)obj.getUserObject();
			table=(JRDBSet.getInstance()).getTable(21, 2102);	
			catalog=7;
			name=dpu.getDpuName()+":"+RM.gs("所有装置");
			
			if(selectTab(name)==false)
			{
				TablePanel panel=new TablePanel(true,frameWindow);
				panel.setCatalog(catalog,dpu.dpu_id,-1,0,false);
				panel.setNode(table);
				this.addTabPanel(name, panel, Editer.iconFactory.getIcon("table.gif"));
			}
		}	
		else if(obj.getType().equals("Sample"))
		{
			catalog=0;
			int type=-1;
			PointType userobj=(PointType)obj.getUserObject();
			String title="";
			// Sample kinds 1 to 4 map to tables 2105 to 2108. When the sample sits on a board, the
			// panel type is the catalog plus one. For example, kind 2 on board 3 gives table 2106,
			// catalog 27 and type 28. Any other kind leaves the table null and the catalog 0.
			switch(userobj.type)
			{
				case 1:
					table=(JRDBSet.getInstance()).getTable(21, 2105);
					catalog=44;
					if(userobj.count!=0)
					{
						type=45;
					}
					break;
				case 2:
					table=(JRDBSet.getInstance()).getTable(21, 2106);
					catalog=27;
					if(userobj.count!=0)
					{
						type=28;
					}
					break;
				case 3:
					table=(JRDBSet.getInstance()).getTable(21, 2107);
					catalog=29;
					if(userobj.count!=0)
					{
						type=30;
					}
					break;
				case 4:
					table=(JRDBSet.getInstance()).getTable(21, 2108);
					catalog=19;
					if(userobj.count!=0)
					{
						type=20;
					}
					break;
				default:
					break;
			}
			title="";	
			// A nonzero count means the sample belongs to a board, so the board's IO name is
			// placed between the DPU name and the sample text.
			if(userobj.count!=0)
			{	
			title= DPUManager.getInstance().getDPUByID(userobj.address).getDpuName()+
					"-"+DPUManager.getInstance().getIOByiNo(userobj.address,userobj.count).get_ioName()+
					userobj.toString();
			}
			else
			{
				title= DPUManager.getInstance().getDPUByID(userobj.address).getDpuName()+
						"-"+userobj.toString();
			}
			if(selectTab(title)==false)
			{
				TablePanel panel=new TablePanel(true,frameWindow);
				panel.setCatalog(catalog,userobj.address,type,userobj.count,false);
				panel.setNode(table);
				this.addTabPanel(title, panel, Editer.iconFactory.getIcon("table.gif"));
			}		
		}
	}
	
	/**
	 * Returns null for a null node or an unknown tag. A DPU or board counts as configured when any
	 * of sample kinds 1 to 4 is configured for it, checked in order until the first true.
	 */
	public ImageIcon getImageIcon(TreeNodeObject node)
	{
		ImageIcon icon = null;
		DPU dpu;
		String type;
		boolean isv=false;
		if (node == null)
		{
			return null;
		}
		type = node.getType();
		if (type.equals("DPU"))
		{
			dpu = (DPU)node.getUserObject();
			
			isv = DPUManager.getInstance().isConfiged(dpu.dpu_id, 0, 1);
			if (isv == false)
			{
				isv = DPUManager.getInstance().isConfiged(dpu.dpu_id, 0, 2);
			}
			if (isv == false)
			{
				isv = DPUManager.getInstance().isConfiged(dpu.dpu_id, 0, 3);
			}
			if (isv == false)
			{
				isv = DPUManager.getInstance().isConfiged(dpu.dpu_id, 0, 4);
			}
			if (isv == true)
			{
				icon = iconDPUV;
			}
			else
			{
				icon = iconDPU;
			}	
		}
		else if (type.equals("IOBoard"))
		{
			IOBoard board = (IOBoard)node.getUserObject();
			
			// A board's DPU id is taken from its SCADA IO record, looked up by io_id, rather than
			// from the tree parent.
			int lDPU=((Record_SCADA_IO)DPUManager.tableIOBoard.findByKey(board.io_id)).get_lDPU();
			
			isv = DPUManager.getInstance().isConfiged(lDPU, board.getIoNo(), 1);
			if (isv == false)
			{
				isv = DPUManager.getInstance().isConfiged(lDPU, board.getIoNo(), 2);
			}
			if (isv == false)
			{
				isv = DPUManager.getInstance().isConfiged(lDPU, board.getIoNo(), 3);
			}
			if (isv == false)
			{
				isv = DPUManager.getInstance().isConfiged(lDPU, board.getIoNo(), 4);
			}
			if (isv == true)
			{
				icon = iconIOBoardV;
			}
			else
			{
				icon = iconIOBoard;
			}	
		}
		else if (type.equals("Sample"))
		{
			PointType sample = (PointType)node.getUserObject();
			isv = DPUManager.getInstance().isConfiged(sample.address, sample.count, sample.type);
			if (isv == true)
			{
				icon = iconSampleV;
			}
			else
			{
				icon = iconSample;
			}
		}
		return icon;
	}
	/**
	 * The tree model must exist before rebuildTree inserts into it. The timer starts last because
	 * actionPerformed dereferences tabpanel.
	 */
	private void initUI()
	{
		iconDPU=loadIcon("hdpu.png");
		iconIOBoard=loadIcon("board.png");
		iconSample=loadIcon("sample.gif");
		iconDPUV=loadIcon("dpuv.png");
		iconIOBoardV=loadIcon("boardv.png");
		iconSampleV=loadIcon("samplev.gif");
	    root = new DefaultMutableTreeNode();
	    treeModel=new DefaultTreeModel(root);
		rebuildTree();
		tree=new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new TreeNodeRenderer());
		tree.addMouseListener(new DoubleClickListener());
		JScrollPane scrollPane=new JScrollPane(tree);
		scrollPane.setBorder(null);
		
		splitPane=new JideSplitPane(1);
		
		tabpanel=new JideTabbedPane();
		tabpanel.setRightClickSelect(false);
		tabpanel.setBoldActiveTab(true);
		tabpanel.setShowCloseButton(true);
		tabpanel.setShowCloseButtonOnTab(true);
		tabpanel.setShowCloseButtonOnSelectedTab(true);
		
		tabpanel.setTabPlacement(SwingConstants.TOP);
		tabpanel.setTabShape(2);
		tabpanel.setOpaque(true);
		tabpanel.setBackground(new Color(58, 110, 165));
		
		splitPane.setShowGripper(true);
		splitPane.add(scrollPane,"fix");
		splitPane.add(tabpanel,"vary");
		
		setLayout(new BorderLayout());
		add(splitPane,BorderLayout.CENTER);
		
		refresh_timer=new javax.swing.Timer(1000,this);
		refresh_timer.start();
	}
	class DoubleClickListener extends MouseAdapter
	{
		/* opens the table of the selected node on a left double click */
		public void mouseClicked(MouseEvent e)
		{
			DefaultMutableTreeNode node=null;
			// The equality test accepts only a plain left click: holding Shift or Ctrl adds bits
			// to the modifiers and fails the test.
			if (e.getModifiers() == InputEvent.BUTTON1_MASK)
			{
				if (e.getClickCount() >= 2) {
					// The node comes from the tree selection, not the click position, and is null
					// when nothing is selected.
					node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
					if(node==null) return;
					onDoubleClick(node);
				}
			}
			
		}
	}	
	/**
	 * The same status icon is set for the leaf, open and closed states, so a node looks the same
	 * whether it is expanded or not.
	 */
	public class TreeNodeRenderer extends DefaultTreeCellRenderer 
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value,
	            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
		{
			Object obj=null;
			String text = tree.convertValueToText(value, sel, expanded, leaf, row,hasFocus);
			this.hasFocus = hasFocus;
			setText(text);
			if (sel) 
			{
			    setForeground(getTextSelectionColor());
			}
			else
			{
               setForeground(getTextNonSelectionColor());
			}
			if (!tree.isEnabled()) 
			{
			    setEnabled(false);
			}
			else 
			{
				setEnabled(true);
			}
			obj=((DefaultMutableTreeNode)value).getUserObject();
			// The hidden root's user object is null. The cast passes null through, and
			// getImageIcon returns null for it.
			TreeNodeObject node=(TreeNodeObject)((DefaultMutableTreeNode)value).getUserObject();
			ImageIcon icon=null;
			icon=DBView.this.getImageIcon(node); 
			setIcon(icon);
			setLeafIcon(icon);
			setClosedIcon(icon);
			setOpenIcon(icon);
			this.selected = sel;
			return this;
		}	
	}
	/**
	 * Stores the frame that new TablePanels are given, then builds the UI and returns this panel
	 * as the app content.
	 */
	public JPanel createApp(Object class_obj, JFrame frame) {
		this.frameWindow = frame;		
		initUI();
		return this;
	}
	/**
	 * Tabs are removed from the front until none remain. Stopping the timer here prevents further
	 * ticks from reaching the tab panel after it is nulled.
	 */
	public void destroy() {
		if(tabpanel!=null)
		{
			for(;;)
			{   				
				if(tabpanel.getTabCount()<=0)
				{
					break;
				}
				else
				{
					tabpanel.removeTabAt(0);
	
				}
			}
		}
		if(refresh_timer!=null)
		{
			refresh_timer.stop();
			refresh_timer=null;
		}
		this.removeAll();
		tree=null;
		tabpanel=null;
		splitPane=null;
	}
	
	public String getAppDescription() {
		return "RealDBView";
	}
	public boolean isClosable() {
		return true;
	}
	@Override
	public ImageIcon getIcon() {
	    return loadIcon("table.gif");
	}
	@Override
	public void runApp(Object class_obj, JFrame frame) {
		   
	}
	@Override
	public boolean initialize(Object d, int options) {
		// Gets the frame from the window manager instead of receiving it, then builds the same UI
		// as createApp.
		this.frameWindow=getFrameWindow().getWindowManager().getJFrame();
		initUI();
		return true;
	}
	@Override
	public void destory() {
		if(tabpanel!=null)
		{
			for(;;)
			{   				
				if(tabpanel.getTabCount()<=0)
				{
					break;
				}
				else
				{
					tabpanel.removeTabAt(0);				
				}
			}
			refresh_timer.stop();
			refresh_timer=null;
			this.remove(splitPane);
			tree=null;
			tabpanel=null;
			splitPane=null;	
		}		
	}
}
