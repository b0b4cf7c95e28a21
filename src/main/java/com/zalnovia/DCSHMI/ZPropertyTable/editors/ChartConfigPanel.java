/*
 * Edits a list of chart items, with the list on the left and a property table on the right that is
 * bound to the selected chart. setValue5 fills the shared charts vector with clones of the
 * incoming items, and getValue2 hands back a fresh ChartItemList of clones, so the working copy
 * stays separate from the value passed in. Selecting a chart, or adding or deleting one, points
 * the property table at that chart. The table reports each edit back through ppPropChangedNotify,
 * which applies it to the chart and repaints the list. ChartListModel has no storage of its own
 * and reads the same charts vector.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.GUI.BaseDraw.ChartItem;
import RalraVio.GUI.BaseDraw.ChartItemList;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIConst;
import RalraVio.UIPlatform.VarManager;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Description: 图表配置编辑面板
 *
 */
public class ChartConfigPanel extends PropertyEditorPanel
    implements ActionListener, ListSelectionListener, PropertyChangeNotify {
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    JButton newButton;
    JButton deleteButton;
    public JList chartList;
    PropertyEditor propertyTable;

    /**
     * Working copy of the edited ChartItem objects, read by ChartListModel and rewritten by
     * setValue5; it only holds clones, never the caller's items.
     */
    Vector charts = new Vector();
    GraphObject graphObject;

    public ChartConfigPanel(GraphObject graphObject) {
        this.graphObject = graphObject;
        initUi();
    }

    /**
     * Clones every chart again, so later edits in the panel do not change a list that has already
     * been returned; an empty panel yields an empty ChartItemList.
     */
    public Object getValue2() {
        ChartItemList list = new ChartItemList();
        for (int i=0;i<charts.size();i++) {
            ChartItem item = (ChartItem)charts.get(i);
            list.addItem(item.clone());
        }
        return list;
    }

    /**
     * A null value leaves the current charts and selection untouched. For a list of 3 items,
     * charts ends up with 3 clones and index 0 is selected, which loads the first chart into the
     * property table.
     */
    public void setValue5(Object val) {
        if ((val != null)) {
            ChartItemList list = (ChartItemList)val;
            charts.clear();
            // Clearing the selection first makes the selection below fire even when index 0 was
            // already selected, so the property table never keeps a chart of the previous value.
            chartList.clearSelection();
            for (int i=0;i<list.getCount();i++) {
                ChartItem item = list.getItem(i);
                charts.add(item.clone());
            }
            ((ChartListModel)chartList.getModel()).refresh();
            if (list.getCount() > 0) {
                chartList.setSelectedIndex(0);
            }
        }
    }

    public ImageIcon getIcon(Object value2) {
        return null;
    }

    /**
     * Null means no chart list has been set, so the not-configured text is shown instead of
     * calling toString.
     */
    public String getText2(Object value2) {
        if (value2 == null)
            return MyResourceManager.NotConfig;
        else
            return value2.toString();
    }

    public String getTitle() {
        return MyResourceManager.Configuration(MyResourceManager.Chart);
    }

    private void initUi()
    {
        setLayout(new BorderLayout());
        JPanel rootPanel = new JPanel();
        // Zero rows and two columns split the panel into two equal halves: the chart list and the
        // chart properties.
        rootPanel.setLayout(new GridLayout(0,2,3,3));
        JPanel chartListPanel = new JPanel();
        chartListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),RM.gs("图表列表")));
        chartListPanel.setLayout(new BorderLayout());
        chartList = new JList(new ChartListModel());
        chartList.setFont(XUIConst.systemFont);
        // At most one chart is edited at a time.
        chartList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JPanel buttonPanel = new JPanel();
        Box vBox = Box.createVerticalBox();
        buttonPanel.add(vBox);
        JPanel btnPanel2 = new JPanel();
        btnPanel2.setLayout(new GridLayout(0,2,2,2));

        newButton = new JButton(MyResourceManager.New);
        deleteButton = new JButton(MyResourceManager.Del);

        btnPanel2.add(newButton);
        btnPanel2.add(deleteButton);

        vBox.add(btnPanel2);

        chartListPanel.add(new JScrollPane(chartList), BorderLayout.CENTER);
        chartListPanel.add(buttonPanel, BorderLayout.SOUTH);

        JPanel propPanel= new JPanel();
        propPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),RM.gs("图表属性")));
        propPanel.setLayout(new BorderLayout());

        // The table has no owner frame, sends its change notifications to this panel, and gets the
        // same graphObject this panel was built with.
        propertyTable=new PropertyEditor((JFrame)null);
        propertyTable.setPropChangeNotify(this);
        propertyTable.setGraphObject(graphObject);
        propPanel.add(propertyTable,BorderLayout.CENTER);

        rootPanel.add(chartListPanel);
        rootPanel.add(propPanel);

        // Listeners are attached only after every component exists, so no event can reach a
        // half-built panel.
        chartList.addListSelectionListener(this);
        newButton.addActionListener(this);
        deleteButton.addActionListener(this);
        rootPanel.setPreferredSize(new Dimension(500, 500));
        add(rootPanel,BorderLayout.CENTER);

    }

    /**
     * getSelectedValue is null when the selection is cleared (for example by setValue5), which
     * empties the property table.
     */
    public void valueChanged(ListSelectionEvent e) {
        ChartItem item = (ChartItem)chartList.getSelectedValue();
        propertyTable.SetPropertyOwner(item);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // A new chart is appended and selected. Selecting already triggers valueChanged, and the
        // owner is then set once more from the same selected value.
        if (source.equals(newButton))
        {
            ChartListModel model = (ChartListModel)chartList.getModel();
            model.addChart(RM.gs("新建图表"));
            chartList.setSelectedIndex(model.getSize() - 1);
            ChartItem item = (ChartItem)chartList.getSelectedValue();
            propertyTable.SetPropertyOwner(item);
        }
        else if (source.equals(deleteButton))
        {
            // With nothing selected the index is -1, removeChart rejects it and nothing changes.
            int index = chartList.getSelectedIndex();
            ChartListModel model = (ChartListModel)chartList.getModel();
            if (model.removeChart(index))
            {
                // After a deletion the selection always moves to the first chart, not to a
                // neighbour: deleting index 2 of 3 selects index 0. An empty list clears the
                // table.
                if(model.getSize()==0)
                    propertyTable.SetPropertyOwner(null);
                else
                {
                    chartList.setSelectedIndex(0);
                    ChartItem item=(ChartItem)chartList.getSelectedValue();
                    propertyTable.SetPropertyOwner(item);
            }
            }
        }
    }


  public void ppPropChangedNotify(
            Object owner, Object ownerType, String propTypeName,
            String propName, Object propValue, boolean showModal) {
        // The cast assumes the property table passes the edited chart as ownerType; the change is
        // applied to that chart, and the list is repainted so its row text follows the edit.
        ChartItem item = (ChartItem)ownerType;
        item.dispatchProps(propTypeName,propName,propValue);
        // the looked-up variable is not used further
        if (propName.equals(RM.gs("数据点"))
                && VarManager.getInstance().lookupVarInfo(propValue.toString(), null) != null) {
        }
        chartList.repaint();
    }

  public Object GetMetaObj() {
      return null;
  }

  public InternalPropConstraintHook getPropConstraitHook()
    {
        return null;
    }


    /**
     * List model view over the outer charts vector; every change fires contentsChanged over the
     * whole range instead of an interval-added or interval-removed event.
     */
    public class ChartListModel extends AbstractListModel {
        public Object getElementAt(int index) {
            return charts.get(index);
        }

        public int getSize() {
            return charts.size();
        }

        public void addChart(String strName) {
           charts.add(new ChartItem(strName));
           fireContentsChanged(this,0,charts.size()-1);
        }

        /**
         * Returns false for an index outside 0..size-1, and callers use that to skip the
         * reselection step.
         */
        public boolean removeChart(int index) {
            if((index >= 0) && (index < charts.size()))
            {
                charts.remove(index);
                // The range is computed after removal, so removing the last chart fires the range
                // 0..-1.
                fireContentsChanged(this,0,charts.size()-1);
                return true;
            }
            else
                return false;
        }

        public void refresh() {
            fireContentsChanged(this,0,charts.size()-1);
        }
    }
}
