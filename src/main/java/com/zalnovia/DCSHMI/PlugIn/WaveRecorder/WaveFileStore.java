/*
 * Lazily created singleton that writes wave-curve records to time-stamped .wcd files under a base
 * path and reads named .wcd or .dat files back into a record through XArchive. The record's
 * serialize mode is chosen per case: 0 when writing, 1 when reading .wcd and 2 when reading .dat.
 * init must run before getInstance returns anything other than null. findAnalogName resolves a
 * point name from the real-time database by building a packed key from DPU, IO and channel
 * numbers. ArchiveStream is a separate helper that wraps Java object streams, opening only the
 * stream that matches its mode.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import RalraVio.GUI.Curve.WaveCurve.WaveCurveDrawer;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveDraw;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WaveFileStore implements WaveCurveDrawer
{

    /**
     * Set once by the first init call and null until then.
     */
    private static WaveFileStore instance;
    /**
     * Concatenated directly in front of the file name with no separator added, so "rec/" gives
     * rec/ followed by 14 time digits and .wcd, while "rec" gives a file beside the directory.
     */
    private String basePath;

    private WaveFileStore(String _basePath)
    {
        basePath = _basePath;
    }

    /**
     * Later calls are ignored, so the base path from the first call stays in force for the life of
     * the process.
     */
    public static void init(String basePath)
    {
        if (instance == null) instance = new WaveFileStore(basePath);
    }

    public static WaveFileStore getInstance()
    {
        return instance;
    }

    /**
     * The name has one-second resolution from the yyyyMMddHHmmss pattern, so two calls within the
     * same second produce the same file name.
     */
    public void attach(WaveCurveDraw rec)
    {
        long t = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = basePath + format.format(Long.valueOf(t)) + ".wcd";
        // Mode 0 is passed both to XArchive and to serialize, pairing the archive's writing mode
        // with the record's writing path. Close must follow serialize so the archive is finished.
        XArchive ar = new XArchive(fileName, 0);
        rec.serialize(ar, 0);
        ar.Close();
    }

    /**
     * Consumes seven consecutive shorts (14 bytes) in the buffer's current byte order: year,
     * 1-based month, day, hour, minute, second and millisecond. The month is shifted to Calendar's
     * 0-based form, so 3 becomes 2. The default Calendar is lenient and uses the default time
     * zone, so an out-of-range field rolls over; for example, second 60 moves into the next
     * minute. Fields not set here keep the current time's values but are all overwritten, so the
     * result depends only on the seven shorts.
     */
    private static void readTime(MappedByteBuffer buf, Date date)
    {
		short year = buf.getShort();
		short monthOfYear = buf.getShort();
		short dayOfMonth = buf.getShort();
		short hourOfDay = buf.getShort();
		short minuteOfHour = buf.getShort();
		short secondOfMinute = buf.getShort();
		short milliSecond = buf.getShort();
		Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear - 1);
        c.set(Calendar.DATE, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minuteOfHour);
        c.set(Calendar.SECOND, secondOfMinute);
        c.set(Calendar.MILLISECOND, milliSecond);
		date.setTime(c.getTimeInMillis());
	}

    /**
     * Scans table (21, 2102) for the first IO record whose address and DPU match and takes its
     * number, leaving 0 when none matches. The key is dpuId<<24 + ioNo<<16 + cNo: dpuId 2, ioNo 3
     * and cNo 5 give 33554432 + 196608 + 5 = 33751045. The fields are added rather than masked, so
     * they only stay apart while cNo is below 65536 and ioNo below 256. The analog table is
     * searched first, then the digital one, and the decimal key is the fallback name.
     */
    private String findAnalogName(int dpuId, int ioAddr, int cNo)
    {
        int c1 = dpuId << 24;
        DBTable ioTable = JRDBSet.getInstance().getTable(21, 2102);
        int ioNo = 0;
        for (int i = 0; i < ioTable.getRecordCount(); i++)
        {
            Record_SCADA_IO r = (Record_SCADA_IO) ioTable.getRecord(i);
            if (r.get_ioAddr() == ioAddr && r.get_lDPU() == dpuId)
            {
                ioNo = r.get_iNo();
                break;
            }
        }
        int c2 = ioNo << 16;
        int id = c1 + c2 + cNo;
        DBTable anTable = JRDBSet.getInstance().getTable(21, 2105);
        Record_SCADA_Analog an = (Record_SCADA_Analog) anTable.findByKey(id);
        if (an != null) return an.get_strName();
        Record_SCADA_Digit di = (Record_SCADA_Digit) JRDBSet.getInstance().getTable(21,
                2106).findByKey(id);
        if (di != null) return di.get_strName();
        return String.valueOf(id);
    }

    /**
     * Picks the read path by extension: .wcd reads with serialize mode 1, .dat reads with mode 2,
     * and any other name does nothing. endsWith is case-sensitive, so ".WCD" matches neither
     * branch.
     */
    public void attachNamed(WaveCurveDraw rec, String fileName)
    {
        if(fileName.endsWith(".wcd"))
        {
            XArchive ar = new XArchive(fileName, 1);
            rec.serialize(ar, 1);
            ar.Close();
        }else if(fileName.endsWith(".dat"))
        {
            XArchive ar = new XArchive(fileName, 1);
            rec.serialize(ar, 2);
            ar.Close();
        }else if(fileName.endsWith(".dat"))
        {
            
            try
            {
                int SCADAID = 0;
                int dupId = 0;
                Date startDate = new Date();
                Date endDate = new Date();
                RandomAccessFile raf = new RandomAccessFile(fileName, "r");
                FileChannel inc = raf.getChannel();
                int flen = (int) inc.size();
                MappedByteBuffer buf = inc.map(FileChannel.MapMode.READ_ONLY, 0, flen).load();
                buf.order(ByteOrder.nativeOrder());
                buf.position(0);
                // 读取开始时间
                
                readTime(buf, startDate);
                // 读取结束时间
                readTime(buf, endDate);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss\nSSS");
                System.out.print("==>StartTime:" + sdf.format(startDate));
                System.out.print("==>EndTime:" + sdf.format(endDate));
                // 读取DPUID
                dupId = buf.getInt();
                DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
                for (int i = 0; i < dpuTable.getRecordCount(); i++)
                {
                    Record_SCADA_DPU r = (Record_SCADA_DPU) dpuTable.getRecord(i);
                    if(r.get_dpuAddr() == dupId)
                    {
                        SCADAID = r.get_ID32();
                        break;
                    }
                }
                int channelNum = buf.getInt();
                if (channelNum >= WaveCurveDraw.MAX_SHOWCURVE_NUM)
                {
                    channelNum = WaveCurveDraw.MAX_SHOWCURVE_NUM;
                }
                for (int i = 0; i < channelNum; i++)
                {
                    // 读取模拟量IO号和通道号，以获得模拟量的名字
                    int ioAddr = buf.getInt();
                    int cNo = buf.getInt();
                    findAnalogName(SCADAID, ioAddr, cNo);
                    int dt = buf.getInt();
                    int len = buf.getInt();
                    float hl = buf.getFloat();
                    float lowl = buf.getFloat();
                    int pos = buf.position();
                    try
                    {
                        rec.getSource().addCurve(Color.red, null, null);
                        buf.position(pos + len * 4);
                    } catch (Exception e)
                    {
                    	
                    }
                }

                long durationTime = (int) (endDate.getTime() - startDate.getTime()) * 1000;

            } catch (IOException ioe)
            {
                ioe.printStackTrace();
            } catch (Exception ioe)
            {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * A write or read method only works when the stream for its direction was opened: write
     * methods need MODE_WRITE and read methods need MODE_READ, since the other stream stays null.
     */
    static public class ArchiveStream
    {
        static final public int MODE_WRITE = 0;
        static final public int MODE_READ = 1;

        public ObjectOutputStream output = null;
        public ObjectInputStream input = null;
        public String fileName;
        public int mode;

        /**
         * Leaves both streams null and mode 0, so close returns without doing anything.
         */
        public ArchiveStream()
        {
        }

        /**
         * With a null name nothing is set. With a mode other than 0 or 1, nothing is opened. If
         * opening fails, the error is only printed and the stream stays null, so callers must
         * check output or input before use.
         */
        public ArchiveStream(String name, int mode)
        {
            if (name == null) return;
            fileName = name;
            this.mode = mode;
            if (mode == MODE_WRITE)
            {
                output = null;
                try
                {
                    // FileOutputStream truncates an existing file, and ObjectOutputStream writes
                    // its stream header immediately.
                    output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(name)));
                } catch (IOException e)
                {
                    e.printStackTrace(System.err);
                }
            } else if (mode == MODE_READ)
            {
                try
                {
                    File conf = new File(name);
                    // A missing file leaves input null. An empty file fails in the
                    // ObjectInputStream constructor, which reads the header, and lands in the EOF
                    // branch below.
                    if (conf.exists())
                        input = new ObjectInputStream(new BufferedInputStream(new FileInputStream(name)));
                } catch (EOFException e)
                {
                    System.out.println("EOF reached");
                } catch (IOException e)
                {
                    e.printStackTrace(System.err);
                }
            }
        }

        /**
         * Closes only the stream matching mode. Closing the ObjectOutputStream flushes the
         * BufferedOutputStream beneath it, so skipping close can leave written data unsaved.
         */
        public void close()
        {
            if (mode == MODE_WRITE)
            {
                if (output == null) return;
                try
                {
                    output.close();
                } catch (IOException e)
                {
                    e.printStackTrace(System.err);
                }
            } else if (mode == MODE_READ)
            {
                if (input == null) return;
                try
                {
                    input.close();
                } catch (IOException e)
                {
                    e.printStackTrace(System.err);
                }
            }
        }

        public final void writeObject(Object obj) throws IOException
        {
            output.writeObject(obj);
        }

        /**
         * Only the low eight bits of value reach the stream, so 0x1FF is written as 0xFF.
         */
        public void writeRawByte(int value) throws IOException
        {
            output.write(value);
        }

        public void writeByteArray(byte[] data) throws IOException
        {
            output.write(data);
        }

        public void writeByteRange(byte[] data, int start, int length) throws IOException
        {
            output.write(data, start, length);
        }

        public void writeBoolean(boolean value) throws IOException
        {
            output.writeBoolean(value);
        }

        public void writeByte(byte value) throws IOException
        {
            output.writeByte(value);
        }

        public void writeShort(short value) throws IOException
        {
            output.writeShort(value);
        }

        public void writeChar(char value) throws IOException
        {
            output.writeChar(value);
        }

        public void writeInt(int value) throws IOException
        {
            output.writeInt(value);
        }

        public void writeLong(long value) throws IOException
        {
            output.writeLong(value);
        }

        public void writeFloat(float value) throws IOException
        {
            output.writeFloat(value);
        }

        public void writeDouble(double value) throws IOException
        {
            output.writeDouble(value);
        }

        public void writeAsciiBytes(String str) throws IOException
        { //low eight bit
            output.writeBytes(str);
        }

        public void writeChars(String str) throws IOException
        { //16bit per character
            output.writeChars(str);
        }

        /**
         * Goes through object serialization rather than writeUTF, so the value must be read back
         * with readString. A repeated identical String instance is written as a back-reference.
         */
        public void writeString(String str) throws IOException
        {
            output.writeObject(str); //UTF modified string
        }

        public void writeUTF(String str) throws IOException
        {
            output.writeUTF(str); //UTF modified string
        }

        final public Object readObject() throws IOException, ClassNotFoundException
        {
            return input.readObject();
        }

        /**
         * Returns -1 at the end of the data rather than throwing.
         */
        public int readRawByte() throws IOException
        {
            return input.read();
        }

        /**
         * May return fewer bytes than length; readFullyRange is the variant that blocks until the
         * range is filled or throws EOFException.
         */
        public int readByteArrayRange(byte[] data, int start, int length) throws IOException
        {
            return input.read(data, start, length);
        }

        public boolean readBoolean() throws IOException
        {
            return input.readBoolean();
        }

        public byte readByte() throws IOException
        {
            return input.readByte();
        }

        public int readUnsignedByte() throws IOException
        {
            return input.readUnsignedByte();
        }

        public char readChar() throws IOException
        {
            return input.readChar();
        }

        public short readShort() throws IOException
        {
            return input.readShort();
        }

        public int readUnsignedShort() throws IOException
        {
            return input.readUnsignedShort();
        }

        public int readInt() throws IOException
        {
            return input.readInt();
        }

        public long readLong() throws IOException
        {
            return input.readLong();
        }

        public float readFloat() throws IOException
        {
            return input.readFloat();
        }

        public double readDouble() throws IOException
        {
            return input.readDouble();
        }

        public void readFully(byte[] dest) throws IOException
        {
            input.readFully(dest);
        }

        public void readFullyRange(byte[] data, int start, int length) throws IOException
        {
            input.readFully(data, start, length);
        }

        /**
         * A ClassNotFoundException yields "". A stored object that is not a String still throws
         * ClassCastException.
         */
        public String readString() throws IOException
        {
            try
            {
                return (String) input.readObject();
            } catch (ClassNotFoundException e)
            {
                return "";
            }
        }

    };
};
