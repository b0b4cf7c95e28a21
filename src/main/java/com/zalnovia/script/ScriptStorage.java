/*
 * Reads and writes the project's script data under ProjectPath/function. The start script, the
 * stop script and the cycle and trigger task lists go through XArchive as an int version followed
 * by the data, while global.js is plain text handled with FileReader and FileWriter. Readers catch
 * failures while reading and return whatever they got, so an unreadable file comes back as an
 * empty string or an empty list. Each writer emits the newest layout its matching reader accepts,
 * and each reader branches on the stored version so older files still load.
 */
package com.zalnovia.script;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 脚本的文件存储和读取功能
 */

public class ScriptStorage
{
    public static int KIND_0 = 0;
    public static int KIND_1 = 1;
    public static int KIND_2 = 2;
    public static int KIND_3 = 3;
    public static int KIND_4 = 4;

    static public ScriptStorage instance = null;
    static public ScriptStorage getInstance()
    {
        if(instance == null) instance = new ScriptStorage();
        return instance;
    }

    private ScriptStorage()
    {
    }

    //读启动脚本，后缀为start
    public String readStartScript()
    {
	    // Every reader here opens its XArchive with mode 1 and every writer with mode 0. The
	    // version int is read only to move past it, because the start file has one layout.
	    XArchive ar = new XArchive(JRDBSet.getInstance().ProjectPath + "/function/start", 1);
    	String result = "";

        try
        {
            int version = ar.readInt();
            result = ar.readString();
        }
        catch(Exception e)
        {
        }
        finally
        {
            ar.Close();
        }
	
        return result;
    }

    //读停止脚本，后缀为stop
    public String readStopScript()
    {
	    // Same layout as the start file: a version int, then the script string written by
	    // writeStopScript.
	    XArchive ar = new XArchive(JRDBSet.getInstance().ProjectPath + "/function/stop", 1);
    	String result = "";

        try
        {
            int version = ar.readInt();
            result = ar.readString();
        }
        catch(Exception e)
        {
        }
        finally
        {
            ar.Close();
        }
	
        return result;
    }

    //读取全局脚本js文件
    public String readGlobalScript()
    {
    	String retValue = "";
    	// Each line gets the platform separator appended, so a file without a final newline gains
    	// one, and on Windows "\n" line endings become "\r\n".
    	String s = System.getProperty("line.separator");
    	String fileName = JRDBSet.getInstance().ProjectPath + "/function/global.js";

    	FileReader fr = null;
		BufferedReader in = null;

		try
		{
		    fr = new FileReader(fileName);
	 	    in = new BufferedReader(fr);
		}
		catch(FileNotFoundException e)
		{
			// A missing file gives "" instead of an error, the same result as an empty file.
			return "";
		}
	
		try
		{
			String line = in.readLine();
	
			while(line != null)
			{
		   		retValue += (line + s);
		   		line = in.readLine();
			}
			in.close();
			fr.close();
		}
		catch(IOException e)
		{
		}

		return retValue;
    }

    //存储全局脚本js文件
    public void writeGlobalScript(String aText)
    {
	    String fileName = JRDBSet.getInstance().ProjectPath + "/function/global.js";

    	File file = new File(fileName);
	    FileWriter fw = null;
	
    	try
    	{
	        // FileWriter truncates the file, so aText replaces all of the earlier global.js,
	        // written in the platform's default charset.
	        fw = new FileWriter(file);
        	fw.write(aText);
        	fw.close();
    	}
    	catch(IOException e)
    	{
    	}
    }

    public void writeStartScript(String aScript)
    {
	    String fileName = JRDBSet.getInstance().ProjectPath + "/function/start";
	    XArchive ar = new XArchive(fileName, 0);

        try
        {
    	    // Version 1 here matches the single layout readStartScript expects.
    	    ar.writeInt(1);
    	    ar.writeString(aScript);
    	}
    	catch(IOException ioe)
    	{
    	}
        finally
        {
      	    ar.Close();
        }
    }

    public void writeStopScript(String aScript)
    {
	    String fileName = JRDBSet.getInstance().ProjectPath + "/function/stop";
	    XArchive ar = new XArchive(fileName, 0);
	    
        try
        {
    	    ar.writeInt(1);
    	    ar.writeString(aScript);
    	}
    	catch(IOException ioe)
    	{
    	}
        finally
        {
      	    ar.Close();
        }
    }

    //读取周期性任务列表
    public ArrayList readCycleTasks()
    {
        ArrayList list = new ArrayList();
	    XArchive ar = new XArchive(JRDBSet.getInstance().ProjectPath + "/function/cycletask", 1);
    	TaskConfig task = null;

        try
        {
    	    // Layouts by version: 1 holds name, period and script; 2 adds enabled; 3 adds
    	    // serverExec. For a version-1 file, enabled and serverExec keep whatever new
    	    // TaskConfig() gives them.
    	    int version = ar.readInt();

    	    int count = ar.readInt();
    	    for(int i = 0; i < count; i++)
    	    {
      	    	// With any version other than 1 to 3, nothing is read, and count blank TaskConfig
      	    	// objects are still added.
      	    	task = new TaskConfig();

                if(version == 1)
      	    	{
                    task.taskName = ar.readString();
                    task.periodMs = ar.readInt();
                    task.script = ar.readString();
                }
                else if(version == 2)
                {
                    task.taskName = ar.readString();
                    task.periodMs = ar.readInt();
                    task.script = ar.readString();
                    task.enabled = ar.readBoolean();
                }
                else if(version == 3)
                {
                    task.taskName = ar.readString();
                    task.periodMs = ar.readInt();
                    task.script = ar.readString();
                    task.enabled = ar.readBoolean();
                    task.serverExec = ar.readBoolean();
                }
      	    	list.add(task);
    	    }
    	}
    	catch(Exception e)
    	{
    	}
        finally
        {
      	    ar.Close();
        }
	
        return list;
    }

    //写周期性任务列表
    public void writeCycleTasks(ArrayList list)
    {
	    XArchive ar = new XArchive(JRDBSet.getInstance().ProjectPath + "/function/cycletask", 0);
	    TaskConfig task = null;
	
        try
        {
    	    // The value is 3, the newest layout readCycleTasks handles; the field order below must
    	    // match its version-3 branch.
    	    int VER_2 = 3;
    	    ar.writeInt(VER_2);
    	    // A null list fails here after the version is written, and the reader then finds no
    	    // count and returns an empty list. A non-TaskConfig element makes the cast fail and
    	    // leaves a file whose count exceeds the records written.
    	    ar.writeInt(list.size());

    	    for(int i = 0; i < list.size(); i++)
    	    {
      	    	task = (TaskConfig)list.get(i);
                ar.writeString(task.taskName);
                ar.writeInt(task.periodMs);
                ar.writeString(task.script);
                ar.writeBoolean(task.enabled);
                ar.writeBoolean(task.serverExec);
            }
    	}
    	catch(Exception e)
    	{
    	}
        finally
        {
      	    ar.Close();
        }
    }

    //读取条件触发任务列表
    public ArrayList readTriggerTasks()
    {
        ArrayList list = new ArrayList();
	    XArchive ar = new XArchive(JRDBSet.getInstance().ProjectPath + "/function/triggertask", 1);
    	ScriptConfig task = null;

        try
        {
    	    // Version 2 adds the trailing visible flag to the version-1 layout. Any other version
    	    // gives count ScriptConfig objects with no fields read.
    	    int version = ar.readInt();

    	    int count = ar.readInt();
    	    for(int i = 0; i < count; i++)
    	    {
      	    	task = new ScriptConfig();

                if(version == 1)
                {
                    task.name = ar.readString();
                    task.path = ar.readString();
                    task.enabled = ar.readBoolean();
                    task.stopOnError = ar.readBoolean();
                    task.logEnabled = ar.readBoolean();
                    task.autoRun = ar.readBoolean();
                    task.quiet = ar.readBoolean();
                    task.maxLines = ar.readInt();
                    task.maxSize = ar.readInt();
                    task.group = ar.readString();
                    task.owner = ar.readString();
                    task.icon = ar.readString();
                    task.label = ar.readString();
                }
                else if(version == 2)
                {
                    task.name = ar.readString();
                    task.path = ar.readString();
                    task.enabled = ar.readBoolean();
                    task.stopOnError = ar.readBoolean();
                    task.logEnabled = ar.readBoolean();
                    task.autoRun = ar.readBoolean();
                    task.quiet = ar.readBoolean();
                    task.maxLines = ar.readInt();
                    task.maxSize = ar.readInt();
                    task.group = ar.readString();
                    task.owner = ar.readString();
                    task.icon = ar.readString();
                    task.label = ar.readString();
                    task.visible = ar.readBoolean();
                }
      	    	list.add(task);
    	    }
    	}
    	catch(Exception e)
    	{
    	}
        finally
        {
      	    ar.Close();
        }
	
        return list;
    }

    //写条件触发任务列表
    public void writeTriggerTasks(ArrayList list)
    {
	    XArchive ar = new XArchive(JRDBSet.getInstance().ProjectPath + "/function/triggertask", 0);
	    ScriptConfig task = null;
	
        try
        {
    	    // Matches the version-2 branch of readTriggerTasks; the field order below must stay
    	    // the same as that branch.
    	    int VER_2 = 2;
    	    ar.writeInt(VER_2);
    	    ar.writeInt(list.size());

    	    for(int i = 0; i < list.size(); i++)
    	    {
      	    	task = (ScriptConfig)list.get(i);
                ar.writeString(task.name);
                ar.writeString(task.path);
                ar.writeBoolean(task.enabled);
                ar.writeBoolean(task.stopOnError);
                ar.writeBoolean(task.logEnabled);
                ar.writeBoolean(task.autoRun);
                ar.writeBoolean(task.quiet);
                ar.writeInt(task.maxLines);
                ar.writeInt(task.maxSize);
                ar.writeString(task.group);
                ar.writeString(task.owner);
                ar.writeString(task.icon);
                ar.writeString(task.label);
                ar.writeBoolean(task.visible);
            }
    	}
    	catch(Exception e)
    	{
    	}
        finally
        {
      	    ar.Close();
        }
    }

}
