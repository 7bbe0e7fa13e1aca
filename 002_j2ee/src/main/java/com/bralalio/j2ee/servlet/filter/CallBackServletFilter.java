package com.bralalio.j2ee.servlet.filter;

import javax.servlet.Servlet;

/**
 * <p>标题: CallBackServletFilter</p>
 * <p>描述: 可回调Servlet对象的过滤器</p>
 * <p>类型: Interface</p>
 * <p>继承: Filter</p>
 */
public interface CallBackServletFilter extends Filter{

  /**
   * 用于回调Servlet对象，每次回调将回调应用在过滤器链上的servlet
   * @param servlet javax.servlet.Servlet
   */
  public void setServlet(Servlet servlet);
}
