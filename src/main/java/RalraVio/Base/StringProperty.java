/*
 * Holds a name and a type string, with type defaulting to "String", and exposes both as
 * properties. getPropTbl registers both under the MyResourceManager define key. getProp and
 * dispatchProps match propName against the name and type keys to read or write the fields, and
 * Copy, Clone and clone duplicate both strings.
 */
package RalraVio.Base;

import RalraVio.i18n.MyResourceManager;

public class StringProperty
											implements XProperty, IXClone{

	private String name = "";
	private String type = "String";

	public StringProperty() {
	}

	public StringProperty(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public StringProperty clone() {
		return new StringProperty(this.name, this.type);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setName(String s) {
		name = s;
	}

	public void setType(String s) {
		type = s;
	}

	public boolean getPropTbl(PropertiesTblObj PropObj) {
		PropObj.addProp(MyResourceManager.PropertyX_Define,
										MyResourceManager.PropertyX_Name, "String");
		PropObj.addProp(MyResourceManager.PropertyX_Define,
										MyResourceManager.PropertyX_Type,
										MyResourceManager.PropertyX_Type);
		return true;
	}

	/**
	 * An unrecognized property name returns null.
	 */
	public Object getProp(String defineFlag, String propName) {
		if (propName.equals(MyResourceManager.PropertyX_Name))
			return name;
		if (propName.equals(MyResourceManager.PropertyX_Type))
			return type;
		return null;
	}

	/**
	 * Returns false in every case, including after a successful update; a null val throws
	 * NullPointerException when a known key matches.
	 */
	public boolean dispatchProps(String defineFlag, String propName,
															 Object val) {
		if (propName.equals(MyResourceManager.PropertyX_Name))
			name = val.toString();
		else if (propName.equals(MyResourceManager.PropertyX_Type))
			type = val.toString();
		return false;
	}

	public Object getPropConstraintPara(String propName) {
		return null;
	}
	
	//IXClone
	public boolean Copy(Object obj,boolean KeepLink){
		String v = ((StringProperty)obj).getName();
		name = v;
		v = ((StringProperty)obj).getType();
		type = v;
		return true;
	}

	public Object Clone(boolean KeepLinkFlag){
		return new StringProperty(this.name, this.type);
	}
	
}
