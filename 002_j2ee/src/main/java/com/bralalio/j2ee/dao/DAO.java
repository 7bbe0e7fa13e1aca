package com.bralalio.j2ee.dao;

import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>标题: DAO</p>
 * <p>描述: 数据访问对象，属性经其get/set方法与表的列对应，列名不区分大小写</p>
 * <p>类型: Abstract Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public abstract class DAO {
  protected Connection connection = null;
  /** property -> column, filled by setupFields on first use */
  private Map fields = null;
  private String tableName = null;
  private List keys = new ArrayList();
  private String autoIncremented = null;
  /** properties changed since the last update or read */
  private Set changed = new LinkedHashSet();

  public DAO() {
  }

  public DAO(Connection con) {
    this.connection = con;
  }

  public void setConnection(Connection con) {
    this.connection = con;
  }

  protected abstract void setupFields() throws DAOException;

  protected void addField(String property, String column) {
    fields.put(property, column);
  }

  protected void setTableName(String tableName) {
    this.tableName = tableName;
  }

  protected void addKey(String column) {
    keys.add(column);
  }

  protected void setAutoIncremented(String column) {
    this.autoIncremented = column;
  }

  /**
   * Marks the property as changed, even when the value stays the same.
   */
  protected void firePropertyChange(String property, Object oldValue, Object newValue) {
    changed.add(property);
  }

  /**
   * Writes the changed properties to the row whose key columns hold this object's key values. With
   * insert, a missing row is inserted instead (key and changed columns) and the value that the
   * database made for the auto-incremented column is set back.
   */
  public void update(boolean insert) throws DAOException {
    try {
      getFields();
      List keyProps = new ArrayList();
      for (Iterator i = keys.iterator(); i.hasNext();) {
        keyProps.add(property((String) i.next()));
      }
      List setProps = new ArrayList(changed);
      setProps.removeAll(keyProps);
      List params = new ArrayList(setProps);
      params.addAll(keyProps);
      PreparedStatement ps = prepare("update " + tableName + " set " + join(setProps, ", ", "=?")
          + " where " + join(keyProps, " and ", "=?"), params);
      if (ps.executeUpdate() == 0 && insert) {
        ps.close();
        List insertProps = new ArrayList(keyProps);
        insertProps.addAll(setProps);
        insertProps.remove(property(autoIncremented));
        ps = prepare("insert into " + tableName + " (" + join(insertProps, ", ", "") + ") values ("
            + String.join(", ", Collections.nCopies(insertProps.size(), "?")) + ")", insertProps);
        ps.executeUpdate();
        ResultSet rs = ps.getGeneratedKeys();
        if (autoIncremented != null && rs.next()) {
          set(property(autoIncremented), rs, 1);
        }
      }
      ps.close();
      changed.clear();
    } catch (Exception e) {
      throw new DAOException(e);
    }
  }

  /**
   * One new object of this class for each row of the SQL, its mapped columns set, nothing marked
   * changed.
   */
  List find(Connection con, String sql) throws DAOException {
    List list = new ArrayList();
    try {
      Statement st = con.createStatement();
      ResultSet rs = st.executeQuery(sql);
      ResultSetMetaData meta = rs.getMetaData();
      String[] properties = new String[meta.getColumnCount() + 1];
      for (int i = 1; i < properties.length; i++) {
        properties[i] = property(meta.getColumnLabel(i));
      }
      while (rs.next()) {
        DAO dao = (DAO) getClass().getDeclaredConstructor().newInstance();
        dao.setConnection(con);
        for (int i = 1; i < properties.length; i++) {
          if (properties[i] != null) {
            dao.set(properties[i], rs, i);
          }
        }
        dao.changed.clear();
        list.add(dao);
      }
      st.close();
    } catch (Exception e) {
      throw new DAOException(e);
    }
    return list;
  }

  String getTableName() throws DAOException {
    getFields();
    return tableName;
  }

  private Map getFields() throws DAOException {
    if (fields == null) {
      fields = new LinkedHashMap();
      setupFields();
    }
    return fields;
  }

  /** the property mapped to the column, or null */
  private String property(String column) throws DAOException {
    for (Iterator i = getFields().entrySet().iterator(); i.hasNext();) {
      Map.Entry field = (Map.Entry) i.next();
      if (((String) field.getValue()).equalsIgnoreCase(column)) {
        return (String) field.getKey();
      }
    }
    return null;
  }

  private String join(List properties, String separator, String suffix) throws DAOException {
    StringBuffer sql = new StringBuffer();
    for (int i = 0; i < properties.size(); i++) {
      sql.append(i == 0 ? "" : separator).append(getFields().get(properties.get(i))).append(suffix);
    }
    return sql.toString();
  }

  private PreparedStatement prepare(String sql, List properties) throws Exception {
    PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    for (int i = 0; i < properties.size(); i++) {
      ps.setObject(i + 1, new PropertyDescriptor((String) properties.get(i), getClass()).getReadMethod().invoke(this));
    }
    return ps;
  }

  /** sets the property through its setter from the column, read as the setter's type */
  private void set(String property, ResultSet rs, int column) throws Exception {
    Method setter = new PropertyDescriptor(property, getClass()).getWriteMethod();
    setter.invoke(this, rs.getObject(column, MethodType.methodType(setter.getParameterTypes()[0]).wrap().returnType()));
  }
}
