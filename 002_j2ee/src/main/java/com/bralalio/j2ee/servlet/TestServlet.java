/*
 * Answers each request routed to performTask by writing a fixed text to the response writer. Any
 * failure is rethrown as a ServletException that carries only the message.
 */
package com.bralalio.j2ee.servlet;

import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestServlet extends ServletBase {
  private static final String CONTENT_TYPE = "text/html; charset=GBK";

  public void performTask(HttpServletRequest request, HttpServletResponse response) throws ServletException
  {
    try
    {
      PrintWriter out=response.getWriter();
      out.print("sdfsdfsdf");
    }
    catch(Exception e)
    {
      throw new ServletException(e.getMessage());
    }
  }
}
