/*
 * Reads and edits the force state of SCADA points held in the realdb tables. It turns
 * Record_SCADA_Analog and Record_SCADA_Digit rows into TagDescriptor lists for the UI, and writes
 * force notes and values back. A point's status lives in its noname3 text: blank means unforced, a
 * leading "1" forced and a leading "2" overridden, written as mode$name. The collect, query and
 * count methods key the IO table by (lDPU << 8) + iNo and match each point on the upper 16 bits of
 * its unsigned record key. They take writability from that IO row and pass the record to
 * fillPoint. The singleton keeps onCount and the query counters between calls, and queryPoints
 * resets the counters before its passes.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Methods that read tables fetch them through JRDBSet on each call and rebuild any IO lookup map,
 * so results follow the current table contents. Only onCount and the three query counters persist
 * between calls.
 */
public class PointManager {
  /**
   * Written by getPoints as the number of label "1" entries in the list it returned, and read back
   * through getOnCount. No other method changes it.
   */
  private int onCount;// forced point number

  /**
   * Created lazily by getInstance. Because the constructor is private, every caller that goes
   * through getInstance shares this object and its counters.
   */
  private static PointManager instance = null;

  // filled in queryAnalogs() and queryDigitals()
  int onTotal = 0;
  /**
   * offTotal counts points whose noname3 starts with "2" within the selected DPU, or within all
   * type 0x21 DPUs, before the keyword and status filters apply. onTotal does the same for "1".
   * queryPoints zeroes all three counters before each query.
   */
  int offTotal = 0;
  int onMatched = 0; // num of forcing point which matched search keywords

  private PointManager() {
  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static PointManager getInstance() {
    if (instance == null) {
      instance = new PointManager();
    }
    return instance;
  }

  public int getOnCount() {
    return onCount;
  }

  /**
   * Copies one table row into point. Mode ACCESS_READ means rec is a Record_SCADA_Analog,
   * ACCESS_WRITE means a Record_SCADA_Digit, and any other mode leaves point unchanged. The DPU
   * name becomes the group, the matching IO row supplies ioName, and the text after the first "$"
   * in noname3 becomes the format. The collect, query and search methods set the label and
   * writable flag before calling.
   */
  private void fillPoint(TableRecord rec, int mode, TagDescriptor point) {
    // Both branches use tables 2101 and 2102, fetched here. The first is searched by DPU key and
    // the second is scanned for the IO row.
    DBTable dpuTree = JRDBSet.getInstance().getTable(21, 2101);
    Record_SCADA_DPU dpu = null;

    DBTable ioTree = JRDBSet.getInstance().getTable(21, 2102);
    Record_SCADA_IO io = null;

    if (mode == TagDescriptor.ACCESS_READ) {
      Record_SCADA_Analog d = (Record_SCADA_Analog) rec;

      // Order holds the record's ID32. filterReady later uses it as the key to find the digital
      // record again in table 2106.
      point.setOrder(d.get_ID32());
      point.setName(d.get_strID());
      point.setComment(d.get_strName());
      int dpuIndex = d.get_lDPUID();
      // findByKey on table 2101 turns the point's lDPUID into its DPU record, and that record's
      // name labels the point's group.
      dpu = (Record_SCADA_DPU) dpuTree.findByKey(dpuIndex);
      point.setGroup(dpu.get_dpuName());
      int pointNo = d.get_iNoInDPU();
      // Linear scan of the IO table. It stops at the first IO whose lDPU equals the point's DPU id
      // and whose iNo equals its iNoInDPU, and that row's ioName is copied below.
      int ioCount = ioTree.getRecordCount();
      // find the corresponding IO of this point
      for (int i = 0; i < ioCount; i++) {
        io = (Record_SCADA_IO) ioTree.getRecord(i);
        if (io.get_lDPU() == dpuIndex && io.get_iNo() == pointNo) {
          break;
        }
      }
      // format is: xxxxxx$xxxxx
      point.setIoName(io.get_ioName());
      // Type stores iIOOrder plus one, so an IO order of 0 shows as 1 and an order of 7 as 8.
      point.setType(d.get_iIOOrder() + 1);
      point.setScale(d.get_fVal());
      point.setRegister(TagDescriptor.ACCESS_READ);
      // ByteCount and mode carry the DPU id and the number within the DPU. filterReady reads them
      // back through getByteCount and getMode to find the IO row again.
      point.setByteCount(d.get_lDPUID());
      point.setMode(d.get_iNoInDPU());
      // Only the analog branch fills deadband and offset, from the record's valid high and low
      // limits. Digital points keep whatever values TagDescriptor starts with.
      point.setDeadband(d.get_fValidHL());
      point.setOffset(d.get_fValidLL());

      // Masking with 0x00ff keeps the low byte of iDataType, so a value of 0x0203 gives precision
      // 3.
      point.setPrecision(d.get_iDataType() & 0x00ff);

      String noname = d.get_noname3();
      if (noname != null && noname.trim().length() != 0) {
        // The regex "[$]" matches a literal dollar sign. For noname3 "1$operator" the split gives
        // ["1", "operator"] and the format becomes "operator"; for "1$a$b" only "a" is taken.
        String[] temp = noname.split("[$]");
        point.setFormat(temp[1]);
      }

    } // mode==TagDescriptor.ACCESS_READ

    else if (mode == TagDescriptor.ACCESS_WRITE) {
      // Digital branch. It follows the analog steps, except that the value comes from the integer
      // iVal and no deadband, offset or precision is set.
      Record_SCADA_Digit d = (Record_SCADA_Digit) rec;
      point.setOrder(d.get_ID32());
      point.setName(d.get_strID());
      point.setComment(d.get_strName());
      int dpuIndex = d.get_lDPUID();
      dpu = (Record_SCADA_DPU) dpuTree.findByKey(dpuIndex);
      point.setGroup(dpu.get_dpuName());
      int pointNo = d.get_iNoInDPU();
      int ioCount = ioTree.getRecordCount();
      for (int i = 0; i < ioCount; i++) {
        io = (Record_SCADA_IO) ioTree.getRecord(i);
        if (io.get_lDPU() == dpuIndex && io.get_iNo() == pointNo) {

          break;
        }
      }
      // format is: xxxxxx$xxxxx
      point.setIoName(io.get_ioName());
      point.setType(d.get_iIOOrder() + 1);
      // Scale holds the digital record's integer iVal, where the analog branch stores fVal.
      point.setScale(d.get_iVal());
      point.setRegister(TagDescriptor.ACCESS_WRITE);
      point.setByteCount(d.get_lDPUID());
      point.setMode(d.get_iNoInDPU());

      String noname = d.get_noname3();
      if (noname != null && noname.trim().length() != 0) {
        String[] temp = noname.split("[$]");
        point.setFormat(temp[1]);
      }

    }// mode==TagDescriptor.ACCESS_WRITE
    rec = null;

  }

  /**
   * Returns a new Vector with the entries of v whose name contains keyword, matched
   * case-sensitively and kept in their original order. v itself is not modified. An empty v gives
   * an empty result, and an empty keyword keeps every entry.
   */
  public Vector filterByName(Vector v, String keyword) {
    Vector temp = new Vector();
    TagDescriptor point = null;
    for (int i = 0; i < v.size(); i++) {
      point = (TagDescriptor) v.get(i);
      if (point.getName().contains(keyword)) {
        temp.add(point);
      }
    }
    return temp;
  }

  /**
   * Passes every point whose register is not ACCESS_WRITE straight through. A write point is kept
   * only when an IO row for its DPU id and number exists and its digital record's iIOOrder is
   * below that IO's iVDIStart. The IO table is fetched and scanned once for each write point.
   */
  private Vector filterReady(Vector v_in) {
    Vector v = new Vector();
    TagDescriptor point = null;
    for (int i = 0; i < v_in.size(); i++) {
      point = (TagDescriptor) v_in.get(i);
      if (point.getRegister() != TagDescriptor.ACCESS_WRITE) {
        v.add(point);
        continue;
      }
      // find the index of VDI
      int lDPUID = point.getByteCount();
      int iNoInIODPU = point.getMode();
      DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);
      TableRecord[] vios = null;
      vios = ioTable.getRecord();
      Record_SCADA_IO io = null;
      if (vios.length != 0) {
        for (int j = 0; j < vios.length; j++) {
          io = (Record_SCADA_IO) vios[j];
          if (io.get_lDPU() == lDPUID && io.get_iNo() == iNoInIODPU) {
            // get the index of VDI
            int iVDIStart = io.get_iVDIStart();
            DBTable digTable = JRDBSet.getInstance().getTable(21, 2106);

            // getOrder holds the record ID32 set in fillPoint. This call fetches the same digital
            // record again to read its current iIOOrder.
            Record_SCADA_Digit digit = (Record_SCADA_Digit) digTable.findByKey(point.getOrder());
            if (digit.get_iIOOrder() < iVDIStart) {
              v.add(point);
            }
            // else point is not added.
          }
        }
      }
    }
    return v;
  }

  /**
   * Builds TagDescriptors for digital points in table 2106 that have a matching IO row and fall
   * inside the scope. dpuIndex and pointNo both -1 select all points of type 0x21 DPUs; pointNo 0
   * selects every point of dpuIndex; any other pointNo selects that single point of dpuIndex.
   * statusMode then keeps unforced (0), forced (1), overridden (2) or all (3) points, each
   * labelled "0", "1" or "2".
   */
  private Vector collectDigitalPoints(int dpuIndex, int pointNo, int statusMode) {
    Vector v = new Vector();
    HashMap ioMap = new HashMap();
    DBTable tree = JRDBSet.getInstance().getTable(21, 2102);
    TableRecord[] myios = null;
    myios = tree.getRecord();
    Record_SCADA_IO io;

    // put io table into hashmap
    for (int i = 0; i < myios.length; i++) {
      io = (Record_SCADA_IO) myios[i];
      String model = io.get_strModel();
      // The key packs the DPU id above an 8-bit point number: lDPU 3 and iNo 5 give (3 << 8) + 5 =
      // 773. Keys stay distinct only while iNo is below 256; lDPU 1 with iNo 256 gives 512, the
      // same as lDPU 2 with iNo 0.
      int key = (io.get_lDPU() << 8) + io.get_iNo();
      // If a later IO row has the same key, it replaces the earlier one in the map.
      ioMap.put(new Integer(key), io);
    }

    DBTable digTree = JRDBSet.getInstance().getTable(21, 2106);

    TableRecord[] rec = null;
    rec = digTree.getRecord();
    TagDescriptor point = null;
    // When table 2106 yields no record array, the empty list is returned and the IO map built
    // above is dropped.
    if (rec == null) {
      return v;
    }
    for (int i = 0; i < rec.length; i++) {
      point = new TagDescriptor();
      Record_SCADA_Digit d = (Record_SCADA_Digit) rec[i];
      // find the io which has the same key with the digital point
      long rkey = toUnsignedLong(d.key());
      rkey = rkey >> 16;
      int k = lowInt(rkey);

      Record_SCADA_IO record_SCADA_IO = null;
      // A point with no IO row under that key is skipped and never appears in the result, whatever
      // the scope or status mode.
      if (ioMap.containsKey(k)) {
        record_SCADA_IO = (Record_SCADA_IO) ioMap.get(k);

        // A point is writable when its IO order is at or past the IO's iVDIStart, or when the IO
        // address is 253, 254 or 255. Either test alone is enough; otherwise writable keeps
        // TagDescriptor's initial value.
        if (d.get_iIOOrder() >= record_SCADA_IO.get_iVDIStart()) {
          point.setWritable(true);
        }
        int ioAddr = record_SCADA_IO.get_ioAddr();
        if ((ioAddr == 253) || (ioAddr == 254) || (ioAddr == 255)) {
          point.setWritable(true);
        }
        // Both values -1 select every point, but only of DPUs whose type is 0x21. A dpuIndex of -1
        // with any other pointNo goes to the else branch, where lDPUID is compared against -1.
        if (dpuIndex == -1 && pointNo == -1) {
          int lDPU = d.get_lDPUID();
          int iNo = d.get_iNoInDPU();
          Record_SCADA_DPU dpu =
              (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(lDPU);
          // A point whose lDPUID has no record in table 2101 is skipped. Points of DPUs with
          // another type leave this branch without being added.
          if (dpu == null) {
            continue;
          }

          // *******VDI
          if (dpu.get_dpuType() == 0x21) {
            // according to status,read all points,self's point or override point
            if (statusMode == 1 && d.get_noname3().startsWith("1")) {
              // Reached only for statusMode 1 with a noname3 starting with "1". The mode is tested
              // before noname3 in each branch, so noname3 is read only by the branch for the
              // requested mode. Modes 0 and 3 test it for null before using it.
              point.setLabel("1");
              fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
              v.add(point);
              continue;
            } else if (statusMode == 2 && d.get_noname3().startsWith("2")) {
              point.setLabel("2");
              fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
              v.add(point);
              continue;
            } else if (statusMode == 0 && ((d.get_noname3() == null) ||
                                           d.get_noname3().trim().equals(""))) {
              point.setLabel("0");
              fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
              v.add(point);
              continue;
            } else if (statusMode == 3) { // all

              // Mode 3 keeps the point whatever its status and derives the label. Null or blank
              // noname3 gives "0", "1$op" gives "1" and "2$op" gives "2". Any other text, such as
              // "9", leaves the label as the empty string.
              String label = "";
              if (d.get_noname3() == null || d.get_noname3().trim().equals("")) {
                label = "0";
              } else if (d.get_noname3().startsWith("1")) {
                label = "1";
              } else if (d.get_noname3().startsWith("2")) {
                label = "2";
              }

              point.setLabel(label);
              fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
              v.add(point);

              continue;
            } // statusMode==3

          }

        } // pointNo==-1
        else {
          // pointNo 0 takes every point of dpuIndex without checking the DPU's type, unlike the
          // whole-table branch above. The status chain that follows is the same.
          if (pointNo == 0) {
            if (d.get_lDPUID() == dpuIndex) {
              if (statusMode == 1 && d.get_noname3().startsWith("1")) {
                point.setLabel("1");
                fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                v.add(point);
                continue;
              } else if (statusMode == 2 && d.get_noname3().startsWith("2")) {
                point.setLabel("2");
                fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                v.add(point);
                continue;
              } else if (statusMode == 0 && ((d.get_noname3() == null) ||
                                             d.get_noname3().trim().equals(""))) {
                point.setLabel("0");
                fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                v.add(point);
                continue;
              } else if (statusMode == 3) {
                String label = "";
                if (d.get_noname3() == null || d.get_noname3().trim().equals("")) {
                  label = "0";
                } else if (d.get_noname3().startsWith("1")) {
                  label = "1";
                } else if (d.get_noname3().startsWith("2")) {
                  label = "2";
                }

                point.setLabel(label);
                fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                v.add(point);
                continue;
              }
            }
          } // pointNo==0
          else {
            // Any other pointNo requires both the DPU id and the number within the DPU to match,
            // so only points stored under that pair can be returned.
            if (d.get_lDPUID() == dpuIndex && d.get_iNoInDPU() == pointNo) {
              if (statusMode == 1 && d.get_noname3().startsWith("1")) {
                point.setLabel("1");
                fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                v.add(point);
                continue;
              } else if (statusMode == 2 && d.get_noname3().startsWith("2")) {
                point.setLabel("2");
                fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                v.add(point);
                continue;
              } else if (statusMode == 0 && ((d.get_noname3() == null) ||
                                             d.get_noname3().trim().equals(""))) {
                point.setLabel("0");
                fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                v.add(point);
                continue;
              } else if (statusMode == 3) {
                String label = "";
                if (d.get_noname3() == null || d.get_noname3().trim().equals("")) {
                  label = "0";
                } else if (d.get_noname3().startsWith("1")) {
                  label = "1";
                } else if (d.get_noname3().startsWith("2")) {
                  label = "2";
                }
                point.setLabel(label);
                fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                v.add(point);
                continue;
              }
            }
          }
        }
      } // ioMap.containsKey(k)

    } // rec

    // Points come out in table 2106 record order. A point that is in scope but matches no status
    // branch is dropped.
    return v;

  }

  /**
   * Applies the same scope and status rules as collectDigitalPoints, but to the analog records of
   * table 2105. fillPoint fills these through its ACCESS_READ branch.
   */
  private Vector collectAnalogPoints(int dpuIndex, int pointNo, int statusMode) {
    Vector v = new Vector();
    HashMap ioMap = new HashMap();
    DBTable tree = JRDBSet.getInstance().getTable(21, 2102);
    TableRecord[] myios = null;
    myios = tree.getRecord();
    Record_SCADA_IO io;

    // put io table into hashmap
    for (int i = 0; i < myios.length; i++) {
      io = (Record_SCADA_IO) myios[i];
      String model = io.get_strModel();
      int key = (io.get_lDPU() << 8) + io.get_iNo();
      ioMap.put(new Integer(key), io);
    }

    // Table 2105 supplies the analog records, and each one is cast to Record_SCADA_Analog below.
    DBTable digTree = JRDBSet.getInstance().getTable(21, 2105);

    TableRecord[] rec = null;
    rec = digTree.getRecord();
    TagDescriptor point = null;
    if (rec == null) {
      return v;
    }
    for (int i = 0; i < rec.length; i++) {
      point = new TagDescriptor();
      Record_SCADA_Analog d = (Record_SCADA_Analog) rec[i];
      // find the io which has the same key with the analog point
      long rkey = toUnsignedLong(d.key());
      // Same key derivation as for digital points: the upper 16 bits of the unsigned record key
      // must equal (lDPU << 8) + iNo of an IO row.
      rkey = rkey >> 16;
      int k = lowInt(rkey);

      Record_SCADA_IO record_SCADA_IO = null;
      if (ioMap.containsKey(k)) {
        record_SCADA_IO = (Record_SCADA_IO) ioMap.get(k);

        // set the feature of writable
        if (d.get_iIOOrder() >= record_SCADA_IO.get_iVDIStart()) {
          point.setWritable(true);
        }
        int ioAddr = record_SCADA_IO.get_ioAddr();
        if ((ioAddr == 253) || (ioAddr == 254) || (ioAddr == 255)) {
          point.setWritable(true);
        }
        if (dpuIndex == -1 && pointNo == -1) {
          int lDPU = d.get_lDPUID();
          Record_SCADA_DPU dpu =
              (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(lDPU);
          if (dpu == null) {
            continue;
          }

          // *******VDI
          if (dpu.get_dpuType() == 0x21) {
            // according to status,read all points,self's point or override point
            if (statusMode == 1 && d.get_noname3().startsWith("1")) {
              point.setLabel("1");
              // Analog records go through fillPoint's ACCESS_READ branch. That branch also sets
              // deadband, offset and precision, and stores fVal as scale.
              fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
              v.add(point);
              continue;
            } else if (statusMode == 2 && d.get_noname3().startsWith("2")) {
              point.setLabel("2");
              fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
              v.add(point);
              continue;
            } else if (statusMode == 0 && ((d.get_noname3() == null) ||
                                           d.get_noname3().trim().equals(""))) {
              point.setLabel("0");
              fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
              v.add(point);
              continue;
            } else if (statusMode == 3) { // all

              String label = "";
              if (d.get_noname3() == null || d.get_noname3().trim().equals("")) {
                label = "0";
              } else if (d.get_noname3().startsWith("1")) {
                label = "1";
              } else if (d.get_noname3().startsWith("2")) {
                label = "2";
              }

              point.setLabel(label);
              fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
              v.add(point);

              continue;
            } // statusMode==3

          }

        } // pointNo==-1
        else {
          if (pointNo == 0) {
            if (d.get_lDPUID() == dpuIndex) {
              if (statusMode == 1 && d.get_noname3().startsWith("1")) {
                point.setLabel("1");
                fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                v.add(point);
                continue;
              } else if (statusMode == 2 && d.get_noname3().startsWith("2")) {
                point.setLabel("2");
                fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                v.add(point);
                continue;
              } else if (statusMode == 0 && ((d.get_noname3() == null) ||
                                             d.get_noname3().trim().equals(""))) {
                point.setLabel("0");
                fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                v.add(point);
                continue;
              } else if (statusMode == 3) {
                String label = "";
                if (d.get_noname3() == null || d.get_noname3().trim().equals("")) {
                  label = "0";
                } else if (d.get_noname3().startsWith("1")) {
                  label = "1";
                } else if (d.get_noname3().startsWith("2")) {
                  label = "2";
                }

                point.setLabel(label);
                fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                v.add(point);
                continue;
              }
            }
          } // pointNo==0
          else {
            if (d.get_lDPUID() == dpuIndex && d.get_iNoInDPU() == pointNo) {
              if (statusMode == 1 && d.get_noname3().startsWith("1")) {
                point.setLabel("1");
                fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                v.add(point);
                continue;
              } else if (statusMode == 2 && d.get_noname3().startsWith("2")) {
                point.setLabel("2");
                fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                v.add(point);
                continue;
              } else if (statusMode == 0 && ((d.get_noname3() == null) ||
                                             d.get_noname3().trim().equals(""))) {
                point.setLabel("0");
                fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                v.add(point);
                continue;
              } else if (statusMode == 3) {
                String label = "";
                if (d.get_noname3() == null || d.get_noname3().trim().equals("")) {
                  label = "0";
                } else if (d.get_noname3().startsWith("1")) {
                  label = "1";
                } else if (d.get_noname3().startsWith("2")) {
                  label = "2";
                }
                point.setLabel(label);
                fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                v.add(point);
                continue;
              }
            }
          }
        }
      } // ioMap.containsKey(k)

    } // rec

    return v;

  }

  /**
   * get points via the parameters; some points maybe disabled Filtering is done outside the manager. For
   * example, filter points by name,value,etc... Demo: v=pm.filterByName(v,"A"), "A" is keyword.
   *
   * @param dpuIndex int
   * @param pointNo int point no
   * @param dataType int mode of data, ModeSelectPanel.MODE_SIMULATED,
   * ModeSelectPanel.MODE_DIGITAL,ModeSelectPanel.MODE_ALL
   * @param statusMode int 0 unforced, 1 forced, 2 overridden, 3 all
   * @return Vector
   */
  public Vector getPoints(int dpuIndex, int pointNo, int dataType, int statusMode) {
    // The list is built fresh on each call; only onCount outlives it.
    Vector v = new Vector();

    // --- reset the model
    this.onCount = 0;

    // MODE_SIMULATED returns analog points, MODE_DIGITAL returns digital ones, and MODE_ALL
    // returns both with analog first. Any other dataType gives an empty list and onCount 0.
    if (dataType == ModeSelectPanel.MODE_SIMULATED) {
      v.addAll(collectAnalogPoints(dpuIndex, pointNo, statusMode));
    } else if (dataType == ModeSelectPanel.MODE_DIGITAL) {
      v.addAll(collectDigitalPoints(dpuIndex, pointNo, statusMode));
    } else if (dataType == ModeSelectPanel.MODE_ALL) {
      v.addAll(collectAnalogPoints(dpuIndex, pointNo, statusMode));
      v.addAll(collectDigitalPoints(dpuIndex, pointNo, statusMode));
    }

    // onCount counts label "1" entries across the combined list, so in MODE_ALL it adds forced
    // analog and forced digital points together.
    onCount = countOn(v);
    return v;
  }

  /**
   * count the forced point number
   *
   * @return int
   */
  public int countOn(Vector v) {
    // Counts entries labelled "1", the forced label set by the collect, query and search methods.
    // A Vector with no such entries gives 0.
    int num = 0;
    for (int i = 0; i < v.size(); i++) {
      TagDescriptor p = (TagDescriptor) v.get(i);
      if (p.getLabel().equals("1")) {
        num++;
      }
    }
    return num;
  }

  /**
   * Counterpart of countOn for label "2", the overridden status. It does not change onCount.
   */
  public int countOff(Vector v) {
    int num = 0;
    for (int i = 0; i < v.size(); i++) {
      TagDescriptor p = (TagDescriptor) v.get(i);
      if (p.getLabel().equals("2")) {
        num++;
      }
    }
    return num;
  }

  /**
   * get self's point count in every dpu group
   *
   * @param dpuIndex int
   * @return int
   */
  public int countOnInDpu(int dpuIndex) {
    // Counts forced points (noname3 starting with "1") in tables 2106 and 2105 that meet three
    // conditions: an IO row exists, iIOOrder is below that IO's iVDIStart, and the IO address is
    // not 0xfd, 0xfe or 0xff. Those are 253 to 255, the addresses that make a point writable in
    // the collect methods. dpuIndex -1 counts over all DPUs.
    int num = 0;
    /**
     * get Hashmap{<io>,<digit>} for iVDIStart if a point is disabled, it is ignored
     */
    HashMap ioMap = new HashMap();
    DBTable tree = JRDBSet.getInstance().getTable(21, 2102);
    TableRecord[] myios = null;
    myios = tree.getRecord();
    Record_SCADA_IO io;
    for (int i = 0; i < myios.length; i++) {
      io = (Record_SCADA_IO) myios[i];
      String model = io.get_strModel();
      // Uses the same packed key as the collect methods, (lDPU << 8) + iNo, so a record matches on
      // the upper 16 bits of its unsigned key.
      int key = (io.get_lDPU() << 8) + io.get_iNo();
      ioMap.put(new Integer(key), io);
    }

    /**
     * count 2106 point
     */
    DBTable digTree = JRDBSet.getInstance().getTable(21, 2106);
    TableRecord[] rec = null;
    rec = digTree.getRecord();

    if (rec != null) {
      for (int i = 0; i < rec.length; i++) {

        Record_SCADA_Digit d = (Record_SCADA_Digit) rec[i];
        // find the io which has the same key with the digital point
        long rkey = toUnsignedLong(d.key());
        rkey = rkey >> 16;
        int k = lowInt(rkey);

        Record_SCADA_IO record_SCADA_IO = null;
        if (ioMap.containsKey(k)) {
          record_SCADA_IO = (Record_SCADA_IO) ioMap.get(k);
          // This test is the reverse of the first writable rule: a point whose IO order is at or
          // beyond iVDIStart is not counted.
          if (d.get_iIOOrder() < record_SCADA_IO.get_iVDIStart()) { // self's point

            //ignore above point----internal point
            int addr = record_SCADA_IO.get_ioAddr();
            // For dpuIndex -1 the DPU id is not compared, so forced points of every DPU add to the
            // count.
            if (dpuIndex == -1) {
              if (!(addr == 0xfd ||
                    addr == 0xfe ||
                    addr == 0xff) &&
                  d.get_noname3().startsWith("1")) {
                num++;
              }

            } else {
              if (d.get_lDPUID() == dpuIndex &&
                  !(addr == 0xfd ||
                    addr == 0xfe ||
                    addr == 0xff) &&
                  d.get_noname3().startsWith("1")) {
                num++;
              }

            }

          }
        }

      }
    }

    /**
     * count 2105 point
     */
    DBTable digTree_1 = JRDBSet.getInstance().getTable(21, 2105);
    TableRecord[] rec_1 = null;
    rec_1 = digTree_1.getRecord();

    // The analog pass adds to the same num, so the result is the sum over both tables. An absent
    // or empty 2105 array adds nothing.
    if (rec_1 != null && rec_1.length != 0) {
      for (int i = 0; i < rec_1.length; i++) {

        Record_SCADA_Analog d = (Record_SCADA_Analog) rec_1[i];
        // find the io which has the same key with the analog point
        long rkey = toUnsignedLong(d.key());
        rkey = rkey >> 16;
        int k = lowInt(rkey);

        Record_SCADA_IO record_SCADA_IO = null;
        if (ioMap.containsKey(k)) {
          record_SCADA_IO = (Record_SCADA_IO) ioMap.get(k);
          if (d.get_iIOOrder() < record_SCADA_IO.get_iVDIStart()) { // self's point

            //ignore above point----internal point
            int addr = record_SCADA_IO.get_ioAddr();
            if (dpuIndex == -1) {
              if (!(addr == 0xfd ||
                    addr == 0xfe ||
                    addr == 0xff) &&
                  d.get_noname3().startsWith("1")) {
                num++;
              }

            } else {
              if (d.get_lDPUID() == dpuIndex &&
                  !(addr == 0xfd ||
                    addr == 0xfe ||
                    addr == 0xff) &&
                  d.get_noname3().startsWith("1")) {
                num++;
              }

            }

          }
        }

      }
    }

    return num;
  }

  // for override points
  public int countOffInDpu(int dpuIndex) {
    // Counts overridden points (noname3 starting with "2") in tables 2106 and 2105 for dpuIndex,
    // or for all DPUs when it is -1. Unlike countOnInDpu it needs no IO row and ignores IO order
    // and address, so internal points are counted too.
    int num = 0;

    /**
     * count 2106 point
     */
    DBTable digTree = JRDBSet.getInstance().getTable(21, 2106);
    TableRecord[] rec = null;
    rec = digTree.getRecord();

    if (rec != null) {
      for (int i = 0; i < rec.length; i++) {

        Record_SCADA_Digit d = (Record_SCADA_Digit) rec[i];

        if (dpuIndex == -1) {
          if (d.get_noname3().startsWith("2")) {
            num++;
          }
        } else if (d.get_lDPUID() == dpuIndex && d.get_noname3().startsWith("2")) {
          num++;
        }
      }
    }

    /**
     * count 2105 point
     */

    DBTable digTree_1 = JRDBSet.getInstance().getTable(21, 2105);
    TableRecord[] rec_1 = null;
    rec_1 = digTree_1.getRecord();

    if (rec_1 != null && rec_1.length != 0) {
      for (int i = 0; i < rec_1.length; i++) {

        Record_SCADA_Analog d = (Record_SCADA_Analog) rec_1[i];
        if (dpuIndex == -1) {
          if (d.get_noname3().startsWith("2")) {
            num++;
          }
        } else if (d.get_lDPUID() == dpuIndex && d.get_noname3().startsWith("2")) {
          num++;
        }

      }
    }

    return num;
  }

  /**
   * when configuring forcing some point row by row, need to check point state[enabled or disabled] point
   * state: <br>
   * 1. updated in ConfigPanel, since data may be changed<br>
   * 2. updated when row has been selected<br>
   */
  public boolean checkIoOn(ConfigModel.Row2 point) {
    // 2106
    int lDPUID = point.getLength();
    // Row2 length and offset hold the IO's lDPU and iNo, as getDpuGroups fills them, so they are
    // compared with each record's lDPUID and iNoInDPU.
    int iNoInIODPU = point.getOffset();
    // Digital records are searched first, and the first forced match returns true. The analog
    // table is scanned only when no forced digital record matched.
    DBTable digTree = JRDBSet.getInstance().getTable(21, 2106);
    TableRecord[] rec = null;
    rec = digTree.getRecord();

    if (rec != null) {
      for (int i = 0; i < rec.length; i++) {

        Record_SCADA_Digit d = (Record_SCADA_Digit) rec[i];
        if (d.get_lDPUID() == lDPUID && d.get_iNoInDPU() == iNoInIODPU &&
            d.get_noname3().startsWith("1")) {
          point.setEnabled(true); // this is checking mark
          return true;
        }
      }
    }

    // 2105
    DBTable digTree_1 = JRDBSet.getInstance().getTable(21, 2105);
    TableRecord[] rec_1 = null;
    rec_1 = digTree_1.getRecord();

    if (rec_1 != null && rec_1.length != 0) {
      for (int i = 0; i < rec_1.length; i++) {

        Record_SCADA_Analog d = (Record_SCADA_Analog) rec_1[i];
        if (d.get_lDPUID() == lDPUID && d.get_iNoInDPU() == iNoInIODPU &&
            d.get_noname3().startsWith("1")) {
          point.setEnabled(true); // this is checking mark
          return true;
        }

      }
    }
    // No forced record in either table matches, so the row's mark is cleared and false is
    // returned.
    point.setEnabled(false); // unchecking mark
    return false;

  }

  /**
   * 判断各点的ON/OFF状态
   *
   * @param iolist ArrayList
   */
  public void updateIoStates(ArrayList iolist) {

    // Marks each row of iolist enabled when a forced digital or analog record has its DPU id and
    // point number, and disabled otherwise. Matched rows are removed from iolist, so the caller's
    // list shrinks as a side effect.
    DBTable digTree = JRDBSet.getInstance().getTable(21, 2106);
    TableRecord[] rec = null;
    rec = digTree.getRecord();
    ConfigModel.Row2 point = null;

    // initially, all points unused
    for (Iterator it = iolist.iterator(); it.hasNext(); ) {
      point = (ConfigModel.Row2) it.next();
      // Clearing every mark first makes rows with no forced record end up disabled rather than
      // keeping an earlier state.
      point.setEnabled(false);
    }
    if (rec != null) {
      for (int i = 0; i < rec.length; i++) {

        Record_SCADA_Digit d = (Record_SCADA_Digit) rec[i];
        int dpuindex;
        int pointno;
        // Only forced records (noname3 starting with "1") can enable a row; unforced and
        // overridden records are ignored.
        if (d.get_noname3().startsWith("1")) {
          dpuindex = d.get_lDPUID();
          pointno = d.get_iNoInDPU();
          point = null;
          for (Iterator it = iolist.iterator(); it.hasNext(); ) {
            ConfigModel.Row2 candidate = (ConfigModel.Row2) it.next();
            // Every row with this DPU id and number is enabled, but point keeps only the last such
            // row, and only that row is removed below.
            if (candidate.getLength() == dpuindex && candidate.getOffset() == pointno) {
              candidate.setEnabled(true);
              point = candidate;
            }
          }
          if (point != null) {
            // The removal happens after the iterator loop has finished, so the list is not
            // modified while it is being iterated.
            iolist.remove(point);
          }

        }
      }
    }

    DBTable rectable = JRDBSet.getInstance().getTable(21, 2105);
    TableRecord[] rec_1 = null;
    rec_1 = rectable.getRecord();
    ConfigModel.Row2 point_1;

    // The analog pass runs on the list already reduced by the digital pass, so a row removed there
    // cannot be matched again here.
    if (rec_1 != null && rec_1.length != 0) {
      for (int i = 0; i < rec_1.length; i++) {

        Record_SCADA_Analog d = (Record_SCADA_Analog) rec_1[i];
        if (d.get_noname3().startsWith("1")) {
          int lDPUID = d.get_lDPUID();
          int iNoInIODPU = d.get_iNoInDPU();
          point_1 = null;
          for (Iterator it = iolist.iterator(); it.hasNext(); ) {
            ConfigModel.Row2 candidate = (ConfigModel.Row2) it.next();
            if (candidate.getLength() == lDPUID && candidate.getOffset() == iNoInIODPU) {
              candidate.setEnabled(true);
              point_1 = candidate;
            }
          }
          if (point_1 != null) {
            iolist.remove(point_1);
          }

        }

      }

    }

  }

  /**
   * Returns true when a channel record in table 2110 for this DPU has bit 0x0002 of iRunAttr set
   * and its running host passes both isNodeOnline and isProcessRunning. A channel that fails any
   * test is skipped and the scan continues.
   */
  public boolean isChannelRunning(int dpuIndex) {
    DBTable table = JRDBSet.getInstance().getTable(21, 2110);
    Record_SCADA_Channel a21_2110rec;
    for (int i = 0; i < table.getRecordCount(); i++) {
      a21_2110rec = (Record_SCADA_Channel) table.getRecord(i);
      if (a21_2110rec.get_uDPUID() == dpuIndex) {
        if ((a21_2110rec.get_iRunAttr() & 0x0002) != 0) {
          int hostId = a21_2110rec.get_uRuningHostID();
          if (isNodeOnline(hostId) && isProcessRunning(hostId)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns true only for a positive hostId that has a node record in table (1, 101), a nonzero
   * iAllowProcess & 4, and an iStatus equal to 1. Any failed check returns false.
   */
  public boolean isNodeOnline(int hostId) {
    if (hostId <= 0) {
      return false;
    }
    Record_SYSTEM_NetNode a1_101_Record;

    a1_101_Record = (Record_SYSTEM_NetNode)
        JRDBSet.getInstance().getTable(1, 101).findByKey(hostId);
    if (a1_101_Record == null) {
      return false;
    }
    /* 首先判断节点是否允许运行有效进程 */
    if ( (a1_101_Record.get_iAllowProcess() & 4) == 0) {
      return false;
    }
    /* 判别节点是否在线 */
    if (a1_101_Record.get_iStatus() == 1) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 
   * @param hostId int
   * @return boolean
   */
  public boolean isProcessRunning(int hostId) {
    // Finds the first process record in table (1, 102) whose uNodeID equals the node's ID32 and
    // whose iType is 4, and answers from bit 0x0002 of its iFlag. With no such record the result
    // is false.
    if (hostId <= 0) {
      return false;
    }
    Record_SYSTEM_Process a1_102_Record;
    Record_SYSTEM_NetNode a1_101_Record;
    a1_101_Record = (Record_SYSTEM_NetNode)
        JRDBSet.getInstance().getTable(1, 101).findByKey(hostId);
    DBTable table = JRDBSet.getInstance().getTable(1, 102);
    for (int i = 0; i < table.getRecordCount(); i++) {
      a1_102_Record = (Record_SYSTEM_Process) table.getRecord(i);
      // uNodeID is compared with the node's ID32 read from table (1, 101), not with hostId itself.
      // Once one record matches, later process records for the same node are not examined.
      if (a1_102_Record.get_uNodeID() == a1_101_Record.get_ID32() &&
          a1_102_Record.get_iType() == 4) {
        /*
         * 检查进程是否处于运行状态
         */
        if ( (a1_102_Record.get_iFlag() & 0x0002) == 0) {
          return false;
        } else {
          return true;
        }
      }
    }
    return false;

  }

  /**
   * Returns a new empty Vector on every call, so a caller can fill it without affecting any other
   * list.
   */
  public Vector createEmptyList() {
    return new Vector();
  }

  // --- implementation of getDpuGroups()
  /**
   * prepares Vector for config panel
   *
   * @return Vector
   * 
   */

  public Vector getDpuGroups() {
    // Builds one ConfigModel for each DPU of type 0x21 that owns at least one IO row. The model's
    // source holds the DPU's ID32 and name. Each row holds one IO's iNo as offset, ID32 as index,
    // ioName as name and lDPU as length. Models follow the record order of table 2101.
    Vector v = new Vector();

    // get dpu list and make models for them
    DBTable tree = JRDBSet.getInstance().getTable(21, 2101);
    TableRecord[] rdpus = null;
    rdpus = tree.getRecord();

    for (int i = 0; i < rdpus.length; i++) {
      ConfigModel model = new ConfigModel();
      Record_SCADA_DPU tempdpu = (Record_SCADA_DPU) rdpus[i];
      int dpuAttr = tempdpu.get_dpuType();

      if (dpuAttr == 0x21) { // is a self's DPU(VDI)

        // Source is an inner class, so it is created through this model instance and belongs to
        // it.
        ConfigModel.Source source = model.new Source();
        source.setIndex(tempdpu.get_ID32());
        source.setName(tempdpu.get_dpuName());
        model.setSource(source);

        // The IO table is fetched and scanned in full for each qualifying DPU, so the work grows
        // with the number of DPUs times the number of IO rows.
        DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);
        TableRecord[] ios = null;
        ios = ioTable.getRecord();
        ArrayList olist = new ArrayList();

        for (int j = 0; j < ios.length; j++) {
          Record_SCADA_IO io = (Record_SCADA_IO) ios[j];
          int ioAddr = io.get_ioAddr();
          // IO rows belong to the DPU when lDPU equals the source index, which was just set from
          // the DPU's ID32.
          if (io.get_lDPU() != source.getIndex()) {
            continue;
          }
          ConfigModel.Row2 o = model.new Row2();
          o.setOffset(io.get_iNo());
          o.setIndex(io.get_ID32());
          o.setName(io.get_ioName());
          o.setLength(io.get_lDPU());
          olist.add(o);
        }
        // A DPU with no IO rows produces no model, so the result can be shorter than the number of
        // type 0x21 DPUs.
        if (olist.size() != 0) {
          model.setRows(olist);
          v.add(model);
        }

      }

    }

    return v;

  }

  /**
   * For analog points only (ACCESS_READ), reads the current fVal of record ID32 in table 2105 and
   * passes it to Global.saveAI. Any other writingMode, or an ID32 with no record, does nothing.
   */
  public void persistAnalog(int writingMode, int ID32) {
    if (writingMode == TagDescriptor.ACCESS_READ) { // TagDescriptor.Analog
      TableRecord result = null;
      result = JRDBSet.getInstance().getTable(21, 2105).findByKey(ID32);
      float temp = (float) 0.0;
      if (result != null) {
        Record_SCADA_Analog d = (Record_SCADA_Analog) result;
        temp = d.get_fVal();
        Global.getInstance().saveAI(ID32, temp);
      }
    }
  }

  /**
   * Sets the status note of point ID32: ACCESS_READ addresses table 2105 and ACCESS_WRITE table
   * 2106. Mode 0 clears noname3; any other mode writes mode and name joined by "$". The record is
   * broadcast after the change, and a missing record is ignored.
   */
  public void setPointNote(int writingMode, int ID32, int mode, String name) {
    if (writingMode == TagDescriptor.ACCESS_READ) { // TagDescriptor.Analog
      TableRecord rec = null;

      rec = JRDBSet.getInstance().getTable(21, 2105).findByKey(ID32);
      if (rec != null) {
        Record_SCADA_Analog d = (Record_SCADA_Analog) rec;
        if (mode == 0) {
          d.set_noname3("");
          d.broadcast();
        } else {
          // For mode 2 and name "op" this stores "2$op". The query methods then read that as
          // overridden, and fillPoint turns it into format "op".
          d.set_noname3(mode + "$" + name);
          d.broadcast();
        }
      }
    } else if (writingMode == TagDescriptor.ACCESS_WRITE) { // TagDescriptor.Digit
      TableRecord rec = null;

      rec = JRDBSet.getInstance().getTable(21, 2106).findByKey(ID32);
      if (rec != null) {
        Record_SCADA_Digit d = (Record_SCADA_Digit) rec;
        if (mode == 0) {
          d.set_noname3("");
          d.broadcast();
        } else {
          d.set_noname3(mode + "$" + name);
          d.broadcast();
        }
      }
    }

  }

  /**
   * For analog points, sets record ID32's fVal to val, broadcasts it, and records the old and new
   * values through saveAI. For digital points, only records val, cast to int, through saveDI and
   * does not write the record.
   */
  public void setPointValue(int mode, int ID32, float val) {
    if (mode == TagDescriptor.ACCESS_READ) { // TagDescriptor.Analog
      TableRecord rec = JRDBSet.getInstance().getTable(21, 2105).findByKey(ID32);
      float oval = 0;
      if (rec != null) {
        Record_SCADA_Analog d = (Record_SCADA_Analog) rec;
        oval = d.get_fVal();
        // The old value is saved first, stamped one millisecond before the current time. The new
        // value is saved after the record has been updated and broadcast.
        Global.getInstance().saveAI(ID32, oval, System.currentTimeMillis() - 1);

        d.set_fVal(val);
        d.broadcast();
        Global.getInstance().saveAI(ID32, val);
      }

    } else if (mode == TagDescriptor.ACCESS_WRITE) { // TagDescriptor.Digit
      // The int cast truncates toward zero, so val 1.9 is saved as 1 and -0.5 as 0.
      Global.getInstance().saveDI(ID32, (int) val, System.currentTimeMillis());
    }
  }

  // ---------------begin model configuration--------------------

  public void clearTwoStateByDpu(int dpuID) {
    // 2105 override point
    DBTable table1 = JRDBSet.getInstance().getTable(21, 2105);
    // Clears the overridden status (noname3 starting with "2") on every analog and digital point
    // of dpuID and broadcasts each changed record. Forced and unforced points keep their notes.
    // dpuID is compared exactly, so no value selects all DPUs here.
    TableRecord[] result1 = table1.getRecord();
    if (result1 != null && result1.length != 0) {
      for (int j = 0; j < result1.length; j++) {
        Record_SCADA_Analog acd_2105 = (Record_SCADA_Analog) result1[j];
        if (acd_2105.get_lDPUID() == dpuID) {
          if (acd_2105.get_noname3().startsWith("2")) { // 2-state
            acd_2105.set_noname3("");
            acd_2105.broadcast();
          }
        }
      }
    }

    // 2106 override point
    DBTable table = JRDBSet.getInstance().getTable(21, 2106);
    TableRecord[] result = table.getRecord();
    if (result != null && result.length != 0) {
      for (int j = 0; j < result.length; j++) {
        Record_SCADA_Digit dcd_2106 = (Record_SCADA_Digit) result[j];
        if (dcd_2106.get_lDPUID() == dpuID) {
          if (dcd_2106.get_noname3().startsWith("2")) { // 2-state
            dcd_2106.set_noname3("");
            dcd_2106.broadcast();
          }
        }
      }
    }
  }

  /**
   * Clears the forced status (noname3 starting with "1") on analog and digital points of dpuID, or
   * of all DPUs when dpuID is 0. Only records that change are broadcast.
   */
  public void clearOneState(int dpuID) {

    // 2105 analog point
    DBTable table1 = JRDBSet.getInstance().getTable(21, 2105);
    TableRecord[] result1 = table1.getRecord();
    if (result1 != null && result1.length != 0) {
      for (int j = 0; j < result1.length; j++) {
        Record_SCADA_Analog acd_2105 = (Record_SCADA_Analog) result1[j];
        if (dpuID == 0) { // clear all
          if (acd_2105.get_noname3().startsWith("1")) { // 1-state
            acd_2105.set_noname3("");
            acd_2105.broadcast();
          }

        } else {
          if (acd_2105.get_lDPUID() == dpuID) {
            if (acd_2105.get_noname3().startsWith("1")) { // 1-state
              acd_2105.set_noname3("");
              acd_2105.broadcast();
            }
          }
        }
      }
    }

    // 2106 digital point
    DBTable table = JRDBSet.getInstance().getTable(21, 2106);
    TableRecord[] result = table.getRecord();
    if (result != null && result.length != 0) {
      for (int j = 0; j < result.length; j++) {
        Record_SCADA_Digit dcd_2106 = (Record_SCADA_Digit) result[j];
        if (dpuID == 0) { // clear all
          if (dcd_2106.get_noname3().startsWith("1")) { // 1-state
            dcd_2106.set_noname3("");
            dcd_2106.broadcast();
          }

        } else {
          if (dcd_2106.get_lDPUID() == dpuID) {
            if (dcd_2106.get_noname3().startsWith("1")) { // 1-state
              dcd_2106.set_noname3("");
              dcd_2106.broadcast();
            }
          }
        }
      }
    }
  }

  // for committing manual setup
  public void applyCommands(int dpuResult, ArrayList commands, String userName) {
    // First clears the forced notes of dpuResult (every DPU when it is 0), so points forced
    // earlier but absent from commands become unforced. Each command then forces its point and
    // sets its value.
    this.clearOneState(dpuResult);
    DBTable table1 = JRDBSet.getInstance().getTable(21, 2105);
    DBTable table2 = JRDBSet.getInstance().getTable(21, 2106);
    Record_SCADA_Analog acd_2105;
    Record_SCADA_Digit dcd_2106;
    ForceStatus e;

    for (Iterator it = commands.iterator(); it.hasNext(); ) {
      e = (ForceStatus) it.next();
      // A FOUND status selects table 2105 and an analog record; any other status selects table
      // 2106 and a digital record. In both cases getDpuId is used as the record key.
      if (e.getStatus() == ForceStatus.FOUND) { // Record_SCADA_Analog
        acd_2105 = (Record_SCADA_Analog) table1.findByKey(e.getDpuId());
        // A record that still carries a "1" note, such as one in another DPU that was not cleared
        // above, keeps its existing name. Only unforced or overridden records get "1$" plus
        // userName.
        if (!acd_2105.get_noname3().startsWith("1")) { // not forced yet: write user's name into user column
          acd_2105.set_noname3("1$" + userName);
        }

        // The value is written and broadcast whether or not the note changed, so a second command
        // for the same point overwrites the first value.
        acd_2105.set_fVal(e.getRatio());
        acd_2105.broadcast();
      } else { // Record_SCADA_Digit
        dcd_2106 = (Record_SCADA_Digit) table2.findByKey(e.getDpuId());
        if (!dcd_2106.get_noname3().startsWith("1")) { // not forced yet: write user's name into user column
          dcd_2106.set_noname3("1$" + userName);
        }
        // getRatio is cast to int, which truncates toward zero, so 1.7 writes iVal 1.
        dcd_2106.set_iVal( (int) e.getRatio());
        dcd_2106.broadcast();

      }

    }

  }

  // --- implementation of update and filtering

  public Vector queryPoints(ForcedValuePanel panel, String keyword) {
    // Resets the three counters once, then runs the analog and/or digital query for the panel's
    // data type. Both queries add to the same counters and each pushes them to the panel at its
    // end, so MODE_ALL leaves the panel showing combined totals.
    Vector v = new Vector();

    // --- reset the model
    this.onTotal = 0;
    this.offTotal = 0;
    this.onMatched = 0;

    int dataType = panel.getDataType();

    // In MODE_ALL analog results come before digital ones. An unrecognized data type returns an
    // empty list and leaves the panel counts unchanged.
    if (dataType == ModeSelectPanel.MODE_SIMULATED) {
      v.addAll(queryAnalogs(panel, keyword));
    } else if (dataType == ModeSelectPanel.MODE_DIGITAL) {
      v.addAll(queryDigitals(panel, keyword));
    } else if (dataType == ModeSelectPanel.MODE_ALL) {
      v.addAll(queryAnalogs(panel, keyword));
      v.addAll(queryDigitals(panel, keyword));
    }
    return v;
  }

  /**
   *
   * @param panel ForcedValuePanel
   * @param keyword String
   * @return Vector
   */
  private Vector queryAnalogs(ForcedValuePanel panel,
                                String keyword) {
    // Scope and status come from the panel and mean the same as in collectAnalogPoints. keyword is
    // matched against strID ignoring case. Unlike the collect methods, each point's status is
    // classified first, so the counters see every point in scope.
    int dpuIndex = panel.getDpuIndex(); // the info from ForcedValuePanel
    int pointNo = panel.getPointNo();
    int statusMode = panel.getStatusFilter();

    Vector v = new Vector();
    HashMap ioMap = new HashMap();
    DBTable tree = JRDBSet.getInstance().getTable(21, 2102);
    TableRecord[] myios = null;
    myios = tree.getRecord();
    Record_SCADA_IO io;

    // put io table into hashmap
    for (int i = 0; i < myios.length; i++) {
      io = (Record_SCADA_IO) myios[i];
      String model = io.get_strModel();
      int key = (io.get_lDPU() << 8) + io.get_iNo();
      ioMap.put(new Integer(key), io);
    }

    // Table 2105 supplies the analog records. The IO map above is used only for the key match and
    // the writable flag.
    DBTable digTree = JRDBSet.getInstance().getTable(21, 2105);

    TableRecord[] rec = null;
    rec = digTree.getRecord();

    TagDescriptor point = null;
    // When table 2105 yields no record array, the panel still receives the counters. They then
    // hold whatever earlier passes in this queryPoints call left.
    if (rec == null) {
      panel.setForcedCount(this.onTotal);
      panel.setOverrideCount(this.offTotal);
      panel.setUnforcedCount(onMatched);
      return v;
    }
    for (int i = 0; i < rec.length; i++) {
      point = new TagDescriptor();
      Record_SCADA_Analog d = (Record_SCADA_Analog) rec[i];
      // find the io which has the same key with the analog point
      long rkey = toUnsignedLong(d.key());
      rkey = rkey >> 16;
      int k = lowInt(rkey);

      Record_SCADA_IO record_SCADA_IO = null;
      if (ioMap.containsKey(k)) {
        record_SCADA_IO = (Record_SCADA_IO) ioMap.get(k);

        // set the feature of writable
        if (d.get_iIOOrder() >= record_SCADA_IO.get_iVDIStart()) {
          point.setWritable(true);
        }
        int ioAddr = record_SCADA_IO.get_ioAddr();
        if ((ioAddr == 253) || (ioAddr == 254) || (ioAddr == 255)) {
          point.setWritable(true);
        }
        if (dpuIndex == -1 && pointNo == -1) {
          int lDPU = d.get_lDPUID();
          Record_SCADA_DPU dpu =
              (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(lDPU);
          if (dpu == null) {
            continue;
          }

          // *******VDI
          if (dpu.get_dpuType() == 0x21) {
            // according to status,read all points,self's point or override point
            if (d.get_noname3().startsWith("1")) { // forced
              // onTotal counts every forced point in scope before the keyword and status filters.
              // onMatched below counts only those that pass both.
              this.onTotal++;
              // contains("") is true, so an empty keyword matches every strID. Both sides are
              // lowercased, so "ft" matches "AFT101".
              if (keyword == "" ||
                  ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {
                if (statusMode == 1 ||
                    statusMode == 3) {
                  onMatched++; // forced & matched
                  point.setLabel("1");
                  fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                  v.add(point);
                }
              }

              continue;
            } else if (d.get_noname3().startsWith("2")) {
              this.offTotal++;
              if (keyword == "" ||
                  ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

               if (statusMode == 2 ||
                   statusMode == 3) {
                  point.setLabel("2");
                  fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                  v.add(point);
                }

              }

              continue;
            } else if ( (d.get_noname3() == null) || d.get_noname3().trim().equals("")) {
              if (keyword == "" ||
                  ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                if (statusMode == 0 ||
                    statusMode == 3) {
                  point.setLabel("0");
                  fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                  v.add(point);
                }
              }
              continue;
            }

          }

        } // pointNo==-1
        else {
          // With pointNo 0, every point of dpuIndex, of any DPU type, is classified and counted.
          if (pointNo == 0) {
            if (d.get_lDPUID() == dpuIndex) {
              if (d.get_noname3().startsWith("1")) {
                this.onTotal++;
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if (statusMode == 1 ||
                      statusMode == 3) {
                    onMatched++; // forced & matched
                    point.setLabel("1");
                    fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                    v.add(point);
                  }
                }
                continue;
              }
              else if (d.get_noname3().startsWith("2")) {
                this.offTotal++;
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if (statusMode == 2 ||
                      statusMode == 3) {
                    point.setLabel("2");
                    fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                    v.add(point);
                  }
                }

                continue;
              }
              else if ( (d.get_noname3() == null) ||
                       d.get_noname3().trim().equals("")) {
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if (statusMode == 0 ||
                      statusMode == 3) {

                    point.setLabel("0");
                    fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                    v.add(point);
                  }
                }
                continue;
              }
            }
          } // pointNo==0
          else {
            // For a specific pointNo the counters still cover all points of dpuIndex. Only the
            // point whose iNoInDPU equals pointNo is added to the list.
            if (d.get_lDPUID() == dpuIndex) {
              if (d.get_noname3().startsWith("1")) {
                this.onTotal++;
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  // With pointNo 4, a forced point numbered 7 in the same DPU raises onTotal but
                  // raises neither onMatched nor the list.
                  if ( (d.get_iNoInDPU() == pointNo) &&
                      (statusMode == 1 ||
                       statusMode == 3)) {
                    onMatched++; // forced & matched
                    point.setLabel("1");
                    fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                    v.add(point);
                  }
                }
                continue;
              }
              else if (d.get_noname3().startsWith("2")) {
                this.offTotal++;
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if ( (d.get_iNoInDPU() == pointNo) &&
                      (statusMode == 2 ||
                       statusMode == 3)) {

                    point.setLabel("2");
                    fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                    v.add(point);
                  }
                }
                continue;
              }
              else if ( (d.get_noname3() == null) ||
                       d.get_noname3().trim().equals("")) {
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if ( (d.get_iNoInDPU() == pointNo) &&
                      (statusMode == 0 ||
                       statusMode == 3)) {
                    point.setLabel("0");
                    fillPoint(rec[i], TagDescriptor.ACCESS_READ, point);
                    v.add(point);
                  }
                }
                continue;
              }
            }
          }
        } // end of if pointNo=-1
      } // ioMap.containsKey(k)

    } // rec
    // setUnforcedCount is given onMatched, the number of forced points that passed both the
    // keyword and status filters.
    panel.setForcedCount(this.onTotal);
    panel.setOverrideCount(this.offTotal);
    panel.setUnforcedCount(onMatched);
    return v;

  }

  /**
   * get self's and override digital points via the params
   *
   * @param panel ForcedValuePanel
   * @param keyword String
   * @return Vector
   */
  private Vector queryDigitals(ForcedValuePanel panel,
                                            String keyword) {

    // Digital counterpart of queryAnalogs over table 2106, filling points through fillPoint's
    // ACCESS_WRITE branch. Within one queryPoints call, its counter updates add to those left by
    // queryAnalogs.
    int dpuIndex = panel.getDpuIndex(); // the info from ForcedValuePanel
    int pointNo = panel.getPointNo();
    int statusMode = panel.getStatusFilter();

    Vector v = new Vector();
    HashMap ioMap = new HashMap();
    DBTable tree = JRDBSet.getInstance().getTable(21, 2102);
    TableRecord[] myios = null;
    myios = tree.getRecord();
    Record_SCADA_IO io;

    // put io table into hashmap
    for (int i = 0; i < myios.length; i++) {
      io = (Record_SCADA_IO) myios[i];
      String model = io.get_strModel();
      int key = (io.get_lDPU() << 8) + io.get_iNo();
      ioMap.put(new Integer(key), io);
    }

    DBTable digTree = JRDBSet.getInstance().getTable(21, 2106);
    TableRecord[] rec = null;
    rec = digTree.getRecord();

    TagDescriptor point = null;
    if (rec == null) {
      panel.setForcedCount(this.onTotal);
      panel.setOverrideCount(this.offTotal);
      panel.setUnforcedCount(onMatched);
      return v;
    }
    for (int i = 0; i < rec.length; i++) {
      point = new TagDescriptor();
      Record_SCADA_Digit d = (Record_SCADA_Digit) rec[i];
      // find the io which has the same key with the digital point
      long rkey = toUnsignedLong(d.key());
      rkey = rkey >> 16;
      int k = lowInt(rkey);

      Record_SCADA_IO record_SCADA_IO = null;
      if (ioMap.containsKey(k)) {
        record_SCADA_IO = (Record_SCADA_IO) ioMap.get(k);

        // set the feature of writable
        if (d.get_iIOOrder() >= record_SCADA_IO.get_iVDIStart()) {
          point.setWritable(true);
        }
        int ioAddr = record_SCADA_IO.get_ioAddr();
        if ( (ioAddr == 253) || (ioAddr == 254) || (ioAddr == 255)) {
          point.setWritable(true);
        }
        if (dpuIndex == -1 && pointNo == -1) {
          int lDPU = d.get_lDPUID();
          Record_SCADA_DPU dpu =
              (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(lDPU);
          if (dpu == null) {
            continue;
          }

          // *******VDI
          if (dpu.get_dpuType() == 0x21) {
            // according to status,read all points,self's point or override point
            if (d.get_noname3().startsWith("1")) { // forced
              // Shares onTotal, offTotal and onMatched with the analog pass, so in MODE_ALL each
              // forced digital point adds to the analog totals already counted.
              this.onTotal++;
              if (keyword == "" ||
                  ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {
                if (statusMode == 1 ||
                    statusMode == 3) {
                  onMatched++; // forced & matched
                  point.setLabel("1");
                  fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                  v.add(point);
                }
              }
              continue;
            } else if (d.get_noname3().startsWith("2")) {
              this.offTotal++;
              if (keyword == "" ||
                  ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                if (statusMode == 2 ||
                    statusMode == 3) {
                  point.setLabel("2");
                  fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                  v.add(point);
                }
              }
              continue;
            } else if ( (d.get_noname3() == null) ||
                       d.get_noname3().trim().equals("")) {
              if (keyword == "" ||
                  ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {
                if (statusMode == 0 ||
                    statusMode == 3) {
                  point.setLabel("0");
                  fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                  v.add(point);
                }
              }
              continue;
            }
          }

        } // pointNo==-1
        else {
          if (pointNo == 0) {
            if (d.get_lDPUID() == dpuIndex) {
              if (d.get_noname3().startsWith("1")) {
                this.onTotal++;
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if (statusMode == 1 ||
                      statusMode == 3) {
                    onMatched++; // forced & matched
                    point.setLabel("1");
                    fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                    v.add(point);
                  }
                }

                continue;
              } else if (d.get_noname3().startsWith("2")) {
                this.offTotal++;
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if (statusMode == 2 ||
                      statusMode == 3) {
                    point.setLabel("2");
                    fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                    v.add(point);
                  }
                }
                continue;
              } else if ( (d.get_noname3() == null) ||
                         d.get_noname3().trim().equals("")) {
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if (statusMode == 0 ||
                      statusMode == 3) {
                    point.setLabel("0");
                    fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                    v.add(point);
                  }
                }

                continue;
              }
            }
          } // pointNo==0
          else {
            // Same rule as the analog pass: counters cover the whole DPU, while the list gets only
            // the point numbered pointNo.
            if (d.get_lDPUID() == dpuIndex) {
              if (d.get_noname3().startsWith("1")) {
                this.onTotal++;

                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if ( (d.get_iNoInDPU() == pointNo) &&
                      (statusMode == 1 ||
                       statusMode == 3)) {
                    onMatched++; // forced & matched
                    point.setLabel("1");
                    fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                    v.add(point);
                  }
                }
                continue;
              } else if (d.get_noname3().startsWith("2")) {
                this.offTotal++;
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if ( (d.get_iNoInDPU() == pointNo) &&
                      (statusMode == 2 ||
                       statusMode == 3)) {
                    point.setLabel("2");
                    fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                    v.add(point);
                  }
                }
                continue;
              } else if ( (d.get_noname3() == null) ||
                         d.get_noname3().trim().equals("")) {
                if (keyword == "" ||
                    ( (d.get_strID().toLowerCase()).contains(keyword.toLowerCase()))) {

                  if ( (d.get_iNoInDPU() == pointNo) &&
                      (statusMode == 0 ||
                       statusMode == 3)) {
                    point.setLabel("0");
                    fillPoint(rec[i], TagDescriptor.ACCESS_WRITE, point);
                    v.add(point);
                  }
                }

                continue;
              }
            }
          }
        }
      } // ioMap.containsKey(k)

    } // rec
    // These totals include any analog counts from the same queryPoints call. They replace the
    // analog-only values the panel received earlier.
    panel.setForcedCount(this.onTotal);
    panel.setOverrideCount(this.offTotal);
    panel.setUnforcedCount(onMatched);
    return v;
  }

  /**
   * Saves table 2106 and then table 2105 through RDBTools.SaveData. The other tables this class
   * reads are not saved here.
   */
  public void saveTables() {
    RDBTools.getInstance().SaveData(21, 2106);
    RDBTools.getInstance().SaveData(21, 2105);

  }

  /**
   * search points of self's DPUs whose name contains the keyword, ignoring case
   *
   * @param panel ForcedValuePanel
   * @return Vector
   */
  public Vector searchPoints(ForcedValuePanel panel, String keyword) {
    // Returns digital and then analog points of type 0x21 DPUs whose strID contains keyword,
    // ignoring case and whatever their status. It sets the panel's unforced count to the number of
    // forced points among them. It does not read the panel's scope or filters and leaves onTotal,
    // offTotal and onMatched unchanged.
    Vector v = new Vector();
    int num = 0;
    HashMap ioMap = new HashMap();
    DBTable tree = JRDBSet.getInstance().getTable(21, 2102);
    TableRecord[] myios = null;
    myios = tree.getRecord();
    Record_SCADA_IO io;

    // put io table into hashmap
    for (int i = 0; i < myios.length; i++) {
      io = (Record_SCADA_IO) myios[i];
      String model = io.get_strModel();
      int key = (io.get_lDPU() << 8) + io.get_iNo();
      ioMap.put(new Integer(key), io);
    }

    // find 2106
    DBTable digTree = JRDBSet.getInstance().getTable(21, 2106);
    TableRecord[] rec = digTree.getRecord();
    TagDescriptor point = null;
    if (rec != null) {
      for (TableRecord record : rec) {
        point = new TagDescriptor();
        Record_SCADA_Digit d = (Record_SCADA_Digit) record;
        // find the io which has the same key with the digital point
        long rkey = toUnsignedLong(d.key());
        rkey = rkey >> 16;
        int k = lowInt(rkey);

        Record_SCADA_IO record_SCADA_IO = null;
        if (ioMap.containsKey(k)) {
          int dpuId = d.get_lDPUID();
          Record_SCADA_DPU dpu =
              (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(dpuId);
          // The DPU type is checked before the IO row is taken, so points of missing or other-type
          // DPUs are skipped even when an IO row exists.
          if (!(dpu == null) && (dpu.get_dpuType() == 0x21)) {
            record_SCADA_IO = (Record_SCADA_IO) ioMap.get(k);

            if (d.get_iIOOrder() >= record_SCADA_IO.get_iVDIStart()) {
              point.setWritable(true);
            }
            int ioAddr = record_SCADA_IO.get_ioAddr();
            if ( (ioAddr == 253) || (ioAddr == 254) || (ioAddr == 255)) {
              point.setWritable(true);
            }

            // include keyword-ignoreCase
            if (d.get_strID().toLowerCase().contains(keyword.toLowerCase())) {
              // Only "1" and "2" notes set a label; unforced points keep TagDescriptor's initial
              // label. Only "1" notes add to num.
              String label = d.get_noname3();

              if (label.startsWith("1")) {
                point.setLabel("1");
                num++;
              } else if (label.startsWith("2")) {
                point.setLabel("2");
              }
              fillPoint(d, TagDescriptor.ACCESS_WRITE, point);
              v.add(point);

            }
          } // dpu
        } // containsKey
      }
    }

    // find 2105
    TableRecord[] recAnalog = JRDBSet.getInstance().getTable(21, 2105).getRecord();
    // num continues from the digital pass, so the final count covers forced points in both tables.
    if (recAnalog != null) {
      for (TableRecord analogRecord : recAnalog) {
        point = new TagDescriptor();
        Record_SCADA_Analog d = (Record_SCADA_Analog) analogRecord;
        // find the io which has the same key with the analog point
        long rkey = toUnsignedLong(d.key());
        rkey = rkey >> 16;
        int k = lowInt(rkey);

        Record_SCADA_IO record_SCADA_IO = null;
        if (ioMap.containsKey(k)) {
          int dpuId = d.get_lDPUID();
          Record_SCADA_DPU dpu =
              (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(dpuId);

          if (!(dpu == null) && (dpu.get_dpuType() == 0x21)) {
            record_SCADA_IO = (Record_SCADA_IO) ioMap.get(k);

            if (d.get_iIOOrder() >= record_SCADA_IO.get_iVDIStart()) {
              point.setWritable(true);
            }
            int ioAddr = record_SCADA_IO.get_ioAddr();
            if ( (ioAddr == 253) || (ioAddr == 254) || (ioAddr == 255)) {
              point.setWritable(true);
            }

            if (d.get_strID().toLowerCase().contains(keyword.toLowerCase())) {
              String label = d.get_noname3();

              if (label.startsWith("1")) {
                point.setLabel("1");
                num++;
              } else if (label.startsWith("2")) {
                point.setLabel("2");
              }
              fillPoint(d, TagDescriptor.ACCESS_READ, point);
              v.add(point);
            }
          } // dpu
        } // containsKey
      } // end for
    } // record!=null

    panel.setUnforcedCount(num); // update the count of found forced points

    return v;

  }

  /**
   * Returns the 32 bits of a as a non-negative long, the value they have when read as unsigned.
   * Non-negative inputs pass through unchanged.
   */
  public static long toUnsignedLong(int a) {
    long l = 0;
    if (a >= 0) {
      l = a;
    } else { //a<=0
      // For a negative a, the unsigned shift keeps the upper 31 bits as a non-negative int, and
      // the long shift puts them back in place without sign extension. For a = -1: t = 0x7FFFFFFF
      // and l = 0xFFFFFFFE.
      int t = a >>> 1;
      l = ( (long) t) << 1;
      // (a << 31) >>> 31 isolates bit 0 of a as 0 or 1. For a = -1 this ORs in 1, giving
      // 0xFFFFFFFF = 4294967295; for a = -2 it adds 0, giving 4294967294.
      l = l | ((a << 31) >>> 31);
    }
    return l;
  }

  // low 32 bits of the value
  public static int lowInt(long a) {
    // Keeps the low 32 bits of a as an int: 0x100000005 gives 5 and 0xFFFFFFFF gives -1. After the
    // callers' shift by 16 the value is below 65536, so k is never negative there.
    int i = 0;
    // Shifting left by 32 discards the upper half; the unsigned right shift brings the low half
    // back with zeros above it, and the cast keeps those 32 bits.
    i = (int) ((a << 32) >>> 32);
    return i;

  }
}
