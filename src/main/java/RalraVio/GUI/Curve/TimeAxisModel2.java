package RalraVio.GUI.Curve;

import RalraVio.Base.PropertiesTblObj;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeAxisModel2 extends AxisModel
{

   /**
    * Pattern puts time on one line and milliseconds on the next; build and getTip then append ":"
    * plus the microsecond remainder.
    */
   private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss\nSSS");
   /**
    * start time of the axis, in millis.
    */
   public long startTime = 0;
   /**
    * offset to startTime. in musecs.
    */
   public int startOffset = 0;

   public TimeAxisModel2()
   {
      this(5,5,1000.0);
   }

   /**
    *
    * @param major_gap :: number of major gaps.
    * @param minor_gap :: number of minor gaps in one major gap of rule bar.
    * @param length :: length of full axis part, in musecs.
    */
   public TimeAxisModel2(int major_gap,int minor_gap,double length)
   {
      super();
      this.type = AxisModel.MICROSEC_TYPE;
      this.gap1 = major_gap;
      this.gap2 = minor_gap;
      this.length = length;
      // One label per major tick boundary, so gap1+1 entries. Entries stay null until build runs.
      labels = new String[this.gap1+1];
      // One position per minor tick including both ends: 5 x 5 gives 26 entries.
      ruler_pos = new double[major_gap*minor_gap+1];
   }

   /**
    * set start time point and offset.
    * @param starttime start of timebase, as of date.getTime().
    * @param startoffset offset in musecs.
    */
   public void setTimeBase(long starttime,int startoffset)
   {
      this.startTime = starttime;
      this.startOffset = startoffset;
      build();
   }

   /**
    * set range and start time/offset. offset have nothing to do with length.
    * @param start :: start of timebase, in millis.
    * @param startOffset :: offset in musecs.
    * @param length :: length of full axis part, in musecs.
    */
   public void setTimeAxis(long start,int startOffset,double length)
   {
      this.startTime = start;
      this.startOffset = startOffset;
      this.length = length;
      build();
   }

   @Override
   public void setViewLength(double len)
   {
      this.viewLength = len;
      build();
   }


   /**
    * Recomputes labels from length, startTime and startOffset, then ruler pixels from viewLength.
    * Every setter that changes one of these calls it.
    */
   protected void build() {
      Calendar c = Calendar.getInstance();
      double lenMicro = 0.0;
      lenMicro = length/this.gap1;
      double gap2  = 0.0;//minor gap in pixels
      double currPos = 0.0;
      for(int i=0;i<labels.length;i++)
      {
         currPos = lenMicro*i;
         // startTime is in millis while the offset is in musecs, so the offset is divided by 1000
         // and truncated by the long cast. Example: length 1000, gap1 5, i 3, offset 0 gives 600
         // musecs, adding 0 ms.
         c.setTimeInMillis((long)(startTime+(currPos+startOffset)/1000.0));
         // Keeps the sub-millisecond part in musecs, 600 in that example, appended after the
         // formatted time.
         int lastthree = (int)((currPos+startOffset)%1000);
         labels[i] = timeFormat.format(c.getTime())+":"+String.format("%03d", lastthree);
      }
      // Without a view length there are no pixels to place. ruler_pos keeps its previous or zero
      // values.
      if(viewLength == 0) return;
      double start = 0;
      // Pixel step between minor ticks. A viewLength of 500 with 5 x 5 gaps gives a 20 px step.
      gap2 = viewLength/(this.gap1*this.gap2);
      for(int i=0;i<ruler_pos.length;i++)
      {
         ruler_pos[i] = start;
         start += gap2;
      }
   }

   @Override
   public String getMajorTip(int index)
   {
      if(index<0 || index>=labels.length) return null;
      return this.labels[index];
   }

   /**
    *
    * @param index index to major tick gap.
    * 0 to this.gap1
    * @return postion in pixel to start of @param index'th tick.
    */
   @Override
   public double getMajorRuler(int index)
   {
      if(index<0 || index>this.gap1) return 0;
      // Major tick k sits at every gap2'th entry, so k equal to gap1 reaches the last entry.
      return this.ruler_pos[index*this.gap2];
   }

   /**
    *
    * @param index index of major gap.
    * valid in 0 - this.gap1-1
    * @param index2 index in minor gap.
    * valid in 1 - this.gap2-1
    * @return double pixel pos at index in minor.
    */
   @Override
   public double getMinorRuler(int index,int index2)
   {
      if(index<0 || index>=this.gap1) return 0;
      // Minor index 0 and gap2 are excluded because those positions are major ticks.
      if(index2<=0 || index2>=this.gap2) return 0;
      return this.ruler_pos[index*this.gap2+index2];
   }

   /**
    *
    * @param x pos in pixels to pane's left border.
    * @return time tip for pos x.
    */
   @Override
   public String getTip(double x, int index)
   {
      if(viewLength == 0) return "";
      // Fraction of the view width. x 250 of viewLength 500 with length 1000 gives 500 musecs past
      // the start.
      double pos = x/viewLength;
      String tip = "";
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis((long)(startTime+(length*pos+startOffset)/1000.0));
      int lastthree = (int)((length*pos+startOffset)%1000);
      tip = timeFormat.format(c.getTime())+":"+String.format("%03d", lastthree);
      return tip;
   }

   public void scrollTo(double num,double xy)
   {
   }
   /**
    *
    * @param x pos in pixels to pane's left border.
    * @return the raw value for pos x.
    */
   @Override
   public Object getTip2(double x, int index)
   {
      if(viewLength == 0) return 0.0;
      double pos = x/viewLength;
      // Absolute time in musecs, with startTime converted from millis.
      double ret = (double)(startTime*1000L)+length*pos+startOffset;
      return ret;
   }

   @Override
   public double getAxisPos(Object o, int index)
   {
      if(o instanceof Long)
      {
         Long l= (Long)o;
         // Scales a value in musecs against the axis length to pixels: 500 of 1000 over 500 px
         // gives 250.
         return l.longValue()/length*viewLength;
      }
      return 0;
   }


   public boolean getPropTbl(RalraVio.Base.PropertiesTblObj tbl)
   {
      tbl.addProp(RM.gs("坐标轴模型设置"),
       RM.gs("坐标轴时间单位"),
       RM.gs(RM.gs("坐标轴时间单位")));
       if(type == AxisModel.MINUTE_TYPE)
       {
          tbl.addProp(RM.gs("坐标轴模型设置"),
            RM.gs("时间范围[分钟]"),
            "Double");
       }else if(type == AxisModel.SECOND_TYPE)
       {
          tbl.addProp(RM.gs("坐标轴模型设置"),
            RM.gs("时间范围[秒]"),
            "Double");
       }else if(type == AxisModel.MILLSEC_TYPE)
       {
          tbl.addProp(RM.gs("坐标轴模型设置"),
             RM.gs("时间范围")+"[100ms]",
             "Double");
       }
       super.getPropTbl(tbl);
       return true;
   }

   public Object getProp(String category, String item)
   {
      Object ret;
      // A non-null answer from the base class wins over the items handled here.
      if((ret=super.getProp(category,item))!=null)
         return ret;
      if(item.equals(RM.gs("坐标轴时间单位")))
      {
         return this.type;
      }
      if(item.equals(RM.gs("时间范围[分钟]")))
         return length;
      if(item.equals(RM.gs("时间范围[秒]")))
         return length;
      if(item.equals(RM.gs("时间范围")+"[100ms]"))
         return length;
      return null;
   }

   public boolean dispatchProps(String category, String item, Object value)
   {
      if( super.dispatchProps(category,item,value))
         return true;
      if(item.equals(RM.gs("坐标轴时间单位")))
      {
         this.type = ((Integer)value).intValue();
      }
      // Every range item, whatever unit its label names, writes the same length field. Each call
      // rebuilds, so the labels follow.
      if(item.equals(RM.gs("时间范围[分钟]")))
      {
         this.length = ((Double)value).doubleValue();
         build();
      }else if(item.equals(RM.gs("时间范围[秒]")))
      {
         this.length = ((Double)value).doubleValue();
         build();
      }else if(item.equals(RM.gs("时间范围")+"[100ms]"))
      {
         this.length = ((Double)value).doubleValue();
         build();
      }else if(item.equals(RM.gs("时间范围[微秒]")))
      {
         this.length = ((Double)value).doubleValue();
         build();
      }else  return false;
      return true;
   }

   public void Save(XArchive archive, int version, int flag)
   {

      try
      {
         super.Save(archive,version,flag);
         archive.writeDouble(this.length);
         archive.writeDouble(this.startTime);
      } catch (IOException e)
      {
      }
   }

   public void Load(XArchive archive, int version, int flag)
   {
      try
      {
         super.Load(archive,version,flag);
         this.length = archive.readDouble();
         this.startTime = (long)archive.readDouble();
         // Rebuild so the labels match the loaded length.
         build();
      } catch (IOException e)
      {

      }
   }

   public boolean Copy(Object sour, boolean flag)
   {
      // The cast runs before super.Copy, so a source of another type changes nothing.
      TimeAxisModel2 other = (TimeAxisModel2 )sour;
      super.Copy(sour,flag);
      this.length = other.length;
      this.startTime = other.startTime;
      build();
      return true;
   }

   public Object Clone(boolean arg)
   {
      TimeAxisModel2 ret = new TimeAxisModel2(gap1,gap2,length);
      ret.type = this.type;
      ret.startTime = this.startTime;
      ret.startOffset = this.startOffset;
      ret.viewLength = this.viewLength;
      ret.build();
      return ret;
   }

}
