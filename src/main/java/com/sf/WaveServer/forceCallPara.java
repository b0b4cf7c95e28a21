package com.sf.WaveServer;

class forceCallPara {
    //用于记录HMI 可能存在不同通道 被异常召唤的标志
    int iRtu;
    int iDevID;
    int iOK;//表示该子机HMI，已经被手动召唤了，不需要再次被自动召唤
}
