/*
 * Records float samples from several curve channels for a fixed number of seconds and bundles them
 * into one archive file. intialize opens one temp file per channel, and beginStart makes this
 * object the recorder's owner so that samples arrive through dataComes. run polls until every
 * channel has enough samples or the time limit passes; stop then calls saveWaveFile, which closes
 * the temp files and copies their floats into a timestamped archive after a header. The byte
 * buffer and the per-channel maps are shared between dataComes and stop, guarded by mutex.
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

public final class WaveRecordTaskController extends AbstractControllableTask implements DataReceiver
{
	private RecorderApp host;
	private int durationSeconds;
		
	private ByteBuffer buffer = null;
	private HashMap channelsById = new HashMap();
	private HashMap sampleCountById = new HashMap();
	private int[] pointIds = null;
	
	private XMutex mutex = new XMutex();
	private long startTime;
	private WaveCurveChannel[] curves = null;
	private int frequency;
	
	public WaveRecordTaskController() {
	}
	
	/**
	 * Expects params[0] to be the RecorderApp, params[1] the curve channels and params[2] an
	 * Integer duration in seconds. Returns false if a temp file can't be created or opened.
	 */
	public boolean intialize(Object[] params)
	{
		host = (RecorderApp) params[0]; // host			
		curves = (WaveCurveChannel[]) params[1];
		
		pointIds = new int[curves.length];
		for (int i = 0; i < curves.length; i++)
		{
			pointIds[i] = curves[i].getId();
			// Overwritten on each pass, so frequency ends up as the last curve's data length.
			frequency = curves[i].getDataLength();
		}
		
		durationSeconds = ((Integer) params[2]).intValue(); // seconds
		
		// Room for 10000 floats at 4 bytes each, reused for every write and for the copy in
		// saveWaveFile.
		buffer = ByteBuffer.allocate(10000*4);
		
		for (int i = 0; i < pointIds.length; i++) 
		{			
			// The name uses the curve's index, not its id, and saveWaveFile rebuilds it the same
			// way, so the two must stay in step. An old file with the same name is deleted first.
			String fileName = System.getProperty("user.dir") + "/tmp0000" + i + ".dat";
			File file = new File(fileName);
			FileOutputStream fos = null;
			if (file.exists())
				file.delete();
			try
			{
				file.createNewFile();
			} catch (IOException ex)
			{
				return false;
			}
			try
			{
				fos = new FileOutputStream(file);
				FileChannel channel = fos.getChannel();
				buffer.clear();
				channelsById.put(pointIds[i], channel);
				// Counts start at zero so dataComes can add to them straight away.
				sampleCountById.put(pointIds[i], 0);
			} catch (FileNotFoundException ex)
			{
				return false;
			}
		}
		return true;
	}
	
	protected boolean beginStart()
	{
		host.getRecorder().setOwner(this);		
		return true;
	}
	
	public boolean go()
	{
		if (!super.go()) return false;
		startTime = System.currentTimeMillis();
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
				boolean complete = true;
				Collection col = sampleCountById.values();
				for (Iterator it = col.iterator(); it.hasNext(); )
				{
					Integer num = (Integer) it.next();
					// Example: 5 seconds at frequency 100 needs 500 samples in every channel
					// before the recording counts as complete.
					if (num.intValue() < durationSeconds * frequency)
					{
						complete = false;
						break;
					}
				}				
				if (complete)
				{
					for (Iterator it = col.iterator(); it.hasNext(); )
					{
						Integer num = (Integer) it.next();
						System.out.println(num);
					}
					stop();
				}
				if (stopRequested)
					break;
				long dur = System.currentTimeMillis() - startTime;
				
				// Hard limit of ten seconds past the planned length, e.g. 15000 ms for a 5 second
				// recording, even if some channel is still short.
				if (dur > durationSeconds * 1000 + 10000)
					stop();
				else
				{
					for (Iterator it = watchers.iterator(); it.hasNext(); )
					{
						TaskStateListener listener = (TaskStateListener) it.next();
						// Percentage of the planned time, e.g. 2500 ms of 5 s gives 50. It goes
						// above 100 during the extra ten seconds.
						listener.ProgressReport((int)((double)dur / (1000.0 * durationSeconds) * 100.0));
					}
				}				
				Thread.sleep(10);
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
		
		for (Iterator it = watchers.iterator(); it.hasNext(); )
		{
			TaskStateListener listener = (TaskStateListener) it.next();
			listener.ProcessReport(RM.gs("正在存储数据.."));
		}
		
		// Held while saving so dataComes cannot touch the buffer or the channels mid-copy.
		mutex.enter();
		boolean saved = saveWaveFile();
		mutex.leave();
		if (!saved)
			return false;
		
		for (Iterator it = watchers.iterator(); it.hasNext(); )
		{
			TaskStateListener listener = (TaskStateListener) it.next();
			listener.ProcessReport(RM.gs("录波完成。"));
		}
		
		return true;
	}
		
	private boolean saveWaveFile()
	{
		for (Iterator it = channelsById.values().iterator(); it.hasNext(); )
		{
			FileChannel channel = (FileChannel) it.next();
			try
			{
				channel.close();
			} catch (IOException ex1)
			{
			}
		}		
		try
		{
			long curTime = System.currentTimeMillis();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
			String wavePath = X2.getConfServer().GetConfig(RM.gs("录波曲线暂存")) + fmt.format(curTime) + ".dat";
			XArchive ar = new XArchive(wavePath, 0);
			// Archive layout: duration in ms, curve count, then per curve its color, id, label,
			// data length, offset, scale and sample count, then every curve's floats in curve
			// order.
			ar.writeInt(durationSeconds * 1000);
			ar.writeInt(curves.length);
			int totalCount = durationSeconds * frequency;
			for (int i = 0; i < curves.length; i++)
			{
				ar.writeObject(curves[i].getColor());
				ar.writeInt(pointIds[i]);
				ar.writeString(curves[i].getLabel());
				ar.writeInt(curves[i].getDataLength());
				ar.writeDouble(curves[i].data.offset);
				ar.writeDouble(curves[i].data.scale);
				int numInChannel = ((Integer) sampleCountById.get(pointIds[i])).intValue();
				// The stored count is capped at duration times frequency, e.g. 520 samples against
				// a 500 limit writes 500.
				if (totalCount < numInChannel)
					ar.writeInt(totalCount);					
				else
					ar.writeInt(numInChannel);
			}
			
			for (int i = 0; i < pointIds.length; i++) 
			{
				String fileName = System.getProperty("user.dir") + "/tmp0000" + i + ".dat";
				FileInputStream fis = new FileInputStream(new File(fileName));
				FileChannel channel = fis.getChannel();
				buffer.clear();
				while (channel.read(buffer) != -1)
				{
					buffer.flip();
					// The float view covers only the bytes just read, so fb.limit() is that byte
					// count divided by four.
					FloatBuffer fb = buffer.asFloatBuffer();
					for (int j = 0; j < fb.limit(); j++)
					{
						float w = fb.get();
						ar.writeFloat(w);
					}
					buffer.clear();
				}
				channel.close();
				File ff = new File(fileName);
				ff.delete();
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
	
	public void dataComes(int channelId, float[] data, int length)
	{
		mutex.enter();
		buffer.clear();
		// Writing through a float view leaves the byte buffer's position at zero. The position is
		// therefore moved to length*4 and the buffer flipped, so 3 floats give a 12-byte write.
		buffer.asFloatBuffer().put(data, 0, length);
		buffer.position(length * 4).flip();
		FileChannel channel = (FileChannel) channelsById.get(channelId);
		try
		{			
			channel.write(buffer);
		} catch (IOException ex)
		{
		}
		sampleCountById.put(channelId, ((Integer)sampleCountById.get(channelId)).intValue() + length);
		mutex.leave();
	}	
}
