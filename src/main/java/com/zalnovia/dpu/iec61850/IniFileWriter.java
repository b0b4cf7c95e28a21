/*
 * Writes one IedModel to IED<index>.ini in the given directory as RCB, DAT, CTL and SGB sections
 * of whitespace-separated rows. All work happens in the constructor: a section is emitted only
 * when its Vector is non-empty, as a '#' header line followed by one row per element with fields
 * joined by two spaces. A blank line follows each of the first three sections whether or not it
 * was written, so an empty model still yields three blank lines. The no-argument constructor
 * writes nothing.
 */
package com.zalnovia.dpu.iec61850;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class IniFileWriter {
    public IniFileWriter() {
    }
    /**
     * Returns without creating a file when dir or the model is null; an IOException from any write
     * propagates to the caller.
     */
    public IniFileWriter(String dir,IedModel iedModel,int index) throws IOException {
        if (dir == null || iedModel==null)
            return;

        File f = new File(dir,"IED"+index+".ini");
        // The file is opened below in append mode, so this delete is what makes each run start
        // from an empty file.
        if (f.exists()) {
            f.delete();//删除已有文件，重新创建
        }
        FileWriter writer = new FileWriter(f, true);
        BufferedWriter output = new BufferedWriter(writer);

        //生成RCB段
        if(iedModel.reportControls.size()>0){
            // The eight header names match the eight values written per row, in the same order.
            String s = "#tag  dom   datSet           ref                 rptID           \t\t\t\t\t\t\tOptFlds   TrpOps  IntgPd(ms)";
            output.write(s, 0, s.length());
            output.newLine();

            for(int i=0;i<iedModel.reportControls.size();i++){
                ReportControlInfo rcbInfo = (ReportControlInfo)iedModel.reportControls.get(i);

                // The first field is written directly and must be non-null; later fields pass
                // through string concatenation, so a null one prints as null.
                String str=rcbInfo.tag;
                output.write(str, 0, str.length());

                str="  "+rcbInfo.domain;
                output.write(str, 0, str.length());

                str="  "+rcbInfo.dataSet;
                output.write(str, 0, str.length());

                str="  "+rcbInfo.reference;
                output.write(str, 0, str.length());

                str="  "+rcbInfo.reportId;
                output.write(str, 0, str.length());

                str="  "+rcbInfo.optFields;
                output.write(str, 0, str.length());

                str="  "+rcbInfo.trgOps;
                output.write(str, 0, str.length());

                str="  "+rcbInfo.intgPd;
                output.write(str, 0, str.length());

                output.newLine();
            }
        }
        output.newLine();

        //生成DAT段
        if(iedModel.dataPoints.size()>0){

            // Four fixed LLN0 rows come before the model's points; the string ends with '\n' and
            // newLine follows, so a blank line separates them from the rows below.
            String s = "#tag  dsDom  \t\tdatSet      dom   \tref             val   t     q     type          appTyp  ID32      ID1320  bsoe resv";
            s+="\nDAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.Addr  stVal  t  q  UNIT  YC  1  1  0  NULL" +
                "\nDAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.LocDPUST  stVal  t  q  UNIT  YC  2  1  0  NULL" +
                "\nDAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.RemDPUST  stVal  t  q  UNIT  YC  3  1  0  NULL" +
                "\nDAT  LD0  LLN0.dsDPUAttr  LD0  LLN0.ST.NetST  stVal  t  q  UNIT  YC  4  1  0  NULL" +
                "\n";
            output.write(s, 0, s.length());
            output.newLine();

            for(int i=0;i<iedModel.dataPoints.size();i++){
                PointInfo pointInfo = (PointInfo)iedModel.dataPoints.get(i);

                // Fourteen values per row, matching the fourteen header columns and the fixed rows
                // above.
                String str=pointInfo.dataType;
                output.write(str, 0, str.length());

                str="  "+pointInfo.name;
                output.write(str, 0, str.length());

                str="  "+pointInfo.description;
                output.write(str, 0, str.length());

                str="  "+pointInfo.address;
                output.write(str, 0, str.length());

                str="  "+pointInfo.group;
                output.write(str, 0, str.length());

                str="  "+pointInfo.status;
                output.write(str, 0, str.length());

                // Booleans become literal tokens: enabled gives t and readOnly gives q, otherwise
                // NUll; inverted gives 1 or 0.
                str=pointInfo.enabled?"  t":"  NUll";
                output.write(str, 0, str.length());

                str=pointInfo.readOnly?"  q":"  NUll";
                output.write(str, 0, str.length());

                str="  "+pointInfo.unitName;
                output.write(str, 0, str.length());

                str="  "+pointInfo.id;
                output.write(str, 0, str.length());

                str="  "+pointInfo.channel;
                output.write(str, 0, str.length());

                str="  "+pointInfo.offset;
                output.write(str, 0, str.length());

                str=pointInfo.inverted?"  1":"  0";
                output.write(str, 0, str.length());

                str="  "+pointInfo.remark;
                output.write(str, 0, str.length());

                output.newLine();
            }
        }
        output.newLine();

        //生成CTL段
        if(iedModel.controlPoints.size()>0){
            String s = "#tag  dom  \t\t\tref            CDC  model  orCat  Check  param  ID32  \t\tID1320  resv";
            output.write(s, 0, s.length());
            output.newLine();

            for(int i=0;i<iedModel.controlPoints.size();i++){
                ControlPoint ctrlInfo = (ControlPoint)iedModel.controlPoints.get(i);

                // domain holds the row tag, CTL by default.
                String str=ctrlInfo.domain;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.reference;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.cdc;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.model;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.orCat;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.check;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.param;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.id32;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.id1320;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.reserved;
                output.write(str, 0, str.length());

                str="  "+ctrlInfo.extra;
                output.write(str, 0, str.length());

                output.newLine();
            }
        }
        output.newLine();

        //生成SGB段
        if(iedModel.sgcbs.size()>0){
            // Eight values per row; SgcbInfo fields after reserved are not written.
            String s = "#tag  dom          ref                        type       No  sgcbDom  sgcbNo  resv";
            output.write(s, 0, s.length());
            output.newLine();

            for(int i=0;i<iedModel.sgcbs.size();i++){
                SgcbInfo sgcb = (SgcbInfo)iedModel.sgcbs.get(i);

                String str=sgcb.prefix;
                output.write(str, 0, str.length());

                str="  "+sgcb.domain;
                output.write(str, 0, str.length());

                str="  "+sgcb.reference;
                output.write(str, 0, str.length());

                str="  "+sgcb.type;
                output.write(str, 0, str.length());

                str="  "+sgcb.number;
                output.write(str, 0, str.length());

                str="  "+sgcb.sgcbDomain;
                output.write(str, 0, str.length());

                str="  "+sgcb.sgcbNumber;
                output.write(str, 0, str.length());

                str="  "+sgcb.reserved;
                output.write(str, 0, str.length());

                output.newLine();
            }
        }

        // Closing the BufferedWriter flushes buffered rows to the file.
        output.close();
        writer.close();
    }
}
