/*
 * Hosts a WaveContainer panel inside a FramePanel. The constructors set the description, type,
 * icon and a border layout. initialize builds the container, initializes it and adds it at the
 * center. Unless the realtime database config reports WAVESERVER as 1, initialize first scans a
 * process table. If any matching process is flagged, it shows a warning and returns false. destory
 * works only after a successful initialize, because it tears down the container that call built.
 */
package com.zalnovia.ECS.WaveInterface;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.wm.FramePanel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class WaveInterface extends FramePanel {

  WaveContainer waveContainer = null;
  /**
   * Passed unchanged to WaveContainer; empty after the no-argument constructor, and null when
   * WaveRunner receives a null para.
   */
  String strPara="";

  public WaveInterface() {
    this.setDescription(RM.gs("故障录波"));
    this.setType("waveinterface");

    String path = "images/waveinterface.gif";

    ImageIcon icon = new ImageIcon(WaveContainer.class.getResource(path));
    setIcon(icon);
    this.setLayout(new BorderLayout());
  }
    public WaveInterface(String para) {
        this.setDescription(RM.gs("故障录波"));
        this.setType("waveinterface");

        String path = "images/waveinterface.gif";

        ImageIcon icon = new ImageIcon(WaveContainer.class.getResource(path));
        setIcon(icon);
        this.setLayout(new BorderLayout());
        strPara=para;
    }

  @Override
  public boolean initialize(Object object, int code) {
      RDBTools.getInstance();
      RealDBConfig realDBConfig = new RealDBConfig();
      boolean isWaveServerMode = (realDBConfig.getValueInt(2, "WAVESERVER", 0) == 1);

    if (!isWaveServerMode){
        DBTable tbl = JRDBSet.getInstance().getTable(1, 102);
        int iLive = 0;
        // Counts records of type 1024 whose flag has bit 1 set, so flag 2 or 3 counts but 1 does
        // not; a single such record blocks startup.
        for (int i = 0; i < tbl.getRecordCount(); i++) {
            Record_SYSTEM_Process rec = (Record_SYSTEM_Process) tbl.getRecord(i);
            if (rec.get_iType() == 1024) {
                if (((rec.get_iFlag() >> 1) & 1) != 0) {
                    iLive++;
                }
            }
        }
        if (iLive > 0) {
            JOptionPane.showMessageDialog(null,
                                          RM.gs("已有一个录波程序在运行，本机无法启动"),
                                          RM.gs("错误"),
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }
    // A JFrame argument becomes the owner; null or any other object falls back to the frame held
    // by the window manager.
    if (object != null && object instanceof JFrame){
        waveContainer = new WaveContainer( (JFrame) object,strPara);
    }
    else {
        waveContainer = new WaveContainer(this.getFrameWindow().
                                          getWindowManager().getJFrame(),strPara);
    }

    waveContainer.initialize();
    this.add(waveContainer, BorderLayout.CENTER);
    return true;
  }

  @Override
  public void destory() {
    // After this the field is null, so a second call, or a call without a successful initialize,
    // throws NullPointerException at destroy.
    this.remove(waveContainer);
    waveContainer.destroy();
    waveContainer = null;
  }

}
