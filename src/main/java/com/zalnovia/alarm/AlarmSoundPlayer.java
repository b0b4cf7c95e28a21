/*
 * Plays alarm sound files through sun.audio's AudioPlayer, optionally repeating them a set number
 * of times. play opens the file, records it with its loop count, sets looping and makes sure one
 * MonitorThread runs. That thread polls every 50 ms: it reopens and starts the stream, detects
 * when the stream has drained, and restarts it until the count is used up. The looping, playing,
 * currentFile and stream fields are shared between callers and the monitor thread through the
 * player's monitor. stopSound clears looping so the thread stops restarting, then closes the
 * stream and wakes a waiting playAndWait.
 */
package com.zalnovia.alarm;

import com.zalnovia.toolkits.utils.CriticalSection;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

/**
 * 报警声音播放器
 *
 */
 public class AlarmSoundPlayer 
{
    private  boolean playing =false;
    /**
     * Entered and left in pairs inside try/finally by play and stopSound, on top of the object
     * monitor those methods already hold.
     */
    private CriticalSection lock;
    private BufferedInputStream fileStream = null;
    private AudioStream audioStream = null;
    private MonitorThread monitorThread = null;
    private boolean looping = false;
    private int loopCount = 1;
    private String currentFile;
	public AlarmSoundPlayer()
	{
		lock = new CriticalSection();
	}
   public synchronized void closeStream(){
       try
	   {
    	    if(audioStream!=null){
    	    	audioStream.close();
    	    	audioStream=null;
    	    }
    	    if(fileStream!=null){
    	    	fileStream.close();
    	    	fileStream=null;
    	    }
			
	   }catch(Exception ex)
	   {
		   ex.printStackTrace();
		   
	   }
             
   }
   
   /**
    * 打开声音文件。
    * 
    * @param fileName
    * @return 打开成功返回true
    */
   private boolean  openFile(String fileName) {
        try
	    {
    	   //打开文件
    	   fileStream = new BufferedInputStream(new FileInputStream(fileName));
           audioStream = new AudioStream(fileStream);
           return true;
    	    
	    }catch(Exception ex)
	    {
	       ex.printStackTrace();
	       audioStream = null;
	    }
	    return false;
	}
    
        
    /**
     * While looping is false the thread only resets its counters and sleeps. A stream counts as
     * finished only after available() reports nothing on three consecutive polls (profile > 2),
     * which takes about 150 ms. Trace with loopCount 2: the first start raises playCount to 2;
     * after the drain, 2 > 2 is false, so the sound restarts and playCount becomes 3; after the
     * next drain, 3 > 2 stops looping, so the sound plays twice.
     */
    class MonitorThread extends Thread{
    	public void run (){
    		int playCount =1;
    		boolean flag = true;
    		int profile = 0;        	
        	while(true){
        		try
        		{
        			if(!looping){
        				playCount =1;
        				flag=true;
        				profile = 0;
        				sleep(50);
        				continue;
        			}
        			
        			if(flag){
        				// Rechecking looping under the player's monitor means a stopSound that ran
        				// after the outer check prevents a restart. The file is reopened from
        				// currentFile so each pass starts from the beginning.
        				synchronized(AlarmSoundPlayer.this){
        					if(!looping)
        						continue;
        					closeStream();
        					openFile(currentFile);
        					if(audioStream!=null)
        						AudioPlayer.player.start(audioStream);
        					playing = true;
        				}
        				flag = false;
        				playCount++;
        			}
        			if(looping && audioStream!=null && audioStream.available()<=0){
			    			profile ++;
			    			if(profile>2)  {
			    				flag = true;
			    				profile = 0;
			    				//已经达到循环次数 >0 说明是指定循环次数,等于0或非法是无限次循环
			    				if(playCount>loopCount && loopCount>0){
			    					looping = false;
			    					playCount=0;
			    					playing = false;
			    				}
			    			}      				
	        			
        			}else		
        				profile =0;				
        			
        			sleep(50);
        		}catch(Exception ex){
        			//忽略异常，继续监视
        		}
        	}
    	}
    }
        
    /**
     * 循环播放n次，n<=0时无限次循环
     * 
     * @param fileName
     * @param n
     */
    public synchronized void play (String fileName,int n ){
    	    	
    	// A call made while a sound is playing is ignored rather than interrupting the current
    	// sound.
    	if(isPlaying())
    		return ;
    	
    	lock.enter();
    	
    	try
    	{
	    	if(monitorThread==null){
	    		monitorThread = new MonitorThread();
	    		monitorThread.start();
	    	}else if(!monitorThread.isAlive()){
	    		monitorThread.start();
	    	}
	    	closeStream();
	        // If the file cannot be opened, the method returns before looping is set, so the
	        // monitor never starts that file.
	        if(!openFile(fileName))
	        	return;
	        currentFile = fileName;
	        // A value of n <= 0 never satisfies the loopCount > 0 test in the monitor, so the
	        // sound repeats until stopSound is called.
	        loopCount = n;
	        looping=true;
	        playing = true;
	               
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}finally
    	{
    		lock.leave();
    	}
    	
    }
    
    /**
     * wait releases this object's monitor for up to 10 ms, which lets the monitor thread and
     * stopSound acquire it meanwhile.
     */
    synchronized void pauseBriefly() {
        try {
            wait(10);
        }
        catch (InterruptedException e) {
        }
    }
    
    synchronized void wakeWaiters() {
        notify();
    }
    
    
  
    /**
     * The caller holds the monitor, but each pauseBriefly releases it, so playback can progress.
     * The method returns once playing is false, either because the loop count ran out or because
     * stopSound ran; wakeWaiters cuts the 10 ms wait short.
     */
    public synchronized void playAndWait (String fileName,int n ){
    	play(fileName,n);
    	while (isPlaying()){
    		pauseBriefly();
    	}
    }
    
    /**
     * looping is cleared before the player is stopped, so the monitor thread will not start the
     * stream again once it gets the monitor.
     */
    public synchronized void stopSound(){
            	
    	lock.enter();
        try
        {
        	looping = false;
        	AudioPlayer.player.stop(audioStream);
        	Thread.sleep(60);
        	closeStream();
        	
        }catch(Exception ex){
            System.err.println("stopSound exception: " + ex.getMessage());
        }finally
        {
        	lock.leave();
        }
    	// playing is cleared only after the stream is closed; this also lets the next play call
    	// proceed.
    	playing = false;
    	wakeWaiters();
    	  
    }
    
    public synchronized void stop(){
    	stopSound();
    }
  
    public synchronized boolean isPlaying(){
    	
    	return playing;  		
    }

    synchronized void releaseAndWake() {
        closeStream();
        wakeWaiters();
    }
   
    /**
     * Every 10 ms this thread plays its file once whenever nothing is playing, and it never exits.
     */
    class LoopPlayThread extends Thread{
    	String fileName;
    	public LoopPlayThread (String fileName){
    		this.fileName = fileName;
    	}
    	public void run(){
    		while(true){
    			if(!isPlaying())
    				play(fileName,1);
    			try
    			{
    				Thread.sleep(10);
    			}catch(InterruptedException ex)
    			{
    				
    			}
    		}
    	}
    	
    }
    
    public void playAnalogTest(){
    	new LoopPlayThread("d:/temp/analog.wav").start();;
    }
    public void playDigitalTest(){
    	new LoopPlayThread("d:/temp/digit.wav").start();;
    }
    
    
    
    /**
     * Two looping threads compete for the one player while stopSound runs every second, so each
     * stop lets one of them start its file on its next check.
     */
    public static void main(String []args){
    	AlarmSoundPlayer ap = new AlarmSoundPlayer();
    	ap.playAnalogTest();
    	ap.playDigitalTest();
    	System.out.println("wait");
    	while(true){
    		try
    		{
    			ap.stopSound();
    			Thread.sleep(1000);
    		}catch(InterruptedException ex)
    		{
    			  
    		}
    		
    	}
    }
    
   
}
