/*
 * Declares one permission name string inside the nested permission class.
 */
package com.zalvezo.billsphere;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zalvezo.billsphere.permission.C2D_MESSAGE";
  }
}
