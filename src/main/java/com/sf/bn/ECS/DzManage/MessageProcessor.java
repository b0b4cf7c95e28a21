/*
 * Decodes each incoming message and, for type 601, reads a setting-upload record from its body and
 * adds it to the container's shared message list under the container's lock. All other message
 * types are ignored.
 */
package com.sf.bn.ECS.DzManage;

import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.toolkits.utils.RM;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MessageProcessor extends MessageServer
{
	private DzContainer frame = null;
	public MessageProcessor(DzContainer frame){
		super(2048);
		this.frame=frame;
	}
	@Override
	public synchronized void processMessage(byte[] bMsg) {
		Message msg=msgReceive.getMessage(bMsg);
		ByteBuffer byteBuf = null;
		try {
			byteBuf = ByteBuffer.wrap(msg.m_bMes);
		}catch(Exception ex) {
		}
		// A flag of 1 selects the opposite of the native byte order for the reads below; any other
		// value keeps native order.
		if(msg.m_bBodyNeedChange == 1){
			ByteOrder localOrder = ByteOrder.nativeOrder();
			if (localOrder.equals(ByteOrder.BIG_ENDIAN)) {
				byteBuf.order(ByteOrder.LITTLE_ENDIAN);
			}
			else 
				byteBuf.order(ByteOrder.BIG_ENDIAN);
		}else
			byteBuf.order(ByteOrder.nativeOrder());
		switch(msg.m_iMsgType) {
		case 601: //上送定值消息
			{
			UpDzStruct UpDz=new UpDzStruct();	
	        // Reading starts at offset 1, skipping the first body byte. The three ints follow,
	        // then exactly Command.length bytes.
	        byteBuf.position(1);	 
			UpDz.iRtu=byteBuf.getInt();
			UpDz.iFromChannel=byteBuf.getInt();
			UpDz.iByteNum=byteBuf.getInt();
			byteBuf.get(UpDz.Command);			
			System.out.println("iRTU="+UpDz.iRtu);	
			String temp=RM.gs("接收：");
			for(int i=0;i<UpDz.iByteNum;i++){
				int value=UpDz.Command[i];
				if(value<0) value=value+256;
				String strTemp=Integer.toHexString(value);
				 temp=temp+" "+strTemp+" ";				
			}
		    System.out.println(temp);
		    // messageList is shared with the container, so the add is made only between cs.enter
		    // and cs.leave.
		    frame.cs.enter();
			frame.messageList.add(UpDz);	
			frame.cs.leave();				
		}//case
		    break;
		default:
		    break;
		}//switch
	}//函数
}
