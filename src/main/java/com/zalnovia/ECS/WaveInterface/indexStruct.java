/*
 * Describes one recorded event by number, names, save-time text and color, with start and save
 * times allocated at construction.
 */
package com.zalnovia.ECS.WaveInterface;

class indexStruct {
    int ieventNum;
    String szeventName;
    String szdevice;
    String szsaveTime;
    int iiconColor;
    indexTimeStruct starttime = new indexTimeStruct();
    indexTimeStruct savetime = new indexTimeStruct();

    public indexStruct() {

    }
}
