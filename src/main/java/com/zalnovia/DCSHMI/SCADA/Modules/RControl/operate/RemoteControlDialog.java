/*
 * Runs one remote-control operation on a relay point as a modal dialog that takes the operator
 * through select, execute and cancel steps. The outer dialog builds a panel from a drawing file,
 * sizes it, and blocks in its constructor until it is closed. Closing goes through tryClose, which
 * clears the panel, stops its timer and unregisters it from the message center. The panel sends
 * step requests as 20-byte messages and learns each step's outcome from incoming messages of types
 * 0x33 to 0x3B, or from local simulation in test mode. The selected, executed and unSelected flags
 * decide which buttons are enabled, and a one-second Swing timer counts select and execute time,
 * raising alarms on timeout and stopping once the digital input reaches the goal state.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.operate;

import RalraVio.Base.X2;
import RalraVio.Base.Log2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CompSelectListner;
import RalraVio.GUI.Controls.JControlDraw;
import RalraVio.GUI.Controls.ProgressDraw;
import RalraVio.GUI.MiniGraphContainer;
import RalraVio.UIPlatform.VarManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Modal dialog whose constructor does not return until the dialog is disposed, because
 * setVisible(true) on a modal dialog blocks the caller.
 */
public class RemoteControlDialog
    extends JDialog {

    private RemoteControlPanel panel;

    /**
     * toVal is the target value, or -1 to toggle the current digital value. testOnly makes the
     * panel simulate steps instead of sending them, and executeButton makes an execute click close
     * the dialog at once.
     */
    public RemoteControlDialog(JFrame jf,Record_SCADA_Relay rc,Record_SCADA_Digit digit,int toVal,boolean testOnly,boolean executeButton) {
        super(jf, RM.gs("遥控"), true);

        // The panel layout comes from ui_yk.drw in the configured interface directory.
        String file = X2.getConfServer().GetConfig(RM.gs("界面目录")) + "/ui_yk.drw";
        panel=new RemoteControlPanel(file, rc,digit,toVal ,jf,testOnly,executeButton);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(panel, BorderLayout.CENTER);

        // The panel's preferred size is enlarged by 29 pixels in height and 4 in width, and the
        // dialog is then fixed at that size.
        Dimension dimension = panel.getPreferredSizeN();
        dimension.height += 29;
        dimension.width += 4;
        this.setPreferredSize(dimension);
        this.setResizable(false);
        this.pack();
        JideSwingUtilities.centerWindow(this);

        // Because the dialog is modal, this call blocks until tryClose disposes it.
        this.setVisible(true);
    }

    /**
     * 重写此方法，实现closebutton的处理
     * @param e WindowEvent
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // Returning without calling super swallows the close request while busy is true, so the
        // window stays open.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) { //关闭
            if (this.panel.busy) {

                JOptionPane.showMessageDialog(this, RM.gs("遥控操作正在进行，无法退出，请稍候重试！"));
                return;
            }
           //关闭前处理
        	this.tryClose();

        }

        // For a close, tryClose has already disposed the window; other events pass straight
        // through.
        super.processWindowEvent(e);
    }

    /**
     * Clearing and resetting must come before dispose. resetState stops the timer and removes the
     * panel from the message center, so no late tick or reply touches the closed dialog.
     */
    public void tryClose() {
        if (this.panel.busy) {
        JOptionPane.showMessageDialog(this, RM.gs("遥控操作正在进行，无法退出，请稍候重试！"));
        return;
    }
        panel.clear();
        panel.resetState();
    this.dispose();

    }

    /**
     * Holds the whole operation state and listens both for clicks on its drawn controls and for
     * messages from the message center.
     */
    public class RemoteControlPanel
        extends MiniGraphContainer
        implements CompSelectListner, MsgProcess {
        public static final int INVALID_VALUE=-100;
        /**
         * The defaults are 10 s for select and 20 s for execute. loadYKTime replaces them with the
         * relay's own limits when those are in range.
         */
        private int maxSelectSeconds = 10;
        /**
         * Counts timer ticks in the select phase. It is set to -1 when execute starts, which marks
         * the execute phase for onTimerTick.
         */
        private int currentSelectTime = 0;
        private int maxExecuteSeconds=20;
        private int currentExecuteTime=0;
        private boolean unEditable;
        private boolean unControlable;
        private Record_SCADA_Digit sourceDigit;
        private Record_SCADA_Relay sourceControl;
        private boolean selected;
        private boolean unSelected;
        private boolean executed;
        /**
         * While true, closing the dialog by the window button or by tryClose is refused with a
         * message.
         */
        private boolean busy=false;
        /**
         * The first three ints of the last processed message body, stored on each message of type
         * 51 to 64.
         */
        public int value1;
        public int value2;
        public int value3;
        /**
         * The value the digital input should reach, 0 or 1 from the constructor's toggle or toVal.
         * It is sent in each step message and compared by isAtTarget.
         */
        private int goalState;
        /**
         * Sent as the fifth int of each step message.
         */
        private int goalTime;
        /**
         * Operation label used in the success alarm text.
         */
        private String ykTypeName;
        private JControlDraw sourceAddTxt;
        private JControlDraw targetAddTxt;
        private JControlDraw rtName;
        private JControlDraw pointName;
        private JControlDraw pointId;
        private JControlDraw ykName;
        private JControlDraw stateName;
        private JControlDraw btnSelect;
        private JControlDraw btnReSelect;
        private JControlDraw btnExecute;
        private JControlDraw btnExit;
        private ProgressDraw m_gProcessBar;
        private DBTable ProtocolTable;

        // false when the relay is executed without a select step
        boolean canAddYK = true;

        /**
         * Ticks once a second on the Swing event thread. Select and execute start it; a success, a
         * select timeout, a cancel or a reset stops it.
         */
        private Timer timer = null;
        ActionListener timerListner = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(timer)) {
                    onTimerTick();
                }

            }

        };

        /**
         * Order matters here: goalState and canAddYK must be set before bindControls, which reads
         * both to label the states and to decide whether the select step is shown.
         */
        public RemoteControlPanel(String filename, final Record_SCADA_Relay rc,final Record_SCADA_Digit digit,final int toVal,final JFrame callParent,boolean testOnly,boolean bunEditable) {
          super(filename);
          unControlable=testOnly;
          unEditable=bunEditable;
          Log.getInstance();
          // A one-second timer, kept stopped until a step starts.
          timer=new Timer(1000,timerListner);
          timer.stop();
          currentSelectTime=0;
          currentExecuteTime=0;
          selected=false;
          unSelected=false;
          executed=false;
          sourceDigit=digit;
          sourceControl=rc;
          ProtocolTable = JRDBSet.getInstance().getTable(21, 2108);


          // -1 asks for the opposite of the current value: a digit of 0 gives goal 1, and any
          // other value, such as 1 or 2, gives goal 0.
          if(toVal==-1)
          {
          if(digit.get_iVal()==0)
          {
            goalState=1;
          }
          else
          {
              goalState=0;
          }
        }
          else
          {
        	  goalState=toVal;
          }
          if(goalState==1)
          {
            ykTypeName=RM.gs("控合");
          }
          else
          {
            ykTypeName=RM.gs("控分");
          }
          // Relay types 4 and 3 replace the close/open label regardless of goalState.
          if(rc.get_iType()==4)
          {
              ykTypeName=RM.gs("复归");
          }
          else if(rc.get_iType()==3)
          {
              ykTypeName=RM.gs("压板");
          }
          // Any relay with bit 0x20 set, for example flags 0x21, skips selection.
          if((rc.get_lFlag() & 0x20)!=0)
          {
        	  this.canAddYK=false;
          }
         bindControls();
         loadYKTime();
          // Both listeners are registered last, so no click or message reaches the panel before
          // its controls are bound.
          addCompSelectListner(this);
          MessageCenter.getInstance().addEventListner(this);

        }


    /**
     * Only limits strictly between 2 and 120 seconds are taken. A limit of 150 or 0 leaves the
     * default in place.
     */
    private void loadYKTime()
    {
       if(sourceControl!=null)
       {
         if(sourceControl.get_iMaxSelectTime()>2 && sourceControl.get_iMaxSelectTime()<120)
         {
           this.maxSelectSeconds=sourceControl.get_iMaxSelectTime();
         }
         if(sourceControl.get_iMaxExecuteTime()>2 && sourceControl.get_iMaxExecuteTime()<120)
         {
           this.maxExecuteSeconds=sourceControl.get_iMaxExecuteTime();
         }
       }

    }
        /**
         * Leaves the panel inert: the timer is stopped, both records are dropped and the panel no
         * longer gets messages. Later calls that read sourceControl or sourceDigit need them set
         * again.
         */
        private void resetState()
        {
          timer.stop();
          this.currentSelectTime = 0;
          this.currentExecuteTime = 0;
          selected = false;
          unSelected = false;
          executed = false;
          sourceControl = null;
          sourceDigit = null;
          MessageCenter.getInstance().removeEventListner(this);
        }


        /**
         * Looks up each control by its name in the drawing and fills the unit, point and state
         * labels.
         */
        private void bindControls() {
             sourceAddTxt = this.getControlDrawByName("SourceState");
            targetAddTxt = this.getControlDrawByName("TargetState");
            rtName=this.getControlDrawByName("TUName");
            pointName = this.getControlDrawByName("DigitName");
            pointId = this.getControlDrawByName("YKID");
            ykName = this.getControlDrawByName("YKName");
            stateName = this.getControlDrawByName("Info");
            btnSelect = this.getControlDrawByName("btnSelect");
            btnReSelect = this.getControlDrawByName("btnRetry");
            btnExecute=this.getControlDrawByName("btnExecute");
            btnExit = this.getControlDrawByName("btnClose");
            // The progress bar fills in direction 2 and stays hidden until a step starts.
            m_gProcessBar = this.getControlDrawByName("ProgressBar").toProgressDraw();
            m_gProcessBar.setFillDirection(2);
            m_gProcessBar.setVisible(false);

           DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
           // The unit line is filled only when the digit's DPU ID is found in the DPU table.
           Record_SCADA_DPU dpu=(Record_SCADA_DPU)dpuTable.findByKey(sourceDigit.get_lDPUID());
           if(dpu!=null)
           {
        	   this.rtName.setText(dpu.get_dpuName() + " ID:" + dpu.key() + " Addr:0x" + Integer.toHexString(dpu.get_dpuAddr()));
            }
            pointName.setText(sourceDigit.get_strID() + "[" + sourceDigit.get_strName() + "]" + "  ID[" + sourceDigit.key() + "]");
            pointId.setText(String.valueOf(sourceControl.key()));
            ykName.setText(sourceControl.get_strName());
            // The left label shows the current state and the right one the goal. For type 3 relays
            // the words are the on/off pair instead of close/open. In this branch the goal label
            // is green; in the other branch the current-state label is green.
            if(goalState==0)
            {
            	if(sourceControl.get_iType()==3)
            	{
            		this.sourceAddTxt.setText(RM.gs("投"));
            		this.targetAddTxt.setText(RM.gs("退"));
            	}
            	else
            	{
            	   this.sourceAddTxt.setText(RM.gs("合"));
                   this.targetAddTxt.setText(RM.gs("分"));
            	}
                this.targetAddTxt.setForeground(Color.GREEN);
            }
            else
            {
            	if(sourceControl.get_iType()==3)
            	{
            	  this.sourceAddTxt.setText(RM.gs("退"));
            	  this.targetAddTxt.setText(RM.gs("投"));
            	}
            	else
            	{
                 this.targetAddTxt.setText(RM.gs("合"));
                 this.sourceAddTxt.setText(RM.gs("分"));
            	}
                this.sourceAddTxt.setForeground(Color.GREEN);
            }
            // Without a select step the panel starts as if selection had already succeeded and
            // both select buttons are hidden, so refreshButtons enables execute straight away.
            if(this.canAddYK==false)
            {
            	unSelected = false;
            	selected = true;
            	this.btnSelect.setVisible(false);
                this.btnReSelect.setVisible(false);
            }
            refreshButtons();

          }


    /**
     * 根据选择、执行、撤销状态刷新提示信息和按钮
     */
    public void refreshButtons() {
    	// The flags are checked in order, so unSelected wins over the others: a finished cancel
    	// clears all three flags and stops the timer, leaving only select enabled. Otherwise the
    	// flags pick one of three states: nothing selected; selected and ready to execute or
    	// cancel; or executed and waiting for the input to change.
    	if (this.unSelected) {
            this.selected = false;
            this.executed = false;
            this.unSelected = false;
            timer.stop();
            this.stateName.setText(RM.gs("成功撤销预置,可以再预置或退出遥控"));
            btnSelect.setEnabled(true);
            btnReSelect.setEnabled(false);
            btnExecute.setEnabled(false);
          }
          else if (this.selected == false) {
            this.stateName.setText(RM.gs("可以遥控预置"));
            btnSelect.setEnabled(true);
            btnReSelect.setEnabled(false);
            btnExecute.setEnabled(false);
          }
          else if (this.selected == true && this.executed == false ) {
        	  // When canAddYK is false the cancel button is hidden, though it is still enabled
        	  // here.
        	  if(canAddYK==false)
        	  {
        		  this.stateName.setText(RM.gs("可以执行遥控操作"));
        	  }
        	  else
        	  {
                 this.stateName.setText(RM.gs("遥控预置成功，可以执行遥控或撤销遥控"));
        	  }
                 btnSelect.setEnabled(false);
                btnReSelect.setEnabled(true);
                btnExecute.setEnabled(true);
          }
          else if (this.selected == true && this.executed == true ) {
            this.stateName.setText(RM.gs("遥控成功，等待遥信返回"));
            btnSelect.setEnabled(false);
            btnReSelect.setEnabled(false);
            btnExecute.setEnabled(false);
          }
        }

        /**
         * Called by the message center for each message. When m_bBodyNeedChange is 1 the body is
         * read in the byte order opposite to native; otherwise it is read in native order.
         */
        public void ProcessMessage(Message msg, Object obj) {

        ByteBuffer wrap = ByteBuffer.wrap(msg.m_bMes);
        if (msg.m_bBodyNeedChange == 1) {
          if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
            wrap.order(ByteOrder.LITTLE_ENDIAN);
          }
          else {
            wrap.order(ByteOrder.BIG_ENDIAN);
          }

        }
        else {
          wrap.order(ByteOrder.nativeOrder());
        }
        Log2.log(RM.gs("测试消息接收"),RM.gs("消息类型是:") + msg.m_iMsgType);
        // Only types 51 to 64 are handled, and the switch acts on the type alone. Each body must
        // hold at least 12 bytes for the three reads, or getInt throws BufferUnderflowException.
        if ((msg.m_iMsgType >= 51) && (msg.m_iMsgType <= 64)) {
          wrap.position(0);
          value1 = wrap.getInt();
          value2 = wrap.getInt();
          value3 = wrap.getInt();
          String strPointName=this.sourceControl.get_strName();
          switch (msg.m_iMsgType) {
            // 0x33 means select has started. The counters restart from 0 and the timer runs the
            // select countdown.
            case 0x33:
            System.out.println("mes_RCSelect");
              stateName.setForeground(Color.BLACK);
              stateName.setText(RM.gs("开始遥控选择"));
              currentSelectTime=0;
              currentExecuteTime=0;
              timer.start();
              break;
            case 0x34:
            	System.out.println("mes_RCExecute");
              stateName.setForeground(Color.BLACK);
              stateName.setText(RM.gs("开始遥控执行"));
              // -1 switches onTimerTick to the execute countdown.
              currentSelectTime=-1;
              currentExecuteTime=0;
            	if(!timer.isRunning())
            	{
              timer.start();
            	}
              break;
            case 0x35:
            {
              // 0x35 means select succeeded. The timer is left running, but onTimerTick does
              // nothing with it until execute sets currentSelectTime to -1.
              selected = true;
              this.executed = false;
              this.refreshButtons();
              Log.getInstance();
              Log.writeScadaLog(sourceDigit.get_lDPUID(),
                                31,
                                2,
                                strPointName,
                                RM.gs("遥控选择成功"));
              m_gProcessBar.resetFillRate();
              m_gProcessBar.setVisible(false);
            }
            break;
            case 0x36:
            {
            	// 0x36 means select failed. The timer stops, alarm type 63 is raised, and the
            	// counters are reset so the next select starts from zero.
            	timer.stop();
            	stateName.setBackground(Color.RED);
              stateName.setText(RM.gs("遥控选择失败"));
              sendAlarm(63, RM.gs("遥控选择失败"));
              Log.getInstance();
              Log.writeScadaLog(sourceDigit.get_lDPUID(),
                                31,
                                3,
                                strPointName,
                                RM.gs("遥控选择失败"));
              this.refreshButtons();
              currentSelectTime=0;
              currentExecuteTime=0;
              m_gProcessBar.resetFillRate();
              m_gProcessBar.setVisible(false);
            }
            break;
            case 0x37:
            {
              // 0x37 means execute succeeded. The timer keeps running so that onTimerTick can wait
              // for the input to reach goalState.
              this.executed = true;
              this.refreshButtons();
              Log.getInstance();
              Log.writeScadaLog(sourceDigit.get_lDPUID(),
                                31,
                                5,
                                strPointName,
                                RM.gs("遥控执行成功"));
              m_gProcessBar.resetFillRate();
              m_gProcessBar.setVisible(false);
            }
            break;
            case 0x38:
            {
              // 0x38 means execute failed. executed stays false, so if the timer keeps running,
              // the execute-timeout branch of onTimerTick fires later and re-enables execute.
              this.stateName.setForeground(Color.RED);
              this.stateName.setText(RM.gs("遥控执行失败"));
              sendAlarm(66, RM.gs("遥控执行失败"));
              Log.getInstance();
              Log.writeScadaLog(sourceDigit.get_lDPUID(),
                                31,
                                6,
                                strPointName,
                                RM.gs("遥控执行失败"));
              m_gProcessBar.resetFillRate();
              m_gProcessBar.setVisible(false);
            }
            break;
            case 0x39:
               System.out.println("mes_RCCancelSelect");
              stateName.setForeground(Color.BLACK);
            stateName.setText(RM.gs("开始遥控撤销"));
              break;
            case 0x3a:
            {
              // 0x3a means the cancel is done. refreshButtons sees unSelected, clears all the
              // flags and stops the timer.
              this.unSelected = true;
              this.refreshButtons();
              Log.getInstance();
              Log.writeScadaLog(sourceDigit.get_lDPUID(),
                                31,
                                2,
                                strPointName,
                                RM.gs("遥控选择撤销"));
            }
            break;
            case 0x3b:
            {
            	// 0x3b means the cancel failed. With no break, this case falls into default, which
            	// only breaks.
            	stateName.setForeground(Color.RED);
              stateName.setText(RM.gs("遥控撤销失败"));
              sendAlarm(66, RM.gs("遥控撤销失败"));
              Log.getInstance();
              Log.writeScadaLog(sourceDigit.get_lDPUID(),
                                31,
                                8,
                                strPointName,
                                RM.gs("遥控撤销失败"));
            }
            default:
              break;
          }
          return;
        }
        return;
        }

        /**
         * Applies a step result without a message; sendOperation uses it in test mode. It handles
         * the select-ok, cancel-ok and execute-ok types the same way ProcessMessage does, except
         * that a cancel is logged with code 1 rather than 2. Other types do nothing.
         */
        public void handleStepResult(int msgtype) {
            String strPointName=this.sourceControl.get_strName();
        switch(msgtype)
        {
        case 0x35:
            {
              selected = true;
              this.executed=false;
              this.refreshButtons();
              Log.getInstance();
              Log.writeScadaLog(sourceDigit.get_lDPUID(),
                                31,
                                2,
                                strPointName,
                                RM.gs("遥控选择成功"));
             System.out.println("mes_RCSelectOk" +this);
              m_gProcessBar.resetFillRate();
              m_gProcessBar.setVisible(false);
            }
            break;
              case 0x3A:
              {
                  this.unSelected = true;
                  this.refreshButtons();
                  Log.getInstance();
                  Log.writeScadaLog(sourceDigit.get_lDPUID(),
                                    31,
                                    1,
                                    strPointName,
                                    RM.gs("遥控选择撤销"));
              }
              break;
              case 0x37:
              {
                  this.executed=true;
                  this.refreshButtons();
                  Log.getInstance();
                  Log.writeScadaLog(sourceDigit.get_lDPUID(),
                                      31,
                                      5,
                                      strPointName,
                                      RM.gs("遥控执行成功"));
                    m_gProcessBar.resetFillRate();
                    m_gProcessBar.setVisible(false);
              }
              default:
                  break;
        }
        }
        
                    /**
                     * Scans every channel record. For each channel on the relay's DPU it looks up
                     * that channel's protocol and returns true on the first whose class or library
                     * name equals p_iec61850 in any case. Channels with no protocol record are
                     * skipped, and an empty table gives false.
                     */
                    private boolean hasIec61850Protocol() {
                        DBTable channelTable = JRDBSet.getInstance().getTable(21, 2110);
                        int rc = channelTable.getRecordCount();
                        DBTable protocolTable = JRDBSet.getInstance().getTable(21, 2111);
                        for (int i = 0; i < rc; i++) {
                            Record_SCADA_Channel channel = (Record_SCADA_Channel) channelTable.getRecord(i);
                            if (channel.get_uDPUID() != sourceControl.get_lDPUID()) {
                                continue;
                            }
                            Record_SCADA_Protocol protocol = (Record_SCADA_Protocol) protocolTable
                                .findByKey(channel.get_uProtocolID());
                            if (protocol == null) {
                                continue;
                            }
                            if ("p_iec61850".equalsIgnoreCase(protocol.get_strClassName())
                                || "p_iec61850".equalsIgnoreCase(protocol.get_strDLLName())) {
                                return true;
                            }
                        }
                        return false;
                    }

                    /**
                     * In test mode nothing is sent. Select and cancel report success at once
                     * through handleStepResult, and execute also writes a flipped input value into
                     * the variable manager. Any other type is ignored.
                     */
                    void sendOperation(int msgType) {
            // in test mode the operation is simulated locally instead of being sent
            if (this.unControlable == true) {
            if (msgType == 0x33) {
              stateName.setText(RM.gs("开始遥控选择"));
                handleStepResult(0x35);
            }
            else if (msgType == 0x34) {
              stateName.setText(RM.gs("开始遥控执行"));
              int nNewVal;
              String szPointName;
              // The simulated value is 0 when the input is 1 and 1 otherwise, so both 0 and 2
              // become 1. goalState plays no part here.
              nNewVal = (this.sourceDigit.get_iVal() == 1) ? 0 : 1;
              szPointName = "DI$" + this.sourceControl.get_strID() + "$iVal";
              VarManager.getInstance().assignVar(szPointName,
                                                 nNewVal, false, null);
                handleStepResult(0x37);
            }
            else if (msgType == 0x39) {
              stateName.setText(RM.gs("开始遥控撤销"));
                handleStepResult(0x3A);
            }
            return;
          }
        Message relaycontrol = new Message();
        relaycontrol.m_iMsgType=msgType;
        // Units on an IEC 61850 channel get process type 0x0300; all others get 0x0204.
        if (hasIec61850Protocol()) {
                            relaycontrol.m_iProcessType = 0x0300;
                        } else {
                            relaycontrol.m_iProcessType = 0x0204;
                        }
        // The body is five native-order ints, 5 × 4 = 20 bytes: unit ID, relay ID, step type, goal
        // value and goalTime.
        relaycontrol.m_iMsgSize = 20;
        ByteBuffer wrap = ByteBuffer.allocate(20);
        wrap.order(ByteOrder.nativeOrder());
        wrap.position(0);
        wrap.putInt(sourceControl.get_uTuID());
        wrap.putInt(sourceControl.get_ID32());
        wrap.putInt(msgType);
        wrap.putInt(goalState);
        wrap.putInt(this.goalTime);
        relaycontrol.m_bMes = wrap.array();
        stateName.setForeground(Color.BLACK);
        if(msgType==0x33)
        {
        	stateName.setText(RM.gs("开始遥控选择"));
            if(this.unControlable==true)
            {
              handleStepResult(0x35);
           return;
            }
        }
        else if(msgType==0x34)
        {
        	stateName.setText(RM.gs("开始遥控执行"));
        	 if(this.unControlable==true)
             {
        		 handleStepResult(0x37);
         	    return;
             }
        }
        else if(msgType==0x39)
       {
        stateName.setText(RM.gs("开始遥控撤销"));
        if(this.unControlable==true)
        {
        	handleStepResult(0x3A);
     	    return;
        }

       }
      // Sent through the real-time database tools with 64 as the second argument, as sendAlarm
      // also does.
      RDBTools.getInstance().SendMessage(relaycontrol.getBytes(), 64);
        }

         /**
          * Builds a 236-byte alarm body: three ints (alarm class, the constant 4 and the alarm
          * type), eight shorts of local time, the unit and relay IDs, then the text. That header
          * is 12 + 16 + 8 = 36 bytes, leaving 200 bytes for text.
          */
         void sendAlarm(int type,String msg) {

        Message newMessage = new Message();
        newMessage.m_iMsgType = 0x49;
        newMessage.m_iProcessType = 0x10;
        newMessage.m_uTargetID32 = 0;

        newMessage.m_iMsgSize = 236;
        ByteBuffer buffer = ByteBuffer.allocate(newMessage.m_iMsgSize);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putInt(this.sourceControl.get_uAlarmClass());
        buffer.putInt(4);
        buffer.putInt(type);
        Calendar calendar = Calendar.getInstance();
        // The time shorts go in this order: year, month, day of week, day of month, hour, minute,
        // second, millisecond.
        buffer.putShort( (short) calendar.get(Calendar.YEAR));

        // Calendar.MONTH is zero-based, so one is added to send 1 to 12. DAY_OF_WEEK runs from 1
        // for Sunday.
        buffer.putShort( (short) (calendar.get(Calendar.MONTH)+1));

        buffer.putShort( (short) calendar.get(Calendar.DAY_OF_WEEK));

        buffer.putShort( (short) calendar.get(Calendar.DATE));

        buffer.putShort( (short) calendar.get(Calendar.HOUR_OF_DAY));

        buffer.putShort( (short) calendar.get(Calendar.MINUTE));

        buffer.putShort( (short) calendar.get(Calendar.SECOND));

        buffer.putShort( (short) calendar.get(Calendar.MILLISECOND));

        buffer.putInt(this.sourceControl.get_uTuID());
        buffer.putInt(this.sourceControl.get_ID32());
        String alarmmsg = this.sourceControl.get_strID() + " " + msg;
        // If the encoded text is over 200 bytes, put throws BufferOverflowException before writing
        // anything, and the catch leaves the text area as zeros. Encoding failures end the same
        // way.
        try {
          buffer.put(alarmmsg.getBytes(JRDBSet.RtdbEncoding));

        }
        catch (Exception exchar) {
        }
        newMessage.m_bMes = buffer.array();
        RDBTools.getInstance().SendMessage(newMessage.getBytes(),
                                           64);
        }

        /**
         * The timer is started and the counters reset before sending, because in test mode
         * sendOperation reports success at once and hides the bar within the same call.
         */
        public void startSelect() {


        timer.start();
        m_gProcessBar.setVisible(true);
        btnSelect.setEnabled(false);
        currentSelectTime = 0;
        currentExecuteTime = 0;
        sendOperation(0x33);

        String pointName = this.sourceControl.get_strName();
        Log.getInstance();
        Log.writeScadaLog(sourceDigit.get_lDPUID(),
                          31,
                          0,
                          pointName,
                          RM.gs("开始遥控操作"));
        }

        /**
         * Sends first. With unEditable set, the dialog closes right after, so no result is shown.
         * Otherwise -1 in currentSelectTime moves onTimerTick to the execute countdown, and the
         * relay's last time is stamped with the current time.
         */
        public void startExecute() {
            sendOperation(0x34);
            if(this.unEditable)
            {
            	RemoteControlDialog.this.tryClose();
            }
            else
            {
             m_gProcessBar.setVisible(true);
            currentSelectTime=-1;
            currentExecuteTime=0;
            String pointName = this.sourceControl.get_strName();
            Calendar calendar=Calendar.getInstance();
            this.sourceControl.set_lasttime(calendar.getTime()); //设置时间
            Log.getInstance();
            Log.writeScadaLog(sourceDigit.get_lDPUID(),
                              31,
                              0,
                              pointName,
                              RM.gs("开始遥控操作"));
            // The timer may still be running from the select step, so it is started only if
            // stopped.
            if(!this.timer.isRunning())
            {
              timer.start();
            }
            btnExecute.setEnabled(false);
            }
        }

        /**
         * The result arrives as message 0x3a or 0x3b, or through handleStepResult in test mode.
         */
        public void startCancel() {

          sendOperation(0x39);
        }

        /**
         * True when the input value equals goalState. It is also true when no digit is held, as
         * after resetState.
         */
        public boolean isAtTarget() {
          if(this.sourceDigit!=null)
          {
        	 if(this.sourceDigit.get_iVal()==this.goalState)
        	 {
        		return true; 
        	 }
        	 else
        	 {
        		return false; 
        	 }
       
          }
          return true;
         }

        /**
         * 每秒推进选择或执行的计时，并处理超时
         */
        public void onTimerTick() {
    // While not selected, each tick adds 100 / maxSelectSeconds percent to the bar. With the
    // default of 10 that is 10% a tick; the 11th tick makes currentSelectTime 11, which is over
    // the limit, so alarm 63 is raised, select is re-enabled and the timer stops.
    if(this.selected==false)
    {

                if(currentSelectTime<=maxSelectSeconds)
                {
                  currentSelectTime++;
                  m_gProcessBar.addFillRate( 100.00/ maxSelectSeconds);
                  if(currentSelectTime>maxSelectSeconds)
                  {
                      sendAlarm(63,RM.gs("选择超时"));
                	stateName.setForeground(Color.RED);
                    stateName.setText(RM.gs("选择超时：")+this.maxSelectSeconds+"s" );
                    m_gProcessBar.resetFillRate();
                    m_gProcessBar.setVisible(false);
                    this.btnSelect.setEnabled(true);

                    currentSelectTime=0;
                    // Stopping the timer ends the select countdown until the next select starts
                    // it again.
                    timer.stop();

                  }
                }
          }
    else
    {
            // Counts only in the execute phase, marked by currentSelectTime of -1. Reaching
            // goalState stops the timer, raises success alarm 68 and disables every button.
            if(currentExecuteTime<=this.maxExecuteSeconds && this.currentSelectTime==-1)
          {
              currentExecuteTime++;
            m_gProcessBar.addFillRate( 100.00/ maxExecuteSeconds);
            if(this.isAtTarget())
            	{
            		timer.stop();
            		stateName.setForeground(Color.BLACK);
            		stateName.setText(RM.gs("已等到遥信变位到目标位,可以退出遥控"));
                    sendAlarm(68,RM.gs("遥控执行:")+this.ykTypeName+RM.gs("成功")  );
            		btnSelect.setEnabled(false);
            		btnReSelect.setEnabled(false);
            		btnExecute.setEnabled(false);

            	}
             }
    }
    // Checked after either phase; with the default of 20 s, the 21st execute tick exceeds the
    // limit. The alarm text depends on whether execution was confirmed. The counter goes back to 0
    // without stopping the timer, so the wait starts over.
    if( this.currentExecuteTime>this.maxExecuteSeconds)
 {
         this.stateName.setForeground(Color.RED);
          m_gProcessBar.resetFillRate();
         m_gProcessBar.setVisible(false);
         if(this.executed==false)
         {
        	 sendAlarm(69,RM.gs("执行超时") );
        	 this.stateName.setText(RM.gs("执行超时：")+this.maxExecuteSeconds+"s");
         	btnExecute.setEnabled(true);
          }
         else
         {
        	 sendAlarm(69,RM.gs("等待目标值超时") );
        	 this.stateName.setText(RM.gs("等待目标值超时：")+this.maxExecuteSeconds+"s");
         }
         this.currentExecuteTime=0;
         }
        }




         /**
          * Selecting a drawn component needs no action.
          */
         public void compSelect(BaseDrawOb b) {}

        /**
         * Dispatches a click by comparing the clicked drawing object with each button's source.
         */
        public void compClick(BaseDrawOb b) {
          if (b.equals(btnSelect.getSource())) {
            startSelect();
          }
          else if (b.equals(btnReSelect.getSource())) {
            startCancel();
          }
          else if (b.equals(this.btnExecute.getSource())) {
            startExecute();
          }
          else if (b.equals(btnExit.getSource())) {
        	  RemoteControlDialog.this.tryClose();
          }
      }
    }
}
