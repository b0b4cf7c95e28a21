/*
 * Builds the request and reply layout for recalling one plan curve from the station at dpuAddr,
 * either by index or by name, and turns the reply into a CurveInfo. Which constructor was used
 * decides the mode, because a null curveName selects the index request. The reply fields declared
 * in createMessage are later read by position in parseResponse.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.toolkits.utils.RM;

/**
 * 功能：召唤计划曲线（按曲线名或按序号）
 */
public final class CallCurveCommand extends CurveCommand {

	int dpuAddr;
	int curveIndex;
	String curveName;
	
	public CallCurveCommand(int dpuAddr, int curveIndex)
	{
		this.dpuAddr = dpuAddr;
		this.curveIndex = curveIndex;
	}
	
	/**
	 * A null name here still produces an index request, with curveIndex left at its default of 0.
	 */
	public CallCurveCommand(int dpuAddr, String curveName)
	{
		this.dpuAddr = dpuAddr;
		this.curveName = curveName;
	}

	@Override
	public ProtocolMessage_QA createMessage() {
		ProtocolMessage_QA msg = new ProtocolMessage_QA(RM.gs(RM.gs("召唤计划曲线")), RM.gs(RM.gs("召唤计划曲线")));
		msg.getCmdStruct().syncCode = 0x00;
		// 无曲线名时按序号召唤，否则按名称召唤
		msg.getCmdStruct().cmdCode = curveName == null ? 0x0164 : 0x0165;
		msg.getCmdStruct().sourceKey = 0x0040;
		msg.getCmdStruct().targetKey = 0x0104;
		msg.getCmdStruct().addField(PField.createIntegerField("dpuAddr")).setValue(this.dpuAddr);
		if(curveName != null)
		{
			msg.getCmdStruct().addField(PField.createStringField("curvename", 32)).setValue(this.curveName);
		}
		else
		{
			msg.getCmdStruct().addField(PField.createIntegerField("curveindex")).setValue(this.curveIndex);
		}
		
		msg.getResponseStruct().syncCode = 0x00;
		msg.getResponseStruct().cmdCode = 0x0166;
		msg.getResponseStruct().sourceKey = 0x0100;
		msg.getResponseStruct().targetKey = 0x0040;
		msg.getResponseStruct().addField(PField.createIntegerField("bSuc"));
		msg.getResponseStruct().addField(PField.createIntegerField("dpuAddr"));
		msg.getResponseStruct().addField(PField.createStringField("curvename", 32));
		return msg;
	}

	/**
	 * Returns the reply code 0x0166, not either request code, so both recall modes share one
	 * response identifier.
	 */
	@Override
	public int getCommandCode() {
		return 0x0166;
	}

	@Override
	public Object parseResponse(ProtocolStruct rpdu) throws ProtocolException {
		CurveInfo curveInfo = new CurveInfo();
		// Fields are read in the order they were added to the response struct: bSuc, dpuAddr,
		// curvename. success is true only when bSuc is 1, and non-numeric text throws
		// NumberFormatException.
		curveInfo.success = Integer.valueOf(rpdu.getField(0).getValue().toString()) == 1;
		curveInfo.dpuAddr = Integer.valueOf(rpdu.getField(1).getValue().toString());
		curveInfo.curveName = rpdu.getField(2).getValue().toString();
		return curveInfo;
	}


	
	
}
