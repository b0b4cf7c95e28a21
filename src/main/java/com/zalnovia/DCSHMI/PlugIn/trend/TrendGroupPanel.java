/*
 * Side panel that lists the curves of the context's current trend group and edits the selected
 * curve in a PropertyEditor. The inner CurveListModel reads straight from the current group's
 * trend drawing and keeps no copy, so it must be refreshed after curves are added or removed. Add
 * asks the user for a variable and adds it as a curve, and delete removes the selected curve.
 * After either change the panel refreshes and selects the last entry. A selection change wraps the
 * chosen curve in a CurveProperties bean and hands it to the editor.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.SecondVersion.DoubleAxisModel;
import RalraVio.GUI.XUIConst;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialLineBorder;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.VariableSelectDialog2;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TrendGroupPanel
    extends JPanel
    implements ActionListener, ListSelectionListener {

  private JFrame parent;
  private JButton addButton;
  private JButton deleteButton;
  private JList curveList;
  private PropertyEditor propertyPanel;

  private TrendGroupContext context;

  public TrendGroupPanel(JFrame parent, TrendGroupContext context) {
    // initComponents runs before parent and context are assigned, so anything built there sees
    // them as null. The list model reads context only later, when asked for its size or elements.
    initComponents();
    this.parent = parent;
    this.context = context;
  }

  private void initComponents() {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    JPanel colDefinePanel = new JPanel();
    colDefinePanel.setLayout(new BorderLayout());

    curveList = new JList(new CurveListModel());
    curveList.setFont(XUIConst.systemFont);
    curveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JPanel btnPanel = new JPanel();
    Box b_box = Box.createVerticalBox();
    btnPanel.add(b_box);

    JPanel b_panel = new JPanel();
    b_panel.setLayout(new GridLayout(0, 2, 2, 2));
    addButton = new JButton(MyResourceManager.New);
    deleteButton = new JButton(MyResourceManager.Del);
    b_panel.add(addButton);
    b_panel.add(deleteButton);

    b_box.add(b_panel);

    curveList.setPreferredSize(new Dimension(100, 60));
    colDefinePanel.add(new JScrollPane(curveList), BorderLayout.NORTH);
    colDefinePanel.add(btnPanel, BorderLayout.SOUTH);

    JPanel profileDefinePanel = new JPanel();
    profileDefinePanel.setLayout(new BorderLayout());
    propertyPanel = new PropertyEditor(this.parent);
    propertyPanel.setDescriptionVisible(false);
    propertyPanel.setToolBarVisible(false);

    profileDefinePanel.add(propertyPanel, BorderLayout.CENTER);

    JPanel pnl_table = new JPanel(new BorderLayout());
    pnl_table.add(colDefinePanel, BorderLayout.CENTER);
    pnl_table.setBorder(new JideTitledBorder(new PartialLineBorder(Color.
        darkGray, 1, 1), RM.gs("当前趋势组包含曲线")));

    add(pnl_table, BorderLayout.NORTH);

    JPanel pnl_props = new JPanel(new BorderLayout());
    pnl_props.add(profileDefinePanel, BorderLayout.CENTER);
    pnl_props.setBorder(new JideTitledBorder(new PartialLineBorder(Color.
        darkGray, 1, 1), RM.gs("曲线属性")));
    add(pnl_props, BorderLayout.CENTER);

    curveList.addListSelectionListener(this);
    addButton.addActionListener(this);
    deleteButton.addActionListener(this);

    setPreferredSize(new Dimension(190, 190));
  }

  /**
   * An index of -2 selects the last entry, so with 3 curves it selects index 2. An empty list
   * clears the editor, and an index past the end only repaints and leaves the old selection.
   */
  public void selectIndex(int index) {
    if (curveList.getModel().getSize() == 0) {
      propertyPanel.SetPropertyOwner(null);
      return;
    }
    if (index == -2) {
      index = curveList.getModel().getSize() - 1;
    }

    if (index >= curveList.getModel().getSize()) {
      curveList.revalidate();
      curveList.repaint();
      return;
    }

    curveList.setSelectedIndex(index);
    curveList.revalidate();
    curveList.repaint();

    DoubleAxisModel model = (DoubleAxisModel)this.context.getCurrentGroup().
        getTrendDraw().getYAxis().getAxisModel(index);
    // getElementAt builds a new CurveProperties on every call, so the editor gets a fresh bean for
    // this index.
    CurveProperties curveProperties = (CurveProperties) this.curveList.getModel().
        getElementAt(index);
    propertyPanel.SetPropertyOwner(curveProperties);
  }

  /**
   * Call after the current group's curves change, because the model caches nothing and JList would
   * not otherwise notice the change.
   */
  public void refresh() {
    ( (CurveListModel) curveList.getModel()).refresh();
  }




  /**
   * Runs for every selection event, including the one from setSelectedIndex in selectIndex. A
   * cleared selection hands null to the editor.
   */
  public void valueChanged(ListSelectionEvent listSelectionEvent) {

	  CurveProperties bean = (CurveProperties) curveList.getSelectedValue();
    propertyPanel.SetPropertyOwner(bean);
  }

  public void actionPerformed(ActionEvent actionEvent) {
    Object source = actionEvent.getSource();

    if (source.equals(addButton)) {
      String newCurve = VariableSelectDialog2.chooseVariable(parent);
      if (newCurve != null && newCurve.length() > 0) {
        // Only a true return from addCurve refreshes the list and moves the selection.
        if (this.context.getCurrentGroup().addCurve(newCurve) == true) {
          ( (CurveListModel) curveList.getModel()).refresh();
          selectIndex( -2);
        }
      }
    } else if (source.equals(deleteButton)) {
      int curIndex = this.curveList.getSelectedIndex();
      if (curIndex >= 0) {
          // After removal, the new last curve is selected, and if the list became empty the editor
          // is cleared.
          this.context.getCurrentGroup().removeCurve(curIndex);
          ( (CurveListModel) curveList.getModel()).refresh();
          selectIndex( -2);
      }

    }

  }

  /**
   * List model whose entries are the current group's curve items, each paired with the y-axis
   * model at the same index.
   */
  public class CurveListModel
      extends AbstractListModel {

    public Object getElementAt(int i) {
      // Index i addresses both curveItems and the y-axis models, so the two must stay in step.
      CurveItem curve = context.getCurrentGroup().getTrendDraw().curveItems.get(i);
      DoubleAxisModel model = (DoubleAxisModel) TrendGroupPanel.this.context.
          getCurrentGroup().getTrendDraw().getYAxis().getAxisModel(i);
      CurveProperties curveProperties = new CurveProperties(curve, i, model);
      return curveProperties;
    }

    public void refresh() {
      // With no curves the reported range is 0 to -1.
      fireContentsChanged(this, 0,
                          context.getCurrentGroup().getTrendDraw().curveItems.size() -
                          1);
    }

    public int getSize() {
      // A null current group shows as an empty list.
      if (context.getCurrentGroup() == null) {
        return 0;
      } else {
        return context.getCurrentGroup().getTrendDraw().curveItems.size();
      }
    }

  }
}
