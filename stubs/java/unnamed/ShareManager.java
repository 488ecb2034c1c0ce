// Stand-in for the share SDK's platform keys (its package name was lost with the app's).
package unnamed;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds each platform's keys, given as name and value pairs.
 */
public final class ShareManager {
    private static final Map<SharePlatform, Map<String, Object>> configs = new EnumMap<>(SharePlatform.class);

    private ShareManager() {
    }

    public static synchronized boolean isInitialized() {
        return !configs.isEmpty();
    }

    /**
     * keyValues alternate names and values; a name without a value is dropped.
     */
    public static synchronized void configure(SharePlatform platform, String... keyValues) {
        Map<String, Object> config = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            config.put(keyValues[i], keyValues[i + 1]);
        }
        configs.put(platform, config);
    }

    /**
     * The keys of the platform; an empty map for a platform never configured.
     */
    public static synchronized Map<String, Object> getPlatformConfig(SharePlatform platform) {
        Map<String, Object> config = configs.get(platform);
        return config != null ? new HashMap<>(config) : new HashMap<String, Object>();
    }
}
