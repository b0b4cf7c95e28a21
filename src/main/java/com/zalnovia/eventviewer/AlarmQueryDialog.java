/*
 * Builds a modal dialog where the user edits a copy of an alarm query scheme across three tabs and
 * commits it with OK. The constructor clones the passed scheme before building the tabs. The
 * settings and grouping tabs read and write that clone through the shared config field. The field
 * tab moves AlarmLogField objects between an available list and an ordered selected table. OK
 * copies the filter selections and the selected field order into the clone and sets confirmed.
 * Because the dialog is modal and shown at the end of the constructor, callers read confirmed and
 * getConfig after construction returns.
 */
package com.zalnovia.eventviewer;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.FlowLayout2;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * Holds the working copy of the scheme plus the three tab panels; the inner panels reach config,
 * unitPanel and levelPanel through the enclosing instance.
 */
public class AlarmQueryDialog extends JDialog implements ActionListener {

    /**
     * Created by GroupingPanel's constructor rather than here, so they are only non-null after
     * groupPanel has been built; the OK handler depends on that.
     */
    private FilterPanel unitPanel;
    private FilterPanel levelPanel;
    JButton okButton = new JButton(RM.gs("确定"));
    JButton cancelButton = new JButton(RM.gs("取消"));
    /**
     * Working copy of the scheme; it is assigned before any panel is constructed because
     * SettingsPanel and GroupingPanel read it in their constructors.
     */
    EventQueryScheme config = null;
    public JideTabbedPane tabbedPane = new JideTabbedPane();
    SettingsPanel settingsPanel = null;
    GroupingPanel groupPanel = null;
    FieldChooserPanel fieldPanel = null;
    /**
     * Becomes true only when OK is pressed; Cancel or closing the window leaves it false.
     */
    public boolean confirmed = false;

    public AlarmQueryDialog(JFrame owner, EventQueryScheme config) {
	super(owner, RM.gs("报警查询配置"), true);
	// All edits go to this clone; the passed scheme is read again below only to split the field
	// catalog.
	this.config = (EventQueryScheme) config.clone();
	settingsPanel = new SettingsPanel(this);
	groupPanel = new GroupingPanel();
	fieldPanel = new FieldChooserPanel();

	// With saved fields, the catalog is split into entries not yet chosen (available) and the
	// saved ones (selected); without them, every catalog entry starts as available.
	if (config.fields != null) {
	    // The size assumes each saved field code matches exactly one catalog row; with a catalog
	    // of 10 rows and 3 saved fields, 7 slots are filled by the loop below.
	    AlarmLogField[] fields = new AlarmLogField[Alarm.EVENTQUERY_FIELDS.length - config.fields.length];
	    int k = 0;
	    // Each catalog row is an array of code, label and level, read by position and cast; a row
	    // is kept as available only if no saved field has its code.
	    for (int j = 0; j < Alarm.EVENTQUERY_FIELDS.length; j++) {
		boolean match = false;
		for (int i = 0; i < config.fields.length; i++) {
		    if (config.fields[i].fieldCode == ((Integer) Alarm.EVENTQUERY_FIELDS[j][0]).intValue()) {
			match = true;
			break;
		    }
		}
		if (!match) {
		    fields[k] = new AlarmLogField();
		    fields[k].fieldCode = ((Integer) Alarm.EVENTQUERY_FIELDS[j][0]);
		    fields[k].fieldLabel = ((String) Alarm.EVENTQUERY_FIELDS[j][1]);
		    fields[k].level = ((Integer) Alarm.EVENTQUERY_FIELDS[j][2]);
		    k++;
		}
	    }
	    fieldPanel.setAvailableEntries(fields);
	    // Fresh AlarmLogField objects are built so the chooser edits these rather than the objects
	    // held by the passed scheme; the saved visible flag is carried over with the rest.
	    AlarmLogField[] selected = new AlarmLogField[config.fields.length];
	    for (int i = 0; i < selected.length; i++) {
		selected[i] = new AlarmLogField();
		selected[i].fieldCode = config.fields[i].fieldCode;
		selected[i].fieldLabel = config.fields[i].fieldLabel;
		selected[i].level = config.fields[i].level;
		selected[i].visible = config.fields[i].visible;
	    }
	    fieldPanel.setSelectedEntries(selected);
	} else {
	    AlarmLogField[] fields = new AlarmLogField[Alarm.EVENTQUERY_FIELDS.length];
	    for (int j = 0; j < fields.length; j++) {
		fields[j] = new AlarmLogField();
		fields[j].fieldCode = ((Integer) Alarm.EVENTQUERY_FIELDS[j][0]);
		fields[j].fieldLabel = ((String) Alarm.EVENTQUERY_FIELDS[j][1]);
		fields[j].level = ((Integer) Alarm.EVENTQUERY_FIELDS[j][2]);
	    }
	    fieldPanel.setAvailableEntries(fields);
	    // Null clears the selected list, so the table starts empty.
	    fieldPanel.setSelectedEntries(null);
	}

	JPanel contentPanel = (JPanel) this.getContentPane();
	contentPanel.setLayout(new BorderLayout());

	tabbedPane.addTab(RM.gs("查询方案"), settingsPanel);
	tabbedPane.addTab(RM.gs("查询分类"), groupPanel);
	tabbedPane.addTab(RM.gs("查询字段"), fieldPanel);
	tabbedPane.setTabShape(8);
	contentPanel.add(tabbedPane, BorderLayout.CENTER);

	JPanel p = new JPanel();
	p.setLayout(new FlowLayout());
	okButton.addActionListener(this);
	p.add(okButton);
	cancelButton.addActionListener(this);
	p.add(cancelButton);

	contentPanel.add(p, BorderLayout.SOUTH);

	// pack lays out the components first; setBounds then overrides the size with a fixed 450 by
	// 400 centred on screen, e.g. on a 1920 by 1080 screen the dialog lands at x 735, y 340.
	this.pack();
	int width, height;
	width = 450;
	height = 400;
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	this.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);

	// Blocks here until the dialog is disposed, because the dialog was created modal.
	this.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	// OK moves the grouping selections and the field order into the clone; Cancel only closes,
	// although any values already changed on the settings tab stay in the clone, so callers should
	// check confirmed.
	if (source == okButton) {
	    ArrayList unitTypes = unitPanel.getSelectedValues();
	    ArrayList levels = levelPanel.getSelectedValues();
	    config.selectedEventTypes.clear();
	    config.selectedLevels.clear();
	    // The existing lists are cleared and refilled rather than replaced, so the collection
	    // objects inside the clone stay the same.
	    for (int i = 0; i < unitTypes.size(); i++) {
		config.selectedEventTypes.add(unitTypes.get(i));
	    }
	    for (int i = 0; i < levels.size(); i++) {
		config.selectedLevels.add(levels.get(i));
	    }
	    config.fields = null;
	    // The selected entries are stored in table order and as the same objects the chooser
	    // edited, so labels and visibility flags typed into the table are kept.
	    config.fields = new AlarmLogField[fieldPanel.selectedEntries.size()];
	    for (int i = 0; i < fieldPanel.selectedEntries.size(); i++) {
		config.fields[i] = (AlarmLogField) (fieldPanel.selectedEntries.get(i));
	    }
	    confirmed = true;
	    this.dispose();
	    this.setVisible(false);
	} else if (source == cancelButton) {
	    this.dispose();
	    this.setVisible(false);
	}
    }

    /**
     * Returns the working copy, not the scheme passed to the constructor; it is only meaningful to
     * use when confirmed is true.
     */
    public EventQueryScheme getConfig() {
	return config;
    }
    /**
     * Launches the dialog for a blank scheme over an empty 1024 by 768 frame; if the system look
     * and feel cannot be set, the process exits at once.
     */
    public static void main(String[] args) {
	Lm.verifyLicense("Example Licensee", "ExampleProject", "YOUR_JIDE_LICENSE_KEY");
	try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	} catch (Exception e) {
	    System.exit(0);
	}
	JFrame frame = new JFrame();
	frame.setDefaultCloseOperation(frame.EXIT_ON_CLOSE);
	frame.pack();
	frame.setBounds(0, 0, 1024, 768);
	frame.setVisible(true);
	EventQueryScheme config = new EventQueryScheme();
	new AlarmQueryDialog(frame, config);
    }

    /**
     * Builds the unit and level filters into the outer fields and preloads each filter with the
     * matching list from the clone.
     */
    class GroupingPanel extends JPanel {
	public GroupingPanel() {
	    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	    unitPanel = new FilterPanel(FilterPanel.MODE_UNIT, RM.gs("所属单元"));
	    unitPanel.setSelectedValues(config.selectedEventTypes);
	    levelPanel = new FilterPanel(FilterPanel.MODE_LEVEL, RM.gs("所属等级"));
	    levelPanel.setSelectedValues(config.selectedLevels);
	    // The unit filter is always created so the OK handler can read it, but it is only shown
	    // when Global.isECS is false.
	    if (!Global.isECS)
		add(unitPanel);
	    add(levelPanel);
	}
    }

    /**
     * Property grid for the scheme's title, display flag, fonts and colours; each row's display
     * name doubles as the key that getValue and setValue match on.
     */
    class SettingsPanel extends ZPropertyPanel {

	/**
	 * These strings are both the labels shown in the grid and the lookup keys, so each name must
	 * stay distinct or getValue and setValue would route two rows to the same field.
	 */
	String titleProperty = RM.gs("报警查询设置");
	String headerProperty = RM.gs("表头");
	String headerTextProperty = RM.gs("表头文字");
	String variableSchemeProperty = RM.gs("可变方案");
	String rerunFilterProperty = RM.gs("运行态下是否可重新设置查询过滤条件（完整模式/精简模式）");
	String headerFontProperty = RM.gs("表头字体");
	String queryHeaderFontProperty = RM.gs("查询结果的表头字体");
	String tableFontProperty = RM.gs("表格字体");
	String queryTableFontProperty = RM.gs("查询结果的表格字体");
	String tableBackgroundProperty = RM.gs("表格背景色");
	String customBackgroundProperty = RM.gs("指定背景颜色");
	String headerTextColorProperty = RM.gs("表头文字色");
	String customHeaderTextColorProperty = RM.gs("指定表头的文字颜色");
	String tableTextColorProperty = RM.gs("表格文字色");
	String customTableTextColorProperty = RM.gs("指定表格的文字颜色");
	String gridColorProperty = RM.gs("表格线颜色");
	String customGridColorProperty = RM.gs("指定表格线的颜色");

	public SettingsPanel(JDialog owner) {
	    super(owner);
	    setShowToolbar(false);

	    // All rows are placed under the single title category; the integer argument differs by
	    // kind of value (text, flag, font, colour) and is passed as given.
	    addProperty(titleProperty, headerProperty, headerTextProperty, 0, 0, null, null);
	    addProperty(titleProperty, variableSchemeProperty, rerunFilterProperty, 6, 0, null,
		    null);
	    addProperty(titleProperty, headerFontProperty, queryHeaderFontProperty, 11, 0, null, null);
	    addProperty(titleProperty, tableFontProperty, queryTableFontProperty, 11, 0, null, null);
	    addProperty(titleProperty, tableBackgroundProperty, customBackgroundProperty, 8, 0, null,
		    null);
	    addProperty(titleProperty, headerTextColorProperty, customHeaderTextColorProperty, 8, 0,
		    null, null);
	    addProperty(titleProperty, tableTextColorProperty, customTableTextColorProperty, 8, 0,
		    null, null);
	    addProperty(titleProperty, gridColorProperty, customGridColorProperty, 8, 0, null, null);

	    // Called last so the grid pulls initial values through getValue once all rows exist.
	    this.refresh();
	}

	/**
	 * Matches on the property name alone and ignores the category; an unknown name yields null.
	 */
	@Override
	public Object getValue(String category, String name) {
	    if (name.equals(headerProperty)) {
		return config.schemeName;
	    }
	    if (name.equals(variableSchemeProperty)) {
		return config.enabled;
	    }
	    if (name.equals(headerFontProperty)) {
		return config.titleFont;
	    }
	    if (name.equals(tableFontProperty)) {
		return config.contentFont;
	    }
	    if (name.equals(tableBackgroundProperty)) {
		return config.backgroundColor;
	    }
	    // The grid's colour rows map onto differently named scheme fields: header text to
	    // highlightColor, table text to alarmColor and grid lines to foregroundColor.
	    if (name.equals(headerTextColorProperty)) {
		return config.highlightColor;
	    }
	    if (name.equals(tableTextColorProperty)) {
		return config.alarmColor;
	    }
	    if (name.equals(gridColorProperty)) {
		return config.foregroundColor;
	    }
	    return null;
	}

	/**
	 * A null value resets the matching field to a default (empty title, enabled true, the named
	 * default fonts, white background, black colours) instead of storing null; other values are
	 * cast to the field's type.
	 */
	@Override
	public void setValue(String category, String name, Object value) {
	    if (name.equals(headerProperty)) {
		if (value == null)
		    config.schemeName = "";
		else
		    config.schemeName = value.toString();
	    } else if (name.equals(variableSchemeProperty)) {
		if (value == null)
		    config.enabled = true;
		else
		    config.enabled = ((Boolean) value).booleanValue();
	    } else if (name.equals(headerFontProperty)) {
		if (value == null)
		    config.titleFont = new Font(RM.getFontType("楷体_GB2312"), Font.PLAIN, 16);
		else
		    config.titleFont = (Font) value;
	    } else if (name.equals(tableFontProperty)) {
		if (value == null)
		    config.contentFont = new Font(RM.getFontType("宋体"), Font.PLAIN, 13);
		else
		    config.contentFont = (Font) value;
	    } else if (name.equals(tableBackgroundProperty)) {
		if (value == null)
		    config.backgroundColor = Color.WHITE;
		else
		    config.backgroundColor = (Color) value;
	    } else if (name.equals(headerTextColorProperty)) {
		if (value == null)
		    config.highlightColor = Color.BLACK;
		else
		    config.highlightColor = (Color) value;
	    } else if (name.equals(tableTextColorProperty)) {
		if (value == null)
		    config.alarmColor = Color.BLACK;
		else
		    config.alarmColor = (Color) value;
	    } else if (name.equals(gridColorProperty)) {
		if (value == null)
		    config.foregroundColor = Color.BLACK;
		else
		    config.foregroundColor = (Color) value;
	    }
	}

	/**
	 * Returns null, so no extra properties are supplied for any category.
	 */
	@Override
	public ArrayList getZProperties(String categoryName) {
	    return null;
	}
    }

    /**
     * Two-list field chooser: availableModel holds unchosen fields and selectedEntries holds the
     * chosen ones in display order, and each move transfers the same AlarmLogField object from one
     * to the other.
     */
    class FieldChooserPanel extends JPanel implements ActionListener, MouseListener {
	DefaultListModel availableModel = new DefaultListModel();
	/**
	 * Backs the selected table directly through SelectedFieldsTableModel and is read by the
	 * dialog's OK handler.
	 */
	ArrayList selectedEntries = new ArrayList();

	JList availableList = new JList(availableModel);
	JTable selectedTable = new JTable();

	JScrollPane availableScroll = new JScrollPane(availableList);
	JScrollPane selectedScroll = null;

	JPanel buttonPanel = new JPanel();
	JButton removeAllButton = new JButton();
	JButton removeButton = new JButton();
	JButton addAllButton = new JButton();
	JButton addButton = new JButton();
	JButton moveUpButton = new JButton();
	JButton moveDownButton = new JButton();
	FlowLayout2 flowLayout = new FlowLayout2();

	public FieldChooserPanel() {
	    removeAllButton.setText(" <<");
	    removeButton.setText(" < ");
	    addAllButton.setText(" >>");
	    addButton.setText(" > ");
	    moveUpButton.setText(" ↑");
	    moveDownButton.setText(" ↓");
	    buttonPanel.setSize(60, 1);

	    buttonPanel.add(addButton);
	    buttonPanel.add(addAllButton);
	    buttonPanel.add(removeButton);
	    buttonPanel.add(removeAllButton);
	    buttonPanel.add(moveUpButton);
	    buttonPanel.add(moveDownButton);

	    selectedTable = new JTable();
	    selectedTable.getTableHeader().setReorderingAllowed(false);
	    selectedTable.setRowSelectionAllowed(true);
	    selectedTable.setColumnSelectionAllowed(false);
	    selectedTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	    selectedTable.setModel(new SelectedFieldsTableModel());
	    // Refreshes button states from the row under the pointer after a click; with 3 rows, a
	    // click on row 0 disables up and enables down, and a click on row 2 does the reverse.
	    selectedTable.addMouseListener(new MouseAdapter() {
		public void mouseReleased(MouseEvent e) {
		    Point point = new Point(e.getX(), e.getY());
		    int row = selectedTable.rowAtPoint(point);
		    if (row == -1 || row == 0)
			moveUpButton.setEnabled(false);
		    else
			moveUpButton.setEnabled(true);

		    if (row == -1 || row == selectedEntries.size() - 1)
			moveDownButton.setEnabled(false);
		    else
			moveDownButton.setEnabled(true);
		    removeButton.setEnabled(row == -1 ? false : true);
		    removeAllButton.setEnabled(selectedEntries.size() > 0);
		}

	    });

	    setLayout(flowLayout);
	    add(availableScroll, "LEFT");
	    add(buttonPanel, "CENTER");
	    selectedScroll = new JScrollPane(selectedTable);
	    add(selectedScroll, "RIGHT");
	    addButton.addActionListener(this);
	    addAllButton.addActionListener(this);
	    removeButton.addActionListener(this);
	    removeAllButton.addActionListener(this);
	    moveUpButton.addActionListener(this);
	    moveDownButton.addActionListener(this);
	    // The panel listens for double clicks on the available list through mousePressed.
	    availableList.addMouseListener(this);
	    addButton.setFocusable(false);
	    addAllButton.setFocusable(false);
	    removeButton.setFocusable(false);
	    removeAllButton.setFocusable(false);
	    // Remove and move buttons start disabled because no table row is selected yet.
	    removeButton.setEnabled(false);
	    removeAllButton.setEnabled(false);
	    moveUpButton.setEnabled(false);
	    moveDownButton.setEnabled(false);
	    removeAllButton.setEnabled(selectedEntries.size() > 0);
	    availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public void actionPerformed(ActionEvent e) {
	    Object source = e.getSource();
	    // Commits any open cell edit first, so a half-typed label or toggled checkbox is written
	    // to its entry before rows are moved, removed or renumbered.
	    if (selectedTable.isEditing())
		selectedTable.getCellEditor().stopCellEditing();
	    if (source == addButton) {
		int index = availableList.getSelectedIndex();
		if (index == -1)
		    return;
		AlarmLogField field = (AlarmLogField) availableList.getSelectedValue();
		// A newly added field starts visible and is appended to the end of the selected order.
		field.visible = true;
		selectedEntries.add(field);
		availableModel.remove(index);
		// Keeps a neighbouring available item selected: removing index 4 from 5 items leaves 4,
		// and min(4, 3) picks index 3; an empty list leaves nothing to select.
		availableList.setSelectedIndex(Math.max(0, Math.min(index, availableModel.size() - 1)));
		((AbstractTableModel) selectedTable.getModel()).fireTableDataChanged();
		// The new last row is highlighted so the user sees where the field landed.
		selectedTable.setRowSelectionInterval(selectedEntries.size() - 1, selectedEntries.size() - 1);
		selectedTable.setColumnSelectionInterval(0, selectedTable.getColumnCount() - 1);
	    } else if (source == addAllButton) {
		// Always takes the head of the list, so the catalog order is preserved in the selected
		// table.
		while (availableModel.size() != 0) {
		    AlarmLogField field = (AlarmLogField) availableModel.get(0);
		    field.visible = true;
		    selectedEntries.add(field);
		    availableModel.remove(0);
		}
		((AbstractTableModel) selectedTable.getModel()).fireTableDataChanged();
		selectedTable.setRowSelectionInterval(selectedEntries.size() - 1, selectedEntries.size() - 1);
		selectedTable.setColumnSelectionInterval(0, selectedTable.getColumnCount() - 1);
	    } else if (source == removeButton) {
		int index = selectedTable.getSelectedRow();
		if (index == -1)
		    return;
		// The removed field goes back to the end of the available list, keeping its label and
		// visibility flag.
		availableModel.addElement(selectedEntries.get(index));
		selectedEntries.remove(index);
		((AbstractTableModel) selectedTable.getModel()).fireTableDataChanged();
		if (selectedEntries.size() > 0) {
		    // Selects the row that slid into the removed position, or the new last row; removing
		    // index 2 of 3 rows leaves 2 rows and selects index 1.
		    int newIndex = Math.max(0, Math.min(index, selectedEntries.size() - 1));
		    selectedTable.setRowSelectionInterval(newIndex, newIndex);
		    selectedTable.setColumnSelectionInterval(0, selectedTable.getColumnCount() - 1);
		    AlarmLogField field = (AlarmLogField) selectedEntries.get(0);
		    field.visible = true; // 第一个元素默认为visible
		}
		availableList.setSelectedIndex(availableModel.size() - 1);
	    } else if (source == removeAllButton) {
		while (selectedEntries.size() != 0) {
		    availableModel.addElement(selectedEntries.get(0));
		    selectedEntries.remove(0);
		}
		((AbstractTableModel) selectedTable.getModel()).fireTableDataChanged();
		availableList.setSelectedIndex(availableModel.size() - 1);
	    } else if (source == moveUpButton) {
		// Swaps the chosen entry with its neighbour above and moves the selection with it, so
		// repeated presses keep moving the same field.
		int index = selectedTable.getSelectedRow();
		if (index != -1 && index != 0) {
		    Object aux = selectedEntries.get(index);
		    Object aux2 = selectedEntries.get(index - 1);
		    selectedEntries.set(index, aux2);
		    selectedEntries.set(index - 1, aux);
		    ((AbstractTableModel) selectedTable.getModel()).fireTableDataChanged();
		    selectedTable.setRowSelectionInterval(index - 1, index - 1);
		    selectedTable.setColumnSelectionInterval(0, selectedTable.getColumnCount() - 1);
		}
		// After any reorder, whichever field is now first is forced visible again.
		AlarmLogField field = (AlarmLogField) selectedEntries.get(0);
		field.visible = true; // 第一个元素默认为visible
	    } else if (source == moveDownButton) {
		int index = selectedTable.getSelectedRow();

		if (index != -1 && index != selectedEntries.size() - 1) {
		    Object aux = selectedEntries.get(index);
		    Object aux2 = selectedEntries.get(index + 1);
		    selectedEntries.set(index, aux2);
		    selectedEntries.set(index + 1, aux);
		    ((AbstractTableModel) selectedTable.getModel()).fireTableDataChanged();
		    selectedTable.setRowSelectionInterval(index + 1, index + 1);
		    selectedTable.setColumnSelectionInterval(0, selectedTable.getColumnCount() - 1);
		}
		AlarmLogField field = (AlarmLogField) selectedEntries.get(0);
		field.visible = true; // 第一个元素默认为visible
	    }
	    // Button states are recomputed from scratch after every action, using the table selection
	    // as it stands once the action has run.
	    addButton.setEnabled(availableModel.size() != 0);
	    addAllButton.setEnabled(availableModel.size() != 0);
	    removeButton.setEnabled(selectedEntries.size() != 0);
	    int index = selectedTable.getSelectedRow();
	    if (index == -1 || index == 0)
		moveUpButton.setEnabled(false);
	    else
		moveUpButton.setEnabled(true);

	    if (index == -1 || index == selectedEntries.size() - 1)
		moveDownButton.setEnabled(false);
	    else
		moveDownButton.setEnabled(true);
	    removeButton.setEnabled(index == -1 ? false : true);
	    removeAllButton.setEnabled(selectedEntries.size() > 0);
	    availableList.ensureIndexIsVisible(availableList.getSelectedIndex());
	}

	/**
	 * Replaces the available list and selects its first item; an empty array leaves no item to
	 * select.
	 */
	public void setAvailableEntries(AlarmLogField[] entries) {
	    availableModel.clear();
	    for (int i = 0; i < entries.length; i++) {
		availableModel.addElement(entries[i]);
	    }
	    availableList.setSelectedIndex(0);
	}

	/**
	 * Copies the array elements, not the objects, into the list and notifies the table; null just
	 * empties the list.
	 */
	public void setSelectedEntries(AlarmLogField[] entries) {
	    selectedEntries.clear();
	    if (entries != null) {
		for (int i = 0; i < entries.length; i++) {
		    selectedEntries.add(entries[i]);
		}
		((AbstractTableModel) selectedTable.getModel()).fireTableDataChanged();
		selectedTable.setColumnSelectionInterval(0, selectedTable.getColumnCount() - 1);
	    }
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	/**
	 * A double click on the available list presses the add button, so it takes the same path as
	 * clicking add, including the button refresh.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	    if (e.getClickCount() != 2)
		return;
	    if (e.getSource() == availableList) { // double click of the
		// available list -> add selected
		// entry(es)
		addButton.doClick();
	    }
	}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	/**
	 * Column 0 shows a value looked up from the field code and is read-only, column 1 is the
	 * editable label and column 2 is the visibility checkbox.
	 */
	class SelectedFieldsTableModel extends AbstractTableModel {
	    @Override
	    public String getColumnName(int columnIndex) {
		if (columnIndex == 0)
		    return RM.gs("字段");
		else if (columnIndex == 1)
		    return RM.gs("显示名称");
		else
		    return RM.gs("分组");
	    }

	    @Override
	    public Object getValueAt(int rowIndex, int columnIndex) {
		// The table reads selectedEntries directly. Changes to that list fire no model events, so
		// callers fire a data change on this model after changing it.
		AlarmLogField dataField = (AlarmLogField) (selectedEntries.get(rowIndex));
		if (columnIndex == 0)
		    return Alarm.getHisFieldByType(dataField.fieldCode);
		else if (columnIndex == 1)
		    return dataField.fieldLabel;
		else
		    return dataField.visible;
	    }

	    @Override
	    public Class getColumnClass(int columnIndex) {
		if (columnIndex == 0 || columnIndex == 1)
		    return String.class;
		else
		    return Boolean.class;
	    }

	    @Override
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
		    return false;
		AlarmLogField field = (AlarmLogField) selectedEntries.get(rowIndex);
		if (field.fieldCode == 100 && columnIndex == 2) // 类型为100的字段不可设置分组
		    return false;
		return true;
	    }

	    @Override
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		AlarmLogField dataField = (AlarmLogField) (selectedEntries.get(rowIndex));
		if (columnIndex == 0) {
		    return;
		} else if (columnIndex == 1) {
		    dataField.fieldLabel = (String) aValue;
		} else {
		    // Row 0 ignores the checkbox value, so unticking the first field has no effect.
		    if (rowIndex == 0)
			dataField.visible = true; // 第一个元素默认为visible
		    else
			dataField.visible = ((Boolean) aValue).booleanValue();
		}
	    }

	    @Override
	    public int getColumnCount() {
		return 3; // +one column for visibility flag
	    }

	    @Override
	    public int getRowCount() {
		return selectedEntries.size();
	    }
	}
    }
}
