/*
 * Bridges Java code to a native real-time database library through JNI, and falls back to
 * in-memory state when running in web mode or edit mode. A single instance is created lazily by
 * getInstance; its constructor loads the native library once and attaches shared memory, and the
 * record-update wrappers skip the native call and return false or 0 until that attach has
 * succeeded. Login identity and system state live in instance fields in web or edit mode, and are
 * otherwise read from and written to the native side. This node is found by matching the host name
 * against the node table at (1, 101) and is cached in static fields that the permission and AOR
 * checks reuse. Right and subject checks combine user, group, node and right records through bit
 * masks, with settings read from a lazily created RealDBConfig.
 */
package com.zalnovia.realdb;

import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.Record_SYSTEM_UserGroup;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.license.License;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.web.WebGlobal;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;

public class RDBTools {    

    /**
     * Guards lazy creation of the singleton in getInstance, in addition to that method's
     * synchronized modifier.
     */
    static CriticalSection cs = new CriticalSection();

    /**
     * Shared 64-byte scratch array passed to the native user-name and login-time calls;
     * GetCurrentUserName zeroes it before use, GetLoginTime does not.
     */
    private static byte[] ioBuffer = new byte[64];
    /**
     * Set only by ensureMemoryAttached; while it is false, every table wrapper below returns its
     * default without reaching native code.
     */
    private static boolean memoryAttached = false;
    private static RDBTools instance = null;
    /**
     * Keeps the native library from being loaded twice; it stays false in web mode, where no
     * library is loaded.
     */
    private static boolean libraryLoaded = false;
    /**
     * Zero means this node has not been resolved yet; once it is nonzero, getThisNodeID returns it
     * without consulting the host name again.
     */
    private static int cachedNodeID = 0;
    /**
     * Last node record resolved for this host; getThisNode refetches it by key on each call, while
     * checkNodeAOR reads it as it stands.
     */
    private static Record_SYSTEM_NetNode thisNodeRecord = null;

    /**
     * Values used as rtdb_act in SaveData and as the system state in SetSystemState; only
     * RTDB_CONTROL is gated by the license check.
     */
    public static final int RTDB_NULL = 0;          // 无操作
    public static final int RTDB_STRUCTURE = 1;     // 仅产生结构文件
    public static final int RTDB_DATAINIT = 2;      // 仅产生列表数据初始化文件
    public static final int RTDB_DEMO = 3;          // 仅产生演示数据库
    public static final int RTDB_CONTROL = 4;       // 产生当前控制数据库

    /**
     * Fetched lazily from table (1, 103) by Login and checkUserAOR; checkSubject reassigns
     * GroupTable on every call.
     */
    DBTable UserTable = null;
    DBTable GroupTable = null;
    RealDBConfig realConfig = null;
    /**
     * -1 means not read yet; synchronize2AllNode loads it once from SysConfig.ini, defaulting to
     * 1.
     */
    public int isSingleVersion = -1;
    /**
     * When true, identity and system state are kept in the current_* fields, as in web mode,
     * instead of on the native side.
     */
    boolean isEditMode = false;

    /**
     * The current_* fields hold identity and state only in web or edit mode; native mode never
     * reads them.
     */
    int current_id = 0;
    int current_group = 0;
    int current_status = 0;
    String current_username = "";
    
    //******************** Native Functions ***********************
    private native boolean saveData(int rtdb_act, int record_count);	//存储数据库文件

    /**
     * Returns whether the native shared-memory attach worked; the result becomes memoryAttached.
     */
    private native boolean attachMemory();
    
    private native void doLogin(int userID, int groupID);    

    /**
     * Fills the passed buffer and returns the bytes that GetCurrentUserName decodes with
     * JRDBSet.RtdbEncoding.
     */
    private native byte[] getSysUserName(byte[] result);

    private native int getSysUserID(); // 获取当前操作员的ID
    
    /**
     * Returns bytes that GetLoginTime reads as eight native-order shorts.
     */
    private native byte[] getLoginUseTime(byte[] result);    
    private native void doLogout();
    
    private native boolean isServerNode2(byte[] nodeName);   
    private native int isServerNode();   
    
    private native void systemExit();
    
    private native void sendMessage(byte[] Message, int process);    
    
    public native void switchService(int process, int node);

    /**
     * Each of these is reached only through a public wrapper that skips it when memory is not
     * attached; pDataSource is passed through unchanged.
     */
    private native boolean nUpdateRecord(int Table, int iID, int column, boolean pDataSource);
    private native boolean nUpdateRecordAt(int Table, int iIndex, int column, boolean pDataSource);
    private native boolean nUpdate(int Table, int iID, int column, int Index, int[] value);    
    private native boolean nUpdates(int Table, int column, int ids[], int dolist);
    
    private native boolean nDeleteRecord(int Table, int iID, int column, boolean pDataSource);
    private native boolean nDeleteRecordAt(int Table, int iID, int column, boolean pDataSource);
    
    private native int nAppendRecord(int Table, int iID, byte[] value, boolean pDataSource);
    
    private native boolean nBroadcast(int Table, int iIndex);
    
    private native boolean nUpdateColumnAt(int Table, int iID, int column, boolean pDataSource);
    
    /**
     * Static, so it can be called without an instance and without the memoryAttached check.
     */
    public static native boolean checkCondition(int condition);
    
    /**
     * The file operations are synchronized on the instance, so calls through the singleton run one
     * at a time.
     */
    private synchronized native boolean synchronize2All(byte[] fileName);

    public synchronized native boolean getFile(int fileType, byte[] content);

    public synchronized native boolean putFile(int fileType, byte[] content);

    public synchronized native boolean deleteFile(int fileType, byte[] content);

    public synchronized native boolean renameFile(int fileType, byte[] content, byte[] newName);

    public synchronized native boolean mkdir(int fileType, byte[] content);

    public synchronized native boolean listDir(int fileType, byte[] content);

    private synchronized native int getSystemState();
    
    private synchronized native void setSystemState(int systemState);
    
    /**
     * In web or edit mode the state starts at 0, which equals RTDB_NULL, until SetSystemState
     * changes it.
     */
    public int GetSystemState()
    {
        if(WebGlobal.isWeb || isEditMode)
            return current_status;
        else
            return getSystemState();
    }
    
    /**
     * In native mode, RTDB_CONTROL is forwarded only when License.isDogExist returns true and is
     * silently dropped otherwise; other states are always forwarded. Web and edit mode store any
     * value without a license check.
     */
    public void SetSystemState(int systemState)
    {
        if(WebGlobal.isWeb || isEditMode)
            current_status = systemState;
        else
        {
            if(systemState == RTDB_CONTROL)
            {
                if(License.isDogExist())
                    setSystemState(systemState);
            }
            else
                setSystemState(systemState);
        }        
    }

    /**
     * Private, so instances come only from getInstance; in web mode nothing native is loaded and
     * memoryAttached stays false.
     */
    private RDBTools() 
    {
        if(!WebGlobal.isWeb && !libraryLoaded)        
        {
            System.loadLibrary("RealDBJNI");
            libraryLoaded = true;
            // The attach must follow loadLibrary because attachMemory is a native method of that
            // library.
            ensureMemoryAttached();
        }
    }

    /**
     * The first call constructs the instance and later calls return that same object.
     */
    public synchronized static RDBTools getInstance() 
    {
        cs.enter();
        if (instance == null)
            instance = new RDBTools();
        cs.leave();
        return instance;
    }
    
    /**
     * A failed attach leaves the flag false, and the native wrappers stay inert.
     */
    private void ensureMemoryAttached()
    {
        if(!memoryAttached)
            memoryAttached = attachMemory();
    }
    
    public void SystemExit() 
    {
        if(memoryAttached)
            systemExit();
    }

    /**
     * Web and edit mode store the IDs and look up the user name in table (1, 103), leaving the
     * name empty when the ID is unknown. Native mode stamps this node's check-right time and then
     * logs in natively; when memory is not attached it does nothing.
     */
    public void Login(int userID, int groupID)
    {
        if(WebGlobal.isWeb || isEditMode)
        {
            this.current_id = userID;
            this.current_group = groupID;
            current_username = "";
            if(WebGlobal.isWeb)
            {
                if(UserTable == null)
                    UserTable = JRDBSet.getInstance().getTable(1, 103);

                Record_SYSTEM_User rtU = (Record_SYSTEM_User)UserTable.findByKey(this.current_id);
                if(rtU != null)
                {
                    current_username = rtU.get_strName();
                    // Web accounts drop a trailing "_web": "operator_web" has length 12, so
                    // substring(0, 8) yields "operator".
                    if(current_username.endsWith("_web"))
                    {
                        current_username = current_username.substring(0, current_username.length() - 4);
                    }
                }                
            }
            // If both modes are set, this branch runs second and replaces the web name with the
            // unstripped one.
            if(this.isEditMode)
            {
                if(UserTable == null)
                    UserTable = JRDBSet.getInstance().getTable(1, 103);

                Record_SYSTEM_User rtU = (Record_SYSTEM_User)UserTable.findByKey(this.current_id);
                if(rtU != null)
                    current_username = rtU.get_strName();
            }
        }
        else if (memoryAttached) 
        {
            // The check-right time is stamped before the native login call.
            updateCheckRightTime();
            doLogin(userID, groupID);
        }        
    }
    
    public String GetCurrentUserName() 
    {
        if(WebGlobal.isWeb || isEditMode)
            return current_username;
        
        if(!memoryAttached)
            return "";
        String userName = "";
        byte[] name;
        try {
            // Clearing the buffer keeps bytes from an earlier, longer name out of this result;
            // trim then removes the trailing NULs, since String.trim strips every character up to
            // a space.
            for(int i = 0; i < ioBuffer.length; i++)
                ioBuffer[i] = 0;
            name = getSysUserName(ioBuffer);
            // An unsupported encoding is printed and the method returns an empty string.
            userName = new String(name, JRDBSet.RtdbEncoding).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return userName;
    }
    
    /**
     * Without attached memory it returns the current time. Otherwise the bytes are year, 1-based
     * month, day of week, day, hour, minute, second and millisecond; day of week is read only to
     * advance the buffer. For example, month 3 becomes Calendar.MONTH 2, which is March.
     */
    public Date GetLoginTime()
    {
        if(!memoryAttached)
            return new Date(System.currentTimeMillis());
        
        int index = 0;
        ByteBuffer timeBuffer = ByteBuffer.wrap(getLoginUseTime(ioBuffer));
        // Native byte order matches how the native side lays the shorts out in memory.
        timeBuffer.order(ByteOrder.nativeOrder());
        timeBuffer.position(index);
        short y = timeBuffer.getShort();
        short mon = timeBuffer.getShort();
        short dow = timeBuffer.getShort();
        short d = timeBuffer.getShort();
        
        short h = timeBuffer.getShort();
        short mi = timeBuffer.getShort();
        short s = timeBuffer.getShort();
        short ms = timeBuffer.getShort();
        
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, mon - 1);
        cal.set(Calendar.DAY_OF_MONTH, d);
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, mi);
        cal.set(Calendar.SECOND, s);
        cal.set(Calendar.MILLISECOND, ms);
        return cal.getTime();
    }
    
    /**
     * Returns 0 when memory is not attached, the same value used for "no user" elsewhere.
     */
    public int GetCurrentUserID() 
    {
        if(WebGlobal.isWeb || isEditMode)
            return current_id;
        
        if(!memoryAttached) 
            return 0;
        return getSysUserID();
    }
    
    /**
     * Web and edit mode only clear the fields. Native mode logs out, clears the operating node on
     * every record of table (21, 2101) and broadcasts each one, then clears the login user and
     * group on this node.
     */
    public void Logout()
    {
        if(WebGlobal.isWeb || isEditMode)
        {
            current_id = 0;
            current_group = 0;
            current_username = "";
            return;
        }
        
        if(!memoryAttached) return;

        doLogout();

        // 初始化DPU的当前用户节点
        DBTable rtTable = JRDBSet.getInstance().getTable(21, 2101);
        TableRecord[] rtR = rtTable.getRecord();

        Record_SCADA_DPU rtR_child;
        int iCount = rtR.length;
        for (int i = 0; i < iCount; i++) {
            rtR_child = (Record_SCADA_DPU) rtR[i];
            rtR_child.set_lOperateNode(0);
            rtR_child.broadcast();
        }

        // get this node
        Record_SYSTEM_NetNode thisNode = getThisNode();
        // The node step is skipped when no node record matches this host.
        if (thisNode != null) {
            thisNode.set_uLoginUserID(0);
            thisNode.set_uLoginUserGroup(0);
            thisNode.broadcast();
        }
    }
    
    /**
     * The node name is encoded with the platform default charset; web mode always answers false.
     */
    public boolean IsServerNode(String nodeName)
    {
        if(WebGlobal.isWeb)
            return false;
        else
            return isServerNode2(nodeName.getBytes());
    }
    
    public int IsServerNode()
    {
        if(WebGlobal.isWeb)
            return 0;
        else
            return isServerNode();
    }
    
    /**
     * Web mode sends "SaveData~act~count" (for example "SaveData~4~100") only in control mode and
     * returns true either way. On Windows an external helper is run and success means exit code 0,
     * while any exception gives false; other systems call the native saveData.
     */
    public boolean SaveData(int rtdb_act, int record_count)
    {
        if(WebGlobal.isWeb)
        {
            if(WebGlobal.isControlMode)
            {
                WebGlobal.doCommand("SaveData~" + rtdb_act + "~" + record_count);
            }
            return true;
        }
        
        if(SysProperty.getSystemType() == SysProperty.SYSTEM_WINDOWS)
        {
            // For example, act 2 and count 50 give ".../bin/helper.exe -save 2 50".
            String cmdLine = JRDBSet.AppHome + "/bin/helper.exe -save " + rtdb_act + " " + record_count;
            try{
                Process process = Runtime.getRuntime().exec(cmdLine);
                // Blocks the calling thread until the helper process exits.
                int iRet = process.waitFor();
                return (iRet == 0);
            }
            catch(Exception ex)
            {
                return false;
            }
        }
        else
            return saveData(rtdb_act, record_count);
    }

    /**
     * Like every wrapper below, it returns false without a native call when memory is not
     * attached, so false covers both a native failure and a missing attach.
     */
    public boolean updateRecord(int Table, int iID, int column, boolean pDataSource)
    {
        boolean result = false;
        if(memoryAttached)
            result = nUpdateRecord(Table, iID, column, pDataSource);
        return result;
    }
    
    public boolean updateRecordAt(int Table, int iIndex, int column, boolean pDataSource)
    {
        boolean result = false;
        if(memoryAttached)
            result = nUpdateRecordAt(Table, iIndex, column, pDataSource);
        return result;
    }
    
    public boolean update(int Table, int iID, int column, int Index, int[] value)
    {
        boolean result = false;
        if(memoryAttached)
            result = nUpdate(Table, iID, column, Index, value);
        return result;
    }
    
    /**
     * Bulk variant that passes the id array and dolist through to nUpdates.
     */
    public boolean update(int Table, int column, int ids[], int dolist)
    {
        boolean result = false;
        if(memoryAttached)
            result = nUpdates(Table, column, ids, dolist);
        return result;
    }
    
    public boolean deleteRecord(int Table, int iID, int column, boolean pDataSource)
    {
        boolean result = false;
        if(memoryAttached)
            result = nDeleteRecord(Table, iID, column, pDataSource);
        return result;
    }
    
    public boolean deleteRecordAt(int Table, int iID, int column, boolean pDataSource)
    {
        boolean result = false;
        if(memoryAttached)
            result = nDeleteRecordAt(Table, iID, column, pDataSource);
        return result;
    }
    
    /**
     * Returns the native result, or 0 when memory is not attached; iPos goes to the native iID
     * parameter.
     */
    public int appendRecord(int Table, int iPos, byte[] value, boolean pDataSource)
    {
        int booRet = 0;
        if(memoryAttached)
            booRet = nAppendRecord(Table, iPos, value, pDataSource);
        return booRet;
    }

    public boolean tableBroadcast(int Table, int iIndex)
    {
        boolean booRet = false;
        if(memoryAttached)
            booRet = nBroadcast(Table, iIndex);
        return booRet;
    }

    /**
     * The column variant goes through nUpdateColumnAt with pDataSource fixed to true, rather than
     * through nBroadcast.
     */
    public boolean tableBroadcast(int Table, int iIndex, int column)
    {
        boolean booRet = false;
        if(memoryAttached)
            booRet = nUpdateColumnAt(Table, iIndex, column, true);
        return booRet;
    }
            
    /**
     * Does nothing in web mode. A positive process type is resolved to a process ID on this node,
     * and 0 is sent when it is zero, negative or unmatched; this path does not check
     * memoryAttached.
     */
    public void SendMessage(byte[] message, int iProcessType)
    {
        if(WebGlobal.isWeb)
            return;
        else
        {
            int iProcess = 0;
            if(iProcessType > 0)
                iProcess = findProcessByProType(iProcessType, getThisNodeID());
            sendMessage(message, iProcess);
        }
    }
    
    /**
     * A null or empty message is dropped. The 236-byte payload holds three ints (12 bytes), an
     * eight-short timestamp (16 bytes) and two ints (8 bytes), leaving 200 bytes for the text.
     */
    public void SystemAlarm(int iCategory, int iTarget, int iSrc, int iType,
            int iAppend, String Message)
    {
        if(WebGlobal.isWeb)
            return;
        
        if (Message == null || Message.length() == 0)
        {
            return;
        }

        Message msg = new Message();
        msg.m_iMsgType = 73;
        msg.m_iProcessType = 18;
        msg.m_iMsgSize = 236;

        ByteBuffer objByteBuf = ByteBuffer
                .allocate(236);
        objByteBuf.order(ByteOrder.nativeOrder());
        objByteBuf.position(0);

        objByteBuf.putInt(iCategory);
        objByteBuf.putInt(iTarget);
        objByteBuf.putInt(iSrc);

        // The timestamp uses the layout GetLoginTime reads: 1-based month, with day of week
        // included.
        Calendar cal = Calendar.getInstance();
        short year = (short) (cal.get(Calendar.YEAR));
        short month = (short) (cal.get(Calendar.MONTH) + 1);
        short dayOfWeek = (short) (cal.get(Calendar.DAY_OF_WEEK));
        short day = (short) (cal.get(Calendar.DAY_OF_MONTH));
        short hour = (short) (cal.get(Calendar.HOUR_OF_DAY));
        short minute = (short) (cal.get(Calendar.MINUTE));
        short second = (short) (cal.get(Calendar.SECOND));
        short millisecond = (short) (cal.get(Calendar.MILLISECOND));

        objByteBuf.putShort(year);
        objByteBuf.putShort(month);
        objByteBuf.putShort(dayOfWeek);
        objByteBuf.putShort(day);
        objByteBuf.putShort(hour);
        objByteBuf.putShort(minute);
        objByteBuf.putShort(second);
        objByteBuf.putShort(millisecond);

        objByteBuf.putInt(iType);
        objByteBuf.putInt(iAppend);
        try {
            byte[] text = Message.getBytes(JRDBSet.RtdbEncoding);
            // Text longer than 200 encoded bytes is cut off; an encoding failure leaves the text
            // area as the zero bytes allocate provides.
            objByteBuf.put(text, 0, Math.min(text.length, objByteBuf.remaining()));
        } catch (Exception e) {
        }
        msg.m_bMes = objByteBuf.array();
        // Process type 0 makes SendMessage skip the lookup and send to process 0.
        RDBTools.getInstance().SendMessage(msg.getBytes(), 0);
    }
    
    /**
     * Shorthand with target, source and append set to 0.
     */
    public void SystemAlarm(int iType, String Message, int iCategory)
    {
        SystemAlarm(iCategory, 0, 0, iType, 0, Message);
    }
    
    public void SystemAlarm(String Message)
    {
        // The category comes from record 0 of table (21, 2123), or stays 0 when that record is
        // null.
        Record_SCADA_Global global = (Record_SCADA_Global)JRDBSet.getInstance().getTable(21, 2123).getRecord(0);
        int iCategory = 0;
        if(global != null)
            iCategory = global.get_iSysAlarmClass();
        SystemAlarm(iCategory, 0, 0, 0, 0, Message);
    }
    
    /**
     * Web mode takes record 0 of the node table without matching any name. Native mode matches the
     * host name case-insensitively and returns the first match. When nothing matches it returns 0
     * and caches nothing, so each later call scans again.
     */
    public int getThisNodeID()
    {
        if (cachedNodeID != 0)
        {
            return cachedNodeID;
        }
        else if (WebGlobal.isWeb)
        {
            Record_SYSTEM_NetNode thisNode = (Record_SYSTEM_NetNode)JRDBSet.getInstance().getTable(1, 101).getRecord(0);
            cachedNodeID = thisNode.get_ID32();
            thisNodeRecord = thisNode;
            return cachedNodeID;
        }
        else
        {
            String hostName = SysProperty.getHostname();

            Record_SYSTEM_NetNode nd;
            DBTable mTableNetNode = JRDBSet.getInstance().getTable(1, 101);
            TableRecord[] mNetNodes = mTableNetNode.getRecord();
            for (int i = 0; i < mNetNodes.length; i++) {
                nd = (Record_SYSTEM_NetNode) mNetNodes[i];
                if (nd.get_strName().equalsIgnoreCase(hostName)) {
                    cachedNodeID = nd.get_ID32();
                    thisNodeRecord = nd;
                    return cachedNodeID;
                }
            }
            return 0;
        }    
    }   
    
    /**
     * Resolves the ID if needed, then fetches by key on every call, so the record returned is the
     * one currently in the table; with an unresolved ID it looks up key 0.
     */
    public Record_SYSTEM_NetNode getThisNode() 
    {
        if (cachedNodeID == 0) 
        {
            getThisNodeID();
        }
        thisNodeRecord = (Record_SYSTEM_NetNode) JRDBSet.getInstance().getTable(1, 101).findByKey(cachedNodeID);
        return thisNodeRecord;
    }

    /**
     * Web and edit mode return current_id whatever nodeID is; otherwise the node's login user, or
     * 0 for an unknown node.
     */
    public int getNodeUserID(int nodeID) 
    {
        if (WebGlobal.isWeb || isEditMode)
            return current_id;
        
        Record_SYSTEM_NetNode nd= (Record_SYSTEM_NetNode) JRDBSet.getInstance().getTable(1, 101).findByKey(nodeID);
        if (nd != null)
            return nd.get_uLoginUserID();
        return 0;
    }

    /**
     * Linear scan where the first case-insensitive match wins; web mode, a null or empty name and
     * no match all return 0.
     */
    public int getNodeIdByName(String nodeName) 
    {
        if (WebGlobal.isWeb)
            return 0;
        if (nodeName == null || nodeName.length() == 0)
            return 0;

        DBTable nodeTable= JRDBSet.getInstance().getTable(1, 101);
        Record_SYSTEM_NetNode nd = null;
        for(int i=0; i<nodeTable.getRecordCount(); i++)
        {
            nd =(Record_SYSTEM_NetNode)nodeTable.getRecord(i);
            if(nd.get_strName().compareToIgnoreCase(nodeName) == 0)
            {
                return nd.get_ID32();
            }
        }        
        return 0;
    }

    /**
     * Web mode and no match return 0. For example, flag 3 gives 3 & 2 = 2, so the ID is returned,
     * while flag 1 gives 0.
     */
    public int findProcessByProType(int iType, int iNetNode)
    {
        if (WebGlobal.isWeb)
            return 0;
        
        DBTable mTable_Process = JRDBSet.getInstance().getTable(1, 102);
        TableRecord[] activeProcess = mTable_Process.getRecord();
        for( int i = 0; i< activeProcess.length; i++)
        {
            Record_SYSTEM_Process process = (Record_SYSTEM_Process) activeProcess[i];
            // 第一个匹配的进程决定结果：仅在标志位2置位时返回其ID
            if(process.get_iType() == iType && process.get_uNodeID() == iNetNode)
                if((process.get_iFlag() & 2) != 0)
                    return process.get_ID32();
                else
                    return 0;          
        }
        
        return 0;
    }
    
    /**
     * Checks the right for the user logged in on this node, or for current_id in web and edit
     * mode.
     */
    public boolean CheckRights(int rightID)
    {
        int uID = this.getNodeUserID(getThisNodeID());
        return checkRight(rightID, uID); 
    }
    
    /**
     * Stores minutes since the epoch as an int; for example, 1,700,000,000,000 ms becomes
     * 28,333,333.
     */
    private void updateCheckRightTime()
    {
        if(WebGlobal.isWeb)
            return;
        
        Record_SYSTEM_NetNode thisNode = getThisNode();
        if(thisNode != null)
            thisNode.set_tCheckRightTime((int)(System.currentTimeMillis() / (60 * 1000)));
    }
        
    /**
     * Web mode outside control mode always denies. The check-right time is refreshed only when
     * "自动注销" is 1 and Absolute_LoginTime is not 1. A missing node, or a node whose type has bit 15
     * set, is denied. An unknown right is granted, an unknown user is denied, and otherwise the
     * group masks decide.
     */
    public boolean checkRight(int rightID, int uID) //检查用户或节点是否有权限
    {
        if(WebGlobal.isWeb && !WebGlobal.isControlMode)
            return false;
        
        if(realConfig == null)
        {
            realConfig = new RealDBConfig();
        }
        
        boolean limitTime = (realConfig.getValueInt(1, "自动注销", 0) == 1);
        
        if(limitTime && realConfig.getValueInt(1, "Absolute_LoginTime", 0) != 1)
        {
            updateCheckRightTime();
        }
        
        boolean rightMode = (realConfig.getValueInt(1, "认证方式", 0)== 1);
        
        Record_SYSTEM_NetNode thisNode = getThisNode();
        if(thisNode == null || (thisNode.get_iType() & (1<<15)) != 0)
            return false;
        
        DBTable userTable = JRDBSet.getInstance().getTable(1, 103);
        DBTable rightTable = JRDBSet.getInstance().getTable(1, 109);
        
        Record_SYSTEM_User thisUser = (Record_SYSTEM_User)userTable.findByKey(uID);
        Record_SYSTEM_Right thisRight = (Record_SYSTEM_Right)rightTable.findByKey(rightID);
        
        // Returned before the user check, so an undefined right passes even for an unknown uID.
        if(thisRight == null) return true;
        
        if (thisUser != null && thisRight != null) 
        {
            if(rightMode) // 节点方式
            {
                // Group 3 gives mask 8, and a right flag of 0b1010 gives 8 & 10 = 8, which grants;
                // Java shifts use only the low five bits, so group 33 acts as group 1.
                int lhTaskFlag = (1 << thisNode.get_uLoginUserGroup()); // 组权限
                return ((lhTaskFlag & thisRight.get_iGroupFlag()) != 0);
            }
            else // 用户方式
            {
                return ((thisUser.get_iGroupFlag() & thisRight.get_iGroupFlag()) != 0);
            }
        }
        
        return false;
    }
    
    /**
     * Web mode grants. Otherwise it is denied when the subject is not in table (1, 110) or when no
     * user is logged in. Node mode tests the subject bit in the lSubject of the node's login
     * group. User mode tries each group bit of the user.
     */
    public boolean checkSubject(int SubjectID)  //检查权限对应的任务是否存在
    {
        if(WebGlobal.isWeb)
            return true;
        
        DBTable SubjectTable = JRDBSet.getInstance().getTable(1, 110);
        if(SubjectTable.findByKey(SubjectID) == null) 
            return false;

        int uID = GetCurrentUserID();
        if(uID == 0)
            return false;

        if(realConfig == null) 
            realConfig = new RealDBConfig();
        
        boolean lhDomain = (realConfig.getValueInt(1, "认证方式", 0)== 1);
        DBTable ULHTable = JRDBSet.getInstance().getTable(1, 103);
        // Reassigned on every call, and also read by checkUserAOR.
        GroupTable = JRDBSet.getInstance().getTable(1, 104);
        Record_SYSTEM_User thisUser = (Record_SYSTEM_User)ULHTable.findByKey(uID);
        Record_SYSTEM_UserGroup thisGroup;
        if (thisUser != null) 
        {
            if(lhDomain) // 节点方式
            {
                Record_SYSTEM_NetNode thisNode = getThisNode();
                if(thisNode == null)
                    return false;
                // uID is reused here to hold a group key rather than a user ID.
                uID = thisNode.get_uLoginUserGroup();
                thisGroup = (Record_SYSTEM_UserGroup)GroupTable.findByKey(uID);
                if(thisGroup != null)
                {
                    return ((thisGroup.get_lSubject() & (1 << SubjectID)) != 0);
                }
                else
                    return false;
            }
            else // 用户方式
            {
                int uGroup = thisUser.get_iGroupFlag();
                // Bit i is used as the group's key; for example, a group flag of 0b101 checks
                // groups 0 and 2.
                for(int i = 0; i < 32; i++)
                {
                    if((uGroup & (1<<i)) != 0)
                    {
                        thisGroup = (Record_SYSTEM_UserGroup)GroupTable.findByKey(i);
                        if(thisGroup != null && (thisGroup.get_lSubject() & (1 << SubjectID)) != 0)
                            return true;
                    }
                }
                return false;
            }
        }
        return false;
    }
    
    /**
     * True as soon as any group of the user shares a bit with iAORID; an unknown user gives false,
     * and no web-mode shortcut applies here.
     */
    public boolean checkUserAOR(int iAORID, int uID)
    {
        boolean isTrue = false;
        
        if(UserTable == null)
            UserTable = JRDBSet.getInstance().getTable(1, 103);
        
        if(GroupTable == null)
            GroupTable = JRDBSet.getInstance().getTable(1, 104);
        
        Record_SYSTEM_User thisUser = (Record_SYSTEM_User)UserTable.findByKey(uID);
        Record_SYSTEM_UserGroup thisGroup = null;
                
        if (thisUser != null) 
        {
            int uGroup = thisUser.get_iGroupFlag();
            for(int i = 0; i < 32; i++)
            {
                if((uGroup & (1<<i)) != 0)
                {
                    thisGroup = (Record_SYSTEM_UserGroup)GroupTable.findByKey(i);
                    if(thisGroup != null)
                    {
                        if((thisGroup.get_AOR() & iAORID) != 0)
                        {
                            isTrue = true;
                            break;
                        }
                    }
                }
            }
        }            
        return isTrue;
    }
    
    /**
     * Web mode outside control mode grants. The call to getThisNodeID fills thisNodeRecord, and an
     * unresolved node denies. A node AOR of 0 means no restriction; otherwise the masks must
     * overlap: AOR 0b0110 grants iAORID 0b0100 but not 0b1000.
     */
    public boolean checkNodeAOR(int iAORID)
    {
        if(WebGlobal.isWeb && !WebGlobal.isControlMode)
            return true;
        
        getThisNodeID();
        if(thisNodeRecord == null)
            return false;
        int nodeAOR = thisNodeRecord.get_AOR();
        if(nodeAOR != 0)
            if((nodeAOR & iAORID) != 0)
                return true;
            else
                return false;
        else
            return true;        
    }

    /**
     * Web mode returns false. Only a SingleVersion of 0 triggers the native sync; any other value
     * returns true without syncing, and the setting is read only once per instance.
     */
    public boolean synchronize2AllNode(String fileName)
    {
        if(WebGlobal.isWeb)
            return false;

        if(isSingleVersion == -1)
        {
            ConfigFile cfg = new ConfigFile(JRDBSet.getInstance().AppHome + "/config/SysConfig.ini");
            isSingleVersion = cfg.getValueInt("RTDB", "SingleVersion", 1);
        }
        if(isSingleVersion == 0)
            return synchronize2All(fileName.getBytes());
        else
            return true;    
    }
}
