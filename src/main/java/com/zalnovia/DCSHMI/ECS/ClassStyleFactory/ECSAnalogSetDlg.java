/*
 * Shows one analog point from a real-time database table in a modal dialog, where the user can
 * view it, edit its unit and limits, set or cancel a manual value, and open its trend curves.
 * showView lazily builds one shared dialog and reuses it. If the record's linked name resolves to
 * another record, showView shows that record instead. showAt then loads the record, resets the
 * toolbar to view mode and rebuilds the property adapter. The inner panels share the outer fields,
 * above all currentRecord and the toolbar buttons. Closing the window hides the dialog rather than
 * disposing it, after offering to save pending edits.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.GlobalClock;
import RalraVio.Base.Limits;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.Base.CycleCounter;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CompSelectListner;
import RalraVio.GUI.MiniGraphContainer;
import RalraVio.GUI.ScreenConfigs;
import RalraVio.Utility.Utility;
import RalraVio.Utility.CalculatorPanel;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

/**
 * The outer fields hold widgets that the inner panels create and read. Those panels must therefore
 * be built by this class's constructor before showAt touches saveButton, nameField or the mode
 * buttons.
 */
public class ECSAnalogSetDlg extends JDialog implements ActionListener {

	/**
	 * The single shared dialog. It is created by the first showView call and reused afterwards,
	 * and closing it only hides it.
	 */
	private static ECSAnalogSetDlg instance = null;

	Toolkit tk = Toolkit.getDefaultToolkit();

	JButton btnOK;

	/**
	 * Fetched once in the constructor. Every key and name lookup in this dialog goes through this
	 * table.
	 */
	private DBTable analogTable;
	/**
	 * The record on display. It is set by showAt and read by the property adapter, the alarm panel
	 * timer and every operation button.
	 */
	private Record_SCADA_Analog currentRecord;

	private JFrame parent;
	private ToolbarPanel toolbarPanel;
	/**
	 * A counter built with 10 whose tick() decides when timeElapsed repaints the property editor.
	 */
	private CycleCounter refreshTimer;

	private PropertyEditor propertyTable;
	private AnalogPropertyOwner propertyOwner;

	private JButton saveButton;
	private JButton queryButton;
	private JButton copyNameButton;
	/**
	 * Both buttons sit in modeGroup, so selecting one deselects the other.
	 */
	private JToggleButton editModeButton, viewModeButton;
	private JTextField nameField;
	private ButtonGroup modeGroup = new ButtonGroup();
	private OperationPanel operationPanel;
	private Boolean initialized;
	

	/**
	 * ToolbarPanel is constructed before OperationPanel because OperationPanel's constructor may
	 * disable editModeButton, which ToolbarPanel creates. Any exception is printed and swallowed,
	 * which leaves the dialog partly built.
	 */
	public ECSAnalogSetDlg(JFrame parent) {
		super(parent, true);
		try {
			setModal(true);
			getContentPane().setLayout(new BorderLayout());
			this.parent = parent;
			analogTable = JRDBSet.getInstance().getTable(21, 2105);

			toolbarPanel = new ToolbarPanel(parent);
			toolbarPanel.setPreferredSize(new Dimension(500, 350));
			operationPanel = new OperationPanel();
			operationPanel.setPreferredSize(new Dimension(500, 180));

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(toolbarPanel, BorderLayout.CENTER);
			getContentPane().add(operationPanel, BorderLayout.SOUTH);
			pack();
			setPreferredSize(new Dimension(500, 428));
			// The dialog stays hidden until showAt fills it and shows it.
			this.setVisible(false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call builds and centers the dialog with comp as its owner. Later calls reuse it
	 * and ignore comp. A result of 0 from findLinkedKey means no usable link, so the requested key
	 * is shown itself. Otherwise the linked record is shown in place of id32.
	 */
	public static void showView(JFrame comp, Point pos, int id32) {
		if (instance == null) {
			instance = new ECSAnalogSetDlg(comp);
			JideSwingUtilities.centerWindow(instance);
		}

		int linkedKey;
		linkedKey = instance.findLinkedKey(id32);
		if (linkedKey == 0)
			linkedKey = id32;

		instance.showAt(pos, linkedKey);
	}

	/**
	 * Loads the record by key and titles the dialog with its description. It then derives a 375 by
	 * 477 rectangle from pos. Negative coordinates are clamped to 0, and a box that would pass the
	 * right or bottom edge of the default screen is moved back by its own size. For example, with
	 * a screen at x 0 and width 1920, x 1700 exceeds 1920 - 375 = 1545, so x becomes 1325.
	 */
	private void showAt(Point pos, int id32) {

		currentRecord = (Record_SCADA_Analog) analogTable.findByKey(id32);

		setTitle(MyResourceManager.Analog + currentRecord.get_strName());

		ScreenConfigs.reloadConfigs();
		Rectangle rtScreen = ScreenConfigs.getInstance().getDefaultConfig()
				.getBounds();
		Rectangle rt = this.getBounds();

		rt.setSize(375, 477);
		double x = pos.getX();
		double y = pos.getY();

		if (x < 0 || y < 0) {
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
		}

		if (x > rtScreen.getWidth() + rtScreen.x - rt.getWidth()) {
			x = x - rt.getWidth();
		}

		if (y > rtScreen.getHeight() + rtScreen.y - rt.getHeight()) {
			y = y - rt.getHeight();
		}

		rt.setRect(x, y, rt.getWidth(), rt.getHeight());

		// Resets per-record state. Save is disabled, the name box shows this record's ID, view
		// mode is selected, a fresh property adapter replaces any edits left from the previous
		// record, and the operation buttons are re-evaluated.
		saveButton.setEnabled(false);
		nameField.setText("");
		nameField.setText(currentRecord.get_strID());
		modeGroup.setSelected(viewModeButton.getModel(), true);
		toolbarPanel.refreshPropertyOwner();
		operationPanel.updateButtons();

		// The dialog is modal, so this call blocks until the dialog is hidden again.
		setVisible(true);
	}

	/**
	 * Reads the record's get_noname1 text as the name of another record in the same table. It
	 * returns 0 when that text is empty or matches no record, and otherwise the matched record's
	 * key.
	 */
	private int findLinkedKey(int id32) {
		String strLinkedName = ((Record_SCADA_Analog) analogTable
				.findByKey(id32)).get_noname1();

		if (strLinkedName.equals("")) {
			return 0;
		}
		else {
			TableRecord linkedRecord = analogTable.findByName(strLinkedName);
			if (null == linkedRecord) {
				return 0;
			}
			else {
				return linkedRecord.key(); // 找到关联的关键值
			}
		}
	}

	/**
	 * Builds one dialog that is then dropped, then lets showView build the shared one and show a
	 * fixed key at (20, 30) with no owner frame.
	 */
	public static void main(String[] args) {
		new ECSAnalogSetDlg(null);
		showView(null, new Point(20, 30), 83951640);
	}

	/** 当用户关闭窗口时,采用隐藏而不销毁 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Returning before super.processWindowEvent means the default close operation never runs.
		// The shared instance therefore survives and can be reshown.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			toolbarPanel.confirmSave(); // 在关闭窗口时,如果属性已经被修改,则提示用户是否保存
			instance.setVisible(false);
			return;
		}
		else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
			toolbarPanel.unregisterClock();
		}
		super.processWindowEvent(e);
	}

	/**
	 * Disposes the dialog when the event comes from btnOK.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(btnOK)) {
			dispose();
		}
	}

	/**
	 * 将32位整数按无符号数转换为long型
	 */
	public static long convertUInt2Long(int intValue) {
		long unsignedIntValue = 0;
		if (intValue >= 0) {
			unsignedIntValue = intValue;
		}
		else {
			long high31 = intValue >>> 1;
			high31 <<= 1;

			int lowBit = intValue << 31;
			lowBit >>>= 31;

			unsignedIntValue = high31 | lowBit;
		}

		return unsignedIntValue;
	}

	/**
	 * Returns -1 when no record has this name. The query handler treats -1 as "not found".
	 */
	private int findKeyByName(String strName) {
		int key = -1;

		TableRecord record = analogTable.findByName(strName);
		if (null == record) {
			return key;
		}

		return record.key();
	}

	/**
	 * Disposing here fires WINDOW_CLOSED, which unregisters the toolbar's clock listener.
	 */
	protected void Destory() {
		dispose();
	}

	/**
	 * The top strip holds the mode toggles, save, the name query box and copy-name, with the
	 * property editor beneath them. The panel registers itself with the global clock in its
	 * constructor and stays registered until unregisterClock is called.
	 */
	private class ToolbarPanel extends JPanel implements TimerListener,
			ActionListener {

		public ToolbarPanel(JFrame parent) {
			this.setLayout(new BorderLayout());

			JPanel p;
			p = new JPanel();
			p.setLayout(new FlowLayout());

			p.setFocusable(false);
			p.doLayout();

			viewModeButton = new JToggleButton(
					RM.gs("查看"));
			viewModeButton.setToolTipText(RM.gs("查看模式"));

			editModeButton = new JToggleButton(
					RM.gs("编辑"));
			editModeButton.setToolTipText(RM.gs("编辑模式"));

			// A logged-in user whose name ends in "_web" cannot enter edit mode. OperationPanel
			// repeats this check.
			if (RDBTools.getInstance().GetCurrentUserID() > 0
					&& RDBTools.getInstance().GetCurrentUserName().endsWith(
							"_web")) {
				editModeButton.setEnabled(false);
			}

			nameField = new JTextField();
			nameField.setPreferredSize(new Dimension(120, 28));
			nameField.setToolTipText(RM.gs("输入模拟量名"));

			queryButton = new JButton(RM.gs("查询"));
			queryButton.setToolTipText(RM.gs("查询点信息"));
			saveButton = new JButton(RM.gs("保存"));
			saveButton.setToolTipText(RM.gs("保存修改信息"));
			copyNameButton = new JButton(RM.gs("复制点名"));
			copyNameButton.setToolTipText(RM.gs("复制点名到粘贴板"));

			modeGroup.add(viewModeButton);
			modeGroup.add(editModeButton);

			viewModeButton.setFocusable(false);
			editModeButton.setFocusable(false);

			// View mode is the starting selection, matching the adapter's default mode 0.
			modeGroup.setSelected(viewModeButton.getModel(), true);
			p.add(viewModeButton);
			p.add(editModeButton);
			p.add(saveButton);
			p.add(nameField);
			p.add(queryButton);
			p.add(copyNameButton);

			p.setPreferredSize(new Dimension(460, 35));

			viewModeButton.addActionListener(this);
			editModeButton.addActionListener(this);
			saveButton.addActionListener(this);
			nameField.addActionListener(this);
			queryButton.addActionListener(this);
			copyNameButton.addActionListener(this);
			saveButton.setEnabled(false);

			add(p, BorderLayout.NORTH);

			propertyTable = new PropertyEditor(parent);
			propertyTable.setDescriptionVisible(false);
			propertyTable.setToolBarVisible(false);
			propertyTable.setColumnWidth(0, 90);
			add(propertyTable, BorderLayout.CENTER);

			// The editor repaints only on the ticks where this counter fires, not on every clock
			// tick.
			refreshTimer = new CycleCounter(10);
			GlobalClock.getInstance2().register(this);
		}

		/**
		 * Replaces the adapter with a new one for currentRecord. The new adapter starts in mode 0
		 * with dirty cleared. When currentRecord is null, the adapter field ends up null and the
		 * editor is not updated.
		 */
		public void refreshPropertyOwner() {

			if (propertyOwner != null) {
				propertyOwner = null;
			}

			if (null == currentRecord) {
				return;
			}

			propertyOwner = new AnalogPropertyOwner(currentRecord);
			propertyTable.SetPropertyOwner(propertyOwner);
		}

		/**
		 * Runs on global clock ticks. In view mode getProp reads straight from the record, so
		 * these repaints keep the shown values current.
		 */
		public void timeElapsed(TimerThread tt) {

			if (refreshTimer.tick()) {
				propertyTable.revalidate();
				propertyTable.repaint();
			}
		}

		public void unregisterClock() {
			GlobalClock.getInstance2().remove(this);
		}

		/**
		 * Prompts only when an accepted edit is pending. Yes writes the buffered fields to the
		 * record. On either answer dirty is cleared, so the prompt is not repeated. Buffered
		 * values are left as they are until the next loadFromRecord.
		 */
		public void confirmSave() {
			if (propertyOwner.isDirty()) {
				if (JOptionPane.showConfirmDialog(this,
					RM.gs("点信息已经被修改,需要保存吗") + "?", 
					RM.gs("确认"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					propertyOwner.saveToRecord();
				}
				propertyOwner.clearDirty();
			}
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(editModeButton)) {
				// setMode(1) reloads the buffers from the record. Setting the owner to null and
				// back makes the editor rebuild its rows, because getPropTbl marks rows editable
				// according to the mode.
				propertyOwner.setMode(1);
				propertyTable.SetPropertyOwner(null);
				propertyTable.SetPropertyOwner(propertyOwner);
				saveButton.setEnabled(true);
				editModeButton.setSelected(true);
			}
			else if (e.getSource().equals(viewModeButton)) {
				// Pending edits are offered for saving first, because mode 0 makes getProp read
				// the record and would hide the buffered values.
				confirmSave();

				propertyOwner.setMode(0);
				propertyTable.SetPropertyOwner(null);
				propertyTable.SetPropertyOwner(propertyOwner);
				saveButton.setEnabled(false);
			}
			else if (e.getSource().equals(saveButton)) {
				// Saving keeps edit mode and the enabled save button, so the user can keep
				// editing.
				propertyOwner.saveToRecord();
				propertyOwner.clearDirty();
			}
			else if (e.getSource().equals(queryButton)) {
				// An empty name and an unknown name each show a message and stop. A valid name
				// offers to save edits on the current record, then reshows the dialog for the new
				// key. showAt returns the dialog to view mode.
				String strName = nameField.getText();
				if (strName.equals("")) {
					JOptionPane.showMessageDialog(this,
						RM.gs("模拟量名称为空，请填写正确模拟量名"));
					return;
				}

				int id32 = findKeyByName(strName);
				if (id32 == -1) {
					JOptionPane.showMessageDialog(this,
						RM.gs("模拟量名称错误，请填写正确模拟量名"));
					return;
				}

				confirmSave();
				showAt(new Point(20, 30), id32);
			}
			else if (e.getSource().equals(copyNameButton)) {
				// The StringSelection serves as both the clipboard contents and the clipboard
				// owner.
				String strCopyText = currentRecord.get_strID();
				StringSelection trans = new StringSelection(strCopyText);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
						trans, trans);
			}
		}
	}

	/** 遥调输入对话框 */
	private class InputDialog extends JDialog implements ActionListener {
		/**
		 * Becomes true only through the OK button. Cancel or closing the window leaves it false.
		 */
		public boolean confirmed = false;
		JButton okButton = new JButton(MyResourceManager.OK);
		JButton cancelButton = new JButton(MyResourceManager.Cancel);
		CalculatorPanel inputPanel = null;

		public InputDialog(	JFrame parent, String title, String msg, int digLen,
							String initV) {
			super(parent, true);
			this.setTitle(title);
			getContentPane().setLayout(new BorderLayout());
			JPanel boxPanel = new JPanel();
			boxPanel.add(okButton);
			boxPanel.add(cancelButton);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			// The calculator starts at initV, is bounded by Limits.minValue and Limits.maxValue,
			// and uses digLen digits.
			inputPanel = new CalculatorPanel(initV, Limits.minValue,
					Limits.maxValue, digLen, false);

			getContentPane().add(inputPanel, BorderLayout.CENTER);
			getContentPane().add(boxPanel, BorderLayout.SOUTH);
			pack();

			Dimension size = this.getSize();
			// Places the dialog as if it were a 400 by 400 box centered on the parent, keeping its
			// packed size. A parent at (100, 50) sized 1000 by 800 gives (400, 250).
			Rectangle r = parent.getBounds();
			setBounds((r.width - 400) / 2 + r.x, (r.height - 400) / 2 + r.y,
					size.width, size.height);
			inputPanel.display.requestFocus();
			setResizable(false);
			setVisible(true);
		}

		public String getInputText() {
			return inputPanel.display.getText();
		}

		public void actionPerformed(ActionEvent e) {

			Object src = e.getSource();

			if (src.equals(okButton)) {
				// confirmed is set before dispose, so the blocked caller sees it once the
				// constructor returns.
				confirmed = true;
				dispose();
				setVisible(false);
			}
			else if (src.equals(cancelButton)) {
				dispose();
				setVisible(false);
			}
		}
	}

	/**
	 * Loads a drawing named ui_pointalarm.drw from the configured UI directory. The drawing is
	 * added only if its graph object loaded. The panel registers with the global clock to drive
	 * the drawing from the current record's dynamic flag.
	 */
	private class PointAlarmPanel extends Panel implements TimerListener,
			CompSelectListner {

		MiniGraphContainer graphContainer = null;

		public PointAlarmPanel() {
			String cfgPath = X2.getConfServer().GetConfig(
					RM.gs("界面目录")) + "/ui_pointalarm.drw";
			graphContainer = new MiniGraphContainer(cfgPath);
			setLayout(new BorderLayout());
			if (graphContainer.getGraphObject() != null)
				add(graphContainer, BorderLayout.CENTER);

			GlobalClock.getInstance2().register(this);
		}

		public void compClick(BaseDrawOb obj) {
		}

		public void compSelect(BaseDrawOb obj) {
			if (obj.strName.equals(RM.gs("报警确认"))) {
			}
		}

		/**
		 * Does nothing until a record is loaded and bit 0x2 of the dynamic flag is set. BLINK is 1
		 * when bit 0x80 is set. STATE is 0 when bit 0x8 is set and otherwise 1. For example, flag
		 * 0x8A gives BLINK 1 and STATE 0, and flag 0x02 gives BLINK 0 and STATE 1.
		 */
		public void timeElapsed(TimerThread tt) {
			if (currentRecord == null)
				return;
			int flag;
			flag = currentRecord.get_lDynaFlag();

			if ((flag & 2) == 0)
				return;

			int state = 2;
			int blink = 0;

			if ((flag & 0x80) != 0)
				blink = 1;

			if ((flag & 8) != 0) {
				state = 0;
			}
			else if ((flag & 2) != 0) {
				state = 1;
			}
			else if ((flag & 4) != 0) {
				state = 3;
			}
			else if ((flag & 0x10) != 0) {
				state = 4;
			}

			graphContainer.setInternalVarValue("BLINK", blink);
			graphContainer.setInternalVarValue("STATE", state);
		}

		public void unregisterClock() {
			GlobalClock.getInstance2().remove(this);
		}
		
	}

	/**
	 * Adapts one record to the property editor. In mode 0 getProp reads the record live. In mode 1
	 * the editable rows read and write buffered fields, which reach the record only through
	 * saveToRecord. Any accepted dispatchProps call marks the adapter dirty.
	 */
	private static class AnalogPropertyOwner implements XProperty {

		private boolean dirty = false;
		/**
		 * Lets saveToRecord skip the value unless the user changed it in this edit session, so a
		 * stale snapshot does not overwrite the live value.
		 */
		private boolean valueEdited = false;
		private int mode;
		private String unit = "";
		private float value, lowLimit, lowLowLimit, highLimit, highHighLimit,
				validHighLimit, validLowLimit;

		private Record_SCADA_Analog record;

		public AnalogPropertyOwner(Record_SCADA_Analog record) {
			this.record = record;
		}

		/**
		 * Each entry into mode 1 reloads the buffers and discards earlier unsaved buffered values.
		 */
		public void setMode(int m) { // 0: view(default) 1: edit
			mode = m;

			if (mode == 1) {
				loadFromRecord();
			}
		}

		public boolean isDirty() {
			return dirty;
		}

		public void clearDirty() {
			dirty = false;
			valueEdited = false;
		}

		/**
		 * Snapshots the record into the buffers and resets valueEdited. dispatchProps validates
		 * new limits against these buffers.
		 */
		public void loadFromRecord() {
			unit = record.get_strUnit();
			lowLimit = record.get_fLowL();
			lowLowLimit = record.get_fLowL2();
			highLimit = record.get_fHighL();
			highHighLimit = record.get_fHighL2();
			value = record.get_fVal();
			valueEdited = false;
			validHighLimit = record.get_fValidHL();
			validLowLimit = record.get_fValidLL();
		}

		/**
		 * All rows go under one category. Number, name, description, point number, raw value and
		 * coefficient are always read-only. The actual value, unit, four alarm limits and two
		 * engineering limits become editable only in mode 1.
		 */
		public boolean getPropTbl(PropertiesTblObj props) {

			props.addProp(RM.gs("点信息"),
					RM.gs("编号"), "Integer").disableedit();
			props.addProp(RM.gs("点信息"),
					MyResourceManager.Name, "String").disableedit();
			props.addProp(RM.gs("点信息"),
					MyResourceManager.Desc, "String").disableedit();
			props
					.addProp(RM.gs("点信息"),
							RM.gs("点号"), "Integer")
					.disableedit();
			if (mode == 0)
				props
						.addProp(RM.gs("点信息"),
								RM.gs("实际值"), "Float")
						.disableedit();
			else
				props.addProp(RM.gs("点信息"),
						RM.gs("实际值"), "Float");
			props
					.addProp(RM.gs("点信息"),
							RM.gs("原始值"), "Float")
					.disableedit();

			props
					.addProp(RM.gs("点信息"),
							RM.gs("工程值系数"), "Float")
					.disableedit();

			if (mode == 0)
				props
						.addProp(RM.gs("点信息"),
								RM.gs("单位"), "String")
						.disableedit();
			else
				props.addProp(RM.gs("点信息"),
						RM.gs("单位"), "String");

			if (mode == 0)
				props
						.addProp(RM.gs("点信息"),
								RM.gs("上限值"), "Float")
						.disableedit();
			else
				props.addProp(RM.gs("点信息"),
						RM.gs("上限值"), "Float");

			if (mode == 0)
				props
						.addProp(RM.gs("点信息"),
								RM.gs("上上限值"), "Float")
						.disableedit();
			else
				props.addProp(RM.gs("点信息"),
						RM.gs("上上限值"), "Float");

			if (mode == 0)
				props
						.addProp(RM.gs("点信息"),
								RM.gs("下限值"), "Float")
						.disableedit();
			else
				props.addProp(RM.gs("点信息"),
						RM.gs("下限值"), "Float");

			if (mode == 0)
				props
						.addProp(RM.gs("点信息"),
								RM.gs("下下限值"), "Float")
						.disableedit();
			else
				props.addProp(RM.gs("点信息"),
						RM.gs("下下限值"), "Float");

			if (mode == 0)
				props
						.addProp(RM.gs("点信息"),
								RM.gs("工程值上限"), "Float")
						.disableedit();
			else
				props.addProp(RM.gs("点信息"),
						RM.gs("工程值上限"), "Float");

			if (mode == 0)
				props
						.addProp(RM.gs("点信息"),
								RM.gs("工程值下限"), "Float")
						.disableedit();
			else
				props.addProp(RM.gs("点信息"),
						RM.gs("工程值下限"), "Float");

			return true;
		}

		/**
		 * Matches the row's localized label. The number is shown as an unsigned key through
		 * convertUInt2Long. Editable rows return the record's value in mode 0 and the buffer in
		 * mode 1. An unmatched label returns null.
		 */
		public Object getProp(String category, String name) {

			if (name.equals(RM.gs("编号"))) {
				return convertUInt2Long(record.key());
			}
			else if (name.equals(MyResourceManager.Name)) {
				return record.get_strID();
			}
			else if (name.equals(MyResourceManager.Desc)) {
				return record.get_strName();
			}
			else if (name.equals(RM.gs("点号"))) {
				return record.get_iIOOrder();
			}
			else if (name.equals(RM.gs("实际值"))) {
				if (mode == 0) {
					return Float.valueOf(record.get_fVal());
				}
				
				return Float.valueOf(value);
			}
			else if (name.equals(RM.gs("原始值"))) {
				return Float.valueOf(record.get_fRaw());
			}
			else if (name.equals(RM.gs("工程值系数"))) {
				return Float.valueOf(record.get_fCoeff());
			}
			else if (name.equals(RM.gs("时标"))) {
				// The timestamp format follows the language reported by RM.isChinese.
				SimpleDateFormat form;
				if (RM.isChinese()) {
					form = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				}
				else {
					form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				}
				return form.format(record.get_tSnapTime());
			}
			else if (name.equals(RM.gs("状态"))) {
				return "@@@@";
			}
			else if (name.equals(RM.gs("单位"))) {
				if (mode == 0)
					return record.get_strUnit();
				else
					return unit;
			}
			else if (name.equals(RM.gs("上限值"))) {
				if (mode == 0) {
					return Float.valueOf(record.get_fHighL());
				}
				
				return Float.valueOf(highLimit);
			}
			else if (name.equals(RM.gs("上上限值"))) {
				if (mode == 0) {
					return Float.valueOf(record.get_fHighL2());
				}
				
				return Float.valueOf(highHighLimit);
			}
			else if (name.equals(RM.gs("下限值"))) {
				if (mode == 0) {
					return Float.valueOf(record.get_fLowL());
				}
				
				return Float.valueOf(lowLimit);
			}
			else if (name.equals(RM.gs("下下限值"))) {
				if (mode == 0) {
					return Float.valueOf(record.get_fLowL2());
				}
				
				return Float.valueOf(lowLowLimit);
			}
			else if (name.equals(RM.gs("工程值上限"))) {
				if (mode == 0) {
					return Float.valueOf(record.get_fValidHL());
				}
				
				return Float.valueOf(validHighLimit);
			}
			else if (name.equals(RM.gs("工程值下限"))) {
				if (mode == 0) {
					return Float.valueOf(record.get_fValidLL());
				}
				
				return Float.valueOf(validLowLimit);
			}
			return null;
		}

		/**
		 * Checks a new limit against the buffered limits. Returning false rejects the edit and
		 * leaves dirty unchanged. For example, with high-high 100, low 10 and low-low 0, a high
		 * limit of 120 is rejected because it exceeds 100, while 50 is accepted. The engineering
		 * upper limit may not fall below the lower one, and the lower may not rise above the
		 * upper.
		 */
		public boolean dispatchProps(String category, String name, Object val) {

			if (name.equals(RM.gs("实际值"))) {
				value = (Float) val;
				valueEdited = true;
			}
			else if (name.equals(RM.gs("单位"))) {
				unit = val.toString();
			}
			else if (name.equals(RM.gs("上限值"))) {
				float limit = ((Float) val).floatValue();
				if (limit > highHighLimit)
					return false;
				if (limit < lowLimit)
					return false;
				if (limit < lowLowLimit)
					return false;
				highLimit = limit;
			}
			else if (name.equals(RM.gs("上上限值"))) {
				float limit = ((Float) val).floatValue();
				if (limit < highLimit)
					return false;
				if (limit < lowLimit)
					return false;
				if (limit < lowLowLimit)
					return false;
				highHighLimit = limit;
			}
			else if (name.equals(RM.gs("下限值"))) {
				float limit = ((Float) val).floatValue();
				if (limit > highLimit)
					return false;
				if (limit > highHighLimit)
					return false;
				if (limit < lowLowLimit)
					return false;
				lowLimit = limit;
			}
			else if (name.equals(RM.gs("下下限值"))) {
				float limit = ((Float) val).floatValue();
				if (limit > highLimit)
					return false;
				if (limit > highHighLimit)
					return false;
				if (limit > lowLimit)
					return false;
				lowLowLimit = limit;
			}
			else if (name.equals(RM.gs("工程值上限"))) {
				float limit = ((Float) val).floatValue();
				if (limit < validLowLimit)
					return false;
				validHighLimit = limit;
			}
			else if (name.equals(RM.gs("工程值下限"))) {
				float limit = ((Float) val).floatValue();
				if (limit > validHighLimit)
					return false;
				validLowLimit = limit;
			}

			// dirty is set only after every check passes. Labels not matched above also reach this
			// point and count as accepted.
			dirty = true;
			return true;
		}

		public Object getPropConstraintPara(String category) {
			return null;
		}
		
		/**
		 * Writes the unit and all six limits unconditionally, and the value only if it was edited.
		 * broadcast then runs after all fields are set.
		 */
		public void saveToRecord() {
			if (valueEdited)
				record.set_fVal(value);
			record.set_strUnit(unit);
			record.set_fLowL(lowLimit);
			record.set_fLowL2(lowLowLimit);
			record.set_fHighL(highLimit);
			record.set_fHighL2(highHighLimit);
			record.set_fValidHL(validHighLimit);
			record.set_fValidLL(validLowLimit);
			record.broadcast();
		}
	}

	/**
	 * Two titled rows: setting or cancelling a manual value, and opening trend curves. Its
	 * constructor reads editModeButton, which belongs to the toolbar.
	 */
	private class OperationPanel extends Panel implements ActionListener {

		private JButton setButton, cancelButton, trendButton, histButton;

		public OperationPanel() {
			this.setLayout(new GridLayout(2, 1, 3, 3));

			JPanel op1Panel = new JPanel();
			op1Panel.setLayout(new GridLayout(1, 2, 3, 3));
			op1Panel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(new PartialLineBorder(
							Color.gray, 1, true), RM
							.gs("置数操作"),
							TitledBorder.LEADING, TitledBorder.ABOVE_TOP),
					BorderFactory.createEmptyBorder(6, 4, 4, 4)));
			// The icons are loaded as resources located beside this class.
			setButton = new JButton(RM.gs("遥测置数"),
					new ImageIcon(getClass().getResource("set.png")));
			cancelButton = new JButton(RM
					.gs("取消遥测置数"),
					new ImageIcon(getClass().getResource("cancel.png")));

			// 登录用户为web用户时，不允许编辑和取消置数。
			if (RDBTools.getInstance().GetCurrentUserID() > 0
					&& RDBTools.getInstance().GetCurrentUserName().endsWith(
							"_web")) {
				editModeButton.setEnabled(false);
				cancelButton.setEnabled(false);
			}

			JPanel panel1 = new JPanel();
			panel1.add(setButton);
			op1Panel.add(panel1);

			JPanel panel2 = new JPanel();
			panel2.add(cancelButton);
			op1Panel.add(panel2);

			setButton.addActionListener(this);
			cancelButton.addActionListener(this);
			this.add(op1Panel);

			JPanel op2Panel = new JPanel();
			op2Panel.setLayout(new GridLayout(1, 2, 3, 3));
			op2Panel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(new PartialLineBorder(
							Color.gray, 1, true), RM
							.gs("模拟量曲线"),
							TitledBorder.LEADING, TitledBorder.ABOVE_TOP),
					BorderFactory.createEmptyBorder(6, 4, 4, 4)));
			trendButton = new JButton(RM.gs("查看实时曲线"),
					new ImageIcon(getClass().getResource("trendcurve.png")));
			histButton = new JButton(RM.gs("查看历史曲线"),
					new ImageIcon(getClass().getResource("hiscurve.png")));

			JPanel panel3 = new JPanel();
			panel3.add(trendButton);
			op2Panel.add(panel3);

			JPanel panel4 = new JPanel();
			panel4.add(histButton);
			op2Panel.add(panel4);

			trendButton.addActionListener(this);
			histButton.addActionListener(this);

			this.add(op2Panel);
		}

		/**
		 * A web user gets edit mode and cancel disabled, and the method returns before the DPU
		 * check, so the set button keeps its previous state. When the record's DPU, found in table
		 * (21, 2101), has type 33, both set and cancel are disabled. Otherwise set is enabled, and
		 * cancel is enabled only while bit 0x400 of the record flag is set, as the set handler
		 * leaves it.
		 */
		public void updateButtons() {

			// 登录用户为web用户时，不允许编辑和取消置数。
			if (RDBTools.getInstance().GetCurrentUserID() > 0
					&& RDBTools.getInstance().GetCurrentUserName().endsWith(
							"_web")) {
				editModeButton.setEnabled(false);
				cancelButton.setEnabled(false);
				return;
			}

			// 所属DPU类型为33时，不允许进行置数和取消置数操作。
			Record_SCADA_DPU recDPU = (Record_SCADA_DPU) JRDBSet.getInstance()
					.getTable(21, 2101).findByKey(
							currentRecord.get_lDPUID());
			if (recDPU.get_dpuType() == 33) {
				setButton.setEnabled(false);
				cancelButton.setEnabled(false);
			}
			else {
				setButton.setEnabled(true);

				if ((currentRecord.get_lFlag() & 0x400) != 0) {
					cancelButton.setEnabled(true);
				}
				else {
					cancelButton.setEnabled(false);
				}
			}
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(setButton)) {
				// The prompt is prefilled with the current value formatted by Utility.parseDouble
				// with 4 as its second argument. The login and right-33 checks run only after the
				// user confirms.
				String valStr = Utility.parseDouble(currentRecord.get_fVal(), 4);
				InputDialog inputDialog = new InputDialog(parent, RM
						.gs("输入模拟量"), RM
						.gs("请输入:"), 4, valStr);

				if (inputDialog.confirmed) {
					
					//没有登录用户，不允许置数。
					if (RDBTools.getInstance().GetCurrentUserID() <= 0) {
						JOptionPane.showMessageDialog(this,
								RM.gs("无用户登陆."));
						return;
					}
					
					//当前用户没有置数权限时，不允许置数。
					if (!RDBTools.getInstance()
							.CheckRights(33)) {
						JOptionPane
								.showMessageDialog(this,
										RM.gs("当前登录用户没有进行遥测置数的权限."));
						return;
					}

					// Text that is not a valid float makes parseFloat throw before the record is
					// touched.
					float fNewVal = Float
							.parseFloat(inputDialog.getInputText());
					int flag = currentRecord.get_lFlag();
					// Marks the record as manually set. For example, a flag of 0x01 becomes 0x401.
					// Cancel clears this bit, and updateButtons tests it.
					flag |= 0x400;
					
					currentRecord.set_lFlag(flag);
					currentRecord.set_fVal(fNewVal);
					
					// The record is broadcast by key after both the flag and the value are
					// written.
					JRDBSet.getInstance()
							.getTable(21, 2105)
							.broadcastAtID32(currentRecord.key());
					cancelButton.setEnabled(true);

					Log.getInstance().writeScadaLog(
						currentRecord.get_lDPUID(),
						33,
						1,
						currentRecord.get_ID32() + "["
								+ currentRecord.get_strName() + "]",
						RM.gs("对")
								+ currentRecord.get_strName()
								+ RM.gs("进行遥测置数，目标值：")
								+ inputDialog.getInputText());
				}
			}
			else if (e.getSource().equals(cancelButton)) {
				
				// Only the right-33 check guards cancel. There is no separate login check here.
				if (!RDBTools.getInstance().CheckRights(33)) {
					JOptionPane.showMessageDialog(	this,
													RM
															.gs("当前登录用户没有进行取消遥测置数的权限."));
					return;
				}

				int flag = currentRecord.get_lFlag();
				flag = (flag & (~0x400));
				currentRecord.set_lFlag(flag);
				// Restores the computed value raw * coefficient + offset. For example, raw 512,
				// coefficient 0.1 and offset -5 give 46.2.
				float value = currentRecord.get_fRaw()
						* currentRecord.get_fCoeff()
						+ currentRecord.get_fOffset();
				currentRecord.set_fVal(value);

				JRDBSet.getInstance()
						.getTable(21, 2105)
						.broadcastAtID32(currentRecord.key());

				cancelButton.setEnabled(false);

				Log.getInstance().writeScadaLog(
					currentRecord.get_lDPUID(),
					33,
					1,
					currentRecord.get_ID32() +
							"[" + currentRecord.get_strName() + "]",
					RM.gs("对")
							+ currentRecord.get_strName()
							+ RM.gs("取消遥测置数。"));
			}
			else if (e.getSource().equals(trendButton)) {
				instance.toolbarPanel.confirmSave(); // 在激活曲线时,
														// 如果属性已经被修改,则先提示用户是否保存
				XRuntimeContainer.currentContainer().activeApp(
						"TrendCurveApp",
						new Object[] {
								"AI$" + currentRecord.get_strID() + "$fVal"
						});
				instance.setVisible(false);
			}
			else if (e.getSource().equals(histButton)) {
				instance.toolbarPanel.confirmSave(); // 在激活曲线时,
														// 如果属性已经被修改,则先提示用户是否保存

				XRuntimeContainer.currentContainer().activeApp(
						"HisCurveApp",
						new Object[] {
								"AI$" + currentRecord.get_strID() + "$fVal"
						});
				instance.setVisible(false);
			}
		}
	}
}
