package RalraVio.UIPlatform.His;

import RalraVio.Base.ExpressionEvaluator;
import RalraVio.GUI.Curve.XyCurve;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 函数发生器: 按表达式生成曲线数据, 表达式中 t 为自起始时刻起的秒数(按序号取值时为序号)
 */
public class ScriptHisDataSource extends FileHisProviderBase
{
	private static final int DEFAULT_POINTS = 100;

	protected String pathPropName()
	{
		return RM.gs("函数表达式");
	}

	protected FileHisProviderBase newInstance()
	{
		return new ScriptHisDataSource();
	}

	/**
	 * path holds the expression text; t is the only variable supplied.
	 */
	private double valueAt(double t)
	{
		HashMap vars = new HashMap();
		vars.put("t", Double.valueOf(t));
		try
		{
			Object v = ExpressionEvaluator.getInstance().evaluate(path, vars, null);
			// Non-numeric results and evaluation errors become NaN, and callers drop those points.
			return v instanceof Number ? ((Number) v).doubleValue() : Double.NaN;
		}
		catch (Exception e)
		{
			return Double.NaN;
		}
	}

	public ArrayList queryData(long startTime, long endTime, String dataName, int mode)
	{
		// mode above 1 is taken as the point count, otherwise 100; n >= 2 keeps the step divisor
		// nonzero.
		int n = mode > 1 ? mode : DEFAULT_POINTS;
		ArrayList ret = new ArrayList();
		// Start 0, end 9900 and 100 points give a 100 ms step, so t runs 0, 0.1, ... 9.9 seconds.
		double step = (endTime - startTime) / (double) (n - 1);
		for (int i = 0; i < n; i++)
		{
			long time = startTime + Math.round(i * step);
			double v = valueAt((time - startTime) / 1000.0);
			if (!Double.isNaN(v))
				ret.add(new CurveData(time, v));
		}
		return ret;
	}

	public ArrayList queryData(String dataName, long count)
	{
		ArrayList ret = new ArrayList();
		// Here t is the index itself (0, 1, 2, ...), not seconds.
		for (int i = 0; i < count; i++)
		{
			double v = valueAt(i);
			if (!Double.isNaN(v))
				ret.add(new XyCurve.BufferedDataModel.DataPoint(i, v));
		}
		return ret;
	}

	public ArrayList queryData(String dataName)
	{
		return queryData(dataName, DEFAULT_POINTS);
	}
}
