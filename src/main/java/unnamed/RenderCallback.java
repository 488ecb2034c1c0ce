/*
 * GLVideoRenderer calls this with its new Surface and each viewport size.
 */
package unnamed;

import android.view.Surface;

public interface RenderCallback {

    public void onSurfaceReady(Surface surface);

    public void onSizeChanged(int width, int height);

}
