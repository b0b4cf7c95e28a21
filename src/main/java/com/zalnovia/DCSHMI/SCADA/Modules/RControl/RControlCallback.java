/*
 * One extra check for RControlManager.executeControl; throwing RControlException stops the control
 * with that message.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;

public interface RControlCallback {
    boolean execute(Record_SCADA_Digit digitRec, Record_SCADA_Relay relayRec,int targetVal) throws RControlException;
}
