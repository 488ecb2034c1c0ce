/*
 * Map whose keys are held weakly and matched by identity, so a stored value does not keep its key
 * object reachable. Each call wraps the key in a fresh WeakIdentityKey tied to this map's queue
 * and delegates to a HashMap. Most operations first call expunge, which removes entries whose keys
 * the garbage collector has enqueued. keySet and entrySet return unmodifiable snapshots rather
 * than live views.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class WeakIdentityMap implements Map {

  private Map map;

  final ReferenceQueue queue = new ReferenceQueue();

  public final boolean containsKey(Object key) {
    this.expunge();
    // The temporary key hashes by identity, so a distinct object that is equal by equals still
    // misses.
    return this.map.containsKey(new WeakIdentityKey(this, key));
  }

  public final Object get(Object key) {
    this.expunge();
    return this.map.get(new WeakIdentityKey(this, key));
  }

  public final Object put(Object key, Object value) {
    this.expunge();
    return this.map.put(new WeakIdentityKey(this, key), value);
  }

  public final void putAll(Map source) {
    throw new UnsupportedOperationException();
  }

  public final Object remove(Object key) {
    this.expunge();
    return this.map.remove(new WeakIdentityKey(this, key));
  }

  public final void clear() {
    // Clearing first and expunging after drains any keys already queued, so they cannot linger
    // into later calls.
    this.map.clear();
    this.expunge();
  }

  public final Collection values() {
    this.expunge();
    return this.map.values();
  }

  public final Set keySet() {
    this.expunge();
    Set<Object> keys = new HashSet();
    for (Object key : this.map.keySet()) {
      // A key collected after expunge ran shows up as null in this copy.
      keys.add(((WeakIdentityKey) key).get());
    }
    return Collections.unmodifiableSet(keys);
  }

  public final Set entrySet() {
    this.expunge();
    Set set = new HashSet();
    Iterator i = this.map.entrySet().iterator();
    while(i.hasNext()) {
      final Map.Entry entry = (Map.Entry)i.next();
      final Object key = ((WeakIdentityKey) entry.getKey()).get();
      final Object value = entry.getValue();
      // Entries are detached copies: later changes to the map do not show through, and setValue
      // throws.
      set.add(new Map.Entry() {
        public final Object getKey() {
          return key;
        }

        public final Object getValue() {
          return value;
        }

        public final Object setValue(Object newValue) {
          throw new UnsupportedOperationException();
        }
      });
    }
    return Collections.unmodifiableSet(set);
  }

  public final boolean equals(Object other) {
    // Compares the backing maps without expunging, so stale entries still waiting in the queue
    // count toward equality.
    return other instanceof WeakIdentityMap && this.map.equals(((WeakIdentityMap) other).map);
  }

  public final int hashCode() {
    this.expunge();
    return this.map.hashCode();
  }

  public final int size() {
    this.expunge();
    return this.map.size();
  }

  public final boolean containsValue(Object key) {
    this.expunge();
    return this.map.containsValue(key);
  }

  public final boolean isEmpty() {
    this.expunge();
    return this.map.isEmpty();
  }

  // Drops entries whose keys have been garbage collected.
  private synchronized void expunge() {
    // poll never blocks, and the loop ends once the queue is empty. Removal finds each stale key
    // because its stored hash and self-equality still match its entry.
    for(WeakIdentityKey key = ((WeakIdentityKey) queue.poll()); key != null; key = ((WeakIdentityKey) queue.poll())) {
      map.remove(key);
    }
  }

  public WeakIdentityMap() {
    this.map = new HashMap();
  }
}
