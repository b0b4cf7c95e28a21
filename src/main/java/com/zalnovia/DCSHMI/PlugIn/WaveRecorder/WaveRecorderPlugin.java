/*
 * Wave-recording service that registers the "waverecorder" task type when constructed and, when
 * isActive is called, starts a RecorderApp controller shared by the other methods. getChannel
 * builds per-point sample settings, either from fixed values while simulating or from real-time
 * database tables and configuration. createTaskByIndex turns point numbers into coloured channels
 * through getChannel and then takes the same TaskManager path as createTask, passing the
 * controller, channels and duration. saveRecordConfig writes the trigger and recording settings
 * for a DPU into TSRRecord.ini and then posts a message. isActive must run before any method that
 * touches the controller, or those methods fail on a null reference.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import RalraVio.Base.ConfigFile;
import RalraVio.Base.Extended.Task.ConflictTaskException;
import RalraVio.Base.Extended.Task.ControllableTaskInterface;
import RalraVio.Base.Extended.Task.InitFailedException;
import RalraVio.Base.Extended.Task.MultiInstanceDisabledException;
import RalraVio.Base.Extended.Task.TaskDescriptor;
import RalraVio.Base.Extended.Task.TaskManager;
import RalraVio.Base.Extended.Task.UnsupportedTaskException;
import RalraVio.Base.X2;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveChannel;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveDataProvider;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveHost;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveSampleInfo;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_AnalogHisData;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.services.AbstractService;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * 录波服务<br>
 * 注册录波任务类型，提供录波通道信息并创建录波任务
 */
public class WaveRecorderPlugin extends AbstractService implements WaveCurveHost
{
    /**
     * Null until isActive. enableSimulation, createProvider and both task-creation methods
     * dereference it.
     */
    private RecorderApp controller = null;
    /**
     * Switches getChannel to fixed simulated settings. It is set only by enableSimulation and is
     * never cleared.
     */
    private boolean simulating = false;
    /**
     * Thirteen colours used cyclically by createTaskByIndex through i % length, so the fourteenth
     * channel (index 13) reuses red.
     */
    public Color[] curveColors = new Color[] { Color.RED, Color.PINK, Color.ORANGE, Color.YELLOW, Color.GREEN,
            Color.MAGENTA, Color.CYAN, Color.BLUE, Color.WHITE, Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY,
            Color.BLACK };

    /**
     * 创建录波服务并注册录波任务类型
     */
    public WaveRecorderPlugin(com.x3.RalraVio.services.ServiceManager owner)
    {
        super(owner);
        setName("WaveRecorderServer");
        // Binds the type name "waverecorder" to a controller class name. Both createTask methods
        // refer to this name, so the two must stay identical. A ConflictTaskException from
        // registration is swallowed and construction continues.
        TaskDescriptor desc = new TaskDescriptor("waverecorder",
                "com.zalnovia.DCSHMI.PlugIn.WaveRecorder.WaveRecordWatchTaskController");
        desc.enable();
        try
        {
            TaskManager.getInstance().registerDescriptor(desc);
        } catch (ConflictTaskException e)
        {
        }
    }

    @Override
    public boolean isActive()
    {
        // Each call replaces controller with a newly started RecorderApp and reports true.
        controller = new RecorderApp();
        controller.start();
        return true;
    }

    public void enableSimulation()
    {
        simulating = true;
        controller.getRecorder().start();
    }

    @Override
    public boolean canAccess(String apiName, Object[] params)
    {
        if (apiName.equals("register"))
        {
        	
        }

        return false;
    }

    @Override
    public boolean isReadOnly()
    {
        controller.dispose();
        return true;
    }

    /**
     * The returned buffer is bound to the controller's recorder and is registered with its manager
     * before being handed out as the data provider.
     */
    public WaveCurveDataProvider createProvider(int channel, String name, int durationSeconds, int sampleFrequency)
    {
        WaveDataBuffer dataBuffer = new WaveDataBuffer(channel, name, durationSeconds, sampleFrequency,
                controller.getRecorder());
        controller.getManager().addTask(dataBuffer);

        return dataBuffer;
    }

    public boolean isChannelValid(int channel)
    {
        controller.getManager().removeById(channel);
        return true;
    }

		/**
		 * While simulating, every point gets the same settings: span 10000 and range 0 to 1000.
		 * Otherwise both the record in table (21, 2120) and the analog record in (21, 2105) must
		 * exist for pointNo, or null is returned. The configured value read with default "0" is
		 * parsed without a guard, so a non-numeric entry throws NumberFormatException. The scale
		 * factor comes from get_noname3: "0.5" gives 0.5, while null or "abc" leaves 1.
		 */
		public WaveCurveSampleInfo getChannel(
			int pointNo)
    {
        WaveCurveSampleInfo result = null;

        if (simulating)
        {
            System.out.println("WaveRecorderServer==>getChannelInfoByKey(simulate):" + 10000);
            return new WaveCurveSampleInfo(pointNo, "simulate", 10000, 0, 1000, 0, 0);
        } else
        {
            Record_SCADA_AnalogHisData conf = (Record_SCADA_AnalogHisData) JRDBSet.getInstance()
                    .getTable(21, 2120).findByKey(pointNo);
            Record_SCADA_Analog desc = (Record_SCADA_Analog) JRDBSet.getInstance()
                    .getTable(21, 2105).findByKey(pointNo);
            if (conf != null && desc != null)
            {
                String dt = X2.getConfServer().GetConfig(
                        RM.gs("直流耦合"), "" + pointNo, "0");
                String yLable = desc.get_noname3();
                float yLableKf = 1f;
                try
                {
                    if (yLable != null) yLableKf = Float.parseFloat(yLable);
                } catch (NumberFormatException e)
                {
                }
                result = new WaveCurveSampleInfo(pointNo, desc.get_strID(), conf.get_iSpanTime(), desc.get_fLowL(),
                        desc.get_fHighL(), Float.parseFloat(dt), yLableKf);
            }
        }
        return result;
    }

    /**
     * A null channel array or a duration outside 1 to 600 seconds shows a dialog and returns null;
     * 600 is accepted and 601 is refused. Reflection failures return null silently. Task-manager
     * failures show a specific dialog first.
     */
    public ControllableTaskInterface createTask(WaveCurveChannel[] channels, int durationSeconds)
    {
        if (channels == null)
        {
            JOptionPane.showMessageDialog(null,
                    RM.gs("没有可供记录的数据，请接入数据。"));
            return null;
        }
        if (durationSeconds > 0 && durationSeconds <= 600)
		{
			try
			{
                // The argument order controller, channels, duration is what the registered
                // controller class receives. A non-positive id means no task was made.
                int taskId = TaskManager.getInstance().createTask("waverecorder",
                        new Object[] { controller, channels, Integer.valueOf(durationSeconds) });
                if (taskId <= 0) return null;
                return TaskManager.getInstance().getTask(taskId);
			} catch (InstantiationException e)
			{
				return null;
			} catch (IllegalAccessException e)
			{
				return null;
			} catch (ClassNotFoundException e)
			{
				return null;
			} catch (InitFailedException e)
            {
                JOptionPane.showMessageDialog(null,
                        RM.gs("录波任务初始化失败，请重新启动。"));
                return null;
            } catch (MultiInstanceDisabledException e)
            {
                JOptionPane.showMessageDialog(null,
                        RM.gs("已经有录波任务在运行。"));
                return null;
            } catch (UnsupportedTaskException e)
            {
                JOptionPane.showMessageDialog(null,
                        RM.gs("不支持的任务类型。"));
                return null;
            }
        } else
        {
            JOptionPane.showMessageDialog(null,
                    RM.gs("最长可记录10分钟。"));
            return null;
        }
    }

    /**
     * A single point for which getChannel returns null aborts the whole request with a dialog
     * naming that point. An empty array passes the null check and creates a task with no channels.
     */
    public ControllableTaskInterface createTaskByIndex(int[] pointNO, int durationSeconds)
    {
        if (pointNO == null)
        {
            JOptionPane.showMessageDialog(null,
                    RM.gs("没有可供记录的数据，请接入数据。"));
            return null;
        }
        if (durationSeconds > 0 && durationSeconds <= 600)
        {
            try
            {
                WaveCurveChannel[] channels = new WaveCurveChannel[pointNO.length];
                for (int i = 0; i < pointNO.length; i++)
                {
                    WaveCurveSampleInfo tmp = getChannel(pointNO[i]);
                    if(tmp == null){
                    	JOptionPane.showMessageDialog(null,
                                RM.gs("需要录制的点")+pointNO[i]+RM.gs("不存在!"));
                    	return null;
                    }
                    // Each channel is built empty, then given its sample info and a cycled colour,
                    // and marked dirty so it picks up the new settings.
                    channels[i] = new WaveCurveChannel(null);
                    channels[i].data = tmp;
                    channels[i].setColor(curveColors[i % curveColors.length]);
                    channels[i].markDirty();
                }
                int taskId = TaskManager.getInstance().createTask(
                        "waverecorder",
                        new Object[] { controller, channels,
                                Integer.valueOf(durationSeconds) });
                if (taskId <= 0)
                    return null;
                return TaskManager.getInstance().getTask(taskId);
            } catch (InstantiationException e)
            {
                return null;
            } catch (IllegalAccessException e)
            {
                return null;
            } catch (ClassNotFoundException e)
            {
                return null;
            } catch (InitFailedException e)
            {
                JOptionPane.showMessageDialog(null,
                        RM.gs("录波任务初始化失败，请重新启动。"));
                return null;
            } catch (MultiInstanceDisabledException e)
            {
                JOptionPane.showMessageDialog(null,
                        RM.gs("已经有录波任务在运行。"));
                return null;
            } catch (UnsupportedTaskException e)
            {
                JOptionPane.showMessageDialog(null,
                        RM.gs("不支持的任务类型。"));
                return null;
            }
        } else
        {
            JOptionPane.showMessageDialog(null,
                    RM.gs("最长可记录10分钟。"));
            return null;
        }
    }

    /**
     * pointNO must hold at least one element, because the DPU comes from its first entry. Every
     * setting is written under the section named by that DPU. If the file is missing and cannot be
     * created, the method returns without writing or sending anything.
     */
    public void saveRecordConfig(int startDI, int[] pointNO, long recordTime, int level)
    {
        // An arithmetic shift keeps the top byte: 33751045 gives DPU 2, while a negative point
        // number gives a negative section name.
        int curDPU = pointNO[0] >> 24;

        String confPath = X2.getConfServer().GetConfig(RM.gs("配置目录"))
                + "/TSRRecord.ini";
        File confFile = new File(confPath);
        if (!confFile.exists())
		{
            try
            {
				confFile.createNewFile();
			} catch (IOException e)
            {
				return;
			}
		}
		ConfigFile conf = null;
        conf = new ConfigFile(confPath);
        // The start-DI count is always written as 1, with startDI as its only entry.
        conf.setValue(String.valueOf(curDPU), RM.gs("启动DI数"), 1);
        conf.setValue(String.valueOf(curDPU), RM.gs("启动DI1"), startDI);
        conf.setValue(String.valueOf(curDPU), RM.gs("录波DI数"), pointNO.length);
        for (int i = 0; i < pointNO.length; i++)
        {
            // Recorded points are numbered from 1, so index 0 is stored under the key ending in 1.
            String keyConfName = RM.gs("录波DI") + (i + 1);
            conf.setValue(String.valueOf(curDPU), keyConfName, pointNO[i]);
        }
        // recordTime is truncated to int, so values above Integer.MAX_VALUE wrap around.
        conf.setValue(String.valueOf(curDPU), RM.gs("录波时长"), (int) recordTime);
        // Message 624 is sent only after all values have been set.
        MessageCenter.sendMessage(624, true, 1, null);
    }
}
