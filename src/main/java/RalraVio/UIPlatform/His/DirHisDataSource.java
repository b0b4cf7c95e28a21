package RalraVio.UIPlatform.His;

import RalraVio.GUI.Curve.XyCurve;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 纯文本历史数据: 数据目录下每个数据名一个文件, 每行 "时间 值",
 * 时间为毫秒数或 "yyyy-MM-dd HH:mm:ss"
 */
public class DirHisDataSource extends FileHisProviderBase
{
	protected String pathPropName()
	{
		return RM.gs("数据目录");
	}

	protected FileHisProviderBase newInstance()
	{
		return new DirHisDataSource();
	}

	private ArrayList readAll(String dataName)
	{
		if (dataName == null)
			return null;
		File f = new File(path, dataName);
		// Tries the bare data name first, then with a .txt suffix.
		if (!f.isFile())
			f = new File(path, dataName + ".txt");
		ArrayList rows = readRows(f);
		if (rows == null)
			return null;
		// A new formatter per call, since SimpleDateFormat is not thread-safe. It parses in the
		// default time zone.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ArrayList ret = new ArrayList();
		for (Object o : rows)
		{
			String[] c = (String[]) o;
			try
			{
				long t;
				double v;
				// readRows splits on whitespace, so a date-time arrives as two tokens.
				// indexOf('-') > 0 tells a date from a negative millisecond value such as "-5".
				if (c.length >= 3 && c[0].indexOf('-') > 0)
				{
					t = fmt.parse(c[0] + " " + c[1]).getTime();
					v = Double.parseDouble(c[2]);
				}
				else
				{
					// Rows with one token fail at c[1] and are skipped by the catch below.
					t = Long.parseLong(c[0]);
					v = Double.parseDouble(c[1]);
				}
				ret.add(new CurveData(t, v));
			}
			catch (NumberFormatException | ParseException | ArrayIndexOutOfBoundsException e)
			{
				// 跳过格式不对的行
			}
		}
		return ret;
	}

	public ArrayList queryData(long startTime, long endTime, String dataName, int mode)
	{
		ArrayList all = readAll(dataName);
		if (all == null)
			return null;
		ArrayList ret = new ArrayList();
		for (Object o : all)
		{
			CurveData d = (CurveData) o;
			// Both bounds are inclusive; mode is not used here.
			if (d.getTime() >= startTime && d.getTime() <= endTime)
				ret.add(d);
		}
		return ret;
	}

	public ArrayList queryData(String dataName)
	{
		ArrayList all = readAll(dataName);
		if (all == null)
			return null;
		ArrayList ret = new ArrayList();
		// x is the time in milliseconds.
		for (Object o : all)
			ret.add(new XyCurve.BufferedDataModel.DataPoint(((CurveData) o).getTime(), ((CurveData) o).getValue()));
		return ret;
	}
}
