/*
 * Builds the application-settings branch of a tree and opens the matching dialog when one of its
 * nodes is double-clicked. The constructor records eight node type strings, reported by
 * getManageableString, then buildTree loads icons and the status-bar properties and inserts the
 * nodes through the tree model. onDoubleClick and getImageIcon both dispatch on the type string
 * stored in each node's TreeNodeObject, so a new node needs its type in buildTree, nodeNames and
 * both methods. The inner ThemeDialog edits the THEME section of Global.runtimeConfig, building
 * and showing itself from its constructor and writing values only on OK.
 */
package com.zalnovia.gsrun;

import com.zalnovia.alarm.AlarmConfigDialog;
import com.zalnovia.alarm.fields.AlarmSchemeDialog;
import com.zalnovia.dpu.ControlPermissionDialog;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * <p>Description: 应用程序状态树</p>
 */

public class StatusTreeManager  extends TreeNodeManager implements ActionListener{

  /**
   * Compared by equals against each node's type, so these strings must match the ones given to
   * TreeNodeObject in buildTree.
   */
  String[] nodeNames = new String[8];//管理的节点信息
  /**
   * Loaded once in buildTree, handed to the status bar editor on double-click, and replaced and
   * saved when that edit is confirmed.
   */
  StatusProperty sp = null;

  /**
   * getImageIcon returns these fields directly; iconRight stays null outside ECS mode, when no
   * ControlRight node is inserted to ask for it.
   */
  ImageIcon iconStatus = null;
  ImageIcon iconAppConfig = null;
  ImageIcon iconLanguage = null;
  ImageIcon iconTitle = null;
  ImageIcon iconRight = null;
  ImageIcon iconAlarm = null;
  ImageIcon iconAlarmConfig = null;
  ImageIcon iconAlarmLimit = null;

  public StatusTreeManager(JFrame frame,DefaultTreeModel dtm,DefaultMutableTreeNode dmtn,DocViewManager docv) {
    super(frame,dtm,dmtn,docv);
    nodeNames[0] = "StatusBar";
    nodeNames[1] = "AppConfig";
    nodeNames[2] = "TitleBar";
    nodeNames[3] = "Language";
    nodeNames[4] = "ControlRight";
    nodeNames[5] = "AlarmConfigRoot";
    nodeNames[6] = "AlarmSchemaConfig";
    nodeNames[7] = "AlarmLimit";
    buildTree();
  }

  private void buildTree(){
    //初始化图标
    iconStatus = loadIcon("status.png");
    iconAppConfig = loadIcon("app.png");
    iconLanguage = loadIcon("global.png");
    loadStatusProperty();
    //树中的其他部分
    Object dmtnStatus = null;
    Object dmtnAlarm = null;
    //运行时风格
    iconTitle = loadIcon("title.png");
    // Each insert appends at root.getChildCount(), so the top-level order is title bar, language,
    // status bar, application config, alarm, then control rights.
    TreeNodeObject tno = new TreeNodeObject(RM.gs("运行时风格"), "TitleBar", null);
    DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(tno);
    // Inserting through the model rather than adding to the node lets the model notify its
    // listeners, so a tree already on screen shows the new node.
    treeModel.insertNodeInto(dmtn, root,root.getChildCount());
    //语言选项
    TreeNodeObject tno2 = new TreeNodeObject(RM.gs("语言选项"), "Language", null);
    DefaultMutableTreeNode dmtn3 = new DefaultMutableTreeNode(tno2);
    treeModel.insertNodeInto(dmtn3, root,root.getChildCount());
    //状态条
    TreeNodeObject tno3 = new TreeNodeObject(RM.gs("系统状态条"), "StatusBar", null);
    DefaultMutableTreeNode dmtn2 = new DefaultMutableTreeNode(tno3);
    treeModel.insertNodeInto(dmtn2, root,root.getChildCount());
    //应用程序选项
    tno = new TreeNodeObject(RM.gs("应用程序配置"), "AppConfig", null);
    dmtn = new DefaultMutableTreeNode(tno);
    treeModel.insertNodeInto(dmtn, root, root.getChildCount());

    //报警部分树增加
      iconAppConfig = loadIcon("app.png");
      tno = new TreeNodeObject(RM.gs("报警"), "AlarmConfigRoot", null);
      dmtn = new DefaultMutableTreeNode(tno);
      // Kept so the two alarm entries below are inserted as its children; it is declared as Object
      // and cast at each use.
      dmtnAlarm = dmtn;
      treeModel.insertNodeInto(dmtn, root, root.getChildCount());

      iconAlarm = loadIcon("alarm.png");
      tno = new TreeNodeObject(RM.gs("报警方案"), "AlarmSchemaConfig", null);
      dmtn = new DefaultMutableTreeNode(tno);
      treeModel.insertNodeInto(dmtn, (DefaultMutableTreeNode)dmtnAlarm, ((DefaultMutableTreeNode)dmtnAlarm).getChildCount());

      iconAlarmConfig = loadIcon("alarmConfig.png");
      tno = new TreeNodeObject(RM.gs("报警配置"), "AlarmLimit", null);
      dmtn = new DefaultMutableTreeNode(tno);
      treeModel.insertNodeInto(dmtn, (DefaultMutableTreeNode)dmtnAlarm, ((DefaultMutableTreeNode)dmtnAlarm).getChildCount());

      iconAlarmLimit = loadIcon("alarmLimit.png");

    // The control-rights node, and so its dialog and icon, exists only in ECS mode.
    if(Global.isECS){
      //增加控制权限管理树节点
      iconRight = loadIcon("right.png");
      tno = new TreeNodeObject(RM.gs("控制权管理"), "ControlRight", null);
      dmtn = new DefaultMutableTreeNode(tno);
      treeModel.insertNodeInto(dmtn, root, root.getChildCount());
    }

  }

  /**
   * Replaces sp with a freshly loaded StatusProperty, discarding any unsaved state held by the
   * previous one.
   */
  public void loadStatusProperty(){
    sp = new StatusProperty();
    sp.load();
  }
  public void actionPerformed(ActionEvent e){
    String cmd = e.getActionCommand();

  }

  /**
   * 返回管理的节点名
   * @return String[]
   */
  @Override
  public String[] getManageableString(){
    return nodeNames;
  }

  //重写右键菜单动作
  @Override
  public void onContentMenu(Component component,Point p,DefaultMutableTreeNode dmtn){
    TreeNodeObject tno = (TreeNodeObject)dmtn.getUserObject();
  }

  //重写双击动作
  @Override
  public void onDoubleClick(DefaultMutableTreeNode dmtn) {
    TreeNodeObject tno = (TreeNodeObject)dmtn.getUserObject();
    // Types with no branch here, such as the alarm root, do nothing on double-click.
    String name = tno.getType();
    if(name.equals("StatusBar")){
      StatusBarEditor de = new StatusBarEditor(frameWindow, sp);
      // confirmed is read right after construction, so the editor must have finished with the user
      // before its constructor returns; only a confirmed edit is saved.
      if(de.confirmed){
        sp = de.getStatusProperty();
        sp.save();
      }
    }else if(name.equals("AppConfig")) {
      // The dialog objects are not kept after construction.
      new AppConfigDialog(frameWindow);
    }else if(name.equals("TitleBar")) {
      new ThemeDialog(frameWindow);
    }else if(name.equals("Language")) {
      new LanguageDialog(frameWindow);
    }else if(tno.getType().equals("ControlRight")){
      new ControlPermissionDialog(this.frameWindow);
    }else if(tno.getType().equals("AlarmSchemaConfig")){
      new AlarmSchemeDialog(this.frameWindow);
    }else if(tno.getType().equals("AlarmLimit")){
      new AlarmConfigDialog(this.frameWindow);
    }
  }
  private ImageIcon loadIcon(String iconFileName){
    String fullName = "images/"+iconFileName;
    // A name without a leading slash resolves relative to this class's package, so icons are
    // looked up in an images folder beside it on the classpath; ThemeDialog uses this same method
    // through its enclosing instance.
    URL url = getClass().getResource(fullName);
    return new ImageIcon(url);
  }
  /**
   * 根据图标类型返回图标
   * @param tno TreeNodeObject
   * @return ImageIcon
   */
  @Override
  public ImageIcon getImageIcon(TreeNodeObject tno){
    // The alarm root maps to iconAlarm, the scheme node to iconAlarmConfig and the limit node to
    // iconAlarmLimit; any type not listed gets null.
    String iconName = tno.getType();
    if(iconName.equals("StatusBar"))
      return iconStatus;
    else if(iconName.equals("AppConfig")) {
      return iconAppConfig;
    }else if(iconName.equals("TitleBar")) {
      return iconTitle;
    }else if(iconName.equals("ControlRight")) {
      return iconRight;
    }else if(iconName.equals("Language")) {
      return iconLanguage;
    }else if(iconName.equals("AlarmConfigRoot")) {
      return iconAlarm;
    }else if(iconName.equals("AlarmSchemaConfig")) {
      return iconAlarmConfig;
    }else if(iconName.equals("AlarmLimit")) {
      return iconAlarmLimit;
    }else{
      return null;
    }
  }
//运行时风格选择对话框
class ThemeDialog extends JDialog implements ActionListener{
  JFrame parent = null;
  JButton bnOK = new JButton(RM.gs("确定"));
  JButton bnCancel = new JButton(RM.gs("取消"));
  JRadioButton rdbTheme3;
  JRadioButton rdbTheme4;
  /**
   * A value of 1 selects the classic radio button; any other value selects the modern one.
   */
  int theme = 1;
  //非ECS模式下的额外配置项
  int maxFrames = 3;      // 工作区数量 2-5
  int tabPosition = 0;    // 标签位置: 0=上侧, 1=下侧
  int openMode = 0;       // 窗口打开模式: 0=选择工作区, 1=当前工作区
  JComboBox cmbMaxFrames = null;
  JComboBox cmbTabPosition = null;
  JComboBox cmbOpenMode = null;

  /**
   * Modal: buildLayout, called last, shows the dialog, and that call blocks until it is disposed;
   * as an inner class the dialog uses the enclosing loadIcon.
   */
  public ThemeDialog(JFrame owner) {
    super(owner, RM.gs("运行时风格"), true);
    rdbTheme3 = new JRadioButton(RM.gs("经典风格"));
    rdbTheme4 = new JRadioButton(RM.gs("现代风格"));
    ButtonGroup bg = new ButtonGroup();
    bg.add(rdbTheme3);
    bg.add(rdbTheme4);
    // Defaults to 1, the classic style, when the key is missing.
    theme = Global.runtimeConfig.getValueInt("THEME", "TITLE_THEME", 1);

    //非ECS模式下读取额外配置
    if (!Global.isECS) {
      maxFrames = Global.runtimeConfig.getValueInt("THEME", "MAX_FRAMES", 3);
      // Out-of-range values fall back to the default so the index set below stays within the four
      // items: a stored 7 becomes 3, index 1.
      if (maxFrames < 2 || maxFrames > 5) maxFrames = 3;
      tabPosition = Global.runtimeConfig.getValueInt("THEME", "TAB_POSITION", 0);
      // Only 0 and 1 match combo entries; any other stored value is reset to 0, and the open mode
      // below follows the same rule.
      if (tabPosition != 0 && tabPosition != 1) tabPosition = 0;
      openMode = Global.runtimeConfig.getValueInt("THEME", "OPEN_MODE", 0);
      if (openMode != 0 && openMode != 1) openMode = 0;

      // 初始化下拉框
      cmbMaxFrames = new JComboBox();
      // Items are "2" to "5", so item index equals frame count minus 2, the same offset
      // actionPerformed adds back.
      for (int i = 2; i <= 5; i++) {
        cmbMaxFrames.addItem(i + "");
      }
      cmbMaxFrames.setSelectedIndex(maxFrames - 2);

      cmbTabPosition = new JComboBox();
      cmbTabPosition.addItem(RM.gs("上侧"));
      cmbTabPosition.addItem(RM.gs("下侧"));
      cmbTabPosition.setSelectedIndex(tabPosition);

      cmbOpenMode = new JComboBox();
      cmbOpenMode.addItem(RM.gs("选择工作区"));
      cmbOpenMode.addItem(RM.gs("当前工作区"));
      cmbOpenMode.setSelectedIndex(openMode);
    }

    // Closing through the window frame disposes without passing through actionPerformed, so
    // nothing is written, as with Cancel.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    buildLayout(owner);
  }

  public void buildLayout(JFrame owner){
    this.getContentPane().setLayout(new BorderLayout());
    JPanel pnButton = new JPanel();
    pnButton.add(bnOK);
    pnButton.add(bnCancel);
    bnOK.addActionListener(this);
    bnCancel.addActionListener(this);
    JPanel pnTheme3 = null;
    JPanel pnTheme4 = null;
    // Outside ECS the previews are theme3 and theme4 with the workspace options under the modern
    // one; in ECS mode theme1 and theme2 are shown and the combo boxes, never created, are not
    // used.
    if (!Global.isECS) {
      // ===== 非ECS模式：经典风格 + 现代风格及多工作区选项 =====
      pnTheme3 = new JPanel(new BorderLayout());
      JPanel pnRadio3 = new JPanel();
      pnRadio3.add(rdbTheme3);
      pnTheme3.add(pnRadio3, BorderLayout.NORTH);
      pnTheme3.add(new JLabel(loadIcon("theme3.png")),BorderLayout.CENTER);
      pnTheme3.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

      // 现代风格面板 - 包含图片和多工作区选项
      pnTheme4 = new JPanel(new BorderLayout());
      JPanel pnRadio4 = new JPanel();
      pnRadio4.add(rdbTheme4);
      pnTheme4.add(pnRadio4, BorderLayout.NORTH);
      pnTheme4.add(new JLabel(loadIcon("theme4.png")),BorderLayout.CENTER);

      // 多工作区选项面板
      JPanel pnMultiOptions = new JPanel();
      pnMultiOptions.setLayout(new BoxLayout(pnMultiOptions, BoxLayout.Y_AXIS));

      JPanel pnMaxFrames = new JPanel(new FlowLayout(FlowLayout.LEADING));
      pnMaxFrames.add(new JLabel(RM.gs("工作区数量:")));
      pnMaxFrames.add(cmbMaxFrames);
      pnMultiOptions.add(pnMaxFrames);

      JPanel pnTabPos = new JPanel(new FlowLayout(FlowLayout.LEADING));
      pnTabPos.add(new JLabel(RM.gs("标签位置:")));
      pnTabPos.add(cmbTabPosition);
      pnMultiOptions.add(pnTabPos);

      JPanel pnOpenMode = new JPanel(new FlowLayout(FlowLayout.LEADING));
      pnOpenMode.add(new JLabel(RM.gs("窗口打开模式:")));
      pnOpenMode.add(cmbOpenMode);
      pnMultiOptions.add(pnOpenMode);

      pnTheme4.add(pnMultiOptions, BorderLayout.SOUTH);
      pnTheme4.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    } else {
      pnTheme3 = new JPanel(new BorderLayout());
      JPanel pnRadio3 = new JPanel();
      pnRadio3.add(rdbTheme3);
      pnTheme3.add(pnRadio3, BorderLayout.NORTH);
      pnTheme3.add(new JLabel(loadIcon("theme1.png")),BorderLayout.CENTER);
      pnTheme3.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

      pnTheme4 = new JPanel(new BorderLayout());
      JPanel pnRadio4 = new JPanel();
      pnRadio4.add(rdbTheme4);
      pnTheme4.add(pnRadio4, BorderLayout.NORTH);
      pnTheme4.add(new JLabel(loadIcon("theme2.png")),BorderLayout.CENTER);
      pnTheme4.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }
    JPanel pnThemeList = new JPanel();
    pnThemeList.add(pnTheme3);
    pnThemeList.add(pnTheme4);
    this.getContentPane().add(pnThemeList,BorderLayout.CENTER);
    this.getContentPane().add(pnButton,BorderLayout.SOUTH);
    if(theme==1)
      rdbTheme3.setSelected(true);
    else
      rdbTheme4.setSelected(true);
    pack();
    Dimension dim = this.getSize();
    Rectangle r = owner.getBounds();
    // Centers on the owner: owner at x 100 with width 1000 and a 400-wide dialog gives x =
    // (1000-400)/2+100 = 400.
    this.setBounds((r.width-dim.width)/2+r.x,(r.height-dim.height)/2+r.y,dim.width,dim.height);
    // For this modal dialog the call blocks until dispose, so the constructor returns only after
    // OK, Cancel or close.
    this.setVisible(true);
  }
  public void actionPerformed(ActionEvent e) {
    Object target = e.getSource();
    if(target==this.bnOK){
      // Stored as the strings "1" or "2", which the constructor reads back with getValueInt.
      if(rdbTheme3.isSelected())
        Global.runtimeConfig.setValue("THEME", "TITLE_THEME","1");
      else
        Global.runtimeConfig.setValue("THEME", "TITLE_THEME", "2");

      //非ECS模式下保存额外配置
      if (!Global.isECS) {
        // Guarded by the same flag as their creation, since the combos are null in ECS mode; index
        // 1 saves 3 workspaces.
        maxFrames = cmbMaxFrames.getSelectedIndex() + 2;
        tabPosition = cmbTabPosition.getSelectedIndex();
        openMode = cmbOpenMode.getSelectedIndex();
        Global.runtimeConfig.setValue("THEME", "MAX_FRAMES", maxFrames + "");
        Global.runtimeConfig.setValue("THEME", "TAB_POSITION", tabPosition + "");
        Global.runtimeConfig.setValue("THEME", "OPEN_MODE", openMode + "");
      }

      this.dispose();
      this.setVisible(false);
    }else if(target==this.bnCancel){
      this.dispose();
      this.setVisible(false);
    }
  }
}

}
