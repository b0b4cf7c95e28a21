package com.sf.bn.ECS.DzManage;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * Panel that turns raw setting bytes read from a device into display strings. Which decoding
 * applies depends on m_device and m_strProtocolName, and m_DzManage is built with this panel.
 */
public class DzContainer extends JPanel implements ActionListener {

    /**
     * Replaced by ChangeDzDataToShow when a listing lookup runs there. Otherwise the listing from
     * an earlier call stays in place and is still read and written.
     */
    DeviceSetInfor m_devSetInfo = null;
    DeviceStruct m_device;
    DzManage m_DzManage = new DzManage(this);

    /**
     * Until this is set, none of the name-based branches in ChangeDzDataToShow match.
     */
    String m_strProtocolName = "";


    /**
     * Decodes downDz.Command into one display string per setting and returns them in byte order.
     * Side effects: it may replace m_devSetInfo, overwrite downDz.iDzNum, and write SetProperty
     * and iDotNum into m_devSetInfo.SetInfor. If no branch matches the protocol, the returned
     * vector is empty.
     */
    protected Vector ChangeDzDataToShow(DownDzStruct downDz, int iType, String strModelName) {
        double fValue;
        int iVal;
        int iValue;
        byte iDzProperty;
        int temp1, temp2;
        int ValueL, ValueH, uValue;
        byte b1, b2, b3, b4;
        Vector strArray = new Vector();
        // For ProtocolType 6 the listing is not consulted, and the caller's iDzNum is used as
        // given.
        if (m_device.ProtocolType != 6) {
            // DPUType 254 looks its listing up by iType, 253 and 0x21 by model name, and 24 by the
            // IED listing first. Any other DPUType keeps the listing already held in m_devSetInfo.
            if (m_device.DPUType == 254 || m_device.DPUType == 0x21 || m_device.DPUType == 253) {

                if (m_device.DPUType == 254) {
                    m_devSetInfo = FindListingFromAll(iType);
                } else if (m_device.DPUType == 253 || m_device.DPUType == 0x21) {
                    m_devSetInfo = FindListingFromDevModel(strModelName);
                }
            } else if (m_device.DPUType == 24) {
                m_devSetInfo = FindListingFromIED(strModelName);
                if (m_devSetInfo == null)// no IED listing: fall back to the generic one
                {
                    m_devSetInfo = FindListingFromAll(iType);
                }
            }
            // From here on, the loops run to the listing's setting count, not to whatever count
            // the caller put in downDz. m_devSetInfo must be non-null at this point.
            downDz.iDzNum = m_devSetInfo.iSetNum;
        }
        int B1 = 0, B2 = 0, B3 = 0, B4 = 0, B5 = 0, bFFlag = 0, iDotNum = 0, temp = 0;
        strArray.removeAllElements();
        // Name checks and ProtocolType checks are interleaved, and the first match wins. A
        // ProtocolType 6 device is therefore decoded as 32-bit values even if its name matches a
        // later branch.
        if (m_strProtocolName.equals("SWPV1"))
        {
            // Two bytes per setting, big-endian, so Command must hold at least 2 * iDzNum bytes or
            // indexing throws.
            for (int index = 0; index < downDz.iDzNum; index++) {
                temp1 = downDz.Command[2 * index];

                // Java bytes are signed, and adding 256 restores the unsigned 0..255 value, e.g.
                // (byte)0xF3 = -13 becomes 243.
                if (temp1 < 0)
                    temp1 += 256;
                temp2 = downDz.Command[2 * index + 1];
                if (temp2 < 0)
                    temp2 += 256;
                // High byte first, e.g. bytes 0x01, 0x2C give 1 * 256 + 44 = 300.
                temp = (int) (temp1 * 256 + temp2);
                if (index == 0)// first word is shown as four hex digits
                {
                    String strTemp = null;
                    // toHexString gives lowercase digits without padding, so each byte is padded
                    // to two characters, e.g. 0x0A, 0x3F give "0a3f".
                    String str1 = Integer.toHexString(temp1);
                    int val1 = Integer.parseInt(str1, 16);
                    if (val1 < 16) {
                        strTemp = "0" + str1;
                    } else {
                        strTemp = str1;
                    }
                    String str2 = Integer.toHexString(temp2);
                    int val2 = Integer.parseInt(str2, 16);
                    if (val2 < 16) {
                        strTemp = strTemp + "0" + str2;
                    } else {
                        strTemp = strTemp + str2;
                    }
                    strArray.addElement(strTemp);
                } else if (index == 1)
                {
                    // Codes 0 and 1 are shown as 100 and 380. Any other value is shown unchanged.
                    if (temp == 0) {
                        temp = 100;
                    } else if (temp == 1) {
                        temp = 380;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else if (index == 2)
                {
                    // Codes 0 to 3 are shown as 1, 5, 16 and 64. Any other value is shown
                    // unchanged.
                    if (temp == 0) {
                        temp = 1;
                    } else if (temp == 1) {
                        temp = 5;
                    } else if (temp == 2) {
                        temp = 16;
                    } else if (temp == 3) {
                        temp = 64;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else if (index == 3)
                {
                    // Codes 0 and 1 are shown as 1 and 5. Any other value is shown unchanged.
                    if (temp == 0) {
                        temp = 1;
                    } else if (temp == 1) {
                        temp = 5;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else {

                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                }
            }
        } else if (m_device.ProtocolType == 184) {
            // Same two-byte big-endian layout as above, with no code mapping.
            for (int index = 0; index < downDz.iDzNum; index++) {
                temp1 = downDz.Command[2 * index];
                if (temp1 < 0)
                    temp1 += 256;
                temp2 = downDz.Command[2 * index + 1];
                if (temp2 < 0)
                    temp2 += 256;
                temp = (int) (temp1 * 256 + temp2);
                if (index == 0 || index == 1)// first two words are shown as hex
                {
                    String strTemp = null;
                    String str1 = Integer.toHexString(temp1);
                    int val1 = Integer.parseInt(str1, 16);
                    if (val1 < 16) {
                        strTemp = "0" + str1;
                    } else {
                        strTemp = str1;
                    }
                    String str2 = Integer.toHexString(temp2);
                    int val2 = Integer.parseInt(str2, 16);
                    if (val2 < 16) {
                        strTemp = strTemp + "0" + str2;
                    } else {
                        strTemp = strTemp + str2;
                    }
                    strArray.addElement(strTemp);
                } else {

                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                }
            }

        } else if (m_device.ProtocolType == 6) {
            // little-endian 32-bit values
            for (int index = 0; index < downDz.iDzNum; index++) {
                // Four bytes per setting, least significant first.
                b1 = downDz.Command[4 * index + 0];
                b2 = downDz.Command[4 * index + 1];
                b3 = downDz.Command[4 * index + 2];
                b4 = downDz.Command[4 * index + 3];
                // The bytes are reversed because ByteBuffer reads big-endian by default, e.g.
                // 0x10, 0x27, 0x00, 0x00 give 10000. The result is signed.
                ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                int value = buf.getInt();
                String strTemp = Integer.toString(value);
                strArray.addElement(strTemp);
            }
        } else if (m_strProtocolName.equals("S200DPV1")
                || m_strProtocolName.equals("DP_PROFIBUS_SFCSC200"))
        {
            // each setting: one property byte followed by four little-endian data bytes
            for (int index = 0; index < downDz.iDzNum; index++) {
                // The property byte is stored into the listing entry of the same index, so
                // SetInfor must have at least iDzNum entries.
                iDzProperty = downDz.Command[5 * index];
                m_devSetInfo.SetInfor[index].SetProperty = iDzProperty;
                b1 = downDz.Command[5 * index + 1];
                b2 = downDz.Command[5 * index + 2];
                b3 = downDz.Command[5 * index + 3];
                b4 = downDz.Command[5 * index + 4];
                ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                // Only properties 7 and 0x24 add a string. Any other property adds nothing, so the
                // vector can come out shorter than iDzNum and its positions no longer match
                // setting indexes.
                switch (iDzProperty) {
                    case 7:
                        // The four bytes are read as an IEEE 754 single, and Float.toString may
                        // use exponent form such as "1.0E10".
                        float f = buf.getFloat();
                        String strTemp = Float.toString(f);
                        strArray.addElement(strTemp);
                        break;
                    case 0x24:
                        // b2 is the high byte and b1 the low one, e.g. b1 = 0x34, b2 = 0x12 give
                        // "1234".
                        temp1 = b2;
                        if (temp1 < 0)
                            temp1 += 256;
                        temp2 = b1;
                        if (temp2 < 0)
                            temp2 += 256;
                        // This strTemp is the one declared under case 7, which is in scope across
                        // the switch but not assigned when this case is entered directly.
                        strTemp = null;
                        String str1 = Integer.toHexString(temp1);
                        int val1 = Integer.parseInt(str1, 16);
                        if (val1 < 16) {
                            strTemp = "0" + str1;
                        } else {
                            strTemp = str1;
                        }
                        String str2 = Integer.toHexString(temp2);
                        int val2 = Integer.parseInt(str2, 16);
                        if (val2 < 16) {
                            strTemp = strTemp + "0" + str2;
                        } else {
                            strTemp = strTemp + str2;
                        }
                        strArray.addElement(strTemp);
                        break;
                    default:
                        break;
                }
            }
        } else if (m_strProtocolName.equals("SWDPV1"))
        {
            // fixed layouts of little-endian 16-bit words and 32-bit values per device type

            if (m_device.DeviceType == 40) {
                for (int index = 0; index < 13; index++) {
                    ValueL = downDz.Command[index * 2];
                    ValueH = downDz.Command[index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    // Low byte first, e.g. bytes 0x2C, 0x01 give 300. Words are unsigned
                    // (0..65535), while the 32-bit values are signed.
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                // Single 32-bit value at bytes 26 to 29, between the word groups.
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[26 + 4 * index + 0];
                    b2 = downDz.Command[26 + 4 * index + 1];
                    b3 = downDz.Command[26 + 4 * index + 2];
                    b4 = downDz.Command[26 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    ValueL = downDz.Command[30 + index * 2];
                    ValueH = downDz.Command[30 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[32 + 4 * index + 0];
                    b2 = downDz.Command[32 + 4 * index + 1];
                    b3 = downDz.Command[32 + 4 * index + 2];
                    b4 = downDz.Command[32 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 4; index++)
                {
                    ValueL = downDz.Command[36 + index * 2];
                    ValueH = downDz.Command[36 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 11; index++)
                {
                    ValueL = downDz.Command[44 + index * 2];
                    ValueH = downDz.Command[44 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[66 + 4 * index + 0];
                    b2 = downDz.Command[66 + 4 * index + 1];
                    b3 = downDz.Command[66 + 4 * index + 2];
                    b4 = downDz.Command[66 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 9; index++)
                {
                    ValueL = downDz.Command[70 + index * 2];
                    ValueH = downDz.Command[70 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[88 + 4 * index + 0];
                    b2 = downDz.Command[88 + 4 * index + 1];
                    b3 = downDz.Command[88 + 4 * index + 2];
                    b4 = downDz.Command[88 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 9; index++)
                {
                    ValueL = downDz.Command[92 + index * 2];
                    ValueH = downDz.Command[92 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[110 + 4 * index + 0];
                    b2 = downDz.Command[110 + 4 * index + 1];
                    b3 = downDz.Command[110 + 4 * index + 2];
                    b4 = downDz.Command[110 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 9; index++)
                {
                    ValueL = downDz.Command[114 + index * 2];
                    ValueH = downDz.Command[114 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 8; index++)
                {
                    ValueL = downDz.Command[132 + index * 2];
                    ValueH = downDz.Command[132 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[148 + 4 * index + 0];
                    b2 = downDz.Command[148 + 4 * index + 1];
                    b3 = downDz.Command[148 + 4 * index + 2];
                    b4 = downDz.Command[148 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 4; index++)
                {
                    ValueL = downDz.Command[152 + index * 2];
                    ValueH = downDz.Command[152 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[160 + 4 * index + 0];
                    b2 = downDz.Command[160 + 4 * index + 1];
                    b3 = downDz.Command[160 + 4 * index + 2];
                    b4 = downDz.Command[160 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 6; index++)
                {
                    ValueL = downDz.Command[164 + index * 2];
                    ValueH = downDz.Command[164 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 22; index++)
                {
                    ValueL = downDz.Command[176 + index * 2];
                    ValueH = downDz.Command[176 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 14; index++)
                {
                    ValueL = downDz.Command[220 + index * 2];
                    ValueH = downDz.Command[220 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[248 + 4 * index + 0];
                    b2 = downDz.Command[248 + 4 * index + 1];
                    b3 = downDz.Command[248 + 4 * index + 2];
                    b4 = downDz.Command[248 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 6; index++)
                {
                    ValueL = downDz.Command[252 + index * 2];
                    ValueH = downDz.Command[252 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
            } else if (m_device.DeviceType == 41 || m_device.DeviceType == 42) {
                // Both device types fill bytes 0 to 43 with 12 values. Type 41 has ten 32-bit
                // values and then two words. Type 42 has five values, two words at 20 to 23, then
                // five more values.
                if (m_device.DeviceType == 41)
                {
                    for (int index = 0; index < 10; index++)
                    {
                        b1 = downDz.Command[4 * index + 0];
                        b2 = downDz.Command[4 * index + 1];
                        b3 = downDz.Command[4 * index + 2];
                        b4 = downDz.Command[4 * index + 3];
                        ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                        int lVal = buf.getInt();
                        String strTemp = Integer.toString(lVal);
                        strArray.addElement(strTemp);
                    }
                    for (int index = 0; index < 2; index++)
                    {
                        ValueL = downDz.Command[40 + index * 2];
                        ValueH = downDz.Command[40 + index * 2 + 1];
                        if (ValueL < 0)
                            ValueL += 256;
                        if (ValueH < 0)
                            ValueH += 256;
                        uValue = (int) (ValueH * 256 + ValueL);
                        String strTemp = Integer.toString(uValue);
                        strArray.addElement(strTemp);
                    }
                } else if (m_device.DeviceType == 42) {
                    for (int index = 0; index < 5; index++)
                    {
                        b1 = downDz.Command[4 * index + 0];
                        b2 = downDz.Command[4 * index + 1];
                        b3 = downDz.Command[4 * index + 2];
                        b4 = downDz.Command[4 * index + 3];
                        ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                        int lVal = buf.getInt();
                        String strTemp = Integer.toString(lVal);
                        strArray.addElement(strTemp);
                    }
                    for (int index = 0; index < 2; index++)
                    {
                        ValueL = downDz.Command[20 + index * 2];
                        ValueH = downDz.Command[20 + index * 2 + 1];
                        if (ValueL < 0)
                            ValueL += 256;
                        if (ValueH < 0)
                            ValueH += 256;
                        uValue = (int) (ValueH * 256 + ValueL);
                        String strTemp = Integer.toString(uValue);
                        strArray.addElement(strTemp);
                    }
                    for (int index = 0; index < 5; index++)
                    {
                        b1 = downDz.Command[24 + 4 * index + 0];
                        b2 = downDz.Command[24 + 4 * index + 1];
                        b3 = downDz.Command[24 + 4 * index + 2];
                        b4 = downDz.Command[24 + 4 * index + 3];
                        ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                        int lVal = buf.getInt();
                        String strTemp = Integer.toString(lVal);
                        strArray.addElement(strTemp);
                    }
                }
                // layout shared by device types 41 and 42 from byte 44 on
                for (int index = 0; index < 11; index++)
                {
                    // The shared part runs to byte 173, so Command needs at least 174 bytes. It
                    // adds 45 values, for 57 in all.
                    b1 = downDz.Command[44 + 4 * index + 0];
                    b2 = downDz.Command[44 + 4 * index + 1];
                    b3 = downDz.Command[44 + 4 * index + 2];
                    b4 = downDz.Command[44 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 2; index++)
                {
                    b1 = downDz.Command[88 + 4 * index + 0];
                    b2 = downDz.Command[88 + 4 * index + 1];
                    b3 = downDz.Command[88 + 4 * index + 2];
                    b4 = downDz.Command[88 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 14; index++)
                {
                    ValueL = downDz.Command[96 + index * 2];
                    ValueH = downDz.Command[96 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 2; index++)
                {
                    b1 = downDz.Command[124 + 4 * index + 0];
                    b2 = downDz.Command[124 + 4 * index + 1];
                    b3 = downDz.Command[124 + 4 * index + 2];
                    b4 = downDz.Command[124 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 1; index++)
                {
                    b1 = downDz.Command[132 + 4 * index + 0];
                    b2 = downDz.Command[132 + 4 * index + 1];
                    b3 = downDz.Command[132 + 4 * index + 2];
                    b4 = downDz.Command[132 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                // Five words at bytes 136 to 145. The next group therefore starts at 146.
                for (int index = 0; index < 5; index++)
                {
                    ValueL = downDz.Command[136 + index * 2];
                    ValueH = downDz.Command[136 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = null;
                    // the first and third words are codes mapped to their display values
                    if (index == 0)
                    {
                        // Codes 0 and 1 are shown as 100 and 400. Any other value is shown
                        // unchanged.
                        if (uValue == 0) {
                            uValue = 100;
                        } else if (uValue == 1) {
                            uValue = 400;
                        }
                    } else if (index == 2)
                    {
                        // Codes 0 to 4 are shown as 10, 50, 63, 250 and 1000. Any other value is
                        // shown unchanged.
                        if (uValue == 0) {
                            uValue = 10;
                        } else if (uValue == 1) {
                            uValue = 50;
                        } else if (uValue == 2) {
                            uValue = 63;
                        } else if (uValue == 3) {
                            uValue = 250;
                        } else if (uValue == 4) {
                            uValue = 1000;
                        }
                    }
                    strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 2; index++)
                {
                    b1 = downDz.Command[146 + 4 * index + 0];
                    b2 = downDz.Command[146 + 4 * index + 1];
                    b3 = downDz.Command[146 + 4 * index + 2];
                    b4 = downDz.Command[146 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 6; index++)
                {
                    ValueL = downDz.Command[154 + index * 2];
                    ValueH = downDz.Command[154 + index * 2 + 1];
                    if (ValueL < 0)
                        ValueL += 256;
                    if (ValueH < 0)
                        ValueH += 256;
                    uValue = (int) (ValueH * 256 + ValueL);
                    String strTemp = Integer.toString(uValue);
                    strArray.addElement(strTemp);
                }
                for (int index = 0; index < 2; index++)
                {
                    b1 = downDz.Command[166 + 4 * index + 0];
                    b2 = downDz.Command[166 + 4 * index + 1];
                    b3 = downDz.Command[166 + 4 * index + 2];
                    b4 = downDz.Command[166 + 4 * index + 3];
                    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
                    int lVal = buf.getInt();
                    String strTemp = Integer.toString(lVal);
                    strArray.addElement(strTemp);
                }
            }
        } else if (m_strProtocolName.equals("SFMbV1")
                || m_strProtocolName.equals("SF831DPV1")
                || m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831")
                || m_strProtocolName.equals("DP_PROFIBUS_SFCSC831"))
        {
            // Same layout and code mappings as the SWPV1 branch.
            for (int index = 0; index < downDz.iDzNum; index++) {
                temp1 = downDz.Command[2 * index];
                if (temp1 < 0)
                    temp1 += 256;
                temp2 = downDz.Command[2 * index + 1];
                if (temp2 < 0)
                    temp2 += 256;
                temp = (int) (temp1 * 256 + temp2);
                if (index == 0)// first word is shown as four hex digits
                {
                    String strTemp = null;
                    String str1 = Integer.toHexString(temp1);
                    int val1 = Integer.parseInt(str1, 16);
                    if (val1 < 16) {
                        strTemp = "0" + str1;
                    } else {
                        strTemp = str1;
                    }
                    String str2 = Integer.toHexString(temp2);
                    int val2 = Integer.parseInt(str2, 16);
                    if (val2 < 16) {
                        strTemp = strTemp + "0" + str2;
                    } else {
                        strTemp = strTemp + str2;
                    }
                    strArray.addElement(strTemp);
                } else if (index == 1)
                {
                    if (temp == 0) {
                        temp = 100;
                    } else if (temp == 1) {
                        temp = 380;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else if (index == 2)
                {
                    if (temp == 0) {
                        temp = 1;
                    } else if (temp == 1) {
                        temp = 5;
                    } else if (temp == 2) {
                        temp = 16;
                    } else if (temp == 3) {
                        temp = 64;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else if (index == 3)
                {
                    if (temp == 0) {
                        temp = 1;
                    } else if (temp == 1) {
                        temp = 5;
                    }
                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                } else {

                    String strTemp = Integer.toString(temp);
                    strArray.addElement(strTemp);
                }
            }
        } else if (m_strProtocolName.equals("CSC2000V1")
                || m_strProtocolName.equals("CSC2000EV1")
                || m_strProtocolName.equals("CSC2000_LON_SFCSC200")
                || m_strProtocolName.equals("CSC2000_ETHER_SFCSC200")
                || m_strProtocolName.equals("CSC2000A")
                || m_strProtocolName.equals("CSC2000B")
                || m_strProtocolName.equals("CSC2000E"))

        {
            // Three bytes per setting. The first byte is both the property and, when bit 7 is set,
            // part of the value.
            DecimalFormat myFormat = new DecimalFormat("0.0");
            // each setting takes three bytes, the first one also carries the property
            for (int index = 0; index < downDz.iDzNum; index++) {
                iDzProperty = downDz.Command[3 * index];
                // The raw property byte is kept in the listing entry, so SetInfor must have at
                // least iDzNum entries.
                m_devSetInfo.SetInfor[index].SetProperty = iDzProperty;
                String strTemp;

                if ((iDzProperty & 0x80) > 0) //小数点存在定值属性控制
                {
                    // When bit 7 is set, the first byte holds the sign in bit 6, the decimal count
                    // in bits 5-4 and the top digit in bits 3-0. The other two bytes hold four
                    // more digits.
                    temp1 = downDz.Command[3 * index];
                    temp2 = downDz.Command[3 * index + 1];
                    int temp3 = downDz.Command[3 * index + 2];

                    if (temp1 < 0)
                        temp1 += 256;
                    if (temp2 < 0)
                        temp2 += 256;
                    if (temp3 < 0)
                        temp3 += 256;

                    bFFlag = (temp1 & 0x40) >> 6; //0：positive; 1:negative;
                    iDotNum = (temp1 & 0x30) >> 4;//0，只显示整数，无小数;   //1，表示1位小数;   //2，表示2位小数;   //3，表示3位小数
                    // The decimal count is written back so the listing records how this value was
                    // scaled.
                    m_devSetInfo.SetInfor[index].iDotNum = iDotNum;
                    // five BCD digits, B1 the most significant
                    B1 = temp1 & 0x0F;
                    B2 = (temp2 & 0xF0) >> 4;
                    B3 = temp2 & 0x0F;
                    B4 = (temp3 & 0xF0) >> 4;
                    B5 = temp3 & 0x0F;
                    switch (iDotNum) {
                        case 0:
                            // With no decimals the largest BCD value is 99999, so the cast to int
                            // is exact.
                            fValue = B5 + 10 * B4 + B3 * 100 + B2 * 1000 + B1 * 10000;
                            if (bFFlag == 1) {
                                fValue = -1 * fValue;
                            }
                            iVal = (int) fValue;
                            strTemp = Integer.toString(iVal);
                            strArray.addElement(strTemp);
                            break;
                        case 1:
                            fValue = B5 * 0.1 + B4 + B3 * 10 + B2 * 100 + B1 * 1000;
                            if (bFFlag == 1) {
                                fValue = -1 * fValue;
                            }
                            myFormat = new DecimalFormat("0.0");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 2:
                            fValue = B5 * 0.01 + B4 * 0.1 + (float) B3 + B2 * 10 + B1 * 100;
                            if (bFFlag == 1) {
                                fValue = -1 * fValue;
                            }
                            myFormat = new DecimalFormat("0.00");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 3:
                            fValue = B5 * 0.001 + B4 * 0.01 + B3 * 0.1 + B2 + (float) B1 * 10;
                            if (bFFlag == 1) {
                                fValue = -1 * fValue;
                            }
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        default:
                            fValue = -1;
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                    }
                } else {
                    // Without bit 7 the first byte is only a tag. The value sits in the next two
                    // bytes, and the arithmetic cases below treat temp1 as the low byte.
                    temp1 = downDz.Command[3 * index + 1];
                    temp2 = downDz.Command[3 * index + 2];

                    if (temp1 < 0)
                        temp1 += 256;
                    if (temp2 < 0)
                        temp2 += 256;
                    //以下为不需要带小数属性数据时使用
                    switch (iDzProperty) {
                        // Leading-zero labels are octal literals, and 00, 06, 03, 07 and 02 equal
                        // their decimal values. A label such as 08 would not compile.
                        case 00:
                        case 06:
                            fValue = m_DzManage.ChangeHexToUfloat(temp1, temp2);
                            myFormat = new DecimalFormat("0.00000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 1:
                            // E.g. temp1 = 0x58, temp2 = 0x02 give 88 + 512 = 600, which is shown
                            // as "1.000".
                            fValue = (temp1 + temp2 * 256) / 600.0;
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 03:

                            // E.g. a raw 1000 gives 1000 * 0.0865 * 0.2 = 17.3, which is shown as
                            // "17.300".
                            fValue = (temp1 + temp2 * 256) * 0.0865 * 0.2;
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 07:
                            fValue = m_DzManage.ChangeHexToFloat07(temp1, temp2);
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 02:
                        case 96:
                        case 54:
                        case 98:
                            // shown as four hex digits
                            strTemp = null;
                            // The digits come out in stored byte order, with temp1 first, e.g.
                            // 0x12, 0x34 give "1234".
                            String str1 = Integer.toHexString(temp1);
                            int val1 = Integer.parseInt(str1, 16);
                            if (val1 < 16) {
                                strTemp = "0" + str1;
                            } else {
                                strTemp = str1;
                            }
                            String str2 = Integer.toHexString(temp2);
                            int val2 = Integer.parseInt(str2, 16);
                            if (val2 < 16) {
                                strTemp = strTemp + "0" + str2;
                            } else {
                                strTemp = strTemp + str2;
                            }
                            strArray.addElement(strTemp);
                            break;
                        case 8:
                            // E.g. a raw 600 gives 600 / 60.0 = 10, which is shown as "10.000".
                            fValue = (temp1 + temp2 * 256) / 60.0;
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        case 28:
                        case 42:
                            // The short cast keeps the low 16 bits as a signed value, so a result
                            // of 65535 is shown as -1.
                            iValue = (short) m_DzManage.ChangeHexToInt(temp1, temp2);
                            strTemp = Integer.toString(iValue);
                            strArray.addElement(strTemp);
                            break;
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                            fValue = m_DzManage.ChangeHexTofloat(temp1, temp2);
                            myFormat = new DecimalFormat("0.000");
                            strTemp = myFormat.format(fValue);
                            strArray.addElement(strTemp);
                            break;
                        // Unknown properties add nothing, so later strings shift relative to
                        // setting indexes.
                        default:
                            break;
                    }
                }
            }
        }

        return strArray;
    }

}
