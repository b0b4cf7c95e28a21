/*
 * Keeps one displayed waveform channel: its info record, color, axis and a float window of the
 * latest samples. readSamples fills that window from a history record looked up by channel code,
 * whose byte buffer holds 4-byte little-endian floats written around a ring of maxBufferSize
 * bytes. On each read the window shifts left and the bytes between the previous and current write
 * positions are appended, scaled by sampleInterval. The array must first be sized by resetFrom,
 * initSamples or allocateSamples; updateIfReady is then called repeatedly, and its first read only
 * records the write position.
 */
package RalraVio.GUI.Curve.WaveCurve;

import RalraVio.Base.DoubleRange;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_AnalogHisData;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;

/**
 * （波形曲线）数据通道定义。<br/>
 *
 * 波形曲线数据通道，包含通道基本信息（{@link WaveCurveSampleInfo}）、浮点采样缓冲、
 * 坐标轴等逻辑。主要负责将实时库记录中的原始采样数据转换为浮点采样数据。<br/>
 */
public class WaveCurveChannel {

    /**
     * 采样缓冲的包装器。
     */
    private static class WaveCurveRawBuffer {
        /**
         * Sized at four bytes per sample, one float each.
         */
        byte[] bytes = null;
        int count = 0;

        public WaveCurveRawBuffer(int sampleWindow) {
            bytes = new byte[sampleWindow * 4];
        }

        public byte[] getBytes() {
            return bytes;
        }

        public int getCount() {
            return count;
        }

        public void copyTo(float[] dst) {

        }

        @Override
        public String toString(){
            float[] flData=new float[bytes.length/4];
            for(int n = 0; n < bytes.length; n++){
                int intBits =
                        ((((bytes[n+3]&0x000000FF)<<8
                                |(bytes[n+2]&0x000000FF))<<8
                                |(bytes[n+1]&0x000000FF))<<8
                                |bytes[n]&0x000000FF);
                n+=4;
                Float f = new Float(0.0);
                flData[n]=  Float.intBitsToFloat(intBits);
            }
            return flData.toString();
        }
    }

    /**
     * 曲线颜色。
     */
    public Color color = Color.RED;

    /**
     * 通道信息。
     */
    public WaveCurveSampleInfo data;

    /**
     * 脏标记。
     */
    private boolean dirty = false;

    /**
     * 采样数组。
     */
    private float[] samples;

    /**
     * 坐标轴。
     */
    private WaveCurveAxis axis;

    /*
     * 上次读取时记录的写入位置。
     */
    private int lastWritePos = -1;
    private int startIndex = -1;


    /**
     * Set by loadHisData; readSamples returns at once while it is null.
     */
    private Record_SCADA_AnalogHisData hisData;

    public int getSampleCount() {
        return sampleTotal;
    }

    /**
     * Grows by each read's sample count and is not reset anywhere in this class.
     */
    private int sampleTotal = 0;


    /**
     * Byte length of the record's ring buffer, where write positions wrap to 0. It is static, so
     * one value applies to all channels.
     */
    public static int maxBufferSize = 60000;

    public WaveCurveChannel(WaveCurveRange range) {
        this.data = new WaveCurveSampleInfo();
        this.axis = new WaveCurveAxis(range);
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * 取得坐标轴。
     *
     * @return 坐标轴实例。
     */
    public WaveCurveAxis getAxis() {
        return this.axis;
    }


    @Override
    public String toString() {
        return this.data.label;
    }

    /**
     * 清除脏标记标记。
     */
    public void clearDirty() {
        // Zeroing the code also makes updateIfReady skip this channel until a new code is
        // assigned.
        this.dirty = false;
        this.data.code = 0;
    }

    /**
     * 置为脏数据。
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * 通道是否无变化。
     *
     * @return 无变化或有变化。
     */
    public boolean isClean() {
        return !this.dirty;
    }

    /**
     * 通道重置。重新确定数据类型、数据窗口长度、创建采样缓冲等。
     *
     * @param channelInfor 数据通道信息。
     * @param provider     数据提供者。
     * @param gWindowSize     数据窗口长度。
     */
    public void resetFrom(WaveCurveSampleInfo channelInfor, WaveCurveDataProvider provider, int gWindowSize) {

        // The current viewport offset and scale are kept while all other info comes from
        // channelInfor. copyFrom does not copy sampleInterval, so the existing factor also stays.
        double offset = data.offset;
        double scale = data.scale;
        data.copyFrom(channelInfor);
        data.offset = offset;
        data.scale = scale;

        loadHisData();

        // With -1, the next readSamples only records the write position, so old buffer contents
        // are not replayed.
        this.lastWritePos = -1;
        this.samples = null;
        // Example: window 5000 and count 2000 give 5000 * 2.0 = 10000 samples.
        this.samples = new float[(int) (gWindowSize * (this.data.getCount() / 1000.0))];
    }


    public void initSamples(WaveCurveDataProvider provider, int gWindowSize) {
        loadHisData();
        this.samples = null;
        this.lastWritePos = -1;
        this.samples = new float[(int) (gWindowSize * (this.data.getCount() / 1000.0))];
    }

    private void loadHisData() {
        // The record is fetched by data.code, so the code must be set before this runs.
        this.hisData = (Record_SCADA_AnalogHisData) JRDBSet.getInstance().getTable(21, 2120).findByKey(data.code);
    }

    public void allocateSamples(int gWindowSize) {
        this.samples = null;
        this.samples = new float[(int) (gWindowSize * (this.data.getCount() / 1000.0))];
    }

    public Color getColor() {
        return this.color;
    }

    public String getLabel() {
        return this.data == null ? RM.gs("未接") : this.data.label;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getId() {
        return this.data == null ? 0 : this.data.code;
    }


    public DoubleRange getViewport() {
        // Packs the stored offset and scale as the two bounds of the range.
        return new DoubleRange(this.data.offset, this.data.scale);
    }

    /**
     * 取得新采样数量。<p>
     * <p>
     * 尚未记录写入位置时返回-1；否则返回当前写入位置与上次写入位置的字节差，
     * 缓冲回绕时可能为负数。
     *
     * @return 采样数量
     */
    public int getNewSampleCount() {
        // The difference is in bytes, four per sample; the JavaDoc notes it can be negative.
        if (lastWritePos == -1) return -1;
        return hisData.get_iWritePos() - lastWritePos;
    }

    public int getChannelIndex() {
        // Takes bits 16-23 of the code. Example: 0x00030005 gives channel index 3.
        return (this.data.code & 0X00FF0000) >> 16;
    }

    public void readSamples() {

        int needReadLength = 0;
        if (hisData == null) return;
        byte[] rawSamples = hisData.get_fValue();
        int iStartpos = hisData.get_iWritePos();

        // The first read after a reset only synchronises with the writer; an unchanged position
        // means nothing new was written.
        if (lastWritePos == -1) {
            lastWritePos = iStartpos;
            return;
        } else if (lastWritePos == iStartpos) {
            return;
        }
        try {
            // After scaling, any value outside -300..300 is replaced by the previous sample,
            // except at index 0.
            float maxValue = 300f;
            float minValue = -300f;
            if (iStartpos > lastWritePos) {
                // Example: the write position moves from 800 to 1200, so 400 bytes become 100 new
                // samples. The loop below drops the oldest 100 by shifting the rest left.
                needReadLength = (iStartpos - lastWritePos) / 4;
                for (int i = 0; i < (samples.length - needReadLength); i++) {
                    samples[i] = samples[i + needReadLength];
                }
                int rawSamplesIndex = lastWritePos;
                for (int i = (samples.length - needReadLength); i < samples.length; i++) {
                    // Rebuilds the float bits from four bytes, lowest address as the least
                    // significant byte.
                    int intBits =
                            ((((rawSamples[rawSamplesIndex + 3] & 0x000000FF) << 8
                                    | (rawSamples[rawSamplesIndex + 2] & 0x000000FF)) << 8
                                    | (rawSamples[rawSamplesIndex + 1] & 0x000000FF)) << 8
                                    | rawSamples[rawSamplesIndex] & 0x000000FF);
                    rawSamplesIndex += 4;
                    // Stops rather than read past the end of the ring.
                    if (rawSamplesIndex >= maxBufferSize) {
                        break;
                    }
                    Float f = new Float(0.0);
                    // The raw float is multiplied by the channel's sampleInterval, 0.005 by
                    // default.
                    samples[i] = Float.intBitsToFloat(intBits) * data.getSampleInterval();
                    if ((samples[i] > maxValue || samples[i] < minValue) && i != 0) {
                        samples[i] = samples[i - 1];
                    }
                }
            } else {
                // The writer has wrapped, so the new data is the tail from lastWritePos to the
                // ring end plus the head from 0 to iStartpos. Example: ring 60000, last 59600,
                // current 400 give 400 + 400 bytes, which is 200 samples.
                int LessLength = maxBufferSize - lastWritePos;
                needReadLength = LessLength + iStartpos;
                needReadLength = needReadLength / 4;
                for (int i = 0; i < (samples.length - needReadLength); i++) {
                    samples[i] = samples[i + needReadLength];
                }
                int rawSamplesIndex = lastWritePos;
                int sampleIndex = samples.length - needReadLength;
                // This first part fills LessLength/4 slots from the tail of the ring.
                for (; sampleIndex < (samples.length - needReadLength + LessLength / 4); sampleIndex++) {
                    int intBits =
                            ((((rawSamples[rawSamplesIndex + 3] & 0x000000FF) << 8
                                    | (rawSamples[rawSamplesIndex + 2] & 0x000000FF)) << 8
                                    | (rawSamples[rawSamplesIndex + 1] & 0x000000FF)) << 8
                                    | rawSamples[rawSamplesIndex] & 0x000000FF);
                    rawSamplesIndex += 4;
                    if (rawSamplesIndex > maxBufferSize) {
                        break;
                    }
                    Float f = new Float(0.0);
                    samples[sampleIndex] = Float.intBitsToFloat(intBits) * data.getSampleInterval();
                    if ((samples[sampleIndex] > maxValue || samples[sampleIndex] < minValue) && sampleIndex != 0) {
                        samples[sampleIndex] = samples[sampleIndex - 1];
                    }
                }
                // 缓冲回绕后，从缓冲起始处继续读取到当前写入位置
                rawSamplesIndex = 0;
                // sampleIndex continues from where the tail loop stopped, so the head samples
                // follow in order.
                while (rawSamplesIndex < iStartpos) {
                    int intBits =
                            ((((rawSamples[rawSamplesIndex + 3] & 0x000000FF) << 8
                                    | (rawSamples[rawSamplesIndex + 2] & 0x000000FF)) << 8
                                    | (rawSamples[rawSamplesIndex + 1] & 0x000000FF)) << 8
                                    | rawSamples[rawSamplesIndex] & 0x000000FF);
                    rawSamplesIndex += 4;
                    if (rawSamplesIndex >= maxBufferSize) {
                        break;
                    }
                    Float f = new Float(0.0);
                    samples[sampleIndex] = Float.intBitsToFloat(intBits) * data.getSampleInterval();
                    if ((samples[sampleIndex] > maxValue || samples[sampleIndex] < minValue) && sampleIndex != 0) {
                        samples[sampleIndex] = samples[sampleIndex - 1];
                    }
                    sampleIndex++;
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        sampleTotal += needReadLength;
        lastWritePos = iStartpos;
    }

    public void updateIfReady() {
        // Channels with no info or a zero code are idle, and nothing is read until the sample
        // array exists.
        if (data == null || data.code == 0) return;
        if (samples != null) {
            readSamples();
        } else {
            return;
        }
    }

    public void setSamples(float[] buffer) {
        this.samples = buffer;
    }


    public void clear() {
        // After this, updateIfReady does nothing until a code and a new array are set.
        this.samples = null;
        this.data.code = 0;
    }

    /**
     * 取得采样数组。
     */
    public float[] getSamples() {
        return this.samples;
    }

    public int getSampleLength() {
        return this.samples == null ? 0 : this.samples.length;
    }

    public int getDataLength() {
        return this.data == null ? 0 : this.data.getCount();
    }

    /**
     * 取得基线值。
     *
     * @return 基线值。
     */
    public float getValue() {
        // Returns the calibration baseline, or 0 when no info is attached.
        return this.data == null ? 0.0f : this.data.calibration;
    }

    /**
     * 保存通道数据到存档。
     *
     * @param arc     输出存档。
     * @param gWindowWidth 未使用。
     * @param gWindowSize  未使用。
     */
    public void save(XArchive arc, int gWindowWidth, int gWindowSize) {
        // The write order must match load. IOException is swallowed, so a failed save can leave a
        // partial archive.
        try {
            arc.writeObject(this.color);

            arc.writeInt(this.data.code);
            arc.writeString(this.data.label);
            arc.writeInt(this.data.getCount());
            arc.writeDouble(this.data.offset);
            arc.writeDouble(this.data.scale);
        } catch (IOException exp) {
        }
    }

    /**
     * 从存档加载通道数据。
     *
     * @param arc     输入存档。
     * @param gWindowWidth 未使用。
     * @param gWindowSize  未使用。
     */
    public void load(XArchive arc, int gWindowWidth, int gWindowSize) {
        // Fields are read in save's order. sampleInterval and calibration are not stored and keep
        // their current values. On an error, fields already read stay changed.
        try {
            this.color = (Color) arc.readObject();

            this.data.code = arc.readInt();
            this.data.label = arc.readString();
            this.data.setCount(arc.readInt());

            this.data.offset = arc.readDouble();
            this.data.scale = arc.readDouble();

        } catch (ClassNotFoundException | IOException exp) {

        }
    }
}
