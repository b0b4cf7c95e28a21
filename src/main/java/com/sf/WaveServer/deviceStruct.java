/*
 * Field holder for one device. Protocol200DP reads DPUType, iprotocolID, ChannelNo, iuseAddr,
 * iRTUID and iChannelIndex to build frames, and toString returns szdeviceName.
 */
package com.sf.WaveServer;

class deviceStruct {
    int iID32;
    String szdeviceName;
    int ideviceType;
    int iRTUID;
    int DPUType;
    int iprotocolID;
    int ChannelNo;
    int iChannelIndex; 
    int iuseAddr;
    int iMaxYcNum;
    int iMaxYxNum;
    int iHasIndex;
    int iIndexNum;
    int iGroupID;
    String strRtuName;
    String strIOModelName;
    @Override
    public String toString()
    {        
        return this.szdeviceName;
    }

}
