/*
 * Single entry point that creates a new PaintBuilder through its package-private constructor.
 */
package unnamed;

public final class PaintFactory {
	public static PaintBuilder create() {
		return new PaintBuilder((byte) 0);
	}
}
