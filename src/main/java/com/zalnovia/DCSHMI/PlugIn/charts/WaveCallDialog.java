/*
 * Runs a modal dialog that asks a FaultRecordRequester for the list of fault-record wave files,
 * lets the user pick one and call it, then passes the received file to the PlugInHost to load. The
 * requester is launched in the constructor and reports back through the FaultCurveListener
 * callbacks. Each callback and the stop button return the buttons, progress bar and elapsed-time
 * timer to the idle state, while the call-list and call-wave buttons switch them to the busy
 * state. The row index selected in the list is passed unchanged to requestWaveFile.
 */
package com.zalnovia.DCSHMI.PlugIn.charts;

import RalraVio.Base.X2;
import RalraVio.Utility.WaitDialog;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.UIRes;
import com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultCurveListener;
import com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultRecordRequester;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public class WaveCallDialog extends JDialog implements FaultCurveListener,ActionListener{
	private JButton quitButton=new JButton(MyResourceManager.Quit);

	private JButton stopButton=new JButton(RM.gs("停止召唤"));
	private JButton callListButton=new JButton(RM.gs("召唤故障录波列表"));
	private JButton callWaveButton=new JButton(RM.gs("召唤故障录波"));
	
	/**
	 * Set once by the parent-window constructor and cleared only by closeController; the
	 * window-closing handler and the quit button shut it down when it is present.
	 */
	private FaultRecordRequester controller=null;//用于请求故障录波的类
	private JList  fileList=new JList(new WaveListModel());

	private JLabel elapsedLabel=new JLabel("00:00");
	private JProgressBar progressBar=new JProgressBar();
	/**
	 * Receives the path of each called file in WaveFileLoader.shouldClose.
	 */
	private PlugInHost waveReader;
	//更新耗时显示的定时器,100ms动作一次
	public Timer timer=null;
	/**
	 * Wall-clock milliseconds at the start of the current call; ElapsedTimeUpdater subtracts it on
	 * every tick, so startTimer must set it before a new call is timed.
	 */
	private long startTime=0;
	/**
	 * Only sets the foreground colour: it builds no layout and launches no requester, so the
	 * buttons do nothing useful on an instance made this way.
	 */
	public WaveCallDialog(){
		try{
			initForeground();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public ImageIcon getCallIcon(){
		return UIRes.getInstance().getIcon("call.png");
	}
	public WaveCallDialog(JFrame parent,PlugInHost reader){
		// Modal, so setVisible(true) at the end of this constructor blocks until the dialog is
		// disposed.
		super(parent,true);
		try{
			this.setTitle(RM.gs("故障录波召唤"));
			this.setIconImage(getCallIcon().getImage());
			this.setLayout(new BorderLayout());
			
			JPanel left=new JPanel(new BorderLayout());
			JPanel right=new JPanel(new BorderLayout());
			JPanel middle=new JPanel(new BorderLayout());
			JPanel top=new JPanel(new BorderLayout());
			middle.setBorder(BorderFactory.createTitledBorder(RM.gs("故障录波列表信息")));
			right.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
			left.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
			middle.add(new JScrollPane(this.fileList),BorderLayout.CENTER);
			left.add(middle,BorderLayout.CENTER);
			
			
			top.add(this.progressBar,BorderLayout.CENTER);
			this.elapsedLabel.setBackground(Color.BLACK);
			this.elapsedLabel.setOpaque(true);
			this.elapsedLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			this.elapsedLabel.setForeground(Color.red);
			top.add(elapsedLabel,BorderLayout.EAST);
			left.add(top,BorderLayout.SOUTH);
			
			
			this.progressBar.setStringPainted(true);
			this.progressBar.setString("");
			
			this.waveReader=reader;
			
			JPanel buttonsPanel=new JPanel();
			buttonsPanel.add(this.callListButton);
			buttonsPanel.add(this.callWaveButton);
			buttonsPanel.add(this.stopButton);
			buttonsPanel.add(quitButton);
			this.add(buttonsPanel,BorderLayout.SOUTH);
			this.add(left,BorderLayout.CENTER);
			
			this.callListButton.addActionListener(this);
			this.callWaveButton.addActionListener(this);
			this.stopButton.addActionListener(this);
			this.quitButton.addActionListener(this);
			
			Toolkit kit=Toolkit.getDefaultToolkit();
			Dimension frameSize=new Dimension(500,500);
			Dimension screenSize=kit.getScreenSize();
			Point frameLocation=this.getLocation();
			// Centres a 500x500 window, offset by the current location; on a 1920x1080 screen with
			// the location at 0,0 this gives (1920-500)/2=710 and (1080-500)/2=290.
			this.setLocation((screenSize.width-frameSize.width)/2+frameLocation.x,(screenSize.height-frameSize.height)/2+frameLocation.y);
			this.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e) {
					if (controller!=null){
						controller.shutdown();
					}
				}
	
			});
			// Passes this dialog as the listener, so every result of the requests below comes back
			// through the on* callbacks.
			controller=FaultRecordRequester.launch(this);
			
			// Opens in the busy state because a list call starts at once, without waiting for a
			// button press.
			this.stopButton.setEnabled(true);
			this.callListButton.setEnabled(false);
			this.callWaveButton.setEnabled(false);
			this.progressBar.setIndeterminate(true);
			this.progressBar.setString(RM.gs("正在召唤录波文件列表"));
			this.timer=new Timer(100,new ElapsedTimeUpdater());
			this.timer.start();
			this.startTimer();
			// Must be issued before setVisible, because the modal setVisible call does not return
			// while the dialog is open.
			this.controller.requestWaveList();
			
			this.pack();
			this.setSize(frameSize);
			this.setVisible(true);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void startTimer(){
		this.startTime=System.currentTimeMillis();
		this.timer.start();
	}
	private void stopTimer(){
		this.timer.stop();
		// Only resets the label; startTime keeps its old value until the next startTimer.
		this.elapsedLabel.setText(new String("00:00"));
	}
	/**
	 * Nulling the reference after shutdown stops a later quit or window close from shutting it
	 * down a second time.
	 */
	public void closeController(){
		if (this.controller!=null){
			this.controller.shutdown();
			this.controller=null;
		}
	}
	

	public void onError(String error) {
		this.stopButton.setEnabled(false);
		this.callListButton.setEnabled(true);
		this.callWaveButton.setEnabled(true);
		this.progressBar.setIndeterminate(false);
		this.progressBar.setString(error);
		this.stopTimer();	
		JOptionPane.showMessageDialog(this,error);
	}

	/**
	 * items come from the requester in call order; clearing the selection first keeps an old index
	 * from pointing into the new list.
	 */
	public void onItemsSelected(String[] items) {
		JOptionPane.showMessageDialog(this,RM.gs("召唤录波列表成功!"));
		this.fileList.clearSelection();
		((WaveListModel)this.fileList.getModel()).setItems(items);
		this.stopButton.setEnabled(false);
		this.callListButton.setEnabled(true);
		this.callWaveButton.setEnabled(true);
		this.progressBar.setIndeterminate(false);
		this.progressBar.setString(RM.gs("召唤录波列表成功"));
		this.stopTimer();		
	}

	public void onCancel() {
		JOptionPane.showMessageDialog(this,RM.gs("召唤录波列表失败!"));
		this.stopButton.setEnabled(false);
		this.callListButton.setEnabled(true);
		this.callWaveButton.setEnabled(true);
		this.progressBar.setIndeterminate(false);
		this.progressBar.setString(RM.gs("召唤录波列表失败"));
		this.stopTimer();		
	}

	public void onMessage(String fileName) {
		JOptionPane.showMessageDialog(this,RM.gs("召唤录波成功!"));
		this.stopButton.setEnabled(false);
		this.callListButton.setEnabled(true);
		this.callWaveButton.setEnabled(true);
		this.progressBar.setIndeterminate(false);
		this.progressBar.setString(RM.gs("召唤录波成功"));
		this.stopTimer();	
		
		// WaitDialog shows the message while WaveFileLoader builds the local path of fileName and
		// loads it.
		new WaitDialog(this,new WaveFileLoader(fileName),RM.gs("正在读取录波文件，请耐心等待....."));
	}

	public void onClose() {
		JOptionPane.showMessageDialog(this,RM.gs("召唤录波失败!"));
		this.stopButton.setEnabled(false);
		this.callListButton.setEnabled(true);
		this.callWaveButton.setEnabled(true);
		this.progressBar.setIndeterminate(false);
		this.progressBar.setString(RM.gs("召唤录波失败"));
		this.stopTimer();		
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(this.quitButton)){
			if (this.controller!=null){
				//按“退出”时，若有召唤操作正在进行，则提示是否结束操作
				if (this.controller.isRequesting()){
					int i=JOptionPane.showConfirmDialog(this,RM.gs("操作正在进行中，要终止正在进行的操作吗？"),RM.gs("确认"),JOptionPane.YES_NO_OPTION);
					if (i==JOptionPane.NO_OPTION){
						return;
					}
				}
				controller.shutdown();
			}
			this.dispose();
			
			return;
		}
		if (e.getSource().equals(this.stopButton)){
			// Resets the controls at once, without waiting for a callback from the requester.
			controller.cancelRequest();	
			this.stopButton.setEnabled(false);
			this.callListButton.setEnabled(true);
			this.callWaveButton.setEnabled(true);
			this.progressBar.setIndeterminate(false);
			this.progressBar.setString(new String(""));
			this.stopTimer();
			
		}else if (e.getSource().equals(this.callListButton)){
			// Ignored while a call is running, so a second list call cannot start over the first.
			if (!controller.isRequesting()){
				
				this.stopButton.setEnabled(true);
				this.callListButton.setEnabled(false);
				this.callWaveButton.setEnabled(false);
				this.progressBar.setIndeterminate(true);
				this.progressBar.setString(RM.gs("正在召唤录波文件列表"));
				this.controller.requestWaveList();
				this.startTimer();
			}
			
		}else if (e.getSource().equals(this.callWaveButton)){
			if (!controller.isRequesting()){
				WaveFileItem item=(WaveFileItem)this.fileList.getSelectedValue();
				int index=this.fileList.getSelectedIndex();
				// Nothing happens when no row is selected (index -1); otherwise index is the row's
				// position in the list built by setItems.
				if (index>=0){
					this.progressBar.setIndeterminate(true);
					this.progressBar.setString(RM.gs("正在召唤录波文件")+item.fileName);
					controller.requestWaveFile(index);
					this.stopButton.setEnabled(true);			
					this.callListButton.setEnabled(false);
					this.callWaveButton.setEnabled(false);
					this.startTimer();
				}
			}
		}
		
	}

	private void initForeground() throws Exception {
		this.setForeground(new java.awt.Color(0,0,134));
	}
	/**
	 * Loads the called file into the PlugInHost once the wave call has succeeded.
	 */
	private class WaveFileLoader implements WaitDialog.CloseCondition{
		String fileName;
		public WaveFileLoader(String name){
			fileName=name;
		}
		/**
		 * Returns the name of the first record whose dpuAddr equals the $CurrentDPUAddr system
		 * variable, or "" when the variable is null or no record matches; it scans every record of
		 * the table returned for the ids 21 and 2101.
		 */
		private String getDpuName(){
			Object dpuAddr=SystemVarProvider.getVarValue("$CurrentDPUAddr");
			if (dpuAddr==null){
				return "";
			}
			int sel=((Integer)dpuAddr).intValue();
			DBTable table=JRDBSet.getInstance().getTable(21,2101);	
			for (int i=0;i<table.getRecordCount();i++){
				Record_SCADA_DPU rec=(Record_SCADA_DPU)table.getRecord(i);
				if (rec.get_dpuAddr()==sel){
					return rec.get_dpuName();
				}
			}
			return "";
		}
		public boolean shouldClose(WaitDialog dlg) {
			String path="C:/FDCS-Software/HMI/project/TSR/TSR/";
			if (X2.getConfServer()!=null){
				path=X2.getConfServer().GetConfig(RM.gs("工程目录"))+"/TSR/";	
			}
			path=path+getDpuName();
			
			// With an empty DPU name the path already ends in "/TSR/", so no second slash is
			// added.
			if (!path.endsWith("/")){
				path=path+"/";
			}
			String name;
			// Appends ".dat" only when the name does not already end with it, so both rec01 and
			// rec01.dat map to rec01.dat.
			if (fileName.endsWith(".dat")){
				name=path+fileName;
			}else{
				name=path+fileName+".dat";
			}
			try{
				waveReader.loadWaveFile(name);
			}catch (Exception e){
				
			}
			return true;
		}
	
	}
	/**
	 * 内部类，用于保存收到的录波文件的列表
	 *
	 */
	public static class WaveListModel extends AbstractListModel{
 		private WaveFileItem[] items=null;
 		/**
 		 * files are the record names of the DPU's list (wavelist.txt), one item each, in the order
 		 * the record call's index refers to. An empty array leaves the list empty.
 		 */
 		public void setItems(String[] files){
 			// Old items are always dropped; a null or empty input leaves items null, so getSize
 			// reports 0.
 			if (items!=null){
 				items=null;
 			}
 			if (files!=null){
 					if (files.length>0){
 					items=new WaveFileItem[files.length];
 					for (int i=0;i<files.length;i++){
 						items[i]=new WaveFileItem();
 						items[i].fileName=files[i];
 					}
 				}
 			}
 			fireContentsChanged(this,0,files.length);
 		}
 		
		/**
		 * Rows are WaveFileItem objects whose toString is the file name, which the JList displays;
		 * an index outside the array throws ArrayIndexOutOfBoundsException.
		 */
		public Object getElementAt(int index) {
			if (items==null){
				return null;
			}
			return items[index];
		}

		public int getSize() {
			if (items==null){
				return 0;
			}else{
				return items.length;			
			}
		}
		
	}
	/**
	 * filePath is left empty by setItems; only fileName is filled in.
	 */
	public static class WaveFileItem{
		public String fileName="";
		public String filePath="";
		public String toString(){
			return fileName;
		}
	}
    /**
     * 更新定时器中的时间
     *
     */
    private class ElapsedTimeUpdater implements ActionListener{
        SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
 
        public ElapsedTimeUpdater(){}

        /**
         * Computes minutes and seconds by hand and pads each to two digits; for example 754 s
         * gives 12:34. Minutes do not wrap at 60, so 6000 s shows as 100:00.
         */
        public void actionPerformed(ActionEvent ae){
            long systemTimeInMillis = System.currentTimeMillis();
            long elapsedTimeInSeconds = (systemTimeInMillis - startTime) / 1000; 

            int mins=(int)(elapsedTimeInSeconds/60);
            int secs=(int)(elapsedTimeInSeconds%60);
            String minuteText=String.valueOf(mins);
            String secondText=String.valueOf(secs);
            if (minuteText.length()==1){
            	minuteText="0"+minuteText;
            }
            if (secondText.length()==1){
            	secondText="0"+secondText;
            }
            minuteText=minuteText+":"+secondText;
            elapsedLabel.setText(minuteText);
        }
    }
}
