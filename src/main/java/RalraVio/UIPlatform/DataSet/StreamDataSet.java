/*
 * Stores objects in a binary XArchive file that holds a count followed by the saved form of each
 * object. initWorld must run first: it expands the path with StringReplacer, creates a missing
 * file holding a count of 0 and sets ready. Without ready, every operation returns false or null.
 * Add, remove and update each load every object as a ModelWorldObj of the stored ObjectType and
 * change the list in memory. They then reopen the file with mode 0 and save the whole list back.
 * The path is persisted by save and load and edited through the property table.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.UIPlatform.StringReplacer;
import RalraVio.World.JWorldObj;
import RalraVio.World.ModelWorldObj;
import RalraVio.World.ObjectType;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

final public class StreamDataSet implements BindableDataSet {
	private String filePath = "";
	private ObjectType world;
	private boolean ready = false;
	
	public boolean initWorld(ObjectType iworld) {
		// Keeps the type used to build each object read back from the file.
		world = iworld;
		filePath = StringReplacer.applyReplacements(filePath);

		File F = new File(filePath);

		// A missing file is created holding an empty archive (a count of 0); if creation fails,
		// ready stays false and every operation refuses.
		if( !F.exists()) {
			try {
				F.createNewFile();
				XArchive ar = new XArchive(filePath,0);
				ar.writeInt(0);
				ar.Close();
			}
			catch(IOException e) {
				return false;
			}
		}
		ready = true;
		
		return true;
	}
	
	public boolean canAdd(JWorldObj obj) 
	{
		if (!ready) {
			return false;
		}
		
		// A read error stops loading and keeps the objects read so far. That partial list, plus
		// the new object, is what gets written back, so any unread tail of the file is dropped.
		XArchive ar = new XArchive(filePath,1);
		ArrayList objsVec = new ArrayList();
		try {
			int num = ar.readInt();
			for (int n=0;n<num;n++) {
				JWorldObj _obj = new ModelWorldObj(world);
				_obj.Load(ar);
				objsVec.add(_obj);
			}
		}
		catch(IOException e) {
			
		}
		finally {
			ar.Close();
		}
		
		//将对象放进去
		objsVec.add(obj);
		try {
			//将新的对象写入
			ar = new XArchive(filePath,0);
			ar.writeInt(objsVec.size());
			for (int n=0;n<objsVec.size();n++) {
				JWorldObj _obj = (JWorldObj)objsVec.get(n);
				_obj.Save(ar);
			}
		}
		catch(IOException e) {
			return true;
		}
		finally {
			ar.Close();
		}
		
		return true;
	}
	
	public boolean canRemove(JWorldObj obj) 
	{
		if (!ready) {
			return false;
		}
		
		XArchive ar = new XArchive(filePath,1);
		ArrayList objsVec = new ArrayList();
		try {
			int num = ar.readInt();
			for (int n=0;n<num;n++) {
				JWorldObj _obj = new ModelWorldObj(world);
				_obj.Load(ar);
				
				// Every stored object whose global ID matches is dropped, not just the first. For
				// example, stored IDs 3, 5 and 3, after removing 3, are written back as a count of
				// 1 followed by 5. With no match the file is rewritten unchanged.
				if (_obj.GetGlobalID() != obj.GetGlobalID()) {
					objsVec.add(_obj);
				}
			}
		}
		catch(IOException e) {
			
		}
		finally {
			ar.Close();
		}
		
		try {
			//将新的对象写入
			ar = new XArchive(filePath,0);
			ar.writeInt(objsVec.size());
			for (int n=0;n<objsVec.size();n++) {
				JWorldObj _obj = (JWorldObj)objsVec.get(n);
				_obj.Save(ar);
			}
		}
		catch(IOException e) {
			return true;
		}
		finally {
			ar.Close();
		}
		
		return true;
	}

	public boolean canUpdate(JWorldObj obj) 
	{
		if (!ready) {
			return false;
		}
		
		XArchive ar = new XArchive(filePath,1);
		ArrayList objsVec = new ArrayList();
		try {
			int num = ar.readInt();
			for (int n=0;n<num;n++) {
				JWorldObj _obj = new ModelWorldObj(world);
				_obj.Load(ar);
				
				// The passed object replaces every stored object with the same global ID and keeps
				// its position in the list. All other objects are written back as they were
				// loaded.
				if (obj.GetGlobalID() == _obj.GetGlobalID()) {
					objsVec.add(obj);
				}
				else {
					objsVec.add(_obj);
				}
			}
		}
		catch(IOException e) {
			
		}
		finally {
			ar.Close();
		}
		
		try {
			//将新的对象写入
			ar = new XArchive(filePath,0);
			ar.writeInt(objsVec.size());
			for (int n=0;n<objsVec.size();n++) {
				JWorldObj _obj = (JWorldObj)objsVec.get(n);
				_obj.Save(ar);
			}
		}
		catch(IOException e) {
			return true;
		}
		finally {
			ar.Close();
		}
		
		return true;
	}

	public ArrayList getResults() 
	{
		if (!ready) {
			return null;
		}
		
		XArchive ar = new XArchive(filePath,1);
		ArrayList objsVec = new ArrayList();
		try {
			int num = ar.readInt();
			for (int n=0;n<num;n++) {
				JWorldObj _obj = new ModelWorldObj(world);
				_obj.Load(ar);
				objsVec.add(_obj);
			}
		}
		catch(IOException e) {
			// A read error returns the objects loaded before it, with the file closed by the
			// finally block.
			return objsVec;
		}
		finally {
			ar.Close();
		}

		return objsVec;
	}
	
	/**
	 * A read failure is ignored: filePath keeps its old value and the method returns true.
	 */
	public boolean load(XArchive ar,int w,int d) {
		try {
			filePath = ar.readString();
		}
		catch(IOException e) {
			
		}
		
		return true;
	}
	public boolean save(XArchive ar,int w,int d) {
		try {
			ar.writeString(filePath);
		}
		catch(IOException e) {
			return false;
		}
		
		return true;
	}
	
	public boolean acceptValue(Object value) {
		return true;
	}

	public boolean getPropTbl(PropertiesTblObj propTbl) 
	{
		propTbl.addProp(RM.gs("存储件配置"), RM.gs("文件路径"), "String");
		
		return true;
	}

	public Object getProp(String windowName,String propName) {
		if (propName.equals(RM.gs("文件路径"))) {
			return filePath;
		}
		
		return null;
	}

	/**
	 * Returns false even when the path changes. The new path is expanded by StringReplacer only
	 * when initWorld runs again.
	 */
	public boolean dispatchProps(String windowName, String propName, Object value) {
		if (propName.equals(RM.gs("文件路径"))) {
			filePath = value.toString();
		}
		return false;
	}
	
	public Object getPropConstraintPara(String propName) 
	{
		return null;
	}
}
