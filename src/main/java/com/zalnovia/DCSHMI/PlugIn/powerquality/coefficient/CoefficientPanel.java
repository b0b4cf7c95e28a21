/*
 * Shows a filter coefficient table with buttons to fetch coefficients from a device, send them
 * back and print the table. Fetching and sending start a background thread that builds a
 * request/response message pair, runs a CommuticationProcess with this panel as its notify target,
 * then polls the waiting flag until Notify clears it or the timeout passes. A successful fetch
 * reply makes the table model reload its rows from the coefficient file; a send first writes the
 * current rows to that file. Each row must be marked computed through its "compute" cell before
 * sending is allowed.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality.coefficient;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.CommAndMessage.CommuticationProcess;
import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProcessNotify;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.gsrun.LoginDlg;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

public class CoefficientPanel extends JPanel  implements ActionListener, ProcessNotify{
	
	private JTable table = null;

	private JButton  callButton = new JButton(RM.gs("召唤系数"));//召唤系数
	private JButton  unloadButton = new JButton(RM.gs("下装系数"));//下装系数
    private JButton printButton = new JButton(RM.gs("打印系数表"));//打印系数表

	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_LOADED = 2;
	public static final int STATE_COMPUTING = 3;
	public static final int STATE_DONE = 4;
	public static final int STATE_ERROR = 5;
	public static final int STATE_CANCELLED = 6;

	private CoefficientTableModel coefficientModel = new CoefficientTableModel();

	public static final int CMD_CALL_COEFFS =310;
	public static final int CMD_CALL_RESPONSE =311;

	public static final int CMD_DOWNLOAD_COEFFS =312;
	public static final int CMD_DOWNLOAD_RESPONSE =313;


	/**
	 * Shared between the polling thread and Notify: set when a wait begins, cleared by a reply, a
	 * timeout report or the end of polling.
	 */
	private boolean waiting = false;
	/**
	 * The constructor replaces this value with a configured timeout that falls back to 5000.
	 */
	private int timeoutMillis = 20000;

	private String statusText = "";
	
	public CoefficientPanel() 
	{
		timeoutMillis = X2.getConfServer().GetConfig(
				RM.gs("TSR设置"), RM.gs("操作超时"), 5000);

        this.setLayout(new BorderLayout());

        JPanel topPanel = new JPanel();
		JPanel tablePanel = new JPanel();
		
		Box toolbar = Box.createHorizontalBox();
		topPanel.add(toolbar);

		tablePanel.setLayout(new BorderLayout());
		
		table = new JTable( coefficientModel );
		// Clicks on the button column are caught here, because the renderer only paints a button
		// and never receives events.
		table.addMouseListener(new MouseAdapter(){

			@Override
			public void mousePressed(java.awt.event.MouseEvent event) {
				int mod = event.getModifiers();
				int clickCount = event.getClickCount();
						
				// The modifiers must equal BUTTON1_MASK exactly, so a left press with Shift or
				// Ctrl held, or a double click, does nothing.
				if( mod == MouseEvent.BUTTON1_MASK &&  clickCount == 1)
				{
					Point point = new Point(event.getX(), event.getY());
					int rowIndex = table.rowAtPoint(point);
					int colIndex = table.columnAtPoint(point);

					// 第12列为"计算"按钮列
					if(colIndex == 12)
					{
							computeRow(rowIndex);
					}
				}
			}
			
		});


		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(30);
		// The renderer is found by column name, so this text must match the model's last column
		// name.
		table.getColumn( RM.gs("计算") ).setCellRenderer( computeRenderer );


		toolbar.add(callButton);
        toolbar.add(unloadButton);
        toolbar.add(printButton);

        // Send and print stay disabled until a fetch reply succeeds and its data loads.
        unloadButton.setEnabled(false);
        printButton.setEnabled(false);

		this.add( topPanel, BorderLayout.NORTH);
		this.add( tablePanel, BorderLayout.CENTER);
		
		callButton.addActionListener(this);
		unloadButton.addActionListener(this);
        printButton.addActionListener(this);

	}



	public final CoefficientTableModel getModel()
	{
		return coefficientModel;
	}

	public boolean isWaiting()
	{
		return this.waiting;
	}

	public void releaseModel()
	{
		coefficientModel = null;
	}

	/**
	 * Asks for confirmation, then marks one model row computed; sending is refused until every row
	 * has been marked this way.
	 */
	public void computeRow(int rowIndex)
	{
		// Reads column 0, the filter number, only to show it in the confirmation message.
		int row = Integer.parseInt(table.getModel().getValueAt(rowIndex, 0).toString());
		int result = JOptionPane.showConfirmDialog(this, RM.gs("开始计算第")+row+RM.gs("个滤波器系数,点确定假装计算成功,点取消放弃"),
				RM.gs("确认"), JOptionPane.YES_NO_CANCEL_OPTION);
		// Only Yes marks the row; No, Cancel or closing the dialog leave it unchanged.
		if(result != JOptionPane.YES_OPTION)return;

		// Writes the flag through the model's public rows vector; column 11 reads it on the next
		// repaint.
		CoefficientTableModel.CoefficientRow rvp = (CoefficientTableModel.CoefficientRow)coefficientModel.rows.get(rowIndex);
		rvp.computed = true;

		table.revalidate();
		table.repaint();
	}





	 /**
	  * One shared button instance paints every cell of the button column.
	  */
	 public DefaultTableCellRenderer computeRenderer = new DefaultTableCellRenderer()
	 {
		JButton computeButton = new JButton( RM.gs("计算") );

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		 {
			return computeButton;
		}
	 };


	/**
	 * Returns the current user ID when the login dialog reports a login and 0 otherwise; each
	 * button branch treats 0 as a refusal.
	 */
	private int checkLoggedInUserId() {
		LoginDlg dlg = new LoginDlg(null, false, null);
		if(dlg.bLoged) {
			return RDBTools.getInstance().GetCurrentUserID();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		// While a reply is awaited, every button press is ignored, so requests cannot overlap.
		if(waiting)return;

		if(event.getSource().equals(printButton))
        {
            if(checkLoggedInUserId() == 0)
                return;
            try
            {
                Log.writeLog( RM.gs("系数操作"),  RM.gs("执行系数打印"));
                table.print();

            }
            catch(PrinterException ex ){}
        }

		else if(event.getSource().equals(callButton))
        {
            if(checkLoggedInUserId() == 0)
                return;
            Log.writeLog( RM.gs("系数操作"),  RM.gs("执行系数召唤操作"));
            // The wait for the reply runs on a thread of its own, so the interface stays live.
            new Thread(this::callCoefficients).start();
        }
		else if(event.getSource().equals(unloadButton))
        {
            if(checkLoggedInUserId() == 0)
                return;
            Log.writeLog( RM.gs("系数操作"),  RM.gs("执行系数下载操作"));
            // Refuses to send while any row still has computed == false.
            if( coefficientModel.isAllCalculated()==false)
            {
                JOptionPane.showMessageDialog(this, RM.gs("所有系数全部计算完毕才可以进行下载."));
                return;
            }

            new Thread(this::downloadCoefficients).start();
        }
	}

    public String getStatusText()
    {
        return this.statusText;
    }


	/**
	 * 下装系数
	 */
	public boolean downloadCoefficients()
	{
		// Writes the rows to the coefficient file before the send request goes out.
		coefficientModel.saveCoefficients();
				
		ProtocolMessage_QA pd = new ProtocolMessage_QA(RM.gs("下装系数"), RM.gs("下装系数"));
		
		pd.getCmdStruct().syncCode = 0;
		pd.getCmdStruct().cmdCode = CMD_DOWNLOAD_COEFFS;
		// The response struct below swaps these two keys, so the expected reply travels in the
		// opposite direction.
		pd.getCmdStruct().sourceKey = 64;
		pd.getCmdStruct().targetKey = 256;
		
		pd.getResponseStruct().syncCode = 0;
		pd.getResponseStruct().cmdCode = CMD_DOWNLOAD_RESPONSE;
		pd.getResponseStruct().addField( PField.createIntegerField( RM.gs("下装系数返回值") ) );
		pd.getResponseStruct().sourceKey = 256;
		pd.getResponseStruct().targetKey = 64;

		
		// The process runs on its own thread and reports back through Notify; this thread then
		// blocks in waitForResponse.
		CommuticationProcess proc = new CommuticationProcess( pd, this, this.timeoutMillis);
		Thread thread = new Thread(proc);
		thread.start();
		waitForResponse(timeoutMillis);
		
		return true;
	}

	/**
	 * 召唤系数
	 */
	public boolean callCoefficients()
	{		
		ProtocolMessage_QA pd = new ProtocolMessage_QA(RM.gs("召唤系数") , RM.gs("召唤系数"));
		
		pd.getCmdStruct().syncCode = 0;
		pd.getCmdStruct().cmdCode = CMD_CALL_COEFFS;
		pd.getCmdStruct().sourceKey = 64;
		pd.getCmdStruct().targetKey = 256;
		
		pd.getResponseStruct().syncCode = 0;
		pd.getResponseStruct().cmdCode = CMD_CALL_RESPONSE;
		pd.getResponseStruct().addField( PField.createIntegerField( RM.gs("召唤系数返回值") ) );
		pd.getResponseStruct().sourceKey = 256;
		pd.getResponseStruct().targetKey = 64;

		
		CommuticationProcess proc = new CommuticationProcess( pd, this, this.timeoutMillis);
		Thread thread = new Thread(proc);
		thread.start();
		waitForResponse(timeoutMillis);
		
		return true;
	}
	
	public void waitForResponse(int timeoutMillis)
	{
		this.waiting = true;
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The loop runs timeoutMillis/10 + 1 times with a 10 ms sleep each; with 5000 that is 501
		// passes, about five seconds.
		for(int ix = 0; ix <= timeoutMillis/10; ++ ix)
		{	
			try
			{
				if(!this.waiting)break;
				Thread.sleep(10);
			}
			catch(InterruptedException ex)
			{

			}
		}
		
		// A flag that is still set means no reply cleared it, so this is reported as a timeout.
		if(this.waiting == true)
		{	
			this.waiting = false;
			JOptionPane.showMessageDialog(this, RM.gs( "等待操作超时!"));
		}
		this.setCursor(Cursor.getDefaultCursor());
	}
	
	@Override
	public void Notify(int status, ProtocolStruct ps)
	{	
		// Status 0 marks a timeout; ps is not read in that case.
		if(status == 0)//超时
		{
			waiting = false;
			JOptionPane.showMessageDialog(this, RM.gs("等待操作超时!"));
			return;
		}
		
		switch(ps.cmdCode)
		{
		case CMD_DOWNLOAD_RESPONSE:
			{
				// The reply's first field holds the integer result; 0 means failure and 1 success,
				// while other values clear the wait without a message.
				int value = Integer.valueOf(ps.getField(0).getValue().toString());
				waiting = false;
				switch(value)
				{				
				case 0:
					JOptionPane.showMessageDialog(this, RM.gs("系数下载失败!"));
                        break;
					
				case 1:
					JOptionPane.showMessageDialog(this, RM.gs("系数下载成功!"));
					break;
				}
			}
			
			break;
			
		
		case CMD_CALL_RESPONSE:
			{
				int value = Integer.valueOf(ps.getField(0).getValue().toString());
				waiting = false;

				switch(value)
				{
				case 0:					
					JOptionPane.showMessageDialog(this, RM.gs("系数召唤失败!"));
					break;					
				case 1:

					StringBuilder sb = new StringBuilder();
					// The reply only signals success; the rows themselves are read from the
					// coefficient file, and sb receives the reason if that read fails.
					if(!coefficientModel.loadCoefficients(sb))
					{
						JOptionPane.showMessageDialog(this, RM.gs("系数数据格式错误.")+sb);
						break;
					}
					
					table.revalidate();
					table.repaint();

					JOptionPane.showMessageDialog(this, RM.gs("系数召唤成功!"));
					// Send and print are enabled only here, after a successful fetch whose rows
					// loaded.
					unloadButton.setEnabled(true);
                    printButton.setEnabled(true);
					break;
				}
			}
		}
	}
	
	
	/**
	 * Attaches the databases and starts RDBTools before building the panel, then shows it in a
	 * dialog for manual testing.
	 */
	public static void main(String[] args)
	{
		JRDBSet.getInstance().attachAllDB();
		
		RDBTools.getInstance();



		CoefficientPanel panel = new CoefficientPanel();

        JDialog dialog = new JDialog();
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);

		dialog.setVisible(true);
        dialog.pack();
	}


}
