package com.dortero.zplusgame;

/**
 * Wrapper class for the final Android Manifest values.
 */
public final class Manifest {

    /**
     * Both names start with the package name; renaming the package means updating them.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dortero.zplusgame.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.dortero.zplusgame.permission.MIPUSH_RECEIVE";
    }
}
