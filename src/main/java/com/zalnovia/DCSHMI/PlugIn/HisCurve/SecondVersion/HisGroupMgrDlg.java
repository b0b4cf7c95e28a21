/*
 * Modal dialog for managing the named trend groups held by a HisGroupManager: it lists them and
 * lets the user add, delete, rename, copy or open one. The JList is built on the manager itself,
 * so changes made through the manager show up once the list is revalidated and repainted. The
 * constructor shows the dialog and blocks until it is disposed. Callers then check getRet, which
 * is 1 only when Open was pressed with a row selected, and read getAutoOpenName for the group to
 * open.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HisGroupMgrDlg extends JDialog implements ActionListener {
    private JButton addButton = null;
    private JButton delButton = null;
    private JButton openButton = null;
    private JButton cancelButton = null;
    private JButton copyToButton = null;
    private JButton renameButton = null;
    private JList groupList;
    private HisGroupManager groupManager;
    private int ret = 0; //关闭标志
    private String autoOpenName; //点击了打开按钮后的返回值,准备自动打开
    /**
     * Name of the group the caller currently has open; Delete refuses to remove it.
     */
    private String openedGroupName;
    //取得缺省工具箱
    Toolkit tk = Toolkit.getDefaultToolkit();

    public HisGroupMgrDlg(HisGroupManager groupManager, String openedGroupName, JFrame parent) {
        super(parent, true);

        try {
            setTitle(RM.gs("趋势组管理"));
            this.setModal(true);
            this.getContentPane().setLayout(new BorderLayout());
            this.groupManager = groupManager;
            this.openedGroupName = openedGroupName;
            //加入滚动条
            groupList = new JList(groupManager);
            this.getContentPane().add(new JScrollPane(groupList), BorderLayout.CENTER);
            JPanel btnsPanel = new JPanel();
            // Goes through the overridable buildBtns so a subclass can supply its own buttons; a
            // null array simply leaves the button row empty.
            JButton[] btns = buildBtns();
            if (btns != null) {
                for (JButton btn : btns) {
                    btnsPanel.add(btn);
                    btn.addActionListener(this);
                }
            }
            this.getContentPane().add(btnsPanel, BorderLayout.SOUTH);

            // Fixed dialog size, also used to centre the window on the screen.
            Dimension labelSize = new Dimension(460, 430);//size
            Dimension screenSize = tk.getScreenSize();
            //由经过取得的屏幕规格决定窗口出现位置
            Point p = getLocation();
            // Centres the window and adds the current location as an offset. On a 1920x1080 screen
            // this gives (1920-460)/2 = 730 and (1080-430)/2 = 325, plus p.
            setLocation((screenSize.width - labelSize.width) / 2 + p.x, (screenSize.height - labelSize.height) / 2 + p.y);
            pack();
            // Called after pack so the fixed 460x430 size replaces the packed size.
            this.setSize(labelSize);
            this.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 means the dialog was closed without opening a group; 1 means Open was pressed on a
     * selected row.
     */
    public int getRet() {
        return ret;
    }

    public String getAutoOpenName() {
        return autoOpenName;
    }

    /**
     * 构造自定义的按钮
     *
     * @return 按钮列表
     */
    protected JButton[] buildBtns() {
        addButton = new JButton(MyResourceManager.Add);
        delButton = new JButton(MyResourceManager.Del);
        openButton = new JButton(MyResourceManager.Open);
        cancelButton = new JButton(MyResourceManager.Cancel);
        copyToButton = new JButton(MyResourceManager.CopyTo);
        renameButton = new JButton(MyResourceManager.Rename);
        JButton buttons[] = {openButton, addButton, delButton, renameButton, copyToButton, cancelButton};
        return buttons;
    }


    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(addButton)) {
            String name = JOptionPane.showInputDialog(this, RM.gs("请输入新建组名称:"), RM.gs("新建趋势组"), JOptionPane.WARNING_MESSAGE);
            // A cancelled prompt returns null and is treated the same as an empty name.
            if (name == null || name.length() <= 0) { //没有输入文本
                JOptionPane.showMessageDialog(this, RM.gs("趋势组名字不能为空!"));
                return;
            }
            // A null result from addGroup is taken to mean a group with that name already exists,
            // so nothing is added.
            if (groupManager.addGroup(name) == null) {
                JOptionPane.showMessageDialog(this, RM.gs("已经存在同名组,请输入不同的名字!"));
                return;
            }
            groupList.revalidate();
            groupList.repaint();
        } else if (e.getSource().equals(delButton)) {
            int sel = groupList.getSelectedIndex();
            if (sel < 0) //未选择
                return;
            //不能删除组名为 缺省测点组 的组
            String curGroupName = groupList.getSelectedValue().toString();
            // The name is compared with the localized text of the default group name, so the check
            // works under the current language.
            if (curGroupName.equals(RM.gs("缺省测点组"))) {
                JOptionPane.showMessageDialog(this, RM.gs("缺省测点组不能被删除!"));
                return;
            }
            //判断选中组是否为当前打开的组
            if (this.openedGroupName.equals(curGroupName)) {
                JOptionPane.showMessageDialog(this, RM.gs("该趋势组已经打开，请关闭后再删除!"));
                return;
            }


            int slcRet = JOptionPane.showConfirmDialog(this,
                    RM.gs("确认删除吗？"), RM.gs("提示"),
                    JOptionPane.YES_NO_OPTION);
            // OK_OPTION has the same value as YES_OPTION, so only a Yes answer goes on to remove
            // the group.
            if (slcRet != JOptionPane.OK_OPTION)
                return;
            // The list is refreshed whatever removeGroup returns.
            if (sel >= 0 && !groupManager.removeGroup(groupList.getSelectedValue().toString())) { //删除对象
                groupList.revalidate();
                groupList.repaint();
            } else {
                groupList.revalidate();
                groupList.repaint();
            }
        } else if (e.getSource().equals(cancelButton)) //取消
            dispose();
        else if (e.getSource().equals(renameButton)) { //改名
            int sel = groupList.getSelectedIndex();
            if (sel >= 0) {
                String oldname = groupList.getSelectedValue().toString();
                String name = JOptionPane.showInputDialog(this, RM.gs("请输入新名称:"), RM.gs("改名"), JOptionPane.WARNING_MESSAGE);
                if (name == null) //取消
                    return;
                // A new name is refused if it equals the old one, is empty or is longer than 40
                // characters; for example, a 41-character name is rejected.
                if (name.equals(oldname) || name.length() == 0 || name.length() > 40) {
                    JOptionPane.showMessageDialog(this, RM.gs("名称不能重复,不能为空,不能超长!"));
                    return;
                }
                //检查名字是否已经存在
                if (groupManager.findTG(name) != null) {
                    JOptionPane.showMessageDialog(this, name + RM.gs("已经存在!"));
                    return;
                }
                groupManager.renameGroup(oldname, name);

            }
        } else if (e.getSource().equals(copyToButton)) { //复制趋势组
            int sel = groupList.getSelectedIndex();
            if (sel >= 0) {
                String curGroupName = groupList.getSelectedValue().toString();
                String name = JOptionPane.showInputDialog(this, RM.gs("请输入复制趋势组名称:"), RM.gs("复制趋势组"), JOptionPane.WARNING_MESSAGE);
                if (name == null) //取消
                    return;
                //判断是否存在
                boolean isExist = false;
                // Copy checks uniqueness by comparing the name with the text of every list entry.
                for (int i = 0; i < groupList.getModel().getSize(); i++) {
                    if (name.equals(String.valueOf(groupList.getModel().getElementAt(i)))) {
                        isExist = true;
                        break;
                    }
                }
                //判断名称是否合法
                if (name.equals(curGroupName) || name.length() == 0 || name.length() > 40 || isExist) {
                    JOptionPane.showMessageDialog(this, RM.gs("名称不能重复,不能为空,不能超长!"));
                    return;
                }

                //复制组并加入管理器
                HisGroup newGroup = groupManager.copyGroup(curGroupName, name);
                if (newGroup != null) {
                    groupManager.addGroupDirect(newGroup);
                    groupList.revalidate();
                    groupList.repaint();
                }
            }
        } else if (e.getSource().equals(openButton)) { //打开
            int sel = groupList.getSelectedIndex();
            // Without a selection, Open just closes the dialog and ret stays 0.
            if (sel >= 0) {
                this.autoOpenName = groupList.getSelectedValue().toString();
                ret = 1;
            }
            dispose();
        }

    }
}
