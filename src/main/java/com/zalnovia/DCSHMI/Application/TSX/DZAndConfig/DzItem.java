/*
 * Holds one setting item (index, data type, name, unit, raw value text, optional constraint,
 * optional bit-field definition, flag bits and a scale factor) and exposes it as named properties
 * of a JWorldObj. Reads go through getProp, which returns the item itself for the value property,
 * and toString then renders the scaled value or a 16-bit pattern. Writes go through dispatchProps,
 * which divides an entered value back by the scale factor and checks the constraint before storing
 * raw text. copyFrom and clone build new constraint and bit-field objects instead of sharing the
 * source's.
 */
package com.zalnovia.DCSHMI.Application.TSX.DZAndConfig;

import RalraVio.Base.Constraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

/**定值项
 */
public final class DzItem  extends JWorldObj{
	/**
	 * Position number of the item; set only by the constructor, and copyFrom leaves it unchanged.
	 */
	public int index;
	/**数据类型
	 * <li>数值</li>
	 * 	<ul>1:INT16</ul>
	 * 	<ul>2:INT32</ul>
	 * 	<ul>3:FLOAT</ul>
	 * <li>4:bit field</li>
	 */
	public int dataType;
	/**名称*/
	public String name = "";
	/**单位*/
	public String unit = "";
	/**数值文本*/
	public String valueText = "0";
	/**数值约束条件*/
	public Constraint constraint = null;
	/**位域定义*/
	public IntStrList bitFieldDef = null;
	/**标记*/
	public int flags = 0;
	/**数值系数*/
	public float scaleFactor = 1.0f;

	
	public static final int TYPE_INT16 = 1;
	public static final int TYPE_INT32 = 2;
	public static final int TYPE_FLOAT = 3;
	public static final int TYPE_BIT_FIELD = 4;
	
	/**可见
	 */
	public static final int FLAG_VISIBLE = 0x0001;
	/**可修改
	 */
	public static final int FLAG_MODIFIABLE = 0x0002;
	
	/**构造一个相只相关联的数据点项
	 */
	public DzItem(int index) {
		// The model records six properties; the data type can be read through getProp but has no
		// record here.
		jwm = new ObjectType(0,"DZItem",0,0,true);
		jwm.addPropRecord(MyResourceManager.Index, "Integer", 0, 0);
		jwm.addPropRecord(MyResourceManager.Name, "String", 0, 0);
		jwm.addPropRecord(RM.gs("单位"), "String", 0, 0);	
		jwm.addPropRecord(RM.gs("数值" ), "String", 0, 0);
		jwm.addPropRecord(RM.gs("约束条件"), "String", 0, 0);
		jwm.addPropRecord(RM.gs("系数"), "String", 0, 0);
		this.index = index;
		
	}
	
	/**转换数值
	 * @return
	 */
	public String getDisplayValue(){
		// With no scaling the text is returned as it is, so it need not be numeric; otherwise it
		// must parse as a float or NumberFormatException is thrown, e.g. "125" with factor 0.1
		// gives about 12.5 passed to Utility.parseDouble with 2 as its second argument.
		if (scaleFactor == 1 ){
			return valueText;
		}else{
			return Utility.parseDouble(Float.parseFloat(this.valueText) * this.scaleFactor,2);
		}
	}
	
	/**是否可见
	 */
	public boolean isVisible(){
		// Bit 0x0001 decides visibility; flags 3 is both visible and modifiable, flags 2 only
		// modifiable.
		if ((flags & FLAG_VISIBLE) != 0){
			return true;
		}else{
			return false;
		}
	}
	/**是否可修改
	 */
	public boolean isModifiable(){
		if ((flags & FLAG_MODIFIABLE) != 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**从另外的对象拷贝
	 * @param other
	 */
	public void copyFrom(DzItem other){
		// index is not copied. A clone keeps index through the constructor.
		this.dataType = other.dataType;
		this.flags = other.flags;
		this.scaleFactor = other.scaleFactor;
		this.name = other.name;
		this.unit = other.unit;
		this.valueText = other.valueText;
		// A null source stays null; otherwise the copy gets its own constraint from clone, so
		// later edits to either item do not reach the other.
		if (other.constraint == null){
			this.constraint = null;
		}else{
			this.constraint = null;
			this.constraint = other.constraint.clone();
		}
		if (other.bitFieldDef == null){
			this.bitFieldDef = null;
		}else{
			this.bitFieldDef = null;
			this.bitFieldDef = new IntStrList();
			this.bitFieldDef.copyFrom(other.bitFieldDef);
		}
	}
	
	public DzItem clone(){
		// The index goes through the constructor because copyFrom does not copy it.
		DzItem newobj = new DzItem(this.index);
		newobj.copyFrom(this);
		return newobj;
	}
	
	public String toString(){
		// Without a bit-field definition, integer types parse the text as an int and multiply by
		// the float factor, e.g. "125" times 0.1 gives a float string near 12.5; text that is not
		// an integer hits the catch, leaves the switch and returns the raw text.
		if ( this.bitFieldDef == null){
			switch (dataType){
			case TYPE_INT16:
			case TYPE_INT32:
				//定值转换时如果数值框能输入字母，调用Integer.parseInt会发生异常
				try {
					return  Integer.parseInt(valueText.toString())*scaleFactor +"";
				} catch (NumberFormatException e) {
					//当为数值框输入了字母时，保留用户输入数，不让其退回原值（如退回原值会影响调试）。
					break;
				}
			// Float text that does not parse throws NumberFormatException to the caller; any other
			// data type returns the raw text.
			case TYPE_FLOAT:
				return Float.parseFloat(valueText.toString())*scaleFactor +"";
			}
			return this.valueText;
		}else{
			// Shows the low 16 bits with the most significant bit first, after two spaces and in
			// brackets, e.g. "5" gives [0000000000000101]; the text must be an integer.
			String bstr = "";
			int v = Integer.parseInt(this.valueText);
			for (int i = 0; i < 16; i++){
				if ((v & (1<<i)) != 0){
					bstr = "1"+bstr;
				}else{
					bstr = "0"+bstr;
				}
			}
			return "  ["+bstr+"]";
		}
	}
	
	/* (non-Javadoc)
	 * @see RalraVio.World.JWorldObj#getModel()
	 */
	public ObjectType getModel() {
		return jwm;
	}
	
	/* (non-Javadoc)
	 * @see RalraVio.World.JWorldObj#getPropTbl(RalraVio.Base.PropertiesTblObj)
	 */
	public boolean getPropTbl(PropertiesTblObj PropTbl) {
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see RalraVio.World.JWorldObj#getPropValueByIndex(int)
	 */
	public PropertyValue getPropValueByIndex(int PropertyIndex) {
		
		return null;
	}
	
	public Object getProp(String classname, String propname) {
		if (propname.equals(MyResourceManager.Index)){
			return this.index;
		}else if (propname.equals(MyResourceManager.Name)){
			return name;
		}else if (propname.equals(RM.gs("数据类型"))){
			return dataType;
		}else if (propname.equals(RM.gs("数值"))){
			// Returns the item itself rather than its text, so a caller can reach both the raw
			// value and its formatting.
			return this;
		}else if (propname.equals(RM.gs("单位"))){
			return unit;
		}else if (propname.equals(RM.gs("约束条件"))){
			return (constraint==null) ? "" : constraint.toString();
		}else if (propname.equals(RM.gs("系数"))){
			return scaleFactor+"";
		}
		return null;
	}
	
	
	/* (non-Javadoc)
	 * @see RalraVio.World.JWorldObj#getPropConstraintPara(java.lang.String)
	 */
	public Object getPropConstraintPara(String propName) {
		return null;
		
	}
	
	/* (non-Javadoc)
	 * @see RalraVio.World.JWorldObj#dispatchProps(java.lang.String, java.lang.String, java.lang.Object)
	 */
	public boolean dispatchProps(String classname, String propname,
			Object propValue) {
		// Only the value property is written; with scaling, the entered display value is converted
		// back to raw, with 2 as Utility.parseDouble's second argument for float and 0 for integer
		// types, e.g. 12.5 with factor 0.1 becomes 125, and the constraint tests that raw value.
		if (propname.equals(RM.gs("数值"))){
			if(scaleFactor!=1){
				if ( this.dataType ==TYPE_FLOAT ){
					propValue = Utility.parseDouble( Float.parseFloat(propValue.toString())/scaleFactor, 2);
				}else if ( this.dataType ==TYPE_INT16 || this.dataType ==TYPE_INT32 ){
					propValue = Utility.parseDouble( Float.parseFloat(propValue.toString())/scaleFactor, 0);
				}
			}
			if ( this.constraint != null && !this.constraint.matches(propValue)){
				return false;
			}
			this.valueText = propValue.toString();
			
		}
		// Returns false in every case, whether the value was stored or rejected.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see RalraVio.World.JWorldObj#duplicate(java.lang.String, int)
	 */
	public JWorldObj duplicate(String newName, int animate) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see RalraVio.World.JWorldObj#Clone(boolean)
	 */
	public Object Clone(boolean copyingPage) {
		return null;
	}
	
	
	

}
