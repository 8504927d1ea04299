package com.fenvitor.player.library.utils;

/**
 * Boolean util class with static functions used for boolean processing
 */
public class BooleanUtil {


    /**
     * Handles null or actual value for a boolean
     *
     * @param value - boolean to be processed
     * @return - false if null or actual value
     */
    public static boolean getBooleanValue(Boolean value) {

        // A null Boolean maps to false here, since unboxing null directly would throw a
        // NullPointerException.
        return value != null ? value : false;
    }
}
