package com.bralalio.j2ee.message;

import com.bralalio.j2ee.util.ExceptionBase;

/**
 * <p>标题: MessageException</p>
 * <p>描述: 提示信息无法显示</p>
 * <p>类型: Class</p>
 * <p>继承: ExceptionBase</p>
 * <p>实现接口: no</p>
 */
public class MessageException extends ExceptionBase {
  public MessageException(Exception ex) {
    setException(ex);
  }
}
