/*
 * Runs a fault analysis as a driver item. applyTo opens a WaitDialog with this object as its close
 * condition, and shouldClose does the work: it requests setpoints from the device and then starts
 * the external CreateModel.exe program. The setpoint request sends a protocol command on a
 * background CommuticationProcess thread. It then polls the shared static idle flag, which Notify
 * sets when a response or a failure arrives, while success carries the outcome. The archive, copy
 * and property methods are empty or return fixed values.
 */
package com.zalnovia.DCSHMI.PlugIn.tsrcurve;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;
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

public class FaultAnalysisTask extends DriverItem implements WaitDialog.CloseCondition,ProcessNotify {

    /**
     * Static, so it is shared by all instances. It is false while a setpoint request waits for its
     * response, and launchAnalysis refuses to start while it is false.
     */
    private static boolean idle = true; // 操作完成情况
    private int timeoutMs;
    private boolean success = false;
    Component parent;

    public static final int CMD_CALL_CODE = 320;
    public static final int CMD_RESULT_CODE  = 321;

    public FaultAnalysisTask() {
        super();
        name = RM.gs("故障分析");
        // The wait defaults to 5000 ms when the setting is absent.
        timeoutMs = X2.getConfServer().GetConfig(RM.gs("TSR设置"),RM.gs("操作超时"),5000);
    }

    @Override
    public void readFrom(XArchive ar, int ver, int optVer) {
    }

    @Override
    public void writeTo(XArchive ar, int ver, int optVer) {
    }

    @Override
    public DriverItem clone() {
        return new FaultAnalysisTask();
    }

    @Override
    public void copyFrom(DriverItem di) {

    }

    /**
     * The analysis runs synchronously inside this call, and true is returned whether or not it
     * succeeded.
     */
    public boolean shouldClose(WaitDialog sender) {

        launchAnalysis(parent,sender);

        return true;
    }

    private void launchAnalysis( Component parent,WaitDialog wd) {

        if( !idle) {
            JOptionPane.showMessageDialog(parent, RM.gs("分析已经在进行!"));
            return;
        }
        
		wd.output(RM.gs("正在召唤定值..."));

		if( !this.requestCalibration()){
			JOptionPane.showMessageDialog(parent,
                    RM.gs("召唤定值失败!分析无法继续进行，请查看与设备的连接情况!"));
			return;
		}

		// Started only after the setpoint request succeeds. If the program cannot be started, the
		// IOException is caught and reported to the user.
		try{
			Runtime.getRuntime().exec("CreateModel.exe");
		}
		catch(IOException ex){
			JOptionPane.showMessageDialog(parent,
                    RM.gs("未发现分析模块!"));
	
		}
    }
    @Override
    public void applyTo(Component parent, GraphObject currGo, Object cmd, ScriptInterface env) {
        this.parent = parent;
        // A parent that is not a frame is replaced by a null owner for the WaitDialog.
        if( parent instanceof JFrame)
            new WaitDialog((JFrame)parent,this, RM.gs("分析任务开始"));
        else
            new WaitDialog((JFrame)null,this, RM.gs("分析任务开始"));
    }


    /**
     * 召唤定值过程
     * @return 是否召唤定值成功
     */
    public boolean requestCalibration(){

        // The command carries code 320, and the response struct expects code 321, which Notify
        // checks before accepting a reply.
        ProtocolMessage_QA msg = new ProtocolMessage_QA(RM.gs("召唤定值"), RM.gs("召唤定值"));

		/* ------------------------------ 调值命令结构 ------------------------*/
        ProtocolStruct cmd= msg.getCmdStruct();

        cmd.syncCode = 0;
        cmd.cmdCode = CMD_CALL_CODE;
        cmd.sourceKey = 0x40;
        cmd.targetKey = 0x104;

        cmd.addField(PField.createIntegerField(RM.gs("召唤定值区")));
        cmd.getField(0).setValue(0xff);

        PField dpuNo = PField.createIntegerField("dpuAddr");
        dpuNo.setValue(SystemVarProvider.getVarValue("$CurrentDPUAddr"));
        cmd.addField(dpuNo);

		/* ------------------------------ 响应消息结构 -----------------------*/
        ProtocolStruct response = msg.getResponseStruct();

        response.syncCode = 0;
        response.cmdCode = CMD_RESULT_CODE;
        response.addField(PField.createIntegerField(RM.gs("召唤定值返回值")));
        response.sourceKey = 0x100;
        response.targetKey = 0x40;

		/* ------------------------------启动发送流程---------------------*/
        CommuticationProcess cs = new CommuticationProcess(msg,this,timeoutMs);
        new Thread(cs).start();

		/* --------------------------等待接收返回信息--------------------- */
        int nCount = 0;
        // Cleared right after the sender thread starts, so that only Notify, running on another
        // thread, can end the wait early.
        this.idle = false;  //　正在分析
        this.success = false;

        // Polls every 10 ms for timeoutMs/10+1 rounds; with 5000 ms that is 501 checks, roughly
        // five seconds plus sleep overhead.
        while(nCount <= (timeoutMs/10)){
            try{
                if( this.idle)	//如果接收到返回信息
                    break;
                Thread.sleep(10);
            }
            catch(InterruptedException ex){

            }
            nCount++;
        }
        return this.success;
    }

    public boolean getPropTbl(PropertiesTblObj tbl) {
        return true;
    }

    public Object getProp(String catalog, String prop) {
        return null;
    }

    public boolean dispatchProps(String catalog, String prop, Object value) {
        return false;
    }

    public Object getPropConstraintPara(String propId) {
        return null;
    }
	   /**
		 * 处理召唤定值的响应
		 */
		public void Notify(int nCode,ProtocolStruct received){
			// Code 0 ends the wait as a failure. Otherwise only a 321 response is handled: a
			// returned field value of 0 means failure, and any other value means success.
			if(nCode == 0){
				idle = true;
				success = false;
			}
			else{
				if( received.cmdCode == CMD_RESULT_CODE){
					int nRet = Integer.valueOf(received.getField(0).getValue().toString());
					idle = true;
					if(nRet ==  0)
						success = false;
					else
						success = true;
				}
			}
		}
}
