/*
 * Loads one page of feedback from the feedback service and marks an entry read, pushing each
 * outcome to a FeedbackView. Requests are subscribed on the io scheduler and observed on the
 * main-thread scheduler, so the view calls run there. The constructor registers the presenter with
 * its view, so create wires both sides in one call.
 */
package unnamed;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.Result;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.feedback.FeedbackListResult;

import rx.schedulers.Schedulers;

public class FeedbackPresenterImpl implements FeedbackPresenter {

  private static final String TAG = FeedbackPresenterImpl.class.getSimpleName();

  public static FeedbackPresenterImpl create(FeedbackView view) {
    return new FeedbackPresenterImpl(view);
  }

  FeedbackView view;

  private FeedbackPresenterImpl(FeedbackView view) {
    this.view = view;
    // The constructor is private, so create is the only way to get a presenter, and every
    // presenter is attached to its view.
    this.view.setPresenter(this);
  }

  @Override public void loadPage(final int page) {
    ParameterMap requestParams = new ParameterMap();
    requestParams.put("method", "app_feedback_list");
    requestParams.put("sess_id", UserSession.getSessionId());
    requestParams.put("page", String.valueOf(page));
    // Fixed page size of 20; the last-page arithmetic below assumes the same 20.
    requestParams.put("page_num", "20");
    Observable observable = ServiceGenerator.getInstance()
        .getFeedbackService()
        .getFeedbackList(requestParams.transformMap())
        .subscribeOn(Schedulers.io())
        .observeOn(MainThreadScheduler.getInstance());
    Observable.subscribe(new ResultSubscriber() {
      @Override public void onNext(Object o) {
        FeedbackListResult result = (FeedbackListResult) o;
        // A result code of zero or below is treated as an error, and the data is not read.
        if (result.getResult() > 0) {
          if (result.getData().getList().isEmpty()) {
            view.showState(LoadState.EMPTY);
          } else {
            view.showState(LoadState.SUCCESS);
            view.showFeedbackList(result);
            // Ceiling division: total_num 45 gives (45 + 19) / 20 = 3 and 40 gives 2, so the last
            // page is the first page that calls showLoadMore.
            if (page >= (Integer.valueOf(result.getData().getTotal_num()) + 19) / 20) {
              view.showLoadMore();
            }
            // The unread count is updated only after a non-empty, successful page.
            App.instance.unreadFeedbackCount.set(result.getData().getUnread_num());
          }
        } else {
          view.showState(LoadState.ERROR);
        }
      }

      @Override public void onCompleted() {
      }

      @Override public void onError(Throwable e) {
        e.printStackTrace();
        view.showState(LoadState.ERROR);
      }
    }, observable);
  }

  @Override public void markOpinionRead(final String opinionId) {
    ParameterMap map = new ParameterMap();
    map.put("method", "app_feedback_read");
    map.put("sess_id", UserSession.getSessionId());
    map.put("feedback_id", opinionId);
    Observable observable = ServiceGenerator.getInstance()
        .getFeedbackService()
        .requestReadOpinion(map.transformMap())
        .subscribeOn(Schedulers.io())
        .observeOn(MainThreadScheduler.getInstance());
    Observable.subscribe(new ResultSubscriber() {
      @Override public void onNext(Object o) {
        // The view hears about the read only when the result is positive; a failed result leaves
        // it unchanged, and an error is only printed.
        if (((Result) o).result > 0) {
          view.showOpinionRead(opinionId);
        }
      }

      @Override public void onCompleted() {
      }

      @Override public void onError(Throwable e) {
        e.printStackTrace();
      }
    }, observable);
  }
}
