package com.minemex.ghostprank;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
