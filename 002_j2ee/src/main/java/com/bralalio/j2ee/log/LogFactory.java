package com.bralalio.j2ee.log;

import org.apache.log4j.Logger;

/**
 * <p>标题: LogFactory</p>
 * <p>描述: 按名称取得日志对象，经log4j输出</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public class LogFactory {
  private static LogFactory factory = new LogFactory();

  public static LogFactory getFactory() {
    return factory;
  }

  public Log getInstance(String name) {
    return new Log(Logger.getLogger(name));
  }
}
