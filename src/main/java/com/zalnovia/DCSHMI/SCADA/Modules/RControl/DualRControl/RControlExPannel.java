/*
 * Builds the remote-control task panel for one relay. initCtrlPanel reads the task's RCTransInfo,
 * finds the relay and its linked digital or analog record in the real-time database, and embeds a
 * RelayControlGraph drawn from ui_yk.drw. The graph constructor creates the RControlStateMachine
 * and the controller and stores them in this class's fields, binds the drawing's widgets to the
 * machine, and then starts the controller. Button clicks in the graph drive the controller, and
 * the machine's isActive() decides whether a close is refused, confirmed or done at once. The
 * closing paths all end in close(), which stops the machine, resets the controller and cancels the
 * task.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl;

import RalraVio.Base.X2;
import RalraVio.Base.ValueCallback;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CompSelectListner;
import RalraVio.GUI.Controls.JControlDraw;
import RalraVio.GUI.Controls.ProgressDraw;
import RalraVio.GUI.MiniGraphContainer;

import com.zalnovia.DCSHMI.Runtime.control.BaseTaskPanel;
import com.zalnovia.DCSHMI.Runtime.control.TaskItem;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.ActionFinishListener;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RCTransInfo;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlHost;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class RControlExPannel extends BaseTaskPanel implements ActionFinishListener
{
    /**
     * Assigned by the RelayControlGraph constructor, not here, so it stays null until
     * initCtrlPanel has built the graph; registering the finish listener and close() both rely on
     * that.
     */
    private RControlHost controller;
    /**
     * Also created by the graph constructor; canClose() and close() read it, so both assume
     * initCtrlPanel got as far as building the graph.
     */
    private RControlStateMachine stateMachine;


    private boolean ytRelay = false;//为true时按遥测记录处理，否则按遥信记录处理
    private RelayControlGraph relayPanel;
    /**
     * Read by the graph constructor and copied into the controller and the state machine at that
     * point; changing it later through setbLook does not reach objects that are already built.
     */
    private boolean lookOnly = false;
    /**
     * Set to true at the end of close(), where a parameter of the same name shadows it.
     */
    public boolean bClose = false;
    public RControlExPannel(boolean look)
    {
        lookOnly = look;
    }
    public RControlExPannel()
    {
    }

    @Override
    public boolean initCtrlPanel(JFrame m_container, TaskItem task)
    {
        this.task = task;
        RCTransInfo opinfo = (RCTransInfo) this.task.getPayload();
        DBTable digitbl = JRDBSet.getInstance().getTable(21, 2106);
        DBTable anaTbl=JRDBSet.getInstance().getTable(21, 2105);

        // Finds the relay by the payload's YK id, and uses the relay's YX id to pick the record
        // that supplies the displayed state; a missing relay or a YX id of 0 ends initialisation
        // with false.
        Record_SCADA_Relay relay = (Record_SCADA_Relay) JRDBSet.getInstance().
                getTable(21, 2108).
                findByKey(opinfo.getYKID());
        if (relay==null||relay.get_ulYXID32()==0)
            return false;
        else
        {
            String strFile = X2.getConfServer().GetConfig(RM.gs("界面目录")) +
                    "/ui_yk.drw";
            // isYt picks the table: an analog record for relay types 2, 7 and 8, a digital record
            // otherwise. If either lookup returns null, initCtrlPanel returns false.
            ytRelay = (isYt(relay));
            Record_SCADA_Digit digit=null;
            Record_SCADA_Analog ana=null;
            if (!ytRelay)
            {
                digit = (Record_SCADA_Digit) digitbl.findByKey(relay.get_ulYXID32());
                if (null == digit)
                    return false;
                relayPanel = new RelayControlGraph(strFile, relay, digit, opinfo.getTargetVal(), m_container, false);
            }
            else
            {
                ana=(Record_SCADA_Analog) anaTbl.findByKey(relay.get_ulYXID32());
                if (null == ana)
                    return false;
                relayPanel = new RelayControlGraph(strFile, relay, ana, opinfo.getTargetVal(), m_container, false);
            }
            // Must come after the graph is constructed, because the graph constructor is what
            // assigns controller; when the action finishes, onActionFinish closes this panel.
            controller.addFinishListener(this);
            setLayout(new BorderLayout());
            add(relayPanel, BorderLayout.CENTER);
            // Adds a fixed margin to the drawing's preferred size, so 400×300 becomes 404×329, and
            // uses the result as the panel's preferred size.
            Dimension oldSize=relayPanel.getPreferredSizeN();
            oldSize.height=oldSize.height+29;
            oldSize.width=oldSize.width+4;
            this.setPreferredSize(oldSize);
            return true;
        }
    }

    /**
     * Returns true only for relay type 2, 7 or 8; every other type takes the digital-record path.
     */
    boolean isYt(Record_SCADA_Relay rel)
    {
        if (rel.get_iType() == 7 ||
                rel.get_iType() == 8 ||
                rel.get_iType() == 2)
            return true;
        else
            return false;
    }


    boolean getbLook()
    {
        return lookOnly;
    }

    void setbLook(boolean look)
    {
        lookOnly = look;
    }

    /**
     * Refuses the close with a message while the machine is selecting, cancelling, executing or
     * waiting for a reply; in every other state the close is allowed.
     */
    @Override
    public boolean canClose()
    {
        if (stateMachine.isActive())
        {
            JOptionPane.showMessageDialog(this, RM.gs("遥控操作正在进行，无法退出，请稍候重试！"));
            return false;
        }
        else
            return true;
    }

    /**
     * Always closes with force, so it shows no dialog and skips the active-operation check that
     * canClose and the close button perform.
     */
    @Override
    public void clear()
    {
        close(true);
    }


    /**
     * Drawing-backed view that owns the control flow. Each constructor wires the named widgets,
     * creates the state machine and the controller in the outer fields, fills the header labels,
     * binds the machine and starts the controller.
     */
    private class RelayControlGraph extends MiniGraphContainer implements ValueCallback, CompSelectListner
    {

        private JControlDraw selectButton;
        private JControlDraw closeButton;
        private JControlDraw retryButton;
        private JControlDraw infoLabel;
        private JControlDraw executeButton;
        private JControlDraw sourceStateLabel;
        private JControlDraw targetStateLabel;
        private JControlDraw digitNameLabel;
        private ProgressDraw progressBar;
        private JControlDraw tuNameLabel;
        private JControlDraw ykIdLabel;
        private JControlDraw ykNameLabel;
        private boolean initDone = false;
        private boolean bShow = true;
        private boolean bEnable = true;
        private boolean working = false;

        public RelayControlGraph(String fileName, Record_SCADA_Relay rel, Record_SCADA_Digit digit,
                                 int targetVal, JFrame container, boolean demo)
        {
            super(fileName);

            //绑定所有控件
            initControls();

            // Created before the controller, because the controller constructor takes it as an
            // argument.
            stateMachine = new RControlStateMachine();

            if (rel != null)
            {
                controller = new RControlController(rel, digit, targetVal, demo,stateMachine,lookOnly, container);
                controller.refresh();
                // The DPU is found through the digital record's DPU id. If it is missing, the TU
                // label keeps the drawing's text; an address of 26 shows as "Addr:0x1a".
                Record_SCADA_DPU dpu = (Record_SCADA_DPU) JRDBSet.getInstance().
                        getTable(21, 2101).findByKey(digit.get_lDPUID());
                if (dpu != null)
                    tuNameLabel.setText(dpu.get_dpuName() + " Addr:0x" + Integer.toHexString(dpu.get_dpuAddr()));

                digitNameLabel.setText(digit.get_strName());

                ykIdLabel.setText(rel.get_strName());
                ykNameLabel.setText(rel.get_strName());

                // With a select count of 0 the pair reads 合→分 (投→退 for type 3) and the target is
                // green; any other count reverses the pair and makes the source green.
                if (controller.getSelectCount() == 0)
                {
                    if (rel.get_iType() == 3)
                    {
                        this.sourceStateLabel.setText(RM.gs("投"));
                        this.targetStateLabel.setText(RM.gs("退"));
                    }
                    else
                    {
                        this.sourceStateLabel.setText(RM.gs("合"));
                        this.targetStateLabel.setText(RM.gs("分"));
                    }
                    this.targetStateLabel.setForeground(Color.GREEN);
                }
                else
                {
                    if (rel.get_iType() == 3)
                    {
                        this.sourceStateLabel.setText(RM.gs("退"));
                        this.targetStateLabel.setText(RM.gs("投"));
                    }
                    else
                    {
                        this.targetStateLabel.setText(RM.gs("合"));
                        this.sourceStateLabel.setText(RM.gs("分"));
                    }
                    this.sourceStateLabel.setForeground(Color.GREEN);
                }
                // When the controller is not locked, the select and retry buttons are hidden,
                // which leaves execute and close as the usable controls.
                if (controller.isLocked() == false)
                {
                    selectButton.setVisible(false);
                    retryButton.setVisible(false);
                }

                //绑定状态机
                stateMachine.bind(controller, infoLabel, selectButton, retryButton, executeButton, closeButton, progressBar, lookOnly);
                // Started only after bind, because setState writes to the bound widgets and they
                // are unset before bind.
                controller.start();
            }
            addCompSelectListner(this);
        }
        /**
         * Analog variant with the same wiring as the digital constructor, except that the state
         * labels show numbers from the controller instead of switch positions.
         */
        public RelayControlGraph(String fileName, Record_SCADA_Relay rel, Record_SCADA_Analog ana,
                                 int targetVal, JFrame container, boolean demo)
        {
            super(fileName);

            //绑定所有控件
            initControls();

            stateMachine = new RControlStateMachine();

            if (rel != null)
            {
                controller = new RControlController(rel, ana, targetVal, demo, stateMachine, lookOnly, container);
                controller.refresh();
                Record_SCADA_DPU dpu = (Record_SCADA_DPU) JRDBSet.getInstance().
                        getTable(21, 2101).findByKey(ana.get_lDPUID());
                if (dpu != null)
                    tuNameLabel.setText(dpu.get_dpuName() + " Addr:0x" + Integer.toHexString(dpu.get_dpuAddr()));

                digitNameLabel.setText(ana.get_strName());

                ykIdLabel.setText(rel.get_strName());
                ykNameLabel.setText(rel.get_strName());

                // A targetVal of 1 shows the timeout and the select count with the target green;
                // -1 shows the same numbers with the source green; any other value shows the
                // timeout and the 急停 text with the source green.
                if (targetVal==1)
                {
                    this.sourceStateLabel.setText(String.valueOf(controller.getTimeout()));
                    this.targetStateLabel.setText(String.valueOf(controller.getSelectCount()));
                    this.targetStateLabel.setForeground(Color.GREEN);
                }
                else if (targetVal==-1)
                {
                    this.sourceStateLabel.setText(String.valueOf(controller.getTimeout()));
                    this.targetStateLabel.setText(String.valueOf(controller.getSelectCount()));
                    this.sourceStateLabel.setForeground(Color.GREEN);
                }
                else
                {
                    this.sourceStateLabel.setText(String.valueOf(controller.getTimeout()));
                    this.targetStateLabel.setText(RM.gs("急停"));
                    this.sourceStateLabel.setForeground(Color.GREEN);
                }
                if (controller.isLocked() == false)
                {
                    selectButton.setVisible(false);
                    retryButton.setVisible(false);
                }
                //绑定状态机
                stateMachine.bind(controller, infoLabel, selectButton, retryButton, executeButton, closeButton, progressBar, lookOnly);
                controller.start();
            }
            addCompSelectListner(this);
        }
        /**
         * 初始化操作控件。
         */
        private void initControls()
        {
            // The constructors and the state machine use these lookups without null checks, so
            // each name must match a widget in the loaded drawing.
            sourceStateLabel = getControlDrawByName("SourceState");
            this.targetStateLabel = getControlDrawByName("TargetState");
            tuNameLabel = getControlDrawByName("TUName");
            digitNameLabel = getControlDrawByName("DigitName");
            ykIdLabel = getControlDrawByName("YKID");
            ykNameLabel = getControlDrawByName("YKName");

            infoLabel = getControlDrawByName("Info");
            // Every change to the info text is passed to accept(), which copies it into the task's
            // state description.
            infoLabel.setContentChangeObserver(this);
            selectButton = getControlDrawByName("btnSelect");
            retryButton = getControlDrawByName("btnRetry");
            executeButton = getControlDrawByName("btnExecute");
            closeButton = getControlDrawByName("btnClose");
            // The bar stays hidden until a timed phase of the state machine shows it.
            progressBar = getControlDrawByName("ProgressBar").toProgressDraw();
            progressBar.setFillDirection(2);
            progressBar.setVisible(false);
        }

        /**
         * Can only hide the graph: passing true records the flag but does not make a hidden graph
         * visible again.
         */
        public void setShown(boolean bShow)
        {
            if (!bShow)
            {
                this.bShow = false;
                this.setVisible(false);
            }
            else
                this.bShow = true;
        }


        @Override
        public void compSelect(BaseDrawOb obj)
        {
        }

        /**
         * Matches the clicked object against each bound widget's source. Select pauses the
         * controller, retry resumes it and execute confirms it; close asks for confirmation only
         * while the machine is active.
         */
        @Override
        public void compClick(BaseDrawOb obj)
        {
            if (obj.equals(this.selectButton.getSource()))
            {
                controller.pause();
            }
            else if (obj.equals(this.retryButton.getSource()))
            {
                controller.resume();
            }
            else if (obj.equals(this.executeButton.getSource()))
            {
                controller.confirm();
            }
            else if (obj.equals(this.closeButton.getSource()))
            {
                if (stateMachine.isActive())
                {
                    int res = JOptionPane.showConfirmDialog(this, RM.gs("遥控操作正在进行，是否强制退出?"),
                            RM.gs("询问"), JOptionPane.YES_NO_OPTION);
                    // Answering No leaves the operation running and the panel open; the other
                    // paths all force-close.
                    if (res == JOptionPane.YES_OPTION)
                    {
                        close(true);
                    }
                }
                else
                    close(true);

            }
        }

        /**
         * Runs when the info label's content changes and mirrors the status text into the task
         * entry.
         */
        @Override
        public void accept(String msg)
        {
            task.setStateDesc(msg);
        }

    }

    /**
     * 关闭遥控操作面板
     */
    private void close(boolean bClose)
    {
        // With bClose false, an active operation blocks the close with a message; with true, the
        // check is skipped.
        if (!bClose)
        {
            if (stateMachine.isActive())
            {
                JOptionPane.showMessageDialog(this, RM.gs("遥控操作正在进行，无法退出，请稍候重试！"));
                return;
            }
        }
        // The worker is stopped before the controller is reset, so a timed phase that is still
        // running does not call its completion step. The state text then records whether the stop
        // was normal or forced.
        relayPanel.clear();
        stateMachine.stop();
        controller.reset();
        if (!bClose)
            task.setStateDesc(RM.gs("任务正常终止。"));
        else
            task.setStateDesc(RM.gs("任务被用户强制终止。"));
        task.cancel();
        this.bClose = true;
    }

    /**
     * The panel is force-closed, then the result is stored on the task, so the close's own text
     * does not replace it.
     */
    @Override
    public void onActionFinish(String result)
    {
        close(true);
        task.stateDesc = result;
    }
}
