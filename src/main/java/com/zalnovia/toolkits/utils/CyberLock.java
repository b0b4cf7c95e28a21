/*
 * Creates the lock file if it is absent and opens a read-write channel on it, so threads and JVMs
 * can exclude each other. checklock tries a non-blocking lock on the whole file, keeps the lock in
 * a field, and returns false only when it got one. unlock releases the lock most recently
 * obtained.
 */
package com.zalnovia.toolkits.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * <p>基于文件锁的锁，可在多个jvm之间互斥。
 */

public class CyberLock {
  private String fileName = null;
  private FileLock lock = null;
  FileChannel channel = null;
  RandomAccessFile raf = null;

  public CyberLock(String fileName) {
    this.fileName = fileName;
    File f = new File(fileName);
    if (!f.exists()) {
      try {
        f.createNewFile();
      }
      catch (IOException e) {}
    }
    try {
      raf = new RandomAccessFile(fileName, "rw");
      channel = raf.getChannel();
    }
    catch (FileNotFoundException e) {}
  }

  public boolean checklock() {
    boolean isLock = false;
    try {

      // A second tryLock from this JVM while the lock is held throws OverlappingFileLockException,
      // which also counts as locked.
      lock = channel.tryLock();
      if (lock == null) { // 无法得到文件锁
        isLock = true; // set flag if it is locked.
      }
      else { // 得到了文件锁
        isLock = false; // set flag if it is not locked.
      }
    }
    catch (OverlappingFileLockException e) { // 无法得到文件锁
      isLock = true;
    }
    catch (IOException e) { // 无法得到文件锁
      isLock = true;
    }
    return isLock;
  }

  public void unlock() {
    try {
      lock.release();
    }
    catch (IOException e) {
    }
  }

}
