/*
 * A modeless Swing dialog in which the operator confirms a control target by picking a station,
 * then a device on that station. The left list shows DPU records filtered by isDpuVisible.
 * Selecting one refills the right list with that DPU's relays whose type suits switch or
 * transformer mode. Picking a relay stores its id, and OK accepts only when that id equals the id
 * of the relay looked up from the constructor argument. OK with a match and Cancel both set the
 * public finished flag that RControlMonitor polls.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SYSTEM_Subject;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RControlSelectDialog extends JDialog implements ActionListener, ListSelectionListener {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    private JList deviceList = null;
    private JList relayList = null;
    private JButton okButton;
    private JButton cancelButton;
    private DefaultListModel relayModel = new DefaultListModel();
    /**
     * Polled from another thread; it is set only by a matching OK or by Cancel and is never reset.
     */
    public boolean finished = false;
    private boolean transformerMode = false;
    private Record_SCADA_Relay relay = null;
    /**
     * Holds -1 until a relay is picked, then the id of the latest non-null relay selection.
     */
    public int selectedRelayId = -1;
    private int channelId;

    /**
     * The relay is looked up by key so OK can compare against its id. Any exception during setup
     * is printed and swallowed, and the caller still receives the instance.
     */
    public RControlSelectDialog(JFrame parentFrame, int relayId, int channelId, boolean transformerMode) {
        // Being modeless, the constructor returns right after setVisible, and the caller learns
        // the outcome by polling finished.
        super(parentFrame, false);

        try {
            DBTable relayTable = JRDBSet.getInstance().getTable(21, 2108);
            this.relay = (Record_SCADA_Relay) relayTable.findByKey(relayId);
            this.channelId = channelId;
            this.transformerMode = transformerMode;
            jbInit();
            Dimension dialogSize = new Dimension(500, 430);
            Dimension screenSize = this.toolkit.getScreenSize();
            Point parentLocation = this.getLocation();
            // Centers a 500x430 box on the screen offset by the current location; on a 1920x1080
            // screen with location (0,0) that gives (710, 325).
            this.setLocation(((screenSize.width - dialogSize.width) / 2) + parentLocation.x, ((screenSize.height - dialogSize.height) / 2) + parentLocation.y);
            this.pack();
            // pack lays out the children, then the fixed size replaces the packed size.
            super.setSize(dialogSize);
            this.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean canConfirm() {
        return false;
    }

    private void jbInit() throws Exception {
        // Setting the look and feel here changes it for the whole application, not only this
        // dialog.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        if (this.relay != null) {
            if (!this.transformerMode) {
                this.setTitle(RM.gs("操作员遥控开关选择") + "  (" + this.relay.get_strName() + ")");
            } else {
                this.setTitle(RM.gs("操作员遥调变压器选择") + "  (" + this.relay.get_strName() + ")");
            }
        } else {
            this.setTitle(RM.gs("操作员遥控开关选择"));
        }

        this.getContentPane().setLayout(new BorderLayout(0, 2));
        JPanel mainPanel = new JPanel();
        // Zero rows and two columns place the station and device panels side by side with an
        // 8-pixel gap.
        mainPanel.setLayout(new GridLayout(0, 2, 8, 0));
        JPanel deviceListPanel = new JPanel();
        deviceListPanel.setLayout(new BorderLayout());
        deviceListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("确认厂站")));
        // The local list collects the station items; the field of the same name is assigned from
        // it below.
        ArrayList deviceList = new ArrayList();
        DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);

        // Items stay in table order; nothing here sorts them.
        for (int i = 0; i < dpuTable.getRecordCount(); ++i) {
            Record_SCADA_DPU dpu = (Record_SCADA_DPU) dpuTable.getRecord(i);
            if (isDpuVisible(dpu)) {
                deviceList.add(new OptionItem(dpu.get_ID32(), dpu.get_dpuName()));
            }
        }

        this.deviceList = new JList(deviceList.toArray());
        deviceListPanel.add(new JScrollPane(this.deviceList));
        // Both lists share this listener, and valueChanged tells them apart by event source.
        this.deviceList.addListSelectionListener(this);
        mainPanel.add(deviceListPanel);
        JPanel relayListPanel = new JPanel();
        relayListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("确认设备")));
        relayListPanel.setLayout(new BorderLayout());
        this.relayList = new JList(this.relayModel);
        relayListPanel.add(new JScrollPane(this.relayList));
        this.relayList.addListSelectionListener(this);
        mainPanel.add(relayListPanel);
        // "Center" and "South" are the string values of BorderLayout.CENTER and
        // BorderLayout.SOUTH.
        this.getContentPane().add(mainPanel, "Center");
        Insets insets = new Insets(0, 0, 0, 0);
        this.cancelButton = new JButton();
        this.cancelButton.setText(RM.gs("取消"));
        this.cancelButton.setMargin(insets);
        this.cancelButton.addActionListener(this);
        this.okButton = new JButton();
        this.okButton.setText(RM.gs("确定"));
        this.okButton.setMargin(insets);
        this.okButton.addActionListener(this);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);
        this.getContentPane().add(buttonPanel, "South");
    }

    // A DPU is shown when its subject is unknown or is "PSCADA"
    private boolean isDpuVisible(Record_SCADA_DPU dpu) {
        // The subject table is fetched on every call, once per DPU while the list is built.
        int subjectId = dpu.get_lSubject();
        DBTable subjectTable = JRDBSet.getInstance().getTable(1, 110);
        if (subjectTable == null) {
            return true;
        } else {
            Record_SYSTEM_Subject subject = (Record_SYSTEM_Subject) subjectTable.findByKey(subjectId);
            if (subject == null) {
                return true;
            } else {
                // The name test is an exact, case-sensitive match.
                return subject.get_strName().equals("PSCADA");
            }
        }
    }

    public void valueChanged(ListSelectionEvent event) {
        Object src = event.getSource();
        if (src.equals(this.deviceList)) {
            Object selected = this.deviceList.getSelectedValue();
            // A null selection, such as when a list is cleared, returns without changing anything.
            if (selected == null) {
                return;
            }

            OptionItem item = (OptionItem) selected;
            // The device list is rebuilt from the full relay table on each station change.
            this.relayModel.clear();
            DBTable relayTable = JRDBSet.getInstance().getTable(21, 2108);
            // Switch mode keeps relays of type 1 or 5 and transformer mode keeps types 7, 2 or 8,
            // in both cases only on the chosen DPU.
            if (!this.transformerMode) {
                for (int relayRow = 0; relayRow < relayTable.getRecordCount(); ++relayRow) {
                    Record_SCADA_Relay relay = (Record_SCADA_Relay) relayTable.getRecord(relayRow);
                    if (relay.get_lDPUID() == item.itemId && (relay.get_iType() == 1 || relay.get_iType() == 5)) {
                        this.relayModel.addElement(new OptionItem(relay.get_ID32(), relay.get_strName()));
                    }
                }
            } else {
                for (int relayRow = 0; relayRow < relayTable.getRecordCount(); ++relayRow) {
                    Record_SCADA_Relay relay = (Record_SCADA_Relay) relayTable.getRecord(relayRow);
                    if (relay.get_lDPUID() == item.itemId && (relay.get_iType() == 7 || relay.get_iType() == 2 || relay.get_iType() == 8)) {
                        this.relayModel.addElement(new OptionItem(relay.get_ID32(), relay.get_strName()));
                    }
                }
            }

            this.relayList.repaint();
        } else if (src.equals(this.relayList)) {
            Object selected = this.relayList.getSelectedValue();
            if (selected == null) {
                return;
            }

            OptionItem item = (OptionItem) selected;
            // Only the id is kept; the comparison against the configured relay happens when OK is
            // pressed.
            this.selectedRelayId = item.itemId;
        }
    }

    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        if (src.equals(this.okButton)) {
            // With no pick yet, OK shows a message and the dialog stays open with finished still
            // false.
            if (this.selectedRelayId == -1) {
                JOptionPane.showMessageDialog(this, RM.gs("还未完成确认步骤，选择取消放弃确认过程!"));
                return;
            }

            // Both branches make the same id test and differ only in the message shown.
            if (!this.transformerMode) {
                if (this.selectedRelayId != this.relay.get_ID32()) {
                    JOptionPane.showMessageDialog(null, RM.gs("操作员希望遥控的开关和遥控配置不一致,请重新选择！"));
                    return;
                }
            } else if (this.selectedRelayId != this.relay.get_ID32()) {
                JOptionPane.showMessageDialog(null, RM.gs("操作员希望遥调的变压器和遥调配置不一致,请重新选择！"));
                return;
            }

            // Setting finished before dispose lets the polling thread see the result once the
            // window is gone.
            this.finished = true;
            this.dispose();
        } else if (src.equals(this.cancelButton)) {
            // Resetting to -1 makes the poller's id check fail even if a matching relay was picked
            // before cancelling.
            this.selectedRelayId = -1;
            this.finished = true;
            this.dispose();
        }
    }

    /**
     * Builds the same 16-byte type 61 message as RControlMonitor.sendControlCommand: relay id,
     * channel, result and a constant 1 as native-order ints.
     */
    public void sendControlCommand(int relayId, int channel, int result) {
        Message message = new Message();
        message.m_iMsgType = 61;
        message.m_iProcessType = 64;
        message.m_iMsgSize = 16;
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putInt(relayId);
        buffer.putInt(channel);
        buffer.putInt(result);
        buffer.putInt(1);
        message.m_bMes = buffer.array();
        RDBTools.getInstance().SendMessage(message.getBytes(), 64);
    }

    /**
     * An id paired with a display label; JList shows the label through toString. compareTo orders
     * items by label and casts its argument, so comparing with any other type throws
     * ClassCastException.
     */
    private static class OptionItem implements Comparable {
        int itemId;
        String label = "";

        public OptionItem(int id, String label) {
            this.itemId = id;
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }

        public int compareTo(Object obj) {
            OptionItem item = (OptionItem) obj;
            return this.label.compareTo(item.label);
        }
    }
}
