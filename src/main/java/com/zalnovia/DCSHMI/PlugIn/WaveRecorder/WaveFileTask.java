/*
 * Records the chosen curve channels to disk for a set number of seconds. intialize opens one
 * temporary file and starts one FileWriterThread per channel; while recording, the feeder calls
 * dataComes, which hands each batch to that channel's writer, and run() watches the writers,
 * reports progress and stops the task. stop() then merges a header and all temporary files into
 * one archive. beginStart makes this task the feeder's owner and beforeStop clears it, bounding
 * the time batches arrive.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import RalraVio.Base.X2;
import RalraVio.Base.XMutex;
import RalraVio.Base.Extended.Task.AbstractControllableTask;
import RalraVio.Base.Extended.Task.TaskStateListener;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveChannel;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>Description: 波形录制的管理类，将当前正在绘制的波形通道上的数据缓存并写入到文件中。</p>
 */

public final class WaveFileTask
    extends AbstractControllableTask implements DataReceiver
{
  private RecorderApp app;
  private int durationSec;
  private int[] channelIds = null;
  private long startTime;
  private WaveCurveChannel[] curves = null;
  private HashMap writers = new HashMap();
  private int sampleBytes;
  public WaveFileTask()
  {
    super();
  }

  public boolean intialize(Object[] param)
  {
    // param must hold the RecorderApp, the WaveCurveChannel array and an Integer duration in
    // seconds, in that order.
    app = (RecorderApp)param[0];
    curves = (WaveCurveChannel[]) param[1];
   channelIds=new int[curves.length];
    for(int i=0;i<curves.length;i++){
       this.channelIds[i]=curves[i].getId();
       // sampleBytes keeps the last curve's data length, and that single value sizes every writer.
       this.sampleBytes=curves[i].getDataLength();
    }
    durationSec = ( (Integer) param[2]).intValue();
    String path;
    File f;
    FileOutputStream out=null;
    FileChannel fc;
    //按照通道个数的不同，创建多个文件写线程，文件名不同。
    for(int i=0;i<this.channelIds.length;i++){
      // Files are named by index, e.g. tmp00001.dat for the second channel under user.dir;
      // saveArchive reads them back by the same index.
      path=System.getProperty("user.dir")+"/tmp0000";
      path+=i+".dat";
      f=new File(path);
      if(f.exists()  ){f.delete(); }//删除临时存盘文件。
      try{
        f.createNewFile();
      }catch(IOException e){
          // Any file failure returns false before any writer thread has started.
          return false;
      }
      try{
        out = new FileOutputStream(f);
      }catch(FileNotFoundException e){
          return false;
      }
      fc=out.getChannel();
      // Writers are keyed by channel id, so ids must be distinct for each file to get its own
      // writer.
      writers.put(channelIds[i],new FileWriterThread(this,fc,sampleBytes,durationSec));
    }
    //启动写线程。
    for(int i=0;i<channelIds.length;i++){
      Thread t=new Thread((Runnable)writers.get(channelIds[i]));
      t.start();
    }

    return true;
  }

  /**
   * 启动之前，要将数据准备到位，该方法只负责扳机，开始收数据。
   * @return boolean
   */
  protected boolean beginStart(){
      app.getRecorder().setOwner(this);
      return true;
  }
  @Override
  public boolean   go()
  {
    if(!super.go()) return false;
    // startTime is taken only after the base go succeeds; run() measures progress and the timeout
    // from it.
    startTime = System.currentTimeMillis();
    return true;
  }
  /**
   * 停止之前要把数据源关掉。
   * @return boolean
   */
  protected boolean beforeStop(){
      app.getRecorder().setOwner(null);
      return true;
  }

  //通过写线程来完成录制数据的任务，本线程负责更新进度和停止任务。
  public void run()
  {
    while(!stopRequested){
      if(!running){
        try{
          Thread.sleep(10);
        }catch(InterruptedException e){}
        continue;
      }
        // Any exception in a pass is ignored and the loop carries on.
        try{
          //检查写线程结束标志，如果都结束了，停止任务。
          Collection cc=writers.values();
          Iterator iu=cc.iterator();
          // The task stops as soon as every writer reports finished, which a writer does on its
          // own once it has received its total.
          boolean finished=true;
          while(iu.hasNext()){
            FileWriterThread t=(FileWriterThread) iu.next();
            if(!t.isFinished()){
                finished=false;
                break;
            }
          }
          if(finished) this.stop();
          if(this.stopRequested) return;
          //更新一个提示信息
          long duration=System.currentTimeMillis()-startTime;
          // Two seconds of grace past the duration: then every writer is told to finish, given one
          // second to flush, and the task stops.
          if(duration>durationSec*1000+2000){
              //写线程没有完成，停止写线程
              iu=cc.iterator();
              while(iu.hasNext()){
                FileWriterThread t=(FileWriterThread) iu.next();
                t.finish();
              }
              Thread.sleep(1000);
              this.stop();
          }else{
              iu=watchers.iterator();
              // Percent of the planned duration, e.g. 3000 ms of a 10 s recording gives 30; within
              // the grace period it can pass 100.
              int percent=(int)(((double)duration/((double)1000*(double)durationSec))*100);
              while(iu.hasNext()){
                TaskStateListener l=(TaskStateListener)iu.next();
                l.ProgressReport(percent);
              }
          }
          Thread.sleep(10);
        }catch(Exception ev){
        }
    }
  }

  public boolean stop()
  {
    // When not running it returns true without saving, so a second stop does nothing.
    if (!running)
    {
      return true;
    }
    if (!super.stop())
    {
      return false;
    }
    //把临时文件合成一个档案文件。
    Iterator i=watchers.iterator();
    TaskStateListener l;
    while(i.hasNext()){
      l=(TaskStateListener)i.next();
      l.ProcessReport(RM.gs("正在存储数据.."));
    }
    saveArchive();
    i=watchers.iterator();
    while(i.hasNext()){
      l=(TaskStateListener)i.next();
      l.ProcessReport(RM.gs("录波完成。"));
    }
    this.printMessages();
    return true;
  }

  private boolean saveArchive(){
      XArchive ar;
      try{
        long tm=System.currentTimeMillis();
        SimpleDateFormat sd= new SimpleDateFormat("yyyyMMddHHmmss");

        // Archive name is the configured folder plus a yyyyMMddHHmmss timestamp and .dat.
        String path=X2.getConfServer().GetConfig(RM.gs("录波曲线暂存"))+sd.format(tm)+".dat";
        ar=new XArchive(path,0);
        // Header: duration in ms and the curve count, then per curve its color, id, label, data
        // length, offset, scale and received sample count, capped at the writer's total.
        ar.writeInt(durationSec*1000);//存储持续时间的单位为毫秒。
        ar.writeInt(this.curves.length);
         for (int i = 0; i < this.curves.length; i++)
         {
           FileWriterThread w=(FileWriterThread)this.writers.get(channelIds[i]);
           ar.writeObject(this.curves[i].getColor());
           ar.writeInt(channelIds[i]);
           ar.writeString(this.curves[i].getLabel());
           ar.writeInt(curves[i].getDataLength());
           ar.writeDouble(this.curves[i].data.offset);
           ar.writeDouble(this.curves[i].data.scale);
           ar.writeInt(w.getReceivedCount());//写入多少个点
         }
         int l=this.durationSec*this.sampleBytes;//实际应该读入多少个点
         // Each temp file is copied in chunks of up to 40000 bytes, 10000 floats, and then
         // deleted, so channels follow one another in curve order; asFloatBuffer reads with the
         // same default big-endian order the writers used.
         ByteBuffer b=ByteBuffer.allocate(40000);//一次最多读这么多。
         for(int i=0;i<this.channelIds.length;i++){
           String path2=System.getProperty("user.dir")+"/tmp0000";
           path2+=i+".dat";
           FileInputStream in=new FileInputStream(new File(path2));
           FileChannel f=in.getChannel();
           b.clear();
           while(f.read(b)!=-1){
             b.flip();
             FloatBuffer fb=b.asFloatBuffer();
             for(int k=0;k<fb.limit();k++){
               ar.writeFloat(fb.get());
             }
             b.clear();
           }
           f.close();
           File file=new File(path2);
           file.delete();
         }
         ar.Close();
      }catch(FileNotFoundException e){
        return false;
      }catch(IOException e2){
        return false;
          }catch(Exception ee){
        return false;
      }
      return true;
  }
  //返回录波持续时间（秒）。
  public long getPredictedCompleteTime()
  {
    return this.durationSec;
  }
  /**
   * 把数据交给对应通道的写线程。
   * @param channelId int 通道ID
   * @param samples float[] 点集
   * @param count int 点数
   */
  public void dataComes(int channelId, float[] samples, int count)
  {
    // A channel id not given to intialize has no writer, so target is null here.
    FileWriterThread target=(FileWriterThread)this.writers.get(channelId);
    target.receive(samples,count);
  }

  /**
   * Double-buffered writer: receive fills pending under the lock, and run moves it into
   * writeBuffer under the lock and writes the file outside it, so receive is not held up by disk
   * I/O.
   */
  private static class FileWriterThread implements Runnable{
    private WaveFileTask owner;
    private ByteBuffer pending=null,writeBuffer=null;
    private XMutex lock;
    private int readied=0;
    private int total=0;
    private FileChannel channel;
    private boolean finished=false;

    public FileWriterThread(WaveFileTask newOwner,
                            FileChannel fc,int sampleBytes,int durationSec){
      this.channel=fc;
      this.owner=newOwner;
      // Each buffer holds 5 × sampleBytes floats at 4 bytes each, e.g. 1000 gives 20000 bytes;
      // total is durationSec × sampleBytes floats, 10000 for 10 s.
      int s=sampleBytes*4*5;//5秒种的缓存用一下。
      pending=ByteBuffer.allocate(s);
      writeBuffer=ByteBuffer.allocate(s);
      total=durationSec*sampleBytes;
      this.lock=new XMutex();
    }
    public boolean isFinished(){
      return this.finished;
    }
    public void finish(){
      this.finished=true;
    }
    public int getReceivedCount(){
        // readied counts every float received, even past total; the reported count is capped at
        // total.
        if(this.readied>=this.total) return total;
        else return this.readied;
    }
    public void run(){
        while(true){
          // After finish the pending data is still written, then the channel is closed.
          if(finished && pending.position()==0){
            try{
              channel.close();
            }catch(IOException e){}
            break;
          }
          while(pending.position()>0){
            lock.enter();
            pending.flip();
            writeBuffer.clear();
            writeBuffer.put(pending);
            pending.clear();
            lock.leave();
            owner.addMessage("copy data num:"+writeBuffer.position()+" for write..");
            //从缓存往磁盘写数据
            try{
              writeBuffer.flip();
              channel.write(writeBuffer);
              // Once finished is set, the current data is written and the channel closed; the
              // outer loop then closes it again, which FileChannel treats as a no-op, and exits.
              if(finished){
               channel.close();
               break;
              }

            }catch(IOException e){
              ;//表示没有写入。
            }
            // Reaching total ends the writer by itself, after the batch that reached it has been
            // written.
            if(readied>=total){
              finished=true;
              try{
              channel.close();
              }catch(IOException e1){
                continue;
              }
              break;
            }
          }
          try{
            Thread.sleep(100);
          }catch(InterruptedException e){}
        }
     }
     public void receive(float[] receiveData,int sampleCount){
        owner.addMessage("recieve data num:"+sampleCount+"("+(this.readied+sampleCount)+")");
        // asFloatBuffer views pending from its current byte position, so new floats land after
        // earlier ones, and the position then moves on 4 bytes per float; more data than pending
        // can hold throws BufferOverflowException.
        lock.enter();
        //把外来的数据添加到当前缓存中。
        this.pending.asFloatBuffer().put(receiveData,0,sampleCount);
        pending.position(pending.position()+sampleCount*4);//此时占用到某个位置
        this.readied+=sampleCount;
        lock.leave();
     }
   }

}
