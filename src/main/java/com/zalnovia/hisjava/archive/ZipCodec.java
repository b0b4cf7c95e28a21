/*
 * Wraps a byte array as the single zip entry "0" in memory and unwraps it again. Both methods
 * swallow IOException and return null when it occurs.
 */
package com.zalnovia.hisjava.archive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCodec {
  public static byte[] compress(byte[] data) {
    byte[] output = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    ZipOutputStream zipOutputStream = null;

    try {
      byteArrayOutputStream = new ByteArrayOutputStream();
      zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
      zipOutputStream.putNextEntry(new ZipEntry("0"));
      zipOutputStream.write(data);
      zipOutputStream.closeEntry();
      // The bytes are taken after closeEntry but before close, so they hold the entry's local
      // header and data without the central directory; ZipInputStream reads entries sequentially
      // and does not need it. A null data makes write throw NullPointerException, which escapes
      // the catch.
      output = byteArrayOutputStream.toByteArray();
    } catch (IOException ee) {
    } finally {
      if (zipOutputStream != null) {
        try {
          zipOutputStream.close();
        } catch (IOException e1) {
        }
      }
      if (byteArrayOutputStream != null) {
        try {
          byteArrayOutputStream.close();
        } catch (IOException e1) {
        }
      }
    }
    return output;
  }

  public static byte[] decompress(byte[] data) {
    if( data == null )
      return null;

    byte[] output = null;

    ByteArrayOutputStream byteArrayOutputStream = null;
    ByteArrayInputStream byteArrayInputStream = null;
    ZipInputStream zipInputStream = null;

    try {
      byteArrayOutputStream = new ByteArrayOutputStream();
      byteArrayInputStream = new ByteArrayInputStream(data);
      zipInputStream = new ZipInputStream(byteArrayInputStream);
      // Only the first entry is read; when the input has no entry, read returns -1 at once and the
      // result is an empty array.
      zipInputStream.getNextEntry();

      final int BUFFER = 1024 * 10;
      int count = -1;
      byte[] odata = new byte[BUFFER];
      // read returns -1 at the end of the current entry and copies up to 10 KB per call.
      while( (count = zipInputStream.read(odata)) != -1 ) {
        byteArrayOutputStream.write(odata, 0, count);
      }

      output = byteArrayOutputStream.toByteArray();

    } catch (IOException ee) {
    } finally {
      if (zipInputStream != null) {
        try {
          zipInputStream.close();
        } catch (IOException e1) {
        }
      }
      if (byteArrayInputStream != null) {
        try {
          byteArrayInputStream.close();
        } catch (IOException e1) {
        }
      }
      if (byteArrayOutputStream != null) {
        try {
          byteArrayOutputStream.close();
        } catch (IOException e1) {
        }
      }
    }
    return output;
  }
}
