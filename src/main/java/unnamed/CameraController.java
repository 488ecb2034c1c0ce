/*
 * Commands a camera view sends to its presenter: preview, lens switch, aspect ratio and focus.
 */
package unnamed;

import android.opengl.GLSurfaceView;

public interface CameraController {
    void startPreview(GLSurfaceView previewView);

    void resume();

    void switchCamera();

    void setRatio(float ratio);

    void focusCenter();

    void focusAt(float x, float y);
}
