/*
 * Contract for paging the feedback list and marking one entry read.
 */
package unnamed;

public interface FeedbackPresenter {

  void loadPage(int nextPage);

  void markOpinionRead(String opinionId);
}
