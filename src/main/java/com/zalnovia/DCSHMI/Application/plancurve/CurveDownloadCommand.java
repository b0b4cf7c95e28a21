/*
 * Describes the plan-curve download exchange with a controller unit and reads its reply.
 * createMessage lays out command 359 carrying dpuAddr, curveType and a 32-character file name, and
 * declares the expected reply 360 with bSuc and dpuAddr fields. parseResponse reads those reply
 * fields by position into an OperationResult, and getCommandCode reports the reply code 360.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.toolkits.utils.RM;

public final class CurveDownloadCommand extends CurveCommand {
    int dpuAddr;
    int curveType;
    String fileName;

    public CurveDownloadCommand(int dpuAddr, int curveType, String fileName) {
        this.dpuAddr = dpuAddr;
        this.curveType = curveType;
        this.fileName = fileName;
    }

    @Override
    public ProtocolMessage_QA createMessage() {
        ProtocolMessage_QA message = new ProtocolMessage_QA(RM.gs(RM.gs("下装计划曲线")), RM
                .gs(RM.gs("下装计划曲线")));

        message.getCmdStruct().syncCode = 0;
        message.getCmdStruct().cmdCode = 359;
        message.getCmdStruct().sourceKey = 0x40;
        message.getCmdStruct().targetKey = 0x104;

        message.getCmdStruct().addField(PField.createIntegerField("dpuAddr")).setValue(dpuAddr);
        message.getCmdStruct().addField(PField.createIntegerField("curveType")).setValue(curveType);
        PField field = message.getCmdStruct().addField(PField.createStringField("curvefilename", 32));
        field.setValue(fileName);

        // The reply's target key is the command's source key 0x40, so replies route back to this
        // side.
        message.getResponseStruct().syncCode = 0;
        message.getResponseStruct().cmdCode = 360;
        message.getResponseStruct().sourceKey = 0x100;
        message.getResponseStruct().targetKey = 0x40;

        // Field order fixes the indices parseResponse reads: 0 is bSuc, 1 is dpuAddr.
        message.getResponseStruct().addField(PField.createIntegerField("bSuc"));
        message.getResponseStruct().addField(PField.createIntegerField("dpuAddr"));

        return message;
    }

    @Override
    public Object parseResponse(ProtocolStruct ps) throws ProtocolException {

        OperationResult res = new OperationResult();
        // Success only when bSuc is exactly 1; the echoed dpuAddr is stored as resultCode.
        res.success = (Integer.valueOf(ps.getField(0).getValue().toString()) == 1);
        res.resultCode = Integer.valueOf(ps.getField(1).getValue().toString());
        return res;
    }

    @Override
    public int getCommandCode() {
        return 360;
    }

}
