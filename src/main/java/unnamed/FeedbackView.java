package unnamed;

import com.yixia.videomaster.data.api.feedback.FeedbackListResult;

/**
 * View side of the feedback screen. showOpinionRead receives the id of the item that was marked
 * read.
 */
public interface FeedbackView extends MvpView<FeedbackPresenter> {

  void showFeedbackList(FeedbackListResult opinion);

  void showLoadMore();

  void showOpinionRead(String opinionId);

  void showState(LoadState state);
}
