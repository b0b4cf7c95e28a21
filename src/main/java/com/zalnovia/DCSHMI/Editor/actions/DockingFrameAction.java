/*
 * Brings a docking frame of the main window into view, looking it up by this action's name through
 * the frame's docking manager; no refresh logic and no state beyond name and icon.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * 窗口项目显示.
 * 
 */

public final class DockingFrameAction extends EditorAction {

	/**
	 * 构造函数
	 * @param name
	 * @param iconSrc
	 * @param accelerator
	 */
	public DockingFrameAction(String name, String iconSrc, KeyStroke accelerator) {
		super(name, IconLoader.loadIcon(iconSrc), accelerator);
	}

	/**
	 * 构造函数
	 * @param name
	 * @param iconSrc
	 */
	public DockingFrameAction(String name, String iconSrc) {
		super(name, IconLoader.loadIcon(iconSrc), null);
	}

	/**
	 * 窗口显示操作
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		String docName = (String) getValue(Action.NAME);
		// Always shows the frame; unlike the command bar toggle, it never hides it.
		EditorApp.getInstance().frame.getDockingManager().showFrame(docName);
	}

}
