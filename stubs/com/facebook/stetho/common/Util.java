// Stand-in for com.facebook.stetho.common.Util (Stetho), not served from Maven Central: argument and state checks.
package com.facebook.stetho.common;

public final class Util {
    private Util() {
    }

    public static <T> T throwIfNull(T item) {
        if (item == null) throw new NullPointerException();
        return item;
    }

    public static void throwIfNot(boolean condition) {
        if (!condition) throw new IllegalStateException();
    }
}
