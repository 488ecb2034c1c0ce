/*
 * Binds feedback entries to recycled rows that show text, a horizontal strip of screenshots, or
 * both, plus an unread dot. setItems replaces the adapter's own list and rebinds everything.
 * onCreateViewHolder sets up each row's screenshot strip once. onBindViewHolder then picks margins
 * and visibility for each entry and passes the screenshot paths to a new ScreenshotAdapter.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.videomaster.data.api.feedback.FeedbackListResult;
import com.yixia.videomaster.widget.FeedbackListItemLayout;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackAdapter extends RecyclerView.Adapter {

    private ScreenshotAdapter imageAdapter;

    private int itemSize = ScreenUtils.getScreenWidth() / 5;

    /**
     * The adapter's own copy of the entries; setItems copies into it and does not keep the
     * caller's list.
     */
    private List<FeedbackListResult.DataBody.OpinionInfo> items;

    /**
     * Taps are ignored while this is null; it is package-visible and assigned directly.
     */
    ItemClickListener listener;

    private int paddingLarge;

    private int paddingSmall;

    private int paddingMedium;

    private int paddingXLarge;

    public FeedbackAdapter() {
        items = new ArrayList();
        // Converted from dp once here rather than on every bind: 24, 8, 18 and 30 dp.
        paddingLarge = (int) DensityUtils.dpToPx(24.0f);
        paddingSmall = (int) DensityUtils.dpToPx(8.0f);
        paddingMedium = (int) DensityUtils.dpToPx(18.0f);
        paddingXLarge = (int) DensityUtils.dpToPx(30.0f);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int finalPosition = position;
        FeedbackViewHolder feedbackHolder = (FeedbackViewHolder) holder;
        // A null entry skips all binding, so the recycled row keeps whatever it showed before.
        FeedbackListResult.DataBody.OpinionInfo info = items.get(position);
        if (info != null) {
            // Text only: no screenshots and non-empty content. The screenshot list must be
            // non-null, since isEmpty is called on it directly.
            if (!(!info.getScreenshot().isEmpty() || TextUtils.isEmpty(info.getContent()))) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) feedbackHolder.contentText.getLayoutParams();
                lp.setMargins(paddingSmall, paddingLarge, paddingMedium, paddingLarge);
                feedbackHolder.contentText.setLayoutParams(lp);
                feedbackHolder.screenshotList.setVisibility(View.GONE);
                feedbackHolder.contentText.setVisibility(View.VISIBLE);
                feedbackHolder.contentText.setText(info.getContent());
            } else if (TextUtils.isEmpty(info.getContent()) && !info.getScreenshot().isEmpty()) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) feedbackHolder.screenshotList.getLayoutParams();
                // Screenshots alone get 30 dp above instead of the 24 dp used for text.
                lp.setMargins(paddingSmall, paddingXLarge, paddingMedium, paddingLarge);
                feedbackHolder.screenshotList.setLayoutParams(lp);
                feedbackHolder.contentText.setVisibility(View.GONE);
                feedbackHolder.screenshotList.setVisibility(View.VISIBLE);
                bindScreenshots(info.getScreenshot(), feedbackHolder);
            } else if (TextUtils.isEmpty(info.getContent()) || info.getScreenshot().isEmpty()) {
            } else {
                // Reached only when both text and screenshots are present; an entry with neither
                // falls into the empty branch and leaves the views untouched. Here the text has 8
                // dp below and the strip 0 dp above.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) feedbackHolder.contentText.getLayoutParams();
                lp.setMargins(paddingSmall, paddingLarge, paddingMedium, paddingSmall);
                feedbackHolder.contentText.setLayoutParams(lp);
                lp = (RelativeLayout.LayoutParams) feedbackHolder.screenshotList.getLayoutParams();
                lp.setMargins(paddingSmall, 0, paddingMedium, paddingLarge);
                feedbackHolder.screenshotList.setLayoutParams(lp);
                feedbackHolder.contentText.setText(info.getContent());
                feedbackHolder.contentText.setVisibility(View.VISIBLE);
                feedbackHolder.screenshotList.setVisibility(View.VISIBLE);
                bindScreenshots(info.getScreenshot(), feedbackHolder);
            }
            // Any status other than 0 or 1 leaves the dot as the recycled row had it; 1 hides the
            // dot but keeps its space.
            if (info.getRead_status() == 0) {
                feedbackHolder.unreadDot.setVisibility(View.VISIBLE);
            } else if (info.getRead_status() == 1) {
                feedbackHolder.unreadDot.setVisibility(View.INVISIBLE);
            }
            // The position is fixed at bind time, but the listener is read at click time.
            feedbackHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FeedbackAdapter.this.listener != null) {
                        FeedbackAdapter.this.listener.onItemClick(finalPosition);
                    }
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FeedbackListItemLayout inflate = (FeedbackListItemLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_list, parent, false).findViewById(R.id.feedback_list_item_layout);
        FeedbackViewHolder vh = new FeedbackViewHolder(inflate);
        // Span count 1 with orientation 0 (horizontal) makes the screenshots a single scrolling
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(vh.screenshotList.getContext(), 1, 0, false);
        vh.screenshotList.setLayoutManager(layoutManager);
        vh.screenshotList.setHasFixedSize(true);
        // Added once per holder, so rebinding does not stack extra offsets.
        vh.screenshotList.addItemDecoration(new GridOffsetItemDecoration(DensityUtils.dpToPx(vh.screenshotList.getResources(), 8.0f)));
        return vh;
    }

    public final void setItems(List<FeedbackListResult.DataBody.OpinionInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        // An empty list clears all rows.
        notifyDataSetChanged();
    }

    private void bindScreenshots(List<String> screenshots, FeedbackViewHolder holder) {
        // A new adapter is made on every bind; the field keeps only the latest one.
        imageAdapter = new ScreenshotAdapter(holder.screenshotList.getContext(), true);
        holder.screenshotList.setAdapter(imageAdapter);
        imageAdapter.replacePaths(screenshots);
    }
}
