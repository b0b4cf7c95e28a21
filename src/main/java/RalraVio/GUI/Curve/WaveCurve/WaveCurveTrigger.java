/*
 * Derives how many frames to keep before and after a trigger point, then counts frames arriving
 * after the trigger until enough have come in.
 */
package RalraVio.GUI.Curve.WaveCurve;

import com.zalnovia.toolkits.utils.RM;

public class WaveCurveTrigger {

    public int sepmilli;// 触发时刻显示波形左右时间间隔
    public double dValue;// 触发门限
    public int type;// 触发沿类型
    public int preFrameNum = 0;
    public int nextFrameNum = 0;
    public int nextframecounter = 0;

    public WaveCurveTrigger(int sepmilli, double dValue, int type, int samplerate, int totalMs) {
        this.sepmilli = sepmilli;
        this.dValue = dValue;
        this.type = type;
        // Example: sample rate 1000, sepmilli 200 and totalMs 1000 give 200 frames before and 800
        // after.
        preFrameNum = (int) (samplerate / 1000.0f * sepmilli);
        nextFrameNum = (int) (samplerate / 1000.0f * (totalMs - sepmilli));
    }

    /**
     * 此方法用来累积触发点之后已记录的数据帧个数，并且当本次传入的数据足够时，给出还需要的数据帧个数
     *
     * @param dataLength 本次传入的数据帧个数
     * @return 还需要的数据帧个数，数据不足时返回-1
     */
    public int total(int dataLength) {
        System.out.println(RM.gs("****************本次传入个数:") + dataLength);
        System.out.println(RM.gs("****************触发后需要数据个数:") + (nextFrameNum));
        System.out.println(RM.gs("****************还需记录数据个数:") + (nextFrameNum - nextframecounter));
        // Example: need 800, counter 0, 500 arrive, so the counter becomes 500 and -1 is returned.
        // Then 500 more arrive, 500 >= 300, so 300 is returned. The counter is not updated on that
        // branch.
        if (dataLength < (nextFrameNum - nextframecounter)) {
            nextframecounter += dataLength;
            return -1;
        } else {
            return (nextFrameNum - nextframecounter);
        }
    }
}
