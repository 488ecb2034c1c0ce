/*
 * Receives clicks on the share menu's title, close button and three options.
 */
package unnamed;

public interface ShareMenuListener {
  void onTitleClick();

  void onCloseClick();

  void onFirstOptionClick();

  void onSecondOptionClick();

  void onThirdOptionClick();
}
