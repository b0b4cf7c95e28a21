package com.zalnovia.CyberLogic.Model;

/**
 * Receives slot connect and disconnect events with the hdpu and the vdpu and slot numbers.
 */
public interface SlotListener
{
  /**
   * @param hdpu CyberLogicHdpu
   */
  public void onConnect(CyberLogicHdpu hdpu,int vdpu,int slot);
  
  
  public void onDisconnect(CyberLogicHdpu hdpu,int vdpu,int slot);
}
