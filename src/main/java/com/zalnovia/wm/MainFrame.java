/*
 * Runs a full-screen, undecorated demo window that hosts a JDesktopPane managed by a
 * WindowManager. The constructor sizes the frame and calls initDesktop, which creates the desktop,
 * the manager and a right-click context menu. Every later action depends on that order. Menu items
 * call demo methods that each build WindowProperty objects and hand them, with CounterPanel or
 * TextFieldPanel contents, to windowManager.addFrame. A frame returned from an earlier call can be
 * passed as the parent of later ones to build nested layouts. A click on the empty desktop adds
 * one more numbered window.
 */
package com.zalnovia.wm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class MainFrame extends JFrame
{
    JMenuBar menuBar;
    JDesktopPane desktop;
    /**
     * Set only in initDesktop, so every show method and the menu rely on the constructor having
     * already run.
     */
    WindowManager windowManager=null;
    ContextMenu popupMenu=null;
    /**
     * Static, so the count runs across all MainFrame instances; it gives each window added by a
     * desktop click a distinct title and description.
     */
    static int clickCount=0;

    /**
     * 生成主窗口.
     */
    public MainFrame()
    {
        super("DCS Window Manager");
        setAlwaysOnTop(false);
        // Without decorations, and with bounds equal to the screen size, the frame covers the
        // whole screen with no native title bar.
        setUndecorated(true);

        //窗口全屏
        Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
        this.setBounds(0, 0, screenSize.width, screenSize.height);
        
        //创建桌面
        initDesktop();

        // Closing the window goes through exitApp, which ends the whole process rather than only
        // hiding the frame.
        addWindowListener
            (
                new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        exitApp();
                    }
                }
            );      
    }

    /**
     * 初始化桌面.
     */
    protected void initDesktop()
    {
        //桌面
        desktop=new JDesktopPane();
        //桌面管理器
        windowManager=new WindowManager(desktop, null, 0, false, null, null);
        getContentPane().add(desktop);
        
        //创建弹出菜单
        popupMenu = new ContextMenu();
       
        //在桌面上点击，弹出一个窗口
        desktop.addMouseListener
        (
            new MouseAdapter()
        	{
        		//鼠标单击,弹出窗口
				public void mouseClicked(MouseEvent e)
				{
					// The counter is incremented before it is used, so the first click gives
					// titles ending in 1, the second in 2, and so on.
					clickCount++;
					
					//窗口属性
					WindowProperty property=new WindowProperty("弹出鼠标位置窗口"+clickCount, "弹出"+clickCount, "graph_name", 1, 131);
					// Every click-added window opens at (805, 205), 200 by 100, whatever the mouse
					// position, so repeated clicks stack windows on the same spot.
					property.setX(805);
					property.setY(205);
					property.setWidth(200);
					property.setHeight(100);

					//显示窗口
					windowManager.addFrame(property,new CounterPanel("弹出鼠标位置窗口"+clickCount, Color.CYAN),null,null);
				}

				
				public void mousePressed(MouseEvent e)
				{
					// The modifiers must equal the right-button mask exactly, so a right press
					// with Shift or Ctrl held shows no menu. mouseClicked fires for any button, so
					// a right click that is released in place also adds a window.
					if(e.getModifiers()==MouseEvent.BUTTON3_MASK)
						popupMenu.show(desktop, e.getX(), e.getY());
				}
        		
        	}
        );
   
    }

    /**
     * 退出.
     */
    public void exitApp()
    {
        // Called both from window closing and from the Quit menu item; the status is always 0.
        System.exit(0);
    }
    
    /**
     * 显示嵌套结构窗口.
     */
    public void showNestedFrames()
    {
        //窗口属性1
        WindowProperty property1=new WindowProperty("窗口1", "描述1", "graph_name", 1, 3);
        // frame1 is kept because it is passed as the parent argument when windows 2, 3 and 4 are
        // added.
        property1.setX(5);
        property1.setY(5);
        property1.setWidth(10);
        property1.setHeight(10);

        //显示窗口1(根窗口)
        FrameWindow frame1=this.windowManager.addFrame(property1,new CounterPanel("窗口1",Color.RED),null,null);

        //窗口属性2
        WindowProperty property2=new WindowProperty("窗口2(最上)-父＝窗口1", "描述2", "graph_name", 2, 64);
        // Windows 2 and 3 share the constructor values 2 and 64 or 65, while window 4 uses 1 and
        // 2; all three are children of window 1, placed 200 pixels apart.
        property2.setX(205);
        property2.setY(205);
        property2.setWidth(200);
        property2.setHeight(100);
        
        //显示窗口2(子窗口一)
        this.windowManager.addFrame(property2,new CounterPanel("窗口2",Color.BLUE),frame1,null);

        //窗口属性3
        WindowProperty property3=new WindowProperty("窗口3(最上)-父＝窗口1", "描述3", "graph_name", 2, 65);
        property3.setX(405);
        property3.setY(205);
        property3.setWidth(200);
        property3.setHeight(100);
        
        //显示窗口3(子窗口二)
        this.windowManager.addFrame(property3,new CounterPanel("窗口3",Color.CYAN),frame1,null);

        //窗口属性4
        WindowProperty property4=new WindowProperty("窗口4(普通)-父＝窗口1", "描述4", "graph_name", 1, 2);
        property4.setX(605);
        property4.setY(205);
        property4.setWidth(200);
        property4.setHeight(100);
        
        //显示窗口4(子窗口三)
        this.windowManager.addFrame(property4,new CounterPanel("窗口4",Color.DARK_GRAY),frame1,null);
        
        // Window 5 is added with a null parent, so it stands beside window 1 rather than under it.
        WindowProperty property5=new WindowProperty("窗口5－Modal", "描述5", "graph_name", 1, 259);
        property5.setX(805);
        property5.setY(205);
        property5.setWidth(200);
        property5.setHeight(100);        
        this.windowManager.addFrame(property5,new CounterPanel("窗口5",Color.GREEN),null,null);
    }

    /**
     * Builds three root windows, each with one child that is half its size and placed 5 pixels
     * inside its top-left corner. The roots step diagonally by 200 pixels.
     */
    public void showLayeredFrames()
    {
        //窗口属性1
        WindowProperty property1=new WindowProperty("窗口1", "描述1", "graph_name", 1, 3);
        property1.setX(5);
        property1.setY(5);
        property1.setWidth(200);
        property1.setHeight(200);
        
        //显示窗口1(根窗口)
        FrameWindow frame1=this.windowManager.addFrame(property1,new CounterPanel("窗口1",Color.lightGray),null,null);

        //窗口属性2
        WindowProperty property2=new WindowProperty("窗口2(最上)-父＝窗口1", "描述2", "graph_name", 2, 65);
        property2.setX(10);
        property2.setY(10);
        property2.setWidth(100);
        property2.setHeight(100);
        
        //显示窗口2(子窗口一)
        this.windowManager.addFrame(property2,new CounterPanel("窗口2",Color.MAGENTA),frame1,null);
        
        //窗口属性3
        WindowProperty property3=new WindowProperty("窗口3", "描述3", "graph_name", 1, 3);
        property3.setX(205);
        property3.setY(205);
        property3.setWidth(200);
        property3.setHeight(200);
        
        //显示窗口3(根窗口)
        FrameWindow frame3=this.windowManager.addFrame(property3,new CounterPanel("窗口3",Color.orange),null,null);

        //窗口属性4
        WindowProperty property4=new WindowProperty("窗口4(最上)-父＝窗口3", "描述4", "graph_name", 2, 65);
        property4.setX(210);
        property4.setY(210);
        property4.setWidth(100);
        property4.setHeight(100);
        
        //显示窗口4(子窗口二)
        this.windowManager.addFrame(property4,new CounterPanel("窗口4",Color.PINK),frame3,null);

        //窗口属性5
        WindowProperty property5=new WindowProperty("窗口5", "描述5", "graph_name", 1, 3);
        property5.setX(405);
        property5.setY(405);
        property5.setWidth(200);
        property5.setHeight(200);
        
        //显示窗口5(根窗口)
        FrameWindow frame5=this.windowManager.addFrame(property5,new CounterPanel("窗口5",Color.red),null,null);

        //窗口属性6
        WindowProperty property6=new WindowProperty("窗口6(最上)-父＝窗口5", "描述6", "graph_name", 2, 65);
        property6.setX(410);
        property6.setY(410);
        property6.setWidth(100);
        property6.setHeight(100);
        
        //显示窗口6(子窗口三)
        this.windowManager.addFrame(property6,new CounterPanel("窗口6",Color.YELLOW),frame5,null);
    }

    /**
     * 显示平铺结构窗口.
     */
    public void showFlatFrames()
    {
        //窗口属性1
        WindowProperty property1=new WindowProperty("窗口1", "描述1", "graph_name", 1, 3);
        // All six windows get a null parent and the same last two constructor values. They form
        // three overlapping pairs offset by 5 pixels, with no nesting.
        property1.setX(5);
        property1.setY(5);
        property1.setWidth(200);
        property1.setHeight(200);
        
        //显示窗口1
        this.windowManager.addFrame(property1,new CounterPanel("窗口1",Color.lightGray),null,null);

        //窗口属性2
        WindowProperty property2=new WindowProperty("窗口2", "描述2", "graph_name", 1, 3);
        property2.setX(10);
        property2.setY(10);
        property2.setWidth(100);
        property2.setHeight(100);
        
        //显示窗口2
        this.windowManager.addFrame(property2,new CounterPanel("窗口2",Color.MAGENTA),null,null);
        
        //窗口属性3
        WindowProperty property3=new WindowProperty("窗口3", "描述3", "graph_name", 1, 3);
        property3.setX(205);
        property3.setY(205);
        property3.setWidth(200);
        property3.setHeight(200);
        
        //显示窗口3
        this.windowManager.addFrame(property3,new CounterPanel("窗口3",Color.orange),null,null);

        //窗口属性4
        WindowProperty property4=new WindowProperty("窗口4", "描述4", "graph_name", 1, 3);
        property4.setX(210);
        property4.setY(210);
        property4.setWidth(100);
        property4.setHeight(100);
        
        //显示窗口4
        this.windowManager.addFrame(property4,new CounterPanel("窗口4",Color.PINK),null,null);

        //窗口属性5
        WindowProperty property5=new WindowProperty("窗口5", "描述5", "graph_name", 1, 3);
        property5.setX(405);
        property5.setY(405);
        property5.setWidth(200);
        property5.setHeight(200);
        
        //显示窗口5
        this.windowManager.addFrame(property5,new CounterPanel("窗口5",Color.red),null,null);

        //窗口属性6
        WindowProperty property6=new WindowProperty("窗口6", "描述6", "graph_name", 1, 3);
        property6.setX(410);
        property6.setY(410);
        property6.setWidth(100);
        property6.setHeight(100);
        
        //显示窗口6
        this.windowManager.addFrame(property6,new CounterPanel("窗口6",Color.YELLOW),null,null);      
    }

    public void showSingleFrame()
    {
        WindowProperty property=new WindowProperty("窗口1", "描述1", "graph_name", 1, 3);
        property.setX(5);
        property.setY(5);
        property.setWidth(200);
        property.setHeight(200);
        
        // Unlike the other demos this one fills its window with a TextFieldPanel, not a counter.
        this.windowManager.addFrame(property, new TextFieldPanel("窗口1",Color.BLACK),null,null);
    }
    
    public void showPreviousFrame()
    {
        // Both paging methods only delegate; which frame becomes current is decided inside
        // WindowManager.
        this.windowManager.previousFrame();
    }
    
    public void showNextFrame()
    {
        this.windowManager.nextFrame();
    }
    
    
    public void openFileChooser()
    {
        JFileChooser fileChooser=new JFileChooser();
        
        // showOpenDialog blocks until the dialog closes; the returned option and the chosen file
        // are not read.
        fileChooser.showOpenDialog(this);
    }
    
    /**
     * 程序入口.
     */
    public static void main(String[] args)
    {
        // The decoration defaults apply only to windows created after these calls, so they must
        // stay ahead of new MainFrame().
        JDialog.setDefaultLookAndFeelDecorated(true);
        JFrame.setDefaultLookAndFeelDecorated(true);
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        // Asks the AWT not to erase component backgrounds before repainting; it is set before any
        // window exists.
        System.setProperty("sun.awt.noerasebackground", "true");
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            // If the system look and feel cannot be set, the process exits with status 0 before
            // any window appears.
            System.exit(0);
        }

        new MainFrame().setVisible(true);
    }

    /**
     * 弹出菜单.
     *
     */
    private class ContextMenu extends JPopupMenu implements ActionListener
    {
        /**
         * A null entry becomes a separator. Every other string is both the item label and, by
         * JMenuItem's default, the action command that actionPerformed compares.
         */
        private String[] items={"Test1","Test2","Test3","Test4","前翻","后翻",null,"Quit"};

        /**
         * 弹出菜单.
         */
        public ContextMenu()
        {
            for(int i=0;i<items.length;i++)
            {
                if(items[i]==null)
                    addSeparator();
                else
                {
                    JMenuItem menuItem=new JMenuItem(items[i]);
                    // The component name mirrors the label; dispatch uses the action command, not
                    // this name.
                    menuItem.setName(items[i]);
                    menuItem.addActionListener(this);
                    
                    add(menuItem);
                }
            }
        }
        
        public void actionPerformed(ActionEvent e)
        {
            // Commands are matched against the same literals as items, so renaming a label needs
            // the matching branch changed too. A command with no branch does nothing.
            String command=e.getActionCommand();
            
            if (command.equals("Test1"))    //嵌套结构
            {
              showNestedFrames();
            }
            else if (command.equals("Test2"))    //分层结构
            {
              showLayeredFrames();
            }
            else if (command.equals("Quit"))
            {
              exitApp(); 
            }
            else if (command.equals("Test3"))
            {
              showSingleFrame();
            }
            else if (command.equals("Test4"))    //平铺结构
            {
              showFlatFrames();
            }
            else if(command.equals("前翻"))
                showPreviousFrame();
            else if(command.equals("后翻"))
                showNextFrame();
        }
    }
    
}
