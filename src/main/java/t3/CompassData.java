/*
 * Both fields are static, so every compass view reads the same reading and the same flag.
 */
package t3;

/**
 * The latest compass reading, as the compass views draw it.
 */
public class CompassData {
    public static class Snapshot {
        /**
         * When set, views turn to the azimuth at once instead of easing towards it.
         */
        public static boolean instant;
        public static float azimuth;
    }
}
