/*
 * Builds an ObjectCollection of world objects from a two-pane chooser. Picking a combo entry fills
 * the candidates vector from WorldManager2.searchObjects, and add, add-all or a double click on a
 * candidate moves objects into selection, skipping any already present; remove, remove-all or a
 * double click on a selected entry takes them out. Both list models read the candidates and
 * selection fields directly and are refreshed after each change. selection is only assigned in
 * setValue5, so that call with a non-null collection has to come before any add or remove action.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.IntStr;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectCollection;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;

public class ObjectSelectPanel extends PropertyEditorPanel implements ActionListener {

    private JComboBox typeCombo = null;
    private JList candidateList = null;
    private JList selectedList = null;
    /**
     * Null until setValue5 runs; SelectedObjectListModel reports size 0 in that state.
     */
    private ObjectCollection selection;
    private JButton addButton;
    private JButton addAllButton;
    private JButton removeButton;
    private JButton removeAllButton;
    private JTextField searchField;

    /**
     * Replaced wholesale each time the type combo fires an action.
     */
    private Vector candidates = new Vector();

    public ObjectSelectPanel() {
        this.setLayout(new BorderLayout());
        JideSplitPane jsp = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        jsp.setShowGripper(true);
        JPanel leftPanel = new JPanel(new BorderLayout(3, 0));
        Vector items = WorldManager2.getInstance().getWorld().getAllObjects();
        // leading entry with type -1 and the "none" label
        items.add(0, new IntStr(-1, MyResourceManager.None));
        // The combo opens on its first element, the leading entry, and the candidate list stays
        // empty until the combo fires an action.
        typeCombo = new JComboBox(items);
        typeCombo.addActionListener(this);
        leftPanel.add(typeCombo, BorderLayout.NORTH);
        candidateList = new JList(new CandidateListModel());
        leftPanel.add(new JScrollPane(candidateList), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        addButton = new JButton(MyResourceManager.Add);
        addButton.addActionListener(this);
        addAllButton = new JButton(RM.gs("增加全部"));
        addAllButton.addActionListener(this);
        buttonPanel.add(addButton);
        buttonPanel.add(addAllButton);
        leftPanel.add(buttonPanel, BorderLayout.SOUTH);
        jsp.add(leftPanel, JideBoxLayout.FLEXIBLE);
        // The same handler class serves both lists and decides what to do from the event source.
        candidateList.addMouseListener(new ListDoubleClickHandler());
        JPanel rightPanel = new JPanel(new BorderLayout(3, 0));
        selectedList = new JList(new SelectedObjectListModel());
        rightPanel.add(new JScrollPane(selectedList), BorderLayout.CENTER);
        JPanel rpb = new JPanel();
        removeButton = new JButton(MyResourceManager.Del);
        removeButton.addActionListener(this);
        removeAllButton = new JButton(RM.gs("删除全部"));
        removeAllButton.addActionListener(this);
        rpb.add(removeButton);
        rpb.add(removeAllButton);
        rightPanel.add(rpb, BorderLayout.SOUTH);
        jsp.add(rightPanel, JideBoxLayout.VARY);
        selectedList.addMouseListener(new ListDoubleClickHandler());

        this.add(jsp, BorderLayout.CENTER);
    }

    @Override
    public Object getValue2() {
        // Returns the held collection itself, so the caller receives the instance the panel keeps
        // editing.
        return selection;
    }

    @Override
    public void setValue5(Object value) {
        if (value != null) {
            // Keeps the result of cloneCollection(true) rather than the passed collection; a null
            // value leaves the current selection untouched.
            selection = (ObjectCollection) ((ObjectCollection) value).cloneCollection(true);
            ((SelectedObjectListModel) selectedList.getModel()).refresh();
        }
    }

    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    @Override
    public String getText2(Object value) {
        // Shows the same fixed label whatever the value holds.
        return MyResourceManager.ObjList;
    }

    @Override
    public String getTitle() {
        return RM.gs("选择对象列表");
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source.equals(addButton)) {
            // getSelectedIndex is -1 with no selection, so the button then does nothing.
            if (candidateList.getSelectedIndex() >= 0) {
                JWorldObj obj = (JWorldObj) candidateList.getSelectedValue();
                // The containsObj check keeps each object in the selection at most once.
                if (!selection.containsObj(obj)) {
                    selection.addObj(obj);
                    ((SelectedObjectListModel) selectedList.getModel()).refresh();
                }
            }
        } else if (source.equals(addAllButton)) {
            // Adds every current candidate not yet selected and refreshes the list once after the
            // loop rather than per object.
            Iterator it = candidates.iterator();
            while (it.hasNext()) {
                JWorldObj obj = (JWorldObj) it.next();
                if (!selection.containsObj(obj)) {
                    selection.addObj(obj);
                }
            }
            ((SelectedObjectListModel) selectedList.getModel()).refresh();
        } else if (source.equals(removeButton)) {
            int index = selectedList.getSelectedIndex();
            if (index >= 0) {
                // The index in the list maps directly to the collection index because getElementAt
                // reads getObjAt with the same position.
                selection.removeAt(index);
                ((SelectedObjectListModel) selectedList.getModel()).refresh();
            }
        } else if (source.equals(removeAllButton)) {
            selection.clear();
            ((SelectedObjectListModel) selectedList.getModel()).refresh();
        } else if (source.equals(typeCombo)) {
            // Index -1 means the combo has no selected item, and the candidate list is then left
            // as it was.
            if (typeCombo.getSelectedIndex() >= 0) {
                IntStr mysi = (IntStr) typeCombo.getSelectedItem();
                // The list selection is cleared before the candidates change, so it never points
                // past the new content.
                candidateList.clearSelection();
                candidates.clear();
                Vector v = WorldManager2.getInstance().searchObjects(mysi.intX, null, "");
                // A null search result leaves the candidate list empty.
                if (v != null) {
                    candidates.addAll(v);
                }
                ((CandidateListModel) candidateList.getModel()).refresh();
                // Forces layout and redraw after the content event, since the number of rows may
                // have changed.
                candidateList.revalidate();
                candidateList.repaint();
            }
        }
    }

    private class SelectedObjectListModel extends AbstractListModel {

        public int getSize() {
            if (selection == null) {
                return 0;
            }
            return selection.size();
        }

        public Object getElementAt(int index) {
            return selection.getObjAt(index);
        }

        public void refresh() {
            // Reports the whole list as changed, because a remove or clear shifts or drops every
            // later entry.
            fireContentsChanged(this, 0, selection.size() - 1);
        }
    }

    private class CandidateListModel extends AbstractListModel {

        public int getSize() {
            return candidates.size();
        }

        public Object getElementAt(int index) {
            return candidates.get(index);
        }

        public void refresh() {
            fireContentsChanged(this, 0, candidates.size() - 1);
        }
    }

    class ListDoubleClickHandler extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // Every click is consumed, single clicks included.
            e.consume();
            JList list = (JList) e.getSource();
            // Only the second click of a double click acts; the first click has already set the
            // list selection the branches read.
            if (e.getClickCount() == 2) {
                if (list.equals(candidateList)) {
                    if (candidateList.getSelectedIndex() >= 0) {
                        JWorldObj obj = (JWorldObj) candidateList.getSelectedValue();
                        if (!selection.containsObj(obj)) {
                            selection.addObj(obj);
                            ((SelectedObjectListModel) selectedList.getModel()).refresh();
                        }
                    }
                } else if (list.equals(selectedList)) {
                    int index = selectedList.getSelectedIndex();
                    if (index >= 0) {
                        selection.removeAt(index);
                        ((SelectedObjectListModel) selectedList.getModel()).refresh();
                    }
                }
            }
        }
    }
}
