package com.zalnovia.rtdbeditor;

import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.univers.interfaces.ManagebleView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

@SuppressWarnings({"rawtypes","unchecked"})
public class TablePanel extends JPanel implements ActionListener,ManagebleView,HitInfo 
{
	public boolean refresh=true;
	private Object dataSource = null;
    public JTable  table;
    public DBTable table_buf = null;
    private ContextMenu cellMenu;
    private BodyPopupMenu bodyPopupMenu;
    private RowNumberTable rowHeaderTable;
    private Color highlightColor = new Color(218, 255, 218);
    private int[] rowIndexes = null;
    private int[] columnIndexes=null;
    private String filterText = "";
    private boolean editable=false; //设置查找是否要全字匹配
    private boolean autoCommit = true;
    
    private static int DEFAULT_DEPTH = 4;
    private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    
    /*
     * 弹出输入窗口，让用户输入关键字段
     */
    private class KeyFieldDialog extends JDialog implements ActionListener
    {
    	int[] columnIndexes=null;
    	JFrame owner=null;
    	KeyFieldPanel fieldPanel=null;
    	JButton okButton=new javax.swing.JButton(RM.gs("确定"));
    	JButton cancelButton=new javax.swing.JButton(RM.gs("取消"));
    	public Object[] result=null;
    	public boolean confirmed=false;
    	
    	/**
    	 * Each entry in columnIndexes must be a valid index into the record's field arrays.
    	 * Captions and types are taken from the same positions.
    	 */
    	public KeyFieldDialog(JFrame owner,int[] columnIndexes)
    	{
    		super(owner,RM.gs("输入关键字段"),true);
    		
    		this.owner=owner;
    		this.columnIndexes=columnIndexes;
    		
    		TableRecord record=TablePanel.this.table_buf.create_record();
    		String caption[]=null;
    		// Field set 1 supplies the captions when the UI is Chinese and set 0 otherwise. Set 2
    		// gives each field's type name.
    		if(RM.isChinese())
    			caption=record.getFields(1);
    		else
    			caption=record.getFields(0);
    		String[] type=record.getFields(2);
    		
    		String[] newCaptions=new String[columnIndexes.length];
    		String[] newTypes=new String[columnIndexes.length];
    		for(int i=0;i<columnIndexes.length;i++)
    		{
    			newCaptions[i]=caption[columnIndexes[i]];
    			newTypes[i]=type[columnIndexes[i]];
    		}
    		
    		fieldPanel=new KeyFieldPanel(this,newCaptions,newTypes);
    		
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(fieldPanel, BorderLayout.CENTER);
            
            JPanel bp=new JPanel();
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            bp.add(okButton);
            bp.add(cancelButton);
            getContentPane().add(bp, BorderLayout.SOUTH);

            setPreferredSize(new Dimension(300, 300));
            pack();
            
            Dimension dimension = this.getPreferredSize();
        	Rectangle rect = owner.getBounds();
        	// This centres the dialog on its owner. For an owner 1000 wide at x=100 and a dialog
        	// 300 wide, x = (1000-300)/2+100 = 450.
        	int x = (rect.width - dimension.width) /2 + rect.x;
        	int y = (rect.height- dimension.height)/2 + rect.y;
        	this.setLocation(x,y);
            
            // The dialog is modal, so this call blocks until OK or Cancel disposes it. Callers
            // read confirmed and result only after the constructor returns.
            this.setVisible(true);
    	}
    	
		public void actionPerformed(ActionEvent e) 
		{
			Object obj=e.getSource();
			if(obj==okButton)
			{
				confirmed=true;
				// This hands over the panel's own array, not a copy, so result holds whatever
				// setValue last stored for each field.
				result=fieldPanel.fieldValues;
				dispose();
				setVisible(false);
			}
			else if(obj==cancelButton)
			{
				dispose();
				setVisible(false);
			}
		}
    }
    
    /*
     * 输入关键字段的属性面板
     */
    class KeyFieldPanel extends ZPropertyPanel
    {   
    	String[] keyFields=null;
    	String[] fieldTypes=null;
    	public Object[] fieldValues=null;
    	String categoryName = RM.gs("关键字段");
    	
        public KeyFieldPanel(JDialog owner,String[] keyFields,String[] fieldTypes) 
        {
        	super(owner);
        	this.setShowToolbar(false);
            this.keyFields=keyFields;
            this.fieldTypes=fieldTypes;
            this.fieldValues=new Object[keyFields.length];
            
            // Only string, int, uint, float, double and dateTime get an editor row and a default
            // value. A field of any other type gets no row, and its slot in fieldValues stays
            // null.
            for(int i=0;i<keyFields.length;i++)
            {
            	if(fieldTypes[i].equals("string"))
            	{
	              	this.addProperty(categoryName,keyFields[i], keyFields[i] 
	              	          + RM.gs(",类型为字符串"), 0, 0, null, null);
	               	this.fieldValues[i]="";
            	}
            	else if(fieldTypes[i].equals("uint")||fieldTypes[i].equals("int"))
            	{
            		this.addProperty(categoryName,keyFields[i], keyFields[i] 
	              	          + RM.gs(",类型为整型数"), 2, 0, null, null);
            		this.fieldValues[i]=new Integer(0);
            	}
            	else if(fieldTypes[i].equals("float"))
            	{
            		this.addProperty(categoryName,keyFields[i], keyFields[i] 
	              	          + RM.gs(",类型为浮点数"), 4, 0, null, null);
            		this.fieldValues[i]=new Float(0);
            	}
            	else if(fieldTypes[i].equals("double"))
            	{
            		this.addProperty(categoryName,keyFields[i], keyFields[i] 
	              	          + RM.gs(",类型为双精度数值"), 5, 0, null, null);
            		this.fieldValues[i]=new Double(0);
            	}
            	else if(fieldTypes[i].equals("dateTime"))
            	{
            		this.addProperty(categoryName,keyFields[i], keyFields[i] 
		              	          + RM.gs(",类型为时间日期"), 14, 0, null, null);
            		this.fieldValues[i]=new Date(System.currentTimeMillis());
            	}
            }  
            this.refresh();
        }

		/**
		 * Only the first field whose name matches is updated. A field of an unlisted type keeps
		 * its old value.
		 */
		public void setValue(String category, String name, Object value) 
		{
                for(int i=0;i<keyFields.length;i++)
                {
                    if(keyFields[i].equals(name))
                    {
                        if(fieldTypes[i].equals("string"))
                        	this.fieldValues[i]=value;
                        else if(fieldTypes[i].equals("uint")||fieldTypes[i].equals("int"))
                        {
                        	// A cleared numeric cell falls back to zero. Text that does not parse
                        	// leaves the previous value unchanged.
                        	if(value==null)
                        		this.fieldValues[i]=new Integer(0);
                        	else
                        	{
                        		try
                        		{
                        			this.fieldValues[i]=Integer.valueOf(value.toString());
                        		}
                        		catch(NumberFormatException e)
                        		{
                        			//不允许输入非数字字符,输入非法则无反应.
                        		}
                        	}
                        }
                        else if(fieldTypes[i].equals("float"))
                        {
                        	if(value==null)
                        		this.fieldValues[i]=new Float(0);
                        	else
                        	{
                        		try
                        		{
                        			this.fieldValues[i]=Float.valueOf(value.toString());
                        		}
                        		catch(NumberFormatException e)
                        		{
                        			//不允许输入非数字字符,输入非法则无反应.
                        		}
                        	}
                        }
                        else if(fieldTypes[i].equals("double"))
                        {
                        	if(value==null)
                        		this.fieldValues[i]=new Double(0);
                        	else
                        	{
                        		try
                        		{
                        			this.fieldValues[i]=Double.valueOf(value.toString());
                        		}
                        		catch(NumberFormatException e)
                        		{
                        			//不允许输入非数字字符,输入非法则无反应.
                        		}
                        	}
                        }
                        else if(fieldTypes[i].equals("dateTime"))
                        {
                        	// A non-null value for a dateTime field must already be a Date, or the
                        	// cast throws.
                        	if(value==null)
                        		this.fieldValues[i]=new Date(System.currentTimeMillis());
                        	else this.fieldValues[i]=(Date)value;
                        }
                        break;
                    }
                }
		}
		
		/**
		 * Returns null when no field has this name.
		 */
		public Object getValue(String category, String name) 
		{
				for(int i=0;i<keyFields.length;i++)
					if(keyFields[i].equals(name))
						return this.fieldValues[i];
            return null;
        }
		
		public ArrayList getZProperties(String category) 
		{
			return null;
		}
    }
    
    // Search box pre-filled with the current filter text. The whole-word box starts from the
    // editable flag.
    class SearchPanel extends JPanel
    {
    	JTextField searchField;
    	JCheckBox wholeWordBox;
    	JLabel hintLabel=new JLabel(RM.gs("提示:按F3查找下一个"));
    	
    	public SearchPanel()
    	{
    		searchField=new JTextField(filterText);
    		wholeWordBox=new JCheckBox(RM.gs("全字匹配"));
    		this.setLayout(new BorderLayout());
    		wholeWordBox.setSelected(editable);
    		
    		// The 150x20 size is both preferred and minimum, so the text field does not collapse
    		// in narrow layouts.
    		Dimension dimension=new Dimension(150,20);
    		searchField.setPreferredSize(dimension);
    		searchField.setMinimumSize(dimension);
    		this.add(searchField,BorderLayout.CENTER);
    		
    		JPanel tp=new JPanel(new BorderLayout());
    		tp.add(wholeWordBox,BorderLayout.WEST);
    		hintLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    		hintLabel.setForeground(Color.blue);
    		tp.add(hintLabel,BorderLayout.CENTER);
    		this.add(tp,BorderLayout.SOUTH);
    	}
    	
    	public boolean isWholeWord()
    	{
    		return wholeWordBox.isSelected();
    	}
    	
    	public String getSearchText()
    	{
    		return searchField.getText();
    	}
    }
    
    JFrame frameWindow=null;
    // True only while a mode 0 build thread is running buildInternal.
    boolean isBuilding=false;

    /*
     * mode 0: 构建表格; mode 1: 保存数据
     */
    class BuildSaveThread extends Thread
    {
    	SplashWindow splash=null;
    	int mode;
    	boolean rebuild=false;
    	
    	/**
    	 * Mode 0 rebuilds the table. The splash is shown here on the creating thread, before the
    	 * worker starts.
    	 */
    	public BuildSaveThread(SplashWindow splash,boolean rebuild)
    	{
    		this.splash=splash;
    		mode=0;
    		this.rebuild=rebuild;
    		splash.showSplash();
    	}
    	
    	/**
    	 * Mode 1 saves the data and then tells the runtime.
    	 */
    	public BuildSaveThread(SplashWindow splash)
    	{
    		this.splash=splash;
    		mode=1;
    		splash.showSplash();
    	}
    	
    	public void run()
    	{
       		if(mode==0)
    		{
	    		// The finally block clears this flag and closes the splash even when the build
	    		// throws.
	    		isBuilding=true;
	        	try{            		
	        		TablePanel.this.buildInternal(rebuild);
	            	System.gc();
	        	}
	        	catch(Exception e)
	            {
	            	System.out.println(e);
	            }
	        	finally
	        	{
		        	isBuilding=false;
		        	splash.close();
	        		splash=null;
	        	}
    		}
        	else if(mode==1)
    		{                		
        		try
        		{
	        		boolean success=RDBTools.getInstance().SaveData(0,0);
	            	JRDBSet.getInstance().informRuntime();
	        		// The splash is closed before the result message, so the message is not
	        		// covered by it.
	        		splash.close();
	        		splash=null;
	            	if(success==false)
	        		{
	            		JOptionPane.showMessageDialog(
	            				TablePanel.this.frameWindow,            				                 		                	
	                			RM.gs("保存失败。"), 
	                			RM.gs("保存数据提示"),
	                			JOptionPane.INFORMATION_MESSAGE);
	        		}
	        		else
	        		{
	    	        	JOptionPane.showMessageDialog(
	    	        			TablePanel.this.frameWindow,            				                 		                	
	    	                 	RM.gs("数据模板保存成功。"), 
	    	                 	RM.gs("保存数据提示"),
	    	                 	JOptionPane.INFORMATION_MESSAGE);
	        		}
        		}
        		catch(Exception e)
        		{
        			
        		}
    		}
    	}
    }
    
    private class TableMouseHandler extends MouseAdapter{
        public void mouseReleased(MouseEvent e){
            // Modifiers are compared exactly, so only a plain or shift-modified left button
            // mirrors the selection. Ctrl or other combinations fall through.
            if((e.getModifiers() == e.BUTTON1_MASK) ||
                (e.getModifiers() ==e.SHIFT_MASK+e.BUTTON1_MASK))
            {
                table.clearSelection();
                // The rows selected in the row header, from the first to the highest index, are
                // selected across every column of the main table.
                int r1=rowHeaderTable.getSelectedRow();
                int r2=rowHeaderTable.getSelectionModel().getMaxSelectionIndex();
                table.setRowSelectionInterval(r1, r2);
                table.setColumnSelectionInterval(0,table.getColumnCount()-1);
                table.requestFocus(true);
            }
            else if(e.getModifiers() == e.BUTTON3_MASK)
            {
                // Menu items are refreshed just before showing so they match the current
                // selection.
                bodyPopupMenu.updateEnabledState();
                bodyPopupMenu.show(rowHeaderTable,e.getX(),e.getY());
            }
        }
    }

    private class HeaderMouseHandler extends MouseAdapter{
        public void mouseClicked(MouseEvent e){
            // columnAtPoint returns -1 when the click is past the last column.
            int index=table.columnAtPoint(
                new Point(e.getX(),
                e.getY()));
            if(e.getModifiers()==e.BUTTON1_MASK)
            {
                table.clearSelection();
                // A left click outside any column selects the whole table. A click on a column
                // selects that entire column and clears the row-header selection.
                if(index==-1)
                    table.selectAll();
                else
                {
                    table.setColumnSelectionInterval(index,index);
                    table.setRowSelectionInterval(0,table.getRowCount()-1);
                    rowHeaderTable.clearSelection();
                }
            }
            else if(e.getModifiers()==e.BUTTON3_MASK)
            {
                // A new menu is built on every right click and is given the clicked column index,
                // which may be -1.
                ColumnPopupMenu popupMenu=new ColumnPopupMenu(index);
                popupMenu.show(table.getTableHeader(),e.getX(),e.getY());
            }
        }
    }
}
