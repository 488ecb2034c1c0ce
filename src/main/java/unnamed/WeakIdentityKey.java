/*
 * Map key that holds its referent weakly, compares by identity and is enqueued on the owner's
 * queue once collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

final class WeakIdentityKey extends WeakReference {

  final WeakIdentityMap owner;

  int                   hash;

  WeakIdentityKey(WeakIdentityMap owner, Object referent) {
    super(referent, owner.queue);
    this.owner = owner;
    // The hash is fixed here, so a stale key still finds its entry for removal.
    this.hash = System.identityHashCode(referent);
  }

  public final int hashCode() {
    return this.hash;
  }

  public final boolean equals(Object other) {
    return this == other || this.get() == ((WeakIdentityKey)other).get();
  }
}
