package RalraVio.GUI.Curve.SecondVersion;

/**
 * Holds one sample. Fields are set directly and start at zero.
 */
public class DataPoint 
{
	public long time; //系统时间
	public float value;//采样值
	public int   status;//状态
	public int   sequence;//序列号
}
