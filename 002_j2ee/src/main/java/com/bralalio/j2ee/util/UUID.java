package com.bralalio.j2ee.util;

/**
 * <p>标题: UUID</p>
 * <p>描述: 随机生成的唯一标识</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public class UUID {
  private final String id = java.util.UUID.randomUUID().toString();

  public String toString() {
    return id;
  }
}
