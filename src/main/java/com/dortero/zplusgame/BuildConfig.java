package com.dortero.zplusgame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
