/*
 * Maps the bean properties tid and tremark onto the TID and TREMARK columns of table RO_TESTID,
 * with TID as the auto-incremented key. Each setter reports the old and new value through
 * firePropertyChange before it stores the new value.
 */
package com.bralalio.j2ee.dao.test;

import com.bralalio.j2ee.dao.DAO;
import com.bralalio.j2ee.dao.DAOException;

import java.sql.Connection;

public class TestidDAO extends DAO
{

  private Integer tid;
  private String tremark;

  public Integer getTid()
  {
    return this.tid;
  }

  public void setTid(Integer tid)
  {
    firePropertyChange("tid", this.tid, tid);
    this.tid = tid;
  }

  public String getTremark()
  {
    return this.tremark;
  }

  public void setTremark(String tremark)
  {
    firePropertyChange("tremark", this.tremark, tremark);
    this.tremark = tremark;
  }

  protected void setupFields() throws DAOException
  {
    addField("tid", "TID");
    addField("tremark", "TREMARK");

    setTableName("RO_TESTID");
    addKey("TID");
    setAutoIncremented("TID");
  }

  public TestidDAO()
  {
  }

  public TestidDAO(Connection con)
  {
    super(con);
  }

}
