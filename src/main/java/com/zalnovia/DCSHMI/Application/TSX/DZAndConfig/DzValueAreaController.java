/*
 * Carries out setting-area exchanges with a DPU: download, call-up, query of the current area, and
 * area switch. Each request builds a ProtocolMessage_QA with command fields and the expected
 * response structure, runs a CommuticationProcess on a new thread with this object as callback,
 * and blocks the caller in waitForResponse. The communication side calls Notify, which sets
 * responseReceived, updates the shared DzConfigFile (a loaded group or selectedIndex) and reports
 * the outcome to listeners. pendingArea and targetArea carry the area from request to Notify, so a
 * second request sent before the first is answered overwrites them.
 */
package com.zalnovia.DCSHMI.Application.TSX.DZAndConfig;

import RalraVio.Base.X2;
import RalraVio.UIPlatform.StringReplacer;

import com.zalnovia.DCSHMI.CommAndMessage.CommuticationProcess;
import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProcessNotify;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

/**定值区数据模型控制器
 */
public class DzValueAreaController implements ProcessNotify{
	
	/**
	 * The placeholder in this path is expanded by StringReplacer when loadModel runs.
	 */
	public String modelConfigPath;
	
	public static final int NOTIFY_IDLE = 0;
	public static final int NOTIFY_WAITING = 1;
	public static final int NOTIFY_DATA_LOADED = 2;
	public static final int NOTIFY_DATA_ERROR = 3;
	public static final int NOTIFY_CALL_SUCCESS = 4;
	public static final int NOTIFY_CALL_FAILED = 5;
	public static final int NOTIFY_SWITCH_SUCCESS = 6;
	public static final int NOTIFY_SWITCH_FAILED = 7;
	public static final int NOTIFY_CURRENT_AREA = 8;
	public static final int NOTIFY_CURRENT_SWITCHED = 9;
	public static final int NOTIFY_SWITCH_DONE = 10;
	public static final int NOTIFY_COMMS_ERROR = 11;
	
	/**
	 * Listeners are notified in the order they were added.
	 */
	private Vector modelListeners = new Vector();
	private DzConfigFile model = null;
	
	/**
	 * Each response code is its command code plus one; the fields are public, so callers can
	 * change them before a request.
	 */
	public int callValueCmdCode = 0x0140,callValueResponseCode = 0x0141;
	public int downloadCmdCode = 0x0142,downloadResponseCode = 0x0143, switchAreaCmdCode = 0x0144,switchAreaResponseCode=0x0145;
	public int queryCurrentCmdCode = 0x0146,queryCurrentResponseCode = 0x0147;
	
	/**
	 * Cleared at the start of each wait, set by Notify on the communication thread, and polled by
	 * waitForResponse.
	 */
	private boolean responseReceived = false;
	
	/**
	 * The 20000 default is replaced in the constructor by the configured timeout, which falls back
	 * to 5000.
	 */
	public int timeoutMs = 20000;
	/**出错消息
	 */
	private String message = "";
	
	/**
	 * Area of the last download or call-up; Notify loads this group when a call-up succeeds.
	 */
	private int pendingArea = -1;
	/**
	 * Area that becomes the model's selectedIndex when a switch succeeds.
	 */
	private int targetArea = 0;
	
	private boolean callingCurrentDpu = false;
	
	public DzValueAreaController(){
		timeoutMs = X2.getConfServer().GetConfig(RM.gs("TSR设置"), RM.gs("操作超时"), 5000);
		String dzPath = X2.getConfServer().GetConfig(RM.gs("数据目录"))+"/dz.txt";
		modelConfigPath = "{$$ProjectConfigPath}/dzmodel.cfg";
		// The model pairs the data file dz.txt with the configured dzmodel.cfg.
		model = new DzConfigFile(dzPath, X2.getConfServer().GetConfig(RM.gs("配置目录"))+"/dzmodel.cfg");

	}
	
	/**加载数据模型
	 */
	public void loadModel(){
		model.load( StringReplacer.applyReplacements(this.modelConfigPath));
	}
	
	/**增加模型监听器
	 * @param l
	 */
	public void addModelListener(DzModelListener l){
		this.modelListeners.add(l);
	}
	
	/**删除模型监听器
	 * @param l
	 */
	public void removeModelListener(DzModelListener l){
		this.modelListeners.remove(l);
	}

	public final DzConfigFile getModel() {
		return model;
	}
	
	public String getMessage(){
		return message;
	}

	/**通讯下装定值区到DPU,表示设置定值区数据
	 * @param dpuAddr
	 * @param ioAddr
	 * @param areaIndex
	 */
	public boolean downloadSettings(int dpuAddr, int ioAddr, int areaIndex, int groupCount){
		
		this.pendingArea = areaIndex;
		
		///通知开始操作
		for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
			lsn.modelNotify(NOTIFY_IDLE, null, null);
		}
		
		// The command carries only the file path, so the area is written and synchronized to all
		// nodes before the command is built.
		model.saveGroup(pendingArea, groupCount);
		RDBTools.getInstance().synchronize2AllNode("/project/"+ JRDBSet.ProjectName+"/data/dz.txt");
		
		try {
			// An interruption is only printed, and the download goes ahead.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		ProtocolMessage_QA msg = new ProtocolMessage_QA(RM.gs(RM.gs("下装定值")),RM.gs(RM.gs("下装定值")));
		
		msg.getCmdStruct().syncCode = 0;
		msg.getCmdStruct().cmdCode = downloadCmdCode;
		msg.getCmdStruct().sourceKey = 0x0040;
		msg.getCmdStruct().targetKey = 0x0104;
		PField fld = PField.createStringField("strFileName",120);
		fld.setValue(model.filePath);
		msg.getCmdStruct().addField(fld);

		fld = PField.createIntegerField("dpuAddr");
		fld.setValue(dpuAddr);
		msg.getCmdStruct().addField(fld);
		
		fld = PField.createIntegerField("ioAddr");
		fld.setValue(ioAddr);
		msg.getCmdStruct().addField(fld);

		
		//响应消息
		msg.getResponseStruct().syncCode = 0;
		msg.getResponseStruct().cmdCode = downloadResponseCode;
		msg.getResponseStruct().addField(PField.createIntegerField(RM.gs("下装定值返回值")));
		msg.getResponseStruct().addField(PField.createIntegerField(RM.gs("dpuAddr")));
		msg.getResponseStruct().sourceKey = 0x0100;
		msg.getResponseStruct().targetKey = 0x0040;

		//开始发送
		CommuticationProcess proc = new CommuticationProcess(msg, this,timeoutMs);
		new Thread(proc).start();
		
		// Blocks for up to about timeoutMs; the result is returned as true either way and reported
		// to listeners through Notify.
		waitForResponse(timeoutMs);

		return true;
	}
	
	/**召唤设置数据
	 * @param dpuAddr
	 * @param ioAddr
	 * @param areaIndex
	 */
	public boolean callSettings(int dpuAddr, int ioAddr, int areaIndex){
		this.pendingArea = areaIndex;
		
		///通知开始操作
		for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
			lsn.modelNotify(NOTIFY_IDLE, null, null);
		}
		
		ProtocolMessage_QA msg = new ProtocolMessage_QA(RM.gs(RM.gs("召唤定值")),RM.gs(RM.gs("召唤定值")));
		msg.getCmdStruct().syncCode = 0;
		msg.getCmdStruct().cmdCode = callValueCmdCode;
		msg.getCmdStruct().sourceKey = 0x0040;
		msg.getCmdStruct().targetKey = 0x0104;

		// The area is the first field, which is why getField(0) addresses it.
		msg.getCmdStruct().addField(PField.createIntegerField(RM.gs("召唤定值区")));
		msg.getCmdStruct().getField(0).setValue(areaIndex);
		
		PField fld = PField.createIntegerField("dpuAddr");
		fld.setValue(dpuAddr);
		msg.getCmdStruct().addField(fld);
		
		fld = PField.createIntegerField("ioAddr");
		fld.setValue(ioAddr);
		msg.getCmdStruct().addField(fld);

		//响应消息
		msg.getResponseStruct().syncCode = 0;
		msg.getResponseStruct().cmdCode = callValueResponseCode;
		msg.getResponseStruct().addField(PField.createIntegerField(RM.gs("召唤定值返回值")));
		msg.getResponseStruct().sourceKey = 0x0104;
		msg.getResponseStruct().targetKey = 0x0040;
		
		//开始发送
		CommuticationProcess proc = new CommuticationProcess(msg, this,timeoutMs);
		new Thread(proc).start();

		waitForResponse(timeoutMs);

		return true;
	}
	
	/**召唤DPU当前的定值
	 */
	public boolean callCurrentDpuSettings(){
		callingCurrentDpu = true;
		
		// Calls area 255 on the DPU named by $CurrentDPUAddr with ioAddr 0; a null variable sends
		// nothing, and non-numeric text throws NumberFormatException.
		Object val = SystemVarProvider.getVarValue("$CurrentDPUAddr");
		if (val != null){
			int addr = Integer.parseInt(val.toString());
			this.callSettings(addr, 0, 255);
		}
		callingCurrentDpu = false;
		return true;
	}
	
	/**召唤当前定值区
	 * @param dpuAddr
	 * @param ioAddr
	 * @return
	 */
	public boolean queryCurrentSettings(int dpuAddr, int ioAddr){
		// The response holds three fields: result, current area and dpuAddr; Notify reads the area
		// from field 1.
		ProtocolMessage_QA msg = new ProtocolMessage_QA(RM.gs("召唤当前定值"),RM.gs("切换定值区"));
		msg.getCmdStruct().syncCode = 0;
		msg.getCmdStruct().cmdCode = queryCurrentCmdCode;
		msg.getCmdStruct().sourceKey = 0x0040;
		msg.getCmdStruct().targetKey = 0x0104;

		PField fld = PField.createIntegerField("dpuAddr");
		fld.setValue(dpuAddr);
		msg.getCmdStruct().addField(fld);
		
		fld = PField.createIntegerField("ioAddr");
		fld.setValue(ioAddr);
		msg.getCmdStruct().addField(fld);
		
		//响应消息
		msg.getResponseStruct().syncCode = 0;
		msg.getResponseStruct().cmdCode = queryCurrentResponseCode;
		msg.getResponseStruct().addField(PField.createIntegerField(RM.gs("召唤当前定值返回值")));
		msg.getResponseStruct().addField(PField.createIntegerField(RM.gs("当前定值返回值")));
		msg.getResponseStruct().addField(PField.createIntegerField(RM.gs("dpuAddr")));
		msg.getResponseStruct().sourceKey = 0x0100;
		msg.getResponseStruct().targetKey = 0x0040;
		
		//开始发送
		CommuticationProcess proc = new CommuticationProcess(msg, this,timeoutMs);
		new Thread(proc).start();

		waitForResponse(timeoutMs);
		return true;
	}
	
	/**切换定值区
	 * @param dpuAddr
	 * @param ioAddr
	 * @param areaIndex
	 * @return
	 */
	public boolean switchSettingsArea(int dpuAddr, int ioAddr, int areaIndex){
		// The DPU is contacted only when the target differs from the current area and the current
		// area is known; e.g. current 2 and target 2 gives the "same area" message, and current -1
		// first needs a call-up.
		if (areaIndex == this.model.selectedIndex){
			message = RM.gs("当前定值区与目标定值区相同");
			return false;
		}
		
		if (model.selectedIndex == -1 ){
			this.message = RM.gs("当前定值区不确定,需要进行召唤");
			return false;
		}
		
		///通知开始操作
		for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
			lsn.modelNotify(NOTIFY_IDLE, null, null);
		}
		
		// Kept for Notify, which applies it only when the switch succeeds.
		this.targetArea = areaIndex;
		
		ProtocolMessage_QA msg = new ProtocolMessage_QA(RM.gs("切换定值区"),RM.gs("切换定值区"));
		msg.getCmdStruct().syncCode = 0;
		msg.getCmdStruct().cmdCode = switchAreaCmdCode;
		msg.getCmdStruct().sourceKey = 0x0040;
		msg.getCmdStruct().targetKey = 0x0104;

		msg.getCmdStruct().addField(PField.createIntegerField(RM.gs("切换定值区")));
		msg.getCmdStruct().getField(0).setValue(areaIndex);
		
		PField fld = PField.createIntegerField("dpuAddr");
		fld.setValue(dpuAddr);
		msg.getCmdStruct().addField(fld);
		
		fld = PField.createIntegerField("ioAddr");
		fld.setValue(ioAddr);
		msg.getCmdStruct().addField(fld);

		//响应消息
		msg.getResponseStruct().syncCode = 0;
		msg.getResponseStruct().cmdCode = switchAreaResponseCode;
		msg.getResponseStruct().addField(PField.createIntegerField(RM.gs("切换定值操作返回值")));
		msg.getResponseStruct().addField(PField.createIntegerField(RM.gs("dpuAddr")));
		msg.getResponseStruct().sourceKey = 0x0100;
		msg.getResponseStruct().targetKey = 0x0040;
		
		//开始发送
		CommuticationProcess proc = new CommuticationProcess(msg, this,timeoutMs);
		new Thread(proc).start();
		
		waitForResponse(timeoutMs);
		
		return true;
	}

	/**等待响应
	 * @param timeoutms
	 */
	public void waitForResponse(int timeoutms){
		responseReceived = false;
		// Runs timeoutms/10 + 1 checks 10 ms apart, e.g. 5000 gives 501 checks or about 5 s;
		// interrupts are ignored, and NOTIFY_WAITING is sent after both an answer and a timeout.
		for (int i = 0; i <= timeoutms /10; i++){
			try {
				if (responseReceived){
					break;
				}
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		///通知等待结束
		for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
			lsn.modelNotify(NOTIFY_WAITING, null, null);
		}
	}
	
	@Override
	public void Notify(int operResult, ProtocolStruct respData) {
		// Result 0 is a communication failure; responseReceived stays false, so the waiting thread
		// runs to its full timeout.
		if (operResult == 0){
			for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
				lsn.modelNotify(NOTIFY_COMMS_ERROR, null, null);
			}
		}else{
			// The response is matched by command code, and field 0 holds the result, with 0
			// meaning the DPU refused.
			if (respData.cmdCode == downloadResponseCode){
				int result = Integer.valueOf(respData.getField(0).getValue().toString());
				// Set before the listeners run, so the waiting thread can resume and send
				// NOTIFY_WAITING while they are still being notified.
				responseReceived = true;
				if (result == 0){
					for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
						lsn.modelNotify(NOTIFY_CALL_FAILED, null, null);
					}
				}else{
					for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
						lsn.modelNotify(NOTIFY_CALL_SUCCESS, null, null);
					}
				}
			}else if (respData.cmdCode == callValueResponseCode){
				int result = Integer.valueOf(respData.getField(0).getValue().toString());
				responseReceived = true;
				if (result == 0){
					for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
						lsn.modelNotify(NOTIFY_DATA_ERROR, null, null);
					}
				}else{
					StringBuilder errmsg = new StringBuilder();
					// A successful call-up reads group pendingArea from the data file; on a format
					// error listeners get only a text message and no NOTIFY_DATA_LOADED.
					if (!this.model.loadGroup(pendingArea, errmsg)){
						for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
							lsn.modelMessage(RM.gs("定值数据格式错误.")+errmsg);
						}
						return;
					}
					for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
						lsn.modelNotify(NOTIFY_DATA_LOADED, null, null);
					}
				}
			}else if (respData.cmdCode == switchAreaResponseCode){
				int result = Integer.valueOf(respData.getField(0).getValue().toString());
				responseReceived = true;
				 if (result == 0){
					for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
						lsn.modelNotify(NOTIFY_SWITCH_FAILED, null, null);
					}
				}else{
					// Only a confirmed switch moves selectedIndex, so later switch checks compare
					// against the DPU's confirmed area.
					this.model.selectedIndex = this.targetArea;
					for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
						lsn.modelNotify(NOTIFY_SWITCH_SUCCESS, null, null);
					}
				}
				responseReceived = true;
			}else if (respData.cmdCode == queryCurrentResponseCode){
				int result = Integer.valueOf(respData.getField(0).getValue().toString());
				responseReceived = true;
				// Result 0 leaves selectedIndex unchanged; otherwise field 1 becomes the current
				// area, e.g. 3 makes selectedIndex 3.
				if (result == 0){
					for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
						lsn.modelNotify(NOTIFY_CURRENT_SWITCHED, null, null);
					}
				}else{
					int area = Integer.valueOf(respData.getField(1).getValue().toString());
					this.model.selectedIndex = area;
					for (DzModelListener lsn : (Vector<DzModelListener>)modelListeners){
						lsn.modelNotify(NOTIFY_CURRENT_AREA, null, null);
					}
				}
				responseReceived = true;
			}
		}
	}
	
	/**定值模型监听器
	 */
	public interface DzModelListener{
		/**
		 * action is one of the NOTIFY constants, and msg and param are null in every call made
		 * here; modelMessage carries text errors.
		 */
		public void modelNotify(int action,Object msg, Object param);
		public void modelMessage(String msg);
	}

}
