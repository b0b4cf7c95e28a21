package com.sf.bn.ECS.DzManage;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Panel for choosing a device, its setting zone and the call and switch actions. It is the
 * ActionListener for its own buttons and combos.
 */
public class DzContainer extends JPanel implements ActionListener {

    /**
     * Collections.synchronizedList guards single calls only; code that iterates this list must
     * lock on the list itself.
     */
    public List<UpDzStruct> messageList = Collections.synchronizedList(new LinkedList<>());
    Font theFont;

    JLabel nameTextField = null; // 装置名称
    JComboBox selectDevGroupCombo = null;  // 选择装置组
    JComboBox DzZoneCombox = null;
    JButton CallDzButton = null; // 召唤定值
    JButton ChangeDzZoneButton = null; // 切换定值
    JList devList = null; // 设备列表
    JLabel devName = null; // 装置名称Label
    Vector m_ZoneArray = new Vector();

    int m_iZone = 0;
    int m_iChangeZone = 0;//需要切换的定值区号
    int m_iRtu = 0;
    /**
     * Stays -1 until a device with DPUType 254, 253 or 33 is chosen.
     */
    int m_iType = -1;
    DeviceStruct m_device;
    String m_strProtocolName = ""; //  在选定装置后根据装置所属有的协议名
    Vector m_UpDzArray = new Vector();  // 上送定值
    JButton openButton = new JButton();
    JButton saveButton = new JButton();
    JButton callDZButton = new JButton();
    JButton changeDZButton = new JButton();  // 切换定值
    JButton downDZButton = new JButton();  // 下装定值
    JButton printButton = new JButton();  // 打印按钮
    JButton helpButton = new JButton();
    JButton exitButton = new JButton();
    JButton stationDzButton = new JButton(); // 全站召唤;

    String strHostName = "";
    JScrollPane ListScroll = null;  // JList 面板
    String m_strDeviceModel = "";  // 装置型号
    /**
     * Consulted for the protocol name only when the chosen device has DPUType 253.
     */
    HashMap<Integer, String> protocolMap861 = new HashMap<Integer, String>();

    /**
     * To create ToolBar
     *
     * @param mainPanel
     */
    protected void createToolBar(JPanel mainPanel) {
        JToolBar toolBar = new JToolBar();
        mainPanel.add(toolBar, BorderLayout.NORTH);
        Border edge2;
        edge2 = BorderFactory.createEmptyBorder(0, 10, 0, 10);
        String path1 = "Open.gif";
        ImageIcon openIcon = createImageIcon(path1);
        openButton.setIcon(openIcon); //设置图片
        openButton.setToolTipText(RM.gs("打开定值")); // 提示语
        openButton.setText(RM.gs("打开文件"));
        openButton.setVerticalTextPosition(AbstractButton.BOTTOM); //垂直方向文本位置
        openButton.setHorizontalTextPosition(AbstractButton.CENTER); //水平方向文本位置
        openButton.setFont(theFont);
        openButton.setBorder(edge2);


        String path6 = "images/save.gif";
        // getResource looks the path up relative to this class's package; a missing image gives a
        // null URL, and the ImageIcon constructor then throws, so the whole toolbar fails to
        // build.
        ImageIcon saveIcon = new ImageIcon(getClass().getResource(path6));
        saveButton.setIcon(saveIcon); //设置图片
        saveButton.setToolTipText(RM.gs("保存定值"));
        saveButton.setText(RM.gs("保存文件"));
        saveButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在上中下显示
        saveButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        saveButton.setFont(theFont);
        saveButton.setBorder(edge2);
        saveButton.addActionListener(this);
        toolBar.add(saveButton);
        saveButton.setEnabled(false);
        String path4 = "images/Printers2.gif";
        ImageIcon printIcon = new ImageIcon(getClass().getResource(path4));
        printButton.setIcon(printIcon); //设置图片
        printButton.setToolTipText(RM.gs("打印"));
        printButton.setText(RM.gs("打印"));
        printButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        printButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        printButton.setFont(theFont);
        printButton.setBorder(edge2);
        printButton.addActionListener(this);

        String path = "images/callDZ.gif";
        ImageIcon callDzIcon = new ImageIcon(getClass().getResource(path));
        callDZButton.setIcon(callDzIcon); //设置图片
        callDZButton.setToolTipText(RM.gs("召唤定值"));
        callDZButton.setText(RM.gs("召唤定值"));
        callDZButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        callDZButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        callDZButton.setFont(theFont);
        callDZButton.setBorder(edge2);
        callDZButton.addActionListener(this);
        // The call and switch buttons start disabled and are enabled by the device double-click
        // handler once a template and a non-negative zone are found.
        callDZButton.setEnabled(false);
        toolBar.add(callDZButton);
        String path1xx = "images/changeDZ.gif";
        ImageIcon changDzIcon = new ImageIcon(getClass().getResource(path1xx));
        changeDZButton.setIcon(changDzIcon); //设置图片
        changeDZButton.setToolTipText(RM.gs("切换定值区"));
        changeDZButton.setText(RM.gs("切换定值区"));
        changeDZButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        changeDZButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        changeDZButton.setFont(theFont);
        changeDZButton.setBorder(edge2);
        changeDZButton.addActionListener(this);
        changeDZButton.setEnabled(false);
        toolBar.add(changeDZButton);

        String path7 = "images/down.gif";
        ImageIcon downDzIcon = new ImageIcon(getClass().getResource(path7));
        downDZButton.setIcon(downDzIcon); //设置图片
        downDZButton.setToolTipText(RM.gs("下装定值"));
        downDZButton.setText(RM.gs("下装定值"));
        downDZButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        downDZButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        downDZButton.setFont(theFont);
        downDZButton.setBorder(edge2);
        downDZButton.addActionListener(this);

        toolBar.add(downDZButton);
        downDZButton.setEnabled(false);

        String path10 = "images/pm.png";
        ImageIcon stationDzIcon = new ImageIcon(getClass().getResource(path10));
        stationDzButton.setIcon(stationDzIcon);
        stationDzButton.setToolTipText(RM.gs("全站召唤"));
        stationDzButton.setText(RM.gs("全站召唤")); //默认展示内容
        stationDzButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        stationDzButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        stationDzButton.setFont(theFont);
        stationDzButton.setBorder(edge2);
        stationDzButton.addActionListener(this);
        toolBar.add(stationDzButton);
        //判断是否将全站召唤置灰
        DBTable positiontbl =  JRDBSet.getInstance().getTable(1, 112);
        // Checked once while the toolbar is built; records added to the table later do not enable
        // the button.
        if (positiontbl.getRecordCount() > 0)
            stationDzButton.setEnabled(true);
        else
            stationDzButton.setEnabled(false);

        String path2 = "images/help.gif";
        ImageIcon helpIcon = new ImageIcon(getClass().getResource(path2));
        helpButton.setIcon(helpIcon); //设置图片
        helpButton.setToolTipText(RM.gs("关于"));
        helpButton.setText(RM.gs("关于"));
        helpButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        helpButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        helpButton.setFont(theFont);
        helpButton.setBorder(edge2);
        helpButton.addActionListener(this);

        String path3 = "images/Exit.gif";
        ImageIcon exitIcon = new ImageIcon(getClass().getResource(path3));
        exitButton.setIcon(exitIcon);//设置图片
        exitButton.setToolTipText(RM.gs("退出程序"));
        exitButton.setText(RM.gs("退出程序"));
        exitButton.setVerticalTextPosition(AbstractButton.BOTTOM); //在下中上显示
        exitButton.setHorizontalTextPosition(AbstractButton.CENTER);//水平中间显示
        exitButton.setFont(theFont);
        exitButton.setBorder(edge2);
        exitButton.addActionListener(this);

        toolBar.setFloatable(false); // 固定表貌
    }

    /**
     * to creat operate bar
     *
     * @param panel
     */
    protected void createOperateBar(JPanel panel) {
        panel.setLayout(new BorderLayout());
        // to creat Selection combox
        JPanel cbPanel = new JPanel() {
            // Padding is fixed by overriding getInsets rather than by setting a border.
            Insets insets = new Insets(10, 10, 20, 10);

            public Insets getInsets() {
                return insets;
            }
        };
        cbPanel.setLayout(new BorderLayout(20, 20));

        JLabel cbLabel = null;
        // The label text depends on the isDCS flag; the combo itself is filled elsewhere.
        if (Global.getInstance().isDCS)
            cbLabel = new JLabel(RM.gs("选择车站"));
        else
            cbLabel = new JLabel(RM.gs("选择DPU"));
        cbLabel.setFont(theFont);
        selectDevGroupCombo = new JComboBox();
        selectDevGroupCombo.addActionListener(this);
        selectDevGroupCombo.setFont(theFont);

        Dimension d = new Dimension();
        d = panel.getPreferredSize();
        Dimension d1 = new Dimension();
        d1.setSize(d.getWidth() / 4, 25);

        cbPanel.add(cbLabel, BorderLayout.WEST);

        d.setSize(d.getWidth() * 3 / 4, 25);
        cbPanel.add(selectDevGroupCombo, BorderLayout.CENTER);
        panel.add(cbPanel, BorderLayout.NORTH);
        // to creat List
        JPanel listPanel = new JPanel() {
            Insets insets = new Insets(0, 8, 8, 8);

            public Insets getInsets() {
                return insets;
            }
        };
        listPanel.setLayout(new BorderLayout());
        devList = new JList();
        EtchedBorder edge = new EtchedBorder(EtchedBorder.LOWERED);
        devList.setBorder(edge);

        devList.setFont(theFont);
        ListScroll = new JScrollPane(devList);
        listPanel.add(ListScroll, BorderLayout.CENTER);
        panel.add(listPanel, BorderLayout.CENTER);
        DefaultListSelectionModel m = new DefaultListSelectionModel();
        // Single selection keeps getSelectedValue tied to one device in the double-click handler.
        m.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m.setLeadAnchorNotificationEnabled(false);
        devList.setSelectionModel(m);
        // to creat operate bar
        JPanel operatePanel = new JPanel();
        TitledBorder border = new TitledBorder(RM.gs("定值操作"));
        border.setTitleFont(theFont);
        operatePanel.setBorder(border);
        operatePanel.setFont(theFont);
        // Zero rows with one column stacks each added panel vertically at equal height.
        operatePanel.setLayout(new GridLayout(0, 1, 10, 10));

        devName = new JLabel(RM.gs("装置名称"));
        nameTextField = new JLabel();
        BevelBorder newEdge = new BevelBorder(BevelBorder.LOWERED);
        nameTextField.setBorder(newEdge);
        Dimension newD = new Dimension(d.width - 5, 30);
        nameTextField.setText(RM.gs("装置名称"));
        devName.setFont(theFont);
        JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.add(devName, BorderLayout.WEST);
        namePanel.add(nameTextField, BorderLayout.CENTER);
        operatePanel.add(namePanel);

        JLabel DzZoneLabel = new JLabel(RM.gs("定值区号"));
        DzZoneLabel.setFont(theFont);
        DzZoneCombox = new JComboBox();
        DzZoneCombox.addActionListener(this);
        DzZoneCombox.setFont(theFont);
        JPanel DzZonePanel = new JPanel(new BorderLayout());
        DzZonePanel.add(DzZoneLabel, BorderLayout.WEST);
        DzZonePanel.add(DzZoneCombox, BorderLayout.CENTER);
        DzZoneLabel.setLabelFor(DzZoneCombox);
        operatePanel.add(DzZonePanel);
        // to add button CallDzButton, ChangeDzZoneButton
        JPanel btnPanel = new JPanel(new GridLayout(1, 2, 10, 10));
        CallDzButton = new JButton(RM.gs("召唤定值"));
        CallDzButton.setFont(theFont);
        Border edge1 = BorderFactory.createRaisedBevelBorder();
        CallDzButton.setBorder(edge1);
        Dimension size = new Dimension(80, 30);
        CallDzButton.setPreferredSize(size);
        CallDzButton.setEnabled(false);
        btnPanel.add(CallDzButton);
        CallDzButton.addActionListener(this);

        ChangeDzZoneButton = new JButton(RM.gs("切换定值区"));
        ChangeDzZoneButton.setFont(theFont);
        ChangeDzZoneButton.setBorder(edge1);
        ChangeDzZoneButton.setPreferredSize(size);
        btnPanel.add(ChangeDzZoneButton);
        ChangeDzZoneButton.setEnabled(false);
        ChangeDzZoneButton.addActionListener(this);
        operatePanel.add(btnPanel);


        panel.add(operatePanel, BorderLayout.SOUTH);
        // 双击装置列表选择装置的事件
        devList.addMouseListener(new ListMouseListener());

    }

    /**
     * File filter that accepts directories and files with the given extension
     */
    class ExtensionFilter extends FileFilter {
        private String extension;
        private String description;

        public ExtensionFilter(String ext, String descr) {
            // The extension is lower-cased once here and each file name is lower-cased in accept,
            // so matching ignores case: "dz" accepts both "a.dz" and "A.DZ". A null ext throws
            // here.
            extension = ext.toLowerCase();
            description = descr;
        }

        /**
         * 返回描述信息
         */
        public String getDescription() {
            return description;
        }

        /**
         * 接收指定的文件
         */
        public boolean accept(File file) {
            // Directories are always accepted so the chooser can still navigate into them.
            if (file.isDirectory()) return true;
            // A plain suffix test: without a leading dot in the extension, "dz" also matches a
            // name like "fooDZ".
            return file.getName().toLowerCase().endsWith(extension);
        }
    }

    /**
     * 左键双击选择装置的事件
     */
    class ListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            // The equality test means only a plain left click counts: holding Shift, Ctrl or Alt
            // adds bits to the modifiers, so the comparison fails and the double-click is ignored.
            if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                // Exactly two clicks; a third click in the same burst reports 3 and is ignored.
                if (e.getClickCount() == 2) {
                    if (devList.getSelectedValue() == null) return;
                    String strDevName = devList.getSelectedValue().toString();
                    // The name label and m_device change before any check, so they hold the new
                    // device even when a later step returns early.
                    nameTextField.setText(strDevName);
                    // The cast assumes the list model holds only DeviceStruct entries.
                    m_device = (DeviceStruct) devList.getSelectedValue();

                    if (m_device.DPUType == 253) {
                        m_strProtocolName = protocolMap861.get(m_device.ProtocolType);
                    } else {
                        m_strProtocolName = GetProtocolNameFromID(m_device.ProtocolType);
                    }
                    // A null or empty protocol name stops here, before the zone list is rebuilt,
                    // so the zone combo still shows the previous device's zones.
                    if (m_strProtocolName == null || m_strProtocolName.equals("")) {
                        CallDzButton.setEnabled(false);
                        return;
                    }

                    // 按装置的DPU类型查找定值模版
                    if (m_device.DPUType == 254 ||
                            m_device.DPUType == 253 ||
                            m_device.DPUType == 33) {

                        m_iType = m_device.DeviceType;
                        m_strDeviceModel = m_device.strIOModelName;

                        DeviceSetInfor devSetInfo = null;
                        // 254 looks the template up by DeviceType; 253 and 33 look it up by model
                        // name.
                        if (m_device.DPUType == 254)
                            devSetInfo = FindListingFromAll(m_iType);
                        else if (m_device.DPUType == 253 || m_device.DPUType == 33)
                            devSetInfo = FindListingFromDevModel(m_strDeviceModel);

                        // With no matching template the user is warned and neither the combo nor
                        // the buttons change.
                        if (devSetInfo == null) {
                            JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        // Clearing the combo and adding its first item both change the selection,
                        // and this class is the combo's ActionListener, so actionPerformed runs
                        // during this rebuild.
                        DzZoneCombox.removeAllItems();
                        int i = 0;
                        // The first entry is always the device's current zone, followed by zones 0
                        // to iSetZoneNum-1. For example, iCurZone 2 and iSetZoneNum 3 give:
                        // current zone (2), zone 0, zone 1, zone 2. With iSetZoneNum 0 or less
                        // only the current entry exists.
                        DzZoneStruct DzZone1 = new DzZoneStruct();
                        DzZone1.strZoneName = RM.gs("当前定值区");
                        DzZone1.iZone = devSetInfo.iCurZone;
                        // The zone to switch to starts at the current zone, so a switch with no
                        // new choice targets the zone already active.
                        m_iChangeZone = devSetInfo.iCurZone;
                        m_ZoneArray.addElement(DzZone1);
                        DzZoneCombox.addItem(DzZone1);
                        for (i = 0; i < devSetInfo.iSetZoneNum; i++) {
                            DzZoneStruct DzZone = new DzZoneStruct();
                            DzZone.strZoneName = RM.gs("第") + String.valueOf(i) + RM.gs("定值区");
                            DzZone.iZone = i;
                            m_ZoneArray.addElement(DzZone);
                            DzZoneCombox.addItem(DzZone);
                        }
                        DzZoneCombox.setSelectedItem(DzZone1);

                        DzZoneStruct zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
                        int iSel = zone.iZone;

                        // A negative current zone leaves the buttons, m_iZone and m_iRtu as they
                        // were for the previous device.
                        if (iSel >= 0) {
                            CallDzButton.setEnabled(true);
                            ChangeDzZoneButton.setEnabled(true);
                            callDZButton.setEnabled(true);
                            changeDZButton.setEnabled(true);
                            m_iZone = iSel;
                            m_iRtu = m_device.iRtuID32;
                        }
                    } else if (m_device.DPUType == 24) {
                        DeviceSetInfor devSetInfo = FindListingFromIED(m_device.strIOModelName);
                        if (devSetInfo == null) {
                            devSetInfo = FindListingFromAll(m_device.DeviceType);
                        }
                        if (devSetInfo == null) {
                            JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        DzZoneCombox.removeAllItems();
                        int i = 0;
                        DzZoneStruct DzZone1 = new DzZoneStruct();
                        DzZone1.strZoneName = RM.gs("当前定值区");
                        DzZone1.iZone = devSetInfo.iCurZone;
                        m_iChangeZone = devSetInfo.iCurZone;
                        m_ZoneArray.addElement(DzZone1);
                        DzZoneCombox.addItem(DzZone1);
                        for (i = 0; i < devSetInfo.iSetZoneNum; i++) {
                            DzZoneStruct DzZone = new DzZoneStruct();
                            DzZone.strZoneName = RM.gs("第") + String.valueOf(i) + RM.gs("定值区");
                            DzZone.iZone = i;
                            m_ZoneArray.addElement(DzZone);
                            DzZoneCombox.addItem(DzZone);
                        }
                        DzZoneCombox.setSelectedItem(DzZone1);

                        DzZoneStruct zone = (DzZoneStruct) DzZoneCombox.getSelectedItem();
                        int iSel = zone.iZone;

                        if (iSel >= 0) {
                            CallDzButton.setEnabled(true);
                            ChangeDzZoneButton.setEnabled(true);
                            callDZButton.setEnabled(true);
                            changeDZButton.setEnabled(true);
                            m_iZone = iSel;
                            m_iRtu = m_device.iRtuID32;
                        }

                    }
                }
            }
        }
    }

    protected void OnDZCall(DeviceStruct device, boolean bCurZone) {
        // Zone and device-type checks apply only to DPUType 254, 253 and 33; other types go to
        // CallDz unchecked.
        if ((device.DPUType == 254 ||
                device.DPUType == 253 ||
                device.DPUType == 33)
                && (m_iZone < 0 || device.DeviceType < 0)) {
            JOptionPane.showMessageDialog(this, RM.gs("召唤定值参数错误，请重新选择!"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Both buffers are emptied before the call, so results from an earlier call cannot mix
        // with this one.
        m_UpDzArray.removeAllElements();
        messageList.clear();

        // The zone comes from m_iZone, set when the device was chosen, not from the combo's
        // current selection.
        CallDz(device, m_iZone, bCurZone);
        // The log text and RTU id come from m_device, the device chosen in the list, rather than
        // from the device parameter.
        String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
        String strOper = RM.gs("  召唤定值操作！");
        // The log entry is written after CallDz returns.
        Log.writeScadaLog(m_device.iRtuID32, 11, 0, strObj, strOper);
    }
}
