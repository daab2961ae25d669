// Stand-in for IronSource's bundled OMID script-injection helper (tag patterns and insert helpers used by ScriptInjector).
package com.iab.omid.library.ironsrc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class b_2 {
    // a/b: opening and self-closing head, c/d: body, e/f: html, g: the doctype
    static final Pattern a = Pattern.compile("<(head)(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
    static final Pattern b = Pattern.compile("<(head)(\\s[^>]*)?/>", Pattern.CASE_INSENSITIVE);
    static final Pattern c = Pattern.compile("<(body)(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
    static final Pattern d = Pattern.compile("<(body)(\\s[^>]*)?/>", Pattern.CASE_INSENSITIVE);
    static final Pattern e = Pattern.compile("<(html)(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
    static final Pattern f = Pattern.compile("<(html)(\\s[^>]*)?/>", Pattern.CASE_INSENSITIVE);
    static final Pattern g = Pattern.compile("<!DOCTYPE[^>]*>", Pattern.CASE_INSENSITIVE);

    // Inserts scriptTag right after the first match of p that starts outside every comment range.
    static boolean b(String html, StringBuilder sb, Pattern p, String scriptTag, int[][] commentRanges) {
        Matcher m = find(html, p, commentRanges);
        if (m == null) {
            return false;
        }
        sb.append(html, 0, m.end()).append(scriptTag).append(html.substring(m.end()));
        return true;
    }

    // Turns the first self-closing <tag .../> outside comments into <tag ...>scriptTag</tag>.
    static boolean c(String html, StringBuilder sb, Pattern p, String scriptTag, int[][] commentRanges) {
        Matcher m = find(html, p, commentRanges);
        if (m == null) {
            return false;
        }
        String attributes = m.group(2) == null ? "" : m.group(2);
        sb.append(html, 0, m.start()).append('<').append(m.group(1)).append(attributes).append('>')
                .append(scriptTag).append("</").append(m.group(1)).append('>').append(html.substring(m.end()));
        return true;
    }

    private static Matcher find(String html, Pattern p, int[][] commentRanges) {
        Matcher m = p.matcher(html);
        while (m.find()) {
            boolean inComment = false;
            for (int[] range : commentRanges) {
                if (m.start() >= range[0] && m.start() <= range[1]) {
                    inComment = true;
                }
            }
            if (!inComment) {
                return m;
            }
        }
        return null;
    }
}
