/*
 * Hosts a MusicSelectFragment for choosing background music for one MusicMark, destMark, and
 * applies the choice to the video editor. destMark comes from the launch intent, or from saved
 * state after recreation, and takes its music type from MusicSelectParam before being handed to
 * the fragment, with the activity registered as the fragment's selectionCallback. onMusicChanged
 * copies the chosen track onto destMark, and onMusicConfirmed swaps the editor's background music
 * for that track and sets RESULT_OK. The back and dismiss paths remove a type-0 destMark from
 * MusicMarkManager and return RESULT_CANCELED.
 */
package com.yixia.videomaster.ui.dubbing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.music.MusicSystemDataSource;
import com.yixia.videomaster.widget.timeline.Mark;

import unnamed.BaseActivity;
import unnamed.DensityUtils;
import unnamed.DismissCallback;
import unnamed.FragmentUtils;
import unnamed.MusicChangeListener;
import unnamed.MusicConfirmListener;
import unnamed.MusicMarkManager;
import unnamed.MusicSelectFragment;
import unnamed.MusicTimeline;
import unnamed.MusicTypeWindow;
import unnamed.MusicVisibilityListener;
import unnamed.OptionSelectListener;

public class SpliceMusicSelectActivity extends BaseActivity implements OptionSelectListener,
		MusicVisibilityListener, MusicChangeListener, MusicConfirmListener {

	/**
	 * Points to the live activity from onCreate until onDestroy sets it back to null.
	 */
	public static SpliceMusicSelectActivity instance;

	private static final String TAG = SpliceMusicSelectActivity.class
			.getSimpleName();

	MusicMark destMark;

	private MusicSelectFragment musicFragment;
	private FrameLayout container;
	/**
	 * Starts at 1, the option whose hot-music titles onCreate shows, and is passed to the type
	 * popup so it marks the current option.
	 */
	int selectedType = 1;

	MusicResultData selectedMusic;

	public static Intent createIntent(Context context, MusicMark mark) {
		Intent intent = new Intent(context,
				SpliceMusicSelectActivity.class);
		// The mark travels as a Parcelable under "destMark", the same key used to restore it from
		// saved state.
		intent.putExtra("destMark", mark);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splice_music_select_layout);
		instance = this;
		container = (FrameLayout) findViewById(R.id.activity_splice_music_select_container);

		setToolbarFlags(1008);
		
		// Only select types 0 and 1 set a title; any other value leaves the toolbar's default
		// title.
		if (MusicSelectParam.getSelectMusicType() == 0) {
			setTitle(getString(R.string.music_select_hot));
		} else if (1 == MusicSelectParam
				.getSelectMusicType()) {
			setTitle(getString(R.string.music_select_hot_simple));
		}
		setTitleIconVisibility(0);
		initToolbar();
		getTitleView().setOnClickListener(new TypeWindowOnTitleClick(this));

		if (getIntent() == null) {
			finish();
		}

		// On recreation, saved state takes priority over the intent, so edits to destMark and the
		// chosen music survive; selectedMusic is only ever restored from saved state.
		if (savedInstanceState != null) {
			destMark = savedInstanceState
					.getParcelable("destMark");
			selectedMusic = savedInstanceState
					.getParcelable("music");
		} else {
			destMark = getIntent().getParcelableExtra(
					"destMark");
		}
		// Overwrites destMark's type with the current select type on every creation; values other
		// than 0 and 1 leave the mark's type unchanged.
		if (MusicSelectParam.getSelectMusicType() == 0) {
			destMark.setMusicType(0);
		} else if (MusicSelectParam.getSelectMusicType() == 1) {
			destMark.setMusicType(1);
		}

		// After recreation the fragment manager already holds the fragment under this tag, so it
		// is reused instead of being added twice; either way it receives the current destMark.
		musicFragment = (MusicSelectFragment) getSupportFragmentManager()
				.findFragmentByTag("music_select_fragment");
		if (musicFragment == null) {
			musicFragment = MusicSelectFragment
					.newInstance();
			musicFragment.mark = destMark;

			FragmentUtils.addFragmentWithTag(getSupportFragmentManager(),
					musicFragment, R.id.activity_splice_music_select_container,
					"music_select_fragment");
		} else {
			musicFragment.mark = destMark;
		}

		// Reassigned on every creation because a reused fragment would otherwise still refer to
		// the previous activity.
		musicFragment.selectionCallback = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		setDismissCallback(new RemoveMarkOnDismiss(this));
	}

	@Override
	public void onBackPressed() {
		// A type-0 mark is removed on back, so a cancelled selection leaves no mark behind in
		// MusicMarkManager.
		if (destMark != null && destMark.getMusicType() == 0) {
			MusicMarkManager.removeMark(destMark);
		}
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("destMark", destMark);
		outState.putParcelable("music", selectedMusic);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onOptionSelected(int type) {
		// Each option maps to a title that depends on the select type; other option values, or
		// select types other than 0 and 1, change nothing.
		switch (type) {
		case 0:
			if (MusicSelectParam.getSelectMusicType() == 0) {
				updateTab(getString(R.string.music_select_mine), 0);
			} else if (1 == MusicSelectParam
					.getSelectMusicType()) {
				updateTab(getString(R.string.music_select_mine_simple),
						0);
			}
			break;
		case 1:
			if (MusicSelectParam.getSelectMusicType() == 0) {
				updateTab(getString(R.string.music_select_hot),
						1);
			} else if (1 == MusicSelectParam
					.getSelectMusicType()) {
				updateTab(getString(R.string.music_select_hot_simple),
						1);
			}
			break;
		case 2:
			if (MusicSelectParam.getSelectMusicType() == 0) {
				updateTab(getString(R.string.music_select_type_all),
						2);
			} else if (1 == MusicSelectParam
					.getSelectMusicType()) {
				updateTab(getString(R.string.music_select_type_all_simple),
						2);
			}
			break;
		}
	}

	private void updateTab(String title, int type) {
		selectedType = type;
		setTitle(title);
		if (musicFragment != null) {
			// The type is forwarded to the fragment only if it exists, so a call before onCreate
			// finishes only records selectedType.
			musicFragment.selectType(type);
		}
	}

	@Override
	public void onSelectedMusicShown() {
		int top = getResources().getDimensionPixelSize(R.dimen.x88);
		// Reserves 125dp at the bottom, converted to pixels, while the selected-music view is
		// shown.
		int bottom = DensityUtils.dpToPx(getResources(), 125.0f);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
		layoutParams.setMargins(0, top, 0, bottom);
		container.setLayoutParams(layoutParams);
	}

	@Override
	public void onSelectedMusicHidden() {
		// Same top offset as onSelectedMusicShown, with the bottom margin cleared.
		int top = getResources().getDimensionPixelSize(R.dimen.x88);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
		layoutParams.setMargins(0, top, 0, 0);
		container.setLayoutParams(layoutParams);
	}

	@Override
	public void onMusicChanged(MusicResultData music) {
		if (music != null) {
			// The duration is stored as the decimal string of getMusicTime, which Long.parseLong
			// reads back below.
			music.duration = String.valueOf(MusicSystemDataSource
					.getInstance().getMusicTime(music.cache_path));
			selectedMusic = music;
			if (destMark != null) {
				float end = destMark.getEnd();
				// Clamps the mark's end to the timeline maximum: with a maximum of 300, an end of
				// 450 becomes 300 and an end of 200 stays 200.
				float clampedEnd = Math.min(MusicTimeline.getMaxDuration(), end);
				destMark.setEnd(clampedEnd);
				destMark.setDraw(false);

				destMark.setPath(music.cache_path);
				destMark.setTitle(music.music_name);
				destMark.setMusicDuration(Long
						.parseLong(music.duration));
				if (MusicSelectParam.getSelectMusicType() == 0) {
					destMark.setTrimIn(0.0f);
					// Trim-out is a tenth of the mark's length, the same divide-by-10 used when
					// the music is added to the editor: start 0 and end 150 give 15.
					destMark.setTrimOut((destMark.getEnd() - destMark.getStart()) / 10f);
					MusicMarkManager.replaceMark(destMark);
				}
			}
		}
	}

	@Override
	public void onMusicConfirmed(MusicResultData music) {
		if (music == null) {
			return;
		}
		// The splice editor reads the chosen music back under "music".
		setResult(RESULT_OK, new Intent().putExtra("music", music));
		if (destMark != null) {
			// Removes every existing mark's music from the editor first, so after the add only
			// destMark's track is playing.
			for (Mark mark : MusicMarkManager.getMarks()) {
				MusicMark musicMark = (MusicMark) mark;
				VideoEditManager.deleteBGMusic(musicMark.getMusicId());
			}
			// The editor returns an id for the new track, which is stored on the mark and later
			// used to delete that track.
			int musicId = VideoEditManager.addBGMusic(destMark.getPath(), destMark.getStart() / 10f);
			VideoEditManager.changeBGMusicTrimOut(musicId, destMark.getDuration() / 10f);
			destMark.setMusicId(musicId);
			if (MusicSelectParam.getSelectMusicType() == 0) {
				destMark.setMusicType(0);
				// For type 0, MusicMarkManager is reset so destMark is its only mark.
				MusicMarkManager.clearMarks();
				MusicMarkManager.addMark(destMark);
				new StringBuilder("Add music: ").append(MusicMarkManager.getMarks());
			}
		}
	}

	static final class TypeWindowOnTitleClick implements View.OnClickListener {
		final SpliceMusicSelectActivity activity;

		TypeWindowOnTitleClick(SpliceMusicSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			MusicTypeWindow typeWindow = new MusicTypeWindow(activity);
			// The popup is shown before its selected type is set, using the value recorded by
			// updateTab.
			typeWindow.show(activity.getTitleView());
			typeWindow.setSelectedType(this.activity.selectedType);
		}
	}

	static final class RemoveMarkOnDismiss implements DismissCallback {
		final SpliceMusicSelectActivity activity;

		RemoveMarkOnDismiss(SpliceMusicSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onDismiss() {
			// Same removal rule as onBackPressed, after which the activity finishes with
			// RESULT_CANCELED.
			if (activity.destMark != null && activity.destMark.getMusicType() == 0) {
				MusicMarkManager.removeMark(activity.destMark);
			}

			Intent intent = new Intent();
			intent.putExtra("music", activity.selectedMusic);
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}
}
