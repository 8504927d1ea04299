package com.fenvitor.player.library.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[^\\s\"'<>]+",
            Pattern.CASE_INSENSITIVE);

    /**
     * True for null, an empty string and a string of white space only.
     */
    public static boolean isStringEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The first web address in the text, or null when it holds none. An address without a scheme
     * gets "http://".
     */
    public static String getUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String url = matcher.group();
        return url.toLowerCase().startsWith("www.") ? "http://" + url : url;
    }

    /**
     * Cuts the text to at most maxLength characters, ending it with "..." when it was longer.
     */
    public static String truncateText(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, Math.max(0, maxLength - 3)).trim() + "...";
    }
}
