package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

/**
 * Holds the views of one reply row. A row has two alternative layouts, one for replies with
 * user_id "0" and one for all others, and FeedbackDetailAdapter shows exactly one of them per bind
 * and fills its content and date. Only the branch for the first layout fills the screenshot strip;
 * the adapter sets the strip's width from the screenshot count.
 */
final class ReplyViewHolder extends RecyclerView.ViewHolder {

    LinearLayout userLayout;
    RelativeLayout adminLayout;
    TextView userContent;
    TextView userDate;
    RecyclerView screenshotList;
    TextView adminContent;
    TextView adminDate;
    public ReplyViewHolder(final View itemView) {
        super(itemView);
        userLayout = (LinearLayout) itemView.findViewById(R.id.feedback_detail_reply_user);
        adminLayout = (RelativeLayout) itemView.findViewById(R.id.feedback_detail_reply_admin);
        userContent = (TextView) itemView.findViewById(R.id.feedback_detail_reply_content);
        userDate = (TextView) itemView.findViewById(R.id.feedback_detail_reply_date);
        adminContent = (TextView) itemView.findViewById(R.id.feedback_detail_reply_admin_content);
        adminDate = (TextView) itemView.findViewById(R.id.feedback_detail_reply_admin_date);
        screenshotList = (RecyclerView) itemView.findViewById(R.id.feedback_detail_reply_screenshot);
    }
}
