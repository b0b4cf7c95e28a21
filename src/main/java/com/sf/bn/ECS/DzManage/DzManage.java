package com.sf.bn.ECS.DzManage;

/**
 * 定值管理器的报文组织（DzContainer使用）。只含能从读回报文的代码中推得的成员：
 * 上送定值的属性（0x16/0x1A，DealUpData写、ChangeDzDataToShow读）、两字节整数的换算，
 * 以及IEC104下装的后续帧（DownLoadDz组织，DzContainer.processMessage按确认帧发送）。
 * 召唤、下装、切换定值区和固化定值各命令帧的字节布局及三种两字节浮点格式在本工程中
 * 没有依据，未写（见交接报告）。
 */
public class DzManage {
	DzContainer container;
	/** CSC2000上送定值报文的属性字节：0x16每个定值占一个属性字节和两个数据字节，0x1A每五字节取后三字节 */
	int m_UpDzProperty = 0;
	/** IEC104定值下装：第二帧下装选择、下装中止、下装执行（固化）及第二帧下装执行 */
	DownDzFrameStruct IEC104DownFrame2 = new DownDzFrameStruct();
	DownDzFrameStruct IEC104AbortDownFrame = new DownDzFrameStruct();
	DownDzFrameStruct IEC104DownExeFrame = new DownDzFrameStruct();
	DownDzFrameStruct IEC104DownExeFrame2 = new DownDzFrameStruct();

	public DzManage(DzContainer container) {
		this.container = container;
	}

	/** 低字节在前的两字节整数，例如0x34、0x12得0x1234 */
	int ChangeHexToInt(int low, int high) {
		return low + high * 256;
	}
}
