package com.dorvevia.utilities;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Small helpers of the library.
 */
public class Utilities {

    /**
     * True for null or "".
     */
    public static boolean isStringsEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * dp to px for the context's screen density.
     */
    public static int getPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the HTML entities in a text: numeric (&#233; &#xE9;) and the named amp, lt, gt,
     * quot, apos and nbsp. Anything else, unknown entities included, is kept as it is. Null stays
     * null.
     */
    public static String isHmlEntity(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            // Entities are short; a far-away ';' belongs to the text, not to this '&'.
            if (end > i + 1 && end - i <= 10) {
                String name = text.substring(i + 1, end);
                String decoded = decodeEntity(name);
                if (decoded != null) {
                    out.append(decoded);
                    i = end + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String decodeEntity(String name) {
        if (name.startsWith("#")) {
            try {
                int codePoint;
                if (name.startsWith("#x") || name.startsWith("#X")) {
                    codePoint = Integer.parseInt(name.substring(2), 16);
                } else {
                    codePoint = Integer.parseInt(name.substring(1));
                }
                if (Character.isValidCodePoint(codePoint)) {
                    return new String(Character.toChars(codePoint));
                }
            } catch (NumberFormatException e) {
                // not a number: kept as text
            }
            return null;
        }
        switch (name) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return "\u00a0";
            default:
                return null;
        }
    }
}
