/*
 * Builds the message pair used to ask a DPU for its plan curve list and turns the reply into a
 * CurveListFile. createMessage lays out the outgoing fields (DPU address, curve type) and the
 * three integer reply fields. parseResponse then reads those reply fields by position.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.toolkits.utils.RM;

public final class CurveListRequest extends CurveCommand {

    int dpuAddr;
    int curveType;
    String dpuName;

    public CurveListRequest(int dpuAddr, int curveType, String dpuName) {
        this.dpuAddr = dpuAddr;
        this.curveType = curveType;
        this.dpuName = dpuName;
    }

    @Override
    public ProtocolMessage_QA createMessage() {
        ProtocolMessage_QA message = new ProtocolMessage_QA(RM.gs(RM.gs("召唤计划曲线列表")), RM.gs(RM.gs("召唤计划曲线列表")));
        message.getCmdStruct().syncCode = 0;
        message.getCmdStruct().cmdCode = '\u0162';
        message.getCmdStruct().sourceKey = '\u0040';
        message.getCmdStruct().targetKey = 260;
        // Fields go into the outgoing struct in the order they are added, so this order is the
        // order sent.
        message.getCmdStruct().addField(PField.createIntegerField("dpuAddr")).setValue(this.dpuAddr);
        message.getCmdStruct().addField(PField.createIntegerField("curvetype")).setValue(this.curveType);
        message.getResponseStruct().syncCode = 0;
        message.getResponseStruct().cmdCode = '\u0163';
        message.getResponseStruct().sourceKey = 256;
        message.getResponseStruct().targetKey = '\u0040';
        // Reply fields are indexed in this order: bSuc is 0, num is 1 and dpuAddr is 2.
        // parseResponse reads them by these positions, so any reordering here must be mirrored
        // there.
        message.getResponseStruct().addField(PField.createIntegerField("bSuc"));
        message.getResponseStruct().addField(PField.createIntegerField("num"));
        message.getResponseStruct().addField(PField.createIntegerField("dpuAddr"));
        return message;
    }

    @Override
    public Object parseResponse(ProtocolStruct response) throws ProtocolException {
        CurveListFile listFile = new CurveListFile(this.dpuAddr, this.dpuName);
        // ready is true only when bSuc is exactly 1. index takes the echoed dpuAddr (field 2) and
        // count takes num (field 1). A value whose text is not an integer throws
        // NumberFormatException.
        listFile.ready = Integer.valueOf(response.getField(0).getValue().toString()).intValue() == 1;
        listFile.index = Integer.valueOf(response.getField(2).getValue().toString()).intValue();
        listFile.count = Integer.valueOf(response.getField(1).getValue().toString()).intValue();
        return listFile;
    }

    @Override
    public int getCommandCode() {
        // Same value as the reply cmdCode set in createMessage; the two must stay equal.
        return '\u0163';
    }
}
