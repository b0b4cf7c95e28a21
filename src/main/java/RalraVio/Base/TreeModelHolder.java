/*
 * Wraps a Swing DefaultTreeModel so it can be copied and archived. Copy and Clone set the model to
 * Utility.cloneDTM of the source's model. Save writes the model as one object and Load replaces
 * it, and archive errors are swallowed, so a failed read keeps the old model.
 */
package RalraVio.Base;

import RalraVio.Utility.Utility;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

import javax.swing.tree.DefaultTreeModel;

public final class TreeModelHolder implements IXStorage, IXClone
{
	DefaultTreeModel treeModel;
	
	public TreeModelHolder()
	{
	}
	public TreeModelHolder(DefaultTreeModel model)
	{
		this.treeModel = model;
	}
	public DefaultTreeModel getTreeModel()
	{
		return this.treeModel;
	}
	
	public boolean Copy(Object src, boolean deep)
	{
		this.treeModel = Utility.cloneDTM(((TreeModelHolder)src).treeModel);
		return true;
	}
	
	public Object Clone (boolean deep)
	{
		TreeModelHolder th = new TreeModelHolder();
		th.Copy(this,true);
		return th;
	}
	
	public void Save (XArchive ar)
	{
		try {
			ar.writeObject(this.treeModel);
		} catch (IOException e) {
		}
	}
	
	public void Load (XArchive ar)
	{
		try {
			this.treeModel = (DefaultTreeModel)ar.readObject();
		} catch (ClassNotFoundException e1) {
		} catch (IOException e1) {
		}
	}
}
