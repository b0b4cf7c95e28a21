/*
 * Holds a name, a numeric index, a title and a tooltip as public fields, and reads or writes them
 * through an XArchive. A constructor leaves any field it does not take at its default: an empty
 * string, or 0 for the index.
 */
package RalraVio.GUI;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A named text object with index and tooltip
 */
public class NamedText implements IXStorage
{
   public String name = "";
   public int index = 0;
   public String title = "";
   public String tooltip = "";
   
   public NamedText()
   {
       this.index = 0;
       this.name = "";
       this.title = "";
       this.tooltip="";
   }
   
   public NamedText(String n)
   {
       this.name = n;
   }
   public NamedText(String n,String title,String tip)
   {
       this.name = n;
       this.title = title;
       this.tooltip = tip;
   }
   
   public NamedText(String n,int i)
   {
       this.index = i;
       this.name = n;
   }
   
   public NamedText(String n,int i,String tip)
   {
       this.index = i;
       this.name = n;
       this.tooltip = tip;
   }
   
   
   public NamedText(String n,int i,String title,String tip)
   {
       this.index = i;
       this.name = n;
       this.tooltip = tip;
       this.title = title;
   }
   
   
    /**
     * Writes name, index, title, tooltip. Load reads the same order, so both must change together.
     * An IOException is rethrown as an UncheckedIOException.
     */
    public void Save(XArchive ar)
    {
       try
       {
           ar.writeString(name);
           ar.writeInt(index);
           ar.writeString(title);
           ar.writeString(tooltip);
       }catch(IOException e){ throw new UncheckedIOException(e); } 
    }
    public void Load(XArchive ar)
    {
        try
        {
            // An IOException is swallowed, so fields read before the failure keep their new values
            // and the rest keep their old ones. Save, by contrast, rethrows.
            name = ar.readString();
            index = ar.readInt();
            title = ar.readString();
            tooltip = ar.readString();
        }catch(IOException e){} 
    }
}
