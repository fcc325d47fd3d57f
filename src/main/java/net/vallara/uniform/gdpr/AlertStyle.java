/*
 * Each style carries an int code, 0 or 1; fromValue maps a code back by a linear search over
 * values().
 */
package net.vallara.uniform.gdpr;

/**
 * How GdprConsentReadActivity offers its buttons: both, or only the primary one.
 */
public enum AlertStyle {
    DEFAULT_STYLE(0),
    CONTINUE_STYLE(1);

    private final int value;

    AlertStyle(int value) {
        this.value = value;
    }

    /**
     * An unknown value reads as the default style.
     */
    public static AlertStyle fromValue(int value) {
        for (AlertStyle style : values()) {
            if (style.value == value) {
                return style;
            }
        }
        // For example, fromValue(5) returns DEFAULT_STYLE, so callers never get null.
        return DEFAULT_STYLE;
    }
}
