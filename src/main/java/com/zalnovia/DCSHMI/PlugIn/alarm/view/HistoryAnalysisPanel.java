/*
 * Hosts a historical trend analysis: a toolbar, a vertical split with the curve chart above the
 * DataTablePanel, and an info strip at the bottom. Curve and time range changes made through
 * applyQuery push the TrendGroup and its range into the chart, overview, filter and statistics
 * panels, then call startLoading. Loading runs on a HistoryScanner thread that fills the shared
 * records list in two hour chunks. A modal QueryWaitDialog and its inner loader thread wait for
 * it, then sort and filter the records and hand them to the overview and event table. ViewStates
 * kept in stateHistory let goBack restore an earlier range.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.GUI.HisQueryUI;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.ViewState;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecord;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecordList;
import com.zalnovia.DCSHMI.PlugIn.alarm.data.DataBundle;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class HistoryAnalysisPanel extends JPanel {
    public HistoryAnalysisView owner;
    public AnalysisRecordList historyManager = AnalysisRecordList.getInstance();
    protected JFrame frame;
    protected TrendGroup query= new TrendGroup(RM.gs("缺省数据分析"));
    protected CurvePanel curveChart = new CurvePanel(this);
    public DataBundle loader=new DataBundle();
    public AnalysisToolBar toolBar;
    public JSplitPane splitPane;
    public FilterPanel controlPanel=new FilterPanel(this);
    /**
     * Declared last because DataTablePanel's constructor reads query and controlPanel from this
     * object, and field initialisers run in declaration order.
     */
    protected DataTablePanel tablePanel=new DataTablePanel(this);

    //三种视图模式
    protected static final int MODE_ONE=1;
    protected static final int MODE_TWO=2;
    protected static final int MODE_THREE=3;
    //查询得到的记录
    protected ArrayList records= new ArrayList();
    public int viewMode=MODE_ONE;
    //视图状态历史
    public Vector stateHistory = new Vector();
    public JDialog parent;

    /**
     *  显示 曲线分析视图。传入的参数是 曲线的名字。只显示一根曲线
     * @param parent 父窗口
     * @param curveName 带显示的单个曲线名称
     */
    public HistoryAnalysisPanel(HistoryAnalysisView parent,String curveName,JFrame frame){
        this.owner=parent;
        if(curveName.length()!=0){
            query.addCurve(curveName);
        }
        initLayout();
    }

    /**
     * 在以时间为中心一段时间内查看单根曲线。
     * @param parent 指定本曲线视图的宿主窗口（父窗口），必须指定。
     * @param curveName 待显示的的单根曲线名称
     * @param durationTime 以这个时间为中心，一段时间内的 单根曲线数据。
     *
     */
    public HistoryAnalysisPanel(HistoryAnalysisView parent,String curveName,long durationTime,JFrame frame){
        this.owner=parent;
        if(curveName.length()!=0){
            query.addCurve(curveName);
        }
        // Example: a centre time of 1,000,000 ms gives a range of 850,000 to 1,150,000, five
        // minutes wide.
        long halfRange=150000;  //以给定时间为中心，前后各两分半钟
        long startTime=durationTime-halfRange;
        long endTime=durationTime+halfRange;
        query.getConfig().setStartTime(startTime);
        query.getConfig().setEndTime(endTime);
        initLayout();
    }

    public HistoryAnalysisPanel(HistoryAnalysisView parent,String curveName,long startTime,long endTime,JFrame frame){
        this.owner=parent;
        if(curveName.length()!=0){
            query.addCurve(curveName);
        }
        query.getConfig().setStartTime(startTime);
        query.getConfig().setEndTime(endTime);
        initLayout();
    }

    public HistoryAnalysisPanel(HistoryAnalysisView parent){
        this.owner=parent;
        initLayout();
    }

    /**
     * 设置 分析的条件，
     * @param query 分析查询的
     */
    public void applyQuery(TrendGroup query,boolean clearHistory){
        // Order matters here. The chart and overview get the range first, then the filter panel
        // and statistics list. The loader's model must be set before startLoading, because
        // HistoryScanner reads its range from loader.getModel(). clearHistory is passed unchanged
        // to the chart and overview.
        this.query=query;
        owner.setQuery(query);
        AnalysisRecord config=this.query.getConfig();
        long startTime=config.getStartTime();
        long endTime=config.getEndTime();
        curveChart.setChart(this.query);
        curveChart.applyTimeRange(startTime,endTime,clearHistory);
        //应用曲线数据，并设置其显示的时间范围。
        tablePanel.getOverviewPanel().setChartHost(this.query);
        tablePanel.getOverviewPanel().setTimeRange(startTime, endTime,clearHistory);
        controlPanel.setPointGroup(config);
        controlPanel.reloadPoints();
        tablePanel.getListPanel().setAnalysis(this.query);
        loader.setModel(config);
        startLoading();
    }

    public void startLoading(){
        // The scanner starts before the wait dialog is built, and building the dialog starts the
        // thread that waits for the scanner. dlg.start() then shows the modal dialog on its own
        // thread, so this method returns at once.
        HistoryScanner scanner=new HistoryScanner();
        scanner.start();
        QueryWaitDialog dlg=new QueryWaitDialog(null,scanner,RM.gs("正在查询数据，请等待......"));
        dlg.start();
    }

    public TrendGroup getQuery() {
        return query;
    }

    private void initLayout(){
        this.setLayout(new BorderLayout());
        toolBar=new AnalysisToolBar(this);
        add(toolBar,BorderLayout.NORTH);
        splitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // History starts empty, so the back button starts disabled.
        stateHistory.clear();
        toolBar.backButton.setEnabled(false);

        curveChart.setChart(query);
        tablePanel.getOverviewPanel().setChartHost(query);
        long startTime=query.getConfig().getStartTime();
        long endTime=query.getConfig().getEndTime();
        curveChart.applyTimeRange(startTime,endTime,false);
        //应用曲线数据，并设置其显示的时间范围。
        tablePanel.getOverviewPanel().setTimeRange(startTime,endTime,false);
        AnalysisRecord config=query.getConfig();
        loader.setModel(config);

        // The loader is given the same records list object that the scanner later fills.
        loader.setItems(records); //为数据加载器设置记录列表。
        splitPane.add(curveChart);
        splitPane.add(tablePanel);
        splitPane.setOneTouchExpandable(true);
        add(splitPane,BorderLayout.CENTER);
        add(new InfoTypePanel(),BorderLayout.SOUTH);
    }

    /**
     *  弹出数据查询对话框，供用户变换查询的数据曲线
     */
    public void openQueryDialog(){
        CurvePointDialog queryDialog= new CurvePointDialog(frame,query);
        // Curves are replaced only when the dialog reports confirmation, and the query is then
        // reapplied with clearHistory true.
        if(queryDialog.isConfirmed()){
            query.replaceCurves(queryDialog.curveItems);
            applyQuery(query,true);
        }
    }

    //弹出数据查询对话框，供用户变换查询的时间等共同参数
    public void showQueryInput(){
        // The dialog receives a QueryCallback, through which the range it chooses is applied.
        HistoryQueryDialog hisQueryDialog= new HistoryQueryDialog(this.frame,new QueryCallback());
    }

    /**
     * 将视图时间调整为更早一段期间。
     */
    public void shiftRangeEarlier(){
        long startTime=curveChart.getViewState().lstart;
        long endTime=curveChart.getViewState().lend;
        //区间的范围
        long durationTime=endTime-startTime;
        // Both ends move back by half the width, so the width is kept. Example: 1,000,000 to
        // 1,600,000 becomes 700,000 to 1,300,000.
        startTime=startTime-durationTime/2;
        endTime=endTime-durationTime/2;
        query.getConfig().setStartTime(startTime);
        query.getConfig().setEndTime(endTime);
        applyQuery(query,true);
    }

    /**
     * 将视图时间调整为后面更晚一段期间。
     * 如果移动后的结束时间超过现在的时间，则以现在的时间为结束时间。
     */
    public void shiftRangeLater(){
        long startTime=curveChart.getViewState().lstart;
        long endTime=curveChart.getViewState().lend;
        //区间的范围
        long windowWidthTime=endTime-startTime;
        long nowTime=System.currentTimeMillis();
        // If a half-width step would reach the present, the window is pinned to end at the current
        // time with its width unchanged. Example: width 600,000 and now 2,000,000 gives 1,400,000
        // to 2,000,000; otherwise both ends move forward by 300,000.
        if(endTime+windowWidthTime/2>=nowTime){
            //如果endTime+windowWidthTime/2,比现在时间大。则只能采用紧跟着现在的时间展现。
            startTime=nowTime-windowWidthTime;
            endTime=nowTime;
            query.getConfig().setStartTime(startTime);
            query.getConfig().setEndTime(endTime);
            applyQuery(query,true);

        }else{
            startTime=startTime+windowWidthTime/2;
            endTime=endTime+windowWidthTime/2;
            query.getConfig().setStartTime(startTime);
            query.getConfig().setEndTime(endTime);
            applyQuery(query,true);
        }
    }

    public int getHistorySize(){
        return stateHistory.size();
    }

    public ViewState getLastState() {
        // Returns null rather than throwing when no state is stored.
        if (stateHistory.size() == 0) {
            return null;
        }

        return (ViewState)stateHistory.lastElement();
    }

    public void setViewMode(int mode){
        // Setting the current mode again does nothing; otherwise the chart and overview cursors
        // are both switched to the new mode.
        if(viewMode==mode){
            return;
        }
        viewMode=mode;
        curveChart.updateCursor(viewMode);
        tablePanel.getOverviewPanel().setCursorType(viewMode);
    }

    public void restorePreviousState(){
        // Callers must make sure the history is not empty, as goBack does. The last state is
        // popped and its range is reapplied with clearHistory false.
        ViewState preViewState=(ViewState)stateHistory.get(stateHistory.size()-1);
        stateHistory.removeElementAt(stateHistory.size()-1);
        query.getConfig().setStartTime(preViewState.lstart);
        query.getConfig().setEndTime(preViewState.lend);
        applyQuery(query,false);
        if(stateHistory.size()==1){
            toolBar.backButton.setEnabled( false );
            owner.queryBar.getPrevStatusItem().setEnabled(false);
        }
    }

    public void goBack(){
        if (getHistorySize() == 0) {
            return;
        }
        restorePreviousState();
    }

    /**
     * 分段加载所请求的数据记录。
     */
    public class HistoryScanner extends Thread {
        /**
         * Set from inside run and cleared by cancel. The loop checks it before each chunk, so a
         * cancel takes effect only after the chunk currently loading.
         */
        Thread worker;
        public void run(){
            records.clear();
            worker=Thread.currentThread();
            long start=0;
            // Two hours in milliseconds, 7,200,000, the largest span loaded per call.
            long twoHours=2*60*60*1000;
            long end=0;
            start=loader.getModel().getStartTime();
            end=loader.getModel().getEndTime();

            // A reversed range is collapsed to zero width, so the loop below loads nothing.
            if(start>end){
                start=end;
                end=end;
            }
            AnalysisRecord item = new AnalysisRecord();
            DataBundle bundle = new DataBundle();
            while (start<end){
                if (worker != Thread.currentThread())
                    break;
                // Example: start 0 and end 10,000,000 give the chunks 0 to 7,200,000 and 7,200,001
                // to 10,000,000. Because the next start is chunkEnd+1, adjacent chunks never share
                // a millisecond.
                long chunkEnd=start+twoHours;
                if(chunkEnd>end){
                    chunkEnd=end;
                }
                item.setStartTime(start);
                item.setEndTime(chunkEnd);
                bundle.loadRecords(item,records);

                start=chunkEnd+1;
                try{
                    Thread.sleep(100);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }

                }
            }
        public void cancel(){
            worker=null;

        }
    }


    //等待查询数据的对话框
    public class QueryWaitDialog extends Thread implements ActionListener {
        private HistoryScanner scanner = null;
        private String message = "";
        private JFrame ownerFrame = null;
        private JDialog dialog = null;
        //获取屏幕的尺寸
        private Dimension dimen = Toolkit.getDefaultToolkit().getScreenSize();
        /**
         * The dialog is a quarter of the screen width and 100 pixels high, and run centres it; for
         * example, on a 1920 by 1080 screen it sits at x 720, y 490.
         */
        private int iWidth = dimen.width / 4;
        private int iHeight = 100;
        private int progressStep = 0;
        private int progressMax = 0;

//取消按钮。

        private boolean cancelled;
        private JButton cancelButton;

        public QueryWaitDialog(JFrame parent, HistoryScanner scanner, String message) {
            ownerFrame = parent;
            this.scanner = scanner;
            this.message = message;
            buildDialog();
        }

        protected void buildDialog() {
            dialog = new JDialog(ownerFrame, RM.gs("查询数据"), true);

            Box vertical = Box.createVerticalBox();
            JLabel displayMessage = new JLabel(message);
            cancelButton = new JButton(RM.gs("取消"));
            cancelButton.addActionListener(this);

            dialog.getContentPane().add(vertical);
            vertical.add(displayMessage);

            JPanel buttonPanel = new JPanel();

            buttonPanel.add(cancelButton);
            vertical.add(buttonPanel);
            // The result loader starts here, before run shows the dialog, so it may see the scan
            // finish first; that is why it waits for the dialog to become visible before disposing
            // it.
            QueryResultLoader resultLoader=new QueryResultLoader();
            resultLoader.start();
        }

        public void run() {
            int startX = (dimen.width - iWidth) / 2;
            int startY = (dimen.height - iHeight) / 2;
            dialog.setSize(new Dimension(iWidth, iHeight));
            dialog.setLocation(startX, startY);
            // The dialog is modal, so this call blocks this thread until QueryResultLoader
            // disposes it.
            dialog.setVisible(true);
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == cancelButton) {
                // Only sets a flag, which QueryResultLoader polls while the scanner is alive.
                cancelled = true;
            }
        }
        class QueryResultLoader extends Thread{
            public void run(){
                // Spins without sleeping until the scanner ends. On cancel it stops the scanner
                // and joins it, so the records are no longer being filled when they are sorted.
                while(scanner.isAlive()){
                    if(cancelled){
                        //如果检测到点击取消，则取消扫描进程
                        scanner.cancel();
                        try{
                            scanner.join();
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                        break;
                    }

                }
                // Disposing before the modal dialog has appeared would let it open later with
                // nothing left to close it.
                while(!dialog.isVisible()){
                    Thread.yield();
                }
                dialog.dispose();
                Collections.sort(records);
                loader.setItems(records);
                //将查询得到的 完整的数据，刷新到数据装载器的记录中。
                //从控制区域获取过滤条件，对数据进行过滤。
                AnalysisFilter filter=controlPanel.getFilter();
                ArrayList filterResut=new ArrayList();
                // The filter is read from the filter panel at this moment and applied to the
                // loader's sorted list. The result is sorted again and given to both the overview
                // and the event table.
                filterResut=filter.filterRecords(loader.getLists().getSortedList());
                //对满足条件的 数据按照时间进行 排列。
                Collections.sort(filterResut);
                tablePanel.getOverviewPanel().setRecords(filterResut);
                tablePanel.getTableView().setRecords(filterResut);
            }
        }

    }


    /**
     * Time-range callback for HistoryQueryDialog. queryData always returns true, and getNowStart and
     * getNowEnd report the chart's visible range.
     */
    public class QueryCallback implements HisQueryUI {
        public boolean queryData(long startTime,long endTime){
            query.getConfig().setStartTime(startTime);
            query.getConfig().setEndTime(endTime);
            applyQuery(query,true);
            controlPanel.reloadPoints();
            return true;
        }

        public long getNowStart(){
            return curveChart.getViewState().lstart;
        }
        public long getNowEnd(){
            return curveChart.getViewState().lend;
        }
    }
    //按名称加载已保存的分析记录
    public void loadRecord(String recordName){
        // Saved records are reloaded before the name is looked up. A fresh TrendGroup is built
        // from the found record, and the state history is cleared with both back controls
        // disabled.
        historyManager.reload();
        AnalysisRecord tempHisQuery=historyManager.findRecord(recordName);
        long startTime=tempHisQuery.getStartTime();
        long endTime=tempHisQuery.getEndTime();
        TrendGroup tempQuery=new TrendGroup(tempHisQuery);
        stateHistory.clear();
        toolBar.backButton.setEnabled( false );
        owner.queryBar.getPrevStatusItem().setEnabled(false);
        //应用查询的记录，是否需要将之前的历史数据清空，如果需要清空，这里应该为true.否则为false.
        if(query!=null){
            applyQuery(tempQuery,true);
            // Walks up the parent chain to the first JFrame or JDialog and puts the record's name
            // in its title; if neither is found, no title is set.
            Component recentParent=this.getParent();
            while(recentParent!=null) {
                if (recentParent instanceof JFrame) {
                    ((JFrame) recentParent).setTitle(RM.gs("数据分析信息查看") + "[" + tempHisQuery.getName() + "]");
                    break;
                }else if(recentParent instanceof JDialog){
                    ((JDialog) recentParent).setTitle(RM.gs("数据分析信息查看")+"["+tempHisQuery.getName()+"]");
                    break;
                }
                else {
                    recentParent = recentParent.getParent();
                }

            }
        }

    }
}
