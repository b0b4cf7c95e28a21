/*
 * Builds and parses frames for a link that requests waveform records from a device and collects
 * the samples. The two request builders produce 26-byte command frames: an outer 0x68 header and
 * checksum wrapped around an inner frame that carries a CRC-protected six-byte request. The reply
 * parsers fill shared per-channel state that persists across calls: analog sample arrays and
 * coefficients, digital change waveforms, and sampling info. An index reply is decoded only while
 * m_bDPCallIndex is true; its records are then passed to a Process200DPData built on the same
 * container.
 */
package com.zalnovia.ECS.WaveInterface;

import java.nio.ByteBuffer;
import java.util.Vector;

public class Protocol200DP {
    /**
     * Channel slot count; frames number channels from 1, and they are stored at index channel
     * minus one (0..49).
     */
    public static final int LUBO_ACC_LEN = 50;
    public static final int HMI_ADDRESS = 1;
    public static final int FC_CODE_DEVICE = 0x7d;
    public static final int FC_CODE_HMI = 8;

    /**
     * Every slot is filled in the constructor, so the parsers can index any in-range channel
     * without a null check.
     */
    StruLuBoData[] nLuBoData = new StruLuBoData[LUBO_ACC_LEN];
    StruLuBoBitData[] nLuBoBitdata = new StruLuBoBitData[LUBO_ACC_LEN];
    StruLuBoInfo nLuBoInfo = new StruLuBoInfo();

    private WaveContainer container = null;

    Process200DPData m_DPProcessData = null;

    /**
     * Gate for PROFIBUSDP_UP_INDEX: a reply is decoded only while this is true, and it is cleared
     * after a successful decode, so a repeated index reply is ignored.
     */
    boolean m_bDPCallIndex = false;        //调用索引标志
    boolean m_bDPCallData = false; //调用指定记录号数据
    int m_iMaxRecordNum = 0;
    /**
     * End position (start plus count) of the last analog block for channel 1, used to spot a jump
     * in sample positions.
     */
    int m_iStartPosOld = 0;
    /**
     * On a channel-1 block whose start lies past the previous end, this takes the new start and
     * m_iABDataNum the old end; e.g. blocks at 0 (100 samples) then 200 give 200 and 100.
     */
    int m_iABToCMsel = 0;
    int m_iABDataNum = 0;
    int m_iCDataNum = 0;

    public Protocol200DP(WaveContainer container) {
        this.container = container;

        m_DPProcessData = new Process200DPData(container);

        for (int i = 0; i < LUBO_ACC_LEN; i++) {
            nLuBoBitdata[i] = new StruLuBoBitData();
            // Each digital waveform starts filling from sample 0.
            nLuBoBitdata[i].nLastChangePos = 0;
        }
        for (int i = 0; i < LUBO_ACC_LEN; i++) {
            nLuBoData[i] = new StruLuBoData();
        }
    }

    /**
     * 调用索引
     */
    public wavePara PROFIBUSDP_DOWN_CALLINDEX(deviceStruct device) {
        // Header bytes 0..3 declare length 0x14 = 20, which covers bytes 4..23; inner header bytes
        // 7..10 declare 0x0B = 11, which covers bytes 11..21.
        wavePara pCMDBuf = new wavePara();
        short CS = 0;
        byte CRCL, CRCH;
        long CRC = 0;

        //固定协议头
        pCMDBuf.iRtu = device.iRTUID;
        pCMDBuf.iFromChannel = device.iChannelIndex;
        // 4 header bytes, 20 body bytes, outer checksum and end byte give 26.
        pCMDBuf.iByteNum = 26;
        pCMDBuf.Command[0] = 0x68;
        pCMDBuf.Command[1] = 0x14;
        pCMDBuf.Command[2] = 0x00;
        pCMDBuf.Command[3] = 0x68;
        pCMDBuf.Command[4] = 0x31;
        // Byte 5 depends on the device type: types 0xfe and 0x21 use the protocol ID, and 0xfd
        // uses channel number plus one. Any other type leaves it unset here.
        if (device.DPUType == 0xfe || device.DPUType == 0x21) {
            pCMDBuf.Command[5] = (byte) device.iprotocolID;
        } else if (device.DPUType == 0xfd) {

            pCMDBuf.Command[5] = (byte) (device.ChannelNo + 1);
        }
        pCMDBuf.Command[6] = (byte) device.iuseAddr;
        pCMDBuf.Command[7] = 0x68;
        pCMDBuf.Command[8] = 0x0B;
        pCMDBuf.Command[9] = 0x0B;
        pCMDBuf.Command[10] = 0x68;

        //DP
        pCMDBuf.Command[11] = (byte) device.iuseAddr;
        pCMDBuf.Command[12] = HMI_ADDRESS;
        pCMDBuf.Command[13] = FC_CODE_DEVICE;

        //fGet
        //调用号
        pCMDBuf.Command[14] = (byte) device.iuseAddr;
        //索引,强制带1
        pCMDBuf.Command[15] = 3;
        //点数
        pCMDBuf.Command[16] = 4;
        //首
        pCMDBuf.Command[17] = 0;
        pCMDBuf.Command[18] = 0;

        //末
        pCMDBuf.Command[19] = 0;

        // CRC over the six request bytes 14..19, stored low byte first in bytes 20 and 21.
        CRC = CalcCRC(pCMDBuf.Command, 14, 6);
        CRCL = (byte) (CRC % 256);
        CRCH = (byte) (CRC / 256);
        pCMDBuf.Command[20] = CRCL;
        pCMDBuf.Command[21] = CRCH;


        // Summing signed bytes into a short still gives the same low 8 bits as an unsigned sum,
        // and only those are stored. This inner checksum covers bytes 11..21.
        CS = 0;
        for (int i = 11; i < 22; i++) {
            CS += pCMDBuf.Command[i];
        }
        pCMDBuf.Command[22] = (byte) CS;
        pCMDBuf.Command[23] = 0x16;
        // The outer checksum covers bytes 4..23, including the inner checksum and end byte, so it
        // must be computed after them.
        CS = 0;
        for (int i = 4; i < 24; i++) {
            CS += pCMDBuf.Command[i];
        }
        pCMDBuf.Command[24] = (byte) CS;
        pCMDBuf.Command[25] = 0x16;


        return pCMDBuf;
    }

    /**
     * 索引帧
     */
    public boolean PROFIBUSDP_UP_INDEX(byte[] pData, int iRTU) {
        int iRecordNum = 0;
        int m_nSecond, m_nMsel;
        int iMsel;

        // Without the flag the frame is ignored and true is still returned.
        if (m_bDPCallIndex == true) // //收到调用索引调回帧
        {
            MulIndexFrmInfo MulInfor; //索引帧一条记录信息 is a unit of IndexFromInfo
            Vector MulInforArray = new Vector();

            MulInforArray.removeAllElements(); //清除原索引帧信息表

            // Byte 10 is the record count, read as unsigned (0..255).
            if (pData[10] < 0) {
                iRecordNum = pData[10] + 256;
            } else {
                iRecordNum = pData[10];
            }

            try {
                // Records are 10 bytes each from offset 15: number (little-endian), an unread
                // byte, milliseconds (little-endian), minute, hour, day, month, year.
                for (int ib = 0; ib < iRecordNum; ib++) //根据控制块获取一条记录
                {
                    MulInfor = new MulIndexFrmInfo();

                    if (pData[15 + ib * 10] < 0) {
                        MulInfor.iNo = pData[15 + ib * 10] + 256;
                    } else {
                        MulInfor.iNo = (int) pData[15 + ib * 10];
                    }
                    if (pData[16 + ib * 10] < 0)
                        MulInfor.iNo += (pData[16 + ib * 10] + 256) * 256;
                    else
                        MulInfor.iNo += (int) pData[16 + ib * 10] * 256;

                    MulInfor.iRecordNum = iRecordNum;
                    MulInfor.iRTUNum = iRTU;

                    // The source address comes from byte 12, shared by every record in the frame.
                    if (pData[12] < 0) {
                        MulInfor.iSourceAddr = pData[12] + 256;
                    } else {
                        MulInfor.iSourceAddr = (int) pData[12];
                    }

                    if (pData[18 + ib * 10] < 0) {
                        iMsel = pData[18 + ib * 10] + 256;
                    } else {
                        iMsel = pData[18 + ib * 10];
                    }

                    if (pData[19 + ib * 10] < 0) {
                        m_nSecond = pData[19 + ib * 10] + 256;
                    } else {
                        m_nSecond = pData[19 + ib * 10];
                    }

                    // Milliseconds within the minute; e.g. bytes 16 and 234 give 234*256+16 =
                    // 59920, split below into second 59 and 920 ms.
                    m_nMsel = m_nSecond * 256 + iMsel;

                    MulInfor.indextime.iMsel = m_nMsel % 1000;
                    MulInfor.indextime.iSecond = m_nMsel / 1000;

                    if (pData[20 + ib * 10] < 0)
                        MulInfor.indextime.iMin = pData[20 + ib * 10] + 256;
                    else
                        MulInfor.indextime.iMin = (int) pData[20 + ib * 10];
                    if (pData[21 + ib * 10] < 0)
                        MulInfor.indextime.iHour = pData[21 + ib * 10] + 256;
                    else
                        MulInfor.indextime.iHour = pData[21 + ib * 10];
                    if (pData[22 + ib * 10] < 0)
                        MulInfor.indextime.iDay = pData[22 + ib * 10] + 256;
                    else
                        MulInfor.indextime.iDay = pData[22 + ib * 10];
                    if (pData[23 + ib * 10] < 0)
                        MulInfor.indextime.iMonth = pData[23 + ib * 10] + 256;
                    else
                        MulInfor.indextime.iMonth = pData[23 + ib * 10];
                    if (pData[24 + ib * 10] < 0)
                        MulInfor.indextime.iYear = pData[24 + ib * 10] + 256;
                    else
                        MulInfor.indextime.iYear = pData[24 + ib * 10];

                    MulInforArray.addElement(MulInfor);
                } //end of for
            } catch (Exception ex) {
                return false;
            }
            m_bDPCallIndex = false;
            container.HideStartText(); //hide start text

            // The count is set before ProcessDPIndex runs, so processing sees it.
            m_DPProcessData.m_iMaxRecordNum = iRecordNum;
            m_DPProcessData.ProcessDPIndex(MulInforArray);

        } //end of if (m_bDPCallIndex==true) // //收到调用索引调回帧
        return true;
    }


    /**
     * 调用数据
     */
    public wavePara PROFIBUSDP_DOWN_CALLDATA(deviceStruct device, boolean bFirst, int iNo) {
        // Same frame as the index call, except for the point count and the record number in bytes
        // 18..19.
        wavePara pCMDBuf = new wavePara();
        short CS = 0;
        byte CRCL, CRCH;
        long CRC = 0;

        //固定协议头
        pCMDBuf.iRtu = device.iRTUID;
        pCMDBuf.iFromChannel = device.iChannelIndex;
        pCMDBuf.iByteNum = 26;
        pCMDBuf.Command[0] = 0x68;
        pCMDBuf.Command[1] = 0x14;
        pCMDBuf.Command[2] = 0x00;
        pCMDBuf.Command[3] = 0x68;
        pCMDBuf.Command[4] = 0x31;
        if (device.DPUType == 0xfe || device.DPUType == 0x21) {
            pCMDBuf.Command[5] = (byte) device.iprotocolID;
        } else if (device.DPUType == 0xfd) {
            pCMDBuf.Command[5] = (byte) (device.ChannelNo + 1);
        }
        pCMDBuf.Command[6] = (byte) device.iuseAddr;
        pCMDBuf.Command[7] = 0x68;
        pCMDBuf.Command[8] = 0x0B;
        pCMDBuf.Command[9] = 0x0B;
        pCMDBuf.Command[10] = 0x68;

        //DP
        pCMDBuf.Command[11] = (byte) device.iuseAddr;
        pCMDBuf.Command[12] = HMI_ADDRESS;
        pCMDBuf.Command[13] = FC_CODE_DEVICE;

        //fGet
        //调用号
        pCMDBuf.Command[14] = (byte) device.iuseAddr;
        //索引,强制带1
        pCMDBuf.Command[15] = 3;
        //点数
        pCMDBuf.Command[16] = 5;
        //首
        pCMDBuf.Command[17] = 0;
        // The record number is sent high byte first. bFirst sets the top bit of the high byte;
        // e.g. iNo 300 with bFirst gives 0x81 and then 44.
        pCMDBuf.Command[18] = (byte) (iNo / 256);
        if (bFirst == true) {
            pCMDBuf.Command[18] |= 0x80;
        }
        //末
        pCMDBuf.Command[19] = (byte) (iNo % 256);

        // The CRC is computed after the first-request bit is set, so it covers that bit.
        CRC = CalcCRC(pCMDBuf.Command, 14, 6);
        CRCL = (byte) (CRC % 256);
        CRCH = (byte) (CRC / 256);
        pCMDBuf.Command[20] = CRCL;
        pCMDBuf.Command[21] = CRCH;


        CS = 0;
        for (int i = 11; i < 22; i++) {
            CS += pCMDBuf.Command[i];
        }
        pCMDBuf.Command[22] = (byte) CS;
        pCMDBuf.Command[23] = 0x16;
        CS = 0;
        for (int i = 4; i < 24; i++) {
            CS += pCMDBuf.Command[i];
        }
        pCMDBuf.Command[24] = (byte) CS;
        pCMDBuf.Command[25] = 0x16;


        return pCMDBuf;
    }


    /**
     * 数字量变位
     */
    public boolean PROFIBUSDP_UP_DIGITDATA(int[] pData) {
        // Byte 8 gives the payload length; blocks are read while the cursor stays inside bytes
        // 9..8+nLen.
        int nLen = pData[8];
        int iIndex = 9;
        int nChangeNum, nChangePos, nFun, inf, bStatus;

        while (iIndex < (9 + nLen)) {
            // Skips an 8-byte block header before the change count.
            iIndex += 8;

            if (iIndex + 3 > pData.length) {
                return false;
            }
            nChangeNum = pData[iIndex]; //变位个数
            iIndex++;
            // Sample position of this block's changes, little-endian.
            nChangePos = pData[iIndex] + pData[iIndex + 1] * 256; //变位开始断面号 - 对应采样数组号
            iIndex += 2;

            // Each change is three bytes: function code (read but not used), 1-based channel, and
            // status.
            for (int i = 0; i < nChangeNum; i++) //各断面内变位数据
            {
                if (iIndex + 3 > pData.length) {
                    return false;
                }
                nFun = pData[iIndex]; //功能码
                iIndex++;
                inf = pData[iIndex]; //信息体地址
                inf--;
                iIndex++;
                // Status is stored minus one; e.g. a raw 2 becomes 1.
                bStatus = (byte) pData[iIndex]; //变位状态
                iIndex++;

                // Rejecting here returns false, but changes decoded earlier in the frame stay
                // applied.
                if (inf < 0 || inf >= LUBO_ACC_LEN) {
                    return false;
                }
                if (nChangePos < 0 || nChangePos >= nLuBoBitdata[inf].dwArrRDData.length) {
                    return false;
                }

                int iLastPos = nLuBoBitdata[inf].nLastChangePos;

                if (nChangePos == 0) {
                    byte tmpChar = (byte) (bStatus);
                    nLuBoBitdata[inf].dwArrRDData[nChangePos] = (byte) (tmpChar - 1);
                }

                // Holds the previous status from the last change up to the new position, so the
                // array becomes a step waveform. E.g. last change 10, status 1, new change at 15:
                // slots 10..14 get 1. If the new position is earlier, nothing is filled.
                for (int i1 = iLastPos; i1 < nChangePos; i1++) {
                    nLuBoBitdata[inf].dwArrRDData[i1] = nLuBoBitdata[inf].btCurStatus;
                }
                nLuBoBitdata[inf].dwArrRDData[nChangePos] = (byte) (bStatus - 1);
                nLuBoBitdata[inf].btCurStatus = (byte) (bStatus - 1);

                nLuBoBitdata[inf].nLastChangePos = nChangePos;
            }
        }

        return true;
    }

    /**
     * 模拟量数据
     */
    public boolean PROFIBUSDP_UP_ANALOGDATA(int[] pData) {
        int nLen = 0;
        // Only here is byte 8 corrected from a negative value to 0..255.
        if (pData[8] < 0) {
            nLen = 256 + pData[8];
        } else {
            nLen = pData[8];
        }
        int nIndex = 9;

        while (nIndex < 9 + nLen) {
            // Skips a 10-byte block header before the channel byte.
            nIndex += 10;
            if (nIndex + 4 > pData.length) {
                return false;
            }
            // The 1-based channel is recorded before it is turned into an index.
            byte nAcc = (byte) pData[nIndex++];
            nLuBoInfo.btCurChannel = nAcc;
            nAcc--;
            // Held as a byte, so a count above 127 turns negative. That skips the bounds check and
            // the copy loop, but still updates the positions.
            byte nNDvNum = (byte) pData[nIndex++]; //数据个数


            int nStartIndex = pData[nIndex++] + pData[nIndex++] * 256;
            if (nStartIndex < 0) {
                nStartIndex = 256 + nStartIndex;
            }

            if (nAcc < 0 || nAcc >= LUBO_ACC_LEN || nStartIndex < 0) {
                return false;
            }
            if (nNDvNum > 0) {
                // Each sample takes two slots, at 2n and 2n+1; e.g. start 100 with 20 samples
                // needs length 240. The long arithmetic keeps large values from wrapping.
                if ((long) nStartIndex * 2 + (long) nNDvNum * 2 > nLuBoData[nAcc].dwArrRDData.length
                        || nIndex + nNDvNum * 2 > pData.length) {
                    return false;
                }
            }

            // Only channel 1 updates the position tracking.
            if (nAcc == 0) {
                //波形记录条数整合
                if (nStartIndex > m_iStartPosOld) {
                    m_iABToCMsel = nStartIndex;
                    m_iABDataNum = m_iStartPosOld;
                }
                m_iStartPosOld = nStartIndex + nNDvNum;
            }


            nLuBoData[nAcc].iStartPos = nStartIndex;
            nLuBoData[nAcc].iDataNum = nNDvNum;

            for (int i = 0; i < nNDvNum; i++) {
                // The two sample bytes are copied as received, without being combined.
                nLuBoData[nAcc].dwArrRDData[nStartIndex * 2 + i * 2] = pData[nIndex];
                nIndex++;
                nLuBoData[nAcc].dwArrRDData[nStartIndex * 2 + i * 2 + 1] = pData[nIndex];
                nIndex++;
            }
        }

        return true;
    }


    public boolean PROFIBUSDP_UP_ANALOGCOEF(int[] pData) {
        int nLen = pData[8];
        int nIndex = 9;

        while (nIndex < 9 + nLen) {
            nIndex += 10;
            // Each block needs 13 bytes after its 10-byte header: channel plus three 4-byte
            // floats.
            if (nIndex + 13 > pData.length) {
                return false;
            }
            byte nAcc = (byte) pData[nIndex++];
            nLuBoInfo.btCurChannel = nAcc;
            // The channel must be 1..50 here because it is used as nAcc-1.
            if (nAcc < 1 || nAcc > LUBO_ACC_LEN) {
                return false;
            }
            byte b1, b2, b3, b4;
            float fVal = 0.00f;
            b1 = (byte) pData[nIndex++];
            b2 = (byte) pData[nIndex++];
            b3 = (byte) pData[nIndex++];
            b4 = (byte) pData[nIndex++];
            // The bytes are reversed because ByteBuffer reads big-endian by default, so the wire
            // order is little-endian IEEE 754.
            ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
            fVal = buf.getFloat();
            nLuBoData[nAcc - 1].fRpv1 = fVal;

            fVal = 0.00f;
            b1 = (byte) pData[nIndex++];
            b2 = (byte) pData[nIndex++];
            b3 = (byte) pData[nIndex++];
            b4 = (byte) pData[nIndex++];
            buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
            fVal = buf.getFloat();
            nLuBoData[nAcc - 1].fRpv2 = fVal;

            fVal = 0.00f;
            b1 = (byte) pData[nIndex++];
            b2 = (byte) pData[nIndex++];
            b3 = (byte) pData[nIndex++];
            b4 = (byte) pData[nIndex++];
            buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
            fVal = buf.getFloat();
            nLuBoData[nAcc - 1].fRfa = fVal;
        }

        return true;
    }


    public boolean PROFIBUSDP_UP_FREQ(int[] pData) {
        // Fields run from index 16 to 29, so 30 entries guarantee every read stays in bounds.
        if (pData.length < 30) {
            return false;
        }
        int nLen = pData[9];
        int nIndex = 16;

        int nTov = pData[nIndex++];
        int malIndex = pData[nIndex++] + pData[nIndex++] * 256;
        int nNof = pData[nIndex++] + pData[nIndex++] * 256;

        nLuBoInfo.btChannelNum = (byte) pData[nIndex++];
        nLuBoInfo.dwNoe = pData[nIndex++] + pData[nIndex++] * 256;
        nLuBoInfo.dwInt = pData[nIndex++] + pData[nIndex++] * 256; //采样间隔

        if (nLuBoInfo.dwInt != 0) {
            // 1000000 divided by the sample interval; e.g. an interval of 500 gives 2000. A zero
            // interval falls back to 600, which avoids division by zero.
            nLuBoInfo.nFrequeAB = 1000000 / nLuBoInfo.dwInt; //换算为频率
        } else {
            nLuBoInfo.nFrequeAB = 600;
        }

        // Milliseconds within the minute, split below into second and millisecond.
        int nMs = pData[nIndex] + pData[nIndex + 1] * 256;
        nIndex += 2;

        nLuBoInfo.tTime.iMsel = nMs % 1000;
        nLuBoInfo.tTime.iSecond = nMs / 1000;
        nLuBoInfo.tTime.iMin = pData[nIndex++];
        nLuBoInfo.tTime.iHour = pData[nIndex++];

        return true;
    }


    //calc crc
    public long CalcCRC(byte[] pData, int iStart, int iLength) {
        // CRC-16 with initial value 0xFFFF and reflected polynomial 0xA001 (the Modbus variant).
        // The result is in 0..65535, which callers split with %256 and /256.
        int value = 0;

        int usTempCRC = 0xFFFF;
        for (int i = 0; i < iLength; i++) {
            if (pData[iStart + i] < 0)
                value = (int) pData[iStart + i] + 256;
            else
                value = (int) pData[iStart + i];
            usTempCRC ^= value;

            for (int j = 0; j < 8; j++) //each bit
            {
                // The low bit is captured before the shift; the polynomial is XORed in only when a
                // 1 was shifted out.
                byte ucTempLSB = (byte) (usTempCRC & 0x01);
                usTempCRC = usTempCRC >> 1;
                if (ucTempLSB == 1) usTempCRC ^= 0xA001;
            }
        }

        // Rebuilding from unsigned low and high bytes yields the 16-bit register value as a
        // non-negative number.
        byte CRCL = (byte) (usTempCRC & 0xff);
        byte CRCH = (byte) ((usTempCRC >> 8) & 0xff);
        int low = (int) (CRCL);
        int high = (int) (CRCH);
        if (low < 0) {
            low = low + 256;
        }
        if (high < 0) {
            high = high + 256;
        }

        int CRC = high * 256 + low;
        return (long) CRC;
    }
}
