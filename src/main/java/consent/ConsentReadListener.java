/*
 * Implemented by the code that reacts to the primary and secondary buttons of that screen.
 */
package consent;

/**
 * Told which button of the consent-read screen was pressed.
 */
public interface ConsentReadListener {
    void onPrimaryClick();

    void onSecondaryClick();
}
