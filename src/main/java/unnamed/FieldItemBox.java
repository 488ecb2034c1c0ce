/*
 * TypedProperty for a reflected field of an Item, which passes the Field's declared type to the
 * superclass.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldItemBox extends TypedProperty {

  private Item  item;

  private Field field;

  FieldItemBox(Item item, Field field) {
    super(field.getType());
    this.item = item;
    this.field = field;
  }

}
