/*
 * Checks that TestLog.main logs through log4j to standard output. Standard output is replaced by
 * an in-memory buffer before main runs, and a failed assertion shows the whole capture.
 */
package com.bralalio.j2ee.log;

import static org.junit.Assert.assertTrue;

import com.bralalio.j2ee.test.TestLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LogTest {

  @Test
  public void testLogMainLogsThroughLog4j() {
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    System.setOut(new PrintStream(console, true));
    TestLog.main(new String[0]);
    assertTrue(console.toString(), console.toString().contains("INFO  com.bralalio.j2ee.test.Testlog - test log"));
  }
}
