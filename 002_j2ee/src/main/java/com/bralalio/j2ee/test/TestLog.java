/*
 * Configures log4j from an XML file that a DOM parser reads, with three parser features set first.
 * It then logs one info message through the project's LogFactory. A parse or configuration error
 * is only printed, and main still goes on to log.
 */
package com.bralalio.j2ee.test;

import com.bralalio.j2ee.log.Log;
import com.bralalio.j2ee.log.LogFactory;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;

public class TestLog
{
  public TestLog()
  {
  }
  public static void main(String[] args)
  {
    try
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // keep external entities and DTDs from being resolved
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder docBuilder = dbf.newDocumentBuilder();

      // The file read is log.xml in the e:\ directory.
      Document document = docBuilder.parse(new File("e:\\", "log.xml"));
      DOMConfigurator.configure(document.getDocumentElement());
    }
    catch (Exception e)
    {
      System.out.println(e.toString());
    }
    // Runs whether or not configuration succeeded, so the message's fate depends on the logging
    // setup left in place.
    Log log = LogFactory.getFactory().getInstance(
      "com.bralalio.j2ee.test.Testlog");
    log.info("test log");
  }
}
