/*
 * Gives JDBC clob access to a server-side large object, addressed only by its locator, with the
 * same call pattern as the blob class. Each read, write, length or truncate call opens the object
 * in read or write mode, does one operation through the static InformixSQLISmartLob helpers with
 * the request created here, and closes it before returning on success. UtilException from the
 * protocol layer is converted to SQLException through the exceptions object given to the base
 * class.
 */
package com.ellefen.jdbc.informix;

import com.ellefen.jdbc.base.BaseImplClob;
import com.ellefen.jdbc.informix.sqli.InformixSQLICommunication;
import com.ellefen.jdbc.informix.sqli.InformixSQLIRequest;
import com.ellefen.jdbc.informix.sqli.InformixSQLISmartLob;
import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class InformixImplClob extends BaseImplClob
{

  private static String footprint = "$Revision:   3.2.6.0  $";

  InformixSQLICommunication comm;

  /**
   * Locator bytes taken from the column data; getLocator hands them out so a result set can write
   * them to a spill file.
   */
  byte[] locator;

  InformixSQLISmartLob smartLob;

  InformixSQLIRequest request;

  byte[] blobInfo = null;

  public InformixImplClob(InformixSQLICommunication comm, byte[] locator)
  {
    super(comm.exceptions);
    this.comm = comm;
    this.locator = locator;
    this.smartLob = comm.getSmartLob();
    // A single statement-less request serves every call on this clob.
    this.request = new InformixSQLIRequest(this.comm, null);
  }

  public byte[] getLocator()
  {
    return locator;
  }

  public int readData(byte[] buffer, int offset, long position, int length)
    throws SQLException
  {
    int fd = -1;
    try
    {
      if (fd == -1)
      {
        // open mode 4: read
        fd = InformixSQLISmartLob.lobOpen(smartLob, request, locator, 4);
      }
      InformixSQLISmartLob.lobSeek(smartLob, request, fd, position);
      // The value returned by lobReadData replaces offset and becomes this method's result.
      offset = InformixSQLISmartLob.lobReadData(smartLob, request, fd, buffer, offset, length);
      InformixSQLISmartLob.lobClose(smartLob, request, fd);
    }
    catch (UtilException ex)
    {
      throw exceptions.getException(ex);
    }
    return offset;
  }

  public long getLength()
    throws SQLException
  {
    int fd = -1;
    try
    {
      if (fd == -1)
      {
        fd = InformixSQLISmartLob.lobOpen(smartLob, request, locator, 4);
      }
      // The info block is stored in blobInfo and overwritten on each call. Example: bytes 8..11
      // holding 00 00 00 2A give a length of 42.
      blobInfo = InformixSQLISmartLob.lobInfo(smartLob, request, fd);
      InformixSQLISmartLob.lobClose(smartLob, request, fd);
      // the size is stored big-endian in bytes 8..11 of the info block
      long length = ((blobInfo[8] & 0xFF) << 24)
        + ((blobInfo[9] & 0xFF) << 16)
        + ((blobInfo[10] & 0xFF) << 8)
        + ((blobInfo[11] & 0xFF) << 0);
      return length;
    }
    catch (UtilException ex)
    {
      throw exceptions.getException(ex);
    }
  }

  /**
   * Empty because no descriptor stays open between calls.
   */
  public void close()
    throws SQLException
  {
  }

  public int getCharacterEncoding()
  {
    return 1;
  }

  public int writeData(long position, byte[] buffer, int offset, int length)
    throws SQLException
  {
    int fd = -1;
    try
    {
      if (fd == -1)
      {
        // open mode 8: write
        fd = InformixSQLISmartLob.lobOpen(smartLob, request, locator, 8);
      }
      InformixSQLISmartLob.lobSeek(smartLob, request, fd, position);
      int result = InformixSQLISmartLob.lobWriteData(smartLob, request, fd, buffer, offset, length);
      InformixSQLISmartLob.lobClose(smartLob, request, fd);
      return result;
    }
    catch (UtilException ex)
    {
      throw exceptions.getException(ex);
    }
  }

  public void truncate(long length)
    throws SQLException
  {
    int fd = -1;
    try
    {
      if (fd == -1)
      {
        // Truncation needs write mode, the same mode writeData opens with.
        fd = InformixSQLISmartLob.lobOpen(smartLob, request, locator, 8);
      }
      InformixSQLISmartLob.lobTruncate(smartLob, request, fd, length);
      InformixSQLISmartLob.lobClose(smartLob, request, fd);
    }
    catch (UtilException ex)
    {
      throw exceptions.getException(ex);
    }
  }
}
