/*
 * Holds four fixed-length int arrays, sized 3, 7, 8 and 4.
 */
package com.sf.WaveServer;

class comtradeStruct
{
      int[] ifileFormat=new int[3];
      int[] iATime=new int[7];
      int[] ifileName=new int[8];
      int[] ifileSize=new int[4];
}
