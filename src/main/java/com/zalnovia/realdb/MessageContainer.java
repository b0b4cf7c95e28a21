/*
 * Keeps one FIFO queue of Message objects per integer key in a single shared instance. putMessage
 * appends to a queue and creates it if needed, and getMessage removes the head and returns it
 * serialized.
 */
package com.zalnovia.realdb;

import com.zalnovia.toolkits.utils.CriticalSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>Description: 本进程内各个分发进程用队列</p>
 * 
 */

public class MessageContainer {
	private CriticalSection lock = null;
	private static MessageContainer instance = null;
	/**
	 * Maps each key to a list that putMessage appends to and getMessage takes from index 0.
	 */
	private HashMap queues = null; //queues<Integer,ArrayList<Message>>

	public static MessageContainer getInstance() {
		if(instance == null) {
			instance = new MessageContainer();
		}
		return instance;
	}

	private MessageContainer() {
		queues = new HashMap();
		lock = new CriticalSection();
	}
	/**
	 * Creates an empty queue once; calling it again for the same key keeps the existing queue.
	 */
	public void register(int ptType){
		ArrayList q = (ArrayList)queues.get(ptType);
		if(q==null){
			q = new ArrayList(); 
			queues.put(ptType,q);
		}
	}
	
	/**
	 * Returns null both for an unknown key and for an empty queue. The bytes come from
	 * Message.getBytes, so they may be the message's own backing array.
	 */
	public byte[] getMessage(int ptType) {
		ArrayList q = (ArrayList)queues.get(ptType);
		if(q==null)return null;
		if(q.size() == 0) return null;
		lock.enter();
		Message msg = (Message)q.remove(0);
		lock.leave();
		return msg.getBytes();
	}
	
	/**
	 * Returns null, not an empty array, when there are no queues; the key order follows HashMap
	 * iteration.
	 */
	public int[] getPtTypes(){
		int[] types = null;
		if(queues.size()>0){
			types = new int[queues.size()];
			int i=0;
			Iterator it = queues.keySet().iterator();
			while(it.hasNext()){
				types[i] = (Integer)it.next();
				i++;
			}
		}
		return types;
	}

	public void putMessage(int ptType,Message msg) {
		ArrayList q = (ArrayList)queues.get(ptType);
		if(q==null){
			q = new ArrayList();
			queues.put(ptType,q);
		}
		lock.enter();
		q.add(msg);
		lock.leave();
	}
}
