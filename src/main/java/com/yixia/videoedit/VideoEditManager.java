/*
 * Wraps one native video editing engine behind static methods and keeps the app's own timelines
 * and per-clip edit records in step with it. Most methods forward straight to
 * YXVideoEditInterface.getInstance(). Clip-structure edits (create, import, delete, move, speed,
 * duplicate) first change the engine, then replay the same change on SubtitleTimeline,
 * VideoTimeline, ClipManager, MusicTimeline, RecordTimelineManager and ProjectInfo, and pause a
 * given player. Static flags record whether the library, the engine and a restored project are
 * live, and they gate initEngine, createScene and restoreProject. Mark times are in tenths of a
 * second and are divided by 10 before reaching the engine.
 */
package com.yixia.videoedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Surface;

import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videoedit.subtitle.YXMapSourceMgr;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.FontsManager;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.subtitle.TextStyle;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import unnamed.Clip;
import unnamed.ClipManager;
import unnamed.ColorUtils;
import unnamed.MusicMarkManager;
import unnamed.MusicTimeline;
import unnamed.RecordTimelineManager;
import unnamed.SubtitleTimeline;
import unnamed.VideoPlayerControl;
import unnamed.VideoTimeline;

public class VideoEditManager {

	private static final String TAG = VideoEditManager.class.getSimpleName();

	private static String sClipPath;
	/**
	 * True once initEngine, createScene or restoreProject has succeeded. While it is true,
	 * initEngine and createScene return true at once without touching the engine. destroyEngine,
	 * release, reset and changeEngineFlag set it back to false.
	 */
	private static boolean sInitEngine = false;
	/**
	 * Set by restoreProject on any attempt, successful or not, and cleared only by destroyEngine,
	 * release and reset. While it is set, restoreProject returns false without calling the engine.
	 */
	private static boolean sProjectRestored = false;
	/**
	 * Set only by init and never cleared in this class, so the library init runs at most once per
	 * process.
	 */
	private static boolean sInitLibrary = false;

	public static void setPlaybackCallback(YXVideoEditInterface.IYXPlayCallback callback) {
		YXVideoEditInterface.getInstance().setPlaybackCallback(callback);
	}

	// 设置回调方法
	public static void setCallback(IYXVideoEditCallBack iYXVideoEditCallBack) {
		YXVideoEditInterface.getInstance().SetVideoEditCallBack(iYXVideoEditCallBack);
	}

	// 清除回调
	public static void clearEditCallback() {
		YXVideoEditInterface.getInstance().clearEditCallback();
	}

	// 清除回调
	public static void clearPlayCallback() {
		YXVideoEditInterface.getInstance().clearPlayCallback();
	}

	// 初始化函数,仅初始化库
	public static void init() {
		if (!sInitLibrary) {
			// The library init runs only on the first call. Later calls, including calls after
			// destroyEngine or release, do nothing.
			YXVideoEditInterface.getInstance().init();
			sInitLibrary = true;
		}
	}

	public static boolean initEngine() {
		// 仅初始化一次
		if (sInitEngine) {
			return true;
		}
		// Only a successful start is cached. A false result leaves the flag clear, so the next
		// call tries the engine again.
		sInitEngine = YXVideoEditInterface.getInstance().initEngine(false);
		return sInitEngine;
	}

	public static boolean createScene(String[] clip_path, String[] music_path, String[][] json_effect_info,
			int loop_flag) {
		// 仅初始化一次
		if (sInitEngine) {
			return true;
		}
		// All six local stores are emptied before the scene is created, so the loop below fills
		// them only with this scene's clips and appends to nothing left over.
		SubtitleTimeline.clearAll();
		VideoTimeline.clearAll();
		ClipManager.clearClips();
		MusicMarkManager.clearMarks();
		MusicTimeline.clearAll();
		RecordTimelineManager.clearMarks();

		sInitEngine = YXVideoEditInterface.getInstance().createScene(clip_path, music_path, json_effect_info, loop_flag);

		// The clip count comes from the engine after creation, and the loop runs whatever
		// createScene returned. A failed scene that reports zero clips leaves every store empty.
		final int clipCount = getClipNumbers();
		for (int i = 0; i < clipCount; i++) {
			float inTime = getClipSequenceIn(i);
			float outTime = getClipSequenceOut(i);
			// Clip lengths are kept in tenths of the engine's time unit. For example, a clip whose
			// sequence in is 2.0 and out is 5.5 becomes a Clip of length 35.0.
			Clip clip = new Clip((outTime - inTime) * 10);
			// Each store is given its own clip.copy() rather than the same Clip object.
			SubtitleTimeline.addClip(clip.copy());
			VideoTimeline.addClip(clip.copy());
			ClipManager.addClip(clip.copy());
			// This runs once per clip inside the loop, after ClipManager has just grown by one
			// clip.
			MusicMarkManager.trimMarksToSequence();
			MusicTimeline.addClip(clip.copy());
			RecordTimelineManager.addClip(clip.copy());

			// One EditInfo is appended per clip in engine order, so edit info index i matches
			// engine clip i. The later index-based setters rely on that.
			ProjectInfo.addEditInfo();
		}

		return sInitEngine;
	}

	public static boolean slipTrimClip(int iIndex, float offset, VideoPlayerControl player) {
		boolean result = YXVideoEditInterface.getInstance().slipTrimClip(iIndex, offset);
		if (player != null) {
			// The player is paused only after the engine call, and only when a player is passed.
			// The engine result is returned either way.
			player.pause();
		}
		return result;
	}

	// 设置TrimIn时间
	// iIndex 指定的Clip
	// 返回设置是否成功
	public static boolean setTrimIn(int iIndex, float trimIn) {
		// Changes only the engine. No local timeline or EditInfo is updated here or in setTrimOut.
		return YXVideoEditInterface.getInstance().setTrimIn(iIndex, trimIn);
	}

	// 设置TrimOut时间
	// iIndex 指定的Clip
	// 返回设置是否成功
	public static boolean setTrimOut(int iIndex, float trimOut) {
		return YXVideoEditInterface.getInstance().setTrimOut(iIndex, trimOut);
	}

	/**
	 * 删除所有背景音乐
	 */
	public static void deleteAllMusic() {

		// Removes the engine entry of every mark in the three music stores, using the id each mark
		// holds. The marks themselves stay, so resetMusic can add them back later. Every mark in
		// these stores must be a MusicMark, or the cast throws ClassCastException.
		List<? extends Mark> realtimeMarks = MusicMarkManager.getMarks();
		for (Mark mark : realtimeMarks) {
			MusicMark musicMark = (MusicMark) mark;
			deleteBGMusic(musicMark.getMusicId());
		}

		List<? extends Mark> filmMovieMarks = MusicTimeline.getMarks();
		for (Mark mark : filmMovieMarks) {
			MusicMark musicMark = (MusicMark) mark;
			deleteBGMusic(musicMark.getMusicId());
		}

		List<? extends Mark> audioFrequencyMarks = RecordTimelineManager.getMarks();
		for (Mark mark : audioFrequencyMarks) {
			MusicMark musicMark = (MusicMark) mark;
			deleteBGMusic(musicMark.getMusicId());
		}
	}

	/**
	 * 恢复音乐
	 */
	public static void resetMusic() {

		// Rebuilds the engine music from the marks of all three stores. For each mark it deletes
		// the old engine entry, adds the file again at the mark's start, stores the new id, and
		// reapplies trim, volume and fades. Callers run it after the marks have been moved or
		// trimmed, so the engine follows the updated marks.
		List<? extends Mark> realtimeMarks = MusicMarkManager.getMarks();
		for (Mark mark : realtimeMarks) {
			MusicMark musicMark = (MusicMark) mark;
			deleteBGMusic(musicMark.getMusicId());
			// The id returned by addBGMusic replaces the old one in the mark, so later deletes
			// target the new entry. The start is converted from tenths, so a start of 125 becomes
			// 12.5.
			musicMark.setMusicId(addBGMusic(musicMark.getPath(), (musicMark.getStart()) / 10f));
			changeBGMusicTrimIn(musicMark.getMusicId(), musicMark.getTrimIn());
			changeBGMusicTrimOut(musicMark.getMusicId(), musicMark.getTrimOut());
			setBGMusicVolume(musicMark.getMusicId(), musicMark.getVolume());
			// Fades are always switched on here, using the fade times stored in the mark. A mark
			// with zero fade times is still sent with fading enabled.
			setBGMusicFadeInOut(musicMark.getMusicId(), true, musicMark.getFadeInTime(), musicMark.getFadeOutTime());
		}

		List<? extends Mark> filmMovieMarks = MusicTimeline.getMarks();
		for (Mark mark : filmMovieMarks) {
			MusicMark musicMark = (MusicMark) mark;
			deleteBGMusic(musicMark.getMusicId());
			musicMark.setMusicId(addBGMusic(musicMark.getPath(), (musicMark.getStart()) / 10f));
			changeBGMusicTrimIn(musicMark.getMusicId(), musicMark.getTrimIn());
			changeBGMusicTrimOut(musicMark.getMusicId(), musicMark.getTrimOut());
			setBGMusicVolume(musicMark.getMusicId(), musicMark.getVolume());
			setBGMusicFadeInOut(musicMark.getMusicId(), true, musicMark.getFadeInTime(), musicMark.getFadeOutTime());
		}

		List<? extends Mark> audioFrequencyMarks = RecordTimelineManager.getMarks();
		for (Mark mark : audioFrequencyMarks) {
			MusicMark musicMark = (MusicMark) mark;
			deleteBGMusic(musicMark.getMusicId());
			musicMark.setMusicId(addBGMusic(musicMark.getPath(), (musicMark.getStart()) / 10f));
			changeBGMusicTrimIn(musicMark.getMusicId(), musicMark.getTrimIn());
			changeBGMusicTrimOut(musicMark.getMusicId(), musicMark.getTrimOut());
			setBGMusicVolume(musicMark.getMusicId(), musicMark.getVolume());
			setBGMusicFadeInOut(musicMark.getMusicId(), true, musicMark.getFadeInTime(), musicMark.getFadeOutTime());
		}
	}

	// 裁剪clip
	public static boolean trimClip(int iIndex, float trimIn, float trimOut, VideoPlayerControl player) {
		String log = "Trim clip, trimIn: " + trimIn + ", trimOut: " + trimOut + ", clipIndex: " + iIndex;
		// The non-short-circuit & makes setTrimOut run even when setTrimIn fails. The result is
		// true only if both succeed.
		boolean result = setTrimIn(iIndex, trimIn) & setTrimOut(iIndex, trimOut);

		if (player != null) {
			player.pause(); // 暂停编辑
		}

		return result;
	}

	// 分割clip
	public static boolean splitClip(int iIndex, float fSplitTimeNs, VideoPlayerControl player) {
		boolean result;
		// Only the engine clip is split here. The player is then paused, and the engine result is
		// returned.
		result = YXVideoEditInterface.getInstance().splitClip(iIndex, fSplitTimeNs);

		if (player != null) {
			player.pause(); // 暂停编辑
		}

		return result;
	}

	// 删除clip
	public static boolean deleteClip(int iIndex, VideoPlayerControl player) {
		return deleteClip(iIndex, false, player);
	}

	// 删除clip
	public static boolean deleteClip(int iIndex, boolean onlyDeleteClipInLibrary, VideoPlayerControl player) {
		// The engine deletes the clip first, and the local stores are updated afterwards whether
		// or not that call succeeded.
		boolean result = YXVideoEditInterface.getInstance().deleteClip(iIndex);

		if (player != null) {
			player.pause(); // 暂停编辑
		}

		// Passing true limits the change to the engine. The local timelines, edit info and
		// background music are left as they were.
		if (!onlyDeleteClipInLibrary) {
			// Engine music is deleted while the marks still hold their current ids. The stores are
			// then updated, and resetMusic re-adds the music from the updated marks.
			deleteAllMusic();
			SubtitleTimeline.removeClip(iIndex);
			VideoTimeline.removeClip(iIndex);
			ClipManager.removeClipAt(iIndex);
			MusicMarkManager.trimMarksToSequence();
			MusicTimeline.removeClip(iIndex);
			RecordTimelineManager.removeClipAt(iIndex);

			// Removing the EditInfo at the same index keeps edit info index i aligned with engine
			// clip i after the deletion.
			ProjectInfo.deleteEditInfo(iIndex);

			resetMusic();
		}

		return result;
	}

	// 速度变化
	public static boolean speedClip(int iIndex, final float scale_audio, VideoPlayerControl player) {
		boolean result = YXVideoEditInterface.getInstance().speedClip(iIndex, scale_audio);
		if (player != null) {
			player.pause(); // 暂停编辑
		}
		// The previous speed defaults to 1.0 when no EditInfo exists for the index. The
		// store-scaling calls below then treat the clip as having played at normal speed.
		EditInfo editInfo = ProjectInfo.getEditInfo(iIndex);
		float speedBackup = 1.F;
		if (editInfo != null) {
			speedBackup = editInfo.getSpeed();
			editInfo.setSpeed(scale_audio);
		}
		// All engine music is removed before the marks are rescaled, and resetMusic at the end
		// adds it back at the new positions.
		deleteAllMusic();
		// Each store is given both the new speed and the previous one, so it can rescale the clip
		// from the old speed rather than from 1.0.
		ClipManager.trimClipAndSync(iIndex, scale_audio, speedBackup);
		{
			// Re-places the first mark of the following clip and the last mark of the preceding
			// clip, trimming what they overlap. A null from getClip at either end skips that step.
			Clip nextClip = null;
			Clip clip = ClipManager.getClip(iIndex + 1);
			if (clip != null) {
				nextClip = clip;
			}
			if (nextClip != null) {
				TreeSet<Mark> nextMarkList = nextClip.markList;
				if (nextMarkList.size() > 0) {
					ClipManager.removeMark(nextMarkList.first());
				}
			}
			Clip previousClip = null;
			clip = ClipManager.getClip(iIndex - 1);
			if (clip != null) {
				previousClip = clip;
			}
			if (previousClip != null) {
				TreeSet<Mark> prevMarkList = previousClip.markList;
				if (prevMarkList.size() > 0) {
					ClipManager.removeMark(prevMarkList.last());
				}
			}
		}
		// The same index, new speed and previous speed go to each remaining store, so all
		// timelines are rescaled from the same pair of values.
		SubtitleTimeline.scaleClip(iIndex, scale_audio, speedBackup);
		VideoTimeline.scaleClip(iIndex, scale_audio, speedBackup);
		MusicMarkManager.trimMarksToSequence();
		MusicTimeline.trimMusicClip(iIndex, scale_audio, speedBackup);
		RecordTimelineManager.trimClipAndSync(iIndex, scale_audio, speedBackup);
		String log = "MusicTimeline: " + MusicMarkManager.getMarks();
		// Re-adds every music mark to the engine with the start and trim it has after rescaling.
		resetMusic();

		return result;
	}

	// 移动Clip(同时交换素材)
	public static boolean moveClip(int iSrcIndex, int iDstIndex, VideoPlayerControl player) {
		// The engine moves the clip first. ClipManager and RecordTimelineManager then get
		// swapClips while the other timelines get moveClip, each called with the same source and
		// destination.
		boolean result = YXVideoEditInterface.getInstance().moveClip(iSrcIndex, iDstIndex);
		if (player != null) {
			player.pause(); // 暂停编辑
		}

		SubtitleTimeline.moveClip(iSrcIndex, iDstIndex);
		VideoTimeline.moveClip(iSrcIndex, iDstIndex);
		ClipManager.swapClips(iSrcIndex, iDstIndex);
		MusicTimeline.moveClip(iSrcIndex, iDstIndex);
		RecordTimelineManager.swapClips(iSrcIndex, iDstIndex);

		return result;
	}

	// 插入素材
	public static boolean importClip(String media_path, int iIndex, VideoPlayerControl player) {
		return importClip(media_path, iIndex, false, player);
	}

	// 插入素材
	// onlyAddClipInLibrary = true 则只有编辑合成库中增加片断， 而不在 ClipManager、sub timeline、vdo timeline
	// 中增加片断。
	public static boolean importClip(String media_path, int iIndex, boolean onlyAddClipInLibrary,
			VideoPlayerControl player) {
		// Unlike the other edits, the player is paused here before the engine call.
		if (player != null) {
			player.pause(); // 暂停编辑
		}

		boolean result = YXVideoEditInterface.getInstance().importClip(media_path, iIndex);

		// iIndex 要插入的片断应该出现在该片断的位置
		// 因此 native importClip会插入到iIndex，而修改合成库则要插入iIndex+1
		int index = iIndex + 1;
		// Fit mode 1 is set on the new clip even when onlyAddClipInLibrary is true.
		setClipFitMode(index, 1);

		if (!onlyAddClipInLibrary) {
			// The new clip's length is read back from the engine at its final index and stored in
			// tenths, as in createScene.
			final float inTime = getClipSequenceIn(index);
			final float outTime = getClipSequenceOut(index);

			Clip clip = new Clip((outTime - inTime) * 10);
			SubtitleTimeline.addClip(clip.copy());
			ClipManager.addClip(clip.copy());
			VideoTimeline.addClip(clip.copy());

			MusicMarkManager.trimMarksToSequence();
			MusicTimeline.addClip(clip.copy());
			RecordTimelineManager.addClip(clip.copy());
			// The local timelines append the clip, so it is moved from the end to the index where
			// the engine and the edit info put it.
			int last = getClipNumbers() - 1;
			SubtitleTimeline.moveClip(last, index);
			VideoTimeline.moveClip(last, index);
			ClipManager.swapClips(last, index);
			MusicTimeline.moveClip(last, index);
			RecordTimelineManager.swapClips(last, index);

			// The EditInfo is inserted at the clip's final index, keeping edit info aligned with
			// the engine.
			ProjectInfo.addEditInfo(index);
		}
		return result;
	}

	// 克隆Clip
	public static boolean duplicateClip(int iIndex, VideoPlayerControl player) {
		// The engine duplicates the clip first. The local stores are then updated, and
		// ProjectInfo.copyEditInfo is given the source clip's EditInfo together with its index.
		boolean result = YXVideoEditInterface.getInstance().duplicateClip(iIndex);

		if (player != null) {
			player.pause(); // 暂停编辑
		}

		SubtitleTimeline.duplicateClip(SubtitleTimeline.getClip(iIndex));
		VideoTimeline.duplicateClip(VideoTimeline.getClip(iIndex));
		ClipManager.removeClip(ClipManager.getClip(iIndex));
		MusicTimeline.duplicateClip(MusicTimeline.getClip(iIndex));
		// 刷新多段背景音乐
		MusicMarkManager.trimMarksToSequence();
		RecordTimelineManager.removeClip(RecordTimelineManager.getClip(iIndex));

		ProjectInfo.copyEditInfo(ProjectInfo.getEditInfo(iIndex), iIndex);

		return result;
	}

	// 旋转Clip
	public static boolean rotateClip(int iIndex, int rotation, VideoPlayerControl player) {
		boolean result = YXVideoEditInterface.getInstance().rotateClip(iIndex, rotation);
		if (player != null) {
			player.pause(); // 暂停编辑
		}

		return result;
	}

	// 设置多段音乐音量
	public static boolean setBackGroundMusicClipVolume(int iClipIndex, float fVolume) {
		// The index is a multi-segment music clip index, not a video clip index.
		boolean result = YXVideoEditInterface.getInstance().setBackGroundMusicClipVolume(iClipIndex, fVolume);
		return result;
	}

	// 获取多段音乐音量
	public static float getBackGroundMusicClipVolume(int iClipIndex) {
		return YXVideoEditInterface.getInstance().getBackGroundMusicClipVolume(iClipIndex);
	}

	// 设置多段音乐淡入淡出
	public static boolean setBackGroundMusicClipFadeInOut(int iClipIndex, boolean fadeInOut, float fadeInTime,
			float fadeOutTime) {
		boolean result = YXVideoEditInterface.getInstance()
				.setBackGroundMusicClipFadeInOut(iClipIndex, fadeInOut, fadeInTime, fadeOutTime);
		return result;
	}

	// 设置视频音量
	public static boolean setClipVolume(int iIndex, float fVolume) {
		// The EditInfo is updated even if the engine call fails. The same holds for position
		// offset, filter, transition and rotation below.
		boolean result = YXVideoEditInterface.getInstance().setClipVolume(iIndex, fVolume);

		EditInfo editInfo = ProjectInfo.getEditInfo(iIndex);
		if (editInfo != null) {
			editInfo.setVolume(fVolume);
		}

		return result;
	}

	// 获取视频音量
	public static float getClipVolume(int iIndex) {
		return YXVideoEditInterface.getInstance().getClipVolume(iIndex);
	}

	// 设置视频适应模式
	public static boolean setClipFitMode(int iIndex, int fit_mode) {
		return YXVideoEditInterface.getInstance().setClipFitMode(iIndex, fit_mode);
	}

	// 设置视频位置偏移
	public static boolean setClipPosOffset(int iIndex, float posOffsetX, float posOffsetY) {
		String log = "setClipPosOffset, x: " + posOffsetX + ", y: " + posOffsetY;

		// Both offsets are stored in EditInfo so that a saved project can restore the clip's
		// position.
		boolean result = YXVideoEditInterface.getInstance().setClipPosOffset(iIndex, posOffsetX, posOffsetY);

		EditInfo editInfo = ProjectInfo.getEditInfo(iIndex);
		if (editInfo != null) {
			editInfo.setPosOffsetX(posOffsetX);
			editInfo.setPosOffsetY(posOffsetY);
		}

		return result;
	}

	// 获取视频位置偏移
	public static float getClipPosOffset(int iIndex, int iXorYAxis) {
		return YXVideoEditInterface.getInstance().getClipPosOffset(iIndex, iXorYAxis);
	}

	// 获取视频最大位移
	public static float getClipPosMaxOffset(int iIndex, int iXorYAxis) {
		final float result = YXVideoEditInterface.getInstance().getClipPosMaxOffset(iIndex, iXorYAxis);

		return result;
	}

	// 设置可视化素材特效参数
	public static boolean setImageMotionParams(int iIndex, float speed_Horizon, float speed_Vertical,
			float scale_speed, int fIsScaleAlone) {
		boolean result = YXVideoEditInterface.getInstance().setImageMotionParams(iIndex, speed_Horizon, speed_Vertical,
				scale_speed, fIsScaleAlone);

		return result;
	}

	// 设置视频滤镜
	public static boolean changeFilter(int iIndex, String filterType, String json_filter_info, VideoPlayerControl player) {
		// The filter type is recorded as the filter id and the JSON string as the filter path.
		boolean result = YXVideoEditInterface.getInstance().changeFilter(iIndex, filterType, json_filter_info);
		if (player != null) {
			player.pause(); // 暂停编辑
		}

		EditInfo editInfo = ProjectInfo.getEditInfo(iIndex);
		if (editInfo != null) {
			editInfo.setFilterId(filterType);
			editInfo.setFilterPath(json_filter_info);
		}

		return result;
	}

	// 设置音频滤镜
	public static boolean changeAudioFilter(int iIndex,String audio_effect_list) {
		boolean result = YXVideoEditInterface.getInstance().changeAudioFilter(iIndex,audio_effect_list);

		return result;
	}

	// 设置转场
	public static boolean changeTransition(int iIndex, String transitionType, VideoPlayerControl player) {
		// A null transition becomes an empty string, so the engine and EditInfo never receive
		// null.
		if (transitionType == null) {
			transitionType = "";
		}

		boolean result = YXVideoEditInterface.getInstance().changeTransition(iIndex, transitionType);
		if (player != null) {
			player.pause(); // 暂停编辑
		}

		EditInfo editInfo = ProjectInfo.getEditInfo(iIndex);
		if (editInfo != null) {
			editInfo.setTransition(transitionType);
		}

		return result;
	}

	// 设置转场
	public static boolean changeResetTransition(int iIndex, String transitionType) {
		if (transitionType == null) {
			transitionType = "";
		}

		// Changes only the engine: it neither pauses a player nor writes the transition to
		// EditInfo.
		boolean result1 = YXVideoEditInterface.getInstance().changeTransition(iIndex, transitionType);

		return result1;
	}

	// 转场预览
	// index: clip index
	// iTransitionType = 0,进入转场， iTransitionType = 1,退出转场
	// direction转场方向，上下左右等等
	public static void previewTransition(int index, float aPosition, int iTransitionType, int direction) {
		YXVideoEditInterface.getInstance().previewTransition(index, aPosition, iTransitionType, direction);
	}

	// 设置具体某一个特效的参数
	// nIndex clip index
	// aIndex 视频特效在clip视频特效列表的索引
	// json_key 视频特效参数的名称
	// json_value 视频特效参数的值
	public static boolean setVideoEffectParams(int nIndex, int aIndex, String json_key, int json_value) {
		boolean result = YXVideoEditInterface.getInstance().setVideoEffectParams(nIndex,  aIndex,
				json_key,  json_value);

		return result;
	}

	// 设置字符串类型的视频特效参数
	public static boolean setVideoEffectStringParams(int nIndex, int aIndex, String json_key, String json_value) {
		boolean result = YXVideoEditInterface.getInstance().setVideoEffectStringParams(nIndex,  aIndex,
				json_key,  json_value);

		return result;
	}

	// 设置可视化素材运动模式
	public static boolean setImageMotionMode(int iIndex, int motionMode) {
		boolean result = YXVideoEditInterface.getInstance().setImageMotionMode(iIndex, motionMode);

		return result;
	}

	// 视频附加旋转
	public static boolean setVideoExtraRotation(int index, int rotate) {
		// The rotation is recorded in EditInfo whether or not the engine call succeeded.
		boolean result = YXVideoEditInterface.getInstance().setVideoExtraRotation(index, rotate);

		EditInfo editInfo = ProjectInfo.getEditInfo(index);
		if (null != editInfo) {
			editInfo.setRotate(rotate);
		}

		return result;
	}

	// 设置视频音量
	public static boolean setVideoVolume(float fVolume) {
		boolean result = YXVideoEditInterface.getInstance().setVideoVolume(fVolume);
		return result;
	}

	// 设置背景音量
	public static boolean setBackgroundMusicVolume(float fVolume) {
		boolean result = YXVideoEditInterface.getInstance().setBackGroundMusicVolume(fVolume);
		return result;
	}

	// 获取视频音量
	public static float getVideoVolume() {
		return YXVideoEditInterface.getInstance().getVideoVolume();
	}

	// 获取背景音量
	public static float getBackgroundMusicVolume() {
		return YXVideoEditInterface.getInstance().getBackGroundMusicVolume();
	}

	// 增加背景音乐
	public static boolean addSingleBackgroundMusic(String path, float fInTime, float fOutTime) {
		boolean result = YXVideoEditInterface.getInstance().addSingleBackGroundMusic(path, fInTime, fOutTime);
		return result;
	}

	// 删除背景音乐
	public static boolean deleteBackgroundMusic() {
		boolean result = YXVideoEditInterface.getInstance().deleteBackGroundMusic();

		return result;
	}

	// 增加多段背景音乐
	public static boolean addMultiBackgroundMusic(String path, float fReallyInTime, float fRealityInTimeInMusicFile,
			float fRealityOutTimeInMusicFile) {
		boolean result = YXVideoEditInterface.getInstance().addMultiBackGroundMusic(path, fReallyInTime,
				fRealityInTimeInMusicFile, fRealityOutTimeInMusicFile);
		return result;
	}

	public static boolean deleteMultiMusicClip(int iClipIndex) {
		boolean result = YXVideoEditInterface.getInstance().deleteMultiMusicClip(iClipIndex);

		return result;
	}

	public static boolean addDynCaption(String szCaption, String szCaptionFontPath, int iCaptionColor,
			float fLeftBottomX, float fLeftBottomY, String szCaptionEffect, int iCaptionSep) {
		// 此方法永不返回
		while (true) {}
	}

	// 更改多段背景音乐
	public static boolean changeMultiBackgroundMusic(int iClipIndex, String path, float fInTime, float fTrimIn,
			float fTrimOut) {
		// The result of the delete is ignored. The method returns only whether adding the new
		// music succeeded.
		YXVideoEditInterface.getInstance().deleteMultiMusicClip(iClipIndex);
		boolean result2 = YXVideoEditInterface.getInstance().addMultiBackGroundMusic(path, fInTime, fTrimIn, fTrimOut);

		return result2;
	}

	// 新的普通Caption相关接口
	public static int applyPngSequenceEx(final String szConfigFile, float inTime) {
		// Returns the engine id of the new PNG-sequence caption. The changeCaption* setters take
		// that same id.
		final int id = YXVideoEditInterface.getInstance().applyPngSequenceEx(szConfigFile, inTime);

		return id;
	}

	public static int addCaption(float inTime, String szCaption) {
		// The returned id is the handle for every changeCaption* call, for deleteCaption and for
		// the batch helpers' id arrays.
		return YXVideoEditInterface.getInstance().addCaption(inTime, szCaption);
	}

	public static void deleteCaption(int id) {
		YXVideoEditInterface.getInstance().deleteCaption(id);
	}

	public static void setCreateByFreeType(int id, boolean isFreeType) {
		YXVideoEditInterface.getInstance().setCreateByFreeType(id, isFreeType);
	}

	public static void changeCaptionText(int id, String szCptn) {
		YXVideoEditInterface.getInstance().changeCaptionText(id, szCptn);
	}

	public static void changeCaptionColor(int id, String szColor) {
		YXVideoEditInterface.getInstance().changeCaptionColor(id, szColor);
	}

	public static void changeCaptionSize(int id, int fontSize) {
		YXVideoEditInterface.getInstance().changeCaptionSize(id, fontSize);
	}

	public static void changeCaptionSizeScale(int id, float scale) {
		YXVideoEditInterface.getInstance().changeCaptionSizeScale(id, scale);
	}

	public static void changeCaptionBold(int id, int isBold) {
		YXVideoEditInterface.getInstance().changeCaptionBold(id, isBold);
	}

	public static void changeCaptionPosition(int id, float positionX, float positionY) {
		YXVideoEditInterface.getInstance().changeCaptionPosition(id, positionX, positionY);
	}

	public static void changeCaptionRotation(int id, float rotation) {
		YXVideoEditInterface.getInstance().changeCaptionRotation(id, rotation);
	}

	public static void changeCaptionSequenceInOut(int id, float inSeconds, float outSeconds) {
		YXVideoEditInterface.getInstance().changeCaptionSequenceInOut(id, inSeconds, outSeconds);
	}

	public static void setFontLibPath(String libPath) {
		YXVideoEditInterface.getInstance().setFontLibPath(libPath);
	}

	public static void changeCaptionFontPath(int id, final String szFontPath) {
		YXVideoEditInterface.getInstance().changeCaptionFontPath(id, szFontPath);
	}

	public static void changeCaptionEnableMultiLine(int id, int isEnableMultiLine) {
		YXVideoEditInterface.getInstance().changeCaptionEnableMultiLine(id, isEnableMultiLine);
	}

	public static void changeCaptionLineLength(int id, int lineLength) {
		YXVideoEditInterface.getInstance().changeCaptionLineLength(id, lineLength);
	}

	public static void changeCaptionLineLengthScale(int id, float scale) {
		YXVideoEditInterface.getInstance().changeCaptionLineLengthScale(id, scale);
	}

	public static void changeCaptionLineSpace(int id, float space) {
		YXVideoEditInterface.getInstance().changeCaptionLineSpace(id, space);
	}

	public static void changeCaptionTextAlignment(int id, Layout.Alignment alignType) {
		// ALIGN_NORMAL maps to 0, ALIGN_CENTER to 1 and ALIGN_OPPOSITE to 2. A null alignment
		// falls into the default and becomes 1.
		int align = 1;// 其他对齐方式按居中处理
		if (alignType == Layout.Alignment.ALIGN_NORMAL) {
			align = 0;
		} else if (alignType == Layout.Alignment.ALIGN_CENTER) {
			align = 1;
		} else if (alignType == Layout.Alignment.ALIGN_OPPOSITE) {
			align = 2;
		}

		YXVideoEditInterface.getInstance().changeCaptionTextAlignment(id, align);
	}

	public static void changeCaptionEnableBackground(int id, int isEnableBackground) {
		YXVideoEditInterface.getInstance().changeCaptionEnableBackground(id, isEnableBackground);
	}

	public static void changeCaptionBKPngImgPath(int id, final String szPngImgPath) {
		YXVideoEditInterface.getInstance().changeCaptionBKPngImgPath(id, szPngImgPath);
	}

	public static void changeCaptionBKPngCenterPos(int id, float x, float y) {
		YXVideoEditInterface.getInstance().changeCaptionBKPngCenterPos(id, x, y);
	}

	public static void doNotRenderText(int id, boolean isDoNotRenderText) {
		YXVideoEditInterface.getInstance().doNotRenderText(id, isDoNotRenderText);
	}

	public static void changeCaptionBKColor(int id, final String szBKColor) {
		YXVideoEditInterface.getInstance().changeCaptionBKColor(id, szBKColor);
	}

	public static void changeCaptionBKWidth(int id, int iBKWidth) {
		YXVideoEditInterface.getInstance().changeCaptionBKWidth(id, iBKWidth);
	}

	public static void changeCaptionBKHeight(int id, int iBKHeight) {
		YXVideoEditInterface.getInstance().changeCaptionBKHeight(id, iBKHeight);
	}

	public static void changeCaptionBKWidthScale(int id, float scale) {
		YXVideoEditInterface.getInstance().changeCaptionBKWidthScale(id, scale);
	}

	public static void changeCaptionBKHeightScale(int id, float scale) {
		YXVideoEditInterface.getInstance().changeCaptionBKHeightScale(id, scale);
	}

	public static void applyCaptionStyle(int id, final String szCptnEfct) {
		YXVideoEditInterface.getInstance().applyCaptionStytle(id, szCptnEfct);
	}

	public static void enableDynamicCaption(int id, int isEnableDynamicCaption) {
		YXVideoEditInterface.getInstance().enableDynamicCaption(id, isEnableDynamicCaption);
	}

	public static void enableItalicCaption(int id, int isEnableItalicCaption) {
		YXVideoEditInterface.getInstance().enableItalicCaption(id, isEnableItalicCaption);
	}

	public static void setLinerGradient(int id, int isEnableLinerGradient, float x0, float y0, float x1, float y1,
			int colors0, int color1, Shader.TileMode mode) {

		// Gradient off is sent as the literal string "null", not a Java null.
		String key = "null"; // 关闭渐变
		if (isEnableLinerGradient != 0) {
			// A gradient source is registered only when the flag is non-zero, and its returned key
			// is then sent to the engine.
			key = YXMapSourceMgr.addGradientSource(x0, y0, x1, y1, colors0, color1, mode);
		}
		setGradientKey(id, key);
	}

	public static void setGradientKey(int id, String key) {
		YXVideoEditInterface.getInstance().setGradientKey(id, key);
	}

	public static void setShadowLayer(int id, int isEnableShadowLayer, float blurRadius, float offsetX, float offsetY,
			int shadowColor, float scutout, float outterScale) {

		// A shadow source is always registered. The enable flag travels inside the source instead
		// of choosing the key.
		String key = YXMapSourceMgr.addShadowLayerSource(isEnableShadowLayer, blurRadius, offsetX, offsetY, shadowColor,
				scutout, outterScale);
		setShadowLayerKey(id, key);
	}

	public static void setShadowLayerKey(int id, String key) {
		YXVideoEditInterface.getInstance().setShadowLayerKey(id, key);
	}

	public static void setUseHardwareEncoding(boolean isUseHardwareEncoding) {
		YXVideoEditInterface.getInstance().setUseHardwareEncoding(isUseHardwareEncoding);
	}

	public static void filePathIsValid(String szFilePath, int fileType) {
		YXVideoEditInterface.getInstance().filePathIsValid(szFilePath, fileType);
	}

	public static void compile(float XstartTime, float XendTime, String depostPath, int dst_width, int dst_height) {
		YXVideoEditInterface.getInstance().compile(XstartTime, XendTime, depostPath, dst_width, dst_height);
	}

	public static void preciseReverseCompile(long XstartTime, long XendTime, String depostPath, int dst_width,
			int dst_height) {
		YXVideoEditInterface.getInstance().preciseReverseCompile(XstartTime, XendTime, depostPath, dst_width,
				dst_height);
	}

	public static void reverseCompile(float XstartTime, float XendTime, String depostPath, int dst_width,
			int dst_height) {
		YXVideoEditInterface.getInstance().reverseCompile(XstartTime, XendTime, depostPath, dst_width, dst_height);
	}

	/**
	 * The precise variants of play, seek and compile take long positions, while the others take
	 * floats.
	 */
	public static void precisePlay(long XstartTime, long XendTime, int play_width, int play_height) {
		YXVideoEditInterface.getInstance().precisePlay(XstartTime, XendTime, play_width, play_height);
	}

	public static void preciseSeek(long position, int iPlayerWidth, int iPlayerHeight, int seekFlag) {
		YXVideoEditInterface.getInstance().preciseSeek(position, iPlayerWidth, iPlayerHeight, seekFlag);
	}

	// 编辑接口
	public static void play(float startTime, float endTime, int iPlayerWidth, int iPlayerHeight) {
		YXVideoEditInterface.getInstance().play(startTime, endTime, iPlayerWidth, iPlayerHeight);
	}

	public static void seek(float position, int iPlayerWidth, int iPlayerHeight, int seekFlag) {
		YXVideoEditInterface.getInstance().seek(position, iPlayerWidth, iPlayerHeight, seekFlag);
	}

	public static void pause() {
		YXVideoEditInterface.getInstance().pause();
	}

	public static boolean rebuildTimeline() {
		return YXVideoEditInterface.getInstance().rebuildTimeline();
	}

	public static float getCurrentPlayProgress() {
		return YXVideoEditInterface.getInstance().getCurrentPlayProgress();
	}

	public static void renderInit(Surface surface, int surfaceWidth, int surfaceHeight) {
		// Binds engine rendering to the given Surface and its size. renderDestroy is the matching
		// teardown.
		YXVideoEditInterface.getInstance().renderInit(surface, surfaceWidth, surfaceHeight);
	}

	public static void renderDestroy() {
		YXVideoEditInterface.getInstance().renderDestroy();
	}

	// 设置界面风格
	public static void applyTheme(String theme_path) {
		YXVideoEditInterface.getInstance().applyTheme(theme_path);
	}

	// 设置Caption特效
	public static int applyPngSequence(final String szConfigFile, float inTime) {
		final int id = YXVideoEditInterface.getInstance().applyPngSequence(szConfigFile, inTime);

		return id;
	}

	public static void deletePngSequence(int id) {
		YXVideoEditInterface.getInstance().deletePngSequence(id);
	}

	public static void changePngSequenceSequenceInOut(int id, float xFInPoint, float xFOutPoint) {
		YXVideoEditInterface.getInstance().changePngSequenceSequenceInOut(id, xFInPoint, xFOutPoint);
	}

	public static void changePngSequencePosition(int id, float XfRatioX, float XfRatioY) {
		YXVideoEditInterface.getInstance().changePngSequencePosition(id, XfRatioX, XfRatioY);
	}

	public static void changePngSequenceFlip(int id, boolean bHorizentalFlip) {
		YXVideoEditInterface.getInstance().changePngSequenceFlip(id, bHorizentalFlip);
	}

	public static void changePngSequenceRotation(int id, float XfRotation) {
		YXVideoEditInterface.getInstance().changePngSequenceRotation(id, XfRotation);
	}

	public static void changePngSequenceWidth(int id, float XfSequenceWidth) {
		YXVideoEditInterface.getInstance().changePngSequenceWidth(id, XfSequenceWidth);
	}

	public static void setEnablePngSequence(int id, boolean bEanble) {
		YXVideoEditInterface.getInstance().setEnablePngSequence(id, bEanble);
	}

	public static float getSequenceDuration() {
		return YXVideoEditInterface.getInstance().getSequenceDuration();
	}

	public static long getPreciseClipSequenceIn(int clipIndex) {
		return YXVideoEditInterface.getInstance().getPreciseClipSequenceIn(clipIndex);
	}

	public static long getPreciseClipSequenceOut(int clipIndex) {
		return YXVideoEditInterface.getInstance().getPreciseClipSequenceOut(clipIndex);
	}

	public static float getClipSequenceIn(int clipIndex) {
		// createScene and importClip use this together with getClipSequenceOut to derive clip
		// lengths in tenths.
		return YXVideoEditInterface.getInstance().getClipSequenceIn(clipIndex);
	}

	public static float getClipSequenceOut(int clipIndex) {
		return YXVideoEditInterface.getInstance().getClipSequenceOut(clipIndex);
	}

	// 获取真实Clip的总时间
	public static float getClipRealDuration(int clipIndex) {
		return YXVideoEditInterface.getInstance().getClipRealDuration(clipIndex);
	}

	public static int getClipNumbers() {
		return YXVideoEditInterface.getInstance().getClipNumbers();
	}

	public static float getClipTrimIn(int clipIndex) {
		return YXVideoEditInterface.getInstance().getClipTrimIn(clipIndex);
	}

	public static float getClipTrimOut(int clipIndex) {
		return YXVideoEditInterface.getInstance().getClipTrimOut(clipIndex);
	}

	public static String getClipFilePath(int clipIndex) {
		return YXVideoEditInterface.getInstance().getClipFilePath(clipIndex);
	}

	public static void getSupportedTransitions(List<String> listTransName) {
		YXVideoEditInterface.getInstance().getSupportedTransitions(listTransName);
	}

	public static void getSupportedFilters(List<String> listTransName) {
		YXVideoEditInterface.getInstance().getSupportedFilters(listTransName);
	}

	public static String getClipTransInName(int clipIndex) {
		return YXVideoEditInterface.getInstance().getClipTransInName(clipIndex);
	}

	public static String getClipTransOutName(int clipIndex) {
		return YXVideoEditInterface.getInstance().getClipTransOutName(clipIndex);
	}

	public static String getClipFilterName(int clipIndex) {
		return YXVideoEditInterface.getInstance().getClipFilterName(clipIndex);
	}

	public static boolean startRecordVoice(String recordFilePath, float maxRecordTime) {
		return YXVideoEditInterface.getInstance().startRecordVoice(recordFilePath, maxRecordTime);
	}

	public static void stopRecordVoice() {
		YXVideoEditInterface.getInstance().stopRecordVoice();
	}

	public static boolean startCapturePreview(int facing, int encode_width, int encode_height) {
		return YXVideoEditInterface.getInstance().startCapturePreview(facing, encode_width, encode_height);
	}

	public static void stopRecording(boolean isSaveCache) {
		YXVideoEditInterface.getInstance().stopRecording(isSaveCache);
	}

	public static boolean changeCameraFilter(String xFilterType, String json_filter_info) {
		return YXVideoEditInterface.getInstance().changeCameraFilter(xFilterType, json_filter_info);
	}

	public static boolean changeCameraFilterParamFlt(final String szParamKey, float fParamValue) {
		return YXVideoEditInterface.getInstance().changeCameraFilterParamFlt(szParamKey, fParamValue);
	}

	public static boolean setCameraFilterStringParams(String filterType, String filterValue) {
		return YXVideoEditInterface.getInstance().setCameraFilterStringParams(filterType, filterValue);
	}

	public static boolean changeCameraFrontPngSequence(String xJsonObj, boolean bHorizentalFlip) {
		return YXVideoEditInterface.getInstance().changeCameraFrontPngSequence(xJsonObj, bHorizentalFlip);
	}

	public static boolean changeCameraFrontPngSequenceWithParams(String xJsonObj, String param, int Xrepeat,
			boolean Xpitch, boolean Xyaw) {
		return YXVideoEditInterface.getInstance().changeCameraFrontPngSequenceWithParams(xJsonObj, param, Xrepeat,
				Xpitch, Xyaw);
	}

	public static void notifyFaceAction(int nFaceAction, int score) {
		YXVideoEditInterface.getInstance().notifyFaceAction(nFaceAction, score);
	}

	public static boolean isFlashSupported(int facing) {
		final boolean result = YXVideoEditInterface.getInstance().isFlashSupported(facing);

		return result;
	}

	public static void toggleFlash(int facing, boolean isFlashOn) {
		YXVideoEditInterface.getInstance().toggleFlash(facing, isFlashOn);
	}

	/*************************** 缩略图接口 ***************************/
	//创建多实例取图器
	public static long initMulInstanceThumbnailGetter(String filePath, int width, int height){
		// Returns a handle that every getMulInstance* call takes. It must be passed to
		// releaseMulInstanceThumbnailGetter when done.
		return YXVideoEditInterface.getInstance().initMulInstanceThumbnailGetter(filePath, width, height);
	}

	public static boolean getMulInstanceThumbnail(byte[] datas, long multiInstancePointer, long seekPos){
		// The engine writes the frame at seekPos into the caller's datas buffer, and the boolean
		// reports success.
		return YXVideoEditInterface.getInstance().getMulInstanceThumbnail(datas, multiInstancePointer, seekPos);
	}

	public static boolean getMulInstanceThumbnailEx(byte[] datas, long multiInstancePointer, long seekPos){
		return YXVideoEditInterface.getInstance().getMulInstanceThumbnailEx(datas, multiInstancePointer, seekPos);
	}

	public static long getMulInstanceThumbnailVideoDuration(long multiInstancePointer){
		return YXVideoEditInterface.getInstance().getMulInstanceThumbnailVideoDuration(multiInstancePointer);
	}

	public static int getMulInstanceThumbnailVideoWidth(long multiInstancePointer){
		return YXVideoEditInterface.getInstance().getMulInstanceThumbnailVideoWidth(multiInstancePointer);
	}

	public static int getMulInstanceThumbnailVideoHeight(long multiInstancePointer){
		return YXVideoEditInterface.getInstance().getMulInstanceThumbnailVideoHeight(multiInstancePointer);
	}

	// multiInstancePointer 是initMulInstanceThumbnailGetter的返回值
	public static boolean releaseMulInstanceThumbnailGetter(long multiInstancePointer){
		return YXVideoEditInterface.getInstance().releaseMulInstanceThumbnailGetter(multiInstancePointer);
	}

	/*************************** 视频水印接口 ***********************/
	public static boolean setLogoParams(boolean bShow, float xRatio, float yRatio, int alpha, String xLogoFileName){
		return YXVideoEditInterface.getInstance().setLogoParams(bShow, xRatio, yRatio, alpha, xLogoFileName);
	}

	public static boolean closeLogo(){
		return YXVideoEditInterface.getInstance().closeLogo();
	}

	public static boolean saveProject(String projectPath) {
		return YXVideoEditInterface.getInstance().saveProject(projectPath);
	}

	public static boolean restoreProject(String projectPath) {
		boolean result = false;
		// An empty or null path is rejected before any flag changes.
		if (TextUtils.isEmpty(projectPath)) {
			return false;
		} else if (sProjectRestored) {
			return false;
		} else {
			result = YXVideoEditInterface.getInstance().restoreProject(projectPath);
			// A successful restore counts as a live engine, so a later createScene or initEngine
			// returns true without rebuilding.
			sInitEngine = result;
			// The flag is set even when the restore fails, so no second attempt is made until
			// destroyEngine, release or reset clears it.
			sProjectRestored = true;
		}

		return result;
	}

	// 设置user name
	public static void setUserName(String userName){
		YXVideoEditInterface.getInstance().setUserName(userName);
	}

	public static int addBGMusic(String musicPath, float startTime){
		// The returned id is what MusicMark stores, and the changeBGMusic*, volume and fade calls
		// take it.
		return YXVideoEditInterface.getInstance().addBGMusic(musicPath, startTime);
	}

	public static int deleteBGMusic(int id){
		return YXVideoEditInterface.getInstance().deleteBGMusic(id);
	}

	public static int changeBGMusicTrimIn(int id, float trimIn){
		return YXVideoEditInterface.getInstance().changeBGMusicTrimIn(id, trimIn);
	}
	public static int changeBGMusicTrimOut(int id, float trimOut){
		return YXVideoEditInterface.getInstance().changeBGMusicTrimOut(id, trimOut);
	}

	public static int changeBGMusicSpeed(int id, float speed){
		return YXVideoEditInterface.getInstance().changeBGMusicSpeed(id, speed);
	}

	public static int changeBGMusicSequenceIn(int id, float sequenceIn){
		return YXVideoEditInterface.getInstance().changeBGMusicSequenceIn(id, sequenceIn);
	}

	public static int changeBGMusicFilter(int id, String audioFilterPara){
		return YXVideoEditInterface.getInstance().changeBGMusicFilter(id, audioFilterPara);
	}

	public static int setBGMusicVolume(int id, float value){
		return YXVideoEditInterface.getInstance().setBGMusicVolume(id,value);
	}

	public static float getBGMusicVolume(int id){
		return YXVideoEditInterface.getInstance().getBGMusicVolume(id);
	}

	public static int setBGMusicFadeInOut(int id, boolean on,float fadeInTime,float fadeOutTime){
		return YXVideoEditInterface.getInstance().setBGMusicFadeInOut(id,on,fadeInTime,fadeOutTime);
	}

	/**
	 * Destroys the native engine only: the project state (clips' marks, splices) stays, and the
	 * next initEngine or createScene starts a new native instance.
	 */
	public static void destroyEngine() {
		// Both flags are cleared and the callback detached before the native destroy. Local
		// timelines and ProjectInfo are left untouched.
		sInitEngine = false;
		sProjectRestored = false;
		YXVideoEditInterface.getInstance().SetVideoEditCallBack(null);
		YXVideoEditInterface.getInstance().destroy();
	}

	/** Takes the splice's background music out of the engine. */
	public static void deleteSpliceBGMusic() {
		// Only MusicMarkManager marks are removed from the engine. The marks stay, and
		// MusicTimeline and RecordTimelineManager music is left alone.
		for (Mark mark : MusicMarkManager.getMarks()) {
			deleteBGMusic(((MusicMark) mark).getMusicId());
		}
	}

	public static void release() {
		// Tears down the engine like destroyEngine, then resets ProjectInfo and empties all six
		// local stores with the same clearing calls createScene uses.
		sInitEngine = false;
		sProjectRestored = false;

		YXVideoEditInterface.getInstance().SetVideoEditCallBack(null);
		YXVideoEditInterface.getInstance().destroy();
		ProjectInfo.reset();

		SubtitleTimeline.clearAll();
		VideoTimeline.clearAll();
		ClipManager.clearClips();
		MusicMarkManager.clearMarks();
		MusicTimeline.clearAll();
		RecordTimelineManager.clearMarks();
	}

	public static void reset() {
		// Tears down the engine and ProjectInfo like release, but calls the mark-clearing and
		// reset methods on the stores instead of clearAll.
		sInitEngine = false;
		sProjectRestored = false;

		YXVideoEditInterface.getInstance().SetVideoEditCallBack(null);
		YXVideoEditInterface.getInstance().destroy();
		ProjectInfo.reset();

		SubtitleTimeline.clearMarks();
		VideoTimeline.clearMarks();
		ClipManager.resetClips();
		MusicMarkManager.clearAllMarks();
		MusicTimeline.clearMarks();
		RecordTimelineManager.refreshLayout();
	}

	public static void changeEngineFlag(){
		// Only marks the engine as not live, so the next createScene or initEngine runs again.
		// Nothing is destroyed.
		sInitEngine = false;
	}

	public static int[] batchProcessingStickerSubtitles(Context context, List<? extends Mark> subtitleMarks){
		// Returns one slot per input mark, filled with -1. Caption ids are packed from the front
		// in list order, so skipped or non-matching marks leave -1 slots at the end. A null or
		// empty list gives an empty array.
		int[] subtitleIds;
		subtitleIds = new int[0];
		if(subtitleMarks!=null && subtitleMarks.size()!=0){
			subtitleIds = new int[subtitleMarks.size()];
			Arrays.fill(subtitleIds, -1);

			String marksLog = "batchProcessingStickerSubtitles: " + subtitleMarks;

			int meidaId = 0;
			for(Mark stickerMark: subtitleMarks){
				if(stickerMark instanceof StickerSubtitleMark){
					StickerSubtitleMark subtitleMark = (StickerSubtitleMark)stickerMark;
					// Marks with empty text or the placeholder hint text get no caption and use no
					// slot.
					if(TextUtils.isEmpty(subtitleMark.getText()) ||
						subtitleMark.getText().equals(context.getString(R.string.hint_input_subtitle)))continue;

					// The start is converted from tenths, so a mark starting at 37 creates the
					// caption at 3.7.
					int subtitleId = VideoEditManager.addCaption(subtitleMark.getStart() / (float) 10, subtitleMark.getText());
					setCreateByFreeType(subtitleId, false);
					String fontFilePath = FontsManager.getInstance().getFontLocalPath(context, subtitleMark.getFontId());
					VideoEditManager.changeCaptionFontPath(subtitleId, fontFilePath);
					subtitleIds[meidaId] = subtitleId;

					// Drops alpha and the leading '#'. For example, a font color of "#80FF8800"
					// parses to 0x80FF8800, is masked to 0xFF8800, is formatted as "#FF8800", and
					// is sent as "FF8800".
					String fontColor = String.format("#%06X", Color.parseColor(subtitleMark.getFontColor()) & 0xFFFFFF).toUpperCase().substring(1);
					// This position is the mark's x and y. When the background image loads below,
					// the caption position is replaced by the text position and the mark's x and y
					// become the background center.
					VideoEditManager.changeCaptionPosition(subtitleId, subtitleMark.getX(), subtitleMark.getY());
					VideoEditManager.changeCaptionColor(subtitleId, fontColor);
					VideoEditManager.changeCaptionRotation(subtitleId, subtitleMark.getAngle());
					VideoEditManager.changeCaptionTextAlignment(subtitleId, subtitleMark.getAlignment());
					VideoEditManager.changeCaptionEnableMultiLine(subtitleId, 1);
					VideoEditManager.changeCaptionSequenceInOut(subtitleId, subtitleMark.getStart()/10F, subtitleMark.getEnd()/10F);
					// Text size is scaled by the mark scale relative to canvas width. For example,
					// size 48 at scale 1.5 on a 720-wide canvas gives 0.1.
					float scaleX = subtitleMark.getTextSize() * subtitleMark.getScale()/ subtitleMark.getCanvasWidth();
					VideoEditManager.changeCaptionSizeScale(subtitleId, scaleX);
					float lineLengthScale = subtitleMark.getLineLength() * subtitleMark.getScale()/ subtitleMark.getCanvasWidth();
					VideoEditManager.changeCaptionLineLengthScale(subtitleId, lineLengthScale);
					VideoEditManager.changeCaptionLineSpace(subtitleId, 1.0F);

					// If the sticker image can't be loaded, createFromPath returns null and the
					// caption is kept without a background.
					Drawable drawable = Drawable.createFromPath(subtitleMark.getStickerPath());
					if(drawable != null){
						float pngPositionX = subtitleMark.getTextX();
						float pngPositionY = subtitleMark.getTextY();
						VideoEditManager.changeCaptionPosition(subtitleId, pngPositionX, pngPositionY);
						VideoEditManager.changeCaptionEnableBackground(subtitleId, 1);
						VideoEditManager.changeCaptionBKPngImgPath(subtitleId, subtitleMark.getStickerPath());
						// The background size is the image's intrinsic size times the mark scale,
						// over the canvas width and height respectively.
						float scaleBKX = drawable.getIntrinsicWidth() * subtitleMark.getScale() / subtitleMark.getCanvasWidth();
						float scaleBKY = drawable.getIntrinsicHeight() * subtitleMark.getScale() / subtitleMark.getCanvasHeight();
						VideoEditManager.changeCaptionBKWidthScale(subtitleId, scaleBKX);
						VideoEditManager.changeCaptionBKHeightScale(subtitleId, scaleBKY);
						VideoEditManager.changeCaptionBKPngCenterPos(subtitleId, subtitleMark.getX(), subtitleMark.getY());
					}

					String log =
						"Color: " + fontColor + ", origin color: " + subtitleMark.getFontColor() + "\r\n" +
							", text: " + subtitleMark.getText() + "\r\n" +
							", rotation: " + subtitleMark.getAngle() + "\r\n" +
							", caption size: " + subtitleMark.getTextSize() + "\r\n" +
							", caption size scale: " + scaleX + "\r\n" +
							", scale: " + subtitleMark.getScale() + "\r\n" +
							", line length: " + subtitleMark.getLineLength() + "\r\n" +
							", line length scale: " + lineLengthScale + "\r\n" +
							", line space: " + subtitleMark.getLineSpace() + "\r\n" +
							", positionX: " + subtitleMark.getX() + ", positionY: " + subtitleMark.getY() + "\r\n" +
							", text positionX: " + subtitleMark.getTextX() + "\r\n" +
							", text positionY: " + subtitleMark.getTextY() + "\r\n" +
							", pngBgPath: " +subtitleMark.getStickerPath();

					// The slot index advances only after a caption was created, which keeps the
					// ids packed.
					meidaId++;
				}
			}
		}
		return subtitleIds;
	}

	public static int[] batchProcessingMovieSubtitles(Context context, List<? extends Mark> subtitleMarks){
		// Works like the sticker-subtitle batch, but for MovieSubtitleMark, with style-driven
		// gradient, shadow and italic in place of a background image.
		int[] subtitleIds;
		subtitleIds = new int[0];
		if(subtitleMarks!=null && subtitleMarks.size()!=0){
			subtitleIds = new int[subtitleMarks.size()];
			Arrays.fill(subtitleIds, -1);

			String marksLog = "batchProcessingMovieSubtitles: " + subtitleMarks;

			int meidaId = 0;
			for(Mark stickerMark: subtitleMarks){
				if(stickerMark instanceof MovieSubtitleMark){
					MovieSubtitleMark subtitleMark = (MovieSubtitleMark)stickerMark;
					if(TextUtils.isEmpty(subtitleMark.getText()) ||
						subtitleMark.getText().equals(context.getString(R.string.hint_input_subtitle)))continue;

					int subtitleId = VideoEditManager.addCaption(subtitleMark.getStart() / (float) 10, subtitleMark.getText());
					setCreateByFreeType(subtitleId, false);
					String fontFilePath = FontsManager.getInstance().getFontLocalPath(context, subtitleMark.getFontId());
					VideoEditManager.changeCaptionFontPath(subtitleId, fontFilePath);
					subtitleIds[meidaId] = subtitleId;

					VideoEditManager.changeCaptionRotation(subtitleId, subtitleMark.getAngle());
					VideoEditManager.changeCaptionTextAlignment(subtitleId, subtitleMark.getAlignment());
					VideoEditManager.changeCaptionEnableMultiLine(subtitleId, 1);
					VideoEditManager.changeCaptionSequenceInOut(subtitleId, subtitleMark.getStart()/10F, subtitleMark.getEnd()/10F);
					// Here the text size is relative to canvas height. For example, size 36 at
					// scale 2 on a 720-high canvas gives 0.1.
					float scaleX = subtitleMark.getTextSize() * subtitleMark.getScale()/ subtitleMark.getCanvasHeight();
					VideoEditManager.changeCaptionSizeScale(subtitleId, scaleX);
					float lineLengthScale = subtitleMark.getLineLength() * subtitleMark.getScale()/ subtitleMark.getCanvasWidth();
					VideoEditManager.changeCaptionLineLengthScale(subtitleId, lineLengthScale);
					VideoEditManager.changeCaptionLineSpace(subtitleId, 1.0F);
					float x = subtitleMark.getX();
					float y = subtitleMark.getY();
					VideoEditManager.changeCaptionPosition(subtitleId, x, y);

					// The gradient's start color is the font color adjusted by the mark's
					// lightness.
					int hollAlphaHSV = ColorUtils.withBrightness(Color.parseColor(subtitleMark.getFontColor()),subtitleMark.getColorLightness());
					// The gradient's end color defaults to the plain font color and is replaced by
					// the style's end color when one is set.
					int color = Color.parseColor(subtitleMark.getFontColor());
					TextStyle textStyle;
					if(subtitleMark.getTextStyle() !=null){
						textStyle = subtitleMark.getTextStyle();
						if(textStyle.getEndColor()!=null) {
							color = Color.parseColor(subtitleMark.getTextStyle().getEndColor());
						}
						// A missing second stroke color becomes 0.
						int secondStrokeColor =(textStyle.getSecondStrokeColor()==null)?0:Color.parseColor(textStyle.getSecondStrokeColor());
						// The gradient runs vertically, from y 0 to the mark's line height, and is
						// clamped outside that range.
						VideoEditManager.setLinerGradient(subtitleId, 1,0,0,0, subtitleMark.getLineHeight(),hollAlphaHSV, color, Shader.TileMode.CLAMP);
						// The second stroke width is passed as the blur radius and the first
						// stroke width as the cut-out value, with no offset and outer scale 1.
						VideoEditManager.setShadowLayer(subtitleId, 1,textStyle.getSecondStrokeWidth(), 0, 0, secondStrokeColor,textStyle.getFirstStrokeWidth(), 1);
						VideoEditManager.enableItalicCaption(subtitleId,textStyle.isItalic()?1:0);
					}

					if(subtitleMark.getTextStyle() !=null){
						if(subtitleMark.getTextStyle().getFirstStrokeColor() !=null){
							// The first stroke color becomes the caption color with its first
							// character dropped, so "#00FF00" is sent as "00FF00". Without a style
							// or a first stroke color, no caption color is set here.
							VideoEditManager.changeCaptionColor(subtitleId, subtitleMark.getTextStyle().getFirstStrokeColor().substring(1));
						}
					}


					String log =
						"Origin color: " + subtitleMark.getFontColor() +
							", rotation: " + subtitleMark.getAngle() +
							", caption size: " + subtitleMark.getTextSize() +
							", caption size scale: " + scaleX +
							", scale: " + subtitleMark.getScale() +
							", line length: " + subtitleMark.getLineLength() +
							", line length scale: " + lineLengthScale +
							", line space: " + subtitleMark.getLineSpace() +
							", positionX: " + subtitleMark.getX() + ", positionY: " + subtitleMark.getY();

					meidaId++;
				}
			}
		}
		return subtitleIds;
	}

	public static int[] batchProcessingStaticSticker(Context context, List<? extends Mark> marks){
		// Turns StaticStickerMark entries into image-only captions and returns their ids, packed
		// and padded with -1 as in the subtitle batches.
		int[] subtitleIds;
		subtitleIds = new int[0];
		if(marks!=null && !marks.isEmpty()){
			subtitleIds = new int[marks.size()];
			Arrays.fill(subtitleIds, -1);

			int mediaId = 0;
			for(final Mark mark: marks){
				if(mark instanceof StaticStickerMark){
					StaticStickerMark stickerMark = (StaticStickerMark)mark;

					// The hint string is used as caption text. doNotRenderText below hides it only
					// when the sticker image loads.
					int subtitleId = VideoEditManager.addCaption(stickerMark.getStart() / (float) 10,
						context.getString(R.string.hint_input_subtitle));
					VideoEditManager.setCreateByFreeType(subtitleId, false);
					subtitleIds[mediaId] = subtitleId;

					VideoEditManager.changeCaptionPosition(subtitleId, stickerMark.getX(), stickerMark.getY());
					VideoEditManager.changeCaptionRotation(subtitleId, stickerMark.getAngle());
					// Static stickers are always centered, regardless of the mark.
					VideoEditManager.changeCaptionTextAlignment(subtitleId, Layout.Alignment.ALIGN_CENTER);
					VideoEditManager.changeCaptionSequenceInOut(subtitleId, stickerMark.getStart()/10F, stickerMark.getEnd()/10F);

					Drawable drawable = Drawable.createFromPath(stickerMark.getStickerPath());
					if(drawable != null){
						VideoEditManager.changeCaptionEnableBackground(subtitleId, 1);
						VideoEditManager.changeCaptionBKPngImgPath(subtitleId, stickerMark.getStickerPath());
						float scaleX = drawable.getIntrinsicWidth() * stickerMark.getScale() / stickerMark.getCanvasWidth();
						float scaleY = drawable.getIntrinsicHeight() * stickerMark.getScale() / stickerMark.getCanvasHeight();
						VideoEditManager.changeCaptionBKWidthScale(subtitleId, scaleX);
						VideoEditManager.changeCaptionBKHeightScale(subtitleId, scaleY);
						VideoEditManager.changeCaptionBKPngCenterPos(subtitleId, stickerMark.getX(), stickerMark.getY());
						// Text rendering is turned off only on this path. If the image fails to
						// load, the caption keeps its hint text visible.
						VideoEditManager.doNotRenderText(subtitleId, true);
					}
					mediaId++;
				}
			}
		}
		return subtitleIds;
	}

	private static String createJsonString(StaticStickerMark media){
		float durationSec = media.getEnd() / (float) 10 - media.getStart() / (float) 10;
		String resStr = "{\"name\":\"" + media.getStickerPath() + "\",\"duration\":" + durationSec + "}";
		return resStr;
	}

	public static void batchDeleteSubtitles(int[] ids){
		// A null array is ignored, and -1 slots from the batch methods are skipped.
		if(ids == null)return;
		for(int i: ids){
			if(i!=-1)VideoEditManager.deleteCaption(i);
		}
	}

	public static void batchDeleteStaticStickers(int[] ids){
		// Takes ids from applyPngSequence and deletes them as PNG sequences, skipping -1 slots.
		if(ids == null)return;
		for(int i: ids){
			if(i!=-1)VideoEditManager.deletePngSequence(i);
		}
	}

	public static void resetVideoEffects(int clipIndex){
        // Out-of-range indexes are ignored, using the engine's current clip count.
        if (clipIndex < 0 || clipIndex >= getClipNumbers()) {
            return;
        }
		// Restores engine defaults: no filter and no transition, the full source range via trim in
		// 0 and trim out at the real duration, speed 1, volume 1, rotation 0 and offset 0.
		// EditInfo and the local timelines are not changed.
		YXVideoEditInterface.getInstance().changeFilter(clipIndex, "no filter", "");
		YXVideoEditInterface.getInstance().changeTransition(clipIndex, "");
		YXVideoEditInterface.getInstance().setTrimIn(clipIndex, 0);
		YXVideoEditInterface.getInstance().setTrimOut(clipIndex, getClipRealDuration(clipIndex));
		YXVideoEditInterface.getInstance().speedClip(clipIndex, 1);
		YXVideoEditInterface.getInstance().setClipVolume(clipIndex, 1.0f);
		YXVideoEditInterface.getInstance().setVideoExtraRotation(clipIndex, 0);
		YXVideoEditInterface.getInstance().setClipPosOffset(clipIndex, 0, 0);
	}

	public static float getCurrentPlayCorrectionProgress(){
		// Converts engine progress to the tenths scale of marks and adds half a unit. For example,
		// a progress of 3.24 returns 32.9.
		float percent = YXVideoEditInterface.getInstance().getCurrentPlayProgress()*10 + (float) 0.5;
		return percent;
	}
}
