/*
 * Function packet with TTC code 3 and function code 9 set in the constructor; its request body and
 * reply body are both empty.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

public class TTIFUN_OLOGOFF extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   3.1.3.0  $";

    public TTIFUN_OLOGOFF(){
        super();

        TTCCode = 3;
        FUNCode = 9;
    }

    public void streamOut(OracleDataConsumer provider) 
	throws UtilException { }

    public void streamIn (OracleDataProvider dataProvider)throws UtilException { }
}
