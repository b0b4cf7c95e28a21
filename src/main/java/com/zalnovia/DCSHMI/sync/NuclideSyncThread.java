/*
 * Polls in the background for a flag file in the project's DevConfig directory under the NUCLIDE
 * environment path. Every 5 seconds, if the flag exists and no sync is running, it asks the user
 * whether to sync. On yes it backs up the exchange directory to temp, deletes the flag, and starts
 * SyncBuildThread with a splash window. That thread runs the ExchangeMgr build, refreshes the DPU
 * tree and removes the backup. The syncing field is shared by both threads: the poller sets it and
 * the build thread clears it in a finally block.
 */
package com.zalnovia.DCSHMI.sync;

import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.dpu.DPUTreeManager;
import com.zalnovia.dpu.buildFromNuclide.ExchangeMgr;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class NuclideSyncThread extends Thread {
    private String devConfigDir = null;         //DevConfig目录
    private String flagFilePath = null;         //标记文件
    private boolean syncing = false;            //是否正在同步
    private EditFrame editFrame = null;         //编辑器主框架
    private ImageIcon waitIcon = null;          //等待动画

    public NuclideSyncThread(EditFrame editFrame) {
        this.editFrame = editFrame;

        String nuclide = SysProperty.getEnv("NUCLIDE");
        String projectName = JRDBSet.ProjectName;
        // Both paths are built by string concatenation with forward slashes from the NUCLIDE
        // variable and the project name; the flag file sits inside devConfigDir.
        devConfigDir = nuclide + "/project/" + projectName + "/DevConfig/";
        flagFilePath = nuclide + "/project/" + projectName + "/DevConfig/flag.txt";
        waitIcon = new ImageIcon(getClass().getResource("images/wait.gif"));
    }

    @Override
    public void run() {
        try {
            // The loop only ends through an exception; an InterruptedException from sleep is
            // caught below, printed, and stops polling.
            while (true) {
                File flag = new File(flagFilePath);
                //首先检查标记文件是否存在
                if (flag.exists() && !syncing) {
                    int res = JOptionPane.showConfirmDialog(null, RM.gs("是否从Nuclide同步实时库？"),
                            RM.gs("确认"), JOptionPane.YES_NO_OPTION);
                    // 0 is YES_OPTION. Any other answer, including closing the dialog, deletes the
                    // flag so the same request is not offered again.
                    if(res == 0) {
                        // Set before the build thread starts, so the next poll already skips.
                        syncing = true;
                        //先备份原来的exchange目录
                        copyDirectory(devConfigDir + "exchange", devConfigDir + "temp");
                        //删除标记文件
                        flag.delete();
                        //开始从Nuclide同步
                        SplashWindow sw = new SplashWindow(editFrame, waitIcon, RM.gs("正在从Nuclide同步实时库..."), 0, Color.white);
                        SyncBuildThread sbt = new SyncBuildThread(sw);
                        sbt.start();
                    } else {
                        //取消本次同步
                        flag.delete();
                    }
                }
                Thread.sleep(5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制文件
     *
     * @param oldPath        源文件路径
     * @param newPath        目标文件路径
     */
    public void copyFile(String oldPath, String newPath) {
        // Copies in 1024-byte chunks. A missing source or an uncreatable target prints a stack
        // trace; any other IOException is silently swallowed.
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        try {
            FileInputStream fi = new FileInputStream(oldFile);
            FileOutputStream fo = new FileOutputStream(newFile);

            int readLen = 0;
            byte[] buf = new byte[1024];

            while ((readLen = fi.read(buf)) != -1)
                fo.write(buf, 0, readLen);

            fi.close();
            fo.flush();
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            //Ignore
        }
    }

    /**
     * 复制文件夹
     *
     * @param srcPath        源目录路径
     * @param desPath        目标目录路径
     */
    public void copyDirectory(String srcPath, String desPath) {
        // Replaces the target completely: an existing target is deleted, recreated, and then
        // filled with files and recursively copied subdirectories. If the source does not exist,
        // listFiles returns null and an empty target is left.
        File src = new File(srcPath);
        File des = new File(desPath);
        // The separator is added only to the string used for child names; des was already built
        // from the original path.
        if (!desPath.endsWith(File.separator))
            desPath = desPath + File.separator;
        if (des.exists()) {
            //先删除已有的目标目录
            deleteRecursive(desPath);
        }
        // Checked again because the deletion above should have removed the old target; if mkdirs
        // fails nothing is copied and only a message is printed.
        if (!des.exists()) {
            boolean b = des.mkdirs();
            if (b) {
                File[] arrFiles = src.listFiles();
                for (int i = 0; arrFiles != null && i < arrFiles.length; i++) {
                    File f = arrFiles[i];
                    if (f.isFile())
                        copyFile(f.getAbsolutePath(), desPath + f.getName());
                    else if (f.isDirectory())
                        copyDirectory(f.getAbsolutePath(), desPath + f.getName());
                }
            } else
                System.out.println("复制目录失败：创建目的目录失败！");
        }
    }

    /**
     * 删除文件及其子文件
     *
     * @param file           要删除的文件路径
     */
    public boolean deleteRecursive(String file) {
        // Deletes depth-first, children before the directory itself; a missing path does nothing,
        // and the result is true in every case.
        File f = new File(file);
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File f2 = files[i];
                    deleteRecursive(f2.getAbsolutePath());
                }
                //删除自己
                f.delete();
            } else
                f.delete();
        }
        return true;
    }

    //同步过程线程，防止阻塞UI
    class SyncBuildThread extends Thread {
        SplashWindow splashWindow = null;

        /**
         * The splash is shown on the calling thread before start, so it is visible during the
         * one-second pause in run.
         */
        public SyncBuildThread(SplashWindow splash) {
            splashWindow = splash;
            splashWindow.showSplash();
        }

        @Override
        public void run() {
            try {
                sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The finally block always resets syncing and closes the splash. If the build throws,
            // the tree refresh and the temp deletion are skipped, so the backup of exchange stays
            // in temp.
            try {
                //执行同步构建
                ExchangeMgr.getInstance().build(editFrame);
                //重新显示树形结构
                DPUTreeManager treeMgr = (DPUTreeManager)editFrame._ProjectTree.findManager("DPU");
                treeMgr.refresh(0,0);
                //完成构建，删除旧文件
                deleteRecursive(devConfigDir + "temp");
            } finally {
                //重置同步标志
                syncing = false;
                //关闭提示窗口
                splashWindow.close();
                splashWindow = null;
            }
        }
    }
}
