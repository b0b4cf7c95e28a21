package com.sf.bn.ECS.DzManage;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;

import java.awt.Color;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * 定值操作过程的提示：等待框的显示/隐藏、信息和告警报告。onWarningReport返回是否重试。
 * SingleCall（单装置操作）用等待框和对话框，StationCall（全站召唤）把信息逐条写进列表、不重试。
 */
public interface DzProcessInf {
	void ShowStartText(DeviceStruct device, String text);

	void HideStartText();

	void onInfoReport(String info);

	boolean onWarningReport(String warning);

	public static class SingleCall implements DzProcessInf {
		JFrame frame;
		SplashWindow splash = null;

		public SingleCall(JFrame frame) {
			this.frame = frame;
		}

		public void ShowStartText(DeviceStruct device, String text) {
			// Closes any splash that is still open, so repeated calls never stack windows.
			HideStartText();
			// A missing image falls back to an empty icon instead of failing.
			java.net.URL url = DzManageFrame.class.getResource("images/flash3.gif");
			splash = new SplashWindow(frame, url == null ? new ImageIcon() : new ImageIcon(url), text, 0, Color.black);
			splash.showSplash();
		}

		public void HideStartText() {
			if (splash != null) {
				splash.close();
				splash = null;
			}
		}

		public void onInfoReport(String info) {
			JOptionPane.showMessageDialog(frame, info, RM.gs("提示"), JOptionPane.INFORMATION_MESSAGE);
		}

		public boolean onWarningReport(String warning) {
			// Only Yes means retry; No or closing the dialog returns false.
			return JOptionPane.showConfirmDialog(frame, warning, RM.gs("警告"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}
	}

	public static class StationCall implements DzProcessInf {
		JList list;

		public StationCall(JList list) {
			this.list = list;
		}

		void add(String s) {
			((DefaultListModel) list.getModel()).addElement(s);
			// Scrolls so that the newest line stays visible.
			list.ensureIndexIsVisible(list.getModel().getSize() - 1);
		}

		public void ShowStartText(DeviceStruct device, String text) {
			add(device.strRtuName + device.strDeviceName + ": " + text);
		}

		/**
		 * There is nothing to hide; progress goes into the list instead.
		 */
		public void HideStartText() {
		}

		public void onInfoReport(String info) {
			add(info);
		}

		public boolean onWarningReport(String warning) {
			add(warning);
			// A station-wide call logs the warning and never retries.
			return false;
		}
	}
}
