/*
 * Package-private mutable scan state. It starts with index -1, step 1 and count 0, and keeps a
 * synchronized, insertion-ordered cache map.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class ScanState {

  int index = -1;

  int step  = 1;

  int count = 0;

  final Map cache = Collections.synchronizedMap(new LinkedHashMap());

  ObjectBinding binding;

  FieldBinding info;

  boolean done;

  private ScanState() {

  }

  ScanState(byte unused) {
    this();
  }

}
