/*
 * Stores objects as comma-separated lines in a text file, one object per line. Each line holds the
 * global ID first and then the property values. initWorld must run first: it expands the path with
 * StringReplacer, creates the file if it is missing and sets ready. Until then every operation
 * returns false or null. Each add, remove or update reads the whole file, edits the lines in
 * memory and then rewrites the file from scratch. The path is persisted by save and load and
 * edited through the property table.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.UIPlatform.StringReplacer;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.World.JWorldObj;
import RalraVio.World.ModelWorldObj;
import RalraVio.World.ObjectType;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

final public class PlainTextDataSet implements BindableDataSet {
	private String filePath = "";
	private ObjectType world;
	private boolean ready = false;
	
	/**
	 * If the file cannot be created, this returns false and ready stays false. An existing file is
	 * left as it is.
	 */
	public boolean initWorld(ObjectType iworld) {
		world = iworld;
		filePath = StringReplacer.applyReplacements(filePath);

		File F = new File(filePath);

		if( !F.exists()) {
			try {
				F.createNewFile();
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
		
		//读入所有对象
		Vector<String> objVec = TextFileReader.readfile(filePath);
		
		//将对象放入
		String objInfo = "";
		// The line starts with the global ID only when the model's key names equal ID32.
		// canRemove, canUpdate and getResults always read the first field as the ID.
		if (obj.getModel().getKeyNames(true).equals("ID32")) {
			objInfo = obj.GetGlobalID() + ",";
		}
		
		int am = ((ModelWorldObj)obj).propValues.length;
		for (int m=0;m<am;m++) {
			objInfo += ((ModelWorldObj)obj).propValues[m].toString() + "";
			if (m != am -1) {
				objInfo += ",";
			}
		}
		objVec.add(objInfo);
		
		//重新创建文件的内容
		TextFileWriter writer = new TextFileWriter(filePath);
		for (String item : objVec) {
			writer.write(item);
		}
		writer.close();
		
		return true;
	}
	
	public boolean canRemove(JWorldObj obj) 
	{
		
		if (!ready) {
			return false;
		}
		
		//读入所有对象
		Vector<String> objVec = TextFileReader.readfile(filePath);
		
		//删除对象
		for (String item : objVec) {
			// The first field is parsed as an int, and a non-numeric first field throws
			// NumberFormatException. The break after removing the first match also stops the loop
			// from continuing over the vector it just changed.
			int id = Integer.parseInt(item.split(",")[0]);
			if (id == obj.GetGlobalID()) {
				objVec.remove(item);
				break;
			}
		}
		
		//重新创建文件的内容
		TextFileWriter writer = new TextFileWriter(filePath);
		for (String item : objVec) {
			writer.write(item);
		}
		writer.close();
		
		return true;
	}

	public boolean canUpdate(JWorldObj obj) 
	{
		if (!ready) {
			return false;
		}
		
		//读入所有对象
		Vector<String> objVec = TextFileReader.readfile(filePath);
		
		//更新对象
		for (int m=0;m<objVec.size();m++) {
			String objInfo = objVec.get(m);
			int id = Integer.parseInt(objInfo.split(",")[0]);
			// Only the first line with a matching ID is rebuilt. If no line matches, the file is
			// rewritten unchanged and the method still returns true.
			if (id == obj.GetGlobalID()) {
				objInfo = obj.GetGlobalID() + ",";
				int am = ((ModelWorldObj)obj).propValues.length;
				for (int n=0;n<am;n++) {
					objInfo += ((ModelWorldObj)obj).propValues[n].toString() + "";
					if (n != am -1) {
						objInfo += ",";
					}
				}
				objVec.set(m, objInfo);
				break;
			}
		}
		
		//重新创建文件的内容
		TextFileWriter writer = new TextFileWriter(filePath);
		for (String item : objVec) {
			writer.write(item);
		}
		writer.close();
		
		return true;
	}

	public ArrayList getResults() 
	{
		if (!ready) {
			return null;
		}
		
		ArrayList objsVec = new ArrayList();
		//读入文件
		Vector<String> objVec = TextFileReader.readfile(filePath);
		for (int m=0;m<objVec.size();m++) {
			String info = objVec.get(m);
			String[] pvs = info.split(",");
			
			ModelWorldObj obj = new ModelWorldObj(world);
			obj.SetGlobalID(Integer.parseInt(pvs[0]));
			for (int n=0;n<pvs.length-1;n++) {
				obj.propValues[n].setValue(pvs[n+1]);
			}
			objsVec.add(obj);
		}
		
		return objsVec;
	}
	
	/**
	 * A read failure is ignored: filePath keeps its old value and the method still returns true.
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
	 * Returns false in every case, even after the path changes. The new path is expanded by
	 * StringReplacer only when initWorld runs again.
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
