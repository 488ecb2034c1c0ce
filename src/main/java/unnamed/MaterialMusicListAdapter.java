/*
 * Fills the material list with received music. musics is the list the base adapter reads and
 * deletes from. Each row shows the music name and size, and a tap opens the music preview screen.
 * Edit and delete are forwarded to the callback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.ui.material.MaterialMusicPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the received music; a tap opens the player of the item.
 */
public final class MaterialMusicListAdapter extends MaterialListAdapter<MusicResultData> {
    /**
     * Public and mutable; a delete in the base adapter removes entries from this same list.
     */
    public List<MusicResultData> musics = new ArrayList<>();
    private final MaterialMusicListCallback callback;

    public MaterialMusicListAdapter(Context context, MaterialMusicListCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    List<MusicResultData> items() {
        return musics;
    }

    @Override
    String nameOf(MusicResultData data) {
        return data.music_name;
    }

    @Override
    long sizeOf(MusicResultData data) {
        return data.music_size;
    }

    @Override
    Intent previewIntent(MusicResultData data) {
        return MaterialMusicPreviewActivity.newIntent(context, data);
    }

    @Override
    void onEdit(MusicResultData data) {
        // Editing a row means picking its music; the callback decides what renaming does.
        callback.onMusicSelected(data);
    }

    @Override
    void onDelete(MusicResultData data, int size) {
        // size is the count before the removal, passed on unchanged.
        callback.deleteMusic(data, size);
    }
}
