package com.zenbeza.momoto;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
