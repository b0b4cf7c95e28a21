/*
 * Holds the decoded license fields that License.getLicenseInfo fills in; the boolean getters count
 * a flag as set only when it equals exactly 1, and isWeb reports true only when webNum is
 * positive.
 */
package com.zalnovia.toolkits.license;

public class LicenseInfo {
    /** 软件特征字 */
    public String strProductName;

    /** 是否是网络版、单机版 1 网络版 0 单机版 */
    public byte bNetWork;

    /** 是否有 IED 模式 1 有 0 没有 */
    public byte bIED;

    /** 是否可以运行 1 可以 0 不可以 */
    public byte bRun;

    /** 是否允许创造工程文件,1运行模式时 */
    public byte bServer;

    /** 最大模拟量数目 */
    public int iLimit;

    /** web授权客户机数目 */
    public int webNum;

    /** 为以后扩展准备的数据项 */
    public int[] iBak = new int[10];

    /**
     * 构造函数
     */
    public LicenseInfo() {
        for (int i = 0; i < 10; i++) {
            iBak[i] = 0;
        }
    }

    /**
     * Must match the layout License.getLicenseInfo reads: 20 + 4 + 2*4 + 10*4 = 72.
     */
    public int getLength() {
        return 72;
    }

    public boolean isNetWork() {
        return bNetWork == 1;
    }

    public boolean isIEDMode() {
        return bIED == 1;
    }

    public boolean isRun() {
        return bRun == 1;
    }

    public boolean isServer() {
        return bServer == 1;
    }

    public int getLimit() {
        return iLimit;
    }

    public int getWebNumber() {
        return webNum;
    }

    public boolean isWeb() {
        return webNum > 0;
    }
}
