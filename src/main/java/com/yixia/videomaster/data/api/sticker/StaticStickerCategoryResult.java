/*
 * Holds the reply to the static sticker category query: result is the status code and data is the
 * list of categories, each carrying a server id and a name. The nested category has setters as
 * well as getters, while the outer reply exposes only getters.
 */
package com.yixia.videomaster.data.api.sticker;

import java.util.List;

/**
 * Static sticker categories (decal_category_list).
 */
public class StaticStickerCategoryResult {

    private int result;
    private List<StaticStickerCategory> data;

    public int getResult() {
        return result;
    }

    public List<StaticStickerCategory> getData() {
        return data;
    }

    /**
     * One category: its id (a decimal string) and its name.
     */
    public static class StaticStickerCategory {

        private String id;
        private String category_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }
    }
}
