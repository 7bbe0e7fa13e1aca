package com.bralalio.j2ee.dao;

import com.bralalio.j2ee.util.ExceptionBase;

/**
 * <p>标题: DAOException</p>
 * <p>描述: 数据访问异常</p>
 * <p>类型: Class</p>
 * <p>继承: ExceptionBase</p>
 * <p>实现接口: no</p>
 */
public class DAOException extends ExceptionBase {
  public DAOException(Exception ex) {
    setException(ex);
  }
}
