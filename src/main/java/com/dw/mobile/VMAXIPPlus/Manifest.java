/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.dw.mobile.VMAXIPPlus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dw.mobile.VMAXIPPlus.permission.C2D_MESSAGE";
    }
}
