/*
 * Holds one plan curve as an array of float set-point values, one per interval minutes from a
 * start time, and moves it between memory, saved .dat point files and a plain text export. Three
 * static factories build an instance: createNew fills a fresh array with 200, createFromDirectory
 * reads plancurveconfig.ini and a data-list INI and seeds each value with its range minimum, and
 * loadFromFile rebuilds values from a saved file whose name carries the start time. saveFile
 * stores only change points, and loadFromFile expands them back into a step curve. Data-list
 * names, units and ranges live in planConfig.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import RalraVio.Base.IniConfig;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFileChooser;

public final class CurveData3 {

	/**
	 * 0 keeps one value per interval; 1 doubles the array to two values per interval, which
	 * formatTime maps back to one time slot per pair.
	 */
	int mode;
	int curveId;
	int dataType;
	int sequence = 0;
	String version = "1.0";
	String curveName = RM.gs("曲线");
	int curveNo = 1;
	int interval = 15;
	int period = 24 * 60;
	/**
	 * Hours of validity; the saved header describes -1 as always valid.
	 */
	int validTime = -1;
	float ratio = 1.0f;

	/**
	 * Reads and writes the 14-digit timestamp inside .dat file names, such as 20130608110000.
	 */
	static SimpleDateFormat fileNameFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd_HH:mm:ss");
	float[] values = null;

	CurveData2 planConfig = new CurveData2();

	/**
	 * Epoch milliseconds of the time slot for value index 0.
	 */
	long startTime;

	String directory;

	private CurveData3(int type, int curveId, String directory, int interval, int pMode, int pNumPoints)
	{
		this(type, curveId, directory);

		mode = pMode;

		this.interval = interval;
		this.period = pNumPoints;

		long time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// 86400000 ms is one day, so the curve starts at midnight of the next day.
		startTime = (calendar.getTimeInMillis() + 86400000);

		// Here period holds pNumPoints minutes, so 1440 at interval 15 gives 96 values in mode 0
		// and 192 in mode 1.
		int size = period / interval;
		if (mode == 0)
		{
			values = new float[size];
		}
		else if (mode == 1)
		{
			values = new float[2 * size];
		}

		for (int i = 0; i < values.length; i++)
		{
			values[i] = 200;
		}

	}

	private CurveData3(int dataType, int curveId, String dir)
	{
		this.dataType = dataType;
		this.curveId = curveId;
		this.directory = dir;
	}

	private CurveData3(String directory, int dataType, int curveId, String dataList)
	{

		this.dataType = dataType;
		this.curveId = curveId;
		this.directory = directory;

		// Both loads share one try, so the data list is read only if plancurveconfig.ini loaded; a
		// failure is just printed and the curve is still built from whatever planConfig holds.
		try
		{
			loadGeneralConfig(directory);
			loadConfig(directory + "/" + dataList);
		}
		catch (FileFormatException e)
		{
			e.printStackTrace();
		}

		long time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		startTime = (calendar.getTimeInMillis() + 86400000);

		// Array length follows the data-list entry count, not period / interval.
		int size = planConfig.count;

		values = new float[size];
		for (int i = 0; i < size; i++)
		{
			values[i] = planConfig.getRanges()[i].getMin();
		}

	}

	public void resetStartTime(long time){
	    this.startTime = time;
	    // 1440 is one day in minutes, so interval 15 gives 96 values. Old values are copied up to
	    // the shorter of the two lengths; any remaining new values are 0.
	    int len = 1440/this.interval;
	    float[] out = new float[len];
	    for (int i = 0; i < out.length && i < this.values.length; i++) {
			out[i] = this.values[i];
		}
	    this.values = null;
	    this.values = out;
	}
	
	public void resetRange(long startTime, long endTime){
        this.startTime = startTime;
        // Point count is the span divided by the interval in ms; six hours at interval 15 gives
        // 21600000 / 900000 = 24 values, keeping leading old values and leaving extra slots 0.
        int point = (int)((endTime - startTime)/(this.interval * 60000L));
        float[] out = new float[point];
        for (int i = 0; i < out.length && i < this.values.length; i++)
        {
            out[i] = this.values[i];
        }
        this.values = null;
        this.values = out;
	}

	public String formatTime(int point) {

		if (mode == 0)
		{
        	String time = timeFormat.format(new Date(startTime + point * this.interval * 60000));
		    return time;
		}else{
			// In mode 1 two indices share a slot: points 4 and 5 both give startTime plus 2 *
			// interval minutes, 30 minutes at interval 15.
			int index = point /2; 
			String time = timeFormat.format(new Date(startTime + index * this.interval * 60000));
		    return time;
		}
	
	}

	public  static CurveData3 createNew(int dtype, int cid, String dir, int interval, int pMode, int pNumPoints)
	{
		CurveData3 out = new CurveData3(dtype, cid, dir, interval, pMode, pNumPoints);
		return out;
	}

	public static CurveData3 createFromDirectory(String dir, int dtype, int cid, String dataList)
	{
		CurveData3 out = new CurveData3(dir, dtype, cid, dataList);
		return out;
	}

	public static CurveData3 loadFromFile(int dtype, int cid, String dataListFile, String directory, String filename) throws FileFormatException
	{
		CurveData3 out = new CurveData3(dtype, cid, directory);

		IniConfig config = new IniConfig(directory + "/" + filename);

		File f = new File(directory + "/" + filename);
		if (!f.exists())
			throw new FileFormatException("file not existed!");

		// Drops the four-character extension; the name splits on "_" into four parts as saveFile
		// writes them, or two, and the last part is always the timestamp.
		String text = filename.substring(0, filename.length() - 4);
		try
		{

			String[] items = text.split("_");
			if (items.length == 4)
				out.startTime = fileNameFormat.parse(items[3]).getTime();
			else if (items.length == 2)
			{
				out.startTime = fileNameFormat.parse(items[1]).getTime();
			}
			else
			{
				throw new FileFormatException("file name ie irregular!");
			}
			out.dataType = dtype;
			out.curveId = cid;
			out.sequence = 0;
		}
		catch (Exception e)
		{
			// Any failure here, including the explicit irregular-name case and a bad timestamp, is
			// rethrown as one FileFormatException.
			throw new FileFormatException("file name ie irregular!");
		}

		out.version = config.GetConfig("curve header", "version", "1.0");

		out.curveName = config.GetConfig("curve header", "curve_name", RM.gs("测试曲线"));

		out.curveNo = config.GetConfig("curve header", "curve_no", 1);

		out.interval = config.GetConfig("curve header", "interval", 15);

		out.period = config.GetConfig("curve header", "period", 1440);

		out.validTime = config.GetConfig("curve header", "validtime", -1);

		out.ratio = Float.parseFloat(config.GetConfig("curve header", "ratio", ""));

		// The last point entry's first field is the highest index, so an entry "95,..." gives an
		// array of 96 values.
		int pointNum = config.GetConfig("curve point info", "pointnum", 0);

		String pointLog = config
				.GetConfig("curve point info", pointNum + "", "");
		if (pointLog == null || pointLog.length() == 0)
		{
			throw new FileFormatException("data size not matched with datalist!");
		}

		String[] items = pointLog.split(",");
		int size = Integer.parseInt(items[0]);
		out.values = new float[size + 1];

		float lastVal = 0;
		int lastPos = 0;
		float val = 0;
		// Each later entry fills slots from the previous position up to its own with the previous
		// value, then sets its own slot; entries 0,200 / 10,300 / 95,300 give slots 0..9 = 200 and
		// 10..95 = 300.
		for (int i = 0; i < pointNum; i++)
		{
			pointLog = config.GetConfig("curve point info", (i + 1)
					+ "", "");
			items = pointLog.split(",");

			if (i == 0)
			{
				val = Float.parseFloat(items[1]);

				lastPos = 0;
				out.values[lastPos] = lastPos;
			}
			else
			{

				int cureventpos = Integer.parseInt(items[0]);
				float curenventval = Float.parseFloat(items[1]);

				for (int j = lastPos; j < cureventpos; j++)
				{
					out.values[j] = val;
				}

				val = curenventval;
				lastPos = cureventpos;
				out.values[lastPos] = val;


			}
		}

		// The data list is read last and must exist, or the whole load fails.
		out.loadConfig(directory + "/" + dataListFile);
		return out;
	}

	public String saveFile()

	{
		String fName = null;

		// Same four-part name that loadFromFile parses, for example 20_5_0_20130608110000.dat.
		fName = dataType + "_" + curveId + "_" + sequence + "_"
				+ fileNameFormat.format(new Date(startTime)) + ".dat";

		ArrayList<Integer> ptsList = new ArrayList<Integer>();

		float tmpVal = 0;
		// Keeps index 0, every index whose value differs from the last kept value by at least
		// 1e-10, and the final index; values 200,200,300,300 keep indices 0, 2 and 3, and a
		// one-value curve keeps only 0.
		for (int i = 0; i < values.length; i++)
		{

			if (i == 0)
			{
				ptsList.add(i);
				tmpVal = values[0];
			}
			else if (i == values.length - 1)
			{
				ptsList.add(i);
				break;
			}
			else
			{

				if (!(Math.abs(tmpVal - values[i]) < 0.0000000001))
				{
					ptsList.add(i);
					tmpVal = values[i];
				}
			}

		}

		TextFileWriter writer = new TextFileWriter(directory + "/" + fName, null);

		writer.write("#曲线头信息");
		writer.write("[curve header]");
		writer.write("#格式版本号, 备用, 便于不同版本曲线格式兼容");
		writer.write("version=" + version);
		writer.write("#曲线名称");
		writer.write("curve_name=" + curveName);
		writer.write("#曲线编号");
		writer.write("curve_no=" + curveId);
		writer.write("#曲线起始时间");
		writer.write("starttime=" + timeFormat.format(new Date(startTime)));
		writer.write("#曲线时间间隔, 单位:分钟, 无符号整型数");
		writer.write("interval=" + interval);
		writer.write("#曲线循环周期, 单位:分钟, 无符号整型数");
		writer.write("period=" + period);
		writer.write("#曲线有效时间, 单位:小时, 有符号整型数, -1为一直有效");
		writer.write("validtime=" + validTime);
		writer.write("##设定值系数=工程值/生数据");
		writer.write("ratio=" + ratio);

		writer.write("#曲线点信息");
		writer.write("[curve point info]");
		writer.write("#曲线点数, 无符号整型数");
		writer.write("pointnum=" + ptsList.size());
		writer.write("#列数, 无符号整型数");
		writer.write("col=2");
		writer.write("#列的值类型1:int,2:float,3:string,4:hex,");
		writer.write("valtype_col=1,2");
		writer.write("#列名描述(英文、中文)");
		writer.write("title_en=no,val");
		writer.write("title_cn=设点序号,值");

		// Entries are numbered from 1 as "n=index,value", the layout loadFromFile splits on
		// commas.
		for (int i = 0; i < ptsList.size(); i++)
		{
			writer.write((i + 1) + "=" + ptsList.get(i) + ","
					+ Utility.parseDouble(values[ptsList.get(i)], 2));
		}

		writer.write("#计划曲线定义结束");
		writer.close();

		return fName;
	}

	private void loadConfig(String filename) throws FileFormatException {

		File f = new File(filename);
		if (!f.exists())
			throw new FileFormatException("file not existed!");

		IniConfig iniConfig = new IniConfig(filename);
		// The entry keyed by Num itself must be present, which checks that the list really has Num
		// entries before any are parsed.
		int count = iniConfig.GetConfig("curveinfo", "Num", 0);

		String line = iniConfig.GetConfig("curveinfo", count + "", "");
		if (line == null || line.length() == 0)
		{
			throw new FileFormatException("data size not matched with datalist!");
		}

		String[] names = new String[count];
		String[] units = new String[count];
		CurveData2.Range2[] ranges = new CurveData2.Range2[count];

		for (int i = 0; i < count; i++)
		{
			line = iniConfig.GetConfig("curveinfo", (i + 1)
					+ "", "");
			// Each line needs five comma fields: name at 1, unit at 2 and "min~max" at 3, so
			// "a,Flow,t/h,0~100,b" gives min 0 and max 100.
			String[] strs = line.split(",");

			if (strs.length != 5)
			{
				throw new FileFormatException(RM.gs("第") + (i + 1) + RM.gs("个数据点格式错误！"));
			}

			names[i] = strs[1];
			units[i] = strs[2];

			String range = strs[3];
			String[] ranges_CT = range.split("~");
			if (ranges_CT.length != 2)
			{
				throw new FileFormatException(RM.gs("第") + (i + 1) + RM.gs("个数据点格式错误！"));
			}
			CurveData2.Range2 range_ = planConfig.new Range2();

			range_.setMax(Float.valueOf(ranges_CT[1]).floatValue());
			range_.setMin(Float.valueOf(ranges_CT[0]));

			ranges[i] = range_;
		}

		// planConfig changes only after every line parsed, so a bad line leaves it as it was.
		planConfig.setCount(count);
		planConfig.setNames(names);
		planConfig.setUnits(units);
		planConfig.setRanges(ranges);

	}


	private void loadGeneralConfig(String dir) throws FileFormatException {

		String filename = dir + "/plancurveconfig.ini";

		File f = new File(filename);
		if (!f.exists())
			throw new FileFormatException("file not existed!");

		IniConfig iniConfig = new IniConfig(filename);
		// Reads interval and period from [general], defaulting to 15 and 1440 minutes.
		this.interval = iniConfig.GetConfig("general", "interval", 15);
		this.period = iniConfig.GetConfig("general", "period", 1440);

	}

	public void exportValues()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.revalidate();
		chooser.setRequestFocusEnabled(false);

		// Writes the value count on the first line and then one value per line; cancelling the
		// dialog or an unusable file writes nothing.
		if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(null))
		{
			File dir = chooser.getSelectedFile();
			if (dir != null)
			{
				TextFileWriter out = new TextFileWriter(dir.getPath());
				if (!out.isValid())
					return;
				out.write(values.length + "");
				for (int i = 0; i < values.length; i++)
				{
					out.write(Utility.parseDouble(values[i], 2));
				}
				out.close();
			}
		}
	}

	public static void selfTest(String[] args) {

		try
		{
			// Loads a fixed sample file and exports it; a load error is only printed.
			CurveData3.loadFromFile(1, 1, "", "E:/",
					"20_5_0_20130608110000.dat").exportValues();

		}
		catch (FileFormatException e)
		{
			e.printStackTrace();
		}
		System.out.println("finished!");
	}

}
