/*
 * View contract that receives a page number and that page's fonts.
 */
package unnamed;

import com.yixia.videomaster.data.api.font.FontModel;

import java.util.List;

public interface FontListView extends MvpView<FontListPresenter> {

    void showFonts(int page, List<FontModel> fonts);
}
