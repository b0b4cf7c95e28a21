/*
 * FtpControl wraps one FTP client as an HMI component whose host, user, password and auto-connect
 * flag come from properties, an archive or another instance. connect() opens the control
 * connection and starts a background DownloadLoop thread, and login() then sets the session up for
 * transfers. The upload, download, listing and delete methods are synchronized on the control and
 * share a single client. Each of them walks from the root through the path segments before acting
 * on the file. Downloads can also be queued with addDownLoadTask; the loop takes tasks from the
 * shared list under a Gate and runs them through getFile. Progress and status reach listeners as
 * events 14101 to 14103.
 */
package com.zalnovia.DCSHMI.Controls;

import RalraVio.Utility.Gate;
import RalraVio.i18n.MyResourceManager;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPProgressMonitor;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.EventLib;
import com.zalnovia.univers.interfaces.PropertyDescriptor;
import com.zalnovia.univers.interfaces.TEventQueue;
import com.zalnovia.univers.interfaces.TEventSource;
import com.zalnovia.univers.interfaces.XArchive;
import com.zalnovia.univers.interfaces.XPropertyAccess;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Status text goes out as 14101 events through notifyStatus. Transfer byte counts go out as 14102
 * events from TransferMonitor, and 14103 marks a successful login.
 */
public final class FtpControl implements TEventSource, ComponentPanelInterface, XPropertyAccess
{
    /**
     * Holds the host, user name and password that connect() and login() read. It is filled by the
     * three-argument constructor, setProperty, Load or copy.
     */
    private ConnectionSettings        settings          = new ConnectionSettings();

    /**
     * Stays null until connect() succeeds. It is set back to null when connect or login fails, and
     * the transfer and listing methods test for null before doing anything.
     */
    private FTPClient                 client            = null;
    /**
     * Replaced by a fresh TransferMonitor before each transfer that reports progress.
     */
    private TransferMonitor           monitor           = null;
    /**
     * DownloadLoop checks this at the start of each pass. destroy() clears it, so the loop ends
     * after its current pass.
     */
    private boolean                   running           = true;
    /**
     * When true, initialize(true, ...) connects and logs in on a new thread. The flag is persisted
     * as a suffix on the stored password string.
     */
    private boolean                   autoConnect       = false;
    /**
     * DownloadTask objects kept in insertion order. addDownLoadTask and DownloadLoop change the
     * list only while holding taskLock, and the getTask* accessors index into it by position.
     */
    private ArrayList                 tasks             = new ArrayList();
    /**
     * The task DownloadLoop is running, or null between passes. TransferMonitor copies byte counts
     * into it.
     */
    private DownloadTask              currentTask       = null;

    /**
     * Guards the tasks list. Every acquire must be matched by a release on each exit path.
     */
    private Gate                        taskLock                = new Gate();
    /**
     * True only while a ConnectTask is inside connectAndLogin.
     */
    private boolean                     connecting              = false;
    /**
     * The DownloadLoop thread. connect() starts a new one only when there is none or it has ended.
     */
    private Thread                      loopThread              = null;
    /**
     * ------------------------------------------------
     * ************************************************
     * 初始化和初始化时运行程序区
     * ************************************************
     * ------------------------------------------------
     */
    public FtpControl()
    {
        // The same three IDs are returned by getEventList.
        EventLib.registerEventType(14101,RM.gs("状态报告"));
        EventLib.registerEventType(14102,RM.gs("进度报告"));
        EventLib.registerEventType(14103,RM.gs("连接成功"));
    }

    /**
     * Only sets the connection settings and does not register the event types; the no-argument
     * constructor does that.
     */
    public FtpControl(String hostName,String userName,String password)
    {
        settings = new ConnectionSettings();
        settings.host = hostName;
        settings.username = userName;
        settings.password = password;
    }
    /**
     * ------------------------------------------------
     * ************************************************
     * 输入输出部分
     * ************************************************
     * ------------------------------------------------
     */

    private void notifyStatus(String status)
    {
        // The event payload is a one-element array holding the message.
        TEventQueue.raiseEvent(this, 14101, new Object[]{ status});
    }

    /**
     * The host is used only if Utils.isNetUsable accepts it; otherwise no client is created and
     * false is returned. A successful call starts a DownloadLoop thread when none is alive; it runs
     * until destroy() clears running. login() must follow before transfers.
     */
    public synchronized boolean connect()
    {
        String host = null;
         if (Utils.isNetUsable(settings.host))
             host = settings.host;

        notifyStatus(RM.gs("正在连接...."));
        if (host == null)
        {
            notifyStatus(RM.gs("网络")+RM.gs("不可用"));
            return false;
        }

         try
         {
             // create client
             client = new FTPClient();
             client.setRemoteHost(host);
             // The control channel uses GB2312, so directory and file names sent as commands are
             // encoded in that charset.
             client.setControlEncoding("gb2312");
             // Opens the control connection only; user name and password are sent later by
             // login().
             client.connect();

             notifyStatus(RM.gs("连接成功"));

             // A repeated connect reuses a loop thread that is still alive instead of starting a
             // second one.
             if (loopThread == null || !loopThread.isAlive())
             {
                 loopThread = new Thread(new DownloadLoop());
                 loopThread.start();
             }

             return true;
         }
         catch (Exception e)
         {
             notifyStatus(RM.gs("远程机连接错误"));
             // Dropping the client makes later operations return early until connect() succeeds
             // again.
             client = null;
             return false;
         }
    }
    /**
     * Expects a prior successful connect(). With a null client the call throws inside the try, so
     * it is reported as a login error and returns false. On success it selects passive mode and
     * ASCII type, then raises 14103 with an empty string.
     */
    public synchronized boolean login()
    {
        try
        {
            notifyStatus(RM.gs("尝试登录"));
            client.login(settings.username,settings.password);
            // Passive mode has the client open the data connections to the server.
            client.setConnectMode(FTPConnectMode.PASV);
            client.setType(FTPTransferType.ASCII);
            notifyStatus(RM.gs("登录FTP服务器成功"));

            TEventQueue.raiseEvent(this, 14103, new Object[]{ ""});
            return true;
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("远程机登录错误"));
            // After a failed login the client is discarded, so a new connect() is needed before
            // retrying.
            client = null;
            return false;
        }
    }
    /**
     * Uploads without progress events, writing straight to remoteFileName in the target directory.
     * The transfer type is set after mkdir because mkdir leaves the session in ASCII mode.
     */
    public synchronized boolean putFile(String localFileName, String remoteDir,
                           String remoteFileName, boolean binary)
    {
        // Returns false with no status event when there is no session.
        if (client == null)
            return false;
        // make sure the directory exists
        mkdir(remoteDir);

        // extract path elements
        remoteDir.trim();
        remoteDir = Utils.convertPath(remoteDir);
        remoteDir = Utils.trimPath(remoteDir);
        // Strips leading slashes so each segment is entered relative to the root, e.g.
        // "//data/logs" reaching this loop leaves as "data/logs".
        while (remoteDir.length() > 0 && remoteDir.charAt(0) == '/')
            remoteDir = remoteDir.substring(1);
        String[] paths = Utils.seperateString(remoteDir, "/");

        // switch to it
        String previousDirectory = "";
        try
        {
            // Going to the root first makes the walk independent of the working directory left by
            // a previous call.
            client.chdir("/");
            if (binary)
                client.setType(FTPTransferType.BINARY);
            else
                client.setType(FTPTransferType.ASCII);
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("切换FTP方式错误"));
            return false;
        }
        for (int i = 0; i < paths.length; i++)
        {
            // Empty segments are skipped rather than sent to chdir.
            if (paths[i].length() > 0)
            {
                try
                {
                    client.chdir(paths[i]);
                }
                catch (Exception e)
                {
                    notifyStatus(RM.gs("切换到")+remoteDir+RM.gs("目录错误"));
                    return false;
                }
            }
        }
        try
        {
            // The file is written into the directory entered by the loop above.
            client.put(localFileName, remoteFileName);
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("上传")+remoteFileName+RM.gs("文件错误"));
            return false;
        }

        return true;
    }
    /**
     * Uploads to remoteFileName + ".bak", then deletes the target and renames the copy, so the
     * final name appears only after the upload has finished. A failed upload or rename is reported
     * as an upload error, a failed delete (no target yet) is ignored, and earlier steps are not undone.
     */
    public synchronized boolean putFileWithProgress(String localFileName, String remoteDir,
                                       String remoteFileName, boolean binary)
    {
        if (client == null)
            return false;
        // make sure the directory exists
        mkdir(remoteDir);

        // extract path elements
        remoteDir.trim();
        remoteDir = Utils.convertPath(remoteDir);
        remoteDir = Utils.trimPath(remoteDir);
        while (remoteDir.length() > 0 && remoteDir.charAt(0) == '/')
            remoteDir = remoteDir.substring(1);
        String[] paths = Utils.seperateString(remoteDir, "/");

        // switch to it
        String previousDirectory = "";
        try
        {
            client.chdir("/");
            if (binary)
                client.setType(FTPTransferType.BINARY);
            else
                client.setType(FTPTransferType.ASCII);
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("切换FTP方式错误"));
            return false;
        }
        for (int i = 0; i < paths.length; i++)
        {
            if (paths[i].length() > 0)
            {
                try
                {
                    client.chdir(paths[i]);
                }
                catch (Exception e)
                {
                    notifyStatus(RM.gs("切换到")+remoteDir+RM.gs("目录错误"));
                    return false;
                }
            }
        }
        try
        {
            // transfer files
            monitor = new TransferMonitor();
            client.setProgressMonitor(monitor);
            // Example: "report.csv" is uploaded as "report.csv.bak", the old "report.csv" is
            // deleted, and the copy is renamed to "report.csv".
            client.put(localFileName, remoteFileName+".bak");
            try
            {
                client.delete(remoteFileName);
            }
            catch (Exception e)
            {
                // The target may not exist yet; the rename below reports any real failure.
            }
            client.rename(remoteFileName+".bak",remoteFileName);
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("上传")+remoteFileName+RM.gs("文件错误"));
            return false;
        }

        return true;
    }
    /**
     * Counts queued, running and failed tasks. Completed ones disappear once DownloadLoop purges
     * them, which shifts the indexes used by the getters below.
     */
    public int getTaskNum()
    {
        return tasks.size();
    }
    public String getTaskRemoteName(int idx)
    {
        // Joins the fields exactly as they were queued, e.g. "logs" and "a.txt" give "logs/a.txt".
        return ((DownloadTask)tasks.get(idx)).remoteDir + "/" + ((DownloadTask)tasks.get(idx)).fileName;
    }
    public String getTaskLocalName(int idx)
    {
        return ((DownloadTask)tasks.get(idx)).localPath;
    }
    public int getTaskState(int idx)
    {
        // The state codes are those listed on DownloadTask.state.
        return ((DownloadTask)tasks.get(idx)).state;
    }
    public int getTaskTransfferBit(int idx)
    {
        // Narrowed from long to int, so counts above 2147483647 bytes wrap.
        return (int)((DownloadTask)tasks.get(idx)).transferred;
    }
    public int getTaskLength(int idx)
    {
        return (int)((DownloadTask)tasks.get(idx)).length;
    }

    /**
     * A duplicate is an exact match on both remoteDir and remoteFileName as passed in, with no
     * path normalisation; duplicates return false, except a failed one, which is queued again. size
     * is kept only for progress reporting.
     */
    public boolean addDownLoadTask(String localFileName,String remoteDir,String remoteFileName,boolean binary,long size)
    {
        //determine whether this task has been added.
        taskLock.acquire();
        // The scan and the add below run under the same lock, so a task cannot be added twice by
        // concurrent calls.
        for(Iterator it = tasks.iterator();it.hasNext();)
        {
            DownloadTask task = (DownloadTask)it.next();
            if (task.remoteDir.equals(remoteDir)&&task.fileName.equals(remoteFileName))
            {
                // A failed task is queued again; any other duplicate is refused. The Gate is not
                // released in a finally block, so each return path must release it itself.
                boolean retry = task.state == 3;
                if (retry)
                    task.state = 0;
                taskLock.release();
                return retry;
            }
        }
        // New tasks start in state 0 and are picked up in insertion order.
        tasks.add(new DownloadTask(localFileName, remoteDir ,  remoteFileName,binary,size));
        taskLock.release();
        return true;
    }

    /**
     * DownloadLoop uses this for queued tasks, and it can also be called directly. Unlike the
     * upload methods it does not create the remote directory. The synchronized lock makes it wait
     * for any other client operation in progress.
     */
    public synchronized boolean getFile(String localFileName, String remoteDir,
                           String remoteFileName, boolean binary)
    {
        // extract path elements
        remoteDir.trim();
        remoteDir = Utils.convertPath(remoteDir);
        remoteDir = Utils.trimPath(remoteDir);
        while (remoteDir.length() > 0 && remoteDir.charAt(0) == '/')
            remoteDir = remoteDir.substring(1);
        String[] paths = Utils.seperateString(remoteDir, "/");

        // switch to it
        String previousDirectory = "";
        if (client == null)
            return false;
        try
        {
            client.chdir("/");
            if (binary)
                client.setType(FTPTransferType.BINARY);
            else
                client.setType(FTPTransferType.ASCII);
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("切换FTP方式错误"));
            return false;
        }
        for (int i = 0; i < paths.length; i++)
        {
            if (paths[i].length() > 0)
            {
                try
                {
                    client.chdir(paths[i]);
                }
                catch (Exception e)
                {
                    notifyStatus(RM.gs("切换到")+remoteDir+RM.gs("目录错误"));
                    return false;
                }
            }
        }
        try
        {
            // transfer files
            monitor = new TransferMonitor();
            client.setProgressMonitor(monitor);
            // Copies remoteFileName from the directory just entered to localFileName. Byte counts
            // flow into currentTask through the monitor.
            client.get(localFileName, remoteFileName);
        }
        catch (Exception e)
        {
            // A false return here is what DownloadLoop records as state 3.
            notifyStatus(RM.gs("下载文件")+remoteFileName+RM.gs("错误"));
            return false;
        }

        return true;

    }
    /**
     * Walks the path from the root, entering each segment and creating it if it cannot be entered.
     * It leaves the working directory at the last segment and the type set to ASCII. Example: for
     * "a/b" with only "a" existing, chdir a succeeds, chdir b fails, then mkdir b and chdir b
     * follow.
     */
    public synchronized boolean mkdir(String path)
    {
        // extract path elements
        path.trim();
        path = Utils.convertPath(path);
        path = Utils.trimPath(path);
        while (path.length() > 0 && path.charAt(0) == '/')
            path = path.substring(1);
        String[] paths = Utils.seperateString(path, "/");

        // switch to it
        String previousDirectory = "";
        if (client == null)
            return false;
        try
        {
            client.chdir("/");
            // Callers that need binary mode set it after this method returns.
            client.setType(FTPTransferType.ASCII);
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("切换FTP方式错误"));
            return false;
        }
        for (int i = 0; i < paths.length; i++)
        {
            if (paths[i].length() > 0)
            {
                boolean chdirSuccess = true;
                // if it exists, this should work
                try
                {
                    client.chdir(paths[i]);
                }
                catch (Exception e)
                {
                    // Any chdir error counts as a missing directory; the mkdir attempt below then
                    // decides success.
                    chdirSuccess = false;
                }

                // if we couldn't chdir, it doesn't exist, so make it and chdir it
                if (!chdirSuccess)
                {
                    try
                    {
                        client.mkdir(paths[i]);
                        client.chdir(paths[i]);
                    }
                    catch (Exception e)
                    {
                        notifyStatus(RM.gs("创建") + path + RM.gs("目录错误"));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private  static FTPFile pollFtpFile(String inputLine)
    {
        int iRday = 0;
        while (true)
        {
        }
    }
    /**
     * Returns null after reporting a status message whenever there is no client or a step fails.
     * The declared exceptions are caught inside.
     */
    public synchronized FTPFile[] dirDetails(String path) throws FTPException, IOException 
    {
        // extract path elements
    	
        if(path.length()>0)
        {
            path.trim();
            path = Utils.convertPath(path);
            path = Utils.trimPath(path);
            while (path.length() > 0 && path.charAt(0) == '/')
                path = path.substring(1);
        }
        String[] paths = Utils.seperateString(path, "/");

        // switch to it
        String previousDirectory = "";
        if (client == null)
            return null;
        try
        {
            client.chdir("/");
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("切换FTP方式错误"));
            return null;
        }
        for (int i = 0; i < paths.length; i++)
        {
            if (paths[i].length() > 0)
            {
                try
                {
                    client.chdir(paths[i]);
                }
                catch (Exception e)
                {
                    notifyStatus(RM.gs("切换到")+path+RM.gs("目录错误"));
                    return null;
                }
            }
        }
        
        try
        {
            notifyStatus(RM.gs("列FTP目录.."));
            
            // An empty name lists the directory entered above.
            FTPFile[] fileList = client.dirDetails(""); 
            return fileList;
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("列目录")+path+RM.gs("错误"));
            return null;
        }
}

    public static void main(String[] argv)
    {
        SimpleDateFormat sdf = new SimpleDateFormat();
        
        try
        {
            Date date = sdf.parse("Sep 28 21:35");
            System.out.println(date);
        }
        catch (ParseException e)
        {
           System.out.println(e);
        }
    }

    /**
     * Same walk as dirDetails, but returns plain names and also reports a success status.
     */
    public synchronized String[] dir(String path)
    {
        // extract path elements
        if(path.length()>0)
        {
            path.trim();
            path = Utils.convertPath(path);
            path = Utils.trimPath(path);
            while (path.length() > 0 && path.charAt(0) == '/')
                path = path.substring(1);
        }
        String[] paths = Utils.seperateString(path, "/");

        // switch to it
        String previousDirectory = "";
        if (client == null)
            return null;
        try
        {
            client.chdir("/");
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("切换FTP方式错误"));
            return null;
        }
        for (int i = 0; i < paths.length; i++)
        {
            if (paths[i].length() > 0)
            {
                try
                {
                    client.chdir(paths[i]);
                }
                catch (Exception e)
                {
                    notifyStatus(RM.gs("切换到")+path+RM.gs("目录错误"));
                    return null;
                }
            }
        }
        try
        {
            notifyStatus(RM.gs("列FTP目录.."));
            String[] fileNames = client.dir();
            notifyStatus(RM.gs("列FTP目录成功"));
            return fileNames;
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("列目录")+path+RM.gs("错误"));
            return null;
        }
    }
    /**
     * Segments resolve from the root. A segment that cannot be entered is reported and nothing is
     * deleted.
     */
    public synchronized boolean removeFile(String path,String filename)
    {
        // extract path elements
        path.trim();
        path = Utils.convertPath(path);
        path = Utils.trimPath(path);
        while (path.length() > 0 && path.charAt(0) == '/')
            path = path.substring(1);
        String[] paths = Utils.seperateString(path, "/");

        // switch to it
        String previousDirectory = "";
        if (client == null)
            return false;
        try
        {
            client.setType(FTPTransferType.ASCII);
        }
        catch (Exception e)
        {
        }
        try
        {
            client.chdir("/");
        }
        catch (Exception e)
        {
            notifyStatus(RM.gs("切换到")+path+RM.gs("目录错误"));
            return false;
        }

        for (int i = 0; i < paths.length; i++)
        {
            if (paths[i].length() > 0)
            {
                // if it exists, this should work
                try
                {
                     client.chdir(paths[i]);
                }
                catch (Exception e)
                {
                    notifyStatus(RM.gs("切换到")+path+RM.gs("目录错误"));
                    return false;
                }
            }
        }

        try
        {
            client.delete(filename);
            return true;
        }
        catch (Exception e)
        {
            // This prefix comes from MyResourceManager.Del instead of an RM.gs lookup.
            notifyStatus(MyResourceManager.Del+filename+RM.gs("文件错误"));
            return false;
        }

    }
    /**
     * Runs connect and login off the caller's thread and marks the work with the connecting flag.
     */
    private class ConnectTask implements Runnable
    {
        public void run()
        {
            connecting = true;
            connectAndLogin();
            connecting = false;
        }
    }
    /**
     * The count received is cumulative for the current transfer. The event source is this monitor
     * object, not the FtpControl.
     */
    class TransferMonitor
            implements FTPProgressMonitor
    {
        /**
         * Set number of bytes that are transferred
         * @param count Total length of file to be transferred so far
         */
        public void bytesTransferred(long count)
        {
            // Updates a queued task's progress only while DownloadLoop has one selected.
            if (currentTask != null)
                currentTask.transferred = count;
            TEventQueue.raiseEvent(this, 14102, new Object[]{ count});
        }
    }
    /**
     * Values default to empty strings, so getProperty returns "" rather than null before they are
     * set.
     */
    private static class ConnectionSettings
    {
        public String host = "";
        public String username = "";
        public String password = "";

        public ConnectionSettings()
        {
        }

    }
    private static class DownloadTask
    {
        public String localPath;
        public String remoteDir;
        public String fileName;
        public boolean binary;
        public int state = 0;//0 prepared, 1 working, 2 completed, 3 failed
        /**
         * Updated by TransferMonitor while the task runs.
         */
        public long transferred = 0;
        /**
         * The caller's size, used only for getTaskLength; it is not compared with the server.
         */
        public long length;

        public DownloadTask(String localPath,String remoteDir,String fileName,boolean binary,long length)
        {
            this.localPath = localPath;
            this.remoteDir = remoteDir;
            this.fileName = fileName;
            this.binary = binary;
            this.length = length;
        }
    }
    /**
     * Each pass purges finished tasks and takes the first remaining one not in state 3 under the lock, then
     * transfers outside it so addDownLoadTask is not blocked during a download. It sleeps 100 ms
     * between passes and stops once running is false.
     */
    private class DownloadLoop implements Runnable
    {
        public void run()
        {
            while(running)
            {
                Iterator it = null;
                taskLock.acquire();
                for(it = tasks.iterator();it.hasNext();)
                {
                    DownloadTask task = (DownloadTask)it.next();
                    // Completed (2) and -1 tasks are dropped. Failed ones (3) stay so that
                    // addDownLoadTask can requeue them.
                    if (task.state == 2||task.state == -1)
                        it.remove();
                }
                // Cleared under the lock so TransferMonitor stops writing into a task from an
                // earlier pass.
                currentTask = null;
                for(it = tasks.iterator();it.hasNext();)
                {
                    DownloadTask task = (DownloadTask)it.next();
                    if (task.state != 3)
                    {
                        currentTask = task;
                        break;
                    }
                }
                taskLock.release();
                if (currentTask == null)
                {
                    try
                    {
                            Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    continue;
                }
                else
                {
                    // Marked running outside the lock, so addDownLoadTask sees it as a duplicate
                    // and refuses it.
                    currentTask.state = 1;
                    try
                    {
                       // Waits for the control's monitor if another client call is running. true
                       // maps to 2, which is purged next pass, and false maps to 3.
                       currentTask.state = getFile(currentTask.localPath,currentTask.remoteDir,currentTask.fileName,currentTask.binary) ? 2 : 3;
                    }
                    catch(Exception e)
                    {
                       // Unchecked exceptions also mark the task failed, and the loop carries on.
                       currentTask.state = 3;
                    }
                }
                try
                {
                       // Pauses 100 ms after a transfer as well as when idle.
                       Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }
    /**
     * login() runs even when connect() returned false; it then fails on the null client and
     * reports a login error.
     */
    private void connectAndLogin()
    {
        connect();
        login();
    }
    /**
     * ------------------------------------------------
     * ************************************************
     * 系统性质部分
     * ************************************************
     * ------------------------------------------------
     */

    public void destroy()
    {
        // Cleared before the connection check, so the loop stops even without a live session. The
        // client field is left as it is.
        running = false;
        if (client == null || !client.connected())
            return;
        try
        {
            client.quit();
        }
        catch (Exception e)
        {
        }

    }
    /**
     * ------------------------------------------------
     * ************************************************
     * XpropertyAccess interfaces
     * ************************************************
     * ------------------------------------------------
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Setting and getting match these localized names through RM.gs; the group name is not
        // compared.
        return new PropertyDescriptor[]
        {
                new PropertyDescriptor(RM.gs("FTP设置"), RM.gs("主机名"), RM.gs("设定连接的主机IP"), "String"),
                new PropertyDescriptor(RM.gs("FTP设置"), RM.gs("用户名称"), RM.gs("设定用户名称"), "String"),
                new PropertyDescriptor(RM.gs("FTP设置"), RM.gs("用户密码"), RM.gs("设定用户密码"), "String"),
                new PropertyDescriptor(RM.gs("FTP设置"), RM.gs("自动连接"), RM.gs("设定控件初始化时是否自动连接"), "Boolean"),
        };
    }
    /**
     * Matches on propertyName only and returns false for every name.
     */
    public boolean setProperty(String groupName, String propertyName, Object value)
    {
        if(propertyName.equals(RM.gs("主机名")))
        {
            settings.host = value.toString();
        }
        else if(propertyName.equals(RM.gs("用户名称")))
        {
            settings.username = value.toString();
        }
        else if(propertyName.equals(RM.gs("用户密码")))
        {
            settings.password = value.toString();
        }
        else if(propertyName.equals(RM.gs("自动连接")))
        {
            // Needs a Boolean value; any other type throws ClassCastException.
            autoConnect = (Boolean)value;
        }
        return false;
    }

    public Object getProperty(String groupName, String propertyName)
    {
        if(propertyName.equals(RM.gs("主机名")))
        {
            return settings.host;
        }
        else if(propertyName.equals(RM.gs("用户名称")))
        {
            return settings.username;
        }
        else if(propertyName.equals(RM.gs("用户密码")))
        {
            return settings.password;
        }
        else if(propertyName.equals(RM.gs("自动连接")))
        {
            return autoConnect;
        }
        return null;
    }
    public Object getPropertyConstraint(String groupName, String propertyName)
    {
        return null;
    }

    /**
     * ------------------------------------------------
     * ************************************************
     * TEventSource interfaces
     * ************************************************
     * ------------------------------------------------
     */
    public int[] getEventList()
    {
        return new int[]
        {
           14101,14102,14103
        };
    }

    /**
     * ------------------------------------------------
     * ************************************************
     * persistence
     * ************************************************
     * ------------------------------------------------
     */
    public void Save(XArchive dest)
    {
        try
        {
            dest.writeString(settings.host);
            dest.writeString(settings.username);
            // The password and flag share one string, e.g. "pw,1" when auto-connect is on.
            // IOExceptions are swallowed.
            dest.writeString(settings.password+","+(autoConnect?"1":"0"));
        }
        catch(IOException e)
        {
        }
    }
    public void Load(XArchive src)
    {
        try
        {
            settings.host = src.readString();
            settings.username = src.readString();
            String passwd = src.readString();
            // "pw,1" gives password "pw" with autoConnect true, and any flag other than "0" counts
            // as true. Without a comma the whole string is the password and autoConnect keeps its
            // value.
            if (passwd.indexOf(",")>=0)
            {
               String[] pair = passwd.split(",");
               settings.password = pair[0];
               autoConnect = !pair[1].equals("0");
            }
            else
            {
               settings.password = passwd;
            }
        }
        catch(IOException e)
        {
        }
    }
    /**
     * ------------------------------------------------
     * ************************************************
     * view
     * ************************************************
     * ------------------------------------------------
     */
    public JPanel getPanel(){return null;}

    /**
     * Connects only when loading with autoConnect set, on a new thread so this call returns before
     * the network work finishes.
     */
    public void initialize(boolean load, JFrame mainFrame, Object data)
    {
        if (load && autoConnect)
        {
            new Thread(new ConnectTask()).start();
        }
    }

    /**
     * Copies settings and the auto-connect flag only; the client, tasks and threads are not
     * shared. src must be an FtpControl or the cast throws.
     */
    public void copy(Object src)
    {
        this.settings.host = ((FtpControl)src).settings.host;
        this.settings.username = ((FtpControl)src).settings.username;
        this.settings.password = ((FtpControl)src).settings.password;
        this.autoConnect = ((FtpControl)src).autoConnect;
    }

   /**
    * Returns false without opening any configuration dialog.
    */
   public boolean configMe(JFrame parentFrame){return false;}

   /**
    * Loads ftp.gif relative to this class's package.
    */
   public ImageIcon getIcon()
   {return new ImageIcon(getClass().getResource("ftp.gif"));}
   public String getName(){return "FTPControl";}
   public String getDescription(){return "FTPControl";}
}
