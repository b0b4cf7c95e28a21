/*
 * Callback for connecting or disconnecting a Vdpu with an int vdpu and slot.
 */
package com.zalnovia.CyberLogic.Model;

public interface SlotListener
{
  /**
   * @param hdpu Vdpu
   */
  public void onConnect(Vdpu hdpu,int vdpu,int slot);
  
  
  public void onDisconnect(Vdpu hdpu,int vdpu,int slot);
}
