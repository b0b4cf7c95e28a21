/*
 * An ordered, storable list of ImageFilter objects that are run one after another over an image.
 * Copy and Clone fill a chain with each filter's Clone. Save writes each filter's type name before
 * its data, and Load rebuilds the filters from those names through ImageFilter.createFilter.
 */
package RalraVio.GUI.imagefilter;

import RalraVio.Base.IXClone;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Vector;

@SuppressWarnings("serial")
public final class FilterChain extends Vector implements IXClone,IXStorage {
  
  public String toString(){
    return this.size() + " items";
  }

  /**
   * Replaces the current contents with independent Clone results, not shared filter objects.
   */
  public boolean Copy(Object cloned,boolean wantui){
    FilterChain obj = (FilterChain)cloned;
    this.clear();
    for(int i=0;i<obj.size();i++){
      add((ImageFilter)((ImageFilter)obj.get(i)).Clone(true));
    }
    return true;
  }
  
  public Object Clone(boolean wantui){
    FilterChain inst = new FilterChain();
    inst.Copy(this,true);
    return(inst);
  }

  public void Save(XArchive A){
    try{
      int count = this.size();
      A.writeInt(count);
      for(int i=0;i<count;i++){
        A.writeString(((ImageFilter)get(i)).typeName);
        ((ImageFilter)get(i)).Save(A);
      }
    }catch(IOException EX){}
  }
  
  /**
   * Appends to the current contents. Reading stops at the first name createFilter cannot resolve,
   * so later entries are left unread.
   */
  public void Load(XArchive A){
    try{
      ImageFilter ifilter=null;
      int count = A.readInt();
      for(int i=0;i<count;i++){
        ifilter = ImageFilter.createFilter(A.readString());
        if(ifilter==null) break;
        ifilter.Load(A);
        this.add(ifilter);
      }
    }catch(IOException EX){}
  }
  
  
  
  /**
   * Each filter receives the previous result and a null destination; an empty chain returns src
   * itself.
   */
  public BufferedImage applyFilters(BufferedImage src){
    BufferedImage tmp=src;
    for(int i=0;i<this.size();i++){
      tmp = ((ImageFilter)this.get(i)).apply(tmp, null);
    }
    return(tmp);
  }
  
  
  
  

}
