package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.yixia.videomaster.App;

/**
 * Inflates layouts without a parent, for views that are added by code.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static View inflate(int layoutId) {
        return LayoutInflater.from(App.context).inflate(layoutId, null);
    }
}
