/*
 * Prints a line to standard output, passes the request and response on through the chain, then
 * prints a second line. The two lines bracket whatever the rest of the chain does.
 */
package com.bralalio.j2ee.servlet.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestFilter1 extends FilterBase
{

  public void doFilter(HttpServletRequest request, 
                       HttpServletResponse response,
                       FilterChain chain)
      throws FilterException
  {
    System.out.println("in testFilter1 debug 1");
    chain.doFilter(request, response);
    System.out.println("in testFilter1 debug 2");
  }

  public TestFilter1()
  {
  }
  public static void main(String[] args)
  {
    TestFilter1 f1 = new TestFilter1();
  }
}
