/*
 * Keeps one prototype of each history data provider under a type name and hands out either that
 * shared prototype or a fresh clone, as isSingleton decides. The single instance is built when the
 * class loads. Its constructor also registers a property type whose editor lists the provider
 * names through getStringEnum.
 */
package RalraVio.UIPlatform.His;

import RalraVio.Base.IXClone;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;

import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

//历史数据工厂类
public final class HisDataProFactory implements PropConstraint.Callbacks.StringEnumProvider
{
	private static HisDataProFactory instance = new HisDataProFactory();

	private HashMap providers = new HashMap();
	
	//注册历史数据源属性类型以及内置的历史数据提供者
	private HisDataProFactory()
	{
		PropertyType type = new PropertyType();
		type.typeName = RM.gs("历史数据源");
		type.typeId = 4;
		type.editors = new PropConstraint[1];
		// The factory itself supplies the choices for this editor through getStringEnum.
		type.editors[0] = PropConstraint.of(this);
		PropertyTypeRegistry.addType(type);
		providers.put("PlainText", new DirHisDataSource());
		providers.put("FunctionGenerator", new ScriptHisDataSource());
		providers.put("DataBase", new DataBaseHisDataProvider());
		providers.put("DrawBase", new ObjectDataSetHisDataProvider());
		providers.put("ColumnDataSet", new ColumnDataSetHisDataProvider());
		providers.put("NQYData", new FileHisDataSource());
		providers.put("DenseData", new CurveHisDataLoader());
	}
	
	public static void init()
	{
		if(instance==null)
			instance = new HisDataProFactory();
	}
	
	public static HisDataProFactory getHisDataProFactory()
	{
		return instance;		
	}
	
	//获得历史数据提供者
	public XHisDataProvider getXHisDataProvider(String type)
	{
		XHisDataProvider p = (XHisDataProvider)this.providers.get(type);
		// Non-singleton providers are cloned so each caller gets its own settings; a provider that
		// is neither singleton nor IXClone yields null.
		if(p.isSingleton())
		{
			return p;
		}
		else
		{
			if(p instanceof IXClone)
			{
				return (XHisDataProvider)((IXClone)p).Clone(true);
			}
			else
			{
				return null;
			}
		}
	}
	
	//自定义类注册到此工厂类
	public void registerXHisDataProvider(String type, XHisDataProvider provider)
	{
		// Replaces any provider already registered under the same name.
		this.providers.put(type, provider);
	}
	
	//把所有历史数据提供者放在一起，用作属性框构造器，选择历史数据来源
	public Vector getStringEnum(String id, XProperty p)
	{
		Set keys = providers.keySet();
		Vector res = new Vector();
		// The default entry comes first; the registered names follow in HashMap iteration order,
		// which is not fixed.
		res.add(RM.gs("缺省"));
		Iterator it = keys.iterator();
		while(it.hasNext())
		{
			res.add(it.next());
		}
		return res;
	}
}
