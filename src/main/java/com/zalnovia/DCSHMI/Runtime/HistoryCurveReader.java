package com.zalnovia.DCSHMI.Runtime;

import com.zalnovia.univers.interfaces.CurveData;

import java.util.ArrayList;

/**
 * Recent curve samples of one variable, read from the real-time map file of table 2105 through
 * RtdbMapReader and cut to the last given number of seconds.
 */
public class HistoryCurveReader {
    RtdbMapReader reader = null;

    /**
     * False when the table or its map file is not there; callers then drop the reader.
     */
    public boolean open() {
        try {
            // A failing getInstance counts as the file not being there.
            reader = RtdbMapReader.getInstance();
        } catch (Exception e) {
            return false;
        }
        return reader.mappedBuffer != null;
    }

    /**
     * Samples of the last timeBackSeconds, oldest first; null when the variable is not in the file.
     */
    public ArrayList readCurve(int varId, long timeBackSeconds) {
        // Called before a successful open, this returns null as for an unknown variable.
        ArrayList all = reader != null ? reader.readCurveData(varId) : null;
        if (all == null) {
            return null;
        }
        // Cutoff in epoch milliseconds: 60 seconds back is now minus 60000. The samples keep their
        // order.
        long fromTs = System.currentTimeMillis() - timeBackSeconds * 1000L;
        ArrayList result = new ArrayList();
        for (Object o : all) {
            if (((CurveData) o).getTime() >= fromTs) {
                result.add(o);
            }
        }
        return result;
    }

    public ArrayList getRecentData(int varId, int timeBackSeconds) {
        return readCurve(varId, timeBackSeconds);
    }
}
