/*
 * Runs the wave-recording service. On server nodes 1 or 2 it registers a MessageProcessor bound to
 * a shared WaveThread. Only on the active server does it start that thread and a repeating Swing
 * Timer, whose period in seconds comes from the [timer] section of WaveServer.ini, defaulting to
 * 600. Each tick calls SetWork on the thread. destroy stops the timer and thread, then exits the
 * processor.
 */
package com.sf.WaveServer;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Timer;

/**
 * <p>Title: 子机录波</p>
 *
 * <p>Description: 子机录波</p>
 */

public class WaveManage implements ActionListener{
	private Timer m_CallThreadTimer =null;

	MessageProcessor mp = null;
	public void initialize() {
		if (RDBTools.getInstance().IsServerNode()==1 || RDBTools.getInstance().IsServerNode()==2
				) {
				RDBTools.getInstance();

				//注册实时库
				mp = new MessageProcessor(wavethread);
				if(!mp.Register()){ System.out.println(RM.gs("实时库注册失败")); }

				if (mp.isActiveServer()) {
					wavethread.start();
					
					final String  strWriteFile=JRDBSet.getInstance().ProjectPath+"/config/WaveServer.ini";
					File writefile=new File(strWriteFile);
					// A missing config file is created with period 600 and logging 0, so the read
					// below finds its keys.
					if(!writefile.exists())
					{
		        		try 
		        		{
		        			writefile.createNewFile();
						} catch (IOException e1) 
						{
							e1.printStackTrace();
						}
		        		
		        		TextFileWriter datfile=new TextFileWriter(strWriteFile);
		        		datfile.write("[timer]");
		        		datfile.write("召唤周期 = 600");	
		        		datfile.write("是否写日志 = 0");	

		        		datfile.close();			
					}
					
					final ConfigFile config=new ConfigFile(strWriteFile);
					int iWaveInterval=config.getValueInt("timer", "召唤周期", 600);					
					// Seconds become milliseconds; e.g. 600 gives 600000.
					m_CallThreadTimer = new Timer(iWaveInterval*1000, this);					
			        m_CallThreadTimer.start();
			        
			        // A first SetWork runs now instead of after a whole period.
			        wavethread.SetWork();

				}
		}
	}
	
	/**
	 * Initialized at construction, so it is ready when initialize runs.
	 */
	WaveThread wavethread=new WaveThread();
	public void actionPerformed(ActionEvent e) {
	    final Object source = e.getSource();
	    if (source.equals(m_CallThreadTimer)) {
	    	wavethread.SetWork();

	    }	  
	}
	
	  public void destroy() {
			if (m_CallThreadTimer != null) {
				m_CallThreadTimer.stop();
				wavethread.Quit();

			}
			if (mp != null) {
				mp.exit();
			} 

	  }
	  
	  public WaveManage() {}

		public static void main(String[] args) {
			JRDBSet.getInstance().attachAllDB();
			WaveManage manager=new WaveManage();
			manager.initialize();
		}
}
