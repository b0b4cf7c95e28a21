/*
 * Shows a watched task's state, progress and a stop button as one compound drawing whose children
 * are looked up by name ("stop", "stateMark", "progressDraw", "progressInfo") after copying or
 * loading. attachTask registers the component with the task, which then calls back
 * StateChangeNotify and ProgressReport to recolour the mark, fill the bar and rewrite the info
 * text. A click inside the enabled stop child calls the task's stop, and clear removes the
 * registration.
 */
package RalraVio.GUI;

import RalraVio.Base.Extended.Task.ControllableTaskInterface;
import RalraVio.Base.Extended.Task.TaskStateListener;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * 任务控制器组件：显示任务状态、进度，并提供停止按钮
 */
public class TaskControllerComponent extends ZCompoundDraw implements TaskStateListener {
    private ControllableTaskInterface controllableTask;
    private BaseDrawOb stopDraw;
    private BaseDrawOb stateMarkDraw;
    private BaseDrawOb progressDraw;
    private BaseDrawOb progressInfoDraw;
    /**
     * Info text bounds at scale 1.0 grown by 2 pixels per side so a repaint also covers the edge:
     * a 100x20 box at (10,10) becomes 104x24 at (8,8).
     */
    private Rectangle progressRect;

    public TaskControllerComponent(){
        super( ZCompoundType_Subclass);
        m_iDrawObType = 92;
    }
    /**
     * Copies base state, refills the child list with deep clones of the source's children so the
     * two components share no children, then resolves the named children and hides progress and
     * stop.
     */
    private TaskControllerComponent( ZCompoundDraw other){
        super( ZCompoundType_Subclass);
        super.Copy(other,true);
        m_iDrawObType = 92;
        ZCompoundType = ZCompoundType_Subclass;
        m_DrawList.clear();
        for( BaseDrawOb other2:(LinkedList<BaseDrawOb>)other.m_DrawList){
            m_DrawList.add( (BaseDrawOb) other2.Clone(true));
        }
        stopDraw = getDrawByName("stop");
        stateMarkDraw = getDrawByName("stateMark");
        progressDraw = getDrawByName("progressDraw");
        progressInfoDraw = getDrawByName("progressInfo");
        if( progressInfoDraw != null){
            progressRect = (progressInfoDraw.GetRect(1.0)).getBounds();
            progressRect.grow(2,2);
        }
        if( progressDraw != null)
            progressDraw.hideMe();    //关闭显示
        if( stopDraw != null)
            stopDraw.hideMe();    //关闭显示
    }


    public static TaskControllerComponent createTaskControllerComponent( ZCompoundDraw other){
        TaskControllerComponent aDraw = new TaskControllerComponent( other);
        return aDraw;
    }

    //内存释放
    public void clear(){
        // Only unregisters from the task; with no task attached nothing happens.
        if( controllableTask != null){
            controllableTask.removeControllableTaskWatchInterface(this);
        }
    }

    //设置控制器关联的任务对象
    public void attachTask( ControllableTaskInterface aTask){
        // A child named "stop" must exist, since it is enabled here unconditionally; the task is
        // kept for DefaultMessageProcess and clear.
        controllableTask = aTask;
        aTask.addControllableTaskWatchInterface(this);

        //启用停止按钮
        stopDraw.enable();
        if( progressDraw != null){
        }
        if( stateMarkDraw != null){
            stateMarkDraw.BabyWake(bda); //使IDraw进入工作状态
            stateMarkDraw.dispatchProps("", MyResourceManager.FillColor, Color.GREEN);
            stateMarkDraw.dispatchProps("", MyResourceManager.LineColor, Color.GREEN);
        }
        ProcessReport(RM.gs("开始录波，请等待..."));
    }

    public int[] getSupportDriverMode(){
        return null;
    }
    /**
     * Re-resolves the named children after the base copy; unlike the private constructor and Load,
     * it leaves progress and stop visibility as copied.
     */
    public boolean Copy(Object other, boolean bClone){
        super.Copy(other, bClone);
        stopDraw = this.getDrawByName("stop");
        stateMarkDraw = this.getDrawByName("stateMark");
        progressDraw = this.getDrawByName("progressDraw");
        progressInfoDraw = this.getDrawByName("progressInfo");
        if( progressInfoDraw != null){
            progressRect = (progressInfoDraw.GetRect(1.0)).getBounds();
            progressRect.grow(2,2);
        }
        return true;
    }
    public Object Clone(boolean bClone){
        TaskControllerComponent aDraw = new TaskControllerComponent();
        aDraw.Copy(this, true);
        return aDraw;
    }
    public boolean canOperate(){return true;}
    /**
     * Child references are looked up again from the loaded children; progress and stop start
     * hidden as in the copying constructor.
     */
    public boolean Load(XArchive ar, int saveAs, int bVer30Flag) {
        super.Load(ar, saveAs, bVer30Flag);
        stopDraw = this.getDrawByName("stop");
        stateMarkDraw = this.getDrawByName("stateMark");
        progressDraw = this.getDrawByName("progressDraw");
        progressInfoDraw = this.getDrawByName("progressInfo");
        if( progressInfoDraw != null){
            progressRect = (progressInfoDraw.GetRect(1.0)).getBounds();
            progressRect.grow(2,2);
        }
        if( progressDraw != null)
            progressDraw.hideMe();    //关闭显示
        if( stopDraw != null)
            stopDraw.hideMe();    //关闭显示
        return true;
    }
    /**
     * Returns this component, not the child, when any child is hit, so the controller is picked as
     * one unit; null when no child is hit.
     */
    public BaseDrawOb getHitDraw(Point2D pt, boolean bIgnoreEnableFlag, boolean bResumeForMatching, double scale){
        for( BaseDrawOb obj:(LinkedList<BaseDrawOb>)m_DrawList){
            if( obj.getHitDraw( pt, bIgnoreEnableFlag, bResumeForMatching, scale) != null)
                return this;
        }
        return null;
    }
    public boolean enbleShowBound(){return false;}
    /**
     * Kind 1 carries a point; the task is stopped only when the point lies in the stop child's
     * rectangle at scale 1.0 and that child is enabled. Every path returns 0.
     */
    public int DefaultMessageProcess(DrawObject msg){
        if( this.isEnable() == false) return 0;
        switch( msg.kind){
            case 1:
                if( isEnable() == false) return 0;
                if(( stopDraw != null) && stopDraw.GetRect(1.0).contains(((DrawObject.PointDrawObject)msg).location)){
                    if(this.stopDraw.isEnable())
                        controllableTask.stop();
                }
                break;
        }
        return 0;
    }
    public void Render(Graphics2D g, double s, DrawContext dc){//渲染在CompoundDraw中完成
        super.Render(g, s, dc);
    }
    //Listener///////////////////////////////////////////////////////////////////
    public void StateChangeNotify(int state){
        //任务结束后禁用停止按钮
        if( state == 1 ){
            // State 1 is handled as the end of the task: stop is disabled, the mark turns red and
            // a completion message is shown; other states are ignored.
            this.stopDraw.disable();
            if( stateMarkDraw != null){
                stateMarkDraw.dispatchProps("", MyResourceManager.FillColor, Color.RED);
                stateMarkDraw.dispatchProps("", MyResourceManager.LineColor, Color.RED);
            }
            ProcessReport(RM.gs("记录完毕"));
        }
    }
    public void ProgressReport(int progress){
        if( progressDraw != null){
            progressDraw.dispatchProps( "", RM.gs("填充方向"), 2);
            // Fill rate is the percentage as a fraction and is not clamped: 45 gives 0.45, 130
            // gives 1.3.
            progressDraw.dispatchProps( "", MyResourceManager.FillRate, progress / 100.0);
            if( (bda != null) && (bda.panel != null)){
            }
        }
        // Only the text clamps high values: 130 shows 100%, while a negative value is shown as is.
        ProcessReport(RM.gs("已经记录") + ((progress > 100) ? 100 : progress)+"%");
    }
    /**
     * Text changes only when an info child exists; the repaint covers just progressRect and is
     * skipped without a panel.
     */
    public void ProcessReport(String info){
        if( progressInfoDraw != null){
            progressInfoDraw.dispatchProps("", MyResourceManager.TextContent, info);
            if( (bda != null) && (bda.panel != null))
                bda.panel.repaint(progressRect);
        }
    }
    public void runtimebind(GraphObject aObj, BindContext parent, JPanel a){
        // Stop stays disabled until attachTask enables it.
        if( stopDraw != null)
            stopDraw.disable();
    }
}
