/*
 * Builds the control strip of the history-curve table dialog and sends its events to the owner's
 * curve table. The constructor reads the trend groups, the current group, the toolbar's time range
 * and the shown curve items from owner.history, so that object must be ready before the panel is
 * built. actionPerformed dispatches on the event source. A group change queries history on the
 * spot and reloads the table. The mode radios and their combos switch the table between per-series
 * and fixed-interval views. The query button starts QueryThread and shows QueryWaitDialog, whose
 * TimeoutWatcher closes it when the query ends, is cancelled or runs out of time. Save exports the
 * table through a spreadsheet book, and print sends it to the printer.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history;

import RalraVio.GUI.Curve.CurveItem;

import com.f1j.ss.AlignFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.CurveGroup;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.TrendGroupModel;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history.HistoryCurvePanel.CurveValueModel;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history.HistoryCurvePanel.TimeAlignedModel;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class HisCurvePanel extends JPanel implements ActionListener{
    /**
     * Dialog hosting this panel: its history object supplies groups and times, and its curveTable
     * receives every data and mode change made here.
     */
    private HistoryCurveDialog    owner;
    private TrendGroupModel       groupModel;
    /**
     * Group whose curves feed the table. It is taken from the dialog at start and replaced by a
     * duplicate when another group is chosen. Its name heads the printout and the spreadsheet
     * title, and the query button duplicates it again before each background query.
     */
    private CurveGroup            currentNode;
    private JButton               saveButton;
    private JButton               printButton;
    private JComboBox             curveCombo;
    private JComboBox             seriesCombo;
    private JComboBox             intervalCombo;
    private JRadioButton          byChangeRadio;
    private JRadioButton          byIntervalRadio;
    private ButtonGroup           modeGroup = new ButtonGroup();
    private DateComboBox          startDate = new DateComboBox();
    private DateSpinner           startTime = new DateSpinner("HH:mm:ss");
    private DateComboBox          endDate   = new DateComboBox();
    private DateSpinner           endTime   = new DateSpinner("HH:mm:ss");
    private JButton               queryButton = new JButton(RM.gs("查询"));
    /**
     * Each entry must read as an integer, one space and a unit, so parseIntervalSeconds can
     * convert it. The long list is the short list without the entries under 30 s, so every long
     * entry is also in the short list.
     */
    private Object[]              shortIntervals = new Object[]{"1 s","2 s","5 s","30 s","1 min","10 min","15 min"};
    private Object[]              longIntervals  = new Object[]{"30 s","1 min","10 min","15 min"};
    /**
     * 0 -- 按数据源检索数据
     * 1 -- 按指定的时间间隔检索数据
     */
    int                           queryMode = 0;
    
    /**
     * initComponents reads dlg.history at once, so the dialog's history fields must be filled
     * before this constructor runs.
     */
    public HisCurvePanel(HistoryCurveDialog dlg) {
        owner = dlg;
        initComponents();
    }
    /**
     * 界面初始化
     */
    private void initComponents(){
        Dimension datePreferred = new Dimension(120,30);
        Dimension comboPreferred = new Dimension(200,30);
        
        // groupModel is only read here to fill the group combo; the group-change branch looks
        // groups up through owner.history.curveSetManager directly.
        this.groupModel = owner.history.curveSetManager;
        
        currentNode = owner.history.curveSet;
        
        // 起止时间
        long startMillis  = owner.history.toolbar.getStartTime();
        long endMillis    = owner.history.toolbar.getEndTime();
        
        // 组合的下拉框选项
        String[] bs = groupModel.getNames();
        // One slot more than the group count: index 0 holds the default trend group label and each
        // stored name moves up one. With two groups A and B, the combo lists the default label, A,
        // B.
        Object[] cs = new Object[groupModel.getSize()+1];
        cs[0] = RM.gs("缺省趋势组");
        for(int i=0;i<bs.length;++i){
            cs[i+1]=bs[i];
        }
        
        // 按钮和列表
        saveButton  = new JButton(RM.gs("保存数值"));
        printButton = new JButton(RM.gs("打印表格"));
        curveCombo  = new JComboBox(cs);
        // Selections here and below are made before any listener is attached, so they do not reach
        // actionPerformed.
        curveCombo.setSelectedItem(currentNode.getName());
        curveCombo.setPreferredSize(comboPreferred);
        
        // 可以显示的变量名称
        ArrayList<String> arrayList=new ArrayList<String>();
        // Only curve items flagged bShow are offered as series. Their toString2 text is the key
        // later passed to showCurveByName and setSourceByName.
        for(int i=0;i<owner.history.curveSet.getDraw().curveItems.size();++i){
            if(owner.history.curveSet.getDraw().curveItems.get(i).bShow){
                arrayList.add(owner.history.curveSet.getDraw().curveItems.get(i).toString2());
            }
        }
        seriesCombo   = new JComboBox(arrayList.toArray());
        seriesCombo.setPreferredSize(comboPreferred);
        if(arrayList.size()>0)
            seriesCombo.setSelectedIndex(0);
        
        // 根据起始时间的间隔，决定可供选择的间隔
        if(endMillis-startMillis>=24*60*60*1000){
            intervalCombo = new JComboBox();
            intervalCombo.setModel(new DefaultComboBoxModel(longIntervals));
            intervalCombo.setPreferredSize(comboPreferred);
            intervalCombo.setSelectedIndex(1);
        }else{
            intervalCombo = new JComboBox();
            intervalCombo.setModel(new DefaultComboBoxModel(shortIntervals));
            intervalCombo.setPreferredSize(comboPreferred);
            intervalCombo.setSelectedIndex(0);
        }
        byChangeRadio   = new JRadioButton(RM.gs("按变化"));
        byIntervalRadio = new JRadioButton(RM.gs("按间隔"));
        modeGroup.add(byChangeRadio);
        modeGroup.add(byIntervalRadio);
        // By-change is preselected, which matches the initial queryMode of 0.
        modeGroup.setSelected(byChangeRadio.getModel(), true);
        
        // 开始时间和结束时间选择对象
        startDate.setPreferredSize(datePreferred);
        startDate.setMinimumSize(datePreferred);
        endDate.setPreferredSize(datePreferred);
        endDate.setMinimumSize(datePreferred);
        
        startTime.setPreferredSize(datePreferred);
        startTime.setMinimumSize(datePreferred);
        endTime.setPreferredSize(datePreferred);
        endTime.setMinimumSize(datePreferred);
        
        Date startDay = new Date(startMillis);
        Date endDay   = new Date(endMillis);
        
        // 缺省的日期、标签和风格
        Locale locale = RM.getLocale();
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM,locale);
        
        startDate.setFormat(format);
        startDate.setShowNoneButton(false);
        startDate.setShowWeekNumbers(false);
        
        endDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM,locale));
        endDate.setShowNoneButton(false);
        endDate.setShowWeekNumbers(false);
        
        // The date combo and the time spinner start from the same toolbar instant. getStartMillis
        // and getEndMillis later take the day from the combo and the time of day from the spinner.
        startDate.setDate(startDay);
        endDate.setDate(endDay);
        startTime.setValue(startDay);
        endTime.setValue(endDay);
        
        // Each valid edit is committed to the spinner value as it is typed, so the query button
        // reads the typed time without the field losing focus first.
        startTime.setCommitsOnValidEdit(true);
        endTime.setCommitsOnValidEdit(true);
        
        startTime.setLenient(true);
        endTime.setLenient(true);
        
        // 事件侦听
        saveButton.addActionListener(this);
        printButton.addActionListener(this);
        curveCombo.addActionListener(this);
        byChangeRadio.addActionListener(this);
        seriesCombo.addActionListener(this);
        byIntervalRadio.addActionListener(this);
        intervalCombo.addActionListener(this);
        queryButton.addActionListener(this);
        queryButton.setFocusable(false);
        
    	//1 按钮条
        JPanel buttons = new JPanel();
        // Two stacked rows: save, the by-change radio and the series combo on top; print, the
        // by-interval radio and the interval combo below. Each mode sits next to the combo it
        // uses.
        buttons.setLayout(new GridLayout(2,1));
        buttons.setBorder(BorderFactory.createEtchedBorder());
        
        //1.1 按钮与下拉框条
        JPanel buttons1 = new JPanel();
        {
            buttons1
            .setLayout(new FlowLayout(FlowLayout.RIGHT,5,3));
            buttons1.add(saveButton);
            buttons1.add(byChangeRadio);
            buttons1.add(seriesCombo);
            buttons.add(buttons1);
        }
        //1.2 按钮与下拉框条
        
        JPanel buttons2 = new JPanel();
        {
            buttons2
            .setLayout(new FlowLayout(FlowLayout.RIGHT,5,3));
            buttons2.add(printButton);
            buttons2.add(byIntervalRadio);
            buttons2.add(intervalCombo);
            buttons.add(buttons2);
        }
        	
         //2 日期条
        JPanel startInfo = new JPanel();
        {
        	startInfo
          .setLayout(new GridLayout(2, 1));
        	startInfo.setBorder(BorderFactory.createEtchedBorder());
        	 //2.1 日期条
            JPanel startInfo1  = new JPanel();
            {
            	startInfo1.setLayout(new FlowLayout(FlowLayout.LEFT,5,3));
            	startInfo1.add(new JLabel(RM.gs("开始")+":"));
            	startInfo1.add(startDate);
            	startInfo1.add(startTime);
                startInfo.add(startInfo1);
            }
            //2.2 日期条
            
            JPanel startInfo2  = new JPanel();
            {
            	startInfo2.setLayout(new FlowLayout(FlowLayout.LEFT,5,3));
            	startInfo2.add(new JLabel(RM.gs("结束")+":"));
            	startInfo2.add(endDate);
            	startInfo2.add(endTime);
            	startInfo2.add(queryButton);
            	startInfo.add(startInfo2);
            }
            
        	
        }
        
        add(buttons);
        add(startInfo);
    }
    
    /**
     * 解析时间间隔，格式如:2 min
     */
    public int parseIntervalSeconds(String interval){
       // Splits on the single space: "10 min" gives value 10 and unit min, and returns 600.
       // Seconds, minutes, hours and days are accepted in abbreviated or localized form, and any
       // other unit yields 0. Text without a space throws ArrayIndexOutOfBoundsException, and a
       // non-integer count throws NumberFormatException.
       int result=0;       
       String[] arr = interval.split(" ");
       int value=Integer.parseInt(arr[0]);
       String unit=arr[1];
       if(unit.equals("秒")||unit.equals("s")) result=value;
       else if(unit.equals("分钟")||unit.equals("min")) result=value*60;
       else if(unit.equals("小时")||unit.equals("h")) result=value*60*60;
       else if(unit.equals("天")||unit.equals("d")) result=value*24*60*60;
       return result;
    }
    
    /**
     * 计算起始日期的毫秒
     */
    private long getStartMillis(){
        // Merges two controls in the default time zone: year, month and day come from startDate,
        // and hour through millisecond come from the startTime value. A chosen day with 08:30:15
        // on the spinner gives that day at 08:30:15.000.
        Date theDay = startDate.getDate();
        Date theTime = (Date)startTime.getValue();
        Calendar theCalendar = Calendar.getInstance();
        theCalendar.setTime(theDay);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(theTime);
        theCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        theCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        theCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        theCalendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
        return theCalendar.getTimeInMillis();
    }
    /**
     * 计算结束日期的毫秒
     */
    private long getEndMillis(){
        // Same merge as getStartMillis, using endDate and endTime.
        Date theDay = endDate.getDate();
        Date theTime = (Date)endTime.getValue();
        Calendar theCalendar = Calendar.getInstance();
        theCalendar.setTime(theDay);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(theTime);
        theCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        theCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        theCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        theCalendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
        return theCalendar.getTimeInMillis();
    }
    
    /**
     * 获取时间间隔的毫秒数
     */
    public long getIntervalMillis(){
        String interval=(String)intervalCombo.getSelectedItem();
        // The seconds are multiplied in int and then widened to long. The largest listed entry, 15
        // min, gives 900 * 1000 = 900,000 ms.
        return parseIntervalSeconds(interval)*1000;
    }
    
    public void actionPerformed(ActionEvent e) {
        // Branches match the event source; an event from any other source falls through with no
        // effect.
        if(e.getSource() == null) return;
        if(e.getSource().equals(printButton)){
            /// 打印当前组的当前条目的数据
            try {
                // FIT_WIDTH scales the whole table to the page width. The header is the current
                // group's name plus the trend label, and there is no footer. A printing failure is
                // only logged to standard error.
                JTable.PrintMode mode = JTable.PrintMode.FIT_WIDTH;
                MessageFormat header = new MessageFormat(this.currentNode.getName()+RM.gs("数值趋势"));
                owner.curveTable.table.print(mode, header, null);
            } catch (PrinterException e1) {
                e1.printStackTrace();
            }
        }else if(e.getSource().equals(saveButton)){
            /// 保存当前组的当前条目的数据到excel文件
            JFileChooser chooser = new JFileChooser();
            // 类型为保存对话框
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            // 只能选择文件
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // 禁止多选
            chooser.setMultiSelectionEnabled(false);
            // 显示保存对话框
            if (chooser.showDialog(this, null) != JFileChooser.APPROVE_OPTION) {
                return;
            }

            // 检查选择的文件名称是否正确
            File file = chooser.getSelectedFile();
            if (file == null) return;
            // .xls is appended unless the name already ends in lowercase or uppercase .xls: report
            // becomes report.xls and data.XLS stays, but data.Xls becomes data.Xls.xls.
            String filename = file.getAbsolutePath();
            if (!filename.endsWith(".xls") && !filename.endsWith(".XLS")) {
                filename += ".xls";
            }

            File savedFile = new File(filename);
            if (savedFile.exists() && !savedFile.isDirectory()) {
                int n = JOptionPane.showConfirmDialog(this,
                        RM.gs("文件已经存在，是否替换？"),
                        JRDBSet.getSystemName(),
                        JOptionPane.YES_NO_OPTION);
                // Only YES goes on to delete and overwrite the file. An existing directory with
                // that name skips the question entirely.
                if (n != JOptionPane.YES_OPTION) return;
                
                // 删除已经存在的文件
                savedFile.delete();
            }

            // 导出到excel文件
            exportToExcel(savedFile);
        }else if(e.getSource()==this.curveCombo){
            /// 修改组合框
            String name =(String)this.curveCombo.getSelectedItem();
            // A null selection, or reselecting the current group's name, does nothing, so the same
            // choice firing again does not start another query.
            if(name==null) return;
            if(name.equals(this.currentNode.getName())) return;
            // 该结点是否存在
            CurveGroup curveNode=owner.history.curveSetManager.findGroup(name);
            // When findGroup finds no stored group for the name, the toolbar's defaultSeries is
            // used instead.
            if(curveNode==null) 
                curveNode=owner.history.toolbar.defaultSeries;
            // 复制这个结点
            curveNode = curveNode.duplicate();
            // currentNode becomes the duplicate, not the group held by the manager, and it is the
            // duplicate's curve models that are refilled below.
            currentNode=curveNode;
            
            // 更新可供选择的条目
            this.seriesCombo.removeAllItems();
            // removeAllItems above and addItem below can fire seriesCombo action events while the
            // table still shows the old group. This is why the seriesCombo branch returns on a
            // null selection.
            ArrayList<String> arrayList=new ArrayList<String>();
            for(int i=0;i<curveNode.getDraw().curveItems.size();++i){
                // 是否显示？
                if(curveNode.getDraw().curveItems.get(i).bShow){
                    String key=curveNode.getDraw().curveItems.get(i).toString2();
                    arrayList.add(key);
                    this.seriesCombo.addItem(key);
                }
            }
            if(arrayList.size()>0) this.seriesCombo.setSelectedIndex(0);
            
            // 查询历史曲线数据
            long startMillis=getStartMillis();
            // This query runs on the event thread with the panel's current times. It has no
            // start-before-end check like the query button, and no sample-gap extension like
            // QueryThread.
            long endMillis=getEndMillis();
            
            int curveCount=curveNode.getCurveCount();
            // The loop bound is getCurveCount(), but items are read from curveItems, so the count
            // must not exceed that list's size. Items without strData are skipped. A null query
            // result leaves that item's earlier points in place instead of clearing them.
            for(int i=0;i<curveCount;++i){
                CurveItem curveItem=curveNode.getDraw().curveItems.get(i);
                // 根据变量名称、开始时间、结束时间，查找曲线数据
                // 没有映射的变量无此项
                if(curveItem.strData==null) continue;
                ArrayList<CurveData> input=HisCurveDataSource.getInstance().queryRecords(startMillis, endMillis, curveItem.strData);
                if(input==null) continue;
                // 清空曲线的数据
                curveItem.getCurveDataModel().clear();
                // 重新放入新的数据
                for(CurveData dataPoint : input){
                    curveItem.getCurveDataModel().putData(dataPoint.getTime(), dataPoint.getValue());
                }
            }
            // Index 0 shows the first curve of the new group, in whichever mode queryMode
            // currently holds.
            this.owner.curveTable.setSourceByIndex(curveNode, queryMode, 0);
        }else if(e.getSource()==this.byChangeRadio){
            /// 按变化方式选择数据
            this.owner.curveTable.showCurveByName(this.seriesCombo.getSelectedItem().toString());
            this.queryMode=0;
        }else if(e.getSource()==this.byIntervalRadio){
            /// 按间隔方式选择数据
            this.queryMode=1;
            // 获取时间间隔
            long interval=getIntervalMillis();
            // 清除已存在的数据，重新构造数据，索引为选择的变量
            this.owner.curveTable.setInterval(interval);
        }else if(e.getSource()==this.seriesCombo){
            /// 按变化方式时，该项有效
            if(this.byChangeRadio.isSelected()){
                // Guard for the empty combo, which occurs while the group-change branch rebuilds
                // it.
                if(this.seriesCombo.getSelectedItem()==null) return;
                this.owner.curveTable.showCurveByName(this.seriesCombo.getSelectedItem().toString());
            }
        }else if(e.getSource()==this.intervalCombo){
            /// 按间隔方式时，该项有效
            if(this.byIntervalRadio.isSelected()){
                // 获取时间间隔
                long interval=getIntervalMillis();
                // 修改时间间隔
                this.owner.curveTable.setInterval(interval);
            }
        }else if(e.getSource()==this.queryButton){
            /// 查询新的历史数据
            long startMillis=getStartMillis();
            long endMillis=getEndMillis();
            // Start equal to or after end is rejected. Equal times give a difference of 0 and show
            // the invalid-time message.
            if(startMillis-endMillis>=0){
                // 无效查询条件
                JOptionPane.showMessageDialog(this.owner, RM.gs("无效的时间设定。"));
                return;
            }
            // 后台线程查询历史数据
            // 1、复制当前组合
            CurveGroup curveNode=currentNode.duplicate();
            // 修改时间区间
            this.owner.curveTable.setStartTime(startMillis);
            // The table's time range is set on the event thread before the query starts.
            // currentNode is not replaced; only its duplicate goes to the thread.
            this.owner.curveTable.setCurrentTime(endMillis);
            // The query thread starts first. TimeoutWatcher polls isAlive on it, so a query that
            // ends before the dialog opens is seen as finished on the first tick.
            QueryThread thread=new QueryThread(startMillis, endMillis, curveNode);
            // 发起线程
            thread.start();
            // 创建等待对话框
            QueryWaitDialog dialog=new QueryWaitDialog(null,thread,RM.gs("正在查询数据，请等待......"));    
            // QueryWaitDialog is itself a Thread, so start() shows the modal dialog from a
            // separate thread. Its parent is null, so it is not attached to the owner window.
            dialog.start();
        }
    }
    /**
     * 在后台查询历史数据，查询完成后，应该更新表格。
     */
    
    public class QueryThread extends Thread{
        /**
         * Runs the history query for one duplicated group, then reads the panel's radios, combos
         * and queryMode to push the result to the table. stopped is set to 1 by stopRequest and is
         * checked only once, before the sample gap is fetched. A request after that lets the
         * queries and the table update go on.
         */
        int                stopped=0;
        long               startMillis=0L;
        long               endMillis=0L;
        CurveGroup         curveNode=null;
        
        public QueryThread(long startMillis,long endMillis,CurveGroup curveNode){
            this.startMillis=startMillis;
            this.endMillis=endMillis;
            this.curveNode=curveNode;
        }
        public void run(){
            // 窗体未关闭时才更新表格
            int curveCount=curveNode.getDraw().curveItems.size();
            if(stopped==1) return;
            // 数据库采样间隔
            int sampleGap=new SnapshotData().getSampleGap((int)((endMillis-startMillis)/1000));
            long newEndMillis=endMillis+sampleGap*1000;
            for(int i=0;i<curveCount;++i){
                CurveItem curveItem=curveNode.getDraw().curveItems.get(i);
                // 根据变量名称、开始时间、结束时间，查找曲线数据
                // 没有映射的变量无此项
                if(curveItem.strData==null) continue;
                // Items without strData are skipped, and a null result keeps the item's previous
                // points. Otherwise the item's model is cleared and refilled in the returned
                // order.
                ArrayList<CurveData> input=HisCurveDataSource.getInstance().queryRecords(startMillis, newEndMillis, curveItem.strData);
                if(input==null) continue;
                // 清空曲线的数据
                curveItem.getCurveDataModel().clear();
                // 重新放入新的数据
                for(CurveData dataPoint : input){
                    curveItem.getCurveDataModel().putData(dataPoint.getTime(), dataPoint.getValue());
                }
            }
            
            // In interval mode the table gets index -1; in by-change mode it gets the selected
            // series' name, which must be non-null.
            if(byIntervalRadio.isSelected()){
                // The interval list is rebuilt for the span up to the extended end: a day or more
                // brings the long list, less brings the short one. The panel's listener is removed
                // around the swap, so changing the model and selection does not fire
                // actionPerformed and call setInterval before the new source is set.
                String oldIntervalItem=(String)intervalCombo.getSelectedItem();
                // 根据时间长短设置时间间隔，根据显示方式设置时间间隔
                if(Math.abs(startMillis-newEndMillis)>=24*60*60*1000){
                    // 超过一天的时间区间，采样间隔大于30秒，最短为1分钟
                    intervalCombo.removeActionListener(HisCurvePanel.this);
                    intervalCombo.setModel(new DefaultComboBoxModel(longIntervals));
                    // A previous choice under 60 s is raised to 1 min: 5 s gives 5 < 60 and
                    // becomes 1 min, while 10 min is kept. Every value that is kept is present in
                    // the long list.
                    if( parseIntervalSeconds(oldIntervalItem)<parseIntervalSeconds("1 min"))
                        intervalCombo.setSelectedItem("1 min");
                    else
                        intervalCombo.setSelectedItem(oldIntervalItem);
                    intervalCombo.addActionListener(HisCurvePanel.this);
                }else{
                    // 小于一天的时间区间，采样间隔没有限制
                    intervalCombo.removeActionListener(HisCurvePanel.this);
                    intervalCombo.setModel(new DefaultComboBoxModel(shortIntervals));
                    // The previous choice is always found here, since the short list contains
                    // every long entry.
                    intervalCombo.setSelectedItem(oldIntervalItem);
                    intervalCombo.addActionListener(HisCurvePanel.this);
                }
                
                // 更新数据，索引为-1
                owner.curveTable.setSourceByIndex(curveNode, queryMode, -1);
            }else{
                // 更新数据，索引为选择的变量
                String selectItem=HisCurvePanel.this.seriesCombo.getSelectedItem().toString();
                owner.curveTable.setSourceByName(curveNode, queryMode, selectItem);
            }
        }
        /**
         * Only sets the flag; the thread is not interrupted.
         */
        public void stopRequest(){
            stopped=1;
        }
    }
    
    /**
     * 查询历史数据时的等待对话框
     */
    
    public class QueryWaitDialog extends Thread implements ActionListener {
        /**
         * Modal wait dialog shown from its own thread while a QueryThread runs. The TimeoutWatcher
         * started when the dialog opens is what disposes it.
         */
        private QueryThread queryThread = null;
        private String message = "";
        private JFrame parentFrame = null;
        private JDialog dialog = null;
        private Dimension screenSize = Toolkit.getDefaultToolkit()
                .getScreenSize();
        /**
         * A quarter of the screen width by 100 pixels; run centers this box on the screen.
         */
        private int dialogWidth = screenSize.width / 4;
        private int dialogHeight = 100;
        private int dialogX = 0;
        private int dialogY = 0;
        /**
         * Set on the event thread by the cancel button and read by TimeoutWatcher on its next 10
         * ms tick.
         */
        private boolean cancelled;
        private JButton cancelButton;
        private JProgressBar progressBar = new JProgressBar();

        public QueryWaitDialog(JFrame parent, QueryThread thread, String msg) {
            parentFrame = parent;
            queryThread = thread;
            message = msg;
            buildDialog();
        }
        protected void buildDialog() {
            // Modal and undecorated, so the dialog has no title bar, and the cancel button is its
            // only control.
            dialog = new JDialog(parentFrame, RM.gs("查询数据"), true);
            dialog.setUndecorated(true);
            Box box = Box.createVerticalBox();
            JLabel label = new JLabel(message);
            cancelButton = new JButton(RM.gs("取消"));
            cancelButton.addActionListener(this);
            dialog.getContentPane().add(box);
            box.add(new JPanel());
            box.add(label);
            progressBar.setIndeterminate(true);
            progressBar.setString("");
            box.add(progressBar);
            JPanel panel = new JPanel();
            panel.add(cancelButton);
            box.add(panel);
            box.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            // The watcher starts once the dialog has opened, so it cannot dispose the dialog
            // before it appears.
            dialog.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    new TimeoutWatcher().start();
                }
            });
        }
        /**
         * setVisible on the modal dialog blocks this thread until TimeoutWatcher disposes the
         * dialog.
         */
        public void run() {
            dialogX = (screenSize.width - dialogWidth) / 2;
            dialogY = (screenSize.height - dialogHeight) / 2;
            dialog.setSize(new Dimension(dialogWidth, dialogHeight));
            dialog.setLocation(dialogX, dialogY);
            dialog.setVisible(true);
        }

        /**
         * Only raises the flag; the watcher sends the stop request and closes the dialog.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == cancelButton) {
                cancelled = true;
            }
        }

        /**
         * Polls every 10 ms until the query thread finishes, cancel is pressed or the limit runs
         * out, and disposes the dialog in each case.
         */
        class TimeoutWatcher extends Thread {
            public void run() {
                boolean timedOut = true;
                // The loop runs ticks + 1 times at 10 ms each, so the limit is about
                // pollIntervalMs * 1000 ms plus one tick. A value of 30 gives 3000 ticks, roughly
                // 30 s, so the value acts as a count of seconds.
                int ticks=HisCurveApp.pollIntervalMs*1000/10;
                for (int i = 0; i <= ticks; i++) {
                    // A finished query is checked before cancel, so a cancel pressed after the
                    // query ended only closes the dialog.
                    if (!queryThread.isAlive()) {
                        dialog.dispose();
                        timedOut = false;
                        break;
                    }
                    if (cancelled) {
                        queryThread.stopRequest();
                        dialog.dispose();
                        timedOut = false;
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ie) {
                        // An interrupt is only logged; the loop keeps counting ticks.
                        ie.printStackTrace();
                    }
                }
                // On timeout the thread is asked to stop and the user is told. Work it has already
                // passed its stop check for still reaches the table.
                if (timedOut) {
                    queryThread.stopRequest();
                    dialog.dispose();
                    JOptionPane.showMessageDialog(HisCurvePanel.this.owner,
                            RM.gs("历史数据查询超时！"));
                }
            }
        }
    }
    
    /**
     * Writes the owner's table into the shared spreadsheet book, saves it as file, then gives the
     * book back to GSViewer. Row 0 holds the title merged across the data columns, row 1 the
     * column names, and data starts at row 2. Column 0 and the column after the data are narrow
     * margins. With 3 columns and 10 rows, max column becomes 4 and max row 11, so data fills rows
     * 2 to 11 and columns 1 to 3.
     */
    void exportToExcel(File file){
        int columnCount = this.owner.curveTable.table.getModel().getColumnCount();
        int rowCount    = this.owner.curveTable.table.getModel().getRowCount();
        
        /// 建立excel
        JBook book = GSViewer.getInstance().getBook();

        /// 设置网格、行列头
        book.setShowGridLines(true);
        book.setShowColHeading(true);
        book.setShowRowHeading(true);

        /// 最大的行列,欲加入首末2列
        int rowOffset = 1;
        int colOffset = 1;
        int maxRow = 0;
        int maxCol = 0;
        JTableHeader header = null;
        TableModel dataModel = null;

        try {
            /// 清除excel的内容
            // 第一行的合并单元格格式
            CellFormat cf = book.getCellFormat(0, 0, 0, book.getMaxCol());
            // Any merge already in row 0 is undone before clearing, so the merge set below starts
            // from single cells.
            AlignFormat align = cf.align();
            if (align.isMergeCells()) {
                align.setMergeCells(false);
                book.setCellFormat(cf, 0, 0, 0, book.getMaxCol());
            }
            // 清除所有内容
            book.clearRange(0, 0, book.getMaxRow(), book.getMaxCol(),(short) 7);

            // These set the last indices used below: maxCol - 1 is the last data column and maxRow
            // the last data row.
            book.setMaxCol(columnCount + 1);
            book.setMaxRow(rowCount + 1);
            
            /// 合并第一行宽度
            CellFormat cfw = book.getCellFormat(0, 1, 0, book.getMaxCol() - 1);
            cfw.align().setMergeCells(true);
            book.setCellFormat(cfw, 0, 1, 0, book.getMaxCol() - 1);
            
            maxRow = book.getMaxRow();
            maxCol = book.getMaxCol() - 1;

            /// 设置数据区单元格格式
            for (int i = 1; i <= maxRow; i++) {
                // Rows 1 to maxRow get their data-column formats rewritten. Header row 1 is also
                // centered horizontally, and each row's height follows its content.
                for (int j = colOffset; j <= maxCol; j++) {
                    CellFormat cf0 = book.getCellFormat(i, j, i, j);
                    cf0.border();
                    AlignFormat alignForm = cf0.align();
                    if(i==1){
                        alignForm.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
                    }
                    book.setCellFormat(cf0, i, j, i, j);
                }
                book.setRowHeightAutomatic(i, true);
            }
            
            CellFormat cf1 = book.getCellFormat(rowOffset, colOffset, maxRow, maxCol);
            cf1.border();
            book.setCellFormat(cf1, rowOffset, colOffset, maxRow, maxCol);
            book.setRowHeightAutomatic(0, true);

            /// 第一行居中对齐
            CellFormat cf5 = book.getCellFormat(0, 0, 0, book.getMaxCol());
            AlignFormat align1 = cf5.align();
            cf5.font();
            align1.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
            align1.setVerticalAlignment(AlignFormat.eVerticalCenter);
            book.setCellFormat(cf5, 0, 0, 0, book.getMaxCol());

            /// 其它行的格式
            CellFormat cf6 = book.getCellFormat(1, 0, book.getMaxRow(),book.getMaxCol());
            cf6.font();
            align1.setVerticalAlignment(AlignFormat.eVerticalCenter);
            book.setCellFormat(cf6, 1, 0, book.getMaxRow(), book.getMaxCol());

            // The title starts as the group name plus the trend label. The unaligned branch
            // rewrites it with the selected series name in parentheses.
            book.setEntry(0, 1, this.currentNode.getName()+RM.gs("数值趋势"));
            // The table model must be a TimeAlignedModel or a CurveValueModel; any other type
            // reaches the CurveValueModel cast in the else branch.
            if(owner.curveTable.table.getModel() instanceof TimeAlignedModel){
                // 对齐的表头
                book.setEntry(0, 1, this.currentNode.getName()+RM.gs("数值趋势"));
                // 对齐的表格数据
                TimeAlignedModel model=(TimeAlignedModel)owner.curveTable.table.getModel();
                for (int j = 0; j < columnCount; ++j) {
                    book.setEntry(1,j + colOffset,model.getColumnName(j));
                }
            }else{
                // 没有对齐的表头
                String name=this.seriesCombo.getSelectedItem().toString();
                book.setEntry(0, 1, this.currentNode.getName()+RM.gs("数值趋势")+"("+name+")");
                // 没有对齐的表格数据
                CurveValueModel model=(CurveValueModel)owner.curveTable.table.getModel();
                for (int j = 0; j < columnCount; ++j) {
                    book.setEntry(1,j + colOffset,model.getColumnName(j));
                }
            }
            // 数据
            for (int i = 0; i < rowCount; ++i) {
                for (int j = 0; j < columnCount; ++j) {
                    String text="";
                    if(owner.curveTable.table.getModel() instanceof TimeAlignedModel){
                        text=((TimeAlignedModel)owner.curveTable.table.getModel()).getValueAt(i, j).toString();
                    }else{
                        text=((CurveValueModel)owner.curveTable.table.getModel()).getValueAt(i, j).toString();
                    }
                    // Table row i goes to sheet row i + 2 and column j to j + 1. Each value is
                    // converted with toString, so every cell must hold a non-null value.
                    book.setEntry(i + rowOffset + 1, j + colOffset, text);
                }
            }

            /// 宽度
            double wid = 200;
            // Column 0 and the last column are fixed at 200 twips; the data columns are sized to
            // their content.
            book.setColWidthTwips(0, (int)wid);
            book.setColWidthTwips(book.getMaxCol(), (int)wid);
            book.setColWidthAuto(1, 1, book.getMaxRow(), book.getMaxCol() - 1, false);

            /// 第一行顶置
            book.setTopRow(0);
            // 刷新sheet
            book.revalidate();
            // 保存excel文件
            book.write(file.getAbsolutePath(), new WriteParams(
                    (short) 11));
        } catch (F1Exception f1e) {
            // A failed format step or write is shown to the user with the exception message, and
            // the book is still freed below.
            JOptionPane.showMessageDialog(this.owner, RM.gs("保存失败") + ":" + f1e.getMessage());
        } catch (IOException io) {
            JOptionPane.showMessageDialog(this.owner, RM.gs("保存失败") + ":" + io.getMessage());
        }

        // 释放excel对象
        GSViewer.getInstance().freeBook(book);
    }
    
    /**
     * Returns the series chosen in the combo. A selection is required, since toString is called on
     * it directly.
     */
    public String getSelectedSeries(){
        return this.seriesCombo.getSelectedItem().toString();
    }
}
