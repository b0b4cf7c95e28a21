/*
 * Builds the force-list screen: a DPU tree on the left and, on the right, counts, search, a DPU
 * and data-type selector, a status filter and a table of points. The panel holds the shared state.
 * The selector, filter and tree are registered as RegionListener sources, and every
 * onRegionChanged queues a ForceListRefresher. That refresher queries PointManager again using
 * dpuIndex, pointNo, dataType and statusFilter, then redraws the table and labels on the event
 * thread. ProcessMessage receives MessageCenter traffic: it turns read replies into list files
 * loaded by ManListLoader, and write receipts into tree refreshes or pending table values. Nothing
 * in this class assigns the forced, override and unforced counts beyond their zero start, so other
 * code must set them through the setters.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class ForcedValuePanel extends JPanel
    implements RegionListener, ActionListener, KeyListener , MsgProcess {

  /**
   * 分为左右两边，左边是树，右边上方是设置选择按钮，信息
   * 右边下方是表格。
   */
  public OperatorPrompt forceTree;
  private JPanel rightPanel;
  private ModeSelectPanel dpuSelector;
  public FilterPanel filterPanel;
  private ForceTable listView;
  private JPanel topPanel;
  private JSplitPane splitPane;

  // 左边选中节点ID
  private int dpuIndex=-1;
  private int pointNo=-1;
  // 筛选条件
  private int dataType=ModeSelectPanel.MODE_ALL;
  public int statusFilter=FilterPanel.ALL_MODE;
  private String searchText="";
  private int forcedCount=0;
  private int overrideCount=0;
  private int unforcedCount=0;
  private JLabel forcedLabel;
  private JLabel overrideLabel;
  public JTextField searchField;// 输入框
  private JButton searchButton,refreshButton;// 按钮
  private JLabel recordLabel,unforcedLabel;// 记录数

  /**
   * Formats the time string passed to PointManager.applyCommands when replies are applied.
   */
  SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  public static int rowLimit=100;
  /**
   * While false, call-all replies are only collected in ProcessMessage. The whole batch is applied
   * on the first read reply that arrives while this is true.
   */
  public boolean batchEnabled=false;
  
  public static String errorDescriptions="\n"+RM.gs("1. IO板卡非运行态\n")
   +RM.gs("2. 通道号超出实际通道个数\n")
   +  RM.gs("3. 指定的通道数据类型和实际通道数据类型不符");

  
  public int selectedId=-1;
  
  /**
   * callForceList replaces this reference on every call, so only the latest send thread is kept.
   */
  public SendThread forceListTask=null;

  public TreeLoader treeLoader = null;

  /**
   * ProcessMessage can be called as soon as registration happens, and it uses forceTree and
   * listView, which initComponents creates next.
   */
  public ForcedValuePanel() {
    MessageCenter.getInstance().addEventListner(this);
    initComponents();
  }

  public String getSearchText() {
    return searchText;
  }

  public void setSearchText(String searchText) {
    this.searchText = searchText;
  }

  public int getForcedCount() {
    return forcedCount;
  }

  public void setForcedCount(int forcedCount) {
    this.forcedCount = forcedCount;
  }

  public int getDpuIndex() {
    return dpuIndex;
  }

  public void setDpuIndex(int dpuIndex) {
    this.dpuIndex = dpuIndex;
  }

  public int getPointNo() {
    return pointNo;
  }

  public void setPointNo(int pointNo) {
    this.pointNo = pointNo;
  }

  public int getDataType() {
    return dataType;
  }

  public void setDataType(int dataType) {
    this.dataType = dataType;
  }

  public int getStatusFilter() {
    return statusFilter;
  }

  public void setStatusFilter(int statusFilter) {
    this.statusFilter = statusFilter;
  }

  public int getOverrideCount() {
    return overrideCount;
  }

  public void setOverrideCount(int overrideCount) {
    this.overrideCount = overrideCount;
  }

  public int getUnforcedCount() {
    return unforcedCount;
  }

  public void setUnforcedCount(int unforcedCount) {
    this.unforcedCount = unforcedCount;
  }

  /**
   * dpuSelector and filterPanel receive this panel both as owner and as listener. Their clicks
   * therefore write the filter fields here and then trigger onRegionChanged.
   */
  private void initComponents() {
    // 左右结构
    // 按钮面板，包含两个按钮
    topPanel = new JPanel();
    topPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    topPanel.setLayout(new GridLayout(1, 2));

    forcedLabel = new JLabel(RM.gs("已强制：") +0);
    overrideLabel=new JLabel(RM.gs("已覆盖：") + 0);
    searchField = new JTextField(15);
    searchField.addKeyListener(this);
    JPanel searchPanel = new JPanel();
    searchPanel.add(searchField);
    searchButton = new JButton(RM.gs("按点名搜索"));
    searchButton.addActionListener(this);

    searchPanel.add(searchButton);
    refreshButton = new JButton(RM.gs("刷新"));
    refreshButton.addActionListener(this);


    // 两个左对齐水平箱，然后是一个垂直箱

    JPanel forcedPanel = new JPanel();
    forcedPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    forcedPanel.add(forcedLabel);
    forcedPanel.add(overrideLabel);


    Box searchBox = Box.createHorizontalBox();
    searchBox.add(searchPanel);
    searchBox.add(Box.createHorizontalStrut(20));
    searchBox.add(refreshButton);
    searchBox.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));

    Box buttonPanel = Box.createVerticalBox();
    buttonPanel.add(forcedPanel);
    buttonPanel.add(searchBox);

    // 全部DPU、数据类型选择面板
    // 状态过滤面板
    dpuSelector = new ModeSelectPanel(this);
    dpuSelector.addListener(this);
    filterPanel = new FilterPanel(this);
    filterPanel.addListener(this);
    Box selectPanel = Box.createVerticalBox();
    selectPanel.add(dpuSelector);
    selectPanel.add(filterPanel);

    // 一个垂直箱布置计数和搜索，另一个垂直箱布置DPU选择面板和过滤面板
    topPanel.add(buttonPanel);
    topPanel.add(selectPanel);
    // 中间主要面板，也是上下结构，上面有按钮面板，下面有表格面板
    rightPanel = new JPanel();
    rightPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    rightPanel.setLayout(new BorderLayout());
    rightPanel.add(topPanel, BorderLayout.NORTH);
    // The table starts with PointManager's empty list; the first refresh or search fills it
    // through setRecords.
    listView = new ForceTable(this, PointManager.getInstance().createEmptyList()
        );
    JScrollPane scrollPane = new JScrollPane(listView.getTable());


    scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    rightPanel.add(scrollPane, BorderLayout.CENTER);
    
    JPanel statusPanel=new JPanel();
    statusPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    recordLabel=new JLabel(RM.gs("当前记录：") +0);
    unforcedLabel=new JLabel(RM.gs("已强制：") +0);
    statusPanel.add(recordLabel);
    statusPanel.add(unforcedLabel);
    statusPanel.setPreferredSize(new Dimension(500,25));
    statusPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
    rightPanel.add(statusPanel,BorderLayout.SOUTH);

    // 左边树面板
    forceTree = new OperatorPrompt(PointManager.getInstance().getDpuGroups(),this);
    forceTree.addListener(this);
    JScrollPane treePanel=new JScrollPane(forceTree.getTree());
    treePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    // 左右分割面板
    splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    // The divider starts 200 pixels from the left, which gives the tree that width.
    splitPane.setDividerLocation(200);
    splitPane.add(treePanel);
    splitPane.add(rightPanel);
    
    // 此面板直接布置分割面板
    this.setLayout(new BorderLayout());
    this.add(splitPane,BorderLayout.CENTER);
    this.setVisible(true);
    this.setSize(800,600);

    // 异步启动树的构造
    startTreeLoader();

  }

  /**
   * 异步树构造器
   */
  private void startTreeLoader()
  {
    // Each call creates a new loader, and only the most recent one is kept in treeLoader.
    treeLoader = new TreeLoader ();
    treeLoader.start ();
  }

  /**
   * 召唤强制列表，异步方式
   */
  public void callForceList ()
  {
    // The send thread starts before the dialog, so CancelWatcher sees it alive when the dialog
    // opens; if the thread has already finished, the dialog closes immediately.
    forceListTask = new SendThread (this);
    forceListTask.start ();
    // A null owner gives the modal dialog no parent frame; its own run() centers it on the screen.
    new ForceCallDialog (null, forceListTask,
                         RM.gs("正在召唤强制列表，请等待......")).start ();
  }

  // 响应受影响区域的变化，需要修正界面
  public void onRegionChanged(int dpuNo, int pointNo, int dataType,
                              int statusFilter) {

    // The four arguments are ignored, because the refresher reads the current fields instead.
    // invokeLater lets this be called from ProcessMessage's thread while the table work runs on
    // the event dispatch thread.
    SwingUtilities.invokeLater(new ForceListRefresher());
  }

  public void keyPressed(KeyEvent e) {
    // 回车,执行搜索
    if (e.getKeyCode() == e.VK_ENTER) {

      // Enter runs the same search as the search button: blank or whitespace-only input is
      // ignored, the selector and filter are reset to all, and searchPoints replaces the table
      // contents.
      String tmpStr = searchField.getText();
      if ( tmpStr != null) {
        tmpStr = tmpStr.trim();
      }
      else {
        tmpStr = "";
      }
      if ( tmpStr.equals("")) {
        return;
      }
      this.setSearchText(tmpStr);

      // 设置各状态为选择全部状态
      this.dpuSelector.setMode(dpuSelector.MODE_ALL);
      this.dataType=dpuSelector.MODE_ALL;
      // FilterPanel.setFilterMode notifies no listener and does not touch statusFilter, so the
      // field is reset on the next line.
      this.filterPanel.setFilterMode(filterPanel.ALL_MODE);
      this.statusFilter=filterPanel.ALL_MODE;

      // Only the record count and unforced label are updated here; forcedLabel and overrideLabel
      // keep their previous text, unlike on the refresh path.
      Vector records = PointManager.getInstance().searchPoints(this,tmpStr);
      listView.setRecords(records);
      listView.getTable().revalidate();
      listView.getTable().repaint();
      recordLabel.setText(RM.gs("当前记录：") +records.size());
      unforcedLabel.setText(RM.gs("已强制：") +this.unforcedCount);
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(searchButton)) {
      String tmpStr = searchField.getText();
      //预处理
      if ( tmpStr != null) {
        tmpStr = tmpStr.trim();
      }
      else {
        tmpStr = "";
      }
      if ( tmpStr.equals("")) {
        return;
      }

      this.setSearchText(tmpStr);
      // 设置各状态为选择全部状态
      this.dpuSelector.setMode(dpuSelector.MODE_ALL);
      this.dataType=dpuSelector.MODE_ALL;
      this.filterPanel.setFilterMode(filterPanel.ALL_MODE);
      this.statusFilter=filterPanel.ALL_MODE;
      Vector records=PointManager.getInstance().searchPoints(this,tmpStr);
      listView.setRecords(records);
      listView.getTable().revalidate();
      listView.getTable().repaint();
      recordLabel.setText(RM.gs("当前记录：") +records.size());
      unforcedLabel.setText(RM.gs("已强制：") +this.unforcedCount);
    }
    else if ( e.getSource().equals(refreshButton)) {
      // Refresh queries again with an empty string under the current selector and filter fields.
      // This is the same work ForceListRefresher does, except that listView.refreshRows is not
      // called.
      Vector records=PointManager.getInstance().queryPoints(this,"");
      listView.setRecords(records);
      listView.getTable().revalidate();
      listView.getTable().repaint();
      // Example: with dpuIndex 3 the label shows the per-DPU forced text; with -1 it shows the
      // overall text.
      if ( this.dpuIndex==-1) {
        forcedLabel.setText(RM.gs("已强制：") +this.forcedCount);
      }
      else {
        forcedLabel.setText(RM.gs("当前DPU已强制：") +this.forcedCount);
      }
      overrideLabel.setText(RM.gs("已覆盖：") +this.overrideCount);
      recordLabel.setText(RM.gs("当前记录：") +records.size());
      unforcedLabel.setText(RM.gs("已强制：") +this.unforcedCount);
    }
  }

  public void ProcessMessage(Message inMsg, Object disp)
  {
    System.out.println("msg type:"+inMsg.m_iMsgType);
    
    ByteBuffer bb=ByteBuffer.wrap(inMsg.m_bMes);
    // 这里设置字节顺序
    if ( inMsg.m_bBodyNeedChange==1) {
      if ( ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
      }
      else {
        bb.order(ByteOrder.BIG_ENDIAN);
      }
    }
    else {
      bb.order(ByteOrder.nativeOrder());
    }
    
    bb.position(0);
    // The leading byte is consumed so that the fields read next line up with their positions.
    byte msgCount=bb.get();
    // A read reply carries a DPU number and an entry count. The entries are loaded from a file
    // named after the DPU, for example manlist_7.txt for DPU 7.
    if ( inMsg.m_iMsgType == RdbMessageSender.MSG_TYPE_READ)
    {
      int dpuNo=bb.getInt();
      int dataLen=bb.getInt();
      System.out.println("dpu:"+dpuNo+",num:"+dataLen);
      System.out.println(new Date());
      String userName="manlist";
      String filename=userName+"_"+dpuNo+".txt";
      
      ArrayList records = ManListLoader.getInstance().loadList(filename,dataLen);
      // For a single-DPU call, a reply for the DPU the tree is waiting on (callInProgress set and
      // currentDpu equal) only sets callReceived and leaves callResults for the tree. Any other
      // reply is applied to PointManager now and both views are refreshed.
      if (! forceTree.callAllRequested)
      {
        if ( records != null  )
        {
          this.forceTree.callResults = records;
          if ( this.forceTree.callInProgress == true && currentDpu==dpuNo)
            this.forceTree.callReceived = true;
          else // 直接更新界面,否则只获取结果
          {
            Date curDate=new Date();
            String timeStr=this.dateFormat.format(curDate);
            PointManager.getInstance().applyCommands(dpuNo,this.forceTree.callResults,timeStr);
            this.onRegionChanged(getDpuIndex(),getPointNo(),getDataType(),getStatusFilter());
            // 按属性修改界面
            SwingUtilities.invokeLater(new ViewUpdater(0, dpuNo,0));
          }
        }
      }
      else  // Call All：先收集，再统一处理
      {
        // In call-all mode each DPU's records are appended to collectedRecords; a null list adds
        // nothing.
        if ( records != null )
          this.collectedRecords.addAll(records);
        try {
          Thread.sleep(20);
        }
        catch (InterruptedException ex) {
          ex.printStackTrace();
        }
        // Once batchEnabled is true, everything collected is applied in one call with DPU 0 and
        // the filter switches to forced. Collection is then reset so the next call-all starts
        // empty. statusFilter is assigned by hand because setFilterMode does not set it.
        if ( batchEnabled)
        {
          Date curDate=new Date();
          String timeStr=this.dateFormat.format(curDate);          
          System.out.println("begin:"+new Date());
          PointManager.getInstance().applyCommands(0,collectedRecords,timeStr);
          System.out.println("end:"+new Date());
          this.statusFilter=FilterPanel.FORCED_MODE;
          this.filterPanel.setFilterMode(FilterPanel.FORCED_MODE);    
          this.onRegionChanged(getDpuIndex(),getPointNo(),getDataType(),FilterPanel.FORCED_MODE);
          // ViewUpdater(0, 0, 0) calls refreshType(0) on the tree.
          SwingUtilities.invokeLater(new ViewUpdater(0,0,0));
          listView.getTable().revalidate();
          listView.getTable().repaint();
          collectedRecords.clear();
          forceTree.callAllRequested=false;
        }
      }
    }
    // 写回执
    else if (inMsg.m_iMsgType == RdbMessageSender.MSG_TYPE_WRITE)
    {
      // A write receipt holds a short command, a short operation code, an int point id and a float
      // result, in that order after the leading byte; command is read only to move the buffer
      // forward.
      short command=bb.getShort();
      short parameter=bb.getShort();
      int value=bb.getInt();
      float param1=bb.getFloat();
      if ( parameter==RdbMessageSender.OP_EXECUTE
          || parameter==RdbMessageSender.OP_CONFIRM) {
        System.out.println("value:"+param1+",id:"+value);
        // A result of 1 for an id other than lastValueId refreshes that point's tree item. A reply
        // for lastValueId is instead parked in listView's pending fields, which the refresh applies.
        if ( param1==1 && lastValueId!=value)
        {
          int dpuNo=0,pointNo=0;
          Object t1=null;
          Object t2=null;
          int accessMode=TagDescriptor.ACCESS_READ;
          
          // Analog lookup first: a hit is cast to Record_SCADA_Analog below, and a miss falls back
          // to the table whose records are cast to Record_SCADA_Digit.
          TableRecord record=JRDBSet.getInstance().getTable(21,
                  2105).findByKey(value);
          if ( record != null)
            accessMode=TagDescriptor.ACCESS_READ;
          else
            accessMode=TagDescriptor.ACCESS_WRITE;
          
          try {
            // Blocks the message thread for two seconds before the table refresh is queued.
            Thread.sleep(2000);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          

          this.onRegionChanged(getDpuIndex(),getPointNo(),getDataType(),getStatusFilter());
          
          // 模拟量表中找不到时按数字量处理
          if (record != null)
          {
            Record_SCADA_Analog record1=(Record_SCADA_Analog)record;
            dpuNo=record1.get_lDPUID();
            pointNo=record1.get_iNoInDPU();
          }
          else
          {
            Record_SCADA_Digit record2=(Record_SCADA_Digit)
              JRDBSet.getInstance().getTable(21,
                  2106).findByKey(value);
            dpuNo=record2.get_lDPUID();
            pointNo=record2.get_iNoInDPU();
          }
          
          // Mode 1 refreshes only this point in the tree; for example, ViewUpdater(1, 4, 12) calls
          // refreshItem(4, 12).
          SwingUtilities.invokeLater(new ViewUpdater(1, dpuNo,pointNo));
        }
        else if ( lastValueId == value )
        {
          // All three pending fields are set before onRegionChanged, so the ForceListRefresher it
          // queues finds them when it calls listView.refreshRows.
          listView.pendingUpdate=true;
          listView.pendingValue=param1;
          listView.pendingId=value;
          this.onRegionChanged(getDpuIndex(),getPointNo(),getDataType(),getStatusFilter());
        }
      }
      else if (parameter == RdbMessageSender.OP_ABORT) {
        // 和已请求的ID一致
        if (this.pendingId == value) {
          // When the id matches pendingId, the reply is passed to the tree as callReceived,
          // progress and expectedDpuId, and no refresh is queued here.
          this.forceTree.callReceived = true;
          this.forceTree.progress = param1;
          this.forceTree.expectedDpuId = value;
        }
        // 其它ID,刷新状态
        else {
          // For any other id, a result of 1 refreshes the table after a two-second pause. It also
          // refreshes the tree type, using the id as the DPU number.
          if (param1 == 1) {
            try {
              Thread.sleep(2000);
            } catch (Exception ex1) {
              ex1.printStackTrace();
            }
            this.onRegionChanged(getDpuIndex(),getPointNo(),getDataType(),getStatusFilter());
            // 按属性修改界面
            SwingUtilities.invokeLater(new ViewUpdater(0, value,0));
          }
        }
      }
    }
  }

  /**
   * Collects call-all replies across messages until the batch is applied; only ProcessMessage
   * touches it.
   */
  private ArrayList collectedRecords = new ArrayList();
  /**
   * pendingId, currentDpu and lastValueId keep their zero start unless other code sets them;
   * ProcessMessage compares incoming ids and DPU numbers against them.
   */
  public int pendingId = 0;
  public int currentDpu = 0;
  public int lastValueId=0;
  
  /**
   * Saves PointManager's tables; ForceAppRunner.destroy calls this.
   */
  public void cleanup() {
    PointManager.getInstance().saveTables();

  }

  /**
   * Runs the panel on its own in a 900 by 700 frame.
   */
  public static void main(String[] args)
  {
    JFrame frame=new JFrame();
    ForcedValuePanel panel=new ForcedValuePanel();
    frame.getContentPane().add(panel);
    frame.setVisible(true);
    frame.setSize(900,700);
  }

  /**
   * 异步树构建器
   */
  class TreeLoader extends Thread
  {
    public void run ()
    {
      // Spins until the tree component exists, then refreshes the whole tree from this background
      // thread.
      while (forceTree.getTree() == null)
      {}

      forceTree.refreshAll ();
      forceTree.getTree().revalidate();
      forceTree.getTree().updateUI();
    }
  }


  /**
   * Modal wait dialog that disposes itself once its TreeLoader ends. Its closer thread starts
   * inside showDialog, before the dialog is shown.
   */
  class InitDialog extends Thread
  {
    private TreeLoader loader = null;
    private String message= "";
    private JFrame owner = null;
    private JDialog dialog = null;
    private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    private int dialogWidth = screenSize.width / 4, dialogHeight = 100;
    private int retryCount = 0;
    private int flags = 0;

    public InitDialog (JFrame owner, TreeLoader loader, String message)
    {
      this.owner = owner;
      this.loader = loader;
      this.message = message;

      showDialog ();
    }

    protected void showDialog ()
    {
      dialog = new JDialog(owner, RM.gs("初始化"), true);
      Box dialogBox = Box.createVerticalBox();

      JLabel msgL = new JLabel(message);

      dialog.getContentPane().add(dialogBox);
      dialogBox.add(msgL);

      DialogCloser closer = new DialogCloser ();
      closer.start ();
    }

    public void run ()
    {
      int posX = (screenSize.width - dialogWidth) / 2, posY = (screenSize.height -
          dialogHeight) / 2;
      dialog.setSize(new Dimension(dialogWidth, dialogHeight));
      dialog.setLocation(posX, posY);
      dialog.setVisible(true);
    }

    class DialogCloser extends Thread
    {
      public void run ()
      {
        // Loops without sleeping until the loader thread ends.
        while (loader.isAlive())
        {}

        dialog.dispose();
      }
    }
  }

  /**
   * 刷新表格任务，由事件分发线程执行
   */
  class ForceListRefresher implements Runnable{
    /**
     * refreshRows runs on the rows the table holds before the new query replaces them.
     */
    public void run(){
      listView.refreshRows();
      Vector records=PointManager.getInstance().queryPoints(ForcedValuePanel.this,"");
      listView.setRecords(records);
      listView.getTable().revalidate();
      listView.getTable().repaint();
      // Reads the outer panel's current fields at run time, not the values that were current when
      // the refresh was queued.
      if (  dpuIndex==-1) {
        forcedLabel.setText(RM.gs("已强制：") +forcedCount);
      }
      else {
        forcedLabel.setText(RM.gs("当前DPU已强制：") +forcedCount);
      }
      overrideLabel.setText(RM.gs("已覆盖：") +overrideCount);
      recordLabel.setText(RM.gs("当前记录：") +records.size());
      unforcedLabel.setText(RM.gs("已强制：") +unforcedCount);
      records=null;
    }
  };

  /**
   * 刷新树节点状态的任务，由事件分发线程执行
   */
  class ViewUpdater implements Runnable
  {
    /**
     * Mode 0 refreshes a whole DPU's type node by dpuNo; any other mode refreshes one item by
     * dpuNo and pointNo.
     */
    private int mode = 0, dpuNo = 0, pointNo = 0;
    public ViewUpdater (int mode, int dpuNo, int pointNo)
    {
      this.mode = mode;
      this.dpuNo = dpuNo;
      this.pointNo = pointNo;
    }

    public void run ()
    {
      if ( mode==0)
        forceTree.refreshType(dpuNo);
      else
        forceTree.refreshItem(dpuNo,pointNo);
      // updateUI resets the tree's UI delegate after revalidate, so the tree lays out its current
      // nodes again.
      forceTree.getTree().revalidate();
      forceTree.getTree().updateUI();
    }

  }
}
