/*
 * Carries out file operations against up to two RealDB server nodes, whose ids come from the
 * Server1ID and Server2ID keys of SysConfig.ini under homebase. A node counts as configured when
 * its id is above 0. Remote nodes are reached through RDBTools, while a node equal to this
 * machine's own id is served by the LocalTransporter or simply counted as done. Write-type methods
 * return a mask with bit 1 for node1 and bit 2 for node2, and reads try node1 before node2.
 * Listing works by having a node produce dir.txt in the matching local directory and reading it
 * back.
 */
package com.zalnovia.realdb.ftp;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.ftp.LocalTransporter;
import com.zalnovia.toolkits.ftp.Transporter;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <p>Description: 本地数据库文件传输工具</p>
 */
public class ServerTransporter  implements Transporter{
    
    /**
     * Server node ids resolved from configuration; an id of 0 or below means that server is not
     * configured and its branches are skipped.
     */
    int node1=0;
    int node2=0;
    
    /**
     * Id of the node this process runs on; a server with the same id is handled locally instead of
     * through RDBTools.
     */
    int localnode=0;
    private static ServerTransporter instance = null;
    /**
     * Read once when the class loads and shared by every instance.
     */
    static String homebase = SysProperty.getEnv(JRDBSet.HOMEBASE);
    LocalTransporter localTransporter=null;

    public ServerTransporter(){
        ConfigFile conCfg = new ConfigFile(homebase + "/config/SysConfig.ini");

        String tmp="";
        // A missing key yields an empty name, which is passed to getNodeIdByName as is.
        tmp=conCfg.getValueString("节点参数", "Server1ID", "");
        
        node1=RDBTools.getInstance().getNodeIdByName(tmp);

        tmp=conCfg.getValueString("节点参数", "Server2ID", "");
        node2=RDBTools.getInstance().getNodeIdByName(tmp);
        
        Object rdb=null;
        localnode=RDBTools.getInstance().getThisNodeID();
        
        localTransporter = new LocalTransporter(homebase);
    }
    
    /**
     * 发布文件至RealDB服务器；
     * @param localDir    本地目录
     * @param remoteDir    相对于RealDB的路径
     * @param FileName    文件名称
     * @param deleteSrcFlag    标志
     * @return    非0表示成功。通过掩码表示哪些服务器成功
     */
    public int putFile(String localDir, String remoteDir,
                         String FileName, boolean deleteSrcFlag)
    {
        int ret=0;
        
        remoteDir.trim();
        // Separators are converted and the path trimmed before the full path is built.
        remoteDir=Utils.trimPath(Utils.convertPath(remoteDir));
        
        // The node is sent only this remote path, encoded with the platform default charset.
        String fullpath=remoteDir+"/"+FileName;
        
        // Example: if node1 accepts and node2 fails the result is 1, if both accept it is 3, and
        // with no configured node it is 0. A server that is this node sets its bit without any
        // transfer.
        if(node1>0)
        {
            if(localnode!=node1)
            {
                boolean bret=RDBTools.getInstance().putFile(node1, fullpath.getBytes());
                if(bret)
                    ret=ret | 1;
            }
            else
                ret=ret | 1;
        }
        
        if(node2>0)
        {
            if(localnode!=node2)
            {
                boolean bret=RDBTools.getInstance().putFile(node2, fullpath.getBytes());
                if(bret)
                    ret=ret | 2;
            }
            else
                ret=ret | 2;
        }
        
        return ret; 
    }

    /**
     * 从RealDB下载文件至客户端的指定目录下；
     * @param localDir    本地目录
     * @param remoteDir    相对于RealDB的路径
     * @param FileName    文件名称
     * @param deleteSrcFlag    标志
     * @return    true,成功;false,失败
     */
    public boolean getFile(String localDir, String remoteDir,
                         String FileName, boolean deleteSrcFlag)
    {
        boolean ret=false;
        
        remoteDir.trim();
        remoteDir=Utils.trimPath(Utils.convertPath(remoteDir));
        
        String fullpath=remoteDir+"/"+FileName;
        
        // node1 is asked first; success, or node1 being this node, returns true without contacting
        // node2.
        if(node1>0)
        {
            if(localnode!=node1)
            {
                ret= RDBTools.getInstance().getFile(node1, fullpath.getBytes());
            }
            else
                ret=true;
        }
        
        if(ret)
            return true;
        
        // Reached only after node1 failed or is unconfigured; with neither server configured the
        // result stays false.
        if(node2>0)
        {
            if(localnode!=node2)
            {
                ret= RDBTools.getInstance().getFile(node2, fullpath.getBytes());
            }
            else
                ret=true;
        }
        
        return ret;    
    }
    
    /**
     * Unlike putFile, remoteDir is passed without normalization. On this node the directory is
     * made through localTransporter but no bit is set, so the mask reports only the remote
     * servers.
     */
    public int mkdir(String remoteDir)
    {
        int result=0;
        
        if(node1>0)
        {
            if(localnode!=node1)
            {
                boolean bret= 
                    RDBTools.getInstance().mkdir(node1, remoteDir.getBytes());
                if(bret)
                    result |=1;
            }
            else
                localTransporter.mkdir(remoteDir);
        }
    
        if(node2>0)
        {
            if(localnode!=node2)
            {
                boolean bret= 
                    RDBTools.getInstance().mkdir(node2, remoteDir.getBytes());
                if(bret)
                    result |=2;
            }
            else
                localTransporter.mkdir(remoteDir);
        }
        
        return result;    
    }

    public int removeFile(String remoteDir, String FileName, boolean deleteSrcFlag)
    {
        int result=0;
        
        // The full path here is built from remoteDir as given, without normalization.
        String fullpath=remoteDir+"/"+FileName;
        
        if(node1>0)
        {
            if(localnode!=node1)
            {
                // With deleteSrcFlag, FileName acts as a prefix: every listed file starting with
                // it is deleted, and the bit is set if any single delete succeeds. Example: the
                // prefix log over log1.txt and log2.txt deletes both.
                if(deleteSrcFlag)
                {
                    ArrayList aList=new ArrayList();
                    boolean bret=listFiles(aList, remoteDir, FileName, null, node1);
                    if(bret)
                    {
                        for(int i=0;i<aList.size();i++)
                        {
                            fullpath=remoteDir+"/"+aList.get(i);
                            bret=RDBTools.getInstance().deleteFile(node1, fullpath.getBytes());
                            if(bret)
                                result |=1;
                        }
                    }
                }
                else
                {
                    // Without the flag only the exact file is deleted.
                    boolean bret=
                    RDBTools.getInstance().deleteFile(node1, fullpath.getBytes());
                    if(bret)
                        result |=1;
                }

                // After a remote delete, the local copy under homebase is removed as well, with
                // the same flag.
                localTransporter.removeFile(remoteDir, FileName, deleteSrcFlag);
            }
            else
            {
                // On this node only the local removal runs, and the bit is set whatever it
                // returned.
                localTransporter.removeFile(remoteDir, FileName, deleteSrcFlag);
                result |=1;
            }
        }

        // Same steps for node2, setting bit 2.
        if(node2>0)
        {
            if(localnode!=node2)
            {
                if(deleteSrcFlag)
                {
                    ArrayList aList=new ArrayList();
                    boolean bret=listFiles(aList, remoteDir, FileName, null, node2);
                    if(bret)
                    {
                        for(int i=0;i<aList.size();i++)
                        {
                            fullpath=remoteDir+"/"+aList.get(i);
                            bret=RDBTools.getInstance().deleteFile(node2, fullpath.getBytes());
                            if(bret)
                                result |=2;
                        }
                    }
                }
                else
                {
                    boolean bret=
                    RDBTools.getInstance().deleteFile(node2, fullpath.getBytes());
                    if(bret)
                        result |=2;
                }
                
                localTransporter.removeFile(remoteDir, FileName, deleteSrcFlag);
            }
            else
            {
                localTransporter.removeFile(remoteDir, FileName, deleteSrcFlag);
                result |=2;
            }
        }
        
        return result;    
    }
    
    /**
     * Fills aList with the names on one node. Returns true only when the node's listDir call
     * succeeded and dir.txt exists afterwards, and false for a node id of 0 or below, a failed
     * call or a missing file. The prefix and extension filters are applied to the names after they
     * are read.
     */
    public boolean listFiles(ArrayList aList, String remoteDir, String filePrefix, String extName, int node)
    {
        remoteDir.trim();
        remoteDir=Utils.trimPath(Utils.convertPath(remoteDir));

        String subDir = "";
        String appDir = "";
        String filter = "*.*";

        String temptString="";

        //make sure path of destination
        localTransporter.mkdir(remoteDir);

        // Cleared first so a false result leaves the list empty and one list can be reused across
        // nodes.
        aList.clear();
        if(node>0)
        {
            // Any old dir.txt is deleted before the request, so a listing left by an earlier call
            // cannot be read as this one.
            File tmpfile =
            new File(homebase+remoteDir+"/dir.txt");
            if (tmpfile.exists())
                tmpfile.delete();
            
            boolean bret=RDBTools.getInstance().listDir(node, remoteDir.getBytes());
            if(bret)
            {
                if(tmpfile.exists())
                {
                    FileReader fr=null;
                    BufferedReader bfr=null;
                    try
                    {
                         fr=new FileReader(tmpfile);
                         bfr=new BufferedReader(fr);
                    }
                    catch(FileNotFoundException fx)
                    {
                        // A file that disappears between the exists check and opening gives false.
                        return false;
                    }
                    
                    try
                    {
                        // Reading stops at end of file or at the first empty line; an I/O error
                        // keeps the names read so far and still returns true.
                        temptString=bfr.readLine();
                        while(temptString!=null && temptString.length()>0){
                            aList.add(temptString);
                            temptString=bfr.readLine();
                        }        
                        bfr.close();
                        fr.close();  
                    }
                    catch(IOException ix)
                    {}  
                
                    // Filters run only when there are names and at least one filter is given. The
                    // prefix filter runs first, then the extension filter on what remains.
                    // Example: from a.dat, a.txt and b.dat, the prefix a and the extension .dat
                    // leave just a.dat.
                    if (   (aList.size() > 0) &&
                        ( ((filePrefix != null) && (filePrefix.length() > 0) ) ||
                          ((extName != null) && (extName.length() > 0))
                         ))
                    {
                        ArrayList tmplist = new ArrayList();
                        if (filePrefix != null && filePrefix.length() > 0)
                        {
                            for (int i = 0; i < aList.size(); i++)
                                if (((String) (aList.get(i))).startsWith(filePrefix))
                                    tmplist.add(aList.get(i));
                            aList.clear();
                            for (int i = 0; i < tmplist.size(); i++)
                                aList.add(tmplist.get(i));
                        }
                        tmplist.clear();
                        if (extName != null && extName.length() > 0)
                        {
                            for (int i = 0; i < aList.size(); i++)
                                if (((String) (aList.get(i))).endsWith(extName))
                                    tmplist.add(aList.get(i));
                            aList.clear();
                            for (int i = 0; i < tmplist.size(); i++)
                                aList.add(tmplist.get(i));
                        }
                    }
                    
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
    *
    * @param remoteDir String
    * @param filePrefix String
    * @param extName String
    * @return null 表示无文件或操作失败，否则是文件数组
    */
    public String[] listFiles(String remoteDir, String filePrefix, String extName)
    {
        // found stops node2 from being asked once node1 has answered.
        boolean found=false;

        String aFile[]=null;
        ArrayList aList = new ArrayList();
        if(node1>0)
        {
            if(localnode!=node1)
            {
                boolean bret=listFiles(aList, remoteDir, filePrefix, extName, node1);
                if(bret)
                {
                    // An empty listing leaves aFile null, which the caller reads as no files.
                    if(aList.size()>0)
                    {
                        aFile=new String[aList.size()];
                        for(int i=0;i<aFile.length;i++)
                        {
                            aFile[i]=(String)aList.get(i);   
                        }
                    }
                    // Set even when the listing was empty, so an empty result from node1 is final
                    // and node2 is not consulted.
                    found=true;
                }
            }
            else
            {
            	// This node lists its own directory through localTransporter.
            	aFile=localTransporter.listFiles(remoteDir, filePrefix, extName);
            	found=true;
            }
        }
        
        if(!found&&node2>0)
        {
            if(localnode!=node2)
            {
                // For node2 the result comes from the list contents alone; listFiles empties the
                // list on entry, so nothing from node1 carries over.
                boolean bret=listFiles(aList, remoteDir, filePrefix, extName, node2);
                if(aList.size()>0)
                {
                    aFile=new String[aList.size()];
                    for(int i=0;i<aFile.length;i++)
                    {
                        aFile[i]=(String)aList.get(i);   
                    }
                }
            }
            else
            	aFile=localTransporter.listFiles(remoteDir, filePrefix, extName);
        }
        
        return aFile;
    }

    /**
     * 在远程目录更改文件名
     * @param oldFilePrefix String
     * @param newFilePrefix String
     * @param remoteDir String
     * @param deleteSrcFlag boolean true时在目录下所有文件名中查找oldFilePrefix并替换，否则直接更改该文件名
     * @return int 掩码表示处理了哪些服务器
     */
    public int renameFiles(String oldFilePrefix, String newFilePrefix,
                                String remoteDir, boolean deleteSrcFlag)
    {
        // Renames on each configured server: remote servers go through RDBTools and then the local
        // copy is renamed too. A configured server's bit is set whether or not any rename
        // succeeded, so the mask shows which servers were handled rather than outcomes.
        int result=0;
        
        remoteDir.trim();
        remoteDir=Utils.trimPath(Utils.convertPath(remoteDir));
        
        ArrayList aList=new ArrayList();
        boolean bret;
        boolean processed=false;
        
        if(node1>0)
        {
            if(localnode!=node1)
            {
                if(deleteSrcFlag)
                {
                    // With deleteSrcFlag the whole directory is listed without filters, and each
                    // name is tested below.
                    bret=listFiles(aList, remoteDir, null, null, node1);
                    if(bret && aList.size()>0)
                    {
                        String oldFullname="";
                        String newFullname="";
                        String[] aFile=new String[aList.size()];
                        
                        for(int i=0;i<aList.size();i++)
                            aFile[i]=(String)aList.get(i);   
                        for(int i=0;i<aFile.length;i++)
                        {
                            String curName=aFile[i];
                            
                            // Matching uses indexOf, so oldFilePrefix may appear anywhere in the
                            // name, not only at its start.
                            if (curName.indexOf(oldFilePrefix) < 0)
                                continue;
                            
                            // replaceFirst treats oldFilePrefix as a regular expression and
                            // replaces its first match. Example: old tmp_ and new day_ turn
                            // tmp_01.dat into day_01.dat, and x_tmp_.dat into x_day_.dat.
                            String newName = curName.replaceFirst(oldFilePrefix,
                                                                  newFilePrefix);
                            oldFullname = remoteDir + "/" + curName;
                            newFullname = remoteDir + "/" + newName;
                    
                            RDBTools.getInstance().renameFile(node1, oldFullname.getBytes(), newFullname.getBytes());
                        }
                        
                    }
                }
                else
                {
                    // Without the flag the two arguments are whole file names, and a single rename
                    // is sent.
                    String oldFullname = remoteDir + "/" + oldFilePrefix;
                    String newFullname = remoteDir + "/" + newFilePrefix;
                    RDBTools.getInstance().renameFile(node1, oldFullname.getBytes(), newFullname.getBytes());
                }
                
                localTransporter.renameFiles(oldFilePrefix, newFilePrefix, remoteDir, deleteSrcFlag);
            }
            else
            {
                localTransporter.renameFiles(oldFilePrefix, newFilePrefix, remoteDir, deleteSrcFlag);
                // Marks the local rename as done, so node2 also being this node does not repeat
                // it.
                processed=true;
            }
            result |=1;
        }
        
        if(node2>0)
        {
            if(localnode!=node2)
            {
                if(deleteSrcFlag)
                {
                    bret=listFiles(aList, remoteDir, null, null, node2);
                    if(bret && aList.size()>0)
                    {
                        String oldFullname="";
                        String newFullname="";
                        String[] aFile=new String[aList.size()];
                        
                        for(int i=0;i<aList.size();i++)
                            aFile[i]=(String)aList.get(i);   
                        for(int i=0;i<aFile.length;i++)
                        {
                            String curName=aFile[i];
                            
                            if (curName.indexOf(oldFilePrefix) < 0)
                                continue;
                            
                            String newName = curName.replaceFirst(oldFilePrefix,
                                                                  newFilePrefix);
                            oldFullname = remoteDir + "/" + curName;
                            newFullname = remoteDir + "/" + newName;
                    
                            RDBTools.getInstance().renameFile(node2, oldFullname.getBytes(), newFullname.getBytes());
                        }
                        
                    }
                }
                else
                {
                    String oldFullname = remoteDir + "/" + oldFilePrefix;
                    String newFullname = remoteDir + "/" + newFilePrefix;
                    RDBTools.getInstance().renameFile(node2, oldFullname.getBytes(), newFullname.getBytes());
                }
                
                localTransporter.renameFiles(oldFilePrefix, newFilePrefix, remoteDir, deleteSrcFlag);
            }
            else if(processed==false)
            {
                // Runs only if node1's branch did not already rename locally as this node.
                localTransporter.renameFiles(oldFilePrefix, newFilePrefix, remoteDir, deleteSrcFlag);
            }
            result |=2;
        }
        
        return result; 
    }

    /**
     * Nothing is held open, so there is nothing to release.
     */
    public void destroy()
    {
    }
}
