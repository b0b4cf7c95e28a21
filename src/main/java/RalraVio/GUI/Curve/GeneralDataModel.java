/*
 * Curve data held as parallel float arrays of x and y values, plus a separate count of used
 * entries. putDatas installs the caller's arrays without copying, sets the count, then calls
 * fireCurveDataChanged. The accessors, minValue, maxValue and nearValue read only the first
 * counter entries. The key-based methods do nothing: putData is empty, getData and averageValue
 * return 0, and keySets and clone return null.
 */
package RalraVio.GUI.Curve;

/**
 * 一般数据类型，采用数组的方式存贮
 */
public final class GeneralDataModel extends CurveDataModel
{
	boolean bDiscret;
	boolean bIgnoreZero;
	float[] xValues = null;
	float[] yValues = null;
	
	/**
	 * Number of leading entries treated as valid; it may be smaller than the array lengths.
	 */
	int counter = 0;
	public GeneralDataModel(boolean _bDiscret,boolean _bIgnoreZero)
	{
		bDiscret = _bDiscret;
		bIgnoreZero = _bIgnoreZero;
	}
	public boolean isDiscret()
	{
		return bDiscret;
	}
	public boolean isIgnoreZero()
	{
		return bIgnoreZero;
	}
	
	/**
	 *外部使用这个方法一次高速初始化模型
	 * 
	 */
	public void putDatas(float[] _xvalues,float[] _yvalues)
	{
		xValues = _xvalues;
		yValues = _yvalues;
		// The count follows the x array, so a null x array means an empty model even if y values
		// are given.
		if(xValues==null)
		{
			counter = 0;
		}
		else
		{
			counter = xValues.length;
		}
		
		this.fireCurveDataChanged();
	}
	/**
	 *指定counter值
	 */
	public void putDatas(float[] _xvalues,float[] _yvalues,int _counter)
	{
		xValues = _xvalues;
		yValues = _yvalues;
		// _counter must not exceed either array's length, or reads through getf1, getf2 and the
		// scans go out of range.
		counter = _counter;
		this.fireCurveDataChanged();
	}
	public void putData(Object key, double value)
	{
	}

	public int size()
	{
		return this.counter;
	}

	public float getf1(int idx)
	{
		return xValues[idx];
	}

	public float getf2(int idx)
	{
		return yValues[idx];
	}
	public CurveDataModel clone()
	{
		return null;
	}

	public double getData(Object key)
	{
		return 0;
	}

	public Object[] keySets()
	{
		return null;
	}
	public void clear()
	{
		
	}
	private static class FloatPair
	{
		float xValue;
		float yValue;
		public FloatPair(float x,float y)
		{
			this.xValue = x;
			this.yValue = y;
		}
	}
	@Override
	public double nearValue(Object nDate,boolean nearmode) 
	{
		if(size()==0)
		{
			return 0;
		}
		// Parses the key's string form as a float and returns the y of the first entry whose x is
		// strictly greater; e.g. x {1,2,3}, y {10,20,30} and key 2 give 30, and no greater x gives
		// 0.
		float fx = Float.parseFloat(nDate.toString());
		for(int i=0;i<this.counter;i++)
		{
			if(xValues[i]>fx)
			{
				return yValues[i];
			}
		}
		/**
		 *如果出现这种情况直接返回0
		 */
		return 0;
	}
	public double minValue()
	{
		// Starts from the first y and keeps the smallest; an empty model returns 0.
		double d = 0;
		for(int i=0;i<this.counter;i++)
		{
			if(i==0)
			{
				d = this.yValues[i];
				continue;
			}
			if(this.yValues[i]<d)
			{
				d = this.yValues[i];
			}
		}
		return d;
	}
	public double maxValue()
	{
		// Same scan as minValue, keeping the largest y; an empty model returns 0.
		double d = 0;
		for(int i=0;i<this.counter;i++)
		{
			if(i==0)
			{
				d = this.yValues[i];
				continue;
			}
			if(this.yValues[i]>d)
			{
				d = this.yValues[i];
			}
		}
		return d;
	}
	public double averageValue() 
	{
		return 0;
	}
	
}
