/*
 * Before passing the request down the filter chain, prints each init parameter name and its value
 * from the filter configuration to standard output, with marker lines before and after the chain
 * call.
 */
package com.bralalio.j2ee.servlet.filter;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestFilter2 extends FilterBase
{

  public void doFilter(HttpServletRequest request, HttpServletResponse response,
                       FilterChain chain)
      throws FilterException
  {
    System.out.println("in testFilter2 debug 1");
    
    // getFilterConfig must return a configuration here, so the filter has to be initialized before
    // doFilter runs.
    Enumeration names=getFilterConfig().getInitParameterNames();
    while(names.hasMoreElements())
    {
      String name=(String)names.nextElement();
      System.out.println("init para name is:"+name);
      String value=getFilterConfig().getInitParameter(name);
      System.out.println("init para value is:"+value);
    }
    chain.doFilter(request,response);
    System.out.println("in testFilter2 debug 2");

  }


  public TestFilter2()
  {
  }
  public static void main(String[] args)
  {
    TestFilter2 f2 = new TestFilter2();
  }
}
