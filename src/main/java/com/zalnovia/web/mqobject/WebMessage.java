/*
 * Serializable holder pairing an integer message ID with a raw byte body. Both fields are public
 * and also reachable through getters and setters.
 */
package com.zalnovia.web.mqobject;

import java.io.Serializable;

public class WebMessage implements Serializable {


  // 消息ID
  public int m_id;

  // 消息体
  public byte[] body;

  /**
   * The array reference itself is stored, so later changes to the caller's array show in body.
   */
  public WebMessage(int m_id ,byte[] body) {
    this.m_id = m_id;
    this.body = body;
  }

  /**
   * 返回消息ID
   *
   * @return
   */
  public int getM_id() {
    return m_id;
  }

  /**
   * 设置消息ID
   *
   * @param m_id
   */
  public void setM_id(int m_id) {
    this.m_id = m_id;
  }

  /**
   * 返回消息体
   *
   * @return
   */
  public byte[] getBody() {
    return body;
  }

  /**
   * 设置消息体
   *
   * @param body
   */
  public void setBody(byte[] body) {
    this.body = body;
  }

}
