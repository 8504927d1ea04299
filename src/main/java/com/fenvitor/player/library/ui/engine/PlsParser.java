/*
 * Reads a playlist from a URL and returns the first stream address in it that can actually be
 * opened.
 */
package com.fenvitor.player.library.ui.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class PlsParser {

  private final BufferedReader reader;

  /**
   * The connection opens here, so a bad URL or a network failure throws from the constructor.
   */
  public PlsParser(String url) throws Exception {
    URL u = new URL(url);
    URLConnection connection = u.openConnection();
    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
  }

  public String getFirstValidUrl() {
    try {
      String line;
      while ((line = reader.readLine()) != null) {
        // Text before the first "http" on a line, such as an entry prefix, is cut off before the
        // check.
        if (line.contains("http")) {
          line = line.substring(line.indexOf("http")).trim();
          if (isValidUrl(line)) {
            return line;
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  private boolean isValidUrl(String url) {
    boolean isValid;
    try {
      // The address counts as valid only if opening its input stream succeeds. Each candidate
      // costs a network request, and the stream is closed at once.
      try (InputStream in = new URL(url).openConnection().getInputStream()) {
        isValid = true;
      }
    } catch (Exception e) {
      isValid = false;
    }

    return isValid;
  }
}
