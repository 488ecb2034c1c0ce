/*
 * Everything the record presenter can change on screen: enabling and showing controls, clip list
 * and progress, timing, filters, status texts, tips, and loading and error states. setPresenter
 * comes from MvpView.
 */
package unnamed;

public interface RecordView extends MvpView<RecordController> {

    void setRecordEnabled(boolean enabled);

    void setMergeEnabled(boolean enabled);

    void setDeleteEnabled(boolean enabled);

    void setNextEnabled(boolean enabled);

    void setFlashEnabled(boolean enabled);

    void setBeautyEnabled(boolean enabled);

    void setFilterEnabled(boolean enabled);

    void setZoomEnabled(boolean enabled);

    void setClipCount(int count);

    void setProgress(float progress);

    void setTimeLimit(int max);

    void setFilterIndex(int index);

    void setIndicatorVisibility(int visibility);

    void updateTime(float time);

    void removeLastClip();

    void clearClips();

    void showError();

    void applyFilter();

    void showLoading();

    void hideLoading();

    void showIdle();

    void onCameraOpened();

    void showPreview();

    /**
     * Takes raw status codes; RecordPresenter passes 228 before merging clips.
     */
    void setStatus(int status);

    void showFinish();

    void resetView();

    void setFlashVisible(boolean visible);

    void setSwitchVisible(boolean visible);

    void setCameraSwitchEnabled(boolean enabled);

    void showTip(int resId);

    void hideControls();

    void setDeleteVisible(boolean visible);

    void setStatusText(int resId);
}
