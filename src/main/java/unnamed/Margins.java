/*
 * Four package-private margins; AnchorOverlay keeps one as its layout bounds.
 */
package unnamed;

public final class Margins {
	int marginTop, marginBottom, marginLeft, marginRight;
}
