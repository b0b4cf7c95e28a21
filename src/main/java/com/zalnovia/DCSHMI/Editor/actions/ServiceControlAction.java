/*
 * Starts or stops an external service by launching operating system commands, with commandName as
 * the argument. START requires a logged-in user and a specific right from RDBTools before
 * launching. STOP performs the same checks plus a confirmation only for "sfep"; for any other name
 * it issues two commands with no checks.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 服务启动关闭
 * 
 */
public final class ServiceControlAction extends EditorAction {

	/**
	 * Values for mode; any other value makes actionPerformed do nothing.
	 */
	public final static int START = 0;
	public final static int STOP = 1;
	
	String commandName;
	int mode;
	
	/**
	 * 构造函数
	 * @param name
	 * @param iconSrc
	 * @param accelerator
	 */
	public ServiceControlAction(String name, String iconSrc,
		KeyStroke accelerator,String commandName,int mode) {
		super(name, IconLoader.loadIcon(iconSrc), accelerator);
		this.commandName = commandName;
		this.mode = mode;
	}

	/**
	 * 构造函数
	 * @param name
	 * @param iconSrc
	 */
	public ServiceControlAction(String name, String iconSrc,String commandName,int mode) {
		super(name, IconLoader.loadIcon(iconSrc), null);
		this.commandName = commandName;		
		this.mode = mode; 
	}

	/**
	 * 构造函数后续
	 * @param name
	 * @param commandName
	 * @param mode
	 */
	public ServiceControlAction(String name,String commandName,int mode) {
		super(name);
		this.commandName = commandName;
		this.mode = mode;
	}
	
	/**
	 * 服务启动关闭
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {						
		if (mode == START) {
			// A user ID of zero or below counts as no one logged in, and the action stops after
			// showing a message.
			if (RDBTools.getInstance().GetCurrentUserID() <= 0) {
				JOptionPane.showMessageDialog(null,RM.gs("无用户登陆."));
				return;
			}
			if (!RDBTools.getInstance().CheckRights(23)) {
				JOptionPane.showMessageDialog(null,RM.gs("当前登录用户没有进行启停通讯的权限."));
				return;
			}			
			try {
				// The process is launched without waiting for it; an IOException from the launch
				// ends the action without any message.
				Runtime.getRuntime().exec("activeIt.exe " + commandName);
			} catch (IOException e2) {
			}									
		} else if (mode == STOP){
			try {
				if (commandName.equals("sfep")) {
					if (RDBTools.getInstance().GetCurrentUserID() <= 0) {
						JOptionPane.showMessageDialog(null,RM.gs("无用户登陆."));
						return;
					}
					if (!RDBTools.getInstance().CheckRights(23)) {
						JOptionPane.showMessageDialog(null,RM.gs("当前登录用户没有进行启停通讯的权限."));
						return;
					}
					// The stop message is sent only when the user answers Yes; No or closing the
					// dialog sends nothing.
					if (JOptionPane.showConfirmDialog(null,RM.gs("确定要停止通讯吗？"),	RM.gs("确认"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						Runtime.getRuntime().exec("sendmsg 24 4");
					}									
				} else {
					// Both commands are launched one after the other without waiting, so the
					// second can start before the first has finished.
					Runtime.getRuntime().exec("ps -kill " + commandName);
					Runtime.getRuntime().exec("stopit " + commandName);						
				}	
			} catch (IOException e3) {
			}						
		}
		
	}

}
