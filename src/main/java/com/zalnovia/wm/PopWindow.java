/*
 * Shows content as a popup internal frame on the desktop's popup layer, with a custom title bar
 * (icon, centered title, close button) in place of the standard one. Callers construct it with a
 * WindowManager and title (or call initialize), then call addPanel with the content, then showMe.
 * showMe sizes the frame to the content plus title bar, centers it on the desktop, routes frame
 * events to the activation and closing hooks, and selects it. The title bar drags the frame
 * through the desktop manager and turns grey while the frame is inactive.
 */
package com.zalnovia.wm;

import com.jidesoft.swing.JideButton;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class PopWindow extends JInternalFrame
{
  private WindowManager windowManager = null;
  public JPanel panel = null;
  /**
   * Built on the first initialize call and then shared by every PopWindow.
   */
  private static Border frameBorder = null;
  /**
   * Shared 100x25 size set as both minimum and preferred in initialize; showMe later sets the real
   * bounds from the content.
   */
  static Dimension dimension = new Dimension(100,25);
  TitleBar titlePanel = null;
  String title;
  ImageIcon icon = null;
  ImageIcon close;

  public PopWindow()
  {
  }
  public PopWindow(WindowManager win,String title)
  {
    initialize(win,title);
  }

  /**
   * Must follow initialize, because the new TitleBar reads windowManager and title. It also reads
   * icon, so setImageIcon or setImage only take effect when called before this method.
   */
  public void addPanel(JPanel pan)
  {
    panel = pan;
    setBorder(frameBorder);
    getContentPane().add(pan,BorderLayout.CENTER);
    titlePanel = new TitleBar(windowManager,this,title);
    getContentPane().add(titlePanel,BorderLayout.NORTH);
  }
  public void setImageIcon(ImageIcon i)
  {
    icon = i;
  }
  public void setImage(Image img)
  {
    icon = new ImageIcon();
    icon.setImage(img);
  }
  public void onClosing()
  {
    System.out.println("Popwindow onClosing...");
  }
  public void onClosed()
  {
    System.out.println("Popwindow onClosed...");
  }

  /**
   * Requires addPanel first, since panel and titlePanel are read here. Width is the content's
   * preferred width, and height adds the title bar's preferred height. Example: desktop bounds
   * (0,0,800,600), content 300x200, title bar 20 high gives h=220 and bounds (250,190,300,220).
   */
  public void showMe()
  {
    pack();
    Dimension paneSize = panel.getPreferredSize();

    int w =  paneSize.width;
    int h =  paneSize.height + titlePanel.getPreferredSize().height;

    Rectangle rect = windowManager.desktop.getBounds();
    int dw = rect.width;
    int dh = rect.height;

    // center the popup on the desktop
    setBounds((rect.width-w)/2+rect.x,(rect.height-h)/2+rect.y,w,h);

    // Both opening and activation go through onActivated, so the title is highlighted on first
    // show as well as on every later focus.
    addInternalFrameListener(new InternalFrameAdapter(){
      public void internalFrameOpened(InternalFrameEvent e)
      {
        onActivated();
      }
      public void internalFrameClosing(InternalFrameEvent e)
      {
        onClosing();
      }
      public void internalFrameClosed(InternalFrameEvent e)
      {
        onClosed();
      }
      public void internalFrameDeactivated(InternalFrameEvent e)
      {
        deactivateTitle();
      }
      public void internalFrameActivated(InternalFrameEvent e)
      {
        onActivated();
      }
    });
    // Locks the desktop object while adding, so other code that synchronizes on it sees the popup
    // added in one step.
    synchronized (windowManager.desktop)
    {
      windowManager.desktop.add(this,JLayeredPane.POPUP_LAYER);
    }
    // If selection is vetoed the exception is dropped and the popup stays visible but unselected.
    try
    {
      setVisible(true);
      setSelected(true);
    }
    catch (PropertyVetoException e)
    {}
  }
  /**
   * Sets the shared state that addPanel and showMe depend on, so it runs before them whichever
   * constructor is used.
   */
  public void initialize(WindowManager win,String title)
  {
    windowManager = win;
    this.title = title;
    if (frameBorder == null)
    {
      Border blackline = LineBorder.createGrayLineBorder();
      Border bb = BorderFactory.createRaisedBevelBorder();
      frameBorder = new CompoundBorder(bb,blackline);
    }
    setResizable(true);
    setBorder(frameBorder);
    getContentPane().setLayout(new BorderLayout());
    ((BasicInternalFrameUI)getUI()).setNorthPane(null);
    putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
    setMinimumSize(dimension);
    setPreferredSize(dimension);

  }
  /**
   * Used by the close button; unlike close, it leaves the content panel attached and does not
   * remove the frame from the desktop.
   */
  private void disposeWindow()
  {
    this.dispose();
    this.setVisible(false);
  }
  private void deactivateTitle()
  {
    if (titlePanel!=null)
    {
      titlePanel.setActive(false);
    }
  }
  /**
   * Reads panel directly, so it relies on panel still being set.
   */
  public void onActivated()
  {
    panel.repaint();
    windowManager.desktop.revalidate();
    if (titlePanel!=null)
    {
      titlePanel.setActive(true);
    }
  }

  /**
   * After this, panel is null, so showMe and onActivated cannot be used on this frame again.
   */
  public void close()
  {
    getContentPane().remove(panel);
    dispose();
    setVisible(false);
    windowManager.desktop.remove(this);
    panel = null;
  }
  /**
   * The path is resolved by getResource relative to this class's package.
   */
  private ImageIcon loadImage(String name)
  {
    String path = "images/" + name;
    return new ImageIcon(getClass().getResource(path));
  }
  /**
   * Inner class, so it reads and replaces the enclosing frame's icon field.
   */
  class TitleBar extends JPanel
    implements ActionListener, MouseMotionListener, MouseListener
  {
    WindowManager manager;
    PopWindow frame;
    JLabel iconLabel;
    JLabel textLabel;
    JPanel buttonPanel;
    Color background = new Color(58, 110, 165);
    Color inactiveBackground = Color.lightGray;
    Color foreground = new Color(255, 255, 255);
    Insets buttonMargin = new Insets(2,2,2,2);
    JideButton closeButton;
    /**
     * Pointer position inside the text label at the moment of the press; dragTo measures movement
     * against it.
     */
    Point dragOffset = new Point(0,0);

    public TitleBar(WindowManager m, PopWindow f, String title)
    {
      manager = m;
      frame = f;
      setLayout(new BorderLayout());
      setBackground(background);

      // With no icon set, warn.gif is loaded and stored in the frame's icon field, so later title
      // bars for this frame reuse it.
      if (icon == null)
      {
        icon = loadImage("warn.gif");
	Image img = icon.getImage();
        icon.setImage(img);
      }

      iconLabel = new JLabel(icon);
      add(iconLabel,BorderLayout.WEST);
      textLabel = new JLabel(title);
      textLabel.setToolTipText(title);
      textLabel.setForeground(foreground);


      textLabel.setHorizontalAlignment(JLabel.CENTER);
      add(textLabel,BorderLayout.CENTER);
      // Only the text label receives mouse events, so the frame can be dragged from the title text
      // but not from the icon or the button area.
      textLabel.addMouseMotionListener(this);
      textLabel.addMouseListener(this);

      buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
      buttonPanel.setBackground(background);
      buttonPanel.add(Box.createHorizontalStrut(1));

      closeButton = new JideButton();
      closeButton.setText(" X ");
      closeButton.setMargin(buttonMargin);
      closeButton.addActionListener(this);
      closeButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
      closeButton.setOpaque(true);
      closeButton.setFocusPainted(false);
      closeButton.setToolTipText(RM.gs("关闭"));
      buttonPanel.add(closeButton);
      add(buttonPanel,BorderLayout.EAST);
    }

      public void mouseClicked(MouseEvent e)
      {
        e.consume();
      }

      /**
       * Pairs with mouseReleased: beginDraggingFrame here and endDraggingFrame there bracket each
       * drag for the desktop manager.
       */
      public void mousePressed(MouseEvent e)
      {
        startDrag(e.getX(),e.getY());
        e.consume();
      }

      public void mouseReleased(MouseEvent e)
      {
        manager.desktop.getDesktopManager().endDraggingFrame(frame);
        e.consume();
      }

      public void mouseEntered(MouseEvent e)
      {
        e.consume();
      }

      public void mouseExited(MouseEvent e)
      {
        e.consume();
      }

      public void mouseDragged(MouseEvent e)
      {
        dragTo(e.getX(),e.getY());
        e.consume();
      }

      public void mouseMoved(MouseEvent e)
      {
        e.consume();
      }

  private void startDrag(int x,int y)
  {
    dragOffset.x = x;
    dragOffset.y = y;
    manager.desktop.getDesktopManager().beginDraggingFrame(frame);
  }
  /**
   * The x and y come from events on the text label, which moves with the frame, so after each step
   * the pointer is again near dragOffset and each event moves the frame by only the remaining
   * difference. A move is dropped when it would leave no more than 5 px of the title bar on the
   * left, put the frame's left edge within 5 px of the desktop's right edge, push the top above 0,
   * or push the title bar below the desktop bottom. Example: desktop width 800 and title bar width
   * 300 reject fe.x <= -295 and fe.x >= 795.
   */
  private void dragTo(int x,int y)
  {
     Rectangle te = getBounds();

    Rectangle d = manager.desktop.getBounds();
     Rectangle fe = frame.getBounds();


    fe.x+=(x-dragOffset.x);
    fe.y+=(y-dragOffset.y);
    // keep the title bar reachable inside the desktop
    if (fe.x<=-te.width+5)
    {
      return;
    }
    if (fe.x>=(d.width-5))
    {
      return;
    }
    if (fe.y<0)
    {
      return;
    }
    if ( (fe.y+te.height)>d.height )
    {
      return;
    }

    manager.desktop.getDesktopManager().dragFrame(frame,fe.x,fe.y);
  }
  /**
   * Gives the button panel the same colour as the bar, so the whole strip changes together.
   */
  public void setActive(boolean isActive)
    {
      buttonPanel.setBackground(isActive?background:inactiveBackground);
      setBackground(isActive?background:inactiveBackground);
    }

  /**
   * The close button only hides and disposes the frame through disposeWindow, not through close.
   */
  public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();
      if (source==closeButton)
      {
        frame.disposeWindow();
      }
    }

  }
}
