/*
 * Exception thrown by package filters and by chain building; each constructor passes a text, a
 * cause, a Message or a combination to ExceptionBase.
 */
package com.bralalio.j2ee.servlet.filter;

import com.bralalio.j2ee.message.Message;
import com.bralalio.j2ee.util.ExceptionBase;

/**
 * <p>标题: FilterException</p>
 * <p>描述:过滤器异常</p>
 * <p>类型: Class</p>
 * <p>继承: ExceptionBase</p>
 * <p>实现接口: no</p>
 */
public class FilterException extends ExceptionBase{
  public FilterException() {
    super("Filter exception!");
  }

  public FilterException(Exception ex){
    setException(ex);
  }

  public FilterException(String str){
    super(str);
  }

  public FilterException(Message m){
    setMessage(m);
  }

  public FilterException(String str,Exception ex){
    super(str);
    setException(ex);
  }
}
