/*
 * Runs the DAO layer against DB2 databases through JDBC: the test DAOs' mains, update with and
 * without insert, reading back a generated key, DAOFactory.findAll with a BLOB column, and
 * SearchDAO.find. Each test opens its own connection and checks the results with plain SQL through
 * the sql helper, often clearing its rows first so that counts are exact.
 */
package com.bralalio.j2ee.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralalio.j2ee.dao.test.TestidDAO;
import com.bralalio.j2ee.dao.test.dao.TestBlobDAO;
import com.bralalio.j2ee.test.TestDAO;
import com.bralalio.j2ee.test.TestSearchDAO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Runs the DAOs on the DB2 driver stand-in, as their mains do. */
public class DAOTest {

  private static Connection connect(String database) throws Exception {
    // Loading the driver class registers it with DriverManager, which then serves the jdbc:db2
    // URL.
    Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
    return DriverManager.getConnection("jdbc:db2:" + database, "db2", "<password>");
  }

  /** Runs the SQL with its parameters; a query gives its rows, columns joined by spaces. */
  private static List<String> sql(Connection con, String sql, Object... params) throws Exception {
    PreparedStatement ps = con.prepareStatement(sql);
    for (int i = 0; i < params.length; i++)
      ps.setObject(i + 1, params[i]);
    List<String> rows = new ArrayList<>();
    // execute returns true only when the statement yields a result set, so updates, inserts and
    // deletes give an empty list.
    if (ps.execute()) {
      ResultSet rs = ps.getResultSet();
      while (rs.next()) {
        String[] row = new String[rs.getMetaData().getColumnCount()];
        for (int i = 0; i < row.length; i++)
          row[i] = rs.getString(i + 1);
        // A null column shows up as the word null, because String.join appends nulls that way.
        rows.add(String.join(" ", row));
      }
    }
    ps.close();
    return rows;
  }

  @Test
  public void testDAOMainWritesIdsZeroToNineAndUpdatesThemOnTheNextRun() throws Exception {
    TestDAO.main(new String[0]);
    try (Connection con = connect("icssro")) {
      // Row 3 is changed between the two runs, yet the expected list holds the same values for it
      // as for the other rows, so the second run must write over rows that already exist.
      sql(con, "update ro_person set cnname = 'B' where personid = 3");
      TestDAO.main(new String[0]);
      List<String> expected = new ArrayList<>();
      for (int i = 0; i < 10; i++)
        expected.add(i + " AAAAAAAAAAA AAAAAAAAAAA AAAAAAAAAAAAA");
      assertEquals(expected, sql(con, "select personid, cnname, enname, idnum from ro_person where personid < 20 order by personid"));
    }
  }

  @Test
  public void updateWithoutInsertChangesOnlyAnExistingRow() throws Exception {
    try (Connection con = connect("icssro")) {
      sql(con, "delete from ro_person where personid in (20, 21)");
      sql(con, "insert into ro_person (personid, cnname) values (20, 'old')");
      TestDAO dao = new TestDAO();
      dao.setConnection(con);
      dao.setCnname("new");
      dao.setId(20);
      dao.update(false);
      // update clears the changed set, so cnname is set again to give the second update a column
      // to write. No row 21 exists, and update(false) must not insert one.
      dao.setId(21);
      dao.setCnname("new");
      dao.update(false);
      assertEquals(Arrays.asList("20 new"), sql(con, "select personid, cnname from ro_person where personid in (20, 21)"));
    }
  }

  @Test
  public void insertSetsTheKeyThatTheDatabaseMade() throws Exception {
    try (Connection con = connect("icssro")) {
      TestidDAO dao = new TestidDAO(con);
      // The nanoTime suffix makes the remark unique, so the select finds only the row this insert
      // made.
      String remark = "remark " + System.nanoTime();
      dao.setTremark(remark);
      dao.update(true);
      assertEquals(Arrays.asList(String.valueOf(dao.getTid())), sql(con, "select TID from RO_TESTID where TREMARK = ?", remark));
    }
  }

  @Test
  public void findAllReadsEveryRowWithItsBlob() throws Exception {
    try (Connection con = connect("icssroae")) {
      // Emptying the table first leaves the single inserted row as the only one findAll can
      // return.
      sql(con, "delete from CP_COMPONET");
      sql(con, "insert into CP_COMPONET (COM_NAME, COM_PKG) values (?, ?)", "pkg", new byte[] {1, 2, 3});
      TestBlobDAO.main(new String[0]);
      DAOFactory factory = new DAOFactory(con);
      factory.setDAO(new TestBlobDAO());
      List all = factory.findAll();
      assertEquals(1, all.size());
      TestBlobDAO found = (TestBlobDAO) all.get(0);
      assertEquals("pkg", found.getCom_name());
      assertArrayEquals(new byte[] {1, 2, 3}, found.getCom_pkg().getBinaryStream().readAllBytes());
    }
  }

  @Test
  public void searchFindsEachPersonWithIdAndNames() throws Exception {
    try (Connection con = connect("icssroae")) {
      sql(con, "delete from ro_person");
      // The values fill the columns in table order, and find must map them back to the id and the
      // three name properties.
      sql(con, "insert into ro_person values (7, '张三', 'Zhang San', '110')");
      TestSearchDAO search = new TestSearchDAO();
      search.setConnection(con);
      List found = search.find();
      assertEquals(1, found.size());
      TestSearchDAO person = (TestSearchDAO) found.get(0);
      assertEquals("7 张三 Zhang San 110", person.getId() + " " + person.getCnname() + " " + person.getEnname() + " " + person.getIdnum());
    }
  }
}
