/*
 * Holds a list of table column definitions plus a world reference. Copying deep-clones every
 * column but shares the same world object.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.World.ObjectType;

import com.zalnovia.toolkits.utils.RM;

import java.util.Iterator;
import java.util.Vector;

public class DataBinding implements IXClone
{
	/**
	 * 表字段定义
	 */
  public Vector items = new Vector();

	private ObjectType world = null;
  
  public String toString()
  {
    return RM.gs("点击这里进行数据设置");
  }  
  
  public void setWorld(ObjectType _world)
  {
  	this.world = _world;
  }
  
  public ObjectType getWorld()
  {
  	return this.world;
  }
  
  public int getWorldId()
  {
  	// 0 stands for no world being set.
  	if (this.world == null)
  	{
  		return 0;
  	}
  	else
  	{
  		return this.world.typeId;
  	}
  }
	  
  public boolean Copy(Object _obSrc,boolean _bDeep)
  {
  	DataBinding db = (DataBinding)_obSrc;
  	this.world = db.world;
  	items.clear();
  	Iterator it = db.items.iterator();
  	while (it.hasNext())
  	{
  		TableColumn2 tc = (TableColumn2)it.next();
  		this.items.add((TableColumn2) tc.Clone(true));
  	}
		return true;
  }
  
	public Object Clone(boolean _bDeep)
  {
		DataBinding v = new DataBinding();
		// Always copies deep, whatever _bDeep says.
		v.Copy(this,true);
  	return v;
  }	  	  
}
