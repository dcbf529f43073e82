package com.qualara.util;

/**
 * Helpers for values that may be null.
 */
public final class NullUtil {

    private NullUtil() {
    }

    /**
     * @param inObject any object, or null
     * @return its string, or an empty string for null
     */
    public static String toString(Object inObject) {
        return inObject == null ? "" : inObject.toString();
    }
}
