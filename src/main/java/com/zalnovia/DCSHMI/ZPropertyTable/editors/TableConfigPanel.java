/*
 * An editor for a DataBinding's list of TableColumn2 entries, with a column list on the left and a
 * property table on the right. setValue5 copies the incoming binding into the panel's own config
 * and refreshes the list. The list model reads config.items directly, so adding and deleting
 * columns changes config itself. Selecting a column makes it the owner of the property table.
 * Edits come back through ppPropChangedNotify, which writes them into that column. getValue2
 * returns the same config instance that all of these steps have changed.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.GUI.XUIConst;
import RalraVio.GUI.DataBinding;
import RalraVio.GUI.TableColumn2;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 表格列编辑面板
 *
 */
public class TableConfigPanel extends PropertyEditorPanel 
{
	private ColumnListPanel columnPanel=new ColumnListPanel();	
	/**
	 * The panel's working copy; the inner list model reads its items and getValue2 returns it.
	 */
	private DataBinding config=new DataBinding();
	
	public TableConfigPanel()
	{
		buildLayout();
	}
	
	private void buildLayout()
	{
		setLayout(new BorderLayout());		
		com.jidesoft.swing.JideSplitPane splitPanel= new com.jidesoft.swing.JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);		
		splitPanel.setShowGripper(true);		
		add(columnPanel, BorderLayout.CENTER) ;
				
		setPreferredSize(new Dimension(800,600));
	}	
	
	@Override
	public Object getValue2() {
		return config;
	}
	@Override
	public void setValue5(Object field) {		
		// A null value is ignored and the current config is kept.
		if(field!=null)
		{
			config.Copy(field, true);
			// The model does not observe config, so after the copy it must fire a change event for
			// the JList to reread the items.
			columnPanel.refresh();
		}
	}

	@Override
	public ImageIcon getIcon(Object value)
	{
		return null;
	}

	@Override
	public String getText2(Object value)
	{
		// The text ignores the value and is always the fixed title.
		return RM.gs("表配置");
	}

	@Override
	public String getTitle()
	{
		return RM.gs("表配置");
	}
	

	/**
	 * Holds the column list and the property table. It acts as the property table's change
	 * listener and as its constraint hook, which supplies choice lists.
	 */
	public class ColumnListPanel extends JPanel implements ActionListener,ListSelectionListener,PropertyChangeNotify,InternalPropConstraintHook
{
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        JButton newButton, deleteButton;
        public JList columnList;
        /**
         * Edits whichever TableColumn2 is currently selected in columnList.
         */
        PropertyEditor propertyTable;

        public ColumnListPanel() {            
            buildUi();
        }
        public void refresh()
        {
        	ColumnListModel clm=(ColumnListModel)columnList.getModel();
        	clm.refresh();
        }

        private void buildUi() {
            setLayout(new BorderLayout());            
            JPanel mainPanel= new JPanel();
            // Two columns with any number of rows put the list panel and the property panel side
            // by side in equal widths.
            mainPanel.setLayout(new GridLayout(0,2,3,3));
            //构造列定义列表面板
            JPanel listPanel=new JPanel();
            listPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("列定义")));
            listPanel.setLayout(new BorderLayout());        
            columnList = new JList(new ColumnListModel());
            columnList.setFont(XUIConst.systemFont);
            // With single selection, the property table has at most one owner at a time.
            columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            //构造列添加删除常用操作按钮
            JPanel southPanel= new JPanel();
            Box buttonBox = Box.createVerticalBox();
            southPanel.add(buttonBox);
            JPanel buttonRow = new JPanel();
            buttonRow.setLayout(new GridLayout(0, 2, 2, 2));
            newButton = new JButton(MyResourceManager.New);
            deleteButton = new JButton(MyResourceManager.Del);
            buttonRow.add(newButton);
            buttonRow.add(deleteButton);           
            buttonBox.add(buttonRow);
            //添加子面板到列定义面板
            listPanel.add(new JScrollPane(columnList),BorderLayout.CENTER);
            listPanel.add(southPanel, BorderLayout.SOUTH);
            //构造列属性面板
            JPanel propertyPanel=new JPanel();
            propertyPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("表格列属性")));
            propertyPanel.setLayout(new BorderLayout());
            //构造属性编辑表格
            propertyTable=new PropertyEditor((JFrame)null);
            propertyTable.setCheckVarEnable(false);
            // Registering this panel routes every edited property back through
            // ppPropChangedNotify.
            propertyTable.setPropChangeNotify(this);
            
            propertyPanel.add(propertyTable,BorderLayout.CENTER);
            
            mainPanel.add(listPanel);
            mainPanel.add(propertyPanel);
            
            columnList.addListSelectionListener(this);
            newButton.addActionListener(this);
            deleteButton.addActionListener(this);
            mainPanel.setPreferredSize(new Dimension(500,500));
            this.add(mainPanel,BorderLayout.CENTER);
        }

        /////////////事件处理////////////////////
        public void valueChanged(ListSelectionEvent event)
        {
        	//定义列表中列表值变化
        	TableColumn2 column=(TableColumn2)columnList.getSelectedValue();
        	// When the selection is cleared, getSelectedValue returns null, and null is passed on
        	// as the owner.
        	propertyTable.SetPropertyOwner(column);
        }        
        public void actionPerformed(ActionEvent e)
        {
        	Object source=e.getSource();
        	// 新建一个表格列对象和右侧属性面板
        	if (source.equals(newButton)) {
                ColumnListModel model = ((ColumnListModel) columnList.getModel());
                // Every new column gets the same localized default name, so duplicate names are
                // allowed.
                String name = RM.gs("新建表格列");                
                model.addEntry(name);
                // New entries are appended, so the last index is the one just added.
                columnList.setSelectedIndex(model.getSize() - 1);
                //需要手动更新右侧属性面板
                TableColumn2 column=(TableColumn2)columnList.getSelectedValue();
            	propertyTable.SetPropertyOwner(column);
            }
        	//删除一个表格列对象和右侧属性面板
        	else if (source.equals(deleteButton)) {
                // With no selection the index is -1; removeEntry then returns false and nothing
                // else happens.
                int index = columnList.getSelectedIndex();
                ColumnListModel model = (ColumnListModel) columnList.getModel();
                if (model.removeEntry(index))
                {
                	if(model.getSize()==0)//注意空列表不产生列表选择变化事件，需要手动更新右侧属性面板
                		propertyTable.SetPropertyOwner(null);
                	else
                	{
                		//索引0
                		columnList.setSelectedIndex(0);
                		//需要手动更新右侧属性面板
                        TableColumn2 column=(TableColumn2)columnList.getSelectedValue();
                    	propertyTable.SetPropertyOwner(column);
                	}
                }
            }
        }
        //属性列列表属性改变通知：
        public void ppPropChangedNotify(Object objBelong, Object objValue, String strProp, String strPropKey, Object strValue,
    			boolean bAllConfirmed)
        {
        	//先更新字段
        	TableColumn2 column=(TableColumn2)objValue;
        	// objValue is cast to TableColumn2 because only list entries are ever set as the
        	// property table's owner; dispatchProps applies the changed property to that column.
        	column.dispatchProps(strProp, strPropKey, strValue);
        	//根据界面显示需要，刷新列表
        	columnList.repaint();
        }
        
        /**
         * Stores nothing of its own and reads config.items on every call. Each change fires
         * contentsChanged over the whole range rather than an add or remove event. When the list
         * becomes empty that range is 0 to -1; for example, deleting the only column fires (0,
         * -1).
         */
        public class ColumnListModel extends AbstractListModel {
            public Object getElementAt(int index) {
                return config.items.get(index);
            }
            public int getSize() {
                return config.items.size();
            }
            public void addEntry(String entry) {
            	TableColumn2 column=new TableColumn2(entry);
            	config.items.add(column);
                fireContentsChanged(this, 0, config.items.size() - 1);
            }

            public boolean removeEntry(int index) {
                if (index < 0 || index >= config.items.size())
                    return false;
                config.items.remove(index);
                fireContentsChanged(this, 0, config.items.size()-1);
                return true;
            }
            public void refresh()
            {
            	fireContentsChanged(this, 0, config.items.size()-1);
            }
        }

		@Override
		public Object GetMetaObj() {			
			// No meta object is supplied to the property table.
			return null;
		}

		@Override
		public InternalPropConstraintHook getPropConstraitHook()
		{
			// The panel answers its own constraint queries through getPropConstraintPara.
			return this;
		}

		@Override
		public Object getPropConstraintPara(String strConstraintPara)
		{
			//为“选择属性”约束提供属性名列表，首项为“无”
			ObjectType world=config.getWorld();
			if(strConstraintPara.equals(RM.gs("选择属性"))&&world!=null)
			{			
				// The array has one slot more than the world's property count. For example, 3
				// properties give {None, p0, p1, p2}.
				String[] result=new String[world.getProps().GetPropNum()+1];
				result[0]=MyResourceManager.None;
				for (int i=0;i<world.getProps().GetPropNum();++i)
				{
					result[i+1]=world.getProps().GetPropRecord(i).m_strProp;
				}
				return result;
			}
			// Any other constraint name, or a missing world, yields null.
			return null;
		}


}

}
