/*
 * Steps an animated element through its frames. startDriver reads the frame count from the
 * element. Each driverIt call whose expression is true sends the current frame index to the
 * element, notifies the data source, and then advances the index, wrapping back to 0.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

public class AnimFrameDriver extends DCSDriver {

    /**
     * Next frame to send. driverIt keeps it in 0..frameCount-1.
     */
    public int frameIndex = 0;

    public int frameCount;

    public AnimFrameDriver() {
        iDriverType = 129;
        iDriverMode = 0;
    }

    @Override
    public void startDriver(BaseDrawOb comm) {
        super.startDriver(comm);
        // This is an unboxing cast, so a null or non-Integer value for this property throws here.
        frameCount = (Integer) comm.getProp("", RM.gs("动画帧数"));
    }

    /**
     * 驱动元件执行
     *
     * @param comm - BaseDrawOb
     */
    @Override
    public void driverIt(BaseDrawOb comm) {
        // With zero or one frame there is nothing to cycle, so the expression is not even
        // evaluated.
        if (frameCount <= 1) {
            return;
        }

        Object ObjCal = this.calcResult(comm);

        if ((ObjCal != null) && PropertyValue.toBoolean(ObjCal)) {
            comm.dispatchProps("", MyResourceManager.ComProperty_AniGif_CurrentFrame, frameIndex);
            comm.getBDA().sourceData.onPropChangedNotify(comm);

            // The index is sent before it advances, so with frameCount 3 the dispatched values run
            // 0, 1, 2, 0, 1, and so on.
            if (frameIndex < frameCount - 1) {
                frameIndex++;
            } else {
                frameIndex = 0;
            }
        }
    }

    @Override
    public boolean Copy(Object src, boolean deep) {
        super.Copy(src, deep);

        AnimFrameDriver psrc = (AnimFrameDriver) src;
        return true;
    }

    @Override
    public Object Clone(boolean deep) {
        AnimFrameDriver pRet = new AnimFrameDriver();

        pRet.Copy(this, true);

        return pRet;
    }
}
