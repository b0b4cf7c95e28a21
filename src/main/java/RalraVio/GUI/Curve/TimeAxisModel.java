/*
 * Turns a time span into axis labels and tick positions for a curve's horizontal axis, and maps
 * between absolute millisecond times and positions along the drawn axis. The span starts at
 * startTime and lasts length units whose size depends on type: minutes, seconds, 100 ms or 1 ms.
 * build recomputes the label strings and ruler positions from startTime, length, viewLength and
 * the format settings. The setters, most property changes, load and copy call build, and the
 * getters only read what it produced. TimeFormatSettings holds the label pattern, either a fixed
 * custom pattern or one assembled from show flags.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.DoubleRange;
import RalraVio.Base.PropertyValue;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeAxisModel extends AxisModel {
    /**
     * Shared by all instances; build and the tip methods format with them directly instead of
     * making a new formatter per call.
     */
    private static SimpleDateFormat hourMinuteFormat;
    private static SimpleDateFormat dateTimeMillisFormat;
    private static SimpleDateFormat minuteSecondMillisFormat;

    static {
        hourMinuteFormat = new SimpleDateFormat("HH:mm");
        dateTimeMillisFormat = new SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss:SSS");
        minuteSecondMillisFormat = new SimpleDateFormat("HH:mm\nss:SSS");
    }

    /**
     * Absolute start of the span in epoch milliseconds; label 0 and axis position 0 both map to
     * it.
     */
    public long startTime; // in millisecond resolution

    public TimeFormatSettings tfs = new TimeFormatSettings();

    /**
     * When true, labels show the time left to the end of the span instead of clock times, counting
     * down to zero at the last label.
     */
    public boolean bOppTipShow = false;

    /**
     * Either a custom pattern string or one assembled from per-field show flags; toString returns
     * whichever useCustomPattern selects.
     */
    public static class TimeFormatSettings implements IXClone, IXStorage {
        public boolean showYear = false;
        public boolean showMonth = false;
        public boolean showDay = false;
        public boolean showHour = false;
        public boolean showMinute = false;
        public boolean showSecond = false;
        public boolean useCustomPattern = true;
        public String customPattern = "yyyy/MM/dd\nHH:mm:ss:SSS";

        /**
         * Bit 0x01 is year, 0x02 month, 0x04 day, 0x08 hour, 0x10 minute, 0x20 second and 0x40
         * custom pattern; getFlags packs the same bits, so hour and minute alone give 0x18.
         */
        public boolean setFlags(int flags) {
            showYear = (flags & 0x01) != 0;
            showMonth = (flags & 0x02) != 0;
            showDay = (flags & 0x04) != 0;
            showHour = (flags & 0x08) != 0;
            showMinute = (flags & 0x10) != 0;
            showSecond = (flags & 0x20) != 0;
            useCustomPattern = (flags & 0x40) != 0;
            return true;
        }

        public int getFlags() {
            return 0 + (showYear ? 0x01 : 0) + (showMonth ? 0x02 : 0) + (showDay ? 0x04 : 0)
                    + (showHour ? 0x08 : 0) + (showMinute ? 0x10 : 0) + (showSecond ? 0x20 : 0)
                    + (useCustomPattern ? 0x40 : 0);
        }

        /**
         * Copies the seven flags only; customPattern keeps its current text, which build rewrites
         * while custom mode is on. The argument must be a TimeFormatSettings or the cast throws.
         */
        public boolean Copy(Object obj, boolean bClone) {
            TimeFormatSettings src = (TimeFormatSettings) obj;
            this.showYear = src.showYear;
            this.showMonth = src.showMonth;
            this.showDay = src.showDay;
            this.showHour = src.showHour;
            this.showMinute = src.showMinute;
            this.showSecond = src.showSecond;
            this.useCustomPattern = src.useCustomPattern;
            return true;
        }

        public Object Clone(boolean bClone) {
            TimeFormatSettings instance = new TimeFormatSettings();
            instance.Copy(this, true);
            return instance;
        }

        /**
         * Reads the seven booleans in the order Save writes them; an archive written in any other
         * order would scramble the flags.
         */
        public void Load(XArchive ar) {
            try {
                this.showYear = ar.readBoolean();
                this.showMonth = ar.readBoolean();
                this.showDay = ar.readBoolean();
                this.showHour = ar.readBoolean();
                this.showMinute = ar.readBoolean();
                this.showSecond = ar.readBoolean();
                this.useCustomPattern = ar.readBoolean();
            } catch (IOException e) {
            }
        }

        public void Save(XArchive ar) {
            try {
                ar.writeBoolean(this.showYear);
                ar.writeBoolean(this.showMonth);
                ar.writeBoolean(this.showDay);
                ar.writeBoolean(this.showHour);
                ar.writeBoolean(this.showMinute);
                ar.writeBoolean(this.showSecond);
                ar.writeBoolean(this.useCustomPattern);
            } catch (IOException e) {
            }
        }

        /**
         * Joins date fields with slashes and time fields with colons, and adds a line break
         * between the two groups only when both exist; for example, year, day and minute give
         * yyyy/dd, a line break, then mm, and all six flags give yyyy/MM/dd, a line break, then
         * HH:mm:ss.
         */
        public String buildPattern() {
            StringBuilder sb = new StringBuilder();
            boolean hasDate = false;
            boolean hasTime = false;

            if (showYear) {
                sb.append("yyyy");
                hasDate = true;
            }
            if (showMonth) {
                if (hasDate) {
                    sb.append("/");
                }
                sb.append("MM");
                hasDate = true;
            }
            if (showDay) {
                if (hasDate) {
                    sb.append("/");
                }
                sb.append("dd");
                hasDate = true;
            }

            if (showHour || showMinute || showSecond) {
                if (hasDate) {
                    sb.append("\n"); // Add newline if date exists
                }
                if (showHour) {
                    sb.append("HH");
                    hasTime = true;
                }
                if (showMinute) {
                    if (hasTime) {
                        sb.append(":");
                    }
                    sb.append("mm");
                    hasTime = true;
                }
                if (showSecond) {
                    if (hasTime) {
                        sb.append(":");
                    }
                    sb.append("ss");
                }
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            if (useCustomPattern) {
                return customPattern;
            } else {
                return buildPattern();
            }
        }
    }

    /**
     * Defaults to 100 ms units with 5 major and 5 minor gaps over 1000 units, which is a 100 s
     * span.
     */
    public TimeAxisModel() {
        this(MILLSEC_TYPE, 5, 5, 1000.0);
    }

    public TimeAxisModel(int m_type) {
        this(m_type, 5, 5, 1000.0);
    }

    /**
     * labels holds one string per major tick, gap1 + 1 of them, and ruler_pos holds one position
     * per minor step, gap1 * gap2 + 1 entries; with 5 and 5 that is 6 labels and 26 positions. No
     * build runs here, so the label entries stay null until a setter, load or copy fills them.
     */
    public TimeAxisModel(int m_type, int gp1, int gp2, double len) {
        type = m_type;
        gap1 = gp1;
        gap2 = gp2;
        length = len;
        labels = new String[gap1 + 1];
        ruler_pos = new double[gap1 * gap2 + 1];
        startTime = System.currentTimeMillis();
    }

    public void setParameter(long startTime) {
        this.startTime = startTime;
        build();
    }

    /**
     * len is in the unit given by type; for example, 30 with SECOND_TYPE is a 30 s span.
     */
    public void setLogicParameter(long start, double len) {
        this.startTime = start;
        this.length = len;
        build();
    }

    @Override
    public void setViewLength(double viewLength) {
        this.viewLength = viewLength;
        build();
    }

    @Override
    protected void build() {
        SimpleDateFormat sf = null;

        // In custom mode the formatter is fixed by type, and the pattern and some show flags are
        // overwritten to match it, so any custom pattern set elsewhere is replaced here;
        // SECOND_TYPE sets only the pattern. A type outside these four leaves sf null, but then
        // none of the label loops below runs either.
        if (tfs.useCustomPattern) {
            if (type == MINUTE_TYPE) {
                sf = hourMinuteFormat;
                tfs.showHour = true;
                tfs.showMinute = true;
                tfs.customPattern = "HH:mm";
            } else if (type == SECOND_TYPE) {
                sf = dateTimeMillisFormat;
                tfs.customPattern = "yyyy/MM/dd\nHH:mm:ss:SSS";
            } else if (type == MILLSEC_TYPE) {
                sf = minuteSecondMillisFormat;
                tfs.showHour = true;
                tfs.showMinute = true;
                tfs.showSecond = true;
                tfs.customPattern = "HH:mm\nss:SSS";
            } else if (type == STDMILLSEC_TYPE) {
                sf = minuteSecondMillisFormat;
                tfs.showHour = true;
                tfs.showMinute = true;
                tfs.showSecond = true;
                tfs.customPattern = "HH:mm\nss:SSS";
            }
        } else {
            // Non-custom mode builds a new formatter from the show flags on every rebuild.
            sf = new SimpleDateFormat(tfs.buildPattern());
        }

        if (type == MINUTE_TYPE) {
            Calendar cd = Calendar.getInstance();
            long t = startTime;
            // Each major step is length/gap1 of the span in ms; 10 minutes over 5 gaps gives
            // 120000 ms per label.
            long t_step = (long) (length * 60000 / gap1);

            for (int i = 0; i < labels.length; i++) {
                cd.setTimeInMillis(t);
                if (bOppTipShow == false) {
                    labels[i] = sf.format(cd.getTime());
                } else {
                    // The relative label counts whole minutes left to the span end: with 10
                    // minutes and 5 gaps, label 0 reads 10 and label 5 reads 0.
                    labels[i] = String.valueOf((int) ((labels.length - 1 - i) * t_step / (60 * 1000f)));
                }

                t += t_step;
            }
        } else if (type == SECOND_TYPE) {
            Calendar cd = Calendar.getInstance();
            long t = startTime;
            long t_step = (long) (length * 1000 / gap1);
            for (int i = 0; i < labels.length; i++) {
                cd.setTimeInMillis(t);
                if (bOppTipShow == false) {
                    labels[i] = sf.format(cd.getTime());
                } else {
                    labels[i] = String.valueOf((int) ((labels.length - 1 - i) * t_step / (1000f)));
                }
                t += t_step;
            }
        } else if (type == MILLSEC_TYPE) {
            Calendar cd = Calendar.getInstance();
            long t = startTime;
            // length counts 100 ms units here, so the default 1000 units over 5 gaps gives 20000
            // ms per label.
            long t_step = (long) ((length * 100) / gap1);
            for (int i = 0; i < labels.length; i++) {
                cd.setTimeInMillis(t);
                if (bOppTipShow == false) {
                    labels[i] = sf.format(cd.getTime());
                } else {
                    // Splits the time left to the span end into minutes and seconds: for label 0
                    // with 20000 ms steps, 5 * 20000 = 100000 ms gives 1 and 40, shown as "1:40"
                    // without zero padding.
                    int mm = (int) (((labels.length - 1 - i) * t_step) / (60000f));
                    int ss = (int) ((((labels.length - 1 - i) * t_step) % 60000) / 1000L);
                    labels[i] = String.valueOf(mm) + ":" + String.valueOf(ss);
                }
                t += t_step;
            }
        } else if (type == STDMILLSEC_TYPE) {
            Calendar cd = Calendar.getInstance();
            long t = startTime;
            // length is already in ms for this type, so it is only divided by the gap count.
            long t_step = (long) ((length) / gap1);
            for (int i = 0; i < labels.length; i++) {
                cd.setTimeInMillis(t);
                if (bOppTipShow == false) {
                    labels[i] = sf.format(cd.getTime());
                } else {
                    int mm = (int) (((labels.length - 1 - i) * t_step) / (60000f));
                    int ss = (int) ((((labels.length - 1 - i) * t_step) % 60000) / 1000L);
                    labels[i] = String.valueOf(mm) + ":" + String.valueOf(ss);
                }
                t += t_step;
            }
        }

        // Positions run from 0 to viewLength in gap1 * gap2 equal steps; viewLength 500 with 5 and
        // 5 gives steps of 20 and a last entry near 500. A zero viewLength leaves the previous
        // positions in place.
        if (viewLength != 0.0) {
            double pos = 0.0;
            double p_step = viewLength / (gap1 * gap2);
            for (int i = 0; i < ruler_pos.length; i++) {
                ruler_pos[i] = pos;
                pos += p_step;
            }
        }
    }

    @Override
    public String getMajorTip(int n) {
        if (n < 0 || n >= labels.length) {
            return null;
        }
        return labels[n];
    }

    // return major ruler position
    @Override
    public double getMajorRuler(int n) {
        // Major tick n sits at every gap2-th minor position, so n ranges from 0 to gap1 inclusive;
        // any other n gives 0.
        if (n < 0 || n > gap1) {
            return 0.0;
        }
        return ruler_pos[n * gap2];
    }

    // return minor ruler position
    @Override
    public double getMinorRuler(int n, int m) {
        // m counts the minor ticks between majors n and n+1, from 1 to gap2 - 1; the endpoints are
        // major ticks and give 0 here, as does any n outside 0 to gap1 - 1.
        if (n < 0 || n >= gap1) {
            return 0.0;
        }
        if (m <= 0 || m >= gap2) {
            return 0.0;
        }
        return ruler_pos[n * gap2 + m];
    }

    /**
     * 获得细节tip
     */
    @Override
    public String getTip(double position, int i) {
        // position is measured along the axis in the same units as viewLength, and its fraction of
        // viewLength picks the time. For example, with MILLSEC_TYPE, length 1000 and viewLength
        // 500, position 250 gives rat 0.5 and startTime + 50000 ms. The result is empty when
        // viewLength is 0 or when type matches none of the four.
        String strTip = "";
        if (viewLength != 0.0) {
            double rat = position / viewLength;
            if (type == MINUTE_TYPE) {
                Calendar cd = Calendar.getInstance();
                cd.setTimeInMillis(startTime + (long) (length * 60000 * rat));
                strTip = dateTimeMillisFormat.format(cd.getTime());
            } else if (type == SECOND_TYPE) {
                Calendar cd = Calendar.getInstance();
                cd.setTimeInMillis(startTime + (long) (length * 1000 * rat));// 精确，毫秒
                // Second-type tips follow the format settings, with a new formatter made on each
                // call, while the other types use the fixed shared formats.
                SimpleDateFormat sdf = new SimpleDateFormat(tfs.toString());
                strTip = sdf.format(cd.getTime());
            } else if (type == MILLSEC_TYPE) {
                Calendar cd = Calendar.getInstance();
                cd.setTimeInMillis(startTime + (long) (length * 100 * rat));// 精确到ms
                strTip = minuteSecondMillisFormat.format(cd.getTime());
            } else if (type == STDMILLSEC_TYPE) {
                Calendar cd = Calendar.getInstance();
                cd.setTimeInMillis(startTime + (long) (length * rat));
                strTip = minuteSecondMillisFormat.format(cd.getTime());
            }
        }
        return strTip;
    }

    public void autoFitRange(double nMin, double nMax) {

    }

    @Override
    public Object getTip2(double relPosBegin, int index) {
        // Uses the same mapping as getTip but returns the absolute time as a boxed Long, which is
        // 0 when viewLength is 0 or the type is unmatched.
        long ftip = 0;
        if (viewLength != 0.0) {
            double rat = relPosBegin / viewLength;
            if (type == MINUTE_TYPE) {
                Calendar cd = Calendar.getInstance();
                ftip = startTime + (long) (length * 60000 * rat);
            } else if (type == SECOND_TYPE) {
                Calendar cd = Calendar.getInstance();
                ftip = startTime + (long) (length * 1000 * rat);// 精确，毫秒
            } else if (type == MILLSEC_TYPE) {
                Calendar cd = Calendar.getInstance();
                ftip = startTime + (long) (length * 100 * rat);// 精确到ms
            } else if (type == STDMILLSEC_TYPE) {
                Calendar cd = Calendar.getInstance();
                ftip = startTime + (long) (length * rat);
            }
        }
        return ftip;
    }

    @Override
    public double getAxisPos(Object value, int index) {
        // Inverse of getTip2 and accepts only a Long: (time - startTime) divided by the span in
        // ms, times viewLength, gives the position. With the example above, startTime + 50000 maps
        // back to 250.
        if ((value instanceof Long) == false) {
            return 0.0f;
        }
        long ftip = (Long) value;

        if (type == MINUTE_TYPE) {
            return (double) (ftip - startTime) / (length * 60000) * viewLength;
        } else if (type == SECOND_TYPE) {
            return (double) (ftip - startTime) / (length * 1000) * viewLength;// 精确，毫秒
        } else if (type == MILLSEC_TYPE) {
            return (double) (ftip - startTime) / (length * 100) * viewLength;// 精确到ms
        } else if (type == STDMILLSEC_TYPE) {
            return (double) (ftip - startTime) / (length) * viewLength; // in ms
        } else if (type == MICROSEC_TYPE) {
            return (double) (ftip - startTime) / (length * 100L) * viewLength;
        }
        return 0.0f;
    }

    @Override
    public DoubleRange getRange() {

        // The range is in absolute epoch ms, from startTime to startTime plus the span length.
        return new DoubleRange(startTime, startTime + getLengthByMilli());
    }

    /**
     * Converts length from the type's unit to ms; any other type returns length unchanged,
     * treating it as ms.
     */
    public double getLengthByMilli() {
        if (type == MINUTE_TYPE) {
            return length * 1000 * 60;
        } else if (type == SECOND_TYPE) {
            return length * 1000;
        } else if (type == MILLSEC_TYPE) {
            return length * 100;
        } else if (type == STDMILLSEC_TYPE) {
            return length;
        }
        return length;
    }

    /**
     * @param milliSec 毫秒定位的绝对时间差
     * @return 返回日志的逻辑时间差 不是时间差
     */
    public double parseLogicLengthByMillisecond(long milliSec) {
        // Divides as long integers before widening to double, so fractions are dropped: 250 ms
        // with MILLSEC_TYPE gives 2, and 59999 ms with MINUTE_TYPE gives 0. Unmatched types return
        // the current length, not a converted value.
        if (type == MILLSEC_TYPE) {
            return milliSec / 100;
        } else if (type == SECOND_TYPE) {
            return milliSec / 1000;
        } else if (type == MINUTE_TYPE) {
            return milliSec / 1000 / 60;
        } else if (type == STDMILLSEC_TYPE) {
            return milliSec;
        }
        return length;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj prop) {
        // Registers the unit entry, one range entry whose label carries the current unit, the
        // format entry and the relative-time switch, then the base class entries; getProp and
        // dispatchProps match on these same localized names.
        prop.addProp(RM.gs("坐标轴模型设置"), RM.gs("坐标轴时间单位"),
                RM.gs("坐标轴时间单位"));
        if (type == MINUTE_TYPE)
            prop.addProp(RM.gs("坐标轴模型设置"), RM.gs("时间范围") + "[minute]", "Double");
        else if (type == SECOND_TYPE)
            prop.addProp(RM.gs("坐标轴模型设置"), RM.gs("时间范围") + "[s]", "Double");
        else if (type == MILLSEC_TYPE)
            prop.addProp(RM.gs("坐标轴模型设置"), RM.gs("时间范围") + "[100ms]", "Double");
        else if (type == STDMILLSEC_TYPE)
            prop.addProp(RM.gs("坐标轴模型设置"), RM.gs("时间范围") + "[1ms]", "Double");

        prop.addProp(RM.gs("坐标轴模型设置"), RM.gs("坐标轴时间格式设置"),
                RM.gs(RM.gs("坐标轴时间格式设置")));
        prop.addProp(RM.gs("坐标轴模型设置"), RM.gs("显示相对时间"), "Boolean");

        super.getPropTbl(prop);
        return true;
    }

    @Override
    public Object getProp(String item, String name) {
        Object r = null;
        // Base class properties take precedence, so a non-null base value is returned before any
        // time-axis name is checked.
        r = super.getProp(item, name);
        if (r != null)
            return r;
        if (name.equals(RM.gs("坐标轴时间单位"))) {
            return type;
        } else if (name.equals(RM.gs("坐标轴时间格式设置"))) {
            return tfs;
        } else if (name.equals(RM.gs("显示相对时间"))) {
            return bOppTipShow;
        } else if (name.equals(RM.gs("时间范围") + "[minute]")
                || name.equals(RM.gs("时间范围") + "[s]")
                || name.equals(RM.gs("时间范围") + "[100ms]")
                || name.equals(RM.gs("时间范围") + "[1ms]"))
            return length;
        return null;
    }

    @Override
    public boolean dispatchProps(String item, String name, Object value) {
        // The base class gets the first chance, so names it handles never reach the time-axis
        // branches.
        if (super.dispatchProps(item, name, value)) {
            return true;
        }
        // A unit change assigns type without a rebuild and isn't matched by the chain below, so
        // the method returns false for it.
        if (name.equals(RM.gs("坐标轴时间单位"))) {
            type = ((Integer) value);
        }
        // The minute range is set and rebuilt here, then matched again in the chain below, so it
        // is converted and rebuilt a second time and reported as handled.
        if (name.equals(RM.gs("时间范围") + "[minute]")) {
            length = (Double) value;
            build();
        }
        if (name.equals(RM.gs("坐标轴时间格式设置"))) {
            // Copies the flags from the given settings object, which must be a TimeFormatSettings.
            tfs.Copy(value, true);
            build();
        } else if (name.equals(RM.gs("显示相对时间"))) {
            bOppTipShow = (Boolean) value;
            build();
        } else if (name.equals(RM.gs("时间范围") + "[s]")) {
            length = PropertyValue.toDouble(value);
            build();
        } else if (name.equals(RM.gs("时间范围") + "[100ms]") || name.equals(RM.gs("时间范围") + "[minute]")
                || name.equals(RM.gs("时间范围") + "[1ms]")) {
            length = PropertyValue.toDouble(value);
            build();
        } else if (name.equals(RM.gs("时间范围设置"))) {
            length = PropertyValue.toDouble(value);
            build();
        } else
            return false;
        return true;
    }

    /**
     * Writes the base fields, length, startTime, the seven format flags and the relative switch,
     * in the order Load reads them.
     */
    @Override
    public void Save(XArchive ar, int flags, int version) {
        try {
            super.Save(ar, flags, version);
            ar.writeDouble(this.length);
            ar.writeLong(this.startTime);
            tfs.Save(ar);
            ar.writeBoolean(this.bOppTipShow);
        } catch (IOException e) {
        }
    }

    @Override
    public void Load(XArchive ar, int flags, int version) {
        try {
            super.Load(ar, flags, version);
            this.length = ar.readDouble();
            this.startTime = ar.readLong();
            // Archives older than version 236 carry no format flags, and those older than 248
            // carry no relative switch; those fields keep their current values. build runs last so
            // the labels match the loaded values.
            if (version >= 236)
                tfs.Load(ar);
            if (version >= 248)
                this.bOppTipShow = ar.readBoolean();
            build();
        } catch (IOException e) {
        }
    }

    @Override
    public boolean Copy(Object src, boolean bAll) {
        // src must be a TimeAxisModel, or the cast throws.
        TimeAxisModel model = (TimeAxisModel) src;
        super.Copy(src, bAll);
        length = model.length;
        this.startTime = model.startTime;
        bOppTipShow = model.bOppTipShow;
        tfs.Copy(model.tfs, true);
        build();
        return true;
    }

    /**
     * The clone copies type, the gap counts, length and startTime and is built once; its format
     * settings and relative switch start at their defaults.
     */
    public Object Clone(boolean bClone) {
        TimeAxisModel obj = new TimeAxisModel(type, gap1, gap2, length);
        obj.setParameter(startTime);
        return obj;
    }
}
