/*
 * Reads the IED elements of an SCD file, proposes a numeric address for each IED that has no DPU
 * record of the same name, and lets the user confirm or edit those addresses in a modal dialog.
 * The constructor calls loadIedConfig. That method parses the XML, adds one IedSetting per
 * qualifying IED to iedSettings, seeds addressFields with consecutive unused addresses, and
 * collects the addresses already in use into dpuNameByAddress. On OK, actionPerformed validates
 * the typed addresses and writes each accepted one into its IedSetting. Because the dialog is
 * modal, callers read confirmed and iedSettings once the constructor returns.
 */
package com.zalnovia.dpu;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class IedAddressDialog extends JDialog implements ActionListener {

  JButton okButton = new JButton(RM.gs("确定"));
  JButton cancelButton = new JButton(RM.gs("取消"));
  String scdPath;

  /**
   * Becomes true only after an OK press passes validation, or when no IED needs an address; cancel
   * and parse errors leave it false.
   */
  public boolean confirmed = false;

  /**
   * Maps each IED name to its IedSetting. An entry exists for every IED that has a name, an
   * AccessPoint, a Server and at least one LDevice, including IEDs that already have a record.
   */
  public Map iedSettings = new HashMap();


  /**
   * Maps IED name to its address field, only for IEDs without a record. Insertion order follows
   * the file, which fixes the row order in the form and the order of validation messages.
   */
  LinkedHashMap addressFields = new LinkedHashMap();


  /**
   * Collects parse errors and duplicate-LdAddr messages, one per line; a non-empty value after
   * parsing stops the form from being built.
   */
  public String errorMessage = "";

  /**
   * Holds every address already used by a DPU record, and every ID32, since the importer gives a
   * new unit its address as ID32 (ScdImporter.createDpu). An entered address that appears here is
   * rejected.
   */
  HashMap dpuNameByAddress = new HashMap();

  /**
   * Building and showing the form both happen inside loadIedConfig, so when this returns the user
   * has closed the dialog, or it was never shown.
   */
  public IedAddressDialog(JFrame parent, String iedFilePath) {
    super(parent, RM.gs("配置逻辑地址"), true);
    scdPath = iedFilePath;

    loadIedConfig();

  }


  private void loadIedConfig() {

    DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101); //真正的表数据

    try {
      SAXBuilder builder = new SAXBuilder();
      //不解析外部实体
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = builder.build(new File(scdPath));

      Element root = doc.getRootElement();

      List iedElemList = root.getChildren("IED",root.getNamespace());
      // Start of the proposed addresses; each IED without a record takes the next number. For
      // example, a start of 5 with three new IEDs proposes 5, 6 and 7. Proposals are checked
      // against dpuNameByAddress only when OK is pressed.
      int addr = DPUManager.getInstance().getUnusedDPUAddress();
      for (Iterator ite = iedElemList.iterator(); ite.hasNext(); ) {
        Element iedElem = (Element) ite.next();
        String iedName = iedElem.getAttributeValue("name");
        // An IED missing its name, first AccessPoint, Server or every LDevice gets neither a
        // setting nor an address field.
        if (iedName == null) continue;
        //如果AccessPoint元素已经存在，则取第一个accesspoint
        Element apElem = iedElem.getChild("AccessPoint",iedElem.getNamespace());
        if (apElem == null) continue;
        Element serverElem = apElem.getChild("Server",iedElem.getNamespace());
        if (serverElem == null) continue;
        List ldevElemList = serverElem.getChildren("LDevice",iedElem.getNamespace());
        if (ldevElemList.size() == 0) continue;

        // Stays true only if none of this IED's LDevices has a Private child.
        boolean privateAddr = true;

        // Only IEDs whose name matches no record get an editable field; matched IEDs still get an
        // iedSettings entry below.
        TableRecord rec = dpuTable.findByName(iedName);
        if (rec == null ){
          JTextField addrField = new JTextField();
          addrField.setText(addr + "");
          addressFields.put(iedName, addrField);
          addr++;
        }

        HashMap lDevMap = new HashMap();

        // Keys every record's address and ID32 to its name; the OK handler rejects any typed
        // address found among these keys.
        TableRecord[] recs = dpuTable.getRecord();
        for (int i = 0; i < recs.length; i++) {
          Record_SCADA_DPU tempRec = (Record_SCADA_DPU) recs[i];
          int tempAddr = tempRec.get_dpuAddr();
          String tempName = tempRec.get_dpuName();
          this.dpuNameByAddress.put(tempAddr, tempName);
          this.dpuNameByAddress.put(tempRec.get_ID32(), tempName);
        }


        //解析LDevice
        for (int i = 0; i < ldevElemList.size(); i++) {
          Element tempElem = (Element) ldevElemList.get(i);
          if (tempElem == null) { //没有logiclDevice子元素
            continue;
          }
          String ldevInst = tempElem.getAttributeValue("inst");
          //getprivate
          int logicalAddr = 0;
          Element privateElem = tempElem.getChild("Private",iedElem.getNamespace());
          if (privateElem != null ) {
            privateAddr = false;
            //读取 ldaddr
            String ldAddr = privateElem.getAttributeValue("LdAddr");
            // A missing or non-numeric LdAddr throws NumberFormatException. The catch below
            // records it, and the remaining IEDs are not scanned.
            logicalAddr = Integer.parseInt(ldAddr);
          }
          // For example, two LDevices of one IED that both carry LdAddr 3: the second is reported
          // with its inst and left out of lDevMap.
          if (logicalAddr != 0 && lDevMap.containsKey(logicalAddr)) {
            this.errorMessage += iedName + " " + ldevInst +RM.gs("逻辑地址有重复\n");
            continue;
          }
          lDevMap.put(logicalAddr, ldevInst);
        }

        IedSetting iedSet = new IedSetting();
        iedSet.setPrivateAddr(privateAddr);
        this.iedSettings.put(iedName, iedSet);

      }

    }
    catch (Exception e) {
      e.printStackTrace();
      this.errorMessage += e.toString() + "\n";
    }
    // With any error the message is shown and the form is never built or displayed, so confirmed
    // stays false.
    if (!errorMessage.equals("")) {
      JOptionPane.showMessageDialog(this, this.errorMessage);
      return;
    }
    //所有的逻辑地址都有了，弹出对话框让用户确认
    if (addressFields.size() == 0) {
      confirmed = true;
      return;
    }

    JPanel contentPanel = new JPanel();
    // With a non-zero row count GridLayout derives its columns from the component count, so each
    // row panel gets its own line.
    contentPanel.setLayout(new GridLayout(addressFields.size(), 2, 0, 0));
    Set entrys = addressFields.entrySet();
    Iterator ite = entrys.iterator();
    while (ite.hasNext()) {
      Map.Entry entry = (Map.Entry) ite.next();
      String dpuName = (String) entry.getKey();
      JTextField addrField = (JTextField) entry.getValue();
      JLabel titleLabel = new JLabel(dpuName);
      titleLabel.setAlignmentX(LEFT_ALIGNMENT);
      addrField.setPreferredSize(new Dimension(200, 25));
      JPanel oneRow = new JPanel();
      oneRow.add(titleLabel);
      oneRow.add(addrField);
      contentPanel.add(oneRow);
    }
    JScrollPane scrollpane = new JScrollPane(contentPanel);
    scrollpane.setPreferredSize(new Dimension(500, 400));
    scrollpane.setBorder(BorderFactory.createTitledBorder(RM.gs("配置逻辑地址(十进制)")));

    JPanel buttonPanel = new JPanel();
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(scrollpane, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    pack();
    JideSwingUtilities.centerWindow(this);
    this.setVisible(true);
  }

  /**
   * On OK each field is checked in order: it must be non-blank, an integer from 1 to 253, absent
   * from dpuNameByAddress, and not repeated among earlier fields. Accepted values are stored at
   * once, so an OK that fails may still have updated some settings. All messages are shown
   * together and the dialog stays open.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      String errorMessage = "";
      Set entrySets = addressFields.entrySet();

      ArrayList logicalAddrs = new ArrayList();

      Iterator ite = entrySets.iterator();
      while (ite.hasNext()) {
        Map.Entry entry = (Map.Entry) ite.next();
        String iedName = (String) entry.getKey();
        JTextField addrField = (JTextField) entry.getValue();
        String addrString = addrField.getText();
        if (addrString == null || addrString.trim().equals("")) {
          errorMessage += iedName + RM.gs("逻辑地址未设置\n");
          continue;
        }
        try {
          //逻辑地址不能超过1到253这个范围
          int logicalAddr = Integer.parseInt(addrString);
          // For example, 0 and 254 are rejected, while 1 and 253 are accepted.
          if (logicalAddr <= 0 || logicalAddr > 253) {
            errorMessage += iedName + RM.gs("逻辑地址设置错误\n");
            continue;
          }
          //这个地址在数据库中还不存在，加入检查
          if (this.dpuNameByAddress.containsKey(logicalAddr)) {
            errorMessage += iedName + RM.gs("逻辑地址设置与实时库冲突\n");
            continue;
          }

          //新扫描到的控制单元之间还没有有重复
          if (logicalAddrs.contains(logicalAddr)) {
            errorMessage += iedName + RM.gs("的逻辑地址输入有重复\n");
            continue;
          }

          logicalAddrs.add(logicalAddr);

          // This lookup always finds a setting, because each IED gets its addressFields entry and
          // its iedSettings entry in the same parsing pass.
          IedSetting iedSetting = (IedSetting) this.iedSettings.get(iedName);

          iedSetting.setLogicalAddress(logicalAddr);
          continue;
        }
        catch (Exception ex) {
          errorMessage += iedName + RM.gs("逻辑地址设置错误\n");
          continue;
        }

      }

      if (!errorMessage.equals("")) {

        JOptionPane.showMessageDialog(this, errorMessage);
        return;
      }
      confirmed = true;
      dispose();

    }
    else if (e.getSource() == cancelButton) {
      dispose();
    }
  }

  /**
   * Per-IED result: privateAddr comes from parsing, and logicalAddress stays 0 unless an OK press
   * accepts a value.
   */
  public static class IedSetting {
    boolean privateAddr = false;
    int logicalAddress = 0;


    public boolean getPrivateAddr() {
      return privateAddr;
    }

    public void setPrivateAddr(boolean privateAddr) {
      this.privateAddr = privateAddr;
    }

    public int getLogicalAddress() {
      return logicalAddress;
    }

    public void setLogicalAddress(int logicalAddress) {
      this.logicalAddress = logicalAddress;
    }
  }

}
