/*
 * Reads server flags and the environment setting from InkaServerProperties, lists files that match
 * name and age filters, and pauses the current thread.
 */
package de.melvivan.aia.inkaserver.util;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inka.core.Umgebung;

import java.io.File;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

public abstract class ServerUtils {
  private ServerUtils() { }
  
  public static boolean isDevMode() {
    return InkaServerProperties.getBoolean("inka.server.devMode");
  }
  
  public static Umgebung getUmgebung() {
    // The environment is looked up by the id string stored in the property inka.server.umgebung.
    return Umgebung.findById(InkaServerProperties.getString("inka.server.umgebung"));
  }
  
  public static Collection<File> resolveFiles(File dir, String filenamePrefix, String extension, Long lastModified) {
    // Only files directly inside dir are listed, because the null directory filter keeps
    // commons-io from descending into subdirectories. A file passes when its name starts with the
    // prefix and ends with the extension, and its modification time is strictly before
    // lastModified. For example, prefix "log", extension ".txt" and cutoff T select "log1.txt"
    // modified before T. They do not select "log1.txt.bak", or any file modified exactly at T.
    Collection<File> files = FileUtils.listFiles(dir, new IOFileFilter() {
      @Override
      public boolean accept(File file) {
        boolean accept = file.isFile() && org.apache.commons.lang3.StringUtils.startsWith(file.getName(), filenamePrefix)
            && org.apache.commons.lang3.StringUtils.endsWith(file.getName(), extension) && (file.lastModified() < lastModified);
        
        return accept;
      }

      @Override
      public boolean accept(File dir, String name) {
        return false;
      }
    }, null);
    
    return files;
  }

  public static boolean isADSAuthorizationMockMode() {
    return InkaServerProperties.getBoolean("inka.server.ads.authorization.mock");
  }

  public static void sleep(long ms) {
    try {
      // An interrupt ends the wait early and is not passed on to the caller.
      Thread.sleep(ms);
    } catch (InterruptedException e) { }
  }
}
