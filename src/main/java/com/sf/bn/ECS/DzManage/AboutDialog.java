package com.sf.bn.ECS.DzManage;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** 定值管理器的“关于”对话框 */
public class AboutDialog extends JDialog {
  public AboutDialog(DzContainer container) {
    super(container.frame, RM.gs("关于"), true);
    getContentPane().add(new JLabel(RM.gs("定值管理器"), SwingConstants.CENTER), BorderLayout.CENTER);
    JButton ok = new JButton(RM.gs("确定"));
    ok.addActionListener(e -> dispose());
    JPanel p = new JPanel();
    p.add(ok);
    getContentPane().add(p, BorderLayout.SOUTH);
  }
}
