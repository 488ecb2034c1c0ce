/*
 * Combines Accessor and ValueAccessor into one type and adds no members.
 */
package unnamed;

public interface TypedValueAccessor extends Accessor, ValueAccessor {

}
