/*
 * Wraps a map in a read-only view; later changes to the original map still show through.
 */
package sdk.autopilot.api.internal.utils;

import java.util.Collections;
import java.util.Map;

public class CollectionUtils {
    public static <K, V> Map<K, V> toUnmodifiable(Map<K, V> map) {
        return Collections.unmodifiableMap(map);
    }
}
