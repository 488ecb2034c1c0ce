/*
 * Abstract subclass of Item that adds only a protected constructor.
 */
package unnamed;

public abstract class AbstractItem extends Item {

  protected AbstractItem() {

  }
}
