/*
 * Pairs a titled list with a property table in a horizontal split pane and keeps them in step.
 * Each change to the list selection loads the first selected XProperty into the PropertyEditor and
 * passes it to every registered ActionFinishListener. Callers fill the list by setting its model,
 * and every element must be an XProperty because valueChanged casts to it. runDemo shows an empty
 * panel in a frame.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.Base.XProperty;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertyListPanel extends JPanel implements ListSelectionListener {
    private JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
    public JList list;
    public PropertyEditor propertyTable; //属性显示表格
    String title = "";

    /**
     * A raw list that holds only ActionFinishListener objects, called in registration order. Other
     * classes in the package read it directly, so the order of addSelectionListener calls matters.
     */
    ArrayList listeners = new ArrayList();//选择项目解发注册;
    //构造函数
    public PropertyListPanel(String title) {
        this.title = title;

        buildLayout();
    }

    public void buildLayout() {
        splitPane.setShowGripper(true);
        /*
         * 创建项目列表树
         */
        JPanel proListPanel = new JPanel();
        proListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), title));
        proListPanel.setLayout(new BorderLayout());

        list = new JList();
        // Several rows may be selected, but only the lowest-index selected row is shown in the
        // editor and sent to listeners.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        proListPanel.add(new JScrollPane(list), BorderLayout.CENTER);
        list.addListSelectionListener(this);

        proListPanel.setPreferredSize(new Dimension(200, 230));
        splitPane.add(proListPanel, "flexible");
        /*
         * 创建属性表格
         */
        JPanel propertyPanel = new JPanel();
        propertyPanel.setLayout(new BorderLayout());
        propertyTable = new PropertyEditor((JFrame) null);
        propertyTable.setToolBarVisible(false);
        propertyTable.setHeaderVisible(false);

        propertyPanel.add(propertyTable, BorderLayout.CENTER);
        propertyPanel.setPreferredSize(new Dimension(200, 230));
        splitPane.add(propertyPanel, "vary");

        this.setLayout(new BorderLayout());
        this.add(splitPane, BorderLayout.CENTER);

    }

    public void addSelectionListener(ActionFinishListener listener) {
        listeners.add(listener);
    }

    /**
     * getValueIsAdjusting is not checked, so one drag selection can notify listeners several
     * times.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // With no selection, getSelectedValue returns null, and that null is passed to the editor
        // and to every listener.
        XProperty property = (XProperty)list.getSelectedValue();
        this.propertyTable.SetPropertyOwner(property);
        for (Object listener : listeners) {
            ((ActionFinishListener) listener).selectionChanged(property);
        }

    }

    public static void runDemo(String[] arg) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new PropertyListPanel(""));
        frame.setVisible(true);
        frame.setSize(500, 400);
    }
}
