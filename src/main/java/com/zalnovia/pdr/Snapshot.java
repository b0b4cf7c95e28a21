/*
 * Identifies one stored snapshot file by its id and keeps a reference count that callers change
 * with retain and release. deleteSnapshotFile removes ProjectPath/PDR/snap_<id> if it exists.
 */
package com.zalnovia.pdr;

import com.zalnovia.realdb.JRDBSet;

import java.io.File;

/**
 * 快照对象类
 */
public class Snapshot {
    /**
     *  快照的Id
     */
    public int snapshotId;
    /**
     * 快照的引用计数器，retain加1，release减1
     */
    private int refCount=0;

    public Snapshot(int snapId) {
        this.snapshotId=snapId;
    }
    public void retain(){refCount++;}
    public void release(){refCount--;}
    public int getRefCount(){return refCount;}
    /*
      删除快照文件
     */
    public void deleteSnapshotFile() {
      File file=new File(JRDBSet.ProjectPath+"/PDR/snap_"+snapshotId);
        if(file.exists()==true){
            file.delete();
        }
    }
}
