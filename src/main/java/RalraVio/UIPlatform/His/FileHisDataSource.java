package RalraVio.UIPlatform.His;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.ArrayList;

/**
 * 区段数据文件: 每行 "下限 上限 值", 读成 ColorRange 列表
 */
public class FileHisDataSource extends FileHisProviderBase
{
	protected String pathPropName()
	{
		return RM.gs("数据文件");
	}

	protected FileHisProviderBase newInstance()
	{
		return new FileHisDataSource();
	}

	public void setFileName(String fileName)
	{
		// Overwrites the same path that the property editor sets.
		this.path = fileName;
	}

	public ArrayList loadRecords()
	{
		ArrayList rows = readRows(new File(path));
		if (rows == null)
			return null;
		ArrayList ret = new ArrayList();
		for (Object o : rows)
		{
			String[] c = (String[]) o;
			try
			{
				// Rows need at least three integer tokens; shorter rows are skipped by the catch
				// and extra tokens are ignored.
				int value = Integer.parseInt(c[2]);
				ret.add(new ColorRange(Integer.parseInt(c[0]), Integer.parseInt(c[1]), value));
				// ColorRange.maxValue is static, shared by every load, and only grows here; it is
				// never reset.
				if (value > ColorRange.maxValue)
					ColorRange.maxValue = value;
			}
			catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
			{
				// 跳过格式不对的行
			}
		}
		return ret;
	}
}
