/*
 * Maps six properties, one of them a JDBC Blob, onto same-named upper-case columns of table
 * CP_COMPONET. Each setter calls firePropertyChange with the old and new value before it assigns.
 * The main method opens a connection through the DB2 app driver and wraps it in a DAOFactory. It
 * gives the factory a fresh instance through setDAO, loads all rows with findAll, and reads one
 * byte from each row's Blob stream.
 */
package com.bralalio.j2ee.dao.test.dao;

import com.bralalio.j2ee.dao.DAO;
import com.bralalio.j2ee.dao.DAOException;
import com.bralalio.j2ee.dao.DAOFactory;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Iterator;
import java.util.List;

public class TestBlobDAO extends DAO
{


  private String com_id;
  private String com_uuid;
  private String com_submitter;
  private String com_name;
  private String com_desc;
  /**
   * Held as a java.sql.Blob, so its contents are reached through getBinaryStream, as main does
   * below.
   */
  private Blob com_pkg;

  public String getCom_id()
  {
    return this.com_id;
  }

  public String getCom_uuid()
  {
    return this.com_uuid;
  }

  public String getCom_submitter()
  {
    return this.com_submitter;
  }

  public String getCom_name()
  {
    return this.com_name;
  }

  public String getCom_desc()
  {
    return this.com_desc;
  }

  public Blob getCom_pkg()
  {
    return this.com_pkg;
  }

  public void setCom_id(String com_id)
  {
    firePropertyChange("com_id", this.com_id, com_id);
    this.com_id = com_id;
  }

  public void setCom_uuid(String com_uuid)
  {
    firePropertyChange("com_uuid", this.com_uuid, com_uuid);
    this.com_uuid = com_uuid;
  }

  public void setCom_submitter(String com_submitter)
  {
    firePropertyChange("com_submitter", this.com_submitter, com_submitter);
    this.com_submitter = com_submitter;
  }

  public void setCom_name(String com_name)
  {
    firePropertyChange("com_name", this.com_name, com_name);
    this.com_name = com_name;
  }

  public void setCom_desc(String com_desc)
  {
    firePropertyChange("com_desc", this.com_desc, com_desc);
    this.com_desc = com_desc;
  }

  public void setCom_pkg(Blob com_pkg)
  {
    firePropertyChange("com_pkg", this.com_pkg, com_pkg);
    this.com_pkg = com_pkg;
  }


  protected void setupFields() throws DAOException
  {
    addField("com_id", "COM_ID");
    addField("com_uuid", "COM_UUID");
    addField("com_submitter", "COM_SUBMITTER");
    addField("com_name", "COM_NAME");
    addField("com_desc", "COM_DESC");
    addField("com_pkg", "COM_PKG");

    setTableName("CP_COMPONET");
    addKey("com_id");
    setAutoIncremented("com_id");
  }


  public TestBlobDAO()
  {
  }
  public static void main(String[] args)
  throws Exception
  {
    Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
    Connection conn=DriverManager.getConnection("jdbc:db2:icssroae","db2","<password>");
    DAOFactory factory=new DAOFactory(conn);
    // setDAO must run before findAll. The cast in the loop assumes that the returned list holds
    // TestBlobDAO objects.
    factory.setDAO(new TestBlobDAO());
    List list=factory.findAll();
    Iterator it=list.iterator();
    while(it.hasNext())
    {
      TestBlobDAO blobDAO=(TestBlobDAO)it.next();
      // Reads a single byte from each row's Blob stream. If getCom_pkg returns null for a row,
      // this line throws NullPointerException and ends main.
      blobDAO.getCom_pkg().getBinaryStream().read();

    }



  }
}
