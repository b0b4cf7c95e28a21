/*
 * Loads an IED model text file from the project's iedModel folder into lists of PackedAddress, one
 * per point line. Construction runs loadPoints, which first calls readModelSummary to read the yx,
 * yc, ym, yk and yt counts and derive a byte layout, then rescans the file section by section.
 * Each address combines the IED number, the control number, a type-tagged index and a kind word
 * built from the point's position in its section and that layout. Errors inside the file loops are
 * printed or ignored rather than thrown, so the lists may hold only the points read before a
 * failure.
 */
package com.zalnovia.dpu.iec61850;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * 读取IED模型文件中的点信息
 */
public class IedModelLoader {
    String fileName=null;
    /**
     * Copied into highByte and midByte of every address built.
     */
    int iedNo =0;
    int ctrlNo=0;

    /**
     * Result lists in file order; outputTypes maps control output codes 1, 2 and 4 to localized
     * names.
     */
    ArrayList analogs=new ArrayList();
    ArrayList statuses=new ArrayList();
    ArrayList controls=new ArrayList();
    ArrayList pulses=new ArrayList();
    ArrayList outputTypes =new ArrayList();

    /**
     * Parses eagerly, so the lists are complete once this returns; nothing reloads them later.
     */
    public IedModelLoader(String fileName,int iedNo,int ctrlNo) {
        this.fileName=fileName;
        this.iedNo=iedNo;
        this.ctrlNo=ctrlNo;
        loadPoints();
    }

    /**
     * Demo entry point that loads one model for IED 1, control 1 and prints the analog count and
     * labels.
     */
    public static void main(String[] args) {
        IedModelLoader obj=new IedModelLoader("修改后testABB650.TXT",1,1);
        System.out.println(obj.analogs.size());
        for(PackedAddress pa:(ArrayList<PackedAddress>)obj.analogs) System.out.println(pa.label);
    }

    private void loadPoints(){
        // Filled before any line is read, because each control line looks its type code up in this
        // list.
        outputTypes.add(new NamedValue(1,RM.gs("开关")));
        outputTypes.add(new NamedValue(2,RM.gs("压板")));
        outputTypes.add(new NamedValue(4,RM.gs("复归")));

        boolean toProcessFile = false; //表明是否已查询到待读取的文件

        //读取三遥点数等汇总信息
        Layout summary=readModelSummary(fileName);

        //读入文件内容
        File indexingFile = null;
        // The summary was already read above, so a null or missing file still yields a Layout,
        // with zero counts when the file could not be opened.
        if(fileName!=null){
            indexingFile = new File(JRDBSet.getInstance().ProjectPath+"/iedModel/"+fileName);
            if (indexingFile.exists()) {
                toProcessFile=true;
            }
        }

    if (toProcessFile) {
      try {
        FileReader fileReader=new FileReader(indexingFile);
        BufferedReader reader=new BufferedReader(fileReader);
        String line=reader.readLine();

        // pointType 0 means no section marker seen yet, so point lines before the first marker are
        // ignored.
        int pointType=0;
        // addr numbers points within a section; it resets at each point section marker.
        int addr=0;

        while (line != null) {
          line = line.trim();

          if (line.length() > 0) {
            // Markers set pointType and, except #BEGIN_DZ, restart addr at 0; types 5 and 6 have
            // no branch below, so AOCtrl and DZ lines build no points.
            if (line.equals("#BEGIN_RT_Analog")) {
              pointType=1;
              addr=0;
            }else if (line.equals("#BEGIN_RT_Status")) {
              pointType=2;
              addr=0;
            }else if (line.equals("#BEGIN_RT_Pulse")) {
              pointType=3;
              addr=0;
            }else if (line.equals("#BEGIN_RT_Control")) {
              pointType=4;
              addr=0;
            }else if (line.equals("#BEGIN_RT_AOCtrl")) {
              pointType=5;
              addr=0;
            } else if (line.equals("#BEGIN_DZ")) {
              pointType=6;
            }

            // Marker lines also start with '#', so they land here and build no point.
            if(line.startsWith("//")||line.startsWith("#")){ //注释行不需要处理
            }else{
              if (pointType==1) { //“RT_Analog”段
                // The tail from the ANATYPE tag is split on colon, space and tab and read as
                // tag/value pairs, values at odd indexes: [1] type text, [3] a second value, [5] a
                // hex number, [7] the decimal point number.
                int startIndex=line.indexOf("ANATYPE:");
                if(startIndex!= -1){
                  PackedAddress dpa=new PackedAddress();
                  String str2=line.substring(0,startIndex);
                  // The label is the text after the first ':' and before the tag, trimmed.
                  String str3=str2.substring(str2.indexOf(":")+1).trim();
                  String str4 = line.substring(startIndex);
                  String[] footter=Utils.seperateString(str4, ": \t");
                  String id=footter[1];
                  String vuleUnit=footter[3];
                  String add=footter[5];
                  if (add.contains("OFFSET")) {
                    System.out.println();
                  }
                  // A non-hex value throws NumberFormatException, which the outer catch turns into
                  // the end of reading for the whole file.
                  int start = Integer.parseInt(footter[5], 16);
                  // + binds tighter than <<, so the type constant lands above bit 13 and the point
                  // number is added below it, e.g. number 5 gives (TYPE_861D_AI<<13)+5.
                  int index = (DPUManager.TYPE_861D_AI<<13) + Integer.parseInt(footter[7]);
                  dpa.index=DPUManager.TYPE_861D_AI;
                  dpa.label=str3;
                  dpa.text=id;
                  dpa.lowByte=index;
                  dpa.flags=addr;
                  // Reads as ((yxNum+addr)<<20)+((yxBytes+4*addr)<<4): yxNum 10, yxBytes 2, addr 2
                  // give 12<<20 plus 10<<4, i.e. 12583072, so analogs follow the yx sequence
                  // numbers and take 4 bytes each after the status bytes.
                  dpa.kind=(summary.yxNum+addr<<20)+(summary.yxBytes+dpa.flags*4<<4);
                  dpa.highByte= iedNo;
                  dpa.midByte= ctrlNo;
                  dpa.pack();
                  // addr advances only when a point is built, so lines without the tag do not
                  // shift numbering.
                  addr++;

                  this.analogs.add(dpa);
                }
              }else if (pointType == 2) { //“RT_Status”段
                // Same layout with the STATYPE tag, but here [3] is the hex value and [5] the
                // point number.
                int startIndex=line.indexOf("STATYPE:");
                if(startIndex!= -1){
                  PackedAddress dpa=new PackedAddress();
                  String str2=line.substring(0,startIndex);
                  String str3=str2.substring(str2.indexOf(":")+1).trim();
                  String str4 = line.substring(startIndex);
                  String[] footter=Utils.seperateString(str4, ": \t");
                  String id=footter[1];
                  int start = Integer.parseInt(footter[3], 16);
                  int index = (DPUManager.TYPE_861D_DI<<13) + Integer.parseInt(footter[5]);
                  dpa.label=str3;
                  dpa.text=id;
                  dpa.lowByte=index;
                  dpa.flags=addr;
                  // One bit per point from byte statusBase: flags 11 gives 11<<20 plus (0+11/8)<<4
                  // plus 11%8, i.e. byte 1 bit 3, kind 11534355.
                  dpa.kind=(dpa.flags<<20)+(summary.statusBase+dpa.flags/8<<4)+dpa.flags%8;
                  dpa.highByte= iedNo;
                  dpa.midByte= ctrlNo;
                  dpa.pack();
                  addr++;

                  this.statuses.add(dpa);
                }
              }else if (pointType == 3) { //“RT_Pulse”段
                // Same layout as analog lines with the PULTYPE tag.
                int startIndex=line.indexOf("PULTYPE:");
                if(startIndex!= -1){
                  PackedAddress dpa=new PackedAddress();
                  String str2=line.substring(0,startIndex);
                  String str3=str2.substring(str2.indexOf(":")+1).trim();
                  String str4 = line.substring(startIndex);
                  String[] footter=Utils.seperateString(str4, ": \t");
                  String id=footter[1];
                  String vuleUnit=footter[3];
                  int start = Integer.parseInt(footter[5], 16);
                  int index = (DPUManager.TYPE_861D_PI<<13) + Integer.parseInt(footter[7]);
                  dpa.label=str3;
                  dpa.text=id;
                  dpa.lowByte=index;
                  dpa.flags=addr;
                  // Sequence numbers start after yxNum+ycNum and each pulse takes 4 bytes from
                  // ycOffset; yxNum 10, ycNum 3, ycOffset 14, addr 1 give 14<<20 plus 18<<4.
                  dpa.kind=(summary.yxNum+summary.ycNum+dpa.flags<<20)+(summary.ycOffset+dpa.flags*4<<4);
                  dpa.highByte= iedNo;
                  dpa.midByte= ctrlNo;
                  dpa.pack();
                  addr++;

                  this.pulses.add(dpa);
                }
              }else if (pointType==4) { //“RT_Control”段
                // Here [1] is the output type code, [3] another integer, [5] the point number and
                // [7] the value kept in sentinel.
                int startIndex=line.indexOf("OUTTYPE:");
                if(startIndex!= -1){
                  PackedAddress dpa=new PackedAddress();
                  String str2=line.substring(0,startIndex);
                  String str3=str2.substring(str2.indexOf(":")+1).trim();
                  String str4 = line.substring(startIndex);
                  String[] footter=Utils.seperateString(str4, ": \t");
                  String id=footter[1];
                  int preturn = Integer.parseInt(footter[3]);
                  int index = (DPUManager.TYPE_861D_DO<<13) + Integer.parseInt(footter[5]);
                  int sign=Integer.parseInt(footter[7]);
                  dpa.label=str3;
                  dpa.sentinel=sign;
                  // id must parse as an integer; a code other than 1, 2 or 4 leaves text as it
                  // was.
                  int stype=Integer.parseInt(id);
                  //按类型取输出方式名称：开关/压板/复归
                  for(NamedValue typen:(ArrayList<NamedValue>)outputTypes){
                    if(typen.getValue()==stype){
                      dpa.text=typen.getName();
                      break;
                    }
                  }
                  dpa.lowByte=index;
                  dpa.index=Integer.parseInt(id);
                  dpa.flags=addr;
                  // One bit each from ymOffset after the yx, yc and ym sequence numbers: yx 10, yc
                  // 3, ym 2, ymOffset 22, addr 9 give 24<<20 plus 23<<4 plus 1.
                  dpa.kind=(summary.yxNum+summary.ycNum+summary.ymNum+dpa.flags<<20)+(summary.ymOffset+dpa.flags/8<<4)+dpa.flags%8;
                  dpa.highByte= iedNo;
                  dpa.midByte= ctrlNo;
                  dpa.pack();
                  addr++;

                  this.controls.add(dpa);
                }
              }
            }
          }
          line = reader.readLine();
        }
        reader.close();
        fileReader.close();

      } catch (Exception ex) {
        // Any exception ends the loop; points added before it stay in the lists.
        ex.printStackTrace();
      }
    }
    }


    /**
     * Scans the head of the model file: blank and ';' lines are skipped, [sumInfo] and [pointInfo]
     * choose which keys are read, and the first other line after any point-section marker stops
     * the scan. Exceptions are swallowed, so unread counts stay 0 and the layout below is still
     * derived.
     */
    public Layout readModelSummary(String fileName) {
        Layout sm=new Layout();
        int mark=0;

        String path=JRDBSet.getInstance().ProjectPath+"/iedModel/"+fileName;
        try{
            FileReader iniReader=new FileReader(path);
            BufferedReader bufferedReader=new BufferedReader(iniReader);
            String s=bufferedReader.readLine();
            while (s != null) {
                s=s.trim();
                if (s.length() == 0 || s.startsWith(";"))
                    s=bufferedReader.readLine();
                else if (s.equals("[sumInfo]")) {
                    mark=1;
                    s=bufferedReader.readLine();
                } else if (s.equals("[pointInfo]")) {
                    mark=2;
                    s=bufferedReader.readLine();
                } else if (s.equals("#BEGIN_RT_Status")||s.equals("#BEGIN_RT_Analog")||s.equals("#BEGIN_RT_Pulse")||s.equals("#BEGIN_RT_Control")||s.equals("#BEGIN_RT_AOCtrl")||s.equals("#BEGIN_DZ")) {
                    mark=3;
                    s=bufferedReader.readLine();
                } else {
                    if(mark==1){
                        if (s.startsWith("type="))
                            sm.type=Integer.parseInt(Utils.getString(s, "type=", null));
                        if (s.startsWith("qLen="))
                            sm.qLen=Integer.parseInt(Utils.getString(s, "qLen=", null));
                    }else if(mark==2){
                        // Each count is parsed from what Utils.getString returns for the _num key
                        // with its _size key; a non-number throws and later counts stay 0.
                        if (s.startsWith("yc_num="))
                            sm.ycNum=Integer.parseInt(Utils.getString(s, "yc_num=", "yc_size="));
                        else if (s.startsWith("ym_num="))
                            sm.ymNum=Integer.parseInt(Utils.getString(s, "ym_num=", "ym_size="));
                        else if (s.startsWith("yx_num="))
                            sm.yxNum=Integer.parseInt(Utils.getString(s, "yx_num=", "yx_size="));
                        else if (s.startsWith("yk_num="))
                            sm.ykNum=Integer.parseInt(Utils.getString(s, "yk_num=", "yk_size="));
                        else if (s.startsWith("yt_num="))
                            sm.ytNum=Integer.parseInt(Utils.getString(s, "yt_num=", "yt_size="));
                    }else if(mark==3){
                        break; //已到点信息段，停止读取
                    }
                    s=bufferedReader.readLine();
                }
            }

            bufferedReader.close();
            iniReader.close();
        }catch(Exception ex){
        }

        // yx and yk bits are rounded up to whole bytes, yc, ym and yt take 4 bytes each: yx 10, yc
        // 3, ym 2, yk 5, yt 1 give 2+12+8+1+4 = 27.
        sm.totalBytes=sm.yxNum/8+sm.ycNum*4+sm.ymNum*4+sm.ykNum/8+sm.ytNum*4;
        if(sm.yxNum%8!=0) sm.totalBytes++;
        if(sm.ykNum%8!=0) sm.totalBytes++;

        // Each offset is where the next block begins; with the counts above, yxBytes 2, ycOffset
        // 14, ymOffset 22, ykOffset 23.
        sm.statusBase=0;
        if(sm.yxNum%8!=0) sm.yxBytes=sm.yxNum/8+1;
        else sm.yxBytes=sm.yxNum/8;
        sm.ycOffset=sm.yxBytes+sm.ycNum*4;
        sm.ymOffset=sm.ycOffset+sm.ymNum*4;
        if(sm.ykNum%8!=0) sm.ykOffset=sm.ymOffset+sm.ykNum/8+1;
        else sm.ykOffset=sm.ymOffset+sm.ykNum/8;

        return sm;
    }

    /**
     * Counts from the summary header and byte offsets derived from them; being a non-static inner
     * class, it needs a loader instance to be created.
     */
    class Layout{
        int type;
        int yxNum;
        int ycNum;
        int ymNum;
        int ykNum;
        int ytNum;
        int qLen;
        int totalBytes;

        int statusBase=0;
        int yxBytes=0;
        int ycOffset=0;
        int ymOffset=0;
        int ykOffset=0;

    }
}
