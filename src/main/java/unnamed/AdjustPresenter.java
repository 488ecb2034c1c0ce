package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Adjustment, text and mark commands meant for a preview.
 */
public interface AdjustPresenter {

    void setAdjustment(float adjustment);

    void showText(String text);

    void showMark(Mark mark);

    void reset();


}
