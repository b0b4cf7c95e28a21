package com.ellefen.jdbc.db2;

import com.ellefen.jdbc.base.BaseDriver;

public class DB2Driver extends BaseDriver {
    private static String footprint = "$Revision:   3.0.6.0  $";

    static {
        // Loading the class registers one driver instance.
        BaseDriver.registerDriver(new DB2Driver());
    }
}
