/*
 * Holds one SharedSession, created when the class loads, and returns it to every caller of
 * getInstance.
 */
package unnamed;

public final class InstanceProvider {

  private static final SharedSession instance = new SharedSession();

  public static SharedSession getInstance() {
    return instance;
  }

}
