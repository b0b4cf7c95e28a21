/*
 * The constructor reads four per-type point capacities from the project's AppConfig.ini into
 * static fields and builds a two-row toolbar, but does not attach it yet. open creates five
 * TransmitPointPanel tabs for one configuration name, attaches the toolbar and tabs, clears idle
 * and starts a one-second timer; close undoes this after an optional save. Every button click and
 * every timer tick arrives at actionPerformed, which dispatches on the action command and mostly
 * acts on the model of the selected tab. save gathers each tab's overridden points, sorts them and
 * writes one section per type, with filler rows for numbering gaps. It then requests
 * synchronisation of the file and shows a dialog that warns about exceeded capacities.
 */
package com.zalnovia.dpu.transmit;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Utils;
import com.zalnovia.toolkits.sfinterface.Config;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Editor for one transmit configuration at a time, with five TransmitPointPanel tabs, a toolbar
 * and a once-per-second refresh of the visible tab. On save it writes the configuration to a text
 * file.
 */
public class TransmitPanel
    extends JPanel implements ActionListener {
  JideTabbedPane tabPane = new JideTabbedPane();
  JPanel toolbar = new JPanel();
  JFrame frame = null;

  String configName = null;
  JTextField searchField = null;
  TransmitPointPanel analogTab, digitalTab, pulseTab, relayTab, aoTab;

  /**
   * This is true while no configuration is open. open refuses to run when it is false, and close
   * sets it back to true.
   */
  boolean idle = true;
  /**
   * save sets this flag so that close can abort instead of discarding edits that failed to write.
   */
  private boolean saveFailed = false;
  JLabel titleLabel = new JLabel();

  /**
   * These statics are shared by all instances, and each constructor overwrites them from the
   * config file. save only compares against them to raise a warning; points beyond the limit are
   * still written.
   */
  public static int maxAnalogCount = 3800;
  public static int maxPulseCount = 2000;
  public static int maxDigitalCount = 20000;
  public static int maxRelayCount = 500;
  public Timer refreshTimer = null;

  public TransmitPanel(JFrame frame) {
    super(new BorderLayout());
    // Each key is read from the same section, with the current static value as the fallback. A
    // missing key therefore keeps the initialiser value, or whatever an earlier instance loaded.
    String PathName = JRDBSet.ProjectPath + "/config/AppConfig.ini";
    Config conf = new ConfigFile(PathName);
    maxAnalogCount = conf.getValueInt(RM.gs("转发配置"),
                                      "YCMaxNum", maxAnalogCount); //3800
    maxPulseCount = conf.getValueInt(RM.gs("转发配置"),
                                     "YMMaxNum", maxPulseCount); //2000
    maxDigitalCount = conf.getValueInt(RM.gs("转发配置"),
                                       "YXMaxNum", maxDigitalCount); //20000
    maxRelayCount = conf.getValueInt(RM.gs("转发配置"),
                                     "YKMaxNum", maxRelayCount); //500

    this.frame = frame;
    setBorder(BorderFactory.createEtchedBorder());
    JPanel toolBar1 = new JPanel();
    JPanel toolBar2 = new JPanel();
    titleLabel.setForeground(Color.red);
    Insets insets = new Insets(1, 2, 1, 2);

    JButton saveButton = new JButton(RM.gs("保存"));
    saveButton.setActionCommand("Save");
    saveButton.addActionListener(this);
    saveButton.setMargin(insets);

    JButton selectAllButton = new JButton(RM.gs("全选"));
    selectAllButton.setActionCommand("SelectAll");
    selectAllButton.addActionListener(this);
    selectAllButton.setMargin(insets);

    JButton selectNoneButton = new JButton(RM.gs("全不选"));
    selectNoneButton.setActionCommand("SelectNone");
    selectNoneButton.addActionListener(this);
    selectNoneButton.setMargin(insets);

    JButton resortButton = new JButton(RM.gs("重新排序"));
    resortButton.setActionCommand("Resort");
    resortButton.addActionListener(this);
    resortButton.setMargin(insets);

    JButton configByModelButton = new JButton(RM.gs("按模板配置"));
    configByModelButton.setActionCommand("ConfigByModel");
    configByModelButton.addActionListener(this);
    configByModelButton.setMargin(insets);

    JButton closeButton = new JButton(RM.gs("关闭"));
    closeButton.setActionCommand("Close");
    closeButton.addActionListener(this);
    closeButton.setMargin(insets);

    searchField = new JTextField();
    searchField.setPreferredSize(new Dimension(80, 25));

    JButton searchButton = new JButton(RM.gs("查找"));
    searchButton.setActionCommand("Find");
    searchButton.addActionListener(this);
    searchButton.setMargin(insets);

    toolBar1.add(titleLabel);

    toolBar2.add(saveButton);
    toolBar2.add(selectAllButton);
    toolBar2.add(selectNoneButton);
    toolBar2.add(resortButton);
    toolBar2.add(configByModelButton);
    toolBar2.add(closeButton);
    toolBar2.add(searchField);
    toolBar2.add(searchButton);

    // The toolbar is only assembled here; open adds it to the panel and close removes it. Its
    // buttons can therefore only fire while a configuration is open.
    toolbar.setLayout(new BorderLayout());
    toolbar.add(toolBar1, BorderLayout.NORTH);
    toolbar.add(toolBar2, BorderLayout.SOUTH);
  }

  public void open(String configName) {
    // Only one configuration can be edited at a time. A second open while busy shows an error
    // naming the current configuration and changes nothing.
    if (idle) {
      this.configName = configName;
      titleLabel.setText(RM.gs("转发配置:") + this.configName);
      // New panels are built on every open, so nothing carries over from a previously closed
      // configuration.
      analogTab = new TransmitPointPanel(this.frame,
                                         1,
                                         this.configName);
      digitalTab = new TransmitPointPanel(this.frame,
                                          2,
                                          this.configName);
      pulseTab = new TransmitPointPanel(this.frame,
                                        3,
                                        this.configName);
      relayTab = new TransmitPointPanel(this.frame,
                                        4,
                                        this.configName);
      aoTab = new TransmitPointPanel(this.frame,
                                     5,
                                     this.configName);
      // The add order fixes the tab indices that the timer branch of actionPerformed relies on: 0
      // analog, 1 digital, 2 pulse.
      tabPane.add(RM.gs("遥测"), analogTab);
      tabPane.add(RM.gs("遥信"), digitalTab);
      tabPane.add(RM.gs("电度"), pulseTab);
      tabPane.add(RM.gs("遥控"), relayTab);
      tabPane.add(RM.gs("遥调"), aoTab);
      tabPane.setBoldActiveTab(true);
      tabPane.setTabShape(8);
      add(toolbar, BorderLayout.NORTH);
      add(tabPane, BorderLayout.CENTER);
      idle = false;
      // The timer's listener is this panel, so ticks reach actionPerformed alongside the button
      // events. A new timer is created on each open, and close discards it.
      refreshTimer = new Timer(1000, this);
      refreshTimer.start();
      revalidate();
      repaint();
    }
    else {
      JOptionPane.showMessageDialog(this.frame,
                                    RM.gs("当前正在编辑转发:") + this.configName,
                                    RM.gs("提示"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  private void resort() {
    // Only the selected tab's model is renumbered; the other tabs are left as they are.
    TransmitPointPanel cp = (TransmitPointPanel) tabPane.getSelectedComponent();
    cp.model.assignNumbers();
  }

  private void close() {
    // If the user answers no, the edits are dropped. If they answer yes but the write fails, the
    // panel stays open.
    if (hasUnsaved()) {
      if (JOptionPane.showConfirmDialog(this.frame,
                                        RM.gs("是否对转发配置改动进行保存?"),
                                        RM.gs("提示"),
                                        JOptionPane.YES_NO_OPTION) ==
          JOptionPane.YES_OPTION) {
        save();
        if (saveFailed) {
          return;
        }
      }
    }
    // The timer is stopped before the tabs are removed, so that later ticks do not keep refreshing
    // panels that are no longer shown.
    refreshTimer.stop();
    refreshTimer = null;
    remove(toolbar);

    // Tabs are removed from index 0 repeatedly until none remain, because each removal shifts the
    // remaining tabs down.
    while (tabPane.getTabCount() > 0) {
      tabPane.removeTabAt(0);
    }

    remove(tabPane);
    idle = true;
    revalidate();
    repaint();
  }

   /**
    * Sections are written in the order Analog, Digit, Relay, Pulse, AO, which differs from the tab
    * order. Each row is address, description, sequence number, and a fourth column.
    */
   public void save() {
    FileWriter file = null;
    ArrayList sortList = new ArrayList();

    String path = JRDBSet.getInstance().ProjectPath +
        "/Transmit/workstation/" + configName + ".txt";
    boolean analogAdd, digitalAdd, pulseAdd, relayAdd;
    analogAdd = digitalAdd = pulseAdd = relayAdd = false;
    // This is reset at the start, so a failure in an earlier save does not block a later close.
    saveFailed = false;

    try {
      file = new FileWriter(path);

      /***************写遥测数据*****************/
      String line = System.getProperty("line.separator"); //定义系统换行符
      file.write("[Analog]" + line);

      // Only overridden points are exported. The capacity check uses a strict greater-than: 3800
      // analog points pass silently, while 3801 raise the warning.
      sortList.clear();
      for (DataPoint p : analogTab.model.points) {
        if (p.overridden) {
          sortList.add(p);
        }
      }
      if (sortList.size() > TransmitPanel.maxAnalogCount) {
        analogAdd = true;
      }
      // This sorts by DataPoint's natural ordering, so DataPoint must be Comparable.
      Collections.sort(sortList);
      int seq = 0;
      for (DataPoint p : (ArrayList<DataPoint>) sortList) {
        // seq is the next sequence number to write. For points with overrideValue 0 and 3, the
        // first is written at 0 (seq becomes 1). The second then goes through the filler branch,
        // which writes rows 1 and 2 before the point at 3.
        if (seq == p.overrideValue) {
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + p.reserve + line);
          seq++;
        }
        else {
          //序号不连续则插空数据点
          for (int i = seq; i < p.overrideValue; i++) {
            // Filler rows have zero address and NULL text. Both i and seq advance together, so the
            // loop ends with seq equal to overrideValue. If overrideValue is below seq, as happens
            // with two points sharing a value, the loop does nothing and the point takes the next
            // seq: a duplicate 3 is written as 4.
            file.write("0,NULL," + seq + ",NULL" + line);
            seq++;
          }
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + p.reserve + line);
          seq++;
        }

      }
      // A blank line separates each section from the next.
      file.write(line);

      /***************写遥信数据*****************/
      file.write("[Digit]" + line);

      // This follows the same scheme as analog, except the fourth column is always the literal
      // NULL rather than the point's reserve value.
      sortList.clear();
      for (DataPoint p : digitalTab.model.points) {
        if (p.overridden) {
          sortList.add(p);
        }
      }

      if (sortList.size() > TransmitPanel.maxDigitalCount) {
        digitalAdd = true;
      }
      Collections.sort(sortList);
      seq = 0;
      for (DataPoint p : (ArrayList<DataPoint>) sortList) {
        if (seq == p.overrideValue) {
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + "NULL" + line);
          seq++;
        }
        else {
          //序号不连续则插空数据点
          for (int i = seq; i < p.overrideValue; i++) {
            file.write("0,NULL," + seq + "," + "NULL" + line);
            seq++;
          }
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + "NULL" + line);
          seq++;
        }

      }
      file.write(line);

      /***************写遥控数据*****************/
      file.write("[Relay]" + line);

      // Relay rows also carry NULL in the fourth column and are checked against maxRelayCount.
      sortList.clear();
      for (DataPoint p : relayTab.model.points) {
        if (p.overridden) {
          sortList.add(p);
        }
      }

      if (sortList.size() > TransmitPanel.maxRelayCount) {
        relayAdd = true;
      }
      Collections.sort(sortList);
      seq = 0;
      for (DataPoint p : (ArrayList<DataPoint>) sortList) {
        if (seq == p.overrideValue) {
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + "NULL" + line);
          seq++;
        }
        else {
          //序号不连续则插空数据点
          for (int i = seq; i < p.overrideValue; i++) {
            file.write("0,NULL," + seq + "," + "NULL" + line);
            seq++;
          }
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + "NULL" + line);
          seq++;
        }

      }

      file.write(line);

      /***************写电度数据*****************/
      file.write("[Pulse]" + line);

      sortList.clear();
      // Pulse rows carry the reserve value, as analog rows do, and are checked against
      // maxPulseCount.
      for (DataPoint p : pulseTab.model.points) {
        if (p.overridden) {
          sortList.add(p);
        }
      }
      if (sortList.size() > TransmitPanel.maxPulseCount) {
        pulseAdd = true;
      }
      Collections.sort(sortList);
      seq = 0;
      for (DataPoint p : (ArrayList<DataPoint>) sortList) {
        if (seq == p.overrideValue) {
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + p.reserve + line);
          seq++;
        }
        else {
          //序号不连续则插空数据点
          for (int i = seq; i < p.overrideValue; i++) {
            file.write("0,NULL," + seq + "," + "NULL" + line);
            seq++;
          }
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + p.reserve + line);
          seq++;
        }

      }
      file.write(line);
      /***************写遥调数据*****************/
      file.write("[AO]" + line);

      // The AO section has no capacity check, so it never contributes a warning.
      sortList.clear();
      for (DataPoint p : aoTab.model.points) {
        if (p.overridden) {
          sortList.add(p);
        }
      }
      Collections.sort(sortList);
      seq = 0;
      for (DataPoint p : (ArrayList<DataPoint>) sortList) {
        if (seq == p.overrideValue) {
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + p.reserve + line);
          seq++;
        }
        else {
          //序号不连续则插空数据点
          for (int i = seq; i < p.overrideValue; i++) {
            file.write("0,NULL," + seq + "," + "NULL" + line);
            seq++;
          }
          file.write(Utils.convertUInt2Long(p.address) + "," +
                     p.description + "," + seq + "," + p.reserve + line);
          seq++;
        }

      }
      file.write(line);

      // The writer is closed before synchronisation, so the complete file is on disk when it is
      // requested.
      file.close();

      JRDBSet rtdbSet = JRDBSet.getInstance();
      String currentProject = rtdbSet.ProjectName;
      // The path handed to synchronisation is built from the project name under /project, not from
      // ProjectPath as the written path is.
      String debPath = "/project/" + currentProject +
          "/Transmit/workstation/" + configName + ".txt";
      //同步到其他节点
      RDBTools.getInstance().synchronize2AllNode(debPath);
      sortList.clear();
      sortList = null;

      String msg = "<HTML>" + RM.gs("转发配置文件生成成功，放在:")+"<br>" + path + "</br>";
      int err = JOptionPane.INFORMATION_MESSAGE;
      // The extra break appears only when at least one capacity warning follows, separating the
      // warnings from the file location.
      if (analogAdd || digitalAdd || pulseAdd || relayAdd) {
        msg += "<br></br>";
      }
      if (analogAdd) {
        msg += "<br><font color=red>" + RM.gs("转发遥测超出最大容量:") + maxAnalogCount +
            "</font></br>";
        err = JOptionPane.WARNING_MESSAGE;
      }
      if (digitalAdd) {
        msg += "<br><font color=red>" + RM.gs("转发遥信超出最大容量:") + maxDigitalCount +
            "</font></br>";
        err = JOptionPane.WARNING_MESSAGE;
      }
      if (pulseAdd) {
        msg += "<br><font color=red>" + RM.gs("转发电度超出最大容量:") + maxPulseCount +
            "</font></br>";
        err = JOptionPane.WARNING_MESSAGE;
      }
      if (relayAdd) {
        msg += "<br><font color=red>" + RM.gs("转发遥控超出最大容量:") + maxRelayCount +
            "</font></br>";
        err = JOptionPane.WARNING_MESSAGE;
      }
      // JOptionPane.INFORMATION_MESSAGE is 1, so any capacity warning switches the title to the
      // error text. This dialog is parented to null, unlike the error dialog below.
      JOptionPane.showMessageDialog(null,
                                    msg + "</HTML>",
                                    ( (err != 1) ?
                                     RM.gs("CyberControl错误") : RM.gs("CyberControl提示")), err);
    }
    catch (IOException e) {
      // Returning here skips the clearNoMatchFlag calls, so those flags survive a failed write.
      saveFailed = true;
      JOptionPane.showMessageDialog(this.frame,
                                    path + "\n" + e.getMessage(),
                                    RM.gs("CyberControl错误"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }

    // The flags are cleared only after the file was written and the result dialog was shown.
    analogTab.clearNoMatchFlag();
    digitalTab.clearNoMatchFlag();
    pulseTab.clearNoMatchFlag();
    relayTab.clearNoMatchFlag();
  }

  public boolean hasUnsaved() {
    // close uses this to decide whether to prompt. It is true if any of the analog, digital, pulse
    // or relay panels reports isSingleMode.
    return analogTab.isSingleMode() ||
        digitalTab.isSingleMode() ||
        pulseTab.isSingleMode() ||
        relayTab.isSingleMode();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == refreshTimer) {
      // Only tab indices 0 to 2 are refreshed on a tick. With the relay or AO tab selected, temp
      // stays null and nothing is refreshed.
      int index = tabPane.getSelectedIndex();
      TransmitPointPanel temp = null;
      if (index == 0) {
        temp = analogTab;
      }
      else if (index == 1) {
        temp = digitalTab;
      }
      else if (index == 2) {
        temp = pulseTab;
      }
      if (temp != null) {
        temp.refreshTable();
      }
    }

    String cmd = e.getActionCommand();
    // A Timer's ActionEvent carries the timer's own action command, which is null unless set, so
    // ticks stop here. Button events always carry the commands set in the constructor.
    if (cmd == null) {
      return;
    }

    if (cmd.equals("Save")) {
      save();
    }
    else if (cmd.equals("SelectAll")) {
      // Like the other toolbar actions, this assumes open has run, so the selected component is a
      // TransmitPointPanel.
      TransmitPointPanel cp = (TransmitPointPanel) tabPane.
          getSelectedComponent();
      cp.getModel().renumberAll();
    }
    else if (cmd.equals("SelectNone")) {
      TransmitPointPanel cp = (TransmitPointPanel) tabPane.getSelectedComponent();
      cp.getModel().clearNumbers();
    }
    else if (cmd.equals("Close")) {
      close();
    }
    else if (cmd.equals("ConfigByModel")) {
      TransmitPointPanel cp = (TransmitPointPanel) tabPane.getSelectedComponent();
      // The dialog receives the selected tab's point type and model; constructing it is all this
      // branch does.
      TransmitConfigDialog2 dlg = new TransmitConfigDialog2(frame,
          cp.pointType,
          cp.model,
          configName);
    }
    else if (cmd.equals("Resort")) {
      resort();
    }else if(cmd.equals("Find")){
      TransmitPointPanel cp = (TransmitPointPanel) tabPane.getSelectedComponent();
      // The text must be stored on the panel before startSearch is called, because the search is
      // started with no arguments.
      cp.searchText = searchField.getText();
      cp.startSearch();
    }
  }
}
