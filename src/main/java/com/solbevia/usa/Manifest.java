/*
 * Exposes the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.solbevia.usa;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solbevia.usa.permission.C2D_MESSAGE";
    }
}
