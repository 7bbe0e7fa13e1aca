/*
 * Checks that SystemEnv, once loaded, reports as its system code the MD5 digest, in 32 lower-case
 * hex digits, of the network MAC addresses under /sys/class/net. The addresses are sorted by
 * String hashCode and joined with no separator before hashing.
 */
package com.bralalio.j2ee.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class SystemEnvTest {

  @Test
  public void sysCodeIsTheMd5OfTheMacAddressesInHashCodeOrder() throws Exception {
    assertTrue(SystemEnv.isLoad());
    List<String> macs = new ArrayList<>();
    for (File device : new File("/sys/class/net").listFiles()) {
      File address = new File(device, "address");
      String mac = address.exists() ? new String(Files.readAllBytes(address.toPath())).trim() : "";
      // Devices without an address file give an empty string, so they are skipped, as is the
      // all-zero address.
      if (!mac.isEmpty() && !mac.equals("00:00:00:00:00:00"))
        macs.add(mac);
    }
    // List.sort is stable, so addresses with equal hash codes keep their listing order.
    macs.sort(Comparator.comparingInt(String::hashCode));
    byte[] digest = MessageDigest.getInstance("MD5").digest(String.join("", macs).getBytes());
    assertEquals(String.format("%032x", new BigInteger(1, digest)), SystemEnv.getSysCode());
  }
}
