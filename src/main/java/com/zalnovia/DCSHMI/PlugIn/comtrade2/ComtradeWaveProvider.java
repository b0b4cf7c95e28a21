/*
 * Builds one sample series per channel of a recording from a configuration page and its data file.
 * The constructor first loads per-channel limit entries from an XML file. open() then reads the
 * start time, sample count, channel counts and data format from the page loaded through
 * ScreenLoader. It reads each analog channel through readScaledSamples and each status channel
 * through readRawSamples, giving each its Wave, step and limits. Those readers take the channel
 * counts, page and stepMicros from fields that open() fills first. toString and toDetailString
 * rely on the start and end times that open() sets.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade2;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.Wave;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.Binding;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.EndianUtil;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenItem;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenPage;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenLoader;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class ComtradeWaveProvider extends WaveProvider
{

    /**
     * Footer timestamps must match this day/month/year, comma, time-with-milliseconds layout once
     * any extra fraction digits are cut off.
     */
    private String timestampPattern = "dd/MM/yyyy,HH:mm:ss.SSS";
    /**
     * Set by open() before any read; the readers use both counts for the expected ASCII field
     * count and the binary record length.
     */
    private int analogChannelCount = 0;
    private int digitalChannelCount = 0;
    /**
     * Microseconds between samples; 0 means not yet known. The binary readers overwrite it from
     * each file's first record, and open() derives it from the refresh rate only while it is still
     * 0.
     */
    private int stepMicros = 0;
    /**
     * Smallest and largest scaled value of the analog channel read most recently; open() uses them
     * as limits when no limit entry matches.
     */
    private float minValue;
    private float maxValue;
    private float spareMin;
    private float spareMax;
    private String configFilePath = JRDBSet.ProjectPath + "/config/LBLimits.xml";
    /**
     * LegendEntry objects from the limits file, searched in order by open(), so the first matching
     * entry wins.
     */
    private ArrayList limitEntries = new ArrayList();
    private ScreenPage comtradeConfig = null;

    /**
     * Any result of loadLimits is ignored, so a missing or unreadable limits file just leaves
     * limitEntries empty.
     */
    public ComtradeWaveProvider(String fileName)
    {
	filename = fileName;
	loadLimits();

    }

    /**
     * Expects root > station[name] > device[name] > A or D elements carrying name, min and max. It
     * returns false if the file is missing or cannot be read or parsed. A missing min or max makes
     * Float.parseFloat throw, which is not caught here, and entries added before that stay in the
     * list.
     */
    private boolean loadLimits()
    {
	File configFile = new File(configFilePath);
	if (!configFile.exists())
	    return false;

	try
	{
	    SAXBuilder builder = new SAXBuilder();
	    Document configDoc = null;
	    try
	    {
		configDoc = builder.build(configFile);
	    }
	    catch (IOException ex)
	    {
		return false;
	    }

	    Element rootElement = configDoc.getRootElement();
	    List stationNodes = rootElement.getChildren("station");
	    for (Iterator it = stationNodes.iterator(); it.hasNext();)
	    {
		Element stationNode = (Element) it.next();
		String stationName = stationNode.getAttributeValue("name");
		List devNodes = stationNode.getChildren("device");
		for (Iterator it1 = devNodes.iterator(); it1.hasNext();)
		{
		    Element devNode = (Element) it1.next();
		    String devName = devNode.getAttributeValue("name");
		    List analogNodes = devNode.getChildren("A");
		    for (Iterator it2 = analogNodes.iterator(); it2.hasNext();)
		    {
			Element analogNode = (Element) it2.next();
			String analogName = analogNode.getAttributeValue("name");
			String min = analogNode.getAttributeValue("min");
			String max = analogNode.getAttributeValue("max");
			// Entries hold the station in name, the device in code, "A" or "D" in unit and the
			// channel name in text; open() matches on all four.
			LegendEntry entry = new LegendEntry();
			entry.setName(stationName);
			entry.setCode(devName);
			entry.setUnit("A");
			entry.setText(analogName);
			entry.setMax(Float.parseFloat(max));
			entry.setMin(Float.parseFloat(min));
			limitEntries.add(entry);
		    }

		    List digitalNodes = devNode.getChildren("D");
		    for (Iterator it2 = digitalNodes.iterator(); it2.hasNext();)
		    {
			Element digitalNode = (Element) it2.next();
			String digitalName = digitalNode.getAttributeValue("name");
			String min = digitalNode.getAttributeValue("min");
			String max = digitalNode.getAttributeValue("max");
			LegendEntry entry = new LegendEntry();
			entry.setName(stationName);
			entry.setCode(devName);
			entry.setText(digitalName);
			entry.setUnit("D");
			entry.setMax(Float.parseFloat(max));
			entry.setMin(Float.parseFloat(min));
			limitEntries.add(entry);
		    }
		}
	    }
	}
	catch (JDOMException ex)
	{
	    ex.printStackTrace();
	    return false;
	}
	return true;
    }

    /**
     * Returns false if the page is absent or any step throws, leaving whatever waves were already
     * added in waveList.
     */
    @Override
    public boolean open()
    {
	try
	{
	    comtradeConfig = ScreenLoader.getInstance().loadPage(filename);

	    if (comtradeConfig == null)
		return false;
            String timeString = comtradeConfig.getFooter();

	    // Digits beyond milliseconds are cut off before parsing
	    int pos = timeString.indexOf(".");
	    String timeStamp1 = timeString;
	    String timeStamp2 = "";
	    int dayExt = 0;
	    // Exactly three characters are removed when the text after the dot is not three long. For
	    // example, "...:30.123456" becomes "...:30.123". A footer with no dot also loses its last
	    // three characters.
	    if (timeString.length() - 1 - pos != 3)
	    {
		timeStamp1 = timeString.substring(0, timeString.length() - 3);
		timeStamp2 = timeString.substring(timeString.length() - 3);
		dayExt = Integer.parseInt(timeString.substring(timeString.length() - 3));
	    }

	    startTime = new SimpleDateFormat(this.timestampPattern).parse(timeStamp1);

	    int revision = comtradeConfig.getRevision();
	    float refreshRate = comtradeConfig.getRefreshRate();
	    int length = 0;
	    // This local count shadows the inherited length field and serves only the duration at the
	    // end.
	    length = comtradeConfig.getPageNumber();
	    startTime = new Date(startTime.getTime());

            int channelCount = comtradeConfig.getColumns();
            analogChannelCount = comtradeConfig.getItemCount();
            digitalChannelCount = comtradeConfig.getLinkCount();
            ArrayList itemList = comtradeConfig.getItems();
            ArrayList linkList = comtradeConfig.getLinks();
            // The body names the data format; only "ascii" or "binary" (any case) produce samples,
            // any other value gives empty lists.
            String formatString = comtradeConfig.getBody();
	    for (int i = 0; i < analogChannelCount; i++)
	    {
                ScreenItem item = (ScreenItem) itemList.get(i);
                Wave wave = new Wave(item);
		wave.setIno(i);
		// This read must come before the step check and the limit lookup. For binary data it sets
		// stepMicros, and it sets minValue/maxValue for this channel.
		wave.setComtradeData(readScaledSamples(i, formatString, item));
		if (stepMicros == 0)
		{
		    // Example: a refresh rate of 1000 gives 1000000 / 1000 = 1000 microseconds per sample.
		    stepMicros = (int) (1000000 / refreshRate);
		}
		wave.setStep(stepMicros);
		LegendEntry entry = null;
		for (Iterator it2 = limitEntries.iterator(); it2.hasNext();)
		{
		    LegendEntry lb = (LegendEntry) it2.next();
		    // A limit applies when the station matches the page title, the device matches the
		    // header, the kind is "A" and the channel name matches the item label.
		    if (lb.getName().equals(comtradeConfig.getTitle()) && lb.getCode().equals(comtradeConfig.getHeader()) && lb.getUnit().equals("A") && lb.getText().equals(item.getLabel()))
		    {
			entry = lb;
			break;
		    }
		}
		if (entry != null)
		{
		    wave.setRealMin(entry.getMin());
		    wave.setRealMax(entry.getMax());

		}
		else
		{
		    // With no configured limits, the observed range of this channel's own samples is used.
		    wave.setRealMin(minValue);
		    wave.setRealMax(maxValue);
		}
		try
		{
		    // Each channel pauses 5 ms, and an interrupt is swallowed so the loop carries on.
		    Thread.sleep(5);
		}
		catch (InterruptedException ex)
		{
		}
		waveList.add(wave);
	    }

	    for (int i = 0; i < digitalChannelCount; i++)
	    {
		Wave wave = new Wave((Binding) linkList.get(i));
		// Status channels are numbered after the analog ones, so with 3 analog channels the first
		// status wave gets 3.
		wave.setIno(analogChannelCount + i);
                 wave.setComtradeData(readRawSamples(i, formatString));
		if (stepMicros == 0)
		{
		    stepMicros = (int) (1000000 / refreshRate);
		}
		wave.setStep(stepMicros);
		LegendEntry entry = null;
                Binding digital = (Binding) linkList.get(i);
		for (Iterator it2 = limitEntries.iterator(); it2.hasNext();)
		{
		    LegendEntry lb = (LegendEntry) it2.next();
		    if (lb.getName().equals(comtradeConfig.getTitle()) && lb.getCode().equals(comtradeConfig.getHeader()) && lb.getUnit().equals("D") && lb.getText().equals(digital.getName()))
		    {
			entry = lb;
			break;
		    }
		}
		// Status waves with no matching entry keep whatever limits Wave gives them by default;
		// there is no observed-range fallback here.
		if (entry != null)
		{
		    wave.setRealMin(entry.getMin());
		    wave.setRealMax(entry.getMax());
		}
		try
		{
		    Thread.sleep(5);
		}
		catch (InterruptedException ex)
		{
		}
		waveList.add(wave);
		// The inherited length takes the size of each status wave in turn, so the last one's count
		// remains; with no status channels it is not set here.
		this.length = wave.getsize();
	    }

	    // Uses the page's sample count. For example, 1000 samples at 1000 microseconds span 999
	    // intervals, which is 999000 microseconds.
	    this.LENGTH_IN_MICROSECOND = (length - 1) * stepMicros;
	    long mileTime = this.LENGTH_IN_MICROSECOND / 1000;
	    // Integer division drops sub-millisecond parts, so 999500 microseconds add 999 ms.
	    endTime = new Date(startTime.getTime() + mileTime);
	    return true;
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    return false;
	}
    }

    /**
     * Reopens the data file for each channel and returns at most getPageNumber() values. Each raw
     * integer is multiplied by item.getMinValue() and then item.getMaxValue() is added: raw 100
     * with 0.5 and 2 gives 52.
     */
    private ArrayList readScaledSamples(int aino, String formatString, ScreenItem item)
    {

	ArrayList values = new ArrayList();
	if (formatString.toLowerCase().equals("ascii"))
	{
	    BufferedReader dataReader = null;
	    FileReader fr = null;
	    try
	    {
		// String.replace swaps every "cfg" in the whole path, not only the extension.
		String datafileName = filename.replace("cfg", "dat");
		fr = new FileReader(datafileName);
		dataReader = new BufferedReader(fr);
		String dataLine = dataReader.readLine();
		int index = 0;
		while (dataLine != null)
		{
		    String[] fields = dataLine.split(",");
		    // Each line must hold a sample number, a timestamp and one field per channel; a single
		    // wrong line discards the whole channel as null.
		    if (fields.length != (2 + analogChannelCount + digitalChannelCount))
		    {
			return null;
		    }
		    float val = Integer.parseInt(fields[2 + aino]) * item.getMinValue() + item.getMaxValue();

		    values.add(val);
		    if (index == 0)
		    {
			minValue = val;
			maxValue = val;
		    }
		    else
		    {
			if (val < minValue)
			{
			    minValue = val;
			}
			if (val > maxValue)
			{
			    maxValue = val;
			}
		    }
		    index++;
		    // Stops after the page's sample count even if the file holds more lines.
		    if (index >= comtradeConfig.getPageNumber())
		    {
			break;
		    }
		    dataLine = dataReader.readLine();
		}
	    }
	    catch (Exception ex)
	    {
		// Any parse or read error also yields null rather than a partial list.
		ex.printStackTrace();
		return null;
	    }
	    finally
	    {
		closeQuietly(fr);
	    }

	    return values;
	}
	else if (formatString.toLowerCase().equals("binary"))
	{
	    FileInputStream in = null;
	    int frame_length = 0;
	    try
	    {
		String datafileName = filename.replace("cfg", "dat");
		in = new FileInputStream(datafileName);
	    }
	    catch (FileNotFoundException ex)
	    {
		ex.printStackTrace();
		return null;
	    }
	    // Example record size: 3 analog and 20 status channels give 8 + 6 + ceil(20/16) * 2 = 18
	    // bytes.
	    FileChannel chan = in.getChannel();
	    // Record: sample number and timestamp (4 bytes each), 2 bytes per analog channel, 2 bytes per 16 status channels
	    frame_length = (int) (8 + analogChannelCount * 2 + Math.ceil(digitalChannelCount * 1.0 / 16) * 2);
	    try
	    {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		chan.read(buffer);
		buffer.flip();
		// The file's little-endian integers are byte-swapped because ByteBuffer reads big-endian
		// by default; the sample number is read only to move past it.
		int sampleNo = EndianUtil.swapInt(buffer.getInt());
		buffer.clear();
		chan.read(buffer);
		buffer.flip();
		// The first record's timestamp field becomes the sample step for this and later waves.
		stepMicros = EndianUtil.swapInt(buffer.getInt());
		buffer.clear();
		int pos = 0;
		pos = aino * 2;
		// Skips the earlier analog values of the first record so the next read lands on this
		// channel.
		if (pos != 0)
		{
		    ByteBuffer excessBuffer = ByteBuffer.allocate(pos);
		    chan.read(excessBuffer);
		    excessBuffer.clear();
		}
		ByteBuffer wavedata = ByteBuffer.allocate(2);
		int cnt = 0;
		// After taking this channel's 2 bytes, skipping frame_length - 2 bytes lands on the same
		// channel in the next record, for example 16 bytes when records are 18 long.
		ByteBuffer abuffer = ByteBuffer.allocate(frame_length - 2);
		while (true)
		{
		    if (chan.read(wavedata) == -1)
		    {
			break;
		    }
		    wavedata.flip();
		    // The value is a signed 16-bit number, so raw samples range from -32768 to 32767
		    // before scaling.
		    short value = EndianUtil.swapShort(wavedata.getShort());
		    float val = value * item.getMinValue() + item.getMaxValue();
		    values.add(val);
		    wavedata.clear();
		    if (cnt == 0)
		    {
			minValue = val;
			maxValue = val;
		    }
		    else
		    {
			if (val < minValue)
			{
			    minValue = val;
			}
			if (val > maxValue)
			{
			    maxValue = val;
			}
		    }
		    cnt++;
		    if (cnt >= comtradeConfig.getPageNumber())
		    {
			break;
		    }
		    abuffer.clear();
		    if (chan.read(abuffer) == -1)
		    {
			break;
		    }
		}
	    }
	    catch (IOException ex)
	    {
		ex.printStackTrace();
		return null;
	    }
	    finally
	    {
		closeQuietly(in);
	    }
	}
	return values;
    }

    /**
     * Returns channel dino's 0/1 or raw values as floats, capped at getPageNumber() samples, read
     * from the same data file as the analog reader.
     */
    private ArrayList readRawSamples(int dino, String formatString)
    {

	ArrayList values = new ArrayList();
	if (formatString.toLowerCase().equals("ascii"))
	{
	    BufferedReader dataReader = null;
	    FileReader fr = null;
	    try
	    {
		String datafileName = filename.replace("cfg", "dat");
		fr = new FileReader(datafileName);
		dataReader = new BufferedReader(fr);
		String dataLine = dataReader.readLine();
		int index = 0;
		while (dataLine != null)
		{
		    String[] fields = dataLine.split(",");
		    if (fields.length != (2 + analogChannelCount + digitalChannelCount))
		    {
			return null;
		    }
		    // Status fields follow all analog fields, so status channel dino sits at index 2 +
		    // analogChannelCount + dino.
		    values.add(((float) Integer.parseInt(fields[2 + analogChannelCount + dino])));
		    index++;
		    if (index >= comtradeConfig.getPageNumber())
		    {
			break;
		    }
		    dataLine = dataReader.readLine();
		}
	    }
	    catch (Exception ex)
	    {
		// Unlike the analog reader, an error here keeps the values read so far.
		ex.printStackTrace();
		return values;
	    }
	    finally
	    {
		closeQuietly(fr);
	    }
	    return values;
	}
	else if (formatString.toLowerCase().equals("binary"))
	{
	    FileInputStream in = null;
	    try
	    {
		String datafileName = filename.replace("cfg", "dat");
		in = new FileInputStream(datafileName);
	    }
	    catch (FileNotFoundException ex)
	    {
		ex.printStackTrace();
		return null;
	    }
	    FileChannel chan = in.getChannel();
	    int frame_length = (int) (8 + analogChannelCount * 2 + Math.ceil(digitalChannelCount * 1.0 / 16) * 2);
	    int digitalBlockCount = digitalChannelCount / 16;
	    try
	    {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		chan.read(buffer);
		buffer.flip();
		int sampleNo = EndianUtil.swapInt(buffer.getInt());
		buffer.clear();
		chan.read(buffer);
		buffer.flip();
		stepMicros = EndianUtil.swapInt(buffer.getInt());
		buffer.clear();
		// Skip the analog values and the status words before the one holding this channel
		ByteBuffer rowBuffer = ByteBuffer.allocate(2 * analogChannelCount + (dino / 16) * 2);
		// Example: with 3 analog channels, status channel 18 skips 6 + (18/16) * 2 = 8 bytes and
		// reaches the second status word.
		chan.read(rowBuffer);
		rowBuffer.clear();
		ByteBuffer wavedata = ByteBuffer.allocate(2);
		int cnt = 0;
		ByteBuffer abuffer = ByteBuffer.allocate(frame_length - 2);
		while (true)
		{
		    if (chan.read(wavedata) == -1)
		    {
			break;
		    }
		    wavedata.flip();
		    short value = EndianUtil.swapShort(wavedata.getShort());
		    // Masking with 0xFFFF and left-padding to 16 characters gives a fixed-width bit string
		    // with the most significant bit first.
		    String binary = Integer.toBinaryString(value & 0xFFFF);
		    StringBuffer sb = new StringBuffer(binary);
		    while (sb.length() < 16)
		    {
			sb.insert(0, "0");
		    }
		    binary = sb.toString();
		    // Picks bit dino % 16 counted from the least significant end; for channel 18 that is
		    // bit 2, found at character 13.
		    int valPos = 15 - dino % 16;
		    int digialData = Integer.parseInt("" + binary.charAt(valPos));
		    values.add((float) digialData);
		    wavedata.clear();
		    cnt++;
		    if (cnt >= comtradeConfig.getPageNumber())
		    {
			break;
		    }
		    abuffer.clear();
		    if (chan.read(abuffer) == -1)
		    {
			break;
		    }
		}
	    }
	    catch (IOException ex)
	    {
		ex.printStackTrace();
		return null;
	    }
	    finally
	    {
		closeQuietly(in);
	    }
	}
	return values;
    }

    /**
     * Ignores null and swallows close failures so a finally block never throws.
     */
    private static void closeQuietly(java.io.Closeable c)
    {
	if (c != null)
	{
	    try
	    {
		c.close();
	    }
	    catch (IOException ex)
	    {
	    }
	}
    }

    /**
     * Each read opens and closes its own file, so nothing stays open for this method to release.
     */
    @Override
    public void close()
    {
    }

    /**
     * Needs startTime from a successful open(); the start is shown as time of day only, followed
     * by every wave's text with a trailing comma.
     */
    @Override
    public String toString()
    {
	String str = "";
	for (int i = 0, len = waveList.size(); i < len; i++)
	{
	    Wave wave = (Wave) waveList.get(i);
	    str = str + wave.toString();
	    str = str + ",";
	}

	SimpleDateFormat baidu = new SimpleDateFormat("HH:mm:ss SSS");
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(startTime.getTime());
	String gm = baidu.format(calendar.getTime());
	// The labels come through RM.gs, and the sample count shown is the inherited length field set
	// from the status waves.
	return (RM.gs("起始时间:") + gm + RM.gs(" 数据点个数:") + length + RM.gs(" 共包含") + waveList.size() + RM.gs("个采集点:") + str);
    }

    /**
     * Also needs endTime from open(); lists the DPU id, start and end times, sample count and
     * number of waves, one per line.
     */
    @Override
    public String toDetailString()
    {
	StringBuilder sb = new StringBuilder();
	SimpleDateFormat baidu = new SimpleDateFormat("HH:mm:ss SSS");
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(startTime.getTime());
	String startStr = baidu.format(calendar.getTime());

	sb.append("DPU ID:" + dpuid + "\n");
	sb.append(RM.gs("起始时间:") + startStr + "\n");
	calendar.setTimeInMillis(endTime.getTime());
	String endStr = baidu.format(calendar.getTime());
	sb.append(RM.gs("终了时间:") + endStr + "\n");
	sb.append(RM.gs("数据点个数:") + length + "\n");
	sb.append(RM.gs("共包含:") + waveList.size() + RM.gs("个采集点:") + "\n");
	return sb.toString();
    }

}
