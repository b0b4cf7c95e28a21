/*
 * On each tick of its private clock, reads the newest sample bytes of every running channel in the
 * registry from a real-time database table, turns them into floats and writes them to each
 * WaveDataBuffer, also handing them to the owner DataReceiver when one is set. Each channel keeps
 * a byte read pointer (readPos) into its record, and the record's write pointer can wrap at
 * windowLimit, so a read may run to the window end and then continue from zero. The busy flag and
 * the registry lock bracket the whole tick. When the inherited started flag is set, it sends a
 * generated noisy sine wave to every channel instead.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import RalraVio.Base.GlobalClock;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_AnalogHisData;
import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;

/**
 * <p>Description: 定期从实时库提取波形数据写入各通道缓存，
 * 模拟模式下产生正弦波数据。</p>
 */
public class WaveCacheFeeder extends WaveDataSource
  implements TimerListener, StatusProvider
{

  private GlobalClock clock=null;
  private TaskRegistry waveSource;
  /**
   * Scratch space for one channel's batch, reused for every channel; 15000 floats equals
   * windowLimit's 60000 bytes at 4 bytes per float.
   */
  private float[] sampleBuffer =new float[15000];
  private int pointCount=0;
  private DBTable table;
  /**
   * Only the simulation path adds to this, 1000 per tick whatever the channel count.
   */
  public int totalSent=0;
  /**
   * Byte length of the record's circular value area; a read that finds the write pointer at or
   * behind readPos runs up to here and then wraps to 0.
   */
  public static int windowLimit=60000;
  private boolean busy=false;//做一个线程同步的互斥标志，防止上一次数据处理没有完成下一轮刷新开始。

  public WaveCacheFeeder()
  {
    clock=GlobalClock.createPrivateClock();
    clock.register(this);
    this.loadTable();
    DiagnosticsRegistry.getInstance().register(
      RM.gs("TSA信号源"), this);
  }

  public void loadTable()
  {
    table=JRDBSet.getInstance().getTable(21,2120);
  }


  public static void fillBenchmark(String args[])
  {
    float[] data=new float[1000000];
    for(int i=0;i<data.length;i++) data[i]=i;
    float[] copy =data.clone();
    System.out.println("over");
  }
  /**
   * 尝试从数据库提取数据，让WaveRecorder对此类感兴趣，以便拿到表里的数据。
   * @param nid TimerThread
   */
  public void timeElapsed(TimerThread nid)
  {
    // Early exits, all before busy is set: a tick still in progress, the paused flag false, no
    // registry set, or no channels.
    if(busy) return;
    if(!paused) return;
    if(waveSource==null) return;
    int channelNumber=waveSource.size();
    if(channelNumber==0) return;
    Record_SCADA_AnalogHisData record;
    // Holds each channel's write pointer from the first pass, so the second pass reads up to the
    // same position that was counted.
    int[] newPoints=new int[channelNumber];
    busy=true;
    waveSource.lock();
//模拟模式：产生正弦波数据并定量发送。
if(started){
    // A new generator each tick restarts at angle 0, so every tick begins the same curve with
    // fresh noise, and all channels get the same 1000 values.
    SineWaveGenerator stableSine = new SineWaveGenerator(200, 800, 1000, 35);
    for(int x=0;x<1000;x++){
        sampleBuffer[x]=stableSine.nextNoisySample();
    }
WaveDataBuffer channel;
for(int x=0;x<channelNumber;x++){
    channel=(waveSource.get(x));
    channel.writeSamples(sampleBuffer, 1000);
    if(owner!=null){
                  owner.dataComes(channel.getChannelId(), sampleBuffer,
                                  1000);
                }
}
totalSent+=1000;
waveSource.unlock();
busy=false;
return;
}
//统计新获得点数，若有不同返回,
    HashMap point=new HashMap();
    // First pass counts the 4-byte floats each running channel has gained since readPos; channels
    // sharing bits 16-23 of their id (id 0x00030012 gives type 3) must agree, otherwise the tick
    // is dropped before any write, leaving every readPos unchanged. Channels still at readPos -1
    // are neither counted nor compared.
    WaveDataBuffer channel;
    for(int i=0;i<channelNumber;i++)
    {
      channel=(waveSource.get(i));
      if(!channel.isRunning()){continue;}
      record=(Record_SCADA_AnalogHisData)
      this.table.findByKey(channel.getChannelId());
      if(record==null) continue;
      newPoints[i]=record.get_iWritePos();
      pointCount=0;
      if(channel.readPos!=-1){
          if(newPoints[i]>channel.readPos){
              int j=channel.readPos;
              while(j<newPoints[i]){
                  pointCount++;
                  j+=4;
              }
          }else{
              // Wrap case: with readPos 59992 and write pointer 8, the loops count 59992 and
              // 59996, then 0 and 4, giving 4 floats.
              int j=channel.readPos;
              while(j<this.windowLimit){
                  pointCount++;
                  j+=4;
              }
              j=0;
              while(j<newPoints[i]){
                  pointCount++;
                  j+=4;
              }
          }

      }
      if(channel.readPos!=-1){
          int typeid=(channel.getChannelId()&0xff0000)>>16;
          Integer number=(Integer)point.get(typeid);
          if(number==null){
              point.put(typeid,pointCount);
          }else if(number.intValue()!=pointCount){
              waveSource.unlock();
              busy=false;
              return;
          }
      }
    }

    for(int i=0;i<channelNumber;i++)
    {
      channel=(waveSource.get(i));
      if(!channel.isRunning()){continue;}
      record=(Record_SCADA_AnalogHisData)
      this.table.findByKey(channel.getChannelId());
      if(record==null) continue;
      byte[] value = record.get_fValue();
      int ptr=newPoints[i];
      // An unchanged write pointer means this channel has no new samples.
      if(ptr==channel.readPos) continue;
      pointCount=0;
      if(channel.readPos==-1){//说明是新采样的TSA首次循环到达，从头读取并记录指针。
         int j=0;
         while(j<ptr){
             Float ff = new Float(0);
             // Assembles bytes j..j+3 little-endian, with j+3 as the most significant byte, into
             // int bits and reinterprets them as a float.
             int k = (((value[j + 3] & 0xff) << 8 | (value[j + 2] & 0xff)) << 8 | (value[j + 1] & 0xff)) <<
                       8 | (value[j] & 0xff);
             float v=ff.intBitsToFloat(k);
             this.sampleBuffer[pointCount] = v;
             j+=4;
             pointCount++;
         }
         channel.readPos=ptr;
      }else if(ptr>channel.readPos){
         int j=channel.readPos;
         while(j<ptr){
             Float ff = new Float(0);
             int k = (((value[j + 3] & 0xff) << 8 | (value[j + 2] & 0xff)) << 8 | (value[j + 1] & 0xff)) <<
                       8 | (value[j] & 0xff);
             float v=ff.intBitsToFloat(k);
             this.sampleBuffer[pointCount] = v;
             j+=4;
             pointCount++;
         }
         channel.readPos=ptr;
      }else{
          //读到窗口最大值。
          int j=channel.readPos;
          while(j<this.windowLimit){
             Float ff = new Float(0);
             int k = (((value[j + 3] & 0xff) << 8 | (value[j + 2] & 0xff)) << 8 | (value[j + 1] & 0xff)) <<
                       8 | (value[j] & 0xff);
             float v=ff.intBitsToFloat(k);
             this.sampleBuffer[pointCount] = v;
             j+=4;
             pointCount++;
          }
          j=0;
          while(j<ptr){
             Float ff = new Float(0);
             int k = (((value[j + 3] & 0xff) << 8 | (value[j + 2] & 0xff)) << 8 | (value[j + 1] & 0xff)) <<
                       8 | (value[j] & 0xff);
             float v=ff.intBitsToFloat(k);
             this.sampleBuffer[pointCount] = v;
             j+=4;
             pointCount++;
          }
          channel.readPos=ptr;
      }
      if(pointCount==0) continue;

     // A failure writing or forwarding one channel is printed and the loop moves on; readPos has
     // already advanced, so those samples are not read again.
     try{
      channel.writeSamples(sampleBuffer,pointCount);//在这里写数据到缓存，实际可以用缓存来统计点的个数。
      //通知数据接收者取缓存数据。
      if(owner!=null){
          owner.dataComes(channel.getChannelId(),sampleBuffer,pointCount);
     }
      }catch(Exception e){
         System.out.println(RM.gs("==>发送数据到缓存错误"));
      }
    }
    waveSource.unlock();
    busy=false;
  }

  /**
   * 设置源
   * @param newSource TaskRegistry
   */
  public void setWaveSource(TaskRegistry newSource)
  {
    waveSource=newSource;
  }

  public String[] getInfoLabels()
  {
    return new String[]
            {
            RM.gs("发送数据个数:")};
  }

  public Object getInfoValue(String param)
  {
     // The requested label is ignored; the only value offered is totalSent.
     return new Integer(totalSent);
  }

  /**
   * Produces one float per call from an angle stepped by 360/symmetryLength degrees, e.g. 0.36
   * degrees for the 1000 used above.
   */
  private static class SineWaveGenerator {
    private boolean rising=true; // true = ascend, false=descend
    private float maxValue;
    private float minValue;
    private float angleStep; // theta advance value
    private float angle = 0;
    private float noiseAmplitude=0;
    private boolean firstSample=true;
    /*
     * Creates a generator producing a sine wave between maxValue
     * and minValue.
     */
    public SineWaveGenerator(float max, float min, float symmetryLength) {
      maxValue = max;
      minValue = min;
      angleStep = (float)360 / symmetryLength;
    }
    /*
     * Creates a generator that also adds noise to the sine wave.
     */
    public SineWaveGenerator(float max, float min, float symmetryLength, float nlv) {
      maxValue = max;
      minValue = min;
      noiseAmplitude=nlv;
      angleStep = (float)360 / symmetryLength;
    }
    /*
     * Each call advances the angle and returns the
     * corresponding value of this angle.
     */
    private java.util.Random rand=new java.util.Random(System.currentTimeMillis());
    public float nextNoisySample(){
      float v=nextSample();
      if(noiseAmplitude==0) return v;
      // The noise only adds: an offset of noiseAmplitude/2 plus up to noiseAmplitude, so 35 gives
      // an offset in [17.5, 52.5).
      return v+((noiseAmplitude/2)+rand.nextFloat()*noiseAmplitude);
    }
    public float nextSample() {

      float v=0;
      // The first call yields minValue + (max-min)*sin(0)/2, which is minValue, without moving the
      // angle.
      if(firstSample){
          firstSample=false;
          v=(float)(Math.sin(Math.toRadians(angle)))/2;
          v=minValue+((maxValue-minValue)*v);
          return  (v );
      }
      // Rising wraps at 360 to 0 and switches to falling; the next falling step goes below 0, so
      // the angle resets to 0 and rises again.
      if (rising) {
        angle += angleStep;
        if (angle >= 360) {
          angle = 0;
          rising = false;
        }
      }
      else {
        angle -= angleStep;
        if (angle < 0) {
          angle = 0;
          rising =true;
        }
      }
      // Maps sine from [-1,1] to [0,1] and then onto minValue..maxValue; with max 200 and min 800,
      // sine 1 gives 200 and sine -1 gives 800.
      v=((float)Math.sin(Math.toRadians(angle))+1)/2;
      v= minValue + v * (maxValue - minValue);

      return  (v );
    }
  }
}
