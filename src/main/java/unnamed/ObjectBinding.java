/*
 * Exposes the ValueAccessor and Accessor that make up one binding.
 */
package unnamed;

public interface ObjectBinding {

  public abstract ValueAccessor getValueAccessor();

  public abstract Accessor getAccessor();

}
