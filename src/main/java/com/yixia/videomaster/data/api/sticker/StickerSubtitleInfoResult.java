package com.yixia.videomaster.data.api.sticker;

import java.util.List;

/**
 * One page of the text stickers: images with a text box and its font.
 */
public class StickerSubtitleInfoResult {

    private int result;
    private Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    /**
     * The page: total count (a decimal string) and its stickers.
     */
    public static class Data {

        private String total_num;
        private List<StickerSubtitleInfo> list;

        public String getTotal_num() {
            return total_num;
        }

        public List<StickerSubtitleInfo> getList() {
            return list;
        }

        /**
         * One text sticker. lt_coordinate and rb_coordinate are "x,y" corners of the text box in
         * the pixels of the full image.
         */
        public static class StickerSubtitleInfo {

            private String id;
            private String text;
            private String font_size;
            private String font_color;
            private String lt_coordinate;
            private String rb_coordinate;
            private String image_url;
            private String big_image_url;
            private String big_image_width;
            private String big_image_height;

            public String getId() {
                return id;
            }

            public String getText() {
                return text;
            }

            public String getFont_size() {
                return font_size;
            }

            public String getFont_color() {
                return font_color;
            }

            public String getLt_coordinate() {
                return lt_coordinate;
            }

            public String getRb_coordinate() {
                return rb_coordinate;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getBig_image_url() {
                return big_image_url;
            }

            public String getBig_image_width() {
                return big_image_width;
            }

            public String getBig_image_height() {
                return big_image_height;
            }
        }
    }
}
