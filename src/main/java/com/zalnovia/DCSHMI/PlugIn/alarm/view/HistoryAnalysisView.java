/*
 * Top-level analysis view that places a MainMenuBar above a HistoryAnalysisPanel. Each constructor
 * only picks which panel constructor to call, by curve name, by centre time or by start and end
 * time, and then lays out the same way.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class HistoryAnalysisView extends JPanel {
    private TrendGroup query;
    /**
     * Created as a field, so it exists before the panel's constructor runs.
     */
    public MainMenuBar queryBar =new MainMenuBar(this);
    public HistoryAnalysisPanel historyPanel;

    public HistoryAnalysisView() {
        historyPanel=new HistoryAnalysisPanel(this);
        initLayout();
    }

    /**
     *  显示 曲线分析视图。传入的参数是 曲线的名字。只显示一根曲线
     * @param curveName 曲线名称
     * @param parent 父窗口
     */
    public HistoryAnalysisView(String curveName,JFrame parent){
        historyPanel=new HistoryAnalysisPanel(this,curveName,parent);
        initLayout();
    }

    /**
     * 在以时间为中心一段时间内查看单根曲线。
     * @param curveName 待显示的的单根曲线名称
     * @param time 中心时间
     * @param frame 父窗口
     */
    public HistoryAnalysisView(String curveName,long time,JFrame frame){
        historyPanel=new HistoryAnalysisPanel(this,curveName,time,frame);
        initLayout();
    }

    public HistoryAnalysisView(String curveName,long startTime,long endTime,JFrame frame){
        historyPanel=new HistoryAnalysisPanel(this,curveName,startTime,endTime,frame);
        initLayout();
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        add(queryBar, BorderLayout.NORTH);
        add(historyPanel,BorderLayout.CENTER);
        // Places the split 260 pixels from the top, which gives the curve chart that height.
        // HisCurveDataSource.start3() is called once for each view built.
        historyPanel.splitPane.setDividerLocation(260);
        HisCurveDataSource.start3();
    }

    /**
     * Null until the panel's applyQuery calls setQuery.
     */
    public TrendGroup getQuery() {
        return query;
    }

    public void setQuery(TrendGroup query) {
        this.query=query;
    }
}
