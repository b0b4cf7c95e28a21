package com.zalnovia.DCSHMI.ECS.model;

import RalraVio.GUI.ZCasper;

/**
 * Pairs a drawn component with its order; index (the layer read from the file) is not set here and stays 0 until a caller
 * assigns it.
 */
public class ComponentSlot
{
  public ZCasper component;
  public int order;
  public int index;
  
  public ComponentSlot(){
    super();
  }
  public ComponentSlot(ZCasper draw,int order){
    component = draw;
    this.order = order;
  }
}
