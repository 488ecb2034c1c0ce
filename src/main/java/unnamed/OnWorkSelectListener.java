/*
 * Receives the whole cached work list, the tapped row's content view and its position after
 * WorksAdapter toggles selection.
 */
package unnamed;

import android.view.View;

import com.yixia.videomaster.data.api.works.Work;

import java.util.ArrayList;

public interface OnWorkSelectListener {
    void onWorkSelect(ArrayList<Work> arrayList, View view, int i);
}
