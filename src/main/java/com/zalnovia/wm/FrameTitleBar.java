/*
 * Builds the title strip of a FrameWindow: a warning icon on the left, the centred title text, and
 * a button strip on the right with a lock toggle and, when the property allows it, a close button.
 * Presses and drags on the title label move the frame through the desktop's DesktopManager. The
 * pressed point serves as the anchor, and nothing moves when the property marks the window
 * immovable. The lock button flips the locked flag on the WindowProperty it shares with the frame,
 * and the close button calls frame.close(). The icons are static, so every title bar shares one
 * loaded copy of each.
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
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 标题条.
 *
 */
public class FrameTitleBar extends JPanel implements ActionListener, MouseMotionListener, MouseListener
{
    /**窗口属性*/
    WindowProperty property;
    /**窗口管理器*/
    WindowManager manager;
    /**窗口*/
    FrameWindow frame;

    /**图标*/
    JLabel iconLabel;
    /**标题*/
    JLabel titleLabel;
    /**按钮条*/
    JPanel buttonPanel;
    
    /**颜色*/
    static Color background = new Color(58, 110, 165);
    /**
     * setActive uses this colour for both the bar and its button strip when the window is
     * inactive; background is the active colour.
     */
    static Color inactiveBackground = Color.lightGray;
    static Color foreground = new Color(255, 255, 255);
    /**留白*/
    static Insets buttonMargin = new Insets(2, 2, 2, 2);
    
    /*Icon*/
    static ImageIcon pinIcon;
    /**
     * pinIcon shows a locked window and unpinIcon an unlocked one; all the icons stay null until
     * the first title bar is constructed.
     */
    static ImageIcon unpinIcon;
    static ImageIcon closeIcon;
    /**警告图标*/
    static ImageIcon warnIcon;
    
    /*按钮*/
    JideButton closeButton;
    /**
     * lockButton always exists; closeButton is created only when property.isShowClose() is true.
     */
    JideButton lockButton;

    /**拖放偏移量*/
    Point dragOffset = new Point(0, 0);

    /**
     * Keeps the property, manager and frame for the event handlers, loads any missing shared
     * icons, then fills a BorderLayout with icon, title and buttons.
     */
    public FrameTitleBar(WindowProperty property, WindowManager manager, FrameWindow frame)
    {
        this.property=property;
        this.manager=manager;
        this.frame=frame;
        
        //Icon
        if(pinIcon==null)
          pinIcon = loadIcon("pin2.png");
        if(unpinIcon==null)
          unpinIcon = loadIcon("pin1.png");
        if(closeIcon==null)
          closeIcon = loadIcon("close.png");

        //新建标题栏
        setLayout(new BorderLayout());
        setBackground(background);

        //警告图标
        if(warnIcon==null)
        {
            warnIcon=loadIcon("warn.gif");
            Image originalImg=warnIcon.getImage();
            warnIcon.setImage(originalImg);
        }

        //标题图标
        iconLabel = new JLabel(warnIcon);
        add(iconLabel, BorderLayout.WEST);
        
        //标题
        titleLabel = new JLabel(property.title);
        titleLabel.setToolTipText(property.title);
        titleLabel.setForeground(foreground);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(titleLabel, BorderLayout.CENTER);
        // Only the title label listens for the mouse, so a drag must start on the title area, and
        // every coordinate it receives is in the label's own space.
        titleLabel.addMouseMotionListener(this);
        titleLabel.addMouseListener(this);

        //按钮条
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBackground(background);

        //锁定按钮
        lockButton = new JideButton();
        lockButton.setMargin(buttonMargin);
        // The starting icon follows the property's current lock state, the same rule that
        // actionPerformed applies after each toggle.
        lockButton.setIcon(property.isLocked() ? pinIcon : unpinIcon);
        lockButton.addActionListener(this);
        lockButton.setButtonStyle(1);
        lockButton.setOpaque(true);
        lockButton.setFocusPainted(false);
        lockButton.setToolTipText(RM.gs("锁定/解锁"));
        buttonPanel.add(lockButton);
        buttonPanel.add(Box.createHorizontalStrut(1));

        //关闭按钮
        if(property.isShowClose())
        {
            // When this block is skipped closeButton stays null; an event source can never be
            // null, so the close branch in actionPerformed then never matches.
            closeButton = new JideButton();
            closeButton.setIcon(closeIcon);
            closeButton.setMargin(buttonMargin);
            closeButton.addActionListener(this);
            closeButton.setButtonStyle(1);
            closeButton.setOpaque(true);
            closeButton.setFocusPainted(false);
            closeButton.setToolTipText(RM.gs("关闭"));
            buttonPanel.add(closeButton);
        }
        add(buttonPanel, BorderLayout.EAST);
    }

    //加载Icon
    private ImageIcon loadIcon(String fileName)
    {
        // The relative path makes getResource look under an images folder in the package of the
        // runtime class.
        String path="images/"+fileName;
        return new ImageIcon(getClass().getResource(path));  
    }

    //鼠标单击
    public void mouseClicked(MouseEvent e)
    {
        e.consume();
    }

    //鼠标按下
    public void mousePressed(MouseEvent e)
    {
        startDrag(e.getX(), e.getY());
        e.consume();
    }

    //放开鼠标
    public void mouseReleased(MouseEvent e)
    {
        // An immovable window never began a drag in startDrag, so the manager is not asked to end
        // one.
        if (property.isUnMobile())
        {
            e.consume();
            return;
        }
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

    //拖动
    public void mouseDragged(MouseEvent e)
    {
        dragTo(e.getX(), e.getY());
        e.consume();
    }

    public void mouseMoved(MouseEvent e)
    {
        e.consume();
    }

    /**
     * 开始拖动.
     */
    private void startDrag(int anchorx, int anchory)
    {
        if (property.isUnMobile()) return;
        // The press point, in title-label coordinates, becomes the anchor that dragTo subtracts
        // from each later drag point.
        dragOffset.x = anchorx;
        dragOffset.y = anchory;
        manager.desktop.getDesktopManager().beginDraggingFrame(frame);
    }

    /**
    * 拖动窗口.
    */
    private void dragTo(int newx, int newy)
    {
        if (property.isUnMobile()) return;
        
        // b holds the title bar's own bounds; its width and height decide how far the frame may
        // leave the desktop.
        Rectangle b = getBounds();
        int deskWidth = manager.desktop.getBounds().width;
        int deskHeight = manager.desktop.getBounds().height;
        Rectangle frameb = frame.getBounds();
        // The label moves with the frame, so each drag point is relative to where the label now
        // is, and its distance from the anchor is added to the frame's current position. Example:
        // frame at x=100, press at 30, drag event at 42 gives x=100+42-30=112.
        int x = frameb.x + newx - dragOffset.x;
        int y = frameb.y + newy - dragOffset.y;

        // An out-of-range move is dropped rather than clamped. With a 1000-wide desktop and a
        // 300-wide bar, x must be above -295 and below 995. y must be at least 0 and keep the
        // bar's full height inside the desktop.
        if ((x <= (-b.width+5)) || x >= (deskWidth-5) || y < 0 || (y+b.height > deskHeight)) return;
        manager.desktop.getDesktopManager().dragFrame(frame, x, y);
    }

    /**
     * 设置状态.
     */
    public void setActive(boolean value)
    {
        // The buttons are opaque, so they keep their own background and only the strip behind them
        // changes colour.
        buttonPanel.setBackground(value ? background : inactiveBackground);
        setBackground(value ? background : inactiveBackground);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();
        //锁定按钮
        if (o == lockButton)
        {
            // The new state is the inverse of the stored one; locked shows pinIcon and unlocked
            // shows unpinIcon.
            boolean current = !property.isLocked();
            property.setLocked(current);
            if (current)
            {
                lockButton.setIcon(pinIcon);
            }
            else
            {
                lockButton.setIcon(unpinIcon);
            }
        }
        //关闭按钮
        else if (o == closeButton)
        {
            frame.close();
        }
    }

}
