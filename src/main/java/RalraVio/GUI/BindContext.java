/*
 * Bundles a cache data service, a record query, a wave-curve analysis listener, a wave-curve
 * drawer and a script interface into one object whose public fields any holder can read or
 * reassign. The no-argument constructor leaves all five fields null, and the other constructor
 * sets each one from its matching argument.
 */
package RalraVio.GUI;

import RalraVio.GUI.Curve.SecondVersion.ICacheDataService;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveDraw;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveDrawer;

import com.zalnovia.univers.interfaces.ScriptInterface;

public final class BindContext {
    public ICacheDataService cacheService;
    public RecordQuery hostContext;
    public WaveCurveDraw.DataAnalysisListener waveDraw;
    public WaveCurveDrawer waveCurve;
    public ScriptInterface scriptInterface;
    public BindContext() {

    }

    public BindContext(ScriptInterface scriptInterface, ICacheDataService cacheDataService, RecordQuery hostContext, WaveCurveDraw.DataAnalysisListener waveDraw, WaveCurveDrawer waveCurve) {
        this.cacheService=cacheDataService;
        this.hostContext = hostContext;
        this.waveDraw = waveDraw;
        this.waveCurve = waveCurve;
        this.scriptInterface = scriptInterface;
    }
}
