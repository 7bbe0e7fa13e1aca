/*
 * Writes a plain HTML notice page with a title and centred text to a client. The constructor fixes
 * the title and text, init supplies the request and response, and show writes the page, so init
 * must run before show.
 */
package com.bralalio.j2ee.message;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>标题: Message</p>
 * <p>描述: 向客户端显示的提示信息页</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public class Message {
  private int code;
  private String title;
  private String text;
  private HttpServletRequest request = null;
  private HttpServletResponse response = null;

  public Message(int code, String title, String text) {
    this.code = code;
    this.title = title;
    this.text = text;
  }

  public void init(HttpServletRequest request, HttpServletResponse response) {
    this.request = request;
    this.response = response;
  }

  /**
   * Writes the message page, in GBK, to the response given to init.
   */
  public void show() throws MessageException {
    try {
      // The content type is set before getWriter, because a charset set after the writer exists no
      // longer changes its encoding.
      response.setContentType("text/html;charset=GBK");
      PrintWriter out = response.getWriter();
      out.println("<html>");
      out.println("<head>");
      out.println("<title>" + title + "</title>");
      out.println("</head>");
      out.println("<body>");
      out.println("<div align=center>" + text + "</div>");
      out.println("</body>");
      out.println("</html>");
    } catch (Exception e) {
      // A show without init ends here too, as the NullPointerException from the null response.
      throw new MessageException(e);
    }
  }
}
