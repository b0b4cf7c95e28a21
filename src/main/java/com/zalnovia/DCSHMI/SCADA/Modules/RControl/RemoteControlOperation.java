/*
 * Runs one remote-control command on a SCADA relay and its linked digital point, from operator
 * checks through select, execute or cancel to the status-change result. The constructor resolves
 * the live relay and digit records, works out the target value, the label and whether a select
 * step comes first, then reads timeouts and the two-seat setting. Outgoing requests are fixed-size
 * native-order messages sent through RDBTools, and replies reach ProcessMessage once refresh has
 * registered the object with MessageCenter. Each step moves the shared RControlStateMachine prompt
 * to a new state, and reset must follow refresh to clear the digit flag and unregister.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

import RalraVio.Utility.TextFileReader;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.gsrun.LoginDlg2;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SCADA_RCConfig;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <p>Description:遥控操作 </p>
 *
 */
public final class RemoteControlOperation implements RControlHost, MsgProcess {
  /**
   * Live digit record: its value decides isConditionMet, and its DPUID tags every log entry
   * written here.
   */
  private Record_SCADA_Digit digit;
  private Record_SCADA_Relay relay;
  /**
   * Table 21/2108, used in confirm to rebroadcast the relay after its timestamps change.
   */
  private DBTable eventTable;
  /**
   * Filled from the first int of each reply except type 61, and exposed through getCloseDelay.
   */
  private int replyCode;
  /**
   * Second int of each reply; ProcessMessage drops any reply whose value differs from this relay's
   * ID32.
   */
  private int replyId;
  /**
   * Not assigned anywhere in this class, so getCancelCount returns 0.
   */
  private int ackCode;
  /**
   * Ends up 0 or 1 whenever the caller passes -1; it goes into every control message unless relay
   * flag 0x100 or 0x80 is set.
   */
  private int controlValue;
  /**
   * Only read in this class, so every message built here carries 0 in its last int.
   */
  private int sequence;
  private String operationName;
  private RControlStateMachine prompt;
  /**
   * True means a separate select step comes before execute; isLocked returns it, and prompts offer
   * state 0 instead of 2.
   */
  private boolean selectable = true;
  /**
   * Snapshot of relay flag 0x800 at construction, returned by isSimulated; confirm re-reads the
   * flag from the live record.
   */
  private boolean issued;
  /**
   * Set from bit 0 of the config record; when true, refresh starts the two-seat request instead of
   * the single-operator path.
   */
  private boolean twoManRequired = false;
  private RControlOptions permissions;
  /**
   * The three defaults stand unless the relay supplies a value that loadConfig accepts.
   */
  private int executeTimeout = 20;
  private int selectTimeout = 10;
  private int cancelTimeout = 10;
  /**
   * ActionFinishListener objects, told to finish on a two-seat refusal or on auto-close after
   * success.
   */
  public Vector listeners = new Vector();
  /**
   * Set by showMainPanel after the first login and handed to the second login in showDetailPanel.
   */
  int operatorId;

  public RemoteControlOperation(Record_SCADA_Relay relay,Record_SCADA_Digit dig,int value,RControlOptions options) {
      // Works on the live records from RealDBVarProvider rather than the caller's objects, so
      // later flag and value reads see current data.
      Record_SCADA_Relay dbRelay=(Record_SCADA_Relay)RealDBVarProvider.getInstance().
              getActiveRecord(relay);
      Record_SCADA_Digit dbDig=(Record_SCADA_Digit)RealDBVarProvider.getInstance().
              getActiveRecord(dig);
      digit = dbDig;
      this.relay = dbRelay;
      // Flag 0x800 on the relay sets issued; without it issued is false.
      if((dbRelay.get_lFlag()&0x800)!=0)
          issued=true;
      else
          issued=false;
      prompt = new RControlStateMachine(this);
      controlValue = value;
      permissions = options;
      eventTable = JRDBSet.getInstance().getTable(21, 2108);

      // -1 means toggle: a digit value of 0 gives 1, and any other value, say 2, gives 0.
      if (value == -1) {
          if (dbDig.get_iVal() == 0)
              controlValue = 1;
          else
              controlValue = 0;
      }
      else {
          controlValue = value;
      }

      // The label depends on the relay type; types 2, 4, 7 and 8 get the same label for either
      // value and skip select, and any unlisted type leaves operationName null.
      if (controlValue == 1) {
          if (dbRelay.get_iType() == 3) {
              operationName = RM.gs("压板投");
          }
          if(dbRelay.get_iType()==1)
          operationName = RM.gs("控合"); 
          if (dbRelay.get_iType() == 4) {
              operationName = RM.gs("复归");
              selectable = false;
          }
          if (dbRelay.get_iType() == 2) {
              operationName = RM.gs("变压器升");
              selectable = false;
          }
          if (dbRelay.get_iType() == 7) {
              operationName = RM.gs("变压器降");
              selectable = false;
          }
          if (dbRelay.get_iType() == 8) {
              operationName = RM.gs("变压器停");
              selectable = false;
          }
      }
      else {
          if (dbRelay.get_iType() == 3) {
              operationName = RM.gs("压板退");
          }
          if(dbRelay.get_iType()==1)
          operationName = RM.gs("控分"); 
          if (dbRelay.get_iType() == 4) {
              operationName = RM.gs("复归");
              selectable = false;
          }
          if (dbRelay.get_iType() == 2) {
              operationName = RM.gs("变压器升");
              selectable = false;
          }
          if (dbRelay.get_iType() == 7) {
              operationName = RM.gs("变压器降");
              selectable = false;
          }
          if (dbRelay.get_iType() == 8) {
              operationName = RM.gs("变压器停");
              selectable = false;
          }
      }
      // Flag 0x20 forces direct execute even for types 1 and 3.
      if ( (dbRelay.get_lFlag()&0x20) !=0) {
          selectable = false;
      }
      Log.getInstance();
      // Runs last because it reads timeouts from the relay set above.
      this.loadConfig();
  }


  public RControlStateMachine getPrompt() {
      return prompt;
  }


//装载配置
private void loadConfig() {
  // Any exception while reading record 0 of table 21/2117 is swallowed, leaving twoManRequired
  // false.
  Record_SCADA_RCConfig config;
  try{
  DBTable table = JRDBSet.getInstance().getTable(21, 2117);
  config=(Record_SCADA_RCConfig)table.getRecord(0);
  if(config!=null)
  this.twoManRequired=(config.get_q()&1)>0;
  }
  catch(Exception e){
  }
  if (relay!=null){
      // Only relay values from 3 to 119 are taken; for example 2 or 120 keeps the default of 10 or
      // 20.
      if ( (relay.get_iMaxSelectTime() > 2) &&
          (relay.get_iMaxSelectTime() < 120))
        this.selectTimeout = relay.get_iMaxSelectTime();
      if ( (relay.get_iMaxExecuteTime() > 2) &&
          (relay.get_iMaxExecuteTime() < 120))
        this.executeTimeout = relay.get_iMaxExecuteTime();
      if ( (relay.get_iCancelMaxTime() > 2) &&
          (relay.get_iCancelMaxTime() < 120))
        this.cancelTimeout = relay.get_iCancelMaxTime();
    }

}


  /**
   * Puts the prompt in state 1, sends a type-51 request, then logs the start with the open or
   * close wording chosen by controlValue.
   */
  public void pause() {
    prompt.setState(1,"",false);
    sendControlMessage(51);
      String opername,objectname;
      objectname=relay.get_strName();
      opername = RM.gs("开始遥控") ;
      opername += (controlValue == 0 ? RM.gs("控分") : RM.gs("控合")) ;
      opername +=RM.gs("操作");
     Log.getInstance();
      Log.writeScadaLog(digit.get_lDPUID(), 31, 0, objectname, opername);

  }

  /**
   * Puts the prompt in state 4 and sends a type-57 request.
   */
  public void resume() {
      prompt.setState(4,"",false);
     sendControlMessage(57);
  }

  /**
   * Sends a type-52 request; the prompt goes to state 6 with a may-exit message if the live relay
   * has flag 0x800, otherwise to state 7.
   */
  public void confirm() {
       sendControlMessage(52);
       if( (relay.get_lFlag()&0x800)!=0)
           prompt.setState(6,RM.gs("遥控已经下发，可以退出遥控!"),false);
       else
           prompt.setState(7,"",false);
       String opername,objectname;
       objectname=relay.get_strName();
       // Moves the previous last time into last2time before stamping now, so the earlier operation
       // time is kept.
       Date d=relay.get_lasttime();
       relay.set_last2time(d);
       Date dt = new Date(System.currentTimeMillis());
       relay.set_lasttime(dt);
       eventTable.broadcastAtID32(relay.key());

       opername = RM.gs("执行遥控") ;
       opername += (controlValue == 0 ? RM.gs("控分") : RM.gs("控合")) ;
       opername += RM.gs("操作");
      Log.getInstance();
       Log.writeScadaLog(digit.get_lDPUID(), 31, 0, objectname, opername);
  }

  /**
   * Returns the prompt to state 0 and logs a select timeout, passing true as the other timeout and
   * failure paths do.
   */
  public void onBegin() {
          prompt.setState(0, RM.gs(
                  "已经超时，可以再次进行遥控选择"), true);
          
          Log.getInstance();
          Log.writeScadaLog(digit.get_lDPUID(), 31, 5, relay.get_strName(),
                  (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                  RM.gs("遥控选择超时"));
      
  }

  /**
   * Returns the prompt to state 2, offering cancel or execute again, with the flag argument true.
   */
  public void onCancel() {
      prompt.setState(2, RM.gs("已经超时，可以进行遥控撤销或执行"), true);
  }

  /**
   * Logs that execute ran but the status point did not change, then offers retry, plus cancel when
   * the select path is in use.
   */
  public void onOpen(){
      Log.getInstance();
       Log.writeScadaLog(digit.get_lDPUID(), 31, 5, relay.get_strName(),
                         (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                         RM.gs("遥控执行遥信未变位"));
      if (this.isLocked())
          prompt.setState(2, RM.gs("执行超时，可以选择取消选择或再次执行"), true);
      else
          prompt.setState(2, RM.gs("执行超时，可以选择再次执行"), true);
  }
  /**
   * Same prompt choice as onOpen, without the log entry.
   */
  public void onClose(){
      if (this.isLocked())
          prompt.setState(2, RM.gs("执行超时，可以选择取消选择或再次执行"), true);
      else
          prompt.setState(2, RM.gs("执行超时，可以选择再次执行"), true);
  }
  /**
   * Maps the host timing query to selectTimeout; getOpenStep gives cancelTimeout, and
   * getActionStep and getWaitStep give executeTimeout.
   */
  public int getCloseStep() {
      return selectTimeout;
  }

  public int getOpenStep() {
    return cancelTimeout;
  }

  public int getActionStep() {
    return executeTimeout;
  }

  /**
   * Returns the first int of the last reply, not a delay computed here.
   */
  public int getCloseDelay() {
    return replyCode;
  }

  public int getOpenCount() {
    return replyId;
  }

  public int getCancelCount() {
       return ackCode;
  }

  public int getSelectCount() {
      return controlValue;
  }
  /**
   * Fixed at -1 whatever the relay settings.
   */
  public int getTimeout() {
    return -1;
  }

  public int getStepCount() {
    return sequence;
  }

  public String getStatusText() {
        return operationName;
  }

  public boolean isLocked() {
      return selectable;
  }
  public boolean isSimulated()
  {
   return issued;
  }
  /**
   * Sets bit 0x10 on the digit's dynamic flags and broadcasts table 21/2106 so other views see the
   * point as under control, then registers for replies.
   */
  public void refresh() {
    int flags=digit.get_lDynaFlag()| 0x10;
    digit.set_lDynaFlag(flags);
    DBTable digitTable=JRDBSet.getInstance().getTable(21, 2106);
    digitTable.broadcastAtID32(digit.get_ID32());
    MessageCenter.getInstance().addEventListner(this);
    // First prompt, by priority: two-seat request, dispatcher password (state 10), interlock check
    // (state 5), then state 0 or 2 depending on isLocked.
    if(this.isVerified())
        //需要双席确认
        start();
    else
     if (permissions.schedulerVerify) {
        prompt.setState(10,RM.gs("请输入调度员口令"), false);
    }
    else if (permissions.caseOverride) {
          //五防闭锁
          prompt.setState(5,RM.gs("请首先进行五防验证"), false);
}
 else
          if (this.isLocked())
              prompt.setState(0, RM.gs("可以进行遥控选择"), false);
          else
              prompt.setState(2, RM.gs("可以进行遥控"), false);

  }

  /**
   * Undoes refresh: resets the prompt, clears bit 0x10, rebroadcasts and unregisters, so no more
   * replies reach ProcessMessage.
   */
  public void reset(){
    prompt.reset();
    int flags=digit.get_lDynaFlag()& ~0x10;
    digit.set_lDynaFlag(flags);
    DBTable digitTable=JRDBSet.getInstance().getTable(21, 2106);
    digitTable.broadcastAtID32(digit.get_ID32());
    MessageCenter.getInstance().removeEventListner(this);
  }
  /**
   * Handles only result types 53, 55 and 58; any other type changes nothing.
   */
  private void onControlResult(int type){
      String objectname;
      objectname=relay.get_strName();
      switch(type){
          case 53:
              prompt.setState(2, RM.gs("已经选择成功，可以进行遥控或取消选择"), false);
              Log.getInstance();
              Log.writeScadaLog(digit.get_lDPUID(), 31, 2, objectname,
                                RM.gs("遥控选择成功"));
              break;
          case 55:
              prompt.setState(6, RM.gs("遥控成功，可以退出"), false);
              Log.getInstance();
              Log.writeScadaLog(digit.get_lDPUID(), 31, 5, objectname,
                                (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                                RM.gs("遥控执行成功"));
              break;
          case 58:
              prompt.setState(0, RM.gs("取消遥控选择成功，可以再次进行取消选择"), false);
              Log.getInstance();
               Log.writeScadaLog(digit.get_lDPUID(), 31, 2, objectname, RM.gs("遥控选择撤销"));
              break;
      }
  }
  //发送转置信息
  private boolean sendWorkstationTransmit() {
      // Looks for a transmit list file naming this relay, then a channel using that file, and
      // sends a type-76 message with that channel's DPUID as sender; returns false if either
      // lookup fails.
      Message message = new Message();
      message.m_iMsgType =76;
      message.m_iProcessType = 516;
      message.m_iMsgSize = 20;
      ByteBuffer buf = ByteBuffer.allocate(20);
      buf.order(ByteOrder.nativeOrder());
      buf.position(0);
      Global g = Global.getGlobalConfig();
      String sPath = g.GetConfig(RM.gs("工程目录"));
      String sWorkstation = sPath + "/Transmit/workstation";
      File file = new File(sWorkstation);
      String sFile = "";
      // A missing directory, or no matching file, leaves sFile empty and returns false.
      if (file.exists() && file.isDirectory()) {
          // listFiles gives no set order, so when several lists name the relay, whichever comes
          // first wins.
          File[] files = file.listFiles();
          for (int i = 0; i < files.length; i++) {
              if (files[i].isDirectory()) {
                  continue;
              }
              if (files[i].getName().endsWith(".txt")) {
                  // These four protocol list files are never searched, even if they name the
                  // relay.
                  if (files[i].getName().equals("modbusrtu.txt") ||
                      files[i].getName().equals("modbustcp.txt") ||
                      files[i].getName().equals("SFSIS.txt") ||
                      files[i].getName().equals("YNSIS.txt")) {
                      continue;
                  }
                  Vector vec = TextFileReader.readfile(files[i].getPath());
                  boolean bexist = false;
                  for (String item : (Vector<String> )vec) {
                      String sline = item;
                      // Lines starting with "[" are section headers; each other line must begin
                      // with a numeric ID, or parseInt throws out of the method.
                      if (sline.startsWith("["))
                          continue;
                      String[] sData = sline.split(",");
                      int nDigitID = Integer.parseInt(sData[0]);
                      if (relay.get_ID32() == nDigitID) {
                          bexist = true;
                          break;
                      }
                  }
                  if (bexist) {
                      sFile = files[i].getName();
                      break;
                  }
              }
          }
      }
      if (sFile.length() == 0)
          return false;
      int nSourceDPUID = 0;
      DBTable channel = JRDBSet.getInstance().getTable(21, 2110);
      int nRecord = channel.getRecordCount();
      // The first channel whose transfer file name matches exactly gives the sender DPUID.
      for (int i = 0; i < nRecord; i++) {
          Record_SCADA_Channel rChannel = (Record_SCADA_Channel)channel.getRecord(i);
          if (rChannel.get_strTransFile().equals(sFile)) {
              nSourceDPUID = rChannel.get_uDPUID();
              break;
          }
      }
      // A DPUID of 0 counts as no channel found.
      if (nSourceDPUID == 0)
          return false;
      // Five ints fill the 20-byte body: sender DPUID, relay ID32, 76, value, sequence.
      buf.putInt(nSourceDPUID); //发送者TUID
      buf.putInt(relay.get_ID32()); //原遥控TUID
      buf.putInt(76); //转置消息
      // With flag 0x100 or 0x80 set the value sent is always 1, whatever controlValue holds.
      if ( (relay.get_lFlag() & 0x100) == 0 &&
          (relay.get_lFlag() & 0x80) == 0)
          buf.putInt(controlValue);
      else
          buf.putInt(1);
      buf.putInt(sequence);
      message.m_bMes = buf.array();
      RDBTools.getInstance().SendMessage(message.getBytes(), 64);
      return true;
  }

    /**
     * True when any channel on the relay's DPUID uses a protocol whose class or DLL name is
     * p_iec61850, ignoring case; channels with an unknown protocol key are skipped.
     */
    private boolean isIec61850Channel() {
        DBTable channel = JRDBSet.getInstance().getTable(21, 2110);
        int nRecord = channel.getRecordCount();
        DBTable protocolTable = JRDBSet.getInstance().getTable(21, 2111);
        for(int i=0;i<nRecord;i++){
            Record_SCADA_Channel rChannel  = (Record_SCADA_Channel)channel.getRecord(i);
            if(rChannel.get_uDPUID() != relay.get_lDPUID())continue;
            Record_SCADA_Protocol rProtocol =
                     (Record_SCADA_Protocol) protocolTable.findByKey(rChannel.get_uProtocolID());
                 if(rProtocol == null)continue;
            if("p_iec61850".equalsIgnoreCase(rProtocol.get_strClassName())||
                "p_iec61850".equalsIgnoreCase(rProtocol.get_strDLLName()))
                return true;
        }
        return false;
    }
  /**
   * Builds the 20-byte body tuID, ID32, the request type, value and sequence, in native order;
   * process type 768 replaces 516 for IEC 61850 channels.
   */
  private void sendControlMessage(int controlResult) {
      Message message = new Message();
      message.m_iMsgType = controlResult;
      message.m_iProcessType =  516;
      if(isIec61850Channel()){
          //IEC 61850 通道
          message.m_iProcessType =  768;
      }
      message.m_iMsgSize = 20;
      ByteBuffer buf = ByteBuffer.allocate(20);
      buf.order(ByteOrder.nativeOrder());
      buf.position(0);
      buf.putInt(relay.get_uTuID());
      buf.putInt(relay.get_ID32()); //原遥控ID
      buf.putInt(controlResult);
      if ( (relay.get_lFlag() & 0x100) == 0 &&
          (relay.get_lFlag() & 0x80) == 0)
          buf.putInt(controlValue);
      else
          buf.putInt(1);
      buf.putInt(sequence);
      message.m_bMes = buf.array();
      RDBTools.getInstance().SendMessage(message.getBytes(), 64);
  }

  /**
   * Sends a type-73 alarm: three ints and eight shorts take 28 bytes, two more ints take 8,
   * leaving 200 of the 236 bytes for the text.
   */
  private void sendAlarmRecord(int type,String exp){
    Message message = new Message();
    message.m_iMsgType =73;
    message.m_iProcessType = 16;
    message.m_uTargetID32 = 0;
    message.m_iMsgSize = 236;
    ByteBuffer buf = ByteBuffer.allocate(236);
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);
    buf.putInt(relay.get_uAlarmClass());
    buf.putInt(4);
    buf.putInt(type);
    Calendar c = Calendar.getInstance();
    // Date fields go in this order: year, month (1-12), day of week, day of month, hour, minute,
    // second, millisecond.
    buf.putShort((short) c.get(Calendar.YEAR));
    // Calendar months count from 0, so January is sent as 1.
    buf.putShort((short) (c.get(Calendar.MONTH)+1));
    buf.putShort((short) c.get(Calendar.DAY_OF_WEEK));
    buf.putShort((short) c.get(Calendar.DAY_OF_MONTH));
    buf.putShort((short) c.get(Calendar.HOUR_OF_DAY));
    buf.putShort((short) c.get(Calendar.MINUTE));
    buf.putShort((short) c.get(Calendar.SECOND));
    buf.putShort((short) c.get(Calendar.MILLISECOND));
    buf.putInt(relay.get_uTuID());
    buf.putInt(relay.get_ID32());
    String sAlarm = relay.get_strID()+" "+exp;
    try {
    // Text over 200 bytes makes put throw without copying anything; the catch then sends the alarm
    // with a zero-filled text area.
    buf.put(sAlarm.getBytes(JRDBSet.RtdbEncoding));
    }
    catch(Exception ex){}
    message.m_bMes=buf.array();
    RDBTools.getInstance().SendMessage(message.getBytes(), 64);
  }

  /**
   * Replies arrive from MessageCenter only between refresh and reset.
   */
  public void ProcessMessage(Message message, Object source) {
      byte[] buf = message.m_bMes;
      ByteBuffer tbuf = ByteBuffer.wrap(buf);
      // A flagged body was written in the other byte order, so the reader takes the opposite of
      // native.
      if (message.m_bBodyNeedChange == 1) {
          if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN))
              tbuf.order(ByteOrder.LITTLE_ENDIAN);
          else
              tbuf.order(ByteOrder.BIG_ENDIAN);
      } else {
          tbuf.order(ByteOrder.nativeOrder());
      }
      // Types outside 51 to 78 are ignored before any field is read.
      if ( (message.m_iMsgType < 51) ||
          (message.m_iMsgType > 78))
          return;
      tbuf.position(0);
      // Two-seat reply: relay ID in the first int and result in the third; 0 means refused and
      // tells every listener, anything else opens the usual ready prompt.
      if(message.m_iMsgType== 61){
          tbuf.position(0);
          int id = tbuf.getInt();
          tbuf.getInt();
          int ret=tbuf.getInt();
          if (relay == null || relay.get_ID32() != id) {
              return;
          }
          else{
              if (ret == 0) {
                  Iterator it = listeners.iterator();
                  while (it.hasNext()) {
                      ( (ActionFinishListener) it.next()).
                          onActionFinish(RM.gs("监护拒绝。"));
                  }
                  return;
              }
              if (this.isLocked())
                  prompt.setState(0, RM.gs("可以进行遥控选择"), false);
              else
                  prompt.setState(2, RM.gs("可以进行遥控"), false);
      }
      return;
      }
      // Other types put the request type first and the relay ID second, the reverse of type 61.
      replyCode = tbuf.getInt();
      replyId = tbuf.getInt();
      if (this.relay == null)
          return;
      // Every type, the interlock pass 77 too, must name this relay.
      if (relay.get_ID32() != this.replyId)
          return;
      String objectname;
      objectname=relay.get_strName();
      switch (message.m_iMsgType) {

          case 51:
              prompt.setState(0, RM.gs("开始遥控选择"), false);
              break;
          case 52:
              prompt.setState(0, RM.gs("执行遥控执行"), false);
              break;
          case 53:
              prompt.setState(2, RM.gs("已经选择成功，可以进行遥控或取消选择"), false);
              Log.getInstance();
              Log.writeScadaLog(digit.get_lDPUID(), 31, 2, objectname,
                                (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                                RM.gs("遥控选择成功"));
              break;

          case 54:
              prompt.setState(0, RM.gs("遥控选择返回失败，可以再次进行选择"), true);
              sendAlarmRecord(63, RM.gs("遥控选择失败"));
              Log.getInstance();
              Log.writeScadaLog(digit.get_lDPUID(), 31, 3, objectname,
                                (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                                RM.gs("遥控选择失败"));
              break;

          // Execute acknowledged: only logged; the prompt reaches state 6 later, through
          // onConditionPassed once the digit matches.
          case 55:
              Log.getInstance();
                  Log.writeScadaLog(digit.get_lDPUID(), 31, 5, objectname,
                                    (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                                    RM.gs("遥控已经执行"));
              break;
          case 56:
              // Uses alarm type 66, as cancel failure does; select failure uses 63.
              sendAlarmRecord(66,RM.gs("遥控执行失败"));
              Log.getInstance();
              Log.writeScadaLog(digit.get_lDPUID(), 31, 5, objectname,
                                (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                                RM.gs("遥控执行失败"));
              break;

          case 57:
              prompt.setState(0, RM.gs("开始遥控撤销"), false);
              break;

          case 58:
              prompt.setState(0, RM.gs("取消遥控选择成功，可以重新进行选择"), false);
              Log.getInstance();
              Log.writeScadaLog(digit.get_lDPUID(), 31, 2, objectname,
                                (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                                RM.gs("遥控选择撤销"));
              break;

          case 59:
              prompt.setState(0, RM.gs("遥控撤销失败，可以重新进行撤销操作"), true);
              sendAlarmRecord(66,RM.gs("遥控撤销失败"));
              Log.getInstance();
              Log.writeScadaLog(digit.get_lDPUID(), 31, 3, objectname,
                                (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                                RM.gs("遥控撤销失败"));
              break;
          // Interlock passed: the prompt opens select or direct execute, the same choice as after
          // login.
          case 77:
              if (this.isLocked()) {
                  prompt.setState(0, RM.gs("五防检查通过，可以进行遥控选择"), false);
              }
              else {
                  prompt.setState(2, RM.gs("五防检查通过，可以进行遥控"), false);
              }
              break;
          // Interlock failed: back to state 5 so the check can be run again.
          case 78:
              prompt.setState(5, RM.gs("五防检查未通过，请重新进行五防验证"), false);
              break;

      }
  }

    /**
     * True only when the digit exists and its value equals controlValue; for example value 1
     * against target 0 gives false.
     */
    public boolean isConditionMet() {
        if (this.digit != null) {
            if (this.digit.get_iVal() == this.controlValue)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Success once the status point reports the target; listeners are told to finish only if relay
     * flag 0x1000 is set.
     */
    public void onConditionPassed() {
        this.prompt.setState(6,
                             RM.gs("遥控成功，遥信已返回，可以退出遥控!"), false);
        String objectname;
        objectname = relay.get_strName();
        Log.getInstance();
        Log.writeScadaLog(digit.get_lDPUID(), 31, 5, objectname,
                          RM.gs("遥信已变位，")+(controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                          RM.gs("遥控执行成功"));
        if((relay.get_lFlag() & 0x1000)!=0){
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((ActionFinishListener) it.next()).
                    onActionFinish(RM.gs("遥信返回并且设置了窗口自动关闭标志!"));
            }
        }
    }

    public boolean isVerified() {
     return this.twoManRequired;
   }

       /**
        * Builds a 12-byte type-61 body in the layout ProcessMessage reads: relay ID, a second ID
        * that is skipped there, and a result where 0 means refusal.
        */
       private void sendConfirmRequest(int CID, int DID, int value) {
           Message message = new Message();
           message.m_iMsgType = 61;
           message.m_iProcessType = 64;
           message.m_iMsgSize = 12;
           ByteBuffer buf = ByteBuffer.allocate(12);
           buf.order(ByteOrder.nativeOrder());
           buf.position(0);
           buf.putInt(CID);
           buf.putInt(DID);
           buf.putInt(value);
           message.m_bMes = buf.array();
           RDBTools.getInstance().SendMessage(message.getBytes(),
                                              64);
       }

  /**
   * Enters state 8 and sends a type-60 request carrying relay ID32 and the target value, addressed
   * to target 0; a type-61 reply naming this relay moves things on.
   */
  public void start() {

      prompt.setState(8, RM.gs("等待双席确认"), false);
      Message confirmQuestMSG = new Message();
       confirmQuestMSG.m_iMsgType = 60;
       confirmQuestMSG.m_iProcessType = 64;
       confirmQuestMSG.m_uTargetID32 = 0;
       System.out.println("send mes_RC_ASK_FIRST to " +confirmQuestMSG.m_uTargetID32);
       confirmQuestMSG.m_iMsgSize = 8;
       ByteBuffer buf = ByteBuffer.allocate(8);
       buf.order(ByteOrder.nativeOrder());
       buf.position(0);
       buf.putInt(relay.get_ID32());
       buf.putInt(controlValue);
       confirmQuestMSG.m_bMes = buf.array();
       RDBTools.getInstance().SendMessage(confirmQuestMSG.getBytes(),
                                          64);
   }
 public void addFinishListener(ActionFinishListener lis){
     this.listeners.add(lis);
 }
 public void removeFinishListener(ActionFinishListener lis) {
     this.listeners.remove(lis);
 }
 public RControlOptions getOptions(){
     return permissions;
 }

 /**
  * Interlock check timed out: back to state 5 and logged, so the check can be repeated.
  */
 public void onFinish() {
     this.prompt.setState(5,
                          RM.gs("五防检查超时，可以再次进行五防允许检测"), true);
     Log.getInstance();
     Log.writeScadaLog(digit.get_lDPUID(), 31, 5, relay.get_strName(),
                       (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) +
                       RM.gs("遥控五防允许检测超时"));
 }
 public int getWaitStep() {
    return executeTimeout;
 }
 /**
  * Moves to state 9 and logs only if the transmit message went out; otherwise the prompt stays
  * where it was.
  */
 public void stop() {
     if (!sendWorkstationTransmit()) {
         return;
     } else {
         prompt.setState(9, "",
                         false);
         String objectname, opername;
         objectname=relay.get_strName();
         opername = RM.gs("开始遥控") ;
         opername += (controlValue == 0 ?  RM.gs("控分"):RM.gs("控合")) + RM.gs("操作的五防检查");
        Log.getInstance();
          Log.writeScadaLog(digit.get_lDPUID(), 31, 0,
                          objectname, opername);
     }
 }
 /**
  * The first operator must log in, then, if monitorVerify is on, type the relay's KKS string
  * exactly; a cancelled dialog returns silently and a mismatch shows an error.
  */
 public void showMainPanel(JFrame mainWindow){
     LoginDlg2 login;
     login = new LoginDlg2(null, relay.get_iType(),
          relay.get_strName());
      if (!login.bLoged) {
       return;
     }
     if(permissions.monitorVerify){
         String rKKS = relay.get_strKKS();
         String inValue = javax.swing.JOptionPane.showInputDialog(mainWindow,
             RM.gs("遥控验证：")+rKKS);
         if (inValue == null)
             return;
         if (!inValue.equals(rKKS)) {
             javax.swing.JOptionPane.showMessageDialog(mainWindow,
                 RM.gs("调度员验证码输入错误"));
             return;
         }
     }
     operatorId=login.loged_user_id;
     // The next step, by priority: second-operator password (state 11), interlock check (state 9),
     // then select or direct execute.
     if (permissions.monitorSwitchVerify) {
         prompt.setState(11,RM.gs("请输入验证员口令"), false);
     }
     else if (permissions.caseOverride) {
           //五防闭锁
           prompt.setState(9, "", false);
  }
  else
     if (this.isLocked())
         prompt.setState(0, RM.gs("可以进行遥控选择"), false);
     else
          prompt.setState(2, RM.gs("可以进行遥控"), false);

 }
 /**
  * The second login gets the first operator's ID; the KKS check here runs only when
  * schedulerSwitchVerify is on.
  */
 public void showDetailPanel(JFrame mainWindow){
     LoginDlg2 login;
     login = new LoginDlg2(null,operatorId, relay.get_iType(),
          relay.get_strName());
      if (!login.bLoged) {
       return;
     }
     if(permissions.schedulerSwitchVerify){
         String rKKS = relay.get_strKKS();
         String inValue = javax.swing.JOptionPane.showInputDialog(mainWindow,
             RM.gs("遥控验证：")+rKKS);
         if (inValue == null)
             return;
         if (!inValue.equals(rKKS)) {
             javax.swing.JOptionPane.showMessageDialog(mainWindow,
                 RM.gs("监护员验证码输入错误"));
             return;
         }
     }
     // No second-operator branch here; interlock state 9 comes first, otherwise state 0 or 2
     // depending on isLocked.
     if (permissions.caseOverride) {
           //五防闭锁
           prompt.setState(9, "", false);
  }
  else
     if (this.isLocked())
            prompt.setState(0, RM.gs("可以进行遥控选择"), false);
        else
            prompt.setState(2, RM.gs("可以进行遥控"), false);
 }
}
