/*
 * Builds a Swing panel that lists the points of one kind (analog, status, pulse or control, chosen
 * by pointType) for one device port, read from a text model file, and lets the user tick which of
 * them are configured. Each constructor sets deviceNo, portNo, pointType and, for the IED form,
 * useIedModel and iedModelName, and only then calls loadPoints, because parsing and resolveKey
 * read those fields. loadPoints reads either an IED model file or a template file, turns each
 * matching row into a PointEntry, and then builds the table and the two buttons. Each entry's
 * resolveKey packs device, port and address into a key and marks the entry selected when
 * DPUManager's table for that point type already holds the key. The table model, the renderer and
 * the buttons all share the entries list and its selected flags.
 */
package com.zalnovia.dpu;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

//装置端口点表窗口
public class DpuPointPanel
    extends JPanel implements ActionListener {
  /**
   * Device and port numbers feed both the packed lookup key and the dotted tag text in resolveKey.
   */
  public int deviceNo = 0;
  public int portNo = 0;
  /**
   * Picks which "#BEGIN_" section of the file is parsed and which DPUManager table resolveKey
   * searches: 1 analog, 2 status, 3 pulse, 4 control, per the section comments in loadPoints.
   */
  public int pointType;
  JTable pointTable = new JTable();
  /**
   * Created at the end of loadPoints, after entries is complete.
   */
  PointTableModel tableModel = null;
  /**
   * Filled in loadPoints; in the template path without a model number, its device type picks the
   * model file. With an explicit model number it stays null.
   */
  public Record_SCADA_IO scadaIo = null;
  /**
   * PointEntry rows in file order; the row index in the table is the index into this list.
   */
  ArrayList entries = new ArrayList();
  JButton selectAllButton = new JButton(RM.gs("全选"));
  JButton deselectAllButton = new JButton(RM.gs("全不选"));
  /**
   * Maps control output type codes to display names; loadPoints appends codes 1, 2 and 4 each time
   * it runs.
   */
  ArrayList typeList = new ArrayList();
  /**
   * Chooses the IED branch in loadPoints, the key form in resolveKey and the masked address shown
   * in column 3.
   */
  boolean useIedModel = false;
  String iedModelName = null;

  /**
   * Model file comes from the device type of the port's SCADA IO record, signalled by -1.
   */
  public DpuPointPanel(int deviceIndex, int portIndex, int aPointType) {
    deviceNo = deviceIndex;
    portNo = portIndex;
    pointType = aPointType;
    loadPoints( -1);
  }

  /**
   * Uses the given model number to name the template file instead of the device type.
   */
  public DpuPointPanel(int aModelNo, int deviceIndex, int portIndex,
                       int aPointType) {
    pointType = aPointType;
    deviceNo = deviceIndex;
    portNo = portIndex;
    loadPoints(aModelNo);
  }

  /**
   * useIedModel must be set before loadPoints, since it decides which file and which parser are
   * used.
   */
  public DpuPointPanel(int deviceIndex, int portIndex, int aPointType,
                       String aIedModelName) {
    pointType = aPointType;
    deviceNo = deviceIndex;
    portNo = portIndex;
    useIedModel = true;
    iedModelName = aIedModelName;
    loadPoints( -1);
  }

  //只有在从模板文件中读取数据时才能使用模型号
  private void loadPoints(int aModelNo) { //装载点表数据
    //解析装置的point
    String modelFileName = null;
    File file = null;
    boolean findFile = false;
    // Codes for the control output type column; an OUTTYPE value not in this list leaves typeName
    // null.
    typeList.add(new NamedValue(1, RM.gs("开关")));
    typeList.add(new NamedValue(2, RM.gs("压板")));
    typeList.add(new NamedValue(4, RM.gs("复归")));
    String key = null;
    String key1 = null;
    String key2 = null;
    if (useIedModel) {
      modelFileName = iedModelName;
      // The loaded model supplies the point counts (yxNum, ycNum, ymNum, ykNum) and byte offsets
      // used to compute each entry's globalId below.
      DPUManager.IedModel iedModel = DPUManager.getInstance().loadIEDModel(modelFileName);
      if (iedModelName != null) {
        // IED model files are read from ProjectPath/iedModel/ under the given name as is, with no
        // extension added.
        file = new File(JRDBSet.getInstance().ProjectPath + "/iedModel/" +
                        iedModelName);
        if (file.exists()) {
          findFile = true;
        }
      }
      scadaIo = DPUManager.getInstance().getIOByiNo(deviceNo, portNo);
      if (findFile) {
        FileReader reader = null;
        // Any exception while reading, such as a NumberFormatException on a bad number, ends the
        // loop; entries already added stay in the table.
        try {
          reader = new FileReader(file);
          BufferedReader bufReader = new BufferedReader(reader);
          String line = bufReader.readLine();
          // currentState records the current file section; pointType2 tells analog input rows (1)
          // from AOCtrl rows (5), since both run under state 1; pointCount numbers rows and
          // restarts at 0 only at the Analog and AOCtrl headers.
          int currentState = 0;
          int pointCount = 0;
          int pointType2 = 0;
          while (line != null) {
            line = line.trim();
            if (line.length() > 0) {
              // Header lines fall through to the parse check below too, but the "#" test skips
              // them.
              if (line.equals("#BEGIN_RT_Analog")) {
                currentState = 1; //模拟量
                pointType2 = 1;
                pointCount = 0;
              }
              else if (line.equals("#BEGIN_RT_Status")) {
                currentState = 2; //状态量
              }
              else if (line.equals("#BEGIN_RT_Pulse")) {
                currentState = 3; //脉冲量
              }
              else if (line.equals("#BEGIN_RT_Control")) {
                currentState = 4; //控制量
              }
              else if (line.equals("#BEGIN_RT_AOCtrl")) {
                // AOCtrl rows reuse state 1, so they appear in the analog panel alongside the
                // analog inputs.
                currentState = 1;
                pointType2 = 5; //遥调
                pointCount = 0;
              }
              else if (line.equals("#BEGIN_DZ")) {
                // State 6 equals none of the four point types parsed below, so rows in this
                // section are passed over.
                currentState = 6;
              }
              // Only rows in the section matching this panel's pointType are parsed; "//" comment
              // lines and "#" header lines are skipped.
              if (currentState == pointType) {
                if ( (!line.startsWith("//")) && (!line.startsWith("#"))) {
                  // The token array is used only to require a minimum field count; the values
                  // themselves are cut out between labels by Utils.getString.
                  String[] strings = Utils.seperateString(line, ": \t"); //seperate Data String
                  if (pointType == 1) { //analog
                    if (strings.length >= 12) {
                      if (pointType2 == 1) {
                        String name = Utils.getString(line, "AINAM:",
                            "ANATYPE:");
                        String type = Utils.getString(line, "ANATYPE:", "UNIT:");
                        String unit = Utils.getString(line, "UNIT:",
                                                      "PTGROUPNO:");
                        // PTGROUPNO is parsed as hexadecimal, so "1A" gives group 26.
                        int pointGroupNo = Integer.parseInt(Utils.getString(line,
                            "PTGROUPNO:", "OFFSET:"), 16);
                        // The address is the type code times 8192 plus OFFSET, so the low 13 bits
                        // hold OFFSET; masking with 0x1fff gives it back, e.g. OFFSET 5 reads back
                        // as 5 while it stays below 8192.
                        int pointaddress = DPUManager.TYPE_861D_AI * 8192 +
                            Integer.parseInt(Utils.getString(line, "OFFSET:",
                            "TAG:"));
                        DpuPointPanel.PointEntry pointEntry = new
                            DpuPointPanel.PointEntry();
                        pointEntry.type = DPUManager.TYPE_861D_AI;
                        pointEntry.name = name;
                        pointEntry.typeName = type;
                        pointEntry.groupNo = pointGroupNo;
                        pointEntry.address = pointaddress;
                        pointEntry.unit = unit;
                        pointEntry.tag = Utils.getString(line, "TAG:", null);
                        pointEntry.index = pointCount;
                        // globalId is (yxNum + pointCount) shifted left 20 plus (yxBytes +
                        // index*4) shifted left 4; with yxNum 10, yxBytes 2 and index 3 that is
                        // (13<<20)+(14<<4) = 13631712.
                        pointEntry.globalId = ( (iedModel.yxNum + pointCount) <<
                                               20) +
                            ( (iedModel.yxBytes + pointEntry.index * 4) << 4);
                        pointCount++;
                        // Called after address and groupNo are set, because the key and tag text
                        // are built from them.
                        pointEntry.resolveKey();
                        entries.add(pointEntry);
                      }
                      else if (pointType2 == 5) { //遥调
                        // AO rows carry AONAM instead of AINAM but otherwise the same labels as
                        // analog rows.
                        String name = Utils.getString(line, "AONAM:", "ANATYPE");
                        String type = Utils.getString(line, "ANATYPE:", "UNIT:");
                        String unit = Utils.getString(line, "UNIT:",
                                                      "PTGROUPNO:");
                        int pointGroupNo = Integer.parseInt(Utils.getString(line,
                            "PTGROUPNO:", "OFFSET:"), 16);
                        int pointaddress = DPUManager.TYPE_861D_AO * 8192 +
                            Integer.parseInt(Utils.getString(line, "OFFSET:",
                            "TAG:"));
                        DpuPointPanel.PointEntry pointEntry = new
                            DpuPointPanel.PointEntry();
                        pointEntry.type = DPUManager.TYPE_861D_AO;
                        pointEntry.name = name;
                        pointEntry.typeName = type;
                        pointEntry.groupNo = pointGroupNo;
                        pointEntry.address = pointaddress;
                        pointEntry.unit = unit;
                        pointEntry.tag = Utils.getString(line, "TAG:", null);
                        pointEntry.index = pointCount;
                        // AO ids start after all status, analog, pulse and control counts, with
                        // byte offsets based on ykOffset, four bytes per point.
                        pointEntry.globalId = ( (iedModel.yxNum + iedModel.ycNum +
                                                iedModel.ymNum +
                                                iedModel.ykNum + pointCount) <<
                                               20) +
                            ( (iedModel.ykOffset + pointEntry.index * 4) << 4);
                        pointCount++;
                        pointEntry.resolveKey();
                        entries.add(pointEntry);
                      }
                    }
                  }
                  else if (pointType == 2) { //digit
                    // Status rows have no unit; the offset is read up to the ISSOE label, and the
                    // type code is not stored on the entry.
                    if (strings.length >= 14) {
                      String name = Utils.getString(line, "DINAM:", "STATYPE:");
                      String type = Utils.getString(line, "STATYPE:",
                                                    "PTGROUPNO:");
                      int pointGroupNo = Integer.parseInt(Utils.getString(line,
                          "PTGROUPNO:", "OFFSET:"), 16);
                      int pointaddress = DPUManager.TYPE_861D_DI * 8192 +
                          Integer.parseInt(Utils.getString(line, "OFFSET:",
                          "ISSOE"));
                      DpuPointPanel.PointEntry pointEntry = new
                          DpuPointPanel.PointEntry();
                      pointEntry.name = name;
                      pointEntry.typeName = type;
                      pointEntry.groupNo = pointGroupNo;
                      pointEntry.address = pointaddress;
                      pointEntry.tag = Utils.getString(line, "TAG:", null);
                      pointEntry.index = pointCount;
                      // One bit per status point: byte yxOffset + index/8, bit index%8; with index
                      // 11 and yxOffset 0 that is (11<<20)+(1<<4)+3 = 11534355.
                      pointEntry.globalId = (pointCount << 20) +
                          ( ( (iedModel.yxOffset + pointEntry.index / 8) << 4) +
                           pointEntry.index % 8);
                      pointCount++;
                      pointEntry.resolveKey();
                      entries.add(pointEntry);
                    }
                  }
                  else if (pointType == 3) { //pulse
                    if (strings.length >= 12) {
                      String name = Utils.getString(line, "PINAM:",
                                                    "PULTYPE:");
                      String type = Utils.getString(line, "PULTYPE:", "UNIT:");
                      String unit = Utils.getString(line, "UNIT:",
                                                    "PTGROUPNO:");
                      int pointGroupNo = Integer.parseInt(Utils.getString(line,
                          "PTGROUPNO:", "OFFSET:"), 16);
                      int pointaddress = DPUManager.TYPE_861D_PI * 8192 +
                          Integer.parseInt(Utils.getString(line, "OFFSET:",
                          "TAG:"));
                      DpuPointPanel.PointEntry pointEntry = new
                          DpuPointPanel.PointEntry();
                      pointEntry.name = name;
                      pointEntry.typeName = type;
                      pointEntry.groupNo = pointGroupNo;
                      pointEntry.address = pointaddress;
                      pointEntry.tag = Utils.getString(line, "TAG:", null);
                      pointEntry.index = pointCount;
                      // Pulse ids follow the status and analog counts and start at ycOffset, four
                      // bytes per point.
                      pointEntry.globalId = ( (iedModel.yxNum + iedModel.ycNum +
                                              pointCount) << 20) +
                          ( (iedModel.ycOffset + pointEntry.index * 4) << 4);
                      pointCount++;
                      pointEntry.resolveKey();
                      entries.add(pointEntry);
                    }
                  }
                  else if (pointType == 4) { //output
                    // Control rows need at least 18 tokens; TYPEOFFSET is read as decimal and
                    // stored as the group number.
                    if (strings.length >= 18) {
                      String name = Utils.getString(line, "CINAM:", "OUTTYPE:");
                      String type = Utils.getString(line, "OUTTYPE:",
                                                    "TYPEOFFSET:");
                      int pointGroupNo = Integer.parseInt(Utils.getString(line,
                          "TYPEOFFSET:", "OFFSET:"));
                      // The leading space in " OFFSET:" keeps the search from matching the tail of
                      // "TYPEOFFSET:".
                      int pointaddress = DPUManager.TYPE_861D_DO * 8192 +
                          Integer.parseInt(Utils.getString(line, " OFFSET:",
                          "YXID:"));
                      int yxId = Integer.parseInt(Utils.getString(line, "YXID:",
                          "SINGLE:"));
                      DpuPointPanel.PointEntry pointEntry = new
                          DpuPointPanel.PointEntry();
                      pointEntry.name = name;
                      // OUTTYPE is numeric here; its display name comes from typeList, and the raw
                      // code is also kept in the type field.
                      int typeNo = Integer.parseInt(type);
                      for (Iterator it = typeList.iterator(); it.hasNext(); ) { //查找NamedValue
                        NamedValue nv = (NamedValue) it.next();
                        if (nv.getValue() == typeNo) {
                          pointEntry.typeName = nv.getName();
                          break;
                        }
                      }
                      pointEntry.tag = Utils.getString(line, "TAG:", null);
                      pointEntry.groupNo = pointGroupNo;
                      pointEntry.address = pointaddress;
                      pointEntry.yxId = yxId;
                      pointEntry.type = Integer.parseInt(type);
                      pointEntry.index = pointCount;
                      // Control ids follow the status, analog and pulse counts, packed one bit per
                      // point from ymOffset like the status ids.
                      pointEntry.globalId = ( (iedModel.yxNum + iedModel.ycNum +
                                              iedModel.ymNum + pointCount) <<
                                             20) +
                          ( (iedModel.ymOffset + pointEntry.index / 8) << 4) +
                          pointEntry.index % 8;
                      pointCount++;
                      pointEntry.resolveKey();
                      entries.add(pointEntry);
                    }
                  }
                }
              }
            }
            line = bufReader.readLine();
          }
          bufReader.close();
          reader.close();
        }
        catch (Exception exception1) {
        }
      }
    }
    else {
      // -1 means no model number was given, so the port's device type chooses the template.
      if (aModelNo == -1) {
        scadaIo = DPUManager.getInstance().getIOByiNo(deviceNo, portNo);
        int modelNo = scadaIo.get_iDeviceType();
        modelFileName = DPUManager.getInstance().getModelName(modelNo);
      }
      else {
        modelFileName = DPUManager.getInstance().getModelName(aModelNo);
      }
      if (modelFileName != null) {
        // Templates live under ProjectPath/model/Template/; the upper-case ".TXT" name is tried
        // before ".txt".
        file = new File(JRDBSet.getInstance().ProjectPath +
                        "/model/Template/" +
                        modelFileName + ".TXT");
        if (file.exists()) {
          findFile = true;
        }
        else {
          file = new File(JRDBSet.getInstance().ProjectPath +
                          "/model/Template/" +
                          modelFileName + ".txt");
          if (file.exists()) {
            findFile = true;
          }
        }
      }
      if (findFile) {
        FileReader reader = null;
        try {
          reader = new FileReader(file);
          BufferedReader bufReader = new BufferedReader(reader);
          String line = bufReader.readLine();
          // pointCount is never reset in this branch, so it numbers rows across the whole file.
          int currentState = 0;
          int pointCount = 0;
          while (line != null) {
            line = line.trim();
            if (line.length() > 0) {
              if (line.equals("#BEGIN_RT_Analog")) {
                currentState = 1; //模拟量
              }
              else if (line.equals("#BEGIN_RT_Status")) {
                currentState = 2; //状态量
              }
              else if (line.equals("#BEGIN_RT_Pulse")) {
                currentState = 3; //脉冲量
              }
              else if (line.equals("#BEGIN_RT_Control")) {
                currentState = 4; //控制量
              }
              if (currentState == pointType) {
                if ( (!line.startsWith("//")) && (!line.startsWith("#"))) {
                  String[] strings = Utils.seperateString(line, ": \t"); //seperate Data String
                  if (pointType == 1) {
                    // This branch checks that each label is present instead of counting tokens,
                    // and stores the raw OFFSET as the address with no type code added.
                    if (line.contains("AINAM") && line.contains("ANATYPE") &&
                        line.contains("UNIT") && line.contains("PTGROUPNO") &&
                        line.contains("OFFSET")) {
                      String name = Utils.getString(line, "AINAM:",
                          "ANATYPE:");
                      String type = Utils.getString(line, "ANATYPE:", "UNIT:");
                      String unit = Utils.getString(line, "UNIT:",
                                                    "PTGROUPNO:");
                      int pointGroupNo = Integer.parseInt(Utils.getString(line,
                          "PTGROUPNO:", "OFFSET:"), 16);
                      // OFFSET is read to the end of the line (null end label) for analog and
                      // pulse rows.
                      int offset = Integer.parseInt(Utils.getString(line,
                          "OFFSET:", null));
                      DpuPointPanel.PointEntry pointEntry = new
                          DpuPointPanel.PointEntry();
                      pointEntry.name = name;
                      pointEntry.typeName = type;
                      pointEntry.groupNo = pointGroupNo;
                      pointEntry.address = offset;
                      pointEntry.unit = unit;
                      // Post-increment gives the first parsed row index 0.
                      pointEntry.index = pointCount++;
                      pointEntry.resolveKey();
                      entries.add(pointEntry);
                    }
                  }
                  else if (pointType == 2) {
                    //	DINAM	STATYPE	PTGROUPNO	OFFSET	ISSOE	ISOUTPUT
                    if (line.contains("DINAM") && line.contains("STATYPE") &&
                        line.contains("PTGROUPNO") && line.contains("OFFSET") &&
                        line.contains("ISSOE") && line.contains("ISOUTPUT")) {
                      String name = Utils.getString(line, "DINAM:",
                          "STATYPE:");
                      String type = Utils.getString(line, "STATYPE:",
                                                    "PTGROUPNO:");
                      int pointGroupNo = Integer.parseInt(Utils.getString(line,
                          "PTGROUPNO:", "OFFSET:"), 16);
                      // Status offset stops at "ISSOE:" so the following flags are not included in
                      // the number.
                      int offset = Integer.parseInt(Utils.getString(line,
                          "OFFSET:", "ISSOE:"));
                      DpuPointPanel.PointEntry pointEntry = new
                          DpuPointPanel.PointEntry();
                      pointEntry.name = name;
                      pointEntry.typeName = type;
                      pointEntry.groupNo = pointGroupNo;
                      pointEntry.address = offset;
                      pointEntry.index = pointCount++;
                      pointEntry.resolveKey();
                      entries.add(pointEntry);
                    }
                  }
                  else if (pointType == 3) {
                    if (line.contains("PINAM") && line.contains("PULTYPE") &&
                        line.contains("UNIT") && line.contains("PTGROUPNO") &&
                        line.contains("OFFSET")) {
                      String name = Utils.getString(line, "PINAM:",
                          "PULTYPE:");
                      String type = Utils.getString(line, "PULTYPE:", "UNIT:");
                      String unit = Utils.getString(line, "UNIT:",
                                                    "PTGROUPNO:");
                      int pointGroupNo = Integer.parseInt(Utils.getString(line,
                          "PTGROUPNO:", "OFFSET:"), 16);
                      int offset = Integer.parseInt(Utils.getString(line,
                          "OFFSET:", null));
                      DpuPointPanel.PointEntry pointEntry = new
                          DpuPointPanel.PointEntry();
                      pointEntry.name = name;
                      pointEntry.typeName = type;
                      pointEntry.groupNo = pointGroupNo;
                      pointEntry.address = offset;
                      pointEntry.index = pointCount++;
                      pointEntry.resolveKey();
                      entries.add(pointEntry);
                    }
                  }
                  else if (pointType == 4) {
                    if (line.contains("CINAM") && line.contains("OUTTYPE") &&
                        line.contains("TYPEOFFSET") && line.contains("OFFSET") &&
                        line.contains("YXID")) {
                      String name = Utils.getString(line, "CINAM:",
                          "OUTTYPE:");
                      String type = Utils.getString(line, "OUTTYPE:",
                                                    "TYPEOFFSET:");
                      int pointGroupNo = Integer.parseInt(Utils.getString(line,
                          "TYPEOFFSET:", "OFFSET:"));
                      // Same leading-space search as the IED branch, so TYPEOFFSET is not taken as
                      // the offset.
                      int offset = Integer.parseInt(Utils.getString(line,
                          " OFFSET:", "YXID:"));
                      // YXID is the last field, so it is read to the end of the line.
                      int yxId = Integer.parseInt(Utils.getString(line, "YXID:",
                          null));
                      DpuPointPanel.PointEntry pointEntry = new
                          DpuPointPanel.PointEntry();
                      pointEntry.name = name;
                      int typeNo = Integer.parseInt(type);
                      for (Iterator it = typeList.iterator(); it.hasNext(); ) { //查找NamedValue
                        NamedValue nv = (NamedValue) it.next();
                        if (nv.getValue() == typeNo) {
                          pointEntry.typeName = nv.getName();
                          break;
                        }
                      }
                      pointEntry.groupNo = pointGroupNo;
                      pointEntry.address = offset;
                      pointEntry.yxId = yxId;
                      pointEntry.type = Integer.parseInt(type);
                      pointEntry.index = pointCount++;
                      pointEntry.resolveKey();
                      entries.add(pointEntry);
                    }
                  }
                }
              }
            }
            line = bufReader.readLine();
          }
          bufReader.close();
          reader.close();
        }
        catch (Exception exception1) {
        }
      }
    }
    // The model is created only after parsing, so it sees the finished entries list.
    tableModel = new PointTableModel();
    pointTable.setModel(tableModel);
    pointTable.getTableHeader().setReorderingAllowed(false);
    pointTable.setRowSelectionAllowed(true);
    pointTable.setColumnSelectionAllowed(false);
    // The user can select only one contiguous block of rows at a time.
    pointTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    pointTable.
        setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    TableColumn col = null;
    // The centred renderer goes on columns 1 to 6; column 0 keeps the checkbox renderer JTable
    // uses for Boolean columns.
    HighlightCellRenderer rend = new HighlightCellRenderer();
    rend.setHorizontalAlignment(rend.CENTER);
    for (int i = 1; i < tableModel.getColumnCount(); i++) {
      pointTable.getColumnModel().getColumn(i).setCellRenderer(rend);
    }
    // Sizes every column to its widest header or cell; with auto-resize off these widths are kept
    // and the scroll pane scrolls sideways.
    for (int i = 0; i < tableModel.getColumnCount(); i++) {
      fitColumn(pointTable, i, false);
    }
    JScrollPane scrollPane = new JScrollPane(pointTable);
    this.setLayout(new BorderLayout());
    this.add(scrollPane, BorderLayout.CENTER);
    //buttonpanel
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(selectAllButton);
    buttonPanel.add(deselectAllButton);
    selectAllButton.addActionListener(this);
    deselectAllButton.addActionListener(this);
    // Buttons sit above the table, which fills the centre.
    this.add(buttonPanel, BorderLayout.NORTH);
  }

  /**
   * The two buttons set or clear every entry's flag; the model fires no change event, so
   * revalidate and repaint redraw the checkboxes and the cyan highlight.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    Object obj = actionEvent.getSource();
    if (obj == selectAllButton) {
      for (Iterator it = entries.iterator(); it.hasNext(); ) {
        DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) it.next();
        entry.selected = true;
      }
      pointTable.revalidate();
      pointTable.repaint();
    }
    else if (obj == deselectAllButton) {
      for (Iterator it = entries.iterator(); it.hasNext(); ) {
        DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) it.next();
        entry.selected = false;
      }
      pointTable.revalidate();
      pointTable.repaint();
    }
  }

  /**
   * Disabling also marks every entry selected, so the table shows all points ticked; enabling
   * leaves the flags as they are.
   */
  @Override
  public void setEnabled(boolean enabled) {
    pointTable.setEnabled(enabled);
    selectAllButton.setEnabled(enabled);
    deselectAllButton.setEnabled(enabled);
    if (!enabled) {
      for (Iterator it = entries.iterator(); it.hasNext(); ) {
        DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) it.next();
        entry.selected = true;
      }
      pointTable.revalidate();
      pointTable.repaint();
    }
  }

  /**
   * Seven fixed columns, one row per entry; only the checkbox column writes back.
   */
  class PointTableModel
      extends AbstractTableModel {
    public int getColumnCount() {
      return 7;
    }

    public int getRowCount() {
      return entries.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return RM.gs("配置");
        case 1:
          return RM.gs("装置偏移");
        case 2:
          return RM.gs("组号");
        case 3:
          return RM.gs("组偏移");
        case 4:
          return RM.gs("ID号");
        case 5:
          return RM.gs("类型");
        case 6:
          return RM.gs("名字");
        default:
          return null;
      }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      // Rows map straight to entries indexes because no sorter is installed.
      PointEntry entry = (PointEntry) entries.get(rowIndex);
      switch (columnIndex) {
        case 0:
          return entry.selected;
        case 1: //装置偏移
          return new Integer(entry.index);
        case 2: //组号
          return new Integer(entry.groupNo);
        case 3: //组偏移
          // In IED mode the address holds the type code times 8192, so the mask shows only the
          // offset; e.g. 3*8192+7 = 24583 shows as 7.
          return new Integer(useIedModel ? (entry.address & 0x1fff) :
                             entry.address);
        case 4: //ID
          // tagText is built by resolveKey when the entry is parsed.
          return entry.tagText;
        case 5: //类型名称
          return entry.typeName;
        case 6: //名字
          return entry.name;
        default:
          return null;
      }
    }

    @Override
    public java.lang.Class getColumnClass(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return java.lang.Boolean.class;
        case 1:
          return java.lang.Integer.class;
        case 2:
          return java.lang.Integer.class;
        case 3:
          return java.lang.Integer.class;
        case 4:
          return java.lang.String.class;
        case 5:
          return java.lang.String.class;
        case 6:
          return java.lang.String.class;
      }
      return null;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      if (column == 0) {
        return true;
      }
      return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      PointEntry entry = (PointEntry) entries.get(rowIndex);
      if (columnIndex == 0) {
        entry.selected = (Boolean) value;
      }
    }
  }

  /**
   * Colours cyan every cell of a row whose entry is selected and white otherwise.
   */
  class HighlightCellRenderer
      extends DefaultTableCellRenderer {
    public HighlightCellRenderer() {
      super();
    }

    @Override
    public java.awt.Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int col) {
      PointEntry entry = (PointEntry) entries.get(row);
      // DefaultTableCellRenderer's setBackground stores the unselected background that super then
      // applies, so rows also selected in the table still show the table's selection colour.
      if (entry.selected) {
        this.setBackground(Color.cyan);
      }
      else {
        this.setBackground(Color.WHITE);
      }
      return super.getTableCellRendererComponent(table, value, isSelected,
                                                 hasFocus, row, col);
    }
  }

  /**
   * Sets a column's preferred width to the widest of its header and all its cells plus 10 pixels,
   * or collapses it to zero width when hide is true.
   */
  public static void fitColumn(JTable table, int col, boolean hide) {
    //Get a reference to the table's column model.
    DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.getColumnModel();
    //Get the colum
    TableColumn tableColumn = columnModel.getColumn(col);

    // Zero min, max and preferred widths hide the column while leaving it in the model.
    if (hide) {
      tableColumn.setMinWidth(0);
      tableColumn.setMaxWidth(0);
      tableColumn.setPreferredWidth(0);
      return;
    }
    // Columns without their own header renderer fall back to the table header's default.
    TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
    if (null == headerRenderer) {
      headerRenderer = table.getTableHeader().getDefaultRenderer();
    }
    Object headerValue = tableColumn.getHeaderValue();
    Component headerComp =
        headerRenderer.getTableCellRendererComponent(table, headerValue,
                                                     false
                                                     , false, 0, 0);
    // Starts from the header width, so an empty table still gets a column as wide as its title.
    int cellPreferredWidth = headerComp.getPreferredSize().width;
    TableCellRenderer cellRenderer = null;
    Component cellComp = null;
    Object cellValue = null;
    int r;
    // Each cell is rendered through the table's own renderer to measure it; e.g. header 40 and
    // widest cell 55 give a preferred width of 65.
    for (r = 0; r < table.getRowCount(); r++) {
      // Get the width
      cellRenderer = table.getCellRenderer(r, col);
      cellValue = table.getValueAt(r, col);
      cellComp = cellRenderer.getTableCellRendererComponent(table, cellValue,
          false, false, r, col);
      cellPreferredWidth = Math.max(cellPreferredWidth, cellComp.getPreferredSize().
                                    width);
    }
    // Set the width
    tableColumn.setMinWidth(4);
    // The extra 10 pixels keep text clear of the cell edges.
    tableColumn.setPreferredWidth(cellPreferredWidth + 10);
  }

  /**
   * Prints the token count and tokens of a fixed sample control row split on colon, space and tab,
   * showing how seperateString cuts a row.
   */
  public static void printSeparated(String[] array) {
    String value = "CINAM:控制权1\t\tOUTTYPE:2     TYPEOFFSET:1         OFFSET:0       YXID:12     ";
    String[] strs = Utils.seperateString(value, ": \t");
    System.out.println(strs.length);
    for (int i = 0; i < strs.length; i++)
      System.out.println(strs[i]);
  }

  /**
   * One parsed point; the table reads its fields and resolveKey fills lookupKey, selected and
   * tagText.
   */
  class PointEntry {
    /**
     * Position of the point in the file's row order, shown as the device offset.
     */
    public int index; //装置内偏移
    /**
     * Offset within the group; in IED mode it also carries the type code times 8192.
     */
    public int address; //组内偏移
    public int groupNo;
    /**
     * Packed device, port, group and address used to search the DPUManager tables.
     */
    public int lookupKey;
    /**
     * Set only for control rows, from the YXID field.
     */
    public int yxId;
    //公共
    public String typeName;
    public String name;
    /**
     * Dotted text of device, port, group and offset, shown in the ID column.
     */
    public String tagText; //装置号.端口.Groupno.index
    //analog
    public String unit;
    public String tag;
    /**
     * Set for analog, AO and control rows only; status and pulse rows keep 0.
     */
    public int type;
    /**
     * True when the point is already configured or ticked; drives both the checkbox and the cyan
     * highlight.
     */
    public boolean selected;
    /**
     * Set only in the IED branch of loadPoints.
     */
    public int globalId; //global Id
    public PointEntry() {
    }

    /**
     * The key is deviceNo<<24 + portNo<<16 + address; the template branch also adds groupNo<<8 for
     * types 1 to 3, e.g. device 2, port 1, group 3, address 5 gives 33554432+65536+768+5 =
     * 33620741.
     */
    private void resolveKey() {
      lookupKey = 0;
      lookupKey += deviceNo << 24;
      lookupKey += portNo << 16;
      lookupKey += address;
      // IED addresses already carry the type code, so no group term is added.
      if (useIedModel) {
        if (pointType == 1) {
          selected = DPUManager.tableAnalog.findByKey(lookupKey) != null;
        }
        else if (pointType == 2) {
          selected = DPUManager.tableDigit.findByKey(lookupKey) != null;
        }
        else if (pointType == 3) {
          selected = DPUManager.tablePulse.findByKey(lookupKey) != null;
        }
        else if (pointType == 4) {
          selected = DPUManager.tableRelay.findByKey(lookupKey) != null;
        }
        // Masking the address drops the type code so the tag shows the plain offset.
        tagText = deviceNo + "." + portNo + "." + groupNo + "." +
            (address & 0x1fff);
      }
      else {
        if (pointType == 1) {
          lookupKey += groupNo << 8;
          selected = DPUManager.tableAnalog.findByKey(lookupKey) != null;
        }
        else if (pointType == 2) {
          lookupKey += groupNo << 8;
          selected = DPUManager.tableDigit.findByKey(lookupKey) != null;
        }
        else if (pointType == 3) {
          lookupKey += groupNo << 8;
          selected = DPUManager.tablePulse.findByKey(lookupKey) != null;
        }
        else if (pointType == 4) {
          // Control points are keyed without the group number in both modes.
          selected = DPUManager.tableRelay.findByKey(lookupKey) != null;
        }
        // Template addresses are raw offsets, so they are used unmasked.
        tagText = deviceNo + "." + portNo + "." + groupNo + "." + address;
      }
    }
  }
}
