/*
 * Single callback that reports a new integer index to the listener.
 */
package unnamed;

public interface OnIndexChangedListener {
    //索引改变的监听
    void onIndexChanged(int index);
}
