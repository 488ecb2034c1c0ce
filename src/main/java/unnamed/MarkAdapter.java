/*
 * Lists timeline marks in a RecyclerView. StaticStickerMark and StickerSubtitleMark entries are
 * drawn as thumbnail images, and every other mark as its title in a text row with a bottom
 * divider. getItemViewType picks the row kind and onCreateViewHolder builds the matching holder.
 * onBindViewHolder then fills it, sets its margins by position and installs a click listener that
 * passes the bound mark to markClickListener. Callers fill the public marks list directly and must
 * notify the adapter themselves, since nothing here does.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.DrawBottomDividerTextView;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;

public final class MarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Mark> marks = new ArrayList<>();

    /**
     * May stay null; clicks are then ignored.
     */
    public OnMarkClickListener markClickListener;

    private static final int TYPE_STICKER = 1;
    private static final int TYPE_DIVIDER_TEXT = 2;

    private Context context;

    private int margin;

    public MarkAdapter(Context context) {
        this.context = context;
        // 4dp converted to pixels and truncated to int. On a screen with density 2.0 it is 8 px;
        // on 1.5 it is 6 px.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_STICKER:
                final View container = LayoutInflater.from(context).inflate(R.layout.item_mark_sticker, parent, false);
                SimpleDraweeView imageView = (SimpleDraweeView) container.findViewById(R.id.sticker_img);
                // The holder wraps the sticker_img view rather than the inflated container. image
                // is therefore the view whose layout params and click listener are set on bind.
                holder = new MarkStickerViewHolder(imageView);
                break;
            case TYPE_DIVIDER_TEXT:
                DrawBottomDividerTextView textView = (DrawBottomDividerTextView) LayoutInflater.from(context).inflate(R.layout.item_mark_text, parent, false);
                holder = new DividerTextViewHolder(textView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Mark mark = marks.get(position);
        switch (holder.getItemViewType()) {
            case TYPE_STICKER: {
                MarkStickerViewHolder vh = (MarkStickerViewHolder) holder;
                // Margins are rewritten on every bind because a recycled holder keeps the values
                // from the row it showed before.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) vh.image.getLayoutParams();
                if (layoutParams != null) {
                    // The first row gets only a top margin, the last row only a bottom margin,
                    // and middle rows neither.
                    if (position == 0) {
                        layoutParams.topMargin = margin;
                        layoutParams.bottomMargin = 0;
                    } else if (position == marks.size() - 1) {
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = margin;
                    } else {
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                    }
                    // With one mark, position 0 is also the last, but the first branch above wins
                    // and would leave the bottom margin at 0. This override gives the row both
                    // margins. With three marks, positions 0, 1 and 2 get top, none and bottom.
                    if (marks.size() == 1) {
                        layoutParams.topMargin = margin;
                        layoutParams.bottomMargin = margin;
                    }
                    vh.image.setLayoutParams(layoutParams);
                }

                // getItemViewType sends only these two classes to this case, so one branch always
                // applies, and both load the thumbnail path as a URI.
                if(mark instanceof StaticStickerMark) {
                    StaticStickerMark sticker = (StaticStickerMark) mark;
                    vh.image.setImageURI(Uri.parse(sticker.getThumbnailPath()));
                } else if (mark instanceof StickerSubtitleMark) {
                    StickerSubtitleMark subtitle = (StickerSubtitleMark) mark;
                    vh.image.setImageURI(Uri.parse(subtitle.getThumbnailPath()));
                }
                // The mark is stored as the view's tag and the listener reads it back from there.
                // A click therefore reports the mark bound most recently.
                vh.image.setTag(mark);
                vh.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Mark mark = (Mark) v.getTag();
                        if (markClickListener != null) {
                            markClickListener.onMarkClick(mark);
                        }
                    }
                });
                break;
            }
            case TYPE_DIVIDER_TEXT: {
                final DividerTextViewHolder vh = (DividerTextViewHolder) holder;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) vh.textView.getLayoutParams();
                if (layoutParams != null) {
                    if (position == 0) {
                        layoutParams.topMargin = margin;
                        layoutParams.bottomMargin = 0;
                        // Every row but the last draws its bottom divider, so dividers fall only
                        // between rows. A single row draws none.
                        vh.textView.setShowDivider(true);
                    } else if (position == marks.size() - 1) {
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = margin;
                        vh.textView.setShowDivider(false);
                    } else {
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                        vh.textView.setShowDivider(true);
                    }
                    if (marks.size() == 1) {
                        layoutParams.topMargin = margin;
                        layoutParams.bottomMargin = margin;
                        vh.textView.setShowDivider(false);
                    }
                    vh.textView.setLayoutParams(layoutParams);
                }
                vh.textView.setText(mark.getTitle());
                vh.textView.setTag(mark);
                vh.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Mark mark = (Mark) v.getTag();
                        if (markClickListener != null) {
                            markClickListener.onMarkClick(mark);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }

    @Override
    public int getItemViewType(int position) {
        Mark mark = marks.get(position);
        // Any other Mark falls to the text row type.
        if (mark instanceof StaticStickerMark || mark instanceof StickerSubtitleMark) {
            return TYPE_STICKER;
        } else {
            return TYPE_DIVIDER_TEXT;
        }
    }
}
