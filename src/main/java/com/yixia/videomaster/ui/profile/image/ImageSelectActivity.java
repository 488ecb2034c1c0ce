/*
 * Hosts a photo picker fragment and returns a cropped image's file path to whoever started this
 * activity. onCreate sets up the toolbar and adds the picker fragment to the main container. When
 * a result arrives with RESULT_OK and request code 69, the cropped Uri is read with UCrop, its
 * path is stored under the "avatar" extra of this activity's own launch intent, and that intent is
 * passed back as the result before finishing.
 */
package com.yixia.videomaster.ui.profile.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.UCrop;
import com.yixia.videomaster.R;

import unnamed.FragmentUtils;
import unnamed.PhotoPickerFragment;
import unnamed.PopAnimActivity;

/**
 * 图片选取的Activity
 * PopAnimActivity
 */

public class ImageSelectActivity extends PopAnimActivity{

    private static final String TAG = ImageSelectActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        return new Intent(context, ImageSelectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        setToolbarFlags(1016);
        setTitle(getString(R.string.profile_media_picker_title));
        setTitleIcon(R.drawable.ic_close_grey);
        // 插入图片列表
        PhotoPickerFragment photoPickerFragment = PhotoPickerFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), photoPickerFragment, R.id.main);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks must pass; any other result, including a cancel or a different request code,
        // is ignored and the activity stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            final Uri resultUri = UCrop.getOutput(data);
            new StringBuilder("Cropped image uri: ").append(resultUri);

            // The launch intent is reused, so the caller gets back any extras it originally sent,
            // plus "avatar".
            final Intent intent = getIntent();
            intent.putExtra("avatar", resultUri.getPath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


}
