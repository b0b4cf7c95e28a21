/*
 * Drives one remote-control command on a relay through an optional select step and an execute
 * step. The constructor fixes the target state and operation name, reads two relay flag bits and
 * loads timeouts. startSelect either sends message 51 and arms a select timeout, or calls execute
 * at once. onMessage advances on replies 53 to 56. execute sends 52, stamps the relay times and
 * arms the shared retryTimer. Every failure path, every timeout task and the immediate-success
 * branches end in complete, the only place done is set.
 */
package com.zalnovia.DCSHMI.ECS;

import RalraVio.Base.Extended.Task.TaskEventListener;
import RalraVio.Base.Extended.Task.TaskResult;

import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.util.Date;
import java.util.Vector;

/**
 * 表示一次遥控操作
 * 包括遥控选择、遥控执行两步
 */
public final class RemoteControlOperation {
   protected Record_SCADA_Digit digit;
   protected Record_SCADA_Relay relay;
   /**
    * Set only in complete; read by isDone.
    */
   boolean done = false;
   /**
    * Supplies the listeners, relayTable and the sendControlMessage/sendAlarmMessage calls used in
    * each phase.
    */
   RelayControlService panel;
   TaskEventListener messageSink;
   private int expectToSelect;
	private int expectToDeselect;
   protected int expectedValueA;
   protected int expectedValue; //期望状态
   protected int expectedValueB;
	private String operationName; //操作名称
	
	/**
	 * One timer is reused for the select and execute phases. Each phase reconfigures it, and
	 * complete stops it.
	 */
	private RalraVio.Utility.timer.RepeatTask retryTimer = new RalraVio.Utility.timer.RepeatTask(); //retry的控制器。
	
	/**
	 * notifyOnSelect and needsExecute are set from relay flag bits in the constructor.
	 * keepExecuting starts true and is not changed in this class.
	 */
	private boolean notifyOnSelect = false;
	private boolean needsExecute = true;
	private boolean keepExecuting = true;
	
	/**
	 * Defaults that loadTimeouts keeps when the relay gives a value outside 3..119.
	 */
	private int executeTimeout = 20;
	private int selectTimeout = 10;
	private int cancelTimeout = 10;
	
	/**
	 * 构造一个遥控操作
	 * @param p 遥控面板。用于获取其它遥控相关信息
	 * @param relay 遥控节点
	 * @param digit 遥控点
	 * @param goalValue 遥控点的目标状态（-1表示根据当前状态取反）
	 */
	public RemoteControlOperation(RelayControlService p, Record_SCADA_Relay relay, Record_SCADA_Digit digit,
		int goalValue, TaskEventListener messageSink){
		this.digit=digit;
		this.relay=relay;
		this.panel=p;
		this.messageSink=messageSink;

		// goalValue -1 inverts the digit's current value: 0 gives 1, and any other value, such as
		// 1 or 2, gives 0.
		if(goalValue == -1){
			//无指定
			if(digit.get_iVal() == 0){
				//如果当前是分位（0）的， 目标就是控合
				this.expectedValue = 1;
			}else{
				//否则目标是控分
				this.expectedValue = 0;
			}
		}else{
			//有指定(指定选择的目标)
			this.expectedValue = goalValue;
		}
		
		if(this.expectedValue == 1) {
			this.operationName=RM.gs("控合");
		}
		else {
			this.operationName=RM.gs("控分");
		}
		// The relay type overrides the name chosen from expectedValue. Types 4 and 3 each get a
		// fixed name whatever the target.
		if(relay.get_iType()==4) {
			this.operationName=RM.gs("复归");
		}
		else if(relay.get_iType()==3) {
			this.operationName=RM.gs("压板");
		}
		//状态0表示分，状态1表示合
		
		if((relay.get_lFlag() & 0x20)!=0) {
			notifyOnSelect=true;
		}
		if((relay.get_lFlag() & 0x800)!=0) {
			needsExecute=false;
		}
		
		Log.getInstance();
		
		this.loadTimeouts();
	}
	
	public boolean isDone() {
		return this.done;
	}

	
	private void loadTimeouts(){
		// Each relay limit is used only when strictly between 2 and 120. For example, 30 replaces
		// the default, but 0, 2 or 120 keep it. A null relay leaves all defaults.
		if( relay!=null ){
			//获取各超时时间
			if( relay.get_iMaxSelectTime()>2 && relay.get_iMaxSelectTime()<120 ){
				selectTimeout=relay.get_iMaxSelectTime();
			}
			
			//获取各超时时间
			if( relay.get_iMaxExecuteTime()>2 && relay.get_iMaxExecuteTime()<120 ){
				executeTimeout=relay.get_iMaxExecuteTime();
			}
			
			//获取各超时时间
			if( relay.get_iCancelMaxTime()>2 && relay.get_iCancelMaxTime()<120 ){
				cancelTimeout=relay.get_iCancelMaxTime();
			}
		}
	}
	
	public void startSelect(){
		//开始操作（遥控选择），需要选择时先发出选择，否则直接执行
		if(notifyOnSelect) {
			messageSink.onMessage(RM.gs("遥控选择开始:")+relay.get_strName());
			for(RelayControlListener listener:(Vector<RelayControlListener>)panel.listeners) {
				listener.onControlMessage(this.digit.get_ID32(), RM.gs("遥控选择开始:")+relay.get_strName());
			}
			panel.sendControlMessage(51,this);

			String nodename = relay.get_strName();
			Log.getInstance();
			Log.writeScadaLog(this.digit.get_lDPUID(), 
					31,
					0, nodename, RM.gs("开始遥控操作"));
			
			// Configured with selectTimeout and SelectTimeoutTask, and with no RetryCondition,
			// unlike the execute phase.
			retryTimer.configure(this.selectTimeout, new SelectTimeoutTask(), null, null);
			retryTimer.start();
			
		}
		else {
			this.execute();
		}
	}
	
	/**
	 * 设置遥控任务完成（成功或者失败），此方法应当由此任务的回调方法调用
	 */
	protected void complete(TaskResult result){
		// The result goes to messageSink and then to every panel listener under the digit's ID32.
		// done is set last, so isDone turns true only after all of them have been told.
		this.retryTimer.stop();
		messageSink.onResult(result);
		for(RelayControlListener listener:(Vector<RelayControlListener>)panel.listeners) {
			listener.onControlAlarm(this.digit.get_ID32(), result);
		}
		this.done=true;
	}
	
	protected void onMessage(Message msg){
		String nodename = relay.get_strName();
		// Only types 53 to 56 are handled; any other type is ignored. The third writeScadaLog
		// argument marks the stage: 2 for select success, 3 for select failure, 5 for execute
		// success, 6 for execute failure.
		switch( msg.m_iMsgType ){
		case 53: //遥控选择成功			
			Log.getInstance();
			Log.writeScadaLog(this.digit.get_lDPUID(), 
					31,
					2, nodename, RM.gs("遥控选择成功")
					);
			
			messageSink.onMessage(RM.gs("遥控选择成功，开始遥控执行:")+relay.get_strName());
			for(RelayControlListener listener:(Vector<RelayControlListener>)panel.listeners) {
				listener.onControlMessage(this.digit.get_ID32(), RM.gs("遥控选择成功，开始遥控执行:")+relay.get_strName());
			}
			
			//发出执行命令
			this.execute();
			break;
			
		case 54: //遥控选择失败
			Log.getInstance();
			Log.writeScadaLog(this.digit.get_lDPUID(), 
					31,
					3, nodename, RM.gs("遥控选择失败")
					);
			
			panel.sendAlarmMessage(63,this, RM.gs("遥控选择失败") );
			complete(TaskResult.failure(RM.gs("遥控选择失败:")+relay.get_strName()));
			break;
			
		case 55: //遥控执行成功
			Log.getInstance();
			Log.writeScadaLog(this.digit.get_lDPUID(), 
					31,
					5, nodename, RM.gs("遥控执行成功")
					);
			// With needsExecute true, the timer is configured again exactly as execute does, with
			// executeTimeout and a RetryCondition.
			if(!needsExecute) {
				this.complete(TaskResult.success());
			}
			else {
				retryTimer.configure(this.executeTimeout, new ExecuteTimeoutTask(), null, new RetryCondition());
				retryTimer.start();	
			}
			break;
			
		case 56: //遥控执行失败
			panel.sendAlarmMessage(66,this, RM.gs("遥控执行失败") );

			Log.getInstance();
			Log.writeScadaLog(this.digit.get_lDPUID(), 
					31,
					6, nodename, RM.gs("遥控执行失败")
					);
			
			this.complete(TaskResult.failure(RM.gs("遥控执行失败:")+relay.get_strName()));
			break;
		default:
			break;
		}
	}

	/**
	 * 遥控执行
	 */
	private void execute() {
		panel.sendControlMessage(52,this);

		String nodename = relay.get_strName();
		
		// The old lasttime is copied to last2time before being overwritten with now, so the relay
		// keeps both the last and the one-before-last times. The relay is then broadcast by key.
		Date lasttime = relay.get_lasttime();
		relay.set_last2time(lasttime);

		Date now = new Date(System.currentTimeMillis());
		relay.set_lasttime(now);
		panel.relayTable.broadcastAtID32(relay.key());
		
		Log.getInstance();
		Log.writeScadaLog(this.digit.get_lDPUID(), 
				31,
				0, nodename, RM.gs("执行遥控操作"));
		
		messageSink.onMessage(RM.gs("遥控开始:")+relay.get_strName());
		for(RelayControlListener listener:(Vector<RelayControlListener>)panel.listeners) {
			listener.onControlMessage(this.digit.get_ID32(), RM.gs("遥控开始:")+relay.get_strName());
		}
		// Since keepExecuting is never cleared here, this branch is taken. The timer uses
		// executeTimeout, ExecuteTimeoutTask and a RetryCondition that reports stop once
		// isSelected is true.
		if(this.keepExecuting) {
			retryTimer.configure(this.executeTimeout, new ExecuteTimeoutTask(), null, new RetryCondition());
			retryTimer.start();	
		}
		else {
			messageSink.onMessage(RM.gs("遥控结束:")+relay.get_strName());
			for(RelayControlListener listener:(Vector<RelayControlListener>)panel.listeners) {
				listener.onControlMessage(this.digit.get_ID32(), RM.gs("遥控结束:")+relay.get_strName());
			}
			this.complete(TaskResult.success());
		}
	}
	
	/**
	 * 当前选择的遥控项是否已经为期望值？
	 * @return true - 已选择
	 *  false - 未选择（或者失败，或者对应点不存在）
	 */
	public boolean isSelected() {
		// True only when the digit exists and its iVal equals expectedValue, for example a target
		// of 1 with a current value of 1. RetryCondition polls this.
		if(this.digit!=null){
			if(this.digit.get_iVal() == this.expectedValue){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			//对应遥信点不存在，返回未选择。
			return false;
		}
	}
	/**
	 * Each timeout task ends the operation through complete with a failure naming the relay.
	 * SelectTimeoutTask is armed in startSelect; ExecuteTimeoutTask is armed in execute and on a
	 * 55 reply.
	 */
	public class SelectTimeoutTask implements Runnable{		
		public void run(){
			complete( TaskResult.failure( RM.gs("遥控选择超时:")+relay.get_strName()) );
		}		
	}
	public class ExecuteTimeoutTask implements Runnable{		
		public void run(){
			complete( TaskResult.failure( RM.gs("执行遥控超时:")+relay.get_strName()) );
		}		
	}
	
	public class ReplyTimeoutTask implements Runnable{		
		public void run(){
			complete( TaskResult.failure( RM.gs("等待遥信返回超时:")+relay.get_strName()) );
		}		
	}
	
	/**
	 * Interrupter for the execute timer: shouldStop is true once the digit reads expectedValue,
	 * and onCancel does nothing.
	 */
	public class RetryCondition implements RalraVio.Utility.timer.Interrupter{
		public boolean shouldStop() {
			return isSelected();
		}
		public void onCancel() {
			
		}
	}
}
