/*
 * Callback that receives a list of strings once they have loaded.
 */
package unnamed;

import java.util.List;

public interface StringListCallback {
    void onStringsLoaded(List<String> list);
}
