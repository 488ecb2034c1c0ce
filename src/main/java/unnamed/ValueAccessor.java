/*
 * Reads a value from a given target object and reports the Class of that value.
 */
package unnamed;

public interface ValueAccessor {

  public abstract Object getValue(Object target);

  public abstract Class getType();

}
