/*
 * Draws the title strip of a FrameWindow on a WindowManager desktop: a warning icon, the window
 * title, and buttons for a view menu and for closing. Pressing and dragging the title label moves
 * the frame through the desktop's DesktopManager in a begin, drag, end sequence. Releasing the
 * mouse stores the new bounds in frame.lastRect. The view button builds a popup that switches the
 * manager between tiled and cascaded layout and maximizes or restores the frame. setActive
 * recolors the strip.
 */
package com.zalnovia.wm;

import com.jidesoft.swing.JideButton;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class FrameTitleBar2
    extends JPanel
    implements ActionListener, MouseMotionListener, MouseListener {
  WindowProperty property;
  WindowManager manager;
  FrameWindow frame;
  JLabel iconLabel;
  JLabel titleLabel;
  JPanel buttonPanel;
  /**
   * Colours and icons are static and shared by every title bar; only the first constructor call
   * loads the icons.
   */
  static Color background = new Color(58, 110, 165);
  static Color inactiveBackground = Color.lightGray;
  static Color foreground = new Color(255, 255, 255);
  static Insets buttonMargin = new Insets(2, 2, 2, 2);

  static ImageIcon viewIcon;
  static ImageIcon closeIcon;
  static ImageIcon warnIcon;
  static ImageIcon selectedIcon;

  JideButton closeButton;
  JideButton viewButton;
  /**
   * Press point in titleLabel coordinates, kept for the whole drag.
   */
  Point dragOrigin = new Point(0, 0);
  JPopupMenu viewMenu;
  /**
   * Last layout picked from this bar's menu; -1 means none yet, so neither item shows the check
   * icon.
   */
  int viewType = -1;

  public FrameTitleBar2(WindowProperty property, WindowManager manager,
                        FrameWindow frame) {
    this.property = property;
    this.manager = manager;
    this.frame = frame;
    if (viewIcon == null) viewIcon = loadIcon("viewtype.gif");
    if (closeIcon == null) closeIcon = loadIcon("close.png");
    if (selectedIcon == null) selectedIcon = loadIcon("selecttype.gif");
    setLayout(new BorderLayout());
    setBackground(background);
    if (warnIcon == null) {
      warnIcon = loadIcon("warn.gif");
      Image i = warnIcon.getImage();
      warnIcon.setImage(i);
    }
    iconLabel = new JLabel(warnIcon);
    add(iconLabel, BorderLayout.WEST);
    titleLabel = new JLabel(property.title);
    titleLabel.setToolTipText(property.title);
    titleLabel.setForeground(foreground);
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    add(titleLabel, BorderLayout.CENTER);
    // Mouse listeners sit only on the title label, so presses on the icon or buttons do not start
    // a drag.
    titleLabel.addMouseMotionListener(this);
    titleLabel.addMouseListener(this);

    buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.setBackground(background);

    viewButton = new JideButton();
    viewButton.setMargin(buttonMargin);
    viewButton.setIcon(viewIcon);
    viewButton.addActionListener(this);
    viewButton.setButtonStyle(1);
    viewButton.setOpaque(true);
    viewButton.setFocusPainted(false);
    viewButton.setToolTipText(RM.gs("窗口显示方式"));
    buttonPanel.add(viewButton);
    buttonPanel.add(Box.createHorizontalStrut(1));

    closeButton = new JideButton();
    closeButton.setIcon(closeIcon);
    closeButton.setMargin(buttonMargin);
    closeButton.addActionListener(this);
    closeButton.setButtonStyle(1);
    closeButton.setOpaque(true);
    closeButton.setFocusPainted(false);
    closeButton.setToolTipText(RM.gs("关闭"));
    buttonPanel.add(closeButton);

    add(buttonPanel, BorderLayout.EAST);
  }

  /**
   * getResource resolves the path against the package of the runtime class, so images must sit in
   * an images folder beside it.
   */
  private ImageIcon loadIcon(String fileName) {
    String dir = "images/";
    return new ImageIcon(getClass().getResource(dir + fileName));
  }

  public void mouseClicked(MouseEvent e) {
    e.consume();
  }

  public void mousePressed(MouseEvent e) {
    startDrag(e.getX(), e.getY());
    e.consume();
  }

  public void mouseReleased(MouseEvent e) {
    // Always ends the drag begun in mousePressed, then records where the frame finished.
    manager.desktop.getDesktopManager().endDraggingFrame(frame);
    frame.lastRect = frame.getBounds();
    e.consume();
  }

  public void mouseEntered(MouseEvent e) {
    e.consume();
  }

  public void mouseExited(MouseEvent e) {
    e.consume();
  }

  public void mouseDragged(MouseEvent e) {
    dragTo(e.getX(), e.getY());
    e.consume();
  }

  public void mouseMoved(MouseEvent e) {
    e.consume();
  }

  private void startDrag(int x, int y) {
    dragOrigin.x = x;
    dragOrigin.y = y;
    manager.desktop.getDesktopManager().beginDraggingFrame(frame);
  }

  private void dragTo(int x, int y) {
    // Event coordinates are relative to the title label, which travels with the frame, so the
    // offset from dragOrigin is the movement since the last move and dragOrigin needs no update.
    // Example: origin (20,5), frame at (100,50) and event at (30,8) give a target of (110,53). If
    // either axis fails, the whole move is skipped rather than clamped. With a bar 300 wide, x
    // must stay above -295 and below the desktop width minus 5, and y must run from 0 to the
    // desktop height minus the bar height.
    Rectangle d = getBounds();
    Rectangle p = manager.desktop.getBounds();
    Rectangle f = frame.getBounds();
    f.x += (x - dragOrigin.x);
    f.y += (y - dragOrigin.y);
    // move the frame only while its title bar stays within the desktop
    if (f.x <= -d.width + 5 || f.x >= p.width - 5) {}
    else if (f.y < 0 || f.y + d.height > p.height) {}
    else {
      manager.desktop.getDesktopManager().dragFrame(frame, f.x, f.y);
    }
  }

  public void setActive(boolean newActive) {
    // The button panel is opaque with its own background, so it must be recolored along with the
    // strip.
    buttonPanel.setBackground(newActive ? background : inactiveBackground);
    setBackground(newActive ? background : inactiveBackground);
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == viewButton) {
      // The menu is rebuilt on every click, so the check icon and the enabled items follow the
      // current viewType and frame.bMaximum.
      viewMenu = new JPopupMenu();

      JMenuItem item_1 = new JMenuItem(RM.gs("平铺"));
      if (viewType == 1) {
        item_1.setIcon(selectedIcon);
      }
      item_1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // 1 and 0 are the ViewType.TILE and ViewType.CASCADE values.
          viewType = 1;
          manager.setViewType(1);
        }
      });
      viewMenu.add(item_1);

      JMenuItem item_2 = new JMenuItem(RM.gs("层叠"));
      if (viewType == 0) {
        item_2.setIcon(selectedIcon);
      }
      item_2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          viewType = 0;
          manager.setViewType(0);
        }
      });
      viewMenu.add(item_2);
      viewMenu.addSeparator();
      JMenuItem maxItem = new JMenuItem(RM.gs("最大化"));
      // Exactly one of maximize and restore is enabled, depending on frame.bMaximum.
      if (frame.bMaximum) {
        maxItem.setEnabled(false);
      }
      maxItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          frame.maximumWin();
        }
      });
      viewMenu.add(maxItem);

      JMenuItem recoverItem = new JMenuItem(RM.gs("还原"));
      if (!frame.bMaximum) {
        recoverItem.setEnabled(false);
      }
      recoverItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          frame.recoverWin();
        }
      });
      viewMenu.add(recoverItem);

      Point pt = viewButton.getBounds().getLocation();
      pt = buttonPanel.getLocation();
      // Shows the menu at the button panel's left edge, one view-button height down, in this bar's
      // coordinates.
      viewMenu.show(this, pt.x,
                    pt.y + viewButton.getSize().height);
    }
    else if (source == closeButton) {
      frame.close();
    }
  }
}
