package com.zalnovia.web.mqobject;

import java.io.Serializable;

/**
 * <p>
 * Description: 一条消息容器中的消息及其类型，以便传输
 * </p>
 */
public class MessageData implements Serializable
{
  private static final long serialVersionUID = 1L;

  // 消息类型
  int type;

  // 消息体
  byte[] messages;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * Returns the stored array itself, and setMessages stores the caller's array, so later changes
   * to either show in the message.
   */
  public byte[] getMessages() {
    return messages;
  }

  public void setMessages(byte[] messages) {
    this.messages = messages;
  }
}
