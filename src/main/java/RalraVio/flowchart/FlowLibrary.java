/*
 * Manages flowchart drawings kept as ".drw" files in one level of subfolders under a root
 * directory: it lists folders and drawings, creates and deletes them, and hands out DrawFile
 * handles. A DrawFile pairs a path with a GraphObject. For an existing file, load() must fill the
 * graph before save() has anything to write. For a missing file, save() creates the file and a
 * fresh graph. Paths are built by joining rootPath, the folder and the name with "/".
 */
package RalraVio.flowchart;

import RalraVio.Base.OperationReport;
import RalraVio.GUI.GraphObject;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public final class FlowLibrary extends OperationReport
{
	/**
	 * Base directory for every path built here. listFolderNames assumes each converted child path
	 * starts with rootPath followed by one separator, e.g. root "data" and child "data/flowA" give
	 * the folder name "flowA".
	 */
	private String rootPath;
	
	public FlowLibrary(String r)
	{
		super(RM.gs("流程图资源管理模块"));
		rootPath=r;
	}
	
	public String getRootPath(){return rootPath;}
	
	/**
	 * Joins each folder with each of its drawing names as "folder.drawing", e.g. folder "main"
	 * with drawing "login" gives "main.login". Folders are visited in listFolderNames order.
	 */
	public Vector listDrawingPaths()
	{
		Vector path=new Vector();
		Vector fns=listFolderNames();
		
		for(Iterator it=fns.iterator();it.hasNext();)
		{
			String folder=(String)it.next();
			String[] dns=listDrawingNames(folder);
			
			for(String drawing:dns)
			{
				path.add(folder+"."+drawing);
			}
		}		
		return path;
	}
	
    public String[] listDrawingNames(String folderName)
    {
    	Vector names=new Vector();
      	String tmp=rootPath+"/"+folderName;
    	File ftmp=new File(tmp);
    	// The folder must exist and be a directory, since File.listFiles returns null otherwise.
    	File[] files=ftmp.listFiles();
    	
    	for(File file:files)
    	{
    		if(file.isDirectory()) continue;
    		
    		String fileName=file.getName();
    		// The last four characters are cut, so "login.drw" becomes "login".
    		if(fileName.endsWith("drw"))
    		names.add(fileName.substring(0,fileName.length()-4));
    	}
    	
    	String[] filenames=new String[names.size()];
    	for(int k=0;k<names.size();k++) filenames[k]=(String)names.get(k);
    	return filenames;
    }
    
    public Vector listDrawingFiles(String folderName)
    {
    	Vector files=new Vector(); 
    	String tmp=rootPath+"/"+folderName;
    	File ftmp=new File(tmp);
    	File[] fs=ftmp.listFiles();
    	
    	for(File file:fs)
    	{
    		if(file.isDirectory()) continue;
    		
    		String fileName=file.getName();
    		if(fileName.endsWith("drw"))
    		{
    			fileName=fileName.substring(0,fileName.length()-4);
    			String rf=Utility.convertPath(file.getPath())+"/";
    			// Appending "/" and then cutting at length-1 leaves the converted path with its
    			// first tmp.length() characters removed.
    			rf=rf.substring(tmp.length(),rf.length()-1);
    			files.add(new DrawFile(file.getPath(),fileName,rf));
    		}
    	}    	
        return files;    	    
	}    

    public boolean saveDrawing(DrawFile f,String parent,String name)
    {
    	String fullFileName = rootPath+"/"+parent+"/"+name+".drw";
    	DrawFile df = new DrawFile(fullFileName,parent,name);
    	// The graph reference is shared between f and the new handle, not copied.
    	if(f!=null) df.graph=f.graph;
    	return df.save();
    }
    
    public boolean deleteDrawing(String parent,String name)
    {
    	String fullFileName = rootPath+"/"+parent+"/"+name+".drw";
    	File df=new File(fullFileName);
    	df.delete();
    	return true;
    }

    public Vector listFolderNames()
    {
    	Vector names = new Vector();
    	File f = new File(rootPath);
    	File[] list = f.listFiles();
    	
    	for(File file:list)
    	{
    		if(file.isDirectory())
    		{
    			String path=Utility.convertPath(file.getPath())+"/";
    			String folderName = path.substring(rootPath.length()+1,path.length()-1);
    			names.add(folderName);
    		}
    	}    	      		
    	return names;    	    	    	
    }
    
    public boolean createFolder(String parent)
    {
        try
        {
        	String tmp=rootPath+"/"+parent;
        	File f=new File(tmp);
        	f.mkdir();
        	return true;
        }catch(Exception e){return false;}
    }
    
    public boolean deleteFolder(String parent)
    {
       	String tmp=rootPath+"/"+parent;
       	File f=new File(tmp);
       	// Only empty folders are removed. Otherwise the reason is recorded through the inherited
       	// addHistory and false is returned.
       	if(f.listFiles().length!=0)
       	{
      		addHistory(RM.gs("目录不为空"));
       		return false;
       	}
       	f.delete();
   		return true;
    }
    
    public DrawFile getDrawFile(String parent,String name)
    {
    	String fullFileName = rootPath+"/"+parent+"/"+name+".drw";
    	// Returns null when the file is absent. The handle returned has no graph until load() is
    	// called.
    	if(!new File(fullFileName).exists()) return null;
    	return new DrawFile(fullFileName,parent,name);
    }
    
    /**
     * Handle for one drawing file, holding its path, name, folder and the graph filled by load()
     * or created by save().
     */
    public static class DrawFile
    {
    	GraphObject graph;
    	String path;
    	String name;
    	String folder;
    	
    	public DrawFile(String p,String n,String f)
    	{
    		path=p;
    		folder=f;
    		name=n;
    	}
    	
    	public GraphObject getGraph(){return graph;}
    	
    	public static DrawFile create(String p,String n,String f)
    	{
    		// Accepts only paths ending in "drw" and returns null for anything else.
    		if(!p.endsWith("drw")) return null;
    		return new DrawFile(p,n,f);
    	}
    	
    	public boolean save()
    	{
    		File f=new File(path);
    		// A new graph is created only when the file did not exist. Otherwise the graph from
    		// load() is written. Returns false when there is no graph or writing fails.
    		if(!f.exists())
    		{
    			try
    			{
    				if(!f.createNewFile())
    					System.out.println(RM.gs(" 创建文件")+path+RM.gs("失败!"));
    			}catch(IOException e)
    			{
    				System.out.println(RM.gs(" 保存图形文件失败!"));
    			}	
    		    graph=GraphObject.CreateGraph(path);
    		}
    		if(graph==null) return false;

    		try{
            // Mode 0 is used here for saving, while load() opens the archive with mode 1.
            XArchive ar=new XArchive(path,0);		    	      
    		boolean saved=graph.Save(ar,null);
    		ar.Close();
    		// A false result from Save is turned into an exception, so one handler reports both
    		// kinds of failure and returns false.
    		if(!saved) throw new IOException();
    		}catch(Exception e)
    		{
    			System.out.println(RM.gs(" 保存图形文件失败!"));
    			return false;
    		}
       	    	
    		return true;
    	}
    	
    	public boolean load()
    	{
    		String path=this.path;
            try{
    		// A new GraphObject replaces any earlier graph before reading. If Load reports failure
    		// the graph is cleared to null, but after an exception it keeps the partly filled
    		// object.
    		graph=new GraphObject();
            XArchive ar=new XArchive(path,1);
            if(!graph.Load(ar)){graph=null;ar.Close();return false;}
    		ar.Close();
            }catch(java.io.IOException ee){ return false;}
             catch(Exception eee)
             { return false;}
            
            
       	    return true;
    	}    	
    }    
}
