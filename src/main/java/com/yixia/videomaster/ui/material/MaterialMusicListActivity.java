/*
 * Lists the user's uploaded music tracks and lets them rename or delete each one. onCreate sets up
 * an adapter that is given this activity as its MaterialMusicListCallback, which supplies
 * onMusicSelected and deleteMusic. It also creates a MaterialHelper, whose loadMusic runs on each
 * onStart and in refreshList, and a popup panel whose text field holds the new name.
 * onMusicSelected stores the track and its name, and both the panel's visibility listener and the
 * confirm button use them, so a selection must come first. A broadcast receiver for the local
 * server action lives from onCreate until onDestroy.
 */
package com.yixia.videomaster.ui.material;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoMonologueParam;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.widget.EmptyView;
import com.yixia.videomaster.widget.InputLayout;
import com.yixia.videomaster.widget.keyboard.PopupPanel;

import java.io.File;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DensityUtils;
import unnamed.DismissCallback;
import unnamed.EmptyCallback;
import unnamed.ActivityUtils;
import unnamed.MaterialHelper;
import unnamed.MaterialMusicListAdapter;
import unnamed.MaterialMusicListCallback;
import unnamed.MusicListView;
import unnamed.MaterialServerReceiver;
import unnamed.PanelListener;
import unnamed.KeyboardVisibilityListener;
import unnamed.TextSanitizer;
import unnamed.ViewBounds;

public class MaterialMusicListActivity extends BaseActivity
        implements MusicListView, MaterialMusicListCallback {
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    public MaterialHelper uploadManager;
    MaterialMusicListAdapter adapter;
    PopupPanel popupPanel;
    InputLayout inputLayout;
    /**
     * Set by onMusicSelected; the confirm button writes the new name directly into this object.
     */
    MusicResultData selectedMusic;
    /**
     * The visibility listener reads its length when the panel shows, so it must be non-null by
     * then.
     */
    String currentMusicName;
    private MaterialServerReceiver receiver;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MaterialMusicListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_content_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        emptyView.retryCallback = new EmptyCallback() {
            @Override
            public void onRetry() {

            }
        };
        setToolbarFlags(1016);
        setTitle(getString(R.string.activity_title_my_music));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new MaterialMusicListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        uploadManager = new MaterialHelper(this);
        popupPanel = (PopupPanel) findViewById(R.id.popupPanel);
        inputLayout = popupPanel.inputLayout;
        receiver = new MaterialServerReceiver(this);
        IntentFilter filter = new IntentFilter("com.videomaster.andserver.receiver");
        // Registration is guarded by the receiver's context field, and onDestroy clears that field
        // after unregistering, so a second pass does nothing.
        if (receiver.context != null) {
            receiver.context.registerReceiver(receiver, filter);
        }
        inputLayout.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupPanel.hidePanel();
                String rawName = TextSanitizer.sanitize(inputLayout.editText.getText().toString());
                if (null != uploadManager) {
                    // The name is changed on the object itself and then saved through the
                    // repository, so both hold the new name; the helper's view, if set, and this
                    // adapter then redraw.
                    selectedMusic.music_name = rawName;
                    uploadManager.musicRepository.updateUploadMusicCache(selectedMusic);
                    if (uploadManager.musicView != null) {
                        uploadManager.musicView.refreshList();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        popupPanel.panelListener = new PanelListener() {
            @Override
            public void onKeyboardClosed() {
                // When the keyboard closes and the panel reports itself hidden, the keyword flag
                // is cleared and hidePanel is called again; the system UI is refreshed either way.
                if (popupPanel.isPanelHidden()) {
                    VideoMonologueParam.setIsShowKeyWord(false);
                    popupPanel.hidePanel();
                }
                updateSystemUi();
            }
        };
        popupPanel.setVisibilityListener(new KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility, float keyboardHeight) {
                // At visibility 0 (shown) the field is refilled with the name stored by
                // onMusicSelected, and the cursor is placed after the last character.
                if (visibility == 0) {
                    // restore the current name into the input field
                    inputLayout.editText.setText(currentMusicName);
                    inputLayout.editText.setSelection(currentMusicName.length());
                }
            }
        });
        updateSystemUi();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        updateSystemUi();
        // A key reaches the panel only while the soft keyboard is shown, and it always continues
        // to normal dispatch too.
        if (ActivityUtils.isSoftInputShown(this)) {
            popupPanel.handleKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        updateSystemUi();
        boolean handle = false;
        float touchX = event.getX();
        float touchY = event.getY();
        // On ACTION_DOWN outside the input while it is visible, the panel closes, the field is
        // emptied and the event is consumed. Presses inside the input, presses while it is hidden,
        // and all other actions pass through normally.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!ViewBounds.isPointInView(touchX, touchY, inputLayout)) {
                    boolean visible = inputLayout.getVisibility() == View.VISIBLE;
                    if (visible) {
                        popupPanel.hidePanel();
                        inputLayout.editText.setText("");
                        handle = true;
                        break;
                    }
                    handle = super.dispatchTouchEvent(event);
                } else {
                    return super.dispatchTouchEvent(event);
                }
                break;
            default:
                handle = super.dispatchTouchEvent(event);
        }
        return handle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Music is reloaded on every start, so the list reflects changes made while the screen was
        // in the background.
        setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        if (uploadManager != null) {
            uploadManager.loadMusic();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public final void showEmptyState() {
        if (emptyView != null) {
            // The empty-state icon is 156 dp square, converted to pixels, and the list is hidden
            // so that only the empty view shows.
            emptyView.setIconSize((int) DensityUtils.dpToPx(156.0F), (int) DensityUtils.dpToPx(156.0F));
            emptyView.setEmptyContent(R.drawable.emtpy_state, getString(R.string.abonormal_state_empty_font));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showMusicList(List<MusicResultData> musics) {
        // The list is shown even when musics is null, and then the adapter keeps its previous
        // data.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (musics != null) {
            adapter.musics = musics;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context field is cleared after unregistering, so the guard skips any later attempt.
        if (receiver.context != null) {
            receiver.context.unregisterReceiver(receiver);
            receiver.context = null;
        }
    }

    @Override
    public final void refreshList() {
        if (uploadManager != null) {
            uploadManager.loadMusic();
        }
    }

    @Override
    public final void deleteMusic(MusicResultData musicData, int curSize) {
        if (uploadManager != null) {
            // The cache entry goes first, then the file at cache_path. Any exception from the file
            // step is only logged, so the entry stays removed even if the file remains.
            uploadManager.musicRepository.deleteUploadMusicCache(musicData);
            try {
                File file = new File(musicData.cache_path);
                file.delete();
            } catch (Exception e) {
                Log.e("", "Delete file failed!, path: " + musicData.cache_path);
            }
        }
        // At a curSize of 1 or 0 the empty state is shown, and at 2 or more the list stays; this
        // runs even without a helper.
        if (curSize <= 1) {
            showEmptyState();
        }
    }

    @Override
    public final void onMusicSelected(MusicResultData data) {
        selectedMusic = data;
        currentMusicName = selectedMusic.music_name;
        // The panel is opened only if it is hidden; while it is open, a new selection just
        // replaces the stored track and name.
        if (popupPanel.isPanelHidden()) {
            popupPanel.showPanel();
        }
    }
}
