/*
 * Gatekeeper for remote control of a digit point and its linked relay record. loadConfig reads the
 * simulate, verify and global-script settings, binds the digit and relay tables, and registers two
 * control tasks; it has to run first, since the other methods use those tables. executeControl
 * runs a fixed chain of checks and throws RControlException with a localized message at the first
 * failure. It returns false only when the validator rejects; otherwise it runs the callbacks and
 * returns true. openControlPanel opens either a simulation dialog or the full modal control panel,
 * and reads the logicIgnore flag left by the last interlock check.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

import RalraVio.Base.X2;
import RalraVio.Base.Validator;

import com.zalnovia.DCSHMI.Runtime.control.TaskRegistry;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.operate.RemoteControlDialog;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog.ModalRelayDialog;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog.RemoteControlPanel;
import com.zalnovia.DCSHMI.Script.ScriptEngine;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;

import javax.swing.JFrame;

public final class RControlManager {
    public static final int MODE_DIRECT = 0;
    public static final int MODE_CONFIRM = 1;

    private DBTable tableDigit, tableRelay;
    private boolean simulate, verify;
    private String globalDetect;
    /**
     * Always true here; when set, it enables the login, system-state, rights and operation-state
     * checks in executeControl.
     */
    private boolean bCheckRight = true;
    /**
     * Written by checkInterlock on every call and read by openControlPanel, so its value reflects
     * the most recent interlock check.
     */
    private boolean logicIgnore = false;

    public void loadConfig() {
        // Each switch counts as on only when the setting equals 1; a missing key yields the
        // default 0, which is off.
        simulate = X2.getConfServer().GetConfig(RM.gs("全局设置"), "模拟控制", 0) == 1;
        verify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "遥控验证", 0) == 1;
        // Treated as a script function name: with a name of check and relay ID32 57, step 3
        // evaluates check(57); an empty value skips that step.
        globalDetect = X2.getConfServer().GetConfig(RM.gs("全局设置"), "全局判断脚本", "");

        tableDigit = JRDBSet.getInstance().getTable(21, 2106);
        tableRelay = JRDBSet.getInstance().getTable(21, 2108);
        // The task and panel classes are given as strings, so moving or renaming them is not
        // caught by the compiler.
        TaskRegistry.getInstance().register(1,1,RM.gs("遥控监护"),
                "com.zalnovia.DCSHMI.SCADA.Modules.RControl.RCTransInfo",
                "com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl.SingleRC3", 1, false, true);
        TaskRegistry.getInstance().register(0,1,RM.gs("遥控"),
                "com.zalnovia.DCSHMI.SCADA.Modules.RControl.RCTransInfo",
                "com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl.RControlExPannel", 1, false, true);
    }

    public boolean executeControl(int id, int targetVal,
                                  Validator validator, RControlCallback[] callbacks) throws RControlException {
        //step 1:retrive the records
        Record_SCADA_Digit digitRec = (Record_SCADA_Digit) tableDigit.findByKey(id);
        // Linear scan for the first relay whose YX id equals the digit key; later duplicates are
        // never used.
        Record_SCADA_Relay relayRec = null;
        for (int i = 0; i < tableRelay.getRecordCount(); i++) {
            Record_SCADA_Relay relay=(Record_SCADA_Relay) tableRelay.getRecord(i);
            if(relay.get_ulYXID32()==id){
                relayRec = relay;
                break;
            }
        }
        if (digitRec == null || relayRec == null) {
            throw new RControlException(RM.gs("遥控配置不完整."));
        }
        // the value passed to the callbacks is the opposite of the current state
        int ctrlVal = digitRec.get_iVal() == 0 ? 1 : 0;

        //step2:check rights
        if (bCheckRight) {
            // A user ID of zero or below is taken as nobody logged in, and any system state other
            // than 4 is refused.
            if (RDBTools.getInstance().GetCurrentUserID() <= 0)
                throw new RControlException(RM.gs("无用户登录."));
            if (RDBTools.getInstance().GetSystemState() != 4)
                throw new RControlException(RM.gs("未授权软件，无法进行遥控."));
        }

        //step3:check globalScript logics
        if (globalDetect != null && globalDetect.length() > 0) {
            if (!ScriptEngine.getInstance().isReturnValid(globalDetect + "(" + relayRec.get_ID32() + ");"))
                throw new RControlException(RM.gs("遥控检查未通过."));
        }

        //step4:check modification rights
        if (bCheckRight) {
            if (relayRec.get_iType() == 3) {
                if (!RDBTools.getInstance().CheckRights(34))
                    throw new RControlException(RM.gs("当前登录用户没有操作权限."));
            }
            else {
                if (!RDBTools.getInstance().CheckRights(31))
                    throw new RControlException(RM.gs("当前登录用户没有操作权限."));
            }
            // step 5 : check operation state
            String spiStr = Global.getInstance().isControlable(relayRec.get_ID32());
            // A non-null string from isControlable is the refusal reason and becomes the exception
            // message.
            if (spiStr != null) {
                throw new RControlException(spiStr);
            }
        }

        //如果遥控进行中
        if ((digitRec.get_lDynaFlag() & 0x10) != 0) {
            // This check and the relay flag and logic checks that follow run even when bCheckRight
            // is off.
            throw new RControlException(RM.gs("遥控进行中."));
        }

        // 禁止遥控运行
        if ((relayRec.get_lFlag() & 2) != 0) {
            throw new RControlException(RM.gs("当前遥控被禁止."));
        }
        // When relay flag bit 8 is clear, a logic condition is checked: with iVal 0 the
        // LogicalClose id is used, otherwise LogicalOpen, and an id of 0 or less means no
        // condition applies.
        if ((relayRec.get_lFlag() & 8) == 0) {
            int lgcid = 0;
            if (digitRec.get_iVal() == 0)
                lgcid = relayRec.get_LogicalClose();
            else
                lgcid = relayRec.get_LogicalOpen();

            if (lgcid > 0) {

                if (!RDBTools.checkCondition(lgcid)) {
                    throw new RControlException(RM.gs("逻辑条件不满足，不允许遥控."));
                }
            }
        }

        //step 6:check interlock
        if (!checkInterlock(digitRec))
            throw new RControlException(RM.gs("五防检查未通过."));

        //step 7:check validate
        if (verify && validator != null) {
            // An empty KKS skips verification. A rejected validation returns false instead of
            // throwing, so callers must treat false and an exception as separate outcomes.
            String kks = relayRec.get_strKKS();
            if (kks.length() != 0) {
                if (!validator.validate(kks))
                    return false;
            }
        }

        //step 8:run callbacks
        if (callbacks != null) {
            // Callbacks run in array order with the derived ctrlVal; their boolean results are
            // ignored, and the first RControlException propagates, so later callbacks are skipped.
            for (RControlCallback func : callbacks) {
                try {
                    func.execute(digitRec, relayRec,ctrlVal);
                } catch (RControlException ex) {
                    throw ex;
                }
            }
        }

        return true;
    }

    public void openControlPanel(JFrame parent,int id, int targetVal) throws Exception {
        Record_SCADA_Digit digitRec = (Record_SCADA_Digit) tableDigit.findByKey(id);
        Record_SCADA_Relay relayRec = null;
        for (int i = 0; i < tableRelay.getRecordCount(); i++) {
            Record_SCADA_Relay relay=(Record_SCADA_Relay) tableRelay.getRecord(i);
            if(relay.get_ulYXID32()==id){
                relayRec = relay;
                break;
            }
        }
        // Simulation mode passes -1 where the non-simulated path passes targetVal.
        if(simulate){
            new RemoteControlDialog(parent, relayRec, digitRec, -1, simulate, false);
        }else{
            // The verification options are read from the configuration again on each call, so
            // changed settings take effect without calling loadConfig again.
            RControlOptions opt=new RControlOptions();
            opt.schedulerVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "调度员验证", 0) == 1;
            opt.schedulerSwitchVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "调度员开关编码验证", 0) == 1;
            opt.monitorVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "监护员验证", 0) == 1;
            opt.monitorSwitchVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "监护员开关编码验证", 0) == 1;
            opt.remoteWarning = X2.getConfServer().GetConfig(RM.gs("全局设置"), "遥控发声", 0) == 1;
            // caseOverride is copied from logicIgnore only for digits with flag bit 0x10000000, so
            // it is current only after executeControl has run the interlock check for this
            // control.
            if((digitRec.get_lFlag()&0x10000000)!=0){
                opt.caseOverride = logicIgnore;
            }
            // The scheduler-verify setting picks the layout file inside the configured interface
            // directory: ui_yk_s.drw when on and ui_yk.drw when off.
            String filename = X2.getConfServer().GetConfig(RM.gs("界面目录"))+
                    (opt.schedulerVerify ? "/ui_yk_s.drw" : "/ui_yk.drw");
            RemoteControlPanel panel = new RemoteControlPanel(parent, filename, relayRec, digitRec,targetVal);
            new ModalRelayDialog(parent,relayRec, digitRec,targetVal,opt,panel);
        }
    }

    /**
     * Clears logicIgnore, then reads the global table only when it holds exactly one record: q bit
     * 0x10 clear passes at once, and bit 0x200 sets logicIgnore. A digit then fails only when its
     * flag has bit 0x10000000, logicIgnore is false and dynamic flag bit 0x4000 is clear. For
     * example, q 0x210 lets any digit pass, while q 0x10 with the bit set and dynamic flag 0
     * fails.
     */
    private boolean checkInterlock(Record_SCADA_Digit digitRec) {
        logicIgnore=false;
        DBTable table = JRDBSet.getInstance().getTable(21, 2123);
        if (table.getRecordCount() == 1) {
            Record_SCADA_Global global = (Record_SCADA_Global) table.getRecord(0);
            if ((global.get_q() & 0x10) == 0) {
                return true;
            }
            if ((global.get_q() & 0x200) != 0) {
                logicIgnore = true;
            }
        }
        if ((digitRec.get_lFlag() & 0x10000000) != 0 && !logicIgnore &&
                        (digitRec.get_lDynaFlag() & 0x4000) == 0) {
            return false;
        }
        return true;
    }
}
