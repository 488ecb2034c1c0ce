/*
 * Two tests on a bare Robolectric Activity check the style pages' rules directly. One calls
 * ColorAdapter.selectColor. The other feeds FontsLayout.showFonts pages and reads its adapter's
 * font list back as ids, using the fonts and ids helpers.
 */
package com.yixia.videomaster.ui.subtitle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.xinmei365.fontsdk.bean.Font;
import com.yixia.videomaster.data.api.font.FontModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ColorAdapter;

/**
 * The style pages' rules: a colour is found in the palette whatever its case, and font pages are
 * listed in page order after the default font, a page loaded again taking its old place.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleStyleRulesTest {

    @Test
    public void colourIsFoundInThePaletteOnlyWhenItIsThere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorAdapter adapter = new ColorAdapter(activity, new RecyclerView(activity));
        // The first colour is expected at palette index 3. The second is not in the palette, so -1
        // comes back.
        assertEquals(3, adapter.selectColor(0xFFFD4C29));
        assertEquals(-1, adapter.selectColor(0xFF123456));
    }

    @Test
    public void fontPagesFollowTheDefaultFontInPageOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontsLayout layout = new FontsLayout(activity);
        layout.showFonts(1, fonts("a", "b"));
        layout.showFonts(2, fonts("c"));
        // Page 1 loads again: d replaces a and b and stays ahead of page 2's c, which yields
        // default, d, c.
        layout.showFonts(1, fonts("d"));
        assertEquals(Arrays.asList("default_video_master_font_id", "d", "c"), ids(layout.adapter.fonts));
    }

    private static List<FontModel> fonts(String... ids) throws Exception {
        List<FontModel> models = new ArrayList<>();
        for (String id : ids) {
            FontModel model = new FontModel();
            // Only fontIdNo is set, since the test compares ids and their order alone.
            model.setFont(Font.createFontByJSONObject(new JSONObject().put("fontIdNo", id)));
            models.add(model);
        }
        return models;
    }

    private static List<String> ids(List<FontModel> models) {
        List<String> ids = new ArrayList<>();
        for (FontModel model : models) {
            ids.add(model.getFont().getFontIdNo());
        }
        return ids;
    }
}
