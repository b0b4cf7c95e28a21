package com.sf.bn.ECS.DzManage;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.RM;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class DzContainer extends JPanel implements ActionListener {
    class ProcessThread extends Thread {
        boolean running = true;
        UpDzStruct message = null;
        public ProcessThread() {
        }

        /**
         * Drains every queued message before sleeping, so a burst is handled in one pass. The
         * running flag is checked only between passes, so a stop request waits for the current
         * drain plus one 50 ms sleep.
         */
        public void run() {
            while (running) {
                message = getMessage();

                while (message != null) {
                    processMessage(message);
                    message = getMessage();
                }
                try {
                    sleep(50);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    /**
     * Synchronized because the processing thread reads this list while other threads may add to
     * it.
     */
    public List<UpDzStruct> messageList = Collections.synchronizedList(new LinkedList<UpDzStruct>());
    CriticalSection cs = new CriticalSection();
    ProcessThread processThread = null;
    public JFrame frame = null;

    JScrollPane ListScroll = null;

    public static final int TYPE_CALLUP = 0; //召唤操作
    public static final int TYPE_DOWNLOAD = 1; //下装操作
    public static final int TYPE_CHANGE_Sel = 2; //切换定值区预选择
    public static final int TYPE_CHANGE_Exe = 3; //切换定值区执行
    public static final int TYPE_Solidify_Sel = 4;
    public static final int TYPE_Solidify_Exe = 5;

    public boolean bDzZoneDlgClose = false;
    public boolean bDzDownDlgClose = false;
    public boolean bStationDlgClose = false;
    public static final int WAIT_DATA_TIME = 30000; //30秒接收完召唤数据
    public static final int WAIT_NEXT_TIME = 10000; //10秒，帧与帧之间的间隔时间

    public static final int WAIT_SOLIDIFY_TIME = 3000; //固化

    //UPDZ
    public static final int mes_UpDz = 601; //召唤操作
    public static final int mes_DzOk = 602;
    public static final int mes_DzFail = 603;
    public static final int mes_PreDzOk = 604;
    public static final int mes_CallDz = 605; //召唤操作

    boolean m_bDown104ExeFrame2 = false;
    Font theFont;
    JLabel nameTextField = null;
    JComboBox selectDevGroupCombo = null;
    JComboBox DzZoneCombox = null;
    JButton CallDzButton = null, ChangeDzZoneButton = null;
    Vector RTUArray;
    Vector DeviceArray;
    JList devList = null;
    JLabel devName = null;
    /**
     * These hold the same list objects the DPU manager had when this panel was built, not copies.
     */
    ArrayList deviceTypeList = DPUManager.getInstance().deviceTypeList;
    ArrayList protocolConnectList = DPUManager.getInstance().protocolConnectList;
    Vector SetStructInforArray = new Vector();
    Vector IEDSetStructInforArray = new Vector();
    Vector dzItems = new Vector();
    Vector m_DownFrameArray = new Vector(); //存放104下装118时的一些基本信息
    Vector m_ZoneArray = new Vector();
    Vector m_TableValArray = new Vector();
    Vector m_ProcessValArray = new Vector();
    DeviceSetInfor m_devSetInfo = null;
    JLabel RTUName = null, deviceName = null, ZoneNum = null;
    JTable DzTable = null;
    int m_iZone = 0, m_curZone = -1, m_iChangeZone = 0, m_iDownZone = -1, m_iRtu = 0;
    int m_iType = -1;
    DeviceStruct m_device;
    int m_iOperType = -1;
    String m_strProtocolName = "";
    DzProcessInf stInf;
    DzManage m_DzManage = new DzManage(this);
    private Timer m_UpDataTimer = null;
    private Timer m_NextFrameTimer;
    private Timer m_WaitSolidifyTimer = null;
    private int m_iFrameNum = 1;
    boolean m_bDown104Frame2 = false;
    boolean m_bHaveCall = false;
    boolean m_bHaveDown = false;
    boolean m_bCurZone = false;
    boolean bIsDownFixValFail = false;

    private JFileChooser files = new JFileChooser("d:/");
    Vector m_UpDzArray = new Vector();
    DownDzStruct m_DownDz = new DownDzStruct();

    JButton openButton = new JButton(),
            saveButton = new JButton(),
            callDZButton = new JButton(),
            changeDZButton = new JButton(),
            downDZButton = new JButton(),
            printButton = new JButton(),
            helpButton = new JButton(),
            exitButton = new JButton(),
            stationDzButton = new JButton();

    MessageProcessor mp = new MessageProcessor(this);

    String strHostName = "";

    int m_iRTUID = 0;
    int m_iDevAddr = 0;
    int m_i104RecvDzNum = 0;
    int m_iCount = 0;
    Vector m_CurDzArray = new Vector();

    boolean m_bGetDzOK = false;
    boolean m_bGetDzFail = false;

    String m_strDeviceModel = "";

    HashMap<Integer, String> protocolMap861 = new HashMap();

    private static class DZItem {

        public IntegerParser integerParser = null;

        public DZItem() {
        }

        public DZItem(int index, String name, String primaryvalue, String value) {
            this.index = index;
            this.name = name;
            this.primaryvalue = primaryvalue;
            this.value = value;
        }

        public int index = -1;
        public String name = "";
        public String primaryvalue = "";
        public String value = "";
    }

    /**
     * Leaves m_iRTUID and m_iDevAddr at 0, so initialize() skips device preselection.
     */
    public DzContainer(JFrame frame) {
        this.frame = frame;
        stInf = new DzProcessInf.SingleCall(frame);
        RDBTools.getInstance();
        mp.Register();
        processThread = new ProcessThread();
        processThread.start();
    }

    /**
     * deviceKey is either an IO record key such as "1234", or "address,rtuId" such as "5,12"
     * (device address 5 on RTU 12). Null or empty leaves both fields 0. A non-numeric part throws
     * NumberFormatException.
     */
    public DzContainer(JFrame frame, String deviceKey) {

        int iDeviceAddr = -1;
        int iRTUID = -1;
        int iDeviceID = -1;            //ID号
        if (deviceKey == null || deviceKey.isEmpty())
        {
        }
        else {
            int pos1 = deviceKey.indexOf(",", 0);
            if (pos1 < 0) {
                iDeviceID = Integer.parseInt(deviceKey);
                // If no IO record has this key, m_iRTUID and m_iDevAddr stay 0 and no device is
                // preselected.
                DBTable IOTable = JRDBSet.getInstance().getTable(21, 2102);
                Record_SCADA_IO record = (Record_SCADA_IO) IOTable.findByKey(iDeviceID);
                if (record != null) {
                    m_iRTUID = record.get_lDPU();
                    m_iDevAddr = record.get_ioAddr();
                }
            } else {
                String strDeviceAddr = deviceKey.substring(0, pos1);
                iDeviceAddr = Integer.parseInt(strDeviceAddr);
                int len = deviceKey.length();
                String strRTUID = deviceKey.substring(pos1 + 1, len);
                iRTUID = Integer.parseInt(strRTUID);
                m_iRTUID = iRTUID;
                m_iDevAddr = iDeviceAddr;
            }
        }

        // The processing thread starts here, before initialize() builds any widgets.
        this.frame = frame;
        stInf = new DzProcessInf.SingleCall(frame);
        RDBTools.getInstance();
        mp.Register();
        processThread = new ProcessThread();
        processThread.start();

    }

    public void initialize() {
        JPanel mainPanel = new JPanel();

        mainPanel.setLayout(new BorderLayout());

        theFont = new Font(RM.getFontType("宋体"), Font.PLAIN, 12);

        //Creating Tool Bar
        createToolBar(mainPanel);

        //创建两个面板，使用分来栏来划分
        EtchedBorder edge = new EtchedBorder(EtchedBorder.RAISED);
        JPanel panel1 = new JPanel();
        panel1.setBorder(edge);

        Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension ScreenSize1 = new Dimension(); //panel1.preferredsize

        // The left panel takes a third of the screen width and the right panel two thirds less 10.
        // On a 1920-wide screen that is 640 and 1270.
        ScreenSize1.setSize(ScreenSize.getWidth() / 3, ScreenSize.getHeight());
        panel1.setPreferredSize(ScreenSize1);

        JPanel panel2 = new JPanel();
        panel2.setBorder(edge);

        Dimension ScreenSize2 = new Dimension(); //panel2.preferredsize
        ScreenSize2.setSize(ScreenSize.getWidth() * 2 / 3 - 10, ScreenSize.getHeight());
        panel2.setPreferredSize(ScreenSize2);

        //在panel2顶部加一个显示RTU名称、设备名称、定值区号的label
        JPanel infoPanel = new JPanel();
        Dimension ScreenSize3 = new Dimension(); //infoPanel.preferredsize
        // The info strip gets a ninth of the right panel's height.
        ScreenSize3.setSize(ScreenSize2.getWidth(), ScreenSize2.getHeight() / 9);

        infoPanel.setPreferredSize(ScreenSize3);

        infoPanel.setLayout(new GridLayout(0, 1));

        RTUName = new JLabel();
        RTUName.setFont(theFont);
        deviceName = new JLabel();
        deviceName.setFont(theFont);
        ZoneNum = new JLabel();
        ZoneNum.setFont(theFont);
        infoPanel.add(RTUName);
        infoPanel.add(deviceName);
        infoPanel.add(ZoneNum);

        //定义DzTable，注明其下各列所占的比例
        DzTable = new JTable(new DZTableModal());
        // Every column uses String values. Columns are then looked up by header text, so the four
        // header names must stay distinct.
        DzTable.setDefaultRenderer(String.class, new MyTableRenderer());

        //第二列宽度为2
        TableColumn nameColumn = DzTable.getColumn(DzTable.getColumnName(1));
        // One renderer instance is shared by all four columns, so the alignment set on it applies
        // to every column.
        MyTableRenderer Renderer1 = new MyTableRenderer();

        Renderer1.setHorizontalAlignment(JLabel.CENTER);
        nameColumn.setCellRenderer(Renderer1);
        // The column widths are 1/6, 2/6, 3/12 and 3/12 of the right panel, which add up to the
        // whole width. At 1270 they come to 211, 423, 317 and 317.
        nameColumn.setPreferredWidth(ScreenSize2.width * 2 / 6);

        //第一列宽度为1
        TableColumn indexColumn = DzTable.getColumn(DzTable.getColumnName(0));
        Renderer1.setHorizontalAlignment(JLabel.CENTER);
        indexColumn.setCellRenderer(Renderer1);
        indexColumn.setPreferredWidth(ScreenSize2.width / 6);

        //第三列宽度为3
        TableColumn primaryvalueColumn = DzTable.getColumn(DzTable.getColumnName(2));
        Renderer1.setHorizontalAlignment(JLabel.CENTER);
        primaryvalueColumn.setCellRenderer(Renderer1);
        primaryvalueColumn.setCellEditor(new SectionValueCellEditor(frame));
        primaryvalueColumn.setPreferredWidth(ScreenSize2.width * 3 / 12);
        DzTable.setBorder(edge);

        //第四列宽度为3
        TableColumn valueColumn = DzTable.getColumn(DzTable.getColumnName(3));
        Renderer1.setHorizontalAlignment(JLabel.CENTER);
        valueColumn.setCellRenderer(Renderer1);
        valueColumn.setCellEditor(new SectionValueCellEditor(frame));
        valueColumn.setPreferredWidth(ScreenSize2.width * 3 / 12);
        DzTable.setBorder(edge);

        //装配原始值表
        panel2.setLayout(new BorderLayout());
        panel2.add(infoPanel, BorderLayout.NORTH);
        panel2.add(new JScrollPane(DzTable), BorderLayout.CENTER);
        createOperateBar(panel1);
        JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitpane.setOneTouchExpandable(true);
        splitpane.add(panel1);
        splitpane.add(panel2);
        mainPanel.add(splitpane, BorderLayout.CENTER);

        InitDevGroupCombo();

        LoadAllTypeDeviceInfo();
        LoadIEDDeviceInfo();

        this.setLayout(new BorderLayout());
        this.add(mainPanel, BorderLayout.CENTER);

        // Preselection runs only when the constructor was given a key that resolved to a positive
        // RTU id and a positive device address.
        if (m_iRTUID > 0 && m_iDevAddr > 0) {
            for (int i = 0; i < selectDevGroupCombo.getItemCount(); i++) {
                RTUStruct rtu = new RTUStruct();
                rtu = (RTUStruct) selectDevGroupCombo.getItemAt(i);
                if (rtu.RTUID32 == m_iRTUID) {
                    selectDevGroupCombo.setSelectedIndex(i);
                    break;
                }
            }
            DeviceArray = new Vector<Object>();

            GetDeviceInfo(m_iRTUID, DeviceArray);
            protocolMap861 = load861Protocols();
            devList.setListData(DeviceArray);
            DeviceStruct device = null;
            int j = 0;
            for (j = 0; j < DeviceArray.size(); j++) {
                device = (DeviceStruct) DeviceArray.elementAt(j);
                if (device.DeviceAddress != m_iDevAddr) {
                    continue;
                }

                nameTextField.setText(device.toString());
                m_device = device;
                String strDevName = device.strDeviceName;
                devList.setSelectedIndex(j);
                devList.scrollRectToVisible(devList.getCellBounds(j, j));
                break;
            }
            // No device on this RTU has the requested address. Returning here also skips the
            // host-name lookup and enableEvents below.
            if (m_device == null) {
                JOptionPane.showMessageDialog(devList, RM.gs("没有找到对应的设备"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            // Type 0xFD devices take their protocol name from the 861 map. All others resolve it
            // by protocol id.
            if (m_device.DPUType == 0xFD) {
                m_strProtocolName = protocolMap861.get(m_device.ProtocolType);
            } else {
                m_strProtocolName = GetProtocolNameFromID(m_device.ProtocolType);
            }

            m_iType = m_device.DeviceType;
            m_strDeviceModel = m_device.strIOModelName;
            DeviceSetInfor devSetInfo = null;
            DzZoneStruct DzZone1 = null;
            DzZoneStruct DzZone = null;
            DzZoneStruct zone = null;
            //RTU设备
            if (m_device.DPUType == 254
                    || m_device.DPUType == 0xFD
                    || m_device.DPUType == 33) {
                // Type 254 finds its setting template by device type. Types 0xFD and 33 find it by
                // IO model name.
                if (m_device.DPUType == 254) {
                    devSetInfo = FindListingFromAll(m_iType);
                } else if (m_device.DPUType == 0xFD || m_device.DPUType == 33) {
                    devSetInfo = FindListingFromDevModel(m_strDeviceModel);
                }
                if (devSetInfo == null) {
                    JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                DzZoneCombox.removeAllItems();//定值区号移除
                int i = 0;
                //默认定值区为当前定值区
                DzZone1 = new DzZoneStruct();
                DzZone1.strZoneName = RM.gs("当前定值区");
                DzZone1.iZone = devSetInfo.iCurZone;
                m_iChangeZone = devSetInfo.iCurZone;

                m_ZoneArray.addElement(DzZone1);
                DzZoneCombox.addItem(DzZone1);
                for (i = 0; i < devSetInfo.iSetZoneNum; i++) { //依次添加第i个定值区
                    DzZone = new DzZoneStruct();

                    DzZone.strZoneName = RM.gs("第") + String.valueOf(i) + RM.gs("定值区");

                    DzZone.iZone = i;
                    m_ZoneArray.addElement(DzZone);
                    DzZoneCombox.addItem(DzZone);
                }

                DzZoneCombox.setSelectedItem(DzZone1);
                zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
                int iSel = zone.iZone;

                // The call and change buttons are enabled only when the template's current zone is
                // non-negative.
                if (iSel >= 0) {
                    CallDzButton.setEnabled(true);
                    ChangeDzZoneButton.setEnabled(true);
                    callDZButton.setEnabled(true);
                    changeDZButton.setEnabled(true);
                    m_iZone = iSel;
                    m_iRtu = m_device.iRtuID32;
                }
            } //104设备
            else if (m_device.DPUType == 24) {
                // For type 24 the IED template matched by model name is tried first, then the
                // template matched by device type.
                DeviceSetInfor devSetInfo104 = FindListingFromIED(m_device.strIOModelName);
                if (devSetInfo104 == null) {
                    devSetInfo104 = FindListingFromAll(m_iType);
                }
                if (devSetInfo104 == null) {
                    JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                DzZoneCombox.removeAllItems();
                int i = 0;
                //默认定值区为当前定值区
                DzZone1 = new DzZoneStruct();
                DzZone1.strZoneName = RM.gs("当前定值区");
                DzZone1.iZone = devSetInfo104.iCurZone;
                m_iChangeZone = devSetInfo104.iCurZone;

                m_ZoneArray.addElement(DzZone1);
                DzZoneCombox.addItem(DzZone1);

                for (i = 0; i < devSetInfo104.iSetZoneNum; i++) { //依次添加第i个定值区
                    DzZone = new DzZoneStruct();

                    DzZone.strZoneName = RM.gs("第") + String.valueOf(i) + RM.gs("定值区");

                    DzZone.iZone = i;
                    m_ZoneArray.addElement(DzZone);

                    DzZoneCombox.addItem(DzZone);
                }

                DzZoneCombox.setSelectedItem(DzZone1);

                zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
                int iSel = zone.iZone;

                if (iSel >= 0) {
                    CallDzButton.setEnabled(true);
                    ChangeDzZoneButton.setEnabled(true);
                    callDZButton.setEnabled(true);
                    changeDZButton.setEnabled(true);
                    m_iZone = iSel;
                    m_iRtu = m_device.iRtuID32;
                }
            }
        }
        try {
            strHostName = InetAddress.getLocalHost().getHostName();
            System.out.println(strHostName);
        } catch (UnknownHostException e) {
        }

        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * The message processor is exited before the thread is stopped. This call blocks until the
     * thread has finished, and any messages still queued are then discarded.
     */
    public void destroy() {
        if (mp != null) {
            mp.exit();
            processThread.running = false;
            while (processThread.isAlive()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
            }
            messageList.clear();
        }
    }

    //定义类表数据模型
    private class DZTableModal extends AbstractTableModel {

        //返回行数
        public int getRowCount() {
            return dzItems.size();
        }

        //返回列数
        public int getColumnCount() {
            return 4;
        }

        //返回对应的具体数据
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Rows come straight from dzItems, so every entry there must be a DZItem.
            DZItem item = (DZItem) dzItems.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return "" + item.index;
                case 1:
                    return item.name;
                case 2:
                    return item.primaryvalue;
                case 3:
                    return item.value;
                default:
                    return null;
            }
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return RM.gs("序号");
            } else if (columnIndex == 1) {
                return RM.gs("定值名称");
            } else if (columnIndex == 2) {
                return RM.gs("原始值");
            } else if (columnIndex == 3) {
                return RM.gs("二次整定值");
            } else {
                return "";
            }
        }

        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return Integer.class;
            } else if (columnIndex == 1) {
                return String.class;
            } else if (columnIndex == 2) {
                return String.class;
            } else if (columnIndex == 3) {
                return String.class;
            } else {
                return null;
            }
        }

        //表格cell是否可以编辑,只有整定值为可以编辑
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == 3) {
                return true;
            } else {
                return false;
            }
        }

        //根据编辑动作设置指定cell的内容。
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Column 3 is the only editable one, so in practice only that case runs from the
            // editor.
            DZItem item = (DZItem) dzItems.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    item.index = Integer.parseInt(aValue.toString());
                    break;
                case 1:
                    item.name = aValue.toString();
                    break;
                case 2:
                    item.primaryvalue = aValue.toString();
                    break;
                case 3: //在改编定值二次整定值时，对输入的定值进行判断
                    // The new text is stored first and rolled back below if it fails the check.
                    item.value = aValue.toString();
                    //只对RTU设备进行输入数字的判断，小数点后最多只能有3位
                    if (m_device.DPUType == 254
                            || m_device.DPUType == 0xFD
                            || m_device.DPUType == 33) {
                        int digits = -1;
                        int afterDotNum = 0;
                        String text = aValue.toString();
                        DeviceSetInfor SetTemp = null;
                        //RTU设备
                        if (m_device.DPUType == 254) {
                            SetTemp = FindListingFromAll(m_device.DeviceType);
                        } else if (m_device.DPUType == 0xFD || m_device.DPUType == 33) {
                            SetTemp = FindListingFromDevModel(m_device.strIOModelName);
                        }

                        // Template entries are indexed by table row, so dzItems must list settings
                        // in the same order as SetInfor.
                        byte DzProperty = SetTemp.SetInfor[rowIndex].SetProperty;
                        int iDotNum = SetTemp.SetInfor[rowIndex].iDotNum;

                        // Bit 0x80 of the setting property marks values whose decimal places are
                        // limited.
                        if ((DzProperty & 0x80) > 0) {
                            int len = text.length();
                            int dotPos = text.indexOf('.', 0);
                            if (dotPos < 0) {
                                afterDotNum = 0;
                            } else {
                                // For "1.2345", len is 6 and dotPos is 1, so afterDotNum is 4 and
                                // the edit is rejected.
                                afterDotNum = len - dotPos - 1;
                            }
                            //是否超过了3位的限制：是否超过最大小数位数
                            if (afterDotNum == 1) {
                                digits = 1;
                            }

                            digits = afterDotNum;

                            //只能在点后保留3位，如果大于三位就恢复原来的值
                            if (digits > 3) {
                                String strTemp = RM.gs("小数点后面不能超过3位");
                                JOptionPane.showMessageDialog(frame, strTemp, RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
                                // m_TableValArray must hold the previous String value for each
                                // row, in the same row order as dzItems.
                                String val = (String) m_TableValArray.get(rowIndex);
                                item.value = val;
                            }

                            break;
                        }
                    }
            }
        }
    }

    public class MyTableRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            // Stripes follow the row's view index. Even rows are light blue and odd rows light
            // yellow. The background is reset on every call because the renderer component is
            // reused for each cell.
            if ((row % 2) == 0) {
                this.setBackground(new Color(220, 245, 255));
            } else {
                this.setBackground(new Color(255, 255, 220));
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        }
    }

    /**
     * Loads an ImageIcon from the images folder next to this class.
     */
    private ImageIcon createImageIcon(String filename) {
        // The path is resolved relative to this class's package on the classpath.
        String path = "images/" + filename;
        return new ImageIcon(getClass().getResource(path));
    }
}
