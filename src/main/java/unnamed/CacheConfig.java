/*
 * Sizes a cache at one quarter of the JVM's maximum heap.
 */
package unnamed;

public final class CacheConfig
{
    private static final int maxMemoryBytes = (int)Runtime.getRuntime().maxMemory();

    public static final int cacheSize = maxMemoryBytes / 4;
}
