/*
 * Shows blinking notification popups, using one undecorated non-modal dialog per application
 * frame. The singleton is created once through initialize with an array of frames. Each frame's
 * dialog is built on its own thread while the constructor waits for it, then stored in a list at
 * that frame's index. Callers pick a dialog by the active screen index or by an explicit index.
 * The message is handed to the Swing event thread, which either re-shows the current text or
 * replaces it, repacks and positions the dialog. A half-second timer then flashes the content
 * background until the close button hides the dialog.
 */
package com.zalnovia.gsrun;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 *实现系统消息窗口
 * 根据应用需要可以创建多个窗口，分别显示在需要显示的窗口中
 */
public class AlertWindow {

  /**
   * Set once by initialize and null until then; every showAlert overload returns silently while it
   * is null.
   */
  private static AlertWindow instance = null;

  /**
   * Holds one AlertDialog per frame given to the constructor, in the same order, so an index here
   * matches the frame array index.
   */
  private ArrayList alerts = new ArrayList();

  public static AlertWindow getInstance() {
    return instance;
  }

  /**
   * Only the first call builds the dialogs; later calls, even with different frames, are ignored.
   */
  public static void initialize(JFrame[] frames) {
    if (instance == null)
      instance = new AlertWindow(frames);

  }

  public void showAlert(String toStr,boolean dummy) {
    if (instance==null)
      return;
    // The active screen number is used directly as a list index, so it must be smaller than the
    // number of frames passed to initialize, otherwise get throws IndexOutOfBoundsException.
    int idx = DCSSystem.getActiveScreen();
    ( (AlertDialog) alerts.get(idx)).showMessage(toStr,dummy);
  }

  /**
   * Same as the overload above, but the caller chooses the dialog index instead of using the
   * active screen.
   */
  public void showAlert(String toStr,boolean dummy,int idx) {
    if (instance==null)
      return;
    ((AlertDialog) alerts.get(idx)).showMessage(toStr,dummy);
  }

  /**
   * Without the boolean, the message is placed at the owner's bottom-right corner.
   */
  public void showAlert(String toStr) {
    if (instance==null)
      return;
    int idx = DCSSystem.getActiveScreen();
    ( (AlertDialog) alerts.get(idx)).showMessage(toStr);
  }

  public void showAlert(String toStr,int idx) {
    if (instance==null)
      return;
    ((AlertDialog) alerts.get(idx)).showMessage(toStr);
  }

  private AlertWindow(JFrame[] parent) {
    for (int i = 0; i < parent.length; i++) {
      AlertDialog a = new AlertDialog(parent[i]);
      // run builds the dialog's components on this new thread. The loop below polls the
      // initialized flag every 10 ms, so a dialog joins the list only after setup has finished,
      // and list indices stay aligned with frames.
      new Thread(a).start();

      //等待初始化完成
      while (true) {
        if (a.initialized)
          break;
        else {
          try {
            // An interrupt is swallowed and polling simply continues.
            Thread.sleep(10);
          }
          catch (InterruptedException e) {
          }
        }
      }

      alerts.add(a);
    }
  }

  private ImageIcon loadImage(String name) {
    String pathStr = "images/";
    pathStr = pathStr + name;
    // The path is resolved relative to this class's package, so logo.png is looked up as
    // images/logo.png next to the class.
    return new ImageIcon(getClass().getResource(pathStr));
  }

  /**
   * Notification popup for one frame. It listens both to its close button and to its own timer,
   * and its run method performs the one-time component setup.
   */
  class AlertDialog
      extends JDialog
      implements ActionListener, Runnable {
    JLabel messageLabel = new JLabel();
    JideButton closeButton = new JideButton(RM.gs("关闭提示"));
    JFrame parent;
    /**
     * Pixel margin kept between the dialog and the owner's edges when positioning.
     */
    int EdgeGap = 10;
    /**
     * Cached by showAt and reused by showExisting when clamping the dialog to the mouse position.
     */
    Dimension preferredSize = null;
    Timer releaseTimer = null;
    /**
     * Counts timer ticks; even ticks paint the panel yellow and odd ticks restore the saved
     * colour.
     */
    int releaseTime = 0;
    JPanel contentPanel = null;
    Color bkGroundColor = null;
    /**
     * Set last in run; the outer constructor polls it to know that setup has finished.
     */
    boolean initialized = false;

    public AlertDialog(JFrame parent) {
      super(parent, RM.gs("系统提示"), false);
      this.parent = parent;
    }

    public void run() {
      setUndecorated(true);
      setDefaultCloseOperation(HIDE_ON_CLOSE);

      closeButton.addActionListener(this);
      closeButton.setFocusable(false);
      closeButton.setMargin(new Insets(3, 3, 3, 3));
      closeButton.setButtonStyle(1);

      JPanel buttonPanel = new JPanel(new BorderLayout(6, 6));
      buttonPanel.add(closeButton, BorderLayout.CENTER);

      JPanel imagePanel = new JPanel(new BorderLayout(6, 6));
      imagePanel.add(new JLabel(loadImage("logo.png")));

      contentPanel = new JPanel(new BorderLayout(6, 6));
      contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 7, 7, 7));

      contentPanel.add(messageLabel, BorderLayout.CENTER);
      contentPanel.add(imagePanel, BorderLayout.BEFORE_LINE_BEGINS);
      contentPanel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);

      // Children are made transparent so the content panel's own background, which the timer
      // changes, shows across the whole area.
      for (int i = 0; i < contentPanel.getComponentCount(); i++) {
        JideSwingUtilities.
            setOpaqueRecursively(contentPanel.getComponent(i), false);
      }

      contentPanel.setOpaque(true);
      // Captured after the panel is made opaque so that blinking can switch back to the
      // look-and-feel default colour.
      bkGroundColor = contentPanel.getBackground();

      JPanel p_panel = new JPanel(new BorderLayout());
      p_panel.setBorder(BorderFactory.createRaisedBevelBorder());
      p_panel.add(contentPanel, BorderLayout.CENTER);
      getContentPane().add(p_panel);

      // Fires every 500 ms into actionPerformed, giving one colour change per half second once it
      // is started.
      releaseTimer = new Timer(500, this);
      releaseTimer.stop();

      setResizable(true);
      pack();

      initialized = true;
    }

    private void hideAlert() {
      stopBlink();
      setVisible(false);
    }

    /**
     * Maps a position code to the dialog's top-left corner inside ownerRect: 0 centre, 1 top
     * centre, 2 top right, 3 middle right, 5 bottom centre, 6 bottom left, 7 middle left, 8 top
     * left, and 4 or any other value bottom right. Each edge is inset by EdgeGap. For example,
     * owner (100,50) sized 800x600 with a 200x80 dialog and code 4 gives (100+800-200-10,
     * 50+600-80-10) = (690,560).
     */
    protected Point computeLocation(Rectangle ownerRect, Dimension dialogSize,
                                    int location) {
      switch (location) {
        case 1:
          return new Point(ownerRect.x + (ownerRect.width - dialogSize.width) / 2,
                           ownerRect.y + EdgeGap);
        case 2:
          return new Point(ownerRect.x + ownerRect.width - dialogSize.width -
                           EdgeGap,
                           ownerRect.y + EdgeGap);
        case 3:
          return new Point(ownerRect.x + ownerRect.width - dialogSize.width -
                           EdgeGap,
                           ownerRect.y + (ownerRect.height - dialogSize.height) / 2);
        case 0:
          return new Point(ownerRect.x + (ownerRect.width - dialogSize.width) / 2,
                           ownerRect.y + (ownerRect.height - dialogSize.height) / 2);
        case 5:
          return new Point(ownerRect.x + (ownerRect.width - dialogSize.width) / 2,
                           ownerRect.y + ownerRect.height - dialogSize.height -
                           EdgeGap);
        case 6:
          return new Point(ownerRect.x + EdgeGap,
                           ownerRect.y + ownerRect.height - dialogSize.height -
                           EdgeGap);
        case 7:
          return new Point(ownerRect.x + EdgeGap,
                           ownerRect.y + (ownerRect.height - dialogSize.height) / 2);
        case 8:
          return new Point(ownerRect.x + EdgeGap, ownerRect.y + EdgeGap);
        case 4:
        default:
          return new Point(ownerRect.x + ownerRect.width - dialogSize.width -
                           EdgeGap,
                           ownerRect.y + ownerRect.height - dialogSize.height -
                           EdgeGap);
      }
    }

    private void showAt(int initialLocation, boolean atMouse) {
      // Packing first lets the dialog resize to fit the new label text before its size is read.
      pack();
      doLayout();
      preferredSize = this.getPreferredSize();

      if (atMouse) {
        java.awt.Point pointer = MouseInfo.getPointerInfo().getLocation();
        SwingUtilities.convertPointFromScreen(pointer, this.parent);
        int xPos = pointer.x;
        int yPos = pointer.y;
        int parentWidth = parent.getSize().width;
        int parentHeight = parent.getSize().height;
        // The pointer position is pulled back so the dialog's right and bottom edges stay EdgeGap
        // inside the owner; with owner width 1000 and dialog width 200, pointer x 900 becomes 790.
        // Left and top are not clamped.
        if (xPos > parentWidth - preferredSize.width - EdgeGap)
          xPos = parentWidth - preferredSize.width - EdgeGap;
        if (yPos > parentHeight - preferredSize.height - EdgeGap)
          yPos = parentHeight - preferredSize.height - EdgeGap;
        setLocation(xPos, yPos);
      }
      else {
        Rectangle rect = new Rectangle();
        rect = parent.getBounds();

        // Only the position is replaced with the owner's on-screen location; width and height
        // still come from getBounds.
        Point p = parent.getLocationOnScreen();
        rect.x = p.x;
        rect.y = p.y;

        p = computeLocation(rect, preferredSize, initialLocation);
        this.setBounds(p.x, p.y, preferredSize.width, preferredSize.height);
      }
      startBlink();
      this.requestFocus(false);
      this.setVisible(true);
    }

    private void startBlink() {
      // When the timer is already running, for example because a new message arrives while one is
      // blinking, the tick count is left alone and the flashing continues without a restart.
      if (!releaseTimer.isRunning()) {
        releaseTime = 0;
        releaseTimer.start();
      }
    }

    private void stopBlink() {
      releaseTimer.stop();
      releaseTime = 0;
    }

    /**
     * Re-shows the dialog without repacking, so it keeps its previous size and position; it relies
     * on preferredSize having been set by an earlier showAt.
     */
    private void showExisting(boolean atMouse) {
      if (atMouse) {
        java.awt.Point pointer = MouseInfo.getPointerInfo().getLocation();
        SwingUtilities.convertPointFromScreen(pointer, this.parent);
        int xPos = pointer.x;
        int yPos = pointer.y;
        int parentWidth = parent.getSize().width;
        int parentHeight = parent.getSize().height;
        if (xPos > parentWidth - preferredSize.width - EdgeGap)
          xPos = parentWidth - preferredSize.width - EdgeGap;
        if (yPos > parentHeight - preferredSize.height - EdgeGap)
          yPos = parentHeight - preferredSize.height - EdgeGap;
        setLocation(xPos, yPos);
      }

      startBlink();
      this.setVisible(true);
    }

    public void showMessage(String str, boolean dummy) {
      //居中显示
      MessageUpdater updater = new MessageUpdater(str, 0);
      // The update runs later on the Swing event thread, so any thread can call this, and updates
      // are applied in the order they were posted.
      SwingUtilities.invokeLater(updater);
    }

    public void showMessage(String str) {
      //右下角显示
      MessageUpdater updater = new MessageUpdater(str, 4);
      SwingUtilities.invokeLater(updater);
    }

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == closeButton) {
        hideAlert();
      }
      else if (e.getSource() == releaseTimer) {
        // Tick 0 turns the panel yellow, tick 1 restores it and tick 2 turns it yellow again, so
        // the colour alternates every 500 ms.
        if (releaseTime % 2 == 0) {
          contentPanel.setBackground(Color.yellow);
        }
        else {
          contentPanel. setBackground(bkGroundColor);
        }
        releaseTime++;
      }
    }

    /**
     * Carries one message and its position code from showMessage to the event thread.
     */
    class MessageUpdater
        implements Runnable {
      String showStr = "";
      int showFlag;

      public MessageUpdater(String strVal, int isSystemMsg) {
        showFlag = isSystemMsg;
        showStr = strVal;
      }

      public void run() {
        // Posting the same text again does not move a visible dialog, and a hidden one reappears
        // where it last was. New text replaces the label and goes through showAt, which repacks
        // the dialog and places it by the code.
        if (messageLabel.getText().equals(showStr)) {
          if (!AlertDialog.this.isVisible())
            showExisting(false);
        }
        else {
          messageLabel.setText(showStr);
          showAt(showFlag, false);

        }
      }
    }
  }

}
