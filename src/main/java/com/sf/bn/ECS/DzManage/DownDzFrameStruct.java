package com.sf.bn.ECS.DzManage;

/** 定值下装的一帧报文 */
public class DownDzFrameStruct {
	int iRtuID32;
	int iChannelIndex;
	int iByteNum;
	/**
	 * Every frame instance allocates a fixed 264-byte buffer.
	 */
	byte[] Command = new byte[264];
}
