package com.yixia.videomaster.data.api.sticker;

import java.util.List;

/**
 * One page of the static stickers of a category.
 */
public class StaticStickerInfoResult {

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
        private List<StaticStickerInfo> list;

        public String getTotal_num() {
            return total_num;
        }

        public List<StaticStickerInfo> getList() {
            return list;
        }

        /**
         * One sticker: its name, thumbnail and the full image with its size in pixels.
         */
        public static class StaticStickerInfo {

            private String id;
            private String decal_name;
            private String category_id;
            private String image_url;
            private String big_image_url;
            private String big_image_width;
            private String big_image_height;

            public String getId() {
                return id;
            }

            public String getDecal_name() {
                return decal_name;
            }

            public String getCategory_id() {
                return category_id;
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
