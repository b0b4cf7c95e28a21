package RalraVio.UIPlatform.His;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;

import com.zalnovia.toolkits.utils.RM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 以一个文件或目录为来源的历史数据提供者的共用部分: 路径属性、克隆、按行读取
 */
abstract class FileHisProviderBase extends AbstractHisDataProvider implements IXClone, XProperty
{
	/**
	 * Holds the file, directory or expression text named by pathPropName(); never null after
	 * dispatchProps.
	 */
	protected String path = "";

	protected abstract String pathPropName();

	protected abstract FileHisProviderBase newInstance();

	public boolean isSingleton()
	{
		return false;
	}

	public boolean getPropTbl(PropertiesTblObj tbl)
	{
		tbl.addProp(RM.gs("历史数据源配置"), pathPropName(), "String");
		return true;
	}

	public Object getProp(String group, String name)
	{
		// The key is the localized label, so lookups must use the same RM.gs text.
		return name.equals(pathPropName()) ? path : null;
	}

	public boolean dispatchProps(String group, String name, Object value)
	{
		if (!name.equals(pathPropName()))
			return false;
		// Null is stored as "" so later File and string use does not meet null.
		path = value == null ? "" : value.toString();
		return true;
	}

	public Object getPropConstraintPara(String key)
	{
		return null;
	}

	public boolean Copy(Object src, boolean deep)
	{
		// src must be a FileHisProviderBase. deep is ignored; only the immutable path string is
		// shared.
		path = ((FileHisProviderBase) src).path;
		return true;
	}

	public Object Clone(boolean deep)
	{
		// newInstance() supplies the concrete subclass, so a clone keeps its type.
		FileHisProviderBase o = newInstance();
		o.Copy(this, deep);
		return o;
	}

	/** 读取文件的非空行, 按空白、逗号或分号切分; 文件不存在时返回 null */
	protected static ArrayList readRows(File f)
	{
		if (!f.isFile())
			return null;
		ArrayList rows = new ArrayList();
		// Files are always read as UTF-8, whatever the platform default.
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8")))
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				// trim() removed leading blanks, so the split yields no empty first token. "1,
				// 2;3" gives ["1","2","3"].
				rows.add(line.split("[\\s,;]+"));
			}
		}
		catch (IOException e)
		{
			// An I/O error midway discards rows already read and reports the same as a missing
			// file.
			return null;
		}
		return rows;
	}
}
