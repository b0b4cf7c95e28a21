package com.zalnovia.rtdbeditor;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.rtdbeditor.ui.tablerender.ChooserListener;
import com.zalnovia.rtdbeditor.ui.tablerender.IpAddressField;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.ManagebleView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class TablePanel extends JPanel implements ActionListener, ManagebleView, FormulaTableView {

    private static int DEFAULT_DEPTH = 4;
    private static int ALT_VIEW = 3;
    private static int EDIT_INDEX = 2;

    private Object extField = null;
    private String cellValue;
    private RealDbTableModel tableModel;
    private BodyPopupMenu bodyPopupMenu;
    private RowNumberTable rowHeaderTable;

    private JButton toolButton;

    private GradientCellRenderer headerRenderer;
    private StripedCellRenderer cellRenderer;
    private int[] rowIndexes = null;

    private String filterText = "";

    private int dirtyCount;
    private boolean editable = false;
    private boolean autoCommit = true;

    private static Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
    private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    JFrame frameWindow = null;

    /**
     * Mouse handling for the row header table: left click selects whole table rows, right click
     * opens the body popup menu.
     */
    private class TableMouseHandler extends MouseAdapter {
        TableMouseHandler() {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Only an exact modifier match is handled: a plain left release or a Shift+left
            // release selects rows, a plain right release opens the menu, and any other
            // combination, such as Ctrl+left, does nothing here.
            if ((e.getModifiers() == InputEvent.BUTTON1_MASK) || (e.getModifiers() == (InputEvent.SHIFT_MASK | InputEvent.BUTTON1_MASK))) {
                // a click on the row header selects the whole rows in the table
                table.clearSelection();
                // row1 is the lowest selected header row and row2 the highest, so the table gets
                // one unbroken block from the first to the last of them, with any gaps filled in.
                int row1 = rowHeaderTable.getSelectedRow();
                int row2 = rowHeaderTable.getSelectionModel().getMaxSelectionIndex();
                table.setRowSelectionInterval(row1, row2);
                // Selecting every column turns the row interval into whole-row selection.
                table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
                table.requestFocus(true);
            } else if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
                // The enabled state is refreshed before show, so the items reflect the current
                // selection and edit state.
                bodyPopupMenu.updateEnabledState();
                bodyPopupMenu.show(rowHeaderTable, e.getX(), e.getY());
            }
        }
    }

    /**
     * Editor for channel cells. Each nested panel reads and writes one space-separated "key=value"
     * string for one kind of channel.
     */
    private class ChannelCellEditor extends AbstractCellEditor implements TableCellEditor, ChooserListener,
            ActionListener

    {

        /**
         * Serial channel settings: port, baud rate, stop bits, data bits and parity.
         */
        class SerialPortPanel extends JPanel {

            /**
             * List index i is port COM(i+1), so the stored Num is always the index plus one and
             * ranges over 1..32.
             */
            String[] ports = { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "COM10", "COM11",
                    "COM12", "COM13", "COM14", "COM15", "COM16", "COM17", "COM18", "COM19", "COM20", "COM21", "COM22",
                    "COM23", "COM24", "COM25", "COM26", "COM27", "COM28", "COM29", "COM30", "COM31", "COM32" };

            Integer[] bauds = { new Integer(300), new Integer(600), new Integer(1200), new Integer(2400),
                    new Integer(4800), new Integer(9600), new Integer(19200), new Integer(38400), new Integer(56000),
                    new Integer(57600), new Integer(115200), new Integer(128000), new Integer(256000) };
            Integer[] datas = { new Integer(5), new Integer(6), new Integer(7), new Integer(8) };
            /**
             * The stored StopBit is the index into this list, not a bit count: 0 means 1.5 stop
             * bits, 1 means one and 2 means two, so the default StopBit=1 selects one stop bit.
             */
            String[] stopNames = { RM.gs("1.5位停止位"), RM.gs("1位停止位"), RM.gs("2位停止位") };
            String[] parityNames = { RM.gs("无"), RM.gs("奇校验"), RM.gs("偶校验") };
            JComboBox com;
            JComboBox baud;
            JComboBox stopBit;
            JComboBox dataBit;
            JComboBox parity;

            public SerialPortPanel() {
                super(new BorderLayout());
                com = new JComboBox(ports);
                baud = new JComboBox(bauds);
                stopBit = new JComboBox(stopNames);
                dataBit = new JComboBox(datas);
                parity = new JComboBox(parityNames);
                JPanel pLeft = new JPanel(new GridLayout(5, 1, 2, 2));
                pLeft.add(new JLabel(RM.gs(" 串口名称:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 波特率:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 停止位:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 数据位:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 校验位:"), SwingConstants.RIGHT));
                JPanel pRight = new JPanel(new GridLayout(5, 1, 2, 2));
                pRight.add(com);
                pRight.add(baud);
                pRight.add(stopBit);
                pRight.add(dataBit);
                pRight.add(parity);
                add(pLeft, BorderLayout.WEST);
                add(pRight, BorderLayout.CENTER);

            }

            public void setConfig(String value) {
                int portNum = 1; //  串口号
                int bps = 9600; //  波特率
                int parityIndex = 0; //  校验位（0：无校验；1：奇校验；2：偶校验）
                int dataBit = 8; //  数据位（范围：5—8）
                int stopBit = 1;

                // Num=1 BaudRate=9600 VerBit=0 DataBit=8 StopBit=1
                String vs[] = Utils.seperateStringWithSpace(value);
                // Tokens are read by position and their keys are never checked. Any count other
                // than five keeps every default, and a value that does not parse keeps only that
                // field's default.
                if (vs.length == 5) {
                    // portNum
                    String nums[] = Utils.seperateBigString(vs[0], "=");
                    if (nums.length == 2) {
                        try {
                            portNum = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[1], "=");
                    if (nums.length == 2) {
                        try {
                            bps = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[2], "=");
                    if (nums.length == 2) {
                        try {
                            parityIndex = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[3], "=");
                    if (nums.length == 2) {
                        try {
                            dataBit = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[4], "=");
                    if (nums.length == 2) {
                        try {
                            stopBit = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                // Num, VerBit and StopBit are used as list indices, so Num must lie in 1..32 and
                // VerBit and StopBit in 0..2; for example Num=3 selects index 2, "COM3".
                com.setSelectedIndex(portNum - 1);
                // The int is boxed to Integer and matched by equals against the bauds list; a rate
                // that is not in the list leaves the current selection unchanged.
                baud.setSelectedItem(bps);
                // The local dataBit and stopBit shadow the combo box fields of the same name, so
                // the combo boxes must be reached through this.
                this.dataBit.setSelectedItem(dataBit);
                this.stopBit.setSelectedIndex(stopBit);
                parity.setSelectedIndex(parityIndex);
            }

            /**
             * Writes the same five tokens in the order setConfig reads them, for example "Num=1
             * BaudRate=9600 VerBit=0 DataBit=8 StopBit=1". Changing the order here breaks the read
             * side.
             */
            public String getConfig() {
                String value = "Num=" + (com.getSelectedIndex() + 1) + " BaudRate=" + baud.getSelectedItem()
                        + " VerBit=" + parity.getSelectedIndex() + " DataBit=" + dataBit.getSelectedItem()
                        + " StopBit=" + stopBit.getSelectedIndex();
                return value;
            }
        }

        /**
         * Single server port setting, stored as "Port1=<n>".
         */
        class PortConfigPanel extends JPanel {
            PatternTextField field;

            public PortConfigPanel() {
                super(new BorderLayout());
                field = new PatternTextField("[0-9]+");
                JPanel pLeft = new JPanel(new GridLayout(1, 1, 2, 2));
                pLeft.add(new JLabel(RM.gs(" 服务端口:"), SwingConstants.RIGHT));
                JPanel pRight = new JPanel(new GridLayout(1, 1, 2, 2));
                pRight.add(field);
                add(pLeft, BorderLayout.WEST);
                add(pRight, BorderLayout.CENTER);
            }

            // Port1=502
            public void setConfig(String value) {
                int port = 502;
                String vs[] = Utils.seperateBigString(value, "=");
                if (vs.length == 2) {
                    try {
                        port = Integer.parseInt(vs[1]);
                    } catch (NumberFormatException e) {
                    }
                }
                field.setText("" + port);
            }

            /**
             * The field text is written as typed, so the result is "Port1=" followed by whatever
             * the field holds.
             */
            public String getConfig() {
                String value = "Port1=" + field.getText();
                return value;
            }
        }

        /**
         * Server address and port, stored as "IP1=<address> Port1=<n>".
         */
        class IpPortPanel extends JPanel {
            IpAddressField ipField;
            PatternTextField portField;

            public IpPortPanel() {
                super(new BorderLayout());
                ipField = new IpAddressField();
                portField = new PatternTextField("[0-9]+");
                JPanel pLeft = new JPanel(new GridLayout(2, 1, 2, 2));
                pLeft.add(new JLabel(RM.gs(" 服务器IP地址:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 服务端口:"), SwingConstants.RIGHT));
                JPanel pRight = new JPanel(new GridLayout(2, 1, 2, 2));
                ipField.setPreferredSize(new Dimension(150, 20));
                pRight.add(ipField);
                pRight.add(portField);
                add(pLeft, BorderLayout.WEST);
                add(pRight, BorderLayout.CENTER);
            }

            // IP1=10.10.106.54 Port1=502
            public void setConfig(String value) {
                String ip = "192.168.3.100";
                int port = 502;
                String vs[] = Utils.seperateStringWithSpace(value);
                if (vs.length == 2) {
                    String nums[] = Utils.seperateBigString(vs[0], "=");
                    if (nums.length == 2) {
                        ip = nums[1];
                    }
                    nums = Utils.seperateBigString(vs[1], "=");
                    if (nums.length == 2) {
                        try {
                            port = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                ipField.setIpAddress(ip);
                portField.setText("" + port);
            }

            public String getConfig() {
                String value = "IP1=" + ipField.getIpAddress() + " " + "Port1=" + portField.getText();
                return value;
            }
        }

        /**
         * Multicast group address, receive and send ports, and the channel's network index.
         */
        class MulticastPanel extends JPanel {
            IpAddressField ipField;
            PatternTextField recFiled;
            PatternTextField sendFiled;
            PatternTextField chIndexFiled;

            public MulticastPanel() {
                super(new BorderLayout());
                ipField = new IpAddressField();
                recFiled = new PatternTextField("[0-9]+");
                sendFiled = new PatternTextField("[0-9]+");
                chIndexFiled = new PatternTextField("[0-9]+");

                JPanel pLeft = new JPanel(new GridLayout(4, 1, 2, 2));
                pLeft.add(new JLabel(RM.gs(" 组播地址:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 接收端口:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 发送端口:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 通道所属网段:"), SwingConstants.RIGHT));

                JPanel pRight = new JPanel(new GridLayout(4, 1, 2, 2));
                ipField.setPreferredSize(new Dimension(150, 20));
                pRight.add(ipField);
                pRight.add(recFiled);
                pRight.add(sendFiled);
                pRight.add(chIndexFiled);

                add(pLeft, BorderLayout.WEST);
                add(pRight, BorderLayout.CENTER);
            }

            /**
             * Exactly four tokens are expected, in the order written by getConfig: group address,
             * receive port, send port, then channel network index. Keys are not checked, and any
             * other count keeps all defaults.
             */
            public void setConfig(String value) {
                String ip = "236.8.8.8";
                int portRec = 1888;
                int portSend = 1889;
                int index = 3;
                String vs[] = Utils.seperateStringWithSpace(value);
                if (vs.length == 4) {
                    String nums[] = Utils.seperateBigString(vs[0], "=");
                    if (nums.length == 2) {
                        ip = nums[1];
                    }
                    nums = Utils.seperateBigString(vs[1], "=");
                    if (nums.length == 2) {
                        try {
                            portRec = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[2], "=");
                    if (nums.length == 2) {
                        try {
                            portSend = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[3], "=");
                    if (nums.length == 2) {
                        try {
                            index = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                ipField.setIpAddress(ip);
                recFiled.setText("" + portRec);
                sendFiled.setText("" + portSend);
                chIndexFiled.setText("" + index);
            }

            /**
             * The fourth token is written as "IP3" but holds the channel's network index, not an
             * address; setConfig reads it back as a number by position.
             */
            public String getConfig() {

                String value = "MULIP1=" + ipField.getIpAddress() + " " + "ARec1=" + recFiled.getText() + " " + "ASend1="
                        + sendFiled.getText() + " " + "IP3=" + chIndexFiled.getText();
                return value;
            }
        }

        /**
         * Target address, local receive port and target receive port, stored as "IP1=... Rec1=...
         * Send1=...".
         */
        class UdpPanel extends JPanel {
            IpAddressField ipField;
            PatternTextField recField;
            PatternTextField sendField;

            public UdpPanel() {
                super(new BorderLayout());
                ipField = new IpAddressField();
                recField = new PatternTextField("[0-9]+");
                sendField = new PatternTextField("[0-9]+");

                JPanel pLeft = new JPanel(new GridLayout(3, 1, 2, 2));
                pLeft.add(new JLabel(RM.gs(" 目标IP地址:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 本地接收端口:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 目标接收端口:"), SwingConstants.RIGHT));

                JPanel pRight = new JPanel(new GridLayout(3, 1, 2, 2));
                ipField.setPreferredSize(new Dimension(150, 20));
                pRight.add(ipField);
                pRight.add(recField);
                pRight.add(sendField);

                add(pLeft, BorderLayout.WEST);
                add(pRight, BorderLayout.CENTER);
            }

            /**
             * Exactly three tokens are expected: target address, local receive port, then target
             * receive port. With any other count all three defaults remain.
             */
            public void setConfig(String value) {
                String ip = "192.168.1.100";
                int portRec = 1800;
                int portSend = 1700;
                String vs[] = Utils.seperateStringWithSpace(value);
                if (vs.length == 3) {
                    String nums[] = Utils.seperateBigString(vs[0], "=");
                    if (nums.length == 2) {
                        ip = nums[1];
                    }
                    nums = Utils.seperateBigString(vs[1], "=");
                    if (nums.length == 2) {
                        try {
                            portRec = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[2], "=");
                    if (nums.length == 2) {
                        try {
                            portSend = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                ipField.setIpAddress(ip);
                recField.setText("" + portRec);
                sendField.setText("" + portSend);
            }

            /**
             * Rec1 is the local receive port and Send1 the target's receive port, matching the
             * labels and the order setConfig reads.
             */
            public String getConfig() {
                String value = "IP1=" + ipField.getIpAddress() + " " + "Rec1=" + recField.getText() + " " + "Send1="
                        + sendField.getText();
                return value;
            }
        }
    }

    /**
     * Dialog that edits the four network addresses of one net node.
     */
    private class NetConfigDialog extends JDialog implements ActionListener

    {
        Record_SYSTEM_NetNode netNode = null;
        IpAddressField frontAField = new IpAddressField();
        IpAddressField frontBField = new IpAddressField();
        IpAddressField extAField = new IpAddressField();
        IpAddressField extBField = new IpAddressField();
        RealDBConfig config = new RealDBConfig();

        JButton okButton = new JButton(RM.gs("确定"));
        JButton cancelButton = new JButton(RM.gs("取消"));

        /**
         * The dialog is modal, so this constructor blocks at setVisible(true) until OK or Cancel
         * disposes it. node must be non-null because its key is read right away.
         */
        public NetConfigDialog(Record_SYSTEM_NetNode node) {
            super(frameWindow, RM.gs("前置网络配置"), true);
            this.netNode = node;
            int key = netNode.key();
            frontAField.setPreferredSize(new Dimension(150, 20));
            // The addresses live in section 4 under "<key>-3" to "<key>-6" for front A, front B,
            // extension A and extension B. A missing entry loads as 0.
            frontAField.setIpValue(config.getValueInt(4, key + "-3", 0));
            frontBField.setIpValue(config.getValueInt(4, key + "-4", 0));
            extAField.setIpValue(config.getValueInt(4, key + "-5", 0));
            extBField.setIpValue(config.getValueInt(4, key + "-6", 0));

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            Container content = getContentPane();
            content.setLayout(new BorderLayout());
            JPanel mainPanel = new JPanel(new BorderLayout());

            JPanel pLeft = new JPanel(new GridLayout(4, 1, 2, 2));
            pLeft.add(new JLabel(RM.gs(" 前置A网地址："), SwingConstants.RIGHT));
            pLeft.add(new JLabel(RM.gs(" 前置B网地址："), SwingConstants.RIGHT));
            pLeft.add(new JLabel(RM.gs(" 扩展A网地址："), SwingConstants.RIGHT));
            pLeft.add(new JLabel(RM.gs(" 扩展B网地址："), SwingConstants.RIGHT));

            JPanel pRight = new JPanel(new GridLayout(4, 1, 2, 2));
            pRight.add(frontAField);
            pRight.add(frontBField);
            pRight.add(extAField);
            pRight.add(extBField);

            mainPanel.add(pLeft, BorderLayout.WEST);
            mainPanel.add(pRight, BorderLayout.CENTER);
            content.add(mainPanel, BorderLayout.CENTER);

            JPanel butPanle = new JPanel();
            butPanle.add(okButton);
            butPanle.add(cancelButton);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            content.add(butPanle, BorderLayout.SOUTH);
            pack();
            JideSwingUtilities.centerWindow(this);
            this.setVisible(true);
        }

        public void actionPerformed(ActionEvent e) {
            Object obj = e.getSource();
            // The OK branch writes the same four keys as the constructor reads, so the next dialog
            // for this node shows the saved addresses. Cancel writes nothing.
            if (obj == okButton) {
                int key = netNode.key();
                config.setValue(4, key + "-3", frontAField.getIpValue());
                config.setValue(4, key + "-4", frontBField.getIpValue());
                config.setValue(4, key + "-5", extAField.getIpValue());
                config.setValue(4, key + "-6", extBField.getIpValue());

                config.setValue(4, key + "-3", frontAField.getIpAddress());
                config.setValue(4, key + "-4", frontBField.getIpAddress());
                config.setValue(4, key + "-5", extAField.getIpAddress());
                config.setValue(4, key + "-6", extBField.getIpAddress());
                this.dispose();
                this.setVisible(false);
            } else if (obj == cancelButton) {
                this.dispose();
                this.setVisible(false);
            }
        }

    }

    /**
     * The popup menu tables below pair an icon file, a label and an action name; the main and
     * sound tables also carry a flag column.
     */
    private class ContextMenu extends JPopupMenu implements ActionListener {
        String addItem = RM.gs("添加");
        String findItem = RM.gs("查找");
        String selectAllItem = RM.gs("全选");
        String copyItem = RM.gs("复制");
        String pasteItem = RM.gs("粘贴");
        String undoItem = RM.gs("撤销");
        String redoItem = RM.gs("重做");

        String sequenceFillItem = RM.gs("序列填充");
        String areaCopyItem = RM.gs("区域复制");
        String replaceItem = RM.gs("字符替换");

        String addFlagItem = RM.gs("统一增加标志");
        String clearFlagItem = RM.gs("统一去除标志");

        String formulaItem = RM.gs("编辑公式");
        String configAlarmItem = RM.gs("配置电笛电铃开出");
        String soundPreviewItem = RM.gs("声音预览");
        String syncSoundItem = RM.gs("声音文件同步");

        private int selectedRow;
        private int selectedColumn;

        // format 0: icon name, 1: menu text, 2: flag, 3: action
        private String[][] mainMenuItems = new String[][] {
                { "insert.gif", addItem, "0", "AddRecord" },
                { "find.gif", findItem, "0", "FindRecord" },
                { "selectAll.gif", selectAllItem, "0", "SelectAll" },
                { "-", "-" },
                { "copy.gif", copyItem, "0", "OnCopy" },
                { "paste.gif", pasteItem, "1", "OnPaste" },
                { "-", "-" },
                { "undo.gif", undoItem, "1", "OnUndo" },
                { "redo.gif", redoItem, "1", "OnRedo" }
        };

        /**
         * These rows have three columns, icon, text and action, with no flag column, unlike
         * mainMenuItems and soundMenuItems. Code that reads the action must use the last element.
         */
        private String[][] areaMenuItems = new String[][] {
                { "fill.gif", sequenceFillItem, "AreaFill" },
                { "pastearea.gif", areaCopyItem, "AreaCopy" },
                { "research.gif", replaceItem, "StringReplace" },
                { "check.png", addFlagItem, "AddFlag" },
                { "uncheck.png", clearFlagItem, "RemoveFlag" },
        };

        private String[][] formulaMenuItems = new String[][] {
                { "calculator.gif", formulaItem, "EditCalculator" },
        };

        private String[][] alarmMenuItems = new String[][] {
                { "alarm.gif", configAlarmItem, "ConfigAlarm" },
        };

        private String[][] soundMenuItems = new String[][] {
                { "sound.gif", soundPreviewItem, "0", "SoundPreview" },
                { "refresh.gif", syncSoundItem, "1", "SyncSound" },
        };

        public ContextMenu() {
            removeAll();
        }
    }
}
