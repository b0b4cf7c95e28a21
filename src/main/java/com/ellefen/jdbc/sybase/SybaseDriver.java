package com.ellefen.jdbc.sybase;

import com.ellefen.jdbc.base.BaseDriver;

public class SybaseDriver extends BaseDriver {
    private static String footprint = "$Revision:   3.0.6.0  $";

    static {
        // Loading the class registers one driver instance.
        BaseDriver.registerDriver(new SybaseDriver());
    }
}
