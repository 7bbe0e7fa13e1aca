/*
 * Tests DownloadResponse against two dynamic proxies. The first is a response that records its
 * headers and collects the bytes written to its output stream; the second is a servlet context
 * that resolves every path inside a temporary folder. Each step builds a new pair through
 * download(), and sent() reports the Content-Disposition header followed by the body.
 */
package com.bralalio.j2ee.servlet.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadResponseTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private final ByteArrayOutputStream body = new ByteArrayOutputStream();
  private final Map<Object, Object> headers = new HashMap<>();

  /** A response that keeps its headers and body; a context whose real paths lie in the folder. */
  private DownloadResponse download() {
    // Clearing the shared records keeps one download's header and body out of the next check.
    body.reset();
    headers.clear();
    HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {HttpServletResponse.class}, (proxy, method, args) -> {
          if (method.getName().equals("setHeader"))
            headers.put(args[0], args[1]);
          // Every method other than getOutputStream returns null, so a method with a primitive
          // return type would throw NullPointerException from the proxy.
          if (!method.getName().equals("getOutputStream"))
            return null;
          return new ServletOutputStream() {
            public void write(int b) {
              body.write(b);
            }

            public boolean isReady() {
              return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
          };
        });
    ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {ServletContext.class}, (proxy, method, args) -> new File(folder.getRoot(), (String) args[0]).getPath());
    return new DownloadResponse(context, response);
  }

  private String sent() {
    return headers.get("Content-Disposition") + " " + body;
  }

  @Test
  public void eachSourceReachesTheClientAsANamedAttachment() throws Exception {
    File file = folder.newFile("data.txt");
    Files.write(file.toPath(), "file".getBytes());

    download().downloadBytes("bytes".getBytes(), "a.txt");
    assertEquals("attachment; filename=a.txt bytes", sent());
    download().downloadFile(file.getPath());
    assertEquals("attachment; filename=data.txt file", sent());
    // A full path gives the file's own name as the attachment name. This relative name is resolved
    // through the context, so data.txt is found in the folder.
    download().downloadFile("data.txt", "b.txt");
    assertEquals("attachment; filename=b.txt file", sent());
    download().downloadInputStream(new FileInputStream(file), "c.txt");
    assertEquals("attachment; filename=c.txt file", sent());
    download().downloadInputStream(new ByteArrayInputStream("memory".getBytes()), "d.txt");
    assertEquals("attachment; filename=d.txt memory", sent());
    download().downloadInputStreamByTempfile(new ByteArrayInputStream("temp".getBytes()), "e.txt");
    assertEquals("attachment; filename=e.txt temp", sent());
  }

  @Test
  public void refusesAnEmptyNameAMissingFileAndANameOutOfTheTempFolder() {
    // An empty attachment name must fail as ServletException; a missing file and a name that
    // climbs out with .. must fail as IOException.
    assertThrows(ServletException.class, () -> download().downloadBytes("bytes".getBytes(), ""));
    assertThrows(IOException.class, () -> download().downloadFile("missing.txt"));
    assertThrows(IOException.class,
        () -> download().downloadInputStreamByTempfile(new ByteArrayInputStream("temp".getBytes()), "../e.txt"));
  }
}
