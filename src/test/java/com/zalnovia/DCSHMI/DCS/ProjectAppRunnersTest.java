package com.zalnovia.DCSHMI.DCS;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.DCSHMI.XApplication.AppRunnerEntry;
import com.zalnovia.realdb.JRDBSet;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The runtime's application list: the runners that only the sample project's config/project.xml
 * names (plan curves, parameter setting, damping, fatigue, torsional damping and electrical modes, fibre-card lamp groups, tsrcurve runners, the operator wave-call panel LB) are
 * built and handed to the runtime beside the built-in ones.
 */
public class ProjectAppRunnersTest {

    @Test
    public void projectXmlRunnersJoinTheBuiltInOnes() {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance();
        Map<String, String> byName = new HashMap<String, String>();
        // Keyed by entry name; when two entries share a name the later one wins.
        for (AppRunnerEntry e : new DCSHMIApplicatio().getSupportAppRunners())
            byName.put(e.name, e.runner.getClass().getSimpleName());
        // Pairs of entry name and the runner's simple class name. These need not match, as in
        // DampApp run by DampAppRunner.
        String[][] want = {
            { "PlanCurveAppRunner", "PlanCurveAppRunner" }, { "ParamSettingApp", "ParamSettingApp" },
            { "DampApp", "DampAppRunner" }, { "LampGroupApp", "LampGroupApp" },
            { "TSAAnalyse", "TSAAnalyseInterface" }, { "BelteLix", "BelteLixInterface" }, { "ElleLor", "ElleLorInterface" },
            { "TSRCoffApp", "CoefficientPlugin" }, { "TSRConfigApp", "ConfigApp" },
            { "TSRDZApp", "DefineValueApp" }, { "TSRRecordCurveApp", "RecordCurveApp" },
            { "HisCurveApp", "HisCurveAppRunner" }, { "ManSetApp", "ForceAppRunner" }, { "LB", "WaveRunner" } };
        // The whole map is the failure message, so a missing runner shows what was built instead.
        for (String[] w : want)
            assertTrue(byName.toString(), w[1].equals(byName.get(w[0])));
    }
}
