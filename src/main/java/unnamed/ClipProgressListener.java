/*
 * Callback that receives a float position together with a ClipPlayer.
 */
package unnamed;

public interface ClipProgressListener {

    void onProgress(float position, ClipPlayer data);

}
