/*
 * Shows a modal dialog where the user picks a date and time on a DateTimePanel that starts at the
 * current moment. The result is handed back through public state. The dialog is modal and the
 * constructor ends with setVisible(true), so the constructor does not return until OK or Cancel
 * disposes it. Callers then read isOK and getDateTime.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

@SuppressWarnings("serial")
public class DateTimeDialog extends JDialog implements ActionListener
{

  JButton btnOK = new JButton(RM.gs("确定"));
  JButton btnCancel = new JButton(RM.gs("取消"));
  /**
   * Set true only after OK with a non-null date; it stays false on Cancel or when the window is
   * closed.
   */
  public boolean isOK = false;
  DateTimePanel dtp = null;
  Date theDate = null;
  Font font = new Font(RM.getFontType("宋体"), Font.BOLD, 16);

  public DateTimeDialog(JFrame theParent)
  {
    super(theParent, RM.gs("设置时间"), true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    Calendar calendar = Calendar.getInstance();
    dtp = new DateTimePanel(calendar.getTime());

    JPanel bottomPanel = new JPanel();
    bottomPanel.add(btnOK);
    bottomPanel.add(btnCancel);
    btnOK.setFont(font);
    btnCancel.setFont(font);
    btnOK.addActionListener(this);
    btnCancel.addActionListener(this);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(dtp, BorderLayout.CENTER);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);

    pack();
    setVisible(true);
  }

  public Date getDateTime()
  {
    // Null unless OK succeeded.
    return this.theDate;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    Object obj = evt.getSource();
    if (obj == btnOK)
    {
      Date date = dtp.getDate();
      // A null from the panel counts as invalid input: an error box is shown and the dialog stays
      // open so the user can correct it.
      if (date == null)
      {
        JOptionPane.showMessageDialog(DateTimeDialog.this, RM.gs("时间非法"), 
          RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
      } else
      {
        isOK = true;
        this.theDate = date;
        dispose();
        setVisible(false);
      }
    } else if (obj == btnCancel)
    {
      dispose();
      setVisible(false);
    }
  }
  
  /**
   * Demo entry point with no parent. Look-and-feel failures are ignored, so the default look is
   * used.
   */
  public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(UIManager
              .getSystemLookAndFeelClassName());

    } catch (UnsupportedLookAndFeelException | IllegalAccessException | InstantiationException | ClassNotFoundException foo)
    {
    }
    new DateTimeDialog(null);
  }

}
