/*
 * A modal Swing dialog that packages the loaded project into a signed resource.jar and publishes
 * it, together with merged plugins and library jars, into a web application root under GS_HOME.
 * buildUI lays out two mode checkboxes whose state comes from flag files, then shows the dialog.
 * The publish button starts a WebPublishThread, which does the following in order: stages project
 * folders in a timestamped temporary directory, runs ResourceBuilder over it, archives it with the
 * JDK jar tool, then copies and signs the results. The shared publishing flag stops
 * processWindowEvent from closing the dialog while that thread runs.
 */
package com.zalnovia.web;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Web发布对话框
 */
public class WebPublishDialog extends JDialog implements ActionListener {
    /**
     * Both roots stay empty until the constructor derives them from gsHome. Every publish target
     * and every jar or jarsigner call is resolved against them.
     */
    String webappsRoot = "";
    String jdkBinPath = "";

    /**
     * Read once per dialog from the environment. Nearly every source and destination path in this
     * class is built by appending to it.
     */
    String gsHome = SysProperty.getEnv("GS_HOME");
    JButton publishButton = new JButton(RM.
                                        gs("发布"));
    JButton deleteButton = new JButton(RM.
                                       gs("删除WebServer"));
    JCheckBox controlModeBox = new JCheckBox("ControlMode");
    JCheckBox reserveModeBox = new JCheckBox("ReserveMode");
    /**
     * Unlike the control-mode flag, this flag lives in the config folder of the project path held
     * by JRDBSet, not in the web root.
     */
    String reserveModeFlagPath;
    JComboBox projectCombo;
    JProgressBar progressBar;
    JFrame parent;
    /**
     * Set by the worker threads. Only publishing is read elsewhere, by processWindowEvent, to
     * refuse closing during a publish.
     */
    boolean publishing;
    boolean uninstalling;
    int retryLimit;

    /**
     * Only initialises fields and paths. Nothing is laid out or shown until buildUI is called. The
     * third super argument makes the dialog modal over the given frame.
     */
    public WebPublishDialog(JFrame parent) {
        super(parent, RM.gs("Web发布管理器"), true);

        reserveModeFlagPath = new StringBuilder().append(JRDBSet.getInstance().ProjectPath).append("/config/reserve_mode.flg").toString();
        projectCombo = new JComboBox();
        progressBar = new JProgressBar();
        this.parent = null;
        publishing = false;
        uninstalling = false;
        retryLimit = 5;
        webappsRoot=gsHome+"/web/webapps/ROOT";
        jdkBinPath=gsHome+"/web/jdk/bin";

        this.parent = parent;
        // This only applies to default window handling. processWindowEvent below replaces that
        // handling and performs the dispose itself.
        setDefaultCloseOperation(javax.
                                 swing.
                                 WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Builds the layout and sets each checkbox from whether its flag file exists, so the dialog
     * shows what the last publish wrote. Because the dialog is modal, the final setVisible call
     * blocks the caller until the dialog is closed.
     */
    public void buildUI() {
        progressBar.setString("");
        progressBar.setStringPainted(true);
        progressBar.setPreferredSize(new Dimension(200, 20));

        publishButton.addActionListener(this);
        deleteButton.addActionListener(this);

        getContentPane().setLayout(new BorderLayout());

        JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        optionPanel.add(controlModeBox);
        optionPanel.add(reserveModeBox);
        File controlModeFlg = new File(webappsRoot + "/control_mode");
        controlModeBox.setSelected(controlModeFlg.exists());
        File reserveModeFlg = new File(reserveModeFlagPath);
        reserveModeBox.setSelected(reserveModeFlg.exists());

        JPanel publishOptionPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        publishOptionPanel.add(progressBar);
        publishOptionPanel.add(publishButton);

        JPanel publishPanel = new JPanel(new BorderLayout());
        publishPanel.add(optionPanel, BorderLayout.NORTH);
        publishPanel.add(publishOptionPanel, BorderLayout.CENTER);
        publishPanel.setBorder(BorderFactory.createTitledBorder("工程发布"));

        JPanel removePanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        removePanel.setBorder(BorderFactory.
                              createTitledBorder(RM.
                                                 gs("删除Web服务")));
        removePanel.add(deleteButton);

        getContentPane().add(publishPanel, BorderLayout.CENTER);
        // The remove section is only added on Windows; elsewhere the delete button is never
        // displayed.
        if (SysProperty.getSystemType() == SysProperty.SYSTEM_WINDOWS)
            getContentPane().add(removePanel, BorderLayout.SOUTH);

        pack();
        Dimension dim = getSize();
        // Centres the dialog on the parent frame. For example, a frame at x=100 with width 800 and
        // a dialog 300 wide gives x = (800-300)/2 + 100 = 350; y is worked out the same way.
        Rectangle rectFrame = parent.getBounds();
        this.setBounds((rectFrame.width - dim.width) / 2 + rectFrame.x,
                       (rectFrame.height - dim.height) / 2 + rectFrame.y,
                       dim.width, dim.height);
        setVisible(true);
    }

    /**
     * super is not called, so closing is decided only here. A close request during a publish is
     * ignored; otherwise the dialog is disposed.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if (publishing)
                return;
            dispose();
            setVisible(false);
        }
    }

    /**
     * Walks a tree recursively and deletes each regular file whose name ends with any of the
     * suffixes. For example, a.bak is deleted but a.bak.xml is kept. Directories themselves are
     * left in place, and the result of each delete is not checked.
     */
    private void deleteFilesWithSuffix(File file, String[] suffix) throws
            IOException {
        if (!file.isDirectory()) {
            for (int i = 0; i < suffix.length; i++) {
                if (file.getName().endsWith(suffix[i])) {
                    file.delete();
                    return;
                }
            }
            return;
        }
        String[] loadlist = file.list();
        for (int i = 0; i < loadlist.length; i++) {
            deleteFilesWithSuffix(new File(file, loadlist[i]), suffix);
        }
    }

    /**
     * Copies a folder into the package; a folder that does not exist (e.g. no i18n) has nothing
     * to publish and is left out, while a failing copy throws.
     */
    private void copyFolder(File src, File dst) throws IOException {
        if (src.exists())
            Utils.copyDirectory(src, dst);
    }

    /**
     * The WebPublishThread constructor runs here on the event thread and disables the publish
     * button before the worker starts, so further clicks fire nothing until it is re-enabled. The
     * delete button only shows a message and does no removal itself.
     */
    public void actionPerformed(ActionEvent e) {
        Object button = e.getSource();
        if (button == publishButton) {
            new WebPublishThread().start();
        }
        else if (button == deleteButton) {
            JOptionPane.showMessageDialog(
                    null, RM.gs(
                    "Windows下请以管理员权限执行安装目录HMI下的unInstallCyberWeb.bat，其他操作系统见维护手册"));
        }
    }

    /**
     * Standalone launcher. The frame is never shown; it only provides the bounds that buildUI
     * centres the dialog on.
     */
    public static void main(String[] argv) {
        JFrame frame = new JFrame("hell0");
        frame.setBounds(0, 0, 800, 900);
        frame.pack();
        WebPublishDialog pd = new WebPublishDialog(frame);

        pd.buildUI();
    }

    ///////////////////////////////////////////////////////////

    class WebRemoveThread extends Thread {
        SplashWindow splashWindow = null;

        /**
         * Runs on the creating thread and disables both buttons before run starts. The finally
         * block in run disposes the dialog instead of re-enabling them.
         */
        public WebRemoveThread(SplashWindow splashWindow) {
            this.splashWindow = splashWindow;
            publishButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }

        @Override
        public void run() {
            uninstalling = true;

            try {
                try {
                    Process p = Runtime.getRuntime().exec("sc stop CyberWeb", null, null);
                    p.waitFor();
                    p = Runtime.getRuntime().exec("sc delete CyberWeb", null, null);
                    p.waitFor();
                    p = Runtime.getRuntime().exec("netsh firewall delete portopening TCP 80", null, null);
                    p.waitFor();
                    p = Runtime.getRuntime().exec("netsh firewall delete portopening TCP 9090", null, null);
                    p.waitFor();
                } catch (Exception ioe) {
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ioe1) {
                }

                Utils.deleteDir(new File(gsHome + "/web"));

                JOptionPane.showMessageDialog(
                        parent,
                        RM.gs(
                                "删除CyberControl的Web服务完成."),
                        RM.gs(
                                "CyberControl工程Web发布"),
                        JOptionPane.INFORMATION_MESSAGE);
            } catch (HeadlessException he) {
                return;
            } finally {
                uninstalling = false;
                splashWindow.close();
                splashWindow = null;
                dispose();
                setVisible(false);
            }
        }
    }

    ///////////////////////////////////////////////////////////

    class WebPublishThread extends Thread {

        /**
         * Runs on the event thread before start. It puts the bar into indeterminate mode and
         * disables every control; publishFailed or the end of run re-enables them.
         */
        public WebPublishThread() {
            progressBar.setString(RM.gs("正在发布工程资源..."));
            progressBar.setIndeterminate(true);
            controlModeBox.setEnabled(false);
            reserveModeBox.setEnabled(false);
            publishButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }

        /**
         * Restores the bar and all controls and shows an error message. Every failure branch in
         * run calls it after deleting the staging directory and then returns.
         */
        private void publishFailed() {
            progressBar.setString("");
            progressBar.setIndeterminate(false);
            progressBar.setValue(0);
            JOptionPane.showMessageDialog(parent, RM.gs("发布失败."),
                    RM.gs("CyberControl工程Web发布"), JOptionPane.ERROR_MESSAGE);
            publishing = false;
            publishButton.setEnabled(true);
            deleteButton.setEnabled(true);
            controlModeBox.setEnabled(true);
            reserveModeBox.setEnabled(true);
        }

        /**
         * The checkbox states are read once at the start. The controls are disabled, so these
         * values cannot change during the run.
         */
        @Override
        public void run() {
            publishing = true;
            boolean controlMode = controlModeBox.isSelected();
            boolean reserveMode = reserveModeBox.isSelected();

            String projectName = JRDBSet.getInstance().ProjectName;
            // All staging, archiving and signing happens only when a project is loaded.
            if (projectName != null) {
                // The staging layout is tempPath/CCWeb/project/web/<project folders>, with config,
                // i18n and data/ui placed beside project. The millisecond suffix gives each run
                // its own directory.
                String tempPath = gsHome + "/resrouce_" + System.currentTimeMillis();
                File absRootDir = new File(tempPath);
                absRootDir.mkdir();
                File cybercontrolDir = new File(absRootDir, "CCWeb");
                cybercontrolDir.mkdir();

                File projectDir = new File(cybercontrolDir, "project");
                projectDir.mkdir();

                File rootDir = new File(projectDir, "web");
                rootDir.mkdir();

                progressBar.setString(RM.gs("正在打包资源目录..."));
                progressBar.setStringPainted(true);

                // The control flag is written straight into the live web root, not into the staged
                // package. It is removed again when the box is unchecked.
                File controlModeFlg = new File(webappsRoot + "/control_mode");
                if (controlMode) {
                    try {
                        FileWriter flagWriter = new FileWriter(controlModeFlg);
                        flagWriter.write(49);
                        flagWriter.flush();
                        flagWriter.close();
                    } catch (IOException ex) {
                    }
                }
                else if (controlModeFlg.exists()) {
                    controlModeFlg.delete();
                }
                File reserveModeFlg = new File(reserveModeFlagPath);
                if (reserveMode) {
                    try {
                        FileWriter flagWriter = new FileWriter(reserveModeFlg);
                        flagWriter.write(49);
                        flagWriter.flush();
                        flagWriter.close();
                    } catch (IOException ex) {
                    }
                }
                else if (reserveModeFlg.exists()) {
                    reserveModeFlg.delete();
                }

                try {
                    String[] subFolder = {
                            "Application", "config", "function", "graph", "menu",
                            "model", "report", "resource"};
                    // Each listed folder is copied from the project into the staged web folder.
                    // Missing folders are skipped by copyFolder, and any copy error jumps to the
                    // catch below.
                    for (int i = 0; i < subFolder.length; i++) {
                        copyFolder(
                                new File(gsHome + "/project/"
                                         + projectName + "/" + subFolder[i]),
                                new File(rootDir, subFolder[i]));
                    }
                    File log = new File(rootDir, "log");
                    log.mkdir();

                    File mapfile = new File(rootDir, "mapfile");
                    mapfile.mkdir();

                    File[] maps = (new File(gsHome + "/project/"
                            + projectName + "/mapfile")).listFiles();
                    // listFiles returns null when the project has no mapfile directory, and the
                    // null check then skips the loop. Only regular files named SF_Rtdb_* are
                    // considered.
                    for (int i = 0; maps != null && i < maps.length; i++) {
                        if (!maps[i].isDirectory() &&
                            maps[i].getName().startsWith("SF_Rtdb_")) {
                            // numbered map files from 2105000 on are not published;
                            // names without a number are copied
                            try {
                                // substring(8) drops the eight-character prefix. For example,
                                // SF_Rtdb_2104999 parses as 2104999 and is copied, SF_Rtdb_2105000
                                // is skipped, and SF_Rtdb_x fails to parse and falls through to
                                // the copy.
                                if (Integer.parseInt(maps[i].getName()
                                        .substring(8)) >= 2105000)
                                    continue;
                            } catch (NumberFormatException ne) {
                            }
                            Utils.copyFile(maps[i],
                                    new File(mapfile, maps[i].getName()));
                        }
                    }

                    String[] suffix = {
                            ".zip", ".rar", ".bak"};
                    // Strips archive and backup files from the staged graph copy only. The
                    // project's own graph folder is left untouched.
                    deleteFilesWithSuffix(new File(rootDir, "graph"), suffix);

                    copyFolder(new File(gsHome + "/config"),
                                        new File(cybercontrolDir,
                            "config"));
                    copyFolder(new File(gsHome + "/i18n"),
                                        new File(cybercontrolDir,
                            "i18n"));

                    File dataDir = new File(cybercontrolDir, "data");
                    dataDir.mkdir();
                    copyFolder(new File(gsHome + "/data/ui"),
                                        new File(dataDir, "ui"));
                }
                catch (IOException ioe) {
                    Utils.deleteDir(new File(tempPath));
                    publishFailed();
                    return;
                }

                // Runs after every folder has been staged and before the archive is built, working
                // on the same temporary directory.
                ResourceBuilder rb = new ResourceBuilder(tempPath);
                rb.doWork();

                //resource.jar
                try {
                    // -C tempPath . makes the archive entries start at the package folder. The
                    // working directory is gsHome, so resource.jar is created there. A non-zero
                    // exit code is treated the same as an exec failure.
                    Process p = java.lang.Runtime.getRuntime().exec(
                            new String[] {jdkBinPath + "/jar", "cf", "resource.jar", "-C", tempPath, "."},null,new File(gsHome));
                    if (p.waitFor() != 0)
                        throw new IOException("jar exited with an error");
                }
                catch (Exception ex1) {
                    Utils.deleteDir(new File(tempPath));
                    publishFailed();
                    return;
                }
                // Once the archive exists, the staging directory is no longer needed. The jar is
                // copied into the web root and the copy in gsHome is deleted.
                Utils.deleteDir(new File(tempPath));

                Utils.copyFile(gsHome + "/resource.jar",
                               webappsRoot + "/resource.jar");

                new File(gsHome + "/resource.jar").delete();

                //plugin.jar
                progressBar.setString(RM.gs("正在发布CyberControl插件..."));
                progressBar.setStringPainted(true);

                // Merges every .jar in lib/plugin (the extension check ignores case) into one
                // plugin.jar. Each jar is extracted into a timestamp-named subfolder, then that
                // folder is repacked, copied to the web root and both temporaries are removed.
                // Entries extracted later overwrite earlier ones at the same path, and listFiles
                // gives no guaranteed order.
                File sysPlugin = new File(gsHome,
                                          "lib/plugin");
                if (sysPlugin.exists()) {
                    ArrayList jarList = new ArrayList();
                    File[] sysPluginContent = sysPlugin.listFiles();
                    for (int i = 0; i < sysPluginContent.length; i++) {
                        String fileName = sysPluginContent[i].getName().
                                          toLowerCase();
                        if (sysPluginContent[i].isFile() &&
                            fileName.endsWith(".jar")) {
                            jarList.add(sysPluginContent[i].getName());
                        }
                    }

                    if (jarList.size() > 0) {
                        String unzipPluginDirName = System.
                                                    currentTimeMillis() + "";
                        File unzipPluginDir = new File(sysPlugin,
                                unzipPluginDirName);
                        unzipPluginDir.mkdir();
                        for (int i = 0; i < jarList.size(); i++) {
                            try {
                                // The working directory is the extraction folder, so ../name
                                // points back at the source jar in lib/plugin. A failure for one
                                // jar is ignored and the rest are still extracted.
                                Process p = java.lang.Runtime.getRuntime().
                                        exec(new String[] {jdkBinPath + "/jar", "xf",
                                             "../" + (String) jarList.get(i)}, null,
                                             unzipPluginDir);
                                p.waitFor();
                            }
                            catch (Exception ex1) {}
                        }
                        try {
                            Process p = java.lang.Runtime.getRuntime().
                                        exec(new String[] {jdkBinPath + "/jar", "cf",
                                             unzipPluginDirName + ".jar", "-C",
                                             unzipPluginDirName, "."}, null,
                                    sysPlugin);
                            p.waitFor();
                        }
                        catch (Exception ex1) {

                        }
                        Utils.removeDir(unzipPluginDir.getAbsolutePath());
                        Utils.copyFile(sysPlugin.getAbsolutePath() + "/" +
                                       unzipPluginDirName + ".jar",
                                       webappsRoot + "/plugin.jar");
                        new File(sysPlugin.getAbsolutePath() + "/" +
                                 unzipPluginDirName + ".jar").delete();
                    }
                }

                progressBar.setString(RM.gs("正在发布网络资源..."));
                progressBar.setStringPainted(true);
                // The certificate is copied into the web root only for the duration of signing and
                // is deleted further down. The keystore goes to the user's home directory, which
                // is where jarsigner looks for .keystore by default.
                Utils.copyFile(gsHome + "/web/signature/CyberControl.crt",
                               webappsRoot + "/CyberControl.crt");
                Utils.copyFile(gsHome + "/web/signature/.keystore",
                               System.getProperty("user.home") +
                               "/.keystore");
                // The keystore password is the setting storepass of [keystore] in signature.ini
                // beside the keystore (outside the published folders), KEYSTORE_PASSWORD where it
                // is not set. jarsigner reads it from its environment (-storepass:env), so it is
                // not on the command line.
                String storePass = new ConfigFile(gsHome + "/web/signature/signature.ini").
                                   getValueString("keystore", "storepass", "KEYSTORE_PASSWORD");
                // An environment array passed to exec replaces the child's whole environment. The
                // current variables are therefore copied first, and the password variable is added
                // in the one extra slot.
                Map<String, String> env = System.getenv();
                String[] signEnv = new String[env.size() + 1];
                int envCount = 0;
                for (Map.Entry<String, String> entry : env.entrySet())
                    signEnv[envCount++] = entry.getKey() + "=" + entry.getValue();
                signEnv[envCount] = "CYBERCONTROL_STOREPASS=" + storePass;

                // Each jarsigner run uses the web root as its working directory, so the ./ paths
                // are the published files. Signing failures are not reported, and the publish
                // carries on.
                try {
                    Process p = java.lang.Runtime.getRuntime().
                                exec(new String[] {jdkBinPath + "/jarsigner", "-storepass:env", "CYBERCONTROL_STOREPASS", "./resource.jar", "CyberControl"},
                                         signEnv, new File(webappsRoot));
                    p.waitFor();
                }
                catch (Exception ex1) {
                }
                // Signs plugin.jar whenever one is present in the web root, whether it was written
                // by this run or an earlier one.
                if (new File(webappsRoot, "plugin.jar").exists()) {
                    try {
                        Process p = java.lang.Runtime.getRuntime().
                                    exec(new String[] {jdkBinPath + "/jarsigner", "-storepass:env", "CYBERCONTROL_STOREPASS", "./plugin.jar", "CyberControl"},
                                             signEnv, new File(webappsRoot));
                        p.waitFor();
                    }
                    catch (Exception ex1) {
                    }
                }

                // DCS.jar is republished as web.jar only when its modification time in seconds
                // differs from the value stored in stamp.ini. For example, 12345678 ms becomes
                // 12345. A missing DCS.jar reports 0, which matches the default 0 when no stamp
                // exists, so nothing is copied.
                long dcsLastModified = new File(gsHome + "/lib/DCS.jar").
                                       lastModified();
                ConfigFile stampIni = new ConfigFile(webappsRoot +
                        "/stamp.ini");
                int lastupdate = stampIni.getValueInt("update", "web", 0);
                if ( (dcsLastModified / 1000) != lastupdate) {
                    Utils.copyFile(gsHome + "/lib/DCS.jar",
                                   webappsRoot + "/web.jar");

                    try {
                        Process p = java.lang.Runtime.getRuntime().
                                    exec(new String[] {jdkBinPath + "/jarsigner", "-storepass:env", "CYBERCONTROL_STOREPASS", "./web.jar", "CyberControl"},
                                             signEnv, new File(webappsRoot));
                        p.waitFor();
                    }
                    catch (Exception ex1) {
                    }
                    // The stamp is updated after the signing attempt whether or not signing
                    // succeeded, so an unchanged DCS.jar is not copied again on later runs.
                    stampIni.setValue("update", "web", (int) (dcsLastModified / 1000));
                }

                long utilsLastModified = new File(gsHome + "/lib/Utils.jar").
                                       lastModified();
                int lastutilsupdate = stampIni.getValueInt("update", "Utils", 0);
                // Same stamp check as above, using the Utils key, for republishing and signing
                // Utils.jar.
                if ( (utilsLastModified / 1000) != lastutilsupdate) {
                    Utils.copyFile(gsHome + "/lib/Utils.jar",
                                   webappsRoot + "/Utils.jar");

                    try {
                        Process p = java.lang.Runtime.getRuntime().
                                    exec(new String[] {jdkBinPath + "/jarsigner", "-storepass:env", "CYBERCONTROL_STOREPASS", "./Utils.jar", "CyberControl"},
                                             signEnv, new File(webappsRoot));
                        p.waitFor();
                    }
                    catch (Exception ex1) {
                    }
                    stampIni.setValue("update", "Utils", (int) (utilsLastModified / 1000));
                }

                new File(webappsRoot + "/CyberControl.crt").delete();

                // The flag records the native byte order of the JVM that performs the publish. It
                // is created on big-endian machines and removed otherwise.
                File bigEndian = new File(webappsRoot + "/bigendian");
                if (ByteOrder.BIG_ENDIAN == ByteOrder.nativeOrder()) {
                    try {
                        FileWriter flagWriter = new FileWriter(bigEndian);
                        flagWriter.write(49);
                        flagWriter.flush();
                        flagWriter.close();
                    }
                    catch (IOException ex) {
                    }
                }
                else if (bigEndian.exists()) {
                    bigEndian.delete();
                }

            }

            // Reached after a loaded project has been fully published, and also when no project is
            // loaded at all. It resets the bar and re-enables the controls on this worker thread.
            progressBar.setString(RM.gs("发布成功"));
            progressBar.setIndeterminate(false);
            progressBar.setValue(0);
            JOptionPane.showMessageDialog(
                    parent,
                    RM.gs(
                            "发布成功."),
                    RM.gs(
                            "CyberControl工程Web发布"),
                    JOptionPane.INFORMATION_MESSAGE);

            publishing = false;
            publishButton.setEnabled(true);
            deleteButton.setEnabled(true);
            controlModeBox.setEnabled(true);
            reserveModeBox.setEnabled(true);
        }
    }

}
