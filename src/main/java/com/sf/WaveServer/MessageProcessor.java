/*
 * Decodes each raw message into a Message, sets the byte order of its body buffer from the
 * message's flag, and prints a hex dump of the command bytes for type 610. It then queues every
 * message, whatever its type, on the WaveThread passed in. Processing is serialized by
 * synchronized and cs1.
 */
package com.sf.WaveServer;

import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.RM;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MessageProcessor extends MessageServer
{
	public WaveThread thread = null;

	CriticalSection cs1 = new CriticalSection();
			
	public MessageProcessor(WaveThread thread)
	{
		super(1024);
		this.thread = thread;
	}
	
	@Override
	synchronized public  void processMessage(byte[] b_msg)
	{
		cs1.enter();
		try
		{
		// a message of its own: the thread takes it later, after further messages have come in
		Message msg = new Message().getMessage(b_msg);
		ByteBuffer buf = null;
		
		try
		{
			buf = ByteBuffer.wrap(msg.m_bMes);
		}
		catch(Exception e)
		{
			System.out.println(RM.gs("收到实时库的数据出现错误"));
		}

		if(msg.m_bBodyNeedChange == 1)   // 不同系统
		{
			// Flag 1 selects the opposite of native order, e.g. big-endian on a little-endian
			// host.
			ByteOrder nativae = ByteOrder.nativeOrder();
			if(nativae.equals(ByteOrder.BIG_ENDIAN))
				buf.order(ByteOrder.LITTLE_ENDIAN);
			else
				buf.order(ByteOrder.BIG_ENDIAN);
		}
		else  // 相同系统
		{
			buf.order(ByteOrder.nativeOrder());
		}
			
		if(msg.m_iMsgType == 610)
		{
			wavePara wavepara = new wavePara();
			wavepara.m_iMsgType = msg.m_iMsgType;
			// After skipping byte 0, three ints fill bytes 1 to 12 and Command is filled from byte
			// 13 onward.
			buf.position(1);
			wavepara.iRtu = buf.getInt();
			wavepara.iFromChannel = buf.getInt();
			wavepara.iByteNum = buf.getInt();
			buf.get(wavepara.Command);
			String hexDump = "";
			for(int ib=0; ib<wavepara.iByteNum && ib<wavepara.Command.length; ib++)
			{
				byte b = wavepara.Command[ib];
				int mp;
				// Adding 256 shows bytes as unsigned, so -1 prints as "ff".
				if(b<0)
					mp = b + 256;
				else
					mp = b;
				String tempStr = Integer.toHexString(mp);
				hexDump = hexDump+" "+tempStr+" ";
			}
			System.out.println(hexDump);
		}
		this.thread.addMessage(msg);
		}
		finally
		{
			cs1.leave();
		}
	}
}
