/*
 * Holds iRtu, iFromChannel and iByteNum with a 264-byte Command buffer allocated per instance.
 */
package com.sf.bn.ECS.DzManage;

class UpDzStruct {
  public UpDzStruct() {
  }

  int iRtu;
  int iFromChannel;
  int iByteNum;
  byte[] Command = new byte[264];
}
