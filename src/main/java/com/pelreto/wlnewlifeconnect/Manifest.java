/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.pelreto.wlnewlifeconnect;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelreto.wlnewlifeconnect.permission.C2D_MESSAGE";
    }
}
