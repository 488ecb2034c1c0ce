/*
 * Two constants that tell a minimum limit from a maximum limit.
 */
package unnamed;

public enum LimitMode {
	MIN, MAX
}
