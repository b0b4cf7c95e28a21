/*
 * Modal dialog that lists a report's workbook sheets, one row each with a name field, a rename
 * button and a delete button, skipping sheet 0, the hidden configuration sheet. The constructor
 * builds the rows, sizes the content to 300 by 150, centers the window and shows it, so it returns
 * only after the dialog closes. Row actions change reportView.book directly. A delete also removes
 * the matching entry from reportView.property and rebuilds the rows through refreshSheets.
 */
package com.zalnovia.report;

import com.f1j.util.F1Exception;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SheetManageDialog
    extends JDialog {
  ReportView reportView;
  Box sheetBox;

  public SheetManageDialog(ReportView reportView) {
    super(reportView.frameWindow, RM.gs("页签管理"),
          true);
    this.reportView = reportView;
    this.buildUi();
    this.getContentPane().setPreferredSize(new Dimension(300, 150));
    pack();
    JideSwingUtilities.centerWindow(this);
    setVisible(true);
  }

  private void addSheetRows() {
    // Row i keeps workbook sheet index i; with 4 sheets, rows are made for indices 1, 2 and 3. A
    // failing name lookup leaves that field empty.
    int n = reportView.book.getBook().getSheetCount();
    sheetBox = Box.createVerticalBox();
    for (int i = 1; i < n; i++) { //第一个页签为配置页隐藏
      String sharedName = "";
      try {
        sharedName = reportView.book.getSheetName(i);
      }
      catch (Exception ex) {}
      SheetRowPanel p = new SheetRowPanel(this, reportView, i, sharedName);
      sheetBox.add(p);
    }
  }

  private void buildUi() {
    this.setTitle(RM.gs("页签管理"));
    this.addSheetRows();
    JPanel p = new JPanel();
    p.add(sheetBox);
    this.getContentPane().add(new JScrollPane(p));
  }

  /**
   * Rebuilds every row from the workbook, so after a delete the row indices match the remaining
   * sheets again.
   */
  public void refreshSheets() {
    this.getContentPane().removeAll();
    this.addSheetRows();
    JPanel p = new JPanel();
    p.add(sheetBox);
    this.getContentPane().add(new JScrollPane(p));
    this.getContentPane().validate();
  }

  class SheetRowPanel
      extends JPanel
      implements ActionListener {
    JButton renameButton, deleteButton;
    JTextField nameField;
    int sheetIndex;
    ReportView reportView;
    SheetManageDialog owner;

    public SheetRowPanel(SheetManageDialog owner, ReportView reportView,
                         int sheetIndex, String sheetName) {
      this.owner = owner;
      this.sheetIndex = sheetIndex;
      this.reportView = reportView;
      this.nameField = new JTextField(20);
      this.nameField.setText(sheetName);
      this.renameButton = new JButton(RM.gs("重命名"));
      deleteButton = new JButton(RM.gs("删除"));
      renameButton.addActionListener(this);
      deleteButton.addActionListener(this);
      add(nameField);
      add(renameButton);
      add(deleteButton);
    }

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == renameButton) {
        String newName = this.nameField.getText();
        try {
          // An F1Exception here is reported to the user as a duplicate sheet name.
          this.reportView.book.setSheetName(sheetIndex, newName);
        }
        catch (F1Exception exe) {
          JOptionPane.showMessageDialog(owner,
                                       RM.gs("已有同名页签，请重新命名"));
          exe.printStackTrace();
        }
      }
      else if (e.getSource() == deleteButton) {
        String newName = this.nameField.getText();
        // A count of 2 means the configuration sheet plus one visible sheet, so the last visible
        // sheet is kept.
        if (this.reportView.book.getBook().getSheetCount() == 2) {
          JOptionPane.showMessageDialog(owner,
                                        RM.gs("无法删除最后一个页签"));
        } else {
          try {
            String shName = this.reportView.book.getSheetName(sheetIndex);
            System.out.println("name:" + shName);
            System.out.println("count:" +
                               this.reportView.book.getBook().getSheetCount());
            int res = JOptionPane.showConfirmDialog(
                    owner, RM.gs("确定删除页签：") + shName + "？",
                    RM.gs("提示"),
                    JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.YES_OPTION) {
              this.reportView.book.getBook().deleteSheets(sheetIndex, 1);
              // The property list is offset by one from the workbook, so deleting workbook sheet 2
              // removes property entry 1.
              this.reportView.property.removeSheet(sheetIndex-1);
              owner.refreshSheets();
            }
          }
          catch (F1Exception exe1) {
            exe1.printStackTrace();
          }
        }
      }
    }
  }
}
