/*
 * Sends every GET and POST through a filter chain built for this servlet and request, with a final
 * filter added that calls performTask, so subclasses only implement performTask. Errors cross the
 * two layers by wrapping: a ServletException from performTask becomes a FilterException inside the
 * chain, and a FilterException that leaves the chain becomes a ServletException for the container.
 */
package com.bralalio.j2ee.servlet;

import com.bralalio.j2ee.servlet.filter.Filter;
import com.bralalio.j2ee.servlet.filter.FilterChain;
import com.bralalio.j2ee.servlet.filter.FilterConfig;
import com.bralalio.j2ee.servlet.filter.FilterException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>标题: ServletBase</p>
 * <p>描述: 请求先经过过滤器链，全部过滤器放行后才执行performTask</p>
 * <p>类型: Abstract Class</p>
 * <p>继承: HttpServlet</p>
 * <p>实现接口: no</p>
 */
public abstract class ServletBase extends HttpServlet {

  /**
   * GET takes the same path as POST, filters included.
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    doPost(request, response);
  }

  /**
   * The chain's last filter runs performTask, so a filter that does not pass the request on stops it.
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    try {
      FilterChain chain = FilterChain.getFilterChain(this, request);
      chain.addFilter(new Filter() {
        public void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws FilterException {
          try {
            performTask(request, response);
          } catch (ServletException e) {
            throw new FilterException(e);
          }
        }

        // The added filter has nothing to configure; it only calls performTask.
        public void init(FilterConfig fc) {
        }
      });
      chain.doFilter(request, response);
    } catch (FilterException e) {
      throw new ServletException(e);
    }
  }

  public abstract void performTask(HttpServletRequest request, HttpServletResponse response) throws ServletException;
}
