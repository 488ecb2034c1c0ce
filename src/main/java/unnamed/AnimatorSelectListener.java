package unnamed;

/**
 * Told the monologue animation preset chosen in the monologue menu (0 to 4).
 */
public interface AnimatorSelectListener {
    void onAnimatorSelected(int animatorId);
}
