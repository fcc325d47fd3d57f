/*
 * ConsentManager stores these by name, so renaming a constant breaks reading saved values.
 */
package l6;

/**
 * The user's choice about data usage; UNKNOWN until one is made.
 */
public enum ConsentState {
    UNKNOWN,
    ACCEPTED,
    DECLINED
}
