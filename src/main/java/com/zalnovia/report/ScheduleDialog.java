/*
 * A modal dialog for editing timed print and save settings, with one tab per report kind: realtime
 * (3), daily (0), monthly (1) and yearly (2). Each tab's table builds its rows from that kind's
 * reports in ReportManager, pairing each report with a clone of its matching PrintSchedule or a
 * fresh one. Time columns are edited through a popup date spinner whose OK or cancel reaches the
 * cell editor through listener callbacks, and the model splits the chosen Date into month, day,
 * hour and minute fields. OK gathers every row of all four tables, passes them to saveSchedule and
 * then calls loadSchedule, while cancel just closes.
 */
package com.zalnovia.report;

import com.jidesoft.spinner.DateSpinner;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.report.print.PrintSchedule;
import com.zalnovia.report.struct.NamedItem;
import com.zalnovia.rtdbeditor.ui.tablerender.ChooserListener;
import com.zalnovia.rtdbeditor.ui.tablerender.ListenerPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class ScheduleDialog
    extends JDialog implements ActionListener
{
  JFrame parent = null;
  /**
   * The constructor shows the modal dialog itself, so it returns only after OK or cancel disposes
   * it. parent must not be null because its bounds are used for centering. The fields declared
   * further down are initialized before this body runs.
   */
  public ScheduleDialog(JFrame parent)
  {
    super(parent, RM.gs("设置报表定时打印保存"), true);

    this.parent = parent;
    realtimeTable = new ScheduleTable(this, 3);
    dailyTable = new ScheduleTable(this, 0);
    monthlyTable = new ScheduleTable(this, 1);
    yearlyTable = new ScheduleTable(this, 2);

    JScrollPane realtimePane = new JScrollPane(realtimeTable);
    JScrollPane dailyPane = new JScrollPane(dailyTable);
    JScrollPane monthlyPane = new JScrollPane(monthlyTable);
    JScrollPane yearlyPane = new JScrollPane(yearlyTable);

    tabbedPane.addTab(RM.gs("实时报表"), realtimePane);
    tabbedPane.addTab(RM.gs("日报表"), dailyPane);
    tabbedPane.addTab(RM.gs("月报表"), monthlyPane);
    tabbedPane.addTab(RM.gs("年报表"), yearlyPane);

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabbedPane, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    pack();
    Dimension size = getSize();

    Rectangle r = parent.getBounds();
    // This centers the dialog on the parent. For example, a parent at x=100 that is 800 wide and a
    // dialog 400 wide give x = (800-400)/2+100 = 300.
    this.setBounds( (r.width - size.width) / 2 + r.x,
                   (r.height - size.height) / 2 + r.y,
                   size.width, size.height);
    this.setVisible(true);
  }

  JideTabbedPane tabbedPane = new JideTabbedPane();
  ScheduleTable realtimeTable = null;
  ScheduleTable dailyTable = null;
  ScheduleTable monthlyTable = null;
  ScheduleTable yearlyTable = null;

  JButton okButton = new JButton(RM.gs("确定"));
  JButton cancelButton = new JButton(RM.gs("取消"));
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if(source == okButton)
    {
      // Rows are collected in tab order and cover only reports currently listed in ReportManager,
      // so a stored schedule whose report is no longer listed is not passed to saveSchedule.
      ArrayList schedules = new ArrayList();
      for(Iterator itr = ( (ScheduleTableModel) realtimeTable.getModel()).rows.
          iterator(); itr.hasNext(); )
      {
        PrintSchedule schedule = (PrintSchedule) itr.next();
        schedules.add(schedule);
      }
      for(Iterator itr = ( (ScheduleTableModel) dailyTable.getModel()).rows.
          iterator(); itr.hasNext(); )
      {
        PrintSchedule schedule = (PrintSchedule) itr.next();
        schedules.add(schedule);
      }
      for(Iterator itr = ( (ScheduleTableModel) monthlyTable.getModel()).rows.
          iterator(); itr.hasNext(); )
      {
        PrintSchedule schedule = (PrintSchedule) itr.next();
        schedules.add(schedule);
      }
      for(Iterator itr = ( (ScheduleTableModel) yearlyTable.getModel()).rows.
          iterator(); itr.hasNext(); )
      {
        PrintSchedule schedule = (PrintSchedule) itr.next();
        schedules.add(schedule);
      }
      ReportManager.getInstance().saveSchedule(schedules);
      ReportManager.getInstance().loadSchedule();
      this.dispose();
      this.setVisible(false);
    }
    else if(source == cancelButton)
    {
      this.dispose();
      this.setVisible(false);
    }
  }

  class SchedulePanel
      extends ListenerPanel implements ChooserListener, ActionListener
  {
    DateSpinner dateSpinner = null;
    public SchedulePanel(int type)
    {
      // type must be 0 to 3. Any other value leaves dateSpinner null, and the calls below then
      // throw.
      switch(type)
      {
        case 0:
        case 3:
          dateSpinner = new DateSpinner(RM.isChinese()?"每天HH:mm":"'EveryDay' HH:mm"); break;
        case 1:
          dateSpinner = new DateSpinner(RM.isChinese()?"每月dd日HH:mm":"'EveryMonth''s Day' dd HH:mm");
          break;
        case 2:
          dateSpinner = new DateSpinner(RM.isChinese()?"每年MM月dd日HH:mm":"'EveryYear''s' MM-dd HH:mm");
          break;
      }

      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
      dateSpinner.setAllowsInvalid(true);
      dateSpinner.setCommitsOnValidEdit(true);
      this.add(dateSpinner);

      JPanel buttonPanel = new JPanel();
      JButton okBtn = new JButton(RM.gs("确定"));
      okBtn.setActionCommand("OnOK");
      okBtn.addActionListener(this);
      buttonPanel.add(okBtn);
      JButton cancelBtn = new JButton(RM.gs("取消"));
      cancelBtn.setActionCommand("OnCancel");
      cancelBtn.addActionListener(this);
      buttonPanel.add(cancelBtn);

      this.add(buttonPanel);
    }

    /**
     * A single Date is kept and changed with setTime, so getDate returns the same instance each
     * time and setDate does not keep the caller's object.
     */
    private Date date = new Date();
    public void actionPerformed(ActionEvent e)
    {
      String action = e.getActionCommand();
      // OK copies the spinner value and sets confirmed before notifying, so listeners such as the
      // cell editor see the new date. Cancel notifies with confirmed false, so the old value is
      // kept.
      if(action.equals("OnOK"))
      {
        Date selected = (Date)dateSpinner.getValue();
        date.setTime(selected.getTime());
        confirmed = true;
        notifyListeners();
      }
      else if(action.equals("OnCancel"))
      {
        confirmed = false;
        notifyListeners();
      }
    }

    @Override
    public void notifyListeners()
    {
      super.notifyListeners();
    }

    public boolean confirmed = false;
    public void onChosen(EventObject event)
    {
    }
    public Date getDate()
    {
      return date;
    }
    public void setDate(Date date)
    {
      this.date.setTime(date.getTime());
      this.dateSpinner.setValue(date);
    }
  }

  /**
   * One instance serves both time columns of a table. A double click shows a borderless button
   * with the current time, and clicking that button opens the popup below the cell. The popup's
   * OK, its cancel or losing focus ends editing, and getCellEditorValue then decides whether the
   * new date is used.
   */
  class ScheduleCellEditor
      extends AbstractCellEditor implements TableCellEditor, ChooserListener,
      ActionListener
  {
    private SchedulePanel panel;
    private JDialog popup;
    private Date value = null;
    private JDialog owner;

    private JComponent editorButton;
    public SimpleDateFormat format = null;

    private int popupWidth,
        popupHeight;
    private int popupX,
        popupY;
    private int screenWidth,
        screenHeight;

    public ScheduleCellEditor(JDialog dialog, int type)
    {
      this.owner = dialog;

      // The default pattern is used only when type is not 0 to 3. All these patterns use unpadded
      // fields, so 08:05 shows as 8:5.
      format = new SimpleDateFormat(RM.isChinese()?"M月d日H:m":"M-d H:m");
      switch(type)
      {
        //定时日报
        case 0:
        case 3:
          format = new SimpleDateFormat(RM.isChinese()?"每天H:m":"'EveryDay' H:m");break;
        case 1:format = new SimpleDateFormat(RM.isChinese()?"每月d日H:m":"'EveryMonth''s Day' d H:m");break;
        case 2:format = new SimpleDateFormat(RM.isChinese()?"每年M月d日H:m":"'EveryYear''s' M-d H:m");break;
      }

      popup = new JDialog(dialog, RM.gs("选择"), false);
      popup.setUndecorated(true);
      panel = new SchedulePanel(type);

      popup.getContentPane().add(panel);
      popup.pack();

      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      screenWidth = d.width;
      screenHeight = d.height;
      popupWidth = popup.getWidth();
      popupHeight = popup.getHeight();

      panel.addListener(this);
      // Clicking away from the popup deactivates it, which hides it and ends editing without
      // setting confirmed, so the cell keeps the date it had.
      popup.addWindowListener(new WindowAdapter()
      {
        public void windowDeactivated(WindowEvent e)
        {
          popup.setVisible(false);
          fireEditingStopped();
        }
      });

      JButton bt = new JButton("");
      editorButton = bt;

      bt.addActionListener(this);
      bt.setBackground(Color.white);
      bt.setBorderPainted(false);
      bt.setMargin(new Insets(0, 0, 0, 0));
    }

    public void actionPerformed(ActionEvent evt)
    {
      panel.setDate(value);
      popup.setVisible(true);
    }

    public void onChosen(EventObject event)
    {
      popup.setVisible(false);
      this.fireEditingStopped();
    }
    @Override
    public void fireEditingStopped()
    {
      super.fireEditingStopped();
    }

    /**
     * This returns the popup's date only after its OK, and otherwise the date loaded for this
     * edit. It hands back the panel's own Date object, which setValueAt reads at once.
     */
    public Object getCellEditorValue()
    {
      if(panel.confirmed && null != panel.getDate())
        value = panel.getDate();
      return value;
    }
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column)
    {
      // Reset here so that a confirmation from an earlier edit does not carry over to this one.
      panel.confirmed = false;
      Rectangle cell = table.getCellRect(row, column, true);
      Point pt = cell.getLocation();
      SwingUtilities.convertPointToScreen(pt, table);
      // The popup is placed just under the cell in screen coordinates and then clamped. For
      // example, on a screen 1920 pixels wide, a popup 200 wide for a cell at x=1800 moves to
      // x=1720. If the popup is wider than the screen, the second clamp wins and x ends up
      // negative.
      popupX = pt.x;
      popupY = pt.y + cell.height;

      // keep the popup inside the screen
      if(popupX < 0)
        popupX = 0;
      if(popupY < 0)
        popupY = 0;

      if(popupX > screenWidth - popupWidth)
        popupX = screenWidth - popupWidth;
      if(popupY > screenHeight - popupHeight)
        popupY = screenHeight - popupHeight;
      popup.setBounds(popupX, popupY, popupWidth, popupHeight);

      ScheduleTableModel m = (ScheduleTableModel)table.getModel();
      PrintSchedule s = (PrintSchedule)m.rows.get(row);

      // Columns 2 and 4 are the only columns this editor is installed on, and each picks its own
      // toDate argument.
      if(column == 2)
        this.value = s.toDate(1);
      else if(column == 4)
        this.value = s.toDate(2);

      ((JButton)editorButton).setText(format.format(this.value));
      return editorButton;
    }

    /**
     * Mouse starts need a double click, so a single click only selects the cell. Keyboard and
     * other starts are always allowed.
     */
    public boolean isCellEditable(EventObject evt)
    {
      if(evt instanceof MouseEvent)
        return ((MouseEvent)evt).getClickCount() >= 2;
      return true;
    }
  }

  class ScheduleTableModel
      extends AbstractTableModel
  {
    public ArrayList rows = new ArrayList();

    /**
     * For each report of this type, the first schedule with the same frequency and title is cloned
     * into rows, and a report without one gets a new PrintSchedule. Two reports with the same name
     * therefore both start from the same stored schedule.
     */
    public ScheduleTableModel(int type)
    {
      String lastName = null;
      for(int i = 0;
          i < ReportManager.getInstance().reportArray[type].size();
          i++)
      {
        NamedItem item = (NamedItem) ReportManager.getInstance().
            reportArray[type].get(i);
        String title = item.name;
        boolean exist = false;
        for(int j = 0; j < ReportManager.scheduleList.size(); j++)
        {
          PrintSchedule itemSchedule = (PrintSchedule) ReportManager.scheduleList.get(j);
          if(itemSchedule.frequency != type
             || !itemSchedule.title.equals(title))
            continue;
          exist = true;
          rows.add((PrintSchedule) itemSchedule.clone());
          break;
        }
        if(!exist) {
          rows.add(new PrintSchedule(type, title));
        }
      }
    }

    public int getRowCount()
    {
      return rows.size();
    }
    public int getColumnCount()
    {
      return 5;
    }
    public String getColumnName(int column)
    {
      switch(column)
      {
        case 0:return RM.gs("报表名称");
        case 1:return RM.gs("定时打印");
        case 2:return RM.gs("打印时间");
        case 3:return RM.gs("定时保存");
        case 4:return RM.gs("保存时间");
      }
      return "";
    }
    /**
     * Boolean columns make JTable use its checkbox renderer and editor for columns 1 and 3, so
     * setValueAt receives a Boolean there. Columns 2 and 4 display describe text but receive a
     * Date from ScheduleCellEditor.
     */
    public Class getColumnClass(int columnIndex)
    {
      switch(columnIndex)
      {
        case 0:
        case 2:
        case 4: return String.class;

        case 1:
        case 3: return Boolean.class;
      }

      return null;
    }
    public Object getValueAt(int row, int column)
    {
      PrintSchedule s = (PrintSchedule)rows.get(row);
      if(column == 0)
        return s.title;
      else if(column == 1)
        return s.active;
      else if(column == 2)
        return s.describeStart();
      else if(column == 3)
        return s.repeating;
      else if(column == 4)
        return s.describeEnd();

      return null;
    }
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      if(columnIndex == 0)
        return false;
      return true;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      PrintSchedule s = (PrintSchedule)rows.get(rowIndex);
      if(columnIndex == 1)
        s.active = (Boolean)aValue;
      else if(columnIndex == 3)
        s.repeating = (Boolean)aValue;
      else if(columnIndex == 2)
      {
        // Calendar.MONTH counts from 0, hence the +1. For example, 5 March at 14:30 in the default
        // time zone stores startMonth 3, startDay 5, startHour 14 and startMinute 30.
        Calendar cal = Calendar.getInstance();
        cal.setTime((Date)aValue);
        s.startMonth = cal.get(Calendar.MONTH) + 1;
        s.startDay = cal.get(Calendar.DAY_OF_MONTH);
        s.startHour = cal.get(Calendar.HOUR_OF_DAY);
        s.startMinute = cal.get(Calendar.MINUTE);
      }
      else if(columnIndex == 4)
      {
        Calendar cal = Calendar.getInstance();
        cal.setTime((Date)aValue);
        s.endMonth = cal.get(Calendar.MONTH) + 1;
        s.endDay = cal.get(Calendar.DAY_OF_MONTH);
        s.endHour = cal.get(Calendar.HOUR_OF_DAY);
        s.endMinute = cal.get(Calendar.MINUTE);
      }
    }
  }

  class ScheduleTable
      extends JTable
  {
    public ScheduleTable(JDialog dialog, int type)
    {
      String font = RM.getFontType("宋体");
      setFont(new Font(font, Font.PLAIN, 13));
      setRowHeight(20);
      setBackground(Color.WHITE);

      // Columns cannot be reordered, so view indexes 2 and 4, used for the editor below, always
      // match model columns 2 and 4.
      getTableHeader().setReorderingAllowed(false);
      setRowSelectionAllowed(true);
      setColumnSelectionAllowed(true);
      setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      setModel(new ScheduleTableModel(type));

      // One editor instance is shared by both time columns, and getTableCellEditorComponent
      // reloads its value for the edited cell each time.
      ScheduleCellEditor scheduleEditor = new ScheduleCellEditor(dialog, type);
      this.getColumnModel().getColumn(2).setCellEditor(scheduleEditor);
      this.getColumnModel().getColumn(4).setCellEditor(scheduleEditor);
    }
  }
}
