/*
 * Builds the request and reply layout that asks the station at dpuAddr to delete a named plan
 * curve, and converts the reply into an OperationResult. The request carries dpuAddr and a 32-wide
 * curvename. The reply is declared with bSuc followed by dpuAddr, and parseResponse reads these
 * two fields by position.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.toolkits.utils.RM;

/**
 * 
 * 功能：删除计划曲线
 */
public final class DeleteCurveCommand extends CurveCommand {

    int dpuAddr;
    String curveName;
	
	
	public DeleteCurveCommand(int dpuAddr, String curveName)
	{
		this.dpuAddr = dpuAddr;
		this.curveName = curveName;
	}
	
	@Override
	public ProtocolMessage_QA createMessage() {
		ProtocolMessage_QA msg = new ProtocolMessage_QA(RM.gs(RM.gs("删除计划曲线")), RM.gs(RM.gs("删除计划曲线")));
		msg.getCmdStruct().syncCode = 0x00;
		msg.getCmdStruct().cmdCode = 0x0169;
		msg.getCmdStruct().sourceKey = 0x0040;
		msg.getCmdStruct().targetKey = 0x0104;
		msg.getCmdStruct().addField(PField.createIntegerField("dpuAddr")).setValue(this.dpuAddr);
		msg.getCmdStruct().addField(PField.createStringField("curvename", 32)).setValue(this.curveName);
		
		msg.getResponseStruct().syncCode = 0x00;
		msg.getResponseStruct().cmdCode = 0x016A;
		msg.getResponseStruct().sourceKey = 0x0100;
		msg.getResponseStruct().targetKey = 0x0040;
		msg.getResponseStruct().addField(PField.createIntegerField("bSuc"));
		msg.getResponseStruct().addField(PField.createIntegerField("dpuAddr"));
		return msg;
	}
	

	/**
	 * Reports the reply code 0x016A rather than the 0x0169 request code.
	 */
	@Override
	public int getCommandCode() {
		return 0x016A;
	}

	@Override
	public Object parseResponse(ProtocolStruct rpdu) throws ProtocolException {
		OperationResult result = new OperationResult();
		// success is true only when bSuc equals 1. resultCode takes the second reply field, and
		// non-numeric text in either field throws NumberFormatException.
		result.success = Integer.valueOf(rpdu.getField(0).getValue().toString()) == 1;
		result.resultCode = Integer.valueOf(rpdu.getField(1).getValue().toString());	
		return result;
	}


	


}
