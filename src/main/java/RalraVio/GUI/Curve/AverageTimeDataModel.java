/*
 * Holds a series of samples taken at a fixed rate, plus a view slice of it chosen by the start and
 * end fractions of a QuickTrendView. putData stores the full array and rebuilds the slice. The
 * index-based methods (size, getData, min, max) read only the slice, while nearValue maps a time
 * key onto the full array.
 */
package RalraVio.GUI.Curve;

import RalraVio.GUI.Curve.Controller.QuickTrendView;

public final class AverageTimeDataModel extends CurveDataModel {
    /**
     * Samples per second, which nearValue uses to turn a time key into an index.
     */
    int freq;
    float[] fOriginalValues = null;
    float[] fViewValues = null;
    QuickTrendView qtv = new QuickTrendView();
    public AverageTimeDataModel(int freq) {
        this.freq = freq;
    }

    public int getCounter(){
        // 根据curveuimodel的缩放条件，获取对应的长度
        return this.fViewValues==null?0:this.fViewValues.length;
    }

    /**
     * The array must already be set, as putData does first. The fractions are scaled by the full
     * length and truncated: with 10 samples, 0.2 and 0.75 give start 2 and end 7, so the view
     * holds indices 2 to 6.
     */
    public void setWindowSize(QuickTrendView qtv){
        this.qtv = qtv;
        // 计算视图显示范围
        int start = (int)(qtv.fStartRate*fOriginalValues.length);
        int end = (int)(qtv.fEndRate*fOriginalValues.length);

        fViewValues = new float[end-start];

        for (int i=start; i<end; ++i){
            try {
                // A failed copy is printed and skipped, which leaves that view slot at 0.
                fViewValues[i-start] = fOriginalValues[i];
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public int getFreq() {
        return freq;
    }

    @Override
    public CurveDataModel clone() {
        // Only the rate is carried over; the copy starts with no data and a default view.
        return new AverageTimeDataModel(freq);
    }

    @Override
    public void clear() {
    }

    @Override
    public int size() {
        return fViewValues==null?0:this.fViewValues.length;
    }

    public void putData(float[]fOriginalValues){
        // The caller's array is kept as given, not copied, so later changes to it show through on
        // the next window rebuild.
        this.fOriginalValues = fOriginalValues;

        // The current view fractions are reapplied to the new data before listeners are told.
        this.setWindowSize(qtv);

        fireCurveDataChanged();
    }
    @Override
    public void putData(Object k, double v) {
    }

    @Override
    public double getData(Object k) {
        try {
            // The key is parsed as an index into the view slice; a bad key is printed and the
            // method gives 0.0.
            return fViewValues[Integer.parseInt(k.toString())];
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0.0;
    }
    @Override
    public Object[] keySets() {
        return null;
    }

    @Override
    public double nearValue(Object k, boolean ispositive) {
        // The span is the milliseconds per sample: at 200 per second it is 5, so the key "12.5"
        // maps to index 2 of the full array.
        float span = 1000.0F/freq;
        int offset =    (int)( Float.parseFloat(k.toString())/span);
        if (offset>=fOriginalValues.length){
            return 0F;
        }
        return fOriginalValues[offset];
    }


    public static void main(String[]args){
        AverageTimeDataModel atdm = new AverageTimeDataModel(1000);
        atdm.putData(new float[]{1,2,3,4,5}, 5.0);
        atdm.putData(new float[]{6,7,8,9,10}, 5.0);
        atdm.putData(new float[]{11,12,13,14,15}, 5.0);

        System.out.println(atdm.fViewValues.toString());
    }

    @Override
    public double minValue() {
        if (this.fViewValues==null){
            return 0.0;
        }
        // The first element seeds the result; an empty view leaves the 0.0 start value.
        double rvt = 0.0;
        for (int i=0; i<this.fViewValues.length; ++i){
            if (i==0){
                rvt = fViewValues[i];
            }else{
                if (fViewValues[i]<rvt){
                    rvt = fViewValues[i];
                }
            }
        }
        return rvt;
    }

    @Override
    public double maxValue() {
        if (this.fViewValues==null){
            return 0.0;
        }
        double rvt = 0.0;
        for (int i=0; i<this.fViewValues.length; ++i){
            if (i==0){
                rvt = fViewValues[i];
            }else{
                if (fViewValues[i]>rvt){
                    rvt = fViewValues[i];
                }
            }
        }
        return rvt;
    }

    @Override
    public double averageValue() {
        return 0.0;
    }
}
