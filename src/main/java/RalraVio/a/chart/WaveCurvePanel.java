/*
 * Builds a split-pane browser for fault-record files. A tree of file nodes is loaded from
 * curvelist.lst in the configured directory, and a group panel sits below it. To the right is a
 * tab pane holding a raw-text tab and a FaultRecordHost curve tab. Double-clicking a file node
 * opens it in the host and then refreshes the group list and raw text from the host's current
 * WaveProvider. Right-clicking the root lets the user add a .dat file: it is appended to
 * loadedFiles, the whole list file is rewritten, and a node is added. The raw-data button shows
 * that provider in a WavePanel dialog.
 */
package RalraVio.a.chart;

import RalraVio.Base.CustomTreeNode;
import RalraVio.Base.FilePath;
import RalraVio.Base.X2;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.Utility;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultRecordHost;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class WaveCurvePanel extends JPanel implements ActionListener {
    JTree tree;
    JPanel fileTab;
    JPanel curveTab;
    JTextArea rawText;

    JButton viewRawButton;
    FaultRecordHost waveView;
    GroupConfigPanel groupPanel;
    DefaultMutableTreeNode rootNode = null;
    DefaultTreeModel treeModel;
    /**
     * List-file entries as strings, used both to reject files already added and as the full
     * content written back to curvelist.lst on each addition; as a field initializer it exists
     * before buildTreeModel runs in the constructor.
     */
    Vector loadedFiles = new Vector();
    /**
     * Owner window whose type decides how the raw-data dialog is built in actionPerformed.
     */
    Window parent;

    public WaveCurvePanel(Window parent)
    {
        this.fileTab = new JPanel(new BorderLayout());
        this.curveTab = new JPanel(new BorderLayout());
        this.rawText = new JTextArea();
        this.viewRawButton = new JButton(RM.gs("查看原始曲线数据"));
        this.waveView = null;
        this.groupPanel = new GroupConfigPanel();

        setLayout(new BorderLayout());
        this.parent = parent;

        JideTabbedPane tab = new JideTabbedPane();
        tab.setTabPlacement(SwingConstants.BOTTOM);

        // The orientation arguments use the Swing split constants, so split1 (1, horizontal) puts
        // its first child left of its second, and split2 (0, vertical) puts the tree above the
        // group panel.
        JideSplitPane split1 = new JideSplitPane(1);
        split1.setShowGripper(true);
        JideSplitPane split2 = new JideSplitPane(0);
        split2.setShowGripper(true);

        JPanel panel0 = new JPanel(new BorderLayout());
        panel0.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // buildTreeModel also sets rootNode and treeModel, which the popup menu later uses to
        // append nodes.
        this.tree = new JTree(buildTreeModel());
        this.tree.setRowHeight(23);
        this.tree.addMouseListener(new TreeMouseHandler());
        panel0.add(new JScrollPane(this.tree), "Center");
        panel0.setPreferredSize(new Dimension(200, 600));

        this.groupPanel.setPreferredSize(new Dimension(200, 200));

        split2.add(panel0, "flexible");
        split2.add(this.groupPanel, "flexible");
        split1.add(split2, "flexible");

        // Reuses the variable for the tab container; the earlier panel is already inside split2,
        // so reassigning it does not affect it.
        panel0 = new JPanel(new BorderLayout());
        panel0.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel0.add(tab, "Center");

        this.fileTab.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.curveTab.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        tab.addTab(RM.gs("文件原始信息"), this.fileTab);
        this.fileTab.add(new JScrollPane(this.rawText), "Center");

        JPanel buttonPanel = new JPanel();
        buttonPanel.setPreferredSize(new Dimension(0, 24));
        buttonPanel.add(this.viewRawButton);
        this.fileTab.add(this.viewRawButton, "South");
        // The panel itself handles the button, and actionPerformed checks the event source before
        // acting.
        this.viewRawButton.addActionListener(this);

        tab.addTab(RM.gs("曲线查看"), this.curveTab);
        this.waveView = new FaultRecordHost((JFrame) null, null);
        this.curveTab.add(this.waveView, "Center");

        split1.add(panel0, "flexible");

        add(split1, "Center");
    }

    /**
     * Does nothing until the host has a provider; otherwise it shows that provider's groups,
     * looked up by its dpuid, and its detail text.
     */
    private void refreshSelection() {
        WaveProvider dp = this.waveView.curvePanel.waveProvider;
        if (dp == null) {
            return;
        }

        this.groupPanel.loadGroups(dp.dpuid);
        this.rawText.setText(dp.toDetailString());
    }

    /**
     * Builds a fresh root and model and fills them with one file node per line of curvelist.lst,
     * in file order; when the reader returns null, the tree shows only the root.
     */
    private DefaultTreeModel buildTreeModel() {
        this.rootNode = new DefaultMutableTreeNode(RM.gs("录波资源"));
        this.treeModel = new DefaultTreeModel(this.rootNode);

        String configPath = X2.getConfServer().GetConfig(RM.gs("配置目录")) + "/curvelist.lst";

        Vector record = TextFileReader.readfile(configPath);

        if (record == null) {
            return this.treeModel;
        }

        this.loadedFiles.addAll(record);

        for (Object o : this.loadedFiles) {
            String recordFullName = (String)o;
            // Each stored line is parsed to get a display name, and the full line is handed to the
            // node alongside it.
            FilePath path = FilePath.parse(recordFullName);

            CustomTreeNode node = new CustomTreeNode(path.name, "file", 1, recordFullName);

            this.treeModel.insertNodeInto(node, this.rootNode, this.rootNode.getChildCount());
        }

        return this.treeModel;
    }

    /**
     * Standalone launch: the databases and X2 are initialized before the panel is built, because
     * the constructor reads directories and group settings through X2's config server.
     */
    public static void main(String[] args) {
        JRDBSet.getInstance().attachAllDB();
        RDBTools.getInstance();
        X2.Initialize(null, Global.getGlobalConfig());

        JDialog dialog = new JDialog();
        WaveCurvePanel panel = new WaveCurvePanel(null);

        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, "Center");

        dialog.setVisible(true);
        dialog.pack();
    }

    /**
     * Shows the host's current provider in a WavePanel dialog preferred at 600 x 450 and centered;
     * if no record is open, it returns without opening anything.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource().equals(this.viewRawButton)) {
            JDialog rawViewDialog = null;
            WaveProvider record = this.waveView.curvePanel.waveProvider;

            if (record == null) {
                return;
            }

            // With no parent, the dialog is ownerless and modeless; a JFrame or JDialog parent
            // gets a titled modal dialog, whose setVisible call blocks until it is closed.
            if (this.parent == null) {
                rawViewDialog = new JDialog(this.parent);
            } else if ((this.parent instanceof JFrame)) {
                rawViewDialog = new JDialog((JFrame)this.parent, RM.gs("原始曲线数据查看"), true);
            } else if ((this.parent instanceof JDialog)) {
                rawViewDialog = new JDialog((JDialog)this.parent, RM.gs("原始曲线数据查看"), true);
            }

            WavePanel panel = new WavePanel(record, this.parent);

            rawViewDialog.getContentPane().setLayout(new BorderLayout());
            rawViewDialog.getContentPane().add(panel, "Center");

            rawViewDialog.setPreferredSize(new Dimension(600, 450));
            rawViewDialog.pack();

            JideSwingUtilities.centerWindow(rawViewDialog);

            rawViewDialog.setVisible(true);
        }
    }

    /**
     * Right-click menu with a single item for adding a record file to the tree and the list file.
     */
    private class TreePopupMenu extends JPopupMenu implements ActionListener
    {
        public TreePopupMenu() {
            JMenuItem item = new JMenuItem(RM.gs("加入录波文件"));
            item.setFont(UiFonts.defaultFont);
            item.addActionListener(this);
            add(item);
        }

        public void actionPerformed(ActionEvent evt) {
            String cmd = evt.getActionCommand();

            // A menu item's action command defaults to its text, so this comparison matches the
            // single item added in the constructor.
            if (cmd.equals(RM.gs("加入录波文件")))
            {
                String path = "C:/FDCS-Software/HMI/project/TSR/data";

                // Without a config server, the chooser starts in the fixed default directory;
                // otherwise it starts in the project directory's TSR subfolder.
                if (X2.getConfServer() != null) {
                    path = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/TSR";
                }

                JFileChooser chooser = new JFileChooser(path);

                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.revalidate();
                chooser.setRequestFocusEnabled(false);

                // A cancelled dialog falls through.
                if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();

                    if (file == null) {
                        return;
                    }

                    // Only the name's ending is checked, so "rec.dat" passes and so does any name
                    // ending in the letters "dat".
                    if (!file.getName().endsWith("dat")) {
                        JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式,请选择正确的文件引入!"), RM.gs("提示信息"), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }

                    // The converted path is the form kept in loadedFiles and in the list file, so
                    // the duplicate check compares like with like.
                    String absPath = Utility.convertPath(file.getPath());

                    if (WaveCurvePanel.this.loadedFiles.contains(absPath)) {
                        return;
                    }

                    String filename = file.getName();
                    // Drops only the last extension for the node label: for example, "rec01.dat"
                    // becomes "rec01".
                    if (filename.lastIndexOf(".") >= 0) {
                        filename = filename.substring(0, filename.lastIndexOf("."));
                    }

                    // Adding before writing makes the rewritten list include the new file, so the
                    // next buildTreeModel reloads it.
                    WaveCurvePanel.this.loadedFiles.add(absPath);

                    TextFileWriter writer = new TextFileWriter(X2.getConfServer().GetConfig(RM.gs("配置目录")) + "/curvelist.lst");

                    for (Object o : WaveCurvePanel.this.loadedFiles) {
                        writer.write((String)o);
                    }

                    writer.close();

                    CustomTreeNode node = new CustomTreeNode(filename, "file", 1, file.getPath());

                    // insertNodeInto notifies the tree's model listeners, so the new node appears
                    // as the last child of the root.
                    WaveCurvePanel.this.treeModel.insertNodeInto(node, WaveCurvePanel.this.rootNode, WaveCurvePanel.this.rootNode.getChildCount());
                    WaveCurvePanel.this.tree.revalidate();
                    WaveCurvePanel.this.tree.repaint();
                }
            }
        }
    }

    /**
     * Shows whether record grouping is enabled and lists the channel groups for the opened
     * record's DPU, both read from the group config file.
     */
    private class GroupConfigPanel extends JPanel
    {
        JCheckBox enableCheck;
        JTextArea groupText;

        public GroupConfigPanel() {
            this.enableCheck = new JCheckBox(RM.gs("启用录波分组"));

            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            add(this.enableCheck, "North");
            this.groupText = new JTextArea();
            add(new JScrollPane(this.groupText), "Center");

            if (X2.getConfServer() != null) {
                String configPath = X2.getConfServer().GetConfig(RM.gs("录波分组配置文件"));
                ConfigFile conf = new ConfigFile(configPath);

                // A missing GROUP_ENABLE counts as 1 (checked); the box is then disabled so it
                // only reports the setting, and without a config server it stays unchecked and
                // enabled.
                if (conf.getValueInt("GLOBAL", "GROUP_ENABLE", 1) == 1)
                {
                    this.enableCheck.setSelected(true);
                } else {
                    this.enableCheck.setSelected(false);
                }
                this.enableCheck.setEnabled(false);
            }
        }

        /**
         * Writes one "GROUPi" line per group, then one tab-and-dashes line per channel: for
         * example, GROUP_NUM=2 with GROUP0="3,5" starts "GROUP0", "\t--3", "\t--5".
         */
        public void loadGroups(int DPUID) {
            if (X2.getConfServer() == null) {
                return;
            }

            String configPath = X2.getConfServer().GetConfig(RM.gs("录波分组配置文件"));
            ConfigFile conf = new ConfigFile(configPath);

            // a section per DPU id, falling back to the common "GROUP" section
            String section = DPUID + "";
            // "NULL" is the not-found marker: for example, DPUID 12 looks up section "12", falls
            // back to "GROUP", and if both lack GROUP_NUM, the return leaves the old text shown.
            String numstr = conf.getValueString(section, "GROUP_NUM", "NULL");

            if (numstr.equals("NULL")) {
                section = "GROUP";
                numstr = conf.getValueString(section, "GROUP_NUM", "NULL");

                if (numstr.equals("NULL")) {
                    return;
                }
            }

            // A non-numeric GROUP_NUM, or a non-numeric channel below, makes parseInt throw
            // NumberFormatException out of this method.
            int num = Integer.parseInt(numstr);
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < num; i++) {
                String groupValue = conf.getValueString(section, "GROUP" + i, "NULL");
                String[] values = Utility.SplitStrings(groupValue, ",");

                sb.append("GROUP" + i + "\n");

                for (int k = 0; k < values.length; k++) {
                    int channel = Integer.parseInt(values[k]);

                    sb.append("\t--" + channel + "\n");
                }
            }

            this.groupText.setText(sb.toString());
        }
    }

    /**
     * Routes mouse presses on the tree to the add-file popup or to opening a record.
     */
    private class TreeMouseHandler extends MouseAdapter
    {
        private TreeMouseHandler()
        {
        }

        @Override
        public void mousePressed(MouseEvent evt)
        {
            evt.consume();

            JTree source = (JTree)evt.getSource();
            // Returns -1 when the press is not on a row, so clicks on empty tree area are ignored.
            int selRow = source.getRowForLocation(evt.getX(), evt.getY());

            if (selRow == -1) {
                return;
            }

            // Acts on the tree's current selection rather than on the row under the pointer.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)source.getLastSelectedPathComponent();

            if (node == null) {
                return;
            }
            // right button: popup on non-file nodes
            if (evt.getModifiers() == MouseEvent.BUTTON3_MASK) {
                if (!(node instanceof CustomTreeNode))
                {
                    TreePopupMenu popup = new TreePopupMenu();
                    popup.show(source, evt.getX(), evt.getY());
                }
            // left button double click: open the file node
            } else if ((evt.getClickCount() == 2) && (evt.getModifiers() == MouseEvent.BUTTON1_MASK))
            {
                if ((node instanceof CustomTreeNode)) {
                    String file = node.getUserObject().toString();

                    WaveCurvePanel.this.waveView.openRecordFile(file);
                    // Runs after openRecordFile so the group list and raw text follow the newly loaded
                    // provider.
                    WaveCurvePanel.this.refreshSelection();
                }
            }
        }
    }
}
