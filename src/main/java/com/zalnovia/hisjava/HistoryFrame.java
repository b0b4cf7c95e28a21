/*
 * Main window of the history module, which normally stays hidden behind a tray icon. The
 * constructor builds the log window, adds a tray icon whose menu toggles the window and offers
 * exit, and redirects System.out into the log area. Only after that does it ask the Starter to
 * initialise its database, buffer directory and tasks, so any System.out output from those steps
 * lands in the window. hideWindow and showWindow keep the tray menu item in step with the frame's
 * visibility by swapping the item's label and action command together.
 */
package com.zalnovia.hisjava;

import com.zalnovia.toolkits.utils.RM;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class HistoryFrame extends JFrame implements java.awt.event.ActionListener {

  private javax.swing.JButton closeButton = null;
  private javax.swing.JButton hideButton = null;
  private javax.swing.JTextArea logArea = null;
  private Starter starter = null;
  TrayIcon trayIcon = null;
  MenuItem trayMenuItem = new MenuItem();

  public HistoryFrame(Starter starter) {
    super();
    this.starter = starter;
    initLayout();
    initTray();
    installConsole();
    starter.initRtdb();
    starter.initBufferDir();
    starter.initTask();
  }

  /**
   * The relative path resolves against this class's package, under an images subfolder.
   */
  private ImageIcon loadIcon(String name) {
    String path = "images/" + name;
    return new ImageIcon(getClass().getResource(path));
  }

  public void initTray() {
    if (java.awt.SystemTray.isSupported()) {
      java.awt.SystemTray tray = java.awt.SystemTray.getSystemTray();
      Image image = loadIcon("tray.gif").getImage();
      PopupMenu popup = new PopupMenu();

      trayMenuItem.setLabel(RM.gs("隐藏窗口"));
      trayMenuItem.setActionCommand("OnHide");
      trayMenuItem.addActionListener(this);
      popup.add(trayMenuItem);
      popup.addSeparator();

      MenuItem exitItem = new MenuItem(RM.gs("退出"));
      exitItem.setActionCommand("OnExit");
      exitItem.addActionListener(this);
      popup.add(exitItem);

      trayIcon = new TrayIcon(image, "CyberControl Archiver", popup);
      // Activating the tray icon itself only shows a balloon message; it does not open the window.
      java.awt.event.ActionListener listener = new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          trayIcon.displayMessage("CyberControl Archiver", RM.gs("CyberControl历史归档模块正在运行中..."),
                                  TrayIcon.MessageType.INFO);
        }
      };
      trayIcon.setImageAutoSize(true);
      trayIcon.addActionListener(listener);
      // If the tray rejects the icon, the error is swallowed and the frame is still hidden below.
      try {
        tray.add(trayIcon);
      } catch (AWTException e) {

      }
    }
    // This runs whether or not a tray exists, so the frame starts hidden and its menu item starts
    // as the show command.
    hideWindow();
  }

  public void actionPerformed(ActionEvent evt) {

    Object src = evt.getSource();
    String cmd = evt.getActionCommand();
    // Buttons are matched by source first. Tray menu items are matched by the action command that
    // hideWindow and showWindow keep updating.
    if (src == hideButton) {
      hideWindow();
    }
    else if (src == closeButton) {
      confirmExit();
    }
    else if (cmd.equals("OnExit")) {
      confirmExit();
    }
    else if (cmd.equals("OnShow")) {
      showWindow();
    }
    else if (cmd.equals("OnHide")) {
      hideWindow();
    }
  }

  @Override
  protected void processWindowEvent(WindowEvent evt) {
    if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
      hideWindow();
    }
  }

  private void hideWindow() {
    setVisible(false);
    trayMenuItem.setLabel(RM.gs("显示窗口"));
    trayMenuItem.setActionCommand("OnShow");
  }

  private void showWindow() {
    setVisible(true);
    trayMenuItem.setLabel(RM.gs("隐藏窗口"));
    trayMenuItem.setActionCommand("OnHide");
  }

  private void confirmExit() {
    // Option type 0 is YES_NO_OPTION; only an explicit Yes reaches Starter.destroy(true).
    if (javax.swing.JOptionPane.showConfirmDialog(this,
                                                  RM.gs("退出将失去保存历史数据功能，确认是否退出？"),
                                                  com.zalnovia.realdb.JRDBSet.getSystemName(), 0) == JOptionPane.YES_OPTION) {
      Starter.destroy(true);
    }
  }

  private void initLayout() {
    this.setTitle(com.zalnovia.realdb.JRDBSet.getSystemName() + RM.gs("历史模块"));
    this.setIconImage(loadIcon("save.gif").getImage());
    this.getContentPane().setLayout(new BorderLayout());
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    Font font = new Font("Dialog", Font.PLAIN, 12);

    logArea = new javax.swing.JTextArea();
    logArea.setFont(font);
    JScrollPane scrollPane = new JScrollPane(logArea);
    this.getContentPane().add(scrollPane, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    hideButton = new JButton();
    hideButton.setText(RM.gs("隐藏"));
    hideButton.setFont(font);
    hideButton.setToolTipText(RM.gs("隐藏窗口"));
    hideButton.addActionListener(this);
    closeButton = new JButton();
    closeButton.setText(RM.gs("关闭"));
    closeButton.setFont(font);
    closeButton.setToolTipText(RM.gs("关闭窗口"));
    closeButton.addActionListener(this);
    buttonPanel.add(closeButton);
    buttonPanel.add(hideButton);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // pack lays out the components, then setSize replaces the packed size with a fixed 420 by 300
    // pixels.
    pack();
    setSize(420, 300);
  }

  /**
   * The ConsoleStream constructor installs the stream with System.setOut, so the local variable
   * need not be kept; the log area is wiped once it passes 100 lines.
   */
  private void installConsole() {
    // the stream redirects System.out into the log area
    ConsoleStream consoleStream = new ConsoleStream(this.logArea, 100);
  }
}
