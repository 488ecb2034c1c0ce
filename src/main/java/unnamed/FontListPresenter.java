package unnamed;

/**
 * Presenter for the paged font list.
 */
public interface FontListPresenter extends BasePresenter {

    /**
     * 加载字体列表
     */
    void loadFonts();

    /**
     * Cancels pending loads and lets go of the view.
     */
    void destroy();
}
