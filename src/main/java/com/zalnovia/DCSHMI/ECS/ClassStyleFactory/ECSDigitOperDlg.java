/*
 * Shows a modal dialog for one digital point record, with a top bar of view, edit and save
 * controls plus a name field, a property table fed by a DigitPropertyOwner, and a DigitOperPanel
 * below. The owner reads the record's fields for display; in edit mode it buffers a new actual
 * value, which saveValue writes back to the record. Querying by name and the constructor's
 * substitution via get_noname1 both use the same table lookup, and showView swaps in a new record
 * without rebuilding the dialog. The inner DigitPanel assigns the outer button and table fields
 * while it is built, and stays registered with GlobalClock until the window closes.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.GlobalClock;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.Base.XProperty;
import RalraVio.Base.CycleCounter;
import RalraVio.GUI.ScreenConfigs;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.CCUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public final class ECSDigitOperDlg extends JDialog {
    /**
     * Throttles timeElapsed so the property table repaints only when tick() reports true;
     * DigitPanel creates it with 10.
     */
    private CycleCounter refresher;
    private PropertyEditor propertyTable;
    private DigitPropertyOwner propertyOwner;
    private JButton saveButton;
    private JButton queryButton;
    private JButton copyButton;
    private JTextField idField;
    private JToggleButton editToggle;
    private JToggleButton viewToggle;
    /**
     * Created in the constructor before DigitPanel, whose constructor adds the two toggles to it
     * so only one mode is selected at a time.
     */
    private final ButtonGroup modeGroup;
    private Record_SCADA_Digit digit;
    private DigitPanel digitPanel;
    private DigitOperPanel controlPanel;
    private static boolean autoPack = true;
    private static ECSDigitOperDlg instance;

    /**
     * Builds the top bar and property table, listens to every button and the name field, and
     * repaints the table on GlobalClock ticks. It fills the outer dialog's fields, so the outer
     * constructor relies on them being set once this constructor returns.
     */
    private class DigitPanel extends JPanel implements TimerListener, ActionListener {
        private Record_SCADA_Digit digit;

        public DigitPanel(JFrame f, Record_SCADA_Digit digit) {
            this.setLayout(new BorderLayout());
            this.digit = digit;
            JPanel top = new JPanel();
            top.setLayout(new FlowLayout());
            top.setFocusable(false);
            top.doLayout();
            viewToggle = new JToggleButton(RM.gs("\u67e5\u770b"));
            viewToggle.setToolTipText(RM.gs("\u67e5\u770b\u6a21\u5f0f"));
            editToggle = new JToggleButton(RM.gs("\u7f16\u8f91"));
            // Sessions whose current user ID is positive and whose user name ends in _web cannot
            // enter edit mode, so for them the value stays read-only.
            if (RDBTools.getInstance().GetCurrentUserID() > 0 && RDBTools.getInstance().GetCurrentUserName().endsWith("_web")) {
                editToggle.setEnabled(false);
            }
            editToggle.setToolTipText(RM.gs("\u7f16\u8f91\u6a21\u5f0f"));
            saveButton = new JButton(RM.gs("\u4fdd\u5b58"));
            saveButton.setToolTipText(RM.gs("\u4fdd\u5b58\u4fee\u6539\u4fe1\u606f"));
            queryButton = new JButton(RM.gs("\u67e5\u8be2"));
            copyButton = new JButton(RM.gs("\u590d\u5236\u70b9\u540d"));
            copyButton.setToolTipText(RM.gs("\u5c06\u70b9\u540d\u590d\u5236\u5230\u7c98\u8d34\u677f"));
            idField = new JTextField();
            idField.setPreferredSize(new Dimension(110, 28));
            String id = digit.get_strID();
            idField.setText(id);
            modeGroup.add(viewToggle);
            modeGroup.add(editToggle);
            viewToggle.setFocusable(false);
            editToggle.setFocusable(false);
            // The dialog opens in view mode, which matches a fresh owner's default mode of 0, and
            // saveButton stays disabled until editToggle is chosen.
            modeGroup.setSelected(viewToggle.getModel(), true);
            top.add(viewToggle);
            top.add(editToggle);
            top.add(saveButton);
            top.add(idField);
            top.add(queryButton);
            top.add(copyButton);
            top.setPreferredSize(new Dimension(440, 35));

            viewToggle.addActionListener(this);
            editToggle.addActionListener(this);
            saveButton.addActionListener(this);
            idField.addActionListener(this);
            queryButton.addActionListener(this);
            copyButton.addActionListener(this);

            saveButton.setEnabled(false);

            this.add(top, "North");
            propertyTable = new PropertyEditor(f);
            propertyTable.setDescriptionVisible(false);
            propertyTable.setToolBarVisible(false);
            propertyOwner = new DigitPropertyOwner(digit);
            propertyTable.SetPropertyOwner(propertyOwner);
            propertyTable.setColumnWidth(0, 90);
            this.add(propertyTable, "Center");
            refresher = new CycleCounter(10);
            // This registration is undone only by stopClock, which processWindowEvent calls on
            // WINDOW_CLOSED.
            GlobalClock.getInstance2().register(this);
        }

        /**
         * Called by GlobalClock. The table is repainted only on cycles where the counter fires, so
         * the record's live values show up without a redraw on every tick.
         */
        public void timeElapsed(TimerThread clock) {
            if (refresher.tick()) {
                propertyTable.revalidate();
                propertyTable.repaint();
            }
        }

        public void stopClock() {
            GlobalClock.getInstance2().remove(this);
        }

        /**
         * A null record drops the old owner and returns, leaving propertyOwner null and this.digit
         * unchanged. Otherwise a new owner, starting in mode 0, is handed to the table.
         */
        public void setDigit(Record_SCADA_Digit digit) {
            if (propertyOwner != null) {
                propertyOwner = null;
            }
            if (digit == null) {
                return;
            }
            this.digit = digit;
            propertyOwner = new DigitPropertyOwner(digit);
            propertyTable.SetPropertyOwner(propertyOwner);
        }

        /**
         * If the user declines, the modified flag is still cleared, so the same edits are not
         * asked about twice.
         */
        public void confirmSave() {
            if (propertyOwner.isModified()) {
                if (JOptionPane.showConfirmDialog(this, String.valueOf(RM.gs("\u70b9\u4fe1\u606f\u5df2\u7ecf\u88ab\u4fee\u6539,\u9700\u8981\u4fdd\u5b58\u5417")) + "?", RM.gs("\u786e\u8ba4"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    propertyOwner.saveValue();
                }
                propertyOwner.clearModified();
            }
        }

        /**
         * A mode switch re-sets the table's owner, first to null and then to the owner, so the
         * table takes up the row set that getPropTbl builds for the new mode, where the
         * actual-value row is editable only outside mode 0.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(editToggle)) {
                propertyOwner.setMode(1);
                propertyTable.SetPropertyOwner(null);
                propertyTable.SetPropertyOwner(propertyOwner);
                saveButton.setEnabled(true);
            } else if (e.getSource().equals(viewToggle)) {
                // Leaving edit mode first offers to save any buffered value; the owner then goes
                // back to reading the live value.
                confirmSave();
                propertyOwner.setMode(0);
                propertyTable.SetPropertyOwner(null);
                propertyTable.SetPropertyOwner(propertyOwner);
                saveButton.setEnabled(false);
            } else if (e.getSource().equals(saveButton)) {
                // Writes the buffered actual value into the record without leaving edit mode, and
                // clears the flag so a later mode switch or close does not ask again.
                propertyOwner.saveValue();
                propertyOwner.clearModified();
            } else if (e.getSource().equals(copyButton)) {
                // Copies the get_strID of the record this panel currently shows to the system
                // clipboard.
                String copyString = this.digit.get_strID();
                StringSelection copyData = new StringSelection(copyString);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(copyData, copyData);
            } else if (e.getSource().equals(queryButton)) {
                String digitID = ECSDigitOperDlg.this.idField.getText();
                if (digitID.equals("")) {
                    JOptionPane.showMessageDialog(this, RM.gs("\u6570\u5b57\u91cf\u540d\u79f0\u4e3a\u7a7a\uff0c\u8bf7\u586b\u5199\u6b63\u786e\u6570\u5b57\u91cf\u540d"));
                } else {
                    // Pending edits on the current point are offered for saving before the table
                    // switches to another record.
                    confirmSave();
                    // Looks up by name in the table addressed by (21, 2106), the same lookup that
                    // findDigitByNoName uses.
                    DBTable table = JRDBSet.getInstance().getTable(21, 2106);
                    Record_SCADA_Digit digit = (Record_SCADA_Digit)table.findByName(digitID);
                    if (digit == null) {
                        JOptionPane.showMessageDialog(this, RM.gs("\u6570\u5b57\u91cf\u540d\u79f0\u6709\u8bef\uff0c\u8bf7\u586b\u5199\u6b63\u786e\u6570\u5b57\u91cf\u540d"));
                    } else {
                        // The dialog is reused: showView replaces the record and the control panel
                        // in place, passing a null frame to the new DigitOperPanel.
                        ECSDigitOperDlg.this.showView(null, new Point(20, 30), digit);
                    }
                    System.out.println(digit);
                }
            } 
        }
    }

    public ECSDigitOperDlg(Point p, JFrame parentFrame, Record_SCADA_Digit digit) {
        this(p, parentFrame, digit, null);
    }

    public ECSDigitOperDlg(Point p, JFrame parentFrame, Record_SCADA_Digit digit, Record_SCADA_Relay relay) {
        this(p,parentFrame,digit,relay,null,null);
    }
    
    /**
     * The dialog is modal and this constructor ends with setVisible(true), so the constructor does
     * not return until the dialog is hidden or disposed.
     */
    public ECSDigitOperDlg(Point p, JFrame parentFrame, Record_SCADA_Digit digit, Record_SCADA_Relay relay,String oper_param,String oper_user) {
        super(parentFrame, true);
        // Must come before DigitPanel is constructed, since that constructor adds the toggles to
        // this group.
        this.modeGroup = new ButtonGroup();
        this.setModal(true);
        this.getContentPane().setLayout(new BorderLayout());
        // Without a relay, a record named by the given record's get_noname1 replaces it when one
        // exists; otherwise the given record is kept.
        if (relay == null) {
            Record_SCADA_Digit newDigit = findDigitByNoName(digit);
            if (newDigit != null) {
                digit = newDigit;
            }
        }
        this.setTitle(RM.gs("\u9065\u4fe1\u70b9 ") + digit.get_strName());
        this.digitPanel = new DigitPanel(parentFrame, digit);
        this.controlPanel = new DigitOperPanel(parentFrame, this, digit, relay, oper_param, oper_user);
        this.digitPanel.setPreferredSize(new Dimension(520, 330));
        this.controlPanel.setPreferredSize(new Dimension(315, 120));
        this.getContentPane().add(this.digitPanel, "Center");
        this.getContentPane().add(this.controlPanel, "South");
        this.idField.setText(digit.get_strID());
        this.pack();
        ScreenConfigs.reloadConfigs();
        // Placement is worked out against the default screen's bounds. Negative coordinates are
        // clamped to 0, and a point closer to the right or bottom edge than the window's size is
        // moved left or up by that size. On a 1920-wide screen at x 0 with width 355, x 1700
        // exceeds 1565 and becomes 1345.
        Rectangle relativeRect = ScreenConfigs.getInstance().getDefaultConfig().getBounds();
        Rectangle r = this.getBounds();
        r.width = 355;
        double newx = p.getX();
        double newy = p.getY();
        if (newx < 0.0) {
            newx = 0.0;
        }
        if (newy < 0.0) {
            newy = 0.0;
        }
        if (newx > relativeRect.getWidth() + relativeRect.x - r.getWidth()) {
            newx = newx - r.getWidth();
        }
        if (newy > relativeRect.getHeight() + relativeRect.y - r.getHeight()) {
            newy = newy - r.getHeight();
        }
        r.setRect(newx, newy, r.getWidth(), r.getHeight());
        // The second pack uses the fixed 520 by 450 preferred size before the window is centred.
        this.setPreferredSize(new Dimension(520, 450));
        pack();
        CCUtils.centerWindow(this);
        this.setVisible(true);
    }

    public void destory() {
        this.dispose();
    }
    /**
     * Reuses the open dialog for another record. It resets the name field, selects view mode and
     * disables saving, hands the record to DigitPanel, and replaces the control panel with one
     * built without relay or operation parameters. The frame argument goes only to the new
     * DigitOperPanel.
     */
    public void showView(JFrame f, Point p,Record_SCADA_Digit digit) {
        this.setTitle(RM.gs("\u9065\u4fe1\u70b9 ") + digit.get_strName());
        ScreenConfigs.reloadConfigs();
        Rectangle relativeRect = ScreenConfigs.getInstance().getDefaultConfig().getBounds();
        Rectangle r = this.getBounds();
        r.width = 355;
        double newx = p.getX();
        double newy = p.getY();
        if (newx < 0.0) {
            newx = 0.0;
        }
        if (newy < 0.0) {
            newy = 0.0;
        }
        if (newx > relativeRect.getWidth() + relativeRect.x - r.getWidth()) {
            newx = newx - r.getWidth();
        }
        if (newy > relativeRect.getHeight() + relativeRect.y - r.getHeight()) {
            newy = newy - r.getHeight();
        }
        r.setRect(newx, newy, r.getWidth(), r.getHeight());
        
        idField.setText("");
        idField.setText(digit.get_strID());
        modeGroup.setSelected(viewToggle.getModel(), true);
        saveButton.setEnabled(false);
        
        this.digitPanel.setDigit(digit);
        // The old control panel is removed from the content pane before the new one takes the
        // South position; pack then sizes the dialog to the new contents.
        this.getContentPane().remove(this.controlPanel);
        this.controlPanel = null;
        this.controlPanel = new DigitOperPanel(f, this, digit, null, null, null);
        this.controlPanel.setPreferredSize(new Dimension(315, 120));
        this.getContentPane().add(this.controlPanel, "South");
        this.controlPanel.revalidate();
        this.pack();      
        this.getContentPane().repaint();
        this.setVisible(true);
    }
    /**
     * Returns the record named by the given record's get_noname1 in the (21, 2106) table, or null
     * when that name is empty or not found, in which case the caller keeps the original record.
     */
    private Record_SCADA_Digit findDigitByNoName(Record_SCADA_Digit digit) {
        String noName = digit.get_noname1();
        if (noName.equals("")) {
            return null;
        }
        DBTable table = JRDBSet.getInstance().getTable(21, 2106);
        Record_SCADA_Digit newDigit = (Record_SCADA_Digit) table.findByName(noName);
        if (newDigit == null) {
            return null;
        }
        return newDigit;
    }

    protected void processWindowEvent(WindowEvent e) {
        // On closing, unsaved edits are offered for saving while the dialog still
        // exists. On closed, the clock listener is released.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.digitPanel.confirmSave();
        }
        if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            this.digitPanel.stopClock();
        }
        super.processWindowEvent(e);
    }

    protected void Destory() {
        this.dispose();
    }

    /**
     * Non-negative values are returned unchanged. For -1, v >>> 1 is 0x7FFFFFFF, shifting that
     * back left as a long gives 0xFFFFFFFE, and OR-ing the low bit 1 yields 4294967295.
     */
    public static long convertUInt2Long(int v) {
        long end = 0L;
        if (v >= 0) {
            end = v;
        } else {
            // reads the int's bits as an unsigned 32-bit value
            end = (long)(v >>> 1) << 1;
            end |= (long)((v << 31) >>> 31);
        }
        return end;
    }

    /**
     * Adapts one record to the XProperty interface for PropertyEditor. In mode 0 it shows the
     * record's live value; in mode 1 it shows and edits a buffered copy held in actualValue. Any
     * edit sets modified, and the panel clears it after a save or a save prompt.
     */
    private static class DigitPropertyOwner implements XProperty {
        private boolean modified = false;
        private int mode;
        private int actualValue;
        private Record_SCADA_Digit digit;

        public DigitPropertyOwner(Record_SCADA_Digit digit) {
            this.digit = digit;
        }

        /**
         * Entering mode 1 snapshots the record's current value so edits start from it; returning
         * to mode 0 leaves the buffer in place, but getProp stops reading it.
         */
        public void setMode(int m) {
            this.mode = m;
            if (this.mode == 1) {
                this.loadActualValue();
            }
        }

        public boolean isModified() {
            return this.modified;
        }

        public void clearModified() {
            this.modified = false;
        }

        public void loadActualValue() {
            this.actualValue = this.digit.get_iVal();
        }

        /**
         * The actual-value row is the only one left editable, and only outside mode 0; the
         * controller and card rows are added only when Global.isDCS is set.
         */
        public boolean getPropTbl(PropertiesTblObj tbl) {
            tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), RM.gs("\u7f16\u53f7"), "Integer").disableedit();
            tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), MyResourceManager.Name, "String").disableedit();
            tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), MyResourceManager.Desc, "String").disableedit();
            tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), RM.gs("\u70b9\u53f7"), "Integer").disableedit();
            if (Global.isDCS) {
                tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), RM.gs("\u6240\u5c5e\u63a7\u5236\u5668"), "String").disableedit();
                tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), RM.gs("\u6240\u5c5e\u677f\u5361"), "String").disableedit();
            }
            if (this.mode == 0) {
                tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), RM.gs("\u5b9e\u9645\u503c"), "Integer").disableedit();
            } else {
                tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), RM.gs("\u5b9e\u9645\u503c"), "Integer");
            }
            tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), RM.gs("\u539f\u59cb\u503c"), "Integer").disableedit();
            tbl.addProp(RM.gs("\u70b9\u4fe1\u606f"), RM.gs("\u65f6\u6807"), "String").disableedit();
            return true;
        }

        /**
         * Scans every record of the (21, 2101) table for one whose get_ID32 equals the record's
         * get_lDPUID. Null entries are skipped, a later match overwrites an earlier one, and with
         * no match both parts stay empty. A name D1 with address 26 gives D1:[ 0x1a ].
         */
        public String getDpuLabel() {
            String dpuName = "";
            String dpuAddr = "";
            DBTable dpuTbl = JRDBSet.getInstance().getTable(21, 2101);
            int dpuID = this.digit.get_lDPUID();
            TableRecord[] dpus = dpuTbl.getRecord();
            for (int i = 0; i < dpus.length; ++i) {
                Record_SCADA_DPU dpu = (Record_SCADA_DPU)dpus[i];
                if (dpu == null || dpu.get_ID32() != dpuID) continue;
                dpuName = dpu.get_dpuName();
                dpuAddr = String.valueOf(Integer.toHexString(dpu.get_dpuAddr()));
            }
            return String.valueOf(dpuName) + ":[ 0x" + dpuAddr + " ]";
        }

        /**
         * Matches IO records on both get_lDPU and get_iNo against the record's controller ID and
         * get_iNoInDPU, and the last match wins. For name C2, address 16, IO ID 5 and number 3 the
         * label is C2:[ 0x10 | 5 | 3 ]; with no match, only the number is filled in.
         */
        public String getIoLabel() {
            String ioName = "";
            String ioAddr = "";
            String ioId = "";
            DBTable ioTbl = JRDBSet.getInstance().getTable(21, 2102);
            int dpuID = this.digit.get_lDPUID();
            int no = this.digit.get_iNoInDPU();
            TableRecord[] ios = ioTbl.getRecord();
            for (int i = 0; i < ios.length; ++i) {
                Record_SCADA_IO io = (Record_SCADA_IO)ios[i];
                if (io == null || io.get_lDPU() != dpuID || io.get_iNo() != no) continue;
                ioName = io.get_ioName();
                ioAddr = String.valueOf(Integer.toHexString(io.get_ioAddr()));
                ioId = String.valueOf(io.get_ioID());
            }
            return String.valueOf(ioName) + ":[ 0x" + ioAddr + " | " + ioId + " | " + String.valueOf(no) + " ]";
        }

        /**
         * Opens the dialog, with no parent frame, for the record with a fixed key in the (21,
         * 2106) table.
         */
        public static void main(String[] args) {
            DBTable table = JRDBSet.getInstance().getTable(21, 2106);
            Record_SCADA_Digit record = (Record_SCADA_Digit)table.findByKey(253624635);
            new ECSDigitOperDlg(new Point(20, 30), null, record);
        }

        /**
         * Compares the row name against each label in turn and returns the matching field's
         * current value; unknown names give null.
         */
        public Object getProp(String cat, String name) {
            if (name.equals(RM.gs("\u7f16\u53f7"))) {
                // The key is widened as unsigned, so a negative int key shows as a value above
                // 2147483647.
                return ECSDigitOperDlg.convertUInt2Long(this.digit.key());
            }
            if (name.equals(MyResourceManager.Name)) {
                return this.digit.get_strID();
            }
            if (name.equals(MyResourceManager.Desc)) {
                return this.digit.get_strName();
            }
            if (name.equals(RM.gs("\u70b9\u53f7"))) {
                return this.digit.get_iIOOrder();
            }
            if (name.equals(RM.gs("\u6240\u5c5e\u63a7\u5236\u5668"))) {
                return this.getDpuLabel();
            }
            if (name.equals(RM.gs("\u6240\u5c5e\u677f\u5361"))) {
                return this.getIoLabel();
            }
            // In mode 0 this reads the live value on every call, which the clock-driven repaint
            // keeps current; in mode 1 it shows the buffered edit.
            if (name.equals(RM.gs("\u5b9e\u9645\u503c"))) {
                if (this.mode == 0) {
                    return this.digit.get_iVal();
                }
                return this.actualValue;
            }
            if (name.equals(RM.gs("\u539f\u59cb\u503c"))) {
                return this.digit.get_iRaw();
            }
            if (name.equals(RM.gs("\u65f6\u6807"))) {
                // The timestamp pattern depends on RM.isChinese(); otherwise the yyyy-MM-dd
                // HH:mm:ss form is used.
                return new SimpleDateFormat(RM.isChinese() ? "yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss" : "yyyy-MM-dd HH:mm:ss").format(this.digit.get_tSnapTime());
            }
            if (name.equals(RM.gs("\u72b6\u6001"))) {
                return "@@@@";
            }
            return null;
        }

        /**
         * Only the actual-value row updates the buffer, and its value must be an Integer for the
         * cast; any call, whatever the row, marks the owner modified.
         */
        public boolean dispatchProps(String cat, String name, Object value) {
            if (name.equals(RM.gs("\u5b9e\u9645\u503c"))) {
                this.actualValue = (Integer)value;
            }
            this.modified = true;
            return true;
        }

        public Object getPropConstraintPara(String propname) {
            return null;
        }

        /**
         * Copies the buffered value into the record through set_iVal, then calls broadcast on the
         * record; callers clear the modified flag afterwards.
         */
        public void saveValue() {
            this.digit.set_iVal(this.actualValue);
            this.digit.broadcast();
        }
    }

}
