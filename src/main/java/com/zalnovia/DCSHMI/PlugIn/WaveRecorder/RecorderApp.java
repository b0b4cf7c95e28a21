/*
 * Wires a WaveCacheFeeder to a TaskRegistry and exposes both; start() must run before the getters,
 * since until then manager and recorder are null and getChannel throws NullPointerException.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

/**
 * <p>Description: 基于缓冲区概念的实时波形记录功能。</p>
 */

public class RecorderApp
{
  private WaveCacheFeeder recorder=null;
  private TaskRegistry manager=null;

  public RecorderApp()
  {
  }

  /**
   * toString
   *
   * @return String
   */
  public String toString()
  {
    StringBuffer result = new StringBuffer();
    return result.toString();
  }

  /**
   * 创建数据源和通道管理器并初始化。
   */
  public boolean start()
  {
    recorder=new WaveCacheFeeder();
    manager=new TaskRegistry();
    manager.acceptVisitor(recorder);//为通道管理器注册该记录器。
    recorder.pause();
    manager.reset();
    return true;
  }


  public void dispose()
  {
  }

  public WaveDataBuffer getChannel(int id)
  {
    return this.manager.findById(id);
  }

  public TaskRegistry getManager()
  {
    return this.manager;
  }

  public WaveDataSource getRecorder(){
      return this.recorder;
  }

  public static void main(String[] args)
  {
    RecorderApp ra=new RecorderApp();
    ra.start();
    // main starts the feeder itself after start(), then parks the main thread in an endless 100 ms
    // sleep loop that swallows interrupts.
    ra.recorder.start();
    while(true){
     try{
      Thread.sleep(100);}catch(InterruptedException e){}
    }
  }
}
