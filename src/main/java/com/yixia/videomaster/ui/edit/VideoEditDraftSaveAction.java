package com.yixia.videomaster.ui.edit;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.DraftRepository;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.shared.UserUploadedVideoRepository;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;

import unnamed.NetworkUtils;
import unnamed.RxAction;
import unnamed.StoragePaths;
import unnamed.TimeFormatter;
import unnamed.UserSession;

final class VideoEditDraftSaveAction implements RxAction {
    final VideoEditActivity activity;
    final String prefix;
    final String name;

    VideoEditDraftSaveAction(final VideoEditActivity activity, final String prefix, final String name) {
        this.activity = activity;
        this.prefix = prefix;
        this.name = name;
    }

    @Override
    public final void call(final Object o) {
        // The value from the upstream step is used as the cover string.
        final String cover = (String) o;
        final String s = VideoEditActivity.TAG;
        new StringBuilder("doOnNext, Thread: ").append(Thread.currentThread().getName());

        // Builds the draft name as the MD5 of prefix, project XML path, media-list JSON and cover,
        // so changing any of them gives a new name.
        final String json = Draft.mediaListToJson(SelectedMediaList.list());

        final StringBuilder append2 = new StringBuilder(this.prefix);
        append2.append(StoragePaths.getProjectXmlPath());
        append2.append(json);
        append2.append(cover);
        activity.draftName = NetworkUtils.md5(append2.toString());
        // A changed project invalidates any earlier upload of it
        if (!activity.draftName.equals(activity.draftMd5)) {
            UploadVideoRepository.getInstance().delete(StoragePaths.getProjectPath());
            UserUploadedVideoRepository.getInstance().delete(UserSession.getSessionId(), StoragePaths.getProjectPath());
        }
        // The new hash is kept, so the next save deletes uploads only if something changed again.
        activity.draftMd5 = activity.draftName;
        // Duration is multiplied by 1000 and truncated to int before formatting, so 12.5 becomes
        // 12500.
        DraftRepository.getInstance().saveProjectInfo(this.prefix, StoragePaths.getProjectXmlPath(), json, this.name, cover, TimeFormatter.format((int)(VideoEditManager.getSequenceDuration() * 1000.0f)), activity.draftName);
    }
}
