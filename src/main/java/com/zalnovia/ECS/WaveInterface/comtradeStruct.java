/*
 * Groups fixed-length int arrays for file format, time, name and size; each waveCmd holds one.
 */
package com.zalnovia.ECS.WaveInterface;

class comtradeStruct {
    int[] ifileFormat = new int[3];
    int[] iATime = new int[7];
    int[] ifileName = new int[8];
    int[] ifileSize = new int[4];

    comtradeStruct() {
    }
}
