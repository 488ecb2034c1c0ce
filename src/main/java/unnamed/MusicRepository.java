/*
 * Music repository type that adds nothing beyond BasePresenter.
 */
package unnamed;

public interface MusicRepository extends BasePresenter {
}
