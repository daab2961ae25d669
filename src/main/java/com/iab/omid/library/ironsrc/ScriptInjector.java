/*
 * Wraps the given script content in a script tag and places it into the HTML string. It first
 * records the ranges of all HTML comments, then passes the HTML, a shared builder, the tag and
 * those ranges to a fixed sequence of insertion helpers. The first helper that returns true
 * supplies the result, and if none does, the tag is simply placed before the whole HTML.
 */
package com.iab.omid.library.ironsrc;

import com.iab.omid.library.ironsrc.d.e;

import java.util.ArrayList;

public final class ScriptInjector {
    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        String scriptTag = "<script type=\"text/javascript\">" + scriptContent + "</script>";
        e.a(html, "HTML is null or empty");
        ArrayList<int[]> commentList = new ArrayList<>();
        int length = html.length();
        int i = 0;
        // collect the [start, end] ranges of HTML comments; an unclosed comment runs to the end
        while (i < length) {
            // Each recorded range runs from the start of "<!--" to the start of "-->". For
            // example, "a<!--x-->b" gives the range [1, 6], and scanning resumes at index 9, just
            // past the closer.
            int indexOf = html.indexOf("<!--", i);
            if (indexOf < 0) {
                i = length;
            } else {
                i = html.indexOf("-->", indexOf);
                if (i < 0) {
                    commentList.add(new int[]{indexOf, length});
                    i = length;
                } else {
                    commentList.add(new int[]{indexOf, i});
                    i += 3;
                }
            }
        }
        int[][] commentRanges = commentList.toArray(new int[0][]);
        // The builder is sized for the HTML plus the tag and a little slack, so that building the
        // result normally needs no regrowth.
        StringBuilder sb = new StringBuilder(html.length() + scriptTag.length() + 16);
        // The order of the attempts matters, because the || operator stops at the first helper
        // that reports success. Only that helper's output in the builder is returned.
        if (b_2.c(html, sb, b_2.b, scriptTag, commentRanges) || b_2.b(html, sb, b_2.a, scriptTag, commentRanges) || b_2.c(html, sb, b_2.d, scriptTag, commentRanges) || b_2.b(html, sb, b_2.c, scriptTag, commentRanges) || b_2.c(html, sb, b_2.f, scriptTag, commentRanges) || b_2.b(html, sb, b_2.e, scriptTag, commentRanges) || b_2.b(html, sb, b_2.g, scriptTag, commentRanges)) {
            return sb.toString();
        }
        // This fallback runs when no helper succeeded, and it puts the script ahead of everything
        // else in the document.
        return scriptTag + html;
    }
}
