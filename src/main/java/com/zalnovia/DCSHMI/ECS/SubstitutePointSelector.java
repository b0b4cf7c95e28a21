/*
 * Picks a substitute point id for analog or digit points. When the base point's dyna flag hits the
 * configured mask, the first candidate in the selection whose flag misses the mask is returned;
 * otherwise the base id stays. The masks start from built-in defaults and are replaced from
 * configuration in the private constructor of the lazily created singleton.
 */
package com.zalnovia.DCSHMI.ECS;

import RalraVio.Base.X2;
import RalraVio.World.quantity.ReplacementResolver;
import RalraVio.World.quantity.ReplacementSelection;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;

public final class SubstitutePointSelector implements ReplacementResolver {
    private static SubstitutePointSelector instance;
    private DBTable analogTable = JRDBSet.getInstance().getTable(21, 2105);
    private DBTable digitTable = JRDBSet.getInstance().getTable(21, 2106);
    private DBTable ruleTable = JRDBSet.getInstance().getTable(21, 2107);
    private DBTable relayTable = JRDBSet.getInstance().getTable(21, 2108);

    /**
     * The default analog mask is 352, and the default digit mask below is 4384.
     */
    private int analogFlagMask = 32 | 256 | 64;
    private int digitFlagMask = 4096 | 256 | 32;
    private int powerFlagMask = 0;

    private SubstitutePointSelector() {
        // Each mask is replaced by the GetConfig result, with the field's current value passed as
        // the last argument.
        analogFlagMask = X2.getConfServer().GetConfig(RM.gs("全局设置"), "遥测替代点选取条件", analogFlagMask);
        digitFlagMask = X2.getConfServer().GetConfig(RM.gs("全局设置"), "遥信替代点选取条件", digitFlagMask);
        powerFlagMask = X2.getConfServer().GetConfig(RM.gs("全局设置"), "电度替代点选取条件", powerFlagMask);
    }

    public static SubstitutePointSelector getInstance() {
        if (instance == null) {
            instance = new SubstitutePointSelector();
        }
        return instance;
    }

    public int resolveId(int replacementType, int baseId, ReplacementSelection selection) {
        // A zero base id or an empty selection returns baseId for any type, even one the switch
        // would map to 0.
        if (baseId == 0 || selection == null || selection.selectedIds == null || selection.selectedIds.length == 0) {
            return baseId;
        }
        switch (replacementType) {
            case 0:
                // A base point missing from its table gives 0, not the base id; the digit case
                // does the same.
                Record_SCADA_Analog baseAnalog = (Record_SCADA_Analog) analogTable.findByKey(baseId);
                if (baseAnalog == null) {
                    return 0;
                }
                // Example: a base flag of 0x20 meets mask 352, so candidates are tried in order.
                // One with flag 0x100 also meets the mask and is skipped, and the first with none
                // of the mask bits set is returned.
                if ((baseAnalog.get_lDynaFlag() & analogFlagMask) != 0) {
                    // Scan in order of ReplacementSelection.selectedIds.
                    for (int candidateId : selection.selectedIds) {
                        Record_SCADA_Analog candidate = (Record_SCADA_Analog) analogTable.findByKey(candidateId);
                        if (candidate == null) {
                            continue;
                        }
                        if ((candidate.get_lDynaFlag() & analogFlagMask) == 0) {
                            return candidateId;
                        }
                    }
                }
                // No substitute needed or none found; keep the base id.
                return baseId;
            case 1:
                Record_SCADA_Digit baseDigit = (Record_SCADA_Digit) digitTable.findByKey(baseId);
                if (baseDigit == null) {
                    return 0;
                }
                if ((baseDigit.get_lDynaFlag() & digitFlagMask) != 0) {
                    // Scan in order of ReplacementSelection.selectedIds.
                    for (int candidateId : selection.selectedIds) {
                        Record_SCADA_Digit candidate = (Record_SCADA_Digit) digitTable.findByKey(candidateId);
                        if (candidate == null) {
                            continue;
                        }
                        if ((candidate.get_lDynaFlag() & digitFlagMask) == 0) {
                            return candidateId;
                        }
                    }
                }
                // No substitute needed or none found; keep the base id.
                return baseId;
            // Type 4 is never checked against any table.
            case 4:
                // Pass through any id.
                return baseId;
            default:
                break;
        }
        // Any type other than 0, 1 and 4 resolves to 0.
        return 0;
    }
}
