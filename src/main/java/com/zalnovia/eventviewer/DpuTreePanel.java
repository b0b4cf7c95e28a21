/*
 * Builds a check-box tree and turns the user's checks into per-device filter state. The tree has
 * one root, one child for each device in DPUManager's list, and one grandchild for each IO board
 * of that device. Each node holds a LabeledValue whose code is the device id, or 0 for the root,
 * and whose index is the board number, or -1 for the root and device nodes. The constructor builds
 * the tree before applySelection can run. applySelection then fills the public selections map and
 * the allSelected flag, which callers read as the current filter.
 */
package com.zalnovia.eventviewer;

import com.jidesoft.swing.CheckBoxTree;
import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.IOBoard;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DpuTreePanel extends JPanel implements ActionListener {
    /**
     * Set in buildTree, which the constructor calls before selectRoot or applySelection can use
     * it.
     */
    CheckBoxTree tree = null;
    /**
     * Maps a device code to its FilterState; it is left empty whenever applySelection ends with
     * allSelected true.
     */
    public HashMap selections = new HashMap();
    /**
     * True when every device is wanted: either the root is checked or nothing is checked at all.
     */
    public boolean allSelected = false;

    public DpuTreePanel() {
        super(new BorderLayout());
        buildTree();
    }

    public void buildTree() {

        // Code 0 marks the root; applySelection treats any checked path with code 0 as all
        // devices.
        LabeledValue rootNodeValue = new LabeledValue(0, -1, RM.gs("全部装置"));
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootNodeValue);
        Iterator dpuIterator = DPUManager.getInstance().dpuList.iterator();
        while (dpuIterator.hasNext()) {
            DPU dpu = (DPU) dpuIterator.next();
            LabeledValue dpuValue = new LabeledValue(dpu.dpu_id, -1, dpu.getDpuName());
            DefaultMutableTreeNode dpuNode = new DefaultMutableTreeNode(dpuValue);
            Iterator ioIterator = dpu.ioManager.ioList.iterator();
            while (ioIterator.hasNext()) {
                IOBoard ioBoard = (IOBoard) ioIterator.next();
                // Board nodes carry their device id as code and their board number as index, so
                // applySelection can key by device and record the board.
                LabeledValue ioValue = new LabeledValue(dpu.dpu_id, ioBoard.getIoNo(),
                        ioBoard.getIOName());
                DefaultMutableTreeNode ioNode = new DefaultMutableTreeNode(ioValue);
                dpuNode.add(ioNode);
            }
            rootNode.add(dpuNode);
        }

        DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
        tree = new CheckBoxTree(treeModel);

        tree.getCheckBoxTreeSelectionModel().setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // With dig-in on, checking a parent checks its whole subtree, so the model can report one
        // device path instead of each board; applySelection then adds that device with no board
        // entries.
        tree.getCheckBoxTreeSelectionModel().setDigIn(true);
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        // Runs only after the tree exists; it starts with every node checked so the initial view
        // matches allSelected being true.
        selectRoot();

        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.getViewport().setBackground(tree.getBackground());
        this.add(scrollPane, BorderLayout.CENTER);

    }


    public void actionPerformed(ActionEvent e) {

    }

    private void selectRoot() {
        // A path holding only the model root; with dig-in this checks every device and board.
        tree.getCheckBoxTreeSelectionModel().setSelectionPath(
                new TreePath(tree.getModel().getRoot()));
        allSelected = true;
    }

    // Rebuilds the per-device filters from the checked tree nodes.
    public void applySelection() {
        ArrayList selectedNodes = new ArrayList();
        // Old states are emptied before the map is cleared, so any other holder of a previous
        // FilterState also sees no entries.
        for (Iterator iterator = this.selections.values().iterator(); iterator.hasNext(); ) {
            FilterState filterState = (FilterState) iterator.next();
            filterState.clearEntries();
        }
        this.selections.clear();

        this.allSelected = false;
        TreePath[] selectedPaths = this.tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
        if (selectedPaths != null) {
            for (int i = 0; i < selectedPaths.length; i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPaths[i]
                        .getLastPathComponent();
                LabeledValue currentValue = (LabeledValue) node.getUserObject();
                // A checked root means all devices, so no per-device filters are built and
                // selections stays empty.
                if (currentValue.code == 0)
                    allSelected = true;
                selectedNodes.add(currentValue);
            }
            if (allSelected) {
                return;
            } else {
                for (Iterator iterator = selectedNodes.iterator(); iterator.hasNext(); ) {
                    LabeledValue value = (LabeledValue) iterator.next();
                    // Board paths of the same device merge into one FilterState; e.g. checked
                    // boards 3 and 5 of device 7 give selections {7: entries {3:0, 5:0}}.
                    if (this.selections.containsKey(value.code)) {
                        FilterState filterVector = (FilterState) this.selections.get(value.code);
                        if (value.index != -1) {
                            filterVector.sortAscending = false;
                            filterVector.entries.put(value.index, 0);
                        }
                    } else {
                        // A device-level path (index -1) adds a state with no entries.
                        FilterState filterVector = new FilterState();

                        if (value.index != -1) {
                            filterVector.sortAscending = false;
                            filterVector.entries.put(value.index, 0);
                        }
                        this.selections.put(value.code, filterVector);
                    }

                }

                return;
            }
        } else {
            // With no checked path at all, the result is the same as checking the root: selections
            // stays empty and allSelected is true.
            allSelected = true;
        }

    }
}
