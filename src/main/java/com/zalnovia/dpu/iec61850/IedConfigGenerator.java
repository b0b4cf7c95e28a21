/*
 * Builds the runtime configuration files for IED communication from an IED description XML and the
 * real-time database. generateConfig parses the XML into iedAddressMap, which maps each IED name
 * to its A and B addresses. It then calls writeIedTable to join those names with DPU, channel and
 * IO records into csscfg.ini, and writeOsiConfig to expand a template into osicfg.xml. The
 * newVersion flag is set only by writeVersionFile and selects the column layouts used by the table
 * writer and writeIedIniFile. writeIedIniFile and the dz writers take an already built IedModel
 * and write per-IED point and setting-group files; the first .dz file written is also copied to
 * dzModel.cfg.
 */
package com.zalnovia.dpu.iec61850;

import com.zalnovia.dpu.IedAddressDialog;
import com.zalnovia.dpu.IedMappingDialog.IOMapping;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * One instance carries state from call to call: iedAddressMap filled by generateConfig, newVersion
 * from writeVersionFile, and dzModelWritten across all dz writes.
 */
public class IedConfigGenerator {

    public String sourcePath;
    public String configDir;
    public String tempDir;
    public String channelTableFileName;
    public String osiConfigFileName;
    public String iedCtrlFileName;
    /**
     * IED name to a two-element list of address strings, index 0 for net A and 1 for net B; the
     * LinkedHashMap keeps the XML order, which is the order of rows and RemoteAddress blocks in
     * the outputs.
     */
    Map iedAddressMap;
    /**
     * Set after the first .dz file is copied to dzModel.cfg, so later dz writes by this instance
     * leave that copy alone.
     */
    private boolean dzModelWritten;
    /**
     * Selects the alternate column layouts; changed only by writeVersionFile, so that call must
     * come before the writers for it to take effect.
     */
    private boolean newVersion;
    /**
     * Maps IED name to IedAddressDialog.IedSetting; writeIedTable reads it only when newVersion is
     * true.
     */
    private Map dpuDataMap;
    /**
     * Stays null until loadIedCtrlConfig runs and finds iedctrl.cfg.
     */
    public KeyValueConfig iedCtrlConfig;

    public IedConfigGenerator(String fileName) {
        // Templates are read from tempDir and outputs go to configDir, both fixed from the project
        // path at construction.
        configDir = JRDBSet.getInstance().ProjectPath + "/config/61850cfg";
        tempDir = JRDBSet.getInstance().ProjectPath + "/config/61850cfg/tempPath";
        channelTableFileName = "csscfg.ini";
        osiConfigFileName = "osicfg.xml";
        iedCtrlFileName = "iedctrl.cfg";
        iedAddressMap = new LinkedHashMap();
        dzModelWritten = false;
        newVersion = false;
        iedCtrlConfig = null;
        // Path of the XML that generateConfig parses; only generateConfig reads it.
        sourcePath = fileName;
    }

    /**
     * Returns early when iedctrl.cfg is absent, so iedCtrlConfig may still be null afterwards.
     */
    private void loadIedCtrlConfig() {

        String fileName = this.configDir + "/" + this.iedCtrlFileName;

        if (!new File(fileName).exists()) {
            return;
        }

        iedCtrlConfig = new KeyValueConfig(fileName);
    }

    public void setDpuDataMap(Map map) {
        this.dpuDataMap = map;
    }


    /**
     * Records the flag both in version.cfg as "newversion:true" or "newversion:false" and in the
     * newVersion field that later writes consult.
     */
    public void writeVersionFile(boolean isNewVersion) {
        newVersion = isNewVersion;
        String fileName = configDir + "/version.cfg";
        TextFileWriter2 w = new TextFileWriter2(fileName);
        w.writeLine("newversion:" + (isNewVersion ? "true" : "false"));
        w.close();
    }

    public void copySettingTemplate() {

        String sourceName = this.tempDir + "/settingtemp.drw";
        // The destination folder under graph depends on whether the database encoding is UTF-8.
        String destName = JRDBSet.getInstance().ProjectPath +
                (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/drws/settingtemp.drw" : "/graph/图形资源/settingtemp.drw");

        // An existing settingtemp.drw is never overwritten.
        if (!new File(destName).exists()) {
            copyFile(sourceName, destName);
        }
    }

    /**
     * Needs no source XML, since copySettingTemplate reads only the project path and tempDir.
     */
    public static void main(String[] args) {

        new IedConfigGenerator(null).copySettingTemplate();
    }

    /**
     * Fills iedAddressMap from the XML, writes csscfg.ini and osicfg.xml from it, then copies the
     * csssys.ini and logcfg.xml templates into configDir.
     */
    public void generateConfig(boolean isNewVersion) {

        try {

            SAXBuilder builder = new SAXBuilder();
            // external entities are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc;

            doc = builder.build(new File(sourcePath));
            Element root = doc.getRootElement();
            Namespace ns = root.getNamespace();
            // Null when the root declares no "sf" prefix; in that case no SF_IED lookup is
            // possible.
            Namespace ns_sf = root.getNamespace("sf");

            //获取所有IED(设备)节点
            XPath xpath = XPath.newInstance("//default:IED");
            // Binding the root namespace to a prefix lets the XPath match IED elements at any
            // depth in that namespace.
            xpath.addNamespace("default", ns.getURI());


            java.util.List IEDList = xpath.selectNodes(doc);
            for (Iterator iter = IEDList.iterator(); iter.hasNext(); ) {
                Element IED = (Element) iter.next();
                String IEDName = IED.getAttributeValue("name");
                System.out.println("IEDname:" + IEDName);
                //获取当前IED的地址
                if (ns_sf == null) {
                    java.util.List IP = new ArrayList();
                    IP.add("null");
                    IP.add("null");
                    iedAddressMap.put(IEDName, IP);
                    continue;
                }
                // The IED name is placed inside the XPath expression, and only the first matching
                // SF_IED element supplies IP1 and IP2.
                xpath = XPath.newInstance("//sf:SF_IED[@name='" + IEDName + "']");
                if (xpath == null) continue;
                xpath.addNamespace("default", ns.getURI());
                java.util.List IEDAddressList = xpath.selectNodes(doc);
                // An IED with no SF_IED entry gets no map entry, so it appears in neither
                // csscfg.ini nor osicfg.xml.
                if (IEDAddressList == null || IEDAddressList.size() == 0) continue;
                java.util.List IP = new ArrayList();
                String IPA = ((Element) IEDAddressList.get(0)).getAttributeValue("IP1");
                String IPB = ((Element) IEDAddressList.get(0)).getAttributeValue("IP2");
                IP.add(IPA);
                IP.add(IPB);
                iedAddressMap.put(IEDName, IP);
            }


        } catch (Exception e) {
            // A parse failure is printed and generation goes on with whatever entries were
            // collected, possibly none, so the output files may hold only headers and template
            // text.
            e.printStackTrace();
        }

        writeIedTable();
        writeOsiConfig();

        // csssys.ini is copied only when the argument is false, but which template is used depends
        // on the newVersion field from writeVersionFile. With the argument false and the field
        // true, csssys_new.ini is chosen.
        if (!isNewVersion) {
            String outPath = configDir + "/csssys.ini";
            // This local shadows the sourcePath field, so the XML path stays unchanged.
            String sourcePath = tempDir + "/csssys.ini";
            if (this.newVersion) {
                sourcePath = tempDir + "/csssys_new.ini";
            }
            copyFile(sourcePath, outPath);
        }


        // logcfg.xml is copied on every run, regardless of version.
        String outPath = configDir + "/logcfg.xml";
        String sourcePath = tempDir + "/logcfg.xml";
        copyFile(sourcePath, outPath);
    }

    /**
     * Copies bytes through a 1024-byte buffer, replacing any existing target. A missing source
     * prints a stack trace and writes nothing, while an IOException during the copy ends the
     * method without output.
     */
    public void copyFile(String sourcePath, String newPath) {
        File sourceFile = new File(sourcePath);
        File newFile = new File(newPath);
        try {
            FileInputStream inputStream = new FileInputStream(sourceFile);
            FileOutputStream outputStream = new FileOutputStream(newFile);
            int n = 0;
            byte[] buffer = new byte[1024];
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
    }

    /**
     * Writes one RUN row per IED in iedAddressMap that has a DPU record of the same name; the
     * header depends on newVersion, which adds an addr column.
     */
    private void writeIedTable() {
        // Records from these tables are cast below to channel, DPU and IO record types
        // respectively.
        DBTable iedTable = JRDBSet.getInstance().getTable(21, 2110);
        DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
        DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);
        String tableName = this.configDir + "/" + this.channelTableFileName;
        TextFileWriter2 w = new TextFileWriter2(tableName);
        if (this.newVersion) {
            w.writeLine("#tag  ID   iedName      IP(A)            IP(B)            rcbShare  rcdDir        cfgFun  resv  addr   chn1\tchn2");
        } else {
            w.writeLine("#tag  ID   iedName      IP(A)            IP(B)            rcbShare  rcdDir        cfgFun  resv  chn1 chn2");
        }

        for (Iterator iter = this.iedAddressMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();

            String iedName = (String) entry.getKey();
            java.util.List ipList = (java.util.List) entry.getValue();
            Record_SCADA_DPU scadaDpuRecord = (Record_SCADA_DPU) dpuTable.findByName(iedName);

            // IEDs without a matching DPU record are left out of the table.
            if (scadaDpuRecord == null) continue;

            int dpuID = scadaDpuRecord.get_ID32();
            int dpuAddr = scadaDpuRecord.get_dpuAddr();
            TableRecord records[] = iedTable.getRecord();
            java.util.List channelIDList = new ArrayList();
            // Scans every channel record and collects the IDs whose uDPUID equals this DPU's ID,
            // in table order; only the first two are written.
            for (TableRecord r : records) {
                Record_SCADA_Channel channelRecord = (Record_SCADA_Channel) r;
                if (channelRecord.get_uDPUID() == dpuID) {
                    channelIDList.add(channelRecord.get_ID32());
                }
            }

            if (newVersion) {
                // dpuDataMap must already be set through setDpuDataMap and hold an entry for this
                // IED name.
                IedAddressDialog.IedSetting iedSetting = (IedAddressDialog.IedSetting) dpuDataMap.get(iedName);
                int ioId = 0;

                // ioId stays 0 unless the IED uses a private address, in which case it is the ID
                // of the first IO record whose lDPU is this DPU.
                if (iedSetting.getPrivateAddr()) {
                    TableRecord ioRecords[] = ioTable.getRecord();
                    for (TableRecord rr : ioRecords) {
                        Record_SCADA_IO ioRecord = (Record_SCADA_IO) rr;
                        if (ioRecord.get_lDPU() == dpuID) {
                            ioId = ioRecord.get_ID32();
                            break;
                        }
                    }
                }

                // For dpuID 7, IED "P1", addresses a and b, ioId 0 and channels 11 and 12, the row
                // holds RUN, 7, P1, a, b, the fixed NO COMTRADE 0 1 columns, then 0, 11 and 12.
                w.writeLine("RUN   " + dpuID + "  \t" + iedName + "      " + ipList.get(0) + "      " + ipList.get(1) + "\t            NO        COMTRADE      0       1\t" + ioId + "\t\t" + channelIDList.get(0) + "\t " + channelIDList.get(1));
            } else {
                w.writeLine("RUN   " + dpuID + "  \t" + iedName + "      " + ipList.get(0) + "      " + ipList.get(1) + "\t            NO        COMTRADE      0       1\t" + channelIDList.get(0) + "\t " + channelIDList.get(1));
            }
        }

        w.close();
    }

    /**
     * Copies the osicfg.xml template from tempDir line by line into configDir, expanding the
     * marker line with address blocks.
     */
    public void writeOsiConfig() {
        String osiConfigPath = this.configDir + "/" + this.osiConfigFileName;
        String sourceOsiConfigPath = this.tempDir + "/" + this.osiConfigFileName;
        LineReader lr = new LineReader(sourceOsiConfigPath, "#");
        TextFileWriter2 w = new TextFileWriter2(osiConfigPath);

        while (true) {
            String line = lr.readLine();

            if (line == null) {
                break;
            }

            // The marker line itself is not copied; it is replaced by two RemoteAddress blocks per
            // IED, in map order.
            if (line.trim().equals("<!--Insert code here-->")) {

                for (Iterator iter = this.iedAddressMap.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iter.next();

                    String iedName = (String) entry.getKey();
                    java.util.List ipList = (java.util.List) entry.getValue();
                    // Block A takes the first address and block B the second; AR_Name is the IED
                    // name with _A or _B appended, and all selector and title fields are
                    // constants.
                    w.writeLine("\t\t\t<RemoteAddress>");
                    w.writeLine("\t\t\t\t<AR_Name>" + iedName + "_A</AR_Name>");
                    w.writeLine("\t\t\t\t<AP_Title>1 3 9999 33</AP_Title>");
                    w.writeLine("\t\t\t\t<Psel>00 00 00 01</Psel>");
                    w.writeLine("\t\t\t\t<Ssel>00 01</Ssel>");
                    w.writeLine("\t\t\t\t<Tsel>00 01</Tsel>");
                    w.writeLine("\t\t\t\t<NetAddr Type=\"IPADDR\">" + ipList.get(0) + "</NetAddr>");
                    w.writeLine("\t\t\t</RemoteAddress>");

                    w.writeLine("\t\t\t<RemoteAddress>");
                    w.writeLine("\t\t\t\t<AR_Name>" + iedName + "_B</AR_Name>");
                    w.writeLine("\t\t\t\t<AP_Title>1 3 9999 33</AP_Title>");
                    w.writeLine("\t\t\t\t<Psel>00 00 00 01</Psel>");
                    w.writeLine("\t\t\t\t<Ssel>00 01</Ssel>");
                    w.writeLine("\t\t\t\t<Tsel>00 01</Tsel>");
                    w.writeLine("\t\t\t\t<NetAddr Type=\"IPADDR\">" + ipList.get(1) + "</NetAddr>");
                    w.writeLine("\t\t\t</RemoteAddress>");
                }


            } else {
                w.writeLine(line);
            }
        }

        lr.close();
        w.close();
    }

    /**
     * Writes IED<n>.ini in configDir, for example IED3.ini for IEDNum 3, with sections for report
     * controls, data points, control points and setting-group entries. Deleting first means the
     * append-mode writer starts from an empty file.
     */
    public void writeIedIniFile(IedModel iedModel, int IEDNum) throws IOException {

        if (iedModel == null) return;

        File file = new File(this.configDir, "IED" + IEDNum + ".ini");
        if (file.exists()) file.delete();

        java.io.FileWriter fwriter = new FileWriter(file, true);
        java.io.BufferedWriter bwriter = new BufferedWriter(fwriter);
        String info;

        //写入ReportControl
        if (iedModel.reportControls.size() > 0) {
            info = "#tag  dom   datSet           ref                 rptID \t\t\t\tOptFlds   TrpOps  IntgPd(ms)";
            bwriter.write(info, 0, info.length());
            bwriter.newLine();
            for (int i = 0; i < iedModel.reportControls.size(); i++) {
                ReportControlInfo report = (ReportControlInfo) iedModel.reportControls.get(i);
                info = report.tag;
                bwriter.write(info, 0, info.length());

                info = "  " + report.domain;
                bwriter.write(info, 0, info.length());
                info = "  " + report.dataSet;
                bwriter.write(info, 0, info.length());
                info = "  " + report.reference;
                bwriter.write(info, 0, info.length());
                info = "  " + report.reportId;
                bwriter.write(info, 0, info.length());
                info = "  " + report.optFields;
                bwriter.write(info, 0, info.length());
                info = "  " + report.trgOps;
                bwriter.write(info, 0, info.length());
                info = "  " + report.intgPd;
                bwriter.write(info, 0, info.length());

                bwriter.newLine();
            }

        }


        //写入dataPoints
        bwriter.newLine();
        // The blank separator line before this check is written even when there are no data
        // points.
        if (iedModel.dataPoints.size() > 0) {

            // The new layout drops the bsoe column. Both layouts follow the header with the same
            // four fixed #DAT rows for LD0 LLN0 attributes, with ID32 values 1 to 4.
            if (this.newVersion) {
                info = "#tag  dsDom  \t\tdatSet      dom   \tref             val   t     q     type          appTyp  ID32      ID1320  resv\n" +
                        "#DAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.Addr  stVal  t  q  UNIT  YC  1  1  0  NULL\n" +
                        "#DAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.LocDPUST  stVal  t  q  UNIT  YC  2  1  0  NULL\n" +
                        "#DAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.RemDPUST  stVal  t  q  UNIT  YC  3  1  0  NULL\n" +
                        "#DAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.NetST  stVal  t  q  UNIT  YC  4  1  0  NULL\n";
            } else {
                info = "#tag  dsDom  \t\tdatSet      dom   \tref             val   t     q     type          appTyp  ID32      ID1320  bsoe resv\n" +
                        "#DAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.Addr  stVal  t  q  UNIT  YC  1  1  0  NULL\n" +
                        "#DAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.LocDPUST  stVal  t  q  UNIT  YC  2  1  0  NULL\n" +
                        "#DAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.RemDPUST  stVal  t  q  UNIT  YC  3  1  0  NULL\n" +
                        "#DAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.NetST  stVal  t  q  UNIT  YC  4  1  0  NULL\n";
            }


            bwriter.write(info, 0, info.length());
            // The header string already ends in a newline, so this call leaves a blank line before
            // the first point row.
            bwriter.newLine();
            for (int i = 0; i < iedModel.dataPoints.size(); i++) {
                PointInfo point = (PointInfo) iedModel.dataPoints.get(i);
                info = point.dataType;
                bwriter.write(info, 0, info.length());

                info = "  " + point.name;
                bwriter.write(info, 0, info.length());
                info = "  " + point.description;
                bwriter.write(info, 0, info.length());
                info = "  " + point.address;
                bwriter.write(info, 0, info.length());
                info = "  " + point.group;
                bwriter.write(info, 0, info.length());

	            // For ACT and ACD units the value column is the literal "general"; other units
	            // write the point's status after a single space instead of two.
	            if(point.unitName.equals("ACT") || point.unitName.equals("ACD")){
		            info =  "  general";
	            } else {
		            info = " " + point.status;
	            }
                bwriter.write(info, 0, info.length());

                // The t and q columns show their letters only when enabled and readOnly are set;
                // otherwise a fixed placeholder is written.
                if (point.enabled) {
                    info = "  t";
                } else {
                    info = "  NUll";
                }
                bwriter.write(info, 0, info.length());
                if (point.readOnly) {
                    info = "  q";
                } else {
                    info = "  NUll";
                }
                bwriter.write(info, 0, info.length());

                info = "  " + point.unitName;
                bwriter.write(info, 0, info.length());
                info = "  " + point.id;
                bwriter.write(info, 0, info.length());
                info = "  " + point.channel;
                bwriter.write(info, 0, info.length());
                info = "  " + point.offset;
                bwriter.write(info, 0, info.length());
                // The inverted flag fills the bsoe column as 1 or 0, so it is written only in the
                // old layout, which has that column.
                if (!this.newVersion) {
                    if (point.inverted) {
                        info = "  1";
                    } else {
                        info = "  0";
                    }
                    bwriter.write(info, 0, info.length());
                }
                info = "  " + point.remark;
                bwriter.write(info, 0, info.length());

                bwriter.newLine();
            }
        }

        //写入controlPoint
        bwriter.newLine();
        // Each row writes 11 fields, from domain to extra, in header order.
        if (iedModel.controlPoints.size() > 0) {
            info = "#tag  dom  \t\t\tref            CDC  model  orCat  Check  param  ID32  \t\tID1320  resv";
            bwriter.write(info, 0, info.length());
            bwriter.newLine();

            for (int i = 0; i < iedModel.controlPoints.size(); i++) {
                ControlPoint cPoint = (ControlPoint) iedModel.controlPoints.get(i);
                info = cPoint.domain;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.reference;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.cdc;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.model;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.orCat;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.check;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.param;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.id32;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.id1320;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.reserved;
                bwriter.write(info, 0, info.length());
                info = "  " + cPoint.extra;
                bwriter.write(info, 0, info.length());

                bwriter.newLine();
            }
        }

        //写入SGCBINFO
        bwriter.newLine();
        if (iedModel.sgcbs.size() > 0) {
            info = "#tag  dom          ref                        type       No  sgcbDom  sgcbNo  resv";
            bwriter.write(info, 0, info.length());
            bwriter.newLine();
            for (int i = 0; i < iedModel.sgcbs.size(); i++) {
                // The row starts with the entry's prefix, under the tag column.
                SgcbInfo sg = (SgcbInfo) iedModel.sgcbs.get(i);
                info = sg.prefix;
                bwriter.write(info, 0, info.length());
                info = "  " + sg.domain;
                bwriter.write(info, 0, info.length());
                info = "  " + sg.reference;
                bwriter.write(info, 0, info.length());
                info = "  " + sg.type;
                bwriter.write(info, 0, info.length());
                info = "  " + sg.number;
                bwriter.write(info, 0, info.length());
                info = "  " + sg.sgcbDomain;
                bwriter.write(info, 0, info.length());
                info = "  " + sg.sgcbNumber;
                bwriter.write(info, 0, info.length());
                info = "  " + sg.reserved;
                bwriter.write(info, 0, info.length());

                bwriter.newLine();
            }
        }
        // Any IOException from these writes reaches the caller, unlike the dz writers, which catch
        // and print it.
        bwriter.flush();
        bwriter.close();
        fwriter.close();
    }

    /**
     * With singlefile true this delegates to writeDzFile. Otherwise it groups the model's SGCB
     * entries by the address of their IO record and writes one .dz file per group. Nothing is
     * written when config is missing or there are no SGCB entries.
     */
    public void writeDzConfig(IedModel iedModel, int IEDNum, ArrayList ioList, boolean singlefile) {

        if (iedModel == null) return;

        if (singlefile) {
            writeDzFile(iedModel, IEDNum);
            return;
        }

        String path = JRDBSet.getInstance().ProjectPath + "/config/";
        File f = new File(path);

        if (!f.exists()) return;

        if (iedModel.sgcbs.size() == 0) return;

        java.util.Map map = new HashMap();
        DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);

        for (SgcbInfo sg : (Vector<SgcbInfo>) iedModel.sgcbs) {
            String logicDevice = sg.sgcbDomain;
            // By default the IO record is looked up by the SGCB domain name itself.
            String ioNumber = logicDevice;

            if (ioList != null) {
                for (Iterator iter = ioList.iterator(); iter.hasNext(); ) {
                    IOMapping ioMapping = (IOMapping) iter.next();
                    // The first mapping whose ldInst equals the domain supplies the IO name.
                    if (ioMapping.getLdInst().equals(logicDevice)) {
                        ioNumber = ioMapping.getIoName();
                        break;
                    }
                }
            }

            Record_SCADA_IO ioRecord = (Record_SCADA_IO) ioTable.findByName(ioNumber);
            // Entries whose IO record is not found share the empty address key, so they are
            // written together to a file named like 4__1.dz.
            String ioAddr = "";
            if (ioRecord != null) {
                ioAddr = "" + ioRecord.get_ioAddr();
            }

            if (map.containsKey(ioAddr)) {
                ArrayList sgList = (ArrayList) map.get(ioAddr);
                sgList.add(sg);
            } else {
                ArrayList sgList = new ArrayList();
                sgList.add(sg);
                map.put(ioAddr, sgList);
            }
        }

        // HashMap iteration order is unspecified, so the order of group files, and which one
        // becomes dzModel.cfg, is not determined by the model order.
        for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
            String ioAddr = iter.next().toString();
            ArrayList sgList = (ArrayList) map.get(ioAddr);
            this.writeDzGroupFile(sgList, IEDNum, ioAddr);
        }
    }

    /**
     * list must be non-empty; only the first entry's sgcbNumber goes into the file name, even if
     * the group holds others.
     */
    private void writeDzGroupFile(ArrayList list, int IEDNum, String ioAddr) {

        String path = JRDBSet.getInstance().ProjectPath + "/config/";
        java.io.FileWriter fwriter = null;
        String info;

        String sgcbNum = ((SgcbInfo) list.get(0)).sgcbNumber;

        try {
            // For IEDNum 4, ioAddr 12 and sgcbNum 1 this is config/4_12_1.dz.
            File file = new File(path + IEDNum + "_" + ioAddr + "_" + sgcbNum + ".dz");
            if (file.exists()) file.delete();

            file = new File(path + IEDNum + "_" + ioAddr + "_" + sgcbNum + ".dz");
            fwriter = new FileWriter(file, true);
            BufferedWriter bwriter = new BufferedWriter(fwriter);
            info = "#1Bit的BOOL\t0x1F\t1bit\n" +
                    "#4字节浮点\t0x24\t4byte\n" +
                    "#3字节浮点\t0x23\t3byte\n" +
                    "#2字节浮点\t0x22\t2byte\n" +
                    "#4字节无符号整数\t0x34\t4byte\n" +
                    "#2字节无符号整数\t0x32\t2byte\n" +
                    "#1字节无符号整数\t0x31\t1byte\n" +
                    "#4字节整数\t0x44\t4byte\n" +
                    "#2字节整数\t0x42\t2byte\n" +
                    "#1字节整数\t0x41\t1byte\n" +
                    "[dzinfo]\n";
            bwriter.write(info, 0, info.length());
            // Num counts the entries plus the fixed entry 0, so a group of 3 gives Num=4 with keys
            // 0 to 3.
            bwriter.write("Num=" + (list.size() + 1));
            bwriter.newLine();
            bwriter.write("0=0x32,定值区号,,A0");
            bwriter.newLine();
            String ptype;
            String val;
            int index = 1;
            // Keys here are positions starting at 1, unlike writeDzFile, which uses each entry's
            // number.
            for (Iterator iter = list.iterator(); iter.hasNext(); index++) {
                SgcbInfo sg = (SgcbInfo) iter.next();
                String number = sg.number;
                ptype = "0x32";
                // FLOAT32 maps to 0x24; any other type, or a null type, maps to 0x32.
                if (sg.type != null && sg.type.equals("FLOAT32")) {
                    ptype = "0x24";
                }
                // For index 2, FLOAT32, extra X, tag T, zero1 1 and zero2 9, the line is
                // "2=0x24,X,T,A1~9,3".
                val = index + "=" + ptype + "," + sg.extra + "," + sg.tag + ",A" + sg.zero1 + "~" + sg.zero2 + ",3";
                bwriter.write(val);
                bwriter.newLine();
            }


            bwriter.flush();
            bwriter.close();

            // Only the first .dz written by this instance, from either writer, is copied to
            // dzModel.cfg.
            if (!dzModelWritten) {
                String modelPath = path + "dzModel.cfg";
                copyFile(path + IEDNum + "_" + ioAddr + "_" + sgcbNum + ".dz", modelPath);
                dzModelWritten = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all SGCB entries of the model into one file, config/<IEDNum>.dz, for example
     * config/5.dz, in the same format as the group files.
     */
    public void writeDzFile(IedModel iedModel, int IEDNum) {

        if (iedModel == null) return;

        String path = JRDBSet.getInstance().ProjectPath + "/config/";
        File f = new File(path);

        if (!f.exists()) return;

        if (iedModel.sgcbs.size() == 0) return;

        java.io.FileWriter fwriter = null;
        String ptype;
        String val;

        try {
            File file = new File(path + IEDNum + ".dz");
            if (file.exists()) file.delete();

            file = new File(path + IEDNum + ".dz");
            fwriter = new FileWriter(file, true);
            BufferedWriter bwriter = new BufferedWriter(fwriter);
            String info = "#1Bit的BOOL\t0x1F\t1bit\n" +
                    "#4字节浮点\t0x24\t4byte\n" +
                    "#3字节浮点\t0x23\t3byte\n" +
                    "#2字节浮点\t0x22\t2byte\n" +
                    "#4字节无符号整数\t0x34\t4byte\n" +
                    "#2字节无符号整数\t0x32\t2byte\n" +
                    "#1字节无符号整数\t0x31\t1byte\n" +
                    "#4字节整数\t0x44\t4byte\n" +
                    "#2字节整数\t0x42\t2byte\n" +
                    "#1字节整数\t0x41\t1byte\n" +
                    "[dzinfo]\n";
            bwriter.write(info, 0, info.length());
            // As in the group files, Num is the entry count plus one for the fixed entry 0.
            bwriter.write("Num=" + (iedModel.sgcbs.size() + 1));
            bwriter.newLine();
            bwriter.write("0=0x32,定值区号,,A0");
            bwriter.newLine();

            for (SgcbInfo sg : (Vector<SgcbInfo>) iedModel.sgcbs) {
                String number = sg.number;
                ptype = "0x32";
                if (sg.type != null && sg.type.equals("FLOAT32")) {
                    ptype = "0x24";
                }
                // Each key is the entry's own number string, so the numbering follows the model
                // rather than the write order.
                val = number + "=" + ptype + "," + sg.extra + "," + sg.tag + ",A" + sg.zero1 + "~" + sg.zero2 + ",3";
                bwriter.write(val);
                bwriter.newLine();
            }


            bwriter.flush();
            bwriter.close();

            if (!dzModelWritten) {
                String modelPath = path + "dzModel.cfg";
                copyFile(path + IEDNum + ".dz", modelPath);
                dzModelWritten = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
