/*
 * Outgoing command: target RTU, channel, and bytes used of the 264-byte Command buffer.
 */
package com.sf.WaveServer;

class wavePara {
    int iRtu;
    int iFromChannel;
    int iByteNum;
    byte[] Command =new byte[264];
    int m_iMsgType; 
   
}
