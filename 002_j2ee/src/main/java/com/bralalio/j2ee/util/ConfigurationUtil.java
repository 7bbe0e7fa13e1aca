/*
 * Loads j2ee.properties from the classpath root on the first getInstance call and hands the same
 * instance to every later call. getUploadTempPath reads one key from it.
 */
package com.bralalio.j2ee.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>标题: ConfigurationUtil</p>
 * <p>描述: 系统配置，读自classpath中的j2ee.properties</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public class ConfigurationUtil {
  private static ConfigurationUtil instance = null;
  private Properties properties = new Properties();

  public static synchronized ConfigurationUtil getInstance() throws IOException {
    if (instance == null) {
      ConfigurationUtil config = new ConfigurationUtil();
      InputStream in = ConfigurationUtil.class.getResourceAsStream("/j2ee.properties");
      try {
        config.properties.load(in);
      } finally {
        in.close();
      }
      // instance is assigned only after load succeeds, so a failed read leaves it null and the
      // next call tries again.
      instance = config;
    }
    return instance;
  }

  /**
   * 上传及下载使用的临时目录
   */
  public String getUploadTempPath() {
    // Null when the key is absent from the file.
    return properties.getProperty("upload.temp.path");
  }
}
