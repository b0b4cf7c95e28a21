package com.zalnovia.web.mqobject;

import java.io.Serializable;

/**
 * <p>
 * Description: 客户端心跳，经命令通道发往数据发布服务
 * </p>
 */
public class HeartBeat implements Serializable
{
  /**
   * Fixed so saved or sent instances still deserialize while the fields stay compatible.
   */
  private static final long serialVersionUID = 1L;

  // 客户端地址
  public String ipAddress;

  // 发送时间
  public long time;

  public String getIpAddress() {
    return ipAddress;
  }
}
