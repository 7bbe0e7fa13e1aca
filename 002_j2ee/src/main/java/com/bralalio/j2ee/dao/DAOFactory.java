package com.bralalio.j2ee.dao;

import java.sql.Connection;
import java.util.List;

/**
 * <p>标题: DAOFactory</p>
 * <p>描述: 按给定DAO的类读取其表中的全部行</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public class DAOFactory {
  private Connection connection = null;
  private DAO dao = null;

  public DAOFactory(Connection con) {
    this.connection = con;
  }

  public void setDAO(DAO dao) {
    this.dao = dao;
  }

  /**
   * One new object of the DAO's class for each row of its table.
   */
  public List findAll() throws DAOException {
    return dao.find(connection, "select * from " + dao.getTableName());
  }
}
