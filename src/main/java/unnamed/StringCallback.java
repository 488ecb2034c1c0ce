/*
 * Callback that receives one selected keyword string.
 */
package unnamed;

public interface StringCallback {
    void onKeywordSelected(String str);
}
