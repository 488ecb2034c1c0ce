/*
 * Shows subtitle marks as one-character tiles and, after a click, keeps only the clicked one
 * selected. Type 1 marks use vertical backgrounds and all others horizontal ones. A selected tile
 * gets the select background with black text, an unselected one white text. A click clears every
 * mark's selection, selects the clicked mark and redraws all tiles, then reports the mark to
 * markEditListener if one is set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleAdapter extends RecyclerView.Adapter {


    List<Mark> marks = new ArrayList<>();

    public OnMarkEditListener markEditListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_text, parent, false);
        SubtitleViewHolder viewHolder = new SubtitleViewHolder((TextView) view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SubtitleViewHolder viewHolder = (SubtitleViewHolder) holder;
        // Every mark must be a StickerSubtitleMark, although setMarks accepts any Mark. Another
        // type makes this cast throw ClassCastException.
        StickerSubtitleMark mark = (StickerSubtitleMark) marks.get(position);
        viewHolder.textView.setText(mark.getFirstCharacter());

        if (mark.getType() == 1) {
            if (!mark.isSelected()) {
                viewHolder.textView.setBackgroundResource(R.drawable.sticker_text_vertical_unselect);
                viewHolder.textView.setTextColor(DrawableLoader.getColor(viewHolder.textView.getContext(), R.color.white));
            } else {
                viewHolder.textView.setBackgroundResource(R.drawable.sticker_text_vertical_select);
                viewHolder.textView.setTextColor(DrawableLoader.getColor(viewHolder.textView.getContext(), R.color.black));
            }
        } else {
            if (!mark.isSelected()) {
                viewHolder.textView.setBackgroundResource(R.drawable.sticker_text_horizontal);
                viewHolder.textView.setTextColor(DrawableLoader.getColor(viewHolder.textView.getContext(), R.color.white));
            } else {
                viewHolder.textView.setBackgroundResource(R.drawable.sticker_text_horizontal_select);
                viewHolder.textView.setTextColor(DrawableLoader.getColor(viewHolder.textView.getContext(), R.color.black));
            }

        }

        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, since rows can
                // move after binding. NO_POSITION means the holder no longer maps to an item, and
                // the click is dropped.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Mark mark = marks.get(position);
                    // With marks A, B and C and B selected, clicking C sets all three to false and
                    // then C to true, leaving only C selected.
                    for (Mark operatedMark : marks) {
                        operatedMark.setSelected(false);
                    }
                    marks.get(position).setSelected(true);
                    // Redraws every tile, because the previously selected one could be at any
                    // position.
                    notifyDataSetChanged();

                    if (markEditListener != null) {
                        markEditListener.onMarkEdit(mark);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }

    /**
     * Copies the references into the adapter's own list. The mark objects stay shared, so a
     * selection set by a click is visible on the caller's marks too.
     */
    public void setMarks(List<? extends Mark> newMarks) {
        marks.clear();
        marks.addAll(newMarks);
        notifyDataSetChanged();
    }


}
