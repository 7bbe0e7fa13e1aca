package com.bralalio.j2ee.log;

import org.apache.log4j.Logger;

/**
 * <p>标题: Log</p>
 * <p>描述: 日志</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public class Log {
  private Logger logger;

  Log(Logger logger) {
    this.logger = logger;
  }

  public void info(Object message) {
    logger.info(message);
  }
}
