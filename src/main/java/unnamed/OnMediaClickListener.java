/*
 * Callback that receives the clicked View together with its Media item.
 */
package unnamed;

import android.view.View;

import com.yixia.videomaster.data.media.Media;

public interface OnMediaClickListener {
    void onMediaClick(View view, Media media);
}
