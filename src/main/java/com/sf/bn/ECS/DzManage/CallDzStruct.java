package com.sf.bn.ECS.DzManage;

/** 发往装置的定值召唤/操作报文（与UpDzStruct同形） */
public class CallDzStruct {
	/**
	 * iRtu, iFromChannel and iByteNum all start at 0 until the sender fills them in.
	 */
	int iRtu;
	int iFromChannel;
	int iByteNum;
	/**
	 * Every instance allocates a fixed 264-byte buffer, whatever the frame length.
	 */
	byte[] Command = new byte[264];
}
