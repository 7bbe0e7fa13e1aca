/*
 * Holds one filter's name, class name and sendToNext flag, together with the owning servlet's
 * ServletConfig. It reads the filter's own parameters from that ServletConfig, where they are
 * stored as "filter.<name>.parameter.<param>".
 */
package com.bralalio.j2ee.servlet.filter;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;

/**
 * <p>标题: FilterConfig</p>
 * <p>描述: 过滤器配置</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public class FilterConfig{
 	protected String filterName = null;
    protected transient ServletConfig servletConfig = null;
    protected Vector initParameterNames = null;
    protected String filterClassName = null;
    private boolean sendToNext;

    public FilterConfig()
    {
    }

    public String getInitParameter(String name)
    {
        // For filter "token", the name "timeout" is looked up as "filter.token.parameter.timeout";
        // both servletConfig and filterName must already be set.
        return servletConfig.getInitParameter("filter." + filterName + ".parameter." + name);
    }

   public Enumeration getInitParameterNames() {
   // The stripped names are computed on the first call and cached for every later call.
   if (initParameterNames!=null) {
     return initParameterNames.elements();
   }

    for (Enumeration names = servletConfig.getInitParameterNames(); names.hasMoreElements();
             ) {
     String name = (String) names.nextElement();
     if (!name.startsWith("filter." + filterName + ".parameter.")) {
            continue;
          }
          String parameterName = name.substring(("filter." + filterName + ".parameter.").
                                      length(), name.length());
          if(initParameterNames == null){
            initParameterNames = new Vector();
          }
          initParameterNames.add(parameterName);
        }
        // An empty Vector is stored when nothing matches, so the result is never null and the scan
        // is not repeated.
        if(initParameterNames == null){
          initParameterNames = new Vector();
        }
        return initParameterNames.elements();
      }


    public ServletConfig getServletConfig()
    {
        return servletConfig;
    }

    public void setServletConfig(ServletConfig servletConfig)
    {
        this.servletConfig = servletConfig;
    }

    public String getFilterName()
    {
        return filterName;
    }

    public void setFilterName(String filterName)
    {
        this.filterName = filterName;
    }

    /**
     * The class name is read and set only within the package, by FilterChain when it loads the
     * filter.
     */
    String getFilterClassName()
    {
        return filterClassName;
    }

    void setFilterClassName(String filterClassName)
    {
        this.filterClassName = filterClassName;
    }
    public void setSendToNext(boolean sendToNext)
    {
        this.sendToNext = sendToNext;
    }

    public boolean isSendToNext()
    {
        return sendToNext;
    }
}
