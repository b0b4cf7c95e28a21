/*
 * Keeps one channel's latest samples in a fixed-size FloatBuffer whose position marks the end of
 * valid data: writes append until it is full, then slide older samples left so the newest always
 * end at capacity. The feeder pushes batches through writeSamples and the curve display pulls the
 * array through fillData; both hold the XMutex, and resizing and shifting also synchronize on the
 * buffer object. An optional trigger, armed by installTrigger and cleared by triggerOff, watches
 * each batch for a level crossing and can shorten the batch that ends the capture.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import RalraVio.Base.XMutex;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveDataProvider;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveTrigger;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveTriggerEventListner;

import com.zalnovia.toolkits.utils.RM;

import java.nio.FloatBuffer;

/**
 * <p>Description: 一个波形显示的循环缓存，用相关的窗口大小的Float值填充，并记录写入点指针</p>
 */

public final class WaveDataBuffer implements WaveCurveDataProvider,
 WaveDataSink,StatusProvider
{
  private XMutex mutex=new XMutex();
  protected boolean running = true;
  protected int channelId=0;
  protected String channelName="";
  protected int windowMs=10;
  protected int samplesWritten=0;//最近一次采样的位置，注意，反复写循环写入时，此值也是缓存的最后数据位置。
  FloatBuffer buffer=null;
  /**
   * A byte offset, not a sample index: the feeder advances it in steps of 4 and compares it with
   * windowLimit.
   */
  public int readPos=-1;//从TSA中提取的读取点可能和写入点不同。即上一次从TSA中提取的最后点在TSA中的序号。

  private WaveCurveTrigger trigger;
  private WaveCurveTriggerEventListner triggerListener;
  private boolean triggerArmed =false;//是否触发开启
  /**
   * Double.MAX_VALUE marks that no batch has been seen since arming, so the first batch is not
   * checked for a crossing.
   */
  private double lastSample=Double.MAX_VALUE;
  private boolean triggered=false;//是否已满足触发条件

  public WaveDataBuffer(int id,String name,int winSize,
  int waveCurveWidthByMs,WaveDataSource src)
  {
    channelId=id;
    channelName=name;
    windowMs=winSize;
    adjustDataWindowSizeByTime(waveCurveWidthByMs);
    attachTo(src);
    DiagnosticsRegistry.getInstance().register(
        RM.gs("数据通道")+id, this);
  }

  /**
   * 将缓存中的数据复制到目标缓存，复制时加锁，复制后恢复缓存的写入位置。
   * @param target FloatBuffer 读取要显示的数据
   * @return boolean 总是返回true
   */
  public boolean fillData(FloatBuffer target)
  {

    if(!running)
    {
      return true;
    }
    mutex.enter();
    target.position(0);
    // The write position is saved and restored so appends are undisturbed; the copy covers the
    // whole capacity from index 0, including slots not yet written, so target needs that much room
    // left.
    int oldPos=buffer.position();
    buffer.position(0);
    target.put(buffer);
    buffer.position(oldPos);
    mutex.leave();
    return true;
  }

  public void startSnapshot(){
      new Thread(new BufferSnapshotTask(this,buffer.array().clone())).start();
  }
  private static class BufferSnapshotTask implements Runnable{
      WaveDataBuffer owner;
      float[] snapshot;
      public BufferSnapshotTask(WaveDataBuffer newOwner,float[] sn){
          owner=newOwner;
          snapshot=sn;
      }
      public void run(){


      }
  }
  public int getSampleCount(){
    // Position equals the number of valid samples held.
    if(buffer==null)
        return 0;
    return buffer.position();
  }
  public void attachTo(WaveDataSource source)
  {
    if(source!=null)
      source.addListener(this);
  }

 /**
  * 重新分配缓冲区
  * @param sampleCount 拟分配的缓冲区大小
  */
  public void reallocate(int sampleCount)
  {
     synchronized(buffer){
         // samplesWritten is set to the new size rather than cleared; the new buffer starts empty
         // at position 0.
         samplesWritten =sampleCount;
         buffer=null;
         buffer=FloatBuffer.allocate(sampleCount);
     }
  }

  /**
   * 根据需要显示的数据区宽度，定义缓冲区宽度。
   * @param millisWindow 时间窗口宽度
   */
  public void adjustDataWindowSizeByTime(int millisWindow)
  {
     if(buffer==null)
     {
        // Size is windowMs/1000 times the display width in ms: 10 and 5000 give 50 floats. Any
        // existing data is discarded.
        int size=(int)((windowMs/1000.0f)*millisWindow);
        buffer=null;
        buffer=FloatBuffer.allocate(size);
        return;
     };
     synchronized (buffer) {
       {
         int size=(int)((windowMs/1000.0f)*millisWindow);
         buffer=null;
         buffer=FloatBuffer.allocate(size);
       }

     }
  }

  /**
   * 暂停对该缓冲区写入数据
   */
  public void pause()
  {
    this.running=false;
  }

  /**
   * 恢复对该缓冲区写入数据
   */
  public void resume()
  {
    this.running=true;
  }

  /**
   * 写入最新采样的数据到本缓存
   * @param samples float[] 采样值
   * @param sampleCount int   采样点个数
   */
  public void writeSamples(float[] samples, int sampleCount)
  {
    if(!running){
        return;
    }
    // Null, empty and over-capacity batches are dropped whole.
    if(samples==null||sampleCount<=0||sampleCount>buffer.capacity()) return;
    mutex.enter();
    int trigged=0;//一个标志，若有值，则表示末尾多余的点可以不取了，且需要发送触发结束消息。
    try{
    if(triggerArmed&&trigger!=null){

      // After a crossing, trigger.total decides how many of this batch to keep; any result other
      // than -1 truncates the batch and, after the write, disarms the trigger and reports its
      // finish.
      if(triggered){
          int realPoints=trigger.total(sampleCount);
            if(realPoints !=-1){
                sampleCount=realPoints;
                trigged=1;
            }
      }else{
          // The first batch after arming only seeds lastSample.
          if(lastSample==Double.MAX_VALUE){
          }else{
          for(int counter=0;counter<sampleCount;counter++){
              // No crossing counts until preFrameNum samples exist: with 95 written and
              // preFrameNum 100, counters 0 to 3 are skipped and checking starts at counter 4.
              if(samplesWritten +counter+1<trigger.preFrameNum){
                  continue;
              }
              if(counter==0){
                 // Type 0 looks for a strict upward crossing of dValue, other types for a strict
                 // downward one; counter 0 compares with the last sample of the previous batch, so
                 // 4 then 6 with dValue 5 triggers type 0.
                 if(trigger.type==0){
                     if(lastSample <trigger.dValue && samples[0]> trigger.dValue){
                         triggered=true;
                     }
                 }else{
                     if(lastSample >trigger.dValue && samples[0]< trigger.dValue){
                         triggered=true;
                     }
                 }
              }else{
                 if(trigger.type==0){
                     if(samples[counter-1]< trigger.dValue&&samples[counter]> trigger.dValue){
                         triggered=true;
                     }
                 }else{
                     if(samples[counter-1]> trigger.dValue&&samples[counter]< trigger.dValue){
                         triggered=true;
                     }
                 }
              }
              if(triggered){
                  // The crossing sample itself is kept; when the trigger also ends here,
                  // onTriggerFinish fires before onTrigger.
                  int realPoints=trigger.total(sampleCount -counter-1);
                  if(realPoints !=-1){
                      sampleCount=counter+1+realPoints;
                      triggerOff();
                      triggerListener.onTriggerFinish();
                  }
                  triggerListener.onTrigger ();
                  break;
              }
          }
         }
      }

      // Uses the possibly shortened count, so lastSample is the last sample actually stored.
      lastSample=samples[sampleCount-1];
    }

    samplesWritten +=sampleCount;
    synchronized(buffer){
       int ct=buffer.remaining();//剩余多少空间
       try{
       // Full buffer: with capacity 10 and 3 new samples, old 3..9 move to 0..6 and the new ones
       // fill 7..9.
       if(buffer.position()==buffer.capacity()){//剩余0字节
          buffer.position(sampleCount);
          FloatBuffer temp= buffer.slice();
          buffer.position(0);
          buffer.put(temp);//此时已经装满
          buffer.put(samples,0,sampleCount);

      }else if(ct>=sampleCount){//剩余空间大于最新采样的字节数
          buffer.put(samples,0,sampleCount);
      }else{//剩余空间比新数据字节数小
        //先把后面的数据向前面移位，要滑动（最新的采样个数-剩余空间）个
        buffer.position(sampleCount-ct);
        // Example with capacity 10, position 8 and 5 new samples: the slice from 3 moves to 0, old
        // samples 3..7 land at 0..4, the new ones go to 5..9, and the buffer ends full with the
        // latest 10.
        FloatBuffer temp= buffer.slice();
        buffer.position(0);
        buffer.put(temp);//此时已经装满
        //再把最新采样来的个数的数据放到后面。
        buffer.position(buffer.capacity()-sampleCount);
        buffer.put(samples,0,sampleCount);
      }
     }catch(Exception e){
         System.out.println(e);
     }

    }
    }finally{
    mutex.leave();
    }

    // The trigger finish is reported only after the mutex is released.
    if(trigged==1){
        triggerOff();
        triggerListener.onTriggerFinish ();
    }
  }

  /**
   * 返回数据源的通道ID
   * @return int
   */
  public int getChannelId()
  {
    return channelId;
  }

  /**
   * 返回通道的别名
   * @return String
   */
  public String getChannelName()
  {
    return this.channelName;
  }

  /**
   * 返回窗口宽度和原始存储尺寸。
   * @return int
   */
  public int getWindowMs()
  {
    return this.windowMs;
  }

  /**
   * 设置通道ID
   * @param newChannelId int
   */
  public void setChannelId(int newChannelId)
  {
    channelId=newChannelId;
  }

  /**
   * 设置通道的别名
   * @param name String
   */
  public void setChannelName(String name)
  {
    this.channelName=name;
  }

  /**
   * 设置存储窗口的原始尺寸。
   * @param ms int
   */
  public void setWindowMs(int ms)
  {
    this.windowMs=ms;
  }

 /**
   * Runs buffer test.
   * @param a String[]
   */
  public static void runBufferTest(String[] a)
  {
    // Shows the slide writeSamples uses: 1..5 at 5..9 move to the front, then 6..10 are written at
    // 5, leaving 1..10.
    FloatBuffer b=FloatBuffer.allocate(10);
    float[] d={1,2,3,4,5};
    b.position(5);
    b.put(d);
    b.position(5);
    FloatBuffer b2=b.slice();//切片，从当前位置取到极限位置
    b.position(0);//位置为0
    b.put(b2);
    //把有效数据移动到前面来了。
    float[] e={6,7,8,9,10};
    b.position(5);
    b.put(e);

    b.array();
    System.out.println(b.array().toString());

  }

  public String[] getInfoLabels()
  {
    return new String[]
            {
            RM.gs("当前缓存数据个数：")};
  }

  public Object getInfoValue(String param)
  {
    return new Integer(buffer.position());
  }

  public boolean isRunning(){
      return this.running;
  }
 /**
  * 给本通道数据安装触发条件
  * @param trigger WaveCurveTrigger
  */
  public void installTrigger(WaveCurveTrigger trigger, WaveCurveTriggerEventListner tl){
      //若已安装触发则直接返回，否则清除上次触发的状态再安装
      if(triggerArmed) return;

      this.lastSample=Double.MAX_VALUE;
      triggered=false;
      this.trigger = trigger;
      this.triggerListener=tl;
      // Rewinds the write position so the capture starts from an empty buffer; samplesWritten is
      // not reset.
      buffer.position(0);
      triggerArmed=true;
      triggerListener.onTriggerStart();
  }
 /**
  * 移除本通道的触发条件
  */
 public void triggerOff(){
     this.lastSample=Double.MAX_VALUE;
     triggered=false;
     this.triggerArmed=false;
     trigger = null;
  }

}
