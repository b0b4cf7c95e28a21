/*
 * Seven int time fields from iMsel up to iYear; the constructor sets each to 0, which is also
 * Java's default for int fields.
 */
package com.zalnovia.ECS.WaveInterface;

class indexTimeStruct {
    int iMsel;
    int iSecond;
    int iMin;
    int iHour;
    int iDay;
    int iMonth;
    int iYear;
    public indexTimeStruct() {
        iMsel = 0;
        iSecond = 0;
        iMin = 0;
        iHour = 0;
        iDay = 0;
        iMonth = 0;
        iYear = 0;

    }
}
