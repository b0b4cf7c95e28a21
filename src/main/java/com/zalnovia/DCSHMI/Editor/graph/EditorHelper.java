/*
 * Gives scripting-style helper calls to the editor. Text output goes to an OutRedirector when one
 * was supplied and to standard output otherwise. Dialogs reduce each answer to 1 or 0, and
 * external processes are launched with any exception discarded. Tags are read and written through
 * VarManager, and rights, login and messages go through the RDBTools singleton. A message is built
 * in three steps: createBuffer returns a ByteBuffer, createMessage copies that buffer's backing
 * array into a Message, and sendMessage passes the Message's bytes to RDBTools.
 */
package com.zalnovia.DCSHMI.Editor.graph;

import RalraVio.Base.X2;
import RalraVio.UIPlatform.VarManager;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.OutRedirector;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class EditorHelper {

	/**
	 * Output target for print and println; the one-argument constructor leaves it null, so output
	 * then goes to System.out.
	 */
	OutRedirector outRedirector = null;
	
	/**
	 * When false, beep2 returns at once without sounding or sleeping.
	 */
	private boolean beepEnabled = false;
	
	public EditorHelper(boolean beepEnabled,OutRedirector _outredirector) {
		this.beepEnabled = beepEnabled;
		this.outRedirector = _outredirector;
	}
	
	public EditorHelper(boolean beepEnabled) {
		this.beepEnabled = beepEnabled;
	}

	public JRDBSet getDbSet()
	{
		return JRDBSet.getInstance();
	}
	
	public boolean hasRight(int level)
	{
		return RDBTools.getInstance().CheckRights(level);
	}
	
	public void reset() {
	
	}
	
	public void print(String msg) {
		if (outRedirector == null)
			System.out.print(msg);
		else
			outRedirector.write(msg);
	}

	public void println(String msg) {
		if (outRedirector == null)
			System.out.println(msg);
		else
			outRedirector.writeLine(msg);
	}
	
	/**
	 * Runs the stopall script under the directory named by the GS_HOME environment variable and
	 * blocks until it exits. A command is built only for system type 0. Every exception from exec
	 * or waitFor is caught and dropped, so the caller gets no sign of failure.
	 */
	public static void stopAll()
	{
		try
	    {
	    	   String cmd = "";
	    	   String base= SysProperty.getEnv("GS_HOME");
	    	   if ( SysProperty.getSystemType() == 0 )
	    		   cmd = "sh \"" + base + "/bin/stopall\"";
	    	   Process pro = Runtime.getRuntime().exec(cmd);
	    	   pro.waitFor();
	    }catch(Exception err)
	    {
	    }
	}
	
	// 对话框询问
	public int confirm(String title, String msg) {
		// Returns 1 only for Yes; No and closing the dialog both give 0.
		int iresult = JOptionPane.showConfirmDialog(null,msg, title,JOptionPane.YES_NO_OPTION);
		if (iresult == JOptionPane.YES_OPTION)
			return 1;
		else
			return 0;
	}
	
	// 显示对话框消息
	public void showMessage(String title, String msg, int icon) {
		JOptionPane.showMessageDialog(null,msg, title,icon);
	}

	// 对话框询问,带图标
	public int confirmWithType(String title, String msg, int icon) {
		int iresult = JOptionPane.showConfirmDialog(null,msg, title, JOptionPane.YES_NO_OPTION, icon);
		if (iresult == JOptionPane.YES_OPTION)
			return 1;
		else
			return 0;
	}
	
	 //显示对话框供用户选择
	public int chooseOption(String title, String msg,int icon, String okMsg, String cancelMsg) {
		// Button 0 is okMsg, so only that choice returns 1; cancelMsg and closing the dialog
		// (index -1) both return 0.
		String[] options = { okMsg, cancelMsg };
		int index=0;

		index = JOptionPane.showOptionDialog(null,msg, title, JOptionPane.YES_NO_OPTION,icon, null, options, null);
		if (index ==0 )
			return 1;
		else
			return 0;
	}
	/**
	 * Starts cmd with param appended after a space when non-empty, and returns without waiting for
	 * the process; launch errors are ignored.
	 */
	public void runCommand(String cmd, String param) {
		try {
			String cmdStr = cmd;
			if (param != null && param.length() > 0)
				cmdStr += " " + param;

			Process pro = Runtime.getRuntime().exec(cmdStr);
		} catch (Exception err) {
		}
	}

	// 执行指定路径,路径不存在时先替换$Project
	public void openPath(String cmd, String param) {
		try {
			// When the converted path names an existing file, it is quoted so spaces survive and
			// param is appended. Otherwise $Project is replaced with the configured project
			// directory and the result runs without param.
			String realCmd=Utils.trimPath(Utils.convertPath(cmd));
			File f=new File(realCmd);
			if(f.exists()){
				String cmdStr = "\"" + realCmd + "\"";
				if (param != null && param.length() > 0)
					cmdStr += " " + param;
				Runtime.getRuntime().exec(cmdStr);
			}else{
				// This branch runs the replaced text as it stands, unquoted and without param.
				String replaceTo=X2.getConfServer().GetConfig(RM.gs("工程目录"));
				realCmd=realCmd.replace("$Project",replaceTo);
				Process pro = Runtime.getRuntime().exec(realCmd);
			}
		} catch (Exception err) {
		}
	}

	public String chooseFile(String basePath, String filter) {
		File cmdFile = null;
		JFileChooser fChooser = new JFileChooser();
		fChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// A base path that does not exist is ignored, and the chooser keeps its default directory.
		if (basePath != null && basePath.length() > 0) {
			File file = new File(basePath);
			if (file.exists())
				fChooser.setCurrentDirectory(file);
		}

		if (filter != null && filter.length() > 0)
			fChooser.setFileFilter(new SuffixFileFilter(filter));
		fChooser.setMultiSelectionEnabled(false);
		int iResult = fChooser.showDialog(null, RM.gs("选择文件"));

		// Cancel and close yield an empty string, and so does approval with nothing selected.
		if (iResult == JFileChooser.APPROVE_OPTION) {
			cmdFile = fChooser.getSelectedFile();
			if (cmdFile == null)
				return "";
			return cmdFile.getAbsolutePath();
		} else
			return "";

	}

	


	// 鸣笛
	public void beep2(int times) {
		// Each beep is followed by a one-second sleep on the calling thread, so times=3 blocks for
		// about three seconds; zero or negative times do nothing.
		if (!this.beepEnabled)
			return;
		for (int i = 0; i < times; i++) {
			Toolkit.getDefaultToolkit().beep();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
			}
		}
	}

	// 暂停
	public void pause(int timeout) {
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException ex) {
		}
	}
	public void clearLog(String level) {
	}

	public void setLevel(String frame, int level) {

	}

	// 将变量置为1
	public void sendTag(String obName) {
		// Writes the constant 1 to the variable; sendValue passes true as the third argument where
		// this passes false.
		VarManager.getInstance().assignVar(obName,1,false,null);
	}

	public void logEvent(String label) {
		
	}

	public void setStatus(String label, int status) {
	
	}

	public void prepare() {

	}

	public void setMode(int timeout) {

	}

	public void flush() {
		
	}

	public void setTimeout(int timeout) {
		
	}

	public void refresh() {
		
	}

	public void setDelay(int timeout) {
		
	}

	public void sendValue(String tagName, Object value) {
		String oldValue = value.toString();
		VarManager.getInstance().assignVar(tagName,value,true,null);
	}

	public Object getValue(String tagName) {
		Object value = VarManager.getInstance().lookupVar(tagName,null);
		// A found value comes back as its text form and a missing one as the Integer 0, so callers
		// may get either a String or an Integer.
		if (value != null)
			return value.toString();
		else
			return 0;
	}

	public void clearState() {
		
	}

	public boolean isUserLoggedIn() {
		// Any current user ID above zero counts as logged in.
		return (RDBTools.getInstance().GetCurrentUserID()>0);
	}

	public int getUserLevel() {
		return 0;
	}
	
	public void showKeyboard() {
		try {
			Runtime.getRuntime().exec("osk.exe");
		} catch (IOException ex) {    }
	}

	public String[] listItems(String dir) {


		return null;
	}

	public long timeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Allocates a heap buffer of size bytes in native byte order. With DIBuffer true, the first
	 * byte is set to 1 and the position moves to 1, so later puts start at index 1; for size 8 the
	 * buffer then holds 1 followed by seven zeros. Size must be at least 1 in that case.
	 */
	public Object createBuffer(int size, boolean DIBuffer) {
		ByteBuffer byteBuffer=ByteBuffer.allocate(size);
		byteBuffer.order(ByteOrder.nativeOrder());
		byteBuffer.position(0);
		if (DIBuffer) {
			byteBuffer.put((byte)1);
		}
		return byteBuffer;
	}
	
	public void logDebug(String str) {
	}
	
	public Object createMessage(int m_iMsgType,int m_iProcessType, int m_iMsgSize, Object byteBuffer) {
		Message message=new Message();
		message.m_iMsgType=m_iMsgType;
		message.m_iProcessType=m_iProcessType;
		message.m_iMsgSize=m_iMsgSize;
		// Takes the buffer's whole backing array whatever its position, so the argument must be an
		// array-backed ByteBuffer such as createBuffer returns. m_iMsgSize is stored as given, not
		// derived from the array.
		message.m_bMes=((ByteBuffer)byteBuffer).array();
		
		return message;
	}
	
	public void sendMessage(Object message) {
		// Expects a Message from createMessage; its serialized bytes go to RDBTools with 0 as the
		// second argument.
		RDBTools.getInstance().SendMessage(((Message)message).getBytes(),0);
	}
}
