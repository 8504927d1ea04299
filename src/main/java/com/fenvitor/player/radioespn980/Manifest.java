/*
 * Exposes one permission name string as a constant for code to reference.
 */
package com.fenvitor.player.radioespn980;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "org.zenoradio.fanafmradio.permission.C2D_MESSAGE";
  }
}
