/*
 * Renders one project as a row of controls. A left column holds the name, a details link and the
 * single/network version choice. A centre area holds the folder link, the last-use time and a grid
 * of action buttons. Each action button hands a command string, with the shared ProjectManager and
 * ProjectEntry, to a new ProjectActionListener. The panel itself listens only to the two version
 * radios and the folder link. It keeps the entry's singleVersion field and the network-config
 * button in step, and opens the folder with a platform command.
 */
package com.zalnovia.projectmanager;

import com.jidesoft.swing.NullJideButton;
import com.jidesoft.swing.NullLabel;
import com.jidesoft.swing.NullPanel;
import com.jidesoft.swing.NullRadioButton;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ProjectPanel extends JPanel implements ActionListener {

    ProjectEntry project;
    ProjectManager manager = null;
    /**
     * One shared zero Insets instance strips the margins from both radios.
     */
    static Insets noMargin = new Insets(0, 0, 0, 0);
    /**
     * The two radios are not put in a ButtonGroup; actionPerformed keeps them mutually exclusive
     * by hand.
     */
    NullRadioButton standaloneRadio;
    NullRadioButton networkRadio;
    NullJideButton networkConfigButton;
    NullJideButton openFolderButton;

    public ProjectPanel(ProjectManager mg, ProjectEntry project) {
        this.project = project;
        this.manager = mg;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 2, 3, 2));
        add(createLeftPanel(), BorderLayout.WEST);
        add(createCenterPanel(), BorderLayout.CENTER);
        // The colours come from the current look and feel's table selection colours, so the row
        // looks like a selected table row.
        this.setBackground(UIManager.getColor("Table.selectionBackground"));
        this.setForeground(UIManager.getColor("Table.selectionForeground"));
    }

    private ImageIcon loadIcon(String iconname)	{		
		// The path is relative to this class's package, so icons are looked up in an images folder
		// beside ProjectPanel on the classpath.
		String iconName = "images/"+iconname;
		return new ImageIcon(getClass().getResource(iconName));
    }	

    JComponent createLeftPanel() {
        // Three fixed rows: when the radio panel is left out, only two are filled and the third
        // stays empty, so the filled rows keep the same height.
        NullPanel leftP = new NullPanel(new GridLayout(3, 1, 0, 0));
        ImageIcon stateIco = null;
        // projectType comes from ProjectEntry as 0, 1 or 2; any other value leaves the label
        // without an icon.
        switch (project.projectType) {
            case 0: {
                stateIco = ProjectManager.icon_DCS;
                break;
            }
            case 1: {
                stateIco = ProjectManager.icon_ECS;
                break;
            }
            case 2: {
                stateIco = ProjectManager.icon_SIM;
                break;
            }
            default: {
            }
        }

        // The label text is the name cut to 16 bytes in the configured encoding, and the tooltip
        // carries the full name.
        NullLabel nameB = new NullLabel(project.getHtmlLabel(), stateIco, NullLabel.LEADING);
        nameB.setToolTipText(project.projectName);
        leftP.add(nameB);
        NullJideButton projectInfo = new NullJideButton(RM.gs("单击此处获得工程详细信息"));
        projectInfo.setHorizontalAlignment(NullJideButton.LEADING);
        projectInfo.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        projectInfo.addActionListener(new ProjectActionListener(manager, project, "ProjectInfo"));
        leftP.add(projectInfo);

        NullPanel radioPanel = new NullPanel(new GridLayout(1, 3, 0, 0));
        standaloneRadio = new NullRadioButton(RM.gs("单机版"));
        standaloneRadio.setMargin(noMargin);
        standaloneRadio.setHorizontalAlignment(NullRadioButton.LEADING);
        standaloneRadio.addActionListener(this);
        standaloneRadio.setForeground(Color.cyan);
        radioPanel.add(standaloneRadio);
        networkRadio = new NullRadioButton(RM.gs("网络版"));
        networkRadio.setMargin(noMargin);
        networkRadio.addActionListener(this);
        networkRadio.setHorizontalAlignment(NullRadioButton.LEADING);
        networkRadio.setForeground(Color.cyan);
        radioPanel.add(networkRadio);
        networkConfigButton = new NullJideButton(RM.gs("网络配置"));
        networkConfigButton.setToolTipText(RM.gs("对工程:") + project.projectName + RM.gs(" 进行网络配置"));
        networkConfigButton.setHorizontalAlignment(NullJideButton.LEADING);
        networkConfigButton.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        networkConfigButton.setForeground(Color.green);
        networkConfigButton.addActionListener(new ProjectActionListener(manager, project, "NetConfig"));
        radioPanel.add(networkConfigButton);
        // The initial selection mirrors the entry, and the config button is enabled only for the
        // network version.
        if (project.singleVersion) {
            standaloneRadio.setSelected(true);
        } else {
            networkRadio.setSelected(true);
        }
        networkConfigButton.setEnabled(!project.singleVersion);

        // with license type 0 the version choice is shown only for a network licence
        if (ProjectManager.license_type == 0) {
            // A null licenseInfo is handled like a non-network licence and hides the radios.
            if (ProjectManager.licenseInfo != null && ProjectManager.licenseInfo.isNetWork()) {
                leftP.add(radioPanel);
            }
        } else {
            leftP.add(radioPanel);
        }

        return leftP;
    }

    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        // Because the radios are ungrouped, a click on the already selected standalone radio
        // deselects it. singleVersion then becomes false, the network radio is selected and
        // network configuration is enabled.
        if (source == standaloneRadio) {
            project.singleVersion = standaloneRadio.isSelected();
            networkRadio.setSelected(!project.singleVersion);
            networkConfigButton.setEnabled(!project.singleVersion);
        } else if (source == networkRadio) {
            // The same rule from the other side: selecting the network radio makes singleVersion
            // false and clears the standalone radio.
            project.singleVersion = !networkRadio.isSelected();
            standaloneRadio.setSelected(project.singleVersion);
            networkConfigButton.setEnabled(!project.singleVersion);
        } else if (source == openFolderButton) {
            // Only system types 0 and 4 open the folder; type 1 and any other type do nothing, and
            // launch failures are ignored.
            if (SysProperty.getSystemType() == 0) {
                try {
                    String filePathUncompat = ProjectManager.homePath + "/project/" + project.projectName;
                    String filePath = Utils.convertWindowsPath(filePathUncompat);
                    // Passed as one command string with the converted path in double quotes,
                    // unlike the branch below, which passes program and path as separate array
                    // elements.
                    String cmd = "explorer.exe \"" + filePath + "\"";
                    Runtime.getRuntime().exec(cmd);
                } catch (IOException ex) {
                }
            } else if (SysProperty.getSystemType() == 4) {
                try {
                    String filePath = ProjectManager.homePath + "/project/" + project.projectName;
                    Runtime.getRuntime().exec(new String[] {"konqueror", filePath});
                } catch (IOException ex) {
                }
            } else if (SysProperty.getSystemType() == 1) {
            }

        }
    }

    JComponent createCenterPanel() {
        NullPanel centerP = new NullPanel(new BorderLayout());
        NullPanel infoPanel = new NullPanel(new GridLayout(2, 1, 0, 0));
        String projectfolder = RM.gs("工程目录：") + ProjectManager.homePath + "/project/" + project.projectName;
        // The button text is cut to 60 bytes in the configured encoding, and the tooltip keeps the
        // full path.
        openFolderButton = new NullJideButton(ProjectEntry.truncateToBytes(projectfolder, 60));
        openFolderButton.setToolTipText(projectfolder);
        openFolderButton.setHorizontalAlignment(NullJideButton.LEADING);
        openFolderButton.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        // actionPerformed matches this button by identity, so the field must be set before any
        // click arrives; the constructor ensures this by building both panels.
        openFolderButton.addActionListener(this);

        infoPanel.add(openFolderButton);
        infoPanel.add(new NullLabel(RM.gs("上次使用：") + project.lastModified, NullLabel.LEADING));
        centerP.add(infoPanel, BorderLayout.CENTER);

        // With rows fixed at 2, GridLayout ignores the column count and uses ceil(n/2) columns: 6
        // buttons give 3 columns, 8 give 4. Between 6 and 8 buttons are added, depending on
        // licence type and project type.
        NullPanel buttonPanel = new NullPanel(new GridLayout(2, 4, 0, 0));
        NullJideButton runP = new NullJideButton(RM.gs("运行工程"));
        runP.setToolTipText(RM.gs("运行工程:") + " " + project.projectName);
        runP.setHorizontalAlignment(NullJideButton.LEADING);
        runP.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        runP.setForeground(Color.WHITE);
       runP.setFont(ProjectManager.actionFont);

        runP.setIcon(loadIcon("run.png"));
        // Each listener is built with the command name it will carry out, and the buttons below
        // follow the same pattern with their own command strings.
        runP.addActionListener(new ProjectActionListener(manager, project, "RunProject"));
        buttonPanel.add(runP);
        NullJideButton editP = new NullJideButton(RM.gs("工程组态"));
        editP.setToolTipText(RM.gs("对工程:") + " " + project.projectName + RM.gs(" 进行画面和数据组态"));
        editP.setHorizontalAlignment(NullJideButton.LEADING);
        editP.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        editP.setForeground(Color.WHITE);
        editP.setFont(ProjectManager.actionFont);

        editP.setIcon(loadIcon("edit.png"));
        editP.addActionListener(new ProjectActionListener(manager, project, "ConfigProject"));
        buttonPanel.add(editP);
        // The capacity button exists only for license_type 1.
        if (ProjectManager.license_type == 1) {
            NullJideButton capacityEditP = new NullJideButton(RM.gs("容量配置"));
            capacityEditP.setToolTipText(RM.gs("对工程:") + " " + project.projectName + RM.gs(" 进行容量配置"));
            capacityEditP.setHorizontalAlignment(NullJideButton.LEADING);
            capacityEditP.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
            capacityEditP.setForeground(Color.WHITE);
            capacityEditP.setFont(ProjectManager.actionFont);
            capacityEditP.setIcon(loadIcon("config.png"));

            capacityEditP.addActionListener(new ProjectActionListener(manager, project, "CapacityConfig"));
            buttonPanel.add(capacityEditP);
        }
        NullJideButton backupP = new NullJideButton(RM.gs("备份工程"));
        backupP.setToolTipText(RM.gs("备份工程:") + " " + project.projectName);
        backupP.setHorizontalAlignment(NullJideButton.LEADING);
        backupP.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        backupP.setForeground(Color.WHITE);
        backupP.setFont(ProjectManager.actionFont);

        backupP.setIcon(loadIcon("backup.png"));

        backupP.addActionListener(new ProjectActionListener(manager, project, "BackupProject"));
        buttonPanel.add(backupP);
        NullJideButton deleteP = new NullJideButton(RM.gs("删除工程"));
        deleteP.setToolTipText(RM.gs("删除工程:") + " " + project.projectName);
        deleteP.setHorizontalAlignment(NullJideButton.LEADING);
        deleteP.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        deleteP.setForeground(Color.WHITE);
        deleteP.setFont(ProjectManager.actionFont);
        deleteP.setIcon(loadIcon("delete.png"));
        deleteP.addActionListener(new ProjectActionListener(manager, project, "RemoveProject"));
        buttonPanel.add(deleteP);
        NullJideButton copyP = new NullJideButton(RM.gs("复制工程"));
        copyP.setToolTipText(RM.gs("复制工程:") + " " + project.projectName);
        copyP.setHorizontalAlignment(NullJideButton.LEADING);
        copyP.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        copyP.setForeground(Color.WHITE);
        copyP.setFont(ProjectManager.actionFont);
        copyP.setIcon(loadIcon("saveas.png"));
        copyP.addActionListener(new ProjectActionListener(manager, project, "CopyProject"));
        buttonPanel.add(copyP);

        // import is offered for DCS (0) and ECS (1) projects only
        if (project.projectType == 0 || project.projectType == 1) {
            NullJideButton joinP = new NullJideButton(RM.gs("导入工程"));
            joinP.setToolTipText(RM.gs("合并工程，导入其他工程的数据"));
            joinP.setHorizontalAlignment(NullJideButton.LEADING);
            joinP.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
            joinP.setForeground(Color.WHITE);
            joinP.setFont(ProjectManager.actionFont);

            joinP.setIcon(loadIcon("join.png"));

            joinP.addActionListener(new ProjectActionListener(manager, project, "ImportProject"));
            buttonPanel.add(joinP);
        }
        // Validation is added last and, unlike the other buttons, gets no icon.
        NullJideButton validateP = new NullJideButton(RM.gs("校验数据"));
        validateP.setToolTipText(RM.gs("校验工程:") + " " + project.projectName);
        validateP.setHorizontalAlignment(NullJideButton.LEADING);
        validateP.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        validateP.setForeground(Color.WHITE);
        validateP.setFont(ProjectManager.actionFont);
        validateP.addActionListener(new ProjectActionListener(manager, project, "ValidateData"));
        buttonPanel.add(validateP);

        // The button grid sits below the folder link and last-use line.
        centerP.add(buttonPanel, BorderLayout.SOUTH);
        return centerP;
    }
}
