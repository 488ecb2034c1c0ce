package unnamed;

import com.yixia.videomaster.data.api.works.Work;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The pages of the user's own works loaded so far, kept by page number so that reloading a page
 * replaces it. The work list and the detail pager read the same list.
 */
public final class WorkCache {
    private static final Map<Integer, List<Work>> pages = new TreeMap<Integer, List<Work>>();
    private static final ArrayList<Work> works = new ArrayList<Work>();

    /** Page 1 starts a new list. */
    public static synchronized void cacheWorks(int page, List<Work> list) {
        if (page <= 1) {
            pages.clear();
        }
        if (list != null) {
            pages.put(page, new ArrayList<Work>(list));
        }
        works.clear();
        for (List<Work> p : pages.values()) {
            works.addAll(p);
        }
    }

    /** Every loaded work, in page order. */
    public static synchronized ArrayList<Work> getWorks() {
        return works;
    }

    public static synchronized void removeWork(int position) {
        Work work = works.remove(position);
        for (List<Work> p : pages.values()) {
            if (p.remove(work)) {
                break;
            }
        }
    }

    public static synchronized void clearWorks() {
        pages.clear();
        works.clear();
    }
}
