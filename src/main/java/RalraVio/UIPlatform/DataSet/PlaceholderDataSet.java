/*
 * Data set stub in which every override returns null, false or an empty string, or does nothing.
 * It therefore keeps no records and no state.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.World.JWorldObj;

import com.zalnovia.univers.interfaces.XArchive;

public class PlaceholderDataSet extends DataSetBase {
    
    /**
     * clone and Clone both return null, so neither gives a usable copy.
     */
    @Override
    public Object clone() {
        return null;
    }
    
    /**
     * Description and source are always empty strings.
     */
    public String getDescription() {
        return "";
    }
    
    public String getSource() {
        return "";
    }
    

	
	@Override
	public String[] getFieldNames() {
		return null;
	}
	
	@Override
	public DataSetBase Clone() {
		return null;
	}
	
	@Override
	public void Copy(DataSetBase obj) {
		
	}

	@Override
	public boolean Load(XArchive ar,int world,int group) {
		return false;
	}

	@Override
	public boolean Save(XArchive ar,int world,int group) {
		return false;
	}
	
	@Override
	public boolean Query(String para) {
		return false;
	}
	
	@Override
	public boolean addNew(JWorldObj obj) throws ObjectDataSetOperException {
		return false;
	}
	
	@Override
	public boolean upDateObj(JWorldObj obj) throws ObjectDataSetOperException {
		return false;
	}
	
	@Override
	public boolean removeObj(int objID) throws ObjectDataSetOperException {
		return false;
	}
}
