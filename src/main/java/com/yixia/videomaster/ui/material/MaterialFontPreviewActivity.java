/*
 * Previews one font by showing its name, its formatted size and three sample lines drawn in a
 * typeface loaded from a file path. newIntent packs the font data, name and path as extras under
 * fixed keys. onCreate reads them back from the launching intent, and onSaveInstanceState writes
 * the same keys.
 */
package com.yixia.videomaster.ui.material;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.material.TypeFaceData;

import unnamed.BaseActivity;
import unnamed.DismissCallback;
import unnamed.FormatUtil;

public class MaterialFontPreviewActivity extends BaseActivity {
    private TypeFaceData data;
    private String name;
    private String path;

    public static Intent newIntent(Context context, TypeFaceData data,
                                   String name, String path) {
        Intent intent = new Intent(context, MaterialFontPreviewActivity.class);
        // These keys must match the ones read in onCreate and written in onSaveInstanceState.
        intent.putExtra("preview_data", data);
        intent.putExtra("preview_name", name);
        intent.putExtra("preview_path", path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_material_preview_first_page);
        setToolbarFlags(1016);
        setTitle(getString(R.string.activity_title_font_preview));
        // data must be non-null because its size is read just below, and path must name a font
        // file that Typeface can load for the sample lines.
        data = (TypeFaceData) getIntent().getSerializableExtra("preview_data");
        name = getIntent().getStringExtra("preview_name");
        path = getIntent().getStringExtra("preview_path");
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvSize = (TextView) findViewById(R.id.tvSize);
        tvTitle.setText(name);
        tvSize.setText(FormatUtil.BTrim.formatSize(data.getSize()));

        TextView line1 = (TextView) findViewById(R.id.text_line_1);
        applyTypeface(line1);
        line1.setText(getString(R.string.demo_text_1));

        TextView line2 = (TextView) findViewById(R.id.text_line_2);
        applyTypeface(line2);
        line2.setText(getString(R.string.demo_text_2));

        TextView line3 = (TextView) findViewById(R.id.text_line_3);
        applyTypeface(line3);
        line3.setText(getString(R.string.demo_text_3));
    }

    /**
     * Creates a new Typeface from the file on each call, so the three sample lines load the file
     * three times.
     */
    private void applyTypeface(TextView view) {
        Typeface tf = Typeface.createFromFile(path);
        view.setTypeface(tf);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("preview_data", data);
        outState.putString("preview_name", name);
        outState.putString("preview_path", path);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dismiss callback and onBackPressed both finish with the same fade transition.
        setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
