/*
 * Lists the project's graph resources whose names start with a given prefix in a sortable
 * eight-column table, with a substring filter, a selectable striped colour scheme, batch text
 * replacement and resizing, and a right-click menu to delete, publish or clone graphs.
 * reloadResources reads header info into allResources, applyFilter copies the matching entries
 * into filteredResources, and ResourceTableModel serves its rows straight from that second list.
 * Batch actions and menu items map each selected row back to a resource name through column 0,
 * then load, change, save and release each graph one at a time. The colorScheme index is state
 * shared by both cell renderers and read at paint time; initUi loads it from the configuration,
 * and only saveColorScheme writes it back. Both dialogs are modal and show themselves in their
 * constructors, so the caller reads confirmed and the input getters right after constructing one.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import RalraVio.Base.X2;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.GraphHeaderInfo;
import RalraVio.Utility.ColorSchemes;
import RalraVio.Utility.TableClipboardShortcuts;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.DCSHMI.Editor.dialogs.GraphPropertiesPanel;
import com.zalnovia.DCSHMI.Editor.dialogs.GraphSync;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The GUI for viewing a list of graphs
 */

public class GraphListPanel extends EditorPanel implements ActionListener {
    /**
     * Holds header info for each resource whose name starts with prefix and whose header could be
     * read. reloadResources rebuilds it, and it is never shown directly.
     */
    private Vector allResources = new Vector();// 当前列出的图形
    /**
     * Holds the entries of allResources that match the filter text. The table model's rows index
     * into this list, so applyFilter must run again whenever allResources changes.
     */
    private Vector filteredResources = new Vector();// 经过过滤后的图形列表

    private SortableTable table;
    private ResourceTableModel tableModel;
    private JButton replaceButton;
    private JButton resizeButton;
    private JButton refreshButton;
    private JTextField filterField;
    /**
     * The selected index is used directly as the scheme index passed to
     * ColorSchemes.getSchemeColor.
     */
    JComboBox styleCombo = new JComboBox(ColorSchemes.getSchemeNames());
    /**
     * Only resources whose names begin with this string are listed. A null prefix would make
     * startsWith throw NullPointerException during loading.
     */
    private String prefix; // 列出指定前缀的所有图形

    /**
     * Both renderers read this scheme index on every paint. initUi replaces this 0 with the
     * configured value, which defaults to 1, before the table is first filled.
     */
    int colorScheme = 0;// 选择配色方案，这个是从配置获取值

    /**
     * Create a graph list panel. prefix is the prefix of resources to list
     */
    public GraphListPanel(String prefix) {
        // Sets up JIDE's default object converters before initUi creates the SortableTable.
        ObjectConverterManager.initDefaultConverter();
        this.prefix = prefix;
        // initUi ends with the first reloadResources, so the list is already filled when the
        // constructor returns.
        initUi();
    }

    /**
     * 保存配色方案
     */
    public void saveColorScheme() {
        // Persists the current scheme index under the same section and key that initUi reads.
        // Picking a scheme in the combo changes only the in-memory value, so this call is what
        // makes the choice last.
        X2.getConfServer().SetConfig(RM.gs("图形列表维护窗口"),
                                        RM.gs("表格配色方案"), colorScheme);
    }

    /**
     * Rebuilds allResources from the project's resource manager and then reapplies the current
     * filter text, so the visible rows stay consistent with the new data.
     */
    private void reloadResources() {
        allResources.clear();
        Iterator keys = EditorApp.getInstance().project.getResourceMgr().ListClientResourceGeneral().iterator();
        while (keys.hasNext()) {
            String name = (String)keys.next();
            // The prefix test is case-sensitive.
            if (name.startsWith(prefix) == true) {
                GraphHeaderInfo info = EditorApp.getInstance().project.getResourceMgr().AccessClientResource(name)
                                                .readInfo();
                // A resource whose readInfo returns null is left out of the list entirely.
                if (info != null) { // Skip resources without header info
                    // The resource name is stored on the info because column 0 and every row
                    // action take the name from info.name.
                    info.name = name;
                    allResources.add(info);
                }
            }
        }
        applyFilter();
    }

    /**
     * Recomputes filteredResources from allResources. An empty filter keeps everything; otherwise
     * the match is a case-sensitive substring test. For example, "pump" keeps "main_pump_1" but
     * drops "Pump2".
     */
    private void applyFilter() {
        filteredResources.clear();
        String filter = filterField.getText();
        for (Iterator iter = allResources.iterator(); iter.hasNext();) {
            GraphHeaderInfo info = (GraphHeaderInfo)iter.next();
            if ((filter.length() == 0) || (info.name.indexOf(filter) >= 0)) {
                filteredResources.add(info);
            }
        }
        // The model has no events of its own and reads filteredResources directly, so the table
        // must be told here that every row may have changed.
        tableModel.fireTableDataChanged();
        table.revalidate();
        table.repaint();
        // Packs each of the eight columns to fit the new contents; eight matches the length of
        // columnNames in the model.
        for (int i = 0; i < 8; i++) {
            Utility.packColumn(table, i);
        }
    }

    private void initUi() {
        this.setLayout(new BorderLayout());
        tableModel = new ResourceTableModel();
        table = new SortableTable(tableModel);
        // With auto-resize off, packed columns keep their widths and the scroll pane scrolls
        // sideways instead of squeezing them.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // Enable horizontal scrolling
        table.setRowHeight(24);
        table.addMouseListener(new TableMouseListener());
        TableClipboardShortcuts.installClipboardKeys(table);
        // Column 4, the file size, gets the renderer that adds a "K" suffix, and the other columns
        // get only the striped background. Both renderers are instance field initialisers, so they
        // already exist when this runs.
        for (int i = 0; i < 8; i++) {
            if (i == 4)
                table.getColumnModel().getColumn(i).setCellRenderer(sizeRenderer);
            else
                table.getColumnModel().getColumn(i).setCellRenderer(defaultRenderer);
        }
        JPanel filterPanel = new JPanel(new BorderLayout());
        {
            JPanel controlPanel = new JPanel(new BorderLayout());
            filterField = new JTextField();
            // Enter in the filter field reaches actionPerformed as the "FilterEnter" command. That
            // is the only way the filter gets applied; typing alone does not refilter.
            KeyStroke enter = KeyStroke.getKeyStroke('\n');
            filterField.registerKeyboardAction(this, "FilterEnter", enter, JComponent.WHEN_FOCUSED);
            controlPanel.add(new JLabel(RM.gs(" 查找画面: ")), BorderLayout.WEST);
            JPanel tmpPanel = new JPanel();
            tmpPanel.add(filterField);
            controlPanel.add(tmpPanel, BorderLayout.CENTER);
            filterField.setPreferredSize(new Dimension(160, 24));
            filterPanel.add(controlPanel, BorderLayout.WEST);

            controlPanel = new JPanel(new BorderLayout());
            // Reads the saved scheme from the same section and key that saveColorScheme writes,
            // falling back to 1 when none is stored.
            colorScheme = X2.getConfServer()
                                    .GetConfig(RM.gs("图形列表维护窗口"),
                                            RM.gs("表格配色方案"), 1);
            // The index is selected before the combo's action listener is added below, so this
            // initial selection does not trigger actionPerformed. An index outside the combo's
            // range makes setSelectedIndex throw IllegalArgumentException.
            styleCombo.setSelectedIndex(colorScheme);
            controlPanel.add(new JLabel(RM.gs(" 表格风格: ")),
                    BorderLayout.WEST);
            tmpPanel = new JPanel();
            tmpPanel.add(styleCombo);
            controlPanel.add(tmpPanel, BorderLayout.CENTER);
            styleCombo.setPreferredSize(new Dimension(120, 24));
            styleCombo.addActionListener(this);
            filterPanel.add(controlPanel, BorderLayout.EAST);

            JPanel replaceResizePanel = new JPanel();
            replaceButton = new JButton(RM.gs("文本替换"));
            replaceResizePanel.add(replaceButton);
            replaceButton.addActionListener(this);
            resizeButton = new JButton(RM.gs("调整尺寸"));
            replaceResizePanel.add(resizeButton);
            resizeButton.addActionListener(this);
            refreshButton = new JButton(RM.gs("刷新列表"));
            replaceResizePanel.add(refreshButton);
            refreshButton.addActionListener(this);
            filterPanel.add(replaceResizePanel, BorderLayout.CENTER);
        }
        this.add(new JScrollPane(table), BorderLayout.CENTER);
        this.add(filterPanel, BorderLayout.SOUTH);
        // This call must stay last: applyFilter reads filterField and notifies tableModel, and
        // both are created above.
        reloadResources();
    }

    public void actionPerformed(ActionEvent e) {
        // The filter command returns early. Events from the buttons and the combo carry other
        // commands, so they fall through to the source checks below.
        if (e.getActionCommand().compareTo("FilterEnter") == 0) {
            applyFilter();
            return;
        }
        // Refresh is a separate if rather than part of the chain below, but its source matches
        // none of the later branches, so nothing else runs after it.
        if (e.getSource().equals(refreshButton)) {
            reloadResources();
        }
        if (e.getSource().equals(styleCombo)) {
            // Only the in-memory index changes; the renderers pick it up on repaint.
            colorScheme = styleCombo.getSelectedIndex();
            table.revalidate();
            table.repaint();
        } else if (e.getSource().equals(replaceButton) == true) {
            // With no rows selected, no dialog is shown and nothing changes.
            int[] rows = table.getSelectedRows();
            if (rows == null || rows.length == 0) {
                return;
            }
            // The dialog is modal and shows itself in its constructor, so this line blocks until
            // the user closes it, and confirmed is settled afterwards.
            ReplaceDialog dialog = new ReplaceDialog(EditorApp.getInstance().frame);
            if (dialog.confirmed == true) {
                for (int i = 0; i < rows.length; i++) {
                    // The resource name comes from column 0 of each selected row.
                    String docName = table.getModel().getValueAt(rows[i], 0).toString();
                    ClientResourceGraph graphResource = EditorApp.getInstance().project.getResourceMgr()
                                                                 .AccessClientResource(docName);
                    // Loading fills graphObj. When graphObj stays null, that resource is skipped
                    // without saving or releasing.
                    graphResource.LoadToContainer();
                    if (graphResource.graphObj != null) {
                        // A graph is saved only when at least one text occurrence was replaced, so
                        // graphs without a match keep their stored content.
                        if (graphResource.graphObj.globalDrawTextReplace(dialog.getOldText(),
                                dialog.getNewText()) > 0) {
                            graphResource.Save();
                        }
                        graphResource.releaseGraph();
                    }
                }
            }
            JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("替换完毕."));
        } else if (e.getSource().equals(resizeButton) == true) {
            int[] rows = table.getSelectedRows();
            if (rows == null || rows.length == 0) {
                return;
            }
            ScaleDialog dialog = new ScaleDialog(EditorApp.getInstance().frame);
            if (dialog.confirmed == true) {
                // Both values are target sizes from 100 to 5000, taken from the dialog, and they
                // are passed to zoomGraph as its two arguments.
                double scaleX = dialog.getTargetWidth();
                double scaleY = dialog.getTargetHeight();
                for (int i = 0; i < rows.length; i++) {
                    String docName = table.getModel().getValueAt(rows[i], 0).toString();

                    ClientResourceGraph graphResource = EditorApp.getInstance().project.getResourceMgr()
                                                                 .AccessClientResource(docName);
                    graphResource.LoadToContainer();
                    if (graphResource.graphObj != null) {
                        graphResource.graphObj.zoomGraph(scaleX, scaleY);
                        // Unlike replacement, every graph loaded here is saved after zoomGraph
                        // runs.
                        graphResource.Save();
                        graphResource.releaseGraph();
                    }
                }
            }
            JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("缩放完毕."));
        }
    }

    // A dialog for resizing
    private class ScaleDialog extends JDialog implements ActionListener {
        /**
         * Set to true only when OK is pressed with valid input. The caller reads it after the
         * blocking constructor returns.
         */
        public boolean confirmed = false;
        JButton okButton = new JButton(MyResourceManager.OK);
        JButton cancelButton = new JButton(MyResourceManager.Cancel);
        JTextField widthField = new JTextField("");
        JTextField heightField = new JTextField("");

        public ScaleDialog(JFrame frame) {
            // Modal on the owner frame: the setVisible(true) call at the end of this constructor
            // blocks until the dialog is disposed, so layout and listeners must all be set up
            // before it.
            super(frame, true);
            this.setTitle(RM.gs("缩放画面"));
            this.getContentPane().setLayout(new BorderLayout());
            JPanel dialogPanel = new JPanel(new BorderLayout(20, 0));
            dialogPanel.setBorder(BorderFactory.createEmptyBorder(6, 30, 6, 30));
            JPanel displayPanel = new JPanel(new BorderLayout());

            Box inputPanel = Box.createVerticalBox();
            displayPanel.add(inputPanel, BorderLayout.CENTER);

            {
                JPanel subPanel = new JPanel();
                subPanel.add(new JLabel(RM.gs("宽度: ")));
                subPanel.add(widthField);
                inputPanel.add(subPanel);
                subPanel = new JPanel();
                subPanel.add(new JLabel(RM.gs("高度: ")));
                subPanel.add(heightField);
                inputPanel.add(subPanel);
                widthField.setPreferredSize(new Dimension(80, 25));
                heightField.setPreferredSize(new Dimension(80, 25));
            }

            dialogPanel.add(displayPanel, BorderLayout.CENTER);
            {
                JPanel buttonPanel = new JPanel();
                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);
                dialogPanel.add(buttonPanel, BorderLayout.SOUTH);
            }
            this.getContentPane().add(dialogPanel, BorderLayout.CENTER);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            this.pack();
            this.setResizable(false);
            JideSwingUtilities.centerWindow(this);
            this.setVisible(true);
        }

        /**
         * Both fields must be non-empty and parse as a double from 100 to 5000 inclusive; the
         * first failing field ends the check. For example, "1920" passes, while "99.5" and "abc"
         * fail.
         */
        private boolean isValidInput() {
            double width, height;
            String widthText = widthField.getText();

            if (widthText.length() == 0)
                return false;
            try {
                width = Double.parseDouble(widthText);
                if (width < 100 || width > 5000)
                    return false;
            } catch (Exception e) {
                return false;
            }
            String heightText = heightField.getText();
            if (heightText.length() == 0)
                return false;
            try {
                height = Double.parseDouble(heightText);
                if (height < 100 || height > 5000)
                    return false;
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        /**
         * Re-parses the width field, returning 1200 instead of throwing when the text is out of
         * range or not a number. After a confirmed close, isValidInput has already passed, so the
         * fallback never applies on that path.
         */
        public double getTargetWidth() {
            double width;
            try {
                width = Double.parseDouble(widthField.getText());
                if (width < 100 || width > 5000)
                    return 1200;

            } catch (Exception e) {
                return 1200;
            }
            return width;
        }

        /**
         * Follows the same rule as getTargetWidth for the height field, with the same 1200
         * fallback.
         */
        public double getTargetHeight() {
            double height;
            try {
                height = Double.parseDouble(heightField.getText());
                if (height < 100 || height > 5000)
                    return 1200;
            } catch (Exception e) {
                return 1200;
            }
            return height;
        }

        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();

            // Invalid input keeps the dialog open with an error so the user can correct it.
            // confirmed is set before dispose, so the caller sees it as soon as the constructor
            // returns.
            if (src.equals(okButton)) {
                if (!isValidInput()) {
                    JOptionPane.showMessageDialog(this, RM.gs("必须输入有效的坐标."));
                    return;
                }
                confirmed = true;
                this.dispose();
                this.setVisible(false);
            } else if (src.equals(cancelButton)) {
                this.dispose();
                this.setVisible(false);
            }
        }
    }

    // A dialog for replacing text
    private class ReplaceDialog extends JDialog implements ActionListener {
        /**
         * Set to true only when OK is pressed with a non-empty old text. The caller reads it after
         * the blocking constructor returns.
         */
        public boolean confirmed = false;
        JButton okButton = new JButton(MyResourceManager.OK);
        JButton cancelButton = new JButton(MyResourceManager.Cancel);
        JTextField oldTextField = new JTextField("");
        JTextField newTextField = new JTextField("");

        public ReplaceDialog(JFrame frame) {
            // Modal like ScaleDialog: the setVisible(true) call at the end of this constructor
            // blocks the caller until OK or Cancel disposes the dialog.
            super(frame, true);
            this.setTitle(RM.gs("替换文本"));
            this.getContentPane().setLayout(new BorderLayout());
            JPanel dialogPanel = new JPanel(new BorderLayout(20, 0));
            dialogPanel.setBorder(BorderFactory.createEmptyBorder(6, 30, 6, 30));
            JPanel displayPanel = new JPanel(new BorderLayout());

            Box inputPanel = Box.createVerticalBox();
            displayPanel.add(inputPanel, BorderLayout.CENTER);
            {
                JPanel subPanel = new JPanel();
                subPanel.add(new JLabel(RM.gs("旧文字: ")));
                subPanel.add(oldTextField);
                inputPanel.add(subPanel);
                subPanel = new JPanel();
                subPanel.add(new JLabel(RM.gs("新文字: ")));
                subPanel.add(newTextField);
                inputPanel.add(subPanel);
                oldTextField.setPreferredSize(new Dimension(80, 25));
                newTextField.setPreferredSize(new Dimension(80, 25));
            }

            dialogPanel.add(displayPanel, BorderLayout.CENTER);
            {
                JPanel buttonPanel = new JPanel();
                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);
                dialogPanel.add(buttonPanel, BorderLayout.SOUTH);
            }
            this.getContentPane().add(dialogPanel, BorderLayout.CENTER);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            this.pack();
            this.setResizable(false);
            JideSwingUtilities.centerWindow(this);
            this.setVisible(true);
        }

        /**
         * Only the old text must be non-empty; an empty new text is accepted.
         */
        private boolean isInputValid() {
            String oldText = oldTextField.getText();

            if (oldText.length() == 0)
                return false;
            else
                return true;
        }

        public String getOldText() {
            return oldTextField.getText();
        }

        public String getNewText() {
            return newTextField.getText();
        }

        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();

            // A failed check shows an error and leaves the dialog open; confirmed becomes true
            // only on a valid OK.
            if (src.equals(okButton)) {
                if (!isInputValid()) {
                    JOptionPane.showMessageDialog(this, RM.gs("需替换文字不能为空."));
                    return;
                }
                confirmed = true;
                this.dispose();
                this.setVisible(false);
            } else if (src.equals(cancelButton)) {
                this.dispose();
                this.setVisible(false);
            }
        }
    }

    /**
     * Read-only model that serves rows from filteredResources, the list applyFilter maintains, and
     * reports the column-4 size as a number.
     */
    private class ResourceTableModel extends AbstractTableModel implements ContextSensitiveTableModel {
        public String[] columnNames = { RM.gs("图形名称"), RM.gs("版本号"),
                RM.gs("窗口类型"), RM.gs("图形尺寸"), RM.gs("文件大小"),
                RM.gs("最后修改时间"), RM.gs("作者"), RM.gs("文件标注") };

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            // The row count tracks the filtered list, so it changes only when applyFilter or
            // reloadResources runs.
            return filteredResources.size();

        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * No per-cell JIDE converter or editor context is given, and each cell's class falls back
         * to its column class.
         */
        public ConverterContext getConverterContextAt(int row, int column) {
            return null;
        }

        public EditorContext getEditorContextAt(int row, int column) {
            return null;
        }

        public Class getCellClassAt(int row, int column) {
            return getColumnClass(column);
        }

        public String getColumnName(int index) {
            return columnNames[index];
        }

        /**
         * Column 4 is reported as Double, matching the Double that getValueAt returns for that
         * column.
         */
        public Class getColumnClass(int col) {
            switch (col) {
            case 4:
                return Double.class;
            default:
                return Object.class;
            }
        }

        public Object getValueAt(int row, int col) {
            // For rows beyond the filtered list, this logs a message and returns an empty string
            // instead of letting Vector.get throw.
            if (row >= getRowCount()) {
                System.out.println("niyayoubing!");
                return "";
            }
            GraphHeaderInfo info = (GraphHeaderInfo)filteredResources.get(row);
            switch (col) {
            case 0:
                return info.name;
            case 1:
                // Joins the major and minor version numbers; for example, major 2 and minor 3 give
                // "2.3".
                return info.header.m_iVerMajor + "." + info.header.m_iVerMinor;
            case 2:
                // A popup_type of 1 selects the first label, and any other value selects the
                // second.
                return ((info.header.popup_type == 1) ? RM.gs("覆盖式窗口")
                        : RM.gs("弹出式窗口"));
            case 3:
                // Joins width and height with a comma, for example "1280,1024".
                return info.header.width + "," + info.header.height;
            case 4:
                // Parses the header's title text on every call. A title that is not a number
                // throws NumberFormatException.
                return Double.parseDouble(info.title);
            case 5:
                // Columns 5 to 7 return filePath, author and modifyHistory exactly as stored on
                // the info.
                return info.filePath;
            case 6:
                return (Object)info.header.author;
            case 7:
                return (Object)info.header.modifyHistory;
            default:
                return null;
            }
        }
    }

    /**
     * Mouse Listener for the table
     */
    class TableMouseListener extends MouseAdapter {
        /**
         * Handles a single right-click with a context menu over the selection, and a left
         * double-click by opening the clicked graph.
         */
        public void mouseClicked(MouseEvent e) {
            e.consume();
            JTable table = (JTable)e.getSource();
            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            // The modifiers must equal BUTTON3_MASK exactly, so a right-click with Shift or Ctrl
            // held does nothing. Only a single click counts.
            if ((e.getModifiers() == (InputEvent.BUTTON3_MASK)) && (e.getClickCount() == 1)) {
                // A right-click that lands outside any row is ignored.
                if (row < 0)
                    return;
                // The menu acts on every selected row, not only the one under the pointer.
                int[] rows = GraphListPanel.this.table.getSelectedRows();
                if (rows == null || rows.length == 0) {
                    return;
                }
                Vector vecList = new Vector();
                for (int i = 0; i < rows.length; i++) {
                    vecList.add(GraphListPanel.this.table.getModel().getValueAt(rows[i], 0)
                                                          .toString());
                }
                (new ContextMenu(vecList)).show(GraphListPanel.this.table,
                        (int)p.getX(), (int)p.getY());
            } else if ((e.getModifiers() == (InputEvent.BUTTON1_MASK)) && (e.getClickCount() == 2)) {
                // A double left-click opens that row's graph through the document view manager; a
                // click outside any row gives -1 and is ignored.
                if (row >= 0) { // If a row was clicked
                    String graphName = table.getModel().getValueAt(row,0).toString();
                    EditorApp.getInstance().docViewManager.openEditDoc(graphName);
                }
            }
        }
    }

    /**
     * 图形列表表格右键菜单
     */
    private class ContextMenu extends JPopupMenu implements ActionListener {
        /**
         * Keeps the caller's vector of names as given; every action in this menu works on that
         * list.
         */
        Vector selectedNames;

        public ContextMenu(Vector alarmInfo) {
            selectedNames = alarmInfo;
            buildMenu();
        }

        protected void buildMenu() {
            JMenuItem menuItem = new JMenuItem(RM.gs("删除图形"),
                    IconLoader.loadIcon("Image/standard/delete.gif"));
            menuItem.setFont(UiFonts.defaultFont);
            menuItem.addActionListener(this);
            add(menuItem);

            menuItem = new JMenuItem(RM.gs("发布图形"),
                    IconLoader.loadIcon("Image/standard/tpl.gif"));
            menuItem.setFont(UiFonts.defaultFont);
            menuItem.addActionListener(this);
            add(menuItem);

            // Cloning needs exactly one source, so the clone item appears only when a single graph
            // is selected.
            if (selectedNames.size() == 1) {
                menuItem = new JMenuItem(RM.gs("克隆图形"),
                        IconLoader.loadIcon("Image/standard/copy.gif"));
                menuItem.setFont(UiFonts.defaultFont);
                menuItem.addActionListener(this);
                add(menuItem);
            }
        }

        /**
         * A menu item's action command defaults to its label, so each branch compares against the
         * same RM.gs text used when the item was built.
         */
        public void actionPerformed(ActionEvent e) {
            String clicked = e.getActionCommand();
            if (clicked.equals(RM.gs("删除图形"))) {
                if (JOptionPane
                        .showConfirmDialog(EditorApp.getInstance().frame,
                                RM.gs("<HTML><B>" + RM.gs("您确认要删除该图形吗") + "?"
                                        + RM.gs("建议您首先阅读下面列出的删除一幅图形的后果。"))
                                        + "<BR>&nbsp;&nbsp;&nbsp;(1)"
                                        + RM.gs("您将丢失掉您以前的绘制工作，并且该图形将被永久删除")
                                        + "<BR>&nbsp;&nbsp;&nbsp;(2)"
                                        + RM.gs("如果该图形是一幅主接线图")
                                        + ","
                                        + RM.gs("您的删除将导致您在接线图上建立的设备难于管理。")
                                        + "<BR><BR>", RM.gs("提醒"),
                                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                    // Tracks whether anything was actually deleted, so the list is reloaded only
                    // then.
                    boolean nameListChanged = false;
                    Iterator iter = selectedNames.iterator();
                    while (iter.hasNext()) {
                        String resourceName = (String)iter.next();
                        // Graphs open in the editor are skipped with one error message each, and
                        // the remaining selected graphs are still deleted.
                        if (DocumentManager.getInstance().hasDocument(resourceName) == true) {
                            JOptionPane
                                    .showMessageDialog(EditorApp.getInstance().frame,
                                            RM.gs("抱歉，该图形正在被打开，请关闭该图形后再进行删除!"), RM.gs("提醒"),
                                            JOptionPane.ERROR_MESSAGE);
                        } else {
                            EditorApp
                                    .getInstance()
                                    .project.getResourceMgr()
                                    .DeleteClientResource(resourceName);
                            nameListChanged = true;
                        }
                    }
                    if (nameListChanged) {
                        reloadResources();
                        table.revalidate();
                        table.repaint();
                    }
                }
            } else if (clicked.equals(RM.gs("发布图形"))) {
                if (JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
                        RM.gs("您确认要广播选中的图形吗") + "?",
                        RM.gs("提醒"),
                        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                    // Publishing hands the whole selected name list to GraphSync after a single
                    // confirmation.
                    GraphSync.syncGraphs(selectedNames);
                }
            } else if (clicked.equals(RM.gs("克隆图形"))) {
                String oldName = (String)selectedNames.get(0);
                GraphPropertiesPanel panel = new GraphPropertiesPanel();
                // showOptionDialog returns the index of the pressed option. OK sits at index 0,
                // which equals JOptionPane.OK_OPTION, so this comparison detects OK; Cancel
                // returns 1, and closing the dialog returns -1.
                String[] options = { MyResourceManager.OK, MyResourceManager.Cancel };
                if (JOptionPane.showOptionDialog(EditorApp.getInstance().frame,
                        panel,
                        RM.gs("图形克隆"),JOptionPane.DEFAULT_OPTION,
                        JOptionPane.PLAIN_MESSAGE, null, options,
                        null) == JOptionPane.OK_OPTION) {
                    String newName = panel.nameField.getText();
                    String newGroup = panel.groupCombo.getSelectedItem().toString();
                    // An empty new name aborts silently, with no message.
                    if (newName.length() == 0) {
                        return;
                    }
                    // A false result means the clone did not happen, and the user is shown an
                    // error message.
                    boolean bRet = EditorApp.getInstance().project
                            .getResourceMgr().CloneClientResource(oldName, newName, newGroup);
                    if (!bRet)
                    {
                        JOptionPane
                                .showMessageDialog(
                                        EditorApp.getInstance().frame,
                                        RM.gs("目标文件已经存在，无法进行克隆!"));
                    }
                }
            }
        }
    }

    /**
     * Renderer for column 4: it appends "K " and right-aligns the text, so 12.5 shows as "12.5K ",
     * then applies the same striping as the other columns.
     */
    private DefaultTableCellRenderer sizeRenderer = new DefaultTableCellRenderer() {

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            Component cell = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            // value.toString() needs a non-null value. getValueAt for column 4 either returns a
            // Double or throws before rendering.
            if (cell instanceof JLabel) {
                ((JLabel)cell).setText(value.toString() + "K ");
                ((JLabel)cell).setHorizontalAlignment(SwingConstants.RIGHT);
            }
            // Even view rows use colour 1 and odd rows colour 2 of the current colorScheme, while
            // selected rows keep the selection background set by the superclass. Because row is
            // the view index, the stripes stay alternating after sorting.
            if (!isSelected) {
                if (row % 2 == 0) {
                    cell.setBackground(ColorSchemes.getSchemeColor(colorScheme, 1));
                } else {
                    cell.setBackground(ColorSchemes.getSchemeColor(colorScheme, 2));
                }
            }
            return cell;
        }
    };

    /**
     * Used for every column except column 4; it applies the same striping without changing the
     * text.
     */
    private DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer() {

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            Component cell = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            if (!isSelected) {
                if (row % 2 == 0) {
                    cell.setBackground(ColorSchemes.getSchemeColor(colorScheme, 1));
                } else {
                    cell.setBackground(ColorSchemes.getSchemeColor(colorScheme, 2));
                }
            }
            return cell;
        }
    };
}
