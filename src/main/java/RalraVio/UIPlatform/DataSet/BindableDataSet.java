/*
 * Contract for a dataset bound to a world object type: initWorld supplies the type, the can*
 * methods gate edits, getResults returns the result rows, and load and save persist the
 * configuration through an archive.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.XProperty;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;

import com.zalnovia.univers.interfaces.XArchive;

import java.util.ArrayList;

public interface BindableDataSet extends XProperty{

	public boolean initWorld(ObjectType worldType);
	
	public boolean acceptValue(Object data);
	
	public boolean canAdd(JWorldObj obj);
	public boolean canUpdate(JWorldObj obj);
	public boolean canRemove(JWorldObj obj);
	
	/**
	 * 返回结果集
	 */
	public ArrayList getResults();
	
	public boolean load(XArchive xar,int golbalSize,int baseOffset);
	public boolean save(XArchive xar,int golbalSize,int baseOffset);	
	
}
