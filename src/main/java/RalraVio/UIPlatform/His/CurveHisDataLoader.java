package RalraVio.UIPlatform.His;

import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.ArrayList;

/**
 * 密集数据文件: 每行一个值(序号为横坐标)或 "横坐标 值"; 文件为数据目录下以曲线数据名命名的文件
 */
public class CurveHisDataLoader extends FileHisProviderBase
{
	private CurveItem curveItem;

	protected String pathPropName()
	{
		return RM.gs("数据目录");
	}

	protected FileHisProviderBase newInstance()
	{
		return new CurveHisDataLoader();
	}

	public void setCurveItem(CurveItem item)
	{
		this.curveItem = item;
	}

	public void fillCurveModel(CurveDataModel model)
	{
		if (curveItem == null)
			return;
		// The file name is the item's strData, resolved under the configured data directory.
		ArrayList rows = readRows(new File(path, curveItem.strData));
		// A missing or unreadable file leaves the model as it was; it is cleared only after a
		// successful read.
		if (rows == null)
			return;
		model.clear();
		int i = 0;
		for (Object o : rows)
		{
			String[] c = (String[]) o;
			try
			{
				// A single column uses the count of rows parsed so far as x, so skipped lines
				// leave no gaps. Columns beyond the second are ignored.
				if (c.length == 1)
					model.putData(Double.valueOf(i), Double.parseDouble(c[0]));
				else
					model.putData(Double.valueOf(Double.parseDouble(c[0])), Double.parseDouble(c[1]));
				i++;
			}
			catch (NumberFormatException e)
			{
				// 跳过格式不对的行
			}
		}
		curveItem.setCurveDataModel(model);
	}
}
