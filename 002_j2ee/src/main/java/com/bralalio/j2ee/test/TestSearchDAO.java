/*
 * Reads rows of ro_person through the SQL that getSearchSQL returns, with setupFields linking each
 * selected column to a bean property, personid to id. main opens a DB2 connection, runs find once
 * and closes the connection. The setters here assign without firing property changes.
 */
package com.bralalio.j2ee.test;

import com.bralalio.j2ee.dao.DAOException;
import com.bralalio.j2ee.dao.SearchDAO;

import java.sql.Connection;
import java.sql.DriverManager;

public class TestSearchDAO extends SearchDAO
{
  private int id;
  private String cnname;
  private String enname;
  private String idnum;
  /**
   * Selects personid too, which setupFields maps to the property id.
   */
  protected String getSearchSQL()
  {
    return "select personid,cnname,enname,idnum from ro_person";
  }
  /**
   * Each column in the select list of getSearchSQL has one addField entry here. No table name or
   * key is set, unlike the DAO subclasses.
   */
  protected void setupFields() throws DAOException
  {
    addField("cnname","cnname");
    addField("enname","enname");

    addField("id","personid");
    addField("idnum","idnum");

  }
  public static void main(String args[]) throws Exception
  {
    Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
    Connection conn=DriverManager.getConnection("jdbc:db2:icssroae","db2","<password>");
    TestSearchDAO testDAO=new TestSearchDAO();
    testDAO.setConnection(conn);
    testDAO.find();
    conn.close();

  }

  public String getCnname()
  {
    return cnname;
  }
  public String getEnname()
  {
    return enname;
  }

  public int getId()
  {
    return id;
  }

  public String getIdnum()
  {
    return idnum;
  }

  public void setIdnum(String idnum)
  {
    this.idnum = idnum;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public void setEnname(String enname)
  {
    this.enname = enname;
  }

  public void setCnname(String cnname)
  {
    this.cnname = cnname;
  }
}
