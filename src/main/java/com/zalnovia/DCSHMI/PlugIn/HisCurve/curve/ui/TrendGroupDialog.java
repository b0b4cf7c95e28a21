/*
 * Modal dialog for editing history trend groups. It lays out four panels in a 2x2 grid: node tree
 * with query bar, group list, point table, and curve editor. Selecting a tree node feeds the point
 * list, and the query bar's filter reaches the point list through actionPerformed. Picked points
 * go to the curve editor, which also follows the group selection. Each time the dialog stops being
 * the active window, pending curve edits are applied and the curve-set manager saves. The chart is
 * redrawn if the current series is dirty, and the series list is refreshed. All state is shared
 * through the HisCurvePanel2 context passed in.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.X2;
import RalraVio.World.WorldManager2;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.HisCurvePanel2;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TrendGroupDialog extends JDialog implements ActionListener {

    NodeTreePanel treePanel;    //节点树列表
    QueryPanel buttonBar;      //查询类型
    PointListPanel propertyPanel;        //数据点列表
    AddPointPanel buttonPanel;  //添加点控制panel

    TrendGroupPanel groupPanel;    //趋势组列表
    CurveEditPanel curvePanel;       //曲线列表

    HisCurvePanel2 context;

    /**
     * Both constructors differ only in the owner window; each builds and shows the UI at once.
     */
    public TrendGroupDialog(HisCurvePanel2 context, JDialog dia) {
        super(dia, RM.gs("历史趋势组配置"), true);
        this.context = context;

        buildUI();

    }

    public TrendGroupDialog(HisCurvePanel2 context, JFrame frame) {
        super(frame, RM.gs("历史趋势组配置"), true);
        this.context = context;

        buildUI();
    }

    private void buildUI() {

        JPanel searchPanel = new JPanel();
        searchPanel.setLayout(new BorderLayout());

        this.treePanel = new NodeTreePanel(6);
        buttonBar = new QueryPanel(this);

        searchPanel.add(treePanel, BorderLayout.CENTER);
        searchPanel.add(buttonBar, BorderLayout.SOUTH);

        searchPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 5, 10));

        //table值列表
        propertyPanel = new PointListPanel(WorldManager2.getInstance().getCurrentStorage(), 0, "");
        // A double-click on the point table adds the selected rows, just as the AddPointPanel can.
        propertyPanel.table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int clickNumber = e.getClickCount();
                if (clickNumber == 2) {
                    addSelectedRows();
                }
            }
        });


        buttonPanel = new AddPointPanel(this);
        propertyPanel.add(buttonPanel, BorderLayout.SOUTH);
        propertyPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 10));

        //曲线列表
        curvePanel = new CurveEditPanel(context.curveSet, this);
        curvePanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));

        //趋势组列表
        groupPanel = new TrendGroupPanel(context, context.curveSet.getName(), this);
        groupPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 5, 15));

        // The listener is registered before selectRootItem, so the root selection can reach the
        // point list.
        treePanel.addListener(propertyPanel);
        treePanel.selectRootItem();


        // CurveEditPanel becomes the group list's first listener, and TrendGroupPanel's delete
        // action reads listeners.get(0) as a CurveEditPanel.
        groupPanel.listPanel.addSelectionListener(curvePanel);      //选择了组,查询组内的曲线
        propertyPanel.addListener(curvePanel);                      //选择了点,插入曲线


        // Grid order fills row by row: search and groups on top, points and curves below.
        this.getContentPane().setLayout(new GridLayout(2, 2));
        this.getContentPane().add(searchPanel);
        this.getContentPane().add(groupPanel);
        this.getContentPane().add(propertyPanel);
        this.getContentPane().add(curvePanel);

        this.setSize(1000, 700);
        JideSwingUtilities.centerWindow(this);
        this.setVisible(true);

        // windowDeactivated fires whenever another window becomes active, not only on close, so
        // edits are saved every time focus leaves the dialog.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowDeactivated(WindowEvent e) {
                super.windowDeactivated(e);
                curvePanel.applyChanges();
                //保存设置
                context.curveSetManager.save();
                //更换了,重画
                if (context.toolbar.currentSeries.isDirty()) context.chart.applyRange(context.toolbar.getStartTime(), context.toolbar.getEndTime(), false);
                //更新实时提单
                context.toolbar.refreshSeriesList();
            }

        });


    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The filter text is trimmed, so a query of only spaces becomes the empty string.
        int type = buttonBar.getFilterType();
        String q = buttonBar.getFilterText().trim();

        propertyPanel.setFilter(type, q);

    }

    //添加选择的项目
    public void addSelectedRows() {
        // Points can only go into a group, so a selected group is required; -1 means no selection.
        if (groupPanel.listPanel.list.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(propertyPanel, RM.gs("请选择趋势组！"));
            return;
        }

        // Each selected row index is passed to the point list, which notifies its listeners, the
        // curve editor among them.
        int[] rows = propertyPanel.table.getSelectedRows();
        for (int i = 0; i < rows.length; ++i) {
            int row = rows[i];
            propertyPanel.notifyPointSelected(row, propertyPanel.kind);
        }
    }

    public static void runDemo(String[] arg) {
        BaseX2Platform app = new BaseX2Platform();
        app.createBBasePlatform("DCS", FileResourceAccess.getInstance(), new Global());
        JRDBSet rdb = JRDBSet.getInstance();
        DBFactory db = DBFactory.getInstance();
        // The history database reads its settings from the project's SysConfig.ini under the
        // section named in the next call.
        String config_filename = JRDBSet.ProjectPath + "/config/SysConfig.ini";

        db.init(config_filename, "历史库参数", JRDBSet.ProjectPath);
        X2.Initialize(null, new Global());
        HisCurveDataSource.start3();
        JFrame frame = new JFrame();
    }


}
