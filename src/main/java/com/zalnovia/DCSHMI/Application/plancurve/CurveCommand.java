/*
 * Defines the contract for one plan-curve request. A subclass supplies its command code and builds
 * the outgoing ProtocolMessage_QA. It also turns the ProtocolStruct reply into a result object or
 * throws ProtocolException. The command codes run one after another from 0x162 to 0x16A.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;

public abstract class CurveCommand {
    public static final int TYPE_CURVE_LIST = 1;
    public static final int TYPE_CURVE_CONFIG = 2;

    public static final int CMD_DOWNLOAD  = 0x162;
    public static final int CMD_UPLOAD    = 0x163;
    public static final int CMD_CALL_LIST = 0x164;
    public static final int CMD_CALL_CURVE = 0x165;
    public static final int CMD_DELETE    = 0x166;
    public static final int CMD_RECALL    = 0x167;
    public static final int CMD_SYNC   = 0x168;
    public static final int CMD_QUERY  = 0x169;
    public static final int CMD_LAST      = 0x16A;
    public abstract int getCommandCode();

    public abstract ProtocolMessage_QA createMessage();

    /**
     * Returns Object so each command can hand back its own result type. PlanCurvePanel tests the
     * replies it gets with instanceof, for example against OperationResult or CurveInfo.
     */
    public abstract Object parseResponse(ProtocolStruct response)
            throws ProtocolException ;
}
