/*
 * Shows a modal dialog listing the .dat recording files in the project's subDir folder. The user
 * can copy them to a removable drive, move them there or delete them. fileNames and the check-box
 * list share positions, so a checked index picks the base name used to build both the .dat and the
 * .cfg path. Backups run on a BackupThread behind a splash window and write into a new timestamped
 * folder on the drive whose letter starts the path field; that letter is then saved to the runtime
 * config.
 */
package com.zalnovia.functions;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class RecordBackupDialog extends JDialog implements ActionListener{
	//文件列表
	CheckBoxList fileList = new  CheckBoxList();
	//文件名列表
	Vector fileNames = new Vector();
	//U盘路径
	JTextField udiskPathField = new JTextField();
	//开启软键盘
	JButton keyboardButton = new JButton(RM.gs("软键盘"));
	
	JButton operateButton = new JButton(RM.gs("操作"));
	
	JButton closeButton = new JButton(RM.gs("关闭"));
	
	JRadioButton saveRadio = new JRadioButton(RM.gs("保存到U盘"));
	
	JRadioButton cutRadio = new JRadioButton(RM.gs("剪切到U盘"));
	
	JRadioButton deleteRadio = new JRadioButton(RM.gs("删除"));
	
	JRadioButton selectAllRadio = new JRadioButton(RM.gs("全选"));
	JRadioButton selectNoneRadio = new JRadioButton(RM.gs("全不选"));
	//录波路径
	String recordDir = "";
	//备份路径
	String backupDir;
	//窗口等待图标
	ImageIcon waitIcon=null;
	//父窗口
	JFrame parent;
	/**
	 * Used only for backup folder names; the time part uses hyphens, so the result can serve as
	 * part of a Windows folder name.
	 */
	static public SimpleDateFormat dateFormat = new SimpleDateFormat(RM.gs("yyyy年M月d日HH-mm-ss"));
	/**
	 * Builds the whole dialog and ends with setVisible(true); the dialog is modal, so the
	 * constructor returns only after it closes.
	 */
	public RecordBackupDialog(JFrame parent,String subDir) {
		super(parent,RM.gs("录波文件操作"), true);
		this.parent = parent;
		//等待框图标
		waitIcon = loadIcon("wait.gif");
		//加载备份路径
		recordDir = JRDBSet.getInstance().ProjectPath+"/"+subDir;
		// The drive letter defaults to "F" when the TSR/UDISK setting is absent, which puts "F:/"
		// in the path field.
		String udiskPath = Global.runtimeConfig.getValueString("TSR", "UDISK", "F");
		//加载文件列表
		fileList.setFont(new Font(RM.getFontType("宋体"),Font.PLAIN,18));
		
		File[] recordFiles=new File(recordDir).listFiles();
		//加载数据文件
        for (File recordFile : recordFiles) {
            // The test runs on the full path and is case-sensitive, so "a.DAT" is not listed;
            // dropping the last four characters turns "rec01.dat" into "rec01".
            if (recordFile.getAbsolutePath().endsWith(".dat")) {
                String recordFileName = recordFile.getName();
                String filename = recordFileName.substring(0, recordFileName.length() - 4);
                fileNames.add(filename);
            }
        }
		fileList.setListData(fileNames);
		//北部
		getContentPane().setLayout(new BorderLayout());
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(new JLabel(RM.gs("U盘路径:")),BorderLayout.WEST);
		udiskPathField.setText(udiskPath+":/");
		northPanel.add(udiskPathField,BorderLayout.CENTER);
		northPanel.add(keyboardButton,BorderLayout.EAST);
		keyboardButton.addActionListener(this);
		
		JPanel filePanel = new JPanel(new BorderLayout());
		JPanel selectPanel = new JPanel();
		selectPanel.add(selectAllRadio);
		selectPanel.add(selectNoneRadio);
		ButtonGroup group=new ButtonGroup();
		group.add(selectAllRadio);
		group.add(selectNoneRadio);
		// The list starts with every file checked, matching the selected "select all" radio.
		selectAllRadio.setSelected(true);
		fileList.selectAll();
		
		selectAllRadio.addActionListener(this);
		selectNoneRadio.addActionListener(this);
		filePanel.add(selectPanel,BorderLayout.NORTH);
		filePanel.add(new JScrollPane(fileList),BorderLayout.CENTER);
		filePanel.setBorder(BorderFactory.createTitledBorder(RM.gs(("录波文件列表"))));
		
		JPanel southPanel = new JPanel(new BorderLayout());
		JPanel operatePanel = new JPanel();
		operatePanel.add(saveRadio);
		operatePanel.add(cutRadio);
		operatePanel.add(deleteRadio);
		
		ButtonGroup group2 = new ButtonGroup();
		group2.add(saveRadio);
		group2.add(cutRadio);
		group2.add(deleteRadio);
		saveRadio.setSelected(true);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(operateButton);
		buttonPanel.add(closeButton);
		
		southPanel.add(operatePanel,BorderLayout.CENTER);
		southPanel.add(buttonPanel,BorderLayout.SOUTH);
		
		operateButton.addActionListener(this);
		closeButton.addActionListener(this);
		getContentPane().add(northPanel,BorderLayout.NORTH);
		getContentPane().add(filePanel,BorderLayout.CENTER);
		getContentPane().add(southPanel,BorderLayout.SOUTH);
		
	
		getContentPane().setPreferredSize(new Dimension(280,560));
		pack();
		//居中
		JideSwingUtilities.centerWindow(this);
		setVisible(true);
	}
	/**
	 * 加载图片资源
	 * @param imgName 图片名称
	 * @return 图标
	 */
	private ImageIcon loadIcon(String imgName) {
		String realName = "images/"+imgName;
		// getResource resolves images/ relative to this class's package.
		return new ImageIcon(this.getClass().getResource(realName));
	}
	/**
	 * 显示备份结果
	 *
	 */
	private void showBackupDone(){
		JOptionPane.showMessageDialog(this, RM.gs("备份完成，录波文件放在 ")+backupDir,RM.gs("提示"),  JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * 录波文件备份线程类
	 *
	 */
	class BackupThread extends Thread{
		SplashWindow splash = null;
		int[] indices = null;
		boolean deleteAfter = true;
		
		public BackupThread(SplashWindow splash,int[] indices,boolean deleteAfter){
			this.splash = splash;
			this.indices = indices;
			this.deleteAfter = deleteAfter;
			// The splash appears on the caller's thread while the thread object is built, before
			// start is called.
			splash.showSplash();
		}
		@Override
		public void run() {
			try{
				sleep(1000);
			}catch(InterruptedException e2){}
			try{
				// Only the first character of the field is used as the drive, so "G:/data" gives a
				// folder "G:/<backup label>(<timestamp>)"; mkdir makes just that one level under
				// the drive root.
				backupDir = udiskPathField.getText().substring(0, 1);
				backupDir += (":/"+RM.gs("录波备份")+"(");
				backupDir += dateFormat.format(new Date(System.currentTimeMillis()));
				backupDir +=")";
				
				//建立备份目录
				(new File(backupDir)).mkdir();
				for(int i=0;i<indices.length;i++){
					// Each selected recording is copied as a .dat and .cfg pair with the same base
					// name.
					Utils.copyFile(recordDir+"/"+fileNames.get(indices[i])+".dat", backupDir+"/"+fileNames.get(indices[i])+".dat");
					Utils.copyFile(recordDir+"/"+fileNames.get(indices[i])+".cfg", backupDir+"/"+fileNames.get(indices[i])+".cfg");
				}
				
				// The drive letter is saved only after all copies finish. An exception while
				// copying skips this, the deletion and the completion message, and the finally
				// block still closes the splash.
				Global.runtimeConfig.setValue("TSR", "UDISK", udiskPathField.getText().substring(0, 1));
				//可能删除
				if(deleteAfter){
					deleteFiles(indices);
				}
				//备份结束
				showBackupDone();
			}
			catch(Exception e){
			}
			finally{
				splash.close();
				splash = null;
			}
		}
		
	}
	/**
	 * 备份文件
	 * @param indices 要备份哪些文件
	 * @param deleteAfter 是否要删除原来的文件
	 */
	private void backupFiles(int[] indices,boolean deleteAfter){
		// Checks run in order: a non-empty selection, a non-empty path, then a writable root
		// directory on the drive named by the field's first character. Each failure shows an error
		// and starts no thread.
		if(indices==null||indices.length==0){
			JOptionPane.showMessageDialog(this, RM.gs("未选择录波文件"),RM.gs("错误"),  JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(udiskPathField.getText().length()==0){
			JOptionPane.showMessageDialog(this, RM.gs("U盘路径不能为空"),RM.gs("错误"),  JOptionPane.ERROR_MESSAGE);
			return;
		}
		File udisk=new File(udiskPathField.getText().substring(0, 1)+":/");
		if(!udisk.isDirectory()||!udisk.canWrite()){
			JOptionPane.showMessageDialog(this, RM.gs("指定的U盘不存在或不可写"),RM.gs("错误"),  JOptionPane.ERROR_MESSAGE);
			return;
		}
		SplashWindow splash = new SplashWindow(parent,waitIcon,RM.gs("正在备份录波文件..."),0,Color.white);
		BackupThread thread = new BackupThread(splash,indices,deleteAfter);
		thread.start();
	}
	/**
	 * 删除文件
	 * @param indices 要删除哪些文件
	 */
	private void deleteFiles(int[] indices){
		// Files are deleted while the indices still match fileNames; File.delete reports failure
		// by returning false, so one failed delete does not stop the rest.
		for(int i=0;i<indices.length;i++){
			try{
				(new File(recordDir+"/"+fileNames.get(indices[i])+".dat")).delete();
			}catch(Exception e){}
			try{
				(new File(recordDir+"/"+fileNames.get(indices[i])+".cfg")).delete();
			}catch(Exception e){}
		}
		// Sorted and removed from the highest index down, so each removal leaves the remaining
		// indices valid. For {3, 1}, removing 3 and then 1 is correct, while removing 1 first
		// would shift item 3 to position 2.
		Arrays.sort(indices);
		for(int i=indices.length-1;i>=0;i--){
			fileNames.remove(indices[i]);
		}
		fileList.setListData(fileNames);
		fileList.revalidate();
		fileList.repaint();
	}
	/**
	 * 执行选择的操作，备份和删除
	 *
	 */
	private void performOperation(){
		// The checked boxes decide which files are processed; delete acts at once, with no
		// confirmation and no thread.
		int[] indices = fileList.getCheckBoxListSelectedIndices();
		//备份
		if(saveRadio.isSelected()){
			backupFiles(indices,false);
		}
		else if(cutRadio.isSelected()){
			backupFiles(indices,true);
		}
		//删除
		else if(deleteRadio.isSelected()){
			deleteFiles(indices);
		}
	}
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source==selectAllRadio){
			fileList.selectAll();
		}
		else if(source==selectNoneRadio){
			fileList.selectNone();
		}
		else if(source==operateButton){
			performOperation();
		}
		else if(source==closeButton){
			this.dispose();
			this.setVisible(false);
		}
		else if(source==keyboardButton){
			try{
				// Stops any running skb.exe and waits for that to finish before starting a fresh
				// one; failures are ignored.
				Runtime.getRuntime().exec("skb.exe close").waitFor();
				Runtime.getRuntime().exec("skb.exe");
			}
			catch(Exception e2){
				
			}
		}
		
	}
	/**
	 * Opens the dialog on its own for the TSR subfolder, with no parent frame.
	 */
	public static void main(String[] argv){
		RecordBackupDialog dialog = new RecordBackupDialog(null,"TSR");
	}
}
