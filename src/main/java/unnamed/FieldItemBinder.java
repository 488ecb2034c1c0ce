/*
 * Member subclass that pairs an Item with one of its reflected Fields, built only from inside the
 * package.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldItemBinder extends Member {

  private Item  item;

  private Field field;

  FieldItemBinder(Item item, Field field) {
    this.item = item;
    this.field = field;
  }

}
