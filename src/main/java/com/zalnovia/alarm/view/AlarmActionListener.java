/*
 * Dispatches alarm-view commands from the toolbar and the alarm context menu to handlers that act
 * on the rows of an AlarmTableView. actionPerformed maps each command string from the third column
 * of popupItems and toolbarItems to one method. Most handlers first check a user right held by
 * Alarm or RDBTools. They then gather the selected AlarmEvent rows into a separate list, hand each
 * one to AlarmManager, and clear the table selection. getPointMMIName finds a graph name for an
 * alarm, either from pushwindow.ini or from the IO board record that has the same unit and
 * channel, and openPointGraph opens that graph in window manager 0.
 */
package com.zalnovia.alarm.view;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.wm.WindowManager;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.print.PrintServiceLookup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * 定义公共的事件处理函数。可以从工具栏和报警弹出菜单调用
 */
public class AlarmActionListener implements ActionListener
{

    /**
     * 报警右键弹出菜单(上下文菜单)
     */
    public static String[][] popupItems =
    {
            { "check.gif", RM.gs("确认"), "Acknowledged" },
            {null, null, null},
            { "block.gif", RM.gs("禁止报警"), "BanAlarm" },
            {null, null, null},
            { "alert.gif", RM.gs("清除"), "ClearAlarm" },
            {null, null, null},
            { "info.png", RM.gs("点信息..."), "PointInfo" },
            { "mmi.gif", RM.gs("打开画面"), "OpenGraph" },
            { "info.png", RM.gs("复制点名"), "CopyPointName" }
    };

    /**
     * 报警工具栏
     */
    public static String[][] toolbarItems =
    {
            { "no-sound.gif", RM.gs("消音"), "NoSound" },
            { "block.gif", RM.gs("被禁点"), "BanList" },
            { "checka.gif", RM.gs("全部确认"), "AckAll" },
            { "alerta.gif", RM.gs("全部清除"), "ClearAll" },
            { "save.png", RM.gs("保存"), "Save" },
            { "print.png", RM.gs("打印"), "Print" }        
    };

    /**
     * 报警控件
     */
    AlarmTableView panel = null;
    /**
     * 报警界面
     */
    JFrame frame = null;
    /**
     * 点名到画面名的映射配置
     */
    static ConfigFile pushConfig=new ConfigFile(JRDBSet.ProjectPath+"/config/pushwindow.ini");

    /**
     * owner is the parent passed to the dialogs and point-info commands, and panel supplies the
     * table, its selection model and its alarm model to every handler.
     */
    public AlarmActionListener(JFrame owner, AlarmTableView panel)
    {
        this.panel = panel;
        this.frame = owner;
    }

    /**
     * 确认选中的报警
     */
    public void acknowledgeSelected()
    {
        // Acknowledging needs the bRightCheck right; without it the user only sees an alert and no
        // alarm changes.
        if (!Alarm.getInstance().bRightCheck)
        {
            AlertWindow.getInstance().showAlert(RM.gs("当前用户没有确认报警的权限"), false);
            return;
        }

        // Every alarm acknowledged in this call gets the same stamp: the current user name, "@",
        // then the current time in Alarm's timeFormat.
        String status = Alarm.getInstance().cur_usr + "@" + Alarm.getInstance().timeFormat.format(new Date());

        // Only a selection of two or more rows walks the table selection; with zero or one row the
        // handler acts on panel.selectedRecord instead.
        if (panel.table.getSelectedRowCount() > 1)
        {
            ListSelectionModel lsm = panel.table.getSelectionModel();
            if (lsm.isSelectionEmpty())
            {
                return;
            }

            // All selected row indexes are turned into alarms before any acknowledge call runs, so
            // nothing those calls do to the model can shift the rows still being read.
            ArrayList alist = new ArrayList();
            AlarmEvent tmp = null;
            // The loop scans from the lowest to the highest selected index and keeps only the
            // indexes that are really selected, so a selection of rows 2 and 5 reads rows 2 and 5
            // and skips rows 3 and 4.
            for (int j = lsm.getMinSelectionIndex(); j <= lsm.getMaxSelectionIndex(); j++)
            {
                if (lsm.isSelectedIndex(j))
                {
                    tmp = panel.model.getAlarm(j);
                    if (tmp != null)
                    {
                        alist.add(tmp);
                    }
                }
            }
            // Alarms are acknowledged in reverse order of collection, so the highest selected row
            // goes first.
            for (int k = alist.size() - 1; k >= 0; k--)
            {
                AlarmEvent alarmNode = (AlarmEvent) alist.get(k);
                AlarmManager.getInstance().acknowledge(alarmNode, status, true, false, null);
            }
        }
        else
        {
            if (panel.selectedRecord != null)
            {
                AlarmEvent alarmNode = panel.selectedRecord;
                AlarmManager.getInstance().acknowledge(alarmNode, status, true, false, null);
            }
        }
        panel.table.clearSelection();
    }

    /**
     * 全部确认
     */
    public void acknowledgeAll()
    {
        if (!Alarm.getInstance().bRightCheck)
        {
            AlertWindow.getInstance().showAlert(RM.gs("当前用户没有确认报警的权限"), false);
            return;
        }

        // Unless the sound is in occupied mode, clearRequested is set and the pending sound queue
        // is emptied right away, before the acknowledgements are queued.
        if (!Alarm.getInstance().sound.occupiedMode)
        {
            Alarm.getInstance().sound.clearRequested = true;
            Alarm.getInstance().sound.clearQueue();
        }       

        // The acknowledgements run later on the Swing event thread, so this method returns before
        // any alarm is acknowledged.
        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
                String status = Alarm.getInstance().cur_usr + "@" + Alarm.getInstance().timeFormat.format(new Date());

                AlarmEvent alarmNode = null;
                LinkedList alist = panel.model.alarmQueue.items;
                // The size is read once, so the walk covers the entries present when the task
                // starts, from the back to the front; with 3 items it visits indexes 2, 1 and 0.
                int num = alist.size();
                int k = num - 1;
                while (k >= 0)
                {
                    alarmNode = (AlarmEvent) alist.get(k);
                    AlarmManager.getInstance().acknowledge(alarmNode, status, true, false, null);
                    k--;
                }
                panel.table.clearSelection();
            }
        });
    }

    /**
     * 消音
     */
    public void muteSound()
    {
        // Muting checks the same bRightCheck right that acknowledging uses.
        if (!Alarm.getInstance().bRightCheck)
        {
            AlertWindow.getInstance().showAlert(RM.gs("当前用户没有权限，消音禁止。"), false);
            return;
        }
        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
                // stopSound is deferred to the Swing event thread, like acknowledgeAll.
                Alarm.getInstance().stopSound(false);
            }
        });
    }

    /**
     * 清除报警
     */
    public void clearSelectedAlarms()
    {
        // Clearing is guarded by bRightClear, a separate right from acknowledging.
        if (!Alarm.getInstance().bRightClear)
        {
            AlertWindow.getInstance().showAlert(RM.gs("当前用户没有清除报警的权限"), false);
            return;
        }

        // Unlike acknowledgeSelected, a single selected row is enough here, and nothing is cleared
        // when no row is selected.
        if (panel.table.getSelectedRowCount() > 0)
        {
            ListSelectionModel lsm = panel.table.getSelectionModel();
            if (lsm.isSelectionEmpty())
            {
                return;
            }
            // Every selected index is resolved to an alarm before the first removeAlarm call, so
            // the row positions read here cannot be shifted by the removals.
            ArrayList alist = new ArrayList();
            AlarmEvent tmp = null;
            for (int j = lsm.getMinSelectionIndex(); j <= lsm.getMaxSelectionIndex(); j++)
            {
                if (lsm.isSelectedIndex(j))
                {
                    tmp = panel.model.getAlarm(j);
                    if (tmp != null)
                    {
                        alist.add(tmp);
                    }
                }
            }
            Iterator iter = alist.iterator();
            while (iter.hasNext())
            {
                AlarmEvent alarmNode = (AlarmEvent) iter.next();
                AlarmManager.getInstance().removeAlarm(alarmNode);
            }
        }
        panel.table.clearSelection();
    }

    /**
     * Removes every alarm in the model's queue, guarded by the same bRightClear right as clearing
     * selected rows.
     */
    public void clearAllAlarms()
    {
        if (!Alarm.getInstance().bRightClear)
        {
            AlertWindow.getInstance().showAlert(RM.gs("当前用户没有清除报警的权限"), false);
            return;
        }
        AlarmEvent alarmNode = null;
        ArrayList alist = new ArrayList();
        // The queue is copied back to front into alist, and removal then iterates that copy rather
        // than the queue; with 3 items, entries 2, 1 and 0 are removed in that order.
        int k = panel.model.alarmQueue.size() - 1;
        while (k >= 0)
        {
            alist.add(panel.model.alarmQueue.get(k));
            k--;
        }
        Iterator iter = alist.iterator();
        while (iter.hasNext())
        {
            alarmNode = (AlarmEvent) iter.next();
            AlarmManager.getInstance().removeAlarm(alarmNode);
        }
        panel.table.clearSelection();
    }

    public void saveAlarmsToExcel()
    {
        JFileChooser filechooser = new JFileChooser();
        filechooser.setDialogType(JFileChooser.SAVE_DIALOG);
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filechooser.setMultiSelectionEnabled(false);
        // The dialog is parented to the panel and accepts one plain file; cancelling or closing it
        // exports nothing.
        int _choose = filechooser.showSaveDialog(panel);
        if (_choose == JFileChooser.APPROVE_OPTION)
        {
            File file = filechooser.getSelectedFile();
            if (file != null)
            {
                String filename = file.getAbsolutePath();
                // A ".xls" suffix is added unless the name already ends in ".xls" or ".XLS", so
                // "alarms" becomes "alarms.xls" while "alarms.Xls" becomes "alarms.Xls.xls".
                if (!filename.endsWith(".xls") && !filename.endsWith(".XLS"))
                {
                    filename += ".xls";
                }
                // The whole model is exported, not only the selected rows.
                panel.model.export(filename);
            }
        }
    }

    /**
     * 打印报警页面
     */
    public void printAlarms()
    {
        try
        {
            // The table is printed only when a default print service exists; otherwise the user
            // gets a "no printer found" alert.
            if (PrintServiceLookup.lookupDefaultPrintService() != null)
            {
                panel.table.print();
            }
            else
            {
                AlertWindow.getInstance().showAlert(RM.gs("没有找到打印机!"), false);
            }
        }
        catch (PrinterException pex)
        {
        }
    }

    /**
     * 打开选中报警对应数据点的信息对话框
     */
    public void showPointInfo()
    {
        Record_SCADA_Digit digitrec = null;
        Record_SCADA_Analog analogrec = null;
        if (panel.selectedRecord != null)
        {
            AlarmEvent record = panel.selectedRecord;
            // The selected alarm's pointNo is looked up as a key in two tables of JRDBSet, one
            // holding digital records and one holding analog records.
            digitrec = (Record_SCADA_Digit) (JRDBSet.getInstance().getTable(21, 2106)).findByKey(record.pointNo);
            analogrec = (Record_SCADA_Analog) (JRDBSet.getInstance().getTable(21, 2105)).findByKey(record.pointNo);
            // An analog match takes precedence over a digital match when both lookups find a
            // record.
            if (analogrec != null)
            {
                // Global.isDCS chooses which analog dialog command runs; both commands get the
                // frame, the position (20, 30) and the point number.
                if (Global.isDCS)
                {
                    GSViewer.getInstance().getWindowManager(0).graphManager.procCommand("DCSAnalogMenuDlg", new Object[] {frame, new Point(20, 30), new Integer(record.pointNo)});
                }
                else
                {
                    GSViewer.getInstance().getWindowManager(0).graphManager.procCommand("ECSAnalogSetDlg", new Object[] {frame, new Point(20, 30), new Integer(record.pointNo)});
                }
            }
            else if (digitrec != null)
            {
                // The digital dialog receives the record itself rather than the point number.
                GSViewer.getInstance().getWindowManager(0).graphManager.procCommand("ECSDigitOperDlg", new Object[] {frame, new Point(20, 30), digitrec});
            }
            else
            {
                // When neither table has the point, a message dialog is shown; when no record is
                // selected, the method does nothing.
                JOptionPane.showMessageDialog(frame, RM.gs("当前报警不包含数据点信息，请重新选择！"), RM.gs("报警点信息不存在"), JOptionPane.PLAIN_MESSAGE);
                return;
            }
        }
    }

    /**
     * 打开报警指定的画面
     */
    public static void openPointGraph(AlarmEvent record)
    {
        String pointMoreInfo = getPointMMIName(record);
        // No graph is opened when no name was found or the name is empty.
        if (pointMoreInfo != null && pointMoreInfo.length() > 0)
        {
            WindowManager subview = GSViewer.getInstance().getWindowManager(0);
            // The graph opens in window manager 0, passing that manager's own index.
            subview.graphManager.openGraph(pointMoreInfo, subview.index);
        }
    }

    private void openSelectedGraph()
    {
        // getSelectedRow gives the lowest selected row, so only one graph is opened even when
        // several rows are selected.
        int selectedRow = panel.table.getSelectedRow();
        AlarmEvent record = panel.model.getAlarm(selectedRow);
        if (record != null)
        {
            openPointGraph(record);
        }
    }

    /**
     * 禁止选中的报警
     */
    public void banSelectedAlarms()
    {
        // Banning and the ban list are guarded by RDBTools right 40, not by the Alarm right flags.
        if (!RDBTools.getInstance().CheckRights(40))
        {
            AlertWindow.getInstance().showAlert(RM.gs("当前用户没有权限"), false);
            return;
        }
        if (panel.table.getSelectedRowCount() > 0)
        {
            ListSelectionModel lsm = panel.table.getSelectionModel();
            if (lsm.isSelectionEmpty())
            {
                return;
            }
            AlarmEvent alarm = null;
            // The selected rows are collected in full before suppressAlarm is called, as in the
            // other selection handlers.
            ArrayList alist = new ArrayList();
            for (int j = lsm.getMinSelectionIndex(); j <= lsm.getMaxSelectionIndex(); j++)
            {
                if (lsm.isSelectedIndex(j))
                {
                    alarm = panel.model.getAlarm(j);
                    if (alarm != null)
                    {
                        alist.add(alarm);
                    }
                }
            }
            Iterator iter = alist.iterator();
            while (iter.hasNext())
            {
                AlarmEvent alarmNode = (AlarmEvent) iter.next();
                AlarmManager.getInstance().suppressAlarm(alarmNode);
            }
        }
        panel.table.clearSelection();
    }

    /**
     * 打开禁止的数据点对话框
     */
    public void openBanList()
    {
        // The dialog opens with this listener's frame as its owner.
        if (RDBTools.getInstance().CheckRights(40))
        {
            AlarmMaskDialog maskdlg = new AlarmMaskDialog(frame);
            maskdlg.setVisible(true);
        }
        else
        {
            AlertWindow.getInstance().showAlert(RM.gs("当前用户没有权限"), false);
        }
    }

    /**
     * 复制选中的第一条报警的点名到剪贴板
     */
    public void copyPointName()
    {
        AlarmEvent record = null;
        String pointname = null;

        if (panel.table.getSelectedRowCount() != 0)
        {
            ListSelectionModel lsm = panel.table.getSelectionModel();
            if (lsm.isSelectionEmpty())
            {
                return;
            }
            AlarmEvent tmp = null;
            // Only the lowest selected row is copied, even when several rows are selected.
            int selectrowidx = lsm.getMinSelectionIndex();
            if (lsm.isSelectedIndex(selectrowidx))
            {
                tmp = panel.model.getAlarm(selectrowidx);
            }
            if (tmp != null)
            {
                record = tmp;
                /*选中报警点的点名*/
                pointname = record.pointName;
            }
            if(pointname !=null)
            {
                StringSelection ss = new StringSelection(pointname);
                // The StringSelection is passed as both the clipboard contents and the clipboard
                // owner.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
            }            
        }        
        // The selection is cleared even when nothing was copied.
        panel.table.clearSelection();
    }
 
    /**
     * 通过点类型和点位号取得点详细信息的页面
     */
    public static String getPointMMIName(AlarmEvent record)
    {
        Record_SCADA_IO ioRec = null;
        String targetName = null;
        boolean bHasRecord = false;
        // Category 1 follows the analog path and categories 2, 16 and 32 follow the digital path;
        // every other category returns null.
        switch (record.category)
        {
            case 1:
                // A "pushConfig" entry under "Analog", keyed by the point name, takes precedence;
                // the IO board is searched only when that entry is missing.
                targetName=pushConfig.getValueString("Analog", record.pointName, null);
                if(targetName==null)
                {
                    Record_SCADA_Analog analogRec = (Record_SCADA_Analog) DPUManager.getInstance().tableAnalog.findByKey(record.pointNo);
                    if (analogRec != null)
                    {
                        TableRecord[] recs = DPUManager.getInstance().tableIOBoard.getRecord();
                        for (int i = 0; i < recs.length; i++)
                        {
                            ioRec = (Record_SCADA_IO) recs[i];
                            // An IO board record matches when its lDPU equals the alarm's unitNo
                            // and its iNo equals the analog record's iNoInDPU; the first match
                            // ends the scan.
                            if (ioRec.get_lDPU() == record.unitNo && ioRec.get_iNo() == analogRec.get_iNoInDPU())
                            {
                                bHasRecord = true;
                                break;
                            }
                        }
                        // bHasRecord is needed because ioRec still holds the last scanned record
                        // after a scan that found no match.
                        if (bHasRecord)
                            targetName = ioRec.get_strMMIName();
                    }
                }
                break;
            case 2:
            case 16:
            case 32:
                Record_SCADA_Digit digitRec = (Record_SCADA_Digit) DPUManager.getInstance().tableDigit.findByKey(record.pointNo);
                if (digitRec != null)
                {
                    // A digital point whose flag lacks bit 0x800000 returns null at once, without
                    // consulting pushConfig or the IO board.
                    if ((digitRec.get_lFlag() & 0x800000) == 0)
                        return null;
                    else
                    {
                        // Same lookup as the analog path, but using the "Digit" section and the
                        // digital record's iNoInDPU.
                        targetName=pushConfig.getValueString("Digit", record.pointName, null);
                        if(targetName==null)
                        {
                            TableRecord[] recs = DPUManager.getInstance().tableIOBoard.getRecord();
                            for (int i = 0; i < recs.length; i++)
                            {
                                ioRec = (Record_SCADA_IO) recs[i];
                                if (ioRec.get_lDPU() == record.unitNo && ioRec.get_iNo() == digitRec.get_iNoInDPU())
                                {
                                    bHasRecord = true;
                                    break;
                                }
                            }
                            if (bHasRecord)
                                targetName = ioRec.get_strMMIName();
                        }
                    }
                }
                break;
        }
        return targetName;
    }


    public void actionPerformed(ActionEvent e)
    {
        // The command is compared exactly with the third column of popupItems and toolbarItems; an
        // unknown command is ignored.
        String command = e.getActionCommand();
        if (command.equals("Acknowledged"))
        {
            acknowledgeSelected();
        }
        else if (command.equals("AckAll"))
        {
            acknowledgeAll();
        }
        else if (command.equals("NoSound"))
        {
            muteSound();
        }
        else if (command.equals("ClearAlarm"))
        {
            clearSelectedAlarms();
        }
        else if (command.equals("ClearAll"))
        {
            clearAllAlarms();
        }
        else if (command.equals("Save"))
        {
            saveAlarmsToExcel();
        }
        else if (command.equals("Print"))
        {
            printAlarms();
        }
        else if (command.equals("PointInfo"))
        {
            showPointInfo();
        }
        else if (command.equals("OpenGraph"))
        {
            openSelectedGraph();
        }
        else if (command.equals("BanAlarm"))
        {
            banSelectedAlarms();
        }
        else if (command.equals("BanList"))
        {
            openBanList();
        }
        else if (command.equals("CopyPointName"))
        {
            copyPointName();
        }

    }
}
