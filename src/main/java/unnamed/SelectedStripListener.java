/*
 * The strip calls this once its adapter is attached, so the grid can refresh a strip whose commit
 * ran later.
 */
package unnamed;

public interface SelectedStripListener {

  void onStripAdapterReady();
}
