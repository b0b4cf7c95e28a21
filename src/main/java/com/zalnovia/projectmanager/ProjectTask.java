/*
 * Runs one long project operation on a background thread, picked by the action code: delete, copy,
 * export to a zip, import from a zip, or build a new project from a template; any other code does
 * nothing. All work goes through the ProjectManager passed in: its homePath roots every path, its
 * helpers do the file work, and its projects list and _table are updated directly from this
 * thread. Each branch ends with enableButtons(null, true), which in branches with a catch block
 * runs even after a failure.
 */
package com.zalnovia.projectmanager;

import com.zalnovia.toolkits.utils.ConfigFile;


import java.io.File;
import java.io.IOException;

public class ProjectTask extends Thread
{
    /**
     * 0：删除工程，1：拷贝工程,2:导出工程,3:导入工程,4:装载模板
     */
    int action=0;
    /**
     * Picks the config/size file copied in action 4 and the Capacity value written to
     * runtimeconfig.ini; e.g. 2 reads config/size2.
     */
    int capacity=1;
    String projectName;
    String targetName;
    /**
     * Position in manager.projects of the entry removed by action 0; other actions ignore it.
     */
    int index=0;
    /* 是否使用model_i模板 */
    boolean useOtherModel=false;
    ProjectManager manager=null;
    public ProjectTask(ProjectManager manager,int action,int index,String projectName,String targetName,int capacity,boolean useOtherModel)
    {
        this.action=action;
        this.capacity=capacity;
        this.index=index;
        this.projectName=projectName;
        this.targetName=targetName;
        this.useOtherModel=useOtherModel;
        this.manager=manager;
    }
    public void run()
    {
        if(action==0)
        {
            /* 删除工程 */
            File projectDir=new File(manager.homePath+"/project/"+projectName);
            /* 删除目录 */
            manager.deleteDir(projectDir);
            /* 从清单中删除 */
            manager.projects.remove(index);
            manager.rebuildTable();
            // Keeps the refreshed row in range: with five projects, deleting index 4 leaves four
            // and refreshes row 3; deleting the only project gives min(0,-1) = -1, which max
            // raises to 0.
            manager._table.refreshRow(Math.max(0,Math.min(index,manager.projects.size()-1)));
            manager._table.revalidate();
            manager._table.repaint();
            manager.enableButtons(null,true);
        }
        else if(action==1)
        {
            /* 拷贝工程 */
            File src=new File(manager.homePath+"/project/"+projectName);
            File dest=new File(manager.homePath+"/project/"+targetName);
            try
            {
                manager.copyDirectory(src,dest);   
            }
            catch(IOException ignore)
            {
                //当拷贝失败
            }
            // A failed copy is ignored and the entry for targetName is still added, so the list
            // can show a project whose folder is incomplete.
            ProjectEntry pe=new ProjectEntry(targetName);
            manager.projects.add(pe);
            manager.rebuildTable();
            manager._table.expandRow(manager.projects.size()-1);
            manager._table.revalidate();
            manager._table.repaint();
            manager.enableButtons(null,true);
        }
        else if(action==2)
        {
            /* 导出工程 */
            try
            {
                Process zip=null;
                // The array form of exec passes each path as one argument with no shell parsing,
                // so spaces stay inside it; waitFor blocks until zip exits, and the exit status is
                // not checked.
                zip=Runtime.getRuntime().exec(new String[]{"zip","-q",targetName,"-r",manager.homePath+"/project/"+projectName});
                zip.waitFor();
            }
            catch(Exception ignore)
            {
                //当导出异常
            }
            manager.enableButtons(null,true);
        }
        else if(action==3)
        {
            /* 导入工程 */
            try
            {
                // Extracts into a new folder under project named by the current time in
                // milliseconds; it is deleted again below once the import has been copied out.
                String tmpdir=manager.homePath+"/project/"+System.currentTimeMillis()+"";
                Process unzip=null;
                unzip=Runtime.getRuntime().exec(new String[]{"unzip","-q",projectName,"-d",tmpdir});
                unzip.waitFor();
                File f=new File(tmpdir);
                if(f.exists())
                {
                    String searchPath=manager.searchDir(f,"project");
                    if(searchPath!=null)
                    {
                        // Only the first entry under the found folder is imported; File.listFiles
                        // gives no ordering guarantee, so with several entries the choice is up to
                        // the file system.
                        File[] possible=(new File(searchPath)).listFiles();
                        if(possible.length>0)
                        {
                            /* 拷贝该目录到projects目录下 */
                            String newProjectName=possible[0].getName();
                            File newProject=new File(manager.homePath+"/project/"+newProjectName);
                            // An existing folder of the same name is deleted first so the import
                            // replaces it instead of mixing old and new files.
                            if(newProject.exists())
                                manager.deleteDir(newProject);
                            manager.copyDirectory(possible[0],newProject);
                            /* 检查前工程目录是否重复 */
                            for(int n=0;n<manager.projects.size();n++)
                            {
                                // Removes the first entry whose name matches ignoring case, so the
                                // re-added entry does not appear twice.
                                ProjectEntry entry=(ProjectEntry)manager.projects.get(n);
                                if(entry.projectName.equalsIgnoreCase(newProjectName))
                                {
                                    manager.projects.remove(n);
                                    break;
                                }
                            }
                            ProjectEntry pe=new ProjectEntry(newProjectName);
                            manager.projects.add(pe);
                            manager.rebuildTable();
                            manager._table.expandRow(manager.projects.size()-1);
                            manager._table.revalidate();
                            manager._table.repaint();
                        }
                    }
                    manager.deleteDir(f);
                }
                
            }
            catch(Exception ignore)
            {
                //当导入异常 
            }
            manager.enableButtons(null,true);
        }
        else if(action==4)
        {
            /* 装载模板 */
            try
            {
                String loadModelName=targetName;
                // TSR and TSA are recorded and matched as DCS, while targetName still chooses
                // which template folder is copied.
                if(targetName.equals("TSR")||targetName.equals("TSA"))
                    loadModelName="DCS";
                /* 拷贝默认模板 */
                File projectDir=new File(manager.homePath+"/project/",projectName);
                // Both branches copy a whole base template, delete its other or 其他资源 folder, then
                // copy back only the targetName folder from under data/model, so the project ends
                // with a single template folder such as project/<name>/TSR.
                if(useOtherModel)
                {
                    File modelDir=new File(manager.homePath+"/data/model_i");
                    manager.copyDirectory(modelDir,projectDir);
                    /* 先删除掉其他目录 */
                    manager.deleteDir(new File(manager.homePath+"/project/"+projectName+"/other"));
                    /* 拷贝工程模板到工程目录下 */
                    File destDir=new File(manager.homePath+"/project/"+projectName+"/"+targetName);
                    File sourceDir=new File(manager.homePath+"/data/model/other/"+targetName);
                    manager.copyDirectory(sourceDir,destDir);
                }
                else
                {
                    File modelDir=new File(manager.homePath+"/data/model");
                    manager.copyDirectory(modelDir,projectDir);
                    /* 先删除掉其他目录 */
                    manager.deleteDir(new File(manager.homePath+"/project/"+projectName+"/其他资源"));
                    /* 拷贝工程模板到工程目录下 */
                    File destDir=new File(manager.homePath+"/project/"+projectName+"/"+targetName);
                    File sourceDir=new File(manager.homePath+"/data/model/其他资源/"+targetName);
                    manager.copyDirectory(sourceDir,destDir);
                }
                /* 修改配置文件 */
                String configPath=manager.homePath+"/project/"+projectName+"/config/runtimeconfig.ini";
                ConfigFile configFile=new ConfigFile(configPath);
                configFile.setValue("全局配置","工程性质",loadModelName);
                /* 将适应的闪屏文件改为splash.gif，其余文件删除 */
                File[] resources=(new File(manager.homePath+"/project/"+projectName+"/resource")).listFiles();
                // Each resource file whose name begins with loadModelName becomes splash.gif and
                // every other file is deleted; subfolders stay. If resource is missing, listFiles
                // returns null and the loop throws, so the outer catch skips the list update.
                for(File res:resources)
                {
                    if(res.isFile())
                    {
                        if(res.getName().startsWith(loadModelName))
                        {
                            res.renameTo(new File(manager.homePath+"/project/"+projectName+"/resource/splash.gif"));
                        }
                        else
                            res.delete();
                        
                    }
                }
                /* 拷贝容量配置文件 */
                String currentSizePath=this.manager.homePath+"/project/"+projectName+"/config/currentsize";
                File tf=new File(currentSizePath);
                String sourcePath=this.manager.homePath+"/config/size"+capacity;
                
                File sf=new File(sourcePath);
                // A failed capacity copy is ignored, so the project still gets its Capacity value
                // and list entry.
                try {
                    manager.copyFile(sf,tf);
                } catch (IOException ex) {
                    
                }
            
                /* 写容量文件 */
                ConfigFile cf=new ConfigFile(manager.homePath+"/project/"+projectName+"/config/runtimeconfig.ini"); 
                cf.setValue("系统","Capacity",capacity);
                /* 更新工程列表 */
                ProjectEntry pe=new ProjectEntry(projectName);
                manager.projects.add(pe);
                manager.rebuildTable();
                manager._table.expandRow(manager.projects.size()-1);
                manager._table.revalidate();
                manager._table.repaint();
                
            }
            catch(Exception ignore)
            {
            }
            manager.enableButtons(null,true);    
        }
    }
}
