/*
 * Carries one fixed-size record: seven 4-byte int header fields (28 bytes) followed by a 280-byte
 * body. The byte[] constructor, getMessage and webInit read a byte array into the fields, and
 * getBytes writes the fields back. All of them share the buffer field, so getBytes writes into the
 * array that was last wrapped. Reads use native byte order, except webInit, which uses the order
 * set by WebGlobal.isBigEndian.
 */
package com.zalnovia.realdb;

import com.zalnovia.web.WebGlobal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Message
{
	public int           m_uMsgID;
	public int           m_uTargetID32;
	public int           m_uSourceID32;
	public int           m_iProcessType;
	public int           m_iMsgType;
	/**
	 * Defaults to the full body size; readers use it to limit how many body bytes they copy.
	 */
	public int           m_iMsgSize=280;
	public int           m_bBodyNeedChange;
	/**
	 * Always 280 bytes, whatever m_iMsgSize says; getBytes writes all of it.
	 */
	public byte[]        m_bMes = new byte[280];
	
	/**
	 * Holds the array last wrapped by a constructor, getMessage or webInit; getBytes reuses it.
	 */
	private ByteBuffer buffer;
	/**
	 * Starts with a zeroed 308-byte buffer in native order, so getBytes can serialize at once.
	 */
	public Message() {
		byte []buf = new byte[Message.size()];
		for(int i=0;i<buf.length;i++){
			buf[i]=0;
		}
		buffer = ByteBuffer.wrap(buf);
		buffer.order(ByteOrder.nativeOrder());
	}
	
	/**
	 * Reads the full 280-byte body whatever m_iMsgSize says, so the array must hold at least 308
	 * bytes or ByteBuffer throws BufferUnderflowException.
	 */
	public Message(byte[] message) {
		buffer = ByteBuffer.wrap(message);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		m_uMsgID     = buffer.getInt();
		m_uTargetID32 = buffer.getInt();
		m_uSourceID32 = buffer.getInt();
		m_iProcessType = buffer.getInt();
		m_iMsgType= buffer.getInt();
		m_iMsgSize= buffer.getInt();
		m_bBodyNeedChange = buffer.getInt();
		buffer.get(m_bMes);
	}
	
	/**
	 * Sets the byte order from the web setting before reading any header, because every int
	 * depends on it.
	 */
	public void webInit(byte[] message){
		buffer = ByteBuffer.wrap(message);
		if(WebGlobal.isBigEndian){
			buffer.order(ByteOrder.BIG_ENDIAN);
		}else{
			buffer.order(ByteOrder.LITTLE_ENDIAN);
		}
		buffer.position(0);
		m_uMsgID     = buffer.getInt();
		m_uTargetID32 = buffer.getInt();
		m_uSourceID32 = buffer.getInt();
		m_iProcessType = buffer.getInt();
		m_iMsgType= buffer.getInt();
		m_iMsgSize= buffer.getInt();
		m_bBodyNeedChange = buffer.getInt();
		ByteOrder nowOrder = ByteOrder.nativeOrder();
		ByteOrder should = WebGlobal.isBigEndian?ByteOrder.BIG_ENDIAN:ByteOrder.LITTLE_ENDIAN;
		// If the wire order differs from this JVM's native order, the flag is toggled. Example:
		// sent as 0 in big-endian and read on a little-endian JVM, it becomes 1.
		if(!nowOrder.equals(should)){
			if(m_bBodyNeedChange==1){
				m_bBodyNeedChange = 0;
			}else{
				m_bBodyNeedChange = 1;
			}
		}
		// Copies only bodyLength bytes; body bytes past that keep their earlier contents.
		buffer.get(m_bMes,0,bodyLength());
	}

	/**
	 * Takes the smallest of the declared size, 280 and the bytes left after the header, and never
	 * goes below 0. Example: size 100 in a 308-byte array gives min(100, 280, 280) = 100, and a
	 * negative size gives 0.
	 */
	private int bodyLength(){
		int len = Math.min(m_iMsgSize, m_bMes.length);
		len = Math.min(len, buffer.remaining());
		return Math.max(len, 0);
	}

	/**
	 * Does the same parse as the byte[] constructor but caps the body copy and returns this for
	 * chaining.
	 */
	public Message getMessage(byte[] message){
		buffer = ByteBuffer.wrap(message);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		m_uMsgID     = buffer.getInt();
		m_uTargetID32 = buffer.getInt();
		m_uSourceID32 = buffer.getInt();
		m_iProcessType = buffer.getInt();
		m_iMsgType= buffer.getInt();
		m_iMsgSize= buffer.getInt();
		m_bBodyNeedChange = buffer.getInt();
		buffer.get(m_bMes,0,bodyLength());
		return this;
	}
	public byte[] getBytes(){
		// A wrapped array shorter than 308 bytes is replaced with a new one that keeps the current
		// byte order.
		if(buffer.capacity()<Message.size()){
			ByteOrder keep = buffer.order();
			buffer = ByteBuffer.wrap(new byte[Message.size()]);
			buffer.order(keep);
		}
		// In web mode the output always uses native order, even after webInit read with another
		// order.
		if(WebGlobal.isWeb)buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		buffer.putInt(m_uMsgID);            //消息类型
		buffer.putInt(m_uTargetID32);       //目的地址
		buffer.putInt(m_uSourceID32);       //源地址
		buffer.putInt(m_iProcessType);      //本消息需要处理的道
		buffer.putInt(m_iMsgType);          //类型区分，请求，返回确认和错误确认
		buffer.putInt(m_iMsgSize);          //消息体的长度
		buffer.putInt(m_bBodyNeedChange);   //是否需要转化字节序号
		buffer.put(m_bMes);                 //消息体
		// Returns the whole backing array, which may be the caller's input array and may be longer
		// than 308 bytes.
		return buffer.array();
	}

	/**
	 * 7 header ints × 4 bytes = 28, plus 280 body bytes, gives 308.
	 */
	public static int size(){
		return 28+280;
	}
	public String toString(){
		String msg = "";
		return msg;
	}
}
