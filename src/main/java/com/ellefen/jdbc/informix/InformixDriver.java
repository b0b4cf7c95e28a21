/*
 * Registers one InformixDriver instance with BaseDriver when the class loads. main dumps that
 * driver's information and prints any failure message to standard error.
 */
package com.ellefen.jdbc.informix;

import com.ellefen.jdbc.base.BaseDriver;

public class InformixDriver extends BaseDriver {
    private static String footprint = "$Revision:   3.0.6.0  $";

    static {
        BaseDriver.registerDriver(new InformixDriver());
    }

    public static void main(String[] args)  {
        try {
            BaseDriver.dumpDriverInfo(new InformixDriver());
        } catch(Exception e) {
            System.err.println(e.getMessage());
        }
    }
}
