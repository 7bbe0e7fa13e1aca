package com.bralalio.j2ee.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * <p>标题: FileUtil</p>
 * <p>描述: 文件操作</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: no</p>
 */
public class FileUtil {

  /**
   * Writes the stream to a new file; the stream is left open.
   */
  public static void copy(InputStream is, File file) throws IOException {
    Files.copy(is, file.toPath());
  }

  /**
   * Deletes the file, or the folder with all it holds.
   */
  public static void rmdirs(File file) throws IOException {
    File[] children = file.listFiles();
    for (int i = 0; children != null && i < children.length; i++) {
      rmdirs(children[i]);
    }
    Files.delete(file.toPath());
  }
}
