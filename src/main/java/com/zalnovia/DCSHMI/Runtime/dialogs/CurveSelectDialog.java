/*
 * Modal dialog that lets the user choose which of a history-curve component's curve items are
 * drawn. The list is built over the component's own curveItems and pre-checked from each item's
 * bShow flag. OK writes the checked set back into bShow and asks the component to rebuild its
 * image, while Cancel only closes. The dialog is modal and the constructor ends with
 * setVisible(true), so the constructor returns only after the dialog closes, and callers can read
 * isConfirmed right after construction.
 */
package com.zalnovia.DCSHMI.Runtime.dialogs;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.GUI.HisCurveComponentEx;
import RalraVio.GUI.PointCurveModel;
import RalraVio.Utility.TextFileWriter;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public final class CurveSelectDialog
    extends JDialog implements ActionListener {
  Toolkit toolkit = Toolkit.getDefaultToolkit();
  JButton cancelButton;
  JButton okButton;
  JButton detailButton;
  /**
   * Set true only by OK with at least one curve checked; Cancel or closing the window leaves it
   * false.
   */
  boolean confirmed = false;
  CheckBoxList curveList;
  HisCurveComponentEx curveComponent;
  JFrame parentFrame;
  public CurveSelectDialog(JFrame parentFrame, HisCurveComponentEx curveComponent) {
    super(parentFrame, true);
    try {
      this.curveComponent = curveComponent;
      this.parentFrame = parentFrame;
      this.setTitle(RM.gs("选择要显示的曲线"));
      initLayout();

      Dimension dimension = new Dimension(430, 430);
      Dimension dimension1 = toolkit.getScreenSize();
      Point point1 = getLocation();
      // Offsets the current location by half the spare screen space. For example, a 1920x1080
      // screen gives x = 745 + x and y = 325 + y for the 430x430 dialog.
      point1.x = (dimension1.width - dimension.width) / 2 + point1.x;
      point1.y = (dimension1.height - dimension.height) / 2 + point1.y;
      setLocation(point1);
      pack();
      // Applied after pack so the fixed 430x430 size replaces the packed preferred size.
      setSize(dimension);
      setResizable(false);
      setVisible(true); //这是一个模式窗口
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  protected JPanel buildCurvePanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    JPanel panel2 = new JPanel();
    panel2.setLayout(new BorderLayout());
    panel2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
        RM.gs("请选择需显示的曲线")));
    curveList = new CheckBoxList(curveComponent.curveItems);
    panel2.add(new JScrollPane(curveList), BorderLayout.CENTER);

    // Collects the items shown now so the initial checkmarks mirror what the chart currently
    // draws.
    Vector vec = new Vector();
    for (Iterator ite = curveComponent.curveItems.iterator(); ite.hasNext(); ) {
      CurveItem item = (CurveItem) ite.next();
      if (item.bShow)
        vec.add(item);
    }
    curveList.setSelectedObjects(vec);

    panel.add(panel2, BorderLayout.CENTER);
    return panel;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    Object source = actionEvent.getSource();
    if (source.equals(okButton)) {
      // The checked values are the CurveItem objects themselves, which is why they are cast back
      // below.
      Object indexs[] = curveList.getCheckBoxListSelectedValues();
      // A null or empty result stops here with a message and leaves every bShow flag unchanged.
      if (indexs == null || indexs.length == 0) {
        JOptionPane.showMessageDialog(parentFrame, RM.gs("至少选择一条曲线。"));
        return;
      }

      // Every item is hidden first and then the checked ones are shown again, so unchecked curves
      // end up hidden.
      for (Iterator iterator = curveComponent.curveItems.iterator(); iterator.hasNext(); ) {
        CurveItem item = (CurveItem) iterator.next();
        item.bShow = false;
      }

      for (Object object : indexs) {
        CurveItem item = (CurveItem) object;
        item.bShow = true;
      }
      curveComponent.rebuildImage();

      dispose();
      confirmed = true;
    }
    else if (source.equals(cancelButton)) {
      dispose();
      confirmed = false;
    }
    else if (source.equals(detailButton)) {
      TextFileWriter file = new TextFileWriter("d:\\1.txt");

      SimpleDateFormat format = new SimpleDateFormat(RM.isChinese() ? "yyyy年MM月dd日 HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
      // Uses the highlighted row, not the checkmarks, and indexes curveItems with it, relying on
      // the list showing items in curveItems order; -1 means no row is highlighted and no points
      // are written.
      int sel = curveList.getSelectedIndex();
      if (sel != -1) {
        // Assumes the item's data model is a PointCurveModel whose values vector holds DataPoint
        // entries.
        Vector points = ( (PointCurveModel) ( (CurveItem) curveComponent.curveItems.get(
            sel)).
                         getCurveDataModel()).values;
        for (int i = 0; i < points.size(); i++) {
          DataPoint pt = (DataPoint) points.get(i);
          // Each line holds the index, the point's millisecond time formatted as a date, then its
          // value.
          file.write("Index:" + i + " " + format.format(Long.valueOf(pt.time)) + " " +
                     pt.value);
        }
      }
      file.close();
    }
  }

  /**
   * All three buttons report to actionPerformed, which tells them apart by event source.
   */
  private void initLayout() throws Exception {
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(buildCurvePanel(), BorderLayout.CENTER);

    cancelButton = new JButton();
    cancelButton.setText(MyResourceManager.Cancel);
    cancelButton.addActionListener(this);

    okButton = new JButton();
    okButton.setText(MyResourceManager.OK);
    okButton.addActionListener(this);

    detailButton = new JButton();
    detailButton.setText("Detail");
    detailButton.addActionListener(this);

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }
}
