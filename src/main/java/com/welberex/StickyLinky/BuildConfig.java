package com.welberex.StickyLinky;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
