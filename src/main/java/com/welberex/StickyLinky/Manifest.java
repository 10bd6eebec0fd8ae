/*
 * Declares the app's own permission names as string constants, nested in a permission class for
 * code to reference.
 */
package com.welberex.StickyLinky;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welberex.StickyLinky.permission.C2D_MESSAGE";
        public static final String PAYMENT_BROADCAST_PERMISSION="com.welberex.StickyLinky.permission.PAYMENT_BROADCAST_PERMISSION";
    }
}
