/*
 * Drives the clip strip of an editor. videoList holds the clips in order plus one trailing entry
 * named "add" that setVideoList appends, and each bind draws either that add tile or a clip with
 * thumbnail, duration, transition icon and selection shadow. Media type 0 thumbnails load through
 * Fresco and other types through ThumbnailLoader. Duplicate and delete go through
 * ClipEditorApi.applyClipOperation, change videoList in its completion callback, then tell the
 * AdapterCallback. Drag reordering swaps videoList, SelectedMediaList and
 * ProjectInfo.sEditInfoList together in moveItem, which records the range VideoEditViewHolder
 * later commits.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.videoedit.CacheTranDate;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VideoEditAdapter extends RecyclerView.Adapter implements VideoEditListener {
    /**
     * Clip i lines up with entry i of SelectedMediaList and ProjectInfo.sEditInfoList. The last
     * element is the "add" tile, so clips occupy indices 0 to size - 2.
     */
    public final ArrayList<VideoEditData> videoList = new ArrayList<>();
    /**
     * Indexed with the result of indexOfTransition, so the order must follow transitionNames;
     * entry 0 is also drawn when a clip's transition is empty.
     */
    private final int[] transitionIcons = {2130838082,
            2130838045, 2130838047, 2130838048, 2130838049, 2130838050,
            2130838051, 2130838052, 2130838053, 2130838054, 2130838046};
    /**
     * dragStart keeps the fromPosition of the first move of a drag and dragEnd the toPosition of
     * the latest one; the view holder reads both and resets them to 0 after committing.
     */
    public int dragStart = 0;
    public int dragEnd = 0;
    public final EditEventListener itemListener;
    public ClipEditorApi editOperator;
    /**
     * selectedPosition is the clip that binds with the shadow and is reported to the listener.
     */
    public int editingPosition = -1, selectedPosition = 0; //-1 none
    final OnStartDragListener dragHelper;
    public AdapterCallback callback;
    /**
     * Set by a long press and cleared by the view holder's commitTransition; while it is true, no
     * item binds with the selection shadow.
     */
    public boolean longPressed = false;
    private Activity activity;
    private ThumbnailLoader thumbLoader;
    private int thumbSize;
    private int margin;
    FrameLayout.LayoutParams thumbLayoutParams;
    private FrameLayout.LayoutParams clipLayoutParams;
    /**
     * True means the next moveItem is the first of a drag and must record dragStart;
     * commitTransition sets it back to true.
     */
    boolean dragStarted = true;
    private View lastView = null;
    /**
     * Filled in setVideoList, so indexOfTransition and binding need that call first.
     */
    private List<String> transitionNames;

    public VideoEditAdapter(Activity activity, EditEventListener listener, OnStartDragListener helper) {
        dragHelper = helper;
        itemListener = listener;
        this.activity = activity;
        // 68dp in pixels. The same size serves the thumbnail params, the loader, the Fresco resize
        // and the add tile.
        thumbSize = DensityUtils.dpToPx(activity.getResources(), 68.0F);
        thumbLoader = new ThumbnailLoader(activity, thumbSize);
        thumbLayoutParams = new FrameLayout.LayoutParams(thumbSize, thumbSize);
        // The activity passed in must be a FragmentActivity for this cast to succeed.
        thumbLoader.attachCache((FragmentActivity) activity, "video_thumbnail_cache");
        editOperator = ClipEditor.getInstance();
        margin = DensityUtils.dpToPx(activity.getResources(), 7.0F);
    }

    /**
     * Transition names come from CacheTranDate when it holds a cache, otherwise from ClipEditor.
     * For example, three clips give four items, the fourth being a fresh VideoEditData named
     * "add".
     */
    public final void setVideoList(List<VideoEditData> list) {
        if (CacheTranDate.getCache() != null) {
            transitionNames = CacheTranDate.getCache().getList();
        } else {
            transitionNames = ClipEditor.getTransitionList();
        }

        videoList.clear();
        videoList.addAll(list);
        VideoEditData addEntity = new VideoEditData();
        addEntity.name = "add";
        videoList.add(addEntity);
        // Drops any open edit panel so editingPosition does not point into the replaced list.
        clearEditing();
        notifyDataSetChanged();
    }

    @Override
    public final long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public final int getItemCount() {
        return videoList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_edit_adapter, parent, false);
        return new VideoEditViewHolder(this, v);
    }

    @Override
    @TargetApi(23)
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VideoEditViewHolder viewHolder = (VideoEditViewHolder) holder;

        viewHolder.titleView.setText(videoList.get(position).name);
        viewHolder.titleView.setTag(position);
        viewHolder.transitionIcon.setTag(position);
        viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the item closes the open edit panel, if any.
                if (editingPosition != -1) {
                    videoList.get(editingPosition).is_edit = false;
                    notifyDataSetChanged();
                    editingPosition = -1;
                }
            }
        });

        viewHolder.thumbnailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press first closes any open panel, then starts a drag through the
                // OnStartDragListener.
                if (editingPosition != -1) {
                    videoList.get(editingPosition).is_edit = false;
                    notifyItemChanged(editingPosition);
                    editingPosition = -1;
                }
                longPressed = true;
                // longPressed is now true, so rebinding the previously selected item removes its
                // shadow. The listener is told about selectedPosition, not about the pressed item.
                if (selectedPosition != viewHolder.getAdapterPosition()) {
                    notifyItemChanged(selectedPosition);
                }
                itemListener.onItemSelected(selectedPosition, videoList.get(selectedPosition), longPressed);
                dragHelper.onStartDrag(viewHolder);
                return false;
            }
        });
        viewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is used because the bind-time position goes stale
                // after moves. A negative value means the holder is no longer in the adapter, and
                // the tap is ignored.
                int position = viewHolder.getAdapterPosition();
                if (position >= 0) {
                    if (itemListener != null) {
                        itemListener.onItemSelected(position, videoList.get(position), longPressed);
                    }
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        // edit Button
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = viewHolder.getAdapterPosition();
                SelectedMediaList.remove(position);
                deleteItem(position);
                notifyDataSetChanged();
            }
        });

        // The entity drawn here is looked up by the holder's adapter position, while the code
        // after this block uses the bound position.
        final int adapterPosition = viewHolder.getAdapterPosition();
        VideoEditData videoEditEntity = videoList.get(adapterPosition);
        if (videoEditEntity != null) {
            // The "add" tile hides the clip views and shows a thumbSize square icon with a right
            // margin. Its tap calls callback.onImport(-1), so callback must be assigned before the
            // user can tap it.
            if (videoEditEntity.name.equals("add")) {
                viewHolder.transitionView.setVisibility(View.GONE);
                viewHolder.editButton.setVisibility(View.INVISIBLE);
                viewHolder.addIconView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) viewHolder.addIconView.getLayoutParams();
                llp.width = thumbSize;
                llp.height = thumbSize;
                llp.setMargins(0, 0, margin, 0);
                viewHolder.addIconView.setLayoutParams(llp);
                viewHolder.addIconView.setImageResource(2130838079);
                viewHolder.addIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onImport(-1);
                    }
                });
                viewHolder.thumbnailView.setVisibility(View.GONE);
                viewHolder.durationView.setVisibility(View.GONE);
                viewHolder.selectFrame.setForeground(DrawableLoader.getDrawable(activity, 2130838109));
            } else {
                viewHolder.transitionView.setVisibility(View.VISIBLE);
                viewHolder.addIconView.setVisibility(View.GONE);
                viewHolder.thumbnailView.setVisibility(View.VISIBLE);
                viewHolder.editButton.setVisibility(View.GONE);
                viewHolder.thumbnailView.setVisibility(View.VISIBLE);
                // A null path becomes an empty string so the file URI and the loader receive a
                // non-null value.
                String path = videoEditEntity.media.getPath() == null ? "" : videoEditEntity.media.getPath();
                viewHolder.thumbnailView.setLayoutParams(thumbLayoutParams);
                // Media type 0 loads through Fresco, resized to thumbSize on both sides with
                // animations playing; every other type goes through ThumbnailLoader with
                // center-crop scaling.
                if (videoEditEntity.media.getMediaType() == 0) {
                    viewHolder.transitionView.setImageResource(2130837834);

                    //load image
                    ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)));
                    builder.setResizeOptions(new ResizeOptions(thumbSize, thumbSize));
                    ImageRequest requestData = builder.build();
                    // Passing the old controller lets Fresco reuse it when the view is recycled.
                    DraweeController request = Fresco.newDraweeControllerBuilder().setOldController(viewHolder.thumbnailView.getController()).setImageRequest(requestData).setAutoPlayAnimations(true).build();
                    viewHolder.durationView.setVisibility(View.VISIBLE);
                    viewHolder.thumbnailView.setController(request);
                } else {
                    viewHolder.transitionView.setImageResource(2130837848);
                    viewHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    thumbLoader.load(path, viewHolder.thumbnailView);
                    viewHolder.durationView.setVisibility(View.VISIBLE);
                }
                // The media duration is replaced by the trim duration from the clip's edit info
                // when that is positive. For example, a duration of 8000 with a trim of 3000
                // displays TimeFormatter.format(3000).
                int duration = (int) videoEditEntity.media.getDuration();
                new StringBuilder("picture_duration:").append(duration).append("position=").append(adapterPosition);
                if (ProjectInfo.getEditInfo(adapterPosition) != null) {
                    if (ProjectInfo.getEditInfo(adapterPosition).getTrimDuration() > 0) {
                        duration = (int) ProjectInfo.getEditInfo(adapterPosition).getTrimDuration();
                    }
                }
                new StringBuilder("picture_duration_tirm:").append(duration).append("position=").append(adapterPosition);

                viewHolder.durationView.setText(TimeFormatter.format(duration));
                viewHolder.selectFrame.setForeground(DrawableLoader.getDrawable(activity, 2130837789));
            }
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The clip and transition frames each get a fresh copy of clipFrame's current params, so
        // the margins set below start from its size.
        clipLayoutParams = new FrameLayout.LayoutParams(viewHolder.clipFrame.getLayoutParams());
        FrameLayout.LayoutParams transitionLayoutParams = new FrameLayout.LayoutParams(viewHolder.clipFrame.getLayoutParams());

        // On every bind, the transition stored in ProjectInfo overrides the clip's own value
        // whenever an edit info exists at this position. With one edit info per clip, the add tile
        // is skipped.
        if (ProjectInfo.sEditInfoList != null) {
            if (position < ProjectInfo.sEditInfoList.size()) {
                videoList.get(position).transition = ProjectInfo.getEditInfo(position).getTransition();
            }
        }
        viewHolder.transitionIcon.setVisibility(View.VISIBLE);
        clipLayoutParams.setMargins(0, 0, margin, 0);
        viewHolder.clipFrame.setLayoutParams(clipLayoutParams);
        // The transition frame replaces the clip frame only for the item that is both flagged
        // is_edit and equal to editingPosition.
        if (videoList.get(position).is_edit && editingPosition == position) {
            viewHolder.clipFrame.setVisibility(View.GONE);
            viewHolder.transitionFrame.setVisibility(View.VISIBLE);
        } else {
            viewHolder.clipFrame.setVisibility(View.VISIBLE);
            viewHolder.transitionFrame.setVisibility(View.GONE);
        }

        // An empty transition draws the first icon; a name missing from transitionNames also maps
        // to index 0 through indexOfTransition.
        if ("".equals(videoList.get(position).transition)) {
            viewHolder.transitionIcon.setImageResource(2130838082);
        } else {
            viewHolder.transitionIcon.setImageResource(transitionIcons[indexOfTransition(videoList.get(position).transition)]);
        }
        // Inner clips show the transition icon. With 4 clips plus the add tile (size 5), only
        // positions 1 and 2 pass: 0, 3 (the last clip) and 4 (the add tile) are excluded, and size
        // must exceed 2.
        if (videoList.get(position).is_show_tran && position != 0 && position != (videoList.size() - 2)
                && position != (videoList.size() - 1) && videoList.size() > 2) {
            transitionLayoutParams.setMargins(0, margin * 2, margin, margin * 2);
            transitionLayoutParams.width = thumbSize + margin;

            viewHolder.transitionFrame.setLayoutParams(transitionLayoutParams);
            viewHolder.transitionIcon.setVisibility(View.VISIBLE);
        } else {
            // The first clip gets a doubled left margin. In the next branch && binds tighter than
            // ||, so the add tile always enters it, while the last clip enters only when
            // is_show_tran is set. Both hide the icon, and the add tile's clip frame also gets a
            // doubled left margin.
            if (position == 0 && videoList.get(position).is_show_tran) {
                lastView = viewHolder.clipFrame;
                clipLayoutParams.setMargins(margin * 2, 0, margin, 0);
                viewHolder.clipFrame.setLayoutParams(clipLayoutParams);
                transitionLayoutParams.setMargins(margin, margin * 2, margin, margin * 2);
                transitionLayoutParams.width = thumbSize + margin;
                viewHolder.transitionFrame.setLayoutParams(transitionLayoutParams);
            } else if (position == (videoList.size() - 2) && videoList.get(position).is_show_tran || position == (videoList.size() - 1)) {
                //最后一个不显示转场
                viewHolder.transitionIcon.setVisibility(View.GONE);
                if (position == videoList.size() - 1) {
                    FrameLayout.LayoutParams linearLayoutParams = ((FrameLayout.LayoutParams) viewHolder.clipFrame.getLayoutParams());
                    linearLayoutParams.setMargins(margin * 2, 0, margin, 0);
                    viewHolder.clipFrame.setLayoutParams(linearLayoutParams);
                }
                transitionLayoutParams.setMargins(0, margin * 2, margin, margin * 2);
                transitionLayoutParams.width = thumbSize + margin;
                viewHolder.transitionFrame.setLayoutParams(transitionLayoutParams);
            } else {
                viewHolder.transitionIcon.setVisibility(View.GONE);
            }
            // With a single clip plus the add tile there is no gap between clips, so the icon
            // stays hidden.
            if (videoList.size() <= 2) {
                viewHolder.transitionIcon.setVisibility(View.GONE);
            }
        }

        // The shadow is shown only on the selected item and only while no long press is active;
        // setShadowVisible also stores the flag in the edit button's tag.
        if (viewHolder.getAdapterPosition() == selectedPosition && (!longPressed)) {
            viewHolder.setShadowVisible(2130837591, false);
        } else {
            viewHolder.setShadowVisible(0, true);
        }

        viewHolder.transitionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time check keeps the add tile from opening a transition; the lookup
                // itself uses the holder's current position.
                if (position < videoList.size() - 1) {
                    if (itemListener != null && viewHolder.getAdapterPosition() >= 0) {
                        itemListener.onTransitionClicked(viewHolder.getAdapterPosition(), videoList.get(viewHolder.getAdapterPosition()));
                    }
                }
            }
        });
        viewHolder.trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null && viewHolder.getAdapterPosition() >= 0) {
                    itemListener.onEditClicked(viewHolder.getAdapterPosition(), videoList.get(viewHolder.getAdapterPosition()));
                }
            }
        });
        viewHolder.effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null && viewHolder.getAdapterPosition() >= 0) {
                    itemListener.onFilterClicked(viewHolder.getAdapterPosition(), videoList.get(viewHolder.getAdapterPosition()));
                }
            }
        });
        viewHolder.duplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The media entry is copied into SelectedMediaList right away, while videoList
                // changes only when operation 1 completes. The copy goes in at pos, so the
                // original shifts to pos + 1, and the callback is told pos + 1.
                final int pos = viewHolder.getAdapterPosition();
                SelectedMediaList.add(pos + 1, SelectedMediaList.get(pos));
                clearEditing();
                editOperator.applyClipOperation(1, pos, -1, -1,
                        videoList.get(pos), new EditCallback() {
                            @Override
                            public void onComplete() {
                                videoList.add(pos, VideoEditData.getVideoEditDataCopyContext(videoList.get(pos)));
                                callback.onVideoListChanged(videoList, pos + 1);
                                notifyDataSetChanged();
                            }
                        });
            }
        });
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because size counts the add tile, deletion needs at least two clips; with one
                // clip the tap only closes the edit panel.
                if (videoList.size() > 2) {
                    deleteItem(viewHolder.getAdapterPosition());
                } else {
                    clearEditing();
                    notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Moves that touch the add tile are ignored, yet true is returned either way. The three
     * parallel lists are swapped together and the selection follows the swapped item: with
     * selection 2, a move from 2 to 3 gives 3, while with selection 3 the same move gives 2.
     */
    @Override
    public final boolean moveItem(int fromPosition, int toPosition) {
        if (fromPosition != videoList.size() - 1 && toPosition != videoList.size() - 1) {
            clearEditing();
            Collections.swap(videoList, fromPosition, toPosition);
            Collections.swap(SelectedMediaList.list(), fromPosition, toPosition);
            Collections.swap(ProjectInfo.sEditInfoList, fromPosition, toPosition);
            if (selectedPosition == fromPosition) {
                selectedPosition = toPosition;
            } else if (selectedPosition == toPosition) {
                selectedPosition = fromPosition;
            }

            // The listener is told the selection after every accepted move, with the long-press
            // flag still set.
            itemListener.onItemSelected(selectedPosition, videoList.get(selectedPosition), longPressed);
            notifyItemMoved(fromPosition, toPosition);
            // dragStarted stays false until commitTransition, so later moves of the same drag
            // leave dragStart alone.
            if (dragStarted) {
                dragStarted = false;
                this.dragStart = fromPosition;
            }
            this.dragEnd = toPosition;
        }

        return true;
    }

    /**
     * Clears the is_edit flag of the open item without rebinding; callers notify afterwards as
     * needed.
     */
    public final void clearEditing() {
        if (editingPosition != -1) {
            videoList.get(editingPosition).is_edit = false;
            editingPosition = -1;
        }
    }

    /**
     * Runs operation 2 and changes the list only in its completion callback, so position must
     * still point at the same item by then.
     */
    @Override
    public final void deleteItem(final int position) {
        clearEditing();
        editOperator.applyClipOperation(2, position, -1, -1,
                videoList.get(position), new EditCallback() {
                    @Override
                    public void onComplete() {
                        videoList.remove(position);
                        SelectedMediaList.remove(position);
                        // Keeps the same clip selected when an earlier one goes, then clamps to
                        // the last clip. For example, with size 5 and selection 3, deleting 1
                        // gives 2, and deleting 3 gives min(3, 2) = 2.
                        if (selectedPosition > position) {
                            selectedPosition--;
                        }
                        selectedPosition = Math.max(0, Math.min(selectedPosition, videoList.size() - 2));
                        // Besides the removed row, the first item and the new last clip are
                        // rebound, because their margins and transition icons depend on being
                        // first or last.
                        notifyItemRemoved(position);
                        notifyItemChanged(0);
                        callback.onVideoListChanged(videoList, 0);
                        notifyItemChanged(videoList.size() - 2);
                    }
                });
    }

    /**
     * Linear search by equals. An unknown name returns 0, the same index as the first name, and
     * every call writes an error-level log line.
     */
    public final int indexOfTransition(String transitionName) {
        Log.e("VideoEditAdapter", "tran = " + transitionName + ", length: " + transitionNames.size());
        for (int i = 0; i < transitionNames.size(); i++) {
            if (transitionNames.get(i).equals(transitionName)) {
                return i;
            }
        }
        return 0;
    }
}
