package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Preview that receives adjustment, text and mark updates.
 */
public interface PreviewView {

    void setAdjustment(float adjustment);

    void showText(String text);

    void showMark(Mark mark);

    void reset();
}
