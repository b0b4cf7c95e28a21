/*
 * Holds axis labels, axis ranges and curve data settings read from a sectioned config file, and
 * serves them through the RenderMetrics getters. A caller constructs it, which sets defaults, then
 * calls load, which overwrites the settings from sections X, Y, Z and data and builds the list of
 * data file names. The Y range is kept in static fields, so every instance reports the range from
 * the most recent load. getRows and getColumns report curveNum and pointNum, and the remaining
 * getters hand back the X range and the X and Y label fields under their own names.
 */
package RalraVio.GUI;

import RalraVio.Base.ConfigFile;
import RalraVio.i18n.MyResourceManager;

import java.awt.Color;

public final class CurveConfig implements RenderMetrics
{
    private String[] fileNames;
    private double[][][] data;
    private int timeLength;
    /**
     * Static, so it is shared by all instances and overwritten by each load; before any load yMin
     * holds Double.MAX_VALUE and yMax holds Double.MIN_VALUE, the smallest positive double.
     */
    private static double yMin;
    private static double yMax;
    private String xName;
    private String xUnit;
    private double xMin;
    private double xMax;
    private String yName;
    private String yUnit;
    private double timeLen;
    private int pointNum;
    private int curveNum;

    @Override
    public int getRows() {
        return this.curveNum;
    }

    @Override
    public int getColumns() {
        return this.pointNum;
    }

    public double getXMin() {
        return this.xMin;
    }

    public double getXMax() {
        return this.xMax;
    }

    @Override
    public double[][] getCellMatrix(final int i) {
        return this.data[i];
    }

    @Override
    public double getMinimum() {
        return CurveConfig.yMin;
    }

    @Override
    public double getMaximum() {
        return CurveConfig.yMax;
    }

    /**
     * Returns timeLength, which only the constructor sets, to 50; load writes the separate timeLen
     * field from key Z/timelen.
     */
    public double getTimeLength() {
        return this.timeLength;
    }

    /**
     * Each key is read with its own fallback, so a missing key takes the literal here and not the
     * constructor value; for example a missing data/pointnum gives 59992 rather than 800. Returns
     * false only when a numbered pattern covers fewer files than curveNum, and a non-numeric range
     * bound throws NumberFormatException out of load.
     */
    public boolean load(final String fileName) {
        final ConfigFile config = new ConfigFile(fileName);
        this.xName = config.getValueString("X", "X_axis_name", MyResourceManager.Freq);
        this.xUnit = config.getValueString("X", "X_axis_unit", MyResourceManager.Amplitude);
        this.xMin = config.getValueDouble("X", "X_axis_min", 0.0);
        this.xMax = config.getValueDouble("X", "X_axis_max", 50.0);
        this.yName = config.getValueString("Y", "Y_axis_name", MyResourceManager.Freq);
        this.yUnit = config.getValueString("Y", "Y_axis_unit", MyResourceManager.Amplitude);
        CurveConfig.yMin = config.getValueDouble("Y", "Y_axis_min", 1.0);
        CurveConfig.yMax = config.getValueDouble("Y", "Y_axis_max", 1.0);
        this.timeLen = config.getValueInt("Z", "timelen", 50);
        this.pointNum = config.getValueInt("data", "pointnum", 59992);
        this.curveNum = config.getValueInt("data", "curvenum", 43);
        final String path = config.getValueString("data", "filepath", "");
        String fn = config.getValueString("data", "filename", "");
        // A null name counts as success but leaves fileNames as it was, which is null after
        // construction.
        if (fn == null) {
            return true;
        }
        // A file name of the form prefix${start,end}ext expands to one file per curve
        int propStartE = fn.indexOf("${");
        if (propStartE >= 0) {
            String propEnd = fn.substring(propStartE + 2);
            final String propStart = fn.substring(0, propStartE);
            int startValue = 0;
            int endValue = 0;
            String extName = "";
            // Without a comma both bounds stay 0, a range of one file; with a comma but no closing
            // brace the end stays 0 and there is no extension.
            propStartE = propEnd.indexOf(",");
            if (propStartE >= 0) {
                final String startVS = propEnd.substring(0, propStartE);
                startValue = Integer.parseInt(startVS.trim());
                propEnd = propEnd.substring(propStartE + 1);
                propStartE = propEnd.indexOf("}");
                if (propStartE >= 0) {
                    final String endVS = propEnd.substring(0, propStartE);
                    endValue = Integer.parseInt(endVS.trim());
                    extName = propEnd.substring(propStartE + 1);
                }
            }
            // Example: curveNum 43 with ${1,43} gives 43 - 1 + 1 = 43 and passes, while ${1,40}
            // gives 40 and fails before fileNames is touched.
            if (endValue - startValue + 1 < this.curveNum) {
                return false;
            }
            this.fileNames = new String[this.curveNum];
            for (int i = 0; i < this.curveNum; ++i) {
                // Parts are joined with a backslash: path C:\d and curve${1,43}.dat give
                // C:\d\curve1.dat through C:\d\curve43.dat; a wider range still yields only
                // curveNum names.
                this.fileNames[i] = path + "\\" + propStart + (i + startValue) + extName;
            }
        }
        else {
            // A plain name yields a one-element list holding path, backslash and name.
            fn = path + "\\" + fn;
            this.fileNames = new String[1];
            this.fileNames[0] = fn;
        }
        return true;
    }

    /**
     * Returns xMax, the X-axis upper bound.
     */
    public double getStep() {
        return this.xMax;
    }

    /**
     * Returns xMin, the X-axis lower bound.
     */
    public double getScale() {
        return this.xMin;
    }

    public String getFormatPattern() {
        return this.xName;
    }

    public String getUnit() {
        return this.xUnit;
    }

    public String getLabel() {
        return this.yName;
    }

    public String getPrefix() {
        return this.yUnit;
    }

    public String[] getFileNames() {
        return this.fileNames;
    }

    public Color getTextColor() {
        return null;
    }

    public CurveConfig() {
        this.fileNames = null;
        this.data = null;
        this.timeLength = 50;
        this.xName = "";
        this.xUnit = "";
        this.xMin = 0.0;
        this.xMax = 50.0;
        this.yName = "";
        this.yUnit = "";
        this.timeLen = 0.0;
        this.pointNum = 800;
        this.curveNum = 43;
    }

    static {
        CurveConfig.yMin = Double.MAX_VALUE;
        CurveConfig.yMax = Double.MIN_VALUE;
    }
}
