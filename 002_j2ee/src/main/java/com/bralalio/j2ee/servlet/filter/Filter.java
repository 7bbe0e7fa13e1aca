package com.bralalio.j2ee.servlet.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>标题: Filter</p>
 * <p>描述: 过滤器</p>
 * <p>类型: Interface</p>
 * <p>继承: no</p>
 */
public interface Filter {

  /**
   * The filter method
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   * @param chain FilterChain
   * @throws FilterException
   */
  public void doFilter(HttpServletRequest request,
                       HttpServletResponse response,FilterChain chain)
                       throws FilterException;

  /**
   * 初始化过滤器
   * @param fc FilterConfig
   */
  public void init(FilterConfig fc);



}
