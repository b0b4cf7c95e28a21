/*
 * Shows one reusable modal dialog for viewing and editing a single analog point record from
 * real-time database table (21, 2105). The static show entry first resolves a possibly linked
 * record. showAt then loads that record and has the inner panel build a fresh
 * AnalogPointProperties adapter, which the PropertyEditor reads and writes through the XProperty
 * calls. Edits land in the adapter's buffered fields only while it is in edit mode. confirmSave,
 * called before closing, leaving edit mode, querying another point or opening a curve app, writes
 * them back to the record and logs the change, and the panel repaints the property table on
 * GlobalClock ticks.
 */
package com.zalnovia.DCSHMI.DCS.colors;

import RalraVio.Base.GlobalClock;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.Base.XProperty;
import RalraVio.Base.CycleCounter;
import RalraVio.GUI.ScreenConfigs;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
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
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Only one dialog is kept, in instance; a close from the window frame hides it rather than
 * disposing it, so the same panel, property editor and clock registration serve every later show
 * call.
 */
public class AnalogPointDialog extends JDialog implements ActionListener {
   private static AnalogPointDialog instance;

   Toolkit toolkit = Toolkit.getDefaultToolkit();

   JButton closeButton;

   /**
    * Analog point table, looked up once in the constructor and used by showAt, getLinkedKey and
    * findKeyByName to find records by key or by name.
    */
   private DBTable pointTable;

   /**
    * Record currently shown; replaced by each showAt and read by the inner panel's trend, history
    * and copy actions.
    */
   private Record_SCADA_Analog point;

   private JFrame parent;

   private AnalogPointEditPanel panel;

   /**
    * Counter created with 10 by the panel; timeElapsed repaints the property table only when its
    * tick returns true.
    */
   private CycleCounter refreshTimer;

   private PropertyEditor propertyTable;

   /**
    * Adapter for point, rebuilt by panel.reload on every showAt; it is null before the first show,
    * so confirmSave must not run before then.
    */
   private AnalogPointProperties pointProperties;

   private JToggleButton editToggle;

   private JButton trendButton;

   private JButton hisCurveButton;

   private JTextField nameField;

   private JButton queryButton;

   private JButton copyNameButton;

   /**
    * The panel is built here because its constructor assigns editToggle, nameField and the other
    * controls that showAt later uses; an exception during setup is only printed, leaving a partly
    * built dialog.
    */
   public AnalogPointDialog(JFrame frame) {
      super(frame, true);
      try {
         this.setModal(true);
         this.getContentPane().setLayout(new BorderLayout());
         this.parent = frame;
         this.pointTable = JRDBSet.getInstance().getTable(21,2105);
         this.panel = new AnalogPointEditPanel(frame);
         this.panel.setPreferredSize(new Dimension(360, 400));

         JPanel temp = new JPanel();
         temp.setLayout(new BorderLayout());
         temp.add(panel, BorderLayout.CENTER);

         this.getContentPane().add(temp, BorderLayout.CENTER);
         this.pack();
         this.setPreferredSize(new Dimension(375, 420));
         this.setResizable(false);
         this.setVisible(false);
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   /**
    * Creates and centres the dialog on first use only, so the frame passed on later calls is
    * ignored. If the point's memo field names an existing record, that linked record is shown
    * instead; getLinkedKey returns 0 for no link, so a request for key 500 with an empty memo
    * shows 500 itself.
    */
   public static void show(JFrame frame, Point pt, int x) {
      if (instance == null) {
         instance = new AnalogPointDialog(frame);
         JideSwingUtilities.centerWindow(instance);
      }
      int tempX = instance.getLinkedKey(x);
      if (tempX == 0)
         tempX = x;

      instance.showAt(pt, tempX);
   }

   /**
    * Precondition: x must be a key present in pointTable, since the found record is dereferenced
    * without a null check. The toggle caption is reset to the edit label because reload puts the
    * new adapter in view mode.
    */
   private void showAt(Point pt, int x) {
      point = (Record_SCADA_Analog) pointTable.findByKey(x);
      setTitle(RM.gs("模拟点： ") + point.get_strName());
      editToggle.setText(RM.gs("编辑"));

      ScreenConfigs.reloadConfigs();
      Rectangle boundsRectangle = ScreenConfigs.getInstance().getDefaultConfig().getBounds();
      Rectangle rect = getBounds();
      rect.setSize(335, 477);

      double newX = pt.getX();
      double newY = pt.getY();

      if (newX < 0) {
         newX = 0;
      }
      if (newY < 0) {
         newY = 0;
      }

      if (newX > boundsRectangle.getWidth() + boundsRectangle.x - rect.getWidth()) {
         newX = newX - rect.getWidth();
      }
      if (newY > boundsRectangle.getHeight() + boundsRectangle.y - rect.getHeight()) {
         newY = newY - rect.getHeight();
      }
      rect.setRect(newX, newY, rect.getWidth(), rect.getHeight());

      nameField.setText("");
      // The query box is refilled with the shown point's ID, so a later query starts from it.
      nameField.setText(point.get_strID());

      // Must run after point is assigned above, because reload builds the adapter from the current
      // point.
      panel.reload();

      // For this modal dialog the call blocks until the dialog is hidden when it was not yet
      // visible; from the query button it is already visible and returns at once.
      setVisible(true);

   }

   /**
    * Treats the point's memo field as the name of another record in the same table. Returns 0 when
    * the memo is empty or names no record, a value show treats as no link.
    */
   private int getLinkedKey(int key) {
      Record_SCADA_Analog tempAnalog = (Record_SCADA_Analog) pointTable.findByKey(key);

      String memoName = tempAnalog.get_noname1();
      if (memoName.equals("")) {
         return 0;
      }
      TableRecord tr = pointTable.findByName(memoName);
      if (tr == null) {
         return 0;
      }
      return tr.key();
   }

   /**
    * Manual launch with no owner frame; the dialog built on the first line is not the one show
    * uses, since show creates and keeps its own instance.
    */
   public static void main(String[] args) {
      new AnalogPointDialog(null);
      show(null, new Point(20, 30), 83951640);
   }

   /**
    * On a close request, pending edits are offered for saving and the dialog is only hidden;
    * returning before super skips the default close handling, so instance stays usable. The clock
    * registration is dropped only on WINDOW_CLOSED, which follows a dispose.
    */
   protected void processWindowEvent(WindowEvent e) {
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
         confirmSave();

         instance.setVisible(false);
         return;
      } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
         panel.unregisterRefresh();
      }
      super.processWindowEvent(e);
   }

   /**
    * Asks only when the adapter has accepted an edit. OK_OPTION has the same value as YES_OPTION,
    * so Yes saves; either answer clears dirty, so after No the buffered edits never reach the
    * record and are replaced from it the next time edit mode is entered.
    */
   public void confirmSave() {
      if (pointProperties.isDirty()) {
         int i = JOptionPane.showConfirmDialog(this, RM.gs("点信息已经被修改,需要保存吗?"), RM.gs("确认"),
               JOptionPane.YES_NO_OPTION);
         if (i == JOptionPane.OK_OPTION) {
            pointProperties.saveToPoint();
         }
         pointProperties.clearDirty();
      }
   }

   public void actionPerformed(ActionEvent e) {
      if (e.getSource().equals(closeButton)) {
         dispose();
      }
   }

   /**
    * Holds the controls and the property editor shown in the dialog and handles their clicks; as
    * an inner class it uses the dialog's point, pointProperties and confirmSave directly.
    */
   private class AnalogPointEditPanel extends JPanel implements TimerListener, ActionListener {

      public AnalogPointEditPanel(JFrame frame) {
         setLayout(new BorderLayout());

         JPanel top = new JPanel();
         top.setLayout(new FlowLayout());
         top.setFocusable(false);
         top.doLayout();

         JPanel bottom_1 = new JPanel();
         bottom_1.setLayout(new FlowLayout());
         bottom_1.setFocusable(false);
         bottom_1.doLayout();

         editToggle = new JToggleButton(RM.gs("编辑"));
         editToggle.setToolTipText(RM.gs("编辑模式"));

         // Users whose name ends with _web cannot enter edit mode; the check is made only when a
         // user ID above 0 is logged in.
         if (RDBTools.getInstance().GetCurrentUserID() > 0) {

            if (RDBTools.getInstance().GetCurrentUserName().endsWith("_web")) {
               editToggle.setEnabled(false);
            }
         }

         nameField = new JTextField();
         nameField.setPreferredSize(new java.awt.Dimension(280, 28));
         nameField.setToolTipText(RM.gs("输入模拟量名"));
         queryButton = new JButton(RM.gs("查询"));

         trendButton = new JButton(RM.gs("实时曲线"));
         hisCurveButton = new JButton(RM.gs("历史曲线"));
         copyNameButton = new JButton(RM.gs("复制点名"));
         copyNameButton.setToolTipText(RM.gs("复制点名到粘贴板"));

         editToggle.setFocusable(false);
         queryButton.setFocusable(false);

         top.add(queryButton);
         top.add(nameField);

         bottom_1.add(editToggle);
         bottom_1.add(trendButton);
         bottom_1.add(hisCurveButton);
         bottom_1.add(copyNameButton);

         top.setPreferredSize(new Dimension(360, 35));

         editToggle.addActionListener(this);
         queryButton.addActionListener(this);

         trendButton.addActionListener(this);
         hisCurveButton.addActionListener(this);
         copyNameButton.addActionListener(this);

         add(top, BorderLayout.NORTH);
         add(bottom_1, BorderLayout.SOUTH);

         propertyTable = new PropertyEditor(frame);
         // Description pane and toolbar are hidden so only the property rows fill the centre.
         propertyTable.setDescriptionVisible(false);
         propertyTable.setToolBarVisible(false);
         propertyTable.setColumnWidth(0, 70);
         propertyTable.setColumnWidth(1, 180);

         add(propertyTable, BorderLayout.CENTER);

         refreshTimer = new CycleCounter(10);
         // Registration lasts until unregisterRefresh; after it, timeElapsed is called on each
         // global clock tick.
         GlobalClock.getInstance2().register(this);
      }

      /**
       * Replaces the adapter rather than resetting it, so the new one starts in view mode with a
       * clear dirty flag and an unloaded edit buffer; with no point it stays null.
       */
      public void reload() {
         if (pointProperties != null) {
            pointProperties = null;
         }

         if (point == null)
            return;

         pointProperties = new AnalogPointProperties(point);
         propertyTable.SetPropertyOwner(pointProperties);

      }

      /**
       * Revalidates and repaints on the ticks the counter reports, so view rows that read the
       * record live, such as engineering value, quality and alarm, show current data.
       */
      public void timeElapsed(TimerThread timer) {

         if (refreshTimer.tick()) {
            propertyTable.revalidate();
            propertyTable.repaint();
         }
      }

      public void unregisterRefresh() {
         GlobalClock.getInstance2().remove(this);
      }

      /**
       * The edit toggle needs right 1. Entering edit mode loads the buffer from the record before
       * the owner is reset; setting the owner to null and back makes the editor ask getPropTbl
       * again, so rows switch between read-only and editable. Leaving edit mode offers to save
       * first, while the adapter is still in mode 1.
       */
      public void actionPerformed(ActionEvent e) {
         if (e.getSource().equals(editToggle)) {
            if (!RDBTools.getInstance().CheckRights(1)) {
               JOptionPane.showMessageDialog(this, RM.gs("当前登录用户没有此项权限."));
               return;
            }

            if (editToggle.isSelected()) {
               editToggle.setText(RM.gs("查看"));

               pointProperties.setMode(1);
               propertyTable.SetPropertyOwner(null);
               propertyTable.SetPropertyOwner(pointProperties);
            } else {
               confirmSave();
               editToggle.setText(RM.gs("编辑"));
               pointProperties.setMode(0);
               propertyTable.SetPropertyOwner(null);
               propertyTable.SetPropertyOwner(pointProperties);
            }
         } else if (e.getSource().equals(queryButton)) {
            // Pending edits of the current point are settled before the name is checked, so they
            // are not lost when another point is loaded; a found name is shown through showAt at a
            // fixed point.
            String name = nameField.getText();

            confirmSave();

            if (name.equals("")) {
               JOptionPane.showMessageDialog(this,
                     RM.gs("模拟量名称为空，请填写正确模拟量名"));
               return;
            }

            int newID = findKeyByName(name);

            if (newID == -1) {
               JOptionPane.showMessageDialog(this,
                     RM.gs("模拟量名称错误，请填写正确模拟量名"));
               return;
            } else {

               showAt(new Point(20, 30), newID);

            }

         }

         // Both curve buttons pass their app a parameter built as AI$ plus the point ID plus
         // $fVal, so ID FT101 gives AI$FT101$fVal, then hide the dialog.
         if (e.getSource().equals(trendButton)) {
            confirmSave();

            XRuntimeContainer.currentContainer().activeApp("TrendCurveApp",
                  new Object[] { "AI$" + point.get_strID() + "$" + "fVal" });

            instance.setVisible(false);
         } else if (e.getSource().equals(hisCurveButton)) {
            confirmSave();

            XRuntimeContainer.currentContainer().activeApp("HisCurveApp",
                  new Object[] { "AI$" + point.get_strID() + "$" + "fVal" });
            instance.setVisible(false);
         }
         
         // Copies the point ID, not its description; the StringSelection also serves as the
         // clipboard owner.
         if(e.getSource().equals(copyNameButton)) {

        	 //复制点名到粘贴板
        	 String name = point.get_strID();
        	 StringSelection stringSelection = new StringSelection(name);
        	 java.awt.datatransfer.Clipboard clipboard =  java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        	 clipboard.setContents(stringSelection, stringSelection);
         }

      }

   }

   /**
    * Returns -1 when no record has that name, unlike getLinkedKey, which uses 0 for not found.
    */
   private int findKeyByName(String name) {
      int result = -1;

      TableRecord tr = pointTable.findByName(name);

      if (tr == null)
         return result;

      return tr.key();

   }

   /**
    * Adapts one analog record to XProperty. In mode 0 getProp reads the record directly, so view
    * rows stay live; in mode 1 editable rows come from buffered fields filled by loadFromPoint and
    * changed by dispatchProps, and only saveToPoint copies them back to the record.
    */
   private static class AnalogPointProperties implements XProperty {

      /**
       * Set by every accepted dispatchProps call and cleared only by clearDirty; confirmSave uses
       * it to decide whether to ask.
       */
      private boolean dirty = false;

      // 0 = view, 1 = edit
      private int mode;

      private String unit = "";

      private String description = "";

      private String remark = "";

      private float floatVal;

      private float lowAlarm;

      private float lowLowAlarm;

      private float highAlarm;

      private float highHighAlarm;

      private float validHigh;

      private float validLow;

      private int ioOrder;

      private boolean enabled;

      private Record_SCADA_Analog point;

      public AnalogPointProperties(Record_SCADA_Analog point) {
         this.point = point;
      }

      /**
       * Switching to mode 1 reloads the buffer from the record, discarding earlier unsaved values;
       * switching to 0 leaves the buffer as it is.
       */
      public void setMode(int mode) {
         this.mode = mode;
         if (mode == 1)
            loadFromPoint();
      }

      public boolean isDirty() {
         return dirty;
      }

      public void clearDirty() {
         dirty = false;
      }

      /**
       * dispatchProps checks new limits against these buffered values, so they must be loaded
       * before edits are accepted.
       */
      public void loadFromPoint() {
         description = point.get_strName();
         unit = point.get_strUnit();
         lowAlarm = point.get_fLowL();
         lowLowAlarm = point.get_fLowL2();
         highAlarm = point.get_fHighL();
         highHighAlarm = point.get_fHighL2();
         validHigh = point.get_fValidHL();
         validLow = point.get_fValidLL();
         floatVal = point.get_fVal();
         ioOrder = point.get_iIOOrder();
      }

      /**
       * Every row goes in the same group. Name, controller, board, channel, engineering value,
       * quality and alarm rows are always read-only; description, unit, engineering range and the
       * four alarm limits are editable only in mode 1. Row types match what getProp returns, Float
       * rows getting float values.
       */
      public boolean getPropTbl(PropertiesTblObj propTbl) {
         propTbl.addProp(RM.gs("点信息"), MyResourceManager.Name, "String").disableedit();
         if (mode == 0) {
            propTbl.addProp(RM.gs("点信息"), MyResourceManager.Desc, "String").disableedit();
         } else {
            propTbl.addProp(RM.gs("点信息"), MyResourceManager.Desc, "String");
         }

         propTbl.addProp(RM.gs("点信息"), RM.gs("所属控制器"), "String").disableedit();

         propTbl.addProp(RM.gs("点信息"), RM.gs("所属板卡"), "String").disableedit();
         propTbl.addProp(RM.gs("点信息"), RM.gs("通道号"), "Integer")
               .disableedit();

         propTbl.addProp(RM.gs("点信息"), RM.gs("工程值"), "Float").disableedit();

         if (mode == 0) {
            propTbl.addProp(RM.gs("点信息"), RM.gs("单位"), "String").disableedit();
         } else {
            propTbl.addProp(RM.gs("点信息"), RM.gs("单位"), "String");
         }
         if (mode == 0) {
            propTbl.addProp(RM.gs("点信息"), RM.gs("工程值上限"), "Float")
                  .disableedit();
         } else {
            propTbl.addProp(RM.gs("点信息"), RM.gs("工程值上限"), "Float");
         }

         if (mode == 0) {
            propTbl.addProp(RM.gs("点信息"), RM.gs("工程值下限"), "Float")
                  .disableedit();
         } else {
            propTbl.addProp(RM.gs("点信息"), RM.gs("工程值下限"), "Float");

         }

         if (mode == 0) {
            propTbl.addProp(RM.gs("点信息"), RM.gs("报警上限"), "Float")
                  .disableedit();
         } else {
            propTbl.addProp(RM.gs("点信息"), RM.gs("报警上限"), "Float");
         }

         if (mode == 0) {
            propTbl.addProp(RM.gs("点信息"), RM.gs("报警上上限"), "Float")
                  .disableedit();
         } else {
            propTbl.addProp(RM.gs("点信息"), RM.gs("报警上上限"), "Float");
         }
         if (mode == 0) {
            propTbl.addProp(RM.gs("点信息"), RM.gs("报警下限"), "Float")
                  .disableedit();
         } else {
            propTbl.addProp(RM.gs("点信息"), RM.gs("报警下限"), "Float");
         }

         if (mode == 0) {
            propTbl.addProp(RM.gs("点信息"), RM.gs("报警下下限"), "Float")
                  .disableedit();
         } else {
            propTbl.addProp(RM.gs("点信息"), RM.gs("报警下下限"), "Float");
         }

         propTbl.addProp(RM.gs("点信息"), RM.gs("质量码"), "String").disableedit();
         propTbl.addProp(RM.gs("点信息"), RM.gs("报警"), "String").disableedit();
         return true;
      }

      /**
       * Scans every record of controller table (21, 2101) for an ID32 equal to the point's DPU ID;
       * the loop does not stop at a match, so the last match wins. Returns name:[ address ], so
       * name D1 at address 3 gives D1:[ 3 ], or the localized none text when nothing matched or
       * the name is empty.
       */
      public String getDpuText() {
         String dpuText = "";
         String dpuAddr = "";
         DBTable dpuTable =  JRDBSet.getInstance().getTable(21,2101);      
         int dpuId = point.get_lDPUID();		
         TableRecord[] recs = dpuTable.getRecord();
         for (int i = 0; i < recs.length; i++) {
            Record_SCADA_DPU rec = (Record_SCADA_DPU) recs[i];
            if (rec == null) {
               continue;
            }
            int id32 = rec.get_ID32();
            if (id32 != dpuId) {
               continue;
            }
           dpuText = rec.get_dpuName();
           dpuAddr = String.valueOf(rec.get_dpuAddr());
         }

         if (dpuText.equals("")) {
            return RM.gs("无");
         }

         return dpuText + ":[ " + dpuAddr + " ]";
      }

      /**
       * Same scan over board table (21, 2102), matching both the point's DPU ID and its index
       * within that DPU; the result uses the same name:[ address ] form with the board's name and
       * address.
       */
      public String getIoText() {
         String ioText = "";
         String ioName = "";
         DBTable ioTable = JRDBSet.getInstance().getTable(21,2102);
         int dpuId = point.get_lDPUID();
         int ioNo = point.get_iNoInDPU();
         TableRecord[] recs = ioTable.getRecord();
         for (int i = 0; i < recs.length; i++) {
            Record_SCADA_IO rec = (Record_SCADA_IO) recs[i];
            if (rec == null) {
               continue;
            }

            int lDPUID = rec.get_lDPU();
            int iNoInDPU = rec.get_iNo();
            if (lDPUID != dpuId || iNoInDPU != ioNo) {
               continue;
            }
           ioName = rec.get_ioName();
           ioText = String.valueOf(rec.get_ioAddr());
         }

         if (ioName.equals("")) {
            return RM.gs("无");
         }

         return ioName + ":[ " + ioText + " ]";
      }

      /**
       * When bit 0x2 of the static flag is clear, the alarm-disabled text is returned without
       * reading the dynamic flag. Otherwise dynamic bits are tested in the order 0x2, 0x8, 0x4,
       * 0x10 and the first set bit decides, so a dynamic flag of 0x0A reports the text for 0x2,
       * not 0x8.
       */
      public String getAlarmState() {
         int dynaFlag = point.get_lDynaFlag();
         int flag = point.get_lFlag();
         if ((flag & 2) == 0) {
            return RM.gs("禁止报警");
         } else {
            if ((dynaFlag & 2) != 0) {
               return RM.gs("越上限");
            } else if ((dynaFlag & 8) != 0) {
               return RM.gs("越上上限");
            } else if ((dynaFlag & 4) != 0) {
               return RM.gs("越下限");
            } else if ((dynaFlag & 0x10) != 0) {
               return RM.gs("越下下限");
            } else {
               return RM.gs("无报警");
            }
         }
      }

      /**
       * Bad when either dynamic bit 0x1000 or 0x20 is set, so 0x1020 or 0x20 alone both give bad;
       * any other value, 0 included, gives good.
       */
      public String getQualityCode() {
         int dynaFlag = point.get_lDynaFlag();

         if (((dynaFlag & 0x1000) != 0) || ((dynaFlag & 0x20) != 0)) {
            return RM.gs("坏");
         } else {
            return RM.gs("好");
         }
      }

      /**
       * Names are compared with the localized labels from RM.gs, the same calls that build the
       * rows in getPropTbl, so a label changed in one place must change in the other. An unmatched
       * name returns null.
       */
      public Object getProp(String group, String propertyName) {
         if (propertyName.equals(MyResourceManager.Name)) {
            return point.get_strID();
         } else if (propertyName.equals(MyResourceManager.Desc)) {
            if (mode == 0) {
               return point.get_strName();
            } else {
               return description;
            }

         } else if (propertyName.equals(RM.gs("工程值"))) {
            return point.get_fVal();

         } else if (propertyName.equals(RM.gs("单位"))) {
            if (mode == 0) {
               return (point.get_strUnit());
            } else {
               return (unit);
            }
         } else if (propertyName.equals(RM.gs("所属控制器"))) {
            return this.getDpuText();

         } else if (propertyName.equals(RM.gs("所属板卡"))) {
            return this.getIoText();

         } else if (propertyName.equals(RM.gs("通道号"))) {
            // Channel is shown one-based: a stored IO order of 0 displays as 1.
            return point.get_iIOOrder() + 1;

         } else if (propertyName.equals(RM.gs("工程值上限"))) {

            if (mode == 0) {
               return point.get_fValidHL();
            } else {
               return validHigh;
            }

         } else if (propertyName.equals(RM.gs("工程值下限"))) {

            if (mode == 0) {
               return point.get_fValidLL();
            } else {
               return validLow;
            }

         } else if (propertyName.equals(RM.gs("报警上限"))) {
            if (mode == 0) {
               return point.get_fHighL();
            } else {
               return highAlarm;
            }
         } else if (propertyName.equals(RM.gs("报警上上限"))) {
            if (mode == 0) {
               return point.get_fHighL2();
            } else {
               return highHighAlarm;
            }

         } else if (propertyName.equals(RM.gs("报警下限"))) {
            if (mode == 0) {
               return point.get_fLowL();
            } else {
               return lowAlarm;
            }
         } else if (propertyName.equals(RM.gs("报警下下限"))) {

            if (mode == 0) {
               return point.get_fLowL2();
            } else {
               return lowLowAlarm;
            }
         } else if (propertyName.equals(RM.gs("质量码"))) {
            return this.getQualityCode();

         } else if (propertyName.equals(RM.gs("报警"))) {
            return this.getAlarmState();

         }

         return null;
      }

      public Object getPropConstraintPara(String propertyName) {
         return null;
      }

      /**
       * Accepts an edited value into the buffer, or returns false to refuse it with the buffer
       * unchanged. Alarm limits keep low-low at most low at most high at most high-high, and the
       * engineering range keeps low at most high; comparisons are strict, so equal limits pass.
       * With low 10 and high-high 95, a new high of 96 is refused and 95 accepted. The range is
       * not checked against the alarm limits.
       */
      public boolean dispatchProps(String group, String propertyName, Object obj) {

         if (propertyName.equals(MyResourceManager.Desc)) {
            description = obj.toString();

         } else if (propertyName.equals(RM.gs("单位"))) {
            unit = obj.toString();

         } else if (propertyName.equals(RM.gs("报警上限"))) {
            // Limit values arrive as Float objects, matching the Float row type declared in
            // getPropTbl.
            float newPara = ((Float) obj).floatValue();

            if (newPara > highHighAlarm) {
               return false;
            }

            if (newPara < lowAlarm) {
               return false;
            }

            if (newPara < lowLowAlarm) {
               return false;
            }

            highAlarm = newPara;

         } else if (propertyName.equals(RM.gs("报警上上限"))) {
            float newPara = ((Float) obj).floatValue();

            if (newPara < highAlarm) {
               return false;
            }

            if (newPara < lowAlarm) {
               return false;
            }

            if (newPara < lowLowAlarm) {
               return false;
            }

            highHighAlarm = newPara;

         } else if (propertyName.equals(RM.gs("报警下限"))) {
            float newPara = ((Float) obj).floatValue();

            if (newPara > highAlarm) {
               return false;
            }

            if (newPara > highHighAlarm) {
               return false;
            }

            if (newPara < lowLowAlarm) {
               return false;
            }

            lowAlarm = newPara;
         } else if (propertyName.equals(RM.gs("报警下下限"))) {
            float newPara = ((Float) obj).floatValue();

            if (newPara > highAlarm) {
               return false;
            }

            if (newPara > highHighAlarm) {
               return false;
            }

            if (newPara > lowAlarm) {
               return false;
            }

            lowLowAlarm = newPara;

         } else if (propertyName.equals(RM.gs("工程值上限"))) {
            float newPara = ((Float) obj).floatValue();

            if (newPara < validLow) {
               return false;
            }
            validHigh = newPara;

         } else if (propertyName.equals(RM.gs("工程值下限"))) {
            float newPara = ((Float) obj).floatValue();

            if (newPara > validHigh) {
               return false;
            }
            validLow = newPara;

         }

         // Reached for every accepted change, description and unit edits included.
         dirty = true;

         return true;
      }

      /**
       * Writes the whole buffer back, not only changed fields, so it relies on loadFromPoint
       * having filled the buffer when edit mode began. The name is set before the log call, so the
       * log entry carries the new description; broadcast runs after all setters.
       */
      public void saveToPoint() {
         point.set_strName(description);
         point.set_fLowL(lowAlarm);
         point.set_fLowL2(lowLowAlarm);
         point.set_fHighL(highAlarm);
         point.set_fHighL2(highHighAlarm);
         point.set_fValidHL(validHigh);
         point.set_fValidLL(validLow);
         point.set_strUnit(unit);
         point.broadcast();

         Log.getInstance().writeScadaLog(point.get_lDPUID(), 33, 1,
               point.get_ID32()+ "[" + point.get_strName() + "]",
               RM.gs("对") + point.get_strName() + RM.gs("修改点信息"));

      }

   }

}
