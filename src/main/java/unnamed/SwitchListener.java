package unnamed;

/**
 * Told when a SwitchView is switched on or off by the user.
 */
public interface SwitchListener {

    void onSwitchOn();

    void onSwitchOff();
}
