/*
 * Builds a per-request chain of the package's own Filter objects from a servlet's init parameters,
 * and runs those filters in order. getFilterChain reads the "filter.<name>.*" parameters into
 * FilterConfig objects, loads and initialises each filter, and puts each one either in this chain
 * or, when marked sendToNext, in a side chain. The side chain is stored in a request attribute,
 * and the next getFilterChain call for the same request appends its filters after that servlet's
 * own filters, pointing callback filters at the new servlet. doFilter moves currentIndex forward
 * and passes the chain itself to each filter, so a filter continues by calling chain.doFilter and
 * stops the chain by not calling it. Because currentIndex is never reset, each instance runs
 * through once and a new instance is built on every call.
 */
package com.bralalio.j2ee.servlet.filter;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>标题: FilterChain</p>
 * <p>描述: 过滤器链</p>
 * <p>类型: Class</p>
 * <p>继承: 无</p>
 * <p>实现接口: no</p>
 */
public class FilterChain {
    private static final String FILTERCONFIGS_NAME = "_j2ee_filterconfigs";
    /**
     * Request attribute key that carries the sendToNext filters from one chain to the next chain
     * built for the same request.
     */
    private static final String SENDTONEXTED_FILTERCHAIN = "_j2ee_sendtonexted_filterchain";
    protected Vector filters = new Vector();
    protected Vector filterConfigs = new Vector();
    /**
     * Index of the next filter to run; it only grows, so a chain instance cannot be run twice.
     */
    int currentIndex = 0;
    
    protected FilterChain sendToNextFilterChain = null;
    protected Servlet servlet = null;
    private FilterChain()
    {
    }
    public void doFilter(HttpServletRequest request, HttpServletResponse response)
            throws FilterException
    {
        // When every filter has run, this returns and invokes nothing further.
        if(currentIndex >= filters.size())
            return;
        Filter filter = (Filter)filters.elementAt(currentIndex);
        currentIndex++;
        filter.doFilter(request, response, this);
    }

    public void addFilter(Filter filter)
    {
        filters.add(filter);
    }

    public void removeFilter(Filter filter)
    {
        filters.remove(filter);
    }

    public static FilterChain getFilterChain(Servlet servlet, HttpServletRequest request)
            throws FilterException
    {
        FilterChain filterChain = new FilterChain();
        filterChain.setServlet(servlet);
        // The configs are read from the servlet on every call.
        filterChain.setFilterConfigs(getFilterConfigs(servlet, request));
        filterChain.buildFilters();
        // The carried chain is read before the attribute is overwritten below; in the reverse
        // order this chain would pick up its own sendToNext filters.
        FilterChain carriedFilterChain = (FilterChain)request.getAttribute(SENDTONEXTED_FILTERCHAIN);
        if(filterChain.getSendToNextFilterChain() != null)
        {
            // When this servlet has no sendToNext filters, the attribute is left as it was, so a
            // chain carried in earlier passes on to later chains as well.
            request.setAttribute(SENDTONEXTED_FILTERCHAIN, filterChain.getSendToNextFilterChain());
        }
        if(carriedFilterChain != null)
        {
            // The same carried filter instances are appended after this servlet's own filters and
            // are not initialised again.
            for(Iterator i = carriedFilterChain.getFilters().iterator(); i.hasNext();)
            {
                Filter filter = (Filter)i.next();
                if(filter instanceof CallBackServletFilter)
                {
                    ((CallBackServletFilter)filter).setServlet(servlet);
                }
                filterChain.addFilter(filter);
            }
        }
        return filterChain;
    }

    protected static Vector getFilterConfigs(Servlet servlet, HttpServletRequest request)
    {
        ServletConfig servletConfig = servlet.getServletConfig();
        Vector filterNames = new Vector();
        for(Enumeration names = servletConfig.getInitParameterNames(); names.hasMoreElements();)
        {
            String name = (String)names.nextElement();
            // A name must start with "filter." and contain ".class" past index 7, e.g.
            // "filter.token.class" gives "token" (substring 7 to 12); "filter..class" is skipped.
            if(name.indexOf("filter.") != 0 || name.indexOf(".class") <= 7)
                continue;
            filterNames.add(name.substring(7, name.indexOf(".class")));
        }

        Vector configs = new Vector();
        for(int i = 0; i < filterNames.size(); i++)
        {
            String filterName = (String)filterNames.elementAt(i);
            // A missing enable flag counts as enabled; otherwise only "true" or "yes" (any case)
            // enables the filter, so "false" or "1" disables it.
            String filterEnableStr = servletConfig.getInitParameter("filter." + filterName + ".enable");
            if(filterEnableStr == null)
                filterEnableStr = "true";
            if(filterEnableStr == null || !filterEnableStr.equalsIgnoreCase("true") && !filterEnableStr.equalsIgnoreCase("yes"))
                continue;
            String filterClassName = servletConfig.getInitParameter("filter." + filterName + ".class");
            String sendToNextEnable = servletConfig.getInitParameter("filter." + filterName + ".sendToNext");
            FilterConfig filterConfig = new FilterConfig();
            if(sendToNextEnable != null && (sendToNextEnable.equalsIgnoreCase("true") || sendToNextEnable.equalsIgnoreCase("yes")))
                filterConfig.setSendToNext(true);
            else
                filterConfig.setSendToNext(false);
            filterConfig.setFilterName(filterName);
            filterConfig.setFilterClassName(filterClassName);
            // Every config shares the servlet's ServletConfig, from which FilterConfig reads the
            // filter's own parameters.
            filterConfig.setServletConfig(servlet.getServletConfig());
            configs.add(filterConfig);
        }

        return configs;
    }

    protected void buildFilters()
            throws FilterException
    {
        for(int i = 0; i < filterConfigs.size(); i++)
        {
            FilterConfig config = (FilterConfig)filterConfigs.elementAt(i);
            String filterClassName = config.getFilterClassName();
            Filter filter = null;
            try
            {
                // Filters are created with the no-argument constructor through this class's
                // loader, in the order the container enumerates the init parameter names; a
                // missing class, null name or non-Filter class fails the whole build.
                filter = (Filter)getClass().getClassLoader().loadClass(filterClassName).newInstance();
            }
            catch(Exception e)
            {
                e.fillInStackTrace();
                throw new FilterException("Filter config error,msg:" + e.getMessage() + " not found!", e);
            }
            // The servlet is set before init, so init can already use it.
            if(filter instanceof CallBackServletFilter)
            {
                ((CallBackServletFilter)filter).setServlet(servlet);
            }
            filter.init(config);
            // sendToNext filters do not run in this chain at all, only in the next chain built for
            // the request.
            if(!config.isSendToNext())
            {
                addFilter(filter);
            } else
            {
                if(sendToNextFilterChain == null)
                {
                    sendToNextFilterChain = new FilterChain();
                }
                sendToNextFilterChain.addFilter(filter);
            }
        }

    }

    FilterChain getSendToNextFilterChain()
    {
        // An empty side chain counts as none, so getFilterChain sets no request attribute for it.
        if(sendToNextFilterChain == null || sendToNextFilterChain.getFilters().size() == 0){
            return null;
        }else
        {
            return sendToNextFilterChain;
        }
    }

    Collection getFilters()
    {
        return filters;
    }

    void setFilterConfigs(Vector filterConfigs)
    {
        this.filterConfigs = filterConfigs;
    }

    void setServlet(Servlet servlet)
    {
        this.servlet = servlet;
    }
}
