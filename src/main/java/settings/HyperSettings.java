package settings;

/**
 * The app's settings.
 */
public class HyperSettings {
}
