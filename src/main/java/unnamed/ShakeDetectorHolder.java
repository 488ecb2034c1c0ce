/*
 * Holds the single ShakeDetector, created when this class first loads.
 */
package unnamed;

final class ShakeDetectorHolder {
    public static final ShakeDetector INSTANCE = new ShakeDetector();
}
