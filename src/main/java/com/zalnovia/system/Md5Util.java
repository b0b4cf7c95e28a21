/*
 * Computes MD5 checksums of a file's contents or of a string's bytes and turns the 16-byte digest
 * into hex text. Both digest methods feed a MessageDigest and pass its result through toHex. The
 * hex is lowercase unless SysProperty.getSystemType() returns 0, in which case it is uppercase, so
 * the letter case of every checksum depends on that check.
 */
package com.zalnovia.system;

import com.zalnovia.toolkits.utils.SysProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * 计算文件的校验和
     */
    public static String fileMd5(File file) {
        FileInputStream fis = null;
        MessageDigest digest = null;
        // read reports how many bytes it actually filled, so update uses length rather than
        // buffer.length. Otherwise a short last chunk would carry stale bytes from the previous
        // read into the digest.
        byte[] buffer = new byte[2048];
        int length = -1;

        try {
            /*
             * MessageDigest对象开始被初始化。 该对象通过使用 update()
             * 方法处理数据。任何时候都可以调用 reset()方法重置摘要。
             * 一旦所有需要更新的数据都已经被更新了， 应该调用 digest() 方法之一完成哈希计算。
             * 对于给定数量的更新数据，digest 方法只能被调用一次。 digest被调用后，MessageDigest 对象被重新设置成其初始状态。
             */
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // The first read happens before the loop, and read returns -1 at end of stream. An
            // empty file therefore skips the loop and yields the digest of no input.
            length = fis.read(buffer);
            while (length != -1) {
                digest.update(buffer, 0, length);
                length = fis.read(buffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when a read throws and the method
            // returns null.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing or unreadable file returns null instead of a digest.
        return toHex(digest.digest());
    }

    /**
     * 计算字符串的校验和
     * @param source 源字符串
     */
    public static String stringMd5(String source) {
        byte[] s = null;
        MessageDigest md = null;
        String result = null;
        // getBytes uses the platform default charset, so non-ASCII text can hash differently on
        // different machines. A null source throws NullPointerException here, outside the try.
        s = source.getBytes();
        try {
            md = MessageDigest.getInstance("MD5");

            md.update(s);// update处理

            result = toHex(md.digest());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // result stays null when the MD5 algorithm is unavailable.
        return result;
    }

    /**
     * 根据byte数组，生成16进制表示的字符串
     */
    public static String toHex(byte[] byteArray) {
        String md5str = "";
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        String hex = null;
        for (int i = 0; i < byteArray.length; i++) {
            // Java bytes are signed, -128 to 127. Adding 256 maps negatives to 128 to 255, so -1
            // becomes 255 and prints as "ff".
            digital = byteArray[i];
            if (digital < 0) {
                digital += 256;
            }
            hex = Integer.toHexString(digital);
            // toHexString drops the leading zero, so 10 gives "a" and is padded to "0a". This
            // keeps two characters per byte, which is 32 for an MD5 digest.
            if (hex.length() == 1) {
                md5str += "0";
            }
            md5str += hex;
        }
        if (SysProperty.getSystemType()==0)
        	md5str = md5str.toUpperCase();
        return md5str;
    }

    /**
     * Manual check that prints the digest of one fixed local file.
     */
    public static void main(String[] args) {
    	File file = new File("C:/CyberPAC/bin/Libraries/CCFBD.mwt");
    	String fileCode = "guest";
	        String fileMd5 = fileMd5(file);
	        System.out.println(fileMd5);
    	
    }
}
