/*
 * Swing panel that reads, shows, edits and writes back protection setting values of field devices
 * grouped under DPUs. Operator actions build command frames through DzManage, send them with
 * RDBTools.SendMessage and start 30-second Swing timers. When a timer fires, taskPerformer treats
 * it as failure of the operation recorded in m_iOperType and offers a retry. Replies queued by
 * addMessage are drained by ProcessThread into processMessage, which picks a branch by protocol
 * name or type; call-up data passes through DealUpData, ChangeDzDataToShow and ShowDz into the
 * table model. Setting templates, loaded from text files during initialize, drive decoding,
 * display, editing and saving.
 */
package com.sf.bn.ECS.DzManage;
import RalraVio.Base.IntStr;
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
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.system.Global;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.Utils;
import java.awt.event.ActionEvent;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.Message;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.text.DecimalFormat;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.toolkits.utils.NamedValue;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Iterator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;
import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class DzContainer extends JPanel implements ActionListener {
    /**
     * Consumer of the reply queue. Each pass removes and handles every queued message in arrival
     * order through getMessage and processMessage, then sleeps 50 ms before polling again.
     * Clearing running ends the loop after the current pass, which is how destroy stops it. All
     * reply handling therefore runs on this thread, not on the Swing event dispatch thread, while
     * timeouts and button actions run on the event thread.
     */
    class ProcessThread extends Thread {
        boolean running = true;
        UpDzStruct message = null;
        public ProcessThread() {
        }

        public void run() {
            while (running) {
                message = getMessage();

                // getMessage returns null once the queue is empty, so a burst of replies is
                // handled back to back without any sleep between them; the 50 ms pause only
                // happens when nothing is left.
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
     * Reply queue shared by whoever calls addMessage and by ProcessThread. Besides the list's own
     * synchronization, addMessage and getMessage bracket their access with cs.enter and cs.leave.
     * OnDZCall and destroy clear it directly, so replies left over from an earlier operation are
     * not mixed into a new call-up.
     */
    public List<UpDzStruct> messageList = Collections.synchronizedList(new LinkedList<UpDzStruct>());
    CriticalSection cs = new CriticalSection();
    ProcessThread processThread = null;
    /**
     * Owner window passed to the progress helper, used as parent of the confirmation dialogs and
     * handed to the SectionValueCellEditor instances for their popups.
     */
    public JFrame frame = null;

    JScrollPane ListScroll = null;

    /**
     * Operation codes. m_iOperType uses the same numbering, 0 for call-up through 5 for solidify
     * execute, plus -1 when nothing is in progress. taskPerformer and the CSC2000 branch of
     * processMessage switch on it to decide which failure, success or retry applies to an incoming
     * timeout or reply.
     */
    public static final int TYPE_CALLUP = 0; //召唤操作
    public static final int TYPE_DOWNLOAD = 1; //下装操作
    public static final int TYPE_CHANGE_Sel = 2; //切换定值区预选择
    public static final int TYPE_CHANGE_Exe = 3; //切换定值区执行
    public static final int TYPE_Solidify_Sel = 4;
    public static final int TYPE_Solidify_Exe = 5;

    /**
     * Nothing in this class sets these to true. OnDzChange, OnDzDown and OnStationCallDz read them
     * once the matching dialog's setVisible returns, and reset them to false before acting, so the
     * next use of the dialog starts from false again.
     */
    public boolean bDzZoneDlgClose = false;
    public boolean bDzDownDlgClose = false;
    public boolean bStationDlgClose = false;
    /**
     * Documented waits; the timers in this class are created with the literals 30*1000 for replies
     * and 10*1000 between call-up frames, which equal these values.
     */
    public static final int WAIT_DATA_TIME = 30000; //30秒接收完召唤数据
    public static final int WAIT_NEXT_TIME = 10000; //10秒，帧与帧之间的间隔时间

    public static final int WAIT_SOLIDIFY_TIME = 3000; //固化

    //UPDZ
    public static final int mes_UpDz = 601; //召唤操作
    public static final int mes_DzOk = 602;
    public static final int mes_DzFail = 603;
    public static final int mes_PreDzOk = 604;
    /**
     * sendCallDzMessage and sendDownDzMessage stamp every outgoing message with the literal type
     * 605, the same value as mes_CallDz.
     */
    public static final int mes_CallDz = 605; //召唤操作

    /**
     * Download state for protocol type 6 when the template lists more than 50 settings.
     * m_bDown104Frame2 records that the second selection frame was sent and m_bDown104ExeFrame2
     * that the second execute frame was sent. processMessage sends each second frame once and
     * reports completion on the following reply; actionPerformed clears m_bDown104Frame2 on every
     * download click, and the execute flag is cleared after the success report.
     */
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
     * Lists taken from the DPUManager singleton: deviceTypeList is searched by GetdevTypeFromName
     * to turn a setting-file base name into a device type number, protocolConnectList by
     * GetProtocolNameFromID to turn a protocol ID into a name.
     */
    ArrayList deviceTypeList = DPUManager.getInstance().deviceTypeList;
    ArrayList protocolConnectList = DPUManager.getInstance().protocolConnectList;
    /**
     * Setting templates. SetStructInforArray holds one DeviceSetInfor per file under
     * Application/setting, IEDSetStructInforArray one per file under iedmodel. Both are filled
     * during initialize and searched by the FindListing methods, where the first matching entry
     * wins.
     */
    Vector SetStructInforArray = new Vector();
    Vector IEDSetStructInforArray = new Vector();
    /**
     * Table rows, one DZItem per visible template entry, in template order. ShowDz rebuilds it
     * after each call-up and GetDzData reads the edited values back in the same order when
     * building a download.
     */
    Vector dzItems = new Vector();
    /**
     * Frames built for the last download. DownThread empties and refills it, and download retries
     * from taskPerformer or processMessage pass this same vector again.
     */
    Vector m_DownFrameArray = new Vector(); //存放104下装118时的一些基本信息
    /**
     * Every zone entry added to DzZoneCombox is also appended here; the combo is emptied before it
     * is rebuilt, this vector is not.
     */
    Vector m_ZoneArray = new Vector();
    /**
     * m_TableValArray holds the decoded raw value of each template row as text (the original value
     * column) and m_ProcessValArray the value after applying that row's coefficient (the settings
     * column). Both are indexed by template row, invisible rows included, and ShowDz replaces them
     * on every call-up.
     */
    Vector m_TableValArray = new Vector();
    Vector m_ProcessValArray = new Vector();
    /**
     * Template of the device in the current call-up. CallDz sets it and ChangeDzDataToShow sets it
     * again while decoding; ShowDz and GetDownLoadData read it, so a download needs a call-up of
     * the same device first.
     */
    DeviceSetInfor m_devSetInfo = null;
    JLabel RTUName = null, deviceName = null, ZoneNum = null;
    JTable DzTable = null;
    /**
     * m_iZone is the zone sent with call-ups, m_curZone the zone the device reported in the last
     * call-up (kept with the 0x7001 offset for protocol type 6), m_iChangeZone the target of a
     * zone switch, m_iDownZone the zone chosen for download and later solidifying, m_iRtu the RTU
     * ID of the selected device.
     */
    int m_iZone = 0, m_curZone = -1, m_iChangeZone = 0, m_iDownZone = -1, m_iRtu = 0;
    int m_iType = -1;
    DeviceStruct m_device;
    int m_iOperType = -1;
    String m_strProtocolName = "";
    /**
     * Progress and report helper, SingleCall unless replaced. SaveDzFile and saveElxFile test
     * whether it is SingleCall to choose their data source, ShowDz whether it is StationCall to
     * skip the on-screen update, and the call-up failure paths use its onWarningReport answer to
     * decide on a retry.
     */
    DzProcessInf stInf;
    DzManage m_DzManage = new DzManage(this);
    /**
     * m_UpDataTimer is the 30-second reply timeout and m_NextFrameTimer the 10-second wait between
     * call-up frames. taskPerformer tells them apart by comparing the event source with these
     * fields, so when a field is given a new Timer, the handler only recognises the new instance.
     */
    private Timer m_UpDataTimer = null;
    private Timer m_NextFrameTimer;
    private Timer m_WaitSolidifyTimer = null;
    /**
     * Number of the next frame to request in a multi-frame CSC2000 call-up. It starts at 1, is
     * incremented per received frame and goes back to 1 after completion, failure or timeout.
     */
    private int m_iFrameNum = 1;
    boolean m_bDown104Frame2 = false;
    /**
     * m_bHaveDown is true while DownThread still has frames to send for protocols other than type
     * 6; the CSC2000 0x26 acknowledgement is ignored while it is set, so only the acknowledgement
     * after the last frame counts. m_bHaveCall is set when a CSC2000 call-up completes.
     */
    boolean m_bHaveCall = false;
    boolean m_bHaveDown = false;
    boolean m_bCurZone = false;
    /**
     * Set while the CSC2000 download-failure retry question is open and cleared again when the
     * user retries or a new download starts.
     */
    boolean bIsDownFixValFail = false;

    /**
     * Chooser reused by showFileDialog on every call; it starts in d:/.
     */
    private JFileChooser files = new JFileChooser("d:/");
    /**
     * Reply frames gathered for the current call-up. processMessage appends to it, DealUpData
     * consumes it, and it is emptied after each completed call-up and on timeout.
     */
    Vector m_UpDzArray = new Vector();
    /**
     * Payload of the last call-up. Besides feeding ShowDz, its iDzZone is the zone used when
     * taskPerformer re-requests a frame or retries a download.
     */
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

    /**
     * Local host name placed at the start of log lines and alarm texts; filled at the end of
     * initialize and left empty when the lookup fails.
     */
    String strHostName = "";

    /**
     * Preselection taken from the deviceKey constructor; initialize only preselects an RTU and
     * device when both values are above 0.
     */
    int m_iRTUID = 0;
    int m_iDevAddr = 0;
    /**
     * Protocol-6 call-up progress: settings received so far and frames counted. Both return to 0
     * when the expected total is reached or the call-up times out.
     */
    int m_i104RecvDzNum = 0;
    int m_iCount = 0;
    /**
     * Values read back from the previously saved file by ReadDzFile. CompareDzFile compares
     * against them, and the save methods use them as source whenever stInf is not SingleCall.
     */
    Vector m_CurDzArray = new Vector();

    /**
     * Set to true on call-up success and on final call-up failure respectively, and exposed
     * through getDzOKStatus and getDzFailStatus; no code in this class sets them back to false.
     */
    boolean m_bGetDzOK = false;
    boolean m_bGetDzFail = false;

    String m_strDeviceModel = "";

    /**
     * Protocol names by ID read from PmgeProtocol.xml. Devices with DPUType 253 (0xFD) take their
     * protocol name from here instead of from GetProtocolNameFromID; the map is reloaded on every
     * DPU selection.
     */
    HashMap<Integer, String> protocolMap861 = new HashMap();

    /**
     * One table row. index is the display number, which counts only visible template entries and
     * starts at 1; name already contains the bound text appended by ShowDz.
     */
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
     * Starts the reply-processing thread but does not build the UI; initialize must be called
     * afterwards to create the combos, list, labels and table and to load the setting templates
     * that every operation looks up.
     */
    public DzContainer(JFrame frame) {
        this.frame = frame;
        // The single-device helper, the type that SaveDzFile and saveElxFile test for when
        // choosing between the call-up tables and m_CurDzArray.
        stInf = new DzProcessInf.SingleCall(frame);
        RDBTools.getInstance();
        mp.Register();
        processThread = new ProcessThread();
        // From here on the thread polls messageList every 50 ms; destroy is the counterpart that
        // stops it.
        processThread.start();
    }

    /**
     * deviceKey is either "address,rtuId", so "5,1001" gives device address 5 on RTU 1001, or a
     * bare IO record ID looked up in table (21, 2102) for its DPU and address. A null or empty key
     * leaves both at 0 and initialize then skips preselection; a non-numeric part makes
     * Integer.parseInt throw NumberFormatException out of the constructor.
     */
    public DzContainer(JFrame frame, String deviceKey) {

        int iDeviceAddr = -1;
        int iRTUID = -1;
        int iDeviceID = -1;            //ID号
        if (deviceKey == null || deviceKey.isEmpty())
        {
        }
        else {
            // Everything before the first comma is the address and everything after it the RTU ID;
            // with no comma the whole key is a record ID.
            int pos1 = deviceKey.indexOf(",", 0);
            if (pos1 < 0) {
                iDeviceID = Integer.parseInt(deviceKey);
                DBTable IOTable = JRDBSet.getInstance().getTable(21, 2102);
                // When no record has that key both IDs stay 0 and the key has no further effect.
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

        // Same start-up as the one-argument constructor; the key is only parsed here and acted
        // upon in initialize.
        this.frame = frame;
        stInf = new DzProcessInf.SingleCall(frame);
        RDBTools.getInstance();
        mp.Register();
        processThread = new ProcessThread();
        processThread.start();

    }

    /**
     * Builds the toolbar, the left device panel and the right table panel, fills the DPU combo and
     * loads all setting templates. When the constructor received a device key, it then selects
     * that RTU and device and prepares its zone list the same way a double-click on the device
     * list would.
     */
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

        // Panels are sized from the screen: on a 1920-pixel-wide screen panel1 prefers 640 and
        // panel2 1920*2/3-10 = 1270 pixels, and the table columns below then prefer 1270*2/6 =
        // 423, 1270/6 = 211 and 1270*3/12 = 317 pixels for each value column.
        Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension ScreenSize1 = new Dimension(); //panel1.preferredsize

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
        DzTable.setDefaultRenderer(String.class, new MyTableRenderer());

        //第二列宽度为2
        TableColumn nameColumn = DzTable.getColumn(DzTable.getColumnName(1));
        // A single renderer instance serves all four columns, so all are centred; setting the
        // alignment again for each column below does not change anything further.
        MyTableRenderer Renderer1 = new MyTableRenderer();

        Renderer1.setHorizontalAlignment(JLabel.CENTER);
        nameColumn.setCellRenderer(Renderer1);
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

        // Templates have to be in memory before the preselection below searches them.
        InitDevGroupCombo();

        LoadAllTypeDeviceInfo();
        LoadIEDDeviceInfo();

        this.setLayout(new BorderLayout());
        this.add(mainPanel, BorderLayout.CENTER);

        // Preselection mirrors ListMouseListener: find the RTU in the combo, load its devices,
        // pick the one with the matching address, resolve its protocol name and build the zone
        // list from its template.
        if (m_iRTUID > 0 && m_iDevAddr > 0) {
            for (int i = 0; i < selectDevGroupCombo.getItemCount(); i++) {
                RTUStruct rtu = new RTUStruct();
                rtu = (RTUStruct) selectDevGroupCombo.getItemAt(i);
                if (rtu.RTUID32 == m_iRTUID) {
                    selectDevGroupCombo.setSelectedIndex(i);
                    break;
                }
            }
            // The device list is loaded explicitly here so DeviceArray holds this RTU's devices
            // when the address search below runs.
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
            if (m_device == null) {
                JOptionPane.showMessageDialog(devList, RM.gs("没有找到对应的设备"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            // DPUType 0xFD (253) takes its protocol name from the PmgeProtocol.xml map; every
            // other DPU type uses protocolConnectList.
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
                // Template lookup depends on the DPU group: 254 by device type, 0xFD and 33 by
                // model name, and 24 further below by IED model first and device type second. When
                // nothing is found a message is shown and the zone list stays empty.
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
                // The zone list starts with a "current zone" entry carrying the template's
                // CurZone, then zones 0 to SetZoneNum-1: with CurZone 1 and SetZoneNum 3 the combo
                // holds current(1), 0, 1, 2. actionPerformed recognises the first entry by this
                // name to set m_bCurZone.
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

                // The operation buttons are enabled only for a zone number of 0 or more; a
                // template with a negative CurZone leaves them disabled.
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
                // IED templates are keyed by their file name, so the model name must equal the
                // file name under iedmodel exactly, extension included; otherwise the device-type
                // template is tried.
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
        // The host name prefixes every log line and alarm text written later; on failure it stays
        // empty.
        try {
            strHostName = InetAddress.getLocalHost().getHostName();
            System.out.println(strHostName);
        } catch (UnknownHostException e) {
        }

        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * Stops reply handling: mp.exit is called, running is cleared and the caller waits in 50 ms
     * steps until ProcessThread has left its loop, which takes at most one more drain and sleep;
     * queued replies are then discarded. Does nothing when mp is null.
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
            // Row count follows dzItems, so the table shows exactly the visible entries ShowDz
            // added.
            return dzItems.size();
        }

        //返回列数
        public int getColumnCount() {
            // Columns are display number, name with bounds, raw value and processed value.
            return 4;
        }

        //返回对应的具体数据
        public Object getValueAt(int rowIndex, int columnIndex) {
            // rowIndex indexes dzItems, which holds visible rows only, so it is a position among
            // visible rows and not a template row number.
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

        /**
         * initialize fetches each TableColumn through getColumn with these header texts, so the
         * headers act as column identifiers as well as labels.
         */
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
            // Only the processed value column can be edited; that is the value GetDzData sends for
            // visible rows on download.
            if (columnIndex == 3) {
                return true;
            } else {
                return false;
            }
        }

        //根据编辑动作设置指定cell的内容。
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Edits are written straight into the DZItem. For column 3 on DPU types 254, 0xFD and
            // 33 a decimal-place check follows for rows whose template property has bit 0x80 set.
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
                    item.value = aValue.toString();
                    //只对RTU设备进行输入数字的判断，小数点后最多只能有3位
                    if (m_device.DPUType == 254
                            || m_device.DPUType == 0xFD
                            || m_device.DPUType == 33) {
                        // Decimals are counted after the first '.': "12.3456" has length 7 with
                        // the dot at 2, giving 4, which exceeds 3, so a warning is shown and the
                        // cell gets the raw value from m_TableValArray instead; "12.5" gives 1 and
                        // is kept. Text without a dot counts as 0 decimals.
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

                        // SetProperty is written into the template by ChangeDzDataToShow for S200
                        // and CSC2000 data, so which rows are checked depends on the last call-up.
                        byte DzProperty = SetTemp.SetInfor[rowIndex].SetProperty;
                        int iDotNum = SetTemp.SetInfor[rowIndex].iDotNum;

                        if ((DzProperty & 0x80) > 0) {
                            int len = text.length();
                            int dotPos = text.indexOf('.', 0);
                            if (dotPos < 0) {
                                afterDotNum = 0;
                            } else {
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

        /**
         * Even rows are light blue and odd rows light yellow. DefaultTableCellRenderer keeps the
         * colour set here as its unselected background, so selected rows still use the table's
         * selection colours.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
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
        // The path is resolved relative to this class's package; a missing image makes getResource
        // return null and the ImageIcon constructor throw.
        String path = "images/" + filename;
        return new ImageIcon(getClass().getResource(path));
    }

    /**
     * To create ToolBar
     *
     * @param mainPanel
     */
    protected void createToolBar(JPanel mainPanel) {
        // Each toolbar button shows its icon above its text, uses the panel font and has a
        // 10-pixel empty border on the left and right. Buttons registered with this panel are told
        // apart in actionPerformed by comparing the event source.
        JToolBar toolBar = new JToolBar();
        mainPanel.add(toolBar, BorderLayout.NORTH);
        Border edge2;
        edge2 = BorderFactory.createEmptyBorder(0, 10, 0, 10);
        // openButton loads its icon through createImageIcon; the other buttons build the same
        // images/ path inline.
        String path1 = "Open.gif";
        ImageIcon openIcon = createImageIcon(path1);
        openButton.setIcon(openIcon); //设置图片
        openButton.setToolTipText(RM.gs("打开定值")); // 提示语
        openButton.setText(RM.gs("打开文件"));
        openButton.setVerticalTextPosition(AbstractButton.BOTTOM); //垂直方向文本位置
        openButton.setHorizontalTextPosition(AbstractButton.CENTER); //水平方向文本位置
        openButton.setFont(theFont);
        openButton.setBorder(edge2);


        String path6 = "images/save.gif";
        ImageIcon saveIcon = new ImageIcon(getClass().getResource(path6));
        saveButton.setIcon(saveIcon); //设置图片
        saveButton.setToolTipText(RM.gs("保存定值"));
        saveButton.setText(RM.gs("保存文件"));
        saveButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在上中下显示
        saveButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        saveButton.setFont(theFont);
        saveButton.setBorder(edge2);
        saveButton.addActionListener(this);
        toolBar.add(saveButton);
        // Save stays disabled until a call-up succeeds; processMessage enables it after writing
        // the comparison file.
        saveButton.setEnabled(false);
        String path4 = "images/Printers2.gif";
        ImageIcon printIcon = new ImageIcon(getClass().getResource(path4));
        printButton.setIcon(printIcon); //设置图片
        printButton.setToolTipText(RM.gs("打印"));
        printButton.setText(RM.gs("打印"));
        printButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        printButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        printButton.setFont(theFont);
        printButton.setBorder(edge2);
        printButton.addActionListener(this);

        String path = "images/callDZ.gif";
        ImageIcon callDzIcon = new ImageIcon(getClass().getResource(path));
        callDZButton.setIcon(callDzIcon); //设置图片
        callDZButton.setToolTipText(RM.gs("召唤定值"));
        callDZButton.setText(RM.gs("召唤定值"));
        callDZButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        callDZButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        callDZButton.setFont(theFont);
        callDZButton.setBorder(edge2);
        callDZButton.addActionListener(this);
        // Call-up and zone switching are enabled once a device with a template and a zone of 0 or
        // more is chosen; download is enabled only by ShowDz after a call-up has filled the table.
        callDZButton.setEnabled(false);
        toolBar.add(callDZButton);
        String path1xx = "images/changeDZ.gif";
        ImageIcon changDzIcon = new ImageIcon(getClass().getResource(path1xx));
        changeDZButton.setIcon(changDzIcon); //设置图片
        changeDZButton.setToolTipText(RM.gs("切换定值区"));
        changeDZButton.setText(RM.gs("切换定值区"));
        changeDZButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        changeDZButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        changeDZButton.setFont(theFont);
        changeDZButton.setBorder(edge2);
        changeDZButton.addActionListener(this);
        changeDZButton.setEnabled(false);
        toolBar.add(changeDZButton);

        String path7 = "images/down.gif";
        ImageIcon downDzIcon = new ImageIcon(getClass().getResource(path7));
        downDZButton.setIcon(downDzIcon); //设置图片
        downDZButton.setToolTipText(RM.gs("下装定值"));
        downDZButton.setText(RM.gs("下装定值"));
        downDZButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        downDZButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        downDZButton.setFont(theFont);
        downDZButton.setBorder(edge2);
        downDZButton.addActionListener(this);

        toolBar.add(downDZButton);
        downDZButton.setEnabled(false);

        String path10 = "images/pm.png";
        ImageIcon stationDzIcon = new ImageIcon(getClass().getResource(path10));
        stationDzButton.setIcon(stationDzIcon);
        stationDzButton.setToolTipText(RM.gs("全站召唤"));
        stationDzButton.setText(RM.gs("全站召唤")); //默认展示内容
        stationDzButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        stationDzButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        stationDzButton.setFont(theFont);
        stationDzButton.setBorder(edge2);
        stationDzButton.addActionListener(this);
        toolBar.add(stationDzButton);
        //判断是否将全站召唤置灰
        DBTable positiontbl =  JRDBSet.getInstance().getTable(1, 112);
        // The whole-station button is enabled only when table (1, 112) holds at least one record.
        if (positiontbl.getRecordCount() > 0)
            stationDzButton.setEnabled(true);
        else
            stationDzButton.setEnabled(false);

        String path2 = "images/help.gif";
        ImageIcon helpIcon = new ImageIcon(getClass().getResource(path2));
        helpButton.setIcon(helpIcon); //设置图片
        helpButton.setToolTipText(RM.gs("关于"));
        helpButton.setText(RM.gs("关于"));
        helpButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        helpButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        helpButton.setFont(theFont);
        helpButton.setBorder(edge2);
        helpButton.addActionListener(this);

        String path3 = "images/Exit.gif";
        ImageIcon exitIcon = new ImageIcon(getClass().getResource(path3));
        exitButton.setIcon(exitIcon);//设置图片
        exitButton.setToolTipText(RM.gs("退出程序"));
        exitButton.setText(RM.gs("退出程序"));
        exitButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        exitButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        exitButton.setFont(theFont);
        exitButton.setBorder(edge2);
        exitButton.addActionListener(this);

        toolBar.setFloatable(false); // 固定表貌
    }

    /**
     * to creat operate bar
     *
     * @param panel
     */
    protected void createOperateBar(JPanel panel) {
        // Left panel: DPU or station selector at the top, device list in the middle, and device
        // name, zone combo and the two operation buttons at the bottom. Both combos and buttons
        // report to actionPerformed; the list reacts only to double clicks through
        // ListMouseListener.
        panel.setLayout(new BorderLayout());
        // to creat Selection combox
        JPanel cbPanel = new JPanel() {
            Insets insets = new Insets(10, 10, 20, 10);

            public Insets getInsets() {
                return insets;
            }
        };
        cbPanel.setLayout(new BorderLayout(20, 20));

        JLabel cbLabel = null;
        // Only the label text depends on Global.isDCS; the combo holds RTUStruct entries either
        // way.
        if (Global.getInstance().isDCS)
            cbLabel = new JLabel(RM.gs("选择车站"));
        else
            cbLabel = new JLabel(RM.gs("选择DPU"));
        cbLabel.setFont(theFont);
        selectDevGroupCombo = new JComboBox();
        selectDevGroupCombo.addActionListener(this);
        selectDevGroupCombo.setFont(theFont);

        Dimension d = new Dimension();
        d = panel.getPreferredSize();
        Dimension d1 = new Dimension();
        d1.setSize(d.getWidth() / 4, 25);

        cbPanel.add(cbLabel, BorderLayout.WEST);

        d.setSize(d.getWidth() * 3 / 4, 25);
        cbPanel.add(selectDevGroupCombo, BorderLayout.CENTER);
        panel.add(cbPanel, BorderLayout.NORTH);
        // to creat List
        JPanel listPanel = new JPanel() {
            Insets insets = new Insets(0, 8, 8, 8);

            public Insets getInsets() {
                return insets;
            }
        };
        listPanel.setLayout(new BorderLayout());
        devList = new JList();
        EtchedBorder edge = new EtchedBorder(EtchedBorder.LOWERED);
        devList.setBorder(edge);

        devList.setFont(theFont);
        ListScroll = new JScrollPane(devList);
        listPanel.add(ListScroll, BorderLayout.CENTER);
        panel.add(listPanel, BorderLayout.CENTER);
        // Single selection, so the double-click handler always reads exactly one device.
        DefaultListSelectionModel m = new DefaultListSelectionModel();
        m.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m.setLeadAnchorNotificationEnabled(false);
        devList.setSelectionModel(m);
        // to creat operate bar
        JPanel operatePanel = new JPanel();
        TitledBorder border = new TitledBorder(RM.gs("定值操作"));
        border.setTitleFont(theFont);
        operatePanel.setBorder(border);
        operatePanel.setFont(theFont);
        operatePanel.setLayout(new GridLayout(0, 1, 10, 10));

        devName = new JLabel(RM.gs("装置名称"));
        nameTextField = new JLabel();
        BevelBorder newEdge = new BevelBorder(BevelBorder.LOWERED);
        nameTextField.setBorder(newEdge);
        Dimension newD = new Dimension(d.width - 5, 30);
        nameTextField.setText(RM.gs("装置名称"));
        devName.setFont(theFont);
        JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.add(devName, BorderLayout.WEST);
        namePanel.add(nameTextField, BorderLayout.CENTER);
        operatePanel.add(namePanel);

        JLabel DzZoneLabel = new JLabel(RM.gs("定值区号"));
        DzZoneLabel.setFont(theFont);
        DzZoneCombox = new JComboBox();
        DzZoneCombox.addActionListener(this);
        DzZoneCombox.setFont(theFont);
        JPanel DzZonePanel = new JPanel(new BorderLayout());
        DzZonePanel.add(DzZoneLabel, BorderLayout.WEST);
        DzZonePanel.add(DzZoneCombox, BorderLayout.CENTER);
        DzZoneLabel.setLabelFor(DzZoneCombox);
        operatePanel.add(DzZonePanel);
        // to add button CallDzButton, ChangeDzZoneButton
        JPanel btnPanel = new JPanel(new GridLayout(1, 2, 10, 10));
        CallDzButton = new JButton(RM.gs("召唤定值"));
        CallDzButton.setFont(theFont);
        Border edge1 = BorderFactory.createRaisedBevelBorder();
        CallDzButton.setBorder(edge1);
        Dimension size = new Dimension(80, 30);
        CallDzButton.setPreferredSize(size);
        CallDzButton.setEnabled(false);
        btnPanel.add(CallDzButton);
        CallDzButton.addActionListener(this);

        ChangeDzZoneButton = new JButton(RM.gs("切换定值区"));
        ChangeDzZoneButton.setFont(theFont);
        ChangeDzZoneButton.setBorder(edge1);
        ChangeDzZoneButton.setPreferredSize(size);
        btnPanel.add(ChangeDzZoneButton);
        ChangeDzZoneButton.setEnabled(false);
        ChangeDzZoneButton.addActionListener(this);
        operatePanel.add(btnPanel);


        panel.add(operatePanel, BorderLayout.SOUTH);
        // 双击装置列表选择装置的事件
        devList.addMouseListener(new ListMouseListener());

    }

    /**
     * File filter that accepts directories and files with the given extension
     */
    class ExtensionFilter extends FileFilter {
        /**
         * The extension is stored lower-case and file names are lower-cased before the test, so
         * ".DZ" and ".dz" match alike; directories always pass so the user can browse into them.
         */
        private String extension;
        private String description;

        public ExtensionFilter(String ext, String descr) {
            extension = ext.toLowerCase();
            description = descr;
        }

        /**
         * 返回描述信息
         */
        public String getDescription() {
            return description;
        }

        /**
         * 接收指定的文件
         */
        public boolean accept(File file) {
            if (file.isDirectory()) return true;
            return file.getName().toLowerCase().endsWith(extension);
        }
    }

    /**
     * 左键双击选择装置的事件
     */
    class ListMouseListener extends MouseAdapter {

        /**
         * Acts only on a left double click with no modifier key held, since getModifiers must
         * equal BUTTON1_MASK exactly. The selected entry becomes m_device, its protocol name is
         * resolved and, for DPU types 254, 253, 33 and 24, the zone combo is rebuilt from its
         * template and the operation buttons are enabled. Other DPU types only update m_device and
         * the name label.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                if (e.getClickCount() == 2) {
                    if (devList.getSelectedValue() == null) return;
                    String strDevName = devList.getSelectedValue().toString();
                    nameTextField.setText(strDevName);
                    m_device = (DeviceStruct) devList.getSelectedValue();

                    if (m_device.DPUType == 253) {
                        m_strProtocolName = protocolMap861.get(m_device.ProtocolType);
                    } else {
                        m_strProtocolName = GetProtocolNameFromID(m_device.ProtocolType);
                    }
                    // Without a protocol name processMessage has no branch for the device, so
                    // call-up is disabled and the zone list keeps its previous entries.
                    if (m_strProtocolName == null || m_strProtocolName.equals("")) {
                        CallDzButton.setEnabled(false);
                        return;
                    }

                    // 按装置的DPU类型查找定值模版
                    if (m_device.DPUType == 254 ||
                            m_device.DPUType == 253 ||
                            m_device.DPUType == 33) {

                        m_iType = m_device.DeviceType;
                        m_strDeviceModel = m_device.strIOModelName;

                        DeviceSetInfor devSetInfo = null;
                        if (m_device.DPUType == 254)
                            devSetInfo = FindListingFromAll(m_iType);
                        else if (m_device.DPUType == 253 || m_device.DPUType == 33)
                            devSetInfo = FindListingFromDevModel(m_strDeviceModel);

                        if (devSetInfo == null) {
                            JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        // Same zone list as in initialize: the "current zone" entry with the
                        // template's CurZone, then zones 0 to SetZoneNum-1.
                        DzZoneCombox.removeAllItems();
                        int i = 0;
                        DzZoneStruct DzZone1 = new DzZoneStruct();
                        DzZone1.strZoneName = RM.gs("当前定值区");
                        DzZone1.iZone = devSetInfo.iCurZone;
                        m_iChangeZone = devSetInfo.iCurZone;
                        m_ZoneArray.addElement(DzZone1);
                        DzZoneCombox.addItem(DzZone1);
                        for (i = 0; i < devSetInfo.iSetZoneNum; i++) {
                            DzZoneStruct DzZone = new DzZoneStruct();
                            DzZone.strZoneName = RM.gs("第") + String.valueOf(i) + RM.gs("定值区");
                            DzZone.iZone = i;
                            m_ZoneArray.addElement(DzZone);
                            DzZoneCombox.addItem(DzZone);
                        }
                        DzZoneCombox.setSelectedItem(DzZone1);

                        DzZoneStruct zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
                        int iSel = zone.iZone;

                        if (iSel >= 0) {
                            CallDzButton.setEnabled(true);
                            ChangeDzZoneButton.setEnabled(true);
                            callDZButton.setEnabled(true);
                            changeDZButton.setEnabled(true);
                            m_iZone = iSel;
                            m_iRtu = m_device.iRtuID32;
                        }
                    } else if (m_device.DPUType == 24) {
                        // IED model first, device type second, the same order as in initialize.
                        DeviceSetInfor devSetInfo = FindListingFromIED(m_device.strIOModelName);
                        if (devSetInfo == null) {
                            devSetInfo = FindListingFromAll(m_device.DeviceType);
                        }
                        if (devSetInfo == null) {
                            JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        DzZoneCombox.removeAllItems();
                        int i = 0;
                        DzZoneStruct DzZone1 = new DzZoneStruct();
                        DzZone1.strZoneName = RM.gs("当前定值区");
                        DzZone1.iZone = devSetInfo.iCurZone;
                        m_iChangeZone = devSetInfo.iCurZone;
                        m_ZoneArray.addElement(DzZone1);
                        DzZoneCombox.addItem(DzZone1);
                        for (i = 0; i < devSetInfo.iSetZoneNum; i++) {
                            DzZoneStruct DzZone = new DzZoneStruct();
                            DzZone.strZoneName = RM.gs("第") + String.valueOf(i) + RM.gs("定值区");
                            DzZone.iZone = i;
                            m_ZoneArray.addElement(DzZone);
                            DzZoneCombox.addItem(DzZone);
                        }
                        DzZoneCombox.setSelectedItem(DzZone1);

                        DzZoneStruct zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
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
            }
        }
    }

    /**
     * For RTU-group devices a negative zone or device type stops the call-up before anything is
     * sent. Frames gathered for an earlier call-up and queued replies are discarded first, so they
     * cannot be merged into this one.
     */
    protected void OnDZCall(DeviceStruct device, boolean bCurZone) {
        if ((device.DPUType == 254 ||
                device.DPUType == 253 ||
                device.DPUType == 33)
                && (m_iZone < 0 || device.DeviceType < 0)) {
            JOptionPane.showMessageDialog(this, RM.gs("召唤定值参数错误，请重新选择!"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        m_UpDzArray.removeAllElements();
        messageList.clear();

        CallDz(device, m_iZone, bCurZone);
        // The request is logged with code 11 and 0; processMessage logs call-up results with 11
        // and 1.
        String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
        String strOper = RM.gs("  召唤定值操作！");
        Log.writeScadaLog(m_device.iRtuID32, 11, 0, strObj, strOper);
    }

  /**
   * Opens the station chooser and, when it is confirmed, the whole-station dialog for the chosen
   * name. stInf is saved before and put back afterwards, undoing any reassignment made while the
   * station dialog ran, so later single-device replies report through the original helper again.
   */
  protected void OnStationCallDz() //全站召唤
  {
    StationSelectDialog dlg = new StationSelectDialog(this);
    dlg.setTitle(RM.gs("选择站名"));
    dlg.setSize(300, 120);
    dlg.pack();
    // The size is clamped to the screen and the dialog centred: a 300 by 120 dialog on a 1920 by
    // 1080 screen lands at (810, 480). pack() above has already replaced the setSize values with
    // the preferred size.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = dlg.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
    dlg.setVisible(true);
    if (bStationDlgClose == true) {
      bStationDlgClose = false;
      DzProcessInf tmp = stInf;

      StationCallDzDialog dlg1 = new StationCallDzDialog(this,
          dlg.m_strStationName);
      dlg1.setTitle(RM.gs("全站召唤"));
      dlg1.setSize(1000, 700);
      dlg1.pack();
      Dimension screenSize1 = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize1 = dlg1.getSize();
      if (frameSize1.height > screenSize1.height) {
        frameSize1.height = screenSize1.height;
      }
      if (frameSize1.width > screenSize1.width) {
        frameSize1.width = screenSize1.width;
      }
      dlg1.setLocation( (screenSize1.width - frameSize1.width) / 2,
                       (screenSize1.height - frameSize1.height) / 2);
      dlg1.setVisible(true);

      stInf = tmp;
    }
  }

  /**
   * Zone switch: a template type check for RTU-group devices, the password, right 12, then the
   * zone dialog. S200DPV1, DP_PROFIBUS_SFCSC200 and protocol type 6 execute directly; all other
   * protocols first send a select, and the CSC2000 branch of processMessage offers the execute
   * step after the device confirms it.
   */
  protected void OnDzChange() { //切换定值区
    if (m_device.DPUType == 0xfe || m_device.DPUType == 0xfd
        || m_device.DPUType == 0x21) {
      if (m_iType < 0) {
        JOptionPane.showMessageDialog(this, RM.gs(
            "召唤定值参数错误，请重新选择!"),
                                      RM.gs("错误"),
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }
    }
    boolean isPasswdOK = DCSSystem.checkPasswd();
    if (!isPasswdOK) {
      return;
    }

    // Right 12 is checked both for zone switching and for downloading.
    boolean isRight = RDBTools.getInstance().CheckRights(12);
    if (!isRight) {
      JOptionPane.showMessageDialog(this,
                                    RM.gs(
          "此用户没有切换定值区的权限!"),
                                    RM.gs("错误"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    DzZoneDialog dlg = new DzZoneDialog(this, m_iType);
    dlg.setTitle(RM.gs("切换定值区"));
    dlg.setSize(300, 120);
    dlg.pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = dlg.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
    dlg.setVisible(true);
    if (bDzZoneDlgClose == true) {
      bDzZoneDlgClose = false;
      // m_iOperType 3 marks a switch in progress; ChangeDzZoneSel, when chosen below, changes it
      // to 2.
      m_iOperType = 3;
      m_iChangeZone = dlg.m_iZoneTrans; //要切换的定值区号

      if ( (m_strProtocolName.equals("S200DPV1")) ||
          (m_strProtocolName.equals("DP_PROFIBUS_SFCSC200"))) {
        ChangeDzZoneExe(m_device, m_iType, m_iChangeZone);

      }
      else if (m_device.ProtocolType == 6) {
        // 此规约无需遥控选择，直接执行切换
        ChangeDzZoneExe(m_device, m_iType, m_iChangeZone);
      }
      else {
        ChangeDzZoneSel(m_device, m_iType, m_iChangeZone);
      }

      //将操作写入日志
      String strObj = RM.gs("主机：") + strHostName +
          RM.gs("主控单元：") + m_device.strRtuName +
          RM.gs("装置：") + m_device.strDeviceName;
      String strOper = RM.gs("  切换定值区操作！");
      // Zone switch requests and their results go to Log.writeLog rather than to writeScadaLog.
      Log.writeLog(strObj, strOper);
      //增加切换成功与否的判断
      m_UpDataTimer = new Timer(30000,
                                taskPerformer);
      m_UpDataTimer.start();
    }
  }

  /**
   * Download is only allowed for the device and zone shown by the last call-up: the RTU, device
   * and zone texts after the full-width colon in the three labels filled by ShowDz must match
   * m_device and m_curZone. downDZButton is only enabled by ShowDz, which also fills these labels.
   */
  protected void OnDzDown() {
    boolean isPasswdOK = DCSSystem.checkPasswd();
    if (!isPasswdOK) {
      return;
    }

    boolean isRight = RDBTools.getInstance().CheckRights(12);
    if (!isRight) {
      JOptionPane.showMessageDialog(this,
                                    RM.gs(
          "此用户没有下装定值的权限!"),
                                    RM.gs("错误"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    String strRTUName = RTUName.getText();
    // For "设备名称：Feeder1" the text after the colon is "Feeder1"; if the colon were missing, indexOf
    // gives -1 and the whole text is kept.
    int pos = strRTUName.indexOf(RM.gs("："));
    strRTUName = strRTUName.substring(pos + 1, strRTUName.length());
    String strDeviceName = deviceName.getText();
    pos = strDeviceName.indexOf(RM.gs("："));
    strDeviceName = strDeviceName.substring(pos + 1, strDeviceName.length());
    String strZoneName = ZoneNum.getText();
    pos = strZoneName.indexOf(RM.gs("："));
    String strZoneNum = strZoneName.substring(pos + 1, strZoneName.length());
    int iZone = 0;
    // ShowDz shows protocol-6 zones minus 0x7001 but stores m_curZone with the offset, so it is
    // added back before comparing: a shown 2 becomes 0x7003.
    if (m_device.ProtocolType == 6) { //此规约的定值区号从0x7001开始
      iZone = Integer.parseInt(strZoneNum);
      iZone += 0x7001;
    }
    else {
      iZone = Integer.parseInt(strZoneNum);
    }

    if ( (!strRTUName.equals(m_device.strRtuName))
        || (!strDeviceName.equals(m_device.strDeviceName))
        || (m_curZone != iZone)) {
      JOptionPane.showMessageDialog(this,
                                    RM.gs(
          "定值文件中的装置与实际装置不一致，无法下装!"),
                                    RM.gs("错误"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Reset so a failure flag left by an earlier CSC2000 download does not carry over into this
    // one.
    bIsDownFixValFail = false; //每次下装时都设为正常
    DzDownDialog dlg = new DzDownDialog(this, m_iType);
    dlg.setTitle(RM.gs("定值下装操作"));
    dlg.setSize(300, 120);
    dlg.pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = dlg.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
    dlg.setVisible(true);
    if (bDzDownDlgClose == true) {
      bDzDownDlgClose = false;

      m_iDownZone = dlg.m_iZoneTrans;

      // The frames are built from the table's current values inside DownThread, not here.
      DownLoad(m_DownFrameArray, m_device, m_iType, m_iDownZone);

      //将下装操作写入日志
      String strObj = RM.gs("主机：") + strHostName +
          RM.gs("主控单元：") + m_device.strRtuName +
          RM.gs("装置：") + m_device.strDeviceName;
      String strOper = RM.gs("  定值下装操作！");
      // Download requests are logged with code 12 and 0; download and solidify results use 12 and
      // 1.
      Log.writeScadaLog(m_device.iRtuID32, 12, 0, strObj, strOper);
    }
  }

  /**
   * Selection step of a zone switch: progress text, operation 2, the DzManage-built frame, and a
   * fresh 30-second timeout. On timeout taskPerformer offers to resend the select; a CSC2000 0x3C
   * reply leads on to ChangeDzZoneExe instead.
   */
  protected void ChangeDzZoneSel(DeviceStruct Device, int iType, int iZone) {
    stInf.ShowStartText(Device, RM.gs("正在遥控选择，请稍候..."));

    m_iOperType = 2;
    // DzManage builds the command bytes from device, zone and type; this class only wraps them in
    // a message.
    CallDzStruct CallDz = m_DzManage.ChangeDzZoneSel(Device, iZone, iType);

    //将要发送的定值通讯数据包发向管理器
    sendCallDzMessage(CallDz);

    m_UpDataTimer = new Timer(30000, taskPerformer);
    m_UpDataTimer.start();
  }

  /**
   * Execute step of a zone switch with operation 3; success arrives as a CSC2000 0x26, an S200
   * 0x80 group or a protocol-6 0x71 reply.
   */
  protected void ChangeDzZoneExe(DeviceStruct Device, int iType, int iZone) {
    stInf.ShowStartText(Device, RM.gs("正在切换定值区，请稍候..."));

    m_iOperType = 3;
    CallDzStruct CallDz = m_DzManage.ChangeDzZoneExe(Device, iZone, iType);

    //将要发送的定值通讯数据包发向定值管理器
    sendCallDzMessage(CallDz);
    // An existing m_UpDataTimer is restarted rather than replaced, so taskPerformer still
    // recognises the same instance; restarting always begins a full 30 seconds.
    if (m_UpDataTimer == null) {
      m_UpDataTimer = new Timer(30000,
                                taskPerformer);
    }
    m_UpDataTimer.start();
  }

  //响应动作事件
  public void actionPerformed(ActionEvent e) {
    // Single dispatcher for both combos and all buttons, compared by identity with the event
    // source; CallDzButton and callDZButton, and ChangeDzZoneButton and changeDZButton, lead to
    // the same operation.
    Object obj = e.getSource();
    // Choosing a DPU reloads its device list and the protocol map, but m_device and the zone list
    // stay as they were until a device is double-clicked.
    if (obj.equals(selectDevGroupCombo)) {
      int index = selectDevGroupCombo.getSelectedIndex();
      if (index >= 0) {
        RTUStruct rtu = new RTUStruct();

        rtu = (RTUStruct) selectDevGroupCombo.getSelectedItem();
        int iGroupId = rtu.RTUID32;

        DeviceArray = new Vector(); //发现从机列表
        GetDeviceInfo(iGroupId, DeviceArray);
        protocolMap861 = load861Protocols(); //选中规约类型对应显示名称

        devList.setListData(DeviceArray);
      }
    }
    else if (obj.equals(DzZoneCombox)) {
      // getSelectedItem is null while the combo is empty, hence the check; a real choice becomes
      // both the switch target and the call-up zone.
      DzZoneStruct zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
      if (zone != null) {
        m_iChangeZone = zone.iZone;
        m_iZone = m_iChangeZone;
      }
    }
    else if (obj.equals(callDZButton) || obj.equals(CallDzButton)) {
      DzZoneStruct zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
      // The "current zone" entry is recognised by its display name; any other entry means a
      // numbered zone.
      if (RM.gs("当前定值区").equals(zone.strZoneName)) {
        m_bCurZone = true;
      }
      else {
        m_bCurZone = false;
      }
      OnDZCall(m_device, m_bCurZone);
    }
    else if (obj.equals(downDZButton)) {
      // Cleared so that a protocol-6 download with more than 50 settings sends its second
      // selection frame again.
      m_bDown104Frame2 = false;
      OnDzDown();
    }
    else if (obj.equals(exitButton)) {
      // Ends the whole JVM directly, without calling destroy.
      System.exit(0); //退出定值管理器
    }
    else if (obj.equals(helpButton)) {
      //about information dialog
      AboutDialog dlg = new AboutDialog(this);
      dlg.setSize(350, 100);
      dlg.setVisible(true);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = dlg.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                      (screenSize.height - frameSize.height) / 2);
    }
    else if (obj.equals(changeDZButton) || obj.equals(ChangeDzZoneButton)) {
      OnDzChange();
    }
    else if (obj.equals(stationDzButton)) { //全站召唤
      OnStationCallDz();
    }
    else if (obj.equals(printButton)) {
      PrintDzDialog dlg = new PrintDzDialog(this);
      dlg.setTitle(RM.gs("定值打印对话框"));
      dlg.setSize(300, 190);
      dlg.setVisible(true);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = dlg.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                      (screenSize.height - frameSize.height) / 2);
    }
    else if (obj.equals(openButton)) { // 打开
      OnFileOpen();
    }
    else if (obj.equals(saveButton)) { // 保存
      OnFileSave();
    }

  }

  //文件过虑类，针对于*.xls(excel)和*.csv（文本）
  class SuffixFileFilter
      extends FileFilter {
    /**
     * Accepts directories and names ending with suffix, compared case-sensitively; desc doubles as
     * the key by which OnFileSave tells which filter was active.
     */
    private String dz_filter[] = {
        "csv", "xls"};
    String suffix = "";
    String desc = "";

    public SuffixFileFilter(String suffix, String desc) {
      this.suffix = suffix;
      this.desc = desc;
    }

    @Override
    public String getDescription() {
      return desc;
    }

    @Override
    public boolean accept(File file) {
      if (file.isDirectory()) {
        return true;
      }
      for (String s : dz_filter) {
        if (file.getName().endsWith(suffix)) {
          return true;
        }
      }
      return false;
    }
  }

  //定值文件保存，默认目录为工程目录/Application/DzFile/
  protected void OnFileSave() { //定值文件保存
    // Save dialog with csv and xls filters, starting in the project's Application/DzFile folder.
    // The chosen filter's description decides the extension, and the file is then written by
    // SaveDzFile for csv or saveElxFile for xls.
    String strDzFilePath = "";

    // addChoosableFileFilter also makes each added filter the current one, so xls, added last, is
    // preselected.
    JFileChooser dzFc = new JFileChooser();
    dzFc.addChoosableFileFilter(new SuffixFileFilter(".csv",
        RM.gs("csv文件(*.csv)")));
    dzFc.addChoosableFileFilter(new SuffixFileFilter(".xls",
        RM.gs("xls文件(*.xls)")));

    dzFc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    dzFc.revalidate();
    dzFc.setRequestFocusEnabled(false);
    strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/"; // 工程目录
    dzFc.setCurrentDirectory(new File(strDzFilePath));

    // 选择要保存的文件
    int returnVal = dzFc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File fileOriginal = dzFc.getSelectedFile();
      // With any other filter, such as the chooser's accept-all filter, filesuffix keeps the
      // description text, so the final name ends in neither extension and neither writer below
      // runs.
      String filesuffix = dzFc.getFileFilter().getDescription();
      if (filesuffix.equals(RM.gs("csv文件(*.csv)"))) {
        filesuffix = ".csv";
      }
      else if (filesuffix.equals(RM.gs("xls文件(*.xls)"))) {
        filesuffix = ".xls";
      }

      String strPath = fileOriginal.getPath();
      // Everything from the first '.' in the file name is dropped before the filter's suffix
      // is added. For example, "DzFile/dz.old.csv" becomes "DzFile/dz" + ".xls" when the xls
      // filter is active.
      int iPos = strPath.indexOf(".", strPath.lastIndexOf(File.separator) + 1);
      if (iPos >= 0) {
        strPath = strPath.substring(0, iPos);
      }
      File dzFile = new File(strPath + filesuffix);

      if (dzFile != null) {
        // A return of 1 is NO_OPTION, the refusal to overwrite; closing the confirmation returns
        // -1 and the existing file is overwritten.
        if (dzFile.exists() &&
            1 ==
            JOptionPane.showConfirmDialog(this,
                                          dzFile.getName() + RM.gs("已经存在,是否覆盖?"),
                                          RM.gs("提示"), JOptionPane.YES_NO_OPTION,
                                          JOptionPane.WARNING_MESSAGE)) { //不覆盖
          return;
        }

        String strfilename = dzFile.getPath();
        if (strfilename.endsWith(".csv")) {
          SaveDzFile(strfilename, m_device.DeviceType);
        }
        else if (strfilename.endsWith(".xls")) {
          saveElxFile(dzFile);
        }
      }
    } //end if (returnVal == JFileChooser.APPROVE_OPTION)
  }

  //先读取上次的定值文件，与本次召唤的定值比较，不一致的定值项发送告警信息，
  //告警信息包含主机名、终端名、装置名和定值项名，最后用本次定值覆盖定值文件
  void CompareDzFile(int iDeviceType, String strFileName) {

    // Previous values come from ReadDzFile into m_CurDzArray. A comparison is only made when that
    // list is non-empty and exactly as long as the template, for example 30 saved rows against a
    // 30-entry template. Each differing processed value sends one alarm with setting name, new and
    // old value. The file is then rewritten through SaveDzFile in CSV layout, although callers
    // give it a .dz name.
    ReadDzFile(strFileName); //读取上一个定值文件

    DeviceSetInfor devSetInfo = null;
    if (m_device.DPUType == 0xfe || m_device.DPUType == 0xfd ||
        m_device.DPUType == 0x21) {

      if (m_device.DPUType == 0xfe) {
        devSetInfo = FindListingFromAll(m_device.DeviceType);
      }
      else if (m_device.DPUType == 0xfd || m_device.DPUType == 0x21) {
        devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
      }
    }
    else if (m_device.DPUType == 0x18) {
      //先从光电保护IED定值信息列表里查找定值表
      devSetInfo = FindListingFromIED(m_device.strIOModelName);
      if (devSetInfo == null) {
        //从所有类型IO设备定值查找定值表
        devSetInfo = FindListingFromAll(m_device.DeviceType);
      }
    }

    // Values are compared as text, so "1.00" and "1.0" count as different.
    if (m_CurDzArray.size() > 0 && m_CurDzArray.size() == devSetInfo.iSetNum) {
      for (int i = 0; i < devSetInfo.iSetNum; i++) {
        String strName = devSetInfo.SetInfor[i].SetName;
        String strNewVal = m_ProcessValArray.elementAt(i).toString();
        DzValStruct dz = new DzValStruct();
        dz = (DzValStruct) m_CurDzArray.elementAt(i);
        String strOldVal = dz.processval;
        if (!strNewVal.equals(strOldVal)) {
          String strContent = RM.gs("此次召唤的定值项") + "'" +
              strName +
              RM.gs("'的数值") +
              strNewVal +
              RM.gs("与上次保存的数值") +
              strOldVal +
              RM.gs("不一致");

          // Alarm text: host name, a colon, then RTU name and device name run together, then the
          // message.
          sendAlarmMessage(strHostName + ":" + m_device.strRtuName +
                           m_device.strDeviceName + strContent);
        }
      }
    }

    //覆盖原先的定值文件
    SaveDzFile(strFileName, iDeviceType);
  }

  //CSV文本文件保存
  boolean SaveDzFile(String strfileName, int iDeviceType) {
    // Writes a header line and one line per template entry, invisible entries included, numbered
    // from 1, for example "1,Ia,120,1.20". Values come from the last single-device call-up when
    // stInf is SingleCall, otherwise from m_CurDzArray. Always returns true.
    String strItemVal = "";
    String strItemProcessVal = "";

    strfileName = Utils.convertPath(strfileName);

    // The folder is everything before the last forward slash; mkdir creates only that last level,
    // so its parent must already exist.
    int pos = strfileName.lastIndexOf("/");
    String strpath = strfileName.substring(0, pos);
    File tmpFile = new File(strpath);
    if (!tmpFile.exists()) {
      tmpFile.mkdir();
    }

    TextFileWriter file = new TextFileWriter(strfileName);
    DeviceSetInfor devSetInfo = null;
    if (m_device.DPUType == 0xfe || m_device.DPUType == 0xfd ||
        m_device.DPUType == 0x21) {
      if (m_device.DPUType == 0xfe) {
        devSetInfo = FindListingFromAll(m_device.DeviceType);
      }
      else if (m_device.DPUType == 0xfd || m_device.DPUType == 0x21) {
        devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
      }
    }
    else if (m_device.DPUType == 0x18) {
      //先从光电保护IED定值信息列表里查找定值表
      devSetInfo = FindListingFromIED(m_device.strIOModelName);
      if (devSetInfo == null) {
        //从所有类型IO设备定值查找定值表
        devSetInfo = FindListingFromAll(m_device.DeviceType);
      }
    }
    //序号,定值名称,原始值，二次整定值
    file.write(RM.gs("序号") + "," +
               RM.gs("定值名称") + "," +
               RM.gs("原始值") + "," +
               RM.gs("二次整定值"));

    for (int i = 0; i < devSetInfo.iSetNum; i++) {
      String strItemNo = String.valueOf(i + 1);
      String strItemName = devSetInfo.SetInfor[i].SetName;
      if (stInf instanceof DzProcessInf.SingleCall) {
        // Both value arrays are indexed by template row, so they must hold at least iSetNum
        // entries, which ShowDz ensures by padding with empty strings.
        strItemVal = m_TableValArray.get(i).toString();
        strItemProcessVal = m_ProcessValArray.get(i).toString();
      }
      else {
        DzValStruct dz = (DzValStruct) m_CurDzArray.get(i);
        strItemVal = dz.val;
        strItemProcessVal = dz.processval; //all list call
      }
      file.write(strItemNo + "," + strItemName + "," + strItemVal + "," +
                 strItemProcessVal);
    }
    file.close();
    return true;
  }

    /**
     * Fills the shared spreadsheet book from GSViewer: header row 0 with name, original and
     * secondary value, then one row per template entry from the same sources as SaveDzFile,
     * without a number column. Write errors are swallowed, so a failed save gives no message, and
     * the book is handed back to freeBook in every case.
     */
    void saveElxFile(File theFile){
        JBook book = GSViewer.getInstance().getBook();
        book.setShowGridLines(true);
        book.setShowColHeading(true);
        book.setShowRowHeading(true);

        DeviceSetInfor devSetInfo = null;

        if (m_device.DPUType == 254 || m_device.DPUType == 253 || m_device.DPUType == 33){
            if (m_device.DPUType == 254) {
                devSetInfo = FindListingFromAll(m_device.DeviceType);
            }
            else if (m_device.DPUType == 253 || m_device.DPUType == 33) {
                devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
            }
        }
        else if (m_device.DPUType == 24){
            devSetInfo = FindListingFromIED(m_device.strIOModelName);
            if (devSetInfo == null) {
                devSetInfo = FindListingFromAll(m_device.DeviceType);
            }
        }

        try {
            book.setMaxCol(3);
            book.setMaxRow(devSetInfo.iSetNum+1);
            book.setEntry(0, 0, RM.gs("定值名称"));
            book.setEntry(0, 1, RM.gs("原始值"));
            book.setEntry(0, 2, RM.gs("二次整定值"));
            String strItemName = "";
            String strItemVal = "";
            String  strItemProcessVal = "";
            for (int i = 0; i < devSetInfo.iSetNum; i++) {
                strItemName = devSetInfo.SetInfor[i].SetName;
                //判断是取数据表
                if (stInf instanceof DzProcessInf.SingleCall){
                    strItemVal = m_TableValArray.get(i).toString();
                    strItemProcessVal = m_ProcessValArray.get(i).toString();
                }
                else{
                    DzValStruct Dz = (DzValStruct)m_CurDzArray.get(i);
                    strItemVal = Dz.val;
                    strItemProcessVal = Dz.processval;
                }
                book.setEntry(i+1, 0, strItemName);
                book.setEntry(i+1, 1, strItemVal);
                book.setEntry(i+1, 2, strItemProcessVal);
            }

            book.setColWidthAuto(1, 1, book.getMaxRow(), book.getMaxCol() - 1, false);
            book.setTopRow(0);
            book.revalidate();
            book.write(theFile.getAbsolutePath(), new WriteParams((short) 11));
        } catch (F1Exception f) {
        }
        catch (IOException f){
        }
        GSViewer.getInstance().freeBook(book);
    }

    protected void OnFileOpen(){

    }

    //读Elx表格中的列表定值
    boolean ReadDzFile(String fileName){
        // Reads a file written by SaveDzFile back into m_CurDzArray: the field after the last
        // comma is the processed value, the one between the second and last comma the raw value.
        // For "1,Ia,120,1.20" the last comma at 10 gives "1.20" and the second at 6 gives "120".
        // The header is skipped because its last field is the secondary-value heading. Names must
        // not contain commas.
        try {
            File file = new File(fileName);
			if (!file.exists())
				return false;
            java.io.FileReader fileReader = new java.io.FileReader(fileName);
            java.io.BufferedReader br = new java.io.BufferedReader(fileReader);
            String line = br.readLine();
            m_CurDzArray.removeAllElements();
            String strVal = "";
            String strProcessVal = "";
            String strName = "";
            while (line != null) {
                line = line.trim();
               //从后往前找第一个","
                int firstPos=line.lastIndexOf(",");
                strProcessVal = line.substring(firstPos + 1, line.length());
                int secondPos = line.indexOf(",");
                strName = line.substring(secondPos + 1);
				//值不能是二次整定值
				if (strProcessVal.equals(RM.gs("二次整定值")) ){
					line = br.readLine();
                    continue;
				}
                int thirdPos=line.indexOf(",", secondPos+1);
				strVal = line.substring(thirdPos + 1, firstPos);
                DzValStruct Dz = new DzValStruct();
                Dz.val = strVal;
                Dz.processval = strProcessVal;
                m_CurDzArray.add(Dz);
                line = br.readLine();
            }
            br.close();
            fileReader.close();
        }
        catch (java.io.IOException e) {
		}
        return true;
    }

    /**
     * 使用系统默认的方法显示打开、保存对话框.
     * @return File
     */
    private File showFileDialog(String dialogTitle,String approveButtonText,String approveButtonTooltip,File file) {
        // Runs the shared chooser with the given title and approve text, limited to .dz files,
        // with file preselected; returns the chosen file, or null when the dialog is cancelled.
        files.setDialogTitle(dialogTitle);
        files.setApproveButtonText(approveButtonText);
        files.setApproveButtonToolTipText(approveButtonTooltip);
        files.setFileSelectionMode(files.FILES_ONLY);
		ExtensionFilter DzFilter = new ExtensionFilter(".dz",RM.gs("定值保存文件(*.dz)"));
        files.addChoosableFileFilter(DzFilter);
        files.setFileFilter(DzFilter);
        files.rescanCurrentDirectory();
        files.setSelectedFile(file);
        int result = files.showDialog(this, (String) null);
        if (result == JFileChooser.APPROVE_OPTION){
            return files.getSelectedFile();
         }else{
            return null;
         }
    }

    //召唤定值
    protected void CallDz(DeviceStruct Device,int iZone,boolean bCurZone){

        // Starts a call-up: progress text, operation 0 and the template lookup into m_devSetInfo,
        // whose entry count goes into the request.
        stInf.ShowStartText(Device,RM.gs("正在召唤定值，请稍候..."));
        m_iOperType = 0;
        CallDzStruct CallDz = null;
        if (Device.DPUType == 254 || Device.DPUType == 253 || Device.DPUType == 33){
            if (Device.DPUType == 254) {
                m_devSetInfo = FindListingFromAll(Device.DeviceType);
            }
            else if (Device.DPUType == 253 || Device.DPUType == 33) {
                m_devSetInfo = FindListingFromDevModel(Device.strIOModelName);
            }
            if (Device.DeviceType == 40) {
                CallDz = m_DzManage.CallUpDz(Device, iZone, m_devSetInfo.iSetNum, (byte)0x01,bCurZone);
            }
        }else if (m_device.DPUType == 24){
            //先按IED型号查找定值清单，找不到时按装置类型查找
            m_devSetInfo = FindListingFromIED(Device.strIOModelName);
            if (m_devSetInfo == null) {
                m_devSetInfo = FindListingFromAll(Device.DeviceType);
            }
        }
        // The frame sent is the one built with flag byte 0x10, for every device type.
        CallDz = m_DzManage.CallUpDz(Device, iZone, m_devSetInfo.iSetNum, (byte)0x10, bCurZone);

        // The reply timeout starts after sending; processMessage and DealUpData stop it when
        // replies arrive.
        sendCallDzMessage(CallDz);

        m_UpDataTimer=new Timer(30*1000,taskPerformer);
        m_UpDataTimer.start();
    }


    /**
     * Timeout handler shared by all three timers, which it tells apart by reference. The solidify
     * wait timer reports success when it expires. The reply timer stops both timers and, depending
     * on m_iOperType, resets the operation, asks whether to retry, sends an alarm and either
     * repeats the step or gives up. The next-frame timer re-requests the call-up while one is in
     * progress.
     */
    ActionListener  taskPerformer = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            Object source = evt.getSource();

            // Expiry of the solidify wait is reported as success, not as failure.
            if (source.equals(m_WaitSolidifyTimer)) {
                m_WaitSolidifyTimer.stop();
                stInf.HideStartText();
                m_iOperType = -1;
                m_iFrameNum = 1;
                String strObj = RM.gs("主机：")+strHostName+
                                 RM.gs("主控单元：")+m_device.strRtuName+
                                 RM.gs("装置：")+m_device.strDeviceName;

                String  strOper = RM.gs("  定值固化成功！");
               stInf.onInfoReport(strObj+strOper);
               Log.writeScadaLog(m_device.iRtuID32,12,1,strObj,strOper);
            }
            if (source.equals(m_UpDataTimer)) {
                // Swing timers repeat by default, so both are stopped before handling, making each
                // timeout fire only once per operation.
                if (m_UpDataTimer!=null)
                m_UpDataTimer.stop();
                if (m_NextFrameTimer != null){
                    m_NextFrameTimer.stop();
                }
                switch (m_iOperType) {
                    case 0://定值召唤
					  // Call-up timeout: collected frames and protocol-6 counters are cleared. If
					  // onWarningReport returns false it is a final failure: a StationCall helper
					  // gets an info report, an alarm is sent and m_bGetDzFail is set. Otherwise
					  // an alarm is still sent and the call-up is repeated.
					  m_UpDzArray.removeAllElements();
                      m_iOperType = -1;
                      m_iFrameNum = 1;
					  m_iCount = 0;
                      m_i104RecvDzNum = 0;
                      stInf.HideStartText();
                      if (!stInf.onWarningReport(RM.gs("定值召唤失败！是否重试？"))) {
                            if (stInf instanceof DzProcessInf.StationCall){
                                stInf.onInfoReport(RM.gs("定值召唤失败！"));
                            }
                            sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("定值召唤失败！"));
                            m_bGetDzFail = true;
                            break;
                        }
                        sendAlarmMessage(strHostName+":"+
                                         m_device.strRtuName+m_device.strDeviceName+RM.gs("定值召唤失败！"));
                        // The retry uses the zone selected in the combo now, which can differ from
                        // the zone of the failed request if the user changed it meanwhile.
                        DzZoneStruct zone = (DzZoneStruct)DzZoneCombox.getSelectedItem();
                        CallDz(m_device,zone.iZone,m_bCurZone);
                        
                        break;
                    case 1://定值下装
                        // Download timeout: a retry rebuilds the frames from the table and
                        // downloads to m_DownDz.iDzZone, the zone of the last call-up.
                        m_iOperType = -1;
                        m_iFrameNum = 1;
                        stInf.HideStartText();
                        if (JOptionPane.showConfirmDialog(frame, RM.gs("定值下装失败！是否重试？"),
                                                          RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                            sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("定值下装失败！"));
                            break;
                        }
                        bIsDownFixValFail = false;
                        sendAlarmMessage(strHostName+":"+
                                         m_device.strRtuName+m_device.strDeviceName+RM.gs("定值下装失败！"));
                        DownLoad(m_DownFrameArray,m_device, m_iType, m_DownDz.iDzZone);
                        break;
                    // Cases 2 to 5 follow one pattern: reset the operation, ask to retry with a
                    // yes/no dialog, send the alarm either way, and on yes repeat the same step
                    // with the stored zone, m_iChangeZone for switching and m_iDownZone for
                    // solidifying.
                    case 2://切换定值区选择失败
                        m_iOperType = -1;
                        stInf.HideStartText();
                        if (JOptionPane.showConfirmDialog(frame, RM.gs("切换定值区遥控选择失败！是否重试？"),
                                                          RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                             sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("切换定值区遥控选择失败！"));
                           break;
                        }
                        sendAlarmMessage(strHostName+":"+
                                         m_device.strRtuName+m_device.strDeviceName+RM.gs("切换定值区遥控选择失败！"));
                        ChangeDzZoneSel(m_device,m_iType,m_iChangeZone);
                        break;
                    case 3://定值区切换失败
                            m_iOperType = -1;
                            stInf.HideStartText();
                            if (JOptionPane.showConfirmDialog(frame, RM.gs("定值区切换失败！是否重试？"),
                                                              RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                                 sendAlarmMessage(strHostName+":"+
                                                 m_device.strRtuName+m_device.strDeviceName+RM.gs("定值区切换失败！"));
                           break;
                            }
                             sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("定值区切换失败！"));
                            ChangeDzZoneExe(m_device,m_iType,m_iChangeZone);
                            break;
                    case 4://固化定值遥控选择失败
                            m_iOperType = -1;
                            stInf.HideStartText();
                            if (JOptionPane.showConfirmDialog(frame, RM.gs("固化定值遥控选择失败！是否重试？"),
                                                              RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                                 sendAlarmMessage(strHostName+":"+
                                                 m_device.strRtuName+m_device.strDeviceName+RM.gs("固化定值遥控选择失败！"));
                                break;
                            }
                             sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("固化定值遥控选择失败！"));
                            SolidifyDzSel(m_device, m_iType, m_iDownZone);
                            break;
                    case 5://固化定值失败
                            m_iOperType = -1;
                            stInf.HideStartText();
                            if (JOptionPane.showConfirmDialog(frame, RM.gs("定值固化失败！是否重试？"),
                                                              RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                                 sendAlarmMessage(strHostName+":"+
                                                 m_device.strRtuName+m_device.strDeviceName+RM.gs("定值固化失败！"));
                                break;
                            }
                             sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("定值固化失败！"));
                            SolidifyDzExe(m_device, m_iType, m_iDownZone);
                }
            }
            // A missing next call-up frame is requested again, but only while the operation is
            // still a call-up.
            if (source.equals(m_NextFrameTimer)){
                m_NextFrameTimer.stop();
                switch (m_iOperType) {
                    case 0:
                ReCallFrame(m_device, m_iType,m_DownDz.iDzZone);
                }
            }
        }
    };
    //发送多次召唤命令
    protected void ReCallFrame(DeviceStruct Device,int iType,int iZone){
        // Re-sends the call-up for iZone with the template's entry count and restarts the existing
        // next-frame timer; it only runs from that timer's own expiry, so m_NextFrameTimer exists.
        // Templates are looked up only for DPU types 254, 253 and 33.
        CallDzStruct CallDz = new CallDzStruct();
        m_iOperType = 0;
        DeviceSetInfor devSetInfo =null;
        if (Device.DPUType == 254) {
            devSetInfo = FindListingFromAll(iType);
        }
        else if (Device.DPUType == 253 || Device.DPUType == 33) {
            devSetInfo = FindListingFromDevModel(Device.strIOModelName);
        }
        CallDz = m_DzManage.CallUpDz(Device, iZone, devSetInfo.iSetNum, (byte)0x10,m_bCurZone);
        sendCallDzMessage(CallDz);
        m_NextFrameTimer.start();
    }

    /*************************************************************************
      *以下是完成通信的消息定义
     *************************************************************************/
    protected void sendDownDzMessage(DownDzFrameStruct DownDz) {
        // Layout shared with sendCallDzMessage: type 605, process type 4, declared size 276 in a
        // 277-byte buffer in the host's native byte order, holding a leading byte 1, the RTU ID,
        // channel index and byte count as 4-byte ints, then the command bytes. Command must fit
        // into the 264 bytes after that 13-byte header or put throws BufferOverflowException;
        // unused tail bytes stay zero.
        Message msg = new Message();

        msg.m_iMsgSize = 276;
        msg.m_iMsgType = 605;
        msg.m_iProcessType = 4;
        ByteBuffer buf = ByteBuffer.allocate(277);
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
        buf. put( (byte) 1);
        buf.putInt(DownDz.iRtuID32);
        buf.putInt(DownDz.iChannelIndex);
        buf.putInt(DownDz.iByteNum);
        buf.put(DownDz.Command);
        msg.m_bMes = buf.array();
        RDBTools.getInstance().SendMessage(msg.getBytes(), 2048);
    }

    /**
     * Same layout as sendDownDzMessage, filled from a CallDzStruct instead; the same 264-byte
     * limit applies to Command.
     */
    protected void sendCallDzMessage(CallDzStruct CallDz) {
        Message msg = new Message();
        msg.m_iMsgSize = 276;
        msg.m_iMsgType = 605;
        msg.m_iProcessType = 4;
        ByteBuffer buf = ByteBuffer.allocate(277);
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
        buf.put((byte) 1);
        buf.putInt(CallDz.iRtu);
        buf.putInt(CallDz.iFromChannel);
        buf.putInt(CallDz.iByteNum);
        buf.put(CallDz.Command);
        msg.m_bMes = buf.array();
        RDBTools.getInstance().SendMessage(msg.getBytes(), 2048);
    }

	/**
	 * 发送告警信息
	 */
	protected  void sendAlarmMessage(String strDisplay){
		// Alarm of type 73 for process 18: three zero ints, eight shorts of the local time, two
		// zero ints, then the text encoded with JRDBSet.RtdbEncoding. The header takes 12 + 16 + 8
		// = 36 bytes, leaving 200 for the text.
		Message msg = new Message();
		msg.m_iMsgType = 73;
        msg.m_iProcessType = 18;
        msg.m_uTargetID32 = 0;
        msg.m_iMsgSize = 236;
        ByteBuffer buf = ByteBuffer.allocate(236);
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
	    buf.putInt(0);
	    buf.putInt(0);
	    buf.putInt(0);
	    Calendar cal = Calendar.getInstance();
		//更新时间
	    int iTime = cal.get(Calendar.YEAR);
	    buf.putShort((short) iTime);
        // Calendar months start at 0, so 1 is added to store 1 to 12; the next short is the day of
        // the week, not of the month.
        iTime = cal.get(Calendar.MONTH) + 1;
        buf.putShort((short) iTime);
	    iTime = cal.get(Calendar.DAY_OF_WEEK);
	    buf.putShort((short) iTime);
        iTime = cal.get(Calendar.DAY_OF_MONTH);
        buf.putShort((short) iTime);
        iTime = cal.get(Calendar.HOUR_OF_DAY);
        buf.putShort((short) iTime);
        iTime = cal.get(Calendar.MINUTE);
        buf.putShort((short) iTime);
        iTime = cal.get(Calendar.SECOND);
        buf.putShort((short) iTime);
        iTime = cal.get(Calendar.MILLISECOND);
        buf.putShort((short) iTime);
        buf.putInt(0);
	    buf.putInt(0);
		// Text longer than the 200 free bytes makes put throw before writing anything; the
		// exception is swallowed and the alarm is sent without text.
		try{
            buf.put(strDisplay.getBytes(JRDBSet.RtdbEncoding));
		}
		catch (Exception e){
		}
        msg.m_bMes = buf.array();
        RDBTools.getInstance().SendMessage(msg.getBytes(), 2048);
	}
    
	/**
	 * Refills the DPU combo from table (21, 2101) in record order and selects the first entry when
	 * there is one.
	 */
	protected void InitDevGroupCombo() {
		GetRTUInfo();
		selectDevGroupCombo.removeAllItems();
		int ComboRtuIndex = 0;
		for (int i = 0; i < RTUArray.size(); i++) {
            RTUStruct rtu = new RTUStruct();
            rtu = (RTUStruct) RTUArray.get(i);
            selectDevGroupCombo.addItem(rtu);
		}
		if (selectDevGroupCombo.getItemCount() > 0)
			selectDevGroupCombo.setSelectedIndex(0);

		selectDevGroupCombo.addActionListener(this);
	}

    //---------------------------------------------------------------
    // Function : getBooleanArray
    // Description : 转换字节组成boolean数组
    //---------------------------------------------------------------
    public static boolean[] getBooleanArray(byte b) {
        // Element 0 receives the most significant bit: for b = 0x05 the loop stores bit 0 (true)
        // at index 7, bit 1 (false) at 6 and bit 2 (true) at 5, leaving 0 to 4 false. The
        // arithmetic shift copies the sign bit, but each step only tests the lowest bit, so the
        // result is unaffected.
        boolean[] array = new boolean[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (b & 1) == 1 ? true : false;
            b = (byte) (b >> 1);
        }
        return array;
    }	
	
	/**
	 * Handles one device reply on ProcessThread; replies for other RTUs are ignored. The protocol
	 * name, or protocol type 6, chooses how address, frame kind and payload are read. Call-up data
	 * goes through DealUpData and ShowDz, is compared with the saved .dz file through
	 * CompareDzFile, enables Save and sets m_bGetDzOK.
	 */
	public void processMessage(UpDzStruct m_UpDz){
		int temp = 0, temp1 = 0, temp2 = 0, transCause = 0, QOS = -1;
		if(m_device.iRtuID32 == m_UpDz.iRtu){
			// SWPV1 and protocol type 184 skip the protocol branches and use the generic handling
			// at the end of the method; every other protocol returns before reaching it.
			if(!m_strProtocolName.equals("SWPV1") && m_device.ProtocolType != 184){
				// S200 replies: frames with 0x03 in byte 8 are ignored before the timers are
				// stopped, so they do not cancel the running timeout.
				if(m_strProtocolName.equals("S200DPV1") || m_strProtocolName.equals("DP_PROFIBUS_SFCSC200")){
					//无关报文
					if(m_UpDz.Command[8] == 0x03)
						return;
					
					if (m_UpDataTimer != null) 
						m_UpDataTimer.stop(); //关定时器 
					if (m_NextFrameTimer != null) 
						m_NextFrameTimer.stop(); //关定时器 
					
					// Byte 6 holds the device address; adding 256 turns the signed byte back into
					// 0 to 255, so -3 becomes 253.
					temp = m_UpDz.Command[6];
					if(temp < 0)
						temp += 256;
					if(temp == m_device.DeviceAddress)
					{
						// Checks run in this order: group 0x04 in byte 8 ends a download, -128
						// (0x80 as a signed byte) ends a zone switch, 0x02 in byte 24 is a plain
						// acknowledgement that is dropped, and 0x03 in byte 7 carries call-up
						// data.
						int iZone = m_UpDz.Command[10] * 256 + m_UpDz.Command[11];//获取当前定值区号
						//组号为4表示下装成功
						if (m_UpDz.Command[8] == 0x04) 
						{
							stInf.HideStartText();
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
											m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
                            String strOper = RM.gs("  定值下装成功！");
                        	stInf.onInfoReport(strObj + strOper);
                            //在Log日志中保存硬盘日志
                            Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
                            return;
						} 
						else if(m_UpDz.Command[8] == -128)	                      
						{
                			stInf.HideStartText(); 
                			String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
                							m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
                            String strOper = RM.gs("  定值区切换成功！");
                            stInf.onInfoReport(strObj + strOper);
                            //在Log日志中保存硬盘日志
                            Log.writeLog(strObj, strOper);
                            return;
						}
						else if(m_UpDz.Command[24] == 0x02)	//收到定值上传正常应答帧 
						{
		                	return;
						}
                		else if (m_UpDz.Command[7] == 0x03) //定值召唤处理
                		{
                			//存查询报文
                			m_UpDzArray.addElement(m_UpDz);
                			m_DownDz = DealUpData(m_UpDzArray);
                			stInf.HideStartText(); //隐藏进度框 
                			m_UpDzArray.removeAllElements();
                			String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
                										m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                    String strOper = RM.gs("  定值召唤成功！");
		                    stInf.onInfoReport(strObj + strOper);
		                    //在Log日志中保存硬盘日志
		                    Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);

		                    //显示定值
                			ShowDz(m_DownDz, m_device);
		                    String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
		                    String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
		                                          + RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
                            // Every successful call-up is compared with, then written over, the
                            // .dz file for this RTU, device and zone.
                            CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
                    		saveButton.setEnabled(true); 
                    		m_bGetDzOK = true;
		                    return;
                		}
					}
				}
				else if(m_strProtocolName.equals("SWDPV1")){
					if (m_UpDataTimer != null) 
						m_UpDataTimer.stop();
					if (m_NextFrameTimer != null) 
						m_NextFrameTimer.stop();

					// SWDPV1: any reply for the RTU stops both timers before the address is
					// checked.
					temp = m_UpDz.Command[6];
					if(temp < 0)
						temp += 256;
					if(temp == m_device.DeviceAddress){
						// Every frame for the device is kept. Device types 41 and 42 finish on
						// group 0x40, type 40 on group 0x60, other types on their first frame;
						// earlier frames stay in m_UpDzArray so DealUpData joins them in arrival
						// order.
						m_UpDzArray.addElement(m_UpDz);

						byte groupNo = m_UpDz.Command[7];	//组号
						if(m_device.DeviceType == 41 || m_device.DeviceType == 42)
						{
							if(groupNo != 0x40)
								return;
						}
						else if(m_device.DeviceType == 40)
						{
							if(groupNo != 0x60)
							{
								int iNo = groupNo;
								String str = Integer.toString(iNo);
								// For type 40, frames of other groups are only reported on the
								// console and kept for the final decode.
								System.out.println(RM.gs("收到组号") + str + RM.gs("的报文"));
								return;
							}
						}
						m_DownDz = DealUpData(m_UpDzArray);
						stInf.HideStartText(); //隐藏进度框 
						m_UpDzArray.removeAllElements();
						String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
							m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
						String strOper = RM.gs("  定值召唤成功！");
						stInf.onInfoReport(strObj + strOper);
                        //在Log日志中保存硬盘日志
                    	Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);

						ShowDz(m_DownDz, m_device);

						String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
						String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
							+ RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
						CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
                		saveButton.setEnabled(true); 
						m_bGetDzOK = true;
					}
				}
				else if(m_device.ProtocolType == 6){
					if (m_UpDataTimer != null) 
						m_UpDataTimer.stop(); //关定时器 
					// Protocol type 6 carries the address as a little-endian 16-bit value in bytes
					// 10 and 11: 0x05 then 0x00 gives 5.
					temp1 = m_UpDz.Command[10];
					temp2 = m_UpDz.Command[11];
					if(temp1 < 0)
						temp1 += 256;
					if(temp2 < 0)
						temp2 += 256;
					temp = temp2 * 256 + temp1;
					// QOS is the third byte from the end of the frame and byte 8 the transmission
					// cause.
					QOS = m_UpDz.Command[m_UpDz.iByteNum - 3];
					
					if(temp == m_device.DeviceAddress){
						transCause = m_UpDz.Command[8];
						// Cause 5 frames carry settings; the low seven bits of byte 7 count them,
						// so 0x9E (-98 as a byte) becomes 158 and 158 & 0x7F gives 30. Counts add
						// up over frames: with a 50-entry template a first frame of 30 waits, and
						// a second frame of 20 completes the call-up.
						if(transCause == 5)	{ //自发
							m_UpDzArray.addElement(m_UpDz);
				            m_iCount++;
				            int iDzNum = 0;
				            int iTemp = 0;
                            if (m_UpDz.Command[7] < 0) {
                                iTemp = m_UpDz.Command[7] + 0x100;
                            }
                            else {
                                iTemp = m_UpDz.Command[7];
                            }
				            //定值项的个数
				            iDzNum = iTemp & 0x7F;
							m_i104RecvDzNum += iDzNum;
				            //判断是否接收完成
				            //先找定值项的个数
				    		DeviceSetInfor devSetInfo = null;
							if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    		{
				    			if(m_device.DPUType == 0xFE)
				    			{
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
							    }
				    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    			{
				    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
				    			}
				    		}		
				    		else if(m_device.DPUType == 0x18)
				    		{
				    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
				    			if (devSetInfo == null) {
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
	    						}
	    					}		
				            
				            // A first frame short of the template total waits for the next one;
				            // the call-up completes when the first or the second frame brings the
				            // total to the template count.
				            if (devSetInfo.iSetNum != m_i104RecvDzNum && m_iCount == 1) {
				                return;
				            }

	                        //所有报文接收完成，解析处理报文
	                        if ((m_iCount == 2 && devSetInfo.iSetNum == m_i104RecvDzNum) || (m_iCount == 1 && devSetInfo.iSetNum == m_i104RecvDzNum) ) {

								if (m_UpDataTimer != null) 
									m_UpDataTimer.stop(); //停止超时计时
								if (m_NextFrameTimer != null) 
									m_NextFrameTimer.stop(); //停止超时计时
				                m_i104RecvDzNum = 0;
				                m_iCount = 0;
								m_DownDz = DealUpData(m_UpDzArray);
								
				                // Zone from byte 12 (low) and 13 (high): a low byte above 0x50 is
				                // reduced by 0x50, so 0x53 and 0x70 give 3 + 0x7000 = 0x7003,
				                // which ShowDz then shows as 0x7003 - 0x7001 = 2.
				                byte lowByte = m_UpDz.Command[12];
				                if (lowByte > 0x50) {
				                	lowByte -= 0x50;
				                }
				                byte highByte = m_UpDz.Command[13];
				                int zone = highByte * 256 + lowByte;
				                m_DownDz.nDzZone = zone;
								
								stInf.HideStartText(); //隐藏进度框 
								m_UpDzArray.removeAllElements();
								String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
								m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
								String strOper = RM.gs("  定值召唤成功！");
								stInf.onInfoReport(strObj + strOper);
								//在Log日志中保存硬盘日志
								Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);
								
								ShowDz(m_DownDz, m_device);

								String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
								String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
								    + RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";                    
								CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
								
                        		saveButton.setEnabled(true);
								m_bGetDzOK = true;
	                        }
	                        
						}	
						//切换定值区确认
						else if(m_UpDz.Command[6] == 0x71 && transCause == 0x07){
							stInf.HideStartText(); //隐藏进度框 
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
											m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
							String strOper = RM.gs("  切换定值区成功！");
							stInf.onInfoReport(strObj + strOper);
							//在Log日志中保存硬盘日志
							Log.writeLog(strObj, strOper);
							
						}
						//IEC104定值下装选择确认
						else if(m_UpDz.Command[6] == -119 && transCause == 0x07 && (QOS & 0x80) == 0x80){
							DeviceSetInfor devSetInfo = null;		
							if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    		{
				    			if(m_device.DPUType == 0xFE)
				    			{
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
							    }
				    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    			{
				    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
				    			}
				    		}				
				    		else if(m_device.DPUType == 0x18)
				    		{
				    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
				    			if (devSetInfo == null) 
									devSetInfo = FindListingFromAll(m_device.DeviceType);
				    		}		
							
						    //判断是否分帧（超过50个定值项需要分多帧）
							if(devSetInfo.iSetNum > 50 && !m_bDown104Frame2)	//下装二帧定值请求
							{
								sendDownDzMessage(m_DzManage.IEC104DownFrame2);
								m_bDown104Frame2 = true;
								return;
							}
							stInf.HideStartText();
                        	if(JOptionPane.showConfirmDialog(frame,
									RM.gs("定值下装选择成功！是否固化定值？"), RM.gs("提示"),
									JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION)
							{
                        		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
										m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
                        		String strOper = RM.gs("  定值下装选择成功！");
							    //在Log日志中保存硬盘日志
							    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);

                        		IEC104SolidifyDzExe(m_device);
                        		return;
							}
                        	else
                        	{
                        		sendDownDzMessage(m_DzManage.IEC104AbortDownFrame);	//发送定值下装中止帧
                        		return;
                        	}
						}	
						//IEC104下装报文确认帧
						else if(m_UpDz.Command[6] == -119 && transCause == 0x07 && (QOS & 0x80) == 0x00){
							DeviceSetInfor devSetInfo = null;		
							if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    		{
				    			if(m_device.DPUType == 0xFE)
				    			{
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
							    }
				    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    			{
				    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
				    			}
				    		}				
				    		else if(m_device.DPUType == 0x18)
				    		{
				    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
				    			if (devSetInfo == null) 
									devSetInfo = FindListingFromAll(m_device.DeviceType);
				    		}		
							
						    //判断是否分帧（超过50个定值项需要分多帧）
							if(devSetInfo.iSetNum < 50)	//不分多帧，则下装成功
							{
								stInf.HideStartText();
							}	
							else if(devSetInfo.iSetNum > 50)
							{
								if(m_bDown104ExeFrame2)	//第二帧定值下装成功，则所有帧下装成功
								{
									stInf.HideStartText();
								}
							}
							if(devSetInfo.iSetNum > 50 && !m_bDown104ExeFrame2)	//下装二帧定值请求固化
							{
								sendDownDzMessage(m_DzManage.IEC104DownExeFrame2);
								m_bDown104ExeFrame2 = true;
								m_UpDataTimer = new javax.swing.Timer(30000, taskPerformer);
								m_UpDataTimer.start();
								return;
							}
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									  m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
			                String strOper = RM.gs("  定值固化成功！");
							stInf.onInfoReport(strObj + strOper);
							Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
							
							m_bDown104ExeFrame2 = false;
							return;
						}	
						//取消定值下装确认
						else if(m_UpDz.Command[6] == -119 && transCause == 0x09){
							stInf.HideStartText(); //隐藏进度框 
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
										 m_device.strRtuName  + RM.gs("装置：") + m_device.strDeviceName;
							String strOper = RM.gs("取消定值下装成功！");
							stInf.onInfoReport(strObj + strOper);
					    	//在Log日志中保存硬盘日志
					    	Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
					    	return;
						}
					}
				}
				else if(m_strProtocolName.equals("SFMbV1") || m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831")){
					if (m_UpDataTimer != null)
						m_UpDataTimer.stop();
					if (m_NextFrameTimer != null)
						m_NextFrameTimer.stop();

					// Modbus-family replies: function code 0x14 carries call-up data, 0x15 is a
					// download check whose byte 15 counts the settings received, and 0x95 reports
					// a download failure. Replies for another address restart the reply timeout
					// instead.
					temp = m_UpDz.Command[6];
					if(temp < 0)
						temp += 256;
					if(temp == m_device.DeviceAddress){						
						int funcode = m_UpDz.Command[7];
						if(funcode < 0)
							funcode += 256;
						switch(funcode){
						case 0x14:{
							m_UpDzArray.addElement(m_UpDz);
							m_DownDz = DealUpData(m_UpDzArray);
							stInf.HideStartText(); //隐藏进度框 
							m_UpDzArray.removeAllElements();
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
								m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
							String strOper = RM.gs("  定值召唤成功！");

							stInf.onInfoReport(strObj + strOper); //提示定值召唤成功
		                    //在Log日志中保存硬盘日志
		                    Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);
							
							ShowDz(m_DownDz, m_device); //显示定值

							String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
							String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
								+ RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
							CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
							
		            		saveButton.setEnabled(true); //"保存"按钮可点击
							m_bGetDzOK = true;
							return;
						}
						case 0x15:{
							int recDzNum = m_UpDz.Command[15]; //取校验应答报文中已接收定值条数
							DeviceSetInfor devSetInfo = null;
							if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    		{
				    			if(m_device.DPUType == 0xFE)
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
				    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
				    		}				
				    		else if(m_device.DPUType == 0x18)
				    		{
				    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
				    			if (devSetInfo == null) 
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
				    		}		
							int chkDzNum = devSetInfo.iSetNum;
							// Only a count equal to the template's is reported as success; any
							// other count returns quietly with the progress text still shown.
							if(recDzNum == chkDzNum){ //定值下装所有报文发送完
								stInf.HideStartText();
								String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
								String strOper = RM.gs("  定值下装成功！");

								stInf.onInfoReport(strObj + strOper);
			                    //在Log日志中保存硬盘日志
			                    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
							}
							return;
						}
						case 0x95:{
							stInf.HideStartText();
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
								m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
							String strOper = RM.gs("  定值下装失败！");

							stInf.onInfoReport(strObj + strOper);
		                    //在Log日志中保存硬盘日志
		                    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
							return;
						}
						}
					}
					else{
		                // A reply for another address restarts the timeout, so m_UpDataTimer must
		                // exist at this point.
		                m_UpDataTimer.start();	//超时定时器启动
					}
				}
				else if((m_strProtocolName.equals("SF831DPV1")) ||
						(m_strProtocolName.equals("DP_PROFIBUS_SFCSC831"))){
					if (m_UpDataTimer != null) 
						m_UpDataTimer.stop(); //关定时器 
					if (m_NextFrameTimer != null) 
						m_NextFrameTimer.stop(); //关定时器 
					// SF831 replies are told apart by bytes 16 to 18: 94, 3, 0 carries call-up
					// data; 95, 3, 0 is a download report whose byte 19 halved counts the settings
					// taken; -33, -128, -73 (0xDF, 0x80, 0xB7) is a download failure. -27 (0xE5)
					// in byte 7 means the call-up failed. A reply for another address restarts the
					// timeout and returns.
					temp = m_UpDz.Command[6];
					if(temp < 0)
						temp += 256;
					//地址匹配后再进行处理
					if(temp != m_device.DeviceAddress){
		                m_UpDataTimer.start();	//超时定时器启动
						return;
					}
					if(m_UpDz.Command[16] == 94 && m_UpDz.Command[17] == 3 && m_UpDz.Command[18] == 0){
						m_UpDzArray.addElement(m_UpDz);
						m_DownDz = DealUpData(m_UpDzArray);
						stInf.HideStartText(); //隐藏进度框 
						m_UpDzArray.removeAllElements();
						String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
							m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
						String strOper = RM.gs("  定值召唤成功！");
						stInf.onInfoReport(strObj + strOper);
						//在Log日志中保存硬盘日志
						Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);

						ShowDz(m_DownDz, m_device);

						String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
						String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
							+ RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
						CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
						saveButton.setEnabled(true); 
						m_bGetDzOK = true;
						return;
					}
					if(m_UpDz.Command[7] == -27){
						stInf.HideStartText();
						String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
										m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	                    String strOper = RM.gs("  定值召唤失败！");
	                	stInf.onInfoReport(strObj + strOper);
	                    //在Log日志中保存硬盘日志
	                    Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);
	                    return;
					}
					if(m_UpDz.Command[16] == 95 && m_UpDz.Command[17] == 3 && m_UpDz.Command[18] == 0){
						// Byte 19 equal to 60 means 30 settings, reported as success with a
						// 30-entry template; other counts return silently.
						int dzNum = m_UpDz.Command[19] / 2;
						DeviceSetInfor devSetInfo = null;		
						if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
			    		{
			    			if(m_device.DPUType == 0xFE)
			    			{
			    				devSetInfo = FindListingFromAll(m_device.DeviceType);
						    }
			    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
			    			{
			    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
			    			}
			    		}				
			    		else if(m_device.DPUType == 0x18)
			    		{
			    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
							if (devSetInfo == null) 
								devSetInfo = FindListingFromAll(m_device.DeviceType);
			    		}		
						int iSetNum = devSetInfo.iSetNum;
						if(dzNum == iSetNum){
							stInf.HideStartText();
			    			String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									  m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
			                String strOper = RM.gs("  定值下装成功！");
			            	stInf.onInfoReport(strObj + strOper);
			                //在Log日志中保存硬盘日志
			                Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
						}
						return;
					}
					if(m_UpDz.Command[16] == -33 && m_UpDz.Command[17] == -128 && m_UpDz.Command[18] == -73){
						stInf.HideStartText();
						String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
										m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	                    String strOper = RM.gs("  定值下装失败！");
	                	stInf.onInfoReport(strObj + strOper);
	                    //在Log日志中保存硬盘日志
	                    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
					}
				}
				else if(m_strProtocolName.equals("CSC2000V1") ||
						m_strProtocolName.equals("CSC2000EV1") ||
						m_strProtocolName.equals("CSC2000_LON_SFCSC200") ||
						m_strProtocolName.equals("CSC2000_ETHER_SFCSC200") ||
						m_strProtocolName.equals("CSC2000A") ||
						m_strProtocolName.equals("CSC2000B") ||
						m_strProtocolName.equals("CSC2000E")){
					// CSC2000 family: byte 8 is the frame type. 0x15 reports failure of whichever
					// operation m_iOperType says is running, 0x26 success, 0x33 and 0xB3 carry
					// call-up data, and 0x3C confirms a select step. Each failure offers a retry
					// of the same step with its stored zone.
					int iFrameType = m_UpDz.Command[8];
					if(iFrameType < 0)
						iFrameType += 256;
					switch(iFrameType){
					case 0x15:{
						if (m_UpDataTimer != null) 
							m_UpDataTimer.stop(); //关定时器 
						if (m_NextFrameTimer != null) 
							m_NextFrameTimer.stop(); //关定时器 
						stInf.HideStartText(); //隐藏进度框 
						// As in taskPerformer, the call-up retry decision comes from
						// stInf.onWarningReport rather than a dialog.
						if(m_iOperType == 0){//定值召唤
							m_UpDzArray.removeAllElements();
							m_iOperType = -1;
	                		m_iFrameNum = 1;
							String strTitlecall = RM.gs("定值召唤失败！是否重试？");
							if(stInf.onWarningReport(strTitlecall)){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值召唤失败！"));//发送定值召唤失败报警
								DzZoneStruct zone = (DzZoneStruct)DzZoneCombox.getSelectedItem();
								CallDz(m_device, zone.iZone, m_bCurZone);
								return;
							}
							else{
								if(stInf instanceof DzProcessInf.StationCall){
		    						String strTitle = RM.gs("定值召唤失败！");
		    						stInf.onInfoReport(strTitle);
								}
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值召唤失败！"));//发送定值召唤失败报警
								m_bGetDzFail = true;
								return;
							}
						}
						else if(m_iOperType == 1){//定值下装
							// The failure flag is set while the retry question is open and cleared
							// again when the user retries.
							bIsDownFixValFail = true;
							m_iOperType = -1;
	                		m_iFrameNum = 1;
							String strTitle = RM.gs("定值下装失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitle, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
								bIsDownFixValFail = false;
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值下装失败！"));//发送定值下装失败报警
								DownLoad(m_DownFrameArray, m_device, m_iType, m_iZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值下装失败！"));//发送定值下装失败报警
								return;
							}
						}
						else if(m_iOperType == 2){//切换定值区遥控选择
							m_iOperType = -1;
							String strTitleExec = RM.gs("切换定值区遥控选择失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleExec, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("切换定值区遥控选择失败！"));//发送切换定值区遥控选择失败报警
								ChangeDzZoneSel(m_device, m_iType, m_iChangeZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("切换定值区遥控选择失败！"));//发送切换定值区遥控选择失败报警
								return;
							}
						}
						else if(m_iOperType == 3){//切换定值区
							m_iOperType = -1;
							String strTitleChange = RM.gs("定值区切换失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleChange, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值区切换失败！"));//发送定值区切换失败报警
								ChangeDzZoneExe(m_device, m_iType, m_iChangeZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值区切换失败！"));//发送定值区切换失败报警
								return;
							}
						}
						else if(m_iOperType == 4){//固化定值区遥控选择
							m_iOperType = -1;
							String strTitleExec = RM.gs("固化定值遥控选择失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleExec, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("固化定值遥控选择失败！"));//发送固化定值遥控选择失败报警
								SolidifyDzSel(m_device, m_iType, m_iDownZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("固化定值遥控选择失败！"));//发送固化定值遥控选择失败报警
								return;
							}
						}
						else if(m_iOperType == 5){//固化定值
							m_iOperType = -1;
							String strTitleExec = RM.gs("定值固化失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleExec, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值固化失败！"));//发送定值固化失败报警
	                            SolidifyDzExe(m_device, m_iType, m_iDownZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值固化失败！"));//发送定值固化失败报警
								return;
							}
						}
						break;
					}
					case 0x26:{
						// While DownThread is still sending frames m_bHaveDown is true and this
						// acknowledgement is ignored, leaving the timers running.
						if(m_bHaveDown)
							break;
						if (m_UpDataTimer != null) 
							m_UpDataTimer.stop(); //关定时器 
						if (m_NextFrameTimer != null) 
							m_NextFrameTimer.stop(); //关定时器 
						stInf.HideStartText(); //隐藏进度框
						if(m_iOperType == 1){//定值下装
							temp2 = m_UpDz.Command[7];
							if(temp2 < 0)
								temp2 += 256;
							// Byte 7 must match the device address. Answering no to the solidify
							// question asks whether to give up solidifying: answering no to that
							// second question solidifies after all, yes leaves the settings
							// unsolidified.
							if(temp2 == m_device.DeviceAddress){
								m_iOperType = -1;
								m_iFrameNum = 1;
								if(JOptionPane.showConfirmDialog(this,
										RM.gs("定值下装成功！是否固化?"), RM.gs("提示"),
										JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION)
								{
		                    		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
											m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                    		String strOper = RM.gs("  定值下装成功！");
		                            //在Log日志中保存硬盘日志
		                            Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);

									SolidifyDzSel(m_device, m_iType, m_iDownZone);
									return;
								}
								else
								{
									  String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
												m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                			  String strOper = RM.gs("  定值下装成功！");
								      //在Log日志中保存硬盘日志
								      Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
			
		                              String strTitDown = RM.gs("是否放弃固化该定值？");
						            	if(JOptionPane.showConfirmDialog(this,
											    strTitDown, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.NO_OPTION)
										{
						            		SolidifyDzSel(m_device, m_iType, m_iDownZone);
						            		return;
										}
									
								}
							}
						}
						else if(m_iOperType == 3){//切换定值区
							m_iOperType = -1;
							// A confirmed switch also makes the new zone the call-up zone.
							m_iZone = m_iChangeZone;
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	                        String strOper = RM.gs("  定值区切换成功！");
	                    	stInf.onInfoReport(strObj + strOper);
	                        //在Log日志中保存硬盘日志
	                        Log.writeLog(strObj, strOper);
							return;
						}
						else if(m_iOperType == 5){//固化定值
							m_iOperType = -1;
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	                        String strOper = RM.gs("  定值固化成功！");
	                    	stInf.onInfoReport(strObj + strOper);
	                        //在Log日志中保存硬盘日志
	                        Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
							return;
						}
						break;
					}
					case 0x33:
					case 0xB3:
					{	
						if (m_UpDataTimer != null) 
							m_UpDataTimer.stop(); //关定时器 
						if (m_NextFrameTimer != null) 
							m_NextFrameTimer.stop(); //关定时器 
						// Byte 7 is the address. Each frame is collected; when CheckIsUPOver finds
						// the end frame and a complete number sequence the data is decoded,
						// otherwise the next frame is requested through CallNextFrame, so after
						// frame 1 it asks for frame 2. A frame for another address restarts both
						// timers.
						temp1 = m_UpDz.Command[7];
						if(temp1 < 0)
							temp1 += 256;
						if(temp1 == m_device.DeviceAddress){
							m_UpDzArray.addElement(m_UpDz);
							if(CheckIsUPOver(m_UpDzArray)){	//所有定值接收完成，处理定值报文
								m_iOperType = -1;							
								m_bHaveCall = true;
								m_iFrameNum = 1;
								m_DownDz = DealUpData(m_UpDzArray);
								stInf.HideStartText(); //隐藏进度框 
								m_UpDzArray.removeAllElements();
								String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
														m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
					            String strOper = RM.gs("  定值召唤成功！");
					        	stInf.onInfoReport(strObj + strOper);
					            //在Log日志中保存硬盘日志
					            Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);
					            //显示定值
					            ShowDz(m_DownDz, m_device);

					            String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
			                    String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
			                                          + RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
			                    CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
			            		saveButton.setEnabled(true); 
			            		m_bGetDzOK = true;
					        	return;
							}
							m_iFrameNum++;
							CallNextFrame(m_device, (byte) m_iFrameNum);
						}
						else{
			                m_UpDataTimer.start();
			                m_NextFrameTimer.start();
							return;
						}
						break;
					}
					case 0x3C:{
						if (m_UpDataTimer != null) 
							m_UpDataTimer.stop(); //关定时器 
						if (m_NextFrameTimer != null) 
							m_NextFrameTimer.stop(); //关定时器 
						stInf.HideStartText(); //隐藏进度框
						// 0x3C confirms a select: after operation 2 the user may go on to
						// ChangeDzZoneExe, after 4 to SolidifyDzExe. Declining only logs the
						// successful select and leaves m_iOperType as it is.
						if(m_iOperType == 2){//切换定值区遥控选择
							String strTitleChangeZone = RM.gs("切换定值区遥控选择成功！是否切换定值区？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleChangeZone, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
		                		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                		String strOper = RM.gs("  切换定值区遥控选择成功！");
		                        //在Log日志中保存硬盘日志
		                        Log.writeLog(strObj, strOper);
								ChangeDzZoneExe(m_device, m_iType, m_iChangeZone);
								return;
							}
							else{
		                		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                		String strOper = RM.gs("  切换定值区遥控选择成功！");
		                        //在Log日志中保存硬盘日志
		                        Log.writeLog(strObj, strOper);
								return;
							}
						}
						else if(m_iOperType == 4){//固化定值区遥控选择
							String strTitleSolidify = RM.gs("固化定值遥控选择成功！是否固化定值？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleSolidify, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
		                		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                		String strOper = RM.gs("  固化定值遥控选择成功！");
		                        //在Log日志中保存硬盘日志
		                        Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
								SolidifyDzExe(m_device, m_iType, m_iDownZone);
								return;
							}
							else{
		                		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                		String strOper = RM.gs("  固化定值遥控选择成功！");
		                        //在Log日志中保存硬盘日志
		                        Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
								return;
							}
						}
						break;
					}
					default:
						break;
					}
				}
				// Only SWPV1 and protocol type 184 get past this point to the generic handling
				// below.
				return;
			}

			if (m_UpDataTimer != null)
				m_UpDataTimer.stop();
			if (m_NextFrameTimer != null)
				m_NextFrameTimer.stop();

			temp = m_UpDz.Command[6];
			if(temp < 0)
				temp += 256;
			if(temp == m_device.DeviceAddress){
				// Byte 7 equal to 0x10 marks a download report whose bytes 10 and 11 hold the
				// settings count, high byte first: 0x00 then 0x20 gives 32. A count matching the
				// template is reported as success; any other report falls through and is treated
				// as call-up data.
				if(m_UpDz.Command[7] == 0x10){
					int dzNum = m_UpDz.Command[10] * 256 + m_UpDz.Command[11];
					DeviceSetInfor devSetInfo = null;
					if(m_device.DPUType == 0xFE)
					{
						devSetInfo = FindListingFromAll(m_device.DeviceType);
					}
	                else if(m_device.DPUType == 0xFD || m_device.DPUType == 0x21)
	                {
	                	devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
	                }
					int iSetNum = devSetInfo.iSetNum;
	                if(dzNum == iSetNum)
					{
						stInf.HideStartText();
		    			String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
								  m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                String strOper = RM.gs("  定值下装成功！");
		            	stInf.onInfoReport(strObj + strOper);
		                //在Log日志中保存硬盘日志
		                Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
		                return;
					}
				}
				// Call-up data for SWPV1 and type 184 arrives in one frame and is decoded at once.
				m_UpDzArray.addElement(m_UpDz);
				m_DownDz = DealUpData(m_UpDzArray);
				stInf.HideStartText(); //隐藏进度框 
				m_UpDzArray.removeAllElements();
				String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
					m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
				String strOper = RM.gs("  定值召唤成功！");
				stInf.onInfoReport(strObj + strOper);
				//在Log日志中保存硬盘日志
				Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);

				ShowDz(m_DownDz, m_device);

				String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
				String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
					+ RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
				CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
				saveButton.setEnabled(true); 
				m_bGetDzOK = true;
			}
			else{
				// A reply for another address restarts the timeout, so m_UpDataTimer must exist
				// here.
				m_UpDataTimer.start();
			}
		}
	}
    
	protected void DownLoad(Vector DownFrameArray, DeviceStruct Device, int iType, int iZone)
	{
		// Sets operation 1 and hands the work to DownThread, so the caller's thread is not held
		// during the 500 ms pauses between frames.
		stInf.ShowStartText(Device, RM.gs("正在下装定值，请稍候...")); 
		m_iOperType = 1;
		
		DownThread dt = new DownThread(DownFrameArray, Device, iType, iZone);
		dt.start();		
	}
	
	/**
	 * Builds the download frames from the table's current values and sends them in order, 500 ms
	 * apart. For protocols other than type 6 m_bHaveDown stays true until the last frame is sent,
	 * which makes the CSC2000 branch ignore acknowledgements of earlier frames. After the last
	 * frame a new 30-second reply timeout starts; with no frames at all only the timeout starts.
	 */
	class DownThread extends Thread {
		Vector DownFrameArray;
		DeviceStruct Device;
	    int iType;
	    int iZone;
	    
		public DownThread(Vector DownFrameArray, DeviceStruct Device, int iType, int iZone) {
			this.DownFrameArray = DownFrameArray;
			this.Device = Device;
			this.iType = iType;
			this.iZone = iZone;
		}
		
	    public void run () {	
			DownDzFrameStruct DownFrame;
			DownFrame = new DownDzFrameStruct();
			
			// The shared vector is emptied first so frames from an earlier download are not sent
			// again.
			DownFrameArray.removeAllElements();
						
			GetDownLoadData(DownFrameArray, Device, iType, iZone);
			
			for (int i = 0; i < DownFrameArray.size(); i++) {
				DownFrame = (DownDzFrameStruct)DownFrameArray.get(i);
				
				sendDownDzMessage(DownFrame);
				
				// 在下传各帧之间给适当的延时
				if (i < DownFrameArray.size()-1) {
					if (Device.ProtocolType != 6) {			
						m_bHaveDown = true;
					}
					try {
						Thread.sleep(500);						
					} catch (InterruptedException e) {}
				}
				else
					m_bHaveDown = false;
			}
			// The timer is created on this thread, but like every Swing Timer it delivers its
			// ActionEvent on the event dispatch thread.
			m_UpDataTimer = new Timer(30*1000, taskPerformer);
			m_UpDataTimer.start();
		}
	}
	
	protected void GetDownLoadData(Vector DownFrameArray, DeviceStruct Device, int iType, int iZone)
	{
		// Turns the displayed values into frames: GetDzData gives one string per template entry,
		// DzManage.ChangeDzDataToDown encodes them into DownDz and DownLoadDz splits that into
		// frames for the zone. m_devSetInfo from the last call-up supplies the entry count and
		// template.
		DownDzStruct DownDz = new DownDzStruct();
		Vector strArray = new Vector();
		int iIndex = -1;
		
		GetDzData((byte)iType, strArray, m_devSetInfo.iSetNum);
		
		m_DzManage.ChangeDzDataToDown(DownDz, strArray, Device, m_devSetInfo);
		
		m_DzManage.DownLoadDz(DownFrameArray, DownDz, Device, iZone, iType, m_devSetInfo.iSetNum);
	}
	
	protected void GetDzData(byte iType, Vector strArray, int iNum) 
	{		
		// Produces one string per template entry in template order. Visible entries take the
		// edited value from dzItems in turn, invisible ones the processed value of the last
		// call-up: with visibility 1, 0, 1 the result is dzItems[0], m_ProcessValArray[1],
		// dzItems[1]. The iNum argument is replaced by the template count, and an iVisible other
		// than 0 or 1 repeats the previous string.
		String strTemp = "";
		int iIndex = -1;
		DeviceSetInfor SetTemp = null;
		

		if ((m_device.DPUType == 254)||(m_device.DPUType == 253)||(m_device.DPUType == 33))
		{
			if (m_device.DPUType == 254)
				SetTemp = FindListingFromAll(m_device.DeviceType);
			else if ((m_device.DPUType == 253)||(m_device.DPUType == 33))
				SetTemp = FindListingFromDevModel(m_device.strIOModelName);
		}
		else if (m_device.DPUType == 24)
		{
			SetTemp = FindListingFromIED(m_device.strIOModelName);

			if (SetTemp == null)
				SetTemp = FindListingFromAll(m_device.DeviceType);
		}
		
		iNum = SetTemp.iSetNum;
		int iDisplayNo = 0;
		 
		for (int i = 0; i < iNum; i++) {
			// 可见定值取表格中的值，不可见定值取处理后的值
			if (SetTemp.SetInfor[i].iVisible == 1) {
				DZItem item = (DZItem)dzItems.get(iDisplayNo);
				strTemp = item.value;
	            iDisplayNo++;
			} else if (SetTemp.SetInfor[i].iVisible == 0) {
				strTemp = m_ProcessValArray.get(i).toString();
			}
			strArray.add(strTemp);
		}
	}

	
	protected void SolidifyDzSel(DeviceStruct Device, int iType, int iZone)
	{
		// Select step of solidifying with operation 4; a CSC2000 0x3C reply then offers
		// SolidifyDzExe, and a timeout offers to resend this select.
		stInf.ShowStartText(Device, RM.gs("正在固化定值遥控选择，请稍候...")); 
		m_iOperType = 4;
		CallDzStruct CallDz = m_DzManage.SolidifyDzSel(Device, iZone, iType);
		
		sendCallDzMessage(CallDz);
		m_UpDataTimer = new Timer(30*1000, taskPerformer);
		m_UpDataTimer.start();
		
	    String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	    String strOper = RM.gs("  固化定值遥控选择操作！");
	    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj,strOper);
	}
	
	protected void IEC104SolidifyDzExe(DeviceStruct Device)
	{
		// Protocol-6 solidify: sends the prebuilt execute frame from DzManage and leaves
		// m_iOperType as it was, normally 1 from DownLoad, so its timeout goes through the
		// download case of taskPerformer.
		stInf.ShowStartText(Device, RM.gs("正在执行固化定值操作，请稍候...")); 

		sendDownDzMessage(m_DzManage.IEC104DownExeFrame);
		m_UpDataTimer = new Timer(30*1000, taskPerformer);
		m_UpDataTimer.start();
		
	    String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	    String strOper = RM.gs("  固化定值执行操作！");
	    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj,strOper);
	}
	
	protected void SolidifyDzExe(DeviceStruct Device, int iType, int iZone)
	{
		// Execute step of solidifying with operation 5; success arrives as a CSC2000 0x26 reply,
		// failure as 0x15 or as the timeout.
		stInf.ShowStartText(Device, RM.gs("正在执行固化定值遥控操作，请稍候...")); 
		m_iOperType = 5;
		CallDzStruct CallDz = m_DzManage.SolidifyDzExe(Device, iZone, iType);
		
		sendCallDzMessage(CallDz);
		m_UpDataTimer = new Timer(30*1000, taskPerformer);
		m_UpDataTimer.start();
		
	    String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	    String strOper = RM.gs("  固化定值遥控操作！");
	    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj,strOper);
	}
	
	
	protected DownDzStruct DealUpData(Vector UpDzArray)
	{
		// Copies the payload of the collected frames into one DownDzStruct, skipping each
		// protocol's header and trailer. Both timers stop first. Each copy loop is bounded by both
		// arrays, so short or oversized frames copy what fits instead of throwing, and the vector
		// is emptied before returning.
		int 		iFirstFrameNum = 0, iMiddleFrameNum = 0, iBaseFrameNum = 0;
		DownDzStruct  DownDz = new DownDzStruct();
		if (m_UpDataTimer != null)
			m_UpDataTimer.stop();
		if (m_NextFrameTimer != null)
			m_NextFrameTimer.stop();
		
		UpDzStruct UpDz = (UpDzStruct)UpDzArray.get(0);
		int temp = UpDz.Command[5];
		if (temp < 0)
			temp += 256;

		 
		//复制定值转发帧
		if ((m_strProtocolName.equals("SWPV1"))) {
			// SWPV1: payload starts at byte 7 with 9 bytes of framing, so a 40-byte frame gives 31
			// bytes from positions 7 to 37.
			for (int k = 0; k < UpDz.iByteNum - 9 && 7 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[7+k];
			}
		} else if ((m_device.ProtocolType == 184)) {
			// Type 184: payload from byte 9 with 11 bytes of framing.
			for (int k = 0; k < UpDz.iByteNum - 11 && 9 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[9+k];
			}
		} else if (((m_strProtocolName.equals("S200DPV1"))||(m_strProtocolName.equals("DP_PROFIBUS_SFCSC200")))) {
			// S200: payload from byte 10 with 12 bytes of framing; byte 9 holds the zone.
			for (int k = 0; k < UpDz.iByteNum - 12 && 10 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[10+k];			
				DownDz.iDzZone = UpDz.Command[9]; 
			}
		} else if (m_strProtocolName.equals("SWDPV1")) {
			int pos = 0;
			// SWDPV1 joins all frames: each adds iByteNum - 10 bytes from position 8, so frames of
			// 60 and 40 bytes give 50 + 30 = 80 bytes.
			for (int i = 0; i < UpDzArray.size(); i++) {
				UpDz = (UpDzStruct)UpDzArray.get(i);
				int iByteNum = UpDz.iByteNum;
				for (int k = 0; k < iByteNum - 10 && 8 + k < UpDz.Command.length && k + pos < DownDz.Command.length; k++) {
					DownDz.Command[k+pos] = UpDz.Command[8+k];
				}
				pos += Math.max(0, iByteNum - 10);
			}
		} else if ((m_device.ProtocolType == 6)) {
			int pos = 0;
			int iDzNum;
			// Protocol 6 joins payloads from byte 15 with 18 bytes of framing per frame and adds
			// up the low seven bits of each frame's byte 7 into iDzNum.
			for (int i = 0; i < UpDzArray.size(); i++) {
				UpDz = (UpDzStruct)UpDzArray.get(i);
				int iByteNum = UpDz.iByteNum;
				iDzNum = UpDz.Command[7] & 0x7f;
				DownDz.iDzNum += iDzNum;
				for (int k = 0; k < iByteNum - 18 && 15 + k < UpDz.Command.length && k + pos < DownDz.Command.length; k++) {
					DownDz.Command[k+pos] = UpDz.Command[15+k];
				}
				pos += Math.max(0, iByteNum - 18);					
			}		
		} else if (((m_strProtocolName.equals("SFMbV1"))||(m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831")))) {
			// Modbus names: payload from byte 11 with 13 bytes of framing; SF831 names below: from
			// byte 20 with 24.
			for (int k = 0; k < UpDz.iByteNum - 13 && 11 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[11+k];			
			}	
		} else if (((m_strProtocolName.equals("SF831DPV1"))||(m_strProtocolName.equals("DP_PROFIBUS_SFCSC831")))) {
			for (int k = 0; k < UpDz.iByteNum - 24 && 20 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[20+k];			
			}	
		} else if ((m_strProtocolName.equals("CSC2000V1")||m_strProtocolName.equals("CSC2000EV1")
				||m_strProtocolName.equals("CSC2000_LON_SFCSC200")||m_strProtocolName.equals("CSC2000_ETHER_SFCSC200")
				||m_strProtocolName.equals("CSC2000A")||m_strProtocolName.equals("CSC2000B")||m_strProtocolName.equals("CSC2000E"))) {
			// CSC2000: byte 11 of the first frame selects the layout and is stored in
			// m_DzManage.m_UpDzProperty, which the cell editor later compares with 22 (0x16) and
			// 26 (0x1A). 0x16 copies raw bytes from 14; 0x1A keeps the last three of every five
			// bytes, so a 26-byte frame holds (26-16)/5 = 2 groups and yields 6 bytes. Bytes 12
			// and 13 give zone and type.
			if (UpDz.Command[11] == 0x16) {
				m_DzManage.m_UpDzProperty = 0x16;
				DownDz.iDzZone = UpDz.Command[12];
				DownDz.iDzType = UpDz.Command[13];

				iFirstFrameNum = UpDz.iByteNum - 16;
				iBaseFrameNum = iFirstFrameNum;
                				
				for (int k = 0; k < UpDz.iByteNum - 16 && 14 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {	
					DownDz.Command[k] = UpDz.Command[14+k];
				}
			} else if (UpDz.Command[11] == 0x1A) {
				m_DzManage.m_UpDzProperty = 0x1A;
				DownDz.iDzZone = UpDz.Command[12];
				DownDz.iDzType = UpDz.Command[13];

				iFirstFrameNum = ((UpDz.iByteNum - 16) * 3) / 5;
				iBaseFrameNum = iFirstFrameNum;
                				
				for (int k = 0; k < (UpDz.iByteNum - 16) / 5 && 14 + k*5 + 4 < UpDz.Command.length && 3*k + 2 < DownDz.Command.length; k++) {		
					DownDz.Command[3*k] = UpDz.Command[14+k*5+2];
					DownDz.Command[3*k+1] = UpDz.Command[14+k*5+3];
					DownDz.Command[3*k+2] = UpDz.Command[14+k*5+4];
				}
			}
			// Later frames have one byte less header: 0x16 frames copy from 13 with 15 bytes of
			// framing, 0x1A frames use five-byte groups from 12; iBaseFrameNum is where the next
			// frame's bytes go.
			for (int i = 1; i < UpDzArray.size(); i++) {
				UpDz = (UpDzStruct)UpDzArray.get(i);
				if (UpDz.Command[11] == 0x16) {
                    iMiddleFrameNum = UpDz.iByteNum - 15;
                    for (int j = 0; j < UpDz.iByteNum - 15 && 13 + j < UpDz.Command.length
                            && iBaseFrameNum + j >= 0 && iBaseFrameNum + j < DownDz.Command.length; j++) {
                        DownDz.Command[iBaseFrameNum + j] = UpDz.Command[13 + j];
                    }
                    iBaseFrameNum += iMiddleFrameNum;
				} else if (UpDz.Command[11] == 0x1A) {
					iMiddleFrameNum = ((UpDz.iByteNum - 14) * 3) / 5;
					for(int j = 0; j < (UpDz.iByteNum - 14) / 5 && 12 + j*5 + 4 < UpDz.Command.length
							&& iBaseFrameNum + j*3 >= 0 && iBaseFrameNum + j*3 + 2 < DownDz.Command.length; j++) {
						DownDz.Command[iBaseFrameNum + j*3] = UpDz.Command[12 + j*5 + 2];
						DownDz.Command[iBaseFrameNum + j*3 + 1] = UpDz.Command[12 + j*5 + 3];
						DownDz.Command[iBaseFrameNum + j*3 + 2] = UpDz.Command[12 + j*5 + 4];
					}
					iBaseFrameNum += iMiddleFrameNum;
				}				
			}
		}
		UpDzArray.removeAllElements();
		return DownDz;
	}	
	
	
	protected boolean CheckIsUPOver(Vector UpDzArray)
	{
		// A call-up is complete when some frame has bit 0x80 set in byte 10, marking the end, and
		// after dropping frames whose number (byte 9) repeats, the kept frames carry the numbers 1
		// to n. Example: frames numbered 1, 2, 2 and 3, the last with the end bit, lose the second
		// 2 and then count 1, 2, 3 against three frames, giving true. Without an end frame the
		// result is false.
		UpDzStruct UpDz = new UpDzStruct();
		int iNum = 0;
		// Room for at least 50 frame numbers, more when more frames were collected.
		byte iNo[] = new byte[Math.max(50, UpDzArray.size())];
		
		boolean bHaveOver = false;
		
		for (int i = 0; i < UpDzArray.size(); i++) {
			UpDz = (UpDzStruct)UpDzArray.get(i);
			if ((UpDz.Command[10] & 0x80) != 0x80)
				continue;
			else {
				bHaveOver = true;
				// The end bit is cleared in place and the frame written back at the same index.
				UpDz.Command[10] = (byte)(UpDz.Command[10] & 0x7F);
				UpDzArray.set(i, UpDz);
				System.out.print(RM.gs("收到结束帧"));
				break;
			}
		}
		if (bHaveOver){
			bHaveOver = false;
			for (int i = 0; i < UpDzArray.size(); i++) {
				
				UpDz = (UpDzStruct)UpDzArray.get(i);		
				
				//保存所有帧中的帧号
				iNo[i] = UpDz.Command[9];
				
				//去掉同一类组包中相同帧号的帧
				for (int j = 0; j < i; j++)
					if (iNo[j] == iNo[i]) {  
						UpDzArray.removeElementAt(i);
						i--;
					}
			}
			
			//检查各帧帧号是否对应上
			for (int i = 0; i < UpDzArray.size(); i++) 
				for (int j = 0; j < UpDzArray.size(); j++) 
					if (iNo[j] == i+1)
						iNum++;
			// 若各帧帧号对应，则上送定值完成
			if (iNum == UpDzArray.size())
				return true;
			else 
				return false;
		}
		else
			return false;
	}
	
	
	//定值上送时，解出结束帧，召下一帧
	protected void CallNextFrame(DeviceStruct Device, byte iFrameNo)
	{
		// Builds a 13-byte request for frame iFrameNo with fixed header bytes, protocol type,
		// device address, the frame number in byte 9, a checksum in byte 11 and a closing byte.
		// The checksum is the byte-wrapped sum of bytes 4 to 10: with protocol type 0x10, address
		// 3 and frame 2 it is 9 + 16 + 3 + 1 + 2 + 2 + 0 = 33 (0x21). It starts a new 10-second
		// next-frame timer and restarts the reply timeout, which must already exist.
		CallDzStruct CallDz=new CallDzStruct();
		
		
		CallDz.iByteNum = 13;
		CallDz.iRtu = Device.iRtuID32;
		CallDz.iFromChannel = Device.ChannelIndex;
				
		CallDz.Command[0] = 0x68;
		CallDz.Command[1] = 0x07;
		CallDz.Command[2] = 0x00;
		CallDz.Command[3] = 0x68;
		CallDz.Command[4] = 0x09;
		CallDz.Command[5] = (byte)Device.ProtocolType;
		CallDz.Command[6] = (byte)Device.DeviceAddress;
		CallDz.Command[7] = 0x01;
		CallDz.Command[8] = 0x02;
		CallDz.Command[9] = (byte)iFrameNo;
        CallDz.Command[10] = 0x00;
		
		byte CS = 0;
		for (int i = 4; i < 11; i++)
			CS += CallDz.Command[i];
		
		CallDz.Command[11] = CS;
		CallDz.Command[12] = 0x16;

		sendCallDzMessage(CallDz);
    	m_NextFrameTimer = new Timer(10*1000, taskPerformer);
    	m_NextFrameTimer.start();
    	m_UpDataTimer.start(); 
	}
	
	protected void ShowDz(DownDzStruct DownDz, DeviceStruct Device)
	{
		// Decodes a call-up into m_TableValArray, derives m_ProcessValArray and, for single-device
		// use, refreshes the labels and table. Processed values are raw times the template
		// coefficient: raw 250 with 0.1 gives "25.00", or "25.0000" for protocol type 6. SWPV1,
		// type 184 and the Modbus and SF831 names keep the raw text for coefficient 0; SWDPV1 and
		// type 6 always multiply. Rows without a decoded value get "".
		m_TableValArray.removeAllElements();
		m_ProcessValArray.removeAllElements();
		// m_TableValArray is replaced by the vector ChangeDzDataToShow returns, so the clear above
		// only empties the previous vector.
		m_TableValArray = ChangeDzDataToShow(DownDz, Device.DeviceType, Device.strIOModelName);
		int count = m_TableValArray.size();
		int iSetNum = m_devSetInfo.iSetNum;
		String strName = "";
        dzItems.removeAllElements();

        int iDisplayNo=0;
		for (int iRow = 0; iRow < iSetNum; iRow++) {
			double fCoef = m_devSetInfo.SetInfor[iRow].fCoef;
			if (iRow < count){
				String str = (String)m_TableValArray.get(iRow);
				if ((m_strProtocolName.equals("SWPV1"))) {							
					if (fCoef == 0)
						m_ProcessValArray.add(str);
					else {
						double fTemp = Integer.parseInt(str)*fCoef;
						DecimalFormat myFormat = new DecimalFormat("0.00");
						String strTemp=myFormat.format(fTemp);
						m_ProcessValArray.add(strTemp);
					}
					continue;
				}
				if ((m_device.ProtocolType == 184)) {
					if (fCoef == 0)
						m_ProcessValArray.add(str);
					else {
						double fTemp = Integer.parseInt(str)*fCoef;
						DecimalFormat myFormat = new DecimalFormat("0.00");
						String strTemp = myFormat.format(fTemp);
						m_ProcessValArray.add(strTemp);
					}
					continue;
				} else if (m_strProtocolName.equals("SWDPV1")) {					
					double fTemp = Integer.parseInt(str)*fCoef;
					DecimalFormat myFormat = new DecimalFormat("0.00");
					String strTemp = myFormat.format(fTemp);
					m_ProcessValArray.add(strTemp);
					continue;
				} else if ((m_device.ProtocolType == 6)) {					
					double fTemp = Integer.parseInt(str)*fCoef;
					DecimalFormat myFormat = new DecimalFormat("0.0000");
					String strTemp = myFormat.format(fTemp);
					m_ProcessValArray.add(strTemp);
					continue;
				} else if (((m_strProtocolName.equals("SFMbV1"))||(m_strProtocolName.equals("SF831DPV1"))
						||(m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831"))||(m_strProtocolName.equals("DP_PROFIBUS_SFCSC831")))) {
					if (fCoef == 0)
						m_ProcessValArray.add(str);
					else {
						double fTemp = Integer.parseInt(str)*fCoef;
						DecimalFormat myFormat = new DecimalFormat("0.00");
						String strTemp = myFormat.format(fTemp);
						m_ProcessValArray.add(strTemp);
					}
				}	
				else
					m_ProcessValArray.add(str);
			} else
				m_ProcessValArray.add("");
		}
		
		// Station call-ups only need the value arrays, so labels, table and download button are
		// left untouched.
		if(stInf instanceof DzProcessInf.StationCall)
		{
			return; 
		}
		
		downDZButton.setEnabled(true);	
					
		if(dzItems.size()>0)
			{
				dzItems.removeAllElements();
				DzTable.repaint(); //先清空表格
			}

		if (m_devSetInfo==null)
		{ 
		     JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
		     return;
		}			
		String str1 = RM.gs("主控单元名：")+m_device.strRtuName;
		RTUName.setText(str1);
		String str2 = RM.gs("设备名称：")+m_device.strDeviceName;
		deviceName.setText(str2);
		
		String str3;
		// For protocol type 6 the zone is shown without the 0x7001 offset but kept with it in
		// m_curZone, which OnDzDown compares against.
		if ((Device.ProtocolType == 6)) {
			int iRealZone = DownDz.nDzZone - 0x7001;
			str3 = RM.gs("定值区号：") + Integer.toString(iRealZone);
			m_curZone = DownDz.nDzZone;
		} else {
			str3 = RM.gs("定值区号：") + Integer.toString(DownDz.iDzZone);
			m_curZone = DownDz.iDzZone;
		}
		ZoneNum.setText(str3);
		DownDz.iDzNum = m_devSetInfo.iSetNum;
		DownDz.iDzType = (byte)m_devSetInfo.iSetType;
		         				
		for (int iRow = 0; iRow < iSetNum; iRow++) {
			strName = m_devSetInfo.SetInfor[iRow].SetName;
			strName = strName + " ";
			strName = strName + m_devSetInfo.SetInfor[iRow].SetBound;
			
			// Only visible entries become rows, numbered 1, 2, 3 among themselves; the name is
			// followed by a space and the bound text, such as "Ia 0-100".
			int iVisible = m_devSetInfo.SetInfor[iRow].iVisible;
			
			// 软件定值不显示数目
            if (iVisible == 1) {
            	DZItem item = new DZItem();
                iDisplayNo++;
                item.index = iDisplayNo;
                item.name = strName;
                item.primaryvalue = (String)m_TableValArray.get(iRow);
                item.value = (String)m_ProcessValArray.get(iRow);
                dzItems.add(item);
            }
		}
        DzTable.setRowHeight(25);
        DzTable.repaint();
	}


    /**
     * Turns the payload into one display string per setting, by protocol. Except for protocol type
     * 6 it first loads the template into m_devSetInfo and sets downDz.iDzNum to its count; type 6
     * keeps the count summed by DealUpData. For S200 and CSC2000 it also writes each setting's
     * property byte, and for CSC2000 the decimal count, back into the template for the editor and
     * the digit check.
     */
    protected Vector ChangeDzDataToShow(DownDzStruct downDz, int iType, String strModelName) {
        double fValue;
        int iVal;
        int iValue;
        byte iDzProperty;
        int temp1, temp2;
        int ValueL, ValueH, uValue;
        byte b1, b2, b3, b4;
        Vector strArray = new Vector();
        if (m_device.ProtocolType != 6) {
            if (m_device.DPUType == 254 || m_device.DPUType == 0x21 || m_device.DPUType == 253) {

                if (m_device.DPUType == 254) {
                    m_devSetInfo = FindListingFromAll(iType);
                } else if (m_device.DPUType == 253 || m_device.DPUType == 0x21) {
                    m_devSetInfo = FindListingFromDevModel(strModelName);
                }
            } else if (m_device.DPUType == 24) {
                m_devSetInfo = FindListingFromIED(strModelName);
                if (m_devSetInfo == null)// no IED listing: fall back to the generic one
                {
                    m_devSetInfo = FindListingFromAll(iType);
                }
            }
            downDz.iDzNum = m_devSetInfo.iSetNum;
        }
        int B1 = 0, B2 = 0, B3 = 0, B4 = 0, B5 = 0, bFFlag = 0, iDotNum = 0, temp = 0;
        strArray.removeAllElements();
        // SWPV1 uses big-endian 16-bit words. Word 0 is shown as hex; words 1 to 3 are codes
        // mapped to fixed numbers (word 1: 0 to 100, 1 to 380; word 2: 0 to 1, 1 to 5, 2 to 16, 3
        // to 64; word 3: 0 to 1, 1 to 5) with other codes shown unchanged; later words are plain
        // numbers, so 0x01, 0xF4 gives 500.
        if (m_strProtocolName.equals("SWPV1"))
        {
            for (int index = 0; index < downDz.iDzNum; index++) {
                temp1 = downDz.Command[2 * index];

                if (temp1 < 0)
                    temp1 += 256;
                temp2 = downDz.Command[2 * index + 1];
                if (temp2 < 0)
                    temp2 += 256;
                temp = (int) (temp1 * 256 + temp2);
                if (index == 0)// first word is shown as four hex digits
                {
                    // Each byte becomes two lower-case hex digits with a leading zero below 16, so
                    // 0x0A and 0x03 give "0a03".
                    String strTemp = null;
                    String str1 = Integer.toHexString(temp1);
                    int val1 = Integer.parseInt(str1, 16);
                    if (val1 < 16) {
                        strTemp = "0" + str1;
                    } else {
                        strTemp = str1;
                    }
                    String str2 = Integer.toHexString(temp2);
                    int val2 = Integer.parseInt(str2, 16);
                    if (val2 < 16) {
                        strTemp = strTemp + "0" + str2;
                    } else {
                        strTemp = strTemp + str2;
                    }
                    strArray.addElement(strTemp);
                } else if (index == 1)
                {
                    if (temp == 0) {
                        temp = 100;
                    } else if (temp == 1) {
                        temp = 380;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else if (index == 2)
                {
                    if (temp == 0) {
                        temp = 1;
                    } else if (temp == 1) {
                        temp = 5;
                    } else if (temp == 2) {
                        temp = 16;
                    } else if (temp == 3) {
                        temp = 64;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else if (index == 3)
                {
                    if (temp == 0) {
                        temp = 1;
                    } else if (temp == 1) {
                        temp = 5;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else {

                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                }
            }
        } else if (m_device.ProtocolType == 184) {
            // Type 184: the same big-endian words, with words 0 and 1 shown as hex.
            for (int index = 0; index < downDz.iDzNum; index++) {
                temp1 = downDz.Command[2 * index];
                if (temp1 < 0)
                    temp1 += 256;
                temp2 = downDz.Command[2 * index + 1];
                if (temp2 < 0)
                    temp2 += 256;
                temp = (int) (temp1 * 256 + temp2);
                if (index == 0 || index == 1)// first two words are shown as hex
                {
                    String strTemp = null;
                    String str1 = Integer.toHexString(temp1);
                    int val1 = Integer.parseInt(str1, 16);
                    if (val1 < 16) {
                        strTemp = "0" + str1;
                    } else {
                        strTemp = str1;
                    }
                    String str2 = Integer.toHexString(temp2);
                    int val2 = Integer.parseInt(str2, 16);
                    if (val2 < 16) {
                        strTemp = strTemp + "0" + str2;
                    } else {
                        strTemp = strTemp + str2;
                    }
                    strArray.addElement(strTemp);
                } else {

                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                }
            }

        } else if (m_device.ProtocolType == 6) {
            // little-endian 32-bit values
            for (int index = 0; index < downDz.iDzNum; index++) {
                b1 = downDz.Command[4 * index + 0];
                b2 = downDz.Command[4 * index + 1];
                b3 = downDz.Command[4 * index + 2];
                b4 = downDz.Command[4 * index + 3];
                // Reversing the bytes lets the big-endian getInt read a little-endian value: 0x10,
                // 0x27, 0x00, 0x00 gives 0x2710 = 10000, and a last byte above 0x7F gives a
                // negative number.
                ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                int value = buf.getInt();
                String strTemp = Integer.toString(value);
                strArray.addElement(strTemp);
            }
        } else if (m_strProtocolName.equals("S200DPV1")
                || m_strProtocolName.equals("DP_PROFIBUS_SFCSC200"))
        {
            // each setting: one property byte followed by four little-endian data bytes
            for (int index = 0; index < downDz.iDzNum; index++) {
                iDzProperty = downDz.Command[5 * index];
                m_devSetInfo.SetInfor[index].SetProperty = iDzProperty;
                b1 = downDz.Command[5 * index + 1];
                b2 = downDz.Command[5 * index + 2];
                b3 = downDz.Command[5 * index + 3];
                b4 = downDz.Command[5 * index + 4];
                ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                // Property 7 reads the four data bytes as a float and 0x24 shows the first two
                // data bytes as hex; any other property adds no string, so every later string
                // moves up one place against the template rows.
                switch (iDzProperty) {
                    case 7:
                        // The bits are read as an IEEE float: data bytes 0x00, 0x00, 0x80, 0x3F
                        // give 1.0.
                        float f = buf.getFloat();
                        String strTemp = Float.toString(f);
                        strArray.addElement(strTemp);
                        break;
                    case 0x24:
                        // The second data byte is printed first: data bytes 0x34, 0x12 show as
                        // "1234".
                        temp1 = b2;
                        if (temp1 < 0)
                            temp1 += 256;
                        temp2 = b1;
                        if (temp2 < 0)
                            temp2 += 256;
                        strTemp = null;
                        String str1 = Integer.toHexString(temp1);
                        int val1 = Integer.parseInt(str1, 16);
                        if (val1 < 16) {
                            strTemp = "0" + str1;
                        } else {
                            strTemp = str1;
                        }
                        String str2 = Integer.toHexString(temp2);
                        int val2 = Integer.parseInt(str2, 16);
                        if (val2 < 16) {
                            strTemp = strTemp + "0" + str2;
                        } else {
                            strTemp = strTemp + str2;
                        }
                        strArray.addElement(strTemp);
                        break;
                    default:
                        break;
                }
            }
        } else if (m_strProtocolName.equals("SWDPV1"))
        {
            // fixed layouts of little-endian 16-bit words and 32-bit values per device type

            if (m_device.DeviceType == 40) {
                // Device type 40 uses a fixed layout of little-endian 16-bit words and 32-bit ints
                // from byte 0 to 263, 124 values in all; a word with low byte 0xE8 and high byte
                // 0x03 gives 1000. The template's count plays no part here.
                for (int index = 0; index < 13; index++) {
                    ValueL = downDz.Command[index * 2];
                    ValueH = downDz.Command[index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    // The ints sit at fixed offsets: bytes 0x40, 0x42, 0x0F, 0x00 from byte 26
                    // give 0x000F4240 = 1000000.
                    b1 = downDz.Command[26 + 4 * index + 0];
                    b2 = downDz.Command[26 + 4 * index + 1];
                    b3 = downDz.Command[26 + 4 * index + 2];
                    b4 = downDz.Command[26 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    ValueL = downDz.Command[30 + index * 2];
                    ValueH = downDz.Command[30 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[32 + 4 * index + 0];
                    b2 = downDz.Command[32 + 4 * index + 1];
                    b3 = downDz.Command[32 + 4 * index + 2];
                    b4 = downDz.Command[32 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 4; index++)
                {
                    ValueL = downDz.Command[36 + index * 2];
                    ValueH = downDz.Command[36 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 11; index++)
                {
                    ValueL = downDz.Command[44 + index * 2];
                    ValueH = downDz.Command[44 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[66 + 4 * index + 0];
                    b2 = downDz.Command[66 + 4 * index + 1];
                    b3 = downDz.Command[66 + 4 * index + 2];
                    b4 = downDz.Command[66 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 9; index++)
                {
                    ValueL = downDz.Command[70 + index * 2];
                    ValueH = downDz.Command[70 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[88 + 4 * index + 0];
                    b2 = downDz.Command[88 + 4 * index + 1];
                    b3 = downDz.Command[88 + 4 * index + 2];
                    b4 = downDz.Command[88 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 9; index++)
                {
                    ValueL = downDz.Command[92 + index * 2];
                    ValueH = downDz.Command[92 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[110 + 4 * index + 0];
                    b2 = downDz.Command[110 + 4 * index + 1];
                    b3 = downDz.Command[110 + 4 * index + 2];
                    b4 = downDz.Command[110 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 9; index++)
                {
                    ValueL = downDz.Command[114 + index * 2];
                    ValueH = downDz.Command[114 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 8; index++)
                {
                    ValueL = downDz.Command[132 + index * 2];
                    ValueH = downDz.Command[132 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[148 + 4 * index + 0];
                    b2 = downDz.Command[148 + 4 * index + 1];
                    b3 = downDz.Command[148 + 4 * index + 2];
                    b4 = downDz.Command[148 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 4; index++)
                {
                    ValueL = downDz.Command[152 + index * 2];
                    ValueH = downDz.Command[152 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[160 + 4 * index + 0];
                    b2 = downDz.Command[160 + 4 * index + 1];
                    b3 = downDz.Command[160 + 4 * index + 2];
                    b4 = downDz.Command[160 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 6; index++)
                {
                    ValueL = downDz.Command[164 + index * 2];
                    ValueH = downDz.Command[164 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 22; index++)
                {
                    ValueL = downDz.Command[176 + index * 2];
                    ValueH = downDz.Command[176 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 14; index++)
                {
                    ValueL = downDz.Command[220 + index * 2];
                    ValueH = downDz.Command[220 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[248 + 4 * index + 0];
                    b2 = downDz.Command[248 + 4 * index + 1];
                    b3 = downDz.Command[248 + 4 * index + 2];
                    b4 = downDz.Command[248 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 6; index++)
                {
                    ValueL = downDz.Command[252 + index * 2];
                    ValueH = downDz.Command[252 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
            } else if (m_device.DeviceType == 41 || m_device.DeviceType == 42) {
                // Type 41 starts with ten 32-bit values and two words (bytes 0 to 43), type 42
                // with five values, two words and five values over the same 44 bytes; both then
                // share the layout from byte 44, so each yields 57 strings.
                if (m_device.DeviceType == 41)
                {
                    for (int index = 0; index < 10; index++)
                    {
                        b1 = downDz.Command[4 * index + 0];
                        b2 = downDz.Command[4 * index + 1];
                        b3 = downDz.Command[4 * index + 2];
                        b4 = downDz.Command[4 * index + 3];
                        ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                        int lVal = buf.getInt();
                        String strTemp = Integer.toString(lVal);
                        strArray.addElement(strTemp);
                    }
                    for (int index = 0; index < 2; index++)
                    {
                        ValueL = downDz.Command[40 + index * 2];
                        ValueH = downDz.Command[40 + index * 2 + 1];
                        if (ValueL < 0)
                            ValueL += 256;
                        if (ValueH < 0)
                            ValueH += 256;
                        uValue = (int) (ValueH * 256 + ValueL);
                        String strTemp = Integer.toString(uValue);
                        strArray.addElement(strTemp);
                    }
                } else if (m_device.DeviceType == 42) {
                    for (int index = 0; index < 5; index++)
                    {
                        b1 = downDz.Command[4 * index + 0];
                        b2 = downDz.Command[4 * index + 1];
                        b3 = downDz.Command[4 * index + 2];
                        b4 = downDz.Command[4 * index + 3];
                        ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                        int lVal = buf.getInt();
                        String strTemp = Integer.toString(lVal);
                        strArray.addElement(strTemp);
                    }
                    for (int index = 0; index < 2; index++)
                    {
                        ValueL = downDz.Command[20 + index * 2];
                        ValueH = downDz.Command[20 + index * 2 + 1];
                        if (ValueL < 0)
                            ValueL += 256;
                        if (ValueH < 0)
                            ValueH += 256;
                        uValue = (int) (ValueH * 256 + ValueL);
                        String strTemp = Integer.toString(uValue);
                        strArray.addElement(strTemp);
                    }
                    for (int index = 0; index < 5; index++)
                    {
                        b1 = downDz.Command[24 + 4 * index + 0];
                        b2 = downDz.Command[24 + 4 * index + 1];
                        b3 = downDz.Command[24 + 4 * index + 2];
                        b4 = downDz.Command[24 + 4 * index + 3];
                        ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                        int lVal = buf.getInt();
                        String strTemp = Integer.toString(lVal);
                        strArray.addElement(strTemp);
                    }
                }
                // layout shared by device types 41 and 42 from byte 44 on
                for (int index = 0; index < 11; index++)
                {
                    b1 = downDz.Command[44 + 4 * index + 0];
                    b2 = downDz.Command[44 + 4 * index + 1];
                    b3 = downDz.Command[44 + 4 * index + 2];
                    b4 = downDz.Command[44 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 2; index++)
                {
                    b1 = downDz.Command[88 + 4 * index + 0];
                    b2 = downDz.Command[88 + 4 * index + 1];
                    b3 = downDz.Command[88 + 4 * index + 2];
                    b4 = downDz.Command[88 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 14; index++)
                {
                    ValueL = downDz.Command[96 + index * 2];
                    ValueH = downDz.Command[96 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 2; index++)
                {
                    b1 = downDz.Command[124 + 4 * index + 0];
                    b2 = downDz.Command[124 + 4 * index + 1];
                    b3 = downDz.Command[124 + 4 * index + 2];
                    b4 = downDz.Command[124 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[132 + 4 * index + 0];
                    b2 = downDz.Command[132 + 4 * index + 1];
                    b3 = downDz.Command[132 + 4 * index + 2];
                    b4 = downDz.Command[132 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 5; index++)
                {
                    ValueL = downDz.Command[136 + index * 2];
                    ValueH = downDz.Command[136 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    // Of the five words from byte 136 the first maps 0 to 100 and 1 to 400, the
                    // third 0 to 10, 1 to 50, 2 to 63, 3 to 250 and 4 to 1000; other codes are
                    // shown unchanged.
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = null;
                    // the first and third words are codes mapped to their display values
                    if (index == 0)
                    {
                        if (uValue == 0) {
                            uValue = 100;
                        } else if (uValue == 1) {
                            uValue = 400;
                        }
                    } else if (index == 2)
                    {
                        if (uValue == 0) {
                            uValue = 10;
                        } else if (uValue == 1) {
                            uValue = 50;
                        } else if (uValue == 2) {
                            uValue = 63;
                        } else if (uValue == 3) {
                            uValue = 250;
                        } else if (uValue == 4) {
                            uValue = 1000;
                        }
                    }
                    strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 2; index++)
                {
                    b1 = downDz.Command[146 + 4 * index + 0];
                    b2 = downDz.Command[146 + 4 * index + 1];
                    b3 = downDz.Command[146 + 4 * index + 2];
                    b4 = downDz.Command[146 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 6; index++)
                {
                    ValueL = downDz.Command[154 + index * 2];
                    ValueH = downDz.Command[154 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 2; index++)
                {
                    b1 = downDz.Command[166 + 4 * index + 0];
                    b2 = downDz.Command[166 + 4 * index + 1];
                    b3 = downDz.Command[166 + 4 * index + 2];
                    b4 = downDz.Command[166 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
            }
        } else if (m_strProtocolName.equals("SFMbV1")
                || m_strProtocolName.equals("SF831DPV1")
                || m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831")
                || m_strProtocolName.equals("DP_PROFIBUS_SFCSC831"))
        {
            // The Modbus and SF831 names decode exactly like SWPV1: big-endian words, word 0 as
            // hex and words 1 to 3 through the same code tables.
            for (int index = 0; index < downDz.iDzNum; index++) {
                temp1 = downDz.Command[2 * index];
                if (temp1 < 0)
                    temp1 += 256;
                temp2 = downDz.Command[2 * index + 1];
                if (temp2 < 0)
                    temp2 += 256;
                temp = (int) (temp1 * 256 + temp2);
                if (index == 0)// first word is shown as four hex digits
                {
                    String strTemp = null;
                    String str1 = Integer.toHexString(temp1);
                    int val1 = Integer.parseInt(str1, 16);
                    if (val1 < 16) {
                        strTemp = "0" + str1;
                    } else {
                        strTemp = str1;
                    }
                    String str2 = Integer.toHexString(temp2);
                    int val2 = Integer.parseInt(str2, 16);
                    if (val2 < 16) {
                        strTemp = strTemp + "0" + str2;
                    } else {
                        strTemp = strTemp + str2;
                    }
                    strArray.addElement(strTemp);
                } else if (index == 1)
                {
                    if (temp == 0) {
                        temp = 100;
                    } else if (temp == 1) {
                        temp = 380;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else if (index == 2)
                {
                    if (temp == 0) {
                        temp = 1;
                    } else if (temp == 1) {
                        temp = 5;
                    } else if (temp == 2) {
                        temp = 16;
                    } else if (temp == 3) {
                        temp = 64;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else if (index == 3)
                {
                    if (temp == 0) {
                        temp = 1;
                    } else if (temp == 1) {
                        temp = 5;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else {

                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                }
            }
        } else if (m_strProtocolName.equals("CSC2000V1")
                || m_strProtocolName.equals("CSC2000EV1")
                || m_strProtocolName.equals("CSC2000_LON_SFCSC200")
                || m_strProtocolName.equals("CSC2000_ETHER_SFCSC200")
                || m_strProtocolName.equals("CSC2000A")
                || m_strProtocolName.equals("CSC2000B")
                || m_strProtocolName.equals("CSC2000E"))

        {
            // Three bytes per setting; the first one is also the property stored into the
            // template.
            DecimalFormat myFormat = new DecimalFormat("0.0");
            // each setting takes three bytes, the first one also carries the property
            for (int index = 0; index < downDz.iDzNum; index++) {
                iDzProperty = downDz.Command[3 * index];
                m_devSetInfo.SetInfor[index].SetProperty = iDzProperty;
                String strTemp;

                if ((iDzProperty & 0x80) > 0) //小数点存在定值属性控制
                {
                    // With bit 0x80 set the three bytes hold a sign bit (0x40), a decimal count
                    // (bits 0x30) and five BCD digits. Example 0x92, 0x34, 0x56: no sign, one
                    // decimal, digits 2, 3, 4, 5, 6, giving "2345.6"; with 0xD2 as first byte the
                    // result is -2345.6.
                    temp1 = downDz.Command[3 * index];
                    temp2 = downDz.Command[3 * index + 1];
                    int temp3 = downDz.Command[3 * index + 2];

                    if (temp1 < 0)
                        temp1 += 256;
                    if (temp2 < 0)
                        temp2 += 256;
                    if (temp3 < 0)
                        temp3 += 256;

                    bFFlag = (temp1 & 0x40) >> 6; //0：positive; 1:negative;
                    iDotNum = (temp1 & 0x30) >> 4;//0，只显示整数，无小数;   //1，表示1位小数;   //2，表示2位小数;   //3，表示3位小数
                    m_devSetInfo.SetInfor[index].iDotNum = iDotNum;
                    // five BCD digits, B1 the most significant
                    B1 = temp1 & 0x0F;
                    B2 = (temp2 & 0xF0) >> 4;
                    B3 = temp2 & 0x0F;
                    B4 = (temp3 & 0xF0) >> 4;
                    B5 = temp3 & 0x0F;
                    switch (iDotNum) {
                        case 0:
                            // Digits are weighted by the decimal count: with no decimals 0x80,
                            // 0x12, 0x34 gives the integer 1234.
                            fValue = B5 + 10 * B4 + B3 * 100 + B2 * 1000 + B1 * 10000;
                            if (bFFlag == 1) {
                                fValue = -1 * fValue;
                            }
                            iVal = (int) fValue;
                            strTemp = Integer.toString(iVal);
                            strArray.addElement(strTemp);
                            break;
                        case 1:
                            fValue = B5 * 0.1 + B4 + B3 * 10 + B2 * 100 + B1 * 1000;
                            if (bFFlag == 1) {
                                fValue = -1 * fValue;
                            }
                            myFormat = new DecimalFormat("0.0");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 2:
                            fValue = B5 * 0.01 + B4 * 0.1 + (float) B3 + B2 * 10 + B1 * 100;
                            if (bFFlag == 1) {
                                fValue = -1 * fValue;
                            }
                            myFormat = new DecimalFormat("0.00");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 3:
                            // Three decimals: 0xB1, 0x23, 0x45 gives 12.345.
                            fValue = B5 * 0.001 + B4 * 0.01 + B3 * 0.1 + B2 + (float) B1 * 10;
                            if (bFFlag == 1) {
                                fValue = -1 * fValue;
                            }
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        default:
                            fValue = -1;
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                    }
                } else {
                    // Without bit 0x80 the value sits in the second and third bytes, low byte
                    // first. Property 1 divides by 600 (1200 gives "2.000"), 3 multiplies by
                    // 0.0865 and 0.2 (1000 gives "17.300"), 8 divides by 60 (90 gives "1.500"),
                    // and 2, 96, 54 and 98 show the second byte then the third as hex. Literals
                    // like 06 and 07 are octal but equal their decimal values; unlisted properties
                    // add no string.
                    temp1 = downDz.Command[3 * index + 1];
                    temp2 = downDz.Command[3 * index + 2];

                    if (temp1 < 0)
                        temp1 += 256;
                    if (temp2 < 0)
                        temp2 += 256;
                    //以下为不需要带小数属性数据时使用
                    switch (iDzProperty) {
                        case 00:
                        case 06:
                            // Properties 0 and 6 go through ChangeHexToUfloat and show five
                            // decimals; 7 uses ChangeHexToFloat07 and 49 to 52 ChangeHexTofloat,
                            // both with three decimals.
                            fValue = m_DzManage.ChangeHexToUfloat(temp1, temp2);
                            myFormat = new DecimalFormat("0.00000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 1:
                            fValue = (temp1 + temp2 * 256) / 600.0;
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 03:

                            fValue = (temp1 + temp2 * 256) * 0.0865 * 0.2;
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 07:
                            fValue = m_DzManage.ChangeHexToFloat07(temp1, temp2);
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 02:
                        case 96:
                        case 54:
                        case 98:
                            // shown as four hex digits
                            strTemp = null;
                            String str1 = Integer.toHexString(temp1);
                            int val1 = Integer.parseInt(str1, 16);
                            if (val1 < 16) {
                                strTemp = "0" + str1;
                            } else {
                                strTemp = str1;
                            }
                            String str2 = Integer.toHexString(temp2);
                            int val2 = Integer.parseInt(str2, 16);
                            if (val2 < 16) {
                                strTemp = strTemp + "0" + str2;
                            } else {
                                strTemp = strTemp + str2;
                            }
                            strArray.addElement(strTemp);
                            break;
                        case 8:
                            fValue = (temp1 + temp2 * 256) / 60.0;
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 28:
                        case 42:
                            // The converted value is cast to short, so results above 32767 come
                            // out negative.
                            iValue = (short) m_DzManage.ChangeHexToInt(temp1, temp2);
                            strTemp = Integer.toString(iValue);
                            strArray.addElement(strTemp);
                            break;
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                            fValue = m_DzManage.ChangeHexTofloat(temp1, temp2);
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return strArray;
    }

	/**
	 * One RTUStruct per record of table (21, 2101), in record order, holding its ID and name.
	 */
	protected void GetRTUInfo() {
		RTUArray = new Vector();
		DBTable tbl = JRDBSet.getInstance().getTable(21, 2101);
		for (int i = 0; i < tbl.getRecordCount(); i++) {
			Record_SCADA_DPU record = (Record_SCADA_DPU) tbl.getRecord(i);
			RTUStruct rtu = new RTUStruct();
			rtu.RTUID32 = record.get_ID32();
			rtu.RtuName = record.get_dpuName();
			RTUArray.addElement(rtu);
		}
	}

	/**
	 * Appends to devArray every IO record of table (21, 2102) that belongs to RtuID32 and has bit
	 * 0x0001 of its flag set. RTU name and DPU type are copied from the owning DPU record;
	 * ChannelIndex is -1 and ChannelNo takes the record's baud-rate field. An unknown RTU shows an
	 * error and leaves devArray unchanged.
	 */
	protected void GetDeviceInfo(int RtuID32, Vector devArray) {
		boolean bFindRTU = false;
		DBTable tbl = JRDBSet.getInstance().getTable(21, 2101);
		for (int i = 0; i < tbl.getRecordCount(); i++) {
			Record_SCADA_DPU record = (Record_SCADA_DPU) tbl.getRecord(i);
			if (RtuID32 == record.get_ID32()) {
				bFindRTU = true;
				break;
			}
		}
		if (bFindRTU == false) {
			JOptionPane.showMessageDialog(this, RM.gs("取得RTU表失败!!"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		int i, j;
		DBTable IOTable = JRDBSet.getInstance().getTable(21, 2102);
		for (i = 0; i < IOTable.getRecordCount(); i++) {
			Record_SCADA_IO record = (Record_SCADA_IO) IOTable.getRecord(i);
			if ((record.get_lDPU() == RtuID32) && ((record.get_lFlag() & 0x0001) != 0)) {
				DeviceStruct device = new DeviceStruct();
				device.iRtuID32 = record.get_lDPU();
				DBTable DpuTable = JRDBSet.getInstance().getTable(21, 2101);
				for (j = 0; j < DpuTable.getRecordCount(); j++) {
					Record_SCADA_DPU DPU = (Record_SCADA_DPU) DpuTable.getRecord(j);
					if (DPU.get_ID32() == record.get_lDPU()) {
						device.strRtuName = DPU.get_dpuName();
						device.DPUType = DPU.get_dpuType();
						break;
					}
					// strRtuName becomes "" for each non-matching DPU record and is overwritten by
					// the match; with no match it stays "" and this loop sets no DPUType.
					device.strRtuName = "";
				}
				device.ChannelIndex = -1;
				device.ChannelNo = record.get_iBaudrate();
				device.DeviceAddress = record.get_ioAddr();
				device.DeviceType = record.get_iDeviceType();
				device.ProtocolType = record.get_iProcotolType();
				device.strDeviceName = record.get_ioName();
				device.strIOModelName = record.get_strModel();
				devArray.addElement(device);
			}
		}
	}
	
	//根据设备类型定位设置的表头信息
	protected DeviceSetInfor FindListingFromAll(int SetType) {
		// Returns the first template whose device type equals SetType, or null.
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		for (int i = 0; i < SetStructInforArray.size(); i++) {
			deviceSetInfo = (DeviceSetInfor) SetStructInforArray.get(i);
			if (deviceSetInfo.iDeviceType == SetType) {
				return deviceSetInfo;
			}
		}
		return null;
	}
	
	//根据设备型号名称定位设置的表头信息
	protected DeviceSetInfor FindListingFromDevModel(String strDeviceModel) {
		// Compares with the template's strDeviceName, which GetSetInfor sets to the file name
		// including its extension, ignoring case: a model "pcs-9611.TXT" matches the file
		// "PCS-9611.txt".
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		for (int i = 0; i < SetStructInforArray.size(); i++) {
			deviceSetInfo = (DeviceSetInfor) SetStructInforArray.get(i);
			if (deviceSetInfo.strDeviceName.equalsIgnoreCase(strDeviceModel)) {
				return deviceSetInfo;
			}
		}
		return null;
	}
	
	/**
	 * Searches IED templates by exact, case-sensitive file name; returns null when absent, after
	 * which callers fall back to FindListingFromAll.
	 */
	protected DeviceSetInfor FindListingFromIED(String strDeviceModel) {
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		for (int i = 0; i < IEDSetStructInforArray.size(); i++) {
			deviceSetInfo = (DeviceSetInfor) IEDSetStructInforArray.get(i);
			if (deviceSetInfo.strDeviceName.equals(strDeviceModel)) {
				return deviceSetInfo;
			}
		}
		return null;
	}
	
	/**
	 * Loads one template per file under <project>/Application/setting accepted by
	 * FileListFilter("", "txt"), with its type taken from the file name. A missing folder makes
	 * listFiles return null and loads nothing. listFiles guarantees no order, and that order
	 * decides which template wins when two share a type.
	 */
	public void LoadAllTypeDeviceInfo() {
		String strDevName;
		int iType;
		
   	    File dire = new File(new StringBuilder().append(JRDBSet.getInstance().ProjectPath).append(new StringBuilder().append("/Application").append("/").append("setting").toString()).toString());
        String strFilter = "txt";
    
       FilenameFilter select = new FileListFilter("",strFilter);
       File[] contents = dire.listFiles(select);
       if (contents != null){
	       for (File file : contents) {
	    	   // 取list
	    	   strDevName = file.getName();
	    	   //取iType
	    	   iType = GetdevTypeFromName(strDevName);
	    	   //根据strDevName和iType 加载列表信息
	    	   GetSetInfor(strDevName,iType);
	       }
       }
	}
	
	/**
	 * Same for <project>/iedmodel, without a type number; these templates are found by file name
	 * only.
	 */
	public void LoadIEDDeviceInfo() {
		String strDevName;
   	    File dire = new File(new StringBuilder().append(JRDBSet.getInstance().ProjectPath).append(new StringBuilder().append("/iedmodel").toString()).toString());
        String strFilter = "txt";
    
       FilenameFilter select = new FileListFilter("",strFilter);
       File[] contents = dire.listFiles(select);
       if (contents != null){
	       for (File file : contents) {
	    	   // 取list
	    	   strDevName = file.getName();
	    	   //根据strDevName 加载列表信息
	    	   GetIEDSetInfor(strDevName);
	       }
       }
	}
	
	/**
	 * Takes the part before the first '.', so "PSL641.txt" gives "PSL641", and returns the value
	 * of the first deviceTypeList entry with that trimmed name, or -1. A name without '.' is
	 * compared as the empty string; an empty name returns -1 at once.
	 */
	protected int GetdevTypeFromName(String strDevicename) {
		char cChar = '.';
		int charPos = -1;
		String strField = "";
		String strTemp = "";
		
		 if (strDevicename.isEmpty() == false) {
	        //取文件名中'.'之前的部分
	        if ((charPos = strDevicename.indexOf(cChar)) >= 0) {
	            strField = strDevicename.substring(0, charPos);
	        }
	    
		    for (int i = 0; i < deviceTypeList.size(); ++i) {
		    	NamedValue namedValue = (NamedValue)deviceTypeList.get(i);
		    	String str = namedValue.getName().trim();
		    	if(str.equals(strField)){
		    		return namedValue.getValue();
		    	}
		    }	
		    return -1;
           }
		 return -1; 
	}
	
	//根据协议ID号，查找到其协议名称
	protected String GetProtocolNameFromID(int iProtocolID) {
		// First protocolConnectList entry whose value equals the ID, trimmed; "" when none
		// matches.
		String strProtocolName = "";
	    for (int i = 0; i < protocolConnectList.size(); ++i) {
	    	NamedValue namedValue = (NamedValue)protocolConnectList.get(i);
	    	int ID = namedValue.getValue();
	    	if(ID==iProtocolID){
	    		strProtocolName = namedValue.getName().trim();
	    		break;
	    	}
	    }	
	    //“PORT_PROTOCOL协议(接入)”，去掉“(接入)”
	    int iPos = strProtocolName.indexOf("(接入)");
	    // The suffix and everything after it is cut only when it does not start the name:
	    // "ABC(接入)" gives "ABC".
	    if (iPos > 0) {
	    	strProtocolName = strProtocolName.substring(0,iPos);
	    }
	    return strProtocolName;
	}

	/**
	 * Reads PmgeProtocol.xml from <project>/config, falling back to <AppHome>/data/model/config.
	 * Each PN element of the first LibContent with a numeric ID and a non-empty ProtocolName
	 * becomes one entry. A missing or unreadable file yields an empty map, so lookups then return
	 * null.
	 */
	private HashMap<Integer,String> load861Protocols() {
		HashMap<Integer,String> protocolMap = new HashMap<Integer,String>();
		
		File protocolFile = new File(new StringBuilder().append(JRDBSet.getInstance().ProjectPath).
				append("/config/PmgeProtocol.xml").toString());
		if (!protocolFile.exists()) {
			protocolFile = new File(new StringBuilder().append(JRDBSet.getInstance().AppHome).
					append("/data/model/config/PmgeProtocol.xml").toString());
		}
		if(protocolFile.exists()){
			try {
				SAXBuilder builder = new SAXBuilder();
				Document doc = builder.build(protocolFile);
				Element root = doc.getRootElement();
				List querys = root.getChildren("LibContent");
				Iterator i = querys.iterator();
				Element LibContent = null;
				
				String item = null;
				
				// Only the first LibContent element is read; later ones are ignored.
				if(i.hasNext()){
					LibContent = (Element)i.next();
					List contents = LibContent.getChildren("PN");
					Iterator it = contents.iterator();
					Element pn = null;
					while (it.hasNext()) {
						pn = (Element) it.next();
						
						int key = -1;
						String name = "";
						try {
							item = pn.getAttributeValue("ID");
							if (item != null) {
								key = Integer.parseInt(item);
							}
							item = pn.getAttributeValue("ProtocolName");
							if(item !=null)
							{
								name=item;
							}
						} catch (Exception e) {
							continue;
						}
						
						// PN elements without a usable ID or name are skipped, and a repeated ID
						// overwrites the earlier name.
						if (key==-1 || name.isEmpty()==true) {
							continue;
						}
						protocolMap.put(key, name);
					}
				}
			}catch(NumberFormatException e){
				
				
			}catch (JDOMException e) {
				
				
			}catch (IOException e) {
				
			}
		}
		return protocolMap;
	}
	
	/**
	 * Scratch holder for one parsed template line. The defaults matter because ParseStrRecord only
	 * sets fields present on the line: a four-field line keeps iVisible 1, and fCoef stays 1.0
	 * when fewer than four fields are given.
	 */
	private static class SetInfo{
		int iSetType = -1;
		int iSetNum = 0;
		int iSetZone = 0;
		int iCurZone = 0;
		int iReadState = 0;
		int iSetNo = -1;
		int iSetArrayNo = 0;
		String SetNameTemp = "";
		String SetBoundTemp = "";
		double fCoef = 1.0;
		int iVisible = 1;
		IntegerParser integerParser = null;
	}
	
	/**
	 * Parses one IED template. Records follow #BEGIN_DZ up to #END_DZ and each fills the next
	 * SetInfor slot, always marked visible. Comment lines starting with ';' and blank lines are
	 * passed over. Any exception drops the whole file with a console message, since the template
	 * is only added after the loop.
	 */
	protected void GetIEDSetInfor(String strDeviceName) {
		SetInfo setInfo = new SetInfo();
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		deviceSetInfo.strDeviceName = strDeviceName;
		int iReadState = 0;
		int iSetArrayNo = 0;
		String strSetStart="#BEGIN_DZ";
		String strSetEnd ="#END_DZ";
		
		try{
			FileReader fileReader = new FileReader(new StringBuilder().
					append(JRDBSet.getInstance().ProjectPath).append("/iedmodel/").append(strDeviceName).toString());//读入文件
			BufferedReader br = new BufferedReader(fileReader);
			
			String strText = br.readLine();
			while(strText!=null){
				strText = strText.trim();
				
				if((strText.length()>0) && !strText.startsWith(";")) {
					
					// "dz_num= 164  sec_num= 1" gives 164 entries and 1 zone: the count lies
					// between the first '=' and "sec_num=", the zone count after the last '='.
					if (strText.startsWith("dz_num=")) {
						//"dz_num= 164  sec_num= 1 "
						int pos1 = strText.indexOf("=");
						int pos2 = strText.indexOf("sec_num=");
						String strNum = strText.substring(pos1+1, pos2);
						strNum = strNum.trim();
						
						int pos3 = strText.lastIndexOf("=");
						String strZone = strText.substring(pos3+1, strText.length());
						strZone = strZone.trim();
						deviceSetInfo.iSetNum = Integer.parseInt(strNum);
						deviceSetInfo.iSetZoneNum =  Integer.parseInt(strZone);
					}
					
					if(strText.startsWith(strSetStart)) {
						iReadState = 1;
						strText = br.readLine();
					} else if(strText.startsWith(strSetEnd)) {
						iReadState = 2;
						strText = br.readLine();
					}
					
					switch(iReadState) {
					case 1:
						// A record section reached while the count is still 0, such as before any
						// dz_num line, ends parsing without adding the template.
						if(deviceSetInfo.iSetNum==0) {
							return;
						}
						setInfo = new SetInfo();
						//分解列表
						if(ParseIEDStrRecord(strText, setInfo)==false) {//如果分解信息记录错误则需要提示用户
							String strTemp = strDeviceName+RM.gs(" 定值数据文件清单错误，请检查确认,重新启动定值模块!");
							JOptionPane.showMessageDialog(this,strTemp);
						}
						// Slots are created on demand; an index past the end of SetInfor throws
						// and the whole file is dropped.
						if(deviceSetInfo.SetInfor[iSetArrayNo]==null) {
							deviceSetInfo.SetInfor[iSetArrayNo] = new SetStruct();
						}
						
						deviceSetInfo.SetInfor[iSetArrayNo].iSetNo = setInfo.iSetNo;
						deviceSetInfo.SetInfor[iSetArrayNo].SetName = setInfo.SetNameTemp;
						deviceSetInfo.SetInfor[iSetArrayNo].SetBound = setInfo.SetBoundTemp;
						deviceSetInfo.SetInfor[iSetArrayNo].fCoef= setInfo.fCoef;
						// IED entries are always visible, so each record becomes a table row.
						deviceSetInfo.SetInfor[iSetArrayNo].iVisible = 1;
						deviceSetInfo.SetInfor[iSetArrayNo].integerParser = setInfo.integerParser;
						
						iSetArrayNo++;
						
						break;
						
					default:
						break;
					}
				}
				
				strText = br.readLine();
			}
			IEDSetStructInforArray.addElement(deviceSetInfo);	
			
			br.close();//读取结束关闭
			fileReader.close();
			
		}catch(Exception e){
			System.out.println("cause an error");
			
		}
	}
	
	/**
	 * Parses one device-type template: SetType=, SetNum=, SetZoneNum= and CurZone= lines, and
	 * comma-separated records between #BEGIN_SetCode and #END_SetCode read by ParseStrRecord. A
	 * record that fails to parse shows a message but still fills its slot with defaults. Any
	 * exception, such as a non-numeric SetNum or more records than SetInfor holds, drops the whole
	 * template.
	 */
	protected void GetSetInfor(String strDeviceName,int iType) {
		String str;
		int pos;
		int iReadState = 0;
		int iSetArrayNo = 0;
		SetInfo setInfo = new SetInfo();
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		deviceSetInfo.iDeviceType = iType;
		deviceSetInfo.strDeviceName = strDeviceName;
		String strSetStart="#BEGIN_SetCode";
		String strSetEnd ="#END_SetCode";
		
		try{
			FileReader fileReader = new FileReader(new StringBuilder().
					append(JRDBSet.getInstance().ProjectPath).append("/Application/setting/").append(strDeviceName).toString());//读入文件
			BufferedReader br = new BufferedReader(fileReader);
			
			String strText = br.readLine();
			while(strText!=null){
				strText = strText.trim();
				
				if((strText.length()>0) && !strText.startsWith(";")) {
					// Header keys are recognised on any non-comment line before the marker
					// handling below.
					if (strText.startsWith("SetType=")) {
						pos = strText.indexOf("=");
						str = strText.substring(pos+1, strText.length());
						deviceSetInfo.iSetType = Integer.parseInt(str);
					}
					if (strText.startsWith("SetNum=")) {
						pos = strText.indexOf("=");
						str = strText.substring(pos+1, strText.length());
						deviceSetInfo.iSetNum = Integer.parseInt(str);
					}
					if (strText.startsWith("SetZoneNum=")) {
						pos = strText.indexOf("=");
						str = strText.substring(pos+1, strText.length());
						deviceSetInfo.iSetZoneNum = Integer.parseInt(str);
					}
					if (strText.startsWith("CurZone=")) {
						pos = strText.indexOf("=");
						str = strText.substring(pos+1, strText.length());
						deviceSetInfo.iCurZone = Integer.parseInt(str);
					}
				
					// As in the IED parser, the line after a marker is read inside the marker
					// branch: after the start marker it becomes the first record, after the end
					// marker it is passed over without being examined.
					if(strText.startsWith(strSetStart)) {
						iReadState = 1;
						strText = br.readLine();
					} else if(strText.startsWith(strSetEnd)) {
						iReadState = 2;
						strText = br.readLine();
					}
					
					switch(iReadState) {
					case 1:
						setInfo = new SetInfo();
						if(ParseStrRecord(strText, setInfo)==false) {//如果分解信息记录错误则需要提示用户
							String strTemp = strDeviceName+RM.gs(" 定值数据文件清单错误，请检查确认,重新启动定值模块!");
							JOptionPane.showMessageDialog(this,strTemp);
						}
						
						if(deviceSetInfo.SetInfor[iSetArrayNo]==null) {
							deviceSetInfo.SetInfor[iSetArrayNo] = new SetStruct();
						}	
						deviceSetInfo.SetInfor[iSetArrayNo].iSetNo = setInfo.iSetNo;
						deviceSetInfo.SetInfor[iSetArrayNo].SetName = setInfo.SetNameTemp;
						deviceSetInfo.SetInfor[iSetArrayNo].SetBound = setInfo.SetBoundTemp;
						deviceSetInfo.SetInfor[iSetArrayNo].fCoef= setInfo.fCoef;
						deviceSetInfo.SetInfor[iSetArrayNo].iVisible = setInfo.iVisible;
						deviceSetInfo.SetInfor[iSetArrayNo].integerParser = setInfo.integerParser;
						
						iSetArrayNo++;	      
						break;
						
					default:
						break;
					}
				}
				
				strText = br.readLine();
			}
			SetStructInforArray.addElement(deviceSetInfo);	
			
			br.close();//读取结束关闭
			fileReader.close();
			
		}catch(Exception e){
			System.out.println("cause an error");
			
		}
	}
	/**
	 * Producer side of the queue; ProcessThread handles the messages in the order they were added.
	 */
	public void addMessage(UpDzStruct msg) {//将被call回掉的数据放到LinkList中
		cs.enter();
		messageList.add(msg);
		cs.leave();
	}

	/**
	 * Removes and returns the oldest message, or null when the queue is empty.
	 */
	public UpDzStruct getMessage() {
		UpDzStruct msg = null;
		cs.enter();
		if (messageList.isEmpty() == false) {
			msg = messageList.remove(0);
		}
		cs.leave();
		return msg;
	}
	
	/**
	 * Splits a record on commas into up to six trimmed fields: number, name, bounds, coefficient,
	 * display format and visibility. "3, Ia, 0-100, 0.01, , 1" gives number 3, coefficient 0.01,
	 * an IntegerParser built from "" and visibility 1. An empty coefficient gives 0, which ShowDz
	 * treats as keep-raw for most protocols. A non-numeric number or visibility throws
	 * NumberFormatException to GetSetInfor.
	 */
	protected boolean ParseStrRecord(String strRecord,SetInfo setInfo) {
		strRecord = strRecord.trim();
		if(strRecord.isEmpty()) {
			return false;
		}
		if(strRecord.startsWith(";")){
			return false;
		}	
		char cChar = ',';
		int charPos = -1;
		
		int iNextRecBegin = -1;
		String strField;
		int iCount = 0;
		// Fields are cut at each comma in turn and the last runs to the end of the line; a
		// trailing comma adds no empty field, and missing trailing fields keep the SetInfo
		// defaults.
		while(!strRecord.isEmpty()){
			//取出记录头字段
			if ((charPos = strRecord.indexOf(cChar)) >= 0) {
				strField = strRecord.substring(0, charPos);
				iNextRecBegin = charPos + 1;
			} else {
				strField = strRecord;
				iNextRecBegin = strRecord.length();
			}

			if(iCount==0) {//取定值编号
				strField = strField.trim();
				setInfo.iSetNo = Integer.parseInt(strField);
			}
			
			if(iCount==1) {//取定值名称
				strField = strField.trim();
				setInfo.SetNameTemp = strField;					
			}
			if(iCount==2) {//定值上下限
				strField = strField.trim();
				setInfo.SetBoundTemp = strField; 
			}
			if(iCount==3) {//定值系数
				strField = strField.trim();
				if(strField.length()==0) {
					setInfo.fCoef = 0;
				}else {
					setInfo.fCoef =  Double.parseDouble(strField);
				}			
			}
			if(iCount==4) {//显示格式
				strField = strField.trim();
				setInfo.integerParser = new IntegerParser(strField);
			}
			
			if(iCount==5) {//取可视标志
				strField = strField.trim();
				setInfo.iVisible = Integer.parseInt(strField);
			}
			
			iCount++;
			
			//取出下一组信息			
			if(charPos>=0){
				strRecord = strRecord.substring(iNextRecBegin);
			}else{
				strRecord = "";
			}
		}
		return true;		
	}
	
	/**
	 * Reads one IED line: the name lies between the first ':' and "UNIT:", the coefficient between
	 * "COEF:" and "DISPLAY:", and the display format after the last ':', untrimmed. "001:Ia UNIT:A
	 * COEF:0.010000 DISPLAY: F1.2" gives "Ia", 0.01 and " F1.2". A line missing one of these keys
	 * makes substring or parseDouble throw, and GetIEDSetInfor then drops the file.
	 */
	protected boolean ParseIEDStrRecord(String strRecord,SetInfo setInfo) {
		strRecord = strRecord.trim();
		if(strRecord.isEmpty()) {
			return false;
		}
		if(strRecord.startsWith(";")){
			return false;
		}	

		//“001:定值名称       UNIT:X(℃)  COEF:0.010000 DISPLAY: F1.2 "
		//取出定值名称
		int pos1 = strRecord.indexOf(":", 0);
		// pos2 is -1 without "UNIT:", and substring then throws StringIndexOutOfBoundsException.
		int pos2 = strRecord.indexOf("UNIT:", 0);
		String DzName = strRecord.substring(pos1+1, pos2);
		DzName = DzName.trim();
		setInfo.SetNameTemp = DzName;
		
		//取出系数
		int pos3 = strRecord.indexOf("COEF:", 0);
		int pos4 = strRecord.indexOf("DISPLAY:", 0);
		String coef = strRecord.substring(pos3+5, pos4);
		coef = coef.trim();
		setInfo.fCoef =  Double.parseDouble(coef);
		
		//取出显示内容
		int pos5 = strRecord.lastIndexOf(":");
		String strDisplay = strRecord.substring(pos5+1, strRecord.length());
		
		setInfo.integerParser = new IntegerParser(strDisplay);
		
		return true;		
	}
	
	/**
	 * Lets a caller poll the outcome of a call-up, for instance while a station dialog works
	 * through several devices; see m_bGetDzOK.
	 */
	public boolean getDzOKStatus() {
		return m_bGetDzOK;
	}
	
	public boolean getDzFailStatus() {
		return m_bGetDzFail;
	}

	/**
	 * Editor for the value columns. Rows whose template offers choices get a blank button;
	 * clicking it opens an undecorated modal popup under the cell with check boxes (a bit mask)
	 * or, for protocol type 6, radio buttons (one value). Other rows get a plain text field. One
	 * instance serves every row of its column, and getCellEditorValue reads whichever editor was
	 * prepared last.
	 */
	public class SectionValueCellEditor
			extends AbstractCellEditor
			implements TableCellEditor, ActionListener
	{

		JFrame frm = null;
		private CheckSelector cs;
		private RadioSelector rs;
		private JDialog dialog;
		private JComponent editorComponent;
		private JTextField textField;

		public SectionValueCellEditor(JFrame frm)
		{
			this.frm = frm;
		}

		/**
		 * Builds the check-box popup for the cell's current value, bounded to cell. Losing focus
		 * hides it and ends editing, which stores the selector's value. The button created here
		 * becomes editorComponent and opens the popup when pressed.
		 */
		private void readyDialog(Vector<IntStr> iss, String strValue, Rectangle cell)
		{
			// 创建模式窗口
			dialog = new JDialog(frm, "", true);
			// Undecorated, so only the selector shows, like a drop-down list under the cell.
			dialog.setUndecorated(true);
			cs = new CheckSelector(iss, strValue, this);
			dialog.getContentPane().add(cs);
			dialog.pack();

			// setBounds after pack fixes the popup to the caller's rectangle instead of the
			// selector's preferred size.
			dialog.setBounds(cell);

			dialog.addWindowListener(new WindowAdapter()
			{
				public void windowDeactivated(WindowEvent e)
				{
					dialog.setVisible(false);
					fireEditingStopped();
				}

			});

			JButton button = new JButton("");
			editorComponent = button;
			button.addActionListener(this);
			button.setBackground(Color.white);

			button.setBorderPainted(false);
			button.setMargin(new Insets(0, 0, 0, 0));
		}

		/**
		 * Same as readyDialog but with a RadioSelector for a single choice.
		 */
		private void radioDialog(Vector<IntStr> iss, String strValue, Rectangle cell)
		{
			// 创建模式窗口
			dialog = new JDialog(frm, "", true);
			dialog.setUndecorated(true);
			rs = new RadioSelector(iss, strValue, this);
			dialog.getContentPane().add(rs);
			dialog.pack();
			dialog.setBounds(cell);

			dialog.addWindowListener(new WindowAdapter()
			{
				public void windowDeactivated(WindowEvent e)
				{
					dialog.setVisible(false);
					fireEditingStopped();
				}

			});

			JButton button = new JButton("");
			editorComponent = button;

			button.addActionListener(this);
			button.setBackground(Color.white);
			button.setBorderPainted(false);
			button.setMargin(new Insets(0, 0, 0, 0));
		}

		/**
		 * Mouse-started edits need a double click; keyboard and programmatic starts are always
		 * allowed.
		 */
		public boolean isCellEditable(EventObject evt)
		{
			if (evt instanceof MouseEvent)
			{
				int count = ( (MouseEvent) evt).getClickCount();
				return count >= 2 ? true : false;
			}
			return true;
		}

		/**
		 * stopCellEditing notifies the table, which reads getCellEditorValue and stores it through
		 * setValueAt, before the popup is hidden.
		 */
		public void stopEdit()
		{
			stopCellEditing();
			dialog.setVisible(false);
		}

		/**
		 * Cancelling leaves the table's value unchanged.
		 */
		public void cancelEdit()
		{
			fireEditingCanceled();
			dialog.setVisible(false);
		}

		/**
		 * Only the blank editor button opens the popup; the dialog is modal, so this call returns
		 * once it is hidden.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			if (editorComponent != null)
			{
				if (ae.getSource().equals(editorComponent))
				{
					dialog.setVisible(true);
				}
			}
		}

		// 该方法返回编辑框中的值
		public Object getCellEditorValue()
		{
			// editorComponent is null exactly when the last prepared editor was the text field;
			// otherwise protocol-6 rows used the radio selector and all others the check selector.
			if (editorComponent == null)
			{
				return new String(textField.getText());
			}
			else
			{
				if (m_device.ProtocolType == 6)
				{
					return rs.getValue();
				}
				return cs.getValue();
			}
		}

		// 该方法是非常重要的，你选择的控件时在这里进行的
		//基本动作如下：
		//在这里首先判断是哪个控件
		//如果属于参数值, 则通过Selector弹出对话框
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean bIsSelected, int iRow, int iCol)
		{

			// Picks the editor by protocol: SWPV1 row 0 and type 184 rows 0 and 1 always get the
			// check popup; S200, Modbus and SF831 rows get it when their template entry has a
			// parser; type 6 rows get the radio popup when the parser has choices; CSC2000 data
			// with layout 26 (0x1A) uses it for properties 96 and 98, layout 22 (0x16) for
			// property 2. Anything else gets a text field.
			DZItem item = (DZItem) dzItems.get(iRow);
			DeviceSetInfor SetTemp = null;
			if (m_device.DPUType == 254 ||
				m_device.DPUType == 253 ||
				m_device.DPUType == 33)
			{
				if (m_device.DPUType == 254)
				{
					SetTemp = FindListingFromAll(m_device.DeviceType);
				}
				else if (m_device.DPUType == 253 ||
						 m_device.DPUType == 33)
				{
					SetTemp = FindListingFromDevModel(m_device.strIOModelName);
				}
			}
			else if (m_device.DPUType == 24)
			{
				SetTemp = FindListingFromIED(m_device.strIOModelName);
				if (SetTemp == null)
				{
					SetTemp = FindListingFromAll(m_device.DeviceType);
				}
			}

			if(m_strProtocolName.equals("SWPV1"))
			{
				if (iRow == 0)
				{ //组态设置-设置区号
					// The popup sits just below the cell in screen coordinates: a cell whose top
					// is at (100, 200) with height 25 gives a 350 by 400 popup at (100, 225).
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;
					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}
			else if(m_device.ProtocolType == 184)
			{
				if (iRow == 0 || iRow == 1)
				{ //当前区号设置-初值, 有宏定义
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;

					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}
			else if (m_strProtocolName.equals("S200DPV1") ||
					 m_strProtocolName.equals("DP_PROFIBUS_SFCSC200")
					 )
			{
				if (SetTemp.SetInfor[iRow].integerParser != null)
				{
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;

					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}

			}
			else if(m_device.ProtocolType == 6)
			{
				// Protocol-6 rows reaching this test must have a parser; the radio popup appears
				// when its choice list is not empty.
				if (SetTemp.SetInfor[iRow].integerParser.strings.size() > 0)
				{
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;
					rect.setBounds(x, y, rect.width, 300);
					radioDialog(SetTemp.SetInfor[iRow].integerParser.strings,
								item.value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}
			else if(m_strProtocolName.equals("SFMbV1")
					|| m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831")
					)
			{
				if (SetTemp.SetInfor[iRow].integerParser != null)
				{
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;

					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}
			else if (m_strProtocolName.equals("SF831DPV1") ||
					 m_strProtocolName.equals("DP_PROFIBUS_SFCSC831")
					 )
			{
				if (SetTemp.SetInfor[iRow].integerParser != null)
				{
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;

					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}

			else if (m_DzManage.m_UpDzProperty == 26)
			{
				{
					byte DzProperty = SetTemp.SetInfor[iRow].SetProperty;
					if (DzProperty == 96 ||
						DzProperty == 98)
					{
						Rectangle rect = table.getCellRect(iRow, iCol,
								true);
						Point point = rect.getLocation();
						SwingUtilities.convertPointToScreen(point, table);
						int x = point.x;
						int y = point.y + rect.height;

						// 下拉框放不下时向上弹出
						table.getBounds();
						// For CSC2000 the popup opens upward when 400 pixels below the cell top
						// would leave the screen: on a 1080-pixel screen with the cell top at 800,
						// 1200 > 1080, so it opens at y - 400.
						Dimension ScreenSize = Toolkit.getDefaultToolkit().
								getScreenSize();
						if ( (point.y + 400) > ScreenSize.height)
						{
							rect.setBounds(x, y - 400, 250, 300);
						}
						else
						{
							rect.setBounds(x, y, 250, 300);
						}

						readyDialog(SetTemp.SetInfor[iRow].integerParser.strings,
									item.value, rect);
						( (JButton)
						 editorComponent).setText(item.value);
						return editorComponent;
					}
				}
			}
			else if (m_DzManage.m_UpDzProperty == 22)
			{
				{
					byte DzProperty = SetTemp.SetInfor[iRow].SetProperty;
					if (DzProperty == 2)
					{
						Rectangle rect = table.getCellRect(iRow, iCol,
								true);
						Point point = rect.getLocation();
						SwingUtilities.convertPointToScreen(point, table);
						int x = point.x;
						int y = point.y + rect.height;

						// 下拉框放不下时向上弹出
						table.getBounds();
						Dimension ScreenSize = Toolkit.getDefaultToolkit().
								getScreenSize();
						if ( (point.y + 400) > ScreenSize.height)
						{
							rect.setBounds(x, y - 400, 250, 300);
						}
						else
						{
							rect.setBounds(x, y, 250, 300);
						}

						readyDialog(SetTemp.SetInfor[iRow].integerParser.strings,
									item.value, rect);
						( (JButton)
						 editorComponent).setText(item.value);
						return editorComponent;
					}
				}
			}
			// No popup applies; clearing editorComponent makes getCellEditorValue read this new
			// text field.
			editorComponent = null;
			textField = new JTextField();
			textField.setText(item.value);
			return textField;
		}

		/**
		 * Check-box list for a bit-mask value held as hex text. Each IntStr adds a box labelled
		 * strX for bit intX, so "0005" checks the entries with intX 0 and 2. A select-all box
		 * below starts checked only when every box starts checked. strValue must consist of hex
		 * digits, otherwise Integer.decode throws NumberFormatException.
		 */
		class CheckSelector
				extends JPanel
				implements ActionListener
		{
			JPanel CheckList;
			String value = new String("");
			ArrayList checkboxes = new ArrayList();
			ArrayList lists;
			JScrollPane scrollPane;
			JButton buttonOk = null;
			JButton buttonCancel = null;
			JPanel buttons = new JPanel();
			boolean isButtonsAdd = true;
			SectionValueCellEditor parent;
			JCheckBox control = null;
			Integer lastValue = new Integer(0);

			public CheckSelector(Vector<IntStr> iss, String strValue, SectionValueCellEditor parent)
			{

				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.
						RAISED));
				this.parent = parent;
				value = strValue;

				CheckList = new JPanel()
				{
					Insets insets = new Insets(0, 4, 0, 0);
					public Insets getInsets()
					{
						return insets;
					}
				}
				;
				CheckList.setLayout(new BoxLayout(CheckList, BoxLayout.Y_AXIS));
				scrollPane = new JScrollPane(CheckList);
				scrollPane.getVerticalScrollBar().setUnitIncrement(10);
				lists = new ArrayList();
				for (IntStr is : iss)
				{
					lists.add(is);
				}

				String name = "";
				int iCheckCount = 0;
				for (int i = 0; i < lists.size(); i++)
				{
					IntStr nv = (IntStr) lists.get(i);
					JCheckBox cb;
					name = nv.strX;
					cb = (JCheckBox) CheckList.add(new JCheckBox(name));
					// The hex text is decoded again for each box; an empty value leaves just "0x",
					// which decode rejects.
					String strTemp = new String("0x" + strValue);
					int itemp = (Integer.decode(strTemp)).intValue();

					if ( (itemp & (0x1 << nv.intX)) != 0)
					{
						cb.setSelected(true);
						iCheckCount += 1;
					}
					checkboxes.add(cb);
				}
				this.add(scrollPane);
				JPanel p = new JPanel();
				// The select-all, OK and Cancel labels come from the same RM.gs calls that
				// actionPerformed compares action commands with, so labels and comparisons stay in
				// step.
				control = new JCheckBox(RM.gs("\u5168\u90e8\u9009\u4e2d"));
				if (iCheckCount == lists.size())
				{
					control.setSelected(true);
				}
				else
				{
					control.setSelected(false);
				}
				control.addActionListener(this);
				p.add(control);
				this.add(p);

				buttons.setLayout(new FlowLayout());
				buttonOk = new JButton(RM.gs("\u786e\u5b9a"));
				buttonOk.addActionListener(this);
				buttons.add(buttonOk);

				buttonCancel = new JButton(RM.gs("\u53d6\u6d88"));
				buttonCancel.addActionListener(this);
				buttons.add(buttonCancel);
				this.add(buttons);

			}

			/**
			 * Buttons are told apart by action command, which equals their label. OK ORs the bits
			 * of the checked boxes, so intX 0 and 2 give 5, stores it as lower-case hex without
			 * padding and ends editing; Cancel cancels. The select-all box checks or clears every
			 * entry whose label does not start with "!!", leaving those entries untouched.
			 */
			public void actionPerformed(ActionEvent ae)
			{
				String sText = ae.getActionCommand();
				if (sText.equals(RM.gs("\u786e\u5b9a")))
				{
					int t = 0;
					for (int i = 0; i < lists.size(); i++)
					{
						IntStr nv = (IntStr) lists.get(i);
						JCheckBox cb = (JCheckBox) checkboxes.get(i);
						if (cb.isSelected())
						{
							t |= 0x1 << nv.intX;
						}
					}
					String strValue = Integer.toHexString(t);
					value = strValue;
					parent.stopEdit();
				}
				else if (sText.equals(RM.gs("\u53d6\u6d88")))
				{
					parent.cancelEdit();
				}
				//全选
				//此处需考虑 !!开头的内容
				else if (sText.equals(RM.gs("\u5168\u90e8\u9009\u4e2d")))
				{
					int t = 0;
					if (control.isSelected()) //全选
					{
						for (int i = 0; i < lists.size(); i++)
						{
							IntStr nv = (IntStr) lists.get(i);
							JCheckBox cb = (JCheckBox) checkboxes.get(i);
							if (cb.isSelected())
							{
								t |= 0x1 << nv.intX;
							}
						}
						// lastValue keeps the mask as it was before select-all checked the boxes.
						lastValue = new Integer(t);
						String name = "";
						for (int i = 0; i < lists.size(); i++)
						{
							IntStr nv = (IntStr) lists.get(i);
							name = nv.strX;
							if (name.startsWith("!!") == false)
							{
								JCheckBox cb = (JCheckBox) checkboxes.get(i);
								cb.setSelected(true);
							}
						}
					}
					else
					{
						t = lastValue.intValue();
						String name = "";
						for (int i = 0; i < lists.size(); i++)
						{
							IntStr nv = (IntStr) lists.get(i);
							name = nv.strX;
							if (name.startsWith("!!") == false)
							{
								JCheckBox cb = (JCheckBox) checkboxes.get(i);
								cb.setSelected(false);
							}
						}
					}
				}
			}

			/**
			 * Pads to four hex digits, so "5" becomes "0005" and "a3" becomes "00a3"; five or more
			 * digits are returned unchanged.
			 */
			public String getValue()
			{
				if (value.length() == 1)
				{
					value = "000" + value;
				}
				if (value.length() == 2)
				{
					value = "00" + value;
				}
				if (value.length() == 3)
				{
					value = "0" + value;
				}
				return value;
			}

			/**
			 * Re-syncs the boxes with a new hex value and scrolls to the top.
			 */
			public void setValue(String c)
			{
				value = c;
				int t = (Integer.decode("0x" + value)).intValue();
				for (int i = 0; i < lists.size(); i++)
				{
					IntStr nv = (IntStr) lists.get(i);
					JCheckBox cb = (JCheckBox) checkboxes.get(i);
					if ( (t & (0x1 << nv.intX)) != 0)
					{
						cb.setSelected(true);
					}
					else
					{
						cb.setSelected(false);
					}
				}
				this.scrollPane.getVerticalScrollBar().setValue(0);
				// The listener is removed while select-all is cleared, so the change does not run
				// the clear-all branch of actionPerformed.
				control.removeActionListener(this);
				control.setSelected(false);
				control.addActionListener(this);
			}
		}

		/**
		 * Radio-button list for a single choice: the button whose intX equals the integer part of
		 * the value starts selected, so "3.0000", as ShowDz formats protocol-6 values, selects
		 * intX 3. All buttons share a ButtonGroup, so only one stays selected. strValue must start
		 * with a decimal integer or Integer.valueOf throws NumberFormatException.
		 */
		class RadioSelector
				extends JPanel
				implements ActionListener
		{

			JPanel RadioList;
			String value = new String("");
			ArrayList radioboxes = new ArrayList();
			ArrayList lists;
			JScrollPane scrollPane;
			JButton buttonOk = null;
			JButton buttonCancel = null;
			JPanel buttons = new JPanel();
			boolean isButtonsAdd = true;
			SectionValueCellEditor parent;
			Integer lastValue = new Integer(0);

			public RadioSelector(Vector<IntStr> iss, String strValue,
								 SectionValueCellEditor parent){
				this.setLayout(new java.awt.BorderLayout());
				this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.
						RAISED));
				this.parent = parent;
				value = strValue;
				RadioList = new JPanel()
				{
					Insets insets = new Insets(0, 4, 0, 0);
					public Insets getInsets()
					{
						return insets;
					}
				}
				;
				RadioList.setLayout(new BoxLayout(RadioList, BoxLayout.Y_AXIS));
				scrollPane = new JScrollPane(RadioList);
				scrollPane.getVerticalScrollBar().setUnitIncrement(10);

				lists = new ArrayList();
				for (IntStr is : iss)
				{
					lists.add(is);
				}

				String name = "";
				ButtonGroup group = new ButtonGroup();
				for (int i = 0; i < lists.size(); i++)
				{
					IntStr nv = (IntStr) lists.get(i);
					JRadioButton cb;
					name = nv.strX;
					cb = (JRadioButton) RadioList.add(new JRadioButton(name));
					int pos = strValue.indexOf(".", 0);
					String strTemp = "";
					if (pos >= 0)
					{
						strTemp = strValue.substring(0, pos);
					}
					else
					{
						strTemp = strValue;
					}

					int itemp = Integer.valueOf(strTemp).intValue();
					if (itemp == nv.intX)
					{
						cb.setSelected(true);
					}
					group.add(cb);
					radioboxes.add(cb);
				}
				this.add(scrollPane, BorderLayout.CENTER);
				buttons.setLayout(new FlowLayout());
				buttonOk = new JButton(RM.gs("\u786e\u5b9a"));
				buttonOk.addActionListener(this);
				buttons.add(buttonOk);

				buttonCancel = new JButton(RM.gs("\u53d6\u6d88"));
				buttonCancel.addActionListener(this);
				buttons.add(buttonCancel);
				this.add(buttons, BorderLayout.SOUTH);
			}

			/**
			 * OK returns the selected intX as decimal text, or "0" when nothing is selected, and
			 * ends editing; Cancel cancels it.
			 */
			public void actionPerformed(ActionEvent ae)
			{
				String sText = ae.getActionCommand();
				if (sText.equals(RM.gs("\u786e\u5b9a")))
				{
					int t = 0;
					for (int i = 0; i < lists.size(); i++)
					{
						IntStr nv = (IntStr) lists.get(i);
						JRadioButton cb = (JRadioButton) radioboxes.get(i);
						if (cb.isSelected())
						{
							t = nv.intX;
						}
					}
					String strValue = Integer.toString(t);
					value = strValue;
					parent.stopEdit();
				}
				else if (sText.equals(RM.gs("\u53d6\u6d88")))
				{
					parent.cancelEdit();
				}
			}

			public String getValue()
			{
				return value;
			}

			/**
			 * Expects a plain integer; unlike the constructor it does not strip a fractional part
			 * first.
			 */
			public void setValue(String c)
			{
				value = c;
				int t = Integer.valueOf(value).intValue();
				for (int i = 0; i < lists.size(); i++)
				{
					IntStr nv = (IntStr) lists.get(i);
					JRadioButton cb = (JRadioButton) radioboxes.get(i);
					if (t == nv.intX)
					{
						cb.setSelected(true);
					}
					else
					{
						cb.setSelected(false);
					}
				}
				this.scrollPane.getVerticalScrollBar().setValue(0);
			}
		}
	}
}
