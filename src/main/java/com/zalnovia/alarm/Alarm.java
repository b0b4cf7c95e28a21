/*
 * Central singleton of the alarm client: it holds the column tables, icons, login rights and
 * message handler, and it builds the alarm, log, message and event panels. Register creates the
 * AlarmMessageHandler, the port and database writer workers and three SoundThread instances, and
 * stopSound relies on them. In online mode this happens only when the handler registers; exit
 * null-checks each of them. Panels join through registerEventClient and AlarmManager, and history
 * receivers are notified on every change to hisEventList. The login and logout callbacks set the
 * rights and current user that other code reads from public fields.
 */
package com.zalnovia.alarm;

import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.cache.AlarmQueue;
import com.zalnovia.alarm.output.AlarmDbWriter;
import com.zalnovia.alarm.output.PortWriter;
import com.zalnovia.alarm.fields.AlarmLayout;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.view.EventPanel;
import com.zalnovia.alarm.view.AlarmViewPanel;
import com.zalnovia.alarm.view.AlarmPanel;
import com.zalnovia.alarm.view.AlarmLogPanel;
import com.zalnovia.alarm.view.AlarmLogPanel2;
import com.zalnovia.alarm.view.tabEventPanel.TabbedEventPanel;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.interfaces.LoginListener;

import java.awt.Font;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class Alarm implements LoginListener {
    public static final int OTHER_LEVEL = 1000000;

    public static final int ES_SOUND = 1;
    public static final int ES_ACK = 2;
    public static final int ES_ALARM = 3;
    public static final int ES_RESUME = 4;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_PERSISTENT = 1;
    public static final int MODE_PERSISTENT_SECURE = 2;
    public static final int MODE_TRANSIENT_SECURE = 3;
    public static final int MODE_TRANSIENT = 4;

    public static final int FIELD_TYPE = 0;
    public static final int FIELD_LEVEL = 1;
    public static final int FIELD_STATE = 2;
    public static final int FIELD_CATALOG = 3;
    public static final int FIELD_POINT = 4;
    public static final int FIELD_POINT_DESC = 5;
    public static final int FIELD_VALUE = 6;
    public static final int FIELD_UNIT = 7;
    public static final int FIELD_LIMIT = 8;
    public static final int FIELD_DESC = 9;
    public static final int FIELD_DATE = 10;
    public static final int FIELD_TIME = 11;
    public static final int FIELD_KNOW = 12;
    public static final int FIELD_POSITION = 13;
    public static final int FIELD_NUMBER = 100;

    /**
     * Master table of alarm columns: each row is {field id, label looked up through RM.gs,
     * Integer}. It is the table getFieldNameByType searches, so a field id missing here yields an
     * empty label there.
     */
    public static Object[][] ALARM_FIELDS = {
            {new Integer(FIELD_TYPE), RM.gs("报警类型"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_LEVEL), RM.gs("报警等级"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_STATE), RM.gs("事项状态"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_CATALOG), RM.gs("组描述"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_POINT), RM.gs("点名"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_POINT_DESC), RM.gs("点描述"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_VALUE), RM.gs("数值"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_UNIT), RM.gs("单位"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_LIMIT), RM.gs("限值"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_DESC), RM.gs("事项说明"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_DATE), RM.gs("日期"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_TIME), RM.gs("时间"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_KNOW), RM.gs("确认项"), new Integer(FIELD_NUMBER)},
            {new Integer(FIELD_POSITION), RM.gs("系统"), new Integer(FIELD_NUMBER)},
    };

    /**
     * Same field ids as ALARM_FIELDS but in a different display order, with a different number per
     * row in the third slot instead of FIELD_NUMBER.
     */
    public static Object[][] DEFAULT_FIELDS = {
            {new Integer(FIELD_STATE), RM.gs("状态"), new Integer(50)},
            {new Integer(FIELD_TYPE), RM.gs("报警类型"), new Integer(80)},
            {new Integer(FIELD_LEVEL), RM.gs("报警等级"), new Integer(80)},
            {new Integer(FIELD_CATALOG), RM.gs("组描述"), new Integer(100)},
            {new Integer(FIELD_POINT), RM.gs("点名"), new Integer(150)},
            {new Integer(FIELD_POINT_DESC), RM.gs("点描述"), new Integer(150)},
            {new Integer(FIELD_DESC), RM.gs("事项说明"), new Integer(200)},
            {new Integer(FIELD_DATE), RM.gs("日期"), new Integer(100)},
            {new Integer(FIELD_TIME), RM.gs("时间"), new Integer(100)},
            {new Integer(FIELD_VALUE), RM.gs("数值"), new Integer(50)},
            {new Integer(FIELD_UNIT), RM.gs("单位"), new Integer(80)},
            {new Integer(FIELD_LIMIT), RM.gs("限值"), new Integer(100)},
            {new Integer(FIELD_KNOW), RM.gs("确认项"), new Integer(120)},
            {new Integer(FIELD_POSITION), RM.gs("系统"), new Integer(80)},
    };

    /**
     * Rows are autoboxed, so the Integer casts in getHisFieldByType still work. Only the ids
     * listed here have labels, so a lookup of FIELD_VALUE returns an empty string.
     */
    public static Object[][] EVENTQUERY_FIELDS = {
            {FIELD_NUMBER, RM.gs("序号"), 0},
            {FIELD_TIME, RM.gs("日期时间"), 0},
            {FIELD_CATALOG, RM.gs("组信息"), 0},
            {FIELD_POSITION, RM.gs("系统"), 0},
            {FIELD_POINT_DESC, RM.gs("点信息"), 0},
            {FIELD_DESC, RM.gs("事项说明"), 0},
            {FIELD_TYPE, RM.gs("报警类型"), 0},
            {FIELD_LEVEL, RM.gs("报警等级"), 0},
            {FIELD_KNOW, RM.gs("确认项"), 0},
    };

    /**
     * Reuses alarm field ids as column keys for log columns, so an id here carries a different
     * label than in ALARM_FIELDS. Neither lookup method consults this table.
     */
    public static Object[][] LOG_FIELDS = {
            {FIELD_NUMBER, RM.gs("序号"), 0},
            {FIELD_CATALOG, RM.gs("操作人"), 0},
            {FIELD_POINT_DESC, RM.gs("操作节点"), 0},
            {FIELD_UNIT, RM.gs("所属单元"), 0},
            {FIELD_POINT, RM.gs("操作对象"), 0},
            {FIELD_DESC, RM.gs("操作内容"), 0},
            {FIELD_TIME, RM.gs("操作时间"), 0},
    };

    public static Font fontTable = null;
    public static Font fontDefault = null;

    private static Alarm instance = null;

    /**
     * Both statics are assigned in the constructor through loadEnvironment, so they stay null
     * until getInstance is first called.
     */
    public static String ScadaPath = null;
    public static RDBTools rdbTools;

    public Record_SYSTEM_NetNode thisnode = null; // 当前节点基本信息

    public boolean bInitialized = false;
    public boolean bRightCheck = true;
    public boolean bRightClear = true;

    public String cur_usr = null;

    /**
     * New history events go to the front, so the newest event comes first.
     */
    public AlarmQueue hisEventList = new AlarmQueue();

    public AlarmMessageHandler mp = null;
    public ArrayList eventClients = new ArrayList();
    private ArrayList hisEventReceivers = new ArrayList();

    public static AlarmIconFactory alarmIconFactory = new AlarmIconFactory("images");

    public SoundThread sound = null;
    public PortWriter threadPrint = null;
    public AlarmDbWriter threadCheck = null;
    public SoundThread sound2 = null;
    public SoundThread sound3 = null;

    /**
     * Milliseconds follow the seconds after a colon as three digits, not after a dot.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    public ImageIcon pic_alert;
    public ImageIcon pic_acknowleged;
    public ImageIcon pic_sound;
    public ImageIcon pic_ban;
    public ImageIcon pic_unuseful;
    public ImageIcon pic_repair;

    public static boolean isTestMode = false;

    private int lastAlarmID = 0;
    public AlarmLogPanel logPanel = null;
    public AlarmLogPanel2 msgPanel = null;

    /**
     * Private so getInstance is the only way to build an instance. Icons load first;
     * loadEnvironment then reads the home path and this node from RDBTools.
     */
    private Alarm() {
        pic_alert = alarmIconFactory.getIcon("e1.png");
        pic_acknowleged = alarmIconFactory.getIcon("e2.png");
        pic_sound = alarmIconFactory.getIcon("ring.png");
        pic_ban = alarmIconFactory.getIcon("block.gif");
        pic_unuseful = alarmIconFactory.getIcon("unuseful.png");
        pic_repair = alarmIconFactory.getIcon("repair.png");
        loadEnvironment();
    }

    /**
     * Linear scan returning the label of the first row whose id matches, or an empty string when
     * none does. For example, type 5 matches the sixth row, FIELD_POINT_DESC.
     */
    public static String getFieldNameByType(int type) {
        String temp = "";
        for (int i = 0; i < ALARM_FIELDS.length; i++) {
            if (((Integer) ALARM_FIELDS[i][0]).intValue() == type) {
                temp = (String) ALARM_FIELDS[i][1];
                break;
            }
        }
        return temp;
    }

    /**
     * Same scan over EVENTQUERY_FIELDS. Passing FIELD_NUMBER (100) returns the first row's label,
     * and FIELD_VALUE (6), which has no row, returns an empty string.
     */
    public static String getHisFieldByType(int type) {
        String temp = "";
        for (int i = 0; i < EVENTQUERY_FIELDS.length; i++) {
            if (((Integer) EVENTQUERY_FIELDS[i][0]).intValue() == type) {
                temp = (String) EVENTQUERY_FIELDS[i][1];
                break;
            }
        }
        return temp;
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still build only one instance
     * and run loadEnvironment once.
     */
    public static synchronized Alarm getInstance() {
        if (instance == null) {
            instance = new Alarm();
        }
        return instance;
    }

    /**
     * The panel is added to the list before AlarmManager.initClient receives it.
     */
    public void registerEventClient(AlarmPanel client) {
        eventClients.add(client);
        AlarmManager.getInstance().initClient(client);
    }

    public void unregisterEventClient(AlarmPanel client) {
        eventClients.remove(client);
    }

    /**
     * Reuses the same AlarmManager.initClient call without touching eventClients, so a panel whose
     * filter changed is set up again but not added twice.
     */
    public void filterChanged(AlarmPanel client) {
        AlarmManager.getInstance().initClient(client);
    }

    public void registerHisEventReceiver(AlarmStateListener obj) {
        hisEventReceivers.add(obj);
    }

    public void unregisterHisEventReceiver(AlarmStateListener obj) {
        hisEventReceivers.remove(obj);
    }

    /**
     * Runs once from the constructor. thisnode may stay null, which isAlarmPut handles.
     */
    private void loadEnvironment() {
        ScadaPath = SysProperty.getEnv(JRDBSet.HOMEBASE);
        rdbTools = RDBTools.getInstance();
        thisnode = RDBTools.getInstance().getThisNode();
    }

    public boolean isAlarmPut() {
        // True only when a node record exists and bit 0x2000000 of its iType is set; a null node
        // gives false.
        if (thisnode != null && (thisnode.get_iType() & 0x2000000) != 0)
            return true;
        return false;
    }

    /**
     * Checks the thread passed in, not the sound field.
     */
    public boolean isSoundPlaying(SoundThread sound) {
        return sound.isPlaying();
    }

    /**
     * 停止语音告警
     */
    public void stopSound(boolean bSendMsg) {
        // With bSendMsg the stop goes out through the message handler instead of the local
        // threads, so mp must already exist from Register.
        if (bSendMsg) {
            Message msg = new Message();
            msg.m_iMsgType = 31;
            msg.m_iProcessType = 16;
            msg.m_iMsgSize = 40;
            // allocate returns a zero-filled 40-byte array, matching m_iMsgSize. Native order
            // writes the int in the host byte order.
            ByteBuffer wrap = ByteBuffer.allocate(40);
            wrap.order(ByteOrder.nativeOrder());

            wrap.position(0);
            wrap.putInt(-1);//停止语音告警
            String WaveName = "";
            // An encoding failure is swallowed, so the message is still sent with only the leading
            // int written.
            try {
                byte[] wav = WaveName.getBytes(JRDBSet.RtdbEncoding);
                wrap.put(wav);
            } catch (Exception e1) {
            }
            byte[] bs = wrap.array();

            msg.m_bMes = bs;
            this.mp.sendMessage(msg);
        } else {
            stopSoundThread(sound);
            stopSoundThread(sound2);
            stopSoundThread(sound3);
        }
    }

    /**
     * A queue-mode thread is flagged and has its pending queue dropped; an occupied-mode thread
     * only has its current sound stopped. Both cases then stop their outputs.
     */
    private void stopSoundThread(SoundThread sound) {
        if (!sound.occupiedMode) {
            sound.clearRequested = true;
            sound.clearQueue();
        } else {
            sound.stopCurrent();
        }
        sound.stopOutputs();
    }

    public void setLastAlarmID(int id) {
        lastAlarmID = id;
    }

    public int getLastAlarmID() {
        return lastAlarmID;
    }

    /**
     * Each call loads the layout configuration afresh and returns a new, uncached panel.
     */
    public EventPanel createAlarmPanel(JFrame parent) {
        // 创建布局信息
        AlarmLayout layout = AlarmLayout.loadConfig();
        EventPanel ap = new EventPanel(parent, layout);
        ap.initialize(true, null, null);
        return ap;
    }

    /**
     * 构造日志面板,已创建时直接返回
     *
     * @param parent JFrame
     * @return AlarmLogPanel
     */
    public AlarmLogPanel createLogPanel(JFrame parent) {
        // After the first call the cached panel is returned and the later parent argument is
        // ignored, because setup runs only once.
        if (logPanel != null) return logPanel;
        logPanel = new AlarmLogPanel();
        logPanel.setup(parent);
        return logPanel;
    }

    /**
     * 构造消息面板,已创建时直接返回
     *
     * @return AlarmLogPanel2
     */
    public AlarmLogPanel2 createMsgPanel() {
        // Cached like logPanel, so initialize runs only on the first call.
        if (msgPanel != null) return msgPanel;
        msgPanel = new AlarmLogPanel2();
        msgPanel.initialize();
        return msgPanel;
    }

    /**
     * 构造事件面板,select 与 iCm_Filter 不影响结果
     *
     * @param parent JFrame
     * @return EventPanel
     */
    public EventPanel createAlarmPanel(boolean select, int iCm_Filter, JFrame parent) {
        // 创建布局信息
        AlarmLayout layout = AlarmLayout.loadConfig();
        EventPanel ap = new EventPanel(parent, layout);
        ap.initialize(true, null, null);
        return ap;
    }

    public AlarmViewPanel createFilterAlarmPanel(JFrame parent) {
        // The parent frame is passed both to the constructor and as the second initialize
        // argument.
        AlarmViewPanel ap = new AlarmViewPanel(parent);
        ap.initialize(true, parent, null);
        return ap;
    }

    public TabbedEventPanel createTabbedEventPanel(JFrame parent) {
        return new TabbedEventPanel(parent);
    }

    /**
     * Each registered receiver gets notifyChange after the event is already in the list, so it
     * sees the new state.
     */
    public void AddHisEvent(AlarmEvent event) {
        hisEventList.addFirst(event);

        Iterator itr = hisEventReceivers.iterator();
        while (itr.hasNext()) {
            AlarmStateListener listener = (AlarmStateListener) itr.next();
            listener.notifyChange();
        }
    }

    /**
     * Receivers are notified even when the list was already empty.
     */
    public void removeAllHisEvent() {
        hisEventList.clear();

        Iterator itr = hisEventReceivers.iterator();
        while (itr.hasNext()) {
            AlarmStateListener listener = (AlarmStateListener) itr.next();
            listener.notifyChange();
        }
    }

    /**
     * Only pauses receivers; hisEventList is left untouched.
     */
    public void successHisEvent() {
        Iterator itr = hisEventReceivers.iterator();
        while (itr.hasNext()) {
            AlarmStateListener listener = (AlarmStateListener) itr.next();
            listener.pause();
        }
    }

    /**
     * Returns true when setup completes. In test mode (isOnline false) registration of the handler
     * is skipped and setup always runs. Online, a failed mp.Register calls mp.exit and returns
     * false, leaving bInitialized false and the writers and sound threads null.
     */
    public boolean Register(boolean isOnline) {
        boolean ret = false;
        isTestMode = !isOnline;
        mp = new AlarmMessageHandler();
        if (isTestMode) { //此处用于测试组态处理
            mp.loadConfig();

            threadPrint = new PortWriter();
            threadCheck = new AlarmDbWriter();

            threadPrint.openPort();
            threadCheck.startWorker();

            sound = new SoundThread();
            sound2 = new SoundThread();
            sound3 = new SoundThread();

            bInitialized = true;
            ret = true;
        } else {
            if (!mp.Register()) {
                mp.exit();
            } else {
                mp.loadConfig();

                threadPrint = new PortWriter();
                threadCheck = new AlarmDbWriter();

                threadPrint.openPort();
                threadCheck.startWorker();

                sound = new SoundThread();
                sound2 = new SoundThread();
                sound3 = new SoundThread();

                ret = true;
                bInitialized = true;
            }
        }

        return ret;
    }

    /**
     * Stops the message handler first, then the writer workers, then the sounds. Each step is
     * null-guarded because Register may not have created them.
     */
    public void exit() {
        if (mp != null) {
            mp.exit();
        }
        if (threadPrint != null) threadPrint.stop();
        if (threadCheck != null) threadCheck.stop();

        releaseSound(sound);
        releaseSound(sound2);
        releaseSound(sound3);

    }

    private void releaseSound(SoundThread sound) {
        if (sound != null) {
            sound.stopSound();
        }

    }

    /**
     * Standalone launcher: the system look and feel is optional, so a failure there is ignored.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }

        RDBTools tools = RDBTools.getInstance();
        // Databases are attached before Alarm.getInstance, whose constructor reads this node
        // through RDBTools.
        JRDBSet.getInstance().attachAllDB();
        Alarm ee = Alarm.getInstance();
        ee.Register(true);
        JFrame frame = new JFrame("asdf");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        ArrayList filterBasket = new ArrayList();
        final TabbedEventPanel tabbedPanel = ee.createTabbedEventPanel(frame);
        frame.getContentPane().add(tabbedPanel);
        frame.addWindowListener(new WindowListener() {
            public void windowActivated(WindowEvent e) {
            }

            public void windowClosed(WindowEvent e) {
            }

            // Saves the tabbed panel's dynamic filter while the window is closing, before
            // EXIT_ON_CLOSE ends the process.
            public void windowClosing(WindowEvent e) {
                tabbedPanel.saveDynamicFilter();
            }

            public void windowDeactivated(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowOpened(WindowEvent e) {
            }
        });
        frame.pack();
        frame.setVisible(true);
        // Setting the size after pack replaces the packed size with 1024 by 768.
        frame.setSize(1024, 768);
    }

    public void onLogin(String s, int i) {
        // When the node is not ECS and the project is pure, both rights are granted without a
        // check; otherwise each comes from CheckRights with code 40 or 41.
        if (!Global.isECS && DPUManager.getInstance().isPureProject) {
            bRightCheck = true;
            bRightClear = true;
        } else {
            bRightCheck = rdbTools.CheckRights(40);
            bRightClear = rdbTools.CheckRights(41);
        }
        // Only the user name is kept; the int argument is not used.
        cur_usr = s;
    }

    public void onLogout() {
        // Logging out revokes both rights and leaves an empty user name rather than null.
        bRightCheck = false;
        bRightClear = false;
        cur_usr = "";
    }
}
