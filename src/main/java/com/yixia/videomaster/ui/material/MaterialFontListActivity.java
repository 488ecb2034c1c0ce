/*
 * Shows the user's uploaded fonts in a list and lets them rename or delete each one. onCreate sets
 * up an adapter that is given this activity as its FontListCallback, which supplies onFontSelected
 * and deleteFont. It also creates a MaterialHelper, whose loadFonts runs on every onStart and in
 * refreshList, and a popup panel whose text field holds the new name. onFontSelected stores the
 * chosen font and its name in selectedData and currentFontName, and both the panel's visibility
 * listener and the confirm button read them, so a selection must come first. A broadcast receiver
 * for the local server action is registered in onCreate and unregistered in onDestroy.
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

import com.xinmei365.fontsdk.bean.Font;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoMonologueParam;
import com.yixia.videomaster.data.material.TypeFaceData;
import com.yixia.videomaster.widget.EmptyView;
import com.yixia.videomaster.widget.InputLayout;
import com.yixia.videomaster.widget.keyboard.PopupPanel;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.DensityUtils;
import unnamed.DismissCallback;
import unnamed.EmptyCallback;
import unnamed.FontListAdapter;
import unnamed.FontListCallback;
import unnamed.MaterialFontListView;
import unnamed.ActivityUtils;
import unnamed.MaterialHelper;
import unnamed.MaterialServerReceiver;
import unnamed.PanelListener;
import unnamed.KeyboardVisibilityListener;
import unnamed.TextSanitizer;
import unnamed.ViewBounds;

public class MaterialFontListActivity extends BaseActivity implements MaterialFontListView, FontListCallback {
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    /**
     * Public so that other code can reach it; every use in this class checks it for null first.
     */
    public MaterialHelper uploadManager;
    FontListAdapter adapter;
    PopupPanel popupPanel;
    InputLayout inputLayout;
    /**
     * Set by onFontSelected, then reassigned on confirm to the result of renameFont.
     */
    TypeFaceData selectedData;
    /**
     * The panel's visibility listener reads its length when the panel shows, so it must be
     * non-null by then.
     */
    String currentFontName;
    private MaterialServerReceiver receiver;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MaterialFontListActivity.class);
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
        setTitle(getString(R.string.activity_title_my_font));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes never alter its own size, so it need not
        // re-measure itself on each change.
        recyclerView.setHasFixedSize(true);
        adapter = new FontListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        uploadManager = new MaterialHelper(this);
        popupPanel = (PopupPanel) findViewById(R.id.popupPanel);
        // The text field and confirm button live inside the popup panel, so the panel must be
        // looked up before inputLayout can be read.
        inputLayout = popupPanel.inputLayout;
        receiver = new MaterialServerReceiver(this);
        IntentFilter filter = new IntentFilter("com.videomaster.andserver.receiver");
        // Registration is guarded by the receiver's context field, and onDestroy checks and then
        // clears the same field, so the receiver is not unregistered a second time.
        if (receiver.context != null) {
            receiver.context.registerReceiver(receiver, filter);
        }
        inputLayout.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the text is read, and the field is not cleared here,
                // because the visibility listener overwrites it the next time the panel opens.
                popupPanel.hidePanel();
                String rawName = TextSanitizer.sanitize(inputLayout.editText.getText().toString());
                if (null != uploadManager) {
                    // The rename is applied first, so the repository update below stores the new
                    // name; the helper's view, if set, and this adapter then redraw.
                    selectedData = renameFont(selectedData, rawName);
                    uploadManager.typefaceRepository.updateTypefaceUpload(selectedData);
                    if (uploadManager.fontView != null) {
                        uploadManager.fontView.refreshList();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        popupPanel.panelListener = new PanelListener() {
            @Override
            public void onKeyboardClosed() {
                // Runs when the keyboard closes: if the panel reports itself hidden, the keyword
                // flag is cleared and hidePanel is called again, and the system UI is refreshed in
                // either case.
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
                // onFontSelected. The cursor is placed after its last character, e.g. at index 5
                // for "Serif".
                if (visibility == 0) {
                    // restore the current name into the input field
                    inputLayout.editText.setText(currentFontName);
                    inputLayout.editText.setSelection(currentFontName.length());
                }
            }
        });
        updateSystemUi();
    }

    /**
     * Gives the font data a new font with the new name; returns null if building the font fails.
     */
    static TypeFaceData renameFont(TypeFaceData typeface, String newName) {
        // Builds a JSON object from the old font id and local path, the new name and a preview
        // text from app resources, then turns it into a Font. The passed object is modified and
        // returned rather than copied, so anyone holding it sees the new name. For example,
        // renaming to "Title" keeps the id and path and changes only the name.
        TypeFaceData result = null;
        JSONObject json = new JSONObject();
        try {
            json.put("fontIdNo", typeface.getFont().getFontIdNo());
            json.put("fontName", newName);
            json.put("fontPreviewText", App.instance.getString(R.string.activity_video_monologue_demo_word));
            json.put("localPath", typeface.getFont().getFontLocalPath());
            result = typeface;
            result.setFont(Font.createFontByJSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The system UI is refreshed on every key event; a key goes to the panel only while the
        // soft keyboard is shown, and it always goes on to normal dispatch as well.
        updateSystemUi();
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
        // Only ACTION_DOWN is inspected. A press outside the input while it is visible closes the
        // panel, empties the field and is consumed without reaching any view. A press outside
        // while it is hidden, a press inside it, and every other action go through normal
        // dispatch.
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
        // The dismiss callback closes the screen with a fade, and fonts are reloaded on every
        // start so the list is current when the user comes back.
        setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        if (uploadManager != null) {
            uploadManager.loadFonts();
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
    public final void showFontList(List<TypeFaceData> fonts) {
        // The list is made visible even when fonts is null; in that case the adapter keeps the
        // data it already had.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (fonts != null) {
            adapter.fonts = fonts;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void refreshList() {
        if (uploadManager != null) {
            uploadManager.loadFonts();
        }
    }

    @Override
    public final void deleteFont(TypeFaceData fontData, int curSize) {
        if (uploadManager != null) {
            // The repository entry is removed before the file. Any exception from building or
            // deleting the File is only logged, so the entry stays removed even if the file
            // remains on disk.
            uploadManager.typefaceRepository.deleteTypefaceUpload(fontData);
            try {
                File file = new File(fontData.getFont().getFontLocalPath());
                file.delete();
            } catch (Exception e) {
                Log.e("", "Delete file failed!, path: " + fontData.getFont().getFontLocalPath());
            }
        }
        // curSize is the size passed in by the caller: at 1 or 0 the empty state is shown, and at
        // 2 or more the list stays. This check runs even when there is no helper.
        if (curSize <= 1) {
            showEmptyState();
        }
    }

    @Override
    public final void onFontSelected(TypeFaceData data) {
        selectedData = data;
        // The name is stored before the panel opens, because the visibility listener reads it
        // when the panel shows.
        currentFontName = selectedData.getFont().getFontName();
        // showPanel runs only when the panel is hidden, so selecting another font while the panel
        // is open just swaps the stored font and name.
        if (popupPanel.isPanelHidden()) {
            popupPanel.showPanel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver.context != null) {
            receiver.context.unregisterReceiver(receiver);
            receiver.context = null;
        }
    }
}
