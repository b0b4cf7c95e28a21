/*
 * Shows a watch-only dialog for a remote-control request on one relay, built from ui_yk_watch.drw,
 * and answers it with a single message. initCtrlPanel resolves the relay from the task's
 * RCTransInfo and its digital record through the relay's YX id, and returns false if either is
 * missing. The embedded WatchGraph fills the point, device and state labels. Its accept and close
 * buttons both send the relay id, the target value and an accept flag of 1 or 0 to the real-time
 * database, then cancel the task.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl;

import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CompSelectListner;
import RalraVio.GUI.Controls.JControlDraw;
import RalraVio.GUI.MiniGraphContainer;

import com.zalnovia.DCSHMI.Runtime.control.BaseTaskPanel;
import com.zalnovia.DCSHMI.Runtime.control.TaskItem;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RCTransInfo;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JFrame;

public final class SingleRC3 extends BaseTaskPanel
{
    private WatchGraph watchPanel;

    @Override
    public boolean initCtrlPanel(JFrame m_container, TaskItem task)
    {
        super.initCtrlPanel( m_container, task);

        RCTransInfo info=(RCTransInfo)task.getPayload();

        DBTable digitbl = JRDBSet.getInstance().getTable(21, 2106);
        Record_SCADA_Relay rel=(Record_SCADA_Relay)JRDBSet.getInstance().
                getTable(21, 2108).
                findByKey(info.getYKID());
        Record_SCADA_Digit digit=null;

        // A relay without a positive YX id cannot supply a digital record, so no dialog is built.
        if (rel==null||rel.get_ulYXID32()<=0)
            return false;

        digit=(Record_SCADA_Digit)digitbl.findByKey(rel.get_ulYXID32());
        if (null==digit)
            return false;

        if (null==rel||null==digit)
            return false;

        String strFile = X2.getConfServer().GetConfig(RM.gs("界面目录")) +
                "/ui_yk_watch.drw";
        // The payload's targetVal sets the orientation of the labels and is also the mode value
        // sent back with the answer.
        watchPanel=new WatchGraph(strFile, rel, digit, info.getTargetVal(),m_container);
        setLayout(new BorderLayout());
        add(watchPanel, BorderLayout.CENTER);

        return true;
    }

    private class WatchGraph extends MiniGraphContainer implements CompSelectListner
    {
        public static final int INVALID_ID=-100;
        private JControlDraw sourceStateLabel,targetStateLabel;
        private JControlDraw acceptButton;
        private JControlDraw closeButton;
        private JControlDraw infoLabel;
        private JControlDraw digitNameLabel;
        private JControlDraw ykIdLabel;
        private JControlDraw ykNameLabel;
        private JControlDraw tuNameLabel;

        /**
         * The relay's ID32 and the requested target value, captured at construction. Both stay 0
         * if no relay was given, and sendCommand uses them as they are.
         */
        private int relayId=0;
        private int mode=0;

        public WatchGraph(String fileName, Record_SCADA_Relay rel, Record_SCADA_Digit digit, int targetVal, JFrame container)
        {
            super(fileName);

            //绑定所有控件
            initControls();

            if (rel!=null)
            {
                relayId= rel.get_ID32();
                mode=targetVal;

                // The device label shows the name, key and hexadecimal address, so address 26
                // gives "Addr:0x1a"; if the DPU is missing, the label keeps the drawing's text.
                Record_SCADA_DPU dpu = (Record_SCADA_DPU) JRDBSet.getInstance().
                        getTable(21, 2101).findByKey(digit.get_lDPUID());
                if (dpu != null)
                    tuNameLabel.setText(dpu.get_dpuName() + " ID:"+dpu.key()+" Addr:0x" + Integer.toHexString(dpu.get_dpuAddr()));

                // The digit label has the form strID[name]  ID[key].
                digitNameLabel.setText(digit.get_strID()+"["+digit.get_strName()+"]  ID["+digit.key()+"]");

                ykIdLabel.setText(String.valueOf(rel.key()));
                ykNameLabel.setText(rel.get_strName());
                // A target value of 0 shows 合→分 (投→退 for type 3) with the target green; any other
                // value reverses the pair and makes the source green.
                if (targetVal==0)
                {
                    if (rel.get_iType() == 3)
                    {
                        this.sourceStateLabel.setText(RM.gs("投"));
                        this.targetStateLabel.setText(RM.gs("退"));
                    }
                    else
                    {
                        this.sourceStateLabel.setText(RM.gs("合"));
                        this.targetStateLabel.setText(RM.gs("分"));
                    }
                    this.targetStateLabel.setForeground(Color.GREEN);
                }
                else
                {
                    if (rel.get_iType() == 3)
                    {
                        this.sourceStateLabel.setText(RM.gs("退"));
                        this.targetStateLabel.setText(RM.gs("投"));
                    }
                    else
                    {
                        this.targetStateLabel.setText(RM.gs("合"));
                        this.sourceStateLabel.setText(RM.gs("分"));
                    }
                    this.sourceStateLabel.setForeground(Color.GREEN);
                }
            }

            addCompSelectListner(this);
        }

        /**
         * 初始化操作控件。
         */
        private void initControls()
        {
            // compClick compares clicks against the sources of the buttons found here, so their
            // names must match widgets in the drawing.
            sourceStateLabel = getControlDrawByName("SourceState");
            this.targetStateLabel = getControlDrawByName("TargetState");
            tuNameLabel = getControlDrawByName("TUName");
            digitNameLabel = getControlDrawByName("DigitName");
            ykIdLabel = getControlDrawByName("YKID");
            ykNameLabel = getControlDrawByName("YKName");

            infoLabel = getControlDrawByName("Info");
            acceptButton = getControlDrawByName("btnAccept");
            closeButton = getControlDrawByName("btnClose");
        }

        @Override
        public void compSelect(BaseDrawOb obj)
        {
        }

        /**
         * Accept sends flag 1 and close sends flag 0; either button ends the task right after
         * sending.
         */
        @Override
        public void compClick(BaseDrawOb obj)
        {
            if (obj.equals(acceptButton.getSource()))
            {
                sendCommand(relayId,mode,1);
                task.cancel();
            }
            else if (obj.equals(closeButton.getSource()))
            {
                sendCommand(relayId,mode,0);
                task.cancel();
            }
        }

        /**
         * 发送确认消息
         */
        private void sendCommand(int ykid, int targetVal, int bAccept)
        {
            //发送确认消息
            Message setMsg = new Message();
            // Fixed type codes; the payload is three 4-byte ints, 12 bytes in all.
            setMsg.m_iMsgType = 61;
            setMsg.m_iProcessType = 64;
            setMsg.m_iMsgSize = 3*4;
            ByteBuffer bf = ByteBuffer.allocate(setMsg.m_iMsgSize);
            // The ints are written in the host's native byte order. For relay 5, mode 1 and
            // accept, the buffer holds 5, 1, 1 in that order.
            bf.order(ByteOrder.nativeOrder());
            bf.position(0);
            bf.putInt(ykid);
            bf.putInt(targetVal);
            bf.putInt(bAccept);
            setMsg.m_bMes = bf.array();
            // The encoded message is sent with 64 as the destination, the same value as its
            // process type.
            RDBTools.getInstance().SendMessage(setMsg.getBytes(), 64);
        }

    }

}
