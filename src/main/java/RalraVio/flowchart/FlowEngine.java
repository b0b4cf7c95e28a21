/*
 * Runs flowchart templates as background tasks under the service framework. Invoke2 with the
 * start-process command passes a name and a ParamMap to startTask. startTask looks up the template
 * in the FlowLibrary, loads it, wraps it in a FlowRunner with a fresh id and runs that runner on
 * its own thread. Every runner started is also recorded in tasks. Initialize registers a script
 * object and starts a daemon cleaner thread that drops runners reporting state 1 every 100 ms. The
 * starter and the cleaner share tasks, and both change it only while holding lock.
 */
package RalraVio.flowchart;

import RalraVio.Base.XMutex;

import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.framework.CCService;
import com.zalnovia.univers.framework.HResult;

import java.util.Vector;

/**
 * 流程图引擎服务（运行管理），运行流程图
 */
public final class FlowEngine extends CCService {
    
    private FlowLibrary flowChart;
    /**
     * Shared with the TaskCleaner thread, so every add and remove happens between lock.enter and
     * lock.leave.
     */
    private Vector tasks = new Vector(); //正在运行的任务
    
    private XMutex lock = new XMutex();
    
    /**
     * Read and incremented in startTask outside the lock; the first task gets id 1.
     */
    private int nextTaskId = 1;
    
    public FlowEngine(FlowLibrary flowChart)
    {
        this.setName(RM.gs("流程图运行引擎"));
        this.flowChart = flowChart;
    }
    
    /**
     * 启动一个任务
     *
     * @param type 任务类型
     * @param name 任务名称
     * @param args 参数列表
     * @return 是否成功
     */
    private boolean startTask(int type, String name, ParamMap args) throws FlowException
    {
        // The name must split into exactly two colon-separated parts. "a:b" passes, while "a:b:c"
        // or "a:" fail (split drops the trailing empty string, so "a:" gives length 1), and
        // startTask returns false without throwing.
        String[] ss = name.split(":");
        
        if (ss.length != 2)
            return false;
        
        FlowLibrary.DrawFile f = flowChart.getDrawFile(ss[0], ss[1]);
        
        if (f == null)
        {
            throw new FlowException(RM.gs("指定的流程图模板不存在"));
        }
        
        //加载文件
        if (f.load() == false)
        {
            throw new FlowException(RM.gs("指定的流程图模板异常"));
        }
        
        // The id is taken before the start shape is checked, so a template that fails here still
        // advances the counter.
        FlowRunner fr = new FlowRunner(this.nextTaskId++, f, args);
        
        //加载起始点
        if (fr.loadStartShape() == false)
        {
            throw new FlowException(RM.gs("指定的流程图模板异常"));
        }
        
        // Starting the thread and registering the runner under the lock keeps the cleaner from
        // scanning tasks while it changes.
        this.lock.enter();
        new Thread(fr).start();
        tasks.add(fr);
        this.lock.leave();
        
        return true;
    }
    
    /**
     * Background sweeper started by Initialize that keeps tasks limited to runners that have not
     * yet reported state 1.
     */
    private class TaskCleaner implements Runnable {
        
        public void run()
        {
            while (true)
            {
                this.removeFinished();
                
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the sweep loop for good.
                    return;
                }
            }
        }
        
        /**
         * 移去完成任务
         */
        private void removeFinished()
        {
            lock.enter();
            
            // Walks backwards so that removing index i does not shift elements that have not been
            // visited yet.
            for (int i = tasks.size() - 1; i >= 0; i--)
            {
                FlowRunner fr = (FlowRunner) tasks.get(i);
                
                if (fr.getState() == 1)
                {
                    tasks.remove(i);
                }
            }
            
            lock.leave();
        }
    }
    
//实现CCService类接口
    @Override
    public boolean Initialize(CCRuntime rt)
    {
        this.parent = rt;
        
        //注册脚本对象
        DCSSystem.registerObject("WFPara", "RalraVio.FlowChart.FlowChartInsPara");
        
        //启动清理线程
        TaskCleaner tc = new TaskCleaner();
        Thread cleaner = new Thread(tc);
        // As a daemon, the cleaner's endless loop does not keep the JVM alive.
        cleaner.setDaemon(true);
        cleaner.start();
        
        return true;
    }
    
    @Override
    public HResult Invoke(String name, Object[] args)
    {
        // Returns null for every name; only Invoke2 handles commands.
        return null;
    }
    
    @Override
    public HResult Invoke2(String name, Object arg1, Object arg2)
    {
        // arg1 is turned into the template name with toString, and arg2 must be a ParamMap or the
        // cast throws ClassCastException.
        if (name.equals(RM.gs("启动流程")))
        {
            try
            {
                // A false result means the name did not split into two parts. A missing or
                // unloadable template arrives as a FlowException instead, and its message becomes
                // the fail result.
                if (this.startTask(0, arg1.toString(), (ParamMap) arg2) == false)
                {
                    return HResult.createFailResult(RM.gs("指定的流程图模板异常"));
                }
                return HResult.createOKResult(null);
            }
            catch (FlowException ex)
            {
                return HResult.createFailResult(ex.getMessage());
            }
        }
        
        // Any command name other than the start command yields null.
        return null;
    }
    
    @Override
    public boolean Terminalize()
    {
        // Reports false and does no shutdown work; the cleaner thread and running tasks are left
        // as they are.
        return false;
    }
}
