/*
 * Registers one OracleDriver instance with BaseDriver when the class loads; main prints that
 * driver's information and reports any exception's message on stderr.
 */
package com.ellefen.jdbc.oracle;

import com.ellefen.jdbc.base.BaseDriver;

public class OracleDriver extends BaseDriver
{
    private static String footprint =  "$Revision:   3.0.6.0  $";

    static
    {
        BaseDriver.registerDriver( new OracleDriver() );
    }
          
    public static void main(String[] args)
    {
        try
        {
            dumpDriverInfo(new OracleDriver());
        }
        catch (Exception e)
        {
            System.err.println(e.getMessage());
        }
    }
}
