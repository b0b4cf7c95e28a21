/*
 * Seven int time fields; Protocol200DP fills them from unsigned frame bytes.
 */
package com.sf.WaveServer;

class indexTimeStruct {
    int iMsel;
    int iSecond;
    int iMin;
    int iHour;
    int iDay;
    int iMonth;
    int iYear;
}
