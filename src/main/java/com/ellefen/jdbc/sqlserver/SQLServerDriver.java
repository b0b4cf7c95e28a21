package com.ellefen.jdbc.sqlserver;

import com.ellefen.jdbc.base.BaseDriver;

public class SQLServerDriver extends BaseDriver {
    private static String footprint = "$Revision:   3.0.6.0  $";

    static {
        // Loading the class registers one driver instance.
        BaseDriver.registerDriver(new SQLServerDriver());
    }
}
