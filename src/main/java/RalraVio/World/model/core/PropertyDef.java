/*
 * Holds one property definition: a name, a lookup key, a kind code, state flags, an icon and
 * optional aliases; toString returns the name so lists and combos show it.
 */
package RalraVio.World.model.core;

import javax.swing.ImageIcon;

public final class PropertyDef{
	//属性名称
	public String name="";
	//属性对应键值key
	public String key="";
	//类型
	public final static int TYPE_BYTE=0x00;
	public final static int TYPE_CHAR=0x01;
	/**
	 * PropertyTable2 reads the kind together with key "ROOT": TYPE_BYTE marks the root entry and
	 * TYPE_CHAR the top entries.
	 */
	public int kind=TYPE_BYTE;
    //是否启用
    public boolean enabled;
    //是否只读
    public boolean readOnly; 
    //是否可被搜索
    public boolean searchable;
    //是否隐藏
    public boolean hidden;
    //是否主属性
    public boolean primary;
    //此属性对应的图标
    public ImageIcon icon;
    //属性的别名
    public String[] aliases=null;
    
    public String toString(){
    	return name;
    }
    
	public boolean isEnabled(){
		return enabled;
	}
	
	public boolean isReadOnly(){
		return readOnly;
	}
	
	public boolean isSearchable(){
		return searchable;
	}
	
	public boolean isHidden(){
		return hidden;
	}
	
	public boolean isPrimary(){
		return primary;
	}    
}
