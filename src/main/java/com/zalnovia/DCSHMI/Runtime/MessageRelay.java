package com.zalnovia.DCSHMI.Runtime;

import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.framework.CCService;
import com.zalnovia.univers.framework.HResult;

/**
 * The "MessageService" runtime service that DCSRuntimeApp registers with CCRuntime; it answers no
 * commands of its own.
 */
public final class MessageRelay extends CCService {

    @Override
    public boolean Initialize(CCRuntime parent) {
        this.parent = parent;
        return true;
    }

    @Override
    public HResult Invoke(String var, Object[] para) {
        // Every command gets null; the service has no results to give.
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
