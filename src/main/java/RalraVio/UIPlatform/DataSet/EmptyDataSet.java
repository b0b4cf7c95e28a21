/*
 * Data set with no records. It reports zero records and an empty prefix and suffix. Load, save,
 * query and every object operation do nothing and return false.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.World.JWorldObj;

import com.zalnovia.univers.interfaces.XArchive;

public class EmptyDataSet extends DataSetBase {
    private String name = "";
    private String sourceName = "";
    private String keyName = "";

    
    public int getRecordCount() {
        return 0;
    }

    public boolean isReadOnly() {
        return false;
    }

    public void reset() {
    }
    
    /**
     * Returns a new EmptyDataSet. Clone, by contrast, returns null, so the two copy paths give
     * different results.
     */
    @Override
    public Object clone() {
        return new EmptyDataSet();
    }
    
    public String getPrefix() {
        return "";
    }
    
    public String getSuffix() {
        return "";
    }
    

	
	/**
	 * Returns null, not an empty array, so a caller that iterates the result must check it first.
	 */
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
