/*
 * Holds an ordered list of Column entries whose width fields act as fractions of a whole, and
 * stores them in an XArchive. equalizeWeights and adjustWeights keep the widths summing to 1 by
 * letting the last column take the remainder. Copy and Clone fill a list with each entry's
 * clone(), and Save and Load share one field order per column.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.IXClone;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class WeightedList implements IXClone,IXStorage {
  
  /**
   * Entries are Column objects in a raw Vector, cast back on each read.
   */
  private Vector items=new Vector(); // Column
  
  public WeightedList(){ }
  
  public String toString(){
    return RM.gs("已定义")+items.size()+RM.gs("列");
  }

  /**
   * Gives each of n columns 1/n, then lets adjustWeights set the last one to 1 minus the others so
   * rounding cannot leave the sum off 1; an empty list does nothing.
   */
  public void equalizeWeights(){
    for(int i=0;i<items.size();i++){
      ((Column)items.get(i)).width = 1d / (double)items.size();
    }
    adjustWeights();
  }
  
  /**
   * Adds the widths in order. If any running total before the last column exceeds 1, it returns
   * false and no width changes; otherwise the last width becomes 1 minus the ones before it.
   * Example: 0.5, 0.3, 0.4 sets the last width to 0.2 and returns true, while 0.7, 0.5, 0.1
   * returns false at the second column.
   */
  public boolean adjustWeights(){
    double sum = 0d;
    for(int i=0;i<items.size();i++){
      double tmp=sum;
      sum += ((Column)items.get(i)).width;
      if(i!=items.size()-1 && sum > 1d){
        return(false);
      }
      if(i==items.size()-1) ((Column)items.get(i)).width = 1d-tmp;
    }
    return(true);
  }

  public void addEntry(Column en){
    items.add(en);
  }
  
  public int getCount(){
    return(items.size());
  }
  
  public Column getEntry(int ix){
    return((Column)items.get(ix));
  }
  
  public void removeEntry(int ix){
    items.remove(ix);
  }

  
  public boolean Copy(Object cloned,boolean wantui){
    WeightedList obj = (WeightedList)cloned;
    items.clear();
    for(int i=0;i<obj.getCount();i++){
      items.add(obj.getEntry(i).clone());
    }
    return true;
  }
  
  public Object Clone(boolean wantui){
    WeightedList inst = new WeightedList();
    inst.Copy(this,true);
    return(inst);
  }

  /**
   * For each column it writes order, name, width, title and the renderer name, or an empty string
   * when there is no renderer; a renderer's own data follows its name. An IOException ends the
   * write silently.
   */
  public void Save(XArchive A){
    try{
      int count = items.size();
      A.writeInt(count);
      for(int i=0;i<count;i++){
        Column col = (Column)items.get(i);
        A.writeInt(col.order);
        A.writeString(col.name);
        A.writeDouble(col.width);
        A.writeString(col.title);
        if(col.renderer==null) {
          A.writeString("");
        }else {
          A.writeString(col.renderer.getName());
          col.renderer.Save(A);
        }
        
      }
    }catch(IOException EX){}
  }
  
  /**
   * Reads the layout Save writes and appends the columns to any already held. An empty renderer
   * name means no renderer; otherwise the factory builds one, which then reads its own data.
   */
  public void Load(XArchive A){
    try{
      int count = A.readInt();
      for(int i=0;i<count;i++){
        Column col = new Column();
        col.order = A.readInt();
        col.name = A.readString();
        col.width = A.readDouble();
        col.title = A.readString();
        String renderer = A.readString();
        if(renderer.length()!=0){
          col.renderer = RendererFactory.getInstance().createRenderer(renderer);
          col.renderer.Load(A);
        }
        items.add(col);
      }
    }catch(IOException EX){}
  }


}
