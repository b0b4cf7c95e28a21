/*
 * A Swing panel that configures which data points a transmit protocol forwards and writes that
 * choice to text files under the project path. The constructor builds four TransmitPointPanel tabs
 * (analog, status, pulse, control) and a toolbar whose buttons all go through actionPerformed.
 * Save first runs saveConfig, which writes the sectioned .TXT file and fills the count and max
 * fields. For protocols whose defaultLabel is "peer", it then runs savePeerConfig, which reads
 * those fields to write Peer_<label>.cfg and rebuild peer.txt. That order is required, because
 * savePeerConfig relies on numbers that only saveConfig computes.
 */
package com.zalnovia.dpu.transmit;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.numeric.NumberField;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Transmit Protocol configuration panel
 */

public class ProtocolExportPanel extends JPanel implements ActionListener{
    /**
     * Holds the four point tabs; resortTab and the SelectAll/SelectNone commands cast its selected
     * component to TransmitPointPanel, which holds because only those four tabs are added.
     */
    JideTabbedPane tabPane;
    /**
     * Supplies the label, defaultLabel and code that make up every file name and peer ID used
     * here; saveConfig sets its selected flag after a full write.
     */
    LabelItem protocolConfig = null;

    /**
     * Each tab's model.points list is read by saveConfig and, except for the control tab, by
     * savePeerConfig; a point is exported only when its overridden flag is set, and overrideValue
     * gives its target number.
     */
    TransmitPointPanel telemetryTab;
    TransmitPointPanel remoteSignalTab; //遥信
    TransmitPointPanel electricityTab;  //电度
    TransmitPointPanel remoteControlTab; //遥控点

    /**
     * Rows actually written per section by the last saveConfig, filler rows included; reset to
     * zero at the start of each save so repeated saves do not accumulate.
     */
    int analogCount;
    int statusCount;
    int pulseCount;
    int controlCount;

    /**
     * Number of selected points per section in the last saveConfig; can be smaller than the
     * matching count above when overrideValue leaves gaps, and both go into the peer .cfg header
     * lines.
     */
    int maxAnalog;
    int maxStatus;
    int maxPulse;
    int maxControl;

    /**
     * Created only in peer mode; actionPerformed reads it only under the same peer check, so it is
     * never dereferenced while null.
     */
    NumberField ipField = null;

    /**
     * One tab-separated line of peer.txt, in the same five-column order savePeerConfig writes:
     * peer ID, type, point key, name, transmit address.
     */
    class PeerRecord{
        int peerAddr;
        String type;   //ai, di, pi
        long pointKey;
        String pointName;
        int address;
        boolean valid = false;
        String rawLine;  //原始字符串

        /**
         * Only a line with exactly five fields whose three numeric fields all parse becomes valid;
         * otherwise valid stays false and rawLine stays null, so callers must check valid before
         * using any field.
         */
        public PeerRecord(String s) {
            String[] segs;
            segs = Utils.seperateStringWithTab(s);

            if (segs.length == 5){
                try {
                    peerAddr = Integer.parseInt(segs[0]);
                    type = segs[1];
                    pointKey = Long.parseLong(segs[2]);
                    pointName = segs[3];
                    address = Integer.parseInt(segs[4]);
                    valid = true;
                    // rawLine is kept so records for other peers can be written back to peer.txt
                    // unchanged.
                    rawLine = s;
                } catch (NumberFormatException e) {
                }
            }
        }

    }

    /**
     * Builds the tabs and toolbar; in peer mode it also preloads the address field from the
     * existing peer .cfg file so a later save keeps the previous ADDR value.
     */
    public ProtocolExportPanel(JFrame frame, LabelItem protocol){
        super(new BorderLayout());
        protocolConfig = protocol;
        tabPane = new JideTabbedPane();
        // The integer passed with each tab (1 to 4) is handed to TransmitPointPanel together with
        // the protocol.
        telemetryTab = new TransmitPointPanel(frame, 1, protocol);
        remoteSignalTab = new TransmitPointPanel(frame, 2, protocol);
        electricityTab = new TransmitPointPanel(frame, 3, protocol);
        remoteControlTab = new TransmitPointPanel(frame, 4, protocol);

        tabPane.add(RM.gs("遥测"), telemetryTab);
        tabPane.add(RM.gs("遥信"), remoteSignalTab);
        tabPane.add(RM.gs("电度"), electricityTab);
        tabPane.add(RM.gs("遥控"), remoteControlTab);

        // The tabs are placed on the left of the panel.
        tabPane.setBoldActiveTab(true);
        tabPane.setTabShape(8);

        tabPane.setTabPlacement(JideTabbedPane.LEFT);

        JPanel toolPanel = new JPanel();

        // Peer mode is chosen by defaultLabel, compared without regard to case; the same test
        // gates the peer save in actionPerformed.
        if (protocol.defaultLabel.equalsIgnoreCase("peer")){
            // Default address when the .cfg file is missing, unreadable or has no parsable ADDR
            // line; every exception here is swallowed so the panel still opens.
            int addr = 1;
            try{
                FileReader fr;
                BufferedReader br;
                String line;
                String srcFile="";
                StringBuilder sb = new StringBuilder();
                sb.append(JRDBSet.getInstance().ProjectPath);
                sb.append("/Transmit/");
                sb.append("031E");
                sb.append("/PEER/");
                sb.append("Peer_");
                sb.append(protocol.label);
                sb.append(".cfg");

                srcFile = sb.toString();

                fr = new FileReader(srcFile);
                br = new BufferedReader(fr);

                line = br.readLine();
                while (line != null) {
                    line = line.trim();
                    // Matches the ADDR line savePeerConfig writes; segs[1] is expected to be the
                    // number after "ADDR:". If several such lines exist, the last one that parses
                    // wins, and a bad number leaves the previous value.
                    if (line.length() > 0 && line.startsWith("ADDR:")){
                        String[] segs = Utils.seperateString(line, ": \t");
                        try {
                            addr = Integer.parseInt(segs[1]);
                        } catch (NumberFormatException e) {
                        }
                    }
                    //继续取下一行
                    line = br.readLine();
                }
                br.close();
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
            }
            // The arguments 1 and 255 are passed with the address loaded above, which becomes the
            // initial value.
            ipField = new NumberField(false, 1, 255);
            ipField.setValue(addr);
            toolPanel.add(new JLabel("IP="));
            toolPanel.add(ipField);
            ipField.setPreferredSize(new Dimension(65, 20));
        }

        JButton saveButton = new JButton(RM.gs("保存"));
        saveButton.setActionCommand("Save");
        saveButton.addActionListener(this);

        JButton selAllButton = new JButton(RM.gs("全选"));
        selAllButton.setActionCommand("SelectAll");
        selAllButton.addActionListener(this);

        JButton deSelAllButton = new JButton(RM.gs("全不选"));
        deSelAllButton.setActionCommand("SelectNone");
        deSelAllButton.addActionListener(this);

        JButton resortButton = new JButton(RM.gs("重新排序"));
        resortButton.setActionCommand("Resort");
        resortButton.addActionListener(this);

        toolPanel.add(saveButton);
        toolPanel.add(selAllButton);
        toolPanel.add(deSelAllButton);
        toolPanel.add(resortButton);

        add(toolPanel, BorderLayout.NORTH);
        add(tabPane, BorderLayout.CENTER);
    }
    /**
     * Asks the model of the tab currently shown to reassign its numbers; the other three tabs are
     * left untouched.
     */
    private void resortTab(){
        TransmitPointPanel cpp;

        cpp = (TransmitPointPanel)tabPane.getSelectedComponent();
        cpp.model.assignNumbers();
    }
    /**
     * Writes <ProjectPath>/Transmit/031E/<label>_Pro<defaultLabel>.TXT with Status, Analog, Pulse
     * and Control sections, in that order, and sets the count and max fields as it goes. Returns
     * false on any IOException, and true after a full write; at that point protocolConfig.selected
     * is true.
     */
    private boolean saveConfig(){
        FileWriter fw = null;

        String line;
        String newLine = System.getProperty("line.separator"); // 得到当前系统的换行字符

        // Reset before writing, because each section numbers rows from zero and savePeerConfig
        // later reads the final values.
        analogCount = 0;
        statusCount = 0;
        pulseCount = 0;
        controlCount = 0;
        maxAnalog = 0;
        maxStatus = 0;
        maxPulse = 0;
        maxControl = 0;

        StringBuilder sb;
        ArrayList<DataPoint> sel = new ArrayList<DataPoint>();

        String srcFile="";

        // The path built here is rebuilt character for character in actionPerformed for the
        // success message, so the two must change together.
        sb = new StringBuilder();
        sb.append(JRDBSet.getInstance().ProjectPath);
        sb.append("/Transmit/");
        sb.append("031E");
        sb.append("/");
        sb.append(this.protocolConfig.label);
        sb.append("_");
        sb.append("Pro");
        sb.append(this.protocolConfig.defaultLabel);
        sb.append(".TXT");

        srcFile = sb.toString();

        try {
            fw = new FileWriter(srcFile);

            //遥信保存
            line = "[START_Status]" + newLine;
            fw.write(line);
            sel.clear();
            // One list, sel, is reused for all four sections and cleared before each, so only
            // overridden points of the current tab are in it.
            for (DataPoint p : remoteSignalTab.model.points) {
                if (p.overridden) {
                    sel.add(p);
                }
            }
            maxStatus = sel.size();
            // The numbering loop below assumes the sorted order gives rising overrideValue; each
            // row's number comes from the running counter, not straight from overrideValue.
            Collections.sort(sel);

            for (DataPoint p : sel) {
                // When the counter already equals the point's number, the point is written at
                // once. Otherwise filler rows close the gap. For example, overrideValues 0 and 3
                // give YXNO:0 for the first point, fillers YXNO:1 and YXNO:2 with IPOTID:65535,
                // ID32:0 and DESC:NULL, then YXNO:3, and the counter ends at 4.
                if (statusCount == p.overrideValue) {
                    line = "YXNO:" + statusCount + "   IPOTID:" + p.protocolType +
                            "    ID32:" + p.address + "   DESC:"
                            + p.description + newLine;
                    fw.write(line);
                    statusCount++;
                }
                else{
                    // The loop runs only when overrideValue is above the counter. If two points
                    // share a value, say 2 and 2, no fillers are written and they come out as
                    // YXNO:2 and YXNO:3.
                    for(int i=statusCount; i<p.overrideValue; i++){
                        line = "YXNO:" + statusCount + "   IPOTID:65535" +
                          "    ID32:0   DESC:NULL" + newLine;
                        fw.write(line);
                        statusCount++;
                    }
                    line = "YXNO:" + statusCount + "   IPOTID:" + p.protocolType +
                            "    ID32:" + p.address + "   DESC:"
                            + p.description + newLine;
                    fw.write(line);
                    statusCount++;

                }
            }
            line = "[END_Status]" + newLine;
            fw.write(line);

            //遥测保存
            line = "[START_Analog]" + newLine;
            // The analog section repeats the status numbering scheme with YCNO rows and
            // analogCount.
            fw.write(line);
            sel.clear();
            for (DataPoint p : telemetryTab.model.points) {
                if (p.overridden) {
                    sel.add(p);
                }
            }
            maxAnalog = sel.size();
            Collections.sort(sel);

            for (DataPoint p : sel) {
                if (analogCount == p.overrideValue) {
                    line = "YCNO:" + analogCount + "   IPOTID:" + p.protocolType +
                            "    ID32:" + p.address + "   DESC:"
                            + p.description + newLine;
                    fw.write(line);
                    analogCount++;
                }
                else{
                    for(int i=analogCount; i<p.overrideValue; i++){
                        line = "YCNO:" + analogCount + "   IPOTID:65535" +
                          "    ID32:0   DESC:NULL" + newLine;
                        fw.write(line);
                        analogCount++;
                    }
                    line = "YCNO:" + analogCount + "   IPOTID:" + p.protocolType +
                            "    ID32:" + p.address + "   DESC:"
                            + p.description + newLine;
                    fw.write(line);
                    analogCount++;

                }
            }

            line = "[END_Analog]" + newLine;
            fw.write(line);

            //脉冲
            line = "[START_Pulse]" + newLine;
            // The pulse section repeats the same scheme with YMNO rows and pulseCount.
            fw.write(line);
            sel.clear();
            for (DataPoint p : electricityTab.model.points) {
                if (p.overridden) {
                    sel.add(p);
                }
            }
            maxPulse = sel.size();
            Collections.sort(sel);

            for (DataPoint p : sel) {
                if (pulseCount == p.overrideValue) {
                    line = "YMNO:" + pulseCount + "   IPOTID:" + p.protocolType +
                            "    ID32:" + p.address + "   DESC:"
                            + p.description + newLine;
                    fw.write(line);
                    pulseCount++;
                }
                else{
                    for(int i=pulseCount; i<p.overrideValue; i++){
                        line = "YMNO:" + pulseCount + "   IPOTID:65535" +
                          "    ID32:0   DESC:NULL" + newLine;
                        fw.write(line);
                        pulseCount++;
                    }
                    line = "YMNO:" + pulseCount + "   IPOTID:" + p.protocolType +
                            "    ID32:" + p.address + "   DESC:"
                            + p.description + newLine;
                    fw.write(line);
                    pulseCount++;

                }
            }

            line = "[END_Pulse]" + newLine;
            fw.write(line);

            //遥控
            line = "[START_Control]" + newLine;
            fw.write(line);
            sel.clear();
            for (DataPoint p : remoteControlTab.model.points) {
                if (p.overridden) {
                    sel.add(p);
                }
            }
            // The control section uses the same gap filling, but each number can produce one or
            // two rows, depending on the control tab's singleMode and openFirst flags.
            maxControl = sel.size();
            Collections.sort(sel);

            int ipoid;
            for (DataPoint p : sel) {
                if (controlCount == p.overrideValue) {
                    // In single mode, IPOTID is protocolType itself and one row is written per
                    // point.
                    if (remoteControlTab.singleMode){
                        ipoid = p.protocolType;
                        line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                                "    ID32:" + p.address + "   YKTYPE:"
                                + p.commType + "   DESC:" + p.description + newLine;
                        fw.write(line);
                    }
                    else{
                        // In double mode, the open row uses protocolType*2 and the close row uses
                        // protocolType*2+1, and openFirst picks which is written first. For
                        // protocolType 5 with openFirst, the rows are IPOTID:10 then 11; without
                        // openFirst, 11 then 10. Both rows carry the same YKNO.
                        if (remoteControlTab.openFirst){
                            //open 第一
                            ipoid = p.protocolType * 2;
                            line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                                    "    ID32:" + p.address + "   YKTYPE:"
                                    + p.commType + "   DESC:" + p.description + newLine;
                            fw.write(line);
                            // A commType of 4 gets only the first row of the pair; any other
                            // commType gets both.
                            if (p.commType != 4){
                                ipoid = p.protocolType * 2 + 1;
                                line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                                        "    ID32:" + p.address + "   YKTYPE:"
                                        + p.commType + "   DESC:" + p.description + newLine;
                                fw.write(line);
                            }
                        }
                        else{
                            //close 第一
                            ipoid = p.protocolType * 2 + 1;
                            line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                                    "    ID32:" + p.address + "   YKTYPE:"
                                    + p.commType + "   DESC:" + p.description + newLine;
                            fw.write(line);
                            if (p.commType != 4){
                                ipoid = p.protocolType * 2;
                                line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                                        "    ID32:" + p.address + "   YKTYPE:"
                                        + p.commType + "   DESC:" + p.description + newLine;
                                fw.write(line);
                            }
                        }
                    }
                    controlCount++;
                }
                else{
                    // Each skipped number gets one filler row in single mode and two in double
                    // mode, so the filler rows match the row layout of real points.
                    for (int i = controlCount; i < p.overrideValue; i++) {
                        line = "YKNO:" + controlCount + "   IPOTID:65535" +
                                "    ID32:0   YKTYPE:0   DESC:NULL" + newLine;
                        fw.write(line);
                        if (!remoteControlTab.singleMode){
                            line = "YKNO:" + controlCount + "   IPOTID:65535" +
                                    "    ID32:0   YKTYPE:0   DESC:NULL" + newLine;
                            fw.write(line);
                        }
                        controlCount++;
                    }
                    if (remoteControlTab.singleMode){
                        ipoid = p.protocolType;
                        line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                                "    ID32:" + p.address + "   YKTYPE:"
                                + p.commType + "   DESC:" + p.description + newLine;
                        fw.write(line);
                    }
                    else{
                        if (remoteControlTab.openFirst){
                            //第一个点是 OPEN
                            ipoid = p.protocolType * 2;
                            line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                              "    ID32:" + p.address + "   YKTYPE:"
                              + p.commType + "   DESC:" + p.description + newLine;
                            fw.write(line);

                            if (p.commType != 4){
                                ipoid = p.protocolType * 2 + 1;
                                line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                                        "    ID32:" + p.address + "   YKTYPE:"
                                        + p.commType + "   DESC:" + p.description + newLine;
                                fw.write(line);
                            }
                        }
                        else{
                            //第一个点是 CLOSE
                            ipoid = p.protocolType * 2 + 1;
                            line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                              "    ID32:" + p.address + "   YKTYPE:"
                              + p.commType + "   DESC:" + p.description + newLine;
                            fw.write(line);

                            if (p.commType != 4){
                                ipoid = p.protocolType * 2;
                                line = "YKNO:" + controlCount + "   IPOTID:" + ipoid +
                                        "    ID32:" + p.address + "   YKTYPE:"
                                        + p.commType + "   DESC:" + p.description + newLine;
                                fw.write(line);
                            }
                        }
                    }
                    // The counter advances once per point even when two rows were written, so
                    // controlCount counts YKNO numbers, not lines.
                    controlCount++;
                }
            }

            line = "[END_Control]" + newLine;
            fw.write(line);

            fw.close();

            //GC sel
            sel.clear();
            sel = null;

            // Reached only when every write succeeded, since an IOException jumps to the return
            // false below.
            protocolConfig.selected = true;  //已经选择了

        } catch (IOException ex1) {
            return false;
        }

        return true;
    }
    /**
     * Writes Peer_<label>.cfg under Transmit/031E/PEER from the counts of the last saveConfig,
     * then rewrites Transmit/031E/peer.txt. Records of other peer IDs are kept, and fresh lines
     * for peerCode are appended. Returns false if either write fails.
     */
    private boolean savePeerConfig(int peerCode, int addr){
        FileWriter fw;

        StringBuilder sb = new StringBuilder();
        sb.append(JRDBSet.getInstance().ProjectPath);
        sb.append("/Transmit/");
        sb.append("031E");
        sb.append("/PEER");
        //检查目录是否存在，若不存在则创建
        File fPeerPath = new File(sb.toString());
        // The PEER directory is created on demand so the FileWriter below can open its file on a
        // fresh project.
        if (!fPeerPath.exists()){
            fPeerPath.mkdirs();
        }

        sb.setLength(0);
        sb.append(JRDBSet.getInstance().ProjectPath);
        sb.append("/Transmit/");
        sb.append("031E");
        sb.append("/PEER");
        sb.append("/Peer_");
        sb.append(protocolConfig.label);
        sb.append(".cfg");
        String target = sb.toString();
        String line;
        String newLine = System.getProperty("line.separator");

        try {
            //先保存PEER 规约的配置文件
            fw = new FileWriter(target);

            line = "DATABASE_031E" + newLine;
            fw.write(line);

            // Header counts are the row totals from saveConfig, filler rows included, for example
            // YXNUM:4 for the 0/3 example above.
            line = "YCNUM:" + this.analogCount + "   YXNUM:" + this.statusCount + "    YMNUM:"
                    + this.pulseCount + "    YKNUM:" + controlCount + newLine;
            fw.write(line);

            line = "DATABASE_031E" + newLine;
            fw.write(line);

            line = "DEVICEMSG_031E" + newLine;
            fw.write(line);

            // The ADDR written here is the value the constructor reads back on the next open.
            // Every START field is zero and the MAX fields hold the selected-point counts.
            line = "ADDR:" + addr + "    YCSTART:0     YXSTART:0      YMSTART:0         YKSTART:0      MAXYCNUM:" +
                    this.maxAnalog + "   MAXYXNUM:" + this.maxStatus + "    MAXYMNUM:" +
                    this.maxPulse + "    MAXYKNUM:" + this.maxControl + newLine;
            fw.write(line);

            line = "DEVICEMSG_031E" + newLine;
            fw.write(line);

            fw.close();
        }catch (IOException ex) {
            return false;
        }

        //处理其他PEERID 的数据
        sb.setLength(0);
        // peer.txt is shared by all peer protocols and keyed by the first column, so it is read
        // fully before being overwritten.
        sb.append(JRDBSet.getInstance().ProjectPath);
        sb.append("/Transmit/");
        sb.append("031E");
        sb.append("/peer.txt");

        String srcFile = sb.toString();
        ArrayList<PeerRecord> peerList = new ArrayList<PeerRecord>();
        PeerRecord pr;

        try{
            FileReader fr;
            BufferedReader br;
            fr = new FileReader(srcFile);
            br = new BufferedReader(fr);

            line = br.readLine();
            while (line != null) {
                line = line.trim();
                // Lines for this peerCode are dropped so they can be replaced. Lines that fail to
                // parse are not kept either, so the rewrite below holds only valid records of
                // other peers.
                pr = new PeerRecord(line);
                if (pr.valid){
                    if (pr.peerAddr != peerCode){
                        peerList.add(pr);
                    }
                }
                //继续取下一行
                line = br.readLine();
            }
            br.close();
            fr.close();
        } catch (FileNotFoundException ex) {
        }
        catch (IOException ioex){
        }

        //输出所有非本 peerID 的行
        try{
            // The file is truncated and the kept records are written back first, with the line
            // separator of the current system.
            fw = new FileWriter(srcFile);
            for(PeerRecord ppr : peerList){
                fw.write(ppr.rawLine + newLine);
            }

            //输出本 peerID 的新内容遥测
            String newPeerLine="";
            Record_SCADA_Analog rsa;
            Record_SCADA_Digit rsd;
            Record_SCADA_Pulse rsp;
            // Only analog, status and pulse points are listed in peer.txt; the control tab is not
            // exported here.
            for (DataPoint p1 : telemetryTab.model.points) {
                // Points whose address no longer resolves in the DPUManager table are skipped even
                // when they are selected.
                rsa = (Record_SCADA_Analog) DPUManager.getInstance().tableAnalog.findByKey(p1.address);
                if(rsa == null){
                    continue;
                }
                if (p1.overridden){
                    // The columns match PeerRecord's parse order, and the key goes through
                    // convertUInt2Long so it is written as a non-negative long.
                    newPeerLine = peerCode + "\t" +	//peerID值
                            "ai" + "\t" +	//遥测类型
                            com.zalnovia.realdb.record.Utils.convertUInt2Long(rsa.key()) + "\t"; //遥测点号
                    if (rsa.get_strName() != null && rsa.get_strName().length() != 0){
                        newPeerLine += rsa.get_strName() + "\t"; //描述
                    }
                    else{
                        newPeerLine += "NoName" + "\t"; //描述
                    }
                    // The transmit address packs the peer ID above the point number. For example,
                    // peerCode 3 and overrideValue 12 give 3*65536+12 = 196620.
                    newPeerLine += (peerCode * 65536 + p1.overrideValue);
                    fw.write(newPeerLine + newLine);
                }
            }

            //遥信
            for (DataPoint p1 : remoteSignalTab.model.points) {
                rsd = (Record_SCADA_Digit) DPUManager.getInstance().tableDigit.findByKey(p1.address);
                if(rsd == null){
                    continue;
                }
                if (p1.overridden){
                    newPeerLine = peerCode + "\t" +
                      "di" + "\t" +
                      com.zalnovia.realdb.record.Utils.convertUInt2Long(rsd.key()) + "\t";
                    if (rsd.get_strName() != null && rsd.get_strName().length() != 0){
                        newPeerLine += rsd.get_strName() + "\t"; //描述
                    }
                    else{
                        newPeerLine += "NoName" + "\t"; //描述
                    }
                    newPeerLine += (peerCode * 65536 + p1.overrideValue);
                    fw.write(newPeerLine + newLine);
                }
            }

            //脉冲
            for (DataPoint p1 : electricityTab.model.points) {
                rsp = (Record_SCADA_Pulse) DPUManager.getInstance().tablePulse.findByKey(p1.address);
                if(rsp == null){
                    continue;
                }
                if (p1.overridden){
                    newPeerLine = peerCode + "\t" +
                      "pi" + "\t" +
                      com.zalnovia.realdb.record.Utils.convertUInt2Long(rsp.key()) + "\t";
                    if (rsp.get_strName() != null && rsp.get_strName().length() != 0){
                        newPeerLine += rsp.get_strName() + "\t"; //描述
                    }
                    else{
                        newPeerLine += "NoName" + "\t"; //描述
                    }
                    newPeerLine += (peerCode * 65536 + p1.overrideValue);

                    fw.write(newPeerLine + newLine);
                }
            }

            fw.close();
        }
        catch (IOException ioex){
            return false;
        }

        return true;
    }

    /**
     * Save, SelectAll, SelectNone and Resort are the action commands set on the four toolbar
     * buttons in the constructor. Only Save touches files; the other three act on the model of the
     * tab currently shown.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("Save")){
            if (saveConfig()){
                StringBuilder sb = new StringBuilder();
                sb.append(JRDBSet.getInstance().ProjectPath);
                sb.append("/Transmit/");
                sb.append("031E");
                sb.append("/");
                sb.append(protocolConfig.label);
                sb.append("_");
                sb.append("Pro");
                sb.append(protocolConfig.defaultLabel);
                sb.append(".TXT");

                String target = sb.toString();
                JOptionPane.showMessageDialog(null, RM.gs("转发配置文件保存成功，放在:") + "\n" + target,
                                              RM.gs("提示"),
                                              JOptionPane.INFORMATION_MESSAGE);

                // The peer save runs only after saveConfig succeeded, because it needs the counts
                // that method just computed. A failed peer save shows no message.
                if (protocolConfig.defaultLabel.equalsIgnoreCase("peer")){
                    // The address field was created by the constructor under the same peer test,
                    // so it exists here.
                    int peerAddr = this.ipField.getValue();
                    if (savePeerConfig(protocolConfig.code, peerAddr)){
                        sb.setLength(0);
                        sb.append(JRDBSet.getInstance().ProjectPath);
                        sb.append("/Transmit/");
                        sb.append("031E");
                        sb.append("/PEER/");
                        sb.append("Peer_");
                        sb.append(protocolConfig.label);
                        sb.append(".cfg");
                        target = sb.toString();
                        JOptionPane.showMessageDialog(null, RM.gs("PEER规约配置文件保存成功，放在:") + "\n" + target,
                                      RM.gs("提示"),
                                      JOptionPane.INFORMATION_MESSAGE);
                    }
                }

            }
        }
        else if (cmd.equals("SelectAll")){
            ((TransmitPointPanel)tabPane.getSelectedComponent()).getModel().renumberAll();
        }
        else if (cmd.equals("SelectNone")){
            ((TransmitPointPanel)tabPane.getSelectedComponent()).getModel().clearNumbers();
        }
        else if (cmd.equals("Resort")){
            this.resortTab();
        }
    }

}
