package com.bralalio.j2ee.servlet.filter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>标题: ChangeReqEncoding </p>
 * <p>描述: 通过选择指定的编码，可以获取HttpServletRequest中正确的请求数据 </p>
 * <p>类型: 类型</p>
 * <p>继承: 无</p>
 * <p>实现接口: javax.servlet.Filter</p>
 */

public class ChangeReqEncoding implements javax.servlet.Filter {

  /**
   * The filter configuration object for this filter.
   */
  protected javax.servlet.FilterConfig config;

  /**
   * The character encoding to set for requests that pass through
   * this filter.
   */

  protected String encoding;
  public ChangeReqEncoding() {
  }

  /**
   * Take this filter out of service.
   */
  public void destroy() {
  }


  /**
   * Set the character encoding to be used to
   * interpret request parameters for this request.
   *
   * @param request The servlet request we are processing
   * @param response The servlet response we are producing
   * @param chain The filter chain we are processing
   *
   * @exception IOException if an input/output error occurs
   * @exception ServletException if a servlet error occurs
   */
  public void doFilter(ServletRequest request, ServletResponse response,
                       javax.servlet.FilterChain chain) throws IOException, ServletException {
	((HttpServletRequest)request).setCharacterEncoding(encoding);

    // Pass control on to the next filter
    chain.doFilter(request, response);
  }

  /**
   * Place this filter into service.
   *
   * @param config The filter configuration object
   */
  public void init(javax.servlet.FilterConfig config) {
    // Kept so subclasses can reach the configuration.
    this.config = config;
    // The encoding comes from the "encoding" init parameter.
    this.encoding = config.getInitParameter("encoding");
    // GBK is used when the parameter is absent.
    if(encoding==null){
      encoding = "GBK";
    }
  }

	/**
	 * 获取过滤器中使用的特殊编码
	 * <p>
	 * @return
	 */
	public String getEncoding() {
	  // Null before init has been called.
	  return encoding;
	}
}
