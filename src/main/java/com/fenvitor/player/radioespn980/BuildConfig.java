package com.fenvitor.player.radioespn980;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.zenoradio.fanafmradio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "store";
  public static final int VERSION_CODE = 310351;
  public static final String VERSION_NAME = "3.10.3";
}
