package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.yixia.videomaster.data.MusicSelectParam;

/**
 * The splice music picker's popup of music kinds: mine, hot and all. A tap reports the kind's
 * position to the host activity through OptionPopupWindow.
 */
public final class MusicTypeWindow {
    private final OptionPopupWindow window;

    public MusicTypeWindow(Activity activity) {
        window = new OptionPopupWindow(activity);
        window.anchorView = LayoutInflater.from(activity).inflate(R.layout.music_select_option_popup2, null);
        window.setContentView(window.anchorView);
        window.setWidth((int) (ScreenUtils.getScreenWidth() * 0.8f));
        window.setHeight((int) (ScreenUtils.getScreenHeight() * 0.18f));
        window.setFocusable(true);
        // A background lets touches outside dismiss the window.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.firstOption = (RadioButton) window.anchorView.findViewById(R.id.first_option);
        window.secondOption = (RadioButton) window.anchorView.findViewById(R.id.second_option);
        window.thirdOption = (RadioButton) window.anchorView.findViewById(R.id.third_option);
        window.firstOption.setOnClickListener(window);
        window.secondOption.setOnClickListener(window);
        window.thirdOption.setOnClickListener(window);
        boolean sounds = MusicSelectParam.getSelectMusicType() == 1;
        window.firstOption.setText(sounds ? R.string.music_select_mine_simple : R.string.music_select_mine);
        window.secondOption.setText(sounds ? R.string.music_select_hot_simple : R.string.music_select_hot);
        window.thirdOption.setText(sounds ? R.string.music_select_type_all_simple : R.string.music_select_type_all);
    }

    /**
     * Shows the window below anchor, or closes it when it is already showing.
     */
    public void show(View anchor) {
        if (!window.isShowing()) {
            window.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, anchor.getHeight());
        } else {
            window.dismiss();
        }
    }

    /**
     * Checks the option of kind 0, 1 or 2.
     */
    public void setSelectedType(int type) {
        window.selectOption(type == 0 ? window.firstOption : type == 1 ? window.secondOption : window.thirdOption);
    }
}
