package com.bralalio.j2ee.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>标题: Md5</p>
 * <p>描述: 计算字符串的MD5摘要</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public class Md5 {
  private String source = null;
  private byte[] digest = null;

  public Md5(String source) {
    this.source = source;
  }

  public void processString() {
    try {
      digest = MessageDigest.getInstance("MD5").digest(source.getBytes());
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The digest of processString as 32 lower-case hex digits.
   */
  public String getStringDigest() {
    return String.format("%032x", new BigInteger(1, digest));
  }
}
