/*
 * Exposes one custom permission name as a string constant, nested under a permission class.
 */
package com.norrolor.appformatone;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.norrolor.bluebeach.permission.C2D_MESSAGE";
  }
}
