/*
 * Marker view type for the camera screen, bound to a CameraController presenter.
 */
package unnamed;

public interface CameraView extends MvpView<CameraController> {

}
