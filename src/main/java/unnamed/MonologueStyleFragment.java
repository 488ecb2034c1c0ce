package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;
import com.yixia.videomaster.ui.subtitle.FontColorsLayout;
import com.yixia.videomaster.ui.subtitle.FontsLayout;
import com.yixia.videomaster.ui.subtitle.SubtitleFontSizeLayout;

/**
 * The monologue's text style panel: font, colour and size of the captions. Sizes are offsets on
 * the mark's default size (-4 to +4).
 */
public final class MonologueStyleFragment extends Fragment {

    public OnFontSelectedListener fontSelectListener;
    public FontColorListener fontColorListener;
    public FontSizeListener fontSizeListener;

    /**
     * mark (may be null) gives the size offset shown first.
     */
    public static MonologueStyleFragment newInstance(MonologueSubtitleMark mark) {
        MonologueStyleFragment fragment = new MonologueStyleFragment();
        Bundle args = new Bundle();
        args.putParcelable("mark", mark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_monologue_style, container, false);
        FontsLayout fonts = (FontsLayout) root.findViewById(R.id.monologue_fonts);
        fonts.listener = fontSelectListener;
        // The font rows ask before a download on mobile data in a dialog hosted by this fragment.
        fonts.adapter.fragment = this;
        // The palette gives a colour and its lightness; its colours are used at full saturation.
        ((FontColorsLayout) root.findViewById(R.id.monologue_colors)).listener = new FontColorPickListener() {
            @Override
            public void onColorChanged(String color, float lightness) {
                fontColorListener.onFontColorChanged(color, lightness, 1f);
            }

            @Override
            public void onColorChangeFinished(String color, float lightness) {
                fontColorListener.onFontColorSelected(color, lightness, 1f);
            }
        };
        SubtitleFontSizeLayout sizeLayout = (SubtitleFontSizeLayout) root.findViewById(R.id.monologue_font_size);
        sizeLayout.listener = fontSizeListener;
        sizeLayout.fillSizes(0);
        MonologueSubtitleMark mark = getArguments().getParcelable("mark");
        if (mark != null) {
            sizeLayout.selectSize(Math.round(mark.getTextSize() - mark.getTextDefSize()));
        }
        return root;
    }
}
