/*
 * Turns ring-buffered analog history records into screen points for the curves of a
 * RealTimeTrendDraw2. buildPoint must run first: it loads the history table and gives each curve
 * item the key of its analog record, which both fillData methods then use to find that record. On
 * each fillData call, every curve decodes only the 4-byte floats written since its last read, as
 * tracked in the item's prewritePos. The new values become x/y points; existing points slide left
 * by the width of the new data, those left of the axis start are dropped, and the new ones are
 * appended ending at the right edge. The values buffer and valueCount are scratch state shared by
 * all items and overwritten for each one.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurvePoint;
import RalraVio.GUI.Curve.SecondVersion.DenseDataProvider;
import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.Utility.Utility;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_AnalogHisData;
import com.zalnovia.realdb.record.TableRecord;

import java.util.ArrayList;
import java.util.List;

public class TrendDataFeeder implements DenseDataProvider {

   /**
    * Assigned only in buildPoint; both fillData methods call findByKey on it without a null check,
    * so buildPoint has to run before either of them.
    */
   private DBTable historyTable = null;
   private RealTimeTrendDraw2 trendDraw = null;
   /**
    * 15000 floats is the 60000-byte ring buffer divided by 4 bytes per value; the buffer is reused
    * for every curve item.
    */
   private float[] values = new float[15000];
   private int valueCount = 0;

   public TrendDataFeeder(RealTimeTrendDraw2 trendDraw) {
      this.trendDraw = trendDraw;
   }

   /**
    * Every item whose strData does not resolve gets iid 0.
    */
   public void buildPoint() {
      historyTable = JRDBSet.getInstance().getTable(21, 2120);
      int n = trendDraw.curveItems.size();
      for (int i = 0; i < n; ++i) {
         CurveItem item = trendDraw.curveItems.get(i);
         item.iid = this.resolveTagId(item.strData);
      }
   }

   /**
    * Accepts only strings of the form AI$name$fVal. A leading $, a part count other than three, a
    * first part other than AI, a third part other than fVal or a name not found in the analog
    * table all give 0; otherwise the found record's key is returned.
    */
   private int resolveTagId(String strData) {
      if (strData.startsWith("$")) {
         return 0;
      }

      String[] strTmp = Utility.seperateString(strData, "$");
      if (strTmp.length != 3) {
         return 0;
      }
      if (!strTmp[0].equals("AI")) {
         return 0;
      }
      if (!strTmp[2].equals("fVal")) {
         return 0;
      }

      TableRecord rec = null;
      DBTable tblAnalog = JRDBSet.getInstance().getTable(21, 2105);
      rec = tblAnalog.findByName(strTmp[1]);
      if (null == rec) {
         return 0;
      } else {
         return rec.key();
      }
   }

   /**
    * Plots only the newest values that fall within milli milliseconds, against an axis length that
    * TimeAxisModel gives in milliseconds.
    */
   public void fillData(long milli) {
      int nSize = trendDraw.curveItems.size();
      for (int n = 0; n < nSize; ++n) {
         CurveItem item = trendDraw.curveItems.get(n);
         Record_SCADA_AnalogHisData record = (Record_SCADA_AnalogHisData) historyTable
               .findByKey(item.iid);
         if (null == record) {
            continue;
         }
         // 1000 divided by the record's span time; for example, a span time of 4 gives 250.
         item.samplingspace = (float) (1.0 / (float) record.get_iSpanTime() * 1000.0);
         // Number of values covering milli, plus one; for example, milli 3000 with span time 4
         // gives (int)(3.0 * 4) + 1 = 13.
         int j = (int) (milli / 1000.0 * (float) record.get_iSpanTime()) + 1;

         byte bb[] = record.get_fValue();
         int writepos = record.get_iWritePos();
         // Nothing new has been written since the last read, so this curve keeps its points
         // unchanged.
         if (writepos == item.prewritePos) {
            continue;
         }
         // valueCount restarts at zero for each item, so values holds only this item's newly read
         // data.
         valueCount = 0;
         // values are little-endian floats in a ring buffer of 60000 bytes
         if (item.prewritePos == -1) {
            // A prewritePos of -1 marks no previous read: the position is recorded now, and every
            // value from byte 0 up to writepos is decoded.
            item.prewritePos = writepos;
            for (int i = 0; i < writepos; i = i + 4) {
               Float f = new Float(0.0);
               int ival = 0;
               // Bytes i to i+3 are joined with bb[i+3] as the most significant byte; masking with
               // 0xFF keeps negative bytes from sign-extending before the bits are read as a
               // float.
               ival = ((bb[i + 3] & 0xFF) << 8) | (bb[i + 2] & 0xff);
               ival = (ival << 8) | (bb[i + 1] & 0xff);
               ival = (ival << 8) | (bb[i] & 0xff);
               f = Float.intBitsToFloat(ival);
               values[valueCount] = f.floatValue();
               valueCount++;
            }
         } else {
            if (writepos > item.prewritePos) {
               // Decodes only the bytes written since the previous read.
               for (int i = item.prewritePos; i < writepos; i = i + 4) {
                  Float f = new Float(0.0);
                  int ival = 0;
                  ival = ((bb[i + 3] & 0xFF) << 8) | (bb[i + 2] & 0xff);
                  ival = (ival << 8) | (bb[i + 1] & 0xff);
                  ival = (ival << 8) | (bb[i + 0] & 0xff);
                  f = Float.intBitsToFloat(ival);
                  values[valueCount] = f.floatValue();
                  valueCount++;
               }
            } else {
               // write position wrapped around: read to the end, then from the start
               for (int i = item.prewritePos; i < 60000; i = i + 4) {
                  Float f = new Float(0.0);
                  int ival = 0;
                  ival = ((bb[i + 3] & 0xFF) << 8) | (bb[i + 2] & 0xff);
                  ival = (ival << 8) | (bb[i + 1] & 0xff);
                  ival = (ival << 8) | (bb[i + 0] & 0xff);
                  f = Float.intBitsToFloat(ival);
                  values[valueCount] = f.floatValue();
                  valueCount++;
               }
               for (int i = 0; i < writepos; i = i + 4) {
                  Float f = new Float(0.0);
                  int ival = 0;
                  ival = ((bb[i + 3] & 0xFF) << 8) | (bb[i + 2] & 0xff);
                  ival = (ival << 8) | (bb[i + 1] & 0xff);
                  ival = (ival << 8) | (bb[i + 0] & 0xff);
                  f = Float.intBitsToFloat(ival);
                  values[valueCount] = f.floatValue();
                  valueCount++;
               }
            }
            // Saved so that the next call resumes exactly where this one stopped.
            item.prewritePos = writepos;
         }
         // This can happen on a first read when writepos is 0, because the loop then decodes
         // nothing.
         if (valueCount == 0) {
            continue;
         }
         long totallength = (long)(((TimeAxisModel) trendDraw.x_JAxis.getAxisModel())
               .getLengthByMilli());
         double xrate = trendDraw.x_JAxis.getAxisModel().viewLength
               / totallength;
         // xrate scales axis length to view length, and step is the resulting x distance between
         // two consecutive values.
         double step = xrate * item.samplingspace;

         List<CurvePoint> points = new ArrayList<CurvePoint>();
         CurvePoint prePoint = null;
         // Clamps the window to the values actually read; nStart then skips the older ones. For
         // example, 20 values with j 13 plots indices 7 to 19.
         if (j > valueCount) {
            j = valueCount;
         }
         int nStart = valueCount - j;

         for (int i = nStart; i < nStart + j; ++i) {
            // x uses the absolute index i, so the first point sits at step * nStart; the shift by
            // nShift below still puts the last point at the axis end.
            int nX = (int) (step * i);
            if (prePoint == null) {
               int fY = 0;
               fY = this.trendDraw.y_JAxis.mapCo(values[i], n);
               prePoint = new CurvePoint(nX, fY, values[i]);
               points.add(prePoint);
            } else {
               // When several values round to the same integer x, only the first of them is kept.
               if (nX == prePoint.intX) {
                  continue;
               }
               int fY = 0;
               fY = this.trendDraw.y_JAxis.mapCo(values[i], n);
               prePoint = new CurvePoint(nX, fY, values[i]);
               points.add(prePoint);
            }
         }
         // This is the x of the last new value, (valueCount - 1) * step, and it is also how far
         // the older points must move left.
         int nShift = (int) ((nStart + j - 1) * step);
         int nCount = item.curvePoints.size();
         int nTmpStart = this.trendDraw.x_JAxis.m_ptStart.x;
         int nDeleteIndex = -1;
         // Keeps the last index whose shifted x lies left of the axis start. The removal below
         // then drops indices 0 through that one, which relies on curvePoints being ordered by x.
         for (int i = 0; i < nCount; ++i) {
            CurvePoint tmp = (CurvePoint) item.curvePoints.get(i);
            tmp.intX -= nShift;
            if (tmp.intX < nTmpStart) {
               nDeleteIndex = i;
            }
         }
         // Removes nDeleteIndex + 1 points from the front; when nDeleteIndex is -1, nothing is
         // removed.
         for (int i = nDeleteIndex; i != -1; --i) {
            item.curvePoints.remove(0);
         }
         int nTmpEnd = this.trendDraw.x_JAxis.m_ptEnd.x;
         int nAddCount = points.size();
         for (int i = 0; i < nAddCount; ++i) {
            CurvePoint tmp = points.get(i);
            // The last new point's x minus nShift is 0, so it lands exactly on nTmpEnd, and
            // earlier points fall to its left; any that fall before nTmpStart are not added.
            tmp.intX = nTmpEnd - nShift + tmp.intX;
            if (tmp.intX >= nTmpStart) {
               item.curvePoints.add(tmp);
            }
         }
      }
   }

   /**
    * Works like fillData(long) but plots every newly read value, and takes the axis length as
    * getLength() times 1000.
    */
   public void fillData() {
      int nSize = trendDraw.curveItems.size();
      for (int n = 0; n < nSize; ++n) {
         CurveItem item = trendDraw.curveItems.get(n);
         Record_SCADA_AnalogHisData record = (Record_SCADA_AnalogHisData) historyTable
               .findByKey(item.iid);
         if (null == record) {
            continue;
         }
         item.samplingspace = (float) (1.0 / (float) record.get_iSpanTime() * 1000.0);

         byte bb[] = record.get_fValue();
         int writepos = record.get_iWritePos();
         if (writepos == item.prewritePos) {
            continue;
         }
         valueCount = 0;
         // values are little-endian floats in a ring buffer of 60000 bytes
         if (item.prewritePos == -1) {
            item.prewritePos = writepos;
            for (int i = 0; i < writepos; i = i + 4) {
               Float f = new Float(0.0);
               int ival = 0;
               ival = ((bb[i + 3] & 0xFF) << 8) | (bb[i + 2] & 0xff);
               ival = (ival << 8) | (bb[i + 1] & 0xff);
               ival = (ival << 8) | (bb[i] & 0xff);
               f = Float.intBitsToFloat(ival);
               values[valueCount] = f.floatValue();
               valueCount++;
            }
         } else {
            if (writepos > item.prewritePos) {
               for (int i = item.prewritePos; i < writepos; i = i + 4) {
                  Float f = new Float(0.0);
                  int ival = 0;
                  ival = ((bb[i + 3] & 0xFF) << 8) | (bb[i + 2] & 0xff);
                  ival = (ival << 8) | (bb[i + 1] & 0xff);
                  ival = (ival << 8) | (bb[i + 0] & 0xff);
                  f = Float.intBitsToFloat(ival);
                  values[valueCount] = f.floatValue();
                  valueCount++;
               }
            } else {
               // write position wrapped around: read to the end, then from the start
               for (int i = item.prewritePos; i < 60000; i = i + 4) {
                  Float f = new Float(0.0);
                  int ival = 0;
                  ival = ((bb[i + 3] & 0xFF) << 8) | (bb[i + 2] & 0xff);
                  ival = (ival << 8) | (bb[i + 1] & 0xff);
                  ival = (ival << 8) | (bb[i + 0] & 0xff);
                  f = Float.intBitsToFloat(ival);
                  values[valueCount] = f.floatValue();
                  valueCount++;
               }
               for (int i = 0; i < writepos; i = i + 4) {
                  Float f = new Float(0.0);
                  int ival = 0;
                  ival = ((bb[i + 3] & 0xFF) << 8) | (bb[i + 2] & 0xff);
                  ival = (ival << 8) | (bb[i + 1] & 0xff);
                  ival = (ival << 8) | (bb[i + 0] & 0xff);
                  f = Float.intBitsToFloat(ival);
                  values[valueCount] = f.floatValue();
                  valueCount++;
               }
            }
            item.prewritePos = writepos;
         }
         if (valueCount == 0) {
            continue;
         }
         long totallength = (long)(trendDraw.x_JAxis.getAxisModel()
               .getLength() * 1000.0);
         double xrate = trendDraw.x_JAxis.getAxisModel().viewLength
               / totallength;
         double step = xrate * item.samplingspace;

         List<CurvePoint> points = new ArrayList<CurvePoint>();
         CurvePoint prePoint = null;

         // The plotted range starts at index 0, so the first new value maps to x 0 before the
         // shift.
         for (int i = 0; i < valueCount; ++i) {
            int nX = (int) (step * i);
            if (prePoint == null) {
               int fY = 0;
               fY = this.trendDraw.y_JAxis.mapCo(values[i], n);
               prePoint = new CurvePoint(nX, fY, values[i]);
               points.add(prePoint);
            } else {
               if (nX == prePoint.intX) {
                  continue;
               }
               int fY = 0;
               fY = this.trendDraw.y_JAxis.mapCo(values[i], n);
               prePoint = new CurvePoint(nX, fY, values[i]);
               points.add(prePoint);
            }
         }
         // Because plotting starts at index 0, this is the x of the last value, and the shift
         // places that value on the axis end.
         int nShift = (int) ((valueCount - 1) * step);
         int nCount = item.curvePoints.size();
         int nTmpStart = this.trendDraw.x_JAxis.m_ptStart.x;
         int nDeleteIndex = -1;
         for (int i = 0; i < nCount; ++i) {
            CurvePoint tmp = (CurvePoint) item.curvePoints.get(i);
            tmp.intX -= nShift;
            if (tmp.intX < nTmpStart) {
               nDeleteIndex = i;
            }
         }
         // Same front trimming as in fillData(long): nDeleteIndex + 1 points are removed.
         for (int i = nDeleteIndex; i != -1; --i) {
            item.curvePoints.remove(0);
         }
         int nTmpEnd = this.trendDraw.x_JAxis.m_ptEnd.x;
         int nAddCount = points.size();
         for (int i = 0; i < nAddCount; ++i) {
            CurvePoint tmp = points.get(i);
            // Places the newest value on nTmpEnd and skips any new point that would land left of
            // nTmpStart.
            tmp.intX = nTmpEnd - nShift + tmp.intX;
            if (tmp.intX >= nTmpStart) {
               item.curvePoints.add(tmp);
            }
         }
      }
   }
}
