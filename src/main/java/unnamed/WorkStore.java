package unnamed;

import com.yixia.videomaster.data.api.works.Work;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The pages of hot works loaded so far, kept by page number so that reloading a page replaces it.
 */
public final class WorkStore
{
    private static final Map<Integer, List<Work>> pages = new TreeMap<Integer, List<Work>>();

    public static synchronized void putPage(int page, List<Work> works)
    {
        if (works != null)
        {
            pages.put(page, new ArrayList<Work>(works));
        }
    }

    /**
     * Every loaded work, in page order.
     */
    public static synchronized List<Work> getWorks()
    {
        List<Work> works = new ArrayList<Work>();
        for (List<Work> page : pages.values())
        {
            works.addAll(page);
        }
        return works;
    }

    public static synchronized void clear()
    {
        pages.clear();
    }
}
