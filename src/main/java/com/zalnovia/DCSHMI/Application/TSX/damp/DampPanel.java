/*
 * Hosts a toolbar and a waveform view for loading a recorded .dat file, choosing a curve,
 * selecting points and computing a damping value from them. A chosen file is opened through
 * FileWaveProvider, then handed to the CurveManager inside a WaitDialog close condition, which
 * enables the toolbar and opens CurveSelectDialog. Both curve panels listen to the one
 * CurveManager, and the toolbar buttons either call its pan, zoom, history and selection methods
 * or switch the FaultCurvePanel mode. The damp button splits the selected points into x and y
 * arrays for DampInterface.CalcDamp, records the result with the file name and displays it.
 */
package com.zalnovia.DCSHMI.Application.TSX.damp;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.Base.X2;
import RalraVio.Utility.Utility;
import RalraVio.Utility.WaitDialog;
import RalraVio.i18n.MyResourceManager;

import BelteLix.DampInterface;

import com.sf.QueryEleDamp.QueryEleDampDialog;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.FileWaveProvider;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.CurveManager;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.CurvePanel;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FaultCurvePanel;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.UIRes;
import com.zalnovia.DCSHMI.ECS.SystemRightRecorder;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.CCUtils;
import com.zalnovia.univers.framework.CCRuntime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

/**
 * <p>Title: 阻尼波形分析GUI</p>
 *
 * <p>Description: 提供暂态录波图像，图像拉动、放大、阻尼计算、阻尼查询功能 </p>
 */
public final class DampPanel
    extends JPanel implements ActionListener, PropertyChangeNotify {
  private static final int MAX_SAMPLE_COUNT = 200000;

  private JFrame frame; //主窗口
  /**
   * Groups the view, x-zoom and drag toggles so that only one of them is selected at a time.
   */
  private ButtonGroup modeGroup=new ButtonGroup();
  //按钮主体
  private JButton openButton;
  private JButton selectCurveButton;
  private JButton dampButton;
  private JButton yUpButton, yDownButton, yZoomOutButton, yZoomInButton;
  private JButton clearSelectionButton;
  private JButton dampQueryButton;
  private JToggleButton viewToggle,xZoomOutToggle,dragToggle;
  private JButton xZoomBackButton;
  private JButton xZoomOriginalButton;

  //曲线部分
  private FaultCurvePanel curvePanel = null;
  private CurvePanel curveView = null;
  /**
   * Owned by this panel: both curve views register as its listeners in the constructor, and
   * release clears it.
   */
  private CurveManager curveManager = new CurveManager(); //曲线管理器

  /**
   * Stays empty until a file opens successfully. It is used only in the text recorded with each
   * damping result.
   */
  private String fileName = ""; //文件名称

  public DampPanel(JFrame frame) {
    // The buttons must exist before the toolbar is filled, so createButtons runs first. Most
    // controls start disabled and are enabled by loadProvider once a wave is loaded.
    setLayout(new BorderLayout());
    this.frame = frame;
    //创建按钮
    createButtons();
    //工具条主体
    JToolBar tbar = new JToolBar();
    tbar.setFloatable(false);
    tbar.add(openButton);
    tbar.add(selectCurveButton);
    tbar.add(dampButton);
    // The query button is placed on the toolbar only when this setting reads 1, but its listener
    // is registered either way.
    if(X2.getConfServer().GetConfig(RM.gs("运行态配置"),
                                         "ShowDampAnylizeButton",1)==1)
    tbar.add(dampQueryButton);
    tbar.add(clearSelectionButton);
    tbar.addSeparator();
    tbar.add(yUpButton);
    tbar.add(yDownButton);
    tbar.add(yZoomOutButton);
    tbar.add(yZoomInButton);
    tbar.addSeparator();
    tbar.add(xZoomOutToggle);
    tbar.add(xZoomBackButton);
    tbar.add(xZoomOriginalButton);
    //控制组件
    this.modeGroup.add(viewToggle);
    this.modeGroup.add(xZoomOutToggle);
    this.modeGroup.add(dragToggle);
    tbar.addSeparator();
    tbar.add(viewToggle);
    tbar.add(dragToggle);
    //设置无效按钮
    clearSelectionButton.setEnabled(false);
    selectCurveButton.setEnabled(false);
    // The damp button stays usable with no file loaded; pressing it then depends on the null or
    // empty check in actionPerformed.
    dampButton.setEnabled(true);
    yUpButton.setEnabled(false);
    yDownButton.setEnabled(false);
    yZoomOutButton.setEnabled(false);
    yZoomInButton.setEnabled(false);
    xZoomOutToggle.setEnabled(false);
    xZoomBackButton.setEnabled(false);
    xZoomOriginalButton.setEnabled(false);
    viewToggle.setEnabled(false);
    xZoomOutToggle.setEnabled(false);
    dragToggle.setEnabled(false);
    //加入按钮
    add(tbar, BorderLayout.NORTH);
    //创建工作区
    JPanel pane=new JPanel();
    pane.setBorder(BorderFactory.createEmptyBorder(4,2,4,2));
    pane.setLayout(new BorderLayout());
    add(pane, BorderLayout.CENTER);
    //创建曲线显示面板
    curveView = new CurvePanel();
    curveView.setPreferredSize(new Dimension(100,30));
    curvePanel = new FaultCurvePanel(curveManager, curveView);
    pane.add(curveView,BorderLayout.NORTH);
    pane.add(curvePanel,BorderLayout.CENTER);
    // Registering both views means each of them hears the manager's notifications.
    curveManager.addListener(curveView);
    curveManager.addListener(curvePanel);
    //大小
    setPreferredSize(new Dimension(880, 600));
    //监听事件
    this.openButton.addActionListener(this);
    this.dampButton.addActionListener(this);
    this.dampQueryButton.addActionListener(this);
    this.yUpButton.addActionListener(this);
    this.yDownButton.addActionListener(this);
    this.yZoomOutButton.addActionListener(this);
    this.yZoomInButton.addActionListener(this);
    this.viewToggle.addActionListener(this);
    this.xZoomOutToggle.addActionListener(this);
    this.dragToggle.addActionListener(this);
    this.xZoomBackButton.addActionListener(this);
    this.xZoomOriginalButton.addActionListener(this);
    this.selectCurveButton.addActionListener(this);
    this.clearSelectionButton.addActionListener(this);
    //设置初始模式
    this.viewToggle.setSelected(true);
    modeGroup.setSelected(viewToggle.getModel(),true);
  }

  /**
   * 创建按钮
   */

  private void createButtons(){
    //打开文件
    openButton=new JButton(MyResourceManager.Open,UIRes.getInstance().getIcon("open.png"));
    openButton.setToolTipText(RM.gs("打开文件"));
    //选择曲线
    selectCurveButton=new JButton(RM.gs("选择曲线"),UIRes.getInstance().getIcon("select.png"));
    selectCurveButton.setToolTipText(RM.gs("选择曲线"));
    //阻尼计算
    dampButton=new JButton(RM.gs("阻尼计算"),UIRes.getInstance().getIcon("anylise.png"));
    dampButton.setToolTipText(RM.gs("阻尼计算"));
    //阻尼查询
    dampQueryButton=new JButton(RM.gs("阻尼查询"),UIRes.getInstance().getIcon("logviewer.png"));
    dampQueryButton.setToolTipText(RM.gs("阻尼查询"));
    yUpButton=new JButton(UIRes.getInstance().getIcon("yUp.png"));
    yUpButton.setToolTipText(RM.gs("Y轴上移"));
    yDownButton=new JButton(UIRes.getInstance().getIcon("yDown.png"));
    yDownButton.setToolTipText(RM.gs("Y轴下移"));
    yZoomOutButton=new JButton(UIRes.getInstance().getIcon("YZoomout.png"));
    yZoomOutButton.setToolTipText(RM.gs("Y轴放大"));
    yZoomInButton=new JButton(UIRes.getInstance().getIcon("YZoomin.png"));
    yZoomInButton.setToolTipText(RM.gs("Y轴缩小"));
    viewToggle=new JToggleButton(UIRes.getInstance().getIcon("view.png"));
    viewToggle.setToolTipText(RM.gs("察看"));
    xZoomOutToggle=new JToggleButton(UIRes.getInstance().getIcon("xZoomout.png"));
    xZoomOutToggle.setToolTipText(RM.gs("X轴放大"));
    dragToggle=new JToggleButton(UIRes.getInstance().getIcon("hnad.png"));
    dragToggle.setToolTipText(RM.gs("拖放"));
    xZoomBackButton=new JButton(UIRes.getInstance().getIcon("xZoomBack.png"));
    xZoomBackButton.setToolTipText(RM.gs("X轴回退"));
    xZoomOriginalButton=new JButton(UIRes.getInstance().getIcon("xZoomOrginal.png"));
    xZoomOriginalButton.setToolTipText(RM.gs("X轴原始"));
    //清除选择点
    clearSelectionButton=new JButton(RM.gs("清除选择点"),UIRes.getInstance().getIcon("clear.png"));
    clearSelectionButton.setToolTipText(RM.gs("清除选择点"));
  }



  //销毁释放
  public void release(){
    // Called by DampAppRunner.destroy for the docked panel. It clears the curve manager that both
    // views listen to.
    curveManager.clear();
  }

  //对象值改变通知
  @Override
  public void ppPropChangedNotify(Object metaobj, Object categoryobj,
                                  String propName,
                                  String commandName, Object liveobj,
                                  boolean isLiveObjInvalid) {

  }

  //返回MetaObject对象
  @Override
  public Object GetMetaObj() {
    return null;
  }

  /**
   * 加载数据提供者
   */
  private void loadProvider(WaveProvider provider) {
    try {
      // If setProvider throws, the exception is swallowed before any button is touched, so the
      // toolbar stays disabled as the constructor left it.
      curveManager.setProvider(provider);
      selectCurveButton.setEnabled(true);
      dampButton.setEnabled(true);
      yUpButton.setEnabled(true);
      yDownButton.setEnabled(true);
      yZoomOutButton.setEnabled(true);
      yZoomInButton.setEnabled(true);
      xZoomOutToggle.setEnabled(true);
      xZoomBackButton.setEnabled(true);
      xZoomOriginalButton.setEnabled(true);
      viewToggle.setEnabled(true);
      xZoomOutToggle.setEnabled(true);
      dragToggle.setEnabled(true);
      clearSelectionButton.setEnabled(true);
    }
    catch (Exception ex) {
    }
  }

  /**
   * 创建空图标
   * @return ImageIcon
   */
  public ImageIcon createBlankIcon() {
    // Returns an ImageIcon of a solid light-gray 300 by 70 image; the rectangle covers the whole
    // image, so no pixel stays transparent.
    BufferedImage image = new BufferedImage(300, 70, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = (Graphics2D) image.getGraphics();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
    g2.setColor(Color.lightGray);
    g2.fill(new Rectangle(0, 0, 300, 70));
    g2.dispose();
    return new ImageIcon(image);
  }

  /**
   * 动作处理
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    // Each branch compares the event source with one of this panel's buttons, so only one branch
    // runs per event.
    if (obj.equals(this.openButton)) {
      String strPath = "";
      // 获取当前运行工程TSR目录
      String defaultPath = "C:/FDCS-Software/HMI/project/TSR/data";
      if (X2.getConfServer() != null) {
        defaultPath = X2.getConfServer().GetConfig(
            RM.gs("工程目录")) + "/TSR";
      }

      JFileChooser fileChooser = new JFileChooser(defaultPath);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileChooser.revalidate();
      fileChooser.setRequestFocusEnabled(false);
      int returnvalue = fileChooser.showOpenDialog(this);
      if (returnvalue == JFileChooser.APPROVE_OPTION) {
        File file = fileChooser.getSelectedFile();
        if (file == null) {
          return;
        }
        else {
          // This is a plain case-sensitive suffix test, so "wave.DAT" is refused while a name
          // ending in "dat" without a dot passes. A refused file leaves the current wave
          // unchanged.
          if (!file.getName().endsWith("dat")) {
            JOptionPane.
                showMessageDialog(this,
                                  RM.gs("无效的文件格式,请选择正确的文件引入!"),
                                  RM.gs("提示信息"),
                                  JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          WaveProvider provider = new FileWaveProvider(file.getPath(), false);
          //打开
          boolean re = provider.open();
          // When open() returns false, the same message as for a wrong extension is shown and
          // nothing is loaded.
          if (!re) {
            JOptionPane.
                showMessageDialog(this,
                                  RM.gs("无效的文件格式,请选择正确的文件引入!"),
                                  RM.gs("提示信息"),
                                  JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          else {
            // fileName is set before loading finishes, so it names the new file even if the later
            // load throws.
            fileName = file.getName();
            // The dialog reference is not used further. The load itself is done in
            // WaveLoadCloseCondition.shouldClose, which is handed to WaitDialog here.
            WaitDialog dialog = new WaitDialog(this.frame,
                                               new WaveLoadCloseCondition(
                                                   provider),
                                               RM.gs(
                                                   "正在读取录波文件，请耐心等待....."));
          }
        }
      }
    }
    else if (obj.equals(clearSelectionButton)) {
      //清除选择点
      this.curvePanel.clearSelection();
      this.curvePanel.repaint();
    }
    else if (obj.equals(this.selectCurveButton)) {
      if (this.curveManager.hasProvider()) {
        // The dialog is modal and shows itself in its constructor, so this line blocks until the
        // user closes it.
        CurveSelectDialog dlg = new CurveSelectDialog(this.frame, this.curveManager);
      }
    }
    else if (obj.equals(this.yUpButton)) {
      //y上移
      this.curveManager.panLeft();
    }
    else if (obj.equals(this.yDownButton)) {
      //y下移
      this.curveManager.panRight();
    }
    else if (obj.equals(this.yZoomOutButton)) {
      //y放大
      this.curveManager.zoomIn();
    }
    else if (obj.equals(this.yZoomInButton)) {
      //y缩小
      this.curveManager.zoomOut();
    }
    else if(obj.equals(this.viewToggle)){
      //察看
      if(this.modeGroup.isSelected(this.viewToggle.getModel())){
        this.curvePanel.setMode(1);
      }
    }
    else if(obj.equals(this.xZoomOutToggle)){
      //x轴放大
      if(this.modeGroup.isSelected(this.xZoomOutToggle.getModel())){
        this.curvePanel.setMode(2);
      }
    }
    else if(obj.equals(this.dragToggle)){
      //拖放
      if(this.modeGroup.isSelected(this.dragToggle.getModel()))
        this.curvePanel.setMode(3);
    }
    else if(obj.equals(this.xZoomOriginalButton)){
      //x轴原始态
      this.curveManager.reapplyOrigin();
    }
    else if(obj.equals(this.xZoomBackButton)){
      //x轴回退态
      this.curveManager.popHistory();
    }
    else if(obj.equals(this.dampQueryButton)){
      //阻尼查询
      JDialog dialog=new JDialog(CCRuntime.getInstnce().getCurrentFrame(),RM.gs("阻尼查询"),true);
      dialog.getContentPane().setLayout(new BorderLayout());
      dialog.getContentPane().add(new QueryEleDampDialog(),BorderLayout.CENTER);
      dialog.setPreferredSize(new Dimension(600,650));
      dialog.setResizable(false);
      dialog.pack();
      CCUtils.centerWindow(dialog);
      dialog.setVisible(true);
    }
    else if(obj.equals(this.dampButton)){
      //阻尼计算功能
      double[][]values=this.curvePanel.getSelectedValues();
      // A null or zero-row selection ends the action with no message.
      if(values==null||values.length<=0)
        return;
      DampInterface damp=new DampInterface();
      double[]x=new double[values.length];
      double[]y=new double[values.length];
      // Each row of values is one selected point, with column 0 taken as x and column 1 as y. For
      // example, {{0.0,1.2},{0.1,0.9}} gives x={0.0,0.1} and y={1.2,0.9}.
      for(int i=0;i<values.length;i++){
        x[i]=values[i][0];
        y[i]=values[i][1];
      }
      double res=damp.CalcDamp(x,y);
      //记录操作
      String info=RM.gs("操作对象:")+fileName+RM.gs(" 计算结果:")+Utility.parseDouble(res,4);
      SystemRightRecorder.getInstance().recordRight(RM.gs("阻尼运算"),
                                                    RM.gs("阻尼运算"),
                                                    info);
      //显示阻尼
      JOptionPane.showMessageDialog(this,
                              RM.gs("此次扰动计算此模态阻尼为:") +
                              Utility.parseDouble(res, 4));
    }
  }

  /**
   * main
   * @param args String[]
   */
  public static void main(String[] args) {
    // Standalone start: the databases are attached before the panel is built. The panel gets a
    // null frame, so the dialogs it opens are given a null parent.
    JRDBSet.getInstance().attachAllDB();
    RDBTools.getInstance();
    JDialog dialog=new JDialog();
    DampPanel p=new DampPanel(null);
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(p,BorderLayout.CENTER);
    dialog.setVisible(true);
    dialog.pack();
  }

  /**
   *
   * <p>Title: 波形加载关闭CloseCondition</p>
   */
  private class WaveLoadCloseCondition
      implements WaitDialog.CloseCondition {
    WaveProvider provider;
    public WaveLoadCloseCondition(WaveProvider provider) {
      this.provider = provider;
    }

    /**
     * shouldClose
     *
     * @param data WaitDialog
     * @return boolean
     */
    public boolean shouldClose(WaitDialog data) {
      // Returns true whether or not loading threw. Any exception is swallowed, and the curve
      // dialog opens only when the manager reports a provider.
      try {
        loadProvider(this.provider);
        DampPanel.this.repaint();
        //展开曲线选择对话框
        if (curveManager.hasProvider()) {
          CurveSelectDialog dlg = new CurveSelectDialog(frame, curveManager);
        }
      }
      catch (Exception ex) {
      }
      return true;
    }

  }

  /**
   * 曲线选择对话框
   */
  private class CurveSelectDialog
      extends JDialog implements ActionListener {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    JButton cancelButton;
    JButton okButton;
    boolean isOk = false;
    JList curveList;
    CurveManager curveManager;
    JFrame parentFrame;

    public CurveSelectDialog(JFrame parent, CurveManager manager) {
      super(parent, true);
      try {
        this.curveManager = manager;
        this.parentFrame = parent;
        this.setTitle(RM.gs("选择要显示的曲线"));
        jbInit();
        Dimension d = new Dimension(430, 430);
        Dimension scrnsize = toolkit.getScreenSize();
        Point po = getLocation();
        // Centers the 430 by 430 size relative to the current location. On a 1920 by 1080 screen
        // with location (0,0), this gives (745,325).
        setLocation( (scrnsize.width - d.width) / 2 + po.x,
                    (scrnsize.height - d.height) / 2 + po.y);
        // pack runs first and setSize then overrides it, so the dialog always ends at 430 by 430.
        // setVisible comes last because this modal dialog blocks here until it is disposed.
        pack();
        setSize(d);
        setResizable(false);
        setVisible(true);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    protected JPanel createListPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      JPanel listPanel = new JPanel();
      listPanel.setLayout(new BorderLayout());
      listPanel.setBorder(new TitledBorder(BorderFactory.
                                           createEtchedBorder(),
                                           RM.gs(
          "请选择需显示的曲线")));
      Vector items = curveManager.getItems();
      Vector selectitems = new Vector();
      Iterator it = items.iterator();
      FWCItem item;
      // 最多列出前10条曲线
      while (it.hasNext()) {
        item = (FWCItem) it.next();
        selectitems.add(item);
        if (selectitems.size() == 10) {
          break;
        }
      }
      curveList = new JList(selectitems);
      JScrollPane scroll = new JScrollPane(curveList);
      listPanel.add(scroll, BorderLayout.CENTER);
      panel.add(listPanel, BorderLayout.CENTER);
      return panel;
    }

    public void actionPerformed(ActionEvent e) {
      Object obj = e.getSource();
      if (obj.equals(okButton)) {
        int index = this.curveList.getSelectedIndex();
        // Pressing OK with nothing selected keeps the dialog open.
        if (index < 0) {
          return;
        }
        // The list index is passed straight through; it matches the manager index because
        // createListPanel copies items from the start, in order.
        this.curveManager.selectItem(index);
        dispose();
        isOk = true;
      }
      else if (obj.equals(cancelButton)) {
        dispose();
        isOk = false;
      }
    }

    private void jbInit() throws Exception {
      // createListPanel reads curveManager, so the constructor must set that field before calling
      // this method.
      this.getContentPane().setLayout(new BorderLayout());
      //create list
      this.getContentPane().add(createListPanel(), BorderLayout.CENTER);
      cancelButton = new JButton();
      cancelButton.setText(MyResourceManager.Cancel);
      cancelButton.addActionListener(this);
      okButton = new JButton();
      okButton.setText(MyResourceManager.OK);
      okButton.addActionListener(this);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }
  }

  /**
   * These interface methods are stubs: each returns null or does nothing.
   */
  @Override
  public InternalPropConstraintHook getPropConstraitHook() {
    return null;
  }

  public JPanel getSettingsPanel() {
    return null;
  }

  public int[] getColumnIndexes() {
    return null;
  }

  public void reset() {

  }


  public FaultCurvePanel getCurvePanel() {
    return this.curvePanel;
  }

  public CurvePanel getCurveView() {
    return this.curveView;
  }

}
