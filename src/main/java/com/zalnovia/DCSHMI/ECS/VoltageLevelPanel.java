/*
 * Models a main-wiring-diagram container type whose voltage levels come from a bitmask property on
 * a world object. withObject() turns the prototype into a bound instance by decoding the mask into
 * a list of flags; the option getters map that list to labelled IntStr entries. checkAllowed()
 * gates child class IDs on how many levels exist, and acceptsObject() copies levels into a new
 * child's properties and may give it a free name. A prototype built by the constructor has no
 * worldObj, so checkAllowed() falls back to the parent rule and acceptsObject() refuses.
 */
package com.zalnovia.DCSHMI.ECS;

import RalraVio.Base.IntStr;
import RalraVio.UIPlatform.ObjectType;
import RalraVio.World.JWorldObj;
import RalraVio.World.WorldManager2;

import com.zalnovia.toolkits.utils.RM;

import java.util.Iterator;
import java.util.Vector;

public class VoltageLevelPanel extends ObjectType {
	public static final int FLAG_500KV = 1;   // 从1,2,4,8...,512就是目前支持的电压等级
	public static final int FLAG_330KV = 2;
	public static final int FLAG_220KV = 4;
	public static final int FLAG_110KV = 8;
	public static final int FLAG_35KV = 0x10;
	public static final int FLAG_10KV = 0x20;
	public static final int FLAG_6KV = 0x40;
	public static final int FLAG_380V = 0x80;
	public static final int FLAG_256 = 0x100;
	public static final int FLAG_075KV = 0x200;
	
	/**
	 * Set only on instances made by withObject(); null marks the unbound prototype.
	 */
	public JWorldObj worldObj;
    public int voltageMask; //每位代表一种等级
    public Vector selectedLevels = null;    //可选的电压等级列表
    
    public VoltageLevelPanel() {
        super(RM.gs("主接线图"),2130);
        initItems();
    }
    
    public void initItems() {
    	// Registers the child class IDs; checkAllowed() first asks the parent check, then adds
    	// level-count rules for 2136 and 2137.
    	addType(2131);
    	addType(2133);
    	addType(2134);
    	addType(2135);
    	addType(2136);
    	addType(2137);
    	addType(2138);
    	addType(2139);
    	addType(2143);
    	addType(2144);
    	addType(2145);
    	addType(2146);
    	addType(2147);
    	addType(2150);
    	addType(2148);
    	addType(2149);
    }
    @Override
    public ObjectType withObject(JWorldObj obj) {
    	if (obj==null) return null;
    	// A missing property or a mask of 0 yields null, so objects without voltage levels get no
    	// instance; a non-Integer value would fail the cast.
    	Object p = obj.getProp("", RM.gs("电压等级"));
    	if (p==null) return null;
    	VoltageLevelPanel vlp = new VoltageLevelPanel();
    	vlp.worldObj = obj;
    	vlp.voltageMask = ((Integer)p).intValue();
    	if (vlp.voltageMask==0) return null;
    	vlp.selectedLevels = new Vector();
    	// Bits 0 to 9 are scanned upward, so the list holds flags in ascending value; e.g. mask
    	// 0x0D gives [1, 4, 8], i.e. 500kV, 220kV, 110kV.
    	for (int i=0; i<10; i++)
    		if ((vlp.voltageMask & (1<<i))!=0) vlp.selectedLevels.add(Integer.valueOf(1<<i));
    	return vlp;
    }

	public Vector getHighLevelOptions()
	{
		Vector vec = new Vector();
		if(selectedLevels == null)
			return null;
		for(Iterator it = selectedLevels.iterator(); it.hasNext();)
		{
			// Flags below 10kV have no case and are left out, so the result can be shorter than
			// selectedLevels.
			int level = ((Integer)it.next()).intValue();
			switch(level)
			{
			case FLAG_500KV: 
				vec.add(new IntStr(FLAG_500KV, "500kV")); 
				break;
			case FLAG_330KV: 
				vec.add(new IntStr(FLAG_330KV, "330kV")); 
				break;
			case FLAG_220KV: 
				vec.add(new IntStr(FLAG_220KV, "220kV")); 
				break;
			case FLAG_110KV: 
				vec.add(new IntStr(FLAG_110KV, "110kV")); 
				break;
			case FLAG_35KV:
				vec.add(new IntStr(FLAG_35KV, "35kV")); 
				break;
			case FLAG_10KV: 
				vec.add(new IntStr(FLAG_10KV, "10kV")); 
				 break;
			}
		}
		return vec;
	}	
	public Vector getAllLevelOptions()
	{
		Vector vec = new Vector();
		if(selectedLevels == null)
			return null;
		for(Iterator it = selectedLevels.iterator(); it.hasNext();)
		{
			// FLAG_256 has no case and is skipped; every other defined flag gets a label.
			switch(((Integer)it.next()).intValue())
			{
			case FLAG_500KV: 
				vec.add(new IntStr(FLAG_500KV, "500kV")); 
				break;
			case FLAG_330KV: 
				vec.add(new IntStr(FLAG_330KV, "330kV")); 
				break;
			case FLAG_220KV: 
				vec.add(new IntStr(FLAG_220KV, "220kV")); 
				break;
			case FLAG_110KV: 
				vec.add(new IntStr(FLAG_110KV, "110kV")); 
				break;
			case FLAG_35KV:
				vec.add(new IntStr(FLAG_35KV, "35kV")); 
				break;
			case FLAG_10KV: 
				vec.add(new IntStr(FLAG_10KV, "10kV")); 
				 break;
			case FLAG_6KV: 
				vec.add(new IntStr(FLAG_6KV, "6kV")); 
				break;
			case FLAG_380V: 
				vec.add(new IntStr(FLAG_380V, "380V")); 
				break;
			case FLAG_075KV:
				vec.add(new IntStr(FLAG_075KV, "KV_075"));
				break;
			}
		}
		return vec;
	}
    private boolean hasLevel(int voltageFlag)
    {
    	if ((voltageMask & voltageFlag) != 0)
    		return true;
        return false;
    }
    
    @Override
    public boolean acceptsObject(JWorldObj newObj) {
    	if (worldObj==null||selectedLevels==null) return false;
    	// 2137 takes three levels (high, middle, low), 2136 takes two, and any other class gets
    	// the first level in m_iVol. If the list is too short the properties stay unset but the
    	// object is still accepted.
    	int classID = newObj.GetClassID();
		switch (classID)
		{
		case 2136:
			if (selectedLevels.size()>=2) {
				// Element 0 is the highest selected level and element 1 the next, following the
				// order built in withObject().
				newObj.dispatchProps("", "m_kvh", selectedLevels.elementAt(0));
				newObj.dispatchProps("", "m_kvl", selectedLevels.elementAt(1));
			}
			break;
		case 2137:
			if (selectedLevels.size()>=3) {
				newObj.dispatchProps("", "m_kvh", selectedLevels.elementAt(0));
				newObj.dispatchProps("", "m_kvm", selectedLevels.elementAt(1));
				newObj.dispatchProps("", "m_kvl", selectedLevels.elementAt(2));
			}
			break;
		default:
			if (selectedLevels.size()>=1) {
				newObj.dispatchProps("", "m_iVol", selectedLevels.elementAt(0));
			}
			break;
		}
        // 模型需要时给对象命名
		if (newObj.getModel().keyType != 1) {
			// Passing an empty name makes generateUniqueName() pick the first free numeric name.
			newObj.SetRealObName(generateUniqueName(classID,""));
		}
        return true;
    }
    
    // 如果原来的名字为空，或者有重复，就给它弄一个不重复的名字
    private String generateUniqueName(int classID, String originalName) {
        if (originalName!=null && originalName.length()!=0 && 
                WorldManager2.getInstance().findStorage(classID).
            findByName(classID, originalName) == null) {
            return originalName;
        }
        // Empty or non-numeric names fail parseInt and keep -1, so the first loop tries "-1", "0",
        // "1", and so on; with "-1" and "0" already stored, it returns "1".
        int intName = -1;
        try {
        	intName = Integer.parseInt(originalName);
        } catch (NumberFormatException e) {
        }
        if (intName == -1) {
    		for (int n=0; n<9999; n++) {
    			String newName = String.valueOf(intName+n);
   				if (WorldManager2.getInstance().findStorage(classID).findByName(classID, newName) != null) {
    				continue;
    			}
    			return newName;
    		}
        }
        else {
        	// Other numeric names get a suffix: "5" tries "50", then "51", and so on.
        	for (int n=0; n<9999; n++) {
    			String newName = originalName+n;
   				if (WorldManager2.getInstance().findStorage(classID).findByName(classID, newName) != null) {
    				continue;
    			}
    			return newName;
    		}    		
        }
		// Reached only when all 9999 candidates are already taken.
		return "";    	
    } // end method generateUniqueName
    
	@Override
	public boolean checkAllowed(int childClsID)
	{
		// An unbound prototype has no levels to check, so only the parent rule applies.
		if(worldObj == null)
			return super.checkAllowed(childClsID);
		if(!super.checkAllowed(childClsID))
			return false;
		if(selectedLevels == null)
		{
			// Records the reason in message before refusing.
			message = RM.gs("没有合适的电压等级");
			return false;
		}
		switch(childClsID)
		{		//如果是变压器,需要两个电压等级或以上
		case 2137:
			if(selectedLevels.size() < 3) return false; 
			break;
		case 2136:
			if(selectedLevels.size() < 2) return false; 
			break;
		default:
			if(selectedLevels.size() < 1) return false; 
			break;
		}
		return true;
	}


} // end class
