package com.bralalio.j2ee.util;

import com.bralalio.j2ee.message.Message;

/**
 * <p>标题: ExceptionBase</p>
 * <p>描述: 框架异常的基类，可带原因异常及提示信息</p>
 * <p>类型: Class</p>
 * <p>继承: Exception</p>
 * <p>实现接口: no</p>
 */
public class ExceptionBase extends Exception {
  private Message message = null;

  public ExceptionBase() {
  }

  public ExceptionBase(String str) {
    super(str);
  }

  /**
   * Records ex as the cause.
   */
  public void setException(Exception ex) {
    initCause(ex);
  }

  public void setMessage(Message m) {
    this.message = m;
  }
}
