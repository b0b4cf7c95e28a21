/*
 * Shows a modal dialog for maintaining user-defined composite drivers held in ClassDriverRegistry,
 * with a list of driver names on the left and a table editor for the selected driver's conditions
 * on the right. DriverListModel keeps its own copy of the registry's names and looks up the
 * matching ConditionItem whenever an index is asked for. New, copy and delete change the list and
 * the registry together, and a selection change passes the chosen driver's conditions to the
 * editor. Import reloads the names after the registry reads a file, export writes the registry to
 * a chosen .ccs file, and save writes it to the configuration.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.XUIConst;
import RalraVio.GUI.Driver.ClassDriverRegistry;
import RalraVio.GUI.Driver.ConditionItem;
import RalraVio.GUI.Driver.ConditionalStyle;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.ArrayRecordModel;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.TableEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Raw JList, Vector and ArrayList types are used throughout, so unchecked and rawtype warnings are
 * silenced for the whole class.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class CustomDriverDialog extends JDialog implements ActionListener, ListSelectionListener {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    JButton newButton;
    JButton deleteButton;
    JButton saveButton;
    JButton copyButton;
    JButton importButton;
    JButton exportButton;


    // Its model is always a DriverListModel, and every button handler casts getModel() to that
    // type.
    public JList driverList;
    // Built in initUI with a DefaultDriverProperty provider and an ArrayRecordModel;
    // showConditions replaces its data whenever the selection changes.
    TableEditorPanel conditionEditor;

    public CustomDriverDialog(JFrame f) {
        super(f, true);
        try {
            this.setTitle(RM.gs("用户复合驱动定义"));
            this.initUI();

            // Centres a 900x540 window, offset by the current location: on a 1920x1080 screen with
            // location (0,0) this gives (510, 270). pack is followed by setSize so the final size
            // is 900x540 again, and setVisible blocks because the dialog is modal.
            Toolkit kit = Toolkit.getDefaultToolkit();
            Dimension winDim = new Dimension(900, 540);
            Dimension screenDim = kit.getScreenSize();
            Point loc = this.getLocation();
            this.setLocation((screenDim.width - winDim.width) / 2 + loc.x, (screenDim.height - winDim.height) / 2 + loc.y);

            this.pack();
            this.setSize(winDim);
            this.setVisible(true);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    // Lays out the list pane with its six buttons and the condition pane, registers this dialog as
    // the listener for all of them, and starts with an empty editor by calling
    // showConditions(null).
    private void initUI() {
        this.setLayout(new BorderLayout());

        JideSplitPane split_pane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        split_pane.setShowGripper(true);

        JPanel ZBackup = new JPanel();
        ZBackup.setLayout(new GridLayout(0, 2, 3, 3));

        // 自定义复合驱动列表
        JPanel driverListPanel = new JPanel();
        driverListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("自定义复合驱动列表")));
        driverListPanel.setLayout(new BorderLayout());

        driverList = new JList(new DriverListModel());
        driverList.setFont(XUIConst.systemFont);
        driverList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JPanel ZPnl = new JPanel();
        Box BtnBox = Box.createVerticalBox();
        ZPnl.add(BtnBox);
        JPanel ZPnlButtons = new JPanel();
        // GridLayout fills row by row, so with 2 rows of 3 the buttons sit as New, Delete, Copy on
        // top and Import, Export, Save below, in the order they are added.
        ZPnlButtons.setLayout(new GridLayout(2, 3, 2, 2));
        newButton = new JButton(MyResourceManager.New);
        deleteButton = new JButton(MyResourceManager.Del);
        importButton = new JButton(MyResourceManager.Import);
        exportButton = new JButton(MyResourceManager.Export);
        saveButton = new JButton(MyResourceManager.Save);
        copyButton = new JButton(MyResourceManager.Copy);
        ZPnlButtons.add(newButton);
        ZPnlButtons.add(deleteButton);

        ZPnlButtons.add(copyButton);
        ZPnlButtons.add(importButton);
        ZPnlButtons.add(exportButton);
        ZPnlButtons.add(saveButton);

        BtnBox.add(ZPnlButtons);

        driverListPanel.add(new JScrollPane(driverList), BorderLayout.CENTER);
        driverListPanel.add(ZPnl, BorderLayout.SOUTH);

        // 驱动属性
        JPanel zCustDriverPnl = new JPanel();
        zCustDriverPnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("设置条件")));
        zCustDriverPnl.setLayout(new BorderLayout());
        conditionEditor = new TableEditorPanel(new DefaultDriverProperty(), new ArrayRecordModel());
        zCustDriverPnl.add(conditionEditor, BorderLayout.CENTER);

        driverListPanel.setPreferredSize(new Dimension(280, 400));
        split_pane.add(driverListPanel, "flexible");
        split_pane.add(zCustDriverPnl, "vary");

        driverList.addListSelectionListener(this);
        newButton.addActionListener(this);
        deleteButton.addActionListener(this);
        saveButton.addActionListener(this);
        copyButton.addActionListener(this);
        importButton.addActionListener(this);
        exportButton.addActionListener(this);
        ZBackup.setPreferredSize(new Dimension(500, 500));
        this.add(split_pane, BorderLayout.CENTER);
        this.showConditions(null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object clickedButton = e.getSource();
        // A cancelled prompt returns null and nothing happens; only a name the registry already
        // holds is refused, not an empty one. On success the new last row is selected, and that
        // selection also fires valueChanged, which shows the same conditions.
        if (clickedButton.equals(newButton)) {
            String inputValue = JOptionPane.showInputDialog(this, RM.gs("请输入定义项名称:"), RM.gs("输入名称"), JOptionPane.WARNING_MESSAGE);
            if (inputValue != null) {
                DriverListModel lm = (DriverListModel) this.driverList.getModel();
                if (lm.addDriver(inputValue)) {
                    this.driverList.setSelectedIndex(lm.getSize() - 1);
                    ConditionItem oo = (ConditionItem) driverList.getSelectedValue();
                    this.showConditions(oo);
                }
            }
        } else if (clickedButton.equals(copyButton)) {
            // Needs a selected driver and a non-empty name. If copyDriver returns false for a
            // taken name, no message is shown; on success the copy is appended and the selection
            // stays on the source.
            int idx = this.driverList.getSelectedIndex();
            if (idx < 0)
                return;
            String inputValue = JOptionPane.showInputDialog(this, RM.gs("请输入复制项名称:"), RM.gs("输入名称"), JOptionPane.WARNING_MESSAGE);
            if (inputValue == null || inputValue.length() <= 0)
                return;
            DriverListModel ll = (DriverListModel) this.driverList.getModel();
            ll.copyDriver(idx, inputValue);
        } else if (clickedButton.equals(this.deleteButton)) {
            // With no selection idx is -1 and removeDriver refuses it, so nothing changes. After a
            // removal the first driver is selected, or the editor is cleared if the list is now
            // empty.
            int idx = this.driverList.getSelectedIndex();
            DriverListModel lm = (DriverListModel) this.driverList.getModel();
            if (lm.removeDriver(idx)) {
                if (lm.getSize() == 0)
                    this.showConditions(null);
                else {
                    this.driverList.setSelectedIndex(0);
                    ConditionItem oo = (ConditionItem) driverList.getSelectedValue();
                    this.showConditions(oo);
                }
            }
        } else if (clickedButton.equals(this.importButton)) {
            // The chooser opens in a fixed default directory unless a configuration server is
            // present, in which case it opens in the project directory that server supplies.
            String cfgfile = "";
            String cfgdir = "C:/FDCS-Software/HMI/project";
            if (X2.getConfServer() != null)
                cfgdir = X2.getConfServer().GetConfig(RM.gs("工程目录"));
            JFileChooser fileChooser = new JFileChooser(cfgdir);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.revalidate();
            fileChooser.setRequestFocusEnabled(false);
            int returnVal = fileChooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                if (file == null)
                    return;
                // A false result means the registry rejected the file, so the list is left exactly
                // as it was.
                if (!ClassDriverRegistry.getInstance().importFromFile(file.getPath(), EditorApp.getInstance().frame)) {
                    JOptionPane.showMessageDialog(this, RM.gs("错误的文件格式！"));
                    return;
                }
                DriverListModel ll = (DriverListModel) this.driverList.getModel();
                // reload reads every name from the registry again so imported drivers appear; the
                // editor keeps whatever data it was already showing.
                ll.reload();
                driverList.revalidate();
                driverList.repaint();
                this.conditionEditor.revalidate();
                this.conditionEditor.repaint();
            }
        } else if (clickedButton.equals(this.exportButton)) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.revalidate();
            fileChooser.setRequestFocusEnabled(false);
            fileChooser.setCurrentDirectory(new File("C:/"));
            int returnVal = fileChooser.showSaveDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                // ".ccs" is appended to the chosen path unless it already ends with it, so
                // "C:/drivers" becomes "C:/drivers.ccs".
                String filterName = ".ccs";

                String path = file.getPath();
                // The check is made on a lowercased copy, so a path such as "drivers.CCS" is kept
                // unchanged instead of gaining a second extension.
                if (!path.toLowerCase().endsWith(filterName))
                    path = path + filterName;
                ClassDriverRegistry.getInstance().saveToFile(path);
            }
        } else if (clickedButton.equals(this.saveButton)) {
            // Unlike export, this asks for no file and calls saveToConfig on the registry.
            ClassDriverRegistry.getInstance().saveToConfig();
        }
    }

    public static void main(String args[]) {
    }

    // A null item clears the editor, and the cast to ArrayList picks which setData overload
    // receives the null.
    public void showConditions(ConditionItem item) {
        if (item != null) {
            conditionEditor.setData(item.getConditions().getItems());
        } else
            conditionEditor.setData((ArrayList) null);
    }


    // Runs on every selection change, including intermediate adjusting events; when the selection
    // is cleared getSelectedValue returns null and the editor is emptied.
    public void valueChanged(ListSelectionEvent e) {
        ConditionItem item = (ConditionItem) driverList.getSelectedValue();
        this.showConditions(item);
    }

    // Holds the registry's names in the order the registry returned them, with new names appended
    // at the end. getElementAt looks each name up again on every call, so each row always shows
    // the registry's current ConditionItem for that name.
    public class DriverListModel extends AbstractListModel {
        ArrayList driverNames = new ArrayList();

        public DriverListModel() {
            Vector v = ClassDriverRegistry.getInstance().getDriverNames();
            for (Object vv : v) {
                String name = (String) vv;
                driverNames.add(name);
            }
        }

        public Object getElementAt(int index) {
            String name = (String) (driverNames.get(index));
            return ClassDriverRegistry.getInstance().getDriver(name);
        }

        public int getSize() {
            return driverNames.size();
        }

        public void reload() {
            driverNames.clear();
            Vector v = ClassDriverRegistry.getInstance().getDriverNames();
            for (Object vv : v) {
                String name = (String) vv;
                driverNames.add(name);
            }
            // With an empty registry this fires over the range 0 to -1.
            fireContentsChanged(this, 0, driverNames.size() - 1);
        }

        /**
         * Refuses a name the registry already holds; otherwise the name is appended to the list
         * and a new ConditionItem carrying that name is stored in the registry.
         */
        public boolean addDriver(String drvName) {
            /* 检查重名 */
            if (ClassDriverRegistry.getInstance().getDriver(drvName) != null)
                return false;
            driverNames.add(drvName);
            ConditionItem cd = new ConditionItem();
            cd.setName(drvName);
            ClassDriverRegistry.getInstance().putDriver(drvName, cd);
            fireContentsChanged(this, 0, driverNames.size() - 1);
            return true;
        }

        /**
         * Fails on a negative index, a taken name, or a source name the registry no longer holds;
         * otherwise the clone from cloneNamed is stored under the new name. An index past the end
         * throws from the ArrayList.
         */
        public boolean copyDriver(int idx, String drvName) {
            if (idx < 0)
                return false;
            /* 检查重名 */
            if (ClassDriverRegistry.getInstance().getDriver(drvName) != null)
                return false;
            String nn = (String) driverNames.get(idx);
            ConditionItem cd = ClassDriverRegistry.getInstance().getDriver(nn);
            if (cd == null)
                return false;
            ConditionItem cdClone = cd.cloneNamed(drvName);
            driverNames.add(drvName);
            ClassDriverRegistry.getInstance().putDriver(drvName, cdClone);
            fireContentsChanged(this, 0, driverNames.size() - 1);
            return true;
        }

        /**
         * Both bounds are checked, so the -1 of an empty selection is refused; the registry entry
         * is removed before the name leaves the list.
         */
        public boolean removeDriver(int idx) {
            if (idx < 0 || idx >= driverNames.size())
                return false;
            String nn = (String) driverNames.get(idx);
            ClassDriverRegistry.getInstance().removeDriver(nn);
            driverNames.remove(idx);
            fireContentsChanged(this, 0, driverNames.size() - 1);
            return true;
        }
    }

    // Each call returns a new ConditionalStyle with useExpression switched on; initUI passes this
    // provider to the condition editor.
    public static class DefaultDriverProperty implements PropertyProvider {
        public XProperty getProperty() {
            ConditionalStyle be = new ConditionalStyle();
            be.useExpression = true;
            return be;
        }
    }
}
