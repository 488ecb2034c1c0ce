/*
 * Writes a cover thumbnail from the first clip of the current edit and then saves the project XML,
 * as a Callable that returns no value. The first clip's file extension picks how its size is read:
 * JPEG files go through the image-size helper and MP4/MOV files through the video-size helper.
 * Both then feed the same cropped-thumbnail writer, using the screen width and the project frame
 * ratio.
 */
package com.yixia.videomaster.ui.edit;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import java.util.concurrent.Callable;

import unnamed.NetworkUtils;
import unnamed.ScreenUtils;
import unnamed.StoragePaths;
import unnamed.ThumbnailUtils;

final class VideoEditCoverAndProjectCallable implements Callable {
    final VideoEditActivity activity;
    final String thumbnailPath;

    VideoEditCoverAndProjectCallable(final VideoEditActivity activity, final String thumbnailPath) {
        this.activity = activity;
        this.thumbnailPath = thumbnailPath;
    }

    public final Object call() throws Exception {
        new StringBuilder("Thread: ").append(Thread.currentThread().getName());
        final String clipFilePath = VideoEditManager.getClipFilePath(0);
        // The cover is taken from the first clip, which may be an image or a video
        if (!clipFilePath.endsWith(".jpeg") && !clipFilePath.endsWith(".jpg") && !clipFilePath.endsWith(".JPEG") && !clipFilePath.endsWith(".JPG")) {
            // Only lower-case and all-upper-case extensions match, so a clip named with another
            // case or type (for example .Mp4 or .png) gets no thumbnail, but the project is still
            // saved.
            if (clipFilePath.endsWith(".mp4") || clipFilePath.endsWith(".mov") || clipFilePath.endsWith(".MP4") || clipFilePath.endsWith(".MOV")) {
                final int[] videoSize = ThumbnailUtils.getVideoSize(clipFilePath);
                ThumbnailUtils.saveVideoThumbnailCropped(clipFilePath, this.thumbnailPath, videoSize[0], videoSize[1], ScreenUtils.getScreenWidth(), ProjectInfo.getFrameRatio());
            }
        }
        else {
            final int[] imageSize = NetworkUtils.getImageSize(clipFilePath);
            ThumbnailUtils.saveVideoThumbnailCropped(clipFilePath, this.thumbnailPath, imageSize[0], imageSize[1], ScreenUtils.getScreenWidth(), ProjectInfo.getFrameRatio());
        }
        // An exception from the thumbnail step ends the call before the project is saved.
        VideoEditManager.saveProject(StoragePaths.getProjectXmlPath());
        return null;
    }
}
