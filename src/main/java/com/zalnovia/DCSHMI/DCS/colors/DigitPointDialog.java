/*
 * Shows one digital-point record from a realtime database table in a modal property dialog, and
 * lets the user look up another point by name, edit its description, open trend views or copy its
 * ID. A single shared dialog is created lazily by showDialog, which may redirect the requested key
 * through the record's noname1 field before calling showAt. showAt loads the record, places the
 * dialog and calls refreshPropertyOwner, which swaps in a fresh DigitPointProperty adapter for the
 * property table. ContentPanel owns the widgets, repaints the table from global clock ticks, and
 * switches the adapter between read-only mode 0 and edit mode 1.
 */
package com.zalnovia.DCSHMI.DCS.colors;

import RalraVio.Base.CycleCounter;
import RalraVio.Base.GlobalClock;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.Base.XProperty;
import RalraVio.GUI.ScreenConfigs;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class DigitPointDialog extends JDialog implements ActionListener {

    Toolkit toolkit = Toolkit.getDefaultToolkit();

    JButton closeButton;

    /**
     * Table searched by every key and name lookup in this class; set once in the constructor.
     */
    private DBTable table;
    /**
     * Record currently displayed; replaced by each showAt and read by the adapter and the curve
     * and copy buttons.
     */
    private Record_SCADA_Digit digit;
    private JFrame parent;
    private ContentPanel contentPanel;
    /**
     * Throttles repaints of the property table; created and polled only by ContentPanel.
     */
    private CycleCounter refreshTimer;

    private PropertyEditor propertyTable;

    /**
     * Adapter currently given to the property table; null until the first refreshPropertyOwner
     * that finds a record.
     */
    private DigitPointProperty pointProperty;

    /**
     * Shared dialog reused by every showDialog call; close handling and the curve buttons hide
     * this instance rather than this.
     */
    private static DigitPointDialog instance;

    private JToggleButton editToggle;
    private JButton realtimeCurveButton;
    private JButton historyCurveButton;
    private JTextField nameField;
    private JButton queryButton;
    private JButton copyNameButton;

    /**
     * Any exception during construction is printed and swallowed, so the caller still gets an
     * object even if building failed part way.
     */
    public DigitPointDialog(JFrame f) {
        super(f, true);
        try {
            this.setModal(true);
            this.getContentPane().setLayout(new BorderLayout());
            parent = f;
            table = JRDBSet.getInstance().getTable(21, 2106);
            contentPanel = new ContentPanel(f);
            contentPanel.setPreferredSize(new Dimension(335, 260));

            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(contentPanel, BorderLayout.CENTER);

            this.getContentPane().add(p, BorderLayout.CENTER);
            this.pack();
            this.setPreferredSize(new Dimension(355, 320));
            setVisible(false);
            setResizable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is centered only when first created; later calls reuse it. If the record's
     * noname1 names another record, that record is shown instead; a result of 0 means no redirect,
     * so a key whose noname1 is empty shows itself.
     */
    public static void showDialog(JFrame f, Point whereTo, int key) {
        if (instance == null) {
            instance = new DigitPointDialog(f);
            JideSwingUtilities.centerWindow(instance);
        }

        int relatedKey = instance.findKeyByNoName(key);
        relatedKey = (relatedKey == 0) ? key : relatedKey;

        instance.showAt(whereTo, relatedKey);
    }

    /**
     * Because the dialog is modal, the final setVisible(true) blocks the caller until the dialog
     * is hidden or disposed.
     */
    private void showAt(Point whereTo, int key) {
        digit = (Record_SCADA_Digit) table.findByKey(key);
        setTitle(RM.gs("数字点：") + digit.get_strName());

        ScreenConfigs.reloadConfigs();
        Rectangle rect = ScreenConfigs.getInstance().getDefaultConfig().getBounds();
        Rectangle thisRect = getBounds();
        // Fixed size used only for the edge checks below, independent of the packed size.
        thisRect.setSize(355, 477);

        double x = whereTo.getX();
        double y = whereTo.getY();

        // Negative coordinates are pulled back to the screen origin.
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        // If the dialog would run past the right or bottom edge of the default screen, it flips to
        // the other side of the point. Example: screen at x 0, width 1920, requested x 1800: 1800
        // > 1920 - 355 = 1565, so x becomes 1445.
        if (x > rect.getWidth() + rect.x - thisRect.getWidth()) {
            x = x - thisRect.getWidth();
        }

        if (y > rect.getHeight() + rect.y - thisRect.getHeight()) {
            y = y - thisRect.getHeight();
        }

        thisRect.setRect(x, y, thisRect.getWidth(), thisRect.getHeight());
        nameField.setText("");
        nameField.setText(digit.get_strID());

        // Must run after digit is assigned, since refreshPropertyOwner builds its adapter from
        // digit.
        contentPanel.refreshPropertyOwner();

        this.setVisible(true);
    }

    /**
     * Returns 0 when noname1 is empty or names no record, otherwise the key of the named record.
     */
    private int findKeyByNoName(int sourceKey) {
        Record_SCADA_Digit ai = (Record_SCADA_Digit) table.findByKey(sourceKey);
        String noname1 = ai.get_noname1();
        if (noname1.equals(""))
            return 0;
        else {
            TableRecord rec = table.findByName(noname1);
            if (rec == null)
                return 0;
            return rec.key();
        }
    }

    /**
     * Exposes the record to the property table. In mode 0 the description is read live from the
     * record; in mode 1 it comes from a buffered copy that edits change and saveToDatabase writes
     * back.
     */
    private static class DigitPointProperty implements XProperty {
        private Record_SCADA_Digit digit;

        private boolean modified = false;
        private int mode;

        private String placeholder = "";
        private int value;
        private String description = "";
        private String pointId = "";
        private int count;
        private boolean flag;

        public DigitPointProperty(Record_SCADA_Digit rec) {
            digit = rec;
        }

        /**
         * Entering mode 1 snapshots the record, so editing starts from the current stored name.
         */
        public void setMode(int md) {
            mode = md;
            if (mode == 1) {
                loadFromRecord();
            }
        }

        public boolean isModified() {
            return modified;
        }

        public void clearModified() {
            modified = false;
        }

        public void loadFromRecord() {
            value = digit.get_iVal();
            pointId = digit.get_strID();
            description = digit.get_strName();
        }

        /**
         * All rows go into one group, and the description row is the only one left editable, and
         * only in mode 1.
         */
        public boolean getPropTbl(PropertiesTblObj obj) {
            obj.addProp(RM.gs("点信息"), MyResourceManager.Name, "String").disableedit();
            if (mode == 0) {
                obj.addProp(RM.gs("点信息"), MyResourceManager.Desc, "String").disableedit();
            } else {
                obj.addProp(RM.gs("点信息"), MyResourceManager.Desc, "String");
            }
            obj.addProp(RM.gs("点信息"), RM.gs("通道号"), "Integer").disableedit();
            obj.addProp(RM.gs("点信息"), RM.gs("所属控制器"), "String").disableedit();
            obj.addProp(RM.gs("点信息"), RM.gs("所属板卡"), "String").disableedit();			
			obj.addProp(RM.gs("点信息"), RM.gs("工程值"), "Integer").disableedit();
			
            obj.addProp(RM.gs("点信息"), RM.gs("时标"), "String").disableedit();
            obj.addProp(RM.gs("点信息"), RM.gs("质量码"), "String").disableedit();
            return true;
        }

        /**
         * Scans the controller table for the record whose ID32 equals the point's DPU id; if
         * several match, the last one wins. Example: name DPU1 with address 3 gives "DPU1:[ 3 ]";
         * no match gives the localized fallback.
         */
        public String getDpuDescription() {
            String r = "";
            String s = "";
            DBTable tbl = JRDBSet.getInstance().getTable(21, 2101);
            int id = digit.get_lDPUID();
            TableRecord[] dpus = tbl.getRecord();
            for (int i = 0; i < dpus.length; i++) {
                Record_SCADA_DPU req = (Record_SCADA_DPU) dpus[i];
                if (req == null) {
                    continue;
                }
                if (req.get_ID32() == id) {
                    r = req.get_dpuName();
                    s = String.valueOf(req.get_dpuAddr());
                }
            }
            if (r.equals(""))
                return RM.gs("无");
            return (r + ":[ " + s + " ]");
        }

        /**
         * Same scan over the IO table, but a match needs both the DPU id and the slot number
         * within that DPU.
         */
        public String getIoDescription() {
            String r = "";
            String s = "";
            String t = "";
            DBTable tbl = JRDBSet.getInstance().getTable(21, 2102);
            int dpu = digit.get_lDPUID();
            int io = digit.get_iNoInDPU();
            TableRecord[] ios = tbl.getRecord();
            for (int i = 0; i < ios.length; i++) {
                Record_SCADA_IO req = (Record_SCADA_IO) ios[i];
                if (req == null) {
                    continue;
                }
                if (req.get_lDPU() == dpu && req.get_iNo() == io) {
                    r = req.get_ioName();
                    s = String.valueOf(req.get_ioAddr());
                }
            }
            if (r.equals(""))
                return RM.gs("无");
            return (r + ":[ " + s + " ]");
        }

        /**
         * Either tested bit set yields the first label. For example, a flag of 0x1020 does, and 0
         * yields the second.
         */
        public String getQuality() {
            int flag = digit.get_lDynaFlag();
            if ((flag & 0x1000) != 0 || (flag & 0x20) != 0)
                return RM.gs("坏");
            return RM.gs("好");
        }

        /**
         * Maps each localized row name to a value and returns null for names it does not know. The
         * channel number is shown 1-based, so an IO order of 0 displays as 1.
         */
        public Object getProp(String pgfn, String propName) {
            if (propName.equals(MyResourceManager.Name))
                return digit.get_strID();
            if (propName.equals(MyResourceManager.Desc)) {
                if (mode == 0) {
                    return digit.get_strName();
                } else {
                    return description;
                }
            } else if (propName.equals(RM.gs("通道号")))
                return digit.get_iIOOrder() + 1;
            else if (propName.equals(RM.gs("所属控制器")))
                return getDpuDescription();
            else if (propName.equals(RM.gs("所属板卡")))
                return getIoDescription();
            else if (propName.equals(RM.gs("工程值")))
                return digit.get_iVal();
            else if (propName.equals(RM.gs("时标"))) {
                // The timestamp pattern follows the UI language.
                SimpleDateFormat fmt = new SimpleDateFormat((RM.isChinese() ? "yyyy年MM月dd日 HH:mm:ss" : "yyyy-MM-dd HH:mm:ss"));
                return fmt.format(digit.get_tSnapTime());
            } else if (propName.equals(RM.gs("质量码")))
                return getQuality();
            return null;
        }

        /**
         * Only the description is kept, but any dispatched value marks the adapter modified.
         */
        public boolean dispatchProps(String pgfn, String propName, Object value) {
            if (propName.equals(MyResourceManager.Desc)) {
                description = value.toString();
            }
            modified = true;
            return true;
        }

        public Object getPropConstraintPara(String propName) {
            return null;
        }

        /**
         * The log entry is written after the name is set, so it carries the new description.
         */
        public void saveToDatabase() {
            digit.set_strName(description);
            digit.broadcast();

            Log.getInstance().writeScadaLog(
                    digit.get_lDPUID(),
                    33,
                    1,
                    digit.get_ID32() + "[" + digit.get_strName() + "]",
                    RM.gs("对") + digit.get_strName() + RM.gs("修改点信息"));
        }
    }

    /**
     * Standalone launch with no parent frame and a fixed point and key.
     */
    public static void main(String[] args) {
        DigitPointDialog dlg = new DigitPointDialog(null);
        dlg.showDialog(null, new Point(20, 30), 0x100000D);
    }

    /**
     * Closing only hides the shared instance and returns without calling super, so the next
     * showDialog reuses it. Only an actual dispose reaches WINDOW_CLOSED, which unregisters the
     * clock listener.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            instance.setVisible(false);
            return;
        } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            contentPanel.stopClock();
        }

        super.processWindowEvent(e);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(closeButton)) {
            dispose();
        }
    }

    /**
     * Builds the widgets and assigns the outer dialog's fields, so it must be constructed before
     * showAt touches nameField or the property table.
     */
    private class ContentPanel extends JPanel implements TimerListener, ActionListener {
        public ContentPanel(JFrame frame) {
            super();
            setLayout(new BorderLayout());

            JPanel topPanel = new JPanel();
            topPanel.setLayout(new FlowLayout());
            topPanel.setFocusable(false);
            topPanel.doLayout();

            JPanel midPanel = new JPanel();
            midPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
            midPanel.setFocusable(false);
            midPanel.doLayout();

            editToggle = new JToggleButton(RM.gs("编辑"));
            editToggle.setToolTipText(RM.gs("编辑模式"));
            // A logged-in user whose name ends with "_web" gets the edit toggle disabled.
            if (RDBTools.getInstance().GetCurrentUserID() > 0) {
                String name = RDBTools.getInstance().GetCurrentUserName();
                if (name.endsWith("_web")) {
                    editToggle.setEnabled(false);
                }
            }

            nameField = new JTextField();
            nameField.setPreferredSize(new Dimension(240, 28));
            nameField.setToolTipText(RM.gs("输入数字量名"));

            queryButton = new JButton(RM.gs("查询"));
            realtimeCurveButton = new JButton(RM.gs("实时曲线"));
            historyCurveButton = new JButton(RM.gs("历史曲线"));
            copyNameButton = new JButton(RM.gs("复制点名"));
            copyNameButton.setToolTipText("复制点名到粘贴板");

            editToggle.setFocusable(false);
            queryButton.setFocusable(false);
            topPanel.add(queryButton);

            topPanel.add(nameField);
            topPanel.setPreferredSize(new Dimension(320, 35));

            midPanel.add(realtimeCurveButton);
            midPanel.add(historyCurveButton);
            midPanel.add(copyNameButton);

            editToggle.addActionListener(this);
            queryButton.addActionListener(this);
            realtimeCurveButton.addActionListener(this);
            historyCurveButton.addActionListener(this);
            copyNameButton.addActionListener(this);

            add(topPanel, BorderLayout.NORTH);
            add(midPanel, BorderLayout.SOUTH);

            propertyTable = new PropertyEditor(frame);
            propertyTable.setToolBarVisible(false);
            propertyTable.setDescriptionVisible(false);
            propertyTable.setColumnWidth(0, 70);
            propertyTable.setColumnWidth(1, 180);
            add(propertyTable, BorderLayout.CENTER);

            refreshTimer = new CycleCounter(10);

            // Stays registered with the global clock until stopClock runs on WINDOW_CLOSED.
            GlobalClock.getInstance2().register(this);
        }

        /**
         * Before switching points, offers to save pending edits on the old adapter. The new
         * adapter starts in mode 0, since its mode field defaults to 0.
         */
        public void refreshPropertyOwner() {
            if (pointProperty != null) {
                if (pointProperty.isModified()) {
                    int ret = JOptionPane.showConfirmDialog(this, RM.gs("点信息已经被修改,需要保存吗?"), RM.gs("确认"), JOptionPane.YES_NO_OPTION);
                    if (ret == JOptionPane.YES_OPTION) {
                        pointProperty.saveToDatabase();
                    }
                }
                pointProperty = null;
            }
            // setSelected does not fire an ActionEvent, so resetting the toggle here does not
            // re-enter actionPerformed.
            editToggle.setSelected(false);

            if (digit == null) {
                return;
            }
            pointProperty = new DigitPointProperty(digit);
            propertyTable.SetPropertyOwner(pointProperty);
        }

        /**
         * Revalidates and repaints only on ticks where the counter reports true, not on every
         * clock tick.
         */
        public void timeElapsed(TimerThread tt) {
            if (refreshTimer.tick()) {
                propertyTable.revalidate();
                propertyTable.repaint();
            }
        }

        public void stopClock() {
            GlobalClock.getInstance2().remove(this);
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(editToggle)) {
                // Both switching on and switching off require right 1.
                if (!RDBTools.getInstance().CheckRights(1)) {
                    JOptionPane.showMessageDialog(this, RM.gs("当前登录用户没有此项权限."));
                    return;
                }
                if (editToggle.isSelected()) {
                    pointProperty.setMode(1);
                    // Setting the owner to null and back makes the table take the adapter anew
                    // after the mode change, which alters what getPropTbl marks editable.
                    propertyTable.SetPropertyOwner(null);
                    propertyTable.SetPropertyOwner(pointProperty);
                } else {
                    // save current changes
                    if (pointProperty.isModified()) {
                        int ret = JOptionPane.showConfirmDialog(this, RM.gs("点信息已经被修改,需要保存吗?"), RM.gs("确认"), JOptionPane.YES_NO_OPTION);
                        if (ret == JOptionPane.YES_OPTION) {
                            pointProperty.saveToDatabase();
                        }
                        // Cleared whatever the answer, so choosing No discards the buffered
                        // description, and mode 0 then shows the stored name again.
                        pointProperty.clearModified();
                    }

                    pointProperty.setMode(0);
                    propertyTable.SetPropertyOwner(null);
                    propertyTable.SetPropertyOwner(pointProperty);
                }
            } else if (e.getSource().equals(queryButton)) {
                String aiName = nameField.getText();
                if (aiName.equals("")) {
                    JOptionPane.showMessageDialog(this, RM.gs("数字量名称为空，请填写正确数字量名"));
                    return;
                }
                // findKeyByName signals "not found" with -1, unlike findKeyByNoName's 0.
                int key = findKeyByName(aiName);
                if (key == -1) {
                    JOptionPane.showMessageDialog(this, RM.gs("数字量名称错误，请填写正确数字量名"));
                    return;
                } else {
                    // Reloads this dialog at a fixed position with the found record.
                    showAt(new Point(20, 30), key);
                }
            }

            // Separate from the chain above, so each source is checked again here.
            if ((e.getSource().equals(realtimeCurveButton))) {
                // The trend application receives a single string argument: "DI$", the point ID and
                // "$iVal". The dialog is then hidden so the trend view is usable.
                XRuntimeContainer.currentContainer().activeApp("TrendCurveApp", new Object[]{"DI$" + digit.get_strID() + "$iVal"});
                instance.setVisible(false);
            } else if ((e.getSource().equals(historyCurveButton))) {
                XRuntimeContainer.currentContainer().activeApp("HisCurveApp", new Object[]{"DI$" + digit.get_strID() + "$iVal"});
                instance.setVisible(false);

            } else if ((e.getSource().equals(copyNameButton))) {
                String pn = digit.get_strID();
                StringSelection stringSelection = new StringSelection(pn);
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                // The selection object also serves as the clipboard owner.
                clipboard.setContents(stringSelection, stringSelection);

            }
        }
    }

    /**
     * Returns -1 when no record has the given name, otherwise its key.
     */
    private int findKeyByName(String name) {
        int ret = -1;
        TableRecord rec = table.findByName(name);
        if (rec == null)
            return ret;
        return rec.key();
    }
}
