/*
 * Builds a host fingerprint from the machine's MAC addresses and returns the MD5 digest of them.
 * getSysCode first asks the native library for the addresses and, if that call throws, runs an OS
 * network command and scrapes its output. Both sources yield one comma-separated string that split
 * turns into an array, which is sorted and hashed. The digest is cached in a static field after
 * the first success, so later calls skip both lookups.
 */
package com.bralalio.j2ee.lic;

import com.bralalio.j2ee.util.Md5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class SystemEnv
{
  //向java注册native方法库
  public static final String libname = "rosysenv";
  public native static String getSysEnv(String varname);
  public static final String ENV_MAC = "MAC";
  /**
   * Stays true unless System.loadLibrary throws in the static initializer; getSysCode does not
   * read it and relies on the native call itself failing instead.
   */
  public static boolean load = true;
  static {
    try{
      System.loadLibrary(libname);
    }catch(Throwable t){
        load = false;
    }
  }

  public static boolean isLoad() {
        return load;
     }
     
  private static String macDigest = null;

    /**
     * 返回本机硬件特征码
     * @return String
     */
   public static String getSysCode()
   {
           // Only a non-null digest is cached, so a failed lookup is retried on every call.
           if (null != macDigest)
                   return macDigest;

           String[] array = null;

           try
           {
                   //try the native library first.
                   array = getMac();
           }
           catch(Exception ex)
           {
                   //fall back to parsing system command output.
                   array = getMacByProcess();

           }
           catch(Error e)
           {
                   //fall back to parsing system command output.
                   array = getMacByProcess();

           }

           // A null string from the native call gives a null array here without trying the command
           // fallback; only a thrown exception or error switches sources.
           if (null == array)
                   return null;

           // Sorts by String.hashCode ascending so the digest does not depend on the order the
           // addresses were reported, e.g. hash codes [5,2,9]: i=0 swaps 5 and 2 to give [2,5,9],
           // then no further swaps.
           for (int i = 0; i < array.length; i++)
           {
                   String string = array[i];
                   for (int j = i; j < array.length; j++)
                   {
                           String string2 = array[j];

                           if (array[i].hashCode() > string2.hashCode())
                           {
                                   //swap
                                   String temp = array[i];
                                   array[i] = array[j];
                                   array[j] = temp;
                           }

                   }
           }

           // Addresses are concatenated with no separator before hashing.
           StringBuffer buffer = new StringBuffer();
           for (int i = 0; i < array.length; i++)
                   buffer.append(array[i]);

           Md5 md5 = new Md5(buffer.toString());
           md5.processString();
           macDigest = md5.getStringDigest();

           return macDigest;
   }

   //mac addresses from the native library, in string array.
   private static String[] getMac()
   {
           // If the native library was not loaded, this call throws an Error, which getSysCode
           // catches.
           return split(getSysEnv(ENV_MAC), ",");
   }

   //mac addresses parsed from system command output.
   private static String[] getMacByProcess()
   {

           String mac_address = null;
           final String os = System.getProperty("os.name");
           try
           {
                   // Windows names containing "unknown" use getmac, other Windows names use
                   // ipconfig /all, Linux uses ifconfig; any other OS throws an IOException that
                   // is caught below and turned into null, like a failed command.
                   if (os.startsWith("Windows"))
                   {
                           if (os.indexOf("unknown") != -1)
                            {
                             mac_address =parseVistaMacAddress();
                            }
                           else
                           {
                               mac_address =parseWindowMacAddress();
                           }

                   }
                   else if (os.startsWith("Linux"))
                   {
                           mac_address =parseLinuxMacAddress();

                   }
                   else
                   {
                           throw new IOException("unknown operating system: " + os);
                   }
           }
           catch (IOException ex)
           {
                  return null;
           }

           if (null == mac_address)
                   return null;

           return split(mac_address, ",");
   }

   /**
    * The second argument is a set of delimiter characters for StringTokenizer, not a regular
    * expression; empty tokens are dropped, so "a,,b" gives ["a","b"].
    */
   private static String[] split(String src, String regex)
   {
           if (src == null || regex == null)
                   return null;
           StringTokenizer tokens = new StringTokenizer (src,regex);
           Vector vector = new Vector();
           while (tokens.hasMoreTokens())
                   vector.add(tokens.nextToken());
           Object[] objs = vector.toArray();
           String[] strs = new String[vector.size()];
           System.arraycopy(objs, 0, strs, 0, vector.size());
           return strs;
   }

   /*
    * Returns mac addresses in the form of "mac1, mac2, etc.".
    * @return a string for the mac address.
    */
   private static String parseLinuxMacAddress()
     throws IOException
   {
     String macAddress = null;
     String line = null;
     BufferedReader bufferedReader = null;

     bufferedReader = runProcess("ifconfig");
     List macAddressList = new ArrayList();

     while ((line = bufferedReader.readLine()) != null)
     {
       // Takes the text after the six-character marker, trimmed, e.g. "eth0 Link encap:Ethernet
       // HWaddr 00:11:22:33:44:55" gives "00:11:22:33:44:55".
       int index = line.indexOf("HWaddr");

       if (index != -1)
       {
         macAddress = line.substring(index + 6).trim();
             macAddressList.add(macAddress);

       }
     }
         macAddress = toMacString(macAddressList);
         return macAddress;
   }




   private static String parseVistaMacAddress()
     throws IOException
   {
     String macAddress = null;
     String line = null;
     BufferedReader bufferedReader = null;

     bufferedReader = runProcess("getmac");
     List macAddressList = new ArrayList();

     while ((line = bufferedReader.readLine()) != null)
     {

       // Keeps lines with a dash and a three-space run, treating the text before the first such
       // run as the address column.
       if (line.indexOf("-") != -1 && line.indexOf("   ") != -1)
       {
         macAddress = line.substring(0, line.indexOf("   "));
         macAddressList.add(macAddress);
       }
     }

         macAddress = toMacString(macAddressList);
         return macAddress;
   }

   private static String parseWindowMacAddress()
     throws IOException
   {
     String macAddress = null;
     String line = null;
     BufferedReader bufferedReader = null;

     bufferedReader = runProcess("ipconfig /all");
     List macAddressList = new ArrayList();
     while ((line = bufferedReader.readLine()) != null)
     {
       if (line.indexOf("Physical Address") != -1)
       {
         // Keeps everything after the first colon, untrimmed, so any leading space becomes part of
         // the address.
         macAddress = line.substring(line.indexOf(":") + 1);
         macAddressList.add(macAddress);
       }
     }

         macAddress = toMacString(macAddressList);
         return macAddress;
   }

   private static BufferedReader runProcess(String cmd)
     throws IOException
   {
     Process process = null;
     BufferedReader bufferedReader = null;

     // Only standard output is wrapped; callers read it until end of stream.
     process = Runtime.getRuntime().exec(cmd);

     bufferedReader = new BufferedReader(new InputStreamReader(process
         .getInputStream()));

     return bufferedReader; }

   /**
    * Returns null for an empty list, which makes getMacByProcess return null; otherwise the list's
    * "[a, b]" form loses its brackets to give "a, b", so after split each address but the first
    * keeps a leading space.
    */
   private static String toMacString(List list) {
     if ((list == null) || (list.isEmpty())) {
       return null;
     }
     String s = list.toString();
     return s.substring(1, s.length() - 1);
   }
}
