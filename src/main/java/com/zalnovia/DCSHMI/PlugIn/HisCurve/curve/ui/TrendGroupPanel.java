/*
 * Manages the list of history trend groups inside TrendGroupDialog. The list shows the toolbar's
 * default group at row 0, followed by the groups held by context.curveSetManager. Buttons add,
 * delete, rename, copy and show groups. Show applies and saves pending curve edits, closes the
 * owning dialog and switches the chart to the chosen group. It keeps the chart's time range and
 * retitles the nearest enclosing JFrame or JDialog. getResult and getSelectedName expose whether
 * Show completed and which group it picked. The parent passed in must be a TrendGroupDialog whose
 * curvePanel already exists.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.HisCurvePanel2;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

//--------------------趋势组编辑面板--------------------
public class TrendGroupPanel extends JPanel implements ActionListener {
    private JButton addButton = null;
    private JButton deleteButton = null;
    private JButton showButton = null;
    private JButton copyButton = null;
    private JButton renameButton = null;

    public PropertyListPanel listPanel;

    private HisCurvePanel2 context;

    /**
     * Set to 1 only when Show completes with a row selected; otherwise it stays 0.
     */
    private int confirmed = 0;          //取消或是确定
    private String selectedName;        //选中的组名
    /**
     * The group open when the dialog started; delete never removes a group with this name.
     */
    private String currentName;         //打开的组名
    private JDialog parent;

    Toolkit toolkit = Toolkit.getDefaultToolkit();

    public TrendGroupPanel(HisCurvePanel2 context, String openName, JDialog parent) {
        this.context = context;
        this.currentName = openName;
        this.parent = parent;
        initUI();
    }

    /**
     * Any exception is printed and swallowed, which can leave the panel partly built, for example
     * a list without buttons.
     */
    private void initUI() {
        try {
            this.setLayout(new BorderLayout());

            listPanel = new PropertyListPanel(RM.gs("历史趋势组管理"));
            listPanel.list.setModel(new GroupListModel());
            //get current name
            String getCurrentName = context.toolbar.currentSeries.getName();
            if (getCurrentName == null || getCurrentName.equals("")) {

            } else {
                CurveGroup group = context.curveSetManager.findGroup(getCurrentName);
                if (group != null) {
                    listPanel.list.setSelectedValue(group, true);
                    ((TrendGroupDialog) parent).curvePanel.selectionChanged(group);
                } else {
                    // A name that the manager does not know falls back to the default group at row
                    // 0.
                    CurveGroup group0 = context.toolbar.defaultSeries;
                    listPanel.list.setSelectedValue(group0, true);
                    ((TrendGroupDialog) parent).curvePanel.selectionChanged(group0);
                }

            }

            this.add(listPanel, BorderLayout.CENTER);

            JPanel buttonPanel = new JPanel();
            JButton[] buttons = this.createButtons();
            // Each button reports to this panel, and actionPerformed tells them apart by event
            // source.
            if (buttons != null) {
                for (int i = 0; i < buttons.length; ++i) {
                    buttonPanel.add(buttons[i]);
                    buttons[i].addActionListener(this);
                }
            }

            this.add(buttonPanel, BorderLayout.SOUTH);
            this.setPreferredSize(new Dimension(300, 150));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public int getResult() {
        return confirmed;
    }

    public String getSelectedName() {
        return selectedName;
    }

    protected JButton[] createButtons() {
        this.addButton = new JButton(RM.gs("增加组"));
        this.deleteButton = new JButton(RM.gs("删除组"));
        this.showButton = new JButton(RM.gs("显示趋势"));
        this.copyButton = new JButton(RM.gs("复制组"));
        this.renameButton = new JButton(MyResourceManager.Rename);

        // The array order sets the order of the buttons in the panel.
        JButton[] buttons = new JButton[]{this.addButton, this.deleteButton, this.renameButton, this.copyButton, this.showButton};
        return buttons;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(addButton)) {
            // A null name means the input was cancelled, so only a non-null blank name shows the
            // error.
            String name = JOptionPane.showInputDialog(this, RM.gs("请输入新建组名称:"), RM.gs("新建趋势组"), JOptionPane.WARNING_MESSAGE);
            if (name == null || name.length() <= 0 || name.trim().equals("")) {
                if (name != null) {
                    JOptionPane.showMessageDialog(this, RM.gs("趋势组名字不能为空!"));
                }
                return;
            }
            CurveGroup group = context.curveSetManager.addGroup(name);
            // addGroup returns null when the name is already taken.
            if (group == null) {
                JOptionPane.showMessageDialog(this, RM.gs("已经存在同名组,请输入不同的名字!"));
                return;
            }
            //刷新
            listPanel.list.revalidate();
            ((GroupListModel) listPanel.list.getModel()).refresh();
            // Selects the last row. With the default group plus three groups, size is 4 and row 3
            // is selected.
            int size = listPanel.list.getModel().getSize();
            listPanel.list.setSelectedIndex(size - 1);

        } else if (e.getSource().equals(deleteButton)) {
            int[] selections = listPanel.list.getSelectedIndices();
            if (selections.length == 0) return;

            if (JOptionPane.showConfirmDialog(this, RM.gs("确认删除吗？(缺省趋势组和已经打开的趋势组不会被删除)"), RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            ArrayList<String> deletenames = new ArrayList<>();

            for (int i = 0; i < selections.length; ++i) {
                // Names come from the display text of the selected values. The default group's
                // label and the open group are skipped silently, as the confirm text says.
                String groupName = listPanel.list.getSelectedValues()[i].toString();
                if (groupName.equals(RM.gs("缺省趋势组")) || currentName.equals(groupName)) continue;
                deletenames.add(groupName);
            }
            // If everything selected was protected, the method returns without refreshing or
            // changing the selection.
            if (deletenames.size() == 0) return;
            for (Object names : deletenames) {
                context.curveSetManager.removeGroup(names.toString());
            }
            ((GroupListModel) listPanel.list.getModel()).refresh();

            //刷新
            listPanel.list.revalidate();
            listPanel.list.repaint();

            // Assumes the first listener is the CurveEditPanel that TrendGroupDialog registers.
            // After deletion, both the list and the editor fall back to the default group.
            CurveEditPanel panel = (CurveEditPanel) listPanel.listeners.get(0);
            listPanel.list.setSelectedIndex(0);
            panel.setTrendGroup(context.toolbar.defaultSeries);    //设置编辑趋势组
            panel.reload();   //重新加载趋势组

        } else if (e.getSource().equals(renameButton)) {
            int res = listPanel.list.getSelectedIndex();
            if (res < 0) return;
            String curSelected = listPanel.list.getSelectedValue().toString();
            String name = JOptionPane.showInputDialog(this, RM.gs("请输入新名称:"), RM.gs("改名"), JOptionPane.WARNING_MESSAGE);
            if (name == null) return;
            // The length check runs on the raw text, so "  " passes it but is caught by the trim
            // check. Names over 40 characters are refused.
            if (name.equals(curSelected) || name.length()== 0 || name.length() > 40 ||
                name.trim().equals("") )
            {

                JOptionPane.showMessageDialog(this, RM.gs("名称不能重复,不能为空,不能超长!"));
                return;
            }
            //检查是否存在了
            CurveGroup group = context.curveSetManager.findGroup(name);
            if (group != null) {
                JOptionPane.showMessageDialog(this, name + RM.gs("已经存在!"));
                return;
            }

            context.curveSetManager.renameGroup(curSelected, name);
            ((GroupListModel) listPanel.list.getModel()).refresh();
        } else if (e.getSource().equals(copyButton)) {
            int res = listPanel.list.getSelectedIndex();
            if (res < 0) return;
            String curSelected = listPanel.list.getSelectedValue().toString();
            String name = JOptionPane.showInputDialog(this, RM.gs("请输入复制趋势组名称:"), RM.gs("复制趋势组"), JOptionPane.WARNING_MESSAGE);
            if (name == null) return;
            //检查是否存在了
            boolean exist = false;

            // The scan covers every list row, row 0 included, so the default group's display name
            // is also taken.
            for (int i = 0; i < listPanel.list.getModel().getSize(); ++i) {
                String cname = listPanel.list.getModel().getElementAt(i).toString();

                if (name.equals(cname)) {
                    exist = true;
                    break;
                }

            }
            if (name.equals(curSelected) || name.length()== 0 ||
                name.length() > 40 || name.trim().equals("") || exist)
            {
                JOptionPane.showMessageDialog(this, RM.gs("名称不能重复,不能为空,不能超长!"));
                return;
            }


            // If copyGroup returns null, nothing is inserted and the list is left unchanged.
            CurveGroup copied = context.curveSetManager.copyGroup(curSelected, name);
            if (copied != null) {
                context.curveSetManager.insertGroup(copied);
                listPanel.list.revalidate();
                ((GroupListModel) listPanel.list.getModel()).refresh();
                int size = listPanel.list.getModel().getSize();
                listPanel.list.setSelectedIndex(size - 1);
            }
        } else if (e.getSource().equals(showButton)) {
            // With no managed groups, only the default row exists. The dialog then saves and
            // closes without setting confirmed or selectedName.
            if (context.curveSetManager.getSize() == 0) {
                ((TrendGroupDialog) parent).curvePanel.applyChanges();
                context.curveSetManager.save();
                parent.dispose();
                return;
            }
            int res = listPanel.list.getSelectedIndex();
            if (res >= 0) {
                // Row r above 0 maps to manager index r - 1. For example, row 2 is manager element
                // 1, matching GroupListModel.
                if (res == 0) {
                    selectedName = listPanel.list.getSelectedValue().toString();
                } else {
                    selectedName = context.curveSetManager.getElementAt(res - 1).toString();
                }

                confirmed = 1;
                ((TrendGroupDialog) parent).curvePanel.applyChanges();
                //保存设置
                context.curveSetManager.save();
                // The dialog is disposed before the chart is switched, so the work below runs with
                // the dialog closed.
                parent.dispose();

                String getCurrentName = context.toolbar.currentSeries.getName();
                // When the open group is chosen again, the session is reapplied with the chart's
                // current start and end, redrawing the same time window.
                if (selectedName.equals(getCurrentName)) {         //等于自身的情况
                    long tStart = context.chart.getCurrentRange().start;
                    long tEnd = context.chart.getCurrentRange().end;
                    context.chart.setSession(context.toolbar.currentSeries);                //设置到后台数据
                    context.chart.setRange(tStart, tEnd);
                    context.toolbar.setTimeRange(tStart, tEnd);         //根据重画的曲线.画坐标
                    context.toolbar.refreshSeriesList();     //重新计算
                }
                else {
                    CurveGroup group = context.curveSetManager.findGroup(selectedName);
                    // An unknown name falls back to the default group, and the title below then
                    // shows the default group's name.
                    if (group == null) group = context.toolbar.defaultSeries;

                    context.toolbar.currentSeries = group;
                    context.selectCurveSet(selectedName);   //设置切换组

                    // The chart's current range is pushed back into the toolbar so the new group
                    // keeps the same time window.
                    long tStart = context.chart.getCurrentRange().start;
                    long tEnd = context.chart.getCurrentRange().end;
                    context.toolbar.setTimeRange(tStart, tEnd);
                    context.toolbar.refreshSeriesList();     //重新计算
                    context.toolbar.selectSeries(selectedName);     //只是显示提单栏上提示
                }
                CurveGroup current = context.toolbar.currentSeries;

                //更改标题信息
                Component p = context.getParent();
                // The walk goes up from the chart panel to the first JFrame or JDialog and
                // retitles only that window.
                while (p != null) {
                    if (p instanceof JFrame) {
                        ((JFrame) p).setTitle(RM.gs("历史曲线察看") + "[" + current.getName() + "]");
                        break;
                    }
                    if (p instanceof JDialog) {
                        ((JDialog) p).setTitle(RM.gs("历史曲线察看") + "[" + current.getName() + "]");
                        break;
                    }
                    p = p.getParent();
                }

            }

        }

    }

    /**
     * Starts the platform and both databases before building the panel, since the panel reads the
     * history curve context as it initialises.
     */
    public static void runDemo(String[] arg) {
        BaseX2Platform app = new BaseX2Platform();
        app.createBBasePlatform("DCS", FileResourceAccess.getInstance(), new Global());
        JRDBSet rdb = JRDBSet.getInstance();
        DBFactory db = DBFactory.getInstance();
        String config_filename = JRDBSet.ProjectPath + "/config/SysConfig.ini";

        db.init(config_filename, "历史库参数", JRDBSet.ProjectPath);
        X2.Initialize(null, new Global());
        HisCurveDataSource.start3();
        JDialog frame = new JDialog();

        frame.getContentPane().add(new TrendGroupPanel(null, "", frame));
        frame.setVisible(true);
        frame.setSize(500, 400);
    }


    /**
     * Puts the toolbar's default group at row 0 ahead of the manager's groups and shifts every
     * manager index by one.
     */
    public class GroupListModel extends AbstractListModel {

        @Override
        public Object getElementAt(int index) {
            if (index == 0) return context.toolbar.defaultSeries;
            return context.curveSetManager.getElementAt(index - 1);
        }

        @Override
        public int getSize() {
            // The extra row is the default group, so three managed groups give a size of 4.
            return context.curveSetManager.getSize() + 1;
        }

        public void refresh() {
            // The end index is inclusive and equals the last row. With three managed groups, the
            // range 0..3 covers all four rows.
            fireContentsChanged(this, 0, context.curveSetManager.getSize());
        }

    }

}
