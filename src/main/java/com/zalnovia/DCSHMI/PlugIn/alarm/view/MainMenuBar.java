/*
 * Builds the history-analysis menu bar with file, point, query, status and data-view menus, and
 * turns each menu action into a call on the owner's historyPanel or on that panel's toolBar. The
 * three status radio items use the same mode numbers as selectStatus: 1 observe, 2 zoom, 3 pan.
 * Choosing one sets that mode on both the panel and the toolbar. selectStatus lets outside code
 * move the radio selection without triggering those calls again.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class MainMenuBar extends JMenuBar implements ActionListener
{
    /**
     * Only read when an action arrives, so owner.historyPanel and its toolBar must exist by then.
     */
    private HistoryAnalysisView owner;
    
    // 菜单
    private JMenu fileMenu, pointMenu, queryMenu, statusMenu, dataMenu;

    // 各个菜单项
    private JMenuItem manageItem, saveItem, printItem;
    private JMenuItem pointItem;
    private JMenuItem queryTimeItem, prevItem, nextItem;
    private JMenuItem prevStatusItem;
    private JMenuItem dataViewItem;
    private ButtonGroup statusGroup;
    private JRadioButtonMenuItem observeItem, zoomItem, panItem;

    public MainMenuBar(HistoryAnalysisView owner)
    {
        this.owner = owner;
        initMenus();
    }

    private void initMenus()
    {
        // 文件菜单
        fileMenu = new JMenu(RM.gs("文件"));
        fileMenu.setMnemonic(KeyEvent.VK_F);
        manageItem = new JMenuItem(RM.gs("文件管理"));
        // Icons are looked up relative to this class's package, so each image must sit in an Image
        // folder beside the class.
        manageItem.setIcon(new ImageIcon(getClass().getResource("Image/mgr.png")));
        // CTRL_MASK shortcuts: Ctrl+O, Ctrl+S and Ctrl+P in this menu, and Ctrl+Q and
        // Ctrl+Left/Right in the query menu.
        manageItem.setAccelerator(KeyStroke.getKeyStroke('O', ActionEvent.CTRL_MASK));
        saveItem = new JMenuItem(RM.gs("保存"));
        saveItem.setIcon(new ImageIcon(getClass().getResource("Image/save.png")));
        saveItem.setAccelerator(KeyStroke.getKeyStroke('S', ActionEvent.CTRL_MASK));
        printItem = new JMenuItem(RM.gs("打印"));
        printItem.setIcon(new ImageIcon(getClass().getResource("Image/print.png")));
        printItem.setAccelerator(KeyStroke.getKeyStroke('P', ActionEvent.CTRL_MASK));
        
        manageItem.addActionListener(this);
        saveItem.addActionListener(this);
        printItem.addActionListener(this);
        
        fileMenu.add(manageItem);
        fileMenu.add(saveItem);
        fileMenu.addSeparator();
        fileMenu.add(printItem);

        // 点管理菜单
        pointMenu = new JMenu(RM.gs("点管理"));
        pointItem = new JMenuItem(RM.gs("点管理"));        
        pointItem.setIcon(new ImageIcon(getClass().getResource("Image/pointmgr.png")));
        
        pointItem.addActionListener(this);
        pointMenu.add(pointItem);

        // 查询菜单
        queryMenu = new JMenu(RM.gs("查询"));
        queryTimeItem = new JMenuItem(RM.gs("查询时间"));
        queryTimeItem.setIcon(new ImageIcon(getClass().getResource("Image/selecttime.png")));
        queryTimeItem.setAccelerator(KeyStroke.getKeyStroke('Q', ActionEvent.CTRL_MASK));
        prevItem = new JMenuItem(RM.gs("前翻"));
        prevItem.setIcon(new ImageIcon(getClass().getResource("Image/pre.png")));
        prevItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.CTRL_MASK));
        nextItem = new JMenuItem(RM.gs("后翻"));
        nextItem.setIcon(new ImageIcon(getClass().getResource("Image/next.png")));
        nextItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.CTRL_MASK));
        
        queryTimeItem.addActionListener(this);
        prevItem.addActionListener(this);
        nextItem.addActionListener(this);
        
        queryMenu.add(queryTimeItem);
        queryMenu.add(prevItem);
        queryMenu.add(nextItem);

        // 状态菜单
        statusMenu = new JMenu(RM.gs("状态"));
        statusMenu.setMnemonic(KeyEvent.VK_Z);
        observeItem = new JRadioButtonMenuItem(RM.gs("察看状态"));
        zoomItem = new JRadioButtonMenuItem(RM.gs("放大状态"));
        panItem = new JRadioButtonMenuItem(RM.gs("平移状态"));
        prevStatusItem = new JMenuItem(RM.gs("前一状态"));

        observeItem.addActionListener(this);
        zoomItem.addActionListener(this);
        panItem.addActionListener(this);
        prevStatusItem.addActionListener(this);

        statusGroup = new ButtonGroup();
        statusGroup.add(observeItem);
        statusGroup.add(zoomItem);
        statusGroup.add(panItem);
        // Observe, mode 1, is the starting radio choice.
        statusGroup.setSelected(observeItem.getModel(),true);
     
        statusMenu.add(observeItem);
        statusMenu.add(zoomItem);
        statusMenu.add(panItem);
        statusMenu.addSeparator();
        statusMenu.add(prevStatusItem);
        
        // Starts disabled; getPrevStatusItem hands the item out so its enabled state can be
        // changed elsewhere.
        prevStatusItem.setEnabled(false);

        // 数据查看菜单
        dataMenu = new JMenu(RM.gs("数据查看"));
        dataViewItem = new JMenuItem(RM.gs("数据查看"));

        dataViewItem.addActionListener(this);
        dataMenu.add(dataViewItem);

        add(fileMenu);
        add(pointMenu);        
        add(queryMenu);
        add(statusMenu);
        add(dataMenu);
    }

    public JMenuItem getPrevStatusItem()
    {
        return prevStatusItem;
    }

    /**
     * Moves the radio selection for modes 1 to 3 and ignores any other value.
     * ButtonGroup.setSelected fires no ActionEvent, so actionPerformed is not re-entered and the
     * view mode is not set a second time.
     */
    public void selectStatus(int mode)
    {
        if(mode == 1)
        {
            statusGroup.setSelected(observeItem.getModel(),true);
        }
        else if(mode == 2)
        {
            statusGroup.setSelected(zoomItem.getModel(),true);
        }
        else if(mode == 3)
        {
            statusGroup.setSelected(panItem.getModel(),true);
        }
    }

    // 菜单事件处理
    public void actionPerformed(ActionEvent event)
    {
        // Routes the action by comparing its source with each stored item; a source that matches
        // none of them does nothing.
        if (event.getSource().equals(manageItem))
        {
            owner.historyPanel.toolBar.openManager();
        }
        else if (event.getSource().equals(saveItem))
        {
            owner.historyPanel.toolBar.saveAs();
        }
        else if (event.getSource().equals(printItem))
        {
            owner.historyPanel.toolBar.printAnalysis();
        }
        else if (event.getSource().equals(pointItem))
        {
            owner.historyPanel.openQueryDialog();
        }
        else if (event.getSource().equals(queryTimeItem))
        {
            owner.historyPanel.showQueryInput();
        }
        else if (event.getSource().equals(observeItem))
        {      
            // Acts only when the clicked radio is now the group's selection, then sets the same
            // mode number on the panel and on the toolbar so the two agree.
            if(statusGroup.isSelected(observeItem.getModel()))
            {
                owner.historyPanel.setViewMode(1);
                owner.historyPanel.toolBar.selectMode(1);
            }
        }
        else if (event.getSource().equals(zoomItem))
        {
            if(statusGroup.isSelected(zoomItem.getModel()))
            {
                owner.historyPanel.setViewMode(2);
                owner.historyPanel.toolBar.selectMode(2);
            }
        }
        else if (event.getSource().equals(panItem))
        {
            if(statusGroup.isSelected(panItem.getModel()))
            {
                owner.historyPanel.setViewMode(3);
                owner.historyPanel.toolBar.selectMode(3);
            }
        }
        else if (event.getSource().equals(prevStatusItem))
        {
            // Reachable only after prevStatusItem has been enabled from outside, since it starts
            // disabled.
            owner.historyPanel.goBack();
        }
        else if (event.getSource().equals(prevItem))
        {
            owner.historyPanel.shiftRangeEarlier();
        }        
        else if (event.getSource().equals(nextItem))
        {
            owner.historyPanel.shiftRangeLater();
        }
        else if (event.getSource().equals(dataViewItem))
        {
            // The dialog is created with the history panel and null, and the reference is dropped,
            // so creating it is the whole action.
            @SuppressWarnings("unused")
            DataViewDialog dataViewDialog = new DataViewDialog(owner.historyPanel, null);
        }        
    }
}
