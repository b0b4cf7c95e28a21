/*
 * Drives a recording done elsewhere through shared configuration rather than receiving samples
 * itself. intialize maps each curve's point to a bus address and IO order, and writes these with
 * the total sample count under configKey. beginStart sets stateKey to 1, and run polls that key
 * until it reads 0 or the time limit passes. stop writes 0, then saveArchive reads the text files
 * in the project's wavedata directory and packs them into a timestamped archive with the same
 * layout WaveRecordTaskController writes.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import RalraVio.Base.X2;
import RalraVio.Base.Extended.Task.AbstractControllableTask;
import RalraVio.Base.Extended.Task.TaskStateListener;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveChannel;
import RalraVio.Utility.TextFileReader;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Vector;

public class WaveRecordWatchTaskController extends AbstractControllableTask
{

	private String stateKey = "waverecordstate";
	private String configKey = "waverecordconfig";
	private String dataDir = "";
	private long graceMillis = 2000;
	private int durationSeconds;
	private int frequency;
	private int[] pointIds = null;
		
	private long startTime;
	private WaveCurveChannel[] curves = null;
    	
	public WaveRecordWatchTaskController() {
	}
	
	/**
	 * Reads the curves from params[1] and an Integer duration in seconds from params[2]; params[0]
	 * is not read. Returns false when there are no curves, or when a point has no analog record or
	 * no matching IO record.
	 */
	public boolean intialize(Object[] params)
	{
		curves = (WaveCurveChannel[]) params[1];
		
		if (curves.length == 0)
			return false;
		
		pointIds = new int[curves.length];
		for (int i = 0; i < curves.length; i++)
		{
			pointIds[i] = curves[i].getId();
			frequency = curves[i].getDataLength();
		}
		
		durationSeconds = ((Integer) params[2]).intValue(); // seconds
        
        dataDir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/wavedata/";
        // for each pointId
        DBTable anaTable = JRDBSet.getInstance().getTable(21, 2105);
        DBTable ioTabel = JRDBSet.getInstance().getTable(21, 2102);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pointIds.length; i++)
        {
            // get channel no in dpu from pid, get dpuid from pid
            Record_SCADA_Analog anaRec = (Record_SCADA_Analog) anaTable.findByKey(pointIds[i]);
            if (anaRec == null)
                return false;
            int dpuId = anaRec.get_lDPUID();
            int noInDpu = anaRec.get_iNoInDPU();
            int v = anaRec.get_iIOOrder();
            
            // get bus addr by dpuid and noindpu
            int busAddr = -1;
            // Linear scan for the IO record on the same DPU with the same number. Its address
            // becomes busAddr, and -1 means no match was found.
            for (int k = 0; k < ioTabel.getRecordCount(); k++)
            {
                Record_SCADA_IO rec = (Record_SCADA_IO) ioTabel.getRecord(k);
                if (rec.get_lDPU() == dpuId)
                {
                    if (noInDpu == rec.get_iNo())
                    {
                        busAddr = rec.get_ioAddr();
                        break;
                    }
                }
            }            
            if (busAddr == -1)
                return false;
            b.append(busAddr);
            b.append(",");
            b.append(v);
            b.append(",");
        }
        // The string is busAddr,ioOrder for each point followed by the total sample count. For
        // example, two points (3,1) and (5,2) at 100 per second for 10 s give 3,1,5,2,1000.
        b.append(frequency * durationSeconds);
        String dbVal = b.toString();
        System.out.println("Freq:" + frequency + ";timeLength:" + durationSeconds + ";para:" + dbVal);
        X2.getConfServer().SetConfig(RM.gs("全局设置"), configKey, dbVal);
		return true;
	}
	
	protected boolean beginStart()
	{
        // 1 marks recording as running; run and stop use the same key.
        X2.getConfServer().SetConfig(RM.gs("全局设置"), stateKey, 1);
		return true;
	}
	
	public boolean go()
	{
		// Set before super.go(), so the clock starts even if go fails.
		startTime = System.currentTimeMillis();
		if (!super.go()) return false;
		return true;
	}
	
	protected boolean beforeStop()
	{
		return true;
	}
	
	public void run()	
	{
		while (!stopRequested)
		{
			if (!running)
			{
				try
				{
					Thread.sleep(10);
				} catch (InterruptedException ex)
				{
				}
				continue;
			}
			try
			{
                // A missing value reads as 1, so only an explicit 0, written by stop or any other
                // writer of this key, ends the task here.
                int state = X2.getConfServer().GetConfig(RM.gs("全局设置"), stateKey, 1);
                if (state == 0)
                {
                    stop();
                }
				if (stopRequested)
					break;
				long dur = System.currentTimeMillis() - startTime;
				
				// Waits the 2000 ms grace past the planned length, then sleeps another graceMillis
				// before stopping, so a 10 s recording stops after about 14 s.
				if (dur > durationSeconds * 1000 + graceMillis)
                {
                    Thread.sleep(graceMillis);
					stop();
                }
				else
				{
					for (Iterator it = watchers.iterator(); it.hasNext(); )
					{
						TaskStateListener listener = (TaskStateListener) it.next();
					}
				}				
				Thread.sleep(100);
			} catch (Exception ex)
			{
				continue;
			}
		}
	}
	
	public boolean stop()
	{
		if (!running) return true;
		if (!super.stop()) return false;
		
        // Writing 0 before saving ends recording for anything that polls stateKey, including run.
        X2.getConfServer().SetConfig(RM.gs("全局设置"), stateKey, 0);
		for (Iterator it = watchers.iterator(); it.hasNext(); )
		{
			TaskStateListener listener = (TaskStateListener) it.next();
			listener.ProcessReport(RM.gs("正在存储数据.."));
		}
		
        boolean saved = saveArchive();
				
		// Completion is reported only when the archive was written, but stop returns true either
		// way.
		for (Iterator it = watchers.iterator(); saved && it.hasNext(); )
		{
			TaskStateListener listener = (TaskStateListener) it.next();
			listener.ProcessReport(RM.gs("录波完成。"));
		}

        printMessages();
		return true;
	}

    private boolean saveArchive()
	{		
		try
		{
            // A value of 1, the default, deletes each source text file after it has been read.
            int autoDel = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "deleteoriginalwavefile", 1);
			long curTime = System.currentTimeMillis();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
			String wavePath = X2.getConfServer().GetConfig(RM.gs("录波曲线暂存")) + fmt.format(curTime) + ".dat";
			XArchive ar = new XArchive(wavePath, 0);
			ar.writeInt(durationSeconds * 1000);
			ar.writeInt(curves.length);
			
            int dataCount[] = new int[curves.length];
            
            String fileIdx = dataDir + "0.txt";
            try
            {
                Vector vv = TextFileReader.readfile(fileIdx);
                // 0.txt must have exactly one line per curve, each an integer sample count in
                // curve order. Any mismatch or parse error aborts the save.
                if (vv.size() != curves.length)
                {                    
                    return false;
                }
                for (int i = 0; i < curves.length; i++)
                    dataCount[i] = Integer.parseInt((String) vv.get(i));
                if (autoDel == 1)
                {
                    File ff = new File(fileIdx);
                    ff.delete();
                }
            } catch (Exception ex)
            {
                return false;
            }
			
			for (int i = 0; i < curves.length; i++)
			{
				ar.writeObject(curves[i].getColor());
				ar.writeInt(pointIds[i]);
				ar.writeString(curves[i].getLabel());
				ar.writeInt(curves[i].getDataLength());
				ar.writeDouble(curves[i].data.offset);
				ar.writeDouble(curves[i].data.scale);
                ar.writeInt(dataCount[i]);
			}
			
			for (int i = 0; i < pointIds.length; i++) 
			{
                // Curve i reads file i+1, one float per line, so 1.txt belongs to the first curve.
                String fileName = dataDir + (i + 1) + ".txt";
                FileReader fr = null;
                BufferedReader br = null;
                try
                {
                    fr = new FileReader(fileName);
                    br = new BufferedReader(fr);
                } catch (FileNotFoundException ex)
                {
                    return false;
                }
                String line = br.readLine();
                while (line != null)
                {
                    float f = Float.parseFloat(line);
                    ar.writeFloat(f);
                    line = br.readLine();
                }
                br.close();
                fr.close();
                if (autoDel == 1)
                {
                    File ff = new File(fileName);
                    ff.delete();
                }
			}			
			ar.Close();			
		} catch (FileNotFoundException ex)
		{
			return false;
		} catch (IOException ex)
		{
			return false;
		} catch (Exception ex)
		{
			return false;
		}
		return true;
	}
    	
	public long getPredictedCompleteTime()
	{
		return durationSeconds;
	}
}
