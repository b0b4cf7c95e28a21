/*
 * Plain holder of device, channel and capacity settings; toString returns szdeviceName, so text
 * rendering shows that name, or null when it is unset.
 */
package com.zalnovia.ECS.WaveInterface;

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
    public deviceStruct() {
    }
    @Override
    public String toString(){
        return this.szdeviceName;
    }
    String strIOModelName;
}
