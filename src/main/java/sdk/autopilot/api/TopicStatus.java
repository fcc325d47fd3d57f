/*
 * Reports whether a variation has been received.
 */
package sdk.autopilot.api;

public interface TopicStatus {
    boolean hasGotVariation();
}
