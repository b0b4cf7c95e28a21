/*
 * Numeric axis that maps a value range, from startValue across length, onto a pixel extent
 * viewLength and produces tick labels and tick positions for it. Setters that change the range or
 * the view call build, which fills labels with gap1+1 evenly spaced values and, once viewLength is
 * non-zero, fills ruler_pos with gap1*gap2+1 evenly spaced pixel offsets. The getters read those
 * arrays, and getTip and getAxisPos convert between pixels and values. Property access, Save/Load
 * and Copy carry the same fields, and Load and Copy rebuild afterwards.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.PropertiesTblObj;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.text.DecimalFormat;

public class DataAxisModel extends AxisModel
{
	/**
	 * Value at pixel 0; the axis covers startValue to startValue+length.
	 */
	private double startValue = 0;

	private int decimalDigits = 2; // 小数尾数
	public boolean bRate = false;
	
	/**
	 * When true, setLogicParameter keeps the current start and length.
	 */
	public boolean bAssignAxisCenter = false;
	public double dCenterValue = 0;
	public double dCenterOffset = 0;
	
	public DataAxisModel()
	{
		this(DOUBLE_TYPE, 5, 5, 1000);
	}

	/**
	 * Array sizes come from the gaps, e.g. gap1 5 and gap2 5 give 6 labels and 26 ruler positions;
	 * build fills them assuming the gaps still match.
	 */
	public DataAxisModel(int _type, int _gap1, int _gap2, double _length)
	{
		type = _type;
		gap1 = _gap1;
		gap2 = _gap2;
		length = _length;
		labels = new String[_gap1+1];
		ruler_pos = new double[_gap1*_gap2+1];
	}

	/**
	 * 设置坐标轴参数
	 */
	public void setParameter(double _start)
	{
		// Only the start moves and length is kept, so the axis shifts without rescaling.
		startValue = _start;
		build();
	}

	/**
	 * 设置小数位数
	 */
	public void setDecimalNumber(int _decimalDigits)
	{
		decimalDigits = _decimalDigits;
	}

	/**
	 * 设置逻辑坐标的参数
	 */
	public void setLogicParameter(double start, double length)
	{
		// With an assigned center the incoming range is ignored, but labels are still rebuilt.
		if (!bAssignAxisCenter)
		{
			this.startValue = start;
			this.length = length;
		}

		build();
	}

	/**
	 * 平移坐标轴起始值
	 */
	public void offset(double value)
	{
		startValue += value;
		build();
	}

	/**
	 * 轴的压缩或展开
	 * 
	 * @param percent
	 *            值 0到1
	 * @param times
	 *            放大缩小倍数
	 */
	public void zoom(double percent, int times, boolean bShink)
	{
		// Each of the times steps scales the length by (1±percent); e.g. length 1000, percent 0.1,
		// times 2, shrinking gives 810, and startValue rises by 95 so the midpoint stays put.
		double newLength = length;
		for (int i = 0; i < times; i++)
		{
			if (bShink)
			{
				newLength = (1 - percent) * newLength;
			}
			else
			{
				newLength = (1 + percent) * newLength;
			}
		}

		startValue += length / 2 - newLength / 2;
		this.length = newLength;
		build();
	}

	public void autoFitRange(double min, double max)
	{
		// Only widens the range; e.g. start 0, length 100, min -10, max 150 first gives start -10
		// and length 110, then length 160.
		if (min < startValue)
		{
			length += startValue - min;
			startValue = min;
		}
		if (max > startValue + length)
		{
			length = max - startValue;
		}
		build();
	}

	public void setViewLength(double viewlength)
	{
		viewLength = viewlength;
		build();
	}

	@Override
	protected void build()
	{
		// INT_TYPE truncates start and step, so length 1000 over gap1 3 steps by 333 and the last
		// label is start+999.
		if (type == DOUBLE_TYPE)
		{
			double start = startValue;
			double step = length / gap1;
			for (int i = 0; i < labels.length; i++)
			{
				labels[i] = parseDouble(start, decimalDigits);
				start += step;
			}
		}else if(type == INT_TYPE){
			int start = (int)startValue;
			int step = (int)length / gap1;
			for (int i = 0; i < labels.length; i++)
			{
				labels[i] = parseDouble(start, 0);
				start += step;
			}
		}
		// Ruler positions run in pixels from 0 toward viewLength and keep their previous values
		// while no view length is set.
		if (viewLength != 0)
		{
			double start = 0;
			double step = viewLength / (gap1 * gap2);
			for (int i = 0; i < ruler_pos.length; i++)
			{
				ruler_pos[i] = start;
				start += step;
			}
		}
	}

	/**
	 * Pattern is "#" or "#." followed by scale zeros; zero returns "0" or "0.00…" directly, and a
	 * result starting with "." or "-." gets a leading 0, e.g. 0.5 at scale 2 gives "0.50".
	 */
	public static String parseDouble(double _num, int scale)
	{
		String pattern = "#";
		Object value = null;
		if (scale != 0)
		{
			pattern += ".";
			for (int i = 0; i < scale; i++)
			{
				pattern += "0";
			}
		}
		DecimalFormat df = new DecimalFormat(pattern);

		if (_num == 0)
		{
			String s1 = "0";
			if (scale != 0)
			{
				s1 += ".";
				for (int j = 0; j < scale; j++)
				{
					s1 += "0";
				}
			}
			return s1;
		}

		String s = df.format(_num);
		if (s.startsWith("."))
		{
			s = "0" + s;
		}
		else if (s.startsWith("-."))
		{
			s = "-0" + s.substring(1);
		}

		return s;
	}

	public String getMajorTip(int i)
	{
		if (i < 0 || i >= labels.length)
		{
			return null;
		}
		else
		{
			if (bRate)
			{
				// Rate mode parses the label text back into a number and shows its share of the
				// length from the start; e.g. start 0, length 200, label "50.00" gives "25.00%".
				double val = Double.parseDouble(labels[i]);
				return parseDouble(100 * (val - startValue) / this.length,decimalDigits) + "%";
			}
			return labels[i];
		}
	}

	public double getMajorRuler(int i)
	{
		// Major index 0..gap1 maps to ruler_pos[i*gap2]; outside that range 0 is returned.
		if (i < 0 || i > gap1)
		{
			return 0;
		}
		else
		{
			return ruler_pos[i * gap2];
		}
	}

	public double getMinorRuler(int major, int minor)
	{
		// Minor indexes 0 and gap2 are rejected because they coincide with major ticks; e.g. gap2
		// 5 allows 1 to 4.
		if (major < 0 || major >= gap1)
		{
			return 0;
		}
		else if (minor <= 0 || minor >= gap2)
		{
			return 0;
		}
		else
		{
			return ruler_pos[major * gap2 + minor];
		}
	}

	public String getTip(double px, int mode)
	{
		String ret = "";
		if (viewLength != 0)
		{
			// Linear pixel-to-value mapping; e.g. start 10, length 100, viewLength 500, px 250
			// gives 60; an empty string comes back while viewLength is 0.
			double percent = px / viewLength;
			if (type == DOUBLE_TYPE)
			{
				ret = parseDouble(startValue + length * percent, decimalDigits);
			}else if(type == INT_TYPE){
				// INT_TYPE truncates the start before scaling and the result again, then formats
				// it with two decimals.
				double dv = (int)startValue + length * percent;
				int xv = (int)dv;
				ret = DataAxisModel.parseDouble(xv, 2);
			}

		}
		return ret;
	}

	public Object getTip2(double px, int mode)
	{
		if (viewLength != 0)
		{
			double percent = px / viewLength;
			if (type == DOUBLE_TYPE)
			{
				return new Double(startValue + length * percent);
			}
			else if (type == INT_TYPE)
			{
				double dv = (int)startValue + length * percent;
				int xv = (int) dv;
				return new Integer(xv);
			}
		}
		// Autoboxed Integer 0 when no view length is set or the type is neither numeric kind.
		return 0;
	}

	@Override
	public double getAxisPos(Object value, int nAxis)
	{
		try
		{
			// Inverse of getTip: start 10, length 100, viewLength 500 and value 60 give 250; text
			// that does not parse gives 0.
			double d = Double.parseDouble(value.toString());
			return (d - startValue) / length * viewLength;
		}
		catch (NumberFormatException ex)
		{

		}
		return 0;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj propTbl)
	{
		super.getPropTbl(propTbl);
		
		// Entries are added only for numeric types, and their labels come through RM.gs so that
		// getProp and dispatchProps match the same looked-up strings.
		if(type == DOUBLE_TYPE || type == INT_TYPE)
		{
			propTbl.addProp(RM.gs("坐标轴模型设置"), RM.gs("最小值"), "Double");
			propTbl.addProp(RM.gs("坐标轴模型设置"), RM.gs("最大值"), "Double");
			propTbl.addProp(RM.gs("坐标轴模型设置"), RM.gs("数值小数位"), RM.gs("数值小数位"));
			propTbl.addProp(RM.gs("坐标轴模型设置"), RM.gs("按照百分比显示"), "Boolean");
			propTbl.addProp(RM.gs("坐标轴模型设置"), RM.gs("指定中心轴"), "Boolean");
			propTbl.addProp(RM.gs("坐标轴模型设置"), RM.gs("中心轴位置"), "Double");
		}
		return true;
	}

	@Override
	public Object getProp(String objCatLabel, String propItemPath)
	{
		// Superclass properties win, and only a null from it falls through to the axis entries
		// here.
		Object pVal = super.getProp(objCatLabel, propItemPath);
		if(pVal!=null)
		{
			return pVal;
		}
		if(propItemPath.equals(RM.gs("最小值")))
		{
			return startValue;
		}
		if(propItemPath.equals(RM.gs("最大值")))
		{
			return startValue+length;
		}
		if(propItemPath.equals(RM.gs("数值小数位")))
		{
			return decimalDigits;
		}
		if(propItemPath.equals(RM.gs("按照百分比显示")))
		{
			return bRate;
		}
		if (propItemPath.equals(RM.gs("指定中心轴"))) 
		{
			return bAssignAxisCenter;
		}
		if (propItemPath.equals(RM.gs("中心轴位置"))) {
			return dCenterValue;
		}
		return null;
	}
	
	@Override
	public boolean dispatchProps(String objCatLabel, String propItemPath, Object pVal)
	{
		if(super.dispatchProps(objCatLabel, propItemPath, pVal))
		{
			return true;
		}
		if(propItemPath.equals(RM.gs("最小值")))
		{
			// A new minimum keeps the maximum fixed by adjusting length; e.g. range 0..100 with
			// minimum 20 gives length 80, while a new maximum keeps the start.
			double maxval = startValue+length;
			startValue = (Double)pVal;
			this.length = maxval-startValue;
			build();
		}
		else if(propItemPath.equals(RM.gs("最大值")))
		{
			this.length = ((Double)pVal)-startValue;
			build();
		}
		else if(propItemPath.equals(RM.gs("数值小数位")))
		{
			// No rebuild here, so the labels keep their old precision until the next build.
			decimalDigits = (Integer)pVal;
		}
		else if(propItemPath.equals(RM.gs("按照百分比显示")))
		{
			bRate = (Boolean)pVal;
		}
		else if(propItemPath.equals(RM.gs("指定中心轴")))
		{
			// The center settings do not rebuild; the flag only makes setLogicParameter keep later
			// start and length.
			bAssignAxisCenter = (Boolean)pVal;
		}
		else if(propItemPath.equals(RM.gs("中心轴位置")))
		{
			dCenterValue = (Double)pVal;;
		}
		else
		{
			return false;
		}
		return true;
	}
	
	// 序列化
	public void Save(XArchive _ar, int type, int versionNo)
	{
		try
		{
			// Field order must match Load, with the two center fields written last.
			super.Save(_ar, type, versionNo);
			_ar.writeDouble(length);
			_ar.writeDouble(startValue);
			_ar.writeInt(decimalDigits);
			_ar.writeBoolean(bRate);

			_ar.writeBoolean(bAssignAxisCenter);
			_ar.writeDouble(dCenterValue);
		}
		catch (IOException ioExp)
		{
		}
		return;
	}

	public void Load(XArchive _ar, int _type, int _versionNo)
	{
		try
		{
			super.Load(_ar, _type, _versionNo);
			this.length = _ar.readDouble();
			this.startValue = _ar.readDouble();
			this.decimalDigits = _ar.readInt();
			this.bRate = _ar.readBoolean();

			// Archives below version 234 lack the center fields, which then keep their current
			// values.
			if (_versionNo >= 234) {
				this.bAssignAxisCenter = _ar.readBoolean();
				this.dCenterValue = _ar.readDouble();
			}
			// An IOException skips the rebuild and leaves the fields read so far.
			this.build();
		}
		catch (IOException _ex)
		{

		}
		return;
	}

	// 这个是局部拷贝非深度复制
	public boolean Copy(Object obj, boolean newone)
	{
		DataAxisModel _axisModel = (DataAxisModel) obj;
		// The range and display fields are copied after the superclass part, then the labels are
		// rebuilt from them.
		super.Copy(obj, newone);
		this.length = _axisModel.length;
		this.startValue = _axisModel.startValue;
		this.decimalDigits = _axisModel.decimalDigits;
		this.bRate = _axisModel.bRate;
		this.bAssignAxisCenter = _axisModel.bAssignAxisCenter;
		this.dCenterValue = _axisModel.dCenterValue;
		build();
		return true;
	}

	public Object Clone(boolean newone)
	{
		// Built with the same gaps so its arrays already have matching sizes before Copy fills
		// them.
		DataAxisModel newaxisModel = new DataAxisModel(type, gap1, gap2, length);
		newaxisModel.Copy(this, true);
		return newaxisModel;
	}

}
