/*
 * Provides a system page whose panel shows network nodes in an upper table and, for the selected
 * node, that node's processes in a lower table, both read from two real-time database tables. Node
 * rows are built once, when the panel is created. Process rows are rebuilt on every selection
 * change, by filtering the process table on node ID, known process type and an exclusion list. A
 * background thread repaints both tables about once a second until release sets the shared stopped
 * flag. Double left-clicks on certain columns run a ping test, a service switch or a fixing
 * action.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.Releasable;
import RalraVio.UIPlatform.ObjectType;
import RalraVio.Utility.Utility;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.ProcessDefine;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

// 系统页面模板
public final class ShGraphModel extends ObjectType
{
	public ShGraphModel()
	{
		super(4, RM.gs("系统页面"));	
	}
		
	
	@Override
	public JPanel createTemplatePanel()
	{
		// Each call makes a new panel, and each panel starts its own refresher thread, which keeps
		// running until release or StatusRefresher.stop is called.
		return new NetNodePanel();		
	}
	
	
	//////////////////////////////////////////////////////////////////////////////
	private static class NetNodePanel extends JPanel implements Releasable, ListSelectionListener
	{
		/**
		 * Both tables are fetched once per panel; the rows and listeners read records through
		 * these references.
		 */
		private DBTable netNodeTable = JRDBSet.getInstance().getTable(1, 101);
		private DBTable processTable = JRDBSet.getInstance().getTable(1, 102);
		private JTable netNodeView,processView;
		/**
		 * Both table models index these vectors directly by view row, so row n always shows
		 * element n. The models fire no change events.
		 */
		private Vector processInfos = new Vector();			// 进程信息
		private Vector netNodeInfos = new Vector(); 	// 网络节点信息
		/**
		 * Shared by release, StatusRefresher.stop and the refresher loop; once it is true it is
		 * never reset, so a panel's refresher cannot be restarted.
		 */
		private boolean stopped = false;
		
		public NetNodePanel()
		{
			setLayout(new BorderLayout());
			
			setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
							
			// 建立节点信息数组
			for (int i = 0; i < netNodeTable.getRecordCount(); i++)
			{
				// Records are copied into the list only here, so a node added to the table later
				// does not appear in this panel.
				Record_SYSTEM_NetNode nn = (Record_SYSTEM_NetNode) netNodeTable.getRecord(i);
				netNodeInfos.add(new NNInfo(nn));
			}

			JideSplitPane splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
			splitPane.setShowGripper(true);

			// 创建网络节点列表视图
			netNodeView = new JTable(new NetNodeTableModel());
			netNodeView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			netNodeView.addMouseListener(new NetNodeMouseListener());
			// The panel is its own selection listener, so selecting a node triggers valueChanged,
			// which rebuilds the process list.
			netNodeView.getSelectionModel().addListSelectionListener(this);
			netNodeView.setRowHeight(23);
			
			// With auto-resize off, columns keep their set widths. Column 5 gets a fixed 300, and
			// packColumns sizes columns 0 to 4 to their content.
			netNodeView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			netNodeView.getColumnModel().getColumn(5).setPreferredWidth(300);			
			
			splitPane.add(new JideScrollPane(netNodeView), "flexible");
			
			// 创建进程列表视图
			processView = new JTable(new ProcessTableModel());
			processView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			processView.addMouseListener(new ProcessMouseListener());
			processView.setRowHeight(23);
			processView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			
			splitPane.add(new JideScrollPane(processView), "flexible");
			add(splitPane, BorderLayout.CENTER);
				
			// Runs after both tables are built and added, since packing measures the node view's
			// cells.
			packColumns();
			// Started last because run repaints both views, so both must already exist.
			new Thread(new StatusRefresher()).start();			
		}
		
		public void packColumns()
		{
			for (int i = 0; i < 5; i++)
				Utility.packColumn(netNodeView, i);			
		}
		
		// 按进程类型找进程名称
		private String findProcessName(int pid)
		{
			// Scans PROCESS_TYPES and PROCESS_NAMES as parallel arrays, with the loop bounded by
			// the names array. The first index whose type matches gives the name. If nothing
			// matches it returns null, and valueChanged skips that process.
			for (int i = 0; i < ProcessDefine.PROCESS_NAMES.length; i++)
			{
				if (ProcessDefine.PROCESS_TYPES[i] == pid)
					return ProcessDefine.PROCESS_NAMES[i];
			}
			
			return null;
		}
		
		// 列表项改变
		public void valueChanged(ListSelectionEvent e)
		{
			int row = netNodeView.getSelectedRow();
			// The vector is emptied first so that it holds only the newly selected node's
			// processes, never a mix of old and new.
			processInfos.clear();
			
			// 建立新的进程列表
			Record_SYSTEM_NetNode nn = (Record_SYSTEM_NetNode) netNodeTable.getRecord(row);
							
			for (int i = 0; i < processTable.getRecordCount(); i++)
			{
				// 取出记录
				Record_SYSTEM_Process rp = (Record_SYSTEM_Process) processTable.getRecord(i);
								
				// Keeps a process only if its node ID equals the selected node's ID32.
				if (rp.get_uNodeID() != nn.get_ID32())
					continue;
				
				String c = findProcessName(rp.get_iType());
				if (c == null)
					continue;
				
				boolean to = true;
				// 排除不要的进程
				for (String exc : excludedProcessNames)
				{
					// The match uses exact, case-sensitive equals. "SCADAServer" is dropped, but
					// "scadaserver" would stay.
					if (exc.equals(c))
					{
						to = false;
						break;
					}
				}				
				
				if (to)
					processInfos.add(new NNProcessInfo(nn,c, rp));
			}
			
			// No table event was fired, so revalidate and repaint make the view re-read the row
			// count and cells from processInfos.
			processView.revalidate();
			processView.repaint();
		}

		public void release()
		{
			// The refresher sees this within about 10 ms and ends its loop.
			stopped = true;
		}
		
		private class ProcessTableModel extends AbstractTableModel
		{
			private String columnNames[] =	{RM.gs("进程名称"),
					RM.gs("进程状态"),
					RM.gs("服务切换"),
					RM.gs("固定服务")};
			
			public int getRowCount()
			{
				return processInfos.size();
			}
	 
			public Object getValueAt(int row, int col)
			{
				// Columns 1 to 3 are computed by NNProcessInfo on each call, so the periodic
				// repaint shows current values without rebuilding the list.
				NNProcessInfo p = (NNProcessInfo)processInfos.get(row);
				switch (col)
				{
				case 0:
					return p.processType;
				
				case 1:
					return p.getState();
					
				case 2:
					return p.getSwitchInfo();
					
				case 3:
					return p.getFixedSwitchInfo();
					
				default:
					return null;
				}
			}
			
			@Override
			public String getColumnName(int col)
			{
				return columnNames[col];
			}
				
			public int getColumnCount()
			{
				// The header array alone fixes the column count; getValueAt returns null for any
				// column outside 0 to 3.
				return columnNames.length;
			}
				
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		}
		
		// 网络节点表格模型
		private class NetNodeTableModel extends AbstractTableModel
		{
			private String columnNames[] =	{RM.gs("节点名称"),
					RM.gs("节点IP1"),
					RM.gs("节点IP2"),
					RM.gs("节点状态"),
					RM.gs("节点网络状态"),
					RM.gs("测试节点")
			};
			
			public int getRowCount()
			{
				return netNodeInfos.size();
			}
	 
			public Object getValueAt(int row, int col)
			{
				// Columns 3 to 5 are computed by NNInfo on each call, so the refresher's repaint
				// updates node and network state in place.
				NNInfo ni = (NNInfo)netNodeInfos.get(row);
				switch (col)
				{
				case 0:
					return ni.netnode.get_strName();
				
				case 1:
					return ni.netnode.get_strIP1();
					
				case 2:
					return ni.netnode.get_strIP2();
					
				case 3:
					return ni.getNodeState();
					
				case 4:
					return ni.getNetState();
					
				case 5:
					return ni.getPingWorkState();				
				}
				
				return null;
			}
			
			@Override
			public String getColumnName(int col)
			{
				return columnNames[col];
			}
				
			public int getColumnCount()
			{
				return columnNames.length;
			}
				
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		}
		
		// 不在进程列表中显示的进程
		private static String[] excludedProcessNames =
		{	"SCADAServer",	// SCADA服务
			"MultiProg",
			"GISS"			// GIS 服务器
		};
				
		
		// 进程列表鼠标监听器
		class ProcessMouseListener extends MouseAdapter
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// 取被单击的JTable
	            JTable table = (JTable)e.getSource();
	            Point p = e.getPoint();
	            
	            // 取鼠标下面单元格的行和列
	            int row = table.rowAtPoint(p);
	            int col = table.columnAtPoint(p);
	            // Returns unless the modifiers are exactly BUTTON1_MASK and the click count is not
	            // 1. So a Shift or Ctrl double-click is ignored, and a triple click passes this
	            // check but is then ignored because the count is not 2.
	            if (e.getModifiers() != MouseEvent.BUTTON1_MASK || e.getClickCount() == 1)
	            	return ;
	            
				if (e.getClickCount() == 2)
				{
					switch (col)
					{
					case 2:
						// 服务切换到主机，2 表示没有操作权限
						NNProcessInfo npi = (NNProcessInfo)processInfos.get(row);
						// Reads the row straight from processInfos, so the view row must match the
						// vector's order.
						if (npi.switchToPrimary(processTable) == 2)
							JOptionPane.showMessageDialog(NetNodePanel.this, RM.gs("您没有操作权限"));
						break;
						
					case 3:
						// 固定服务，2 表示没有操作权限，3 表示不能进行固定操作
						int rs = 0;
						NNProcessInfo np1 = (NNProcessInfo)processInfos.get(row);
						if ((rs=np1.switchToFixed(processTable)) == 2)
							JOptionPane.showMessageDialog(NetNodePanel.this, RM.gs("您没有操作权限"));
						else if (rs == 3)
							JOptionPane.showMessageDialog(NetNodePanel.this, RM.gs("非活动状态或非主进程不能进行服务固定和取消操作"));
						break;
					}
				}
			}			
		}
		
		// 网络节点监听器
		class NetNodeMouseListener extends MouseAdapter
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// 取被单击的JTable
	            JTable table = (JTable)e.getSource();
	            Point p = e.getPoint();
	            
	            // 取鼠标下面单元格的行和列
	            int row = table.rowAtPoint(p);
	            int col = table.columnAtPoint(p);
	            // Uses the same filter as the process list: only a plain left double-click gets
	            // through.
	            if (e.getModifiers() != MouseEvent.BUTTON1_MASK || e.getClickCount() == 1)
	            	return ;
	            
				if (e.getClickCount() == 2)
				{
					// 测试节点
					if (col == 5)
					{
						((NNInfo)netNodeInfos.get(row)).pingIt(netNodeView);
					}
				}				
			}			
		}
		
        /**
         * 刷新状态
         */
        public class StatusRefresher implements Runnable
        {        	
        	public void stop()
        	{
        		// Sets the same flag as the panel's release, so either call stops the loop.
        		stopped = true;
        	}
 
			public void run()
			{
				while (!stopped)
				{
					// Each repaint makes the views call getValueAt again, which pulls the live
					// states.
					netNodeView.repaint();
					processView.repaint();
					
					// 延时1秒
					try
					{
						// Waits 100 times 10 ms, about one second, and checks stopped after each
						// sleep, so a stop takes effect within about 10 ms instead of a full
						// second. An interrupt only ends the current wait early, and the loop goes
						// on.
						int k = 0;
						while (k < 100)
						{
							Thread.sleep(10);
							if (stopped)
								break;
							
							k++;
						}
					}
					catch (InterruptedException e1)
					{}									
				}
			}
        }
	}

}
