/*
 * Holds three permission name strings as constants, each built from this application's package
 * name followed by a permission suffix.
 */
package com.calretia.pass;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.calretia.pass.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE = "com.calretia.pass.permission.RECEIVE_ADM_MESSAGE";
    public static final String UA_DATA = "com.calretia.pass.permission.UA_DATA";
  }
}
