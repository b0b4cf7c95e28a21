/*
 * Sends one of two requests, for the list of fault recordings or for one recording file, and turns
 * the reply into listener callbacks. Each request runs on its own CommuticationProcess thread. The
 * requesting flag lets only one request be in flight. The thread started by launch counts seconds
 * against timeoutSeconds and reports a timeout through onError. Notify handles the reply, and the
 * caller's thread, the counting thread and the notifying thread all read and write requesting,
 * elapsedSeconds, timeoutSeconds and process.
 */
package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import RalraVio.Base.X2;
import RalraVio.Utility.TextFileReader;

import com.zalnovia.DCSHMI.CommAndMessage.CommuticationProcess;
import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProcessNotify;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.Vector;

/**
 * 启动后，对外状态： 1：空闲，若空闲可发送请求 2：在请求中
 * 
 */
public class FaultRecordRequester implements Runnable, ProcessNotify {

	private boolean stopped = false;
	private int timeoutSeconds = 15;
	/**
	 * Starts equal to timeoutSeconds; each request resets it to zero before requesting becomes
	 * true.
	 */
	private int elapsedSeconds = 15;
	private boolean requesting = false;
	private FaultCurveListener listener;

	private CommuticationProcess process;

	public static final int CMD_WAVE_LIST_REQUEST = 117 + 213;// 330
	public static final int CMD_WAVE_LIST_RESPONSE = 118 + 213;// 331
	public static final int CMD_WAVE_FILE_REQUEST = 119 + 213;// 332
	public static final int CMD_WAVE_FILE_RESPONSE = 120 + 213;// 333

	/**
	 * Instances are only built by launch, which also starts the counting thread.
	 */
	private FaultRecordRequester(FaultCurveListener listener) {
		this.listener = listener;
	}

	public boolean isRequesting() {
		return requesting;
	}

	/**
	 * Clearing requesting before terminating makes any reply that arrives later return early in
	 * Notify; the result is true whether or not a request was running.
	 */
	public boolean cancelRequest() {
		if (!requesting) {
			return true;
		}
		requesting = false;
		if (process != null) {
			process.terminate();
			process = null;
		}
		return true;
	}

	/**
	 * Setting stopped lets the loops in run exit within about one second; requesting is left as it
	 * was.
	 */
	public void shutdown() {
		if (process != null) {
			process.terminate();
			process = null;
		}
		stopped = true;
	}

	// 发送请求
	public void requestWaveList() {
		// A call made while a request is in flight is dropped without any listener callback.
		if (requesting) {
			return;
		}
		ProtocolMessage_QA qa = new ProtocolMessage_QA(RM.gs("召唤故障录波列表"), RM.gs("召唤故障录波列表"));
		qa.getCmdStruct().syncCode = 0;
		qa.getCmdStruct().cmdCode = CMD_WAVE_LIST_REQUEST;
		qa.getCmdStruct().sourceKey = 0x40;
		qa.getCmdStruct().targetKey = 0x0104;

		PField field = PField.createIntegerField("dpuAddr");
		field.setValue(SystemVarProvider.getVarValue("$CurrentDPUAddr"));
		qa.getCmdStruct().addField(field);

		qa.getResponseStruct().syncCode = 0;
		qa.getResponseStruct().cmdCode = CMD_WAVE_LIST_RESPONSE;
		qa.getResponseStruct().addField(PField.createIntegerField(RM.gs("召唤故障录波列表返回值")));
		qa.getResponseStruct().addField(PField.createIntegerField(RM.gs("返回录波个数")));
		qa.getResponseStruct().addField(PField.createIntegerField(RM.gs("dpu地址")));

		qa.getResponseStruct().sourceKey = 0x0104;
		qa.getResponseStruct().targetKey = 0x40;
		this.elapsedSeconds = 0; // 计时器
		// The configured timeout, 20 seconds by default, sets both the process wait in
		// milliseconds (20 becomes 20000) and the number of one-second passes in run.
		timeoutSeconds = X2.getConfServer().GetConfig(RM.gs("TSR故障录波"),
				RM.gs("TSR故障录波列表召唤超时"), 20);
		// Any leftover process is ended before its reference is replaced.
		if (process != null) {
			process.terminate();
			process = null;
		}
		process = new CommuticationProcess(qa, this, timeoutSeconds * 1000);
		new Thread(process).start();
		// Set only after the process thread has started, so counting begins from the reset value.
		this.requesting = true;
	}

	public void requestWaveFile(int fileID) {
		if (requesting) {
			return;
		}
		ProtocolMessage_QA qa = new ProtocolMessage_QA(RM.gs("召唤故障录波"), RM.gs("召唤故障录波"));
		qa.getCmdStruct().syncCode = 0;
		qa.getCmdStruct().cmdCode = CMD_WAVE_FILE_REQUEST;
		PField field = PField.createIntegerField(RM.gs("录波文件标识"));
		field.setValue((fileID));
		qa.getCmdStruct().addField(field);
		
		PField field2 = PField.createIntegerField("dpuAddr");
		field2.setValue(SystemVarProvider.getVarValue("$CurrentDPUAddr"));
		qa.getCmdStruct().addField(field2);

		qa.getCmdStruct().sourceKey = 0x40;
		qa.getCmdStruct().targetKey = 0x0104;

		qa.getResponseStruct().syncCode = 0;
		qa.getResponseStruct().cmdCode = CMD_WAVE_FILE_RESPONSE;
		qa.getResponseStruct().addField(PField.createIntegerField(RM.gs("召唤故障录波返回值")));
		// A 32-character text field; Notify cuts its value at the first NUL character.
		qa.getResponseStruct().addField(PField.createStringField(RM.gs("录波文件个数"), 32));
		qa.getResponseStruct().addField(PField.createIntegerField(RM.gs("DPU地址")));

		qa.getResponseStruct().sourceKey = 0x0104;
		qa.getResponseStruct().targetKey = 0x40;
		this.elapsedSeconds = 0; // 计时器
		// File transfers get a longer default timeout of 90 seconds.
		timeoutSeconds = X2.getConfServer().GetConfig(RM.gs("TSR故障录波"), RM.gs("故障录波召唤超时"), 90);
		if (process != null) {
			process.terminate();
			process = null;
		}
		process = new CommuticationProcess(qa, this, timeoutSeconds * 1000);
		new Thread(process).start();
		this.requesting = true;
	}

	public static FaultRecordRequester launch(FaultCurveListener listener) {
		FaultRecordRequester requester = new FaultRecordRequester(listener);
		new Thread(requester).start();

		return requester;
	}

	// 线程运行
	public void run() {
		while (!stopped) {
			while (requesting) {
				// Each pass adds one and sleeps about a second, so with a timeout of 20 the error
				// fires after about 20 passes; the counter is then reset to zero.
				if (elapsedSeconds >= timeoutSeconds) { // 超时
					this.requesting = false;
					listener.onError(RM.gs("等待超时，请检查装置或通讯系统！"));
					elapsedSeconds = 0;
					break;
				}
				elapsedSeconds++;
				// Checked after each increment so that shutdown ends the wait without finishing
				// the full timeout.
				if (stopped) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

				}
			}// end while
			if (!requesting)
				break;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
		}
		System.out.println("faulecurve call thread quit!");
	}

	@Override
	public void Notify(int state, ProtocolStruct responds) {
		// Replies that come after a cancel or a timeout are ignored.
		if (!requesting) {
			return;
		}
		// A state of 0 from the process is reported to the user as a timeout.
		if (state == 0) {
			this.listener.onError(RM.gs("等待超时，请检查装置或通讯系统！"));
			this.requesting = false;
			return;
		}
		int result = 0;
		String message = "";
		switch (responds.cmdCode) {
		case CMD_WAVE_LIST_RESPONSE: // 召唤录波列表返回
			// Result 0 calls onCancel and result 1 reads the count; any other value ends the
			// request with no callback.
			result = Integer.valueOf(responds.getField(0).getValue().toString());
			this.requesting = false;
			if (result == 0) {
				listener.onCancel();
			} else if (result == 1) {
				result = Integer.valueOf(responds.getField(1).getValue().toString()); // 录波数量
				// 调取wavelist.txt
				File list = new File(
						X2.getConfServer().GetConfig(RM.gs("数据目录")) + "/wavelist.txt");
				if (!list.exists()) {
					listener.onCancel();
				} else {
					String[] list1 = new String[result];
					Vector value = TextFileReader
							.readfile(X2.getConfServer().GetConfig(RM.gs("数据目录")) + "/wavelist.txt");
					if (value == null || value.size() != result) {
						listener.onCancel();
					} else {
						for (int i = 0; i < value.size(); i++) {
							list1[i] = (String) value.get(i);
						}
						listener.onItemsSelected(list1);
					}
				}
			}
			// After handling, the process is terminated so it does not stay alive.
			this.requesting = false;
			if (process != null) {
				process.terminate();
				process = null;
			}
			break;
		case CMD_WAVE_FILE_RESPONSE: // 召唤故障录波返回
			result = Integer.valueOf(responds.getField(0).getValue().toString());
			this.requesting = false;
			// Result 0 calls onClose; result 1 sends the text of field 1 up to its first NUL, so
			// "abc" followed by NULs becomes "abc".
			if (result == 0) {
				this.listener.onClose();
			} else if (result == 1) {
				message = responds.getField(1).getValue().toString();
				int nullIndex = message.indexOf((char) 0);
				if (nullIndex >= 0) {
					message = message.substring(0, nullIndex);
				}
				this.listener.onMessage(message);
			}
			this.requesting = false;
			if (process != null) {
				process.terminate();
				process = null;
			}
			break;
		// Other command codes leave requesting set, so the timeout in run still applies to them.
		default:
			break;
		}
	}
}
