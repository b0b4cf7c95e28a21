/*
 * Ties an IP string to a SimCommonUnit link. The private constructor makes createSession the only
 * way in, and it returns a session only after the link's init succeeds.
 */
package com.zalnovia.CyberLogic;

public final class VDPUSimSession {

    String strIP;
    SimCommonUnit ci;
    
    private VDPUSimSession(String strIP) {
        this.strIP = strIP;
    }

    public SimCommonUnit getCommInterface() {
        return ci;
    }

    public String getRelatedVDPU() {
        return strIP;
    }

    public static VDPUSimSession createSession(String strIP) throws CommonException{
        VDPUSimSession session = new VDPUSimSession(strIP);
        // init throws rather than returning false.
        if(session.init() == false) {
            throw new CommonException("session init fail.");
        }
        return session;
    }

    private boolean init() throws CommonException {
        ci = new SimCommonUnit(this);
        if(!ci.init()) {
            throw new CommonException("comm model fail.");
        }
        return true;
    }

    public boolean sessionStop(boolean bActive) throws CommonException {
        try {
            if(this.ci != null) {
                // An active close marks the link before destory tears it down; with a null link,
                // stopping does nothing and still returns true.
                if(bActive) {
                    this.ci.setActiveClose();
                }
                this.ci.destory();
            }
            return true;
        }
        catch(CommonException ex) {
            throw ex;
        }
    }
}
