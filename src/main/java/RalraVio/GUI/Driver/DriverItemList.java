/*
 * Holds an ordered list of TextExprProperty driver items, each an expression plus a text, with
 * index-based editing, cloning and archiving of the whole list.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.IXClone;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class DriverItemList implements IXStorage,IXClone
{
  public Vector items=new Vector();
  
  public boolean Copy(Object a,boolean b)
  {
    // The flag is ignored; copyFrom replaces the contents with clones.
    copyFrom((DriverItemList)a);
    return true;
  }
  
  public String toString()
  {
    // Shows a summary with the item count placed between two resource strings.
    return RM.gs("已设置")+items.size()+RM.gs("个驱动项");
  }
  
  public void clear()
  {
    items.clear();
  }

  public void removeAt(int i)
  {
    items.remove(i);
  }
  
  public void addNew()
  {
    TextExprProperty p=new TextExprProperty();
    items.add(p);
  }

  public int size()
  {
    return items.size();
  }
  public TextExprProperty get(int i)
  {
    return (TextExprProperty)items.get(i);
  }

  public void setAt(int i,TextExprProperty p)
  {
    items.set(i, p);
  }

  public void copyFrom(DriverItemList m)
  {
    // Clearing first makes this a replacement, and each source item is added as its clone() rather
    // than as the same reference.
    this.items.clear();
    int k=m.items.size();
    for(int i=0;i<k;i++)
    {
      TextExprProperty p=(TextExprProperty)m.items.get(i);
      items.add(p.clone());
    }
  }
  
  public void Load(XArchive ar)
  {
    try
    {
      // Reads the count, then expression/text pairs in the order Save writes them. Items are
      // appended, so loading into a non-empty list keeps the earlier entries.
      int k = ar.readInt();
      for (int i = 0; i < k; i++)
      {
        TextExprProperty p = new TextExprProperty();
        p.expression = ar.readString();
        p.text = ar.readString();
        this.items.add(p);
      }
    }
    catch (IOException ex)
    {
    }
  }

  public void Save(XArchive ar)
  {
    try
    {
      int k = items.size();
      ar.writeInt(k);
      for (int i = 0; i < k; i++)
      {
        TextExprProperty p = (TextExprProperty) items.get(i);
        ar.writeString(p.expression);
        ar.writeString(p.text);
      }
    }
    catch (IOException ex)
    {
    }
  }
  
  public Object Clone(boolean b)
  {
    DriverItemList p=new DriverItemList();
    p.copyFrom(this);
    return p;
  }
}
