package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.videomaster.R;

/**
 * Holds the views of the question row in the feedback detail list: the question text, its date and
 * the horizontal screenshot strip, which FeedbackDetailAdapter sets up when the holder is created.
 */
final class QuestionViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    RecyclerView screenshotList;
    TextView dateView;


    public QuestionViewHolder(final View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.feedback_detail_question);
        dateView = (TextView) itemView.findViewById(R.id.feedback_detail_question_date);
        screenshotList = (RecyclerView) itemView.findViewById(R.id.feedback_detail_question_screenshot);
    }
}
