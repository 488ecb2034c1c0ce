/*
 * Array-backed Set of Item objects whose membership is decided by class, owner and key rather than
 * by equals. add appends an item after a linear scan finds no match. remove fills the gap with the
 * last element, so insertion order is not kept. The iterator walks a copy, so the set may change
 * during iteration, and its remove acts on the live set.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

final class ItemSet extends AbstractCollection implements Set {

  Item[] items;

  private int       count;

  public final int size() {
    return this.count;
  }

  public final boolean contains(Object element) {
    return this.indexOf(element) != -1;
  }

  public final boolean add(Object element) {
    if(!this.contains(element)) {
      int newCount = this.count + 1;
      if(this.items == null) {
        // Capacity becomes newCount*3/2. The first add gives 1 slot, the second grows it to 3, the
        // third fits, and the fourth grows it to 4*3/2 = 6.
        this.items = new Item[newCount * 3 / 2];
      } else if(this.items.length < newCount) {
        Item[] grown = new Item[newCount * 3 / 2];
        System.arraycopy(this.items, 0, grown, 0, this.items.length);
        this.items = grown;
      }

      this.items[this.count++] = (Item)element;
      return true;
    }

    return false;
  }

  // Items match when identical, or of the same class with the same owner and an equal key.
  private int indexOf(Object element) {
    // A non-Item argument throws ClassCastException here for contains, add and remove alike. A
    // null target throws NullPointerException once the set holds a different item.
    Item target = (Item)element;
    for(int i = 0; i < this.count; ++i) {
      Item candidate;
      if(target == (candidate = this.items[i]) || target.getClass() == candidate.getClass() && target.getOwner() == candidate.getOwner() && target.getKey().equals(candidate.getKey())) {
        return i;
      }
    }
    return -1;
  }

  public final boolean remove(Object element) {
    int position = this.indexOf(element);
    if(position != -1) {
      // Swap-remove: the last item moves into the freed slot and its old slot is cleared, so
      // removing b from [a, b, c] leaves [a, c].
      if(--this.count >= 0) {
        this.items[position] = this.items[this.count];
        this.items[this.count] = null;
      }
      return true;
    }
    return false;
  }

  public final Iterator iterator() {
    Item[] snapshot = new Item[this.count];
    if(this.count > 0) {
      System.arraycopy(this.items, 0, snapshot, 0, this.count);
    }
    final Iterator base = Arrays.asList(snapshot).iterator();
    return new Iterator() {
      private Object last;

      public boolean hasNext() {
        return base.hasNext();
      }

      public Object next() {
        return this.last = base.next();
      }

      public void remove() {
        // remove is allowed once per next. last is reset afterwards, so a second call throws until
        // next is called again.
        if(this.last == null) {
          throw new IllegalStateException();
        }
        ItemSet.this.remove(this.last);
        this.last = null;
      }
    };
  }
}
