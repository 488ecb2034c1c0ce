package unnamed;

import android.content.Context;
import android.text.Layout;
import android.util.TypedValue;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;
import com.yixia.videomaster.ui.subtitle.MonologueActivity;
import com.yixia.videomaster.widget.subtitle.TextStyle;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The monologue screen's work on the edit model: the clip's two caption marks (sort 0 and 1, kept
 * in MarkManager by the ids of the clip's EditInfo), their style presets, and the clip's
 * EditInfo applied to the engine.
 */
public class MonologueHelper {

    /** The text style new monologue marks start with: the app's default white text, black 1.5 dp stroke. */
    public final TextStyle textStyle = new TextStyle();

    public MonologueHelper(Context context) {
        textStyle.setStartColor("#ffffff");
        textStyle.setFirstStrokeColor("#000000");
        textStyle.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                context.getResources().getDisplayMetrics()));
        textStyle.setName(context.getString(R.string.inter_global_default_subtitle_name));
    }

    /**
     * The clip's monologue marks in the order of its ids; ids without a kept mark are skipped.
     */
    public static List<MonologueSubtitleMark> getMonologueMarks(int index) {
        List<MonologueSubtitleMark> marks = new ArrayList<>();
        for (String id : ProjectInfo.getEditInfo(index).getMonologueIds()) {
            Mark mark = MarkManager.getMark(id);
            if (mark instanceof MonologueSubtitleMark) {
                marks.add((MonologueSubtitleMark) mark);
            }
        }
        return marks;
    }

    /**
     * The first kept mark among ids with this sort order, or null.
     */
    public static MonologueSubtitleMark findMarkBySort(int sort, List<String> ids) {
        for (String id : ids) {
            Mark mark = MarkManager.getMark(id);
            if (mark instanceof MonologueSubtitleMark && ((MonologueSubtitleMark) mark).getSortMonologue() == sort) {
                return (MonologueSubtitleMark) mark;
            }
        }
        return null;
    }

    /**
     * The monologue clip handed back to the editor: a picture clip showing the chosen background
     * (its number indexes the backgrounds of the background list), as long as the clip's trim.
     */
    public static VideoEditData getVideoEditData(int background, MonologueActivity activity) {
        int index = activity.getCurrentIndex();
        VideoEditData data = new VideoEditData();
        data.name = activity.getResources().getResourceEntryName(MonologueBackgroundAdapter.BACKGROUNDS[background]);
        data.is_edit = true;
        Media media = new Media();
        media.setPath(data.name);
        media.setMediaType(0);
        media.setDuration(ProjectInfo.getEditInfo(index).getTrimDuration());
        data.media = media;
        return data;
    }

    /**
     * Stores a copy of mark with a style preset; sizes are in dp. A null mark is skipped.
     */
    public void applyStyle(MonologueSubtitleMark mark, int animatorId, int sort, String fontColor, String transparency,
                           int textSize, float lineWidth, float lineHeight, Layout.Alignment alignment, int maxLines) {
        if (mark == null) {
            return;
        }
        MonologueSubtitleMark styled = (MonologueSubtitleMark) mark.copy();
        styled.setAnimatorId(animatorId);
        styled.setSortMonologue(sort);
        styled.setFontColor(fontColor);
        styled.setDefFontColor(fontColor);
        styled.setDefFontColorTransparency(transparency);
        styled.setTextSize(textSize);
        styled.setTextDefSize(textSize);
        styled.setLineWidth(DensityUtils.dpToPx(lineWidth));
        styled.setLineHeight(DensityUtils.dpToPx(lineHeight));
        styled.setAlignment(alignment);
        styled.setMaxLines(maxLines);
        MarkManager.putMark(styled);
    }

    /**
     * Makes info the clip's EditInfo and trims the clip in the engine to it, when subscribed;
     * emits whether the engine took the trim.
     */
    public Observable<Boolean> applyEditInfo(final EditInfo info, final int index) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ProjectInfo.sEditInfoList.set(index, info);
                return VideoEditManager.trimClip(index, info.getTrimIn(), info.getTrimOut(), null);
            }
        });
    }

    /**
     * After an EditInfo was applied to a monologue clip, fits the clip's monologue marks to its new
     * range on the sequence.
     */
    public static final class FitMarksToTrim implements RxAction<Boolean> {
        final MonologueHelper helper;
        final int index;
        final EditInfo info;

        public FitMarksToTrim(MonologueHelper helper, int index, EditInfo info) {
            this.helper = helper;
            this.index = index;
            this.info = info;
        }

        /**
         * Marks use tenths of a second: a clip at 4.5 s trimmed to 3 s gives 45 to 75.
         */
        @Override
        public void call(Boolean applied) {
            float start = VideoEditManager.getClipSequenceIn(index) * 10;
            MonologueMarkTrimmer.trim(index, start, start + (info.getTrimOut() - info.getTrimIn()) * 10);
        }
    }
}
