/*
 * Packs setpoint commands for the current DPU into fixed-size byte buffers in native byte order
 * and sends them as real-time database messages. The constructor loads a SetpointModel from a file
 * under the project's config folder and takes its timeout. Each send method writes eight-int
 * headers beginning with the $CurrentDPUAddr system variable, adds its payload and hands the
 * buffer to sendMessage.
 */
package com.zalnovia.DCSHMI.Application.setpoint;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdbprovider.SystemVarProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DpuParamSender {

    public int timeout = 3000;
    public String configPath;
    public SetpointModel table;

    public DpuParamSender(Object config) {
        StringBuilder builder = new StringBuilder();
        // The returned instance is discarded; the call stays ahead of the read of the static
        // ProjectPath.
        JRDBSet.getInstance();
        this.configPath = builder.append(JRDBSet.ProjectPath).append("/config/").append(config).toString();
        this.table = new SetpointModel(this.configPath);
        // Replaces the 3000 default with the model's value.
        this.timeout = this.table.getTimeoutDelay();
    }

    public final int getRowCount() {
        return this.table.table.getRowCount();
    }

    public boolean sendRowIndex(int rowIndex) {
        // Eight 4-byte ints fill 32 of the 33 bytes; the last byte stays zero.
        int size = 33;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        // The cast assumes the variable holds an Integer: null throws NullPointerException and any
        // other type throws ClassCastException.
        buffer.putInt(((Integer)SystemVarProvider.getVarValue("$CurrentDPUAddr")).intValue());
        buffer.putInt(1);
        buffer.putInt(0);
        buffer.putInt(20);
        buffer.putInt(2307);
        buffer.putInt(66);
        buffer.putInt(1);
        buffer.putInt(rowIndex);
        if(this.sendMessage(size, buffer)) {
            return true;
        }

        return false;
    }

    public boolean sendTableData(int index) {
        // 32 header bytes plus 8 bytes per row (int tag and float) must fit in 85. Six rows use
        // 80, while seven need 88 and throw BufferOverflowException.
        int size = 85;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putInt(((Integer)SystemVarProvider.getVarValue("$CurrentDPUAddr")).intValue());
        buffer.putInt(1);
        buffer.putInt(0);
        buffer.putInt(4);
        buffer.putInt(2307);
        buffer.putInt(16);
        buffer.putInt(index);
        buffer.putInt(this.getRowCount());

        // each value is written as a type tag followed by the float
        for(int row = 0; row < this.getRowCount(); ++row) {
            buffer.putInt(11);
            // value must parse as a float, or NumberFormatException aborts the send.
            buffer.putFloat(Float.parseFloat(((SetpointItem)this.table.table.rows.get(row)).value));
        }

        if(this.sendMessage(size, buffer)) {
            return true;
        }

        return false;
    }

    public boolean sendRefresh() {
        int size = 33;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putInt(((Integer)SystemVarProvider.getVarValue("$CurrentDPUAddr")).intValue());
        buffer.putInt(1);
        buffer.putInt(0);
        // These char literals are the ints 19 and 2304.
        buffer.putInt('\u0013');
        buffer.putInt('\u0900');
        buffer.putInt(66);
        buffer.putInt(1);
        buffer.putInt(0);
        if(this.sendMessage(size, buffer)) {
            return true;
        }

        return false;
    }

    public boolean sendAction(int action) {
        int size = 33;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putInt(((Integer)SystemVarProvider.getVarValue("$CurrentDPUAddr")).intValue());
        buffer.putInt(1);
        buffer.putInt(0);
        buffer.putInt(1);
        buffer.putInt('\u0902');
        buffer.putInt(6);
        buffer.putInt(1);
        buffer.putInt(action);
        if(this.sendMessage(size, buffer)) {
            return true;
        }

        return false;
    }

    /**
     * The whole backing array is sent, including trailing unwritten bytes, with the size the
     * caller allocated. The result of SendMessage is not checked and true is returned.
     */
    public boolean sendMessage(int m_iMsgSize, ByteBuffer buffer) {
        Message message = new Message();
        message.m_iMsgType = 64;
        message.m_iProcessType = 4;
        message.m_iMsgSize = m_iMsgSize;
        message.m_bMes = buffer.array();
        RDBTools.getInstance().SendMessage(message.getBytes(), 0);
        return true;
    }
}
