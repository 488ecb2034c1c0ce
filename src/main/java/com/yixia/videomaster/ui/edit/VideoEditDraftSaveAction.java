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
    final String projectPath;
    final String thumbnailPath;

    VideoEditDraftSaveAction(final VideoEditActivity activity, final String projectPath, final String thumbnailPath) {
        this.activity = activity;
        this.projectPath = projectPath;
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public final void call(final Object value) {
        // The value from the upstream step is the project info JSON.
        final String projectInfoJson = (String) value;
        new StringBuilder("doOnNext, Thread: ").append(Thread.currentThread().getName());

        // Builds the draft name as the MD5 of project path, project XML path, media-list JSON and
        // project info JSON, so changing any of them gives a new name.
        final String mediaListJson = Draft.mediaListToJson(SelectedMediaList.list());

        final StringBuilder hashInput = new StringBuilder(this.projectPath);
        hashInput.append(StoragePaths.getProjectXmlPath());
        hashInput.append(mediaListJson);
        hashInput.append(projectInfoJson);
        activity.draftName = NetworkUtils.md5(hashInput.toString());
        // A changed project invalidates any earlier upload of it
        if (!activity.draftName.equals(activity.draftMd5)) {
            UploadVideoRepository.getInstance().delete(StoragePaths.getProjectPath());
            UserUploadedVideoRepository.getInstance().delete(UserSession.getSessionId(), StoragePaths.getProjectPath());
        }
        // The new hash is kept, so the next save deletes uploads only if something changed again.
        activity.draftMd5 = activity.draftName;
        // Duration is multiplied by 1000 and truncated to int before formatting, so 12.5 becomes
        // 12500.
        DraftRepository.getInstance().saveProjectInfo(this.projectPath, StoragePaths.getProjectXmlPath(), mediaListJson, this.thumbnailPath, projectInfoJson, TimeFormatter.format((int)(VideoEditManager.getSequenceDuration() * 1000.0f)), activity.draftName);
    }
}
