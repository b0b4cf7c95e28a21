/*
 * Parses one configuration line separated by spaces, tabs or pipes into typed fields, and can
 * write those fields back out as a single line. The constructor is the only parser: it picks a
 * layout by column count, after which getters and setters read or change fields one at a time.
 * toString emits all twelve positional fields with status first. Its output therefore has the
 * 12-column shape the constructor accepts, as long as no text field contains a space, tab or pipe.
 */
package com.zalnovia.dpu.comtrade;

public class ConfigRecord
{
    /**
     * Column 0 of a parsed line is never read, so status stays "RUN" unless setStatus changes it.
     */
    private String status = "RUN";
    private int number = 0;
    private String stationName = null;
    private String deviceId = null;
    private String busName = null;
    private String format = "NO";
    private String standard = "COMTRADE";
    private int version = 0;
    private int sampleRate = 1;
    private int startPoint = 0;
    private int endPoint = 0;
    private int sampleCount = 0;

    /**
     * Neither parsed nor written by toString; only setLabel changes it.
     */
    private String label = "";

    public ConfigRecord(String record)
    {
        // The class [ |\t] matches a space, a pipe or a tab, and + merges runs of them, so "A
        // B|C" yields three columns; a leading delimiter yields an empty first column and shifts
        // every field by one.
        String[] cols = record.split("[ |\\t]+");
        // A 9-column line fills number through standard from columns 1 to 6 and ignores columns 7
        // and 8, so the numeric fields after standard keep their defaults. Any other column count
        // leaves every field at its default, and non-numeric text in a numeric column throws
        // NumberFormatException.
        if (cols.length == 9)
        {
            number = Integer.parseInt(cols[1]);
            stationName = cols[2];
            deviceId = cols[3];
            busName = cols[4];
            format = cols[5];
            standard = cols[6];
        }
        else if (cols.length == 12)
        {
            number = Integer.parseInt(cols[1]);
            stationName = cols[2];
            deviceId = cols[3];
            busName = cols[4];
            format = cols[5];
            standard = cols[6];
            // For example "RUN 3 S D B NO COMTRADE 1 1000 0 99 100" gives version 1, sampleRate
            // 1000, startPoint 0, endPoint 99 and sampleCount 100.
            version = Integer.parseInt(cols[7]);
            sampleRate = Integer.parseInt(cols[8]);
            startPoint = Integer.parseInt(cols[9]);
            endPoint = Integer.parseInt(cols[10]);
            sampleCount = Integer.parseInt(cols[11]);
        }
    }
    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public String getStationName()
    {
        return stationName;
    }

    public void setStationName(String stationName)
    {
        this.stationName = stationName;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getBusName()
    {
        return busName;
    }

    public void setBusName(String busName)
    {
        this.busName = busName;
    }

    public String getFormat()
    {
        return format;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public String getStandard()
    {
        return standard;
    }

    public void setStandard(String standard)
    {
        this.standard = standard;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getSampleRate()
    {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate)
    {
        this.sampleRate = sampleRate;
    }

    public int getStartPoint()
    {
        return startPoint;
    }

    public void setStartPoint(int startPoint)
    {
        this.startPoint = startPoint;
    }

    public int getEndPoint()
    {
        return endPoint;
    }

    public void setEndPoint(int endPoint)
    {
        this.endPoint = endPoint;
    }

    public int getSampleCount()
    {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount)
    {
        this.sampleCount = sampleCount;
    }


    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }


    @Override
    public String toString()
    {
        // Fields are separated by six spaces, and a null text field is appended as the string
        // "null".
        String delim = "      ";
        StringBuilder sb = new StringBuilder();
        sb.append(status).append(delim);
        sb.append(number).append(delim);
        sb.append(stationName).append(delim);
        sb.append(deviceId).append(delim);
        sb.append(busName).append(delim);
        sb.append(format).append(delim);
        sb.append(standard).append(delim);
        sb.append(version).append(delim);
        sb.append(sampleRate).append(delim);
        sb.append(startPoint).append(delim);
        sb.append(endPoint).append(delim);
        sb.append(sampleCount);

        return sb.toString();
    }
}
