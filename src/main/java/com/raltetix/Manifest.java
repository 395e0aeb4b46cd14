/*
 * String constants naming the app's custom permissions, for use wherever code refers to these
 * permission names.
 */
package com.raltetix;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.raltetix.permission.JPUSH_MESSAGE";
    public static final String PROCESS_PUSH_MSG = "com.raltetix.permission.PROCESS_PUSH_MSG";
  }
}
