// Stand-in for IronSource's bundled OMID precondition helper (com.iab.omid.library.ironsrc.d.e).
package com.iab.omid.library.ironsrc.d;

public final class e {
    // throws IllegalArgumentException(message) when value is null or empty
    public static void a(String value, String message) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }
}
