/*
 * Callback that evaluates a configured close script when the control value is 0 and an open script
 * when it is 1. It throws RControlException when the script's result is not valid. A null or empty
 * script is skipped, and other control values pass.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

import com.zalnovia.DCSHMI.Script.ScriptEngine;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

final public class ScriptLogicCheck implements RControlCallback {
    public ScriptLogicCheck(String closeLogics, String openLogics) {
        this.closeScript = closeLogics;
        this.openScript = openLogics;
    }

    public boolean execute(Record_SCADA_Digit digitRec, Record_SCADA_Relay relayRec,int targetVal) throws RControlException {
        if (closeScript != null && closeScript.length() > 0 && targetVal == 0) {
            // Names the digit's value variable for the script, e.g. DI$K1$iVal for a digit whose
            // strID is K1.
            ScriptEngine.getInstance().setContextVariable("DI$" + digitRec.get_strID() + "$iVal");
            if (!ScriptEngine.getInstance().isReturnValid(closeScript)) {
                throw new RControlException(RM.gs("控分逻辑不满足."));
            }
        }
        if (openScript != null && openScript.length() > 0 && targetVal == 1) {
            ScriptEngine.getInstance().setContextVariable("DI$" + digitRec.get_strID() + "$iVal");
            if (!ScriptEngine.getInstance().isReturnValid(openScript)) {
                throw new RControlException(RM.gs("控合逻辑不满足."));
            }
        }
        return true;
    }

    String openScript, closeScript;
}
