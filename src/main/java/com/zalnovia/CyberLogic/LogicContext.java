/*
 * Sets up the application model on construction. It loads a DpuRegistry from the cyberlogic folder
 * under JRDBSet's ProjectPath, creating that folder if it is missing, and then loads algorithm
 * libraries from alglib.xml and the alg folder.
 */
package com.zalnovia.CyberLogic;

import RalraVio.Logical.LibraryRegistry;

import com.zalnovia.CyberLogic.Model.DpuRegistry;
import com.zalnovia.realdb.JRDBSet;

public final class LogicContext {
    private DpuRegistry model = new DpuRegistry();

    public LogicContext() {
        model.load(new WorkDirectory(JRDBSet.getInstance().ProjectPath + "/cyberlogic"));
        LibraryRegistry.getInstance().loadLibraries(JRDBSet.getInstance().ProjectPath + "/cyberlogic/alglib.xml",JRDBSet.getInstance().ProjectPath + "/cyberlogic/alg");
    }

    public DpuRegistry getModel() {
        return model;
    }


}
