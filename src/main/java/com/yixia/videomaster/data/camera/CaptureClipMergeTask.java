/*
 * Joins recorded clips into one video on a worker thread. It writes an ffmpeg concat list of clip
 * paths, runs the concat command, waits by polling until it finishes, and then registers the
 * result as the sole selected media. Results go back as Handler messages: 307 with a thumbnail
 * path on success, 310 with a clip index when a clip file is missing, 311 when no output file
 * appears, and 308 when the list file can't be written.
 */
package com.yixia.videomaster.data.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.xinmei365.fontsdk.FontCenter;
import com.yixia.videoedit.CaptureManager;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import unnamed.AssetCopier;
import unnamed.NetworkUtils;
import unnamed.StoragePaths;
import unnamed.ThumbnailUtils;
import unnamed.VideoUtils;

public class CaptureClipMergeTask implements Runnable {

	public interface OnClipBeDeletedListener {

		void onClipBeDeleted(CaptureClip clip);

	}

	private List<CaptureClip> mClipList;
	private OnClipBeDeletedListener mClipBeDeletedListener;
	private Handler uiHandler;

	public CaptureClipMergeTask(List<CaptureClip> clipList, Handler handler) {
		mClipList = clipList;
		uiHandler = handler;
	}

	public void setClipBeDeletedListener(OnClipBeDeletedListener listener) {
		mClipBeDeletedListener = listener;
	}

	@Override
	public void run() {
		// Builds one line per clip in ffmpeg concat-demuxer form: file '<path>' followed by CRLF.
		StringBuilder clipPath = new StringBuilder();
		for (int i = 0; i < mClipList.size(); i++) {
			CaptureClip clip = mClipList.get(i);
			File clipFile = new File(clip.getPath());
			// A single missing file stops the whole merge before ffmpeg runs. The listener hears
			// about that clip and the UI gets message 310 with its index.
			if (!clipFile.exists()) {
				if (mClipBeDeletedListener != null) {
					mClipBeDeletedListener.onClipBeDeleted(clip);
				}
				uiHandler.sendMessage(uiHandler.obtainMessage(310, clip.getIndex()));
				return;
			}
			clipPath.append("file");
			clipPath.append(" '" + clip.getPath() + "'");
			clipPath.append("\r\n");
		}
		String clipFullPath = writeClipListFile(clipPath.toString());
		if(!TextUtils.isEmpty(clipFullPath)){
			String compundFilePath = StoragePaths.createVideoPath();
			// -y overwrites the output, -safe 0 lets the list hold absolute paths, and -c copy
			// joins streams without re-encoding.
			String exportCmd = "ffmpeg -y -f concat -safe 0 -i " + clipFullPath + " -c copy " + compundFilePath;
			YXVideoEditInterface.getInstance().ffmpegCmdStart(exportCmd);
			// Blocks until the native command reports finished, because ffmpegCmdStart does not
			// wait; the boolean it returns is ignored.
			checkCmdResult();
			File compundFile = new File(compundFilePath);
			// Success is judged only by whether the output file exists.
			if(compundFile.exists()){
				Media compundMedia = saveCompoundMedia(compundFilePath);
				String thumbPath = getThumbnailPath(compundMedia,0);
				uiHandler.sendMessage(uiHandler.obtainMessage(307, thumbPath));
			}else{
				uiHandler.sendEmptyMessage(311);
			}
		}else{
			uiHandler.sendEmptyMessage(308);
		}
	}

	/**
	 * Tries to save a frame of the video as a thumbnail. num counts attempts, so calls with 0
	 * through 3 give four tries in all, and after that it returns null.
	 */
	private String getThumbnailPath(Media mMedia,int num){
		if(num>3){
			return null;
		}else{
			Bitmap b = VideoUtils.getVideoFrame(mMedia.getPath());
			String thumpnailPath = AssetCopier.getCaptureDir() + File.separator + VideoUtils.generateThumbnailName();
			if(ThumbnailUtils.saveBitmap(b, thumpnailPath)){
				return thumpnailPath;
			}else{
				return getThumbnailPath(mMedia, ++num);
			}
		}
	}
	
	private String writeClipListFile(String clipPath) {
		String listPath = null;
		try {
			// Uses a fixed name in the capture directory, so each merge overwrites the previous
			// list.
			File listFile = NetworkUtils.createFile(AssetCopier.getCaptureDir() + File.separator + "filelist.txt");
			if (listFile != null) {
				NetworkUtils.writeText(clipPath, listFile);
				listPath = listFile.getAbsolutePath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return listPath;
	}

	/**
	 * Sleeps 100 ms between checks. It has no timeout and keeps looping even when interrupted.
	 */
	private boolean checkCmdResult() {
		do {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		} while (!CaptureManager.getInstance().ffmpegCmdFinished());
		return true;
	}

	/**
	 * 处理合成后视频并保存媒体信息
	 */
	private Media saveCompoundMedia(String compoundFilePath)
	{
		Media mMedia = new Media();
		mMedia.setId("0");
		mMedia.setPath(compoundFilePath);
		mMedia.setDate(new Date().getTime());
		mMedia.setMediaType(1);
		mMedia.setDuration(Long.parseLong(VideoUtils.getVideoDuration(compoundFilePath)));
		NetworkUtils.scanFile(FontCenter.context, new File(mMedia.getPath()));
		CaptureManager.getInstance().saveWork(mMedia);
		// Replaces whatever media was selected with just the merged video.
		SelectedMediaList.clear();
		SelectedMediaList.add(mMedia);
		return mMedia;
	}
	
}
