/*
 * Holds two integer identifiers: _all as 0 and photo as 1.
 */
package com.zalvezo.billsphere;

public class BR {
  public static final int _all = 0;

  public static final int photo = 1;
}
