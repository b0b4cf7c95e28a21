/*
 * Runs a fault-analysis action as a driver item: applyTo opens a WaitDialog, whose close check
 * calls runAnalysis. runAnalysis stops if an analysis is already flagged, requests setting values
 * from the device and then launches an external executable. The request is sent on a separate
 * CommuticationProcess thread, and this object receives the result through Notify. The static
 * analysisIdle flag and the callFailed field are shared between the polling caller and Notify and
 * carry the outcome between them. The item keeps no persisted state, so the archive and copy
 * methods do nothing.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade;

import RalraVio.Base.X2;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Utility.WaitDialog;

import com.zalnovia.DCSHMI.CommAndMessage.CommuticationProcess;
import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProcessNotify;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FaultAnalysis
    extends DriverItem implements WaitDialog.CloseCondition , ProcessNotify{

    /**
     * if this variable is true,if fault analysis will run
     * else will not start new process.
     */
    private static boolean analysisIdle = true;

    /**
     * return the validity of last function call
     */
    private boolean callFailed = false;

    Component parentComponent;

    private int operateTimeout;
    public static final int CALL_CMD = 320;
    public static final int CALL_RESP = 321;


    public FaultAnalysis() {
        name=RM.gs("故障分析");
        mode=KIND_5;
        // The timeout is read from the configuration with a default of 5000 and is used as
        // milliseconds by the polling loop in requestSettingValues.
        operateTimeout=X2.getConfServer().GetConfig(RM.gs("TSR设置"),RM.gs("操作超时"),5000);
    }


    @Override
    public void readFrom(XArchive arc, int endPos, int mode) {
    }

    @Override
    public void writeTo(XArchive arc, int endPos, int mode) {
    }

    @Override
    public DriverItem clone() {
        // A clone is a fresh instance, so it reads the timeout from the configuration again.
        return new FaultAnalysis();
    }

    @Override
    public void copyFrom(DriverItem item) {
    }
   /**
    * The whole analysis, including the blocking request, runs on whichever thread calls this
    * check, and the result is always true.
    */
   public boolean shouldClose(WaitDialog wd){
    runAnalysis(parentComponent, wd);

    return true;
  }
  /**
   * Requests the setting values and then starts the external analysis module.
   * @param parentComponent Component
   * @param wd WaitDialog
   */
  private void runAnalysis(Component parentComponent,
                           WaitDialog wd) {

    // analysisIdle is static, so this busy check applies to every FaultAnalysis instance.
    if(!analysisIdle)
    {
      JOptionPane.showMessageDialog(parentComponent
                                    ,RM.gs("分析已经在进行!"));
      return;
    }

    wd.output(RM.gs("正在召唤定值..."));
    if(!requestSettingValues())
    {
      JOptionPane.showMessageDialog(parentComponent
                                    ,RM.gs("召唤定值失败!分析无法继续进行，请查看与设备的连接情况!"));
      return ;
    }

    try {
      // The process is started by name only and is not waited for; an IOException, for example
      // when the executable cannot be found, is reported to the user.
      Runtime.getRuntime().exec("CreateModel.exe");
    }catch (IOException e) {
      JOptionPane.showMessageDialog(parentComponent
                                    , RM.gs("未发现分析模块!"));
    }
  }
    @Override
    public void applyTo(Component parent, GraphObject go, Object PassInObj,ScriptInterface pScriptHost) {
      parentComponent = parent;
      if (parentComponent instanceof JFrame){
        // Any parent that is not a JFrame, including null, gives a wait dialog with no owner.
        new WaitDialog((JFrame)parentComponent,this,RM.gs("分析任务开始"));
      }else{
        new WaitDialog((JFrame)null,this,RM.gs("分析任务开始"));
      }
    }



    /**
     * Builds a QA message whose command carries code 320, a zone field set to 255 and the current
     * device address from $CurrentDPUAddr, and whose response expects code 321 with one integer
     * field; it then returns the callFailed value left by Notify.
     */
    public boolean requestSettingValues()
    {
      ProtocolMessage_QA msg=new ProtocolMessage_QA(RM.gs("召唤定值"),RM.gs("召唤定值"));
      msg.getCmdStruct().syncCode=0;
      msg.getCmdStruct().cmdCode=CALL_CMD;
      msg.getCmdStruct().sourceKey=0x40;
      msg.getCmdStruct().targetKey=0x104;
      msg.getCmdStruct().addField(PField.createIntegerField(RM.gs("召唤定值区")));
      msg.getCmdStruct().getField(0).setValue(255);
      PField p=PField.createIntegerField("dpuAddr");
      p.setValue(SystemVarProvider.getVarValue("$CurrentDPUAddr"));
      msg.getCmdStruct().addField(p);

      //dpuAddr为当前设备地址。

      msg.getResponseStruct().syncCode=0;
      msg.getResponseStruct().cmdCode=CALL_RESP;
      msg.getResponseStruct().addField(PField.createIntegerField(RM.gs("召唤定值返回值")));
      msg.getResponseStruct().sourceKey=0x100;
       msg.getResponseStruct().targetKey=0x040;

     CommuticationProcess cp=new CommuticationProcess(msg,this,operateTimeout);
     (new Thread(cp)).start();
      // The flags are set after the thread has started; Notify sets analysisIdle back to true once
      // the exchange ends.
      analysisIdle=false;
      callFailed=false;
      // poll until Notify reports the end of the exchange or the timeout passes
      for(int it=0;it<= operateTimeout/10;it++) {
        try {
          if (analysisIdle)return callFailed;
          Thread.sleep(10);
        }catch (InterruptedException ex) {
        }
      }
      return callFailed;

    }


    public boolean getPropTbl(PropertiesTblObj pTbl) {
    return true;
  }

  public Object getProp(String name, String arg) {
    return null;
  }

  public boolean dispatchProps(String name, String arg,
      Object new_pvt_content) {
    return false;
  }


  public Object getPropConstraintPara(String name) {
    return null;
  }


    /**
     * Called by the communication process; responses whose code is not 321 change no state.
     */
    public void Notify(int reason, ProtocolStruct data)
    {
      // reason 0: the exchange ended without a usable response
      if (reason==0)
      {
        analysisIdle=true;
        callFailed=false;
        return;
      }
      if (data.cmdCode==CALL_RESP){
        // The first response field is parsed from its text form, so a non-numeric value throws
        // NumberFormatException and leaves analysisIdle unchanged.
        int ret=Integer.valueOf(data.getField(0).getValue().toString()).intValue();
        analysisIdle=true;
        // A return value of 0 leaves callFailed false; any other value, such as 1, sets it true.
        if (ret==0)callFailed=false;
        else {
          callFailed=true;
        }
      }
    }
}
