/*
 * Serves a Vector of StringProperty rows to Swing lists as a ListModel and deep-copies them for
 * Copy and Clone. It stores them in an XArchive as a count followed by a name and type string for
 * each row. Only addDefaultRow and removeRow notify list listeners; addRow, setRow, clearRows and
 * Load change rows silently.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class StringPairListModel
																				extends AbstractListModel
																				implements 
																				     IXClone, IXStorage
{
	/**
	 * Every element must be a StringProperty, because getRow and Save cast without checking.
	 */
	Vector rows = new Vector();          //StringProperty
	

	public StringPairListModel() {
	}

	public String toString(){
		return "" + rows.size() + " items";
	}
	
	public void clearRows(){
		rows.clear();
	}
	
	public int rowCount(){
		return rows.size();
	}
	
	public StringProperty getRow(int i){
		return (StringProperty)rows.get(i);
	}

	public void addRow(String n,String t){
		rows.add(new StringProperty(n,t));
	}


	//IXClone
	public boolean Copy(Object obj,boolean KeepLink){
		StringPairListModel other = (StringPairListModel)obj;
		rows.clear();
		for (int i = 0; i < other.rowCount(); i++) {
			rows.add(other.getRow(i).clone());
		}
		// Returns false even though the rows were copied; Clone ignores the result.
		return false;
	}
	
	public Object Clone(boolean KeepLinkFlag){
		StringPairListModel obj = new StringPairListModel();
		obj.Copy(this,true);
		return obj;
	}
	
	public void Save(XArchive ar){
		StringProperty sp;
		int size = rows.size();
    try{
      ar.writeInt(size);
      for(int i=0;i<size;i++){
        sp = (StringProperty)rows.get(i);
        ar.writeString(sp.getName());
        ar.writeString(sp.getType());
      }
    }catch(IOException e){
    }
	}

	public void Load(XArchive ar){
		int i,size;
		
    try{
      size = ar.readInt();
      for(i=0;i<size;i++){
        // Java evaluates arguments left to right, so the first string read is the name and the
        // second the type, matching Save's order. Rows are appended to any already present.
        StringProperty sp = new StringProperty(	ar.readString(),
        																				ar.readString());
        rows.add(sp);
      }
    }
    catch(IOException e){
    }
	}



	
	//ListModel interface
	public void addDefaultRow(String newName) {
		StringProperty stringPair = new StringProperty(newName,"String");
		rows.add(stringPair);
		fireContentsChanged(StringPairListModel.this, 0, rows.size() - 1);
	}

	public void removeRow(int index) {
		rows.remove(index);
		// Reports the whole remaining range as changed; when the last row is removed the range is
		// 0 to -1.
		fireContentsChanged(StringPairListModel.this, 0,
												rows.size() - 1);
	}

	public int getSize() {
		return rows.size();
	}

	public Object getElementAt(int index) {
		return rows.get(index);
	}

	public void setRow(int idx, StringProperty sp){
		rows.set(idx,sp);
	}

	
}
