/*
 * Maps four person properties onto table ro_person; property id is stored in column personid,
 * which is also the key. main opens a DB2 connection and reuses one instance to set the same text
 * values with ids 0 to 9. It calls update(true) for each id, then closes the connection.
 */
package com.bralalio.j2ee.test;

import com.bralalio.j2ee.dao.DAO;
import com.bralalio.j2ee.dao.DAOException;

import java.sql.Connection;
import java.sql.DriverManager;

public class TestDAO extends DAO
{
  private int id;
  private String cnname;
  private String enname;
  private String idnum;
  protected void setupFields() throws DAOException
  {
    addField("cnname","cnname");
    addField("enname","enname");
    addField("id","personid");
    addField("idnum","idnum");
    setTableName("ro_person");
    addKey("personid");
  }
  public static void main(String args[]) throws Exception
  {
    System.out.println("java.library.path="+System.getProperty("java.library.path"));
    Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
    Connection conn=DriverManager.getConnection("jdbc:db2:icssro","db2","<password>");
    TestDAO testDAO=new TestDAO();
    testDAO.setConnection(conn);
    // One object serves all ten rows and only id differs between passes. From the second pass on,
    // the text setters report an old value equal to the new one.
    for (int i=0;i<10;i++)
    {
      testDAO.setEnname("AAAAAAAAAAA");
      testDAO.setCnname("AAAAAAAAAAA");
      testDAO.setIdnum("AAAAAAAAAAAAA");
      testDAO.setId(i);

      testDAO.update(true);
    }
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
    firePropertyChange("idnum",this.idnum,idnum);
    this.idnum = idnum;
  }

  public void setId(int id)
  {
    // Unlike the other setters, setId fires no property change, so a change to id alone is not
    // reported to listeners.
    this.id = id;
  }

  public void setEnname(String enname)
  {
    firePropertyChange("enname",this.enname,enname);
    this.enname = enname;
  }

  public void setCnname(String cnname)
  {
    firePropertyChange("cnname",this.cnname,cnname);
    this.cnname = cnname;
  }
}
