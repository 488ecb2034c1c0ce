/*
 * Names the two ends of a range: a minimum and a maximum.
 */
package unnamed;

public enum BoundType {
    MIN,
    MAX
}
