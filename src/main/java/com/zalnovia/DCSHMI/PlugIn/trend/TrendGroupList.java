/*
 * Keeps the named trend groups as a Swing list model and persists them all in one file,
 * trendcurve.trend, in a directory taken from configuration. The file holds two version ints, a
 * group count, and then each group's own serialized data. The constructor loads the file, and
 * addGroup, renameGroup and saveGroups rewrite it in full. Lookups compare names with equals and
 * act on the first match.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import RalraVio.Base.X2;
import RalraVio.GUI.GraphObject;

import com.zalnovia.DCSHMI.Runtime.CurveCacheService;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;

// 趋势曲线归档管理对象
public class TrendGroupList extends AbstractListModel {
	private CurveCacheService runtime;
	private String dataDir = "";
	/**
	 * Vector order is both the list index shown by the model and the order written to the file.
	 */
	private Vector groups = new Vector(); //CurveListModel列表对象

	public TrendGroupList(CurveCacheService runtime) {
		this.runtime = runtime;
		
		dataDir = X2.getConfServer().GetConfig(RM.gs("趋势组文件目录"));

		loadGroups();
	}
	
	// 根据名称创建新群组, 如果已经有同名群组,返回null
	public CurveListModel createGroup(String name) {
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			CurveListModel aModel = (CurveListModel)iter.next();
			if (aModel.getName().equals(name)) {
				return null;				
			}
		}
		
		// The new group is added but not saved; a duplicate name returns null above and leaves the
		// list unchanged.
		CurveListModel aModel = new CurveListModel(name, runtime);
		groups.add(aModel);
		fireContentsChanged(this, 0, groups.size() - 1);
		
		return aModel;
	}
	
	// 添加一个已经存在的群组到组列表
	public void addGroup(CurveListModel aModel) {
		groups.add(aModel);
		fireContentsChanged(this, 0, groups.size() - 1);	
		
		saveGroups();
	}
	
	// 创建一份已经存在的群组的复制
	public CurveListModel copyGroup(String srcName, String dstName) {
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			CurveListModel aModel = (CurveListModel)iter.next();
			if (aModel.getName().equals(srcName)) {
				// The copy is returned without being added to the list; an unknown srcName gives
				// null.
				CurveListModel newModel = new CurveListModel(dstName, runtime);
				newModel.copyFrom(aModel);
				return newModel;
			}
		}
		
		return null;		
	}
		
	// 根据名称删除群组, 如果没有该群组,返回false
	public boolean removeGroup(String name) {
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			CurveListModel aModel = (CurveListModel)iter.next();
			if (aModel.getName().equals(name)) {
				// The index is taken before removal so fireIntervalRemoved reports the row the
				// group held; returning right away keeps the iterator from advancing over the
				// changed vector.
				int index = groups.indexOf(aModel);
				groups.remove(aModel);
				aModel = null;
				fireIntervalRemoved(this, index, index);
				
				return true;				
			}
		}
		
		return false;
	}
	
	// 根据名称查找群组, 没有则返回null
	public CurveListModel findGroup(String name) {
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			CurveListModel aModel = (CurveListModel)iter.next();
			if (aModel.getName().equals(name)) {
				return aModel;				
			}
		}
		
		return null;		
	}

	public Object getElementAt(int index) {
		return groups.get(index);
	}

	public int getSize() {
		return groups.size();
	}
	
	public void loadGroups() {
		String fileName = dataDir + "/trendcurve.trend";
		XArchive reader = new XArchive(fileName, 1);
		// Any exception, such as a missing file, is swallowed; groups read before it stay in the
		// list.
		try {
			int majorVersion = reader.readInt();
			int minorVersion = reader.readInt();
			
			int count = reader.readInt();	
			for (int n=0;n<count;n++) {
				CurveListModel aModel = new CurveListModel(runtime);
				// The same reader advances through the groups in sequence, and each group's load
				// also receives the file's version pair.
				aModel.load(reader, majorVersion, minorVersion);
				groups.add(aModel);
			}
			
			reader.Close();
		} catch (Exception e) {
		}
	}	
	
	public void renameGroup(String oldName, String newName) {
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			CurveListModel aModel = (CurveListModel)iter.next();
			if (aModel.getName().equals(oldName)) {
				// Only the first group with oldName is renamed, and the file is rewritten at once.
				aModel.setName(newName);		
				fireContentsChanged(this, 0, groups.size() - 1);
				
				saveGroups();
				
				break;				
			}
		}			
	}
	
	public void saveGroups() {
		// The graph library's version pair is written as the file's version header.
		int version[] = GraphObject.glibGetGraphLibVersion();
		String fileName = dataDir + "/trendcurve.trend";
		XArchive writer = new XArchive(fileName, 0);
		try {
			writer.writeInt(version[0]);
			writer.writeInt(version[1]);

			int count = groups.size();
			writer.writeInt(count);				
			for (int n=0;n<count;n++) {
				CurveListModel aModel = (CurveListModel)groups.get(n);
				aModel.save(writer, version[0], version[1]);
				// Each group is marked unmodified once its data has been written.
				aModel.clearModified();
			}

			writer.Close();
		} catch (Exception e) {
		}

	}
}
