/*
 * Holds a group ID and name; toString shows the name in lists.
 */
package com.zalnovia.ECS.WaveInterface;

class IOGroupStruct {
   int iGroupID ;
   String strGroupName ;
   public String toString() {
     return strGroupName;
   }
}
