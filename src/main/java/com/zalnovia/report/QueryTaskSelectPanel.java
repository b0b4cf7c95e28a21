/*
 * A two-list panel for choosing query tasks for a ReportPoint range. The constructor gathers the
 * candidate tasks from the parser's catalogs, loadSelectedIds reads the tasks already placed in
 * the sheet cells after the range's samples, and refreshLists splits the candidates into an
 * available list and a selected list. selectedIds is the shared state: a double-click adds or
 * removes an id there and then rebuilds both lists, and taskLabelAt reads the selected list in
 * that order.
 */
package com.zalnovia.report;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.report.qt.QueryCatalog;
import com.zalnovia.report.qt.QueryTask;
import com.zalnovia.report.qt.Sampler;
import com.zalnovia.report.qt.SubCatalog;
import com.zalnovia.report.struct.ReportItem;
import com.zalnovia.report.struct.ReportPoint;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class QueryTaskSelectPanel extends JPanel {
    ReportView reportView = null;
    /**
     * May be null, in which case nothing is pre-selected.
     */
    ReportPoint range = null;
    JList selectedList = new JList();
    JList availableList = new JList();

    ArrayList allTasks = new ArrayList();
    /**
     * Task ids in selection order; an id with no matching candidate task is skipped by
     * refreshLists.
     */
    ArrayList selectedIds = new ArrayList();

    ArrayList unselectedTasks = new ArrayList();
    ArrayList selectedTasks = new ArrayList();

    /**
     * Set once by loadSelectedIds to the number of ids read from the sheet; double-clicks do not
     * change it.
     */
    int selectedCount = 0;
    int startIndex;
    int endIndex;

    public QueryTaskSelectPanel(ReportView view_, ReportPoint source_) {
        super(new BorderLayout());

        reportView = view_;
        range = source_;

        //collect the tasks matching the report catalog and statistic type
        QueryCatalog[] catalogs = ReportManager.getInstance().parser.queryParser.getQueryCatalog();
        for (int m = 0; m < catalogs.length; m++) {
            if (catalogs[m].getCatalogType() != reportView.reportItem.number)
                continue;

            SubCatalog[] subs = catalogs[m].getSubCatalog();
            for (int i = 0; i < subs.length; i++) {
                if (subs[i].getSampleType() != 0)
                    continue;

                Sampler[] samplers = subs[i].getSampler();
                for (int j = 0; j < samplers.length; j++) {
                    if (samplers[j].getStatisticType() != source_.kind)
                        continue; //must be same a,d,p type

                    QueryTask tasks[] = samplers[j].getQueryTask();
                    for (int n = 0; n < tasks.length; n++) {
                        if (tasks[n].getSampletype() == 0)
                            allTasks.add(tasks[n]);
                    }
                }
            }
        }

        buildUi();
    }

    private void buildUi() {
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        JPanel sourcePanel = new JPanel(new BorderLayout(3, 3));
        sourcePanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        JPanel targetPanel = new JPanel(new BorderLayout(3, 3));
        targetPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        availableList.addMouseListener(new TaskListMouseAdapter(true));

        selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectedList.addMouseListener(new TaskListMouseAdapter(false));

        sourcePanel.add(new JLabel(RM.gs("待选项"), JLabel.CENTER), BorderLayout.NORTH);
        sourcePanel.add(new JScrollPane(availableList), BorderLayout.CENTER);

        targetPanel.add(new JLabel(RM.gs("已选项"), JLabel.CENTER), BorderLayout.NORTH);
        targetPanel.add(new JScrollPane(selectedList), BorderLayout.CENTER);

        JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        split.add(sourcePanel, JideBoxLayout.FLEXIBLE);
        split.add(targetPanel, JideBoxLayout.VARY);

        add(split, BorderLayout.CENTER);

        // The ids must be read before refreshLists so that the sheet's existing tasks start out in
        // the selected list.
        loadSelectedIds();
        refreshLists();
    }

    private void loadSelectedIds() {
        ReportItem entry = null;

        if (range == null) {
            selectedCount = 0;
            return;
        }

        // The scan starts just past the range's samples. With flag set, shift 4 and countSamples
        // 3, i runs from 7 up to getMaxRow as the first argument of getDataDefine while offset
        // stays the second. Without flag, shift stays the first argument and i runs from offset
        // plus the sample count up to getMaxCol as the second.
        if (range.flag) {
            startIndex = range.shift + range.countSamples();
            endIndex = reportView.book.getMaxRow();
        } else {
            startIndex = range.offset + range.countSamples();
            endIndex = reportView.book.getMaxCol();
        }

        for (int i = startIndex; i <= endIndex; i++) {
            Object value = reportView.getDataDefine(range.flag ? i : range.shift,
                                                    range.flag ? range.offset : i);
            // Scanning stops at the first cell that is not a ReportItem or whose type, dpuId or
            // pointId differs from the range, so only a contiguous run of matching items counts.
            if ((value == null) || !(value instanceof ReportItem))
                break;

            entry = (ReportItem) value;
            if ((entry.type != range.kind) ||
                (entry.dpuId != range.dpuId) ||
                (entry.pointId != range.pointKey))
                break;

            selectedIds.add(new Integer(entry.group));
        }

        selectedCount = selectedIds.size();
    }

    private void refreshLists() {
        QueryTask task = null;
        int taskId = -1;
        boolean found = false;

        // Available tasks keep allTasks order; selected tasks follow selectedIds order, and a
        // repeated id shows up once per occurrence.
        unselectedTasks.clear();
        selectedTasks.clear();

        for (int i = 0; i < allTasks.size(); i++) {
            task = (QueryTask) allTasks.get(i);

            found = false;
            for (int j = 0; j < selectedIds.size(); j++) {
                if (task.getTaskid() == ((Integer) selectedIds.get(j)).intValue()) {
                    found = true;
                    break;
                }
            }

            if (!found)
                unselectedTasks.add(task);
        }

        for (int i = 0; i < selectedIds.size(); i++) {
            taskId = ((Integer) selectedIds.get(i)).intValue();

            for (int k = 0; k < allTasks.size(); k++) {
                task = (QueryTask) allTasks.get(k);
                if (task.getTaskid() == taskId) {
                    selectedTasks.add(task);
                    break;
                }
            }
        }

        availableList.setListData(unselectedTasks.toArray());
        availableList.revalidate();

        selectedList.setListData(selectedTasks.toArray());
        selectedList.revalidate();
    }

    /**
     * Index i follows the order shown in selectedList.
     */
    public String taskLabelAt(int i) {
        return ((QueryTask) selectedTasks.get(i)).toString();
    }

    /**
     * One instance serves each list; available decides which list is read and whether a
     * double-click adds or removes the clicked task's id.
     */
    class TaskListMouseAdapter extends MouseAdapter {
        boolean available = true;

        public TaskListMouseAdapter(boolean available_) {
            available = available_;
        }

        public void mouseClicked(MouseEvent event) {
            QueryTask item = null;

            if (event.getClickCount() < 2)
                return;

            if (available == false) {
                item = (QueryTask) selectedList.getSelectedValue();
                if (item == null)
                    return;

                // Removes only the first occurrence of the id.
                for (int j = 0; j < selectedIds.size(); j++) {
                    if (item.getTaskid() == ((Integer) selectedIds.get(j)).intValue()) {
                        selectedIds.remove(j);
                        break;
                    }
                }
            } else {
                item = (QueryTask) availableList.getSelectedValue();
                if (item == null)
                    return;
                selectedIds.add(new Integer(item.getTaskid()));
            }

            refreshLists();
        }

        public void mousePressed(MouseEvent event) {
            ;
        }
    }
}
