/*
 * Shows the configured DPUs and their rows as a tree and turns selections and right-click menu
 * choices into updates of the owning ForcedValuePanel and its RegionListeners. The first selection
 * of a DPU whose channel is running sends one read request for it. The DPU menu sends a reset or
 * call request, or clears flags locally. The reset and call paths hand a condition to a shared
 * TimeoutWaiter, which polls about once a second on its own thread. That condition reads the
 * public callReceived, expectedDpuId, progress and callResults fields, and TreeRefresher repaints
 * the tree on the Swing thread once a result arrives.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class OperatorPrompt implements
        TreeSelectionListener,
        ActionListener, MouseListener {
    /**
     * Receives the selected DPU and point, the filter mode and the pending or current DPU ids. It
     * is assigned after initUi runs, which is safe only because initUi never reads it.
     */
    private ForcedValuePanel owner;

    private JTree tree;
    /**
     * Every element must be a ConfigModel because each loop casts it; the constructor replaces
     * this initial empty Vector.
     */
    private Vector dpus = new Vector();
    private JPopupMenu popupMenu;
    private JMenuItem resetItem;
    private JMenuItem callItem;
    private JMenuItem clearItem;

    /**
     * RegionListener objects notified in insertion order on each selection; adding one twice makes
     * it get every notification twice.
     */
    private ArrayList listeners = new ArrayList();

    private RdbMessageSender task;
    /**
     * Passed to applyCommands when a call completes and cleared after both success and timeout;
     * this class only reads and clears it.
     */
    public ArrayList callResults = new ArrayList();

    SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set to true when the call-all item is chosen and never reset in this class.
     */
    public boolean callAllRequested = false;
    /**
     * DPU ids that already received their first read on selection. Ids are boxed to Integer, so
     * contains compares values. The list is never cleared here, so each DPU gets that read at most
     * once per instance.
     */
    public ArrayList shownIds;

    /**
     * These fields are shared with the waiter conditions. The call path waits until callInProgress
     * and callReceived are both true; the reset path waits until callReceived is true and
     * expectedDpuId matches. progress decides whether a reset succeeded. This class only ever sets
     * callReceived to false, so a wait finishes before its timeout only if these fields are set
     * through their public access.
     */
    public boolean callInProgress = false;
    public boolean callReceived = false;
    public float progress;
    public int expectedDpuId = 0;

    /**
     * One waiter serves both reset and call. Configuring it for a new action stops the wait in
     * progress, so the earlier action's result and timeout handling are dropped.
     */
    private TimeoutWaiter waiter = new TimeoutWaiter();

    public OperatorPrompt(Vector vector, ForcedValuePanel owner) {
        // The tree is built from this list inside initUi, so it must be assigned first.
        dpus = vector;
        initUi();

        this.owner = owner;
    }

    /**
     * Replaces only the list that the refresh methods read; the tree keeps the nodes built in the
     * constructor.
     */
    public void setDpus(Vector dpus) {
        this.dpus = dpus;
    }

    public Vector getDpus() {
        return dpus;
    }

    public void addListener(RegionListener listener) {
        listeners.add(listener);
    }

    private void initUi() {
        buildTree();

        // Single selection guarantees that getSelectionPath in actionPerformed returns the one
        // node the menu was opened on.
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(this);
        tree.setRowHeight(19);

        tree.addMouseListener(this);

        // All three items share this class as their listener; actionPerformed tells them apart by
        // event source.
        popupMenu = new JPopupMenu();
        resetItem = new JMenuItem(RM.gs("复位强置列表"));
        resetItem.addActionListener(this);

        callItem = new JMenuItem(RM.gs("召唤强置列表"));
        callItem.addActionListener(this);

        clearItem = new JMenuItem(RM.gs("清除覆盖标志"));
        clearItem.addActionListener(this);

        popupMenu.add(callItem);
        popupMenu.add(resetItem);
        popupMenu.add(clearItem);

        shownIds = new ArrayList();
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * The root holds a String label, level one holds a ConfigModel.Source per DPU, and level two
     * holds a ConfigModel.Row2 per row. valueChanged and mousePressed tell the levels apart by
     * these user-object types. A DPU whose rows are null or empty still gets a childless node.
     */
    private void buildTree() {
        DefaultMutableTreeNode rootNode =
                new DefaultMutableTreeNode(RM.gs("DPU信息"));

        if (dpus.size() != 0) {
            // build up the dynamic nodes
            for (int i = 0; i < dpus.size(); i++) {
                ConfigModel cm = (ConfigModel) dpus.elementAt(i);
                ConfigModel.Source src = cm.getSource();
                ArrayList items = cm.getRows();

                DefaultMutableTreeNode node;
                node = new DefaultMutableTreeNode(src);
                if (items != null && items.size() != 0) {
                    for (int j = 0; j < items.size(); j++) {
                        ConfigModel.Row2 row = (ConfigModel.Row2) items.get(j);
                        DefaultMutableTreeNode child = new DefaultMutableTreeNode(row);
                        node.add(child);
                    }
                }
                rootNode.add(node);
            }
        }
        tree = new JTree(rootNode);

        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new ConfigTreeRenderer());
    }

    /**
     * A typeId of 0 matches every DPU. For example, refreshType(0) updates the rows of all DPUs,
     * while refreshType(3) updates only the source whose getIndex is 3. DPUs with null or empty
     * rows are skipped.
     */
    public void refreshType(int typeId) {
        for (int i = 0; i < dpus.size(); i++) {
            ConfigModel cm = (ConfigModel) dpus.elementAt(i);
            ConfigModel.Source src = cm.getSource();
            if (typeId != 0 && src.getIndex() != typeId) {
                continue;
            }

            ArrayList items = cm.getRows();
            if (items != null && items.size() != 0) {
                PointManager.getInstance().updateIoStates(items);
            }
        }
    }

    /**
     * Checks every row whose offset equals itemId under each source whose index equals typeId, so
     * duplicate offsets are each checked.
     */
    public void refreshItem(int typeId, int itemId) {
        for (int i = 0; i < dpus.size(); i++) {
            ConfigModel cm = (ConfigModel) dpus.elementAt(i);
            if (cm.getSource().getIndex() == typeId) {
                ArrayList items = cm.getRows();
                if (items != null && items.size() != 0) {
                    for (int j = 0; j < items.size(); j++) {
                        ConfigModel.Row2 row = (ConfigModel.Row2) items.get(j);
                        if (row.getOffset() == itemId) {
                            PointManager.getInstance().checkIoOn(row);
                        }
                    }
                }
            }
        }
    }

    public void refreshAll() {
        for (int i = 0; i < dpus.size(); i++) {
            ConfigModel cm = (ConfigModel) dpus.elementAt(i);

            ArrayList items = cm.getRows();
            if (items != null && items.size() != 0) {
                PointManager.getInstance().updateIoStates(items);
            }
        }
    }

    /**
     * A null selection path, for example after the selection is cleared, is ignored. Each branch
     * disables or enables the filter buttons before it writes the owner's DPU and point, so
     * listeners always read the updated owner state.
     */
    public void valueChanged(TreeSelectionEvent evt) {
        TreePath treePath = tree.getSelectionPath();
        if (treePath == null) {
            return;
        }
        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) treePath.getLastPathComponent();

        Object o = node.getUserObject();
        if (o instanceof ConfigModel.Source) {
            owner.filterPanel.setButtonsEnabled(false);

            int dpuId = ((ConfigModel.Source) o).getIndex();
            owner.setDpuIndex(dpuId);
            owner.setPointNo(0);

            // A DPU whose channel is not running is not recorded, so its read is tried again on
            // the next selection.
            if (!shownIds.contains(dpuId)
                    && PointManager.getInstance().isChannelRunning(dpuId)) {
                owner.selectedId = dpuId;
                Object msg = null;
                // The sender is built only to send; no reference to it is kept.
                new RdbMessageSender(
                        RdbMessageSender.MSG_TYPE_READ,
                        RdbMessageSender.OP_ABORT,
                        dpuId,
                        1.0f).sendValueUpdate();
                shownIds.add(dpuId);
            }

            for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                RegionListener obj = (RegionListener) i.next();
                obj.onRegionChanged(
                        dpuId,
                        owner.getPointNo(),
                        owner.getDataType(),
                        owner.getStatusFilter());
            }
        } else if (o instanceof ConfigModel.Row2) {
            owner.filterPanel.setButtonsEnabled(false);

            // The DPU id comes from the row's getLength rather than from the parent Source node.
            int pointNo = ((ConfigModel.Row2) o).getOffset();
            int dpuId = ((ConfigModel.Row2) o).getLength();
            owner.setPointNo(pointNo);
            owner.setDpuIndex(dpuId);

            for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                RegionListener obj = (RegionListener) i.next();
                obj.onRegionChanged(
                        dpuId,
                        pointNo,
                        owner.getDataType(),
                        owner.getStatusFilter());
            }
            // if the dpu hasn't ever been requested, do it
            if (!shownIds.contains(dpuId)
                    && PointManager.getInstance().isChannelRunning(dpuId)) {
                owner.selectedId = dpuId;
                Object msg = null;
                new RdbMessageSender(
                        RdbMessageSender.MSG_TYPE_READ,
                        RdbMessageSender.OP_ABORT,
                        dpuId,
                        1.0f).sendValueUpdate();
                shownIds.add(dpuId);
            }
        } else if (o instanceof String) {
            // Selecting the root clears the DPU and point to -1 and forces the forced-only filter.
            owner.filterPanel.setButtonsEnabled(true);

            owner.setPointNo(-1);
            owner.setDpuIndex(-1);
            for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                RegionListener obj = (RegionListener) i.next();
                // force to forced mode
                owner.filterPanel.setFilterMode(FilterPanel.FORCED_MODE);
                owner.statusFilter = FilterPanel.FORCED_MODE;

                obj.onRegionChanged(
                        -1,
                        -1,
                        owner.getDataType(),
                        FilterPanel.FORCED_MODE);
            }
        }
    }

    /**
     * Relies on mousePressed having selected the node under the cursor. The cast to Source assumes
     * the menu items are only shown for Source nodes, which mousePressed ensures.
     */
    public void actionPerformed(ActionEvent e) {
        TreePath treePath = tree.getSelectionPath();
        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) treePath.getLastPathComponent();
        final int dpuId = ((ConfigModel.Source) node.getUserObject()).getIndex();
        final String stationName =
                ((ConfigModel.Source) node.getUserObject()).getName();
        // Dropped at the start of every action, so a failed rights check or a declined
        // confirmation leaves it null.
        task = null;

        if (e.getSource().equals(resetItem)) {
            if (!RDBTools.getInstance().CheckRights(151)) {
                JOptionPane.showMessageDialog(owner,
                        RM.gs("您没有强置权限，请至安全中心配置权限！"));
                return;
            }

            if (JOptionPane.showConfirmDialog(owner,
                    RM.gs("确认要复位强置列表吗？"),
                    RM.gs("确认"),
                    JOptionPane.YES_NO_OPTION)
                    != JOptionPane.YES_OPTION) {
                return;
            }
            // Cleared before the request goes out so that a true value left over from an earlier
            // reply cannot satisfy the check at once.
            callReceived = false;
            owner.pendingId = dpuId;

            // The reset is sent as a write with value 0.0f.
            task = new RdbMessageSender(
                    RdbMessageSender.MSG_TYPE_WRITE,
                    RdbMessageSender.OP_ABORT,
                    dpuId,
                    0.0f);
            task.sendWriteRequest();
            waiter.configure(RdbMessageSender.MAX_RETRIES,
                    new Runnable() {
                        // The first Runnable runs only when all polls elapse without the condition
                        // holding, so it carries the timeout message, log entry and pendingId
                        // reset.
                        public void run() {
                            JOptionPane.showMessageDialog(owner,
                                    RM.gs("复位") + stationName + RM.gs("的强置列表超时！"));
                            owner.pendingId = 0;
                            Log.writeScadaLog(
                                    dpuId,
                                    151,
                                    2,
                                    stationName, RM.gs("复位强置列表超时"));
                        }
                    },
                    new Runnable() {
                        public void run() {
                        }
                    },
                    new Polling.TimeoutAction() {
                        // Requires the reply to name this DPU, so a reply for another DPU does not
                        // end the wait.
                        public boolean check() {
                            return callReceived && expectedDpuId == dpuId;
                        }

                        public void execute() {
                            // Success requires progress to equal exactly 1.0f; any other value,
                            // such as 0.5f, takes the failure branch. The log level is 1 on
                            // success and 2 on failure or timeout.
                            if (progress == 1.0f) {
                                PointManager.getInstance().clearOneState(dpuId);

                                JOptionPane.showMessageDialog(owner,
                                        RM.gs("复位") + stationName + RM.gs("的强置列表成功！"));
                                owner.onRegionChanged(
                                        owner.getDpuIndex(),
                                        owner.getPointNo(),
                                        owner.getDataType(),
                                        owner.getStatusFilter());
                                // execute runs on the waiter thread, so the tree refresh is queued
                                // onto the Swing event thread; mode 0 refreshes the whole selected
                                // DPU.
                                SwingUtilities.invokeLater(
                                        new TreeRefresher(0));
                                owner.pendingId = 0;
                                Log.writeScadaLog(
                                        dpuId,
                                        151,
                                        1,
                                        stationName, RM.gs("复位强置列表成功"));
                            } else {
                                JOptionPane.showMessageDialog(owner,
                                        RM.gs("复位") + stationName + RM.gs("的强置列表失败！"));
                                owner.pendingId = 0;
                                Log.writeScadaLog(
                                        dpuId,
                                        151,
                                        2,
                                        stationName, RM.gs("复位强置列表失败"));
                            }
                        }
                    });
            waiter.start();
        } else if (e.getSource().equals(callItem)) {
            task = null;

            // Marks a call as active; the check below needs this flag together with callReceived,
            // and both are reset on success and on timeout.
            callInProgress = true;
            owner.currentDpu = dpuId;

            task = new RdbMessageSender(
                    RdbMessageSender.MSG_TYPE_READ,
                    RdbMessageSender.OP_ABORT,
                    dpuId,
                    1.0f);
            task.sendValueUpdate();

            Date date = new Date();
            // Captured when the request is sent, so the applied commands carry the request time,
            // not the reply time.
            final String dateStr = dateFormat.format(date);

            waiter.configure(RdbMessageSender.MAX_RETRIES,
                    new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(owner,
                                    "召唤强置列表超时！");
                            Log.writeScadaLog(
                                    dpuId,
                                    151,
                                    2,
                                    stationName, RM.gs("召唤强置列表超时"));

                            callInProgress = false;
                            callReceived = false;
                            owner.currentDpu = 0;
                            callResults.clear();
                        }
                    },
                    new Runnable() {
                        public void run() {
                        }
                    },
                    new Polling.TimeoutAction() {
                        public boolean check() {
                            return callInProgress && callReceived;
                        }

                        public void execute() {
                            JOptionPane.showMessageDialog(owner,
                                    RM.gs("召唤强置列表成功！"));
                            // Applies whatever callResults holds at this point, then the list is
                            // cleared a few lines below.
                            PointManager.getInstance().applyCommands(
                                    dpuId,
                                    callResults,
                                    dateStr);
                            owner.onRegionChanged(
                                    owner.getDpuIndex(),
                                    owner.getPointNo(),
                                    owner.getDataType(),
                                    owner.getStatusFilter());
                            SwingUtilities.invokeLater(
                                    new TreeRefresher(0));

                            Log.writeScadaLog(
                                    dpuId,
                                    151,
                                    1,
                                    stationName, RM.gs("召唤强置列表成功"));
                            callInProgress = false;
                            callReceived = false;
                            owner.currentDpu = 0;
                            callResults.clear();
                        }
                    });
            waiter.start();
        } else if (e.getSource().equals(clearItem)) {
            if (!RDBTools.getInstance().CheckRights(151)) {
                JOptionPane.showMessageDialog(owner,
                        RM.gs("您没有强置权限，请至安全中心配置权限！"));
                return;
            }

            if (JOptionPane.showConfirmDialog(owner,
                    RM.gs("确认要清除覆盖标志吗？"), RM.gs("确认"),
                    JOptionPane.YES_NO_OPTION)
                    != JOptionPane.YES_OPTION) {
                return;
            }
            // Clearing is done locally with no request and no wait, so the refresh and log entry
            // follow at once.
            PointManager.getInstance().clearTwoStateByDpu(dpuId);
            owner.onRegionChanged(
                    owner.getDpuIndex(),
                    owner.getPointNo(),
                    owner.getDataType(),
                    owner.getStatusFilter());
            Log.writeScadaLog(
                    dpuId,
                    151,
                    1,
                    stationName, RM.gs("清除覆盖标志"));
        }
    }

    public void mouseClicked(MouseEvent mouseevent) {
    }

    public void mouseEntered(MouseEvent mouseevent) {
    }

    public void mouseExited(MouseEvent mouseevent) {
    }

    /**
     * Acts on press rather than click so the menu can open on the node under the pointer. Presses
     * outside any row are ignored.
     */
    public void mousePressed(MouseEvent mouseevent) {
        TreePath treePath =
                tree.getPathForLocation(mouseevent.getX(), mouseevent.getY());
        if (treePath == null) {
            return;
        }
        // Selecting first makes the later menu action read this node and also fires valueChanged
        // for it.
        tree.setSelectionPath(treePath);

        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) treePath.getLastPathComponent();
        Object obj = node.getUserObject();

        if (obj == null) {
            return;
        }
        if (obj instanceof ConfigModel.Source &&
                mouseevent.getButton() == MouseEvent.BUTTON3) {
            int dpuId = ((ConfigModel.Source) obj).getIndex();
            //  如果通道退出禁用的三项功能
            if (!PointManager.getInstance().isChannelRunning(dpuId)) {
                resetItem.setEnabled(false);
                callItem.setEnabled(false);
                clearItem.setEnabled(false);
            } else {
                resetItem.setEnabled(true);
                callItem.setEnabled(true);
                clearItem.setEnabled(true);
            }
            popupMenu.show(tree, mouseevent.getX(), mouseevent.getY());
        } else if (obj instanceof String &&
                mouseevent.getButton() == MouseEvent.BUTTON3) {
            // The root gets a fresh menu on each right-click; right-clicking a row node opens no
            // menu.
            JPopupMenu popupMenu = new JPopupMenu();
            JMenuItem callAllItem =
                    new JMenuItem(RM.gs("召唤全部DPU的强置列表"));
            callAllItem.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The flag is set before delegating to the owner so that it is already
                            // true while callForceList runs.
                            callAllRequested = true;
                            owner.callForceList();
                        }
                    });
            popupMenu.add(callAllItem);
            popupMenu.show(tree, mouseevent.getX(), mouseevent.getY());
        }
    }

    public void mouseReleased(MouseEvent mouseevent) {
    }

    /**
     * Mode 0 refreshes every row of the owner's selected DPU; any other value refreshes only its
     * selected point. It then revalidates and updates the UI so the renderer repaints the changed
     * rows.
     */
    class TreeRefresher implements Runnable {
        private int mode;

        public TreeRefresher(int mode) {
            this.mode = mode;
        }

        public void run() {
            // mode 0 refreshes the whole DPU, any other value a single point
            if (mode == 0) {
                owner.forceTree.refreshType(owner.getDpuIndex());
            } else {
                owner.forceTree.refreshItem(
                        owner.getDpuIndex(),
                        owner.getPointNo());
            }
            owner.forceTree.getTree().revalidate();
            owner.forceTree.getTree().updateUI();
        }
    }

    /**
     * Polls a condition once per second on a new thread for up to target rounds. If the condition
     * holds, execute runs and the thread ends. Otherwise onTick runs each round, and onSuccess
     * runs after the last round. For example, with a target of 5 the condition is checked five
     * times about a second apart before onSuccess runs.
     */
    private static class TimeoutWaiter implements Runnable {
        private int target;
        private int count = 0;
        private Runnable onSuccess;
        private Runnable onTick;
        private boolean running = false;
        private volatile Thread worker;
        private Polling.TimeoutAction condition;

        public TimeoutWaiter() {
        }

        public TimeoutWaiter(int target,
                             Runnable onSuccess,
                             Runnable onTick,
                             Polling.TimeoutAction condition) {
            this.target = target;
            this.onSuccess = onSuccess;
            this.onTick = onTick;
            this.condition = condition;
        }

        /**
         * Stops any earlier wait and resets the count. The old thread either sees running as false
         * or finds that it is no longer the worker, so it quits without calling the new callbacks.
         */
        public void configure(int target,
                              Runnable onSuccess,
                              Runnable onTick,
                              Polling.TimeoutAction condition) {
            stop();
            this.target = target;
            this.onSuccess = onSuccess;
            this.onTick = onTick;
            this.condition = condition;
            this.running = false;
            this.count = 0;
        }

        /**
         * Ignored while a wait is running; otherwise it starts a fresh thread, which becomes the
         * only worker the loop accepts.
         */
        public void start() {
            if (running) {
                return;
            }
            running = true;
            worker = new Thread(this);
            worker.start();
        }

        /**
         * Only clears the flag; a thread in its sleep finishes that sleep before it notices.
         */
        public void stop() {
            running = false;
        }

        public void run() {
            // Three conditions end the loop: a stop, being replaced by a newer worker, or reaching
            // the target count.
            while (running && worker == Thread.currentThread() && count < target) {
                if (condition != null && condition.check()) {
                    condition.execute();
                    return;
                }
                // onTick is called without a null check, so configure must always be given a
                // non-null Runnable.
                onTick.run();
                count++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            // Runs onSuccess only when every round elapsed without the condition holding and this
            // thread is still the current worker. A stopped or replaced thread therefore never
            // runs onSuccess.
            if (target == count && worker == Thread.currentThread()) {
                onSuccess.run();
            }
        }
    }
}
