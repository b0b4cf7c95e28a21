/*
 * Swing panel that fetches a set of filter coefficients from a remote side, lets the user mark
 * each row as computed, then sends them back or prints them. All three buttons go through
 * actionPerformed, which needs a logged-in user and ignores clicks while the busy flag is set.
 * Call and download each build a request/response message pair and hand it to a
 * CommuticationProcess on its own thread. They then block their worker thread in waitResponse
 * until Notify clears busy or the timeout runs out. Data moves through the model's coefficient
 * file: download saves the model before sending, and a successful call reply reloads it.
 */
package com.zalnovia.DCSHMI.PlugIn.coefficient;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.CommAndMessage.CommuticationProcess;
import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProcessNotify;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.gsrun.LoginDlg;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

public class CoefficientPanel extends JPanel implements ActionListener, ProcessNotify {

    private JTable table = null;

    private JButton callButton = new JButton(RM.gs("召唤系数"));

    private JButton downloadButton = new JButton(RM.gs("下装系数"));

    private JButton printButton = new JButton(RM.gs("打印系数表"));

    public static final int STATE_0 = 0;

    public static final int STATE_1 = 1;

    public static final int STATE_2 = 2;

    public static final int STATE_3 = 3;

    public static final int STATE_4 = 4;

    public static final int STATE_5 = 5;

    public static final int STATE_6 = 6;

    private FilterTableModel coefficientModel = new FilterTableModel();

    /**
     * Request command codes; each reply code is the request code plus one, and Notify's switch
     * matches the literal values 311 and 313, which equal CMD_CALL_REPLY and CMD_DOWNLOAD_REPLY.
     */
    public static final int CMD_CALL = 310;

    public static final int CMD_CALL_REPLY = 311;

    public static final int CMD_DOWNLOAD = 312;

    public static final int CMD_DOWNLOAD_REPLY = 313;

    /**
     * Shared between the worker thread in waitResponse and Notify: set when a request starts,
     * cleared by a reply or a timeout; while true, every button click is ignored.
     */
    private boolean busy = false;

    /**
     * The constructor replaces this with the configured operation timeout, or 5000 ms when unset,
     * so 20000 only holds until then.
     */
    private int timeoutMillis = 20000;

    private String message = "";

    /**
     * Returns the same button for every cell, so the compute column only looks like buttons;
     * clicks reach the table's mouse listener, not the button.
     */
    public DefaultTableCellRenderer calcRenderer = new DefaultTableCellRenderer() {

        JButton button = new JButton(RM.gs("计算"));

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return this.button;
        }
    };

    public CoefficientPanel() {
        this.timeoutMillis = X2.getConfServer().GetConfig(RM.gs("TSR设置"), RM.gs("操作超时"), 5000);
        this.setLayout(new BorderLayout());
        JPanel topPanel = new JPanel();
        JPanel tablePanel = new JPanel();
        Box box = Box.createHorizontalBox();
        topPanel.add(box);
        tablePanel.setLayout(new BorderLayout());
        this.table = new JTable(this.coefficientModel);
        this.table.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // single left-button click on the "compute" column
                if (e.getModifiers() == 16 && e.getClickCount() == 1) {
                    Point pt = new Point(e.getX(), e.getY());
                    int r = CoefficientPanel.this.table.rowAtPoint(pt);
                    int c = CoefficientPanel.this.table.columnAtPoint(pt);
                    // Column 12 is the last of the model's 13 columns, the compute column.
                    if (c == 12) {
                        CoefficientPanel.this.computeRow(r);
                    }
                }
            }
        });
        tablePanel.add(new JScrollPane(this.table), "Center");
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.setRowHeight(30);
        // The column is found by its header text, so this string must equal the model's last
        // column name.
        this.table.getColumn(RM.gs("计算")).setCellRenderer(this.calcRenderer);
        box.add(this.callButton);
        box.add(this.downloadButton);
        box.add(this.printButton);
        // Download and print stay disabled until a call reply loads data successfully.
        this.downloadButton.setEnabled(false);
        this.printButton.setEnabled(false);
        this.add(topPanel, "North");
        this.add(tablePanel, "Center");
        this.callButton.addActionListener(this);
        this.downloadButton.addActionListener(this);
        this.printButton.addActionListener(this);
    }

    public final FilterTableModel getCoefficientModel() {
        return this.coefficientModel;
    }

    public boolean isBusy() {
        return this.busy;
    }

    public void clearModel() {
        this.coefficientModel = null;
    }

    public void computeRow(int row) {
        // The filter number shown in column 0 is read back and used as the index into the model's
        // rows, so this relies on row position and filter number agreeing.
        int num = Integer.parseInt(this.table.getModel().getValueAt(row, 0).toString());
        if (JOptionPane.showConfirmDialog(this, RM.gs("开始计算第") + num + RM.gs("个滤波器系数,点确定假装计算成功,点取消放弃"), RM.gs("确认"), JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
            ((FilterTableModel.CoefficientRow) this.coefficientModel.rows.get(num)).computed = true;
            this.table.revalidate();
            this.table.repaint();
        }
    }

    private int getLoggedUserId() {
        LoginDlg logg = new LoginDlg(null, false, null);
        // Yields 0 when no user is logged in; each button branch treats 0 as a refusal and returns
        // before logging anything.
        return logg.bLoged ? RDBTools.getInstance().GetCurrentUserID() : 0;
    }

    public void actionPerformed(ActionEvent e) {
        if (!this.busy) {
            if (e.getSource().equals(this.printButton)) {
                if (this.getLoggedUserId() == 0) {
                    return;
                }
                try {
                    Log.writeLog(RM.gs("系数操作"), RM.gs("执行系数打印"));
                    // A PrinterException is caught and dropped with no message.
                    this.table.print();
                } catch (PrinterException ex) {
                }
            } else if (e.getSource().equals(this.callButton)) {
                if (this.getLoggedUserId() == 0) {
                    return;
                }
                Log.writeLog(RM.gs("系数操作"), RM.gs("执行系数召唤操作"));
                // The wait for the reply runs on a thread of its own, so the interface stays live.
                new Thread(this::sendCall).start();
            } else if (e.getSource().equals(this.downloadButton)) {
                if (this.getLoggedUserId() == 0) {
                    return;
                }
                Log.writeLog(RM.gs("系数操作"), RM.gs("执行系数下载操作"));
                // One row still marked uncomputed blocks the download; an empty model passes,
                // because isAllComputed returns true when there are no rows.
                if (!this.coefficientModel.isAllComputed()) {
                    JOptionPane.showMessageDialog(this, RM.gs("所有系数全部计算完毕才可以进行下载."));
                    return;
                }
                new Thread(this::sendDownload).start();
            }
        }
    }

    public String getMessage() {
        return this.message;
    }

    public boolean sendDownload() {
        // The model is written to its file before the request goes out.
        this.coefficientModel.save();
        ProtocolMessage_QA req = new ProtocolMessage_QA(RM.gs("下装系数"), RM.gs("下装系数"));
        req.getCmdStruct().syncCode = 0;
        req.getCmdStruct().cmdCode = CMD_DOWNLOAD;
        // Keys are mirrored: the request goes from 64 to 256 and the expected response from 256
        // back to 64.
        req.getCmdStruct().sourceKey = 64;
        req.getCmdStruct().targetKey = 256;
        req.getResponseStruct().syncCode = 0;
        req.getResponseStruct().cmdCode = CMD_DOWNLOAD_REPLY;
        req.getResponseStruct().addField(PField.createIntegerField(RM.gs("下装系数返回值")));
        req.getResponseStruct().sourceKey = 256;
        req.getResponseStruct().targetKey = 64;
        CommuticationProcess process = new CommuticationProcess(req, this, this.timeoutMillis);
        new Thread(process).start();
        // Blocks this worker thread until the reply or the timeout; the result is reported by
        // dialogs in Notify, so the return value is always true.
        this.waitResponse(this.timeoutMillis);
        return true;
    }

    public boolean sendCall() {
        ProtocolMessage_QA reqx = new ProtocolMessage_QA(RM.gs("召唤系数"), RM.gs("召唤系数"));
        reqx.getCmdStruct().syncCode = 0;
        reqx.getCmdStruct().cmdCode = CMD_CALL;
        reqx.getCmdStruct().sourceKey = 64;
        reqx.getCmdStruct().targetKey = 256;
        reqx.getResponseStruct().syncCode = 0;
        reqx.getResponseStruct().cmdCode = CMD_CALL_REPLY;
        reqx.getResponseStruct().addField(PField.createIntegerField(RM.gs("召唤系数返回值")));
        reqx.getResponseStruct().sourceKey = 256;
        reqx.getResponseStruct().targetKey = 64;
        CommuticationProcess process = new CommuticationProcess(reqx, this, this.timeoutMillis);
        new Thread(process).start();
        this.waitResponse(this.timeoutMillis);
        return true;
    }

    // Polls every 10 ms until Notify clears the busy flag or the timeout elapses
    public void waitResponse(int timeout) {
        // Counts 10 ms steps; with a 5000 ms timeout, total is 500 and the loop allows up to 501
        // sleeps, about 5 seconds.
        int remain = 0;
        this.busy = true;
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int total = timeout / 10;
        while (remain <= total) {
            try {
                if (!this.busy) {
                    break;
                }
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
            remain++;
        }
        // Still busy after the loop means no reply cleared the flag; clearing it here lets the
        // buttons work again.
        if (this.busy) {
            this.busy = false;
            JOptionPane.showMessageDialog(this, RM.gs("等待操作超时!"));
        }
        this.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void Notify(int state, ProtocolStruct resp) {
        // State 0 is handled as a timeout reported by the process; clearing busy ends
        // waitResponse's loop without its own timeout dialog.
        if (state == 0) {
            this.busy = false;
            JOptionPane.showMessageDialog(this, RM.gs("等待操作超时!"));
        } else {
            switch(resp.cmdCode) {
                case 311:
                    // Field 0 is the single integer field added to the response struct in
                    // sendCall; 0 means failure, 1 success, and other values change nothing but
                    // busy.
                    int r = Integer.valueOf(resp.getField(0).getValue().toString());
                    this.busy = false;
                    if (r == 0) {
                        JOptionPane.showMessageDialog(this, RM.gs("系数召唤失败!"));
                    } else if (r == 1) {
                        StringBuilder sb = new StringBuilder();
                        // Rows come from the file, not from the message; on failure sb holds the
                        // reason, which may be empty.
                        if (!this.coefficientModel.load(sb)) {
                            JOptionPane.showMessageDialog(this, RM.gs("系数数据格式错误.") + sb);
                        } else {
                            this.table.revalidate();
                            this.table.repaint();
                            JOptionPane.showMessageDialog(this, RM.gs("系数召唤成功!"));
                            this.downloadButton.setEnabled(true);
                            this.printButton.setEnabled(true);
                        }
                    }
                    break;
                case 313:
                    // Same layout as the call reply, using the field added in sendDownload.
                    int f = Integer.valueOf(resp.getField(0).getValue().toString());
                    this.busy = false;
                    if (f == 0) {
                        JOptionPane.showMessageDialog(this, RM.gs("系数下载失败!"));
                    } else if (f == 1) {
                        JOptionPane.showMessageDialog(this, RM.gs("系数下载成功!"));
                    }
            }
        }
    }

    /**
     * Standalone launcher: attaches all databases through JRDBSet, initialises RDBTools, then
     * shows the panel in a non-modal dialog.
     */
    public static void main(String[] args) {
        JRDBSet.getInstance().attachAllDB();
        RDBTools.getInstance();
        CoefficientPanel cp = new CoefficientPanel();
        JDialog dlg = new JDialog();
        dlg.getContentPane().setLayout(new BorderLayout());
        dlg.getContentPane().add(cp, "Center");
        dlg.setVisible(true);
        dlg.pack();
    }
}
