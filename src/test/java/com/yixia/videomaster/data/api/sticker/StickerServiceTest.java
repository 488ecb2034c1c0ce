/*
 * Walks the sticker catalogue in the order the picker uses it. It lists the categories first, then
 * asks for one page of stickers from a category picked from that list. Both requests are built as
 * a ParameterMap, sent through StickerService, and read in the same thread.
 */
package com.yixia.videomaster.data.api.sticker;

import static org.junit.Assert.assertEquals;

import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The sticker catalogue, as StickerPickerFragment asks for it: the categories, then the stickers
 * of one.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerServiceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void categoriesAndTheirStickers() throws Exception {
        ParameterMap map = new ParameterMap();
        map.put("method", "decal_category_list");
        List<StaticStickerCategoryResult.StaticStickerCategory> categories = ServiceGenerator.getInstance()
                .getStickerService().getStaticStickerCategory(map.transformMap()).execute().body().getData();
        // The backend offers exactly two categories, and "Colours" is the second of them.
        assertEquals(2, categories.size());
        assertEquals("Colours", categories.get(1).getCategory_name());

        ParameterMap stickers = new ParameterMap();
        stickers.put("method", "decal_list");
        // The second category's id ties the sticker query to the category list that was just
        // fetched.
        stickers.put("category_id", categories.get(1).getId());
        stickers.put("page", "1");
        // A page size of 20 is larger than the category holds, so page 1 carries every sticker in
        // it.
        stickers.put("page_num", "20");
        StaticStickerInfoResult.Data data = ServiceGenerator.getInstance().getStickerService()
                .getStaticStickers(stickers.transformMap()).execute().body().getData();
        // total_num comes back as a String for stickers, while the music listing returns it as a
        // number.
        assertEquals("2", data.getTotal_num());
        assertEquals("Blue", data.getList().get(0).getDecal_name());
    }
}
