/*
 * Singleton that builds a BindableDataSet from a type name and gives property editors the list of
 * choices for that name. The first getInstance call runs the constructor. The constructor
 * registers a property type with id 4 whose single editor is this object, acting as a string-enum
 * provider, so that editor offers the names createDataSet works with.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProperty;

import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

final public class DataSetFactory implements PropConstraint.Callbacks.StringEnumProvider 
{
	private static DataSetFactory instance = null;
	
	/**
	 * The instance is created on the first call, so the property-type registration in the
	 * constructor runs only at that point.
	 */
	public static DataSetFactory getInstance() {
		if (instance == null) {
			instance = new DataSetFactory();
		}
		
		return instance;
	}
	
	private DataSetFactory() {
		PropertyType type = new PropertyType();
		type.typeName = RM.gs("简单对象存储件");
		type.typeId = 4;
		type.editors = new PropConstraint[1];
		type.editors[0] = PropConstraint.of(this);
		
		PropertyTypeRegistry.addType(type);
	}
	
	public BindableDataSet createDataSet(String name) {
		// Any name other than PlainText, Stream or Extend gives a ScriptDataSet, and that includes
		// the first enum entry. A null name throws NullPointerException.
		if (name.equals("PlainText")) {
			return new PlainTextDataSet();
		}
		else if (name.equals("Stream")) {
			return new StreamDataSet();
		}
		else if (name.equals("Extend")) {
			return new ExtendDataSetBinding();
		}
		else {
			return new ScriptDataSet();
		}
	}
	
	public Vector getStringEnum(String propName,XProperty prop) {
		Vector vec = new Vector();
		vec.add(RM.gs("自定义"));
		vec.add("PlainText");
		vec.add("Stream");
		vec.add("Extend");
		return vec;
	}
}
