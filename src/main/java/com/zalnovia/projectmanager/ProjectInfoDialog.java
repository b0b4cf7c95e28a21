/*
 * Shows a modal dialog with two tabs for one project. The first tab is a read-only two-column
 * table of its name, directory, counts, last-modified time and type. The second is a checkbox tree
 * of the plugins found under GS_HOME/lib/plugin, arranged as module, catalog and component. The
 * constructor builds both tabs, centres the dialog at 450 by 300 on the parent and shows it, so it
 * returns only after the dialog closes. The tree opens with the components listed in the project's
 * plugin.cfg checked. The config button expands every checked node into components and rewrites
 * plugin.cfg in the same "module,catalog,component" form.
 */
package com.zalnovia.projectmanager;

import com.jidesoft.swing.CheckBoxTree;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.PluginInfo;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProjectInfoDialog extends JDialog implements ActionListener {
	/**
	 * Supplies every table value and the name used to build the project's config file paths.
	 */
	ProjectEntry project;
	JTable table=new JTable(); 
	JTabbedPane tabbedPane=new JTabbedPane();
	/**
	 * Set by createPluginPanel and read again by actionPerformed, which walks its full module list
	 * when the hidden root is checked.
	 */
	PluginInfo pluginInfo=null;
	/**
	 * Built in createPluginPanel; actionPerformed reads its checked paths when the config button
	 * fires.
	 */
	CheckBoxTree checkBoxTree=null;
	JButton configButton=new JButton(RM.gs("配置插件"));
	
	public ProjectInfoDialog(JFrame parent,ProjectEntry project){
		super(parent,RM.gs("工程信息:")+project.projectName,true);
		
		this.project=project;
		// the table below shows the drawing, report and tag counts
		project.loadCounts();
		  //无法拖动
        table.getTableHeader().setReorderingAllowed(false);
        //设置选择模式-无法框选
        table.setRowSelectionAllowed(false);
        // With both row and column selection off, cells are never selected, so selection colours
        // never replace the renderer's own.
        table.setColumnSelectionAllowed(false);
        //单区间选择模式
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Each row is a fixed label/value pair, and the model accepts no edits.
        ProjectInfoTableModel model=new ProjectInfoTableModel();
        table.setModel(model);
        //无表头
        table.getTableHeader().setPreferredSize(new Dimension(0,0));
		JScrollPane scrollPane=new JScrollPane(table);
        // Paints the empty area below the eight rows in the table's colour rather than the
        // viewport's.
        scrollPane.getViewport().setBackground(table.getBackground());
        //table可以自动计算列宽
        configureColumn(table,0,false);
		configureColumn(table,1,false);
        Color highlightCyan=Color.cyan;
        Color highlightRed=Color.red;
        // One renderer instance serves both columns and paints row 7, the project type, cyan with
        // red text.
        HighlightCellRenderer renderer=new HighlightCellRenderer(highlightCyan,highlightRed);
        table.getColumnModel().getColumn(0).setCellRenderer(renderer);
        table.getColumnModel().getColumn(1).setCellRenderer(renderer);
		tabbedPane.addTab(RM.gs("工程信息"), scrollPane);
		JPanel panelPlugin=createPluginPanel();
		tabbedPane.addTab(RM.gs("插件信息"), panelPlugin);
		getContentPane().add(tabbedPane); 
	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    pack(); 
	      
	    // The packed size is replaced by a fixed 450 by 300, e.g. a parent at x 100 and 1000 wide
	    // puts the left edge at 100 + (1000 - 450) / 2 = 375.
	    Dimension dlgSize=new Dimension(450,300);
		Rectangle frameBounds=parent.getBounds();
		setBounds((frameBounds.width-dlgSize.width)/2 + frameBounds.x, (frameBounds.height-dlgSize.height)/2 +frameBounds.y, dlgSize.width, dlgSize.height);
	    // The dialog is modal, so this call blocks until it is disposed.
	    setVisible(true);
	}

	private JPanel createPluginPanel(){
		String gsHome=System.getenv("GS_HOME");
		String pluginDir=gsHome+"/lib/plugin";
		pluginInfo=new PluginInfo(pluginDir);
		//下面读取已经配置的插件列表
		ArrayList<String> configedPlugin=new ArrayList<String>();
		// Reads the same project/<name>/config/plugin.cfg that actionPerformed rewrites.
		ConfigFile cfgFile=new ConfigFile(ProjectManager.homePath+"/project/"+project.projectName+"/config/"+"plugin.cfg");
		//[插件]
		//数量=0
		int pluginCount=cfgFile.getValueInt("插件", "数量", 0);
		for(int i=0;i<pluginCount;i++){
			// Each value has the form "module,catalog,component"; a key that yields null is
			// skipped, so the list can be shorter than the count.
			String configStr=cfgFile.getValueString("插件", "插件"+(i+1), null);
			if(configStr!=null)
				configedPlugin.add(configStr);
		}
		//生成树
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("ROOT"); // 创建树的根节点
        DefaultTreeModel treeModel = new DefaultTreeModel(rootNode); // 创建树的模型
        ArrayList<PluginInfo.Module> modules=pluginInfo.getModuleList();
		ArrayList<TreePath> needChecked=new ArrayList<TreePath>();
		// With no module list, the tree holds only the hidden root and nothing is checked.
		if(modules!=null){
			//第一层
			for(PluginInfo.Module module:modules){
				DefaultMutableTreeNode moduleNode=new DefaultMutableTreeNode(module);
				//第二层
				for(PluginInfo.Catalog catalog:module.catalogList){
					DefaultMutableTreeNode catalogNode=new DefaultMutableTreeNode(catalog);
					//第三层
					for(PluginInfo.Component component:catalog.componentList){
						DefaultMutableTreeNode componentNode=new DefaultMutableTreeNode(component);
						catalogNode.add(componentNode);
					}
					moduleNode.add(catalogNode);
				}
				rootNode.add(moduleNode);
			}
			//下面遍历树，设置默认check的节点
			for(int i=0;i<rootNode.getChildCount();i++){
				DefaultMutableTreeNode moduleNode=(DefaultMutableTreeNode)rootNode.getChildAt(i);
				for(int j=0;j<moduleNode.getChildCount();j++){
					DefaultMutableTreeNode catalogNode=(DefaultMutableTreeNode)moduleNode.getChildAt(j);
					for(int k=0;k<catalogNode.getChildCount();k++){
						DefaultMutableTreeNode componentNode=(DefaultMutableTreeNode)catalogNode.getChildAt(k);
						PluginInfo.Component component=(PluginInfo.Component)componentNode.getUserObject();
						//查找component是否该被check
						String infoStr=component.catalog.module.name+","+component.catalog.name+","+component.name;
						for(String configStr:configedPlugin){
							if(configStr.equals(infoStr)){
								needChecked.add(new TreePath(componentNode.getPath()));//这里不要用==
								break;
							}
						}
					}
				}
			}
		}
		checkBoxTree=new CheckBoxTree(treeModel);
		// Lets any number of unrelated nodes be checked at once.
		checkBoxTree.getCheckBoxTreeSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// With dig-in, checking a module or catalog checks its whole subtree, and the model may
		// report only the parent path. This is why actionPerformed expands Module, Catalog and
		// root selections into components.
		checkBoxTree.getCheckBoxTreeSelectionModel().setDigIn(true);
		//设置默认check的节点
		TreePath[] needCheckedPath=new TreePath[needChecked.size()];
		for(int i=0;i<needCheckedPath.length;i++){
			needCheckedPath[i]=needChecked.get(i);
		}
		checkBoxTree.getCheckBoxTreeSelectionModel().setSelectionPaths(needCheckedPath);
		// The "ROOT" node is hidden, and root handles let the top-level modules still be expanded.
		checkBoxTree.setRootVisible(false);
		checkBoxTree.setShowsRootHandles(true);
		DefaultTreeCellRenderer renderer=(DefaultTreeCellRenderer)checkBoxTree.getActualCellRenderer();
		// Only leaves, the components, get an icon; modules and catalogs are drawn without one.
		renderer.setLeafIcon(loadIcon("component.jpg"));
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);
		JScrollPane pluginScrollPane=new JScrollPane(checkBoxTree);
		pluginScrollPane.getViewport().setBackground(checkBoxTree.getBackground());
		 JPanel panelPlugin=new JPanel(new BorderLayout());
		 panelPlugin.add(pluginScrollPane,BorderLayout.CENTER);
		 configButton.addActionListener(this);
		 JPanel buttonPanel=new JPanel();
		 buttonPanel.add(configButton);
		 panelPlugin.add(buttonPanel,BorderLayout.SOUTH);
		return panelPlugin;
	}
	
	private ImageIcon loadIcon(String fileName) {
		// Uses a relative name, so the image is looked up beside this class in its package.
		String iconPath = new String("images/" + fileName);
		return new ImageIcon(this.getClass().getResource(iconPath));
	}
	/**
	 * Sizes a column to fit its content, or hides it by forcing all widths to 0. The base width is
	 * the largest preferred width of the header and of every rendered cell. For example, a widest
	 * cell of 120 gives minimum 4, maximum 360 and preferred 130.
	 */
	public static void configureColumn(JTable table, int columnIndex, boolean hide) { 
	    TableColumn col = ((DefaultTableColumnModel) table.getColumnModel()).getColumn(columnIndex); 
	    int width = 0; // Min Width 
	     
	    if (hide) { 
	      col.setMinWidth(width); 
	      col.setMaxWidth(width); 
	      col.setPreferredWidth(width); 
	    } else { 
	      // Columns without their own header renderer are measured with the table header's default
	      // one.
	      TableCellRenderer renderer = col.getHeaderRenderer(); 
	      if (renderer == null) { 
	        renderer = table.getTableHeader().getDefaultRenderer(); 
	      } 
	      Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0); 
	      width = comp.getPreferredSize().width; 
	 
	      for (int r = 0; r < table.getRowCount(); r++) { 
	        // Each row is measured through the table's current cell renderer, which calls
	        // getValueAt, including the config file read for row 7.
	        renderer = table.getCellRenderer(r, columnIndex); 
	        comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, columnIndex), false, false, r, 
	            columnIndex); 
	        width = Math.max(width, comp.getPreferredSize().width); 
	      } 
	      //可设置最小，最大，最优宽度
	      col.setMinWidth(4);
	      col.setMaxWidth(width*3);
	      col.setPreferredWidth(width+10);
	    } 
	  } 

	/**
	 * A fixed model of eight rows and two columns, with the label in column 0 and the value in
	 * column 1.
	 */
	class ProjectInfoTableModel extends AbstractTableModel{
		public int getRowCount(){
			return 8;
		}
		public int getColumnCount(){
			return 2;
		}
		public String getColumnName(int column){
			switch (column) {
			case 0:return "column0";
			case 1:return "column1";
			default:return null;
			}
		}
		
		/**
		 * Rows 0 to 7 hold name, directory, drawing count, report count, AI count, DI count,
		 * last-modified time and project type. Row 6 is tested before row 3, but each row matches
		 * only one branch.
		 */
		public Object getValueAt(int row, int column){
			if(row==0){
				if(column==0)
					return RM.gs("工程名称");
				else
					return project.projectName;
			}
			else if(row==1){
				if(column==0)
					return RM.gs("目录");
				else
					return ProjectManager.homePath+"/project/"+project.projectName;
			}
			else if(row==2){
				if(column==0)
					return RM.gs("画面数目");
				else
					return String.valueOf(project.drawingCount);
			}
			else if(row==6){
				if(column==0)
					return RM.gs("上次修改时间");
				else
					return project.lastModified;
			}
			else if(row==3){
				if(column==0)
					return RM.gs("报表数目");
				else
					return String.valueOf(project.reportCount);
			}
			else if(row==4){
				if(column==0)
					return RM.gs("AI点数");
				else
					return String.valueOf(project.analogTagCount);
			}
			else if(row==5){
				if(column==0)
					return RM.gs("DI点数");
				else
					return String.valueOf(project.digitalTagCount);
			}
			else if(row==7){
				if(column==0)
					return RM.gs("工程性质");
				else{
					//这里从文件中读取
					String cfgFileName=ProjectManager.homePath + "/project/" + project.projectName + "/config/runtimeconfig.ini";
					ConfigFile cfgFile=new ConfigFile(cfgFileName);
					return cfgFile.getValueString("全局配置", "工程性质", "DCS");
				}
			}
			// Any row outside 0 to 7 has no value.
			return null;
		}
		
		public Class getColumnClass(int columnIndex){
			switch (columnIndex) {
			case 0:return String.class;
			case 1:return String.class;
			default:return null;
			}
		}
		
		public boolean isCellEditable(int rowIndex,int columnIndex){
			return false;
		}
		
		/**
		 * Edits are ignored, matching isCellEditable returning false for every cell.
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex){
			;
		}
	}

	/**
	 * Paints one chosen row in highlight colours and every other row black on white.
	 */
	class HighlightCellRenderer extends DefaultTableCellRenderer {
		private Color highlightBackground;
		private Color highlightForeground;
		
		public HighlightCellRenderer(Color background, Color foreground) {
			highlightBackground=background;
			highlightForeground=foreground;
		}
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// 根据需要设置单元格的高亮显示
			if (row == 7) { // 高亮显示第 7 行
				setBackground(highlightBackground);
				setForeground(highlightForeground);
			} else {
				setBackground(Color.white);
				setForeground(Color.black);
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Collects every checked component and rewrites plugin.cfg with them; events from other
		// sources are ignored.
		if(e.getSource()==configButton){
			String newLine=System.getProperty("line.separator");
			FileWriter out=null;;
			try {
				// FileWriter empties any existing file. If opening fails, the error is shown, out
				// stays null and nothing is written.
				out=new FileWriter(ProjectManager.homePath+"/project/"+project.projectName+"/config/plugin.cfg");
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), RM.gs("配置插件"), JOptionPane.ERROR_MESSAGE);
			}
			// This is null when nothing is checked, and the file opened above is then closed with
			// no content.
			TreePath[] paths=checkBoxTree.getCheckBoxTreeSelectionModel().getSelectionPaths();
			ArrayList<PluginInfo.Component> plugins=new ArrayList<PluginInfo.Component>();
			if(paths!=null){
				for (int i=0;i<paths.length;i++){
					DefaultMutableTreeNode selectedNode=(DefaultMutableTreeNode)paths[i].getLastPathComponent();
					Object userObject=selectedNode.getUserObject();
					// A checked leaf adds itself, and a checked parent adds every component
					// beneath it.
					if(userObject instanceof PluginInfo.Component){
						plugins.add((PluginInfo.Component)userObject);
					} else if(userObject instanceof PluginInfo.Catalog){
						PluginInfo.Catalog catalog=(PluginInfo.Catalog)userObject;
						for(PluginInfo.Component component:catalog.componentList){
							plugins.add(component);
						}
					} else if(userObject instanceof PluginInfo.Module){
						PluginInfo.Module module=(PluginInfo.Module)userObject;
						Iterator<PluginInfo.Catalog> itCatalog=module.catalogList.iterator();
						while(itCatalog.hasNext()){
							PluginInfo.Catalog catalog=itCatalog.next();
							for(PluginInfo.Component component:catalog.componentList){
								plugins.add(component);
							}
						}
					} else if(userObject instanceof String){
						Iterator<PluginInfo.Module> itModule=pluginInfo.getModuleList().iterator();
						while(itModule.hasNext()){
							PluginInfo.Module module=itModule.next();
							Iterator<PluginInfo.Catalog> itCatalog=module.catalogList.iterator();
							while(itCatalog.hasNext()){
								PluginInfo.Catalog catalog=itCatalog.next();
								for(PluginInfo.Component component:catalog.componentList){
									plugins.add(component);
								}
							}
						}
					}
				}
				//写文件
				String fileLine="";
				if(out!=null)
					try {
						// Two components, for example, give the lines [插件], 数量=2, 插件1=m,c,a and
						// 插件2=m,c,b, which createPluginPanel reads back.
						fileLine="[插件]"+newLine;
						out.write(fileLine);
						fileLine="数量="+plugins.size()+newLine;
						out.write(fileLine);
						for(int i=0;i<plugins.size();i++){
							PluginInfo.Component component=plugins.get(i);
							fileLine="插件"+(i+1)+"=" + component.catalog.module.name + "," + component.catalog.name + "," + component.name +newLine;
							out.write(fileLine);
						}
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(this, e1.getMessage(), RM.gs("配置插件"), JOptionPane.ERROR_MESSAGE);
					}
			}
			
			// Closing flushes what was written; a failure here is reported the same way as a write
			// failure.
			if(out!=null)
				try {
					out.close();
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(this, e1.getMessage(), RM.gs("配置插件"), JOptionPane.ERROR_MESSAGE);
				}
		}
	}
}
