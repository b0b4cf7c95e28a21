/*
 * Modal diagnostic dialog for the two database connection slots held by the DBFactory singleton's
 * pdb: index 0 is the main one and index 1 the backup. The constructor fills a read-only text area
 * with each slot's parameters and then shows itself, so it returns only after the dialog closes.
 * The test button tries one connection per slot and appends the outcomes. The other button closes
 * and re-initialises the whole factory.
 */
package com.zalnovia.hisjava;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class ConnectionTestDialog extends JDialog implements ActionListener {
  JTextArea infoArea = new JTextArea();
  JButton testButton = new JButton(RM.gs("测试连接"));
  JButton initPoolButton = new JButton(RM.gs("初始化连接池"));
  String lineSeparator = System.getProperty("line.separator");

  public ConnectionTestDialog(JFrame win) {
    super(win, RM.gs("连接测试"), true);
    this.infoArea.setEditable(false);
    String tmp = "";
    // Index 0 gets the main label and index 1 the backup label; each field is indented by a tab
    // and ends with the platform line separator.
    for (int i = 0; i < 2; i++) {
      ConnectionParam param = DBFactory.getInstance().pdb.getConnectionParam(i);
      tmp += i == 0 ? RM.gs("主：") : RM.gs("备：") +
          lineSeparator;
      tmp += '\t' + "Type=" + param.getDbType() + lineSeparator;
      tmp += '\t' + "IP1=" + param.getServer1() + lineSeparator;
      tmp += '\t' + "IP2=" + param.getServer2() + lineSeparator;
      tmp += '\t' + "User=" + param.getUser() + lineSeparator;
      tmp += '\t' + "Pwd=" + param.getPasswd() + lineSeparator;
      tmp += '\t' + "Port=" + param.getPort() + lineSeparator;
      tmp += '\t' + "URL1=" + param.getUrl1() + lineSeparator;
      tmp += '\t' + "URL2=" + param.getUrl2() + lineSeparator;
    }

    tmp += lineSeparator;
    this.infoArea.setText(tmp);

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(testButton);
    buttonPanel.add(initPoolButton);

    testButton.addActionListener(this);
    initPoolButton.addActionListener(this);

    JScrollPane tablePanel = new JScrollPane(infoArea);
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(buttonPanel, BorderLayout.NORTH);
    this.getContentPane().add(tablePanel, BorderLayout.CENTER);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    pack();
    JideSwingUtilities.centerWindow(this);
    // The dialog is modal, so this call blocks the constructor until the user closes it.
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src == testButton) {
      String tmp = "";
      Connection conn;
      // A connection that opens is closed at once, because it only serves to prove the slot can
      // connect; failures while closing are ignored.
      conn = DBFactory.getInstance().pdb.getFreeConnection(0, "DBConsole");
      if (conn != null) {
        tmp += RM.gs("主库连接成功") + lineSeparator;
        try {
          conn.close();
        }
        catch (SQLException ex2) {
        }
      }
      else {
        // When no connection is returned, the factory's error text is reported in place of a
        // success line.
        tmp += DBFactory.getInstance().pdb.getErrors() + lineSeparator;

      }
      conn = DBFactory.getInstance().pdb.getFreeConnection(1, "DBConsole");
      if (conn != null) {
        tmp += RM.gs("备库连接成功") + lineSeparator;
        try {
          conn.close();
        }
        catch (SQLException ex2) {
        }
      }
      else {
        tmp += DBFactory.getInstance().pdb.getErrors() + lineSeparator;
      }
      tmp += DBFactory.getInstance().pdb.getInfo() + lineSeparator + lineSeparator;
      // Results are appended to the existing text, so repeated tests build up a running record
      // below the parameter listing.
      infoArea.setText(infoArea.getText() + tmp);
    }
    else if (src == initPoolButton) {
      // close runs before init so the factory is torn down and then rebuilt from SysConfig.ini
      // under the project path; this branch writes nothing to the text area.
      DBFactory.getInstance().close();
      DBFactory.getInstance().init(JRDBSet.ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.ProjectPath);
    }

  }

}
