/*
 * Shows a small, always-on-top dialog listing the names of active clients, with a tray icon to
 * bring it back. ServerManager reports additions and removals through onAddServer and
 * onRemoveServer. Each updates a name list and posts a ListRefresher to the Swing event thread to
 * redraw. Hide only hides the dialog. Close asks for confirmation, then stops alarm handling, the
 * web server and a watchdog process before exiting. setWebServer must be called for Close to stop
 * the server.
 */
package com.zalnovia.web;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * WebStatus: dialog window - which displays the list of active clients.
 * 
 */
public class WebStatus extends JDialog implements ActionListener {
        
    JButton btnHide = new JButton(RM.gs("隐藏"));
    JButton btnClose = new JButton(RM.gs("关闭"));
    JList statusList = new JList();    
    TrayIcon trayIcon = null;
    
    /**
     * Names in the order they were added; the same name can appear more than once.
     */
    ArrayList servers = new ArrayList();

    WebServer ws = null;
        
    public WebStatus(JFrame owner) {
        super(owner, RM.gs("Web数据服务器"), false);
        // Closing through the window frame only hides the dialog, so the Close button is the only
        // way to exit from here.
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        this.setAlwaysOnTop(true);
        
        JPanel pnld1 = new JPanel(new BorderLayout());        
        pnld1.setBorder(BorderFactory.createTitledBorder(RM.gs("活动客户端列表：")));
        pnld1.add(new JScrollPane(statusList), BorderLayout.CENTER);
        JPanel pnld2 = new JPanel();
        pnld2.add(this.btnHide);
        this.btnHide.addActionListener(this);
        pnld2.add(this.btnClose);
        this.btnClose.addActionListener(this);
        initStatus();
                
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(pnld1, BorderLayout.CENTER);
        this.getContentPane().add(pnld2, BorderLayout.SOUTH);        
        
        this.pack();
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension dim = kit.getScreenSize();
        int h = 300, w = 250;
        // Places the dialog at the bottom right, 20 pixels above the screen edge: on a 1920×1080
        // screen it sits at x 1670, y 760, size 250×300.
        this.setBounds(dim.width - w , dim.height - h - 20, w, h);
        this.setVisible(true);
    }
    
    public void setWebServer(WebServer server) {
        this.ws = server;
    }

    private ImageIcon loadIcon(String name) {
        String strFile = "images/" + name;
        // The relative name resolves against this class's package, so the image must sit in an
        // images folder beside it.
        return new ImageIcon(getClass().getResource(strFile));
    }
    
    /**
     * Initialize the tray icon interface
     */
    public void initStatus() {        
        Image mgrIcon = loadIcon("web.png").getImage();
        this.setIconImage(mgrIcon);
        // Without tray support, or if adding the icon fails, there is no tray icon, and a hidden
        // dialog has no way back.
        if(SystemTray.isSupported()){
            SystemTray tray = SystemTray.getSystemTray();
            trayIcon = new TrayIcon(mgrIcon,RM.gs("CyberControl-Web数据发布"), null);
            trayIcon.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                // A double click reopens the dialog; a single click only shows an information
                // balloon.
                if(e.getClickCount()>=2){                    
                    WebStatus.this.setVisible(true);
                } else {
                    trayIcon.displayMessage(RM.gs("CyberControl-Web发布"), 
                            RM.gs("CyberControl-Web发布数据运行中n双击打开监视界面"),TrayIcon.MessageType.INFO);
                }
            }});
            trayIcon.setImageAutoSize(true);            
            try {
                tray.add(trayIcon);
            } catch (AWTException ex) {
            }
        }
    }
    
    /**
     * add new server
     * @param server 
     */
    public void onAddServer(String server) {
        // Called from the message and poll threads, so the list redraw is deferred to the Swing
        // event thread rather than done here.
        servers.add(server);        
        SwingUtilities.invokeLater(new ListRefresher());
    }
    
    /**
     * removes an existing server
     * @param server 
     */
    public void onRemoveServer(String server) {
        // Only the first matching name is removed, so each call shortens a repeated name by one
        // entry.
        Iterator iter = servers.iterator();
        String s = "";
        while (iter.hasNext()) {
            s = (String)iter.next();
            if (s.equals(server)) {
                iter.remove();
                break;
            }
        }                
        SwingUtilities.invokeLater(new ListRefresher());
    }

    // listener for the close and hide buttons
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.btnClose) {
            if (JOptionPane.showConfirmDialog(null, RM.gs("确认是否退出CyberControl-Web数据发布服务？"), JRDBSet.getSystemName(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {                
                // Alarm handling and the web server, including its poll thread and connection, are
                // stopped before the watchdog is stopped and the process exits.
                Alarm.getInstance().exit();
                if (ws != null) {
                    this.ws.terminate();
                }

                try {
                    Process process = null;
                    // The stop command depends on the operating system, and the dialog waits for
                    // it to finish; failures to run it are ignored.
                    if (SysProperty.getSystemType() == SysProperty.SYSTEM_WINDOWS) {
                        process = Runtime.getRuntime().exec("ps -kill watchdog.exe");
                    } else {
                        process = Runtime.getRuntime().exec("stopit watchdog.exe");
                    }

                    process.waitFor();
                } catch (InterruptedException ex) {
                } catch (IOException ex) {
                }
                
                this.dispose();
                this.setVisible(false);
                System.exit(0);
            }            
        } else if (e.getSource() == this.btnHide) {
            this.setVisible(false);
        }
    }
    
    class ListRefresher implements Runnable {
        public ListRefresher() {
        }

        public void run() {
            // The list is copied to an array when this runs, so the display shows the names as
            // they stand at that moment, not when the refresh was posted.
            statusList.setListData(servers.toArray());
            statusList.revalidate();
            statusList.repaint();
        }
    }
}
