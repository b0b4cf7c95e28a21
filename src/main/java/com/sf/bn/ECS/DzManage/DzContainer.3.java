package com.sf.bn.ECS.DzManage;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

public class DzContainer extends JPanel
    implements ActionListener {
  public boolean bDzZoneDlgClose = false;
  public boolean bDzDownDlgClose = false;
  public boolean bStationDlgClose = false;
  JComboBox selectDevGroupCombo = null;
  JComboBox DzZoneCombox = null;
  JButton CallDzButton = null;
  JButton ChangeDzZoneButton = null;

  Vector DeviceArray;
  JList devList = null;

  Vector
      m_DownFrameArray = new Vector(); //存放下装定值信息帧的容器
  Vector m_TableValArray = new Vector(); //存放表格显示定值值的容器
  Vector m_ProcessValArray = new Vector(); //存放二次整定计算后的定值值的容器

  JLabel RTUName = null;
  JLabel deviceName = null;

  JLabel ZoneNum = null;
  int m_iZone = 0;
  int m_curZone = -1;
  int m_iChangeZone = 0;
  int m_iDownZone = -1;
  int m_iType = -1;

  DeviceStruct m_device;

  int m_iOperType = -1;
  String m_strProtocolName = "";

  DzProcessInf stInf;
  DzManage m_DzManage = new DzManage(this);
  private Timer m_UpDataTimer = null;

  boolean m_bDown104Frame2 = false; //下装104帧2是否在下装
  boolean m_bCurZone = false; //是否是当前定值区的标志量

  boolean bIsDownFixValFail = false; //定值下装是否失败的标志量
  JButton openButton = new JButton();
  JButton saveButton = new JButton();
  JButton callDZButton = new JButton();
  JButton changeDZButton = new JButton();
  JButton downDZButton = new JButton();
  JButton printButton = new JButton();
  JButton helpButton = new JButton();
  JButton exitButton = new JButton();
  JButton stationDzButton = new JButton();
  String strHostName = ""; //当前计算机主机名
  //存放召唤的当前定值区定值设置的容器
  Vector m_CurDzArray = new Vector();

  HashMap<Integer, String> protocolMap861 = new HashMap();

  protected void OnStationCallDz() //全站召唤
  {
    StationSelectDialog dlg = new StationSelectDialog(this);
    dlg.setTitle(RM.gs("选择站名"));
    dlg.setSize(300, 120);
    dlg.pack();
    // The dialog is clamped to the screen and centered. A dialog packed to 300×120 on a 1920×1080
    // screen lands at (810, 480).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = dlg.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
    dlg.setVisible(true);
    if (bStationDlgClose == true) {
      bStationDlgClose = false;
      // stInf is saved here and put back after the station-wide dialog, so single-device
      // operations afterwards keep the handler that was active before.
      DzProcessInf tmp = stInf;

      StationCallDzDialog dlg1 = new StationCallDzDialog(this,
          dlg.m_strStationName);
      dlg1.setTitle(RM.gs("全站召唤"));
      dlg1.setSize(1000, 700);
      dlg1.pack();
      Dimension screenSize1 = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize1 = dlg1.getSize();
      if (frameSize1.height > screenSize1.height) {
        frameSize1.height = screenSize1.height;
      }
      if (frameSize1.width > screenSize1.width) {
        frameSize1.width = screenSize1.width;
      }
      dlg1.setLocation( (screenSize1.width - frameSize1.width) / 2,
                       (screenSize1.height - frameSize1.height) / 2);
      dlg1.setVisible(true);

      stInf = tmp;
    }
  }

  protected void OnDzChange() { //切换定值区
    // For DPU types 0xfe, 0xfd and 0x21, a zone switch needs m_iType to be non-negative. It starts
    // at -1.
    if (m_device.DPUType == 0xfe || m_device.DPUType == 0xfd
        || m_device.DPUType == 0x21) {
      if (m_iType < 0) {
        JOptionPane.showMessageDialog(this, RM.gs(
            "召唤定值参数错误，请重新选择!"),
                                      RM.gs("错误"),
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }
    }
    boolean isPasswdOK = DCSSystem.checkPasswd();
    if (!isPasswdOK) {
      return;
    }

    boolean isRight = RDBTools.getInstance().CheckRights(12);
    if (!isRight) {
      JOptionPane.showMessageDialog(this,
                                    RM.gs(
          "此用户没有切换定值区的权限!"),
                                    RM.gs("错误"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    DzZoneDialog dlg = new DzZoneDialog(this, m_iType);
    dlg.setTitle(RM.gs("切换定值区"));
    dlg.setSize(300, 120);
    dlg.pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = dlg.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
    dlg.setVisible(true);
    if (bDzZoneDlgClose == true) {
      bDzZoneDlgClose = false;
      // m_iOperType 3 marks a zone switch. ChangeDzZoneSel sets it to 2 before sending.
      m_iOperType = 3;
      m_iChangeZone = dlg.m_iZoneTrans; //要切换的定值区号

      // These two protocol names and ProtocolType 6 go straight to execute. All others first send
      // a remote-control select, which sets m_iOperType to 2.
      if ( (m_strProtocolName.equals("S200DPV1")) ||
          (m_strProtocolName.equals("DP_PROFIBUS_SFCSC200"))) {
        ChangeDzZoneExe(m_device, m_iType, m_iChangeZone);

      }
      else if (m_device.ProtocolType == 6) {
        // 此规约无需遥控选择，直接执行切换
        ChangeDzZoneExe(m_device, m_iType, m_iChangeZone);
      }
      else {
        ChangeDzZoneSel(m_device, m_iType, m_iChangeZone);
      }

      //将操作写入日志
      String strObj = RM.gs("主机：") + strHostName +
          RM.gs("主控单元：") + m_device.strRtuName +
          RM.gs("装置：") + m_device.strDeviceName;
      String strOper = RM.gs("  切换定值区操作！");
      Log.writeLog(strObj, strOper);
      //增加切换成功与否的判断
      m_UpDataTimer = new Timer(30000,
                                taskPerformer);
      m_UpDataTimer.start();
    }
  }

  protected void OnDzDown() {
    boolean isPasswdOK = true;
    if (!isPasswdOK) {
      return;
    }

    boolean isRight = RDBTools.getInstance().CheckRights(12);
    if (!isRight) {
      JOptionPane.showMessageDialog(this,
                                    RM.gs(
          "此用户没有下装定值的权限!"),
                                    RM.gs("错误"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Each label is cut after the first full-width colon returned by RM.gs. If the colon is
    // absent, indexOf gives -1 and the whole text is kept. A zone text that is not an integer
    // makes parseInt throw NumberFormatException.
    String strRTUName = RTUName.getText();
    int pos = strRTUName.indexOf(RM.gs("："));
    strRTUName = strRTUName.substring(pos + 1, strRTUName.length());
    String strDeviceName = deviceName.getText();
    pos = strDeviceName.indexOf(RM.gs("："));
    strDeviceName = strDeviceName.substring(pos + 1, strDeviceName.length());
    String strZoneName = ZoneNum.getText();
    pos = strZoneName.indexOf(RM.gs("："));
    String strZoneNum = strZoneName.substring(pos + 1, strZoneName.length());
    int iZone = 0;
    // For ProtocolType 6 the zone number in the label is offset by 0x7001 before it is compared
    // with m_curZone, so label "2" becomes 2 + 0x7001 = 0x7003 (28675). For this protocol
    // m_curZone has to hold the offset form, or every download is refused.
    if (m_device.ProtocolType == 6) { //此规约的定值区号从0x7001开始
      iZone = Integer.parseInt(strZoneNum);
      iZone += 0x7001;
    }
    else {
      iZone = Integer.parseInt(strZoneNum);
    }

    if ( (!strRTUName.equals(strRTUName))
        || (!strDeviceName.equals(strDeviceName))
        || (m_curZone != iZone)) {
      JOptionPane.showMessageDialog(this,
                                    RM.gs(
          "定值文件中的装置与实际装置不一致，无法下装!"),
                                    RM.gs("错误"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    // The flag is cleared before each download, so a failure from an earlier attempt does not
    // carry over.
    bIsDownFixValFail = false; //每次下装时都设为正常
    DzDownDialog dlg = new DzDownDialog(this, m_iType);
    dlg.setTitle(RM.gs("定值下装操作"));
    dlg.setSize(300, 120);
    dlg.pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = dlg.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
    dlg.setVisible(true);
    // The flag is read after setVisible returns and cleared at once, so one confirmation starts
    // one download.
    if (bDzDownDlgClose == true) {
      bDzDownDlgClose = false;

      m_iDownZone = dlg.m_iZoneTrans;

      DownLoad(m_DownFrameArray, m_device, m_iType, m_iDownZone);

      //将下装操作写入日志
      String strObj = RM.gs("主机：") + strHostName +
          RM.gs("主控单元：") + m_device.strRtuName +
          RM.gs("装置：") + m_device.strDeviceName;
      String strOper = RM.gs("  定值下装操作！");
      Log.writeScadaLog(m_device.iRtuID32, 12, 0, strObj, strOper);
    }
  }

  protected void ChangeDzZoneSel(DeviceStruct Device, int iType, int iZone) {
    stInf.ShowStartText(Device, RM.gs("正在遥控选择，请稍候..."));

    m_iOperType = 2;
    CallDzStruct CallDz = m_DzManage.ChangeDzZoneSel(Device, iZone, iType);

    //将要发送的定值通讯数据包发向管理器
    sendCallDzMessage(CallDz);

    m_UpDataTimer = new Timer(30000, taskPerformer);
    m_UpDataTimer.start();
  }

  protected void ChangeDzZoneExe(DeviceStruct Device, int iType, int iZone) {
    stInf.ShowStartText(Device, RM.gs("正在切换定值区，请稍候..."));

    m_iOperType = 3;
    CallDzStruct CallDz = m_DzManage.ChangeDzZoneExe(Device, iZone, iType);

    //将要发送的定值通讯数据包发向定值管理器
    sendCallDzMessage(CallDz);
    // Unlike ChangeDzZoneSel, an existing timer is reused and restarted here rather than replaced.
    if (m_UpDataTimer == null) {
      m_UpDataTimer = new Timer(30000,
                                taskPerformer);
    }
    m_UpDataTimer.start();
  }

  //响应动作事件
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj.equals(selectDevGroupCombo)) {
      int index = selectDevGroupCombo.getSelectedIndex();
      if (index >= 0) {
        RTUStruct rtu = new RTUStruct();

        rtu = (RTUStruct) selectDevGroupCombo.getSelectedItem();
        int iGroupId = rtu.RTUID32;

        DeviceArray = new Vector(); //发现从机列表
        GetDeviceInfo(iGroupId, DeviceArray);
        // The protocol name map is reloaded on every group change.
        protocolMap861 = load861Protocols(); //选中规约类型对应显示名称

        devList.setListData(DeviceArray);
      }
    }
    else if (obj.equals(DzZoneCombox)) {
      DzZoneStruct zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
      if (zone != null) {
        m_iChangeZone = zone.iZone;
        m_iZone = m_iChangeZone;
      }
    }
    else if (obj.equals(callDZButton) || obj.equals(CallDzButton)) {
      DzZoneStruct zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
      // m_bCurZone is true only when the chosen entry's name equals the localized "current zone"
      // text.
      if (RM.gs("当前定值区").equals(zone.strZoneName)) {
        m_bCurZone = true;
      }
      else {
        m_bCurZone = false;
      }
      OnDZCall(m_device, m_bCurZone);
    }
    else if (obj.equals(downDZButton)) {
      m_bDown104Frame2 = false;
      OnDzDown();
    }
    else if (obj.equals(exitButton)) {
      // System.exit ends the whole JVM, not only this panel.
      System.exit(0); //退出定值管理器
    }
    else if (obj.equals(helpButton)) {
      //about information dialog
      AboutDialog dlg = new AboutDialog(this);
      dlg.setSize(350, 100);
      dlg.setVisible(true);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = dlg.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                      (screenSize.height - frameSize.height) / 2);
    }
    else if (obj.equals(changeDZButton) || obj.equals(ChangeDzZoneButton)) {
      OnDzChange();
    }
    else if (obj.equals(stationDzButton)) { //全站召唤
      OnStationCallDz();
    }
    else if (obj.equals(printButton)) {
      PrintDzDialog dlg = new PrintDzDialog(this);
      dlg.setTitle(RM.gs("定值打印对话框"));
      dlg.setSize(300, 190);
      dlg.setVisible(true);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = dlg.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      dlg.setLocation( (screenSize.width - frameSize.width) / 2,
                      (screenSize.height - frameSize.height) / 2);
    }
    else if (obj.equals(openButton)) { // 打开
      OnFileOpen();
    }
    else if (obj.equals(saveButton)) { // 保存
      OnFileSave();
    }

  }

  //文件过虑类，针对于*.xls(excel)和*.csv（文本）
  class SuffixFileFilter
      extends FileFilter {
    private String dz_filter[] = {
        "csv", "xls"};
    String suffix = "";
    String desc = "";

    public SuffixFileFilter(String suffix, String desc) {
      this.suffix = suffix;
      this.desc = desc;
    }

    @Override
    public String getDescription() {
      return desc;
    }

    /**
     * Directories are always accepted so the chooser can still browse into them. Files match by
     * the suffix given to the constructor, for example ".csv".
     */
    @Override
    public boolean accept(File file) {
      if (file.isDirectory()) {
        return true;
      }
      for (String s : dz_filter) {
        if (file.getName().endsWith(suffix)) {
          return true;
        }
      }
      return false;
    }
  }

  //定值文件保存，默认目录为工程目录/Application/DzFile/
  protected void OnFileSave() { //定值文件保存
    String strDzFilePath = "";

    JFileChooser dzFc = new JFileChooser();
    dzFc.addChoosableFileFilter(new SuffixFileFilter(".csv",
        RM.gs("csv文件(*.csv)")));
    dzFc.addChoosableFileFilter(new SuffixFileFilter(".xls",
        RM.gs("xls文件(*.xls)")));

    dzFc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    dzFc.revalidate();
    dzFc.setRequestFocusEnabled(false);
    strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/"; // 工程目录
    dzFc.setCurrentDirectory(new File(strDzFilePath));

    // 选择要保存的文件
    int returnVal = dzFc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File fileOriginal = dzFc.getSelectedFile();
      // The extension is picked by matching the active filter's description, so these strings must
      // stay the same as those passed to SuffixFileFilter above. Any other filter leaves its
      // description text as the suffix.
      String filesuffix = dzFc.getFileFilter().getDescription();
      if (filesuffix.equals(RM.gs("csv文件(*.csv)"))) {
        filesuffix = ".csv";
      }
      else if (filesuffix.equals(RM.gs("xls文件(*.xls)"))) {
        filesuffix = ".xls";
      }

      String strPath = fileOriginal.getPath();
      // Everything from the first '.' anywhere in the path is dropped before the filter's suffix
      // is added. For example, "DzFile/dz.old.csv" becomes "DzFile/dz" + ".xls" when the xls
      // filter is active.
      int iPos = strPath.indexOf(".", 0);
      if (iPos >= 0) {
        strPath = strPath.substring(0, iPos);
      }
      File dzFile = new File(strPath + filesuffix);

      if (dzFile != null) {
        // showConfirmDialog returns 1 (NO_OPTION) for No, and only then is the save skipped.
        // Closing the box returns -1, and the file is overwritten.
        if (dzFile.exists() &&
            1 ==
            JOptionPane.showConfirmDialog(this,
                                          dzFile.getName() + RM.gs("已经存在,是否覆盖?"),
                                          RM.gs("提示"), JOptionPane.YES_NO_OPTION,
                                          JOptionPane.WARNING_MESSAGE)) { //不覆盖
          return;
        }

        String strfilename = dzFile.getPath();
        if (strfilename.endsWith(".csv")) {
          SaveDzFile(strfilename, m_device.DeviceType);
        }
        else if (strfilename.endsWith(".xls")) {
          saveElxFile(dzFile);
        }
      }
    } //end if (returnVal == JFileChooser.APPROVE_OPTION)
  }

  //先读取上次的定值文件，与本次召唤的定值比较，不一致的定值项发送告警信息，
  //告警信息包含主机名、终端名、装置名和定值项名，最后用本次定值覆盖定值文件
  void CompareDzFile(int iDeviceType, String strFileName) {

    // The loop below reads m_CurDzArray as the previously saved values, so the file is read before
    // comparing.
    ReadDzFile(strFileName); //读取上一个定值文件

    DeviceSetInfor devSetInfo = null;
    // The table is looked up by DPU type: 0xfe by DeviceType, 0xfd and 0x21 by IO model name, and
    // 0x18 from the IED list first, then by DeviceType. Any other type leaves devSetInfo null.
    if (m_device.DPUType == 0xfe || m_device.DPUType == 0xfd ||
        m_device.DPUType == 0x21) {

      if (m_device.DPUType == 0xfe) {
        devSetInfo = FindListingFromAll(m_device.DeviceType);
      }
      else if (m_device.DPUType == 0xfd || m_device.DPUType == 0x21) {
        devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
      }
    }
    else if (m_device.DPUType == 0x18) {
      //先从光电保护IED定值信息列表里查找定值表
      devSetInfo = FindListingFromIED(m_device.strIOModelName);
      if (devSetInfo == null) {
        //从所有类型IO设备定值查找定值表
        devSetInfo = FindListingFromAll(m_device.DeviceType);
      }
    }

    // Values are compared by position and as strings, so "1.0" against "1" raises an alarm. When
    // the counts differ or nothing was read, no alarm is sent, but the file is still overwritten
    // below.
    if (m_CurDzArray.size() > 0 && m_CurDzArray.size() == devSetInfo.iSetNum) {
      for (int i = 0; i < devSetInfo.iSetNum; i++) {
        String strName = devSetInfo.SetInfor[i].SetName;
        String strNewVal = m_ProcessValArray.elementAt(i).toString();
        DzValStruct dz = new DzValStruct();
        dz = (DzValStruct) m_CurDzArray.elementAt(i);
        String strOldVal = dz.processval;
        if (!strNewVal.equals(strOldVal)) {
          String strContent = RM.gs("此次召唤的定值项") + "'" +
              strName +
              RM.gs("'的数值") +
              strNewVal +
              RM.gs("与上次保存的数值") +
              strOldVal +
              RM.gs("不一致");

          sendAlarmMessage(strHostName + ":" + m_device.strRtuName +
                           m_device.strDeviceName + strContent);
        }
      }
    }

    //覆盖原先的定值文件
    SaveDzFile(strFileName, iDeviceType);
  }

  //CSV文本文件保存
  boolean SaveDzFile(String strfileName, int iDeviceType) {
    String strItemVal = "";
    String strItemProcessVal = "";

    // Paths are normalized first because the folder is found by the last "/". File.mkdir makes
    // only that last folder, not any missing parents.
    strfileName = Utils.convertPath(strfileName);

    int pos = strfileName.lastIndexOf("/");
    String strpath = strfileName.substring(0, pos);
    File tmpFile = new File(strpath);
    if (!tmpFile.exists()) {
      tmpFile.mkdir();
    }

    TextFileWriter file = new TextFileWriter(strfileName);
    DeviceSetInfor devSetInfo = null;
    // This is the same lookup as in CompareDzFile, and both must change together.
    if (m_device.DPUType == 0xfe || m_device.DPUType == 0xfd ||
        m_device.DPUType == 0x21) {
      if (m_device.DPUType == 0xfe) {
        devSetInfo = FindListingFromAll(m_device.DeviceType);
      }
      else if (m_device.DPUType == 0xfd || m_device.DPUType == 0x21) {
        devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
      }
    }
    else if (m_device.DPUType == 0x18) {
      //先从光电保护IED定值信息列表里查找定值表
      devSetInfo = FindListingFromIED(m_device.strIOModelName);
      if (devSetInfo == null) {
        //从所有类型IO设备定值查找定值表
        devSetInfo = FindListingFromAll(m_device.DeviceType);
      }
    }
    //序号,定值名称,原始值，二次整定值
    file.write(RM.gs("序号") + "," +
               RM.gs("定值名称") + "," +
               RM.gs("原始值") + "," +
               RM.gs("二次整定值"));

    for (int i = 0; i < devSetInfo.iSetNum; i++) {
      String strItemNo = String.valueOf(i + 1);
      String strItemName = devSetInfo.SetInfor[i].SetName;
      // A single-device call takes values from the table and process arrays; otherwise they come
      // from m_CurDzArray. Either source needs at least iSetNum entries. Rows are numbered from 1.
      if (stInf instanceof DzProcessInf.SingleCall) {
        strItemVal = m_TableValArray.get(i).toString();
        strItemProcessVal = m_ProcessValArray.get(i).toString();
      }
      else {
        DzValStruct dz = (DzValStruct) m_CurDzArray.get(i);
        strItemVal = dz.val;
        strItemProcessVal = dz.processval; //all list call
      }
      file.write(strItemNo + "," + strItemName + "," + strItemVal + "," +
                 strItemProcessVal);
    }
    file.close();
    return true;
  }
}
