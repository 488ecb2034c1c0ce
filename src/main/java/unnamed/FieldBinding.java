/*
 * Mutable record of how one field is bound: its name, type, reflected Field, required and nullable
 * flags, accessors and typed property. The index and level positions start at -1 until they are
 * set.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldBinding {

  public String         name;

  public Class          type;

  public Field          field;

  public boolean        required;

  public boolean        nullable;

  public Accessor       accessor;

  public ValueAccessor  valueAccessor;

  public TypedProperty  property;

  public int            index = -1;

  public int            level = -1;

  protected FieldBinding() {

  }

  public final String toString() {
    // Formats as name@level[index] (type); an unset binding of an int field named count prints
    // count@-1[-1] (int).
    return this.name + "@" + this.level + "[" + this.index + "] (" + this.type + ")";
  }
}
