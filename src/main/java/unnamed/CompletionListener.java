/*
 * No-argument callback, registered through VideoPlayerControl.setOnCompletionListener.
 */
package unnamed;

public interface CompletionListener {

    void onCompletion();

}
