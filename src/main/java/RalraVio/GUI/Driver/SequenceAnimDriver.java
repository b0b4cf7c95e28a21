/*
 * Animates the children of a compound drawing as frames, driven by a boolean result. startDriver
 * hides all children, builds the frame and pause tickers from speedMs and pauseMs, and shows the
 * children named in initialVisible. driverIt only tracks the running flag and, on a change, hides
 * all children or restores the initial ones. animationDriver is the periodic step that, while
 * running, shows the next frame and hides the previous one according to animMode. startDriver must
 * run before animationDriver because frameTicker is created only there, and both cast the drawing
 * to ZCompoundDraw.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.CycleCounter;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

public class SequenceAnimDriver extends DCSDriver {

    /**
     * Next frame to show. In modes 0 and 1, frames are children named by their index as a decimal
     * string, such as "0" or "1". In mode 2 it indexes customSequence, and -1 disables that mode.
     */
    private int frameIndex = 0;
    /**
     * Frame shown on the previous step, which the next step hides; -1 means nothing has been shown
     * yet.
     */
    private int lastIndex = -1;
    /**
     * Number of child drawings, or the number of customSequence entries in mode 2.
     */
    private int frameCount = 0;
    private boolean running = false;

    // 0: page-turn sequence, 1: random frame, 2: user-defined sequence
    private int animMode = 0;
    private int speedMs = 300;
    private int pauseMs = 0;

    /**
     * Each entry is one mode-2 frame: a comma-separated list of child names shown together.
     */
    private String[] customSequence = null;

    private CycleCounter frameTicker;

    private CycleCounter pauseTicker;
    /**
     * Set after the last frame of a mode-0 cycle when a pause ticker exists; while it is set,
     * steps wait on pauseTicker instead of frameTicker.
     */
    private boolean inPause = false;
    private Random random = new Random( System.currentTimeMillis());

    private boolean resetOnStop = true;
    /**
     * Comma-separated child names shown at start and, when resetOnStop is set, again when the
     * animation stops.
     */
    private String initialVisible = ""; 


    public SequenceAnimDriver() {
        this.iDriverType = 201;
        this.iDriverMode = 0;
    }

    public void startDriver(BaseDrawOb bd) {
        super.startDriver(bd);
        if ( bd instanceof ZCompoundDraw) {
            frameCount = ((ZCompoundDraw)bd).m_DrawList.size();

            for ( BaseDrawOb tblDraw : (LinkedList<BaseDrawOb>)((ZCompoundDraw)bd).m_DrawList) {
                tblDraw.hideMe();
            }
            // The ticker count is speedMs divided by 100: the default 300 ms gives 3, and the
            // clamp in dispatchProps keeps it at 1 or more. Changing speedMs later has no effect
            // until startDriver runs again.
            frameTicker = new CycleCounter(speedMs / 100);
            
            // When pauseMs is 0 no pause ticker is built, and that is what turns the pause off in
            // animationDriver.
            if (pauseMs != 0) {
                pauseTicker = new CycleCounter(pauseMs / 100);
            }

            // Mode 2 with no sequence sets frameIndex to -1, so animationDriver does nothing.
            if ( animMode == 2 ) {
                if ( customSequence == null || customSequence.length == 0) {
                    frameIndex = -1;
                } else {
                    frameCount = customSequence.length;
                }
            }
            
            if ( initialVisible.length() > 0) {
                String[] initArr = Utility.SplitStrings(initialVisible, ",");
                // A split that yields nothing ends startDriver here, after the tickers are already
                // built.
                if ( initArr == null || initArr.length == 0) return;
                for (int i=0; i<initArr.length; i++) {
                    BaseDrawOb drawObj = ((ZCompoundDraw)bd).getDrawByName(String.valueOf(initArr[i]));
                    if ( drawObj != null) drawObj.showMe();
                }
            }
        }
    }

    public void driverIt(BaseDrawOb bd) {
        Object ret = calcResult(bd);
        boolean oldRunning = running;

        // A null result counts as stopped.
        if ( ret != null) {
            running = PropertyValue.toBoolean(ret);
        } else {
            running = false;
        }

        //判断状态
        if ( oldRunning != running ) {
            //需要重置画面显示
            if ( !running) {
                // Stopping restores initialVisible only when resetOnStop is set and the list is
                // non-empty; otherwise the last frame stays on screen.
                if ( resetOnStop && initialVisible.length() > 0) {
                    for ( BaseDrawOb tblDraw : (LinkedList<BaseDrawOb>)((ZCompoundDraw)bd).m_DrawList) {
                        tblDraw.hideMe();
                    }
                    
                    String[] initArr = Utility.SplitStrings(initialVisible, ",");
                    if ( initArr != null && initArr.length != 0) {
                        for (int i=0; i<initArr.length; i++) {
                            BaseDrawOb drawObj = ((ZCompoundDraw)bd).getDrawByName(String.valueOf(initArr[i]));
                            if ( drawObj != null) drawObj.showMe();
                        }
                    }

                }
            } else {
                // Starting hides every child so the first step begins from a blank drawing.
                // frameIndex and lastIndex are not reset, so the animation resumes where it left
                // off.
                for ( BaseDrawOb tblDraw : (LinkedList<BaseDrawOb>)((ZCompoundDraw)bd).m_DrawList) {
                    tblDraw.hideMe();
                }
            }

            // The drawing is refreshed only on a running-state change; frame steps notify through
            // jctrl instead.
            bd.directRefresh();
        }

    }


    public void animationDriver(XProperty p, PropertyChangeNotifier jctrl) {
        if (!running) {
            return;
        }

        // While paused, each call ticks pauseTicker and returns until it fires, and frameTicker
        // does not advance during the pause.
        if (pauseTicker != null) {
            if (inPause) {
                if (pauseTicker.tick()) {
                    inPause = false;
                } else {
                    return;
                }
            }
        }

        // A step happens only on calls where frameTicker.tick returns true; all other calls return
        // with no change or notification.
        if (!frameTicker.tick()) {
            return;
        }




        if ( animMode == 0) {
            // Wraps after the last frame: with 4 frames the order is 0, 1, 2, 3, 0 and so on.
            if ( frameIndex == frameCount) {
                frameIndex = 0;
            }

            // The new frame is shown before the previous one is hidden. On the first step
            // lastIndex is -1, so nothing is hidden.
            BaseDrawOb nd = ((ZCompoundDraw)p).getDrawByName( frameIndex+"");
            if (nd != null) nd.showMe();

            if ( lastIndex != -1) {
                nd = ((ZCompoundDraw)p).getDrawByName( lastIndex + "");
                if (nd != null) nd.hideMe();
            }

            lastIndex = frameIndex;
            frameIndex++;

            // frameIndex equal to frameCount means frame frameCount-1 was just shown, so the pause
            // falls between cycles; the wrap to 0 happens on the next step.
            if (frameIndex == frameCount) {
                if (pauseTicker != null) {
                    inPause = true;
                }
            }
        } else if ( animMode == 1) {
            // Random mode shows the frame chosen on the previous step, starting with frame 0, and
            // then picks the next one.
            BaseDrawOb nd = ((ZCompoundDraw)p).getDrawByName(frameIndex + "");
            if (nd != null) nd.showMe();

            // If the random pick repeats the shown frame, that frame is not hidden and stays
            // visible.
            if ( lastIndex != -1 && lastIndex != frameIndex) {
                nd = ((ZCompoundDraw)p).getDrawByName( lastIndex + "");
                if (nd != null) nd.hideMe();
            }

            lastIndex = frameIndex;

            // nextInt yields 0 to frameCount-1, so no wrap check is needed here.
            frameIndex = random.nextInt( frameCount);

        } else if ( animMode == 2) {
            if ( frameIndex == -1) return;
            if ( frameIndex == frameCount) {
                frameIndex = 0;
            }

            BaseDrawOb nd;

            //先隐藏上次.
            String[] lastItems = null;
            // Every name of the previous entry is hidden before the current entry is shown, so
            // names shared by both entries end up shown.
            if ( lastIndex != -1) {
                lastItems = Utility.SplitStrings(customSequence[lastIndex], ",");
                for ( String n : lastItems) {
                    nd = ((ZCompoundDraw) p).getDrawByName(String.valueOf(n));
                    if ( nd != null) nd.hideMe();
                }
            }

            for ( String n : Utility.SplitStrings(customSequence[frameIndex], ",")) {
                nd = ((ZCompoundDraw) p).getDrawByName(String.valueOf(n));
                if ( nd != null) nd.showMe();
            }

            lastIndex = frameIndex;
            frameIndex++;
        }

        // Listeners are notified only after a step actually ran.
        jctrl.onPropChangedNotify(p);

    }

    public boolean getPropTbl(PropertiesTblObj tblo) {
        if (tblo == null) return false;
        super.getPropTbl(tblo);

        // The rows below depend on animMode, so the mode row is marked with setneedrefresh.
        tblo.addProp(getDriverName(), RM.gs("动画模式"), RM.gs("循环动画模式"))
                .setneedrefresh();

        tblo.addProp(getDriverName(), RM.gs("动画速率")+"[ms]", "Integer");
        
        if ( animMode == 0 || animMode == 2) {
            tblo.addProp(getDriverName(), RM.gs("周期间休眠")+"[ms]", "Integer");
        }

        if ( animMode == 2) {
            tblo.addProp(getDriverName(), RM.gs("用户自定义序列"), "String");
        }

        tblo.addProp(getDriverName(), RM.gs("初始显示状态"), "String");

        tblo.addProp(getDriverName(), RM.gs("停止时复位"), "Boolean");
        return true;
    }

    public Object getProp(String cat, String name) {
        Object result = super.getProp(cat, name);
        if ( result != null) {
            return result;
        } else if (name.equals(RM.gs("动画模式"))) {
            return animMode;
        } else if (name.equals(RM.gs("动画速率")+"[ms]")) {
            return speedMs;
        } else if (name.equals(RM.gs("周期间休眠")+"[ms]")) {
            return pauseMs;
        } else if (name.equals(RM.gs("初始显示状态"))) {
            return initialVisible;
        } else if (name.equals(RM.gs("停止时复位"))) {
            return resetOnStop;

        } else if (name.equals(RM.gs("用户自定义序列"))) {
            // Entries are joined with ';', the same separator dispatchProps splits on, so the text
            // round-trips: {"0,1","2"} becomes "0,1;2".
            if (customSequence == null || customSequence.length == 0) {
                return "";
            } else {
                String c = "";
                for (int i=0; i< customSequence.length; i++) {
                    c += ""+customSequence[i];
                    if (i != customSequence.length -1) {
                        c += ";";
                    }
                }
                return c;
            }
        }
        return null;
    }

    public boolean dispatchProps(String aCat, String name, Object property) {
        if (property == null) {return false;}
        if ( super.dispatchProps(aCat, name, property)) {
            return true;
        }

        if (name.equals(RM.gs("动画模式")) ) {
            animMode = ((Integer) property);

        } else if (name.equals(RM.gs("动画速率")+"[ms]")) {
            // Values that are not Integer are ignored but still reported as handled by the final
            // return. Clamping to 100..100000 ms keeps speedMs/100 at 1 or more.
            try {
                if (property instanceof Integer) {
                    speedMs = (Integer) property;
                    if (speedMs < 100) { speedMs = 100;}
                    if (speedMs > 100000) { speedMs = 100000;}
                }
            } catch (Exception ex) {
                return false;
            }

        } else if (name.equals(RM.gs("周期间休眠")+"[ms]")) {
            try {
                if (property instanceof Integer) {
                    pauseMs = (Integer) property;
                    // 0 turns the pause off, and values are clamped to 0..100000 ms.
                    if ( pauseMs < 0) { pauseMs = 0;}
                    if (pauseMs > 100000) { pauseMs = 100000;}
                }
            } catch (Exception ex) {
                return false;
            }

        } else if (name.equals(RM.gs("初始显示状态"))) {
            // Takes effect at the next startDriver or stop, not at once.
            initialVisible = property.toString();

        } else if (name.equals(RM.gs("停止时复位"))) {
            resetOnStop = PropertyValue.toBoolean(property);

        } else if (name.equals(RM.gs("用户自定义序列")) ) {

            // Splitting on ';' gives one frame per entry. An empty split leaves customSequence
            // null, which startDriver turns into frameIndex -1.
            String[] result = Utility.SplitStrings( property.toString(), ";");
            customSequence = null;

            if (result.length == 0) {
                return true;
            } else {
	 	customSequence  = new String[ result.length];
                for (int i=0; i< result.length; i++) {
                    try {
                        customSequence[i] = result[i];
                    } catch ( NumberFormatException nfe) {
                        customSequence = null;
                        return false;
                    } 
                }
                return true;
            }

        } else {
            return false;
        }

        return true;
    }

    public boolean Copy(Object obj, boolean clonepropertial) {
        super.Copy(obj, clonepropertial);
        SequenceAnimDriver ad = (SequenceAnimDriver) obj;
        this.animMode = ad.animMode;
        this.speedMs = ad.speedMs;
        this.pauseMs = ad.pauseMs;
        this.resetOnStop = ad.resetOnStop;
        this.initialVisible = ad.initialVisible;

        // A new array is built rather than shared, so replacing one driver's sequence leaves the
        // other's alone.
        customSequence = null;
        if ( ad.customSequence != null && ad.customSequence.length != 0) {
            customSequence = new String[ad.customSequence.length];
                
            for (int i=0; i< ad.customSequence.length; i++) {
                customSequence[i] = ad.customSequence[i];
            }
        }

        return true;
    }

    public Object Clone(boolean yespropertial) {
        SequenceAnimDriver dd = new SequenceAnimDriver();
        dd.Copy(this, true);
        return dd;
    }

    public void Load(XArchive alink, int linktype, int linkversion) {
        try {
            super.Load(alink, linktype, linkversion);
            // Field order must match Save: mode, speed, pause, sequence length and entries, then
            // initial names and the reset flag.
            this.animMode = alink.readInt();
            this.speedMs = alink.readInt();

            this.pauseMs = alink.readInt();

            int len = alink.readInt();
            // A length of 0 leaves customSequence as it was.
            if ( len != 0) {
                customSequence = new String[len];
                for (int i=0; i< len; i++) {
                    customSequence[i] = alink.readString();
                }
            }


            // Archives below version 449 lack the last two fields, so their current values are
            // kept.
            if ( linkversion >= 449) {
                this.initialVisible = alink.readString();
                this.resetOnStop = alink.readBoolean();
            }

        } catch (IOException ex) {
        }
    }

    public void Save(XArchive alink, int linktype, int linkversion) {
        try {
            super.Save(alink, linktype, linkversion);
            alink.writeInt(this.animMode);
            alink.writeInt(this.speedMs);

            alink.writeInt(this.pauseMs);

            // A null or empty sequence is written as length 0, which Load reads back as no
            // entries.
            if (customSequence == null || customSequence.length == 0) {
                alink.writeInt(0);
            } else {
                alink.writeInt(this.customSequence.length);
                for (int i=0; i< customSequence.length; i++) {
                    alink.writeString(customSequence[i]);
                }
            }

            alink.writeString(this.initialVisible);
            alink.writeBoolean(this.resetOnStop);

        } catch (IOException ex) {
        }
    }

}
