/*
 * Starts one embedded Jetty server on a free port and drives it over HTTP: the web application
 * under /app, and a /test context built in code. That context holds the token filters as container
 * filters, held variants for a race, a forwarding ServletBase, a servlet whose filter class cannot
 * be loaded, and encoding filters. A shared CookieManager keeps one session across a test's
 * requests and is emptied before each test, and standard output is captured because the test
 * filters report by printing.
 */
package com.bralalio.j2ee.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralalio.j2ee.servlet.filter.ChangeReqEncoding;
import com.bralalio.j2ee.servlet.filter.TestFilter1;
import com.bralalio.j2ee.servlet.filter.TokenSynchFilter;
import com.bralalio.j2ee.servlet.filter.TokenSynchProcessFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped web.xml at /app; the servlet filters and other chains at /test. */
public class ServletBaseTest {
  private static Server server;
  private static String base;
  private static String parameterRead;
  private final ByteArrayOutputStream console = new ByteArrayOutputStream();

  @BeforeClass
  public static void start() throws Exception {
    // Without a default cookie handler, HttpURLConnection would drop the session cookie and every
    // request would start a new session.
    CookieHandler.setDefault(new CookieManager());
    WebAppContext app = new WebAppContext("src/main/webapp", "/app");
    // Parent-first loading makes the web application use the test classpath's classes rather than
    // loading its own copies.
    app.setParentLoaderPriority(true);

    ServletContextHandler test = new ServletContextHandler(ServletContextHandler.SESSIONS);
    test.setContextPath("/test");
    test.addFilter(TokenSynchProcessFilter.class, "/process", EnumSet.of(DispatcherType.REQUEST));
    test.addServlet(TestServlet.class, "/process");
    test.addServlet(TestServlet.class, "/next");
    test.addFilter(HeldProcessFilter.class, "/held/process", EnumSet.of(DispatcherType.REQUEST));
    test.addServlet(TestServlet.class, "/held/process");
    // Here the held token filter comes in through a filter.<name>.class init parameter, the form
    // also used at /forward and /missing. At /held/process the same kind of filter is a container
    // filter, and the race test covers both.
    test.addServlet(TestServlet.class, "/held/base").setInitParameter("filter.token.class", HeldFilter.class.getName());
    ServletHolder forward = new ServletHolder(new ServletBase() {
      public void performTask(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        System.out.println("forward");
        try {
          request.getRequestDispatcher("/next").forward(request, response);
        } catch (IOException e) {
          throw new ServletException(e);
        }
      }
    });
    forward.setInitParameter("filter.one.class", TestFilter1.class.getName());
    // sendToNext makes the filter run in the chain of the forwarded request, which the exact
    // console order in the forward test checks.
    forward.setInitParameter("filter.one.sendToNext", "true");
    test.addServlet(forward, "/forward");
    ServletHolder missing = test.addServlet(TestServlet.class, "/missing");
    // The named class cannot be loaded, and the test expects a 500 whose body carries
    // FilterException.
    missing.setInitParameter("filter.missing.class", "com.bralalio.j2ee.servlet.filter.NoSuchFilter");

    // Stores parameter p for the encoding test. Both encoding paths reach this servlet, each
    // behind a differently configured ChangeReqEncoding.
    test.addServlet(new ServletHolder(new HttpServlet() {
      protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        parameterRead = request.getParameter("p");
      }
    }), "/encoding/*");
    test.addFilter(ChangeReqEncoding.class, "/encoding/default", EnumSet.of(DispatcherType.REQUEST));
    FilterHolder utf8 = new FilterHolder(ChangeReqEncoding.class);
    utf8.setInitParameter("encoding", "UTF-8");
    test.addFilter(utf8, "/encoding/utf8", EnumSet.of(DispatcherType.REQUEST));

    // Port 0 lets the system pick a free port, and base is built from the port actually bound.
    server = new Server(0);
    server.setHandler(new HandlerList(app, test));
    server.start();
    base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  /** The token filters, each new token held until a second request asks for one, or for a second. */
  public static class HeldProcessFilter extends TokenSynchProcessFilter {
    public String generationToken(HttpServletRequest request) {
      return hold();
    }
  }

  public static class HeldFilter extends TokenSynchFilter {
    public String generationToken(HttpServletRequest request) {
      return hold();
    }
  }

  /**
   * Null outside the race and a latch of two during it. The test thread writes it and request
   * threads read it, hence volatile.
   */
  private static volatile CountDownLatch both;

  /**
   * With no latch the token is first, which the setup request stores. During the race, each
   * request that asks for a token counts down and waits up to one second for the other, so both
   * are inside the token filter at once before either gets next.
   */
  private static String hold() {
    if (both == null)
      return "first";
    both.countDown();
    try {
      both.await(1, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
    return "next";
  }

  @Before
  public void newSessionAndCaptureConsole() {
    ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
    System.setOut(new PrintStream(console, true));
  }

  /** The status and the body, read as GBK. */
  private static String request(String path, String form) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
    if (form != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      c.getOutputStream().write(form.getBytes("ISO-8859-1"));
    }
    // getInputStream throws for statuses of 400 and up, so the body comes from the error stream.
    // Either way the answer is the status, a space and the body.
    InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
    return c.getResponseCode() + " " + new String(in.readAllBytes(), "GBK");
  }

  @Test
  public void testServletAnswersBehindItsFilters() throws Exception {
    assertEquals("200 sdfsdfsdf", request("/app/TestServlet", null));
    String lines = console.toString();
    assertTrue(lines, lines.contains("in testFilter1 debug 1") && lines.contains("in testFilter1 debug 2"));
    assertTrue(lines, lines.contains("in testFilter2 debug 1") && lines.contains("init para name is:greeting")
        && lines.contains("init para value is:hello"));
  }

  @Test
  public void staleTokenIsRejectedByBothTokenFilters() throws Exception {
    // A request with token 1 passes, and repeating it in the same session must be refused. The
    // refusal text differs between /app and /test.
    assertEquals("200 sdfsdfsdf", request("/app/TestServlet?_j2ee_token_key=1", null));
    String again = request("/app/TestServlet?_j2ee_token_key=1", null);
    assertTrue(again, again.contains("不能重复提交") && !again.contains("sdfsdfsdf"));

    assertEquals("200 sdfsdfsdf", request("/test/process?_j2ee_token_key=1", null));
    again = request("/test/process?_j2ee_token_key=1", null);
    assertTrue(again, again.contains("不允许重复提交") && !again.contains("sdfsdfsdf"));
  }

  @Test
  public void twoRequestsWithTheSameTokenAtOnceLetOnlyOneThrough() throws Exception {
    for (String path : new String[] {"/test/held/process", "/test/held/base"}) {
      ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
      // With no latch, this request stores first as the session's token; the two concurrent
      // requests then both submit it, and exactly one may reach the servlet body.
      both = null;
      request(path + "?_j2ee_token_key=x", null);
      both = new CountDownLatch(2);
      ExecutorService pool = Executors.newFixedThreadPool(2);
      Future<String> one = pool.submit(() -> request(path + "?_j2ee_token_key=first", null));
      Future<String> two = pool.submit(() -> request(path + "?_j2ee_token_key=first", null));
      assertEquals(path, 1, (one.get().endsWith("sdfsdfsdf") ? 1 : 0) + (two.get().endsWith("sdfsdfsdf") ? 1 : 0));
      pool.shutdown();
    }
  }

  @Test
  public void sendToNextFilterRunsInTheNextChainOfTheRequest() throws Exception {
    assertEquals("200 sdfsdfsdf", request("/test/forward", null));
    // The exact text proves the order: the forwarding servlet prints before the filter's lines, so
    // the filter ran after the forward.
    assertEquals("forward\nin testFilter1 debug 1\nin testFilter1 debug 2\n", console.toString());
  }

  @Test
  public void filterClassThatCannotBeLoadedFailsTheRequest() throws Exception {
    String answer = request("/test/missing", null);
    assertTrue(answer, answer.startsWith("500 ") && answer.contains("FilterException"));
  }

  @Test
  public void parametersAreReadInTheFilterEncodingElseGbk() throws Exception {
    // Both forms must decode to the same text, the first through the filter with no encoding set
    // and the second through the one set to UTF-8.
    request("/test/encoding/default", "p=%D6%D0%CE%C4");
    assertEquals("中文", parameterRead);
    request("/test/encoding/utf8", "p=%E4%B8%AD%E6%96%87");
    assertEquals("中文", parameterRead);
  }
}
