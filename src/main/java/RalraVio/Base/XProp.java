/*
 * Describes one property definition: its group, name, alias, description, XML tag, default value,
 * type name, index, source and constraint key. Boolean traits are packed as bits into iValueFlag,
 * set by chainable setters and read by predicates. Through XProperty, an editor lists these fields
 * in getPropTbl, reads them in getProp and writes them in dispatchProps, all keyed by
 * MyResourceManager identifiers. Equality and hashing use only the group and the property name.
 */
package RalraVio.Base;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.PropertyDescriptor;

import java.util.Objects;
import java.util.Vector;

public  class XProp implements XProperty
{
	public static final int MAX_MOP_GROUPNAME = 24;
	public static final int MAX_MOP_XWPROPNAME = 24;
	public static final int MAX_MOP_PROPNAME = 48;
	public static final int MAX_MOP_DESCRIPTION = 64;

	public String		m_strGroup = "";				// 属性分组
	public String		m_strProp = "";				// 性能参数名称
	public String		m_strXWProp = "";				// 性能参数别名
	public String       m_strPropDesc = "";				// 性能参数描述
	public String       m_strXMLTag = "";					// 性能参数XML标签
	
	public String       m_defaultVal = "";					// 性能参数默认值
	
	/**
	 * Bit set built from the FLAG_ constants. Setters OR in one bit and predicates test one bit;
	 * only dispatchProps clears bits.
	 */
	public int	    iValueFlag;
	public String		propTypename = "";

	/**
	 * -1 until assigned. copy() carries it over, but the XProp(XProp) constructor does not.
	 */
	public int  		propIndex = -1;
	/**
	 * Starts at 1, which equals PROPSOURCE_TYPE_VAR, and dispatchProps sets it from an Integer.
	 */
	public int 			propSource = 1;
	
	public static final int PROPSOURCE_TYPE_SCADA    = 0x0000;  //  SCADA
    public static final int PROPSOURCE_TYPE_VAR      = 0x0001;  //  VAR 
    public static final int PROPSOURCE_TYPE_EXTERNAL = 0x0002;  //  EXTERNAL

	/**
	 * Each flag is a distinct single bit from 0x0001 to 0x1000, so they combine freely: unique
	 * plus key prop gives 0x0021.
	 */
	private static final int FLAG_UNIQUE                 = 0x0001;
	private static final int FLAG_DISABLE_EDIT           = 0x0002;
	private static final int FLAG_NEED_REFRESH           = 0x0004;
	private static final int FLAG_CUSTOM_KNOWN           = 0x0008;
	private static final int FLAG_STATE_PROP             = 0x0010; 
	private static final int FLAG_KEY_PROP               = 0x0020; 
	

	private static final int FLAG_ENUM_INT_CONSTRAINT    = 0x0040; 
	private static final int FLAG_ENUM_STRING_CONSTRAINT = 0x0080;
	private static final int FLAG_OBJ_CONSTRAINT         = 0x0100;
	private static final int FLAG_ENUM_INT_AND_CONSTRAINT = 0x0200;
	
	private static final int FLAG_NAME_FIELD             = 0x0400;
	private static final int FLAG_PARENT_FIELD           = 0x0800;
	private static final int FLAG_AUTO_INCREASE          = 0x1000;

	public static class ConstraintRange 
	{
		public String key;
		
		public int minValue;
		public int maxValue;
	}

	public static class ConstraintItems
	{
		public Vector		  items = new Vector();
		public int        	  value;
		public String 		  name;
	}

	/**
	 * Constraint key text, read and written through PropertyX_ConstraintKey and carried over by
	 * copy().
	 */
	public String cons = "";

	/**
	 * Set by setStateBundle, which also turns on FLAG_STATE_PROP. Neither copy() nor clone()
	 * transfers it.
	 */
	public StateBundle stateBundle = null;
	public ConstraintItems smodel = null;

	/**
	 * Not transferred by copy(), clone() or the copy constructor.
	 */
	public PropConstraint propconstraint = null;
	public PropConstraint getPropConstraint()
	{
		return propconstraint;
	}

	/**
	 * Copies only group, name, alias, description, flags, XML tag and type name; the default
	 * value, index, source and constraint key keep their initial values.
	 */
	public XProp(XProp xp)
	{
		this.m_strGroup = xp.m_strGroup;
		this.m_strProp = xp.m_strProp;
		this.m_strXWProp = xp.m_strXWProp;
		this.m_strPropDesc = xp.m_strPropDesc;
		this.iValueFlag = xp.iValueFlag;
		this.m_strXMLTag = xp.m_strXMLTag;
		this.propTypename = xp.propTypename;

	}
	/**
	 * constructor
	 */
	public XProp()
	{
	}

	/**
	 * Overwrites every scalar field, but leaves this object's stateBundle, smodel and
	 * propconstraint as they were.
	 */
	public void copy(XProp xp)
	{
		this.m_strGroup = xp.m_strGroup;
		this.m_strProp = xp.m_strProp;
		this.m_strXWProp = xp.m_strXWProp;
		this.m_strPropDesc = xp.m_strPropDesc;
		this.m_strXMLTag = xp.m_strXMLTag;
		this.m_defaultVal = xp.m_defaultVal;
		this.iValueFlag = xp.iValueFlag;
		this.propTypename = xp.propTypename;
		this.propIndex = xp.propIndex;
		this.propSource  = xp.propSource;
		this.cons = xp.cons;
	}
	/**
	 * Built through copy(), so the clone has no state bundle, constraint items or PropConstraint.
	 */
	@Override
	public XProp clone()
	{
		XProp p = new XProp();
		p.copy(this);
		return p;
	}
	/**
	 * other constructor,
	 * @param grp
	 * @param propName
	 * @param xwPropName
	 * @param propDesc
	 * @param xwPropTag
	 * @param ptypeName
	 * @param ValueFlags property flags
	 */
	public XProp(String grp, String propName, String xwPropName, String propDesc, String xwPropTag,  String ptypeName, int ValueFlags)
	{
		this.m_strGroup = grp;
		this.m_strProp = propName;
		this.m_strXWProp = xwPropName;
		this.m_strPropDesc = propDesc;
		this.iValueFlag = ValueFlags;
		this.m_strXMLTag = xwPropTag;
		this.propTypename = ptypeName;
	}
	
	public XProp(String grp, String propName, String xwPropName, String propDesc, String xwPropTag,  String ptypeName, int ValueFlags, String cons)
	{
		this.m_strGroup = grp;
		this.m_strProp = propName;
		this.m_strXWProp = xwPropName;
		this.m_strPropDesc = propDesc;
		this.iValueFlag = ValueFlags;
		this.m_strXMLTag = xwPropTag;
		this.propTypename = ptypeName;
		this.cons = cons;
	}

	/**
	 * The alias, XML tag, default value and constraint key stay empty, the index stays -1 and the
	 * source stays 1.
	 */
	public XProp(PropertyDescriptor info)
	{
		m_strGroup = info.getGroup();
		m_strProp = info.getPropName();
		m_strPropDesc = info.getPropDesc();
		iValueFlag = info.getValueFlag();
		propTypename = info.getPropTypename();
	}
	
	/**
	 * Only ever adds bits, because OR cannot clear a flag that is already set.
	 */
	public void addFlag(int flag)
	{
		iValueFlag |= flag;
	}
	/**
	 * This and the following setters return this so they can be chained: setunique().setkeyprop()
	 * leaves iValueFlag at 0x0021.
	 */
	public XProp setInternalEnumIntConstraint()
	{
	    iValueFlag |= FLAG_ENUM_INT_CONSTRAINT;
	    return this;
	}
	

    public XProp setInternalEnumIntAndConstraint()
    {
        iValueFlag |= FLAG_ENUM_INT_AND_CONSTRAINT;
        return this;
    }
	
	public XProp setInternalEnumStringConstraint()
	{
	    iValueFlag |= FLAG_ENUM_STRING_CONSTRAINT;
	    return this;
	}
	
	public XProp setInternalObjConstraint()
	{
	    iValueFlag |= FLAG_OBJ_CONSTRAINT;
	    return this;
	}

	public XProp setunique()
	{
		iValueFlag |= FLAG_UNIQUE;
		return this;
	}
	public XProp setneedrefresh()
	{
		iValueFlag |= FLAG_NEED_REFRESH;
		return this;
	}

	public XProp disableedit()
	{
		iValueFlag |= FLAG_DISABLE_EDIT;
		return this;
	}

	/**
	 * 
	 * @return the state bundle
	 */
	public StateBundle getStateBundle()
	{
		return stateBundle;
	}
	/**
	 * 
	 * @param _stateBundle the state bundle's name
	 * @return this property
	 */
	public XProp setStateBundle(String _stateBundle, String val)
	{
		stateBundle = new StateBundle(_stateBundle,val);
		iValueFlag |= FLAG_STATE_PROP;
		return this;
	}
	
	public XProp setasStateProp()
	{
	    iValueFlag |= FLAG_STATE_PROP;
	    return this;
	}
	
	public XProp setkeyprop()
	{
		iValueFlag |=FLAG_KEY_PROP;
		return this;
	}
	
	public XProp setcustomknown()
	{
		iValueFlag |= FLAG_CUSTOM_KNOWN;
		return this;
	}
	
	public XProp setAsNameField()
	{
	    iValueFlag |= FLAG_NAME_FIELD;
        return this;
	}
	public XProp setAsAutoIncrease()
	{
	    iValueFlag |= FLAG_AUTO_INCREASE;
        return this;
	}
	public XProp setAsParentField()
	{
	    iValueFlag |= FLAG_PARENT_FIELD;
        return this;
	}
	public XProp setDefaultValue(String val)
	{
	    this.m_defaultVal = val;
	    return this;
	}
	
	/**@status checkers.
	 * @usage xp.IsTypeOf("Integer")
	 */
	public boolean IsTypeOf(String typename)
	{
		if(propTypename.equals(typename))
		{
			return true;
		}
		return false;
	}
	
	public boolean isStateProp()
	{
	    if((iValueFlag & FLAG_STATE_PROP) != 0)
	    {
	        return true;
	    }
	    return false;
	}
	
	public boolean isNameField()
    {
        if((iValueFlag & FLAG_NAME_FIELD) != 0)
        {
            return true;
        }
        return false;
    }
	public boolean isAutoIncrease()
    {
        if((iValueFlag & FLAG_AUTO_INCREASE) != 0)
        {
            return true;
        }
        return false;
    }
	public boolean isParentField()
    {
        if((iValueFlag & FLAG_PARENT_FIELD) != 0)
        {
            return true;
        }
        return false;
    }
	public boolean hasInternalEnumIntConstraint()
	{
	    if((iValueFlag & FLAG_ENUM_INT_CONSTRAINT) != 0)
        {
            return true;
       }
	   return false;
	}
	
	
    public boolean hasInternalEnumIntAndConstraint()
    {
        if((iValueFlag & FLAG_ENUM_INT_AND_CONSTRAINT) != 0)
        {
            return true;
       }
       return false;
    }
	
	public boolean hasInternalEnumStringConstraint()
	{
	    if((iValueFlag & FLAG_ENUM_STRING_CONSTRAINT) != 0)
        {
            return true;
       }
       return false;
	}
	
	public boolean hasInternalObjConstraint()
	{
	    if((iValueFlag & FLAG_OBJ_CONSTRAINT) != 0)
        {
            return true;
       }
       return false;
	}
	
	public boolean isCustomKnown()
	{
		if((iValueFlag&FLAG_CUSTOM_KNOWN) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Inverse of FLAG_DISABLE_EDIT: true unless disableedit() or a false ReadOnly write set that
	 * bit.
	 */
	public boolean IsEditable()
	{
		if((iValueFlag&FLAG_DISABLE_EDIT) != 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * Tests the same FLAG_NEED_REFRESH bit as NeedRefresh, so both always return the same result.
	 */
	public boolean IsRelations()
	{
		if( (iValueFlag&FLAG_NEED_REFRESH)==0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Reads FLAG_KEY_PROP, which setkeyprop sets, while IsKey reads FLAG_UNIQUE, which setunique
	 * sets.
	 */
	public boolean IsPrimary()
	{
		if ((iValueFlag & FLAG_KEY_PROP) == 0)
		{
			return false;
		}
		return true;
	}

	public boolean IsKey()
	{
		if( (iValueFlag&FLAG_UNIQUE)==0)
		{
			return false;
		}
		return true;
	}
	public boolean NeedRefresh()
	{

		if( (iValueFlag&FLAG_NEED_REFRESH)==0)
		{
			return false;
		}
		return true;
	}
	
	public XProp setPropConstraint(PropConstraint con)
	{
	    propconstraint = con;
	    return this;
	}

	/**
	 * Translates three flag states into the PropertyQ bits. For example, a property that is not
	 * editable, is a key prop and needs refresh gives 1 | 4 | 2 = 7, while a key prop alone gives
	 * 4.
	 */
	public int GetZQ()
	{
		int flags =0;

		if(!IsEditable())
		{
			flags |= NoEdit_PropertyQ;
		}

		if(IsPrimary())
		{
			flags |= Importance_PropertyQ;
		}

		if(NeedRefresh())
		{
			flags |= Refresh_PropertyQ;
		}
		return flags;
	}
	
	/**
	 * True when any bit of the mask is set, so flagIn(0x0021) holds for a property that is unique,
	 * a key prop, or both.
	 */
	public boolean flagIn(int i)
	{
        if((iValueFlag&i)==0)
        {
            return false;
        }
        return true;
	}

	@Override
	public String toString()
	{
		return m_strGroup + "." + m_strProp;
	}

	/**
	 * Casts without a type check, so a non-XProp argument throws ClassCastException and null
	 * throws NullPointerException. Two properties are equal when both group and name match.
	 */
	@Override
	public boolean equals(Object o)
	{
		XProp xproparg = (XProp)o;

		if(m_strGroup.equals(xproparg.m_strGroup) == false)
		{
			return false;
		}
		else if(m_strProp.equals(xproparg.m_strProp) == false)
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields that equals compares, which keeps the two consistent.
		return Objects.hash(m_strGroup, m_strProp);
	}

	public static final int ss_s = 0;
	public static final int ss_d = 1;


	public static final int VMT_EQUAL		= 0;
	public static final int VMT_QF			= 1;
	public static final int VMT_ABS		= 2;
	public static final int VMT_EXPR		= 3;
	public static final int VMT_TOSTRING  = 4;
	public static final int VMT_SIN			= 5;

	/**
	 * Output bits of GetZQ; each is a distinct power of two so they can be combined.
	 */
	public static final int NoEdit_PropertyQ	= 1;
	public static final int Refresh_PropertyQ	= 2;
	public static final int Importance_PropertyQ = 4;
	/**
	 * Registers 13 editable rows under the PropertyTable group. ReadOnly, StateProperty,
	 * StatePropertySource and KeyProperty are handled by getProp and dispatchProps but are not
	 * listed here.
	 */
	@Override
	public boolean getPropTbl(PropertiesTblObj t) 
	{
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.PropertyGroup, "String");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.PropertyX_Name, "String");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.PropertyIndex, "Integer");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.PropertyAlias, "String");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.PropertyDesc, "String");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.Mark, "String");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.PropertyDataType, MyResourceManager.XProperty);
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.KeyWord, "Boolean");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.NameProperty, "Boolean");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.ParentProperty, "Boolean");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.AutoIncrease, "Boolean");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.DefaultValue, "String");
		t.addProp(MyResourceManager.PropertyTable,MyResourceManager.PropertyX_ConstraintKey, "String");
		return true;
	}
	/**
	 * Ignores groupid and matches propertyid against the resource identifiers in turn. It returns
	 * null for an unknown id, and boxed Integer or Boolean values for the numeric and flag
	 * entries.
	 */
	@Override
	public Object getProp(String groupid, String propertyid) 
	{
		if(propertyid.equals(MyResourceManager.PropertyX_Name))
		{
			return m_strProp;
		}
		else if(propertyid.equals(MyResourceManager.PropertyAlias))
		{
			return m_strXWProp;
		}else if(propertyid.equals(MyResourceManager.PropertyGroup))
		{
			return m_strGroup;
		}else if(propertyid.equals(MyResourceManager.PropertyIndex))
		{
			return propIndex;
		}else if(propertyid.equals(MyResourceManager.PropertyX_ConstraintKey))
		{
			return cons;
		}else if(propertyid.equals(MyResourceManager.PropertyDesc))
		{
			return m_strPropDesc;
		}else if(propertyid.equals(MyResourceManager.Mark))
		{
			return m_strXMLTag;
		}else if(propertyid.equals(MyResourceManager.PropertyDataType))
		{
			return propTypename;
		}else if(propertyid.equals(MyResourceManager.ReadOnly))
		{
			// ReadOnly reports IsEditable(), so true here means the property can be edited.
			return IsEditable();
		}else if(propertyid.equals(MyResourceManager.StateProperty))
		{
			return isStateProp();
		}else if(propertyid.equals(MyResourceManager.KeyWord))
		{
			return IsKey();
		}else if(propertyid.equals(MyResourceManager.NameProperty))
		{
			return isNameField();
		}else if(propertyid.equals(MyResourceManager.ParentProperty))
		{
			return isParentField();
		}else if(propertyid.equals(MyResourceManager.AutoIncrease))
		{
			return isAutoIncrease();
		}else if(propertyid.equals(MyResourceManager.StatePropertySource))
		{
			return propSource;
		}else if(propertyid.equals(MyResourceManager.KeyProperty))
		{
			return IsPrimary();
		}else if(propertyid.equals(MyResourceManager.DefaultValue))
		{
			return m_defaultVal;
		}
		
		
		return null;
	}
	/**
	 * Returns false and changes nothing for an unknown id. Text fields are set from
	 * value.toString(), so a null value throws; index and source are unboxed from Integer, and
	 * flag ids are unboxed from Boolean, so a wrong type throws ClassCastException.
	 */
	@Override
	public boolean dispatchProps(String groupid, String propertyid, Object value) 
	{
		if(propertyid.equals(MyResourceManager.PropertyX_Name))
		{
			m_strProp = value.toString();
		}
		else if(propertyid.equals(MyResourceManager.PropertyAlias))
		{
			m_strXWProp = value.toString();
		}else if(propertyid.equals(MyResourceManager.StatePropertySource))
		{
			propSource = (Integer)value;
		}
		else if(propertyid.equals(MyResourceManager.PropertyDesc))
		{
			m_strPropDesc = value.toString();
		}
		else if(propertyid.equals(MyResourceManager.PropertyX_ConstraintKey))
		{
			cons = value.toString();
		}else if(propertyid.equals(MyResourceManager.Mark))
		{
			m_strXMLTag = value.toString();
		}else if(propertyid.equals(MyResourceManager.PropertyDataType))
		{
			propTypename = value.toString();
		}else if(propertyid.equals(MyResourceManager.PropertyGroup))
		{
			m_strGroup = value.toString();
		}else if(propertyid.equals(MyResourceManager.PropertyIndex))
		{
			propIndex = (int) value;
		}else if(propertyid.equals(MyResourceManager.DefaultValue))
		{
			m_defaultVal  = value.toString() ;
		}
		else if(propertyid.equals(MyResourceManager.KeyWord))
		{
			 // KeyWord toggles FLAG_UNIQUE, which IsKey reads; the KeyProperty branch further down
			 // toggles FLAG_KEY_PROP instead.
			 if((boolean) value)
				 iValueFlag |= FLAG_UNIQUE;
			 else
				 iValueFlag &= (~FLAG_UNIQUE);
		}else if(propertyid.equals(MyResourceManager.NameProperty))
		{
			 if((boolean) value)
			 iValueFlag |= FLAG_NAME_FIELD;
			 else
				 iValueFlag &= (~FLAG_NAME_FIELD);
		}else if(propertyid.equals(MyResourceManager.AutoIncrease))
		{
			 if((boolean) value)
			 iValueFlag |= FLAG_AUTO_INCREASE;
			 else
				 iValueFlag &= (~FLAG_AUTO_INCREASE);
		}else if(propertyid.equals(MyResourceManager.ParentProperty))
		{
			 if((boolean) value)
			 iValueFlag |= FLAG_PARENT_FIELD;
			 else
				 iValueFlag &= (~FLAG_PARENT_FIELD);
		}else if(propertyid.equals(MyResourceManager.ReadOnly))
		{
			 // Mirrors getProp: writing false sets FLAG_DISABLE_EDIT and writing true clears it.
			 if((boolean) value==false)
			 iValueFlag |= FLAG_DISABLE_EDIT;
			 else
				 iValueFlag &= (~FLAG_DISABLE_EDIT);
		}
		else if(propertyid.equals(MyResourceManager.KeyProperty))
		{
			 if((boolean) value)
			 iValueFlag |= FLAG_KEY_PROP;
			 else
				 iValueFlag &= (~FLAG_KEY_PROP);
		}
		else if(propertyid.equals(MyResourceManager.StateProperty))
		{
			 if((boolean) value)
			 iValueFlag |= FLAG_STATE_PROP;
			 else
				 iValueFlag &= (~FLAG_STATE_PROP);
		}
		else
			return false;
		return true;
	}
    /**
     * Answers null for every key.
     */
    @Override
    public Object getPropConstraintPara(String key) 
    {
        return null;
    }
}
