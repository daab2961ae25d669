// Stand-in for the R8-synthesised helper class com.android.tools.r8.a: only j, which joins two strings.
package com.android.tools.r8;

public final class a {
    public static String j(String first, String second) {
        return first + second;
    }
}
