package unnamed;

/**
 * The choice made in the gender picker of the register screen.
 */
public interface OnGenderSelectedListener {
    void onMaleSelected();

    void onFemaleSelected();
}
