/*
 * Modal dialog for editing a trend group's curve list: the curve items on the left, a property
 * editor for the selected item on the right, and buttons to add analog or digital points, delete
 * one or all, and confirm or cancel. It fills the public curveItems vector with Clone(true)
 * results of the group's items and edits only that vector. The list model and the property
 * wrappers read the same vector, so list changes go through CurveItemListModel to notify the
 * JList. After the constructor returns, callers can check isConfirmed and read curveItems.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.XUIConst;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.PropRecord;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.ColorPalette;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.CurveItemFactory;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.CurveSelectDlg;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CurvePointDialog extends JDialog implements ActionListener, ListSelectionListener
{
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Set only by OK (true) and Cancel (false); it stays false if the dialog is closed any other
     * way.
     */
    private boolean confirmed;

    private JButton analogButton,digitButton, deleteButton, deleteAllButton;
    private JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
    private JList curveList;

    private TrendGroup curve;

    private PropertyEditor propertyTable;

    /**
     * Working copy of the curve list, read by the list model, by the property wrappers and by
     * ColorPalette.nextColor when a color is picked.
     */
    public Vector curveItems = new Vector();
    private JFrame parentFrame;
    /**
     * createMainPanel runs first because the code below needs curveList and propertyTable to
     * exist. The dialog is modal, so setVisible(true) at the end blocks until the dialog closes,
     * and the constructor only returns then.
     */
    public CurvePointDialog(JFrame owner, TrendGroup curveGroup)
    {
        super(owner,RM.gs("曲线点管理"),true);
        parentFrame = owner;

        curve = curveGroup;

        // 布局组件
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createMainPanel(), BorderLayout.CENTER);

        cancelButton = new JButton();
        cancelButton.setText(MyResourceManager.Cancel);
        cancelButton.addActionListener(this);

        okButton = new JButton();
        okButton.setText(MyResourceManager.OK);
        okButton.addActionListener(this);

        JPanel southPanel = new JPanel();
        southPanel.add(okButton);
        southPanel.add(cancelButton);
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        curveItems.clear();
        for (int i = 0; i < curveGroup.getCurveCount(); i++)
        {
            CurveItem item = (CurveItem) curveGroup.getCurveItem(i);
            curveItems.add((CurveItem) item.Clone(true));
        }
        ((CurveItemListModel) curveList.getModel()).refresh();

        // The clones were added straight to the vector, so refresh notifies the list; then the
        // first item, if there is one, is selected and put in the editor.
        if (curveItems.size() > 0)
        {
            curveList.setSelectedIndex(0);
            propertyTable.SetPropertyOwner(new CurveItemProperty((CurveItem) curveItems.get(0)));
        }

        setPreferredSize(new Dimension(400,370));
        pack();
        JideSwingUtilities.centerWindow(this);
        setVisible(true);
    }

    public boolean isConfirmed()
    {
        return confirmed;
    }

    /**
     * The left side of the split pane holds the curve list above a two-column grid of the four
     * list buttons; the right side holds the property editor. The dialog listens to all of them.
     */
    private JPanel createMainPanel()
    {
        // 初始化
        JPanel mainPanel = new JPanel(new BorderLayout());

        splitPane.setShowGripper(true);
        mainPanel.add(splitPane, BorderLayout.CENTER);

        // 左面板
        // left--> 曲线列表
        JPanel curveListPanel = new JPanel();
        curveListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("曲线列表")));
        curveListPanel.setLayout(new BorderLayout());
        curveList = new JList(new CurveItemListModel());
        curveList.setFont(XUIConst.systemFont);
        curveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        curveListPanel.add(new JScrollPane(curveList), BorderLayout.CENTER);

        JPanel buttonsPane = new JPanel();
        Box box = Box.createVerticalBox();
        buttonsPane.add(box);
        JPanel upPane = new JPanel();
        upPane.setLayout(new GridLayout(0, 2, 2, 2));
        analogButton = new JButton(MyResourceManager.Analog);
        digitButton = new JButton(MyResourceManager.Digit);
        deleteButton = new JButton(MyResourceManager.Del);
        deleteAllButton = new JButton(RM.gs("删除全部"));
        upPane.add(analogButton);
        upPane.add(digitButton);
        upPane.add(deleteButton);
        upPane.add(deleteAllButton);
        box.add(upPane);

        curveListPanel.add(buttonsPane, BorderLayout.SOUTH);

        // 事件处理
        curveList.addListSelectionListener(this);
        analogButton.addActionListener(this);
        digitButton.addActionListener(this);
        deleteButton.addActionListener(this);
        deleteAllButton.addActionListener(this);

        splitPane.add(curveListPanel, "flexible");

        // 右面板
        // right--> 属性编辑面板
        JPanel propertyPanel = new JPanel();
        propertyPanel.setLayout(new BorderLayout());
        propertyTable = new PropertyEditor(parentFrame);
        propertyTable.setDescriptionVisible(false); // 不显示描述面板
        propertyTable.setToolBarVisible(false);
        propertyPanel.add(propertyTable, BorderLayout.CENTER);

        splitPane.add(propertyPanel, "vary");

        return mainPanel;
    }

    /**
     * getSelectedValue returns a new CurveItemProperty from the list model, wrapping the same
     * CurveItem held in the vector, so editor changes land on that item; with no selection the
     * editor receives null.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        CurveItemProperty property = (CurveItemProperty) curveList.getSelectedValue();
        propertyTable.SetPropertyOwner(property);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object s = e.getSource();
        if (s.equals(analogButton))
        {
            // 遥测
            CurveSelectDlg curveDlg = new CurveSelectDlg(parentFrame, 0, WorldManager2.getInstance().getCurrentStorage());
            // Cancelling the picker leaves the list unchanged.
            if (!curveDlg.isConfirmed())
                return;

            // 建立曲线项
            CurveItemListModel model = (CurveItemListModel) curveList.getModel();
            Vector selectedCurves = curveDlg.getSelectedCurves();
            if (selectedCurves.size() > 0)
            {
                String qm;
                for (Iterator iterator = selectedCurves.iterator(); iterator.hasNext();)
                {
                    PropRecord record = (PropRecord) iterator.next();

                    // Each picked analog record becomes the key AI$<name>$fVal, which is used as
                    // both the item and the name of the new curve; for example, a record named P1
                    // gives AI$P1$fVal.
                    qm = "AI$" + record.name + "$fVal";
                    model.addCurve(qm, qm);
                }
            }

            // 定位到最后一条曲线
            curveList.setSelectedIndex(model.getSize() - 1);
            // The last entry was selected just above; if the list is still empty, nothing is
            // selected and the editor gets null.
            CurveItemProperty property = (CurveItemProperty) curveList.getSelectedValue();
            propertyTable.SetPropertyOwner(property);
        }
        else if (s.equals(digitButton))
        {
            // 遥信
            CurveSelectDlg curveDlg = new CurveSelectDlg(parentFrame, 1, WorldManager2.getInstance().getCurrentStorage());

            if (!curveDlg.isConfirmed())
                return;

            // 建立曲线项
            CurveItemListModel model = (CurveItemListModel) curveList.getModel();
            Vector selectedCurves = curveDlg.getSelectedCurves();
            if (selectedCurves.size() > 0)
            {
                String qm;
                for (Iterator iterator = selectedCurves.iterator(); iterator.hasNext();)
                {
                    PropRecord record = (PropRecord) iterator.next();
                    // Digital points follow the same path, with picker type 1 and keys of the form
                    // DI$<name>$iVal.
                    qm = "DI$" + record.name + "$iVal";
                    model.addCurve(qm, qm);
                }
            }

            // 定位到最后一条曲线
            curveList.setSelectedIndex(model.getSize() - 1);
            CurveItemProperty property = (CurveItemProperty) curveList.getSelectedValue();
            propertyTable.SetPropertyOwner(property);
        }
        else if (s.equals(deleteButton))
        {
            int index = curveList.getSelectedIndex();
            CurveItemListModel model = (CurveItemListModel) curveList.getModel();
            // removeCurve refuses an index outside the list, including -1 when nothing is
            // selected, and then nothing else happens; after a removal the first remaining entry
            // is selected.
            if (model.removeCurve(index))
            {
                if (model.getSize() == 0)
                    propertyTable.SetPropertyOwner(null);
                else
                {
                    curveList.setSelectedIndex(0);

                    CurveItemProperty property = (CurveItemProperty) curveList.getSelectedValue();
                    propertyTable.SetPropertyOwner(property);
                }
            }
        }
        else if (s.equals(deleteAllButton))
        {
            ((CurveItemListModel) curveList.getModel()).clearCurves();
            propertyTable.SetPropertyOwner(null);
        }

        else if (s.equals(okButton))
        {
            // OK and Cancel only record the choice and close the dialog; curveItems is not written
            // back to the group here.
            confirmed = true;
            dispose();
            return;
        }
        else if (s.equals(cancelButton))
        {
            confirmed = false;
            dispose();
            return;
        }
    }

    /**
     * Has no storage of its own: size and elements come from the enclosing curveItems, and each
     * element is a new CurveItemProperty wrapper.
     */
    public class CurveItemListModel extends AbstractListModel
    {
        public CurveItemListModel()
        {
        }

        public Object getElementAt(int index)
        {
            return new CurveItemProperty((CurveItem) curveItems.get(index));
        }

        public int getSize()
        {
            return curveItems.size();
        }

        /**
         * Takes a color from ColorPalette based on the curves already present and asks
         * CurveItemFactory for the curve; when the factory returns null, nothing is added.
         */
        public void addCurve(String item, String name)
        {
            java.awt.Color ci = ColorPalette.nextColor(curveItems);

            CurveItem sci = CurveItemFactory.createNamedCurve(item, name, ci);
            if (sci == null)
                return;

            curveItems.add(sci);
            // The change event covers the whole list rather than only the new row.
            this.fireContentsChanged( this, 0, curveItems.size() - 1);
        }

        public void clearCurves()
        {
            curveItems.clear();
            // The list is empty at this point, so the event range is 0 to -1.
            this.fireContentsChanged( this, 0, curveItems.size() - 1);
        }

        public boolean removeCurve(int index)
        {
            // An out-of-range index, such as -1 or the current size, returns false and leaves the
            // vector untouched.
            if (index < 0 || index >= curveItems.size())
                return false;

            curveItems.remove(index);
            this.fireContentsChanged(this, 0, curveItems.size() - 1);
            return true;
        }

        public void refresh()
        {
            this.fireContentsChanged(this, 0, curveItems.size() - 1);
        }
    }

    /**
     * Adapts a CurveItem to the XProperty form that the PropertyEditor takes, hiding some of the
     * item's properties and handling visibility and the custom limits itself.
     */
    private class CurveItemProperty implements XProperty
    {
        public CurveItem curveItem;

        public CurveItemProperty(CurveItem curveItem)
        {
            this.curveItem = curveItem;
        }

        public String toString()
        {
            return curveItem.toString2();
        }

        // XProperty's override
        public boolean getPropTbl(PropertiesTblObj retTbl)
        {
            // Starts from the item's own table, regroups it under one heading and removes the
            // listed entries, so the editor shows only what remains.
            curveItem.getPropTbl(retTbl);
            retTbl.resignGroup(RM.gs("趋势点属性"));
            retTbl.RemoveProp(RM.gs("数据点2"));
            retTbl.RemoveProp(RM.gs("数据点"));
            retTbl.RemoveProp(RM.gs("曲线名称"));
            retTbl.RemoveProp(MyResourceManager.LineStyle);
            retTbl.RemoveProp(GUIGlossary.CurveStyle);
            retTbl.RemoveProp(RM.gs("曲线数据类型"));
            retTbl.RemoveProp(RM.gs("最大值变量"));
            retTbl.RemoveProp(RM.gs("最小值变量"));
            retTbl.RemoveProp(RM.gs("单位变量"));
            return true;
        }

        public Object getProp(String category, String field)
        {
            // The "可视" field maps straight to bShow; every other field is read under the fixed
            // "曲线属性设置" category, whatever category the editor passes.
            if (field.equals(RM.gs("可视")))
            {
                return curveItem.bShow;
            }
            return curveItem.getProp(RM.gs("曲线属性设置"), field);

        }

        public boolean dispatchProps(String category, String field, Object value)
        {
            if (field.equals(RM.gs("可视")))
            {
                // Expects a Boolean value; any other type fails the cast.
                curveItem.bShow = ((Boolean) value).booleanValue();
                return true;
            }
            else
            {
                // If the item rejects the value, nothing more is done. For the "最大值" and "最小值"
                // fields an accepted value is also parsed into dCustomMax or dCustomMin, so text
                // that Double.parseDouble cannot read throws NumberFormatException after the item
                // has already accepted it.
                if (!curveItem.dispatchProps(RM.gs("曲线属性设置"), field, value))
                    return false;
                if (field.equals(RM.gs("最大值")))
                {
                    curveItem.dCustomMax = Double.parseDouble(value.toString());
                }
                else if (field.equals(RM.gs("最小值")))
                {
                    curveItem.dCustomMin = Double.parseDouble(value.toString());
                }
                return true;
            }
        }

        public Object getPropConstraintPara(String prop)
        {
            return null;
        }
    }
}
