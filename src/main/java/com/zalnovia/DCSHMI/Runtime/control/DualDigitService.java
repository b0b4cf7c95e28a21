package com.zalnovia.DCSHMI.Runtime.control;

import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.framework.CCService;
import com.zalnovia.univers.framework.HResult;

/**
 * The "DualDigitAlarmService" runtime service: alarms on paired digital points.
 * DCSRuntimeApp registers it with CCRuntime before runtimeservice.xml is read; it answers no
 * commands of its own.
 */
public final class DualDigitService extends CCService {

    /**
     * Sets the parent at construction so the service has it even before Initialize runs, which
     * sets it again.
     */
    public DualDigitService(CCRuntime parent) {
        this.parent = parent;
    }

    @Override
    public boolean Initialize(CCRuntime parent) {
        this.parent = parent;
        return true;
    }

    @Override
    public HResult Invoke(String var, Object[] para) {
        // Every command gets null.
        return null;
    }

    @Override
    public HResult Invoke2(String var, Object para, Object vars) {
        return null;
    }

    @Override
    public boolean Terminalize() {
        // Nothing is held, so termination always succeeds.
        return true;
    }
}
