/*
 * Shows a controller's history events in a one-column table and lets the user request them, clear
 * them or save them to a CSV file. The table model reads rows live from the history list held by
 * the Alarm singleton, so the panel keeps no copy of the events. Pressing the call button sends a
 * request message and starts a 10-second timer. Either the timer firing back into actionPerformed
 * or a call to pause ends the wait, re-enables the buttons and sets the status label. initialize
 * builds the table, buttons and model, so rebuild and pause depend on it having run.
 */
package com.zalnovia.alarm;

import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideButton;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class HisEventPanel
    extends JPanel
    implements ComponentPanelInterface, AlarmStateListener, ActionListener {
  JideTable tableView;
  EventTableModel dataModel;
  boolean isRuntime = false;
  /**
   * Save writes this as the first archive item and Load reads it back first; Load replaces it with
   * whatever string the archive holds.
   */
  String VERSION = "VERSION1";
  /**
   * Drives the button, table and header fonts and, through its metrics, the row height and button
   * margins; Save and Load persist it after VERSION.
   */
  Font font = new Font(RM.getFontType("宋体"), Font.PLAIN, 15);

  /**
   * Non-null only while a history call is waiting; pause, destroy and the timeout branch each stop
   * it and set it back to null.
   */
  Timer timer = null;

  JideButton btnCall;
  JideButton btnClear;
  JideButton btnSave;

  /**
   * Status label in the toolbar; exportCsv also writes IO error text here in red.
   */
  JLabel info = new JLabel();

  public HisEventPanel() {
  }

  /**
   * Load must read the items in this same order: the version string first, then the font object.
   * IO errors are dropped silently.
   */
  public void Save(XArchive ar) {
    try {
      ar.writeString(VERSION);
      ar.writeObject(font);
    }
    catch (IOException ex) {
    }
  }

  /**
   * If readObject fails, VERSION has already been replaced while font keeps its previous value.
   */
  public void Load(XArchive ar) {
    try {
      VERSION = ar.readString();
      font = (Font) ar.readObject();
    }
    catch (ClassNotFoundException ex) {
    }
    catch (IOException ex) {
    }
  }

  public JPanel getPanel() {
    return this;
  }

  /**
   * The UI is built before registering, so the model and tableView exist by the time history-event
   * notifications reach this listener; in design mode nothing is registered.
   */
  public void initialize(boolean isRuntime, JFrame app, Object param2) {
    this.isRuntime = isRuntime;
    buildUi();

    if (isRuntime) {
      registerReceiver();
    }
  }

  /**
   * Unregisters under the same isRuntime condition as initialize, then stops any pending call so
   * its timeout cannot fire on a destroyed panel.
   */
  public void destroy() {
    if (isRuntime) {
      unregisterReceiver();
    }

    if (timer != null) {
      timer.stop();
      timer = null;
    }
  }

  private void registerReceiver() {
    Alarm.getInstance().registerHisEventReceiver(this);
  }

  private void unregisterReceiver() {
    Alarm.getInstance().unregisterHisEventReceiver(this);
  }

  public boolean configMe(JFrame p) {
    return true;
  }

  public void copy(Object w) {
    // Only the font is copied, as a new Font built from the source's name, style and size; the
    // cast fails for any other panel type.
    HisEventPanel source = (HisEventPanel) w;
    font = new Font(source.font.getFontName(), source.font.getStyle(),
                    source.font.getSize());
  }

  public ImageIcon getIcon() {
    return Alarm.alarmIconFactory.getIcon("hisalarm.gif");
  }

  @Override
  public String getName() {
    return RM.gs("控制器事件查询");
  }

  public String getDescription() {
    return RM.gs("控制器事件查询组件用于召唤和显示控制器历史事件");
  }

  /**
   * Exceptions are swallowed, which covers a call arriving before buildUi has created tableView.
   */
  public void notifyChange() {
    try {
      tableView.revalidate();
    }
    catch (Exception ex) {

    }

  }

  /**
   * Every call reads Alarm.getInstance().hisEventList afresh, so firing a change or revalidating
   * is enough to show list changes.
   */
  class EventTableModel
      extends AbstractTableModel {
    public EventTableModel() {
    }

    @Override
    public String getColumnName(int column) {
      switch (column) {
        case 0:
          return RM.gs("事件信息");
        default:
          return null;
      }
    }

    public int getRowCount() {
      return Alarm.getInstance().hisEventList.size();
    }

    public int getColumnCount() {
      return 1;
    }

    @Override
    public Class getColumnClass(int col) {
      return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
      return false;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {

    }

    public void refresh() {
      fireTableDataChanged();
    }

    /**
     * Writes a header line, then one line per row, with cells joined by commas and no quoting.
     * With one column each line is just the tag plus a newline. A null cell is written as the text
     * "null". IO errors are shown in the info label.
     */
    public void exportCsv(String filePath) {
      FileWriter writer = null;
      try {
        writer = new FileWriter(filePath);

        String data = "";

        // With the single column, the header becomes the column name followed by a newline.
        for (int i = 0; i < getColumnCount(); i++) {
          data = data + getColumnName(i);

          if (i < getColumnCount() - 1) {
            data = data + ",";
          }
          else {
            data = data + "\n";
          }
        }

        writer.write(data);

        for (int i = 0; i < getRowCount(); i++) {
          data = "";

          for (int j = 0; j < getColumnCount(); j++) {
            data = data + getValueAt(i, j);

            if (j < getColumnCount() - 1) {
              data = data + ",";
            }
            else {
              data = data + "\n";
            }
          }

          writer.write(data);
        }

        writer.close();
      }
      catch (IOException ex) {
        info.setText(String.valueOf(ex.getLocalizedMessage()));
        info.setForeground(Color.red);
      }

    }

    /**
     * getRowCount uses hisEventList.size() but this checks hisEventList.items.size() and returns
     * null for any row past it. The local AlarmEvent named info shadows the panel's status label
     * here; column 0 yields the event's tag and any other column yields null.
     */
    public Object getValueAt(int row, int col) {
      if (Alarm.getInstance().hisEventList.items.size() <= row) {
        return null;
      }

      AlarmEvent info = (AlarmEvent) Alarm.getInstance().hisEventList.items.get(row);

      if (col == 0) {
        return info.tag;
      }

      return null;
    }
  }

  public void actionPerformed(ActionEvent p1) {
    Object src = p1.getSource();

    if (src == btnCall) {
      // The old list is emptied first so the table only shows events returned by this call.
      Alarm.getInstance().removeAllHisEvent();

      Message msg = new Message();
      msg.m_iMsgType = 334;
      msg.m_iProcessType = 260;
      // The size matches the payload: one byte plus one four-byte int.
      msg.m_iMsgSize = 5;

      ByteBuffer data = ByteBuffer.allocate(5);
      // The payload is the byte 1 followed by the DPU address int in native byte order, filling
      // all 5 bytes.
      data.order(ByteOrder.nativeOrder());
      data.position(0);
      data.put( (byte) 1);

      // The cast assumes the system variable holds an Integer; a missing or differently typed
      // value throws here, before anything is sent.
      int dpuAddr = ( (Integer) SystemVarProvider.getInstance().getVarValue(
          "$CurrentDPUAddr")).intValue();
      data.putInt(dpuAddr);

      msg.m_bMes = data.array();

      RDBTools.getInstance().SendMessage(msg.getBytes(), 0);

      info.setText(RM.gs("正在召唤历史事项..."));
      info.setForeground(Color.black);

      // The timer reports back to this method, and its branch below stops it on the first firing,
      // so it acts as a one-shot 10-second timeout.
      timer = new Timer(10000, this);
      timer.start();

      // Both buttons stay disabled until the timeout branch or pause re-enables them, so a second
      // call cannot start while one is pending.
      btnCall.setEnabled(false);
      btnClear.setEnabled(false);
    }
    else if (src == btnClear) {
      Alarm.getInstance().removeAllHisEvent();
    }
    else if (src == btnSave) {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogType(JFileChooser.SAVE_DIALOG);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setMultiSelectionEnabled(false);
      ////// show save dialog.
      int result = chooser.showSaveDialog(this);
      if (result == JFileChooser.APPROVE_OPTION) {
        ////// export to the chosen file.
        File file = chooser.getSelectedFile();

        if (file != null) {
          String name = file.getAbsolutePath();
          // The extension is appended unless the name ends in exactly .csv or .CSV: events becomes
          // events.csv, while a.Csv becomes a.Csv.csv.
          if (!name.endsWith(".csv") && !name.endsWith(".CSV")) {
            name += ".csv";
          }

          dataModel.exportCsv(name);
        }
      }
    }
    else if (src == timer) {
      timer.stop();
      timer = null;

      btnCall.setEnabled(true);
      btnClear.setEnabled(true);

      info.setText(RM.gs("召唤历史事项超时"));
      info.setForeground(Color.red);
    }
  }

  private void buildUi() {
    setLayout(new BorderLayout());

    // A throwaway label measures the configured font's line height, which sets both the row height
    // and the button margins.
    JLabel temp = new JLabel("Hello");
    temp.setFont(font);
    FontMetrics fontMetrics = temp.getFontMetrics(temp.getFont());
    int rowHeight = fontMetrics.getHeight();

    JPanel toolbar = new JPanel();

    // The margin grows with font height above 16 pixels but is never below 8: a height of 18 gives
    // 4, which is raised to 8, and a height of 25 gives 11.
    int avaliable = 0;
    if (rowHeight - 16 > 0) {
      avaliable = rowHeight - 16 + 2;
    }

    if (avaliable < 8) {
      avaliable = 8;
    }

    Insets margin = new Insets(avaliable, avaliable, avaliable, avaliable);

    btnCall = new JideButton(RM.gs("召唤历史事件"));
    btnCall.setIcon(Alarm.alarmIconFactory.getIcon("hisalarm.gif"));
    btnCall.setBackground(new Color(204, 204, 204));
    btnCall.setOpaque(true);
    btnCall.setFocusable(false);
    btnCall.setFont(font);
    btnCall.setToolTipText(RM.gs("召唤历史事件"));
    btnCall.addActionListener(this);
    btnCall.setButtonStyle(1);
    btnCall.setMargin(margin);
    toolbar.add(btnCall);

    btnClear = new JideButton(RM.gs("清除显示"));
    btnClear.setIcon(Alarm.alarmIconFactory.getIcon("alert.gif"));
    btnClear.setBackground(new Color(204, 204, 204));
    btnClear.setOpaque(true);
    btnClear.setFocusable(false);
    btnClear.setFont(font);
    btnClear.setToolTipText(RM.gs("清除显示"));
    btnClear.addActionListener(this);
    btnClear.setButtonStyle(1);
    btnClear.setMargin(margin);
    toolbar.add(btnClear);

    btnSave = new JideButton(RM.gs("保存到文件"));
    btnSave.setIcon(Alarm.alarmIconFactory.getIcon("save.png"));
    btnSave.setBackground(new Color(204, 204, 204));
    btnSave.setOpaque(true);
    btnSave.setFocusable(false);
    btnSave.setFont(font);
    btnSave.setToolTipText(RM.gs("保存到文件"));
    btnSave.addActionListener(this);
    btnSave.setButtonStyle(1);
    btnSave.setMargin(margin);
    toolbar.add(btnSave);

    toolbar.add(info);

    dataModel = new EventTableModel();

    tableView = new JideTable();
    tableView.getTableHeader().setReorderingAllowed(false);
    tableView.setModel(dataModel);
    tableView.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    tableView.setRowHeight(rowHeight + 2);
    tableView.setRowSelectionAllowed(true);
    tableView.setShowVerticalLines(false);
    tableView.setFont(font);

    JTableHeader head = tableView.getTableHeader();
    head.setFont(font);
    // A zero preferred size hides the header.
    head.setPreferredSize(new Dimension(0, 0));
    tableView.setShowHorizontalLines(false);
    tableView.setShowVerticalLines(false);
    Dimension preferredSpacing = new Dimension(0, 1);
    tableView.setIntercellSpacing(preferredSpacing);

    add(new JScrollPane(tableView), BorderLayout.CENTER);
    add(toolbar, BorderLayout.NORTH);

    tableView.revalidate();
  }

  /**
   * Swaps in a fresh model and reapplies the table font and row height after a font change; the
   * button fonts and margins set in buildUi are not recomputed.
   */
  public void rebuild() {
    dataModel = null;

    dataModel = new EventTableModel();
    tableView.setModel(dataModel);

    JTableHeader head = tableView.getTableHeader();
    tableView.setFont(font);

    JLabel temp = new JLabel("Hello");
    temp.setFont(font);
    FontMetrics fontMetrics = temp.getFontMetrics(temp.getFont());
    int newHeight = fontMetrics.getHeight();
    tableView.setRowHeight(newHeight + 2);

    tableView.getTableHeader().setFont(font);

    tableView.revalidate();

  }

  /**
   * Ends a pending call: it stops the timeout timer, re-enables the buttons and reports how many
   * events the history list now holds.
   */
  public void pause() {
    if (timer != null) {
      timer.stop();
      timer = null;
    }

    btnCall.setEnabled(true);
    btnClear.setEnabled(true);

    info.setText(RM.gs("召唤完成,共") +
                 String.valueOf(Alarm.getInstance().hisEventList.items.size()) +
                 RM.gs("条事项"));
    info.setForeground(Color.BLUE);
  }

}
