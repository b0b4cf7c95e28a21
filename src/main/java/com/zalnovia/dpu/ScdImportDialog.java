/*
 * Lets the user pick an SCD file, checks it, and copies it into the project's config/61850cfg
 * directory for later import. The constructor builds and shows the modal form, so it blocks until
 * dispose. On OK, actionPerformed requires an existing path ending in .scd. It then reads every
 * IED name in the document through readIedNames, rejects the file if any name already belongs to a
 * DPU record, and copies the file unless it already sits at the destination. Only after all that
 * does it store newVersion and set confirmed. Callers then read confirmed, scdFilePath and
 * newVersion.
 */
package com.zalnovia.dpu;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.dpu.tables.TemplateDialog;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class ScdImportDialog extends JDialog implements ActionListener {
  JTextField pathField = new JTextField();
  JButton browseButton = new JButton(RM.gs("浏览"));
  JButton okButton = new JButton(RM.gs("确定"));
  JButton cancelButton = new JButton(RM.gs("取消"));
  JCheckBox newVersionCheck = new JCheckBox(RM.gs("新版本通讯配置"));

  JButton templateButton = new JButton(RM.gs("生成装置模板（.txt）"));

  /**
   * Becomes true only after an OK press passes every check and the copy, if one is needed,
   * succeeds.
   */
  public boolean confirmed = false;
  /**
   * Copied from the checkbox only on a successful OK; the default matches the checkbox's initial
   * selected state.
   */
  public boolean newVersion = true;

  /**
   * Overwritten with the untrimmed field text on every OK press, including presses that fail
   * validation.
   */
  public String scdFilePath = null;

  public ScdImportDialog(JFrame frame) {
    super(frame, RM.gs("请选择系统配置文件（scd文件）"), true);

    pathField.setPreferredSize(new Dimension(300, 30));
    browseButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    templateButton.addActionListener(this);

    this.getContentPane().setLayout(new BorderLayout());
    JPanel jPanel1 = new JPanel();
    jPanel1.add(pathField);
    jPanel1.add(browseButton);

    JPanel jPanel2 = new JPanel();
    jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

    newVersionCheck.setSelected(true);
    jPanel2.add(newVersionCheck);

    JPanel checkPanel = new JPanel();
    checkPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    checkPanel.add(templateButton);

    Box vbox = Box.createVerticalBox();
    vbox.add(checkPanel);
    vbox.add(jPanel1);
    vbox.add(jPanel2);

    this.getContentPane().add(vbox, BorderLayout.CENTER);

    JPanel jPanel3 = new JPanel();
    jPanel3.add(okButton);
    jPanel3.add(cancelButton);
    this.getContentPane().add(jPanel3, BorderLayout.SOUTH);

    pack();
    JideSwingUtilities.centerWindow(this);
    this.setVisible(true);
  }


  /**
   * Returns the name attribute of each IED element; an element without one adds a null. On any
   * exception the stack trace is printed and the list can come back empty, and the duplicate check
   * in actionPerformed then has nothing to reject.
   */
  private ArrayList readIedNames() {
    ArrayList iedList = new ArrayList();
    try {
      SAXBuilder builder = new SAXBuilder();
      //不解析外部实体
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = builder.build(new File(this.scdFilePath));

      Element root = doc.getRootElement();
      Namespace rootNS = root.getNamespace();

      // The double slash matches IED elements at any depth. The prefix is needed because XPath
      // does not match namespaced elements by an unprefixed name, so "default" is bound to the
      // root's namespace URI below.
      XPath xpath = XPath.newInstance("//default:IED");
      xpath.addNamespace("default", rootNS.getURI());
      List iedList2 = xpath.selectNodes(doc);
      for (int i = 0; i < iedList2.size(); i++) {
        Element iedElem = (Element) iedList2.get(i);
        iedList.add(iedElem.getAttributeValue("name"));
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return iedList;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == browseButton) {
      JFileChooser fileChooser = null;
      StringBuilder sb = new StringBuilder();
      // The chooser opens in the same directory the file is later copied into.
      String basePath = sb.append(JRDBSet.getInstance().ProjectPath).append("/config/61850cfg").
          toString();
      File dir = new File(basePath);
      fileChooser = new JFileChooser(dir);
      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileChooser.setMultiSelectionEnabled(false);
      int result = fileChooser.showDialog(null, RM.gs("选择数据文件"));
      if (JFileChooser.APPROVE_OPTION == result) {
        File f = fileChooser.getSelectedFile();
        if (f != null) {
          pathField.setText(f.getAbsolutePath());
        }
      }
    }
    else if (e.getSource() == okButton) {
      this.scdFilePath = pathField.getText();
      // The check trims and lowercases, so " A.SCD" passes, but the untrimmed text is what is
      // later opened and copied.
      if (this.scdFilePath == null || this.scdFilePath.trim().equals("") ||
          !this.scdFilePath.trim().toLowerCase().endsWith(".scd")) {
        JOptionPane.showMessageDialog(this, RM.gs("请输入或选择scd文件"));
        return;
      }

      File f = new File(this.scdFilePath);
      if (!f.exists()) {
        JOptionPane.showMessageDialog(this, RM.gs("请选择或输入正确的scd文件名称"));
        return;
      }

      String errorMsg = "";
      ArrayList iedNameList = this.readIedNames();

      for (Iterator ite = iedNameList.iterator(); ite.hasNext(); ) {
        String iedName = (String) ite.next();
        // A non-null result means a DPU record with that name already exists; every clash is
        // listed, one per line.
        if (DPUManager.tableDPU.findByName(iedName) != null) {
          errorMsg += RM.gs("\n控制单元名称重复：") + iedName;
        }

      }
      if (!errorMsg.equals("")) {
        JOptionPane.showMessageDialog(this, errorMsg);
        return;
      }
      //将此文件复制到工程配置目录
      StringBuilder sb = new StringBuilder();
      String basePath = sb.append(JRDBSet.getInstance().ProjectPath).append("/config/61850cfg").
          toString();
      String fname = f.getName();

      String destPath = basePath + "/" + fname;
      // Forward slashes become the platform's separator, e.g. "D:\p\config\61850cfg\a.scd" on
      // Windows. The comparison below uses canonical files, so case, relative parts or separator
      // differences that name the same file count as the same path.
      destPath = destPath.replace('/', File.separatorChar);
      boolean samePath;
      try {
        samePath = f.getCanonicalFile().equals(new File(destPath).getCanonicalFile());
      }
      catch (IOException ex) {
        // If canonical resolution fails, the fallback is an exact string comparison of the typed
        // path and the converted destination.
        samePath = scdFilePath.equals(destPath);
      }
      if (!samePath) { //两个地址不一样，需要复制文件
        File tempf = new File(destPath);
        if (!tempf.exists()) {
          tempf = new File(destPath);
        }
        // copyFile reports nothing, so success is judged next by the destination existing with the
        // same length as the source.
        copyFile(this.scdFilePath, destPath);
        tempf = new File(destPath);
        // For example, a 2048-byte source with a 1024-byte destination is reported as a failed
        // copy, and the dialog stays open.
        if (!tempf.exists() || tempf.length() != f.length()) {
          JOptionPane.showMessageDialog(this, RM.gs("复制scd文件失败"));
          return;
        }
      }

      this.newVersion = newVersionCheck.isSelected();

      confirmed = true;
      dispose();
    }
    else if (e.getSource() == cancelButton) {
      dispose();
    }
    else if (e.getSource() == templateButton) {
      new TemplateDialog(this);
    }
  }

  /**
   * Copies in 1024-byte chunks and truncates any existing destination. Open, read and write
   * failures are swallowed, and the streams are closed only on the normal path, so callers must
   * check the result themselves.
   */
  public void copyFile(String strSourceFileName, String strDestinationFileName) {

    File objSourceFile = new File(strSourceFileName);
    File objDestinationFile = new File(strDestinationFileName);
    try {
      FileInputStream fis = new FileInputStream(objSourceFile);
      FileOutputStream fos = new FileOutputStream(objDestinationFile);
      byte[] bytes = new byte[1024];
      int read = 0;
      while ( (read = fis.read(bytes)) != -1) { // 等于-1说明到了文件的结尾，否则一直读。
        fos.write(bytes, 0, read); // 写字节。
      }
      fis.close();
      fos.close();
    }
    catch (FileNotFoundException e) {
    }
    catch (IOException e) {
    }
  }

}
