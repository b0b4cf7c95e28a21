/*
 * Builds a per-station file path from dpuAddr and folder, and reads the curve names listed in that
 * file into an array.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import RalraVio.Utility.TextFileReader;

public final class CurveListFile {

    public int index;
    public int count;
    public boolean ready;
    private String filePath;

    public CurveListFile(int dpuAddr, String folder) {

        this.filePath = folder + "/PlanCurveList_" + dpuAddr + ".txt";

    }

    /**
     * 读取曲线列表文件：首行为曲线数量，其后每行一个曲线名
     */
    public String[] readCurveNames() {
        TextFileReader reader = new TextFileReader(filePath, "#");
        // The first line read is the count. For example, "3" sizes the array to 3 and reads three
        // more lines, 0 returns an empty array, and non-integer text throws NumberFormatException.
        int nCurvCount = Integer.parseInt(reader.readValidLine());
        String strLine = "";
        String[] curveNames = new String[nCurvCount];
        for (int i = 0; i < nCurvCount; i++) {
            strLine = reader.readValidLine();
            curveNames[i] = strLine;
        }



        return curveNames;
    }
}
