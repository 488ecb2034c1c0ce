/*
 * RecyclerView adapter for one sticker panel: type 0 lists static stickers, type 1 lists subtitle
 * stickers, and any other type shows no rows. Pages arrive through the add methods, are kept per
 * page key, and are flattened into one list whose indexes are the adapter positions. The same
 * positions index StickerDownloadHelper's models and the selectedStates flags. Each bind draws the
 * row's download state from the helper and attaches a StickerItemClickListener for selection and a
 * DownloadClickListener for downloading, both of which read this adapter's package-private fields.
 */
package unnamed;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.api.sticker.StaticStickerInfoResult.Data.StaticStickerInfo;
import com.yixia.videomaster.data.api.sticker.StickerDownloadHelper;
import com.yixia.videomaster.data.api.sticker.StickerDownloadModel;
import com.yixia.videomaster.data.api.sticker.StickerSubtitleInfoResult.Data.StickerSubtitleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class StickerAdapter extends RecyclerView.Adapter {

    /**
     * getItemCount returns 0 for any value other than 0 or 1.
     */
    int type = -1;
    public OnStickerSelectedListener stickerSelectedListener;
    /**
     * Assigned only in the add methods, which are also the only places the item lists grow, so
     * rows are bound only after one of them has run.
     */
    StickerDownloadHelper downloadHelper;
    /**
     * One listener is shared by every download started from this adapter; it finds the target row
     * through the request's tag.
     */
    DownloadListener downloadListener = new StickerDownloadListener(this);
    Fragment fragment;

    /**
     * Keyed by page number. The flattened list is rebuilt from keys 1 through size(), so the keys
     * must run from 1 with no gaps, or the rebuild reads a null page.
     */
    private ConcurrentHashMap<Integer, List<StaticStickerInfo>> staticStickersByPage =
            new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, List<StickerSubtitleInfo>> subtitlesByPage =
            new ConcurrentHashMap<>();

    List<StaticStickerInfo> staticStickers = new ArrayList<>();
    List<StickerSubtitleInfo> subtitles = new ArrayList<>();

    /**
     * One flag per adapter position; true marks the row whose thumbnail is drawn as selected.
     */
    ArrayList<Boolean> selectedStates = new ArrayList<>();

    public StickerAdapter(int type, Fragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    public void addStaticStickers(int range, List<StaticStickerInfo> stickers) {
        if (stickers != null) {
            // replace returns null when the key is absent, so a new page is put and a reloaded
            // page overwrites its old list. For example, with pages 1 and 2 held, reloading page 1
            // keeps size 2, and the rebuild yields the new page 1 items followed by page 2.
            if (staticStickersByPage.replace(range, stickers) == null) {
                staticStickersByPage.put(range, stickers);
            }
            staticStickers.clear();
            for (int i = 1; i <= staticStickersByPage.size(); i++) {
                staticStickers.addAll(staticStickersByPage.get(i));
            }

            for (int i = 0, size = staticStickers.size(); i < size; i++) {
                selectedStates.add(false);
            }
            notifyDataSetChanged();
            // The helper is prepared with the whole flattened list, because getModelByPosition is
            // later called with adapter positions.
            downloadHelper = StickerDownloadHelper.getImpl();
            downloadHelper.prepareStaticSticker(staticStickers);
        }
    }

    public void addSubtitleStickers(int range, List<StickerSubtitleInfo> stickers) {
        // Unlike addStaticStickers, an empty page is ignored here and leaves the current rows
        // unchanged.
        if (stickers != null && !stickers.isEmpty()) {
            if (subtitlesByPage.replace(range, stickers) == null) {
                subtitlesByPage.put(range, stickers);
            }
            subtitles.clear();
            for (int i = 1; i <= subtitlesByPage.size(); i++) {
                subtitles.addAll(subtitlesByPage.get(i));
            }

            for (int i = 0, size = subtitles.size(); i < size; i++) {
                selectedStates.add(false);
            }
            notifyDataSetChanged();
            downloadHelper = StickerDownloadHelper.getImpl();
            downloadHelper.prepareStickerSubtitle(subtitles);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.recycler_item_sticker, parent, false);
        return new StickerViewHolder(rootView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StickerViewHolder vh = (StickerViewHolder) holder;
        if (type != -1) {
            if (type == 0){
                vh.title.setText(staticStickers.get(position).getDecal_name());
                vh.thumbnail.setImageURI(Uri.parse(staticStickers.get(position).getImage_url()));
            } else {
                vh.title.setText(subtitles.get(position).getText());
                vh.thumbnail.setImageURI(Uri.parse(subtitles.get(position).getImage_url()));
            }
            vh.downloadIcon.setVisibility(View.VISIBLE);
            // The holder is stored as the icon's tag so that DownloadClickListener can read the
            // row back.
            vh.downloadIcon.setTag(vh);
            vh.thumbnail.setSelected(selectedStates.get(position));
            vh.thumbnail.setOnClickListener(new StickerItemClickListener(this, position));
            vh.downloadIcon.setOnClickListener(new DownloadClickListener(this, vh));

            StickerDownloadModel model = downloadHelper.getModelByPosition(position);
            if (model != null) {
                int status = downloadHelper.getStatus(model.id);
                if (!downloadHelper.isExist(model.id)
                        && status != 1 && status != 6 && status != 2 && status != 3) {
                    // With no local file and no active download, status -1 shows the download icon.
                    vh.updateProgress(-1, 0, 0);
                } else {
                    // This branch is reached when the file exists or the status is 1, 6, 2 or 3. A
                    // present file, or a status the helper counts as downloaded, shows the
                    // finished look (-3); otherwise the row shows the empty pie, or for 3 the
                    // so-far over total fraction.
                    if (!downloadHelper.isExist(model.id) && !downloadHelper.isDownloaded(status)) {
                        if (status == 1 ||
                                status == 6 ||
                                status == 2 ||
                                status == -1) {
                            vh.updateProgress(status, 0, 0);
                        } else if (status == 3) {
                            vh.updateProgress(status,
                                    downloadHelper.getSoFar(model.id),
                                    downloadHelper.getTotal(model.id));
                        } else {
                            vh.updateProgress(status,
                                    downloadHelper.getSoFar(model.id),
                                    downloadHelper.getTotal(model.id));
                        }
                    } else {
                        vh.updateProgress(-3, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, type 1 with 12 subtitles gives 12, while type 0 counts the static list
        // instead.
        int size = 0;
        if (type != -1) {
            if (type == 0) {
                size = staticStickers.size();
            } else if (type == 1) {
                size = subtitles.size();
            }
        }
        return size;
    }
}
