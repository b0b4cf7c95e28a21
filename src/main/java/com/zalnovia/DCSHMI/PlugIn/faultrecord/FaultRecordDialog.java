/*
 * Modal dialog that asks a device for its fault-record list and then for a chosen record file,
 * driving a FaultRecordRequester and receiving the outcome through the FaultCurveListener
 * callbacks. The constructor launches the requester and immediately requests the list. After that,
 * the buttons start list or file requests, cancel a request, or quit. Each callback restores the
 * idle button state, stops the elapsed-time display and shows a message. When a file arrives,
 * onMessage may first run the external converter, depending on host.recordMode. RecordLoadTask
 * then builds a local .dat path and passes it to host.openRecordFile. In mode 1 the list shows
 * only the current IO board's records, and indexMap maps a displayed row back to the device's
 * index.
 */
package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import RalraVio.Base.X2;
import RalraVio.Utility.WaitDialog;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.UIRes;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public class FaultRecordDialog extends JDialog
        implements FaultCurveListener, ActionListener
{
    private JButton quitButton = new JButton(MyResourceManager.Quit);
    private JButton stopButton = new JButton(RM.gs("停止召唤"));
    private JButton refreshListButton = new JButton(RM.gs("召唤故障录波列表"));
    private JButton callRecordButton = new JButton(RM.gs("召唤故障录波"));
    /**
     * Null until the main constructor launches it; disposeController shuts it down and sets it
     * back to null.
     */
    private FaultRecordRequester controller = null;
    private JList recordList = new JList(new RecordListModel());
    private JLabel timeLabel = new JLabel("00:00");
    private JProgressBar progressBar = new JProgressBar();
    /**
     * Its recordMode (0, 1 or 2 in the code below) selects list filtering, converter use and how
     * the file path is built.
     */
    private FaultRecordHost host;
    /**
     * Fires every 100 ms; ElapsedTimeListener redraws timeLabel from startTime.
     */
    public Timer elapsedTimer = null;
    // row in the filtered list -> index in the full list reported by the device
    private HashMap indexMap = new HashMap();
    private long startTime = 0L;
    /**
     * Set in onMessage for modes 1 and 2 and read by RecordLoadTask for the destination directory
     * name; it keeps its earlier value when the lookup variables are missing.
     */
    private FaultCurveConfig.RcdConvertEntry currentEntry = null;

    /**
     * Only sets the foreground colour: it builds no components and launches no requester.
     */
    public FaultRecordDialog() {
        try
        {
            setDialogColor();
        } catch (Exception e) {
            e.printStackTrace(); } 
    }

    public ImageIcon getCallIcon() {
        return UIRes.getInstance().getIcon("call.png");
    }

    /**
     * Modal (second super argument), so the setVisible(true) at the end blocks the caller until
     * the dialog closes; everything, including the first list request, is therefore started before
     * it.
     */
    public FaultRecordDialog(JFrame owner, FaultRecordHost host) { super(owner, true);
        try {
            setTitle(RM.gs("故障录波召唤"));
            setIconImage(getCallIcon().getImage());
            setLayout(new BorderLayout());
            JPanel jPContainer = new JPanel(new BorderLayout());
            JPanel jPTable = new JPanel(new BorderLayout());
            JPanel jPList = new JPanel(new BorderLayout());
            JPanel jPProgress = new JPanel(new BorderLayout());
            jPList.setBorder(BorderFactory.createTitledBorder(RM.gs("故障录波列表信息")));
            jPTable.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            jPContainer.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

            jPList.add(new JScrollPane(this.recordList), "Center");
            jPContainer.add(jPList, "Center");

            jPProgress.add(this.progressBar, "Center");

            this.timeLabel.setBackground(Color.BLACK);
            this.timeLabel.setOpaque(true);
            this.timeLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            this.timeLabel.setForeground(Color.RED);
            jPProgress.add(this.timeLabel, "East");
            jPContainer.add(jPProgress, "South");

            this.progressBar.setStringPainted(true);
            this.progressBar.setString("");
            this.host = host;

            JPanel jPanel = new JPanel();
            jPanel.add(this.refreshListButton);
            jPanel.add(this.callRecordButton);
            jPanel.add(this.stopButton);
            jPanel.add(this.quitButton);
            add(jPanel, "South");
            add(jPContainer, "Center");

            this.refreshListButton.addActionListener(this);
            this.callRecordButton.addActionListener(this);
            this.stopButton.addActionListener(this);
            this.quitButton.addActionListener(this);

            Toolkit kit = Toolkit.getDefaultToolkit();
            Dimension dimension = new Dimension(500, 500);
            Dimension screenSize = kit.getScreenSize();
            Point loc = getLocation();
            // Centres a 500x500 window offset by the current location; for example, a 1920x1080
            // screen with location (0,0) gives (710, 290).
            setLocation((screenSize.width - dimension.width) / 2 + loc.x, (screenSize.height - dimension.height) / 2 + loc.y);

            // Closing from the title bar shuts the requester down without the confirmation that
            // the Quit button asks for.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if (FaultRecordDialog.this.controller != null)
                        FaultRecordDialog.this.controller.shutdown();
                }
            });
            // The requester is launched before requestWaveList so the first list request can be
            // sent right away; controls start in the busy state (only Stop enabled).
            this.controller = FaultRecordRequester.launch(this);
            this.stopButton.setEnabled(true);
            this.refreshListButton.setEnabled(false);
            this.callRecordButton.setEnabled(false);

            this.progressBar.setIndeterminate(true);
            this.progressBar.setString(RM.gs("正在召唤录波文件列表"));
            this.elapsedTimer = new Timer(100, new ElapsedTimeListener());
            this.elapsedTimer.start();
            startTimer();

            this.controller.requestWaveList();
            pack();
            setSize(dimension);
            // Shown only after the request is sent, so callbacks may arrive while the dialog is
            // becoming visible.
            setVisible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Resets startTime so the label counts again from 00:00 for each new request.
     */
    private void startTimer() {
        this.startTime = System.currentTimeMillis();
        this.elapsedTimer.start();
    }

    private void stopTimer() {
        this.elapsedTimer.stop();
        this.timeLabel.setText("00:00");
    }

    /**
     * Calling it twice is harmless because the field is cleared after the first shutdown.
     */
    public void disposeController() {
        if (this.controller != null) {
            this.controller.shutdown();
            this.controller = null;
        }
    }
    /**
     * Restores the idle state, with Stop disabled and the list and record buttons enabled, and
     * shows the message both in the bar and in a popup.
     */
    public void onError(String message) {
        this.stopButton.setEnabled(false);
        this.refreshListButton.setEnabled(true);
        this.callRecordButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(message);
        stopTimer();
        JOptionPane.showMessageDialog(this, message);
    }
    /**
     * In mode 1, names are kept only when they begin with "<ioAddr>-". For example, with ioAddr 3,
     * ["3-a.cfg","5-b.cfg","3-c.cfg"] shows as ["a.cfg","c.cfg"] and sets indexMap 0→0 and 1→2.
     * Without $CurrentIOAddr it returns before the buttons and the timer are reset.
     */
    public void onItemsSelected(String[] names) {
        JOptionPane.showMessageDialog(this, RM.gs("召唤录波列表成功!"));
        this.recordList.clearSelection();
        if(host.recordMode == 1) {
            // only show records of the current IO board, stripping the "<ioAddr>-" prefix
            String[] filterList = new String[0];
            ArrayList temp = new ArrayList();
            Object ioObj = SystemVarProvider.getVarValue("$CurrentIOAddr");
            if(ioObj == null)
            {
                JOptionPane.showMessageDialog(this, RM.gs("变量配置信息不足!"));
                return;
            }
            int ioAddr = ((Integer)ioObj).intValue();
            int count = 0;
            for(int i=0;i<names.length;i++) {
                String name = names[i];
                if(name.startsWith(ioAddr+"-"))
                {
                    temp.add(name.substring(name.indexOf("-")+1));
                    this.indexMap.put(count, i);
                    count++;
                }
            }
            // When nothing matches, filterList stays a zero-length array and the list shows no
            // rows.
            if(temp.size() > 0) {
                filterList = new String[temp.size()];
                for(int i=0;i<temp.size();i++)
                    filterList[i] = (String)temp.get(i);
            }
            ((RecordListModel)this.recordList.getModel()).setItems(filterList);
        } else {
            ((RecordListModel)this.recordList.getModel()).setItems(names);
        }
        this.stopButton.setEnabled(false);
        this.refreshListButton.setEnabled(true);
        this.callRecordButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(RM.gs("召唤录波列表成功"));
        stopTimer();
    }

    public void onCancel() {
        JOptionPane.showMessageDialog(this, RM.gs("召唤录波列表失败!"));
        this.stopButton.setEnabled(false);
        this.refreshListButton.setEnabled(true);
        this.callRecordButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(RM.gs("召唤录波列表失败"));
        stopTimer();
    }

    /**
     * message names the fetched file. Mode 1 looks up the conversion entry by DPU and IO address
     * and rewrites .cfg to .dat; mode 2 looks it up by DPU address only. The converter then runs
     * with the mode number, the name and the two paths from the entry.
     */
    public void onMessage(String message) {
        JOptionPane.showMessageDialog(this, RM.gs("召唤录波成功!"));
        this.stopButton.setEnabled(false);
        this.refreshListButton.setEnabled(true);
        this.callRecordButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(RM.gs("召唤录波成功"));
        stopTimer();
        if(host.recordMode != 0) {
            String srcPath = "";
            String desPath = "";
            if(host.recordMode == 1) {
                Object ddpAddrObj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
                Object ioAddrObj = SystemVarProvider.getVarValue("$CurrentIOAddr");
                if(ddpAddrObj != null && ioAddrObj != null) {
                    int ddpAddr = ((Integer)ddpAddrObj).intValue();
                    int ioAddr = ((Integer)ioAddrObj).intValue();
                    currentEntry = FaultCurveConfig.getInstance().findRcdByDpuIo(ddpAddr, ioAddr);
                    srcPath = this.currentEntry.getSrcPath();
                    desPath = this.currentEntry.getDesPath();
                }
                message = message.replaceAll(".cfg", ".dat");
            } else if(host.recordMode == 2) {
                Object ddpAddrObj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
                if(ddpAddrObj != null) {
                    int ddpAddr = ((Integer)ddpAddrObj).intValue();
                    currentEntry = FaultCurveConfig.getInstance().findRcdByDpu(ddpAddr);
                    srcPath = this.currentEntry.getSrcPath();
                    desPath = this.currentEntry.getDesPath();
                }
            }
            // runConvertRcd waits for the external process to exit, so loading starts only after
            // conversion ends; its exit code is not checked here.
            runConvertRcd(host.recordMode+"", message, srcPath, desPath);
        }
        // Receives the name after any .cfg-to-.dat rewrite done above.
        new WaitDialog(this, new RecordLoadTask(message), RM.gs("正在读取录波文件，请耐心等待....."));
    }

    public void onClose()
    {
        JOptionPane.showMessageDialog(this, RM.gs("召唤录波失败!"));
        this.stopButton.setEnabled(false);
        this.refreshListButton.setEnabled(true);
        this.callRecordButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(RM.gs("召唤录波失败"));
        stopTimer();
    }

    /**
     * Dispatches on the event source. For Quit, only an explicit No keeps the dialog open; Yes or
     * closing the confirmation box shuts the requester down and disposes.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(this.quitButton)) {
            if (this.controller != null) {
                if (this.controller.isRequesting()) {
                    int ret = JOptionPane.showConfirmDialog(this, RM.gs("操作正在进行中，要终止正在进行的操作吗？"), RM.gs("确认"), JOptionPane.YES_NO_OPTION);
                    if (ret == JOptionPane.NO_OPTION)
                    {
                        return;
                    }
                }
                this.controller.shutdown();
            }
            dispose();
        } else if (e.getSource().equals(this.stopButton)) {
            // Cancels the request and clears the progress text, which returns the controls to the
            // idle state without any callback.
            this.controller.cancelRequest();
            this.stopButton.setEnabled(false);
            this.refreshListButton.setEnabled(true);
            this.callRecordButton.setEnabled(true);
            this.progressBar.setIndeterminate(false);
            this.progressBar.setString("");
            stopTimer();
        } else if (e.getSource().equals(this.refreshListButton)) {
            // A list request is ignored while another request is running.
            if (this.controller.isRequesting()) {
                return;
            }

            this.stopButton.setEnabled(true);
            this.refreshListButton.setEnabled(false);
            this.callRecordButton.setEnabled(false);
            this.progressBar.setIndeterminate(true);
            this.progressBar.setString(RM.gs("正在召唤录波文件列表"));
            this.controller.requestWaveList();
            startTimer();
        } else if (e.getSource().equals(this.callRecordButton)) {
            if (this.controller.isRequesting()) {
                return;
            }
            RecordItem item = (RecordItem)this.recordList.getSelectedValue();
            int index = this.recordList.getSelectedIndex();
            // With nothing selected the index is -1 and no request is sent.
            if (index >= 0) {
                this.progressBar.setIndeterminate(true);
                this.progressBar.setString(RM.gs("正在召唤录波文件") + item.name);
                if(host.recordMode == 1)
                    index = ((Integer)this.indexMap.get(index)).intValue();
                this.controller.requestWaveFile(index);
                this.stopButton.setEnabled(true);
                this.refreshListButton.setEnabled(false);
                this.callRecordButton.setEnabled(false);
                startTimer();
            }
        }
    }

    private void setDialogColor() throws Exception {
        setForeground(new Color(0, 0, 134));
    }

    /**
     * Runs HOMEBASE\bin\convertRCD.exe with four arguments and blocks until it exits, returning
     * the exit code, or -1 when starting it fails or the wait is interrupted.
     */
    private int runConvertRcd(String arg1, String arg2, String arg3, String arg4) {
        Runtime rt = Runtime.getRuntime();
        String convertCmd = SysProperty.getEnv(JRDBSet.getInstance().HOMEBASE) + "\\bin\\convertRCD.exe";
        String[] cmd = { convertCmd, arg1, arg2, arg3, arg4 };
        Process process = null;
        try
        {
            process = rt.exec(cmd);
            return process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Runs the converter once with the fixed arguments "1" and "", printing its path and exit
     * status.
     */
    public static void checkConverterTool(String[] args)
    {
        String convertCmd = SysProperty.getEnv(JRDBSet.getInstance().HOMEBASE) + "\\bin\\convertRCD.exe";
        System.out.println(convertCmd);
        Runtime rt = Runtime.getRuntime();
        String[] cmd = { convertCmd, "1", "" };
        Process process = null;
        try
        {
            process = rt.exec(cmd);
            int status = process.waitFor();
            System.out.println(status);
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * run passes srcFile as the first converter argument and typeArg as the second.
     */
    class ConvertThread extends Thread
    {
        String typeArg = "";
        String srcFile = "";
        String dpuArg = "";
        String ioArg = "";
        public ConvertThread(String typeArg, String srcFile, String dpuArg, String ioArg)
        {
            this.typeArg = typeArg;
            this.srcFile = srcFile;
            this.dpuArg = dpuArg;
            this.ioArg = ioArg;
        }
        public void run() {
            FaultRecordDialog.this.runConvertRcd(this.srcFile, this.typeArg, this.dpuArg, this.ioArg);
        }
    }
    // interrupts the watched conversion thread if it is still alive after about ten seconds
    class ConvertWatchdog extends Thread {
        Thread watchedThread = null;

        public ConvertWatchdog(FaultRecordDialog.ConvertThread t) {
            this.watchedThread = t;
        }

        /**
         * Checks liveness up to eleven times (i = 0..10), sleeping one second after each check.
         * Interrupting the thread makes the waitFor in runConvertRcd throw, so that call returns
         * -1.
         */
        public void run() {
            int total = 10;
            boolean IsTimeOut = true;
            for (int i = 0; i <= total; i++) {
                boolean status = this.watchedThread.isAlive();
                if (!status) {
                    IsTimeOut = false;
                    break;
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (IsTimeOut) {
                System.out.println(RM.gs("录波文件格式转换超时!"));
                this.watchedThread.interrupt();
            }
        }
    }

    /**
     * Close condition handed to WaitDialog; shouldClose builds the local .dat path, opens it
     * through the host and returns true on every path.
     */
    private class RecordLoadTask
            implements WaitDialog.CloseCondition
    {
        String filePath;

        public RecordLoadTask(String filePath)
        {
            this.filePath = filePath;
        }

        /**
         * Returns "" when $CurrentDPUAddr is unset or no record in table (21, 2101) has that
         * address; otherwise returns the first matching record's name.
         */
        private String getCurrentDpuName()
        {
            Object dpuAddrObj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
            if (dpuAddrObj == null) {
                return "";
            }
            int dpuAddr = ((Integer)dpuAddrObj).intValue();
            DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
            for (int i = 0; i < dpuTable.getRecordCount(); i++) {
                Record_SCADA_DPU rec = (Record_SCADA_DPU)dpuTable.getRecord(i);
                if (rec.get_dpuAddr() == dpuAddr) {
                    return rec.get_dpuName();
                }
            }
            return "";
        }

        public boolean shouldClose(WaitDialog dialog) {
            // This default prefix is used only when no configuration server or record entry is available.
            String prefix = "C:/FDCS-Software/HMI/project/TSR/TSR/";
            if(FaultRecordDialog.this.host.recordMode != 0)
            {
                // Modes 1 and 2 use the configured project directory plus the entry's destination
                // path and a backslash.
                if(X2.getConfServer() != null && FaultRecordDialog.this.currentEntry != null) {
                    String projectName = FaultRecordDialog.this.currentEntry.getDesPath();
                    prefix = X2.getConfServer().GetConfig(RM.gs("工程目录")) + projectName + "\\";
                }
                // Drops everything up to the first '-', so "3-a.dat" becomes "a.dat".
                if(FaultRecordDialog.this.host.recordMode != 0 && filePath.contains("-"))
                {
                    int pos = filePath.indexOf("-");
                    filePath = filePath.substring(pos+1);
                }
                String fullPath;
                // A ".dat" name is used as is. For ".cfg", replaceAll changes every "cfg", so
                // "cfgX.cfg" becomes "datX.dat". Any other name gets ".dat" appended, so "rec1"
                // becomes "rec1.dat".
                if(filePath.endsWith(".dat"))
                    fullPath = prefix + filePath;
                else if(filePath.endsWith(".cfg"))
                {
                    filePath = filePath.replaceAll("cfg", "dat");
                    fullPath = prefix + filePath;
                } else
                    fullPath = prefix + filePath + ".dat";
                // Failures while opening are swallowed, so the wait dialog still closes.
                try {
                    FaultRecordDialog.this.host.openRecordFile(fullPath);
                }
                catch (Exception e) {
                }
                return true;
            }
            else
            {
                // Mode 0 uses the project directory plus "/TSR/" and then the current DPU name.
                // For example, DPU "unit1" gives ".../TSR/unit1/"; an empty name leaves the
                // prefix, which already ends in '/'.
                if(X2.getConfServer() != null)
                    prefix = X2.getConfServer().GetConfig(RM.gs("工程目录"))+"/TSR/";
                String dpuName = getCurrentDpuName();
                String URL = prefix + dpuName;
                if (!URL.endsWith("/")) {
                    URL = URL + "/";
                }
                String fullPath;
                if (this.filePath.endsWith(".dat"))
                    fullPath = (URL + this.filePath);
                else if (this.filePath.endsWith(".cfg"))
                {
                    this.filePath = this.filePath.replaceAll("cfg", "dat");
                    fullPath = (URL + this.filePath);
                }
                else
                {
                    fullPath = (URL + this.filePath + ".dat");
                }
                try
                {
                    FaultRecordDialog.this.host.openRecordFile(fullPath);
                } catch (Exception e) {
                }
            }
            return true;
        }
    }

    /**
     * Converts elapsed milliseconds to zero-padded mm:ss; for example, 125400 ms is 125 s, shown
     * as "02:05", and 100 minutes or more shows three minute digits.
     */
    private class ElapsedTimeListener
            implements ActionListener
    {
        SimpleDateFormat timeFormat;

        public ElapsedTimeListener()
        {
            this.timeFormat = new SimpleDateFormat("mm:ss");
        }
        public void actionPerformed(ActionEvent e) {
            long elapsedTime = System.currentTimeMillis() - FaultRecordDialog.this.startTime;
            elapsedTime /= 1000L;
            int minutes = (int)(elapsedTime / 60L);
            int seconds = (int)(elapsedTime % 60L);
            String minutesText = String.valueOf(minutes);
            if (minutesText.length() == 1) {
                minutesText = "0" + minutesText;
            }
            String secondsText = String.valueOf(seconds);
            if (secondsText.length() == 1) {
                secondsText = "0" + secondsText;
            }
            FaultRecordDialog.this.timeLabel.setText(minutesText + ":" + secondsText);
        }
    }

    /**
     * toString returns the name, which is the text JList displays for each row.
     */
    public static class RecordItem
    {
        public String name = "";

        public String toString()
        {
            return this.name;
        }
    }

    public static class RecordListModel extends AbstractListModel
    {
        private FaultRecordDialog.RecordItem[] items = null;

        /**
         * Replaces the contents; a null or empty array leaves items null, so getSize reports 0.
         */
        public void setItems(String[] records) {
            if (this.items != null) {
                this.items = null;
            }
            if ((records != null) && (records.length > 0)) {
                this.items = new FaultRecordDialog.RecordItem[records.length];
                for (int i = 0; i < records.length; i++) {
                    this.items[i] = new FaultRecordDialog.RecordItem();
                    this.items[i].name = records[i];
                }
            }
            fireContentsChanged(this, 0, records.length);
        }

        /**
         * Returns null when there are no items; otherwise an index outside the array throws.
         */
        public Object getElementAt(int index)
        {
            if (this.items == null) {
                return null;
            }
            return this.items[index];
        }

        public int getSize()
        {
            if (this.items == null) {
                return 0;
            }
            return this.items.length;
        }
    }
}
