/*
 * Modal Swing dialog that runs a FaultWaveRequester session, which gets this dialog as its
 * CurveCallback from start(this) and reports back through the on* methods. Construction starts the
 * session and at once asks for the wave file list. The buttons then ask for the list again, ask
 * for one file by the selected list index, cancel a pending request, or quit. Each callback
 * returns the buttons to the idle state and stops the elapsed-time clock. When a file is reported,
 * a WaitDialog task loads its .dat file into the RecordCurvePanel, and wave.exe is then started on
 * the file. Both paths are first checked to stay inside their base directory.
 */
package com.zalnovia.DCSHMI.PlugIn.curve;

import com.zalnovia.DCSHMI.PlugIn.tsrcurve.curve.RecordCurvePanel;
import RalraVio.Base.X2;
import RalraVio.Utility.WaitDialog;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.UIRes;
import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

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

public class WaveCallDialog extends JDialog implements CurveCallback, ActionListener {
    private JButton quitButton = new JButton(MyResourceManager.Quit);
    private JButton stopButton = new JButton(RM.gs("停止召唤"));
    private JButton callListButton = new JButton(RM.gs("召唤故障录波列表"));
    private JButton callWaveButton = new JButton(RM.gs("召唤故障录波"));
    private FaultWaveRequester session = null;
    /**
     * The model holds WaveFileItem objects, so the JList shows each item's name through toString.
     */
    private JList fileList = new JList(new WaveListModel());
    private JLabel elapsedLabel = new JLabel("00:00");
    private JProgressBar progressBar = new JProgressBar();
    /**
     * Panel that WaveFileTask hands the fetched .dat path to for loading.
     */
    private RecordCurvePanel loader;
    /**
     * Fires every 100 ms to redraw elapsedLabel from startTime.
     */
    public javax.swing.Timer timer = null;
    /**
     * Clock start in epoch milliseconds, reset by startTimer before each request.
     */
    private long startTime = 0;

    /**
     * This constructor only sets the foreground colour; it builds no layout and opens no session.
     */
    public WaveCallDialog() {
        try {
            this.initLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public javax.swing.ImageIcon getCallIcon() {
        return UIRes.getInstance().getIcon("call.png");
    }

    /**
     * Builds the layout, opens the session, sends the first list request and shows the modal
     * dialog, all inside the constructor. Because the dialog is modal, setVisible(true) at the end
     * blocks until the dialog is hidden.
     */
    public WaveCallDialog(JFrame parent, RecordCurvePanel loader) {
        super(parent, true);

        try {
            this.setTitle(RM.gs("故障录波召唤"));
            this.setIconImage(this.getCallIcon().getImage());
            this.setLayout(new BorderLayout());
            JPanel centerPane = new JPanel(new BorderLayout());
            JPanel topPane = new JPanel(new BorderLayout());
            JPanel listPane = new JPanel(new BorderLayout());
            JPanel progressPane = new JPanel(new BorderLayout());
            listPane.setBorder(BorderFactory.createTitledBorder(RM.gs("故障录波列表信息")));
            topPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            centerPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            listPane.add(new JScrollPane(this.fileList), BorderLayout.CENTER);
            centerPane.add(listPane, BorderLayout.CENTER);
            progressPane.add(this.progressBar, BorderLayout.CENTER);
            elapsedLabel.setBackground(Color.BLACK);
            elapsedLabel.setOpaque(true);
            elapsedLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            elapsedLabel.setForeground(Color.RED);
            progressPane.add(this.elapsedLabel, BorderLayout.EAST);
            centerPane.add(progressPane, BorderLayout.SOUTH);
            this.progressBar.setStringPainted(true);
            this.progressBar.setString("");
            this.loader = loader;
            JPanel bottomPane = new JPanel();
            bottomPane.add(callListButton);
            bottomPane.add(callWaveButton);
            bottomPane.add(stopButton);
            bottomPane.add(quitButton);
            this.add(bottomPane, BorderLayout.SOUTH);
            this.add(centerPane, BorderLayout.CENTER);
            this.callListButton.addActionListener(this);
            this.callWaveButton.addActionListener(this);
            this.stopButton.addActionListener(this);
            this.quitButton.addActionListener(this);
            Toolkit kit = Toolkit.getDefaultToolkit();
            Dimension screensize = new Dimension(500, 500);
            Dimension dimension = kit.getScreenSize();
            Point location = this.getLocation();
            // Centres a 500x500 box on the screen, offset by the current location. On a 1920x1080
            // screen with location (0,0), this gives (710, 290).
            setLocation((dimension.width - screensize.width) / 2 + location.x, (dimension.height - screensize.height) / 2 + location.y);

            // Closing the window stops the session but leaves the field set, unlike closeSession,
            // which also clears it.
            this.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    if (WaveCallDialog.this.session != null) {
                        WaveCallDialog.this.session.stop();
                    }
                }
            });
            this.session = FaultWaveRequester.start(this);
            // Sets the busy state: only Stop is enabled while the first list request is pending.
            this.stopButton.setEnabled(true);
            this.callListButton.setEnabled(false);
            this.callWaveButton.setEnabled(false);
            this.progressBar.setIndeterminate(true);
            this.progressBar.setString(RM.gs("正在召唤录波文件列表"));
            this.timer = new javax.swing.Timer(100, new ElapsedTimeListener());
            this.timer.start();
            // Records startTime, so the first tick counts from the moment the request is sent.
            this.startTimer();
            this.session.requestFaultWaveList();
            this.pack();
            this.setSize(screensize);
            this.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the clock origin and (re)starts the tick timer. Call it whenever a request is issued.
     */
    private void startTimer() {
        this.startTime = System.currentTimeMillis();
        this.timer.start();
    }

    /**
     * Stops ticking and shows "00:00" until the next request starts.
     */
    private void stopTimer() {
        this.timer.stop();
        this.elapsedLabel.setText("00:00");
    }

    public void closeSession() {
        if (this.session != null) {
            this.session.stop();
            this.session = null;
        }
    }

    /**
     * Shows waveName both in the progress bar and in a message box, after restoring the idle
     * buttons.
     */
    public void onWaveSelected(String waveName) {
        this.stopButton.setEnabled(false);
        this.callListButton.setEnabled(true);
        this.callWaveButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(waveName);
        this.stopTimer();
        JOptionPane.showMessageDialog(this, waveName);
    }

    /**
     * Replaces the list contents with waveNames. The selection is cleared first, so no index
     * points into the old list. A null or empty array leaves the list empty.
     */
    public void onWavesChanged(String[] waveNames) {
        JOptionPane.showMessageDialog(this, RM.gs("召唤录波列表成功!"));
        this.fileList.clearSelection();
        ((WaveListModel) this.fileList.getModel()).setItems(waveNames);
        this.stopButton.setEnabled(false);
        this.callListButton.setEnabled(true);
        this.callWaveButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(RM.gs("召唤录波列表成功"));
        this.stopTimer();
    }

    public void onRefresh() {
        JOptionPane.showMessageDialog(this, RM.gs("召唤录波列表失败!"));
        this.stopButton.setEnabled(false);
        this.callListButton.setEnabled(true);
        this.callWaveButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(RM.gs("召唤录波列表失败"));
        this.stopTimer();
    }

    /**
     * After the idle state is restored, a WaitDialog runs WaveFileTask to load the file into the
     * curve panel. The file is then opened in wave.exe from the curve directory.
     */
    public void onWaveAdded(String waveName) {
        JOptionPane.showMessageDialog(this, RM.gs("召唤录波成功!"));
        this.stopButton.setEnabled(false);
        this.callListButton.setEnabled(true);
        this.callWaveButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(RM.gs("召唤录波成功"));
        this.stopTimer();
        new WaitDialog(this, new WaveFileTask(waveName), RM.gs("正在读取录波文件，请耐心等待....."));
        String curPCUName = "";
        // Finds the name of the DPU whose address equals $CurrentDPUAddr. If the variable is null,
        // the loop is skipped and the name stays "", so the directory becomes ".../curve/".
        DPU[] dpus = DPUManager.getInstance().getDPU();
        Object curAddr = SystemVarProvider.getVarValue("$CurrentDPUAddr");
        int curSelectedDPU = curAddr == null ? 0 : ((Integer) curAddr).intValue();
        for (int i = 0; curAddr != null && i < dpus.length; i++) {
            if (dpus[i].getAddress() == curSelectedDPU) {
                curPCUName = dpus[i].getDpuName();
                break;
            }
        }
        try {
            String curveDir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/curve/" + curPCUName;
            String recorderWavePath = curveDir + "/" + waveName;
            // Canonical paths resolve "..", so a waveName such as "../x" lands outside curveDir;
            // in that case nothing is started.
            if (!isWithinDirectory(curveDir, recorderWavePath)) {
                return;
            }
            // The array form passes recorderWavePath as a single argument with no shell parsing,
            // so spaces in the path are kept. An IOException from the check or from exec is
            // ignored.
            Runtime.getRuntime().exec(new String[]{"wave.exe", recorderWavePath});
        } catch (IOException e) {
            ;
        }
    }

    public void onClosed() {
        JOptionPane.showMessageDialog(this, RM.gs("召唤录波失败!"));
        this.stopButton.setEnabled(false);
        this.callListButton.setEnabled(true);
        this.callWaveButton.setEnabled(true);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setString(RM.gs("召唤录波失败"));
        this.stopTimer();
    }

    /**
     * Routes each button by comparing the event source with the four button fields.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(this.quitButton)) {
            if (this.session != null) {
                if (this.session.isWaiting()) {
                    // Asks for confirmation only while a request is pending. Only an explicit NO
                    // keeps the dialog open. YES, or closing the confirm box, goes on to stop the
                    // session and dispose.
                    int ret = JOptionPane.showConfirmDialog(this, RM.gs("操作正在进行中，要终止正在进行的操作吗？"), RM.gs("确认"), JOptionPane.YES_NO_OPTION);
                    if (ret == JOptionPane.NO_OPTION) {
                        return;
                    }
                }
                this.session.stop();
            }
            this.dispose();
        } else if (e.getSource().equals(this.stopButton)) {
            this.session.cancelRequest();
            this.stopButton.setEnabled(false);
            this.callListButton.setEnabled(true);
            this.callWaveButton.setEnabled(true);
            this.progressBar.setIndeterminate(false);
            this.progressBar.setString("");
            this.stopTimer();
        } else if (e.getSource().equals(this.callListButton)) {
            // Ignores the click while the session is still waiting, so two requests never overlap.
            if (this.session.isWaiting()) {
                return;
            }
            this.stopButton.setEnabled(true);
            this.callListButton.setEnabled(false);
            this.callWaveButton.setEnabled(false);
            this.progressBar.setIndeterminate(true);
            this.progressBar.setString(RM.gs("正在召唤录波文件列表"));
            this.session.requestFaultWaveList();
            this.startTimer();
        } else if (e.getSource().equals(this.callWaveButton)) {
            if (this.session.isWaiting()) {
                return;
            }
            // The list position is what the session receives. With no selection, the index is -1
            // and nothing happens, so item is only read when a row is selected.
            WaveFileItem item = (WaveFileItem) this.fileList.getSelectedValue();
            int index = this.fileList.getSelectedIndex();
            if (index >= 0) {
                this.progressBar.setIndeterminate(true);
                this.progressBar.setString(RM.gs("正在召唤录波文件") + item.name);
                this.session.requestWaveFile(index);

                this.stopButton.setEnabled(true);
                this.callListButton.setEnabled(false);
                this.callWaveButton.setEnabled(false);
                this.startTimer();
            }
        }
    }

    private void initLayout() throws Exception {
        this.setForeground(new Color(0, 0, 134));
    }

    /**
     * Compares canonical paths after adding a trailing separator to the base. This way "/p/curve"
     * does not match "/p/curveX/a" as a prefix, while "/p/curve/a" does match. Throws IOException
     * when a path cannot be canonicalised.
     */
    private static boolean isWithinDirectory(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * WaitDialog close condition that performs the file load inside shouldClose.
     */
    private class WaveFileTask implements WaitDialog.CloseCondition {
        String fileName;

        public WaveFileTask(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Looks up the current DPU name in real-time table (21, 2101) by matching dpuAddr with
         * $CurrentDPUAddr. Returns "" when the variable is null or no record matches.
         */
        private String resolveDpuName() {
            Object scadaAddr = SystemVarProvider.getVarValue("$CurrentDPUAddr");
            if (scadaAddr == null) return "";
            int addr = ((Integer) scadaAddr).intValue();
            DBTable table = JRDBSet.getInstance().getTable(21, 2101);
            Record_SCADA_DPU record;
            for (int i = 0; i < table.getRecordCount(); i++) {
                record = (Record_SCADA_DPU) table.getRecord(i);
                if (record.get_dpuAddr() == addr) {
                    return record.get_dpuName();
                }
            }
            return "";
        }

        /**
         * Builds the path as base/TSR/dpuName/fileName and adds ".dat" when it is missing. For
         * example, "fault01" with DPU "D1" gives ".../TSR/D1/fault01.dat". It returns true in
         * every case, so the dialog closes after one attempt, and any exception from loading is
         * discarded.
         */
        public boolean shouldClose(WaitDialog dialog) {
            // Default directory, used when no configuration server is available
            String basePath = "C:/FDCS-Software/HMI/project/TSR/TSR/";
            if (X2.getConfServer() != null) {
                basePath = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/TSR/";
            }
            basePath += resolveDpuName();
            // An empty DPU name leaves the trailing "/" from "/TSR/" in place; otherwise a
            // separator is added after the name.
            if (!basePath.endsWith("/")) basePath += "/";
            String path;
            if (fileName.endsWith(".dat")) path = basePath + fileName;
            else path = basePath + fileName + ".dat";
            try {
                if (isWithinDirectory(basePath, path)) {
                    WaveCallDialog.this.loader.loadFile(path);
                }
            } catch (Exception e) {
            }
            return true;
        }

    }


    public static class WaveListModel extends AbstractListModel {

        private WaveFileItem[] items = null;

        public WaveListModel() {
        }

        /**
         * Null or empty input leaves items null, which makes getSize return 0 and getElementAt
         * return null. Each name is wrapped in a new WaveFileItem in the same order.
         */
        public void setItems(String[] items) {
            if (this.items != null) this.items = null;
            if (items != null && items.length > 0) {
                this.items = new WaveFileItem[items.length];
                for (int i = 0; i < items.length; i++) {
                    this.items[i] = new WaveFileItem();
                    this.items[i].name = items[i];
                }
            }
            // Reports the range from 0 to the new length as changed so the JList repaints. A null
            // array reports the range 0..0.
            this.fireContentsChanged(this, 0, items == null ? 0 : items.length);
        }

        /**
         * Assumes the index is within 0..getSize()-1, as JList requests it.
         */
        public Object getElementAt(int index) {
            if (this.items == null) return null;
            return this.items[index];
        }

        public int getSize() {
            if (this.items == null) return 0;
            return this.items.length;
        }

    }

    /**
     * List entry whose name is also its display text.
     */
    public static class WaveFileItem {
        public String name = "";

        @Override
        public String toString() {
            return this.name;
        }
    }

    private class ElapsedTimeListener implements ActionListener {
        SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

        public ElapsedTimeListener() {

        }

        /**
         * Formats whole elapsed seconds as minutes:seconds, zero-padded to two digits each. For
         * example, 125 s gives "02:05". Minutes past 99 simply grow wider, so 6000 s gives
         * "100:00".
         */
        public void actionPerformed(ActionEvent e) {
            long lenth = (System.currentTimeMillis() - startTime) / 1000;
            int minute = (int) (lenth / 60);
            int second = (int) (lenth % 60);
            String minutes = String.valueOf(minute);
            if (minutes.length() == 1) minutes = "0" + minutes;
            String seconds = String.valueOf(second);
            if (seconds.length() == 1) seconds = "0" + seconds;
            WaveCallDialog.this.elapsedLabel.setText(minutes + ":" + seconds);
        }
    }
}
