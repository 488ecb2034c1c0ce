package unnamed;

/**
 * Told by GLVideoView when its project has been loaded: after the scene is created or restored,
 * rendering is initialised and the prepared player has sought to its position.
 */
public interface ProjectLoadListener {

    void onProjectLoaded();
}
