/*
 * Shows a modal three-row table of output points for whistle, bell and reset. Each point is read
 * from RealDBConfig with first argument 16, and each key holds both a point name and an integer
 * type code: 0 marks a Digit-table point and any other value a Relay-table point. Double-clicking
 * a point cell opens a shared PointSelectDialog preselected on the current point, and the choice
 * is written back into this dialog's fields. The configuration is written only on OK; Cancel or
 * closing the window discards the edits.
 */
package com.zalnovia.rtdbeditor;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * 电笛、电铃及复归开出点配置对话框
 */
public class OutputPointDialog extends JDialog implements ActionListener
{
	JButton okButton   = new JButton(RM.gs("确定"));
	JButton cancelButton   = new JButton(RM.gs("取消"));
	JTable table = new JTable ();
	
	OutputTableModel model = new OutputTableModel();
	
	/**
	 * Point names stay null until a point is chosen; a null name is shown as not set and is
	 * skipped on save.
	 */
	String whistlePoint;
	String bellPoint;
	String resetPoint;
	
	/**
	 * True for a Digit-table point and false for a Relay-table point; saved as code 0 or 1.
	 */
	boolean whistleIsDigit;
	boolean bellIsDigit;
	boolean resetIsDigit;
	
	PointSelectDialog pointSelector = null;
	
	public OutputPointDialog(JFrame frame)
	{
		super(frame, RM.gs("电笛电铃开出点配置"), true);

		RealDBConfig rdbc = new RealDBConfig();
		whistlePoint = rdbc.getValueString(16,"电笛出口",null);
		
		whistleIsDigit = (rdbc.getValueInt(16,"电笛出口",0) == 0);
		
		bellPoint = rdbc.getValueString(16,"电铃出口",null);
		bellIsDigit = (rdbc.getValueInt(16,"电铃出口",0) == 0);
		resetPoint = rdbc.getValueString(16,"电笛复归",null);
		resetIsDigit = (rdbc.getValueInt(16,"电笛复归",0) == 0);
		
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		model = new OutputTableModel();
		table.setModel(model);	

		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Only a plain left double-click on column 1 counts, because the modifier mask
				// must equal BUTTON1_MASK exactly. A click below the last row gives row -1, and
				// editPoint then stores nothing.
				if (e.getModifiers ()==InputEvent.BUTTON1_MASK && e.getClickCount ()>=2)
				{
					Point pt = new Point(e.getX (),e.getY ());
					int row = table.rowAtPoint(pt);
					int col = table.columnAtPoint (pt);
					if (col == 1)
					{
						editPoint(row);
					}
				}
			}		
		});

		
		JScrollPane jsp=new JScrollPane(table);
		
		jsp.setPreferredSize(new Dimension(300,200));
			
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		

		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jsp,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		
		pack();
		JideSwingUtilities.centerWindow(this);
		
		// The dialog is modal, so this call blocks and the constructor returns only after the
		// dialog closes.
		setVisible(true);
	}
	
	/**
	 * Takes the row's current point and type and resolves the name to a record key in the matching
	 * table so the selector can preselect it. It then stores the user's choice in that row.
	 */
	private void editPoint(int row)
	{
		String curPoint = null;
		boolean isDigit = false;
		if (row == 0)
		{
			curPoint = whistlePoint;
			isDigit = whistleIsDigit;
		}
		else
		if (row == 1)
		{
			curPoint = bellPoint;
			isDigit = bellIsDigit;
		}
		else
		if (row == 2)
		{
			curPoint = resetPoint;
			isDigit = resetIsDigit;
		}
		
		// The selector is created on first use and reused for later edits; close() closes it along
		// with this dialog.
		if (pointSelector == null)
		{
			pointSelector = new PointSelectDialog(this,RM.gs("选择开出点"),PointSelectDialog.MODE_PARTIAL);
		}
		// 2106对应Digit表的点, 2108对应Relay表的点
		PointItem curPointItem = null;
		// If the name is no longer found in its table, curPointItem stays null and is passed that
		// way to the selector.
		if (curPoint != null)
		{
			if (isDigit)
			{
				DPUManager.getInstance();
				Record_SCADA_Digit record_value = (Record_SCADA_Digit)DPUManager.tableDigit.findByName(curPoint);
				if (record_value != null) curPointItem = new PointItem(2106, record_value.key());		
			}
			else
			{
				DPUManager.getInstance();
				Record_SCADA_Relay record_value = (Record_SCADA_Relay)DPUManager.tableRelay.findByName(curPoint);
				if (record_value != null) curPointItem = new PointItem(2108, record_value.key());		
			}
		}

		
        pointSelector.selectPoint (curPointItem);
        pointSelector.setVisible (true);
         
        PointItem pointItem = pointSelector.getChosenPoint ();
        
        // A null result leaves the row and its flag unchanged. Otherwise the flag is true only for
        // type 2106, and any other type is saved later as code 1.
        if (pointItem != null)
        {
        	model.setValueAt(pointItem.id,row,1);
        	if (row == 0)
        	{
        		whistleIsDigit = (pointItem.type == 2106);
        	}
        	else
        	if (row == 1)
        	{
        		bellIsDigit = (pointItem.type == 2106);
        	}
        	else
        	if (row == 2)
        	{
        		resetIsDigit = (pointItem.type == 2106);
        	}
        }
        
	}
	/**
	 * Window closing goes to close() without the superclass handler, so the selector is closed too
	 * and nothing is saved.
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			close();
		}
	}
	
	private void close()
	{
		if (pointSelector != null) pointSelector.close();
		dispose();
		setVisible(false);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src == okButton)
		{
			// Each set point writes its name and then its type code under the same key, matching
			// how the constructor reads both; unset rows leave their stored entries untouched.
			RealDBConfig rdbc = new RealDBConfig();
			if (whistlePoint != null)
			{
				rdbc.setValue(16,"电笛出口",whistlePoint);
				rdbc.setValue(16,"电笛出口",whistleIsDigit ? 0 : 1);
			}
			if (bellPoint != null)
			{
				rdbc.setValue(16,"电铃出口",bellPoint);
				rdbc.setValue(16,"电铃出口",bellIsDigit ? 0 : 1);
			}
			if (resetPoint != null)
			{
				rdbc.setValue(16,"电笛复归",resetPoint);
				rdbc.setValue(16,"电笛复归",resetIsDigit ? 0 : 1);
			}
			RDBTools.getInstance().SaveData(1,108);
			close();
		}
		else
		if (src == cancelButton)
		{
			close();
		}

	}
	
	/**
	 * A fixed 3x2 model backed directly by the dialog's point fields. Column 0 holds row captions
	 * and column 1 holds the point name, or a not-set caption when the name is null. The table
	 * itself cannot edit cells; changes come only through setValueAt called from editPoint.
	 */
	class OutputTableModel extends AbstractTableModel
	{
		public String getColumnName(int column) 
		{
			switch (column)
			{
				case 0: return RM.gs("开出类别");
				case 1: return RM.gs("选择开出点(双击配置)");
			}
			return null;
		}
		public int getColumnCount()
		{
			return 2;
		}
		
		public int getRowCount()
		{
			return 3;
		}
		
		public Object getValueAt(int row, int column)
		{
			if (column == 0)
			{
				if (row == 0) return RM.gs("电笛开出");
				else
				if (row == 1) return RM.gs("电铃开出");
				else
				if (row == 2) return RM.gs("复归开出");
			}
			else
			if (column == 1)
			{
				if (row == 0)
				{
					if(whistlePoint==null) return RM.gs("未设置");
					return whistlePoint;
				}
				else
				if (row == 1)
				{
					if(bellPoint==null) return RM.gs("未设置");
					return bellPoint;
				}
				else
				if (row == 2)
				{
					if(resetPoint==null) return RM.gs("未设置");
					return resetPoint;
				}
			}
			return null;
		}
		
		public Class getColumnClass(int columnIndex)
		{
			return String.class;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
		
		public void setValueAt(Object value, int row, int column)
		{
			if (column == 1)
			{
				if (row == 0)
				{
					whistlePoint = (String)value;
				}
				else
				if (row == 1)
				{
					bellPoint = (String)value;
				}
				else
				if (row == 2)
				{
					resetPoint = (String)value;
				}
			}
		}
		
	}
	
}
