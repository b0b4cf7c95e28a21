/*
 * Holds routing ints, a message type and a 264-byte Command buffer allocated at construction.
 */
package com.zalnovia.ECS.WaveInterface;

class wavePara {
    int iRtu;
    int iFromChannel;
    int iByteNum;
    byte[] Command=new byte[264];




    int m_iMsgType;
    wavePara() {
    }
}
