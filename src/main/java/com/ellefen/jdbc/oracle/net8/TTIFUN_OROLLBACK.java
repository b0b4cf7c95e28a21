/*
 * Function packet with function code 15 whose request and reply bodies are both empty, so the
 * codes set in the constructor alone identify it.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

public class TTIFUN_OROLLBACK extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   3.1.3.0  $";

    public TTIFUN_OROLLBACK(){
        super();
        
        TTCCode = 3;
        FUNCode = 15;
    }
 
    public void streamOut(OracleDataConsumer provider)
                           throws UtilException{ }

    public void streamIn (OracleDataProvider dataProvider) 
                           throws UtilException{ }
}
