package RalraVio.Base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * property集合唯一实现类。
 */
public class PropertiesTblObj
{
	/**
	 * 属性链表ArrayList
	 */
	protected ArrayList m_PropertiesTbl;
	/**
	 * 属性团链表ArrayList
	 */
	protected Vector m_PropertiesGroups;

	/**
	 * 内部使用：可配置属性表缓存
	 */
	ArrayList configuableProperties = null;
	
	public PropertiesTblObj()
	{
		m_PropertiesTbl = new ArrayList();
		m_PropertiesGroups = new Vector();
	}

	/**
	 * 合并属性表
	 * @param otab
	 */
	public void combinePropTbl(PropertiesTblObj otab)
	{
		for (int m = 0; m < otab.GetPropNum(); m++)
		{
			// An incoming record is added when no property of that name exists here, or when the
			// first one found by name is in another group. The same name in the same group is
			// skipped.
			XProp r = GetPropRecord(otab.GetPropRecord(m).m_strProp);
			if (r == null)
			{
				// no one has the same.
				addProp(otab.GetPropRecord(m));
			}
			else if (!r.m_strGroup.equals(otab.GetPropRecord(m).m_strGroup))
			{
				// has the same one but not with the same group
				addProp(otab.GetPropRecord(m));
			}
		}
	}

	/**
	 * 枚举所有属性名
	 */
	public String[] enumProps()
	{
		String[] name = null;
		name = new String[m_PropertiesTbl.size()];
		for (int m = 0; m < m_PropertiesTbl.size(); m++)
		{
			name[m] = ((XProp) m_PropertiesTbl.get(m)).m_strProp;
		}
		return name;
	}

	/**
	 * 按类型枚举属性
	 * @param strType ：给定的属性类型名称
	 */
	public String[] enumProps(String strType)
	{
		String[] name = null;
		Vector u = new Vector();
		for (int m = 0; m < m_PropertiesTbl.size(); m++)
		{
			if (((XProp) m_PropertiesTbl.get(m)).propTypename.equals(strType))
			{
				u.add(((XProp) m_PropertiesTbl.get(m)).m_strProp);
			}
		}
		name = new String[u.size()];
		for (int i = 0; i < u.size(); i++)
		{
			name[i] = (String) u.get(i);
		}
		u.clear();
		u = null;
		return name;
	}

	/**
	 * 获得property的数量
	 * 
	 * @return 所有的property记录的个数
	 */

	public int GetPropNum()
	{
		return m_PropertiesTbl.size();
	}

	/**
	 * 取得所有的属性组
	 */
	public Vector GetGroups()
	{
		return m_PropertiesGroups;
	}

	/**
	 * 取得property属性表
	 * 
	 * @return ArrayList，property属性表实例
	 */
	public ArrayList GetPropertyTbl()
	{
		return m_PropertiesTbl;
	}

	/**
	 * 取得property可配置属性表（非状态属性）
	 * 
	 * @return ArrayList，property属性表实例
	 */
	public ArrayList GetConfiguablePropertyTbl()
	{
		// The cache is built on the first call and never rebuilt, so later adds and removes do not
		// show up in it.
		if (configuableProperties == null)
		{
			configuableProperties = new ArrayList();
			int lt = m_PropertiesTbl.size();
			for (int i = 0; i < lt; i++)
			{
				XProp p = (XProp) m_PropertiesTbl.get(i);
				if (!p.isStateProp())
				{
					configuableProperties.add(p);
				}
			}
		}
		return configuableProperties;
	}

	/**
	 * 清空所有的属性和属性团
	 */
	public void clear()
	{
		// Afterwards both tables are null, so any further call that touches them throws
		// NullPointerException.
		while (m_PropertiesTbl.size() != 0)
		{
			XProp prop = (XProp) m_PropertiesTbl.remove(0);
			prop = null;
		}
		m_PropertiesTbl.clear();
		m_PropertiesTbl = null;
		m_PropertiesGroups.clear();
		m_PropertiesGroups = null;
	}

	/**
	 * 将所有属性归入给定的属性团
	 * @param strGroup ：给定的属性团名
	 */
	public void resignGroup(String strGroup)
	{
		for (int i = 0; i < m_PropertiesTbl.size(); i++)
		{
			((XProp) m_PropertiesTbl.get(i)).m_strGroup = strGroup;
		}
	}

	/**
	 * 取得指定property记录
	 * 
	 * @param nIndex ：property属性表的索引值
	 * @return property记录
	 */
	public XProp GetPropRecord(int nIndex)
	{
		// An out-of-range index gives null instead of throwing.
		if (nIndex >= 0 && nIndex < m_PropertiesTbl.size())
		{
			return (XProp) m_PropertiesTbl.get(nIndex);
		}
		return null;
	}

	/**
	 * 取得指定property记录
	 * 
	 * @param strProp ： property属性名
	 * @return property记录
	 */
	public XProp GetPropRecord(String strProp)
	{
		// Returns the first match by name only. The same name can appear in several groups.
		for (int i = 0; i < m_PropertiesTbl.size(); i++)
		{
			XProp pr = (XProp) m_PropertiesTbl.get(i);
			if (pr.m_strProp.equals(strProp))
			{
				return pr;
			}
		}
		return null;
	}

	/**
	 * 获取指定属性的指定属性组
	 * @param strGroup
	 * @param strProp
	 * @return　XProp
	 */
	public XProp GetPropRecord(String strGroup, String strProp)
	{
		for (int i = 0; i < m_PropertiesTbl.size(); i++)
		{
			XProp pr = (XProp) m_PropertiesTbl.get(i);
			if (pr.m_strProp.equals(strProp) && pr.m_strGroup.equals(strGroup))
			{
				return pr;
			}
		}
		return null;
	}

	/**
	 * 获得指定property记录的类型标识
	 * 
	 * @param nIndex ：property属性表的索引值
	 * @return PropertyType property类型标识。
	 */
	public PropertyType GetPropType(int nIndex)
	{
		XProp rec = GetPropRecord(nIndex);
		if (rec == null) return null;
		// Null when the record is missing. The type is looked up by name in the registry on every
		// call.
		return PropertyTypeRegistry.findTypeByName(rec.propTypename);
	}

	/**
	 * 获得指定property记录的类型标识
	 * 
	 * @param strProp ：property属性名
	 * @return 属性类型，
	 */
	public PropertyType GetPropType(String strProp)
	{
		XProp rec = GetPropRecord(strProp);
		if (rec == null) return null;
		return PropertyTypeRegistry.findTypeByName(rec.propTypename);
	}

	/**
	 * 获得指定property记录的Flag状态
	 * 
	 * @param nIndex ：property属性表的索引值
	 * @return property属性状态
	 */
	public int GetPropFlag(int nIndex)
	{
		XProp rec = GetPropRecord(nIndex);
		// -1 marks a missing record.
		if (rec == null) return -1;
		return rec.iValueFlag;
	}

	/**
	 * 获得指定property记录的Flag状态
	 * 
	 * @param strProp ：property属性名
	 * @return property属性状态
	 */
	public int GetPropFlag(String strProp)
	{
		XProp rec = GetPropRecord(strProp);
		if (rec == null) return -1;
		return rec.iValueFlag;
	}

	/**
	 * 添加一个property
	 * 
	 * @param strGroup ：组名
	 * @param strProp ：property属性名
	 * @param strTypeName ：类型名
	 * @param strValue ：附加值
	 * @param strDefaultValue ：默认值
	 * @param strInfo ：说明
	 * @param nValueFlag ：参数（常规/状态/互斥）
	 * @return 新添加的property记录
	 */
	public XProp addProp(String strGroup, String strProp,
			String strTypeName, String strValue,
			String strDefaultValue, String strInfo, int nValueFlag)
	{
		XProp prop = new XProp(strGroup, strProp, strTypeName, strValue,
				strDefaultValue,
				strInfo, nValueFlag);
		m_PropertiesTbl.add(prop);
		{
			// Each group is registered once, in first-seen order.
			AddGroup(strGroup);
		}
		return prop;
	}

	/**
	 * 添加一个property
	 * 
	 * @param strGroup ：组名
	 * @param strProp ：property属性名
	 * @param strInfo ：说明
	 */
	public XProp addProp(String strGroup, String strProp, String strInfo)
	{
		// The type name stays empty, the value is the property name itself, the default is "-",
		// and the flag is 0.
		XProp prop = new XProp(strGroup, strProp, "", strProp, "-", strInfo, 0);
		m_PropertiesTbl.add(prop);
		{
			AddGroup(strGroup);
		}
		return prop;
	}

	/**
	 * 添加一个带标志的property
	 */
	public XProp addProp(String strGroup, String strProp, String strInfo,
			int flag)
	{
		XProp prop = new XProp(strGroup, strProp, "", strProp,
				"-", strInfo,
				flag);
		m_PropertiesTbl.add(prop);
		{
			AddGroup(strGroup);
		}
		return prop;
	}

	/**
	 * 添加一个property
	 * 
	 * @param strGroup ：组名
	 * @param strProp ：property属性名
	 * @param strType ：附加值
	 * @param strInfo ：说明
	 */
	public XProp addProp(String strGroup, String strProp, String strType,
			String strInfo)
	{
		// strType is stored in the value position, not as the type name, which stays empty.
		XProp prop = new XProp(strGroup, strProp, "", strType, "-", strInfo,
				0);
		m_PropertiesTbl.add(prop);
		{
			AddGroup(strGroup);
		}
		return prop;
	}

	/**
	 * 添加记录
	 * 
	 * @param pr XProp ：已解析的合法记录
	 * @return true
	 */
	public boolean addProp(XProp pr)
	{
		m_PropertiesTbl.add(pr);
		{
			AddGroup(pr.m_strGroup);
		}
		return true;
	}

	/**
	 * 删除一个property
	 * 
	 * @param strProp ：property属性名,如果为""，则清空property队列
	 * @return true 删除成功 否则,strProp 不存在
	 */
	public boolean RemoveProp(String strProp)
	{
		// An empty name clears the whole table. Otherwise only the first record with that name is
		// removed. The group list is left unchanged.
		if ("".equals(strProp)) m_PropertiesTbl.clear();
		else
		{
			for (int i = 0; i < m_PropertiesTbl.size(); i++)
			{
				XProp pr = (XProp) m_PropertiesTbl.get(i);
				if (pr.m_strProp.equals(strProp))
				{
					m_PropertiesTbl.remove(pr);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 重新建立property属性的索引
	 */
	public void resortPropIndex() {
		// Adds and removes do not update propIndex; call this after changing the table so each
		// propIndex equals its position.
		for (int i=0;i<m_PropertiesTbl.size();i++)
			((XProp)m_PropertiesTbl.get(i)).propIndex = i;
	}

	/**
	 * 删除某group中的所有property
	 * 
	 * @param strGroup ：group属性名,如果为""，则清空property队列
	 * @return false
	 */
	public boolean RemovePropGroup(String strGroup)
	{
		if ("".equals(strGroup)) m_PropertiesTbl.clear();
		else
		{
			// Walks backwards so removals do not shift records not yet visited. Always returns
			// false.
			for (int i = m_PropertiesTbl.size() - 1; i >= 0; i--)
			{
				XProp pr = (XProp) m_PropertiesTbl.get(i);
				if (pr.m_strGroup.equals(strGroup))
				{
					m_PropertiesTbl.remove(pr);
				}
			}
		}
		return false;
	}

	/**
	 * 删除指定property
	 * 
	 * @param nIndex ：当前value记录的索引值，
	 *            如果为-1则清空队列
	 * @return true
	 */
	public boolean RemoveProp(int nIndex)
	{
		// -1 clears everything. Any other index outside the table throws IndexOutOfBoundsException
		// from ArrayList.
		if (nIndex == -1) m_PropertiesTbl.clear();
		else m_PropertiesTbl.remove(nIndex);
		return true;
	}

	/**
	 * 复制property表
	 * 
	 * @param o ：property表对象
	 * @return true 添加成功
	 */
	public boolean Copy(Object o, boolean bMediaRef)
	{
		PropertiesTblObj pRow = (PropertiesTblObj) o;
		//复制属性团队
		m_PropertiesGroups.addAll(pRow.GetGroups());

		for (int m = 0; m < pRow.GetPropNum(); m++)
		{
			m_PropertiesTbl.add(pRow.GetPropRecord(m).clone());
		}
		return true;
	}

	/**
	 * 增加组名
	 * 
	 * @param strProp :组名
	 */
	public void AddGroup(String strProp)
	{
		Iterator it = m_PropertiesGroups.iterator();
		while (it.hasNext())
		{
			String t = (String) it.next();
			// Matches by reference or by equals, so a null group name is recorded at most once.
			if (t == strProp || (t != null && t.equals(strProp))) return;
		}
		m_PropertiesGroups.add(strProp);
	}
}
