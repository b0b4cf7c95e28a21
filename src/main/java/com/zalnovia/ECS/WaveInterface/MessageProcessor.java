/*
 * Receives raw messages from the real-time database and turns type 610 wave-file notices into
 * wavePara objects queued on the WaveContainer. processMessage is synchronized, so messages are
 * decoded one at a time.
 */
package com.zalnovia.ECS.WaveInterface;

import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.toolkits.utils.RM;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JOptionPane;

public class MessageProcessor extends MessageServer{
    private WaveContainer container = null;

    public MessageProcessor(WaveContainer container) {
        super(1024);
        this.container = container;
    }

    synchronized public void processMessage(byte[] b_msg) {
        Message msg = msgReceive.getMessage(b_msg);
        ByteBuffer buf = null;
        try {
            buf = ByteBuffer.wrap(msg.m_bMes);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(container,
                                          RM.gs("收到实时库的数据出现错误"),
                                          RM.gs("错误"),javax.swing.JOptionPane.WARNING_MESSAGE);
        }

        // When the body flag is 1, the sender's byte order differs, so the buffer reads in the
        // opposite of the native order; otherwise it reads in native order.
        if (msg.m_bBodyNeedChange == 1) {
            ByteOrder nativae = ByteOrder.nativeOrder();
            if (nativae.equals(ByteOrder.BIG_ENDIAN)) {
                buf.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                buf.order(ByteOrder.BIG_ENDIAN);
            }
        } else {
            buf.order(ByteOrder.nativeOrder());
        }

        switch (msg.m_iMsgType) {
        case 610: //处理次站生成的录波文件
            wavePara wavepara = container.new wavePara();
            wavepara.m_iMsgType = msg.m_iMsgType;
            // Byte 0 is skipped, then the RTU, source channel and byte count are read as ints, and
            // get fills the whole Command array.
            buf.position(1);
            wavepara.iRtu = buf.getInt();
            wavepara.iFromChannel = buf.getInt();
            wavepara.iByteNum = buf.getInt();
            buf.get(wavepara.Command);
            container.addMessage( wavepara);
            String ss = "";


            // Only the first iByteNum bytes are printed as hex; negative bytes get 256 added, so
            // -1 prints as ff.
            for (int i = 0; i < wavepara.iByteNum; i++) {
                int one = wavepara.Command[i];
                if (one < 0) {
                    one = one + 256;
                }

                String s1 = Integer.toHexString(one);
                ss = ss + " " + s1 + " ";
            }
            System.out.println(ss);
            break;
        }
    }
}
