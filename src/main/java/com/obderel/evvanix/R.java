package com.obderel.evvanix;

/**
 * This stub class is needed to avoid link-time conflict when resource apk is
 * built from the same directory.
 */
public final class R {
  private R() {}
}
