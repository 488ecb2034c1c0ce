/*
 * One page of works with its page number and total count.
 */
package com.yixia.videomaster.data.api.works;

import java.util.ArrayList;
import java.util.List;

public class WorkList {
    public int page;
    public List<Work> list = new ArrayList<>();
    public int total_num;

    /**
     * True only for page 0 with a null or empty list; isNoMoreData ignores the page.
     */
    public boolean isEmpty() {
        return page == 0 && (list == null || list.size() == 0);
    }

    public boolean isNoMoreData() {
        return list == null || list.size() == 0;
    }

}
