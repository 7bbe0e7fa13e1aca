package com.bralalio.j2ee.servlet.filter;

/**
 * <p>标题: FilterBase</p>
 * <p>描述: 编写或继承此类后，应将此类声明在系统配置文件中</p>
 * <p>类型: 类型</p>
 * <p>继承: 无</p>
 * <p>实现接口: Filter</p>
 */
public abstract class FilterBase implements Filter{

   /**
    * Null until the chain calls init, which happens before the filter is added to a chain.
    */
   protected FilterConfig filterConfig = null;
   public void init(FilterConfig fc){
     this.filterConfig = fc;
   }

   protected FilterConfig getFilterConfig(){
     return this.filterConfig;
   }

}
