/*
 * Compares the running module's version and build with the first line of a remote version file,
 * working on a background thread. When both are non-empty and differ, it announces the update
 * through a system tray balloon or, without tray support, a message dialog. Clicking the tray icon
 * removes it and opens the update site. run fills currentVersion, latestVersion and trayIcon,
 * which showUpdateNotice and actionPerformed then read.
 */
package com.zalnovia.system;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class UpdateChecker implements Runnable,
		ActionListener {
	TrayIcon trayIcon = null;
	URL url = null;
	HttpURLConnection conn = null;
	String currentVersion = "";
	String latestVersion = "";

	private ImageIcon loadIcon(String name) {
		String path = "images/" + name;
		URL imgURL = getClass().getResource(path);
		return new ImageIcon(imgURL);
	}

	/**
	 * Each call starts a new thread running run, so the HTTP request never blocks the caller.
	 */
	public void startCheck() {
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run() {
		SystemInfo systemInfo = new SystemInfo();
		systemInfo.getVersionInfo(true);
		// The version is joined to the build with a hyphen, so version 2.1 and build 37 give
		// "2.1-37".
		currentVersion = SystemInfo.module.version + "-"
				+ SystemInfo.module.build;
		latestVersion = "";
		try {
			url = new URL("http://updates.example/version.txt");
			conn = (HttpURLConnection) url.openConnection();
			// 这个属性是用于HttpURLConnection对象用于输入的，也就是说从web服务器上读取数据。
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			latestVersion = br.readLine();
			br.close();
			isr.close();
			is.close();
		} catch (Exception errorMessage) {
		} finally {
			// Disconnecting in finally releases the connection whether or not the read succeeded.
			if (conn !=null) conn.disconnect();
		}
		// 空的版本文件时 readLine 返回 null
		if (latestVersion == null) {
			latestVersion = "";
		}
		// This is a plain string comparison, not an ordering, so any difference, including an
		// older remote version, triggers the notice.
		if (!currentVersion.isEmpty() && !latestVersion.isEmpty() && !currentVersion.equals(latestVersion)){
			showTrayIcon();
			showUpdateNotice();
		}
	}
	public void showTrayIcon(){
		if (SystemTray.isSupported()) {
			SystemTray tray = SystemTray.getSystemTray();
			ImageIcon icon = loadIcon("version.gif");
			trayIcon = new TrayIcon(icon.getImage(), "CyberControl Update");
			trayIcon.addActionListener(this);
			try {
				tray.add(trayIcon);
			} catch (AWTException e) {
			}
		}
	}
	private void showUpdateNotice() {
		String noticeText = "CyberControl有新版本可用,最新版本"
				+ latestVersion;
		// Depends on showTrayIcon having run first, because that is where trayIcon is assigned.
		if (SystemTray.isSupported()) {
			trayIcon.displayMessage("CyberControl Update", noticeText,
					TrayIcon.MessageType.WARNING);
		} else {
			JOptionPane.showMessageDialog(null, noticeText,
					"CyberControl Update", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void openWebsite() {
		if (SystemTray.isSupported()) {
			SystemTray tray = SystemTray.getSystemTray();
			tray.remove(trayIcon);
			
			try {
				// Uses the Windows rundll32 URL handler to open the site. This runs only when a
				// tray is supported, and launch failures are ignored.
				Runtime.getRuntime().exec(
						"rundll32 url.dll,FileProtocolHandler "
								+ "http://updates.example");
			} catch (Exception e) {
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// Only clicks on the tray icon created by showTrayIcon open the website.
		if (obj == trayIcon) {
			openWebsite();
		}
	}

	public static void main(String[] args) {
		UpdateChecker checker = new UpdateChecker();
		checker.startCheck();
	}
}
