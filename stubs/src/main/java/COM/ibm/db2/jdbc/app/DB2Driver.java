/*
 * Stand-in for IBM's DB2 app driver, which can't be had here: a driver of the same name that hands
 * each jdbc:db2:NAME connection to the H2 database NAME in DB2 mode, in the folder named by the
 * system property db2.stub.dir (default "db2"). Each connection runs the shipped schema.sql, whose
 * tables are created if they do not exist.
 */
package COM.ibm.db2.jdbc.app;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements java.sql.Driver {
  private static final String PREFIX = "jdbc:db2:";

  static {
    try {
      DriverManager.registerDriver(new DB2Driver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url))
      return null;
    String dir = System.getProperty("db2.stub.dir", "db2");
    return new org.h2.Driver().connect("jdbc:h2:" + new File(dir, url.substring(PREFIX.length())).getAbsolutePath()
        + ";MODE=DB2;INIT=RUNSCRIPT FROM 'classpath:/schema.sql'", info);
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
