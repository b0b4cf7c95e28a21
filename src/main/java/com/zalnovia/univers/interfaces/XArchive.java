/*
 * Wraps Java object serialization over one file, one file URL or one input stream, opened either
 * to store or to load. A constructor opens objectOut or objectIn according to the mode, and the
 * write and read methods forward to that stream. Close flushes and closes the stream. Data must be
 * read back in the same order, using the methods that match the writes. Open failures are reported
 * or swallowed, not thrown, and leave the stream field null.
 */
package com.zalnovia.univers.interfaces;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

public class XArchive
{
  /**
   * Mode codes: STORE opens objectOut and LOAD opens objectIn; any other value opens neither.
   */
  public final static int FILE_MODE_STORE = 0x0000;
  public final static int FILE_MODE_LOAD = 0x0001;

  public static boolean isAutoGCWhenClose = false;
    public XArchive() {
    }

    public XArchive(String strFile, int iMode)
    {
      // With a null path nothing is opened and iMode keeps its default 0, which equals
      // FILE_MODE_STORE, so Close returns at once.
      if( strFile == null )  return;

      this.strFile = strFile;
      this.iMode = iMode;

      if( iMode == FILE_MODE_STORE )
      {
        objectOut = null;
        try
        {
          // Creating the ObjectOutputStream truncates the file and writes the serialization header
          // right away.
          objectOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream( strFile )));
        }
        catch (IOException e)
        {
          e.printStackTrace(System.err);
        }
      }
      else if( iMode == FILE_MODE_LOAD )
      {
        try
        {
          File f = new File(strFile );
          // A missing file leaves objectIn null, and any read method would then throw
          // NullPointerException, so callers must check objectIn first.
          if( f.exists() )
          {
            objectIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream( strFile )));
          }

        }
        catch (EOFException ex)
        {
          // Reached when the file exists but is empty: ObjectInputStream reads its header in the
          // constructor, and a zero-length file has none.
          System.out.println("EOF reached");
        }
        catch (IOException e)
        {
          e.printStackTrace(System.err);
        }
      }
    }

    /**
     * Wraps the given stream for loading. A header read failure is silently swallowed and leaves
     * objectIn null, and iMode stays 0.
     */
    public XArchive( InputStream is )
    {
      try
      {
        objectIn = new ObjectInputStream(new BufferedInputStream(is));
      }
      catch (IOException ex)
      {
      }
    }

    public XArchive(URL url, int iMode)
    {
      if( url == null )  return;

      this.url = url;
      this.iMode = iMode;

      if( iMode == FILE_MODE_STORE )
      {
        objectOut = null;

        try
        {
          // The URL is converted to a File, so it must be a file URL; other schemes throw, and the
          // exception is printed.
          objectOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream( new File(url.toURI()))));
        }
        catch( Exception  e )
        {
          e.printStackTrace(System.err);
        }
      }
      else if( iMode == FILE_MODE_LOAD )
      {
        try
        {
          objectIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream( new File(url.toURI()))));
        }
        catch (Exception e)
        {
          System.out.println("XArchive:"+e);
        }
      }
    }

    /**
     * In store mode, flushes buffered output and then closes; in load mode, only closes. Each
     * branch returns early if its stream was never opened.
     */
    public void Close()
    {
      if (iMode == FILE_MODE_STORE)
      {
        if( objectOut == null )
          return;
        try
        {
          objectOut.flush();
          Thread.sleep(1);
          objectOut.close();
        }
        catch (Exception e)
        {
          e.printStackTrace(System.err);
        }
      }
      else if (iMode == FILE_MODE_LOAD)
      {
        if( objectIn == null )
          return;
        try
        {
          Thread.sleep(1);
          objectIn.close();
        }
        catch (Exception e)
        {
          e.printStackTrace(System.err);
        }
      }
    }

    public  ObjectOutputStream objectOut = null;
    public  ObjectInputStream  objectIn = null;
    public  String             strFile;
    public  URL                url;
    public  int                iMode;

    /**
     * Requires an open objectOut; every write method throws NullPointerException otherwise.
     */
    final public void  writeObject( Object obj ) throws IOException
    {
      objectOut.writeObject( obj );
    }
    public void write(int val) throws IOException
    {
      objectOut.write(val);
    }
    public void write(byte[] buf) throws IOException
    {
      objectOut.write(buf);
    }
    public void write(byte[] buf, int off, int len) throws IOException
    {
      objectOut.write(buf, off, len);
    }
    public void writeBoolean(boolean val) throws IOException
    {
      objectOut.writeBoolean(val);
    }
    public void writeByte(byte val) throws IOException
    {
      objectOut.writeByte(val);
    }
    public void writeShort(short val) throws IOException
    {
      objectOut.writeShort(val);
    }
    public void writeChar(char val) throws IOException
    {
      objectOut.writeChar(val);
    }
    public void writeInt(int val) throws IOException
    {
      objectOut.writeInt(val);
    }
    public void writeLong(long val) throws IOException
    {
      objectOut.writeLong(val);
    }
    public void writeFloat(float val) throws IOException
    {
      objectOut.writeFloat(val);
    }
    public void writeDouble(double val) throws IOException
    {
      objectOut.writeDouble(val);
    }
    /**
     * Keeps only the low byte of each char, so characters above 0xFF are altered.
     */
    public void writeBytes(String str) throws IOException
    {
      objectOut.writeBytes(str);
    }
    /**
     * Writes two bytes per char, with no length prefix.
     */
    public void writeChars(String str) throws IOException
    {
      objectOut.writeChars(str);
    }
    /**
     * Writes the string as an object so that readString can read it back.
     */
    public void writeString(String str) throws IOException
    {
      objectOut.writeObject(str);
    }
    public void writeUTF(String str) throws IOException
    {
      objectOut.writeUTF(str);
    }

    /**
     * Requires an open objectIn, and reads must follow the order of the matching writes.
     */
    final public Object  readObject() throws IOException, ClassNotFoundException
    {
      return objectIn.readObject();
    }
    public int read() throws IOException
    {
      return objectIn.read();
    }
    public int read(byte[] buf, int off, int len) throws IOException
    {
      return objectIn.read( buf, off, len);
    }
    public boolean readBoolean() throws IOException
    {
      return objectIn.readBoolean();
    }
    public byte readByte() throws IOException
    {
      return objectIn.readByte();
    }
    public int readUnsignedByte() throws IOException
    {
      return objectIn.readUnsignedByte();
    }
    public char readChar() throws IOException
    {
      return objectIn.readChar();
    }
    public short readShort() throws IOException
    {
      return objectIn.readShort();
    }
    public int readUnsignedShort() throws IOException
    {
      return objectIn.readUnsignedShort();
    }
    public int readInt() throws IOException
    {
      return objectIn.readInt();
    }
    public long readLong() throws IOException
    {
      return objectIn.readLong();
    }
    public float readFloat() throws IOException
    {
      return objectIn.readFloat();
    }
    public double readDouble() throws IOException
    {
      return objectIn.readDouble();
    }
    public void readFully(byte[] buf) throws IOException
    {
      objectIn.readFully(buf);
    }
    public void readFully(byte[] buf, int off, int len) throws IOException
    {
      objectIn.readFully(buf, off, len);
    }
    /**
     * Reads the next object and casts it to String; a non-String object throws ClassCastException.
     */
    public String readString() throws IOException
    {
       try
        {
          return (String) objectIn.readObject();
        }
      catch (ClassNotFoundException ex)
        {
          // An unknown class in the stream yields the empty string instead of an exception.
          return "";
        }
    }
}
