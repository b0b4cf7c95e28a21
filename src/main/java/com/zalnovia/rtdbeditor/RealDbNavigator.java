/*
 * Builds the editor's navigator panel: a collapsible tools pane plus one collapsible pane per
 * visible database, each listing its visible tables, with visibility read from RenderConfig. Tool
 * buttons send action commands to actionPerformed. A double-click on a table selects its existing
 * tab in editer.tabedPane or opens a new TablePanel, optionally after asking for a filter value.
 * Tabs are found again by title text, so that title is what keeps a table from opening twice.
 */
package com.zalnovia.rtdbeditor;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.swing.JideButton;
import com.zalnovia.rtdbeditor.query.QueryPanel;
import com.zalnovia.rtdbeditor.ui.tablerender.ListPickerDialog;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class RealDbNavigator extends JPanel implements ActionListener {
	private ImageIcon	toolsIcon;
	private ImageIcon	databaseIcon;
	private ImageIcon	tableIcon;
	/**
	 * Each row is icon file, button label and action command; actionPerformed dispatches on the
	 * third entry.
	 */
	private String [][]	toolEntries=
	{
		{"save.gif", "保存实时库模板", "SaveModel"},
        {"sql.png", "通用查询工具", "QueryTool"},
	};
	private Editer			editer=null;
	/**
	 * One JList per database pane, in pane order; a list's position here is the listIndex its
	 * mouse handler passes to clearOtherSelections.
	 */
	ArrayList				listViews=new ArrayList();
	
	public RealDbNavigator(Editer editer)
	{
		this.editer=editer;
		
		toolsIcon=Editer.iconFactory.getIcon("toolkits.gif");
		databaseIcon=Editer.iconFactory.getIcon("database.gif");
		tableIcon=Editer.iconFactory.getIcon("table.gif");

		// construct layout
		// scroller on the navigator container
		JScrollPane scroller = new JScrollPane(buildTree());

		setLayout(new BorderLayout());
		add(scroller, BorderLayout.CENTER);

		setPreferredSize(new Dimension(200, 200));
	}
	
	/**
	 * Databases whose config entry "隐藏" under their cname is "1" get no pane. validIndex counts
	 * only panes actually built, so it matches each list's position in listViews.
	 */
	private JComponent buildTree()
	{

		CollapsiblePanes panes = new CollapsiblePanes();
		Database db = null;

		CollapsiblePane tools = createToolsPane();
		tools.collapse(true);
		panes.add(tools);
		
		int	validIndex=0;
		for(int i=0;i<JRDBSet.getInstance().getDBCount();i++)
		{
			db=JRDBSet.getInstance().getDBByIndex(i);
			String value=RenderConfig.getInstance().config.getValueString(db.getCname(),"隐藏",null);
			if(value!=null && value.equals("1"))
				continue;
			panes.add(createDatabasePane(db, validIndex++));
		}

		panes.addExpansion();

		return panes;
	}

    /**
     * SaveModel has no effect here. QueryTool selects the first tab titled 通用查询表 and opens a new
     * query tab only when none exists.
     */
    public void actionPerformed(ActionEvent e)
    {
		String command=e.getActionCommand();
		if(command.equals("SaveModel"))
		{
			// saving the template triggers no action here
		}
        else if(command.equals("QueryTool"))
        {
        	boolean isFound=false;
        	String title="通用查询表";
        	for(int i=0;i<editer.tabedPane.getTabCount();i++)
        	{
	        	String tip=editer.tabedPane.getTitleAt(i);
	        	if(tip.equals(title))
	        	{
	        		editer.tabedPane.setSelectedIndex(i);
	        		isFound=true;
	        		break;
	        	}
        	}
        	if(!isFound)
        	{
        		openQueryTab(title);
        	}
        }
    }

	private CollapsiblePane createToolsPane()
	{
		CollapsiblePane panel = new CollapsiblePane("实时库工具箱");
		panel.setIcon(toolsIcon);

		// One column with one row per tool entry, so a new row in toolEntries adds a button.
		JPanel content = new JPanel(
				new GridLayout(toolEntries.length, 1));
		content.setOpaque(false);
		
		for(int i=0;i<toolEntries.length;i++)
		{
			JideButton button = new JideButton(toolEntries[i][1],Editer.iconFactory.getIcon(toolEntries[i][0]));
			button.setActionCommand(toolEntries[i][2]);
			button.addActionListener(this);
			button.setHorizontalAlignment(SwingConstants.CENTER);
			button.setButtonStyle(3);
			content.add(button);
		}
		
		panel.setEmphasized(true);
		panel.setContentPane(content);

		return panel;
	}
	

	/**
	 * Clears every table list but the one at index, so only one database pane shows a selected
	 * table.
	 */
	private void clearOtherSelections(int index)
	{
		for(int i=0;i<listViews.size();i++)
		{
			if(i==index)
				continue;
			JList list=(JList)listViews.get(i);
			list.clearSelection();
		}
	}
	
	/**
	 * Tables whose config value under their db cname and table cname is "0" are left out.
	 * listIndex must equal this list's position in listViews, which holds because buildTree passes
	 * a counter starting at 0 and each call adds exactly one list.
	 */
	private CollapsiblePane createDatabasePane(final Database db, final int listIndex)
	{
		CollapsiblePane panel = new CollapsiblePane(db.getCname());
		panel.collapse(true);
		panel.setIcon(databaseIcon);

		JPanel content = new JPanel();
		content.setOpaque(false);
		
		final JList list=new JList();
		listViews.add(list);
		list.setCellRenderer(new TableCellRenderer2());
		ArrayList	tableList=new ArrayList();
		for(int i=0;i<db.getTableCount();i++)
		{
			DBTable table=db.getTable(i);
			String value=RenderConfig.getInstance().config.getValueString(table.getDbCname(),table.getCname(),null);
			if(value!=null && value.equals("0"))
				continue;
			tableList.add(table);
		}
		
		list.addMouseListener(new MouseAdapter()
	    {
	        public void mouseClicked(MouseEvent e)
	        {
	        	boolean isFound;
	            // Only double-clicks act; the -1 check covers a double-click with nothing
	            // selected.
	            if(e.getClickCount()>=2)
	            {
	                int index=list.getSelectedIndex();
	                if(index==-1)
	                    return;
	                
	                DBTable table=(DBTable)list.getSelectedValue();
	                // Tab title is db cname, a dot, then table cname: db A and table B give "A.B".
	                String tip=table.getDbCname()+"."+table.getCname();
	                
	                isFound=false;
	                for(int i=0;i<editer.tabedPane.getTabCount();i++)
	                {
	                	String title=editer.tabedPane.getTitleAt(i);
	                	if(title.equals(tip))
	                	{
	                		editer.tabedPane.setSelectedIndex(i);
	                		isFound=true;
	                		break;
	                	}
	                }
	                if(!isFound)
	                {
	                	// dialog选择
	                	openTableWithFilter(table,tip);
	                }

	                clearOtherSelections(listIndex);
	            }
	        }
	    }); 

		
		list.setListData(tableList.toArray());
		list.revalidate();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		content.add(list);

		content.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		panel.setEmphasized(true);
		panel.setContentPane(content);

		return panel;
	}

	/**
	 * Looks up a filter column name under the tab title; if it names an existing column whose
	 * render is a combo or reference-combo type, the user picks a value in a ListPickerDialog, and
	 * cancelling opens no tab. Otherwise the table opens unfiltered.
	 */
	private void	openTableWithFilter(DBTable table,String tip)
	{
		// 从配置文件中读取，获取是否有是否要用某一个字段来作为过滤
		String filterFields=RenderConfig.getInstance().config.getValueString(tip,"过滤字段",null);
		String dbCname=table.getDbCname();
		String tableCname=table.getCname();
		int columnIndex=0;
		Integer hasFilterValue=null;
		int	findFilterValue=0;
		ArrayList	filterRender=null;
		boolean	hasFilter=false;
		// 获取到字段名对应的字段编号，通过字段编号获取到字段的类型和字段的render
        if(filterFields!=null)
        {
        	int index=Editer.GetColumnIndexByName(dbCname,tableCname,filterFields);
        	if(index!=-1)
        	{
        		columnIndex=index;

    			String fieldRender=RenderConfig.getInstance().GetRender(dbCname,tableCname,filterFields);
    			int	type=RenderConfig.getInstance().GetRenderType(fieldRender);
    			if(type==RenderConfig.REFERRENCE_COMBO_TYPE || type==RenderConfig.REFERRENCE_COMBO_TYPE_SORT
    			|| type==RenderConfig.COMBO_TYPE)
    			{
    				if(type==RenderConfig.REFERRENCE_COMBO_TYPE || type==RenderConfig.REFERRENCE_COMBO_TYPE_SORT)
    				{
    					// 获取到render，以及整个name和整个value的定义
    					String refntName=fieldRender.substring(1);
		    			if(refntName!=null)
		    			{
		    				filterRender=Editer.GetReferrenceRender(type,refntName,"全部数据");
		    			}
    				}
    				else
    				{
    				    // 解析出render,选择某一类型
    					ArrayList renderList=RenderConfig.getInstance().ParseRender(fieldRender);
    					filterRender=renderList;
    				}

	    			if(filterRender !=null)
	    			{
	    				ListPickerDialog dlg=new ListPickerDialog(filterRender,editer.frameWindow,"过滤选择");
	    				if(!dlg.confirmed)
	    					return;
	    				// The chosen value goes to setFilt both boxed and as an int.
	    				hasFilterValue=dlg.getSelectedValue();
	    				findFilterValue=hasFilterValue.intValue();
	    				hasFilter=true;
	    			}
    			}
        	}
        }
        
		TablePanel panel=new TablePanel(editer);
		if(hasFilter)
		{
			panel.setFilt(filterRender,columnIndex,hasFilterValue,findFilterValue);
		}
		panel.setNode(table);
		// new table tab
		int index=editer.tabedPane.getTabCount();
        // index was read before this call, and addTab appends, so it is the new tab's position.
        editer.tabedPane.addTab(tip,tableIcon,panel);
 		editer.tabedPane.setSelectedIndex(index);
	}

	private void openQueryTab(String title)
    {
        // Reading the count before addTab gives the new tab's index, which is then selected.
        int index=editer.tabedPane.getTabCount();
        editer.tabedPane.addTab(title, Editer.iconFactory.getIcon("sql.png"), new QueryPanel(editer));
        editer.tabedPane.setSelectedIndex(index);
    }


	/**
	 * Keeps the default text and colours for each DBTable entry and only adds the table icon.
	 */
	class TableCellRenderer2 extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list,
				Object value, // value to display
				int index, // cell index
				boolean isSelected, // is the cell selected
				boolean cellHasFocus) // the list and the cell have the
												// focus
		{
			// Here we use the default behavior, and just set the table icon
			Component c = super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
			setIcon(tableIcon);
			return c;
		}
	}

}
