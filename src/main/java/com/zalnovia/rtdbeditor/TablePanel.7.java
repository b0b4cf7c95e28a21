package com.zalnovia.rtdbeditor;

import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.univers.interfaces.ManagebleView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows one DBTable through RealDbTableModel. Refresh mode and edit mode are kept mutually
 * exclusive by the toolbar.
 */
public class TablePanel extends JPanel implements ActionListener, ManagebleView, FormulaTableView {

    public Timer refresh_timer = null;
    public int refresh_cycle = 1000;

    public int mode = 0;
    public boolean bEdit = false;
    public boolean translate = true;
    public boolean refresh = true;

    public JTable table;
    public DBTable table_buf = null;

    private RealDbTableModel tableModel;

    private GradientCellRenderer headerRenderer;

    private boolean editable = false;

    public boolean bFilt = false;
    public Object filtValue = null;
    public int filtInitialValue;

    public int current_table_id = 0;

    // indices of the toolbar buttons
    private static int DEFAULT_DEPTH = 4;
    private static int ALT_VIEW = 3;
    private static int EDIT_INDEX = 2;

    private static Cursor waitCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
    private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    JFrame frameWindow = null;

    //KeyField Use 关键字是否可控的设置。
    public boolean isAllowKeyField = (RenderConfig.getInstance().config.getValueInt("关键字", "是否可控", 0) != 0);

    //KeyField Use 可控状态下，默认是否启用。
    public boolean isDefaultUseKeyField = (RenderConfig.getInstance().config.getValueInt("关键字", "启用", 1) != 0);

    //是否启用目录
    public boolean isCataloged = false;

    //保存界面的弹跳窗口图标
    ImageIcon iconSplash = null;
    ImageIcon iconSplash2 = null;

    /**
     * Lets the user pick table columns (the first model column is never offered) and writes the
     * rows through a GSViewer book.
     */
    class ExcelExportDialog extends JDialog implements ActionListener {

        CheckBoxList fieldList = new CheckBoxList();
        JRadioButton selectAllRadio = new JRadioButton(RM.gs("全选"));
        JRadioButton selectNoneRadio = new JRadioButton(RM.gs("全不选"));
        JButton exportButton = new JButton(RM.gs("导出"));
        JButton closeButton = new JButton(RM.gs("关闭"));

        /**
         * The dialog is modal and shown from the constructor, so the constructor returns only
         * after the dialog is closed.
         */
        public ExcelExportDialog() {
            super(frameWindow, "Excel Exporter", true);

            Vector items = new Vector();

            for (int i = 1; i < tableModel.getColumnCount(); i++) {

                items.add(tableModel.getColumnName(i));

            }

            fieldList.setListData(items);

            fieldList.selectAll();

            JScrollPane fieldScroll = new JScrollPane(fieldList);

            fieldScroll.setBorder(BorderFactory.createTitledBorder(RM.gs("选择导出的字段")));

            ButtonGroup group = new ButtonGroup();
            group.add(selectAllRadio);
            group.add(selectNoneRadio);

            selectAllRadio.addActionListener(this);
            selectNoneRadio.addActionListener(this);

            JPanel selectPanel = new JPanel();

            selectPanel.add(selectAllRadio);
            selectPanel.add(selectNoneRadio);

            selectAllRadio.setSelected(true);

            JPanel buttonPanel = new JPanel();

            exportButton.addActionListener(this);
            buttonPanel.add(exportButton);

            closeButton.addActionListener(this);
            buttonPanel.add(closeButton);

            JPanel bottomPanel = new JPanel(new BorderLayout());
            bottomPanel.add(selectPanel, BorderLayout.CENTER);
            bottomPanel.add(buttonPanel, BorderLayout.SOUTH);


            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(fieldScroll, BorderLayout.CENTER);

            getContentPane().add(bottomPanel, BorderLayout.SOUTH);

            pack();
            JideSwingUtilities.centerWindow(this);
            setVisible(true);

        }

        private void exportToExcel(String fileName, int[] fields) {

            JBook b = GSViewer.getInstance().getBook();
            b.setShowGridLines(true);
            b.setShowColHeading(true);
            b.setShowRowHeading(true);

            try {

                b.setShowTabs((short) 0);
                b.setShowHScrollBar((short) 1);
                b.setShowVScrollBar((short) 1);
                b.setShowSelections((short) 1);

                b.setMaxCol(fields.length);
                b.setMaxRow(tableModel.getRowCount());

                // Row 0 of the sheet is the header: column 0 holds the row key and columns 1..n
                // hold the chosen field names. Data rows therefore start at sheet row 1.
                b.setEntry(0, 0, "ID32");

                for (int i = 0; i < fields.length; i++) {

                    // The dialog list starts at model column 1, so list index n maps back to model
                    // column n + 1; for example, checked entries {0, 2} write model columns 1 and
                    // 3 into sheet columns 1 and 2.
                    b.setEntry(0, i + 1, tableModel.getColumnName(fields[i] + 1));

                }

                for (int i = 0; i < tableModel.getRowCount() - 1; i++) {

                    long k = com.zalnovia.realdb.record.Utils.convertUInt2Long((Integer) tableModel.rowKeys.get(i));

                    b.setEntry(i + 1, 0, "" + k);

                    for (int j = 0; j < fields.length; j++) {

                        Object o = tableModel.getCell(i, fields[j] + 1);
                        // Any exception in this loop, including a null cell, lands in the catch
                        // below, so no file is written and no completion message is shown. The
                        // book is still freed afterwards, because freeBook sits outside the try.
                        b.setEntry(i + 1, j + 1, o.toString());

                    }

                }

                b.write(fileName, new WriteParams((short) 11));

                JOptionPane.showMessageDialog(frameWindow, RM.gs("导出完成，导出文件为") + fileName, RM.gs("提示"), JOptionPane.INFORMATION_MESSAGE);

            } catch (Exception e) {

                System.out.println("TablePanelSave:" + e);

            }

            GSViewer.getInstance().freeBook(b);

        }

        public void actionPerformed(ActionEvent e) {

            Object oo = e.getSource();


            if (oo == selectAllRadio) {

                if (selectAllRadio.isSelected()) {

                    fieldList.selectAll();

                } else {

                    fieldList.selectNone();

                }

                return;

            }

            if (oo == selectNoneRadio) {

                // Both radios share a ButtonGroup, so whether selectAllRadio is on tells which of
                // the two is active.
                if (selectAllRadio.isSelected()) {

                    fieldList.selectAll();

                } else {

                    fieldList.selectNone();

                }

                return;

            }

            if (oo == closeButton) {

                dispose();
                setVisible(false);
                return;

            }

            if (oo == exportButton) {

                int[] fields = fieldList.getCheckBoxListSelectedIndices();

                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);

                int result = fileChooser.showSaveDialog(this);

                if (result == JFileChooser.APPROVE_OPTION) {

                    File dlgFile = fileChooser.getSelectedFile();

                    if (dlgFile != null) {

                        String fileString = dlgFile.getAbsolutePath();
                        // Only an exact ".xls" or ".XLS" ending is kept as it is; for example,
                        // "a.Xls" becomes "a.Xls.xls".
                        if (!fileString.endsWith(".xls") && !fileString.endsWith(".XLS")) {
                            fileString += ".xls";
                        }

                        exportToExcel(fileString, fields);

                    }

                }

                // The dialog closes after an export attempt and also when the file chooser is
                // cancelled.
                dispose();
                setVisible(false);
                return;

            }

        }
    }

    /**
     * Modal multi-choice dialog. The caller reads getSelectedIndices() once the constructor
     * returns.
     */
    class FieldSelectDialog extends JDialog implements ActionListener {

        CheckBoxList checkList = new CheckBoxList();
        JRadioButton selectAllRadio = new JRadioButton(RM.gs("全选"));
        JRadioButton selectNoneRadio = new JRadioButton(RM.gs("全不选"));
        JButton okButton = new JButton(RM.gs("确定"));
        JButton cancelButton = new JButton(RM.gs("关闭"));

        boolean confirmed = false;
        Vector items;
        int[] selectedIndices = null;

        /**
         * itemList must hold only NamedValue entries, because the OK handler casts each checked
         * item. Nothing starts out checked.
         */
        public FieldSelectDialog(String title, String frameTitle, ArrayList itemList) {

            super(frameWindow, title, true);

            items = new Vector();
            items.addAll(itemList);

            checkList.setListData(items);
            checkList.selectNone();

            JScrollPane fieldScroll = new JScrollPane(checkList);

            fieldScroll.setBorder(BorderFactory.createTitledBorder(frameTitle));

            ButtonGroup group = new ButtonGroup();
            group.add(selectAllRadio);
            group.add(selectNoneRadio);

            selectAllRadio.addActionListener(this);
            selectNoneRadio.addActionListener(this);

            JPanel selectPanel = new JPanel();

            selectPanel.add(selectAllRadio);
            selectPanel.add(selectNoneRadio);

            selectNoneRadio.setSelected(true);

            JPanel buttonPanel = new JPanel();

            okButton.addActionListener(this);
            buttonPanel.add(okButton);
            cancelButton.addActionListener(this);
            buttonPanel.add(cancelButton);

            JPanel bottomPanel = new JPanel(new BorderLayout());
            bottomPanel.add(selectPanel, BorderLayout.CENTER);
            bottomPanel.add(buttonPanel, BorderLayout.SOUTH);


            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(fieldScroll, BorderLayout.CENTER);

            getContentPane().add(bottomPanel, BorderLayout.SOUTH);

            pack();
            JideSwingUtilities.centerWindow(this);
            setVisible(true);

        }

        public int[] getSelectedIndices() {

            return selectedIndices;

        }

        public void actionPerformed(ActionEvent e) {

            Object oo = e.getSource();


            if (oo == selectAllRadio) {

                if (selectAllRadio.isSelected()) {

                    checkList.selectAll();

                } else {

                    checkList.selectNone();

                }

                return;

            }

            if (oo == selectNoneRadio) {

                // Both radios share a ButtonGroup, so whether selectAllRadio is on tells which of
                // the two is active.
                if (selectAllRadio.isSelected()) {

                    checkList.selectAll();

                } else {

                    checkList.selectNone();

                }

                return;

            }

            if (oo == cancelButton) {

                dispose();
                setVisible(false);
                return;

            }

            if (oo == okButton) {

                // selectedIndices holds the NamedValue values of the checked items, not their list
                // positions. For example, checked positions {0, 2} with values 5 and 9 give {5,
                // 9}. It stays null if the dialog is closed without OK.
                confirmed = true;
                int[] fields = checkList.getCheckBoxListSelectedIndices();

                selectedIndices = new int[fields.length];

                for (int i = 0; i < fields.length; i++) {

                    NamedValue item = (NamedValue) items.get(fields[i]);
                    selectedIndices[i] = item.getValue();

                }

                dispose();
                setVisible(false);

            }

        }

    }

    /**
     * Toolbar for the table view: edit, scan, refresh, save, translate and export buttons, plus
     * the refresh cycle, the key-field switch and, in mode 0 only, the filter combo.
     */
    class ToolPanel extends JPanel implements ActionListener, ChangeListener {

        private JComboBox filterCombo = new JComboBox();
        private JLabel recordCountLabel = new JLabel();
        private ArrayList toggleButtons = new ArrayList();
        
        private JCheckBox keyFieldCheck = new JCheckBox(RM.gs("启用关键字"));
        private JLabel cycleLabel = new JLabel(RM.gs("周期="));

        JSpinner refreshSpinner = null;

        private void buildButtons() {

            // toolbarItems rows are read as: [0] icon key, [2] label and tooltip, [3] "1" for a
            // check box or anything else for an icon button, [4] action command. Each row adds
            // exactly one entry to toggleButtons, so list positions match row positions, which is
            // what EDIT_INDEX, ALT_VIEW and DEFAULT_DEPTH rely on. Rows 2, 3 and 4 must be
            // check-box rows, because those entries are cast to JToggleButton and a JideButton
            // there would throw ClassCastException.
            for (int i = 0; i < toolbarItems.length; i++)
            {

                if (toolbarItems[i][3].equals("1")) {

                    JCheckBox switchButton = new JCheckBox();

                    switchButton.setText(toolbarItems[i][2]);

                    switchButton.setActionCommand(toolbarItems[i][4]);
                    switchButton.addActionListener(this);
                    switchButton.setToolTipText(toolbarItems[i][2]);

                    add(switchButton);
                    toggleButtons.add(switchButton);

                } else {

                    JideButton iconButton = new JideButton(toolbarItems[i][2], Editer.iconFactory.getIcon(toolbarItems[i][0]));
                    iconButton.setHorizontalAlignment(SwingConstants.CENTER);
                    iconButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
                    iconButton.setActionCommand(toolbarItems[i][4]);
                    iconButton.addActionListener(this);
                    iconButton.setToolTipText(toolbarItems[i][2]);

                    add(iconButton);
                    toggleButtons.add(iconButton);

                }

            }


            // Range is 100 to 5000 ms in steps of 100. SpinnerNumberModel throws
            // IllegalArgumentException if refresh_cycle is outside that range when the toolbar is
            // built.
            SpinnerNumberModel refreshModel = new SpinnerNumberModel(refresh_cycle, 100, 5000, 100);
            refreshSpinner = new JSpinner(refreshModel);
            refreshSpinner.addChangeListener(this);

            add(cycleLabel);
            add(refreshSpinner);

            keyFieldCheck.setActionCommand("UseKeyField");
            keyFieldCheck.addActionListener(this);

            add(keyFieldCheck);
            
            if (mode == 0) {

                filterCombo.addActionListener(this);

                add(filterCombo);

                clearFilterCombo();

            }

            recordCountLabel.setBorder(BorderFactory.createEtchedBorder());

            add(recordCountLabel);

            recordCountLabel.setVisible(false);

        }

        public void showRecordCount(int rc) {

            String s = RM.gs("记录数:") + rc;

            recordCountLabel.setVisible(true);
            recordCountLabel.setText(s);

        }

        public void hideRecordCount() {

            recordCountLabel.setText("");
            recordCountLabel.setVisible(false);

        }

        public void fillFilterCombo(ArrayList list, int selected) {

            // The listener is detached while items are replaced, so refilling does not fire a
            // rebuild. If no value equals selected, the combo keeps the first added item selected.
            filterCombo.removeActionListener(this);

            filterCombo.removeAllItems();

            for (int i = 0; i < list.size(); i++) {

                NamedValue name_value = (NamedValue) list.get(i);

                filterCombo.addItem(name_value);

                if (name_value.getValue() == selected) filterCombo.setSelectedIndex(i);

            }

            filterCombo.setVisible(true);

            filterCombo.addActionListener(this);

        }

        public void clearFilterCombo() {

            // The listener is detached while the combo is emptied, so clearing it does not trigger
            // a rebuild.
            filterCombo.removeActionListener(this);
            filterCombo.removeAllItems();
            filterCombo.setVisible(false);
            filterCombo.addActionListener(this);


        }

        public void setTranslateSelected(boolean t) {

            // This also sets translate, so the button and the flag cannot drift apart.
            JToggleButton button = (JToggleButton) toggleButtons.get(ALT_VIEW);
            button.setSelected(t);
            translate = t;

        }

        public void setEditMode(boolean mode) {

            DPUManager.getInstance();
            // With project_type 1, table 109 can never enter edit mode, whatever was requested.
            if (DPUManager.project_type == 1 && current_table_id == 109) mode = false;

            // Edit and refresh exclude each other: entering edit turns refresh off and greys out
            // the cycle controls.
            if (mode) {

                refresh = false;
                JToggleButton button = (JToggleButton) toggleButtons.get(DEFAULT_DEPTH);
                button.setSelected(false);

                cycleLabel.setEnabled(false);
                refreshSpinner.setEnabled(false);

                bEdit = true;

                SetCursor(waitCursor);

                Log.writeScadaLog(0, 131, 0, "编辑数据", table_buf.getCname());

            } else {

                bEdit = false;

                SetCursor(defaultCursor);

                // Edit history is dropped when leaving edit mode; tableModel may still be null
                // before the first build.
                if (tableModel != null) tableModel.clearHistory();

            }

            JToggleButton button = (JToggleButton) toggleButtons.get(EDIT_INDEX);
            button.setSelected(mode);

        }

        public void hideKeyField(){
            keyFieldCheck.setEnabled(false);
            keyFieldCheck.setVisible(false);
        }

        //更新关键字显示情况
        public void updateKeyField(boolean isParm) {

            // The key-field switch is shown only when the table has key fields and both config
            // flags are on. The "是否可控" flag defaults to off and "启用" defaults to on.
            if (table_buf.getKeyFieldsEx() == null) {

                keyFieldCheck.setEnabled(false);
                keyFieldCheck.setVisible(false);
                return;

            }

            if (isAllowKeyField && isDefaultUseKeyField) {

                keyFieldCheck.setSelected(isParm);

            } else {

                keyFieldCheck.setEnabled(false);
                keyFieldCheck.setVisible(false);

            }

        }

        public void setRefreshMode(boolean mode) {

            // Turning refresh on ends edit mode and restores the normal cursor.
            if (mode) {

                bEdit = false;
                JToggleButton button = (JToggleButton) toggleButtons.get(EDIT_INDEX);
                button.setSelected(false);

                SetCursor(defaultCursor);

            }

            cycleLabel.setEnabled(mode);
            refreshSpinner.setEnabled(mode);

            refresh = mode;

            JToggleButton button = (JToggleButton) toggleButtons.get(DEFAULT_DEPTH);
            button.setSelected(mode);

        }

        public void stateChanged(ChangeEvent e) {

            if (e.getSource() == refreshSpinner) {

                int i = ((Integer) refreshSpinner.getValue()).intValue();

                // The timer is restarted only on a real change, so repeated events with the same
                // value leave its phase alone. refresh_timer must already exist before the spinner
                // can be changed.
                if (i != refresh_cycle) {

                    refresh_cycle = i;

                    refresh_timer.stop();
                    refresh_timer.setDelay(refresh_cycle);
                    refresh_timer.start();

                }
            }

        }

        public void actionPerformed(ActionEvent e) {

            String command = e.getActionCommand();

            if (command.equals("OnEdit")) {

                //这些表需要安全管理权限
                if (current_table_id == 107 || current_table_id == 109 || current_table_id == 103 || current_table_id == 104) {

                    if (!RDBTools.getInstance().CheckRights(130)) {

                        JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进行安全管理配置"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);

                        setEditMode(false);
                        return;

                    }

                } else {

                    if (!RDBTools.getInstance().CheckRights(131)) {

                        JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进行数据编辑"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);

                        setEditMode(false);
                        return;

                    }

                    //需要先判断其所在责任区域
                    if (current_table_id == 2105 || current_table_id == 2106 || current_table_id == 2107 || current_table_id == 2108 || current_table_id == 2102) {

                        // The area-of-responsibility check applies only when the panel is
                        // cataloged, the catalog value is non-zero and a matching DPU record
                        // exists. In every other case, editing goes ahead on the right check
                        // alone.
                        if (isCataloged() && getCatalogValue1() != 0) {

                            DPUManager.getInstance();
                            Record_SCADA_DPU dpu = (Record_SCADA_DPU) (DPUManager.tableDPU.findByKey(getCatalogValue1()));

                            if (dpu != null) {

                                if (!Global.getInstance().CheckAOR(dpu.get_AOR())) {

                                    JOptionPane.showMessageDialog(frameWindow, RM.gs("当前责任区配置禁止对该区域进行数据编辑"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);

                                    setEditMode(false);
                                    return;

                                }

                            }

                        }

                    }

                }

                if (!bEdit) setEditMode(true);
                else setEditMode(false);

            } else if (command.equals("OnScan")) {

                refresh = !refresh;

                setRefreshMode(refresh);


            } else if (command.equals("OnRefresh")) {

                Rectangle vrect = null;
                // The visible area is saved before the rebuild and restored afterwards, so the
                // view stays at the same rows.
                vrect = table.getVisibleRect();

                build(true);

                table.scrollRectToVisible(vrect);

            } else if (command.equals("OnSave")) {

                SplashWindow splash = new SplashWindow(frameWindow, iconSplash, iconSplash2, RM.gs("正在保存数据..."), 0, Color.white);

                new BuildSaveThread(splash).start();

            } else if (command.equals("OnTranslate")) {

                Rectangle vrect = null;
                vrect = table.getVisibleRect();

                // The flag is flipped before build so the rebuild uses the new setting; the button
                // is then synced to it.
                translate = !translate;

                build(true);

                setTranslateSelected(translate);

                table.scrollRectToVisible(vrect);

            } else if (command.equals("UseKeyField")) {

                //关键字启用和禁用
                table_buf.setUseKeyFields(keyFieldCheck.isSelected());

            } else if (command.equals("OnExport")) {

                ExcelExportDialog exportDialog = new ExcelExportDialog();

            }

            // Combo events carry their own action command, which matches none of the names above,
            // so the combo is recognised by its source rather than by the command chain.
            if (e.getSource() == filterCombo) {

                int i = ((NamedValue) filterCombo.getSelectedItem()).getValue();

                bFilt = true;
                filtValue = new Integer(i);
                filtInitialValue = i;

                build(false);

            }

        }

    }
}
