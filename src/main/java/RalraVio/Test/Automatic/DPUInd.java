/*
 * Wraps an IOManager created for one DPU and forwards device, PLC board and IED additions to it,
 * with null as the first argument. The removal methods scan the manager's ioList from the last
 * index down and remove the first board that matches.
 */
package RalraVio.Test.Automatic;

import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.IOBoard;
import com.zalnovia.dpu.IOManager;

public final class DPUInd {
    private IOManager ioManager;

    public DPUInd(DPU dpu) {
        ioManager = new IOManager(dpu);
    }

    public IOBoard addDevice(String name,int ioaddr, int iono, int iochannels, int loopchannels) {
        return ioManager.addDevice(null,name,ioaddr,iono, iochannels, loopchannels);
    }

    public IOBoard addPLCBoard(String name, int ioNo) {
        return ioManager.addPLCBoard(null,name,ioNo);
    }

    /**
     * Returns null without registering anything with the manager.
     */
    public IOBoard addIOBoard(String name, int ioNo, String contoller_prog) {

        return null;
    }

    public IOBoard addIED(String name, int ioNo, String server, String channel) {
      return ioManager.addIED(null,name,ioNo,server,channel);
    }

    /**
     * Returns null without registering anything with the manager.
     */
    public IOBoard addLonBoard(String name, int ioAddr,int ipaddr, String port, int iochannels, int intchannel, int ioType) {
      return  null;
    }

    /**
     * Walking from the last index down keeps the remaining indices valid as boards are removed.
     */
    public void removeAllIOBoard() {
            for(int i=ioManager.ioList.size()-1;i>=0;i--){
                ioManager.removeIOBoard((IOBoard) ioManager.ioList.get(i));
            }
    }

    /**
     * Compares getID32 with the argument and removes only the first match found from the end,
     * returning true. Returns false if no board matches.
     */
    public boolean removeIOBoardByID(int iono) {
        for(int i=ioManager.ioList.size()-1;i>=0;i--){
            if(((IOBoard) ioManager.ioList.get(i)).getID32() == iono)
            {
                ioManager.removeIOBoard((IOBoard) ioManager.ioList.get(i));
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same scan as removeIOBoardByID, but matches on getIOAddr.
     */
    public boolean removeIOBoardByIOAddr(int ioaddr) {
        for(int i=ioManager.ioList.size()-1;i>=0;i--){
            if(((IOBoard) ioManager.ioList.get(i)).getIOAddr() == ioaddr)
            {
                ioManager.removeIOBoard((IOBoard) ioManager.ioList.get(i));
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same scan, matched on getIoNo.
     */
    public boolean removeIOBoardByIONo(int iono) {
        for(int i=ioManager.ioList.size()-1;i>=0;i--){
            if(((IOBoard) ioManager.ioList.get(i)).getIoNo() == iono)
            {
                ioManager.removeIOBoard((IOBoard) ioManager.ioList.get(i));
                return true;
            }
        }
        return false;
    }

}
