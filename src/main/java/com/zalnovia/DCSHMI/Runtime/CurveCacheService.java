/*
 * Serves curve data as IDataClip objects. getCacheData turns a variable name into an id through
 * Var2IDTranslatorMan and reads it from the HistoryCurveReader opened in the constructor. When
 * that reader is absent or returns null, it queries SnapshotData over the same time window by name
 * instead. The remaining ICacheDataService and CCService methods here only return fixed values.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.GUI.Curve.SecondVersion.DataClip;
import RalraVio.GUI.Curve.SecondVersion.ICacheDataService;
import RalraVio.GUI.Curve.SecondVersion.IDataClip;

import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.framework.CCService;
import com.zalnovia.univers.framework.HResult;

import java.util.ArrayList;

public final class CurveCacheService extends CCService implements ICacheDataService {
    public static final int queryTimeoutMs = 60000;
    /**
     * Null when open() failed in the constructor, so getCacheManager can return null and
     * getCacheData skips straight to the snapshot query.
     */
    HistoryCurveReader cacheManager = null;
    public static final boolean snapshotEnabled = false;

    public CurveCacheService(CCRuntime parent) {
        this.parent = parent;
        cacheManager = new HistoryCurveReader();
        if (!cacheManager.open()) {
            cacheManager = null;
        }
    }

    @Override
    public boolean Initialize(CCRuntime parent) {
        this.parent = parent;
        return true;
    }

    @Override
    public HResult Invoke(String var, Object[] para) {
        return null;
    }

    @Override
    public HResult Invoke2(String var, Object para, Object vars) {
        return null;
    }

    @Override
    public boolean Terminalize() {
        return false;
    }

    @Override
    public void i_registerCurve(String inputName, float valF, int valType) {

    }

    @Override
    public void unregister_i(String inputName) {

    }

    @Override
    public float nearValue(String inputName, long timeOffset) {
        return 0.0f;
    }

    @Override
    public float getlatestVar(String inputName) {
        return 0.0f;
    }

    public HistoryCurveReader getCacheManager(){
        return cacheManager;
    }

    public IDataClip getCacheData(String varName, long timeBackSeconds) {
        int varId = Var2IDTranslatorMan.getInstance().Var2Id(0, varName);
        // Only a null list triggers the snapshot fallback; an empty list from the reader becomes
        // an empty clip.
        ArrayList dataList = cacheManager != null ? cacheManager.readCurve(varId, timeBackSeconds) : null;
        if (dataList != null) {
            return new DataClip(dataList, dataList.size());
        }
        // 缓存中没有数据时从快照查询
        SnapshotData hisClient = new SnapshotData();
        long endTs = System.currentTimeMillis();
        // The window is counted back from now in milliseconds; for example, timeBackSeconds 300
        // starts 300000 ms before endTs.
        long startTs = endTs - timeBackSeconds * 1000L;
        ArrayList dataList1 = hisClient.queryData(startTs, endTs, varName, 60000);
        // A null snapshot result is passed on as null, so callers must handle a missing clip.
        if (dataList1 == null) {
            return null;
        }
        return new DataClip(dataList1, dataList1.size());
    }

}
