/*
 * Runs the dumpsys command for one service and copies the command's standard output into a text
 * file named after the service, inside the given directory. It returns true only when the output
 * was copied and both streams closed. The process is destroyed in every outcome before the streams
 * are closed.
 */
package com.obderel.evvanix.raw;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class CollectDumpsys {

  private static String TAG = "CollectDumpsys";

  public static boolean getDumpsysByService(String service, String filepath) {
    String cmd = "dumpsys " + service;
    // This is an exact string match, so only this one target gets the extra flag; any other
    // service string runs unchanged.
    if (service.equals("activity service com.android.systemui")) {
      cmd = cmd + " -all";
    }
    InputStream ins = null;
    OutputStream fileOuts = null;
    Process p = null;
    try {
      // Runtime.exec(String) splits the command on whitespace, so a multi-word service string
      // becomes separate dumpsys arguments.
      p = Runtime.getRuntime().exec(cmd);
      ins = p.getInputStream();
      String formatted_service_name = formatString(service);
      String filename = "dumpsys_" + formatted_service_name + ".txt";
      File outputFile = new File(filepath, filename);
      Log.d(TAG, "getDumpsysByService: " + outputFile.getAbsolutePath());
      fileOuts = Files.newOutputStream(outputFile.toPath());

      byte[] buffer = new byte[1024];
      int length;
      // Copies the output in chunks of up to 1024 bytes until read returns -1 at the end of the
      // output; standard error is never read.
      while ((length = ins.read(buffer)) != -1) {
        fileOuts.write(buffer, 0, length);
      }
      fileOuts.flush();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      if (p != null) {
        p.destroy();
      }
      try {
        if (ins != null) {
          ins.close();
        }
        if (fileOuts != null) {
          fileOuts.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        // Returns false when closing a stream fails; a failure in exec, reading or writing is
        // logged and also ends in false.
        return false;
      }
    }
    return true;
  }

  private static String formatString(String service) {
    // Removes slashes and turns spaces into underscores: "activity service com.android.systemui"
    // becomes "activity_service_com.android.systemui", giving the file
    // "dumpsys_activity_service_com.android.systemui.txt".
    return service.replaceAll("/", "").replaceAll(" ", "_");
  }
}
