package com.bralalio.j2ee.dao;

import java.util.List;

/**
 * <p>标题: SearchDAO</p>
 * <p>描述: 按自定义SQL查询的DAO</p>
 * <p>类型: Abstract Class</p>
 * <p>继承: DAO</p>
 * <p>实现接口: no</p>
 */
public abstract class SearchDAO extends DAO {

  protected abstract String getSearchSQL();

  /**
   * One new object of this class for each row that getSearchSQL gives.
   */
  public List find() throws DAOException {
    return find(connection, getSearchSQL());
  }
}
