package unnamed;

public final class ShowParams {
	/*
	 * The animation style.
	 */
	int animStyle;
	/*
	 * Duration of the show animation.
	 */
	int durationMs;

	public ShowParams(int animStyle, int durationMs) {
		this.animStyle = animStyle;
		this.durationMs = durationMs;
	}

	/**
	 * defaults to animation style 1 and a 200 ms show animation.
	 */
	public ShowParams() {
		this(1, 200);
	}
}
