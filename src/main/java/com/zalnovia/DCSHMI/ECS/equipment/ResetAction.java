/*
 * Sends a device reset command for an equipment item after a rights check and an operator
 * confirmation. selectedId is the only setting: the property table exposes it, the archive stores
 * it as one int, and clone copies it. applyTo uses the same status-bit test as equipment selection
 * to choose the device or its first clear backup. doReset maps that device's resetPoint digit id
 * to a relay record, asks the user to confirm, packs a 20-byte message for the relay, sends it and
 * writes a log entry.
 */
package com.zalnovia.DCSHMI.ECS.equipment;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.dbview.RecordWorldObj;
import com.zalnovia.DCSHMI.ECS.acquisition.EquipmentProperties;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Component;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JOptionPane;

/**
 * Always built with the fixed localized name and KIND_3, so clone needs to copy only selectedId.
 */
public final class ResetAction extends DriverItem implements SelectionHolder {


    public ResetAction() {
        name = RM.gs("装置复归操作");
        mode = KIND_3;
    }
    public final static int DEVICE_TYPE_ID = 18102;
    int selectedId;
    @Override
    public void readFrom(XArchive ar, int bevision, int FileVersion) {
        try {
            selectedId = ar.readInt();
        }
        catch (IOException ex) {}
    }
    @Override
    public void writeTo(XArchive ar, int bevision, int FileVersion) {
        try {
            ar.writeInt(selectedId);
        }
        catch (IOException ex) {}
    }
    @Override
    public DriverItem clone() {
        ResetAction nu = new ResetAction();
        nu.copyFrom(this);
        return nu;
    }
    @Override
    public void copyFrom(DriverItem di) {
        // Throws ClassCastException when di is not a ResetAction.
        ResetAction pi = (ResetAction) di;
        this.selectedId = pi.selectedId;
    }
    public boolean getPropTbl(PropertiesTblObj obj) {
        String propName = RM.gs("设备配置");
        obj.addProp(propName, RM.gs("选择设备"),
                      MyResourceManager.PropType_EquipmentSelect);
        return true;
    }
    public Object getProp(String propName, String attriName) {
        // Matched on the localized label returned by RM.gs; propName is ignored.
        if (attriName.equals(RM.gs("选择设备"))) {
            return this.selectedId;
        }
        return null;
    }
    public boolean dispatchProps(String propName, String attriName, Object data) {
        if (attriName.equals(RM.gs("选择设备"))) {
            // data must be an Integer, or the cast throws.
            this.selectedId = ( (Integer) data).intValue();
            return true;
        }
        return false;
    }
    public Object getPropConstraintPara(String propName) { return null; }
    /**
     * Needs the digit id of the reset point; it returns quietly at each failed step, and only the
     * rights check tells the user why.
     */
    private void doReset(Component co, int YXID32) {
        if(YXID32 == 0)
            return ;
        // The rights check runs before any table access, so a user without CheckRights(35) never
        // sees the confirmation dialog.
        if(!RDBTools.getInstance().CheckRights(35))
        {
            //没有权限进行复归操作。
            JOptionPane.showMessageDialog(co,
                                                RM.
                                                gs("当前登录用户没有进行复归的权限."));
            return ;
        }

        DBTable dt = JRDBSet.getInstance().getTable(21, 2106);
        DBTable drt = JRDBSet.getInstance().getTable(21, 2108);
        // The digit record only has to exist; none of its fields are used afterwards.
        Record_SCADA_Digit rsd = (Record_SCADA_Digit)dt.findByKey(YXID32);
        if(rsd == null)
            return ;
        Record_SCADA_Relay rsr;
        Record_SCADA_Relay temp = null;
        // Linear scan over every relay record; the first one whose ulYXID32 equals the digit id
        // wins if several match.
        for(int i = 0 ; i < drt.getRecordCount() ; ++i) {
            rsr = (Record_SCADA_Relay) drt.getRecord(i);
            if(rsr.get_ulYXID32() == YXID32) {
                temp = rsr;
                break;
            }
        }
        if(temp == null)
            //找不到关联的复归点
            return ;
        rsr = temp;
        // Any answer other than Yes, including closing the dialog, cancels with nothing sent.
        if (JOptionPane.showConfirmDialog(co,
                                          RM.gs("您确认要对") +
                                          rsr.get_strID() + "(" +
                                          rsr.get_strName() + ")" +
                                          RM.gs("进行复归操作吗？"),
                                          RM.gs("确认"),
                                          JOptionPane.YES_NO_OPTION) !=
            JOptionPane.YES_OPTION) {
            return;
        }
        Message mes = new Message();
        mes.m_iMsgType = 52;
        mes.m_iProcessType = 836;
        // Five 4-byte ints make 20 bytes, so this size must match the buffer below.
        mes.m_iMsgSize = 4 * 5;
        ByteBuffer buff = ByteBuffer.allocate(4 * 5);
        // Native byte order is used, so the ints are laid out as the local machine orders them.
        buff.order(ByteOrder.nativeOrder());
        buff.position(0);
        // Payload order is the relay's uTuID, its ID32, then the constants 52, 1 and 0.
        buff.putInt(rsr.get_uTuID());
        buff.putInt(rsr.get_ID32());
        buff.putInt(52);
        buff.putInt(1);
        buff.putInt(0);
        mes.m_bMes = buff.array();
        // The log entry is written only after the message has been sent.
        RDBTools.getInstance().SendMessage(mes.getBytes(), 64);
        Log.getInstance();
        Log.writeScadaLog(0,
                                          35,
                                          1,
                                          RM.gs("设备复归"),
                                          RM.gs("设备复归操作"));
    }
    @Override
    public void applyTo(Component co, GraphObject go, Object info,
                        ScriptInterface scriptInterface) {
        // Mirrors the device choice in EquipmentSelectAction, but resets the chosen device's
        // resetPoint instead of running an application.
        RecordWorldObj rwo = (RecordWorldObj) WorldManager2.getInstance().findObjectAt(DEVICE_TYPE_ID, this.selectedId);
        if (rwo == null || rwo.getTag() == null)
            return;
        EquipmentProperties tag = (EquipmentProperties) rwo.getTag();
        // A status id of 0 skips the checks and resets the selected device.
        if (tag.equipStatus != 0) {
            DBTable dt = JRDBSet.getInstance().getTable(21, 2106);
            Record_SCADA_Digit rsd = (Record_SCADA_Digit) dt.findByKey(tag.equipStatus);
            // An unknown status record ends the action with no reset.
            if (rsd == null)
                return;
            if (((rsd.get_iVal() & 1) | (rsd.get_lDynaFlag() & 0x120)) == 0)
            {
                doReset(co, tag.resetPoint);
                return;
            }
            //Check Backup Devices
            for (int i = 0; i < tag.state; ++i) {
                rwo = (RecordWorldObj) WorldManager2.getInstance().findObjectAt(DEVICE_TYPE_ID, tag.backupDevices[i]);
                if (rwo == null || rwo.getTag() == null)
                    continue;
                EquipmentProperties tag2 = (EquipmentProperties) rwo.getTag();
                if (tag2.equipStatus == 0)
                    continue;
                rsd = (Record_SCADA_Digit) dt.findByKey(tag2.equipStatus);
                if(rsd != null && ((rsd.get_iVal() & 1) | (rsd.get_lDynaFlag() & 0x120)) == 0) {
                    // The reset goes to the backup's own reset point, not to the primary's.
                    doReset(co, tag2.resetPoint);
                    return;
                }
            }
        }
        //No one available , just Reset Current.
        doReset(co, tag.resetPoint);
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
