/*
 * Modal dialog that edits one named layout. It loads a ViewLayoutFrames model and draws it on a
 * canvas, next to a LayoutPropertyTable that edits the same model and repaints that canvas. The
 * model is saved only when OK is pressed. The constructor ends by showing the dialog, so building
 * one blocks until it closes.
 */
package com.zalnovia.DCSHMI.layout.runtime;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.ViewLayoutFrames;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class RunLayoutDialog extends JDialog implements ActionListener {
  private Toolkit toolkit = Toolkit.getDefaultToolkit();

  private JButton cancelButton;
  private JButton okButton;

  private LayoutPropertyTable canvas;
  private ViewLayoutFrames model;

  public RunLayoutDialog(JFrame parent, String layoutName) {
    super(parent, true);
    
    model = new ViewLayoutFrames(layoutName);
    // The model must be loaded before the panels are built, because LayoutPropertyTable reads the
    // model's property table in its constructor.
    model.loadLayout();

    try {
      setTitle(RM.gs("运行态布局设置:") + layoutName);
      setModal(true);
      getContentPane().setLayout(new BorderLayout(0, 3));

      LayoutCanvas cv = new LayoutCanvas( model );
      // The field named canvas holds the property table. cv is the drawing panel that the table
      // repaints after each change.
      canvas = new LayoutPropertyTable(parent, model, cv);

      JPanel buttonPanel = new JPanel();
      Box box = Box.createHorizontalBox();
      buttonPanel.add(box);

      okButton = new JButton(MyResourceManager.OK);
      box.add(okButton);
      okButton.addActionListener(this);

      cancelButton = new JButton(MyResourceManager.Quit);
      box.add(cancelButton);
      cancelButton.addActionListener(this);

      getContentPane().add(cv, BorderLayout.CENTER);
      getContentPane().add(canvas, BorderLayout.EAST);

      getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      // 设定窗口的大小
      Dimension d = new Dimension(650, 400);

      Dimension dd = toolkit.getScreenSize();
      Point locatPt = this.getLocation();
      // Centres a 650x400 window offset by the current location. For example, on a 1920x1080
      // screen at (0,0) the result is (635, 340).
      this.setLocation((dd.width - d.width) / 2 + locatPt.x, (dd.height - d.height) / 2
          + locatPt.y);
      pack();
      // setSize after pack fixes the window at 650x400, whatever size pack chose.
      setSize(d);
      setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    // Cancel closes without saveLayout, so edits made in the property table are not saved.
    if (source.equals(cancelButton)) {

      this.dispose();
    } else if (source.equals(okButton)) {

      model.saveLayout();
      this.dispose();
    }
  }

  private class LayoutCanvas extends JPanel {
    ViewLayoutFrames model = null;

    public LayoutCanvas(ViewLayoutFrames model) {
      this.model = model;
      setDoubleBuffered(true);
      setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

      setPreferredSize(new Dimension(400, 400));
    }

    @Override
    public void paint(Graphics g) {
      super.paint(g);

      Graphics2D g2 = (Graphics2D) g;

      // 创建最外部面板边框的外观域
      Rectangle vertRect = getVisibleRect();
      // Shrinking by 5 pixels keeps the bevel border visible around the black background, which is
      // filled before the frames are painted on top.
      vertRect.grow(-5, -5);
      g2.setColor(Color.BLACK);
      g2.fill(vertRect);

      model.paintFrames((Graphics2D) g);
    }

    @Override
    public void doLayout() {
      super.doLayout();
      // 重新面板面板的元素排布

      Rectangle vertRect = getVisibleRect();

      // Before the first real layout the visible rect is empty, and fitting the frames to it is
      // skipped.
      if ((vertRect.getWidth() == 0) || (vertRect.getHeight() == 0)) {
        // 还没初始化好呢。不做处理
        return;
      }

      // 取得操作面板的实际绘制区域
      vertRect.grow(-15, -15);

      // The frames are fitted inside a 15-pixel margin. For example, a 400x400 visible area gives
      // them a 370x370 rectangle.
      model.fitToRect(vertRect);

      // 重新绘制
      repaint();
    }
  }
}
