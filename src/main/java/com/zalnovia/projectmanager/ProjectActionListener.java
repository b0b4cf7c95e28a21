/*
 * Carries out the command chosen for one project entry of the project manager, picking the branch
 * from the action string fixed at construction. RunProject and ConfigProject regenerate the
 * project's configuration through the manager's update methods, write the SingleVersion flag into
 * SysConfig.ini, empty the mapfile directory, attach the databases and end the process. Backup,
 * Copy and Remove disable the manager's buttons and hand the work to a background ProjectTask.
 * CapacityConfig shows the inner CapacityPanel in an option dialog and saves the chosen size, and
 * RefreshModel copies template .cfg files into the project.
 */
package com.zalnovia.projectmanager;

import com.zalnovia.functions.SuffixFileFilter;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * One listener serves a single command for a single project entry, so the manager creates a
 * separate instance for each command it wires up.
 */
public class ProjectActionListener implements ActionListener {
    ProjectEntry      project;
    /**
     * Compared with equals against fixed command names, so it must not be null; a name matching no
     * branch makes actionPerformed do nothing.
     */
    String            action;
    ProjectManager    projectManager = null;

    public ProjectActionListener(ProjectManager pm, ProjectEntry entry, String action) {
        this.projectManager = pm;
        this.project = entry;
        this.action = action;
    }

    /**
     * Most branches take their paths from projectManager.homePath joined with "/project/" and the
     * entry's projectName.
     */
    public void actionPerformed(ActionEvent event) {
        if (action.equals("ProjectInfo")) {
            project.toHtml();
            new ProjectInfoDialog(projectManager.frameWindow, project);
        } else if (action.equals("NetConfig")) {
            // The system configuration is rewritten with the flag true before the network dialog
            // opens, so the dialog works on freshly written files.
            projectManager.updateSysConfig(project.projectName, true);
            new NetConfigDialog(projectManager.frameWindow, project.projectName);
        } else if (action.equals("ValidateData")) {
            projectManager.validateTableAddressIDs(project.projectName);
        } else if (action.equals("ImportProject")) {
            new MergeProjectDialog(projectManager, project.projectName);
        } else if (action.equals("RunProject")) {
            String projectNameString = project.projectName;

            // Regenerates the derived configuration in this fixed sequence before the version flag
            // is written; ConfigProject repeats the same sequence.
            projectManager.updateRtdbEdit(projectNameString);
            projectManager.updateFEPConfig(projectNameString);
            projectManager.updateIOTable(projectNameString);
            projectManager.updateTableAddressIDs(projectNameString);
            projectManager.updateFormularTable(projectNameString);
            projectManager.updateCapacity(projectNameString);
            // In single-version mode the global SysConfig.ini and the project's own copy both get
            // SingleVersion 1, after configFile has run for the project.
            if (project.singleVersion == true) {
                projectManager.configFile(projectNameString);
                projectManager.updateSysConfig(projectNameString, true);
                (new ConfigFile(projectManager.homePath + "/config/SysConfig.ini")).setValue("RTDB", "SingleVersion", 1);
                (new ConfigFile(projectManager.homePath + "/project/" + projectNameString + "/config/SysConfig.ini")).setValue("RTDB", "SingleVersion", 1);
            } else {
                // Otherwise both files get SingleVersion 0, and only the global file also records
                // the project name under the RTDB key, so the running service can find which
                // project to load.
                projectManager.updateSysConfig(projectNameString, false);
                ConfigFile cf = new ConfigFile(projectManager.homePath + "/config/SysConfig.ini");
                cf.setValue("RTDB", "SingleVersion", 0);
                cf.setValue("RTDB", "当前工程", projectNameString);
                (new ConfigFile(projectManager.homePath + "/project/" + projectNameString + "/config/SysConfig.ini")).setValue("RTDB", "SingleVersion", 0);
            }

            File mapfile = new File(projectManager.homePath + "/project/" + projectNameString + "/mapfile");

            // The directory is purged and then recreated, so attachAllDB always starts from an
            // existing, empty mapfile directory.
            ProjectManager.purgeDir(mapfile);
            mapfile.mkdirs();

            // 启动实时库服务并退出系统: the database server (infocub.exe elsewhere) is the RealDBJNI
            // stand-in here, which builds the emptied mapfile/ anew when the project is attached.
            JRDBSet.getInstance().attachAllDB();
            // The manager always exits after the run.
            System.exit(0);
        } else if (action.equals("ConfigProject")) {
            String projectNameString = project.projectName;

            projectManager.updateRtdbEdit(projectNameString);
            projectManager.updateFEPConfig(projectNameString);
            projectManager.updateIOTable(projectNameString);
            projectManager.updateTableAddressIDs(projectNameString);
            projectManager.updateFormularTable(projectNameString);
            projectManager.updateCapacity(projectNameString);
            if (project.singleVersion == true) {
                projectManager.configFile(projectNameString);
                projectManager.updateSysConfig(projectNameString, true);
                (new ConfigFile(projectManager.homePath + "/config/SysConfig.ini")).setValue("RTDB", "SingleVersion", 1);
                (new ConfigFile(projectManager.homePath + "/project/" + projectNameString + "/config/SysConfig.ini")).setValue("RTDB", "SingleVersion", 1);
            } else {
                projectManager.updateSysConfig(projectNameString, false);
                ConfigFile cf = new ConfigFile(projectManager.homePath + "/config/SysConfig.ini");
                cf.setValue("RTDB", "SingleVersion", 0);
                cf.setValue("RTDB", "当前工程", projectNameString);
                (new ConfigFile(projectManager.homePath + "/project/" + projectNameString + "/config/SysConfig.ini")).setValue("RTDB", "SingleVersion", 0);
            }

            // 清除所有mapfile文件
            File mapfile = new File(projectManager.homePath + "/project/" + projectNameString + "/mapfile");
            ProjectManager.purgeDir(mapfile);
            mapfile.mkdirs();

            // 完全备份当前的Rtdb_Data_Txt至bak目录
            File rtdbdata = new File(projectManager.homePath + "/project/" + projectNameString + "/support/Rtdb_Data_Txt");
            File rtdbdata_bak = new File(projectManager.homePath + "/project/" + projectNameString + "/support/Rtdb_Data_Txt_bak");

            // The old backup is deleted first, so the copy replaces it entirely instead of merging
            // stale files with new ones; a failed copy is ignored and attach still proceeds.
            ProjectManager.deleteDir(rtdbdata_bak);
            try {
                ProjectManager.copyDirectory(rtdbdata, rtdbdata_bak);
            } catch (IOException e1) {
            }

            // 启动实时库服务并退出系统: as for RunProject, the RealDBJNI stand-in (infogarden.exe
            // elsewhere) builds the map files of the attached project.
            JRDBSet.getInstance().attachAllDB();

            System.exit(0);
        } else if (action.equals("CapacityConfig")) {
            ConfigFile cf = new ConfigFile(projectManager.homePath + "/project/" + project.projectName + "/config/runtimeconfig.ini");
            // Falls back to "DCS" when runtimeconfig.ini has no such key.
            String projectQualityString = cf.getValueString("全局配置", "工程性质", "DCS");
            int lastselect = 2;

            // The stored Capacity defaults to 3 for SIM projects and to 2 for any other kind when
            // the key is missing.
            if (projectQualityString.equals("SIM")) {
                lastselect = cf.getValueInt("系统", "Capacity", 3);
            } else {
                lastselect = cf.getValueInt("系统", "Capacity", 2);
            }

            CapacityPanel capacityPanel = new CapacityPanel(projectQualityString, lastselect);
            String[] titles = { RM.gs("确定"), RM.gs("取消") };
            int OptionResult = JOptionPane.showOptionDialog(projectManager.frameWindow, capacityPanel, RM.gs("CyberControl工程管理器-容量配置"), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE, null, titles, null);

            // Only the first button (OK) saves; cancel or closing the dialog leaves both files
            // untouched.
            if (OptionResult == JOptionPane.OK_OPTION) {
                int capacity = capacityPanel.getSelectedSize();

                File szfile = new File(projectManager.homePath + "/project/" + project.projectName + "/config/currentsize");
                // Picks the template by the chosen size, e.g. capacity 3 reads
                // homePath/config/size3 and copies it over the project's config/currentsize.
                File szfile1 = new File(projectManager.homePath + "/config/size" + capacity);

                try {
                    ProjectManager.copyFile(szfile1, szfile);
                } catch (IOException e) {
                }
                // The chosen size is also saved, so it becomes lastselect the next time this
                // dialog opens.
                cf.setValue("系统", "Capacity", capacity);
            }
        } else if (action.equals("BackupProject")) {
            int index = -1;

            // Searches by reference identity, so index stays -1 and nothing happens if this entry
            // object is no longer in the manager's list.
            for (int i = 0; i < projectManager.projects.size(); i++) {
                if (projectManager.projects.get(i) == project) {
                    index = i;

                    break;
                }
            }

            if (index >= 0) {
                String projectNameString = project.projectName;
                String backupFilePath = null;
                JFileChooser fc = new JFileChooser();

                fc.setDialogType(JFileChooser.SAVE_DIALOG);
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // The filter only affects what the chooser lists; the suffix is enforced below.
                fc.setFileFilter(new SuffixFileFilter(".gsbak"));
                fc.setMultiSelectionEnabled(false);

                int returnVal = fc.showDialog(projectManager.frameWindow, RM.gs("备份到该文件"));

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();

                    if (file != null) {
                        String pn = file.getParent();
                        // The whole name is lower-cased and the suffix added when absent, e.g.
                        // "Plant.GSBAK" becomes "plant.gsbak" and "backup" becomes "backup.gsbak".
                        String fn = file.getName().toLowerCase();

                        if (!fn.endsWith(".gsbak")) {
                            fn += ".gsbak";
                        }

                        File selectedFile = new File(pn, fn);

                        // An existing file of that name is deleted before the task starts, without
                        // a separate overwrite prompt.
                        if (selectedFile.exists()) {
                            selectedFile.delete();
                        }
                        // enable and disable button to busy
                        projectManager.enableButtons(RM.gs("正在备份工程:") + projectNameString, false);
                        // The buttons stay disabled while the ProjectTask started below runs in
                        // the background; operation code 2 is passed for backup, with the target
                        // file path in place of a new project name.
                        projectManager.infoLabel.setText(RM.gs("正在备份工程:") + projectNameString);
                        (new ProjectTask(projectManager, 2, 0, projectNameString, selectedFile.getAbsolutePath(), 0, false)).start();
                    }
                }
            }
        } else if (action.equals("CopyProject")) {
            int index = -1;

            for (int i = 0; i < projectManager.projects.size(); i++) {
                if (projectManager.projects.get(i) == project) {
                    index = i;

                    break;
                }
            }

            if (index >= 0) {
                String	projectNameString = project.projectName;
                // Returns null when the dialog is cancelled; both null and an empty name are
                // ignored without a message.
                String	newProjectNameString = JOptionPane.showInputDialog(projectManager.frameWindow, RM.gs("输入工程名称:"), RM.gs("CyberControl工程管理器"), JOptionPane.QUESTION_MESSAGE);

                if (newProjectNameString != null && newProjectNameString.length() > 0) {
                    // check if the name contain bad character
                    if (!Utils.isValidFileName(newProjectNameString)) {
                        JOptionPane.showMessageDialog(projectManager.frameWindow, RM.gs("工程名称中有非法字符。"), RM.gs("CyberControl工程管理器"), JOptionPane.ERROR_MESSAGE);

                        return;
                    }
                    // check if the newname is conflict to existed ones
                    for (ProjectEntry p : (ArrayList<ProjectEntry>) projectManager.projects) {
                        // The duplicate check ignores case, so copying to "demo" is rejected when
                        // "Demo" already exists.
                        if (p.projectName.equalsIgnoreCase(newProjectNameString)) {
                            JOptionPane.showMessageDialog(projectManager.frameWindow, RM.gs("工程名称与已有名称重复"), RM.gs("CyberControl工程管理器"), JOptionPane.ERROR_MESSAGE);

                            return;
                        }
                    }
                    projectManager.enableButtons(RM.gs("正在复制工程:") + projectNameString, false);
                    projectManager.infoLabel.setText(RM.gs("正在复制工程:") + projectNameString);
                    (new ProjectTask(projectManager, 1, index, projectNameString, newProjectNameString, 0, false)).start();
                }
            }
        } else if (action.equals("RemoveProject")) {
            int index = -1;

            for (int i = 0; i < projectManager.projects.size(); i++) {
                if (projectManager.projects.get(i) == project) {
                    index = i;

                    break;
                }
            }

            if (index >= 0) {
                String projectNameString = project.projectName;

                // Deletion is queued only after a Yes answer; the task gets operation code 0 and
                // no second name.
                if (JOptionPane.showConfirmDialog(projectManager.frameWindow, RM.gs("确认要删除工程:") + projectNameString + "?", RM.gs("CyberControl工程管理器"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // enable and disable button to busy
                    projectManager.enableButtons(RM.gs("正在删除工程:") + projectNameString, false);
                    projectManager.infoLabel.setText(RM.gs("正在删除工程:") + projectNameString);
                    (new ProjectTask(projectManager, 0, index, projectNameString, null, 0, false)).start();
                }
            }
        } else if (action.equals("RefreshModel")) {
            int index = -1;

            for (int i = 0; i < projectManager.projects.size(); i++) {
                if (projectManager.projects.get(i) == project) {
                    index = i;

                    break;
                }
            }

            if (index >= 0) {
                String projectNameString = project.projectName;
                // Copies templates from homePath/data/model into the project, first dpuModel and
                // then ioModel.
                File sdir = new File(projectManager.homePath + "/data/model/dpuModel");
                File tdir = new File(projectManager.homePath + "/project/" + projectNameString + "/dpuModel");

                // mkdir creates only the last level, so the project directory itself must already
                // exist.
                if (!tdir.exists()) {
                    tdir.mkdir();
                }

                // First copy all .cfg files to project dpuModel dir

                File[] flist = sdir.listFiles();

                // Takes only plain files whose names end in ".cfg" (case-sensitive);
                // subdirectories and other files are skipped, and a file that fails to copy is
                // passed over without a message.
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory() == false && flist[i].getName().endsWith(".cfg")) {
                        try {
                            ProjectManager.copyFile(flist[i], new File(projectManager.homePath + "/project/" + projectNameString + "/dpuModel/" + flist[i].getName()));
                        } catch (IOException e) {
                        }
                    }
                }

                sdir = new File(projectManager.homePath + "/data/model/ioModel");
                tdir = new File(projectManager.homePath + "/project/" + projectNameString + "/ioModel");
                if (!tdir.exists()) {
                    tdir.mkdir();
                }

                // Then copy all .cfg files to project ioModel dir

                flist = sdir.listFiles();
                // Same filter as for dpuModel, applied to the ioModel templates.
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory() == false && flist[i].getName().endsWith(".cfg")) {
                        try {
                            ProjectManager.copyFile(flist[i], new File(projectManager.homePath + "/project/" + projectNameString + "/ioModel/" + flist[i].getName()));
                        } catch (IOException e) {
                        }
                    }
                }

                // The message is shown whether or not each single copy succeeded.
                String resultString = RM.gs("工程的模板已经更新为标准模板.");

                JOptionPane.showMessageDialog(projectManager.frameWindow, resultString,
                        RM.gs("CyberControl工程管理器"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Offers four mutually exclusive sizes that map to the numbers 1 to 4 used in
     * runtimeconfig.ini and in the size file names.
     */
    class CapacityPanel extends JPanel {
        JRadioButton     smallButton = new JRadioButton(RM.gs("小"));
        JRadioButton     mediumButton = new JRadioButton(RM.gs("中"));
        JRadioButton     largeButton  = new JRadioButton(RM.gs("大"));
        JRadioButton     hugeButton   = new JRadioButton(RM.gs("巨大"));

        /**
         * lastselect is the stored Capacity; a value outside 1 to 4 leaves every button unselected
         * at first.
         */
        public CapacityPanel(String projectQualityString, int lastselect) {
            setLayout(new BorderLayout());

            JPanel capacityButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

            capacityButtonsPanel.setBorder(new TitledBorder(RM.gs("工程规模")));
            capacityButtonsPanel.add(smallButton);
            capacityButtonsPanel.add(mediumButton);
            capacityButtonsPanel.add(largeButton);
            capacityButtonsPanel.add(hugeButton);

            // The group makes the four buttons exclusive, so at most one is selected at a time.
            ButtonGroup group = new ButtonGroup();

            group.add(smallButton);
            group.add(mediumButton);
            group.add(largeButton);
            group.add(hugeButton);
            if (lastselect == 1) {
                smallButton.setSelected(true);
            } else if (lastselect == 2) {
                mediumButton.setSelected(true);
            } else if (lastselect == 3) {
                largeButton.setSelected(true);
            } else if (lastselect == 4) {
                hugeButton.setSelected(true);
            }
            // ECS projects may only use the medium size: the other buttons are disabled and medium
            // is selected whatever lastselect said.
            if (projectQualityString.equals("ECS")) {
                smallButton.setEnabled(false);
                mediumButton.setEnabled(true);
                largeButton.setEnabled(false);
                hugeButton.setEnabled(false);
                mediumButton.setSelected(true);
            }

            add(capacityButtonsPanel, BorderLayout.CENTER);
        }

        /**
         * Reads the buttons in order and returns the first selected one's number.
         */
        public int getSelectedSize() {
            if (smallButton.isSelected()) {
                return 1;
            } else if (mediumButton.isSelected()) {
                return 2;
            } else if (largeButton.isSelected()) {
                return 3;
            } else if (hugeButton.isSelected()) {
                return 4;
            }

            // Reached only when no button is selected, e.g. after an out-of-range lastselect with
            // no user choice, and then medium (2) is saved.
            return 2;
        }
    }
}
