/*
 * Modal dialog listing a logic block's pins in two tabs, one for inputs and one for outputs. Each
 * tab builds an ObjectTable whose column schema comes from ScriptRowObj's property table. Its rows
 * are ScriptRowObj wrappers around the PortInfo entries of the view's logic type info, filtered by
 * direction. The operation column yields an OperationEditor. That editor lists the pin's menu
 * entries from ContextMenuHandler and runs the chosen one, repainting the parent panel when it
 * succeeds. Because the dialog is modal and shown inside the constructor, construction returns
 * only after the dialog is closed.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.Base.NameRegistry;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.DataBinding;
import RalraVio.GUI.TableColumn2;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.GUI.table.ObjectTable;
import RalraVio.Logical.BlockProvider;
import RalraVio.Logical.PortInfo;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 
 * 逻辑块属性列表对话框，包括输入、输出等列表
 * 
 *
 */
public final class LogicBlockDialog extends JDialog implements ActionListener
{
    /**
     * The block, page, frame and panel fields are held so OperationEditor can pass them to
     * ContextMenuHandler.
     */
    JButton closeButton;
    BlockProvider logicBlock;
    Page blockInfo;
    JFrame parentFrame;
    JPanel parentPanel;
	ContextMenuHandler listHelper;
	ComponentDraw view;


	public LogicBlockDialog(ComponentDraw view, BlockProvider block, Page info, JPanel parentPanel, JFrame parent)
    {
        // The true argument makes the dialog modal, so setVisible below blocks until the dialog is
        // disposed.
        super(parent, RM.gs("逻辑块信息"), true);
		// The handler is bound to the same view whose pins are listed.
		this.listHelper = new ContextMenuHandler(view);
		this.view = view;
        this.logicBlock = block;
        this.blockInfo = info;
        this.parentFrame = parent;
        this.parentPanel = parentPanel;
        
        JideTabbedPane ptabPane = new JideTabbedPane();
        // true selects input pins, and false on the next panel selects output pins.
        ScriptListPanel panel3 = new ScriptListPanel(true);
        ptabPane.addTab(MyResourceManager.Input, panel3);
        ScriptListPanel panel2 = new ScriptListPanel(false);
        ptabPane.addTab(MyResourceManager.Output, panel2);
        
        this.setLayout(new BorderLayout());
        this.getContentPane().add(ptabPane, BorderLayout.CENTER);
        
        this.closeButton = new JButton();
        this.closeButton.setText(MyResourceManager.Close);
        this.closeButton.addActionListener(this);
        
        JPanel panel = new JPanel();       
        panel.add(closeButton);

        this.getContentPane().add(panel, BorderLayout.SOUTH);
        // Applied before pack so the pack call sizes the dialog to 800 by 370.
        this.setPreferredSize(new Dimension(800, 370));


        this.pack();

        JideSwingUtilities.centerWindow(this);
        this.setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
		// Only the close button is handled; it releases the dialog through dispose.
		if(e.getSource().equals(this.closeButton))
		{
    		this.dispose();
		}
    }

    private class LayoutPanel extends JPanel
    {
        public LayoutPanel()
        {
            this.setLayout(new BorderLayout());
        }
    }

    private class ScriptListPanel extends JPanel
    {
        private ObjectTable table;

        public ScriptListPanel(boolean input)
        {
            DataBinding dbind = new DataBinding();         
            ObjectType wld = new ObjectType();            
            PropertiesTblObj pro = new PropertiesTblObj();
            // A row with no PortInfo serves only to produce the property schema through
            // getPropTbl.
            ScriptRowObj so = new ScriptRowObj(null);
            so.getPropTbl(pro);
            wld.setProps(pro);                   
			dbind.setWorld(wld);

            // Each column's title and bound property name are the same translated string; the five
            // widths total 706 pixels.
            TableColumn2 col = new TableColumn2(RM.gs(RM.gs("管脚号")),
                        	RM.gs(RM.gs("管脚号")), 60);
            dbind.items.add(col);
            col = new TableColumn2(RM.gs(RM.gs("管脚描述")),
                        RM.gs(RM.gs("管脚描述")), 150);
            dbind.items.add(col);
            col = new TableColumn2(RM.gs(RM.gs("管脚类型")),
                        RM.gs(RM.gs("管脚类型")), 70);
            dbind.items.add(col);
            col = new TableColumn2(RM.gs(RM.gs("管脚数据类型")),
                        RM.gs(RM.gs("管脚数据类型")), 100);
            dbind.items.add(col);
            col = new TableColumn2(RM.gs(RM.gs("管脚操作")),
                        RM.gs(RM.gs("管脚操作")), 326, false, "OperList");
            dbind.items.add(col);          
            
            // Walks every entry of the block type, keeping those whose direction matches this tab.
            int count = view.getLogic().getTypeInfo().getCount();
            ArrayList objs = new ArrayList();
            
            for(int i = 0; i < count; i++)
            {
            	PortInfo script = view.getLogic().getTypeInfo().getEntry(i);
            	
            	if(input && script.isInput())
            	{
            		ScriptRowObj obj = new ScriptRowObj(script);
            		objs.add(obj);
            	}
            	
            	if(!input && script.isOutput())
            	{
            		ScriptRowObj obj = new ScriptRowObj(script);
            		objs.add(obj);
            	}
            }
            
            // The table reads cell values from each row through getProp, using the column property
            // names.
            this.table = new ObjectTable(dbind, false, objs);
            // Sets a fixed row height of 27 pixels for every table row.
            this.table.setRowHeight(27);
            
            this.setLayout(new BorderLayout());
            this.add(new JScrollPane(this.table), BorderLayout.CENTER);
        }
    }

    private class ScriptRowObj extends JWorldObj
	{
    	/**
    	 * Null for the schema-only instance.
    	 */
    	private PortInfo script;
    	
	    public ScriptRowObj(PortInfo script)
	    {
	    	this.script = script;
	    }
	    
	    @Override
		public boolean getPropTbl(PropertiesTblObj prop)
		{
            // The first five properties are read-only; only the operation property is left
            // editable.
            prop.addProp(RM.gs("基本"), RM.gs("管脚号"), "Integer").disableedit();
            prop.addProp(RM.gs("基本"), RM.gs("管脚名称"), "String").disableedit();
            prop.addProp(RM.gs("基本"), RM.gs("管脚描述"), "String").disableedit();
            prop.addProp(RM.gs("基本"), RM.gs(RM.gs("管脚类型")),
                RM.gs(RM.gs("管脚类型"))).disableedit();
            prop.addProp(RM.gs("基本"), RM.gs(RM.gs("管脚数据类型")),
                RM.gs(RM.gs("管脚数据类型"))).disableedit();
            // Pin name has a property entry but no table column.
            prop.addProp(RM.gs("基本"), RM.gs("管脚操作"), "String");
            
            return true;
		}
	    @Override
	    public Object        getProp(String group, String name)
	    {
	    	// Matches the requested name against translated labels and returns the PortInfo value;
	    	// an unknown name yields null.
	    	if(name.equals(RM.gs("管脚号")))
	    	{
	    		return this.script.getIndex();
	    	}
	    	if(name.equals(RM.gs("管脚名称")))
	    	{
	    		return this.script.getName();
	    	}
	    	if(name.equals(RM.gs("管脚描述")))
	    	{
	    		return this.script.getDesc();
	    	}
	    	if(name.equals(RM.gs("管脚类型")))
	    	{
	    		return this.script.getDirection();
	    	}
	    	if(name.equals(RM.gs("管脚数据类型")))
	    	{
	    		return this.script.getType();
	    	}
	    	if(name.equals(RM.gs("管脚操作")))
	    	{
	    		// Builds a new editor for this pin index on every call.
	    		return new OperationEditor(this.script.getIndex());
	    	}
	    	return null;
	    }
	    @Override
	    public Object getPropConstraintPara(String name)
	    {
	    	return null;
	    }
	    
	    @Override
	    public boolean dispatchProps(String group, String name, Object o)
	    {
	    	// Returning false means edits are not stored on the row.
	    	return false;
	    }
	    @Override
	    public JWorldObj duplicate(String group, int style)
	    {
	    	return null;
	    }
	    @Override
	    public Object Clone(boolean b)
	    {
	    	return null;
	    }
	    @Override
	    public PropertyValue getPropValueByIndex(int index) 
	    {
	    	return null;
	    }
	}
    
    private class OperationEditor implements NameRegistry
    {
    	private int index;
    	
    	public OperationEditor(int index)
    	{
    		this.index = index;
    	}

    	@Override
    	public boolean isRegistered(String name)
    	{
    		// Treats the given name as the chosen menu entry and runs it for this pin with the
    		// dialog's block, page and frame.
    		if(listHelper.executeMenuAction(index, name, logicBlock, blockInfo, parentFrame))
    		{
    			// Repaints the parent panel only when the action reports success.
    			parentPanel.repaint();
    			return true;
    		}
    		return false;
    	}

    	@Override
    	public String[] getNames()
    	{
    		// Copies the handler's menu entries for this pin into an array in order; each entry is
    		// cast to String.
    		Vector items = listHelper.getMenuItems(index);
    		String[] names = new String[items.size()];
    		
    		int i = 0;
    		for(Iterator itr = items.iterator(); itr.hasNext(); i++)
    		{
    			names[i] =( String )itr.next();
    		}
    		return names;
    	}
    }
}
