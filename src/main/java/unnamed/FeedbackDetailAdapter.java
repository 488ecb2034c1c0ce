/*
 * Renders one feedback thread in a RecyclerView. Position 0 is the original question, and each
 * later position is one reply from detail's reply list. Both row types hold a horizontal
 * screenshot strip; the strip is set up once per holder in onCreateViewHolder and refilled with a
 * fresh ScreenshotAdapter on every bind. Callers assign detail and screenshotListener directly,
 * and the adapter sends no change notice when they do. While detail is null there are no rows.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.feedback.FeedbackDetailsResult;
import com.yixia.videomaster.data.api.feedback.FeedbackDetailsResult.DataBean.ReplysBean;

import java.util.List;

public class FeedbackDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = FeedbackDetailAdapter.class.getSimpleName();
    /**
     * View type codes: getItemViewType maps position 0 to TYPE_QUESTION and every other position
     * to TYPE_REPLY.
     */
    private static final int TYPE_QUESTION = 1;
    private static final int TYPE_REPLY = 2;

    /**
     * Thread data, read fresh on every bind; null means zero rows.
     */
    public FeedbackDetailsResult detail;
    /**
     * Handed to each screenshot adapter created during binding, so it must be assigned before rows
     * are bound for the strips to receive taps.
     */
    public OnScreenshotClickListener screenshotListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_QUESTION:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .adapter_feedbaack_detail_question, parent, false);
                holder = new QuestionViewHolder(itemView);
                QuestionViewHolder questionHolder = ((QuestionViewHolder) holder);
                // Span count 1 in HORIZONTAL orientation lays the screenshots side by side in a
                // single line.
                GridLayoutManager layoutManager = new GridLayoutManager(questionHolder.screenshotList.getContext(), 1, GridLayoutManager.HORIZONTAL, false);
                questionHolder.screenshotList.setLayoutManager(layoutManager);
                questionHolder.screenshotList.setHasFixedSize(true);
                // 8 dp in pixels for the grid spacing. The decoration is added here, once per
                // holder, so it does not stack up each time a recycled holder is bound again.
                int margin = DensityUtils.dpToPx(questionHolder.screenshotList.getResources(), 8);
                questionHolder.screenshotList.addItemDecoration(new GridOffsetItemDecoration(margin));
                break;
            case TYPE_REPLY:
                //回复的layout
                View itemView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .adapter_feedback_detail_reply, parent, false);
                holder = new ReplyViewHolder(itemView2);
                ReplyViewHolder replyHolder = ((ReplyViewHolder) holder);

                GridLayoutManager layoutManager2 =
                        new GridLayoutManager(replyHolder.screenshotList.getContext(), 1, GridLayoutManager.HORIZONTAL, false);
                replyHolder.screenshotList.setLayoutManager(layoutManager2);
                replyHolder.screenshotList.setHasFixedSize(true);
                int margin2 = DensityUtils.dpToPx(replyHolder.screenshotList.getResources(), 8);
                replyHolder.screenshotList.addItemDecoration(new GridOffsetItemDecoration(margin2));
                break;
            // Unknown view types leave holder null; getItemViewType only returns the two handled
            // codes.
            default:
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Nothing is bound before detail is set; getItemCount is 0 in that case.
        if (detail == null) {
            return;
        }
        switch (holder.getItemViewType()) {
            case TYPE_QUESTION:
                QuestionViewHolder questionHolder = ((QuestionViewHolder) holder);
                questionHolder.titleView.setText(detail.getData().getContent());
                questionHolder.dateView.setText(detail.getData().getDate());
                List<String> screenshot = detail.getData().getScreenshot();
                if (screenshot != null && !screenshot.isEmpty()) {
                    questionHolder.screenshotList.setVisibility(View.VISIBLE);
                    // A new ScreenshotAdapter per bind replaces whatever a recycled holder showed
                    // before.
                    ScreenshotAdapter adapter = new ScreenshotAdapter(questionHolder.screenshotList.getContext(), true);
                    adapter.clickListener = screenshotListener;
                    questionHolder.screenshotList.setAdapter(adapter);
                    adapter.replacePaths(detail.getData().getScreenshot());
                } else {
                    questionHolder.screenshotList.setVisibility(View.GONE);
                }
                break;
            case TYPE_REPLY:
                ReplyViewHolder replyHolder = ((ReplyViewHolder) holder);
                List<ReplysBean> replys = detail.getData().getReplys();
                if (replys == null || replys.isEmpty()) {
                    return;
                }
                // Reply rows start at position 1, so position - 1 indexes the reply list: position
                // 3 binds replys.get(2).
                ReplysBean reply = replys.get(position - 1);
                // user_id "0" selects the user layout, which fills content, date and the
                // screenshot strip. Any other id selects the admin layout, and that branch fills
                // only content and date and leaves the strip untouched.
                if (reply.getUser_id().equals("0")) {
                    replyHolder.adminLayout.setVisibility(View.GONE);
                    replyHolder.userLayout.setVisibility(View.VISIBLE);
                    replyHolder.userContent.setText(reply.getContent());
                    replyHolder.userDate.setText(reply.getDate());

                    //图片非空时显示截图列表
                    if (reply.getScreenshot() != null && !reply.getScreenshot().isEmpty()) {
                        replyHolder.screenshotList.setVisibility(View.VISIBLE);
                        List<String> paths = reply.getScreenshot();
                        // Four or more screenshots widen the strip to 70% of the screen width: on
                        // a 1080-pixel-wide screen that is (int)(756.0) = 756 pixels. The cast
                        // requires the strip's parent to give it LinearLayout parameters.
                        if (paths.size() >= 4) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) replyHolder.screenshotList
                                    .getLayoutParams();
                            params.width = (int) (ScreenUtils.getScreenWidth() * 0.7);
                            replyHolder.screenshotList.setLayoutParams(params);
                        } else {
                            // A recycled holder may still carry the wider strip: back to wrap_content.
                            ViewGroup.LayoutParams params = replyHolder.screenshotList.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            replyHolder.screenshotList.setLayoutParams(params);
                        }
                        ScreenshotAdapter adapter = new ScreenshotAdapter(replyHolder.screenshotList.getContext(), true);
                        adapter.clickListener = screenshotListener;
                        replyHolder.screenshotList.setAdapter(adapter);
                        adapter.replacePaths(paths);
                    } else {
                        replyHolder.screenshotList.setVisibility(View.GONE);
                    }
                } else {
                    replyHolder.userLayout.setVisibility(View.GONE);
                    replyHolder.adminLayout.setVisibility(View.VISIBLE);
                    replyHolder.adminContent.setText(reply.getContent());
                    replyHolder.adminDate.setText(reply.getDate());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One question row plus one row per reply: three replies give 4 items.
        return detail == null ? 0 : detail.getData().getReplys().size() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        return position == 0 ? TYPE_QUESTION : TYPE_REPLY;
    }

}
