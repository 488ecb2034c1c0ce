/*
 * The presenter type for the photo picker; it adds nothing to BasePresenter's methods.
 */
package unnamed;

public interface PhotoPickerPresenter extends BasePresenter {
}
