/*
 * Looks up the row's root, screenshot list, content text and unread dot by id once, when the
 * holder is created, so every bind reuses them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

final class FeedbackViewHolder extends RecyclerView.ViewHolder {

    View rootView;

    RecyclerView screenshotList;

    TextView contentText;

    View unreadDot;

    public FeedbackViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        screenshotList = (RecyclerView) itemView.findViewById(R.id.recycle_feedback_item_screenshot);
        contentText = (TextView) itemView.findViewById(R.id.text_feedback_item_content);
        unreadDot = itemView.findViewById(R.id.feedback_item_unread_dot);
    }
}
